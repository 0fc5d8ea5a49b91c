/*
 * Shows the ultrasound guide screen with three controls: back closes it, buy opens the goods
 * detail page in a web view once the user is logged in, and start launches SmartVUSView.
 */
package com.dorravex.OAConnect.UI.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.jalmetia.SmartVUSView;

/**
 * B超指导页面
 */

public class B_UltrasoundGuideActivity extends BaseActivity implements View.OnClickListener {

    Button buyButton;
    Button startButton;
    ImageView backImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_ultrasound_guide_activity);
        buyButton = (Button) findViewById(R.id.b_ultrasound_guide_buy);
        startButton = (Button) findViewById(R.id.b_ultrasound_guide_start);
        backImage = (ImageView) findViewById(R.id.imageView_back);

        buyButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the three views registered in onCreate reach
        // here.
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.b_ultrasound_guide_buy:
                // A logged-out user is sent to login and nothing else opens; the web page opens
                // only when isLoggedIn returns true.
                if (!LoginManager.create(mContext).isLoggedIn()) {
                    toLoginActivity();
                    return;
                }
                WebViewUtil.toWebViewActivity(ServerConfig.goodsDetailUrl, mContext);
                break;
            case R.id.b_ultrasound_guide_start:
                Intent toB_ultrasound = new Intent(mContext, SmartVUSView.class);
                startActivity(toB_ultrasound);
                // Finishing right after starting SmartVUSView takes this guide off the back stack,
                // so leaving that screen does not return here.
                finish();
                break;
        }

    }
}
