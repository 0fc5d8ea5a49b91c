package com.dorravex.OAConnect.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.me.accountmanger.MeAccountMangerActivity;
import com.dorravex.OAConnect.UI.me.accountmanger.MeBindingPhone;
import com.dorravex.OAConnect.UI.me.accountmanger.MeReceiveSmsCode;
import com.dorravex.OAConnect.UI.me.accountmanger.NewPhoneBindActivity;
import com.dorravex.OAConnect.pub.PubFlow;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class PhoneBindingTest {

    @Test
    public void provingTheBoundPhoneThenBindingANewOne() {
        Store store = ServiceServer.get().store;
        Store.User user = PubFlow.loggedIn("13800000851", "老何");
        View manage = AppFlow.root(AppFlow.launch(MeAccountMangerActivity.class));
        AppFlow.settle(1000); // 002020: the phone is bound
        AppFlow.click(manage, R.id.layout);
        Intent binding = AppFlow.awaitStart(MeBindingPhone.class, 2000);
        assertEquals(1, binding.getIntExtra("from", -1));
        View bound = AppFlow.root(AppFlow.open(binding));
        AppFlow.click(bound, R.id.btn1);

        Activity old = AppFlow.open(AppFlow.awaitStart(MeReceiveSmsCode.class, 2000));
        String oldCode = code(old, "13800000851");
        AppFlow.type(AppFlow.root(old), R.id.edtVC, oldCode);
        AppFlow.click(AppFlow.root(old), R.id.btnSubmit);
        Activity next = AppFlow.open(AppFlow.awaitStart(NewPhoneBindActivity.class, 10000));
        AppFlow.type(AppFlow.root(next), R.id.et_send_phone, "13800000852");
        AppFlow.click(AppFlow.root(next), R.id.btn_send_phone);

        Intent verify = AppFlow.awaitStart(MeReceiveSmsCode.class, 10000);
        assertEquals(8, verify.getIntExtra("from", -1));
        Activity fresh = AppFlow.open(verify);
        AppFlow.waitFor("code to the new phone", 10000, () -> store.sentCode("13800000852") != null);
        AppFlow.type(AppFlow.root(fresh), R.id.edtVC, store.sentCode("13800000852"));
        AppFlow.click(AppFlow.root(fresh), R.id.btnSubmit);
        AppFlow.waitFor("new phone bound", 10000, fresh::isFinishing);
        assertEquals("13800000852", user.mobilePhone);
        AppFlow.awaitStart(MeAccountMangerActivity.class, 2000);
    }

    /** The SMS code the screen had sent to the phone (it asks on opening, or on a tap). */
    private static String code(Activity screen, String phone) {
        if (ServiceServer.get().store.sentCode(phone) == null) {
            AppFlow.click(AppFlow.root(screen), R.id.btnGetVC);
        }
        AppFlow.waitFor("code to " + phone, 10000, () -> ServiceServer.get().store.sentCode(phone) != null);
        return ServiceServer.get().store.sentCode(phone);
    }
}
