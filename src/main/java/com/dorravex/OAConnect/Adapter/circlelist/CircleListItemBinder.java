/*
 * Binds one circle feed row: it looks up the row's child views into a CircleListBaseViewHolder,
 * fills them from a circle_list_model, and attaches click, long-click and touch handlers. A row is
 * set up by calling findItemViews once on the inflated view, then bindItem and bindClickListeners
 * for each position it shows. bindItem fills the header, images and counters through bindContent,
 * then builds the praise names and the comment and reply rows as spans whose names open profile
 * pages. Touch listeners store the touch position in the shared field touchRawY, and the reply
 * click handlers that follow pass it to actionHandler.setReplyTarget. Profile, praise, reply, menu
 * and see-all actions show a login warning when logged out, image sharing does nothing when logged
 * out, and image viewing needs no login.
 */
package com.dorravex.OAConnect.Adapter.circlelist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Manager.circle.parser.CircleFeedParser;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPostReviewInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPraiseInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsReviewInfo;
import com.dorravex.OAConnect.Model.circle.viewholder.CircleListBaseViewHolder;
import com.dorravex.OAConnect.UI.circle.CirclePostListActivity;
import com.dorravex.OAConnect.UI.circle.CircleReviewDetailsActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LoginDialogHelper;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.Util.image.ImageShareHandler;
import com.dorravex.OAConnect.view.ClickableSpanTextView;
import com.dorravex.OAConnect.view.DrawableVerticalCenterTextView;
import com.dorravex.OAConnect.view.ScrollGridView;

import java.util.List;

/**
 * 圈子的item-binder
 * <p/>
 * <br/>
 * 如果具体item的layout有差异，则对应新建子类并override相应的binder方法即可
 */
public abstract class CircleListItemBinder {
    /**
     * context starts every activity and reads resources. actionHandler may be null, and every path
     * checks for that first.
     */
    protected Context context;
    /**
     * Host callback that provides the input bar, the add-post button and the reply, praise and
     * menu hooks; the click handlers below drive all of these through it.
     */
    protected CircleListAdapter.Callback actionHandler;

    protected String ownerId;

    /**
     * Written by the touch listeners on the reply area and on every comment and reply row, and
     * read by the click handlers that run just after them; one value serves every row this binder
     * binds, so it always holds the last touch.
     */
    private int touchRawY; // 点击处的y坐标

    /**
     * 定位view
     *
     * @param convertView
     * @param holder
     */
    public void findItemViews(View convertView, CircleListBaseViewHolder holder) {
        // Every lookup goes through convertView by id. The grid, single image, jing tag and source
        // views are null-checked before later use, so a row layout may leave them out; the other
        // views are used without checks and must be in every layout this binder serves.
        holder.top_icon = (ImageView) convertView
                .findViewById(R.id.circle_list_item_top_icon_imageView);// 首部用户头像
        holder.top_nickName = (TextView) convertView
                .findViewById(R.id.circle_list_item_top_nickName_textView);// 首部用户昵称
        holder.top_user_level = (ImageView) convertView
                .findViewById(R.id.iv_circle_list_item_top_user_level);// 用户等级
        holder.top_authentication = (TextView) convertView
                .findViewById(R.id.tv_circle_list_item_top_authentication);// 认证
        holder.ll_circle_list_item_date_and_type = (LinearLayout) convertView
                .findViewById(R.id.ll_circle_list_item_date_and_type);// 日期和来源布局
        holder.top_date = (DrawableVerticalCenterTextView) convertView
                .findViewById(R.id.circle_list_item_top_date_textView);// 首部用户时间
        holder.top_type_textView = (TextView) convertView
                .findViewById(R.id.circle_list_item_top_type_textView);// 普通，普通分类，商务，商务分类。供求信息，政策资讯，通讯录
        holder.content_jing = (TextView) convertView
                .findViewById(R.id.circle_list_item_content_textView_jing);// 精字
        holder.content_ImageGridView = (ScrollGridView) convertView
                .findViewById(R.id.circle_list_item_bottom_imageGridView1);// 首部GRID
        holder.content_single_image = (ImageView) convertView
                .findViewById(R.id.circle_list_item_bottom_single);// 单独的图片
        holder.bottom_position = (TextView) convertView
                .findViewById(R.id.circle_list_item_bottom_textView_position);// 首部地址
        holder.bottom_source = (TextView) convertView
                .findViewById(R.id.circle_list_item_bottom_textView_source);// 首部来源
        holder.support_LinearLayout = (LinearLayout) convertView
                .findViewById(R.id.circle_list_item_bottom_support_lay);// 顶lay
        holder.bottom_support_iv = (ImageView) convertView
                .findViewById(R.id.circle_list_item_bottom_support_imageview);// 首部顶
        holder.bottom_support = (TextView) convertView
                .findViewById(R.id.circle_list_item_bottom_support_textView);// 首部赞的数量
        holder.observation_LinearLayout = (LinearLayout) convertView
                .findViewById(R.id.circle_list_item_bottom_observation_lay);// 首部留言本
        holder.bottom_observation = (TextView) convertView
                .findViewById(R.id.circle_list_item_bottom_observation_textView);// 首部留言的数量
        holder.menu_LinearLayout = (LinearLayout) convertView
                .findViewById(R.id.circle_list_item_bottom_menu_lay);// 首部底部列表
        holder.bottom_menu = (ImageView) convertView
                .findViewById(R.id.circle_list_item_bottom_menu_imageView);// 小点点的菜单列表

        holder.bottom_praise_review_ll = (LinearLayout) convertView
                .findViewById(R.id.ll_circle_list_praise_review_view);
        holder.bottom_praise_list_tv = (ClickableSpanTextView) convertView
                .findViewById(R.id.tv_circle_list_praise);// 赞的列表
        holder.bottom_praise_reply_divide_line = convertView
                .findViewById(R.id.circle_list_praise_reply_divide_line);// 赞和回复区的分割线
        holder.bottom_review_content_ll = (LinearLayout) convertView
                .findViewById(R.id.ll_circle_list_review_content);// 回复的列表
    }

    /**
     * 绑定相关监听器
     *
     * @param holder
     * @param model
     * @param position
     */
    public void bindClickListeners(CircleListBaseViewHolder holder,
                                   final circle_list_model model, final int position) {
        // Each view gets its own ItemActionListener holding this row's holder, model and position,
        // and the listener picks its action from the clicked view's id, so the avatar and the
        // nickname both lead to the same profile case.
        holder.top_icon.setOnClickListener(new ItemActionListener(holder,
                model, position));
        holder.top_nickName.setOnClickListener(new ItemActionListener(holder,
                model, position));

        // The grid and single-image views may be absent from a layout, so their listeners are
        // attached only when they were found.
        if (holder.content_ImageGridView != null) {// 多张图片时
            holder.content_ImageGridView
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Here position is the tapped cell's index, which shadows the row
                            // position; it picks the tapped full-size URL from getPostImageList,
                            // and the whole list goes along so the viewer can move between images.
                            if (model.getPostImageList().size() > 0) {
                                Intent intent = new Intent(context,
                                        ImageShowBigActivity.class);
                                intent.putExtra("type", "circle");
                                intent.putExtra("imageUri", model
                                        .getPostImageList().get(position));
                                intent.putStringArrayListExtra(
                                        "imageUrls",
                                        model.getPostImageList());
                                intent.putExtra("ArchiveId",
                                        model.getArchiveId());
                                intent.putExtra("UserName",
                                        model.getNickName());
                                intent.putExtra("UserIcon", model.getIcon());
                                context.startActivity(intent);
                            }
                        }
                    });
            holder.content_ImageGridView
                    .setOnItemLongClickListener(new OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent,
                                                       View view, int position, long id) {
                            // A long press opens the share sheet only for a logged-in user with at
                            // least one image; the bundle uses the same keys as the viewer intent,
                            // minus the URL list.
                            if (LoginManager.create(context).isLoggedIn() && model.getPostImageList().size() > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "circle");
                                bundle.putString("imageUri", model
                                        .getPostImageList().get(position));
                                bundle.putString("ArchiveId",
                                        model.getArchiveId());
                                bundle.putString("UserName",
                                        model.getNickName());
                                bundle.putString("UserIcon", model.getIcon());
                                ImageShareHandler.getInstance().show(
                                        context, bundle);
                            }
                            // Returning true even when nothing was shown consumes the long press,
                            // so onItemClick does not also fire when the finger lifts.
                            return true;
                        }
                    });
        }
        if (holder.content_single_image != null) {// 单张图片
            // The single image routes its tap through ItemActionListener, which opens the viewer
            // at the first image, and its long press through SingleImageLongClickListener for
            // sharing.
            holder.content_single_image.setOnClickListener(new ItemActionListener(holder,
                    model, position));
            holder.content_single_image
                    .setOnLongClickListener(new SingleImageLongClickListener(
                            model));

        }
        // Enabled or disabled by bindContent according to whether the post is already praised, so
        // a disabled area never reaches the praise case of ItemActionListener.
        holder.support_LinearLayout.setOnClickListener(new ItemActionListener(
                holder, model, position));
        holder.observation_LinearLayout
                .setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Records where this reply area was touched, measured below the status
                        // bar: raw screen Y, minus the status bar height, plus the distance from
                        // the touch down to the view's bottom edge. That gives the view's bottom
                        // edge wherever it was touched. Example: rawY 800, status bar 50, view
                        // height 40, touch y 10 gives 800 - 50 + 30 = 780. It returns false so the
                        // click listener still fires, and that click passes this value to
                        // setReplyTarget.
                        touchRawY = (int) (event.getRawY()
                                - DensityUtil.getStatusBarHeight() + (v.getHeight() - event
                                .getY()));
                        return false;
                    }
                });
        // The touch listener above returns false, so this click still runs after it and reads the
        // touchRawY it just stored.
        holder.observation_LinearLayout.setOnClickListener(new ItemActionListener(holder,
                model, position));
        holder.menu_LinearLayout.setOnClickListener(new ItemActionListener(
                holder, model, position));
    }

    /**
     * 设置数据
     *
     * @param holder
     * @param model
     * @param id
     */
    public void bindItem(CircleListBaseViewHolder holder,
                         circle_list_model model, String id) {
        // A null model leaves the row exactly as its previous binding left it. Otherwise the
        // content is always bound, and the praise and comment block shows only when at least one
        // of the two lists has entries.
        if (model != null) {
            bindContent(holder, model, id);

            // The divider between praise names and comments shows only when both parts are
            // visible. With two praisers and no comments it is hidden by the comment branch; with
            // no praisers and three comments it is hidden by the praise branch and again by the
            // check on the praise view below.
            if ((model.getPraiseList() != null && model.getPraiseList().size() > 0)
                    || (model.getCommentList() != null && model.getCommentList().size() > 0)) {
                holder.bottom_praise_review_ll.setVisibility(View.VISIBLE);

                if (model.getPraiseList() != null && model.getPraiseList().size() > 0) {
                    holder.bottom_praise_list_tv.setVisibility(View.VISIBLE);
                    // The total is passed apart from the list, so the trailing "and others" text
                    // depends on the server count rather than on how many names came back.
                    bindPraiseList(holder, model.getPraiseTotal(), model.getPraiseList());
                } else {
                    holder.bottom_praise_list_tv.setVisibility(View.GONE);
                    holder.bottom_praise_reply_divide_line.setVisibility(View.GONE);
                }

                if (model.getCommentList() != null && model.getCommentList().size() > 0) {
                    holder.bottom_review_content_ll.setVisibility(View.VISIBLE);

                    if (holder.bottom_praise_list_tv.getVisibility() == View.VISIBLE) {
                        holder.bottom_praise_reply_divide_line.setVisibility(View.VISIBLE);
                    } else {
                        holder.bottom_praise_reply_divide_line.setVisibility(View.GONE);
                    }

                    bindCommentList(holder, model.getCommentTotal(), model);
                } else {
                    // Comment rows are added as child views, so a recycled row whose new post has
                    // no comments must drop them, or the previous post's comments would remain
                    // inside the hidden layout.
                    if (holder.bottom_review_content_ll.getChildCount() > 0) {
                        holder.bottom_review_content_ll.removeAllViews();
                    }
                    holder.bottom_praise_reply_divide_line.setVisibility(View.GONE);
                    holder.bottom_review_content_ll.setVisibility(View.GONE);
                }
            } else {
                holder.bottom_praise_review_ll.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 内容
     *
     * @param holder
     * @param model
     * @param id
     */
    private void bindContent(final CircleListBaseViewHolder holder,
                             circle_list_model model, String id) {
        // The avatar is loaded at 45dp square with the default contact picture as placeholder.
        ImageLoader.loadImage(model.getIcon(), R.drawable.contacts_user_default, DensityUtil.dpToPx(45.0F), DensityUtil.dpToPx(45.0F), holder.top_icon);
        //最右边标签 普通，普通分类，商务，商务分类。供求信息，政策资讯，通讯录
        if (model.getClassify().equals("") || model.getType().equals("1")) {
            // The right-hand tag is hidden when the classify text is empty or the type is "1";
            // otherwise it shows the classify text, and its width also counts toward the header
            // column below.
            holder.top_type_textView.setVisibility(TextView.GONE);
        } else {
            holder.top_type_textView.setVisibility(TextView.VISIBLE);
            holder.top_type_textView.setText(model.getClassify());
        }

        holder.top_nickName.setText(model.getNickName());
        
        ImageLoader.displayImage(model.getLevelImage(), holder.top_user_level);
        if (!TextUtils.isEmpty(model.getAuthentication())) {
        	holder.top_authentication.setVisibility(View.VISIBLE);
        	// The authentication text is split on single spaces: one part shows as is, and two or
        	// more show the first two joined by the separator string, dropping the rest. Example:
        	// "A B C" shows as "A", separator, "B".
        	String[] authParts = model.getAuthentication().split(" ");
        	if(authParts.length==1){
        		holder.top_authentication.setText(authParts[0]);
			}else if (authParts.length>=2) {
				holder.top_authentication.setText(authParts[0] + context.getString(R.string.separator) + authParts[1]);
			}
        	
		}else {
			holder.top_authentication.setVisibility(View.GONE);
		}

        // getDate must hold a decimal long, or Long.parseLong throws NumberFormatException and the
        // rest of this bind never runs; the relative time text is computed against the current
        // clock.
        String datetime = DateUtil.formatTimeAgo(Long.parseLong(model.getDate()), System.currentTimeMillis());
        holder.top_date.setText(datetime);

        TextPaint dateTextPaint = holder.top_date.getPaint();
        // The date and type column takes the wider of the date text plus 30dp and, when the tag
        // shows, the classify text plus 24dp. Example at density 2: date 60px gives 120px,
        // classify 80px gives 128px, so the column is 128px.
        int maxWidth = (int) dateTextPaint.measureText(datetime) + DensityUtil.dpToPx(30.0F);
        if (holder.top_type_textView.getVisibility() == View.VISIBLE) {
            TextPaint fontPaint = holder.top_type_textView.getPaint();
            int tempWidth = (int) fontPaint.measureText(model.getClassify()) + DensityUtil.dpToPx(24.0F);
            if (tempWidth > maxWidth) {
                maxWidth = tempWidth;
            }
        }
        // Setting the width on the existing layout params makes every row's column fit its own
        // texts, not the widest row seen.
        holder.ll_circle_list_item_date_and_type.getLayoutParams().width = maxWidth;

        // The nickname gets what remains after 125dp and the column. Example: a 1080px screen at
        // density 2 with a 128px column leaves 1080 - 250 - 128 = 702px.
        holder.top_nickName.setMaxWidth(DensityUtil.getScreenWidth() - DensityUtil.dpToPx(125.0F) - maxWidth);

        if (holder.content_jing != null) {
            if (model.getJing()) {
                holder.content_jing.setVisibility(TextView.VISIBLE);
            } else {
                holder.content_jing.setVisibility(TextView.GONE);
            }
        }
        // Image mode needs both views, and the count of small images decides it: more than one
        // shows the grid, exactly one shows the single image, none hides both.
        if (holder.content_ImageGridView != null && holder.content_single_image != null) {
            if (model.getSmallImageList().size() > 1) {
                holder.content_ImageGridView.setVisibility(ScrollGridView.VISIBLE);
                holder.content_single_image.setVisibility(ImageView.GONE);
                holder.content_ImageGridView.setLeftMargin(68);
                holder.content_ImageGridView.setRightMargin(10);
                holder.content_ImageGridView.setColWidth(1);
                // The grid is given both the full-size list and the small list; the margins and
                // column width passed above are in units that ScrollGridView defines.
                holder.content_ImageGridView.setupImageGrid(holder.content_ImageGridView, model.getPostImageList(), model.getSmallImageList());
            } else if (model.getSmallImageList().size() == 1) {
                holder.content_ImageGridView.setVisibility(ScrollGridView.GONE);
                // The placeholder is set first, so a recycled row shows it rather than the
                // previous post's bitmap until the new load arrives.
                holder.content_single_image.setImageResource(R.drawable.image_defalut);
                holder.content_single_image.setVisibility(ImageView.VISIBLE);
                holder.content_single_image.setMaxWidth((int) context.getResources().getDimension(R.dimen.dimens_200));
                holder.content_single_image.setMaxHeight((int) context.getResources().getDimension(R.dimen.dimens_200));

                // The URL comes from the full-size list even though the count came from the small
                // list, so the full-size list must have an entry whenever the small list has one,
                // or get(0) throws.
                String imageurl = model.getPostImageList().get(0);
                // An empty URL is swapped for a fixed non-empty string, so both the tag and the
                // loader always get a non-empty key.
                if (StringUtils.isEmpty(imageurl)) {
                    imageurl = "test";
                }
                final String loadUrl = imageurl;
                // The URL is stored in the view's tag under this view id, and the callback below
                // sets the bitmap only while that tag still matches. If the row is rebound to post
                // B before post A's image finishes loading, A's late bitmap is dropped.
                holder.content_single_image.setTag(R.id.circle_list_item_bottom_single, loadUrl);
                ImageLoader.loadBitmap(context, imageurl, new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(
                                    Bitmap bitmap,
                                    GlideAnimation<? super Bitmap> glideAnimation) {
                                if (loadUrl.equals(holder.content_single_image.getTag(R.id.circle_list_item_bottom_single))) {
                                    holder.content_single_image.setImageBitmap(bitmap);
                                }
                            }
                        }
                );
            } else {
                holder.content_ImageGridView.setVisibility(ScrollGridView.GONE);
                holder.content_single_image.setVisibility(ImageView.GONE);
            }
        }

        if (holder.bottom_source != null) {
            // The circle name is parsed out of the post content on every bind and written back to
            // the model, where the source line and its click handler read it.
            model.setCircle_name(CircleFeedParser.getInstance().parseCircleName(model.getContent()));
            if (StringUtils.isNotEmpty(model.getCircle_name())) {
                // The source line is hidden only when id is non-empty and equals the model's
                // circle id. With id "5" and circle "5" it hides; with id "5" and circle "7", or
                // with an empty id, it shows.
                if (!StringUtils.isEmpty(id) && (!StringUtils.isNotEmpty(id) || id.equals(model.getCircle_Id()))) {
                    holder.bottom_source.setVisibility(View.GONE);
                } else {
                    // The name is HTML-escaped before it goes into Html.fromHtml, so angle
                    // brackets or ampersands in it appear as text and are not parsed as markup
                    // inside the colored font tag.
                    holder.bottom_source.setText(Html.fromHtml("来源:<font color=\"#2990df\">"
                            + TextUtils.htmlEncode(model.getCircle_name()) + "</font>"));
                    holder.bottom_source.setVisibility(View.VISIBLE);
                }

                // Attached whenever a circle name exists, even when the line is hidden; a tap
                // opens that circle's post list through openPostList.
                holder.bottom_source.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPostList(model);
                    }
                });
            } else {
                holder.bottom_source.setVisibility(View.GONE);
            }
        }

        // The counters show the temp totals, the values changed locally after a praise or reply,
        // and each hides at zero, so a post with no praise shows the icon without a number.
        holder.bottom_support.setText(model.getTempPraiseTotal() + "");// 赞的数量
        holder.bottom_observation.setText(model.getTempCommentTotal() + "");// 留言的数量

        if (model.getTempPraiseTotal() > 0) {
            holder.bottom_support.setVisibility(View.VISIBLE);
        } else {
            holder.bottom_support.setVisibility(View.GONE);
        }

        if (model.getTempCommentTotal() > 0) {
            holder.bottom_observation.setVisibility(View.VISIBLE);
        } else {
            holder.bottom_observation.setVisibility(View.GONE);
        }

        // An empty address hides the position line; the text is set either way so a recycled row
        // never keeps the old address.
        if (model.getAddress().equals("")) {
            holder.bottom_position.setVisibility(View.GONE);
        } else {
            holder.bottom_position.setVisibility(View.VISIBLE);
        }
        holder.bottom_position.setText(model.getAddress());// 地址

        // The praise flag is compared as the string "true". When it matches, the icon shows
        // pressed and both the icon and its layout are disabled; otherwise both are re-enabled,
        // which undoes the disabling that ItemActionListener applies on a tap or that a recycled
        // row carries over.
        if (model.getIsSupport().equals("true")) {
            holder.bottom_support_iv.setImageResource(R.drawable.ic_circle_praise_press);
            holder.bottom_support_iv.setEnabled(false);
            holder.support_LinearLayout.setEnabled(false);
        } else {
            holder.bottom_support_iv.setImageResource(R.drawable.ic_circle_praise_normal);
            holder.bottom_support_iv.setEnabled(true);
            holder.support_LinearLayout.setEnabled(true);
        }
    }

    /**
     * Each name becomes its own span opening that person's profile, and the separator is appended
     * inside the span of every name but the last. Example: A, B, C give "A" + sep, "B" + sep, "C",
     * so tapping a separator opens the name before it.
     */
    protected void bindPraiseList(CircleListBaseViewHolder holder, int praiseTotal, List<CircleDetailsPraiseInfo> praiseInfos) {
        holder.bottom_praise_list_tv.setTextColor(context.getResources().getColor(R.color.cl_gray1));
        // Cleared first because the view is recycled and the loop below only appends.
        holder.bottom_praise_list_tv.setText("");

        for (int i = 0; i < praiseInfos.size(); i++) {
            CircleDetailsPraiseInfo info = praiseInfos.get(i);
            String spanStr;
            if (i == praiseInfos.size() - 1) {
                spanStr = info.getName();
            } else {
                spanStr = info.getName() + context.getString(R.string.circle_list_common_praise_separator);
            }

            SpannableString spanableInfo = new SpannableString(spanStr);
            spanableInfo.setSpan(new ArchiveClickableSpan(info.getArchiveId()), 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.bottom_praise_list_tv.append(spanableInfo);
        }

        // LinkMovementMethod lets the spans receive taps at all, and the transparent highlight
        // removes the colored box Android draws over a tapped span.
        holder.bottom_praise_list_tv.setMovementMethod(LinkMovementMethod.getInstance());
        holder.bottom_praise_list_tv.setHighlightColor(Color.TRANSPARENT);

        // The "and others" suffix is added after the spans, so it is plain text and not clickable;
        // a total of 4 with three names shows the suffix, and a total of 3 does not.
        if (praiseTotal > 3) {
            holder.bottom_praise_list_tv.append(context.getString(R.string.circle_list_common_dengdeng));
        }
    }

    /**
     * The comment area is rebuilt from scratch on each bind: one text row per comment, then one
     * row for each of that comment's replies, then an optional see-all link.
     */
    private void bindCommentList(CircleListBaseViewHolder holder, int commentTotal,
                                 final circle_list_model model) {
        if (holder.bottom_review_content_ll.getChildCount() > 0) {
            holder.bottom_review_content_ll.removeAllViews();
        }

        // One params object with a 5dp top margin is shared by every comment and reply row added
        // below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = CommonUtils.dpToPx(context, 5.0F);
        params.gravity = Gravity.CENTER_VERTICAL;


        List<CircleDetailsReviewInfo> list = model.getCommentList();
        for (int i = 0; i < list.size(); i++) {
            ClickableSpanTextView t = new ClickableSpanTextView(context);
            t.setTextColor(context.getResources().getColor(R.color.cl_gray1));
            t.setHighlightColor(Color.TRANSPARENT);
            t.setTextSize(14);
            t.setText("");
            // The tag is the comment's index in getCommentList; reply rows get the same index,
            // which is how ReplyClickListener finds the parent comment.
            t.setTag(i);

            CircleDetailsReviewInfo rMsg = list.get(i);
            SpannableString spanableReviewInfo = new SpannableString(rMsg.getName());
            // Only the commenter's name is clickable; the separator and the formatted content
            // after it are plain text, so tapping them reaches the row's click listener.
            spanableReviewInfo.setSpan(new ArchiveClickableSpan(rMsg.getArchiveId()), 0, rMsg.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            t.append(spanableReviewInfo);
            t.append(context.getString(R.string.circle_list_common_review_separator));

            //这里处理文章[page*]的格式
            t.append(TextFormatter.getInstance().formatContent(rMsg.getContent()));


            t.setMovementMethod(LinkMovementMethod.getInstance());
            // Same touch capture as the reply area, so a reply to this comment is placed relative
            // to the touched row and not to the whole item.
            t.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touchRawY = (int) (event.getRawY()
                            - DensityUtil.getStatusBarHeight() + (v.getHeight() - event
                            .getY()));
                    return false;
                }
            });
            // ReviewClickListener gets the comment index i, and a tap starts a reply addressed to
            // this comment's author.
            t.setOnClickListener(new ReviewClickListener(model, i));


            /**
             * 如果是自己的评论需要去除点击
             */
            if (rMsg.getArchiveId().equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
                // Tapping one's own comment does not start a reply; the name span still opens the
                // profile, and the touch listener stays.
                t.setOnClickListener(null);
            }


            holder.bottom_review_content_ll.addView(t, params);


            List<CircleDetailsPostReviewInfo> reviewReplyList = rMsg.getPostReplyVos();
            if (reviewReplyList != null && reviewReplyList.size() > 0) {
                for (int j = 0; j < reviewReplyList.size(); j++) {
                    ClickableSpanTextView tv = new ClickableSpanTextView(context);
                    tv.setTextColor(context.getResources().getColor(R.color.cl_gray1));
                    tv.setHighlightColor(Color.TRANSPARENT);
                    tv.setTextSize(14);
                    tv.setText("");
                    // Tagged with the parent comment index i, not the reply index j;
                    // ReplyClickListener reads this tag to find the comment and uses j for the
                    // reply inside it.
                    tv.setTag(i);

                    CircleDetailsPostReviewInfo reviewReplyInfo = reviewReplyList.get(j);
                    SpannableString spanableReplyInfo = new SpannableString(reviewReplyInfo.getReplyName());
                    // Both the replier and the person replied to are separate clickable spans,
                    // with the literal "回复" between them as plain text.
                    spanableReplyInfo.setSpan(new ArchiveClickableSpan(reviewReplyInfo.getReplyArchiveId()), 0, reviewReplyInfo.getReplyName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.append(spanableReplyInfo);

                    SpannableString spanableReviewReplyInfo = new SpannableString(reviewReplyInfo.getToReplyName());
                    spanableReviewReplyInfo.setSpan(new ArchiveClickableSpan(reviewReplyInfo.getToReplyArchiveId()), 0, reviewReplyInfo.getToReplyName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tv.append("回复");
                    tv.append(spanableReviewReplyInfo);
                    tv.append(context.getString(R.string.circle_list_common_review_separator));

                    //这里处理文章[page*]的格式
                    tv.append(TextFormatter.getInstance().formatContent(reviewReplyInfo.getContent()));



                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            touchRawY = (int) (event.getRawY()
                                    - DensityUtil.getStatusBarHeight() + (v.getHeight() - event
                                    .getY()));
                            return false;
                        }
                    });
                    // The reply index j is passed here; together with the tag it addresses the
                    // exact reply. Example: tag 2, j 1 is reply 1 of comment 2.
                    tv.setOnClickListener(new ReplyClickListener(model, j));


                    /**
                     * 如果是自己的回复就需要去除点击
                     */
                    if (reviewReplyInfo.getReplyArchiveId().equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
                        // Same rule as for comments: one's own reply gets no reply click, and its
                        // name spans still work.
                        tv.setOnClickListener(null);
                    }

                    holder.bottom_review_content_ll.addView(tv, params);
                }
            }
        }

        // The see-all link appears only when the server total is above 3. Example: a total of 5
        // adds it, a total of 3 does not. A tap asks a logged-out user to log in, otherwise it
        // opens the review details for this post's note id.
        if (commentTotal > 3) {
            TextView t = new TextView(context);
            t.setTextColor(context.getResources().getColor(R.color.light_blue3));
            t.setHighlightColor(Color.TRANSPARENT);
            t.setTextSize(14);
            t.setText(context.getString(R.string.circle_list_common_see_all));
            t.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    //未登录跳转
                    if (!LoginManager.create(context).isLoggedIn()) {
                        LoginDialogHelper.showLoginWarning(context);
                        return;
                    }
                    Intent reviewIntent = new Intent(context, CircleReviewDetailsActivity.class);
                    reviewIntent.putExtra("postId", model.getNote_Id());
                    context.startActivity(reviewIntent);
                }
            });

            // Its own wrap-content params, unlike the shared full-width ones, keep the tappable
            // area to the link text.
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams.gravity = Gravity.CENTER_VERTICAL;
            lParams.setMargins(0, CommonUtils.dpToPx(context, 5.0F), 0, 0);
            holder.bottom_review_content_ll.addView(t, lParams);
        }
    }

    /**
     * 打开用户信息
     */
    private void openUserInfo(String archiveID) {
        // A null id does nothing. The logged-in user's own id opens the personal profile page; any
        // other id opens the contact page with the id as the "archiveId" extra.
        if (archiveID != null) {
            if (LoginConfigManager.loadLoginConfig().getArchiveId().equals(
                    archiveID)) {
                Intent in = new Intent(context, Me_UserInfo_V2.class);
                context.startActivity(in);
            } else {
                Intent in = new Intent(context,
                        Contacts_UserInfo_V2.class);
                in.putExtra("archiveId", archiveID);
                context.startActivity(in);
            }
        }
    }

    private void openPostList(circle_list_model model) {
        // The circle id is passed under the key "i1" to the post list activity.
        Intent intent = new Intent(context, CirclePostListActivity.class);
        intent.putExtra("i1", model.getCircle_Id());
        context.startActivity(intent);
    }

    /**
     * One click handler for all fixed controls of a row; it keeps the holder, model and position
     * captured at bind time and picks the action by the clicked view's id.
     */
    private class ItemActionListener implements OnClickListener {
        private CircleListBaseViewHolder viewHolder;
        private circle_list_model model;
        private int position;

        ItemActionListener(CircleListBaseViewHolder holder,
                           circle_list_model model, int position) {
            this.viewHolder = holder;
            this.model = model;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Avatar and nickname: logged out shows the login warning; otherwise the keyboard
                // and face panel close before the profile page opens.
                case R.id.circle_list_item_top_icon_imageView:
                    // 首部用户头像
                    if (!LoginManager.create(context).isLoggedIn()) {
                        LoginDialogHelper.showLoginWarning(context);
                        break;
                    }

                    if (actionHandler != null) {
                        actionHandler.getInputBar().hideKeyboard();
                        actionHandler.getInputBar().hideFacePanel();
                    }
                    openUserInfo(String.valueOf(model.getArchiveId()));
                    break;
                case R.id.circle_list_item_top_nickName_textView:
                    // 首部用户名
                    if (!LoginManager.create(context).isLoggedIn()) {
                        LoginDialogHelper.showLoginWarning(context);
                        break;
                    }

                    if (actionHandler != null) {
                        actionHandler.getInputBar().hideKeyboard();
                        actionHandler.getInputBar().hideFacePanel();
                    }
                    openUserInfo(String.valueOf(model.getArchiveId()));
                    break;
                // The single image opens the viewer at the first image without a login check,
                // closing the input panels first when there is a host callback.
                case R.id.circle_list_item_bottom_single:
                    if (actionHandler != null) {
                        actionHandler.getInputBar().hideKeyboard();
                        actionHandler.getInputBar().hideFacePanel();
                    }
                    if (model.getPostImageList().size() > 0) {
                        Intent intent = new Intent(context,
                                ImageShowBigActivity.class);
                        intent.putExtra("type", "circle");
                        intent.putExtra("ArchiveId",
                                model.getArchiveId());
                        intent.putExtra("UserName", model.getNickName());
                        intent.putExtra("UserIcon", model.getIcon());

                        intent.putExtra("imageUri", model
                                .getPostImageList().get(0));
                        intent.putStringArrayListExtra(
                                "imageUrls",
                                model.getPostImageList());
                        context.startActivity(intent);
                    }
                    break;
                // Praise: the layout is disabled before showImage so a second tap cannot send
                // another praise while the first is in progress; bindContent re-enables it on the
                // next bind unless the post is now praised. Without a host callback nothing
                // happens.
                case R.id.circle_list_item_bottom_support_lay:
                    // 首部顶
                    if (!LoginManager.create(context).isLoggedIn()) {
                        LoginDialogHelper.showLoginWarning(context);
                        break;
                    }
                    if (actionHandler != null) {
                        actionHandler.getInputBar().hideKeyboard();
                        actionHandler.getInputBar().hideFacePanel();
                        viewHolder.support_LinearLayout.setEnabled(false);
                        actionHandler.showImage(position,
                                model.getNote_Id(), v);
                    }
                    break;
                // Reply area: a reply target is built with the logged-in user as replier and the
                // poster as recipient, stored on the model, and passed to setReplyTarget with "1",
                // where comment and reply taps pass "2". After that the bottom bar and add-post
                // button hide and the keyboard opens with the review hint.
                case R.id.circle_list_item_bottom_observation_lay:
                    // 底部留言本
                    if (!LoginManager.create(context).isLoggedIn()) {
                        LoginDialogHelper.showLoginWarning(context);
                        break;
                    }

                    if (actionHandler != null) {
                        /**
                         * 点击最外面留言板需要赋值回复用户信息为最原始状态
                         */
                        CircleDetailsPostReviewInfo clickReplyInfo = new CircleDetailsPostReviewInfo();
                        clickReplyInfo.setReplyArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());                 //回复人信息为自己
                        clickReplyInfo.setToReplyArchiveId(model.getArchiveId());                                               //被回复人信息为发帖人
                        clickReplyInfo.setReplyName(LoginConfigManager.loadLoginConfig().getNickname());
                        clickReplyInfo.setToReplyName(model.getNickName());

                        model.setClickReplyInfo(clickReplyInfo);

                        // touchRawY here is the value the reply area's touch listener stored for
                        // this same tap.
                        actionHandler.setReplyTarget("1", position, touchRawY, model);
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).getBottomBar()
                                    .setVisibility(View.GONE);
                        }
                        if (actionHandler.getAddPostButton() != null) {
                            actionHandler.getAddPostButton().setVisibility(
                                    View.GONE);
                        }
                        actionHandler
                                .getInputBar()
                                .getEditText()
                                .setHint(
                                        context.getString(R.string.circle_details_add_review_hint));
                        actionHandler.getInputBar().getReplyNameBox()
                                .setVisibility(View.VISIBLE);
                        actionHandler.getInputBar().showKeyboard();
                    }
                    break;
                // The menu requires login; it closes the input panels and hands the row position
                // and model to showPostOptions.
                case R.id.circle_list_item_bottom_menu_lay:
                    // 底部菜单
                    if (!LoginManager.create(context).isLoggedIn()) {
                        LoginDialogHelper.showLoginWarning(context);
                        break;
                    }
                    if (actionHandler != null) {
                        actionHandler.getInputBar().hideKeyboard();
                        actionHandler.getInputBar().hideFacePanel();
                        actionHandler.showPostOptions(position, model);
                    }
                    break;
            }
        }
    }

    /**
     * Click handler for a comment row; position is the comment's index in getCommentList.
     */
    class ReviewClickListener implements OnClickListener {
        private circle_list_model model;
        private int position;

        public ReviewClickListener(circle_list_model pos, int position) {
            model = pos;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Logged out shows the warning; otherwise, with a host callback, the row gets a
            // pressed background, the reply target is set with "2", the bottom bar and add-post
            // button hide, and the hint names the comment's author.
            if (!LoginManager.create(context).isLoggedIn()) {
                LoginDialogHelper.showLoginWarning(context);
            } else if (actionHandler != null) {
                // The pressed background stays until the row views are rebuilt on the next bind or
                // a name span on this view is tapped, which clears it.
                v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.text_press_bg));

                CircleDetailsReviewInfo reviewInfo = model.getCommentList().get(position);

                actionHandler.setReplyTarget("2", position, touchRawY, model);
                if (context instanceof MainActivity) {
                    ((MainActivity) context).getBottomBar().setVisibility(View.GONE);
                }
                if (actionHandler.getAddPostButton() != null) {
                    actionHandler.getAddPostButton().setVisibility(View.GONE);
                }
                actionHandler.getInputBar().getEditText().setHint("回复"
                        + reviewInfo.getName() + ":");
                actionHandler.getInputBar().getReplyNameBox().setVisibility(View.VISIBLE);
                actionHandler.getInputBar().showKeyboard();
            }
        }
    }

    /**
     * Click handler for a reply row; position is the reply's index inside its comment, and the
     * comment index comes from the view's tag.
     */
    class ReplyClickListener implements OnClickListener {
        private circle_list_model model;
        private int position;

        public ReplyClickListener(circle_list_model pos, int position) {
            this.model = pos;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (!LoginManager.create(context).isLoggedIn()) {
                LoginDialogHelper.showLoginWarning(context);
            } else if (actionHandler != null) {
                //点击效果
                v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.text_press_bg));
                // Example: tag 2 and position 1 select reply 1 of comment 2, and that reply
                // becomes the model's click-reply target, so the new reply goes to its author.
                int mPosition = (Integer) v.getTag();
                CircleDetailsReviewInfo reviewInfo = model.getCommentList().get(mPosition);
                CircleDetailsPostReviewInfo clickReplyInfo = reviewInfo.getPostReplyVos().get(position);

                model.setClickReplyInfo(clickReplyInfo);
                actionHandler.setReplyTarget("2", position, touchRawY, model);
                if (context instanceof MainActivity) {
                    ((MainActivity) context).getBottomBar().setVisibility(View.GONE);
                }
                if (actionHandler.getAddPostButton() != null) {
                    actionHandler.getAddPostButton().setVisibility(View.GONE);
                }
                // The hint names the replier of the tapped reply, the person the new reply will
                // answer.
                actionHandler.getInputBar().getEditText().setHint("回复" + clickReplyInfo.getReplyName() + ":");
                actionHandler.getInputBar().getReplyNameBox().setVisibility(View.VISIBLE);
                actionHandler.getInputBar().showKeyboard();
            }
        }
    }

    /**
     * Clickable Span
     * for Archive
     */
    class ArchiveClickableSpan extends ClickableSpan {
        /**
         * Archive id of the person this span's name belongs to; onClick compares it with the
         * logged-in id to choose between the personal and the contact profile page.
         */
        private String archiveId;

        public ArchiveClickableSpan(String archiveld) {
            super();

            this.archiveId = archiveld;
        }

        /**
         * Draws names in light blue without the default underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.light_blue3));
            ds.setUnderlineText(false);
        }

        /**
         * Acts only when the span sits in a ClickableSpanTextView; when that view reports the link
         * as not clickable, it is told the click was ignored and nothing opens. A logged-out user
         * gets the warning.
         */
        @Override
        public void onClick(View v) {
            if (v instanceof ClickableSpanTextView) {
                if (((ClickableSpanTextView) v).isLinkClickable()) {
                    if (!LoginManager.create(context).isLoggedIn()) {
                        LoginDialogHelper.showLoginWarning(context);
                        return;
                    }

                    if (actionHandler != null) {
                        actionHandler.getInputBar().hideKeyboard();
                        actionHandler.getInputBar().hideFacePanel();
                    }

                    // Clears any pressed background that a comment or reply click left on this
                    // row.
                    v.setBackgroundDrawable(null);
                    if (archiveId.equals(
                            LoginConfigManager.loadLoginConfig().getArchiveId())) {
                        Intent in = new Intent(context, Me_UserInfo_V2.class);
                        context.startActivity(in);
                    } else {
                        Intent in = new Intent(context,
                                Contacts_UserInfo_V2.class);
                        in.putExtra("archiveId", archiveId);
                        context.startActivity(in);
                    }
                } else {
                    ((ClickableSpanTextView) v).onLinkClickIgnored();
                }
            }
        }
    }

    /**
     * 单张图片长按监听器
     */
    private class SingleImageLongClickListener implements
            OnLongClickListener {
        /**
         * The row model whose first full-size image is shared on a long press.
         */
        private circle_list_model model;

        SingleImageLongClickListener(circle_list_model model) {
            this.model = model;
        }

        @Override
        public boolean onLongClick(View v) {
            // Only the single-image id acts: a logged-in user gets the share sheet for image 0,
            // with the same bundle keys as the grid's long press.
            switch (v.getId()) {
                case R.id.circle_list_item_bottom_single:
                    if (LoginManager.create(context).isLoggedIn()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "circle");
                        bundle.putString("imageUri", model
                                .getPostImageList().get(0));
                        bundle.putString("ArchiveId",
                                model.getArchiveId());
                        bundle.putString("UserName", model.getNickName());
                        bundle.putString("UserIcon", model.getIcon());

                        ImageShareHandler.getInstance().show(
                                context, bundle);
                    }
                    break;
            }
            // Returns true in every case, so the long press is consumed and no click follows it.
            return true;
        }
    }

    /**
     * A non-empty title is set with a hanging indent span of one line and 23dp, which indents only
     * the first line; a null or empty title is set as is. Any exception is printed and swallowed,
     * leaving the view's earlier text.
     */
    public void setIndentedText(TextView t, String title) {
        if (t != null) {
            try {
                if (!TextUtils.isEmpty(title)) {
                    SpannableString mSpanStr = new SpannableString(title);

                    // 首行缩进
                    HangingIndentSpan span = new HangingIndentSpan(1,23);

                    mSpanStr.setSpan(span, 0, title.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    t.setText(mSpanStr);
                } else {
                    t.setText(title);
                }
            } catch (Exception ext) {
                ext.printStackTrace();
            }
        }
    }

    // 首行缩进
    class HangingIndentSpan implements LeadingMarginSpan.LeadingMarginSpan2 {

        /**
         * Returned from getLeadingMarginLineCount; Android gives the first-line margin to this
         * many lines of the paragraph and zero to the rest.
         */
        private int lineCount;//所占行数
        /**
         * In dp, converted to pixels on every getLeadingMargin call. Example at density 3: 23dp
         * gives 69px.
         */
        private int indentMargin;//缩进距离

        /**
         * @param lineCount    计划缩进行数
         * @param indentMargin 计划缩进距离
         */
        public HangingIndentSpan(int lineCount, int indentMargin) {
            this.lineCount = lineCount;
            this.indentMargin = indentMargin;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            // first is true for the lines counted by lineCount, so with a count of 1 only the
            // opening line is pushed right.
            return first ? DensityUtil.dpToPx(indentMargin) : 0;
        }

        /**
         * Left empty because the span only reserves the margin and draws nothing in it.
         */
        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
                                      int baseline, int bottom, CharSequence text, int start, int end,
                                      boolean first, Layout layout) {
        }

        @Override
        public int getLeadingMarginLineCount() {
            return lineCount;
        }


    }
}
