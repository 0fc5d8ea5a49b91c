/*
 * Shows the province list for area selection and returns the chosen area to the caller with result
 * code 10101. The result is sent either directly or after relaying a pick made in CityActivity.
 * When the source extra is set and differs from Me_UserInfo_V2, a leading nationwide entry with
 * area id 0 is added.
 */
package com.dorravex.OAConnect.UI.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorravex.OAConnect.Adapter.area.ProvinceAdapter;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Model.dbn_area_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ProvinceActivity extends BaseActivity {

	private ListView provinceListView;
	private ProvinceAdapter provinceAdapter;
	private List<dbn_area_Model> provinces = new ArrayList<dbn_area_Model>();// 省份列表数据
	/**
	 * Caller tag read from the launching intent; it is also forwarded to CityActivity.
	 */
	private String source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.province);
		initTitleBar(getString(R.string.me_choose_province), null);

		initViews();
		initListener();
		loadProvinces();
	}

	void initViews() {
		provinceListView = (ListView) findViewById(R.id.lsvProvince);
	}
	
	void initListener(){
		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				dbn_area_Model provinceModel = provinces.get(position);
				// Provinces with cities open the city list for a nested pick with request code
				// 200; others are final and are returned at once as id and name strings.
				if (AreaDao.create(mContext).hasCities(provinceModel.getaxis())) {

					Intent intent = new Intent(mContext, CityActivity.class);
					intent.putExtra("axis", provinceModel.getaxis());
					intent.putExtra("source", source);
					intent.putExtra("areaID", "" + provinceModel.area_id);
					intent.putExtra("areaName", provinceModel.area_name);
					startActivityForResult(intent, 200);
				} else {
					Intent intent = new Intent();
					intent.putExtra("areaID", "" + provinceModel.getarea_id());
					intent.putExtra("areaName", provinceModel.getarea_name());
					setResult(10101, intent);
					finish();
				}
			}
		});
	}
	
	public void loadProvinces(){
		Intent intent = getIntent();
		if (intent != null) {
			source = intent.getStringExtra("source");
		}
		provinces = AreaDao.create(this).getProvinces();
		// Inserted at index 0 of the same list the adapter shows, so a click position still
		// indexes provinces directly.
		if (!TextUtils.isEmpty(source) && !source.equals("Me_UserInfo_V2")) {
			dbn_area_Model model = new dbn_area_Model();
			model.setarea_id(0);
			model.setarea_name("全国");
			provinces.add(0,model);
		}
		provinceAdapter = new ProvinceAdapter(this, provinces);
		
		provinceListView.setAdapter(provinceAdapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards a city-level result unchanged to this screen's caller, closing the whole chain;
		// an empty areaID leaves this screen open.
		if (data != null && resultCode == 10101) {// 区
			if (!data.getStringExtra("areaID").equals("")) {
				String areaID = "" + data.getStringExtra("areaID");
				String areaName = data.getStringExtra("areaName");
				Intent intent = new Intent();
				intent.putExtra("areaID", areaID);
				intent.putExtra("areaName", areaName);
				setResult(10101, intent);
				finish();
			}
		}
	}

}
