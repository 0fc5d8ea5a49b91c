package com.dorravex.OAConnect.UI.Register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

/**
 * 设置昵称：登录后资料里没有昵称时先到这里，保存成功后进入主界面
 */
public class NicknameActivity extends BaseNetWorkActivity implements View.OnClickListener {
    private EditText nicknameEditText;
    private ImageView clearIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_userinfo_editor);
        initTitleBarBtn(getString(R.string.me_choose_nickname), "确定");
        nicknameEditText = (EditText) findViewById(R.id.me_userinfoeditText1);
        clearIcon = (ImageView) findViewById(R.id.imvNNDelIcon);
        clearIcon.setVisibility(View.GONE);
        bar_btn.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        nicknameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn:
                String nickname = nicknameEditText.getText().toString().trim();
                if (nickname.equals("")) {
                    ToastUtil.showToast("请输入昵称");
                } else if (NicknameValidator.containsSpace(nicknameEditText.getText().toString())) {
                    ToastUtil.showToast("昵称不能含有空格");
                } else if (NicknameValidator.containsSpecialChar(nickname)) {
                    ToastUtil.showToast("昵称不能含有特殊字符");
                } else {
                    CommonUtils.hideKeyboard(mContext);
                    JsonObject attrsObj = new JsonObject();
                    attrsObj.addProperty("nickName", nickname);
                    httpPost(1, getString(R.string.progress_xiugai), JsonCodec.buildRequest("002014", 1, attrsObj, null));
                }
                break;
            case R.id.imvNNDelIcon:
                nicknameEditText.setText("");
                break;
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    LoginConfig config = LoginConfigManager.loadLoginConfig();
                    config.setNickname(nicknameEditText.getText().toString().trim());
                    LoginConfigManager.saveLoginConfig(config);
                    sendBroadcast(new Intent(AppConstants.updateNicknameAction));
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
        }
    }
}
