package com.dorravex.OAConnect.circle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.circle.CircleDetailsActivity;
import com.dorravex.OAConnect.UI.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.CircleSeed;
import stubs.server.Store;

/** Shared steps of the circle tests. */
public final class CircleFlow {

    private CircleFlow() {
    }

    /** Logs in an account that has a nickname (the login screen then closes); returns the account. */
    public static Store.User loggedIn(String phone, String nickName) {
        Store.User u = CircleSeed.user(phone, nickName);
        // the preferences are held statically from an earlier test's application: start as the logged-out app
        LoginConfigManager.clearLoginConfig();
        LoginActivity login = AppFlow.login(phone);
        AppFlow.waitFor("login of " + phone, 20000, login::isFinishing);
        return u;
    }

    /** Every text shown under {@code view}, joined by "|". */
    public static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            b.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The texts of the list's rows (laid out through its adapter). */
    public static String rows(View view) {
        ListView list = (ListView) view;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return b.toString();
    }

    /** The row of the list (laid out through its adapter) that shows {@code text}. */
    public static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** Clicks the list item that shows {@code text}. */
    public static void clickRow(View view, String text) {
        ListView list = (ListView) view;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.performItemClick(null, i, i);
                AppFlow.settle(100);
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** Answers the open dialog with its positive button. */
    public static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppFlow.settle(100);
    }

    /** Picks item {@code index} (or the item {@code text}) in the open list dialog. */
    public static void choose(int index, String text) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        int at = text == null ? index : dialog.getItems().indexOf(text);
        dialog.onItemSelected(dialog, new View(dialog.getContext()), at, dialog.getItems().get(at), false);
        AppFlow.settle(100);
    }

    /** The view of the screen's fragment of class {@code type}. */
    public static View fragment(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Hands the result that {@code from} finished with to {@code to}, the screen that started it. */
    public static void returnResult(Activity from, Activity to, Intent started) {
        ShadowActivity shadow = Shadows.shadowOf(from);
        Shadows.shadowOf(to).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        AppFlow.settle(100);
    }

    /** Picks {@code item} in the open pop-up menu. */
    public static void menu(String item) {
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow(menu.getContentView().findViewById(R.id.popmenu_listview), item);
    }

    /** Opens the post's details screen as the lists do. */
    public static Activity details(long postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailsActivity.class)
                .putExtra("postId", String.valueOf(postId));
        Activity screen = AppFlow.launch(CircleDetailsActivity.class, intent);
        AppFlow.waitFor("the post (020004)", 10000, () -> screen.findViewById(R.id.ll_empty_view).getVisibility() == View.GONE);
        return screen;
    }
}
