/*
 * Runs the chat screen for one group room. onCreate reads the room id from the intent and builds a
 * GroupChatAdapter over the inherited messageList. It then fills memberIconMap, from local storage
 * or from a member request, and loads either the newest page or a searched message. Loaded lists
 * and single messages reach the list through uiHandler codes 10887 and 10888. Room events from the
 * event bus pass through handleRoomEvent and handleRoomMessage before being posted to the UI. The
 * 10888 branch and the event path share syncLock, and networkCallBack dispatches on the request
 * code given to httpPost.
 */
package com.dorravex.OAConnect.UI.IM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.GroupChatAdapter;
import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.ChatAccountType;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.bll.sync.ChatRoomSync;
import com.dorravex.OAConnect.Manager.contact.ChatRoomMemberParser;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.AbstractPopMenuModel;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatMessageEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatRoomMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseChatActivity;
import com.dorravex.OAConnect.UI.Control.ClickCallback;
import com.dorravex.OAConnect.UI.Control.PopMenuWindow;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.group.ChatCreateGroupActivity_V3;
import com.dorravex.OAConnect.UI.group.GroupFileActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.ListUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageStateEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupChatActivity extends BaseChatActivity implements View.OnClickListener {
	
	/**
	 * Room message store; onCreate reads the room's highest message id from it into totalCount.
	 */
	private GroupChatMessageManager chatRoomManager;
	
	private IntentFilter receiverFilter = null;
	/**
	 * Created and registered in registerChatReceiver; onDestroy unregisters it only when it is
	 * non-null.
	 */
	private ChatRoomReceiver chatReceiver;

	/**
	 * Holds the signed-in account; handleRoomEvent compares its JID with quit senders and kick
	 * targets.
	 */
	private LoginConfig loginConfig;
	/**
	 * Tells the base activity to run in group chat mode.
	 */
	public GroupChatActivity() {
		super(BaseChatEnumType.groupchat);
	}

	/**
	 * A zero-length array used only as a monitor, held by both the 10888 branch of uiHandler and
	 * the ChatMsgChangeEvent handler.
	 */
	final byte[] syncLock = new byte[0];

	// 成员头像加载完成后刷新列表中的头像
	Handler iconRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 2405 is sent by the member-list task in networkCallBack after it fills
			// memberIconMap. The check guards against the adapter not existing yet.
			if (msg.what == 2405 && chatAdapter != null) {
				chatAdapter.refreshHeadIcon(memberIconMap);
			}
		}
	};

	/**
	 * The setup order matters. uiHandler must exist before the adapter, which receives it. The
	 * adapter must exist before initListeners, which casts it. initListeners must run before the
	 * menu gets pullDownListener, or a null listener would be attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		initMessageHandler();
		if (loginConfig == null) {
			loginConfig = LoginConfigManager.loadLoginConfig();
		}
		loginConfig = LoginConfigManager.loadLoginConfig();
		senderId = loginConfig.getJID();
		// Bundle.getInt returns 0 when the extra is absent, so a missing search id means normal
		// mode.
		targetId = getIntent().getExtras().getString("chatRoomID");
		searchMode = getIntent().getExtras().getInt("SearchChatMsgID");

		sessionKey = getIntent().getExtras().getString("chat_group_name");

		chatRoomManager = GroupChatMessageManager.getInstance();

		// Records the room's highest stored message id in the inherited totalCount.
		totalCount = chatRoomManager.getMaxMessageId(targetId);
		initViews();
		LogUtil.info(initTag() + "--onCreate-----list:" + messageList.size()
				+ "--roomId:" + targetId);

		chatAdapter = new GroupChatAdapter(this, messageList, uiHandler, targetId, memberIconMap);
		chatAdapter.notifyDataSetChanged();
		chatListView.setAdapter(chatAdapter);
		chatListView.setOnScrollListener(scrollListener);
		chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

		String chatRoomName = ChatRoomDAL.getInstance().getTopicByRoomId(
				targetId);
		// Falls back to the group name from the intent when the room has no stored topic.
		if (TextUtils.isEmpty(chatRoomName)) {
			chatRoomName = sessionKey;
		}
		initTitleBar(chatRoomName, R.drawable.ic_menu);
		// May start a network member request whose reply arrives later through networkCallBack
		// code 1.
		loadMemberHeadIcons();
		initListeners();

		registerChatReceiver();

		// A non-zero search id loads the messages around that id; otherwise the newest page before
		// lastMessageTime is loaded.
		if (searchMode == 0) {
			loadMessages(lastMessageTime, pageSize);
		}else {
			loadSearchedMessages(searchMode);
		}
		// onDestroy resets currentChatJid to an empty string.
		AppConstants.currentChatJid = chatId;
		AppConstants.currentChatType = ChatAccountType.GroupChat.toString();

		// The title menu offers two entries, groupFile and groupInfo, handled by pullDownListener.
		titleMenuWindow = new PopMenuWindow(mContext);
		ArrayList<AbstractPopMenuModel> list = new ArrayList<AbstractPopMenuModel>();
		list.add(new AbstractPopMenuModel("", "groupFile", "groupFile","群文件", R.drawable.ic_menu_group_file));
		list.add(new AbstractPopMenuModel("", "groupInfo", "groupInfo","群详情", R.drawable.ic_menu_group_info));
		titleMenuWindow.setMenuModels(list);
		titleMenuWindow.setOnPopMenuClickListener(pullDownListener);
		//清空未读数
		ChatMessageListManager.getInstance().clearUnreadForPublic(targetId);

	}

	/**
	 * Builds the main-thread handler that the adapter and the base class use. Code 20001 collects
	 * a message, 10002 takes a location result, 10887 replaces the whole list, 10888 adds or
	 * updates one message, and 10890 asks to resend.
	 */
	private void initMessageHandler() {
		uiHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
					case 20001:
						LogUtil.info("收藏消息------------");
						BaseChatMessage baseChatMessage = (BaseChatMessage) msg.obj;
						collectMessage(baseChatMessage);
						break;
					case 10002: {
						Bundle bundleLo = msg.getData();
						if (bundleLo != null) {
							// For a location result, r equal to 1 means success. Any other value
							// shows the bundle's m text as a toast.
							if (bundleLo.getInt("r") == 1) {
								String longitude = bundleLo.get("longitude").toString().trim(),
										latitude = bundleLo.get("latitude").toString().trim(), address = "";

								if (bundleLo.getString("desc") != null) {
									address = bundleLo.getString("desc");
								}
								// Sends only when longitude, latitude and address are all
								// non-blank; for example, a blank desc shows the failure toast.
								if (!longitude.equals("") && !latitude.equals("") && !address.trim().equals("")) {
									sendLocationMessage(longitude, latitude, address);
								} else {
									Toast.makeText(mContext, "定位失败",
											Toast.LENGTH_SHORT).show();
								}
							}else{
								ToastUtil.show(bundleLo.getString("m"));
							}
						}
					}
					break;
					case 10887:
						// 查询此群组中所有的聊天消息的计算和显示聊天内容
						List<ChatRoomMessage> loadedMessages = (List<ChatRoomMessage>) msg.obj;
						LogUtil.info(initTag() + "-----QUERY_NOTIF_ADAPTER--temList.size:"
								+ (loadedMessages == null ? 0 : loadedMessages.size()));
						// An empty or null result leaves the current list and scroll position
						// untouched.
						if (loadedMessages != null && loadedMessages.size() > 0) {
							for (ChatRoomMessage message : loadedMessages) {
								// Each loaded id is recorded once, so a later 10888 message with
								// the same id updates the row instead of appending it.
								if (!TextUtils.isEmpty(message.getmsg_msgid()) && !pendingMsgIds.contains(message.getmsg_msgid())) {
									pendingMsgIds.add(message.getmsg_msgid());
								}
							}
							messageList.clear();
							messageList.addAll(loadedMessages);
							//增加第一条时间
							if (messageList.get(0).getType() != BaseChatMessage.NOTIFY_TIME) {
								// Prepends a time row carrying the first message's datetime with
								// source "2", unless the list already starts with a NOTIFY_TIME
								// row.
								BaseChatMessage timeRow = new ChatRoomMessage();
								timeRow.setmsg_datetime(messageList.get(0).getmsg_datetime());
								timeRow.setmsg_source("2");
								messageList.add(0, timeRow);
							}
							LogUtil.info(initTag() + "-----QUERY_NOTIF_ADAPTER--temList.size:"
									+ loadedMessages.size());
							chatAdapter.changeList(messageList, getRoomMemberIcons());
							// Posted so the selection runs after the ListView has laid out the new
							// rows.
							chatListView.post(new Runnable() {
								@Override
								public void run() {
									// In search mode the view stays at the top, where the searched
									// message is loaded; otherwise it jumps to the last row.
									if (searchMode > 0) {
										chatListView.setSelection(0);
									}else {
										chatListView.setSelection(messageList.size());
									}
								}
							});
						}
						break;
					case 10888:
						// Held on the same monitor as the ChatMsgChangeEvent handler.
						synchronized (syncLock) {

							ChatRoomMessage nchatMsg = (ChatRoomMessage) msg.obj;

							// A message without an id cannot be matched, so it is dropped and the
							// handler returns without refreshing.
							if (TextUtils.isEmpty(nchatMsg.getmsg_msgid())) {
								return;
							}
							LogUtil.info(initTag() + "----NOTIF_ADAPTER---");
							// An id not seen before is appended. An id already recorded is updated
							// in place only when indexOfMessage still finds it.
							if (!pendingMsgIds.contains(nchatMsg.getmsg_msgid())) {
								pendingMsgIds.add(nchatMsg.getmsg_msgid());
								messageList.add(nchatMsg);
								LogUtil.info(initTag() + "----NOTIF_ADAPTER--3---list:"
										+ messageList.size());

							} else if (indexOfMessage(nchatMsg.getmsg_msgid()) >= 0) {
								// Existing message: delivery state, url, property, size, content
								// and path are copied onto the stored item by id. The item's
								// position is looked up again for each field. An id no longer in
								// the list updates no row.
								messageList
										.get(indexOfMessage(nchatMsg.getmsg_msgid()))
										.setmsg_state(nchatMsg.getmsg_state());
								messageList
										.get(indexOfMessage(nchatMsg.getmsg_msgid()))
										.setmsg_url(nchatMsg.getmsg_url());
								messageList
										.get(indexOfMessage(nchatMsg.getmsg_msgid()))
										.setmsg_property(nchatMsg.getmsg_property());
								messageList
										.get(indexOfMessage(nchatMsg.getmsg_msgid()))
										.setmsg_size(nchatMsg.getmsg_size());
								messageList
										.get(indexOfMessage(nchatMsg.getmsg_msgid()))
										.setmsg_content(nchatMsg.getmsg_content());
								messageList
										.get(indexOfMessage(nchatMsg.getmsg_msgid()))
										.setmsg_path(nchatMsg.getmsg_path());

							}
							//增加第一条时间
							if (messageList.get(0).getType() != BaseChatMessage.NOTIFY_TIME) {
								// Keeps the leading time row after an append, as in the 10887
								// branch.
								BaseChatMessage timeRow = new ChatRoomMessage();
								timeRow.setmsg_datetime(messageList.get(0).getmsg_datetime());
								timeRow.setmsg_source("2");
								messageList.add(0, timeRow);
								LogUtil.info(initTag() + "----NOTIF_ADAPTER--4---list:"
										+ messageList.size());
							}
							LogUtil.info(initTag() + "----NOTIF_ADAPTER--5---list:"
									+ messageList.size());
							chatAdapter.changeList(messageList, getRoomMemberIcons());
							// After a resend the view keeps its position and the flag is cleared,
							// so only the next ordinary message scrolls to the bottom.
							if (!isResending)
								chatListView.post(new Runnable() {
									@Override
									public void run() {
										chatListView.setSelection(messageList.size());
									}
								});
							else{
								isResending = false;
							}
						}

						break;
					case 10890: {
						Bundle bundle = msg.getData();
						if (bundle != null) {
							// The bubble's view holder travels in the bundle under "holder", and
							// the message itself in msg.obj.
							ChatViewHolder holder = (ChatViewHolder) bundle
									.getSerializable("holder");
							ChatRoomMessage chatMsg = (ChatRoomMessage) msg.obj;
							confirmResend(holder, chatMsg);
						}
					}
						break;
					default:
						break;
				}

			}
		};
	}
	
	/**
	 * Sends 50102 to mainHandler and hides the soft keyboard from a pool task. Any exception there
	 * is logged rather than thrown.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ThreadPoolTask taskObject = new ThreadPoolTask();
		taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {

			@Override
			public void onRun() {
				try{
					mainHandler.sendEmptyMessage(50102);
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(toolBoxView.getWindowToken(), 0);
				}catch (Exception ext){
					AppLog.logException(this, ext);
				}
			}
		});
		ThreadPoolHelper.getTaskManager().execute(taskObject);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the marker that onCreate set for this room.
		AppConstants.currentChatJid = "";
		if(chatReceiver != null){
			unregisterReceiver(chatReceiver);
		}
	}

	/**
	 * The first back press only closes an open tool panel. The draft is saved and the screen
	 * closed only when no panel was open.
	 */
	@Override
	public void onBackPressed() {
		if (!toolBoxView.closePanel()) {
			saveDraftAndFinish();
		}
	}
	
	/**
	 * Listens for two broadcast actions; onReceive acts only on CHAT_RECEIVED.
	 */
	private void registerChatReceiver() {
		chatReceiver = new ChatRoomReceiver();
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.nxin.tlw.CHAT_RECEIVED");
		receiverFilter.addAction("Contacts_Room_Broadcast");
		registerReceiver(chatReceiver, receiverFilter);
	}
	
	void initListeners() {
		bar_right.setOnClickListener(this);
		bar_left.setOnClickListener(this);

		// Maps menu command names to screens. groupInfo starts for result with request code 10201,
		// groupForum opens the forum URL with this roomId, and groupFile opens the room's files.
		// It always returns false.
		pullDownListener = new ClickCallback() {
			@Override
			public boolean OnClick(String commandType, String commandName, String commandValue, String menuTitle) {
				if (commandName.equals("groupInfo")) {
					Intent intent = new Intent(mContext,ChatCreateGroupActivity_V3.class);
					intent.putExtra("ChatCreateGroupActivity", "GroupChatActivity");
					intent.putExtra("ChatRoom_Action", "msg");
					intent.putExtra("chatRoomID", targetId);
					startActivityForResult(intent, 10201);
				} else if (commandName.equals("groupForum")) {
					Intent in = new Intent(mContext,
							WebViewActivity.class);
					in.putExtra("url", ServerConfig.forumUrl + "?"+"roomId="+targetId);
					in.putExtra("from", 1);
					startActivity(in);
				}else if (commandName.equals("groupFile")) {
					Intent intent = new Intent(mContext,GroupFileActivity.class);
					intent.putExtra("chatRoomID", targetId);
					startActivity(intent);
				}
				return false;
			}
		};

		((GroupChatAdapter)chatAdapter).setGroupChatAdapterClick(new GroupChatAdapter.GroupChatAdapterClick() {
			// Tapping a sender in the adapter opens that user's profile by JID.
			@Override
			public void UserInfoClick(String jid) {
				Intent intent = new Intent(mContext, Contacts_UserInfo_V2.class);
				intent.putExtra("jid", jid);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回上一级窗口
			case R.id.bar_left:
				// Same rule as onBackPressed: close the panel first, otherwise save the draft and
				// leave.
				if (!toolBoxView.closePanel()) {
					saveDraftAndFinish();
				}
				break;
			case R.id.bar_right:
				// Hides the keyboard before the menu appears under the right title button.
				CommonUtils.hideKeyboard(mContext);
				titleMenuWindow.showMenu(bar_right);
				break;
		}
	}
	
	/**
	 * resultCode is the request id passed to httpPost: 1 is the member list, 2 is room sync, and
	 * 100 is a message collection.
	 */
	@Override
	protected void networkCallBack(ResponseMessage message) {
		switch (message.resultCode) {
		case 1:
			try {
				JsonArray peopleList =message.response.domains.getAsJsonArray("peopleList");
				// Parses peopleList into member models tagged with this room id; a null or empty
				// result does nothing.
				final List<ChatRoomMemberModel> chatroommemberlist = ChatRoomMemberParser.getInstance().parseList(peopleList, targetId);
				if (null != chatroommemberlist && chatroommemberlist.size() > 0) {
					ThreadPoolTask taskObject = new ThreadPoolTask();
					taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
						@Override
						public void onRun() {
							// Replaces the stored members on a pool thread. Members with an empty
							// name are left out of memberIconMap; for example, a JID with name ""
							// keeps whatever icon the map already held.
							GroupMemberManager.getInstance().replaceRoomMembers(chatroommemberlist, targetId);
							for (ChatRoomMemberModel Netmodel : chatroommemberlist) {
								if (!Netmodel.getmember_name().equals("")) {
									memberIconMap.put(Netmodel.getmember_JID(), Netmodel.getmember_headico());

								}
							}
							// Hands the icon refresh back to iconRefreshHandler, because this runs on a
							// pool thread.
							iconRefreshHandler.sendEmptyMessage(2405);
						}
					});
					ThreadPoolHelper.getTaskManager().execute(taskObject);
				}
			} catch (Exception ext) {
				ext.printStackTrace();
			}
			break;
		case 2:
			// Only a response code of 0 applies the sync; deleted rooms are removed before added
			// rooms are stored.
			if (message.response.code == 0) {
				JsonArray delRoomAryList = message.response.domains.getAsJsonArray("delRoomList");
				JsonArray addRoomListAryList = message.response.domains.getAsJsonArray("addRoomList");
                ChatRoomSync.getInstance().deleteRooms(delRoomAryList);
                ChatRoomSync.getInstance().addRooms(addRoomListAryList);
			}
            break;
			case 100:
				if(message.response.code ==0){
					// On success the collected model is marked as synced before being stored
					// locally; otherwise the server's message is shown.
					collectionModel.isSync =1;
					CollectionManager.getInstance().insert(collectionModel);
					ToastUtil.show("收藏成功");
				}else {
					ToastUtil.show(message.response.msg);
				}
            default:
				break;
		}
	}

	/**
	 * Fills the shared memberIconMap from stored members. When none are stored, it asks the server
	 * instead, and the icons arrive later through networkCallBack. It returns the same map
	 * instance.
	 */
	private Map<String, String> loadMemberHeadIcons() {
		List<ChatRoomMemberModel> roomMemberList = GroupMemberManager.getInstance().getRoomMembers(
				targetId);
		if (roomMemberList != null && roomMemberList.size() > 0) {
			for (ChatRoomMemberModel model : roomMemberList) {
				memberIconMap.put(model.getmember_JID(), model.getmember_headico());
			}
		} else {
			requestRoomMembers();
		}
		return memberIconMap;
	}

	
	/**
	 * Does nothing when offline. The reply comes back to networkCallBack with request code 1.
	 */
	private void requestRoomMembers() {
		if (NetworkUtil.getInstance().isNetworkAvailable()) {
			JsonObject attrsObject = new JsonObject();
			attrsObject.addProperty("roomId",targetId);

			httpPost(1, "", JsonCodec.buildRequest("002005", 3, attrsObject,null));
		}

	}
	
	/**
	 * Asks the server for the room list changes, answered through networkCallBack code 2. It is
	 * skipped when offline.
	 */
	private void requestRoomSync() {
		if(NetworkUtil.getInstance().isNetworkAvailable()){
			JsonObject attrsObject = new JsonObject();
			httpPost(2, "", JsonCodec.buildRequest("002004", 1, attrsObject,null));
		}
	}
	
	/** 根据消息提醒设置更新标题右侧的免打扰图标*/
	private void updateTitleNoticeIcon(){
		// An empty room id leaves the title as it is. A missing list entry, or one with notices
		// on, clears the right-hand icon.
		if(StringUtils.isNotEmpty(targetId)){
			ChatMessageList chatMessageListModel = ChatMessageListManager.getInstance().getGroupByRoomIdWithNames(targetId);
			if(chatMessageListModel != null && !chatMessageListModel.getmsgList_isNotice()){
				Drawable undisturbDrawable = getResources().getDrawable(R.drawable.ringtone);
				// Shrinks the drawable by 10 pixels on each side; for example, a 48 by 48 icon is
				// drawn at 38 by 38.
				undisturbDrawable.setBounds(0, 0, undisturbDrawable.getMinimumWidth() - 10, undisturbDrawable.getMinimumHeight() - 10);
				bar_title.setCompoundDrawables(null, null, undisturbDrawable, null);
				bar_title.setCompoundDrawablePadding(10);
			}else{
				bar_title.setCompoundDrawables(null, null, null, null);
			}
		}
	}
	
	/**
	 * Only the member-refresh event type is handled; other types are ignored.
	 */
	@Override
	public void handleChatMessageEvent(ChatMessageEvent event) {
		if(event.type == ChatMessageEvent.TYPE_RefreshChatRoomMember){
			((GroupChatAdapter)chatAdapter).refreshChatRoomMember();
		}
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so a notice setting changed on the group details screen shows when
		// this screen returns.
		updateTitleNoticeIcon();
		super.onResume();
		LogUtil.info(initTag() + "---onResume---");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.info(initTag() + "---onActivityResult-resultCode:" + resultCode);
		// This checks the result code, not the request code. When it equals 10201, lastMessageTime
		// is reset to now and the newest page is reloaded.
		if (resultCode == 10201) {
			lastMessageTime = System.currentTimeMillis();
			LogUtil.info(initTag() + "---onActivityResult-queryMsgList:" + resultCode);
			loadMessages(lastMessageTime,pageSize);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Refresh and member events redraw the adapter; event type 4 closes the screen.
	 */
	public void onEventMainThread(ChatRoomMsgEvent msgEvent) {
		if(msgEvent.type == ChatRoomMsgEvent.TYPE_MESSAGE_REFRUSH){
			if(chatAdapter != null)
			chatAdapter.notifyDataSetChanged();
		}else if(msgEvent.type == 4){
			finish();
		}else if(msgEvent.type == ChatRoomMsgEvent.TYPE_CHAT_ROOM_MEMBER){
			chatAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only type 27 events with a non-empty list are processed. Each message is handled in order
	 * while syncLock is held.
	 */
	public void onEventMainThread(ChatMsgChangeEvent event) {
		if (event != null) {
			LogUtil.info(initTag() + "---onEventMainThread---ChatMsgChangeEvent--event.type:" + event.type+"--"+ event.chatRoomMsg);
			synchronized (syncLock) {
				if (event.type == 27 && event.eventList != null && event.eventList.size() != 0) {
					for (ChatRoomMessage chatRoomMessage:event.eventList){
						handleRoomEvent(chatRoomMessage);
					}
				}
			}
		}
	}
	
	/**
	 * Routes a room event by its group message type. Dismissal, the user's own quit, or the user
	 * being kicked closes the screen. Update and invite events are shown directly. Chat messages
	 * and the join-confirm, description-update and notify types go through handleRoomMessage.
	 * Anything else is ignored.
	 */
	private void handleRoomEvent(ChatRoomMessage chatRoomMsg){
			// 检查消息的来源，只处理属于当前群聊的消息
			String roomId = chatRoomMsg.getmsg_roomid();
			int ChatRoom_Action = chatRoomMsg.getGroup_msgType();
			LogUtil.info(initTag() + "--evenBus--chatRoomType:" + ChatRoom_Action + "---roomId:" + roomId);
			// Events for other rooms are dropped.
			if (roomId.equals(targetId)) {
				if (ChatRoom_Action == NxinChatMessageTypeEnum.dismiss.getValue()) {
					ToastUtil.show(R.string.group_has_dismissed);
					saveDraftAndFinish();
				} else if (ChatRoom_Action == NxinChatMessageTypeEnum.quit.getValue()
						&& chatRoomMsg.getmsg_fromJID().equals(loginConfig.getJID())) {
					// A quit by another member does not close the screen.
					saveDraftAndFinish();
				}else if(ChatRoom_Action == NxinChatMessageTypeEnum.kick.getValue()
						&& chatRoomMsg.getmsg_toJID().equals(loginConfig.getJID())){
					saveDraftAndFinish();
				}else if(ChatRoom_Action == NxinChatMessageTypeEnum.update.getValue()){
					// Reloads the title from the stored topic, which may have changed, before
					// showing the update event.
					initTitleBar(ChatRoomDAL.getInstance().getTopicByRoomId(targetId), R.drawable.ic_menu);
					sentCount++;
					postMessageToUi(chatRoomMsg);
				}else if (ChatRoom_Action == NxinChatMessageTypeEnum.invite.getValue()) {
					sentCount++;
					postMessageToUi(chatRoomMsg);
				}else if (chatRoomMsg.getmsg_msgtype().isMessage() || ChatRoom_Action == NxinChatMessageTypeEnum.group_joinConfirm.getValue() || ChatRoom_Action == NxinChatMessageTypeEnum.group_desc_update.getValue() || ChatRoom_Action == NxinChatMessageTypeEnum.notify.getValue()) {
					handleRoomMessage(chatRoomMsg);
				}
			}
	}
	
	/**
	 * Filters one room message before posting it to the UI. It drops messages for other rooms,
	 * quit and kick types, and chat messages sent from this account but not flagged as own.
	 */
	private void handleRoomMessage(ChatRoomMessage chatRoomMsg){
		// 接收到消息后就直接加载到消息视图中
		if (!chatRoomMsg.getmsg_roomid().equals(targetId))
			return;
		// 退出和踢人消息不在此处显示
		if (chatRoomMsg.getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.quit.getName())||chatRoomMsg.getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.kick.getName())) {
			return;
		}
		// 跳过自己发出但未标记为本端的聊天消息
		if (chatRoomMsg.getmsg_fromJID().equals(senderId)&&!chatRoomMsg.getIsOwn()&&chatRoomMsg.getmsg_msgtype().isMessage()) {
			return;
		}
		// If the room is missing from local storage, a room sync is requested; the message is
		// still posted.
		if (ChatRoomDAL.getInstance().getByRoomId(targetId) == null) requestRoomSync();
		sentCount++;
		postMessageToUi(chatRoomMsg);
	}

	/**
	 * Marks a sent message as delivered when a CHAT_RECEIVED broadcast arrives. Any failure is
	 * printed and swallowed.
	 */
	private class ChatRoomReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				LogUtil.debug("ChatRoom_Action-getAction:" + intent.getAction());		
				if (intent.getAction().equals(
						"com.nxin.tlw.CHAT_RECEIVED")) {
					// The packet id is stored in the extras under the same key as the action name.
					String packetID = intent.getExtras().getString(
							"com.nxin.tlw.CHAT_RECEIVED");
					updateMessageStateEnum(packetID, NxinChatMessageStateEnum.Success);
				}
			} catch (Exception ext) {
				ext.printStackTrace();
			}

		}

	}

}
