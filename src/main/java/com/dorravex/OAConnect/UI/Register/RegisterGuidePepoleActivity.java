package com.dorravex.OAConnect.UI.Register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.UI.contacts.PhoneContactsActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;

/**
 * 注册成功后的引导页：没有被邀请注册的新用户可以先从手机通讯录找好友，再进入主界面
 */
public class RegisterGuidePepoleActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_guide_people);
        initTitleBar(getString(R.string.register_guide_title), null);
        findViewById(R.id.bt_guide_phone_contacts).setOnClickListener(this);
        findViewById(R.id.bt_guide_enter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_guide_phone_contacts:
                startActivity(new Intent(mContext, PhoneContactsActivity.class));
                break;
            case R.id.bt_guide_enter:
                enterMain();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        enterMain();
    }

    private void enterMain() {
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }
}
