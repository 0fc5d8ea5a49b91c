/*
 * Top level of the area picker: lists provinces from AreaDao. A tap either opens the city picker
 * for a province that has cities or returns the province itself with result code 10101. A
 * nationwide row with ID 0 goes first when the caller names a source that is not a user-info
 * screen. Results coming back from the city picker are relayed to the caller by the base class.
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
 * 省份
 */
public class AreaChoiceProvinceActivity extends AreaChoiceBaseActiviy implements LoadMoreListener {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initTitleBar(getString(R.string.me_choose_province), null);
        initListeners();
        onLoadMore();
    }

    void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final dbn_area_Model areaModel = areaList.get(position);
                // The city picker gets the province name as both areaName and areaFullName and
                // uses it as the prefix for its own names. The level is passed through unchanged.
                // No coordinates are sent, so if its city query comes back empty, it returns empty
                // lng and lat.
                if (AreaDao.create(mContext).hasCities(areaModel.getaxis())) {

                    Intent intent = new Intent(mContext, AreaChoiceCityActivity.class);
                    intent.putExtra("axis", areaModel.getaxis());
                    intent.putExtra("source", source);
                    intent.putExtra("level", level);
                    intent.putExtra("areaID", "" + areaModel.area_id);
                    intent.putExtra("areaName", areaModel.area_name);
                    intent.putExtra("areaFullName", areaModel.getarea_name());
                    intent.putExtra("zoom", "" + areaModel.getArea_zoom());
                    startActivityForResult(intent, 200);
                } else {
                    final Intent intent = new Intent();
                    intent.putExtra("areaID", "" + areaModel.getarea_id());
                    intent.putExtra("areaName", areaModel.getarea_name());
                    intent.putExtra("areaFullName", areaModel.getarea_name());
                    intent.putExtra("lng", "" + areaModel.area_lng);
                    intent.putExtra("lat", "" + areaModel.area_lat);
                    intent.putExtra("zoom", "" + areaModel.getArea_zoom());
                    intent.putExtra("axis", areaModel.axis);
                    setResult(10101, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // Only source is re-read here; the other extras come from the base class.
            source = intent.getStringExtra("source");
        }

        areaList = AreaDao.create(this).getProvinces();
        // With no source, or a user-info source, the list holds provinces only.
        if(!TextUtils.isEmpty(source) && !isUserInfoSource()){
            dbn_area_Model areaModel = new dbn_area_Model();
            areaModel.setarea_id(0);
            // The name matches the base-class default areaName.
            areaModel.setarea_name("全国");
            areaList.add(0,areaModel);
        }


        adapter = new AreaAdapter(this, areaList);
        listView.setAdapter(adapter);

    }
}
