package com.dorravex.OAConnect.pub;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.ChatService.IMChatService;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.im.XmppConnectionManager;

import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubs.server.ServiceServer;
import stubs.server.Store;

/** Shared steps of the public-account and "me" tests. */
public final class PubFlow {

    private PubFlow() {
    }

    /** Logs in an account that has a nickname (the login screen then closes); returns the account. */
    public static Store.User loggedIn(String phone, String nickName) {
        Store.User u = ServiceServer.get().store.createUser(phone);
        u.nickName = nickName;
        LoginActivity login = AppFlow.login(phone);
        AppFlow.waitFor("login of " + phone, 20000, login::isFinishing);
        return u;
    }

    /** Follows a public account from its details screen (as a list or a QR code opens it). */
    public static void follow(String accountId) {
        Intent details = new Intent(RuntimeEnvironment.getApplication(), PublicAccountDetailActivity.class);
        PublicAccountDetailActivity screen = AppFlow.launch(PublicAccountDetailActivity.class, details.putExtra("accountId", accountId));
        View follow = screen.findViewById(R.id.me_about_oaconnect_feedback_button1);
        AppFlow.waitFor("details of " + accountId, 10000, () -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        AppFlow.waitFor("follow of " + accountId, 10000, screen::isFinishing);
        AppFlow.nextStarted(); // the chat it opens
    }

    /** Runs the chat service that the app started after the sync, until it is logged in. */
    public static void chatOnline() {
        Intent[] service = new Intent[1];
        AppFlow.waitFor("chat service start", 20000, () -> {
            for (Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                    i != null && service[0] == null;
                    i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
                if (i.getComponent().getClassName().equals(IMChatService.class.getName())) {
                    service[0] = i;
                }
            }
            return service[0] != null;
        });
        Robolectric.buildService(IMChatService.class, service[0]).create().startCommand(0, 1);
        AppFlow.waitFor("chat login", 20000, () -> {
            try {
                Field f = XmppConnectionManager.class.getDeclaredField("connection");
                f.setAccessible(true);
                XMPPConnection c = (XMPPConnection) f.get(XmppConnectionManager.getInstance());
                return c != null && c.isAuthenticated();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        AppFlow.settle(500);
    }

    /** Confirms the confirmation dialog on screen. */
    public static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((MaterialDialog) d).getActionButton(DialogAction.POSITIVE).performClick();
        AppFlow.settle(100);
    }

    /** Picks an entry of the list dialog on screen. */
    public static void choose(int position) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.onItemSelected(d, new View(d.getContext()), position, d.getItems().get(position), false);
        AppFlow.settle(100);
    }

    /** Every visible text under {@code view}, joined by "|". */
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
}
