/*
 * Shows a two-level area picker as a drop-down. The left list holds provinces read from AreaDao,
 * and in non-map mode an extra entry with area id 0 comes first. Clicking a left entry loads its
 * children into the right list. If it has none, that entry goes straight to the listener and is
 * shown in the status text. Clicking a right entry also goes to the listener. showMenu must run
 * first each time, because it rebuilds every view, both item lists and both adapters before the
 * window is displayed.
 */
package com.dorravex.OAConnect.UI.Control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.server.PopupItemAdapter;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Model.dbn_area_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaPopMenu extends PopupWindow {


    View contentView;
    ListView firstListView;
    ListView secondListView;
    LinearLayout emptyLayout;

    PopupItemAdapter firstAdapter;
    PopupItemAdapter secondAdapter;

    OnAreaSelectedListener listener;

    private List<Map<String, Object>> firstLevelItems;
    private List<Map<String, Object>> secondLevelItems;
    /**
     * Chosen at construction. When true, loadFirstLevel adds no leading id-0 entry, and
     * loadChildItems adds no header row and leaves visibility alone.
     */
    private boolean isMap=false;
    private TextView selectedText;
    /**
     * Area name of the last clicked left entry. The click handler sets it before calling
     * loadChildItems, which passes it to getRegionType to pick the header title.
     */
    private String selectedName="";

    Context context;
    LayoutInflater inflater;

    public AreaPopMenu(Context mContext,boolean isMap) {
        this.context = mContext;
        this.isMap=isMap;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void initViews() {
        // Rebuilt on every showMenu, so every view reference is replaced and no earlier selection
        // state survives between showings.
        contentView = inflater.inflate(R.layout.zntserver_znt_list_item_popup, null);
        firstListView = (ListView) contentView.findViewById(R.id.first_listview);
        secondListView = (ListView) contentView.findViewById(R.id.second_listview);
        emptyLayout=(LinearLayout)contentView.findViewById(R.id.layout);
        selectedText = (TextView) contentView.findViewById(R.id.text);


        this.setContentView(contentView);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.DropMenuAnimation);
        // Alpha 0 makes the background fully transparent. With setFocusable(true), a non-null
        // background is what lets a PopupWindow close on outside touches and the back key.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
    }

    /**
     * The order matters: views must exist before the lists are filled, and firstLevelItems must be
     * built before setupFirstList wraps it in an adapter.
     */
    public void showMenu(View v) {
        initViews();
        loadFirstLevel();
        setupFirstList();
        setupSecondList();
        bindListeners();

        // Shifts the window left by its own width and back right by dip2px(52). For example, if
        // getWidth returns 1000 the menu is 600 wide, so the window starts 600 - dip2px(52) px
        // left of the anchor's left edge.
        this.showAsDropDown(v, -getMenuWidth()
                + DensityUtil.dip2px(52), 0);

    }

    private void loadFirstLevel() {
        firstLevelItems = new ArrayList<Map<String, Object>>();
      if(!isMap) {
          // Hand-built entry with the same title/model/axis keys as the province rows. The click
          // handler treats it like any other row and queries children of area id 0 with axis "0".
          Map<String, Object> nationwideItem = new HashMap<String, Object>();
          nationwideItem.put("title", "全国");
          nationwideItem.put("axis", "0");
          dbn_area_Model quanguo = new dbn_area_Model();
          quanguo.setarea_id(0);
          quanguo.setarea_name("全国");
          nationwideItem.put("model", quanguo);
          firstLevelItems.add(nationwideItem);

      }
        // Each province map carries "title" for display, "model" for the listener and "axis",
        // which the click handler passes back into getCityList.
        List<dbn_area_Model> ProvinceList = AreaDao.create(context).getProvinces();
        for (int i = 0; i < ProvinceList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", ProvinceList.get(i).getarea_name());
            map.put("model", ProvinceList.get(i));
            map.put("axis", ProvinceList.get(i).getaxis());
            firstLevelItems.add(map);
        }

    }

    /**
     * Returns the children of model, queried by its area id and the given axis. In non-map mode it
     * also switches the right pane: the list is shown when children exist, otherwise the empty
     * layout. A non-empty result then starts with a header row holding the parent model itself, so
     * choosing the header selects the whole parent.
     */
    private List<Map<String, Object>> loadChildItems(String axis, dbn_area_Model model) {
        
        List<Map<String, Object>> child_list=new ArrayList<Map<String, Object>>();
        List<dbn_area_Model> CityList = AreaDao.create(context).getCityList(""+model.getarea_id(), axis);
        if(!isMap) {
            if (CityList.size() > 0) {
                secondListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                Map<String, Object> headerItem = new HashMap<String, Object>();
                // The header title depends on whether getRegionType reports 2 or 1 for
                // selectedName.
                if(AreaDao.create(context).getRegionType(selectedName)==2)
                   headerItem.put("title", "全省");
                else if(AreaDao.create(context).getRegionType(selectedName)==1)
                    headerItem.put("title", "全市");

                headerItem.put("model", model);
                child_list.add(headerItem);

            }else {
                secondListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);

            }
        }
            // In map mode no header is added, so an area without children returns an empty list
            // and the click handler treats it as a final choice.
            for (int i = 0; i < CityList.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", CityList.get(i).getarea_name());
                map.put("model", CityList.get(i));
                child_list.add(map);
            }

        return child_list;
    }

    private void setupFirstList() {

        firstListView.setSelection(0);
        firstListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The last argument is 1 here and 2 for the right-hand adapter.
        firstAdapter = new PopupItemAdapter(context, firstLevelItems, 1);
        firstListView.setAdapter(firstAdapter);
    }

    private void setupSecondList() {
        // Starts empty. The first left-hand click supplies the real data.
        secondLevelItems = new ArrayList<>();
        secondAdapter = new PopupItemAdapter(context, secondLevelItems, 2);
        secondListView.setAdapter(secondAdapter);
        secondAdapter.setData(secondLevelItems);
    }

    private void bindListeners() {
        firstListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                firstAdapter.setSelectedPosition(position);
                firstAdapter.notifyDataSetChanged();

                // Only updates the right pane when it has children. Otherwise the clicked left
                // entry is final: it goes to the listener, and its name is shown in selectedText.
                if (firstLevelItems.size() > position) {
                    Map<String, Object> mapObj = firstLevelItems.get(position);
                    selectedName = ((dbn_area_Model) mapObj.get("model")).getarea_name();
                    List<Map<String, Object>> childlist = loadChildItems(mapObj.get("axis").toString(), (dbn_area_Model) mapObj.get("model"));
                    if (childlist != null && childlist.size() > 0) {
                        // secondLevelItems must be replaced along with the adapter data, because
                        // the right-hand click handler looks up rows by position in this field.
                        secondLevelItems = childlist;
                        secondAdapter.setData(childlist);
                        secondListView.setSelection(0);
                        LogUtil.a("=============setSelection");
                    } else {
                        if (listener != null) {
                            listener.onItemSelected(mapObj);
                        }

                        selectedText.setText("当前选择的是" + ((dbn_area_Model) mapObj.get("model")).getarea_name());

                    }


                }
            }
        });
        // The map passed on is the clicked row as built by loadChildItems, so the header row
        // delivers the parent area's model. Neither handler dismisses the window.
        secondListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                secondAdapter.setSelectedPosition(position);
                secondAdapter.notifyDataSetChanged();

                Map<String, Object> mapObj = secondLevelItems.get(position);


                if (listener != null) {
                    listener.onItemSelected(mapObj);
                }
            }
        });


    }

    public int getMenuWidth() {
        // Both branches give half the width plus 100, e.g. 1080 gives 640.
        return (DensityUtil.getWidth() > 500) ? (DensityUtil.getWidth() / 2)+100 : (DensityUtil.getWidth() / 2)+100;
    }

    public void setListener(OnAreaSelectedListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public interface OnAreaSelectedListener {
        /**
         * Receives the row map. "title" and "model" are present on every row, and "axis" only on
         * left-hand rows.
         */
        public void onItemSelected(Map<String, Object> item);
    }

}
