/*
 * Binds each comment on a circle post into a list row: avatar, name, up to two authentication
 * words, HTML content, date, a delete link only on the logged-in user's own comments, a clickable
 * list of likers and one text line per reply. Clicks and like toggles become calls on a
 * ReviewActionCallback, which must be set before rows are used. Tapping the reply button or
 * someone's reply line records a clickReplyInfo on that comment and opens the shared input bar,
 * and prepareReply later reads that record, so one of those clicks must come first. addReview,
 * addMyPraise, prepareReply and removeReview edit the list in place and refresh with
 * notifyDataSetChanged. touchOffset is written by touch listeners and read by the click listeners
 * that follow them.
 */
package com.dorravex.OAConnect.Adapter.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.Html;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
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
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.ChatInputBar;
import com.dorravex.OAConnect.view.ClickableSpanTextView;
import com.dorravex.OAConnect.view.DrawableVerticalCenterTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CircleReviewAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * Stamped onto each comment that addReview creates locally.
     */
    private String postId;

    /**
     * Held by reference, so the in-place edits below also change the list the caller passed in.
     */
    private List<CircleDetailsReviewInfo> reviewList;

    /**
     * Bottom edge of the last touched reply button or reply line, measured from just below the
     * status bar. It is handed to showInputBox together with the row.
     */
    private int touchOffset;

    /**
     * Shared input bar. Its keyboard and face panel are shown when a reply starts and hidden once
     * a comment or reply is added.
     */
    private ChatInputBar inputBoxView;

    private ReviewActionCallback callback;

    public void setCallback(ReviewActionCallback callback) {
        this.callback = callback;
    }

    public CircleReviewAdapter(Context context, String postId, ChatInputBar inputBoxView, List<CircleDetailsReviewInfo> reviewList) {
        this.context = context;
        this.postId = postId;
        this.inputBoxView = inputBoxView;
        this.reviewList = reviewList;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list is ignored and the previous list stays bound.
     */
    public void setReviewList(List<CircleDetailsReviewInfo> reviewList) {
        if (reviewList != null) {
            this.reviewList = reviewList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return reviewList == null ? 0 : reviewList.size();
    }

    @Override
    public Object getItem(int position) {
        return reviewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReviewViewHolder holder;

        CircleDetailsReviewInfo reviewInfo = reviewList.get(position);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.circle_review_details_item, null);

            holder = new ReviewViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ReviewViewHolder) convertView.getTag();
        }

        convertView.setId(position);

        // The old listener is removed first so that setChecked calls made while binding a recycled
        // row cannot fire a PraiseCheckListener that still holds the previous row's position and
        // send a like request.
        holder.praiseCheckBox.setOnCheckedChangeListener(null);
        bindReview(holder, reviewInfo, position);

        // Listeners are attached only after binding, each capturing this row's current position.
        bindClickListeners(holder, position);

        return convertView;
    }

    private void bindClickListeners(ReviewViewHolder holder, int position) {
        // 删除
        holder.deleteText.setOnClickListener(new ReviewClickListener(position));
        // 回复
        holder.addReviewImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Adds the distance from the finger to the view's bottom to the raw y, then
                // subtracts the status bar. For example, rawY 800, status bar 50, view height 60
                // and touch y 20 give 800 - 50 + 40 = 790.
                touchOffset = (int) (event.getRawY() - DensityUtil.getStatusBarHeight() + (v.getHeight() - event.getY()));
                // Returning false lets the touch go on to produce the click that reads
                // touchOffset.
                return false;
            }
        });
        holder.addReviewImage.setOnClickListener(new ReviewClickListener(position));

        // 点赞
        holder.praiseCheckBox.setOnCheckedChangeListener(new PraiseCheckListener(position));

        // 个人资料
        holder.avatarImage.setOnClickListener(new ReviewClickListener(position));
    }

    private void bindReview(ReviewViewHolder holder, CircleDetailsReviewInfo reviewInfo, final int position) {
        if (reviewInfo != null) {
            bindContent(holder, reviewInfo);

            //显示点赞list
            if (reviewInfo.getPraiseList() != null && reviewInfo.getPraiseList().size() > 0) {
                //显示点赞列表
                holder.praiseListLayout.setVisibility(View.VISIBLE);
                //绑定点赞列表
                bindPraiseList(holder, reviewInfo, reviewInfo.getPraiseList());
            } else {
                // With no likers the user cannot have liked, so a recycled checkbox is reset to
                // unchecked and enabled.
                holder.praiseCheckBox.setChecked(false);
                holder.praiseCheckBox.setEnabled(true);

                //隐藏点赞列表
                holder.praiseListLayout.setVisibility(View.GONE);
                //隐藏点赞与回复之间的分割线
                holder.dividerView.setVisibility(View.GONE);
            }

            //显示回复
            if (reviewInfo.getPostReplyVos() != null && reviewInfo.getPostReplyVos().size() > 0) {
                //显示回复列表
                holder.replyContainer.setVisibility(View.VISIBLE);

                // The divider shows only when both the liker list and the replies are visible.
                if (holder.praiseListLayout.getVisibility() == View.VISIBLE) {
                    //点赞列表可见，显示分割线
                    holder.dividerView.setVisibility(View.VISIBLE);
                } else {
                    //隐藏点赞与回复之间的分割线
                    holder.dividerView.setVisibility(View.GONE);
                }
                //绑定
                bindReplies(holder, reviewInfo.getPostReplyVos(), position);
            } else {
                // A recycled row may still hold reply lines from another comment.
                if (holder.replyContainer.getChildCount() > 0) {
                    holder.replyContainer.removeAllViews();
                }

                //隐藏点赞与回复之间的分割线
                holder.dividerView.setVisibility(View.GONE);
                //隐藏回复列表
                holder.replyContainer.setVisibility(View.GONE);
            }
        }
    }

    private void bindContent(ReviewViewHolder holder, CircleDetailsReviewInfo reviewInfo) {
        if (!TextUtils.isEmpty(reviewInfo.getHeadIcon())) {
            ImageLoader.displayImage(reviewInfo.getHeadIcon(), holder.avatarImage);
        }
        holder.nameText.setText(reviewInfo.getName());
        if (!TextUtils.isEmpty(reviewInfo.getAuthentication())) {
            holder.authenticationText.setVisibility(View.VISIBLE);

            // Splits on single spaces and shows at most the first two words joined by the
            // separator string. For example, "A B C" shows "A", the separator, then "B".
            String[] authentication = reviewInfo.getAuthentication().split(" ");
            if (authentication.length == 1) {
                holder.authenticationText.setText(authentication[0]);
            } else if (authentication.length >= 2) {
                holder.authenticationText.setText(authentication[0] + context.getString(R.string.separator) + authentication[1]);
            }
        } else {
            holder.authenticationText.setVisibility(View.GONE);
        }
        // The content is parsed as HTML, run through TextFormatter, then given link spans that
        // carry the author's name, avatar, archive id and post id.
        holder.contentText.setText(TextFormatter.getInstance().format(Html.fromHtml(reviewInfo.getContent())));
        ChatUtils.linkifyWithSpans(holder.contentText, false, reviewInfo.getName(), reviewInfo.getHeadIcon(), reviewInfo.getArchiveId(), reviewInfo.getPostId(), false);

        // createDate must be epoch milliseconds as a string, which is what addReview stores;
        // parseLong throws on anything else.
        holder.dateText.setText(DateUtil.formatDate(Long.parseLong(reviewInfo.getCreateDate()), "MM-dd HH:mm"));
        // The delete link shows only when the comment's author id matches the logged-in archive
        // id.
        if (reviewInfo.getArchiveId().equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
            holder.deleteText.setVisibility(View.VISIBLE);
        } else {
            holder.deleteText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one clickable name per liker, appended in list order, and marks the like checkbox
     * checked and disabled if the logged-in user is among them.
     */
    private void bindPraiseList(ReviewViewHolder holder, CircleDetailsReviewInfo reviewInfo, List<CircleDetailsPostPraiseInfo> praiseInfos) {
        // Cleared first because the names are appended.
        holder.praiseListText.setText("");

        String archiveId = LoginConfigManager.loadLoginConfig().getArchiveId();

        for (int i = 0; i < praiseInfos.size(); i++) {
            CircleDetailsPostPraiseInfo info = praiseInfos.get(i);

            // Records a copy of the user's own like on the comment, which PraiseCheckListener
            // later checks against the liker list.
            if (archiveId.equals(info.getArchiveId())) {
                CircleDetailsPostPraiseInfo myPraiseInfo = new CircleDetailsPostPraiseInfo();

                myPraiseInfo.setArchiveId(info.getArchiveId());
                myPraiseInfo.setName(info.getName());

                reviewInfo.setMyPraiseInfo(myPraiseInfo);
            }

            String spanStr;
            // Every name but the last gets the separator. For example, [A, B, C] gives "A",
            // separator, "B", separator, "C".
            if (i == (praiseInfos.size() - 1)) {
                spanStr = info.getName();
            } else {
                spanStr = info.getName() + context.getString(R.string.circle_list_common_praise_separator);
            }

            SpannableString spanableInfo = new SpannableString(spanStr);
            // Only the first name's span asks for a 24 dp first-line indent; the other spans ask
            // for none.
            spanableInfo.setSpan(new ReplyClickableSpan(info.getArchiveId(), i == 0 ? 24 : 0), 0, spanStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.praiseListText.append(spanableInfo);
        }

        // A user who has already liked sees a checked, disabled box, so they cannot send a second
        // like. No request fires here because the listener was removed in getView.
        if (reviewInfo.getMyPraiseInfo() != null && archiveId.equals(reviewInfo.getMyPraiseInfo().getArchiveId())) {
            holder.praiseCheckBox.setChecked(true);
            holder.praiseCheckBox.setEnabled(false);
        } else {
            holder.praiseCheckBox.setChecked(false);
            holder.praiseCheckBox.setEnabled(true);
        }

        //设置可以点击的MovementMethod
        holder.praiseListText.setMovementMethod(LinkMovementMethod.getInstance());

        //设置点击后的颜色为透明，否则会一直出现高亮
        holder.praiseListText.setHighlightColor(0);
    }

    /**
     * Rebuilds the reply area as one ClickableSpanTextView per reply, in list order.
     */
    private void bindReplies(ReviewViewHolder holder, List<CircleDetailsPostReviewInfo> list, final int position) {
        if (holder.replyContainer.getChildCount() > 0) {
            holder.replyContainer.removeAllViews();
        }

        for (int i = 0; i < list.size(); i++) {
            ClickableSpanTextView t = new ClickableSpanTextView(context);
            t.setTextColor(context.getResources().getColor(R.color.cl_gray1));
            t.setHighlightColor(0);
            t.setTextSize(14);

            t.setText("");

            // The tag holds the comment's row position, which ReplyClickListener reads. The
            // reply's own index is passed separately to that listener.
            t.setTag(position);

            CircleDetailsPostReviewInfo rMsg = list.get(i);
            final SpannableString spanableReviewInfo = new SpannableString(rMsg.getReplyName());
            spanableReviewInfo.setSpan(new ReplyClickableSpan(rMsg.getReplyArchiveId(), 0), 0, rMsg.getReplyName().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            t.append(spanableReviewInfo);

            // A parent id of "0" marks a reply made directly to the comment and is shown as "Name:
            // content". Otherwise, when the replier and the target differ, it is shown as
            // "Name回复Target: content". When they are the same person, the target is left out.
            if (!TextUtils.isEmpty(rMsg.getParentReplyId()) && rMsg.getParentReplyId().trim().equals("0")) {
                //不添加回复对象
            } else if (!rMsg.getReplyArchiveId().equals(rMsg.getToReplyArchiveId())) {
                SpannableString spanableReplyInfo = new SpannableString(rMsg.getToReplyName());
                spanableReplyInfo.setSpan(new ReplyClickableSpan(rMsg.getToReplyArchiveId(), 0),
                        0, rMsg.getToReplyName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                t.append("回复");
                t.append(spanableReplyInfo);
            }

            t.append(context.getString(R.string.circle_list_common_review_separator));

            t.append(TextFormatter.getInstance().format(rMsg.getContent()));

            //设置可以点击的MovementMethod
            t.setMovementMethod(LinkMovementMethod.getInstance());

            // Same touchOffset calculation as the reply button, so the input box lines up under
            // the tapped reply line.
            t.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touchOffset = (int) (event.getRawY() - DensityUtil.getStatusBarHeight() + (v.getHeight() - event.getY()));
                    return false;
                }
            });

            // A reply line written by the logged-in user gets no click listener, so it cannot
            // start a reply. Its name link still works through LinkMovementMethod.
            t.setOnClickListener(new ReplyClickListener(i));
            if (rMsg.getReplyArchiveId().equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
                t.setOnClickListener(null);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each reply line sits 5 dp below the one before it.
            params.topMargin = CommonUtils.dpToPx(context, 5.0F);
            params.gravity = Gravity.CENTER_VERTICAL;

            holder.replyContainer.addView(t, params);
        }
    }

    /**
     * Puts the logged-in user first in the comment's liker list and records them as myPraiseInfo.
     * On redraw, bindPraiseList shows the name and checks and disables the box.
     */
    public void addMyPraise(int position) {
        CircleDetailsPostPraiseInfo praiseInfo = new CircleDetailsPostPraiseInfo();

        praiseInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
        praiseInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());

        reviewList.get(position).setMyPraiseInfo(praiseInfo);
        //新添加的评论点赞列表为空
        if (reviewList.get(position).getPraiseList() == null) {
            reviewList.get(position).setPraiseList(new ArrayList<CircleDetailsPostPraiseInfo>());
        }
        reviewList.get(position).getPraiseList().add(0, praiseInfo);

        notifyDataSetChanged();
    }

    /**
     * The position must be valid, and every later row shifts up by one.
     */
    public void removeReview(int position) {
        reviewList.remove(position);
        notifyDataSetChanged();
    }

    //添加评论
    public void addReview(String id, String replyContent) {
        callback.getInputBox().setText("");
        inputBoxView.hideKeyboard();
        inputBoxView.hideFacePanel();

        CircleDetailsReviewInfo postReviewInfo = new CircleDetailsReviewInfo();

        postReviewInfo.setContent(replyContent);
        postReviewInfo.setPostId(postId);
        postReviewInfo.setId(id);
        postReviewInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
        postReviewInfo.setHeadIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
        postReviewInfo.setName(LoginConfigManager.loadLoginConfig().getNickname());
        // Stored as a millisecond string so that bindContent's parseLong can read it.
        postReviewInfo.setCreateDate(new Date().getTime()+"");
        postReviewInfo.setAnimation(false);

        // With null replies and likers the new row shows neither list nor the divider.
        postReviewInfo.setPostReplyVos(null);
        postReviewInfo.setPraiseList(null);

        reviewList.add(0, postReviewInfo);
        notifyDataSetChanged();
    }

    //添加回复
    public CircleDetailsPostReviewInfo prepareReply(String id, int position, String replyContent) {
        //恢复提示
        callback.getInputBox().setHint(context.getString(R.string.circle_review_input_box_hint));
        callback.getInputBox().setText("");

        inputBoxView.hideKeyboard();
        inputBoxView.hideFacePanel();

        CircleDetailsReviewInfo reviewInfo = reviewList.get(position);
        CircleDetailsPostReviewInfo clickReplyInfo = reviewInfo.getClickReplyInfo();

        CircleDetailsPostReviewInfo replyReviewInfo = new CircleDetailsPostReviewInfo();

        replyReviewInfo.setId(id);
        // The record made by the reply button has the logged-in user as replier, so it is copied
        // as a direct reply with parent "0". A tapped reply line by someone else goes to the else
        // branch instead.
        if (clickReplyInfo.getReplyArchiveId().equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
            replyReviewInfo.setParentReplyId("0");
            replyReviewInfo.setReplyArchiveId(clickReplyInfo.getReplyArchiveId());
            replyReviewInfo.setToReplyArchiveId(clickReplyInfo.getToReplyArchiveId());
            replyReviewInfo.setReplyName(clickReplyInfo.getReplyName());
            replyReviewInfo.setToReplyName(clickReplyInfo.getToReplyName());
        } else {
            // Nests under the tapped reply. For example, if user U taps B's reply with id 17, the
            // result has parent "17", replier U and target B, and shows as "U回复B: text".
            replyReviewInfo.setParentReplyId(clickReplyInfo.getId());
            replyReviewInfo.setReplyArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
            replyReviewInfo.setToReplyArchiveId(clickReplyInfo.getReplyArchiveId());
            replyReviewInfo.setReplyName(LoginConfigManager.loadLoginConfig().getNickname());
            replyReviewInfo.setToReplyName(clickReplyInfo.getReplyName());
        }
        replyReviewInfo.setContent(replyContent);

        //新添加的评论回复列表为空
        if (reviewInfo.getPostReplyVos() == null) {
            reviewInfo.setPostReplyVos(new ArrayList<CircleDetailsPostReviewInfo>());
        }
        reviewInfo.getPostReplyVos().add(replyReviewInfo);

        notifyDataSetChanged();

        return clickReplyInfo;
    }

    //点击点赞回调
    class PraiseCheckListener implements CompoundButton.OnCheckedChangeListener {

        private int position;

        PraiseCheckListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (NetworkUtil.getInstance().isNetworkAvailable()) {
                CircleDetailsReviewInfo reviewInfo = reviewList.get(position);

                List<CircleDetailsPostPraiseInfo> praiseInfoList = reviewInfo.getPraiseList();
                CircleDetailsPostPraiseInfo myPraiseInfo = reviewInfo.getMyPraiseInfo();
                // Only the checked transition sends anything. The box is disabled at once, so each
                // tap produces at most one request.
                if (isChecked) {
                    buttonView.setEnabled(false);
                    if (praiseInfoList != null) {
                        // Relies on CircleDetailsPostPraiseInfo equality. A null myPraiseInfo (the
                        // user never liked) is also not found, which leads to a request.
                        if (!praiseInfoList.contains(myPraiseInfo)) {
                            //有其他人点赞，但还没有自己
                            reviewInfo.setAnimation(true);
                            callback.requestPraise(position, reviewInfo);
                        } else {
                            reviewInfo.setAnimation(false);
                        }
                    } else {
                        //没有人点赞
                        reviewInfo.setAnimation(true);
                        callback.requestPraise(position, reviewInfo);
                    }
                }

                // Uses the flag stored on the comment, so the animation plays whenever that flag
                // is set, including after an earlier request.
                if (reviewInfo.isAnimation()) {
                    playPraiseAnimation(buttonView);
                }
            } else {
                ToastUtil.showToast(context.getString(R.string.error_network));
            }
        }
    }

    //播放点赞动画
    private void playPraiseAnimation(CompoundButton buttonView) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_praise_translate);
        buttonView.startAnimation(animation);
    }

    //头像、删除、回复点击回调
    class ReviewClickListener implements View.OnClickListener {
        private int position;

        ReviewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //个人资料
                case R.id.iv_circle_reviewer_image:
                    // Always opens the contact profile screen with the comment author's archive
                    // id.
                    Intent in = new Intent(context, Contacts_UserInfo_V2.class);
                    in.putExtra("archiveId", reviewList.get(position).getArchiveId());
                    context.startActivity(in);
                    break;
                //删除
                case R.id.tv_circle_delete_review:
                    // Asks for confirmation. The dialog callback re-checks the network and asks
                    // the host to delete. The row itself is removed only when removeReview is
                    // called.
                    DialogHelper.showConfirmDialog(context, R.string.article_review_delete_content,
                            R.string.chat_shangchu, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (NetworkUtil.getInstance().isNetworkAvailable()) {
                                        CircleDetailsReviewInfo reviewInfo = reviewList.get(position);
                                        callback.requestDelete(position, reviewInfo);
                                    } else {
                                        ToastUtil.showToast(context.getString(R.string.error_network));
                                    }
                                }
                            });
                    break;
                //回复
                case R.id.iv_circle_add_review:
                    CircleDetailsReviewInfo reviewInfo = reviewList.get(position);
                    if (reviewInfo != null) {
                        callback.showInputBox(position, touchOffset, "2", reviewInfo);

                        callback.getInputBox().setHint("回复" + reviewInfo.getName() + ":");

                        inputBoxView.showKeyboard();

                        // Records a direct reply, with the logged-in user as replier, the comment
                        // author as target and parent "0", for prepareReply to copy.
                        CircleDetailsPostReviewInfo clickReplyInfo = new CircleDetailsPostReviewInfo();
                        clickReplyInfo.setParentReplyId("0");
                        clickReplyInfo.setReplyArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                        clickReplyInfo.setToReplyArchiveId(reviewInfo.getArchiveId());
                        clickReplyInfo.setReplyName(LoginConfigManager.loadLoginConfig().getNickname());
                        clickReplyInfo.setToReplyName(reviewInfo.getName());
                        reviewInfo.setClickReplyInfo(clickReplyInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 点击回复后的回调
    class ReplyClickListener implements View.OnClickListener {

        private int position;

        public ReplyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The pressed background is cleared again when a name link inside the line is tapped.
            v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.text_press_bg));

            int mPosition = (Integer) v.getTag();

            CircleDetailsReviewInfo reviewInfo = reviewList.get(mPosition);
            // The tapped reply becomes the comment's clickReplyInfo, which sends prepareReply to
            // its nested-reply branch.
            CircleDetailsPostReviewInfo clickReplyInfo = reviewInfo.getPostReplyVos().get(position);
            reviewInfo.setClickReplyInfo(clickReplyInfo);
            // 显示输入框
            callback.showInputBox(mPosition, touchOffset, "2", reviewInfo);

            callback.getInputBox().setHint("回复" + clickReplyInfo.getReplyName() + ":");

            inputBoxView.showKeyboard();
        }

    }

    /**
     * Name link drawn in light blue without underline. Tapping it opens the user's own profile
     * screen when the id is the logged-in user's, and the contact profile screen otherwise. It can
     * also indent the first line of its paragraph.
     */
    class ReplyClickableSpan extends ClickableSpan implements LeadingMarginSpan.LeadingMarginSpan2 {

        private String archiveId;
        private int leftMargin = 0;

        public ReplyClickableSpan(String archiveId, int leftMargin) {
            this.archiveId = archiveId;
            this.leftMargin = leftMargin;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.light_blue3));
            ds.setUnderlineText(false);//去除超链接的下划线
        }

        @Override
        public void onClick(View v) {
            // Acts only inside a ClickableSpanTextView. When that view reports the link as not
            // clickable, the tap is passed to onLinkClickIgnored instead.
            if (v instanceof ClickableSpanTextView) {
                if (((ClickableSpanTextView) v).isLinkClickable()) {
                    v.setBackgroundDrawable(null);

                    if (archiveId.equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
                        Intent in = new Intent(context, Me_UserInfo_V2.class);
                        context.startActivity(in);
                    } else {
                        Intent in = new Intent(context, Contacts_UserInfo_V2.class);
                        in.putExtra("archiveId", archiveId);
                        context.startActivity(in);
                    }
                } else {
                    ((ClickableSpanTextView) v).onLinkClickIgnored();
                }
            }
        }

        @Override
        public int getLeadingMargin(boolean first) {
            // For example, leftMargin 24 indents the first line by DensityUtil.dpToPx(24) pixels
            // and later lines by 0.
            return first ? DensityUtil.dpToPx(leftMargin) : 0;
        }

        @Override
        public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

        }

        @Override
        public int getLeadingMarginLineCount() {
            // The indent applies to the first line only.
            return 1;
        }
    }

    //视图
    public static class ReviewViewHolder {

        private ImageView avatarImage;

        private TextView nameText;
        private TextView authenticationText;
        private TextView deleteText;

        private TextView contentText;

        private DrawableVerticalCenterTextView dateText;
        private ImageView addReviewImage;

        private CheckBox praiseCheckBox;

        private FrameLayout praiseListLayout;
        private ClickableSpanTextView praiseListText;

        private View dividerView;
        private LinearLayout replyContainer;

        public ReviewViewHolder(View rootView) {
            avatarImage = (ImageView) rootView.findViewById(R.id.iv_circle_reviewer_image);

            nameText = (TextView) rootView.findViewById(R.id.tv_circle_reviewer);
            authenticationText = (TextView) rootView.findViewById(R.id.tv_circle_reviewer_authentication);
            contentText = (TextView) rootView.findViewById(R.id.tv_circle_review_content);
            dateText = (DrawableVerticalCenterTextView) rootView.findViewById(R.id.tv_circle_review_date);
            deleteText = (TextView) rootView.findViewById(R.id.tv_circle_delete_review);
            praiseCheckBox = (CheckBox) rootView.findViewById(R.id.cb_circle_praise);
            addReviewImage = (ImageView) rootView.findViewById(R.id.iv_circle_add_review);

            praiseListLayout = (FrameLayout) rootView.findViewById(R.id.fl_circle_praise_list);
            praiseListText = (ClickableSpanTextView) rootView.findViewById(R.id.tv_circle_praise_list);

            dividerView = rootView.findViewById(R.id.circle_praise_reply_divide_line);

            replyContainer = (LinearLayout) rootView.findViewById(R.id.ll_circle_review_content_list);
        }
    }

    public interface ReviewActionCallback {
        void showInputBox(int position, int touchOffset, String type, CircleDetailsReviewInfo reviewInfo);

        void requestPraise(int position, CircleDetailsReviewInfo reviewInfo);

        void requestDelete(int position, CircleDetailsReviewInfo reviewInfo);

        EditText getInputBox();
    }

    /**
     * 全角空格为12288，半角空格为32
     * 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
     */
    public static String toHalfWidth(String input){
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 12288) {
                chars[i] = ' ';
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                chars[i] = (char) (chars[i] - 65248);
            }
        }

        return new String(chars);
    }

}
