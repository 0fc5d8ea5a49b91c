/*
 * Shows a list of cities, each row holding the area name of a dbn_area_Model, and reuses rows
 * through a ViewHolder kept in the view tag. setCities swaps the backing list and calls
 * notifyDataSetChanged so the attached list view redraws. The list must not be null, because
 * getCount reads its size directly.
 */
package com.dorravex.OAConnect.Adapter.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.dbn_area_Model;
import com.dorravex.OAConnect.R;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater; 
	/**
	 * The constructor replaces this initial empty list with its argument, so a null argument
	 * leaves the field null.
	 */
	private List<dbn_area_Model> cities = new ArrayList<dbn_area_Model>();
	
	public CityAdapter(Context context,List<dbn_area_Model> cityList){
		this.context = context;
		this.cities = cityList;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setCities(List<dbn_area_Model> cityList){
		this.cities = cityList;

		// Without this call the attached view keeps drawing the old rows, because it would not
		// query getCount and getView again.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return cities.size();
	}
	
	public Object getItem(int position) {
		return cities.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position is returned as the id, matching the index that getItem uses.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.province_item, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.txtName);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		dbn_area_Model cityModel = cities.get(position);
		holder.nameView.setText(cityModel.getarea_name());
		return convertView;
	}
	
	static class ViewHolder { 
	    TextView nameView;  
	}
	
}
