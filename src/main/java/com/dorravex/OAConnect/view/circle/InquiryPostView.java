package com.dorravex.OAConnect.view.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.circle.PostDetails.PostInquiry;
import com.dorravex.OAConnect.R;

/**
 * Content of a question post: the question, its details, pictures and place.
 */
public class InquiryPostView extends CirclePostBaseView {
    private final LayoutInflater inflater;

    public InquiryPostView(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public View createView(PostInquiry post) {
        View contentView = inflater.inflate(R.layout.circle_inquiry_post_content, null);
        bindViews(contentView);
        TextView markView = (TextView) contentView.findViewById(R.id.tv_circle_inquiry_post_mark);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_circle_inquiry_post_title);
        TextView contentText = (TextView) contentView.findViewById(R.id.tv_circle_inquiry_post_content);

        markView.setVisibility(post.isJing() ? View.VISIBLE : View.GONE);
        if (post.isJing()) {
            setHighlightText(titleView, post.getTitle());
            applyHighlightStyle(titleView);
        } else {
            setSelectableText(titleView, post.getTitle());
        }
        setContentText(contentText, post.getContent());
        bindImageListeners(post);
        showImagesAndAddress(post);
        return contentView;
    }
}
