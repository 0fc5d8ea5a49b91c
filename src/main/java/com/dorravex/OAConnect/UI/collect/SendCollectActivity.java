/*
 * Lists the user's saved collections from the local database ten at a time and returns a chosen
 * one to the caller as the activity result. onCreate loads the first local page, then asks the
 * server for changes since the last stored sync time. networkCallBack writes deletions and new
 * rows into the database and reloads page one from it. Scrolling to the bottom reads further pages
 * from the database, not the server. Two classes share the name CollectionManager: the imported
 * one parses JSON, and the fully qualified dao one stores and queries rows.
 */
package com.dorravex.OAConnect.UI.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.CollectionAdapter;
import com.dorravex.OAConnect.Manager.contact.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.VersionDao;
import com.dorravex.OAConnect.Model.Version_Model;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.pullrefreshview.LoadMoreFooter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SendCollectActivity extends BaseNetWorkActivity {
    private ListView listView;
    private CommonEmptyView emptyView;
    private View footerView;
    private LoadMoreFooter footerHolder;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;
    /**
     * Replaced by loadLocalData with the list the query returns, so code must read this field and
     * not keep an older reference.
     */
    private List<CollectionModel> collections;
    private CollectionAdapter adapter;
    private int pageSize = 10;
    /**
     * 1-based page number for the database query. loadLocalData resets it to 1 and loadNextPage
     * advances it.
     */
    private int pageIndex = 1;
    /**
     * Starts true so scrolling cannot request a page before the first local load. While true, the
     * scroll listener ignores the bottom of the list.
     */
    private boolean isLoading = true;
    private boolean noMoreData = false;
    /**
     * Mirrors the "d5" preference. False selects the full first sync (request code 3), true
     * selects the incremental one (code 1).
     */
    private boolean isSynced = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collet_layout);
        isSynced = LoginPrefs.getBoolean("d5", false);
        initViews();
        setListeners();
        collections = new ArrayList<>();
        // The adapter gets the initial empty list. loadLocalData later hands it the query result
        // with setData.
        adapter = new CollectionAdapter(mContext, collections);
        listView.setAdapter(adapter);
        loadLocalData();
        // Runs after loadLocalData, so requestCollects can read the first local row's collectID.
        requestCollects();
    }

    private void initViews() {
        initTitleBar("发送收藏内容", null);
        listView = (ListView) findViewById(R.id.listview);
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        listView.setEmptyView(emptyView);

        footerView = LayoutInflater.from(mContext).inflate(
                R.layout.pull_to_refresh_footer, null, false);

        footerHolder = new LoadMoreFooter(footerView.findViewById(R.id.result_footer));
        loadMoreProgress = (ProgressBar) footerView
                .findViewById(R.id.pb_load_more);
        loadMoreText = (TextView) footerView
                .findViewById(R.id.tv_load_more);
        loadMoreText.setText(getResources().getString(R.string.choose_foot_tips));

        // Added before any data is set. loadLocalData removes it when the first page is not full.
        listView.addFooterView(footerView);

        footerHolder.hide();
    }


    private void setListeners() {
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                requestCollects();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions at or past the data size belong to the footer row and are ignored.
                if(position < collections.size()){

                    final CollectionModel collectionModel = collections.get(position);


                    final CollectionModel collect = CollectionManager.getInstance().parseCollection(collectionModel.collectType,collectionModel.data);


                    if(collectionModel != null && collect != null){

                        // Items with collect type 1 or voice items (msgType 2) cannot be
                        // forwarded, so only a notice is shown.
                        if(collectionModel.collectType == 1 || collect.msgType == 2){

                            DialogHelper.showTipDialog(mContext, R.string.dialog_cannot_forwarding, R.string.confirm);

                        }else {

                            DialogHelper.showConfirmDialog(mContext, "确认发送", R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent in = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("chat_collect",collectionModel);
                                    in.putExtras(bundle);
                                    // Returns the chosen item under "chat_collect" with result
                                    // code 213 and closes the screen.
                                    setResult(213,in);
                                    finish();
                                }
                            });

                        }

                    }

                }


            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Largest visible count seen, starting at 4. A load needs more items than that, which
            // keeps a short list that fits on screen from paging.
            int maxVisible = 4;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                if (visibleItemCount > maxVisible) {
                    maxVisible = visibleItemCount;
                }
                // Fires when the last visible position is the last item. For example, with 6
                // visible and 11 items in total, first visible 5 gives 5 + 6 = 11 and a load
                // starts.
                if (!isLoading && visibleItemCount > 0 && totalItemCount > maxVisible && totalItemCount == firstVisibleItem + visibleItemCount) {
                    if (!noMoreData) {
                        footerHolder.show();
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        loadMoreText.setText(mContext.getString(R.string.pull_to_loading_more));
                        loadNextPage();
                    } else {
                        footerHolder.hide();
                    }
                }
            }
        });
    }


    private void loadLocalData() {
        collections.clear();

        pageIndex = 1;
        // The query result replaces the field, so the clear above affects only the old list.
        // setData below is needed to point the adapter at the new one.
        collections = com.dorravex.OAConnect.Manager.dao.CollectionManager.getInstance().queryPage(pageIndex,pageSize);
        LogUtil.debug("---JsonUtils.object2Json(list)---" + JsonUtil.toJson(collections));

        if(collections != null){
            LogUtil.debug("list.size-------" + collections.size() );
            // A full page of 10 means more rows may follow. Fewer means this is everything, so the
            // footer is removed from the list.
            if (collections.size() == pageSize) {
                isLoading = true;
                noMoreData = false;
            }else{
                noMoreData = true;
                footerHolder.hide();
                listView.removeFooterView(footerView);
            }
            adapter.setData(collections);
            adapter.notifyDataSetChanged();
            // On the first call isLoading is still true from its initial value, so it is cleared
            // in both cases. For example, 3 rows set noMoreData and remove the footer, then clear
            // isLoading.
            if (isLoading) {
                isLoading = false;
                loadMoreProgress.setVisibility(View.GONE);
                loadMoreText.setText(mContext.getString(R.string.choose_foot_tips));
            }
        }
    }


    private void loadNextPage() {
       LogUtil.debug("nextData-----");
       // Advanced before the query. After an empty page noMoreData stops further calls, so the
       // index is not advanced again.
       pageIndex++;

       List<CollectionModel> data = com.dorravex.OAConnect.Manager.dao.CollectionManager.getInstance().queryPage(pageIndex,pageSize);

       // Rows are appended to the current list in place, which the adapter already holds, so a
       // notify is enough.
       if(data != null && data.size() > 0){
           isLoading = true;
           collections.addAll(data);
           adapter.notifyDataSetChanged();
       }else{
           noMoreData = true;
           footerHolder.hide();
       }

       if (isLoading) {
           isLoading = false;
           loadMoreProgress.setVisibility(View.GONE);
           loadMoreText.setText(mContext.getString(R.string.choose_foot_tips));
       }

    }

    private void requestCollects() {
        emptyView.showLoading();
        if(isSynced){
            // The stored "CollectKey" version holds the server datetime from the last successful
            // sync. A missing or non-positive value sends "0".
            Version_Model versionModel = VersionDao.getInstance().findLatestByName("CollectKey");

            String newDatetime;

            if(versionModel != null && versionModel.getversion_number() > 0){
                newDatetime = versionModel.getversion_number() + "";
            }else {
                newDatetime = "0";
            }

            if(collections.size() > 0){
                //有数据
                JsonObject attars = new JsonObject();
                // Also sends the collectID of the first local row, along with the datetime cursor.
                attars.addProperty("collectID",collections.get(0).collectID);
                attars.addProperty("datetime",newDatetime);
                httpPost(1,"", JsonCodec.buildRequest("026002", 2, attars, null));
                LogUtil.debug(JsonCodec.buildRequest("026002", 2, attars, null) + "");
            }else {
                //无数据
                JsonObject attars = new JsonObject();
                attars.addProperty("datetime",newDatetime);
                httpPost(1,"", JsonCodec.buildRequest("026002", 2, attars, null));
                LogUtil.debug(JsonCodec.buildRequest("026002", 2, attars, null) + "");
            }
        }else {
            //首次同步
            JsonObject attars = new JsonObject();
            attars.addProperty("datetime","0");
            // The first sync always sends datetime "0" and uses request code 3, so networkCallBack
            // also records the sync flag.
            httpPost(3,"", JsonCodec.buildRequest("026002", 2, attars, null));
            LogUtil.debug(JsonCodec.buildRequest("026002", 2, attars, null) + "");

        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                // On code 0 the server's datetime becomes the new "CollectKey" version before rows
                // are applied. attrs must carry a numeric datetime, or parseLong throws.
                if(message.response.code == 0){
                    Version_Model versionModel = new Version_Model();
                    versionModel.setversion_number(Long.parseLong(message.response.attrs.get("datetime").getAsString()));
                    versionModel.setversion_name("CollectKey");
                    VersionDao.getInstance().save(versionModel);
                    // Rows listed under "delete" are parsed by id and removed from the database
                    // before the changed rows are written.
                    List<CollectionModel> deleteList = CollectionManager.getInstance().parseIdList(message.response.domains.getAsJsonArray("delete"));

                    if(deleteList != null && deleteList.size() > 0){
                        com.dorravex.OAConnect.Manager.dao.CollectionManager.getInstance().deleteAll(deleteList);
                    }

                    List<CollectionModel> list = CollectionManager.getInstance().parseList(message.response.domains.getAsJsonArray("collect"));

                    if(list != null && list.size() > 0){
                        // Changed rows are written with replaceAll, then page one is reread so the
                        // list shows the database state from the start.
                        com.dorravex.OAConnect.Manager.dao.CollectionManager.getInstance().replaceAll(list);
                        loadLocalData();
                    }else {
                        // A response with no changed rows passes the empty-state message to the
                        // empty view and does not reload.
                        emptyView.showEmpty(getString(R.string.collect_emputy_tips));
                    }
                }else {
                    emptyView.showRetryPrompt();
                    // A non-zero code shows a retry prompt. Tapping the empty view calls
                    // requestCollects again.
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            case 3:
                if(message.response.code == 0){
                    // Set only after a successful first sync, so later opens send the stored
                    // datetime instead of "0".
                    LoginPrefs.putBoolean("d5",true);

                    Version_Model versionModel = new Version_Model();
                    versionModel.setversion_number(Long.parseLong(message.response.attrs.get("datetime").getAsString()));
                    versionModel.setversion_name("CollectKey");
                    VersionDao.getInstance().save(versionModel);
                    List<CollectionModel> deleteList = CollectionManager.getInstance().parseIdList(message.response.domains.getAsJsonArray("delete"));

                    if(deleteList != null && deleteList.size() > 0){
                        com.dorravex.OAConnect.Manager.dao.CollectionManager.getInstance().deleteAll(deleteList);
                    }

                    List<CollectionModel> list = CollectionManager.getInstance().parseList(message.response.domains.getAsJsonArray("collect"));

                    if(list != null && list.size() > 0){
                        com.dorravex.OAConnect.Manager.dao.CollectionManager.getInstance().replaceAll(list);
                        loadLocalData();
                    }else {
                        emptyView.showEmpty(getString(R.string.collect_emputy_tips));
                    }

                }else {
                    // Unlike the incremental case, a failed first sync shows no toast and leaves
                    // "d5" false, so a retry repeats the full sync.
                    emptyView.showRetryPrompt();
                }

                break;
            default:
                break;
        }
    }

}
