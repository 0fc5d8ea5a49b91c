/*
 * Shows one appraise on its own screen and lets the user praise it, delete it or reply to it. The
 * Intent extras belongType, belongId and commentId are read once and sent with every request; if
 * any is missing, nothing is loaded. Each request goes out through httpPost with a tag from 1 to
 * 4, and networkCallBack switches on the same numbers. It then updates the AppraiseInfo held in
 * currentAppraise, redraws parts of the single AppraiseItemView and posts an AppraiseMsgEvent on
 * EventBus for belongType 1 (Service) or 2 (Shop). A reply always goes to the target stored as the
 * appraise's clickReplyInfo, which is reset to the appraise's author when the appraise is shown,
 * after a touch on the scroll area and after each successful reply.
 */
package com.dorravex.OAConnect.UI.appraise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.bll.appraise.AppraiseDataManager;
import com.dorravex.OAConnect.Model.appraise.AppraiseInfo;
import com.dorravex.OAConnect.Model.appraise.AppraisePraiseInfo;
import com.dorravex.OAConnect.Model.appraise.AppraiseReviewInfo;
import com.dorravex.OAConnect.Model.eventbus.domain.AppraiseMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.ChatInputBar;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.dorravex.OAConnect.view.appraise.AppraiseItemView;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 评价详情页面
 */
public class AppraiseDetailsActivity extends BaseNetWorkActivity
        implements View.OnClickListener, AppraiseItemView.AppraiseCallback {
    private KeyboardListenLayout keyboardLayout;
    private ScrollView scrollView;
    /**
     * contentLayout receives the one AppraiseItemView; bottomInputBox hosts the ChatInputBar;
     * replyLayout is the input bar's reply-name box, shown only once the Intent extras are valid
     * and checked by onBackPressed.
     */
    private LinearLayout contentLayout, bottomInputBox, replyLayout;
    private CommonEmptyView emptyView;
    private ChatInputBar inputBar;
    private EditText inputEdit;
    private View inputBackground;
    private Button sendButton;
    /**
     * Filled from the Intent in loadIntentData; belongType stays -1 when the extra is absent,
     * which loadIntentData treats as invalid.
     */
    private String commentId, belongId;
    private int belongType = -1;
    /**
     * Stays null until a detail response with isDel false is parsed; the touch handler, onDelete,
     * onPraise and sendReply check it before use.
     */
    private AppraiseInfo currentAppraise;
    /**
     * Written only by the keyboard listener; getInputMode returns it as is and onBackPressed
     * compares it with -3.
     */
    private int keyboardState = -1; // -1: 默认状态，-2: 软键盘收起状态，-3：软键盘展开状态
    /**
     * Created in loadIntentData after the extras pass the check, so it remains null when they are
     * missing.
     */
    public List<AppraiseInfo> appraiseList;
    /**
     * Created in showAppraise; the delete and praise branches of networkCallBack and both update
     * methods use it.
     */
    private AppraiseItemView appraiseView;
    /**
     * Snapshot taken in sendReply and read back when the reply response (tag 4) arrives.
     */
    private String pendingReplyContent;
    private AppraiseReviewInfo pendingReplyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appraise_details);
        initTitleBarBtn(getString(R.string.appraise_details_title), "");

        // initViews must run first because setListeners and loadIntentData both use the views it
        // looks up; loadIntentData comes last since it may start the detail request at once.
        initViews();
        setListeners();
        loadIntentData();
    }

    protected void initViews() {
        keyboardLayout = (KeyboardListenLayout) findViewById(R.id.root);
        scrollView = (ScrollView) findViewById(R.id.sv_appraise_content);
        contentLayout = (LinearLayout) findViewById(R.id.ll_appraise_content);
        bottomInputBox = (LinearLayout) findViewById(R.id.ll_bottom_input_box);

        // The input bar is built in code rather than in the layout, so replyLayout, inputEdit,
        // inputBackground and sendButton can only be taken from it after createView has been
        // added.
        inputBar = new ChatInputBar(this);
        bottomInputBox.addView(inputBar.createView());
        replyLayout = inputBar.getReplyNameBox();
        inputEdit = inputBar.getEditText();
        inputBackground = inputBar.getEditBottomLine();
        sendButton = inputBar.getReplyReviewButton();
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
    }

    private void setListeners() {
        sendButton.setOnClickListener(this);

        // A tap on the empty view calls requestDetails again; this is the retry path after
        // showRetryPrompt in the detail failure branch.
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {

            @Override
            public void onClickCallback() {
                requestDetails();
            }
        });

        // Only -2 (hidden) and -3 (shown) change the colour of the edit box's bottom line; any
        // other state is stored without a colour change.
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
            keyboardState = state;
            if (state == -2) {
                inputBackground.setBackgroundColor(getResources().
                        getColor(R.color.edittext_normal));
            } else if (state == -3) {
                inputBackground.setBackgroundColor(getResources().
                        getColor(R.color.edittext_focus));
            }
            }
        });

        // Any touch on the content closes the keyboard and face panel, clears the input and, once
        // an appraise is loaded, points the reply target back at the appraise author with empty
        // parentId and replyId. A later send is therefore a top-level reply.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputBar.hideKeyboard();
                inputBar.hideFacePanel();

                inputEdit.setHint(getResources()
                        .getString(R.string.appraise_input_box_hinting));
                inputEdit.setText("");
                if (currentAppraise != null) {
                    AppraiseReviewInfo clickReplyInfo = new AppraiseReviewInfo();
                    clickReplyInfo.setParentId("");
                    clickReplyInfo.setFromId(LoginConfigManager.loadLoginConfig().getArchiveId());
                    clickReplyInfo.setToId(currentAppraise.getArchiveId());
                    clickReplyInfo.setFromName(LoginConfigManager.loadLoginConfig().getNickname());
                    clickReplyInfo.setToName(currentAppraise.getName());
                    clickReplyInfo.setReplyId("");

                    currentAppraise.setClickReplyInfo(clickReplyInfo);
                }

                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the send button is routed here. The button is disabled before sendReply so a second
        // tap cannot send twice; it is re-enabled by sendReply's early returns or by the reply
        // branch of networkCallBack.
        if (v.getId() == R.id.bt_reply_review) {
            if (NetworkUtil.getInstance().isNetworkAvailable()) {
                if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    sendButton.setEnabled(false);
                    sendReply(inputEdit.getText().toString().trim());
                } else {
                    ToastUtil.showShortToast(getString(R.string.article_review_content_empty_warning));
                }
            } else {
                ToastUtil.showShortToast(getString(R.string.error_network));
            }
        }
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            belongType = intent.getIntExtra("belongType", -1);
            belongId = intent.getStringExtra("belongId");
            commentId = intent.getStringExtra("commentId");
        }

        // If any of the three values is missing, the method returns before setting the hint,
        // showing the reply box or sending a request, and appraiseList stays null.
        if (belongType == -1 || TextUtils.isEmpty(belongId) || TextUtils.isEmpty(commentId)) {
            return;
        }

        inputEdit.setHint(getResources().getString(R.string.appraise_input_box_hinting));
        sendButton.setText(getString(R.string.send_msg));
        replyLayout.setVisibility(View.VISIBLE);
        appraiseList = new ArrayList<>();
        requestDetails();
    }

    public void requestDetails() {
        JsonObject dObject = new JsonObject();
        dObject.addProperty("belong", belongType);
        dObject.addProperty("belongId", belongId);
        dObject.addProperty("commentId", commentId);
        // Tag 1 selects the detail branch of networkCallBack; the request body carries belong,
        // belongId and commentId.
        httpPost(1, "", JsonCodec.buildRequest("050003", 1, dObject, null));
        // Builds the same request a second time only for the debug log.
        LogUtil.debug("评价详情的链接:"+JsonCodec.buildRequest("050003", 1, dObject, null));
    }

    /**
     * 删除评论
     *
     * @param position
     */
    @Override
    public void onDelete(int position) {
        // The position argument is not used; the delete request names the commentId taken from the
        // Intent and is tagged 2 with a progress string.
        if (currentAppraise != null) {
            JsonObject dObject = new JsonObject();
            dObject.addProperty("commentId", commentId);

            httpPost(2, getString(R.string.progress_shanchu), JsonCodec.buildRequest("050002", 1, dObject, null));
        }
    }

    /**
     * 点赞
     *
     * @param position
     */
    @Override
    public void onPraise(int position) {
        // Like onDelete, this ignores position and praises the appraise named by the Intent
        // extras, tagged 3.
        if (currentAppraise != null) {
            JsonObject dObject = new JsonObject();
            dObject.addProperty("belong", belongType);
            dObject.addProperty("belongId", belongId);
            dObject.addProperty("commentId", commentId);
            httpPost(3, "", JsonCodec.buildRequest("050005", 1, dObject, null));
            LogUtil.debug("评价点赞的链接:"+JsonCodec.buildRequest("050005", 1, dObject, null));
        }
    }

    private void sendReply(String postReviewReplyContent) {
        // Both early returns re-enable the send button, because onClick disabled it before calling
        // here.
        if (currentAppraise == null) {
            sendButton.setEnabled(true);
            return;
        }
        AppraiseReviewInfo replyInfo = currentAppraise.getClickReplyInfo();
        if (replyInfo == null) {
            sendButton.setEnabled(true);
            return;
        }

        // replyId and toId come from the current reply target; for a top-level reply, replyId is
        // empty and toId is the appraise author's archive id.
        JsonObject dObject = new JsonObject();
        dObject.addProperty("belong", belongType);
        dObject.addProperty("belongId", belongId);
        dObject.addProperty("commentId", commentId);
        dObject.addProperty("replyId", replyInfo.getReplyId());
        dObject.addProperty("toId", replyInfo.getToId());
        dObject.addProperty("content", postReviewReplyContent);
        // Content and target are saved before posting so the response branch uses what was
        // actually sent.
        pendingReplyContent = postReviewReplyContent;
        pendingReplyInfo = replyInfo;
        httpPost(4, "", JsonCodec.buildRequest("050006", 1, dObject, null));
        LogUtil.debug("评价评论或回复的链接:"+JsonCodec.buildRequest("050006", 1, dObject, null));
    }

    /**
     * These four methods supply the AppraiseItemView callback with this screen's list, input bar,
     * edit box and raw keyboard state.
     */
    @Override
    public List<AppraiseInfo> getAppraiseList() {
        return appraiseList;
    }

    @Override
    public ChatInputBar getReplyBar() {
        return inputBar;
    }

    @Override
    public EditText getInputBox() {
        return inputEdit;
    }

    @Override
    public int getInputMode() {
        return keyboardState;
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // The case numbers match the tags passed to httpPost by requestDetails (1), onDelete (2),
        // onPraise (3) and sendReply (4); code 0 in the response means success.
        switch (message.resultCode) {
            case 1: // 评价详情
                if (message.response.code == 0) {
                    JsonObject jsonAttrs = message.response.attrs;
                    String jsonDomains = message.response.domains.toString();
                    // A success response without an isDel attribute changes nothing on screen.
                    if (jsonAttrs.has("isDel")) {
                        boolean isDelete = jsonAttrs.get("isDel").getAsBoolean();
                        // A deleted appraise shows a message in the empty view and hides the whole
                        // keyboard layout, including the input bar.
                        if (isDelete) {// 已删除
                            emptyView.showEmpty(getString(R.string.appraise_details_already_delete));
                            keyboardLayout.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            keyboardLayout.setVisibility(View.VISIBLE);
                            // The domains JSON is parsed into currentAppraise before it is drawn;
                            // showAppraise ignores a null result.
                            currentAppraise = AppraiseDataManager.getInstance().parseDetail(jsonDomains);
                            showAppraise(currentAppraise);
                        }
                    }
                } else {
                    // On failure, the retry prompt is shown, and tapping it calls requestDetails
                    // again through the empty-view listener.
                    emptyView.showRetryPrompt();
                    ToastUtil.showShortToast(message.response.msg);
                }

                break;

            case 2: // 删除
                if (message.response.code == 0) {
                    // An event is posted only for belongType 1 or 2, but the screen finishes after
                    // any successful delete.
                    if (belongType == 1) {
                        postAppraiseEvent(AppraiseMsgEvent.AppraiseType.Service);
                    } else if (belongType == 2) {
                        postAppraiseEvent(AppraiseMsgEvent.AppraiseType.Shop);
                    }

                    finish();
                } else {
                    ToastUtil.showLongToast(message.response.msg);
                    // Re-enables the item view's delete layout so the user can try again after a
                    // failed delete.
                    appraiseView.getDeleteLayout().setEnabled(true);
                }

                break;

            case 3: // 点赞
                if (message.response.code == 0) {
                    // After the local praise is applied, the checkbox is disabled so the same user
                    // cannot praise twice; the event carries empty replyId and content.
                    updatePraise();
                    appraiseView.getPraiseCheckBox().setEnabled(false);
                    if (belongType == 1) {
                        postReplyEvent("", "", AppraiseMsgEvent.AppraiseType.Service, AppraiseMsgEvent.AppraiseDataType.Praise);
                    } else if (belongType == 2) {
                        postReplyEvent("", "", AppraiseMsgEvent.AppraiseType.Shop, AppraiseMsgEvent.AppraiseDataType.Praise);
                    }
                } else {
                    ToastUtil.showLongToast(message.response.msg);
                    // On failure, the checkbox is unchecked and enabled again so the praise can be
                    // retried.
                    appraiseView.getPraiseCheckBox().setChecked(false);
                    appraiseView.getPraiseCheckBox().setEnabled(true);
                }

                break;

            case 4: // 评论或回复
                if (message.response.code == 0) {
                    String replyId = "";
                    JsonObject attrs = message.response.attrs;
                    // replyId stays empty if the response does not return one.
                    if (attrs.has("replyId")) {
                        replyId = attrs.get("replyId").getAsString();
                    }

                    // Uses the content and target captured when the request was sent, since the
                    // input and target may have changed while it was pending.
                    String replyContent = pendingReplyContent;
                    // updateReply builds the new review from clickReplyInfo, so the target saved
                    // at send time must be restored first.
                    currentAppraise.setClickReplyInfo(pendingReplyInfo);
                    updateReply(replyId, replyContent);
                    // Scrolls to the bottom so the reply just appended to the review list is in
                    // view.
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    if (belongType == 1) {
                        postReplyEvent(replyId, replyContent, AppraiseMsgEvent.AppraiseType.Service, AppraiseMsgEvent.AppraiseDataType.Comment);
                    } else if (belongType == 2) {
                        postReplyEvent(replyId, replyContent, AppraiseMsgEvent.AppraiseType.Shop, AppraiseMsgEvent.AppraiseDataType.Comment);
                    }

                    // 更新clickReplyInfo（假设此操作：下次操作发最外面回复的）
                    if (currentAppraise != null) {
                        AppraiseReviewInfo clickReplyInfo = new AppraiseReviewInfo();
                        clickReplyInfo.setParentId("");
                        clickReplyInfo.setFromId(LoginConfigManager.loadLoginConfig().getArchiveId());
                        clickReplyInfo.setToId(currentAppraise.getArchiveId());
                        clickReplyInfo.setFromName(LoginConfigManager.loadLoginConfig().getNickname());
                        clickReplyInfo.setToName(currentAppraise.getName());
                        clickReplyInfo.setReplyId("");

                        currentAppraise.setClickReplyInfo(clickReplyInfo);
                    }
                } else {
                    ToastUtil.showLongToast(message.response.msg);
                }
                // Runs on success and on failure, ending the lock set in onClick.
                sendButton.setEnabled(true);
                break;
        }
    }

    private void showAppraise(AppraiseInfo appraiseInfo) {
        if (appraiseInfo == null)
            return;
        // The appraise is added to appraiseList and drawn at position 0 in contentLayout.
        appraiseList.add(appraiseInfo);
        appraiseView = new AppraiseItemView(this, belongType, belongId);
        appraiseView.setCallback(this);
        contentLayout.addView(appraiseView.createView(appraiseInfo, 0));
        // 对评论最外层用户的点击事件
        AppraiseReviewInfo clickReplyInfo = new AppraiseReviewInfo();
        clickReplyInfo.setParentId("");
        clickReplyInfo.setFromId(LoginConfigManager.loadLoginConfig().getArchiveId());
        clickReplyInfo.setToId(appraiseInfo.getArchiveId());
        clickReplyInfo.setFromName(LoginConfigManager.loadLoginConfig().getNickname());
        clickReplyInfo.setToName(appraiseInfo.getName());
        clickReplyInfo.setReplyId("");

        appraiseInfo.setClickReplyInfo(clickReplyInfo);
    }

    /**
     * Applies the praise locally without reloading: the current user is inserted at the front of
     * the praise list and the count goes up by one, for example from 4 to 5.
     */
    public void updatePraise() {
        List<AppraisePraiseInfo> appraisePraiseList = currentAppraise.getPraiseList();
        List<AppraiseReviewInfo> appraiseReviewList = currentAppraise.getReviewList();
        AppraisePraiseInfo praiseInfo = new AppraisePraiseInfo();
        praiseInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
        praiseInfo.setNickName(LoginConfigManager.loadLoginConfig().getNickname());
        appraisePraiseList.add(0, praiseInfo);
        currentAppraise.setPraised(true);
        currentAppraise.setZanTotal(currentAppraise.getZanTotal()+1);
        TextView appraisePraiseTv = appraiseView.getPraiseCountText();
        appraisePraiseTv.setText(""+currentAppraise.getZanTotal());
        if (appraisePraiseTv.getVisibility() == View.GONE) {
            appraisePraiseTv.setVisibility(View.VISIBLE);
        }
        // The praise-and-review block is shown when either list has items. The divider appears
        // only when reviews also exist, and the praise list is re-rendered with the checkbox
        // disabled.
        if ((appraisePraiseList != null && appraisePraiseList.size() > 0)
                || (appraiseReviewList != null && appraiseReviewList.size() > 0)){
            appraiseView.getPraiseReviewLayout().setVisibility(View.VISIBLE);
            if (appraisePraiseList != null && appraisePraiseList.size() > 0){
                appraiseView.getPraiseListLayout().setVisibility(View.VISIBLE);
                if (appraiseReviewList.size() > 0){
                    appraiseView.getDivideLine().setVisibility(View.VISIBLE);
                } else {
                    appraiseView.getDivideLine().setVisibility(View.GONE);
                }
                appraiseView.getPraiseCheckBox().setEnabled(false);
                appraiseView.showPraiseList(appraisePraiseList);
            } else {
                appraiseView.getPraiseCheckBox().setChecked(false);
                appraiseView.getPraiseCheckBox().setEnabled(true);
                appraiseView.getPraiseListLayout().setVisibility(View.GONE);
                appraiseView.getDivideLine().setVisibility(View.GONE);
            }
        } else {
            appraiseView.getPraiseReviewLayout().setVisibility(View.GONE);
        }
    }

    /**
     * Clears and resets the input, then appends a review built from the current reply target.
     * parentId takes the target's replyId, so it is empty for a top-level reply, and the comment
     * count goes up by one.
     */
    public void updateReply(String replyId, String appraiseReviewReplyContent) {
        inputBar.hideKeyboard();
        inputBar.hideFacePanel();
        inputEdit.setText("");
        inputEdit.setHint(getResources()
                .getString(R.string.appraise_input_box_hinting));
        AppraiseReviewInfo clickReplyInfo = currentAppraise.getClickReplyInfo();
        List<AppraisePraiseInfo> appraisePraiseList = currentAppraise.getPraiseList();
        List<AppraiseReviewInfo> appraiseReviewList = currentAppraise.getReviewList();
        AppraiseReviewInfo replyReviewInfo = new AppraiseReviewInfo();
        replyReviewInfo.setReplyId(replyId);
        replyReviewInfo.setParentId(clickReplyInfo.getReplyId());
        replyReviewInfo.setFromId(clickReplyInfo.getFromId());
        replyReviewInfo.setToId(clickReplyInfo.getToId());
        replyReviewInfo.setFromName(clickReplyInfo.getFromName());
        replyReviewInfo.setToName(clickReplyInfo.getToName());
        replyReviewInfo.setContent(appraiseReviewReplyContent);
        appraiseReviewList.add(replyReviewInfo);
        currentAppraise.setCommentTotal(currentAppraise.getCommentTotal() + 1);
        TextView appraiseReviewTv = appraiseView.getReviewCountText();
        appraiseReviewTv.setText(""+currentAppraise.getCommentTotal());
        if (appraiseReviewTv.getVisibility() == View.GONE) {
            appraiseReviewTv.setVisibility(View.VISIBLE);
        }

        if ((appraisePraiseList != null && appraisePraiseList.size() > 0)
                || (appraiseReviewList != null && appraiseReviewList.size() > 0)){
            appraiseView.getPraiseReviewLayout().setVisibility(View.VISIBLE);
            if (appraiseReviewList != null && appraiseReviewList.size() > 0){
                appraiseView.getReviewContentList().setVisibility(View.VISIBLE);
                // The divider between praises and reviews is shown only while the praise list is
                // visible.
                if (appraiseView.getPraiseListLayout().getVisibility() == View.VISIBLE){
                    appraiseView.getDivideLine().setVisibility(View.VISIBLE);
                }else{
                    appraiseView.getDivideLine().setVisibility(View.GONE);
                }
                appraiseView.showReviewList(appraiseReviewList);
            } else {
                // With no reviews left, old review rows are removed and the review list and
                // divider are hidden.
                if (appraiseView.getReviewContentList().getChildCount() > 0){
                    appraiseView.getReviewContentList().removeAllViews();
                }
                appraiseView.getDivideLine().setVisibility(View.GONE);
                appraiseView.getReviewContentList().setVisibility(View.GONE);
            }
        } else {
            appraiseView.getPraiseReviewLayout().setVisibility(View.GONE);
        }
    }

    private void postAppraiseEvent(AppraiseMsgEvent.AppraiseType appraiseType) {
        // Takes the comment id from currentAppraise, so it is called only from the delete branch,
        // which can run only after a loaded appraise was deleted.
        EventBus.getDefault().post(new AppraiseMsgEvent(
                currentAppraise.getCommentId(),
                "",
                new Date(),
                3,// 删除评论
                currentAppraise,
                appraiseType,
                AppraiseMsgEvent.AppraiseNoteSource.AppraiseDetailsActivity));
    }

    private void postReplyEvent(String replyId, String replyContent, AppraiseMsgEvent.AppraiseType appraiseType,
                                AppraiseMsgEvent.AppraiseDataType appraiseDataType) {
        // Includes currentAppraise's clickReplyInfo as it is at the time of the call, so in the
        // reply branch it is called before that target is reset.
        EventBus.getDefault().post(new AppraiseMsgEvent(
                currentAppraise.getCommentId(),
                "",
                new Date(),
                0,//点赞、评论或回复
                replyId,
                replyContent,
                currentAppraise.getClickReplyInfo(),
                currentAppraise,
                appraiseType,
                AppraiseMsgEvent.AppraiseNoteSource.AppraiseDetailsActivity,
                appraiseDataType));
    }

    @Override
    public void onBackPressed() {
        // The reply box check limits these steps to a loaded screen. When the keyboard is shown
        // (-3), the first back press only closes it; otherwise an open face panel is closed. Only
        // then does the activity finish.
        if (replyLayout.getVisibility() == View.VISIBLE) {
            if (keyboardState == -3) {
                inputBar.hideKeyboard();
                return;// 收缩键盘
            }

            if (inputBar.isFacePanelShowing()) {
                inputBar.hideFacePanel();
                return;// 收起表情面板
            }
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here without calling super; any other key goes to super and its result
        // is returned.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Compares the window's configured softInputMode with SOFT_INPUT_STATE_VISIBLE
                // instead of using keyboardState; if it does not match, an open face panel is
                // closed, otherwise the activity finishes.
                if (params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                    inputBar.hideKeyboard();
                } else if (inputBar.isFacePanelShowing()) {
                    inputBar.hideFacePanel();
                } else
                    finish();
                break;

            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }
}
