/*
 * Builds the rows of a popup list from maps that each carry a "title" entry, and marks one chosen
 * row. setData swaps the list and redraws it. setSelectedPosition only records the index, so the
 * mark appears when rows are next bound. getView reuses recycled rows through a view holder stored
 * in the view's tag. For each row it sets the text, the gravity and the selection look.
 */
package com.dorravex.OAConnect.Adapter.server;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.R;

import java.util.List;
import java.util.Map;

public class PopupItemAdapter extends BaseAdapter {
    private List<Map<String, Object>> data;
    LayoutInflater inflater;
    /**
     * -1 means no row is selected; getView only highlights an index that is zero or greater.
     */
    int selectedPosition=-1;
    // 1 centres the item text, any other value leaves it without gravity
    int gravity=1;

    public PopupItemAdapter(Context mContext,List<Map<String, Object>> list,int gravity) {
        this.data = list;
        this.gravity=gravity;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<Map<String, Object>> list) {
        this.data = list;
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the index and does not call notifyDataSetChanged, so the highlight moves when
     * the list next redraws.
     */
    public void setSelectedPosition(int position){
        selectedPosition=position;

    }

    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupItemViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PopupItemViewHolder();
            // Inflated with a null parent, so root layout params from the XML are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.zntserver_znt_list_item_popup_item, null);


            viewHolder.titleView=(TextView)convertView.findViewById(R.id.zntserver_popup_item_title_textView);
            viewHolder.leftTextView=(TextView)convertView.findViewById(R.id.zntserver_popup_item_left_textView);
            viewHolder.layout=(LinearLayout)convertView.findViewById(R.id.layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PopupItemViewHolder) convertView.getTag();
        }

        // Set on every bind, not only at inflation, because a recycled row keeps whatever gravity
        // it was given before.
        if(gravity== 1){
            viewHolder.layout.setGravity(Gravity.CENTER);
        }else{
            viewHolder.layout.setGravity(Gravity.NO_GRAVITY);
        }

        Map<String,Object> mapObj=data.get(position);
        // The "title" entry must be present and non-null, or toString throws a
        // NullPointerException.
        viewHolder.titleView.setText(mapObj.get("title").toString().trim());
        // Both branches set visibility and background, so a recycled row that was highlighted
        // loses its grey and its left marker.
        if(selectedPosition>=0&&selectedPosition==position)
        {
            viewHolder.leftTextView.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(Color.parseColor("#f1f1f1"));
        }else{
            viewHolder.leftTextView.setVisibility(View.GONE);
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }

    class PopupItemViewHolder {
        TextView titleView;
        TextView leftTextView;
        LinearLayout layout;
    }
}
