/*
 * Second step of the category picker: shows the children of the level-1 label passed in the i1
 * extra. It then either opens Industry3Activity with both labels or submits level 1 and level 2
 * together. Whether this is the final level is decided once from hasGrandson, and that only
 * changes the title and tip text. Submitting works like the first page: when logged in, a tag-1
 * post whose success reply in onMessage caches the label; when logged out, an immediate cache
 * followed by handleLabel.
 */
package com.dorravex.OAConnect.UI.industry;

import android.content.Intent;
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
 * Usage: 二级分类选择页
 */
public class Industry2Activity extends BaseIndustryActivity {
    /**
     * The i1 extra is required. onCreate dereferences it at once, so starting this page without it
     * fails.
     */
    private LabelModel level1Label;
    private LabelModel level2Label;

    /**
     * True when no level-2 child has children of its own; fixed for the life of the page.
     */
    private boolean isLastLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        level1Label = (LabelModel)getIntent().getSerializableExtra("i1");
        // Computed before initViews, which reads it to pick the tip text.
        isLastLevel = !level1Label.hasGrandson();

        if(isLastLevel) {
            initTitleBar(getString(R.string.industry_identity), null);
        } else {
            initTitleBar(getString(R.string.industry_choose), null);
        }

        initViews();

        // Views are bound first because buildLabelView adds the grid to contentLayout.
        buildLabelView();
        requestStoragePermission();
    }

    public void initViews() {
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        emptyView.setVisibility(View.GONE);
        contentLayout = (LinearLayout) findViewById(R.id.container);
        actionButton = (Button) findViewById(R.id.button_submit);
        tipView = (TextView) findViewById(R.id.tips);
        if(isLastLevel) {
            tipView.setText(R.string.industry_tips2);
        } else {
            tipView.setText(R.string.industry_tips1);
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(level2Label != null) {
                    // Same text-driven choice as the first page: the submit text marks a leaf, and
                    // any other text means level 3 exists.
                    if(actionButton.getText().toString().equals(getString(R.string.industry_btn_choose))) {
                        submitSelection();
                    } else {
                        openLevel3();
                    }
                } else {
                    ToastUtil.showToast(R.string.label_selecte_not_data_toast);
                }
            }
        });
    }

    /**
     * Forwards both ancestors as i1 and i2, which Industry3Activity needs to build its three-level
     * submission. The splash flag is passed on only when this page received it.
     */
    private void openLevel3() {
        Intent intent = new Intent(mContext, Industry3Activity.class);
        if(fromExternal) {
            intent.putExtra("from", "splash");
        }
        intent.putExtra("i1", level1Label);
        intent.putExtra("i2", level2Label);
        startActivity(intent);
    }

    private void buildLabelView() {
        //此处仅从UserLabelCache中取二级分类
        String checkbox_value = "";
        // Only the cached level-2 id is used, with no fallback. Example: a cached level2 of 34
        // preselects the child with id "34", and the bound-row callback then sets level2Label and
        // the button text.
        if(UserLabelCache.getUserLabel() != null) {
            checkbox_value += UserLabelCache.getUserLabel().getLevel2();
        }

        labelView = new IndustryLabelView(mContext);

        labelView.setSelectValue(checkbox_value);
        labelView.setLabelModel(level1Label.getChildren());
        // Added once from onCreate, so no removeAllViews is needed here.
        contentLayout.addView(labelView);
        labelView.setSelectedLabelListener(new IndustryLabelView.OnLabelSelectedListener() {
            @Override
            public void onLabelSelected(LabelModel label) {
                level2Label = label;
                if(level2Label.hasChildren()) {
                    actionButton.setText(R.string.industry_btn_text);
                } else {
                    actionButton.setText(R.string.industry_btn_choose);
                }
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
                    NetLabelCache.dispatchCircleUpdate(message.response.domains);
                    handleLabel(level2Label);
                } else {
                    // On failure the server message is shown and the page stays open, so the user
                    // can tap again.
                    ToastUtil.showToast(message.response.msg);
                }
                break;
        }
    }

    /**
     * Both ids must be numeric strings for Integer.parseInt, and label3 is sent as 0. The level
     * models are stored in the UserLabelModel alongside the ids.
     */
    private void submitSelection() {
        userLabel = new UserLabelModel();
        userLabel.setLevel1(Integer.parseInt(level1Label.getId()));
        userLabel.setLevel2(Integer.parseInt(level2Label.getId()));
        userLabel.setLevel1_model(level1Label);
        userLabel.setLevel2_model(level2Label);

        //此时判断是否已登录
        if (LoginManager.create(mContext).isLoggedIn()) {
            JsonObject labelJson = new JsonObject();
            labelJson.addProperty("label1", userLabel.getLevel1());
            labelJson.addProperty("label2", userLabel.getLevel2());
            labelJson.addProperty("label3", 0);
            JsonObject params = JsonCodec.buildRequest("003010", 1, labelJson, null);
            httpPost(1, getString(R.string.progress_commit) + "uncancel", params);
        } else {
            UserLabelCache.saveUserLabel(userLabel);
            handleLabel(level2Label);
        }
    }
}
