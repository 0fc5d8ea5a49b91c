/*
 * Shows a paged feed of posts for circle "-1" and lets the user praise, comment on, reply to,
 * collect, delete or report them, keeping the list in step with a local cache and with EventBus
 * events. Every server call goes through httpPost with a numeric tag, and networkCallBack switches
 * on that same tag (1 list, 2 delete, 3 praise, 4 comment, 5 reply, 6 collect) to apply the result
 * to circleList, the adapter and CircleListCache. Adapter callbacks such as setReplyTarget,
 * showImage and showPostOptions store selectedModel, selectedPosition and replyMode ahead of a
 * user action, and the later response handlers read those fields back, so they must be set before
 * a send. Paging state lives in pageIndex, noMoreData, emptyPageIndex and isLoading, which
 * requestList, the scroll listener, onRefresh and handleListResponse share. Views are built in
 * onCreateView, which also registers for EventBus, and onDestroy unregisters.
 */
package com.dorravex.OAConnect.UI.fragment.circle;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.circlelist.CircleListAdapter;
import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Manager.bll.circle.CircleTimerConfig;
import com.dorravex.OAConnect.Manager.bll.circle.CircleTrendsCounter;
import com.dorravex.OAConnect.Manager.bll.circle.JobSalaryLookup;
import com.dorravex.OAConnect.Manager.bll.circle.JobWorkYearsLookup;
import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Manager.circle.parser.CircleFeedParser;
import com.dorravex.OAConnect.Manager.circle.parser.NoteNormalParser;
import com.dorravex.OAConnect.Manager.circle.parser.NoteUrlParser;
import com.dorravex.OAConnect.Manager.circlecache.CircleListCache;
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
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
import com.dorravex.OAConnect.Model.industry.UserLabelModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.circle.ChooseCircleActivity;
import com.dorravex.OAConnect.UI.circle.CircleDetailsActivity;
import com.dorravex.OAConnect.UI.circle.CirclePostReportActivity;
import com.dorravex.OAConnect.UI.circle.CircleTrendsActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.me.UserPerfectInfoActivity;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.LoginDialogHelper;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.ChatInputBar;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.dorravex.OAConnect.view.pullrefreshview.LoadMoreFooter;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListView;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * @desc: 朋友圈列表
 */
public class BaseFragmentCircle extends BaseFragmentCircleList implements
													  View.OnClickListener, CircleListAdapter.Callback,
													  PullToRefreshListener
{
	/**
	 * Set once a page comes back empty. From then on, reaching the bottom hides the footer instead
	 * of requesting more. onRefresh and a type-1 event clear it.
	 */
	public boolean noMoreData = false;
	/**
	 * Counts bottom-of-list hits, not pages sent, and is never sent to the server. Zero makes the
	 * next request ask for the newest posts. Any other value pages on from the date of the last
	 * loaded post.
	 */
	public int pageIndex = 0;
	/**
	 * The pageIndex whose request returned an empty page, or -1 before any has. The end-of-list
	 * toast fires only when pageIndex is exactly one past it, so it shows once.
	 */
	public int emptyPageIndex = -1;
	private CommonEmptyView emptyView;
	private KeyboardListenLayout keyboardLayout;
	private ImageView addImage;
	private RelativeLayout trendsLayout;
	private TextView trendsContent;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private LoadMoreFooter footerHelper;
	private ProgressBar loadMoreProgress;
	private TextView loadMoreText;
	
	/**
	 * True from startLoading until a list response is handled in case 1. While it is set, the
	 * scroll listener starts no further page.
	 */
	private boolean isLoading;
	/**
	 * Set by onRefresh and by the type-1 event, so that the next list response or failure ends the
	 * pull-to-refresh animation.
	 */
	private boolean isRefreshing;
	/**
	 * Chooses what the reply button sends. "1" comments on selectedModel, and any other value
	 * replies to one of its comments. It is reset to "1" after a successful reply.
	 */
	private String replyMode = "1";
	/**
	 * Touch point supplied by setReplyTarget. It is compared with the top of the input bar to work
	 * out how far to scroll when the keyboard opens.
	 */
	private int touchPosition;
	private circle_list_model selectedModel;
	/**
	 * Index with two meanings. It is a comment index when set by setReplyTarget and a circleList
	 * index when set by showImage or showPostOptions. Each reader gets whichever value was written
	 * last.
	 */
	private int selectedPosition;
	/**
	 * Shared with the adapter through setData. Edits made here show up after setData or
	 * notifyDataSetChanged.
	 */
	private List<circle_list_model> circleList;
	private CircleListAdapter circleAdapter;
	private LinearLayout bottomInputBox;
	private ChatInputBar inputBox;
	private LinearLayout inputLayout;
	private View inputBackground;
	private EditText replyEdit;
	private Button replyButton;
	private View praiseView;
	/**
	 * Built by collectPost and completed in case 6 of networkCallBack once the server accepts the
	 * collection.
	 */
	private CollectionModel collectionModel;
	/**
	 * JSON of the collected item's data object. It is stored with collectionModel on success.
	 */
	private String collectJson = "";
	/**
	 * Limits the last-post scroll in the keyboard listener to one run per reply target.
	 * setReplyTarget clears it.
	 */
	private boolean hasScrolled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When view is already set, inflation, setup and EventBus registration are skipped.
		// breakParent still runs on every call.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_circle, container, false);
			initTabs();
			initViews();
			setListeners();
			setupList();
			EventBus.getDefault().register(this);
		}
		
		breakParent();
		return view;
	}
	
	private void initViews() {
		keyboardLayout = (KeyboardListenLayout) view.findViewById(R.id.root);
		addImage = (ImageView) view.findViewById(R.id.circle_add_image);
		// Tab 1 shows the new-post button and tab 3 hides it. Other tabs keep the layout's
		// default.
		if (getCurrentTab() == 1)
		{
			addImage.setVisibility(View.VISIBLE);
		}
		else if (getCurrentTab() == 3)
		{
			addImage.setVisibility(View.GONE);
		}
		trendsLayout = (RelativeLayout) view.findViewById(R.id.circle_trends_relativelayout);
		trendsContent = (TextView) view.findViewById(R.id.circle_trends_content);
		
		pullListView = (PullToRefreshListView) view.findViewById(R.id.circle_fragment_listview);
		listView = pullListView.getAdapterView();
		pullListView.setOnRefreshListener(this, 0);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		
		emptyView = (CommonEmptyView) view.findViewById(R.id.ll_empty_view);
		listView.setEmptyView(emptyView);
		
		// The footer row holds the load-more spinner and text. It sits after the posts, which is
		// why item clicks are checked against circleList.size().
		View footer = LayoutInflater.from(mContext).inflate(R.layout.pull_to_refresh_footer, null, false);
		footerHelper = new LoadMoreFooter(footer.findViewById(R.id.result_footer));
		loadMoreProgress = (ProgressBar) footer.findViewById(R.id.pb_load_more);
		loadMoreText = (TextView) footer.findViewById(R.id.tv_load_more);
		listView.addFooterView(footer,null,true);
		
		// ChatInputBar builds the reply box into the bottom container. Its name box, edit field,
		// underline and send button are kept for showing, hiding and changing colors.
		bottomInputBox = (LinearLayout) view.findViewById(R.id.ll_bottom_input_box);
		inputBox = new ChatInputBar(mContext);
		bottomInputBox.addView(inputBox.createView());
		inputLayout = inputBox.getReplyNameBox();
		replyEdit = inputBox.getEditText();
		inputBackground = inputBox.getEditBottomLine();
		replyButton = inputBox.getReplyReviewButton();
	}
	
	private void setListeners() {
		trendsLayout.setOnClickListener(this);
		addImage.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		
		// Tapping the empty or retry view repeats the request with the current pageIndex.
		emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
			@Override
			public void onClickCallback() {
				requestList();
			}
		});
		
		keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLayout.KeyboardStateListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				// State -2 resets the underline color. With the reply box open and the face panel
				// showing, a target on the last post after the final page only clears hasScrolled,
				// and any other target is scrolled into view. Without the panel, hasScrolled is
				// cleared whenever noMoreData is set.
				if (state == -2) {
					inputBackground.setBackgroundColor(getResources().getColor(R.color.edittext_normal));
					if (inputLayout.getVisibility() == View.VISIBLE) {
						if (inputBox.isFacePanelShowing()) {
							if (noMoreData && selectedModel != null && circleList.size() > 0 && selectedModel.equals(circleList.get(circleList.size() - 1))) {
								hasScrolled = false;
							}else {
								adjustForKeyboard();
							}
						}else {
							if (noMoreData) {
								hasScrolled = false;
							}
						}
					}
				}else if (state == -3) {
					// State -3 sets the focus color and scrolls the touched row above the input
					// bar.
					inputBackground.setBackgroundColor(getResources().getColor(R.color.edittext_focus));
					// For the last post after the final page, hasScrolled lets the scroll run once
					// per target and touchPosition is left unclamped. Other rows go through
					// adjustForKeyboard, which clamps touchPosition instead.
					if (noMoreData && selectedModel != null && circleList.size() > 0 && selectedModel.equals(circleList.get(circleList.size() - 1))) {
						int keyboardLayoutbottom = keyboardLayout.getKeyboardLayoutbottom() - bottomInputBox.getHeight();
						if (touchPosition > keyboardLayoutbottom && !hasScrolled) {
							// Example: a layout bottom of 1200 and a box height of 100 give a
							// limit of 1100. A touch at 1350 then scrolls 250 pixels over 400 ms.
							int moveDistance = touchPosition - keyboardLayoutbottom;
							listView.smoothScrollBy(moveDistance, 400);
							hasScrolled = true;
						}
					}else {
						adjustForKeyboard();
					}
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows at or past circleList.size(), such as the load-more footer, are ignored.
				if (position < circleList.size()) {
					// An open reply box is closed, and the keyboard and bottom bar are restored,
					// before opening the details screen.
					if (inputLayout.getVisibility() == View.VISIBLE) {
						inputLayout.setVisibility(View.GONE);
						inputBox.hideKeyboard();
						((MainActivity)mContext).getBottomBar().setVisibility(View.VISIBLE);
						if (getCurrentTab() == 1)
						{
							addImage.setVisibility(View.VISIBLE);
						}
					}
					// The details screen receives the post id and its position in the list.
					Intent intent = new Intent(mContext, CircleDetailsActivity.class);
					intent.putExtra("postId",circleList.get(position).getNote_Id());
					intent.putExtra("position",position);
					mContext.startActivity(intent);
				}
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Dragging the list closes the reply box and brings back the main navigation.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) { //拖动滚动窗口时，自动隐藏键盘
					if (inputLayout.getVisibility() == View.VISIBLE) {
						inputLayout.setVisibility(View.GONE);
						inputBox.hideKeyboard();
						((MainActivity)mContext).getBottomBar().setVisibility(View.VISIBLE);
						if (getCurrentTab() == 1)
						{
							addImage.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//滑动到底部时自动加载下一页数据
				if (!isLoading && visibleItemCount > 0 && totalItemCount >= visibleItemCount && totalItemCount == (firstVisibleItem + visibleItemCount))
				{
					if (NetworkUtil.getInstance().isConnected()) {
						// pageIndex grows on every bottom hit while online, even after the last
						// page, so the toast check below can tell the first hit from later ones.
						// Example: page 2 comes back empty and emptyPageIndex becomes 2. The next
						// hit makes pageIndex 3 and shows the toast, and hits 4 and 5 stay silent.
						pageIndex++;
						if (!noMoreData) {
							footerHelper.show();
							loadMoreProgress.setVisibility(View.VISIBLE);
							loadMoreText.setText(mContext.getString(R.string.pull_to_loading_more));
							requestList();
						} else {
							footerHelper.hide();
							if (pageIndex == (emptyPageIndex + 1)) {
								ToastUtil.showMessage(mContext.getString(R.string.pull_to_load_more_complete));
							}
						}
					} else {
						// Offline, a bottom hit changes no paging state and only shows the network
						// toast.
						ToastUtil.showMessage(mContext.getString(R.string.error_network));
					}
				}
			}
		});
	}
	
	/**
	 * This scrolls the list so the touched row sits just above the input bar. touchPosition is
	 * then clamped to the limit, so a repeat call does nothing until setReplyTarget supplies a new
	 * touch point.
	 */
	private void adjustForKeyboard()
	{
		// The limit is the keyboard layout's bottom minus the input box height. Touches at or
		// above it need no scroll.
		int keyboardLayoutbottom = keyboardLayout.getKeyboardLayoutbottom() - bottomInputBox.getHeight();
		if (touchPosition > keyboardLayoutbottom) {
			int moveDistance = touchPosition - keyboardLayoutbottom;
			listView.smoothScrollBy(moveDistance, 400);
			touchPosition = keyboardLayoutbottom;
		}
	}
	
	private void setupList() {
		// The banner is set from CircleTrendsCounter before any response arrives.
		refreshTrendsBanner();
		circleList = new ArrayList<>();
		// Cached posts for circle "-1" fill the list, so it has content while the request below is
		// in flight.
		circleList = CircleListCache.getInstance().listBySource("-1");
		circleAdapter = new CircleListAdapter(mContext,"");
		circleAdapter.setCallback(this);
		circleAdapter.setData(circleList);
		listView.setAdapter(circleAdapter);
		// The first request goes out with pageIndex 0, which means the newest posts.
		requestList();
		
	}
	
	/**
	 * 刷新动态提醒banner
	 */
	private void refreshTrendsBanner() {
		// The banner shows the pending count, so 3 gives "3条动态通知". Zero or less hides it.
		if (CircleTrendsCounter.getInstance().getTrendsNumber() > 0) {
			trendsLayout.setVisibility(View.VISIBLE);
			trendsContent.setText(CircleTrendsCounter.getInstance().getTrendsNumber() + "条动态通知");
		} else {
			trendsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 请求朋友圈列表
	 */
	private void requestList() {
		// Shows the loading view and blocks scroll paging until case 1 clears isLoading.
		startLoading();
		JsonObject dObject = new JsonObject();
		// Tab 3 adds "jing" = 1 to the query. Other tabs send nothing for it.
		if (getCurrentTab() == 3)
		{
			dObject.addProperty("jing", 1);
		}
		// Only logged-out users send labelBusiness, and only when a cached label has a level-1
		// value above zero.
		if(!isLogin()){
			UserLabelModel labelModel =  UserLabelCache.getUserLabel();
			if(labelModel != null && labelModel.getLevel1()>0){
				dObject.addProperty("labelBusiness", UserLabelCache.getUserLabel().getLevel1());
			}
			
		}
		dObject.addProperty("partType", 0);
		dObject.addProperty("circleId", "-1");
		dObject.addProperty("archiveId", LoginConfigManager.loadLoginConfig().getArchiveId() + "");
		// Paging works by cursor, not page number. The first page sends pushType 1 and postVersion
		// "0". Later pages send pushType 0 with the date of the last loaded post, or "0" when the
		// list is empty.
		if (pageIndex == 0) {
			dObject.addProperty("pushType", 1);
			dObject.addProperty("postVersion", "0");
		} else {
			dObject.addProperty("pushType", 0);
			if (circleList.size() > 0) {
				dObject.addProperty("postVersion", circleList.get(circleList.size() - 1).getDate());
			} else {
				dObject.addProperty("postVersion", "0");
			}
		}
		// Tag 1 routes the answer to case 1 of networkCallBack.
		httpPost(1, "", JsonCodec.buildRequest("020002", 3, dObject, null));
	}
	
	/**
	 * 点赞
	 * @param position 点赞item位置
	 * @param postId 帖子id
	 * @param praiseV 控件
	 */
	@Override
	public void showImage(int position,String postId,View praiseV)
	{
		// selectedPosition is reused here as an index into circleList. setReplyTarget uses the same
		// field as a comment index, so the praise callback reads whichever value was written last.
		selectedPosition = position;
		// Kept so case 3 can enable it again if the praise fails.
		praiseView = praiseV;
		// The request names the post by targetId with praise type "1". The result is handled in
		// case 3 of networkCallBack.
		JsonObject dObject = new JsonObject();
		dObject.addProperty("postPraiseType", "1");
		dObject.addProperty("targetId", postId);
		httpPost(3,"uncancel"+mContext.getString(R.string.progress_fasong)
				,JsonCodec.buildRequest("023001",1,dObject,null));
	}
	
	/**
	 * 评论帖子
	 * @param postReviewContent
	 */
	private void sendPostComment(String postReviewContent) {
		JsonObject dObject = new JsonObject();
		// Needs selectedModel from setReplyTarget. Case 4 reads the comment text again from
		// replyEdit when the server answers.
		dObject.addProperty("postId", selectedModel.getNote_Id());
		dObject.addProperty("content", postReviewContent);
		httpPost(4, "", JsonCodec.buildRequest("021001", 1, dObject, null));
	}
	
	/**
	 * 回复评论
	 * @param replyContent
	 */
	public void replyToComment(String replyContent) {
		// Guards the reply path: without a selected post the user is prompted and nothing is sent.
		if (selectedModel == null) {
			ToastUtil.showMessage("请选择要回复的评论");
			return;
		}
		// selectedPosition must index a comment of selectedModel. Example: with 3 comments, an
		// index of 3 is logged and no request goes out.
		if (selectedPosition >= selectedModel.getCommentList().size()) {
			LogUtil.error(initTag() + ":Invalid index" + selectedPosition + ",size is" + selectedModel.getCommentList().size());
			return;
		}
		CircleDetailsReviewInfo reviewInfo = selectedModel.getCommentList().get(selectedPosition);
		JsonObject dObject = new JsonObject();
		// The reply names the comment by id and addresses its author's archive id. Case 5 handles
		// the answer.
		dObject.addProperty("commentId", reviewInfo.getId());
		dObject.addProperty("toReplyArchiveId", reviewInfo.getArchiveId());
		dObject.addProperty("content", replyContent);
		httpPost(5, "", JsonCodec.buildRequest("022001", 1, dObject, null));
		
		// Logs the same request, built a second time.
		AppLog.debug("保存贴子评论回复："+JsonCodec.buildRequest("022001", 1, dObject, null));
	}
	
	@Override
	protected void networkCallBack(ResponseMessage message) {
		switch (message.resultCode) {
			case 1:
				if (message.response.code == 0) {
					handleListResponse(message.response.domains.toString());
					refreshTrendsBanner();
				} else {
					onLoadFailed();
				}
				// Cleared on success and on failure alike, so the scroll listener can load again.
				if (isLoading)
					isLoading = false;
				break;
			case 2:
				if (message.response.code == 0) {
					String postId = "";
					if(message.response.attrs.has("id")){	//获取回调中的帖子id
						// getAsString returns the id without JSON quotes. The id
						// built here is matched against note ids by equality, both for list
						// removal and for the cache delete.
						postId = message.response.attrs.get("id").getAsString().trim();
					}
					circle_list_model model = new circle_list_model();
					model.setNote_Id(postId);
					circleList.remove(model);
					circleAdapter.setData(circleList);
					// The deleted post is dropped from both the on-screen list and the cache.
					CircleListCache.getInstance().deleteByNoteId(postId);
				}
				break;
			case 3:
				if (message.response.code == 0)
				{
					// This indexes circleList with selectedPosition as set by showImage. The
					// praise is applied to the local model and to the cache without a reload.
					circle_list_model model = circleList.get(selectedPosition);
					model.setIsSupport("true");
					// The praise is counted in the temp total. The current user's entry goes to
					// index 0 of the praise list so it shows first.
					model.setTempPraiseTotal(model.getTempPraiseTotal() + 1);
					CircleListCache.getInstance().save(model);
					List<CircleDetailsPraiseInfo> circleListPraiseList = model.getPraiseList();
					CircleDetailsPraiseInfo info = new CircleDetailsPraiseInfo();
					info.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
					info.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
					info.setName(LoginConfigManager.loadLoginConfig().getNickname());
					circleListPraiseList.add(0,info);
					circleAdapter.setData(circleList);
					
					if (!TextUtils.isEmpty(message.response.msg))
						ToastUtil.showToast(mContext, message.response.msg);
				}
				else
				{
					// The praise view passed to showImage is enabled again so the user can retry.
					if (praiseView != null)
						praiseView.setEnabled(true);
					ToastUtil.showMessage(message.response.msg);
				}
				break;
			case 4: //评论帖子回调
				if (message.response.code == 0) {
					// The server's new comment id and the text still in replyEdit become a local
					// comment. addComment clears the field afterwards.
					String id = message.response.attrs.get("id").getAsString();
					addComment(id, replyEdit.getText().toString());
					if (!TextUtils.isEmpty(message.response.msg))
						ToastUtil.showToast(mContext, message.response.msg);
				} else {
					ToastUtil.showToast(message.response.msg);
				}
				// The send button, disabled in onClick, is enabled again whatever the result.
				replyButton.setEnabled(true);
				break;
			case 5: //回复评论回调
				if (message.response.code == 0) {
					// Back to comment mode, so the next send targets the post unless a new reply
					// target is set.
					replyMode = "1";
					String id = message.response.attrs.get("id").getAsString();
					// Here selectedPosition is the comment index stored by setReplyTarget.
					addReply(id, selectedPosition, replyEdit.getText().toString());
				} else {
					ToastUtil.showToast(message.response.msg);
				}
				replyButton.setEnabled(true);
				break;
			case 6:
				if (message.response.code == 0) { //收藏成功
					// The collection is saved locally only after the server accepts it. It is
					// marked as synced and carries the JSON built by collectPost.
					collectionModel.isSync = 1;
					collectionModel.data = collectJson;
					CollectionManager.getInstance().insert(collectionModel);
					ToastUtil.showToast("收藏成功");
				} else {
					ToastUtil.showToast(message.response.msg);
				}
				break;
		}
	}
	
	/**
	 * 处理列表接口返回的数据
	 *
	 * @param jsonStr
	 */
	private void handleListResponse(String jsonStr) {
		boolean isDel = false;
		// A pending pull-to-refresh ends as soon as any list response is handled.
		if (isRefreshing) {
			isRefreshing = false;
			pullListView.onRefreshComplete();
		}
		// pageIndex 0 means this page replaces the list rather than extending it.
		if (pageIndex == 0) {
			isDel = true;
		}
		footerHelper.hide();
		// The message appears only while the adapter has no posts, because the ListView shows its
		// empty view only then.
		emptyView.showEmpty(getString(R.string.circle_list_not_data_title));
		
		// A null parse result leaves the list, the cache and noMoreData untouched.
		List<circle_list_model> jsonList = CircleFeedParser.getInstance().parsePostList(jsonStr);
		if(jsonList!=null){
			if (jsonList.size()==0){	//拉取数据为0时，走上拉加载更多逻辑
				// An empty page records its pageIndex so the scroll listener shows the end toast
				// once. On a refresh, the old posts stay.
				noMoreData = true;
				emptyPageIndex = pageIndex;
			}else{
				if (isDel){		//如果是下拉刷新的操作，先刷新缓存中的数据
					// The list and the cache for circle "-1" are cleared only when the first page
					// brought posts, so an empty refresh keeps what was shown.
					circleList.clear();
					CircleListCache.getInstance().deleteByCircleId("-1");
				}
				circleList.addAll(jsonList);
				CircleListCache.getInstance().replaceAll(jsonList,"-1");
			}
		}
		CircleTimerConfig.getInstance().setCircleListTimer(""+System.currentTimeMillis());	//更新拉取数据的请求时间
		circleAdapter.setData(circleList);
		// After a first page the list jumps back to the top.
		if (pageIndex == 0) {
			listView.setSelection(0);
		}
	}
	
	private void onLoadFailed()
	{
		// The retry prompt re-runs requestList through the empty-view listener when tapped.
		emptyView.showRetryPrompt();
		if (isRefreshing) {
			isRefreshing = false;
			pullListView.onRefreshComplete();
		}
		footerHelper.hide();
	}
	
	private void startLoading() {
		emptyView.showLoading();
		isLoading = true;
	}
	
	/**
	 * Runs after case 4 succeeds. It closes the reply box and keyboard, restores the bottom bar
	 * and the tab-1 add button, then appends a local copy of the comment.
	 */
	public void addComment(String id, String replyContent) {
		replyEdit.setText("");
		inputBox.hideKeyboard();
		inputBox.hideFacePanel();
		inputBox.getReplyNameBox().setVisibility(View.GONE);
		((MainActivity)mContext).getBottomBar().setVisibility(View.VISIBLE);
		if (getCurrentTab() == 1)
		{
			addImage.setVisibility(View.VISIBLE);
		}
		// The comment is built from the current login profile, the server id and the current time
		// in milliseconds, and it has no replies.
		CircleDetailsReviewInfo postReviewInfo = new CircleDetailsReviewInfo();
		postReviewInfo.setContent(replyContent);
		postReviewInfo.setPostId(selectedModel.getNote_Id());
		postReviewInfo.setId(id);
		postReviewInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
		postReviewInfo.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
		postReviewInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
		postReviewInfo.setCreateDate("" + new Date().getTime());
		postReviewInfo.setAnimation(false);
		postReviewInfo.setPostReplyVos(null);
		// selectedModel is changed in place and its temp total grows by one. Nothing here writes
		// to CircleListCache.
		selectedModel.getCommentList().add(postReviewInfo);
		selectedModel.setTempCommentTotal(selectedModel.getTempCommentTotal() + 1);
		circleAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Runs after case 5 succeeds, with the comment index. The reply goes under that comment, from
	 * the current user to the comment's author, and counts toward the post's comment total.
	 */
	public void addReply(String id, int position, String replyContent) {
		replyEdit.setText("");
		inputBox.hideKeyboard();
		inputBox.hideFacePanel();
		inputBox.getReplyNameBox().setVisibility(View.GONE);
		((MainActivity)mContext).getBottomBar().setVisibility(View.VISIBLE);
		if (getCurrentTab() == 1)
		{
			addImage.setVisibility(View.VISIBLE);
		}
		// position must be a valid index into selectedModel's comment list, which replyToComment
		// checked before sending.
		CircleDetailsReviewInfo clickReplyInfo = selectedModel.getCommentList().get(position);
		CircleDetailsPostReviewInfo replyReviewInfo = new CircleDetailsPostReviewInfo();
		replyReviewInfo.setId(id);
		replyReviewInfo.setReplyArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
		replyReviewInfo.setToReplyArchiveId(clickReplyInfo.getArchiveId());
		replyReviewInfo.setReplyName(LoginConfigManager.loadLoginConfig().getNickname());
		replyReviewInfo.setToReplyName(clickReplyInfo.getName());
		replyReviewInfo.setContent(replyContent);
		clickReplyInfo.getPostReplyVos().add(replyReviewInfo);
		selectedModel.setTempCommentTotal(selectedModel.getTempCommentTotal() + 1);
		circleAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.circle_add_image:  //发表新帖子
				// Three gates apply in order: logged in, user info loaded on MainActivity, then a
				// complete profile. If the info is not loaded it is requested, and this tap does
				// nothing more.
				if (!isLogin())
				{
					LoginDialogHelper.showLoginWarning(mContext);
				}
				else if (!((MainActivity)mContext).isUserInfoLoaded())
				{
					((MainActivity)mContext).requestUserInfo();
				}
				else
				{
					LoginConfig logincofig= LoginConfigManager.loadLoginConfig();
					String userImagePath = logincofig.getUserLogoPath();
					String userNickname = logincofig.getNickname();
					String userCellphoneNum = logincofig.getLoginUserInfo().getmobilePhone();
					String userAreaId = logincofig.getLoginUserInfo().getAreaID();
					String userAreaName = logincofig.getLoginUserInfo().getareaName();
					// The profile counts as incomplete if any of these holds: the avatar path is
					// empty or fails FileUtil.isValid, the nickname is empty or
					// NicknameValidator.isPhoneNickname accepts it with the mobile number, the
					// area id is "0", or the area name is empty. Confirming the dialog opens
					// UserPerfectInfoActivity.
					if(TextUtils.isEmpty(userImagePath) || (!TextUtils.isEmpty(userImagePath) && !FileUtil.isValid(userImagePath))
							|| TextUtils.isEmpty(userNickname) || NicknameValidator.isPhoneNickname(userNickname,userCellphoneNum)
							|| "0".equals(userAreaId) || TextUtils.isEmpty(userAreaName)
							){
						DialogHelper.showConfirmDialog(mContext, R.string.user_perfect_info_post_warning,
								R.string.confirm, R.string.cancel,
								new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
										Intent intent = new Intent(mContext, UserPerfectInfoActivity.class);
										startActivity(intent);
									}
								}
						);
					}else {
						// A complete profile goes on to choosing a circle, with from = 1.
						Intent intent = new Intent(mContext, ChooseCircleActivity.class);
						intent.putExtra("from",1);
						startActivity(intent);
					}
				}
				break;
			case R.id.bt_reply_review: //回复(评论)
				// Offline or with empty input, a toast is shown and nothing is sent.
				if(NetworkUtil.getInstance().isConnected()){
					if (!TextUtils.isEmpty(replyEdit.getText().toString())){
						// Case 4 or case 5 enables the button again when the answer arrives.
						replyButton.setEnabled(false);
						// replyMode "1" comments on the post. Any other value, as set by
						// setReplyTarget, replies to the comment at selectedPosition.
						if(("1").equals(replyMode)){	//评论
							sendPostComment(replyEdit.getText().toString());
						}else{							//回复
							replyToComment(replyEdit.getText().toString());
						}
					}else {
						ToastUtil.showMessage(mContext.getString(R.string.article_review_content_empty_warning));
					}
				} else {
					ToastUtil.showMessage(mContext.getString(R.string.error_network));
				}
				break;
			case R.id.circle_trends_relativelayout: //跳转到动态界面
				Intent intent = new Intent(mContext, CircleTrendsActivity.class);
				startActivity(intent);
				break;
		}
	}
	
	@Override
	public void onRefresh()
	{
		// Online, the paging state is reset before requestList, so it builds a first-page request
		// and handleListResponse replaces the list. Offline, the refresh indicator is closed at
		// once.
		if(NetworkUtil.getInstance().isConnected()){
			pageIndex = 0;
			noMoreData = false;
			isRefreshing = true;
			requestList();
		}else {
			ToastUtil.showMessage(mContext.getString(R.string.error_network));
			pullListView.onRefreshComplete();
		}
	}
	
	/**
	 * Empty, because pages are loaded by the scroll listener set in setListeners.
	 */
	@Override
	public void onLoadMore()
	{
	
	}
	
	/**
	 * Returns the view from initViews, or null before onCreateView has run.
	 */
	@Override
	public ImageView getAddPostButton()
	{
		return addImage;
	}
	
	@Override
	public ChatInputBar getInputBar()
	{
		return inputBox;
	}
	
	/**
	 * Stores the target of the next send. replyMode picks comment or reply, position is the
	 * comment index for replies, and touchPosition drives the keyboard scroll. hasScrolled is
	 * cleared so the last-post scroll can run again.
	 */
	@Override
	public void setReplyTarget(String postReviewType, int position, int touchPosition, circle_list_model model)
	{
		replyMode = postReviewType;
		selectedPosition = position;
		this.touchPosition = touchPosition;
		selectedModel = model;
		hasScrolled = false;
	}
	
	@Override
	public void showPostOptions(final int position, final circle_list_model model)
	{
		selectedPosition = position;
		selectedModel = model;
		String[] option;
		// The post's owner gets collect and delete, and everyone else gets collect and report.
		// Index 0 is always collect.
		if(LoginConfigManager.loadLoginConfig().getArchiveId().equals(model.getArchiveId())){
			option = new String[]{"收藏","删除"};
		}else{
			option = new String[]{"收藏","举报"};
		}
		DialogHelper.showListDialog(mContext, option, new MaterialDialog.ListCallback()
		{
			@Override
			public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
				// Ownership is checked again when an item is picked, so which is read against the
				// same option layout that was built above.
				if(LoginConfigManager.loadLoginConfig().getArchiveId().equals(model.getArchiveId())){//表示自己发的帖子
					if(which == 0){//收藏
						collectPost(model);
					}else if(which == 1){//删除
						confirmDeletePost(model.getNote_Id());
					}
				}else{//表示别人发的帖子，只能举报和收藏
					if(which == 0){//收藏
						collectPost(model);
					}else if(which == 1){//举报
						// Report opens CirclePostReportActivity with the author's nickname and the
						// post id.
						Intent intent = new Intent(mContext, CirclePostReportActivity.class);
						intent.putExtra("SendPostPersonNickName",model.getNickName());
						intent.putExtra("postId", model.getNote_Id());
						mContext.startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * 判断是否删除贴子
	 *
	 * @param noteid
	 */
	private void confirmDeletePost(final String noteid) {
		// Only a confirm sends the tag-2 request. The list entry is removed in case 2 using the id
		// the server returns, not noteid.
		DialogHelper.showConfirmDialog(mContext, "是否删除贴子?", R.string.confirm, R.string.cancel
				, new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						JsonObject dObject = new JsonObject();
						dObject.addProperty("id", "" + noteid);
						httpPost(2,
								BaseFragmentCircle.this.getString(R.string.progress_shanchu) + "uncancel"
								, JsonCodec.buildRequest("020003", 1, dObject, null));
					}
				}
		);
	}
	
	/**
	 * 收藏帖子
	 */
	private void collectPost(circle_list_model circleModel) {
		// Fills collectionModel from the post, sends it with tag 6, and leaves it for case 6 to
		// store.
		collectionModel = new CollectionModel();
		collectionModel.collectType = 1;
		// A random UUID with its dashes removed gives a 32-character hex id.
		collectionModel.collectID = UUID.randomUUID().toString().replace("-", "");
		collectionModel.originId = circleModel.getArchiveId();
		collectionModel.originName = circleModel.getNickName();
		collectionModel.originImg = circleModel.getIcon();
		collectionModel.resourceId = circleModel.getNote_Id();
		collectionModel.datetime = "" + System.currentTimeMillis();
		
		try {
			// Each post style picks its own texts and image. Styles 3 and 6 are filled the same
			// way, and styles 4, 7 and 8 set no image. An unlisted style leaves the content fields
			// as CollectionModel set them.
			switch (circleModel.getStyle()) {
				case 1:
					circle_note_normal_model normalModel = NoteNormalParser.getInstance().parseNoteNormal(circleModel.getContent());
					collectionModel.content1 = normalModel.getContent();
					// Normal posts take their first image from the parsed content. The other
					// styles take it from the post model.
					if (normalModel.getPostImageList().size() > 0) {
						collectionModel.imgUrl = normalModel.getPostImageList().get(0);
					}
					break;
				case 2:
					PostPigDisease pigDisease_model = new PostPigDisease();
					pigDisease_model = pigDisease_model.getPostJsonObject(circleModel.getContent());
					collectionModel.content1 = "【" + pigDisease_model.getSickPhaseTitle() + "】" + pigDisease_model.summary;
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
					PostInquiry inquiry_model1 = new PostInquiry();
					inquiry_model1 = inquiry_model1.getPostJsonObject(circleModel.getContent());
					collectionModel.content1 = inquiry_model1.getTitle();
					collectionModel.content2 = inquiry_model1.summary;
					if (circleModel.getPostImageList().size() > 0) {
						collectionModel.imgUrl = circleModel.getPostImageList().get(0);
					}
					break;
				case 7:
					PostJob job_model = new PostJob();
					job_model = job_model.getPostJsonObject(circleModel.getContent());
					collectionModel.content1 = job_model.getExpectPositionName();
					collectionModel.content2 = getResources().getString(R.string.collect_workyear) +
							JobWorkYearsLookup.getInstance().getWorkYearsText(job_model.getWork_year());
					break;
				case 8:
					PostRecruit recruit_model = new PostRecruit();
					recruit_model = recruit_model.getPostJsonObject(circleModel.getContent());
					collectionModel.content1 = recruit_model.getJobName();
					collectionModel.content2 = getResources().getString(R.string.collect_salary) +
							JobSalaryLookup.getInstance().getSalaryText(recruit_model.getSalaryRange());
					break;
				case 9:
					circle_note_url_model urlModel = NoteUrlParser.getInstance().parseNoteUrl(circleModel.getContent());
					// A link post with no summary of its own uses the shared page's summary, site
					// and icon. Otherwise it keeps only its summary.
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
			// A parse failure is only printed. The request still goes out with the fields filled
			// so far.
			e.printStackTrace();
		}
		
		// The request body is {collect: [item]}. The item holds the ids, origin fields and
		// datetime, plus a data object with id, imgUrl, siteUrl, content1 and content2.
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
		// Both texts are cut to 60 characters, so an 80-character summary keeps its first 60. The
		// cut values also stay in collectionModel.
		if(collectionModel.content1.length() > 60){
			collectionModel.content1 = collectionModel.content1.substring(0, 60);
		}
		data.addProperty("content1", collectionModel.content1);
		if(collectionModel.content2.length() > 60){
			collectionModel.content2 = collectionModel.content2.substring(0, 60);
		}
		data.addProperty("content2", collectionModel.content2);
		object.add("data", data);
		
		array.add(object);
		domain.add("collect", array);
		// Only the data object is kept, for case 6 to store as the collection's data.
		collectJson = data.toString();
		httpPost(6, "正在收藏...", JsonCodec.buildRequest("026001", 2, null, domain));
		LogUtil.info("" + JsonCodec.buildRequest("026001", 2, null, domain));
	}
	
	/**
	 * greenrobot EventBus delivers events to onEventMainThread on the main thread. The branches
	 * are tried in order, so a type-0 event from the chat-notify source only refreshes the banner
	 * and never reaches the per-post branch.
	 */
	public void onEventMainThread(CircleNoteMsgEvent event) {
		if (event != null) {
			if (event.source.toString().equals(CircleNoteMsgEvent.CircleNoteSource.NxinChatMessagePacketReceiveNotify.toString()) && event.type == 0) { //接收闲聊消息更新动态
				refreshTrendsBanner();
			} else if (event.type == 1) {
				// Type 1 reloads the first page as a refresh. No connectivity check is made here.
				noMoreData = false;
				isRefreshing = true;
				pageIndex = 0;
				requestList();
			} else if (event.source.toString().equals(CircleNoteMsgEvent.CircleNoteSource.CircleTrends.toString()) && event.type == 4) { //更新动态列表数量
				refreshTrendsBanner();
			} else if (event.type == 0 && event.dataType != null) { //观点、点赞、删除
				String postId = event.mid;
				String id = event.id;
				String replyContent = event.replyContent;
				CircleDetailsReviewInfo reviewInfo = event.reviewInfo;
				circle_list_model model = new circle_list_model();
				model.setNote_Id(postId);
				int index = circleList.indexOf(model);
				if (index >= 0) {
					circle_list_model model1 = circleList.get(index);
					// Observation appends the event's comment as the current user. The stored
					// comment total is set to the new temp total, so 5 becomes 6, and the post is
					// written to the cache.
					if (event.dataType.toString().equals(CircleNoteMsgEvent.CircleDataType.Observation.toString())) { //观点
						CircleDetailsReviewInfo postReviewInfo = new CircleDetailsReviewInfo();
						postReviewInfo.setContent(replyContent);
						postReviewInfo.setPostId(model1.getNote_Id());
						postReviewInfo.setId(id);
						postReviewInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
						postReviewInfo.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
						postReviewInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
						postReviewInfo.setCreateDate("" + new Date().getTime());
						postReviewInfo.setAnimation(false);
						postReviewInfo.setPostReplyVos(null);
						model1.getCommentList().add(postReviewInfo);
						model1.setTempCommentTotal(model1.getTempCommentTotal() + 1);
						model1.setCommentTotal(model1.getTempCommentTotal());
						circleAdapter.notifyDataSetChanged();
						CircleListCache.getInstance().update(model1);
					}
					// Support marks the post as praised, raises both praise totals and puts the
					// user first in the praise list.
					if (event.dataType.toString().equals(CircleNoteMsgEvent.CircleDataType.Support.toString())) { // 点赞
						model1.setIsSupport("true");
						model1.setTempPraiseTotal(model1.getTempPraiseTotal() + 1);
						model1.setPraiseTotal(model1.getTempPraiseTotal());
						List<CircleDetailsPraiseInfo> circleListPraiseList = model1.getPraiseList();
						CircleDetailsPraiseInfo info = new CircleDetailsPraiseInfo();
						info.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
						info.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
						info.setName(LoginConfigManager.loadLoginConfig().getNickname());
						circleListPraiseList.add(0, info);
						circleAdapter.setData(circleList);
						CircleListCache.getInstance().update(model1);
					}
					// Delete removes event.reviewInfo from the comments and lowers both totals by
					// one. The cache is not written here.
					if (event.dataType.toString().equals(CircleNoteMsgEvent.CircleDataType.Delete.toString())) { // 删除帖子评论
						ArrayList<CircleDetailsReviewInfo> commentList = model1.getCommentList();
						if (commentList != null && commentList.size() > 0) {
							commentList.remove(reviewInfo);
						}
						model1.setTempCommentTotal(model1.getTempCommentTotal() - 1);
						model1.setCommentTotal(model1.getTempCommentTotal());
						circleAdapter.notifyDataSetChanged();
					}
				}
			} else if (event.type == 3) { // 删除贴子
				// Type 3 removes the post named by event.mid from the shown list. An empty mid is
				// ignored.
				if (!TextUtils.isEmpty(event.mid)) {
					circle_list_model model = new circle_list_model();
					model.setNote_Id(event.mid);
					circleList.remove(model);
					circleAdapter.setData(circleList);
				}
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Pairs with the registration in onCreateView, so no events reach the fragment after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
