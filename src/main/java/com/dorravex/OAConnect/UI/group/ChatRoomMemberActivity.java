/*
 * Lists the members of the chat room named by the "chatRoomID" intent extra. Members are read from
 * the local member store, and a list passed in the intent is used when the store returns none.
 * Tapping a member opens the user's own profile when the JID matches the logged-in JID, and a
 * contact profile otherwise. A network reply for request 1 replaces the stored room members and
 * redraws the list. For kicks, kickMember starts a 20-second background timer and then sends the
 * notice; if no kick message arrives through EventBus before the timer ends, the handler shows an
 * error toast, while an arriving kick message reloads the list and cancels the timer.
 */
package com.dorravex.OAConnect.UI.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.chat2.ChatRoomMemberAdapter;
import com.dorravex.OAConnect.Manager.contact.ChatRoomMemberParser;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.bll.message.ChatRoomMessageHandler;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 聊天室成员列表
 */
public class ChatRoomMemberActivity extends BaseNetWorkActivity {
    ListView memberListView;
    ChatRoomMemberAdapter memberAdapter;
    /**
     * This is the list that is shown and indexed by click position. loadMembers and the network
     * reply replace the reference rather than editing it.
     */
    List<ChatRoomMemberModel> members;
    private LoginConfig loginConfig;
    MaterialDialog progressDialog;
    /**
     * The fallback list from the intent, used only when the store returns no members.
     */
    private List<ChatRoomMemberModel> groupMembers;
    private ChatRoomModel chatRoom;
    String chatRoomId = "";//聊天室id
    /**
     * Only one pending timer is kept; startKickTimer overwrites it and cancelKickTimer nulls it.
     */
    ThreadPoolTask timerTask = null; //踢人任务
    /**
     * The timer task sets this when its wait begins. cancelKickTimer clears it so that the task
     * skips the error message after sleeping.
     */
    boolean kickPending = false;//踢人标识
    boolean isActive = true;
    /**
     * An empty array that serves only as a monitor in startKickTimer.
     */
    final byte lock[] = new byte[0];
    /**
     * Scales the enum value into a handler message code; handleMessage compares against the same
     * product.
     */
    int kickMultiplier = 20;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_member_list_activity);
        // The order matters: loadMembers needs chatRoomId and groupMembers from loadIntentData,
        // and setupAdapter needs members set so it can put the count in the title.
        initViews();
        loadIntentData();
        loadMembers();
        setupAdapter();
        setItemClickListener();
        EventBus.getDefault().register(this);
    }


    private void loadIntentData() {
        Intent intent = getIntent();
        chatRoomId = intent.getStringExtra("chatRoomID");
        groupMembers = (List<ChatRoomMemberModel>) intent.getSerializableExtra("group_member_list_key");
        chatRoom = ChatRoomDAL.getInstance().getByRoomId(chatRoomId);
    }

    private void initViews() {
        memberListView = (ListView) findViewById(R.id.chatroom_member_listView);
        initTitleBar(getString(R.string.chatRoom_member_all_title), null);
    }

    private void setupAdapter() {
        loginConfig = LoginConfigManager.loadLoginConfig();
        memberAdapter = new ChatRoomMemberAdapter(mContext, members);
        memberListView.setAdapter(memberAdapter);
        bar_title.setText(String.format(getString(R.string.chatRoom_member_all_title), members.size()));
    }

    private void refreshAdapter() {
        memberAdapter.setData(members);
        memberAdapter.notifyDataSetChanged();
        bar_title.setText(String.format(getString(R.string.chatRoom_member_all_title), members.size()));
    }

    private void loadMembers() {
        // Reads the room's members from the store with state argument -1. If that is empty and the
        // intent supplied a non-empty list, the intent list is shown instead.
        members = GroupMemberManager.getInstance().getMembersByState(chatRoomId, -1);
        if (members.size() == 0 && groupMembers != null && groupMembers.size() != 0) {
            members = groupMembers;
        }
    }

    private void setItemClickListener() {
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added, so the click position indexes members directly.
                ChatRoomMemberModel model = members.get(position);
                if (model.getmember_JID().equals(loginConfig.getJID())) {
                    Intent intent = new Intent(mContext, Me_UserInfo_V2.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, Contacts_UserInfo_V2.class);
                    intent.putExtra("jid", model.getmember_JID());
                    startActivity(intent);
                }
            }
        });
    }

    @Deprecated
    private void kickMember(String toJID, String uesr_name) {
        try {
            // Returns when the room id is empty or the target JID is null or empty. The timer
            // starts before the notice is sent, so a kick message that arrives quickly finds a
            // timer to cancel. Any exception is printed and swallowed.
            if (!StringUtils.isNotEmpty(chatRoomId) || (toJID == null || toJID.equals(""))) {
                return;
            }
            startKickTimer(NxinChatMessageTypeEnum.kick);
            ChatRoomMessageHandler.createInstance().sendKickNotice(chatRoomId, toJID, uesr_name);
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    private void requestMembers() {
        // 检查网络设置
        if (!NetworkUtil.getInstance().isNetworkAvailable()) {
            return;
        }

        if (StringUtils.isEmpty(chatRoomId)) {
            return;
        }

        showProgress(R.string.progress_load);
        // 请求群成员
        JsonObject attrsObject = new JsonObject();
        attrsObject.addProperty("roomId", chatRoomId);
        httpPost(1, "", JsonCodec.buildRequest("002005", 2, attrsObject, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    // The parsed members are saved over the room's stored members, and loadMembers
                    // then re-reads the store so the list matches what was saved.
                    JsonArray peopleList = message.response.domains.getAsJsonArray("peopleList");
                    message.response.domains.getAsJsonObject("room");
                    members = ChatRoomMemberParser.getInstance().parseList(peopleList, chatRoomId);
                    GroupMemberManager.getInstance().replaceRoomMembers(members, chatRoomId);
                    loadMembers();
                    refreshAdapter();
                    dismissProgress();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Cancelling clears kickPending, so a task that is still sleeping will not post the kick
        // error after the screen is gone.
        dismissProgress();
        cancelKickTimer();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sleeps 20 seconds on the task pool and, if kickPending is still true, posts a message whose
     * what is kickMultiplier times the enum's value.
     */
    private void startKickTimer(final NxinChatMessageTypeEnum GroupEnum) {
        synchronized (lock) {
            timerTask = new ThreadPoolTask();
            timerTask.setTaskName("ChatRoomMemberActivity_RunDownTimer");
            timerTask.setOnRunListener(new ThreadPoolTask.OnRunListener() {
                @Override
                public void onRun() {
                    int iGroupEnumValue =GroupEnum.getValue();
                        try {
                            kickPending = true;
                            Thread.sleep(1000 * 20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    if (kickPending) {
                            handler.sendEmptyMessage(kickMultiplier * iGroupEnumValue);
                    }
                }
            });
            ThreadPoolHelper.getTaskManager().execute(timerTask);
        }
    }

    /**
     * Removes the task from the pool manager and clears the flag; the null check makes repeated
     * calls harmless.
     */
    private synchronized void cancelKickTimer() {
        if (timerTask != null) {
            kickPending = false;
            ThreadPoolHelper.getTaskManager().remove(timerTask);
            timerTask = null;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on the UI thread, where dialogs and toasts may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            // Any message dismisses the progress dialog, but only the kick code produces the
            // toast.
            if (msg.what == kickMultiplier * NxinChatMessageTypeEnum.kick.getValue()) {
                LogUtil.error(getString(R.string.chatRoom_kick_error_toast));
                ToastUtil.show(R.string.chatRoom_kick_error_toast);
            }
        }
    };

    private void showProgress(int resource) {
        progressDialog= DialogHelper.createProgressDialog(mContext,resource);
    }

    private void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * EventBus calls this on the main thread. The list is refreshed only for received chat-room
     * messages that include a kick.
     */
    public void onEventMainThread(ChatMsgChangeEvent event) {
        if (event == null) {
            return;
        }
        LogUtil.debug(initTag() + "---onEventMainThread---ChatMsgChangeEvent--event.type:" + event.type);
        switch (event.type) {
            case ChatMsgChangeEvent.type_msg_chatRoom_receive://处理群组消息
                if (event.eventList == null || event.eventList.size() == 0) {
                    return;
                }
                boolean isRefresh = false;
                // One kick message is enough, so the loop stops at the first one found.
                for (ChatRoomMessage chatRoomMessage : event.eventList) {
                    if (chatRoomMessage.getGroup_msgType() == NxinChatMessageTypeEnum.kick.getValue()) {
                        isRefresh = true;
                        break;
                    }
                }
                if (isRefresh) {
                    loadMembers();
                    refreshAdapter();
                    dismissProgress();
                    // A kick has been seen, so the pending timeout must not report an error.
                    cancelKickTimer();
                }
                break;
        }
    }
}
