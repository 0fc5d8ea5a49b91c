/*
 * Shows the catalogue of service types and their items, lets the user select items and type a
 * price for each, and returns the selection to the caller. initData reads the already chosen list
 * from the intent under SELECT_SERVICE_PROJECT and requests the catalogue with the saved version
 * number. ZntServerTypeManager caches the reply, and renderServiceTypes builds a header for each
 * type and a row for each item. selectedProjects is the shared state: row clicks add and remove
 * models, price fields write into them, and onClick validates the list before a confirm dialog
 * sends it back with result code 102 under the same key.
 */
package com.dorravex.OAConnect.UI.server;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.logic.VersionNumberHelper;
import com.dorravex.OAConnect.Manager.bll.server.ZntServerTypeManager;
import com.dorravex.OAConnect.Model.server.ZntServerTypeItemModel;
import com.dorravex.OAConnect.Model.server.ZntServerTypeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.dorravex.OAConnect.view.dialog.ServiceProjectDialog;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:服务项目设置
 */
public class SetServiceProjectActivity extends BaseNetWorkActivity implements View.OnClickListener {
    /**
     * 键盘监听布局
     */
    private KeyboardListenLayout keyboardLayout;
    /**
     * 总布局
     */
    private LinearLayout contentLayout;
    /**
     * 确定按钮
     */
    private Button btConfirm;

    /**
     * Comes from the intent extra, or is created empty at the end of renderServiceTypes. It stays
     * null if the catalogue never renders, and confirm then does nothing. Entries are matched to
     * rows by the model's equals, through contains and indexOf.
     */
    private List<ZntServerTypeItemModel> selectedProjects; // 已经选择的服务项目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.service_project_set);

        initTitleBarBtn(getString(R.string.set_service_project_title), "");

        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        keyboardLayout = (KeyboardListenLayout) findViewById(R.id.root);
        contentLayout = (LinearLayout) findViewById(R.id.ll_set_service_project_content);
        btConfirm = (Button) findViewById(R.id.bt_set_service_project_confirm);
    }

    private void initListeners() {
        btConfirm.setOnClickListener(this);
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLayout.OnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // State -2 shows the button again after a 200 ms delay. State -3 hides it with
                // GONE so it takes no space. Any other state leaves it as it is.
                if (state == -2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btConfirm.setVisibility(View.VISIBLE);
                        }
                    }, 200L);
                } else if (state == -3) {
                    btConfirm.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast: the caller must put a serializable List of ZntServerTypeItemModel
            // under this key. A missing extra leaves the field null here.
            selectedProjects = (List<ZntServerTypeItemModel>) intent.getSerializableExtra("SELECT_SERVICE_PROJECT");
        }

        // String concatenation turns the version saved under GetServerProjectVersion into the text
        // sent as ver.
        String versionNum = "" + VersionNumberHelper.getVersionNumber("GetServerProjectVersion");
        requestServiceTypes(versionNum);
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // Only tag 1, the catalogue request, is handled. A response code of 0 is success, and any
        // other code shows the server message.
        if (message.resultCode == 1) {
            if (message.response.code == 0) {
                String jsonStr = message.response.domains.toString();
                // New catalogue data is cached only when the domains JSON text contains "service",
                // and only then is the version from attrs saved. A ver that fails to parse is
                // printed and skipped, keeping the old version.
                if (jsonStr.contains("service")) {
                    ZntServerTypeManager.getInstance().saveConfig(jsonStr);
                    String json = message.response.attrs.toString();
                    if (json.contains("ver")) {
                        try {
                            VersionNumberHelper.saveVersionNumber("GetServerProjectVersion", new JSONObject(json).getLong("ver"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Rendering always reads from the manager, so a reply without service data still
                // shows the previously saved catalogue. A null or empty list renders nothing.
                List<ZntServerTypeModel> serviceProjectList = ZntServerTypeManager.getInstance().getServiceList();
                if (serviceProjectList != null && serviceProjectList.size() > 0) {
                    renderServiceTypes(serviceProjectList);
                }
            } else {
                ToastUtil.showLong(message.response.msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_set_service_project_confirm:
                // Null means the catalogue never rendered and no extra was passed, so the click is
                // ignored without a message.
                if (selectedProjects == null) {
                    return;
                }

                if (selectedProjects.size() == 0) {
                    ToastUtil.showShort(getString(R.string.set_service_project_service_num_warning));
                    return;
                }

                // 检测提交的服务价格是否合法
                for (ZntServerTypeItemModel serviceProject : selectedProjects) {
                    String price = serviceProject.getPrice();
                    // Empty prices are accepted. An unreadable price or any price above 10000 blocks submission.
                    if (!TextUtils.isEmpty(price) && isPriceInvalid(price)) {
                        ToastUtil.showLong(getString(R.string.set_service_project_service_price_warning));
                        return;
                    }
                }

                // The selection is confirmed in a dialog listing the chosen items. Only its
                // positive button returns the list with result 102 and finishes.
                ServiceProjectDialog dialog = new ServiceProjectDialog(mContext, mContext.getString(R.string.select_service_project_title), selectedProjects);
                dialog.setPositiveButton(getString(R.string.queding),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("SELECT_SERVICE_PROJECT", (Serializable) selectedProjects);
                                setResult(102, intent);
                                finish();
                            }
                        }).setNegativeButton(getString(R.string.photo_select_bt_cancel),
                        null).show();
                dialog.setCancelable(false);
                break;
        }
    }

    /*****************************************************************************
     * Description: 服务类型和服务项目拉取
     * COMMAND:	030001
     ******************************************************************************/
    private void requestServiceTypes(String versionNum) {
        JsonObject dObject = new JsonObject();
        dObject.addProperty("ver", versionNum);
        httpPost(1, "", JsonCodec.buildRequest("030001", 1, dObject, null));
        // The request is built a second time just for this debug log.
        LogUtil.debug("serverType----1:" + JsonCodec.buildRequest("030001", 1, dObject, null));
    }

    /**
     * 渲染服务项目到界面
     *
     * @param serviceProjectList 服务类型列表
     */
    private void renderServiceTypes(List<ZntServerTypeModel> serviceProjectList) {
        // Views are appended to contentLayout in catalogue order: a header for each type, then
        // that type's item rows.
        for (ZntServerTypeModel serviceModel : serviceProjectList) {
            // 渲染服务项目类型标题栏
            View serviceTypeView = inflater.inflate(R.layout.view_set_service_project_type, null);
            TextView serviceProjectType = (TextView) serviceTypeView.findViewById(R.id.tv_set_service_project_type);
            serviceProjectType.setText(serviceModel.getTitle());
            contentLayout.addView(serviceTypeView);

            // 渲染服务项目类型下的服务项目
            for (final ZntServerTypeItemModel serviceItemModel : serviceModel.getItems()) {
                View serviceItemView = inflater.inflate(R.layout.view_set_service_project_item, null);
                final RelativeLayout serviceProjectItem = (RelativeLayout) serviceItemView.findViewById(R.id.rl_set_service_project_item);
                TextView serviceProjectName = (TextView) serviceItemView.findViewById(R.id.tv_set_service_project_name);
                final ImageView serviceProjectSelector = (ImageView) serviceItemView.findViewById(R.id.iv_set_service_project_selector);
                final LinearLayout serviceProjectItemContent = (LinearLayout) serviceItemView.findViewById(R.id.ll_set_service_project_item_content);
                TextView serviceProjectPriceTitle = (TextView) serviceItemView.findViewById(R.id.tv_set_service_project_price_title);
                final EditText serviceProjectPrice = (EditText) serviceItemView.findViewById(R.id.et_set_service_project_price);
                TextView serviceProjectPriceUnit = (TextView) serviceItemView.findViewById(R.id.tv_set_service_project_price_unit);

                // Both the row and the price field carry the model as their tag, and their
                // listeners read it back from there.
                serviceProjectItem.setTag(serviceItemModel);
                serviceProjectPrice.setTag(serviceItemModel);
                serviceProjectName.setText(serviceItemModel.getTitle());
                serviceProjectPriceTitle.setText(serviceItemModel.getLabel());
                serviceProjectPrice.setHint(getString(R.string.set_service_project_service_price_hint));
                serviceProjectPriceUnit.setText(serviceItemModel.getPriceUnit());

                contentLayout.addView(serviceItemView);

                // 已经选择的服务项目显示为选中状态，并回填对应的价格
                if (selectedProjects != null && selectedProjects.size() > 0 && selectedProjects.contains(serviceItemModel)) {
                    serviceProjectSelector.setVisibility(View.VISIBLE);
                    serviceProjectItemContent.setVisibility(View.VISIBLE);
                    serviceProjectPrice.setText(selectedProjects.get(selectedProjects.indexOf(serviceItemModel)).getPrice());
                }

                serviceProjectItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftKeyboard();
                        ZntServerTypeItemModel serviceItemModel = (ZntServerTypeItemModel) serviceProjectItem.getTag();
                        // Selection is tracked by the checkmark's visibility, where INVISIBLE
                        // means unselected. Selecting adds the model and shows the price area;
                        // deselecting removes it and hides the price area with GONE. The list is
                        // non-null here because it is created at the end of this method, before
                        // any click can arrive.
                        if (serviceProjectSelector.getVisibility() == View.INVISIBLE) {
                            serviceProjectSelector.setVisibility(View.VISIBLE);
                            serviceProjectItemContent.setVisibility(View.VISIBLE);
                            selectedProjects.add(serviceItemModel);
                        } else {
                            serviceProjectSelector.setVisibility(View.INVISIBLE);
                            serviceProjectItemContent.setVisibility(View.GONE);
                            selectedProjects.remove(serviceItemModel);
                        }
                    }
                });

                serviceProjectPrice.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit writes the whole text as the price of the matching selected
                        // entry, found by indexOf. The text is stored unchecked, since validation
                        // happens only on confirm.
                        ZntServerTypeItemModel serviceItemModel = (ZntServerTypeItemModel) serviceProjectPrice.getTag();
                        selectedProjects.get(selectedProjects.indexOf(serviceItemModel)).setPrice(s.toString());
                    }
                });
            }
        }

        // 底部空白，用来预留确定按钮区域
        View serviceProjectBottomView = new View(mContext);
        // A 48 dp spacer height, converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(48.0F));
        serviceProjectBottomView.setLayoutParams(params);
        contentLayout.addView(serviceProjectBottomView);

        // Created last, so rows preselected above work with the intent's own list. When the extra
        // was absent, the click and text listeners still get a list to change.
        if (selectedProjects == null) {
            selectedProjects = new ArrayList<>();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the default back handling has run.
        CommonUtils.hideKeyboard(mContext);
    }

    /**
     * Example: "9999.5" and "10000" pass because neither is above 10000.0. "10000.01" fails, and
     * "12a" throws NumberFormatException and fails too. The caller skips empty strings before
     * calling this.
     */
    private static boolean isPriceInvalid(String price) {
        try {
            return Double.valueOf(price) > 10000.0;
        } catch (NumberFormatException e) {
            return true;
        }
    }


}
