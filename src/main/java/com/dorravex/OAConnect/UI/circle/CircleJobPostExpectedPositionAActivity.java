/*
 * Shows the first level of the expected-position picker. It fetches the position types for a
 * circle with request code 1 and lists their names. Tapping a type that has no children returns it
 * to the caller at once with result code 200; otherwise screen B opens with that type's children.
 * B's answer, result code 100, is passed up to the caller as code 200 with the same extras. The
 * empty view's retry reruns the fetch.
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
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择期望职位 A
 */
public class CircleJobPostExpectedPositionAActivity extends BaseNetWorkActivity {
    private static final String TAG = CircleJobPostExpectedPositionAActivity.class.getSimpleName();

    private ListView positionListView;
    private CommonEmptyView emptyView;

    /**
     * Null until a successful, non-empty response; item clicks index into it by row, which matches
     * because the adapter is built from this list in the same order.
     */
    private List<CircleExpectedPositionListInfo.CircleExpectedPositionTypeInfo> positionTypes;    // 职位类型
    private String circleId;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.circle_job_post_expected_position_a);
        initTitleBar(getString(R.string.circle_job_post_expected_position), null);
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {
        positionListView = (ListView) findViewById(R.id.lsExpectedPositionA);
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        // The empty view stays visible while the list has no adapter, for example before the first
        // response or after an error.
        positionListView.setEmptyView(emptyView);
    }

    private void setListeners() {
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                requestPositions();
            }
        });

        positionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CircleExpectedPositionListInfo.CircleExpectedPositionTypeInfo positionInfo = positionTypes.get(position);
                List<CircleExpectedPositionListInfo.CircleExpectedPositionInfo> positionInfos = positionInfo.getChildren();

                if (positionInfos == null || positionInfos.size() == 0) {               // 跳转到结果
                    Intent intent = new Intent();
                    intent.putExtra("select_position", positionInfo.getName());
                    // The id is turned into a string because the caller reads it with
                    // getStringExtra.
                    intent.putExtra("expectedPosition", "" + positionInfo.getId());

                    setResult(200, intent);
                    finish();
                } else {                                                                // 跳转到二级目录
                    Intent intent = new Intent(CircleJobPostExpectedPositionAActivity.this, CircleJobPostExpectedPositionBActivity.class);
                    // B reads this back with getIntExtra and puts it in front of the child's id in
                    // its result.
                    intent.putExtra("expected_position", positionInfo.getId());
                    // The children list is cast to Serializable so it can travel in the intent; B
                    // casts it back to a list.
                    intent.putExtra("expected_position_items", (Serializable) positionInfo.getChildren());
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // circleId stays null if the extra is missing and is sent as-is in the request.
            circleId = intent.getStringExtra("circleId");
        }

        requestPositions();
    }

    private void requestPositions() {
        final int HTTP_LIST = 1;
        JsonObject dObject = new JsonObject();
        dObject.addProperty("circleId", circleId);
        // Request code 1 is the case that networkCallBack handles; the same call runs on first
        // load and on retry.
        httpPost(HTTP_LIST, "", JsonCodec.buildRequest("028001", 1, dObject, null));
        LogUtil.log(TAG + ":" + JsonCodec.buildRequest("028001", 1, dObject, null).toString());
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:     // 列表
                if (message.response.code == 0) {
                    String domainsJson = message.response.domains.toString();
                    CircleExpectedPositionListInfo positionListInfo = JsonUtil.fromJson(domainsJson, CircleExpectedPositionListInfo.class);
                    List<CircleExpectedPositionListInfo.CircleExpectedPositionTypeInfo> positionTypeInfos = positionListInfo.getInfos();
                    // A null or empty list from a successful response changes nothing and shows no
                    // message.
                    if (positionTypeInfos != null && positionTypeInfos.size() > 0) {
                        positionTypes = positionTypeInfos;
                        showPositionList();
                    }
                } else {
                    // On a server error the empty view shows its retry prompt; tapping it calls
                    // requestPositions again.
                    emptyView.showRetryPrompt();
                    ToastUtil.showMessage(message.response.msg);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 展示列表
     */
    private void showPositionList() {
        List<String> positionTypeNames = new ArrayList<>();
        for (CircleExpectedPositionListInfo.CircleExpectedPositionTypeInfo positionTypeInfo : positionTypes) {
            positionTypeNames.add(positionTypeInfo.getName());
        }
        positionListView.setAdapter(new ArrayAdapter(CircleJobPostExpectedPositionAActivity.this, R.layout.circle_job_post_expected_position_a_item, R.id.tv_job_post_expected_position_item_a, positionTypeNames));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only B's result code 100 is handled, so backing out of B returns to this list with
        // nothing chosen.
        if (resultCode == 100) {
            String expectedPosition = data.getStringExtra("select_position");
            // A non-empty name is passed up together with B's combined id, and then this screen
            // closes too.
            if (!"".equals(expectedPosition)) {
                Intent intent = new Intent();
                intent.putExtra("select_position", expectedPosition);
                intent.putExtra("expectedPosition", data.getStringExtra("expectedPosition"));
                setResult(200, intent);
                finish();
            }
        }
    }

}
