package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Notify.ChatNotifationIntermediate;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.im.XmppConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** A message that comes while the app is in the background shows a notification. */
@RunWith(AppTestRunner.class)
public class ChatNotifyTest {

    @Test
    public void offlineBurstIsOneNotificationAndATapOpensTheChat() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        ShadowNotificationManager shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Peer me = Peer.login("13900000395");
        Peer friend = Peer.login("13900000396");
        me.user.nickName = "甲";
        friend.user.nickName = "乙";
        friend.befriend(me).online();
        ChatFlow.signIn("13900000395");
        AppFlow.launch(MainActivity.class);
        // the friend's notice of the adding comes offline at this first sign-in, batched like the burst
        AppFlow.waitFor("the notice of the adding in the list", 10000, () -> unread(me, friend) == 1);
        int before = unread(me, friend);
        XmppConnectionManager.getInstance().disconnect();
        long sent = System.currentTimeMillis();
        String last = null;
        for (String text : new String[] {"one", "two", "three"}) {
            last = friend.send(me.user.jid(), Peer.text(text));
        }
        String lastId = last;
        friend.await(10000, m -> (lastId + "-0").equals(m.getStanzaId())); // the server's receipt: all three kept
        long kept = System.currentTimeMillis();

        ChatFlow.signIn("13900000395");
        AppFlow.waitFor("the burst in the list", 10000, () -> unread(me, friend) == before + 3);
        // one notification for the burst, naming its last message
        AppFlow.waitFor("one notification for the burst", 10000, () -> shown.size() == 1
                && "乙:three".equals(text(shown.getAllNotifications().get(0))));
        // the chat shows the burst in the order it was sent, at the times it was sent
        List<ChatMessage> burst = new java.util.ArrayList<>();
        AppFlow.waitFor("the burst in the chat in order", 5000, () -> {
            burst.clear();
            burst.addAll(ChatMessageManager.getInstance().getOlderMessages(me.user.jid(), friend.user.jid(), Long.MAX_VALUE, 3));
            return burst.stream().map(ChatMessage::getmsg_content).collect(java.util.stream.Collectors.toList()).equals(List.of("one", "two", "three"));
        });
        for (ChatMessage m : burst) {
            assertTrue(m.getmsg_content() + " at " + m.getmsg_datetime(), m.getmsg_datetime() >= sent && m.getmsg_datetime() <= kept);
        }

        friend.send(me.user.jid(), Peer.text("four"));
        AppFlow.waitFor("the notification of a live message", 10000,
                () -> text(shown.getAllNotifications().get(0)).equals("乙:four"));
        assertEquals(1, shown.size());

        Intent tap = Shadows.shadowOf(shown.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ChatNotifationIntermediate.class.getName(), tap.getComponent().getClassName());
        AppFlow.launch(ChatNotifationIntermediate.class, tap);
        AppFlow.open(AppFlow.awaitStart(MainActivity.class, 2000));
        Intent chat = AppFlow.awaitStart(ChatActivity.class, 5000);
        assertEquals(friend.user.jid(), chat.getStringExtra("toJid"));
    }

    static int unread(Peer me, Peer friend) {
        com.dorravex.OAConnect.Model.chat.ChatMessageList row =
                ChatMessageListManager.getInstance().findChatByUsers(me.user.jid(), friend.user.jid());
        return row == null ? 0 : row.getmsgList_UnReadCount();
    }

    static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
