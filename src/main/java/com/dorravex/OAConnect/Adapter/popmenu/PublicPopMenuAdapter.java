/*
 * Binds publicAccountMenuModel items to popup menu rows showing menu_name, and forces every row to
 * full width and a 48 dp height.
 */
package com.dorravex.OAConnect.Adapter.popmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.publicAccountMenuModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;

import java.util.List;

/**
 * 弹出菜单List的适配器对象
 *
 */
public class PublicPopMenuAdapter extends BaseAdapter {
    private Context context;
    private List<publicAccountMenuModel> items;

    /**
     * The list is kept by reference; getCount and getView read it on each call, so it must not be
     * null.
     */
    public PublicPopMenuAdapter(Context context, List<publicAccountMenuModel> items) {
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
            convertView = LayoutInflater.from(this.context).inflate(R.layout.public_popmenu_list_item, null);
            holder = new ViewHolder();
            // The holder is tagged before its title view is looked up, which works because the tag
            // is the same object.
            convertView.setTag(holder);
            holder.titleView = (TextView) convertView.findViewById(R.id.popmenu_list_title);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        publicAccountMenuModel popmenu_model = items.get(position);
        holder.titleView.setText(popmenu_model.menu_name);
        // Rows are inflated with a null parent, so explicit AbsListView params set the size. They
        // are applied on every bind, recycled rows included, so every row gets the same 48 dp
        // height whatever the layout file says.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(48.0F));

        convertView.setLayoutParams(params);
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
