/*
 * Builds and binds the view for one appraisal entry, used both in a list and on
 * AppraiseDetailsActivity. createView inflates the layout, finds the subviews, picks full or
 * two-line content for the host activity, attaches click listeners that carry the entry's list
 * position, and then fills in the author, images, praise names and review lines. The listeners
 * look up live data through AppraiseCallback.getAppraiseList() by that position, report praise and
 * delete through onPraise and onDelete, and drive the callback's input box and reply bar. Review
 * taps store a clickReplyInfo on the AppraiseInfo, recording whom the next reply targets.
 * setCallback must be called before createView and before any user interaction, because the
 * listeners use the callback directly.
 */
package com.dorravex.OAConnect.view.appraise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.circle.AppraiseImageAdapter;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.appraise.AppraiseInfo;
import com.dorravex.OAConnect.Model.appraise.AppraisePraiseInfo;
import com.dorravex.OAConnect.Model.appraise.AppraiseReviewInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.appraise.AppraiseDetailsActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ChatUtils;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.ChatInputBar;
import com.dorravex.OAConnect.view.ClickableSpanTextView;
import com.dorravex.OAConnect.view.ColoredRatingBar;
import com.dorravex.OAConnect.view.EllipsizeTextView;
import com.dorravex.OAConnect.view.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance holds one set of bound subviews. Each createView call replaces itemView and every
 * view field, so the getters below return the views of the most recently created entry.
 */
public class AppraiseItemView {

    private Activity activity;
    private LayoutInflater inflater;
    protected View itemView;
    private AppraiseCallback callback;

    private ImageView headIcon;
    private TextView reviewerName;
    private TextView dateText;
    private EllipsizeTextView contentText;
    private ClickableSpanTextView detailContentText;
    private ColoredRatingBar ratingBar;

    private ScrollGridView imageGrid;
    private ImageView singleImage;
    private LinearLayout deleteLayout;

    private CheckBox praiseCheckBox;
    private TextView praiseCountText;
    private LinearLayout reviewLayout;
    private TextView reviewCountText;

    private LinearLayout praiseReviewLayout;
    private FrameLayout praiseListLayout;
    private TextView praiseListText;
    private View divideLine;
    private LinearLayout reviewContentList;

    /**
     * References taken from the last bound AppraiseInfo. They decide which sections are shown and
     * are not copied.
     */
    private List<AppraisePraiseInfo> praiseList;
    private List<AppraiseReviewInfo> reviewList;
    private AppraiseInfo appraiseInfo;
    /**
     * Index of the entry in callback.getAppraiseList(). It is stored as the tag of each review
     * line, and ReviewReplyListener reads it back from that tag.
     */
    private int position;
    /**
     * Author id of the bound entry. It decides whether the delete row is visible, which profile a
     * head icon tap opens, and the target of a top-level review.
     */
    private String archiveId;
    /**
     * The -1 default is always overwritten by the constructor. belongType and belongId are
     * forwarded as extras whenever the details screen is opened.
     */
    private int belongType = -1;
    private String belongId;

    /**
     * The context must be an Activity. The cast throws ClassCastException otherwise, and the
     * activity is also used to start intents and to test for the details screen.
     */
    public AppraiseItemView(Context context, int belongType, String belongId) {

        activity = ((Activity) context);
        this.belongType = belongType;
        this.belongId = belongId;
        inflater = LayoutInflater.from(context);
    }

    public void setCallback(AppraiseCallback mRequestCallback) {
        callback = mRequestCallback;
    }

    /**
     * The order matters: bindViews fills the fields that every later step uses, and
     * updateContentView picks the visible text view before bindInfo writes into it. Listeners are
     * attached before data binding, so state set during binding can fire them. Inflating with a
     * null parent means the root layout params from XML only take effect once a caller adds the
     * view to a parent.
     */
    public View createView(final AppraiseInfo appraiseInfo, int position) {

        this.appraiseInfo = appraiseInfo;
        this.position = position;
        this.archiveId = appraiseInfo.getArchiveId();
        itemView = inflater.inflate(R.layout.appraise_common_review_praise, null);
        bindViews(itemView);
        updateContentView();
        bindListeners(position);
        bindPraiseAndReviews(appraiseInfo);
        return itemView;
    }

    private void bindViews(View rootView) {

        headIcon = (ImageView) rootView.findViewById(R.id.iv_appraise_reviewer_headicon);
        reviewerName = (TextView) rootView.findViewById(R.id.tv_appraise_reviewer);
        dateText = (TextView) rootView.findViewById(R.id.tv_appraise_date);
        ratingBar = (ColoredRatingBar) rootView.findViewById(R.id.rb_appraise_score);
        contentText = (EllipsizeTextView) rootView.findViewById(R.id.etv_appraise_content);
        detailContentText = (ClickableSpanTextView) rootView.findViewById(R.id.ctv_appraise_content);

        singleImage = (ImageView) rootView.findViewById(R.id.iv_appraise_single_image);
        imageGrid = (ScrollGridView) rootView.findViewById(R.id.gv_appraise_images);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_appraise_delete);

        praiseCheckBox = (CheckBox) rootView.findViewById(R.id.cb_appraise_praise);
        praiseCountText = (TextView) rootView.findViewById(R.id.tv_appraise_praise);
        reviewLayout = (LinearLayout) rootView.findViewById(R.id.ll_appraise_review);
        reviewCountText = (TextView) rootView.findViewById(R.id.tv_appraise_review);

        praiseReviewLayout = (LinearLayout) rootView.findViewById(R.id.ll_appraise_praise_review);
        praiseListLayout = (FrameLayout) rootView.findViewById(R.id.fl_appraise_praise_list);
        praiseListText = (TextView) rootView.findViewById(R.id.tv_appraise_praise_list);
        divideLine = rootView.findViewById(R.id.view_appraise_praise_review_divide_line);
        reviewContentList = (LinearLayout) rootView.findViewById(R.id.ll_appraise_review_content_list);
    }

    //详情页显示完整内容，列表页只显示两行内容;
    private void updateContentView() {
        // The host activity's class selects the content mode. The details screen gets the
        // span-aware full text, and any other host gets the ellipsizing view capped at two lines.
        if (activity instanceof AppraiseDetailsActivity) {
            contentText.setVisibility(View.GONE);
            detailContentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            detailContentText.setVisibility(View.GONE);
            contentText.setMaxLines(2);
        }
    }

    /**
     * Every clickable view gets its own ItemClickListener built with the same position, and its
     * onClick dispatches on the view id.
     */
    private void bindListeners(int position) {

        headIcon.setOnClickListener(new ItemClickListener(position));

        contentText.setOnClickListener(new ItemClickListener(position));

        singleImage.setOnClickListener(new ItemClickListener(position));
        deleteLayout.setOnClickListener(new ItemClickListener(position));

        praiseCheckBox.setOnCheckedChangeListener(new PraiseCheckListener(position));

        reviewLayout.setOnClickListener(new ItemClickListener(position));

        // Inside onItemClick, position is the tapped grid cell index, which shadows the entry
        // position passed into bindListeners.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // When the callback reports input mode -3 on the details screen, the face panel
                // and keyboard are hidden before the tap is handled. Several other click paths
                // below repeat this same pattern.
                if(activity instanceof AppraiseDetailsActivity && callback.getInputMode() == -3){
                    callback.getReplyBar().hideFacePanel();
                    callback.getReplyBar().hideKeyboard();
                }

                // The guard covers a missing or empty image list, because indexing it below would
                // otherwise throw.
                if (AppraiseItemView.this.appraiseInfo.getImgList() == null || AppraiseItemView.this.appraiseInfo.getImgList().size() <= 0) {//没有图片的情况
                    return;
                }

                Intent intent = new Intent(activity, ImageShowBigActivity.class);
                intent.putExtra("type", "appraise");
                // This relies on the grid cells being in the same order as getImgList(), so cell n
                // opens the large image of entry image n.
                intent.putExtra("imageUri", AppraiseItemView.this.appraiseInfo.getImgList().get(position).getBigImage());
                // The cast requires getBigImages() to return an ArrayList at runtime, or a
                // ClassCastException is thrown.
                intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) AppraiseItemView.this.appraiseInfo.getBigImages());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * The whole praise/review block is shown if either list is non-empty, and the divider only
     * appears when both parts are visible. For example, with 2 praises and 0 reviews, the praise
     * names show, any old review lines are removed, and both the divider and the review list are
     * hidden.
     */
    private void bindPraiseAndReviews(AppraiseInfo appraiseInfo) {
        bindInfo(appraiseInfo);
        praiseList = appraiseInfo.getPraiseList();
        reviewList = appraiseInfo.getReviewList();

        if ((praiseList != null && praiseList.size() > 0) || (reviewList != null && reviewList.size() > 0)) {

            praiseReviewLayout.setVisibility(View.VISIBLE);

            if (praiseList != null && praiseList.size() > 0) {

                praiseListLayout.setVisibility(View.VISIBLE);
                showPraiseList(praiseList);
            } else {

                // This runs after bindInfo, so it resets any checked or disabled state that
                // bindInfo applied to the praise box when the praise list is empty.
                praiseCheckBox.setChecked(false);
                praiseCheckBox.setEnabled(true);
                praiseListLayout.setVisibility(View.GONE);
                divideLine.setVisibility(View.GONE);
            }

            if (reviewList != null && reviewList.size() > 0) {

                reviewContentList.setVisibility(View.VISIBLE);

                // The divider's visibility follows the praise list's visibility, which was decided
                // just above, so these two branches must stay in this order.
                if (praiseListLayout.getVisibility() == View.VISIBLE) {

                    divideLine.setVisibility(View.VISIBLE);
                } else {

                    divideLine.setVisibility(View.GONE);
                }
                showReviewList(reviewList);
            } else {

                // Old review lines are cleared so that stale lines from a previous binding don't
                // remain inside the hidden container.
                if (reviewContentList.getChildCount() > 0) {
                    reviewContentList.removeAllViews();
                }
                divideLine.setVisibility(View.GONE);
                reviewContentList.setVisibility(View.GONE);
            }
        } else {
            praiseReviewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the author header, content, images, delete visibility, praise state and the two
     * counters from one AppraiseInfo.
     */
    private void bindInfo(AppraiseInfo appraiseInfo) {

        if (!TextUtils.isEmpty(appraiseInfo.getHeadIcon()))
            ImageLoader.loadWithPlaceholder(appraiseInfo.getHeadIcon(), R.drawable.contacts_user_default, headIcon);
        reviewerName.setText(appraiseInfo.getName());
        // createDate must be a decimal long string. Long.parseLong throws NumberFormatException on
        // anything else, including null.
        dateText.setText(
                DateUtil.formatDate(Long.valueOf(Long.parseLong(appraiseInfo.getCreateDate())), "MM-dd HH:mm"));
        ratingBar.setRating(appraiseInfo.getScore());

        // Only the text view chosen in updateContentView receives the content and the link spans,
        // so the hidden view is left untouched.
        if (activity instanceof AppraiseDetailsActivity) {
            detailContentText.setText(TextFormatter.getInstance().formatContent(appraiseInfo.getContent()));
            ChatUtils.linkifyWithSpans(detailContentText, false, appraiseInfo.getName(), appraiseInfo.getHeadIcon(), appraiseInfo.getArchiveId(), appraiseInfo.getCommentId(), false);
        } else {
            contentText.setText(TextFormatter.getInstance().formatContent(appraiseInfo.getContent()));
            ChatUtils.linkifyWithSpans(contentText, false, appraiseInfo.getName(), appraiseInfo.getHeadIcon(), appraiseInfo.getArchiveId(), appraiseInfo.getCommentId(), false);
        }

        List<String> bigImageList = appraiseInfo.getBigImages();
        List<String> smallImageList = appraiseInfo.getSmallImages();

        // The image layout depends on the small-image count. With more than 1 image a grid is
        // used. With exactly 1, the details screen shows a single image capped at dimens_200 in
        // both directions, while other hosts show a one-cell grid. With none, both image views are
        // hidden.
        if (smallImageList != null && smallImageList.size() > 0) {
            if (smallImageList.size() > 1) {

                singleImage.setVisibility(View.GONE);//小圖位置;
                imageGrid.setVisibility(View.VISIBLE);
                imageGrid.setLeftMargin(66);
                imageGrid.setRightMargin(10);
                imageGrid.setColWidth(1);

                if (activity instanceof AppraiseDetailsActivity) {
                    imageGrid.setupImageGrid(imageGrid, bigImageList, smallImageList);
                } else {

                    // The grid width is computed for 3 columns, and the returned cell width is
                    // passed to the adapter together with the server's image total.
                    int imageWidth = imageGrid.setupImageGridWidth(imageGrid, smallImageList, 3);
                    AppraiseImageAdapter appraiseImagesAdapter = new AppraiseImageAdapter(activity, appraiseInfo.getImgTotal(), imageWidth, bigImageList, smallImageList);
                    imageGrid.setAdapter(appraiseImagesAdapter);
                }
            } else if (smallImageList.size() == 1) {

                if (activity instanceof AppraiseDetailsActivity) {
                    singleImage.setVisibility(View.VISIBLE);
                    imageGrid.setVisibility(View.GONE);
                    singleImage.setMaxWidth((int)activity.getResources().getDimension(R.dimen.dimens_200));
                    singleImage.setMaxHeight((int)activity.getResources().getDimension(R.dimen.dimens_200));

                } else {
                    singleImage.setVisibility(View.GONE);
                    imageGrid.setVisibility(View.VISIBLE);
                    imageGrid.setLeftMargin(66);
                    imageGrid.setRightMargin(10);
                    imageGrid.setColWidth(1);
                    int imageWidth = imageGrid.setupImageGridWidth(imageGrid, smallImageList, 3);
                    AppraiseImageAdapter appraiseImagesAdapter = new AppraiseImageAdapter(activity, appraiseInfo.getImgTotal(), imageWidth, bigImageList, smallImageList);
                    imageGrid.setAdapter(appraiseImagesAdapter);
                }

                // This expects the big-image list to hold at least one entry whenever there is
                // exactly one small image. The image is loaded into singleImage even in list mode,
                // where that view is hidden.
                String imageurl = bigImageList.get(0);
                if (TextUtils.isEmpty(imageurl))
                    imageurl = "test";
                ImageLoader.load(imageurl, singleImage);
            }
        } else {
            singleImage.setVisibility(View.GONE);
            imageGrid.setVisibility(View.GONE);
        }
        // The delete row is shown only when the entry's author matches the logged-in user's
        // archive id, and archiveId must not be null here.
        if (archiveId.equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {

            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
        // Because PraiseCheckListener is already attached, checking the box here fires it with
        // isChecked true. Since isPraised() is true, that call only disables the box and clears
        // the animation flag, and onPraise is not called.
        if (appraiseInfo.isPraised()) {

            praiseCheckBox.setChecked(true);
            praiseCheckBox.setEnabled(false);
        }
        // The counts are set as text and hidden when they are zero, so for example 0 praises and 3
        // reviews shows only "3" next to the review button.
        praiseCountText.setText(appraiseInfo.getZanTotal() + "");
        reviewCountText.setText(appraiseInfo.getCommentTotal() + "");

        if(appraiseInfo.getZanTotal() > 0){
            praiseCountText.setVisibility(View.VISIBLE);
        }else{
            praiseCountText.setVisibility(View.GONE);
        }

        if(appraiseInfo.getCommentTotal() > 0){
            reviewCountText.setVisibility(View.VISIBLE);
        }else{
            reviewCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the nicknames into one clickable text, adding the separator resource after every name
     * except the last. Each span covers a name plus its trailing separator, so tapping a separator
     * opens the preceding user. For names A, B and C the text is A·sep, B·sep, C. Only the first
     * span gets a 24 dp first-line indent.
     */
    public void showPraiseList(List<AppraisePraiseInfo> appraisePraiseList) {

        // The text is cleared first because append accumulates across calls.
        praiseListText.setText("");

        for (int i = 0; i < appraisePraiseList.size(); i++) {

            String spanStr;
            AppraisePraiseInfo praiseInfo = appraisePraiseList.get(i);

            if (i == appraisePraiseList.size() - 1) {
                spanStr = praiseInfo.getNickName();
            } else {
                spanStr = praiseInfo.getNickName() + activity.getString(R.string.circle_list_common_praise_separator);
            }

            SpannableString spanableInfo = new SpannableString(spanStr);

            UserNameSpan userNameSpan = new UserNameSpan(praiseInfo.getArchiveId(), i == 0 ? 24 : 0);
            spanableInfo.setSpan(userNameSpan, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            praiseListText.append(spanableInfo);
        }

        // LinkMovementMethod is what routes taps to the ClickableSpan onClick. The transparent
        // highlight suppresses the tap selection colour.
        praiseListText.setMovementMethod(LinkMovementMethod.getInstance());
        praiseListText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Rebuilds the review container with one ClickableSpanTextView per review. Tapping a name span
     * opens that user's profile, while tapping elsewhere on the line starts a reply to that
     * review.
     */
    public void showReviewList(List<AppraiseReviewInfo> appraiseReviewList) {

        if (reviewContentList.getChildCount() > 0) {
            reviewContentList.removeAllViews();
        }
        for (int i = 0; i < appraiseReviewList.size(); i++) {

            ClickableSpanTextView t = new ClickableSpanTextView(activity);
            t.setTextColor(activity.getResources().getColor(R.color.cl_gray1));
            t.setHighlightColor(Color.TRANSPARENT);
            t.setTextSize(14);
            t.setText("");
            // The tag holds the entry position, and the review index is passed separately to
            // ReviewReplyListener. The listener needs both values to locate the review.
            t.setTag(position);

            AppraiseReviewInfo rMsg = appraiseReviewList.get(i);

            SpannableString spanableReviewInfo = new SpannableString(rMsg.getFromName());

            UserNameSpan userNameSpan = new UserNameSpan(rMsg.getFromId(), 0);
            spanableReviewInfo.setSpan(userNameSpan, 0, rMsg.getFromName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            t.append(spanableReviewInfo);

            // The reply target is shown only when parentId is non-empty and the sender differs
            // from the receiver. For example, with fromId a, toId b and parentId p, the line reads
            // FromName, the reply word, ToName, the separator, then the content. A self-reply
            // shows only the sender.
            if (!TextUtils.isEmpty(rMsg.getParentId()) && !rMsg.getFromId().equals(rMsg.getToId())) {
                SpannableString spanableReplyInfo = new SpannableString(rMsg.getToName());

                UserNameSpan userToNameSpan = new UserNameSpan(rMsg.getToId(), 0);
                spanableReplyInfo.setSpan(userToNameSpan, 0, rMsg.getToName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                t.append("回复");
                t.append(spanableReplyInfo);
            }

            t.append(activity.getString(R.string.circle_list_common_review_separator));
            t.append(TextFormatter.getInstance().formatContent(rMsg.getContent()));
            t.setMovementMethod(LinkMovementMethod.getInstance());
            t.setOnClickListener(new ReviewReplyListener(i));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each line gets a 5 dp top margin, converted to pixels for the current density.
            params.topMargin = CommonUtils.dpToPx(activity, 5);
            params.gravity = Gravity.CENTER_VERTICAL;
            reviewContentList.addView(t, params);
        }
    }

    public CheckBox getPraiseCheckBox() {
        return praiseCheckBox;
    }

    public TextView getPraiseCountText() {

        return praiseCountText;
    }

    public TextView getReviewCountText() {

        return reviewCountText;
    }

    public LinearLayout getPraiseReviewLayout() {

        return praiseReviewLayout;
    }

    public FrameLayout getPraiseListLayout() {

        return praiseListLayout;
    }

    public View getDivideLine() {

        return divideLine;
    }

    public LinearLayout getReviewContentList() {

        return reviewContentList;
    }

    public LinearLayout getDeleteLayout() {

        return deleteLayout;
    }

    /**
     * The host supplies the live entry list, praise and delete actions, and the reply UI. This
     * class compares getInputMode() against -3, -2 and -1. A null getReplyBar() makes the review
     * button open the details screen instead of starting a reply.
     */
    public interface AppraiseCallback {

        List<AppraiseInfo> getAppraiseList();

        void onPraise(int position);

        void onDelete(int position);

        EditText getInputBox();

        ChatInputBar getReplyBar();

        int getInputMode();
    }

    /**
     * The logged-in user's own id opens Me_UserInfo_V2 with no extras, and any other id opens
     * Contacts_UserInfo_V2 with the archiveId extra.
     */
    private void openUserInfo(String archiveID) {
        if (LoginConfigManager.loadLoginConfig().getArchiveId().equals(archiveID)) {
            Intent in = new Intent(activity, Me_UserInfo_V2.class);
            activity.startActivity(in);
        } else {
            Intent in = new Intent(activity, Contacts_UserInfo_V2.class);
            in.putExtra("archiveId", archiveID);
            activity.startActivity(in);
        }
    }

    private void playPraiseAnimation(CompoundButton buttonView) {

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_praise_translate);
        buttonView.startAnimation(animation);
    }

    /**
     * Renders a user name in light_blue3 without an underline and opens that user's profile on
     * click. As a LeadingMarginSpan2, it indents only the first line of its paragraph by
     * leftMargin dp, and drawLeadingMargin draws nothing, so the margin is blank space.
     */
    class UserNameSpan extends ClickableSpan implements LeadingMarginSpan.LeadingMarginSpan2 {

        private String archiveId;

        private int leftMargin;

        public UserNameSpan(String archiveld, int leftMargin) {

            this.archiveId = archiveld;

            this.leftMargin = leftMargin;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(activity.getResources().getColor(R.color.light_blue3));
            ds.setUnderlineText(false);
        }

        /**
         * Only acts when the clicked view is a ClickableSpanTextView. If that view reports links
         * as not clickable, the tap is passed to its own text click instead of opening a profile.
         */
        @Override
        public void onClick(View v) {

            if(activity instanceof AppraiseDetailsActivity && callback.getInputMode() == -3){
                callback.getReplyBar().hideFacePanel();
                callback.getReplyBar().hideKeyboard();
            }

            if (v instanceof ClickableSpanTextView) {

                if (!((ClickableSpanTextView) v).isLinkClickable()) {

                    ((ClickableSpanTextView) v).performTextClick();
                } else {

                    // This clears the pressed background that ReviewReplyListener may have set on
                    // the same line.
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
            }
        }

        @Override
        public int getLeadingMargin(boolean first) {
            // leftMargin is in dp. The first line gets the converted pixel width, and all later
            // lines get 0.
            return first ? DensityUtil.dpToPx(leftMargin) : 0;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        }

        @Override
        public int getLeadingMarginLineCount() {
            // A count of 1 limits the first-line indent to a single line of the paragraph.
            return 1;
        }
    }

    /**
     * Handles praise toggles for the entry at the captured position. When online and checked, it
     * disables the box so it can't be unchecked. onPraise is called only if the entry is not yet
     * praised, and the animation flag is set in that case. The animation plays whenever that flag
     * is set, on any toggle.
     */
    class PraiseCheckListener implements CompoundButton.OnCheckedChangeListener {

        private int position;

        PraiseCheckListener(int position) {

            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if(activity instanceof AppraiseDetailsActivity && callback.getInputMode() == -3){
                callback.getReplyBar().hideFacePanel();
                callback.getReplyBar().hideKeyboard();
            }

            if (NetworkUtil.getInstance().isNetworkAvailable()) {

                List<AppraiseInfo> appraisesList = callback.getAppraiseList();
                // The entry is read from the callback's list by position rather than from the
                // appraiseInfo field, which other listeners overwrite.
                AppraiseInfo appraiseInfo = appraisesList.get(position);
                if (isChecked) {

                    buttonView.setEnabled(false);
                    if (!appraiseInfo.isPraised()) {

                        appraiseInfo.setAnimation(true);
                        callback.onPraise(position);
                    } else {
                        appraiseInfo.setAnimation(false);
                    }
                }
                if(appraiseInfo.isAnimation())
                    playPraiseAnimation(buttonView);
            } else {
                ToastUtil.showToast(activity.getString(R.string.error_network));
            }
        }
    }

    /**
     * Starts a reply to a single review. The tapped line's tag gives the entry index, and the
     * constructor argument gives the review index within that entry.
     */
    class ReviewReplyListener implements View.OnClickListener {

        private int position;

        public ReviewReplyListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.text_press_bg));
            int mPosition = (int) v.getTag();

            List<AppraiseInfo> appraiseList = callback.getAppraiseList();
            // This overwrites the outer appraiseInfo field, so later code in this class that reads
            // the field sees this entry.
            appraiseInfo = appraiseList.get(mPosition);

            AppraiseReviewInfo reviewReplyInfo = appraiseInfo.getReviewList().get(position);
            AppraiseReviewInfo clickReplyInfo = new AppraiseReviewInfo();
            // The new reply is chained to the tapped review: its parent is that review's replyId,
            // and its receiver is that review's author. The result is stored on the entry for use
            // when the reply is sent.
            clickReplyInfo.setParentId(reviewReplyInfo.getReplyId());
            clickReplyInfo.setFromId(LoginConfigManager.loadLoginConfig().getArchiveId());
            clickReplyInfo.setToId(reviewReplyInfo.getFromId());
            clickReplyInfo.setFromName(LoginConfigManager.loadLoginConfig().getNickname());
            clickReplyInfo.setToName(reviewReplyInfo.getFromName());
            clickReplyInfo.setReplyId(reviewReplyInfo.getReplyId());
            appraiseInfo.setClickReplyInfo(clickReplyInfo);

            if (reviewReplyInfo != null) {

                // Tapping one's own review resets the hint and closes the panel and keyboard in
                // mode -3. Tapping someone else's review sets the hint to the reply word plus
                // their name, and opens the keyboard in modes -2 and -1.
                if (reviewReplyInfo.getFromId().equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {

                    callback.getInputBox().setHint(activity.getString(R.string.appraise_input_box_hinting));

                    if(callback.getInputMode() == -3){
                        callback.getReplyBar().hideFacePanel();
                    }

                    if(callback.getInputMode() == -3){
                        callback.getReplyBar().hideKeyboard();
                    }
                } else {

                    callback.getInputBox().setHint("回复" + reviewReplyInfo.getFromName() + ":");

                    if (callback.getInputMode() == -2 || callback.getInputMode() == -1) {
                        callback.getReplyBar().showKeyboard();
                    }
                }
            }
        }
    }

    /**
     * Dispatches clicks on the head icon, content, single image, delete row and review button by
     * view id. Each branch uses the entry position captured at construction.
     */
    class ItemClickListener implements View.OnClickListener {

        private int position = 0;

        ItemClickListener(int position) {

            this.position = position;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.iv_appraise_reviewer_headicon:

                    if(activity instanceof AppraiseDetailsActivity && callback.getInputMode() == -3){
                        callback.getReplyBar().hideFacePanel();
                        callback.getReplyBar().hideKeyboard();
                    }

                    openUserInfo(archiveId);
                    break;
                case R.id.etv_appraise_content:

                    if(activity instanceof AppraiseDetailsActivity && callback.getInputMode() == -3){
                        callback.getReplyBar().hideFacePanel();
                        callback.getReplyBar().hideKeyboard();
                    }

                    List<AppraiseInfo> appraiseInfoList = callback.getAppraiseList();
                    // A content tap opens the details screen with belongType, belongId and the
                    // entry's commentId.
                    AppraiseInfo appraiseInfos = appraiseInfoList.get(position);
                    if (appraiseInfos != null) {
                        Intent intent = new Intent(activity, AppraiseDetailsActivity.class);
                        intent.putExtra("belongType", belongType);
                        intent.putExtra("belongId", belongId);
                        intent.putExtra("commentId", appraiseInfos.getCommentId());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.iv_appraise_single_image:

                    if(activity instanceof AppraiseDetailsActivity && callback.getInputMode() == -3){
                        callback.getReplyBar().hideFacePanel();
                        callback.getReplyBar().hideKeyboard();
                    }

                    List<AppraiseInfo> appraisesList = callback.getAppraiseList();
                    AppraiseInfo appraiseInfo = appraisesList.get(position);
                    if (appraiseInfo != null) {
                        Intent imageIntent = new Intent(activity, ImageShowBigActivity.class);
                        imageIntent.putExtra("type", "appraise");
                        // This expects getBigImages() to be non-empty. The first big image is
                        // opened, and the full list is passed along so the viewer can page through
                        // it.
                        imageIntent.putExtra("imageUri", appraiseInfo.getBigImages().get(0));
                        imageIntent.putStringArrayListExtra("imageUrls", (ArrayList<String>) appraiseInfo.getBigImages());
                        activity.startActivity(imageIntent);
                    }
                    break;
                case R.id.ll_appraise_delete:

                    if(activity instanceof AppraiseDetailsActivity && callback.getInputMode() == -3){
                        callback.getReplyBar().hideFacePanel();
                        callback.getReplyBar().hideKeyboard();
                    }

                    // Deletion is confirmed through a dialog first. When its callback runs while
                    // online, the delete row is disabled before onDelete so that further taps are
                    // ignored. When offline, it only shows the network error toast.
                    DialogHelper.showConfirmDialog(activity, R.string.appraise_delete_dialog_warning,
                            R.string.chat_shangchu, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (NetworkUtil.getInstance().isNetworkAvailable()) {
                                        deleteLayout.setEnabled(false);
                                        callback.onDelete(ItemClickListener.this.position);
                                    } else {
                                        ToastUtil.showToast(activity.getString(R.string.error_network));
                                    }
                                }
                            });
                    break;
                // Without a reply bar, the review button opens the details screen and returns.
                // With one, it sets the default hint, opens the keyboard in modes -2 and -1, and
                // stores a top-level clickReplyInfo aimed at the entry's author, with empty parent
                // and reply ids.
                case R.id.ll_appraise_review:

                    List<AppraiseInfo> appraiseList = callback.getAppraiseList();
                    AppraiseItemView.this.appraiseInfo = appraiseList.get(position);

                    if (AppraiseItemView.this.appraiseInfo != null) {
                        if (callback.getReplyBar() == null) {

                            Intent intent = new Intent(activity, AppraiseDetailsActivity.class);
                            intent.putExtra("belongType", belongType);
                            intent.putExtra("belongId", belongId);
                            intent.putExtra("commentId", AppraiseItemView.this.appraiseInfo.getCommentId());
                            activity.startActivity(intent);
                            return;
                        }

                        callback.getInputBox().setHint(activity.getString(R.string.appraise_input_box_hinting));
                        if (callback.getInputMode() == -2 || callback.getInputMode() == -1) {
                            callback.getReplyBar().showKeyboard();
                        }

                        AppraiseReviewInfo clickReplyInfo = new AppraiseReviewInfo();
                        clickReplyInfo.setParentId("");
                        clickReplyInfo.setFromId(LoginConfigManager.loadLoginConfig().getArchiveId());
                        clickReplyInfo.setToId(archiveId);
                        clickReplyInfo.setFromName(LoginConfigManager.loadLoginConfig().getNickname());
                        clickReplyInfo.setToName(AppraiseItemView.this.appraiseInfo.getName());
                        clickReplyInfo.setReplyId("");
                        AppraiseItemView.this.appraiseInfo.setClickReplyInfo(clickReplyInfo);
                    }
                    break;
            }
        }
    }
}
