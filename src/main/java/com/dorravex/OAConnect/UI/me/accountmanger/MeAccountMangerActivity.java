/*
 * Shows the account-management page and fetches the user's phone-binding status when it opens.
 * initViews sends request 1, and networkCallBack stores the returned isAuthorized and mobilePhone
 * values in LoginPrefs. Tapping the phone row opens MeBindingPhone only after a successful reply
 * has filled authorizedState. That screen is passed the saved isAuthorized flag as its mode and
 * the phone number from the login config. onNewIntent re-runs initViews, so returning to an
 * existing instance refreshes the status.
 */
package com.dorravex.OAConnect.UI.me.accountmanger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

/***
 * 账号管理
 * */
public class MeAccountMangerActivity extends BaseNetWorkActivity implements View.OnClickListener
{
    private TextView statusText;
    /**
     * Raw isAuthorized string from the last successful reply; it stays null until then, which
     * keeps the phone row inert.
     */
    private String authorizedState;
    private RelativeLayout phoneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_account_manger);
        initTitleBar(R.string.me_account_management, null);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Re-binds the views and re-sends the status request, so a new intent to this instance
        // shows current data.
        initViews();
        super.onNewIntent(intent);
    }

    private void initViews()
    {
        statusText = (TextView) findViewById(R.id.text);
        phoneLayout = (RelativeLayout) findViewById(R.id.layout);
        phoneLayout.setOnClickListener(this);
        // Request code 1 ties this call to case 1 of networkCallBack.
        httpPost(1, null, JsonCodec.buildRequest("002020", 1, null, null));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.layout:
                // Guards against a tap before the status reply arrives or after a failed one.
                if (!TextUtils.isEmpty(authorizedState))
                {
                    Intent in = new Intent(MeAccountMangerActivity.this, MeBindingPhone.class);
                    // Reads the int saved in networkCallBack, not authorizedState itself; -1 if
                    // nothing was saved. MeBindingPhone uses it as its mode, with 0 and 1 as the
                    // handled values.
                    in.putExtra("from", LoginPrefs.getInt("isAuthorized", -1));
                    in.putExtra("i1", LoginConfigManager.loadLoginConfig().getLoginUserInfo().getmobilePhone());
                    startActivity(in);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void networkCallBack(ResponseMessage message)
    {
        switch (message.resultCode)
        {
            case 1:
                // A non-zero code counts as failure, and the server's msg is toasted.
                if (message.response.code == 0)
                {
                    JsonObject domains = message.response.domains;
                    authorizedState = domains.get("isAuthorized").getAsString();
                    String mobilePhone = domains.get("mobilePhone").getAsString();
                    // An empty phone leaves any previously saved number in place.
                    if (!TextUtils.isEmpty(mobilePhone))
                    {
                        LoginPrefs.putString("mobilePhone", mobilePhone);
                    }
                    if (!TextUtils.isEmpty(authorizedState))
                    {
                        // The string must parse as an int here. It is saved so MeBindingPhone and
                        // later screens can read the bound state; "1" means bound and "0" means
                        // unbound.
                        LoginPrefs.putInt("isAuthorized", Integer.parseInt(authorizedState));
                        if (authorizedState.equals("1"))
                        { // 已绑定手机号码
                        }
                        else if (authorizedState.equals("0"))
                        { // 未绑定手机号码
                        }
                    }
                }
                else
                {
                    ToastUtil.show(message.response.msg);
                }
                break;
            default:
                break;
        }
    }
}
