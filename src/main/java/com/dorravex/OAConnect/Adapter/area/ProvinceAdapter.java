/*
 * Shows a list of provinces by area name, reusing inflated rows through a ViewHolder kept in each
 * row's tag. It uses the same province_item layout and txtName view as the city list. setProvinces
 * replaces the backing list and triggers a redraw. The list must be non-null, since getCount reads
 * its size directly.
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

public class ProvinceAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater; 
	private List<dbn_area_Model> provinces = new ArrayList<dbn_area_Model>();
	
	public ProvinceAdapter(Context context,List<dbn_area_Model> provinceList){
		this.context = context;
		this.provinces = provinceList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setProvinces(List<dbn_area_Model> provinceList){
		this.provinces = provinceList;
		// Makes the attached view call getCount and getView again so the new list appears.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return provinces.size();
	}
	
	public Object getItem(int position) {
		return provinces.get(position);
	}
	@Override
	public long getItemId(int position) {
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
		
		// The list view passes only positions below getCount, so this lookup stays in range as
		// long as the list is not changed without a refresh.
		dbn_area_Model province = provinces.get(position);
		holder.nameView.setText(province.getarea_name());
		
		return convertView;
	}
	
	static class ViewHolder { 
	    TextView nameView;  
	}
	
}
