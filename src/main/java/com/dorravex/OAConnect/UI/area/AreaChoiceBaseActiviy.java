/*
 * Shared base for the province, city and county pickers. It reads the caller's intent extras into
 * public fields that subclasses read and overwrite, and binds an AreaAdapter over areaList to the
 * area list view. It also relays a deeper picker's selection back up the chain. Each picker is
 * started for a result, and when a deeper picker finishes with result code 10101 and an area ID,
 * onActivityResult copies that selection into a new result and finishes too. One pick therefore
 * closes every open picker level. The two source checks let subclasses add or hide a whole-region
 * row depending on which screen launched them.
 */
package com.dorravex.OAConnect.UI.area;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.dorravex.OAConnect.Adapter.AreaAdapter;
import com.dorravex.OAConnect.Model.dbn_area_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

public class AreaChoiceBaseActiviy extends BaseNetWorkActivity {
    public ListView listView;
    /**
     * Depth of selection wanted. The city picker opens a county picker only when this is 3, so the
     * default of 2 stops at city.
     */
    public int level = 2;
    public List<dbn_area_Model> areaList = new ArrayList<>();
    protected AreaAdapter adapter;
    /**
     * These defaults stand when the caller passes no such extra. The city picker hands them back
     * unchanged when the area has no cities.
     */
    public String areaId = "";
    public String areaName = "全国";
    public String longitude = "";
    public String latitude = "";
    public String zoom = "";
    public String source;
    public String axis;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.area_choice_acitvity);
        readIntentExtras();
        initViews();
        adapter = new AreaAdapter(this, areaList);
        listView.setAdapter(adapter);
    }

    /**
     * Each extra is read only if present, so absent keys keep the field defaults. Any exception
     * while reading shows a data-error toast and leaves the remaining fields as they were.
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            try {
                if (this.getIntent().hasExtra("axis")) {
                    axis = intent.getExtras().getString("axis");
                }
                if (this.getIntent().hasExtra("source")) {
                    source = intent.getExtras().getString("source");
                }
                if (this.getIntent().hasExtra("level")) {
                    level = intent.getExtras().getInt("level");
                }
                if (this.getIntent().hasExtra("areaID")) {
                    areaId = this.getIntent().getExtras().getString("areaID");
                }
                if (this.getIntent().hasExtra("areaName")) {
                    areaName = this.getIntent().getExtras().getString("areaName");
                }
                if (this.getIntent().hasExtra("lng")) {
                    longitude = this.getIntent().getExtras().getString("lng");
                }
                if (this.getIntent().hasExtra("lat")) {
                    latitude = this.getIntent().getExtras().getString("lat");
                }
                if (this.getIntent().hasExtra("zoom")) {
                    zoom = this.getIntent().getExtras().getString("zoom");
                }
            } catch (Exception ex) {
                ToastUtil.showToast("数据错误");
                ex.printStackTrace();
            }
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.area_listview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with code 10101 and a non-empty areaID are passed on. Anything else, such
        // as the user backing out of the child picker, leaves this picker open.
        if (data != null) {
            if (resultCode == 10101) {
                if (StringUtils.isNotEmpty(data.getStringExtra("areaID"))) {
                    // Concatenating with an empty string turns a missing extra into the text null
                    // rather than a null value.
                    String areaID = "" + data.getStringExtra("areaID");
                    String areaName = data.getStringExtra("areaName");
                    String areaFullName = data.getStringExtra("areaFullName");
                    String lng = "" + data.getStringExtra("lng");
                    String lat = data.getStringExtra("lat");
                    String zoom = data.getStringExtra("zoom");
                    Intent backData = new Intent();
                    backData.putExtra("areaID", areaID);
                    backData.putExtra("areaName", areaName);
                    backData.putExtra("areaFullName", areaFullName);
                    backData.putExtra("lng", "" + lng);
                    backData.putExtra("lat", "" + lat);
                    backData.putExtra("zoom", "" + zoom);
                    backData.putExtra("axis", data.getStringExtra("axis"));
                    // Reusing code 10101 lets the parent picker, if any, relay this result in
                    // turn.
                    setResult(10101, backData);
                    finish();
                }
            }
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage responseMessage) {
    }

    /**
     * Both checks call equals on source directly, so the subclasses test it with TextUtils.isEmpty
     * first. BaseServerFragment appears in both lists.
     */
    protected boolean isServiceSource() {
        return source.equals("MyServiceActivity") || source.equals("IssueServiceActivity") || source.equals("SupplyDemandActivity") || source.equals("CircleJobPostActivity") || source.equals("CircleRecruitPostActivity") || source.equals("BaseServerFragment");
    }

    protected boolean isUserInfoSource() {
        return source.equals("Me_UserInfo_V2") || source.equals("BaseServerFragment") || source.equals("CompanyDetailsActivity");

    }
}
