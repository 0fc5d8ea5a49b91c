package com.dorravex.OAConnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationMakesItsFoldersAndReadsTheStoredSession() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        assertTrue(new File(AppConstants.imageDir).isDirectory());
        assertTrue(new File(AppConstants.voiceDir).isDirectory());

        LoginPrefs.putString("databasename", "u1001");
        LoginPrefs.putString("sessionid", "session-42");
        app.onCreate();
        assertEquals("session-42", AppConstants.sessionId);
    }
}
