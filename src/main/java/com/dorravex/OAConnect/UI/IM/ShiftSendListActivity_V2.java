/*
 * Screen where the user picks friends and group chats to forward one message to, either content
 * handed over by another screen through intent extras or text or a file shared from another app. A
 * shared file is uploaded first, and networkCallBack turns the upload result into a json file
 * message. Row selections are kept as string positions into the full contacts and chatRooms lists
 * and mirrored into the static AppConstants state maps, with separate maps for search results.
 * Confirming runs SendTask on a background thread, which saves a local copy of each packet and
 * queues it in packetSenderMap. uiHandler message 10009 then hands the queue to
 * ChatMessageStateTaskManager, and 10010 closes the progress dialog and finishes. A letter strip
 * jumps the list to the first row of a letter, using position maps built once in onCreate.
 */
package com.dorravex.OAConnect.UI.IM;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.ContactsAndRoomAdapter;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.logic.UploadManager;
import com.dorravex.OAConnect.Manager.bll.message.MessageFactory;
import com.dorravex.OAConnect.Manager.bll.message.MessageSender;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.UploadModel;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatMessageEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Task.ChatMessageStateTaskManager;
import com.dorravex.OAConnect.UI.BaseNetWorkUploadActivity;
import com.dorravex.OAConnect.UI.Control.ShowView;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.message.DBNMsgTypeEnum;
import com.dorravex.OAConnect.im.message.PendingMessage;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacket;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacketGroup;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The upload path comes from BaseNetWorkUploadActivity through upload() and the networkCallBack
 * override. The OnClickListener handles bar_btn, bar_left and the two tab views.
 */
public class ShiftSendListActivity_V2 extends BaseNetWorkUploadActivity implements View.OnClickListener {
    private ListView shiftListView;
    private ShowView letterIndexView;
    /**
     * Full friend list, replaced by the list buildContactIndex loads. Every entry of
     * selectedFriendIndexes and every key of contactLetterPositions is a position in this list.
     */
    private List<Contacts_Model> contacts = new ArrayList<>();
    private List<ChatRoomModel> chatRooms = new ArrayList<>();
    /**
     * Result of the latest keyword search. While the search box has text, row tags refer to
     * positions in this list, and updateSelection maps them back to contacts by show name.
     */
    private List<Contacts_Model> searchedContacts = new ArrayList<>();
    private List<ChatRoomModel> searchedRooms = new ArrayList<>();
    private ChatReceiver chatReceiver;
    private TextView overlayView;//浮出显示的字母
    /**
     * Positions are kept as decimal strings, so remove("" + i) calls ArrayList.remove(Object) and
     * removes by value. With Integer values the call would resolve to remove(int) and remove by
     * index.
     */
    private ArrayList<String> selectedFriendIndexes = new ArrayList<>();//多选标记
    private ArrayList<String> selectedGroupIndexes = new ArrayList<>();//多选标记
    private TextView friendTab, groupTab;//【我的好友】选项卡  【群】选项卡
    private TextView friendIndicator, groupIndicator;//【我的好友】【群】选项卡下方的标记
    private MessageFactory messageFactory;
    private String myJid;//当前的登录用户
    private ChatMessageManager chatMessageManager;
    private ContactsAndRoomAdapter contactAdapter;
    /**
     * Letter to first list position, for example "A" to 0 and "B" to 2. Filled by
     * buildContactIndex and read by LetterTouchListener.
     */
    private Map<String, Integer> contactLetterPositions = new HashMap<>();//联系人字母标记
    private Map<String, Integer> roomLetterPositions = new HashMap<>();//群组字母标记
    private ContactsManager contactManager;
    private ChatRoomDAL chatRoomManager;
    /**
     * Decides which list the adapter shows, which scroll field onScroll updates, which search
     * filterByKeyword runs and which branch updateSelection takes.
     */
    private int tabMode = 0;//全局参数 0表示处于我的朋友列表  1表示处于群列表
    private EditText searchInput;//过滤条件 输入框
    private GroupChatMessageManager roomMessageManager;
    private MaterialDialog progressDialog = null;

    //接收聊天消息
    private IntentFilter receiverFilter = null;

    /**
     * shiftType is compared against NxinChatMessageTypeEnum names in sendFriendShift and
     * sendGroupShift to choose how the packet is built.
     */
    private String shiftContent = "", shiftType = "", shiftFilePath = "";//需要转发的消息
    /**
     * When this is 1, a result intent is set through finishWithResult before the screen leaves, on
     * success, back press or the left bar button.
     */
    private int fromSource = 0;
    /**
     * Read only in the fallback branch of sendGroupShift, where MessageSender forwards the
     * original message by this id.
     */
    private String shiftMsgId = "";//消息id，仅用在消息转发
    /**
     * Used as the second address in every group packet and every saved room message.
     */
    private String appJid = ServerConfig.componentHost;
    private String videoProperty;//视频的截图名称
    private String videoSize;//视频的大小
    private String videoUrl;//视频的路径
    private Drawable clearIcon;//搜索区的叉叉
    MaterialDialog uploadDialog = null;
    /**
     * First visible row per tab, recorded in onScroll, so switching tabs returns each list to
     * where it was.
     */
    int contactScrollPos = 0;
    int groupScrollPos = 0;
    /**
     * Local path of a file shared from another app. networkCallBack reads it to set the file name
     * in the uploaded file message.
     */
    String pendingFilePath = "";

    //存放待确认发送状态的消息
    Map<String,PendingMessage> packetSenderMap = new HashMap<>();

    /**
     * Receives codes from the upload listener, networkCallBack and SendTask. 10005 and 10006 end
     * an upload, 10007 reports progress, 10009 marks the end of sending and 10010 closes the
     * screen.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10005) {
                if (!isFinishing() && uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                ToastUtil.show(R.string.chat_file_up_success);
                // bar_btn was disabled in readIntentExtras when the upload started. Re-enabling it
                // here on success or failure is what lets the user confirm again.
                bar_btn.setClickable(true);
            } else if (msg.what == 10006) {
                if (!isFinishing() && uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                ToastUtil.show(R.string.chat_file_up_fail);
                bar_btn.setClickable(true);
            } else if (msg.what == 10007) {
                // onProgress posts 10007 on every progress callback. The null check ensures only
                // the first one creates the dialog.
                if (!isFinishing() && uploadDialog == null) {
                    uploadDialog = DialogHelper.showDialog(mContext, R.string.chat_file_up_file);
                }
            } else if (msg.what == 10010) {
                // Cleared before finishing because the map has already been handed to
                // ChatMessageStateTaskManager by the 10009 branch.
                packetSenderMap.clear();
                if (!isFinishing() && progressDialog != null) {
                    progressDialog.dismiss();
                    Toast.makeText(ShiftSendListActivity_V2.this,"转发完成",Toast.LENGTH_SHORT).show();
                }
                EventIMManager.sendListUpdateEvent();
                ShiftSendListActivity_V2.this.finishAfterShift();
            } else if(msg.what == 10009){
                LogUtil.log(initTag()+"------MessageSenderPacketIDThreadMap:"+packetSenderMap.size());

                // Packets queued by sendNxinMessage are handed to the state task manager on a
                // worker thread, which then posts 10010 to close the dialog and finish. If nothing
                // was queued, 10010 is posted directly so the dialog still closes and the screen
                // finishes.
                if(packetSenderMap.size() > 0){
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            ChatMessageStateTaskManager.getInstance().addChatMessages(packetSenderMap);
                            ChatMessageStateTaskManager.getInstance().startRunTimer();

                            uiHandler.sendEmptyMessage(10010);
                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.start();
                } else {
                    uiHandler.sendEmptyMessage(10010);
                }
                // The result is only set here. The 10010 message posted above is handled later on
                // the same handler and calls finish(), so the result is in place before the
                // activity closes.
                if(fromSource == 1) {
                    finishWithResult(1);
                }
            }
        }
    };

    //群发
    class SendTask extends AsyncTask {
        /**
         * 运行在子线程
         */
        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on the worker thread, so the message building, local saves and packetSenderMap
            // writes in the send methods all happen off the UI thread.
            return sendAllShifts((Integer[]) params);
        }

        /**
         * 运行在UI线程
         */
        @Override
        protected void onPostExecute(Object result) {
            onSendFinished((Integer) result);
        }

        /**
         * Each selected position is parsed back to an int, and every recipient gets a fresh packet
         * ID. For example, friends ["3","7"] and groups ["0"] give three IDs and three send calls.
         * Friend errors are caught inside sendFriendShift. Group errors are caught here and mark
         * the stored room message with state 1. 10009 is returned whatever failed.
         */
        protected Integer sendAllShifts(Integer... params) {
            String packetID;
            for (int i = 0; i < selectedFriendIndexes.size(); i++) {
                packetID = messageFactory.newMessageId();
                Contacts_Model contatct = contacts.get(Integer.parseInt(selectedFriendIndexes.get(i)));
                sendFriendShift(packetID, contatct.getJid(), shiftType, shiftContent);
            }
            for (int i = 0; i < selectedGroupIndexes.size(); i++) {
                packetID = messageFactory.newMessageId();
                ChatRoomModel roomModel = chatRooms.get(Integer.parseInt(selectedGroupIndexes.get(i)));
                try {
                    sendGroupShift(packetID, roomModel.getroom_roomid(), shiftType, shiftContent);
                } catch (Exception e) {
                    roomMessageManager.updateState(packetID, 1);
                    e.printStackTrace();
                }

            }
            return 10009;
        }

        protected void onSendFinished(Integer result) {
            // Posting the result to uiHandler continues the flow in the 10009 branch.
            super.onPostExecute(result);
            uiHandler.sendEmptyMessage(result);
        }
    }

    /**
     * 继承自抽象类BroadcastReceiver。该类是一个在Intent中的广播的异步接收者。一个BroadcastReceiver对象只有在该对象运行onReceive(Context, Intent)
     * 时是有效的。当你从onReceive(Context, Intent)管理了耗时操作时，就会有运行的时限制。如果你想做一些耗时很长的任务时，可以看看Service
     */
    private class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.nxin.tlw.CHAT_RECEIVED")) {

                Bundle bundle = intent.getExtras();
                // The packet ID is read from an extra whose key is the same string as the action.
                String packetID = bundle.getString("com.nxin.tlw.CHAT_RECEIVED");
                GlobalApplication.receivedMap.put(packetID, packetID);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.shift_send_list_v2);
        // Must run before readIntentExtras, because that method calls bar_btn.setClickable when a
        // file is shared, and bar_btn is set up by this title-bar call.
        initTitleBarBtn(getString(R.string.xuanzherenyuan),"确定");
        readIntentExtras();
        myJid = LoginConfigManager.loadLoginConfig().getJID();
        messageFactory = MessageFactory.getInstance();
        chatMessageManager = ChatMessageManager.getInstance();

        initViews();
        setListeners();
        // The overlay must exist before letterIndexView receives it on the next line, or the
        // letter strip would get a null view.
        addOverlayView();
        letterIndexView.setTextView(overlayView);


        contactAdapter = new ContactsAndRoomAdapter(this);
        contactAdapter.setData(contacts, chatRooms, tabMode, false);
        shiftListView.setAdapter(contactAdapter);
        contactManager = ContactsManager.getInstance();
        chatRoomManager = ChatRoomDAL.getInstance();
        roomMessageManager = GroupChatMessageManager.getInstance();
        // Both index builders use the managers assigned just above, so they must come after those
        // assignments.
        buildContactIndex();
        buildRoomIndex();
        contactAdapter.setData(contacts, chatRooms, tabMode, false);

        // Paired with unregisterReceiver in onDestroy.
        registerChatReceiver();

    }

    /**
     * 销毁时释放广播接收者，移除浮动字母视图并清空勾选状态
     */
    @Override
    public void onDestroy() {

        if (chatReceiver != null) {
            unregisterReceiver(chatReceiver);
        }

        // finishAfterShift may already have removed the overlay, and addOverlayView may have
        // failed to add it. removeView throws for a view that is not attached, and the catch
        // absorbs that.
        try {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(overlayView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        overlayView = null;
        super.onDestroy();

        // The selection and search state maps are static in AppConstants. Clearing them here keeps
        // the next opening of this screen from starting with rows already checked.
        AppConstants.selectedFriendStates.clear();
        AppConstants.selectedGroupStates.clear();
        AppConstants.searchFriendStates.clear();
        AppConstants.searchGroupStates.clear();
    }

    /**
     * 向WindowManager添加overlayView
     */
    private void addOverlayView() {

        try {
            overlayView = (TextView) LayoutInflater.from(this).inflate(R.layout.list_show_overlay, null);
            overlayView.setVisibility(View.INVISIBLE);
            // Wrap-content application window that is neither focusable nor touchable, so touches
            // reach the list underneath. TRANSLUCENT allows a see-through background.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(overlayView, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册聊天广播
     */
    private void registerChatReceiver() {

        chatReceiver = new ChatReceiver();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.nxin.tlw.CHAT_RECEIVED");
        // Only the single chat-received action is delivered to chatReceiver.
        registerReceiver(chatReceiver, receiverFilter);
    }

    /**
     * 初始化各个控件
     */
    private void initViews() {

        friendTab = (TextView) findViewById(R.id.txtMyFriend);
        groupTab = (TextView) findViewById(R.id.txtGroup);
        friendIndicator = (TextView) findViewById(R.id.friend_indicater);
        groupIndicator = (TextView) findViewById(R.id.group_indicater);

        // Both indicators get the same LayoutParams object, sized from the 200px and 4px dimension
        // resources.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) friendIndicator.getLayoutParams();
        lp.width = getResources().getDimensionPixelOffset(R.dimen.dimens_200px);
        lp.height = getResources().getDimensionPixelOffset(R.dimen.dimens_4px);
        friendIndicator.setLayoutParams(lp);
        groupIndicator.setLayoutParams(lp);

        letterIndexView = (ShowView) findViewById(R.id.lvShowListView);
        shiftListView = (ListView) findViewById(R.id.lsvShiftSend);
        searchInput = (EditText) findViewById(R.id.shift_Search);
        searchInput.setHint("搜索好友");
        // Shown at the right end of the search box only while it contains text, as set in
        // afterTextChanged.
        clearIcon = getResources().getDrawable(R.drawable.register_delete_ic);
    }

    /**
     * 读取Intent里面的参数
     */
    private void readIntentExtras() {

        // There are two sources. ACTION_SEND comes from another app and carries either a file
        // stream or text. Any other action comes from an in-app caller that passes the message
        // through named extras.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        String action = intent.getAction();
        LogUtil.log(initTag()+"---intent---action:"+action + "--");

        if (Intent.ACTION_SEND.equals(action)) {
            if (bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
                //handle single image being sent

                try
                {
                    Uri imageUri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                    LogUtil.log(initTag()+"---intent---imageUri:"+imageUri);
                    // Confirming is blocked until the upload reports 10005 or 10006. Until then
                    // shiftContent and shiftType are still empty, because networkCallBack sets
                    // them.
                    bar_btn.setClickable(false);
                    uploadShiftFile(ImagePathUtil.getPathFromUri(this, imageUri));

                    // Kept so that networkCallBack can take the file name from this path when it
                    // builds the file message.
                    pendingFilePath = ImagePathUtil.getPathFromUri(this, imageUri);
                }catch (Exception e){
                    Log.e(getClass().getName(), e.toString());
                }
            } else if (bundle != null && bundle.containsKey(Intent.EXTRA_TEXT)) {
                //handle sent text

                shiftContent = bundle.getString(Intent.EXTRA_TEXT,"");
                String parcelable = bundle.getString(Intent.EXTRA_SUBJECT,"");
                LogUtil.log(initTag()+"---extras---contains-EXTRA_TEXT:"+shiftContent + "--parcelable:"+parcelable);

                // Shared text is forwarded as the msg type, which the send methods map to
                // NxinChatMessageTypeEnum.text.
                shiftType = NxinChatMessageTypeEnum.msg.toString();
            }
        } else {
            // For in-app callers, the video fields are used only when shiftType is video, and
            // shiftMsgId only by the group fallback branch.
            fromSource = getIntent().getIntExtra("from", 0);
            shiftMsgId = getIntent().getStringExtra("keyShiftMsgId");
            shiftContent = getIntent().getStringExtra("keyShiftContent");
            shiftType = getIntent().getStringExtra("keyShifType");
            shiftFilePath = getIntent().getStringExtra("keyShiftFilePath");

            videoProperty = getIntent().getStringExtra("videoProperty");
            videoSize = getIntent().getStringExtra("videoSize");
            videoUrl = getIntent().getStringExtra("videoUrl");
            LogUtil.log(initTag()+"--videoProperty:"+videoProperty+"---videoSize:"+videoSize+"---videoUrl:"+videoUrl+"---intentFrom:"+fromSource);
            LogUtil.log(initTag()+"---shiftContent:"+shiftContent );
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 添加监听，包含点击、触摸等
     */
    private void setListeners() {

        // Both title-bar buttons route to onClick below, which also handles the two tab views.
        bar_btn.setOnClickListener(this);
        bar_left.setOnClickListener(this);

        // 字母索引功能
        letterIndexView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        friendTab.setOnClickListener(this);
        groupTab.setOnClickListener(this);

        // 将联系人列表和群列表的点击事件统一为点击勾选框
        shiftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                CheckBox cb = (CheckBox) view.findViewById(R.id.cbEditSelected);
                cb.toggle();
                updateSelection(cb);
                updateTitleCount();
            }
        });

        shiftListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Only the active tab's position is updated, so each tab keeps its own restore
                // point for setSelection in onClick.
                if (tabMode == 0) {
                    contactScrollPos = firstVisibleItem;
                }
                if (tabMode == 1) {
                    groupScrollPos = firstVisibleItem;
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty. It restores the full lists with the
                // search flag false and hides the clear icon.
                if (searchInput.getText().toString().trim().equals("")) {
                    searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    contactAdapter.setData(contacts, chatRooms, tabMode, false);
                } else {
                    searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
                    filterByKeyword(searchInput.getText().toString().trim());
                }
            }
        });
        // A finger lifted within 127 px of the right edge while text is present clears the search.
        // It hides the icon and resets the title. setText("") also triggers afterTextChanged,
        // which restores the full lists.
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isConsumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int curX = (int) event.getX();
                        if (curX > v.getWidth() - 127 && !searchInput.getText().toString().equals("")) {
                            searchInput.setText("");
                            // The event is passed to the EditText with its input type set to
                            // TYPE_NULL for the duration of the call, and the saved type is
                            // restored right after.
                            int cacheInputType = searchInput.getInputType();
                            searchInput.setInputType(InputType.TYPE_NULL);
                            searchInput.onTouchEvent(event);
                            searchInput.setInputType(cacheInputType);
                            searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            bar_title.setText(getString(R.string.xuanzherenyuan));
                            isConsumed = true;
                        }
                        break;
                    default:
                        break;
                }
                return isConsumed;
            }
        });

    }

    /**
     * The count covers both tabs. For example, 2 friends and 1 group give "转发人员(3)".
     */
    private void updateTitleCount() {
        bar_title.setText("转发人员(" + (selectedFriendIndexes.size() + selectedGroupIndexes.size()) + ")");
    }

    /**
     * Only sets result code 0xD2 with a "from" extra (1 after sending, 0 when leaving without
     * sending). The caller still has to finish the activity.
     */
    private void finishWithResult(int from) {

        Intent in = new Intent();
        in.putExtra("from", from);

        setResult(0xD2, in);
    }

    @Override
    public void onBackPressed() {

        LogUtil.log("onBackPressed");
        if (fromSource == 1) {
            finishWithResult(0);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bar_btn:

                // At least one friend or group must be selected before anything is sent.
                if (selectedFriendIndexes.size() < 1 && selectedGroupIndexes.size() < 1) {
                    Toast.makeText(this, "请选择发送人员", Toast.LENGTH_SHORT).show();
                } else {
                    // Only friends are counted against the limit. For example, 500 selected
                    // friends show the toast and nothing is sent, while groups are not limited
                    // here.
                    if (selectedFriendIndexes.size() > 499) {
                        ToastUtil.show("已经达到群发上限人数500人");
                        break;
                    }

                    // The dialog is not cancelable, so it stays until the 10010 branch dismisses
                    // it and finishes the screen.
                    new SendTask().execute(new Integer[]{0, 0, 0});
                    progressDialog = DialogHelper.showDialog(mContext, R.string.progress_shiftsend);
                    progressDialog.setCancelable(false);


                    // Only the static state maps are cleared. selectedFriendIndexes and
                    // selectedGroupIndexes stay intact because the running SendTask reads them.
                    AppConstants.selectedFriendStates.clear();
                    AppConstants.selectedGroupStates.clear();
                }
                break;
            case R.id.bar_left:

                if (fromSource == 1) {
                    finishWithResult(0);
                }
                finish();
                break;
            case R.id.txtMyFriend:

                // Switching tabs rebinds the full lists with the search flag false, whatever the
                // search box holds, then scrolls back to the saved position.
                friendIndicator.setVisibility(View.VISIBLE);
                groupIndicator.setVisibility(View.GONE);
                tabMode = 0;
                contactAdapter.setData(contacts, chatRooms, tabMode, false);
                shiftListView.setSelection(contactScrollPos);
                searchInput.setHint("搜索好友");
                break;
            case R.id.txtGroup:

                friendIndicator.setVisibility(View.GONE);
                groupIndicator.setVisibility(View.VISIBLE);
                tabMode = 1;
                contactAdapter.setData(contacts, chatRooms, tabMode, false);
                shiftListView.setSelection(groupScrollPos);
                searchInput.setHint("搜索群");
                break;
            default:
                break;

        }
    }

    /**
     * 多选框点击事件
     */
    public void onCheck(View view) {
        // Called with the checkbox itself as the view. The checked state has already changed by
        // the time updateSelection reads it.
        CheckBox cb = (CheckBox) view;
        updateSelection(cb);
        updateTitleCount();
    }

    /**
     * 取得拼音首字母
     * <p/>
     * 1.判断spell是否为null，若为null，返回#
     * 2.判断spell长度，若为0 ，返回#
     * 3.获取spell首字母 spell.trim().substring(0, 1).charAt(0)
     * 4.判断首字母是否是A-Z
     * 5.若满足步骤4，返回首字母大写，否则返回#
     */
    private String getIndexLetter(String spell) {
        String letter;
        if (spell == null) {
            letter = "#";
        } else if (spell.trim().length() == 0) {
            letter = "#";
        } else {
            // Only the first non-blank character counts. For example, "zhangsan" gives "Z", "  li"
            // gives "L", and "3abc" or "张" gives "#".
            char c = spell.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c + "").matches()) {
                letter = (c + "").toUpperCase();
            } else {
                letter = "#";
            }
        }

        return letter;
    }

    /**
     * 遍历所有联系人，决定每个分组的标题中该显示哪个字母，并建立联系人索引
     */
    public void buildContactIndex() {

        // Replaces the contacts list, so any selection positions taken earlier would refer to the
        // old list. It is only called from onCreate, before any selection exists.
        contacts = contactManager.findJoinedNotCompany();
        for (int i = 0; i < contacts.size(); i++) {
            String currentStr = getIndexLetter(contacts.get(i).getFullSpell());
            // Row 0 is compared with " ", which getIndexLetter never returns, so row 0 always
            // starts a group. For spells ["an","ao","bo"], the map becomes {"A":0,"B":2}. If a
            // letter appears in more than one run, the later run's start overwrites the earlier
            // one.
            String preStr = (i - 1) >= 0 ? getIndexLetter(contacts.get(i - 1).getFullSpell()) : " ";
            if (!preStr.equals(currentStr)) {
                String name = getIndexLetter(contacts.get(i).getFullSpell());
                contactLetterPositions.put(name, i);
            }
        }
    }

    /**
     * 遍历所有群组，决定每个分组的标题中该显示哪个字母，并建立群组索引
     */
    public void buildRoomIndex() {

        // Loads the rooms with an empty keyword. Letter groups are built from each room's pinyin
        // field, the same way as for contacts.
        chatRooms = chatRoomManager.searchByKeyword("");
        for (int i = 0; i < chatRooms.size(); i++) {
            String currentStr = getIndexLetter(chatRooms.get(i).getroom_pingyin());
            String preStr = (i - 1) >= 0 ? getIndexLetter(chatRooms.get(i - 1).getroom_pingyin()) : " ";
            if (!preStr.equals(currentStr)) {
                String name = getIndexLetter(chatRooms.get(i).getroom_pingyin());
                roomLetterPositions.put(name, i);
            }
        }
    }

    /**
     * 发送转发消息
     *
     * @param packetID     消息ID
     * @param jId          目标ID
     * @param shiftType    消息类型
     * @param shiftContent 消息内容
     */
    public void sendFriendShift(String packetID, String jId, String shiftType, String shiftContent) {

        // Each branch builds the outgoing packet and saves a local copy under the same packetID
        // before queueing. A type that matches no branch leaves msg null, so nothing is saved or
        // queued for that recipient.
        NxinChatMessagePacket msg = null;

        LogUtil.log(initTag() + "---sendFriendMsg--shiftType:" + shiftType);

        try {
            if (shiftType.equals(NxinChatMessageTypeEnum.img.toString())) {
                 // For images, content, URL and property all carry shiftContent, and the local
                 // copy also gets the file path from the intent.
                 msg = messageFactory.newNxinMessage(packetID, myJid, jId, NxinChatMessageTypeEnum.img, shiftContent, shiftContent, shiftContent, "", "", "", "0", "0");
                saveChatMessage(packetID, myJid, jId, NxinChatMessageTypeEnum.img, shiftContent, shiftContent, shiftContent, shiftFilePath, "");
            } else if (shiftType.equals(NxinChatMessageTypeEnum.json.toString())) {
                // For json, the title passed as the property is parsed out of the content by
                // CommonUtils.parseTitle, both in the packet and in the saved copy.
                msg = messageFactory.newNxinMessage(packetID, myJid, jId, NxinChatMessageTypeEnum.json, shiftContent, "", CommonUtils.parseTitle(shiftContent), "", "", "", "0", "0");
                saveChatMessage(packetID, myJid, jId, NxinChatMessageTypeEnum.json, shiftContent, "", CommonUtils.parseTitle(shiftContent), "", "");
            } else if (shiftType.equals(NxinChatMessageTypeEnum.msg.toString())) {
                 msg = messageFactory.newNxinMessage(packetID, myJid, jId, NxinChatMessageTypeEnum.text, shiftContent, "", "", "", "", "", "0", "0");
                saveChatMessage(packetID, myJid, jId, NxinChatMessageTypeEnum.text, shiftContent, "", "", "", "");
            } else if (shiftType.equals(NxinChatMessageTypeEnum.location.toString())) {
                // Content is split on commas. For "x,y,z" the packet carries x, y and z in
                // separate fields, while the saved copy stores "y,z" as content and x as property.
                // Fewer than three parts throws, and the catch below handles it.
                String[] strings = shiftContent.split(",");
                msg = messageFactory.newNxinMessage(packetID, myJid, jId, NxinChatMessageTypeEnum.location, "", "", strings[0], strings[1], strings[2], "", "0", "0");
                saveChatMessage(packetID, myJid, jId, NxinChatMessageTypeEnum.location, strings[1] + "," + strings[2], "", strings[0], "", "");
            } else if (shiftType.equals(NxinChatMessageTypeEnum.video.toString())) {
                // Video fields come from the intent extras videoUrl, videoProperty and videoSize,
                // not from shiftContent.
                msg = messageFactory.newNxinMessage(packetID, myJid, jId, NxinChatMessageTypeEnum.video, shiftContent, videoUrl, videoProperty, "", "", videoSize, "0", "0");
                LogUtil.log("video---------------------shiftsendlist------getMsg");
                saveChatMessage(packetID, myJid, jId, NxinChatMessageTypeEnum.video, shiftContent, videoUrl, videoProperty, "", videoSize);
                LogUtil.log("video---------------------shiftsendlist------savefriendsMsg");
            }

            LogUtil.log(initTag()+"----sendFriendMsg------msg:"+(msg == null));
            if (msg != null) {
                sendNxinMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log("video---------------------shiftsendlist------UpdateState");
            // Any failure while building, saving or queueing marks this packet ID with state 1 in
            // the one-to-one message store.
            chatMessageManager.updateState(packetID, 1);

        }
    }

    /**
     * 保存消息
     *
     * @param msgId      消息ID
     * @param from       发送者
     * @param to         接收者
     * @param type       消息类型
     * @param content    消息内容
     * @param url        多媒体网络地址
     * @param property   消息属性
     * @param filePath   多媒体文件本地地址
     * @param videoSize  视频文件大小
     */
    public void saveChatMessage(String msgId, String from, String to,
                                NxinChatMessageTypeEnum type, String content, String url, String property,
                                String filePath, String videoSize) {

        // Every saved copy gets the state arguments 0 and "0" and the current time. Failures later
        // update the state through updateState.
        ChatMessage chatMsg = messageFactory.newChatMessage(msgId, from, to, content, type, url, property, filePath, 0, "0", System.currentTimeMillis(), videoSize);
        chatMessageManager.saveMessageQuiet(chatMsg);

    }

    /**
     * 发送转发的群消息，未知类型交给MessageSender转发
     */
    public void sendGroupShift(String packetID, String roomId, String shiftType, String shiftContent) throws Exception {

        LogUtil.log(initTag() + "-----sendGroupMsg--shiftType:" + shiftType);
        // Same type mapping as sendFriendShift, but for rooms. Exceptions are not caught here and
        // propagate to sendAllShifts. The json branch matches any type name that ends with the
        // json name.
        if (shiftType.equals(NxinChatMessageTypeEnum.img.toString())) {

            NxinChatMessagePacketGroup msg = messageFactory.newGroupMessage(packetID, myJid,appJid, roomId, NxinChatMessageTypeEnum.img, shiftContent, shiftContent, shiftContent, "", "", "", "0", "0");

            saveRoomMessage(packetID, myJid,appJid, NxinChatMessageTypeEnum.img,roomId, shiftContent, shiftContent, shiftContent, shiftFilePath, "");

            sendNxinMessage(msg);

        } else if (shiftType.endsWith(NxinChatMessageTypeEnum.json.toString())) {
            NxinChatMessagePacketGroup msg = messageFactory.newGroupMessage(packetID, myJid,appJid, roomId, NxinChatMessageTypeEnum.json, shiftContent, "", CommonUtils.parseTitle(shiftContent), "", "", "", "0", "0");

            saveRoomMessage(packetID, myJid,appJid, NxinChatMessageTypeEnum.json,roomId, shiftContent, "", CommonUtils.parseTitle(shiftContent), "", "");
            sendNxinMessage(msg);

        } else if (shiftType.equals(NxinChatMessageTypeEnum.msg.toString())) {
            NxinChatMessagePacketGroup msg = messageFactory.newGroupMessage(packetID, myJid,appJid, roomId, NxinChatMessageTypeEnum.text, shiftContent, "", "", "", "", "", "0", "0");

            saveRoomMessage(packetID, myJid,appJid, NxinChatMessageTypeEnum.text, roomId,shiftContent, "", "", "", "");

            sendNxinMessage(msg);

        } else if (shiftType.equals(NxinChatMessageTypeEnum.location.toString())) {
            String[] strings = shiftContent.split(",");
            // Unlike the one-to-one case, the group location packet also carries the full "x,y,z"
            // string as content. The saved copy still stores "y,z" with x as property.
            NxinChatMessagePacketGroup msg = messageFactory.newGroupMessage(packetID, myJid,appJid, roomId, NxinChatMessageTypeEnum.location, shiftContent, "", strings[0], strings[1], strings[2], "", "0", "0");

            saveRoomMessage(packetID, myJid,appJid, NxinChatMessageTypeEnum.location, roomId,strings[1] + "," + strings[2], "", strings[0], "", "");
            sendNxinMessage(msg);

        } else if (shiftType.equals(NxinChatMessageTypeEnum.video.toString())) {

            NxinChatMessagePacketGroup msg = messageFactory.newGroupMessage(packetID, myJid,appJid, roomId, NxinChatMessageTypeEnum.video, shiftContent, videoUrl, videoProperty, "", "", videoSize, "0", "0");
            saveRoomMessage(packetID, myJid,appJid, NxinChatMessageTypeEnum.video, roomId,shiftContent, videoUrl, videoProperty, "", videoSize);
            sendNxinMessage(msg);

        } else {
            // For any other type, the original message is forwarded by shiftMsgId through
            // MessageSender. This path neither saves a local copy nor adds anything to
            // packetSenderMap.
            MessageSender.create(this).forwardMessage(myJid, appJid, roomId, packetID, shiftMsgId, shiftType);

        }

    }

    /**
     * 保存群消息
     */
    public void saveRoomMessage(String msgId,String from,String to, NxinChatMessageTypeEnum type,String roomId, String content, String url, String property, String filePath, String videoSize) {

        // The sender is set again on the built message and it is marked as the user's own, then
        // stored through insertMessageWithUnread.
        ChatRoomMessage chatRoomMsg = messageFactory.newChatRoomMessage(msgId, from,to, roomId, content, type, url, property, filePath, 0, "0", System.currentTimeMillis(), videoSize);
        chatRoomMsg.setmsg_fromJID(from);
        chatRoomMsg.setIsOwn(true);
        roomMessageManager.insertMessageWithUnread(chatRoomMsg);

    }

    /**
     * 将消息加入待发送列表，个人和群组消息共用
     */
    private void sendNxinMessage(NxinChatMessagePacket msg) throws Exception {
        // Group packets are passed here too, so NxinChatMessagePacketGroup is accepted as an
        // NxinChatMessagePacket. Queueing under the packet ID means a repeated ID replaces the
        // earlier entry.
        PendingMessage messageSender = new PendingMessage();
        messageSender.prepare(msg,null);
        packetSenderMap.put(msg.getPacketID(),messageSender);
    }

    //****************************NET WORK******************************

    /**
     * 上传转发的文件，因为是异步操作，所以通过upload()函数里的 UploadProgressListener 来对进度条进行显示
     */
  public void uploadShiftFile(String filePath) {

      try {
          // Progress posts 10007 and a thrown exception posts 10006. A successful result arrives
          // later through networkCallBack.
          upload(1, null, new File(filePath), "phone",new UploadProgressListener() {
              @Override
              public void onProgress(long currentBytesCount, long totalBytesCount) {
                  // Computed as a percentage of bytes sent. For example, 512 of 2048 bytes gives
                  // 25.
                  int progress = (int) ((((float)currentBytesCount/(float)totalBytesCount))*100f);
                  uiHandler.sendEmptyMessage(10007);

              }
          });
      } catch (Exception e) {
          uiHandler.sendEmptyMessage(10006);
          e.printStackTrace();
      }
    }

    //上传回调，结果码为0时解析上传结果并生成要转发的文件消息
    @Override
    protected void networkCallBack(ResponseMessage  message) {

        // Only resultCode 1 is handled. Within it, response code 0 is success: the upload result
        // becomes a json file message named after pendingFilePath, and shiftType is switched to
        // json so SendTask takes the json branches. Any parse error or other code posts 10006.
        switch (message.resultCode) {
            case 1:

                if (message.response.code == 0) {
                    try {
                        UploadModel upModel = UploadManager.parseResponse(message.response);

                        String filename = StringUtils.getFileName(pendingFilePath);
                        upModel.setFileName(filename);
                        shiftContent = MsgDataJsonManager.getInstance().buildFileJson(upModel);
                        shiftType = DBNMsgTypeEnum.json.toString();
                        uiHandler.sendEmptyMessage(10005);
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiHandler.sendEmptyMessage(10006);
                    }
                } else {
                    uiHandler.sendEmptyMessage(10006);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 完成转发，在退出当前界面前，移除浮动 overlayView
     */
    private void finishAfterShift(){

        // The overlay is removed only while it exists and the activity is not already finishing.
        // Otherwise removal is left to the guarded call in onDestroy.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if(overlayView!=null) {
            if(this!=null && !isFinishing()) {
                if (Build.VERSION.SDK_INT >= 17 && !isDestroyed()) {
                    windowManager.removeView(overlayView);
                } else {
                    windowManager.removeView(overlayView);
                }
            }
        }
        // The event is posted before finish() so that subscribers receive it while this screen is
        // closing.
        EventBus.getDefault().post(new ChatMessageEvent("", "", new Date(), 1));//要驱动会话列表刷新！

        finish();
    }


    // ***********************************搜索过滤功能的实现**************************************************************/
    /**
     * 通过关键字进行筛选
     */
    private void filterByKeyword(final String keyword) {

        // Friends are searched by pinyin and rooms by keyword. Selected rows are then marked in
        // the AppConstants search maps, keyed by position in the result list and matched on show
        // name or room topic. If nothing is selected or nothing is found, the search maps keep
        // their earlier entries.
        if (tabMode == 0) {
            searchedContacts = contactManager.searchJoinedByPinyin(keyword, "");
            int searFriendNum = searchedContacts.size();
            int friSelectNum = selectedFriendIndexes.size();

            if (searFriendNum > 0 && friSelectNum > 0) {
                // Every search row is first written true or false for the first selected contact;
                // later selected contacts only add true marks, so matches to any selected contact
                // survive.
                for (int i = 0; i < friSelectNum; i++) {
                    int index = Integer.parseInt(selectedFriendIndexes.get(i));
                    for (int j = 0; j < searFriendNum; j++) {
                        // For example, selected ["4"] with contacts[4] named "Li" and results
                        // ["Li","Liu"] gives searchFriendStates {0:true, 1:false}.
                        if (contacts.get(index).getContacts_showName().equals(searchedContacts.get(j).getContacts_showName())) {
                            AppConstants.searchFriendStates.put(j, true);
                        } else if (i == 0) {
                            AppConstants.searchFriendStates.put(j, false);
                        }
                    }
                }

            }
        } else {
            searchedRooms = chatRoomManager.search(keyword);
            int searGroupNum = searchedRooms.size();
            int grouSelectNum = selectedGroupIndexes.size();

            if (searGroupNum > 0 && grouSelectNum > 0) {
                for (int i = 0; i < grouSelectNum; i++) {
                    int index = Integer.parseInt(selectedGroupIndexes.get(i));
                    for (int j = 0; j < searGroupNum; j++) {
                        if (chatRooms.get(index).getroom_topic().equals(searchedRooms.get(j).getroom_topic())) {
                            AppConstants.searchGroupStates.put(j, true);
                        } else if (i == 0) {
                            AppConstants.searchGroupStates.put(j, false);
                        }
                    }
                }

            }
        }

        // The search flag true tells the adapter that the lists are search results, so row
        // positions refer to searchedContacts or searchedRooms.
        contactAdapter.setData(searchedContacts, searchedRooms, tabMode, true);
    }

    private void updateSelection(CheckBox cb) {

        if (tabMode == 0) {
            // The checkbox tag is read as the row position in whichever list is currently shown.
            int friendIndex = (Integer) cb.getTag();
            String searchShowName;

            // 搜索状态下，按显示名找回完整列表中的位置
            if (!TextUtils.isEmpty(searchInput.getText().toString()) && searchedContacts.size() > 0) {
                searchShowName = searchedContacts.get(friendIndex).getContacts_showName();

                for (int i = 0; i < contacts.size(); i++) {
                    if (searchShowName.equals(contacts.get(i).getContacts_showName())) {

                        AppConstants.selectedFriendStates.put(i, cb.isChecked());
                        if (cb.isChecked()) {
                            selectedFriendIndexes.add("" + i);
                        } else {
                            selectedFriendIndexes.remove("" + i);
                        }

                    }
                }

            } else {

                // Without a search, the tag already is the full-list position and is stored
                // directly.
                AppConstants.selectedFriendStates.put(friendIndex, cb.isChecked());
                if (cb.isChecked()) {
                    selectedFriendIndexes.add("" + friendIndex);
                } else {
                    selectedFriendIndexes.remove("" + friendIndex);
                }

            }

        } else {
            int groupIndex = (Integer) cb.getTag();
            String searchTopic;

            // Same mapping for rooms, matched on topic. Rooms that share a topic are toggled
            // together.
            if (!TextUtils.isEmpty(searchInput.getText().toString()) && searchedRooms.size() > 0) {
                searchTopic = searchedRooms.get(groupIndex).getroom_topic();

                for (int i = 0; i < chatRooms.size(); i++) {
                    if (searchTopic.equals(chatRooms.get(i).getroom_topic())) {

                        AppConstants.selectedGroupStates.put(i, cb.isChecked());
                        if (cb.isChecked()) {
                            selectedGroupIndexes.add("" + i);
                        } else {
                            selectedGroupIndexes.remove("" + i);
                        }

                    }
                }
            } else {

                AppConstants.selectedGroupStates.put(groupIndex, cb.isChecked());
                if (cb.isChecked()) {
                    selectedGroupIndexes.add("" + groupIndex);
                } else {
                    selectedGroupIndexes.remove("" + groupIndex);
                }

            }

        }
    }

    /*=============================Private class===============================*/
    /*
    * 字母显示逻辑（覆盖监听）
     */
    private class LetterTouchListener implements ShowView.LetterChangeListener {

        @Override
        public void onTouchingLetterChanged(final String s) {

            // An empty letter is ignored. A letter with no entry in the current tab's map leaves
            // the list where it is but is still shown in the overlay.
            if (!TextUtils.isEmpty(s)) {

                if (tabMode == 0) {
                    if (contactLetterPositions.get(s) != null) {
                        int position = contactLetterPositions.get(s);
                        shiftListView.setSelection(position);
                    }

                } else {
                    if (roomLetterPositions.get(s) != null) {
                        int position = roomLetterPositions.get(s);
                        shiftListView.setSelection(position);
                    }
                }

                // The overlay shows the touched letter. It is not hidden anywhere in this
                // listener.
                overlayView.setText(s);
                overlayView.setVisibility(View.VISIBLE);
            }
        }
    }
}
