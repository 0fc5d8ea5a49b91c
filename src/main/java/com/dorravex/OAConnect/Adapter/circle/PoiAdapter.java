/*
 * Lists MapPoiItem entries, each with a title, an optional snippet line and a check mark shown
 * when isCheck is true. setData replaces the list and refreshes. The list must not be null,
 * because getCount and getView use it without a check.
 */
package com.dorravex.OAConnect.Adapter.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.map.MapPoiItem;
import com.dorravex.OAConnect.R;

import java.util.List;

public class PoiAdapter extends BaseAdapter {

    private List<MapPoiItem> poiList;
    private Context context;

    public PoiAdapter(Context context, List<MapPoiItem> poiList) {
        this.context = context;
        this.poiList = poiList;
    }

    public void setData(List<MapPoiItem> poiList) {
        this.poiList = poiList;
        notifyDataSetChanged();
    }

    public int getCount() {
        return poiList.size();
    }

    public Object getItem(int position) {
        return poiList.get(position);
    }

    public long getItemId(int position) {
        // Row ids are positions, so the same id can point to a different item after setData.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder;
        if (convertView == null) {
            holder = new PoiViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_address_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.text1);
            holder.snippetView = (TextView) convertView.findViewById(R.id.text2);
            holder.checkView = (ImageView) convertView.findViewById(R.id.imvMale);
            convertView.setTag(holder);
        } else {
            holder = (PoiViewHolder) convertView.getTag();
        }
        // An empty or null snippet hides its line. Visibility is set in both branches because a
        // reused row keeps the state from its previous item.
        if (TextUtils.isEmpty(poiList.get(position).getSnippet())) {
            holder.snippetView.setVisibility(View.GONE);
        } else {
            holder.snippetView.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(poiList.get(position).getTitle());
        holder.snippetView.setText(poiList.get(position).getSnippet());
        // The check mark is set on every bind for the same reason, so only items marked checked
        // show it.
        if (poiList.get(position).isCheck()) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's views and is stored as the row's tag, so findViewById runs only when a row
     * is first inflated.
     */
    class PoiViewHolder {
        TextView titleView;
        TextView snippetView;
        ImageView checkView;
    }
}
