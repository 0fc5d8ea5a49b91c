package com.dorravex.OAConnect.group;

import static com.dorravex.OAConnect.AppFlow.*;
import static com.dorravex.OAConnect.group.CreateGroupTest.createGroup;
import static com.dorravex.OAConnect.group.CreateGroupTest.befriend;
import static com.dorravex.OAConnect.group.GroupFlow.signIn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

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
}
