/*
 * Lists the districts under the axis passed in and returns the tapped one to the caller with
 * result code 10101. Unless the caller is CompanyDetailsActivity, a leading whole-city row at
 * position 0 stands for the parent area. The click handler relies on that same condition to treat
 * position 0 as the parent. A row that has districts of its own is opened in a city picker, whose
 * result the base class relays back. onLoadMore re-reads the launching extras before querying,
 * overwriting values the base class set.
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
import com.dorravex.OAConnect.Util.ToastUtil;

/**
 * 县级市 区/县
 */
public class AreaChoiceCountyActivity extends AreaChoiceBaseActiviy implements LoadMoreListener {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initTitleBar(getString(R.string.me_choose_county), null);
        initListeners();
        onLoadMore();
    }

    void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final dbn_area_Model areaModel = areaList.get(position);
                if (AreaDao.create(mContext).hasDistricts(areaModel.getaxis())) {
                    Intent intent = new Intent(mContext, AreaChoiceCityActivity.class);
                    intent.putExtra("axis", areaModel.getaxis());
                    intent.putExtra("source", source);
                    intent.putExtra("level", level);
                    intent.putExtra("areaID", "" + areaModel.area_id);
                    intent.putExtra("areaName", areaModel.area_name);
                    intent.putExtra("lng", "" + areaModel.area_lng);
                    intent.putExtra("lat", "" + areaModel.area_lat);
                    intent.putExtra("areaFullName", areaName + " " + areaModel.area_name);
                    startActivityForResult(intent, 200);
                } else {
                    // This must match the condition in onLoadMore that inserts the whole-city row.
                    // That row then returns the parent name, axis and the caller's coordinates
                    // rather than its own values.
                    final boolean wholeCity = position == 0 && !"CompanyDetailsActivity".equals(source);
                    final Intent intent = new Intent();
                    intent.putExtra("areaID", "" + areaModel.getarea_id());
                    intent.putExtra("areaName", wholeCity ? areaName : areaModel.getarea_name());
                    intent.putExtra("lng", wholeCity ? getIntent().getStringExtra("lng") : "" + areaModel.area_lng);
                    intent.putExtra("lat", wholeCity ? getIntent().getStringExtra("lat") : "" + areaModel.area_lat);
                    intent.putExtra("axis", wholeCity ? axis : areaModel.axis);
                    // The full name always uses the row name, so the whole-city row gives the
                    // parent name followed by 全市.
                    intent.putExtra("areaFullName", areaName + " " + areaModel.area_name);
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
            try {
                // These reads replace the base-class values without hasExtra checks, so an absent
                // key sets the field to null. A missing extras bundle is caught and reported with
                // a toast.
                axis = intent.getExtras().getString("axis");
                source = intent.getExtras().getString("source");
                areaId = intent.getExtras().getString("areaID");
                areaName = intent.getExtras().getString("areaName");
            } catch (Exception ex) {
                ToastUtil.showToast("数据错误");
                ex.printStackTrace();
            }
        }

        areaList = AreaDao.create(this).getDistricts(axis);
        // With no districts, the launching intent itself, with ID and name added, is sent back as
        // the result, so any other extras it carried go back too.
        if (areaList.size() == 0) {
            intent.putExtra("areaID", "" + areaId);
            intent.putExtra("areaName", areaName);
            setResult(10101, intent);
            finish();
        } else {

            if (!"CompanyDetailsActivity".equals(source)) {
                dbn_area_Model areaModel = new dbn_area_Model();
                if (!TextUtils.isEmpty(areaId)) {
                    // The whole-city row takes the parent ID when one was passed; otherwise it
                    // keeps the model's default ID.
                    areaModel.setarea_id(Integer.parseInt(areaId));

                }

                areaModel.setarea_name("全市");
                areaList.add(0, areaModel);
            }


            adapter = new AreaAdapter(this, areaList);
            listView.setAdapter(adapter);
        }


    }
}
