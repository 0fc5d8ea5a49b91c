/*
 * Final step of the category picker: lists the children of the level-2 label from the i2 extra and
 * submits all three levels once one is chosen. The i1 and i2 extras must both be present, since
 * buildLabelView and submitSelection dereference them. Every pick here is treated as a leaf, so
 * the button submits rather than opening another page. As on the earlier pages, a logged-in submit
 * caches the label only after a tag-1 success reply, while a logged-out one caches it and calls
 * handleLabel immediately.
 */
package com.dorravex.OAConnect.UI.industry;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Manager.bll.label.NetLabelCache;
import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Model.industry.LabelModel;
import com.dorravex.OAConnect.Model.industry.UserLabelModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseIndustryActivity;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.google.gson.JsonObject;

/**
 * Usage: 三级分类选择页
 */
public class Industry3Activity extends BaseIndustryActivity {
    private LabelModel level1Label;
    private LabelModel level2Label;
    /**
     * Set only by the grid listener, either on a tap or when the cached level-3 id matches a row
     * during binding.
     */
    private LabelModel level3Label;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title here is always the final-step one, unlike Industry2Activity, which picks it
        // from hasGrandson.
        initTitleBar(getString(R.string.industry_identity), null);
        level1Label = (LabelModel)getIntent().getSerializableExtra("i1");
        level2Label = (LabelModel)getIntent().getSerializableExtra("i2");

        initViews();

        buildLabelView();
        requestStoragePermission();
    }

    public void initViews() {
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        emptyView.setVisibility(View.GONE);
        contentLayout = (LinearLayout) findViewById(R.id.container);
        actionButton = (Button) findViewById(R.id.button_submit);
        tipView = (TextView) findViewById(R.id.tips);
        tipView.setText(R.string.industry_tips2);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no text check as on the earlier pages; any chosen label submits.
                if(level3Label != null) {
                    submitSelection();
                } else {
                    ToastUtil.showToast(R.string.label_selecte_not_data_toast);
                }
            }
        });
    }

    private void buildLabelView() {
        //此处仅获取三级分类
        String checkbox_value = "";
        if(UserLabelCache.getUserLabel() != null) {
            // Preselects from the cached level-3 id only. A cached 0 becomes "0" and marks a row
            // only if one has that id.
            checkbox_value += UserLabelCache.getUserLabel().getLevel3();
        }

        labelView = new IndustryLabelView(mContext);

        labelView.setSelectValue(checkbox_value);
        labelView.setLabelModel(level2Label.getChildren());
        contentLayout.addView(labelView);
        labelView.setSelectedLabelListener(new IndustryLabelView.OnLabelSelectedListener() {
            @Override
            public void onLabelSelected(LabelModel label) {
                level3Label = label;
                // The button gets the submit text whatever the label's hasChildren says.
                actionButton.setText(R.string.industry_btn_choose);
                actionButton.setTextColor(getResources().getColor(R.color.white));
                actionButton.setBackgroundResource(R.drawable.btn_industry_select_enabled_true);
            }
        });
    }

    @Override
    protected void onMessage(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:     //label submit
                if(message.response.code == 0) {
                    UserLabelCache.saveUserLabel(userLabel);
                    // The cache write and domain dispatch wait for code 0, so a rejected post
                    // leaves the earlier stored label as it was.
                    NetLabelCache.dispatchCircleUpdate(message.response.domains);
                    handleLabel(level3Label);
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
        }
    }

    /**
     * Builds the full three-level UserLabelModel. All three ids go through Integer.parseInt and
     * must be numeric strings.
     */
    private void submitSelection() {
        userLabel = new UserLabelModel();
        userLabel.setLevel1(Integer.parseInt(level1Label.getId()));
        userLabel.setLevel2(Integer.parseInt(level2Label.getId()));
        userLabel.setLevel3(Integer.parseInt(level3Label.getId()));
        userLabel.setLevel1_model(level1Label);
        userLabel.setLevel2_model(level2Label);
        userLabel.setLevel3_model(level3Label);

        //此时判断是否已登录
        if (LoginManager.create(mContext).isLoggedIn()) {
            JsonObject labelJson = new JsonObject();
            labelJson.addProperty("label1", userLabel.getLevel1());
            labelJson.addProperty("label2", userLabel.getLevel2());
            labelJson.addProperty("label3", userLabel.getLevel3());
            JsonObject params = JsonCodec.buildRequest("003010", 1, labelJson, null);
            httpPost(1, getString(R.string.progress_commit) + "uncancel", params);
        } else {
            UserLabelCache.saveUserLabel(userLabel);
            handleLabel(level3Label);
        }
    }
}
