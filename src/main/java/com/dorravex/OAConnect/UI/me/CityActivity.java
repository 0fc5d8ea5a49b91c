/*
 * Lists the sub-areas of an area handed in by the caller and returns the chosen one as an activity
 * result with code 10101. loadCities reads the extras axis, source, areaID and areaName into
 * fields and asks AreaDao for the cities under axis. With no cities it returns the incoming area
 * at once. Otherwise it shows the list, and for three named callers it first puts a whole-city
 * (全市) or whole-province (全省) entry at the top. The click handler reads the same fields and list,
 * so it relies on loadCities having run first.
 */
package com.dorravex.OAConnect.UI.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorravex.OAConnect.Adapter.area.CityAdapter;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Model.dbn_area_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity {

    private ListView cityListView;
    private String axis = "";
    private String source = "";
    private String areaId = "";
    private String areaName = "";
    /**
     * Replaced by loadCities with the DAO result, and the same list object is given to
     * CityAdapter, so a row position is also an index into this list.
     */
    private List<dbn_area_Model> cities = new ArrayList<dbn_area_Model>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city);

        initViews();
        setItemClickListener();
        loadCities();
    }

    void initViews() {

        initTitleBar(getString(R.string.me_choose_city), null);

        cityListView = (ListView)findViewById(R.id.lsvCity);
    }

    void setItemClickListener() {

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the 全市/全省 entry when one was inserted, because the adapter shares
                // this list.
                dbn_area_Model cityModel = cities.get(position);

                Intent intent = new Intent();
                intent.putExtra("addreRequestCode", 10101);
                intent.putExtra("areaID", "" + cityModel.getarea_id());
                // Example: with incoming areaName "A" and a picked row "B" the result name is "A
                // B". The 全市/全省 entry returns just "A", so choosing the whole area does not repeat
                // a name.
                if ("全市".equals(cityModel.area_name)) {
                    intent.putExtra("areaName", ""+areaName);
                }else if("全省".equals(cityModel.area_name)){
                    intent.putExtra("areaName", ""+areaName);
                }else {
                    intent.putExtra("areaName", areaName + " " + cityModel.area_name);
                }
                setResult(10101, intent);
                CityActivity.this.finish();
            }

        });
    }

    public void loadCities() {

        Intent intent = getIntent();
        if (null != intent) {
            // Bundle.getString gives null for an absent key. If getExtras() itself fails, the
            // toast reports a data error and the fields keep the values set so far.
            try {
                axis = intent.getExtras().getString("axis");
                source = intent.getExtras().getString("source");
                areaId = intent.getExtras().getString("areaID");
                areaName = intent.getExtras().getString("areaName");
            } catch (Exception ext) {
                ToastUtil.showError("数据错误");
                ext.printStackTrace();
            }
        }
        cities = AreaDao.create(this).getCities(axis);
        // No deeper level exists, so the incoming name and id go back unchanged. The result reuses
        // the launching intent, so the caller's other extras come back with it.
        if (cities.size() == 0) {
            intent.putExtra("areaName", areaName);
            intent.putExtra("areaID", areaId);
            setResult(10101, intent);
            CityActivity.this.finish();
        } else {
            if (!TextUtils.isEmpty(source)) {
                // Only these three source values get the extra whole-area row at index 0.
                if (source.equals("MyServiceActivity") || source.equals("IssueServiceActivity") || source.equals("SupplyDemandActivity")) {
                    dbn_area_Model model = new dbn_area_Model();
                    // With an empty areaID the entry keeps the model's default id. Otherwise
                    // areaID must parse as an integer.
                    if(!TextUtils.isEmpty(areaId)){
                        model.setarea_id(Integer.parseInt(areaId));
                    }
                    // A region type of 1 labels the entry 全市 (whole city), and any other value
                    // labels it 全省 (whole province).
                    if(AreaDao.create(mContext).getRegionType(areaName)==1){
                        model.setarea_name("全市");
                    } else {
                        model.setarea_name("全省");
                    }
                    cities.add(0,model);
                }

            }
            CityAdapter adapter = new CityAdapter(this,cities);
            cityListView.setAdapter(adapter);
        }
    }
}
