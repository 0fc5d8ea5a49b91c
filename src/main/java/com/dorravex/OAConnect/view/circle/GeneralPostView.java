package com.dorravex.OAConnect.view.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.circle.PostDetails.PostNormal;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPostInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.Util.image.ImageLoader;

/**
 * Content of an ordinary post: title, body, pictures and, for a shared page, a card with the
 * page's icon and summary that opens the page (its owner as origin, for collecting it there).
 */
public class GeneralPostView extends CirclePostBaseView {
    private final Activity activity;
    private final LayoutInflater inflater;
    private final CircleDetailsPostInfo postInfo;
    private final boolean isCollect;

    public GeneralPostView(Context context, CircleDetailsPostInfo postInfo, boolean isCollect) {
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.postInfo = postInfo;
        this.isCollect = isCollect;
    }

    public View createView(final PostNormal post) {
        View contentView = inflater.inflate(R.layout.circle_general_post_content, null);
        bindViews(contentView);
        TextView markView = (TextView) contentView.findViewById(R.id.tv_circle_general_post_mark);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_circle_general_post_title);
        TextView contentText = (TextView) contentView.findViewById(R.id.tv_circle_general_post_content);
        View shareLayout = contentView.findViewById(R.id.ll_circle_general_post_share);
        ImageView shareIcon = (ImageView) contentView.findViewById(R.id.iv_circle_general_post_share_icon);
        TextView shareSummary = (TextView) contentView.findViewById(R.id.tv_circle_general_post_share_summary);

        markView.setVisibility(post.isJing() ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(post.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else if (post.isJing()) {
            setHighlightText(titleView, post.getTitle());
            applyHighlightStyle(titleView);
        } else {
            setSelectableText(titleView, post.getTitle());
        }
        setContentText(contentText, post.getContent());

        if (TextUtils.isEmpty(post.getShareUrl())) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImagePlaceholder(post.getShareIcon(), R.drawable.public_account_test_ico, shareIcon);
            shareSummary.setText(post.getShareSummary());
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", post.getShareUrl());
                    intent.putExtra("from", 7);
                    intent.putExtra("isCollect", isCollect);
                    if (postInfo != null) {
                        intent.putExtra("originId", postInfo.getOwnerId());
                        intent.putExtra("originName", postInfo.getNickName());
                        intent.putExtra("originImg", postInfo.getHeadIcon());
                        intent.putExtra("resourceId", postInfo.getId());
                    }
                    activity.startActivity(intent);
                }
            });
        }
        bindImageListeners(post);
        showImagesAndAddress(post);
        return contentView;
    }
}
