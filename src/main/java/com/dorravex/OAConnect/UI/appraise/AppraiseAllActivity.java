/*
 * Shows all appraisals attached to one owner as a paged list, with pull-down refresh, load-more at
 * the bottom, and delete, praise and reply actions on each row. The owner is given by the
 * belongType and belongId extras. onCreate builds the views, wires the listeners, reads the extras
 * and sends the first list request. Each request goes out through httpPost with a code from 1 to
 * 4, and networkCallBack switches on that same code when the response arrives. Row actions come
 * from AppraiseAdapter through the AppraiseCallback methods, which store selectedPosition and
 * currentHolder so the response updates the right row. Changes made here and on the details or
 * appraise screens travel as AppraiseMsgEvent on EventBus.
 */
package com.dorravex.OAConnect.UI.appraise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.appraise.AppraiseAdapter;
import com.dorravex.OAConnect.Manager.bll.appraise.AppraiseDataManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.appraise.AppraiseInfo;
import com.dorravex.OAConnect.Model.appraise.AppraiseReviewInfo;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.AppraiseMsgEvent;
import com.dorravex.OAConnect.Model.server.ZntMyServerModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.dorravex.OAConnect.view.ChatInputBar;
import com.dorravex.OAConnect.view.pullrefreshview.LoadMoreFooter;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListView;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListener;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 全部评价的页面
 */
public class AppraiseAllActivity extends BaseNetWorkActivity implements View.OnClickListener,
        AppraiseAdapter.AppraiseCallback, PullToRefreshListener {
    /**
     * Sent to the server as refreshType. Any value other than REFRESH_TYPE also makes
     * loadAppraises add lastCommentId as a paging cursor, so a load-more asks only for rows after
     * the last one shown.
     */
    private static final int LOAD_MORE_TYPE = 0; //加载更多
    private static final int REFRESH_TYPE = 1; //刷新

    private CommonEmptyView emptyView;
    private KeyboardListenLayout keyboardLayout;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private AppraiseAdapter adapter;
    private LoadMoreFooter loadMoreFooter;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;

    private LinearLayout bottomLayout, phoneLayout, chatLayout, appraiseLayout;
    private TextView contactText;
    private EditText replyEditText;
    private ChatInputBar inputBar;
    private LinearLayout inputBoxLayout, replyLayout;
    private View replyBar;
    private Button replyButton;
    /**
     * Row views of the last delete or praise request. The response handler re-enables or resets
     * that row's delete layout or praise checkbox.
     */
    private AppraiseAdapter.AppraiseViewHolder currentHolder;
    private ZntMyServerModel serverModel;

    /**
     * Row index shared between the adapter callbacks and networkCallBack. It is set before a
     * delete, praise or reply request is sent and read again when the response arrives, so it must
     * still point at the same row by then.
     */
    private int selectedPosition;
    private int belongType = -1;
    /**
     * lastCommentId holds the commentId of the last loaded row. onScroll takes it just before each
     * load-more, and onRefresh clears it.
     */
    private String belongId, lastCommentId = "";
    private List<AppraiseInfo> appraiseInfos;
    /**
     * isLoading is true from beginLoading until a list response arrives, and it blocks further
     * load-more triggers. isRefreshing marks a pull-down, so the next result replaces the list
     * instead of appending to it.
     */
    private boolean isLoading, isRefreshing;
    /**
     * Set when a list response has no rows. After that it only changes the footer text. Only
     * onRefresh sets it back to false.
     */
    private boolean noMoreData = false; //是否全部数据加载完毕
    /**
     * Last state reported by KeyboardListenLayout: -2 means the input is unfocused and -3 means it
     * is focused. It stays -1 until the first callback. onBackPressed reads it, and the adapter
     * gets it through getInputState.
     */
    private int keyboardState = -1;
    /**
     * Filled by replyToAppraise just before the reply request is sent, and read by case 4 of
     * networkCallBack.
     */
    private String sentReplyContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appraise_all);
        initTitleBar(getString(R.string.appraise_all_title), null);

        // Views are created before the listeners and the intent data because both of those use the
        // cached views. loadIntentData then builds the adapter and sends the first request.
        initViews();
        initListeners();
        loadIntentData();
        // Pairs with the unregister in onDestroy. Events are delivered to onEventMainThread.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        keyboardLayout = (KeyboardListenLayout) findViewById(R.id.root);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_appraise_all);
        // Rows live in the ListView inside the pull-to-refresh wrapper. The empty view is shown
        // only while that list has no rows.
        listView = (ListView) pullToRefreshListView.getAdapterView();
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view); //设置emptyView
        listView.setEmptyView(emptyView);

        //设置加载更多footer
        View footer = LayoutInflater.from(this).inflate(R.layout.pull_to_refresh_footer, null, false);
        loadMoreFooter = new LoadMoreFooter(footer.findViewById(R.id.result_footer));
        loadMoreProgress = (ProgressBar) footer.findViewById(R.id.pb_load_more);
        loadMoreText = (TextView) footer.findViewById(R.id.tv_load_more);
        // The footer takes one extra position after the last appraisal. onItemClick ignores
        // positions at or beyond the data size for this reason, and onScroll's totalItemCount
        // includes it.
        listView.addFooterView(footer, null, false); //设置无法选中
        loadMoreFooter.hide();

        /** 初始化下拉刷新相关 **/
        isRefreshing = false;
        pullToRefreshListView.setOnRefreshListener(this, 0);

        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        //聊天录入框相关
        inputBoxLayout = (LinearLayout) findViewById(R.id.ll_bottom_input_box);
        // The input bar view is built once, and its reply name box, edit text, bottom line and
        // send button are cached for the listeners and callbacks.
        inputBar = new ChatInputBar(this);
        inputBoxLayout.addView(inputBar.createView());
        replyLayout = inputBar.getReplyNameBox();
        replyEditText = inputBar.getEditText();
        replyBar = inputBar.getEditBottomLine();
        replyButton = inputBar.getReplyReviewButton();

        //服务类详情底部的布局
        bottomLayout = (LinearLayout) findViewById(R.id.ll_appraise_all_bottom_layout);
    }

    private void initListeners() {
        replyButton.setOnClickListener(this);
        // Tapping the empty view retries with a refresh request. isRefreshing is not set on this
        // path, so handleListResult adds the returned rows without clearing the current ones.
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() { //刷新数据
            @Override
            public void onClickCallback() {
                loadAppraises(REFRESH_TYPE);
            }
        });
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLayout.KeyboardStateListener() {

            @Override
            public void onKeyboardStateChanged(int state) {
                keyboardState = state;
                // Only the two focus states recolour the underline of the reply input. Any other
                // state is still stored in keyboardState.
                if(state == -2){ //输入框取消选中状态
                    replyBar.setBackgroundColor(getResources().getColor(R.color.edittext_normal));
                } else if(state == -3){ //输入框被选中状态
                    replyBar.setBackgroundColor(getResources().getColor(R.color.edittext_focus));
                }
            }
        });

        //列表内容点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at index appraiseInfos.size(), so a click on it fails this test
                // and is ignored.
                if (position < appraiseInfos.size()) {
                    // Opening the details screen first closes an open reply box and drops its
                    // unsent text.
                    if(replyLayout.getVisibility() == View.VISIBLE){ //键盘隐藏，并清空输入框
                        replyEditText.setText("");
                        inputBar.hideKeyboard();
                        inputBar.hideFacePanel();
                        replyLayout.setVisibility(View.GONE);
                    }
                    AppraiseInfo appraiseInfo = appraiseInfos.get(position);
                    Intent intent = new Intent(AppraiseAllActivity.this, AppraiseDetailsActivity.class);
                    // The details screen gets the same owner and the clicked row's commentId. Its
                    // later praise, reply or delete comes back here as an event.
                    intent.putExtra("belongType", belongType);
                    intent.putExtra("belongId", belongId);
                    intent.putExtra("commentId", appraiseInfo.getCommentId());
                    startActivity(intent);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // Any change of scroll state closes an open reply box and discards its text.
                if(replyLayout.getVisibility() == View.VISIBLE){
                    replyEditText.setText("");
                    inputBar.hideKeyboard();
                    inputBar.hideFacePanel();
                    replyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load-more fires only when no list request is in flight and the last row is
                // visible. For example, with 10 rows plus the footer, totalItemCount is 11, and
                // firstVisibleItem 5 with 6 visible gives 11, which triggers it.
                if (!isLoading && visibleItemCount > 0) {
                    if(totalItemCount >= visibleItemCount){
                        if(totalItemCount == firstVisibleItem + visibleItemCount){ //滚轮已经滑到底部
                            if(NetworkUtil.getInstance().isConnected()){ //网络畅通
                                if(appraiseInfos != null && appraiseInfos.size() > 0){
                                    // The cursor is taken from the last row at the moment the
                                    // request is made, so every load-more continues after whatever
                                    // is currently shown.
                                    lastCommentId = appraiseInfos.get(appraiseInfos.size() - 1).getCommentId();
                                    loadMoreFooter.show();
                                    // Once noMoreData is set, reaching the bottom only shows the
                                    // completed text and sends no request.
                                    if(!noMoreData){
                                        loadMoreProgress.setVisibility(View.VISIBLE);
                                        loadMoreText.setText(getString(R.string.pull_to_loading_more));
                                        loadAppraises(LOAD_MORE_TYPE);
                                    } else{
                                        loadMoreProgress.setVisibility(View.GONE);
                                        loadMoreText.setText(getString(R.string.pull_to_load_more_complete));
                                    }
                                }
                            } else{
                                // With no connection, each qualifying scroll callback at the
                                // bottom shows the toast and does not load.
                                ToastUtil.show(getString(R.string.error_network));
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Every click here, the phone button included, needs a connection. Without one, a toast is
        // shown and none of the cases run.
        if (!NetworkUtil.getInstance().isConnected()) {
            ToastUtil.show(R.string.chat_net_fail);
            return;
        }

        switch (v.getId()) {
            case R.id.bt_reply_review://发送回复
                if (!TextUtils.isEmpty(replyEditText.getText().toString().trim())) {
                    // The send button stays disabled until case 4 of networkCallBack turns it back
                    // on, which keeps a second tap from posting the same reply while one is in
                    // flight.
                    replyButton.setEnabled(false);
                    replyToAppraise(selectedPosition, replyEditText.getText().toString().trim());
                } else {
                    ToastUtil.show(getString(R.string.article_review_content_empty_warning));
                }
                break;
            case R.id.ll_service_details_phone:
                // The three service buttons exist only when initServiceBottom ran. Each still
                // checks serverModel before using it.
                if (serverModel != null) {
                    CommonUtils.logUmengEvent(mContext, "FW_DHLX");
                    DensityUtil.callPhone(this, serverModel.getPhoneno());
                }
                break;
            case R.id.ll_service_details_chat:
                if (serverModel != null) {
                    //存为联系人
                    Contacts_Model contact_mode = ContactsManager.getInstance().findByJid(serverModel.getJid());
                    if (TextUtils.isEmpty(contact_mode.getJid()) || TextUtils.isEmpty(contact_mode.getArchiveId())) { //不存在
                        contact_mode.setIsJoined("0");
                        contact_mode.setJid(serverModel.getJid());
                        contact_mode.setArchiveId(serverModel.getArchiveId());
                        contact_mode.setNickName(serverModel.getNickName());
                        contact_mode.setHeadIcon(serverModel.getHeadIcon());
                        ContactsManager.getInstance().saveContact(contact_mode);
                    }
                    CommonUtils.logUmengEvent(mContext, "FW_ZNTDH");
                    Intent chatIntent = new Intent(AppraiseAllActivity.this, ChatActivity.class);
                    chatIntent.putExtra("toJid", serverModel.getJid());
                    startActivity(chatIntent);
                }
                break;
            case R.id.ll_service_details_appraise:
                if (serverModel != null) {
                    // One appraisal per user and service: the appraised flag blocks opening the
                    // appraise screen again. Deleting here or on the details screen clears the
                    // flag.
                    if (serverModel.isAppraised()) { //已评价
                        ToastUtil.show(getString(R.string.appraise_already_warning));
                    } else {
                        Intent appraiseIntent = new Intent(AppraiseAllActivity.this, AppraiseActivity.class);
                        appraiseIntent.putExtra("belongType", belongType);
                        appraiseIntent.putExtra("belongId", belongId);
                        startActivity(appraiseIntent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载传递过来的参数
     */
    private void loadIntentData() {
        Intent intent = getIntent();

        if (intent != null) {
            // Missing extras leave belongType at -1 and belongId null.
            belongType = intent.getIntExtra("belongType", -1); //所属类型，1 服务
            belongId = intent.getStringExtra("belongId"); //所属id
            serverModel = (ZntMyServerModel) intent.getSerializableExtra("serverBaseModel");
        }

        // Without both a type and an id, the method stops here, so neither the list nor the
        // adapter is created and no request is sent.
        if (belongType == -1 || TextUtils.isEmpty(belongId)) return;

        replyEditText.setHint(getResources().getString(R.string.appraise_input_box_hinting));
        replyButton.setText(getString(R.string.send_msg));

        //评价入口判断，所属类型是服务，并且服务的所有者与当前登陆者不是同一人才显示该布局
        String archiveId = LoginConfigManager.loadLoginConfig().getArchiveId();
        // The phone, chat and appraise bar appears only for a service (type 1) that belongs to
        // someone other than the logged-in user.
        if (belongType == 1 && serverModel != null && !archiveId.equals(serverModel.getArchiveId())) {
            initServiceBottom();
        }

        // The adapter is given this same list instance, and later code both mutates it and passes
        // it back through setAppraiseList.
        appraiseInfos = new ArrayList<>();
        adapter = new AppraiseAdapter(this, belongType, belongId, inputBar, appraiseInfos);
        adapter.setRequestCallback(this);
        listView.setAdapter(adapter);

        // The first load uses the refresh type, so no paging cursor is sent. isRefreshing stays
        // false, which is harmless because the list is still empty.
        loadAppraises(REFRESH_TYPE);
    }

    /**
     * 服务类型进入，底部布局有三个
     */
    private void initServiceBottom() {
        View view = null;
        if (belongType == 1) { //服务
            // The bar is inflated without a parent and then added to the placeholder layout
            // declared in this screen's own layout.
            view = inflater.inflate(R.layout.service_details_bottom_layout, null);
            phoneLayout = (LinearLayout) view.findViewById(R.id.ll_service_details_phone);
            contactText = (TextView) view.findViewById(R.id.tv_service_details_contact);
            chatLayout = (LinearLayout) view.findViewById(R.id.ll_service_details_chat);
            appraiseLayout = (LinearLayout) view.findViewById(R.id.ll_service_details_appraise);

            if (serverModel != null) {
                contactText.setText(serverModel.getContact());
            }
            phoneLayout.setOnClickListener(this);
            chatLayout.setOnClickListener(this);
            appraiseLayout.setOnClickListener(this);
        }
        bottomLayout.addView(view);
    }

    /**
     * 全部评价
     *
     * @param refreshType   0 上拉加载更多，1 刷新
     */
    public void loadAppraises(int refreshType) {
        // Shows the loading state and sets isLoading before sending, so onScroll cannot queue a
        // second load-more while this one is out.
        beginLoading();

        JsonObject attrs = new JsonObject();
        attrs.addProperty("belong", belongType);
        attrs.addProperty("belongId", belongId);
        // Only a load-more sends commentId, making the server page from the last loaded row. A
        // refresh asks for the first page.
        if (refreshType != REFRESH_TYPE)
            attrs.addProperty("commentId", lastCommentId);
        attrs.addProperty("refreshType", refreshType);
        // Request code 1 comes back as case 1 of networkCallBack. The empty progress text means no
        // dialog is shown for list loads.
        httpPost(1, "", JsonCodec.buildRequest("050004", 1, attrs, null));
        LogUtil.debug("全部评价的链接:" + JsonCodec.buildRequest("050004", 1, attrs, null));
    }

    /**
     * 当前对象被点击删除
     *
     * @param holder   当前对象持有者
     * @param position 当前对象位置
     */
    @Override
    public void requestDelete(AppraiseAdapter.AppraiseViewHolder holder, int position) {
        // Holder and position are saved here because the delete response, case 2, needs them to
        // update and remove the same row.
        AppraiseInfo appraiseInfo = appraiseInfos.get(position);
        if (appraiseInfo != null) {

            currentHolder = holder;
            selectedPosition = position;

            JsonObject dObject = new JsonObject();
            dObject.addProperty("commentId", appraiseInfo.getCommentId());
            // Deletion uses request code 2 and shows a progress message while it runs.
            httpPost(2, getString(R.string.progress_shanchu),JsonCodec.buildRequest(
                    "050002", 1, dObject, null));
        }
    }

    /**
     * 当前对象被点击点赞
     *
     * @param holder   当前对象持有者
     * @param position 当前对象位置
     */
    @Override
    public void requestPraise(AppraiseAdapter.AppraiseViewHolder holder, int position) {
        // The praise response, case 3, uses the saved holder to disable or reset that row's
        // checkbox.
        AppraiseInfo appraiseInfo = appraiseInfos.get(position);
        if (appraiseInfo != null) {

            currentHolder = holder;
            selectedPosition = position;

            JsonObject dObject = new JsonObject();
            dObject.addProperty("belong", belongType);
            dObject.addProperty("belongId", belongId);
            dObject.addProperty("commentId", appraiseInfo.getCommentId());
            httpPost(3, "", JsonCodec.buildRequest("050005", 1, dObject, null));
            LogUtil.debug("全部评价点赞的链接:" + JsonCodec.buildRequest("050005", 1, dObject, null));
        }
    }

    /**
     * 记录当前获取焦点的对象位置
     *
     * @param position 当前对象位置
     */
    @Override
    public void focusPosition(int position) {
        // Called by the adapter when a row's reply box gains focus, so a later send targets that
        // row.
        selectedPosition = position;
    }

    private void replyToAppraise(int position, String postReviewReplyContent) {
        AppraiseInfo appraiseInfo = appraiseInfos.get(position);
        if (appraiseInfo != null) {
            // The reply target (replyId and toId) comes from the row's stored clicked-reply info.
            // If it is null, no request is sent.
            AppraiseReviewInfo replyInfo = appraiseInfo.getClickReplyInfo();
            if (replyInfo != null) {
                JsonObject dObject = new JsonObject();
                dObject.addProperty("belong", belongType);
                dObject.addProperty("belongId", belongId);
                dObject.addProperty("commentId", appraiseInfo.getCommentId());
                dObject.addProperty("replyId", replyInfo.getReplyId());
                dObject.addProperty("toId", replyInfo.getToId());
                dObject.addProperty("content", postReviewReplyContent);
                // Saved before sending, so case 4 adds exactly the text that was posted.
                sentReplyContent = postReviewReplyContent;
                httpPost(4, "", JsonCodec.buildRequest("050006", 1, dObject, null));
                LogUtil.debug("全部评价评论或回复的链接:" + JsonCodec.buildRequest("050006", 1, dObject, null));
            }
        }
    }

    @Override
    public ChatInputBar getReviewInputBox() {
        return inputBar;
    }

    @Override
    public EditText getEditText() {
        return replyEditText;
    }

    @Override
    public int getInputState() {
        return keyboardState;
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // resultCode is the request code given to httpPost: 1 list, 2 delete, 3 praise, 4 reply.
        switch (message.resultCode) {
            case 1: //获取全部评价
                if (message.response.code == 0) { //请求数据成功
                    handleListResult(message.response.domains.toString());
                } else {
                    handleLoadError(message.response.msg);
                }

                // Cleared on both success and error, so the next scroll to the bottom can load
                // again.
                if (isLoading) {
                    isLoading = false;
                }
                break;
            case 2: //删除评价返回
                if (message.response.code == 0) {

                    // The event is posted before removeItem while the row still sits at
                    // selectedPosition. Listeners receive it with type 3 and this screen as the
                    // source.
                    if (belongType == 1) { //服务评价的删除在通知中修改
                        postServiceAppraiseEvent(appraiseInfos.get(selectedPosition), AppraiseMsgEvent.AppraiseType.Service);
                    }

                    adapter.removeItem(selectedPosition);
                    //删除了服务的评价，设置评价失效
                    if (belongType == 1 && serverModel != null) {
                        // After a successful delete, the user may appraise this service again from
                        // the bottom bar.
                        serverModel.setAppraised(false);
                    }
                } else {
                    ToastUtil.showMessage(message.response.msg);
                }
                // The delete layout is re-enabled whether or not the delete succeeded.
                currentHolder.getDeleteLayout().setEnabled(true);
                break;
            case 3:  //点赞返回
                if (message.response.code == 0) {
                    // The checkbox stays disabled after a successful praise, so the same row
                    // cannot be praised twice from this list.
                    adapter.addPraise(selectedPosition);
                    currentHolder.getPraiseCheckBox().setEnabled(false);
                    if (belongType == 1) { //服务，在通知修改点赞信息
                        postReplyEvent("", "", null, appraiseInfos.get(selectedPosition), AppraiseMsgEvent.AppraiseType.Service, AppraiseMsgEvent.AppraiseDataType.Praise);
                    }
                } else {
                    ToastUtil.showMessage(message.response.msg);
                    // On failure the checkbox is unchecked and enabled again so the user can
                    // retry.
                    currentHolder.getPraiseCheckBox().setChecked(false);
                    currentHolder.getPraiseCheckBox().setEnabled(true);
                }
                break;
            case 4: //回复或评论返回
                if (message.response.code == 0) { //回复评论成功
                    String replyId = "";
                    JsonObject attrs = message.response.attrs;
                    // replyId is optional in the response and stays empty if the server omits it.
                    if (attrs.has("replyId")) {
                        replyId = attrs.get("replyId").getAsString();
                    }
                    // The content is the text that was sent with the request, not what the input
                    // box holds now.
                    String replyContent = sentReplyContent;

                    // After a successful reply, the text is cleared and the keyboard, face panel
                    // and reply box are closed before the row is updated.
                    replyEditText.setText("");
                    inputBar.hideKeyboard();
                    inputBar.hideFacePanel();

                    replyLayout.setVisibility(View.GONE);
                    adapter.addReply(selectedPosition, replyId, replyContent);

                    AppraiseInfo appraiseInfo = appraiseInfos.get(selectedPosition);
                    if (belongType == 1) { //回复服务的评价
                        // The event carries the reply target stored on the row, so the details
                        // screen can place the reply under the same parent.
                        postReplyEvent(replyId, replyContent, appraiseInfo.getClickReplyInfo(), appraiseInfo, AppraiseMsgEvent.AppraiseType.Service, AppraiseMsgEvent.AppraiseDataType.Comment);
                    }
                } else {
                    ToastUtil.showMessage(message.response.msg);
                }
                // Re-enabled after both success and failure, undoing the disable in onClick.
                replyButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * 请求全部评价返回后数据处理
     *
     * @param jsonStr 返回数据
     */
    private void handleListResult(String jsonStr) {
        // Only a pull-down sets isRefreshing. This branch ends the refresh animation and drops the
        // old rows before the new page is added.
        if (isRefreshing) {
            isRefreshing = false;
            pullToRefreshListView.onRefreshComplete();
            appraiseInfos.clear();
        }

        loadMoreFooter.hide();
        // The empty text is set on every result but is visible only while the list has no rows.
        emptyView.showEmpty(getString(R.string.appraise_all_no));

        List<AppraiseInfo> dataList = AppraiseDataManager.getInstance().parseList(jsonStr);
        // A page with rows is appended. An empty or unparsable page marks the end of data, and
        // later bottom scrolls show only the completed footer.
        if (dataList != null && dataList.size() > 0) {
            appraiseInfos.addAll(dataList);
            adapter.setAppraiseList(appraiseInfos);
        } else {
            noMoreData = true;
        }
    }

    /**
     * 请求失败后处理
     *
     * @param message 失败后提示信息
     */
    private void handleLoadError(String message) {
        ToastUtil.show(message);
        // The retry prompt shows through the empty view only when the list has no rows. Clicking
        // it sends a refresh request.
        emptyView.showRetryPrompt();
        if (isRefreshing) {
            isRefreshing = false;
            pullToRefreshListView.onRefreshComplete();
        }
        loadMoreFooter.hide();
    }

    /**
     * 开始加载数据
     */
    private void beginLoading() {
        // Always paired with a list request. isLoading is cleared in case 1 of networkCallBack.
        emptyView.showLoading();
        isLoading = true;
    }

    @Override
    public void scrollToTop() {
        // Callback from the pull-to-refresh view to jump back to the first row.
        listView.setSelection(0);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A refresh resets the paging cursor and the end-of-data flag, so later scrolls can load
        // pages again from the start.
        if (NetworkUtil.getInstance().isConnected()) {
            lastCommentId = "";
            noMoreData = false;
            isRefreshing = true;

            loadAppraises(REFRESH_TYPE);
        } else {
            ToastUtil.show(getString(R.string.error_network));
            // Without a network, the pull-down animation is ended at once so the header does not
            // hang.
            pullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * 发送服务评价删除通知
     */
    private void postServiceAppraiseEvent(AppraiseInfo appraiseInfo, AppraiseMsgEvent.AppraiseType appraiseType) {
        // Type 3 marks a deletion. The full AppraiseInfo is sent so receivers can find the same
        // item with indexOf.
        EventBus.getDefault().post(new AppraiseMsgEvent(appraiseInfo.getCommentId(), "", new Date(), 3, appraiseInfo, appraiseType, AppraiseMsgEvent.AppraiseNoteSource.AppraiseAllActivity));
    }

    /****
     * 发送评论回复通知
     */
    private void postReplyEvent(String replyId, String replyContent, AppraiseReviewInfo clickReplyInfo, AppraiseInfo appraiseInfo, AppraiseMsgEvent.AppraiseType
            appraiseType, AppraiseMsgEvent.AppraiseDataType appraiseDataType) {
        // Type 0 covers both praise and comment, told apart by appraiseDataType. A praise passes
        // empty reply fields and a null reply target.
        EventBus.getDefault().post(new AppraiseMsgEvent(appraiseInfo.getCommentId(), "", new Date(), 0, replyId, replyContent, clickReplyInfo, appraiseInfo, appraiseType, AppraiseMsgEvent.AppraiseNoteSource.AppraiseAllActivity, appraiseDataType));
    }


    public void onEventMainThread(AppraiseMsgEvent event) {

        AppraiseInfo appraiseInfo = event.appraiseInfo;

        // Type 1 is a new appraisal posted on another screen. It is shown at the top, with the
        // author fields filled from the current login.
        if (event.type == 1) { //发表
            appraiseInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
            appraiseInfo.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
            appraiseInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
            appraiseInfos.add(0, appraiseInfo);
            adapter.setAppraiseList(appraiseInfos);
            // Posting a service appraisal sets the flag that blocks a second appraisal from the
            // bottom bar.
            if (event.appraiseType == AppraiseMsgEvent.AppraiseType.Service && serverModel != null) //服务发表评价
                serverModel.setAppraised(true);
        } else if (event.type == 3) {
            // Deletions made on this screen were already applied locally, so only those from the
            // details screen are handled.
            if (event.appraiseNoteSource == AppraiseMsgEvent.AppraiseNoteSource.AppraiseDetailsActivity) { //在评价详情页中操作
                //删除
                if (event.appraiseType == AppraiseMsgEvent.AppraiseType.Service && serverModel != null)
                    serverModel.setAppraised(false);

                // indexOf matches through AppraiseInfo.equals. If the item is not in the loaded
                // pages, it is ignored.
                int index = appraiseInfos.indexOf(appraiseInfo);
                if (index >= 0) {
                    appraiseInfos.remove(index);
                    adapter.setAppraiseList(appraiseInfos);
                }
            }
        } else if (event.type == 0) {
            // As with deletions, only praise and comments made on the details screen are applied,
            // because this screen's own actions already updated the row.
            if (event.appraiseNoteSource == AppraiseMsgEvent.AppraiseNoteSource.AppraiseDetailsActivity) { //点赞或评论
                int index = appraiseInfos.indexOf(appraiseInfo);
                if (index >= 0) {
                    if (event.appraiseDataType == AppraiseMsgEvent.AppraiseDataType.Praise) //点赞
                        adapter.addPraise(index);
                    else if (event.appraiseDataType == AppraiseMsgEvent.AppraiseDataType.Comment) { //评论
                        String replyId = event.replyId;
                        String replyContent = event.replyContent;
                        AppraiseReviewInfo clickReplyInfo = event.clickReplyInfo;
                        // The event's reply target is stored on the row before the reply is added,
                        // which keeps it consistent with what the details screen used.
                        appraiseInfos.get(index).setClickReplyInfo(clickReplyInfo);
                        adapter.addReply(index, replyId, replyContent);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the reply box is open, back first hides the focused keyboard, or else the face
        // panel. Only a later press closes the screen.
        if (replyLayout.getVisibility() == View.VISIBLE) { //回复输入框显示
            if (keyboardState == -3) { // 输入框当且被选中
                inputBar.hideKeyboard();
                return;
            } else if (inputBar.isFacePanelShowing()) { //表情面板显示
                inputBar.hideFacePanel();
                return;
            }
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in every branch and returns true: it hides the soft keyboard, then the
        // face panel, and otherwise finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            if (params.softInputMode == 4) { //软键盘显示
                inputBar.hideKeyboard();
                return true;
            } else if(inputBar.isFacePanelShowing()){ //表情面板显示
                inputBar.hideFacePanel();
                return true;
            } else{
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus before the activity is torn down, so no more events reach the
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
