package com.dorravex.OAConnect.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.PigInfoModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;

import java.util.List;

/**
 * 显示价格数据
 */
public class PigInfoAdapter extends BaseAdapter {
    /**
     * 80dp converted once, when the adapter is created.
     */
    private int itemHeight = DensityUtil.dp2px(80.0F);

    private Context context;
    private List<PigInfoModel> items;

    public PigInfoAdapter(Context mContext, List<PigInfoModel> infos) {
        super();
        context = mContext;
        items = infos;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.zlw_info_item, null);
        TextView name = (TextView) view.findViewById(R.id.pig_name);
        TextView price = (TextView) view.findViewById(R.id.pig_price);
        TextView tips = (TextView) view.findViewById(R.id.pig_price_tips);

        name.setText(items.get(position).tips);
        price.setText(items.get(position).data);
        tips.setText(items.get(position).unit);
        // color must be a string that Color.parseColor accepts, such as "#FF0000"; null or an
        // unknown format throws and breaks the list.
        price.setTextColor(Color.parseColor(items.get(position).color));

        // Forces a fixed row height, since the view is inflated with no parent.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));

        return view;
    }
}
