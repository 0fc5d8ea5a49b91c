/*
 * Shows public accounts by name with an icon and, unless the type passed to setData is "lable", an
 * alphabet header above the first account of each initial. setData supplies both the list and the
 * type and must come before display, since getCount and getView read them. Header letters come
 * from getIndexLetter applied to each account's spelling and are compared with the previous row's
 * letter. Icons load through loadIcon at 45 dp square with a default drawable.
 */
package com.dorravex.OAConnect.Adapter.popmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;
import java.util.regex.Pattern;

public class PublicAccountAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PublicAccountModel> accounts;
    private String type;

    public PublicAccountAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;
    }

    /**
     * Stores the list by reference along with the type string that decides whether headers are
     * drawn, then redraws.
     */
    public void setData(List<PublicAccountModel> list, String type) {
        this.accounts = list;
        this.type = type;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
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
            convertView = inflater.inflate(R.layout.contacts_link_man_list_item2, null);
            try {
                holder.tagView = (TextView) convertView.findViewById(R.id.contacts_list_item_second_tag);
                holder.nameView = (TextView) convertView.findViewById(R.id.contacts_list_itemtitle);
                holder.iconView = (ImageView) convertView.findViewById(R.id.contacts_list_itemico);

                convertView.setTag(holder);
            } catch (Exception ext) {
                ext.printStackTrace();
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!accounts.isEmpty()) {
            PublicAccountModel account = accounts.get(position);
            holder.nameView.setText(account.getaccount_name());
            // With type "lable" the header logic is skipped entirely and the tag view's visibility
            // is not set here.
            if (!type.equals("lable")) {
                String currentStr = getIndexLetter(accounts.get(position).getaccount_py());
                // Row 0 compares against " ", which getIndexLetter never returns, so the first row
                // always shows its header. For spellings "an", "ao", "bei" the headers read A,
                // none, B.
                String previewStr = (position - 1) >= 0 ? getIndexLetter(accounts.get(position - 1).getaccount_py()) : " ";
                if (!previewStr.equals(currentStr)) {
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setText(currentStr);
                } else {
                    holder.tagView.setVisibility(View.GONE);
                }

            }

            // Null or empty icon URLs still go through loadIcon, with the fixed string "test"
            // passed in place of an address.
            if (!TextUtils.isEmpty(account.getaccount_mainico())) {
                loadIcon(account.getaccount_mainico(), holder.iconView);
            } else {
                loadIcon("test", holder.iconView);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tagView;
        TextView nameView;
        ImageView iconView;
    }

    /**
     * Null or blank input gives "#", a leading ASCII letter after trimming gives that letter
     * upper-cased, and anything else gives "#"; for example " bo" gives "B".
     */
    private String getIndexLetter(String str) {
        String letter;
        if (str == null) {
            letter = "#";
        } else if (str.trim().length() == 0) {
            letter = "#";
        } else {
            char c = str.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c + "").matches()) {
                letter = (c + "").toUpperCase();
            } else {
                letter = "#";
            }
        }
        return letter;
    }

    /**
     * Every icon is requested at 45 dp square, converted to pixels for the current context, with
     * the default contact drawable as fallback.
     */
    private void loadIcon(String url, ImageView imvUserIcon) {
        ImageLoader.displayImage(url, R.drawable.contacts_user_default, CommonUtils.dpToPx(context, 45.0F), CommonUtils.dpToPx(context, 45.0F),
                imvUserIcon);
    }
}
