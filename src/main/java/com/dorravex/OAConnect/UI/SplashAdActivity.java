/*
 * Runs the splash screen: it shows the icon, app name and slogan, sizes an ad area from cached
 * dimensions, then picks a current ad for the user's two label levels and, if configuration
 * allows, downloads and shows its image for adShowTime seconds before calling the subclass's
 * onSplashFinished. The levels come from intent extras when extra i1 is 5, otherwise from the
 * cached user label, and they prefix every AdPrefs key and the config key. With no usable ad the
 * default splash shows for one second instead. The skip button and an ad tap set adShowTime to -1,
 * which ends the countdown without a second onSplashFinished.
 */
package com.dorravex.OAConnect.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.AdvertisementDao;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Model.AdvertisementModel;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Model.industry.UserLabelModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.AdPrefs;
import com.dorravex.OAConnect.Util.UiUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.thirdparty.glide.ValueCallback2;
import com.dorravex.System.System_ConfigManager;

import java.util.List;

/**
 * Splash Ad base activity with advertisement display logic.
 * Handles ad download, caching, display and dismissal countdown.
 */
public abstract class SplashAdActivity extends BaseActivity {

    private ImageView iconView;
    private TextView appNameView;
    private TextView sloganView;

    /**
     * Holds the default splash background first and the ad image once it is downloaded.
     */
    private RelativeLayout adLayout;
    /**
     * Starts empty so loadAd falls back to the default splash when no ad row is found.
     */
    private String adImagePath = "";
    private String adLinkUrl;
    /**
     * Seconds left to show the ad; -1 also marks that a skip or ad tap already ended the splash.
     */
    private int adShowTime;
    private ImageView skipButton;

    /**
     * Id of the chosen ad, compared with the id last stored in AdPrefs to rotate through ads.
     */
    private int adId = -1;
    /**
     * Both levels stay 0 when there are no extras and no cached label.
     */
    private int level1;
    private int level2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        iconView = (ImageView) findViewById(R.id.icon);
        iconView.setImageResource(UiUtils.getIconResId(mContext));
        appNameView = (TextView) findViewById(R.id.appName);
        appNameView.setText(R.string.app_name);
        sloganView = (TextView) findViewById(R.id.slogen);
        sloganView.setText(R.string.app_slogen);

        // setupAdView must run first: it fills level1 and level2, which loadAd uses in its query
        // and keys, and assigns adLayout and skipButton, which loadAd's paths use.
        setupAdView();
        loadAd();
    }

    /** Set up the ad container layout and click listener. */
    private void setupAdView() {
        adLayout = (RelativeLayout) findViewById(R.id.rl_splash_ad);
        adLayout.setBackgroundResource(UiUtils.getSplashResId(mContext));
        skipButton = (ImageView) findViewById(R.id.iv_splash_ad_jump);

        // With i1 equal to 5 the levels come from extras i2 and i3, each defaulting to 0.
        if (getIntent().getIntExtra("i1", -1) == 5) {
            level1 = getIntent().getIntExtra("i2", 0);
            level2 = getIntent().getIntExtra("i3", 0);
        } else {
            UserLabelModel userLabel = UserLabelCache.getUserLabel();
            if (userLabel != null) {
                level1 = userLabel.getLevel1();
                level2 = userLabel.getLevel2();
            }
        }

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int cachedAdWidth = AdPrefs.getInt("" + level1 + level2 + "adwidth", 640);
        int cachedAdHeight = AdPrefs.getInt("" + level1 + level2 + "adheight", 880);
        // Keeps the cached aspect ratio at full screen width; multiplying before dividing keeps
        // integer precision, e.g. width 1080 with the defaults 640x880 gives 1080*880/640 = 1485
        // pixels.
        int adHeight = screenWidth * cachedAdHeight / cachedAdWidth;

        adLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, adHeight));

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 makes the countdown loop exit without sending its message, so
                // onSplashFinished is not called again.
                adShowTime = -1;
                onSplashFinished();
            }
        });
    }

    /** Load the current active ad from the database and display it. */
    private void loadAd() {
        long startTime = 0;
        long endTime = 0;
        String adEnabled = "";

        List<AdvertisementModel> adList = AdvertisementDao.getInstance().queryCurrent(
                System.currentTimeMillis(), level1, level2);

        // Id of the ad shown last time for these levels, or -1 on first run, so any row's id beats
        // it if ids are non-negative.
        adId = AdPrefs.getInt("" + level1 + level2 + "adID", -1);

        if (adList != null && adList.size() > 0) {
            // Picks the first row in list order whose id exceeds the stored one; e.g. ids [3, 5,
            // 8] with stored 5 give 8, and with stored 8 no row matches, so the last pass wraps to
            // row 0 and picks 3.
            for (int i = 0; i < adList.size(); i++) {
                adImagePath = adList.get(i).getAdImagePath();
                adLinkUrl = adList.get(i).getAdLinkUrl();
                startTime = adList.get(i).getAdStartTime();
                endTime = adList.get(i).getAdEndTime();
                adShowTime = adList.get(i).getAdShowTime();
                adEnabled = adList.get(i).getIsEnable();
                int newAdId = adList.get(i).getId();
                if (newAdId > adId) {
                    adId = newAdId;
                    break;
                }
                // Only reached when no row broke out of the loop, and overwrites the fields with
                // row 0.
                if (i == adList.size() - 1) {
                    adImagePath = adList.get(0).getAdImagePath();
                    adLinkUrl = adList.get(0).getAdLinkUrl();
                    startTime = adList.get(0).getAdStartTime();
                    endTime = adList.get(0).getAdEndTime();
                    adShowTime = adList.get(0).getAdShowTime();
                    adEnabled = adList.get(0).getIsEnable();
                    adId = adList.get(0).getId();
                }
            }
        }

        // The config value is looked up by the two levels joined together; a missing or empty
        // value turns ads off.
        String configKey = "" + level1 + level2;
        System_Config_Model configModel = System_ConfigManager.getInstance().getModel(configKey);
        String configVal = "";
        if (configModel != null) {
            configVal = configModel.getSystem_Value();
        }

        // An empty ad list leaves startTime 0 and adEnabled empty, so it also lands on the default
        // splash; otherwise the row needs start and end times, a positive show time and enabled
        // flag "1".
        if (TextUtils.isEmpty(configVal)
                || "0".equals("" + startTime)
                || "0".equals("" + endTime)
                || adShowTime <= 0
                || !adEnabled.equals("1")) {
            showDefaultSplash();
            return;
        }

        if (!TextUtils.isEmpty(adImagePath)) {
            ImageLoader.downloadImage(mContext, adImagePath, new ValueCallback2<String>() {
                @Override
                public void onValue(String localPath) {
                    if (!TextUtils.isEmpty(localPath)) {
                        // The id is stored only once the image has a local path, so a failed
                        // download doesn't move the rotation on.
                        AdPrefs.putInt("" + level1 + level2 + "adID", adId);

                        Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                        adLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        // The skip button appears only after the ad image is drawn.
                        skipButton.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(adLinkUrl)) {
                            adLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Stops the countdown, then starts MainActivity before the web
                                    // page so the main screen sits under it on the back stack, and
                                    // finishes the splash.
                                    adShowTime = -1;
                                    startActivity(new Intent(mContext, MainActivity.class));
                                    Intent adIntent = new Intent(mContext, WebViewActivity.class);
                                    adIntent.putExtra("url", adLinkUrl);
                                    adIntent.putExtra("from", 8);
                                    // Origin user details from the login config are added only for
                                    // a logged-in user.
                                    if (isLogin()) {
                                        adIntent.putExtra("originId",
                                                LoginConfigManager.loadLoginConfig().getArchiveId());
                                        adIntent.putExtra("originName",
                                                LoginConfigManager.loadLoginConfig().getNickname());
                                        adIntent.putExtra("originImg",
                                                LoginConfigManager.loadLoginConfig().getUserLogoPath());
                                    }
                                    startActivity(adIntent);
                                    finish();
                                }
                            });
                        }

                        // The countdown starts only after the ad is shown, so it runs for the full
                        // adShowTime.
                        startCountdown();
                    } else {
                        // The id is not stored on this path, so the same ad is tried again next
                        // launch after preloadImage downloads it again.
                        showDefaultSplash();
                        preloadImage(adImagePath);
                    }
                }
            });
        } else {
            showDefaultSplash();
        }
    }

    /** Show the default splash screen when no ad is available. */
    private void showDefaultSplash() {
        // Resets the background and calls onSplashFinished after 1000 ms.
        adLayout.setBackgroundResource(UiUtils.getSplashResId(mContext));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashFinished();
            }
        }, 1000);
    }

    /** Start the ad display countdown timer. */
    private void startCountdown() {
        // Decrements before each one-second sleep and signals only when the count reaches 0 after
        // the sleep, e.g. 3 sends the message after about three seconds; a -1 set by skip or tap
        // ends the loop with no message.
        Thread countdownThread = new Thread() {
            @Override
            public void run() {
                while (adShowTime > 0) {
                    adShowTime--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (adShowTime == 0) {
                        // onSplashFinished is sent through the handler instead of being called
                        // from this background thread.
                        countdownHandler.sendEmptyMessage(0);
                    }
                }
            }
        };
        countdownThread.start();
    }

    /** Handler for countdown completion. */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-checks because a skip or tap may have set -1 after the message was queued.
            if (adShowTime == 0) {
                onSplashFinished();
            }
        }
    };

    /** Called when the ad display (or default splash) is finished. Override to navigate. */
    protected abstract void onSplashFinished();

    /** Download the ad image again for a later start. */
    private void preloadImage(String url) {
        // The callback ignores the path; only the download is wanted.
        ImageLoader.downloadImage(mContext, url, new ValueCallback2<String>() {
            @Override
            public void onValue(String path) {
                // result not needed
            }
        });
    }
}
