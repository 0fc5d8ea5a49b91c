package com.dorravex.OAConnect.Adapter.server;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorravex.OAConnect.Model.server.function.ZntServerFunction_Item;

import java.util.List;

/**
 * ZntServer 二级标签 viewpager adapter
 */
public class ZntServerFunctionSubTypePagerAdapter extends FragmentPagerAdapter {
	/** tab 标题和数据 */
	private List<ZntServerFunction_Item> items;

	@Override
	public CharSequence getPageTitle(int position) {
		return getTitleAt(position);
	}

	/**
	 * Constructor
	 * 
	 * @param fm
	 *            FragmentManager
	 * @param tab_data
	 *            tab items
	 */
	public ZntServerFunctionSubTypePagerAdapter(FragmentManager fm, List<ZntServerFunction_Item> tab_data) {
		super(fm);
		// The list is kept by reference, so later changes to it are seen without a copy; getCount
		// and getTitleAt assume it is not null.
		this.items = tab_data;
	}

	/**
	 * @param position
	 *            Page position
	 * @return Tab title
	 */
	public String getTitleAt(int position) {
		// Throws if position is outside 0..size-1 of the tab list.
		return items.get(position).getTitle();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(int position) {
		// Every page fragment is null here, so this adapter only supplies titles and count.
		return null;
	}

}
