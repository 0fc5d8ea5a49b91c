/*
 * Shows recommended group rooms in a ListView from a list of string maps, reading each row's icon
 * URL from "roomIcon", its name from "topic" and a badge code from "authType". getView reuses
 * recycled row views through a GroupItemViewHolder stored as the view tag, so every field of a
 * reused row is rewritten on each call. updateData swaps in a new list and refreshes the list
 * view.
 */
package com.dorravex.OAConnect.Adapter.chat2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;
import java.util.Map;

public class RecommendGroupAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, String>> items;
    private Context context;

    public RecommendGroupAdapter(Context ctx, List<Map<String, String>> listData) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.items = listData;
    }

    /**
     * Stores the given list reference itself and asks the list view to redraw every row.
     */
    public void updateData(List<Map<String, String>> listData) {
        this.items = listData;
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupItemViewHolder holder = null;
        // A row is inflated only when no recycled view is passed in; the holder keeps the
        // findViewById results for later reuse.
        if (convertView == null) {
            holder = new GroupItemViewHolder();
            convertView = inflater.inflate(R.layout.recommend_group_item, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.iv_recommicon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_recommname);

            convertView.setTag(holder);
        } else {
            holder = (GroupItemViewHolder) convertView.getTag();
        }

        String headIcon = items.get(position).get("roomIcon");
        // A missing URL sets the default image explicitly so a recycled row does not keep the
        // previous group's icon; loaded icons are resized to a 40dp square.
        if (!TextUtils.isEmpty(headIcon))
            ImageLoader.loadResizedImage(headIcon, R.drawable.chatroom_ico, CommonUtils.dpToPx(context, 40.0F),
                    CommonUtils.dpToPx(context, 40.0F), holder.icon);
        else
            holder.icon.setImageResource(R.drawable.chatroom_ico);

        holder.title.setText(items.get(position).get("topic"));

        Drawable drawable = null;
        String authType = items.get(position).get("authType");
        // Code "1" gives the normal badge and "2" the official one; any other value, null
        // included, leaves drawable null.
        if ("1".equals(authType)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.group_auth_normal);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size; without bounds the badge would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.title.setCompoundDrawablePadding(DensityUtil.dip2px(5.0f));
        } else if ("2".equals(authType)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.group_auth_official);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.title.setCompoundDrawablePadding(DensityUtil.dip2px(5.0f));
        }
        // Runs for every row, so a null drawable clears a badge left over from a recycled view.
        holder.title.setCompoundDrawables(null, null, drawable, null);
        return convertView;
    }

    class GroupItemViewHolder {
        ImageView icon;
        TextView title;
    }

}
