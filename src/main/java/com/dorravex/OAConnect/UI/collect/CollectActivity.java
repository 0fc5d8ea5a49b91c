/*
 * Shows the user's saved favourites from a local store in pages of ten, opens each one in the
 * screen that fits its type, and keeps the store in step with the server. On create, page one is
 * read from the local store and a sync request is sent; networkCallBack applies the server's
 * deletions and rows, then reloads page one. Scrolling to the bottom reads further pages from the
 * local store. A long press asks the server to delete a row and reloads once it answers, and
 * EventBus video-path events rewrite the stored path of the video last opened. The paging, refresh
 * and delete paths all share hasMore, reachedEnd and pageNum.
 */
package com.dorravex.OAConnect.UI.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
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
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.VersionDao;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.Version_Model;
import com.dorravex.OAConnect.Model.collection.CollectionDataModel;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.Model.eventbus.domain.BaseChatMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.circle.CircleDetailsActivity;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
import com.dorravex.OAConnect.UI.map.MapNavigationLocationActivity;
import com.dorravex.OAConnect.UI.video.VideoPlayActivity;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.pullrefreshview.LoadMoreFooter;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The switch in networkCallBack uses the same numbers, 1 to 3, that the httpPost calls here pass
 * as their first argument.
 */
public class CollectActivity extends BaseNetWorkActivity {
    private ListView listView;
    private CommonEmptyView emptyView;

    private List<CollectionModel> collectionList;
    private CollectionAdapter adapter;

    private View footerView;
    private LoadMoreFooter footerController;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;

    /**
     * Id of the favourite chosen for deletion, kept from the dialog choice until case 2 of
     * networkCallBack handles the server's answer; while it is empty, that case skips the local
     * delete.
     */
    private String deleteCollectId = "";
    /**
     * Row position of that favourite, used after a successful delete to pick the row to scroll to.
     */
    private int pendingDeletePosition;
    /**
     * Rows per local page; refreshList treats a page of exactly this many rows as a sign that more
     * may follow.
     */
    private int pageSize = 10;
    /**
     * Page last read from the local store, starting at 1; refreshList resets it and loadNextPage
     * advances it, even when the next page comes back empty.
     */
    private int pageNum = 1;
    /**
     * Set while a page result is applied and cleared again in the same call, so after any non-null
     * load it is false; the scroll listener only loads while it is false.
     */
    private boolean hasMore = true;
    /**
     * True once a page came back short or empty; the scroll listener then hides the footer instead
     * of loading.
     */
    private boolean reachedEnd = false;
    /**
     * Copy of the stored "d5" preference: false until a full sync (request 3) has succeeded, after
     * which syncCollections sends the incremental request 1.
     */
    private boolean hasSynced = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for onEventMainThread; onDestroy unregisters, so the two must stay paired.
        EventBus.getDefault().register(this);
        setContentView(R.layout.collet_layout);
        hasSynced = LoginPrefs.getBoolean("d5", false);

        // initView adds the footer before setAdapter is called below; older Android versions
        // reject addFooterView on a ListView that already has an adapter.
        initView();
        setListeners();
        collectionList = new ArrayList<CollectionModel>();
        // The adapter starts with this list, but refreshList swaps collectionList for a new list
        // and hands it over again through setData.
        adapter = new CollectionAdapter(mContext, collectionList);
        listView.setAdapter(adapter);

        // The local page is shown at once; the server sync then updates the store and reloads
        // through refreshList in networkCallBack.
        refreshList();
        syncCollections();
    }

    private void initView() {
        String title = getResources().getString(R.string.me_collection);
        initTitleBar(title, null);
        listView = (ListView) findViewById(R.id.listview);
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        listView.setEmptyView(emptyView);

        // Inflated with a null parent, the footer holds a progress bar and a text; it starts
        // hidden and is removed from the list when a refresh finds fewer than a full page.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.pull_to_refresh_footer, null, false);
        footerController = new LoadMoreFooter(footerView.findViewById(R.id.result_footer));
        loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.pb_load_more);
        loadMoreText = (TextView) footerView.findViewById(R.id.tv_load_more);
        loadMoreText.setText(getResources().getString(R.string.choose_foot_tips));
        listView.addFooterView(footerView);
        footerController.hide();
    }

    private void setListeners() {
        // Tapping the empty view runs the server sync again, as after showRetryPrompt.
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                syncCollections();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the list size belong to the footer row, which has no
                // favourite behind it.
                if (position < collectionList.size()) {
                    Intent intent = new Intent();
                    final CollectionModel collection = collectionList.get(position);
                    // Fully qualified because another CollectionManager, the store in Manager.dao,
                    // is imported; this one turns the stored type and data into a model holding
                    // the fields each branch reads.
                    final CollectionModel msgModel = com.dorravex.OAConnect.Manager.contact.CollectionManager.getInstance()
                            .parseCollection(collection.collectType, collection.data);
                    if (collection != null && msgModel != null) {
                        if (collection.collectType == 1) {// 圈子
                            intent.putExtra("postId", msgModel.resourceId);
                            intent.putExtra("isCollect", true);
                            intent.setClass(mContext, CircleDetailsActivity.class);
                            startActivity(intent);
                        } else if (collection.collectType == 2) {// 公众号
                            // When the public account is known locally, its id and attach menu
                            // (with "5," removed) are passed and from is 4; otherwise the page
                            // opens like a plain link with from 2.
                            PublicAccountModel model = PublicAccountDal.getInstance().getByAccountId(collection.originId);
                            if (model != null) {
                                intent.putExtra("url", msgModel.siteUrl);
                                intent.putExtra("accountId", collection.originId);
                                intent.putExtra("isCollect", true);
                                intent.putExtra("from", 4);
                                intent.putExtra("i9", model.getaccount_attachMenu().replace("5,", ""));
                                intent.setClass(mContext, WebViewActivity.class);
                                startActivity(intent);
                            } else {
                                intent.putExtra("url", msgModel.siteUrl);
                                intent.putExtra("isCollect", true);
                                intent.putExtra("from", 2);
                                intent.setClass(mContext, WebViewActivity.class);
                                startActivity(intent);
                            }
                        } else if (collection.collectType == 3) {// 外链网站
                            intent.putExtra("url", msgModel.siteUrl);
                            intent.putExtra("isCollect", true);
                            intent.putExtra("from", 2);
                            intent.setClass(mContext, WebViewActivity.class);
                            startActivity(intent);
                        } else if (collection.collectType == 4) {// 即时消息
                            if (msgModel.msgType == 3) {// 图片信息
                                Intent showBigImageIntent = new Intent(mContext, ImageShowBigActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "collect");
                                bundle.putString("imageUri", msgModel.url);
                                showBigImageIntent.putExtras(bundle);
                                startActivity(showBigImageIntent);
                            } else if (msgModel.msgType == 4) {// 地理位置信息
                                intent.setClass(mContext, MapNavigationLocationActivity.class);
                                Bundle param = new Bundle();
                                param.putString("lon", msgModel.lng);
                                param.putString("lat", msgModel.lat);
                                param.putString("poiname", msgModel.address);
                                intent.putExtras(param);
                                startActivity(intent);
                            } else if (msgModel.msgType == 5) {// 视频信息
                                // Remembered so onEventMainThread can write a later path update
                                // into this row.
                                videoCollectId = collection.collectID;
                                // A local file plays at once; otherwise the video must stream,
                                // which needs a network.
                                if (!TextUtils.isEmpty(msgModel.path) && FileUtil2.fileExists(msgModel.path)) {
                                    playVideo(mContext, msgModel);
                                } else {
                                    if (NetworkUtil.getInstance().isNetworkAvailable()) {
                                        if (NetworkUtil.getInstance().isWifi()) {
                                            playVideo(mContext, msgModel);
                                        } else {
                                            // On mobile data, a netSwitch of "1" asks for
                                            // confirmation before playing; any other value plays
                                            // directly.
                                            LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
                                            if (loginConfig.getLoginUserInfo().getNetSwitch().equals("1")) {
                                                DialogHelper.showConfirmDialog(mContext, R.string.video_msg_tips, R.string.video_play, R.string.video_stop, new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                        playVideo(mContext, msgModel);
                                                    }
                                                });
                                            } else {
                                                playVideo(mContext, msgModel);
                                            }
                                        }
                                    } else {
                                        ToastUtil.showToast(mContext.getResources().getString(R.string.net_error));
                                    }
                                }
                            } else {// 文本，文件等信息
                                // Any other message type, such as text or files, opens the detail
                                // screen with the whole row passed under "i1".
                                intent.setClass(mContext, CollectionInfoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("i1", collection);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // the footer row has no collection behind it
                if (position >= collectionList.size()) {
                    return false;
                }
                // The dialog opened by deleteCollect only sends the request; the row leaves the
                // list after the server confirms.
                CollectionModel collect = collectionList.get(position);
                // 删除收藏
                deleteCollect(collect.collectID, position);
                return true;// 吞噬该事件
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Grows to the largest visible count seen, so loading waits until the list is longer
            // than one screen.
            int visibleThreshold = 4;

            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount > visibleThreshold)
                    visibleThreshold = visibleItemCount;
                // Fires when the last row, footer included, is on screen: with 10 rows plus
                // footer, 6 visible and the first visible at 5, totalItemCount 11 equals 5 + 6 and
                // exceeds a threshold raised to 6.
                if ((!hasMore) && (visibleItemCount > 0) && (totalItemCount > visibleThreshold) && (totalItemCount == firstVisibleItem + visibleItemCount)) {
                    if (!reachedEnd) {
                        footerController.show();
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        loadMoreText.setText(mContext.getString(R.string.pull_to_loading_more));
                        // loadNextPage reads the store synchronously and resets the footer text
                        // before it returns.
                        loadNextPage();
                    } else {
                        footerController.hide();
                    }
                }
            }
        });
    }

    /**
     * The mContext parameter shadows the activity field of the same name; every value comes from
     * the parsed model, not the list row.
     */
    private void playVideo(Context mContext, final CollectionModel msgModel) {
        Intent intent = new Intent();
        intent.setClass(mContext, VideoPlayActivity.class);
        intent.putExtra("url", msgModel.url);
        intent.putExtra("perImg", msgModel.preImg);
        intent.putExtra("size", msgModel.size);
        intent.putExtra("property", msgModel.time);
        intent.putExtra("isCollect", true);
        intent.putExtra("flag", false);
        intent.putExtra("ratio", msgModel.ratio);
        intent.putExtra("path", msgModel.path);
        startActivity(intent);
    }

    /**
     * Reloads page one from the local store. Clearing first empties the list the adapter still
     * holds, then a fresh list replaces it and setData rebinds the adapter. A full page of 10
     * keeps the footer; fewer rows set reachedEnd and remove the footer. A null result leaves
     * collectionList null and the flags unchanged.
     */
    private void refreshList() {
        collectionList.clear();
        pageNum = 1;
        collectionList = CollectionManager.getInstance().queryPage(pageNum, pageSize);
        if (collectionList != null) {
            LogUtil.log("list.size-------" + collectionList.size());
            if (collectionList.size() == pageSize) {
                hasMore = true;
                reachedEnd = false;
            } else {
                reachedEnd = true;
                footerController.hide();
                listView.removeFooterView(footerView);
            }
            adapter.setData(collectionList);
            adapter.notifyDataSetChanged();
            if (hasMore) {
                hasMore = false;
                loadMoreProgress.setVisibility(View.GONE);
                loadMoreText.setText(mContext.getString(R.string.choose_foot_tips));
            }
        }
    }

    /**
     * Appends the next local page. A non-empty result grows the list; an empty or null one sets
     * reachedEnd and hides the footer, and pageNum keeps the advanced value, e.g. 3 after an empty
     * third page.
     */
    private void loadNextPage() {
        LogUtil.log("nextData-----");
        pageNum++;
        List<CollectionModel> list = CollectionManager.getInstance().queryPage(pageNum, pageSize);

        if (list != null && list.size() > 0) {
            hasMore = true;
            collectionList.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            reachedEnd = true;
            footerController.hide();
        }
        if (hasMore) {
            hasMore = false;
            loadMoreProgress.setVisibility(View.GONE);
            loadMoreText.setText(mContext.getString(R.string.choose_foot_tips));
        }
    }

    // 从服务器获取数据
    private void syncCollections() {
        // The empty view shows loading while the request is out; networkCallBack replaces it with
        // rows, the empty prompt or a retry prompt.
        emptyView.showLoading();
        // After a first full sync, request 1 sends the datetime saved under CollectKey by the last
        // successful sync, or "0" when none is stored above zero.
        if(hasSynced){
            Version_Model collectKey = VersionDao.getInstance().findLatestByName("CollectKey");
            String datetime = "0";
            if (collectKey != null && collectKey.getversion_number() > 0) {
                datetime = collectKey.getversion_number() + "";
            }
            // When rows are already shown, the first row's collectID is sent along with the
            // datetime.
            if (collectionList.size() > 0) {
                JsonObject attars = new JsonObject();
                attars.addProperty("collectID", collectionList.get(0).collectID);
                attars.addProperty("datetime", datetime);
                httpPost(1, "", JsonCodec.buildRequest("026002", 2, attars, null));
                LogUtil.log("" + JsonCodec.buildRequest("026002", 2, attars, null));
            } else {
                JsonObject attars = new JsonObject();
                attars.addProperty("datetime", datetime);
                httpPost(1, "", JsonCodec.buildRequest("026002", 2, attars, null));
                LogUtil.log("" + JsonCodec.buildRequest("026002", 2, attars, null));
            }
        }else{
            // Before any sync, request 3 asks with datetime "0"; its success sets the "d5" flag.
            JsonObject attars = new JsonObject();
            attars.addProperty("datetime", "0");
            httpPost(3, "", JsonCodec.buildRequest("026002", 2, attars, null));
            LogUtil.log("" + JsonCodec.buildRequest("026002", 2, attars, null));
        }
    }

    /**
     * Shows a one-item menu; choosing it stores the id and position for networkCallBack and posts
     * delete request 2 with a progress message. Nothing changes locally until the server answers.
     */
    private void deleteCollect(final String collectId, final int position) {
        String[] items = new String[]{"删除"};
        DialogHelper.showListDialog(mContext, items, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence value) {
                deleteCollectId = collectId;
                pendingDeletePosition = position;
                JsonObject attrs = new JsonObject();
                attrs.addProperty("collectID", collectId);
                httpPost(2, "正在删除...", JsonCodec.buildRequest("026003", 1, attrs, null));
                LogUtil.log("" + JsonCodec.buildRequest("026003", 1, attrs, null));
            }
        });
    }

    @Override
    protected void networkCallBack(ResponseMessage result) {
        // Case 1 handles the incremental sync, 2 the delete and 3 the first full sync.
        switch (result.resultCode) {
            case 1:
                if (result.response.code == 0) {
                    Version_Model vm = new Version_Model();
                    // The server datetime becomes the new CollectKey version read by the next
                    // incremental sync; it must be a decimal integer string for parseLong.
                    vm.setversion_number(Long.parseLong(result.response.attrs.get("datetime").getAsString()));
                    vm.setversion_name("CollectKey");
                    VersionDao.getInstance().save(vm);

                    // Server deletions are applied to the store before the new rows are written.
                    List<CollectionModel> delete = com.dorravex.OAConnect.Manager.contact.CollectionManager.getInstance().parseIdList(result.response.domains.getAsJsonArray("delete"));
                    if (delete != null && delete.size() > 0) {
                        CollectionManager.getInstance().deleteAll(delete);
                    }

                    List<CollectionModel> list = com.dorravex.OAConnect.Manager.contact.CollectionManager.getInstance().parseList(result.response.domains.getAsJsonArray("collect"));
                    if (list != null && list.size() > 0) {
                        // refreshList always runs so deletions show. The empty prompt is shown
                        // only when no rows remain.
                        CollectionManager.getInstance().replaceAll(list);
                    }
                    refreshList();
                    if (collectionList == null || collectionList.isEmpty()) {
                        emptyView.showEmpty(getString(R.string.collect_emputy_tips));
                    }
                } else {
                    // The retry prompt lets a tap on the empty view call syncCollections again.
                    emptyView.showRetryPrompt();
                    ToastUtil.showToast(result.response.msg);
                }
                break;
            case 2:
                if (result.response.code == 0) {
                    // Skips the local update when no id was stored by the delete dialog.
                    if (!TextUtils.isEmpty(deleteCollectId)) {
                        CollectionManager.getInstance().deleteById(deleteCollectId);
                        LogUtil.log("arg2--------" + pendingDeletePosition);
                        collectionList.clear();
                        // The list is refilled from the store rather than dropping the row at
                        // pendingDeletePosition; the footer then follows the same full-page rule
                        // as refreshList, with 10 in place of pageSize.
                        List<CollectionModel> listd = CollectionManager.getInstance().queryLatestPage(pageNum, 10);
                        collectionList.addAll(listd);
                        adapter.notifyDataSetChanged();
                        if (collectionList.size() >= 10) {
                            hasMore = true;
                            reachedEnd = false;
                        } else {
                            reachedEnd = true;
                            footerController.hide();
                            listView.removeFooterView(footerView);
                        }
                        if (hasMore) {
                            hasMore = false;
                            loadMoreProgress.setVisibility(View.GONE);
                            loadMoreText.setText(mContext.getString(R.string.choose_foot_tips));
                        }

                        // Scrolls to the row above the deleted one, e.g. deleting at position 4
                        // selects 3; position 0 stays 0.
                        if (pendingDeletePosition >= 1) {
                            pendingDeletePosition--;
                        }
                        listView.setSelection(pendingDeletePosition);

                        ToastUtil.showToast("删除成功");
                    }
                } else {
                    ToastUtil.showToast(result.response.msg);
                }
                break;
            case 3:
                if (result.response.code == 0) {
                    // hasSynced is read only in onCreate, so this screen keeps sending request 3
                    // until it is created again.
                    LoginPrefs.putBoolean("d5", true);
                    Version_Model vm = new Version_Model();
                    vm.setversion_number(Long.parseLong(result.response.attrs.get("datetime").getAsString()));
                    vm.setversion_name("CollectKey");
                    VersionDao.getInstance().save(vm);

                    List<CollectionModel> delete = com.dorravex.OAConnect.Manager.contact.CollectionManager.getInstance().parseIdList(result.response.domains.getAsJsonArray("delete"));
                    if (delete != null && delete.size() > 0) {
                        CollectionManager.getInstance().deleteAll(delete);
                    }

                    List<CollectionModel> list = com.dorravex.OAConnect.Manager.contact.CollectionManager.getInstance().parseList(result.response.domains.getAsJsonArray("collect"));
                    // Unlike case 1, refreshList runs only when rows arrived; otherwise the empty
                    // prompt is shown.
                    if (list != null && list.size() > 0) {
                        CollectionManager.getInstance().replaceAll(list);
                        refreshList();
                    } else {
                        emptyView.showEmpty(getString(R.string.collect_emputy_tips));
                    }
                } else {
                    emptyView.showRetryPrompt();
                }
        }

    }

    /**
     * The collectID of the video row last opened; null means none has been opened yet, and video
     * path updates are ignored until one has. The row is looked up by id, since a delete or sync
     * can move it in the list.
     */
    String videoCollectId = null;

    /**
     * EventBus calls this on the main thread, so the list and adapter can be changed directly.
     */
    public void onEventMainThread(BaseChatMsgEvent event) {
        if (event != null && videoCollectId != null) {
            // An update carrying a message id is for a chat message played elsewhere, not for
            // the favourite opened here.
            if (event.getEventType() == event.updateVideoPath && TextUtils.isEmpty(event.getChatMsg().getmsg_msgid())) {
                for (CollectionModel collection : collectionList) {
                    if (videoCollectId.equals(collection.collectID)) {
                        // The row's data is JSON: it is parsed, its nested path replaced and
                        // written back, and the row is saved to the store so the path survives a
                        // reload.
                        CollectionDataModel model = JsonUtil.fromJson(collection.data, CollectionDataModel.class);
                        model.data.path = event.getChatMsg().getmsg_path();
                        collection.data = JsonUtil.toJson(model);
                        adapter.notifyDataSetChanged();
                        CollectionManager.getInstance().update(collection);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
