/*
 * Base activity for the three chat screens (one-to-one, group and public account), chosen by the
 * chat type passed to the constructor. It holds the rows shown by chatAdapter in messageList.
 * Older pages come from the storage manager for that type and gain a time separator row before
 * each message. Outgoing text, image, audio, location, JSON and video messages go to sender
 * classes. Loaded pages and single sent or failed messages reach the screen through uiHandler
 * messages 10887 and 10888. uiHandler is not assigned in this class, so it must be set before any
 * load or send posts to it. The instance is registered with EventBus from construction until
 * onDestroy, and initViews must run before the lifecycle and event methods that touch the views.
 */
package com.dorravex.OAConnect.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.chat.BaseChatAdapter;
import com.dorravex.OAConnect.Adapter.chat.BaseChatEnumType;
import com.dorravex.OAConnect.Adapter.chat.ChatAdapter;
import com.dorravex.OAConnect.Adapter.chat.GroupChatAdapter;
import com.dorravex.OAConnect.Adapter.chat.PublicChatAdapter;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Data.constants.UiConstants;
import com.dorravex.OAConnect.Manager.contact.CollectionManager;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Manager.logic.TempValueManager;
import com.dorravex.OAConnect.Manager.bll.message.ChatMessageStateUpdater;
import com.dorravex.OAConnect.Manager.bll.message.MessageFactory;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.chat.BaseChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.BaseChatMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatMessageEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.SendChatMsgEvent;
import com.dorravex.OAConnect.Model.map.LocationInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Control.ClickCallback;
import com.dorravex.OAConnect.UI.Control.MMPullDownView;
import com.dorravex.OAConnect.UI.Control.PopMenuWindow;
import com.dorravex.OAConnect.UI.Control.SimpleCallback;
import com.dorravex.OAConnect.UI.Control.StateChecker;
import com.dorravex.OAConnect.UI.Control.ValidityChecker;
import com.dorravex.OAConnect.UI.IM.FileBrowseActivity;
import com.dorravex.OAConnect.UI.IM.FileUpActivity;
import com.dorravex.OAConnect.UI.IM.PersonCardActivity;
import com.dorravex.OAConnect.UI.collect.SendCollectActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ListUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.SlideAnimUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.location.LocationManager;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.listener.MessageSendListener;
import com.dorravex.OAConnect.im.message.PendingMessage;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacket;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageStateEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.message.sender.AudioMessageSender;
import com.dorravex.OAConnect.im.message.sender.ImageMessageSender;
import com.dorravex.OAConnect.im.message.sender.JsonMessageSender;
import com.dorravex.OAConnect.im.message.sender.LocationMessageSender;
import com.dorravex.OAConnect.im.message.sender.TextMessageSender;
import com.dorravex.OAConnect.im.message.sender.VideoMessageUploader;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.Task.ChatMessageSendTaskManager;
import com.dorravex.OAConnect.Task.ExecutorTaskManager;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.ChatToolBoxView;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.dorravex.OAConnect.view.PublicChatMenuView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Class:聊天基类
 */
public abstract class BaseChatActivity extends BaseNetWorkActivity {

    //群组或公众号ID
    protected String targetId = "";
    //发送者ID
    protected String senderId = "";
    //聊天ID
    protected String chatId = "";

    //消息类型
    public BaseChatEnumType chatType;
    //消息适配数据器
    protected BaseChatAdapter chatAdapter;
    //消息建造者
    protected MessageFactory messageBuilder;
    //登录设置
    protected LoginConfig loginConfig;
    //存储消息ID
    public List<String> pendingMsgIds = new ArrayList<>();
    /**
     * Backing list for the adapter. Older pages are inserted at index 0, so the top row is the
     * oldest loaded. It holds both message rows and separator rows whose only fields set are a
     * datetime and source "2". initViews replaces this list with a new, empty one.
     */
    public List<BaseChatMessage> messageList = new ArrayList<>();
    //缓存的头像
    protected Map<String, String> memberIconMap = new HashMap<>();

    /**
     * Page counter for pull-to-refresh. loadMoreMessages increments it before each load, so the
     * first older page is computed with pageIndex 2.
     */
    protected int pageIndex = 1;
    protected int pageSize = 10;
    /**
     * Offset computed by loadMoreMessages from pageIndex, pageSize, sentCount and, in search mode,
     * searchResultCount. The fetch itself uses lastMessageTime as its cutoff.
     */
    protected int loadOffset = 0;
    /**
     * Cutoff time for the next older page. loadMoreMessages sets it to the datetime of the current
     * top row, and a ChatMessageEvent of type 1 reloads from it.
     */
    protected long lastMessageTime = System.currentTimeMillis();
    /**
     * Number of messages sent from this screen that finished with success or failure while
     * isResending was false. It is added into loadOffset; decrementSentCount lowers it.
     */
    protected int sentCount = 0;
    protected int historyCount = 0;
    /**
     * 0 selects the normal offset formula in loadMoreMessages. Any other value adds
     * searchResultCount, for a list that was opened at a searched message.
     */
    protected int searchMode = 0;
    /**
     * Set by each loadMoreMessages call: false once a page comes back empty. onScroll passes its
     * negation to the pull view as the close-top refresh flag.
     */
    protected boolean hasMoreHistory = true;
    /**
     * Set to true when the user confirms a resend. While it is true, send callbacks and send
     * events leave sentCount unchanged, so a resent message is not counted twice in the offset.
     */
    protected boolean isResending = false;

    //集合
    public CollectionModel collectionModel = new CollectionModel();
    /**
     * Receives what 10887 (a list of rows from loadMessages or loadSearchedMessages) and 10888
     * (one message to show, from send callbacks and postMessageToUi).
     */
    public Handler uiHandler;



    /**
     * 构造方法
     */
    public BaseChatActivity(BaseChatEnumType BaseChatType) {
        // The group type replaces the empty chatId with the component host, so group packets and
        // the group command in onActivityResult are addressed there. Registering in the
        // constructor means events can arrive before initViews has set up the views.
        chatType = BaseChatType;
        messageBuilder = MessageFactory.getInstance();
        if (BaseChatType.equals(BaseChatEnumType.groupchat)) {
            chatId = ServerConfig.componentHost;
        }
        loginConfig = LoginConfigManager.loadLoginConfig();
        EventBus.getDefault().register(this);
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the activity. Messages posted here run on that thread.
     */
    public Handler mainHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                // 50102 stops audio in the adapter class that matches the chat type, then stops
                // the shared global player if it is playing.
                case 50102:
                    if (chatType.equals(BaseChatEnumType.chat)) {
                        ChatAdapter.stopAudio();
                    } else if (chatType.equals(BaseChatEnumType.groupchat)) {
                        GroupChatAdapter.stopAudio();
                    } else if (chatType.equals(BaseChatEnumType.publicchat)) {
                        PublicChatAdapter.stopAudio();
                    }
                    if (GlobalApplication.mediaPlayer != null && GlobalApplication.mediaPlayer.isPlaying()) {
                        // stop() followed by reset() puts the global MediaPlayer back in its idle
                        // state, so the next clip can set a new data source.
                        GlobalApplication.mediaPlayer.stop();
                        GlobalApplication.mediaPlayer.reset();
                    }
                    break;
                // 10889 is posted by the ExecutorTaskManager listener in initViews after it
                // changes row states, so the adapter redraws here.
                case 10889:
                    chatAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * toolBoxView is assigned in initViews, so initViews has to run before the first onResume and
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toolBoxView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        toolBoxView.onPause();
    }

    protected ClickCallback pullDownListener;
    protected PopMenuWindow titleMenuWindow;
    protected MMPullDownView pullDownView;

    /**
     * Called by the pull-down view when the user pulls past the top of the list. It loads an older
     * page through loadMoreMessages, records its ids, and prepends it to messageList. If the top
     * row is not a time row, it adds one, hands the list and an icon map to the adapter, and keeps
     * the previously top row in view.
     */
    private SimpleCallback refreshListener = new SimpleCallback() {

        @Override
        public void onDone() {
            // loadMoreMessages reads messageList.get(0), so this path needs at least one row
            // already in the list.
            List<BaseChatMessage> listTemp = loadMoreMessages();

            if (listTemp != null && listTemp.size() > 0) {

                for (BaseChatMessage message : listTemp) {
                    // Separator rows carry no id and are skipped. addPendingMsgId ignores ids
                    // already present, so reloading the same messages adds no duplicates.
                    if (!TextUtils.isEmpty(message.getmsg_msgid())) {
                        addPendingMsgId(message.getmsg_msgid());
                    }
                }
                messageList.addAll(0, listTemp);
                if (chatAdapter != null) {
                    if (chatType.equals(BaseChatEnumType.chat)) {
                        // A new top row that is not a time row (NOTIFY_TIME) gets a separator
                        // row placed above it, which is why the scroll target below adds one.
                        if (messageList.get(0).getType() != BaseChatMessage.NOTIFY_TIME) {
                            BaseChatMessage timeRow = new ChatMessage();
                            timeRow.setmsg_datetime(messageList.get(0).getmsg_datetime());
                            timeRow.setmsg_source("2");
                            messageList.add(0, timeRow);
                        }
                        // One-to-one and public chats pass the cached memberIconMap. Group chats
                        // rebuild the icon map from stored room members on every refresh.
                        chatAdapter.changeList(messageList, memberIconMap);
                    } else if (chatType.equals(BaseChatEnumType.groupchat)) {
                        if (messageList.get(0).getType() != BaseChatMessage.NOTIFY_TIME) {
                            BaseChatMessage timeRow = new ChatRoomMessage();
                            timeRow.setmsg_datetime(messageList.get(0).getmsg_datetime());
                            timeRow.setmsg_source("2");
                            messageList.add(0, timeRow);
                        }
                        chatAdapter.changeList(messageList, getRoomMemberIcons());
                    } else if (chatType.equals(BaseChatEnumType.publicchat)) {
                        if (messageList.get(0).getType() != BaseChatMessage.NOTIFY_TIME) {
                            BaseChatMessage timeRow = new PublicAccount_ChatMessage();
                            timeRow.setmsg_datetime(messageList.get(0).getmsg_datetime());
                            timeRow.setmsg_source("2");
                            messageList.add(0, timeRow);
                        }
                        chatAdapter.changeList(messageList, memberIconMap);
                    }

                    // The target position counts the loaded rows plus one. For a 10-message page
                    // (20 rows with separators), the list selects position 21 and draws it
                    // topViewHeight pixels down, just below the pull header.
                    chatListView.setSelectionFromTop(listTemp.size() + 1, pullDownView.getTopViewHeight());
                }

            } else {
                // An empty or null page still moves the list to position 1 below the header, so
                // the refresh ends with the list settled.
                chatListView.setSelectionFromTop(1, pullDownView.getTopViewHeight());
            }
        }
    };

    /**
     * Listens to chatListView. Scroll stops trigger the top check, and each scroll callback resets
     * transcript mode and the close-top refresh flag.
     */
    protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    break;

                case SCROLL_STATE_IDLE:
                    // The view is looked up by child index equal to the first visible adapter
                    // position. A top edge at 0 tells the pull view the list rests at its top.
                    View topView = chatListView.getChildAt(chatListView.getFirstVisiblePosition());
                    if (topView != null && topView.getTop() == 0) {
                        pullDownView.onScrollToTop();
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (pullDownView != null) {
                // Every scroll returns to normal transcript mode. That undoes ALWAYS_SCROLL set by
                // bottomListener, so new rows scroll the list only while its last item is visible.
                chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                if (hasMoreHistory) {
                    // With more history available, the flag is false; after an empty page it
                    // becomes true.
                    pullDownView.setIsCloseTopAllowRefersh(false);
                } else {
                    pullDownView.setIsCloseTopAllowRefersh(true);
                }
            }
        }
    };

    protected ListView chatListView;
    protected String sessionKey;

    /**
     * Tells the pull-down view whether the list sits at its top, using the same child lookup and
     * zero top edge as the idle-scroll check.
     */
    private StateChecker topListener = new StateChecker() {

        @Override
        public boolean isListAtTop() {
            boolean atTop = false;
            View topListView = chatListView.getChildAt(chatListView.getFirstVisiblePosition());
            if (topListView != null && topListView.getTop() == 0) {
                atTop = true;
            }
            return atTop;
        }
    };

    /**
     * Reports the bottom when the last attached child ends within the list's height and the last
     * visible position is the adapter's last item. This needs an adapter on the list.
     */
    private ValidityChecker bottomListener = new ValidityChecker() {
        @Override
        public boolean isListAtBottom() {
            boolean atBottom = false;
            View lastChildAt = chatListView.getChildAt(chatListView.getChildCount() - 1);
            if (lastChildAt != null) {
                if (lastChildAt.getBottom() <= chatListView.getHeight() && chatListView.getLastVisiblePosition() == chatListView.getAdapter().getCount() - 1) {
                    // As a side effect, reaching the bottom switches to ALWAYS_SCROLL, so rows
                    // added later keep the list pinned to the end until the next scroll resets it.
                    chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    atBottom = true;
                }
            }
            return atBottom;
        }
    };


    public ChatToolBoxView toolBoxView;
    protected PublicChatMenuView publicChatMenuView;

    /**
     * Binds the list, pull-down view and tool box from the current layout, so it must run after a
     * layout with these ids is set. It starts with a fresh, empty messageList, wires the command
     * listener, restores the draft and installs the send-state listener.
     */
    protected void initViews() {
        messageList = new ArrayList<>();

        chatListView = (ListView) findViewById(R.id.chat_list);

        pullDownView = (MMPullDownView) findViewById(R.id.chatting_pull_down_view);
        pullDownView.setTopViewInitialize(true);
        pullDownView.setIsCloseTopAllowRefersh(false);
        pullDownView.setHasbottomViewWithoutscroll(false);
        pullDownView.setOnRefreshAdapterDataListener(refreshListener);
        pullDownView.setOnListViewTopListener(topListener);
        pullDownView.setOnListViewBottomListener(bottomListener);

        toolBoxView = (ChatToolBoxView) findViewById(R.id.chatToolBoxView);
        toolBoxView.setCommandListener(new ChatToolBoxView.ToolBoxCommandListener() {

            @Override
            public void onCommand(int type, Object ... objects) {
                // objects[0] is converted for every command, so callers must pass at least one
                // non-null argument even for commands that ignore it.
                String value = objects[0].toString();
                switch (type) {
                    // Command 0 applies only while the tool box is visible. It slides the tool box
                    // out and the public account menu in.
                    case 0:
                        /**
                         * 收起工具栏，显示公众号菜单
                         */
                        if (toolBoxView.getVisibility() == View.VISIBLE) {
                            SlideAnimUtil.hideWithSlide(mContext, toolBoxView);
                            SlideAnimUtil.showWithSlide(mContext, publicChatMenuView);
                        }

                        break;
                    case 1:
                        /**
                         * 发送消息
                         */
                        try {
                            // Empty input shows a toast and returns from onCommand without
                            // sending.
                            if (TextUtils.isEmpty(value)) {
                                ToastUtil.showRes(R.string.toast_input_empty);
                                return;
                            }

                            //登录环境不为空时，输入fcl连续发送100条文字信息（压力测试）
                            if (!TextUtils.isEmpty(ServerConfig.loginEnvironment)) {
                                if(value.equals("fcl")){
                                    for(int i=0;i<100;i++){
                                        sendTextMessage("test-"+i);
                                    }
                                } else {
                                    sendTextMessage(value);
                                }
                            } else {
                                sendTextMessage(value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2:
                        /**
                         * 弹出图片选择框
                         */
                        PermissionHelper.requestCameraAndStorageWithRx(BaseChatActivity.this, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                ChoiceDialogHelper choiceDialogHelper = new ChoiceDialogHelper(mContext);
                                choiceDialogHelper.showCameraOrAlbumOptions();
                            }

                            @Override
                            public void onDenied(String permission) {
                                ToastUtil.showNotice(getString(R.string.Permissons_Not_Camra));
                            }
                        });
                        break;
                    case 3:
                        /**
                         * Audio发送
                         */
                        int audioRecordtTime = (int) Float.parseFloat(objects[1].toString());
                        sendAudioMessage(value, String.valueOf(audioRecordtTime));
                        break;

                    case 4:
                        /**
                         * 获取地理位置信息
                         */
                        PermissionHelper.requestLocationStoragePhone(BaseChatActivity.this, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                try {
                                    ToastUtil.showRes(R.string.toast_positioning);
                                    LocationManager.newInstance().requestLocation(new LocationManager.LocationListener() {
                                        @Override
                                        public void onError(int errorCode, String errorMsg) {
                                            showLocationError(errorMsg);
                                        }

                                        @Override
                                        public void onLocation(LocationInfo info) {
                                            onLocationResult(info);
                                        }
                                    });
                                } catch (Exception ext) {
                                    ToastUtil.showNotice(getResources().getString(R.string.chat_location_Exception_Error_toast));
                                    ext.printStackTrace();
                                }
                            }

                            @Override
                            public void onDenied(String permission) {

                            }
                        });
                        break;
                    case 5:
                        /**
                         * 跳转到手机文件列表
                         */
                        Intent intent = new Intent(mContext, FileBrowseActivity.class);
                        intent.putExtra("selectType", 1);
                        startActivityForResult(intent, 50103);
                        break;
                    case 6:
                        /**
                         * 选择名片
                         */

                        Intent intentToPersonCard = new Intent(mContext, PersonCardActivity.class);
                        startActivityForResult(intentToPersonCard, 100);
                        break;
                    case 7:
                        /**
                         * 进入录音
                         */
                        PermissionHelper.requestAudioAndStorage(BaseChatActivity.this, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                            }

                            @Override
                            public void onDenied(String permission) {
                                ToastUtil.showNotice(getString(R.string.Permissons_Not_Audio));
                            }
                        });
                        if (GlobalApplication.mediaPlayer != null && GlobalApplication.mediaPlayer.isPlaying()) {
                            GlobalApplication.mediaPlayer.stop();
                            GlobalApplication.mediaPlayer.reset();
                            chatAdapter.notifyDataSetChanged();
                        }
                        break;

                    case 10:
                        // The collection picker answers with result code 213, which
                        // onActivityResult sends through sendCollectMessage.
                        Intent intentCollect = new Intent(mContext, SendCollectActivity.class);
                        startActivityForResult(intentCollect, 100);
                        break;
                    default:
                        break;
                }
            }
        });

        toolBoxView.attachTo(chatListView, (KeyboardListenLayout) findViewById(R.id.root));

        // Drafts are keyed by chatId for one-to-one chats and by targetId for the other types.
        // saveDraftAndFinish writes with the same keys.
        if (chatType.equals(BaseChatEnumType.chat)) {
            toolBoxView.setContent(TempValueManager.getInstance().get(chatId));
        } else if (chatType.equals(BaseChatEnumType.groupchat)) {
            toolBoxView.setContent(TempValueManager.getInstance().get(targetId));
        } else if (chatType.equals(BaseChatEnumType.publicchat)) {
            toolBoxView.setContent(TempValueManager.getInstance().get(targetId));
        }

        // On each state change, rows still in state 2 whose msg_datetime is at least 30 seconds
        // old are set to state 1 in memory only. For example, a row stamped 31,000 ms ago flips,
        // and one stamped 29,000 ms ago waits for a later call. updateMessageState restamps the
        // time whenever it sets a state, so the 30 seconds count from the last state change.
        ExecutorTaskManager.getInstance().setListener(new ExecutorTaskManager.ExecutorChatMessageStateListener() {
            @Override
            public void onStateChanged() {
                for (int i = 0; i < messageList.size(); i++) {
                    long currentTime = System.currentTimeMillis();
                    BaseChatMessage chatMessage = messageList.get(i);
                    if ((currentTime - chatMessage.getmsg_datetime() >= 30 * 1000) && chatMessage.getmsg_state() == 2 ) {
                        messageList.get(i).setmsg_state(1);
                    }
                }
                // The adapter is refreshed by posting 10889 to mainHandler, so the redraw runs on
                // the thread that created it.
                mainHandler.sendEmptyMessage(10889);
            }
        });

    }

    /**
     * 发送文字
     *
     * @param textMessage
     */
    synchronized private void sendTextMessage(String textMessage) {
        // Synchronized on the activity, so concurrent calls create and dispatch senders one at a
        // time. The five new-message helpers here all pass mode 0 with no message; resends pass 1
        // or 2 with the existing message.
        new TextMessageSender(chatId, targetId, textMessage, chatType).dispatchTask(0, null);
    }

    /**
     * 发送json消息
     *
     * @param data
     * @param property
     * @param localFilePath
     */
    private void sendJsonMessage(String data, String property, String localFilePath) {
        // A file or card message: data is the JSON body, property the label shown for it, and
        // localFilePath is empty for cards.
        new JsonMessageSender(chatId, targetId, data, property, localFilePath, chatType).dispatchTask(0, null);
    }

    /**
     * 发送图片
     *
     * @param originalUri
     * @param imageUrl
     */
    private void sendImageMessage(Uri originalUri, String imageUrl) {
        // Gallery and camera sends pass a local Uri and an empty URL. Collected images pass a null
        // Uri and the stored URL.
        new ImageMessageSender(mContext, chatId, targetId, originalUri, imageUrl, chatType).dispatchTask(0, null);
    }

    /**
     * 发送位置信息
     *
     * @param lng
     * @param lat
     * @param address
     */
    public void sendLocationMessage(String lng, String lat, String address) {
        new LocationMessageSender(chatId, targetId, lng, lat, address, chatType).dispatchTask(0, null);
    }

    /**
     * 发送语音信息
     *
     * @param filePath
     * @param audioTime
     */
    public void sendAudioMessage(String filePath, String audioTime) {
        // audioTime is the whole-second length produced by command 3.
        new AudioMessageSender(chatId, targetId, filePath, audioTime, chatType).dispatchTask(0, null);
    }

    /**
     * load messages.
     */

    public void loadMessages(long startIndex, int pSize) {

        // Loads up to pSize messages before startIndex from the store for this chat type, inserts
        // a separator before each, and posts the rows to uiHandler as 10887. An empty result is
        // still posted, as an empty list. Any exception is only printed, and nothing is posted
        // then.
        try {
            List<ChatMessage> chatMessageList = null;
            List<ChatRoomMessage> roomMessageList = null;
            List<PublicAccount_ChatMessage> publicAccountMessageList = null;
            List<BaseChatMessage> tempList = null;
            if (chatType.equals(BaseChatEnumType.chat)) {
                chatMessageList = ChatMessageManager.getInstance().getOlderMessages(chatId, senderId, startIndex, pSize);
                tempList = chatToBaseMessages(chatMessageList);
            } else if (chatType.equals(BaseChatEnumType.groupchat)) {
                roomMessageList = GroupChatMessageManager.getInstance().getMessagesBeforeTime(targetId, startIndex, pSize);
                tempList = roomToBaseMessages(roomMessageList);
            } else if (chatType.equals(BaseChatEnumType.publicchat)) {
                publicAccountMessageList = PublicAccountChatMessageManager.getInstance().getMessagesBeforeTime(targetId, startIndex, pSize);
                tempList = publicToBaseMessages(publicAccountMessageList);
            }

            android.os.Message msg = uiHandler.obtainMessage();
            msg.obj = addTimeSeparators(tempList);
            msg.what = 10887;
            uiHandler.sendMessage(msg);

        } catch (Exception ext) {
            ext.printStackTrace();

        }
    }

    /**
     * Number of messages, not rows, returned by the last loadSearchedMessages call. It is added
     * into the search-mode offset.
     */
    protected int searchResultCount = 0;

    /**
     * Loads the messages starting from the searched id for the current conversation and posts them
     * to uiHandler as 10887, in the same way as loadMessages.
     */
    public void loadSearchedMessages(int searchMsgID) {
        try {
            List<ChatMessage> chatMessageList = null;
            List<ChatRoomMessage> roomMessageList = null;
            List<PublicAccount_ChatMessage> publicAccountMessageList = null;
            List<BaseChatMessage> tempList = null;
            if (chatType.equals(BaseChatEnumType.chat)) {
                chatMessageList = ChatMessageManager.getInstance().getMessagesFromId(chatId, senderId, searchMsgID);
                tempList = chatToBaseMessages(chatMessageList);
            } else if (chatType.equals(BaseChatEnumType.groupchat)) {
                roomMessageList = GroupChatMessageManager.getInstance().getMessagesFromId(targetId, searchMsgID);
                tempList = roomToBaseMessages(roomMessageList);
            } else if (chatType.equals(BaseChatEnumType.publicchat)) {
                publicAccountMessageList = PublicAccountChatMessageManager.getInstance().getMessagesFromId(targetId, searchMsgID);
                tempList = publicToBaseMessages(publicAccountMessageList);
            }

            if (tempList != null) {
                // Taken before separators are added, so 8 found messages give a count of 8 even
                // though 16 rows are posted.
                searchResultCount = tempList.size();
                android.os.Message msg = uiHandler.obtainMessage();
                msg.obj = addTimeSeparators(tempList);
                msg.what = 10887;
                uiHandler.sendMessage(msg);
            }

        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }


    /**
     * add title before TimeSlot
     *
     * @param tempList
     * @return
     */
    public List<BaseChatMessage> addTimeSeparators(List<BaseChatMessage> tempList) {
        // Returns a new list with a separator row before each message, so n messages become 2n
        // rows: [A(t1), B(t2)] becomes [T(t1), A, T(t2), B]. An empty input is returned as the
        // same list object, and a null input throws. lastLoadedTime ends up holding the datetime
        // of the last input message.
        List<BaseChatMessage> nList = new ArrayList<BaseChatMessage>();
        if (tempList.size() != 0) {

            for (int i = 0; i < tempList.size(); i++) {
                BaseChatMessage timeRow = null;
                // The separator row is built as the message class of the current chat type, so the
                // adapter's list stays of one kind.
                if (chatType.equals(BaseChatEnumType.chat)) {
                    timeRow = new ChatMessage();
                } else if (chatType.equals(BaseChatEnumType.groupchat)) {
                    timeRow = new ChatRoomMessage();
                } else if (chatType.equals(BaseChatEnumType.publicchat)) {
                    timeRow = new PublicAccount_ChatMessage();
                }
                if (timeRow != null) {
                    timeRow.setmsg_datetime(tempList.get(i).getmsg_datetime());
                    timeRow.setmsg_source("2");
                    nList.add(timeRow);
                    lastLoadedTime = tempList.get(i).getmsg_datetime();
                }
                nList.add(tempList.get(i));
            }
            tempList = nList;
        }
        return tempList;
    }

    /**
     * Fetches one older page of up to pageSize messages before the top row's time and returns it
     * with separators. It also advances pageIndex, recomputes loadOffset and totalCount, and sets
     * hasMoreHistory. messageList must not be empty, because its first row supplies the cutoff.
     */
    protected List<BaseChatMessage> loadMoreMessages() {
        List<BaseChatMessage> listTemp = null;
        pageIndex++;
        if (searchMode == 0) {
            // Example in normal mode: pageIndex goes from 1 to 2, pageSize is 10 and sentCount is
            // 3, so the offset is (2-1)*10+3 = 13. In search mode with 25 found messages, the
            // offset is 25+(2-2)*10+3 = 28.
            loadOffset = (pageIndex - 1) * pageSize + sentCount;
        } else {
            loadOffset = searchResultCount + (pageIndex - 2) * pageSize + sentCount;
        }
        // The top row is usually a separator that has the same time as the message below it, so
        // the cutoff equals the oldest loaded message's time.
        lastMessageTime = messageList.get(0).getmsg_datetime();
        if (chatType.equals(BaseChatEnumType.chat)) {
            totalCount = ChatMessageManager.getInstance().getMaxMessageId(senderId, chatId);
        }
        if (chatType.equals(BaseChatEnumType.groupchat)) {
            totalCount = GroupChatMessageManager.getInstance().getMaxMessageId(targetId);
        }
        if (chatType.equals(BaseChatEnumType.publicchat)) {
            totalCount = PublicAccountChatMessageManager.getInstance().getMaxIdBetween(senderId, chatId);
        }
        if (chatType.equals(BaseChatEnumType.chat)) {
            listTemp = chatToBaseMessages(ChatMessageManager.getInstance().getOlderMessages(chatId, senderId, lastMessageTime, pageSize));
        } else if (chatType.equals(BaseChatEnumType.groupchat)) {
            listTemp = roomToBaseMessages(GroupChatMessageManager.getInstance().getMessagesBeforeTime(targetId, lastMessageTime, pageSize));
        } else if (chatType.equals(BaseChatEnumType.publicchat)) {
            listTemp = publicToBaseMessages(PublicAccountChatMessageManager.getInstance().getMessagesBeforeTime(targetId, lastMessageTime, pageSize));
        }
        // The converters return an empty list rather than null, so hasMoreHistory is normally
        // decided by whether the page is empty.
        if (listTemp != null) {
            listTemp = addTimeSeparators(listTemp);
            if (listTemp.size() == 0) {
                hasMoreHistory = false;
            } else {
                hasMoreHistory = true;
            }
        } else {
            hasMoreHistory = false;
        }
        return listTemp;
    }

    /**
     * Datetime of the last message passed through addTimeSeparators, starting at construction
     * time.
     */
    long lastLoadedTime = System.currentTimeMillis();

    /**
     * Sets the state of the row with this id and restamps its time to now, then writes the state
     * to storage. If messageList is empty, both steps are skipped, including the storage write.
     */
    public void updateMessageState(String msgId, int state) {
        if (messageList.size() > 0) {
            // A missing id updates no row; the stored state is still updated.
            int index = indexOfMessage(msgId);
            if (index >= 0) {
                messageList.get(index).setmsg_datetime(System.currentTimeMillis());
                messageList.get(index).setmsg_state(state);
            }
            // The int state is mapped to the enum that ChatMessageStateUpdater takes for the
            // stored row.
            NxinChatMessageStateEnum stateEnum = NxinChatMessageStateEnum.fromValue(state);
            ChatMessageStateUpdater.getInstance().updateStateByMsgId(msgId, stateEnum);
        }

    }

    /**
     * Sets only the in-memory state. Unlike updateMessageState, it neither restamps the time nor
     * writes to storage, and it does nothing when the list is empty.
     */
    public void updateMessageStateEnum(String msgId, NxinChatMessageStateEnum stateEnum) {
        if (messageList.size() > 0) {
            int index = indexOfMessage(msgId);
            if (index >= 0) {
                messageList.get(index).setmsg_state(stateEnum.getValue());
            }
        }
    }

    /**
     * Builds an XMPP packet for the current chat type and wraps it in a PendingMessage with a send
     * listener. It registers the message with ChatMessageSendTaskManager under the packet id, then
     * refreshes totalCount. Command messages skip every state, count and UI update, both in the
     * callbacks and on failure.
     */
    public void sendXmppMessage(String msgId, String from, String to, String publicID, String content,
                                String url, String property, String lat, String lng, NxinChatMessageTypeEnum controlType, BaseChatMessage publicMsg) {
        NxinChatMessagePacket msg = null;
        try {
            LogUtil.log(initTag() + "sendXMPPMsg--msg public-publicAccountMenuModel xml:3----msgId:" + msgId);
            if (messageBuilder == null) {
                messageBuilder = MessageFactory.getInstance();
            }
            // Size, height and width default to "0KB", "0" and "0" when no message object is
            // given, as for the group command sent from onActivityResult.
            String msg_size = "0KB";
            String height = "0";
            String width = "0";
            if (publicMsg != null) {
                msg_size = publicMsg.getmsg_size();
                height = publicMsg.getMsg_height();
                width = publicMsg.getMsg_width();
            }
            // The builders take their arguments in different orders, and only group and public
            // packets carry publicID.
            if (chatType.equals(BaseChatEnumType.chat)) {
                msg = messageBuilder.newNxinMessage(msgId, from, to, controlType, content, url, property, lng, lat, msg_size, height, width);
            } else if (chatType.equals(BaseChatEnumType.groupchat)) {
                msg = messageBuilder.newGroupMessage(msgId, from, to, publicID, controlType, content, url, property, lng, lat, msg_size, height, width);
            } else if (chatType.equals(BaseChatEnumType.publicchat)) {
                msg = messageBuilder.newPublicMessage(msgId, from, to, publicID, content, url, property, controlType, lng, lat, msg_size, height, width);
            }
            LogUtil.log(initTag() + "---sendXMPPMsg--xmlMsg:" + msg.serialize());
            // Nothing is transmitted in this method; the prepared PendingMessage is handed to
            // ChatMessageSendTaskManager below.
            PendingMessage sendingThred = new PendingMessage();
            sendingThred.prepareWithMessage(publicMsg, msg, new MessageSendListener() {

                @Override
                public void onSendFailure(final String packetID, final BaseChatMessage baseChatMessage) {
                    if (controlType.getValue() != NxinChatMessageTypeEnum.command.getValue()) {
                        // Failure sets state 1 on the matching row and in storage; the message
                        // object passed back gets state 1 before it is posted to the list.
                        updateMessageState(packetID, 1);
                        if (!isResending) {
                            sentCount++;
                        }
                        if (baseChatMessage != null) {
                            baseChatMessage.setmsg_state(1);
                            baseChatMessage.setmsg_msgid(packetID);
                            baseChatMessage.setmsg_url(url);
                            baseChatMessage.setmsg_property(property);
                            postMessageToUi(baseChatMessage);
                        }
                    }
                }

                @Override
                public void onSendSuccess(final String packetID, final BaseChatMessage baseChatMessage) {
                    // Success sets state 0 in the row and in storage, counts the send unless
                    // resending, and posts the returned message as 10888 after copying its id, URL
                    // and property.
                    if (controlType.getValue() != NxinChatMessageTypeEnum.command.getValue()) {
                        updateMessageState(packetID, 0);
                        if (!isResending) {
                            sentCount++; //send count
                        }
                        if (baseChatMessage != null) {
                            baseChatMessage.setmsg_state(0);
                            baseChatMessage.setmsg_msgid(packetID);
                            baseChatMessage.setmsg_url(url);
                            baseChatMessage.setmsg_property(property);
                            android.os.Message handlerMsg = uiHandler.obtainMessage();
                            handlerMsg.what = 10888;
                            handlerMsg.obj = baseChatMessage;
                            uiHandler.sendMessage(handlerMsg);
                        }
                    }
                }
            });

            // The prepared message is keyed by the packet's own id.
            ChatMessageSendTaskManager.getInstance().addMessageSender(msg.getPacketID(), sendingThred);

            if (chatType.equals(BaseChatEnumType.chat)) {
                totalCount = ChatMessageManager.getInstance().getMaxMessageId(from, to);
            }
            if (chatType.equals(BaseChatEnumType.groupchat)) {
                totalCount = GroupChatMessageManager.getInstance().getMaxMessageId(publicID);
            }
            if (chatType.equals(BaseChatEnumType.publicchat)) {
                totalCount = PublicAccountChatMessageManager.getInstance().getMaxIdBetween(from, to);
            }

        } catch (Exception e) {
            // A failure while building or registering is treated like a send failure. The row and
            // storage get state 1, a list update event goes out, the send is counted, and the
            // given message is posted as 10888.
            e.printStackTrace();
            if (controlType.getValue() != NxinChatMessageTypeEnum.command.getValue()) {
                updateMessageState(msgId, 1);
                EventIMManager.sendListUpdateEvent();
                if (!isResending) {
                    sentCount++;
                }
                if (publicMsg != null) {

                    publicMsg.setmsg_state(1);
                    publicMsg.setmsg_msgid(msgId);
                    publicMsg.setmsg_url(url);
                    publicMsg.setmsg_property(property);
                    android.os.Message handlerMsg = uiHandler.obtainMessage();
                    handlerMsg.what = 10888;
                    handlerMsg.obj = publicMsg;
                    uiHandler.sendMessage(handlerMsg);
                }
            }
        }
    }


    /**
     * Largest stored message id for this conversation, read from storage after each older-page
     * load and each send.
     */
    protected int totalCount = 0;


    /**
     * The resend dialog is not shown while the activity is finishing or when there is no message.
     * Confirming sets isResending before the resend starts.
     */
    public <T extends BaseChatMessage> void confirmResend(final ChatViewHolder holder, final T chatMsg) {
        if (!isFinishing() && chatMsg != null) {
            DialogHelper.showConfirmDialog(mContext, R.string.chat_is_repeat_send_msg, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    isResending = true;
                    resendMessage(holder, chatMsg);
                }
            });
        }
    }

    /**
     * Uploader shared by video sends. createVideoMessage replaces it, and resendMessage creates
     * one only when none exists yet.
     */
    private VideoMessageUploader videoSender;

    /**
     * Shows the progress bar and hides the error icon in the row's holder. It then sets state 2,
     * with a fresh time, in the list and in storage, and redispatches by message type name.
     */
    private <T extends BaseChatMessage> void resendMessage(final ChatViewHolder holder, final T publicMes) {
        holder.notifBar.setVisibility(View.VISIBLE);
        holder.sendError.setVisibility(View.GONE);
        updateMessageState(publicMes.getmsg_msgid(), 2);
        LogUtil.log(initTag() + "---sendMsg---msgType:" + publicMes.getmsg_msgtype().toString());
        if (publicMes.getmsg_msgtype().toString().equals(NxinChatMessageTypeEnum.text.toString())) {
            TextMessageSender.getInstance(chatType).dispatchTask(2, publicMes);
        } else if (publicMes.getmsg_msgtype().toString().equals(NxinChatMessageTypeEnum.img.toString())) {
            // URLs starting with "http" (including "https") are resent with mode 2. Anything else,
            // such as a local path, uses mode 1.
            if (publicMes.getmsg_url().startsWith("http")) {
                ImageMessageSender.getInstance(chatType).dispatchTask(2, publicMes);
            } else {
                ImageMessageSender.getInstance(chatType).dispatchTask(1, publicMes);
            }
        } else if (publicMes.getmsg_msgtype().toString().equals(NxinChatMessageTypeEnum.audio.toString())) {
            if (publicMes.getmsg_url().startsWith("http")) {
                AudioMessageSender.getInstance(chatType).dispatchTask(2, publicMes);
            } else {
                AudioMessageSender.getInstance(chatType).dispatchTask(1, publicMes);
            }
        } else if (publicMes.getmsg_msgtype().toString().equals(NxinChatMessageTypeEnum.location.toString())) {
            LocationMessageSender.getInstance(chatType).dispatchTask(2, publicMes);
        } else if (publicMes.getmsg_msgtype().toString().equals(NxinChatMessageTypeEnum.video.toString())) {
            LogUtil.log(initTag() + "----repeatSendMsg----video--" + publicMes.getmsg_state() + "---" + publicMes.getmsg_gifPath());
            // An existing uploader is reused as is; only the first resend with no uploader builds
            // one from this message's path, property and receiver.
            if (videoSender == null) {
                videoSender = new VideoMessageUploader(publicMes.getmsg_path(), publicMes.getmsg_property(), publicMes.getmsg_to(), targetId, chatType);
            }
            // A video that already has a URL is redispatched. One without a URL is uploaded again
            // from its data.
            if (!TextUtils.isEmpty(publicMes.getmsg_url())) {
                videoSender.dispatchTask(2, publicMes);
            } else {
                videoSender.uploadData(publicMes);
            }
        } else if (publicMes.getmsg_msgtype().toString().equals(NxinChatMessageTypeEnum.json.toString())) {
            JsonMessageSender.getInstance(chatType).dispatchTask(2, publicMes);
        }
    }

    /**
     * Hides the keyboard and saves the draft under the key initViews reads. For group and public
     * chats it clears their unread count. It returns the latest conversation entry with result
     * code 10205 and clears the current-chat globals.
     */
    protected void saveDraftAndFinish() {
        if (toolBoxView != null) {
            toolBoxView.hideSoftInput();
        }
        try {
            if (chatType.equals(BaseChatEnumType.chat)) {
                TempValueManager.getInstance().put(chatId, toolBoxView.getContent());
            } else if (chatType.equals(BaseChatEnumType.groupchat)) {
                TempValueManager.getInstance().put(targetId, toolBoxView.getContent());
                ChatMessageListManager.getInstance().clearUnreadForPublic(targetId);
            } else if (chatType.equals(BaseChatEnumType.publicchat)) {
                TempValueManager.getInstance().put(targetId, toolBoxView.getContent());
                ChatMessageListManager.getInstance().clearUnreadForPublic(targetId);
            }

            // The entry comes from the conversation list store for the chat type, looked up by
            // sender and receiver for one-to-one chats and by targetId otherwise.
            Intent data = new Intent();
            if (chatType.equals(BaseChatEnumType.chat)) {
                data.putExtra("chatListModel_fragmentMsg_key", ChatMessageListManager.getInstance().getLatestChat(senderId, chatId));
            } else if (chatType.equals(BaseChatEnumType.groupchat)) {
                data.putExtra("chatListModel_fragmentMsg_key", ChatMessageListManager.getInstance().getGroupByRoomId(targetId));
            } else if (chatType.equals(BaseChatEnumType.publicchat)) {
                data.putExtra("chatListModel_fragmentMsg_key", ChatMessageListManager.getInstance().getPublicAccountByPublicId(targetId));
            }
            // The current-chat globals are reset to empty strings before the screen closes.
            AppConstants.currentChatJid = "";
            AppConstants.currentChatType = "";
            setResult(10205, data);
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        // finish() sits outside the try, so the screen closes even when saving the draft or
        // building the result throws.
        finish();
    }


    /**
     * Results are mostly told apart by resultCode; only the RESULT_OK branch looks at requestCode.
     * The share SDK sees every result first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        LogUtil.log(initTag() + "--onActivityResult---resultCode:" + resultCode);
        // 50105 comes from file selection: the returned JSON and local path are sent as a file
        // message labelled with the chat_chat_file text.
        if (resultCode == 50105) {
            String jsonData = data.getStringExtra("jsonData");
            String localFilePath = data.getStringExtra("localFilePath");
            String property = getString(R.string.chat_chat_file);
            sendJsonMessage(jsonData, property, localFilePath);
        } else if (resultCode == 50104) {
            Intent intent = new Intent(mContext, FileUpActivity.class);
            intent.putExtra("filePath", data.getExtras().getString("filePath"));
            if(chatType.equals(BaseChatEnumType.groupchat)){
                intent.putExtra("chatRoomID", targetId);
            }
            startActivityForResult(intent, 1555);
        } else if (resultCode == 10000 && chatType.equals(BaseChatEnumType.groupchat)) {
            String commandValue = data.getExtras().getString("commandValue");
            String msgId = messageBuilder.newMessageId();
            sendXmppMessage(msgId, senderId, chatId, targetId, commandValue, "", "",
                    "", "", NxinChatMessageTypeEnum.command, null);
        } else if (resultCode == 10201 && chatType.equals(BaseChatEnumType.groupchat)) {
            ((GroupChatAdapter) chatAdapter).refreshChatRoomMember();
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
                // 20101 is the camera capture. The photo is read from the file path held in
                // AppConstants.cachedValueCs.
                case 20101: {
                    try {
                        Uri tempUri = Uri.fromFile(new File(AppConstants.cachedValueCs));
                        sendImageMessage(tempUri, "");
                    } catch (Exception ext) {
                        ext.printStackTrace();
                    }
                    break;
                }
                // 20102 is a single gallery pick, sent from the returned content Uri. A null Uri
                // sends nothing.
                case 20102: {
                    if (data != null) {
                        Uri originalUri = data.getData();
                        if (originalUri != null) {
                            try {
                                sendImageMessage(originalUri, "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }
                // 20105 returns a list of file paths, and each becomes a separate image message,
                // in list order.
                case 20105: {
                    if (data != null) {
                        List<String> originalUri = data.getStringArrayListExtra("imageList");
                        if (originalUri != null && originalUri.size() > 0) {
                            for (int i = 0; i < originalUri.size(); i++) {
                                String imagePath = originalUri.get(i);
                                Uri tempUri = Uri.fromFile(new File(imagePath));
                                sendImageMessage(tempUri, "");
                            }
                        }
                    }
                    break;
                }
            }
        } else if (resultCode == 212) {
            contactsModel = (Contacts_Model) data.getExtras().get("person_card");
            this.showSendCardDialog(contactsModel.getNickName(), 0);
        } else if (resultCode == 211) {
            publicAccountModel = (PublicAccountModel) data.getExtras().get("public_card");
            this.showSendCardDialog(publicAccountModel.getaccount_name(), 1);
        } else if (resultCode == 213) {
            CollectionModel model = (CollectionModel) data.getExtras().get("chat_collect");
            sendCollectMessage(model);
        }
    }

    /**
     * Hold the last picked cards until showSendCardDialog's confirm button builds the card JSON
     * from them.
     */
    protected Contacts_Model contactsModel;
    protected PublicAccountModel publicAccountModel;

    /**
     * Shows a confirm dialog naming the card. On confirm it sends card JSON for the contact (code
     * 0) or the public account (code 1), labelled with the recommend text plus the name.
     */
    private void showSendCardDialog(String cardName, final int code) {
        if (!isFinishing()) {
            String info = String.format(getString(R.string.chat_send_card_title), cardName);
            DialogHelper.showConfirmDialogWithText(mContext, info, R.string.send_msg, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (code == 0) {
                        String jsonData = MsgDataJsonManager.getInstance().buildContactCardJson(contactsModel);
                        sendJsonMessage(jsonData, getString(R.string.chat_recommend_text) + contactsModel.getNickName(), "");
                    } else if (code == 1) {
                        String jsonData = MsgDataJsonManager.getInstance().buildPublicAccountCardJson(publicAccountModel);
                        sendJsonMessage(jsonData, getString(R.string.chat_recommend_text) + publicAccountModel.getaccount_name(), "");
                    }
                }
            });
        }
    }

    /**
     * Turns a picked collection item back into a message. Type 1 sends content1 and content2
     * joined as text, types 2 and 3 send forward JSON labelled with content1, and type 4
     * dispatches on msgType. A null model or a failed parse sends nothing.
     */
    private void sendCollectMessage(CollectionModel model) {
        if (model != null) {
            CollectionModel msgModel = CollectionManager.getInstance().parseCollection(model.collectType, model.data);
            if (msgModel != null) {
                if (model.collectType == 1) {
                    String data = msgModel.content1 + msgModel.content2;
                    sendTextMessage(data);
                } else if (model.collectType == 2 || model.collectType == 3) {
                    String data = CollectionManager.getInstance().buildForwardJson(msgModel);
                    sendJsonMessage(data, msgModel.content1, "");
                } else if (model.collectType == 4) {
                    // msgType 1 is text, 3 an image by stored URL, 4 a location and 5 a video. Any
                    // other msgType sends nothing.
                    switch (msgModel.msgType) {
                        case 1:
                            String data = msgModel.text;
                            sendTextMessage(data);
                            break;
                        case 3:
                            sendImageMessage(null, msgModel.url);
                            break;
                        case 4:
                            sendLocationMessage(msgModel.lng, msgModel.lat, msgModel.address);
                            break;
                        case 5:
                            // The collected video is first saved and shown as a new message, then
                            // dispatched with mode 2 through the shared uploader instance, since
                            // it already has a URL.
                            BaseChatMessage baseChatMessage = createVideoMessage(msgModel.path, msgModel.time, msgModel.url, msgModel.preImg);
                            VideoMessageUploader.getInstance(chatType).dispatchTask(2, baseChatMessage);
                            break;
                    }
                }
            }
        }
    }


    /**
     * Copies into a new List<BaseChatMessage>, because Java generics don't let a List<ChatMessage>
     * be used as one. A null input gives an empty list. The two methods below do the same for room
     * and public messages.
     */
    public List<BaseChatMessage> chatToBaseMessages(List<ChatMessage> chatmsglist) {
        List<BaseChatMessage> tempList = new ArrayList<BaseChatMessage>();
        if (chatmsglist != null) {
            for (int i = 0; i < chatmsglist.size(); i++) {
                tempList.add(chatmsglist.get(i));
            }
        }
        return tempList;
    }

    public List<BaseChatMessage> roomToBaseMessages(List<ChatRoomMessage> chatmsglist) {
        List<BaseChatMessage> tempList = new ArrayList<BaseChatMessage>();
        if (chatmsglist != null) {
            for (int i = 0; i < chatmsglist.size(); i++) {
                tempList.add(chatmsglist.get(i));
            }
        }
        return tempList;
    }

    public List<BaseChatMessage> publicToBaseMessages(List<PublicAccount_ChatMessage> chatmsglist) {
        List<BaseChatMessage> tempList = new ArrayList<BaseChatMessage>();
        if (chatmsglist != null) {
            for (int i = 0; i < chatmsglist.size(); i++) {
                tempList.add(chatmsglist.get(i));
            }
        }
        return tempList;
    }

    /**
     * Builds a fresh map from member JID to head icon for the current room from stored members. If
     * a JID appears twice, the later icon wins, and no members give an empty map.
     */
    public Map<String, String> getRoomMemberIcons() {

        ChatRoomMemberModel model;

        Map<String, String> headIconMap = new HashMap<String, String>();
        List<ChatRoomMemberModel> roomMemberList = GroupMemberManager.getInstance().getRoomMembers(targetId);
        if (roomMemberList != null && roomMemberList.size() > 0) {
            Iterator<ChatRoomMemberModel> iterator = roomMemberList.iterator();
            while (iterator.hasNext()) {
                model = iterator.next();
                headIconMap.put(model.getmember_JID(), model.getmember_headico());
            }
        }
        return headIconMap;
    }

    /**
     * Linear scan that returns the first row whose id matches.
     */
    public int indexOfMessage(String msgid) {
        int index = -1;
        for (int i = 0; i < messageList.size(); i++) {
            // Returns -1 when no message has this id. A message with a null id throws here
            // before a match is found.
            if (messageList.get(i).getmsg_msgid().equals(msgid)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Lowers sentCount by one, which shifts the next page offset computed in loadMoreMessages.
     */
    public void decrementSentCount() {
        sentCount--;
    }

    /**
     * When ListUtil reports the list empty, it is replaced with a new list holding the id. The
     * contains check that follows then finds it, so the id is stored once.
     */
    public void addPendingMsgId(String msgid) {
        if (!ListUtil.isNotEmpty(pendingMsgIds)) {
            pendingMsgIds = new ArrayList<String>();
            pendingMsgIds.add(msgid);
        }
        if (!pendingMsgIds.contains(msgid)) {
            pendingMsgIds.add(msgid);
        }
    }

    //收藏消息
    public void collectMessage(BaseChatMessage message) {
        // Builds a collect request of the form {"collect":[{collectID, collectType, originId,
        // originImg, originName, datetime, data}]}. Each field is also copied into
        // collectionModel, and the request goes out by httpPost with code 100 for service
        // "026001". Without a network connection it shows a toast and builds nothing.
        if (NetworkUtil.getInstance().isConnected()) {
            if (message != null) {
                int collectType = 4;
                // Forwarded messages are saved as collect type 3 (a link card); all others as type 4.
                if (message.getType() == BaseChatMessage.SEND_FORWARDING ||
                        message.getType() == BaseChatMessage.RECEIVER_FORWARDING) {
                    collectType = 3;
                }


                JsonObject domain = new JsonObject();
                JsonArray array = new JsonArray();
                JsonObject object = new JsonObject();

                // A random UUID with its dashes removed, giving a 32-character id.
                String collectID = UUID.randomUUID().toString().replace("-", "");

                object.addProperty("collectID", collectID);
                collectionModel.collectID = collectID;
                object.addProperty("collectType", collectType);
                collectionModel.collectType = collectType;
                object.addProperty("originId", message.getmsg_from());
                collectionModel.originId = message.getmsg_from();

                String originImg = "";
                // The icon is taken from memberIconMap first. Otherwise it comes from the stored
                // group message with the same id, looked up in the group store whatever the chat
                // type.
                if (!TextUtils.isEmpty(memberIconMap.get(message.getmsg_from()))) {
                    originImg = memberIconMap.get(message.getmsg_from());
                } else {
                    ChatRoomMessage messageModel = GroupChatMessageManager.getInstance().getMessageById(message.msg_msgid);
                    if (messageModel != null) {
                        originImg = messageModel.getmsg_fromIcon();
                    }
                }

                object.addProperty("originImg", originImg);
                collectionModel.originImg = originImg;

                // The user's own messages take the nickname from the login config. Other senders
                // are named by chat type: the contact for chatId, the public account of the
                // sender, or the room member name, falling back to the name stored on the group
                // message.
                if (message.getmsg_from().equals(LoginConfigManager.loadLoginConfig().getJID())) {
                    String originName = LoginConfigManager.loadLoginConfig().getNickname();
                    object.addProperty("originName", originName);
                    collectionModel.originName = originName;
                } else if (chatType.equals(BaseChatEnumType.chat)) {
                    String originName = "";

                    Contacts_Model contact = ContactsManager.getInstance().findByJid(this.chatId);
                    originName = contact.getContacts_showName();
                    object.addProperty("originName", contact.getContacts_showName());
                    collectionModel.originName = originName;
                } else if (chatType.equals(BaseChatEnumType.publicchat)) {
                    String originName = "";
                    PublicAccount_ChatMessage publicAccount_chatMessageMessage = (PublicAccount_ChatMessage) message;
                    PublicAccountModel publicAccount = PublicAccountDal.getInstance().getByJid(publicAccount_chatMessageMessage.getmsg_from());
                    originName = publicAccount.getaccount_name();
                    object.addProperty("originName", originName);
                    collectionModel.originName = originName;
                } else if (chatType.equals(BaseChatEnumType.groupchat)) {
                    String originName = "";
                    ChatRoomMessage roomMessage = (ChatRoomMessage) message;
                    originName = GroupMemberManager.getInstance().getJidNameMap(roomMessage.getmsg_roomid()).get(roomMessage.getmsg_from());
                    if (TextUtils.isEmpty(originName)) {
                        originName = GroupChatMessageManager.getInstance().getMessageById(message.msg_msgid).getmsg_fromName();
                    }
                    object.addProperty("originName", originName);
                    collectionModel.originName = originName;
                }

                // The JSON and the model read the clock separately, so their datetime strings can
                // differ by a millisecond.
                object.addProperty("datetime", System.currentTimeMillis() + "");
                collectionModel.datetime = System.currentTimeMillis() + "";

                JsonObject data = new JsonObject();
                // Type 3 stores the forwarded card's image URL, site URL and title, parsed from
                // the message's JSON content.
                if (collectType == 3) {
                    MsgDataJsonModel jsonModel = MsgDataJsonManager.getInstance().parse(message.getmsg_content());
                    MsgDataJsonItemModel jsonItemModel = (MsgDataJsonItemModel) jsonModel.getDataModel();

                    data.addProperty("imgUrl", jsonItemModel.getimgurl());
                    data.addProperty("siteUrl", jsonItemModel.geturl());
                    data.addProperty("content1", jsonItemModel.gettitle());
                } else {
                    // Type 4 stores a msgType (5 video, 1 text, 3 image, 2 audio, 4 location) plus
                    // a nested "data" object. Each return below happens after some collectionModel
                    // fields are already set, and no request is sent.
                    JsonObject msgData = new JsonObject();
                    if (message.getType() == BaseChatMessage.SEND_VIDEO
                            || message.getType() == BaseChatMessage.RECEIVER_VIDEO) {
                        data.addProperty("msgType", 5); //视频
                        msgData.addProperty("preImg", message.getmsg_content());//预览图
                        msgData.addProperty("url", message.getmsg_url()); //视频地址
                        msgData.addProperty("property", message.getmsg_property());
                        // Missing sizes are written as "0", and a missing ratio falls back to the
                        // screen ratio text.
                        if (TextUtils.isEmpty(message.getmsg_size())) { //视频大小
                            msgData.addProperty("size", "0");
                        } else {
                            msgData.addProperty("size", message.getmsg_size());
                        }
                        if (TextUtils.isEmpty(message.getMsg_videoRatio())) { //视频比例
                            msgData.addProperty("ratio", UiConstants.screenRatioText);
                        } else {
                            msgData.addProperty("ratio", message.getMsg_videoRatio());
                        }
                        msgData.addProperty("path", message.getmsg_path());
                    } else if (message.getType() == BaseChatMessage.SEND_MSG ||
                            message.getType() == BaseChatMessage.RECEIVER_MSG) {
                        data.addProperty("msgType", 1); //文字
                        msgData.addProperty("text", message.getmsg_content()); //文字内容
                    } else if (message.getType() == BaseChatMessage.SEND_IMG ||
                            message.getType() == BaseChatMessage.RECEIVER_IMG) {
                        data.addProperty("msgType", 3); //图片
                        if (TextUtils.isEmpty(message.getmsg_url())) {
                            return;
                        }
                        msgData.addProperty("url", message.getmsg_url()); //图片地址
                    }
                    else if (message.getType() == BaseChatMessage.RECEIVER_AUDIO ||
                            message.getType() == BaseChatMessage.SEND_AUDIO) {
                        data.addProperty("msgType", 2); //语音
                        if (TextUtils.isEmpty(message.getmsg_url())) {
                            return;
                        }
                        msgData.addProperty("url", message.getmsg_url()); //语音地址
                        // For audio, the stored property is written as the clip length under
                        // "time".
                        msgData.addProperty("time", message.getmsg_property()); //语音时长
                    } else if (message.getType() == BaseChatMessage.SEND_LOCATION ||
                            message.getType() == BaseChatMessage.RECEIVER_LOCATION) {
                        data.addProperty("msgType", 4); //地理位置
                        if (message.getmsg_content().equals("")) {
                            return;
                        }
                        // Location content is "lng,lat": "120.1,30.2" gives lng 120.1 and lat
                        // 30.2. Content with no comma or a bad number is not saved.
                        String[] latlong = message.getmsg_content().split(",");
                        if (latlong.length < 2) {
                            return;
                        }
                        double longitude;
                        double latitude;
                        try {
                            longitude = Double.parseDouble(latlong[0]);
                            latitude = Double.parseDouble(latlong[1]);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The parsed numbers are written back as strings, so "120.1" stays "120.1"
                        // but "30" becomes "30.0".
                        msgData.addProperty("lat", latitude + "");
                        msgData.addProperty("lng", longitude + "");
                        msgData.addProperty("address", message.getmsg_property());
                    }
                    data.add("data", msgData);
                }
                object.add("data", data);
                array.add(object);
                domain.add("collect", array);


                // The model keeps the same data object as a JSON string.
                collectionModel.data = data.toString();

                httpPost(100, null, JsonCodec.buildRequest("026001", 2, null, domain));
                LogUtil.log(this.initTag() + ":" + JsonCodec.buildRequest("026001", 2, null, domain));
            }
        } else {
            ToastUtil.showText(getResources().getString(R.string.net_error));
        }
    }


    /**
     * Creates, saves and shows the video message through createVideoMessage, which also replaces
     * videoSender. It then starts the upload on that new uploader.
     */
    private void sendVideoMessage(String videoFilePath, String videoTimer) {
        createVideoMessage(videoFilePath, videoTimer, "", "");
        videoSender.uploadVideo("");
    }

    /**
     * Builds a video message with the given preview and video URLs on a new uploader, saves it,
     * posts it as 10888 and returns it. sendCollectMessage can dispatch it directly because it
     * already has a URL.
     */
    public BaseChatMessage createVideoMessage(String videoFilePath, String videoTimer, String videoUrl, String videoImgUrl) {
        videoSender = new VideoMessageUploader(videoFilePath, videoTimer, chatId, targetId, chatType);
        BaseChatMessage chatMessage = videoSender.buildMessage(videoImgUrl, videoUrl);
        videoSender.saveMessage(chatMessage);
        postMessageToUi(chatMessage);
        return chatMessage;
    }


    /**
     * Sends the location only when longitude, latitude and address are all present. A blank or
     * whitespace-only address, such as "  ", shows the location error toast instead. A missing
     * description leaves the address empty, which also gives the toast.
     */
    public  void onLocationResult(LocationInfo info) {
        String strLng = info.getLongitude();
        String strLat = info.getLatitude();
        String strAddress = "";
        if (StringUtils.isNotEmpty(info.getDesc())) {
            strAddress = info.getDesc();
        }
        LogUtil.log("location-chat-lng:" + strLng + "lat:" + strLat + "--address:" + strAddress);
        if (strLng.equals("") || strLat.equals("") || strAddress.trim().equals("")) {
            Toast.makeText(mContext, getString(R.string.js_location_error_1), Toast.LENGTH_SHORT).show();
        } else {
            sendLocationMessage(strLng, strLat, strAddress);
        }
    }

    public void showLocationError(String errorMsg) {
        ToastUtil.showText(errorMsg);
    }

    /**
     * Permission results are also forwarded to the tool box, which handles its own recording and
     * media requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        toolBoxView.onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * Empty hooks called from the SendChatMsgEvent handler for success and failure events of this
     * conversation.
     */
    public void onSendSuccess() {

    }

    public void onSendFailure() {

    }

    /**
     * Wraps one message as 10888 for uiHandler; the send callbacks and video creation use this
     * path.
     */
    public void postMessageToUi(BaseChatMessage chatMessage) {
        android.os.Message msg = uiHandler.obtainMessage();
        msg.what = 10888;
        msg.obj = chatMessage;
        uiHandler.sendMessage(msg);
    }

    /**
     * The subclass handles the event first. For type 1, a page before lastMessageTime is reloaded
     * and posted to uiHandler as 10887.
     */
    public void onEventMainThread(ChatMessageEvent event) {
        handleChatMessageEvent(event);
        if (event.type == 1) {
            loadMessages(lastMessageTime, pageSize);
        }
    }

    public abstract void handleChatMessageEvent(ChatMessageEvent event);

    /**
     * updateVideoPath writes the new video path to the store for this chat type and replaces the
     * matching row with the event's message. passVideoInfo closes the tool box panel and sends the
     * recorded video. Null events and type -1 are ignored.
     */
    public void onEventMainThread(BaseChatMsgEvent event) {
        if (event != null && event.getEventType() != -1) {
            if (event.getEventType() == event.updateVideoPath) {
                BaseChatMessage publicMsg = event.getChatMsg();
                if (chatType.equals(BaseChatEnumType.chat)) {
                    ChatMessageManager.getInstance().updatePath(publicMsg.getmsg_msgid(), publicMsg.getmsg_path());
                } else if (chatType.equals(BaseChatEnumType.groupchat)) {
                    GroupChatMessageManager.getInstance().updatePath(publicMsg.getmsg_msgid(), publicMsg.getmsg_path());
                } else if (chatType.equals(BaseChatEnumType.publicchat)) {
                    PublicAccountChatMessageManager.getInstance().updatePath(publicMsg.getmsg_msgid(), publicMsg.getmsg_path());
                }
                // Replaces the row with the same id; a missing id replaces nothing.
                int index = indexOfMessage(publicMsg.getmsg_msgid());
                if (index >= 0) {
                    messageList.set(index, publicMsg);
                }
            } else if (event.getEventType() == event.passVideoInfo) {
                final String videoTimer = event.getVideoTime();
                final String videoFilePath = event.getVideoPath();
                toolBoxView.resetPanel();
                sendVideoMessage(videoFilePath, videoTimer);
            }
        }
    }

    /**
     * Acts only on events whose chat type string equals this screen's type and whose message
     * belongs to this conversation. For one-to-one that means receiver chatId; for group, the room
     * id; for public, the public id. The matching success or failure hook runs, the send is
     * counted unless resending, and the message is posted as 10888.
     */
    public void onEventMainThread(SendChatMsgEvent event) {
        if (event != null && event.getEventType() != -1) {
            BaseChatMessage baseChatMessage = event.getBaseChatMessage();
            LogUtil.log(initTag() + "----onEventMainThread---event:" + event.getChatType() + "---BaseChatType:" + chatType);
            if (baseChatMessage != null
                    && chatType.toString().equals(event.getChatType())) {

                if (event.getChatType().equals(BaseChatEnumType.chat.toString())) {
                    if (!baseChatMessage.getmsg_to().equals(chatId)) {
                        return;
                    }
                } else if (event.getChatType().equals(BaseChatEnumType.groupchat.toString())) {
                    if (!((ChatRoomMessage) baseChatMessage).getmsg_roomid().equals(targetId)) {
                        return;
                    }
                } else if (event.getChatType().equals(BaseChatEnumType.publicchat.toString())) {
                    if (!((PublicAccount_ChatMessage) baseChatMessage).getmsg_publicid().equals(targetId)) {
                        return;
                    }
                }
                if (event.getEventType() == SendChatMsgEvent.sendSuccessType) {
                    onSendSuccess();
                } else if (event.getEventType() == SendChatMsgEvent.sendFailureType) {
                    onSendFailure();
                }
                if (!isResending) {
                    sentCount++;
                }
                if (baseChatMessage != null) {
                    postMessageToUi(baseChatMessage);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops event delivery before teardown. pendingMsgIds is cleared after
        // the superclass has finished destroying.
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(this).release();
        super.onDestroy();
        pendingMsgIds.clear();
    }
}
