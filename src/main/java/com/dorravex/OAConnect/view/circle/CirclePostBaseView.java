package com.dorravex.OAConnect.view.circle;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.LinkMovementMethod;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.circle.PostDetails.PostBase;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.view.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the post detail views, one per post type. Every post content layout holds the same
 * picture part: a single picture (iv_circle_post_image), a picture grid
 * (gv_circle_post_images) and the place the post was written (tv_circle_post_address); a tap on
 * a picture goes to the ImageClickListener with the tapped url and all urls.
 */
public class CirclePostBaseView {
    /**
     * Width left free at the start of the first line of a featured post for the "精" mark.
     */
    private static final int JING_MARK_INDENT_DP = 23;

    protected ImageView imageView;
    protected ScrollGridView imageGridView;
    protected TextView addressView;
    protected ImageClickListener imageClickListener;

    public interface ImageClickListener {
        void onImageClick(String imageUrl, ArrayList<String> imageList);
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    protected void bindViews(View rootView) {
        imageView = (ImageView) rootView.findViewById(R.id.iv_circle_post_image);
        imageGridView = (ScrollGridView) rootView.findViewById(R.id.gv_circle_post_images);
        addressView = (TextView) rootView.findViewById(R.id.tv_circle_post_address);
    }

    /**
     * A tap on the single picture or on a grid cell shows that picture among all of the post's.
     */
    protected void bindImageListeners(final PostBase post) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> images = post.getPostImage();
                if (images != null && !images.isEmpty() && imageClickListener != null) {
                    imageClickListener.onImageClick(images.get(0), new ArrayList<>(images));
                }
            }
        });
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> images = post.getPostImage();
                if (images != null && position < images.size() && imageClickListener != null) {
                    imageClickListener.onImageClick(images.get(position), new ArrayList<>(images));
                }
            }
        });
    }

    /**
     * One picture shows on its own, several in the grid; the address row shows when there is one.
     */
    protected void showImagesAndAddress(PostBase post) {
        List<String> bigImageList = post.getPostImage();
        List<String> smallImageList = post.getSmallImage();
        if (smallImageList != null && smallImageList.size() > 1) {
            imageView.setVisibility(View.GONE);
            imageGridView.setVisibility(View.VISIBLE);
            imageGridView.setLeftMargin(10);
            imageGridView.setRightMargin(75);
            imageGridView.setColWidth(1);
            imageGridView.setupImageGrid(imageGridView, bigImageList, smallImageList);
        } else if (smallImageList != null && smallImageList.size() == 1
                && bigImageList != null && !bigImageList.isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            imageGridView.setVisibility(View.GONE);
            int max = (int) imageView.getResources().getDimension(R.dimen.dimens_200);
            imageView.setMaxWidth(max);
            imageView.setMaxHeight(max);
            ImageLoader.loadImage(bigImageList.get(0), imageView);
        } else {
            imageView.setVisibility(View.GONE);
            imageGridView.setVisibility(View.GONE);
        }
        addressView.setVisibility(TextUtils.isEmpty(post.getAddress()) ? View.GONE : View.VISIBLE);
        addressView.setText(post.getAddress());
    }

    /**
     * Text the reader can select and copy.
     */
    public void setSelectableText(TextView textView, String text) {
        textView.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setTextIsSelectable(true);
    }

    /**
     * Text of a featured post: its first line starts after the "精" mark that sits beside it.
     */
    protected void setHighlightText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText(text);
            return;
        }
        int indent = (int) (JING_MARK_INDENT_DP * textView.getResources().getDisplayMetrics().density);
        SpannableString span = new SpannableString(text);
        span.setSpan(new LeadingMarginSpan.Standard(indent, 0), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    /**
     * Makes highlighted text selectable too, keeping its indent.
     */
    protected void applyHighlightStyle(TextView textView) {
        textView.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        textView.setTextIsSelectable(true);
    }

    /**
     * A post's body: faces shown as pictures and page links made tappable.
     */
    protected void setContentText(TextView textView, String text) {
        textView.setText(TextUtils.isEmpty(text) ? "" : TextFormatter.getInstance().formatContent(text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
