package com.dorravex.OAConnect.group;

import static com.dorravex.OAConnect.AppFlow.*;
import static com.dorravex.OAConnect.group.CreateGroupTest.createGroup;
import static com.dorravex.OAConnect.group.CreateGroupTest.friendOf;
import static com.dorravex.OAConnect.group.GroupFlow.signIn;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.group.ChatRoomMemberActivity;
import com.dorravex.OAConnect.UI.group.DeleteGroupmemberActivity;
import com.dorravex.OAConnect.pub.PubFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class GroupMembersTest {

    @Test
    public void ownerSeesTheMembersAndRemovesOne() {
        Store.User a = signIn("13900000101");
        Store.User b = friendOf(a, "13900000102", "韩十七");
        Store.Room room = createGroup(a, b);
        Activity details = GroupSettingsTest.details(room);
        View root = root(details);

        click(root, R.id.group_all_member_layout);
        Activity members = open(awaitStart(ChatRoomMemberActivity.class, 2000));
        ListView list = members.findViewById(R.id.chatroom_member_listView);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(GroupChatTest.shows(list.getAdapter().getView(0, null, list), "韩十七")
                || GroupChatTest.shows(list.getAdapter().getView(1, null, list), "韩十七"));

        GridView grid = details.findViewById(R.id.scrollViewGridView1);
        int deleteTile = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, deleteTile, deleteTile);
        Intent deleteIntent = awaitStart(DeleteGroupmemberActivity.class, 2000);
        Activity delete = open(deleteIntent);
        ListView candidates = delete.findViewById(R.id.lv_delete_member);
        assertEquals(1, candidates.getAdapter().getCount()); // not the owner
        candidates.getAdapter().getView(0, null, candidates).findViewById(R.id.room_member_checkbox).performClick();
        click(root(delete), R.id.bar_btn);
        PubFlow.confirm();
        waitFor("member removed", 15000, () -> !room.members.contains(b.jid()) && delete.isFinishing());
        Shadows.shadowOf(details).receiveResult(deleteIntent, 10206, null);
        settle(500);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            assertFalse(GroupChatTest.shows(grid.getAdapter().getView(i, null, grid), "韩十七"));
        }
    }
}
