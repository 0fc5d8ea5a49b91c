package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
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

/** JOBS 3.11: a message that comes while the app is in the background shows a notification. */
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
        int before = unread(me, friend);
        XmppConnectionManager.getInstance().disconnect();
        for (String text : new String[] {"one", "two", "three"}) {
            friend.send(me.user.jid(), Peer.text(text));
        }

        ChatFlow.signIn("13900000395");
        AppFlow.waitFor("the burst in the list", 10000, () -> unread(me, friend) == before + 3);
        // the burst's stamps share a second (the server's stamps carry no milliseconds), so which of
        // them the one notification names is not fixed
        AppFlow.waitFor("one notification for the burst", 10000, () -> shown.size() == 1
                && List.of("乙:one", "乙:two", "乙:three").contains(text(shown.getAllNotifications().get(0))));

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
