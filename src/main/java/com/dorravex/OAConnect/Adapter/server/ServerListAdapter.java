/*
 * Builds list rows for ZntServerListItem entries. Each row shows an avatar, a nickname, a
 * description with the search keyword highlighted, a shortened area name and a rating. A fifth
 * field shows either the distance (shop mode) or how long ago the item was posted. setData sets
 * the list, the keyword and the mode in one call and then redraws. getCount reads the list without
 * a null check, so setData must run before the list asks for rows.
 */
package com.dorravex.OAConnect.Adapter.server;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Model.server.ZntServerListItem;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.view.ColoredRatingBar;

import java.util.List;

public class ServerListAdapter extends BaseAdapter {
    List<ZntServerListItem> items;
    LayoutInflater inflater;
    Context context;
    /**
     * An empty keyword turns highlighting off and shows the description as plain text.
     */
    private String keyword = "";
    private boolean isShop = false;

    /** 默认图片 */
    private int iconResId;

    /**
     * @param mContext
     *            界面
     */
    public ServerListAdapter(Context mContext) {
        this.context = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replacing all three values together keeps the keyword and shop flag consistent with the rows
     * being shown.
     */
    public void setData(List<ZntServerListItem> itemList, String match, boolean shop) {
        this.items = itemList;
        this.keyword = match;
        this.isShop = shop;
        this.notifyDataSetChanged();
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
        ServerListViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zntserver_znt_list_item, null);
            viewHolder = new ServerListViewHolder();
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head_imageView);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title_textView);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.addre_textView);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.content_textView);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.timer_textView);
            viewHolder.ratingBar = (ColoredRatingBar) convertView.findViewById(R.id.score_bar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ServerListViewHolder) convertView.getTag();
        }

        // Keeps the address on one line with a trailing ellipsis; valueOf("END") resolves to
        // TruncateAt.END.
        viewHolder.addressView.setSingleLine();
        viewHolder.addressView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        // iconResId is chosen per row before the image load because it serves as both the
        // placeholder and the fallback.
        if (isShop) {
            iconResId = R.drawable.shop_default_icon;
            viewHolder.timeView.setText(items.get(position).distance);
        } else {
            iconResId = R.drawable.contacts_user_default;
            if (!TextUtils.isEmpty(items.get(position).datetime)) {
                // datetime must parse as a long on the same clock as System.currentTimeMillis(); a
                // non-numeric value throws NumberFormatException.
                viewHolder.timeView.setText(DateUtil.formatTimeAgo(Long.parseLong(items.get(position).datetime), System.currentTimeMillis()));
            }
        }

        if (!TextUtils.isEmpty(items.get(position).headIcon)) {
            // Loads the avatar at 60dp square, converted to pixels for this device.
            ImageLoader.load(items.get(position).headIcon, iconResId, CommonUtils.dpToPx(context, 60.0F), CommonUtils.dpToPx(context, 60.0F), viewHolder.headImage);
        } else {
            viewHolder.headImage.setImageResource(iconResId);
        }

        viewHolder.titleView.setText(items.get(position).nickName);

        if (!TextUtils.isEmpty(keyword)) {
            // highlightKeyword returns markup, which Html.fromHtml turns into styled text.
            viewHolder.contentView.setText(Html.fromHtml(StringUtils.highlightKeyword(items.get(position).desc, keyword)));
        } else {
            viewHolder.contentView.setText(items.get(position).desc);
        }

        // Resolves the stored area code to a display name through the database on every bind.
        String areaName = AreaDao.create(context).getFullAreaName(items.get(position).area);
        if (!TextUtils.isEmpty(areaName)) {
            String tempAreaName = areaName;
            // Names over 10 characters keep their first 8 plus "...", so a 12-character name shows
            // as 11 characters; names of 9 or 10 are shown whole.
            if (areaName.length() > 10) {
                tempAreaName = tempAreaName.substring(0, 8) + "...";
            }
            viewHolder.addressView.setText(tempAreaName);
        } else {
            // With no area name the row shows 全国 ("nationwide").
            viewHolder.addressView.setText("全国");
        }
        viewHolder.ratingBar.setRating(items.get(position).score);
        return convertView;
    }

    class ServerListViewHolder {
        ImageView headImage;
        TextView titleView;
        TextView contentView;
        TextView addressView;
        ColoredRatingBar ratingBar;
        TextView timeView;
    }
}
