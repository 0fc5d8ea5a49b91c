package com.dorravex.OAConnect.chat;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.ChatService.IMChatService;
import com.dorravex.OAConnect.im.XmppConnectionManager;

import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The chat tests' way in: the app logged in, its chat service run as Android would run it. */
public final class ChatFlow {

    private ChatFlow() {
    }

    /** Logs in through the login screen and runs the chat service the app starts after the sync. */
    public static void signIn(String phone) {
        XmppConnectionManager.getInstance().disconnect(); // an earlier test's session in this JVM
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // chat service starts of earlier logins, made with their accounts
        }
        AppFlow.login(phone);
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
        AppFlow.waitFor("chat login", 20000, () -> connection() != null && connection().isAuthenticated());
        AppFlow.settle(500);
    }

    /** Picks the row titled {@code title} in the list dialog (MaterialDialog) shown last. */
    public static void pick(String title) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        int row = dialog.getItems().indexOf(title);
        dialog.onItemSelected(dialog, new android.view.View(dialog.getContext()), row, title, false);
        AppFlow.settle(100);
    }

    /** Hands the result that screen {@code from} set back to {@code to}, which started it with {@code request}. */
    static void returnResult(android.app.Activity to, Intent request, android.app.Activity from) {
        AppFlow.settle(100);
        Shadows.shadowOf(to).receiveResult(request, Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
        AppFlow.settle(200);
    }

    /** The app's chat connection (XmppConnectionManager keeps it to itself). */
    static XMPPConnection connection() {
        try {
            Field f = XmppConnectionManager.class.getDeclaredField("connection");
            f.setAccessible(true);
            return (XMPPConnection) f.get(XmppConnectionManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
