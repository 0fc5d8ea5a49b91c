/*
 * Hosts the login screen as a tabbed pager whose tab count and titles come from a string array,
 * with a NormalLoginFragment at position 0 and a QuickLoginFragment at every other position. On
 * creation it requests location, storage and phone permissions. Once they are granted and a
 * network is available, it fetches the client location into fields and copies those values into
 * the argument bundles of any fragments that already exist. It registers on the event bus so
 * another screen can close it, unregisters in onDestroy, and forwards activity results to the
 * UMeng share API.
 */
package com.dorravex.OAConnect.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.Model.map.LocationInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Register.RegisterActivity;
import com.dorravex.OAConnect.UI.fragment.login.NormalLoginFragment;
import com.dorravex.OAConnect.UI.fragment.login.QuickLoginFragment;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.location.LocationManager;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.slidingtab.SlidingTabLayout;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

public class LoginActivity extends SynchronizedActivity {

    private ViewPager viewPager;

    private String[] loginTypeNames;
    /**
     * These location fields start as empty strings, not null, so a fragment created before a
     * location arrives receives empty values rather than nulls.
     */
    private String longitude = "";
    private String latitude = "";
    private String desc = "";
    private String province ="";
    private String city="";
    private String district="";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        initTitleBarBtn(getString(R.string.login_title), getString(R.string.register_title));
        initRegisterButton();
        // Permissions are requested before the tabs are built, so the location callback may fire
        // before or after getItem creates the fragments; onLocation therefore also patches
        // fragments that already exist.
        requestPermissions();
        initLoginTabs();
        EventBus.getDefault().register(this);

        // A non-empty "logout_type_info" extra is shown in a dialog that cannot be cancelled, so
        // the user must press confirm to dismiss it.
        String logoutInfo = getIntent().getStringExtra("logout_type_info");
        if (!TextUtils.isEmpty(logoutInfo)) {
            DialogHelper.showMessage(mContext, logoutInfo, R.string.confirm).setCancelable(false);
        }
    }

    private void initRegisterButton() {
        // 标题栏右侧按钮打开注册页
        bar_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initLoginTabs() {
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setCustomTabView(R.layout.slidingtab_tab_text, R.id.text1);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.theme));
        tabLayout.setDistributeEvenly(false);
        // loginTypeNames must be loaded before setAdapter, because the adapter's getCount and
        // getPageTitle read it directly.
        loginTypeNames = getResources().getStringArray(R.array.login_type_names);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager);

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The keyboard is hidden on every tab switch so the input focus of one login form
                // does not carry over to the other page.
                CommonUtils.hideKeyboard(mContext);
                viewPager.setCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    private void requestPermissions() {
        PermissionHelper.requestLocationStoragePhone(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                requestClientLocation();
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    private void requestClientLocation() {
        // Location is requested only when a network is available; otherwise the fields keep their
        // empty defaults and nothing here retries.
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            LocationManager.newInstance().requestLocation(new LocationManager.LocationListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    LogUtil.logDebug("getClientLocation===login===============errorCode[" + errorCode + "]====errorMsg:" + errorMsg);
                }

                @Override
                public void onLocation(LocationInfo locationInfo) {
                    longitude = locationInfo.getLongitude();
                    latitude = locationInfo.getLatitude();
                    desc = locationInfo.getDesc();
                    province = locationInfo.getProvince();
                    city =  locationInfo.getCity();
                    district = locationInfo.getDistrict();
                    // 登录页可能已先建好，把定位结果补进其参数
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        // Only fragments with a non-null argument bundle are updated, and the
                        // values are written into those same Bundle objects under fixed upper-case
                        // keys.
                        Bundle args = fragment.getArguments();
                        if (args != null) {
                            args.putString("LONGITUDE", longitude);
                            args.putString("LATITUDE", latitude);
                            args.putString("DESC", desc);
                            args.putString("PROVINCE", province);
                            args.putString("CITY", city);
                            args.putString("DISTRICT", district);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void handleNetworkMessage(ResponseMessage message) {
    }

    /**
     * Returns the pager assigned in initLoginTabs; it is null until onCreate has built the tabs.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * EventBus delivers events on the main thread to this method because of its name; type 6
     * closes the login screen and every other type is ignored.
     */
    public void onEventMainThread(MsgEvent e) {
        switch (e.type) {
            case 6:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the UMeng share SDK can complete flows it started from this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A held Back key sends repeated events, so finishing only on repeat count 0 means
                // finish is called once; super.onKeyDown still runs for every key.
                if (event.getRepeatCount() == 0) {
                    this.finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        CommonUtils.hideKeyboard(mContext);
        String toMain = getIntent().getStringExtra("from");
        // Any non-empty "from" extra, whatever its value, makes Back start MainActivity before the
        // default handling finishes this screen.
        if (!TextUtils.isEmpty(toMain)) {
            startActivity(new Intent(mContext, MainActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Unregistering matches the registration in onCreate, so the bus no longer holds a
        // reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    /**
     * Pages are keyed purely by position: 0 gives the normal login form, and every other index up
     * to the array length gives the quick form.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public CharSequence getPageTitle(int i) {
            return getLoginTypeName(i);
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public String getLoginTypeName(int position) {
            return loginTypeNames[position];
        }

        @Override
        public int getCount() {
            return loginTypeNames.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                // The current field values are passed at creation time, so a fragment built before
                // onLocation gets empty strings and receives the location only through the later
                // argument patch.
                fragment = new NormalLoginFragment(longitude,latitude,desc,province,city,district);
            } else {
                fragment = new QuickLoginFragment(longitude,latitude,desc,province,city,district);
            }
            return fragment;
        }
    }

}
