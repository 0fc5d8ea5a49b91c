/*
 * Screen opened when quick cellphone binding reports an abnormal number; its only action is a
 * button that dials customer service.
 */
package com.dorravex.OAConnect.UI.Register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.Util.DensityUtil;

/**
 * 类功能描述：快捷绑定手机号异常界面
 */
public class LoginBindCellphoneAbnormalActivity extends BaseActivity
{
    private Button contactServiceButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bind_cellphone_abnormal);
        initTitleBar(getString(R.string.login_bind_cellphone_title), null);

        initViews();
    }

    private void initViews()
    {
        // Must run after setContentView in onCreate, or the lookup finds no button.
        contactServiceButton = (Button) findViewById(R.id.bt_login_bind_cellphone_contact_customer_service);
        contactServiceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dials the fixed service number through DensityUtil.callPhone, with this activity
                // as the context.
                DensityUtil.callPhone(LoginBindCellphoneAbnormalActivity.this, "4000000000");
            }
        });
    }
}
