package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.map.MapNavigationLocationActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(AppTestRunner.class)
public class ChatLocationTest {

    @Test
    public void theOwnLocationIsSentAndOpensOnTheMap() throws Exception {
        Peer me = Peer.login("13900000351");
        Peer friend = Peer.login("13900000352").befriend(me).online();
        ChatFlow.signIn("13900000351");
        System.setProperty(AMapLocationClient.LOCATION_SETTING, "34.7762,113.669"); // the phone's fix
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View root = AppFlow.root(ChatTextTest.open(friend));

        AppFlow.click(root, R.id.chat_tool_more);
        GridView tools = root.findViewById(R.id.chat_tool_more_panel);
        tools.performItemClick(tools.getChildAt(2), 2, 2);
        AppFlow.settle(500);
        Message got = friend.await(20000, m -> "1".equals(m.getBody()) && m.toXML().toString().contains("type=\"4\""));
        String xml = got.toXML().toString();
        assertTrue(xml, xml.contains(ChatTextTest.base64("113.669,34.7762")) || xml.contains("113.669,34.7762"));

        AppFlow.waitFor("the location row", 5000, () -> ChatTextTest.visible(root, R.id.chatting_click_area) != null);
        ChatTextTest.visible(root, R.id.chatting_click_area).performClick();
        View map = AppFlow.root(AppFlow.open(AppFlow.awaitStart(MapNavigationLocationActivity.class, 5000)));
        assertEquals("河南省郑州市金水区花园路16号", ((TextView) map.findViewById(R.id.map_postion_adre)).getText().toString());
    }
}
