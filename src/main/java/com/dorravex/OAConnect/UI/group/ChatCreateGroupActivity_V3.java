/*
 * Shows a group chat's settings and member grid, or starts a new group when no room id arrives in
 * the intent. onCreate fills the grid from the local store, then asks the server for the room and
 * its members; a successful reply is saved locally and the screen is rebuilt through
 * loadLocalData, initAdapter and initData, in that order. Do-not-disturb and join-confirmation
 * changes are posted to the server, and the switch flips only when the reply succeeds, with
 * pendingRequestType telling the shared callback which change it answers. Quitting or dismissing
 * sends a group notice and starts a 20-second timeout that the matching incoming group message
 * cancels.
 */
package com.dorravex.OAConnect.UI.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Adapter.chat2.GroupChatMsgAdapter;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.group.GroupNoticeDao;
import com.dorravex.OAConnect.Manager.logic.GroupChatManager;
import com.dorravex.OAConnect.Manager.logic.VideoUploader;
import com.dorravex.OAConnect.Manager.logic.ChatNotifyManager;
import com.dorravex.OAConnect.Manager.bll.message.ChatRoomMessageHandler;
import com.dorravex.OAConnect.Manager.contact.ChatRoomParser;
import com.dorravex.OAConnect.Manager.contact.ChatRoomMemberParser;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.SharePublicAccountModel;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatRoomMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.im.GroupAuthEvent;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.ScrollView_GridView;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;
import com.dorravex.OAConnect.UI.circle.ChooseCircleActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.UserPerfectInfoActivity;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.BitmapFileUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.base.screen.ScreenManager;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.net.NetworkCallBack;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.RequestHelper;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.event.MsgListEventManager;
import com.dorravex.OAConnect.view.dialog.BaseDialog;
import com.dorravex.OAConnect.view.dialog.QRCodeDialog;
import com.dorravex.OAConnect.view.dialog.ButtonDialog;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own view clicks through onClick, and group events through the two onEventMainThread
 * methods, which EventBus delivers once onCreate has registered the instance.
 */
public class ChatCreateGroupActivity_V3 extends BaseNetWorkActivity implements View.OnClickListener {

    /**
     * Set of member JIDs, each stored as both key and value, that addSelf and both addMember
     * overloads check so a JID enters memberList at most once. It is static, so every instance
     * shares it, and initCollections replaces it with a new empty map.
     */
    public static HashMap<String, String> memberJidMap;
    /**
     * One map per member with the keys user_name, user_jid and user_ico, in insertion order; the
     * adapter is built over this list, so the code calls initAdapter again after each reload of
     * it.
     */
    private List<Map<String, String>> memberList;// 成员列表数据
    private GroupChatMsgAdapter memberAdapter;
    /**
     * Points to the most recently created instance, set at the end of onCreate; nothing in this
     * class clears it.
     */
    public static ChatCreateGroupActivity_V3 instance = null;
    // 群组聊天传递的参数
    private String chatRoomAction = "";
    private ChatRoomModel roomModel;
    /**
     * Login state read once in onCreate; its JID decides who is host, which tile is the user's own
     * and whom addSelf adds, though several handlers load the config anew instead of using this
     * field.
     */
    private LoginConfig loginConfig;
    /**
     * From the ChatCreateGroupActivity extra; the one-contact path in initIntentData runs only
     * when it equals "ChatCreateGroupActivity".
     */
    private String createSource = "";
    /**
     * Empty for a new group; set from the intent, or later from the invite screen's result, and
     * from then on the key for every local lookup and every server request on this screen.
     */
    private String chatRoomId = "";
    /**
     * Set to true in loadLocalData only when the stored room's creator JID equals the logged-in
     * JID; it picks the dismiss-or-quit label, the rename and join-confirmation rows, the delete
     * tile and the host-only auth and description actions.
     */
    private boolean isHost;
    /**
     * Filled only on the one-contact path: the JID is passed to the invite screen as the
     * already-chosen member and the nickname as the inviteShwowName extra.
     */
    private String singleContactJid, singleContactName;
    /**
     * Placeholder shown in the name row; updateDefaultGroupName replaces the text only while it
     * still equals this value, so a name the user typed is kept.
     */
    private String defaultGroupName = "未命名群组";
    private String titleText = "建立群组";
    private ScrollView_GridView memberGrid;
    private SwitchCompat chatTopSwitch, unDisturbSwitch, showNickSwitch, joinConfirmSwitch;
    private TextView groupNameText, groupDescText, allMemberText, applyAuthText;
    /**
     * Request code for the rename screen; onActivityResult branches on result codes only, so this
     * value is not checked there.
     */
    int updateNameRequestCode = 200;
    private ScrollView scrollView;
    private LinearLayout unDisturbLayout, joinConfirmLayout;
    private RelativeLayout groupNameLayout, groupQrcodeLayout, chatTopLayout, unDisturbSwitchLayout,
            allMemberLayout, groupDescLayout, authStatusLayout, joinGroupConfirmLayout, showMemberNickLayout;
    private Button quitButton;
    /**
     * Kept in a field so the share callback can read the dialog's content view when it renders the
     * QR image.
     */
    private QRCodeDialog qrCodeDialog;
    /**
     * Set true by the timeout task just before it sleeps and cleared by cancelOperationTask; its
     * value when the 20-second sleep ends decides whether the handler receives a failure code or
     * 0.
     */
    private boolean waitingForResponse = false;
    /**
     * The quit/dismiss timeout task, held so cancelOperationTask can remove it from the pool.
     */
    ThreadPoolTask operationTask = null;

    /**
     * Number of stored members loaded into the grid. The grid also shows an add tile, and for the
     * host a delete tile, so the host gets 38 instead of 39 and both layouts end up with 40 cells:
     * 39 + 1 = 38 + 2.
     */
    private int memberPageSize = 39;
    /**
     * Comma-joined JIDs of all stored members, filled by initData when a room id is present.
     */
    String memberJids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_create_group_v3);
        loginConfig = LoginConfigManager.loadLoginConfig();
        // initCollections must run before initIntentData, because the one-contact path adds
        // members straight into memberList and memberJidMap, and loginConfig must already be
        // loaded because that path calls addSelf.
        initCollections();
        initIntentData();
        // Views are bound before loadLocalData and initData set texts and visibility on them, and
        // the adapter is built only after the member list has been filled from the intent and the
        // local store.
        initView();
        loadLocalData();
        initData();
        initAdapter();
        initListener();
        // The server fetch runs last, so its reply rebuilds a screen whose views, lists and
        // listeners already exist.
        loadGroupInfo();
        instance = ChatCreateGroupActivity_V3.this;
        // Registration enables both onEventMainThread handlers; onDestroy unregisters the
        // instance.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化页面
     */
    private void initView() {
        initTitleBarBtn(titleText, "");
        memberGrid = (ScrollView_GridView) findViewById(R.id.scrollViewGridView1);
        chatTopSwitch = (SwitchCompat) findViewById(R.id.switch_chat_top);
        unDisturbSwitch = (SwitchCompat) findViewById(R.id.switch_un_disturb);
        unDisturbLayout = (LinearLayout) findViewById(R.id.switch_un_disturb_parent);
        showNickSwitch = (SwitchCompat) findViewById(R.id.switch_show_nick);
        joinConfirmLayout = (LinearLayout) findViewById(R.id.switch_join_confirm_parent);
        joinConfirmSwitch = (SwitchCompat) findViewById(R.id.switch_join_confirm);
        groupNameText = (TextView) findViewById(R.id.txtGroupName);
        allMemberText = (TextView) findViewById(R.id.group_all_member_textview);
        bar_title.setText(titleText);
        groupNameText.setText(defaultGroupName);
        scrollView = (ScrollView) findViewById(R.id.chat_create_group_scrollView1);
        groupNameLayout = (RelativeLayout) findViewById(R.id.group_name_layout);
        groupQrcodeLayout = (RelativeLayout) findViewById(R.id.group_qcode_layout);
        chatTopLayout = (RelativeLayout) findViewById(R.id.slideswitch1_layout);
        unDisturbSwitchLayout = (RelativeLayout) findViewById(R.id.slideswitch2_layout);
        allMemberLayout = (RelativeLayout) findViewById(R.id.group_all_member_layout);
        groupDescLayout = (RelativeLayout) findViewById(R.id.group_desc_layout);
        groupDescText = (TextView) findViewById(R.id.group_desc_text);
        authStatusLayout = (RelativeLayout) findViewById(R.id.authStatus_layout);
        applyAuthText = (TextView) findViewById(R.id.apply_to_auth);
        joinGroupConfirmLayout = (RelativeLayout) findViewById(R.id.join_group_confirm_layout);

        // A colour value of 0 is fully transparent, so tapping a grid cell shows no selection
        // highlight.
        memberGrid.setSelector(new ColorDrawable(0));

        quitButton = (Button) findViewById(R.id.chatroom_quit_chatroom);
        // Default label for the quit button; initData replaces it with the dismiss or quit label
        // once the room and the user's role are known, and hides the button for a new group.
        quitButton.setText("删除并退群");
        groupNameText.setSingleLine();
        // valueOf("END") yields TruncateAt.END, so together with the single-line setting a long
        // name is cut at its end with an ellipsis.
        groupNameText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        showMemberNickLayout = (RelativeLayout) findViewById(R.id.rl_show_member_nick);
    }

    /**
     * 初始化
     */
    private void initCollections() {
        memberList = new ArrayList<>();
        memberJidMap = new HashMap<>();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The room branch needs both an id and a stored room; a new group, or an id whose room is
        // not stored locally yet, takes the else branch, which hides every row that only applies
        // to an existing room.
        if (StringUtils.isNotEmpty(chatRoomId) && roomModel != null) {
            setBarTitle(roomModel.getroom_topic(), "");
            allMemberLayout.setVisibility(View.VISIBLE);
            groupNameText.setText(roomModel.getroom_topic());
            groupQrcodeLayout.setVisibility(View.VISIBLE);

            // 群介绍
            String group_desc = roomModel.getRoom_desc();
            // An empty or whitespace-only description shows the placeholder string from resources
            // instead.
            if (group_desc.trim().length() > 0) {
                groupDescText.setText(group_desc);
            } else {
                groupDescText.setText(R.string.chat_group_desc);
            }
            groupDescLayout.setVisibility(View.VISIBLE);
            String status = roomModel.getRoom_authStatus();
            String auth_type = roomModel.getRoom_authType();
            showAuthStatus(status, auth_type);
            initJoinConfirm();
            chatTopLayout.setVisibility(View.VISIBLE);
            initChatTop(chatRoomId);
            unDisturbSwitchLayout.setVisibility(View.VISIBLE);
            initUnDisturb(chatRoomId);
            initShowNick(chatRoomId);
            showMemberNickLayout.setVisibility(View.VISIBLE);
            quitButton.setVisibility(View.VISIBLE);

            // The creator can rename the group, dismiss it and toggle join confirmation; other
            // members see the quit label and neither the rename nor the join-confirmation row.
            if (isHost) {
                groupNameLayout.setVisibility(View.VISIBLE);
                quitButton.setText("解散群组");
                joinGroupConfirmLayout.setVisibility(View.VISIBLE);
            } else {
                groupNameLayout.setVisibility(View.GONE);
                quitButton.setText("退出群组");
                joinGroupConfirmLayout.setVisibility(View.GONE);
            }
        } else {
            chatTopLayout.setVisibility(View.GONE);
            unDisturbSwitchLayout.setVisibility(View.GONE);
            allMemberLayout.setVisibility(View.GONE);
            unDisturbSwitch.setChecked(false);
            quitButton.setVisibility(View.GONE);
            groupDescLayout.setVisibility(View.GONE);
            authStatusLayout.setVisibility(View.GONE);
            groupQrcodeLayout.setVisibility(View.GONE);
            showMemberNickLayout.setVisibility(View.GONE);
        }

        LogUtil.d(initTag() + "---InitData-strChatRoomID:" + chatRoomId);

        // Has an effect only with a room id; for a new group the count label stays hidden anyway.
        updateMemberCount();
        if (StringUtils.isEmpty(chatRoomId)) {
            // A new group always contains the current user; addSelf adds nothing if initIntentData
            // already put the user into the list.
            addSelf();
        } else {
            memberJids = buildMemberJids(chatRoomId);
        }
    }

    /**
     * Maps the stored flag "0" to off and "1" to on; null or any other value leaves the switch as
     * it was.
     */
    private void initJoinConfirm() {
        String jionConfirm = roomModel.getRoom_joinConfirm();
        if (jionConfirm != null && jionConfirm.equals("0")) {
            joinConfirmSwitch.setChecked(false);
        } else if (jionConfirm != null && jionConfirm.equals("1")) {
            joinConfirmSwitch.setChecked(true);
        }
    }

    /**
     * Status "2" shows the auth kind from authType, where "1" and "2" pick the label, with no
     * arrow; any other status hides the row from members, while for the host it shows the row,
     * with an arrow and a click handler when the status is "0" and a waiting-for-review label when
     * it is "1".
     */
    private void showAuthStatus(String authStatus, String authType) {
        if ("2".equals(authStatus)) {
            if ("1".equals(authType)) {
                applyAuthText.setText("普通认证");
                applyAuthText.setCompoundDrawables(null, null, null, null);
            } else if ("2".equals(authType)) {
                applyAuthText.setText("官方认证");
                applyAuthText.setCompoundDrawables(null, null, null, null);
            }
        } else {
            if (!isHost) {
                authStatusLayout.setVisibility(View.GONE);
            } else {
                authStatusLayout.setVisibility(View.VISIBLE);
                if ("0".equals(authStatus)) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_right_back);
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // bounds are set to the drawable's own minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    applyAuthText.setCompoundDrawablePadding(DensityUtil.dip2px(5.0F));
                    applyAuthText.setCompoundDrawables(null, null, drawable, null);
                    applyAuthText.setText(getString(R.string.group_apply_to_v));
                    // Only this state makes the row clickable here; onClick then opens the auth
                    // page, and a later GroupAuthEvent makes the row unclickable again.
                    authStatusLayout.setOnClickListener(this);
                } else if ("1".equals(authStatus)) {
                    applyAuthText.setText(getString(R.string.group_wait_for_review));
                    applyAuthText.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    }

    /**
     * Cuts the room topic to its first 10 characters and appends popSize, e.g. "Marketing Team"
     * with "(5)" gives "Marketing (5)"; shorter topics are kept whole.
     */
    private void setBarTitle(String value, String popSize) {
        String title = value;
        if (value.length() > 10) {
            title = value.substring(0, 10);
        }
        bar_title.setText(title + popSize);
    }

    /**
     * 设置成员数量
     */
    private void updateMemberCount() {
        // The total is the stored member count plus JIDs in memberJidMap that are not stored yet,
        // e.g. 5 stored and 1 pending give "(6)"; the title bar shows the same number after the
        // topic.
        if (!StringUtils.isEmpty(chatRoomId)) {
            int member_count = GroupMemberManager.getInstance().countMembers(chatRoomId);
            member_count += countNewMembers();
            allMemberText.setText("全部群成员(" + member_count + ")");
            if (roomModel != null) {
                setBarTitle(roomModel.getroom_topic(), "(" + member_count + ")");
            }
        }
    }

    /**
     * 设置Adapter
     */
    void initAdapter() {
        // The adapter receives a creator JID: the room's creator when the room is stored,
        // otherwise the current user, who is the one creating the group.
        boolean offerDelete = false;
        String createjid = "";
        if (roomModel != null) {
            createjid = roomModel.getroom_createuser();
            LogUtil.d(initTag() + "--InitAdapter-chatRoomModel != null:" + createjid);
            offerDelete = true;
        } else {
            createjid = loginConfig.getJID();
            LogUtil.d(initTag() + "--InitAdapter-chatRoomModel = null:" + createjid);
        }

        LogUtil.d(initTag() + "--chatRoom-list-size:" + memberList.size());
        for (int i = 0; i < memberList.size(); i++) {
            LogUtil.d(initTag() + "--InitAdapter----user_name:" + memberList.get(i).get("user_name"));
        }

        memberAdapter = new GroupChatMsgAdapter(mContext, memberList,
                loginConfig.getJID(), createjid, chatRoomId);
        // Every adapter built here gets the add option; the item listener treats the position
        // equal to the list size as the add tile.
        memberAdapter.setAddUserOption(true, R.drawable.user_add);
        // The delete tile, at list size plus one, is offered only to the creator of a stored room.
        if (offerDelete && isHost) {
            memberAdapter.setDeleteUserOption(true, R.drawable.user_delete);
        }
        // initAdapter runs again after each member reload and replaces memberAdapter, so the
        // listeners must be attached to each new adapter before it is set on the grid.
        initAdapterListener();
        memberGrid.setAdapter(memberAdapter);
    }

    /**
     * 初始化传递过来的值
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            createSource = intent
                    .getStringExtra("ChatCreateGroupActivity");
            chatRoomAction = intent
                    .getStringExtra("ChatRoom_Action");
            chatRoomId = intent.getStringExtra("chatRoomID");
            String ChatRoom_toJIDList = intent
                    .getStringExtra("ChatRoom_toJIDList");
            // 人组群时
            if (StringUtils.isEmpty(chatRoomId)
                    && StringUtils.isNotEmpty(createSource)
                    && StringUtils.isNotEmpty(chatRoomAction)
                    && StringUtils.isNotEmpty(ChatRoom_toJIDList)
                    && createSource
                    .equals("ChatCreateGroupActivity")
                    && chatRoomAction.equals("create")) {
                // Reached only for a new group started from a single contact, where the
                // ChatRoom_toJIDList extra holds that one JID; the contact is looked up in the
                // local contacts by it.
                Contacts_Model contacts_model = ContactsManager.getInstance()
                        .findByJid(ChatRoom_toJIDList);
                // When the contact is found, the grid starts with the current user and then that
                // contact; if not, the list stays empty until initData adds the user.
                if (StringUtils.isNotEmpty(contacts_model)) {
                    addSelf();
                    addMember(contacts_model.getContacts_showName(),
                            contacts_model.getJid(), contacts_model.getHeadIcon());
                    singleContactJid = contacts_model.getJid();
                    singleContactName = contacts_model.getNickName();
                }
            }
        }
    }

    /**
     * 加载本地群组及成员数据
     */
    private void loadLocalData() {
        // Without a room id nothing is loaded, so the members added by initIntentData stay in the
        // list.
        if (!StringUtils.isEmpty(chatRoomId)) {
            roomModel = ChatRoomDAL.getInstance().getByRoomId(chatRoomId);
            if (roomModel != null) {
                String hostJID = roomModel.getroom_createuser();
                // The creator check uses the stored room, so isHost can only become true once the
                // room is in the local store; the server reply saves the room and then calls this
                // method again.
                if (hostJID.equals(loginConfig.getJID())) {
                    isHost = true;
                    memberPageSize = 38;
                }

                // Loads at most memberPageSize members starting at offset 0, so a large group
                // shows only its first page of members in the grid.
                List<ChatRoomMemberModel> chatroommemberlist = GroupMemberManager.getInstance().getMembersWithLimit(chatRoomId, 0, memberPageSize);
                LogUtil.d(initTag() + "-LoadLocalHostData-list-size:" + chatroommemberlist.size());
                if (chatroommemberlist != null) {
                    // Both collections are cleared before refilling, so a reload after an invite,
                    // a removal or a group message does not keep members that are no longer
                    // stored.
                    memberList.clear();
                    memberJidMap.clear();
                    for (ChatRoomMemberModel roomMemberModel : chatroommemberlist) {
                        addMember(roomMemberModel);
                        LogUtil.d(initTag() + "-LoadLocalHostData-list-JID:" + roomMemberModel.getmember_JID());
                    }
                }
            }
        }
    }

    /**
     * Joins the JIDs of stored members whose state is 0 with commas, e.g. a, b and c give "a,b,c",
     * and returns "" when there are none; the invite screen receives this as the current member
     * list.
     */
    private String getMemberJidList() {
        StringBuilder ChatRoom_toJIDList = new StringBuilder();
        List<ChatRoomMemberModel> chatRoommemberList = GroupMemberManager.getInstance()
                .getMembersByState(chatRoomId, 0);
        if (chatRoommemberList != null) {
            for (ChatRoomMemberModel roomMemberModel : chatRoommemberList) {
                String toJID = roomMemberModel.getmember_JID();
                if (ChatRoom_toJIDList.length() > 0) {
                    ChatRoom_toJIDList.append(",");
                }
                ChatRoom_toJIDList.append(toJID);
            }
        }
        return ChatRoom_toJIDList.toString();
    }

    /**
     * 加载成员数据到集合
     *
     * @param model
     */
    private synchronized void addMember(ChatRoomMemberModel model) {
        // Adds only a JID not seen yet; memberJidMap is updated together with memberList because
        // countNewMembers reads the map, not the list.
        if (!memberJidMap.containsKey(model.getmember_JID())) {
            HashMap<String, String> member = new HashMap<>();
            member.put("user_name", model.getmember_name());
            member.put("user_jid", model.getmember_JID());
            member.put("user_ico", model.getmember_headico());
            memberList.add(member);
            memberJidMap.put(model.getmember_JID(), model.getmember_JID());
        }
    }

    /**
     * 加载成员数据到List
     */
    private void addMember(String user_name, String user_jid,
                           String user_ico) {
        // Same rule as the model overload, for callers that hold the three fields separately; the
        // lock here is the class object rather than the instance.
        synchronized (ChatCreateGroupActivity_V3.class) {
            if (!memberJidMap.containsKey(user_jid)) {
                HashMap<String, String> member = new HashMap<>();
                member.put("user_name", user_name);
                member.put("user_jid", user_jid);
                member.put("user_ico", user_ico);
                memberList.add(member);
                memberJidMap.put(user_jid, user_jid);
            }
        }
    }

    /**
     * 设置群置顶
     *
     * @param strChatRoomID
     */
    private void initChatTop(String strChatRoomID) {
        try {
            // A top value of 0 means pinned, matching updateChatTop, which writes 0 when the
            // switch is checked; if reading the list entry throws, the switch keeps its current
            // state.
            int localIsTop = ChatMessageListManager.getInstance().getByPublicId(strChatRoomID).getmsgList_top();
            chatTopSwitch.setChecked(localIsTop == 0);
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    /**
     * 设置群免打扰
     *
     * @param strChatRoomID
     */
    private void initUnDisturb(String strChatRoomID) {
        try {
            System_Config_Model Model = ChatNotifyManager.getChatRoomNotifyConfig(strChatRoomID);
            // Checked only when a config exists and its value is not "0"; a missing config leaves
            // do-not-disturb off.
            if (!(Model == null || Model.getSystem_Value()
                    .equals("0"))) {
                unDisturbSwitch.setChecked(true);
            } else {
                unDisturbSwitch.setChecked(false);
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    /**
     * 设置是否显示群成员昵称
     *
     * @param strChatRoomID
     */
    private void initShowNick(String strChatRoomID) {
        try {
            boolean isShowMemberName = GroupChatManager.getInstance().isShowMemberName(strChatRoomID);
            showNickSwitch.setChecked(isShowMemberName);
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    private void loadGroupInfo() {
        // 加载网络数据
        if (NetworkUtil.getInstance().isConnected() && !StringUtils.isEmpty(chatRoomId)) {
            if (roomModel != null) {
                roomModel.getMemberVersion();
            }

            showProgress(R.string.progress_load);
            JsonObject attrsObject = new JsonObject();
            attrsObject.addProperty("roomId", chatRoomId);
            attrsObject.addProperty("memberVersion", "");
            // Result code 1 routes the reply to the first case of networkCallBack, with the room
            // id and an empty memberVersion as request attributes.
            httpPost(1, "", JsonCodec.buildRequest("040001", 1, attrsObject, null));
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        JsonObject memberObj, roomObject;
        // resultCode is the code passed to httpPost: 1 for the room fetch, 2 for group settings
        // and 3 for adding a collection entry.
        switch (message.resultCode) {
            case 1:
                dismissProgress();
                if (message.response.code == 0) {
                    // New collections are created before parsing, so the rebuilt grid starts from
                    // an empty list and map.
                    initCollections();
                    memberObj = message.response.domains.getAsJsonObject("member");
                    roomObject = message.response.domains.getAsJsonObject("room");
                    String icopath = roomObject.get("roomIcon").getAsString();
                    GroupChatManager.getInstance().updateRoomIcon(chatRoomId, icopath);
                    roomModel = ChatRoomParser.getInstance().parseModel(roomObject, roomModel);
                    LogUtil.d(initTag() + "---chatRoomModel.isRoom_undisturb:" + roomModel.isRoom_undisturb());

                    // 处理成员数据
                    List<ChatRoomMemberModel> addList = ChatRoomMemberParser.getInstance()
                            .parseList(memberObj.getAsJsonArray("add"), chatRoomId);
                    List<ChatRoomMemberModel> deleteList = new ArrayList<ChatRoomMemberModel>();
                    // The parsed "add" array is handed to replaceRoomMembers for this room and the
                    // updated room is saved before the reload, so loadLocalData below reads the
                    // server's members and room rather than the old local copy.
                    GroupMemberManager.getInstance().replaceRoomMembers(addList, chatRoomId);
                    ChatRoomDAL.getInstance().save(roomModel);
                    LogUtil.d(initTag() + "---chatRoomModel.isRoom_undisturb2:" + roomModel.isRoom_undisturb());
                    // Stores the server's do-not-disturb flag as "1" or "0" in the notify config,
                    // which initUnDisturb reads when initData runs below.
                    ChatNotifyManager.saveNewGroupChatNotify(chatRoomId, roomModel.isRoom_undisturb() ? "1" : "0");

                    // Order matters: loadLocalData sets roomModel, isHost and the member list,
                    // initAdapter builds the grid from them, and initData reads roomModel and
                    // isHost to decide which rows to show.
                    loadLocalData();
                    initAdapter();
                    initData();
                } else {
                    ToastUtil.show(message.response.msg);
                    // On code 2 the stored room is deleted; if it still has stored members, those
                    // members and the room's notices are deleted too, the message list is told to
                    // refresh, and every screen above MainActivity is closed.
                    if (message.response.code == 2) {
                        ChatRoomDAL.getInstance().deleteByRoomId(chatRoomId);
                        if (GroupMemberManager.getInstance().hasMembers(chatRoomId)) {
                            GroupMemberManager.getInstance().deleteRoomMembers(chatRoomId);
                            GroupNoticeDao.getInstance().deleteByRoom(chatRoomId);
                            EventIMManager.sendDeleteListEvent();
                            ScreenManager.getInstance().popAllActivityExceptNamed(MainActivity.class);
                        }
                    }
                }
                break;
            case 2:
                // pendingRequestType, set by updateGroupSettings, says which settings change this
                // reply answers; only join-confirmation (4) and do-not-disturb (2) replies change
                // the screen, and the type is reset to 0 afterwards.
                if (pendingRequestType == 4) {
                    handleJoinConfirmResult(message);
                    // Re-enables the row that its click handler disabled while the request was
                    // open, whatever the reply's code.
                    joinConfirmLayout.setClickable(true);
                } else if (pendingRequestType == 2) {
                    handleUnDisturbResult(message);
                }
                pendingRequestType = 0;
                break;
            case 3:
                if (message.response.code == 0) {
                    // The entry built by addImageCollection is stored locally, marked as synced,
                    // only once the server accepts it, and then cleared so a second reply cannot
                    // store it again.
                    if (pendingCollection!=null) {
                        pendingCollection.isSync = 1;
                        CollectionManager.getInstance().insert(pendingCollection);
                        ToastUtil.show("收藏成功");
                        pendingCollection = null;
                    }
                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;
            default:
                break;

        }
    }

    /**
     * For a new group every JID except the current user's counts; for a stored room only JIDs not
     * yet stored and not the user's own count. E.g. a new group holding the user and two contacts
     * gives 2.
     */
    private int countNewMembers() {
        int count = 0;
        Iterator<Map.Entry<String, String>> iter = memberJidMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String toJID = entry.getKey();

            if (StringUtils.isEmpty(chatRoomId)) {
                if (!toJID.equals(loginConfig.getJID())) {
                    count++;
                }
            } else {
                if (GroupMemberManager.getInstance().findMember(chatRoomId, toJID) == null
                        && !toJID.equals(loginConfig.getJID())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Comma-joined JIDs of all stored members. The contains check matches whole JIDs between
     * commas, so only a repeated JID is skipped.
     */
    private String buildMemberJids(String roomid) {
        String ChatRoom_toJIDList = "";
        List<ChatRoomMemberModel> roomMemberModelList = GroupMemberManager.getInstance().getRoomMembers(roomid);
        if (roomMemberModelList != null) {
            for (int i = 0; i < roomMemberModelList.size(); i++) {
                ChatRoomMemberModel memberModel = roomMemberModelList.get(i);
                String jid = memberModel.getmember_JID();
                // E.g. stored members a, b, a: the third check tests ",a,b," for ",a,", finds it
                // and skips it, giving "a,b".
                if (!("," + ChatRoom_toJIDList + ",").contains("," + jid + ",")) {
                    if (ChatRoom_toJIDList.length() > 0) {
                        ChatRoom_toJIDList += ",";
                    }
                    ChatRoom_toJIDList += jid;
                }
            }
        }
        return ChatRoom_toJIDList;
    }

    private void addSelf() {
        // Uses the login config's nickname, JID and logo path, and adds nothing if the user's JID
        // is already present.
        if (!memberJidMap.containsKey(loginConfig.getJID())) {
            HashMap<String, String> member = new HashMap<>();
            member.put("user_name", loginConfig.getNickname());
            member.put("user_jid", loginConfig.getJID());
            member.put("user_ico", loginConfig.getUserLogoPath());
            memberList.add(member);
            memberJidMap.put(loginConfig.getJID(), loginConfig.getJID());
        }
    }

    /**
     * 免打扰设置结果
     */
    private void handleUnDisturbResult(ResponseMessage message) {
        // Re-enables the row disabled by its click handler, whether the request succeeded or not.
        unDisturbLayout.setClickable(true);
        if (message.response.code != 0) {
            ToastUtil.show(message.response.msg);
        } else {
            // The switch is flipped only now, on success, by a simulated click; the new checked
            // state is then saved as "1" or "0" for this room so initUnDisturb shows it next time.
            unDisturbSwitch.performClick();
            ChatNotifyManager.saveNewGroupChatNotify(chatRoomId, unDisturbSwitch.isChecked() ? "1" : "0");
        }
    }

    /**
     * 监听事件
     */
    void initListener() {
        bar_left.setOnClickListener(this);
        bar_btn.setOnClickListener(this);
        groupNameLayout.setOnClickListener(this);
        groupQrcodeLayout.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        allMemberLayout.setOnClickListener(this);
        groupDescLayout.setOnClickListener(this);

        chatTopSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The switch has already toggled when onClick runs, so a checked switch writes 0
                // (pinned) and an unchecked one writes 1.
                updateChatTop(chatRoomId, chatTopSwitch.isChecked() ? 0 : 1);
            }
        });

        unDisturbLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row stays disabled until handleUnDisturbResult runs; without a room id
                // updateGroupSettings re-enables it at once.
                unDisturbLayout.setClickable(false);
                // Asks for the opposite of the current state: 1 when unchecked, 0 when checked;
                // the empty topic and description and -1 for join confirmation leave those
                // settings out of the request.
                updateGroupSettings("", !unDisturbSwitch.isChecked() ? 1 : 0, "", -1);
            }
        });

        showNickSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(chatRoomId)) {
                    // Changes apply only to an existing room; for a new group the switch toggles
                    // but nothing is posted or saved.
                    EventBus.getDefault().post(new ChatRoomMsgEvent(chatRoomId, "", new Date(), 7));
                    GroupChatManager.getInstance().setShowMemberName(showNickSwitch.isChecked(), chatRoomId);
                }
            }
        });
        joinConfirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click shows an explanation dialog and sends the change only when its
                // button is pressed; the flag is cleared at once, so later clicks send the change
                // directly.
                Boolean result = MainPrefs.getBoolean("group_join_dialog_key", true);
                if (result) {
                    DialogHelper.showConfirmDialog(mContext, R.string.group_join_open_desc, R.string.know_ok, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            joinConfirmLayout.setClickable(false);
                            // Checked means confirmation is on, so 0 is sent to turn it off and 1
                            // otherwise; the switch itself changes only in
                            // handleJoinConfirmResult.
                            if (joinConfirmSwitch.isChecked()) {
                                updateGroupSettings("", -1, "", 0);
                            } else {
                                updateGroupSettings("", -1, "", 1);
                            }
                        }
                    });
                    MainPrefs.putBoolean("group_join_dialog_key", false);
                } else {
                    joinConfirmLayout.setClickable(false);
                    if (joinConfirmSwitch.isChecked()) {
                        updateGroupSettings("", -1, "", 0);
                    } else {
                        updateGroupSettings("", -1, "", 1);
                    }
                }
            }
        });
    }

    /**
     * 监听Adapter
     */
    void initAdapterListener() {

        memberAdapter.setUserClickListener(new GroupChatMsgAdapter.UserClickListener() {

            @Override
            public void onUserClick(String JID) {
                // The logged-in user's own tile opens their own profile screen; any other JID
                // opens that contact's profile with the JID as an extra.
                if(JID.equals(LoginConfigManager.loadLoginConfig().getJID())){
                    Intent intent = new Intent(mContext, Me_UserInfo_V2.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, Contacts_UserInfo_V2.class);
                    intent.putExtra("jid", JID);
                    startActivity(intent);
                }
            }
        });
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                if (memberAdapter != null) {
                    List<Map<String, String>> sortlist = memberAdapter
                            .getUserList();
                    int list_size = sortlist.size();
                    String ChatRoom_toJIDList;
                    // Positions below the list size are member tiles, the position equal to the
                    // size is the add tile, and size plus one is the delete tile when it is shown.
                    if (list_size > position) {
                        HashMap<String, String> map = (HashMap<String, String>) sortlist
                                .get(position);
                        // A tile whose user_name is empty or "adduser" opens nothing.
                        if (StringUtils.isNotEmpty(map.get("user_name"))
                                && !map.get("user_name").equals("adduser")) {
                            if (map.get("user_jid").equals(
                                    loginConfig.getJID())) {
                                Intent intent = new Intent(mContext,
                                        Me_UserInfo_V2.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext,
                                        Contacts_UserInfo_V2.class);
                                intent.putExtra("jid", map.get("user_jid"));
                                startActivity(intent);
                            }
                        }
                    } else if (position == list_size) {
                        Intent intent = new Intent(mContext,
                                ChatInviteFriActivity_V2.class);
                        ChatRoom_toJIDList = "";
                        // For a stored room the invite screen gets every member of state 0; for a
                        // new group only the single starting contact, if any, so it can be shown
                        // as already chosen.
                        if (StringUtils.isNotEmpty(chatRoomId)) {
                            ChatRoom_toJIDList = getMemberJidList();
                        } else {
                            if (!TextUtils.isEmpty(singleContactJid)) {
                                ChatRoom_toJIDList = singleContactJid;
                                intent.putExtra("inviteShwowName", singleContactName);
                            }
                        }

                        intent.putExtra("ChatRoom_toJIDList",
                                ChatRoom_toJIDList);
                        intent.putExtra("ChatRoom_Action",
                                chatRoomAction);
                        intent.putExtra(
                                "ChatCreateGroupActivity",
                                "ChatCreateGroupActivity_V3");
                        intent.putExtra("chatRoomID",
                                chatRoomId);
                        intent.putExtra("ChatRoom_Action_Update_Name",
                                groupNameText.getText());
                        intent.putExtra("group_room_model_key", roomModel);
                        // The invite screen's answer arrives in onActivityResult, which checks
                        // result code 10203 rather than this request code.
                        startActivityForResult(intent,
                                10203);
                    } else if (position == list_size + 1) {
                        // Opens member removal for this room; a result code of 10206 replaces the
                        // collections and reloads the grid.
                        Intent intent = new Intent(mContext,
                                DeleteGroupmemberActivity.class);
                        intent.putExtra("chatRoomID",
                                chatRoomId);
                        startActivityForResult(
                                intent,
                                10206);
                    }
                }
            }
        });
    }

    // 按返回键操作并且给上一个页面传递数据
    private void goBack() {
        // Returns result code 10201 to the caller, both from the title bar's back button and from
        // the hardware back key.
        setResult(10201);
        finish();
    }

    /**
     * For a new group, joins distinct member names with commas and cuts the result to 10
     * characters, e.g. Alice, Bob and Carol give "Alice,Bob,Carol", cut to "Alice,Bob,". With a
     * room id it returns "" and changes nothing.
     */
    private String updateDefaultGroupName() {
        String chatRoomName = "";
        if (StringUtils.isEmpty(chatRoomId)) {
            if (memberList != null) {
                for (int i = 0; i < memberList.size(); i++) {
                    Map<String, String> info_map = memberList.get(i);
                    if (StringUtils.isNotEmpty(info_map.get("user_jid"))) {
                        String user_name = info_map.get("user_name");
                        // A name already contained in the string is not appended again; entries
                        // without a JID are skipped entirely.
                        if (!chatRoomName.contains(user_name)) {
                            if (chatRoomName.length() > 0) {
                                chatRoomName += ",";
                            }
                            chatRoomName += user_name;
                        }
                    }
                    // Stops collecting once more than 10 characters are gathered, since the name
                    // is cut to 10 afterwards anyway.
                    if (chatRoomName.length() > 10) {
                        break;
                    }
                }
            }
            if (chatRoomName.length() > 10) {
                chatRoomName = chatRoomName.substring(0, 10);
            }
            if (StringUtils.isEmpty(chatRoomId)) {
                // 更新默认群名
                if (groupNameText.getText().toString().equals(defaultGroupName)) {
                    groupNameText.setText(chatRoomName);
                }
            }
        }
        return chatRoomName;
    }

    private void quitGroup() {
        // Quitting needs the stored room, to know whether the user is its creator, and a
        // connection; otherwise only a toast is shown.
        ChatRoomModel room_model = ChatRoomDAL.getInstance().getByRoomId(chatRoomId);
        if (room_model != null && NetworkUtil.getInstance().isConnected()) {
            showQuitDialog(room_model);
        } else {
            ToastUtil.show("未链接网络，无法操作");
        }
    }

    private void showQuitDialog(ChatRoomModel room_model) {
        String strCreateJID = room_model.getroom_createuser();
        // The creator dismisses the group and anyone else quits it; the same choice fills in both
        // the confirmation text and the progress text.
        boolean isCreateUser = strCreateJID.equals(loginConfig.getJID());
        String confirmText = "是否确定" + (isCreateUser ? "解散" : "退出") + "该群组";
        final String tipsStr = (isCreateUser ? "解散" : "退出") + "该群组中...";
        final String jid = LoginConfigManager.loadLoginConfig().getJID();
        DialogHelper.showConfirmDialog(mContext, confirmText, R.string.confirm,
                R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showProgress(tipsStr);
                        // Starts the timeout before sending, so a missing reply turns into a
                        // failure toast after 20 seconds; the quit or dismiss message handled in
                        // handleGroupMessage cancels it.
                        if (strCreateJID.equals(jid)) {
                            startOperationTimeout(NxinChatMessageTypeEnum.dismiss);
                            ChatRoomMessageHandler.createInstance()
                                    .sendDismissNotice(chatRoomId);
                            // The dismiss path also deletes this room's notices locally right
                            // away, without waiting for the reply.
                            GroupNoticeDao.getInstance().deleteByRoom(chatRoomId);
                        } else {
                            startOperationTimeout(NxinChatMessageTypeEnum.quit);
                            ChatRoomMessageHandler.createInstance()
                                    .sendQuitNotice(chatRoomId);
                        }
                    }
                });
    }

    /**
     * 聊天消息置顶
     *
     * @param msgList_publicid 消息public_ID
     * @param isTop            是否置顶
     */
    private void updateChatTop(final String msgList_publicid, final int isTop) {
        // Ignores a null or empty id. Pinning (0) stores the current time as the pin time, and
        // unpinning (1) stores 0.
        if (msgList_publicid != null && !msgList_publicid.equals("")) {
            long topTimer = System.currentTimeMillis();
            if (isTop == 1) topTimer = 0;
            ChatMessageListManager.getInstance().updateTopByPublicId(msgList_publicid, isTop, topTimer);
            LogUtil.d(initTag() + "----updateChatRoomTop--isTop:" + isTop);
        }
    }

    /**
     * Kind of the last settings request from updateGroupSettings: 1 topic, 2 do-not-disturb, 3
     * description, 4 join confirmation, 0 none; networkCallBack reads it to route the reply and
     * resets it.
     */
    private int pendingRequestType = 0;
    /**
     * Entry waiting for the server's answer; set by addImageCollection and stored and cleared in
     * networkCallBack case 3.
     */
    private CollectionModel pendingCollection;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.bar_left:
                goBack();
                break;
            case R.id.group_all_member_layout:
                intent = new Intent(mContext, ChatRoomMemberActivity.class);
                intent.putExtra("chatRoomID", chatRoomId);
                startActivity(intent);
                break;
            case R.id.group_name_layout:
                // Renaming is open for a new group, when no room is stored, or for a room whose
                // auth status is not "2"; for a room with status "2" the row does nothing.
                if (TextUtils.isEmpty(chatRoomId) || roomModel == null || !roomModel.getRoom_authStatus().equals("2")) {
                    intent = new Intent(mContext, ChatUpdateGroupNameActivity.class);
                    Bundle bd = new Bundle();
                    bd.putString("Activity", "ChatCreateGroupActivity_V2");
                    bd.putString("ChatRoom_Action", chatRoomAction);
                    bd.putString("chatRoomID", chatRoomId);
                    bd.putString("ChatRoom_Action_Update_Name", groupNameText.getText().toString());
                    intent.putExtras(bd);
                    startActivityForResult(intent, updateNameRequestCode);
                }
                break;
            case R.id.group_qcode_layout:
                if (!TextUtils.isEmpty(chatRoomId)) {
                    // The QR dialog needs a room id; its share button opens a ButtonDialog whose
                    // choice, when type is 2, decides what happens to the rendered image.
                    qrCodeDialog = new QRCodeDialog(mContext, true, chatRoomId);
                    qrCodeDialog.setOnShareClickListener(new BaseDialog.OnTagSelectedListener() {
                        @Override
                        public void onclicked(String share) {
                            ButtonDialog buttonDialog = new ButtonDialog(mContext, 9, "", false, false, new ButtonDialog.ButtonDialogListener() {
                                @Override
                                public void onButtonClick(int type, int id) {
                                    if (type == 2) {
                                        // The share icon is hidden and the slogan shown only while
                                        // the view is rendered to a bitmap, so the saved image
                                        // carries the slogan and no icon; both are restored right
                                        // after.
                                        View v = qrCodeDialog.getContentView();
                                        TextView tv = (TextView) v.findViewById(R.id.qrcode_slogen2);
                                        ImageView iv_share = (ImageView) v.findViewById(R.id.iv_dialog_share);
                                        iv_share.setVisibility(View.GONE);
                                        tv.setText(R.string.text_qrcode_group_slogen);
                                        tv.setVisibility(View.VISIBLE);
                                        Bitmap bitmap = ImagePathUtil.viewToBitmap(v);
                                        tv.setVisibility(View.GONE);
                                        iv_share.setVisibility(View.VISIBLE);
                                        // The timestamp keeps file names apart per millisecond; if
                                        // saving fails the error is only printed and the branches
                                        // below still run.
                                        String fileName = AppConstants.tempDir + "znt_qrcode" + System.currentTimeMillis() + ".jpg";
                                        try {
                                            ImagePathUtil.saveBitmap(bitmap, fileName);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        // Choice 0 shares the saved file to a circle, 1 uploads it
                                        // and then forwards it, and 2 uploads it and adds it to
                                        // the user's collection.
                                        switch (id) {
                                            case 0:
                                                shareQrCode(fileName);
                                                break;
                                            case 1:
                                                uploadQrImage(fileName, "2", bitmap);
                                                break;
                                            case 2:
                                                uploadQrImage(fileName, "1", bitmap);
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                }
                            });
                            buttonDialog.show();
                        }
                    });
                    qrCodeDialog.show();
                }

                break;
            case R.id.group_desc_layout:
                // Members may open the introduction only when one exists, while the host can
                // always open it to edit; result code 10207 brings the edited text back.
                if (isHost || !TextUtils.isEmpty(roomModel.getRoom_desc())) {
                    intent = new Intent(mContext, GroupIntroductionActivity.class);
                    intent.putExtra("isHost", isHost);
                    intent.putExtra("chatRoomID", chatRoomId);
                    if (roomModel != null) {
                        String group_desc = roomModel.getRoom_desc();
                        String desc_updatetime = roomModel.getRoom_descUpdateTime();
                        String hostJID = roomModel.getroom_createuser();
                        intent.putExtra("chatroom_introduction",
                                group_desc);//群介绍
                        intent.putExtra("chatroom_introduction_updatetime",
                                desc_updatetime);//更新群介绍时间
                        intent.putExtra("chatroom_hostjid",
                                hostJID);
                    }
                    startActivityForResult(intent, 10207);
                } else {
                    DialogHelper.showTipDialog(mContext, "只有群主可以编辑群介绍", R.string.confirm);
                }
                break;
            case R.id.authStatus_layout:
                if (isHost) {
                    // Only the host opens the auth page, whose address is the configured base with
                    // the room id appended.
                    WebViewUtil.toWebViewActivity(ServerConfig.roomAuthUrl + chatRoomId, mContext);
                }
                break;
            case R.id.chatroom_quit_chatroom:
                quitGroup();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(initTag() + "---onActivityResult--resultCode:" + resultCode);
        // Branches on the result code the child sets; request codes are not checked.
        if (resultCode == 10203) {
            if (StringUtils.isEmpty(chatRoomId)) {
                // For a new group the result carries the room id, which is kept and used to fetch
                // the room from the server, whose reply then rebuilds the whole screen.
                chatRoomId = data.getStringExtra("chatRoomID");
                loadGroupInfo();
            } else {
                // For a stored room the grid and count are rebuilt from local data;
                // updateDefaultGroupName changes nothing here because the room id is set.
                loadLocalData();
                initAdapter();
                updateMemberCount();
                updateDefaultGroupName();
            }
        } else if (resultCode == 10204) {
            // Result code 10204 carries the new name; an empty one leaves the shown name
            // unchanged.
            dismissProgress();
            Bundle extras = data.getExtras();
            String chatRoomName = extras.getString("ChatRoom_Action_Update_Name");

            if (!TextUtils.isEmpty(chatRoomName)) {
                groupNameText.setText(chatRoomName);
            }
        } else if (resultCode == 10206) {
            // After removals the collections are replaced and refilled, so removed members leave
            // the grid and the count.
            initCollections();
            loadLocalData();
            initAdapter();
            updateMemberCount();
        } else if (resultCode == 10207) {
            String group_desc = data.getStringExtra("chatroom_desc");
            if (TextUtils.isEmpty(group_desc)) {
                groupDescText.setText(getString(R.string.chat_group_desc));
            } else {
                groupDescText.setText(group_desc);
            }
            // Keeps the in-memory room in step, so the next click on the description row passes
            // the new text to the introduction screen.
            roomModel.setRoom_desc(group_desc);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The hardware back key takes the same path as the title bar's back button; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Guards against overlapping timeouts: startOperationTimeout starts a task only while this is
     * true, and the handler sets it back to true when the timeout reports.
     */
    boolean canStartOperation = true;
    /**
     * Zero-length array used only as a lock object for the check-and-set of canStartOperation.
     */
    final byte[] operationLock = new byte[0];

    /**
     * Both the synchronized method and the inner lock guard the check, so a second quit or dismiss
     * before the first reports starts no new timer.
     */
    private synchronized void startOperationTimeout(final NxinChatMessageTypeEnum GroupEnum) {
        synchronized (operationLock) {
            if (canStartOperation) {
                canStartOperation = false;
                operationTask = new ThreadPoolTask();
                operationTask.setOnRunListener(new ThreadPoolTask.OnRunListener() {

                    @Override
                    public void onRun() {
                        int iGroupEnumValue = GroupEnum.getValue();
                        try {
                            waitingForResponse = true;
                            Thread.sleep(20000);// 20秒超时操作
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // After the sleep, a still-set flag means no quit or dismiss message
                        // arrived, so the handler gets msgCodeMultiplier times the operation's
                        // enum value; otherwise it gets 0, which only dismisses the progress and
                        // re-allows operations.
                        if (waitingForResponse) {
                            handler.sendEmptyMessage(msgCodeMultiplier * iGroupEnumValue);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
                // The task runs on the shared pool rather than the main thread, so the 20-second
                // sleep does not block the screen.
                ThreadPoolHelper.getTaskManager().execute(operationTask);
            }
        }
    }

    private synchronized void cancelOperationTask() {
        try {
            if (operationTask != null) {
                // Clearing the flag means a sleep already in progress reports 0 instead of a
                // failure code; the task is also removed from the pool.
                waitingForResponse = false;
                ThreadPoolHelper.getTaskManager().remove(operationTask);
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    /**
     * Scales an enum value into a message code, e.g. a value v is sent as 20 × v, and the handler
     * compares against the same products.
     */
    int msgCodeMultiplier = 20;

    /**
     * Created on the main thread, so it runs there and can touch the dialog and show toasts; each
     * code maps to one failure toast, and 0 or unknown codes show none.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            canStartOperation = true;
            if (msg.what == msgCodeMultiplier * NxinChatMessageTypeEnum.quit.getValue()) {
                ToastUtil.showLong(R.string.chatRoom_quit_error_toast);
            } else if (msg.what == msgCodeMultiplier * NxinChatMessageTypeEnum.dismiss.getValue()) {
                ToastUtil.showLong(R.string.chatRoom_dismiss_error_toast);
            } else if (msg.what == msgCodeMultiplier * NxinChatMessageTypeEnum.error.getValue()) {
                ToastUtil.showLong(R.string.chatRoom_loaddata_error_toast);
            } else if (msg.what == msgCodeMultiplier * NxinChatMessageTypeEnum.kick.getValue()) {
                ToastUtil.showLong(R.string.chatRoom_kick_error_toast);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling the timeout means a late report carries 0 and shows no failure toast after
        // the screen closes; the pin-list event is sent before unregistering from EventBus.
        dismissProgress();
        cancelOperationTask();
        MsgListEventManager.sendSetTopEvent(ChatMessageListManager.getInstance().getPublicByIdWithNames(chatRoomId));
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private MaterialDialog progressDialog;

    private void showProgress(int resource) {
        progressDialog = DialogHelper.showProgressDialog(mContext, resource);
        // Cancelable, so the back key can close the dialog while the request is still running.
        progressDialog.setCancelable(true);
    }
    private void showProgress(String resource) {
        progressDialog = DialogHelper.showProgressDialog(mContext, resource);
        progressDialog.setCancelable(true);
    }

    private void dismissProgress() {
        // Also re-enables the title bar button on every call, even when no dialog is open.
        bar_btn.setEnabled(true);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void onEventMainThread(ChatMsgChangeEvent event) {
        if (event != null) {
            LogUtil.d(initTag() + "---onEventMainThread---ChatMsgChangeEvent--event.type:" + event.type);
            // Only received group chat messages with a non-empty list are handled, one by one in
            // list order.
            if (event.type == ChatMsgChangeEvent.type_msg_chatRoom_receive
                    && event.eventList != null && event.eventList.size() != 0) {
                for (ChatRoomMessage chatRoomMessage : event.eventList) {
                    handleGroupMessage(chatRoomMessage);
                }
            }
        }
    }

    /**
     * Acts on one received group message by its type; quit, dismiss and kick act only when the
     * message's room matches this screen, and quit also needs the current user as sender.
     */
    private void handleGroupMessage(ChatRoomMessage chatRoomMessage) {
        int groupMsgType = chatRoomMessage.getGroup_msgType();
        String roomid = chatRoomMessage.getmsg_roomid();
        LogUtil.d(initTag() + "---roomid:" + roomid + "---strChatRoomID:" + chatRoomId
                + "--groupMsgType:" + groupMsgType);

        if (groupMsgType == NxinChatMessageTypeEnum.invite.getValue()) {
            if (chatRoomId != null && chatRoomId.equals(roomid)) {
            }
        } else if (groupMsgType == NxinChatMessageTypeEnum.quit.getValue()) {
            // A quit closes this screen only when the current user sent it for this room, which
            // also stops the timeout.
            if (chatRoomMessage.getmsg_fromJID().equals(LoginConfigManager.loadLoginConfig().getJID())) {
                String toastText = "退出群组成功";
                if (chatRoomId != null && chatRoomId.equals(roomid)) {
                    ToastUtil.showLong(toastText);
                    cancelOperationTask();
                    finish();
                }
            }
        } else if (groupMsgType == NxinChatMessageTypeEnum.dismiss.getValue()) {

            String toastText = "群组已解散";
            if (chatRoomId != null && chatRoomId.equals(roomid)) {
                ToastUtil.showLong(toastText);
                cancelOperationTask();
                // After a dismiss, screens are popped back to MyChatRoomActivity when it is in the
                // stack, otherwise back to MainActivity.
                if (ScreenManager.getInstance().containsActivity(MyChatRoomActivity.class)) {
                    ScreenManager.getInstance().popAllActivityExceptNamed(MyChatRoomActivity.class);
                } else {
                    ScreenManager.getInstance().popAllActivityExceptNamed(MainActivity.class);
                }
            }
        } else if (groupMsgType == NxinChatMessageTypeEnum.update.getValue()) {
            // Any update message, whatever its room id, stops the timeout and reloads the grid and
            // count from local data.
            cancelOperationTask();
            loadLocalData();
            initAdapter();
            updateMemberCount();
        } else if (groupMsgType == NxinChatMessageTypeEnum.kick.getValue()) {
            LogUtil.d(initTag() + "---eventBus---kick---");
            if (chatRoomId != null && chatRoomId.equals(roomid)) {
                loadLocalData();
                initAdapter();
                updateMemberCount();
            }
        }

        // Each handled message closes the progress dialog, including messages for other rooms.
        dismissProgress();
    }

    /**
     * 更新设置
     */
    public void updateGroupSettings(final String topic, final int undisturb, final String description,
                                    final int joinConfirm) {
        // Without a room id no request is sent, and both rows disabled by their click handlers are
        // enabled again.
        if (StringUtils.isEmpty(chatRoomId)) {
            joinConfirmLayout.setClickable(true);
            unDisturbLayout.setClickable(true);
        } else {
            JsonObject attrsObject = new JsonObject();
            attrsObject.addProperty("roomId", chatRoomId);
            if (!TextUtils.isEmpty(topic)) {
                pendingRequestType = 1;
                attrsObject.addProperty("topic", topic);
            }
            // -1 for undisturb or joinConfirm and empty strings leave a field out; when several
            // fields are set, pendingRequestType keeps the last one set, so join confirmation wins
            // over description, then do-not-disturb, then topic.
            if (undisturb == 0) {
                pendingRequestType = 2;
                attrsObject.addProperty("undisturb", false);
            } else if (undisturb == 1) {
                pendingRequestType = 2;
                attrsObject.addProperty("undisturb", true);
            }
            if (!TextUtils.isEmpty(description)) {
                pendingRequestType = 3;
                attrsObject.addProperty("description", description);
            }
            if (joinConfirm != -1) {
                pendingRequestType = 4;
                attrsObject.addProperty("joinConfirm", joinConfirm);
            }
            // Result code 2 sends the reply to the second case of networkCallBack, which routes it
            // by pendingRequestType.
            httpPost(2, getString(R.string.progress_commit) + "uncancel", JsonCodec.buildRequest("040002", 1, attrsObject, null));
        }
    }

    private void handleJoinConfirmResult(ResponseMessage message) {
        if (message.response.code != 0) {
            ToastUtil.show(message.response.msg);
        } else {
            boolean status;
            // The new state is the opposite of the current one, computed before the simulated
            // click flips the switch, and then saved as "1" or "0" with a matching toast.
            if (!joinConfirmSwitch.isChecked()) {
                status = true;
            } else {
                status = false;
            }
            joinConfirmSwitch.performClick();
            if (status) {
                GroupChatManager.getInstance().updateRoomJoinConfirm(chatRoomId, "1");
                ToastUtil.show(getString(R.string.open_group_join_confirm));
            } else {
                GroupChatManager.getInstance().updateRoomJoinConfirm(chatRoomId, "0");
                ToastUtil.show(getString(R.string.close_group_join_confirm));
            }
        }
    }

    public void onEventMainThread(GroupAuthEvent event) {
        if (event != null) {
            LogUtil.d(initTag() + "---onEventMainThread---GroupAuthEvent--event.updateAuth:" + event.updateAuth);
            // Matches the host's "1" state in showAuthStatus: the arrow is removed, the waiting
            // label shown, the local status set to "1" and the row made unclickable.
            if (event.updateAuth) {
                applyAuthText.setCompoundDrawables(null, null, null, null);
                applyAuthText.setText(getString(R.string.group_wait_for_review));
                GroupChatManager.getInstance().updateRoomAuthStatus(chatRoomId, "1");
                authStatusLayout.setClickable(false);
            }
        }
    }

    private void shareQrCode(String fileName) {
        LoginConfig logincofig = LoginConfigManager.loadLoginConfig();
        String userImagePath = logincofig.getUserLogoPath();
        String userNickname = logincofig.getNickname();
        String userCellphoneNum = logincofig.getLoginUserInfo().getmobilePhone();
        String userAreaId = logincofig.getLoginUserInfo().getAreaID();
        String userAreaName = logincofig.getLoginUserInfo().getareaName();
        // Sharing needs a complete profile: an existing logo file, a nickname that is not the
        // default, an area id other than "0" and an area name; otherwise the user is asked to
        // complete the profile first.
        if (TextUtils.isEmpty(userImagePath) || !FileUtil.isValidFile(userImagePath)
                || TextUtils.isEmpty(userNickname) || NicknameValidator.isDefaultNickname(userNickname, userCellphoneNum)
                || "0".equals(userAreaId) || TextUtils.isEmpty(userAreaName)) {
            DialogHelper.showConfirmDialog(mContext, R.string.user_perfect_info_share_warning, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Intent intent = new Intent(mContext,
                            UserPerfectInfoActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // The saved QR file path goes into the share model as its image, and the model is
            // passed to the circle chooser.
            SharePublicAccountModel shareModel = new SharePublicAccountModel();
            shareModel.setShareType(2);
            shareModel.setimgurl(fileName);
            Intent sharIntent = new Intent(mContext,
                    ChooseCircleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("shareModel", shareModel);
            bundle.putInt("from", 2);
            sharIntent.putExtras(bundle);
            mContext.startActivity(sharIntent);
        }
    }

    private void uploadQrImage(final String imagepath, final String collect, final Bitmap bitmap) {
        // A separate request helper handles the upload-token reply, so it reaches the callback
        // below and not this activity's networkCallBack.
        RequestHelper requestHelper = new RequestHelper(mContext, new NetworkCallBack() {

            @Override
            public void networkCallBack(ResponseMessage message) {
                if (message.response.code == 0) {
                    // The token from the reply is passed with the saved file to the uploader.
                    String token = message.response.attrs.get("token").getAsString();
                    VideoUploader.create(mContext).uploadFileWithHandler(imagepath, token, null, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Only a successful upload whose response has a "key" continues; the
                            // key is appended to the configured base address to form the image
                            // URL.
                            if (info.isOK()) {
                                if (response.has("key")) {
                                    try {
                                        String netUrl = (String) response.get("key");
                                        if (!TextUtils.isEmpty(netUrl)
                                        ) {
                                            // "1" adds the image URL to the collection; any other
                                            // value saves the bitmap to a temp file and opens the
                                            // forward screen with the URL and that path.
                                            if ("1".equals(collect)) {
                                                addImageCollection(ServerConfig.at("https://cdn.example/") + netUrl);
                                            } else {
                                                String filePath = BitmapFileUtil.saveToTempFile(bitmap);
                                                Intent intent = new Intent(mContext,
                                                        ShiftSendListActivity_V2.class);
                                                intent.putExtra("keyShifType", NxinChatMessageTypeEnum.img.toString());
                                                intent.putExtra("keyShiftContent", ServerConfig.at("https://cdn.example/") + netUrl);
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
        // The token request names an image type and the bucket; its reply goes to the callback
        // above with result code 10205.
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("type", "image");
        String bucket = "mobile-image";
        attrsObj.addProperty("bucket", bucket);
        requestHelper.sendRequest(10205, getString(R.string.progress_image_upload) + "uncancel", JsonCodec.buildRequest("025008", 1, attrsObj, null));
    }

    private void addImageCollection(String netUrl) {
        if (NetworkUtil.getInstance().isConnected()) {

            pendingCollection = new CollectionModel();
            int collectType = 4;
            JsonObject domain = new JsonObject();
            JsonArray array = new JsonArray();
            JsonObject object = new JsonObject();
            // A UUID without its four dashes gives a 32-character hex collection id.
            String collectID = UUID.randomUUID().toString().replace("-", "");
            object.addProperty("collectID", collectID);
            // Each field is written both into the request JSON and into pendingCollection, so the
            // copy stored on success matches what was sent.
            pendingCollection.collectID = collectID;
            object.addProperty("collectType", collectType);
            pendingCollection.collectType = collectType;
            object.addProperty("originId", LoginConfigManager.loadLoginConfig().getJID());
            pendingCollection.originId = LoginConfigManager.loadLoginConfig().getJID();
            object.addProperty("originName", LoginConfigManager.loadLoginConfig().getNickname());
            pendingCollection.originName = LoginConfigManager.loadLoginConfig().getNickname();
            object.addProperty("originImg", LoginConfigManager.loadLoginConfig().getUserLogoPath());
            pendingCollection.originImg = LoginConfigManager.loadLoginConfig().getUserLogoPath();
            object.addProperty("datetime", "" + System.currentTimeMillis());
            pendingCollection.datetime = "" + System.currentTimeMillis();
            JsonObject data = new JsonObject();
            JsonObject msgData = new JsonObject();
            data.addProperty("msgType", 3);
            msgData.addProperty("url", netUrl);
            data.add("data", msgData);
            object.add("data", data);
            pendingCollection.data = data.toString();
            array.add(object);
            domain.add("collect", array);
            // Result code 3 routes the reply to the third case of networkCallBack, which stores
            // pendingCollection on success.
            httpPost(3, null, JsonCodec.buildRequest("026001", 2, null, domain));
            LogUtil.d("" + JsonCodec.buildRequest("026001", 2, null, domain));
        } else {
            ToastUtil.show(getResources().getString(R.string.net_error));
        }
    }
}
