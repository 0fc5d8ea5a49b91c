/*
 * Runs one chat screen with a public account. It resolves the account from the "accountId" extra,
 * loads either the latest page of history or the page around a searched message, requests fresh
 * account data over HTTP and builds the bottom command menu. Messages reach the list through three
 * paths: uiHandler cases that replace the whole list or add or update one message, the event-bus
 * method onEventMainThread, and a broadcast receiver that marks sends delivered, closes the screen
 * or empties the list. messageList and pendingMsgIds are the shared state. The single-message
 * handler case and the event path both synchronize on msgLock. Menu commands are dispatched by
 * type: "1" opens account details, "2" sends a command message and "3" opens a web view.
 */
package com.dorravex.OAConnect.UI.IM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.PublicChatAdapter;
import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.ChatAccountType;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.logic.TempValueManager;
import com.dorravex.OAConnect.Manager.contact.PublicAccountParser;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Manager.dao.PublicAccountMenuDao;
import com.dorravex.OAConnect.Manager.dao.VersionDao;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatMessageEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.Model.publicAccountMenuModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseChatActivity;
import com.dorravex.OAConnect.UI.Control.ClickCallback;
import com.dorravex.OAConnect.UI.Control.PublicPopMenuWindow;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.SlideAnimUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageStateEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.PublicChatMenuView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the chat for one public account and handles the title-bar clicks that setupMenuListeners
 * routes here.
 */
public class PublicChatActivity extends BaseChatActivity implements View.OnClickListener{

    /**
     * Created and registered in onCreate, and unregistered in onDestroy only when it is non-null.
     */
    private ChatBroadcastReceiver chatReceiver;

    /**
     * Receives the three actions that ChatBroadcastReceiver tells apart.
     */
    private IntentFilter receiverFilter = null;
    /**
     * Assigned only when the account and its JID are found, so it stays null on the early-finish
     * path.
     */
    private PublicAccountChatMessageManager chatManager;
    private PublicPopMenuWindow popupMenu;
    /**
     * Looked up by targetId in initData. A null result, or a null JID, makes the screen save its
     * draft and finish.
     */
    private PublicAccountModel publicAccount;
    /**
     * Built in setupMenuListeners and attached to every popup menu that a bottom-menu item with
     * children opens.
     */
    private ClickCallback popMenuClickListener;
    private PublicAccountDal publicAccountManager;
    /**
     * Defaults to -1 when the extra is absent and is forwarded unchanged to the detail screen from
     * the title bar.
     */
    private int accountPosition;
    /**
     * Replaced in onNewIntent before initData runs again, so every extra read in initData comes
     * from the latest intent.
     */
    private Intent intent;
    /**
     * Overwritten by each successful account-info response in networkCallBack case 1 before it is
     * saved.
     */
    private PublicAccountModel updatedAccount = new PublicAccountModel();
    /**
     * A zero-length array used only as a monitor, so the 10888 handler case and onEventMainThread
     * do not edit messageList and pendingMsgIds at the same time.
     */
    final byte[] msgLock = new byte[0];

    /**
     * Passes the public-chat type to the base class, which this class relies on for its shared
     * chat fields.
     */
    public PublicChatActivity() {
        super(BaseChatEnumType.publicchat);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initData calls initViews and uses
        // chatListView straight after.
        setContentView(R.layout.public_chat);
        intent = this.getIntent();
        initData();
        // Runs after initData, so it also runs when initData took the early-finish path.
        registerChatReceiver();
    }

    /**
     * Sets up one chat session from the current intent; it runs from onCreate and again on every
     * onNewIntent.
     */
    private void initData() {
        createHandler();
        if (loginConfig == null) {
            loginConfig = LoginConfigManager.loadLoginConfig();
        }
        // Own JID as sender. The login config is loaded from storage only when the base class does
        // not already hold one.
        senderId = loginConfig.getJID();// 发送者ID【自己】
        targetId = intent.getStringExtra("accountId");
        // Bundle.getInt returns 0 when the key is absent, so a plain open counts as "latest page"
        // and any other value is used as a searched message id.
        searchMode = intent.getExtras().getInt("SearchChatMsgID");
        accountPosition = intent.getIntExtra("account_position", -1);

        publicAccountManager = PublicAccountDal.getInstance();
        publicAccount = publicAccountManager.getByAccountId(targetId);
        // Both the account record and its JID are needed, because chatId, the message queries and
        // the avatar map all key on the JID.
        if (publicAccount != null && publicAccount.account_JID != null) {
            chatId = publicAccount.getaccount_JID();
            chatManager = PublicAccountChatMessageManager.getInstance();
            // Seeds totalCount with the manager's max id for this sender and account pair.
            totalCount = chatManager.getMaxIdBetween(senderId, chatId);


            // Avatars are keyed by JID. Later the map goes to the adapter with each changeList
            // call, so it must hold both sides before any message is shown.
            memberIconMap.put(loginConfig.getJID(), loginConfig.getUserLogoPath());// 头像地址
            memberIconMap.put(publicAccount.getaccount_JID(), publicAccount.getaccount_headICO());

            initViews();

            // The adapter gets the same messageList instance and uiHandler. Handler cases later
            // refill that list and call changeList.
            chatAdapter = new PublicChatAdapter(this, messageList, uiHandler);
            chatListView.setAdapter(chatAdapter);
            chatListView.setOnScrollListener(scrollListener);
            // Under TRANSCRIPT_MODE_NORMAL, Android scrolls to a new last item only when the list
            // already shows the bottom, so a user reading older rows is not moved.
            chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

            initTitleBar(publicAccount.getaccount_name(), R.drawable.ic_person);
            setupMenuListeners();

            LogUtil.log(initTag() + "----searchMsgID:" + searchMode + "---startIndex:" + loadOffset + "---pageSize:" + pageSize);

            // Chooses the first load. The 10887 handler case later reads searchMode again:
            // positive values keep the view at the top, and 0 scrolls to the newest row.
            if (searchMode == 0) {// 最新一页
                loadMessages(lastMessageTime, pageSize);
            } else {// 从搜索结果进入
                loadSearchedMessages(searchMode);
            }

            // Sends request code 1, whose answer is handled by case 1 in networkCallBack.
            requestPublicAccountInfo();

            // Marks this chat as the one on screen. onDestroy resets currentChatJid to "".
            AppConstants.currentChatJid = chatId;
            // Together with currentChatJid, records which kind of chat is open on screen.
            AppConstants.currentChatType = ChatAccountType.PublicAccount.toString();
            // Runs after setupMenuListeners, so popMenuClickListener already exists when
            // bottom-menu items open popups.
            initBottomMenu();
            /**
             * 进入公众号会话将未读数清零；
             */
            ChatMessageListManager.getInstance().clearUnreadForPublic(targetId);

        } else {
            // Reached when the account id is unknown locally or the record lacks a JID, so the
            // screen closes without building views.
            saveDraftAndFinish();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the creating thread. initData runs from
     * onCreate and onNewIntent, so every case below runs on the main thread.
     */
    private void createHandler()
    {
        uiHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what) {

                    // Sends a location message only when the bundle reports r == 1 and longitude,
                    // latitude and description are all non-blank. A failure bundle shows its "m"
                    // text instead.
                    case 10002: { // 定位结果
                        Bundle bundleLo = msg.getData();
                        String Coord = "";
                        String longitude = "";
                        String latitude = "";
                        String postion = "";
                        if (bundleLo != null) {
                            if (bundleLo.getInt("r") == 1) {
                                Coord = (bundleLo.get("longitude").toString() + "," + bundleLo.get("latitude").toString());
                                longitude = bundleLo.get("longitude").toString().trim();
                                latitude = bundleLo.get("latitude").toString().trim();
                                postion = "";
                                if (bundleLo.getString("desc") != null) { // 根据经纬度取到的位置名称
                                    postion = bundleLo.getString("desc");
                                }
                                // Example: longitude "116.3", latitude "39.9" and no "desc" leave
                                // postion as "", so a failure toast is shown and nothing is sent.
                                if (longitude.trim().equals("") || latitude.trim().equals("") || postion.trim().equals("")) {
                                    Toast.makeText(PublicChatActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    sendLocationMessage(longitude, latitude, postion);
                                }
                            } else {
                                ToastUtil.showToast(bundleLo.getString("m"));
                            }
                        }
                    }
                    break;
                    // Replaces the whole list with a loaded page. Each id is first recorded in
                    // pendingMsgIds, so a later 10888 message with the same id updates the row
                    // instead of adding a duplicate.
                    case 10887: { // QUERY_NOTIF_ADAPTER
                        List<PublicAccount_ChatMessage> tempList = (List<PublicAccount_ChatMessage>) msg.obj;
                        LogUtil.log(PublicChatActivity.this.initTag() + "---QUERY_NOTIF_ADAPTER--temList:" + tempList.size());
                        if (tempList != null && tempList.size() > 0) {
                            for (PublicAccount_ChatMessage item : tempList) {
                                if (!TextUtils.isEmpty(item.getmsg_msgid())) {
                                    if (!PublicChatActivity.this.pendingMsgIds.contains(item.getmsg_msgid())) {
                                        PublicChatActivity.this.pendingMsgIds.add(item.getmsg_msgid());
                                    }
                                }
                            }
                            // Clear and addAll keep the same list object that the adapter was
                            // built with, instead of assigning a new list.
                            PublicChatActivity.this.messageList.clear();
                            PublicChatActivity.this.messageList.addAll(tempList);

                            // Prepends a time row that holds only the first message's datetime and
                            // source "2". This is skipped when the first entry is already of type
                            // NOTIFY_TIME, so repeated loads never stack two headers.
                            if ((PublicChatActivity.this.messageList.get(0) != null) && (PublicChatActivity.this.messageList.get(0).getType() != BaseChatMessage.NOTIFY_TIME)) {
                                BaseChatMessage timeRow = new PublicAccount_ChatMessage();
                                timeRow.setmsg_datetime(PublicChatActivity.this.messageList.get(0).getmsg_datetime());
                                timeRow.setmsg_source("2");
                                PublicChatActivity.this.messageList.add(0, timeRow);
                            }
                            LogUtil.log(PublicChatActivity.this.initTag() + "---QUERY_NOTIF_ADAPTER--list:" + PublicChatActivity.this.messageList.size());
                            PublicChatActivity.this.chatAdapter.changeList(PublicChatActivity.this.messageList, PublicChatActivity.this.memberIconMap);
                            // Posted so the selection is applied after the list has taken in the
                            // changed data. Index 0 shows the top of a searched page, and size()
                            // moves to the last row.
                            chatListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (searchMode > 0) {
                                        chatListView.setSelection(0);
                                    } else {
                                        chatListView.setSelection(messageList.size());
                                    }
                                }
                            });
                        }
                    }
                    break;
                    // Handles one message. Command-type messages and messages without an id are
                    // dropped. An unseen id is recorded and appended, and a known id updates the
                    // row in place as noted below.
                    case 10888: // NOTIF_ADAPTER
                        synchronized (msgLock) {

                            PublicAccount_ChatMessage nchatMsg = (PublicAccount_ChatMessage) msg.obj;
                            LogUtil.log("HandlerComm.NOTIF_ADAPTER-msg_msgid:" + nchatMsg.getmsg_msgid() + "|msg_state:" + nchatMsg.getmsg_state());

                            //命令消息不显示
                            if (nchatMsg.getmsg_msgtype().getValue() == NxinChatMessageTypeEnum.command.getValue())
                                return;

                            if (TextUtils.isEmpty(nchatMsg.getmsg_msgid()))
                                return;
                            // Example: the first arrival of id "m1" adds "m1" to pendingMsgIds and
                            // appends the message. A later arrival of "m1" in a new state finds it
                            // with indexOfMessage and only changes fields.
                            if (!PublicChatActivity.this.pendingMsgIds.contains(nchatMsg.getmsg_msgid())) {
                                PublicChatActivity.this.pendingMsgIds.add(nchatMsg.getmsg_msgid());
                                PublicChatActivity.this.messageList.add(nchatMsg);
                            } else if (PublicChatActivity.this.indexOfMessage(nchatMsg.getmsg_msgid()) >= 0) {
                                // The id is already in pendingMsgIds, so this is an update to a
                                // message already shown: its state, URL, property, size, content
                                // and path are copied onto the existing list entry in place
                                // instead of adding a second row. An id no longer in the list
                                // updates no row.
                                PublicChatActivity.this.messageList.get(PublicChatActivity.this.indexOfMessage(nchatMsg.getmsg_msgid())).setmsg_state(nchatMsg.getmsg_state());
                                PublicChatActivity.this.messageList.get(PublicChatActivity.this.indexOfMessage(nchatMsg.getmsg_msgid())).setmsg_url(nchatMsg.getmsg_url());
                                PublicChatActivity.this.messageList.get(PublicChatActivity.this.indexOfMessage(nchatMsg.getmsg_msgid())).setmsg_property(nchatMsg.getmsg_property());
                                PublicChatActivity.this.messageList.get(PublicChatActivity.this.indexOfMessage(nchatMsg.getmsg_msgid())).setmsg_size(nchatMsg.getmsg_size());
                                PublicChatActivity.this.messageList.get(PublicChatActivity.this.indexOfMessage(nchatMsg.getmsg_msgid())).setmsg_content(nchatMsg.getmsg_content());
                                PublicChatActivity.this.messageList.get(PublicChatActivity.this.indexOfMessage(nchatMsg.getmsg_msgid())).setmsg_path(nchatMsg.getmsg_path());
                            }
                            // Keeps the top time header after every single-message change, the
                            // same rule as the bulk case.
                            if (PublicChatActivity.this.messageList.get(0).getType() != BaseChatMessage.NOTIFY_TIME) {
                                BaseChatMessage timeRow = new PublicAccount_ChatMessage();
                                timeRow.setmsg_datetime(PublicChatActivity.this.messageList.get(0).getmsg_datetime());
                                timeRow.setmsg_source("2");
                                PublicChatActivity.this.messageList.add(0, timeRow);
                            }

                            PublicChatActivity.this.chatAdapter.changeList(PublicChatActivity.this.messageList, PublicChatActivity.this.memberIconMap);
                            // isResending is consumed here. When it is true the list keeps its
                            // scroll position and the flag is cleared, so only this one update
                            // skips the jump to the bottom.
                            if (!PublicChatActivity.this.isResending)
                                PublicChatActivity.this.chatListView.post(new Runnable() {
                                    public void run() {
                                        PublicChatActivity.this.chatListView.setSelection(PublicChatActivity.this.messageList.size());
                                    }
                                });
                            else {
                                PublicChatActivity.this.isResending = false;
                            }

                        }
                        break;
                    // Hands the message object from msg.obj to collectMessage.
                    case 20001: { // 收藏消息
                        LogUtil.log("收藏消息------------");
                        BaseChatMessage baseChatMessage = (BaseChatMessage) msg.obj;
                        collectMessage(baseChatMessage);
                    }
                    break;
                    // Needs both a serializable "holder" in the data bundle and the message in
                    // msg.obj, then passes them to confirmResend.
                    case 10890: { // 重新发送
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            ChatViewHolder holder = (ChatViewHolder) bundle.getSerializable("holder");
                            PublicAccount_ChatMessage chatMsg = (PublicAccount_ChatMessage) msg.obj;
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
     * Work runs on a pool thread: 50102 is sent to mainHandler, then the soft keyboard is hidden
     * from toolBoxView's window. Any exception is only logged, so pausing always continues.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ThreadPoolTask taskObject = new ThreadPoolTask();
        taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                try {
                    mainHandler.sendEmptyMessage(50102);

                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            toolBoxView.getWindowToken(), 0);
                } catch (Exception ext) {
                    AppLog.logException(this, ext);
                }
            }
        });
        ThreadPoolHelper.getTaskManager().execute(taskObject);
    }

    /**
     * Keeps the new intent in the field before initData runs again, because initData reads its
     * extras from that field and not from getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
        // A new intent reruns the whole setup with the new extras.
        initData();
        LogUtil.log(initTag() + "----onNewIntent----");
    }

    /**
     * The popup is dismissed so its window does not outlive the activity. The receiver is
     * unregistered only if registration ever created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatReceiver != null) {
            unregisterReceiver(chatReceiver);
        }
        AppConstants.currentChatJid = "";
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }
    @Override
    public void handleChatMessageEvent(ChatMessageEvent event){}

    /**
     * Sends the account id with the locally stored version for key "PublicAccountList"+targetId.
     * The request is built twice, once for httpPost and once for the log.
     */
    private void requestPublicAccountInfo() {
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("accountId", targetId);
        String ver = VersionDao.getInstance().getVersionNumber("PublicAccountList" + targetId);
        attrsObj.addProperty("accountVersionId", ver);
        httpPost(1, null, JsonCodec.buildRequest(
                "007009", 1, attrsObj, null));
        LogUtil.log("" + JsonCodec.buildRequest("007009",
                1, attrsObj, null));
    }

    /**
     * Back first tries to close the tool panel. Only when no panel was closed is the draft saved
     * and the screen finished. Either way the key is consumed, and the bar_left click does the
     * same.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!toolBoxView.closePanel())
                saveDraftAndFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Registers the receiver for the delivery, cancel and clear actions. Matching happens by
     * action string in onReceive.
     */
    private void registerChatReceiver() {
        chatReceiver = new ChatBroadcastReceiver();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.nxin.tlw.CHAT_RECEIVED");
        receiverFilter.addAction("com.nxin.tlw.cancel_account");
        receiverFilter.addAction("com.nxin.tlw.clear_account");

        registerReceiver(chatReceiver, receiverFilter);
    }

    /**
     * Runs on the main thread because it is registered with the activity's context.
     */
    private class ChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtil.log(initTag() + "-----ChatBroadcastReceiver---action:" + intent.getAction());
            try {
                if (intent.getAction().equals("com.nxin.tlw.CHAT_RECEIVED")) {
                    // The delivered packet id travels in the extras under the same string as the
                    // action, and the matching row is set to Success.
                    String packetID = intent.getExtras().getString("com.nxin.tlw.CHAT_RECEIVED");
                    PublicChatActivity.this.updateMessageStateEnum(packetID, NxinChatMessageStateEnum.Success);

                }
                else if (intent.getAction().equals("com.nxin.tlw.cancel_account")) {
                    finish();
                } else if (intent.getAction().equals("com.nxin.tlw.clear_account")) {
                    // Empties the list and refreshes the adapter. pendingMsgIds is not cleared
                    // here.
                    PublicChatActivity.this.messageList.clear();
                    if (PublicChatActivity.this.chatAdapter != null)
                        PublicChatActivity.this.chatAdapter.notifyDataSetChanged();
                }

            } catch (Exception ext) {
                ext.printStackTrace();
            }
        }
    }

    /**
     * 公众号菜单栏绑定事件
     */
    void setupMenuListeners() {

        // Both title-bar buttons share this activity's onClick, which tells them apart by view id.
        bar_right.setOnClickListener(this);
        bar_left.setOnClickListener(this);

        popMenuClickListener = new ClickCallback() {
            @Override
            public boolean OnClick(String commandType, String commandName, String
                    commandValue, String menuTitle) {
                LogUtil.log(initTag() + "---OnPopMenuClickListener--commandType:" + commandType);
                // Every popup command first needs a network connection. Offline, only a toast is
                // shown. The callback returns true in both cases.
                if (NetworkUtil.getInstance().isAvailable()) {
                    // The three type checks are separate ifs, but each compares to a different
                    // literal, so at most one branch runs per click.
                    if (commandType.equals("3")) {
                        Intent in = new Intent(PublicChatActivity.this, WebViewActivity.class);
                        in.putExtra("url", commandValue);
                        in.putExtra("accountJid", chatId);
                        in.putExtra("accountId", targetId);
                        in.putExtra("menu_name", menuTitle);
                        in.putExtra("from", 4);
                        // The account's attach menu is passed on unchanged under the key "i9".
                        in.putExtra("i9", publicAccount.getaccount_attachMenu());
                        startActivityForResult(in, 50101);
                    }

                    if (commandType.equals("1")) {
                        Intent in = new Intent(PublicChatActivity.this, PublicAccountDetailActivity.class);
                        in.putExtra("accountId", targetId);
                        in.putExtra("versionType", "1");
                        startActivity(in);
                    }
                    //直接发送命令
                    if (commandType.equals("2")) {
                        // A fresh message id is generated for each command. The success toast is
                        // shown right after sendXmppMessage returns, without waiting for a
                        // delivery broadcast.
                        String msgId = messageBuilder.newMessageId();
                        sendXmppMessage(msgId, senderId, chatId, targetId, commandValue, "", "", "", "", NxinChatMessageTypeEnum.command, null);
                        ToastUtil.showToastRes(R.string.chat_send_msg_success);

                    }
                } else
                    ToastUtil.showToastRes(R.string.chat_public_send_msg_content);
                return true;
            }
        };

    }

    /**
     * 初始化底部菜单栏
     */
    private void initBottomMenu(){

        publicChatMenuView = (PublicChatMenuView) findViewById(R.id.publicMenu);
        List<publicAccountMenuModel> list = new ArrayList<publicAccountMenuModel>();
        String draft = TempValueManager.getInstance().get(targetId);
        list = PublicAccountMenuDao.getInstance().queryByAccount(targetId,1);
        LogUtil.log(initTag() + "--initBottonMenu---draft:" + draft);
        LogUtil.log(initTag() + "--initBottonMenu---list = null:" + (list ==null));

        // Example: no draft and 3 menus hides the toolbox and shows the menu, with switching
        // enabled. A draft "hi" with menus keeps the menu hidden so the draft stays in view. No
        // menus disables switching in both cases.
        if(draft.equals("")){
            if(list != null && list.size() > 0){
                LogUtil.log(initTag() + "--initBottonMenu---list.size:" + (list.size()));
                toolBoxView.setVisibility(View.GONE);
                toolBoxView.setSwitchEnable(true);
                publicChatMenuView.setVisibility(View.VISIBLE);
            }else {
                toolBoxView.setSwitchEnable(false);
                publicChatMenuView.setVisibility(View.GONE);
            }
        }else{
            if(list != null && list.size() > 0){
                toolBoxView.setSwitchEnable(true);
                publicChatMenuView.setVisibility(View.GONE);
            }else{
                toolBoxView.setSwitchEnable(false);
                publicChatMenuView.setVisibility(View.GONE);
            }
        }

        // Data is handed to the menu view only when the query returned a list. A null list leaves
        // the view empty.
        if (list != null){
            publicChatMenuView.setData(list);
        }

        // Closing swaps the menu for the toolbox with slide animations, but only while the menu is
        // visible, so a second close does nothing.
        publicChatMenuView.setMenuCloseListener(new PublicChatMenuView.CloseListener() {
            @Override
            public void onClose() {
                if (publicChatMenuView.getVisibility() == View.VISIBLE){
                    SlideAnimUtil.hideWithSlide(PublicChatActivity.this, publicChatMenuView);   // 隐藏公众号菜单
                    SlideAnimUtil.showWithSlide(PublicChatActivity.this, toolBoxView);  // 显示聊天工具栏
                }
            }
        });
        publicChatMenuView.setMenuTitleListener(new PublicChatMenuView.TitleListener() {
            @Override
            public void onItemClick(final publicAccountMenuModel modelBottom,View v) {
                // An item with children opens a popup anchored at the tapped view. Each tap
                // creates a new popup and stores only the latest in popupMenu, which onDestroy
                // dismisses.
                if(modelBottom.getChildMenu().size() > 0){
                    popupMenu = new PublicPopMenuWindow(mContext, modelBottom.getChildMenu());
                    popupMenu.showAtView(v);
                    popupMenu.setOnPopMenuClickListener(popMenuClickListener);
                }else{
                    // Leaf items act by menu type: "2" sends the command value and "3" opens the
                    // web view. Other types do nothing. Unlike the popup callback, this path does
                    // not check NetworkUtil first.
                    if(modelBottom.getmenu_type().equals("2")){
                        String msgId = messageBuilder.newMessageId();
                        sendXmppMessage(msgId, senderId, chatId, targetId, modelBottom.getmenu_command_value(), "", "", "", "", NxinChatMessageTypeEnum.command, null);
                        ToastUtil.showToastRes(R.string.chat_send_msg_success);
                    }else if(modelBottom.getmenu_type().equals("3")){
                        Intent in = new Intent(PublicChatActivity.this, WebViewActivity.class);
                        in.putExtra("url", modelBottom.getmenu_command_value());
                        in.putExtra("accountJid", chatId);
                        in.putExtra("accountId", targetId);
                        in.putExtra("from", 4);
                        in.putExtra("i9", publicAccount.getaccount_attachMenu());
                        startActivityForResult(in, 50101);
                    }
                }
            }
        });
    }
    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id for the two title-bar buttons. Other ids are ignored.
        switch (v.getId()) {
            case R.id.bar_left: // 后退
                if (!toolBoxView.closePanel())
                    saveDraftAndFinish();

                break;

            // Opens account details with the list position, while popup command "1" passes
            // versionType "1" instead.
            case R.id.bar_right: // 服务号详情
                Intent in = new Intent(PublicChatActivity.this, PublicAccountDetailActivity.class);
                in.putExtra("accountId", targetId);
                in.putExtra("account_position", accountPosition);
                startActivity(in);
                break;


            default:
                break;
        }
    }

    /**
     * Result code 1 is the account-info reply from requestPublicAccountInfo. Result code 100
     * records a collection as synced when the server code is 0, and otherwise shows the server
     * message.
     */
    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                LogUtil.log(initTag() + "---networkCallBack---" + JsonUtil.toJson(message));
                if (message.response.code == 0) {
                    JsonObject domain = message.response.domains;
                    // The response domains must carry a "publicAccount" object and a "menulist"
                    // array, which are parsed together into one model.
                    JsonObject publicList = domain.get("publicAccount").getAsJsonObject();// 企业公众号内容信息
                    JsonArray menuList = domain.get("menulist").getAsJsonArray(); // 企业公众号菜单
                    updatedAccount = PublicAccountParser.getInstance().parsePublicAccount(publicList, menuList);
                    // The order is copied from the account already held locally before saving, so
                    // a refresh does not change where the account sorts.
                    updatedAccount.setaccount_order(publicAccount.getaccount_order());
                    // Saves only when the parsed account has a non-empty id, so an empty parse
                    // leaves the stored record alone.
                    if (!TextUtils.isEmpty(updatedAccount.getaccount_accountid())) {
                        publicAccountManager.saveAccount(updatedAccount);
                    }
                }
                break;
            case 100:
                if (message.response.code == 0) {
                    // isSync is set to 1 before inserting, so the stored collection records that
                    // the server accepted it.
                    collectionModel.isSync = 1;
                    CollectionManager.getInstance().insert(collectionModel);
                    ToastUtil.showToast(getString(R.string.chat_collect_success));
                } else
                    ToastUtil.showToast(message.response.msg);

                break;
            default:
                break;
        }
    }

    /**
     * 公众号新消息
     * @param event
     */
    public void onEventMainThread(ChatMsgChangeEvent event) {
        if (event != null) {
            LogUtil.log(initTag() + "---onEventMainThread---ChatMsgChangeEvent--event.type:" + event.type);
            synchronized (msgLock) {
                if (event.type == 26) {
                    if (event.publicChatMsg != null) {
                        PublicAccount_ChatMessage chatMsg = event.publicChatMsg;
                        if (chatMsg.getmsg_publicid().equals(targetId)) {
                            // The duplicate scan runs only when the list holds 1 to 16 entries.
                            // For example, with 20 entries a repeated id is posted again and left
                            // to the 10888 case's pendingMsgIds check.
                            if (messageList.size() > 0 && messageList.size() < 17) {
                                for (BaseChatMessage tempchatMsg : messageList) {
                                    if (tempchatMsg != null && tempchatMsg.getmsg_msgid().equals(chatMsg.getmsg_msgid()))
                                        return;
                                }
                            }
                            // sentCount is raised once for each posted message, before the message
                            // is passed to postMessageToUi.
                            sentCount = sentCount + 1;
                            postMessageToUi(chatMsg);
                        }
                    }
                }
            }
        }
    }
}
