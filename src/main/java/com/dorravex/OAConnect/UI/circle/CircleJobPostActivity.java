/*
 * Collects a job-seeking post (name, sex, birth year, education, work years, phone, salary,
 * position, area and self-introduction), checks it when the title-bar button is tapped, and posts
 * it to the server. Birth year, education, work years and salary come from one shared picker
 * dialog, which learns which row opened it from the row's view id, passed as the extra. Position
 * and area come from child screens through onActivityResult, which stores their ids in fields that
 * are read at submit time. submitPost disables the button and shows a progress dialog that cannot
 * be cancelled. For result code 1, networkCallBack clears both; on success it broadcasts a
 * CircleNoteMsgEvent with a locally built entry and then finishes.
 */
package com.dorravex.OAConnect.UI.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：求职贴编辑
 */
public class CircleJobPostActivity extends BaseNetWorkActivity implements View.OnClickListener {

    private EditText nameEdit;
    private RadioGroup sexRadioGroup;
    private RadioButton maleRadio, femaleRadio;
    private LinearLayout birthdateLayout;
    private TextView birthdateText;                                     // 出生年份
    private LinearLayout educationLayout;
    private TextView educationText;                                     // 最高学历
    private LinearLayout workYearsLayout;
    private TextView workYearsText;                                     // 工作年限
    private EditText phoneEdit;
    private LinearLayout salaryLayout;
    private TextView salaryText;                                        // 期望月薪
    private LinearLayout positionLayout;
    private TextView positionText;                                      // 期望职位
    private LinearLayout zoneLayout;
    private TextView zoneText;                                          // 求职区域
    private EditText selfIntroEdit;

    /**
     * One picker serves four rows; the extra given to showOptions comes back in the callback, so
     * each selection reaches the right field.
     */
    private ChoiceDialogHelper optionPicker;
    private List<String> birthYears;
    private String[] educationOptions, workYearOptions, salaryOptions;
    private MaterialDialog progressDialog;

    private String circleId;                                            // 圈子id
    /**
     * -1 means no choice yet, and onClick refuses to submit until the radio listener or the
     * prefill in initData sets it to 0 or 1.
     */
    private int sex = -1;                                               // 性别  0:女   1:男
    /**
     * Each holds the picked array index plus one, so the first option is sent as 1; they stay 0
     * until a choice is made, but validation checks the matching text views, not these.
     */
    private int educationIndex, workYearsIndex, salaryIndex;
    /**
     * Set only in onActivityResult and null until a child screen returns a value; both are sent
     * as-is in the detail object.
     */
    private String expectedPositionId, expectedAreaId;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.circle_issue_job_post);
        initTitleBarBtn(getString(R.string.circle_job_post_title), R.string.circle_job_post_bar_button_text);
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {
        nameEdit = (EditText)findViewById(R.id.et_job_post_name);
        sexRadioGroup = (RadioGroup)findViewById(R.id.sex_radio);
        maleRadio = (RadioButton)findViewById(R.id.bt_job_post_sex_male);
        femaleRadio = (RadioButton)findViewById(R.id.bt_job_post_sex_female);
        birthdateLayout = (LinearLayout)findViewById(R.id.ll_job_post_birthdate);
        birthdateText = (TextView)findViewById(R.id.tv_job_post_birthdate);
        educationLayout = (LinearLayout)findViewById(R.id.ll_job_post_highest_education);
        educationText = (TextView)findViewById(R.id.tv_job_post_highest_education);
        workYearsLayout = (LinearLayout)findViewById(R.id.ll_job_post_work_years);
        workYearsText = (TextView)findViewById(R.id.tv_job_post_work_years);
        phoneEdit = (EditText)findViewById(R.id.et_job_post_phone);
        salaryLayout = (LinearLayout)findViewById(R.id.ll_job_post_expected_salary);
        salaryText = (TextView)findViewById(R.id.tv_job_post_expected_salary);
        positionLayout = (LinearLayout)findViewById(R.id.ll_job_post_expected_position);
        positionText = (TextView)findViewById(R.id.tv_job_post_expected_position);
        zoneLayout = (LinearLayout)findViewById(R.id.ll_job_post_expected_zone);
        zoneText = (TextView)findViewById(R.id.tv_job_post_expected_zone);
        selfIntroEdit = (EditText)findViewById(R.id.et_job_post_self_introduction);

        // Must exist before setListeners runs, because that method attaches the selection callback
        // to it.
        optionPicker = new ChoiceDialogHelper(this);
    }

    private void setListeners() {
        bar_btn.setOnClickListener(this);
        birthdateLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        workYearsLayout.setOnClickListener(this);
        salaryLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        zoneLayout.setOnClickListener(this);

        optionPicker.setItemClickListener(new ChoiceDialogHelper.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int pos, Object extra) {
                // extra is the row id that onClick passed to showOptions, unboxed here; pos
                // indexes the same array that was shown for that row.
                switch ((int)extra) {
                    case R.id.ll_job_post_birthdate:
                        // Only the text is kept for birth year; submitPost parses it back into an
                        // int.
                        birthdateText.setText(birthYears.get(pos));
                        break;

                    case R.id.ll_job_post_highest_education:
                        // For example, picking the third education option (pos 2) stores 3, which
                        // is sent as degree.
                        educationIndex = pos +1;
                        educationText.setText(educationOptions[pos]);
                        break;

                    case R.id.ll_job_post_work_years:
                        workYearsIndex = pos + 1;
                        workYearsText.setText(workYearOptions[pos]);
                        break;

                    case R.id.ll_job_post_expected_salary:
                        salaryIndex = pos + 1;
                        salaryText.setText(salaryOptions[pos]);
                        break;

                    default:
                        break;
                }
            }
        });

        sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Recolors both buttons so the checked one is white and the other is btn_orange2,
                // and records sex as 1 for male or 0 for female.
                if (checkedId == R.id.bt_job_post_sex_male) {
                    maleRadio.setTextColor(getResources().getColor(R.color.white));
                    femaleRadio.setTextColor(getResources().getColor(R.color.btn_orange2));
                    sex = 1;
                } else if (checkedId == R.id.bt_job_post_sex_female) {
                    femaleRadio.setTextColor(getResources().getColor(R.color.white));
                    maleRadio.setTextColor(getResources().getColor(R.color.btn_orange2));
                    sex = 0;
                }
            }
        });
    }

    private void initData() {
        // The circle id is passed on to the position screen and also sent in the request attrs.
        circleId = getIntent().getStringExtra("i1");

        birthYears = new ArrayList<>();
        // Builds 40 years, 1961 to 2000 inclusive; the birth-year dialog later scrolls to "1990",
        // which is index 29.
        for (int i = 1961; i <= 2000; i++) {
            birthYears.add(String.valueOf(i));
        }
        educationOptions = getResources().getStringArray(R.array.job_post_highest_education);
        workYearOptions = getResources().getStringArray(R.array.job_post_job_work_years);
        salaryOptions = getResources().getStringArray(R.array.job_post_expected_salary);

        String name = LoginConfigManager.loadLoginConfig().getLoginUserInfo().getrealName();
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
            nameEdit.setSelection(name.length());
        }

        // Only "1" or "0" preselect a button; any other value leaves sex at -1, so the user must
        // choose one.
        String sexString = LoginConfigManager.loadLoginConfig().getLoginUserInfo().getSex();
        if (!TextUtils.isEmpty(sexString)) {
            if (sexString.equals("1")) {
                maleRadio.setChecked(true);
                maleRadio.setTextColor(getResources().getColor(R.color.white));
                sex = 1;
            } else if (sexString.equals("0")) {
                femaleRadio.setChecked(true);
                femaleRadio.setTextColor(getResources().getColor(R.color.white));
                sex = 0;
            }
        }

        // The saved mobile number is prefilled, and the cursor is placed at its end.
        String phone = LoginConfigManager.loadLoginConfig().getLoginUserInfo().getmobilePhone();
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            phoneEdit.setSelection(phone.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn:
                // An empty or blank name is rejected before the byte-length check.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtil.show("姓名不能为空");
                } else {
                    try {
                        // 按GBK字节数校验：汉字占两个字节
                        String name = new String(nameEdit.getText().toString().trim().getBytes("GBK"), "ISO8859_1");
                        // Decoding the GBK bytes as ISO8859_1 gives one char per byte, so length()
                        // is the GBK byte count; for example, a two-character Chinese name is 4
                        // bytes and passes, while "Tom" is 3 and fails.
                        if (name.length() < 4 || name.length() > 24) {
                            ToastUtil.show("姓名只能为2-12个汉字或4-24个英文字母");
                            // This break leaves the whole switch, so none of the later checks or
                            // the submit run.
                            break;
                        }
                    } catch (UnsupportedEncodingException e) {
                        // If GBK is unsupported, the length check is skipped and validation goes
                        // on to the sex check.
                        e.printStackTrace();
                    }
                    // Checks run in this order, and only the first failing one shows its toast;
                    // submitPost runs only when every check passes.
                    if (sex == -1) {
                        ToastUtil.show("性别必须选择");
                    } else if (TextUtils.isEmpty(birthdateText.getText().toString().trim())) {
                        ToastUtil.show("出生年份不能为空");
                    } else if (TextUtils.isEmpty(educationText.getText().toString().trim())) {
                        ToastUtil.show("最高学历不能为空");
                    } else if (TextUtils.isEmpty(workYearsText.getText().toString().trim())) {
                        ToastUtil.show("工作年限不能为空");
                    } else if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())
                            && !StringUtils.isMobileNumber(phoneEdit.getText().toString().trim())) {
                        // Phone is optional: an empty field passes, and only a non-empty value
                        // must satisfy isMobileNumber.
                        ToastUtil.show("手机号格式不正确");
                    } else if (TextUtils.isEmpty(salaryText.getText().toString().trim())) {
                        ToastUtil.show("期望月薪不能为空");
                    } else if (TextUtils.isEmpty(positionText.getText().toString().trim())) {
                        ToastUtil.show("期望职位不能为空");
                    } else if (TextUtils.isEmpty(zoneText.getText().toString().trim())) {
                        ToastUtil.show("求职区域不能为空");
                    } else {
                        // The self-introduction is never checked, so it may be sent empty.
                        submitPost();
                    }
                }
                break;

            case R.id.ll_job_post_birthdate:
                // showOptions takes an array, so the list is copied into one of the same size.
                String[] birthdateStr = new String[birthYears.size()];
                birthYears.toArray(birthdateStr);
                MaterialDialog dialog = optionPicker.showOptions(birthdateStr, R.id.ll_job_post_birthdate);
                LinearLayoutManager layoutManager = (LinearLayoutManager)dialog.getRecyclerView().getLayoutManager();
                // Scrolls the dialog's RecyclerView so "1990" sits at the top instead of 1961.
                layoutManager.scrollToPositionWithOffset(birthYears.indexOf("1990"), 0);
                break;

            case R.id.ll_job_post_highest_education:
                optionPicker.showOptions(educationOptions, R.id.ll_job_post_highest_education);
                break;

            case R.id.ll_job_post_work_years:
                optionPicker.showOptions(workYearOptions, R.id.ll_job_post_work_years);
                break;

            case R.id.ll_job_post_expected_salary:
                optionPicker.showOptions(salaryOptions, R.id.ll_job_post_expected_salary);
                break;

            case R.id.ll_job_post_expected_position:
                Intent intent = new Intent(CircleJobPostActivity.this, CircleJobPostExpectedPositionAActivity.class);
                intent.putExtra("circleId", circleId);
                // The request code is not checked on return; onActivityResult picks the case by
                // result code 200.
                startActivityForResult(intent, 0);
                break;

            case R.id.ll_job_post_expected_zone:
                Intent zoneIntent = new Intent(CircleJobPostActivity.this, AreaChoiceProvinceActivity.class);
                zoneIntent.putExtra("source","CircleJobPostActivity");
                // The area screen's answer is recognised by result code 10101 in onActivityResult,
                // not by this request code.
                startActivityForResult(zoneIntent, 1);
                break;

            default:
                break;
        }
    }

    /**
     * 提交求职信息
     */
    private void submitPost() {
        // The button stays disabled until dismissProgress or networkCallBack re-enables it, so
        // repeated taps cannot send duplicate posts while the request is pending.
        bar_btn.setEnabled(false);
        progressDialog = DialogHelper.showProgressDialog(mContext, R.string.progress_fasong);
        progressDialog.setCancelable(false);

        JsonObject attrs = new JsonObject();
        attrs.addProperty("circleId", circleId);
        attrs.addProperty("postType", 7);       // 贴子类型 7： 求职贴
        // domain carries one "detail" object holding every form value; indexes and ids are sent
        // rather than display text, except for the name, phone and self-introduction.
        JsonObject domain = new JsonObject();
        JsonObject detail = new JsonObject();
        detail.addProperty("name", nameEdit.getText().toString().trim());
        detail.addProperty("sex", sex);
        // Parsing is safe here because the text can only come from birthYears, and validation has
        // already rejected an empty value.
        detail.addProperty("birthYear", Integer.parseInt(birthdateText.getText().toString().trim()));
        detail.addProperty("degree", educationIndex);
        detail.addProperty("workYear", workYearsIndex);
        detail.addProperty("phone", phoneEdit.getText().toString().trim());
        detail.addProperty("expectedSalary", salaryIndex);
        detail.addProperty("expectedPosition", expectedPositionId);
        detail.addProperty("expectedArea", expectedAreaId);
        detail.addProperty("selfExplain", selfIntroEdit.getText().toString().trim());
        domain.add("detail", detail);

        // Request code 1 is the case that networkCallBack handles.
        final int HTTP_COMMENT = 1;
        httpPost(HTTP_COMMENT, "", JsonCodec.buildRequest("020001", 2, attrs, domain));
        // The log call builds a second, identical request just for printing.
        LogUtil.log("" + JsonCodec.buildRequest("020001", 2, attrs, domain));
    }

    private void dismissProgress() {
        // Re-enables the button only if the dialog is still showing; networkCallBack re-enables it
        // afterwards anyway.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            bar_btn.setEnabled(true);
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // Only result code 1 is handled; any other code leaves the progress dialog up and the
        // button disabled.
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    dismissProgress();
                    // The server returns the new post's id in attrs; it becomes the note id of the
                    // local entry and the id in the event.
                    String postId = message.response.attrs.get("postId").toString();
                    // Fills a list entry with the current user's archive id, avatar and nickname
                    // and the current time in milliseconds, so subscribers get the new post's data
                    // from the event.
                    circle_list_model newPost = new circle_list_model();
                    newPost.setArchiveId(LoginConfigManager.loadLoginConfig().getArchiveId());
                    newPost.setCircle_Id(circleId);
                    newPost.setNote_Id(postId);
                    newPost.setDate("" + System.currentTimeMillis());
                    newPost.setIcon(LoginConfigManager.loadLoginConfig().getUserLogoPath());
                    newPost.setNickName(LoginConfigManager.loadLoginConfig().getNickname());
                    EventBus.getDefault().post(new CircleNoteMsgEvent(postId, "", new Date(), 1, newPost, CircleNoteMsgEvent.CircleNoteSource.CircleJobPost));

                    if (!TextUtils.isEmpty(message.response.msg))
                        ToastUtil.showWithContext(mContext, message.response.msg);
                    // On success the screen closes after the event is posted; on failure it stays
                    // open with the server message shown.
                    finish();
                } else {
                    dismissProgress();
                    ToastUtil.show(message.response.msg);
                }
                // Runs on both success and failure, so the button is usable again even if
                // dismissProgress found no dialog showing.
                bar_btn.setEnabled(true);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing result intent, for example after backing out of a child screen, leaves the
        // current choices unchanged.
        if (data == null) {
            return;
        }

        // Cases are picked by result code: 200 comes from the position screen A, which also relays
        // choices made on screen B, and 10101 comes from the area screen.
        switch (resultCode) {
            case 200:
                String positionName = data.getStringExtra("select_position");
                String positionId = data.getStringExtra("expectedPosition");
                //岗位
                if (!TextUtils.isEmpty(positionName) && !TextUtils.isEmpty(positionId)) {
                    positionText.setText(positionName);
                    expectedPositionId = positionId;
                }
                break;

            case 10101:
                String areaName = data.getStringExtra("areaFullName");
                String areaId = data.getStringExtra("areaID");
                // Only the name is checked, so expectedAreaId takes whatever areaID holds, even
                // null, while the name is shown.
                if (!TextUtils.isEmpty(areaName)) {
                    zoneText.setText(areaName);
                    expectedAreaId = areaId;
                }
                break;

            default:
                break;
        }
    }

}
