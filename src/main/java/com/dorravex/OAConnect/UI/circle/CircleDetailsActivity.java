/*
 * Shows the detail screen for one circle post. It reads the post id from the launching intent and
 * asks the server for the post. From the reply it fills the poster header, a body view chosen by
 * post type, the praise grid and the newest reviews. Each server call goes through httpPost with a
 * small request number, and networkCallBack switches on that number, so each request method pairs
 * with one case there. Praise, review, reply, delete and collect actions change the screen locally
 * after success instead of reloading, and are announced through EventBus and a broadcast. Events
 * from the review details screen flow back in to keep reviewList, reviewViews and the review
 * layout in step.
 */
package com.dorravex.OAConnect.UI.circle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Adapter.circle.PraiseAdapter;
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.bll.circle.JobSalaryLookup;
import com.dorravex.OAConnect.Manager.bll.circle.JobWorkYearsLookup;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostBuy;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostInquiry;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostJob;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostNormal;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostPigDisease;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostRecruit;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostSupply;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostTechnology;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPostInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPostPraiseInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPostReviewInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPraiseInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsReviewInfo;
import com.dorravex.OAConnect.Model.circle.details.CirclePostDetailsInfo;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent.CircleDataType;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent.CircleNoteSource;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleReviewDetailsMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.LoginMsgEvent;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.ClickCallback;
import com.dorravex.OAConnect.UI.Control.PopMenuWindow;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.LoginDialogHelper;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.cache.BroadcastManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.ChatInputBar;
import com.dorravex.OAConnect.view.CircleReviewView;
import com.dorravex.OAConnect.view.ClickableSpanTextView;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.dorravex.OAConnect.view.ScrollGridView;
import com.dorravex.OAConnect.view.circle.BuyPostView;
import com.dorravex.OAConnect.view.circle.CirclePigDiseasePostView;
import com.dorravex.OAConnect.view.circle.CirclePostBaseView;
import com.dorravex.OAConnect.view.circle.CircleRecruitPostView;
import com.dorravex.OAConnect.view.circle.CircleSupplyPostView;
import com.dorravex.OAConnect.view.circle.CircleTechnologyPostView;
import com.dorravex.OAConnect.view.circle.GeneralPostView;
import com.dorravex.OAConnect.view.circle.InquiryPostView;
import com.dorravex.OAConnect.view.circle.JobPostView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the ReviewCallback for every CircleReviewView it builds, so praise, delete and reply
 * taps on a review come back here with the review object and are sent as requests from this
 * screen.
 */
public class CircleDetailsActivity extends BaseNetWorkActivity implements View.OnClickListener, CircleReviewView.ReviewCallback {
    /**
     * Root layout that reports keyboard open and close. It stays GONE until a post loads and is
     * hidden again when loading fails, with emptyView shown in its place.
     */
    private KeyboardListenLayout keyboardLayout;
    /**
     * Scrolled by the keyboard listener and by adjustScrollForKeyboard so that the tapped review
     * stays above the keyboard.
     */
    private ScrollView scrollView;	           //滚动视图
    private ImageView ownerImage;		       //发布者用户头像
    private TextView ownerNameView;	           //发布者昵称
    private ImageView userLevelImage;		   //用户等级
    private TextView authenticationView;       //认证信息
    /**
     * Holds the date and type labels. showPostDetail sets its width to the wider of the two so
     * they do not overlap the nickname.
     */
    private LinearLayout postDateAndTypeLayout;
    private TextView postDateView;		       //发布日期
    private TextView postTypeView;			   //贴子类型
    /**
     * Receives a single type-specific body view, added on the first successful load only.
     */
    private LinearLayout postContentLayout;    //帖子信息容器
    /**
     * Disabled while a praise request is in flight, and enabled again only if the server rejects
     * the praise.
     */
    private ImageView praiseButton;	           //点赞按钮
    private ScrollGridView praiseGridView;	   //点赞网格视图
    /**
     * Shown when the server returns PRAISE_LIMIT or more praises; tapping it opens the full praise
     * list.
     */
    private TextView morePraiseView;	       //更多点赞按钮
    /**
     * Shown together with reviewDividerView only while reviewList has entries.
     */
    private LinearLayout newReviewLayout;
    private View reviewDividerView;
    /**
     * Its children are expected to line up index by index with reviewViews and reviewList, because
     * deletes remove the child at the list index.
     */
    private LinearLayout reviewLayout;	       //评论容器
    private TextView moreReviewView;		   //更多评论按钮
    /**
     * Spacer whose height is set to the scroll distance needed when the keyboard opens for a
     * reply, so a review near the end of the content can still scroll above the keyboard. Any
     * scroll gesture hides it again.
     */
    private View bottomSpaceView;		       //底部空白区域
    private CommonEmptyView emptyView;	       //空视图
    private LinearLayout bottomInputBox;       //底部输入框
    /**
     * Builds the bottom bar in code. The reply box, edit text, divider and send button fields are
     * all taken from it in initViews.
     */
    private ChatInputBar inputHelper;          //输入框帮助类
    private LinearLayout inputLayout;          //回复框
    private EditText replyEditText;		       //评论输入框
    /**
     * Gets the focus color when the keyboard opens and the normal color when it closes.
     */
    private View inputDividerView;
    private Button sendButton;			       //发送按钮
    /**
     * Top-right menu offering delete, report and collect; initListeners handles its clicks.
     */
    private PopMenuWindow popupMenuHelper;
    //常量
    private static final int PRAISE_LIMIT = 36;			//列出的点赞数量限制
    /**
     * When the post's commentTotal reaches this value, the more-reviews link is shown.
     */
    private static final int REVIEW_LIMIT = 5;			//列出的评论数量限制
    //全局变量
    private String postId = "";			//贴子id
    /**
     * Row position passed in by the launching list. It is only forwarded in broadcasts and note
     * events so that the list can find its row.
     */
    private int position = 0;			//点击位置
    /**
     * Archive id of the last entry in a full first page of praises, handed to the praise details
     * screen.
     */
    private String lastPraiseId = "";	//最后一个点赞人的id
    /**
     * Raw domains JSON of the last detail response, parsed again by collectPost.
     */
    private String postJson = "";		//贴子的内容
    /**
     * Set from each detail response. The menu, profile click, image viewer and collect all read
     * it, so those paths need a loaded post.
     */
    private CircleDetailsPostInfo postInfo;                //贴子信息
    /**
     * Whole detail payload. Its post's commentTotal is raised locally as reviews are added.
     */
    private CircleDetailsInfo postDetail;  //贴子的信息
    /**
     * The same list object the praise adapter shows; a successful praise inserts into it at index
     * 0.
     */
    private List<CircleDetailsPraiseInfo> praiseList;               //贴子的点赞列表
    private List<CircleDetailsReviewInfo> reviewList;	            //贴子的评论列表
    /**
     * Review views kept in the same order as reviewList, so indexOf on reviewList picks the
     * matching view.
     */
    private List<CircleReviewView> reviewViews;		//评论视图列表
    private PraiseAdapter praiseAdapter;    //用于接收点赞适配器
    /**
     * Review most recently acted on through a ReviewCallback. The praise, reply and delete
     * responses all work on it.
     */
    private CircleDetailsReviewInfo clickedReview;
    /**
     * Screen y of the tapped review, from onReplyRequested. It is reset to the visible bottom
     * after each scroll so the same gap is not scrolled twice.
     */
    private int lastTouchPosition;
    private GestureDetector gestureDetector;    //手势检测器
    /**
     * A scroll gesture and each successful reply both set it back to 1.
     */
    private int replyType = 1;			//回复类型，1为回复主贴，2为回复评论
    /**
     * Cleared after the first showPostDetail, so a later detail response does not add a second
     * body view.
     */
    private boolean firstLoad = true;		//是否首次加载进来调用了提交贴子详细信息
    /**
     * Read from the intent and passed to the menu and to the general post views.
     */
    private boolean isCollect = false;		//判断是否已经收藏了
    /**
     * Built by collectPost and kept until the collect response arrives, when it is stored locally.
     */
    private CollectionModel collection; 	//本地收藏实体
    private String collectJson =""; 		//需要收藏的json
    /**
     * Set by onReplyRequested and cleared the first time the keyboard listener uses it, so the
     * spacer is sized once per reply tap.
     */
    private boolean needsSpacer = false;    //标记是否需要用占位视图

    /**
     * Shared by every post view type. It opens the full-size viewer with the tapped url, the
     * post's image list and the poster's id, name and icon. It reads postInfo, which the detail
     * response assigns before showPostDetail builds any view.
     */
    CirclePostBaseView.ImageClickListener imageClickListener = new CirclePostBaseView.ImageClickListener() {

        @Override
        public void onImageClick(String imageUrl, ArrayList<String> imageList) {
            Intent intent = new Intent(mContext, ImageShowBigActivity.class);
            intent.putExtra("type", "circle");
            intent.putExtra("ArchiveId", postInfo.getOwnerId());
            intent.putExtra("UserName", postInfo.getNickName());
            intent.putExtra("UserIcon", postInfo.getHeadIcon());
            intent.putExtra("imageUri", imageUrl);
            intent.putStringArrayListExtra("imageUrls", imageList);

            mContext.startActivity(intent);
        }
    };


    /**
     * Order matters here. Views must exist before listeners attach, and loadPostFromIntent fires
     * the first request. EventBus registration pairs with the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_details);// 设置主界面布局
        initTitleBar(getString(R.string.circle_details_title), R.drawable.ic_menu);
        initViews();
        initListeners();
        loadPostFromIntent();
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        keyboardLayout = (KeyboardListenLayout) findViewById(R.id.root);
        scrollView = (ScrollView) findViewById(R.id.sv_circle_details_scrollview);
        ownerImage = (ImageView) findViewById(R.id.iv_circle_details_owner_image);
        ownerNameView = (TextView) findViewById(R.id.tv_circle_details_owner_name);
        userLevelImage = (ImageView) findViewById(R.id.iv_circle_details_user_level);
        authenticationView = (TextView) findViewById(R.id.tv_circle_details_authentication);
        postDateAndTypeLayout = (LinearLayout) findViewById(R.id.ll_circle_details_post_date_and_type);
        postDateView = (TextView) findViewById(R.id.tv_circle_details_post_create_date);
        postTypeView = (TextView) findViewById(R.id.tv_circle_details_post_type);
        postContentLayout = (LinearLayout) findViewById(R.id.ll_circle_details_post_content);
        praiseButton = (ImageView) findViewById(R.id.iv_circle_details_praise);
        praiseGridView = (ScrollGridView) findViewById(R.id.gv_circle_details_praise_gridview);
        morePraiseView = (TextView) findViewById(R.id.tv_circle_details_more_praise);
        newReviewLayout = (LinearLayout) findViewById(R.id.ll_circle_details_new_review);
        reviewDividerView = findViewById(R.id.view_circle_details_review_devide_line);
        reviewLayout = (LinearLayout) findViewById(R.id.ll_circle_details_review);
        moreReviewView = (TextView) findViewById(R.id.tv_circle_details_more_review);
        bottomSpaceView = findViewById(R.id.circle_details_bottom_view);
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        //底部输入框
        bottomInputBox = (LinearLayout) findViewById(R.id.ll_bottom_input_box);
        // The input bar is created and added into bottomInputBox first; the views taken from it
        // below exist only after createView has run.
        inputHelper = new ChatInputBar(CircleDetailsActivity.this);
        bottomInputBox.addView(inputHelper.createView());
        inputLayout = inputHelper.getReplyNameBox();
        replyEditText = inputHelper.getEditText();
        inputDividerView = inputHelper.getEditBottomLine();
        sendButton = inputHelper.getReplyReviewButton();

        //设置初始信息
        emptyView.setVisibility(View.VISIBLE);
        // Starts with the empty view showing and the content hidden; the detail response swaps
        // them when a post arrives.
        keyboardLayout.setVisibility(View.GONE);

        //初始化弹出菜单
        popupMenuHelper = new PopMenuWindow(CircleDetailsActivity.this);

        //评论视图
        reviewViews = new ArrayList<CircleReviewView>();
    }

    /**
     * Wires clicks, the popup menu, keyboard state and the scroll gesture. It relies on initViews
     * having created every view it touches.
     */
    private void initListeners(){
        //注册点击事件
        bar_right.setOnClickListener(this);
        ownerNameView.setOnClickListener(this);
        ownerImage.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        morePraiseView.setOnClickListener(this);
        moreReviewView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Retry from the empty view sends the detail request again with the current postId.
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                requestPostDetail();
            }
        });//重试
        //弹出菜单
        popupMenuHelper.setOnPopMenuClickListener(new ClickCallback() {
            @Override
            public boolean OnClick(String commandType, String commandName, String commandValue, String menuTitle) {
                // Command values are the menu item texts for delete, report and collect. Delete
                // asks for confirmation first, report opens the report screen with the post id and
                // the poster's nickname, and collect sends the raw JSON saved by the last detail
                // load. The handler returns false in every case.
                if ("删除".equals(commandValue)) {
                    confirmDeletePost();
                } else if ("举报".equals(commandValue)) {
                    Intent intent = new Intent(CircleDetailsActivity.this, CirclePostReportActivity.class);
                    intent.putExtra("postId", postId);
                    intent.putExtra("SendPostPersonNickName", postInfo.getNickName());
                    startActivity(intent);

                }else if ("收藏".equals(commandValue)){
                    collectPost(postJson);

                }
                return false;
            }
        });
        //键盘变化监听
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLayout.KeyboardStateListener() {
            // On open, the target line is the keyboard top minus the input bar height, and a
            // review below it is scrolled up by the difference. Example: keyboard top 1200, bar
            // 150 and a tap at 1500 give a bottom of 1050 and a diff of 450. The view scrolls 450
            // and lastTouchPosition becomes 1050, so a repeated event does nothing.
            @Override
            public void onKeyboardStateChanged(int state) {
                //-2为键盘未打开，-3为键盘已打开，根据打开，关闭，变化做处理
                if (state == -2) {
                    // Closed-keyboard branch: the divider goes back to normal, and the view is
                    // realigned only when the face panel stays open.
                    inputDividerView.setBackgroundColor(getResources().getColor(R.color.edittext_normal));
                    //键盘关闭的时候，如果表情面板是显示的，调整视图区域
                    if (inputHelper.isFacePanelShowing()){
                        adjustScrollForKeyboard();
                    }
                } else if (state == -3) {
                    inputDividerView.setBackgroundColor(getResources().getColor(R.color.edittext_focus));
                    int bottom = keyboardLayout.getKeyboardLayoutbottom();
                    bottom -= bottomInputBox.getHeight();
                    //当评论的按钮底部大于键盘顶部时，才需要进行移动视图区域
                    if (lastTouchPosition > bottom) {
                        int diff = lastTouchPosition - bottom;
                        // The spacer is added only on the first open after a reply tap. It gives
                        // the scroll view room below its content when the review is near the end.
                        if (needsSpacer) {
                            bottomSpaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, diff));
                            bottomSpaceView.setVisibility(View.VISIBLE);
                            needsSpacer = false;
                        }
                        scrollView.smoothScrollBy(0, diff);
                        // Marks the gap as used, so later keyboard events and
                        // adjustScrollForKeyboard do not scroll again.
                        lastTouchPosition = bottom;
                    }
                }
            }
        });
        //手势，当滚动视图时
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Any scroll seen through dispatchTouchEvent cancels a pending reply. The spacer,
            // keyboard and face panel go away, the hint is restored, typed text is cleared, and
            // replyType returns to 1 so the next send reviews the post itself.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                bottomSpaceView.setVisibility(View.GONE);
                //隐藏键盘
                inputHelper.hideKeyboard();
                //隐藏表情面板
                inputHelper.hideFacePanel();
                //还原hint，清空内容
                replyEditText.setHint(getResources().getString(R.string.circle_review_input_box_hint));
                replyEditText.setText("");
                replyType = 1;
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    /**
     * 隐藏输入框以及键盘时，就调用该方法，及时地调整视图区域
     */
    private void adjustScrollForKeyboard() {
        // Same gap calculation as the keyboard-open branch, but without the spacer. It scrolls by
        // how far lastTouchPosition lies below the keyboard top less the input bar, then clamps
        // lastTouchPosition to that line.
        int bottom = keyboardLayout.getKeyboardLayoutbottom();
        bottom -= bottomInputBox.getHeight();
        if (lastTouchPosition > bottom) {
            int diff = lastTouchPosition - bottom;
            scrollView.smoothScrollBy(0, diff);
            lastTouchPosition = bottom;
        }
    }

    /**
     * Routes taps by view id. Every branch except the menu button needs a login and shows the
     * login warning otherwise.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_right:
                // The menu appears only once postInfo has an owner id. Variant 1 is used when the
                // logged-in user owns the post and variant 2 otherwise, and the current collect
                // state is passed along.
                if (postInfo != null && StringUtils.isNotEmpty(postInfo.getOwnerId())){
                    if (postInfo.getOwnerId().equals(LoginConfigManager.loadLoginConfig().getArchiveId())){
                        popupMenuHelper.showCollectMenu(v, 1,isCollect);
                    }else{
                        popupMenuHelper.showCollectMenu(v, 2,isCollect);
                    }
                }
                break;
            case R.id.tv_circle_details_owner_name:
            case R.id.iv_circle_details_owner_image:{
                if (!isLogin()) {
                    LoginDialogHelper.showLoginWarning(this);
                    return;
                }
                // openUserProfile chooses between the user's own profile screen and the contact
                // screen.
                openUserProfile(postInfo.getOwnerId());
                break;
            }
            case R.id.iv_circle_details_praise: {
                if (!isLogin()) {
                    LoginDialogHelper.showLoginWarning(this);
                    return;
                }
                // Only an unpraised post sends a request. showPostDetail and a successful praise
                // also make the button stop taking clicks.
                if (postInfo != null){
                    if (!postInfo.isPraised()){
                        requestPraisePost();
                    }
                }
                break;
            }
            case R.id.tv_circle_details_more_praise: {//更多点赞
                if (!isLogin()) {
                    LoginDialogHelper.showLoginWarning(this);
                    return;
                }
                // Praise type 1 with the post id as target matches the post praise request. The
                // details screen continues from lastPraiseId.
                Intent i = new Intent(this, CirclePraiseDetailsActivity.class);
                i.putExtra("targetId", postId);
                i.putExtra("praiseType", "1");
                i.putExtra("lastPraiseId", lastPraiseId);
                startActivity(i);
                break;
            }
            case R.id.tv_circle_details_more_review: {// 更多评论
                if (!isLogin()) {
                    LoginDialogHelper.showLoginWarning(this);
                    return;
                }
                // The more-reviews screen gets only the post id. Its changes come back through the
                // onEventMainThread handlers.
                Intent intent = new Intent(this, CircleReviewDetailsActivity.class);
                intent.putExtra("postId", postId);
                startActivity(intent);
                break;
            }
            case R.id.bt_reply_review: {// 回复评论
                // Checks run in this order: network, then login (closing the keyboard and face
                // panel before the warning), then non-empty trimmed text. Only when all three pass
                // is the send button disabled; the review and reply response cases enable it
                // again.
                if (NetworkUtil.getInstance().isNetworkAvailable()) {
                    if (!isLogin()) {
                        inputHelper.hideKeyboard();
                        inputHelper.hideFacePanel();
                        LoginDialogHelper.showLoginWarning(this);
                        return;
                    }
                    if (!TextUtils.isEmpty(replyEditText.getText().toString().trim())) {
                        //发送按钮设置为不可用
                        sendButton.setEnabled(false);
                        // replyType 1 reviews the post; replyType 2 replies inside clickedReview,
                        // as set by onReplyRequested.
                        if (replyType == 1) {
                            requestReview(replyEditText.getText().toString().trim());
                        } else if(replyType == 2) {
                            requestReplyToReview(replyEditText.getText().toString().trim());
                        }
                    } else {
                        ToastUtil.showTip(getString(R.string.article_review_content_empty_warning));
                    }
                } else {
                    ToastUtil.showTip(getString(R.string.error_network));
                }
                break;
            }
        }
    }

    /**
     * 从Intent中读取Post信息
     */
    private void loadPostFromIntent() {
        // The menu button shows only for logged-in users. The detail response and a login event
        // can show it later.
        if (isLogin()){
            bar_right.setVisibility(View.VISIBLE);
        }else{
            bar_right.setVisibility(View.GONE);
        }
        //显示评论输入布局
        inputLayout.setVisibility(View.VISIBLE);
        //以下是主线函数，读取帖子详细内容
        Intent intent = getIntent();
        // With no intent or an empty postId, no request is sent and the empty view set in
        // initViews stays on screen. position defaults to 0 and isCollect to false when they are
        // absent.
        if (intent != null) {
            postId = intent.getStringExtra("postId");
            position = intent.getIntExtra("position", 0);
            isCollect = intent.getBooleanExtra("isCollect", false);
            if (!TextUtils.isEmpty(postId)) {
                requestPostDetail();
            }
        }
    }

    //加载贴子详情
    private void requestPostDetail() {
        // Request 1; networkCallBack case 1 renders the reply. The empty view's retry also calls
        // this.
        JsonObject data = new JsonObject();
        data.addProperty("postId", postId);
        httpPost(1, "", JsonCodec.buildRequest("020004",
                2, data, null));

    }

    //删除贴子
    private void requestDeletePost() {
        // Request 2 is sent only after the confirm dialog; case 2 closes the screen on success.
        JsonObject data = new JsonObject();
        data.addProperty("id", postId);
        httpPost(2, "", JsonCodec.buildRequest("020003",
                1, data, null));
    }

    //给贴子点赞
    private void requestPraisePost() {
        //将点赞按钮设置为不可用，点赞失败时恢复可用
        praiseButton.setEnabled(false);
        // Request 3 sends praise type 1 with the post id as target. Case 3 adds the current user
        // to the grid on success.
        JsonObject data = new JsonObject();
        data.addProperty("postPraiseType", "1");
        data.addProperty("targetId", postId);
        httpPost(3, "",
                JsonCodec.buildRequest("023001", 1, data, null));
    }

    //评论贴子
    private void requestReview(String postReviewContent) {
        // Request 4 sends a top-level review. Case 4 inserts it locally using the id the server
        // returns.
        JsonObject data = new JsonObject();
        data.addProperty("postId", postId);
        data.addProperty("content", postReviewContent);
        httpPost(4, "", JsonCodec.buildRequest("021001",
                1, data, null));
    }

    /**
     * Called by a review view when its praise is tapped. It remembers the review and sends request
     * 5 with praise type 2 and the review id as target, and case 5 then updates that review's
     * view. A null review sends nothing.
     */
    @Override
    public void onPraiseRequested(CircleDetailsReviewInfo reviewInfo) {
        clickedReview = reviewInfo;
        if (clickedReview != null) {
            JsonObject data = new JsonObject();
            data.addProperty("postPraiseType", "2");
            //被点赞的评论id
            data.addProperty("targetId", reviewInfo.getId());
            httpPost(5, "", JsonCodec.buildRequest("023001",
                    1, data, null));
        }
    }

    /**
     * Request 6 replies inside clickedReview. The parent reply id and the recipient come from the
     * reply the user tapped, held in getClickReplyInfo. With no chosen review it shows a tip and
     * sends nothing.
     */
    private void requestReplyToReview(String postReviewReplyContent) {
        if (clickedReview == null) {
            ToastUtil.showTip("请选择要回复的评论");
            return;
        }
        CircleDetailsPostReviewInfo replyInfo = clickedReview.getClickReplyInfo();
        JsonObject data = new JsonObject();
        data.addProperty("commentId", clickedReview.getId());//评论id
        data.addProperty("parentReplyId", replyInfo.getId());//上级的评论id
        data.addProperty("toReplyArchiveId", replyInfo.getReplyArchiveId());//被回复人id
        data.addProperty("content", postReviewReplyContent);
        httpPost(6, "", JsonCodec.buildRequest("022001",
                1, data, null));
    }

    /**
     * Request 7 deletes the given review by id. Case 7 removes its view and list entry, or
     * re-enables its delete control on failure.
     */
    @Override
    public void onDeleteRequested(CircleDetailsReviewInfo reviewInfo) {
        //删除
        clickedReview = reviewInfo;
        if (clickedReview != null) {
            JsonObject data = new JsonObject();
            data.addProperty("commentId", reviewInfo.getId());
            httpPost(7, "", JsonCodec.buildRequest("021002",
                    1, data, null));
        }
    }

    /**
     * Builds a local CollectionModel for this post and sends it as request 100. The poster fields
     * come from postInfo, while content1, content2, imgUrl and siteUrl are filled per post type by
     * parsing jsonStr.
     */
    private void collectPost(final String jsonStr){
        collection = new CollectionModel();
        collection.collectType = 1;
        // A random UUID with its four hyphens removed gives a 32-character id for the entry;
        // datetime is the current time in milliseconds as a string.
        collection.collectID = UUID.randomUUID().toString().replace("-", "");
        collection.originId = postInfo.getOwnerId();
        collection.originName = postInfo.getNickName();
        collection.originImg = postInfo.getHeadIcon();
        collection.resourceId = postId;
        collection.datetime = System.currentTimeMillis() + "";
        try {
            // Post type numbers map to the same model classes used in showPostDetail. Unknown
            // types leave the content fields as they were.
            switch (postInfo.getPostType()) {
                case 1: {
                    PostNormal circleGeneralPostInfo = new PostNormal();
                    circleGeneralPostInfo.getPostJsonObject(jsonStr);
                    // Text type 1 uses the text and its first image, or the share summary, url and
                    // icon when the text is empty. Text type 2 uses only the title.
                    if (circleGeneralPostInfo.getTextType() == 1) {
                        if (TextUtils.isEmpty(circleGeneralPostInfo.getContent())) {
                            collection.content1 = circleGeneralPostInfo.getShareSummary();
                            collection.siteUrl = circleGeneralPostInfo.getShareUrl();
                            collection.imgUrl = circleGeneralPostInfo.getShareIcon();
                        } else {
                            collection.content1 = circleGeneralPostInfo.getContent();
                            if(circleGeneralPostInfo.getPostImage().size()>0){
                                collection.imgUrl= circleGeneralPostInfo.getPostImage().get(0);
                            }
                        }
                    } else if (circleGeneralPostInfo.getTextType() == 2) {
                        collection.content1 = circleGeneralPostInfo.getTitle();
                    }

                    break;
                }
                case 3: {
                    PostInquiry circleInquiryPostInfo = new PostInquiry();
                    circleInquiryPostInfo=circleInquiryPostInfo.getPostJsonObject(jsonStr);
                    collection.content1=circleInquiryPostInfo.getTitle();
                    collection.content2=circleInquiryPostInfo.getContent();
                    if (circleInquiryPostInfo.getPostImage().size() > 0) {
                        collection.imgUrl = circleInquiryPostInfo.getPostImage().get(0);
                    }
                    break;
                }
                case 5: {
                    PostSupply circleSupplyPostInfo = new PostSupply();
                    circleSupplyPostInfo=circleSupplyPostInfo.getPostJsonObject(jsonStr);
                    collection.content1=circleSupplyPostInfo.getProductName();
                    // Supply posts show the unit price after a localized label. Buy posts show the
                    // quantity, recruit posts the salary text and job posts the work years text,
                    // each with its own label.
                    collection.content2=getResources().getString(R.string.collect_danjia)+circleSupplyPostInfo.getUnitPrice();
                    if (circleSupplyPostInfo.getPostImage().size() > 0) {
                        collection.imgUrl = circleSupplyPostInfo.getPostImage().get(0);
                    }
                    break;
                }
                case 4: {
                    PostBuy circleBuyPostInfo = new PostBuy();
                    circleBuyPostInfo = circleBuyPostInfo.getPostJsonObject(jsonStr);

                    collection.content1 = circleBuyPostInfo.getProductName();
                    collection.content2 = getResources().getString(R.string.collect_shuliang) + circleBuyPostInfo.getTotal();
                    break;
                }
                case 8:{
                    PostRecruit circleRecruitPostInfo = new PostRecruit();
                    circleRecruitPostInfo=circleRecruitPostInfo.getPostJsonObject(jsonStr);
                    collection.content1=circleRecruitPostInfo.getJobName();
                    // JobSalaryLookup turns the stored salary range value into display text.
                    collection.content2=getResources().getString(R.string.collect_salary)+ JobSalaryLookup.getInstance().getSalaryText(circleRecruitPostInfo.getSalaryRange());
                    break;
                }
                case 6:{
                    PostTechnology circleTechnologyPostInfo=new PostTechnology();
                    circleTechnologyPostInfo=circleTechnologyPostInfo.getPostJsonObject(jsonStr);
                    collection.content1=circleTechnologyPostInfo.getTitle();
                    collection.content2=circleTechnologyPostInfo.getContent();
                    if (circleTechnologyPostInfo.getPostImage().size() > 0) {
                        collection.imgUrl = circleTechnologyPostInfo.getPostImage().get(0);
                    }
                    break;
                }
                case 7:
                    PostJob circleJobPostInfo=new PostJob();
                    circleJobPostInfo =circleJobPostInfo.getPostJsonObject(jsonStr);
                    collection.content1=circleJobPostInfo.getExpectPositionName();
                    // JobWorkYearsLookup turns the stored work years value into display text.
                    collection.content2=getResources().getString(R.string.collect_workyear)+JobWorkYearsLookup.getInstance().getWorkYearsText(circleJobPostInfo.getWork_year());
                    break;
                case 2:
                    PostPigDisease circlePigDiseasePostInfo = new PostPigDisease();
                    circlePigDiseasePostInfo=circlePigDiseasePostInfo.getPostJsonObject(jsonStr);

                    // Pig disease posts put the phase title inside 【】 brackets before the content;
                    // for example, a title A and content text give 【A】text.
                    collection.content1 = "【" + circlePigDiseasePostInfo.getSickPhaseTitle() + "】" + circlePigDiseasePostInfo.getContent();
                    if (circlePigDiseasePostInfo.getPostImage().size() > 0) {
                        collection.imgUrl = circlePigDiseasePostInfo.getPostImage().get(0);
                    }
                    break;
                // Type 9 also uses PostNormal but ignores the text type. It takes the share fields
                // when the content is empty, and the content otherwise.
                case 9:{
                    PostNormal circleGeneralPostInfo=new PostNormal();
                    circleGeneralPostInfo=circleGeneralPostInfo.getPostJsonObject(jsonStr);
                    if(TextUtils.isEmpty(circleGeneralPostInfo.getContent())){
                        collection.content1=circleGeneralPostInfo.getShareSummary();
                        collection.siteUrl=circleGeneralPostInfo.getShareUrl();
                        collection.imgUrl=circleGeneralPostInfo.getShareIcon();
                    }else{
                        collection.content1=circleGeneralPostInfo.getContent();
                    }

                    break;}
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Payload shape: a collect array holding one object with the origin fields, plus a nested
        // data object that carries the resource id, image, site url and both content lines.
        JsonObject data=new JsonObject();
        JsonArray collect=new JsonArray();
        JsonObject object=new JsonObject();
        object.addProperty("collectID",collection.collectID);
        object.addProperty("collectType",collection.collectType);
        object.addProperty("originId",collection.originId);
        object.addProperty("originImg",collection.originImg);
        object.addProperty("originName",collection.originName);
        object.addProperty("datetime",collection.datetime);
        //data
        JsonObject dataCollect=new JsonObject();
        dataCollect.addProperty("id",collection.resourceId);
        dataCollect.addProperty("imgUrl",collection.imgUrl);
        dataCollect.addProperty("siteUrl",collection.siteUrl);
        // Both content lines are cut to their first 60 characters; a 75-character title keeps
        // characters 0 to 59. The cut values are also what collectJson keeps.
        if(collection.content1.length()>60){
            collection.content1=collection.content1.substring(0,60);
        }
        dataCollect.addProperty("content1",collection.content1);
        if(collection.content2.length()>60){
            collection.content2=collection.content2.substring(0,60);
        }
        dataCollect.addProperty("content2",collection.content2);



        object.add("data",dataCollect);
        collect.add(object);
        data.add("collect",collect);
        // The data object's JSON is saved so that case 100 can store exactly what was sent.
        collectJson = dataCollect.toString();
        // Unlike the other requests, this passes its payload as the fourth argument with a null
        // third, and supplies a message string as the second argument where the others pass an
        // empty one.
        httpPost(100, "正在收藏...", JsonCodec.buildRequest("026001",
                2, null, data));
        LogUtil.log(""+JsonCodec.buildRequest("026001",
                2, null, data));
    }

    /**
     * Handles server replies by the number given to httpPost. A response code of 0 counts as
     * success in every case; most failures show response.msg.
     */
    @Override
    protected void networkCallBack(ResponseMessage responseMessage) {
        switch (responseMessage.resultCode) {
            case 1: {
                // On success, the domains JSON is parsed into the model and also kept raw in
                // postJson for collectPost.
                if (responseMessage.response.code == 0) {
                    CirclePostDetailsInfo postDetailInfo = JsonUtil.fromJson(responseMessage.response.domains.toString(),
                            CirclePostDetailsInfo.class);
                    postJson = responseMessage.response.domains.toString();
                    // A reply without postDetail shows the no-data text instead of content.
                    if (postDetailInfo.getPostDetail() != null) {

                        keyboardLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        if (isLogin()){
                            bar_right.setVisibility(View.VISIBLE);
                        }
                        postDetail = postDetailInfo.getPostDetail();
                        //先读取贴子的详情
                        if (postDetail.getPost() != null) {
                            // postInfo is refreshed on every successful load, but the body view is
                            // built only the first time.
                            postInfo = postDetail.getPost();
                            //避免重复绑定
                            if (firstLoad) {
                                showPostDetail(postDetail.getPost(), responseMessage.response.domains.toString());
                                firstLoad = false;
                            }

                        }
                        //点赞信息
                        if (postDetail.getPraise() != null && postDetail.getPraise().size() > 0) {
                            praiseGridView.setVisibility(View.VISIBLE);
                            // A full page of 36 or more praises shows the more link and remembers
                            // the last praiser's archive id for paging; fewer praises hide the
                            // link.
                            if (postDetail.getPraise().size() >= PRAISE_LIMIT) {
                                morePraiseView.setVisibility(View.VISIBLE);
                                lastPraiseId = postDetail.getPraise().get(postDetail.getPraise().size() - 1).getArchiveId();
                            } else {
                                morePraiseView.setVisibility(View.GONE);
                            }
                            praiseList = postDetail.getPraise();
                            showPraiseList(praiseList);
                        } else {
                            praiseGridView.setVisibility(View.GONE);
                            morePraiseView.setVisibility(View.GONE);
                            // An empty list still gets an adapter, so the praise response can call
                            // setPraiseList on an existing adapter.
                            praiseList = new ArrayList<CircleDetailsPraiseInfo>();
                            showPraiseList(praiseList);
                        }
                        //评论信息
                        if (postDetail.getComment() != null && postDetail.getComment().size() > 0) {
                            newReviewLayout.setVisibility(View.VISIBLE);
                            reviewDividerView.setVisibility(View.VISIBLE);
                            // reviewList takes the server's list itself, so later local inserts
                            // and removals change that same list.
                            reviewList = postDetail.getComment();
                            renderReviews(postDetail.getComment());
                        } else {
                            newReviewLayout.setVisibility(View.GONE);
                            reviewDividerView.setVisibility(View.GONE);
                            reviewList = new ArrayList<CircleDetailsReviewInfo>();
                            renderReviews(reviewList);
                        }
                        // Uses the server's total, not how many reviews were listed; a total of 7
                        // shows the link whatever the list length.
                        if (postDetail.getPost().getCommentTotal() >= REVIEW_LIMIT) {
                            moreReviewView.setVisibility(View.VISIBLE);
                        } else {
                            moreReviewView.setVisibility(View.GONE);
                        }
                    } else {
                        //显示为空视图，不显示楼主信息
                        emptyView.showEmpty(getString(R.string.circle_details_not_data_tip));
                        emptyView.setVisibility(View.VISIBLE);
                        keyboardLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Failure path: content and menu are hidden. A message containing 删除 at an
                    // index above 0 shows the no-data text. Any other message, or no network,
                    // shows the retry prompt and toasts the message.
                    emptyView.setVisibility(View.VISIBLE);
                    keyboardLayout.setVisibility(View.GONE);
                    if (NetworkUtil.getInstance().isNetworkAvailable()) {
                        if (responseMessage.response.msg.indexOf("删除") > 0){
                            emptyView.showEmpty(getString(R.string.circle_details_not_data_tip));
                        }else{
                            emptyView.showRetryPrompt();
                            ToastUtil.showToast(responseMessage.response.msg);
                        }
                    } else {
                        emptyView.showRetryPrompt();
                        ToastUtil.showToast(responseMessage.response.msg);
                    }
                    bar_right.setVisibility(View.GONE);
                }
                break;
            }
            // On success, the id from attrs is announced to listeners as deleted, then the screen
            // closes. On failure, the message is shown.
            case 2: {
                if (responseMessage.response.code == 0) {
                    String id = "";
                    // getAsString returns the id without JSON quotes; this value is posted in
                    // the delete event.
                    if (responseMessage.response.attrs.has("id")){
                        id = responseMessage.response.attrs.get("id").getAsString().trim();
                    }
                    //通知广播
                    postDeleteEvent(id);
                    finish();
                } else {
                    ToastUtil.showTip(responseMessage.response.msg);
                }
                break;
            }
            case 3: {
                // On success the button shows the pressed icon and stops taking clicks, and an
                // entry holding the current user's archive id and avatar is prepared for the grid.
                if (responseMessage.response.code == 0) {
                    //点赞成功的时候用已经点赞了的图标
                    praiseButton.setImageResource(R.drawable.ic_circle_post_praise_press);
                    //设置不按钮不可用
                    praiseButton.setClickable(false);
                    //点赞成功，添加自己的头像到点赞列表中
                    CircleDetailsPraiseInfo circlePostPraiseInfo = new CircleDetailsPraiseInfo();
                    circlePostPraiseInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                    circlePostPraiseInfo.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
                    // contains depends on how CircleDetailsPraiseInfo defines equality; a matching
                    // entry already in the list is not added a second time.
                    if (!praiseList.contains(circlePostPraiseInfo)) {
                        // Keeps the grid at PRAISE_LIMIT. With 36 entries, index 35 is dropped
                        // before the new entry goes in at 0, leaving 36.
                        if (praiseList.size() >= PRAISE_LIMIT) {
                            praiseList.remove(PRAISE_LIMIT - 1);
                        }
                        praiseList.add(0, circlePostPraiseInfo);
                        //显示点赞列表的视图
                        praiseGridView.setVisibility(View.VISIBLE);
                        // praiseAdapter is the one showPraiseList built around this same list.
                        praiseAdapter.setPraiseList(praiseList);
                        //通知广播
                        postNoteEvent(CircleDataType.Support, "", "");
                        if (!responseMessage.response.msg.equals("")) {
                            ToastUtil.showToast(mContext, responseMessage.response.msg);
                        }
                    }
                    // The button stays disabled after success, even when the user was already in
                    // the list.
                    praiseButton.setEnabled(false);
                } else {
                    ToastUtil.showTip(responseMessage.response.msg);
                    praiseButton.setEnabled(true);
                }
                break;
            }
            case 4: {//评论帖子
                if (responseMessage.response.code == 0) {
                    // The server's new review id comes from attrs, and the text is read from the
                    // input before addReviewLocally clears it.
                    String id=responseMessage.response.attrs.get("id").getAsString();
                    String replyContent = replyEditText.getText().toString();
                    addReviewLocally(id,replyContent);
                    if (!TextUtils.isEmpty(responseMessage.response.msg)) {
                        ToastUtil.showToast(mContext, responseMessage.response.msg);
                        // Scrolls to the bottom only when the server sent a message to toast.
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                    //通知广播
                    postNoteEvent(CircleDataType.Observation, id, replyContent);
                } else {
                    ToastUtil.showToast(responseMessage.response.msg);
                }
                // Enabled again after both success and failure, ending the lock set in onClick.
                sendButton.setEnabled(true);
                break;
            }
            case 7: {
                if (responseMessage.response.code == 0) {
                    String commentId = "";
                    if (responseMessage.response.attrs.has("commentId")){
                        commentId = responseMessage.response.attrs.get("commentId").toString().trim();
                    }
                    //移除原来的视图，以及删除数据源中的数据
                    int position = reviewList.indexOf(clickedReview);
                    reviewLayout.removeViewAt(position);
                    reviewViews.remove(position);
                    reviewList.remove(clickedReview);
                    //根据情况，设置评论的可见性
                    if (reviewList.size() > 0) {
                        newReviewLayout.setVisibility(View.VISIBLE);
                        reviewDividerView.setVisibility(View.VISIBLE);
                    } else {
                        newReviewLayout.setVisibility(View.GONE);
                        reviewDividerView.setVisibility(View.GONE);
                    }
                    // Hides the more link only when the post's total is already below
                    // REVIEW_LIMIT.
                    if (postDetail.getPost().getCommentTotal() < REVIEW_LIMIT && moreReviewView.getVisibility() == View.VISIBLE) {
                        moreReviewView.setVisibility(View.GONE);
                    }

                    //通知广播
                    postReviewNoteEvent(CircleDataType.Delete, clickedReview);
                } else {
                    ToastUtil.showToast(responseMessage.response.msg);
                    // On failure, that review's delete control is enabled again so the user can
                    // retry.
                    int position = reviewList.indexOf(clickedReview);
                    reviewViews.get(position).getDeleteView().setEnabled(true);
                }
                break;
            }
            case 5: {
                // Review praise succeeded; refreshReviewPraises redraws that review's praise row.
                if (responseMessage.response.code == 0) {
                    refreshReviewPraises();
                } else {
                    ToastUtil.showToast(responseMessage.response.msg);
                }
                break;
            }
            case 6: {
                if (responseMessage.response.code == 0) {
                    //成功回复后就隐藏底部的占位视图,占位的作用是让屏幕的底部能显示当前被点击的视图
                    bottomSpaceView.setVisibility(View.GONE);
                    //成功回复后，就将评论的视图为默认状态
                    replyType = 1;
                    String id = "";
                    JsonObject data = responseMessage.response.attrs;
                    if (data != null){
                        // With no attrs object the id stays empty, and the reply is still added
                        // locally.
                        id = data.get("id").getAsString();
                    }
                    // Reads the typed text before addReplyLocally clears the field.
                    addReplyLocally(id,replyEditText.getText().toString());
                } else {
                    ToastUtil.showToast(responseMessage.response.msg);
                }
                // Enabled again after both success and failure, ending the lock set in onClick.
                sendButton.setEnabled(true);
                break;
            }
            case 100:
                // Marks the local record as synced and stores the collectJson prepared in
                // collectPost, so the local table matches what was sent.
                if (responseMessage.response.code == 0) {
                    //插入到收藏表中
                    collection.isSync = 1;
                    collection.data = collectJson;
                    CollectionManager.getInstance().insert(collection);
                    ToastUtil.showToast("收藏成功");
                } else {
                    ToastUtil.showToast(responseMessage.response.msg);
                }
                break;
            case 8:
                // Closes the screen on success only.
                if (responseMessage.response.code == 0) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示贴子详细信息
     */
    private void showPostDetail(CircleDetailsPostInfo postInfo, String postJsonObject) {
		/*用户头像*/
        if (!TextUtils.isEmpty(postInfo.getHeadIcon())) {
            // The header avatar is loaded at 45dp square, and only when an icon url exists.
            ImageLoader.loadImageWithSize(postInfo.getHeadIcon(), DensityUtil.dp2px(45), DensityUtil.dp2px(45), ownerImage);
        }
		/*用户昵称*/
        ownerNameView.setText(postInfo.getNickName());
		/*用户等级*/
        ImageLoader.loadImage(postInfo.getLevelImage(), userLevelImage);
		/*用户认证信息*/
        if (!TextUtils.isEmpty(postInfo.getAuthentication())) {
            authenticationView.setVisibility(View.VISIBLE);
            // The authentication text is split on spaces and at most the first two parts are
            // shown, joined by the separator string; "A B C" shows A, the separator, then B.
            String[]authenticationValue = postInfo.getAuthentication().split(" ");
            if (authenticationValue.length == 1) {
                authenticationView.setText(authenticationValue[0]);
            } else if (authenticationValue.length >= 2) {
                authenticationView.setText(authenticationValue[0] + mContext.getString(R.string.separator) + authenticationValue[1]);
            }
        } else {
            authenticationView.setVisibility(View.GONE);
        }
		/*发贴贴子的日期，相对于客户端当前时间显示*/
        String publishTime = DateUtil.formatTimeAgo(Long.parseLong(postInfo.getCreateDate()), System.currentTimeMillis());
        // publishTime is the creation time formatted relative to the device clock; createDate must
        // parse as a long.
        postDateView.setText(publishTime);
        // The type label shows for any type other than 1 that has a non-empty name. INVISIBLE
        // rather than GONE keeps its space in the layout.
        if (StringUtils.isNotEmpty(postInfo.getPostTypeName()) && postInfo.getPostType() != 1){
            postTypeView.setVisibility(View.VISIBLE);
            postTypeView.setText(postInfo.getPostTypeName());
        }else{
            postTypeView.setVisibility(View.INVISIBLE);
        }
        //以下代码防止当类型太长之后，跟时间重叠
        TextPaint publishTimePaint = postDateView.getPaint();
        // The date-and-type block is as wide as the wider of the date text plus 30dp and the type
        // text plus 24dp. At 3x density, a 150px date gives 240, and a 200px type gives 272, so
        // the block is 272px.
        int width = DensityUtil.dp2px(30) + (int) publishTimePaint.measureText(publishTime);
        if (postTypeView.getVisibility() == View.VISIBLE){
            TextPaint postTypePaint = postTypeView.getPaint();
            int typeWidth = DensityUtil.dp2px(24) + (int) postTypePaint.measureText(postInfo.getPostTypeName());
            if (typeWidth > width){
                width = typeWidth;
            }
        }
        postDateAndTypeLayout.getLayoutParams().width = width;
        // The nickname gets the screen width minus 125dp of fixed spacing minus that block. A
        // 1080px screen at 3x gives 1080 - 375 - 272 = 433px.
        ownerNameView.setMaxWidth(DensityUtil.getScreenWidth() - DensityUtil.dp2px(65 + 20 + 20 + 5 + 15) - width);
		/*贴子的内容，按类型显示*/
        switch (postInfo.getPostType()) {
            case 1: {//普通帖子
                PostNormal circlePostBaseInfo = new PostNormal();
                circlePostBaseInfo.getPostJsonObject(postJsonObject);
                // The general view also gets postInfo and isCollect, which the other type views do
                // not take.
                GeneralPostView generalPostView=new GeneralPostView(this, postInfo,isCollect);
                generalPostView.setImageClickListener(imageClickListener);
                View view=generalPostView.createView(circlePostBaseInfo);
                postContentLayout.addView(view);
                break;
            }
            case 3: {
                postTypeView.setBackgroundResource(R.drawable.circle_list_item_top_type_babyblue_drawable);
                postTypeView.setTextColor(Color.parseColor("#5ac8fa"));
                //inquiry
                PostInquiry circleInquiryPostInfo = new PostInquiry();
                circleInquiryPostInfo = circleInquiryPostInfo.getPostJsonObject(postJsonObject);
                InquiryPostView inquiryPostView=new InquiryPostView(this);
                inquiryPostView.setImageClickListener(imageClickListener);
                postContentLayout.addView(inquiryPostView.createView(circleInquiryPostInfo));
                break;
            }
            case 5: {//供应帖子
                postTypeView.setBackgroundResource(R.drawable.circle_list_item_top_type_green_drawable);
                postTypeView.setTextColor(Color.parseColor("#4cd964"));
                //supply
                PostSupply circleSupplyPostInfo = new PostSupply();
                circleSupplyPostInfo = circleSupplyPostInfo.getPostJsonObject(postJsonObject);
                CircleSupplyPostView supplyPostView = new CircleSupplyPostView(this);
                supplyPostView.setImageClickListener(imageClickListener);
                postContentLayout.addView(supplyPostView.createView(circleSupplyPostInfo));
                break;
            }
            case 4: {//采购帖子
                postTypeView.setBackgroundResource(R.drawable.circle_list_item_top_type_red_drawable);
                postTypeView.setTextColor(Color.parseColor("#ff2d55"));
                //采购
                PostBuy circleBuyPostInfo = new PostBuy();
                circleBuyPostInfo = circleBuyPostInfo.getPostJsonObject(postJsonObject);
                BuyPostView buyPostView=new BuyPostView(this);
                buyPostView.setImageClickListener(imageClickListener);
                View view=buyPostView.createView(circleBuyPostInfo);
                postContentLayout.addView(view);
                break;
            }
            case 6: {
                postTypeView.setBackgroundResource(R.drawable.circle_list_item_top_type_purples_drawable);
                postTypeView.setTextColor(Color.parseColor("#6b55c9"));
                PostTechnology circleTechnologyPostInfo = new PostTechnology();
                circleTechnologyPostInfo = circleTechnologyPostInfo.getPostJsonObject(postJsonObject);
                CircleTechnologyPostView technologyPostView = new CircleTechnologyPostView(this);
                technologyPostView.setImageClickListener(imageClickListener);
                postContentLayout.addView(technologyPostView.createView(circleTechnologyPostInfo));
                break;
            }
            case 2: {//问病帖子
                postTypeView.setBackgroundResource(R.drawable.circle_list_item_top_type_red_drawable);
                postTypeView.setTextColor(Color.parseColor("#ff2d55"));
                PostPigDisease circlePigDiseasePostInfo = new PostPigDisease();
                circlePigDiseasePostInfo=circlePigDiseasePostInfo.getPostJsonObject(postJsonObject);
                CirclePigDiseasePostView pigDiseasePostView = new CirclePigDiseasePostView(this);
                pigDiseasePostView.setImageClickListener(imageClickListener);
                postContentLayout.addView(pigDiseasePostView.createView(circlePigDiseasePostInfo));
                break;
            }
            case 7:{
                postTypeView.setBackgroundResource(R.drawable.circle_list_item_top_type_brown_drawable);
                postTypeView.setTextColor(Color.parseColor("#ff9500"));
                PostJob circleJobPostInfo=new PostJob();
                circleJobPostInfo=circleJobPostInfo.getPostJsonObject(postJsonObject);
                JobPostView jobPostView=new JobPostView(this);
                jobPostView.setImageClickListener(imageClickListener);
                postContentLayout.addView(jobPostView.createView(circleJobPostInfo));
                break;
            }
            case 8:{
                postTypeView.setBackgroundResource(R.drawable.circle_list_item_top_type_blue_drawable);
                postTypeView.setTextColor(Color.parseColor("#007aff"));
                PostRecruit circleRecruitPostInfo=new PostRecruit();
                circleRecruitPostInfo=circleRecruitPostInfo.getPostJsonObject(postJsonObject);
                CircleRecruitPostView recruitPostView=new CircleRecruitPostView(this);
                recruitPostView.setImageClickListener(imageClickListener);
                postContentLayout.addView(recruitPostView.createView(circleRecruitPostInfo));
                break;
            }
            case 9:{
                PostNormal circlePostBaseInfo = new PostNormal();
                circlePostBaseInfo = circlePostBaseInfo.getPostJsonObject(postJsonObject);
                GeneralPostView generalPostView=new GeneralPostView(this, postInfo,isCollect);
                generalPostView.setImageClickListener(imageClickListener);
                View view=generalPostView.createView(circlePostBaseInfo);
                postContentLayout.addView(view);
                break;
            }
            default:{
                PostNormal circlePostBaseInfo = new PostNormal();
                circlePostBaseInfo = circlePostBaseInfo.getPostJsonObject(postJsonObject);
                GeneralPostView generalPostView=new GeneralPostView(this, postInfo,isCollect);
                generalPostView.setImageClickListener(imageClickListener);
                View view=generalPostView.createView(circlePostBaseInfo);
                postContentLayout.addView(view);
                break;
            }
        }
		/*点赞标志*/
        if (postInfo.isPraised()) {
            praiseButton.setImageResource(R.drawable.ic_circle_post_praise_press);
            praiseButton.setClickable(false);
        }
        //设置点赞网格的左右边距
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) praiseGridView.getLayoutParams();
        // Sets 56dp side margins on the layout params and also through the grid's own setters,
        // then calls setColWidth with 1.
        layoutParams.leftMargin = DensityUtil.dp2px(56);
        layoutParams.rightMargin = DensityUtil.dp2px(56);
        praiseGridView.setLayoutParams(layoutParams);
        praiseGridView.setLeftMargin(56);
        praiseGridView.setRightMargin(56);
        praiseGridView.setColWidth(1);
    }

    /**
     * 显示点赞信息
     */
    private void showPraiseList(List<CircleDetailsPraiseInfo> praises) {
        // Splits the grid into 6 columns and builds a new adapter with the column width that comes
        // back. This runs after every detail load and replaces the previous adapter.
        int colWidth = praiseGridView.setupColumns(praiseGridView,6);
        praiseAdapter = new PraiseAdapter(CircleDetailsActivity.this, colWidth, praises);
        praiseGridView.setAdapter(praiseAdapter);
    }

    /**
     * 显示评论信息
     */
    private void renderReviews(List<CircleDetailsReviewInfo> reviews) {
        //清空原先的视图
        if (reviewLayout.getChildCount() > 0){
            reviewLayout.removeAllViews();
        }
        //清除原先的视图集合
        reviewViews.clear();
        // Rebuilds every review view from scratch and sets this activity as each view's callback.
        // Null entries are skipped and get no view.
        for (int i = 0; i < reviews.size(); i++) {
            if (reviews.get(i) != null) {
                CircleReviewView circleDetailsReviewView = new CircleReviewView(CircleDetailsActivity.this);
                circleDetailsReviewView.setCallback(this);
                reviewLayout.addView(circleDetailsReviewView.inflateReview(reviews.get(i)));
                reviewViews.add(circleDetailsReviewView);
            }
        }
    }

    /**
     * Runs after a review praise succeeds. It finds the view for clickedReview by list index, puts
     * the current user first in that review's praise list and records it as the user's own praise.
     * The list then has an entry, so the praise area shows, the divider shows only when replies
     * exist, and the check box is disabled to stop a second praise.
     */
    public void refreshReviewPraises() {
        int position = reviewList.indexOf(clickedReview);
        CircleReviewView circleDetailsReviewView = reviewViews.get(position);
        List<CircleDetailsPostPraiseInfo> praises = clickedReview.getPraiseList();
        List<CircleDetailsPostReviewInfo> replys = clickedReview.getPostReplyVos();
        CircleDetailsPostPraiseInfo postPraiseInfo = new CircleDetailsPostPraiseInfo();
        postPraiseInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
        postPraiseInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
        //将添加的点赞项放到第一位
        praises.add(0, postPraiseInfo);
        clickedReview.setMyPraiseInfo(postPraiseInfo);
        if ((praises != null && praises.size() > 0) || (replys != null && replys.size() > 0)) {
            circleDetailsReviewView.getPraiseReviewLayout().setVisibility(View.VISIBLE);
            if (praises != null && praises.size() > 0) {
                circleDetailsReviewView.getPraiseListLayout().setVisibility(View.VISIBLE);
                //当列表里有回复项时，才显示分割线
                if (replys.size() > 0) {
                    circleDetailsReviewView.getPraiseDivider().setVisibility(View.VISIBLE);
                } else {
                    circleDetailsReviewView.getPraiseDivider().setVisibility(View.GONE);
                }
                circleDetailsReviewView.getPraiseCheckBox().setEnabled(false);
                circleDetailsReviewView.renderPraises(clickedReview, praises);
            } else {
                circleDetailsReviewView.getPraiseCheckBox().setChecked(false);
                circleDetailsReviewView.getPraiseCheckBox().setEnabled(true);
                circleDetailsReviewView.getPraiseListLayout().setVisibility(View.GONE);
                circleDetailsReviewView.getPraiseDivider().setVisibility(View.GONE);
            }
        } else {
            circleDetailsReviewView.getPraiseReviewLayout().setVisibility(View.GONE);
        }
    }

    /**
     * 添加本地评论信息，方便用户实时地查询到自己评论的数据
     */
    public void addReviewLocally(String id,String replyContent) {
        // Shows a new top-level review without reloading. It clears and closes the input and
        // builds the review from the server id, the text and the login profile, with no replies or
        // praises. The review goes in at index 0 of reviewList, reviewViews and the layout
        // together, keeping their order matched.
        replyEditText.setText("");
        inputHelper.hideKeyboard();
        inputHelper.hideFacePanel();
        CircleDetailsReviewInfo postReviewInfo = new CircleDetailsReviewInfo();
        postReviewInfo.setContent(replyContent);
        postReviewInfo.setPostId(postId);
        postReviewInfo.setId(id);//服务器返回的评论id
        postReviewInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
        postReviewInfo.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
        postReviewInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
        postReviewInfo.setCreateDate(""+new Date().getTime());//单位是毫秒
        postReviewInfo.setAnimation(false);
        postReviewInfo.setPostReplyVos(null);
        postReviewInfo.setPraiseList(null);
        reviewList.add(0, postReviewInfo);
        // The local commentTotal is raised so the more-link threshold uses the new count.
        postDetail.getPost().setCommentTotal(postDetail.getPost().getCommentTotal() + 1);
        CircleReviewView circleDetailsReviewView = new CircleReviewView(CircleDetailsActivity.this);
        circleDetailsReviewView.setCallback(this);
        reviewLayout.addView(circleDetailsReviewView.inflateReview(postReviewInfo), 0);
        reviewViews.add(0, circleDetailsReviewView);
        // The list always has at least one entry at this point, so the review header and divider
        // are shown.
        if (reviewList.size() > 0) {
            newReviewLayout.setVisibility(View.VISIBLE);
            reviewDividerView.setVisibility(View.VISIBLE);
        } else {
            newReviewLayout.setVisibility(View.GONE);
            reviewDividerView.setVisibility(View.GONE);
        }
    }

    /**
     * 添加本地回复信息，方便用户实时地查询到自己回复的数据
     */
    public void addReplyLocally(String id,String postReviewReplyContent) {
        // Adds the user's reply to clickedReview after request 6 succeeds. It resets the input,
        // finds the matching view by list index, builds the reply and appends it to the end of the
        // replies. Only one new reply row is added to the view rather than redrawing the review.
        replyEditText.setHint(getString(R.string.circle_review_input_box_hint));
        replyEditText.setText("");
        inputHelper.hideKeyboard();
        inputHelper.hideFacePanel();
        //更新本地的列表
        int position = reviewList.indexOf(clickedReview);
        CircleReviewView circleDetailsReviewView = reviewViews.get(position);
        CircleDetailsPostReviewInfo clickReplyInfo = clickedReview.getClickReplyInfo();
        List<CircleDetailsPostPraiseInfo> praises = clickedReview.getPraiseList();
        List<CircleDetailsPostReviewInfo> replys = clickedReview.getPostReplyVos();
        CircleDetailsPostReviewInfo postReviewInfo = new CircleDetailsPostReviewInfo();
        postReviewInfo.setId(id);
        // If the tapped reply was written by the current user, the new entry copies that reply's
        // sender and recipient and uses parent id 0. Otherwise the user becomes the sender, the
        // tapped reply's author becomes the recipient, and that reply's id becomes the parent.
        if (clickReplyInfo.getReplyArchiveId().equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
            postReviewInfo.setParentReplyId("0");
            postReviewInfo.setReplyArchiveId(clickReplyInfo.getReplyArchiveId());
            postReviewInfo.setToReplyArchiveId(clickReplyInfo.getToReplyArchiveId());
            postReviewInfo.setReplyName(clickReplyInfo.getReplyName());
            postReviewInfo.setToReplyName(clickReplyInfo.getToReplyName());
        } else {
            postReviewInfo.setParentReplyId(clickReplyInfo.getId());
            postReviewInfo.setReplyArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
            postReviewInfo.setToReplyArchiveId(clickReplyInfo.getReplyArchiveId());
            postReviewInfo.setReplyName(LoginConfigManager.loadLoginConfig().getNickname());
            postReviewInfo.setToReplyName(clickReplyInfo.getReplyName());
        }
        postReviewInfo.setContent(postReviewReplyContent);
        replys.add(postReviewInfo);//添加到集合的末尾
        /*显示改变点赞视图，点赞信息以及评论信息这几个部分就它是否显示的*/
        if ((praises != null && praises.size() > 0) || (replys != null && replys.size() > 0)) {
            circleDetailsReviewView.getPraiseReviewLayout().setVisibility(View.VISIBLE);

            if (replys != null && replys.size() > 0) {
                circleDetailsReviewView.getReviewListLayout().setVisibility(View.VISIBLE);

                if (circleDetailsReviewView.getPraiseListLayout().getVisibility() == View.VISIBLE) {
                    circleDetailsReviewView.getPraiseDivider().setVisibility(View.VISIBLE);
                } else {
                    circleDetailsReviewView.getPraiseDivider().setVisibility(View.GONE);
                }

                // createReplyView builds the row for the last index, which is the entry just
                // added; it goes in with a 5dp top margin and centered vertically.
                ClickableSpanTextView reviewView = circleDetailsReviewView.createReplyView(clickedReview, replys, replys.size() - 1);
                LinearLayout.LayoutParams tempLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tempLayoutParams.topMargin = CommonUtils.dpToPx(mContext, 5);
                //设置特殊项
                tempLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                circleDetailsReviewView.getReviewListLayout().addView(reviewView, tempLayoutParams);
            } else {
                if (circleDetailsReviewView.getReviewListLayout().getChildCount() > 0){
                    circleDetailsReviewView.getReviewListLayout().removeAllViews();
                }
                circleDetailsReviewView.getPraiseDivider().setVisibility(View.GONE);
                circleDetailsReviewView.getReviewListLayout().setVisibility(View.GONE);
            }
        } else {
            circleDetailsReviewView.getPraiseReviewLayout().setVisibility(View.GONE);
        }
    }

    /**
     * ReviewCallback hook that lets review views share this screen's input bar.
     */
    @Override
    public ChatInputBar getInputBar() {
        return inputHelper;
    }

    /**
     * ReviewCallback hook that hands review views the shared reply field.
     */
    @Override
    public EditText getInputEditText() {
        return replyEditText;
    }

    /**
     * Called when a review or reply is tapped for replying. It remembers the review, its screen y
     * and the reply type, and arms the spacer for the next keyboard-open event.
     */
    @Override
    public void onReplyRequested(CircleDetailsReviewInfo reviewInfo, int yPosition, int replyType) {
        clickedReview = reviewInfo;
        lastTouchPosition = yPosition;
        this.replyType = replyType;
        needsSpacer = true;
    }

    /**
     * 确认删除贴子
     */
    private void confirmDeletePost() {
        // Sends the delete request only when the confirm button is pressed.
        DialogHelper.showConfirmDialog(mContext, "是否删除贴子?", R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                CircleDetailsActivity.this.requestDeletePost();
            }
        });
    }
    //打开用户属性界面
    private void openUserProfile(String archiveID) {
        // An empty id opens nothing. The logged-in user's own id opens the own profile screen with
        // no extras; any other id opens the contact screen with archiveId.
        if (!StringUtils.isEmpty(archiveID)) {
            if (LoginConfigManager.loadLoginConfig().getArchiveId().equals(archiveID)) {
                Intent in = new Intent(mContext, Me_UserInfo_V2.class);
                mContext.startActivity(in);
            } else {
                Intent in = new Intent(mContext, Contacts_UserInfo_V2.class);
                in.putExtra("archiveId", archiveID);
                mContext.startActivity(in);
            }
        }
    }

    //*****************************************广播相关*********************************************//
    private void postNoteEvent(CircleDataType dataType, String id, String replyContent) {
        // Sends a broadcast and an EventBus note with source CircleDetails and type code 0. The
        // note carries the post id, the list position and, for reviews, the new id and text.
        BroadcastManager.sendCircleDetailsBroadcast(mContext, position, postId, "");
        EventBus.getDefault().post(
                new CircleNoteMsgEvent(postId, "" + position, new Date(), 0, position,id,replyContent,CircleNoteSource.CircleDetails,dataType));
    }

    private void postDeleteEvent(String postId) {
        // The delete note uses the server-returned id with type code 3 and source CircleDetails.
        EventBus.getDefault().post(
                new CircleNoteMsgEvent(postId, "", new Date(), 3, null,CircleNoteSource.CircleDetails));
    }

    private void postReviewNoteEvent(CircleDataType dataType, CircleDetailsReviewInfo reviewInfo) {
        // The review note carries the whole review object instead of an id and text.
        EventBus.getDefault().post(
                new CircleNoteMsgEvent(postId, "" + position, new Date(), 0, position, reviewInfo,CircleNoteSource.CircleDetails, dataType));
    }

    /**
     * Shows the menu button once a login event of type 999 arrives.
     */
    public void onEventMainThread(LoginMsgEvent msg) {
        if (msg.type == 999) {// 登陆
            bar_right.setVisibility(View.VISIBLE);
        }
    }

//*****************************************监听相关*********************************************//
    public void onEventMainThread(CircleNoteMsgEvent event) {
        // Only notes from the review details screen are applied, and only those with type 0, a
        // data type and this post's id. Both branches rebuild every review view through
        // renderReviews.
        if (event.source.toString().equals(CircleNoteSource.CircleReviewDetails.toString())){
            //postion表示评论在集合中的位置
            if (event.type == 0 && event.dataType != null){
                String eventPostId = event.mid;
                String id = event.id;
                String replyContent = event.replyContent;
                int position = event.postion;
                if (postId.equals(eventPostId)){
                    if (event.dataType.toString().equals(CircleDataType.Observation.toString())){
                        // Observation builds a review from the login profile with the event's id
                        // and text, and puts it first.
                        CircleDetailsReviewInfo postReviewInfo = new CircleDetailsReviewInfo();
                        postReviewInfo.setContent(replyContent);
                        postReviewInfo.setPostId(eventPostId);
                        postReviewInfo.setId(id);
                        postReviewInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                        postReviewInfo.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
                        postReviewInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
                        postReviewInfo.setCreateDate("" + new Date().getTime());//单位是毫秒
                        postReviewInfo.setAnimation(false);
                        postReviewInfo.setPostReplyVos(null);
                        postReviewInfo.setPraiseList(null);
                        reviewList.add(0, postReviewInfo);
                        postDetail.getPost().setCommentTotal(postDetail.getPost().getCommentTotal() + 1);
                        renderReviews(reviewList);
                    }
                    if (event.dataType.toString().equals(CircleDataType.Delete.toString())){
                        // postion must be a valid index into reviewList, because the removal is by
                        // index, not by object.
                        reviewList.remove(position);
                        renderReviews(reviewList);
                        //根据情况，设置评论的可见性
                        if (reviewList.size() > 0) {
                            newReviewLayout.setVisibility(View.VISIBLE);
                            reviewDividerView.setVisibility(View.VISIBLE);
                        } else {
                            newReviewLayout.setVisibility(View.GONE);
                            reviewDividerView.setVisibility(View.GONE);
                        }
                        if (postDetail.getPost().getCommentTotal() < REVIEW_LIMIT && moreReviewView.getVisibility() == View.VISIBLE) {
                            moreReviewView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies praise and reply changes made on the review details screen to the matching review
     * here. The review is found with indexOf on the event's review object, and one not in the list
     * is ignored.
     */
    public void onEventMainThread(CircleReviewDetailsMsgEvent event) {
        if (event.source.toString().equals(CircleNoteSource.CircleReviewDetails.toString())){
            if (event.type == 0 && event.dataType != null){
                String eventPostId = event.mid;
                String id = event.id;
                String replyContent = event.replyContent;
                CircleDetailsReviewInfo reviewInfo = event.reviewInfo;
                CircleDetailsPostReviewInfo clickReplyInfo = event.clickReplyInfo;
                if (postId.equals(eventPostId)){
                    int index = reviewList.indexOf(reviewInfo);
                    if (index >= 0){
                        if (event.dataType.toString().equals(CircleReviewDetailsMsgEvent.CircleDataType.Praise.toString())){
                            CircleDetailsPostPraiseInfo postPraiseInfo = new CircleDetailsPostPraiseInfo();
                            postPraiseInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                            postPraiseInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
                            reviewList.get(index).setMyPraiseInfo(postPraiseInfo);
                            // Puts the current user first in that review's praise list, as
                            // refreshReviewPraises does, then redraws all reviews.
                            reviewList.get(index).getPraiseList().add(0, postPraiseInfo);
                            renderReviews(reviewList);
                        }
                        if (event.dataType.toString().equals(CircleReviewDetailsMsgEvent.CircleDataType.Reply.toString())){
                            CircleDetailsPostReviewInfo replyReviewInfo = new CircleDetailsPostReviewInfo();
                            replyReviewInfo.setId(id);
                            // Uses the same sender and recipient rule as addReplyLocally, based on
                            // the reply tapped on the other screen.
                            if (clickReplyInfo.getReplyArchiveId().equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
                                replyReviewInfo.setParentReplyId("0");
                                replyReviewInfo.setReplyArchiveId(clickReplyInfo.getReplyArchiveId());
                                replyReviewInfo.setToReplyArchiveId(clickReplyInfo.getToReplyArchiveId());
                                replyReviewInfo.setReplyName(clickReplyInfo.getReplyName());
                                replyReviewInfo.setToReplyName(clickReplyInfo.getToReplyName());
                            } else {
                                replyReviewInfo.setParentReplyId(clickReplyInfo.getId());
                                replyReviewInfo.setReplyArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                                replyReviewInfo.setToReplyArchiveId(clickReplyInfo.getReplyArchiveId());
                                replyReviewInfo.setReplyName(LoginConfigManager.loadLoginConfig().getNickname());
                                replyReviewInfo.setToReplyName(clickReplyInfo.getReplyName());
                            }
                            replyReviewInfo.setContent(replyContent);
                            reviewList.get(index).getPostReplyVos().add(replyReviewInfo);
                            renderReviews(reviewList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every touch first goes to the gesture detector so a scroll can cancel a pending reply, then
     * it is dispatched normally. The detector's result does not change the return value.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //注意事件冲突，来决定事件分发
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The back key is always consumed. It hides the keyboard when the window's soft input state is
     * visible, otherwise closes the face panel if it is showing, and otherwise finishes the
     * screen. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) { //键盘显示着，先隐藏键盘
                inputHelper.hideKeyboard();
            } else {
                if (inputHelper.isFacePanelShowing()){
                    inputHelper.hideFacePanel();
                }else{
                    finish();
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        // Hides the keyboard for the reply field before pausing.
        CommonUtils.hideKeyboardFor(mContext, replyEditText);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, matching the register at the end of onCreate, so no events
        // reach this screen after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
