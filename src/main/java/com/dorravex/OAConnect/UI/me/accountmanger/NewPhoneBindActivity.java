package com.dorravex.OAConnect.UI.me.accountmanger;

import com.dorravex.OAConnect.R;

/**
 * 更换手机号：原手机号验证通过后（MeReceiveSmsCode from 7）输入新手机号，其余流程同 SendPhoneActivity。
 */
public class NewPhoneBindActivity extends SendPhoneActivity {

    @Override
    protected int getTitleRes() {
        return R.string.me_new_phone_title;
    }

    @Override
    protected String getAuthorizedState() {
        return "1";
    }
}
