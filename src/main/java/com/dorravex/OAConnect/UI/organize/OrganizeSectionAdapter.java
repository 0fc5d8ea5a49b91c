/*
 * Binds organization-client rows and groups them under letter headers: each row shows the client's
 * name and head icon. A section label appears only on the first row of each initial-letter group,
 * found by comparing the row's key with the key of the row before it. The list must already be
 * sorted by that key, or the same letter header will appear more than once.
 */
package com.dorravex.OAConnect.UI.organize;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.organize.OrganizeClietnmodel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.base.adapter.BaseViewHolder;
import com.dorravex.OAConnect.base.adapter.ListBaseAdapter;

import java.util.List;
import java.util.regex.Pattern;

public class OrganizeSectionAdapter extends ListBaseAdapter<OrganizeClietnmodel> {

    @Override
    public void setData(BaseViewHolder holder, Object item, int position) {
        bindItem(holder, (OrganizeClietnmodel) item, position);
    }

    public OrganizeSectionAdapter(List data) {
        super(data);
    }

    @Override
    public int getLayout() {
        return R.layout.item_create_organize;
    }

    public void bindItem(final BaseViewHolder holder, OrganizeClietnmodel item, int position) {
        TextView tv_aplit = (TextView) holder.getView(R.id.tv_split_clients);
        String currentKey = sectionKey(item.getFullSpell());
        String previousKey;
        // Position 0 uses a single space as the previous key, which sectionKey never returns, so
        // the first row always shows its header; later rows show one only when the key changes,
        // e.g. a "Z" row after a "W" row shows "Z" and the next "Z" row hides it.
        if ((position - 1) >= 0) {
            previousKey = sectionKey(dataList.get(position - 1).getFullSpell());
        } else {
            previousKey = " ";
        }
        if (!previousKey.equals(currentKey)) {
            tv_aplit.setVisibility(View.VISIBLE);
            tv_aplit.setText(currentKey);
        } else {
            tv_aplit.setVisibility(View.GONE);
        }

        ImageView image_icon = (ImageView) holder.getView(R.id.create_organize_member_icon);
        TextView name_tv = (TextView) holder.getView(R.id.create_organize_member_name);
        name_tv.setText(item.getName());
        ImageLoader.display(item.getHeadIcon(), R.drawable.icon_organization_logo, image_icon);
        // The delete control is always hidden here, although the row layout is the same one the
        // member adapter uses.
        holder.getView(R.id.ib_delete).setVisibility(View.GONE);
    }

    /**
     * Returns the uppercased first non-blank character when it is an ASCII letter, otherwise "#";
     * for example " zhang" gives "Z", while "3com", a blank string or null all give "#".
     */
    private String sectionKey(String fullSpell){
        String key;
        if (fullSpell == null) {
            key = "#";
        } else {
            if (fullSpell.trim().length() == 0) {
                key = "#";
            } else {
                char firstChar = fullSpell.trim().substring(0, 1).charAt(0);
                Pattern pattern = Pattern.compile("^[A-Za-z]+$");// 利用正则表达式匹配

                if (pattern.matcher(firstChar + "").matches()) {
                    key = (firstChar + "").toUpperCase();
                } else {

                    key = "#";
                }
            }
        }
        return key;
    }

}
