/*
 * Supplies the tab count and tab titles for a fragment pager from a list of PigMapTabModel
 * entries, each title taken from its entry's title field.
 */
package com.dorravex.OAConnect.Adapter.pig;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorravex.OAConnect.Model.pig.PigMapTabModel;

import java.util.List;

public class MapPigSubTypePagerAdapter extends FragmentPagerAdapter{
	
	private List<PigMapTabModel> tabs;
	

	public MapPigSubTypePagerAdapter(FragmentManager fm, List<PigMapTabModel> tab_data) {
		super(fm);
		
		// The caller's list is kept by reference, so later changes to it change the tabs; an
		// out-of-range position throws from List.get.
		tabs=tab_data;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return getTabTitle(position);

	}
	
	public String getTabTitle(int position){
		
		return tabs.get(position).title;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		return null;
	}

}
