/*
 * Builds the content view for a technology circle post. createView stores the post, inflates the
 * layout, binds the mark, title and description views on top of the base lookup, attaches the
 * image tap handlers and fills the views. Image taps send the full-size list to the inherited
 * imageClickListener, and updateView switches between a single image and a grid by thumbnail
 * count.
 */
package com.dorravex.OAConnect.view.circle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.circle.PostDetails.PostTechnology;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CircleTechnologyPostView extends CirclePostBaseView {

    protected View contentView;
    private PostTechnology postInfo;

    private TextView markView;
    private TextView nameView;
    private TextView descriptionView;

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Passing a non-Activity Context throws ClassCastException on the cast.
     */
    public CircleTechnologyPostView(Context context) {
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * postInfo is set before updateView reads it, and the views are bound before the listeners and
     * updateView use them. The view is inflated with no parent.
     */
    public View createView(PostTechnology circleTechnologyPostInfo) {
        postInfo = circleTechnologyPostInfo;
        contentView = inflater.inflate(R.layout.circle_technology_post_content, null);
        bindViews(contentView);
        bindListeners();
        updateView();
        return contentView;
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        markView = (TextView) rootView.findViewById(R.id.tv_circle_technology_post_mark);
        nameView = (TextView) rootView.findViewById(R.id.tv_circle_technology_post_name);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_circle_technology_post_details_description);
    }

    private void bindListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first full-size image opens with the whole list. The cast needs an ArrayList
                // instance.
                if (postInfo != null && postInfo.getPostImage() != null && imageClickListener != null) {
                    imageClickListener.onImageClick(postInfo.getPostImage().get(0), (ArrayList<String>)postInfo.getPostImage());
                }
            }
        });

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The guard tests getImgList(), while position i indexes getPostImage(), which
                // needs an entry for every grid cell.
                if (postInfo.getImgList() != null && postInfo.getImgList().size() > 0 && imageClickListener != null) {
                    imageClickListener.onImageClick(postInfo.getPostImage().get(i), (ArrayList<String>) postInfo.getPostImage());
                }
            }
        });
    }

    public void updateView() {
        // isJing() posts show the mark and a highlighted, styled title. Other posts hide the mark
        // and make the title selectable.
        if (postInfo.isJing()) {
            markView.setVisibility(View.VISIBLE);

            setHighlightText(nameView, postInfo.getTitle());
            applyHighlightStyle(nameView);
        } else {
            markView.setVisibility(View.GONE);

            setSelectableText(nameView, postInfo.getTitle());
        }

        setContentText(descriptionView, postInfo.getContent());

        List<String> bigImageList = postInfo.getPostImage();
        List<String> smallImageList = postInfo.getSmallImage();
        // Zero thumbnails hide both image widgets, one shows the capped single image, and two or
        // more fill the grid. With one thumbnail, bigImageList must hold at least one entry.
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
                // An empty URL is swapped for a fixed non-empty literal before loading.
                if (TextUtils.isEmpty(imageurl))
                    imageurl = "test";
                ImageLoader.load(imageurl, imageView);
            }
        } else {
            imageView.setVisibility(View.GONE);
            imageGridView.setVisibility(View.GONE);
        }

        // The address text is set whether the view is hidden or shown.
        if (TextUtils.isEmpty(postInfo.getAddress())) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
        }

        addressView.setText(postInfo.getAddress());
    }
}
