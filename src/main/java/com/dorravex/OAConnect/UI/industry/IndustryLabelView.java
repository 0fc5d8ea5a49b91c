/*
 * Shows a grid of selectable labels with one check mark and reports the chosen LabelModel to a
 * single listener. setSelectValue stores the id to preselect, and setLabelModel stores the list
 * and builds a fresh adapter that copies that id, so the two must be called in that order. Each
 * row uses one of two layouts, chosen by whether the item has an image. Both taps and the binding
 * of the selected row call the listener, which lets a caller restore an earlier choice just by
 * passing its id.
 */
package com.dorravex.OAConnect.UI.industry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.industry.LabelModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.view.ScrollGridView;

import java.util.List;

public class IndustryLabelView extends LinearLayout {

    Context context;
    LayoutInflater inflater;
    View rootView;
    ScrollGridView gridView;
    List<LabelModel> labelModels;

    private LabelAdapter adapter;
    /**
     * Id of the checked label as a string. It is compared with LabelModel.getId, so it must use
     * the same format, e.g. "12".
     */
    private String selectedId;
    public OnLabelSelectedListener selectedLabelListener;

    public void setSelectValue(String _selectValue) {
        selectedId = _selectValue;
    }

    /**
     * Each call replaces the adapter, so the click handler and selection are rebuilt for the new
     * list. The list must not be null, since getCount reads its size.
     */
    public void setLabelModel(List<LabelModel> _labelModels) {
        labelModels = _labelModels;
        setUpAdapter();
    }

    public IndustryLabelView(Context con) {
        super(con);
        context = con;
        init();
    }

    private void init() {
        inflateLayout();
    }

    private void inflateLayout() {
        inflater = LayoutInflater.from(context);
        // Inflated without a parent and then added, so the layout root's own layout parameters are
        // not applied.
        rootView = inflater.inflate(R.layout.industry_label_view, null);
        gridView = (ScrollGridView) rootView.findViewById(R.id.industry_label_gridview);
        addView(rootView);
    }

    private void setUpAdapter() {
        adapter = new LabelAdapter();
        adapter.setSelectedId(selectedId);
        gridView.setAdapter(adapter);
        // The transparent selector hides the grid's default press highlight, leaving the check
        // icon as the only sign of selection.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, taps change nothing, not even the check mark.
                if(selectedLabelListener != null) {
                    LabelModel labelModel = labelModels.get(position);
                    // The listener runs before selectedId moves, and then the adapter redraws so
                    // the mark follows the tap. Example: tapping position 2 whose id is "8" sets
                    // selectedId to "8".
                    selectedLabelListener.onLabelSelected(labelModel);
                    selectedId = labelModel.getId();
                    adapter.setSelectedId(selectedId);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Redraws rows with the current data. Does nothing before setLabelModel has created the
     * adapter.
     */
    public void refresh() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    class LabelAdapter extends BaseAdapter {

        /**
         * The adapter's own copy of the selection, replaced through setSelectedId. It must be
         * non-null when rows bind, since getView calls equals on it.
         */
        private String selectedId = "";

        public LabelAdapter() {
        }

        public void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return labelModels.size();
        }

        @Override
        public Object getItem(int position) {
            return labelModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two types make the grid hand back recycled rows only of the same layout. This
            // matters because the two layouts fill different ViewHolder fields.
            return 2;
        }

        // 无图标的条目为类型0，有图标的为类型1
        @Override
        public int getItemViewType(int position) {
            LabelModel model = labelModels.get(position);
            return TextUtils.isEmpty(model.getLabelImage()) ? 0 : 1;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LabelModel model = labelModels.get(position);
            int type = getItemViewType(position);
            ViewHolder holder;
            if (type == 0) {
                if (convertView == null) {
                    holder = new ViewHolder();
                    // The cast requires the view's context to be an Activity. Type-0 rows have no
                    // icon, so holder.icon stays null for them.
                    convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.industry_label_radio_button_item2, null);
                    holder.selectIcon = (ImageView) convertView.findViewById(R.id.industry_label_item_select_image);
                    holder.title = (TextView) convertView.findViewById(R.id.industry_label_title);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }
                holder.title.setText(model.getLabel());
            } else {
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.industry_label_radio_button_item, null);
                    holder.icon = (ImageView) convertView.findViewById(R.id.industry_label_item_image);
                    holder.title = (TextView) convertView.findViewById(R.id.industry_label_title);
                    holder.selectIcon = (ImageView) convertView.findViewById(R.id.industry_label_item_select_image);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }

                holder.title.setText(model.getLabel());
                ImageLoader.loadImage(model.getLabelImage(), R.drawable.ic_label_default, holder.icon);
            }
            // 已选中的条目在绑定时通知监听
            if (selectedId.equals(model.getId())) {
                // This fires on every bind of the selected row, including when it scrolls back
                // into view, so listeners must accept repeated calls with the same model.
                if(selectedLabelListener != null) {
                    selectedLabelListener.onLabelSelected(model);
                }
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView icon = null;
            public ImageView selectIcon = null;
            public TextView title = null;
        }
    }



    /**
     * Must be set before the grid first binds its rows if the preselected item is to be reported.
     */
    public void setSelectedLabelListener(OnLabelSelectedListener _selectedLabelListener) {
        this.selectedLabelListener = _selectedLabelListener;
    }

    public interface OnLabelSelectedListener {
        void onLabelSelected(LabelModel selectedLabel);
    }
}
