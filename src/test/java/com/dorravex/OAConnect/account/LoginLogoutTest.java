package com.dorravex.OAConnect.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Manager.logic.UserCookieManager;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.UI.Register.NicknameActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import okhttp3.Cookie;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class LoginLogoutTest {

    /** A new number logs in with the SMS code, syncs and goes on to set a nickname. */
    @Test
    public void smsLoginOfANewNumberSyncsAndAsksForANickname() {
        AppFlow.login("13900002001");
        AppFlow.awaitStart(NicknameActivity.class, 20000);
        Store.User u = ServiceServer.get().store.byPhone("13900002001");
        assertTrue(LoginManager.create(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertEquals(u.archiveId, LoginConfigManager.loadLoginConfig().getArchiveId());
    }

    /** A login of the same user elsewhere ends this session; the next reply (r=3) logs out to the main screen. */
    @Test
    public void aLoginOnAnotherDeviceLogsThisOneOut() {
        Store store = ServiceServer.get().store;
        store.createUser("13900002002").nickName = "老周";
        LoginActivity login = AppFlow.login("13900002002");
        AppFlow.waitFor("login", 20000, login::isFinishing);
        store.login(store.byPhone("13900002002"));

        AppFlow.launch(MainActivity.class);
        Intent back = AppFlow.awaitStart(MainActivity.class, 20000);
        assertEquals(3, back.getIntExtra("logout_type", -1));
        assertFalse(LoginManager.create(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    /** A session cookie whose value ends in base64 padding is loaded back whole. */
    @Test
    public void aCookieValueWithEqualsSignsIsLoadedBackWhole() {
        Cookie sid = new Cookie.Builder().name("SID").value("YWJjZA==").domain("service.example").build();
        UserCookieManager.getInstance().saveCookies(Collections.singletonList(sid));
        try {
            Cookie back = UserCookieManager.getInstance().loadCookies().get(0);
            assertEquals("YWJjZA==", back.value());
            assertEquals("service.example", back.domain());
        } finally {
            UserCookieManager.getInstance().clearCookies();
        }
    }
}
