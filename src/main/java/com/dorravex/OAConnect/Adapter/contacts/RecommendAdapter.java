/*
 * Shows a list of string maps as single-line rows, each displaying the value stored under the
 * "title" key. Row views are reused through a holder kept in the view's tag.
 */
package com.dorravex.OAConnect.Adapter.contacts;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;

import java.util.List;
import java.util.Map;

public class RecommendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> data;
	private Context context;

	public RecommendAdapter(Context context, List<Map<String, String>> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	/**
	 * Replaces the list and redraws; the list is kept by reference rather than copied.
	 */
	public void setData(List<Map<String, String>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendViewHolder vh = null;

		if (convertView == null) {
			vh = new RecommendViewHolder();
			// Layout changes are made only when a row is inflated, and recycled rows already carry
			// them. The icon is hidden. The title gets wrap-content width (-2), a 36dp height,
			// centred text and 12dp left padding, converted to pixels by DensityUtil.
			convertView = inflater.inflate(R.layout.recommend_group_item, null);
			vh.iconView = (ImageView) convertView.findViewById(R.id.iv_recommicon);
			vh.iconView.setVisibility(View.GONE);
			vh.titleView = (TextView) convertView.findViewById(R.id.tv_recommname);
			vh.titleView.setLayoutParams(new LinearLayout.LayoutParams(-2, DensityUtil.dip2px(36.0F)));
			vh.titleView.setGravity(Gravity.CENTER);
			vh.titleView.setPadding(DensityUtil.dip2px(12.0F), 0, 0, 0);
			convertView.setTag(vh);
		} else {
			vh = (RecommendViewHolder) convertView.getTag();
		}
		// Only the text changes per position, read from the map's "title" entry.
		vh.titleView.setText(data.get(position).get("title"));
		return convertView;
	}
	
	class RecommendViewHolder{
		ImageView iconView;
		TextView titleView;
	}

}
