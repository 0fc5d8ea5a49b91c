package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Data.database.AppDatabaseHelper;
import com.dorravex.OAConnect.Manager.contacts.ContactInterestDao;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.main.LaunchTest;
import com.dorravex.OAConnect.view.dialog.ContactsInterestDialog;
import com.dorravex.OAConnect.view.dialog.RecommendPublicAccountDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.CircleSeed;
import stubs.server.ServiceServer;
import stubs.server.Store;

/** The message tab of the main screen; interest contacts (006006). */
@RunWith(AppTestRunner.class)
public class ChatListTest {

    @Test
    public void rowsWithUnreadCountsOpenPinDeleteAndBanners() throws Exception {
        Peer me = Peer.login("13900000393");
        Peer friend = Peer.login("13900000394");
        me.user.nickName = "甲";
        friend.user.nickName = "乙";
        friend.befriend(me).online();
        Peer other = Peer.login("13900000397");
        other.user.nickName = "丙";
        other.befriend(me).online();
        ChatFlow.signIn("13900000393");
        Activity main = AppFlow.launch(MainActivity.class);
        View root = AppFlow.root(main);
        AppFlow.click(root, R.id.rl1);

        AppFlow.waitFor("a recommended public account", 10000,
                () -> ShadowDialog.getLatestDialog() instanceof RecommendPublicAccountDialog);
        Dialog recommend = ShadowDialog.getLatestDialog();
        AppFlow.settle(1000);
        assertTrue(recommend.findViewById(R.id.btn_right).performClick());
        AppFlow.waitFor("followed", 10000,
                () -> !ServiceServer.get().store.current(me.user.id, "attention").isEmpty());

        String unread = String.valueOf(ChatNotifyTest.unread(me, friend) + 3);
        for (int i = 0; i < 3; i++) {
            friend.send(me.user.jid(), Peer.text("乙" + i));
        }
        ListView list = root.findViewById(R.id.lsvchatMessageListViewMainV2);
        AppFlow.waitFor("the row with its unread count", 10000, () -> row(list, "乙") >= 0
                && unread.equals(((TextView) list.getChildAt(row(list, "乙")).findViewById(R.id.chat_msg_list_unread)).getText().toString()));
        assertEquals("乙2", ((TextView) list.getChildAt(row(list, "乙")).findViewById(R.id.chat_msg_list_content)).getText().toString());
        other.send(me.user.jid(), Peer.text("丙0"));
        AppFlow.waitFor("the newer row above", 10000, () -> row(list, "丙") >= 0 && row(list, "丙") < row(list, "乙"));

        int at = row(list, "乙");
        list.performItemClick(list.getChildAt(at), at, at);
        Intent chat = AppFlow.awaitStart(ChatActivity.class, 2000);
        assertEquals(friend.user.jid(), chat.getStringExtra("toJid"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(at), at, at);
        ChatFlow.pick("置顶聊天");
        assertEquals(0, ChatSettingsTest.top(me, friend));
        AppFlow.waitFor("the pinned row first", 5000, () -> row(list, "乙") < row(list, "丙"));
        at = row(list, "乙");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(at), at, at);
        int rows = list.getAdapter().getCount();
        ChatFlow.pick("删除该聊天");
        AppFlow.waitFor("the row gone", 5000, () -> list.getAdapter().getCount() == rows - 1);
        assertNull(com.dorravex.OAConnect.Manager.dao.ChatMessageListManager.getInstance()
                .findChatByUsers(me.user.jid(), friend.user.jid()));

        View offline = root.findViewById(R.id.layout1);
        assertFalse(offline.isShown());
        assertFalse(root.findViewById(R.id.layout2).isShown());
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppFlow.settle(200);
        assertTrue(offline.isShown());
    }

    @Test
    public void aNewcomerIsRecommendedPeopleOfItsTradeAndAddsOne() {
        for (int i = 0; i < 6; i++) {
            CircleSeed.user("1390000040" + i, "猪友" + i).place.put("level1", "1");
        }
        Store.User me = CircleSeed.user("13900000410", "新人");
        LaunchTest.firstStart();
        ChatFlow.signIn("13900000410");
        AppFlow.waitFor("recommendations", 20000, () -> ContactInterestDao.getInstance().findPage(1, 6).size() > 5);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppFlow.click(AppFlow.root(main.get()), R.id.rl1);
        ContactsInterestDialog dialog = (ContactsInterestDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ContactsInterestDialog).findFirst().get();
        ((GridView) dialog.findViewById(R.id.dialog_contacts_interest_gridview)).performItemClick(null, 0, 0);
        dialog.findViewById(R.id.dialog_contacts_interest_btn).performClick();
        Store.User chosen = ServiceServer.get().store.find(dialog.getInterestList().get(0).getUserId());
        AppFlow.waitFor("added", 10000, () -> ServiceServer.get().store.has(me.id, "user", chosen.jid()));
        main.pause().stop().destroy(); // its message tab would outlive this test
    }

    /** The list position of the row that shows {@code name}, or -1. */
    static int row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView n = list.getChildAt(i).findViewById(R.id.chat_msg_list_name);
            if (n != null && name.equals(n.getText().toString())) {
                return i + list.getFirstVisiblePosition();
            }
        }
        return -1;
    }

    /** A recent chat kept by an old install (database version 37) keeps its user ids through the upgrade, on either chat domain. */
    @Test
    public void anUpgradeFromVersion37KeepsRecentChatUserIds() {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getWritableDatabase();
        db.execSQL("insert into dbn_chat_messagelist(msgList_from,msgList_to,msgList_key) values(?,?,?)",
                new Object[]{"u1@" + ServerConfig.imBaseUrl, "u2@" + ServerConfig.imDbnUrl, "k37"});
        db.setVersion(37);
        db.close();
        try (Cursor c = AppDatabaseHelper.getInstance().getWritableDatabase()
                .rawQuery("select msgList_from,msgList_to from dbn_chat_messagelist where msgList_key=?", new String[]{"k37"})) {
            assertTrue(c.moveToFirst());
            assertEquals("u1", c.getString(0));
            assertEquals("u2", c.getString(1));
        }
    }
}
