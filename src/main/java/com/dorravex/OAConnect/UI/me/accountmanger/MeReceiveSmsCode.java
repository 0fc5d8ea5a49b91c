/*
 * Handles the SMS verification-code step of phone binding in two modes set by the "from" extra.
 * Mode 7 verifies the current number: it requests a code at once, and on success it opens
 * NewPhoneBindActivity. Mode 8 verifies a new number: on success it records the binding and either
 * posts an event or returns to account management, depending on the "i2" extra. Request code 1
 * covers code requests, which start a 60-second resend countdown, and request code 2 covers
 * submission. Once SMS permission is granted, an SMS listener fills the code field from incoming
 * messages, and it is stopped in onDestroy.
 */
package com.dorravex.OAConnect.UI.me.accountmanger;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.UiUtils;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.sms.SmsRadar;
import com.dorravex.OAConnect.sms.smsradar.SmsListener;
import com.dorravex.OAConnect.sms.smsradar.SmsMessage;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * 接收短信验证码
 *
 * */
public class MeReceiveSmsCode extends MeAccountBaseActivity implements View.OnClickListener {
    private Button submitButton, getCodeButton;
    private CountDownTimer countDownTimer;
    private TextView phoneTipText, tipsText;// 输入验证码页面phoneTipText对应显示VCPhone
    private ImageView clearButton;// 清除验证码输入框中的内容按钮
    private EditText codeEdit;// 输入验证码页面输入验证码的输入框edtVC
    private LinearLayout phoneInputLayout, codeInputLayout;
    private String phoneNumber;// 手机号码
    /**
     * 从页面是哪个功能界面进入。
     */
    private int from;
    /**
     * Sent with the submitted code: "5" in mode 7, "6" in mode 8, and null in any other mode.
     */
    private String codeSource;// 短信验证码来源
    private String codeSourceFlag;// 短信验证码来源标记
    /**
     * Taken from "i2"; 200 makes a mode-8 success update LoginPrefs and post an event instead of
     * opening the account screen.
     */
    private int extraCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_receive_code);
        // A missing extra gives 0, which setupByMode leaves unconfigured.
        from = getIntent().getIntExtra("from", 0);
        extraCode = getIntent().getIntExtra("i2", 0);
        phoneNumber = getIntent().getStringExtra("i1");
        initTitleBar("", null);
        initViews();
        setListeners();
        setupByMode();
        // SMS auto-fill starts only if permission is granted; on denial the user types the code by
        // hand.
        PermissionHelper.requestSms(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                startSmsListener();
                LogUtil.info("《======绑定手机账号获取监听短信权限=====》");
            }

            @Override
            public void onDenied(String permission) {
                LogUtil.error("《======绑定手机账号无法获取监听短信权限=====》");
            }
        });
        // Mode 7 sends the code request as soon as the screen opens, which also starts the
        // countdown once the reply comes back.
        if (7 == from) {
            requestVerifyCode();
        }
    }

    private void initViews() {
        phoneInputLayout = (LinearLayout) findViewById(R.id.lin1);
        codeInputLayout = (LinearLayout) findViewById(R.id.lin2);
        // bar_title is an inherited title-bar field, re-bound here so setupByMode can set the
        // title.
        bar_title = (TextView) findViewById(R.id.bar_title);
        submitButton = (Button) findViewById(R.id.btnSubmit);

        phoneTipText = (TextView) findViewById(R.id.txtVCPhone);
        codeEdit = (EditText) findViewById(R.id.edtVC);
        getCodeButton = (Button) findViewById(R.id.btnGetVC);
        // Shows the first three characters and everything from index 8 onward, so "13812345678"
        // becomes "138*****678". The number needs at least 8 characters, or substring throws.
        if (!TextUtils.isEmpty(phoneNumber)) {
            String phonePrefix = phoneNumber.substring(0, 3);
            String phoneSuffix = phoneNumber.substring(8);
            phoneTipText.setText(String.format(getString(R.string.vc_tip), phonePrefix + "*****" + phoneSuffix));
        }
        clearButton = (ImageView) findViewById(R.id.imvDelIcon);
        tipsText = (TextView) findViewById(R.id.tips);

        String replaceText = getString(R.string.me_losephone_tips_sub);
        // Builds the same clickable phone-change link as MeBindingPhone: the span covers the
        // inserted sub-string and opens changePhoneUrl in a web view.
        String text = String.format(getString(R.string.me_losephone_tips), replaceText);

        int start = text.indexOf(replaceText);
        int end = start + replaceText.length();

        SpannableString style = new SpannableString(text);
        style.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.me_modify_phone_text));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                String url = ServerConfig.changePhoneUrl;
                WebViewUtil.toWebViewActivity(url, MeReceiveSmsCode.this);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsText.setText(style);
        tipsText.setHighlightColor(0x00000000);
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 按功能来显示页面
     */
    private void setupByMode() {
        // Mode 7 shows the phone section and the tip link and hides the code input section; mode 8
        // does the reverse. codeSource differs between the two modes.
        switch (from) {
            case 7:
                bar_title.setText(getString(R.string.me_yuanshouji_text));
                phoneInputLayout.setVisibility(View.VISIBLE);
                codeInputLayout.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                codeSource = "5";
                codeSourceFlag = "1";
                break;
            case 8:
                bar_title.setText(getString(R.string.me_yanzheng_text));
                phoneInputLayout.setVisibility(View.GONE);
                codeInputLayout.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.GONE);
                codeSource = "6";
                codeSourceFlag = "0";
                break;
            default:
                break;
        }
    }

    /**
     * 事件监听
     */
    private void setListeners() {
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // The clear icon is visible only while the field holds at least one character.
        codeEdit.addTextChangedListener(new TextWatcher() { // 验证码输入框文本输入变化监听，输入后更新清除按钮渲染
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        // The title-bar back button goes through the same cancel confirmation as the hardware back
        // key handled in the base class.
        bar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
    }

    /**
     * 开始60秒倒计时
     */
    public void startCountDown() {
        getCodeButton.setEnabled(false);
        getCodeButton.setBackgroundResource(R.drawable.verifi_disable);
        // Ticks every 1000 ms for 60000 ms. Integer division shows whole seconds left, e.g. 42750
        // ms shows "42". onFinish restores the enabled button and its original label.
        countDownTimer = new CountDownTimer(60000, 1000)// 60秒倒计时
        {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText("重新获取[" + millisUntilFinished / 1000 + "秒]");
            }

            @Override
            public void onFinish() {
                getCodeButton.setBackgroundResource(R.drawable.verifi_enable);
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        JsonObject request = new JsonObject();
        request.addProperty("mobilePhone", phoneNumber);
        // Service "002021" with result code 1, so the reply starts the countdown in
        // networkCallBack.
        httpPost(1, "正在获取...", JsonCodec.buildRequest("002021", 1, request, null));
        LogUtil.debug("" + JsonCodec.buildRequest("002022", 1, request, null));
    }

    private void requestVerifyCodeAgain() {
        JsonObject request = new JsonObject();
        request.addProperty("mobilePhone", phoneNumber);
        // The mode-8 resend uses service "002022" and adds isAuthorized "0", but it shares result
        // code 1 and so the same handling.
        request.addProperty("isAuthorized", "0");
        httpPost(1, "正在获取...", JsonCodec.buildRequest("002022", 1, request, null));
        LogUtil.debug("" + JsonCodec.buildRequest("002022", 1, request, null));
    }

    /**
     * 提交验证码
     */
    private void submitVerifyCode() {
        JsonObject request = new JsonObject();
        request.addProperty("mobilePhone", phoneNumber);
        request.addProperty("verificationCode", codeEdit.getText().toString().trim());
        request.addProperty("codeSource", codeSource);
        // Result code 2 routes the reply to the submit branch, where mode decides the next screen.
        httpPost(2, "正在验证中...", JsonCodec.buildRequest("001006", 1, request, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:// 获取验证码
                // The countdown starts on failure too, so the resend button is locked for 60
                // seconds either way; a failure also shows the server message.
                if (message.response.code == 0) {
                    startCountDown();
                } else {
                    startCountDown();
                    ToastUtil.show(message.response.msg);
                }
                break;
            case 2:
                if (message.response.code == 0) {
                    // A mode-8 success returns RESULT_OK to the caller before finishing. With
                    // extraCode 200, it saves the bound flag and number and posts a type-2
                    // MsgEvent. Otherwise it opens MeAccountMangerActivity.
                    if (from == 8) {
                        ToastUtil.show("手机号绑定成功");
                        setResult(RESULT_OK);
                        if (extraCode == 200) {
                            LoginPrefs.putInt("isAuthorized", 1); // 已绑定
                            LoginPrefs.putString("mobilePhone", phoneNumber);
                            EventBus.getDefault().post(new MsgEvent("", "", new Date(), 2));
                        } else {
                            Intent intent = new Intent(MeReceiveSmsCode.this, MeAccountMangerActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    } else if (from == 7) {
                        // A mode-7 success means the old number is verified. RESULT_OK lets
                        // MeBindingPhone close too, and the flow goes on to binding a new number.
                        setResult(RESULT_OK);
                        Intent intent = new Intent(MeReceiveSmsCode.this, NewPhoneBindActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;

            case 3: {
                // Only failures show a message; a success gives no feedback here.
                if ((message.response.code != 0)) {
                    ToastUtil.show(message.response.msg);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvDelIcon:// 清除输入框中内容
                codeEdit.setText("");
                break;
            case R.id.btnGetVC:// 获取验证码
                // The resend path depends on the mode, so a mode other than 7 or 8 makes this
                // button do nothing.
                if (from == 7) {
                    requestVerifyCode();
                } else if (from == 8) {
                    requestVerifyCodeAgain();
                }
                break;
            case R.id.btnSubmit:// 点击提交验证码
                // The trimmed code must be non-empty before submitting; whitespace alone counts as
                // empty.
                if (!TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    submitVerifyCode();
                } else {
                    ToastUtil.show("验证码不能为空");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard before the screen leaves the foreground.
        CommonUtils.hideKeyboardFor(mContext, codeEdit);
        super.onPause();
    }


    private void startSmsListener() {
        LogUtil.debug("VerificationCodeActivity---initializeSmsRadarService");
        // Sent and received messages both go to the same fill routine, which puts the code from
        // the message into the input field.
        SmsRadar.initializeSmsRadarService(this, new SmsListener() {
            @Override
            public void onSmsSent(SmsMessage message) {
                UiUtils.fillSmsCode(mContext, codeEdit, message);
            }

            @Override
            public void onSmsReceived(SmsMessage message)
            {
                UiUtils.fillSmsCode(mContext, codeEdit, message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the SMS listener started after permission was granted, so it does not outlive this
        // screen.
        stopSmsListener();
    }

    private void stopSmsListener() {
        LogUtil.debug("VerificationCodeActivity---stopSmsRadarService");
        SmsRadar.stopSmsRadarService(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionHelper, which is what triggers the callback passed in
        // onCreate.
        PermissionHelper.onRequestPermissionsResult(permissions, grantResults);
    }
}
