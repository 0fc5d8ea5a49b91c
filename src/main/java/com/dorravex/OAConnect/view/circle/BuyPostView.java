package com.dorravex.OAConnect.view.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.circle.PostDetails.PostBuy;
import com.dorravex.OAConnect.R;

/**
 * Content of a buying post: what is wanted, how much, the phone, pictures and place.
 */
public class BuyPostView extends CirclePostBaseView {
    private final LayoutInflater inflater;

    public BuyPostView(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public View createView(PostBuy post) {
        View contentView = inflater.inflate(R.layout.circle_buy_post_content, null);
        bindViews(contentView);
        TextView markView = (TextView) contentView.findViewById(R.id.tv_circle_buy_post_mark);
        TextView nameView = (TextView) contentView.findViewById(R.id.tv_circle_buy_post_name);
        TextView amountView = (TextView) contentView.findViewById(R.id.tv_circle_buy_post_amount);
        TextView phoneView = (TextView) contentView.findViewById(R.id.tv_circle_buy_post_phone);

        markView.setVisibility(post.isJing() ? View.VISIBLE : View.GONE);
        if (post.isJing()) {
            setHighlightText(nameView, post.getProductName());
            applyHighlightStyle(nameView);
        } else {
            setSelectableText(nameView, post.getProductName());
        }
        amountView.setText(post.getTotal());
        setSelectableText(phoneView, post.getPhone());
        bindImageListeners(post);
        showImagesAndAddress(post);
        return contentView;
    }
}
