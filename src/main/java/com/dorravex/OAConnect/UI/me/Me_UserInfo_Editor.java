/*
 * Edits one field of the logged-in user's profile in a single text box, with the field chosen by
 * the "type" intent extra. onCreate loads the stored LoginConfig, pre-fills the box with the
 * current value and keeps a clear icon visible only while the box has text. Tapping the title-bar
 * button runs submit, which validates the text by field type and then posts it through
 * updateField. networkCallBack handles the reply, writes the trimmed text into the stored
 * LoginConfig via saveLocalUserInfo, and finishes with resultCode. The English labels "email" and
 * "phone" are handled only during pre-fill; validation and saving react only to the Chinese
 * labels.
 */
package com.dorravex.OAConnect.UI.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.logic.UserInfoParser;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.UserInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.net.JsonCodec;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;

/**
 * 用户资料编辑
 */
public class Me_UserInfo_Editor extends BaseNetWorkActivity implements View.OnClickListener {
    private EditText inputEditText;
    private ImageView clearIcon;
    /**
     * onCreate overwrites this with the intent extra, so the extra must be present: every branch
     * calls type.equals on it.
     */
    private String type = "";
    private LoginConfig loginConfig = null;

    /**
     * Handed to setResult only after the server confirms a save.
     */
    public int resultCode = 300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_userinfo_editor);
        type = getIntent().getStringExtra("type");
        // The field label doubles as the title text given to initTitleBarBtn.
        initTitleBarBtn(type, "保存");
        inputEditText = (EditText) findViewById(R.id.me_userinfoeditText1);
        clearIcon = (ImageView) findViewById(R.id.imvNNDelIcon);
        new UserInfoParser(this);
        clearIcon.setOnClickListener(this);
        bar_btn.setOnClickListener(this);
        bar_btn.setVisibility(View.VISIBLE);
        // Pre-fill assumes getLoginUserInfo and the chosen getter return non-null, since length()
        // is called on the value to place the cursor.
        loginConfig = LoginConfigManager.loadLoginConfig();
        if (type.equals("邮箱")) {
            inputEditText.setText(loginConfig.getLoginUserInfo().getemail());
            inputEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            // Placing the selection at the text length puts the cursor after the existing value.
            inputEditText.setSelection(loginConfig.getLoginUserInfo().getemail().length());
        } else if (type.equals("手机")) {
            inputEditText.setText(loginConfig.getLoginUserInfo().getmobilePhone());
            inputEditText.setSelection(loginConfig.getLoginUserInfo().getmobilePhone().length());
            inputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (type.equals("姓名")) {
            inputEditText.setText(loginConfig.getLoginUserInfo().getrealName());
            inputEditText.setSelection(loginConfig.getLoginUserInfo().getrealName().length());
        } else if (type.equals("公司")) {
            inputEditText.setText(loginConfig.getLoginUserInfo().getenterpriseName());
            inputEditText.setSelection(loginConfig.getLoginUserInfo().getenterpriseName().length());
        } else if (type.equals("部门")) {
            inputEditText.setText(loginConfig.getLoginUserInfo().getdepartmentName());
            inputEditText.setSelection(loginConfig.getLoginUserInfo().getdepartmentName().length());
        } else if (type.equals("岗位")) {
            inputEditText.setText(loginConfig.getLoginUserInfo().getpostionName());
            inputEditText.setSelection(loginConfig.getLoginUserInfo().getpostionName().length());
        } else if (type.equals("email")) {
            inputEditText.setText(loginConfig.getLoginUserInfo().getemail());
            inputEditText.setSelection(loginConfig.getLoginUserInfo().getemail().length());
            inputEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else if (type.equals("phone")) {
            inputEditText.setText(loginConfig.getLoginUserInfo().getmobilePhone());
            inputEditText.setSelection(loginConfig.getLoginUserInfo().getmobilePhone().length());
            inputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // The watcher is attached after the pre-fill, so the pre-filled text never reaches it;
        // this check sets the icon's starting state instead.
        if (inputEditText.getText().toString().length() > 0) {
            clearIcon.setVisibility(View.VISIBLE);
        }
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the icon in step with later edits: any text shows it, an empty box hides
                // it with GONE.
                if (s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn: // 保存
                CommonUtils.hideKeyboard(Me_UserInfo_Editor.this);
                submit();
                break;
            case R.id.imvNNDelIcon:// 删除
                // Clearing the box fires afterTextChanged, which hides the clear icon again.
                inputEditText.setText("");
                break;

        }

    }

    // 修改个人资料字段
    private void updateField(String fieldName, String fieldValue, String cmd) {

        // The value goes in under its own key, plus a "fieldName" entry that names that key. For
        // example, ("realName", "abc") builds {"realName":"abc","fieldName":"realName"}. The 1
        // passed to httpPost matches case 1 in networkCallBack.
        JsonObject attrs = new JsonObject();
        attrs.addProperty(fieldName, fieldValue);
        attrs.addProperty("fieldName", fieldName);
        httpPost(1, "", JsonCodec.buildRequest(cmd, 1, attrs, null));
    }

    //修改资料返回
    @Override
    protected void networkCallBack(ResponseMessage messageEvent) {
        // Only request 1, sent by updateField, is handled; any other result code is ignored.
        switch (messageEvent.resultCode) {
            case 1:
                if (messageEvent.response.code == 0) {//成功
                    // Re-reads the box and trims it, the same step used when the value was sent.
                    saveLocalUserInfo(inputEditText.getText().toString().trim());
                    ToastUtil.showShort("保存成功");
                    // The result intent carries no extras; the caller gets only resultCode.
                    Intent intent = new Intent(this, Me_UserInfo_V2.class);
                    setResult(resultCode, intent);
                    finish();
                } else {
                    // On a nonzero server code the screen stays open with the server's message,
                    // and nothing is stored locally.
                    ToastUtil.show(messageEvent.response.msg);
                }
                break;
        }
    }

    private void submit() {

        // Each field type has its own checks. Any failed check shows a toast and returns before a
        // request is built.
        if (type.equals("邮箱")) {
            // The format check runs on the raw text and the space check on the trimmed text, so
            // leading or trailing spaces reach isEmail, while only inner spaces are caught by
            // containsSpace.
            if (!StringUtils.isEmail(inputEditText.getText().toString())) {
                ToastUtil.showShort("邮箱格式不正确");
                return;
            } else if (StringUtils.containsSpace(inputEditText.getText().toString().trim())) {
                ToastUtil.showShort(this.getResources().getString(R.string.me_setting_save_error_kongge_toast_msg));
                return;
            }

        } else if (type.equals("手机")) {
            if (!StringUtils.isMobilePhone(inputEditText.getText().toString())) {
                ToastUtil.showShort("手机号码不正确");
                return;
            } else if (StringUtils.containsSpace(inputEditText.getText().toString().trim())) {
                ToastUtil.showShort(this.getResources().getString(R.string.me_setting_save_error_kongge_toast_msg));
                return;
            }
        } else if (type.equals("公司")) {
            // Company, department and position share the same order: special characters first,
            // then inner spaces, then a byte-length cap.
            if (NicknameValidator.containsSpecialChar(inputEditText.getText().toString())) {
                ToastUtil.showShort(this.getResources().getString(R.string.me_setting_save_error_special_toast_msg));
                return;
            } else if (StringUtils.containsSpace(inputEditText.getText().toString().trim())) {
                ToastUtil.showShort(this.getResources().getString(R.string.me_setting_save_error_kongge_toast_msg));
                return;
            }
            try {
                // Encoding to GBK and decoding as ISO-8859-1 maps each byte to one char, so the
                // length is the GBK byte count. CJK characters take two bytes and ASCII takes one.
                // With the 40 limit, 20 Chinese characters (40 bytes) pass and 21 (42 bytes) fail,
                // while 40 ASCII letters pass.
                String gbkByteString = new String(inputEditText.getText().toString().getBytes("GBK"), "ISO8859_1");
                if (gbkByteString.length() > 40) {
                    ToastUtil.show(getResources().getString(R.string.company_too_long));
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                // If GBK is unavailable, the length check is skipped and submission continues.
                e.printStackTrace();
            }
        } else if (type.equals("部门")) {
            if (NicknameValidator.containsSpecialChar(inputEditText.getText().toString())) {
                ToastUtil.showShort(this.getResources().getString(R.string.me_setting_save_error_special_toast_msg));
                return;
            } else if (StringUtils.containsSpace(inputEditText.getText().toString().trim())) {
                ToastUtil.showShort(this.getResources().getString(R.string.me_setting_save_error_kongge_toast_msg));
                return;
            }
            try {
                String gbkByteString = new String(inputEditText.getText().toString().getBytes("GBK"), "ISO8859_1");
                // 30 bytes allows at most 15 Chinese characters or 30 ASCII characters.
                if (gbkByteString.length() > 30) {
                    ToastUtil.show(getResources().getString(R.string.bumen_too_long));
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (type.equals("岗位")) {
            if (NicknameValidator.containsSpecialChar(inputEditText.getText().toString())) {
                ToastUtil.showShort(this.getResources().getString(R.string.me_setting_save_error_special_toast_msg));
                return;
            } else if (StringUtils.containsSpace(inputEditText.getText().toString().trim())) {
                ToastUtil.showShort(this.getResources().getString(R.string.me_setting_save_error_kongge_toast_msg));
                return;
            }
            try {
                String gbkByteString = new String(inputEditText.getText().toString().getBytes("GBK"), "ISO8859_1");
                if (gbkByteString.length() > 30) {
                    ToastUtil.show(getResources().getString(R.string.gangwei_too_long));
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (type.equals("姓名")) {
            // For names, the space check comes before the special-character check, and both run on
            // trimmed text. Names have no length cap.
            if (StringUtils.containsSpace(inputEditText.getText().toString().trim())) {
                ToastUtil.show(getResources().getString(R.string.space_name_abnormal));
                return;
            } else if (NicknameValidator.containsSpecialChar(inputEditText.getText().toString().trim())) {
                ToastUtil.showShort(getResources().getString(R.string.special_character_name_abnormal));
                return;
            }
        }

        // Email is sent with command 002011, and the name and organisation fields with 002013.
        // "手机" passes validation but sends nothing, so no callback arrives and the screen stays
        // open.
        if (type.equals("邮箱")) {
            updateField("email", inputEditText.getText().toString().trim(), "002011");
        } else if (type.equals("手机")) {
            // 手机号不在此处提交
        } else if (type.equals("姓名")) {
            updateField("realName", inputEditText.getText().toString().trim(), "002013");
        } else if (type.equals("公司")) {
            updateField("enterpriseName", inputEditText.getText().toString().trim(), "002013");
        } else if (type.equals("部门")) {
            updateField("departmentName", inputEditText.getText().toString().trim(), "002013");
        } else if (type.equals("岗位")) {
            updateField("postionName", inputEditText.getText().toString().trim(), "002013");
        }

    }

    private void saveLocalUserInfo(String name) { //保存个人信息
        // Loads a fresh LoginConfig instead of reusing the field read in onCreate, changes one
        // attribute of its user info, and saves the whole config back.
        LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
        UserInfo info = loginConfig.getLoginUserInfo();

        // Only the Chinese labels are mapped here, matching the only labels that can reach a
        // successful request from submit.
        if (type.equals("邮箱")) {
            info.setemail(name);
        } else if (type.equals("手机")) {
            info.setmobilePhone(name);
        } else if (type.equals("姓名")) {
            info.setrealName(name);
        } else if (type.equals("公司")) {
            info.setenterpriseName(name);
        } else if (type.equals("部门")) {
            info.setdepartmentName(name);
        } else if (type.equals("岗位")) {
            info.setpostionName(name);
        }

        loginConfig.setLoginUserInfo(info);
        LoginConfigManager.saveLoginConfig(loginConfig);
    }

}
