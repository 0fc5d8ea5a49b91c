package com.dorravex.OAConnect.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.MarketInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private final Context context;
    private final List<MarketInfo> items;

    public NewsAdapter(Context mContext, List<MarketInfo> mList) {
        super();
        this.context = mContext;
        this.items = mList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty here, but getItem and getView still expect a non-null
        // list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.news_image_and_text_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.textview);
            holder.image = (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(items.get(position).infoTitle);
        if (TextUtils.isEmpty(items.get(position).imgUrl)) {
            // Visibility is set in both branches, so a recycled row does not keep the previous
            // item's image.
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(items.get(position).imgUrl, CommonUtils.dpToPx(context, 40.0F), CommonUtils.dpToPx(context, 40.0F), holder.image);
        }
        // Fixed 56dp row height, set again on every bind.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(56.0F)));
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView image;
    }
}
