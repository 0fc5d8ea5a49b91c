package com.dorravex.OAConnect.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.LauncherSwitchActivity;
import com.dorravex.OAConnect.UI.SplashActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.main.ZntChainDialog;
import com.dorravex.OAConnect.UI.other.B_UltrasoundGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ServiceServer;

@RunWith(AppTestRunner.class)
public class ShortcutTest {

    /** Each shortcut kind (extra i1) goes through the main screen to its target; a deep link to the splash. */
    @Test
    public void shortcutsAndDeepLinkOpenTheirTargets() {
        LaunchTest.startLoggedIn("13900011005");
        shortcut(PublicChatActivity.class, 1, "p1", null);
        assertEquals("http://example.org/page", shortcut(WebViewActivity.class, 2, null, "http://example.org/page")
                .getStringExtra("url"));
        shortcut(B_UltrasoundGuideActivity.class, 6, null, null);
        // i1 5: the industry shortcut (ShortcutUtil) keeps the chosen label and opens the Home tab
        Intent main = shortcut(null, 5, null, null);
        assertEquals("launcher", main.getStringExtra("source"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("oaconnect://open?d=1"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppFlow.open(new Intent(link).setComponent(
                link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager())));
        AppFlow.awaitStart(SplashActivity.class, 1000);

        // a chain link copied elsewhere: the main screen reads the clipboard and shows its card
        ClipboardManager clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // (not for a link to a host other than the app's service: that one is not fetched)
        clip.setPrimaryClip(ClipData.newPlainText("", "#智农链#N【http://localhost:" + ServiceServer.get().port() + "/chain/t1】"));
        AppFlow.launch(MainActivity.class);
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            AppFlow.settle(100);
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof ZntChainDialog);
        clip.setPrimaryClip(ClipData.newPlainText("", "#智农链#N【http://127.0.0.1:" + ServiceServer.get().port() + "/chain/t1】"));
        AppFlow.launch(MainActivity.class);
        AppFlow.waitFor("chain card", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("郑州丰收养殖场", ((TextView) card.findViewById(R.id.znl_chain_tv1)).getText().toString());
        card.findViewById(R.id.btn_right).performClick();
        assertTrue(AppFlow.awaitStart(WebViewActivity.class, 1000).getStringExtra("url").endsWith("/h5/chain/t1"));
    }

    private static Intent shortcut(Class<? extends Activity> target, int kind, String account, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherSwitchActivity.class).putExtra("i1", kind);
        if (kind == 5) {
            intent.putExtra("i2", 1).putExtra("i3", 12).putExtra("i4", 121);
        } else if (account != null) {
            intent.putExtra("i2", account);
        } else if (url != null) {
            intent.putExtra("i3", url);
        }
        AppFlow.launch(LauncherSwitchActivity.class, intent);
        Intent main = AppFlow.awaitStart(MainActivity.class, 15000);
        if (target == null) {
            return main;
        }
        AppFlow.open(main);
        return AppFlow.awaitStart(target, 3000);
    }
}
