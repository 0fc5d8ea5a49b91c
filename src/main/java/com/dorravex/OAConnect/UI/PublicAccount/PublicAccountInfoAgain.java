/*
 * Shows the details of one public account and lets the user send it a message, call it, unfollow
 * it, clear its history or put a shortcut on the desktop. onCreate reads accountId and
 * account_position from the intent and loads the account from PublicAccountDal. It then builds the
 * views, binds the listeners and fills in the text, and loading has to come first because building
 * the menu rows reads the model. Unfollowing posts a network request whose reply reaches
 * networkCallBack, which removes or deactivates local data depending on whether the account is a
 * service account, tells other screens through a broadcast and events, and closes the screen.
 * Shortcut creation is asynchronous: the avatar is loaded first, and avatarTarget builds the
 * shortcut once the bitmap arrives.
 */
package com.dorravex.OAConnect.UI.PublicAccount;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Manager.bll.event.EventPoster;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Manager.dao.VersionDao;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.eventbus.domain.PublicAccountEvent;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.ClickCallback;
import com.dorravex.OAConnect.UI.Control.PopMenuWindow;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.LauncherSwitchActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.PhoneUtil;
import com.dorravex.OAConnect.Util.ShortcutUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.ViewFactory;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * 公共账号详情
 * 
 */
public class PublicAccountInfoAgain extends BaseNetWorkActivity implements
		View.OnClickListener {

	/**
	 * Id from the launching intent; when it is empty, no lookup happens and unfollowing sends
	 * nothing.
	 */
	private String accountId;

	/**
	 * Starts as an empty model and is replaced by the stored record only when accountId is set;
	 * that lookup can yield null, so several handlers check for null before reading it.
	 */
	private PublicAccountModel accountModel;

	private PublicAccountDal accountManager = null;
	/**
	 * Version store; unfollowing an ordinary account removes its entry named "PublicAccountList"
	 * plus the account id.
	 */
	private VersionDao listManager = null;


	private ImageView avatarView;

	private TextView nameView;

	private TextView functionView;

	private TextView linkView;

	private TextView phoneView;

	private LinearLayout bottomButtonLayout;

	private Button feedbackButton1;

	private Button feedbackButton2;
	
	private Button feedbackButton3;

	private RelativeLayout telephoneLayout;

	private PopMenuWindow popMenuView;

	private LinearLayout menuContainer;

	/**
	 * Position of the account in the caller's list, -1 when the intent has none; it is sent back
	 * in the cancel broadcast and the event, and handed to the chat screen.
	 */
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.publicaccount_info);

		accountManager = PublicAccountDal.getInstance();
		listManager = VersionDao.getInstance();

		// Created before bindListeners runs, since its click callback is attached there.
		popMenuView = new PopMenuWindow(mContext);

		// 加载账号
		accountModel = new PublicAccountModel();

		// Must run before initViews, because addMenuItems reads accountModel to decide whether the
		// feedback row is shown.
		loadAccount();

		initViews();

		// Runs after initViews because it attaches listeners to the views found there.
		bindListeners();

		// 显示
		showAccountInfo();

	}

	private void loadAccount() {

		Intent in = getIntent();

		accountId = in.getStringExtra("accountId");

		position = in.getIntExtra("account_position", -1);

		if (!TextUtils.isEmpty(accountId)) {

			// The result may be null when no record is stored under this id.
			accountModel = accountManager.getByAccountId(accountId);

		}

	}

	private void initViews() {

		initTitleBar(getString(R.string.public_account_info_title),
				R.drawable.ic_menu);

		avatarView = (ImageView) findViewById(R.id.imageView2);

		nameView = (TextView) findViewById(R.id.public_account_name_textView1);

		functionView = (TextView) findViewById(R.id.public_account_function_textView);

		linkView = (TextView) findViewById(R.id.public_account_link_textView);
		
		feedbackButton1 = (Button) findViewById(R.id.me_about_oaconnect_feedback_button1);

		feedbackButton2 = (Button) findViewById(R.id.me_about_oaconnect_feedback_button2);
		
		feedbackButton3 = (Button) findViewById(R.id.me_about_oaconnect_feedback_button3);

		bottomButtonLayout = (LinearLayout) findViewById(R.id.public_btn_view);
		
		menuContainer = (LinearLayout) findViewById(R.id.addview);

		telephoneLayout = (RelativeLayout) findViewById(R.id.telephone_layout);

		phoneView = (TextView) findViewById(R.id.phone);

		bottomButtonLayout.setVisibility(View.VISIBLE);

		// 默认状态(发送消息)

		feedbackButton2.setText(getString(R.string.public_account_sendmsg));

		addMenuItems();
	}
	
	/**
	 * The feedback row appears only for an enabled account (state 1) with a non-empty advice URL;
	 * otherwise only a divider is added. The history row is always added, and both rows are
	 * handled by commandListener.
	 */
	private void addMenuItems(){
		
		// 判断公共账号状态,未启用则不显示意见反馈
		if (accountModel != null && accountModel.getaccount_state() == 1 && !TextUtils.isEmpty(accountModel.getaccount_adviseUrl())) {
			menuContainer.addView(ViewFactory.createSpacer10());
			menuContainer.addView(ViewFactory.createClickableTextLeft(
					R.string.me_about_feedback, commandListener));
			menuContainer.addView(ViewFactory.createSettingLine());
		}else{
			menuContainer.addView(ViewFactory.createSettingLine());
		}
		menuContainer.addView(ViewFactory.createSpacer20());
		menuContainer.addView(ViewFactory.createSettingLine());
		menuContainer.addView(ViewFactory.createClickableTextLeft(
				R.string.look_history, commandListener));
		menuContainer.addView(ViewFactory.createSettingLine());
	}

	private void bindListeners() {

		feedbackButton1.setOnClickListener(this);

		feedbackButton2.setOnClickListener(this);
		
		feedbackButton3.setOnClickListener(this);

		telephoneLayout.setOnClickListener(this);

		bar_right.setOnClickListener(this);
		
		popMenuView.setOnPopMenuClickListener(new ClickCallback() {

			@Override
			public boolean OnClick(String commandType, String commandName,
					String commandValue, String menuTitle) {

				LogUtil.log(initTag() + "commandValue--------" + commandValue);

				// The callback matches commandValue, not commandName, against the menu command
				// names.
				if (commandValue.equals(PopMenuCommandEnum.senddesktop
						.toString())) {
					
					// If a shortcut with this name already exists, the success message is shown
					// without a dialog; otherwise confirming loads the avatar, and avatarTarget
					// creates the shortcut once the bitmap is ready.
					if (!ShortcutUtil.hasShortcut(mContext, accountModel.getaccount_name())) {
						DialogHelper
								.showConfirmDialog(mContext,
										R.string.public_send_desk,
										R.string.confirm, R.string.cancel,
										new MaterialDialog.SingleButtonCallback() {

											@Override
											public void onClick(
													@NonNull MaterialDialog dialog,
													@NonNull DialogAction which) {
												ImageLoader.load(mContext, accountModel.getaccount_mainico(), avatarTarget);
											}
										});
					} else {
						ToastUtil.show(String.format(getString(R.string.service_send_success), accountModel.getaccount_name()));
					}

				}

				else if (commandValue.equals(PopMenuCommandEnum.clear
						.toString())) {

					DialogHelper.showConfirmDialog(mContext,
							R.string.public_clear_message, R.string.confirm,
							R.string.cancel, new MaterialDialog.SingleButtonCallback() {

								@Override
								public void onClick(
										@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {

									// Clearing deletes the stored messages and blanks the content
									// of the account's chat-list entry while keeping the entry,
									// then notifies other screens with a broadcast and a
									// list-update event.
									PublicAccountChatMessageManager
											.getInstance().deleteByAccountId(accountId);
									ChatMessageListManager 
											.getInstance().updateContentByPublicId(accountId,"");
									Intent action = new Intent(
											"com.nxin.tlw.clear_account");
									sendBroadcast(action);

									EventIMManager.sendListUpdateEvent();

									ToastUtil.show("清除成功");
								}
							});

				} else if (commandValue.equals(PopMenuCommandEnum.cancel
						.toString())) {

					DialogHelper.showConfirmDialog(
							mContext,
							String.format(
									getString(R.string.dialog_cancel_public),
									nameView.getText().toString()),
							R.string.confirm, R.string.cancel,
							new MaterialDialog.SingleButtonCallback() {

								@Override
								public void onClick(
										@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {
									unfollowAccount();

								}
							});
				}

				// Returns false for every command.
				return false;
			}
		});
		
	}
	
	private void createDesktopShortcut(Bitmap bitmap) {
		// 快捷方式名称
		String name = accountModel.getaccount_name();

		// 1.插入快捷方式
		Intent intent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// "duplicate" set to false asks the launcher not to add a second shortcut with the same
		// name.
		intent.putExtra("duplicate", false);// true:可以创建重复快捷方式
		// 快捷方式的动作
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		// The shortcut starts LauncherSwitchActivity with i1 set to 2 for service accounts and 1
		// otherwise, i2 set to the account id and i3 set to the service URL.
		if (accountModel.getAccount_isService() == 1) {
			shortcutIntent.putExtra("i1", 2);
		}else{
			shortcutIntent.putExtra("i1", 1);
		}
		
		shortcutIntent.putExtra("i2", accountId);
		
		shortcutIntent.putExtra("i3", accountModel.account_serviceUrl);

		shortcutIntent.setClass(mContext, LauncherSwitchActivity.class);

		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// 快捷方式的图标
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
		// 添加快捷方式（不能重复添加）
		mContext.sendBroadcast(intent);
		// The success toast is shown right after the broadcast, since the broadcast returns no
		// result.
		ToastUtil.show(String.format(getString(R.string.service_send_success), name));
	}
	

	private void showAccountInfo() {

		// With a null model, the views keep whatever the layout gives them.
		if (accountModel != null) {

			nameView.setText(accountModel.getaccount_name());

			functionView.setText(accountModel.getaccount_intro());

			linkView.setText(accountModel.getaccount_manager());

			phoneView.setText(accountModel.getaccount_contact());

			// 头像
			
			ImageLoader.load(accountModel.getaccount_mainico(),R.drawable.public_account_test_ico,
					CommonUtils.dpToPx(this, 60.0F), CommonUtils.dpToPx(this, 60.0F), avatarView);
			
			if (accountModel.getaccount_isforce().equals("0")) {
				
				feedbackButton2.setVisibility(View.VISIBLE);
				
			}else{
				
				feedbackButton2.setVisibility(View.VISIBLE);
			}

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bar_right:

			// An isforce value of "0" gets the contact menu and any other value gets the send
			// menu; with a null model the tap does nothing.
			if  (accountModel != null) {
				if (accountModel.getaccount_isforce().equals("0")) {
					popMenuView.showContactMenu(v);
				}else {
					popMenuView.showSendMenu(v);
				}
			}
			break;

		case R.id.telephone_layout:
			// Like bar_right, a missing model makes this tap do nothing.
			if (accountModel != null) {
				PhoneUtil.call(this, accountModel.getaccount_contact());
			}
			break;

		case R.id.me_about_oaconnect_feedback_button2:

			// 发送消息
			Intent in = new Intent(mContext, PublicChatActivity.class);
			// Hands the account id and list position to the chat screen, and finish removes this
			// screen from the back stack.
			in.putExtra("accountId", accountId);
			in.putExtra("account_position", position);
			startActivity(in);
			finish();
			break;

		// Same confirm-then-unfollow flow as the pop menu's cancel command, with the account name
		// taken from nameView for the dialog text.
		case R.id.me_about_oaconnect_feedback_button3:
			// 取消关注
			DialogHelper
					.showConfirmDialog(
							mContext,
							String.format(
									getString(R.string.dialog_cancel_public),
									nameView.getText().toString()),
							R.string.confirm, R.string.cancel,
							new MaterialDialog.SingleButtonCallback() {

								@Override
								public void onClick(
										@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {
									unfollowAccount();

								}
							});
			break;

		default:
			break;
		}

	}

	// 取消关注
	private void unfollowAccount() {
		// Without an account id no request is sent and the screen stays open.
		if (!TextUtils.isEmpty(accountId)) {
			JsonObject attrsObj = new JsonObject();
			attrsObj.addProperty("accountId", accountId);

			// The leading 1 is the result code that networkCallBack handles in case 1.
			httpPost(
					1,
					getString(R.string.progress_shanchu),
					JsonCodec.buildRequest(
							"007004",
							1, attrsObj,
							null));
		}

	}

	@Override
	protected void networkCallBack(ResponseMessage message) {

		// Only result code 1, the unfollow request, is handled; any other code is ignored.
		switch (message.resultCode) {
		case 1:
			// A response code of 0 means success; any other code shows the server's message and
			// leaves the screen open.
			if (message.response.code == 0) {
				// 删除账号

				if (accountModel == null || accountModel.getAccount_isService() == 0) {
					accountManager.deleteByAccountId(accountId);
					listManager.deleteByName("PublicAccountList" + accountId);
				} else if (accountModel.getAccount_isService() == 1) {
					PublicAccountChatMessageManager.getInstance()
							.deleteByAccountId(accountId);
					ChatMessageListManager.getInstance().deleteByPublicId(accountId);
					accountModel.setaccount_state(2);
					accountManager.updateAccount(accountModel);
				}

				// 刷新广播
				Intent action = new Intent("com.nxin.tlw.cancel_account");
				// The broadcast carries accountId only for a deleted ordinary account; position is
				// always sent.
				if (accountModel == null || accountModel.getAccount_isService() == 0) {
					action.putExtra("accountId", accountId);
				}
				action.putExtra("account_position", position);
				sendBroadcast(action);

				// The same change is also posted on EventBus with the id, the current time, 3 and
				// the list position.
				EventBus.getDefault().post(
						new PublicAccountEvent(accountId, "", new Date(),
								3,
								position));

				EventIMManager.sendDeleteListEvent();

				EventPoster.postChatRead();

				ToastUtil.showLong("取消关注成功");

				finish();
			} else {
				ToastUtil.show(message.response.msg);
			}
			break;
		}

	}
	
	/**
	 * Glide target for the shortcut flow: the loaded avatar bitmap goes straight to
	 * createDesktopShortcut.
	 */
	SimpleTarget avatarTarget = new SimpleTarget<Bitmap>() {
		@Override
		public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
			createDesktopShortcut(resource);
		}
		
	};
	
	/**
	 * Handles the rows built in addMenuItems.
	 */
	View.OnClickListener commandListener = new View.OnClickListener() {


		@Override
		public void onClick(View v) {

			if (accountModel == null) {
				ToastUtil.show("无法获取公共账号信息");
				return;
			}

			// The tag is parsed as an int and matched against string resource ids, so each row's
			// tag must hold the resource id it was built with; a missing or non-numeric tag
			// throws.
			switch (Integer.parseInt(v.getTag().toString())) {
			case R.string.look_history:
				// History opens the account's message URL in the web view with from set to 4, the
				// attach menu and the account id, the same extras used by url commands in
				// PopMenuCommandHandler.
				Intent intent2 = new Intent(mContext, WebViewActivity.class);
				intent2.putExtra("url",
						accountModel.getaccount_messageUrl());
				intent2.putExtra("from",
						4);
				intent2.putExtra("i9", accountModel.getaccount_attachMenu());
				intent2.putExtra("accountId", accountId);
				startActivity(intent2);
				break;
			case R.string.me_about_feedback:
				// Feedback opens the advice URL with from set to 1 and no account extras.
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url",
						accountModel.getaccount_adviseUrl());
				intent.putExtra("from",
						1);
				startActivity(intent);

				break;

			default:
				break;
			}
		}

	};
}
