/*
 * Collects a job recruitment post for a circle from a form, checks it, and sends it to the server
 * as request "020001"; on success it tells the circle's post list through EventBus and closes. The
 * position category and work area come back from other activities through onActivityResult, while
 * salary and work years come from a popup picker. These choices are kept in fields
 * (expectedPosition, workAreaCode, salaryRange, workYear) that submitPost reads later. Tapping the
 * title bar button runs the checks in a fixed order and then calls submitPost. The reply arrives
 * in networkCallBack under the same request id 1.
 */
package com.dorravex.OAConnect.UI.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.ChoiceDialogHelper;
import com.dorravex.OAConnect.UI.area.AreaChoiceProvinceActivity;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * 求职招聘里面的发布招聘
 */
public class CircleRecruitPostActivity extends BaseNetWorkActivity implements View.OnClickListener {

    /**
     * Read from the intent extra "i1" in initData; it is sent in the request attrs and passed to
     * the position picker.
     */
    private String circleId;
    private EditText positionNameEdit,companyNameEdit,requirementEdit,contactPersonEdit,phoneEdit;
    private LinearLayout positionCategoryLayout,salaryLevelLayout,workZoneLayout,workYearsLayout;
    private TextView positionCategoryText,salaryLevelText,workZoneText,workYearsText;
    /**
     * Filled only in onActivityResult, at the same moment the matching text view gets its label,
     * so they stay null until the user picks a value.
     */
    private String expectedPosition,workAreaCode;
    /**
     * Loaded from string arrays in initData; the picker's clickId is an index into the matching
     * array.
     */
    private String[] salaryOptions,workYearOptions;
    private ChoiceDialogHelper popupPicker;
    /**
     * Stored as 1-based picker indices and 0 until an option is chosen; for example, picking the
     * third salary option (clickId 2) stores 3.
     */
    private int salaryRange,workYear;
    /**
     * Shown in submitPost and closed through dismissProgress.
     */
    private MaterialDialog progressDialog;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // initViews must run before bindListeners, because the listeners attach to the views and
        // the popupPicker created there.
        super.onCreate(saveInstanceState);
        setContentView(R.layout.circle_issue_recruitment_post);
        initTitleBarBtn(getString(R.string.circle_recruitment_post_title), R.string.circle_job_post_bar_button_text);
        initViews();
        bindListeners();
        initData();
    }

    private void initViews(){
        positionNameEdit = (EditText)findViewById(R.id.et_recruitment_post_position_name);
        positionCategoryLayout = (LinearLayout)findViewById(R.id.ll_recruitment_post_position_category);
        positionCategoryText = (TextView) findViewById(R.id.tv_recruitment_post_position_category);
        companyNameEdit = (EditText)findViewById(R.id.et_recruitment_post_company_name);
        salaryLevelLayout = (LinearLayout)findViewById(R.id.ll_recruitment_post_salary_level);
        salaryLevelText = (TextView) findViewById(R.id.tv_recruitment_post_salary_level);
        workZoneLayout = (LinearLayout)findViewById(R.id.ll_recruitment_post_work_zone);
        workZoneText = (TextView) findViewById(R.id.tv_recruitment_post_work_zone);
        workYearsLayout = (LinearLayout)findViewById(R.id.ll_recruitment_post_work_years);
        workYearsText = (TextView) findViewById(R.id.tv_recruitment_post_work_years);
        requirementEdit = (EditText)findViewById(R.id.et_recruitment_post_job_requirements);
        contactPersonEdit = (EditText)findViewById(R.id.et_recruitment_post_person);
        phoneEdit = (EditText)findViewById(R.id.et_recruitment_post_phone);
        popupPicker = new ChoiceDialogHelper(this);
    }

    private void bindListeners() {
        bar_btn.setOnClickListener(this);
        positionCategoryLayout.setOnClickListener(this);
        salaryLevelLayout.setOnClickListener(this);
        workZoneLayout.setOnClickListener(this);
        workYearsLayout.setOnClickListener(this);
        requirementEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the requirement text at 300 characters. Pasting text that makes it 350
                // shows a toast and deletes characters 300 to 350. The deletion fires this watcher
                // again, but the length is then 300, so the loop stops.
                int maxLength = 300;
                if (s.length() > maxLength) {
                    ToastUtil.showToast(getString(R.string.circle_recruitment_post_content_length));
                    s.delete(maxLength, s.length());
                }
            }
        });
        popupPicker.setItemClickListener(new ChoiceDialogHelper.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int clickId, Object tag) {
                // The tag is the layout id passed to showOptions, which tells which array and
                // which field the chosen index belongs to.
                switch ((int) tag) {
                    case R.id.ll_recruitment_post_salary_level:
                        salaryLevelText.setText(salaryOptions[clickId]);
                        salaryRange = clickId + 1;
                        break;
                    case R.id.ll_recruitment_post_work_years:
                        workYearsText.setText(workYearOptions[clickId]);
                        workYear = clickId + 1;
                        break;
                }
            }
        });
    }

    private void initData() {
        circleId = getIntent().getStringExtra("i1");
        salaryOptions = getResources().getStringArray(R.array.job_post_expected_salary);
        workYearOptions = getResources().getStringArray(R.array.job_post_recruit_work_years);
    }

    @Override
    public void onClick(View v) {
        // For the bar button, the first empty required field shows its own toast and stops the
        // submit. Category, salary, zone and years are checked through their displayed labels,
        // which are only set once a choice is made.
        int id = v.getId();
        switch (id){
            case R.id.bar_btn:
                if(TextUtils.isEmpty(positionNameEdit.getText().toString().trim())){
                    ToastUtil.showToast("职位名称不能为空");
                    break;
                } else if(TextUtils.isEmpty(positionCategoryText.getText().toString().trim())){
                    ToastUtil.showToast("岗位分类不能为空");
                    break;
                } else if(TextUtils.isEmpty(companyNameEdit.getText().toString().trim())){
                    ToastUtil.showToast("公司名称不能为空");
                    break;
                } else if(TextUtils.isEmpty(salaryLevelText.getText().toString().trim())){
                    ToastUtil.showToast("薪资水平不能为空");
                    break;
                } else if(TextUtils.isEmpty(workZoneText.getText().toString().trim())){
                    ToastUtil.showToast("工作区域不能为空");
                    break;
                } else if(TextUtils.isEmpty(workYearsText.getText().toString().trim())){
                    ToastUtil.showToast("工作年限不能为空");
                    break;
                } else if(TextUtils.isEmpty(requirementEdit.getText().toString().trim())){
                    ToastUtil.showToast("任职要求不能为空");
                    break;
                } else if(TextUtils.isEmpty(contactPersonEdit.getText().toString().trim())){
                    ToastUtil.showToast("联系人不能为空");
                    break;
                } else {
                    //判断名字长度是否合法
                    try {
                        // Encoding as GBK then reading the bytes back as ISO8859_1 gives one char
                        // per byte, so its length() is the GBK byte count: a Chinese character
                        // counts 2 and an ASCII letter 1. The 4..24 limit therefore allows 2-12
                        // Chinese characters or 4-24 letters; "张三" is 4 bytes and passes, "张" is 2
                        // and fails.
                        byte[] gbkBytes = contactPersonEdit.getText().toString().trim().getBytes("GBK");
                        String gbkByteString = new String(gbkBytes,"ISO8859_1");
                        if (gbkByteString.length() < 4 || gbkByteString.length() > 24){
                            ToastUtil.showToast("姓名只能为2-12个汉字或4-24个英文字母");
                            return;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The phone number is optional: its format is checked only when something was
                    // typed.
                    if(!TextUtils.isEmpty(phoneEdit.getText().toString().trim()) && !StringUtils.isMobileNumber(phoneEdit.getText().toString().trim())){
                        ToastUtil.showToast("手机号格式不正确");
                        break;
                    }
                    submitPost();
                    break;
                }
            case R.id.ll_recruitment_post_position_category:
                // The request code is not checked on return; onActivityResult tells results apart
                // by result code 200.
                Intent intent = new Intent(this, CircleJobPostExpectedPositionAActivity.class);
                intent.putExtra("circleId", circleId);
                startActivityForResult(intent, 0);
                break;
            case R.id.ll_recruitment_post_salary_level:
                popupPicker.showOptions(salaryOptions, R.id.ll_recruitment_post_salary_level);
                break;
            case R.id.ll_recruitment_post_work_zone:
                // The area picker answers with result code 10101 and gets "source" to identify
                // this caller.
                Intent intent1 = new Intent(this, AreaChoiceProvinceActivity.class);
                intent1.putExtra("source", "CircleRecruitPostActivity");
                startActivityForResult(intent1, 1);
                break;
            case R.id.ll_recruitment_post_work_years:
                popupPicker.showOptions(workYearOptions, R.id.ll_recruitment_post_work_years);
                break;
        }
    }

    private void submitPost() {
        // Disabling the button blocks a second submit while the request is pending;
        // dismissProgress or networkCallBack turns it back on.
        bar_btn.setEnabled(false);
        progressDialog = DialogHelper.showProgressDialog(mContext, R.string.progress_fasong);
        // Made non-cancelable so the user cannot dismiss it and edit or resubmit before the reply
        // arrives.
        progressDialog.setCancelable(false);

        JsonObject attrs = new JsonObject();
        attrs.addProperty("circleId", circleId);
        attrs.addProperty("postType", 8);

        JsonObject domain = new JsonObject();
        JsonObject detail = new JsonObject();
        detail.addProperty("jobName", positionNameEdit.getText().toString().trim());
        detail.addProperty("position", expectedPosition);
        detail.addProperty("companyName", companyNameEdit.getText().toString().trim());
        // salaryRange and workYear go out as 1-based indices, while position and workArea are the
        // values returned by the picker activities.
        detail.addProperty("salaryRange", salaryRange);
        detail.addProperty("workArea", workAreaCode);
        detail.addProperty("phone", phoneEdit.getText().toString().trim());
        detail.addProperty("workYear", workYear);
        detail.addProperty("requirement", requirementEdit.getText().toString().trim());
        detail.addProperty("contacts", contactPersonEdit.getText().toString().trim());
        domain.add("detail", detail);

        // Request id 1 is the resultCode that networkCallBack switches on.
        httpPost(1, "", JsonCodec.buildRequest("020001",
                2, attrs, domain));
        LogUtil.log(""+JsonCodec.buildRequest("020001",
                2, attrs, domain));
    }

    @Override
    protected void networkCallBack(ResponseMessage responseMessage) {
        // resultCode is the id given to httpPost, so only this activity's submit request (1) is
        // handled.
        switch (responseMessage.resultCode) {
            case 1:
                if (responseMessage.response.code == 0) {
                    dismissProgress();
                    // The server returns the new post's id in the response attrs, and it is reused
                    // as the note id below.
                    String postId = responseMessage.response.attrs.get("postId").toString();

                    // Builds a minimal post entry from the logged-in user's archive id, logo and
                    // nickname and the current time in milliseconds as a string, so the circle
                    // list can show the new post.
                    circle_list_model newPost = new circle_list_model();
                    newPost.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                    newPost.setCircle_Id(circleId);
                    newPost.setNote_Id(postId);
                    newPost.setDate(System.currentTimeMillis() + "");
                    newPost.setIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
                    newPost.setNickName(LoginConfigManager.loadLoginConfig().getNickname());
                    //通知圈子动态列表
                    EventBus.getDefault().post(new CircleNoteMsgEvent(postId, "", new Date(), 1, newPost, CircleNoteMsgEvent.CircleNoteSource.CircleRecruitPost));

                    // The server message is shown only when present, and the activity then closes.
                    if (!TextUtils.isEmpty(responseMessage.response.msg)) {
                        ToastUtil.showToast(mContext, responseMessage.response.msg);
                    }
                    finish();
                } else {
                    // On a server error code the form stays open with its values, so the user can
                    // correct it and submit again.
                    dismissProgress();
                    ToastUtil.showToast(responseMessage.response.msg);
                }
                // Re-enables the button on both outcomes, including when dismissProgress found no
                // open dialog.
                bar_btn.setEnabled(true);
                break;
        }
    }

    private void dismissProgress() {
        // Does nothing when no dialog was created or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            bar_btn.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by resultCode, not requestCode. A null intent, for example when a
        // picker is left without choosing, leaves the form unchanged.
        if(data != null){
            if(resultCode == 200){
                String positionName = data.getStringExtra("select_position");
                String positionPath = data.getStringExtra("expectedPosition");
                // Both the display name and the path must be present; otherwise the earlier
                // selection is kept.
                if(!TextUtils.isEmpty(positionName) && !TextUtils.isEmpty(positionPath)) {
                    positionCategoryText.setText(positionName);
                    expectedPosition = positionPath;
                }
            } else if(resultCode == 10101){
                String areaFullName = data.getStringExtra("areaFullName");
                String areaId = data.getStringExtra("areaID");
                // Only the area name is checked, and the id is stored as returned, even if it is
                // empty.
                if(!TextUtils.isEmpty(areaFullName)){
                    workZoneText.setText(areaFullName);
                    workAreaCode = areaId;
                }
            }
        }
    }

}
