/*
 * Holds fixed string labels for background jobs, most formed as a screen or manager name and an
 * action joined by an underscore. Every field is a compile-time constant, so Java copies the value
 * into each class that reads it, and a changed value only reaches callers once they are
 * recompiled.
 */
package com.dorravex.OAConnect.Manager.threadpool.constant;

public class TaskNameConstants {

	/**
	 * Chat screen labels, one per kind of outgoing message plus saving an image; the text after
	 * the underscore is what tells these seven apart.
	 */
	public static final String CHAT_SEND_TEXT = "BaseChatActivity_SendTextMsg";

	public static final String CHAT_SEND_LOCATION = "BaseChatActivity_SendLoaction";

	public static final String CHAT_SAVE_IMG = "BaseChatActivity_SaveImg";

	public static final String CHAT_SEND_IMG = "BaseChatActivity_SendImg";

	public static final String CHAT_SEND_VIDEO = "BaseChatActivity_SendVideo";

	public static final String CHAT_SEND_VOICE = "BaseChatActivity_SendVoice";

	public static final String CHAT_SEND_CARD = "BaseChatActivity_SendCardMsg";

	/**
	 * Main screen labels for location lookup, friend codes, data sync and closing the server share
	 * the MainActivity_ prefix.
	 */
	public static final String MAIN_GET_CLIENT_LOCATION = "MainActivity_getClientLocation";

	public static final String MAIN_ADD_FRIENDS_LOCAL_CODE = "MainActivity_addFriedsLocalCode";

	public static final String MAIN_SYNC_DATA_THREAD = "MainActivity_SyncDataThread";

	public static final String MAIN_CLOSE_SERVER= "MainActivity_CloseServer";

	/**
	 * This label and four others end in _uploadImageList and differ only in their screen prefix,
	 * so each prefix must stay unique for the labels to remain distinct.
	 */
	public static final String APPRAISE_UPLOAD_IMAGE_LIST = "AppraiseActivity_uploadImageList";

	public static final String SHOP_IMAGE_EDIT_UPLOAD_IMAGE_LIST = "ShopImageEditActivity_uploadImageList";

	public static final String POST_CIRCLE_UPLOAD_IMAGE_LIST = "PostCircleActivity_uploadImageList";

	/**
	 * Some values, such as this one and CONTACTS_LIST, carry no action part and consist of a
	 * single name.
	 */
	public static final String ADD_NEW_FRIENDS = "AddNewFriedns";

	public static final String PHONE_CONTACTS = "Phone_Contacts";

	public static final String CONTACTS_LIST = "ContactsListActivity";

	/**
	 * Differs from CONTACTS_LIST only by its _REQUEST_CODE_2 suffix, so both exist as separate
	 * labels.
	 */
	public static final String CONTACTS_LIST_REQUEST_CODE_2 = "ContactsListActivity_REQUEST_CODE_2";

	public static final String FRAGMENT_MSG_LONG_PRESS_DELETE = "FragmentMsg_LongPressDeleteMessageList";

	public static final String CHAT_ROOM_INFO_GET_MEMBER = "ChatRoomInfo_getchatRoomMember";

	public static final String CHAT_ROOM_MEMBER_DOWN_TIMER = "ChatRoomMemberActivity_RunDownTimer";

	public static final String CHAT_UPDATE_GROUP_NAME_RUN_DOWN_TIMER = "ChatUpdateGroupNameActivity_RunDownTimer";

	public static final String CHAT_MEDIA_PLAY = "ChatActivity_mediaPlay";

	public static final String CHAT_GROUP_MSG_SEND_REQUEST = "ChatGroupMsgSendActivity_request";

	public static final String CHAT_GROUP_MSG_SEND = "ChatGroupMsgSendActivity_sendmsg";

	public static final String MAP_POSITION_GET_LOCATION = "MapPositionMarkActivity_getLocation";

	public static final String MAP_POSITION_GEO_ADDRESS = "MapPositionMarkActivity_runGeoAddress";

	public static final String ME_IM_INFO_CLEAR_MESSAGE = "Me_IM_Info_clearImMessage";

	public static final String BASE_MAP_REQUEST_CODE_1 = "BaseMapFragment_REQUEST_CODE_1";

	public static final String BASE_MAP_MARK_STATE = "BaseMapFragment_MarckState";

	/**
	 * Connection labels use the XmppReconnectManager and XmppConnectStateManager names;
	 * XMPP_CONNECT_STATE has no action part.
	 */
	public static final String XMPP_RECONNECT_CONNECTED = "XmppReconnectManager_Connected";

	public static final String SHOP_GOODS_RESPONSE_UPLOAD_IMAGE = "ShopGoodsEditorActivity_ResponseUploadImage";

	public static final String CHAT_UTIL_SEND_UPDATE_LIST_BROADCAST = "ChatUtil_sendUpdateChatListBroadCast";

	/**
	 * Three labels share the TencentWebViewJSManager_ prefix, for a timeout and two kinds of image
	 * upload.
	 */
	public static final String TENCENT_WEBVIEW_TIMER_OUT = "TencentWebViewJSManager_timerOut";

	public static final String TENCENT_WEBVIEW_UPLOAD_IMAGE_LIST = "TencentWebViewJSManager_uploadImageList";

    public static final String TENCENT_WEBVIEW_UPLOAD_NET_IMAGE = "TencentWebViewJSManager_UploadNetImage";

	public static final String BASE_SERVICE_UPLOAD_IMAGE_LIST = "BaseServiceActivity_uploadImageList";

	/**
	 * MESSAGE_SENDER's value is also the start of MESSAGE_SEND_RUN and MESSAGE_SEND, so a prefix
	 * match on it would cover all three.
	 */
	public static final String MESSAGE_SENDER = "MessageSender";

	public static final String STOP_ALL_SERVER = "stopAllServer";

	public static final String XMPP_CONNECT_STATE = "XmppConnectStateManager";

	public static final String IM_CHAT_SERVICE_OFFLINE_CHAT = "IMChatService_OffinceChatManager";

	public static final String IM_CHAT_ADD_LISTENER = "IMChatService_ChatAddListener";

	public static final String MESSAGE_SEND_RUN = "MessageSender_sendMessageRun";

	public static final String MESSAGE_SEND = "MessageSender_sendMessage";

	public static final String CHAT_SERVICE_START = "ChatServiceManager_StartService";

	/**
	 * Nine data-initialisation labels share the AppDataInit_ prefix, one per data set.
	 */
	public static final String APP_INIT_PY_DATA = "AppDataInit_InitPyData";

	public static final String APP_INIT_CONTACTS_DATA = "AppDataInit_InitContactsData";

	public static final String APP_INIT_SYSTEM_DATA = "AppDataInit_InitSystemData";

	public static final String APP_INIT_CHAT_ROOM_MEMBER = "AppDataInit_InitChatRoomMember";

	public static final String APP_INIT_CHAT_ROOM_DATA = "AppDataInit_InitChatRoomData";

	public static final String APP_INIT_PUBLIC_ACCOUNT_DATA = "AppDataInit_InitPublicAccountData";

	public static final String APP_INIT_CIRCLE_POST_TYPE_DATA = "AppDataInit_InitCirclePostTypeData";

	public static final String APP_INIT_ERROR_MESSAGE_STATE = "AppDataInit_InitErrorMessageState";

	public static final String APP_INIT_AREA_DATA = "AppDataInit_InitAreaData";

	public static final String PACKET_DEL_FRIEND = "NxinChatMessagePacketReceiveNormal_Delfriend";

	public static final String LOGIN_INIT_ROOM_PY = "LoginInitDataManager_InitRoomPY";

	public static final String AD_SYNC_DATA = "AdvertisementDataBLLManager_SyncData";

	public static final String HEART_TIME = "HeartTimeManager";

	public static final String OFFLINE_MESSAGE_CACHE_SAVE = "ChatOfflineMessageCacheManager_Save";


	/**
	 * DOWNLOAD, like HEART_TIME, is a bare manager name with no action suffix.
	 */
	public static final String DOWNLOAD = "DownloadManager";

}
