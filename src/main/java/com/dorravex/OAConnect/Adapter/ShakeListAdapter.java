/*
 * Shows a list of ShakeAShakeModel entries, each row holding a name from title, a distance line
 * from content, a portrait loaded from imageurl and a sex icon picked from remark. The list is
 * held by reference, so after the caller changes it, notifyDataSetChanged must run for the view to
 * catch up. Rows reuse their inflated views through the ViewHolder stored as the view's tag.
 */
package com.dorravex.OAConnect.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.circle.shake.ShakeAShakeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

public class ShakeListAdapter extends BaseAdapter {
    private List<ShakeAShakeModel> models;
    private Context context;

    /**
     * The list is kept as given; getCount and getView read it on every call, so it must not be
     * null.
     */
    public ShakeListAdapter(Context context, List<ShakeAShakeModel> userlists) {
        super();
        this.context = context;
        this.models = userlists;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shake_list_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.portraitView = (ImageView) convertView.findViewById(R.id.imvHeaderPortrait);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tc_distance);
            holder.sexView = (ImageView) convertView.findViewById(R.id.iv_sex);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(models.get(position).title);
        holder.distanceView.setText(models.get(position).content);

        // A null or empty URL sets the default drawable directly, which also replaces any portrait
        // a recycled row was still showing.
        if (!TextUtils.isEmpty(models.get(position).imageurl)) {
            ImageLoader.displayImage(models.get(position).imageurl, R.drawable.contacts_user_default, DensityUtil.dpToPx(60.0F),
                    DensityUtil.dpToPx(60.0F), holder.portraitView);
        } else {
            holder.portraitView.setImageResource(R.drawable.contacts_user_default);
        }
        holder.sexView.setVisibility(View.VISIBLE);
        // A remark of "1" gives the male icon, "0" the female icon, and any other value hides the
        // icon.
        if (models.get(position).remark.equals("1")) {
            holder.sexView.setImageResource(R.drawable.ic_sex_male);
        } else if (models.get(position).remark.equals("0")) {
            holder.sexView.setImageResource(R.drawable.ic_sex_female);
        } else {
            // The icon is made visible again above for every row, so a recycled row shows it
            // again for a later "1" or "0" row.
            holder.sexView.setVisibility(View.GONE);

        }


        return convertView;
    }

    /**
     * Holds the four child views found once when a row is inflated, so later binds skip the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView nameView;
        ImageView portraitView;
        TextView distanceView;
        ImageView sexView;
    }
}
