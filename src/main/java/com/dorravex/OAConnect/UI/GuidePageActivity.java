/*
 * Shows a swipeable three-page introduction with a row of dot indicators, and leaves for
 * MainActivity from the last page. onCreate builds every page view up front and creates one dot
 * per page inside the root layout. It then sets that layout as content and attaches the adapter
 * and page listener. The adapter hands out the prebuilt views. PageChangeListener keeps the dots
 * in step with the current page, hides them on the last page, and binds that page's button and
 * layout to enterHome. pages and indicators are indexed alike, so both must keep the same length.
 */
package com.dorravex.OAConnect.UI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorravex.OAConnect.Data.constants.UiConstants;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.ArrayList;

public class GuidePageActivity extends BaseActivity {

    /**
     * Views are created once in onCreate and reused by the adapter; list order is swipe order.
     */
    private ArrayList<View> pages;
    private ViewPager viewPager;
    private Button enterButton;
    private RelativeLayout loginlayout;

    /**
     * 根布局及装载圆点的容器
     */
    private ViewGroup rootView;
    private ViewGroup indicatorGroup;
    /**
     * 存放引导点ImageView的
     */
    private ImageView[] indicators;
    /**
     * Holds only the dot most recently created in the loop; the dots themselves live in
     * indicators.
     */
    private ImageView indicator;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        // 用于加载viewpager的view
        pages = new ArrayList<View>();
        // 加载第一个view显示欢迎一
        View view01 = inflater.inflate(R.layout.guidepage_front, null);
        view01.findViewById(R.id.layout).setBackgroundResource(R.drawable.ic_launcher_znt_small);
        pages.add(view01);
        // 加载第二个view显示欢迎二
        View view02 = inflater.inflate(R.layout.guidepage_front, null);
        view02.findViewById(R.id.layout).setBackgroundResource(R.drawable.ic_launcher_znt_small);
        pages.add(view02);
        // 加载第三个view
        View view03 = inflater.inflate(R.layout.guidepage_last, null);
        pages.add(view03);

        // enterButton is first taken from a separate copy of the last-page layout that is not one
        // of pages. onPageSelected later rebinds enterButton to the button inside the displayed
        // last page.
        View lastview = inflater.inflate(R.layout.guidepage_last, null);
        // 绑定控件，实现点击事件
        enterButton = (Button) lastview.findViewById(R.id.guide_page_to_Home_button);

        // One slot per page, so a page index is also a dot index.
        indicators = new ImageView[pages.size()];

        /**
         *
         * 加载圆点
         */
        rootView = (ViewGroup) inflater.inflate(R.layout.guidepage, null);
        indicatorGroup = (ViewGroup) rootView.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) rootView.findViewById(R.id.GuideViewPager);


        int ibottom = DensityUtil.dp(30f);

        for (int i = 0; i < pages.size(); i++) {
            indicator = new ImageView(this);

            float fontScale = GlobalApplication.globalContext.getResources().getDisplayMetrics().scaledDensity;
            // The cast applies to scaledDensity before the multiplication, so a scaledDensity of
            // 2.75 gives 2 * 10 = 20 pixels for both width and height.
            int width = (int) fontScale * 10;
            int height = (int) fontScale * 10;

            LinearLayout.LayoutParams imagelayoutParams = new LinearLayout.LayoutParams(width, height);
            // Side margins and padding are raw pixel values, while the bottom margin comes from
            // DensityUtil.dp(30f).
            imagelayoutParams.setMargins(20, 0, 20, ibottom);//左边间距，高度间距，右边间距，低端间距
            indicator.setLayoutParams(imagelayoutParams);
            indicator.setPadding(60, 0, 60, 0);

            indicators[i] = indicator;
            //第一个圆点默认选中
            if (i == 0) {
                // Only the first dot starts focused, matching the pager's initial page 0.
                indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);// 设置选中效果
            } else {
                indicators[i].setBackgroundResource(R.drawable.page_indicator);// 设置未选中效果
            }
            indicators[i].setPadding(60, 0, 60, 0);
            indicatorGroup.addView(indicators[i]);
        }
        // Content is set only after all dots have been added to rootView, so the first frame
        // already shows them.
        setContentView(rootView);
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.setOnPageChangeListener(new PageChangeListener());
        //  点击事件，启动Home跳过这个导航
        enterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterHome();
            }
        });
    }

    private void enterHome() {
        // Stores UiConstants.limitCount under "IsGuidePage" before opening MainActivity. finish
        // then removes this screen, so Back from MainActivity does not return to the guide.
        MainPrefs.putInt("IsGuidePage", UiConstants.limitCount);
        startActivity(new Intent(mContext, MainActivity.class));
        GuidePageActivity.this.finish();
    }

    /**
     * 圆点切换，最后一个ViewPager隐藏圆圈，同时为最后一页绑定进入首页的点击事件
     *
     */
    class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.logDebug("onPageSelected-------->arg:" + position);
            //导航到最后一个界面的时候隐藏点
            if (position == pages.size() - 1) {
                // On the last page the whole dot row is hidden; every other page makes the row
                // visible again, so swiping back restores it.
                indicatorGroup.setVisibility(View.GONE);
            } else {
                indicatorGroup.setVisibility(View.VISIBLE);
                // Example for position 1: dot 1 gets the focused drawable, and dots 0 and 2 get
                // the plain one.
                for (int i = 0; i < indicators.length; i++) {
                    //选中状态
                    indicators[position].setBackgroundResource(R.drawable.page_indicator_focused);
                    if (position != i) {
                        indicators[i].setBackgroundResource(R.drawable.page_indicator);//无状态
                    }
                    if (position == indicators.length - 1)
                        indicators[i].setVisibility(View.GONE);
                    else
                        indicators[i].setVisibility(View.VISIBLE);
                }
            }

            //添加点击事件进入
            if (position == 2) {
                // Index 2 is the last of the three pages. The button and the layout are rebound
                // every time it is selected, and both call enterHome. If pages are added or
                // removed, this index must move with them.
                enterButton = (Button) pages.get(position).findViewById(R.id.guide_page_to_Home_button);
                loginlayout = (RelativeLayout) pages.get(position).findViewById(R.id.login_guidpage_relativeLayout);
                enterButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        enterHome();
                    }
                });

                loginlayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        enterHome();
                    }
                });

            }
        }
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page keys are the views themselves, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            // The stored view is added to the pager and returned as its key. destroyItem removes
            // that same view from the pager but keeps it in pages for reuse.
            return pages.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {

        }

    }
}
