/*
 * Binds organization member rows, each with name, icon and an admin spacer, plus either a delete
 * button or a checkbox depending on mode. Taps go back through MemberActionListener with the row
 * position. The owner sets the mode and listener and changes the list itself; this adapter never
 * edits its data.
 */
package com.dorravex.OAConnect.UI.organize.create;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.organize.OrganizeMemberModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.base.adapter.BaseViewHolder;
import com.dorravex.OAConnect.base.adapter.ListBaseAdapter;

import java.util.List;

public class OrganizeMemberAdapter extends ListBaseAdapter {

    /**
     * Receives check and delete events; while it is null, taps do nothing.
     */
    private MemberActionListener listener;
    // 0: 仅展示, 1: 可删除, 2: 可勾选
    private int mode = 0;

    @Override
    public void setData(BaseViewHolder holder, Object item, int position) {
        bindMember(holder, (OrganizeMemberModel) item, position);
    }

    public OrganizeMemberAdapter(List data) {
        super(data);
    }

    public void bindMember(BaseViewHolder holder, OrganizeMemberModel item, int position) {
        ImageView image_icon = (ImageView) holder.getView(R.id.create_organize_member_icon);
        TextView name_tv = (TextView) holder.getView(R.id.create_organize_member_name);
        CheckBox member_check = (CheckBox) holder.getView(R.id.cb_select_man);
        LinearLayout ib_delete = (LinearLayout) holder.getView(R.id.ib_delete);
        View organize_member_space = holder.getView(R.id.organize_member_space);

        name_tv.setText(item.name);
        ImageLoader.display(item.icon, R.drawable.contacts_user_default, image_icon);
        // The spacer shows only for an admin who is first in the list.
        organize_member_space.setVisibility(item.isAdmin && position == 0 ? View.VISIBLE : View.GONE);

        if (mode == 0) {
            member_check.setVisibility(View.GONE);
            ib_delete.setVisibility(View.GONE);
        } else if (mode == 1) {
            member_check.setVisibility(View.GONE);
            // Admin rows cannot be deleted: their delete button stays hidden.
            ib_delete.setVisibility(item.isAdmin ? View.GONE : View.VISIBLE);
        } else if (mode == 2){
            member_check.setVisibility(View.VISIBLE);
            // The old listener is cleared and setChecked runs before the new listener is attached,
            // so re-binding a recycled row does not fire the old row's listener with a stale position.
            member_check.setOnCheckedChangeListener(null);
            member_check.setChecked(item.isCheck);
            ib_delete.setVisibility(View.GONE);
        }

        // A new listener is attached in every mode so it captures this bind's position; in modes 0
        // and 1 the checkbox is hidden anyway.
        member_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onMemberChecked(isChecked, position);
                }
            }
        });

        ib_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the bound position; the owner removes the item and resets the list
                    // data.
                    listener.onMemberRemoved(position);
                }
            }
        });

    }

    @Override
    public int getLayout() {
        return R.layout.item_create_organize;
    }
    /**
     * Does not refresh the list, so set it before the adapter is shown. Values other than 0, 1 and
     * 2 leave both controls as the recycled row had them.
     */
    public void setMode(int state) {
        this.mode = state;
    }

    public void setListener(MemberActionListener listener) {
        this.listener = listener;
    }

    public interface MemberActionListener {

        void onMemberChecked(boolean isCheck, int position);

        void onMemberRemoved(int position);
    }

}
