package com.dorravex.OAConnect.UI.me.accountmanger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

/**
 * 绑定手机号：输入要绑定的手机号，发送验证码后转到 MeReceiveSmsCode（from 8）完成绑定。
 * "i2" is passed on to MeReceiveSmsCode; 200 there saves the binding locally instead of reopening
 * account management. Both callers wait with request 103 for RESULT_OK.
 */
public class SendPhoneActivity extends MeAccountBaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private Button nextButton;
    private String phoneNumber;
    private int extraCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_send_phone);
        extraCode = getIntent().getIntExtra("i2", 0);
        initTitleBar(getTitleRes(), null);
        phoneEdit = (EditText) findViewById(R.id.et_send_phone);
        nextButton = (Button) findViewById(R.id.btn_send_phone);
        nextButton.setOnClickListener(this);
    }

    protected int getTitleRes() {
        return R.string.me_bangding_phone;
    }

    /**
     * "0": the account has no phone yet; NewPhoneBindActivity replaces a bound one.
     */
    protected String getAuthorizedState() {
        return "0";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_phone) {
            phoneNumber = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.show("手机号不能为空");
            } else if (!StringUtils.isValidPhone(phoneNumber)) {
                ToastUtil.show("手机号码不正确");
            } else {
                CommonUtils.hideKeyboardFor(mContext, phoneEdit);
                nextButton.setEnabled(false);
                JsonObject request = new JsonObject();
                request.addProperty("mobilePhone", phoneNumber);
                request.addProperty("isAuthorized", getAuthorizedState());
                httpPost(1, "正在获取...", JsonCodec.buildRequest("002022", 1, request, null));
            }
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                nextButton.setEnabled(true);
                if (message.response.code == 0) {
                    Intent intent = new Intent(mContext, MeReceiveSmsCode.class);
                    intent.putExtra("from", 8);
                    intent.putExtra("i1", phoneNumber);
                    intent.putExtra("i2", extraCode);
                    startActivityForResult(intent, 103);
                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 103 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
