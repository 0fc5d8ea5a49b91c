package com.dorravex.OAConnect.group;

import android.content.Intent;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.ChatService.IMChatService;
import com.dorravex.OAConnect.im.XmppConnectionManager;

import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import stubs.server.ServiceServer;
import stubs.server.Store;

/** The group tests' way in: a user logged in with the chat service the app starts after the sync. */
final class GroupFlow {

    private GroupFlow() {
    }

    static Store store() {
        return ServiceServer.get().store;
    }

    static Store.User signIn(String phone) {
        XmppConnectionManager.getInstance().disconnect(); // the user logged in before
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
        return store().byPhone(phone);
    }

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
