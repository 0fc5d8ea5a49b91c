/*
 * Shows a post's thumbnail URLs as a grid of ImageViews. A single image keeps its natural size and
 * is scaled to fit inside, while two or more fill square cells of columnWidth, cropped to fill.
 * The count and the loaded URLs both come from smallImages.
 */
package com.dorravex.OAConnect.Adapter.circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> postImages;
    private List<String> smallImages;

    private int columnWidth;

    public ImageGridAdapter(Context context, int columnWidth, List<String> postImagelists, List<String> smallImagelists) {
        this.context = context;
        this.columnWidth = columnWidth;
        this.postImages = postImagelists;
        this.smallImages = smallImagelists;
    }

    /**
     * Takes effect only for cells created after the call, because getView reads the width when it
     * builds each view.
     */
    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return smallImages == null ? 0 : smallImages.size();
    }

    @Override
    public Object getItem(int position) {
        return smallImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on every call, and convertView is not reused.
        ImageView imageView = new ImageView(context);

        AbsListView.LayoutParams rParams;
        if (smallImages.size() == 1) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            rParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Square cells whose side is columnWidth in pixels.
            rParams = new AbsListView.LayoutParams(
                    columnWidth, columnWidth);
        }

        imageView.setLayoutParams(rParams);

        ImageLoader.displayImage(smallImages.get(position), imageView);

        return imageView;
    }

}
