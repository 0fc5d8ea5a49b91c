package com.dorravex.OAConnect.group;

import static com.dorravex.OAConnect.AppFlow.*;
import static com.dorravex.OAConnect.group.GroupFlow.signIn;
import static com.dorravex.OAConnect.group.GroupFlow.store;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Manager.dao.group.GroupNoticeDao;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;
import com.dorravex.OAConnect.UI.contacts.ContactsListActivity;
import com.dorravex.OAConnect.UI.group.GroupApplyJoinActivity;
import com.dorravex.OAConnect.UI.group.GroupJoinConfirmActivity;
import com.dorravex.OAConnect.UI.group.GroupNoticeActivity;
import com.dorravex.OAConnect.UI.group.RecommondGroupActivity;
import com.dorravex.OAConnect.UI.group.SearchGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class JoinGroupTest {

    /** A group of another user, found by name on the join screen's search and applied for. */
    static Activity applyFor(String topic) {
        Activity recommend = launch(RecommondGroupActivity.class);
        click(root(recommend), R.id.rl_search_groupname);
        Activity search = open(awaitStart(SearchGroupActivity.class, 2000));
        EditText edit = search.findViewById(R.id.bar_serach_edit);
        edit.setText(topic);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.lv_group_search);
        waitFor("search result", 10000, () -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        Activity apply = open(awaitStart(GroupApplyJoinActivity.class, 2000));
        settle(2000); // 040001: the room and whether joining needs the owner
        click(root(apply), R.id.group_apply_join_btn);
        return apply;
    }

    @Test
    public void aUserSearchesAGroupAndJoinsIt() {
        Store.User owner = store().createUser("13900000081");
        Store.Room room = store().createRoom(owner.jid());
        room.topic = "玉米种植群";
        Store.User me = signIn("13900000082");
        applyFor("玉米");
        awaitStart(GroupChatActivity.class, 10000);
        assertTrue(room.members.contains(me.jid()));
    }

    @Test
    public void theOwnerConfirmsAJoinRequest() {
        Store.User owner = signIn("13900000083");
        Store.Room room = store().createRoom(owner.jid());
        room.topic = "小麦种植群";
        room.joinConfirm = "1";
        Store.User me = signIn("13900000084");
        applyFor("小麦");
        Activity confirm = open(awaitStart(GroupJoinConfirmActivity.class, 10000));
        type(root(confirm), R.id.et_add_room_reason, "我也种小麦");
        click(root(confirm), R.id.bar_btn);
        waitFor("request sent", 10000, confirm::isFinishing);
        assertFalse(room.members.contains(me.jid()));

        signIn("13900000083");
        waitFor("join request", 15000, () -> GroupNoticeDao.getInstance().countUnread() > 0);
        String text = GroupNoticeDao.getInstance().listAll().get(0).getNotice_content();
        Activity contacts = launch(ContactsListActivity.class);
        click(root(contacts), R.id.tv_contacts_group_notice);
        Activity notices = open(awaitStart(GroupNoticeActivity.class, 2000));
        ListView list = notices.findViewById(R.id.lv_group_notice);
        list.getAdapter().getView(0, null, list).findViewById(R.id.group_notice_confirm).performClick();
        waitFor("member admitted", 10000, () -> room.members.contains(me.jid()));
        // the notice is stored as confirmed, with its text as it came
        waitFor("notice confirmed", 10000, () -> "1".equals(GroupNoticeDao.getInstance().listAll().get(0).getNotice_confirm()));
        assertEquals(text, GroupNoticeDao.getInstance().listAll().get(0).getNotice_content());
    }
}
