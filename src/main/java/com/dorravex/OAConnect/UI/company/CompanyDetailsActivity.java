/*
 * Shows a company profile taken from the launching intent, and the title bar button switches it
 * between a locked view and edit mode. In edit mode a company whose auth value is "-1" can change
 * every field; any other can change only its image. The image path runs through a permission
 * request, a camera or gallery pick, a crop and an upload (result code 1). Industry and area come
 * back from picker activities through onActivityResult and are held in fields until the commit
 * (result code 2). A successful commit locks the view again, posts an event and rewrites the local
 * organization record on a worker thread.
 */
package com.dorravex.OAConnect.UI.company;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Manager.dao.organize.OrganizeDao;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.company.CompanyDetailsInfo;
import com.dorravex.OAConnect.Model.eventbus.domain.CompanyMsgEvent;
import com.dorravex.OAConnect.Model.organize.OrganizeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkUploadActivity;
import com.dorravex.OAConnect.UI.ChoiceDialogHelper;
import com.dorravex.OAConnect.UI.area.AreaChoiceProvinceActivity;
import com.dorravex.OAConnect.UI.organize.industry.OrganizationIndustryActivity;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageCropper;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

/**
 * 功能描述：企业详情
 */
public class CompanyDetailsActivity extends BaseNetWorkUploadActivity implements View.OnClickListener {

    /**
     * The arrows are made visible only when full editing is allowed and hidden again after a
     * successful commit, so they show which rows can be tapped.
     */
    private ImageView companyImage, industryArrow, areaArrow;

    private EditText nameInput, addressInput, websiteInput, phoneInput;

    private RelativeLayout industryLayout, areaLayout;

    private TextView industryText, areaText;

    /**
     * These hold picks that are not yet committed; each starts empty, and the commit step ignores
     * an empty value, so the field it would set keeps its old value.
     */
    private String headIconPath = "", smallIconPath = "", industryId = "", areaAxis = "";

    /**
     * Serializable copy passed in by the caller. The edit button, the commit and the local save
     * all read it without a null check, so the screen expects the caller to supply it.
     */
    private CompanyDetailsInfo.CompanyInfo companyInfo;

    /**
     * Sent as "oid" in the edit request, used as the key for the local update and carried in the
     * change event.
     */
    private String organizeId;// 企业Id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_details);

        initTitleBarBtn(getString(R.string.company_details), getString(R.string.edit));

        initViews();
        bindListeners();
        // Runs after the views are found, because fillViews writes straight into them.
        loadIntentData();

    }

    private void initViews() {
        companyImage = (ImageView) findViewById(R.id.iv_company_details_image);
        nameInput = (EditText) findViewById(R.id.et_company_details_name);
        industryLayout = (RelativeLayout) findViewById(R.id.rl_company_details_industry);
        industryText = (TextView) findViewById(R.id.tv_company_details_industry);
        industryArrow = (ImageView) findViewById(R.id.iv_company_details_industry_arrow);
        areaLayout = (RelativeLayout) findViewById(R.id.rl_company_details_area);
        areaText = (TextView) findViewById(R.id.tv_company_details_area);
        areaArrow = (ImageView) findViewById(R.id.iv_company_details_area_arrow);
        addressInput = (EditText) findViewById(R.id.et_company_details_office_address);
        websiteInput = (EditText) findViewById(R.id.et_company_details_website);
        phoneInput = (EditText) findViewById(R.id.et_company_details_phone);
    }

    private void bindListeners() {
        bar_btn.setOnClickListener(this);
        companyImage.setOnClickListener(this);
        industryLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);

        // Every editable control starts disabled, so the screen opens read-only until the title
        // bar button is pressed.
        companyImage.setEnabled(false);
        nameInput.setEnabled(false);
        industryLayout.setEnabled(false);
        areaLayout.setEnabled(false);
        addressInput.setEnabled(false);
        websiteInput.setEnabled(false);
        phoneInput.setEnabled(false);

    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extras "i1" and "i2" are the keys under which the caller puts the organization
            // id and the CompanyInfo object.
            organizeId = intent.getStringExtra("i1");
            companyInfo = (CompanyDetailsInfo.CompanyInfo) intent.getSerializableExtra("i2");
        }

        // With no CompanyInfo the views keep their layout defaults.
        if (companyInfo != null) {
            fillViews();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bar_btn://编辑,完成

                // The button's own text acts as the mode flag: matching the literal below means
                // the screen is in view mode, and anything else means it is already editing and
                // this press should commit.
                String status = bar_btn.getText().toString().trim();
                if ("\u7f16\u8f91".equals(status)) {
                    bar_btn.setText(R.string.complete);

                    // With no head icon, a placeholder image is shown instead of the plain
                    // default.
                    if (TextUtils.isEmpty(companyInfo.getHeadIcon())) {
                        companyImage.setImageResource(R.drawable.company_change_image_default_ic);
                    }

                    // When the company is not at auth "-1", the other fields stay disabled and
                    // their arrows stay hidden.
                    if ("-1".equals(companyInfo.getAuth())) {// 认证状态为-1时可编辑全部信息
                        industryArrow.setVisibility(View.VISIBLE);
                        areaArrow.setVisibility(View.VISIBLE);

                        companyImage.setEnabled(true);
                        nameInput.setEnabled(true);
                        industryLayout.setEnabled(true);
                        areaLayout.setEnabled(true);
                        addressInput.setEnabled(true);
                        websiteInput.setEnabled(true);
                        phoneInput.setEnabled(true);
                    } else {
                        companyImage.setEnabled(true);// 否则只可更改头像
                    }

                } else {

                    // A blank name, or one outside 3 to 20 characters, stops the commit. For
                    // example, "AB" (length 2) shows the length toast and the screen stays in edit
                    // mode.
                    String organizeName = nameInput.getText().toString().trim();
                    if (TextUtils.isEmpty(organizeName)) {
                        ToastUtil.show(getString(R.string.must_input_organize_name));
                        return;
                    }

                    if (organizeName.length() < 3 || organizeName.length() > 20) {
                        ToastUtil.show(getString(R.string.input_organize_name_length));
                        return;
                    }
                    companyInfo.setTitle(organizeName);

                    // headIconPath is set only by a successful upload, so an upload that failed or
                    // was never started leaves the old icon in place.
                    if (!TextUtils.isEmpty(headIconPath)) {
                        companyInfo.setHeadIcon(headIconPath);
                    }

                    // An industry equal to the stored one is skipped, though setting it again
                    // would give the same result.
                    if (!TextUtils.isEmpty(industryId) && !industryId.equals(companyInfo.getIndustry())) {
                        companyInfo.setIndustry(industryId);
                    }

                    // The area picker returns a path of ids that begins with "$". For example,
                    // "$11$1101$110101" splits into ["", "11", "1101", "110101"]. The leading
                    // empty element makes the length 4, and indexes 1 to 3 fill province, city and
                    // country.
                    if (!TextUtils.isEmpty(areaAxis) && areaAxis.startsWith("$")) {
                        String[] areaId = areaAxis.split("\\$");
                        // A path with any other number of parts leaves the stored area unchanged.
                        if (areaId != null && areaId.length == 4) {
                            companyInfo.setProvince(areaId[1]);
                            companyInfo.setCity(areaId[2]);
                            companyInfo.setCountry(areaId[3]);
                        }
                    }

                    // These three fields are copied even when empty, so clearing an input also
                    // clears the value on the server.
                    companyInfo.setAddress(addressInput.getText().toString().trim());
                    companyInfo.setSite(websiteInput.getText().toString().trim());
                    companyInfo.setTel(phoneInput.getText().toString().trim());

                    // companyInfo is changed before the server answers, so after a failed request
                    // it still holds the edited values.
                    commitEdit();
                }

                break;
            case R.id.iv_company_details_image:
                // The choice dialog opens only after the camera and storage permissions are
                // granted. Its camera and gallery picks come back as request codes 20101 and 20102
                // in onActivityResult.
                PermissionHelper.requestCameraAndStorageWithRx(this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        ChoiceDialogHelper menuDailogDAL = new ChoiceDialogHelper(CompanyDetailsActivity.this);
                        menuDailogDAL.showCameraOptions();
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.showError(getString(R.string.Permissons_Not_Camra));
                    }
                });

                break;
            case R.id.rl_company_details_industry:// 所属行业

                Intent industryIntent = new Intent(this, OrganizationIndustryActivity.class);
                // Request code 3000 is the one onActivityResult checks to read the chosen industry
                // id and name.
                startActivityForResult(industryIntent, 3000);

                break;
            case R.id.rl_company_details_area://所在地区

                Intent areaIntent = new Intent(this, AreaChoiceProvinceActivity.class);
                areaIntent.putExtra("source", "CompanyDetailsActivity");
                // Level 3 asks the picker for a three-part area path, which is the shape the
                // commit step expects.
                areaIntent.putExtra("level", 3);
                startActivityForResult(areaIntent, 1);

                break;
            default:
                break;
        }
    }

    // 上传企业头像
    private void uploadImage(String filePath) {
        // Result code 1 sends the reply to the upload case in networkCallBack.
        upload(1, getString(R.string.progress_image_upload), null, new File(filePath));
    }

    // 编辑提交
    private void commitEdit() {

        // Every field of companyInfo is sent, not only the changed ones, so the request overwrites
        // the whole profile.
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("oid", organizeId);
        attrsObj.addProperty("title", companyInfo.getTitle());
        attrsObj.addProperty("headIcon", companyInfo.getHeadIcon());
        attrsObj.addProperty("industry", companyInfo.getIndustry());
        attrsObj.addProperty("province", companyInfo.getProvince());
        attrsObj.addProperty("city", companyInfo.getCity());
        attrsObj.addProperty("country", companyInfo.getCountry());
        attrsObj.addProperty("address", companyInfo.getAddress());
        attrsObj.addProperty("tel", companyInfo.getTel());
        attrsObj.addProperty("site", companyInfo.getSite());

        // Result code 2 sends the server's reply to the edit case in networkCallBack. "103016" is
        // the request type passed to JsonCodec.
        httpPost(2, getString(R.string.progress_commit), JsonCodec.buildRequest("103016", 1, attrsObj, null));

    }

    @Override
    protected void networkCallBack(ResponseMessage message) {

        switch (message.resultCode) {

            case 1:// 上传图片

                // The image is shown from smallIcon, but headIconPath (the full filepath) is what
                // the commit later stores as the head icon.
                if (message.response.code == 0) {// 成功

                    JsonObject jsonAttrs = message.response.attrs;
                    // When either key is missing, the stored paths are left as they were and the
                    // image is not changed.
                    if (jsonAttrs.has("filepath") && jsonAttrs.has("smallIcon")) {
                        headIconPath = jsonAttrs.get("filepath").getAsString();
                        smallIconPath = jsonAttrs.get("smallIcon").getAsString();

                        if (!TextUtils.isEmpty(smallIconPath) && !TextUtils.isEmpty(headIconPath)) {
                            ImageLoader.loadImage(smallIconPath, R.drawable.company_image_default, companyImage);// smallIcon
                        }

                    }

                } else {
                    ToastUtil.showError(getString(R.string.chat_file_up_fail));
                }

                break;
            case 2:// 编辑

                if (message.response.code == 0) {// 成功

                    ToastUtil.show(getString(R.string.company_details_info_edit_success_warning));

                    // These steps undo what the edit button did: the label goes back to edit, the
                    // arrows are hidden and every control is disabled again.
                    bar_btn.setText(R.string.edit);
                    industryArrow.setVisibility(View.INVISIBLE);
                    areaArrow.setVisibility(View.INVISIBLE);

                    companyImage.setEnabled(false);
                    nameInput.setEnabled(false);
                    industryLayout.setEnabled(false);
                    areaLayout.setEnabled(false);
                    addressInput.setEnabled(false);
                    websiteInput.setEnabled(false);
                    phoneInput.setEnabled(false);

                    // The event carries organizeId, an empty string, the current time, the value 2
                    // and the updated companyInfo, so that subscribers can refresh.
                    EventBus.getDefault().post(new CompanyMsgEvent(organizeId, "", new Date(), 2, companyInfo));// 编辑成功
                    // The local record is updated only after the server has accepted the change.
                    saveOrganizeLocally();// 改变本地企业缓存

                } else {
                    ToastUtil.showError(message.response.msg);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Fills each view from companyInfo. With an empty head icon the default drawable is used
     * instead of loading an image.
     */
    private void fillViews() {
        if (TextUtils.isEmpty(companyInfo.getHeadIcon())) {
            companyImage.setImageResource(R.drawable.company_image_default);
        } else {
            ImageLoader.loadImage(companyInfo.getHeadIcon(), R.drawable.company_image_default, companyImage);
        }

        nameInput.setText(companyInfo.getTitle());

        if (!TextUtils.isEmpty(companyInfo.getIndustry())) {
            // These two resource arrays are read in parallel: the industry's position in the id
            // array picks its label from the name array. An id that is not found leaves the label
            // unchanged.
            String[] industryIds = mContext.getResources().getStringArray(R.array.organize_industry_id);
            String[] industryNames = mContext.getResources().getStringArray(R.array.organize_industry);
            int index = Arrays.asList(industryIds).indexOf(companyInfo.getIndustry());
            if (index != -1) {
                industryText.setText(industryNames[index]);
            }
        }

        // The area label is built from the country id alone, which is the deepest of the three
        // area levels.
        areaText.setText(AreaDao.create(this).getFullAreaNameAgain(companyInfo.getCountry()));

        addressInput.setText(companyInfo.getAddress());
        websiteInput.setText(companyInfo.getSite());
        phoneInput.setText(companyInfo.getTel());

    }

    // 保存企业到本地
    private void saveOrganizeLocally() {
        // The database write runs on the shared thread pool, not on the UI thread.
        ThreadPoolTask taskObject = new ThreadPoolTask();
        taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {

            @Override
            public void onRun() {
                // A fresh model is built from companyInfo, including the admin and auth fields
                // that this screen never edits, and then written by id through OrganizeDao.update.
                OrganizeModel organizeModel = new OrganizeModel();
                organizeModel.setOid(organizeId);
                organizeModel.setTitle(companyInfo.getTitle());
                organizeModel.setHeadIcon(companyInfo.getHeadIcon());
                organizeModel.setIndustry(companyInfo.getIndustry());
                organizeModel.setProvince(companyInfo.getProvince());
                organizeModel.setCity(companyInfo.getCity());
                organizeModel.setCountry(companyInfo.getCountry());
                organizeModel.setAddress(companyInfo.getAddress());
                organizeModel.setTel(companyInfo.getTel());
                organizeModel.setSite(companyInfo.getSite());
                organizeModel.setAdminJID(companyInfo.getAdminJID());
                organizeModel.setAdminName(companyInfo.getAdminName());
                organizeModel.setAdminPhone(companyInfo.getAdminPhone());
                organizeModel.setAuth(companyInfo.getAuth());
                // isJoin is stored as the string "1" or "0".
                organizeModel.setIsJoin(companyInfo.isIsJoin() ? "1" : "0");

                OrganizeDao.getInstance().update(organizeModel);

            }
        });

        ThreadPoolHelper.getTaskManager().execute(taskObject);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera, gallery and crop results are handled only when the result is RESULT_OK. The
        // industry and area branches below are tested only when it is not.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20101:// 拍照
                    // The camera writes its photo to the fixed path AppConstants.cachedValueCs, so
                    // that file is what gets cropped.
                    File temp = new File(AppConstants.cachedValueCs);
                    ImageCropper.startCrop(this, Uri.fromFile(temp));
                    break;

                case 20102:// 相册
                    ImageCropper.startCrop(this, data.getData());
                    break;

                case 20103:// 裁剪
                    // The crop step writes to a fixed file under tempDir. A missing or empty file
                    // means no upload is started.
                    File file = new File(AppConstants.tempDir + "crop_image.jpg");
                    if (file.exists() && file.length() > 0) {
                        uploadImage(file.getAbsolutePath());
                    }
                    break;

                default:
                    break;
            }
        } else if (requestCode == 3000) {//所属行业返回码

            // The industry id is stored even when the name is empty, but the label changes only
            // when both are present.
            if (data != null) {
                industryId = data.getStringExtra("intent_organize_industry_id");
                String industryName = data.getStringExtra("intent_organize_industry_name");
                if (!TextUtils.isEmpty(industryId) && !TextUtils.isEmpty(industryName)) {
                    industryText.setText(industryName);
                }
            }

        } else if (resultCode == 10101) {

            if (data != null) {//所在地区
                // The axis string kept here is split at commit time. A value that does not start
                // with "$" is ignored then.
                areaAxis = data.getStringExtra("axis");
                String areaName = data.getStringExtra("areaFullName");
                if (!TextUtils.isEmpty(areaAxis) && !TextUtils.isEmpty(areaName)) {
                    areaText.setText(areaName);
                }
            }

        }

    }

}
