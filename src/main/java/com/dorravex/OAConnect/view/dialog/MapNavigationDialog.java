/*
 * Lists navigation options as rows with a title, an icon and an optional action button, under an
 * optional header. A tap on a row goes to the listener passed to the constructor and then closes
 * the dialog. A tap on a row's button goes to the separate ItemButtonListener, if one is set, and
 * does not close the dialog. The inner adapter reads the mapInfos field on every call, so
 * setMapInfos can swap the list and refresh the rows in place.
 */
package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.map.MapNavigationListModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.List;

public class MapNavigationDialog extends BaseDialog {

    public interface ItemButtonListener {
        void onClick(MapNavigationListModel info);
    }

    ItemButtonListener buttonListener;

    private ListView listView;
    private MapNavigationAdapter listAdapter;
    private List<MapNavigationListModel> mapInfos;

    public MapNavigationDialog(Context context, String titleStr, List<MapNavigationListModel> infos, AdapterView.OnItemClickListener mOnItemClickListener) {
        super(context);

        contentView = inflater.inflate(R.layout.dialog_list, null);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.layout);
        // An empty or null title hides the whole header layout rather than showing blank text.
        if (TextUtils.isEmpty(titleStr)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            title.setText(titleStr);
        }

        mapInfos = infos;
        listAdapter = new MapNavigationAdapter();

        listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwards the click first and dismisses afterwards, so the caller's handler runs
                // while the dialog is still showing.
                mOnItemClickListener.onItemClick(parent, view, position, id);
                MapNavigationDialog.this.dismiss();
            }
        });
    }

    /**
     * Replacing the field is enough because the adapter reads mapInfos on each call, and
     * notifyDataSetChanged makes the ListView rebind its rows.
     */
    public void setMapInfos(List<MapNavigationListModel> infos) {
        mapInfos = infos;
        listAdapter.notifyDataSetChanged();
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Rows bound before this is set get no button handler until they are bound again, because
     * getView only attaches one when the listener is non-null.
     */
    public void setButtonListener(ItemButtonListener listItemButtonListener) {
        this.buttonListener = listItemButtonListener;
    }

    private class MapNavigationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mapInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mapInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids stay stable only while the list is unchanged.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Rows are inflated once and then recycled, and the ViewHolder stored in the tag
            // avoids repeating the findViewById calls.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.dialog_list_map_item, null);

                viewHolder = new ViewHolder();
                viewHolder.titleText = (TextView)convertView.findViewById(R.id.dialog_list_map_item_title);
                viewHolder.downloadText = (TextView)convertView.findViewById(R.id.dialog_list_map_item_download);
                viewHolder.iconImage = (ImageView)convertView.findViewById(R.id.dialog_list_map_item_icon);

                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.titleText.setText(mapInfos.get(position).getTitle());
            // The button shows btn_txt as its label only when that text is non-empty; otherwise it
            // is removed from the layout.
            if (StringUtils.isNotEmpty(mapInfos.get(position).getBtn_txt())) {
                viewHolder.downloadText.setText(mapInfos.get(position).getBtn_txt());
                viewHolder.downloadText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downloadText.setVisibility(View.GONE);
            }

            if (buttonListener != null) {
                // Set on every bind so that a recycled row's button reports the item at its
                // current position.
                viewHolder.downloadText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buttonListener.onClick(mapInfos.get(position));
                    }
                });
            }

            // The value of getIcon is used as a drawable resource id.
            viewHolder.iconImage.setImageResource(mapInfos.get(position).getIcon());

            return convertView;
        }

        class ViewHolder {
            TextView titleText;
            TextView downloadText;
            ImageView iconImage;
        }
    }
}
