/*
 * Shows the add-friend menu and sends each entry to its screen: server user search, phone
 * contacts, the QR scanner once camera and storage permission are granted, the user's own QR code
 * dialog, and shake. Shake and sharing to a circle first check the logged-in profile for an
 * existing avatar file, a nickname other than the phone number, and an area. If any check fails, a
 * confirm dialog offers the profile-completion screen. From the QR dialog the code is rendered
 * with a slogan to a JPEG. The JPEG is then either shared to a circle, or uploaded with a fetched
 * token and forwarded to a chat or saved as a collection. qrcodeCollectModel is filled by
 * collectQRCode and consumed by networkCallBack once the server confirms.
 */
package com.dorravex.OAConnect.UI.contacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.logic.VideoUploader;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.SharePublicAccountModel;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.OCR.activity.CaptureActivity;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;
import com.dorravex.OAConnect.UI.ShakeActivity;
import com.dorravex.OAConnect.UI.circle.ChooseCircleActivity;
import com.dorravex.OAConnect.UI.me.UserPerfectInfoActivity;
import com.dorravex.OAConnect.Util.BitmapFileUtil;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.NetworkCallBack;
import com.dorravex.OAConnect.net.RequestHelper;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.dialog.BaseDialog;
import com.dorravex.OAConnect.view.dialog.ButtonDialog;
import com.dorravex.OAConnect.view.dialog.QRCodeDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索主界面
 *
 */
public class Contacts_SearchMainActivity extends BaseNetWorkActivity implements
		View.OnClickListener {
	RelativeLayout bar_serach_Layout;
	RelativeLayout menu_phone_contacts;
	RelativeLayout menu_scan_qr_code;
	RelativeLayout menu_qr_code;
	RelativeLayout menu_shake;

	private QRCodeDialog dialog_qrcode;
	/**
	 * Pending collection entry, set just before the collect request is posted and cleared after
	 * the server accepts it; null means nothing is waiting.
	 */
	private CollectionModel qrcodeCollectModel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_search_main);
		initTitleBar(getString(R.string.add_fri), null);
		findViewID();
		setOnclick();
	}

	private void findViewID() {
		bar_serach_Layout = (RelativeLayout) findViewById(R.id.bar_serach_Layout);
		menu_phone_contacts = (RelativeLayout) findViewById(R.id.menu_phone_contacts);
		menu_scan_qr_code = (RelativeLayout) findViewById(R.id.menu_scan_qr_code);
		menu_qr_code = (RelativeLayout) findViewById(R.id.menu_qr_code);
		menu_shake = (RelativeLayout) findViewById(R.id.menu_shake);
	}

	private void setOnclick() {
		bar_serach_Layout.setOnClickListener(this);
		menu_phone_contacts.setOnClickListener(this);
		menu_scan_qr_code.setOnClickListener(this);
		menu_qr_code.setOnClickListener(this);
		menu_shake.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_serach_Layout:
			Intent intent_sarch = new Intent(Contacts_SearchMainActivity.this,
					Contacts_SearchServerUser.class);
			startActivity(intent_sarch);
			break;
		case R.id.menu_phone_contacts:
			Intent intent_phone = new Intent(Contacts_SearchMainActivity.this,
					PhoneContactsActivity.class);
			startActivity(intent_phone);
			break;
		case R.id.menu_scan_qr_code:
			// The scanner opens only from onGranted; a refusal just shows a toast.
			PermissionHelper.requestCameraAndStorageWithRx(Contacts_SearchMainActivity.this, new PermissionCallback() {
				@Override
				public void onGranted() {
					Intent intent_qr = new Intent(Contacts_SearchMainActivity.this, CaptureActivity.class);
					startActivity(intent_qr);
				}

				@Override
				public void onDenied(String permission) {
					ToastUtil.showText(getString(R.string.Permissons_Not_Camra));
				}
			});
			break;
		case R.id.menu_qr_code:
			// Recreated on each tap; the share listener below reads this field's content view, so
			// the field must point at the dialog that is showing.
			dialog_qrcode = new QRCodeDialog(mContext, false, "");
			dialog_qrcode.setOnShareClickListener(new BaseDialog.OnTagSelectedListener() {
				@Override
				public void onclicked(String share) {
					ButtonDialog buttonDialog = new ButtonDialog(mContext, 9,"", false,false, new ButtonDialog.ButtonDialogListener() {
						@Override
						public void onButtonClick(int type, int id) {
							// Only type 2 is handled; other button types do nothing. id picks the
							// target: 0 shares to a circle, 1 uploads and forwards to a chat (flag
							// "2"), and 2 uploads and saves to collections (flag "1").
							switch (type) {
								case 2:
									/*
									 * 生成二维码大图,在页面上添加slogan，生成图片提交到对话或者分享到空间使用
									 */
									View v = dialog_qrcode.getContentView();
									// The slogan is shown and the share icon hidden only for the
									// snapshot, then both are restored. The image carries the
									// slogan while the live dialog keeps its share button.
									final TextView tv = (TextView) v.findViewById(R.id.qrcode_slogen2);
									ImageView iv_share = (ImageView) v.findViewById(R.id.iv_dialog_share);
									iv_share.setVisibility(View.GONE);
									tv.setText(R.string.text_qrcode_slogen);
									tv.setVisibility(View.VISIBLE);
									Bitmap bitmap = ImagePathUtil.viewToBitmap(v);
									tv.setVisibility(View.GONE);
									iv_share.setVisibility(View.VISIBLE);
									// 生成二维码成图片
									final String fileName = AppConstants.imageDir
											+ "znt_qrcode" +  System.currentTimeMillis() + ".jpg";
									// A failed save is only printed; the chosen action still runs
									// with this path.
									try {
										ImagePathUtil.saveBitmap(bitmap, fileName);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									switch (id) {
										case 0:
											shareQRCodeToCircle(fileName);
											break;
										case 1:
											uploadPic(fileName, "2", bitmap);
											break;
										case 2:
											uploadPic(fileName, "1", bitmap);
											break;

									}
									break;
							}
						}
					});
					buttonDialog.show();
				}
			});
			dialog_qrcode.show();

			break;
		case R.id.menu_shake:

			// All three nested checks must pass to open shake; a failure at any level shows the
			// same confirm dialog leading to UserPerfectInfoActivity. The avatar check passes only
			// when the path is non-empty and the file exists.
			LoginConfig logincofig = LoginConfigManager.loadLoginConfig();
			String userImagePath = logincofig.getUserLogoPath();
			String userNickname = logincofig.getNickname();
			String userCellphoneNum = logincofig.getLoginUserInfo()
					.getmobilePhone();
			String userAreaId = logincofig.getLoginUserInfo().getAreaID();
			String userAreaName = logincofig.getLoginUserInfo()
					.getareaName();
			// 没有头像或头像文件不存在，不符合条件
			if (!TextUtils.isEmpty(userImagePath)
					&& (TextUtils.isEmpty(userImagePath) || FileUtil
							.fileExists(userImagePath))) {
				// 如果昵称为空或者是昵称等于手机号码，不符合条件
				if (!TextUtils.isEmpty(userNickname)
						&& !NicknameValidator.isNicknamePhone(
								userNickname, userCellphoneNum)) {
					// 地区默认为0为空，不符合条件
					if (!"0".equals(userAreaId) && !TextUtils.isEmpty(userAreaName)) {
						Intent intent_shake = new Intent(
								Contacts_SearchMainActivity.this,
								ShakeActivity.class);
						startActivity(intent_shake);
					} else {
						DialogHelper.showConfirmDialog(mContext,
								R.string.user_perfect_info_warning,
								R.string.confirm,
								R.string.cancel,
								new MaterialDialog.SingleButtonCallback() {

									@Override
									public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
										Intent intent = new Intent(
												Contacts_SearchMainActivity.this,
												UserPerfectInfoActivity.class);
										startActivity(intent);
									}
								});
					}
				} else {
					DialogHelper.showConfirmDialog(mContext,
							R.string.user_perfect_info_warning,
							R.string.confirm,
							R.string.cancel,
							new MaterialDialog.SingleButtonCallback() {

								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									Intent intent = new Intent(
											Contacts_SearchMainActivity.this,
											UserPerfectInfoActivity.class);
									startActivity(intent);
								}
							});
				}
			} else {
				DialogHelper.showConfirmDialog(mContext,
						R.string.user_perfect_info_warning,
						R.string.confirm,
						R.string.cancel,
						new MaterialDialog.SingleButtonCallback() {

							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								Intent intent = new Intent(
										Contacts_SearchMainActivity.this,
										UserPerfectInfoActivity.class);
								startActivity(intent);
							}
						});
			}

			break;
		}
	}

	@Override
	protected void networkCallBack(ResponseMessage message) {
		switch (message.resultCode) {
		case 1:
			// Reply to the collect request from collectQRCode. The entry is marked synced and
			// stored locally only after the server accepts it, then cleared so a repeated reply
			// does not insert it twice. On failure the server's message is shown.
			if (message.response.code == 0) {
				if (qrcodeCollectModel != null) {
					qrcodeCollectModel.isSync = 1;
					CollectionManager.getInstance().insert(qrcodeCollectModel);
					ToastUtil.showToast("收藏成功");
					qrcodeCollectModel = null;
				}
			}else{
				ToastUtil.showToast(message.response.msg);
			}
			break;
		}
	}

	/*
	 * 分享二维码
	 */
	private void shareQRCodeToCircle(String fileName) {
		// Same profile checks as the shake entry, but with the sharing warning text. On success
		// the JPEG path goes to ChooseCircleActivity as a share model of type 2, with from set to
		// 2.
		LoginConfig logincofig = LoginConfigManager.loadLoginConfig();
		String userImagePath = logincofig.getUserLogoPath();
		String userNickname = logincofig.getNickname();
		String userCellphoneNum = logincofig.getLoginUserInfo()
				.getmobilePhone();
		String userAreaId = logincofig.getLoginUserInfo().getAreaID();
		String userAreaName = logincofig.getLoginUserInfo()
				.getareaName();
		// 没有头像或头像文件不存在，不符合条件
		if (!TextUtils.isEmpty(userImagePath)
				&& FileUtil
				.fileExists(userImagePath)) {
			// 如果昵称为空或者是昵称等于手机号码，不符合条件
			if (!TextUtils.isEmpty(userNickname)
					&& !NicknameValidator.isNicknamePhone(
					userNickname, userCellphoneNum)) {
				// 地区默认为0为空，不符合条件
				if (!"0".equals(userAreaId) && !TextUtils.isEmpty(userAreaName)) {
					SharePublicAccountModel shareModel = new SharePublicAccountModel();
					shareModel.setShareType(2);
					shareModel.setimgurl(fileName);
					Intent sharIntent = new Intent(mContext, ChooseCircleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("shareModel", shareModel);
					bundle.putInt("from", 2);
					sharIntent.putExtras(bundle);
					mContext.startActivity(sharIntent);
				} else {
					DialogHelper.showConfirmDialog(mContext,
							R.string.user_perfect_info_share_warning,
							R.string.confirm,
							R.string.cancel,
							new MaterialDialog.SingleButtonCallback() {

								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									Intent intent = new Intent(
											mContext,
											UserPerfectInfoActivity.class);
									mContext.startActivity(intent);
								}
							});
				}
			} else {
				DialogHelper.showConfirmDialog(mContext,
						R.string.user_perfect_info_share_warning,
						R.string.confirm,
						R.string.cancel,
						new MaterialDialog.SingleButtonCallback() {

							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								Intent intent = new Intent(
										mContext,
										UserPerfectInfoActivity.class);
								mContext.startActivity(intent);
							}
						});
			}
		} else {
			DialogHelper.showConfirmDialog(mContext,
					R.string.user_perfect_info_share_warning,
					R.string.confirm,
					R.string.cancel,
					new MaterialDialog.SingleButtonCallback() {

						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							Intent intent = new Intent(
									mContext,
									UserPerfectInfoActivity.class);
							mContext.startActivity(intent);
						}
					});
		}
	}

	private void uploadPic(final String imagepath, final String collect, final Bitmap bitmap) {
		// 向oa请求七牛token
		RequestHelper requestHelper = new RequestHelper(mContext, new NetworkCallBack() {
			@Override
			public void networkCallBack(ResponseMessage message) {
				if (message.response.code == 0) {
					// A non-zero code ends the flow with no toast or retry.
					String token = message.response.attrs.get("token").getAsString();
					VideoUploader.create(mContext).uploadFileWithHandler(imagepath, token, null,
							new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject response) {
									if (info.isOK()) {
										// The stored key is appended to the base from
										// ServerConfig.at to form the image URL used for both
										// collecting and forwarding.
										if (response.has("key")) {
											String netUrl = null;
											try {
												netUrl = (String) response.get("key");
												if (!TextUtils.isEmpty(netUrl)) {
													if ("1".equals(collect)) {
														collectQRCode(ServerConfig.at("https://images.example/") + netUrl);
													}else {
														// Forwarding saves the bitmap again through
														// BitmapFileUtil. It passes that file, the image URL
														// and the img message type on to the chat picker.
														String filePath = BitmapFileUtil.saveBitmapToFile(bitmap);
														Intent intent = new Intent(mContext, ShiftSendListActivity_V2.class);
														intent.putExtra("keyShifType", NxinChatMessageTypeEnum.img.toString());
														intent.putExtra("keyShiftContent", ServerConfig.at("https://images.example/") + netUrl);
														intent.putExtra("keyShiftFilePath", filePath);
														startActivity(intent);
													}

												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

									}
								}
							});
				}
			}
		});
		JsonObject attrsObj = new JsonObject();
		attrsObj.addProperty("type", "image");
		// The token is requested for an image upload into this bucket.
		String bucket = "mobile-image";
		attrsObj.addProperty("bucket", bucket);
		requestHelper.sendRequest(10205, getString(R.string.progress_image_upload)+ "uncancel", JsonCodec.buildRequest(
				"025008", 1, attrsObj, null));
	}

	/**
	 * 收藏自己的名片
	 *
	 * @param netUrl 名片地址
	 */
	private void collectQRCode(String netUrl) {
		// Offline, no entry is created and nothing is sent.
		if (NetworkUtil.getInstance().isConnected()) {
			qrcodeCollectModel = new CollectionModel();
			int collectType = 4;
			JsonObject domain = new JsonObject();
			JsonArray array = new JsonArray();
			JsonObject object = new JsonObject();

			// A random UUID with its four hyphens removed, leaving 32 hex characters. The same id
			// goes into the request and the local model, so both refer to one entry.
			final String collectID = UUID.randomUUID().toString().replace("-", "");
			object.addProperty("collectID", collectID);
			qrcodeCollectModel.collectID = collectID;
			object.addProperty("collectType", collectType);
			qrcodeCollectModel.collectType = collectType;
			object.addProperty("originId", LoginConfigManager
					.loadLoginConfig().getJID());
			qrcodeCollectModel.originId = LoginConfigManager.loadLoginConfig().getJID();
			object.addProperty("originName", LoginConfigManager
					.loadLoginConfig().getNickname());
			qrcodeCollectModel.originName = LoginConfigManager.loadLoginConfig().getNickname();
			object.addProperty("originImg", LoginConfigManager
					.loadLoginConfig().getUserLogoPath());
			qrcodeCollectModel.originImg = LoginConfigManager.loadLoginConfig().getUserLogoPath();
			object.addProperty("datetime", System.currentTimeMillis() + "");//收藏时间
			qrcodeCollectModel.datetime = System.currentTimeMillis() + "";
			// The payload nests the image URL as data.data.url with msgType 3. The model stores
			// the serialized data object, e.g. {"msgType":3,"data":{"url":"..."}}.
			JsonObject data = new JsonObject();
			JsonObject msgData = new JsonObject();
			data.addProperty("msgType", 3);
			msgData.addProperty("url", netUrl);
			data.add("data", msgData);
			object.add("data", data);
			qrcodeCollectModel.data = data.toString();
			array.add(object);
			domain.add("collect", array);
			// Posted with request code 1, which networkCallBack handles; the log call builds the
			// same request again only to print it.
			httpPost(1, null, JsonCodec.buildRequest("026001", 2, null, domain));
			LogUtil.log(JsonCodec.buildRequest("026001", 2, null, domain) + "");
		} else {
			ToastUtil.showToast(getResources().getString(R.string.net_error));
		}
	}
}
