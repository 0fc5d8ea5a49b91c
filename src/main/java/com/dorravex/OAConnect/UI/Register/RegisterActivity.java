package com.dorravex.OAConnect.UI.Register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

/**
 * 注册第一步：填写手机号和登录密码，请求注册验证码(001005)，成功后进入填写验证码界面
 */
public class RegisterActivity extends BaseRigisterActvity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText passwordInput;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        initTitleBar(getString(R.string.register_title), null);
        phoneInput = (EditText) findViewById(R.id.et_register_phone);
        passwordInput = (EditText) findViewById(R.id.et_register_password);
        nextButton = (Button) findViewById(R.id.bt_register_next);
        nextButton.setOnClickListener(this);
        bar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_register_next) {
            String phone = phoneInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(getString(R.string.reg_hint));
            } else if (!NicknameValidator.isMobileNumber(phone)) {
                ToastUtil.showToast(getString(R.string.quick_login_cellphone_number_format_warning));
            } else if (password.length() < 6 || password.length() > 16) {
                ToastUtil.showToast(getString(R.string.register_password_warning));
            } else if (!NetworkUtil.getInstance().isNetworkAvailable()) {
                ToastUtil.showToast(getString(R.string.chat_net_fail));
            } else {
                CommonUtils.hideKeyboard(mContext);
                nextButton.setEnabled(false);
                JsonObject attrs = new JsonObject();
                attrs.addProperty("mobilePhone", phone);
                httpPost(1, "uncancel发送中...", JsonCodec.buildRequest("001005", 1, attrs, null));
            }
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                nextButton.setEnabled(true);
                if (message.response.code == 0) {
                    // type 1: the first code has been sent, so the next screen starts its countdown.
                    Intent intent = new Intent(mContext, VerificationCodeActivity.class);
                    intent.putExtra("phoneNo", phoneInput.getText().toString().trim());
                    intent.putExtra("phonePwd", passwordInput.getText().toString());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
        }
    }
}
