package com.dorravex.OAConnect.UI.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.chat2.RoomMemberAdapter;
import com.dorravex.OAConnect.Manager.bll.message.ChatRoomMessageHandler;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 删除群成员：群主勾选要移出的成员，向群组件发送踢人消息；收到踢人消息后返回结果码10206，
 * 20秒内没有回应则提示失败。
 */
public class DeleteGroupmemberActivity extends BaseActivity {
    private static final int MSG_KICK_TIMEOUT = 1;
    private static final long KICK_TIMEOUT = 20 * 1000;
    private ListView memberListView;
    private RoomMemberAdapter adapter;
    private List<ChatRoomMemberModel> members = new ArrayList<>();
    private Map<String, Boolean> checkedMap = new HashMap<>();
    private String chatRoomId;
    private MaterialDialog progressDialog;
    /** Kicks still waiting for the group's answer. */
    private int pendingKicks = 0;

    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_KICK_TIMEOUT && pendingKicks > 0) {
                pendingKicks = 0;
                dismissProgress();
                ToastUtil.show(R.string.chatRoom_kick_error_toast);
                loadMembers();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_group_member_activity);
        initTitleBarBtn(getString(R.string.delete_group_member_title), getString(R.string.delete));
        chatRoomId = getIntent().getStringExtra("chatRoomID");
        memberListView = (ListView) findViewById(R.id.lv_delete_member);
        adapter = new RoomMemberAdapter(mContext);
        adapter.setCheckedMap(checkedMap);
        adapter.setMembers(members);
        adapter.setCheckListener(new RoomMemberAdapter.CheckBoxClickListener() {
            @Override
            public void onCheckChanged(int position, String memberName, boolean isChecked) {
                checkedMap.put(members.get(position).getmember_JID(), isChecked);
                adapter.notifyDataSetChanged();
                updateDeleteButton();
            }
        });
        memberListView.setAdapter(adapter);
        bar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        loadMembers();
        EventBus.getDefault().register(this);
    }

    /** Every member of the room except the signed-in user, sorted by spelling for the headers. */
    private void loadMembers() {
        String myJid = LoginConfigManager.loadLoginConfig().getJID();
        members.clear();
        for (ChatRoomMemberModel member : GroupMemberManager.getInstance().getMembersSortedByFullSpell(chatRoomId)) {
            if (!member.getmember_JID().equals(myJid)) {
                members.add(member);
            }
        }
        checkedMap.clear();
        adapter.setMembers(members);
        updateDeleteButton();
    }

    private List<ChatRoomMemberModel> getCheckedMembers() {
        List<ChatRoomMemberModel> checked = new ArrayList<>();
        for (ChatRoomMemberModel member : members) {
            Boolean isChecked = checkedMap.get(member.getmember_JID());
            if (isChecked != null && isChecked) {
                checked.add(member);
            }
        }
        return checked;
    }

    private void updateDeleteButton() {
        int count = getCheckedMembers().size();
        bar_btn.setEnabled(count > 0);
        bar_btn.setText(count > 0 ? getString(R.string.delete) + "(" + count + ")" : getString(R.string.delete));
    }

    private void confirmDelete() {
        final List<ChatRoomMemberModel> checked = getCheckedMembers();
        if (checked.isEmpty()) {
            return;
        }
        if (!NetworkUtil.getInstance().isNetworkAvailable()) {
            ToastUtil.show(R.string.chat_net_fail);
            return;
        }
        DialogHelper.showConfirmDialog(mContext, R.string.delete_group_member_confirm, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                kickMembers(checked);
            }
        });
    }

    private void kickMembers(List<ChatRoomMemberModel> checked) {
        progressDialog = DialogHelper.showProgressDialog(mContext, getString(R.string.progress_shanchu));
        progressDialog.setCancelable(false);
        pendingKicks = checked.size();
        for (ChatRoomMemberModel member : checked) {
            ChatRoomMessageHandler.createInstance().sendKickNotice(chatRoomId, member.getmember_JID(), member.getmember_name());
        }
        timeoutHandler.sendEmptyMessageDelayed(MSG_KICK_TIMEOUT, KICK_TIMEOUT);
    }

    /**
     * The group answers each kick with a kick message for the room; when every kick has been
     * answered the caller is told to reload its members.
     */
    public void onEventMainThread(ChatMsgChangeEvent event) {
        if (event == null || event.type != ChatMsgChangeEvent.type_msg_chatRoom_receive
                || event.eventList == null || pendingKicks <= 0) {
            return;
        }
        for (ChatRoomMessage message : event.eventList) {
            if (message.getGroup_msgType() == NxinChatMessageTypeEnum.kick.getValue()) {
                pendingKicks--;
            }
        }
        if (pendingKicks <= 0) {
            timeoutHandler.removeMessages(MSG_KICK_TIMEOUT);
            dismissProgress();
            setResult(10206);
            finish();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        timeoutHandler.removeMessages(MSG_KICK_TIMEOUT);
        dismissProgress();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
