package com.dorravex.OAConnect.me;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.me.ClearCacheActivity;
import com.dorravex.OAConnect.UI.me.MeAboutActivity;
import com.dorravex.OAConnect.UI.me.Me_All_Setting;
import com.dorravex.OAConnect.UI.me.Me_IM_SettingActivity;
import com.dorravex.OAConnect.UI.me.Me_New_Message_Config;
import com.dorravex.OAConnect.pub.PubFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class SettingsTest {

    @Test
    public void switchesReachTheServerAndEntriesOpenTheirScreens() {
        Store.User user = PubFlow.loggedIn("13800000841", "老陈");
        View root = AppFlow.root(AppFlow.launch(Me_All_Setting.class));
        String isPublic = user.isPublic;
        String isPass = user.isPass;

        toggle(root, R.string.me_card_off);
        AppFlow.waitFor("card visibility saved", 20000, () -> !isPublic.equals(user.isPublic));
        toggle(root, R.string.me_text_add_off);
        AppFlow.waitFor("friend verification saved", 20000, () -> !isPass.equals(user.isPass));

        row(root, R.string.me_new_message_title).performClick();
        AppFlow.awaitStart(Me_New_Message_Config.class, 2000);
        row(root, R.string.me_setting_im).performClick();
        AppFlow.awaitStart(Me_IM_SettingActivity.class, 2000);
        row(root, R.string.me_setting_clear).performClick();
        AppFlow.awaitStart(ClearCacheActivity.class, 2000);
        View about = row(root, R.string.me_abount_OA_nav);
        assertTrue("every settings row is as wide as the screen", about.getWidth() == root.getWidth());
        about.performClick();
        AppFlow.open(AppFlow.awaitStart(MeAboutActivity.class, 2000));
    }

    private static SwitchCompat toggle(View root, int title) {
        View item = row(root, title);
        item.findViewById(R.id.switch_toggle_parent).performClick();
        AppFlow.settle(100);
        return item.findViewById(R.id.switch_toggle);
    }

    /** The settings row whose tag is the title's string id. */
    private static View row(View root, int title) {
        View row = root.findViewWithTag(title);
        assertNotNull(RuntimeEnvironment.getApplication().getString(title), row);
        return row;
    }
}
