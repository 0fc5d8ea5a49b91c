/*
 * Shows a list dialog of image actions (share, save, favorite, delete and, when a QR code is
 * found, QR recognition), where the items depend on the hosting screen and on the "type" source
 * read from the Bundle. show() copies the Bundle values into this singleton's fields, and the menu
 * callbacks read those fields later. After the dialog opens, the image is loaded as a bitmap in
 * the background and decoded for a QR code; if text comes back, the dialog's items are swapped for
 * an array that includes the QR entry, and the text is kept in qrCodeText for handleQrCode. The
 * share report, the two favorite paths and the QR lookup each create a RequestHelper and pass 1 to
 * 4 as sendRequest's first argument; networkCallBack switches on resultCode cases 1 to 4 in the
 * same order. One instance holds all of this state, so a second show call replaces the context,
 * URL and model that pending callbacks will use.
 */
package com.dorravex.OAConnect.Util.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorravex.OAConnect.Adapter.AdapterPopMenuDialogUtil;
import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Data.OrcUrlInterfaceEnum;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.SharePublicAccountModel;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatRoomMsgEvent;
import com.dorravex.OAConnect.OCR.BitmapQrDecoder;
import com.dorravex.OAConnect.OCR.OcrManager;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;
import com.dorravex.OAConnect.UI.circle.ChooseCircleActivity;
import com.dorravex.OAConnect.UI.group.GroupApplyJoinActivity;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
import com.dorravex.OAConnect.UI.me.UserPerfectInfoActivity;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.UiUtils;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.NetworkCallBack;
import com.dorravex.OAConnect.net.RequestHelper;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.thirdparty.glide.ValueCallback2;
import com.dorravex.OAConnect.view.dialog.ButtonDialog;
import com.dorravex.OAConnect.webbrower.ShareManager;
import com.dorravex.OAConnect.webbrower.webInterface.ShareInterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.UUID;

/**
 * Description: 图片分享处理类(功能：保存、分享、收藏、删除 | 根据条件有：识别二维码)
 *
 */

public class ImageShareHandler implements NetworkCallBack {


	/**
	 * Double-checked locking; volatile keeps another thread from seeing a half-built instance. All
	 * state below is per call, so one show overwrites the previous one's fields.
	 */
	private volatile static ImageShareHandler instance = null;
	/**
	 * Returns the single shared handler; the Context is not held here but supplied on each show
	 * call.
	 */
	public static ImageShareHandler getInstance() {
		if (instance == null) {
			synchronized (ImageShareHandler.class) {
				if (instance == null) {
					instance = new ImageShareHandler();
				}
			}
		}

		return instance;
	}


	//上下文
	private Context context;
	//图片地址
	private String imageUrl;
	//图片识别内容
	private String qrCodeText;
	//收藏bundle
	private String sourceType, fromJid, roomId, archiveId,userName,userIcon;
	//删除bundle
	private AdapterPopMenuDialogUtil popMenuUtil;
	/**
	 * Chat type, message, list and position are passed unchanged to the delete confirmation, and
	 * are only filled when the source is single, group or public.
	 */
	private BaseChatEnumType chatType;
	private BaseChatMessage chatMessage;
	private List<BaseChatMessage> chatMessages;
	private int position;
	//收藏model
	private CollectionModel collectionModel;
	//网络维护
	private RequestHelper networkRequest;

	/**
	 * 初始化操作,圈子，单聊群聊、公共号、H5,收藏，笔记进来的
	 */
	public void show(Context context, Bundle datas) {

		// Kept for every later callback, including the asynchronous bitmap load, the share dialog
		// and the network responses.
		this.context = context;
		// With a null Bundle, no field is updated and the values from the previous show call stay
		// in use.
		if (datas != null) {
			//来源
			sourceType = datas.getString("type");
			//图片地址
			imageUrl = datas.getString("imageUri");
			//从哪进来才需要的初始化值
			fromJid = datas.getString("fromJId");
			roomId = datas.getString("roomId");
			archiveId = datas.getString("ArchiveId");
			userName = datas.getString("UserName");
			userIcon = datas.getString("UserIcon");
			// Chat-only extras are read just for these three sources; for other sources the fields
			// keep whatever a previous show call left, since this is a shared singleton.
			if ("single".equals(sourceType) || "group".equals(sourceType) || "public".equals(sourceType)) {
				// Bundle.getInt returns 0 when the key is absent, so a missing position targets
				// the first message.
				position = datas.getInt("position");
				chatType = (BaseChatEnumType) datas.getSerializable("chatTalkType");
				chatMessage = (BaseChatMessage) datas.getSerializable("chatMsg");
				chatMessages = (List<BaseChatMessage>) datas.getSerializable("chatMsgList");
				popMenuUtil = (AdapterPopMenuDialogUtil) datas.getSerializable("menuDailogDAL");
			}
		}

		// ImageShowBigActivity always gets array a, whatever the source; other screens get c for
		// the chat sources and a for everything else.
		String[] itemArray;
		//不同的场景需要的不同
		if (context instanceof ImageShowBigActivity) {
			itemArray = context.getResources().getStringArray(R.array.image_share_item_names_a);
		} else {
			if ("single".equals(sourceType) || "group".equals(sourceType) || "public".equals(sourceType)) {
				itemArray = context.getResources().getStringArray(R.array.image_share_item_names_c);
			} else {
				itemArray = context.getResources().getStringArray(R.array.image_share_item_names_a);
			}
		}

		// Items 0 and 1 are always share and save. Index 2 is told apart by its label because the
		// QR-bearing arrays shift entries: it runs QR recognition when the label is 识别图中二维码 and
		// delete when it is 删除. Delete also needs a chat source and a non-null popMenuUtil.
		final MaterialDialog imageShareDialog = DialogHelper.showListDialog(context, itemArray, new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
				switch (i) {
					case 0: //分享
						showShareChannels();
						break;
					case 1: //保存
						saveImage();
						break;
					case 2: //识别二维码 || 收藏 || 删除
						if ("识别图中二维码".equals(charSequence)) {
							handleQrCode();
						} else if ("删除".equals(charSequence)
								&& ("single".equals(sourceType) || "group".equals(sourceType) || "public".equals(sourceType))
								&& popMenuUtil != null) {
							popMenuUtil.showDeleteMsgConfirmDialog(chatType, chatMessages, chatMessage, position);
						}
						break;
					case 3: //删除(from chat)
						if ("删除".equals(charSequence)
								&& ("single".equals(sourceType) || "group".equals(sourceType) || "public".equals(sourceType))
								&& popMenuUtil != null) {
							popMenuUtil.showDeleteMsgConfirmDialog(chatType, chatMessages, chatMessage, position);
						}
						break;
					default:
						break;
				}
			}
		});

		String loadImageUrl = imageUrl;
		if (!TextUtils.isEmpty(loadImageUrl)) {
			if (!FileUtil.isHttpUrl(loadImageUrl)) {
				loadImageUrl = "file:///" + loadImageUrl;
			}

			// The callback arrives after the dialog is already showing, so setItems below updates
			// the open list in place.
			ImageLoader.loadBitmap(context, loadImageUrl, new SimpleTarget<Bitmap>() {

				@Override
				public void onResourceReady(Bitmap resource,
						GlideAnimation<? super Bitmap> glideAnimation) {
					// decode is called statically; TextUtils.isEmpty below treats both a null and
					// an empty result as no QR code.
					BitmapQrDecoder.getInstance();
					qrCodeText = BitmapQrDecoder.decode(resource);
					if (!TextUtils.isEmpty(qrCodeText)) {
						String[] itemArray;
						//不同的场景需要的不同
						if (context instanceof ImageShowBigActivity) {
							// Same split by screen and source as the first choice, with b and d
							// standing in for a and c.
							itemArray = context.getResources().getStringArray(R.array.image_share_item_names_b);
						} else {
							if ("single".equals(sourceType) || "group".equals(sourceType) || "public".equals(sourceType)) {
								itemArray = context.getResources().getStringArray(R.array.image_share_item_names_d);
							} else {
								itemArray = context.getResources().getStringArray(R.array.image_share_item_names_b);
							}
						}

						imageShareDialog.setItems(itemArray);
					}
				}
			});
		}
	}

	//分享显示的类型
	private void showShareChannels() {
		boolean isShow;
		if ("collect".equals(sourceType)) {
			isShow = true;
		} else {
			isShow = false;
		}
		// The listener's index separates the two rows: 1 is the external share channels and 2 is
		// the in-app actions of send, circle and favorite.
		new ButtonDialog(context, 10, "", isShow, false, new ButtonDialog.ButtonDialogListener() {

			@Override
			public void onButtonClick(int index, int channel) {
				//分享操作
				if (index == 1) {
					// Channels 0 and 1 need the WeChat client and channels 2 and 3 need the QQ
					// client; any other channel goes straight to sharing. The cast requires the
					// context to be an Activity.
					if ((channel == 0 || channel == 1) && !UMShareAPI.get(context).isInstall((Activity)context, SHARE_MEDIA.WEIXIN)) {
						ToastUtil.showLong(context.getString(R.string.login_no_wx_client_warning));
					} else if ((channel == 2 || channel == 3) && !UMShareAPI.get(context).isInstall((Activity)context, SHARE_MEDIA.QQ)) {
						ToastUtil.showLong(context.getString(R.string.login_no_qq_client_warning));
					} else {
						// Share type 2 is used with the original image URL here, while
						// shareToCircle uses the same type with a copied local file.
						SharePublicAccountModel shareModel = new SharePublicAccountModel();
						shareModel.setShareType(2);
						shareModel.setimgurl(imageUrl);
						ShareManager shareManager = new ShareManager(context);
						shareManager.setShareListener(new ShareInterface() {

							@Override
							public void sendShareHandler(int r,
														 String errorCode, String error, String funName, int what) {
								
							}

							@Override
							public void sendShareHandler(int r,
														 String errorCode, String error, String funName, int what,
														 final String data) {

							}

							// The share result is reported through request id 1; networkCallBack
							// shows the reward tips from its reply.
							@Override
							public void callShareHttpPost(JsonObject msg) {

								networkRequest = new RequestHelper(context, ImageShareHandler.this);
								networkRequest.sendRequest(1, null, JsonCodec.buildRequest("017001", 2, msg, null));
							}

						});
						shareManager.performShare(shareModel, channel, false);
					}
				} else if (index == 2) { //圈子，更多操作
					switch (channel) {
						case 0: //发送给朋友
							sendToFriend();
							break;
						case 1: //分享到圈子
							shareToCircle();
							break;
						case 2: //收藏
							if ("single".equals(sourceType) || "group".equals(sourceType) || "public".equals(sourceType) || "h5".equals(sourceType)) {
								collectFromChat();
							} else if ("circle".equals(sourceType) || "note".equals(sourceType)) {
								collectFromShare();
							}
							break;

						default:
							break;
					}
				}
			}
		}).show();
	}

	//保存图片
	private void saveImage() {
		// loadCacheFile supplies a local path to the cached image. An empty path means the image
		// could not be fetched, and nothing is written.
		ImageLoader.loadCacheFile(context, imageUrl, new ValueCallback2<String>() {

			@Override
			public void onValue(String path) {

				if(TextUtils.isEmpty(path)){
					ToastUtil.showLong(context.getString(R.string.image_get_fail_warning));
					return;
				}

				// A millisecond timestamp keeps each export unique, e.g. imageDir plus
				// "tlw_export_1700000000000.jpg".
				String newimgname = AppConstants.imageDir
						+ "tlw_export_" + System.currentTimeMillis() + ".jpg";

				boolean isSuccess = FileCopyUtil.copyFile(path, newimgname);
				if (isSuccess) {
					ToastUtil.showLong("图片已存至" + AppConstants.imageDir + "目录下");
					// Scanning runs only after a successful copy, so the media index sees the new
					// file.
					FileUtil2.scanFile(newimgname);
				} else {
					ToastUtil.showLong(context.getString(R.string.image_save_fail_warning));
				}
			}
		});
	}

	//分享到圈子
	private void shareToCircle() {

		// The profile is checked before sharing to a circle; all fields come from the stored login
		// config.
		LoginConfig logincofig = LoginConfigManager.loadLoginConfig();
		String userImagePath = logincofig.getUserLogoPath();
		String userNickname = logincofig.getNickname();

		String userCellphoneNum = logincofig.getLoginUserInfo().getmobilePhone();
		String userAreaId = logincofig.getLoginUserInfo().getAreaID();
		String userAreaName = logincofig.getLoginUserInfo().getareaName();
		//验证并完善个人信息
		if (TextUtils.isEmpty(userImagePath) || !(TextUtils.isEmpty(userImagePath) || FileUtil.isHttpUrl(userImagePath))
				|| TextUtils.isEmpty(userNickname)||NicknameValidator.isDefaultNickname(userNickname, userCellphoneNum)||"0".equals(userAreaId)||TextUtils.isEmpty(userAreaName)) {
			// The prompt appears if the avatar path is empty or not an HTTP URL, the nickname is
			// empty or a default for the phone number, the area id is "0", or the area name is
			// empty. A local avatar such as "/sdcard/me.png" is enough to trigger it. Confirming
			// opens the profile screen, and nothing is shared.
			DialogHelper.showConfirmDialog(context, R.string.user_perfect_info_share_warning, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
				
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					Intent intent = new Intent(context, UserPerfectInfoActivity.class);
					context.startActivity(intent);
				}
			});
		} else {
			final SharePublicAccountModel shareModel = new SharePublicAccountModel();
			shareModel.setShareType(2);
			// The cached image is copied into tempDir with a timestamped name. If the copy fails,
			// imgurl is left unset, but ChooseCircleActivity still opens with the model and from
			// set to 2.
			ImageLoader.loadCacheFile(context, imageUrl, new ValueCallback2<String>() {

				@Override
				public void onValue(String path) {

					String newimgname = AppConstants.tempDir
							+ "tlw_share_" + System.currentTimeMillis() + ".jpg";

					boolean isSuccess = FileCopyUtil.copyFile(path, newimgname);
					if (isSuccess) {
						shareModel.setimgurl(newimgname);
					}

					Intent sharIntent = new Intent(context, ChooseCircleActivity.class);
					Bundle bdl = new Bundle();
					bdl.putSerializable("shareModel", shareModel);
					bdl.putInt("from", 2);
					sharIntent.putExtras(bdl);
					context.startActivity(sharIntent);
				}
			});

		}
		
	}

	//发给朋友
	private void sendToFriend() {
		// An empty URL does nothing. Otherwise the raw URL is forwarded as an image message with
		// an empty file path.
		if (!TextUtils.isEmpty(imageUrl)) {
			Intent intent = new Intent(context, ShiftSendListActivity_V2.class);
			intent.putExtra("keyShifType", NxinChatMessageTypeEnum.img.toString());
			intent.putExtra("keyShiftContent", imageUrl);
			intent.putExtra("keyShiftFilePath", "");
			context.startActivity(intent);
		}
	}

	//收藏（来自单聊、群聊、群或单聊分享页、H5网页）
	private void collectFromChat() {

		// Returning here when offline leaves collectionModel as the previous call set it.
		if(!NetworkUtil.getInstance().isConnected()){
			ToastUtil.showShort(context.getString(R.string.net_error));
			return;
		}

		if (!TextUtils.isEmpty(imageUrl)) {
			// A UUID without its dashes gives a 32-character hex id for the favorite.
			String collectID = UUID.randomUUID().toString().replace("-", "");
			// The same type values are used in collectFromShare, so both paths build records of
			// the same shape.
			int collectType = 4;
			int msgType = 3;

			JsonObject collect = new JsonObject();
			collect.addProperty("collectID", collectID);
			collect.addProperty("collectType", collectType);
			collect.addProperty("originId", fromJid);

			collectionModel = new CollectionModel();
			collectionModel.collectID = collectID;
			collectionModel.collectType = collectType;
			collectionModel.msgType = msgType;
			collectionModel.imgUrl = imageUrl;
			collectionModel.originId = fromJid;

			// Origin details are looked up in this order: the logged-in user's own profile when
			// the sender is the user, then the contact list, then, for group sources only, the
			// room's member list.
			if (fromJid.equals(LoginConfigManager.loadLoginConfig().getJID())) {
				String nickName = LoginConfigManager.loadLoginConfig().getNickname();
				String userImage = LoginConfigManager.loadLoginConfig().getUserLogoPath();
				collect.addProperty("originName", nickName);
				collect.addProperty("originImg", userImage);
				collectionModel.originName = nickName;
				collectionModel.originImg = userImage;
			} else {
				Contacts_Model contacts_model = ContactsManager.getInstance().findByJid(fromJid);
				if (contacts_model != null) {
					collect.addProperty("originName", contacts_model.getContacts_showName());
					collect.addProperty("originImg", contacts_model.getHeadIcon());
					collectionModel.originName = contacts_model.getContacts_showName();
					collectionModel.originImg = contacts_model.getHeadIcon();
				} else {
					//群聊还有一种可能就是他可能不是好友，但是成员，所以要去找一下
					if ("group".equals(sourceType)) {
						ChatRoomMemberModel chatRoomMemberModel = GroupMemberManager.getInstance().findMember(roomId, fromJid);
						if (chatRoomMemberModel != null) {
							String originName = chatRoomMemberModel.getmember_name();
							String originImg = chatRoomMemberModel.getmember_headico();
							collect.addProperty("originName", originName);
							collect.addProperty("originImg", originImg);
							collectionModel.originName = originName;
							collectionModel.originImg = originImg;
						}
					}
				}
			}

			// The fallback to the user's own profile applies only when both name and image are
			// still empty. A record with just one of them keeps it as found.
			if (StringUtils.isEmpty(collectionModel.originName) && StringUtils.isEmpty(collectionModel.originImg)) {
				//默认从自己头像采集
				String nickName = LoginConfigManager.loadLoginConfig().getNickname();
				String userImage = LoginConfigManager.loadLoginConfig().getUserLogoPath();
				collect.addProperty("originName", nickName);
				collect.addProperty("originImg", userImage);
				collectionModel.originName = nickName;
				collectionModel.originImg = userImage;
			}

			// The request body nests as source.collect[0].data = {msgType, data: {url}}, alongside
			// the collect fields above.
			JsonObject data = new JsonObject();
			data.addProperty("url", imageUrl);

			JsonObject msg = new JsonObject();
			msg.addProperty("msgType", msgType);
			msg.add("data", data);

			String datetime = System.currentTimeMillis() + "";
			collect.addProperty("datetime", datetime);
			collect.add("data", msg);

			JsonArray collectArray = new JsonArray();
			collectArray.add(collect);

			JsonObject source = new JsonObject();
			source.add("collect", collectArray);

			// The stored model gets the same message JSON string that is sent. It is held in the
			// field until networkCallBack case 2 saves it.
			collectionModel.datetime = datetime;
			collectionModel.data = msg.toString();

			networkRequest = new RequestHelper(context, this);
			// Request id 2 routes the reply to the chat-favorite branch. The log call builds the
			// request a second time only to print it.
			networkRequest.sendRequest(2, null, JsonCodec.buildRequest("026001", 2, null, source));
			LogUtil.log(JsonCodec.buildRequest("026001", 2, null, source) + "");
		}
	}

	//收藏（来自圈子和笔记分享页）
	private void collectFromShare() {

		if(!NetworkUtil.getInstance().isConnected()){
			ToastUtil.showShort(context.getString(R.string.net_error));
			return;
		}

		// Origin fields come directly from the Bundle's ArchiveId, UserName and UserIcon, with no
		// lookup and no fallback, so null values pass through as is.
		if (!TextUtils.isEmpty(imageUrl)) {
			String collectID = UUID.randomUUID().toString().replace("-", "");
			int collectType = 4;
			int msgType = 3;
			String datetime = System.currentTimeMillis() + "";

			JsonObject collect = new JsonObject();
			collect.addProperty("collectID", collectID);
			collect.addProperty("collectType", collectType);
			collect.addProperty("originId", archiveId);
			collect.addProperty("originName", userName);
			collect.addProperty("originImg", userIcon);
			collect.addProperty("datetime", datetime);

			JsonObject data = new JsonObject();
			data.addProperty("url", imageUrl);

			JsonObject msg = new JsonObject();
			msg.addProperty("msgType", msgType);
			msg.add("data", data);
			collect.add("data", msg);

			JsonArray collectArray = new JsonArray();
			collectArray.add(collect);

			JsonObject source = new JsonObject();
			source.add("collect", collectArray);

			collectionModel = new CollectionModel();
			collectionModel.collectID = collectID;
			collectionModel.collectType = collectType;
			collectionModel.msgType = msgType;
			collectionModel.imgUrl = imageUrl;
			collectionModel.originId = archiveId;
			collectionModel.originName = userName;
			collectionModel.originImg = userIcon;
			collectionModel.datetime = datetime;
			collectionModel.data = msg.toString();

			networkRequest = new RequestHelper(context, this);
			// Request id 3 routes the reply to the circle/note branch, which saves the model the
			// same way as case 2.
			networkRequest.sendRequest(3, null, JsonCodec.buildRequest("026001", 2, null, source));
			LogUtil.log(JsonCodec.buildRequest("026001", 2, null, source) + "");
		}
	}

	//处理二维码
	private void handleQrCode() {

		// Does nothing while no QR text has been decoded. Text without "http" is only shown as a
		// toast, and HTTP text that FileUtil.isAppUrl rejects goes to the QR error display.
		if (!TextUtils.isEmpty(qrCodeText)) {
			//根据识别出来的内容开始处理
			if (qrCodeText.toLowerCase().contains("http") ||
					qrCodeText.toLowerCase().contains("https")) {
				if (FileUtil.isAppUrl(qrCodeText)) {

					if (qrCodeText.contains("qr/grp")) {
						// The id is everything after the first "=", so "x/qr/grp?id=123" gives
						// "123". Without any "=", indexOf returns -1 and substring(0) keeps the
						// whole text.
						int idIndex = qrCodeText.indexOf("=");
						String newqrCode = qrCodeText.substring(idIndex + 1);

						// A room already stored locally opens the chat directly; otherwise the
						// apply-to-join screen opens with joinType 3.
						boolean roomExists = ChatRoomDAL.getInstance().existsByRoomId(StringUtils.toSafeString(newqrCode));

						if (roomExists) {
							EventBus.getDefault().post(new ChatRoomMsgEvent("", "", null, 4));
							Intent createIntent = new Intent(context, GroupChatActivity.class);
							createIntent.putExtra("chatRoomID", StringUtils.toSafeString(newqrCode));
							context.startActivity(createIntent);
						} else {
							Intent applyIntent = new Intent(context, GroupApplyJoinActivity.class);
							applyIntent.putExtra("roomId", StringUtils.toSafeString(newqrCode));
							applyIntent.putExtra("joinType", 3);
							context.startActivity(applyIntent);
						}
					} else if (!OcrManager.getInstance().isDirectUrl(qrCodeText)) {
						requestScanResult(context, qrCodeText);
					} else {
						OcrManager.getInstance().openUrl(context, "二维码扫描内容", qrCodeText, 1);
					}
				} else {
					UiUtils.showQrCodeError(context, qrCodeText);
				}

			} else {
				ToastUtil.showShort(qrCodeText);
			}
		}
	}

	/**
	 * Takes the code after the first "=" in the same way as handleQrCode. The state code is chosen
	 * by the action path; if neither path matches, it stays empty and the request is still sent.
	 */
	private void requestScanResult(Context context, String qrCodeUrl) {
		String statecode = "";

		int idIndex = qrCodeUrl.indexOf("=");
		String newqrCode = qrCodeUrl.substring(idIndex + 1);

		if (qrCodeUrl.contains("scanUserInfo.action")) {
			statecode = "011002";
		} else if (qrCodeUrl.contains("scanPublicAccount.action")) {
			statecode = "011001";
		}

		JsonObject source = new JsonObject();
		source.addProperty("code", StringUtils.toSafeString(newqrCode));
		networkRequest = new RequestHelper(context, this);

		// Request id 4 shows a progress message while the lookup runs; the reply is handled in
		// networkCallBack case 4.
		networkRequest.sendRequest(4, context.getString(R.string.progress_load),
				JsonCodec.buildRequest(statecode, 1, source, null));
		LogUtil.log(JsonCodec.buildRequest(statecode, 1, source, null) + "");

	}

	/**
	 * Runs when a request sent from this handler completes; resultCode selects the branch for
	 * share, chat favorite, circle/note favorite or QR lookup.
	 */
	@Override
	public void networkCallBack(ResponseMessage msg) {

		switch (msg.resultCode) {
			case 1: //分享
				if (msg.response.code == 0) {
					// Joins the two tips with three spaces. For example, integralTip "A" and
					// growthTip "B" give "A   B", a growthTip alone gives "   B", and neither
					// gives an empty string.
					String growth = "";
					JsonObject attrs = msg.response.attrs;
					if (attrs.has("integralTip")) {
						growth = attrs.get("integralTip").getAsString();
					}

					if (attrs.has("growthTip")) {
						growth = growth + "   " + attrs.get("growthTip").getAsString();
					}

					ToastUtil.showInContext(context, growth);
				} else {
					ToastUtil.showShort(msg.response.msg);
				}
				break;
			case 2: // 单聊或群聊收藏
				if (msg.response.code == 0) {
					// The record is marked as synced before it is saved locally, because the
					// server has already accepted it.
					collectionModel.isSync = 1;
					CollectionManager.getInstance().insert(collectionModel);
					ToastUtil.showShort("收藏成功");
				} else {
					ToastUtil.showShort(msg.response.msg);
				}
				break;
			case 3: // 圈子或笔记收藏
				if (msg.response.code == 0) {
					collectionModel.isSync = 1;
					CollectionManager.getInstance().insert(collectionModel);
					ToastUtil.showShort("收藏成功");
				} else {
					ToastUtil.showShort(msg.response.msg);
				}
				break;
			case 4: //扫描结果
				if (msg.response.code == 0) {
					// The type in attrs decides whether to open a public account or a person
					// profile by id. Any other type does nothing.
					JsonObject jo = msg.response.attrs;
					if (jo.get("type").getAsString().equals(
							OrcUrlInterfaceEnum.publicURL.getType())) {
						// networkRequest.context is the context given to the latest RequestHelper,
						// which was created in requestScanResult.
						OcrManager.getInstance().openPublicAccount(networkRequest.context, jo.get("id")
								.getAsString());
					} else if (jo.get("type").getAsString()
							.equals(OrcUrlInterfaceEnum.personURL.getType())) {
						OcrManager.getInstance().openPersonInfo(networkRequest.context, jo.get("id")
								.getAsString());
					}
				} else if (msg.response.code == 1) {
					JsonObject jo = msg.response.attrs;
					String qrCodeStr = jo.get("url").getAsString();
					OcrManager.getInstance().openUrl(networkRequest.context, "", qrCodeStr, 1);
				} else if (msg.response.code == 2) {
					JsonObject jo = msg.response.attrs;
					String barCodeStr = jo.get("url").getAsString();
					OcrManager.getInstance().openUrl(networkRequest.context, "", barCodeStr, 1);
				} else if (msg.response.code == 5) {
					OcrManager.getInstance().openUrl(networkRequest.context, "", " http://portal.example/", 1);
				}
				break;
			default:
				break;
		}
	}

}
