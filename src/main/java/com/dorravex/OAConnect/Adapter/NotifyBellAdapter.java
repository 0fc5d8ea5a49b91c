package com.dorravex.OAConnect.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.R;

import java.util.List;

public class NotifyBellAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public NotifyBellAdapter(Context context, List<String> list) {
        super();
        this.context = context;
        this.items = list;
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.notify_bell_set_list_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.txtName);
            holder.checkBox = (RadioButton) convertView.findViewById(R.id.rbEditSelected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Stores the position on the button so a click handler can tell which row it belongs to.
        holder.checkBox.setTag(position);
        holder.nameText.setText(items.get(position));
        // Selection state is kept in the shared AppConstants.stateMapAU, keyed by position; a
        // position with no entry is shown as unchecked.
        final Boolean isSongSelected = AppConstants.stateMapAU.get(position);
        if (isSongSelected != null) {
            holder.checkBox.setChecked(isSongSelected.booleanValue());
        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView nameText;// 铃声名称
        private RadioButton checkBox;
    }

}
