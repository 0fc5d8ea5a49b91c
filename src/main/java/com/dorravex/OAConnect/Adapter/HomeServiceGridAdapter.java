package com.dorravex.OAConnect.Adapter;

import android.content.Context;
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
 * 首页服务宫格
 */
public class HomeServiceGridAdapter extends BaseAdapter {
    /**
     * The value set here is always replaced in the constructor by a fifth of the screen width.
     */
    private int columnWidth = DensityUtil.getScreenWidth() / 4;

    private Context context;
    private List<FuncBean> items;
    private int columnCount;

    private int selectedPosition = -1;

    public HomeServiceGridAdapter(Context mContext, List<FuncBean> infos, int num) {
        super();
        context = mContext;
        items = infos;
        columnCount = num;
        // Cell height is one fifth of the screen width; for example 1080px gives 216px, whatever
        // columnCount is.
        columnWidth = DensityUtil.getScreenWidth() / 5;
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
        View view = inflater.inflate(R.layout.fragment_home_service_gridview_item, null);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView textview = (TextView) view.findViewById(R.id.textview);


        // Only columnCount 4 gets the larger 40x30dp icon; 5, other counts and non-positive counts
        // all use 32x24dp.
        if (columnCount > 0) {
            if (columnCount == 5) {
                ImageLoader.displayIcon(model.iconPath, R.drawable.public_account_test_ico, DensityUtil.dp2px(32.0F), DensityUtil.dp2px(24.0F), icon);
            } else if (columnCount == 4) {
                ImageLoader.displayIcon(model.iconPath, R.drawable.public_account_test_ico, DensityUtil.dp2px(40.0F), DensityUtil.dp2px(30.0F), icon);
            } else {
                ImageLoader.displayIcon(model.iconPath, R.drawable.public_account_test_ico, DensityUtil.dp2px(32.0F), DensityUtil.dp2px(24.0F), icon);
            }
        } else {
            ImageLoader.displayIcon(model.iconPath, R.drawable.public_account_test_ico, DensityUtil.dp2px(32.0F), DensityUtil.dp2px(24.0F), icon);
        }

        textview.setText(model.title);
        textview.setTag(model);
        // Height equals columnWidth, so cells come out roughly square when there are five columns.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, columnWidth));
        if (position == selectedPosition) {
            view.setBackgroundColor(context.getResources().getColor(R.color.cl_item_press));
        } else {
            view.setBackgroundResource(R.drawable.bg_list_item);    //默认背景
        }
        return view;
    }
}
