/*
 * Shows a single-list drop-down of type filters for one typeId. It starts with a locally built
 * "all" entry, followed by the items ZntServerTypeManager returns for that typeId. Clicking a row
 * passes its map to the listener but does not close the window. Tapping the content root closes
 * it. showMenu re-inflates the layout and rebuilds the item list and adapter each time.
 */
package com.dorravex.OAConnect.UI.Control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorravex.OAConnect.Adapter.server.PopupItemAdapter;
import com.dorravex.OAConnect.Manager.bll.server.ZntServerTypeManager;
import com.dorravex.OAConnect.Model.server.ZntServerTypeItemModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypePopMenu extends PopupWindow {

    View contentView;
    ListView listView;

    PopupItemAdapter adapter;
    OnTypeSelectedListener listener;
    private List<Map<String, Object>> items;

    Context context;
    LayoutInflater inflater;
    /**
     * Set once in the constructor and used in every loadItems call to query ZntServerTypeManager.
     */
    private int typeId;

    public TypePopMenu(Context mContext, int type) {
        this.context = mContext;
        typeId = type;
        LogUtil.a("zntserver-list-PopMenu-typeId:" + type);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void initMenuView() {
        contentView = inflater.inflate(R.layout.zntserver_znt_list_item_type_popup, null);
        listView = (ListView) contentView.findViewById(R.id.first_listview);
        this.setContentView(contentView);
        this.setWidth(getMenuWidth());
        // Fills the available height, unlike the other menus, which wrap their content.
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.DropMenuAnimation);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
    }

    public void showMenu(View v) {
        initMenuView();
        loadItems();
        setupList();
        bindListeners();

        // The menu is as wide as getWidth, so this moves it a full width left of the anchor and
        // back by dip2px(52).
        this.showAsDropDown(v, -getMenuWidth()
                + DensityUtil.dip2px(52), 0);

    }

    private void loadItems() {
        // This entry is built here rather than fetched, and its title comes from getLabel. The
        // fetched entries use getTitle.
        ZntServerTypeItemModel all_model = new ZntServerTypeItemModel();
        all_model.setLabel("全部");
        all_model.setId("");

        items = new ArrayList<Map<String, Object>>();
        Map<String, Object> allItem = new HashMap<String, Object>();
        allItem.put("title", all_model.getLabel());

        allItem.put("model", all_model);
        items.add(allItem);

        List<ZntServerTypeItemModel> ItemsList = ZntServerTypeManager.getInstance().getItemsByType(typeId);
        // A null result leaves only the leading entry.
        if (ItemsList != null) {
            for (int i = 0; i < ItemsList.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", ItemsList.get(i).getTitle());
                map.put("model", ItemsList.get(i));

                items.add(map);
            }
        }
    }

    private void setupList() {

        listView.setSelection(0);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new PopupItemAdapter(context, items, 2);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into items because the adapter was built over the same
                // list. Since the window stays open, the listener decides whether to dismiss it.
                Map<String, Object> mapObj = items.get(position);
                if (listener != null) {
                    listener.onTypeSelected(mapObj);
                }
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TypePopMenu.this.dismiss();
            }
        });


    }

    public void setListener(OnTypeSelectedListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public int getMenuWidth() {
        // Both branches give the full width, because dividing by 1 changes nothing.
        return (DensityUtil.getWidth() > 500) ? DensityUtil.getWidth() / 1 : DensityUtil.getWidth() / 1;
    }

    public interface OnTypeSelectedListener {
        public void onTypeSelected(Map<String, Object> item);
    }
}
