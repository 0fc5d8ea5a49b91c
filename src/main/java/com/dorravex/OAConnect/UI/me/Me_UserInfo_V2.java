/*
 * Shows the logged-in user's profile and lets the user change the avatar, nickname, area, sex and
 * business-card fields. onCreate posts a request with result code 5, and networkCallBack writes
 * the parsed user into the stored LoginConfig before refreshUserInfo renders it. The avatar flow
 * runs as camera or album result, then crop, then an upload (code 4), then a save request (code
 * 1), then handleUploadResult. Sex and area edits are saved locally first and then sent with code
 * 2. Most methods reload LoginConfig from LoginConfigManager into the shared loginConfig field
 * rather than trusting an older copy.
 */
package com.dorravex.OAConnect.UI.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.UserInfoAdapter;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.UserScoreConfigManager;
import com.dorravex.OAConnect.Manager.logic.UserInfoParser;
import com.dorravex.OAConnect.Manager.logic.UserLabelManager;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Model.UploadModel;
import com.dorravex.OAConnect.Model.UserInfo;
import com.dorravex.OAConnect.Model.eventbus.domain.SimpleMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkUploadActivity;
import com.dorravex.OAConnect.UI.ChoiceDialogHelper;
import com.dorravex.OAConnect.UI.Control.ScrollView_ListView;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.area.AreaChoiceProvinceActivity;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
import com.dorravex.OAConnect.UI.me.accountmanger.SendPhoneActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageCropper;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.cache.BroadcastManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Me_UserInfo_V2 extends BaseNetWorkUploadActivity implements
	View.OnClickListener {

	private RelativeLayout	iconLayout;
	private ImageView		iconImage;
	private RelativeLayout	nicknameLayout;
	private TextView		nicknameText;			// 昵称（自定义姓名）
	private TextView		loginNameText;			// 登录名
	private RelativeLayout	addressLayout;
	private TextView		addressText;
	private RelativeLayout	sexLayout;
	private TextView		sexText;
	private RelativeLayout	authenticationLayout;
	private TextView		authenticationText;
	private ImageView		authenticationArrow;
	private RelativeLayout	scoreLayout;
	private TextView		scoreText;
	private ImageView		cardStateImage;
	private ScrollView_ListView cardInfoList;

	/**
	 * Replaced by a fresh load from LoginConfigManager in onClick, refreshUserInfo and other
	 * handlers, so helpers that use it read the last saved state.
	 */
	private LoginConfig loginConfig;
	/**
	 * Filled in networkCallBack case 4 and read again in case 1 once the server confirms the icon
	 * save, so it links the two requests.
	 */
	private UploadModel uploadModel;
	/**
	 * Rebuilt by every fillInfoList call; its order matches the list rows, so the item click
	 * listener can index it by position.
	 */
	private ArrayList<HashMap<String, String>> infoItems;

	/**
	 * Request code for Me_UserInfo_Editor; when that screen returns with a non-OK result, the card
	 * list is rebuilt.
	 */
	private int requestCodeBase = 300;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_userinfo);
		initTitleBar(getString(R.string.me_personal), null);
		initViews();
		bindListeners();
		loadUserInfo();
		// Paired with unregister in onDestroy; it lets this screen react to the type-2 events it
		// posts itself.
		EventBus.getDefault().register(this);
	}

	private void initViews() {
		iconLayout = (RelativeLayout) findViewById(R.id.me_user_icon_layout);
		iconImage = (ImageView) findViewById(R.id.me_user_icon);
		nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
		nicknameText = (TextView) findViewById(R.id.me_user_nickname);
		loginNameText = (TextView) findViewById(R.id.me_user_loginname);
		addressLayout = (RelativeLayout) findViewById(R.id.me_addre_layout);
		addressText = (TextView) findViewById(R.id.me_user_address);
		sexLayout = (RelativeLayout) findViewById(R.id.me_sex_layout);
		sexText = (TextView) findViewById(R.id.me_user_sex);
		authenticationLayout = (RelativeLayout) findViewById(R.id.me_rz_layout);
		authenticationText = (TextView) findViewById(R.id.me_rz_name);
		authenticationArrow = (ImageView) findViewById(R.id.iv_me_rz_arrow);
		scoreLayout = (RelativeLayout) findViewById(R.id.me_score_layout);
		scoreText = (TextView) findViewById(R.id.me_user_score);
		cardStateImage = (ImageView) findViewById(R.id.user_card_state_img);
		cardInfoList = (ScrollView_ListView) findViewById(R.id.me_user_card_info_list);
	}

	private void bindListeners() {
		iconLayout.setOnClickListener(this);
		iconImage.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		addressText.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		sexText.setOnClickListener(this);
		authenticationLayout.setOnClickListener(this);
		scoreLayout.setOnClickListener(this);
		cardInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into infoItems, because the adapter was built from
				// the same list.
				HashMap<String,String> map = infoItems.get(position);
				Intent intent = new Intent(getApplicationContext(), Me_UserInfo_Editor.class);
				intent.putExtra("type", map.get("type"));
				intent.putExtra("value", map.get("value"));
				UserInfo userinfo = loginConfig.getLoginUserInfo();
				// A user of type "1" may open the editor only for the email row; other users may
				// edit every row except the phone row, which has its own path through the
				// adapter's click listener.
				if (userinfo.getuserType().equals("1"))
				{
					if (map.get("type").equals("邮箱")) {
						startActivityForResult(intent, requestCodeBase);
					}
				}
				else
				{
					if (!(map.get("type").equals("手机"))) {
						startActivityForResult(intent, requestCodeBase);
					}						
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Reloaded on every click, so editNickname and chooseGender pass the values saved most
		// recently.
		loginConfig = LoginConfigManager.loadLoginConfig();
		switch (v.getId()) {
		case R.id.me_user_icon_layout:
			// The photo chooser appears only after camera and storage permission is granted; on
			// denial only an error toast is shown.
			PermissionHelper.requestCameraAndStorageWithRx(this, new PermissionCallback() {
				@Override
				public void onGranted() {
					ChoiceDialogHelper photoChooser = new ChoiceDialogHelper(mContext);
					photoChooser.showCameraOptions();
				}
				@Override
				public void onDenied(String permission) {
					ToastUtil.showErrorToast(getString(R.string.Permissons_Not_Camra));
				}
			});
			break;
		// Tapping the picture itself opens the large view, while tapping the surrounding row opens
		// the chooser.
		case R.id.me_user_icon:
			showIconLarge();
			break;
		case R.id.nickname_layout:
			editNickname();
			break;
		case R.id.me_addre_layout:
			chooseArea();
			break;
		case R.id.me_user_address:
			chooseArea();
			break;
		case R.id.me_sex_layout:
			chooseGender();
			break;
		case R.id.me_user_sex:
			chooseGender();
			break;
		case R.id.me_rz_layout: {
			// The authentication page opens in the in-app web view, with the extra from=1.
			Intent intent = new Intent(this, WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", ServerConfig.authenticationUrl);
			bundle.putInt("from", 1);
			intent.putExtras(bundle);
			this.startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		String nCode = "002009";

		// Result code 5 routes the reply to the profile branch of networkCallBack; the empty
		// string is the progress text.
		httpPost(5, "", JsonCodec.buildRequest(nCode, 4, null, null));
	}

	/**
	 * 保存上传图像成功的结果到服务器
	 */
	private void saveUploadedIcon(UploadModel uploaded) {
		// Sends the uploaded small icon and full file path as headIcon and mainUrl; the reply
		// arrives as result code 1.
		String nCode = "002010";

		JsonObject jsonAttrs = new JsonObject();
		jsonAttrs.addProperty("headIcon", uploaded.getSmallIcon());
		jsonAttrs.addProperty("mainUrl", uploaded.getFilepath());

		httpPost(1, getString(R.string.progress_image_upload),
				JsonCodec.buildRequest(nCode, 1, jsonAttrs, null));
	}

	/**
	 * 上传图片
	 */
	private void uploadImage(String path) {
		// Result code 4 makes networkCallBack read the upload reply and chain saveUploadedIcon.
		upload(4, null, new File(path), null, null);
	}

	/**
	 * Sends one profile field through request "002012"; both callers here pass code 2, which shows
	 * a success toast and posts a type-2 event.
	 */
	private void saveUserField(String key, String value, int code) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty(key, value);

		httpPost(code, "", JsonCodec.buildRequest("002012", 1, jsonObject, null));
	}

	@Override
	protected void networkCallBack(ResponseMessage message) {
		// Each case matches the result code given to httpPost or upload by the methods above.
		switch (message.resultCode) {
		case 1: // 保存头像
			if (message.response.code == 0) {
				// Uses the model stored in case 4, because this reply only confirms the save.
				handleUploadResult(uploadModel);
			} else {
				ToastUtil.showErrorToast("上传失败");
			}
			break;
		case 2:
			if (message.response.code == 0) {
				ToastUtil.showToast("保存成功");
				EventBus.getDefault().post(new SimpleMsgEvent("", "", new Date(), 2));
			}
			break;
		case 3:
			if (message.response.code == 0) {
				JsonObject jsonAttrs = message.response.attrs;

				UserInfo userInfo = loginConfig.getLoginUserInfo();
				// The field is written and persisted only when the reply contains the twoDimension
				// key.
				if (jsonAttrs.has("twoDimension")) {
					String twoDimension = jsonAttrs.get("twoDimension").getAsString();
					userInfo.setWebLoginUserOCR(twoDimension);
					LoginConfigManager.saveLoginConfig(loginConfig);
				}
			}
			break;
		case 4:
			if (message.response.code == 0) {
				JsonObject jsonAttrs = message.response.attrs;

				// Builds the upload result from the filepath, smallIcon and uploadType attributes,
				// then starts the second request to store it on the profile.
				uploadModel = new UploadModel();
				uploadModel.setFilepath(jsonAttrs.get("filepath")
						.getAsString());
				uploadModel
				.setSmallIcon(jsonAttrs.get("smallIcon").getAsString());
				uploadModel.setUploadType(jsonAttrs.get("uploadType")
						.getAsString());

				// 保存用户上传头像
				saveUploadedIcon(uploadModel);

			} else {
				ToastUtil.showToast("上传失败");
			}
			break;
		case 5:

			if (message.response.code == 0) {
				JsonObject domains = message.response.domains;
				JsonObject userInfoJson = domains.getAsJsonObject("userInfo")
						.getAsJsonObject();

				// 更新登录用户信息到本地
				UserInfo loginUser = UserInfoParser.create(mContext).parseUserInfo(userInfoJson);
				// Reloads before overwriting, so stored settings outside the user fields copied
				// below are kept.
				loginConfig = LoginConfigManager.loadLoginConfig();
				loginConfig.setLoginUserInfo(loginUser);
				loginConfig.setUserName(loginUser.getLoginName());
				loginConfig.setNickname(loginUser.getNickname());
				loginConfig.setUserLogoPath(loginUser.getheadIcon());
				if (domains.has("labelBusiness")) {
					UserLabelManager.getInstance().setLabelBusiness(domains.get("labelBusiness").getAsString());
				}
				LoginConfigManager.saveLoginConfig(loginConfig);
			}
			// Runs even when the request fails, so the screen still shows whatever profile was
			// saved before.
			refreshUserInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo() {
		// Each field below is replaced only when it has a value; otherwise the text from the
		// layout stays.
		loginConfig = LoginConfigManager.loadLoginConfig();
		// 显示头像图片
		String userImagePath = loginConfig.getUserLogoPath();
		// The avatar is drawn only when the stored path names an existing file, sized to 67dp
		// square.
		if (!TextUtils.isEmpty(userImagePath) && FileUtil.fileExists(userImagePath)) {
			ImageLoader.showPhoto(userImagePath, R.drawable.contacts_user_default,
					CommonUtils.dpToPx(this, 67.0F), CommonUtils.dpToPx(this, 67.0F), iconImage);
		}
		// 显示昵称
		if (!TextUtils.isEmpty(loginConfig.getNickname())) {
			nicknameText.setText(loginConfig.getNickname());
		}
		// 登录名显示
		if (!TextUtils.isEmpty(loginConfig.getUserName())) {
			loginNameText.setText(loginConfig.getUserName());
		}
		UserInfo userInfo = loginConfig.getLoginUserInfo();
		// 地区显示
		if (!"0".equals(userInfo.getAreaID()) && !TextUtils.isEmpty(userInfo.getareaName())) {
			addressText.setText(userInfo.getareaName());
		}
		// 认证信息
		if (!TextUtils.isEmpty(userInfo.getAuthentication())) {
			authenticationArrow.setVisibility(View.GONE);
			// Splits on single spaces and shows at most the first two parts, for example "A B C"
			// becomes "A", the separator string, then "B". The arrow is hidden once any
			// authentication text exists.
			String[] authentication = userInfo.getAuthentication().split(" ");
			if (authentication.length == 1) {
				authenticationText.setText(authentication[0]);
			} else if (authentication.length >= 2) {
				authenticationText.setText(authentication[0] + mContext.getString(R.string.separator) + authentication[1]);
			}
		} else {
			authenticationArrow.setVisibility(View.VISIBLE);
		}
		// 性别显示
		showSex(userInfo.getSex());
		// 名片显示
		showCardState(userInfo.getisPublic());
		// 名片信息显示
		fillInfoList();
		// 显示积分
		showScore();
	}

	/**
	 * 显示性别
	 * 
	 * @param sex
	 *            1为男，其他为女
	 */
	private void showSex(String sex) {
		// Null or empty clears the text; "1" shows 男, and any other value, such as "2", shows 女.
		if (sex != null && !sex.equals("")) {
			if (sex.equals("1"))
			{
				sexText.setText("男");
			} else {
				sexText.setText("女");
			}
		} else {
			sexText.setText("");
		}
	}

	/**
	 * 显示名片隐藏状态
	 * 
	 * @param isPublic
	 *            是否公开，0不公开，其他公开
	 */
	private void showCardState(String isPublic) {
		// With null the card-state image is left as it is.
		if (isPublic != null) {
			if (isPublic.equals("0")) {
				cardStateImage.setImageResource(R.drawable.cards_close);
			} else {
				cardStateImage.setImageResource(R.drawable.cards_open);
			}
		}
	}

	/**
	 * 填充名片信息列表
	 */
	private void fillInfoList() {
		// Reads straight from LoginConfigManager rather than the loginConfig field, so it sees the
		// latest saved profile.
		UserInfo userInfo = LoginConfigManager.loadLoginConfig().getLoginUserInfo();
		infoItems = new ArrayList<HashMap<String, String>>();

		HashMap<String,String> nameItem = new HashMap<String,String>();
		// The "type" labels 邮箱 and 手机 must stay equal to the strings checked in the item click
		// listener.
		nameItem.put("type", "姓名");
		nameItem.put("value", userInfo.getrealName());
		infoItems.add(nameItem);

		HashMap<String,String> companyItem = new HashMap<String,String>();
		companyItem.put("type", "公司");
		companyItem.put("value", userInfo.getenterpriseName());
		infoItems.add(companyItem);

		HashMap<String,String> departmentItem = new HashMap<String,String>();
		departmentItem.put("type", "部门");
		departmentItem.put("value", userInfo.getdepartmentName());
		infoItems.add(departmentItem);

		HashMap<String,String> positionItem = new HashMap<String,String>();
		positionItem.put("type", "岗位");
		positionItem.put("value", userInfo.getpostionName());
		infoItems.add(positionItem);

		HashMap<String,String> phoneItem = new HashMap<String,String>();
		phoneItem.put("type", "手机");
		phoneItem.put("value", userInfo.getmobilePhone());
		infoItems.add(phoneItem);

		HashMap<String,String> emailItem = new HashMap<String,String>();
		emailItem.put("type", "邮箱");
		emailItem.put("value", userInfo.getemail());
		infoItems.add(emailItem);

		// isAuthorized has to be a numeric string, because it is parsed with Integer.parseInt.
		UserInfoAdapter adapter = new UserInfoAdapter(getApplicationContext(), infoItems, true, userInfo.getuserType(), Integer.parseInt(userInfo.getisAuthorized()));
		cardInfoList.setAdapter(adapter);
		// The adapter fires this listener for its own button; it opens SendPhoneActivity with i2
		// set to 200.
		adapter.setClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent in = new Intent(Me_UserInfo_V2.this,SendPhoneActivity.class);
				in.putExtra("i2", 200);
				startActivity(in);
			}
		});
	}

	/**
	 * 加载积分数据
	 */
	private void showScore() {
		// Any failure while reading the score is caught and printed, and the score text stays as
		// it was.
		try {
			System_Config_Model scoreModel = new UserScoreConfigManager(mContext).getUserScore();
			if (scoreModel != null) {
				// A value such as 120 is shown as "120分", and the tap handler is attached only
				// when a score exists.
				scoreText.setText(scoreModel.getSystem_Value() + "分");
				scoreText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onScoreClick();
					}
				});
			}
		} catch (Exception ext) {
			ext.printStackTrace();
		}
	}

	private void handleUploadResult(UploadModel uploaded) {
		// The upload counts only when it has a file path and its type is "image"; anything else
		// shows the failure toast.
		if (uploaded != null && uploaded.getFilepath() != null
				&& uploaded.getUploadType().equals("image")) {
			loginConfig = LoginConfigManager.loadLoginConfig();
			loginConfig.getLoginUserInfo().setheadIcon(uploaded.getSmallIcon());
			loginConfig.getLoginUserInfo().setmainUrl(uploaded.getFilepath());
			// The local logo path is set to the full file path, while headIcon keeps the small
			// icon.
			loginConfig.setUserLogoPath(uploaded.getFilepath());
			LoginConfigManager.saveLoginConfig(loginConfig);
			loginConfig = LoginConfigManager.loadLoginConfig();

			// Sends the user-info broadcast and updates this user's avatar in group member data,
			// keyed by the JID.
			BroadcastManager.sendUserInfoBroadcast(this);
			GroupMemberManager.getInstance().updateHeadIco(loginConfig.getJID(), uploaded.getFilepath());

			ToastUtil.showErrorToast("上传成功");

			if (loginConfig.getUserLogoPath() != null && !loginConfig.getUserLogoPath().equals("")) {
				ImageLoader.showPhoto(loginConfig.getUserLogoPath(), R.drawable.contacts_user_default,
						CommonUtils.dpToPx(this, 67.0F), CommonUtils.dpToPx(this, 67.0F), iconImage);
			}
			// This type-2 event also reaches this activity's own onEventMainThread.
			EventBus.getDefault().post(new SimpleMsgEvent("", "", new Date(), 2));
		} else {
			ToastUtil.showErrorToast("上传失败");
		}
	}

	/**
	 * 显示头像大图
	 */
	private void showIconLarge() {
		String strImageUri = "";
		loginConfig = LoginConfigManager.loadLoginConfig();
		// Prefers mainUrl and falls back to headIcon; when both are empty a toast names the user
		// instead.
		if (!loginConfig.getLoginUserInfo().getmainUrl().equals("")) { // 优先显示大图
			strImageUri = loginConfig.getLoginUserInfo().getmainUrl();
		} else if (!loginConfig.getLoginUserInfo().getheadIcon().equals("")) {
			strImageUri = loginConfig.getLoginUserInfo().getheadIcon();
		}

		LogUtil.logInfo(strImageUri);

		if (StringUtils.isNotNull(strImageUri)) {
			Intent intent = new Intent(mContext, ImageShowBigActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("imageUri", strImageUri);
			bundle.putString("type", "me");
			intent.putExtras(bundle);

			mContext.startActivity(intent);
		} else {// 没有上传过头像
			ToastUtil.showErrorToast(loginConfig.getNickname() + "没有上传头像");
		}
	}

	private void editNickname() {
		Intent intent = new Intent(getApplicationContext(), Me_EditNickName.class);
		intent.putExtra("nickname", loginConfig.getNickname());
		// Request code 10103 is handled in the non-OK branch of onActivityResult.
		startActivityForResult(intent, 10103);
	}

	private void chooseArea() {
		Intent intent = new Intent(getApplicationContext(), AreaChoiceProvinceActivity.class);
		intent.putExtra("source", "Me_UserInfo_V2");
		// Asks for a three-level area choice and tags the caller with the source extra; the result
		// returns as 10101.
		intent.putExtra("level", 3);
		startActivityForResult(intent, 10101);
	}

	private void chooseGender() {
		Intent intent = new Intent(getApplicationContext(), GenderActivity.class);
		intent.putExtra("sex", loginConfig.getLoginUserInfo().getSex());
		// The current sex is passed in, and the choice returns as 10102.
		startActivityForResult(intent, 10102);
	}

	/**
	 * 积分点击处理
	 */
	private void onScoreClick() {
		System_Config_Model scoreConfig = new UserScoreConfigManager(mContext).getUserScore();
		if (scoreConfig != null) {
			scoreConfig.getSystem_Enable();
		}
	}

	/**
	 * 刷新用户名片信息列表
	 */
	public void refreshInfoList() {
		// Public wrapper so code outside this class can rebuild the card list.
		fillInfoList();
	}

	/**
	 * EventBus 回调方法
	 */
	public void onEventMainThread(SimpleMsgEvent event) {
		// Only type-2 events are handled; the nickname text is re-read from the stored config.
		if (event.type == 2) { // 昵称更新
			loginConfig = LoginConfigManager.loadLoginConfig();
			nicknameText.setText(loginConfig.getNickname());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every RESULT_OK reply goes to handleImageResult, so the area, sex, nickname and editor
		// codes are handled only when the child screen returns a result code other than RESULT_OK.
		if (resultCode == RESULT_OK) {// 成功选择或拍照获取照片
			handleImageResult(requestCode, data);
		} else {
			if (requestCode == requestCodeBase) { // 个人信息编辑页面
				// 更新名片列表显示
				fillInfoList();
			} else {
				switch (requestCode) {
				// 修改区域
				case 10101:
					handleAreaResult(data);
					break;
				// 修改性别
				case 10102:
					handleSexResult(data);
					break;
				// 昵称
				case 10103:
					// Only a non-empty nickname is applied; it is saved locally, broadcast with
					// updateNicknameAction, and posted as a type-2 event.
					if (data != null && data.getStringExtra("nickname") != null && !data.getStringExtra("nickname").equals("")) {
						nicknameText.setText(data.getStringExtra("nickname"));
						loginConfig = LoginConfigManager.loadLoginConfig();
						loginConfig.setNickname(data.getStringExtra("nickname"));
						LoginConfigManager.saveLoginConfig(loginConfig);

						Intent in = new Intent(AppConstants.updateNicknameAction);
						sendBroadcast(in);
						EventBus.getDefault().post(new SimpleMsgEvent("", "", new Date(), 2));
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 头像处理
	 */
	private void handleImageResult(int requestCode, Intent data) {
		switch (requestCode) {
		// 拍照返回
		case 20101: {
			// 调用系统裁切图片
			File temp = new File(AppConstants.cachedValueCs);
			ImageCropper.startCrop(this, Uri.fromFile(temp));
		}
		break;
		// 选择相册返回
		case 20102:
			// The album reply carries the picked image's Uri in its data.
			ImageCropper.startCrop(this, data.getData());
			break;
		// 得到图片后开始上传
		case 20103:
			// The cropped image is read from tempDir plus crop_image.jpg, and it is uploaded only
			// when that file exists and is not empty.
			File file = new File(AppConstants.tempDir + "crop_image.jpg");
			if (file.exists() && file.length() > 0) {
				uploadImage(file.getAbsolutePath());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 处理性别选择结果
	 */
	private void handleSexResult(Intent data) {
		// The chosen value comes from the extra named "Sex".
		if (data != null
				&& data.getStringExtra("Sex") != null) {
			String sex = data.getStringExtra("Sex");
			showSex(sex);
			// Uses the loginConfig loaded when the sex row was tapped. The new value is shown,
			// saved locally, then sent to the server.
			UserInfo userinfo = loginConfig.getLoginUserInfo();
			userinfo.setSex(sex);
			loginConfig.setLoginUserInfo(userinfo);
			LoginConfigManager.saveLoginConfig(loginConfig);
			saveUserField("sex", sex, 2);
		}
	}

	/**
	 * 处理区域选择结果
	 */
	private void handleAreaResult(Intent data) {
		if (data != null && data.getStringExtra("areaID") != null
				&& !data.getStringExtra("areaID").equals("")) {
			// The empty-string prefix turns the ID into a String; a null or empty ID skips the
			// update.
			String areaID = "" + data.getStringExtra("areaID");
			String areaName = data.getStringExtra("areaFullName");
			addressText.setText(areaName);
			// 需要保留修改后的区域ID
			if (loginConfig == null) {
				loginConfig = LoginConfigManager.loadLoginConfig();
			}
			UserInfo userinfo = loginConfig.getLoginUserInfo();
			userinfo.setAreaID(areaID);
			userinfo.setareaName(areaName);
			loginConfig.setLoginUserInfo(userinfo);
			LoginConfigManager.saveLoginConfig(loginConfig);

			// The server key is "areaId", not the local field name.
			saveUserField("areaId", areaID, 2);
		}
	}

	@Override
	public void onDestroy() {
		// Unregistered before the superclass teardown, so no further events reach this screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
}
