/*
 * Shows a paged feed of circle posts for the archive id passed in the intent, and lets the user
 * like, comment on, reply to, collect or report each post. loadCircleList, showImage, sendComment,
 * replyToComment and collectPost each send a request with their own result code (1, 3, 4, 5 and
 * 6), and networkCallBack switches on that code to update circleList in place and refresh the
 * adapter. Row actions reach the activity through CircleListAdapter.Callback, mostly through
 * setReplyTarget, showImage and showPostOptions. These store selectedNote, selectedPosition and
 * touchY, which the later network callbacks and onClick read, so one of those calls must come
 * before a send. Changes made on detail screens come back through EventBus and a broadcast
 * receiver and are matched to loaded posts by note id. A keyboard listener scrolls the list so the
 * touched row stays above the input box.
 */
package com.dorravex.OAConnect.UI.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.circlelist.CircleListAdapter;
import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Manager.circlecache.CircleListCache;
import com.dorravex.OAConnect.Manager.circle.parser.CircleFeedParser;
import com.dorravex.OAConnect.Manager.circle.parser.NoteNormalParser;
import com.dorravex.OAConnect.Manager.circle.parser.NoteUrlParser;
import com.dorravex.OAConnect.Manager.bll.circle.JobSalaryLookup;
import com.dorravex.OAConnect.Manager.bll.circle.JobWorkYearsLookup;
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostBuy;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostInquiry;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostJob;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostPigDisease;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostRecruit;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostSupply;
import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.circle.circle_note_normal_model;
import com.dorravex.OAConnect.Model.circle.circle_note_url_model;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPostReviewInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPraiseInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsReviewInfo;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.ChatInputBar;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.dorravex.OAConnect.view.pullrefreshview.LoadMoreFooter;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListener;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Pull-down refresh comes through PullToRefreshListener.onRefresh. Loading more is driven by the
 * list's scroll listener, so onLoadMore is left empty.
 */
public class FirendCircleListActivity extends BaseNetWorkActivity implements View.OnClickListener,CircleListAdapter.Callback, PullToRefreshListener {

    //父控件
    private KeyboardListenLayout keyboardLayout;
    //是否是刷新
    private boolean refreshing;
    //列表控件
    private PullToRefreshListView pullListView;
    /**
     * The ListView inside pullListView. The adapter, the empty view and the load-more footer are
     * all attached to this inner view.
     */
    private ListView listView;
    /**
     * Shown by the ListView only while the adapter is empty. It has three states: loading, no
     * data, and a retry prompt.
     */
    private CommonEmptyView emptyView;

    //加载视图
    private LoadMoreFooter loadMoreFooter;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;
    /**
     * Set when a page comes back empty and cleared only by onRefresh. While it is true, reaching
     * the end of the list hides the footer instead of requesting another page.
     */
    public boolean noMoreData = false;


    private LinearLayout bottomInputBox;
    //输入框自定义工具类
    private ChatInputBar inputBar;
    //表情面板
    private LinearLayout expressionPanel;
    //输入框
    private EditText replyEditText;
    //回复按钮
    private Button replyButton;
    //输入框的背景框
    private View inputBackground;

    //朋友圈列表
    private CircleListAdapter circleAdapter;
    /**
     * The same list instance is handed to the adapter, so the network and event handlers change it
     * in place and then only need to refresh the adapter.
     */
    private List<circle_list_model> circleList;

    //当前页码
    public int currentPage = 0;
    /**
     * The page number that came back empty. currentPage keeps growing on each scroll to the end,
     * so the "all loaded" toast appears only once. For example, if page 3 is empty, the next
     * scroll makes currentPage 4, which equals 3 + 1 and shows the toast. Later scrolls give 5, 6
     * and so on, which stay silent.
     */
    public int lastEmptyPage = -1;
    //正在加载
    private boolean loading;
    //归档id
    private String archiveId = "";
    //暂存选择的帖子
    private circle_list_model selectedNote;
    //暂存选择的帖子在帖子列表中的位置
    private int selectedPosition;
    //点击列表项点击位置的Y坐标
    private int touchY;
    //点赞的视图，失败时恢复可点击
    private View pendingPraiseView;

    //回复类型、默认是对动态的回复
    private String replyType = "1";
    //要收藏的帖子
    private CollectionModel collectModel;
    //收藏内容
    private String collectData = "";

    /**
     * Created in initViews, registered in onCreate and unregistered in onDestroy.
     */
    private CircleSupportReceiver supportReceiver;

    /**
     * Lets the list scroll only once when replying to the last post after all pages are loaded. It
     * is cleared again by setReplyTarget and when the keyboard closes.
     */
    private boolean autoScrolled = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. initViews must run before initData, which sets the adapter on
        // listView. setListeners needs the adapter that initData creates. The first loadCircleList
        // call requests page 0.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.circle_friend_list);
        initViews();
        initData();
        setListeners();
        loadCircleList();
        // Registration happens after initViews, which is where supportReceiver is created.
        registerSupportReceiver();

        //注册eventBus
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化各控件
     */
    private void initViews() {
        initTitleBar(getString(R.string.circle_friend_info_TA_title), null);
        keyboardLayout =  (KeyboardListenLayout)findViewById(R.id.root);
        pullListView = (PullToRefreshListView) findViewById(R.id.circle_firend_listview);
        // PullToRefreshListView wraps an adapter view. Here it is cast to ListView so that footers
        // and scroll helpers can be used.
        listView = (ListView) pullListView.getAdapterView();
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        // The ListView switches to emptyView on its own whenever the adapter has no items.
        listView.setEmptyView(emptyView);
        View footer = LayoutInflater.from(this)
                .inflate(R.layout.pull_to_refresh_footer, null, false);
        loadMoreFooter = new LoadMoreFooter(footer.findViewById(R.id.result_footer));
        loadMoreProgress = (ProgressBar) footer.findViewById(R.id.pb_load_more);
        loadMoreText = (TextView) footer.findViewById(R.id.tv_load_more);
        // The footer is added as a selectable list row. It therefore counts as a position, and the
        // item click handler filters it out by comparing the position against circleList.size().
        listView.addFooterView(footer, null, true);
        refreshing = false;
        pullListView.setOnRefreshListener(this, 0);


        bottomInputBox = (LinearLayout) findViewById(R.id.ll_bottom_input_box);

        // ChatInputBar builds the bottom reply bar. The panel, edit text, underline and send
        // button below are references into that single view.
        inputBar = new ChatInputBar(mContext);
        bottomInputBox.addView(inputBar.createView());
        expressionPanel = inputBar.getReplyNameBox();
        replyEditText = inputBar.getEditText();
        inputBackground = inputBar.getEditBottomLine();
        replyButton = inputBar.getReplyReviewButton();

        // Only created here. Registration happens later, in registerSupportReceiver.
        supportReceiver = new CircleSupportReceiver();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Sent as the archiveId field of every list request, so the feed is limited to this
        // archive.
        archiveId = getIntent().getStringExtra("UserInfo_ArchiveId");

        circleList = new ArrayList<>();
        circleAdapter = new CircleListAdapter(this, "");
        // The adapter holds circleList itself, not a copy made here.
        circleAdapter.setData(circleList);
        listView.setAdapter(circleAdapter);
    }

    /**
     * 为控件设置事件
     */
    private void setListeners() {
        // Row actions such as like, reply target and options are reported back through this
        // activity's Callback methods.
        circleAdapter.setCallback(this);
        replyButton.setOnClickListener(this);

        // Tapping the empty or retry view reloads the current page.
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                loadCircleList();
            }
        });

        // The layout reports -2 when the keyboard hides and -3 when it shows. Other values are
        // ignored.
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // When the keyboard closes while the emoji panel is up, the list is scrolled so
                // the touched row stays visible above the panel. The exception is the last post
                // when no more data exists.
                if (state == -2) {// 键盘收起
                    inputBackground.setBackgroundColor(getResources().getColor(R.color.edittext_normal));
                    if (expressionPanel.getVisibility() == View.VISIBLE) {
                        if (inputBar.isFacePanelShowing()) {
                            // True when the reply target is the final loaded post and no further
                            // pages exist. In that case the list cannot scroll any further down.
                            if(noMoreData && selectedNote != null && circleList.size() > 0 && selectedNote.equals(circleList.get(circleList.size()-1))){
                                autoScrolled = false;
                            }else{
                                //表情面板弹出消失时，如果点击的是最后一个item，即评论列表没有更新数据，则不滚动，其余都滚动.
                                scrollAboveKeyboard();
                            }
                        } else {
                            //如果已无更多数据
                            if(noMoreData){
                                //可以再次滚动
                                autoScrolled = false;
                            }
                        }
                    }
                } else if (state == -3) {// 键盘弹出
                    // Highlights the input underline while typing. The -2 branch restores the
                    // normal color.
                    inputBackground.setBackgroundColor(getResources().getColor(R.color.edittext_focus));
                    // Scrolling to the last post is limited to once per keyboard opening through
                    // autoScrolled. A repeated smoothScrollBy at the end of a list that cannot
                    // move further would have no effect. setReplyTarget resets the flag each time a new
                    // reply target is chosen.
                    if(noMoreData && selectedNote != null && circleList.size() > 0 && selectedNote.equals(circleList.get(circleList.size()-1))){
                        //回复最后一条没有更新的数据，键盘弹出只滚动一次
                        int keyboardLayoutbottom = keyboardLayout.getKeyboardLayoutbottom();
                        // The visible bottom of the list is the layout bottom minus the input box
                        // height. For example, with a bottom of 1200 and a box height of 100, this
                        // gives 1100. A touchY of 1250 then scrolls by 150 px over 400 ms.
                        int pullListView_bottom = keyboardLayoutbottom - bottomInputBox.getHeight();
                        if(touchY > pullListView_bottom && autoScrolled == false) {
                            int moveDistance = touchY - pullListView_bottom;
                            listView.smoothScrollBy(moveDistance, 400);
                            autoScrolled = true;
                        }
                    }else{
                        // For every other reply target, the shared scroll helper is used.
                        scrollAboveKeyboard();
                    }
                }
            }
        });

        // Opens the detail screen of the tapped post. If the emoji panel is open, it is closed
        // first.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row has position circleList.size(), so it fails this test and never
                // opens details.
                if (position < circleList.size()) {//排除footerView 和 headerView
                    if (expressionPanel.getVisibility() == View.VISIBLE) {
                        expressionPanel.setVisibility(View.GONE);
                        inputBar.hideKeyboard();
                    }
                    // Passes the post id and its list position to CircleDetailsActivity.
                    Intent circleDetailsIntent = new Intent(mContext, CircleDetailsActivity.class);
                    circleDetailsIntent.putExtra("postId", circleList.get(position).getNote_Id());
                    circleDetailsIntent.putExtra("position", position);
                    mContext.startActivity(circleDetailsIntent);
                }
            }

        });

        // Closes the input panel on a manual scroll, and loads the next page when the last row
        // comes into view.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only a finger-driven scroll closes the panel. Fling and idle states leave it
                // open.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && expressionPanel.getVisibility() == View.VISIBLE){
                    expressionPanel.setVisibility(View.GONE);
                    inputBar.hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The loading flag stops a second page request while one is in flight. showLoading
                // sets it, and networkCallBack clears it for result code 1.
                if (!loading) {
                    // The end is reached when the last visible index equals the adapter count, and
                    // that count includes the footer. For example, with firstVisible 5, visible 6
                    // and total 11, the test 11 == 5 + 6 passes.
                    if (visibleItemCount > 0
                            && totalItemCount >= visibleItemCount
                            && totalItemCount == (firstVisibleItem + visibleItemCount)) {
                        if (NetworkUtil.getInstance().isNetworkAvailable()) {
                            // The page number advances before noMoreData is checked, so it also
                            // grows while the end has already been reached.
                            currentPage++;
                            if (!noMoreData) {
                                loadMoreFooter.show();
                                loadMoreProgress.setVisibility(View.VISIBLE);
                                loadMoreText.setText(getString(R.string.pull_to_loading_more));
                                loadCircleList();
                            } else {
                                loadMoreFooter.hide();

                                // Shows the toast only on the first end-reach after the empty
                                // page.
                                if(currentPage == lastEmptyPage + 1){
                                    ToastUtil.showToast(getString(R.string.pull_to_load_more_complete));
                                }
                            }
                        } else
                            ToastUtil.showToast(getString(R.string.error_network));
                    }
                }
            }
        });

    }

    /**
     * 将列表调整到输入框上面，即显示回复的内容
     */
    private void scrollAboveKeyboard() {
        // Brings the touched row above the input box, using the same bottom calculation as the
        // keyboard handler.
        int keyboardLayoutbottom = keyboardLayout.getKeyboardLayoutbottom();
        int pullListView_bottom = keyboardLayoutbottom - bottomInputBox.getHeight();
        if(touchY > pullListView_bottom){
            int moveDistance = touchY - pullListView_bottom;
            listView.smoothScrollBy(moveDistance, 400);
            // touchY is moved to the new bottom, so a repeated call finds no difference and does
            // not scroll again.
            touchY = pullListView_bottom;
        }
    }

    /**
     * 获取朋友圈列表数据
     */
    private void loadCircleList() {
        // Marks loading as in progress so the scroll listener does not request another page until
        // the response arrives.
        showLoading();
        //封装参数
        JsonObject dObject = new JsonObject();
        // All fields go into the request's data object. currentPage and archiveId are sent as
        // strings.
        dObject.addProperty("partType", 0);
        dObject.addProperty("currentPage", "" + currentPage);
        dObject.addProperty("archiveId", "" + archiveId);
        // Page 0 (the first load or a refresh) sends pushType 1 and postVersion "0". Later pages
        // send the date of the last loaded post as postVersion, so each page continues after what
        // is already shown.
        if (currentPage == 0) {
            dObject.addProperty("pushType", 1);
            dObject.addProperty("postVersion", "0");
        } else {
            dObject.addProperty("pushType", 0);
            if (circleList.size() > 0)
                dObject.addProperty("postVersion", circleList.get(circleList.size() - 1).getDate());
            else
                dObject.addProperty("postVersion", "0");
        }

        // Result code 1 routes the response to the list branch of networkCallBack.
        httpPost(1, "", JsonCodec.buildRequest("020002", 3, dObject, null));
    }

    /**
     * 给帖子点赞
     */
    @Override
    public void showImage(int position, String postId, View view) {
        // The position and view are stored because the response arrives later in networkCallBack:
        // success updates circleList at selectedPosition, and failure re-enables the view.
        selectedPosition = position;
        pendingPraiseView = view;

        JsonObject dObject = new JsonObject();
        dObject.addProperty("postPraiseType", "1");
        dObject.addProperty("targetId", postId);

        // Result code 3 is handled by the like branch of networkCallBack.
        httpPost(3, "uncancel" + mContext.getString(R.string.progress_fasong), JsonCodec.buildRequest("023001", 1, dObject, null));

    }

    /**
     * 评论朋友圈
     *
     * @param postReviewContent 评论内容
     */
    private void sendComment(String postReviewContent) {
        // Relies on selectedNote having been set by setReplyTarget. The response comes back as
        // result code 4.
        JsonObject dObject = new JsonObject();
        dObject.addProperty("postId", selectedNote.getNote_Id());
        dObject.addProperty("content", postReviewContent);

        httpPost(4, "", JsonCodec.buildRequest("021001", 1, dObject, null));
    }

    /**
     * 回复评论
     *
     * @param replyContent 回复内容
     */
    public void replyToComment(String replyContent) {
        // Shows a prompt and sends nothing if no reply target has been chosen.
        if (selectedNote == null) {
            ToastUtil.showToast("请选择要回复的评论");
        } else {
            // In reply mode selectedPosition is used as the index into the post's comment list,
            // not the feed list. setReplyTarget must have set it for this post.
            CircleDetailsReviewInfo reviewInfo = selectedNote.getCommentList().get(selectedPosition);
            // Addresses the reply to the chosen comment's id and to that comment author's archive
            // id.
            JsonObject dObject = new JsonObject();
            dObject.addProperty("commentId", reviewInfo.getId());
            dObject.addProperty("toReplyArchiveId", reviewInfo.getArchiveId());
            dObject.addProperty("content", replyContent);
            // Result code 5. On success, appendReply uses the same selectedPosition to attach the
            // reply.
            httpPost(5, "", JsonCodec.buildRequest("022001", 1, dObject, null));
            // Builds the same request a second time, only to log it.
            AppLog.debug("保存贴子评论回复：" + JsonCodec.buildRequest("022001", 1, dObject, null));
        }
    }

    /**
     * 收藏帖子
     *
     * @param circleModel 要收藏的帖子
     */
    private void collectPost(circle_list_model circleModel) {
        // Fills a CollectionModel from the post, sends it as a collect request, and keeps the
        // model so the result-6 callback can store it locally.
        collectModel = new CollectionModel();
        collectModel.collectType = 1;
        // A random UUID with the hyphens removed gives a 32-character hex id.
        collectModel.collectID = UUID.randomUUID().toString().replace("-", "");
        collectModel.originId = circleModel.getArchiveId();
        collectModel.originName = circleModel.getNickName();
        collectModel.originImg = circleModel.getIcon();
        collectModel.resourceId = circleModel.getNote_Id();
        // The collect time is stored as epoch milliseconds in text form.
        collectModel.datetime = "" + System.currentTimeMillis();

        try {
            // Each post style stores its body as JSON in getContent and needs its own parser. A
            // style with no case here leaves the content and image fields as they were.
            switch (circleModel.getStyle()) {
                case 1: {
                    // Plain posts use their text as content1 and their first image, if there is
                    // one, as the image.
                    circle_note_normal_model normalModel = NoteNormalParser.getInstance().parseNoteNormal(circleModel.getContent());
                    collectModel.content1 = normalModel.getContent();

                    if (normalModel.getPostImageList().size() > 0)
                        collectModel.imgUrl = normalModel.getPostImageList().get(0);

                    break;
                }
                // Uses the phase title in brackets followed by the summary, plus the post's first
                // image.
                case 2: {
                    PostPigDisease pigDisease_model = new PostPigDisease();
                    pigDisease_model = pigDisease_model.getPostJsonObject(circleModel.getContent());

                    collectModel.content1 = "【" + pigDisease_model.getSickPhaseTitle() + "】" + pigDisease_model.summary;

                    if (circleModel.getPostImageList().size() > 0)
                        collectModel.imgUrl = circleModel.getPostImageList().get(0);

                    break;
                }
                // Styles 3 and 6 are handled the same way: title, summary and first image.
                case 3: {
                    PostInquiry inquiry_model = new PostInquiry();
                    inquiry_model = inquiry_model.getPostJsonObject(circleModel.getContent());

                    collectModel.content1 = inquiry_model.getTitle();
                    collectModel.content2 = inquiry_model.summary;

                    if (circleModel.getPostImageList().size() > 0)
                        collectModel.imgUrl = circleModel.getPostImageList().get(0);

                    break;
                }
                // Uses the product name and a labelled quantity. No image is set for this style.
                case 4: {
                    PostBuy buy_model = new PostBuy();
                    buy_model = buy_model.getPostJsonObject(circleModel.getContent());

                    collectModel.content1 = buy_model.getProductName();
                    collectModel.content2 = getResources().getString(R.string.collect_shuliang) + buy_model.getTotal();
                    break;
                }
                // Uses the product name, a labelled unit price and the first image.
                case 5: {
                    PostSupply supply_model = new PostSupply();
                    supply_model = supply_model.getPostJsonObject(circleModel.getContent());

                    collectModel.content1 = supply_model.getProductName();
                    collectModel.content2 = getResources().getString(R.string.collect_danjia) + supply_model.getUnitPrice();

                    if (circleModel.getPostImageList().size() > 0)
                        collectModel.imgUrl = circleModel.getPostImageList().get(0);

                    break;
                }
                case 6: {
                    PostInquiry inquiry_model = new PostInquiry();
                    inquiry_model = inquiry_model.getPostJsonObject(circleModel.getContent());

                    collectModel.content1 = inquiry_model.getTitle();
                    collectModel.content2 = inquiry_model.summary;

                    if (circleModel.getPostImageList().size() > 0)
                        collectModel.imgUrl = circleModel.getPostImageList().get(0);

                    break;
                }
                // The work-year value is turned into display text by JobWorkYearsLookup before the
                // label is added.
                case 7: {
                    PostJob job_model = new PostJob();
                    job_model = job_model.getPostJsonObject(circleModel.getContent());

                    collectModel.content1 = job_model.getExpectPositionName();
                    collectModel.content2 = getResources().getString(R.string.collect_workyear) + JobWorkYearsLookup.getInstance().getWorkYearsText(job_model.getWork_year());

                    break;
                }
                // The salary range is turned into display text by JobSalaryLookup.
                case 8: {
                    PostRecruit recruit_model = new PostRecruit();
                    recruit_model = recruit_model.getPostJsonObject(circleModel.getContent());

                    collectModel.content1 = recruit_model.getJobName();
                    collectModel.content2 = getResources().getString(R.string.collect_salary) + JobSalaryLookup.getInstance().getSalaryText(recruit_model.getSalaryRange());

                    break;
                }
                // When the note has no summary of its own, the shared link's summary, site and
                // icon are used instead. Otherwise only the note's summary is kept.
                case 9: {
                    circle_note_url_model urlModel = NoteUrlParser.getInstance().parseNoteUrl(circleModel.getContent());
                    if(TextUtils.isEmpty(urlModel.getSummary())){
                        collectModel.content1 = urlModel.getShareSummary();
                        collectModel.siteUrl = urlModel.getShareSite();
                        collectModel.imgUrl = urlModel.getShareIcon();
                    }else{
                        collectModel.content1 = urlModel.getSummary();
                    }
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The body has the shape {collect:[{collectID, collectType, originId, originImg,
        // originName, datetime, data:{id, imgUrl, siteUrl, content1, content2}}]}.
        JsonObject domain = new JsonObject();
        JsonArray array = new JsonArray();
        JsonObject object = new JsonObject();
        object.addProperty("collectID", collectModel.collectID);
        object.addProperty("collectType", collectModel.collectType);
        object.addProperty("originId", collectModel.originId);
        object.addProperty("originImg", collectModel.originImg);
        object.addProperty("originName", collectModel.originName);
        object.addProperty("datetime", collectModel.datetime);

        JsonObject data = new JsonObject();
        data.addProperty("id", collectModel.resourceId);
        data.addProperty("imgUrl", collectModel.imgUrl);
        data.addProperty("siteUrl", collectModel.siteUrl);
        // Both text fields are cut to 60 characters, on the model as well, so the stored copy
        // matches what is sent. For example, a 75-character title keeps its first 60.
        if (collectModel.content1.length() > 60)
            collectModel.content1 = collectModel.content1.substring(0, 60);
        data.addProperty("content1", collectModel.content1);
        if (collectModel.content2.length() > 60)
            collectModel.content2 = collectModel.content2.substring(0, 60);
        data.addProperty("content2", collectModel.content2);

        object.add("data", data);

        array.add(object);
        domain.add("collect", array);
        // Keeps the data JSON so that, on success, the local record stores exactly what was sent.
        collectData = data.toString();
        // Result code 6. The request has no data object and carries the payload in the domain
        // part.
        httpPost(6, "正在收藏...", JsonCodec.buildRequest("026001", 2, null, domain));
        LogUtil.log("" + JsonCodec.buildRequest("026001", 2, null, domain));

    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // Every branch keys on the result code given to httpPost. A response code of 0 means
        // success.
        if (message.resultCode == 1) {//获取列表
            if (message.response.code == 0) {
                showCircleList(message.response.domains.toString());
            } else {
                showLoadError(message.response.msg);
            }
            // Cleared after both success and error, so the scroll listener can request the next
            // page.
            if (loading == true)
                loading = false;
        }
        //点赞
        else if (message.resultCode == 3) {
            if (message.response.code == 0) {
                // selectedPosition is the feed index stored by showImage.
                circle_list_model model = circleList.get(selectedPosition);
                model.setIsSupport("true");
                // The like count is changed on the temp counter. The server total field is left as
                // it is here.
                model.setTempPraiseTotal(model.getTempPraiseTotal()+1);

                // Saves the liked post to the cache so it survives a reload.
                CircleListCache.getInstance().save(model);

                List<CircleDetailsPraiseInfo> circleListPraiseList = model.getPraiseList();
                CircleDetailsPraiseInfo info = new CircleDetailsPraiseInfo();
                info.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                info.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
                info.setName(LoginConfigManager.loadLoginConfig().getNickname());
                // The current user's avatar is put at the front of the like list, built from the
                // saved login config.
                circleListPraiseList.add(0, info);
                circleAdapter.setData(circleList);

                // Tells other screens about the like. The source is CircleFriendList, and
                // onEventMainThread here accepts only details sources, so this screen ignores its
                // own event.
                postNoteEvent(CircleNoteMsgEvent.CircleDataType.Support, "", "", model.getNote_Id(), selectedPosition);

                if(!message.response.msg.equals(""))
                ToastUtil.show(mContext, message.response.msg);
            } else {
                // On failure, only the like view is re-enabled so the user can try again.
                if (pendingPraiseView != null) {
                    pendingPraiseView.setEnabled(true);
                }
                ToastUtil.showToast(message.response.msg);
            }
        }
        //帖子评论
        else if (message.resultCode == 4) {
            if (message.response.code == 0) {
                // The server returns the new comment's id in attrs.
                String id = message.response.attrs.get("id").getAsString();
                // Read before appendComment, because appendComment clears the edit text.
                String replyContent = replyEditText.getText().toString();
                appendComment(id, replyContent);
                // Broadcasts the new comment with the server id and the text, after the local list
                // has been updated.
                postNoteEvent(CircleNoteMsgEvent.CircleDataType.Observation, id, replyContent, selectedNote.getNote_Id(), selectedPosition);
                if (!TextUtils.isEmpty(message.response.msg))
                    ToastUtil.show(mContext, message.response.msg);
            } else {
                ToastUtil.showMessage(message.response.msg);
            }
            // Re-enabled on success or failure. onClick disabled it before sending.
            replyButton.setEnabled(true);
        }
        //评论回复
        else if (message.resultCode == 5) {
            if (message.response.code == 0) {
                // After a reply succeeds, the next send goes back to being a plain comment on the
                // post.
                replyType = "1";
                String id = message.response.attrs.get("id").getAsString();

                // The text is read here before appendReply clears the edit box.
                appendReply(id, selectedPosition, replyEditText.getText().toString());
            } else {
                ToastUtil.showMessage(message.response.msg);
            }
            replyButton.setEnabled(true);
        }
        //收藏
        else if (message.resultCode == 6) {
            if (message.response.code == 0) {
                // Marks the local copy as already synced and stores the JSON sent in collectPost.
                collectModel.isSync = 1;
                collectModel.data = collectData;
                CollectionManager.getInstance().insert(collectModel);
                ToastUtil.showMessage("收藏成功");
            } else {
                ToastUtil.showMessage(message.response.msg);
            }
        }
    }

    /**
     * 注册点赞状态变更广播
     */
    private void registerSupportReceiver() {
        // Listens for like and comment changes announced by the detail screen.
        // CircleSupportReceiver handles them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nxin.tlw.UI.Circle.CircleDetailsSupport");
        registerReceiver(supportReceiver, filter);
    }

    /**
     * 显示列表数据
     */
    private void showCircleList(String jsonStr) {

        // On refresh the old items are cleared only when the new page arrives, so they stay
        // visible while the request runs.
        if (refreshing) {// 如果是刷新，则清空以前的数据
            refreshing = false;
            pullListView.onRefreshComplete();
            circleList.clear();
        }

        loadMoreFooter.hide();
        // Sets the no-data message. The ListView shows it only if the adapter ends up empty.
        emptyView.showEmpty(getString(R.string.circle_friend_nodata));
        // A null result adds nothing and leaves noMoreData unchanged. An empty list marks the end
        // of the feed.
        List<circle_list_model> jsonList = CircleFeedParser.getInstance().parsePostList(jsonStr);
        if (jsonList != null) {
            if (jsonList.size() == 0) {
                noMoreData = true;
                lastEmptyPage = currentPage;
            } else
                circleList.addAll(jsonList);
        }

        // Passing the same list again makes the adapter redraw with the appended or replaced rows.
        circleAdapter.setData(circleList);
    }

    /**
     * 显示加载错误
     */
    private void showLoadError(String message) {
        ToastUtil.showToast(message);
        // Switches the empty view to a retry prompt. Tapping it calls loadCircleList again.
        emptyView.showRetryPrompt();
        if (refreshing) {
            refreshing = false;
            pullListView.onRefreshComplete();
        }
        loadMoreFooter.hide();
    }

    /**
     * 显示加载中
     */
    private void showLoading() {
        // Shows the loading state and sets the flag that stops new page requests until
        // networkCallBack clears it.
        emptyView.showLoading();
        loading = true;
    }

    @Override
    public void onRefresh() {
        // A refresh starts again at page 0 and clears noMoreData. refreshing makes showCircleList
        // replace the list instead of appending to it.
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            currentPage = 0;
            noMoreData = false;
            refreshing = true;
            loadCircleList();
        } else {
            ToastUtil.showToast(getString(R.string.error_network));
            // Without a network, the refresh spinner is stopped at once and the list is left as it
            // is.
            pullListView.onRefreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public ImageView getAddPostButton() {
        return null;
    }

    @Override
    public ChatInputBar getInputBar() {
        // Gives the adapter the shared input bar, so a row can open the keyboard or show reply
        // hints.
        return inputBar;
    }

    /**
     * 暂存要回复的帖子、回复类型及点击位置
     */
    @Override
    public void setReplyTarget(String postReviewType, int position, int touchPosition, circle_list_model model) {
        // postReviewType "1" means a comment on the post. Any other value makes onClick send a
        // reply to a comment.
        replyType = postReviewType;
        selectedPosition = position;
        touchY = touchPosition;
        selectedNote = model;//暂存选择的帖子
        // A new target allows the one-time keyboard scroll again.
        autoScrolled = false;
    }

    @Override
    public void showPostOptions(int position, final circle_list_model model) {

        // Stored because a later network callback may read these fields.
        selectedPosition = position;
        selectedNote = model;

        // Index 0 collects the post and index 1 opens the report screen. The click handler relies
        // on this order.
        final String[] options = {"收藏", "举报"};
        DialogHelper.showListDialog(mContext, options, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                if (which == 0) {
                    collectPost(model);
                } else if (which == 1) {
                    // The report screen receives the author's nickname and the post id.
                    Intent reportIntent = new Intent(mContext, CirclePostReportActivity.class);
                    reportIntent.putExtra("SendPostPersonNickName",model.getNickName());
                    reportIntent.putExtra("postId",model.getNote_Id());
                    mContext.startActivity(reportIntent);
                }
            }
        });
    }

    /**
     * 回复成功后添加评论
     */
    public void appendComment(String id, String replyContent) {

        //清空输入框、收起键盘、重置输入框的背景
        replyEditText.setText("");
        // Closes the keyboard and emoji panel and hides the name box, so the bar returns to its
        // resting state.
        inputBar.hideKeyboard();
        inputBar.hideFacePanel();
        inputBar.getReplyNameBox().setVisibility(View.GONE);

        //构建回复对象
        CircleDetailsReviewInfo postReviewInfo = new CircleDetailsReviewInfo();
        postReviewInfo.setContent(replyContent);
        postReviewInfo.setPostId(selectedNote.getNote_Id());
        postReviewInfo.setId(id);
        postReviewInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
        postReviewInfo.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
        postReviewInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
        postReviewInfo.setCreateDate(""+new Date().getTime());
        postReviewInfo.setAnimation(false);
        postReviewInfo.setPostReplyVos(null);
        // New comments go at the end of the post's comment list.
        selectedNote.getCommentList().add(postReviewInfo);
        // Only the temp counter changes here. The event handler also copies it into the comment
        // total.
        selectedNote.setTempCommentTotal(selectedNote.getTempCommentTotal()+1);
        //刷新评论列表
        circleAdapter.notifyDataSetChanged();
    }

    /**
     * 回复成功后添加回复评论
     */
    public void appendReply(String id, int position, String replyContent) {

        //清空输入框、收起键盘、重置输入框的背景
        replyEditText.setText("");
        // Resets the input bar the same way appendComment does.
        inputBar.hideKeyboard();
        inputBar.hideFacePanel();
        inputBar.getReplyNameBox().setVisibility(View.GONE);

        // position is an index into the post's comment list, set by setReplyTarget.
        CircleDetailsReviewInfo clickReplyInfo = selectedNote.getCommentList().get(position);

        CircleDetailsPostReviewInfo replyReviewInfo = new CircleDetailsPostReviewInfo();
        replyReviewInfo.setId(id);
        replyReviewInfo.setReplyArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
        // The reply is addressed to the comment author, with the current user as the replier.
        replyReviewInfo.setToReplyArchiveId(clickReplyInfo.getArchiveId());
        replyReviewInfo.setReplyName(LoginConfigManager.loadLoginConfig().getNickname());
        replyReviewInfo.setToReplyName(clickReplyInfo.getName());
        replyReviewInfo.setContent(replyContent);
        // The reply is nested under the chosen comment, and the post's comment counter goes up by
        // one.
        clickReplyInfo.getPostReplyVos().add(replyReviewInfo);
        selectedNote.setTempCommentTotal(selectedNote.getTempCommentTotal()+1);
        //刷新评论列表
        circleAdapter.notifyDataSetChanged();

    }


    @Override
    public void onClick(View v) {
        // Only the send button is handled. Other views fall through to default.
        switch (v.getId()) {
            case R.id.bt_reply_review: // 发布回复
                if (NetworkUtil.getInstance().isNetworkAvailable()) {
                    // Empty text shows a warning and sends nothing.
                    if (!TextUtils.isEmpty(replyEditText.getText().toString())) {
                        // Disabled until the result-4 or result-5 callback turns it back on, which
                        // stops a double send.
                        replyButton.setEnabled(false);
                        // replyType "1" sends a post comment. Any other value replies to the
                        // chosen comment.
                        if("1".equals(replyType)) {
                            sendComment(replyEditText.getText().toString());
                        }else{
                            replyToComment(replyEditText.getText().toString());
                        }

                    } else {
                        ToastUtil.showToast(mContext.getString(R.string.article_review_content_empty_warning));
                    }
                } else {
                    ToastUtil.showToast(mContext.getString(R.string.error_network));
                }
                break;

            default:
                break;
        }
    }

    /**
     * The position is passed both as text and as an int, together with the post id, the new item
     * id, the text, this screen as source and type 0.
     */
    private void postNoteEvent(CircleNoteMsgEvent.CircleDataType dataType, String id, String replyContent, String postId, int position) {
        EventBus.getDefault().post(new CircleNoteMsgEvent(postId, "" + position, new Date(), 0, position, id, replyContent, CircleNoteMsgEvent.CircleNoteSource.CircleFriendList, dataType));
    }

    /**
     * eventbus 处理收到帖子状态改变
     *
     * @param event
     */
    public void onEventMainThread(CircleNoteMsgEvent event) {
        // Only events from the two details screens with type 0 are handled. Events this screen
        // posts itself are skipped.
        if(event != null && (event.source.toString().equals(CircleNoteMsgEvent.CircleNoteSource.CircleDetails.toString()) || event.source.toString().equals(CircleNoteMsgEvent.CircleNoteSource.CircleReviewDetails.toString())) && event.type == 0){
            if(event.dataType != null){
                String postId = event.mid;
                String id = event.id;
                String replyContent = event.replyContent;
                CircleDetailsReviewInfo reviewInfo = event.reviewInfo;

                // A probe model holding only the note id is looked up with indexOf, which relies
                // on circle_list_model.equals.
                circle_list_model model = new circle_list_model();
                model.setNote_Id(postId);
                int index = circleList.indexOf(model);
                // Events for posts that are not loaded here are ignored.
                if(index >= 0){
                    circle_list_model listModel = circleList.get(index);

                    //评论
                    if (event.dataType.toString().equals(CircleNoteMsgEvent.CircleDataType.Observation.toString())) {
                        // Rebuilds the comment from the event's id and text, with the current
                        // user's profile.
                        CircleDetailsReviewInfo postReviewInfo = new CircleDetailsReviewInfo();
                        postReviewInfo.setContent(replyContent);
                        postReviewInfo.setPostId(listModel.getNote_Id());
                        postReviewInfo.setId(id);
                        postReviewInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                        postReviewInfo.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
                        postReviewInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
                        postReviewInfo.setCreateDate("" + new Date().getTime());
                        postReviewInfo.setAnimation(false);
                        postReviewInfo.setPostReplyVos(null);

                        listModel.getCommentList().add(postReviewInfo);
                        //更新评论帖子的数量
                        listModel.setTempCommentTotal(listModel.getTempCommentTotal() + 1);
                        // The visible total is synced to the temp counter, and then the cache is
                        // updated.
                        listModel.setCommentTotal(listModel.getTempCommentTotal());

                        circleAdapter.notifyDataSetChanged();

                        CircleListCache.getInstance().update(listModel);
                    }
                    //点赞
                    if (event.dataType.toString().equals(CircleNoteMsgEvent.CircleDataType.Support.toString())) {

                        // Marks the post as liked, adds one to both counters and puts the current
                        // user first in the like list.
                        listModel.setIsSupport("true");
                        listModel.setTempPraiseTotal(listModel.getTempPraiseTotal() + 1);
                        listModel.setPraiseTotal(listModel.getTempPraiseTotal());

                        // Saved here and updated again below, after the like list has changed.
                        CircleListCache.getInstance().save(listModel);

                        List<CircleDetailsPraiseInfo> circleListPraiseList = listModel.getPraiseList();
                        CircleDetailsPraiseInfo info = new CircleDetailsPraiseInfo();
                        info.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                        info.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
                        info.setName(LoginConfigManager.loadLoginConfig().getNickname());
                        circleListPraiseList.add(0, info);
                        circleAdapter.setData(circleList);

                        CircleListCache.getInstance().update(listModel);
                    }
                    //删除评论
                    if (event.dataType.toString().equals(CircleNoteMsgEvent.CircleDataType.Delete.toString())){
                        // Removes the deleted comment by equality with the event's reviewInfo,
                        // then lowers both counters by one.
                        ArrayList<CircleDetailsReviewInfo> commentList = listModel.getCommentList();
                        if(commentList != null && commentList.size() > 0){
                            commentList.remove(reviewInfo);
                        }
                        listModel.setTempCommentTotal(listModel.getTempCommentTotal()-1);
                        listModel.setCommentTotal(listModel.getTempCommentTotal());

                        circleAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 调用第三方分享需要重写此方法
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results must reach UMShareAPI for its callbacks to fire.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver registration made in onCreate.
        if (supportReceiver != null) {
            unregisterReceiver(supportReceiver);
        }

        // Unregisters from EventBus so no events reach this screen after it is destroyed.
        EventBus.getDefault().unregister(this);

        // Releases the share API resources held for this activity.
        UMShareAPI.get(this).release();

        super.onDestroy();
    }

    /**
     * Keeps the like and comment counts in sync with changes broadcast by the detail screen.
     */
    class CircleSupportReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the single action registered in registerSupportReceiver is handled.
            if (intent.getAction().equals("com.nxin.tlw.UI.Circle.CircleDetailsSupport")) {
                String NoteID = intent.getStringExtra("NoteID");
                String dataType = intent.getStringExtra("dataType");
                // Broadcasts without a note id are ignored.
                if (!TextUtils.isEmpty(NoteID)) {
                    try {
                        circle_list_model model = new circle_list_model();
                        model.setNote_Id(NoteID);
                        // A note that is not loaded gives indexOf -1, so get throws, and the catch
                        // below absorbs it.
                        circle_list_model listModel = circleList.get(circleList.indexOf(model));

                        // A dataType of Support counts as a like. Any other value counts as one
                        // more comment.
                        if (dataType.equals(CircleNoteMsgEvent.CircleDataType.Support.toString())) {
                            listModel.setIsSupport("true");
                            listModel.setPraiseTotal(listModel.getPraiseTotal() + 1);
                        } else {
                            listModel.setCommentTotal(listModel.getCommentTotal() + 1);
                        }

                        // The changed post is saved to the cache, and the adapter is redrawn from
                        // circleList.
                        CircleListCache.getInstance().save(listModel);
                        circleAdapter.setData(circleList);
                    } catch (Exception ext) {
                        ext.printStackTrace();
                    }
                }
            }
        }
    }
}
