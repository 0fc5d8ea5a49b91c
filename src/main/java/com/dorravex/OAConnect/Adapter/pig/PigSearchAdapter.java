/*
 * Lists PigSearchModel search results, showing each title with the search keyword marked in red
 * and an optional remark line with a unit suffix. Results and units are set together, either by
 * setResultsWithKeyword or by setResults, which clears the keyword so titles show unmarked.
 * Tapping a row passes the row's displayed title text to an optional OnSearchItemClickListener.
 */
package com.dorravex.OAConnect.Adapter.pig;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.pig.PigSearchModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PigSearchAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty list so getCount works before any results arrive; both setters replace it
	 * by reference.
	 */
	public List<PigSearchModel> results;
	private OnSearchItemClickListener clickListener;
	private String keyword;
	/**
	 * Suffix appended after each remark; it stays empty until a setter supplies one.
	 */
	private String units = "";

	public PigSearchAdapter(Context mContext) {
		context = mContext;
		results = new ArrayList<PigSearchModel>();
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int i) {
		return getResult(i);
	}

	public PigSearchModel getResult(int i) {
		return results.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public void setResultsWithKeyword(List<PigSearchModel> datalist,
			String keyword, String Units) {
		this.units = Units;
		results = datalist;
		this.keyword = keyword;
		notifyDataSetChanged();
	}

	public void setResults(List<PigSearchModel> datalist, String Units) {
		this.units = Units;
		results = datalist;
		this.keyword = "";
		notifyDataSetChanged();
	}

	public void setClickListener(OnSearchItemClickListener itemClick) {
		clickListener = itemClick;
	}

	class SearchViewHolder {
		TextView nameText;
		TextView remarkText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder vh = null;
		if (convertView == null) {
			vh = new SearchViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.map_pig_search_item_dailog, null);
			vh.nameText=(TextView) convertView.findViewById(R.id.map_pig_search_name);
			vh.remarkText=(TextView) convertView.findViewById(R.id.map_pig_search_remark);
			convertView.setTag(vh);
		} else {
			vh = (SearchViewHolder) convertView.getTag();
		}
		// highlight the search keyword inside the title
		if (StringUtils
				.isNotEmpty(keyword)) {
			// Every occurrence of the keyword is wrapped in a red font tag before Html.fromHtml
			// renders it. Example: title "abcab" with keyword "ab" shows both "ab" runs in red.
			vh.nameText
					.setText(Html.fromHtml(results
							.get(position).title
							.replace(
									keyword,
									"<font color=\"red\">"
											+ keyword
											+ "</font>")));
		} else {
			vh.nameText.setText(results.get(position).title);
		}
		// Because of the trim, a whitespace-only remark counts as empty and clears the line;
		// remark must not be null. A shown remark reads "约", then the red remark, then the units.
		if (!results.get(position).remark.trim().equals("")) {
			vh.remarkText.setText(Html.fromHtml("约<font color='#FF0000'>"+results
					.get(position).remark + "</font>" + units));
		} else {
			vh.remarkText.setText("");
		}
		// Captured so the click handler reads the text the row shows at click time, which is the
		// rendered title without the font markup.
		final TextView tv = vh.nameText;
		// Each bind sets a fresh listener, replacing the one from the row's previous position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					LogUtil.log("textview---------itemClick-----------" + tv.getText().toString());
					clickListener.onItemClick(tv.getText().toString());
				} else {
					LogUtil.log("convertView-textview---------itemClick---is null--------");
				}
			}
		});
		return convertView;
	}

	public interface OnSearchItemClickListener {
		void onItemClick(String itemName);
	}
}
