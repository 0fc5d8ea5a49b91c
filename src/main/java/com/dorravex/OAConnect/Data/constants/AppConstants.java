/*
 * Collects string keys, broadcast action names, numeric codes and storage paths as static fields,
 * together with a few mutable static fields that hold shared session and selection state. It
 * extends BaseKeys, so pageTag can also be reached through this class. Most fields are literal
 * constants, which Java copies into the code that reads them, so changing one means rebuilding
 * that code. versionName, externalStorageDir and the directory paths are different: they are
 * computed once when the class is first loaded, from StringUtils.getVersionName() and
 * Environment.getExternalStorageDirectory(). The directory strings depend on externalStorageDir
 * being set first, which its earlier declaration guarantees, and reassigning externalStorageDir
 * later does not change them.
 */
package com.dorravex.OAConnect.Data.constants;

import android.os.Environment;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.File;
import java.util.TreeMap;

/**
 * 应用常量
 */
public class AppConstants extends BaseKeys {

    /**
     * 数据库名称key
     */
    public static final String databaseName = "databasename";
    /**
     * 存档id
     */
    public static final String archiveIdKey = "ARCHIVEID";
    /**
     * 注销key
     */
    public static final String logoutKey = "logout";
    /**
     * 完善信息登录key
     */
    public static final String perfectInfo = "perfect_info";
    /**
     * 网页用户名
     */
    public static final String webUsername = "web_username";
    /**
     * 网络登录名
     */
    public static final String webLoginName = "Web_LoginName";
    /**
     * Web登录用户
     */
    public static final String webLoginUserOcr = "Web_LoginUserOCR";
    /**
     * Web邀请移动设备
     */
    public static final String webInvMobile = "Web_InvMbl";
    /**
     * Web登录类型
     */
    public static final String webLoginType = "Web_LoginType";
    /**
     * Login codes are stored as text, so "00" and "02" keep their leading zeros. A match needs the
     * exact text: "0", "2" or the numbers 0 and 2 will not equal them.
     */
    public static final String loginCode1000 = "1000";
    public static final String loginCode00 = "00";
    public static final String loginCode02 = "02";

    /**
     * 是否在线
     */
    public static final String isOnline = "is_online";
    /**
     * 圈子信息类
     */
    public static final String circleInfo = "circleInfo";
    /**
     * 姓名 key
     */
    public static final String nameKey = "name";
    /**
     * 头像图片 key
     */
    public static final String headIcon = "headIcon";
    /**
     * 主页短网址 key
     */
    public static final String mainUrlKey = "mainUrl";
    /**
     * 手机 key
     */
    public static final String mobilePhoneKey = "mobilePhone";
    /**
     * 邮箱 key
     */
    public static final String emailKey = "email";
    /**
     * 企业名称 key
     */
    public static final String enterpriseNameKey = "enterpriseName";
    /**
     * 真实姓名 key
     */
    public static final String realNameKey = "realName";

    /**
     * 职位名 key
     */
    public static final String positionNameKey = "postionName";
    /**
     * 部门名 key
     */
    public static final String departmentNameKey = "departmentName";
    /**
     * 剪切板广播
     */
    public static final String clipAction = "com.nxin.tlw.CLIP_ACTION";
    /**
     * 发送给剪切板的内容
     */
    public static final String keyShiftContent = "keyShiftContent";
    /**
     * 发送给剪切板的类型
     */
    public static final String keyShiftType = "keyShifType";
    /**
     * 发送给剪切板的本地地址
     */
    public static final String keyShiftFilePath = "keyShiftFilePath";
    /**
     * 发送给剪切板的消息id
     */
    public static final String keyShiftMsgId = "keyShiftMsgId";

    /**
     * Four platform tags, each a prefix (DBN or ZN) followed by a platform suffix. The iOS tags
     * are written IOS in capitals, so a case-sensitive comparison with any other spelling fails.
     */
    public static final String dbnAndroidTag = "DBN_Android";
    public static final String dbnIosTag = "DBN_IOS";
    public static final String znAndroidTag = "ZN_Android";
    public static final String znIosTag = "ZN_IOS";

    /**
     * 群房间创建id
     */
    public static final String chatRoomCreateJid = "chatRoomCreateJID";
    /**
     * key 发送到的广播
     */
    public static final String toJidKey = "toJid";
    /**
     * 房间id
     */
    public static final String chatRoomIdKey = "chatRoomID";
    /**
     * 邀请的jid集合
     */
    public static final String chatRoomToJidList = "ChatRoom_toJIDList";
    /**
     * 群房间邀请时的名字
     */
    public static final String inviteShowName = "inviteShwowName";
    /**
     * 群房间操作命令
     */
    public static final String chatRoomAction = "ChatRoom_Action";
    /**
     * 创建群聊页面
     */
    public static final String chatCreateGroupActivity = "ChatCreateGroupActivity";
    /**
     * 更新群名称
     */
    public static final String chatRoomActionUpdateName = "ChatRoom_Action_Update_Name";
    /**
     * 群房间名字
     */
    public static final String chatRoomName = "ChatRoom_Name";
    /**
     * 群聊的消息
     */
    public static final String chatGroupMsg = "ChatGroupMsg";
    /**
     * com.nxin.tlw.ChatService.IMchatService
     */
    public static final String imChatServiceClass = "com.nxin.tlw.ChatService.IMchatService";
    /**
     * com.nxin.tlw.ChatService.CoreService
     */
    public static final String coreServiceClass = "com.nxin.tlw.ChatService.CoreService";
    /**
     * 用户id
     */
    public static final String userIdKey = "userid";
    /**
     * 地区名称
     */
    public static final String areaName = "areaName";
    /**
     * 地区全称
     */
    public static final String areaFullName = "areaFullName";
    /**
     * 客户名称
     */
    public static final String customerName = "customerName";
    /**
     * 地区id
     */
    public static final String areaId = "areaID";
    /**
     * 地图坐标轴
     */
    public static final String axis = "axis";
    /**
     * 纬度
     */
    public static final String lat = "lat";
    /**
     * 经度
     */
    public static final String lng = "lng";
    /**
     * 缩放级别
     */
    public static final String zoom = "zoom";
    /**
     * 性别
     */
    public static final String sex = "Sex";
    /**
     * 公开
     */
    public static final String isPublic = "isPublic";
    /**
     * 用户类型
     */
    public static final String userType = "userType";
    /**
     * 昵称
     */
    public static final String nickname = "nickname";
    /**
     * 是否同步
     */
    public static final String isSync = "isSync";
    /**
     * Its value happens to equal its field name, but values in this class do not reliably follow
     * the names. Read the constant rather than retyping the text.
     */
    public static final String labelBusiness = "labelBusiness";
    /**
     * 是否认证
     */
    public static final String isAuthorized = "isAuthorized";
    /**
     * 点赞数
     */
    public static final String praiseNumber = "praiseNumber";
    /**
     * 评论数
     */
    public static final String scoreNumber = "scoreNumber";
    /**
     * 背景图片
     */
    public static final String backgroundImage = "backgroundImage";
    /**
     * 网络转换
     */
    public static final String netSwitch = "netSwitch";
    /**
     * 身份认证
     */
    public static final String authentication = "authentication";
    /**
     * 用户等级
     */
    public static final String userLevel = "userLevel";
    /**
     * 用户等级图标
     */
    public static final String userLevelImage = "userLevelImage";
    /**
     * 用户等级图标url
     */
    public static final String userLevelUrl = "userLevelUrl";
    /**
     * 接收聊天信息
     */
    public static final String chatReceivedAction = "com.nxin.tlw.CHAT_RECEIVED";
    /**
     * 当前活动聊天的sessionid
     */
    public static final String chatAction = "com.nxin.tlw.CHAT_ACTION";
    /**
     * 数字48
     */
    public static final int numCode48 = 48;

    /**
     * 通讯录群房间广播接收key
     */
    public static final String contactsRoomBroadcast = "Contacts_Room_Broadcast";

    /**
     * 用来获取返回数字数组的数据
     */
    public static final String userCookie = "User_Cookie";
    /**
     * 添加好友时是否需要验证
     */
    public static final String isVerifyNewAddFriend = "isVerifyNewAddFriend";
    /**
     * 通讯录版本号
     */
    public static final String phoneContractsVersion = "PhoneContractsVersion";
    /**
     * 用户存档id
     */
    public static final String userInfoArchiveId = "UserInfo_ArchiveId";
    /**
     * 铃声的名字
     */
    public static final String bellName = "bell_name";
    /**
     * 新消息
     */
    public static final String newChat = "NewChat";
    /**
     * 新公众号消息
     */
    public static final String newPublicChat = "NewPublicChat";
    /**
     * 新群组消息
     */
    public static final String newGroupChat = "NewGroupChat";
    /**
     * 新通知消息
     */
    public static final String newNotifyChat = "NewNotifyChat";
    /**
     * 通知消息提醒
     */
    public static final String remindNotifyChat = "RemindNotifyChat";
    /**
     * 同步数据的状态
     */
    public static final String synchronousDataState = "SynchronousDataState";
    /**
     * 更新通讯录接收广播
     */
    public static final String contactsAction = "com.oatong.v2.contacts";
    /**
     * 聊天列表页面更新界面
     */
    public static final String updateChatList = "UPDATE_CHATLIST";
    /**
     * 是否返回到聊天列表页面
     */
    public static final String chatMsgListPosition = "ChatMsgListPosition";
    /**
     * 来源
     */
    public static final String activitySource = "ACTIVITY_SOURCE";
    /**
     * 是否在线网址
     */
    public static final String isOnlineWebZnt = "IsOnlineWebZNT";
    /**
     * 版本登录/初始化数据
     */
    public static final String versionLoginInitData = "VersionLoginInitData";
    /**
     * 房间版本
     */
    public static final String roomVersion = "roomVersion";
    /**
     * 用户版本
     */
    public static final String userVersion = "userVersion";

    /**
     * 公众号集合
     */
    public static final String publicAccountList = "PublicAccountList";
    /**
     * 群聊文件列表存放参考
     */
    public static final String chatRoomFileListRef = "com.nxin.tlw.GroupFileUpActivity.ChatRoomFileListRef";
    /**
     * 删除好友后
     */
    public static final String delFriendAction = "com.nxin.tlw.delfriend";
    /**
     * 账号id
     */
    public static final String accountId = "accountId";
    /**
     * 版本类型
     */
    public static final String versionType = "versionType";
    /**
     * 等级
     */
    public static final String level = "level";
    /**
     * 类型
     */
    public static final String type = "type";
    /**
     * 网页
     */
    public static final String url = "url";
    /**
     * 账号jid
     */
    public static final String accountJid = "accountJid";
    /**
     * 限制10000
     */
    public static final int limitTenThousand = 10000;
    /**
     * 命令
     */
    public static final String commandValue = "commandValue";
    /**
     * 来自key
     */
    public static final String fromKey = "from";
    /**
     * 来自
     */
    public static final String fromInfo = "from_info";
    /**
     * 标志位置
     */
    public static final String accountPosition = "account_position";

    /**
     * 更新昵称界面的更新广播
     */
    public static String updateNicknameAction = "com.nxin.tlw.userinfo.updatenickname";
    /**
     * 昵称匹配界面接收广播
     */
    public static final String contactsBroadcastAction = "com.nxin.tlw.Contacts_Broadcast";
    /**
     * 清理账号广播
     */
    public static final String clearAccountAction = "com.nxin.tlw.clear_account";
    /**
     * 添加账号广播
     */
    public static final String addAccountAction = "com.nxin.tlw.add_account";
    /**
     * cancel_account
     */
    public static final String cancelAccountAction = "com.nxin.tlw.cancel_account";
    /**
     * 群聊创建
     */
    public static final String chatCreateGroupAction = "com.nxin.tlw.ChatCreateGroupAction";
    /**
     * 用户信息广播
     */
    public static final String userInfoBroadcast = "com.nxin.tlw.UserInfo_Broadcast";
    /**
     * 同步数据广播
     */
    public static final String synchronousDataBroadcast = "com.nxin.tlw.SynchronousDataBroadcast";
    /**
     * phoneContactsIsPassAction 批了好友权限后
     */
    public static final String phoneContactsIsPassAction = "com.nxin.tlw.PhoneContactsIsPassAction";
    /**
     * 新消息提醒开关
     */
    public static final String meNewMessageNoticeSlide = "me_new_message_notice_slidButton";
    /**
     * 新消息声音开关
     */
    public static final String meNewMessageSoundSlide = "me_new_message_sound_slidButton";
    /**
     * 新消息震动开关
     */
    public static final String meNewMessageShockSlide = "me_new_message_shock_slidButton";
    /**
     * 新消息接收模式开关
     */
    public static final String meNewMessageReceiverSlide = "me_new_message_receiver_slidButton";

    /**
     * These integers are named after their own values, like numCode48. The name carries nothing
     * beyond the number, so giving one a different value would make its name misleading.
     */
    public static final int numCode62 = 62;
    /**
     * Equal in value to UiConstants.requestCode100 but a separate field. Nothing links the two.
     */
    public static final int numCode100 = 100;
    /**
     * 服务应用标题
     */
    public static final String serviceAppTitle = "SERVICE_APP_TITLE2_7_4";
    /**
     * 服务应用选组图标
     */
    public static final String serviceAppIconSelect = "SERVICE_APP_ICON_SELECT2_7_4";
    /**
     * 服务应用普通图标
     */
    public static final String serviceAppIconNormal = "SERVICE_APP_ICON_NORMAL2_7_4";
    /**
     * 服务应用桌面应用
     */
    public static final String serviceAppDesktop = "SERVICE_APP_DESKTOP2_7_4";
    /**
     * 通讯录添加好友名字
     */
    public static final String phoneContractsAddName = "PhoneContractsAddName";
    /**
     * 位置
     */
    public static final String positionKey = "position";
    /**
     * 获取引导页
     */
    public static final String isGuidePage = "IsGuidePage";
    /**
     * 退出的名字
     */
    public static final String logOutName = "LogOutName";
    /**
     * 退出的图标
     */
    public static final String logOutIcon = "LogOutICO";
    /**
     * 登录类型
     */
    public static final String loginType = "LoginType";
    /**
     * 查找聊天消息id
     */
    public static final String searchChatMsgId = "SearchChatMsgID";
    /**
     * 状态码 0
     */
    public static final int stateCode0 = 0;
    /**
     * 状态码 1
     */
    public static final int stateCode1 = 1;
    /**
     * 状态码 2
     */
    public static final int stateCode2 = 2;
    /**
     * 状态码 3
     */
    public static final int stateCode3 = 3;
    /**
     * 状态码 4
     */
    public static final int stateCode4 = 4;
    /**
     * 状态码 5
     */
    public static final int stateCode5 = 5;
    /**
     * 状态码 6
     */
    public static final int stateCode6 = 6;
    /**
     * 状态码 7
     */
    public static final int stateCode7 = 7;
    /**
     * 状态码 8
     */
    public static final int stateCode8 = 8;
    /**
     * 状态码 9
     */
    public static final int stateCode9 = 9;
    /**
     * 状态码 10
     */
    public static final int stateCode10 = 10;
    /**
     * 状态码 10
     */
    public static final int stateCode10Alt = 10;
    /**
     * 状态码 7
     */
    public static final int stateCode7Alt = 7;
    /**
     * 状态码 8
     */
    public static final int stateCode8Alt = 8;
    /**
     * 圈子特殊支持操作广播接收
     */
    public static final String circleDetailsSupportAction = "com.nxin.tlw.UI.Circle.CircleDetailsSupport";
    /**
     * 圈子选择广播接收
     */
    public static final String fragmentCircleChoose = "com.nxin.tlw.UI.Circle.FragmentCircleChoose";
    /**
     * 服务器项目版本
     */
    public static final String serverProjectVersionAction = "GetServerProjectVersion";
    /**
     * 收藏key
     */
    public static final String collectKey = "CollectKey";
    /**
     * 文件路径前缀
     */
    public static final String fileUriPrefix = "file://";
    /**
     * 客户key
     */
    public static final String customerKey = "customer";
    /**
     * 用户名 key
     */
    public static final String usernameKey = "username";
    /**
     * 密码  key
     */
    public static final String passwordKey = "password";
    /**
     * 用户头像  key
     */
    public static final String userLogoPath = "USER_LOGO_PATH";
    /**
     * 用户离线头像  key
     */
    public static final String userLogoOutPath = "USER_LOGOOut_PATH";
    /**
     * 是否自动登录 key
     */
    public static final String isAutoLogin = "isAutoLogin";
    /**
     * 是否记住密码 key
     */
    public static final String isRemember = "isRemember";
    /**
     * 是否记住账户 key
     */
    public static final String isRememberAccount = "isRememberAccount";
    /**
     * 是否首次开启  key
     */
    public static final String isFirstStart = "isFirstStart";
    /**
     * session id  key
     */
    public static String sessionId = "sessionid";

    /**
     * 根目录
     */
    public static final String versionName = StringUtils.getVersionName();

    /**
     * 外置存储
     */
    public static File externalStorageDir = Environment.getExternalStorageDirectory();
    /**
     * 媒体目录
     */
    public static final String mediaDir = externalStorageDir + "/nxin/tlw/media/";
    /**
     * 图片目录
     */
    public static final String imageDir = externalStorageDir + "/nxin/tlw/image/";
    /**
     * 视频目录
     */
    public static final String videoDir = externalStorageDir + "/nxin/tlw/video/";
    /**
     * 语音目录
     */
    public static final String voiceDir = externalStorageDir + "/nxin/tlw/voice/";
    /**
     * 文件目录
     */
    public static final String fileDir = externalStorageDir + "/nxin/tlw/file/";
    /**
     * 日志目录
     */
    public static final String logDir = externalStorageDir + "/nxin/tlw/log/";
    /**
     * app目录
     */
    public static final String appDir = externalStorageDir + "/nxin/tlw/";
    /**
     * 临时文件目录
     */
    public static final String tempDir = externalStorageDir + "/nxin/tlw/temp/";
    /**
     * /download 下载目录(下载的应用等等)
     */
    public static final String downloadDir = externalStorageDir + "/nxin/tlw/download/";
    /**
     * exception日志目录
     */
    public static final String exceptionDir = externalStorageDir + "/nxin/tlw/exception/";

    /**
     * Session fields that start as empty strings, not null. They are ordinary statics with no
     * volatile or locking, so every reader shares one copy for the whole process, and a value
     * written on one thread is not guaranteed to be visible on another.
     */
    public static String currentTokenId = "";
    /**
     * Nothing in this class keeps currentJid in step with currentJidPwd; each is assigned on its
     * own.
     */
    public static String currentJid = "";
    /**
     * Keeps the password text in memory for the life of the process unless it is reassigned.
     */
    public static String currentJidPwd = "";

    /**
     * Shared, mutable, unsynchronised maps kept sorted by integer key: the checked rows of the
     * forward screen's contact and group lists (all rows and search results) and of the ringtone
     * list (stateMapAU). TreeMap rejects null keys, so callers must never put a null Integer.
     */
    public static TreeMap<Integer, Boolean> selectedFriendStates = new TreeMap<Integer, Boolean>();
    /**
     * Iteration follows ascending key order, not insertion order: putting rows 5, 2 and 9 walks
     * back as 2, 5, 9. Calling get on a key never put returns null, and unboxing that straight to
     * boolean throws NullPointerException, so check containsKey or supply a default first.
     */
    public static TreeMap<Integer, Boolean> stateMapAU = new TreeMap<Integer, Boolean>();
    /**
     * The group map is separate from the friend map, so clearing one leaves the other's checked
     * rows in place.
     */
    public static TreeMap<Integer, Boolean> selectedGroupStates = new TreeMap<Integer, Boolean>();
    /**
     * The search maps are separate from selectedFriendStates and selectedGroupStates. Nothing in
     * this class copies entries between them, so a row checked in search results is absent from
     * the full-list map until other code moves it.
     */
    public static TreeMap<Integer, Boolean> searchFriendStates = new TreeMap<Integer, Boolean>();
    public static TreeMap<Integer, Boolean> searchGroupStates = new TreeMap<Integer, Boolean>();

    /**
     * 文件大小上限 50MB
     */
    public static long fileSizeLimit = 50 * 1024 * 1024;


    /**
     * The chat on screen (its jid and ChatAccountType name), empty when none is. They start as
     * empty strings; nothing in this class resets them, so a value outlives the screen that set
     * it until it is reassigned.
     */
    public static String currentChatJid = "";
    /**
     * Assigned separately from currentChatJid, so a reader who looks between the two writes can
     * see a new jid paired with the old type.
     */
    public static String currentChatType = "";


    /**
     * Not final, so unlike the literal keys above it is read at run time instead of being copied
     * into callers. Assigning a new value changes the key for every later reader in the process.
     */
    public static String isLoginKey = "isLogin";


    /**
     * 聊天消息列表通知的状态
     */
    public static String chatMsgListNoticeState = "ChatMsgListNoticeState";


    /**
     * Two shared mutable strings that begin empty. Nothing in this class writes them again, so any
     * other value comes from assignments elsewhere.
     */
    public static String cachedValueCs = "";
    public static String cachedValueCy = "";

    /**
     * 应用标记数组
     */
    public static final String[] appTagArray = {"ZNBC"};


}
