package com.dorravex.OAConnect.UI.IM;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorravex.OAConnect.Adapter.chat.GroupSendChatItemAdapter;
import com.dorravex.OAConnect.Manager.dao.GroupSendMessageDao;
import com.dorravex.OAConnect.Model.chat.groupsend.ChatGroupSendMessageModel;
import com.dorravex.OAConnect.Model.chat.groupsend.ChatGroupSendUserModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发消息记录：会话列表中的“群发”一项打开这里，按时间顺序列出已群发的消息，
 * 滚到顶部时读入更早的记录；“再发一条”和“新建群发”进入群发界面
 */
public class ChatGroupMsgSendListActivity extends BaseActivity implements View.OnClickListener {
    private static final int PAGE_SIZE = 20;
    /** A time label is shown when two records are more than five minutes apart. */
    private static final long TIME_GAP = 5 * 60 * 1000;
    private ListView recordListView;
    private GroupSendChatItemAdapter adapter;
    private List<ChatGroupSendMessageModel> records = new ArrayList<>();
    private boolean noMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_group_msg_send_list);
        initTitleBar(getString(R.string.chat_group_msg_send_list_title), null);
        recordListView = (ListView) findViewById(R.id.lv_group_send_records);
        findViewById(R.id.bt_new_group_send).setOnClickListener(this);

        adapter = new GroupSendChatItemAdapter(mContext);
        adapter.setOnGroupSendChatItemAdapterListener(new GroupSendChatItemAdapter.GroupSendChatItemAdapterListener() {
            @Override
            public void onClick(ChatGroupSendMessageModel sendMessageModel) {
                openSendScreen(joinJids(sendMessageModel.getUserModelList()));
            }
        });
        adapter.setDataList(records);
        recordListView.setAdapter(adapter);
        recordListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && !noMoreData) {
                    loadEarlier();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, so a send made from here shows up at the bottom.
        records.clear();
        noMoreData = false;
        loadEarlier();
        recordListView.setSelection(records.size() - 1);
    }

    /**
     * Reads the next older page (the DAO returns it oldest first) and puts it above the rows
     * already shown, keeping the row the user was looking at in place.
     */
    private void loadEarlier() {
        List<ChatGroupSendMessageModel> page = GroupSendMessageDao.getInstance().listPage(records.size(), PAGE_SIZE);
        if (page.size() < PAGE_SIZE) {
            noMoreData = true;
        }
        if (page.isEmpty()) {
            return;
        }
        records.addAll(0, page);
        markTimeLabels();
        adapter.setDataList(records);
        recordListView.setSelection(page.size());
    }

    private void markTimeLabels() {
        long previous = 0;
        for (ChatGroupSendMessageModel record : records) {
            record.setShowTimer(record.getSendTimer() - previous > TIME_GAP);
            previous = record.getSendTimer();
        }
    }

    private String joinJids(List<ChatGroupSendUserModel> users) {
        StringBuilder sb = new StringBuilder();
        if (users != null) {
            for (ChatGroupSendUserModel user : users) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(user.getJid());
            }
        }
        return sb.toString();
    }

    private void openSendScreen(String jids) {
        Intent intent = new Intent(mContext, ChatGroupMsgSendActivity.class);
        intent.putExtra("ChatRoom_toJIDList", jids);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_new_group_send) {
            openSendScreen("");
        }
    }
}
