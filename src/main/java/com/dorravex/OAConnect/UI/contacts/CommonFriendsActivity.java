/*
 * Shows, in a five-column grid, the friends shared with one contact, identified by the archiveId
 * or jid Intent extra. initData reads the extras and calls requestData, which puts the empty view
 * into its loading state and posts request code 9. The empty view's click callback repeats the
 * same request. networkCallBack turns each returned info into a map of archiveId, icon and a
 * nickname from the locally stored contact, then hands the accumulated list to the adapter.
 */
package com.dorravex.OAConnect.UI.contacts;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;

import com.dorravex.OAConnect.Adapter.contacts.CommonFriendsAdapter;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：共同好友
 */
public class CommonFriendsActivity extends BaseNetWorkActivity {
    private GridView mGridView;
    private CommonFriendsAdapter mAdapter;
    /**
     * Entries are appended on each successful response, and this same list instance is what the
     * adapter receives.
     */
    private List<Map<String, String>> mCommonFriendList = new ArrayList<Map<String, String>>();
    private String archiveId, jid;
    private CommonEmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_common_friends);
        initTitleBar(getResources().getString(R.string.commonfriends_list), null);
        initViews();
        setListener();
        initData();
    }

    private void initViews() {
        mGridView = (GridView) findViewById(R.id.gv_commen_friends);
        // Computed before the adapter is built, because the adapter's constructor takes the column
        // width.
        int columnWidth = getCellWith(mGridView,20,5);
        mAdapter = new CommonFriendsAdapter(this,columnWidth);
        mGridView.setAdapter(mAdapter);
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        // GridView shows this view while the adapter is empty, so it also carries the loading
        // state and the retry tap.
        mGridView.setEmptyView(emptyView);
    }

    public int getCellWith(GridView gridView, int colWidth, int columnsNum) {
        // Five columns leave six gaps: four between cells and one at each edge, each colWidth dp
        // wide. Example: if getScreenWidth returns 1080 and dpToPx(20) returns 60, the width is
        // (1080 - 360) / 5 = 144 px, with integer division dropping any remainder.
        int columnWidth = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx
                (colWidth) * 6) / columnsNum;
        gridView.setNumColumns(columnsNum);
        gridView.setColumnWidth(columnWidth);
        gridView.setHorizontalSpacing(DensityUtil.dpToPx(colWidth));
        gridView.setVerticalSpacing(DensityUtil.dpToPx(colWidth));
        // A colour of 0 is fully transparent, so pressed cells get no highlight.
        gridView.setSelector(new ColorDrawable(0));
        return columnWidth;
    }

    private void setListener() {
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                requestData();
            }
        });
    }

    private void requestData() {
        updateViewContent();
        JsonObject requestObject = new JsonObject();
        // archiveId wins when both extras are present. When neither is present, the request
        // carries no identifier.
        if (!TextUtils.isEmpty(archiveId)) {
            requestObject.addProperty("archiveId", archiveId);
        } else if (!TextUtils.isEmpty(jid)) {
            requestObject.addProperty("jid", jid);
        }
        httpPost(9, "", JsonCodec.buildRequest("002025", 1, requestObject, null));
        Logger.info("" + JsonCodec.buildRequest("002025", 1, requestObject, null));
    }

    private void updateViewContent() {
        emptyView.showLoading();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            jid = intent.getStringExtra("jid");
            archiveId = intent.getStringExtra("archiveId");
        }
        requestData();
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        if (message.resultCode == 9) {
            if (message.response.code == 0) {
                JsonArray array = message.response.domains.getAsJsonArray("infos");
                ContactsManager manager = ContactsManager.getInstance();
                // An empty array leaves the adapter untouched, so the empty view stays on screen.
                if (array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject friend = array.get(i).getAsJsonObject();
                        Map<String, String> map = new HashMap<>();
                        String archiveID = friend.get("archiveId").getAsString();
                        map.put("archiveId", archiveID);
                        String iconStr = friend.get("icon").getAsString();
                        map.put("icon", iconStr);
                        String nickName = "";
                        // The nickname comes from the local contact store, not from the response.
                        // Contacts not found locally keep an empty nickname.
                        Contacts_Model model = manager.findByArchiveId(archiveID);
                        if (model != null) {
                            nickName = model.getContacts_showName();
                        }
                        map.put("nickName", nickName);
                        mCommonFriendList.add(map);
                    }
                    mAdapter.setItems(mCommonFriendList);
                }
            } else {
                ToastUtil.show(message.response.msg);
            }
        }
    }

}
