/*
 * Shows one circle post's comments page by page and lets the user comment on the post, reply to a
 * comment, praise or delete a comment. Each request goes through httpPost with a numeric tag, and
 * networkCallBack switches on that tag to update the adapter and post an EventBus event. Row
 * actions arrive from the adapter through ReviewActionCallback and are stored in shared fields
 * that the later response reads, so a newer action replaces what a pending response will use.
 * Keyboard, scroll and gesture listeners keep the tapped row above the input box and reset the
 * input when the list is scrolled.
 */
package com.dorravex.OAConnect.UI.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.circle.CircleReviewAdapter;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPostReviewInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsReviewInfo;
import com.dorravex.OAConnect.Model.circle.details.CirclePostReviewDetailsInfo;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleReviewDetailsMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.ChatInputBar;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.dorravex.OAConnect.view.pullrefreshview.LoadMoreFooter;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CircleReviewDetailsActivity extends BaseNetWorkActivity implements View.OnClickListener,CircleReviewAdapter.ReviewActionCallback {

    private LinearLayout bottomInputBox;

    private KeyboardListenLayout keyboardLayout;
    private ListView listView;
    private LoadMoreFooter footerHelper;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;
    private CommonEmptyView emptyView;

    /**
     * Given to the adapter and set on it again after each page is appended; its last element
     * supplies lastCommentId for the next page.
     */
    private List<CircleDetailsReviewInfo> reviewList;

    private ChatInputBar inputBoxHelper;
    private LinearLayout inputBoxContainer;
    private EditText inputEditText;
    private View inputBoxBackground;
    private Button replyButton;

    /**
     * True from showLoading until a list response arrives; onScroll checks it so the repeated
     * scroll callbacks at the list end start only one page request.
     */
    private boolean loading;

    private String postId;

    /**
     * clickedPosition is the adapter row of the latest praise, delete or reply action and is read
     * again when that request's response arrives; touchPosition is the vertical position of the
     * tap that opened the input box, compared with the top of the input box to decide scrolling.
     */
    private int clickedPosition, touchPosition;
    /**
     * Review targeted by the open input box or the latest praise or delete; sendReply needs it
     * non-null and reads its click reply info.
     */
    private CircleDetailsReviewInfo selectedReview;
    private GestureDetector gestureDetector;
    /**
     * Paging cursor sent with each list request; it stays empty until the list end is first
     * reached, so the first request goes out with an empty cursor.
     */
    private String lastCommentId = "";
    /**
     * Text sent with the latest comment or reply request, used when its response arrives.
     */
    private String pendingReviewContent = "";
    /**
     * "1" makes the send button comment on the post itself; any other value, set through
     * showInputBox, sends a reply to selectedReview. A scroll gesture and a successful reply set
     * it back to "1".
     */
    private String postReviewType = "1";
    /**
     * Set once a page comes back empty; from then on reaching the list end only shows the
     * completion text and sends nothing. It also marks the case where the last review gets its own
     * keyboard scrolling.
     */
    public boolean noMoreData = false;
    /**
     * Limits the keyboard-shown scroll for the last review to once per showInputBox call; reset by
     * showInputBox and when the keyboard hides on a fully loaded list.
     */
    private boolean autoScrolled = false;

    private CircleReviewAdapter reviewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_review_details);
        initTitleBar(getString(R.string.circle_review_details_title), null);

        // Views and the adapter must exist before listeners are attached and before readIntentData
        // starts a request whose response updates them.
        initViews();
        initListeners();
        
        readIntentData();
    }

    @Override
    protected void onPause() {
        // Closes the soft keyboard and the face panel before the activity leaves the foreground.
        inputBoxHelper.hideKeyboard();
        inputBoxHelper.hideFacePanel();
        super.onPause();
    }

    private void initViews() {
        keyboardLayout = (KeyboardListenLayout) findViewById(R.id.root);

        listView = (ListView)findViewById(R.id.lv_circle_review_listview);
        emptyView = (CommonEmptyView) this.findViewById(R.id.ll_empty_view);

        View footer = LayoutInflater.from(this).inflate(R.layout.pull_to_refresh_footer, null, false);
        footerHelper = new LoadMoreFooter(footer.findViewById(R.id.result_footer));
        loadMoreProgress = (ProgressBar) footer.findViewById(R.id.pb_load_more);
        loadMoreText = (TextView) footer.findViewById(R.id.tv_load_more);

        // Added with isSelectable false so the footer cannot be clicked; it still counts in the
        // total item count that onScroll compares.
        listView.addFooterView(footer, null, false);

        footerHelper.hide();

        bottomInputBox = (LinearLayout) findViewById(R.id.ll_bottom_input_box);

        inputBoxHelper = new ChatInputBar(this);
        bottomInputBox.addView(inputBoxHelper.createView());
        inputBoxContainer = inputBoxHelper.getReplyNameBox();
        inputEditText = inputBoxHelper.getEditText();
        inputBoxBackground = inputBoxHelper.getEditBottomLine();
        replyButton = inputBoxHelper.getReplyReviewButton();

        reviewList = new ArrayList<CircleDetailsReviewInfo>();
        reviewAdapter = new CircleReviewAdapter(this, postId, inputBoxHelper, reviewList);
        listView.setAdapter(reviewAdapter);
        // ListView shows this view only while the adapter has no rows; it doubles as the loading,
        // empty and retry indicator.
        listView.setEmptyView(emptyView);

    }

    private void initListeners() {
        reviewAdapter.setCallback(this);
        replyButton.setOnClickListener(this);
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {

            @Override
            public void onClickCallback() {
                loadReviews();
            }
        });

        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {

                // -2: keyboard hidden, -3: keyboard shown
                if (state == -2) {

                    inputBoxBackground
                            .setBackgroundColor(getResources().getColor(R.color.edittext_normal));

                    // Keyboard hidden while the face panel is open: for the last review of a fully
                    // loaded list only the one-shot flag is reset, otherwise the tapped row is
                    // kept above the input box.
                    if (inputBoxHelper.isFacePanelShowing()) {

                        if(noMoreData && selectedReview != null && reviewList.size() > 0 && selectedReview.equals(reviewList.get(reviewList.size() - 1))) {
                            autoScrolled = false;
                        }
                        else {
                            scrollToInput();
                        }
                    } else {
                        if(noMoreData) {
                            autoScrolled = false;
                        }
                    }
                } else if (state == -3){

                    inputBoxBackground
                            .setBackgroundColor(getResources().getColor(R.color.edittext_focus));

                    // For the last row of a fully loaded list, scrollToInput's clamp of
                    // touchPosition is not used; the scroll happens once, guarded by autoScrolled.
                    // Example: layout bottom 1500 and input box 200 tall give a limit of 1300, so
                    // a tap at 1450 scrolls 150 over 400 ms.
                    if (noMoreData && selectedReview != null && reviewList.size() > 0 && selectedReview.equals(reviewList.get(reviewList.size() - 1))) {
                        int keyboardLayoutbottom = keyboardLayout.getKeyboardLayoutbottom() - bottomInputBox.getHeight();
                        if (touchPosition > keyboardLayoutbottom && !autoScrolled) {
                            int moveDistance = touchPosition - keyboardLayoutbottom;
                            listView.smoothScrollBy(moveDistance, 400);
                            autoScrolled = true;
                        }
                    } else {
                        scrollToInput();
                    }
                }

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int status) {
            }

            @Override
            public void onScroll(AbsListView arg0, int first, int visible, int total) {
                // Fires only at the very end: first + visible equals total, and total includes the
                // footer, so the footer itself must be on screen. Example: first 8, visible 4,
                // total 12 triggers; first 7 does not.
                if (!loading
                        && visible > 0
                        && total >= visible
                        && total == (first + visible)) {

                    if(NetworkUtil.getInstance().isConnected()) {
                        //加载评论列表
                        lastCommentId = reviewList.get(reviewList.size() - 1).getId();

                        footerHelper.show();

                        if (!noMoreData) {
                            loadMoreProgress.setVisibility(View.VISIBLE);
                            loadMoreText.setText(getString(R.string.pull_to_loading_more));
                            //加载评论列表
                            loadReviews();

                        } else {
                            //只剩最下面的评论栏
                            loadMoreProgress.setVisibility(View.GONE);
                            loadMoreText.setText(getString(R.string.pull_to_load_more_complete));
                        }
                    }
                    else {
                        ToastUtil.showToast(getString(R.string.error_network));
                    }
                }
            }
        });

        // Any scroll gesture cancels the pending input: keyboard and face panel close, text and
        // hint reset, and the next send comments on the post again.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                inputBoxHelper.hideKeyboard();
                inputBoxHelper.hideFacePanel();
                inputEditText.setHint(getString(R.string.circle_review_input_box_hint));
                inputEditText.setText("");
                postReviewType = "1";
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    /**
     * Scrolls the list so the tapped point sits just above the input box; the limit is the
     * keyboard layout's bottom minus the input box height. touchPosition is then set to that
     * limit, so a second call for the same tap does nothing. Example: bottom 1200, box 100, touch
     * 1350 scrolls 250 and sets touchPosition to 1100.
     */
    private void scrollToInput() {

        int keyboardLayoutbottom = keyboardLayout.getKeyboardLayoutbottom() - bottomInputBox.getHeight();
        if (touchPosition > keyboardLayoutbottom) {
            int moveDistance = touchPosition - keyboardLayoutbottom;
            listView.smoothScrollBy(moveDistance, 400);
            touchPosition = keyboardLayoutbottom;
        }
    }

    private void readIntentData() {
        Intent intent = getIntent();

        if (intent != null) {
            postId = intent.getStringExtra("postId");

            // Without a postId no request is sent and the list stays empty.
            if(!TextUtils.isEmpty(postId)) {
                loadReviews();
            }

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bt_reply_review:

                if(NetworkUtil.getInstance().isConnected()) {

                    if (!TextUtils.isEmpty(inputEditText.getText().toString())) {

                        // Disabled until the send response arrives, so one tap sends one request;
                        // cases 4 and 5 of networkCallBack enable it again.
                        replyButton.setEnabled(false);

                        if("1".equals(postReviewType)) {
                            //发表评论
                            sendPostReview(inputEditText.getText().toString());
                        }
                        else {
                            //回复别人的评论
                            sendReply(inputEditText.getText().toString());
                        }
                    } else {
                        ToastUtil.showToast(mContext.getString(R.string.article_review_content_empty_warning));
                    }
                }
                else {
                    ToastUtil.showToast(mContext.getString(R.string.error_network));
                }
                break;
        }
    }

    /**
     * Marks loading and requests comments for postId after lastCommentId, tagged 1 so case 1 of
     * networkCallBack appends the page.
     */
    private void loadReviews(){

        showLoading();

        JsonObject dObject = new JsonObject();
        dObject.addProperty("postId", postId);
        dObject.addProperty("lastCommentId", lastCommentId);

        httpPost(1, "", JsonCodec.buildRequest("020006", 1, dObject, null));
    }

    @Override
    public void requestPraise(int position, CircleDetailsReviewInfo reviewInfo) {

        if(reviewInfo != null) {

            // Kept for case 2, which marks the praise on that row and posts the change.
            clickedPosition = position;
            selectedReview = reviewInfo;

            //回复点赞
            JsonObject dObject = new JsonObject();
            //点赞对象的类型：2回复
            dObject.addProperty("postPraiseType", "2");
            dObject.addProperty("targetId", reviewInfo.getId());

            httpPost(2, "", JsonCodec.buildRequest("023001", 1, dObject, null));
        }
    }

    @Override
    public void requestDelete(int position, CircleDetailsReviewInfo reviewInfo) {

        // Stored before the null check, so a null review still replaces the previous selection
        // while nothing is sent.
        clickedPosition = position;
        selectedReview = reviewInfo;
        if(reviewInfo != null) {

            JsonObject dObject = new JsonObject();
            dObject.addProperty("commentId", reviewInfo.getId());

            // On success case 3 removes the row at clickedPosition.
            httpPost(3, "正在删除...uncancel", JsonCodec.buildRequest("021002", 1, dObject, null));
        }
    }

    private void sendPostReview(String postReviewContent) {

        JsonObject dObject = new JsonObject();
        dObject.addProperty("postId", postId);
        dObject.addProperty("content", postReviewContent);
        // Saved so case 4 adds exactly the text that was sent.
        pendingReviewContent = postReviewContent;

        httpPost(4, "", JsonCodec.buildRequest("021001", 1, dObject, null));
    }

    public void sendReply(String replyContent) {

        if(selectedReview == null) {
            ToastUtil.showToast("请选择要回复的评论");
        }
        else {
            // The reply being answered supplies the parent reply id and the target archive id; the
            // comment id comes from the review itself.
            CircleDetailsPostReviewInfo replyInfo = selectedReview.getClickReplyInfo();

            //回复对方

            JsonObject dObject = new JsonObject();
            dObject.addProperty("commentId",selectedReview.getId());
            dObject.addProperty("parentReplyId", replyInfo.getId());
            dObject.addProperty("toReplyArchiveId", replyInfo.getReplyArchiveId());
            dObject.addProperty("content", replyContent);
            // Saved so case 5 builds the reply from exactly the text that was sent.
            pendingReviewContent = replyContent;

            httpPost(5, "", JsonCodec.buildRequest("022001", 1, dObject, null));
        }
    }

    @Override
    public void showInputBox(int position, int touchPosition, String postReviewType, CircleDetailsReviewInfo reviewInfo) {

        // Called by the adapter when a row opens the input box; the stored values drive the send
        // type and keyboard scrolling, and clearing autoScrolled allows one new scroll for this
        // selection.
        clickedPosition = position;

        this.touchPosition = touchPosition;
        this.postReviewType = postReviewType;
        selectedReview = reviewInfo;
        autoScrolled = false;
    }

    @Override
    public EditText getInputBox() {
        return inputEditText;
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {

        // Dispatches on the tag given to httpPost: 1 list page, 2 praise, 3 delete, 4 new comment,
        // 5 reply. Cases 2, 3 and 5 rely on clickedPosition and selectedReview still describing
        // the action that sent the request.
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    //加载点评列表
                    handleReviewList(message.response.domains.toString());

                    //将评论栏设成可见
                    inputBoxContainer.setVisibility(View.VISIBLE);
                }
                else {
                    handleLoadError(message.response.msg);
                }

                // Cleared after success and failure alike, so reaching the list end can trigger
                // another request.
                if(loading) {
                    loading = false;
                }

                break;
            case 2:
                //回复点赞


                if (message.response.code == 0) {

                    reviewAdapter.addMyPraise(clickedPosition);
                    //发送数据变更通知
                    postReviewEvent(CircleReviewDetailsMsgEvent.CircleDataType.Praise, "", "",
                            selectedReview, null);
                } else {
                    ToastUtil.showMessage(message.response.msg);
                }
                break;
            case 3:
                //删除自己的评论
                if (message.response.code == 0) {

                    if (message.response.attrs.has("commentId")) {
                        message.response.attrs.get("commentId").toString().trim();
                    }

                    //找到点评列表并移除数据源中对应项

                    CircleDetailsReviewInfo reviewInfo = reviewList.get(clickedPosition);
                    // The item is read before removal so the delete event carries the removed
                    // review.
                    reviewAdapter.removeReview(clickedPosition);

                    //发送更新动态对象通知
                    postDeleteNoteEvent(CircleNoteMsgEvent.CircleDataType.Delete, clickedPosition, reviewInfo);
                }

                break;
            case 4:  //发表评论
                if (message.response.code == 0) {
                    String id = message.response.attrs.get("id").getAsString();
                    // The posted text is the one sent with the request, so edits made while the
                    // request was in flight are not what get added.
                    String replyContent = pendingReviewContent;

                    //将新评论放入评论列表中
                    reviewAdapter.addReview(id, replyContent);

                    if(!message.response.msg.equals("")) {
                        ToastUtil.showContextMessage(mContext, message.response.msg);
                    }

                    //发送数据变更通知
                    postNoteEvent(CircleNoteMsgEvent.CircleDataType.Observation, id, replyContent);
                } else {
                    ToastUtil.showMessage(message.response.msg);
                }

                // Re-enabled on both outcomes so the user can retry or send again.
                replyButton.setEnabled(true);

                break;

            case 5://回复别人的评论

                if (message.response.code == 0) {

                    // After a reply the next send comments on the post again.
                    postReviewType = "1";
                    String id = message.response.attrs.get("id").getAsString();
                    String replyContent = pendingReviewContent;

                    //生成回复赋于到评论数据模型
                    CircleDetailsPostReviewInfo clickReplyInfo = reviewAdapter.prepareReply(id, clickedPosition, replyContent);

                    //发送数据变更通知
                    postReviewEvent(CircleReviewDetailsMsgEvent.CircleDataType.Reply, id,
                            replyContent, selectedReview, clickReplyInfo);

                } else {
                    ToastUtil.showMessage(message.response.msg);
                }

                // Re-enabled on both outcomes so the user can retry or send again.
                replyButton.setEnabled(true);

                break;
        }
    }

    private void handleReviewList(String jsonStr) {

        // Puts the empty view in its no-comments state, visible only while the list has no rows. A
        // non-empty page is appended and an empty one sets noMoreData; if parsing yields null
        // nothing changes and noMoreData stays false.
        footerHelper.hide();

        emptyView.showEmpty(getString(R.string.circle_review_details_no_review));

        CirclePostReviewDetailsInfo reviewDetailsInfo = JsonUtil.fromJson(jsonStr, CirclePostReviewDetailsInfo.class);
        if(reviewDetailsInfo != null) {

            if(reviewDetailsInfo.getCommentList() != null && reviewDetailsInfo.getCommentList().size() > 0) {
                reviewList.addAll(reviewDetailsInfo.getCommentList());
                reviewAdapter.setReviewList(reviewList);
            }
            else {
                //没有数据
                noMoreData = true;
            }
        }
    }

    private void handleLoadError(String message) {
        ToastUtil.showToast(message);
        // The retry prompt's click handler calls loadReviews again.
        emptyView.showRetryPrompt();
        footerHelper.hide();
    }

    private void showLoading() {
        emptyView.showLoading();
        loading = true;
    }


    /**
     * Posts a CircleNoteMsgEvent for postId carrying clickedPosition both as text and as a number,
     * plus the new comment id and text.
     */
    private void postNoteEvent(CircleNoteMsgEvent.CircleDataType dataType, String id, String replyContent) {

        //postId 为要评论的动态ID
        EventBus.getDefault().post(new CircleNoteMsgEvent(postId, "" + clickedPosition, new Date(), 0, clickedPosition,
                id, replyContent,
                CircleNoteMsgEvent.CircleNoteSource.CircleReviewDetails, dataType));
    }

    private void postReviewEvent(CircleReviewDetailsMsgEvent.CircleDataType dataType, String id, String replyContent,
                                 CircleDetailsReviewInfo reviewInfo, CircleDetailsPostReviewInfo clickReplyInfo) {

        EventBus.getDefault().post(new CircleReviewDetailsMsgEvent(postId, "", new Date(), 0,
                id, replyContent, reviewInfo, clickReplyInfo,
                CircleReviewDetailsMsgEvent.CircleNoteSource.CircleReviewDetails, dataType));
    }

    /**
     * Same event type as postNoteEvent, carrying the removed review and its former position
     * instead of an id and text.
     */
    private void postDeleteNoteEvent(CircleNoteMsgEvent.CircleDataType dataType, int position, CircleDetailsReviewInfo reviewInfo){

        //postId 为要评论的动态ID
        EventBus.getDefault().post(new CircleNoteMsgEvent(postId, "" + position, new Date(), 0, position, reviewInfo,
                CircleNoteMsgEvent.CircleNoteSource.CircleReviewDetails, dataType));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch reaches the gesture detector first, so a scroll over any child still resets
        // the input; the event is then dispatched normally whatever the detector returns.
        gestureDetector.onTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			
			// Back closes the keyboard first, judged by the window's soft input mode, then the
			// face panel, and only then finishes; the key is always consumed.
			if (attrs.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				
				this.inputBoxHelper.hideKeyboard();
				
			} else if (this.inputBoxHelper.isFacePanelShowing()){
				
				this.inputBoxHelper.hideFacePanel();
			} else {
				finish();
			}
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
