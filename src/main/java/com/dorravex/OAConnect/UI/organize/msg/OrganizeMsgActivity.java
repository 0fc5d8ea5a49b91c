/*
 * Lists team messages from OrganizeMsgDao, showing an empty view instead of the list when there
 * are none. Each resume marks every message read, and an EventBus ChatMsgChangeEvent of the
 * team-notify type reloads the list. A long press remembers the row and opens a bottom dialog
 * built from R.array.delete_and_cancel; picking its first entry deletes that message from the DAO
 * and from the list shown. On destroy it sends an organize event with null and 0, then unregisters
 * from EventBus.
 */
package com.dorravex.OAConnect.UI.organize.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorravex.OAConnect.Manager.dao.organize.OrganizeMsgDao;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.Model.organize.OrganizeMsgModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.dialog.bottom.BottomListDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrganizeMsgActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, BottomListDialog.BottomListDialogListener {

    private ListView listView;
    private CommonEmptyView emptyView;
    private List<OrganizeMsgModel> msgList;
    private OrganizeMsgAdapter msgAdapter;
    private BottomListDialog optionDialog;
    /**
     * Written by onItemLongClick and read by onBottomListItemListener to know which message the
     * dialog acts on.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organize_msg);
        initViews();
        initData();
        // Registered after the first load, so incoming events refresh a list that is already
        // bound.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        initTitleBar(getString(R.string.team_notice), null);
        listView = (ListView) findViewById(R.id.listview);
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
    }

    private void initData() {
        msgList = new ArrayList<OrganizeMsgModel>();
        msgAdapter = new OrganizeMsgAdapter(msgList, mContext);
        listView.setAdapter(msgAdapter);
        // The adapter was built over an empty list; the DAO result reaches it only through
        // refreshList, which passes non-empty lists alone.
        msgList = OrganizeMsgDao.getInstance().listAll();
        refreshList(msgList);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onDestroy() {
        EventIMManager.sendOrganizeEvent(null, 0);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so messages count as read as soon as the
        // screen is visible.
        OrganizeMsgDao.getInstance().markAllRead();
    }

    /**
     * greenrobot EventBus delivers to methods named onEventMainThread on the main thread, so views
     * can be updated directly here.
     */
    public void onEventMainThread(final ChatMsgChangeEvent event) {
        if (event != null) {
            LogUtil.log(initTag() + "---onEventMainThread---event.type:" + event.type);
            // 31: 团队消息
            if (event.type == ChatMsgChangeEvent.type_msg_organize_notify) {
                msgList = OrganizeMsgDao.getInstance().listAll();
                refreshList(msgList);
            }
        }
    }

    private void refreshList(List<OrganizeMsgModel> listData) {
        // With no messages, the list is hidden and the empty view shows the no_notice_msg text.
        if (listData.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showEmpty(getString(R.string.no_notice_msg));
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            msgAdapter.setListData(listData);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> nameList = new ArrayList<>();
        if (nameList.size() == 0) {
            String[] strings = getResources().getStringArray(R.array.delete_and_cancel);
            for (int i = 0; i < strings.length; i++) {
                nameList.add(strings[i]);
            }
        }
        optionDialog = new BottomListDialog(mContext, R.style.PhotoSelectDialog, nameList);
        optionDialog.setBottomListDialogListener(this);
        optionDialog.show();
        // The position is kept so the dialog callback can find the message after the dialog
        // closes.
        selectedPosition = position;
        return true;
    }

    @Override
    public void onBottomListItemListener(int position) {
        if (optionDialog != null) optionDialog.dismiss();
        switch (position) {
            case 0:
                // Removes the database row first, then the in-memory element; deleting the last
                // message switches to the empty view through refreshList.
                OrganizeMsgDao.getInstance().deleteByMsgId(msgList.get(selectedPosition).msgId);
                msgList.remove(selectedPosition);
                refreshList(msgList);
                break;
            default:
                break;
        }
    }
}
