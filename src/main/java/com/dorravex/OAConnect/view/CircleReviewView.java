/*
 * Builds and fills one review item on a circle post detail page: inflateReview inflates the
 * layout, finds its views, attaches listeners and then renders the reviewer header, the praise
 * list and the reply list. Praise, delete and reply actions are not carried out here; they are
 * handed to the host through ReviewCallback, so setCallback must be called before the user can
 * touch the item. Touch listeners store a screen Y position in clickY just before the matching
 * click listener passes it to onReplyRequested. The archiveId field is set from the review before
 * rendering, because the header, delete visibility and profile navigation all compare against it.
 */
package com.dorravex.OAConnect.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPostPraiseInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPostReviewInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsReviewInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.ChatUtils;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LoginDialogHelper;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

import java.util.List;

public class CircleReviewView {
    /* ------------------------------------ Fields ------------------------------------- */
    private String archiveId;
    /**
     * Y position recorded by the touch listeners; they return false so the click still fires,
     * which means the value is written before the click handler reads it.
     */
    private int clickY;

    private View itemView;

    private LayoutInflater inflater;
    private Activity activity;

    private ImageView avatarView;
    private TextView nameView;
    private TextView authenticationView;
    private TextView contentView;
    private DrawableVerticalCenterTextView dateView;
    private TextView deleteView;
    private CheckBox praiseCheckBox;
    private ImageView addReviewView;

    private LinearLayout praiseReviewLayout;
    private FrameLayout praiseListLayout;
    private ClickableSpanTextView praiseListView;
    private View praiseDivider;
    private LinearLayout reviewListLayout;

    /**
     * Listeners call this directly, so it must be set before any interaction; a null callback
     * throws NullPointerException on the first praise, delete or reply.
     */
    private ReviewCallback callback;

    /* ------------------------------------ Constructors ------------------------------------- */
    public CircleReviewView(Context context) {
        // The context must be an Activity, otherwise this cast throws ClassCastException; the
        // activity is used for strings, resources, dialogs and starting profile screens.
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);
    }

    /* ------------------------------------ Public Methods ------------------------------------- */
    /**
     * {@link ReviewCallback}
     */
    public void setCallback(ReviewCallback mRequestCallback) {
        this.callback = mRequestCallback;
    }

    /**
     * Inflates the review view and binds it to the given review.
     *
     * @param circleDetailsReviewInfo the review to show
     * @return the inflated review view
     */
    public View inflateReview(CircleDetailsReviewInfo circleDetailsReviewInfo) {
        // Must be set before render, because renderHeader compares this field with the logged-in
        // user's id.
        this.archiveId = circleDetailsReviewInfo.getArchiveId();

        // Inflated with no parent, so the caller is responsible for adding the returned view to a
        // container.
        itemView = inflater.inflate(R.layout.circle_details_review_view, null);
        // Order matters: views must be found before listeners are attached to them and before
        // render writes into them.
        bindViews(itemView);
        bindListeners(circleDetailsReviewInfo);
        render(circleDetailsReviewInfo);

        return itemView;
    }

    /* ----------------------------------- Presentation ------------------------------------ */
    private void bindViews(View rootView) {
        avatarView = (ImageView) rootView.findViewById(R.id.iv_circle_details_reviewer_image);
        nameView = (TextView) rootView.findViewById(R.id.tv_circle_details_reviewer);
        authenticationView = (TextView) rootView.findViewById(R.id.tv_circle_details_reviewer_authentication);
        contentView = (TextView) rootView.findViewById(R.id.tv_circle_details_review_content);
        dateView = (DrawableVerticalCenterTextView) rootView.findViewById(R.id.tv_circle_details_review_date);
        deleteView = (TextView) rootView.findViewById(R.id.tv_circle_details_delete_review);

        praiseCheckBox = (CheckBox) rootView.findViewById(R.id.cb_circle_details_praise);
        addReviewView = (ImageView) rootView.findViewById(R.id.iv_circle_details_add_review);

        praiseListLayout = (FrameLayout) rootView.findViewById(R.id.fl_circle_details_praise_list);
        praiseListView = (ClickableSpanTextView) rootView.findViewById(R.id.tv_circle_details_praise_list);
        praiseDivider = rootView.findViewById(R.id.view_circle_details_praise_reply_divide_line);
        reviewListLayout = (LinearLayout) rootView.findViewById(R.id.ll_circle_details_review_content_list);
        praiseReviewLayout = (LinearLayout) rootView.findViewById(R.id.ll_circle_details_praise_review_view);
    }

    /**
     * Creates one listener object for each view it is attached to; each holds the review being
     * shown, and the ReviewClickListener instances tell their views apart by id.
     */
    private void bindListeners(CircleDetailsReviewInfo circleDetailsReviewInfo) {
        // delete listener
        deleteView.setOnClickListener(new ReviewClickListener(circleDetailsReviewInfo));
        // get click point from the Y direction
        addReviewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Computes the bottom edge of the touched view in screen terms, below the status
                // bar: raw Y minus status bar height plus the distance from the touch point to the
                // view's bottom, e.g. 800 - 50 + (60 - 20) = 790.
                clickY = (int) (event.getRawY() -
                        DensityUtil.getStatusBarHeight() + (v.getHeight() - event.getY()));
                return false;
            }
        });
        // be used to present general layout when add a new review
        addReviewView.setOnClickListener(new ReviewClickListener(circleDetailsReviewInfo));
        // praise listener
        praiseCheckBox.setOnCheckedChangeListener(new CheckedPraiseListener(circleDetailsReviewInfo));
        // user information listener
        avatarView.setOnClickListener(new ReviewClickListener(circleDetailsReviewInfo));
        nameView.setOnClickListener(new ReviewClickListener(circleDetailsReviewInfo));
    }

    /* ----------------------------------- Preparatory Work & Rendering ------------------------------------ */
    /**
     * Renders the header, the praise list and the reply list of a review.
     *
     * @param circleDetailsReviewInfo the review to render
     */
    public void render(CircleDetailsReviewInfo circleDetailsReviewInfo) {
        renderHeader(circleDetailsReviewInfo);

        List<CircleDetailsPostPraiseInfo> postPraiseInfoList = circleDetailsReviewInfo.getPraiseList();
        List<CircleDetailsPostReviewInfo> postReplyReviewInfoList = circleDetailsReviewInfo.getPostReplyVos();

        // The combined praise-and-reply area shows if either list has entries; if both are null or
        // empty the whole area is hidden.
        if ((postPraiseInfoList != null && postPraiseInfoList.size() > 0) ||
                (postReplyReviewInfoList != null && postReplyReviewInfoList.size() > 0)) {
            // when praise list and reply list are all empty, do not show the reply view
            praiseReviewLayout.setVisibility(View.VISIBLE);

            if (postPraiseInfoList != null && postPraiseInfoList.size() > 0) {
                praiseListLayout.setVisibility(View.VISIBLE);
                renderPraises(circleDetailsReviewInfo, postPraiseInfoList);
            } else {
                // With no praises the checkbox is reset to unchecked and enabled; because
                // CheckedPraiseListener is already attached, a change of checked state here also
                // runs that listener.
                praiseCheckBox.setChecked(false);
                praiseCheckBox.setEnabled(true);
                praiseListLayout.setVisibility(View.GONE);
                praiseDivider.setVisibility(View.GONE);
            }

            if (postReplyReviewInfoList != null && postReplyReviewInfoList.size() > 0) {
                reviewListLayout.setVisibility(View.VISIBLE);
                // The divider only separates two visible sections, so it shows only when praises
                // are also visible.
                if (praiseListLayout.getVisibility() == View.VISIBLE) {
                    praiseDivider.setVisibility(View.VISIBLE);
                } else {
                    praiseDivider.setVisibility(View.GONE);
                }
                renderReplies(circleDetailsReviewInfo, postReplyReviewInfoList);
            } else {
                // Stale reply rows from an earlier render are removed before the list is hidden.
                if (reviewListLayout.getChildCount() > 0) {
                    reviewListLayout.removeAllViews();
                }
                praiseDivider.setVisibility(View.GONE);
                reviewListLayout.setVisibility(View.GONE);
            }
        } else {
            praiseReviewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Render the reviewer header and the review content.
     */
    private void renderHeader(CircleDetailsReviewInfo circleDetailsReviewInfo) {
        // An empty icon skips loading, leaving whatever image the layout already shows.
        if (!TextUtils.isEmpty(circleDetailsReviewInfo.getHeadIcon())) {
            ImageLoader.loadImage(circleDetailsReviewInfo.getHeadIcon(), avatarView);
        }
        nameView.setText(circleDetailsReviewInfo.getName());
        if (!TextUtils.isEmpty(circleDetailsReviewInfo.getAuthentication())) {
            authenticationView.setVisibility(View.VISIBLE);
            // Splits on single spaces and shows at most two tokens joined by the separator string,
            // e.g. "A B C" shows A, the separator, then B; further tokens are dropped.
            String[] authentication = circleDetailsReviewInfo.getAuthentication().split(" ");
            if (authentication.length == 1)
                authenticationView.setText(authentication[0]);
            else if (authentication.length >= 2) {
                String twoAuthentication = authentication[0] + activity.getString(R.string.separator) + authentication[1];
                authenticationView.setText(twoAuthentication);
            }
        } else {
            authenticationView.setVisibility(View.GONE);
        }

        // Content is formatted first and then linkified in place on the same TextView.
        contentView.setText(TextFormatter.getInstance().format(circleDetailsReviewInfo.getContent()));
        ChatUtils.linkifyWithSpans(contentView, false,
                circleDetailsReviewInfo.getName(),
                circleDetailsReviewInfo.getHeadIcon(),
                circleDetailsReviewInfo.getArchiveId(),
                circleDetailsReviewInfo.getPostId(), false);

        // createDate must be a decimal number string; anything else makes Long.parseLong throw
        // NumberFormatException.
        dateView.setText(DateUtil.formatDate(Long.parseLong(circleDetailsReviewInfo.getCreateDate()), "MM-dd HH:mm"));
        // Delete is offered only when the review's author is the logged-in user.
        if (archiveId.equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Render praises
     *
     * @param circleDetailsReviewInfo
     * @param list
     */
    public void renderPraises(CircleDetailsReviewInfo circleDetailsReviewInfo,
            List<CircleDetailsPostPraiseInfo> list) {
        // Cleared first because each praise name is appended, so re-rendering would otherwise
        // duplicate names.
        praiseListView.setText("");
        String archiveId = LoginConfigManager.loadLoginConfig().getArchiveId();
        String userName = LoginConfigManager.loadLoginConfig().getNickname();
        for (int i = 0; i < list.size(); i++) {
            CircleDetailsPostPraiseInfo info = list.get(i);
            // When the logged-in user is among the praisers, a praise record for that user is
            // stored on the review and the checkbox is locked checked and disabled so it cannot be
            // praised twice.
            if (!TextUtils.isEmpty(archiveId) && !TextUtils.isEmpty(info.getArchiveId())) {
                if (archiveId.equals(info.getArchiveId())) {
                    CircleDetailsPostPraiseInfo myPraiseInfo = new CircleDetailsPostPraiseInfo();
                    myPraiseInfo.setArchiveId(archiveId);
                    myPraiseInfo.setName(userName);
                    circleDetailsReviewInfo.setMyPraiseInfo(myPraiseInfo);

                    praiseCheckBox.setChecked(true);
                    praiseCheckBox.setEnabled(false);
                }
            }

            String spanStr;
            // Every name except the last gets the praise separator appended, e.g. names A, B, C
            // give A, separator, B, separator, C.
            if (i == list.size() - 1)
                spanStr = info.getName();
            else
                spanStr = info.getName() + activity.getString(R.string.circle_list_common_praise_separator);

            SpannableString spanableInfo = new SpannableString(spanStr);
            // Each name becomes a clickable span for that praiser; only the first gets a 24 dp
            // margin, indenting the first line of the praise text.
            spanableInfo.setSpan(new ArchiveSpan(info.getArchiveId(), i == 0 ? 24 : 0), 0,
                    spanStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            praiseListView.append(spanableInfo);
        }
        // LinkMovementMethod is needed for ClickableSpan clicks to be delivered; highlight color 0
        // is transparent, so pressing a name shows no highlight.
        praiseListView.setMovementMethod(LinkMovementMethod.getInstance());
        praiseListView.setHighlightColor(0);
    }

    /**
     * Render replies
     *
     * @param circleDetailsReviewInfo
     * @param list
     */
    public void renderReplies(CircleDetailsReviewInfo circleDetailsReviewInfo,
            List<CircleDetailsPostReviewInfo> list) {
        // Rows are rebuilt from scratch on every call, one ClickableSpanTextView per reply, each
        // with a 5 dp top margin.
        if (reviewListLayout.getChildCount() > 0) {
            reviewListLayout.removeAllViews();
        }

        for (int i = 0; i < list.size(); i++) {
            ClickableSpanTextView t = createReplyView(circleDetailsReviewInfo, list, i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = CommonUtils.dpToPx(activity, 5.0F);
            params.gravity = Gravity.CENTER_VERTICAL;
            reviewListLayout.addView(t, params);
        }
    }

    /**
     * Builds one reply row: author name span, optionally the fixed text 回复 and a target name span,
     * then the review separator and the formatted content.
     */
    @NonNull
    public ClickableSpanTextView createReplyView(CircleDetailsReviewInfo circleDetailsReviewInfo,
            List<CircleDetailsPostReviewInfo> list,
            int i) {
        ClickableSpanTextView t = new ClickableSpanTextView(activity);
        t.setTextColor(activity.getResources().getColor(R.color.cl_gray1));
        t.setHighlightColor(0);
        t.setTextSize(14);
        t.setText("");
        // The review is stored as the tag so ReplyClickListener can find the reply list from the
        // clicked view.
        t.setTag(circleDetailsReviewInfo);

        CircleDetailsPostReviewInfo rMsg = list.get(i);
        SpannableString spanableReviewInfo = new SpannableString(rMsg.getReplyName());
        spanableReviewInfo.setSpan(new ArchiveSpan(rMsg.getReplyArchiveId(), 0),
                0, rMsg.getReplyName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        t.append(spanableReviewInfo);
        // The target name is shown when parentReplyId is empty or not "0" and the author differs
        // from the target; e.g. parent "12", author a, target b gives a, 回复, b, separator,
        // content, while parent "0" shows only the author.
        if ((TextUtils.isEmpty(rMsg.getParentReplyId()) || !rMsg.getParentReplyId().trim().equals("0"))
                && !rMsg.getReplyArchiveId().equals(rMsg.getToReplyArchiveId())) {
            SpannableString spanableReplyInfo = new SpannableString(rMsg.getToReplyName());
            spanableReplyInfo.setSpan(new ArchiveSpan(rMsg.getToReplyArchiveId(), 0),
                    0, rMsg.getToReplyName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            t.append("回复");
            t.append(spanableReplyInfo);
        }
        t.append(activity.getString(R.string.circle_list_common_review_separator));
        t.append(TextFormatter.getInstance().format(rMsg.getContent()));
        t.setMovementMethod(LinkMovementMethod.getInstance());
        // Get click point from the Y direction
        t.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same bottom-edge calculation as for the add-review button, so a tapped reply row
                // positions the input the same way.
                clickY = (int) (event.getRawY() -
                        DensityUtil.getStatusBarHeight() + (v.getHeight() - event.getY()));
                return false;
            }
        });
        // The index is the row's position in the list, resolved again from the tagged review when
        // clicked.
        t.setOnClickListener(new ReplyClickListener(i));

        // Clicking one's own reply does not start a reply to oneself.
        if (rMsg.getReplyArchiveId().equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
            // The current user's own reply is not clickable.
            t.setOnClickListener(null);
        }
        return t;
    }

    /**
     * Play praise animation
     *
     * @param buttonView CheckBox view for praise
     */
    private void playPraiseAnimation(CompoundButton buttonView) {
        // Loads the praise animation resource and runs it on the checkbox itself.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_praise_translate);
        buttonView.startAnimation(animation);
    }

    /**
     * Convert a full-width string to a half-width string.
     *
     * @param input a full-width string
     * @return a half-width string
     */
    public static String toHalfWidth(String input) {
        // Maps U+3000 to an ASCII space and U+FF01 to U+FF5E onto U+0021 to U+007E by subtracting
        // 65248; e.g. U+FF21 (65313) becomes 65, the letter A. All other characters are kept
        // unchanged.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                c[i] -= 65248;
            }
        }
        return new String(c);
    }

    /* ------------------------------------ Getters ------------------------------------- */
    public TextView getDeleteView() {
        return deleteView;
    }

    public LinearLayout getPraiseReviewLayout() {
        return praiseReviewLayout;
    }

    public FrameLayout getPraiseListLayout() {
        return praiseListLayout;
    }

    public CheckBox getPraiseCheckBox() {
        return this.praiseCheckBox;
    }

    public View getPraiseDivider() {
        return praiseDivider;
    }

    public LinearLayout getReviewListLayout() {
        return reviewListLayout;
    }

    /**
     * Opens the profile page of the given user.
     */
    private void openUserInfo(String archiveID) {
        // The logged-in user's own id opens their own profile screen; any other id opens the
        // contact profile screen with the id passed as the "archiveId" extra.
        if (LoginConfigManager.loadLoginConfig().getArchiveId().equals(archiveID)) {
            Intent in = new Intent(activity, Me_UserInfo_V2.class);
            activity.startActivity(in);
        } else {
            Intent in = new Intent(activity, Contacts_UserInfo_V2.class);
            in.putExtra("archiveId", archiveID);
            activity.startActivity(in);
        }
    }

    /* ------------------------------------ Private Classes ------------------------------------ */
    class CheckedPraiseListener implements CompoundButton.OnCheckedChangeListener {
        private CircleDetailsReviewInfo reviewInfo;

        public CheckedPraiseListener(CircleDetailsReviewInfo reviewInfo) {
            this.reviewInfo = reviewInfo;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (NetworkUtil.getInstance().isConnected()) {
                if (!LoginManager.create(activity).isLoggedIn()) {
                    // Undoes the tap by flipping the state back before prompting the user to log
                    // in.
                    buttonView.setChecked(isChecked ? false : true);
                    LoginDialogHelper.showLoginWarning(activity);
                } else {
                    List<CircleDetailsPostPraiseInfo> postPraiseInfoList = reviewInfo.getPraiseList();
                    CircleDetailsPostPraiseInfo myPraiseInfo = reviewInfo.getMyPraiseInfo();
                    // 点赞单击事件
                    if (isChecked) {
                        // Disabled immediately, so a praise cannot be undone or sent twice by
                        // tapping again.
                        buttonView.setEnabled(false);
                        if (postPraiseInfoList != null) {
                            // Relies on the model's equals to find the user's praise record stored
                            // by renderPraises; if it is already in the list no request is sent
                            // and no animation plays.
                            if (!postPraiseInfoList.contains(myPraiseInfo)) {
                                reviewInfo.setAnimation(true);
                                callback.onPraiseRequested(reviewInfo);
                            } else {
                                reviewInfo.setAnimation(false);
                            }
                        } else {
                            reviewInfo.setAnimation(true);
                            callback.onPraiseRequested(reviewInfo);
                        }
                    }
                    // Reads the flag stored on the review rather than a local value, so the
                    // animation depends on what the branches above set.
                    if (reviewInfo.isAnimation()) {
                        playPraiseAnimation(buttonView);
                    }
                }
            } else {
                // Without a network connection the tap is reverted and an error toast is shown.
                buttonView.setChecked(isChecked ? false : true);
                ToastUtil.showToast(activity.getString(R.string.error_network));
            }
        }
    }

    /**
     * Serves the avatar, name, delete and add-reply views, dispatching on the clicked view id;
     * every case requires a logged-in user first.
     */
    class ReviewClickListener implements View.OnClickListener {
        private CircleDetailsReviewInfo reviewInfo;

        public ReviewClickListener(CircleDetailsReviewInfo reviewInfo) {
            this.reviewInfo = reviewInfo;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_circle_details_reviewer_image:
                    if (!LoginManager.create(activity).isLoggedIn()) {
                        LoginDialogHelper.showLoginWarning(activity);
                    } else {
                        // Opens the reviewer's profile through the outer archiveId field, not the
                        // review object.
                        openUserInfo(archiveId);
                    }
                    break;
                case R.id.tv_circle_details_reviewer:
                    if (!LoginManager.create(activity).isLoggedIn()) {
                        LoginDialogHelper.showLoginWarning(activity);
                    } else {
                        openUserInfo(archiveId);
                    }
                    break;
                case R.id.tv_circle_details_delete_review:
                    if (!LoginManager.create(activity).isLoggedIn()) {
                        LoginDialogHelper.showLoginWarning(activity);
                    } else {
                        // The network is checked when the dialog callback runs, not when delete is
                        // tapped; on success the delete view is disabled before the request is
                        // handed to the callback.
                        DialogHelper.showConfirmDialog(activity, R.string.article_review_delete_content, R.string.chat_shangchu, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (NetworkUtil.getInstance().isConnected()) {
                                    deleteView.setEnabled(false);
                                    callback.onDeleteRequested(reviewInfo);
                                } else {
                                    ToastUtil.showToast(activity.getString(R.string.error_network));
                                }
                            }
                        });
                    }
                    break;
                case R.id.iv_circle_details_add_review:
                    if (!LoginManager.create(activity).isLoggedIn()) {
                        LoginDialogHelper.showLoginWarning(activity);
                    } else {
                        if (reviewInfo != null) {
                            // Passes the clickY stored by the touch listener, then sets the input
                            // hint to 回复 plus the reviewer's name and opens the keyboard through
                            // the host's input bar.
                            callback.onReplyRequested(reviewInfo, clickY, 2);
                            callback.getInputEditText().setHint("回复" + reviewInfo.getName() + ":");
                            callback.getInputBar().showKeyboard();
                            // 保存点击发言的信息
                            CircleDetailsPostReviewInfo clickReplyInfo = new CircleDetailsPostReviewInfo();
                            // parentReplyId "0" marks a reply to the review itself, the same value
                            // createReplyView uses to show only the author's name.
                            clickReplyInfo.setParentReplyId("0");
                            clickReplyInfo.setReplyArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                            clickReplyInfo.setToReplyArchiveId(archiveId);
                            clickReplyInfo.setReplyName(LoginConfigManager.loadLoginConfig().getNickname());
                            clickReplyInfo.setToReplyName(reviewInfo.getName());
                            // Stored in the same slot that ReplyClickListener fills with an
                            // existing reply, so the host sees either a new reply to the reviewer
                            // or a reply to one reply.
                            reviewInfo.setClickReplyInfo(clickReplyInfo);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Reply to an existing reply row; the index must still match getPostReplyVos, which holds
     * while rows are rebuilt by renderReplies whenever that list changes.
     */
    class ReplyClickListener implements View.OnClickListener {
        private int index;

        public ReplyClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (!LoginManager.create(activity).isLoggedIn()) {
                LoginDialogHelper.showLoginWarning(activity);
            } else {
                // Gives the row a pressed background; ArchiveSpan clears the background when a
                // name in the row is clicked.
                v.setBackgroundDrawable(
                        activity.getResources().getDrawable(R.drawable.text_press_bg));
                CircleDetailsReviewInfo reviewInfo = (CircleDetailsReviewInfo) v.getTag();
                // The reply found at the index becomes the one being answered, and its author's
                // name goes into the input hint.
                CircleDetailsPostReviewInfo clickReplyInfo = reviewInfo.getPostReplyVos().get(index);
                reviewInfo.setClickReplyInfo(clickReplyInfo);

                callback.onReplyRequested(reviewInfo, clickY, 2);
                callback.getInputEditText().setHint("回复" + clickReplyInfo.getReplyName() + ":");
                callback.getInputBar().showKeyboard();
            }
        }
    }

    /**
     * Clickable user-name span that opens a profile, styled with the light_blue3 color and no
     * underline, and also providing a leading margin for the first line.
     */
    class ArchiveSpan extends ClickableSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
        private String archiveId;
        private int leftMargin;

        public ArchiveSpan(String archiveId, int leftMargin) {
            this.archiveId = archiveId;
            this.leftMargin = leftMargin;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(activity.getResources().getColor(R.color.light_blue3));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            // Only acts inside a ClickableSpanTextView; if that view reports the link as not
            // clickable, it is told through onLinkClickIgnored instead of navigating.
            if (v instanceof ClickableSpanTextView) {
                if (((ClickableSpanTextView) v).isLinkClickable()) {
                    if (!LoginManager.create(activity).isLoggedIn()) {
                        LoginDialogHelper.showLoginWarning(activity);
                    } else {
                        // Clears any pressed background set by ReplyClickListener before opening
                        // the profile.
                        v.setBackgroundDrawable(null);
                        if (archiveId.equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
                            Intent in = new Intent(activity, Me_UserInfo_V2.class);
                            activity.startActivity(in);
                        } else {
                            Intent in = new Intent(activity, Contacts_UserInfo_V2.class);
                            in.putExtra("archiveId", archiveId);
                            activity.startActivity(in);
                        }
                    }
                } else {
                    ((ClickableSpanTextView) v).onLinkClickIgnored();
                }
            }
        }

        @Override
        public int getLeadingMargin(boolean first) {
            // Converts the margin from dp to pixels for the first line only; e.g. 24 becomes
            // DensityUtil.dpToPx(24), and later lines get 0.
            return first ? DensityUtil.dpToPx(leftMargin) : 0;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

        }

        @Override
        public int getLeadingMarginLineCount() {
            // Limits the margin to one line, matching the first-line check in getLeadingMargin.
            return 1;
        }
    }

    /* *****************************************************************
     *
     * ---------------------------- Interface ----------------------------
     *
     *******************************************************************/
    public interface ReviewCallback {
        void onPraiseRequested(CircleDetailsReviewInfo reviewInfo);
        void onDeleteRequested(CircleDetailsReviewInfo reviewInfo);
        /**
         * cy is the clickY recorded before the click; both reply paths pass 2 for mode.
         */
        void onReplyRequested(CircleDetailsReviewInfo reviewInfo, int cy, int mode);
        ChatInputBar getInputBar();
        EditText getInputEditText();
    }
}
