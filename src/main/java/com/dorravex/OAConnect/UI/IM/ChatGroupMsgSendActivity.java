package com.dorravex.OAConnect.UI.IM;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.chat2.ChatGroupAdapter;
import com.dorravex.OAConnect.Manager.bll.message.MessageFactory;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.GroupSendMessageDao;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.chat.groupsend.ChatGroupSendMessageModel;
import com.dorravex.OAConnect.Model.chat.groupsend.ChatGroupSendUserModel;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Task.ChatMessageStateTaskManager;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.UI.group.ChatInviteFriActivity_V2;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.message.PendingMessage;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessagePacket;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群发消息：选择多个好友，给每人各发一条相同的文字消息，并把这次群发记入群发记录(dbn_GroupSendMessage)
 */
public class ChatGroupMsgSendActivity extends BaseActivity implements View.OnClickListener {
    private static final int MAX_RECEIVERS = 500;
    private GridView receiverGrid;
    private TextView receiverCount;
    private EditText contentInput;
    private Button sendButton;
    private ChatGroupAdapter receiverAdapter;
    private List<Map<String, String>> receivers = new ArrayList<>();
    private String myJid;
    private MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_group_msg_send);
        initTitleBar(getString(R.string.chat_group_msg_send_title), null);
        myJid = LoginConfigManager.loadLoginConfig().getJID();

        receiverGrid = (GridView) findViewById(R.id.gv_group_send_receivers);
        receiverCount = (TextView) findViewById(R.id.tv_group_send_count);
        contentInput = (EditText) findViewById(R.id.et_group_send_content);
        sendButton = (Button) findViewById(R.id.bt_group_send);
        sendButton.setOnClickListener(this);

        // "再发一条" from the history hands over the earlier receivers.
        setReceivers(getIntent().getStringExtra("ChatRoom_toJIDList"));

        receiverAdapter = new ChatGroupAdapter(mContext, receivers, myJid, "");
        receiverAdapter.setShowAddUser(true, R.drawable.user_add);
        receiverAdapter.setShowDelete(true);
        receiverAdapter.setDeleteListener(new ChatGroupAdapter.DeleteClickListener() {
            @Override
            public void onDeleteClick(String jid) {
                for (int i = 0; i < receivers.size(); i++) {
                    if (receivers.get(i).get("user_jid").equals(jid)) {
                        receivers.remove(i);
                        break;
                    }
                }
                refreshReceivers();
            }
        });
        receiverGrid.setAdapter(receiverAdapter);
        receiverGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell after the last receiver is the add icon.
                if (position == receivers.size()) {
                    openReceiverPicker();
                }
            }
        });
        refreshReceivers();
    }

    private void openReceiverPicker() {
        Intent intent = new Intent(mContext, ChatInviteFriActivity_V2.class);
        intent.putExtra("ChatCreateGroupActivity", "ChatGroupMsgSendActivity");
        intent.putExtra("ChatRoom_Action", "");
        intent.putExtra("ChatRoom_toJIDList", joinReceiverJids());
        startActivityForResult(intent, 10202);
    }

    private String joinReceiverJids() {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> receiver : receivers) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(receiver.get("user_jid"));
        }
        return sb.toString();
    }

    /**
     * Rebuilds the receiver list from comma-separated jids; unknown or repeated jids are skipped.
     */
    private void setReceivers(String jidList) {
        receivers.clear();
        if (TextUtils.isEmpty(jidList)) {
            return;
        }
        for (String jid : jidList.split(",")) {
            if (TextUtils.isEmpty(jid) || jid.equals(myJid) || containsReceiver(jid)) {
                continue;
            }
            Contacts_Model contact = ContactsManager.getInstance().findByJid(jid);
            if (contact != null) {
                Map<String, String> map = new HashMap<>();
                map.put("user_name", contact.getContacts_showName());
                map.put("user_jid", jid);
                map.put("user_ico", contact.getHeadIcon() == null ? "" : contact.getHeadIcon());
                receivers.add(map);
            }
        }
    }

    private boolean containsReceiver(String jid) {
        for (Map<String, String> receiver : receivers) {
            if (jid.equals(receiver.get("user_jid"))) {
                return true;
            }
        }
        return false;
    }

    private void refreshReceivers() {
        receiverCount.setText(String.format(getString(R.string.chat_group_msg_send_count), receivers.size()));
        receiverAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10202 && data != null) {
            setReceivers(data.getStringExtra("ChatRoom_toJIDList"));
            refreshReceivers();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_group_send) {
            final String content = contentInput.getText().toString();
            if (receivers.size() == 0) {
                ToastUtil.showToast("请选择发送人员");
            } else if (receivers.size() > MAX_RECEIVERS) {
                ToastUtil.showToast("已经达到群发上限人数500人");
            } else if (TextUtils.isEmpty(content.trim())) {
                ToastUtil.showToast("请输入消息内容");
            } else {
                CommonUtils.hideKeyboard(mContext);
                sendButton.setEnabled(false);
                progressDialog = DialogHelper.showProgressDialog(mContext, getString(R.string.progress_fasong));
                progressDialog.setCancelable(false);
                final List<Map<String, String>> sendTo = new ArrayList<>(receivers);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendToAll(sendTo, content);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onSendFinished();
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Each receiver gets its own one-to-one text message with its own packet id; the messages are
     * stored, handed to the state task manager for delivery, and the send is recorded once.
     */
    private void sendToAll(List<Map<String, String>> sendTo, String content) {
        MessageFactory messageFactory = MessageFactory.getInstance();
        ChatMessageManager chatMessageManager = ChatMessageManager.getInstance();
        Map<String, PendingMessage> pendingMessages = new HashMap<>();
        List<ChatGroupSendUserModel> users = new ArrayList<>();
        for (Map<String, String> receiver : sendTo) {
            String jid = receiver.get("user_jid");
            String packetId = messageFactory.newMessageId();
            try {
                NxinChatMessagePacket msg = messageFactory.newNxinMessage(packetId, myJid, jid,
                        NxinChatMessageTypeEnum.text, content, "", "", "", "", "", "0", "0");
                ChatMessage chatMsg = messageFactory.newChatMessage(packetId, myJid, jid, content,
                        NxinChatMessageTypeEnum.text, "", "", "", 0, "0", System.currentTimeMillis(), "");
                chatMessageManager.saveMessageQuiet(chatMsg);
                PendingMessage pending = new PendingMessage();
                pending.prepare(msg, null);
                pendingMessages.put(msg.getPacketID(), pending);
            } catch (Exception e) {
                e.printStackTrace();
                chatMessageManager.updateState(packetId, 1);
            }
            ChatGroupSendUserModel user = new ChatGroupSendUserModel();
            user.setName(receiver.get("user_name"));
            user.setJid(jid);
            users.add(user);
        }
        if (pendingMessages.size() > 0) {
            ChatMessageStateTaskManager.getInstance().addChatMessages(pendingMessages);
            ChatMessageStateTaskManager.getInstance().startRunTimer();
        }
        ChatGroupSendMessageModel record = new ChatGroupSendMessageModel();
        record.setMessagContent(content);
        record.setSendTimer(System.currentTimeMillis());
        record.setUserModelList(users);
        GroupSendMessageDao.getInstance().insert(record);
    }

    private void onSendFinished() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
        EventIMManager.sendListUpdateEvent();
        ToastUtil.showToast(getString(R.string.service_send_success));
        finish();
    }
}
