/*
 * Builds the about screen's menu at runtime below a fixed phone row. The honour-users entry is
 * added only when logged in, and upgrade history is always added. Each entry opens WebViewActivity
 * with a title, a URL from ServerConfig and from=1, and the rows are told apart in
 * menuClickListener by their text resource id.
 */
package com.dorravex.OAConnect.UI.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.ViewFactory;

public class MeAboutActivity extends BaseActivity {

    private LinearLayout container;
    private RelativeLayout telephoneLayout;

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Expects each row's tag to be the string resource id passed to
            // createClickableTextLeft, parsed back to an int. Other tags fall to the default
            // branch and do nothing.
            switch (Integer.parseInt(v.getTag().toString())) {
                case R.string.me_about_development://荣誉用户

                    Bundle honorExtras = new Bundle();
                    honorExtras.putString("title", "荣誉用户");
                    honorExtras.putString("url", ServerConfig.honorUrl);
                    honorExtras.putInt("from", 1);
                    openActivity(WebViewActivity.class, honorExtras);
                    break;
                case R.string.me_about_upgrade_history://升级历史

                    Bundle upgradeHistoryExtras = new Bundle();
                    upgradeHistoryExtras.putString("title", "升级历史");
                    upgradeHistoryExtras.putString("url", ServerConfig.phoneUpdateDescUrl);
                    upgradeHistoryExtras.putInt("from", 1);
                    openActivity(WebViewActivity.class,upgradeHistoryExtras);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_about);

        initViews();
        buildMenu();//构建版本信息菜单列表
    }

    public void initViews() {

        initTitleBar(getString(R.string.me_abount_OA_nav), null);

        container = (LinearLayout)findViewById(R.id.container);
        telephoneLayout = (RelativeLayout)findViewById(R.id.telephone_layout);
        telephoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes this fixed number to DensityUtil.callPhone.
                DensityUtil.callPhone(MeAboutActivity.this, "4001234567");
            }
        });
    }

    private void buildMenu() {

        container.addView(ViewFactory.createSpacer20());
        container.addView(ViewFactory.createSettingLine());
        // Views appear in the order they are added. The honour row and its separator line are
        // skipped for users who are not logged in.
        if(isLogin()){
            container.addView(ViewFactory.createClickableTextLeft(R.string.me_about_development, menuClickListener));
            container.addView(ViewFactory.createSettingLine());
        }
        container.addView(ViewFactory.createClickableTextLeft(R.string.me_about_upgrade_history, menuClickListener));
    }

    public void openActivity(Class<?> activityClass, Bundle extras)
    {
        Intent intent = new Intent(this, activityClass);
        // Copies every key of extras into the intent, so extras must not be null.
        intent.putExtras(extras);
        startActivity(intent);
    }
}
