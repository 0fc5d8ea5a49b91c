/*
 * Runs the SMS verification-code screen of registration. It shows the phone number from the launch
 * extras, and when the "type" extra is 1 it can resend the code and submit the code with the
 * password, device details and any location found. onCreate reads the extras, wires the views and
 * asks for SMS and location permissions. A granted SMS permission starts a listener that fills the
 * code input, and a granted location permission fills the location fields that submitRegister
 * sends. Requests go through httpPost with result codes 2 (resend) and 4 (register), which
 * networkCallBack branches on.
 */
package com.dorravex.OAConnect.UI.Register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Data.LoginType;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Manager.bll.event.EventPoster;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.map.LocationInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.UiUtils;
import com.dorravex.OAConnect.location.LocationManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.sms.SmsRadar;
import com.dorravex.OAConnect.sms.smsradar.SmsListener;
import com.dorravex.OAConnect.sms.smsradar.SmsMessage;
import com.google.gson.JsonObject;

/**
 * 输入验证码界面
 */
public class VerificationCodeActivity extends BaseRigisterActvity implements View.OnClickListener {

	private Button submitButton; 

	private TextView phoneText; 

	private EditText codeInput; 

	private Button getCodeButton;

	private ImageView deleteIcon;

	private CountDownTimer countDownTimer; 

	private String phoneNumber; 

	private String loginPassword;

	/**
	 * Launch mode from the "type" extra. Only 1 starts the first countdown and lets the get-code
	 * and submit clicks send requests; with any other value those clicks stop after their checks.
	 */
	private int type = 0; 
	
	/**
	 * The location fields stay empty until onLocation fires, so a submit before a fix, or after
	 * the location permission is refused, sends empty strings.
	 */
	private String longitude = "";
	
	private String latitude = "";
	
	private String desc = "";
	
	private String province = "";
	
	private String city = "";
	
	private String district = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_verificationcode);
		// getExtras() is dereferenced directly, so the launching intent must carry extras; missing
		// keys give null strings and type 0.
		phoneNumber = getIntent().getExtras().getString("phoneNo");
		loginPassword = getIntent().getExtras().getString("phonePwd");
		type = getIntent().getExtras().getInt("type");
		initViews();
		bindListeners();
		// With type 1 the get-code button is locked for the first minute as soon as the screen
		// opens.
		if (type == 1) {
			startCountDown();
		}
		// Runs after initViews because the SMS grant callback writes into codeInput.
		initPermissions();
	}

	private void initViews() {
		initTitleBar("填写验证码", null);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		phoneText = (TextView) findViewById(R.id.txtVCPhone);
		codeInput = (EditText) findViewById(R.id.edtVC);
		getCodeButton = (Button) findViewById(R.id.btnGetVC);
		// vc_tip is a format string that gets the phone number as its argument.
		phoneText.setText(String.format(getString(R.string.vc_tip), phoneNumber));
		deleteIcon = (ImageView) findViewById(R.id.imvDelIcon);
	}

	private void bindListeners() {
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		deleteIcon.setOnClickListener(this);

		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the input holds at least one character.
				if (s.length() > 0) {
					deleteIcon.setVisibility(View.VISIBLE);
				} else {
					deleteIcon.setVisibility(View.GONE);
				}
			}
		});

		bar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar back button asks through showCancelDialog instead of closing the
				// screen directly.
				showCancelDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imvDelIcon: 
			codeInput.setText("");
			break;
		case R.id.btnGetVC: 
			// Checked before any request so nothing is sent offline; the user only gets a toast.
			if(!NetworkUtil.getInstance().isNetworkAvailable()){
				ToastUtil.showToastShort("网络连接失败，请检查你的网络设置");
				return;
			}
			if (type == 1) {
				requestVerificationCode();
			}
			break;
		case R.id.btnSubmit: 
			// Input that is only whitespace counts as empty, but a non-empty code is sent
			// untrimmed, since submitRegister reads the raw text.
			if (codeInput.getText().toString().trim().equals("")) {
				ToastUtil.showToastShort("请输入验证码");
			} else {
				if (type == 1) {
					submitRegister();
				}
			}
			break;
		}
	}

	/**
	 * Locks the get-code button and counts down 60000 ms in 1000 ms steps, relabelling it each
	 * tick; onFinish restores the enabled look and label.
	 */
	public void startCountDown() {
		getCodeButton.setBackgroundResource(R.drawable.verifi_disable);
		getCodeButton.setTextColor(getResources().getColor(R.color.white));
		getCodeButton.setEnabled(false);
		countDownTimer = new CountDownTimer(60 * 1 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the fraction, so a tick with 59500 ms left shows 59.
				getCodeButton.setText(String.format(getString(R.string.vc_review_getvc), millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				getCodeButton.setBackgroundResource(R.drawable.verifi_enable);
				getCodeButton.setTextColor(getResources().getColor(R.color.btn_orange1));
				getCodeButton.setEnabled(true);
				getCodeButton.setText("获取验证码");
			}
		};
		countDownTimer.start();
	}
	
	private void initPermissions(){
    	PermissionHelper.requestSms(this, new PermissionCallback() {
			
			@Override
			public void onGranted() {
				startSmsRadarService();
				LogUtil.info("《======找回密码获取监听短信权限=====》");
			}
			
			@Override
			public void onDenied(String permission) {
				LogUtil.error("《======找回密码无法获取监听短信权限=====》");
			}
		});
		
		PermissionHelper.requestLocationStoragePhone(this, new PermissionCallback() {
			
			@Override
			public void onGranted() {
				getClientLocation();
			}
			
			@Override
			public void onDenied(String permission) {
				
			}
		});
	}

	/**
	 * Asks the server to send a new code to phoneNumber; the reply comes back in networkCallBack
	 * as result code 2.
	 */
	private void requestVerificationCode() {
		JsonObject jsonAttre = new JsonObject();
		jsonAttre.addProperty("mobilePhone", phoneNumber);
		httpPost(2, "uncancel发送中...", JsonCodec.buildRequest("001005", 1, jsonAttre, null));
	}

	private void submitRegister() {
		// Disabled to block duplicate submits until the result-code 4 reply re-enables it.
		submitButton.setEnabled(false); 
		JsonObject jsonAttre = new JsonObject();
		jsonAttre.addProperty("mobilePhone", phoneNumber);
		jsonAttre.addProperty("verificationCode", codeInput.getText().toString());
		jsonAttre.addProperty("loginPwd", loginPassword);
		jsonAttre.addProperty("imei", DensityUtil.getImei());
		// The object returned by addUserLabelLevels is kept, so every later property goes onto it.
		jsonAttre = AppConfig.addUserLabelLevels(jsonAttre);
		jsonAttre.addProperty("longitude", longitude);
		jsonAttre.addProperty("latitude", latitude);
		jsonAttre.addProperty("desc", desc);
		jsonAttre.addProperty("province", province);
		jsonAttre.addProperty("city", city);
		jsonAttre.addProperty("district", district);
		jsonAttre.addProperty("os", DensityUtil.getOsName()); 
		jsonAttre.addProperty("osRelease", DensityUtil.getOsRelease()); 
		jsonAttre.addProperty("deviceModel", DensityUtil.getDeviceModel());
		httpPost(4, "验证中...uncancel", JsonCodec.buildRequest("001008", 3, jsonAttre, null));
	}

	@Override
	protected void networkCallBack(ResponseMessage message) {
		switch (message.resultCode) {
		case 4: // 注册提交
			if (message.response.code == 0) {
				// On success the login is stored for this phone, a login event is posted, and the
				// app opens the guide screen when getWebInvMbl() is false or the main screen when
				// it is true, then this screen closes.
				LoginManager.create(mContext).handleLogin(message, phoneNumber, LoginType.NORMAL);
				EventPoster.postLogin();
				if (!LoginConfigManager.loadLoginConfig().getWebInvMbl()) {
					Intent intent = new Intent(mContext, RegisterGuidePepoleActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
				}
				finish();
			} else {
				ToastUtil.showToastShort(message.response.msg);
			}
			// Runs on both success and failure, so a rejected code can be corrected and
			// resubmitted.
			submitButton.setEnabled(true);
			break;
		case 2: // 请求验证码
			if (message.response.code == 0) {
				ToastUtil.showToastShort("发送成功");
				// The countdown restarts only after the server confirms the send, so a failed send
				// leaves the button usable.
				startCountDown();
			} else {
				ToastUtil.showToastShort(message.response.msg);
			}
			break;
		}
	}

	private void startSmsRadarService(){
        LogUtil.debug("VerificationCodeActivity---initializeSmsRadarService");
        // Sent and received messages both go to fillSmsCode, which is given codeInput to fill.
        SmsRadar.initializeSmsRadarService(this, new SmsListener() {
            @Override
            public void onSmsSent(SmsMessage sms) {
                UiUtils.fillSmsCode(mContext, codeInput, sms);
            }

            @Override
            public void onSmsReceived(SmsMessage sms) {
                UiUtils.fillSmsCode(mContext, codeInput, sms);
            }
        });
    }
	
	private void stopSmsRadarService(){
        LogUtil.debug("VerificationCodeActivity---stopSmsRadarService");
        // Called from onDestroy to stop the listener started by startSmsRadarService.
        SmsRadar.stopSmsRadarService(this);
    }
	
	private void getClientLocation(){
		// Location is requested only while a network is available; errors are only logged, so the
		// fields stay empty.
		if(NetworkUtil.getInstance().isNetworkAvailable()){
			LocationManager.newInstance().requestLocation(new LocationManager.LocationListener() {
				@Override
				public void onError(int errorCode, String errorMsg) {
					LogUtil.error( "getClientLocation===VerificationCodeActivity===============errorCode["+errorCode+"]====errorMsg:"+errorMsg);
				}

				@Override
				public void onLocation(LocationInfo info) {
						// Overwrites all six location fields with the latest fix that
						// submitRegister will send.
						longitude = info.getLongitude();
						latitude = info.getLatitude();
						desc = info.getDesc();
						province = info.getProvince();
						city = info.getCity();
						district = info.getDistrict();
				}
			});
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results on so PermissionHelper can run the callbacks registered in
        // initPermissions.
        PermissionHelper.onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public void onDestroy() {
		stopSmsRadarService();
        super.onDestroy();
    }
}
