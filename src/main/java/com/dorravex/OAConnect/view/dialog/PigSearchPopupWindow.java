/*
 * Drop-down popup that lists search results through a PigSearchAdapter and reports picks back
 * through PigSearchListener. The constructor only builds the adapter and the header view. initView
 * must run next to inflate the layout and find the list and the clear button, because getListView,
 * the header methods, both show methods and setItemClickListener use those fields. show and
 * showWithKeyword pass results to the adapter and open the popup under an anchor view; they differ
 * in whether the clear button is visible.
 */
package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.pig.PigSearchAdapter;
import com.dorravex.OAConnect.Model.pig.PigSearchModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.List;

public class PigSearchPopupWindow extends PopupWindow {
    Context context;
    PigSearchAdapter adapter;
    View headerView;
    ListView listView;
    TextView clearButton;
    /**
     * Changed only by showWithKeyword. show passes its units straight to the adapter without
     * storing them.
     */
    String unit = "头";
    private PigSearchListener listener;
    private List<PigSearchModel> searchList;

    public PigSearchPopupWindow(Context mContext) {
        super(mContext);
        this.context = mContext;
        adapter = new PigSearchAdapter(mContext);
        headerView = LayoutInflater.from(mContext).inflate(R.layout.map_pig_search_header_dialog, null);
    }

    public void initView() {
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.map_pig_search_dailog, null);
        setContentView(viewDialog);
        setWidth(getPopupWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.DropMenuAnimation);
        // Fully transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        listView = viewDialog.findViewById(R.id.map_pig_search_listView);
        clearButton = viewDialog.findViewById(R.id.map_pig_search_clear);
    }

    public ListView getListView() {
        return listView;
    }

    public void addHeaderView() {
        // Removing the header first keeps it from being added twice when this is called
        // repeatedly.
        listView.removeHeaderView(headerView);
        listView.addHeaderView(headerView);
    }

    public void removeHeaderView() {
        listView.removeHeaderView(headerView);
    }

    /*
     * 按关键字显示搜索结果，并隐藏清空按钮
     */
    public void showWithKeyword(View parent, List<PigSearchModel> searchList, String keyword, String units) {
        this.unit = units;
        this.searchList = searchList;
        listView.setAdapter(adapter);
        adapter.setResultsWithKeyword(searchList, keyword, units);
        showAsDropDown(parent);
        // Keyword results hide the clear button, while plain show makes it visible.
        clearButton.setVisibility(View.GONE);
    }

    /*
     * 根据搜索列表情况，显示列表
     */
    public void show(View parent, List<PigSearchModel> searchList, String units) {
        this.searchList = searchList;
        listView.setAdapter(adapter);
        adapter.setResults(searchList, units);
        showAsDropDown(parent);
        clearButton.setVisibility(View.VISIBLE);
    }

    public void setItemClickListener(PigSearchListener itemClickListener) {
        listener = itemClickListener;
        LogUtil.info("adapter------------------item_click-->");
        // Each call rebinds both handlers and replaces the earlier ones. The handlers read the
        // listener field at click time, so a null listener makes item taps only log and clear taps
        // do nothing.
        bindListeners();
    }

    private void bindListeners() {
        adapter.setClickListener(new PigSearchAdapter.OnSearchItemClickListener() {
            @Override
            public void onItemClick(String title) {
                if (listener != null) {
                    listener.onSelected(title);
                    LogUtil.info("adapter------------------>" + title);
                } else {
                    LogUtil.info("adapter------------------> is null");
                }
            }
        });
        // 清空点击事件
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClear();
                }
            }
        });
    }

    public int getPopupWidth() {
        // Half of the screen width reported by DensityUtil; for example, 1080 px gives 540.
        return DensityUtil.getScreenWidth() > 500 ? DensityUtil.getScreenWidth() / 2 : (DensityUtil.getScreenWidth()) / 2;
    }

    public interface PigSearchListener {
        void onSelected(String title);

        void onClear();
    }
}
