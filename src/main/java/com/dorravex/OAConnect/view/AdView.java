/*
 * A LinearLayout ad banner: a ViewPager that wraps round endlessly, with a row of dots and a title
 * for the current ad, which advances every 5 seconds. setData needs at least one ad. It inflates a
 * new pager through setupPager and, for two or more ads, starts a Timer whose task posts to
 * scrollHandler, which moves the pager on the thread that created the view. The adapter maps very
 * large page positions onto the list with position % size, and PageIndicatorListener uses the same
 * mapping to pick the dot and the title. The Timer keeps firing until stopAutoScroll cancels it.
 */
package com.dorravex.OAConnect.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.ADBean;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:广告轮播
 *
 */
public class AdView extends LinearLayout {


    private Context context;
    private LayoutInflater inflater;
    private AutoHeightViewPager viewPager;
    private List<ADBean> adList;
    private TextView titleView;
    //指示器
    private ImageView[] indicatorViews;
    private LinearLayout indicatorGroup;
    //滚动到下一个页面的时间
    private final int scrollDelayTime = 5000;
    private Timer autoScrollTimer;
    private TimerTask autoScrollTask;
    private int pagerHeight;
    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            super.handleMessage(msg);
        }
    };


    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public AdView(Context context, AttributeSet attrs,
                  int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public AdView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * height is in pixels and goes to both this layout and the pager. The layout params are set
     * before the empty check, so a call that throws still changes this view's height.
     */
    public void setData(int height, List<ADBean> ads) {
        pagerHeight = height;
        adList = ads;
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));
        if (adList == null || adList.size() == 0) {
            throw new RuntimeException("ViewPager have one item at least");
        }
        setupPager();
        // A single ad has nothing to rotate through, so no Timer is started.
        if (ads.size() <= 1) {
            return;
        }

        // Cancels the Timer of an earlier setData so two timers never advance the same pager.
        stopAutoScroll();
        autoScrollTimer = new Timer();
        autoScrollTask = new TimerTask() {
            public void run() {
                scrollHandler.obtainMessage().sendToTarget();
            }
        };
        // The first advance comes 5000 ms after setData, then one every 5000 ms.
        autoScrollTimer.schedule(autoScrollTask, scrollDelayTime,
                scrollDelayTime);
    }

    /**
     * Both fields are cleared, so a second call does nothing and setData can start a new Timer.
     */
    public void stopAutoScroll() {
        if (autoScrollTask != null) {
            autoScrollTask.cancel();
            autoScrollTask = null;
        }
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    public List<ADBean> getData() {
        return adList;
    }

    private void setupPager() {
        RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.ad_viewpager, null);
        viewPager = (AutoHeightViewPager) rl.findViewById(R.id.viewpager);
        viewPager.setHeight(pagerHeight);
        viewPager.setAdapter(new AdPagerAdapter());
        if (adList.size() > 1) {
            // Starting in the middle of the endless count lets the user swipe backwards too. For 3
            // ads the start is 3,000,000, and 3,000,000 % 3 = 0, so the first ad shows first.
            viewPager.setCurrentItem(1000000 * adList.size());
        } else {
            viewPager.setCurrentItem(adList.size());
        }

        indicatorGroup = (LinearLayout) rl.findViewById(R.id.indicator_group);
        if (adList.size() > 1) {
            indicatorGroup.setVisibility(VISIBLE);
            // One dot per ad. Dot 0 starts selected, which matches the first ad at the start page.
            indicatorViews = new ImageView[adList.size()];
            for (int i = 0; i < adList.size(); i++) {
                ImageView imageView = new ImageView(context);
                indicatorViews[i] = imageView;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        DensityUtil.dpToPx(8.0F), DensityUtil.dpToPx(8.0F));
                if (i == 0) {
                    indicatorViews[i]
                            .setImageResource(R.drawable.ic_ad_indicator_selected);
                } else {
                    indicatorViews[i]
                            .setImageResource(R.drawable.ic_ad_indicator_normal);
                    // Dots are 8 dp square, and every dot except the first has a 5 dp gap on its
                    // left.
                    lp.leftMargin = DensityUtil.dpToPx(5.0F);
                }
                indicatorGroup.addView(indicatorViews[i], lp);
            }
            // The dot listener is attached only when there are dots, since with one ad the group
            // is hidden and empty.
            viewPager.setOnPageChangeListener(new PageIndicatorListener());
        } else {
            indicatorGroup.setVisibility(GONE);
            viewPager.setOnPageChangeListener(null);
        }
        titleView = (TextView) rl.findViewById(R.id.title);
        // The first ad's title matches the start page, whose index modulo the list size is 0.
        titleView.setText(adList.get(0).title);
        // The pager of an earlier setData is taken out first, so a refresh replaces it.
        removeAllViews();
        addView(rl);
    }

    private final class PageIndicatorListener implements
            ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 to match the dot selected in setupPager; it always holds a list index, never
         * a raw page position.
         */
        private int currentPosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.print("onPageSelected position " + position);
            // The old dot is cleared before the index is recomputed. For 3 ads, page 3,000,001
            // gives 3,000,001 % 3 = 1, so dot 1 and the second ad's title become current.
            ImageView previousDot = (ImageView) indicatorGroup
                    .getChildAt(currentPosition);
            previousDot.setImageResource(R.drawable.ic_ad_indicator_normal);
            currentPosition = position % adList.size();
            ImageView currentDot = (ImageView) indicatorGroup
                    .getChildAt(currentPosition);
            currentDot.setImageResource(R.drawable.ic_ad_indicator_selected);
            titleView.setText(adList.get(currentPosition).title);

        }

    }

    private final class AdPagerAdapter extends PagerAdapter {

        @Override
        public void startUpdate(ViewGroup container) {

        }

        @Override
        public void finishUpdate(ViewGroup container) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a reference comparison
            // is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            // With several ads the pager never reaches an end; with one ad there is a single page
            // and nothing to swipe.
            if (adList.size() > 1) {
                return Integer.MAX_VALUE;
            }
            return 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Uses the same modulo mapping as PageIndicatorListener, so a page and its dot always
            // refer to the same ad.
            final ADBean bean = adList.get(position % adList.size());
            View view = inflater.inflate(R.layout.ad_viewpager_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            // The bg_ad_default drawable is the placeholder until imagePath loads.
            ImageLoader.loadImage(bean.imagePath, R.drawable.bg_ad_default, imageView);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a page without a link does nothing. With a link, the login config is
                    // read at tap time and its archive id, logo path and nickname go along as
                    // extras, with from set to 2.
                    if (!TextUtils.isEmpty(bean.linkUrl)) {
                        Intent in = new Intent(context, WebViewActivity.class);
                        in.putExtra("url", bean.linkUrl);

                        in.putExtra("from", 2);
                        in.putExtra("originId", LoginConfigManager.loadLoginConfig().getArchiveId());
                        in.putExtra("originImg", LoginConfigManager.loadLoginConfig().getUserLogoPath());
                        in.putExtra("originName", LoginConfigManager.loadLoginConfig().getNickname());

                        context.startActivity(in);
                    }
                }
            });
            view.setTag(bean);
            container.addView(view, 0);
            return view;
        }

    }
}
