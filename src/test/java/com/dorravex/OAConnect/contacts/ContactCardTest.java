package com.dorravex.OAConnect.contacts;

import static com.dorravex.OAConnect.AppFlow.*;
import static com.dorravex.OAConnect.contacts.AddFriendTest.signIn;
import static com.dorravex.OAConnect.contacts.AddFriendTest.store;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.Contacts_Editor_Remark;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class ContactCardTest {

    static Activity card(Store.User u) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Contacts_UserInfo_V2.class)
                .putExtra("archiveId", u.archiveId).putExtra("isEnable", "1").putExtra("isJoined", "0");
        Activity card = launch(Contacts_UserInfo_V2.class, i);
        waitFor("the card (002009)", 10000, () -> u.nickName.equals(((TextView) card.findViewById(R.id.user_name)).getText().toString()));
        return card;
    }

    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle(100);
    }

    @Test
    public void remarkPraiseBlacklistAndDelete() {
        Store.User b = store().createUser("13900000022");
        b.nickName = "钱七";
        Store.User a = signIn("13900000021");
        Activity card = card(b);
        click(root(card), R.id.contacts_user_info_addcontacts);
        waitFor("friends on the card", 10000, () -> store().has(a.id, "user", b.jid())
                && card.findViewById(R.id.contacts_user_info_addcontacts).getVisibility() == View.GONE);

        // remark: menu 备注 -> editor (003008) -> back on the card
        click(root(card), R.id.bar_right);
        menu("备注");
        Intent edit = awaitStart(Contacts_Editor_Remark.class, 2000);
        Activity editor = open(edit);
        type(root(editor), R.id.edit_remark, "老钱");
        click(root(editor), R.id.bar_btn);
        waitFor("remark saved", 10000, editor::isFinishing);
        assertTrue(store().current(a.id, "relation").toString().contains("老钱"));
        Shadows.shadowOf(card).receiveResult(edit, 10302, Shadows.shadowOf(editor).getResultIntent());
        assertEquals("备注名:老钱", ((TextView) card.findViewById(R.id.beizhu_name)).getText().toString());

        // praise (016001)
        click(root(card), R.id.text_praise);
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_btn_sure).performClick();
        waitFor("praised", 10000, () -> store().has(b.id, "praise", a.id));

        // delete (006004) on both sides; the card closes
        click(root(card), R.id.bar_right);
        menu("删除");
        confirm();
        waitFor("deleted", 10000, card::isFinishing);
        assertFalse(store().has(b.id, "user", a.jid()));

        // blacklist (014001) from a new card of the stranger
        Activity again = card(b);
        click(root(again), R.id.bar_right);
        menu(again.getString(R.string.top_add_black));
        confirm();
        waitFor("blacklisted", 10000, () -> store().has(a.id, "black", b.jid()));
        assertFalse(store().has(a.id, "user", b.jid()));
    }

    @Test
    public void theCardShowsTheShopTheUserKeeps() {
        signIn("13900000023");
        TextView shop = card(store().byPhone("13600000001")).findViewById(R.id.shop_name);
        waitFor("the seed user's shop", 10000, () -> "丰收牧业种猪店".equals(shop.getText().toString()));
    }
}
