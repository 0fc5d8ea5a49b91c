/*
 * Shows the given companies as a drop-down list anchored at the anchor view's left edge. Clicking
 * a row reports its position to the listener and closes the window. Each showMenu call re-inflates
 * the layout and builds a new adapter over the same list given to the constructor. Row height is
 * fixed, which lets the window height be worked out from the company count.
 */
package com.dorravex.OAConnect.UI.Control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.company.Company;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;

import java.util.List;

public class CompanyPopMenu extends PopupWindow {
    /**
     * Row height passed to DensityUtil.dip2px in getView. The cap of 288 in initMenuView equals
     * six such rows.
     */
    private static final int ITEM_HEIGHT = 48;

    private View contentView;
    private ListView listView;
    private List<Company> companies;
    private Context context;
    private LayoutInflater inflater;
    private OnCompanySelectedListener listener;

    public CompanyPopMenu(Context mContext, List<Company> infos) {
        super(mContext);
        this.context = mContext;
        this.companies = infos;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void showMenu(View parent) {
        initMenuView();
        this.showAsDropDown(parent, 0, 0);
    }

    private void initMenuView() {
        contentView = inflater.inflate(R.layout.popmenu_list, null);
        listView = (ListView) contentView.findViewById(R.id.popmenu_listview);
        this.setContentView(contentView);

        this.setWidth(getMenuWidth());
        // more than six companies: fixed height, the list scrolls
        if (companies.size() > 6) {
            // With seven or more companies the window height is capped at six rows (6 × 48 = 288)
            // plus 30 extra, and the list scrolls. Six or fewer wrap their content.
            this.setHeight(DensityUtil.dip2px(288) + DensityUtil.dip2px(30));
        } else {
            this.setHeight(LayoutParams.WRAP_CONTENT);
        }
        this.setFocusable(true);
        this.setAnimationStyle(R.style.DropMenuAnimation);
        // Transparent background. Together with setFocusable(true), it lets a PopupWindow close on
        // outside touches and the back key.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);

        listView.setAdapter(new CompanyAdapter());

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                if (listener != null) {
                    // Passes the row index, which indexes the constructor's companies list because
                    // getItemId and getItem both use the position directly.
                    listener.onCompanySelected(position);
                }
                CompanyPopMenu.this.dismiss();
            }
        });
    }

    public int getMenuWidth() {
        // Multiplies before dividing, so 1080 gives 7560 / 10 = 756 with integer math.
        return DensityUtil.getWidth() * 7 / 10;
    }

    public void setListener(OnCompanySelectedListener mOnMenuClickListener) {
        this.listener = mOnMenuClickListener;
    }

    public class CompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return companies.size();
        }

        @Override
        public Object getItem(int i) {
            return companies.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            CompanyViewHolder holder;
            // Inflated rows keep their TextView in a holder tag, so recycled rows skip
            // findViewById.
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.popmenu_company_list_item,null);
                holder = new CompanyViewHolder();
                convertView.setTag(holder);
                holder.title = (TextView) convertView.findViewById(R.id.title);
            }else {
                holder = (CompanyViewHolder) convertView.getTag();
            }
            Company bean = companies.get(position);
            holder.title.setText(bean.title);
            // Reapplied on every bind so each row is exactly ITEM_HEIGHT tall, matching the height
            // used in initMenuView.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(ITEM_HEIGHT));
            convertView.setLayoutParams(layoutParams);
            return convertView;
        }

        class CompanyViewHolder {
            TextView title;
        }
    }

    public interface OnCompanySelectedListener {
        public void onCompanySelected(int position);
    }
}
