/*
 * Lets the user report a post. The intent supplies the post id and the poster's nickname, a radio
 * group chooses one of five report types, and the send button posts both under request code
 * "020007". The send button starts disabled and becomes enabled once a type is picked. A click
 * disables it while the request runs. networkCallBack then closes the screen when the response
 * code is 0, shows any server message, and enables the button again.
 */
package com.dorravex.OAConnect.UI.circle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.LayoutRedioGroup;
import com.google.gson.JsonObject;

/**
 * 描述：帖子举报
 */
public class CirclePostReportActivity extends BaseNetWorkActivity {
    //目标人姓名
    private TextView tvPerson;
    //举报类型选择
    private LayoutRedioGroup radioGroup;
    //发送按钮
    private Button sendButton;
    /**
     * Replaced in initData by the "postId" extra. If that extra is missing the value becomes null,
     * and TextUtils.isEmpty in the send check treats null the same as empty.
     */
    private String postId = "";
    /**
     * -1 means no type has been chosen yet. The radio listener sets values 1 to 5.
     */
    private int reportType = -1;

    /**
     * Listed in the same order as report types 1 to 5. showSelectedIcon shows the icon whose id
     * matches and hides all the others.
     */
    private int[] reportIconIds = {R.id.iv_report_type_spam, R.id.iv_report_type_sensitive_info, R.id.iv_report_type_false_winning,
            R.id.iv_report_type_pornographic, R.id.iv_report_type_false_info};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.circle_post_report);
        initTitleBarBtn(getResources().getString(R.string.circle_post_report_title), null);
        initViews();
        initListeners();
        initData();
        // Starts disabled. The first pick of a report type enables it through showSelectedIcon.
        setSendEnabled(false);
    }

    private void initViews() {
        tvPerson = (TextView) findViewById(R.id.tv_circle_post_report_person);
        radioGroup = (LayoutRedioGroup) findViewById(R.id.layoutRedioGroup1);
        sendButton = (Button) findViewById(R.id.bt_circle_post_report_send);
    }

    private void initListeners() {
        radioGroup.setOnCheckedChangeListener(new LayoutRedioGroup.CheckedChangeCallback() {
            @Override
            public void onCheckedChanged(LayoutRedioGroup group) {
                // Maps the checked button to a type code and its check icon. For example, choosing
                // rb_report_type_false_winning sets reportType to 3 and shows
                // iv_report_type_false_winning. Any other id leaves both the type and the icons
                // unchanged.
                int radioButtonId = group.getCheckedRadioButtonId();
                switch (radioButtonId) {
                    case R.id.rb_report_type_spam:
                        reportType = 1;
                        showSelectedIcon(R.id.iv_report_type_spam);
                        break;
                    case R.id.rb_report_type_sensitive_info:
                        reportType = 2;
                        showSelectedIcon(R.id.iv_report_type_sensitive_info);
                        break;
                    case R.id.rb_report_type_false_winning:
                        reportType = 3;
                        showSelectedIcon(R.id.iv_report_type_false_winning);
                        break;
                    case R.id.rb_report_type_pornographic:
                        reportType = 4;
                        showSelectedIcon(R.id.iv_report_type_pornographic);
                        break;
                    case R.id.rb_report_type_false_info:
                        reportType = 5;
                        showSelectedIcon(R.id.iv_report_type_false_info);
                        break;
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One check covers both a missing type and a missing post id, and both cases show
                // the same toast.
                if (TextUtils.isEmpty(postId) || reportType == -1) {
                    ToastUtil.showToast("请选择举报类型");
                    return;
                }

                // Only setEnabled is called here, so the button keeps its active colours during
                // the request. networkCallBack enables it again through setSendEnabled(true).
                sendButton.setEnabled(false);
                JsonObject attrs = new JsonObject();
                attrs.addProperty("postId", postId);  //帖子ID
                attrs.addProperty("type", reportType);
                // Tag 1 sends the reply to case 1 of networkCallBack.
                httpPost(1, "uncancel" + getResources()
                        .getString(R.string.progress_fasong), JsonCodec.buildRequest("020007", 1, attrs, null));
                // Builds the request a second time from attrs, only so it can be written to the
                // log.
                LogUtil.log(JsonCodec.buildRequest("020007", 1, attrs, null).toString());
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String nickName = intent.getStringExtra("SendPostPersonNickName");
            if (!TextUtils.isEmpty(nickName)) {
                // The nickname is placed into the format string. Its first occurrence in the
                // result is then coloured. For example, if text were "Report Tom", start would be
                // 7 and end 10.
                String text = String.format(getString(R.string.circle_post_report_person), nickName);
                int start = text.indexOf(nickName);
                int end = start + nickName.length();
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.circle_post_report_textcolor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPerson.setText(style);
            }

            // Read whether or not a nickname was supplied, so a report can still be sent without
            // one.
            postId = intent.getStringExtra("postId");
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // Only tag 1, the report request, is handled. Any other tag is ignored.
        switch (message.resultCode) {
            case 1: {
                // On success the activity finishes, but the server message is still shown and the
                // button state is still reset below.
                if (message.response.code == 0) {  //发布成功!
                    finish();
                }
                //Toast提示
                if (!TextUtils.isEmpty(message.response.msg)) {
                    ToastUtil.showToast(message.response.msg);
                }
                // Runs for both success and failure, so the user can send again after an error.
                setSendEnabled(true);
            }
                break;
        }

    }

    /**
     * Makes the checked icon the only visible one. Finding a match also enables the send button,
     * so picking any of the five types turns sending on.
     */
    private void showSelectedIcon(int checkId) {
        for (int id : reportIconIds) {
            if (id == checkId) {
                findViewById(id).setVisibility(View.VISIBLE);
                setSendEnabled(true);
            } else {
                findViewById(id).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches the button between two looks: enabled with a white label, or disabled with a grey
     * label, each with its own background drawable.
     */
    private void setSendEnabled(boolean isEnable) {
        if (isEnable) {
            sendButton.setEnabled(true);
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_circle_report_select_enabled_true));
            sendButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            sendButton.setEnabled(false);
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_circle_report_select_enabled_false));
            sendButton.setTextColor(Color.parseColor("#9c9c9c"));
        }
    }
}
