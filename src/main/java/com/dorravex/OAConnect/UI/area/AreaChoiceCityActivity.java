/*
 * Second level of the area picker: lists the cities under the axis passed in. A tap either returns
 * the city to the caller or, when level is 3 and the city has districts, opens the county picker
 * for it. onCreate sets the title, installs the click listener and then loads the list. If the
 * parent has no cities, the passed-in area is returned at once. For service sources, a leading
 * whole-city or whole-province row stands for the parent itself. Every return uses result code
 * 10101, which the base class relays up the picker chain.
 */
package com.dorravex.OAConnect.UI.area;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dorravex.OAConnect.Adapter.AreaAdapter;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Model.dbn_area_Model;
import com.dorravex.OAConnect.R;

/**
 * 市区
 */
public class AreaChoiceCityActivity extends AreaChoiceBaseActiviy implements LoadMoreListener {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initTitleBar(getString(R.string.me_choose_city), null);
        initListeners();
        onLoadMore();
    }

    void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Position indexes areaList, which onLoadMore may have shifted by one to insert
                // the whole-region row.
                final dbn_area_Model cityModel = areaList.get(position);
                if (level == 3) {
                    if (AreaDao.create(mContext).hasDistricts(cityModel.getaxis())) {
                        Intent intent = new Intent(mContext, AreaChoiceCountyActivity.class);
                        intent.putExtra("addreRequestCode", 10101);
                        intent.putExtra("axis", cityModel.getaxis());
                        intent.putExtra("source", source);
                        intent.putExtra("level", level);
                        intent.putExtra("areaID", "" + cityModel.area_id);
                        // Names are built as parent, space, city: parent 广东 and city 广州 give 广东
                        // 广州. Request code 200 plays no part, because the base class checks only
                        // the result code.
                        intent.putExtra("areaName", areaName + " " + cityModel.area_name);
                        intent.putExtra("lng", "" + cityModel.area_lng);
                        intent.putExtra("lat", "" + cityModel.area_lat);
                        intent.putExtra("areaFullName", areaName + " " + cityModel.area_name);
                        startActivityForResult(intent, 200);
                    } else {
                        Intent intent = new Intent();
                        // For the leading whole-region row, the name is rebuilt from the parent,
                        // so parent X becomes 全X市 or 全X省. The full name keeps the raw row name.
                        if ("全市".equals(cityModel.area_name)) {
                            intent.putExtra("areaName", "全" + areaName + "市");
                        } else if ("全省".equals(cityModel.area_name)) {
                            intent.putExtra("areaName", "全" + areaName + "省");
                        } else {
                            intent.putExtra("areaName", areaName + " " + cityModel.area_name);
                        }
                        intent.putExtra("areaID", "" + cityModel.area_id);
                        intent.putExtra("lng", "" + cityModel.area_lng);
                        intent.putExtra("lat", "" + cityModel.area_lat);
                        intent.putExtra("areaFullName", areaName + " " + cityModel.area_name);
                        intent.putExtra("axis", cityModel.axis);
                        setResult(10101, intent);
                        finish();
                    }


                } else {
                    Intent intent = new Intent();

                    // Below level 3, the whole-region rows return the parent name for both fields.
                    // Other rows return the short city name plus a parent-prefixed full name. Only
                    // this branch sends zoom.
                    if ("全市".equals(cityModel.area_name)) {
                        intent.putExtra("areaFullName", "" + areaName);   //地址全称显示  并非 全市
                        intent.putExtra("areaName", areaName);
                    } else if ("全省".equals(cityModel.area_name)) {
                        intent.putExtra("areaFullName", "" + areaName);
                        intent.putExtra("areaName", areaName);
                    } else {
                        intent.putExtra("areaFullName", areaName + " " + cityModel.area_name);
                        intent.putExtra("areaName", cityModel.area_name);
                    }

                    intent.putExtra("areaID", "" + cityModel.area_id);
                    intent.putExtra("lng", "" + cityModel.area_lng);
                    intent.putExtra("lat", "" + cityModel.area_lat);
                    intent.putExtra("zoom", "" + cityModel.getArea_zoom());
                    intent.putExtra("axis", cityModel.axis);
                    setResult(10101, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The DAO query replaces the list created by the base class, which is why a new adapter is
        // bound at the end.
        areaList = AreaDao.create(this).getCities(axis);
        // With no cities under this axis, the area the caller passed in is returned as the
        // selection, and its name fills both name fields.
        if (areaList.size() == 0) {
            Intent intent = new Intent();
            intent.putExtra("areaName", areaName);
            intent.putExtra("areaFullName", areaName);
            intent.putExtra("areaID", areaId);
            intent.putExtra("lng", longitude);
            intent.putExtra("lat", latitude);
            intent.putExtra("zoom", zoom);
            setResult(10101, intent);
            finish();
        } else {

            // Only service screens get the extra row. BaseServerFragment is also a user-info
            // source, so it sees no nationwide row at province level but does see this one.
            if (!TextUtils.isEmpty(source) && isServiceSource()) {
                dbn_area_Model areaModel = new dbn_area_Model();
                if (!TextUtils.isEmpty(areaId)) {
                    areaModel.setarea_id(Integer.parseInt(areaId));  //原来为市，选择“全市” 实际选择的为原“市ID”,
                   // The row's fields then come from the stored record for the parent ID.
                   areaModel =  AreaDao.create(mContext).getById(areaId);
                }

                // A region type of 1 labels the row 全市, and any other value labels it 全省.
                if(AreaDao.create(mContext).getRegionType(areaName) ==1){
                    areaModel.setarea_name("全市");
                }else {
                    areaModel.setarea_name("全省");
                }

                // Zoom 8 is fixed for the whole-region row and is sent back by the click branch
                // used below level 3.
                areaModel.setArea_zoom(8+"");
                areaList.add(0, areaModel);
            }

            adapter = new AreaAdapter(this, areaList);
            listView.setAdapter(adapter);
        }
    }
}
