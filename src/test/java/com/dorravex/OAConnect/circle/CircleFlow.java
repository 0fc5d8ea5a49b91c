package com.dorravex.OAConnect.circle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.UI.LoginActivity;

import stubs.server.CircleSeed;
import stubs.server.Store;

/** Shared steps of the circle tests. */
final class CircleFlow {

    private CircleFlow() {
    }

    /** Logs in an account that has a nickname (the login screen then closes); returns the account. */
    static Store.User loggedIn(String phone, String nickName) {
        Store.User u = CircleSeed.user(phone, nickName);
        LoginActivity login = AppFlow.login(phone);
        AppFlow.waitFor("login of " + phone, 20000, login::isFinishing);
        return u;
    }

    /** Every text shown under {@code view}, joined by "|". */
    static String texts(View view) {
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
    static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return b.toString();
    }
}
