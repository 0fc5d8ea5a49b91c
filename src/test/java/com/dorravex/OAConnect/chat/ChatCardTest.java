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
import com.dorravex.OAConnect.UI.IM.PersonCardActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(AppTestRunner.class)
public class ChatCardTest {

    @Test
    public void aContactCardIsPickedConfirmedAndSent() throws Exception {
        Peer me = Peer.login("13900000381");
        Peer friend = Peer.login("13900000382").befriend(me).online();
        ChatFlow.signIn("13900000381");
        ChatActivity chat = ChatTextTest.open(friend);
        View root = AppFlow.root(chat);

        AppFlow.click(root, R.id.chat_tool_more);
        GridView tools = root.findViewById(R.id.chat_tool_more_panel);
        tools.performItemClick(tools.getChildAt(4), 4, 4);
        Intent pick = AppFlow.awaitStart(PersonCardActivity.class, 5000);
        PersonCardActivity cards = (PersonCardActivity) AppFlow.open(pick);
        ListView list = AppFlow.root(cards).findViewById(R.id.lv_person_card);
        list.performItemClick(null, 0, 0); // the one friend
        ChatFlow.returnResult(chat, pick, cards);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppFlow.settle(200);

        Message got = friend.await(20000, m -> "1".equals(m.getBody()));
        Matcher content = Pattern.compile(" content=\"([^\"]+)\"").matcher(got.toXML());
        assertTrue(content.find());
        String card = new String(Base64.getDecoder().decode(content.group(1)), "UTF-8");
        assertTrue(card, card.contains(friend.user.jid()) || card.contains(String.valueOf(friend.user.archiveId)));
    }
}
