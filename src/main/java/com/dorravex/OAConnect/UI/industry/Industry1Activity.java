/*
 * Runs the first step of a category picker: it shows the top-level labels from NetLabelCache, lets
 * the user pick one, and then either opens Industry2Activity for that label's children or submits
 * the choice. Label data comes from loadLabels. Its reply reaches onMessage with result code 2, is
 * saved to NetLabelCache, and then drives restoreSavedSelection or buildLabelView. When logged in,
 * a submit is posted with result code 1, and the chosen UserLabelModel is cached only after a
 * success reply; when logged out, it is cached at once. When AppConfig holds an app type above
 * zero, restoreSavedSelection picks the matching top-level label itself instead of waiting for a
 * tap.
 */
package com.dorravex.OAConnect.UI.industry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Manager.logic.UserLabelManager;
import com.dorravex.OAConnect.Manager.bll.label.NetLabelCache;
import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Model.industry.LabelModel;
import com.dorravex.OAConnect.Model.industry.UserLabelModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseIndustryActivity;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.StringUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.google.gson.JsonObject;

/**
 * Usage: 顶级分类选择页
 */
public class Industry1Activity extends BaseIndustryActivity {
    /**
     * Holds the last label chosen in the grid, or the label matched from the app type. It is null
     * until one is set, and the action button refuses to act while it is null.
     */
    private LabelModel selectedLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.industry_choose), null);
        initViews();
    }

    public void initViews() {
        scrollView = (ScrollView) findViewById(R.id.mScrollView);
        contentLayout = (LinearLayout) findViewById(R.id.container);
        actionButton = (Button) findViewById(R.id.button_submit);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLabel != null) {
                    // The button text decides the action. The grid listener sets it from
                    // hasChildren, so the submit text means a leaf label and any other text means
                    // there is a next level to open.
                    if (actionButton.getText().toString().equals(getString(R.string.industry_btn_choose))) {
                        submitSelection();
                    } else {
                        openNextLevel();
                    }
                } else {
                    ToastUtil.showToast(R.string.label_selecte_not_data_toast);
                }
            }
        });

        tipView = (TextView) findViewById(R.id.tips);
        tipView.setText(R.string.industry_tips1);

        // fromExternal comes from the base activity. When it is set, onBackPressed below also
        // ignores Back, so hiding the back button leaves no way back from this page.
        if (fromExternal) {
            // 不显示返回按钮
            bar_left.setVisibility(View.GONE);
        } else {
            bar_left.setVisibility(View.VISIBLE);
        }

        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                // Retry requests the label tree again, and the reply lands in onMessage case 2.
                loadLabels();
            }
        });
        // With no cached label tree the page waits 300 ms before the first request while the
        // loading state shows. With a cache it restores at once, and only a splash entry that has
        // not already moved on or submitted refreshes from the server as well.
        final String netLabelJson = NetLabelCache.getNetLabelJson();
        if (TextUtils.isEmpty(netLabelJson)) {
            // 无缓存的分类数据，先显示加载中，稍后请求分类数据
            scrollView.setVisibility(View.GONE);
            emptyView.showLoading();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadLabels();
                }
            }, 300);
        } else {
            restoreSavedSelection();
            if (fromExternal && (AppConfig.getAppType() <= 0 || selectedLabel == null)) {
                //请求最新的数据
                loadLabels();
            }
        }
    }

    private void loadLabels() {
        JsonObject params = JsonCodec.buildRequest("003009", 1, null, null);
        // The request uses code "003009". The tag 2 passed to httpPost is the result code that
        // onMessage matches for this reply.
        httpPost(2, "", params); //load all labels json
    }

    /**
     * Records only the top level and sends label2 and label3 as 0. The label id must be a numeric
     * string, since Integer.parseInt throws on anything else. When logged in, the choice is posted
     * with tag 1 and saved to UserLabelCache only when onMessage sees code 0; when logged out, it
     * is saved and passed to handleLabel at once.
     */
    private void submitSelection() {
        userLabel = new UserLabelModel();
        userLabel.setLevel1(Integer.parseInt(selectedLabel.getId()));
        userLabel.setLevel1_model(selectedLabel);

        //此时判断是否已登录
        if (LoginManager.create(mContext).isLoggedIn()) {
            JsonObject labelJson = new JsonObject();
            labelJson.addProperty("label1", userLabel.getLevel1());
            labelJson.addProperty("label2", 0);
            labelJson.addProperty("label3", 0);
            JsonObject params = JsonCodec.buildRequest("003010", 1, labelJson, null);
            httpPost(1, getString(R.string.progress_commit) + "uncancel", params);
        } else {
            UserLabelCache.saveUserLabel(userLabel);
            handleLabel(selectedLabel);
        }
    }

    /**
     * Passes the chosen label as the i1 extra that Industry2Activity reads, and adds from=splash
     * only when this page was itself opened that way.
     */
    private void openNextLevel() {
        Intent intent = new Intent(mContext, Industry2Activity.class);
        if (fromExternal) {
            intent.putExtra("from", "splash");
        }
        intent.putExtra("i1", selectedLabel);
        startActivity(intent);
    }


    /**
     * 恢复上次选择的内容：
     *  有AppType时，按其查找一级分类，决定是否进入下一层级继续选择；
     *  否则展示一级分类列表
     */
    private void restoreSavedSelection() {
        // Example: an app type of 7 that finds a top-level label with children opens
        // Industry2Activity and finishes this page. The same label without children is submitted
        // with no user input, and no match shows industry_disabled.
        int appType = AppConfig.getAppType();
        if (appType > 0) {
            // 存在服务分类选择
            selectedLabel = NetLabelCache.findLevel1Model(appType);
            if (selectedLabel != null) {
                // 一级有区分
                if (selectedLabel.hasChildren()) {
                    // 继续进入二级分类
                    openNextLevel();
                    // Finishing removes this page from the back stack, so Back on the second level
                    // does not return here.
                    Industry1Activity.this.finish();
                } else {
                    // 直接提交选择
                    submitSelection();
                }
            } else {
                // 一级无分类，展示此服务类别不可用
                scrollView.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                emptyView.showEmpty(getString(R.string.industry_disabled));
            }
        } else {
            // buildLabelView must run first, because it fills labels, which the size check below
            // reads.
            buildLabelView();
            requestStoragePermission();
            if (labels.size() == 0) {
                scrollView.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                emptyView.showEmpty(getString(R.string.data_is_null));
            } else {
                scrollView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void buildLabelView() {
        // 优先从UserLabelCache中取一级分类
        String checkbox_value = "";
        // Preselects the cached level-1 id, falling back to UserLabelManager's business label when
        // that id is 0 or less. Example: a cached level1 of 12 gives "12", while a cached 0 gives
        // "0", which fails the check and is replaced. With no cached label, the value stays empty.
        if (UserLabelCache.getUserLabel() != null) {
            checkbox_value += UserLabelCache.getUserLabel().getLevel1();
            if (StringUtil.isEmpty(checkbox_value) || UserLabelCache.getUserLabel().getLevel1() <= 0) {
                checkbox_value = UserLabelManager.getInstance().getLabelBusiness();
            }
        }

        labels = NetLabelCache.getNetLabelModels();
        labelView = new IndustryLabelView(mContext);

        // The select value must go in before setLabelModel, because the adapter copies it when it
        // is built. While binding, the grid then calls the listener for the matching row, which
        // restores selectedLabel and the button text without a tap.
        labelView.setSelectValue(checkbox_value);
        labelView.setLabelModel(labels);
        // Clears any earlier grid, so a refresh from onMessage replaces the list instead of
        // stacking a second one.
        contentLayout.removeAllViews();
        contentLayout.addView(labelView);
        labelView.setSelectedLabelListener(new IndustryLabelView.OnLabelSelectedListener() {
            @Override
            public void onLabelSelected(LabelModel label) {
                selectedLabel = label;
                // Runs on each tap and again each time the selected row is bound. It only sets
                // state, so repeated calls give the same result.
                if (selectedLabel.hasChildren()) {
                    actionButton.setText(R.string.industry_btn_text);
                } else {
                    actionButton.setText(R.string.industry_btn_choose);
                }
                actionButton.setTextColor(getResources().getColor(R.color.white));
                actionButton.setBackgroundResource(R.drawable.btn_industry_select_enabled_true);
            }
        });
        labelView.refresh();
    }

    @Override
    protected void onMessage(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:     //label submit
                // The label is cached and the reply's domains are passed on only here, so a failed
                // post leaves the previously cached label untouched.
                if (message.response.code == 0) {
                    UserLabelCache.saveUserLabel(userLabel);
                    NetLabelCache.dispatchCircleUpdate(message.response.domains);
                    handleLabel(selectedLabel);
                } else {
                    // With an app type set there is no grid to fall back on, so the retry prompt
                    // is shown. Its click runs loadLabels, and because labelView is still null the
                    // reply re-enters restoreSavedSelection, which submits again.
                    if (AppConfig.getAppType() > 0) {
                        // 用户提交分类失败，但有设置类型信息，显示重试
                        scrollView.setVisibility(View.GONE);
                        actionButton.setVisibility(View.GONE);
                        emptyView.showRetryPrompt();
                    } else {
                        ToastUtil.showMessage(message.response.msg);
                    }
                }
                break;
            case 2: //load all labels
                if (message.response.code == 0) {
                    // 分类保存
                    JsonObject object = message.response.domains;
                    NetLabelCache.saveNetLabels(object);
                    // 读取缓存分类
                    if (labelView == null) {
                        restoreSavedSelection();
                    } else {
                        buildLabelView();
                    }
                } else {
                    // 刷新分类失败
                    scrollView.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                    emptyView.showRetryPrompt();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from the splash entry there is no earlier page, so Back is ignored;
        // otherwise the default handling closes the page.
        if (fromExternal) {
            //由开机页跳转过来的，无上一页
        } else {
            super.onBackPressed();
        }
    }
}
