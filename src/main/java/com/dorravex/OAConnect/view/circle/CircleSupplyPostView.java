/*
 * Builds the content view for a supply circle post. createView stores the post, inflates the
 * layout, binds the mark, name, price, amount, phone, area, description and link views on top of
 * the base lookup, attaches tap handlers and fills the views. The link tap opens WebViewActivity
 * with the post URL. Image taps send the full-size list to the inherited imageClickListener, and
 * updateView switches between a single image and a grid by thumbnail count. The listeners read
 * postInfo when they fire, so they always use the post stored last.
 */
package com.dorravex.OAConnect.view.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Model.circle.PostDetails.PostSupply;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CircleSupplyPostView extends CirclePostBaseView {

    private PostSupply postInfo;

    protected View contentView;
    private TextView markView;
    private TextView nameView;
    private TextView priceView;
    private TextView amountView;
    private TextView phoneView;
    private LinearLayout areaLayout;
    private TextView areaView;
    private TextView descriptionView;
    private TextView linkView;

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * The cast needs an Activity, which starts WebViewActivity and supplies the dimension
     * resources.
     */
    public CircleSupplyPostView(Context context) {
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The order matters: the post is stored first, then the views are bound, because both
     * bindListeners and updateView dereference the view fields.
     */
    public View createView(PostSupply circleSupplyPostInfo) {
        postInfo = circleSupplyPostInfo;
        contentView = inflater.inflate(R.layout.circle_supply_post_content, null);
        bindViews(contentView);
        bindListeners();
        updateView();
        return contentView;
    }

    @Override
    protected void bindViews(View rootView) {
        // The base lookup runs first so the inherited imageView, imageGridView and addressView
        // exist before bindListeners uses them.
        super.bindViews(rootView);

        markView = (TextView) rootView.findViewById(R.id.tv_circle_supply_post_mark);
        nameView = (TextView) rootView.findViewById(R.id.tv_circle_supply_post_name);
        priceView = (TextView) rootView.findViewById(R.id.tv_circle_supply_post_price);
        amountView = (TextView) rootView.findViewById(R.id.tv_circle_supply_post_amount);
        phoneView = (TextView) rootView.findViewById(R.id.tv_circle_supply_post_phone);
        areaLayout = (LinearLayout) rootView.findViewById(R.id.ll_circle_supply_post_area);
        areaView = (TextView) rootView.findViewById(R.id.tv_circle_supply_post_area);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_circle_supply_post_details_description);
        linkView = (TextView) rootView.findViewById(R.id.tv_circle_supply_post_details_link);
    }

    private void bindListeners() {
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no post or an empty URL the tap does nothing. Otherwise the URL and a from
                // value of 1 go as extras to WebViewActivity.
                if (postInfo == null || TextUtils.isEmpty(postInfo.getUrl())) {
                    return;
                } else {
                    Intent it = new Intent(activity, WebViewActivity.class);
                    it.putExtra("url", postInfo.getUrl());
                    it.putExtra("from", 1);
                    activity.startActivity(it);
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the single image sends the first full-size image and the whole list.
                // The cast needs getPostImage() to return an ArrayList instance.
                if (postInfo != null && postInfo.getPostImage() != null && imageClickListener != null) {
                    imageClickListener.onImageClick(postInfo.getPostImage().get(0), (ArrayList<String>)postInfo.getPostImage());
                }
            }
        });

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The guard tests getImgList(), while i indexes getPostImage(), so getPostImage()
                // must cover every grid position.
                if (postInfo.getImgList() != null && postInfo.getImgList().size() > 0 && imageClickListener != null) {
                    imageClickListener.onImageClick(postInfo.getPostImage().get(i), (ArrayList<String>) postInfo.getPostImage());
                }
            }
        });
    }

    public void updateView() {
        // isJing() posts show the mark and pass the name through both highlight helpers. Other
        // posts hide the mark and make the name selectable, and updateView resets the mark both
        // ways when it runs again.
        if (postInfo.isJing()) {
            markView.setVisibility(View.VISIBLE);

            setHighlightText(nameView, postInfo.getProductName());
            applyHighlightStyle(nameView);
        } else {
            markView.setVisibility(View.GONE);

            setSelectableText(nameView, postInfo.getProductName());
        }

        // The price and amount strings are shown as given, without formatting.
        priceView.setText(postInfo.getUnitPrice());

        amountView.setText(postInfo.getTotal());

        setSelectableText(phoneView, postInfo.getPhone());

        // An empty area hides the row, yet the AreaDao lookup below still runs and sets the text.
        if (TextUtils.isEmpty(postInfo.getArea())) {
            areaLayout.setVisibility(View.GONE);
        } else {
            areaLayout.setVisibility(View.VISIBLE);
        }
        areaView.setText(AreaDao.create(activity).getFullAreaNameAgain(postInfo.getArea()));

        setSelectableText(descriptionView, postInfo.getContent());

        // The link row shows only when there is a URL, which matches the guard in the link tap
        // handler.
        if (!TextUtils.isEmpty(postInfo.getUrl())) {
            linkView.setVisibility(View.VISIBLE);
        } else {
            linkView.setVisibility(View.GONE);
        }

        List<String> bigImageList = postInfo.getPostImage();
        List<String> smallImageList = postInfo.getSmallImage();
        // No thumbnails hide both image widgets, one shows a single image capped at dimens_200 in
        // each direction, and more than one fill the grid from the full-size and thumbnail lists.
        // The single-image case reads bigImageList.get(0), so that list must be non-null and
        // non-empty.
        if (smallImageList != null && smallImageList.size() > 0) {
            if (smallImageList.size() > 1) {
                imageView.setVisibility(View.GONE);

                imageGridView.setVisibility(View.VISIBLE);
                imageGridView.setLeftMargin(10);
                imageGridView.setRightMargin(75);
                imageGridView.setColWidth(1);
                imageGridView.setupImageGrid(imageGridView, bigImageList, smallImageList);
            } else if (smallImageList.size() == 1) {
                imageView.setVisibility(View.VISIBLE);
                imageGridView.setVisibility(View.GONE);
                imageView.setMaxWidth((int) activity.getResources().getDimension(R.dimen.dimens_200));
                imageView.setMaxHeight((int) activity.getResources().getDimension(R.dimen.dimens_200));
                String imageurl = bigImageList.get(0);
                // An empty URL is replaced by a fixed non-empty literal before it reaches
                // ImageLoader.
                if (TextUtils.isEmpty(imageurl))
                    imageurl = "test";
                ImageLoader.load(imageurl, imageView);
            }
        } else {
            imageView.setVisibility(View.GONE);
            imageGridView.setVisibility(View.GONE);
        }

        // Visibility follows the address, but setText runs either way.
        if (TextUtils.isEmpty(postInfo.getAddress())) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
        }

        addressView.setText(postInfo.getAddress());
    }
}
