package com.dorravex.OAConnect.group;

import static com.dorravex.OAConnect.AppFlow.*;
import static com.dorravex.OAConnect.group.CreateGroupTest.createGroup;
import static com.dorravex.OAConnect.group.CreateGroupTest.befriend;
import static com.dorravex.OAConnect.group.GroupFlow.signIn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocationClient;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class GroupChatTest {

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static Activity chat(Store.Room room) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                .putExtra("chatRoomID", room.id);
        return launch(GroupChatActivity.class, i);
    }

    @Test
    public void aMemberReceivesWhatTheOwnerSays() {
        Store.User b = signIn("13900000073"); // the member has a chat account
        Store.User a = signIn("13900000071");
        Store.Room room = createGroup(a, befriend(a, b));
        View mine = root(chat(room));
        type(mine, R.id.chat_tool_input, "开会了");
        click(mine, R.id.chat_tool_send);
        settle(2000);

        signIn("13900000073"); // the message waits offline, then shows in the chats list and the chat
        waitFor("offline message listed", 15000, () -> {
            ChatMessageList entry = ChatMessageListManager.getInstance().getGroupByRoomId(room.id);
            return entry != null && entry.getmsgList_content().contains("开会了");
        });
        View theirs = root(chat(room));
        waitFor("message shown to the member", 15000, () -> shows(theirs, "开会了"));
    }

    static View failedMark(View v) {
        if (v.getId() == R.id.chatting_state_iv && v.isShown()) { // a location row's failed mark
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = failedMark(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the location tool: the own location is found (or, offline, the last one found) and sent. */
    static void sendLocation(View root) {
        click(root, R.id.chat_tool_more);
        GridView tools = root.findViewById(R.id.chat_tool_more_panel);
        tools.performItemClick(tools.getChildAt(2), 2, 2);
        settle(1000);
    }

    /** Sends the location with no network, then taps its failed mark and confirms the resend. */
    static void resendLocation(Activity chat) {
        View root = root(chat);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        sendLocation(root);
        View[] failed = new View[1];
        waitFor("failed mark", 20000, () -> (failed[0] = failedMark(root)) != null);
        Shadows.shadowOf(network).setActiveNetworkInfo(online);
        failed[0].performClick();
        settle(200);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void aLocationResentInTheGroupAfterOneResentToAFriendReachesTheGroup() {
        Store.User a = signIn("13900000074");
        Store.User b = CreateGroupTest.friendOf(a, "13900000075", "卫十五");
        Store.Room room = createGroup(a, b);
        System.setProperty(AMapLocationClient.LOCATION_SETTING, "34.7762,113.669"); // the phone's fix
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity friend = launch(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("toJid", b.jid()));
        sendLocation(root(friend)); // found online, so known offline
        resendLocation(friend);
        resendLocation(chat(room));
        String id = GroupChatMessageManager.getInstance().getLatestMessageInRoom(room.id).getmsg_msgid();
        waitFor("the group's receipt", 15000, () -> GroupChatMessageManager.getInstance().getMessageById(id).getmsg_state() == 0);
    }
}
