package com.dorravex.OAConnect.server;

import android.Manifest;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.UI.Register.NicknameActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The start of every services test: location, storage and phone granted, a new account logged in. */
final class ServiceFlow {

    private ServiceFlow() {
    }

    static void loggedIn(String phone) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);
        AppFlow.login(phone);
        AppFlow.awaitStart(NicknameActivity.class, 20000);
        // the main screen loads the own profile (002009), as after the nickname screen
        AppFlow.launch(MainActivity.class);
        AppFlow.waitFor("own profile", 10000, () -> phone.equals(LoginConfigManager.loadLoginConfig().getLoginUserInfo().getmobilePhone()));
    }
}
