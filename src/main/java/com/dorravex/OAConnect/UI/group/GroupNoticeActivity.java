/*
 * Shows the stored group notices as a list, where each row can be confirmed from its button,
 * opened in GroupNoticeDetailActivity by a tap, or deleted by a long press. loadNotices reads
 * every notice from GroupNoticeDao, appends the room topic from ChatRoomDAL to each content, and
 * binds the adapter. It runs at creation and again on each group-notify ChatMsgChangeEvent. A row
 * confirmation posts a request whose reply comes back to networkCallBack under result code 1 and
 * marks the notice confirmed both in memory and in the DAO. The detail screen reports its own
 * confirmation back through onActivityResult, and onResume marks all notices read.
 */
package com.dorravex.OAConnect.UI.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dorravex.OAConnect.Adapter.chat2.GroupNoticeAdapter;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.group.GroupNoticeDao;
import com.dorravex.OAConnect.Model.chat.group.GroupNoticeModel;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.dialog.bottom.BottomListDialog;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :我收到的群通知
 */

public class GroupNoticeActivity extends BaseNetWorkActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, GroupNoticeAdapter.NoticeListener,BottomListDialog.BottomListDialogListener {
    private ListView noticeListView;
    private GroupNoticeAdapter adapter;
    /**
     * Holds the same model objects the adapter shows, with room names already appended to their
     * content, and row positions from list clicks index straight into it.
     */
    public List<GroupNoticeModel> noticeList; //群通知
    private CommonEmptyView emptyView;
    private BottomListDialog bottomDialog; //底部dialog
    private ArrayList<String> dialogItems; // dialog item data
    /**
     * Row index of the last long-pressed notice, which the bottom dialog's delete choice reads; it
     * stays -1 until the first long press.
     */
    private int selectedPosition = -1;
    /**
     * The button and notice of the last row confirmation are kept here so the asynchronous reply
     * can update them; a second confirm before the reply arrives replaces both.
     */
    private Button confirmButton;
    private GroupNoticeModel selectedNotice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_notice_activity);
        initTitleBar(getString(R.string.group_notice), null);
        initViews();
        loadNotices();
        noticeListView.setOnItemClickListener(this);
        noticeListView.setOnItemLongClickListener(this);
        // Paired with the unregister in onDestroy; without it onEventMainThread never receives
        // new-notice events.
        EventBus.getDefault().register(this);

    }

    private void initViews() {
        noticeListView = findViewById(R.id.lv_group_notice);
        emptyView = findViewById(R.id.ll_empty_view);
    }

    //加载通知数据
    private void loadNotices() {
        noticeList = GroupNoticeDao.getInstance().listAll();
        // A null result from the DAO is treated as an empty list, so the empty view is shown
        // instead.
        if (noticeList == null) noticeList = new ArrayList<>();

        if (noticeList.size() == 0) {
            noticeListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showEmpty(getString(R.string.no_group_notice));
        } else {
            noticeListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            for (int i = 0; i < noticeList.size(); i++) {
                String roomId = noticeList.get(i).getNotice_roomId();
                String roomName = ChatRoomDAL.getInstance().getTopicByRoomId(roomId);
                // Appends the room topic and the character 群 to each content in memory only, so
                // content 邀请你加入 for a room titled 研发 becomes 邀请你加入研发群; nothing is written back to
                // the DAO here.
                noticeList.get(i).setNotice_content(noticeList.get(i).getNotice_content() + roomName + "群");
            }
            adapter = new GroupNoticeAdapter(noticeList);
            adapter.setListData(noticeList);
            noticeListView.setAdapter(adapter);
            // 设置adapter点击回调
            adapter.setNoticeListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, GroupNoticeDetailActivity.class);
        Bundle bundle = new Bundle();
        // Passes the whole model under the key GroupNoticeDetailActivity reads in loadIntentData
        // and returns in its result; request code 10304 is the same number that screen uses as its
        // result code.
        bundle.putSerializable("chatroom_noticeID", noticeList.get(position));
        intent.putExtras(bundle);
        startActivityForResult(intent, 10304);
    }

    //同意回调
    @Override
    public void onConfirmClick(GroupNoticeModel notice,Button confirm_btn) {
        confirmButton = confirm_btn;
        selectedNotice = notice;
        JsonObject jsonNoticeId = new JsonObject();
        jsonNoticeId.addProperty("noticeId", notice.getNoticeId());
        // Result code 1 routes the reply to case 1 of networkCallBack; the action code matches the
        // one the detail screen sends for its own confirm.
        httpPost(1, getString(R.string.loading_public) + "uncancel", JsonCodec.buildRequest("040006", 1, jsonNoticeId, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    selectedNotice.setNotice_confirm("1");
                    adapter.updateConfirmButton(confirmButton,selectedNotice);
                    // The DAO copy is fetched afresh and matched by noticeId, so only the confirm
                    // flag is saved, not the list item's content with the room name appended.
                    List<GroupNoticeModel> storedList = GroupNoticeDao.getInstance().listAll();
                    if (storedList != null) {
                        for (GroupNoticeModel stored : storedList) {
                            if (stored.getNoticeId().equals(selectedNotice.getNoticeId())) {
                                stored.setNotice_confirm("1");
                                GroupNoticeDao.getInstance().update(stored);
                                break;
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(message.response.msg);
                    // A reply code of -2 additionally drops the notice from storage and reloads
                    // the list from the DAO.
                    if(message.response.code == -2){
                        removeNotice(selectedNotice);
                    }
                }
                break;
        }
    }

    private void removeNotice(GroupNoticeModel notice){
        // Removal is keyed by the notice's room id rather than its notice id, and the list
        // reloaded afterwards goes to the adapter without the room names loadNotices appends.
        GroupNoticeDao.getInstance().deleteByRoom(notice.getNotice_roomId());
        noticeList = GroupNoticeDao.getInstance().listAll();
        adapter.setListData(noticeList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(initTag() + "--onActivityResult--resultCode:" + resultCode);
        // Only the result code is checked: 10304 comes from the detail screen's onBackPressed
        // after it confirmed the notice. The matching item is found by noticeId and flagged in
        // memory only, because the detail screen already saved the flag to the DAO.
        if (resultCode == 10304) {
            GroupNoticeModel noticeModel = (GroupNoticeModel) data.getSerializableExtra("chatroom_noticeID");
            for (int i = 0; i < noticeList.size(); i++) {
                if (noticeList.get(i).getNoticeId().equals(noticeModel.getNoticeId())) {
                    noticeList.get(i).setNotice_confirm("1");
                    adapter.setListData(noticeList);
                    return;
                }
            }
        }
    }

    //新通知接收推送
    public void onEventMainThread(ChatMsgChangeEvent event) {
        if (event != null) {
            LogUtil.i(initTag() + "---onEventMainThread---ChatMsgChangeEvent--event.type:" + event.type);
            // Any other event type is ignored; a group-notify event rebuilds the whole list from
            // the DAO.
            if (event.type == ChatMsgChangeEvent.type_msg_group_notify) {  //新群通知
                loadNotices();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //进入该界面设置已读
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including coming back from the detail screen,
        // and then posts a group-notify event through EventIMManager.
        GroupNoticeDao.getInstance().markAllRead();
        EventIMManager.sendReceiveEvent(ChatMsgChangeEvent.type_msg_group_notify);
    }

    //底部列表dialog
    @Override
    public void onBottomListItemListener(int position) {
        // Entry 0 of the delete_and_cancel array is the delete action; any other entry, or a click
        // with no long press recorded, only dismisses the dialog. The DAO row is removed by
        // noticeId and the same index is removed from noticeList.
        if(position == 0 && selectedPosition!=-1){
            //删除通知
            GroupNoticeDao.getInstance().deleteById(noticeList.get(selectedPosition).getNoticeId());
            noticeList.remove(selectedPosition);
            if (noticeList.size() == 0) {
                noticeListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.showEmpty(getString(R.string.no_group_notice));
            }else {
                adapter.setListData(noticeList);
            }
        }
        if (bottomDialog != null)
            bottomDialog.dismiss();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Dialog items are rebuilt from the delete_and_cancel array on every long press, and the
        // pressed position is recorded for the delete choice to act on.
        dialogItems = new ArrayList<>();
        if (dialogItems.size() == 0) {
            String[] names = getResources().getStringArray(R.array.delete_and_cancel);
            for (int i = 0; i < names.length; i++) {
                dialogItems.add(names[i]);
            }
        }
        bottomDialog = new BottomListDialog(mContext, R.style.PhotoSelectDialog, dialogItems);
        bottomDialog.setBottomListDialogListener(this);
        bottomDialog.show();
        selectedPosition = position;
        return true;  // 不触发onItemClick事件
    }
}
