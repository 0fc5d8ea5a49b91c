/*
 * Shows a paged, pull-to-refresh list of circle posts for one archive id, either the user's own
 * posts or the posts they collected, chosen by the argument given to newInstance. From the list
 * the user can like, comment on, reply to, collect, delete or report a post. Each request goes out
 * through httpPost with a numeric tag, and networkCallBack branches on the same numbers to update
 * postList, the adapter and CircleListCache. Adapter callbacks first set shared state
 * (currentModel, clickedPosition, replyType, touchPosition), which the send button, keyboard
 * handlers and responses read later. EventBus events and a support broadcast keep this list in
 * step with posts changed on other screens.
 */
package com.dorravex.OAConnect.UI.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.circlelist.CircleListAdapter;
import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Manager.bll.circle.JobSalaryLookup;
import com.dorravex.OAConnect.Manager.bll.circle.JobWorkYearsLookup;
import com.dorravex.OAConnect.Manager.circle.parser.CircleFeedParser;
import com.dorravex.OAConnect.Manager.circle.parser.NoteNormalParser;
import com.dorravex.OAConnect.Manager.circle.parser.NoteUrlParser;
import com.dorravex.OAConnect.Manager.circlecache.CircleListCache;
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
import com.dorravex.OAConnect.UI.fragment.BaseNetworkFragment;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.dorravex.OAConnect.view.ChatInputBar;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListView;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListener;
import com.dorravex.OAConnect.view.pullrefreshview.LoadMoreFooter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 发布列表Fragment
 */
public class CircleMyPostListFragment extends BaseNetworkFragment implements View.OnClickListener, CircleListAdapter.Callback, PullToRefreshListener {
    /**
     * Bundle key under which newInstance stores the tab index that onCreateView reads back into
     * listType.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Decides both the partType sent with every list request and which empty-list text
     * showPostList sets.
     */
    private int listType;//0是发布 1是收藏

    private Context context;
    private LinearLayout inputLayout;
    private EditText replyEditText;
    private ChatInputBar inputBox;
    private View inputBarDivider;
    private Button sendButton;
    /**
     * Backing list handed to the adapter through setData. Pages are appended in arrival order, and
     * a refresh clears the list only when the new page arrives. The last entry's date becomes the
     * postVersion of the next page request. Lookups and removals by note id pass a fresh model
     * holding only that id to indexOf or remove.
     */
    private List<circle_list_model> postList = new ArrayList<>();
    /**
     * Set by beginLoading and cleared when a list response (tag 1) arrives, whether it succeeded
     * or not. While true, the scroll listener returns at once, so only one page request is out at
     * a time.
     */
    private boolean loading;
    /**
     * True from onRefresh until the next list response. On success showPostList clears postList
     * before adding the new page; on failure showError only closes the refresh header and keeps
     * the old posts.
     */
    private boolean refreshing;
    /**
     * onClick reads this to choose between sendPostComment and sendReply. setReplyTarget sets it,
     * and a successful reply resets it to "1".
     */
    private String replyType = "1";//回复类型 1 是帖子回复，2 是评论回复

    /**
     * Shared by several flows: showImage and showPostOptions store a post index here, and
     * setReplyTarget stores the index the adapter passes. Each response reads whatever was written
     * last.
     */
    private int clickedPosition;// 用户点击item时，item在列表里面的位置
    private View praiseView;// 用户点击了点赞跟“我也有”的Button
    private CircleListAdapter adapter;

    private KeyboardListenLayout keyboardLayout;
    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    private CommonEmptyView emptyView;
    private LinearLayout inputBoxContainer;
    private SupportReceiver supportReceiver;
    /**
     * Screen y of the tap, compared with the input bar's top edge by the keyboard handlers.
     * adjustForKeyboard lowers it to that edge after scrolling, so a later keyboard event does not
     * scroll the same amount again.
     */
    private int touchPosition;//点击评论时，手指的位置

    private TextView loadMoreText;
    private ProgressBar loadMoreProgress;
    /**
     * The spinner and text are set only when a page request starts; LoadMoreFooter shows or hides
     * the whole footer row.
     */
    private LoadMoreFooter footerHelper;
    /**
     * Null until setReplyTarget or showPostOptions runs. sendReply checks it for null.
     * sendPostComment, addComment and addReply use it to find the post.
     */
    private circle_list_model currentModel;//记录当前操作对应的list

    /**
     * Built by collectPost and kept until the tag 6 response, which marks it synced and stores it
     * through CollectionManager. A second collect sent before that response replaces it.
     */
    private CollectionModel collectModel;

    /**
     * Page index sent to the server. Page 0 also selects pushType 1 and postVersion "0". onRefresh
     * resets it to 0. The scroll listener raises it on every bottom hit with the network
     * available, even after noMoreData is set.
     */
    public int currentPage = 0;
    /**
     * Lets the "all loaded" toast show only once. Example: page 3 comes back empty, so emptyPage =
     * 3. The next bottom hit raises currentPage to 4 = emptyPage + 1 and shows the toast. Later
     * hits reach 5, 6 and stay silent.
     */
    public int emptyPage = -1;//记录最新返回为空的页码

    /**
     * Sent as partType in each list request: onCreateView sets 0 for listType 0 and 1 for any
     * other value.
     */
    public int partType = 0;
    /**
     * Set when a page parses to an empty list and cleared by onRefresh. It stops further page
     * requests and changes how the keyboard handlers treat the last post.
     */
    public boolean noMoreData = false;

    /**
     * JSON text of the data object built in collectPost. It is copied into collectModel.data only
     * when the collect succeeds.
     */
    private String collectData="";
    /**
     * Read from the hosting activity's intent in onCreateView and sent with every list request as
     * the archive whose posts are listed.
     */
    private String archiveId;


    // 是否已调整过滚动高度，调整过就不再次调整
    private boolean scrollAdjusted = false;


    /**
     * Stores position in the arguments bundle, which Android keeps when it re-creates the
     * fragment; onCreateView reads it back.
     */
    public static CircleMyPostListFragment newInstance(int position) {
        CircleMyPostListFragment fragment = new CircleMyPostListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    /*
     * 把一些和进入圈子界面相关的初始化操作写到这里
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments must have been set through newInstance, because getArguments() is read without
        // a null check.
        listType = getArguments().getInt(ARG_POSITION);//0是发布 1是收藏
        context = getActivity();
        archiveId =  getActivity().getIntent().getStringExtra("UserInfo_ArchiveId");
        View rootView = inflater.inflate(R.layout.fragment_circle_my_post_list, container, false);

        if(listType==0)partType=0;//我的发布
        else partType=1;//我的收藏

        // Order matters: initViews creates the adapter, footer, input bar and receiver that
        // setListeners, requestPostList and registerSupportReceiver all use.
        initViews(rootView);
        setListeners();
        requestPostList();// 从服务器获取文章列表

        // Both the receiver and the EventBus registration below are undone in onDestroy.
        registerSupportReceiver();//注册"支持"Receiver

        // 注册EventBus
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Looks up the list and empty view, attaches the load-more footer and the chat input bar, and
     * creates the adapter and receiver. It must run before setListeners, which uses these fields.
     */
    private void initViews(View rootView) {
        keyboardLayout = (KeyboardListenLayout)rootView.findViewById(R.id.root);
        pullToRefreshList= (PullToRefreshListView) rootView.findViewById(R.id.lv_pull_to_refresh_view);
        listView =  (ListView) pullToRefreshList.getAdapterView();
        emptyView = (CommonEmptyView) rootView.findViewById(R.id.ll_empty_view);
        // The ListView shows emptyView whenever the adapter has no rows. showLoading, showEmpty
        // and showRetryPrompt only change what that view displays.
        listView.setEmptyView(emptyView);

        pullToRefreshList.setOnRefreshListener(this,0);
        refreshing = false;

        View footer = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, null, false);
        footerHelper = new LoadMoreFooter(footer.findViewById(R.id.result_footer));
        loadMoreProgress = (ProgressBar) footer.findViewById(R.id.pb_load_more);
        loadMoreText = (TextView) footer.findViewById(R.id.tv_load_more);
        // Added with isSelectable false, so tapping the footer does not select a post. It still
        // counts as a row in the ListView's item count, which the bottom check in onScroll
        // includes.
        listView.addFooterView(footer, null, false);
        // Hidden until the scroll listener reaches the bottom while more pages can be loaded.
        footerHelper.hide();


        // 底部输入框
        inputBoxContainer = (LinearLayout) rootView.findViewById(R.id.ll_bottom_input_box);
        // The bar's view is added to the bottom container. The reply box, edit text, divider and
        // send button taken from it are reused by the keyboard handlers, onClick and the add
        // methods.
        inputBox = new ChatInputBar(mContext);
        inputBoxContainer.addView(inputBox.createView());
        inputLayout = inputBox.getReplyNameBox();
        replyEditText = inputBox.getEditText();
        inputBarDivider = inputBox.getEditBottomLine();
        sendButton = inputBox.getReplyReviewButton();



        // postList is handed over through setData after each change. The adapter calls back into
        // this fragment once setListeners registers it.
        adapter = new CircleListAdapter(context,"");
        listView.setAdapter(adapter);

        // Created here but registered only in registerSupportReceiver.
        supportReceiver = new SupportReceiver();
    }

    /**
     * Wires the send button, empty-view retry, keyboard state, item click and scroll listeners,
     * all using fields filled by initViews.
     */
    private void setListeners() {
        adapter.setCallback(this);
        sendButton.setOnClickListener(this);

        // 当网络请求失败需要手工刷新（点击empty_view重新刷新一次）
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                // Retries at the current page value, so after a failed first load page 0 is asked
                // for again.
                requestPostList();
            }
        });

        // 键盘状态监听
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLayout.KeyboardStateListener() {

            // keyboard maybe hide, show or no status change.
            // -2：隐藏键盘
            // -3：显示键盘
            @Override
            public void onKeyboardStateChanged(int state) {
                // On hide, the divider goes back to its normal color. While the reply box is open,
                // whether the face panel is still showing decides between scrolling and only
                // clearing the one-time flag.
                if (state == -2) {

                    inputBarDivider.setBackgroundColor(getResources().getColor(R.color.edittext_normal));

                    if(inputLayout.getVisibility()==View.VISIBLE){
                        if(inputBox.isFacePanelShowing()){//点击软键盘之后，面板还在显示
                            if(noMoreData && currentModel !=null
                                    && postList.size()>0
                                    && currentModel.equals(postList.get(postList.size()-1))){
                                // 如果是最后一条的话，点击键盘跳过调整步骤
                                scrollAdjusted = false;
                            }else{
                                adjustForKeyboard();
                            }
                        }else{//点击面板按钮，此时软键盘未显示
                            // When the panel was opened with its own button, only the one-time
                            // adjustment flag is cleared, and only when no more pages exist.
                            if(noMoreData){
                                scrollAdjusted = false;
                            }
                        }
                    }


                } else if (state == -3) {

                    // The divider color marks focus while the keyboard is up.
                    inputBarDivider.setBackgroundColor(getResources().getColor(R.color.edittext_focus));

                    // 最后一条且不能再翻页时，只调整一次位置
                    if(noMoreData && currentModel !=null
                            && postList.size()>0
                            && currentModel.equals(postList.get(postList.size()-1))){
                        // The bar's top edge is the layout bottom minus the container height plus
                        // 88 dp, the same formula as adjustForKeyboard. Example: bottom 1200 px,
                        // container 150 px and 88 dp = 264 px at density 3 give 1314. A touch at
                        // 1400 then scrolls the list by 86 px.
                        int oldBottomPos = keyboardLayout.getKeyboardLayoutbottom() - inputBoxContainer.getHeight() + DensityUtil.dip2px(88);
                        // For the last post with no more pages the list can only scroll so far, so
                        // the adjustment is made once per selected target; setReplyTarget resets
                        // scrollAdjusted.
                        if(touchPosition>oldBottomPos && !scrollAdjusted){
                            // 点击的位置比输入框的bottom值还大，说明键盘遮盖住回复框了。
                            int movedDistance = touchPosition - oldBottomPos;
                            listView.smoothScrollBy(movedDistance,400);
                            scrollAdjusted=true;
                        }

                    }else{
                        // Any other post uses the repeatable adjustment, which moves touchPosition
                        // to the edge after each scroll.
                        adjustForKeyboard();
                    }

                }
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the last post, such as the load-more footer, open nothing.
                if(position<postList.size()){
                    if (inputLayout.getVisibility() == View.VISIBLE) {
                        inputLayout.setVisibility(View.GONE);
                        inputBox.hideKeyboard();
                    }

                    // The position sent along is the row index in postList, together with the
                    // post's note id.
                    Intent intentDetail=new Intent(mContext,CircleDetailsActivity.class);
                    intentDetail.putExtra("postId",postList.get(position).getNote_Id());
                    intentDetail.putExtra("position",position);
                    mContext.startActivity(intentDetail);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A finger drag closes an open reply box and its keyboard as soon as scrolling
                // starts.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (inputLayout.getVisibility() == View.VISIBLE) {
                        inputLayout.setVisibility(View.GONE);
                        inputBox.hideKeyboard();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (loading) return;// 以便在加载中跳过获取内容

                // 是否到达底部
                if (visibleItemCount > 0 && totalItemCount >= visibleItemCount && totalItemCount == firstVisibleItem + visibleItemCount) {
                    // Reached only when the last visible row is the adapter's last row, footer
                    // included. Example: 10 posts plus the footer make 11 rows; first visible 5
                    // with 6 visible gives 11, so this branch runs.
                    if (NetworkUtil.getInstance().isNetworkAvailable()) {
                        // Raised before the noMoreData check, so it keeps rising on each bottom
                        // hit after the last page. That count drives the one-time toast below.
                        currentPage++;
                        if(!noMoreData){
                            footerHelper.show();
                            loadMoreProgress.setVisibility(View.VISIBLE);
                            loadMoreText.setText(context.getString(R.string.pull_to_loading_more));
                            // requestPostList sets loading, which blocks this branch until the
                            // response arrives.
                            requestPostList();
                        }else{
                            footerHelper.hide();

                            // True only on the first bottom hit after the empty page was recorded.
                            if(currentPage==emptyPage+1){
                                ToastUtil.showToast(context.getString(R.string.pull_to_load_more_complete));
                            }
                        }

                    } else {
                        // With no network, the page counter is left unchanged and only a toast is
                        // shown.
                        ToastUtil.showToast(getString(R.string.error_network));
                    }
                }
            }
        });
    }


    /**
     * Scrolls the list up by however far the tap lies below the input bar's top edge, then moves
     * touchPosition to that edge. When the tap is already above the edge, nothing happens.
     */
    private void adjustForKeyboard() {
        int oldBottomPos = keyboardLayout.getKeyboardLayoutbottom() - inputBoxContainer.getHeight() + DensityUtil.dip2px(88);
        if(touchPosition>oldBottomPos){
            // 点击的位置比输入框的bottom值还大，说明键盘遮盖住回复框了。
            int movedDistance = touchPosition - oldBottomPos;
            listView.smoothScrollBy(movedDistance,400);
            touchPosition=oldBottomPos;
        }
    }

    /**
     * 注册"支持"广播
     */
    private void registerSupportReceiver() {
        // Only this action reaches SupportReceiver, which checks it again. The receiver is
        // registered on the activity, so onDestroy must unregister it on the same activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nxin.tlw.UI.Circle.CircleDetailsSupport");
        getActivity().registerReceiver(supportReceiver, filter);
    }


    /**
     * 收藏帖子
     * @param circleModel
     */
    private void collectPost(circle_list_model circleModel) {
        // Builds a fresh CollectionModel from the post, fills the display text and image from the
        // post's style-specific content, and sends one collect entry to the server. The local
        // insert happens only in the tag 6 response.
        collectModel = new CollectionModel();

        collectModel.collectType = 1;
        // The collect id is a random UUID with its dashes removed, which leaves 32 hex characters.
        collectModel.collectID = UUID.randomUUID().toString().replace("-", "");
        collectModel.originId = circleModel.getArchiveId();
        collectModel.originName = circleModel.getNickName();
        collectModel.originImg = circleModel.getIcon();
        collectModel.resourceId = circleModel.getNote_Id();
        // Milliseconds since the epoch, stored as text.
        collectModel.datetime = "" + System.currentTimeMillis();

        // A parse failure in any style branch is caught and printed. The fields set so far stay,
        // and the request is still sent.
        try {
            // The style chooses which parser or PostDetails class reads the content and which
            // values become content1, content2 and the image. A style with no case leaves these
            // fields unset.
            switch (circleModel.getStyle()){
                case 1:
                    circle_note_normal_model normalModel = NoteNormalParser.getInstance().parseNoteNormal(circleModel.getContent());

                    collectModel.content1 = normalModel.getContent();
                    // Style 1 takes its first image from the parsed note. The other styles that
                    // set an image take it from the list model's own image list.
                    if (normalModel.getPostImageList().size() > 0) {
                        collectModel.imgUrl =  normalModel.getPostImageList().get(0);
                    }
                    break;
                case 2:
                    PostPigDisease pigDisease_model=new PostPigDisease();
                    pigDisease_model=pigDisease_model.getPostJsonObject(circleModel.getContent());

                    // content1 is the phase title in corner brackets followed by the summary.
                    collectModel.content1 = "【"+pigDisease_model.getSickPhaseTitle()+"】"+pigDisease_model.summary;
                    if (circleModel.getPostImageList().size() > 0) {
                        collectModel.imgUrl =  circleModel.getPostImageList().get(0);
                    }
                    break;
                case 3:
                    PostInquiry inquiry_model=new PostInquiry();
                    inquiry_model=inquiry_model.getPostJsonObject(circleModel.getContent());

                    collectModel.content1 = inquiry_model.getTitle();
                    collectModel.content2 = inquiry_model.summary;
                    if (circleModel.getPostImageList().size() > 0) {
                        collectModel.imgUrl =  circleModel.getPostImageList().get(0);
                    }
                    break;
                case 4:
                    // Styles 4, 7 and 8 set no image.
                    PostBuy buy_model=new PostBuy();
                    buy_model=buy_model.getPostJsonObject(circleModel.getContent());

                    collectModel.content1 = buy_model.getProductName();
                    collectModel.content2 = getResources().getString(R.string.collect_shuliang)+buy_model.getTotal();
                    break;
                case 5:
                    PostSupply supply_model=new PostSupply();
                    supply_model=supply_model.getPostJsonObject(circleModel.getContent());

                    collectModel.content1 = supply_model.getProductName();
                    collectModel.content2 = getResources().getString(R.string.collect_danjia)+supply_model.getUnitPrice();
                    if (circleModel.getPostImageList().size() > 0) {
                        collectModel.imgUrl =  circleModel.getPostImageList().get(0);
                    }
                    break;
                case 6:
                    PostInquiry technology_model=new PostInquiry();
                    technology_model=technology_model.getPostJsonObject(circleModel.getContent());

                    collectModel.content1 = technology_model.getTitle();
                    collectModel.content2 = technology_model.summary;
                    if (circleModel.getPostImageList().size() > 0) {
                        collectModel.imgUrl =  circleModel.getPostImageList().get(0);
                    }
                    break;
                case 7:
                    PostJob job_model=new PostJob();
                    job_model=job_model.getPostJsonObject(circleModel.getContent());

                    collectModel.content1 = job_model.getExpectPositionName();
                    // The work-year code and the salary range are turned into display text through
                    // the lookup singletons before the label prefix is added.
                    collectModel.content2 = getResources().getString(R.string.collect_workyear)+ JobWorkYearsLookup.getInstance().getWorkYearsText(job_model.getWork_year());
                    break;
                case 8:
                    PostRecruit recruit_model=new PostRecruit();
                    recruit_model=recruit_model.getPostJsonObject(circleModel.getContent());

                    collectModel.content1 = recruit_model.getJobName();
                    collectModel.content2 = getResources().getString(R.string.collect_salary)+JobSalaryLookup.getInstance().getSalaryText(recruit_model.getSalaryRange());
                    break;
                case 9:
                    circle_note_url_model urlModel = NoteUrlParser.getInstance().parseNoteUrl(circleModel.getContent());
                    // When the link post has no summary of its own, the share summary, site and
                    // icon are used instead; otherwise only the summary is kept.
                    if(TextUtils.isEmpty(urlModel.getSummary())){
                        collectModel.content1 = urlModel.getShareSummary();
                        collectModel.siteUrl = urlModel.getShareSite();
                        collectModel.imgUrl = urlModel.getShareIcon();
                    }else{
                        collectModel.content1 = urlModel.getSummary();
                    }

                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Request body: domain holds a collect array with one object, which carries the collect
        // metadata and a nested data object with the display fields.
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
        // Both texts are cut to their first 60 characters, in the request and in collectModel. For
        // example, 75 characters become 60.
        if (collectModel.content1.length() > 60)
            collectModel.content1 = collectModel.content1.substring(0, 60);
        data.addProperty("content1", collectModel.content1);
        if (collectModel.content2.length() > 60)
            collectModel.content2 = collectModel.content2.substring(0, 60);
        data.addProperty("content2", collectModel.content2);

        object.add("data", data);
        array.add(object);
        domain.add("collect", array);

        // Only the nested data object is kept as text for the local record.
        collectData = data.toString();

        // Tag 6 is handled by the collect branch of networkCallBack.
        httpPost(6, "正在收藏...", JsonCodec.buildRequest("026001", 2, null, domain));
        LogUtil.info(""+JsonCodec.buildRequest("026001", 2, null, domain));
    }

    /**
     * 此方法用于异步获取帖子列表
     */
    private void requestPostList() {
        // Shows the loading state and sets loading before sending, so the scroll listener cannot
        // start a second page while this one is out.
        beginLoading();
        JsonObject dObject = new JsonObject();
        // currentPage and archiveId are sent as strings. pushType is 1 for page 0 and 0 for later
        // pages.
        dObject.addProperty("currentPage", "" + currentPage);
        dObject.addProperty("archiveId", "" + archiveId);
        if(currentPage==0) {//第一次请求
            dObject.addProperty("pushType",1);
        }else{
            dObject.addProperty("pushType", 0);
        }

        // Later pages pass the date of the last loaded post as postVersion, but only when more
        // than one post is loaded; with 0 or 1 posts "0" is sent, as for the first page. Example:
        // with 20 posts loaded it is postList.get(19).getDate().
        if(currentPage==0) {
            dObject.addProperty("postVersion", "0");
        }else{
            //从上次加载中取最后一条记录的post_version当做提交的参数
            if(postList.size()>1){
               String post_version=postList.get(postList.size()-1).getDate();
                dObject.addProperty("postVersion", post_version);
            }else{
                dObject.addProperty("postVersion", "0");
            }
        }
        dObject.addProperty("partType", partType);
        // Tag 1 is handled by the list branch of networkCallBack.
        httpPost(1, "", JsonCodec.buildRequest("020002", 3, dObject, null));
    }



    /**
     * 这个回调方法是在点击了文章点赞(Praise)或者大家有(SaidYouWant)时调用。
     */
    @Override
    public void showImage(int position, String postId, View view) {
        // The adapter calls this for a tap on the like or "me too" button. The post index and
        // tapped view are kept for the tag 3 response, which either updates that post or
        // re-enables the view.
        clickedPosition = position;
        praiseView = view;

        JsonObject dObject = new JsonObject();
        // The praise type is always "1" here, and the target is the post id.
        dObject.addProperty("postPraiseType", "1");
        dObject.addProperty("targetId", postId);
        httpPost(3, "uncancel"+mContext.getString(R.string.progress_fasong), JsonCodec.buildRequest("023001", 1, dObject, null));

    }

    /**
     * 没点中某一个帖子下面的回复，直接点击发表评论。这里对postId进行赋值。
     */
    private void sendPostComment(String postReviewContent) {
        // Comments on currentModel's post. The tag 4 response adds the comment locally, reading
        // its text again from the input box.
        JsonObject dObject = new JsonObject();
        dObject.addProperty("postId", currentModel.getNote_Id());
        dObject.addProperty("content", postReviewContent);
        httpPost(4, "", JsonCodec.buildRequest("021001", 1, dObject, null));
    }

    /**
     * 发送回复到服务器
     *
     * @param replyContent 回复的内容
     */
    public void sendReply(String replyContent) {

        if (currentModel == null) {
            ToastUtil.showToast("请选择要回复的评论");
        } else {

            // In reply mode clickedPosition is the comment index set through setReplyTarget, not
            // the post position; the same field also holds post positions from other callbacks.
            CircleDetailsReviewInfo reviewInfo = currentModel.getCommentList().get(clickedPosition);
            // The reply targets the chosen comment's id and its author's archive id. The tag 5
            // response adds it under the same comment index.
            JsonObject dObject = new JsonObject();
            dObject.addProperty("commentId", reviewInfo.getId());
            dObject.addProperty("toReplyArchiveId", reviewInfo.getArchiveId());
            dObject.addProperty("content", replyContent);
            httpPost(5, "", JsonCodec.buildRequest("022001", 1, dObject, null));
            AppLog.debug("保存贴子评论回复：" + JsonCodec.buildRequest("022001", 1, dObject, null));
        }
    }

    /**
     * 子类中实现父类定义的虚方法，用于处理返回的结果消息
     *
     * @param message 收到的JSON消息
     */
    @Override
    protected void networkCallBack(ResponseMessage message) {

        // 获取文章列表
        if (message.resultCode == 1) {
            // On success, the domains JSON is passed as text to showPostList. Otherwise the
            // message and the retry prompt are shown.
            if (message.response.code == 0) {
                // 取得存放文章数据的JSONArray
                showPostList(message.response.domains.toString());
            } else {
                showError(message.response.msg);
            }

            // 判断是否有“正在加载”的文字
            if (loading) loading = false;
        }

        // 删除文章
        else if (message.resultCode == 2) {
            // The id comes from the response attrs and is blank if absent. The post is removed by
            // note id from postList, the adapter and the cache, and postNoteRemovedEvent announces
            // the removal. The server message is shown whether or not the delete succeeded.
            if (message.response.code == 0) {
                String postId = "";
                if (message.response.attrs.has("id")) {
                    postId = message.response.attrs.get("id").getAsString().trim();
                }
                circle_list_model model=new circle_list_model();
                model.setNote_Id(postId);
                // remove matches through equals against a model that carries only the note id.
                postList.remove(model);
                adapter.setData(postList);

                CircleListCache.getInstance().deleteByNoteId(postId);
                postNoteRemovedEvent(postId);
            }
            ToastUtil.showToast(message.response.msg);
        }

        // 点赞或者我也有的返回信息
        else if (message.resultCode == 3) {
            if (message.response.code == 0) {

                // clickedPosition is the index stored by showImage; if the list was refreshed
                // or shortened before this response, it may point at another post or be out of
                // range.
                circle_list_model model = postList.get(clickedPosition);
                model.setIsSupport("true");// 客户端暂存支持信息，true代表该用户"支持"了这篇帖子。
                // Only the temporary total rises here, while the event handler below also copies
                // it into the praise total.
                model.setTempPraiseTotal(model.getTempPraiseTotal() + 1);

                // The updated model, with its support flag and temporary total, is written to the
                // cache before the avatar list is changed.
                CircleListCache.getInstance().save(model);

                List<CircleDetailsPraiseInfo> circleListPraiseList = model.getPraiseList();
                CircleDetailsPraiseInfo info = new CircleDetailsPraiseInfo();
                info.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                info.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
                info.setName(LoginConfigManager.loadLoginConfig().getNickname());
                circleListPraiseList.add(0, info);// 当前登陆用户加到头像队列里面来

                adapter.setData(postList);

                // EventBus 支持事件
                postNoteEvent(CircleNoteMsgEvent.CircleDataType.Support,"","",model.getNote_Id(),clickedPosition);

                // The server message is shown only when it is not an empty string.
                if (!message.response.msg.equals("")) {
                    ToastUtil.showMessage(mContext, message.response.msg);
                }
            } else {
                // On failure the tapped view is enabled again, if one was recorded.
                if (praiseView != null) praiseView.setEnabled(true);
                ToastUtil.showToast(message.response.msg);
            }
        }

        // 发表评论的返回信息
        else if (message.resultCode == 4) {
            if (message.response.code == 0) {
                // 取得评论记录保存到本地
                String id = message.response.attrs.get("id").getAsString();
                // The text is read back from the input box, so it must still hold what was sent;
                // addComment clears it afterwards.
                String replyContent = replyEditText.getText().toString();
                addComment(id, replyContent);

                // EventBus 评论事件
                postNoteEvent(CircleNoteMsgEvent.CircleDataType.Observation,id,replyContent,currentModel.getNote_Id(),clickedPosition);

                if (!TextUtils.isEmpty(message.response.msg)) {
                    ToastUtil.showMessage(mContext, message.response.msg);
                }
            } else {
                ToastUtil.showMessage(message.response.msg);
            }

            // The send button is enabled again after success and after failure alike, undoing
            // onClick's disable.
            sendButton.setEnabled(true);
        }

        // 回复评论的返回信息
        else if (message.resultCode == 5) {
            if (message.response.code == 0) {
                // After a successful reply the mode goes back to commenting on the post until
                // setReplyTarget selects another comment.
                replyType = "1";// 回复完成后，将“点了哪一篇帖子的评论右下角哪一个回复按钮”状态设为1。
                // 取得回复记录保存到本地
                String id = message.response.attrs.get("id").getAsString();
                // The reply goes under the comment index held in clickedPosition, with the text
                // still in the input box.
                addReply(id, clickedPosition, replyEditText.getText().toString());
            } else {
                ToastUtil.showMessage(message.response.msg);
            }
            sendButton.setEnabled(true);
        }
        // 收藏的返回信息
        else if (message.resultCode == 6) {
            if (message.response.code == 0) {
                // The sync flag and data text are set only after the server accepts the collect,
                // and then the model is inserted locally.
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
     * 处理返回的结果
     *
     * @param strPostList 返回的文章信息列表
     */
    private void showPostList(String strPostList) {
        // On refresh, the old posts are dropped only now that the new page has arrived, so they
        // stay visible during the request.
        if (refreshing) {//如果刷新请求，则清空原数据
            refreshing = false;
            pullToRefreshList.onRefreshComplete();
            postList.clear();
        }
        footerHelper.hide();

        // The empty text is set on every response but shows only while the adapter has no rows.
        if(listType==0){
            emptyView.showEmpty(getString(R.string.circle_my_fabu_no));

        }else{
            emptyView.showEmpty(getString(R.string.circle_my_shou_no));

        }

        // A null parse result changes nothing. An empty page ends paging and records its page
        // number. Any other page is appended and given to the adapter.
        List<circle_list_model> jsonList = CircleFeedParser.getInstance().parsePostList(strPostList);
        if(jsonList!=null) {
            if (jsonList.size() == 0) {
                noMoreData = true;
                emptyPage = currentPage;
            } else {
                postList.addAll(jsonList);
                adapter.setData(postList);
            }
        }
    }

    /**
     * 显示错误信息
     *
     * @param error 错误信息
     */
    private void showError(String error) {
        // Shows the message, switches the empty view to its retry prompt, closes a pending refresh
        // without clearing postList, and hides the footer.
        ToastUtil.showToast(error);
        emptyView.showRetryPrompt();

        if (refreshing) {
            refreshing = false;
            pullToRefreshList.onRefreshComplete();
        }
        footerHelper.hide();
    }

    /**
     * 显示正在加载中
     */
    private void beginLoading() {
        // The loading view shows only while the list has no rows, since it lives in the empty
        // view.
        emptyView.showLoading();
        loading = true;
    }

    @Override
    public void scrollToTop() {
        // Jumps to the first row without animation.
        listView.setSelection(0);
    }

    @Override
    public void onRefresh() {
        // Resets paging to page 0, clears noMoreData and marks a refresh before requesting. With
        // no network, it only closes the refresh header.
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            currentPage=0;
            noMoreData=false;
            refreshing = true;
            requestPostList();
        } else {
            ToastUtil.showToast(getString(R.string.error_network));
            pullToRefreshList.onRefreshComplete();
        }
    }

    /**
     * 成功发表了评论，要把对应的评论显示出来
     *
     * @param replyContent 成功发表的评论内容
     */
    public void addComment(String id, String replyContent) {
        // 保存完毕回复的内容之后，清空回复框中的文字，隐藏软键盘，并更新listView
        replyEditText.setText("");
        // Clears and closes the input, then appends a local comment built from the login config to
        // currentModel's comment list and raises its temporary comment total. No request or cache
        // write happens here.
        inputBox.hideKeyboard();
        inputBox.hideFacePanel();

        // 隐藏回复框
        inputBox.getReplyNameBox().setVisibility(View.GONE);

        // 在将评论内容加到本地列表中
        CircleDetailsReviewInfo postReviewInfo = new CircleDetailsReviewInfo();
        postReviewInfo.setContent(replyContent);
        postReviewInfo.setPostId(currentModel.getNote_Id());
        postReviewInfo.setId(id);

        postReviewInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
        postReviewInfo.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
        postReviewInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
        // The creation date is the current time in milliseconds, as text.
        postReviewInfo.setCreateDate(""+new Date().getTime());
        postReviewInfo.setAnimation(false);

        // A new comment starts with no reply list.
        postReviewInfo.setPostReplyVos(null);

        // 将该评论内容加到"评论内容列表"里面
        currentModel.getCommentList().add(postReviewInfo);
        // 评论总数加1
        currentModel.setTempCommentTotal(currentModel.getTempCommentTotal() + 1);

        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the reply under comment position of currentModel. The logged-in user is the sender
     * and that comment's author the receiver, and the post's temporary comment total rises by one.
     */
    public void addReply(String id, int position, String replyContent) {
        // 保存完毕回复的内容之后，清空回复框中的文字，隐藏软键盘，并更新listView
        replyEditText.setText("");
        inputBox.hideKeyboard();
        inputBox.hideFacePanel();

        // 隐藏回复框
        inputBox.getReplyNameBox().setVisibility(View.GONE);

        // 在将评论内容加到本地列表中
        CircleDetailsReviewInfo clickReplyInfo = currentModel.getCommentList().get(position);
        CircleDetailsPostReviewInfo replyReviewInfo = new CircleDetailsPostReviewInfo();
        replyReviewInfo.setId(id);
        replyReviewInfo.setReplyArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
        replyReviewInfo.setToReplyArchiveId(clickReplyInfo.getArchiveId());
        replyReviewInfo.setReplyName(LoginConfigManager.loadLoginConfig().getNickname());
        replyReviewInfo.setToReplyName(clickReplyInfo.getName());
        replyReviewInfo.setContent(replyContent);

        // 将该评论内容加到"评论内容列表"里面
        clickReplyInfo.getPostReplyVos().add(replyReviewInfo);

        // 评论总数加1
        currentModel.setTempCommentTotal(currentModel.getTempCommentTotal() + 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the reply button is handled. Empty text or no network just shows a toast. Otherwise
        // the button is disabled until the tag 4 or 5 response, and replyType picks comment or
        // reply.
        switch (v.getId()) {
            // 回复
            case R.id.bt_reply_review:
                if (NetworkUtil.getInstance().isNetworkAvailable()) {
                    if (!TextUtils.isEmpty(replyEditText.getText().toString())) {
                        sendButton.setEnabled(false);// 请求返回前禁用回复按钮
                        if ("1".equals(replyType)) {//回复帖子
                            sendPostComment(replyEditText.getText().toString());
                        } else {//回复评论
                            sendReply(replyEditText.getText().toString());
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

    @Override
    public ImageView getAddPostButton() {
        // This list offers no add-post button, so the adapter gets null.
        return null;
    }

    @Override
    public ChatInputBar getInputBar() {
        // The adapter gets the same input bar that this fragment reads and clears.
        return inputBox;
    }

    @Override
    public void setReplyTarget(String postReviewType, int position, int touchPosition, circle_list_model model) {
        // Records the reply mode, the index, the tap's y position and the post for the send and
        // keyboard paths. It also clears scrollAdjusted, so the next keyboard show may scroll once
        // for this target.
        replyType = postReviewType;

        clickedPosition = position;
        this.touchPosition = touchPosition;
        currentModel = model;

        scrollAdjusted = false;
    }

    @Override
    public void showPostOptions(int position, final circle_list_model model) {

        // The menu depends on whether the logged-in archive id equals the post's: own posts offer
        // collect and delete, other posts collect and report.
        clickedPosition=position;
        currentModel=model;

        String[] options;
        if (LoginConfigManager.loadLoginConfig().getArchiveId().equals(model.getArchiveId())) {
            options = new String[]{
                    "收藏",
                    "删除"
            };
        } else {
            options = new String[]{
                    "收藏",
                    "举报"
            };
        }

        DialogHelper.showListDialog(mContext, options,
                new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The same ownership check is repeated here to decide what index 1 means.
                        if (LoginConfigManager.loadLoginConfig().getArchiveId().equals(model.getArchiveId())) {
                            if (which == 0) {
                                collectPost(model);
                            } else if (which == 1) {
                                // Deletion waits for the confirm dialog.
                                confirmDelete(model.getNote_Id());
                            }
                        } else {
                            //如果是他人，可以帮其收藏
                            if (which == 0) {
                                collectPost(model);
                            } else if (which == 1) {
                                // The report screen gets the poster's nickname and the post id.
                                Intent intent = new Intent(mContext,CirclePostReportActivity.class);
                                intent.putExtra("SendPostPersonNickName",model.getNickName());
                                intent.putExtra("postId", model.getNote_Id());
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
    }


    /**
    * 确认后删除帖子
    */
    private void confirmDelete(final String noteid) {
        // The delete request is sent only from this confirm callback. Its tag 2 response removes
        // the post locally.
        DialogHelper.showConfirmDialog(mContext, "是否删除贴子?",R.string.confirm,R.string.cancel,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        JsonObject dObject = new JsonObject();
                        dObject.addProperty("id", ""+noteid);
                        httpPost(2, "uncancel" + mContext.getString(R.string.progress_shanchu),
                                JsonCodec.buildRequest("020003", 1, dObject, null));
                    }
                });
    }


    /**
     * EventBus 向朋友圈，我的发布，我的收藏等位置发出动作指令。
     * 发表评论，点赞，删除贴子，都需要这些位置的列表数据进行相应的处理。
     *
     * @param dataType 操作类型
     * @param id 评论id
     * @param replyContent 评论内容
     * @param postId   帖子的ID
     * @param position 帖子在列表中的位置
     */
    private void postNoteEvent(CircleNoteMsgEvent.CircleDataType dataType, String id,String replyContent,String postId,int position) {
        // Marks the event with this list as source and type 0, and passes the position both as
        // text and as a number. onEventMainThread skips type-0 handling for this source, so this
        // fragment ignores its own events.
        EventBus.getDefault().post(new CircleNoteMsgEvent(postId,""+position,new Date(),0,position,id,replyContent, CircleNoteMsgEvent.CircleNoteSource.CircleFragmentMyList,dataType));
    }
    /**
     * EventBus 当删除了帖子消息
     *
     * @param postId   被删除帖子的ID
     */
    private void postNoteRemovedEvent(String postId) {
        // Type 3 is the deletion type that onEventMainThread handles for events from other
        // sources.
        EventBus.getDefault().post(new CircleNoteMsgEvent(postId,"",new Date(),3,null, CircleNoteMsgEvent.CircleNoteSource.CircleFragmentMyList));
    }

    /**
     * 当从 CircleDetailsActivity 发出事件回来时候调用。
     * 利用 CircleNoteMsgEvent.CircleNoteSource 进行共性数据的处理，单独处理CircleNoteSource.CircleFragmentMyList。
     *
     * @param event 消息
     */
    public void onEventMainThread(CircleNoteMsgEvent event) {

        // 接收的是 detail 的。
        if (event.source.toString().equals(CircleNoteMsgEvent.CircleNoteSource.CircleDetails.toString())
        || event.source.toString().equals(CircleNoteMsgEvent.CircleNoteSource.CircleFriendList.toString())
        || event.source.toString().equals(CircleNoteMsgEvent.CircleNoteSource.CircleReviewDetails.toString())){
            // Type-0 events from the detail, friend list or review detail screens carry the post
            // id in mid and the position as text in content. content must be a decimal number,
            // because parseInt runs first, but the post is found by id.
            if (event.type == 0) {
                if(event.dataType!=null){
                    int position = Integer.parseInt(event.content);// 当前的Position
                    String postId = event.mid;// 数据的id
                    String id = event.id;// 评论id
                    String replyContent = event.replyContent;// 评论的时候要。
                    CircleDetailsReviewInfo reviewInfo = event.reviewInfo;// 从评论列表里删除的时候要。

                    circle_list_model model=new circle_list_model();
                    model.setNote_Id(postId);
                    int index=postList.indexOf(model);
                    // Events for posts not in this list are ignored.
                    if(index>=0){
                        model=postList.get(index);

                        // Observation adds a local comment the same way addComment does, then
                        // copies the temporary total into the comment total and updates the cache.
                        if(event.dataType.toString().equals(CircleNoteMsgEvent.CircleDataType.Observation.toString())) {
                            CircleDetailsReviewInfo postReviewInfo = new CircleDetailsReviewInfo();
                            postReviewInfo.setContent(replyContent);
                            postReviewInfo.setPostId(model.getNote_Id());
                            postReviewInfo.setId(id);

                            postReviewInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                            postReviewInfo.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
                            postReviewInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
                            postReviewInfo.setCreateDate(""+new Date().getTime());
                            postReviewInfo.setAnimation(false);

                            postReviewInfo.setPostReplyVos(null);

                            // 将该评论内容加到"评论内容列表"里面
                            model.getCommentList().add(postReviewInfo);
                            // 评论总数加1
                            model.setTempCommentTotal(model.getTempCommentTotal() + 1);
                            // 同步评论总数
                            model.setCommentTotal(model.getTempCommentTotal());

                            adapter.notifyDataSetChanged();

                            CircleListCache.getInstance().update(model);
                        }

                        // Support marks the post as liked, raises both praise totals, puts the
                        // current user first in the avatar list and updates the cache.
                        if(event.dataType.toString().equals(CircleNoteMsgEvent.CircleDataType.Support.toString())) {

                            model.setIsSupport("true");// 客户端暂存支持信息，true代表该用户"支持"了这篇帖子。
                            model.setTempPraiseTotal(model.getTempPraiseTotal() + 1);
                            model.setPraiseTotal(model.getTempPraiseTotal());

                            List<CircleDetailsPraiseInfo> circleListPraiseList = model.getPraiseList();
                            CircleDetailsPraiseInfo info = new CircleDetailsPraiseInfo();
                            info.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                            info.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
                            info.setName(LoginConfigManager.loadLoginConfig().getNickname());
                            circleListPraiseList.add(0, info);// 当前登陆用户加到头像队列里面来

                            adapter.setData(postList);

                            CircleListCache.getInstance().update(model);
                        }

                        // Delete removes the given comment by equality from a non-empty list and
                        // lowers both comment totals by one.
                        if(event.dataType.toString().equals(CircleNoteMsgEvent.CircleDataType.Delete.toString())) {
                            ArrayList<CircleDetailsReviewInfo> commentList = model.getCommentList();
                            if (commentList != null && commentList.size() > 0) {
                                commentList.remove(reviewInfo);
                            }
                            model.setTempCommentTotal(model.getTempCommentTotal() - 1);
                            // 同步评论总数
                            model.setCommentTotal(model.getTempCommentTotal());

                            adapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        }

        // Deletions (type 3) from any source other than this list remove the post by id from
        // postList, the adapter and the cache. An empty id is ignored.
        if (event.source.toString().equals(CircleNoteMsgEvent.CircleNoteSource.CircleFragmentMyList.toString())) {
            // 这里不需要
        } else {
            if (event.type == 3) {
                if(!TextUtils.isEmpty(event.mid)){
                    circle_list_model model=new circle_list_model();
                    model.setNote_Id(event.mid);
                    postList.remove(model);
                    adapter.setData(postList);

                    CircleListCache.getInstance().deleteByNoteId(event.mid);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreateView. getActivity() must still return the
        // activity the receiver was registered on.
        EventBus.getDefault().unregister(this);
        if(supportReceiver!=null){
            getActivity().unregisterReceiver(supportReceiver);
        }
        super.onDestroy();
    }

    /**
     * Marks the post named by the NoteID extra as supported, raises its praise total by one and
     * saves it to the cache. The position extra is read but not used for the lookup.
     */
    class SupportReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.nxin.tlw.UI.Circle.CircleDetailsSupport")) {

                String noteId = intent.getStringExtra("NoteID");
                int pos = intent.getIntExtra("position", -1);

                // A missing note id is ignored. A note not in postList makes indexOf return -1,
                // and the exception from get is caught and printed.
                if(!TextUtils.isEmpty(noteId)){
                    try {
                        circle_list_model model=new circle_list_model();
                        model.setNote_Id(noteId);
                        // 对应帖子的点赞数+1
                        model=postList.get(postList.indexOf(model));
                        model.setIsSupport("true");// 客户端暂存支持信息
                        model.setPraiseTotal(model.getPraiseTotal() + 1);
                        CircleListCache.getInstance().save(model);

                        adapter.setData(postList);

                    } catch (Exception ext) {
                        ext.printStackTrace();
                    }
                }
            }
        }
    }


}
