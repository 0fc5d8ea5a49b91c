package com.dorravex.OAConnect.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 联系人列表适配器
 */
public class ContactsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Contacts_Model> items;
    private String type;//区分 标签 和 联系人列表

    /**
     * items stays null until setData is called, and getCount throws before that.
     */
    public ContactsAdapter(Context ctx) {
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
    }

    public void setData(List<Contacts_Model> listdata, String type) {
        items = listdata;
        this.type = type;
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.contacts_link_man_list_item2, null);
            try {
                holder.tagView = (TextView) convertView.findViewById(R.id.contacts_list_item_second_tag);
                holder.nameView = (TextView) convertView.findViewById(R.id.contacts_list_itemtitle);
                holder.authView = (TextView) convertView.findViewById(R.id.tv_contacts_list_authentication);
                holder.headIcon = (ImageView) convertView.findViewById(R.id.contacts_list_itemico);
                convertView.setTag(holder);
            } catch (Exception ext) {
                ext.printStackTrace();
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // type must be set by setData before binding, because it is dereferenced below.
        if (!items.isEmpty()) {
            Contacts_Model contactModel = items.get(position);
            holder.nameView.setText(contactModel.getContacts_showName());
            if (!TextUtils.isEmpty(contactModel.getAuthentication())) {
                holder.authView.setVisibility(View.VISIBLE);
                String[] authentication = contactModel.getAuthentication().split(" ");
                if (authentication.length == 1) {
                    holder.authView.setText(authentication[0]);
                } else if (authentication.length >= 2) {
                    // Only the first two space-separated parts are shown, joined by the separator
                    // string; for example "A B C" shows A, the separator and B.
                    holder.authView.setText(authentication[0] + context.getString(R.string.separator) + authentication[1]);
                }
            } else {
                holder.authView.setVisibility(View.GONE);
            }
            // 当前tag
            if (!type.equals("lable")) {
                String currentStr = getFirstLetter(items.get(position).getFullSpell());
                LogUtil.log("Contacts_LinkMan_Adapter2------getView--currentStr:" + currentStr);
                // 上一个tag
                String previewStr;
                // The first row is compared against " ", which getFirstLetter never returns, so
                // row 0 always shows its header.
                if ((position - 1) >= 0) {
                    previewStr = getFirstLetter(items.get(position - 1).getFullSpell());
                } else {
                    previewStr = " ";
                }
                // 同上一个tag一样可隐藏，否则显示tag=currentStr title
                if (!previewStr.equals(currentStr)) {
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setText(currentStr);
                } else {
                    holder.tagView.setVisibility(View.GONE);
                }
            }
            // With no head icon, the default avatar is shown.
            if (!TextUtils.isEmpty(contactModel.getHeadIcon())) {
                loadHeadIcon(contactModel.getHeadIcon(), holder.headIcon);
            } else {
                holder.headIcon.setImageResource(R.drawable.contacts_user_default);
            }
        }
        return convertView;
    }


    // 获取拼音的首字母并转为大写，非字母返回 #
    private String getFirstLetter(String str) {
        String str_letter = null;
        if (str == null) {
            str_letter = "#";
        } else if (str.trim().length() == 0) {
            str_letter = "#";
        } else {
            char letter = str.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");

            if (pattern.matcher(letter + "").matches()) {
                str_letter = (letter + "").toUpperCase();
            } else {
                str_letter = "#";
            }
        }
        return str_letter;
    }

    private void loadHeadIcon(final String imgUrl, ImageView iconView) {
        ImageLoader.displayAvatar(imgUrl, R.drawable.contacts_user_default, CommonUtils.dpToPx(context, 45.0F), CommonUtils.dpToPx(context, 45.0F), iconView);
    }

    class ViewHolder {
        TextView tagView;
        TextView nameView;
        TextView authView;
        ImageView headIcon;
    }
}
