/*
 * Runs the chat tab: an advertisement header row, one row per stored conversation, a login prompt
 * when signed out, and banners for lost network and an online web entry. Conversations are loaded
 * from ChatMessageListManager into chatMsgList, which the same adapter instance displays. Manager
 * listeners, background deletes and network replies post to msgHandler, and EventBus events arrive
 * through the onEventMainThread methods; both edit chatMsgList and hand it back to the adapter
 * with setList. Server calls go out through httpPost with a number that networkCallBack switches
 * on. All setup runs once inside onCreateView, and onDestroy undoes the receiver and EventBus
 * registration.
 */
package com.dorravex.OAConnect.UI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Adapter.chat.ChatMsgListAdapter;
import com.dorravex.OAConnect.Data.ChatAccountType;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.cache.ChatMessageListCache;
import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Manager.dao.AddFriendsDao;
import com.dorravex.OAConnect.Manager.dao.GroupSendMessageDao;
import com.dorravex.OAConnect.Manager.dao.AdvertisementConfigManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Manager.dao.group.GroupNoticeDao;
import com.dorravex.OAConnect.Manager.contacts.ContactInterestDao;
import com.dorravex.OAConnect.Manager.dao.organize.OrganizeMsgDao;
import com.dorravex.OAConnect.Manager.contact.ChatAdParser;
import com.dorravex.OAConnect.Manager.contact.PublicAccountParser;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.AbstractPopMenuModel;
import com.dorravex.OAConnect.Model.ContactInterestModel;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.Model.chat.ChatMessageListAdvertisementModel;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatMessageEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.LoginMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.im.MessageListEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.im.UpdatePublicAccountEvent;
import com.dorravex.OAConnect.OCR.activity.CaptureActivity;
import com.dorravex.OAConnect.UI.Control.ClickCallback;
import com.dorravex.OAConnect.UI.Control.PopMenuWindow;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.IM.ChatGroupMsgSendActivity;
import com.dorravex.OAConnect.UI.IM.ChatGroupMsgSendListActivity;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.LauncherSwitchActivity;
import com.dorravex.OAConnect.UI.Register.RegisterActivity;
import com.dorravex.OAConnect.UI.ShakeActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.contacts.ContactsListActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_SearchMainActivity;
import com.dorravex.OAConnect.UI.fragment.circle.BaseFragmentMain;
import com.dorravex.OAConnect.UI.group.ChatCreateGroupActivity_V3;
import com.dorravex.OAConnect.UI.group.RecommondGroupActivity;
import com.dorravex.OAConnect.UI.me.UserPerfectInfoActivity;
import com.dorravex.OAConnect.UI.search.SearchActivity;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.ChatJumpUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.cache.BroadcastManager;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.listener.ChatMessageListListener;
import com.dorravex.OAConnect.im.listener.MessageListActionListener;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.dialog.ContactsInterestDialog;
import com.dorravex.OAConnect.view.dialog.RecommendPublicAccountDialog;
import com.dorravex.System.System_ConfigManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, item-click and long-click listener, so the handlers below tell events
 * apart by view id or list position. It uses view, mContext, isLogin, httpPost and initTag from
 * BaseFragmentMain.
 */
public class FragmentMsg extends BaseFragmentMain implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {


    /**
     * Set in onAttach from the host context. The host must implement MsgFragmentCallback, because
     * initChatListView calls onDataRefresh during the first onCreateView and a failed cast leaves
     * this null.
     */
    private MsgFragmentCallback msgCallback;

    private TextView titleView;
    private TextView msgListTitleView;
    private RelativeLayout contactsButton;
    private RelativeLayout searchButton;
    private RelativeLayout menuButton;
    /**
     * refreshAddressUnread switches its background between ic_address_home1 and ic_address_home2
     * depending on pending contact-side items.
     */
    private ImageView addressUnreadIcon;

    /**
     * Offline banner. refreshWebVisibility reads its visibility, so this banner must be updated
     * before the web entry is.
     */
    private RelativeLayout networkLayout;
    /**
     * Personal web page entry. It is visible only while the stored IsOnlineWebZNT flag is true and
     * the offline banner is GONE.
     */
    private RelativeLayout webLayout;
    /**
     * Added as the ListView's only header. This is why list positions in the click and scroll code
     * are offset by one from adapter indexes.
     */
    private View adHeaderView;
    private ImageView adImage;

    private ListView chatListView;
    private Button registerButton;
    private Button loginButton;
    private View notLoginLayout;
    private View emptyLayout;
    /**
     * initPopMenuData creates a new window each time the menu button is tapped. It stays null
     * until then, which showPopMenu checks.
     */
    private PopMenuWindow popMenu;

    private ContactsInterestDialog interestDialog;

    /**
     * Rebuilt on every menu tap, then patched by updateVoiceMenuItem before it is handed to
     * popMenu.
     */
    private List<AbstractPopMenuModel> popMenuModels = null;
    /**
     * The adapter shows this same list. Handler cases and event methods change it in place and
     * then call setList so the rows redraw. reloadChatList replaces it with a fresh load.
     */
    private List<ChatMessageList> chatMsgList = new ArrayList<ChatMessageList>();


    // 防止列表项被连续点击
    private boolean itemClickEnabled = true;

    /**
     * Set by updateAdView and opened when the header row at position 0 is tapped. It stays empty
     * until an ad is shown.
     */
    private String adLink = "";
    /**
     * Filled from the ad response. updateAdView overwrites both values with the stored ones before
     * sizing the image.
     */
    private int adHeight = 0;
    private int adWidth = 0;


    /**
     * Registered in onCreateView and unregistered in onDestroy. The view-null guard there limits
     * registration to one per fragment instance.
     */
    private NetworkChangeReceiver networkReceiver;
    private ChatMsgListAdapter chatMsgListAdapter;


    /**
     * Set by showPublicAccountRecommend and read again in networkCallBack case 6 to build the
     * desktop shortcut. The recommendation dialog must therefore have run before the add reply
     * arrives.
     */
    private String publicAccountId;
    private String publicAccountName;
    /**
     * Filled asynchronously by the image loader in showPublicAccountRecommend. The dialog's add
     * button refuses to continue while it is null, because it becomes the shortcut icon.
     */
    private Bitmap accountBitmap = null;

    private ImageView loginNotImage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in the inherited field, so this block runs only on the first
        // call. Later calls reuse the view and skip registering the receiver and EventBus a second
        // time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_msg, container, false);
            initViews();
            registerNetworkReceiver();
            // initHeaderView loads the list, calls msgCallback and binds networkLayout, and
            // refreshNetworkState below needs that layout. It also binds the chat list and
            // not-login views that refreshViewVisibility needs in onResume.
            initHeaderView();
            // Each request method sends only while logged in, and its reply comes back in
            // networkCallBack under the same number.
            requestAdInfo();
            // Subscribes the onEventMainThread methods below. onDestroy unregisters them.
            EventBus.getDefault().register(this);
            showInterestDialog();
            requestPublicAccountList();
            // Shows or hides the offline banner. When the device is online it sends the ad request
            // a second time.
            refreshNetworkState();
            requestOnlineStatus();
        }
        breakParent();
        return view;
    }

    /**
     * Binds the title bar. All three buttons route to onClick, which tells them apart by view id.
     */
    private void initViews() {
        titleView = (TextView) view.findViewById(R.id.bar_title);
        titleView.setText(getString(R.string.tabhost_msg));

        msgListTitleView = (TextView) view.findViewById(R.id.bar_msglist_title);
        addressUnreadIcon = (ImageView) view.findViewById(R.id.addressListUnread);

        contactsButton = (RelativeLayout) view.findViewById(R.id.bar_main_chatmsglist_btn1);
        searchButton = (RelativeLayout) view.findViewById(R.id.bar_main_chatmsglist_btn2);
        menuButton = (RelativeLayout) view.findViewById(R.id.bar_main_chatmsglist_btn3);
        contactsButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates the login-dependent layout and the contacts badge each time the tab
        // resumes.
        refreshViewVisibility();
        refreshAddressUnread();
        // Resets the shared audio playback state: the image view collection is cleared, and the
        // playing id and type are set to empty strings.
        GlobalApplication.audioImageView.clear();
        GlobalApplication.audioPlayerInfo.put("APPLICATION_AUDIO_PLAYING_ID", "");
        GlobalApplication.audioPlayerInfo.put("APPLICATION_AUDIO_TYPE", "");
    }

    /**
     * Builds six entries keyed add, join, createGroup, groupSend, QRCOde and shake, plus a new
     * PopMenuWindow. onClick calls this on every menu tap, so titles patched on an earlier showing
     * are discarded.
     */
    private void initPopMenuData() {
        popMenuModels = new ArrayList<AbstractPopMenuModel>();
        popMenuModels.add(new AbstractPopMenuModel("", "add", "add", getString(R.string.add_fri),
                R.drawable.ic_menu_contacts_add));

        popMenuModels.add(new AbstractPopMenuModel("", "join", "join",
                getString(R.string.pop_join_group),
                R.drawable.ic_menu_group_add));
        popMenuModels.add(new AbstractPopMenuModel("", "createGroup", "createGroup",
                getString(R.string.pop_build_group),
                R.drawable.ic_menu_create_group));
        popMenuModels.add(new AbstractPopMenuModel("", "groupSend", "groupSend",
                getString(R.string.pop_send_group_msg),
                R.drawable.ic_menu_send_group_msg));

        popMenuModels.add(new AbstractPopMenuModel("", "QRCOde", "QRCOde", getString(R.string.contacts_scan),
                R.drawable.ic_menu_sweep));
        popMenuModels.add(new AbstractPopMenuModel("", "shake", "shake", getString(R.string.contacts_shake),
                R.drawable.ic_menu_shake));
        popMenu = new PopMenuWindow(mContext);
    }


    /**
     * Does nothing until initPopMenuData has created popMenu. The click listener and voice entry
     * are refreshed just before showing, so the menu reflects the stored setting at that moment.
     */
    public void showPopMenu(View v) {
        if (popMenu != null) {
            CommonUtils.hideKeyboard(mContext);
            setPopMenuClick();
            updateVoiceMenuItem();
            popMenu.setMenuModels(popMenuModels);
            popMenu.showMenu(v);
        }
    }

    /**
     * Dispatches menu taps. Some branches test commandName and others commandValue, so an entry
     * must carry the matching string in the field each branch checks. The callback always returns
     * true.
     */
    private void setPopMenuClick() {
        popMenu.setOnPopMenuClickListener(new ClickCallback() {
            @Override
            public boolean OnClick(String commandType, String commandName,
                                   String commandValue, String menuTitle) {
                boolean isDefaultHandle = true;
                if (commandName.equals("add")) {
                    // 添加好友
                    CommonUtils.logUmengEvent(mContext, "jh_tjhy");
                    Intent intent = new Intent(mContext, Contacts_SearchMainActivity.class);
                    intent.putExtra("contacts_type", "");
                    mContext.startActivity(intent);
                } else {
                    // 刷新聊天
                    if (commandValue.equals("refresh")) {

                    } else if (commandName.equals("join")) {
                        // 加入群聊
                        Intent intent = new Intent(mContext, RecommondGroupActivity.class);
                        mContext.startActivity(intent);
                    } else if (commandName.equals("createGroup")) {
                        // 创建群聊
                        CommonUtils.logUmengEvent(mContext, "jh_jlqz");
                        Intent intent = new Intent(mContext, ChatCreateGroupActivity_V3.class);
                        intent.putExtra("ChatCreateGroupActivity", "ChatMessageListMoreActivity");
                        intent.putExtra("ChatRoom_Action", "create");
                        intent.putExtra("chatRoomID", "");
                        mContext.startActivity(intent);
                    } else if (commandValue.equals("groupSend")) {
                        // 群发消息
                        CommonUtils.logUmengEvent(mContext, "jh_qfxx");
                        Intent intent = new Intent(mContext, ChatGroupMsgSendActivity.class);
                        mContext.startActivity(intent);
                    } else if (commandName.equals("voicePlay")) {
                        // 播放模式
                        if (commandValue.equals("audioPlay")) {
                            CommonUtils.logUmengEvent(mContext, "jh_ttms");

                            System_Config_Model model = new System_Config_Model();
                            model.setSystem_Name("me_new_message_receiver_slidButton");
                            model.setSystem_Value("true");
                            model.setSystem_Type("system_config");
                            model.setSystem_Enable("true");
                            System_ConfigManager.getInstance().save_System_Config(model);
                            // 切换为听筒播放
                            ToastUtil.showToast(R.string.fragment_menu_audio_tt_toast);
                        } else {
                            System_Config_Model model = new System_Config_Model();
                            model.setSystem_Name("me_new_message_receiver_slidButton");
                            model.setSystem_Value("false");
                            model.setSystem_Type("system_config");
                            model.setSystem_Enable("true");
                            System_ConfigManager.getInstance().save_System_Config(model);
                            ToastUtil.showToast(R.string.fragment_menu_audio_ysq_toast);
                        }
                    } else if (commandName.equals("QRCOde")) {
                        CommonUtils.logUmengEvent(mContext, "jh_sys");
                        // Camera and storage access is requested first. The scanner opens only
                        // from onGranted, and a denial shows a tip instead.
                        PermissionHelper.requestCameraAndStorageWithRx(FragmentMsg.this, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // 扫一扫
                                LogUtil.log(initTag() + "------onGranted---");
                                Intent intent = new Intent(mContext, CaptureActivity.class);
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void onDenied(String permission) {
                                LogUtil.log(initTag() + "onDenied------permission---" + permission);
                                ToastUtil.showTip(getString(R.string.Permissons_Not_Camra));
                            }
                        });
                    } else if (commandName.equals("feedback")) {
                        // 意见反馈
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("title",
                                getString(R.string.me_about_feedback));
                        intent.putExtra("url", ServerConfig.adviseUrl);
                        intent.putExtra("from", 1);
                        mContext.startActivity(intent);
                    } else if (commandName.equals("shake")) {
                        CommonUtils.logUmengEvent(mContext, "jh_yyy");
                        // Reads the stored login profile to check that it is complete before
                        // shaking is allowed.
                        LoginConfig logincofig = LoginConfigManager.loadLoginConfig();
                        String userImagePath = logincofig.getUserLogoPath();
                        String userNickname = logincofig.getNickname();
                        String userCellphoneNum = logincofig.getLoginUserInfo().getmobilePhone();
                        String userAreaId = logincofig.getLoginUserInfo().getAreaID();
                        String userAreaName = logincofig.getLoginUserInfo().getareaName();
                        // Shake needs a full profile: a non-empty avatar path that FileUtil
                        // accepts, a non-empty nickname that NicknameValidator does not treat as
                        // the phone number's default, an area id other than "0", and a non-empty
                        // area name. Any gap shows a confirm dialog leading to
                        // UserPerfectInfoActivity.
                        if (!TextUtils.isEmpty(userImagePath) && (TextUtils.isEmpty(userImagePath) || FileUtil.isValidPath(userImagePath)) && !TextUtils.isEmpty(userNickname) && !NicknameValidator.isDefaultNickname(userNickname, userCellphoneNum) && !"0".equals(userAreaId) && !TextUtils.isEmpty(userAreaName)) {
                            Intent intent = new Intent(mContext, ShakeActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            DialogHelper.showConfirmDialog(mContext, R.string.user_perfect_info_warning, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent intent = new Intent(mContext, UserPerfectInfoActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
                return isDefaultHandle;
            }
        });
    }

    /**
     * Rewrites the title, value and icon of every entry whose command is voicePlay, based on the
     * stored receiver setting. If no setting has been stored, the entries are left as built.
     */
    private void updateVoiceMenuItem() {
        System_Config_Model model_receiver = System_ConfigManager.getInstance().getModel("me_new_message_receiver_slidButton");
        if (model_receiver != null) {
            for (int i = 0; i < popMenuModels.size(); i++) {
                if (popMenuModels.get(i).command.equals("voicePlay")) {
                    if (model_receiver.getSystem_Value().equals("true")) {
                        popMenuModels.get(i).title = getString(R.string.voice_receiver_mode);
                        popMenuModels.get(i).value = "voicePlay";
                        popMenuModels.get(i).icon = R.drawable.ic_menu_model_voice;
                    } else {
                        popMenuModels.get(i).title = getString(R.string.voice_speaker_mode);
                        popMenuModels.get(i).value = "audioPlay";
                        popMenuModels.get(i).icon = R.drawable.ic_menu_model_speaker;
                    }
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes registerNetworkReceiver. The receiver field is set during the first onCreateView.
        mContext.unregisterReceiver(networkReceiver);
        BroadcastManager.sendCoreServerBroadcast(mContext);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers on the context rather than through the fragment view, so it keeps receiving until
     * onDestroy unregisters it.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(networkReceiver, iFilter);
    }

    /**
     * Binds both banners and inflates the ad header with no parent. The header must exist before
     * initChatListView adds it to the list.
     */
    private void initHeaderView() {
        networkLayout = (RelativeLayout) view.findViewById(R.id.layout1);
        webLayout = (RelativeLayout) view.findViewById(R.id.layout2);
        adHeaderView = LayoutInflater.from(mContext).inflate(R.layout.msg_adview, null);

        adImage = (ImageView) adHeaderView.findViewById(R.id.ad_image);

        webLayout.setOnClickListener(this);
        networkLayout.setOnClickListener(this);

        // Manager listeners are attached before the list is first loaded, and the item listeners
        // are attached after the list view is bound.
        registerChatListeners();
        initChatListView();
        chatListView.setOnItemClickListener(this);
        chatListView.setOnItemLongClickListener(this);
    }

    /**
     * Loads the stored conversations into chatMsgList and gives that same list to the adapter, so
     * later in-place edits show up after setList. It also binds the not-logged-in layout, whose
     * visibility refreshViewVisibility controls.
     */
    private void initChatListView() {
        emptyLayout = view.findViewById(R.id.chat_msg_list_empty_layout);
        chatListView = (ListView) view.findViewById(R.id.lsvchatMessageListViewMainV2);
        // The header goes in before setAdapter, because older Android versions reject
        // addHeaderView once an adapter is set.
        chatListView.addHeaderView(adHeaderView);

        chatMsgList = loadChatMessageList();
        chatMsgListAdapter = new ChatMsgListAdapter(mContext, chatMsgList);
        chatListView.setAdapter(chatMsgListAdapter);
        // Tells the host the list has loaded. This requires onAttach to have stored the callback.
        msgCallback.onDataRefresh();
        //未登录布局
        notLoginLayout = view.findViewById(R.id.chat_msg_list_not_login_layout);
        registerButton = (Button) notLoginLayout.findViewById(R.id.registor_sumit_btn);
        loginButton = (Button) notLoginLayout.findViewById(R.id.login_sumit_btn);
        loginNotImage = (ImageView) view.findViewById(R.id.login_not_imageview);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        loginNotImage.setImageResource(R.drawable.chatmsglist_not_login_icon);
        ((TextView) view.findViewById(R.id.login_not_title)).setText(mContext.getString(R.string.send_receive_msg_with_friends));
    }

    /**
     * When logged in, the bar buttons and title show, the login prompt hides, and either the empty
     * layout or the list shows depending on whether chatMsgList is empty. When logged out, only
     * the list title and login prompt show. The contacts button stays hidden whenever AppConfig
     * hides the contacts entry.
     */
    void refreshViewVisibility() {
        menuButton.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
        searchButton.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
        if (AppConfig.isContactsEntryHidden()) {
            contactsButton.setVisibility(View.GONE);
        } else {
            contactsButton.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
        }
        msgListTitleView.setVisibility(isLogin() ? View.GONE : View.VISIBLE);
        titleView.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
        notLoginLayout.setVisibility(isLogin() ? View.GONE : View.VISIBLE);

        emptyLayout.setVisibility((isLogin() && chatMsgList.size() == 0) ? View.VISIBLE : View.GONE);
        chatListView.setVisibility((isLogin() && chatMsgList.size() > 0) ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Turns manager callbacks into msgHandler messages so that list edits run on the handler's
     * thread. Deleting a last message reloads the whole list (11200), and setting a top message
     * upserts the row (11206). Both delete callbacks go to 11203; onListRefresh sends no model, so
     * 11203 then only redraws the adapter.
     */
    private void registerChatListeners() {
        ChatMessageListManager.getInstance().setChangeListener(new MessageListActionListener() {
            @Override
            public void onDeleteLastMessage(ChatMessageList cml) {
                LogUtil.log(initTag() + "----BinderChatMessageListListener-setChatMessageList");
                sendHandlerMessage(cml, 11200);
            }

            @Override
            public void onSetTopMessage(ChatMessageList cml) {
                LogUtil.log(initTag() + "---updateChatMessageListState---updateChatMessageListState");
                sendHandlerMessage(cml, 11206);
            }
        });
        ChatMessageListManager.getInstance().setDeleteListener(new ChatMessageListListener() {

            @Override
            public void onListRefresh() {
                LogUtil.log(initTag() + "-----setdelAllChatMessageListener--deleteAllChatMessage---");
                sendHandlerMessage(null, 11203);
            }

            @Override
            public void onMessageListChanged(ChatMessageList model) {
                LogUtil.log(initTag() + "---setdelAllChatMessageListener---deleteChatMessage---");
                sendHandlerMessage(model, 11203);
            }
        });
    }

    /**
     * Always attaches a Bundle, which is empty when cml is null, so handler cases never receive
     * null data from this path. The model travels under the UPDATE_CHATLIST key.
     */
    private void sendHandlerMessage(ChatMessageList cml, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        Bundle data = new Bundle();
        if (cml != null) {
            data.putSerializable("UPDATE_CHATLIST", cml);
        }
        msg.setData(data);
        msgHandler.sendMessage(msg);
    }


    /**
     * The list has one header view, the advertisement, so position 0 opens adLink and the
     * conversation rows start at 1. Positions 1 and 2 both map to adapter index 0, because
     * itemIndex stays 0 unless position is above 1. For example, position 3 maps to index 2.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if (itemClickEnabled) {
            itemClickEnabled = false;
            // Position 0 is the ad header. The ad link opens with the user's archive id, nickname
            // and avatar path, read from the stored login config.
            if (position == 0) {
                ChatJumpUtil.openWithOrigin(adLink, LoginConfigManager.loadLoginConfig().getArchiveId(), LoginConfigManager.loadLoginConfig().getNickname(),
                        LoginConfigManager.loadLoginConfig().getUserLogoPath(), "", false);
            } else {
                int itemIndex = 0;
                if (position > 1) {
                    itemIndex = position - 1;
                }
                // getCount() equal to itemIndex is not rejected here, so the getItem call is left
                // to the adapter to handle.
                if (chatMsgListAdapter.getCount() < itemIndex
                        || chatMsgListAdapter.getItem(itemIndex) == null) {
                    return;
                }
                ChatMessageList chatMsgList = (ChatMessageList) chatMsgListAdapter.getItem(itemIndex);
                Intent mintent = null;
                // markRead runs for every row that gets this far, including account types that
                // open no screen.
                ChatMessageListCache.getInstance().markRead(chatMsgList);
                if (chatMsgList.getmsgList_account_type().equals(
                        ChatAccountType.Chat.toString())) {
                    mintent = new Intent(mContext, ChatActivity.class);
                    String toJID = "";
                    // The source "0" takes the recipient as the peer and any other value takes the
                    // sender. onActivityResult uses the same mapping, with "0" choosing
                    // msgList_to.
                    if (chatMsgList.getmsgList_Source().equals("0")) {
                        toJID = chatMsgList.getmsgList_to();
                    } else {
                        toJID = chatMsgList.getmsgList_from();
                    }
                    mintent.putExtra("toJid", toJID);
                } else if (chatMsgList.getmsgList_account_type().equals(
                        ChatAccountType.GroupChat.toString())) {
                    // Group chats open by the room id stored in msgList_publicid.
                    mintent = new Intent(mContext, GroupChatActivity.class);
                    String toJID = "";
                    if (chatMsgList.getmsgList_Source().equals("0")) {
                        toJID = chatMsgList.getmsgList_to();
                    } else {
                        toJID = chatMsgList.getmsgList_from();
                    }
                    mintent.putExtra("chatRoomID", chatMsgList.getmsgList_publicid());
                } else if (chatMsgList.getmsgList_account_type().equals(
                        ChatAccountType.PublicAccount.toString())) {
                    // Public accounts open by the account id stored in msgList_publicid.
                    mintent = new Intent(mContext, PublicChatActivity.class);
                    mintent.putExtra("accountId", chatMsgList.getmsgList_publicid());
                    mintent.putExtra("from", "from_info");
                } else if (chatMsgList.getmsgList_account_type().equals(
                        ChatAccountType.GroupSendChat.toString())) {
                    mintent = new Intent(mContext, ChatGroupMsgSendListActivity.class);
                }
                if (mintent != null) {
                    // The list position and request code 201 go with the intent. onActivityResult
                    // reacts to result code 10205 and does not check this request code.
                    mintent.putExtra("ChatMsgListPosition", position);
                    startActivityForResult(mintent, 201);
                }
            }
            // Re-enables item clicks one second later, so a second tap within that second is
            // ignored.
            msgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemClickEnabled = true;
                }
            }, 1000);
        }

    }


    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                   int position, long arg3) {
        try {
            // Uses the same header offset as onItemClick, but requires getCount() to be greater
            // than the index before reading the item.
            final int itemIndex = (position > 1 ? position - 1 : 0);
            if (chatMsgListAdapter.getCount() > itemIndex
                    && chatMsgListAdapter.getItem(itemIndex) != null) {
                final ChatMessageList chatListModel = (ChatMessageList) chatMsgListAdapter.getItem(itemIndex);
                String[] options;
                // Picks one of two option arrays by the top flag. In both cases the selection
                // handler treats choice 0 as delete and choice 1 as toggling the top flag.
                if (chatListModel != null && chatListModel.getmsgList_top() == 1) {
                    options = mContext.getResources().getStringArray(R.array.dialog_item_delete_stick);
                } else {
                    options = mContext.getResources().getStringArray(R.array.dialog_item_delete_cancelStick);
                }
                DialogHelper.showListDialog(mContext, options, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which == 0) {
                            deleteChatMessageAsync(chatListModel);
                        } else if (which == 1) {
                            toggleChatTop(chatListModel);
                        }
                    }
                });
            }

        } catch (Exception ext) {
            ext.printStackTrace();
        }
        // Returns true so the long press is consumed and onItemClick does not also fire for it.
        return true;
    }

    /**
     * Reply arrives in networkCallBack case 1, which stores the web-online flag.
     */
    private void requestOnlineStatus() {
        if (isLogin()) {
            httpPost(1, "", JsonCodec.buildRequest("002001", 1, null, null));
        }
    }

    /**
     * Reply arrives in networkCallBack case 2, which saves and then shows the advertisement.
     */
    private void requestAdInfo() {
        if (isLogin()) {
            httpPost(2, "", JsonCodec.buildRequest("004001", 1, null, null));
        }
    }

    /**
     * Reply arrives in networkCallBack case 5, which may show the recommendation dialog.
     */
    private void requestPublicAccountList() {
        if (isLogin()) {
            httpPost(5, "", JsonCodec.buildRequest("007014", 1, null, null));
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // Result codes match the first argument given to httpPost: 1, 2 and 5 come from
        // onCreateView's requests, 3 from requestInterestContacts, and 6 from addPublicAccount. A
        // response code of 0 counts as success.
        switch (message.resultCode) {
            case 1://获取用户微网站是否在线
                if (message.response.code == 0) {
                    // A non-zero isWebOnline is stored as true under IsOnlineWebZNT.
                    // refreshWebVisibility reads it back right away.
                    LoginPrefs.putBoolean("IsOnlineWebZNT", Boolean.valueOf(message.response.attrs.get("isWebOnline").getAsInt() != 0));
                    refreshWebVisibility();
                }
                break;
            case 2://消息是否有广告
                if (message.response.code == 0){
                    JsonObject attrs = message.response.attrs;
                    JsonObject domains = message.response.domains;
                    // Each dimension is taken only when the key is present; otherwise the previous
                    // value stays.
                    if (domains.has("height")) {
                        adHeight = domains.get("height").getAsInt();
                    }
                    if (domains.has("width")) {
                        adWidth = domains.get("width").getAsInt();
                    }
                    if (domains.has("activityList")){
                        JsonArray array = domains.getAsJsonArray("activityList").getAsJsonArray();
                        // Only the first parsed ad is saved. The stored ad is then read back and
                        // posted as 11208 even when parsing produced nothing, so whatever
                        // getAdvertisement returns is what updateAdView receives.
                        List<ChatMessageListAdvertisementModel> list  =  ChatAdParser.getInstance().parseChatAd(attrs, array);
                        if (list != null && list.size() > 0){
                            ChatMessageListAdvertisementModel model = list.get(0);
                            AdvertisementConfigManager dal = new AdvertisementConfigManager(GlobalApplication.globalContext);
                            dal.saveAdvertisement(model.getImaeURL(), model.getURL(), model.getState(), adWidth, adHeight);
                        }
                        AdvertisementConfigManager adConfigManager = new AdvertisementConfigManager(GlobalApplication.globalContext);
                        System_Config_Model configmodel = adConfigManager.getAdvertisement();

                        // Posted through msgHandler so that updateAdView changes views on the
                        // handler's thread.
                        Message msg = new Message();
                        msg.what = 11208;
                        Bundle data = new Bundle();
                        data.putSerializable("model", configmodel);
                        msg.setData(data);
                        msgHandler.sendMessage(msg);
                    }
                }

                break;
            case 3:
                if (message.response.code == 0) {
                    // The server message is shown as a tip whether or not the call succeeded.
                    ToastUtil.showTip(message.response.msg);
                } else {
                    ToastUtil.showTip(message.response.msg);
                }
                break;
            case 5://获取推荐公众号
                if (message.response.code == 0) {
                    JsonObject domainsJsonObject = message.response.domains;
                    // A missing account key is only logged, and no dialog appears.
                    if(domainsJsonObject.has("account")){
                        JsonObject publicAccount = (JsonObject) domainsJsonObject.get("account");
                        showPublicAccountRecommend(publicAccount);
                    }else{
                        LogUtil.log(initTag() + "-- account == null --007014");
                    }
                }
                break;
            case 6:
                LogUtil.log("----REQUEST_CODE_6:" + JsonUtil.toJson(message));
                if (message.response.code != 0) {
                    ToastUtil.showToast(message.response.msg);
                } else {
                    // The new account is saved with state 1, the current time as force time, and
                    // an order one past the current maximum. For example, a maximum order of 4
                    // gives order 5.
                    int max = PublicAccountDal.getInstance().getMaxOrder();
                    JsonObject domains = message.response.domains;
                    JsonObject publicList = domains.get("publicAccount").getAsJsonObject();
                    JsonArray menuList = domains.get("menulist").getAsJsonArray();
                    PublicAccountModel netPublicModel = PublicAccountParser.getInstance().parsePublicAccount(publicList, menuList);
                    netPublicModel.setaccount_state(1);
                    netPublicModel.setaccount_order(max + 1);
                    netPublicModel.setaccount_forceTime(System.currentTimeMillis());
                    PublicAccountDal.getInstance().saveAccount(netPublicModel);
                    // After saving, a broadcast announces the added account. The shortcut uses
                    // publicAccountId, publicAccountName and accountBitmap, which
                    // showPublicAccountRecommend stored earlier.
                    Intent intent = new Intent("com.nxin.tlw.add_account");
                    mContext.sendBroadcast(intent);
                    addDesktopShortcut(publicAccountId, publicAccountName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes on a thread-pool thread, then posts 11203 with the model under MsgListModel, so
     * removal from chatMsgList happens in the handler. The message is sent even if the delete or
     * key building throws; in that case the key is missing from the bundle.
     */
    private void deleteChatMessageAsync(final ChatMessageList chatListModel) {
        ThreadPoolTask taskObject = new ThreadPoolTask();
        taskObject.setTaskName("FragmentMsg_LongPressDeleteMessageList");
        taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                if (chatListModel != null) {
                    Message msg = new Message();
                    msg.what = 11203;
                    Bundle data = new Bundle();
                    data.putSerializable("MsgListModel", chatListModel);
                    try {
                        ChatMessageListManager.getInstance().delete(chatListModel);
                        String key = com.dorravex.OAConnect.Util.ChatUtils.buildChatKey(chatListModel);
                        data.putString("key", key);
                    } catch (Exception ext) {
                        ext.printStackTrace();
                    }
                    msg.setData(data);
                    msgHandler.sendMessage(msg);
                }
            }
        });
        ThreadPoolHelper.getTaskManager().execute(taskObject);
    }

    /**
     * Flips msgList_top: 1 becomes 0 with the current time as top timer, and 0 becomes 1 with
     * timer 0. Single chats are saved as a whole row, while other types update only the top flag
     * and timer by public id. It runs on the caller's thread and then posts 11204 to move the row.
     */
    private void toggleChatTop(ChatMessageList chatListModel) {
        LogUtil.log(initTag() + "----toSetMessageListTop:" + chatListModel.getmsgList_top());
        if (chatListModel.getmsgList_top() == 1) {
            chatListModel.setmsgList_top(0);
            chatListModel.setMsgList_topTimer(System.currentTimeMillis());
        } else {
            chatListModel.setmsgList_top(1);
            chatListModel.setMsgList_topTimer(0L);
        }
        final String chatType = chatListModel.getmsgList_account_type();
        if (chatType.equals(ChatAccountType.Chat.toString())) {
            ChatMessageListManager.getInstance().update(chatListModel);
        } else {
            ChatMessageListManager.getInstance().updateTopByPublicId(
                    chatListModel.getmsgList_publicid(),
                    chatListModel.getmsgList_top(),
                    chatListModel.getMsgList_topTimer());
        }
        Message msg = new Message();
        msg.what = 11204;
        Bundle data = new Bundle();
        data.putSerializable("MsgListModel", chatListModel);
        msg.setData(data);
        msgHandler.sendMessage(msg);
    }

    /**
     * Replaces chatMsgList with a fresh load, gives it to the adapter, and re-evaluates which of
     * the list, empty and login layouts shows. It shares the fragment's monitor with
     * loadChatMessageList and refreshAddressUnread.
     */
    private synchronized void reloadChatList() {
        chatMsgList = loadChatMessageList();
        LogUtil.log(initTag() + "-----getChatMsgList---msgListData.size:"
                + chatMsgList.size());
        chatMsgListAdapter.setList(chatMsgList);
        refreshViewVisibility();
    }

    // 查询聊天记录列表
    public synchronized List<ChatMessageList> loadChatMessageList() {
        List<ChatMessageList> chatMsgList = ChatMessageListManager.getInstance().getAll();
        if (chatMsgList == null) {
            chatMsgList = new ArrayList<ChatMessageList>();
        }
        LogUtil.log(initTag() + "---selectChatMsgList---chatMsgList.size:" + chatMsgList.size());
        return chatMsgList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // layout1 is the offline banner, and tapping it opens the system network settings.
            case R.id.layout1:
                NetworkUtil.getInstance().openNetworkSettings();
                break;
            case R.id.layout2:
                // layout2 opens the personal web page only while it is visible.
                if (webLayout.getVisibility() == View.VISIBLE) {
                    Bundle extras = new Bundle();
                    extras.putString("title", mContext.getString(R.string.web_version));
                    extras.putString("url", ServerConfig.personalUrl);
                    extras.putInt("from", 6);
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
                break;
            case R.id.login_sumit_btn:
                toLoginActivity();
                break;
            case R.id.bar_main_chatmsglist_btn3:
                CommonUtils.logUmengEvent(mContext, "xx_jh");
                // The menu and its entries are rebuilt before every display; see initPopMenuData.
                initPopMenuData();
                showPopMenu(menuButton);
                break;
            case R.id.bar_main_chatmsglist_btn2:
                CommonUtils.logUmengEvent(mContext, "xx_ss");
                Intent intent_search = new Intent(mContext, SearchActivity.class);
                startActivity(intent_search);
                break;
            case R.id.bar_main_chatmsglist_btn1:
                Intent contacts_intent = new Intent(mContext, ContactsListActivity.class);
                startActivity(contacts_intent);
                break;
            case R.id.registor_sumit_btn:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Updates the offline banner first because refreshWebVisibility reads its visibility. When
     * online it also repeats the ad request.
     */
    private void refreshNetworkState() {
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            networkLayout.setVisibility(View.GONE);
            requestAdInfo();
        } else {
            networkLayout.setVisibility(View.VISIBLE);
        }
        refreshWebVisibility();
    }

    /**
     * The web entry shows only while IsOnlineWebZNT is true and the offline banner is GONE, so
     * losing the network also hides it.
     */
    private void refreshWebVisibility() {
        Boolean isWebOnline = LoginPrefs.getBoolean("IsOnlineWebZNT", Boolean.valueOf(false));
        int network_isVisible = networkLayout.getVisibility();
        webLayout.setVisibility((isWebOnline && network_isVisible == View.GONE) ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads an ad from a System_Config_Model. An enable value of "0" hides it, the type field
     * holds the image URL, and System_Value holds the link kept in adLink. adLink is updated even
     * when the image URL is empty and the image is hidden.
     */
    private void updateAdView(System_Config_Model model) {
        if (model.getSystem_Enable().equals("0")) {
            adImage.setVisibility(View.GONE);
        } else {
            adImage.setVisibility(View.VISIBLE);
            String imageurl = model.getSystem_Type();
            adLink = model.System_Value;
            AdvertisementConfigManager adDal = new AdvertisementConfigManager(mContext);
            if (!imageurl.equals("")) {
                adWidth = adDal.getAdWidth();
                adHeight = adDal.getAdHeight();
                ViewGroup.LayoutParams layoutParams_ad = adImage.getLayoutParams();
                // Keeps the ad's aspect ratio across the screen width. A 1080 px screen and a 750
                // by 200 ad give 1080*200/750 = 288. Without a stored size it uses 4/19 of the
                // width, so 1080*4/19 = 227 with integer division.
                if (adWidth > 0 && adHeight > 0) {
                    layoutParams_ad.height = DensityUtil.getScreenWidth() * adHeight / adWidth;
                } else {
                    layoutParams_ad.height = DensityUtil.getScreenWidth() * 4 / 19;
                }
                adImage.setLayoutParams(layoutParams_ad);
                // The image load is skipped when the fragment has no activity, but the size and
                // visibility are still applied.
                if (getActivity() != null) {
                    ImageLoader.loadImage(imageurl, R.drawable.chatlist_acitvity_defalut_background, adImage);
                }
            } else {
                adImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log(initTag() + "----onActivityResult--resultCode:" + resultCode);
        // Reacts to result code 10205 from any started screen that returns the model under
        // chatListModel_fragmentMsg_key. It resolves the peer jid the same way onItemClick does.
        if (resultCode == 10205 && data != null) {
            ChatMessageList model = (ChatMessageList) data.getSerializableExtra("chatListModel_fragmentMsg_key");
            if (model != null) {
                String jid = "";
                // This matches onItemClick's mapping: source "0" takes msgList_to here.
                if (model.getmsgList_Source().equals("0")) {
                    jid = model.getmsgList_to();
                } else {
                    jid = model.getmsgList_from();
                }

                // The list is reloaded through 11200 only when ContactsCache knows the peer jid;
                // otherwise nothing happens.
                if (ContactsCache.getInstance().getByJid(jid) == null) {
                } else {
                    sendHandlerMessage(model, 11200);
                }
            }
        }
    }

    public void onEventMainThread(LoginMsgEvent event) {
        // Login and logout both only re-evaluate visibility. They neither reload the list nor
        // repeat the network requests.
        if (event.type == LoginMsgEvent.TYPE_LOGIN) {
            refreshViewVisibility();
        } else if (event.type == LoginMsgEvent.TYPE_LOGOUT) {
            refreshViewVisibility();
        } else if (event.type == LoginMsgEvent.webLoginState) {
            refreshWebVisibility();
        }
    }

    public void onEventMainThread(ChatMessageEvent event) {
        if (event.type == ChatMessageEvent.TYPE_ToUnreadChatMessage) {
            scrollToUnread();
        } else if (event.type == ChatMessageEvent.TYPE_ToChatMessageTop) {
            // Waits 500 ms and then selects the first conversation row, just below the header.
            chatListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatListView.requestFocusFromTouch();
                    chatListView.setSelection(chatListView.getHeaderViewsCount() + 0);
                }
            }, 500);
        } else if (event.type == ChatMessageEvent.TYPE_RefreshPublicAccount) {
            LogUtil.log(initTag() + "-----onEventMainThread---TYPE_RefreshPublicAccount--");
            // Reloads the list and notifies the host, just as the first load in initChatListView
            // does.
            reloadChatList();
            msgCallback.onDataRefresh();
        } else if(event.type == ChatMessageEvent.TYPE_REFRESH_CONTACT){
            refreshAddressUnread();
        }
    }

    /**
     * Types 20 and 22, and 27 with a non-empty eventList, reload the whole list. Types 23, 28 and
     * 31 refresh only the contacts badge. Types 30 and 29 touch a single row found by room id.
     */
    public void onEventMainThread(ChatMsgChangeEvent event) {
        if (event != null) {
            LogUtil.log(initTag() + "---onEventMainThread---ChatMsgChangeEvent--event.type:" + event.type);
            if (event.type == 22) {
                reloadChatList();
            } else if (event.type == 20) {
                reloadChatList();
            } else if (event.type == 23
                    || event.type == 28
                    || event.type == 31) {
                refreshAddressUnread();
            } else if (event.type == 30) {
                if (!TextUtils.isEmpty(event.ChatMsg_RoomId)
                        && !TextUtils.isEmpty(event.roomIcon)) {
                    ChatMessageList model = ChatMessageListManager.getInstance().getPublicByIdWithNames(event.ChatMsg_RoomId);
                    // contains and indexOf match by equals, so the row that getPublicByIdWithNames
                    // returns must compare equal to a list element. The icon is then changed on
                    // the list's own element.
                    if (chatMsgList.contains(model)) {
                        chatMsgList.get(chatMsgList.indexOf(model)).setmsgList_headico(event.roomIcon);
                        chatMsgListAdapter.setList(chatMsgList);
                    }
                }
            } else if (event.type == 29) {
                if (!TextUtils.isEmpty(event.ChatMsg_RoomId)) {
                    ChatMessageList model = ChatMessageListManager.getInstance().getPublicByIdWithNames(event.ChatMsg_RoomId);
                    if (chatMsgList.contains(model)) {
                        chatMsgListAdapter.notifyDataSetChanged();
                    }
                }
            } else if (event.type == 27) {
                if (event.eventList != null && event.eventList.size() != 0) {
                    reloadChatList();
                }
            }
        }
    }

    /**
     * Collects the indexes of rows with unread messages and jumps to the first one strictly after
     * the top visible row. For example, with unread rows 0, 3 and 7, first visible position 4 and
     * one header, the visible index is 3, the target is 7 and the selection is 8. With no later
     * unread row, scrollIndex stays -1 and the selection becomes 0, the header.
     */
    private void scrollToUnread() {
        List<Integer> unReadItemIndexList = new ArrayList<Integer>();
        for (int i = 0; i < chatMsgList.size(); i++) {
            ChatMessageList msg = chatMsgList.get(i);
            if (msg.getmsgList_UnReadCount() > 0) {
                unReadItemIndexList.add(i);
            }
        }
        if (unReadItemIndexList.size() == 0) {
            return;
        }
        int firstVisiblePosition = chatListView.getFirstVisiblePosition();
        int headerViewsCount = chatListView.getHeaderViewsCount();
        int firstVisibleItemIndex = firstVisiblePosition - headerViewsCount;
        // Clamped to 0 while the header is the first visible item.
        if (firstVisibleItemIndex < 0) {
            firstVisibleItemIndex = 0;
        }
        int scrollIndex = -1;
        for (int i = 0; i < unReadItemIndexList.size(); i++) {
            if (unReadItemIndexList.get(i) > firstVisibleItemIndex) {
                scrollIndex = unReadItemIndexList.get(i);
                break;
            }
        }
        final int finalScrollIndex = scrollIndex + headerViewsCount;

        chatListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatListView.requestFocusFromTouch();
                chatListView.setSelection(finalScrollIndex);
            }
        }, 500);
    }

    /**
     * Shows a non-cancelable dialog when shouldShowInterest finds more than five stored interest
     * records, and deletes those records right after showing it. Confirming sends the selected
     * users through requestInterestContacts.
     */
    private void showInterestDialog() {
        if (shouldShowInterest()) {
            if (interestDialog == null) {
                interestDialog = new ContactsInterestDialog(mContext);
                interestDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestInterestContacts(interestDialog.getInterestList());
                    }
                });
            }
            interestDialog.show();
            interestDialog.setCancelable(false);
            ContactInterestDao.getInstance().deleteAll();
        }
    }

    /**
     * Needs all four keys accountId, summary, name and icon; otherwise it only logs. It is skipped
     * when the fragment is not added, since it uses the context, resources and string lookups.
     */
    private void showPublicAccountRecommend(JsonObject publicAccount) {
        if (!publicAccount.has("accountId") || !publicAccount.has("summary")
                || !publicAccount.has("name") || !publicAccount.has("icon")) {
            LogUtil.log(initTag() + "--account-- params == null --007014");
            return;
        }

        if (isAdded()) {
            publicAccountId = publicAccount.get("accountId").getAsString();
            String accountSummary = publicAccount.get("summary").getAsString();
            publicAccountName = publicAccount.get("name").getAsString();
            String accountIcon = publicAccount.get("icon").getAsString();
            // The icon bitmap is fetched separately and asynchronously, so it may still be null
            // when the user taps the add button.
            ImageLoader.loadBitmap(mContext, accountIcon, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    accountBitmap = resource;
                }
            });
            final RecommendPublicAccountDialog recommendDialog = new RecommendPublicAccountDialog(mContext, R.style.PhotoSelectDialog,
                    accountIcon,
                    publicAccountName,
                    accountSummary);
            recommendDialog.setCancelable(false);
            recommendDialog.setCanceledOnTouchOutside(false);
            recommendDialog.setRightButton(mContext.getString(R.string.msg_notice_add_shortcut), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without the bitmap a failure toast is shown and no add request is sent. The
                    // dialog is dismissed either way.
                    if (accountBitmap != null) {
                        addPublicAccount(publicAccountId);
                    } else {
                        ToastUtil.showToast(mContext.getString(R.string.add_shortcut_failure));
                    }
                    recommendDialog.dismiss();
                }
            });
            recommendDialog.show();
        }
    }

    /**
     * Request 6 shows the progress_add text while running. Its reply in networkCallBack saves the
     * account and installs the shortcut.
     */
    private void addPublicAccount(String accountId) {
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("accountId", accountId);
        httpPost(6,
                mContext.getResources().getString(R.string.progress_add),
                JsonCodec.buildRequest("007010", 1, attrsObj, null));
    }

    /**
     * Uses the launcher's INSTALL_SHORTCUT broadcast with duplicate set to false. The shortcut
     * starts LauncherSwitchActivity with extras i1 set to 1 and i2 set to the account id, and
     * accountBitmap is its icon. The toast formats the account name into service_send_success.
     */
    private void addDesktopShortcut(String accountId, String name) {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra("duplicate", false);
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.putExtra("i1", 1);
        shortcutIntent.putExtra("i2", accountId);
        shortcutIntent.setClass(mContext, LauncherSwitchActivity.class);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.addCategory("android.intent.category.LAUNCHER");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, accountBitmap);
        mContext.sendBroadcast(intent);
        ToastUtil.showToast(String.format(getString(R.string.service_send_success), name));
    }


    /**
     * Returns true only for a non-null list with more than five entries. A null list, or one with
     * five or fewer entries, gives false.
     */
    private static boolean shouldShowInterest() {
        List<ContactInterestModel> datalist = ContactInterestDao.getInstance().findAll();
        return datalist != null && (datalist == null || datalist.size() > 0) && datalist.size() > 5;
    }

    /**
     * Joins the user ids of the selected entries with commas; for example, selected ids 12 and 34
     * give "12,34". When nothing is selected, no request is sent.
     */
    private void requestInterestContacts(List<ContactInterestModel> dataList) {
        String strArchiveIds = "";
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isUserSelected()) {
                if (StringUtils.isNotEmpty(strArchiveIds)) {
                    strArchiveIds = strArchiveIds + ",";
                }
                strArchiveIds = strArchiveIds + dataList.get(i).getUserId();
            }
        }

        if (!StringUtils.isEmpty(strArchiveIds)) {
            JsonObject attrsObj = new JsonObject();
            attrsObj.addProperty("archiveIds", strArchiveIds);
            httpPost(3, "", JsonCodec.buildRequest("006006", 1, attrsObj, null));
        }

    }


    /**
     * The c1 preference is checked first: a non-empty value that splits on ";" into at least one
     * part shows ic_address_home2. A value made only of separators, such as ";", splits into an
     * empty array and falls through to the three unread counts. Any positive count also shows
     * home2; otherwise home1 is shown.
     */
    public synchronized void refreshAddressUnread() {
        String last = LoginPrefs.getString("c1", "");
        if (!TextUtils.isEmpty(last)) {
            String[] arr = last.split(";");
            if (arr.length > 0) {
                addressUnreadIcon.setBackgroundResource(R.drawable.ic_address_home2);
                return;
            }
        }

        if (AddFriendsDao.getInstance().countUnread() > 0) {
            addressUnreadIcon.setBackgroundResource(R.drawable.ic_address_home2);
        } else if (GroupNoticeDao.getInstance().countUnread() > 0) {
            addressUnreadIcon.setBackgroundResource(R.drawable.ic_address_home2);
        } else if (OrganizeMsgDao.getInstance().countUnread() > 0) {
            addressUnreadIcon.setBackgroundResource(R.drawable.ic_address_home2);
        } else {
            addressUnreadIcon.setBackgroundResource(R.drawable.ic_address_home1);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement MsgFragmentCallback, the exception is only printed
            // and msgCallback stays null.
            msgCallback = (MsgFragmentCallback) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(UpdatePublicAccountEvent event) {
        // Reloads only when the event is flagged as an update.
        if (event != null && event.isUpdate) {
            reloadChatList();
        }
    }

    public void onEventMainThread(MessageListEvent event) {
        if (event != null) {
            LogUtil.log(initTag() + "---MessageListEvent--event.type:" + event.type);
            // For a deleted last message, the first row with a matching message id has its preview
            // content blanked in place; the list is not reloaded.
            if (event.type == event.type_delete_last_msg) {
                LogUtil.log(initTag() + "--onEvent---MessageListEvent:" + event.model.getmsg_msgid());
                for (int i = 0; i < chatMsgList.size(); i++) {
                    if (chatMsgList.get(i).getmsg_msgid().equals(event.model.getmsg_msgid())) {
                        chatMsgList.get(i).setmsgList_content("");
                        break;
                    }
                }
                chatMsgListAdapter.setList(chatMsgList);
            } else if (event.type == 31) {
                // Type 31 swaps in the event's model for the row it equals. Rows not already in
                // the list are not added.
                if (chatMsgList.contains(event.model)) {
                    chatMsgList.set(chatMsgList.indexOf(event.model), event.model);
                    chatMsgListAdapter.setList(chatMsgList);
                }
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Every chatMsgList edit posted by listeners, background tasks and
     * network replies passes through here.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            LogUtil.log(initTag() + "----msg.what:" + msg.what);
            switch (msg.what) {
                case 11200:
                    // 重新加载会话列表
                    reloadChatList();
                    break;
                case 11203:
                    // 删除会话
                    if (data != null) {
                        ChatMessageList model = null;
                        if (data.getSerializable("UPDATE_CHATLIST") != null) {
                            model = (ChatMessageList) data.getSerializable("UPDATE_CHATLIST");
                            if (model != null) {
                                chatMsgList.remove(model);
                            }
                        } else if (data.getSerializable("MsgListModel") != null) {
                            model = (ChatMessageList) data.getSerializable("MsgListModel");
                            if (model != null) {
                                chatMsgList.remove(model);
                            }
                        }
                        // Removing a group-send row also clears all stored group-send messages.
                        if (model != null && model.getmsgList_account_type().equals(ChatAccountType.GroupSendChat.toString())) {
                            GroupSendMessageDao.getInstance().deleteAll();
                        }
                        chatMsgListAdapter.setList(chatMsgList);
                        LogUtil.log(initTag() + "---hanler---delChatMessageSuccess---");
                        // Announces the deletion to other subscribers once the adapter holds the
                        // updated list.
                        EventIMManager.sendDeleteListEvent();
                    }
                    break;
                case 11204:
                    // 置顶状态变化
                    if (data != null) {
                        ChatMessageList model = (ChatMessageList) data.getSerializable("MsgListModel");

                        // A row whose top flag changed is removed and re-appended at the end of
                        // chatMsgList before setList. A row not in the list is not added.
                        if (chatMsgList.contains(model)) {
                            chatMsgList.remove(model);
                            chatMsgList.add(model);
                        }
                        chatMsgListAdapter.setList(chatMsgList);
                    }
                    break;
                case 11206:
                    // 更新或新增会话
                    if (data != null) {
                        ChatMessageList model = (ChatMessageList) data.getSerializable("UPDATE_CHATLIST");
                        if (model != null) {
                            // Replaces an equal row or appends a new one. Visibility is re-run
                            // afterwards because the list may have gone from empty to non-empty.
                            if (chatMsgList.contains(model)) {
                                chatMsgList.set(chatMsgList.indexOf(model), model);
                            } else {
                                chatMsgList.add(model);
                            }
                            chatMsgListAdapter.setList(chatMsgList);
                        }
                    }
                    refreshViewVisibility();
                    break;
                case 11208: {
                    // 更新广告
                    if (data != null) {
                        System_Config_Model model = (System_Config_Model) data.getSerializable("model");
                        // Applies the advertisement read back from storage in networkCallBack case
                        // 2.
                        updateAdView(model);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Implemented by the host activity. onDataRefresh fires after the first list load and after a
     * public-account refresh event.
     */
    public interface MsgFragmentCallback {
        void onDataRefresh();
    }

    /**
     * Runs refreshNetworkState on each connectivity broadcast. Exceptions, including one from a
     * null action, are printed and ignored.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.log(initTag() + "---onReceive---action:"
                    + intent.getAction());
            try {
                if (intent.getAction().equals(
                        ConnectivityManager.CONNECTIVITY_ACTION)) {
                    refreshNetworkState();
                }
            } catch (Exception ext) {
                ext.printStackTrace();
            }
        }
    }


}
