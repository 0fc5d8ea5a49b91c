/*
 * Backs a spinner-style list with PigMapJingJiaSpinerInfo entries. Each row shows the entry's text
 * field in a single TextView, held by a SpinnerViewHolder in the view tag.
 */
package com.dorravex.OAConnect.Adapter.pig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.pig.PigMapJingJiaSpinerInfo;
import com.dorravex.OAConnect.R;

import java.util.List;

public class PigSpinnerAdapter extends BaseAdapter {
    public static class SpinnerViewHolder {
        public TextView textView;
    }


    /**
     * Callback that receives the selected position.
     */
    public interface PigSpinnerListener {
        public void onSelected(int position);
    }

    private List<PigMapJingJiaSpinerInfo> items;

    private LayoutInflater inflater;

    public PigSpinnerAdapter(Context context, List<PigMapJingJiaSpinerInfo> mObjects) {
        items = mObjects;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list by reference.
     */
    public void setItems(List<PigMapJingJiaSpinerInfo> objects, int selIndex) {
        items = objects;
        if (selIndex < 0)
            selIndex = 0;
        if (selIndex >= items.size()) {
            selIndex = items.size() - 1;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the entry's toString result, not the entry itself, and not necessarily the text
        // that getView displays.
        return items.get(pos).toString();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        SpinnerViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.map_pig_jingjia_spiner_adapter_item, null);
            viewHolder = new SpinnerViewHolder();
            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.textView_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SpinnerViewHolder) convertView.getTag();
        }
        // The text is set on every bind because the row may be recycled from another position.
        viewHolder.textView.setText(items.get(pos).text);
        return convertView;
    }
}
