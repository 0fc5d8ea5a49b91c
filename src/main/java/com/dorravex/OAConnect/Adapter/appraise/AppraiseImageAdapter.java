/*
 * Shows picked image paths in a grid of square cells, followed by an "add" cell while the list
 * holds fewer than maxImageCount paths; a null or empty list shows only the add cell. getView
 * reuses an ImageViewHolder, sets a new remove listener, then bindHolder sizes the cell and shows
 * either the image or the add drawable. Removal changes the list passed to the constructor and
 * refreshes the grid.
 */
package com.dorravex.OAConnect.Adapter.appraise;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

public class AppraiseImageAdapter extends BaseAdapter {
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    private Context context;
    private List<String> imagePaths;
    private int maxImageCount;
    private int rowImageCount;
    private int itemSize;

    public AppraiseImageAdapter(Context context, List<String> imagePaths, int maxImageCount, int rowImageCount) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.maxImageCount = maxImageCount;
        this.rowImageCount = rowImageCount;
        // Cell side in pixels is the int stored under "a1", minus 60dp, divided by rowImageCount
        // using integer division, so rowImageCount must not be zero. Example: 1080 stored, 60dp =
        // 180px, 4 per row gives (1080 - 180) / 4 = 225.
        this.itemSize = (MainPrefs.getInt("a1",0) - DensityUtil.dp2px(60.0F)) / rowImageCount;
    }

    /**
     * Example with maxImageCount 5: three paths give 4 cells, five paths give 5 cells, and null or
     * empty gives 1.
     */
    public int getCount() {
        // one extra cell for the add button while below the limit
        if (imagePaths != null && imagePaths.size() > 0) {
            if (imagePaths.size() < maxImageCount) {
                return imagePaths.size() + 1;
            }
            return imagePaths.size();
        }
        return 1;
    }

    /**
     * Only positions below imagePaths.size() index the list, because the add cell has no item of
     * its own.
     */
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Follows the same rule as getCount: the position just past the last path, or position 0
        // when the list is empty, is the add cell.
        if (imagePaths != null && imagePaths.size() > 0) {
            if (position < imagePaths.size()) {
                return TYPE_IMAGE;
            }
            return TYPE_ADD;
        }
        return TYPE_ADD;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.appraise_image_item, null);
            holder = new ImageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        // A new listener is set on each bind, so a reused view does not keep the position of the
        // row it showed before.
        setRemoveListener(holder, position);
        bindHolder(holder, position);

        return convertView;
    }

    private void setRemoveListener(ImageViewHolder holder, int position) {
        holder.selectorView.setOnClickListener(new ImageRemoveListener(position));
    }

    class ImageRemoveListener implements View.OnClickListener {
        private int position;

        ImageRemoveListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Removes by the position captured at bind time. notifyDataSetChanged then rebinds the
            // cells, which refreshes each listener's position and brings back the add cell once
            // the list is below the limit.
            imagePaths.remove(position);
            notifyDataSetChanged();
        }
    }

    public void bindHolder(ImageViewHolder holder, int position) {
        // The cell is itemSize square, and the image is 10dp smaller with a 10dp top and right
        // margin. With itemSize 225 and 10dp = 30px, the image is 195px square.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(itemSize, itemSize);
        RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(itemSize - DensityUtil.dp2px(10.0F), itemSize - DensityUtil.dp2px(10.0F));
        mParam.topMargin = DensityUtil.dp2px(10.0F);
        mParam.rightMargin = DensityUtil.dp2px(10.0F);
        holder.itemLayout.setLayoutParams(param);
        holder.imageView.setLayoutParams(mParam);
        if (imagePaths != null && imagePaths.size() > 0) {
            if (position < imagePaths.size()) {
                // Inside this range getItemViewType returns TYPE_IMAGE, so this check always
                // passes.
                int type = getItemViewType(position);
                if (type == TYPE_IMAGE) {
                    loadImage(holder.imageView, imagePaths.get(position));
                    holder.selectorView.setVisibility(View.VISIBLE);
                }
            } else {
                // The add cell hides the remove marker, so only image cells offer removal.
                holder.imageView.setImageResource(R.drawable.post_addimage);
                holder.selectorView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.imageView.setImageResource(R.drawable.post_addimage);
            holder.selectorView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadImage(ImageView imageView, String item)
    {
        if (!TextUtils.isEmpty(item)) {
            // Decodes the image at the same size as the image view set in bindHolder.
            ImageLoader.displayImage(item, itemSize - DensityUtil.dp2px(10.0F), itemSize - DensityUtil.dp2px(10.0F), imageView);

        }
    }

    static class ImageViewHolder {
        RelativeLayout itemLayout;
        ImageView imageView;
        ImageView selectorView;

        public ImageViewHolder(View view) {
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
            imageView = (ImageView) view.findViewById(R.id.iv_image);
            selectorView = (ImageView) view.findViewById(R.id.iv_selector);
        }
    }
}
