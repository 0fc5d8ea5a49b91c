/*
 * Collects a short verification message and sends a friend request for the contact named in the
 * Intent extras. The message field starts with a greeting prefix plus the logged-in user's real
 * name, or their nickname when there is no real name. A TextWatcher keeps verMessage in step with
 * the field, and the title-bar button sends it only when it is 20 characters or fewer. The reply
 * arrives in networkCallBack under request code 1, the same code sendRequest uses; success closes
 * the screen and failure shows the server message.
 */
package com.dorravex.OAConnect.UI.contacts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.EditTextUtil;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

public class AddFriendsVerificationActivity extends BaseNetWorkActivity implements View.OnClickListener {
    private EditText et_verification_info;
    /**
     * Both are overwritten from the Intent extras of the same names; getStringExtra returns null
     * when an extra is absent, and that value is what reaches the request.
     */
    private String archiveld = "",contactsName = "";
    /**
     * This is the text actually sent. It is empty whenever the trimmed field equals the bare
     * greeting prefix, so the prefix alone is sent as no message.
     */
    private String verMessage = "";
    private ImageView imvNNDelIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addfridensverification);
        archiveld = getIntent().getStringExtra("archiveld");
        contactsName = getIntent().getStringExtra("contactsName");
        Logger.info(initTag()+"---archiveld:"+archiveld);
        initView();
        setListener();
    }
    private void initView() {
        initTitleBarBtn(getString(R.string.add_friends_verification), "发送");
        bar_btn = (Button)findViewById(R.id.bar_btn);

        et_verification_info = (EditText)findViewById(R.id.me_userinfoeditText1);
        String userName = LoginConfigManager.loadLoginConfig().getLoginUserInfo().getrealName();
        if(StringUtils.isEmpty(userName)){
            userName = LoginConfigManager.loadLoginConfig().getLoginUserInfo().getNickname();
        }
        et_verification_info.setText("我是" + userName);
        // Sets verMessage here because the TextWatcher is only added later in setListener, so this
        // setText does not reach it.
        verMessage = "我是".equals(et_verification_info.getText().toString().trim()) ? "" : et_verification_info.getText().toString().trim();
        // Places the cursor after the prefilled text so that typing appends to the greeting.
        et_verification_info.setSelection(et_verification_info.getText().toString().length());
        imvNNDelIcon = (ImageView) findViewById(R.id.imvNNDelIcon);
    }

    private void setListener() {
        bar_btn.setOnClickListener(this);
        imvNNDelIcon.setOnClickListener(this);
        EditTextUtil.setup(et_verification_info);
        et_verification_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon shows only while the field has text. Tapping it clears the
                // field, which runs this watcher again and hides the icon.
                if(s.length() > 0) {
                    imvNNDelIcon.setVisibility(View.VISIBLE);
                } else {
                    imvNNDelIcon.setVisibility(View.GONE);
                }

                // Same rule as in initView: trimmed text equal to the bare prefix counts as no
                // message.
                if (et_verification_info.getText().toString().trim().equals("我是")){
                    verMessage = "";
                }else{
                    verMessage = et_verification_info.getText().toString().trim();
                }
                try{
                    String tempName = new String(et_verification_info.getText().toString().trim());
                    // This only warns while typing. Sending is blocked separately in onClick.
                    if(tempName.length() < 0 || tempName.length() > 20){
                        ToastUtil.show(getString(R.string.add_verification_tips));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    private void sendRequest() {
        JsonObject attrsObj = new JsonObject();
        // The archive id and contact name come from the Intent, and the remark is set to the
        // contact name.
        attrsObj.addProperty("archiveId", archiveld);
        attrsObj.addProperty("verifyMessage", verMessage);
        attrsObj.addProperty("remark", contactsName);
        // Request code 1 is the value networkCallBack switches on.
        httpPost(1, getString(R.string.progress_fasong), JsonCodec.buildRequest("006002", 1, attrsObj, null));
        Logger.debug(JsonCodec.buildRequest("006002", 1, attrsObj, null).toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.bar_btn:
                CommonUtils.hideKeyboard(this);
                // Example: a 21-character message shows the tip and sends nothing, while a
                // 20-character message is sent.
                if (verMessage.length()>20){
                    ToastUtil.show(getString(R.string.add_verification_tips));
                }else{
                    sendRequest();
                }
                break;
            case  R.id.imvNNDelIcon:
                et_verification_info.setText("");
                break;
        }
    }

    /**
     * Returns the NicknameValidator result for the field's raw, untrimmed text.
     */
    public boolean isSpecialString(EditText edt) {
        return NicknameValidator.isValid(edt.getText().toString());
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode){
            case 1: //添加好友
                // A response code of 0 counts as success and closes the screen. Any other code
                // leaves the user on the form with the server's message.
                if(message.response.code==0){
                    finish();
                }else {
                    ToastUtil.show(message.response.msg);
                }
                break;
            default:
                break;
        }
    }

}
