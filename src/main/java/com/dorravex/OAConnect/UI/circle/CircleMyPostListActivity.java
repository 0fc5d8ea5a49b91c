/*
 * Shows the user's own posts as swipeable tabs. onCreate sets up the title bar, where the back
 * area closes the screen and the right button opens CircleTrendsActivity. It then loads the tab
 * titles and calls initPager, which links a ViewPager to a SlidingTabLayout. The inner adapter
 * creates one CircleMyPostListFragment per title and passes it the tab index, so the titles must
 * be loaded before initPager runs. Share results that arrive through onActivityResult are passed
 * to UMShareAPI, which is released in onDestroy.
 */
package com.dorravex.OAConnect.UI.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.slidingtab.SlidingTabLayout;
import com.umeng.socialize.UMShareAPI;

/**
 * 描述：我的帖子
 */
public class CircleMyPostListActivity extends BaseNetWorkActivity {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_my_list);
        View titleLayout = findViewById(R.id.common_title);
        RelativeLayout backButton = (RelativeLayout) titleLayout.findViewById(R.id.bar_left);
        TextView titleBar = (TextView) titleLayout.findViewById(R.id.bar_title);
        titleBar.setText(getString(R.string.circle_my_list_title));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleMyPostListActivity.this.finish();
            }
        });
        Button barBtn = (Button) titleLayout.findViewById(R.id.bar_btn);
        barBtn.setVisibility(View.VISIBLE);
        barBtn.setText(getString(R.string.circle_msg_btn));
        barBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,CircleTrendsActivity.class);
                startActivity(intent);
            }
        });
        // This must be set before initPager, because the adapter's getCount and getPageTitle read
        // this array. Its length sets how many tabs and fragments exist.
        titles = this.getResources().getStringArray(R.array.my_circle_list_names);//标题栏

        initPager();
    }
    //初始化ViewPager控件
    private void initPager() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        // Each tab is inflated from slidingtab_tab_text, and its title goes into the text1 view.
        tabLayout.setCustomTabView(R.layout.slidingtab_tab_text, R.id.text1);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.theme));//设置tab下划线的颜色
        // With false, each tab takes the width of its own text instead of an equal share of the
        // strip.
        tabLayout.setDistributeEvenly(false);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Keeps up to two pages alive on each side of the current one, so with three titles every
        // fragment stays in memory while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Moves the pager to whichever page the tab layout reports as selected.
                viewPager.setCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void networkCallBack(ResponseMessage message){

    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager. getItem runs only when
     * a page's fragment does not exist yet.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        @Override
        public CharSequence getPageTitle(int i) {
            return getTitle(i);
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public String getTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment built from its index, from 0 to titles.length - 1,
            // which tells the fragment which tab it belongs to.
            return CircleMyPostListFragment.newInstance(position);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK so that a share flow launched from this screen can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onDestroy() {
        // Releases the share SDK's hold on this activity before the activity is torn down.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }
}
