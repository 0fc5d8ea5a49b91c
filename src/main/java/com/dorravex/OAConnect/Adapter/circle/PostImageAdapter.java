/*
 * Grid adapter for the images picked while writing a post. Each chosen path is shown as a
 * fixed-size square, and an add-image tile is appended until nine images are chosen. getCount and
 * getView apply the same rule, so the position after the last path is the add tile. A null or
 * empty list shows only that tile.
 */
package com.dorravex.OAConnect.Adapter.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

/**
 * 类描述：发帖时选择的图片适配器
 */
public class PostImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> imagePaths;
    /**
     * Computed once, when the class loads, from the stored "a1" value minus 60dp, divided into
     * four; later changes to the stored value are not seen. Example: a stored 1080 and 60dp at 180
     * px give 225 px per side.
     */
    private final static int imageSize = (MainPrefs.getInt("a1", 0) - DensityUtil.dip2px(60.0F)) / 4;

    public PostImageAdapter(Context context, List<String> list) {
        this.context = context;
        this.imagePaths = list;
    }

    @Override
    public int getCount() {
        // Example: 3 paths give 4 cells (3 images plus the add tile), 9 paths give 9 cells with no
        // add tile, and null or empty gives 1.
        return imagePaths != null && imagePaths.size() > 0 ? (imagePaths.size() < 9 ? imagePaths.size() + 1 : imagePaths.size()) : 1;
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is made per call, and FIT_XY stretches every picture to fill the square
        // cell.
        ImageView image = new ImageView(context);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(imageSize, imageSize);
        image.setLayoutParams(param);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        if (imagePaths != null && imagePaths.size() > 0) {
            if (position < imagePaths.size()) {
                loadImage(image, imagePaths.get(position));
            } else {
                image.setImageResource(R.drawable.post_addimage);
            }
        } else {
            image.setImageResource(R.drawable.post_addimage);
        }
        return image;
    }

    private void loadImage(ImageView view, String path) {
        if (!TextUtils.isEmpty(path)) {
            // A path containing "http" anywhere is loaded from the network, anything else as a
            // local file; an empty path leaves the cell blank.
            if (path.contains("http")) {
                ImageLoader.displayNetImage(path, imageSize, imageSize, view);
            } else {
                ImageLoader.displayLocalImage(path, imageSize, imageSize, view);
            }
        }
    }

}
