/*
 * Binds a list of appraise records into recycled row views for an AdapterView and turns taps in
 * those rows into navigation or host callbacks. Each row shows an avatar, name, date, score,
 * content, images, a praise list and a reply list. getView inflates or reuses a row and caches its
 * views in AppraiseViewHolder, then bindClickListeners and bindPraiseAndReview fill it. Listeners
 * capture the row position and read appraiseList when clicked, and addPraise, addReply and
 * removeItem change that list in place before calling notifyDataSetChanged. setRequestCallback
 * must run before any click, since the listeners call the callback directly. Replying takes two
 * steps: a click stores a draft with setClickReplyInfo, and addReply later reads that draft.
 */
package com.dorravex.OAConnect.Adapter.appraise;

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
import android.widget.AdapterView;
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
import com.dorravex.OAConnect.Model.appraise.AppraiseInfo;
import com.dorravex.OAConnect.Model.appraise.AppraisePraiseInfo;
import com.dorravex.OAConnect.Model.appraise.AppraiseReviewInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.appraise.AppraiseDetailsActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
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
import com.dorravex.OAConnect.view.ColoredRatingBar;
import com.dorravex.OAConnect.view.EllipsizeTextView;
import com.dorravex.OAConnect.view.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * AdapterView adapter for appraise (评价).
 */
public class AppraiseAdapter extends BaseAdapter {
    /**
     * Callbacks to the hosting screen: reply input box access, praise, delete and reply focus.
     */
    public interface AppraiseCallback {

        /**
         * 获取回复输入框当前状态(-3、-2、-1)
         */
        int getInputState();

        /**
         * 获取评价回复框ChatInputBar
         */
        ChatInputBar getReviewInputBox();

        /**
         * 获取评价回复输入框EditText
         */
        EditText getEditText();

        /**
         * 用户点赞
         */
        void requestPraise(AppraiseViewHolder holder, int position);

        /**
         * 用户删除评价
         */
        void requestDelete(AppraiseViewHolder holder, int position);

        /**
         * 聚焦回复评价
         */
        void focusPosition(int recyclerItemPosition);
    }

    /**
     * 评价所属类型，跳转详情页面时传递
     */
    private int belongType = -1;

    /**
     * Parent id of the appraises, sent with belongType as the "belongId" extra whenever the
     * details screen is opened.
     */
    private String belongId;

    /**
     * Host callbacks used by every listener; null until setRequestCallback is called.
     */
    private AppraiseCallback callback;

    /**
     * Used to inflate rows, read resources, build the review text views and start activities.
     */
    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * Held by reference from the constructor or setAppraiseList, so later changes the host makes
     * to this list show up on the next rebind.
     */
    private List<AppraiseInfo> appraiseList;

    private ChatInputBar reviewInputBox;

    /**
     * Creates a instance of AppraiseAdapter.
     *
     * @param context
     *         the context.
     * @param belongType
     *         the appraise belong type.
     * @param belongId
     *         the id the appraises belong to.
     * @param reviewInputBoxView
     *         the appraise reply group view.
     * @param appraiseList
     *         the appraise datas.
     */
    public AppraiseAdapter(Context context, int belongType, String belongId, ChatInputBar reviewInputBoxView, List<AppraiseInfo> appraiseList) {
        this.context = context;
        this.belongType = belongType;
        this.belongId = belongId;
        this.reviewInputBox = reviewInputBoxView;
        this.appraiseList = appraiseList;

        // The inflater is fetched once here and reused by every getView call.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置callback
     */
    public void setRequestCallback(AppraiseCallback mRequestCallback) {
        callback = mRequestCallback;
    }

    /**
     * 设置评价列表数据
     */
    public void setAppraiseList(List<AppraiseInfo> appraiseList) {
        // A null list is ignored and the current list and rows stay as they are; only a non-null
        // list replaces the data and triggers a rebind.
        if (appraiseList != null) {
            this.appraiseList = appraiseList;

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter never calls getView or getItem against
        // it.
        return (appraiseList == null) ? 0 : appraiseList.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds or null check; callers must pass a position below getCount().
        return appraiseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when removeItem drops an earlier row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The record is read before the view is prepared; a position outside the list throws here.
        AppraiseInfo appraiseInfo = appraiseList.get(position);

        AppraiseViewHolder holder;
        // Standard view recycling: a new row is inflated and tagged with its holder only once, and
        // later calls reuse the holder from the tag.
        if (convertView == null) {
            // Inflating with a null root means the row layout's own root layout_ attributes are
            // not applied against the parent.
            convertView = layoutInflater.inflate(R.layout.appraise_all_review_praise, null);

            holder = new AppraiseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppraiseViewHolder) convertView.getTag();
        }

        // The line limit is reset on every bind because the content view comes from a possibly
        // recycled row.
        setContentMaxLines(holder);
        // Listeners are rebuilt on every bind so they capture this row's position and archive id,
        // not those of the row the view was recycled from. They are attached before
        // bindPraiseAndReview, so any setChecked call during binding that changes the box state
        // reaches the new PraiseCheckListener.
        bindClickListeners(holder, appraiseInfo.getArchiveId(), position);
        bindPraiseAndReview(holder, appraiseInfo, position);

        return convertView;
    }

    /**
     * The content is capped at 6 lines on every bind.
     */
    private void setContentMaxLines(AppraiseViewHolder holder) {
        holder.contentView.setMaxLines(6);
    }

    private void bindClickListeners(AppraiseViewHolder holder, String archiveId, int position) {
        holder.headIconView.setOnClickListener(new ActionClickListener(holder, archiveId, position));           // 点击头像监听
        holder.contentView.setOnClickListener(new ActionClickListener(holder, archiveId, position));            // 点击查看评价详情监听
        holder.deleteLayout.setOnClickListener(new ActionClickListener(holder, archiveId, position));           // 删除评价按钮的点击监听
        holder.praiseCheckBox.setOnCheckedChangeListener(new PraiseCheckListener(holder, position));             // 点赞监听
        holder.reviewLayout.setOnClickListener(new ActionClickListener(holder, archiveId, position));           // 评价点击监听
        holder.singleImageView.setOnClickListener(new ActionClickListener(holder, archiveId, position));           // 单张图片点击监听
        // The grid listener needs only the row position; the tapped cell index arrives in
        // onItemClick.
        holder.imageGridView.setOnItemClickListener(new ImageItemClickListener(position));
    }

    private void bindPraiseAndReview(AppraiseViewHolder holder, AppraiseInfo appraiseInfo, int position) {
        // A null record skips all binding for this row.
        if (appraiseInfo != null) {
            // 绑定基本信息
            bindBasicInfo(holder, appraiseInfo);

            List<AppraisePraiseInfo> appraisePraiseList = appraiseInfo.getPraiseList();
            List<AppraiseReviewInfo> appraiseReviewList = appraiseInfo.getReviewList();
            // The praise/review container is shown when at least one of the two lists has entries.
            // For example, 0 praisers and 2 reviews show the container with only the review part.
            if ((appraisePraiseList != null && appraisePraiseList.size() > 0) ||
                    (appraiseReviewList != null && appraiseReviewList.size() > 0)) {
                holder.praiseReviewLayout.setVisibility(View.VISIBLE);

                if (appraisePraiseList != null && appraisePraiseList.size() > 0) {
                    holder.praiseListLayout.setVisibility(View.VISIBLE);
                    // 绑定点赞列表
                    bindPraiseList(holder, appraiseInfo.getZanTotal(), appraisePraiseList);
                } else {
                    // With no praisers the box is forced unchecked and enabled. This overrides the
                    // state bindBasicInfo just set from isPraised, so an item with an empty praise
                    // list always shows an enabled, unchecked box.
                    holder.praiseCheckBox.setChecked(false);
                    holder.praiseCheckBox.setEnabled(true);

                    holder.praiseListLayout.setVisibility(View.GONE);
                    // The divider is only needed between two visible sections, so it is hidden
                    // with the praise list.
                    holder.divideLine.setVisibility(View.GONE);
                }

                if (appraiseReviewList != null && appraiseReviewList.size() > 0) {
                    holder.reviewContentLayout.setVisibility(View.VISIBLE);

                    // The divider depends on the praise-list visibility chosen just above, so this
                    // check must stay after that branch.
                    if (holder.praiseListLayout.getVisibility() == View.VISIBLE) {
                        holder.divideLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.divideLine.setVisibility(View.GONE);
                    }

                    // 绑定评论列表
                    bindReviewList(holder, appraiseInfo.getCommentTotal(), appraiseReviewList, position);
                } else {
                    // A recycled row may still hold review lines from another item, so they are
                    // cleared before the section is hidden.
                    if (holder.reviewContentLayout.getChildCount() > 0) {
                        holder.reviewContentLayout.removeAllViews();
                    }

                    holder.divideLine.setVisibility(View.GONE);
                    holder.reviewContentLayout.setVisibility(View.GONE);
                }
            } else {
                // Only the outer container is hidden here; the inner praise and review views keep
                // whatever they last showed.
                holder.praiseReviewLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定评价、评论的基础信息
     */
    private void bindBasicInfo(AppraiseViewHolder holder, AppraiseInfo appraiseInfo) {
        // 显示头像
        if (!TextUtils.isEmpty(appraiseInfo.getHeadIcon())) {
            // The avatar is loaded only for a non-empty URL, with contacts_user_default as the
            // placeholder.
            ImageLoader.loadImageWithPlaceholder(appraiseInfo.getHeadIcon(), R.drawable.contacts_user_default, holder.headIconView);
        }

        // 姓名
        holder.nameView.setText(appraiseInfo.getName());
        // 评价/评论 时间
        holder.dateView.setText(DateUtil.formatDate(Long.parseLong(appraiseInfo.getCreateDate()), "MM-dd HH:mm"));
        // 评价星级(仅用于评价)
        holder.ratingBar.setRating(appraiseInfo.getScore());
        // The content goes through TextFormatter first, and ChatUtils.linkifyWithSpans then works
        // on the formatted text already set on the view, using the author's name, icon, archive id
        // and comment id.
        holder.contentView.setText(TextFormatter.getInstance().formatContent(appraiseInfo.getContent()));
        ChatUtils.linkifyWithSpans(holder.contentView, false, appraiseInfo.getName(), appraiseInfo.getHeadIcon(),appraiseInfo.getArchiveId(),appraiseInfo.getCommentId(),false);

        // 获取图片
        List<String> bigImageList = appraiseInfo.getBigImages();
        // The number of small images picks the layout: more than one uses the grid, exactly one
        // uses the single image view, and none or null hides both.
        List<String> smallImageList = appraiseInfo.getSmallImages();
        if (smallImageList != null && smallImageList.size() > 0) {
            if (smallImageList.size() > 1) {
                holder.singleImageView.setVisibility(View.GONE);
                holder.imageGridView.setVisibility(View.VISIBLE);
                // Margins and column width are set again on each bind because the grid may be
                // recycled.
                holder.imageGridView.setLeftMargin(66);
                holder.imageGridView.setRightMargin(10);
                holder.imageGridView.setColWidth(1);
                // Both lists go to the grid, small ones for the cells and big ones alongside them.
                holder.imageGridView.setupImageGrid(holder.imageGridView, bigImageList, smallImageList);
            } else if (smallImageList.size() == 1) {
                holder.singleImageView.setVisibility(View.VISIBLE);
                holder.imageGridView.setVisibility(View.GONE);
                // The single image is capped at the dimens_200 size both across and down.
                holder.singleImageView.setMaxWidth((int) context.getResources().getDimension(R.dimen.dimens_200));
                holder.singleImageView.setMaxHeight((int) context.getResources().getDimension(R.dimen.dimens_200));
                // The single image uses the first big image even though the branch was chosen from
                // the small list, so getBigImages must hold at least one entry whenever there is
                // exactly one small image.
                String imageurl = bigImageList.get(0);
                if (TextUtils.isEmpty(imageurl)) {
                    imageurl = "test";
                }
                ImageLoader.loadImage(imageurl, holder.singleImageView);
            }
        } else {
            holder.singleImageView.setVisibility(View.GONE);
            holder.imageGridView.setVisibility(View.GONE);
        }

        // The delete button shows only when the appraise author's archive id equals the logged-in
        // user's. getArchiveId on the record must be non-null, or equals throws.
        if (appraiseInfo.getArchiveId().equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
            holder.deleteLayout.setVisibility(View.VISIBLE);
        } else {
            holder.deleteLayout.setVisibility(View.GONE);
        }

        // A praised item shows a checked, disabled box so it cannot be toggled again. Otherwise
        // the box is unchecked and enabled.
        if (appraiseInfo.isPraised()) {
            holder.praiseCheckBox.setChecked(true);
            holder.praiseCheckBox.setEnabled(false);
        } else {
            holder.praiseCheckBox.setChecked(false);
            holder.praiseCheckBox.setEnabled(true);
        }

        // The labels use the temp totals, which addPraise and addReply raise locally. The list
        // binders get getZanTotal and getCommentTotal instead.
        holder.praiseCountView.setText(appraiseInfo.getTempZanTotal() + "");
        holder.reviewCountView.setText(appraiseInfo.getTempCommentTotal() + "");

        // 点赞总数
        if (appraiseInfo.getTempZanTotal() > 0) {
            holder.praiseCountView.setVisibility(View.VISIBLE);
        } else {
            holder.praiseCountView.setVisibility(View.GONE);
        }
        // 评论总数
        if (appraiseInfo.getTempCommentTotal() > 0) {
            holder.reviewCountView.setVisibility(View.VISIBLE);
        } else {
            holder.reviewCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定点赞列表
     */
    public void bindPraiseList(AppraiseViewHolder holder, int zanTotal, List<AppraisePraiseInfo> appraisePraiseList) {
        // The text is cleared first because the view is recycled and the loop below only appends.
        holder.praiseListView.setText("");
        // Each praiser becomes one clickable name span, in list order.
        for (int i = 0; i < appraisePraiseList.size(); i++) {
            AppraisePraiseInfo praiseInfo = appraisePraiseList.get(i);
            String spanStr;
            // Every name except the last gets the separator. For example, praisers A, B and C give
            // "A"+sep, "B"+sep, "C".
            if (i == appraisePraiseList.size() - 1) {
                spanStr = praiseInfo.getNickName();
            } else {
                spanStr = praiseInfo.getNickName() + context.getString(R.string.circle_list_common_praise_separator);
            }
            SpannableString spanableInfo = new SpannableString(spanStr);
            // Only the first name's span gets a 24dp first-line margin. Later spans pass 0, and as
            // the span's getLeadingMargin is written, the margin applies to the first line only.
            spanableInfo.setSpan(new UserLinkSpan(praiseInfo.getArchiveId(), i == 0 ? 24 : 0),// 给点赞的人的名字加监听事件
                    0,
                    spanStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.praiseListView.append(spanableInfo);
        }
        // LinkMovementMethod is what turns taps into ClickableSpan.onClick calls; without it the
        // names are not clickable.
        holder.praiseListView.setMovementMethod(LinkMovementMethod.getInstance());// 评价点赞列表设置可点击
        holder.praiseListView.setHighlightColor(0); // 设置点击后的颜色为透明，否则会一直出现高亮
        // The suffix depends on the total from the record, not on the list size. For example, 3
        // names with zanTotal 5 show the three names plus the suffix, while zanTotal 3 shows no
        // suffix.
        if (zanTotal > 3) {
            // 超过3人时追加"等等"
            holder.praiseListView.append(context.getString(R.string.circle_list_common_dengdeng));
        }
    }

    /**
     * 绑定评论列表
     */
    public void bindReviewList(AppraiseViewHolder holder, int commentTotal, List<AppraiseReviewInfo> appraiseReviewList,
                               int position) {
        // Old review lines from a recycled row are removed, because the loop adds a fresh view for
        // each review.
        if (holder.reviewContentLayout.getChildCount() > 0) {
            holder.reviewContentLayout.removeAllViews();
        }
        for (int i = 0; i < appraiseReviewList.size(); i++) {
            // A new text view is built for each review on every bind; it holds no state carried
            // over from earlier binds.
            ClickableSpanTextView t = new ClickableSpanTextView(context);
            t.setTextColor(context.getResources().getColor(R.color.cl_gray1));
            t.setHighlightColor(0); // 设置点击后的颜色为透明，否则会一直出现高亮
            t.setTextSize(14);
            t.setText("");
            // The tag holds the appraise row position, which ReviewReplyListener reads back. The
            // listener itself holds only the review index.
            t.setTag(position);

            final AppraiseReviewInfo rMsg = appraiseReviewList.get(i);
            // getFromName must be non-null; its length bounds the span.
            SpannableString spanableReviewInfo = new SpannableString(rMsg.getFromName());
            spanableReviewInfo.setSpan(new UserLinkSpan(rMsg.getFromId(), 0),// 评论的回复人
                    0,
                    rMsg.getFromName().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            t.append(spanableReviewInfo);
            // The "回复 target" part is added only when parentId is non-empty and the sender differs
            // from the target. For example, A replying to B under a parent gives
            // "A回复B"+sep+content, while a top-level review or a self-reply gives "A"+sep+content.
            if (!TextUtils.isEmpty(rMsg.getParentId()) && !rMsg.getFromId().equals(rMsg.getToId())) {
                SpannableString spanableReplyInfo = new SpannableString(rMsg.getToName());
                spanableReplyInfo.setSpan(new UserLinkSpan(rMsg.getToId(), 0),// 回复被评论人的名字
                        0,
                        rMsg.getToName().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                t.append("回复");
                t.append(spanableReplyInfo);
            }
            // The separator and the formatted content follow the names.
            t.append(context.getString(R.string.circle_list_common_review_separator));
            t.append(TextFormatter.getInstance().formatContent(rMsg.getContent()));
            // The movement method makes the name spans clickable inside each review line.
            t.setMovementMethod(LinkMovementMethod.getInstance());// 评价评论列表设置可点击

            // A tap on the line outside a name span goes to ReviewReplyListener with this review's
            // index i.
            t.setOnClickListener(new ReviewReplyListener(i));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each review line is spaced 5dp below the previous one.
            params.topMargin = CommonUtils.dpToPx(context,
                    5.0F);
            params.gravity = Gravity.CENTER_VERTICAL;

            holder.reviewContentLayout.addView(t, params);
        }
        // The "see all" link depends on commentTotal from the record, not on how many reviews were
        // drawn. For example, 3 shown reviews with commentTotal 10 add the link.
        if (commentTotal > 3) {
            TextView t = new TextView(context);
            t.setTextColor(context.getResources().getColor(R.color.light_blue3));
            t.setHighlightColor(0); // 设置点击后的颜色为透明，否则会一直出现高亮
            t.setTextSize(14);
            t.setText(context.getString(R.string.circle_list_common_see_all));
            // The link opens the details screen for this row.
            t.setOnClickListener(new SeeAllListener(position));

            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams.gravity = Gravity.CENTER_VERTICAL;
            lParams.setMargins(0, CommonUtils.dpToPx(context,
                    5.0F), 0, 0);
            holder.reviewContentLayout.addView(t, lParams);
        }
    }

    /**
     * 移除item
     */
    public void removeItem(int position) {
        // Removes by index, so every later row moves up one place. notifyDataSetChanged rebinds
        // the visible rows, which rebuilds their listeners with the new positions.
        appraiseList.remove(position);

        notifyDataSetChanged();
    }

    /**
     * 👍
     */
    public void addPraise(int position) {
        // getPraiseList must return a non-null list that accepts add, since the user is inserted
        // into it below.
        AppraiseInfo appraiseInfo = appraiseList.get(position);
        List<AppraisePraiseInfo> appraisePraiseList = appraiseInfo.getPraiseList();
        // The current user is added to the front of the praiser list, on their own appraise as on
        // anyone else's, together with the praised flag and the count.
        AppraisePraiseInfo praiseInfo = new AppraisePraiseInfo();
        praiseInfo.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
        praiseInfo.setNickName(LoginConfigManager.loadLoginConfig().getNickname());
        // Inserting at index 0 makes the user's name appear first in bindPraiseList. getZanTotal
        // is not changed, so the suffix threshold stays as the server reported.
        appraisePraiseList.add(0, praiseInfo);
        // Marking the record praised makes the next bind show a checked, disabled box.
        appraiseInfo.setPraised(true);
        // Only the temp total rises, so the count label goes up by one. For example, 4 becomes 5.
        appraiseInfo.setTempZanTotal(appraiseInfo.getTempZanTotal() + 1);

        notifyDataSetChanged();
    }

    /**
     * Adds new reply.
     */
    public void addReply(int position, String replyId, String appraiseReviewReplyContent) {
        // The row position must be valid, and the record must already hold a draft from
        // setClickReplyInfo, set by the review button or a review-line click.
        AppraiseInfo appraiseInfo = appraiseList.get(position);
        // The draft decides who the new entry is from and to; a null draft throws below.
        AppraiseReviewInfo clickReplyInfo = appraiseInfo.getClickReplyInfo();
        List<AppraiseReviewInfo> appraiseReviewList = appraiseInfo.getReviewList();

        // The local reply entry is added whoever owns the appraise, along with the comment count.
        AppraiseReviewInfo replyReviewInfo = new AppraiseReviewInfo();
        replyReviewInfo.setReplyId(replyId);
        // The parent id copies the draft's reply id: empty for a review of the appraise itself, or
        // the clicked reply's id when answering a reply.
        replyReviewInfo.setParentId(clickReplyInfo.getReplyId());
        replyReviewInfo.setFromId(clickReplyInfo.getFromId());
        replyReviewInfo.setToId(clickReplyInfo.getToId());
        replyReviewInfo.setFromName(clickReplyInfo.getFromName());
        replyReviewInfo.setToName(clickReplyInfo.getToName());
        replyReviewInfo.setContent(appraiseReviewReplyContent);
        // The new entry is appended, so it is drawn last in bindReviewList. getCommentTotal stays
        // unchanged.
        appraiseReviewList.add(replyReviewInfo);

        // The temp comment total rises by one so the review count label updates on rebind.
        appraiseInfo.setTempCommentTotal(appraiseInfo.getTempCommentTotal() + 1);

        notifyDataSetChanged();
    }

    /**
     * 跳转联系人信息(自己的信息)
     */
    private void startUserInfoActivity(String archiveID) {
        // The logged-in user's own id opens Me_UserInfo_V2 with no extras. Any other id opens
        // Contacts_UserInfo_V2 with an "archiveId" extra.
        if (LoginConfigManager.loadLoginConfig().getArchiveId().equals(archiveID)) {
            Intent in = new Intent(context, Me_UserInfo_V2.class);
            context.startActivity(in);
        } else {
            Intent in = new Intent(context, Contacts_UserInfo_V2.class);
            in.putExtra("archiveId", archiveID);
            context.startActivity(in);
        }
    }

    /**
     * 播放"👍"动画
     */
    private void playPraiseAnimation(CompoundButton buttonView) {
        // The animation is loaded anew on each call and runs on the praise button itself.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_praise_translate);
        buttonView.startAnimation(animation);
    }

    /**
     * Represents the an individual entry within the appraise(评价) AdapterView.
     */
    public static class AppraiseViewHolder {
        /**
         * 头像
         */
        private ImageView headIconView;
        /**
         * 姓名
         */
        private TextView nameView;
        /**
         * 评论时间
         */
        private TextView dateView;
        /**
         * 评分
         */
        private ColoredRatingBar ratingBar;
        /**
         * 评论内容
         */
        private EllipsizeTextView contentView;
        /**
         * 只有一张图时显示的评论图片
         */
        private ImageView singleImageView;
        /**
         * 有多张图时显示的网格布局
         */
        private ScrollGridView imageGridView;
        /**
         * "✖"(删除按钮)
         */
        private LinearLayout deleteLayout;
        /**
         * "✋"(点赞按钮)
         */
        private CheckBox praiseCheckBox;
        /**
         * 点赞总数
         */
        private TextView praiseCountView;
        /**
         * "☇"(评论按钮)
         */
        private LinearLayout reviewLayout;
        /**
         * 评论总数
         */
        private TextView reviewCountView;
        /**
         * 点赞列表、评论列表
         */
        private LinearLayout praiseReviewLayout;
        /**
         * "✋"(点赞列表)
         */
        private FrameLayout praiseListLayout;
        /**
         * 点赞的人(名字)
         */
        private TextView praiseListView;
        /**
         * 点赞列表和评论列表之间的线
         */
        private View divideLine;
        /**
         * 评论列表
         */
        private LinearLayout reviewContentLayout;

        /**
         * Looks up every child view once per inflated row. The casts must match the view types
         * declared in appraise_all_review_praise.
         */
        public AppraiseViewHolder(View rootView) {
            headIconView = (ImageView) rootView.findViewById(R.id.iv_appraise_reviewer_headicon);
            nameView = (TextView) rootView.findViewById(R.id.tv_appraise_reviewer);
            dateView = (TextView) rootView.findViewById(R.id.tv_appraise_date);
            ratingBar = (ColoredRatingBar) rootView.findViewById(R.id.rb_appraise_score);
            contentView = (EllipsizeTextView) rootView.findViewById(R.id.etv_appraise_content);
            singleImageView = (ImageView) rootView.findViewById(R.id.iv_appraise_single_image);
            imageGridView = (ScrollGridView) rootView.findViewById(R.id.gv_appraise_images);
            deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_appraise_delete);
            praiseCheckBox = (CheckBox) rootView.findViewById(R.id.cb_appraise_praise);
            praiseCountView = (TextView) rootView.findViewById(R.id.tv_appraise_praise);
            reviewLayout = (LinearLayout) rootView.findViewById(R.id.ll_appraise_review);
            reviewCountView = (TextView) rootView.findViewById(R.id.tv_appraise_review);
            praiseReviewLayout = (LinearLayout) rootView.findViewById(R.id.ll_appraise_praise_review);
            praiseListLayout = (FrameLayout) rootView.findViewById(R.id.fl_appraise_praise_list);
            praiseListView = (TextView) rootView.findViewById(R.id.tv_appraise_praise_list);
            divideLine = rootView.findViewById(R.id.view_appraise_praise_review_divide_line);
            reviewContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_appraise_review_content_list);
        }

        /**
         * Exposed so code receiving the holder through requestDelete or requestPraise can reach
         * the delete button.
         */
        public LinearLayout getDeleteLayout() {
            return this.deleteLayout;
        }

        /**
         * Exposed so code receiving the holder can reach the praise box.
         */
        public CheckBox getPraiseCheckBox() {
            return this.praiseCheckBox;
        }
    }

    /**
     * "👍"的监听类
     */
    class PraiseCheckListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * The holder is passed to requestPraise so the host can update this row.
         */
        private AppraiseViewHolder holder;
        /**
         * This is the row position captured at bind time; it is used to read appraiseList when the
         * box changes.
         */
        private int position;

        PraiseCheckListener(AppraiseViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        /**
         * The flow runs for user toggles and for setChecked calls during binding that change the
         * box state. Input state -3 first hides the keyboard, face panel and reply name box.
         * Offline, it only shows a toast and leaves the model untouched.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 隐藏键盘和回复框
            if (callback.getInputState() == -3) {
                callback.getReviewInputBox().hideKeyboard();
                callback.getReviewInputBox().hideFacePanel();
                callback.getReviewInputBox().getReplyNameBox().setVisibility(View.GONE);
            }
            // Network state is checked before the model is read, so offline toggles never reach
            // requestPraise.
            if (NetworkUtil.getInstance().isConnected()) {
                AppraiseInfo appraiseInfo = appraiseList.get(position);
                if (isChecked) {
                    // Checking disables the box at once, blocking repeated taps until a rebind
                    // resets it.
                    buttonView.setEnabled(false);
                    // Only an unpraised record sends a request and sets the animation flag. An
                    // already-praised record clears the flag and sends nothing.
                    if (!appraiseInfo.isPraised()) {
                        appraiseInfo.setAnimation(true);

                        callback.requestPraise(holder, position);
                    } else {
                        appraiseInfo.setAnimation(false);
                    }
                } else {
                    // Unchecking never sends a request; it only clears the animation flag.
                    appraiseInfo.setAnimation(false);
                }

                // The flag set above decides whether the animation plays, so only the
                // unpraised-to-checked path animates.
                if (appraiseInfo.isAnimation()) {
                    playPraiseAnimation(buttonView);
                }
            } else {
                ToastUtil.showToast(context.getString(R.string.error_network));
            }
        }
    }

    /**
     * 设置action的监听类
     */
    class ActionClickListener implements View.OnClickListener {
        /**
         * This holder is used only by the delete branch, which disables the holder's delete
         * button.
         */
        private AppraiseViewHolder holder;
        /**
         * This is the appraise author's archive id captured at bind. It opens the user screen and
         * becomes the draft's target.
         */
        private String archiveId;
        /**
         * The row position is used to read appraiseList when the click happens.
         */
        private int position;

        ActionClickListener(AppraiseViewHolder holder, String archiveId, int position) {
            this.holder = holder;
            this.archiveId = archiveId;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One listener class serves five views, and the branch is picked by the clicked view's
            // id.
            switch (v.getId()) {
                case R.id.iv_appraise_reviewer_headicon: // 点击头像
                    if (callback.getInputState() == -3) {
                        callback.getReviewInputBox().hideKeyboard();
                        callback.getReviewInputBox().hideFacePanel();
                        callback.getReviewInputBox().getReplyNameBox().setVisibility(View.GONE);
                    }
                    startUserInfoActivity(archiveId);
                    break;
                case R.id.ll_appraise_delete: // 点击"✖"
                    if (callback.getInputState() == -3) {
                        callback.getReviewInputBox().hideKeyboard();
                        callback.getReviewInputBox().hideFacePanel();
                        callback.getReviewInputBox().getReplyNameBox().setVisibility(View.GONE);
                    }
                    // Deletion waits for the confirm dialog, and its callback handles the
                    // confirming button.
                    DialogHelper.showConfirmDialog(context,
                            R.string.appraise_delete_dialog_warning,
                            R.string.chat_shangchu,
                            R.string.cancel,
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Connectivity is checked when the dialog is confirmed, not
                                    // when the button is tapped.
                                    if (NetworkUtil.getInstance().isConnected()) {
                                        // The delete button is disabled before the request so it
                                        // cannot be sent twice for this row.
                                        holder.deleteLayout.setEnabled(false);
                                        callback.requestDelete(holder, position);
                                    } else {
                                        ToastUtil.showToast(context.getString(R.string.error_network));
                                    }
                                }
                            });
                    break;
                case R.id.etv_appraise_content: // 点击查看评价详情
                    if (callback.getInputState() == -3) {
                        callback.getReviewInputBox().hideKeyboard();
                        callback.getReviewInputBox().hideFacePanel();
                        callback.getReviewInputBox().getReplyNameBox().setVisibility(View.GONE);
                    }
                    // The record is read at click time from the captured position.
                    AppraiseInfo appraiseInfos = appraiseList.get(position);
                    if (appraiseInfos != null) {
                        // 跳转到评价详情
                        Intent intent = new Intent(context, AppraiseDetailsActivity.class);
                        // The details screen receives belongType, belongId and the record's
                        // commentId.
                        intent.putExtra("belongType", belongType);
                        intent.putExtra("belongId", belongId);
                        intent.putExtra("commentId", appraiseInfos.getCommentId());
                        context.startActivity(intent);
                    }
                    break;
                case R.id.ll_appraise_review: // 点击"☇"，评价
                    // The review branch skips the state -3 hiding step; it shows the reply name
                    // box instead.
                    AppraiseInfo appraiseInfo = appraiseList.get(position);

                    if (appraiseInfo != null) {
                        // 点击评论显示评论框
                        callback.getEditText().setHint(context.getString(R.string.appraise_input_box_hinting));
                        callback.getReviewInputBox().getReplyNameBox().setVisibility(View.VISIBLE);
                        // The keyboard is shown only in input states -2 or -1.
                        if (callback.getInputState() == -2
                                || callback.getInputState() == -1) {
                            callback.getReviewInputBox().showKeyboard();
                        }
                        // The draft for a direct review has an empty parent id and reply id. It is
                        // sent from the current user to the appraise author, whose id was captured
                        // at bind.
                        AppraiseReviewInfo clickReplyInfo = new AppraiseReviewInfo();
                        clickReplyInfo.setParentId("");
                        clickReplyInfo.setFromId(LoginConfigManager.loadLoginConfig().getArchiveId());
                        clickReplyInfo.setToId(archiveId);
                        clickReplyInfo.setFromName(LoginConfigManager.loadLoginConfig().getNickname());
                        clickReplyInfo.setToName(appraiseInfo.getName());
                        clickReplyInfo.setReplyId("");

                        // The draft is stored on the record for addReply to read once the host
                        // sends the reply.
                        appraiseInfo.setClickReplyInfo(clickReplyInfo);
                        // The host is told which row to focus for the reply.
                        callback.focusPosition(position);
                    }

                    break;
                case R.id.iv_appraise_single_image:
                    if (callback.getInputState() == -3) {
                        callback.getReviewInputBox().hideKeyboard();
                        callback.getReviewInputBox().hideFacePanel();
                        callback.getReviewInputBox().getReplyNameBox().setVisibility(View.GONE);
                    }
                    // The single image opens the big-image screen at the first big image.
                    AppraiseInfo appraisesInfo = appraiseList.get(position);
                    if (appraisesInfo != null) {
                        Intent imageIntent = new Intent(context,
                                ImageShowBigActivity.class);
                        imageIntent.putExtra("type", "appraise");
                        imageIntent.putExtra("imageUri",
                                appraisesInfo.getBigImages().get(0));
                        // The cast requires getBigImages to return an ArrayList; any other List
                        // type throws ClassCastException.
                        imageIntent.putStringArrayListExtra("imageUrls", (ArrayList<String>) appraisesInfo.getBigImages());
                        context.startActivity(imageIntent);
                    }
                    break;
            }
        }
    }

    /**
     * 点击查看全部评论跳转到详情页面
     */
    private class SeeAllListener implements View.OnClickListener {
        /**
         * This is the appraise row position captured at bind.
         */
        private int position;

        public SeeAllListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Input state -3 closes the keyboard, face panel and reply name box before leaving the
            // screen.
            if (callback.getInputState() == -3) {
                callback.getReviewInputBox().hideKeyboard();
                callback.getReviewInputBox().hideFacePanel();
                callback.getReviewInputBox().getReplyNameBox().setVisibility(View.GONE);
            }
            // The record is read at click time; the details screen gets the same three extras the
            // content click sends.
            AppraiseInfo appraiseInfo = appraiseList.get(position);
            if (appraiseInfo != null) {
                // 跳转到评价详情
                Intent intent = new Intent(context, AppraiseDetailsActivity.class);
                intent.putExtra("belongType", belongType);
                intent.putExtra("belongId", belongId);
                intent.putExtra("commentId", appraiseInfo.getCommentId());
                context.startActivity(intent);

            }

        }
    }

    /**
     * 点击回复点赞列表中的人的名字
     */
    class UserLinkSpan extends ClickableSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
        /**
         * The archive id of the user whose name this span covers.
         */
        private String archiveId;
        /**
         * The first-line indent in dp; DensityUtil converts it in getLeadingMargin.
         */
        private int leftMargin;

        public UserLinkSpan(String archiveId, int leftMargin) {
            this.archiveId = archiveId;
            this.leftMargin = leftMargin;
        }

        @Override
        public void updateDrawState(TextPaint ds) {// 重写父类方法，把该元素字体颜色，背景等整成自己想要的样式。
            // The parent sets the default link style first, and the color and underline are then
            // overridden.
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.light_blue3));// 字体颜色
            ds.setUnderlineText(false);// 无下划线
        }

        @Override
        public void onClick(View v) {// 点击该元素是的动作。
            if (callback.getInputState() == -3) {
                callback.getReviewInputBox().hideKeyboard();
                callback.getReviewInputBox().hideFacePanel();
                callback.getReviewInputBox().getReplyNameBox().setVisibility(View.GONE);
            }
            // Only clicks inside a ClickableSpanTextView navigate. On any other TextView the span
            // runs just the input-hiding step above.
            if (v instanceof ClickableSpanTextView) {
                // The widget itself decides whether this tap counts as a link click. When it does
                // not, onLinkClickIgnored is called instead.
                if (((ClickableSpanTextView) v).isLinkClickable()) {
                    // Any background is cleared, such as the text_press_bg drawable
                    // ReviewReplyListener sets on review lines.
                    v.setBackgroundDrawable(null);
                    // The same own-versus-other rule as startUserInfoActivity decides which user
                    // screen opens.
                    if (archiveId.equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
                        Intent in = new Intent(
                                context,
                                Me_UserInfo_V2.class);
                        context.startActivity(in);
                    } else {
                        Intent in = new Intent(
                                context,
                                Contacts_UserInfo_V2.class);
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
            // Only the first line gets the indent, in dp converted to pixels; bindPraiseList
            // passes 24 for the first name so wrapped lines of the praise list start at the left
            // edge, and review lines pass 0.
            return first ? DensityUtil.dpToPx(leftMargin) : 0;
        }

        /**
         * Nothing is drawn; the margin is blank space only.
         */
        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                      int top, int baseline, int bottom, CharSequence text,
                                      int start, int end, boolean first, Layout layout) {
        }

        @Override
        public int getLeadingMarginLineCount() {
            // A value of 1 limits the first-line margin to a single line of the paragraph.
            return 1;
        }
    }

    /**
     * 点击评论列表中的某条评论(该监听类用在了点击评论回复上)
     */
    class ReviewReplyListener implements View.OnClickListener {
        /**
         * This is the index of the clicked review within the record's review list; the row
         * position comes from the view tag.
         */
        private int position;

        public ReviewReplyListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The line gets a pressed background, which a later name-span click clears.
            v.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.text_press_bg));
            // The tag set in bindReviewList holds the appraise row position.
            int mPosition = (Integer) v.getTag();

            AppraiseInfo appraiseInfo = appraiseList.get(mPosition);
            // The clicked review is fetched by its index in the record's current review list.
            AppraiseReviewInfo reviewReplyInfo = appraiseInfo.getReviewList().get(position);

            // The draft for a reply to a review uses the clicked review's reply id as both parent
            // id and reply id. It is sent from the current user to that review's author.
            AppraiseReviewInfo clickReplyInfo = new AppraiseReviewInfo();
            clickReplyInfo.setParentId(reviewReplyInfo.getReplyId());
            clickReplyInfo.setFromId(LoginConfigManager.loadLoginConfig().getArchiveId());
            clickReplyInfo.setToId(reviewReplyInfo.getFromId());
            clickReplyInfo.setFromName(LoginConfigManager.loadLoginConfig().getNickname());
            clickReplyInfo.setToName(reviewReplyInfo.getFromName());
            clickReplyInfo.setReplyId(reviewReplyInfo.getReplyId());

            // The draft is stored even when the user taps their own review, so a later addReply
            // would target it.
            appraiseInfo.setClickReplyInfo(clickReplyInfo);

            if (reviewReplyInfo != null) {
                // Tapping your own review resets the hint and hides the reply name box, plus the
                // keyboard in state -3 and the face panel when it is showing. Tapping someone
                // else's review sets a "回复name:" hint and shows the name box, plus the keyboard in
                // states -2 or -1.
                if (reviewReplyInfo.getFromId().equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
                    // 点击自己的评论
                    callback.getEditText().setHint(context.getString(R.string.appraise_input_box_hinting));
                    if (callback.getInputState() == -3)
                        callback.getReviewInputBox().hideKeyboard();
                    if (callback.getReviewInputBox().isFacePanelShowing())
                        callback.getReviewInputBox().hideFacePanel();
                    callback.getReviewInputBox().getReplyNameBox().setVisibility(View.GONE);
                } else {
                    // 点击别人评论弹回复框
                    callback.getEditText().setHint("回复" + reviewReplyInfo.getFromName() + ":");
                    callback.getReviewInputBox().getReplyNameBox().setVisibility(View.VISIBLE);
                    if (callback.getInputState() == -2
                            || callback.getInputState() == -1) {
                        callback.getReviewInputBox().showKeyboard();
                    }
                }
            }

            // The host is asked to focus this row on every tap, own review or not.
            callback.focusPosition(mPosition);
        }

    }

    /**
     * The position field is the appraise row. onItemClick's position parameter hides it, so the
     * code uses this.position for the row and the bare name for the tapped cell.
     */
    private class ImageItemClickListener implements AdapterView.OnItemClickListener {
        private int position;

        public ImageItemClickListener(int mPosition) {
            position = mPosition;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (callback.getInputState() == -3) {
                callback.getReviewInputBox().hideKeyboard();
                callback.getReviewInputBox().hideFacePanel();
                callback.getReviewInputBox().getReplyNameBox().setVisibility(View.GONE);
            }
            // The record is read using the row position stored in the field.
            AppraiseInfo appraiseInfo = appraiseList.get(this.position);
            // Nothing opens when the record has no img list entries.
            if (appraiseInfo != null && appraiseInfo.getImgList() != null
                    && appraiseInfo.getImgList().size() > 0) {
                Intent intent = new Intent(context, ImageShowBigActivity.class);
                intent.putExtra("type", "appraise");

                // The starting image comes from the img list entry at the tapped cell, while the
                // paging list comes from getBigImages, so the two lists must line up by index.
                intent.putExtra("imageUri", appraiseInfo.getImgList().get(position).getBigImage());
                // The same ArrayList requirement as the single-image branch applies to
                // getBigImages here.
                intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) appraiseInfo.getBigImages());

                context.startActivity(intent);
            }
        }
    }

}
