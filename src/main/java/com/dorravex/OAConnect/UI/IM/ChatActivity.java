/*
 * Screen for a one-to-one chat. It resolves the peer from the intent's "toJid" extra, loads stored
 * messages or a searched page, and keeps the list in step with arriving and changed messages. The
 * list changes shown here happen in uiHandler on the main thread: 10887 replaces the list with a
 * loaded page, and 10888 appends or updates one message. pendingMsgIds holds the ids already
 * shown, which decides between append and update. lock is shared with onEventMainThread. Missing
 * peer profiles are fetched over HTTP and applied in networkCallBack.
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
import com.dorravex.OAConnect.Adapter.chat.ChatAdapter;
import com.dorravex.OAConnect.Data.ChatAccountType;
import com.dorravex.OAConnect.Data.SynchronousDataStateEnum;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatMessageEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseChatActivity;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.cache.BroadcastManager;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageStateEnum;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

import java.util.List;

public class ChatActivity extends BaseChatActivity implements View.OnClickListener {

    /**
     * Passes BaseChatEnumType.chat to the base class; nothing else happens before onCreate.
     */
    public ChatActivity(){
        super(BaseChatEnumType.chat);
    }

    /**
     * Latest task queued by onPause. Each pause replaces it, so onDestroy can remove only the most
     * recent one from the pool.
     */
    ThreadPoolTask playTask;
    /**
     * Zero-length array used only as a monitor. The 10888 case and onEventMainThread both
     * synchronize on it.
     */
    final byte[] lock = new byte[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        handleIntent(getIntent());

    }

    /**
     * Runs the whole setup from onCreate and again from onNewIntent, so a reused activity switches
     * to the chat named by the new intent. Order matters: uiHandler must exist before the adapter
     * that receives it. The peer id must also be known before the counts, icons and title are
     * read.
     */
    private void handleIntent(Intent intent) {
        initHandler();

        // The login configuration is loaded only on the first pass and kept for later intents. Its
        // JID becomes senderId, the local side of every store query below.
        if (loginConfig == null) {
            this.loginConfig = LoginConfigManager.loadLoginConfig();
        }
        senderId = loginConfig.getJID();

        // A null intent skips this block and keeps chatId from the previous pass.
        if (intent != null) {
            chatId = intent.getExtras().getString("toJid");
            // An empty toJid stops setup before the views, adapter, receiver, message loading and
            // AppConstants markers are set.
            if (StringUtils.isEmpty(chatId)) {//参数有问题，退出
                return;
            }
            // Bundle.getInt gives 0 when SearchChatMsgID is absent, which selects the normal paged
            // load further down.
            searchMode = intent.getExtras().getInt("SearchChatMsgID");
            // The server is asked for the peer's profile only when the local store has no contact
            // for this jid; the answer is applied in networkCallBack.
            requestContactIfMissing(chatId);
        }
        contact = ContactsManager.getInstance().findByJid(chatId);
        messageManager = ChatMessageManager.getInstance();
        // Both counts are scoped to this sender and peer pair: the highest stored message id and
        // the number of stored messages.
        totalCount = messageManager.getMaxMessageId(senderId, chatId);
        historyCount = messageManager.getMessageCount(senderId, chatId);
        //缓存双方头像
        memberIconMap.put(loginConfig.getJID(), loginConfig.getUserLogoPath());
        // findByJid never returns null: an unknown jid gives an empty model until the profile
        // request answers and refreshContact fills in the icon and the title.
        memberIconMap.put(contact.getJid(), contact.getHeadIcon());
        initViews();

        chatAdapter = new ChatAdapter(mContext, uiHandler);
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnScrollListener(scrollListener);
        // TRANSCRIPT_MODE_NORMAL makes the list follow new rows only while it is already scrolled
        // to the bottom.
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        initTitleBar(contact.getContacts_showName(), R.drawable.ic_person);

        setClickListeners();
        registerChatReceiver();
        // searchMode 0 loads pageSize messages from lastMessageTime. A positive value loads around
        // the searched message instead, and the 10887 case then shows that page from the top.
        if (searchMode == 0)
            loadMessages(lastMessageTime, pageSize);
        else
            loadSearchedMessages(searchMode);

        // Marks this peer as the open chat; onDestroy resets only the jid, to an empty string.
        AppConstants.currentChatJid = chatId;
        AppConstants.currentChatType = ChatAccountType.Chat.toString();

        // Opening the chat clears its unread count for this account.
        ChatMessageListManager.getInstance().clearUnreadForChat(senderId, chatId);
    }

    /**
     * A new uiHandler is built on each setup pass. Handler() with no looper binds to the calling
     * thread's looper, here the main thread, so every case below may touch views.
     */
    private void initHandler() {
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Location result: an r of 1 carries longitude, latitude and an optional desc;
                    // any other r shows the text stored under m.
                    case 10002: {
                        Bundle bundleLo = msg.getData();
                        if (bundleLo != null) {
                            LogUtil.log("location-chat-r:" + bundleLo.getInt("r"));
                            if (bundleLo.getInt("r") == 1) {
                                String longitude = bundleLo.get("longitude").toString().trim();
                                String latitude = bundleLo.get("latitude").toString().trim();
                                LogUtil.log("location-chat-lng:" + longitude + "lat:" + latitude);
                                String address = "";
                                if (bundleLo.getString("desc") != null) {
                                    address = bundleLo.getString("desc");
                                }
                                // The location is sent only when longitude, latitude and the
                                // trimmed address are all non-empty. A fix with coordinates but no
                                // desc ends in the toast, and duration 0 is Toast.LENGTH_SHORT.
                                if (!longitude.equals("") && !latitude.equals("") && !address.trim().equals("")) {
                                    sendLocationMessage(longitude, latitude, address);
                                } else {
                                    Toast.makeText(ChatActivity.this, "定位失败", 0).show();
                                }
                            } else {
                                ToastUtil.show(bundleLo.getString("m"));
                            }

                        }
                        break;
                    }
                    // A loaded page replaces the whole list. Each non-empty id is first recorded
                    // in pendingMsgIds, so a later 10888 for that id updates its row instead of
                    // adding a copy.
                    case 10887:{
                        List<ChatMessage> loadedMessages = (List<ChatMessage>)msg.obj;
                        if(loadedMessages != null && loadedMessages.size() > 0){
                            for(ChatMessage message:loadedMessages){
                                if(!TextUtils.isEmpty(message.getmsg_msgid())){
                                    if(!pendingMsgIds.contains(message.getmsg_msgid())){
                                        pendingMsgIds.add(message.getmsg_msgid());
                                    }
                                }
                            }
                            messageList.clear();
                            messageList.addAll(loadedMessages);
                            // When the first row's type is not NOTIFY_TIME, a new row with source
                            // "2" and that row's time is put in front of it.
                            if(messageList.get(0).getType() != BaseChatMessage.NOTIFY_TIME) {
                                ChatMessage timeRow = new ChatMessage();
                                timeRow.setmsg_datetime(messageList.get(0).getmsg_datetime());
                                timeRow.setmsg_source("2");
                                messageList.add(0, timeRow);
                            }
                            chatAdapter.changeList(messageList, memberIconMap);

                            // Posted so the selection is applied after the list has taken in the
                            // new data. A search page opens at its top, a normal page at its end.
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
                        break;
                    }
                    // A single new or changed message. An id not yet in pendingMsgIds is recorded
                    // and appended. A known id copies state, url, property, size, content and path
                    // onto the row holding it.
                    case 10888:
                        synchronized (lock){
                            ChatMessage nchatMsg = (ChatMessage) msg.obj;
                            // A message with an empty id changes nothing: no row is added and the
                            // adapter is not refreshed.
                            if(!TextUtils.isEmpty(nchatMsg.getmsg_msgid())){
                                LogUtil.log(initTag()+ "--NOTIF_ADAPTER----MsgIdList---"+ pendingMsgIds.contains(nchatMsg.getmsg_msgid())+ "---list.size:" + messageList.size());
                                if(messageList.size() > 0) {
                                    LogUtil.log(initTag() + "--NOTIF_ADAPTER---0-list.size:" + messageList.size() + "---" + DateUtil.formatRelativeDate(messageList.get(0).getmsg_datetime(),System.currentTimeMillis()));
                                }
                                if(!pendingMsgIds.contains(nchatMsg.getmsg_msgid())){
                                    pendingMsgIds.add(nchatMsg.getmsg_msgid());
                                    messageList.add(nchatMsg);
                                }else if(indexOfMessage(nchatMsg.getmsg_msgid()) >= 0){
                                    // indexOfMessage is evaluated again for each field; all six
                                    // lookups must find the same entry. An id no longer in the
                                    // list updates no row.
                                    messageList.get(indexOfMessage(nchatMsg.getmsg_msgid())).setmsg_state(nchatMsg.getmsg_state());
                                    messageList.get(indexOfMessage(nchatMsg.getmsg_msgid())).setmsg_url(nchatMsg.getmsg_url());
                                    messageList.get(indexOfMessage(nchatMsg.getmsg_msgid())).setmsg_property(nchatMsg.getmsg_property());
                                    messageList.get(indexOfMessage(nchatMsg.getmsg_msgid())).setmsg_size(nchatMsg.getmsg_size());
                                    messageList.get(indexOfMessage(nchatMsg.getmsg_msgid())).setmsg_content(nchatMsg.getmsg_content());
                                    messageList.get(indexOfMessage(nchatMsg.getmsg_msgid())).setmsg_path(nchatMsg.getmsg_path());
                                }
                                LogUtil.log(initTag() + "--NOTIF_ADAPTER---2-list.size:" + messageList.size()+ "---" + DateUtil.formatRelativeDate(messageList.get(0).getmsg_datetime(),System.currentTimeMillis()));

                                // Same leading-row rule as the 10887 case, checked again because
                                // an append to an empty list makes the new message the first row.
                                if(messageList.get(0).getType() != BaseChatMessage.NOTIFY_TIME) {
                                    ChatMessage timeRow = new ChatMessage();
                                    timeRow.setmsg_datetime(messageList.get(0).getmsg_datetime());
                                    timeRow.setmsg_source("2");
                                    LogUtil.log(initTag() + "--NOTIF_ADAPTER---2--dateTime:" + messageList.get(0).getmsg_datetime());
                                    messageList.add(0, timeRow);
                                }

                                LogUtil.log(initTag() + "--NOTIF_ADAPTER---3-list.size:" + messageList.size() + "---" + DateUtil.formatRelativeDate(messageList.get(0).getmsg_datetime(), System.currentTimeMillis()));
                                chatAdapter.changeList(messageList, memberIconMap);

                                // A set isResending suppresses the jump to the end for one update
                                // only and is cleared here, so the next message scrolls again.
                                if (!isResending) {
                                    chatListView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                                chatListView.setSelection(messageList.size());
                                        }
                                    });
                                } else {
                                    isResending = false;
                                }
                            }
                        }
                        break;

                    // Resend request: the row's ChatViewHolder comes in the data bundle under
                    // holder and the message in obj, and both go to confirmResend.
                    case 10890:
                        LogUtil.log(initTag() +"--REPET_SEND_MSG--");
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            ChatViewHolder holder = (ChatViewHolder) bundle.getSerializable("holder");
                            ChatMessage chatMsg = (ChatMessage) msg.obj;
                            confirmResend(holder, chatMsg);
                        }
                        break;
                    // Favourite request: obj must be a BaseChatMessage, which is handed to
                    // collectMessage.
                    case 20001:
                        LogUtil.log("收藏消息------------");
                        BaseChatMessage baseChatMessage = (BaseChatMessage) msg.obj;
                        collectMessage(baseChatMessage);
                        break;
                    default:
                        break;

                }
            }
        };
    }

    /**
     * A reused activity re-runs the whole setup for the new intent. setIntent is not called, so
     * getIntent() still returns the intent that created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Kept so onDestroy can unregister it.
     */
    private ChatReceiver receiver;
    private IntentFilter receiverFilter;
    private ChatMessageManager messageManager;
    /**
     * Peer profile, replaced by refreshContact and by type 20 change events.
     */
    private Contacts_Model contact;

    /**
     * Each pause queues a new pool task that sends 50102 to mainHandler and hides the soft
     * keyboard using toolBoxView's window token. Any exception there is printed and dropped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        playTask = new ThreadPoolTask();
        playTask.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                try {
                    ChatActivity.this.mainHandler.sendEmptyMessage(50102);
                    InputMethodManager ime = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    ime.hideSoftInputFromWindow(toolBoxView.getWindowToken(), 0);
                } catch (Exception ext) {
                    ext.printStackTrace();
                }
            }
        });
        playTask.setTaskName("ChatActivity_mediaPlay");
        ThreadPoolHelper.getTaskManager().execute(playTask);
    }

    /**
     * Undoes what setup left behind: the registered receiver, the latest pause task if it is still
     * queued, and the open-chat jid.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);

        if (playTask != null) {
            ThreadPoolHelper.getTaskManager().remove(playTask);
        }

        AppConstants.currentChatJid = "";
    }

    /**
     * Left empty, so this event type is ignored here; updates arrive through uiHandler and
     * onEventMainThread.
     */
    @Override
    public void handleChatMessageEvent(ChatMessageEvent msgEvent) {

    }

    /**
     * Back is always consumed. It first tries to close the tool panel, and only when closePanel
     * returns false are the draft saved and the screen finished. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!toolBoxView.closePanel()) {
                saveDraftAndFinish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    private void registerChatReceiver() {
        receiver = new ChatReceiver();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.nxin.tlw.CHAT_RECEIVED");
        receiverFilter.addAction("com.nxin.tlw.delfriend");
        registerReceiver(receiver, receiverFilter);
    }

    /**
     * A receipt carries the packet id under an extra with the same name as its action, and that
     * message's state becomes Success. A delfriend broadcast finishes the screen whatever its
     * extras hold. A missing action or extras throws inside the try and is only printed.
     */
    private class ChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("com.nxin.tlw.CHAT_RECEIVED")) {
                    String packetID = intent.getExtras().getString("com.nxin.tlw.CHAT_RECEIVED");
                    ChatActivity.this.updateMessageStateEnum(packetID, NxinChatMessageStateEnum.Success);
                } else if (intent.getAction().equals("com.nxin.tlw.delfriend")) {
                    finish();
                }
            } catch (Exception ext) {
                ext.printStackTrace();
            }
        }
    }

    void setClickListeners() {
        bar_right.setOnClickListener(ChatActivity.this);
        bar_left.setOnClickListener(ChatActivity.this);
    }

    /**
     * The left bar button behaves like the back key. The right one opens ChatMoreFunctionActivity
     * with this account as from and the peer as to.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                if (!toolBoxView.closePanel()) {
                    saveDraftAndFinish();
                }
                break;
            case R.id.bar_right: {
                Intent moreFunction = new Intent(this, ChatMoreFunctionActivity.class);
                moreFunction.putExtra("from", senderId);
                moreFunction.putExtra("to", chatId);
                startActivity(moreFunction);
            }
            break;


        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // resultCode is the request tag given to httpPost: 2 is the profile lookup from
        // requestContactIfMissing, 100 a collection save.
        switch (message.resultCode) {
            // A successful tag 1 reply repeats the profile lookup, which sends nothing if the
            // contact is now stored.
            case 1:
                if (message.response.code == 0) {
                    requestContactIfMissing(chatId);
                }
                break;
            case 2:
                if (message.response.code == 0) {
                    // The profile under userInfo is parsed, stored, then read back through
                    // refreshContact so the icon map and title show it. A sync-success broadcast
                    // follows. A non-zero code or a failed parse changes nothing.
                    JsonObject userObject = message.response.domains.get("userInfo").getAsJsonObject();
                    if (userObject != null) {
                        Contacts_Model contactsmodel = JsonUtil.fromJson(userObject.toString(),Contacts_Model.class);
                        if (contactsmodel != null) {
                            ContactsManager.getInstance().saveContact(contactsmodel);
                            refreshContact();
                            BroadcastManager.sendSyncDataBroadcast(GlobalApplication.globalContext, SynchronousDataStateEnum.SynchronousDataSuccess);
                        }
                    }
                }
                break;
            case 100:
                if (message.response.code == 0) {
                    // The item is flagged isSync = 1 before the local insert. On failure nothing
                    // is stored and the server's msg is shown.
                    collectionModel.isSync = 1;
                    CollectionManager.getInstance().insert(collectionModel);
                    ToastUtil.show("收藏成功");
                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;
        }
    }

    /**
     * A known contact costs no network call. The request uses tag 2, the case networkCallBack
     * matches for the profile reply.
     */
    private void requestContactIfMissing(String jid) {
        if (StringUtils.isNotEmpty(jid)) {
            boolean isExists = ContactsManager.getInstance().existsByJid(jid);
            if (!isExists) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("jid", jid);
                httpPost(2, "", JsonCodec.buildRequest("002009", 4, jsonObject, null));
            }
        }
    }

    /**
     * Reloads the peer from the store, then updates its icon in memberIconMap and the title text.
     */
    private void refreshContact() {
        contact = ContactsManager.getInstance().findByJid(chatId);
        memberIconMap.put(contact.getJid(), contact.getHeadIcon());
        bar_title.setText(contact.getContacts_showName());
    }

    //收到当前会话消息或联系人信息变化时刷新界面
    public void onEventMainThread(ChatMsgChangeEvent event) {
        // Type 24 with a message from this peer adds one to sentCount and posts the message for
        // display; messages from other chats are ignored. Type 20 reloads the contact and rebuilds
        // the title, and other types do nothing.
        if (event != null) {
            LogUtil.log(initTag() + "---onEventMainThread---ChatMsgChangeEvent--event.type:" + event.type);
            synchronized (lock){
                if (event.type == 24) {
                    if (event.chatMsg != null && event.chatMsg.getmsg_from().equals(chatId)) {
                        sentCount++;
                        postMessageToUi(event.chatMsg);
                    }
                } else if (event.type == 20) {
                    contact = ContactsManager.getInstance().findByJid(chatId);
                    initTitleBar(contact.getContacts_showName(), R.drawable.ic_person);
                }
            }
        }
    }


}
