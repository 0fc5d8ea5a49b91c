/*
 * Shows one comment's details and lets the user praise it, withdraw the praise, delete it or reply
 * to it. The comment id comes from the launch intent. Every action sends a JSON request through
 * httpPost with its own request code from 1 to 5, and networkCallBack switches on that code to
 * update ReviewDetailsView. ReviewDetailsView renders the comment and calls back into onPraise,
 * onCancelPraise and onDelete. ChatInputBar supplies the reply input views, which
 * ReviewDetailsView also reaches through getReplyLayout and getReplyInput, and back handling
 * closes the keyboard or face panel before leaving.
 */
package com.dorravex.OAConnect.UI.article;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorravex.OAConnect.Model.comment.PraiseInfo;
import com.dorravex.OAConnect.Model.comment.ReplyInfo;
import com.dorravex.OAConnect.Model.comment.ReviewInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.ChatInputBar;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.dorravex.OAConnect.view.ReviewDetailsView;
import com.google.gson.JsonObject;

public class ArticleReviewDetailsActivity extends BaseNetWorkActivity implements ReviewDetailsView.ReviewCallback {
    private ScrollView scrollView;
    private LinearLayout commentsContainer;
    private LinearLayout bottomInputBox;
    private LinearLayout inputContainer;
    private EditText inputEditText;
    private View inputBackground;
    private ChatInputBar inputBox;
    private Button sendButton;

    private KeyboardListenLayout keyboardLayout;

    /**
     * Id of the displayed comment, taken from the intent's id extra and sent with every request.
     */
    private String commentId;

    private ReviewDetailsView commentListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_review_details);
        initTitleBar(getResources().getString(R.string.article_review_details), null);
        bindViews();
        bindListeners();
        // Runs last because the response handler needs commentListView, created in bindViews.
        loadCommentFromIntent();
    }

    private void loadCommentFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            commentId = intent.getStringExtra("id");
            // With no id no request is made and the details view stays unbound.
            if (!TextUtils.isEmpty(commentId)) {
                requestReviewDetail();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Keyboard and face panel are closed before the activity is left.
        inputBox.hideKeyboard();
        inputBox.hideFacePanel();
        super.onBackPressed();
    }

    private void bindViews() {
        keyboardLayout = (KeyboardListenLayout) findViewById(R.id.root);
        scrollView = (ScrollView) findViewById(R.id.sv_article_review_details);
        commentsContainer = (LinearLayout) findViewById(R.id.ll_review_details);
        bottomInputBox = (LinearLayout) findViewById(R.id.ll_bottom_input_box);
        // The input bar's view must be created and added before its child views are fetched below.
        inputBox = new ChatInputBar(this);
        bottomInputBox.addView(inputBox.createView());
        inputContainer = inputBox.getReplyNameBox();
        inputEditText = inputBox.getEditText();
        inputBackground = inputBox.getEditBottomLine();
        sendButton = inputBox.getReplyReviewButton();
        // ReviewDetailsView receives the same input bar, so both work on one reply box.
        commentListView = new ReviewDetailsView(this, inputBox);
        commentsContainer.addView(commentListView.getView());
    }

    private void bindListeners() {
        commentListView.setCallback(this);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.getInstance().isConnected()) {
                    // Only zero-length text is rejected; text of spaces alone passes.
                    if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                        // Disabled until the reply response (code 5) arrives, blocking repeat
                        // sends; networkCallBack re-enables it whether the reply succeeded or not.
                        sendButton.setEnabled(false);
                        sendReply(inputEditText.getText().toString(), commentListView.getReplyTarget());
                    } else {
                        ToastUtil.showMessage(getString(R.string.article_review_content_empty_warning));
                    }
                } else {
                    ToastUtil.showMessage(getString(R.string.error_network));
                }
            }
        });

        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // -2: keyboard hidden, -3: keyboard shown
                if (state == -2) {
                    inputBackground.setBackgroundColor(getResources().getColor(R.color.edittext_normal));
                } else if (state == -3) {
                    inputBackground.setBackgroundColor(getResources().getColor(R.color.edittext_focus));
                    // When the keyboard appears, the scroll view jumps to its end.
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });
    }


    @Override
    public LinearLayout getReplyLayout() {
        return inputContainer;
    }

    @Override
    public EditText getReplyInput() {
        return inputEditText;
    }

    private void requestReviewDetail() {
        // Request code 1; its response is parsed into ReviewInfo and bound to the view.
        JsonObject dObject = new JsonObject();
        dObject.addProperty("commentId", commentId);
        httpPost(1, "uncancel" + getString(R.string.con_loading),
                JsonCodec.buildRequest("015006", 1, dObject, null));
    }

    @Override
    public void onPraise() {
        JsonObject dObject = new JsonObject();
        dObject.addProperty("commentId", commentId);
        // The title is read from the comment info that ReviewDetailsView currently holds.
        dObject.addProperty("articleTitle", commentListView.getCommentInfo().getTitle());
        httpPost(2, "", JsonCodec.buildRequest("015003", 1, dObject, null));
    }

    @Override
    public void onCancelPraise() {
        JsonObject dObject = new JsonObject();
        dObject.addProperty("commentId", commentId);
        httpPost(3, "", JsonCodec.buildRequest("015005", 1, dObject, null));
    }

    @Override
    public void onDelete() {
        // Request code 4; a successful delete closes the screen.
        JsonObject dObject = new JsonObject();
        dObject.addProperty("commentId", commentId);
        LogUtil.log(JsonCodec.buildRequest("015004", 1, dObject, null).toString());
        httpPost(4, "", JsonCodec.buildRequest("015004", 1, dObject, null));
    }

    public void sendReply(String replyContent, ReplyInfo replyInfo) {
        JsonObject dObject = new JsonObject();
        dObject.addProperty("commentId", commentId);
        dObject.addProperty("replyContent", replyContent);
        dObject.addProperty("articleTitle", commentListView.getCommentInfo().getTitle());
        // replyInfo must not be null. A target with no parent archive id sends empty parent
        // fields; otherwise the target's own archive id and id are sent as the parent.
        if (TextUtils.isEmpty(replyInfo.getParentArchiveId())) {
            dObject.addProperty("parentArchiveId", "");
            dObject.addProperty("parentReplyId", "");
        } else {
            dObject.addProperty("parentArchiveId", replyInfo.getArchiveId());
            dObject.addProperty("parentReplyId", replyInfo.getId());
        }
        LogUtil.log(JsonCodec.buildRequest("015002", 1, dObject, null).toString());
        httpPost(5, "", JsonCodec.buildRequest("015002", 1, dObject, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // resultCode is the request code passed as the first argument to httpPost, from 1 to 5.
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    ReviewInfo reviewInfo = JsonUtil.fromJson(message.response.domains.toString(), ReviewInfo.class);
                    commentListView.bindReviewInfo(reviewInfo);
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            case 2:
                if (message.response.code == 0) {
                    PraiseInfo info = JsonUtil.fromJson(message.response.domains.toString(), PraiseInfo.class);
                    commentListView.addPraise(info);
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            case 3:
                if (message.response.code == 0) {
                    commentListView.removePraise();
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            case 4:
                // A failed delete shows nothing, and the screen stays open.
                if (message.response.code == 0) {
                    finish();
                }
                break;
            case 5:
                if (message.response.code == 0) {
                    ReplyInfo info = JsonUtil.fromJson(message.response.domains.toString(), ReplyInfo.class);
                    commentListView.addReply(info);
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                // Runs on both outcomes so the user can send again.
                sendButton.setEnabled(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always reported as handled, so the branches below replace the default back
        // behaviour.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            // A first back press hides the keyboard when the window's soft-input mode says
            // visible. The next one closes the face panel if it is showing, and only then does
            // back finish.
            if (params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                inputBox.hideKeyboard();
            } else if (inputBox.isFacePanelShowing()) {
                inputBox.hideFacePanel();
            } else {
                finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
