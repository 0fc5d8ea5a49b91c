package com.dorravex.OAConnect.UI.fragment.login;

import android.os.Bundle;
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
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.SynchronizedActivity;
import com.dorravex.OAConnect.UI.fragment.BaseNetworkFragment;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.System.jniEncryptInterface;
import com.google.gson.JsonObject;

/**
 * Account and password login page (login screen tab 0); location fields come from the arguments
 * bundle and are sent with the login request, as on the quick login page.
 */
public class NormalLoginFragment extends BaseNetworkFragment implements View.OnClickListener {
    private EditText etAccount, etPassword;
    private ImageView ivDeleteAccount, ivDeletePassword;
    private Button btnLogin;

    public NormalLoginFragment() {}

    public NormalLoginFragment(String longitude, String latitude, String desc, String province, String city, String district) {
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
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_login_normal, container, false);
            etAccount = (EditText) findViewById(R.id.et_login_account);
            ivDeleteAccount = (ImageView) findViewById(R.id.iv_delete_login_account);
            etPassword = (EditText) findViewById(R.id.et_login_password);
            ivDeletePassword = (ImageView) findViewById(R.id.iv_delete_login_password);
            btnLogin = (Button) findViewById(R.id.bt_normal_login);
            ivDeleteAccount.setOnClickListener(this);
            ivDeletePassword.setOnClickListener(this);
            btnLogin.setOnClickListener(this);
            watchClearIcon(etAccount, ivDeleteAccount);
            watchClearIcon(etPassword, ivDeletePassword);
        }
        breakParent();
        return view;
    }

    private void watchClearIcon(final EditText editText, final ImageView clearIcon) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_login_account:
                etAccount.setText("");
                break;
            case R.id.iv_delete_login_password:
                etPassword.setText("");
                break;
            case R.id.bt_normal_login:
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showToast(getString(R.string.login_account_warning));
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(getString(R.string.login_password_warning));
                } else if (!NetworkUtil.getInstance().isConnected()) {
                    ToastUtil.showToast(getString(R.string.chat_net_fail));
                } else {
                    CommonUtils.hideKeyboard(mContext);
                    // Re-enabled in networkCallBack whatever the result.
                    btnLogin.setEnabled(false);
                    submitLogin(account, password);
                }
                break;
        }
    }

    private void submitLogin(String account, String password) {
        Bundle args = getArguments();
        JsonObject attrs = new JsonObject();
        String time = String.valueOf(System.currentTimeMillis());
        attrs.addProperty("sign", jniEncryptInterface.getInstance().jnisign(mContext, time));
        attrs.addProperty("timestamp", time);
        attrs.addProperty("loginName", account);
        attrs.addProperty("loginPwd", password);
        attrs.addProperty("imei", DensityUtil.getImei());
        attrs = AppConfig.addUserLabelLevels(attrs);
        attrs.addProperty("longitude", args == null ? "" : args.getString("LONGITUDE"));
        attrs.addProperty("latitude", args == null ? "" : args.getString("LATITUDE"));
        attrs.addProperty("desc", args == null ? "" : args.getString("DESC"));
        attrs.addProperty("province", args == null ? "" : args.getString("PROVINCE"));
        attrs.addProperty("city", args == null ? "" : args.getString("CITY"));
        attrs.addProperty("district", args == null ? "" : args.getString("DISTRICT"));
        attrs.addProperty("os", DensityUtil.getOs());
        attrs.addProperty("osRelease", DensityUtil.getOsRelease());
        attrs.addProperty("deviceModel", DensityUtil.getDeviceModel());
        httpPost(1, "登录中...uncancel", JsonCodec.buildRequest("001020", 1, attrs, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    LoginManager.create(mContext).handleLogin(message, etAccount.getText().toString().trim(), LoginType.NORMAL);
                    ((SynchronizedActivity) getActivity()).startSync();
                } else {
                    ToastUtil.showLongToast(message.response.msg);
                }
                if (btnLogin != null)
                    btnLogin.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
