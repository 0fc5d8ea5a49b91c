/*
 * Binds a phone number to an account that signed in through WeChat or QQ. The launching Intent
 * supplies attrsObj and domainsObj as JSON text, which parseIntentArgs parses. The code request
 * and the bind request are posted with tags 1 and 2, and networkCallBack handles each reply by
 * that tag. Sending a code starts a 60-second countdown that keeps the send button disabled; once
 * SMS permission is granted, an SMS listener fills the code field. A successful bind hands the
 * response to LoginManager, posts login events, opens MainActivity and closes this screen.
 */
package com.dorravex.OAConnect.UI.Register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorravex.OAConnect.Data.LoginType;
import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Manager.bll.event.EventPoster;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.UiUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.sms.SmsRadar;
import com.dorravex.OAConnect.sms.smsradar.SmsListener;
import com.dorravex.OAConnect.sms.smsradar.SmsMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * 类功能描述：一键绑定手机号界面
 */
public class LoginBindCellphoneActivity extends BaseNetWorkActivity implements View.OnClickListener
{
    private EditText          phoneEditText;
    private EditText          codeEditText;
    private ImageView         deletePhoneButton;
    private ImageView         deleteCodeButton;
    private Button            sendCodeButton;
    private Button            bindButton;
    /**
     * Attributes parsed from the launching Intent; requestBindCellphone adds the phone, code and
     * code source to this same object, and networkCallBack reads its platform value.
     */
    private JsonObject        attrsObj;
    /**
     * Domains parsed from the Intent and sent unchanged with the bind request.
     */
    private JsonObject        domainsObj;
    /**
     * Created anew by each startCountDown; onDestroy cancels the latest one.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bind_cellphone);
        initTitleBar(getString(R.string.login_bind_cellphone_title), null);

        // Views must be found before listeners are attached and before parseIntentArgs, whose SMS
        // listener writes into codeEditText.
        bindViews();
        setListeners();

        parseIntentArgs();
    }

    private void bindViews()
    {
        phoneEditText = (EditText) findViewById(R.id.et_cellphone_number);
        deletePhoneButton = (ImageView) findViewById(R.id.iv_delete_cellphone_number);
        codeEditText = (EditText) findViewById(R.id.et_sms_verification_code);
        deleteCodeButton = (ImageView) findViewById(R.id.iv_delete_sms_verification_code);
        sendCodeButton = (Button) findViewById(R.id.bt_sms_verification_code);
        bindButton = (Button) findViewById(R.id.bt_bind_cellphone);
    }

    private void setListeners()
    {
        deletePhoneButton.setOnClickListener(this);
        deleteCodeButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The clear icon shows only while the field has focus and is not empty; losing
                // focus always hides it.
                if(hasFocus)
                {
                    String phoneNumber = phoneEditText.getText().toString();
                    if(TextUtils.isEmpty(phoneNumber) || phoneNumber.length() <= 0)
                    {
                        deletePhoneButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        deletePhoneButton.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    deletePhoneButton.setVisibility(View.GONE);
                }
            }
        });

        codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    String verificationCode = codeEditText.getText().toString();
                    if(TextUtils.isEmpty(verificationCode) || verificationCode.length() <= 0)
                    {
                        deleteCodeButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        deleteCodeButton.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    deleteCodeButton.setVisibility(View.GONE);
                }
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Follows the text regardless of focus, so text set from code also updates the
                // icon; clearing the field through the delete icon hides it again.
                if(s.length() > 0)
                {
                    deletePhoneButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    deletePhoneButton.setVisibility(View.GONE);
                }
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs for any change, including text set from code, so the icon can appear while
                // the field has no focus.
                if(s.length() > 0)
                {
                    deleteCodeButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    deleteCodeButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.iv_delete_cellphone_number:
                // The empty text fires the watcher above, which hides the delete icon.
                phoneEditText.setText("");
                break;

            case R.id.iv_delete_sms_verification_code:
                codeEditText.setText("");
                break;

            case R.id.bt_sms_verification_code:
                String phoneNumber = phoneEditText.getText().toString().trim();
                if(TextUtils.isEmpty(phoneNumber))
                {
                    ToastUtil.show(getString(R.string.login_bind_cellphone_input_number_warning));
                }
                else if(!NetworkUtil.getInstance().isConnected())
                {
                    ToastUtil.show(getString(R.string.chat_net_fail));
                }
                else
                {
                    // The countdown starts before the request is posted, so the button stays
                    // locked even if the request fails; it unlocks only when the 60 seconds run
                    // out.
                    startCountDown();
                    requestSendCode(phoneNumber);
                }
                break;

            case R.id.bt_bind_cellphone:
                String phoneNo = phoneEditText.getText().toString().trim();
                if(TextUtils.isEmpty(phoneNo))
                {
                    ToastUtil.show(getString(R.string.login_bind_cellphone_input_number_warning));
                }
                else
                {
                    String verificationCode = codeEditText.getText().toString().trim();
                    if(TextUtils.isEmpty(verificationCode))
                    {
                        ToastUtil.show(getString(R.string.login_bind_cellphone_input_verification_code_warning));
                    }
                    else
                    {
                        if(!NetworkUtil.getInstance().isConnected())
                        {
                            ToastUtil.show(getString(R.string.chat_net_fail));
                        }
                        else
                        {
                            // Disabled to block repeat binds; networkCallBack enables it again
                            // after any case 2 reply.
                            bindButton.setEnabled(false);
                            requestBindCellphone(phoneNo, verificationCode);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解析微信或者QQ登录接口请求返回的response中attrs及domains
     */
    private void parseIntentArgs()
    {
        Intent intent = getIntent();
        if(intent != null)
        {
            String attrsJson = intent.getStringExtra("attrsObj");
            String domainsJson = intent.getStringExtra("domainsObj");
            // Both extras must be non-empty; otherwise both fields stay null and only a warning is
            // logged.
            if(TextUtils.isEmpty(attrsJson) || TextUtils.isEmpty(domainsJson))
            {
                LogUtil.warn("绑定手机号jsonObject参数传递失败");
            }
            else
            {
                JsonParser parser = new JsonParser();
                // The casts assume each string parses to a JSON object; any other JSON shape
                // throws ClassCastException here.
                attrsObj = (JsonObject) parser.parse(attrsJson);
                domainsObj = (JsonObject) parser.parse(domainsJson);
            }
        }

        // Requested even when the Intent or its extras were missing; the SMS listener starts only
        // on a granted result.
        PermissionHelper.requestSms(this, new PermissionCallback()
        {
            @Override
            public void onGranted()
            {
                initSmsRadar();
                LogUtil.info("《======快捷绑定手机号成功获取监听短信权限=====》");
            }

            @Override
            public void onDenied(String permission)
            {
                LogUtil.warn("《======快捷绑定手机号无法获取监听短信权限=====》");
            }
        });
    }

    /**
     * 初始化短信验证码自动获取
     */
    private void initSmsRadar()
    {
        LogUtil.debug("VerificationCodeActivity---initializeSmsRadarService");
        SmsRadar.initializeSmsRadarService(LoginBindCellphoneActivity.this, new SmsListener()
        {
            @Override
            public void onSmsReceived(SmsMessage sms)
            {
                // Received and sent messages both go to the same routine that fills codeEditText.
                UiUtils.fillSmsCode(mContext, codeEditText, sms);
            }

            @Override
            public void onSmsSent(SmsMessage sms)
            {
                UiUtils.fillSmsCode(mContext, codeEditText, sms);
            }
        });
    }

    /**
     * Locks the send button for 60 seconds and shows the seconds left on it, then restores its
     * enabled look and its label.
     */
    public void startCountDown()
    {
        // 设置验证码按钮不可用 且显示倒计时
        sendCodeButton.setBackgroundResource(R.drawable.verifi_disable);
        sendCodeButton.setTextColor(getResources().getColor(R.color.white));
        sendCodeButton.setEnabled(false);

        // 倒计时完成 重新设置验证码按钮背景及文字提示
        countDownTimer = new CountDownTimer(60 * 1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                sendCodeButton.setText(String.format(getString(R.string.vc_review_getvc), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish()
            {
                sendCodeButton.setBackgroundResource(R.drawable.verifi_enable);
                sendCodeButton.setTextColor(getResources().getColor(R.color.btn_orange1));
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("获取验证码");
            }
        };

        // 倒计时开始
        countDownTimer.start();
    }

    /**
     * 获取绑定手机号验证码
     */
    private void requestSendCode(String phoneNumber)
    {
        // A local object, separate from the attrsObj field, so requesting a code does not alter
        // the data later sent for binding.
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("mobilePhone", phoneNumber);
        attrsObj.addProperty("codeSource", "7");
        // Tag 1 routes the reply to case 1 of networkCallBack.
        httpPost(1, "uncancel发送中...", JsonCodec.buildRequest("001013", 1, attrsObj, null));
        LogUtil.debug(JsonCodec.buildRequest("001013", 1, attrsObj, null).toString());
    }

    /**
     * 快捷绑定手机号请求
     *
     * @param phoneNumber      手机号
     * @param verificationCode 短信验证码
     */
    private void requestBindCellphone(String phoneNumber, String verificationCode)
    {
        // Requires attrsObj from parseIntentArgs. The keys are added to the stored object, so a
        // retry replaces the earlier phone and code values.
        attrsObj.addProperty("mobilePhone", phoneNumber);
        attrsObj.addProperty("verificationCode", verificationCode);
        attrsObj.addProperty("codeSource", "7");
        // Tag 2 routes the reply to case 2 of networkCallBack; domainsObj goes along unchanged.
        httpPost(2, "绑定中...uncancel", JsonCodec.buildRequest("001018", 1, attrsObj, domainsObj));
        // 请求体含验证码，不写入日志
        LogUtil.debug("requestBindCellphone---001018");
    }

    @Override
    protected void networkCallBack(ResponseMessage message)
    {
        // Switches on the tag given to httpPost; any other tag is ignored.
        switch (message.resultCode)
        {
            case 1:
                // Code 0 means the code was sent; for any other code the server's message is shown
                // as given.
                if(message.response.code == 0)
                {
                    ToastUtil.show("发送成功");
                }
                else
                {
                    ToastUtil.show(message.response.msg);
                }
                break;

            case 2:
                int resultCode = message.response.code;
                if(resultCode == 0)
                {
                    // The login type comes from the platform value in attrsObj: 1 selects WX and 2
                    // selects QQ. A missing platform or any other value skips handleLogin, but the
                    // remaining success steps still run.
                    if(attrsObj != null && attrsObj.has("platform"))
                    {
                        int platform = attrsObj.get("platform").getAsInt();
                        if(platform == 1)
                        {
                            LoginManager.create(this).handleLogin(message, LoginType.WX);
                        }
                        else if(platform == 2)
                        {
                            LoginManager.create(this).handleLogin(message, LoginType.QQ);
                        }
                    }
                    // Posts the login event, opens MainActivity, posts a MsgEvent whose last
                    // argument is 6, and closes this screen, in that order.
                    EventPoster.postLogin();

                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    EventBus.getDefault().post(new MsgEvent("", "", new Date(), 6));
                    finish();
                }
                else if(resultCode == -1)
                {//手机号异常
                    Intent intent = new Intent(this, LoginBindCellphoneAbnormalActivity.class);
                    startActivity(intent);
                }
                else if(resultCode == -2)
                {//手机号已经绑定别的账号
                    ToastUtil.showWarning(getString(R.string.login_bind_cellphone_already_bind_warning));
                }
                else if(resultCode == -3)
                {//第三方账号已经绑定了账号
                    ToastUtil.showWarning(getString(R.string.login_bind_cellphone_account_already_bind_warning));
                }
                else
                {
                    ToastUtil.showWarning(message.response.msg);
                }
                // Reached after every case 2 outcome, success included, so the button is usable
                // again for a retry.
                if(bindButton != null)
                {
                    bindButton.setEnabled(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 停止短信验证码自动获取
     */
    private void stopSmsRadar()
    {
        LogUtil.debug("VerificationCodeActivity---stopSmsRadarService");
        SmsRadar.stopSmsRadarService(LoginBindCellphoneActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to PermissionHelper, through which requestSms in parseIntentArgs
        // registered its callback.
        PermissionHelper.onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public void onDestroy()
    {
        // Cancelling keeps onTick and onFinish from touching the button after the screen is gone.
        if(countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        // Called whether or not initSmsRadar ran, for example when SMS permission was denied.
        stopSmsRadar();
        super.onDestroy();
    }
}
