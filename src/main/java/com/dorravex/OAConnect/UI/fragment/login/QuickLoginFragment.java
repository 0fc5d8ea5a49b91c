/*
 * Runs the login screen that uses a phone number and an SMS code: the user enters a number, asks
 * the server to send a code, then submits the number and code along with device and location
 * details. onClick validates each tap and calls requestSmsCode or submitLogin. Each of these posts
 * through httpPost with a request id, 1 or 2, and networkCallBack switches on that id either to
 * show the outcome or to pass a successful login to LoginManager and start syncing. The first time
 * the page is both visible and built, it asks for SMS permission; if granted, an SMS listener
 * fills the code field from messages. A 60-second countdown locks the send button, an EventBus
 * event can prefill the phone field, and onDestroy cancels the timer, stops the listener and
 * unregisters.
 */
package com.dorravex.OAConnect.UI.fragment.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorravex.OAConnect.Data.LoginType;
import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.UI.SynchronizedActivity;
import com.dorravex.OAConnect.UI.fragment.BaseNetworkFragment;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.UiUtils;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.sms.SmsRadar;
import com.dorravex.OAConnect.sms.smsradar.SmsListener;
import com.dorravex.OAConnect.sms.smsradar.SmsMessage;
import com.dorravex.System.jniEncryptInterface;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

/**
 * Shown as a ViewPager page; mContext is cast to LoginActivity and the host activity to
 * SynchronizedActivity without checks, so it only works inside activities of those types.
 */
public class QuickLoginFragment extends BaseNetworkFragment implements View.OnClickListener {
    private EditText etPhone, etVerificationCode;
    private ImageView ivDeletePhone, ivDeleteCode;
    private Button btnSendVerificationCode, btnLogin;
    /**
     * Start as empty strings so they hold non-null values until requestSmsPermission overwrites
     * them from the arguments.
     */
    private String longitude = "", latitude = "", desc = "", province = "", city = "", district = "";

    /**
     * Held so onDestroy can cancel it; a new timer is only built after the previous one finishes,
     * because the send button stays disabled until onFinish.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Makes the SMS permission request happen once, whichever of onCreateView or
     * setUserVisibleHint first finds the page both visible and built.
     */
    private boolean isInited = false;

    /**
     * Leaves the arguments unset, so getArguments returns null and submitLogin sends an empty
     * string for every location field.
     */
    public QuickLoginFragment() {}

    /**
     * Location is stored in the arguments bundle rather than fields so it survives the fragment
     * being recreated, and so LoginActivity can fill it in when the place arrives later;
     * submitLogin reads it back.
     */
    public QuickLoginFragment(String longitude, String latitude, String desc, String province, String city, String district){
        Bundle args = new Bundle();
        args.putString("LONGITUDE", longitude);
        args.putString("LATITUDE", latitude);
        args.putString("DESC", desc);
        args.putString("PROVINCE", province);
        args.putString("CITY", city);
        args.putString("DISTRICT", district);
        this.setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field, so a later onCreateView call that finds it already set
        // skips binding, listener setup and EventBus registration, and returns the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_login_quick, container, false);
            bindViews();
            bindListeners();

            // ViewPager can mark the page visible before its view exists; setUserVisibleHint skips
            // the request while view is null, so this check picks it up once the view is built.
            if (getUserVisibleHint() && !isInited) {
                requestSmsPermission();
                isInited = true;
            }

            // Needed for onEventMainThread to receive events; onDestroy undoes it.
            EventBus.getDefault().register(this);
        }
        breakParent();
        return  view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Needs the view to be built; if it is not yet, onCreateView makes the request instead.
        if(isVisibleToUser &&  !isInited && view != null) {
            requestSmsPermission();
            isInited = true;
        }
    }

    private void bindViews() {
        etPhone = (EditText) findViewById(R.id.et_cellphone_number);
        ivDeletePhone = (ImageView) findViewById(R.id.iv_delete_cellphone_number);
        etVerificationCode = (EditText) findViewById(R.id.et_sms_verification_code);
        ivDeleteCode = (ImageView) findViewById(R.id.iv_delete_sms_verification_code);
        btnSendVerificationCode = (Button) findViewById(R.id.bt_sms_verification_code);
        btnLogin = (Button) findViewById(R.id.bt_quick_login);
    }

    private void bindListeners() {
        ivDeletePhone.setOnClickListener(this);
        ivDeleteCode.setOnClickListener(this);
        btnSendVerificationCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field is focused and non-empty, so losing
                // focus always hides it.
                if (hasFocus) {
                    String num = etPhone.getText().toString();
                    if (!TextUtils.isEmpty(num) && num.length() > 0)
                        ivDeletePhone.setVisibility(View.VISIBLE);
                    else
                        ivDeletePhone.setVisibility(View.GONE);
                }else{
                    ivDeletePhone.setVisibility(View.GONE);
                }
            }
        });
        etVerificationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String code = etVerificationCode.getText().toString();
                    if (!TextUtils.isEmpty(code) && code.length() > 0)
                        ivDeleteCode.setVisibility(View.VISIBLE);
                    else
                        ivDeleteCode.setVisibility(View.GONE);
                }else{
                    ivDeleteCode.setVisibility(View.GONE);
                }
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including setText("") from the clear icon, which hides the
                // icon again.
                if (s.length() > 0)
                    ivDeletePhone.setVisibility(View.VISIBLE);
                else
                    ivDeletePhone.setVisibility(View.GONE);
            }

        });
        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    ivDeleteCode.setVisibility(View.VISIBLE);
                else
                    ivDeleteCode.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete_cellphone_number:
                etPhone.setText("");
                break;
            case R.id.iv_delete_sms_verification_code:
                etVerificationCode.setText("");
                break;
            case R.id.bt_sms_verification_code:
                // The number is trimmed before the checks, so one typed with surrounding spaces is
                // validated and sent without them; the checks go empty, then format, then network.
                String cellphoneNumber = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(cellphoneNumber))
                    ToastUtil.showToast(getString(R.string.reg_hint));
                else if(!NicknameValidator.isMobileNumber(cellphoneNumber)){
                    ToastUtil.showToast(getString(R.string.quick_login_cellphone_number_format_warning));
                }else{
                    if(NetworkUtil.getInstance().isConnected()) {
                        // The countdown starts before the request is sent, disabling the button at
                        // once so repeated taps cannot post again; a failed send does not reset
                        // it, so the button stays locked for the full 60 seconds.
                        startCountDown();
                        requestSmsCode(cellphoneNumber);
                    }
                    else ToastUtil.showToast(getString(R.string.chat_net_fail));
                }
                break;
            case R.id.bt_quick_login:
                String cellphone = etPhone.getText().toString().trim();
                if(TextUtils.isEmpty(cellphone))
                    ToastUtil.showToast(getString(R.string.reg_hint));
                else if(!NicknameValidator.isMobileNumber(cellphone)){
                    ToastUtil.showToast(getString(R.string.quick_login_cellphone_number_format_warning));
                }else{
                    String verificationCode = etVerificationCode.getText().toString().trim();
                    if(TextUtils.isEmpty(verificationCode))
                        ToastUtil.showToast(getString(R.string.quick_login_input_verification_code_warning));
                    else{
                        if(NetworkUtil.getInstance().isConnected()) {
                            // Disabled only when a request will actually go out; networkCallBack
                            // re-enables it when the reply for id 2 arrives, whether it succeeded
                            // or not.
                            btnLogin.setEnabled(false);
                            submitLogin(cellphone, verificationCode);
                        }
                        else ToastUtil.showToast(getString(R.string.chat_net_fail));
                    }
                }

                break;
        }
    }

    private void requestSmsPermission(){
        // Location values are copied from the arguments here; the login request does not use these
        // copies but reads the arguments again in submitLogin, which holds a place found later.
        Bundle args = getArguments();
        longitude = args.getString("LONGITUDE");
        latitude = args.getString("LATITUDE");
        desc = args.getString("DESC");
        province= args.getString("PROVINCE");
        city = args.getString("CITY");
        district = args.getString("DISTRICT");

        // The callback fires only after onRequestPermissionsResult forwards the result to
        // PermissionHelper; on denial the code has to be typed by hand.
        PermissionHelper.requestSms(QuickLoginFragment.this, new PermissionCallback() {
            @Override
            public void onGranted() {
                startSmsRadar();
                LogUtil.info("《======快捷登录成功获取监听短信权限=====》");
            }

            @Override
            public void onDenied(String permission) {
            	LogUtil.error("《======快捷登录无法获取监听短信权限=====》");
            }
        });
    }

    private void startSmsRadar(){
        LogUtil.debug("VerificationCodeActivity---initializeSmsRadarService");
        // Received and sent messages both go to UiUtils.fillSmsCode together with the code field,
        // so either kind can fill it.
        SmsRadar.initializeSmsRadarService(mContext, new SmsListener(){
            @Override
            public void onSmsReceived(SmsMessage mSmsMessage) {
                UiUtils.fillSmsCode(mContext, etVerificationCode, mSmsMessage);
            }
            @Override
            public void onSmsSent(SmsMessage smsMessage) {
                UiUtils.fillSmsCode(mContext, etVerificationCode, smsMessage);
            }
        });
    }

    public void startCountDown() {
        // The locked look and disabled state are set before the timer starts; onFinish restores
        // the enabled background, the color and the default label.
        btnSendVerificationCode.setBackgroundResource(R.drawable.verifi_disable);
        btnSendVerificationCode.setTextColor(getResources().getColor(R.color.white));
        btnSendVerificationCode.setEnabled(false);
        // 60000 ms total with a tick every 1000 ms; millisUntilFinished / 1000 gives whole seconds
        // left, e.g. 59000 shows 59.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnSendVerificationCode.setText(String.format(getString(R.string.vc_review_getvc), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btnSendVerificationCode.setBackgroundResource(R.drawable.verifi_enable);
                btnSendVerificationCode.setTextColor(getResources().getColor(R.color.btn_orange1));
                btnSendVerificationCode.setEnabled(true);
                btnSendVerificationCode.setText("获取验证码");
            }
        };
        mCountDownTimer.start();
    }

    private void requestSmsCode(String cellphoneNumber){
        JsonObject attrs = new JsonObject();
        attrs.addProperty("mobilePhone", cellphoneNumber);
        attrs.addProperty("codeSource", "8");
        // Request id 1 routes the reply to case 1 in networkCallBack.
        httpPost(1, "uncancel发送中...", JsonCodec.buildRequest("001013", 1, attrs, null));
        // Builds the same request a second time just for the debug log; the posted request is not
        // affected.
        LogUtil.debug(JsonCodec.buildRequest("001013", 1, attrs, null).toString());
    }

    private void submitLogin(String phone, String verificationCode) {
        Bundle args = getArguments();
        JsonObject attrs = new JsonObject();

        // One time string is used both to compute sign and as the timestamp field, so the two
        // values always match.
        String time = String.valueOf(System.currentTimeMillis());
        attrs.addProperty("sign", jniEncryptInterface.getInstance().jnisign(mContext, time));
        attrs.addProperty("timestamp", time);
        attrs.addProperty("mobilePhone", phone);
        attrs.addProperty("verifyCode", verificationCode);
        attrs.addProperty("imei", DensityUtil.getImei());
        // The returned object replaces attrs, so every field added below goes onto whatever
        // addUserLabelLevels returns.
        attrs = AppConfig.addUserLabelLevels(attrs);
        // With no arguments, each location field is sent as an empty string; with arguments but a
        // missing key, getString gives null, which Gson's addProperty stores as JSON null.
        attrs.addProperty("longitude", args == null ? "" : args.getString("LONGITUDE"));
        attrs.addProperty("latitude", args == null ? "" : args.getString("LATITUDE"));
        attrs.addProperty("desc", args == null ? "" : args.getString("DESC"));

        attrs.addProperty("province", args == null ? "" : args.getString("PROVINCE"));
        attrs.addProperty("city", args == null ? "" : args.getString("CITY"));
        attrs.addProperty("district", args == null ? "" : args.getString("DISTRICT"));

        attrs.addProperty("os", DensityUtil.getOs());
        attrs.addProperty("osRelease", DensityUtil.getOsRelease());
        attrs.addProperty("deviceModel", DensityUtil.getDeviceModel());

        // Request id 2 routes the reply to case 2 in networkCallBack.
        httpPost(2, "登录中...uncancel",
                JsonCodec.buildRequest("001020", 1, attrs, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // resultCode on the message is the request id given to httpPost; response.code is
        // the server status, where 0 means success.
        switch (message.resultCode) {
            case 1:
                // On failure, the server's msg is shown unchanged.
                if (message.response.code == 0) {
                    ToastUtil.showToast("发送成功");
                }
                else ToastUtil.showToast(message.response.msg);
                break;

            case 2:
                int quickResultCode = message.response.code;
                if(quickResultCode == 0){
                    // The phone number passed on is read from the field when the reply arrives.
                    // startSync requires the host activity to be a SynchronizedActivity because of
                    // the cast.
                    LoginManager.create(mContext).handleLogin(message, etPhone.getText().toString(), LoginType.QUICK);
                    ((SynchronizedActivity)getActivity()).startSync();
                }else{
                    ToastUtil.showLongToast(message.response.msg);
                }

                // Runs after every reply for id 2, success or failure; the null check covers a
                // reply arriving when the views were never bound.
                if(btnLogin != null)
                    btnLogin.setEnabled(true);

                break;
            default:
                break;
        }
    }

    private void stopSmsRadar(){
        LogUtil.debug("VerificationCodeActivity---stopSmsRadarService");
        SmsRadar.stopSmsRadarService(mContext);
    }

    /**
     * greenrobot EventBus delivers to methods named onEventMainThread on the main thread, so the
     * views can be changed here directly; only type 5 is acted on.
     */
    public void onEventMainThread(MsgEvent event) {
        switch (event.type) {
            case 5:
                // Prefill the phone number only while the quick login page is shown
                ViewPager viewpager = ((LoginActivity)mContext).getViewPager();
                if(viewpager == null || viewpager.getCurrentItem() != 1) return;
                // event.mid goes into the phone field as it is; setText also triggers the text
                // watcher, which shows the clear icon when the text is non-empty.
                String cellphoneNumber = event.mid;
                if(etPhone != null) etPhone.setText(cellphoneNumber);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the callback passed to PermissionHelper.requestSms can
        // fire.
        PermissionHelper.onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button after the fragment is
        // gone; the timer is null if no code was ever requested.
        if(mCountDownTimer != null) mCountDownTimer.cancel();
        // Called whether or not startSmsRadar ever ran.
        stopSmsRadar();
        // Matches the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
