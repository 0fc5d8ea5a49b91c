package com.dorravex.OAConnect.group;

import static com.dorravex.OAConnect.AppFlow.*;
import static com.dorravex.OAConnect.group.CreateGroupTest.befriend;
import static com.dorravex.OAConnect.group.CreateGroupTest.createGroup;
import static com.dorravex.OAConnect.group.CreateGroupTest.friendOf;
import static com.dorravex.OAConnect.group.GroupFlow.signIn;
import static com.dorravex.OAConnect.group.GroupFlow.store;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.logic.GroupChatManager;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.group.ChatCreateGroupActivity_V3;
import com.dorravex.OAConnect.UI.group.ChatUpdateGroupNameActivity;
import com.dorravex.OAConnect.UI.group.GroupIntroductionActivity;
import com.dorravex.OAConnect.pub.PubFlow;
import com.dorravex.OAConnect.view.dialog.QRCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class GroupSettingsTest {

    /** The group details screen, as the chat screen's menu opens it. */
    static Activity details(Store.Room room) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatCreateGroupActivity_V3.class)
                .putExtra("ChatCreateGroupActivity", "GroupChatActivity")
                .putExtra("ChatRoom_Action", "msg").putExtra("chatRoomID", room.id);
        Activity screen = launch(ChatCreateGroupActivity_V3.class, i);
        settle(1000);
        return screen;
    }

    static boolean on(View root, int id) {
        return ((CompoundButton) root.findViewById(id)).isChecked();
    }

    @Test
    public void ownerChangesTheGroupAndDismissesIt() {
        Store.User a = signIn("13900000091");
        Store.Room room = createGroup(a, friendOf(a, "13900000092", "沈十六"));
        Activity screen = details(room);
        View root = root(screen);

        click(root, R.id.switch_un_disturb_parent);
        waitFor("do not disturb", 10000, () -> on(root, R.id.switch_un_disturb));
        click(root, R.id.switch_join_confirm_parent);
        PubFlow.confirm(); // the first time explains join confirmation
        waitFor("join confirmation", 10000, () -> "1".equals(room.joinConfirm));
        click(root, R.id.switch_chat_top);
        click(root, R.id.switch_show_nick);
        boolean names = on(root, R.id.switch_show_nick);

        click(root, R.id.group_name_layout);
        Activity rename = open(awaitStart(ChatUpdateGroupNameActivity.class, 2000));
        type(root(rename), R.id.editor_bottom_line_Text, "种植群");
        click(root(rename), R.id.bar_btn);
        waitFor("renamed", 15000, () -> "种植群".equals(room.topic) && rename.isFinishing());
        long renamed = System.currentTimeMillis();

        click(root, R.id.group_desc_layout);
        Activity intro = open(awaitStart(GroupIntroductionActivity.class, 2000));
        type(root(intro), R.id.edit_group_introduction, "交流种植经验");
        click(root(intro), R.id.bar_btn);
        waitFor("description", 10000, () -> "交流种植经验".equals(room.description) && intro.isFinishing());

        click(root, R.id.group_qcode_layout);
        assertTrue(ShadowDialog.getLatestDialog() instanceof QRCodeDialog);
        ShadowDialog.getLatestDialog().dismiss();

        View again = root(details(room)); // the settings stay
        waitFor("settings shown again", 15000, () -> on(again, R.id.switch_un_disturb)
                && on(again, R.id.switch_join_confirm) && on(again, R.id.switch_chat_top)
                && names == on(again, R.id.switch_show_nick));

        click(again, R.id.chatroom_quit_chatroom);
        PubFlow.confirm();
        waitFor("dismissed", 15000, () -> !store().rooms.containsKey(room.id));
        // the rename screen's 20 s wait for the server ended with the screen: no failure shows
        while (System.currentTimeMillis() < renamed + 21000) {
            settle(500);
        }
        assertFalse(ShadowToast.showedToast("修改群名称失败"));
    }

    /** Hiding member names in one group leaves them shown in a group with no setting of its own. */
    @Test
    public void hidingNamesInOneGroupKeepsThemInAnother() {
        Store.User a = signIn("13900000093");
        Store.Room room = createGroup(a, friendOf(a, "13900000094", "韩十七"));
        View root = root(details(room));
        click(root, R.id.switch_show_nick);
        assertFalse(on(root(details(room)), R.id.switch_show_nick));
        assertTrue(GroupChatManager.getInstance().isShowMemberName(room.id + "-other"));
    }

    /** The owner dismisses the group while a member's quit question is open; the member confirms it. */
    @Test
    public void aMemberConfirmsQuittingAGroupTheOwnerHasJustDismissed() throws Exception {
        Store.User b = signIn("13900000096"); // the member has a chat account
        Store.User a = signIn("13900000095");
        Store.Room room = createGroup(a, befriend(a, b));
        signIn("13900000096");
        waitFor("the group stored", 15000, () -> ChatRoomDAL.getInstance().existsByRoomId(room.id));
        click(root(details(room)), R.id.chatroom_quit_chatroom);

        synchronized (store().rooms) { // the owner dismisses it
            store().rooms.remove(room.id);
        }
        ServiceServer.get().chat.component().toRoom(room, a, Map.of("type", "10"), List.of(b.jid()));
        for (long end = System.currentTimeMillis() + 15000; ChatRoomDAL.getInstance().getByRoomId(room.id) != null; ) {
            assertTrue("the group removed", System.currentTimeMillis() < end);
            Thread.sleep(50); // the screen has not heard of it yet
        }
        PubFlow.confirm();
        waitFor("the dismiss shown", 15000, () -> ShadowToast.showedToast("群组已解散"));
    }
}
