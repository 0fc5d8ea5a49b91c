package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.collect.SendCollectActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ChatFavouriteTest {

    @Test
    public void aMessageSavedToFavouritesIsSentFromThem() throws Exception {
        Peer me = Peer.login("13900000391");
        Peer friend = Peer.login("13900000392").befriend(me).online();
        ChatFlow.signIn("13900000391");
        ChatActivity chat = ChatTextTest.open(friend);
        View root = AppFlow.root(chat);
        AppFlow.type(root, R.id.chat_tool_input, "猪价行情 note");
        AppFlow.click(root, R.id.chat_tool_send);
        friend.await(10000, m -> "1".equals(m.getBody()));

        AppFlow.waitFor("the text row", 5000, () -> ChatTextTest.visible(root, R.id.chat_content) != null);
        ChatTextTest.visible(root, R.id.chat_content).performLongClick();
        AppFlow.settle(100);
        ChatFlow.pick("收藏"); // 026001
        AppFlow.settle(1000);

        AppFlow.click(root, R.id.chat_tool_more);
        GridView tools = root.findViewById(R.id.chat_tool_more_panel);
        tools.performItemClick(tools.getChildAt(5), 5, 5);
        Intent pick = AppFlow.awaitStart(SendCollectActivity.class, 5000);
        SendCollectActivity favourites = (SendCollectActivity) AppFlow.open(pick);
        ListView list = AppFlow.root(favourites).findViewById(R.id.listview);
        AppFlow.waitFor("the favourite listed", 10000, () -> ChatTextTest.shows(list, "猪价行情 note"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppFlow.settle(100);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ChatFlow.returnResult(chat, pick, favourites);

        Message got = friend.await(20000, m -> "1".equals(m.getBody()));
        assertTrue(got.toXML().toString(), got.toXML().toString().contains(ChatTextTest.base64("猪价行情 note")));
    }
}
