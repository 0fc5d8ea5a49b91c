/*
 * Shows one circle: a header with the circle's info, join button and pinned posts, then a paged
 * list of posts where the user can praise, comment, reply, collect, delete or report, plus a
 * button that starts a new post. onCreate takes the circle from the intent or the local database,
 * shows cached posts, and then sends the list and circle-info requests through httpPost. Each
 * request carries a numeric id (1 list, 2 delete, 3 praise, 4 join, 5 info, 6 comment, 7 reply, 8
 * sync, 100 collect), and networkCallBack branches on the matching resultCode. The adapter
 * callbacks setReplyTarget, showImage and showPostOptions fill the shared selection fields
 * (selectedPost, currentPosition, reviewType, touchBottom) that the later submit and reply
 * handlers read, so they must run before those requests. EventBus events keep this list in step
 * with other screens; the activity registers in onCreate and unregisters in onDestroy.
 */
package com.dorravex.OAConnect.UI.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Adapter.circlelist.CircleListAdapter;
import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Manager.bll.circle.CircleInfoService;
import com.dorravex.OAConnect.Manager.bll.circle.CirclePostTypeService;
import com.dorravex.OAConnect.Manager.bll.circle.CircleTimerConfig;
import com.dorravex.OAConnect.Manager.bll.circle.JobSalaryLookup;
import com.dorravex.OAConnect.Manager.bll.circle.JobWorkYearsLookup;
import com.dorravex.OAConnect.Manager.circle.parser.CircleFeedParser;
import com.dorravex.OAConnect.Manager.circle.parser.CircleListParser;
import com.dorravex.OAConnect.Manager.circle.parser.NoteNormalParser;
import com.dorravex.OAConnect.Manager.circle.parser.NoteUrlParser;
import com.dorravex.OAConnect.Manager.circlecache.CircleInfoDao;
import com.dorravex.OAConnect.Manager.circlecache.CircleListCache;
import com.dorravex.OAConnect.Manager.circlecache.CirclePostTypeDao;
import com.dorravex.OAConnect.Manager.circlecache.PostTypeCache;
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostBuy;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostInquiry;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostJob;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostPigDisease;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostRecruit;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostSupply;
import com.dorravex.OAConnect.Model.circle.circle_info;
import com.dorravex.OAConnect.Model.circle.circle_info_posttype;
import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.circle.circle_note_normal_model;
import com.dorravex.OAConnect.Model.circle.circle_note_url_model;
import com.dorravex.OAConnect.Model.circle.circle_post_top_info;
import com.dorravex.OAConnect.Model.circle.circle_posttype;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPostReviewInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPraiseInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsReviewInfo;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleFragmentCircleListMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent.CircleDataType;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent.CircleNoteSource;
import com.dorravex.OAConnect.Model.eventbus.domain.LoginMsgEvent;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.me.UserPerfectInfoActivity;
import com.dorravex.OAConnect.Util.LoginDialogHelper;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.ChatInputBar;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.dorravex.OAConnect.view.pullrefreshview.LoadMoreFooter;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListView;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListener;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The adapter drives this activity through the Callback methods, and the pull-to-refresh view
 * calls onRefresh.
 */
public class CirclePostListActivity extends BaseNetWorkActivity implements View.OnClickListener, CircleListAdapter.Callback, PullToRefreshListener {
	private KeyboardListenLayout rootLayout;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private LoadMoreFooter loadMoreFooter;
	private ProgressBar loadMoreProgress;
	private TextView loadMoreText;
	private ImageView addPostImage;
	/**
	 * Set to true only when a page comes back with an empty post list. onRefresh and a type 1
	 * CircleNoteMsgEvent set it back to false. While it is true, reaching the list bottom shows
	 * the "complete" footer instead of asking for another page.
	 */
	public boolean isLastPage = false; //网络返回的是否是最后一页了
	/**
	 * Zero means the first page: requestPostList then sends pushType 1, and handlePostListResponse
	 * clears and re-caches the list. Reaching the list bottom increments it; onRefresh and the
	 * reload in the CircleNoteMsgEvent handler set it back to zero.
	 */
	public int pageIndex = 0;
	private View headerView; //header view
	private LinearLayout headerLayout;
	private LinearLayout headerInfoLayout;
	private LinearLayout joinedLayout;
	private LinearLayout topPostLayout; //置顶帖子列表
	private ImageView circleIcon; //圈子图片loge
	private TextView circleName; //圈子标题
	private TextView circleRemark; //圈子简介
	private Button joinButton; //加入圈子按钮
	private View headerDivider; //圈子信息底部下划线
	private CommonEmptyView listEmptyView; //帖子列表空数据View
	private CommonEmptyView noDataView;
	private LinearLayout bottomInputBox; //comment输入框布局
	private ChatInputBar inputBar;
	private LinearLayout replyNameBox; //回复贴子评价、回复评论输入框顶部标题栏
	private EditText inputEdit;
	private View editBottomLine; //回复信息模块输入框底部下划线
	private Button replyReviewButton; //ReplyReviewButton按钮
	private CircleListAdapter adapter; //帖子列表Adapter
	private List<circle_list_model> posts; //帖子列表数据
	/**
	 * showLoading sets this, and the resultCode 1 branch clears it after both success and error.
	 * onScroll ignores the list bottom while it is true, so only one page request is out at a
	 * time.
	 */
	private boolean isLoading = false; //是否正在加载
	/**
	 * Tells the list reply and error handlers that a pull-down started the request, so they end
	 * the refresh animation with onRefreshComplete.
	 */
	private boolean isPullRefresh = false;
	private boolean contentSaved = false;
	private String circleId = ""; //圈子ID
	private circle_info circleInfo; //圈子详情

	private View praiseView; //显示点赞的时候，让按钮不能再次点击，网络返回时再开启点赞按钮
	/**
	 * Shared index whose meaning depends on which callback set it last. showImage and
	 * showPostOptions store a post index, which the praise reply uses with posts.get.
	 * setReplyTarget stores the adapter's position, which replyToReview and addReplyToList use as
	 * an index into selectedPost's comment list.
	 */
	private int currentPosition = 0; //记录ListView当前项
	private int touchBottom; //ListView当前项最底部距屏幕顶部的距离
	private circle_list_model selectedPost; //某条帖子
	/**
	 * "1" makes the submit button send a comment on selectedPost (request 6). Any other value
	 * sends a reply to a comment (request 7). A successful reply resets it to "1".
	 */
	private String reviewType = "1"; //评论(Observation)、回复(Reply)

	private CollectionModel collectionModel; //收藏信息
	/**
	 * JSON text of the collected item's data object, built in collectPost and stored with the
	 * CollectionModel once the collect reply (100) succeeds.
	 */
	private String collectionData = "";
	/**
	 * Last state reported by KeyboardListenLayout, starting at -1 before any report. onBackPressed
	 * checks it for -3.
	 */
	private int keyboardState = -1;
	/**
	 * Used only for the last post of the last page: it lets the keyboard listener scroll once for
	 * that post, and setReplyTarget clears it for each new reply target.
	 */
	private boolean keyboardScrolled = false; //标记是否操作软键盘，true表示操作，false表示未操作
	/**
	 * Set when a join request is sent and cleared when its reply arrives, so repeated taps on the
	 * join button send only one request.
	 */
	private boolean isJoining = false; //是否正在加入圈子

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.circle_post_list_activity);
		// getStringExtra returns null when the extra is absent, which replaces the "" default.
		// Every request and cache query below then uses that value.
		circleId = getIntent().getStringExtra("i1");
		circleInfo = (circle_info) getIntent().getSerializableExtra("i2");

		// With no circle_info in the intent, the circle row cached in the database is used. It can
		// still be null until the circle-info reply (5) arrives.
		if (circleInfo == null) { //如果没有圈子信息，且传过来的圈子ID，就在数据库中加载
			loadCircleFromDb();
		}
		// initViews must run before initListeners, which attaches listeners to the views it finds.
		// loadLocalPosts calls adapter.setData, so it must run after initViews creates the
		// adapter.
		initViews();
		initListeners();
		requestCircleInfo(); //开始请求圈子详情
		loadLocalPosts();

		EventBus.getDefault().register(this);
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		// Until the circle-info reply arrives the title may be empty; refreshCircleHeader sets it
		// again from the parsed circle.
		if (circleInfo == null) { //获取圈子标题
			initTitleBar("", null); //圈子标题栏
		}else {
			initTitleBar(circleInfo.getCirclename(), null); //圈子标题栏
		}
		rootLayout = (KeyboardListenLayout) findViewById(R.id.root);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.circle_post_list_listview); //帖子列表
		// The pull-to-refresh view wraps a ListView. Header, footer, adapter and listeners all go
		// on that inner list.
		listView = (ListView)pullToRefreshListView.getAdapterView();
		addPostImage = (ImageView) findViewById(R.id.circle_add_image); //发帖按钮

		headerView = LayoutInflater.from(mContext).inflate(R.layout.circle_post_list_header, null, false); //圈子信息View的Header
		headerLayout = (LinearLayout) headerView.findViewById(R.id.ll_circle_post_list_header);

		headerInfoLayout = (LinearLayout) headerView.findViewById(R.id.circle_post_list_header_info);
		joinButton = (Button) headerView.findViewById(R.id.circle_info_add_button); //加入圈子按钮
		joinedLayout = (LinearLayout) headerView.findViewById(R.id.circle_info_add_nvg_layout); //已加入圈子布局
		circleIcon = (ImageView) headerView.findViewById(R.id.circle_info_icon_imageView); //圈子图片loge
		circleName = (TextView) headerView.findViewById(R.id.circle_info_name_textView); //圈子标题
		circleRemark = (TextView) headerView.findViewById(R.id.circle_info_remark_textView); //圈子简介
		topPostLayout = (LinearLayout) headerView.findViewById(R.id.ll_circle_info_top_post); //置顶帖子列表
		// The header takes list position 0, so list position n shows posts.get(n - 1). It and the
		// footer are added before setAdapter, which older Android versions require.
		listView.addHeaderView(headerView, null, true);

		// Only one divider view is ever created. showTopPosts adds it to headerLayout, and it is
		// removed before a rebuild or when there are no pinned posts, so it is never attached
		// twice.
		headerDivider = new View(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(10));
		headerDivider.setLayoutParams(params);
		headerDivider.setBackgroundResource(R.color.circle_list_bg);

		// The footer's progress bar and text switch between "loading more" and "complete" in
		// onScroll. The list reply and error handlers hide it.
		View myPostFooter = LayoutInflater.from(mContext).inflate(R.layout.pull_to_refresh_footer, null, false);
		loadMoreFooter = new LoadMoreFooter(myPostFooter.findViewById(R.id.result_footer));
		loadMoreProgress = (ProgressBar) myPostFooter.findViewById(R.id.pb_load_more);
		loadMoreText = (TextView) myPostFooter.findViewById(R.id.tv_load_more);
		listView.addFooterView(myPostFooter, null, true);

		listEmptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view_a);
		noDataView = (CommonEmptyView) findViewById(R.id.ll_empty_view_b);

		// Pull-to-refresh goes through this listener. Paging is driven by the scroll listener
		// in initListeners, so onLoadMore, called at the list's end, is left empty.
		pullToRefreshListView.setOnRefreshListener(this, 0);
		isPullRefresh = false; //表示不是下拉刷新
		listView.setHeaderDividersEnabled(false); //关掉ListView的分隔线
		listView.setFooterDividersEnabled(false); //关掉ListView的分隔线
		listView.setCacheColorHint(0); //去除ListView感应的颜色

		adapter = new CircleListAdapter(mContext, circleId);
		listView.setAdapter(adapter);

		// comment输入框布局
		bottomInputBox = (LinearLayout) findViewById(R.id.ll_bottom_input_box);

		// ChatInputBar builds the comment box. The reply title bar, edit text, underline and
		// submit button are taken from it, so the keyboard listener, the back handling and the
		// submit flow all act on the same widgets.
		inputBar = new ChatInputBar(mContext);
		bottomInputBox.addView(inputBar.createView());

		// 回复贴子评价、回复评论输入框顶部标题栏
		replyNameBox = inputBar.getReplyNameBox();
		inputEdit = inputBar.getEditText();
		// 回复信息模块输入框底部下划线
		editBottomLine = inputBar.getEditBottomLine();
		replyReviewButton = inputBar.getReplyReviewButton();
	}

	/**
	 * 初始化监听事件
	 */
	private void initListeners() {
		adapter.setCallback(this);

		addPostImage.setOnClickListener(this); //发帖
		replyReviewButton.setOnClickListener(this); //提交评论按钮
		joinButton.setOnClickListener(this); //加入圈子按钮

		// 点击重新获取数据
		listEmptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
			@Override
			public void onClickCallback() {
				requestPostList();
			}
		});

		// The state is stored for onBackPressed. In state -2 the underline goes back to the normal
		// color, and in state -3 to the focus color. Both states can scroll the tapped item above
		// the input box while a reply is being written.
		rootLayout.setOnKeyboardStateChangedListener(new KeyboardListenLayout.KeyboardStateListener() {

			@Override
			public void onKeyboardStateChanged(int state) {
				keyboardState = state;
				if (state == -2) {
					editBottomLine.setBackgroundColor(getResources().getColor(R.color.edittext_normal));
					if (replyNameBox.getVisibility() == View.VISIBLE) {
						if (inputBar.isFacePanelShowing()) {
							// The last post of the last page cannot scroll further, so only the
							// one-shot flag is reset. The posts.size() check keeps posts.get(size
							// - 1) from running on an empty list.
							if(isLastPage && selectedPost != null && posts.size()>0 &&
									selectedPost.equals(posts.get(posts.size()-1))) {
								keyboardScrolled = false;
							}else {
								scrollForKeyboard();
							}
						} else {
							if(isLastPage) {
								keyboardScrolled = false;
							}
						}
					}
				} else if (state == -3) {
					editBottomLine.setBackgroundColor(getResources().getColor(R.color.edittext_focus));
					if(isLastPage && selectedPost != null && posts.size()>0 &&
							selectedPost.equals(posts.get(posts.size()-1))) {
						// This is the visible list bottom: the top of the keyboard minus the input
						// box height. touchBottom is the bottom of the tapped item, reported
						// through setReplyTarget.
						int listviewBottom = rootLayout.getKeyboardLayoutbottom()-bottomInputBox.getHeight();
						//当拖动到底部的时候，不进入该判断
						if(touchBottom>listviewBottom && !keyboardScrolled) {
							// Example: keyboard layout bottom 1200 px and input box 150 px give
							// listviewBottom 1050. A tapped item ending at 1500 px scrolls 450 px
							// over 400 ms, and keyboardScrolled stops a second scroll for the same
							// target.
							int scrollDistance = touchBottom-listviewBottom;
							listView.smoothScrollBy(scrollDistance, 400);
							keyboardScrolled = true;
						}
					}else {
						scrollForKeyboard();
					}
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //帖子列表项单击事件

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Tapping any row first closes an open reply box and keyboard and shows the post
				// button again, the same way a drag does.
				if (replyNameBox.getVisibility() == View.VISIBLE) {
					replyNameBox.setVisibility(View.GONE);
					inputBar.hideKeyboard();
					addPostImage.setVisibility(View.VISIBLE);
				}
				if (position == 0) // HeaderView
					return;
				// Example: with 3 posts, positions 1 to 3 are posts and position 4 is the footer,
				// so any position above posts.size() is ignored.
				if (position > posts.size()) // Footer
					return;

				Intent intent = new Intent(mContext, CircleDetailsActivity.class);
				// Subtracting one skips the header. The same index goes to the details screen as
				// "position".
				intent.putExtra("postId", posts.get(position-1).getNote_Id());
				intent.putExtra("position", position - 1);
				mContext.startActivity(intent);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int state) {
				// Starting a drag closes the reply box and the keyboard.
				if(state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && replyNameBox.getVisibility()== View.VISIBLE) {
					replyNameBox.setVisibility(View.GONE);
					inputBar.hideKeyboard();
					addPostImage.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (isLoading)
					return;
				// This holds when the last adapter row, header and footer included, is on screen.
				// Example: 12 rows, first visible 5, 7 visible gives 5 + 7 = 12, so the next page
				// is requested. The isLoading check above keeps this from repeating while the
				// request is out.
				if (visibleItemCount > 0 && totalItemCount >= visibleItemCount && (totalItemCount == firstVisibleItem + visibleItemCount)) {
					if (NetworkUtil.getInstance().isConnected()) {
						if (!isLastPage) {
							// pageIndex is increased before the request, so requestPostList sees a
							// non-zero index and sends the last post's date as the cursor.
							CirclePostListActivity.this.pageIndex++; //下一页
							loadMoreProgress.setVisibility(View.VISIBLE);
							loadMoreText.setText(mContext.getString(R.string.pull_to_loading_more));
							loadMoreFooter.show();
							requestPostList();
						} else {
							loadMoreProgress.setVisibility(View.GONE);
							loadMoreText.setText(getString(R.string.pull_to_load_more_complete));
							loadMoreFooter.show();
						}
					}else {
						// Offline, the page index is not touched, so the same page is tried on the
						// next scroll to the bottom.
						ToastUtil.showMessage(getString(R.string.error_network));
					}
				}
			}
		});

		headerInfoLayout.setOnClickListener(this); //圈子详情
	}

	/**
	 * Scrolls the list by the amount the tapped item's bottom (touchBottom) sits below the visible
	 * list area, which ends at the keyboard layout bottom minus the input box height. Setting
	 * touchBottom to that bottom afterwards makes later calls for the same target do nothing.
	 * Example: touchBottom 1300 with a limit of 1000 scrolls 300 px once.
	 */
	private void scrollForKeyboard() {
		int listviewBottom = rootLayout.getKeyboardLayoutbottom()-bottomInputBox.getHeight();
		if(touchBottom>listviewBottom) {
			int scrollDistance = touchBottom-listviewBottom;
			listView.smoothScrollBy(scrollDistance, 400);
			touchBottom = listviewBottom;
		}
	}

	/**
	 * 加入圈子、发帖、圈子详情、提交评论单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_info_add_button:
			// Joining needs a logged-in user; otherwise the login screen opens and no request is
			// sent.
			if(!isLogin()) {
				toLoginActivity();
				return;
			}
			if (!isJoining) {
				isJoining = true;
				joinCircle(circleId);
			}
			break;
		case R.id.circle_add_image: //发帖
			if(!isLogin()) {
				LoginDialogHelper.showLoginWarning(mContext);
				return;
			}

			// 跳转前先检查用户信息的完整性
			LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
			String userImagePath = loginConfig.getUserLogoPath();
			String userNickname = loginConfig.getNickname();
			String userCellphoneNum = loginConfig.getLoginUserInfo().getmobilePhone();
			String userAreaId = loginConfig.getLoginUserInfo().getAreaID();
			String userAreaName = loginConfig.getLoginUserInfo().getareaName();

			// Posting is blocked if any profile field is missing: avatar path empty or not valid,
			// nickname empty or still the default for the phone number, area id "0", or area name
			// empty.
			if (TextUtils.isEmpty(userImagePath)
					|| (!TextUtils.isEmpty(userImagePath) && !FileUtil.isValidPath(userImagePath))
					|| TextUtils.isEmpty(userNickname)
					|| NicknameValidator.isDefaultNickname(userNickname, userCellphoneNum)
					|| "0".equals(userAreaId)
					|| TextUtils.isEmpty(userAreaName)) {

				// Confirming opens the profile screen. The return below means no post screen opens
				// either way.
				DialogHelper.showConfirmDialog(mContext, R.string.user_perfect_info_post_warning, R.string.confirm, R.string.cancel,
						new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								Intent intent = new Intent(CirclePostListActivity.this, UserPerfectInfoActivity.class);
								startActivity(intent);
							}
						});
				return;
			}

			// circleInfo may still be null here. It comes from the intent, the
			// database or the reply to request id 5.
			if (circleInfo == null) {
				return;
			}
			// "1" means the user is in the circle. Only then does posting go on: directly to the
			// chooser if circle data was synced before, or after a sync request (8) that opens the
			// chooser on success.
			if (circleInfo.getIsadd().equals("1")) {
				// 如果已经加入了该圈子，跳转到选择帖子界面
				boolean isUpdateCircleInfo = LoginPrefs.getBoolean("circleInfo", false);
				if (isUpdateCircleInfo) {
					openPostTypeChooser();
				} else {
					syncCircleData();
				}
			} else {
				// 没有加入圈子
				ToastUtil.showToast("亲，请先加入圈子再发贴子");
				return;
			}
			break;
		case R.id.circle_post_list_header_info:
			Intent intent = new Intent(this, CircleInfoActivity.class);
			intent.putExtra("i1", circleId);
			// Request code 100 is matched in onActivityResult, which closes this screen when the
			// info screen returns RESULT_OK.
			startActivityForResult(intent, 100);
			break;
		case R.id.bt_reply_review:
			// The offline check comes before the button is disabled. Otherwise the button would
			// stay disabled, because only the reply handlers enable it again.
			if (!NetworkUtil.getInstance().isConnected()) {
				ToastUtil.showMessage(mContext.getString(R.string.error_network));
				return;
			}
			if(!TextUtils.isEmpty(inputEdit.getText().toString())) {
				// Disabled until the comment (6) or reply (7) handler enables it again, so a
				// second tap cannot send the same text twice.
				replyReviewButton.setEnabled(false);
				if("1".equals(reviewType)) {
					submitReview(inputEdit.getText().toString()); //回复主帖子
				}else {
					replyToReview(inputEdit.getText().toString());//回复其子评论
				}
			}else {
				ToastUtil.showMessage(mContext.getString(R.string.article_review_content_empty_warning));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The cached posts for this circle are shown at once. The same list object is the one
	 * handlePostListResponse later clears and fills, and the one every handler edits.
	 */
	private void loadLocalPosts() {
		posts = new ArrayList<circle_list_model>();
		posts = CircleListCache.getInstance().listBySource(circleId);
		adapter.setData(posts);
		requestPostList(); //开始请求帖子列表
	}

	private void requestPostList() {
		showLoading();

		JsonObject dObject = new JsonObject();
		// The first page sends pushType 1 and postVersion "0". Later pages send pushType 0 and use
		// the date of the last loaded post as the cursor. Example: a last post with date 12345
		// sends postVersion "12345". An empty list falls back to "0".
		if (pageIndex == 0) { // 第一页
			dObject.addProperty("pushType", 1);
			dObject.addProperty("postVersion", "0");
		} else {
			dObject.addProperty("pushType", 0);
			if (posts.size() > 0 ) {
				circle_list_model model = posts.get(posts.size()-1);
				dObject.addProperty("postVersion", ""+model.getDate());
			} else {
				dObject.addProperty("postVersion", "0");
			}
		}
		dObject.addProperty("partType", 0);
		dObject.addProperty("circleId", circleId);
		// Sent as request id 1; the reply goes to handlePostListResponse or handleListError.
		httpPost(1, "", JsonCodec.buildRequest("020002", 3, dObject, null));
	}

	@Override
	public void showImage(int position, String postId, View view) { //点赞
		// The adapter calls this for a praise. The position and view are kept so the reply (3) can
		// update posts.get(position), or re-enable the view on failure.
		currentPosition = position;
		praiseView = view;
		JsonObject dObject = new JsonObject();
		dObject.addProperty("postPraiseType", "1");
		dObject.addProperty("targetId", postId);
		httpPost(3, "uncancel" + mContext.getString(R.string.progress_fasong), JsonCodec.buildRequest("023001", 1, dObject, null));
	}

	/**
	 * Request 4. On success the reply hides the join button, marks circleInfo as joined, stores it
	 * and its post types, and posts a CircleFragmentCircleListMsgEvent of type 1.
	 */
	private void joinCircle(String circle_id) {
		JsonObject dObject = new JsonObject();
		dObject.addProperty("id", circle_id);
		httpPost(4, "", JsonCodec.buildRequest("024003", 1, dObject, null));
		LogUtil.debug("FragmentCircleList-requestData=" + JsonCodec.buildRequest("024003", 1, dObject, null).toString());
	}

	/**
	 * Request 5. Called from onCreate, from onRefresh and after a LoginMsgEvent of type 999. The
	 * reply replaces circleInfo and redraws the header.
	 */
	private void requestCircleInfo() {
		JsonObject dObject = new JsonObject();
		dObject.addProperty("circleId", circleId);
		httpPost(5, "", JsonCodec.buildRequest("020008", 1, dObject, null));
		LogUtil.debug("FragmentCircleList-requestData=" + JsonCodec.buildRequest("020008", 1, dObject, null).toString());
	}

	/**
	 * selectedPost must have been set by setReplyTarget before the submit button is tapped.
	 * Request 6's reply adds the comment locally.
	 */
	private void submitReview(String postReviewContent) {
		JsonObject dObject = new JsonObject();
		dObject.addProperty("postId", selectedPost.getNote_Id());
		dObject.addProperty("content", postReviewContent);
		httpPost(6, "", JsonCodec.buildRequest("021001", 1, dObject, null));
	}

	/**
	 * 回复评论
	 */
	public void replyToReview(String replyContent) {
		if (selectedPost == null) {
			ToastUtil.showMessage("请选择要回复的评论");
			return;
		}
		// 回复评论
		CircleDetailsReviewInfo reviewInfo = selectedPost.getCommentList().get(currentPosition);
		JsonObject dObject = new JsonObject();
		dObject.addProperty("commentId", reviewInfo.getId());
		dObject.addProperty("toReplyArchiveId", reviewInfo.getArchiveId());
		dObject.addProperty("content", replyContent);
		httpPost(7, "", JsonCodec.buildRequest("022001", 1, dObject, null));
		AppLog.debug("保存贴子评论回复："+JsonCodec.buildRequest("022001", 1, dObject, null));
	}

	/**
	 * 同步圈子数据
	 */
	protected void syncCircleData() {
		// Request 8 carries no payload. Its reply rebuilds the local circle and post-type tables
		// before the post-type chooser opens.
		httpPost(8, getString(R.string.circle_synchronize_data_loading) + "uncancel", JsonCodec.buildRequest("024006", 1, null, null));
		LogUtil.debug("某个圈子里同步圈子数据：" + JsonCodec.buildRequest("024006", 1, null, null).toString());
	}

	/**
	 * Builds a CollectionModel from the post, fills the summary fields by post style, and sends it
	 * as request 100. The model and its data JSON are kept in fields so the reply can store them
	 * locally.
	 */
	private void collectPost(circle_list_model circleModel) {
		collectionModel = new CollectionModel();
		collectionModel.collectType = 1;
		// A random UUID with the hyphens removed, which gives a 32-character id.
		collectionModel.collectID = UUID.randomUUID().toString().replace("-", "");
		collectionModel.originId = circleModel.getArchiveId();
		collectionModel.originName = circleModel.getNickName();
		collectionModel.originImg = circleModel.getIcon();
		collectionModel.resourceId = circleModel.getNote_Id();
		collectionModel.datetime = "" + System.currentTimeMillis();
		try {
			// Styles 1 to 9 each parse the post's content JSON their own way. Any other style
			// leaves content1, content2 and imgUrl unset.
			switch (circleModel.getStyle()) {
			case 1:
				circle_note_normal_model normalModel = NoteNormalParser.getInstance().parseNoteNormal(circleModel.getContent());
				collectionModel.content1 = normalModel.getContent();

				// Styles 1, 2, 3, 5 and 6 use the first image, if any. Styles 4, 7 and 8 set no
				// image, and style 9 uses the share icon only when the summary is empty.
				if (normalModel.getPostImageList().size() > 0) {
					collectionModel.imgUrl = normalModel.getPostImageList().get(0);
				}
				break;
			case 2:
				PostPigDisease pigDisease_model = new PostPigDisease();
				pigDisease_model = pigDisease_model.getPostJsonObject(circleModel.getContent());
				collectionModel.content1 = "【" + pigDisease_model.getSickPhaseTitle() + "】" +  pigDisease_model.summary;
				if (circleModel.getPostImageList().size() > 0) {
					collectionModel.imgUrl = circleModel.getPostImageList().get(0);
				}
				break;
			case 3:
				PostInquiry inquiry_model = new PostInquiry();
				inquiry_model = inquiry_model.getPostJsonObject(circleModel.getContent());
				collectionModel.content1 = inquiry_model.getTitle();
				collectionModel.content2 = inquiry_model.summary;
				if (circleModel.getPostImageList().size() > 0) {
					collectionModel.imgUrl = circleModel.getPostImageList().get(0);
				}
				break;
			case 4:
				PostBuy buy_model = new PostBuy();
				buy_model = buy_model.getPostJsonObject(circleModel.getContent());
				collectionModel.content1 = buy_model.getProductName();
				collectionModel.content2 = getResources().getString(R.string.collect_shuliang) + buy_model.getTotal();
				break;
			case 5:
				PostSupply supply_model = new PostSupply();
				supply_model = supply_model.getPostJsonObject(circleModel.getContent());
				collectionModel.content1 = supply_model.getProductName();
				collectionModel.content2 = getResources().getString(R.string.collect_danjia) + supply_model.getUnitPrice();
				if (circleModel.getPostImageList().size() > 0) {
					collectionModel.imgUrl = circleModel.getPostImageList().get(0);
				}
				break;
			case 6:
				PostInquiry technology_model = new PostInquiry();
				technology_model = technology_model.getPostJsonObject(circleModel.getContent());
				collectionModel.content1 = technology_model.getTitle();
				collectionModel.content2 = technology_model.summary;
				if (circleModel.getPostImageList().size() > 0) {
					collectionModel.imgUrl = circleModel.getPostImageList().get(0);
				}
				break;
			case 7:
				PostJob job_model = new PostJob();
				job_model = job_model.getPostJsonObject(circleModel.getContent());
				collectionModel.content1 = job_model.getExpectPositionName();
				collectionModel.content2 = getResources().getString(R.string.collect_workyear)
						+ JobWorkYearsLookup.getInstance().getWorkYearsText(job_model.getWork_year());
				break;
			case 8:
				PostRecruit recruit_model = new PostRecruit();
				recruit_model = recruit_model.getPostJsonObject(circleModel.getContent());
				collectionModel.content1 = recruit_model.getJobName();
				collectionModel.content2 = getResources().getString(R.string.collect_salary)
						+ JobSalaryLookup.getInstance().getSalaryText(recruit_model.getSalaryRange());
				break;
			case 9:
				circle_note_url_model urlModel = NoteUrlParser.getInstance().parseNoteUrl(circleModel.getContent());
				// Without its own summary, a link post falls back to the shared page's summary,
				// site and icon. Otherwise only the summary is collected.
				if (TextUtils.isEmpty(urlModel.getSummary())) {
					collectionModel.content1 = urlModel.getShareSummary();
					collectionModel.siteUrl = urlModel.getShareSite();
					collectionModel.imgUrl = urlModel.getShareIcon();
				} else {
					collectionModel.content1 = urlModel.getSummary();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		JsonObject domain = new JsonObject();
		JsonArray array = new JsonArray();
		JsonObject object = new JsonObject();
		object.addProperty("collectID", collectionModel.collectID);
		object.addProperty("collectType", collectionModel.collectType);
		object.addProperty("originId", collectionModel.originId);
		object.addProperty("originImg", collectionModel.originImg);
		object.addProperty("originName", collectionModel.originName);
		object.addProperty("datetime", collectionModel.datetime);
		JsonObject data = new JsonObject();
		data.addProperty("id", collectionModel.resourceId);
		data.addProperty("imgUrl", collectionModel.imgUrl);
		data.addProperty("siteUrl", collectionModel.siteUrl);
		// Both text fields are cut to 60 characters before sending. Example: a 75-character title
		// keeps its first 60 characters. The cut value is also what gets stored.
		if (collectionModel.content1.length()>60) {
			collectionModel.content1 = collectionModel.content1.substring(0, 60);
		}
		data.addProperty("content1", collectionModel.content1);
		if (collectionModel.content2.length()>60) {
			collectionModel.content2 = collectionModel.content2.substring(0, 60);
		}
		data.addProperty("content2", collectionModel.content2);
		object.add("data", data);
		// Only the inner data object is kept as text; the collect reply stores it in the model's
		// data field.
		collectionData = data.toString();
		array.add(object);
		domain.add("collect", array);
		httpPost(100, "正在收藏...", JsonCodec.buildRequest("026001", 2, null, domain));
		LogUtil.debug("" + JsonCodec.buildRequest("026001", 2, null, domain));
	}

	@Override
	protected void networkCallBack(ResponseMessage message) {
		/************************ 获取圈子帖子列表数据*********************************/
		if (message.resultCode == 1) { // 获取贴子列表
			// A response code of 0 means success in every branch below. Any other code shows the
			// server's message.
			if (message.response.code == 0) {
				handlePostListResponse(message.response.domains.toString());
			} else {
				handleListError(message.response.msg);
			}
			// Cleared after both success and error, so scrolling to the bottom can request again.
			if(isLoading)
				isLoading = false;
		}
		/************************ 删除帖子*********************************/
		else if (message.resultCode == 2) { // 删除贴子
			if (message.response.code == 0) {
				String postId = "";
				if (message.response.domains.has("id")){
					postId = message.response.domains.get("id").getAsString().trim();
				}
				// A model holding only the note id is the removal key, so the removal depends on
				// how circle_list_model.equals compares.
				circle_list_model model = new circle_list_model();
				model.setNote_Id(postId);
				posts.remove(model);
				adapter.setData(posts);

				// With no posts left, the list shrinks to its content height and the no-data view
				// shows, as handlePostListResponse does for an empty result.
				if (posts.size() == 0) {
					android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) pullToRefreshListView.getLayoutParams();
					params.height = android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT;
					pullToRefreshListView.setLayoutParams(params);
					noDataView.setVisibility(View.VISIBLE);
				}
				CircleListCache.getInstance().deleteByNoteId(postId);
				// Other screens drop the post through a type 3 event. This activity's own handler
				// skips the event because its source is CirclePostList.
				postRemovedEvent(postId);
			}
			ToastUtil.showMessage(message.response.msg);
		}
		/************************ 贴子点赞*********************************/
		else if (message.resultCode == 3) { // 点赞
			if (message.response.code == 0) {
				// currentPosition is the index given by showPostOptions or setReplyTarget before the
				// praise request. It must still point at the same post when the reply arrives.
				circle_list_model model = posts.get(currentPosition);
				model.setIsSupport("true");
				model.setTempPraiseTotal(model.getTempPraiseTotal() + 1);
				CircleListCache.getInstance().save(model);
				List<CircleDetailsPraiseInfo> circleListPraiseList = model.getPraiseList();
				CircleDetailsPraiseInfo info = new CircleDetailsPraiseInfo();
				info.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
				info.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
				info.setName(LoginConfigManager.loadLoginConfig().getNickname());
				circleListPraiseList.add(0, info);

				adapter.setData(posts);
				postNoteEvent(CircleDataType.Support, "", "", model.getNote_Id(), currentPosition);
				if (!message.response.msg.equals("")) {
					ToastUtil.showContextToast(mContext, message.response.msg);
				}
			} else {
				if (praiseView != null) {
					praiseView.setEnabled(true);
				}
				ToastUtil.showMessage(message.response.msg);
			}
		}
		/************************ 申请加入圈子*********************************/
		else if (message.resultCode == 4) {
			if (message.response.code == 0) {
				joinButton.setVisibility(View.GONE); //隐藏加入圈子按钮
				joinedLayout.setVisibility(View.VISIBLE); //显示已加入圈子
				// The joined state is written to circleInfo before it is stored, so the database
				// row and the event carry "1". This activity also receives its own type 1 event
				// and runs updateJoinState("1").
				circleInfo.setIsadd("1"); //已加入圈子
				CircleInfoDao.getInstance().insert(circleInfo);
				CirclePostTypeService.getInstance().saveCirclePostTypes(message.response.domains, circleInfo.getCircleid());
				ToastUtil.showToast("加入成功");
				EventBus.getDefault().post(new CircleFragmentCircleListMsgEvent(circleInfo.getCircleid(), "", new Date(), 1, circleInfo));
			} else {
				ToastUtil.showToast(message.response.msg);
			}
			isJoining = false;
		}
		/************************ 获取圈子详情*********************************/
		else if (message.resultCode == 5) {
			if (message.response.code == 0) {
				circleInfo = CircleListParser.getInstance().parseCircleInfo(message.response.domains);
				// Only joined circles are updated in the local table, and post types are saved
				// only for circles already stored there.
				if (circleInfo.getIsadd().equals("1")) {
					CircleInfoDao.getInstance().update(circleInfo);
				}

				refreshCircleHeader();
				if (CircleInfoDao.getInstance().getById(circleId) != null) {
					CirclePostTypeService.getInstance().saveCirclePostTypes(message.response.domains, circleId);
				}
				EventBus.getDefault().post(new CircleFragmentCircleListMsgEvent(circleInfo.getCircleid(), "", new Date(), 5, circleInfo));

			} else {
				// On failure the header is still drawn from the circle taken from the intent or
				// the database.
				refreshCircleHeader();
				ToastUtil.showToast(message.response.msg);
			}
		}

		/************************ 发表评论*********************************/
		else if (message.resultCode == 6) {
			if (message.response.code == 0) {
				JsonObject attrs = message.response.attrs;
				String id = attrs.get("id").getAsString();
				// The text is read before addReviewToList clears the edit box; reading it
				// afterwards would give an empty comment.
				String replyContent = inputEdit.getText().toString();
				addReviewToList(id, replyContent);
				postNoteEvent(CircleDataType.Observation, id, replyContent, selectedPost.getNote_Id(), currentPosition);
				if (!TextUtils.isEmpty(message.response.msg)) {
					ToastUtil.showContextToast(mContext, message.response.msg);
				}
			} else {
				ToastUtil.showToast(message.response.msg);
			}
			replyReviewButton.setEnabled(true);
		}

		/************************ 回复评论*********************************/
		else if (message.resultCode == 7) {
			if (message.response.code == 0) {
				reviewType = "1";
				JsonObject attrs = message.response.attrs;
				String id = attrs.get("id").getAsString();
				// The argument is evaluated before addReplyToList clears the edit box, so the
				// reply keeps the typed text.
				addReplyToList(id, currentPosition, inputEdit.getText().toString());
			} else {
				ToastUtil.showToast(message.response.msg);
			}
			replyReviewButton.setEnabled(true);
		}

		/************************ 同步圈子数据*********************************/
		else if (message.resultCode == 8) {
			if (message.response.code == 0) {
				JsonObject domainsObj = message.response.domains;
				if (domainsObj.has("circleList")) {
					JsonArray circleListJsonArray = domainsObj.getAsJsonArray("circleList");
					if (circleListJsonArray != null && circleListJsonArray.size() > 0) {

						boolean isDeleteCircleInfo = CircleInfoService.getInstance().deleteCircleInfo(circleListJsonArray);
						boolean isAddCircleInfo = CircleInfoService.getInstance().addCircleInfo(circleListJsonArray);
						boolean isAddCirclePostType = CirclePostTypeService.getInstance().saveCircleList(circleListJsonArray);

						// The flag is saved and the chooser opens only if deleting, adding circles
						// and saving post types all report success. Otherwise the next tap on the
						// post button syncs again.
						if (isDeleteCircleInfo && isAddCircleInfo && isAddCirclePostType) {
							LoginPrefs.putBoolean("circleInfo", true);
							openPostTypeChooser();
						}
					}
				}
			} else {
				ToastUtil.showToast(message.response.msg);
			}
		}

		/************************ 添加收藏*********************************/
		else if (message.resultCode == 100) {
			if (message.response.code == 0) {
				// The server accepted the item, so it is stored with isSync 1 along with the data
				// JSON saved in collectPost.
				collectionModel.isSync = 1;
				collectionModel.data = collectionData;
				CollectionManager.getInstance().insert(collectionModel);
				ToastUtil.showToast("收藏成功");
			} else {
				ToastUtil.showToast(message.response.msg);
			}
		}
	}

	/**
	 * 处理贴子列表返回数据
	 */
	private void handlePostListResponse(String jsonStr) {
		if (isPullRefresh) {
			isPullRefresh = false;
			pullToRefreshListView.onRefreshComplete();
		}
		loadMoreFooter.hide();
		// Sets the text of the no-data view. Whether the view is shown is decided further down,
		// from the final post count.
		noDataView.showEmpty(getString(R.string.circle_list_not_data_title));
		List<circle_post_top_info> topList = CircleFeedParser.getInstance().parseTopList(jsonStr);
		// With pinned posts the header is rebuilt. Without them the pinned area and its divider
		// are removed.
		if (topList != null && topList.size() > 0) {
			topPostLayout.setVisibility(View.VISIBLE);
			showTopPosts(topList);
		} else {
			topPostLayout.setVisibility(View.GONE);
			headerLayout.removeView(headerDivider);
		}
		if (pageIndex == 0) {
			// A first-page reply replaces the list and queues a delete of this circle's cached
			// rows. That delete is queued before the cachePosts call below.
			posts.clear();
			clearCachedPosts();
		}

		List<circle_list_model> postList = CircleFeedParser.getInstance().parsePostList(jsonStr);
		if (postList != null){
			// An empty page marks the end. Example: page 2 returning [] sets isLastPage, and the
			// next scroll to the bottom shows the "complete" footer. A null list leaves isLastPage
			// as it was.
			if (postList.size() == 0) {
				isLastPage = true;
			} else {
				if (pageIndex == 0) {
					// Only first-page posts are written to the cache, so the cache holds what
					// loadLocalPosts shows on the next open.
					cachePosts(postList);
				}
				posts.addAll(postList); //数据并集
			}
		}
		CircleTimerConfig.getInstance().setCircleListTimer(""+ System.currentTimeMillis()); //记录刷新时间

		listEmptyView.setVisibility(View.GONE);
		adapter.setData(posts); //刷新Adapter
		// The list fills the screen when it has posts. Otherwise it wraps its content so the
		// no-data view below it stays visible.
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) pullToRefreshListView.getLayoutParams();
		if (posts.size() > 0) {
			params.height = android.widget.RelativeLayout.LayoutParams.MATCH_PARENT;
			noDataView.setVisibility(View.GONE);
		} else {
			params.height = android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT;
			noDataView.setVisibility(View.VISIBLE);
		}
		pullToRefreshListView.setLayoutParams(params);
		// After a first-page load the list jumps back to the top.
		if (pageIndex == 0) {
			listView.setSelection(0);
		}
	}

	/**
	 * Runs the cache delete on the thread pool so the UI thread does not wait for the database.
	 */
	private void clearCachedPosts() {
		ThreadPoolTask taskObject = new ThreadPoolTask();
		taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
			@Override
			public void onRun() {
				CircleListCache.getInstance().deleteByCircleId(circleId);
			}
		});
		ThreadPoolHelper.getTaskManager().execute(taskObject);
	}

	/**
	 * Writes the first page to the cache on the thread pool. postList is the list object that is
	 * also appended to posts.
	 */
	private void cachePosts(final List<circle_list_model> postList) {
		ThreadPoolTask taskObject = new ThreadPoolTask();
		taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
			@Override
			public void onRun() {
				CircleListCache.getInstance().replaceAll(postList, circleId);
			}
		});
		ThreadPoolHelper.getTaskManager().execute(taskObject);
	}

	private void handleListError(String message) {
		ToastUtil.showMessage(message);
		// The retry prompt's click listener sends the list request again.
		listEmptyView.showRetryPrompt();
		if (isPullRefresh) {
			isPullRefresh = false;
			pullToRefreshListView.onRefreshComplete();
		}
		// Ends a pull-down and hides the footer the same way the success path does, so neither
		// stays visible after an error.
		loadMoreFooter.hide();
	}

	/**
	 * 显示进度圈
	 */
	private void showLoading() {
		// isLoading is set before httpPost runs, so onScroll stops sending page requests at once.
		listEmptyView.showLoading();
		isLoading = true;
	}

	/**
	 * 从数据库加载本地圈子信息
	 */
	private void loadCircleFromDb() {
		// Returns the stored circle, which can be null for a circle that is not stored.
		circleInfo = CircleInfoDao.getInstance().getById(circleId);
	}

	/**
	 * 更新圈子详情界面
	 */
	private void refreshCircleHeader() {
		// Does nothing while circleInfo is null. Otherwise it sets join state, title, a 60 dp
		// rounded icon, name and subtitle.
		if (circleInfo != null) {
			updateJoinState(circleInfo.getIsadd());
			initTitleBar(circleInfo.getCirclename(), null); //圈子标题栏
			ImageLoader.displayRoundImage(circleInfo.getImgUrl(), 8, DensityUtil.dp2px(60), DensityUtil.dp2px(60), circleIcon);
			circleName.setText(circleInfo.getCirclename());
			circleRemark.setText(circleInfo.getSubtitle());
		}
	}

	/**
	 * 显示置顶帖子列表
	 */
	private void showTopPosts(List<circle_post_top_info> topList) {
		// Old rows and the divider are removed first, so a refresh does not duplicate the pinned
		// list.
		if (topPostLayout.getChildCount() > 0) { // remove old views
			topPostLayout.removeAllViews();
			headerLayout.removeView(headerDivider);
		}
		for (int i = 0; i < topList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.circle_post_top, null);
			TextView circlePostTopMark = (TextView) view.findViewById(R.id.tv_circle_top_post_mark);
			TextView circlePostTopContent = (TextView) view.findViewById(R.id.tv_circle_top_post_content);

			final circle_post_top_info postTopInfo = topList.get(i);
			if (postTopInfo.isJing()) {
				circlePostTopMark.setVisibility(View.VISIBLE);
			} else {
				circlePostTopMark.setVisibility(View.GONE);
			}

			circlePostTopContent.setText(postTopInfo.getContent());

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CircleDetailsActivity.class);
					intent.putExtra("postId", postTopInfo.getId());
					// Pinned posts are not in posts, so -1 is sent as the position.
					intent.putExtra("position", -1);
					startActivity(intent);
				}
			});

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every row after the first gets a 10 dp top margin; the first row sits flush.
			if (i != 0) {
				params.topMargin = DensityUtil.dp2px(10);
			}
			topPostLayout.addView(view, params);
		}
		// Removed earlier in this method or in handlePostListResponse, so only one divider is
		// attached after each rebuild.
		headerLayout.addView(headerDivider);
	}

	/**
	 * 评论提交成功回调
	 */
	public void addReviewToList(String id, String replyContent) {
		// Runs after the comment reply succeeds: it closes the input UI, appends a comment built
		// from the current login, and bumps the temp count. selectedPost is an element of posts,
		// so notifying the adapter is enough.
		inputEdit.setText("");
		inputBar.hideKeyboard();
		inputBar.hideFacePanel();
		inputBar.getReplyNameBox().setVisibility(View.GONE);
		addPostImage.setVisibility(View.VISIBLE);

		CircleDetailsReviewInfo postReviewInfo = new CircleDetailsReviewInfo();
		postReviewInfo.setContent(replyContent);
		postReviewInfo.setPostId(selectedPost.getNote_Id());
		postReviewInfo.setId(id);
		postReviewInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
		postReviewInfo.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
		postReviewInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
		postReviewInfo.setCreateDate(""+ new Date().getTime());
		postReviewInfo.setAnimation(false);
		postReviewInfo.setPostReplyVos(null);
		selectedPost.getCommentList().add(postReviewInfo);

		selectedPost.setTempCommentTotal(selectedPost.getTempCommentTotal()+1);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 添加评论回复
	 */
	public void addReplyToList(String id, int position, String replyContent) {
		// position is the comment index from setReplyTarget. The new reply is added to that
		// comment's reply list and counted in the post's temp comment total.
		inputEdit.setText("");
		inputBar.hideKeyboard();
		inputBar.hideFacePanel();
		inputBar.getReplyNameBox().setVisibility(View.GONE);
		addPostImage.setVisibility(View.VISIBLE);

		CircleDetailsReviewInfo clickReplyInfo = selectedPost.getCommentList().get(position);
		CircleDetailsPostReviewInfo replyReviewInfo = new CircleDetailsPostReviewInfo();
		replyReviewInfo.setId(id);
		replyReviewInfo.setReplyArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
		replyReviewInfo.setToReplyArchiveId(clickReplyInfo.getArchiveId());
		replyReviewInfo.setReplyName(LoginConfigManager.loadLoginConfig().getNickname());
		replyReviewInfo.setToReplyName(clickReplyInfo.getName());
		replyReviewInfo.setContent(replyContent);
		clickReplyInfo.getPostReplyVos().add(replyReviewInfo);

		selectedPost.setTempCommentTotal(selectedPost.getTempCommentTotal()+1);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 打开选择贴子类型界面页面
	 */
	private void openPostTypeChooser() {
		// Reads the post types stored for this circle. One type opens the native post screen or
		// its web URL. Two types open the chooser only for the pairs 4/5 and 7/8. Zero or three or
		// more types show the unsupported message, and a null result does nothing.
		if (!TextUtils.isEmpty(circleId)) {
			List<circle_info_posttype> postTypeList = CirclePostTypeDao.getInstance().query(
					"circle_id=? ",
					new String[] { circleId },
					"");
			if (postTypeList != null) {
				if (postTypeList.size() == 1) {
					// 一个贴子类型，检查是否支持
					int postTypeId = Integer.parseInt(postTypeList.get(0).getPosttypeid());
					List<circle_posttype>postTypeInfoList = PostTypeCache.getInstance().queryList("posttypeid=? ",
							new String[] {""+ postTypeId },
							"");
					if (postTypeInfoList != null && postTypeInfoList.size()>0) {
						circle_posttype postTypeInfo = postTypeInfoList.get(0);
						// 打开发帖页面
						if (postTypeInfo.isNative()) {
							Intent intent = new Intent(this, PostCircleActivity.class);
							intent.putExtra("from", 1);
							intent.putExtra("i1", circleId);
							intent.putExtra("i2", postTypeId);
							startActivity(intent);
						} else {
							String url = postTypeInfo.getUrl();
							if (!TextUtils.isEmpty(url)) {
								WebViewUtil.toWebViewActivity(url+"&circleId="+circleId, this);
							}
						}
					}
				} else if (postTypeList.size() == 2) {
					// 判断是不是要显示对接帖子类型选择界面
					int postTypeIdOne = Integer.parseInt(postTypeList.get(0).getPosttypeid());
					int postTypeIdTwo = Integer.parseInt(postTypeList.get(1).getPosttypeid());

					// Ids 4 or 5 in both slots open the supply/buy chooser, and ids 7 or 8 open
					// the job/recruit chooser. The full type list goes along as a Serializable
					// extra.
					if (postTypeIdOne == 4 || postTypeIdOne == 5) {
						// 供求帖子对接
						if (postTypeIdTwo == 4 || postTypeIdTwo == 5) {
							Intent intent = new Intent(this, CircleSelectPostTypeActivity.class);
							intent.putExtra("i1", "SupplyBuyPost");
							intent.putExtra("i2", circleId);
							intent.putExtra("i3", (Serializable) postTypeList);
							startActivity(intent);
						}
					} else if (postTypeIdOne == 7 || postTypeIdOne == 8) {
						if (postTypeIdTwo == 7 || postTypeIdTwo == 8) {
							Intent intent = new Intent(this, CircleSelectPostTypeActivity.class);
							intent.putExtra("i1", "JobRecruitPost");
							intent.putExtra("i2", circleId);
							intent.putExtra("i3", (Serializable) postTypeList);
							startActivity(intent);
						}
					} else {
						ToastUtil.showMessageById(R.string.circle_post_type_unsupport);
					}

				} else {
					ToastUtil.showMessageById(R.string.circle_post_type_unsupport);
				}
			}
		}
	}

	@Override
	public void onRefresh() { //下拉刷新监听
		if (NetworkUtil.getInstance().isConnected()) {
			isLastPage = false;
			isPullRefresh = true; //表示下拉刷新
			pageIndex = 0;
			requestPostList();
			requestCircleInfo();
		} else {
			ToastUtil.showMessage(getString(R.string.error_network));
			pullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onLoadMore() {}

	/**
	 * Gives the adapter the post button, so the list rows can show or hide it.
	 */
	@Override
	public ImageView getAddPostButton() {
		return addPostImage;
	}

	@Override
	public ChatInputBar getInputBar() {
		return inputBar;
	}

	/**
	 * The adapter calls this when a comment or reply is started on a row. It records the type,
	 * index, tapped item's bottom and post that the keyboard listener and submit flow read, and it
	 * allows the one-shot keyboard scroll again.
	 */
	@Override
	public void setReplyTarget(String postReviewType, int position, int touchPosition, circle_list_model model) {
		reviewType = postReviewType;
		currentPosition = position;
		touchBottom = touchPosition;
		selectedPost = model;
		keyboardScrolled = false;
	}

	@Override
	public void showPostOptions(int position, final circle_list_model model) {
		currentPosition = position;

		final String[] items;
		// The owner of the post gets "delete" as the second item and anyone else gets "report".
		// The callback checks ownership again so that index 1 maps to the label shown.
		if (LoginConfigManager.loadLoginConfig().getArchiveId().equals(model.getArchiveId())) {
			items = new String[] { "收藏", "删除" };
		} else {
			items = new String[] { "收藏", "举报" };
		}

		DialogHelper.showListDialog(mContext, items, new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
				if (LoginConfigManager.loadLoginConfig().getArchiveId().equals(model.getArchiveId())) {
					if (which == 0) { //收藏
						collectPost(model);
					} else if (which == 1) { //删除
						confirmDeletePost(model.getNote_Id());
					}
				} else {
					if (which == 0) {
						collectPost(model);
					} else if (which == 1) {
						Intent intent = new Intent(mContext, CirclePostReportActivity.class);
						intent.putExtra("SendPostPersonNickName", model.getNickName());
						intent.putExtra("postId", model.getNote_Id());
						mContext.startActivity(intent);
					}
				}
			}
		});
	}

	private void confirmDeletePost(final String noteid) {
		// Request 2 is sent only when the user confirms. The reply removes the post from the list
		// and the cache.
		DialogHelper.showMessageDialog(mContext, "是否删除贴子?", R.string.confirm, R.string.cancel,
				new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						JsonObject dObject = new JsonObject();
						dObject.addProperty("id", ""+ noteid);
						httpPost(2, "",
								JsonCodec.buildRequest("020003", 1, dObject, null));
					}
				});
	}

	/////////////////////// 其他函数 /////////////////////////////////////////////////////
	/**
	 * 更新加入圈子表示 isAdd 0-未加入，1-已加入
	 */
	private void updateJoinState(String value) {
		// The header toggle also writes the value into circleInfo, so a later tap on the post
		// button sees the same join state.
		if (circleInfo != null) {
			circleInfo.setIsadd(value);
		}
		if ("1".equals(value)) {
			// 已加入
			joinButton.setVisibility(View.GONE);
			joinedLayout.setVisibility(View.VISIBLE);
		} else {
			// 未加入的
			joinButton.setVisibility(View.VISIBLE);
			joinedLayout.setVisibility(View.GONE);
		}
	}

	private void postNoteEvent(final CircleDataType dataType, final String id, final String replyContent, final String postId, final int position) {
		// The list index goes both as the content string and as a number. The receiving handler
		// parses the content with Integer.parseInt. The source CirclePostList makes this
		// activity's own handler skip it.
		EventBus.getDefault().post(new CircleNoteMsgEvent(
				postId,
				"" + position, new Date(),
				0,
				position,
				id,
				replyContent,
				CircleNoteSource.CirclePostList,
				dataType));
	}

	private void postRemovedEvent(final String postId) {
		// Type 3 with this screen as source. Other instances of this list remove the post, and
		// this one skips it.
		EventBus.getDefault().post(new CircleNoteMsgEvent(
				postId,
				"",
				new Date(),
				3,
				null,
				CircleNoteMsgEvent.CircleNoteSource.CirclePostList));
	}

	/**
	 * EventBus事件监听返回，登录成功后重新获取圈子详情
	 */
	public void onEventMainThread(LoginMsgEvent event) {
		// A type 999 login event reloads the circle info, so the header and join state follow the
		// logged-in user.
		if (event.type == 999) {
			requestCircleInfo();
		}
	}

	/**
	 * EventBus事件监听返回，主要有点击加入圈子的按钮事件传递过来
	 */
	public void onEventMainThread(CircleFragmentCircleListMsgEvent msgEvent) {
		// Type 1 means a circle was joined and type 3 means it was left, as sent from other
		// screens. Only events for this circle change its join state.
		if (!TextUtils.equals(circleId, msgEvent.mid)) {
			return;
		}
		if (msgEvent.type == 1) {
			updateJoinState("1");
		}
		if (msgEvent.type == 3) {
			updateJoinState("0");
		}
	}

	/**
	 * EventBus事件监听返回，主要有帖子详情页面帖子点赞或者发表评论后传递过来
	 */
	public void onEventMainThread(CircleNoteMsgEvent event) {
		// Three paths. A type 1 event from anything but the two listed sources reloads the first
		// page. Events not from the detail screens, with a non-zero type, or without a data type
		// only act on type 3 deletes from other screens. A type 0 event from a detail screen
		// updates the matching post's comments or praises in place.
		if (event != null) {
			if (!event.source.toString().equals(CircleNoteSource.CircleMyListFragment.toString()) //圈子列表
					&& !event.source.toString().equals(CircleNoteSource.CircleMyIndustryLabel.toString()) //圈子列表
					&& event.type == 1) {
				isLastPage = false;
				isPullRefresh = true;
				pageIndex = 0;
				requestPostList();
			} else if ((!event.source.toString().equals(CircleNoteSource.CircleDetails.toString())
					&& !event.source.toString().equals(CircleNoteSource.CircleFriendList.toString())
					&& !event.source.toString().equals(CircleNoteSource.CircleReviewDetails.toString()))
					|| event.type != 0 || event.dataType == null) {
				// 其他页面删除了帖子，从列表中移除
				if (!event.source.toString().equals(CircleNoteSource.CirclePostList.toString())
						&& event.type == 3 && !TextUtils.isEmpty(event.mid)) {
					circle_list_model model = new circle_list_model();
					model.setNote_Id(event.mid);
					posts.remove(model);
					adapter.setData(posts);
				}
			} else {
				Integer.parseInt(event.content);
				String postId = event.mid;
				String id = event.id;
				String replyContent = event.replyContent;
				CircleDetailsReviewInfo reviewInfo = event.reviewInfo;
				circle_list_model model = new circle_list_model();
				model.setNote_Id(postId);
				//比较帖子列表中的Item是否存在
				int index = posts.indexOf(model);
				if (index >= 0) {
					circle_list_model listModel = posts.get(index);

					if (event.dataType.toString().equals(CircleDataType.Observation.toString())) { //评论
						CircleDetailsReviewInfo postReviewInfo = new CircleDetailsReviewInfo();
						postReviewInfo.setContent(replyContent);
						postReviewInfo.setPostId(listModel.getNote_Id());
						postReviewInfo.setId(id);
						postReviewInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
						postReviewInfo.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
						postReviewInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
						postReviewInfo.setCreateDate(""+ new Date().getTime());
						postReviewInfo.setAnimation(false);
						postReviewInfo.setPostReplyVos(null);
						listModel.getCommentList().add(postReviewInfo);

						listModel.setTempCommentTotal(listModel.getTempCommentTotal()+1);
						// Unlike the local comment path, the temp count is also copied into the
						// stored total before the row is written to the cache.
						listModel.setCommentTotal(listModel.getTempCommentTotal());
						adapter.notifyDataSetChanged();
						CircleListCache.getInstance().update(listModel);
					}

					if (event.dataType.toString().equals(CircleDataType.Support.toString())) { //点赞
						listModel.setIsSupport("true");
						listModel.setTempPraiseTotal(listModel.getTempPraiseTotal() + 1);
						listModel.setPraiseTotal(listModel.getTempPraiseTotal());
						CircleListCache.getInstance().save(listModel);
						List<CircleDetailsPraiseInfo> circleListPraiseList = listModel.getPraiseList();
						CircleDetailsPraiseInfo info = new CircleDetailsPraiseInfo();
						info.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
						info.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
						info.setName(LoginConfigManager.loadLoginConfig().getNickname());
						circleListPraiseList.add(0, info);
						adapter.setData(posts);
						CircleListCache.getInstance().update(listModel);
					}

					if (event.dataType.toString().equals(CircleDataType.Delete.toString())) { //删除评论
						ArrayList<CircleDetailsReviewInfo> commentList = listModel.getCommentList();
						if (commentList != null && commentList.size() > 0) {
							commentList.remove(reviewInfo);
						}
						// The comment total drops by one and is copied to the stored total. This
						// copy is not written to the cache.
						listModel.setTempCommentTotal(listModel.getTempCommentTotal() - 1);
						listModel.setCommentTotal(listModel.getTempCommentTotal());
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the circle-info screen. RESULT_OK from it closes this list as well.
		if (resultCode == RESULT_OK && requestCode == 100) {
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the share SDK so its callbacks can finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// While the reply box is open, back first closes the face panel, then the keyboard in
		// state -3, and only then leaves the screen.
		if (replyNameBox.getVisibility() == View.VISIBLE) {
			if (inputBar.isFacePanelShowing()) {
				inputBar.hideFacePanel();
				return;
			}
			if (keyboardState == -3) {
				inputBar.hideKeyboard();
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true without calling super consumes the back key, so the framework's default
		// back handling does not run for it. The key hides the keyboard or face panel if one is
		// up, and otherwise finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			if (params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				inputBar.hideKeyboard();
			} else if(inputBar.isFacePanelShowing()){
				inputBar.hideFacePanel();
			}else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate, so the bus does not deliver events to a destroyed
		// activity. The share SDK is released as well.
		EventBus.getDefault().unregister(this);
		UMShareAPI.get(this).release(); //分享注销
		super.onDestroy();
	}
}
