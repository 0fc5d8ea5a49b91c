/*
 * Feeds a list of cover images, each row showing a rounded cover picture sized so two fit across
 * the screen, a title, and a price or status line chosen by the item's status code. The
 * constructor works out the pixel sizes once from the display metrics, and bindItem reuses them
 * for every row. getView recycles rows through a CoverViewHolder stored in the view tag, then
 * bindItem resizes the item, container and image views before filling them. setCoverImages swaps
 * the backing list and triggers a redraw.
 */
package com.dorravex.OAConnect.Adapter.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.image.CoverImageInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

public class CoverImageAdapter extends BaseAdapter {
    /**
     * Caches the six child views of one inflated row so that recycled rows skip repeated
     * findViewById lookups.
     */
    static class CoverViewHolder {
        LinearLayout itemLayout;
        RelativeLayout imageContainer;
        ImageView coverImage;
        ImageView useStatusImage;
        TextView titleText;
        TextView priceText;
        
        public CoverViewHolder(View view) {
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_cover_image_item);
            imageContainer = (RelativeLayout) view.findViewById(R.id.rl_cover_image);
            coverImage = (ImageView) view.findViewById(R.id.iv_cover_image);
            useStatusImage = (ImageView) view.findViewById(R.id.iv_cover_image_use_status);
            titleText = (TextView) view.findViewById(R.id.tv_cover_image_title);
            priceText = (TextView) view.findViewById(R.id.tv_cover_image_price);
        }
    }
    
    private Context context;
    private DisplayMetrics displayMetrics;
    /**
     * Pixel width of one cover image, computed once and shared by every row.
     */
    private int itemWidth;
    private List<CoverImageInfo> coverImages;
    
    public CoverImageAdapter(Context context, List<CoverImageInfo> dataSet) {
        this.context = context;
        this.coverImages = dataSet;
        displayMetrics = this.context.getResources().getDisplayMetrics();
        // Splits the screen width into two columns after removing three 10dp gaps. Example: with
        // widthPixels 1080 and dp2px(10.0F) returning 30, itemWidth is (1080 - 90) / 2 = 495.
        itemWidth = (displayMetrics.widthPixels - DensityUtil.dp2px(10.0F) * 3) / 2;
    }
    
    /**
     * A null list is ignored, so the adapter keeps its current data; otherwise the list is kept by
     * reference and the view is refreshed.
     */
    public void setCoverImages(List<CoverImageInfo> dataSet) {
        if (dataSet != null) {
            this.coverImages = dataSet;
            this.notifyDataSetChanged();
        }
    }
    
    public List<CoverImageInfo> getCoverImages() {
        return this.coverImages;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return coverImages == null ? 0 : coverImages.size();
    }
    
    @Override
    public Object getItem(int position) {
        return getCoverImage(position);
    }
    
    /**
     * Returns null when the list is null or empty; for a non-empty list, an out-of-range position
     * throws from List.get.
     */
    public CoverImageInfo getCoverImage(int position) {
        return (coverImages == null || coverImages.size() == 0) ? null : coverImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CoverViewHolder holder;
        CoverImageInfo coverImage = getCoverImage(position);
        // With no row to recycle, one is inflated and its holder is attached as the tag; recycled
        // rows read that holder back.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cover_image_list_item, null);
            holder = new CoverViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CoverViewHolder) view.getTag();
        }
        // The row's view id is set to its list position, so it changes whenever the view is
        // recycled for another position.
        view.setId(position);
        bindItem(holder, coverImage);
        return view;
    }

    /**
     * Resizes the row for the current screen, then loads the image and sets the title and price
     * text. The casts require the item layout and the image container to sit in LinearLayouts and
     * the cover image to sit in a RelativeLayout.
     */
    public void bindItem(CoverViewHolder holder, CoverImageInfo imageInfo) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
        // The row is 5dp wider than the image to make room for the image's 5dp right margin set
        // below.
        layoutParams.width = itemWidth + DensityUtil.dp2px(5.0F);
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        holder.itemLayout.setLayoutParams(layoutParams);
        
        layoutParams = (LinearLayout.LayoutParams) holder.imageContainer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The image keeps a 340:200 width-to-height ratio, and the container adds 5dp. Example:
        // itemWidth 495 gives 495 * 200 / 340 = 291 after integer division, so with dp2px(5.0F) =
        // 15 the container is 306 pixels tall.
        layoutParams.height = (itemWidth * 200 / 340) + DensityUtil.dp2px(5.0F);
        holder.imageContainer.setLayoutParams(layoutParams);
        
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
        relativeLayoutParams.width = itemWidth;
        relativeLayoutParams.height = itemWidth * 200 / 340;
        relativeLayoutParams.rightMargin = DensityUtil.dp2px(5.0F);
        holder.coverImage.setLayoutParams(relativeLayoutParams);
        // No load is started for a null or empty URL.
        if (!TextUtils.isEmpty(imageInfo.getImageUrl())) {
            ImageLoader.displayRoundedImage(imageInfo.getImageUrl(), R.drawable.defalut_cover_image, DensityUtil.toRadiusPx(10.0F), holder.coverImage);    
        }
        holder.titleText.setText(imageInfo.getTitle());
        // Status 0 and 1 hide the in-use badge and use gray text; status 2 shows the badge with
        // orange in-use text; any other value changes neither the badge nor the price.
        switch (imageInfo.getStatus()) {
        case 0:
            holder.useStatusImage.setVisibility(View.INVISIBLE);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.cl_gray1));
            if (imageInfo.getPrice() == 0) {
                holder.priceText.setText(context.getString(R.string.set_service_project_price_free));    
            } else {
                // A nonzero price shows the number followed by the integral-exchange string; for
                // example, price 50 shows "50" and then that text.
                holder.priceText.setText(imageInfo.getPrice() + context.getString(R.string.cover_image_exchange_integral));
            }
            break;
        case 1:
            holder.useStatusImage.setVisibility(View.INVISIBLE);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.cl_gray1));
            if (imageInfo.getPrice() == 0) {
                holder.priceText.setText(context.getString(R.string.set_service_project_price_free));    
            } else {
                // Status 1 with a nonzero price shows the already-exchanged text in place of the
                // number.
                holder.priceText.setText(context.getString(R.string.cover_image_status_has_exchange));
            }
            break;
        case 2:
            holder.useStatusImage.setVisibility(View.VISIBLE);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.btn_orange1));
            holder.priceText.setText(context.getString(R.string.cover_image_status_in_use));
            break;
        default:
            break;
        }
    }
}
