/*
 * Lets the user change their nickname and sends it to the server under request "002014" with
 * result code 1. The text is validated locally first, and an unchanged name produces no request.
 * On a successful reply the nickname is saved to LoginConfig, announced by a broadcast and an
 * EventBus event, and the screen closes. The clear icon is shown only while the field has text.
 */
package com.dorravex.OAConnect.UI.me;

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
import com.dorravex.OAConnect.Model.eventbus.domain.SimpleMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class Me_EditNickName extends BaseNetWorkActivity implements View.OnClickListener {
	private EditText nicknameEditText;
	private ImageView clearIcon;
	private String originalNickname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_userinfo_editor);
		initTitleBarBtn(getString(R.string.me_choose_nickname), "确定");
		nicknameEditText = (EditText) findViewById(R.id.me_userinfoeditText1);
		clearIcon = (ImageView) findViewById(R.id.imvNNDelIcon);
		bar_btn.setOnClickListener(this);
		// The caller must supply a "nickname" extra, because its length is read two lines below.
		originalNickname = getIntent().getStringExtra("nickname");
		nicknameEditText.setText(originalNickname);
		nicknameEditText.setSelection(originalNickname.length());
		if (nicknameEditText.getText().toString().length() > 0) {
			clearIcon.setVisibility(View.VISIBLE);
		}
		clearIcon.setOnClickListener(this);
		
		// 为此输入框添加内容监听
		nicknameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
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
		case R.id.bar_btn:
			// The checks run in order: empty after trimming, then spaces, then special characters;
			// only the first failure is reported.
			if (nicknameEditText.getText().toString().trim().equals("")) {
				ToastUtil.showToast("请输入昵称");
			} else if(hasSpace(nicknameEditText)){
				ToastUtil.showToast("昵称不能含有空格");
			} else if(hasSpecialChar(nicknameEditText)){
				ToastUtil.showToast("昵称不能含有特殊字符");
			}
			else {
				CommonUtils.hideKeyboard(Me_EditNickName.this);
				// The trimmed text is compared with the starting nickname, so "Tom " against "Tom"
				// counts as unchanged and shows a toast instead of sending.
				if(!nicknameEditText.getText().toString().trim().equals(originalNickname)){
					JsonObject attrsObj = new JsonObject();
					attrsObj.addProperty("nickName", nicknameEditText.getText().toString().trim());
					httpPost(1, getString(R.string.progress_xiugai), JsonCodec.buildRequest("002014", 1, attrsObj, null));
				} else {
					ToastUtil.showToast("新昵称与旧昵称相同");
				}
			}
			break;
		case R.id.imvNNDelIcon:
			nicknameEditText.setText("");
			break;
		}
	}

	public boolean hasSpace(EditText edt){
		return NicknameValidator.containsSpace(edt.getText().toString());
	}

	public boolean hasSpecialChar(EditText edt){
		return NicknameValidator.containsSpecialChar(edt.getText().toString());
	}

	@Override
	protected void networkCallBack(ResponseMessage message) {
		switch (message.resultCode) {
		case 1:
			if (message.response.code == 0) {
				LoginConfig config = LoginConfigManager.loadLoginConfig();
				// Saves the field's current trimmed text, which matches what was sent as long as
				// the field is not edited while the request is pending.
				config.setNickname(nicknameEditText.getText().toString().trim());
				LoginConfigManager.saveLoginConfig(config);
				Intent in = new Intent(AppConstants.updateNicknameAction);
				sendBroadcast(in);
				// Both the broadcast and this event are sent, so listeners of either kind learn
				// about the change.
				EventBus.getDefault().post(new SimpleMsgEvent("", "", new Date(), 2));
				ToastUtil.showShortToastRes(R.string.me_nickname_editor_ok);
				finish();
			} else {
				ToastUtil.showToast(message.response.msg);
			}
			break;
		}
	}
}
