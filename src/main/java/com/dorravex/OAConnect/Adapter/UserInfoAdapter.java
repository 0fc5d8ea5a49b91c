/*
 * Lists user profile fields, each row a map whose "type" entry is the label and whose "value"
 * entry is the text. The escaped type string in the phone checks marks the rows that get phone
 * controls. When not logged in, such a row shows a phone icon and no button. When logged in, the
 * icon is hidden and the phone button appears only if isAuthorized is 0. All phone buttons share
 * the one listener from setClickListener.
 */
package com.dorravex.OAConnect.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> items;
    private Context context;
    private String userType;
    private int isAuthorized;
    private boolean isLogin = false;
    private OnClickListener clickListener;

    /**
     * The login and authorization flags are fixed here; no setter changes them later, so rows only
     * change if a new adapter is built.
     */
    public UserInfoAdapter(Context ctx, ArrayList<HashMap<String, String>> list, boolean isLogin, String userType, int isAuthorized) {
        context = ctx;
        items = list;
        this.userType = userType;
        this.isLogin = isLogin;
        this.isAuthorized = isAuthorized;
    }

    /**
     * The listener is attached during getView, so rows already on screen pick it up only once they
     * are bound again.
     */
    public void setClickListener(OnClickListener cl) {
        clickListener = cl;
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
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.user_info_list_item, null);
            holder.typeView = (TextView) convertView.findViewById(R.id.uesr_info_type);
            holder.infoView = (TextView) convertView.findViewById(R.id.user_info_info);
            holder.phoneIcon = (ImageView) convertView.findViewById(R.id.phone_icon);
            holder.phoneButton = (Button) convertView.findViewById(R.id.phone_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset first so a recycled row that showed the icon loses it unless this row's type
        // matches.
        holder.phoneIcon.setVisibility(View.GONE);
        if (StringUtils.isNotEmpty(items.get(position).get("type")) && items.get(position).get("type").equals(
                "\u624b\u673a")) {
            holder.phoneIcon.setVisibility(View.VISIBLE);
        }
        // Being logged in overrides the icon rule above: the icon is always hidden, and the button
        // shows only for the matching type with isAuthorized 0; a value of 1, for example, hides
        // it.
        if (isLogin) {
            holder.phoneIcon.setVisibility(View.GONE);
            if (items.get(position).get("type").equals("\u624b\u673a")) {
                if (isAuthorized == 0) {
                    holder.phoneButton.setVisibility(View.VISIBLE);
                } else {
                    holder.phoneButton.setVisibility(View.GONE);
                }

            } else {
                holder.phoneButton.setVisibility(View.GONE);
            }

        } else {
            holder.phoneButton.setVisibility(View.GONE);
        }
        holder.typeView.setText(items.get(position).get("type"));
        holder.infoView.setText(items.get(position).get("value"));

        // Every row's button gets the same listener, whether or not the button is visible.
        holder.phoneButton.setOnClickListener(clickListener);

        return convertView;
    }

    class ViewHolder {
        TextView typeView;
        TextView infoView;
        ImageView phoneIcon;
        Button phoneButton;
    }
}
