package com.dorravex.OAConnect.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.main.VersionUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.server.HomeApi;

@RunWith(AppTestRunner.class)
public class VersionCheckTest {

    /** A newer release (007006) shows UpgradeDialog; "update" downloads it in VersionUpdateService. */
    @Test
    public void newerVersionIsOfferedAndDownloaded() {
        HomeApi.publish("9.9", "新版本说明", false);
        Dialog dialog = offer();
        assertEquals("新版本说明", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!VersionUpdateService.class.getName().equals(service.getComponent().getClassName())) {
            service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildService(VersionUpdateService.class, service).create().startCommand(0, 1);
        File apk = new File(AppConstants.downloadDir, "tlw-9.9.apk");
        AppFlow.waitFor("download", 10000, apk::isFile);
    }

    /** A forced release has no cancel button; updating closes the main screen. */
    @Test
    public void forcedVersionCannotBeDeclined() {
        HomeApi.publish("9.10", "必须更新", true);
        Dialog dialog = offer();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel).getVisibility());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(main.isFinishing());
    }

    private MainActivity main;

    /** Starts the main screen, which asks 007006; returns the UpgradeDialog shown. */
    private Dialog offer() {
        main = AppFlow.launch(MainActivity.class);
        AppFlow.waitFor("upgrade dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
