/*
 * Shows a list of industries read from two string-array resources and, when a row is tapped,
 * returns that industry's id and display name to the calling activity with result code 3000, then
 * closes. onCreate sets the layout and title before building the list. initData fills the adapter
 * from the titles array and keeps the id array so the click handler can look up the id.
 */
package com.dorravex.OAConnect.UI.organize.industry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.base.adapter.BaseViewHolder;
import com.dorravex.OAConnect.base.adapter.ListBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：选择组织行业
 */

public class OrganizationIndustryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView  listView;
    private IndustryAdapter adapter;
    /**
     * Display names copied from the titles array; a row's list position is also its index into
     * industryIds.
     */
    private ArrayList<String> industryNames;
    private String[] industryIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organization_industry_activity);
        initTitleBar(getString(R.string.select_organize_industry),null);
        initViews();
        initData();
    }


    private void initViews(){
        listView = (ListView) findViewById(R.id.listview);
    }

    private void initData(){
        industryNames = new ArrayList<>();
       // The id and title arrays are matched by index, so both resources must list their entries
       // in the same order.
       industryIds = getResources().getStringArray(R.array.organize_industry_id);
       String[] industryTitles = getResources().getStringArray(R.array.organize_industry);
        for (int i = 0; i <industryTitles.length; i++) {
            industryNames.add(industryTitles[i]);
        }
        adapter = new IndustryAdapter(industryNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    /**
     * Binds each name string into the title TextView of the shared item layout.
     */
    class IndustryAdapter extends ListBaseAdapter {

        @Override
        public void setData(BaseViewHolder baseViewHolder, Object data, int position) {
            bindItem(baseViewHolder,(String)data,position);
        }

        public IndustryAdapter(List<String> list) {
            super(list);
        }

        public void bindItem(BaseViewHolder holder, String data, int position) {
            TextView textView = (TextView) holder.getView(R.id.note_credit_title);
            textView.setText(data);
        }

        @Override
        public int getLayout() {
            return R.layout.item_note_credit;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The row position indexes straight into both arrays; for example, tapping the third row
        // returns industryIds[2] and industryNames.get(2).
        intent.putExtra("intent_organize_industry_id", industryIds[position]);
        intent.putExtra("intent_organize_industry_name",industryNames.get(position));
        // The caller receives the id and name under these two extra keys, together with result
        // code 3000.
        setResult(3000, intent);
        finish();
    }


}
