package com.dorravex.OAConnect.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.UI.Register.LoginBindCellphoneAbnormalActivity;
import com.dorravex.OAConnect.UI.Register.LoginBindCellphoneActivity;
import com.dorravex.OAConnect.UI.Register.NicknameActivity;
import com.dorravex.OAConnect.UI.Register.RegisterActivity;
import com.dorravex.OAConnect.UI.Register.RegisterGuidePepoleActivity;
import com.dorravex.OAConnect.UI.Register.VerificationCodeActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class AccountTest {

    private static boolean loggedIn() {
        return LoginManager.create(RuntimeEnvironment.getApplication()).isLoggedIn();
    }

    /** Account and password (tab 0); a wrong password keeps the user logged out. */
    @Test
    public void passwordLogin() {
        Store store = ServiceServer.get().store;
        Store.User u = store.createUser("13900012001");
        u.nickName = "老王";
        store.setPassword(u, "secret1");
        LoginActivity login = AppFlow.launch(LoginActivity.class);
        View root = AppFlow.root(login);
        AppFlow.type(root, R.id.et_login_account, "13900012001");
        AppFlow.type(root, R.id.et_login_password, "wrong");
        AppFlow.click(root, R.id.bt_normal_login);
        AppFlow.waitFor("reply", 10000, () -> root.findViewById(R.id.bt_normal_login).isEnabled());
        assertFalse(loggedIn());

        AppFlow.type(root, R.id.et_login_password, "secret1");
        AppFlow.click(root, R.id.bt_normal_login);
        AppFlow.waitFor("login", 20000, login::isFinishing);
        assertTrue(loggedIn());
        assertEquals(u.archiveId, LoginConfigManager.loadLoginConfig().getArchiveId());
    }

    /** The device's place, found after the login screen has opened, goes with the login (001020). */
    @Test
    public void passwordLoginSendsThePlaceFoundAfterTheScreenOpened() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Store store = ServiceServer.get().store;
        Store.User u = store.createUser("13900012006");
        u.nickName = "老李";
        store.setPassword(u, "secret3");
        LoginActivity login = AppFlow.launch(LoginActivity.class);
        AppFlow.settle(2000);
        View root = AppFlow.root(login);
        AppFlow.type(root, R.id.et_login_account, "13900012006");
        AppFlow.type(root, R.id.et_login_password, "secret3");
        AppFlow.click(root, R.id.bt_normal_login);
        AppFlow.waitFor("login", 20000, login::isFinishing);
        assertEquals("113.669", u.place.get("longitude"));
        assertEquals("34.7762", u.place.get("latitude"));
    }

    /** The same for the SMS-code login (tab 1). */
    @Test
    public void quickLoginSendsThePlaceFoundAfterTheScreenOpened() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = AppFlow.launch(LoginActivity.class);
        AppFlow.settle(2000);
        View root = AppFlow.root(login);
        AppFlow.type(root, R.id.et_cellphone_number, "13900012007");
        AppFlow.click(root, R.id.bt_sms_verification_code);
        AppFlow.waitFor("SMS code", 10000, () -> ServiceServer.get().store.sentCode("13900012007") != null);
        AppFlow.type(root, R.id.et_sms_verification_code, ServiceServer.get().store.sentCode("13900012007"));
        AppFlow.click(root, R.id.bt_quick_login);
        AppFlow.waitFor("login", 20000, login::isFinishing);
        assertEquals("113.669", ServiceServer.get().store.byPhone("13900012007").place.get("longitude"));
    }

    /** Register from the login screen's title-bar button: code 001005, account 001008, the guide. */
    @Test
    public void registerWithPhoneCodeAndPassword() {
        LoginActivity login = AppFlow.launch(LoginActivity.class);
        AppFlow.click(AppFlow.root(login), R.id.bar_btn);
        Activity register = AppFlow.open(AppFlow.awaitStart(RegisterActivity.class, 1000));
        View root = AppFlow.root(register);
        // a registered number gets no code (001005 r 1)
        ServiceServer.get().store.createUser("13900012005");
        AppFlow.type(root, R.id.et_register_phone, "13900012005");
        AppFlow.type(root, R.id.et_register_password, "secret2");
        AppFlow.click(root, R.id.bt_register_next);
        AppFlow.waitFor("refusal", 10000, () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());

        AppFlow.type(root, R.id.et_register_phone, "13900012002");
        AppFlow.click(root, R.id.bt_register_next);
        Activity code = AppFlow.open(AppFlow.awaitStart(VerificationCodeActivity.class, 10000));
        AppFlow.type(AppFlow.root(code), R.id.edtVC, ServiceServer.get().store.sentCode("13900012002"));
        AppFlow.click(AppFlow.root(code), R.id.btnSubmit);
        AppFlow.awaitStart(RegisterGuidePepoleActivity.class, 10000);
        assertTrue(loggedIn());
        assertNotNull(ServiceServer.get().store.byPhone("13900012002"));
    }

    /** A new account sets its nickname (002014) and goes on to the main screen. */
    @Test
    public void newAccountSetsANickname() {
        AppFlow.login("13900012003");
        Activity nickname = AppFlow.open(AppFlow.awaitStart(NicknameActivity.class, 20000));
        AppFlow.type(AppFlow.root(nickname), R.id.me_userinfoeditText1, "小张");
        AppFlow.click(AppFlow.root(nickname), R.id.bar_btn);
        AppFlow.awaitStart(MainActivity.class, 10000);
        assertEquals("小张", ServiceServer.get().store.byPhone("13900012003").nickName);
        assertEquals("小张", LoginConfigManager.loadLoginConfig().getNickname());
    }

    /** After a WeChat login the phone is bound (001013, 001018); a bad number goes to the abnormal page. */
    @Test
    public void bindAPhoneAfterAWeChatLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginBindCellphoneActivity.class)
                .putExtra("attrsObj", "{\"platform\":1,\"openId\":\"wx-open-1\"}")
                .putExtra("domainsObj", "{\"userInfo\":{\"nickName\":\"微信用户\"}}");
        Activity bind = AppFlow.launch(LoginBindCellphoneActivity.class, intent);
        View root = AppFlow.root(bind);
        AppFlow.type(root, R.id.et_cellphone_number, "1390001");
        AppFlow.type(root, R.id.et_sms_verification_code, "123456");
        AppFlow.click(root, R.id.bt_bind_cellphone);
        AppFlow.awaitStart(LoginBindCellphoneAbnormalActivity.class, 10000);

        AppFlow.type(root, R.id.et_cellphone_number, "13900012004");
        AppFlow.click(root, R.id.bt_sms_verification_code);
        AppFlow.waitFor("SMS code", 10000, () -> ServiceServer.get().store.sentCode("13900012004") != null);
        AppFlow.type(root, R.id.et_sms_verification_code, ServiceServer.get().store.sentCode("13900012004"));
        AppFlow.click(root, R.id.bt_bind_cellphone);
        AppFlow.awaitStart(MainActivity.class, 10000);
        assertTrue(loggedIn());
        assertEquals("微信用户", ServiceServer.get().store.byPhone("13900012004").nickName);
    }
}
