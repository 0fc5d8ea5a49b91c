/*
 * Shows the second level of the expected-position picker, using only the children that screen A
 * passed in the intent, with no network call. Tapping a row returns the child's name, plus the
 * parent id and the child id joined as "parent,child", with result code 100, and closes the
 * screen.
 */
package com.dorravex.OAConnect.UI.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorravex.OAConnect.Model.circle.details.CircleExpectedPositionListInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择期望职位 B
 */
public class CircleJobPostExpectedPositionBActivity extends BaseActivity {
    private ListView listView;
    private List<CircleExpectedPositionListInfo.CircleExpectedPositionInfo> positionItems;
    /**
     * -1 if screen A sent no parent id; it then becomes the first part of the combined id.
     */
    private int selectedPositionId = -1;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.circle_job_post_expected_position_b);
        initTitleBar(getString(R.string.circle_job_post_expected_position), null);
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lsExpectedPositionB);
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                intent.putExtra("select_position", positionItems.get(position).getName());
                // The combined id joins the parent type and the chosen child; for example, parent
                // 3 and child 12 give "3,12".
                intent.putExtra("expectedPosition", "" + selectedPositionId + "," + positionItems.get(position).getId());
                setResult(100, intent);
                finish();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            //获取上一级职位类型的 id
            selectedPositionId = intent.getIntExtra("expected_position", -1);
            // An unchecked cast of the list that screen A put in the intent as Serializable.
            positionItems = (List<CircleExpectedPositionListInfo.CircleExpectedPositionInfo>) intent.getSerializableExtra("expected_position_items");
        }

        // With no children the list gets no adapter and stays empty, so there is nothing to tap.
        if (positionItems != null && positionItems.size() > 0) {
            List<String> positionNames = new ArrayList<>();
            for (CircleExpectedPositionListInfo.CircleExpectedPositionInfo positionInfo : positionItems) {
                positionNames.add(positionInfo.getName());
            }
            listView.setAdapter(new ArrayAdapter(CircleJobPostExpectedPositionBActivity.this, R.layout.circle_job_post_expected_position_b_item, R.id.tv_job_post_expected_position_item_b, positionNames));
        }
    }

}
