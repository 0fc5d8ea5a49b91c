/*
 * Pages through a list of image paths or URLs as full-screen zoomable photos. instantiateItem
 * inflates each page on demand, wires click and long-click events to an optional ItemListener, and
 * picks the image source. That source is a file in the app image directory named after the path's
 * last segment when that file exists, otherwise the remote URL when the network is up. Each page
 * is keyed by its own root view, and no pager state is saved or restored.
 */
package com.dorravex.OAConnect.Adapter.image;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Control.PercentProgressBar;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.io.File;
import java.util.List;

public class ImageShowBigPagerAdapter extends PagerAdapter {
    /**
     * Optional callbacks; every call site checks for null, so no listener has to be set.
     */
    ItemListener itemListener;
    private List<String> images;
    private LayoutInflater inflater;
    Context context;

    public ImageShowBigPagerAdapter(List<String> images, Context context) {
        this.images = images;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        View imageLayout = inflater.inflate(R.layout.image_big_show_item, view, false);
        assert imageLayout != null;
        final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.PhotoView_Img);
        // PhotoView.enable() (zoom on) is called before any image is bound to the view.
        photoView.enable();

        // Fires once each time a page is created, not each time a page becomes visible.
        if(itemListener != null){
            itemListener.onItemShown();
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoView.setVisibility(View.GONE);
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick();
                }
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                	itemListener.onItemLongClick();
                }
				// Returning false leaves the long press unconsumed by this listener.
				return false;
            }
        });
        
		PercentProgressBar spinner = (PercentProgressBar) imageLayout.findViewById(R.id.loading);
		TextView txtPercent = (TextView) imageLayout.findViewById(R.id.txtPercent);
		// Example: "a/b/c.jpg" gives "/c.jpg", keeping the leading slash so it can be appended
		// straight to AppConstants.imageDir. When the entry is null, empty or has no "/", the name
		// stays the literal "null".
		String fileName = "null";
		if(images != null && images.size() > position){
			if(images.get(position) != null && !images.get(position).equals("") 
					&& images.get(position).length()>images.get(position).lastIndexOf("/") 
					&& images.get(position).lastIndexOf("/") >= 0){
				fileName = images.get(position).substring(images.get(position).lastIndexOf("/"),images.get(position).length());
			}
		}

		// prefer the locally cached copy, otherwise load from the url when the network is available
		File imgFile = new File(AppConstants.imageDir + fileName);
		// Both loading branches hide the progress views before displaying; if neither branch runs
		// (no cached file and no network, or an empty URL), the views stay visible.
		if (imgFile.exists()) {
			spinner.setVisibility(View.GONE);
			txtPercent.setVisibility(View.GONE);
			ImageLoader.displayLocalImage(imgFile.getAbsolutePath(), photoView);
		} else if (NetworkUtil.getInstance().isNetworkAvailable()) {
			String strurl = images.get(position);
			if(StringUtils.isNotEmpty(strurl)){
				spinner.setVisibility(View.GONE);
				txtPercent.setVisibility(View.GONE);
				ImageLoader.displayImage(strurl, R.drawable.image_defalut_big, photoView);
			}
		}

        // Index 0 puts the page first among the container's children; the same view is returned as
        // the page key used by isViewFromObject and destroyItem.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null here and leaving restoreState empty means no page state is kept when the
     * pager saves its state.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Page events; instantiateItem is where all three methods are called.
     */
    public interface ItemListener {
        void onItemShown();
        void onItemClick();
        void onItemLongClick();
    }
}
