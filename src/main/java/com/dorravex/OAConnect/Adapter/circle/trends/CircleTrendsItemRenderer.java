/*
 * Builds or recycles one row of the circle trends list from a trends model. createView inflates
 * the layout only when no convertView is passed, and caches the looked-up views in a holder stored
 * as the view's tag. It then binds the shared header through the base class and fills the comment
 * area and the post preview area. Because rows are recycled, each branch sets the visibility of
 * every view it controls, so nothing shows through from a previous item.
 */
package com.dorravex.OAConnect.Adapter.circle.trends;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorravex.OAConnect.Adapter.circle.creator.TrendsItemCreator;
import com.dorravex.OAConnect.Model.circle.circle_trends_list_model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.ChatUtils;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.view.EllipsizeTextView;

public class CircleTrendsItemRenderer extends CircleTrendsItemBase implements TrendsItemCreator {

    public CircleTrendsItemRenderer(Context context) {
        this.context = context;
    }

    /**
     * Each call yields a new renderer that holds only the given context.
     */
    public static CircleTrendsItemRenderer create(Context context) {
        return new CircleTrendsItemRenderer(context);
    }

    @Override
    public View createView(View convertView, circle_trends_list_model model) {
        CircleTrendsViewHolder holder = null;
        if (convertView == null) {
            // The layout is inflated with the application context and no parent; the context
            // passed to the constructor is used for starting screens and dp conversion.
            convertView = LayoutInflater.from(GlobalApplication.globalContext).inflate(
                    R.layout.circle_trends_list_item, null);
            holder = new CircleTrendsViewHolder();
            initViews(convertView, holder);
            holder.contentView = (EllipsizeTextView) convertView.findViewById(R.id.circle_list_item_url_textView_content);
            holder.summaryView = (EllipsizeTextView) convertView.findViewById(R.id.circle_list_item_url_summary_textview);
            holder.postImage = (ImageView) convertView.findViewById(R.id.circle_list_item_url_icon_imageView1);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (CircleTrendsViewHolder) convertView.getTag();
        }
        // bindTopInfo hands back the same holder, so the cast to the trends holder always
        // succeeds.
        holder = (CircleTrendsViewHolder) bindTopInfo(holder, model);
        try {
            String strContent = model.getCmtCont();
            // TextUtils.isEmpty treats null and "" alike. For example, a comment of "" hides the
            // comment text and shows the icon, while any other text is shown capped at six lines
            // with the icon hidden.
            if (TextUtils.isEmpty(strContent)) {
                holder.contentView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setMaxLines(6);
                holder.iconView.setVisibility(View.GONE);
                holder.contentView.setText(TextFormatter.getInstance().formatCommentText(strContent));
                ChatUtils.linkifyWithSpans(holder.contentView, false, model.getFromArchiveId(), model.getFromName(), model.getFromHeadIcon(), model.getPostId(), false);
            }

            // The image may not have layout params yet. The fallback built here is applied only in
            // the image branch, where both sides become 60 dp.
            ViewGroup.LayoutParams para = holder.postImage.getLayoutParams();

            if (para == null) {
                para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Order matters: a share summary wins over the image, and the image over the post
            // text. The value "test" marks a post with no image. If none of the branches match,
            // both the summary and the image are hidden.
            if (!model.getShareSummary().equals("")) {
                // Example: a share summary of "Read this" is shown capped at four lines, and the
                // image is hidden whatever the other fields hold.
                holder.summaryView.setText(model.getShareSummary());
                holder.summaryView.setVisibility(View.VISIBLE);
                holder.summaryView.setMaxLines(4);
                holder.postImage.setVisibility(View.GONE);
            } else if (!model.getPostImg().equals("test")){
                ImageLoader.loadImage(model.getPostImg(), DensityUtil.dpToPx(60.0F), DensityUtil.dpToPx(60.0F), holder.postImage);
                ChatUtils.linkifyWithSpans(holder.summaryView, false, model.getFromArchiveId(), model.getFromName(), model.getFromHeadIcon(), model.getPostId(), false);

                para.width = CommonUtils.dpToPx(context, 60.0F);
                para.height = CommonUtils.dpToPx(context, 60.0F);
                holder.postImage.setLayoutParams(para);
                holder.postImage.setVisibility(View.VISIBLE);
                holder.summaryView.setVisibility(View.GONE);
            }else if (model.getPostImg().equals("test") && !model.getPostCont().equals("")){
                holder.postImage.setVisibility(View.GONE);
                holder.summaryView.setText(model.getPostCont());
                holder.summaryView.setVisibility(View.VISIBLE);
                holder.summaryView.setMaxLines(4);
                ChatUtils.linkifyWithSpans(holder.summaryView, false, model.getFromArchiveId(), model.getFromName(), model.getFromHeadIcon(), model.getPostId(), false);
            } else {
                holder.summaryView.setVisibility(View.GONE);
                holder.postImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
