/*
 * Binds AbstractPopMenuModel items to popup menu rows, each with a title and an optional icon;
 * views are cached in a ViewHolder kept as the row's tag.
 */
package com.dorravex.OAConnect.Adapter.popmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.AbstractPopMenuModel;
import com.dorravex.OAConnect.R;

import java.util.List;

/**
 * 弹出菜单List的适配器对象
 *
 */
public class PopMenuAdapter extends BaseAdapter {
    private Context context;
    private List<AbstractPopMenuModel> items;

    /**
     * The list is kept by reference; getCount and getView read it on every call, so it must not be
     * null.
     */
    public PopMenuAdapter(Context context, List<AbstractPopMenuModel> items) {
        this.context = context;
        this.items = items;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.popmenu_list_item, null);
            holder = new ViewHolder();
            // Tagging before the lookups works because the tag is the same holder object that the
            // next lines fill.
            convertView.setTag(holder);
            holder.titleView = (TextView) convertView.findViewById(R.id.popmenu_list_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.popmenu_list_ico);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AbstractPopMenuModel popmenu_model = items.get(position);
        holder.titleView.setText(popmenu_model.title);
        // icon holds a drawable resource id; 0 or any negative value hides the icon. Visibility is
        // set on both branches, so a recycled row does not keep the previous item's icon.
        if (popmenu_model.icon > 0) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(popmenu_model.icon);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
