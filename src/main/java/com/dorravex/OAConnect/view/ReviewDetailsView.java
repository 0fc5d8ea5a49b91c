/*
 * Shows one article review with its likes and replies, and routes the user's actions on it to a
 * host. getView inflates the layout once. bindReviewInfo then fills in the reviewer, the article
 * link, the like names and one row per reply, or shows the empty layout when the comment is
 * missing or lacks an id or archive id. This class sends no requests itself: like, unlike and
 * delete go to ReviewCallback, which also owns the reply area and input. The host reports results
 * back through addPraise, removePraise and addReply. These calls share praiseInfos, replyInfos,
 * selfPraise and replyTarget, so bindReviewInfo must fill them first, and addReply needs
 * replyTarget set by the add button or a reply tap.
 */
package com.dorravex.OAConnect.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.dorravex.OAConnect.Model.comment.CommentInfo;
import com.dorravex.OAConnect.Model.comment.PraiseInfo;
import com.dorravex.OAConnect.Model.comment.ReplyInfo;
import com.dorravex.OAConnect.Model.comment.ReviewInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the article link, the delete button and the add-reply button,
 * and tells them apart by view id in onClick.
 */
public class ReviewDetailsView implements View.OnClickListener
{
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Stays null until the first getView call, which is what makes inflation happen only once;
     * protected, so it is visible to subclasses.
     */
    protected View contentView;
    private LinearLayout contentLayout;
    private LinearLayout emptyContentLayout;
    private ImageView reviewerImage;
    private TextView reviewerName;
    private TextView reviewContent;
    private LinearLayout linkLayout;
    private ImageView articleImage;
    private TextView articleTitle;
    private TextView reviewDate;
    private TextView deleteButton;
    private CheckBox praiseCheckBox;
    private ImageView addReviewButton;
    private FrameLayout praiseListLayout;
    private ClickableSpanTextView praiseListText;
    private LinearLayout replyListLayout;
    private View praiseReplyDivider;
    /**
     * Supplied by the caller and used here only to show or hide the soft keyboard and the face
     * panel.
     */
    private ChatInputBar inputBoxView;

    /**
     * Kept in the same order as the rows in replyListLayout, because each row's ReplyClickListener
     * looks its reply up in this list by index.
     */
    private List<ReplyInfo> replyInfos;
    private CommentInfo commentInfo;
    /**
     * Null until bindReviewInfo takes its filled path, which always leaves a mutable list here;
     * addPraise and removePraise need it non-null.
     */
    private List<PraiseInfo> praiseInfos;
    /**
     * The current user's own like, found by nickname in bindPraiseList or created in addPraise;
     * removePraise takes it out of praiseInfos by this reference.
     */
    private PraiseInfo selfPraise;
    private ReviewCallback callback;
    /**
     * The reply the next reply will answer. addReply reads its archiveId, parentArchiveId and
     * reviewer.
     */
    private ReplyInfo replyTarget;
    private ReplyInfo pendingReply;
    /**
     * Turns true the first time a like list is drawn and gates the checkbox animation.
     */
    private boolean praiseListShown = false;

    public ReviewDetailsView(Context context, ChatInputBar reviewInputBoxView)
    {
        // The cast requires the context to be an Activity, otherwise construction throws
        // ClassCastException; the activity is later used to start screens and to read resources.
        activity = (Activity) context;
        inputBoxView = reviewInputBoxView;
        inflater = LayoutInflater.from(context);
    }

    public void setCallback(ReviewCallback mRequestCallback)
    {
        this.callback = mRequestCallback;
    }

    public View getView()
    {
        if (contentView == null)
        {
            // Inflating with a null parent means the layout root's own layout_ attributes are not
            // applied until the caller adds the view to a parent.
            contentView = inflater.inflate(R.layout.article_review_details_view, null);
            initViews(contentView);
            bindListeners();
        }
        return contentView;
    }

    private void initViews(View rootView)
    {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_article_review_content);
        emptyContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_review_content_empty);
        reviewerImage = (ImageView) rootView.findViewById(R.id.iv_reviewer_image);
        reviewerName = (TextView) rootView.findViewById(R.id.tv_reviewer);
        reviewContent = (TextView) rootView.findViewById(R.id.tv_review_content);
        linkLayout = (LinearLayout) rootView.findViewById(R.id.ll_article_details_link);
        articleImage = (ImageView) rootView.findViewById(R.id.iv_review_article_image);
        articleTitle = (TextView) rootView.findViewById(R.id.tv_review_article_title);
        reviewDate = (TextView) rootView.findViewById(R.id.tv_review_date);
        deleteButton = (TextView) rootView.findViewById(R.id.tv_delete_review);
        praiseCheckBox = (CheckBox) rootView.findViewById(R.id.cb_praise);
        addReviewButton = (ImageView) rootView.findViewById(R.id.iv_add_review);
        praiseListLayout = (FrameLayout) rootView.findViewById(R.id.fl_praise_list);
        praiseListText = (ClickableSpanTextView) rootView.findViewById(R.id.tv_praise_list);
        praiseReplyDivider = rootView.findViewById(R.id.praise_reply_divide_line);
        replyListLayout = (LinearLayout) rootView.findViewById(R.id.ll_review_content_list);
    }

    private void bindListeners()
    {
        linkLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addReviewButton.setOnClickListener(this);
        praiseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Connectivity is checked before anything else. Offline, only a toast is shown and
                // no callback runs.
                if (NetworkUtil.getInstance().isConnected())
                {
                    if (isChecked)
                    {

                        // On check, onPraise is skipped when praiseInfos already contains
                        // selfPraise, as judged by PraiseInfo's equality. With praiseInfos still
                        // null, nothing has been bound yet, so it always fires. bindPraiseList
                        // also calls setChecked(true), which re-enters this listener.
                        if (praiseInfos != null)
                        {
                            if (!praiseInfos.contains(selfPraise))
                            {
                                callback.onPraise();
                            }
                        }
                        else
                        {
                            callback.onPraise();
                        }
                    }
                    else
                    {
                        // Unchecking always sends the cancel, with no test of the list.
                        callback.onCancelPraise();
                    }
                    // The animation plays only after a like list has been drawn at least once.
                    if(praiseListShown){
                        playPraiseAnimation();
                    }

                }
                else
                {
                    ToastUtil.showToast(activity.getString(R.string.error_network));
                }
            }
        });
    }

    /**
     * Three cases show the empty layout: a null ReviewInfo, a null comment, or a comment whose id
     * or archive id is empty. The filled path hides only the empty layout and leaves
     * contentLayout's visibility as it is.
     */
    public void bindReviewInfo(ReviewInfo reviewInfo)
    {
        if (reviewInfo != null)
        {
            commentInfo = reviewInfo.getCommentInfo();
            if (commentInfo != null)
            {
                if (TextUtils.isEmpty(commentInfo.getId()) || TextUtils.isEmpty(commentInfo.getArchiveId()))
                {
                    contentLayout.setVisibility(View.GONE);
                    emptyContentLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    emptyContentLayout.setVisibility(View.GONE);
                    bindCommentInfo(reviewInfo.getCommentInfo());
                    if (reviewInfo.getPraiseInfo() != null && reviewInfo.getPraiseInfo().size() > 0)
                    {
                        // Only a non-empty list is kept and drawn.
                        praiseInfos = reviewInfo.getPraiseInfo();
                        bindPraiseList(reviewInfo.getPraiseInfo());
                    }
                    else
                    {
                        praiseListLayout.setVisibility(View.GONE);
                        praiseReplyDivider.setVisibility(View.GONE);
                        // An empty mutable list lets addPraise later insert the user's like at
                        // index 0.
                        praiseInfos = new ArrayList< PraiseInfo >();
                    }

                    if (reviewInfo.getReplyInfo() != null && reviewInfo.getReplyInfo().size() > 0)
                    {
                        replyInfos = reviewInfo.getReplyInfo();
                        bindReplyList(reviewInfo.getReplyInfo());
                    }
                    else
                    {
                        praiseReplyDivider.setVisibility(View.GONE);
                        // An empty mutable list lets addReply append to it; with no replies the
                        // divider stays hidden.
                        replyInfos = new ArrayList< ReplyInfo >();
                    }
                }
            }
            else
            {
                contentLayout.setVisibility(View.GONE);
                emptyContentLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            contentLayout.setVisibility(View.GONE);
            emptyContentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindCommentInfo(CommentInfo commentInfo)
    {
        // An image is loaded only for a non-empty URL. Otherwise the ImageView keeps whatever it
        // showed before.
        if (!TextUtils.isEmpty(commentInfo.getHeadIcon()))
        {
            ImageLoader.loadImage(commentInfo.getHeadIcon(), reviewerImage);
        }
        reviewerName.setText(commentInfo.getNickName());
        reviewContent.setText(TextFormatter.getInstance().formatContent(commentInfo.getCommentContent()));
        if (!TextUtils.isEmpty(commentInfo.getImgurl()))
        {
            ImageLoader.loadImage(commentInfo.getImgurl(), articleImage);
        }
        articleTitle.setText(commentInfo.getTitle());
        reviewDate.setText(commentInfo.getCommentDate());
        // getArchiveId is non-empty here because bindReviewInfo checked it. The delete button
        // appears only when the comment's archive id equals the logged-in user's.
        if (commentInfo.getArchiveId().equals(LoginConfigManager.loadLoginConfig().getArchiveId()))
        {
            deleteButton.setVisibility(View.VISIBLE);
        }
        else
        {
            deleteButton.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the whole like line from scratch, so it can be called again after each change to
     * the list. For likes A, B and C it appends A plus the separator, B plus the separator, then C
     * with no separator.
     */
    private void bindPraiseList(List< PraiseInfo > list)
    {
        praiseListText.setText("");
        String userName = LoginConfigManager.loadLoginConfig().getNickname();
        for (int i = 0; i < list.size(); i++)
        {
            PraiseInfo info = list.get(i);
            // The user's own like is recognised by matching nicknames, not archive ids. The match
            // also sets the checkbox to checked.
            if(userName.equals(info.getNickName())){
                // Created only once, so later calls keep the first copy.
                if(selfPraise == null){
                    selfPraise = new PraiseInfo();
                    selfPraise.setArchiveId(info.getArchiveId());
                    selfPraise.setId(info.getId());
                    selfPraise.setNickName(userName);
                }
                praiseCheckBox.setChecked(true);
            }
            String spanStr;
            if (i == list.size() - 1)
            {
                spanStr = info.getNickName();
            }
            else
            {
                spanStr = info.getNickName() + activity.getString(R.string.circle_list_common_praise_separator);
            }
            SpannableString spanableInfo = new SpannableString(spanStr);
            // Only the first name carries a 24 dp margin. Because UserLinkSpan indents just the
            // paragraph's first line, the whole line starts indented while the other names add
            // nothing.
            spanableInfo.setSpan(new UserLinkSpan(info.getArchiveId(), activity, i == 0 ? 24 : 0), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            praiseListText.append(spanableInfo);
        }
        // LinkMovementMethod is needed for the ClickableSpans to receive taps, and a highlight
        // colour of 0 stops the tapped name from being tinted.
        praiseListText.setMovementMethod(LinkMovementMethod.getInstance());
        praiseListText.setHighlightColor(0);
        praiseListShown = true;
    }

    /**
     * Appends one row per reply: the reviewer's name as a link, then, when parentArchiveId is
     * non-empty, the fixed reply text and the replied-to name as a second link, then the separator
     * and the formatted content. Row i gets ReplyClickListener(i), which ties rows to replyInfos
     * by position.
     */
    private void bindReplyList(List< ReplyInfo > list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            ClickableSpanTextView replyView = new ClickableSpanTextView(activity);
            replyView.setTextColor(activity.getResources().getColor(R.color.cl_gray1));
            replyView.setHighlightColor(0);
            // setTextSize with a bare number uses sp, so this is 14 sp; the top margin below is
            // converted from 5 dp.
            replyView.setTextSize(14);
            replyView.setText("");
            ReplyInfo rMsg = list.get(i);
            SpannableString spanableReviewInfo = new SpannableString(
                    rMsg.getReviewer());
            spanableReviewInfo.setSpan(new UserLinkSpan(rMsg.getArchiveId(),
                            activity, 0), 0,
                    rMsg.getReviewer().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            replyView.append(spanableReviewInfo);
            if (!TextUtils.isEmpty(rMsg.getParentArchiveId()))
            {
                SpannableString spanableReplyInfo = new SpannableString(rMsg.getReplyName());
                spanableReplyInfo.setSpan(
                        new UserLinkSpan(rMsg.getParentArchiveId(),
                                activity, 0), 0, rMsg.getReplyName().length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                replyView.append("回复");
                replyView.append(spanableReplyInfo);
            }
            replyView.append(activity
                    .getString(R.string.circle_list_common_review_separator));
            replyView.append(TextFormatter.getInstance().formatContent(rMsg.getReplyContent()));
            replyView.setMovementMethod(LinkMovementMethod.getInstance());
            replyView.setOnClickListener(new ReplyClickListener(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = CommonUtils.dpToPx(activity, 5);
            params.gravity = Gravity.CENTER_VERTICAL;
            replyListLayout.addView(replyView, params);
        }
    }

    /**
     * Builds the user's like from the returned info plus the local nickname and puts it at index
     * 0, so the user's name is listed first. It then redraws the line. The divider shows only when
     * replies also exist.
     */
    public void addPraise(PraiseInfo info){
        selfPraise = new PraiseInfo();
        selfPraise.setArchiveId(info.getArchiveId());
        selfPraise.setId(info.getId());
        selfPraise.setNickName(LoginConfigManager.loadLoginConfig().getNickname());
        praiseInfos.add(0, selfPraise);
        if(praiseListLayout.getVisibility() == View.GONE){
            praiseListLayout.setVisibility(View.VISIBLE);
        }
        if(replyInfos.size() > 0){
            praiseReplyDivider.setVisibility(View.VISIBLE);
        }else{
            praiseReplyDivider.setVisibility(View.GONE);
        }
        bindPraiseList(praiseInfos);
    }

    /**
     * Takes selfPraise out of the list. If likes remain, the line is redrawn; if none remain, the
     * like area and the divider are hidden instead.
     */
    public void removePraise(){
        praiseInfos.remove(selfPraise);
        if(praiseInfos.size() > 0){
            if(replyInfos.size() > 0){
                praiseReplyDivider.setVisibility(View.VISIBLE);
            }else{
                praiseReplyDivider.setVisibility(View.GONE);
            }
            bindPraiseList(praiseInfos);
        }else{
            praiseListLayout.setVisibility(View.GONE);
            praiseReplyDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the new reply from the returned id and archive id, the current nickname, and the text
     * still in the host's input. The input is cleared only at the end, after it has been read.
     */
    public void addReply(ReplyInfo info){
        inputBoxView.hideKeyboard();
        inputBoxView.hideFacePanel();
        callback.getReplyLayout().setVisibility(View.GONE);
        pendingReply = new ReplyInfo();
        pendingReply.setArchiveId(info.getArchiveId());
        pendingReply.setId(info.getId());
        pendingReply.setReviewer(LoginConfigManager.loadLoginConfig().getNickname());
        // The new reply's parent is the target's archive id: the comment author after the add
        // button, or the tapped reply's writer after a row tap.
        pendingReply.setParentArchiveId(replyTarget.getArchiveId());
        // A name part is added only when the target has a parentArchiveId. The add button sets it
        // to an empty string, so a direct reply to the comment shows no name. A row tap fills it
        // in, so replies to replies do.
        if (!TextUtils.isEmpty(replyTarget.getParentArchiveId())){
            pendingReply.setReplyName(replyTarget.getReviewer());
        }
        pendingReply.setReplyContent(callback.getReplyInput().getText().toString());
        replyInfos.add(pendingReply);
        ClickableSpanTextView replyView = new ClickableSpanTextView(activity);
        replyView.setTextColor(activity.getResources().getColor(R.color.cl_gray1));
        replyView.setHighlightColor(0);
        replyView.setTextSize(14);
        replyView.setText("");
        SpannableString spanableReviewInfo = new SpannableString(
                pendingReply.getReviewer());
        spanableReviewInfo.setSpan(new UserLinkSpan(pendingReply.getArchiveId(),
                        activity, 0), 0,
                pendingReply.getReviewer().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        replyView.append(spanableReviewInfo);
        // This is the same test as at 366, so getReplyName is set whenever this branch runs.
        if (!TextUtils.isEmpty(replyTarget.getParentArchiveId()))
        {
            SpannableString spanableReplyInfo = new SpannableString(pendingReply.getReplyName());
            spanableReplyInfo.setSpan(
                    new UserLinkSpan(pendingReply.getParentArchiveId(),
                            activity, 0), 0, pendingReply.getReplyName().length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            replyView.append("回复");
            replyView.append(spanableReplyInfo);
        }
        replyView.append(":\t");
        replyView.append(TextFormatter.getInstance().formatContent(pendingReply.getReplyContent()));
        replyView.setMovementMethod(LinkMovementMethod.getInstance());
        // The new row's index is the last position, matching the append to replyInfos above and
        // the addView at the end of the layout below.
        replyView.setOnClickListener(new ReplyClickListener(replyInfos.size()-1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = CommonUtils.dpToPx(activity, 5);
        params.gravity = Gravity.CENTER_VERTICAL;
        // A reply now surely exists, so whether the divider shows depends only on whether there
        // are likes.
        if(praiseInfos.size() > 0){
            praiseReplyDivider.setVisibility(View.VISIBLE);
        }else{
            praiseReplyDivider.setVisibility(View.GONE);
        }
        replyListLayout.addView(replyView, params);
        callback.getReplyInput().setText("");
    }

    private void playPraiseAnimation(){
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_praise_translate);
        praiseCheckBox.startAnimation(animation);
    }

    public ReplyInfo getReplyTarget(){
        return replyTarget;
    }

    public CommentInfo getCommentInfo(){
        return commentInfo;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Opens the article in WebViewActivity, passing its url, attach menu and a from value
            // of 4 as extras.
            case R.id.ll_article_details_link:
                if (commentInfo != null)
                {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", commentInfo.getInfoUrl());
                    intent.putExtra("i9", commentInfo.getAttachMenu());
                    intent.putExtra("from", 4);
                    activity.startActivity(intent);
                }
                break;
            case R.id.tv_delete_review:
                // Connectivity is checked only after the user confirms. The deletion itself is
                // left to callback.onDelete.
                DialogHelper.showConfirmDialog(activity, R.string.article_review_delete_content, R.string.chat_shangchu
                        , R.string.cancel, new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(@NonNull
                            MaterialDialog dialog, @NonNull
                            DialogAction which)
                            {
                                if (NetworkUtil.getInstance().isConnected())
                                {
                                    callback.onDelete();
                                }
                                else
                                {
                                    ToastUtil.showToast(activity.getString(R.string.error_network));
                                }
                            }
                        });
                break;
            case R.id.iv_add_review:
                if (commentInfo != null)
                {
                    // Acts as a toggle: a visible reply area is closed along with the keyboard and
                    // face panel.
                    if (callback.getReplyLayout().getVisibility() == View.VISIBLE)
                    {
                        callback.getReplyLayout().setVisibility(View.GONE);
                        inputBoxView.hideKeyboard();
                        inputBoxView.hideFacePanel();
                    }
                    else
                    {
                        callback.getReplyLayout().setVisibility(View.VISIBLE);
                        inputBoxView.showKeyboard();
                        callback.getReplyInput().setHint(activity.getString(R.string.chat_chat_hint));
                        if (replyTarget == null)
                        {
                            replyTarget = new ReplyInfo();
                        }
                        // Points replyTarget at the comment itself. The archive id is the
                        // author's, the empty parentArchiveId marks a reply to the comment, and
                        // replyName is the author's nickname. The same object is reused across
                        // taps.
                        replyTarget.setArchiveId(commentInfo.getArchiveId());
                        replyTarget.setParentArchiveId("");
                        replyTarget.setReviewer(LoginConfigManager.loadLoginConfig().getNickname());
                        replyTarget.setReplyName(commentInfo.getNickName());
                    }
                }
                break;
        }
    }

    /**
     * Clickable user name that opens the user's profile; indents the first line by the given margin.
     */
    class UserLinkSpan extends ClickableSpan implements LeadingMarginSpan.LeadingMarginSpan2
    {
        /**
         * The user whose profile a tap opens.
         */
        private String archiveId;

        private Context context;

        /**
         * Given in dp and converted when the margin is read; 0 means no indent.
         */
        private int leftMargin;

        public UserLinkSpan(String archiveId, Context context, int leftMargin)
        {
            this.archiveId = archiveId;
            this.context = context;
            this.leftMargin = leftMargin;
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
            // Draws names in the link colour with no underline.
            ds.setColor(activity.getResources().getColor(R.color.light_blue2));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v)
        {
            // Span clicks also reach the view's own click listener. isLinkClickable tells a tap on a
            // name apart from a tap on the row, so only a name tap opens the profile, and any
            // other tap just resets the flag.
            if (v instanceof ClickableSpanTextView)
            {
                if (((ClickableSpanTextView) v).isLinkClickable())
                {
                    // Clears any pressed background left on the row before leaving the screen.
                    v.setBackgroundDrawable(null);
                    // The user's own id opens their own profile screen with no extras. Any other
                    // id opens the contact profile, which receives it as "archiveId".
                    if (archiveId.equals(LoginConfigManager.loadLoginConfig().getArchiveId()))
                    {
                        Intent in = new Intent(activity, Me_UserInfo_V2.class);
                        activity.startActivity(in);
                    }
                    else
                    {
                        Intent in = new Intent(activity, Contacts_UserInfo_V2.class);
                        in.putExtra("archiveId", archiveId);
                        activity.startActivity(in);
                    }
                }
                else
                {
                    ((ClickableSpanTextView) v).onLinkClickIgnored();
                }
            }
        }

        @Override
        public int getLeadingMargin(boolean first)
        {
            // Only the first line of the paragraph is indented.
            return first ? DensityUtil.dpToPx(leftMargin) : 0;
        }

        @Override
        public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout)
        {

        }

        @Override
        public int getLeadingMarginLineCount()
        {
            // Limits the margin to one line, which is what getLeadingMargin's first flag refers
            // to.
            return 1;
        }
    }

    /**
     * Selects the clicked reply as the target of the next reply.
     */
    class ReplyClickListener implements View.OnClickListener
    {
        /**
         * Index of this row's reply in replyInfos.
         */
        private int position;

        public ReplyClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            // Marks the tapped row as pressed.
            v.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.text_press_bg));
            // replyTarget becomes the list element itself, so the line below writes the comment's
            // archive id into that stored reply when its parent is empty.
            replyTarget = replyInfos.get(position);
            if (TextUtils.isEmpty(replyTarget.getParentArchiveId()))
            {
                replyTarget.setParentArchiveId(commentInfo.getArchiveId());
            }
            // Tapping one's own reply closes the input instead of opening a reply to oneself.
            if (replyTarget.getArchiveId().equals(LoginConfigManager.loadLoginConfig().getArchiveId()))
            {
                inputBoxView.hideKeyboard();
                inputBoxView.hideFacePanel();
                callback.getReplyLayout().setVisibility(View.GONE);
            }
            else
            {
                callback.getReplyLayout().setVisibility(View.VISIBLE);
                inputBoxView.showKeyboard();
                if (replyTarget != null)
                {
                    // The hint names the reply's writer, for example "回复" followed by the name and
                    // a colon.
                    callback.getReplyInput().setHint("回复" + replyTarget.getReviewer() + ":");
                }
            }
        }
    }

    /**
     * Implemented by the host, which owns the reply area and input and sends the requests.
     * onPraise, onCancelPraise and onDelete are called only after a connectivity check passes.
     */
    public interface ReviewCallback
    {
        LinearLayout getReplyLayout();

        EditText getReplyInput();

        void onPraise();

        void onCancelPraise();

        void onDelete();

    }
}
