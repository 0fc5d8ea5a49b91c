/*
 * Pages through a list of media URLs in a ViewPager, giving each page a zoomable PhotoView loaded
 * with Glide. Pages are inflated on demand in instantiateItem and removed in destroyItem, and the
 * page count follows the URL list passed in. An optional VideoPagerListener, read as each page is
 * created, receives the new view and its click and long-click events. Paging state is neither
 * saved nor restored.
 */
package com.dorravex.OAConnect.Adapter.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Control.PercentProgressBar;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.List;

public class VideoShowBigPagerAdapter extends PagerAdapter {

    private List<Bitmap> bitmaps;
    /**
     * Kept as the passed list, not a copy. getCount and instantiateItem read it directly, so its
     * size and order decide the pages.
     */
    private List<String> videoUrls;
    private LayoutInflater inflater;
    /**
     * Must be set through setListener before pages are created, or onItemCreated will not fire for
     * them. Click and long-click handlers read it at the moment of the event.
     */
    VideoPagerListener listener;
    Context context;

    public VideoShowBigPagerAdapter(List<String> videoList,Context mContext) {
        this.videoUrls = videoList;
        inflater = LayoutInflater.from(mContext);
        this.context = mContext;

    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView((View) object);
    }

    @Override
    public int getCount() {
        return videoUrls.size();
    }


    @Override
    public Object instantiateItem(ViewGroup view, final int position) {

        View imageLayout = inflater.inflate(R.layout.video_big_show_item, view, false);
        assert imageLayout != null;

        final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.PhotoView_Img);

        photoView.enable();

        if (listener != null){
            listener.onItemCreated(photoView);
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoView.setVisibility(View.GONE);
            }
        });

        // A tap reports this page's position to the listener, if one is set.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.onItemClick(position);
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so other handling can still
                // run.
                if (listener != null)
                    listener.onItemLongClick(photoView);
                return false;
            }
        });

        final PercentProgressBar spinner = (PercentProgressBar)imageLayout.findViewById(R.id.loading);
        final TextView txtPercent = (TextView) imageLayout.findViewById(R.id.txtPercent);
        String videoUrl = videoUrls.get(position);
        // Loading happens only when the network is available and the URL is non-empty. Otherwise
        // nothing is loaded, and the spinner and percent text keep the state set in the layout.
        if (NetworkUtil.getInstance().isNetworkAvailable() && StringUtils.isNotEmpty(videoUrl)) {
            spinner.setVisibility(View.GONE);
            txtPercent.setVisibility(View.GONE);
            LogUtil.log("video--------------videoURL:"+videoUrl);
            Glide.with(context).load(videoUrl).placeholder(R.drawable.image_defalut_big).into(photoView);
        }

        // The returned layout serves as the page's key object, and isViewFromObject compares a
        // page view against it directly.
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

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setListener(VideoPagerListener listener){
        this.listener = listener;
    }


    // 视频浏览界面回调
    public interface VideoPagerListener{

        // viewpage中每个item被创建后回调此方法
        void onItemCreated(PhotoView view);

        // viewpage中每个item被点击后回调此方法
        void onItemClick(int position);

        // viewpage中每个item被长按后回调此方法
        void onItemLongClick(PhotoView view);
    }
}
