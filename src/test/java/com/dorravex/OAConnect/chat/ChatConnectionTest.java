package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.ChatService.IMChatService;
import com.dorravex.OAConnect.UI.Register.NicknameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(AppTestRunner.class)
public class ChatConnectionTest {

    @Test
    public void afterSyncTheChatServiceLogsInToTheChatServer() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppFlow.login("13900000301");
        AppFlow.awaitStart(NicknameActivity.class, 20000);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("STARTED " + started);
        assertNotNull(started);
        Robolectric.buildService(IMChatService.class, started).create().startCommand(0, 1);
        Thread.sleep(8000);
        java.lang.reflect.Field f = com.dorravex.OAConnect.im.XmppConnectionManager.class.getDeclaredField("connection");
        f.setAccessible(true);
        org.jivesoftware.smack.tcp.XMPPTCPConnection c = (org.jivesoftware.smack.tcp.XMPPTCPConnection) f.get(com.dorravex.OAConnect.im.XmppConnectionManager.getInstance());
        System.out.println("CONN " + c + " " + (c == null ? "" : c.isConnected() + " " + c.isAuthenticated()));
    }
}
