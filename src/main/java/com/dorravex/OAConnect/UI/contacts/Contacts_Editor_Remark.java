/*
 * Lets the user edit the remark name of a contact passed in as a serialized model, capped at 20
 * GBK bytes. The text watcher toggles the clear icon and enables or disables the confirm button. A
 * tap on confirm disables the button, writes the local contact and posts the remark to the server.
 * The reply, in networkCallBack, hands the trimmed text back to the caller and closes the screen.
 */
package com.dorravex.OAConnect.UI.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;

/**
 * 修改备注
 *
 */
public class Contacts_Editor_Remark extends BaseNetWorkActivity implements View.OnClickListener {
	private EditText edit_remark;
	private ImageView imvNNDelIcon;
	/**
	 * Replaced in onCreate by the intent extra, which is null when the extra is missing; initView
	 * and saveLable both check for null before using it.
	 */
	private Contacts_Model model = new Contacts_Model();
	private ContactsManager contactsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_editor_remark);
		model = (Contacts_Model) getIntent().getSerializableExtra("contactsModle");
		contactsManager = new ContactsManager();
		initView();
		setListener();
	}

	private void initView() {
		initTitleBarBtn(getString(R.string.con_edit),"确定");
		imvNNDelIcon = (ImageView) findViewById(R.id.imvNNDelIcon);
		edit_remark = (EditText) findViewById(R.id.edit_remark);
		if (model != null) {
			if (model.getRemarkName().equals(""))
				edit_remark.setHint("请输入备注名");
			else {
				edit_remark.setText(model.getRemarkName());
				// Puts the cursor after the existing remark.
				edit_remark.setSelection(model.getRemarkName().length());
				imvNNDelIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setListener() {
		bar_btn.setOnClickListener(this);
		imvNNDelIcon.setOnClickListener(this);
		edit_remark.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					imvNNDelIcon.setVisibility(View.VISIBLE);
				} else {
					imvNNDelIcon.setVisibility(View.GONE);
				}
				try {
					// Re-decoding the GBK bytes as ISO-8859-1 gives one char per byte, so the
					// length is the GBK byte count. "abc" gives 3, and ten Chinese characters give
					// 20 and pass. Eleven give 22, which disables the confirm button.
					String gbkByteString = new String(edit_remark.getText().toString()
							.getBytes("GBK"), "ISO8859_1");
					if (gbkByteString.length() < 0 || gbkByteString.length() > 20) {// 备注名限制长度
						ToastUtil.showToast("请输入0-20位字符");
						bar_btn.setEnabled(false);
					} else {
						bar_btn.setEnabled(true);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imvNNDelIcon:// 清空Edittext内容
            edit_remark.setText("");
			break;
		case R.id.bar_btn:
			CommonUtils.hideKeyboard(mContext);
			// Stays disabled until the reply arrives, so repeated taps cannot post twice;
			// networkCallBack or the null-model exit turns it back on.
			bar_btn.setEnabled(false);
			saveLable();
			break;
		}
	}

	private void saveLable() {
		if (model == null) {
			bar_btn.setEnabled(true);
			return;
		}
		// A blank or all-space entry clears the remark and falls back to the nickname for the
		// spelling. The contact is saved locally and a list update is sent before the server call,
		// so the local change stays even if the server rejects it. Only the non-blank branch
		// updates group-member copies.
		if (!edit_remark.getText().toString().trim().equals("")) {
			model.setRemarkName(edit_remark.getText().toString().trim());
			model.setFullSpell(StringUtils.toFullSpell(edit_remark.getText().toString()));
			contactsManager.saveContact(model);
			GroupMemberManager.getInstance().updateRemarkName(model.getJid(),model.getRemarkName());//更新备注名，如果已经保存群信息，需要同时更新
			EventIMManager.sendListUpdateEvent();
		}else {
			model.setRemarkName("");
			model.setFullSpell(StringUtils.toFullSpell(model.getNickName()));
			contactsManager.saveContact(model);
			EventIMManager.sendListUpdateEvent();
		}
		addLableContact(model.getRemarkName(), model.getArchiveId());
	}

	private void addLableContact(String remark, String archiveid) {
		JsonObject attrsObj = new JsonObject();
		attrsObj.addProperty("remarkName", remark);
		attrsObj.addProperty("contactArchiveId", archiveid);
		// fieldName is sent only with a non-empty remark; clearing sends just the empty remarkName
		// and the archive id.
		if (!TextUtils.isEmpty(remark))
		attrsObj.addProperty("fieldName", "remarkName");
		httpPost(1, "正在提交，请稍后...", JsonCodec.buildRequest(
				"003008", 1, attrsObj, null));
	}

	@Override
	protected void networkCallBack(ResponseMessage message) {
		switch (message.resultCode) {
		case 1:
			// On code 0 the caller gets the trimmed text under "remarkName" with result code
			// 10302. Any other code keeps the screen open and re-enables the button for another
			// try.
			if (message.response.code == 0) {
				ToastUtil.showText("保存成功");
				Intent in = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("remarkName", edit_remark.getText().toString()
						.trim());
				in.putExtras(bundle);
				setResult(10302, in);
				finish();
			} else {
				ToastUtil.showText("保存失败");
			}
			bar_btn.setEnabled(true);
			break;
		}
	}

}
