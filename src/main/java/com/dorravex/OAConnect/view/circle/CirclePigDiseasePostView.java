/*
 * Builds the content view for a pig-disease circle post. createView stores the post, inflates the
 * layout, looks up the views, attaches the image tap handlers and fills the views from the post.
 * The image widgets, addressView, imageClickListener and the text helpers are inherited from
 * CirclePostBaseView. updateView reads the stored postInfo, so it runs only after createView has
 * set it.
 */
package com.dorravex.OAConnect.view.circle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.circle.PostDetails.PostPigDisease;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CirclePigDiseasePostView extends CirclePostBaseView {

    private PostPigDisease postInfo;

    protected View contentView;
    private TextView markView;
    private TextView stageView;
    private TextView descriptionView;

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException.
     */
    public CirclePigDiseasePostView(Context context) {
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * postInfo must be set before updateView reads it, and bindViews must fill the view fields
     * before bindListeners and updateView use them. The layout is inflated with no parent, so the
     * caller attaches the returned view.
     */
    public View createView(PostPigDisease circlePigDiseasePostInfo) {
        postInfo = circlePigDiseasePostInfo;
        contentView = inflater.inflate(R.layout.circle_pig_disease_post_content, null);
        bindViews(contentView);
        bindListeners();
        updateView();
        return contentView;
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        markView = (TextView) rootView.findViewById(R.id.tv_circle_pig_disease_post_mark);
        stageView = (TextView) rootView.findViewById(R.id.tv_circle_pig_disease_post_stage);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_circle_pig_disease_post_details_description);
    }

    private void bindListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs getPostImage() to return an ArrayList instance, or the tap throws
                // ClassCastException.
                if (postInfo != null && postInfo.getPostImage() != null && imageClickListener != null) {
                    imageClickListener.onImageClick(postInfo.getPostImage().get(0), (ArrayList<String>)postInfo.getPostImage());
                }
            }
        });

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The guard tests getImgList(), but position i indexes getPostImage(), so that
                // list needs an entry for every grid cell.
                if (postInfo.getImgList() != null && postInfo.getImgList().size() > 0 && imageClickListener != null) {
                    imageClickListener.onImageClick(postInfo.getPostImage().get(i), (ArrayList<String>) postInfo.getPostImage());
                }
            }
        });
    }

    public void updateView() {
        // Either way the phase title is wrapped in 【】, so a null title shows as 【null】. Only
        // isJing() posts get the mark and the highlight helper.
        if (postInfo.isJing()) {
            markView.setVisibility(View.VISIBLE);

            setHighlightText(stageView, "【" + postInfo.getSickPhaseTitle() + "】");
        } else {
            markView.setVisibility(View.GONE);

            stageView.setText("【" + postInfo.getSickPhaseTitle() + "】");
        }

        setContentText(descriptionView, postInfo.getContent());

        List<String> bigImageList = postInfo.getPostImage();
        List<String> smallImageList = postInfo.getSmallImage();
        // The thumbnail count picks the layout: none hides both image widgets, one shows the
        // single image capped at dimens_200, and two or more fill the grid from both lists. With
        // one thumbnail, bigImageList must hold at least one entry.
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
                // An empty full-size URL is replaced by a fixed non-empty literal before loading.
                if (TextUtils.isEmpty(imageurl))
                    imageurl = "test";
                ImageLoader.load(imageurl, imageView);
            }
        } else {
            imageView.setVisibility(View.GONE);
            imageGridView.setVisibility(View.GONE);
        }

        // Only the visibility depends on the address; the text is set in both cases.
        if (TextUtils.isEmpty(postInfo.getAddress())) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
        }

        addressView.setText(postInfo.getAddress());
    }
}
