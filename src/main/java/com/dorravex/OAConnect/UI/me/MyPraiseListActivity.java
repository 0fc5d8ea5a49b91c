/*
 * Shows the user's praise lists as swipeable tabs. The string array of titles sets how many tabs
 * exist, and each page is a MyPraiseListFragment built for its index. SlidingTabLayout is bound to
 * the ViewPager. A page can call updateTabTitle to add its item count to its tab label.
 */
package com.dorravex.OAConnect.UI.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.fragment.my.MyPraiseListFragment;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.slidingtab.SlidingTabLayout;

public class MyPraiseListActivity extends BaseNetWorkActivity {
	
	private MyPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;

	/**
	 * Must be loaded before setupTabs, because the pager adapter reads its length for the page
	 * count.
	 */
	private String[] titles;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_praise_list);
		
		View titleLayout = findViewById(R.id.common_title);
		RelativeLayout  backButton=(RelativeLayout) titleLayout.findViewById(R.id.bar_left);
		TextView title = (TextView) titleLayout.findViewById(R.id.bar_title);
		title.setText(getString(R.string.my_praise_list_title));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPraiseListActivity.this.finish();
			}
		});
		
		titles = 
				getResources().getStringArray(R.array.my_praise_list_names);
		
		setupTabs();
	}
	
	private void setupTabs(){
		tabLayout = (SlidingTabLayout)findViewById(R.id.tabs);
		tabLayout.setCustomTabView(R.layout.slidingtab_tab_text_long,R.id.text1);
		tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.theme));
		tabLayout.setDistributeEvenly(false);
		
		viewPager = (ViewPager)findViewById(R.id.pager);
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// Keeps up to two pages on each side alive, so switching tabs does not recreate their
		// fragments.
		viewPager.setOffscreenPageLimit(2);
		tabLayout.setViewPager(viewPager);
		
		tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				// Keeps the pager on the page the tab strip reports as selected.
				viewPager.setCurrentItem(position);
			}
		});
	}
	
	@Override
	protected void networkCallBack(ResponseMessage message) {
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// 更新list数量
	public void updateTabTitle(int idx,int count){
		((TextView)tabLayout.getTitleViews().get(idx)).setText(titles[idx]+"("+count+")");
	}

	 /**
	  * Inner, non-static class, so it can read the activity's titles array directly.
	  */
	 public class MyPagerAdapter extends FragmentPagerAdapter {
			@Override
			public CharSequence getPageTitle(int position) {
				return titleOf(position);
			}
			public MyPagerAdapter(FragmentManager fm){
				super(fm);
			}
			public String titleOf(int idx){
				return titles[idx];
			}

			@Override
			public int getCount() {
				return titles.length;
			}
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls this only when its fragment manager has no fragment
				// yet for that position.
				return MyPraiseListFragment.newInstance(position);
			}
		}
	
}
