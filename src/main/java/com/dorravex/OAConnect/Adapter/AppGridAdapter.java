package com.dorravex.OAConnect.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.FuncBean;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

/**
 * 应用界面宫格布局
 */
public class AppGridAdapter extends BaseAdapter {
    /**
     * -1 means no item is highlighted, since no position equals it.
     */
    private int selectedPosition = -1;
    private Context context;
    private List<FuncBean> items;

    public AppGridAdapter(Context mContext, List<FuncBean> infos) {
        super();
        context = mContext;
        items = infos;
    }

    /**
     * Triggers a full redraw so the old highlight is cleared and the new one is drawn.
     */
    public void setSelectedItem(int selectItem) {
        this.selectedPosition = selectItem;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        FuncBean model = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new view is inflated for every call and convertView is ignored, so no recycled state
        // can leak between cells.
        View view = inflater.inflate(R.layout.grid_item_app, null);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView textview = (TextView) view.findViewById(R.id.textview);
        // An empty iconPath gets the local "more" icon rather than a network load.
        if (TextUtils.isEmpty(model.iconPath)) {
            icon.setImageResource(R.drawable.ic_more);
        } else {
            ImageLoader.displayRoundedImage(model.iconPath, R.drawable.public_account_test_ico, 5, DensityUtil.dp2px(36.0F), DensityUtil.dp2px(36.0F), icon);
        }
        textview.setText(model.title);
        textview.setTag(model);
        // Each cell is fixed at 96dp high regardless of its content.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(96.0F)));
        if (position == selectedPosition) {
            view.setBackgroundColor(context.getResources().getColor(R.color.cl_item_press));
        } else {
            view.setBackgroundResource(R.drawable.bg_list_item);    //默认背景
        }
        return view;
    }
}
