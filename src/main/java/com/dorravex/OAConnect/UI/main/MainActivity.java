/*
 * Runs the app's main screen: a five-tab bottom bar whose taps call switchTab, which hides every
 * fragment already created and then adds or shows the chosen one in R.id.content, with the current
 * tab id kept in TabStateManager. On creation, and on some new intents, it sends a batch of
 * startup HTTP requests through httpPost, each tagged with an integer result code.
 * handleNetworkMessage later dispatches the replies by that code into caches, preferences and
 * dialogs. EventBus events, a download-complete receiver and a clipboard check on each resume
 * drive later badge refreshes, dialogs and fragment rebuilds. onCreate registers the EventBus
 * subscriber and the receiver that onDestroy unregisters.
 */
package com.dorravex.OAConnect.UI.main;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.DataInitializer;
import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Data.constants.UiConstants;
import com.dorravex.OAConnect.Manager.dao.AddFriendsDao;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.logic.AddFriendsManager;
import com.dorravex.OAConnect.Manager.logic.AdvertisementManager;
import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Manager.bll.TabStateManager;
import com.dorravex.OAConnect.Manager.logic.UserInfoParser;
import com.dorravex.OAConnect.Manager.logic.UserLabelManager;
import com.dorravex.OAConnect.Manager.bll.circle.CircleTrendsCounter;
import com.dorravex.OAConnect.Manager.bll.event.EventPoster;
import com.dorravex.OAConnect.Manager.bll.label.NetLabelCache;
import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Manager.bll.intent.IntentRouter;
import com.dorravex.OAConnect.Manager.cache.MessageQueue;
import com.dorravex.OAConnect.Manager.contact.ContactParser;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Model.UserInfo;
import com.dorravex.OAConnect.Model.Version_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.LoginMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MainActivityEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.Model.industry.UserLabelModel;
import com.dorravex.OAConnect.Model.map.LocationInfo;
import com.dorravex.OAConnect.Notify.NotifyHelper;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.UI.SynchronizedActivity;
import com.dorravex.OAConnect.UI.fragment.FragmentContact;
import com.dorravex.OAConnect.UI.fragment.FragmentHome;
import com.dorravex.OAConnect.UI.fragment.FragmentMe;
import com.dorravex.OAConnect.UI.fragment.FragmentMsg;
import com.dorravex.OAConnect.UI.fragment.FragmentQlw;
import com.dorravex.OAConnect.UI.fragment.FragmentServer;
import com.dorravex.OAConnect.UI.fragment.circle.BaseFragmentMain;
import com.dorravex.OAConnect.UI.fragment.BaseFragment;
import com.dorravex.OAConnect.UI.fragment.circle.FragmentBestCircle;
import com.dorravex.OAConnect.UI.fragment.circle.FragmentCircle;
import com.dorravex.OAConnect.UI.fragment.circle.FragmentCircleList;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.AdPrefs;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.ServiceAdPrefs;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.location.LocationManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.dialog.ServiceDialog;
import com.dorravex.OAConnect.view.dialog.UpgradeDialog;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.dorravex.System.System_ConfigManager;
import com.dorravex.System.clipboard.ClipboardUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing FragmentMsg.MsgFragmentCallback lets the message fragment call onDataRefresh, which
 * recomputes the chat unread badge on the bottom bar.
 */
public class MainActivity extends SynchronizedActivity implements FragmentMsg.MsgFragmentCallback {
    /**
     * Typed as BaseFragmentMain so it can hold either FragmentQlw or FragmentHome, chosen by the
     * label's level1 when rl3 is first shown; setting it to null makes the next switchTab build a
     * new one.
     */
    private BaseFragmentMain homeFragment;
    /**
     * Holds FragmentContact in the special edition and FragmentServer otherwise; the choice is
     * made once, when rl5 is first opened.
     */
    private BaseFragment serverFragment;
    /**
     * The three circle fragments below share the rl2 tab; which one rl2 shows is recorded in
     * MainPrefs under the FragmentCircleChoose key, written whenever a bar_tab id is switched to.
     */
    private FragmentCircle circleFragment;
    private FragmentMsg msgFragment;
    private FragmentMe meFragment;
    private FragmentCircleList circleListFragment;
    private FragmentBestCircle  bestCircleFragment;

    /**
     * Clipboard text read in onResume; showChainDialog captures it for its confirm button, and
     * both dialog buttons reset it to empty.
     */
    private String clipboardText;
    /**
     * Copied from the cached user label and joined as decimal text to key the ad timestamp, ad
     * size and service-dialog prefs, e.g. level1 3 and level2 12 give "312"; with no cached label
     * they keep their old values, starting at 0.
     */
    private int level1, level2;

    /**
     * Start of the 800 ms window used by the tab1 click handler to detect a quick second tap;
     * seeded with the creation time in onCreate.
     */
    private long lastBackPressTime = 0;
    /**
     * Set once a 002009 user-info reply has been stored in the login config; cleared on login and
     * logout events and read through isUserInfoLoaded.
     */
    private boolean userInfoLoaded = false;//是否加载过用户信息
    /**
     * onResume refreshes both unread badges and clears notifications only while this is true;
     * onCreate and the no-source branch of onNewIntent set it.
     */
    private boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The home tab rl3 is stored as current before views exist, so refreshHomeLabel and the
        // no-source branch below both start from it.
        TabStateManager.getInstance().setCurrentTab(R.id.rl3);
        // Seeding the timer here means a tab1 tap within 800 ms of creation already counts as a
        // quick second tap.
        lastBackPressTime = System.currentTimeMillis();

        Intent intent = getIntent();
        // Logout extras are handled before the views are built; type 2 opens LoginActivity on top
        // of this activity and type 3 only shows a toast.
        handleLogoutIntent(intent);

        LoginPrefs.putBoolean("g2", false);
        // Resets the remembered circle sub-fragment so the rl2 tab starts on FragmentCircle after
        // each creation.
        MainPrefs.putString("com.nxin.tlw.UI.Circle.FragmentCircleChoose", "FragmentCircle");

        // Views must be bound before refreshHomeLabel, which writes to tab3Title and tabIcon3.
        initViews();
        refreshHomeLabel();//刷新主页
        registerDownloadReceiver();
        // Registration lets the onEventMainThread overloads below receive events; onDestroy
        // unregisters this same instance.
        EventBus.getDefault().register(this);

        //初始化地区联网，图标库
        loadStartupData();

        needRefresh = true;

        // Without a source extra the stored tab (rl3 from above) is shown; otherwise
        // handleSourceIntent selects rl3 and routes the intent, and the same intent is then given
        // to the chat router.
        String source = intent.getStringExtra("source");
        if (TextUtils.isEmpty(source)) {
            switchTab(TabStateManager.getInstance().getCurrentTab());
        } else {
            handleSourceIntent(intent);
            IntentRouter.routeChatIntent(intent,mContext);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent takes one of three paths: no source re-shows the current tab and reloads
        // startup data, "launcher" requests app config and rebuilds the home fragment, and any
        // other source is routed like in onCreate.
        LogUtil.info(initTag()+"---onNewIntent--intent:"+intent);
        if (intent != null) {
            handleLogoutIntent(intent);
            String source = intent.getStringExtra("source");
            LogUtil.info(initTag()+"---onNewIntent--source:"+source);
            if (TextUtils.isEmpty(source)) {
                switchTab(TabStateManager.getInstance().getCurrentTab());
                // Setting the flag before the reload makes the next onResume refresh the badges
                // and clear notifications.
                needRefresh = true;
                loadStartupData();
            } else if(StringUtils.isNotEmpty(source) && source.equals("launcher")) {
                requestAppConfig();
                if (homeFragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(homeFragment);
                    transaction.commitAllowingStateLoss();
                    // Clearing the field is what makes switchTab create a new instance instead of
                    // trying to show the removed one.
                    homeFragment = null;
                }
                switchTab(R.id.rl3);
            } else {
                LogUtil.info(initTag()+"---onNewIntent--intentTo--groupChatActivity");
                handleSourceIntent(intent);
                IntentRouter.routeChatIntent(intent,mContext);
            }
        }
        super.onNewIntent(intent);
    }

    /**
     * Acts only on a non-empty source; "launcher" also sends the 003010 app-config request under
     * result code 8 before rl3 is selected and the intent is routed.
     */
    private void handleSourceIntent(Intent intentdata) {
        String source = intentdata.getStringExtra("source");
        if (!TextUtils.isEmpty(source)) {
            if (source.equals("launcher")) {
                requestAppConfig();
            }
            switchTab(R.id.rl3);
            IntentRouter.routeSourceIntent(intentdata,mContext);
        }
    }

    /**
     * getIntExtra returns -1 when the extra is absent, so the method returns early; types other
     * than 2 and 3 fall through the switch without effect.
     */
    private void handleLogoutIntent(Intent intent) {
        LogUtil.info(initTag()+"---logout");
        if (intent != null) {
            int type = intent.getIntExtra("logout_type", -1);
            if(type == -1) return;
            String info = intent.getStringExtra("logout_type_info");
            switch (type) {
                case 3:
                    ToastUtil.showToast(info);
                    break;
                case 2:
                    Intent in = new Intent(mContext, LoginActivity.class);
                    // The message text is forwarded so LoginActivity receives the same
                    // logout_type_info string.
                    in.putExtra("logout_type_info", info);
                    startActivity(in);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded to UMShareAPI so its callbacks complete; a result code of
        // 100 from any child activity then opens the rl5 tab.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if(resultCode == 100){
            switchTab(R.id.rl5);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info(initTag()+"---onResume--"+needRefresh+"---loginState:"+isLogin());
        // Badges are recounted here because chats and circle trends may change while another
        // activity is in front.
        if (needRefresh) {
            refreshMsgUnreadBadge();
            NotifyHelper.cancelAll(this);
            refreshCircleUnreadBadge();
        }
        // The clipboard is read on each resume, so text copied elsewhere is checked whenever the
        // user comes back to this screen.
        clipboardText = ClipboardUtils.getTextFromClipboard(mContext);
        checkClipboard(clipboardText);
    }

    /**
     * Shared by all five bottom-bar layouts and also handed to the circle fragments through
     * setTabClickListener; switchTab has cases for bar_tab ids that no bottom-bar layout here
     * carries.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on a view already in the selected state are ignored.
            if (!v.isSelected() ) {
                try {
                    switchTab(v.getId());
                    // Quick double tap on tab1: a tap at t=1000 ms after more than 800 ms of quiet
                    // stores 1000; a tap at t=1500 is 500 ms later, so it posts the chat-unread
                    // event and the stored time stays 1000.
                    if(v.getId()==tab1Layout.getId()){
                        long secondTime = System.currentTimeMillis();
                        if (secondTime - lastBackPressTime > 800) {
                            lastBackPressTime = secondTime;
                        }  else {
                            EventPoster.postChatUnread();
                            LogUtil.info("main---sendToUnReadChatMessageListPostionEventBus");
                        }

                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    //长按事件监听
    private View.OnLongClickListener tabLongClickListener = new View.OnLongClickListener() {
        // Only tab1 reacts to a long press, posting the chat-new event; returning false leaves the
        // long press unconsumed, so the normal click can still be delivered.
        @Override
        public boolean onLongClick(View v) {
            if(v.getId() == tab1Layout.getId()) {
                EventPoster.postChatNew();
            }
            return false;
        }
    };

    private RelativeLayout tab1Layout, tab2Layout,tab3Layout,tab4Layout,tab5Layout;
    private ImageView tabIcon1, tabIcon2,tabIcon3,tabIcon4,tabIcon5;
    private TextView msgUnreadBadge, circleUnreadBadge,tab1Title, tab2Title,tab3Title,tab4Title,tab5Title;
    private LinearLayout bottomBar;
    /**
     * Both lists are filled in bottom-bar order, so highlightTab positions 0 to 4 map to rl1
     * through rl5.
     */
    ArrayList<ImageView> tabIcons=new ArrayList<>();
    ArrayList<TextView> tabTitles=new ArrayList<>();


    /**
     * Binds the bottom bar, attaches the shared listeners and fills the icon and title lists; the
     * lists are cleared first so a second call still leaves exactly five entries each.
     */
    private void initViews() {
        tab1Layout = (RelativeLayout) findViewById(R.id.rl1);
        tab2Layout = (RelativeLayout) findViewById(R.id.rl2);
        tab3Layout = (RelativeLayout) findViewById(R.id.rl3);
        tab4Layout = (RelativeLayout) findViewById(R.id.rl4);
        tab5Layout = (RelativeLayout) findViewById(R.id.rl5);

        tab1Layout.setOnClickListener(tabClickListener);
        tab1Layout.setOnLongClickListener(tabLongClickListener);
        tab2Layout.setOnClickListener(tabClickListener);
        tab3Layout.setOnClickListener(tabClickListener);
        tab4Layout.setOnClickListener(tabClickListener);
        tab5Layout.setOnClickListener(tabClickListener);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);

        tabIcon1 = (ImageView) findViewById(R.id.imageview1);
        tabIcon2 = (ImageView) findViewById(R.id.imageview2);
        tabIcon3 = (ImageView) findViewById(R.id.imageview3);
        tabIcon4 = (ImageView) findViewById(R.id.imageview4);
        tabIcon5 = (ImageView) findViewById(R.id.imageview5);

        tabIcons.clear();
        tabIcons.add(tabIcon1);
        tabIcons.add(tabIcon2);
        tabIcons.add(tabIcon3);
        tabIcons.add(tabIcon4);
        tabIcons.add(tabIcon5);

        msgUnreadBadge = (TextView) findViewById(R.id.txtMsgUnreadCount);
        circleUnreadBadge = (TextView) findViewById(R.id.txtCircleTrendsUnreadCount);
        tab1Title = (TextView) findViewById(R.id.rl1_title);
        tab2Title = (TextView) findViewById(R.id.rl2_title);
        tab3Title = (TextView) findViewById(R.id.rl3_title);
        tab4Title = (TextView) findViewById(R.id.rl4_title);
        tab5Title = (TextView) findViewById(R.id.rl5_title);

        // In the special edition tab2 and tab5 get fixed titles and tab5 the contact icon,
        // matching the FragmentContact that switchTab opens for rl5 in that edition.
        if (AppConfig.isSpecialEdition()) {
            tab2Title.setText("企友圈");
            tab5Title.setText("联系人");
            tabIcon5.setImageResource(R.drawable.tab_contact);

        }

        tabTitles.clear();
        tabTitles.add(tab1Title);
        tabTitles.add(tab2Title);
        tabTitles.add(tab3Title);
        tabTitles.add(tab4Title);
        tabTitles.add(tab5Title);

    }

    /**
     * Restyles the home tab for whichever tab TabStateManager currently holds; called on creation
     * and when label events arrive.
     */
    private void refreshHomeLabel() {
        int id = TabStateManager.getInstance().getCurrentTab();
        updateHomeTabStyle(id);
    }

    /**
     * Only the home tab (tab3) gets label-driven styling: with a cached label the title comes from
     * its product (a fixed title in the special edition) and the icon is loaded from the label's
     * selected or unselected URL together with a bundled drawable; without a label only the title
     * text and colour change.
     */
    private void updateHomeTabStyle(int resid) {
        UserLabelModel labelModel = UserLabelCache.getUserLabel();
        if (labelModel != null) {
            if (AppConfig.isSpecialEdition()) {
                tab3Title.setText("办公");
            } else {
                tab3Title.setText(labelModel.getProduct());
            }
            // The theme colour marks tab3 as active only when the tab being shown is rl3; every
            // other id gets the plain tab colour.
            if (resid == R.id.rl3) {
                tab3Title.setTextColor(ContextCompat.getColor(mContext, R.color.theme));
                ImageLoader.loadImage(labelModel.getIconSelect(), R.drawable.ic_home_selected, tabIcon3);
            } else {
                tab3Title.setTextColor(ContextCompat.getColor(mContext, R.color.font_tab));
                ImageLoader.loadImage(labelModel.getIconUnselect(), R.drawable.ic_home, tabIcon3);
            }
        } else {
            tab3Title.setText("主页");
            if (resid == R.id.rl3) {
                tab3Title.setTextColor(ContextCompat.getColor(mContext, R.color.theme));
            } else {
                tab3Title.setTextColor(ContextCompat.getColor(mContext, R.color.font_tab));
            }
        }
   }


    /**
     * Created and registered in onCreate and unregistered in onDestroy, so download-complete
     * broadcasts are handled only while this activity exists.
     */
    private DownloadCompleteReceiver downloadReceiver;

    private void registerDownloadReceiver() {
        downloadReceiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // With the default category added, the filter matches DownloadManager's completion
        // broadcast; each match is passed to installDownloadedApk.
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Runs the data initializers in sequence and then starts sync; an exception in any step is
     * printed and skips the remaining steps, startSync included.
     */
    private void initSystemConfig() {
        try {
            DataInitializer.create().initAreaData();
            DataInitializer.create().initAll();
            DataInitializer.create().initErrorMessageState();
            System_ConfigManager.getInstance().setDefalutSystem();
            startSync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the 001001 request under result code 1 only when logged in; callers pass empty strings
     * when permission is denied or location fails, so device fields are still sent. Its reply in
     * case 1 runs login handling and then requests user info.
     */
    private void postLocation(String longitude, String latitude, String desc, String province, String city, String district) {
        if(isLogin()) {
            JsonObject attrs = new JsonObject();
            attrs.addProperty("longitude", longitude);
            attrs.addProperty("latitude", latitude);
            attrs.addProperty("desc", desc);
            attrs.addProperty("province", province);
            attrs.addProperty("city", city);
            attrs.addProperty("district", district);
            attrs.addProperty("imei", DensityUtil.getImei());
            attrs.addProperty("os", DensityUtil.getOsName());
            attrs.addProperty("osRelease", DensityUtil.getOsRelease());
            attrs.addProperty("deviceModel", DensityUtil.getDeviceModel());

            httpPost(1, null, JsonCodec.buildRequest("001001", 1, attrs, null));
            // The request is built a second time here only for the debug log; the sent request is
            // the one above.
            LogUtil.debug("main--tokenLogin---getuser===="+JsonCodec.buildRequest("001001", 1, attrs, null).toString());
        }
    }

    /**
     * Same 002009 request that case 1 sends after login; its reply is stored by case 3.
     */
    public void requestUserInfo() {
        httpPost(3, null, JsonCodec.buildRequest("002009", 4, null, null));
    }

    /**
     * Friend-verification request under result code 5; case 5 saves the returned verifyList and
     * updates the unread count.
     */
    private void requestExtraInfo() {
        JsonObject attrsObj = new JsonObject();
        httpPost(5, "", JsonCodec.buildRequest("006005", 1, attrsObj, null));
    }

    /**
     * Label request under result code 10; case 10 saves the reply's domains through NetLabelCache.
     */
    private void requestInitialData() {
        httpPost(10, "", JsonCodec.buildRequest("003009", 1,  null, null));
    }

    /**
     * Startup batch: system config and sync, then the ad request (code 6), the version check (code
     * 4, only while UiConstants.isEnabled), the label request (code 10), and finally a location
     * permission request whose outcome sends the location report.
     */
    private void loadStartupData() {
        initSystemConfig();

        // When no label is cached the level fields keep their previous values, 0 on the first run,
        // so the ad key becomes "00".
        if (UserLabelCache.getUserLabel() != null) {
            level1 = UserLabelCache.getUserLabel().getLevel1();
            level2 = UserLabelCache.getUserLabel().getLevel2();
        }

        JsonObject adObject = new JsonObject();
        // The ad timestamp is looked up under the joined level text, e.g. levels 3 and 12 give
        // "312"; case 6 saves the reply's datetime under the same text.
        System_Config_Model timer_model = System_ConfigManager.getInstance().getModel(level1 + "" + level2);
        // "0" is sent when no timestamp has been saved for this level pair yet, so the first
        // request of each pair sends "0".
        String strTimer = "0";
        if (timer_model != null) {
            strTimer = timer_model.getSystem_Value();
        }
        adObject.addProperty("datetime", strTimer);
        adObject = AppConfig.addUserLabelLevels(adObject);

        httpPost(6, null, JsonCodec.buildRequest("010002", 3, adObject, null));

        // Cancelling a non-forced upgrade dialog sets this flag to false, so later startup batches
        // skip the version check until it is set true again.
        if(UiConstants.isEnabled) {
            JsonObject attrsObj = new JsonObject();
            attrsObj.addProperty("versionId", AppConstants.versionName);
            attrsObj.addProperty("phoneType", "1");
            httpPost(4, null, JsonCodec.buildRequest("007006", 1, attrsObj, null));
        }

        requestInitialData();
        // Granted permission leads to a real location lookup; denial still reports empty location
        // fields through postLocation.
        PermissionHelper.requestLocationStoragePhone(this,new PermissionCallback() {
            @Override
            public void onGranted() {
                requestLocation();
            }

            @Override
            public void onDenied(String permission) {
                postLocation("", "", "", "", "", "");
            }
        });
    }

    /**
     * Sends 003010 under result code 8 with the user label levels added to the attributes.
     */
    private void requestAppConfig() {
        JsonObject attrsObj = new JsonObject();
        attrsObj = AppConfig.addUserLabelLevels(attrsObj);
        httpPost(8, "", JsonCodec.buildRequest("003010", 1, attrsObj, null));
    }

    /**
     * A marker config named "authentication" is saved before the request is sent, so the 001004
     * request goes out only while examine finds no such entry, even if that request then fails.
     */
    private void requestAuthenticationConfig() {
        if (!System_ConfigManager.getInstance().examine("authentication")) {
            System_Config_Model systemConfigModel = new System_Config_Model();
            systemConfigModel.setSystem_Name("authentication");
            systemConfigModel.setSystem_Value("authentication");
            System_ConfigManager.getInstance().save_System_Config(systemConfigModel);
            JsonObject attrsObj = new JsonObject();
            attrsObj.addProperty("field", "authentication");
            // The reply arrives in case 9, which applies the authentication list to contacts.
            httpPost(9, "", JsonCodec.buildRequest("001004", 1, attrsObj, null));
        }
    }

    /**
     * Dispatches each reply by the result code given to httpPost; apart from logging, every case
     * acts only when response.code is 0.
     */
    @Override
    protected void handleNetworkMessage(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                if(message.response.code==0){
                    // The login config is reloaded for its login type before the reply is handed
                    // to LoginManager, and user info is then requested so case 3 can complete the
                    // stored profile.
                    LoginConfig logincofig=LoginConfigManager.loadLoginConfig();
                    LoginManager.create(mContext).handleLogin(message,logincofig.getLoginType());
                    httpPost(3, null, JsonCodec.buildRequest("002009", 4, null, null));
                }
                break;

            case 3:
                if(message.response.code == 0){
                    // The userInfo object is parsed and copied into the login config, which is
                    // saved as a whole; labelBusiness is applied only when the reply contains it.
                    JsonObject domains=message.response.domains;
                    JsonObject oblect=domains.getAsJsonObject("userInfo").getAsJsonObject();
                    UserInfo loginmodel=UserInfoParser.create(mContext).parseUserInfo(oblect);
                    LoginConfig logincofig=LoginConfigManager.loadLoginConfig();
                    logincofig.setLoginUserInfo(loginmodel);
                    logincofig.setUserName(loginmodel.getLoginName());
                    logincofig.setNickname(loginmodel.getNickname());
                    logincofig.setUserLogoPath(loginmodel.getheadIcon());
                    if(domains.has("labelBusiness")){
                        UserLabelManager.getInstance().setLabelBusiness(domains.get("labelBusiness").getAsString());
                    }
                    LoginConfigManager.saveLoginConfig(logincofig);
                    userInfoLoaded = true;
                }
                break;

            // The raw attrs are kept under "a4" until the user confirms an update. A version the
            // user dismissed is stored as NEW_APK_VERSION: dismissing "2.1" hides later "2.1"
            // offers, but "2.2" shows the dialog again.
            case 4://获取最新版本
                LogUtil.info(initTag()+"---007006---"+JsonUtil.toJson(message.response));
                if (message.response.code == 0) {
                    JsonObject attars = message.response.attrs;
                    MainPrefs.putString("a4", attars.toString());
                    String appurl = attars.get("appUrl").getAsString();
                    String newVersion = attars.get("newVersion").getAsString();
                    String desc = attars.get("desc").getAsString();
                    String force = attars.get("force").getAsString();
                    Version_Model model = new Version_Model();
                    model.setversion_desc(desc);
                    model.setApkUrl(appurl);
                    model.setNewVersion(newVersion);
                    // force is parsed as an integer; showUpgradeDialog treats 1 as a forced update
                    // and any other value as optional.
                    model.setversion_force(Integer.parseInt(force));
                    // The response code stored here is 0 in this branch, which satisfies the
                    // version_id check in showUpgradeDialog.
                    model.setversion_id(message.response.code);
                    String oldVersion=MainPrefs.getString("NEW_APK_VERSION","");
                     if(!oldVersion.equals(newVersion))
                     showUpgradeDialog(model);
                }
                break;
            case 10:
                if (message.response.code == 0) {
                    JsonObject domains = message.response.domains;
                    NetLabelCache.saveNetLabels(domains);
                }
                break;
            // Saves the ad timestamp and size for the current level pair and passes the ad domains
            // to AdvertisementManager.
            case 6:
                LogUtil.info(initTag()+"---010002---"+JsonUtil.toJson(message.response));
                if (message.response.code == 0) {
                    JsonObject attrs = message.response.attrs;
                    if (attrs != null) {
                        if (attrs.has("datetime")) {
                            System_Config_Model model = new System_Config_Model();
                            // "" + level1 + level2 yields the same text as the level1 + "" +
                            // level2 key read in loadStartupData, e.g. "312" for 3 and 12.
                            model.setSystem_Name("" + level1 + level2);
                            model.setSystem_Value(attrs.get("datetime").getAsString());
                            System_ConfigManager.getInstance().save_System_Config(model);
                        }
                        if (attrs.has("height")) {
                            // Size keys append a suffix to the level text, e.g. "312adheight" and
                            // "312adwidth" in AdPrefs.
                            AdPrefs.putInt(level1 + "" + level2 +"adheight", attrs.get("height").getAsInt());
                        }
                        if (attrs.has("width")) {
                            AdPrefs.putInt(level1 + "" + level2 +"adwidth", attrs.get("width").getAsInt());
                        }
                    }
                    JsonObject domain = message.response.domains;
                    if (domain != null) {
                        AdvertisementManager.getInstance().syncData(domain);
                    }
                }
                break;
            // Authentication entries are parsed into one map per contact and applied to the
            // contact store in a single batch.
            case 9:
                if (message.response.code == 0) {
                    JsonObject domains = message.response.domains;
                    ContactParser jsonManager = new ContactParser();
                    List<HashMap<String, String>> userAuthenticationList = jsonManager.parseAuthentications(domains);
                    ContactsManager.getInstance().batchUpdateAuthentication(userAuthenticationList);
                }
                break;
            //来至剪切板的请求
            case 100:
                // Reply to the clipboard lookup sent by requestClipboardData; the dialog needs
                // attrs, so a reply without them shows nothing.
                if(message.response.code == 0 && message.response.attrs != null){
                    JsonObject attrs = message.response.attrs;
                    showChainDialog(attrs);
                }
                break;
            // verifyAndSave reports whether the reply carried data; only then is the unread count
            // read on the thread pool and posted back to messageHandler as message 3801, keeping
            // the database read off the main thread.
            case 5:
                if (message.response.code == 0) {
                    boolean hasNetData = false;
                    JsonObject domainObject = message.response.domains;
                    JsonArray domainArray = domainObject.getAsJsonArray("verifyList");
                    //将得到的验证添加到数据库里
                    if (domainArray != null && domainArray.size() > 0) {
                        hasNetData = AddFriendsManager.getInstance().verifyAndSave(domainArray);
                    }
                    if (hasNetData) {
                        ThreadPoolTask taskObject = new ThreadPoolTask();
                        taskObject.setTaskName("MainActivity_addFriedsLocalCode");
                        taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
                            @Override
                            public void onRun() {
                                int number = AddFriendsDao.getInstance().countUnread();
                                messageHandler.obtainMessage(3801, number).sendToTarget();
                            }
                        });
                        ThreadPoolHelper.getTaskManager().execute(taskObject);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every text field defaults to an empty string when its key is absent from the reply.
     */
    private void showChainDialog(JsonObject attrs) {
        String imgUrl = "",openUrl = "", chain_text1 = "", chain_text2 = "", chain_text3 = "";
        if(attrs.has("imgUrl")) imgUrl = attrs.get("imgUrl").getAsString();
        if(attrs.has("text1")) chain_text1 = attrs.get("text1").getAsString();
        if(attrs.has("text2")) chain_text2 = attrs.get("text2").getAsString();
        if(attrs.has("text3")) chain_text3 = attrs.get("text3").getAsString();
        if(attrs.has("openUrl")) openUrl = attrs.get("openUrl").getAsString();

        final ZntChainDialog chainDialog = new ZntChainDialog(mContext, R.style.PhotoSelectDialog, imgUrl,chain_text1,chain_text2,chain_text3);
        // Both flags are off, so only the two buttons close the dialog.
        chainDialog.setCancelable(false);
        chainDialog.setCanceledOnTouchOutside(false);
        // Cancel clears both the field and the system clipboard, so the same text does not trigger
        // the lookup on the next resume.
        chainDialog.setLeftButton(mContext.getString(R.string.reg_quxiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboardText = "";
                ClipboardUtils.setTextToClipboard(mContext,initTag(),"");
                chainDialog.dismiss();
            }
        });
        final String finalOpenUrl = openUrl;
        // The clipboard text is captured here because the buttons reset the field before the
        // confirm handler reads it.
        final String chainClipText = clipboardText;
        chainDialog.setRightButton(mContext.getString(R.string.view_immediately),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prefix tested in checkClipboard is five characters long, so index 5 is the
                // first character after it, and that method's length check ensures it exists; "Y"
                // there means the link needs a logged-in user.
                String substring = chainClipText.substring(5,6);
                clipboardText = "";
                if(substring.equals("Y")){
                    if(isLogin()) {
                        chainDialog.dismiss();
                        WebViewUtil.toWebViewActivity(finalOpenUrl, mContext);
                        ClipboardUtils.setTextToClipboard(mContext, initTag(),"");
                    } else{
                        toLoginActivity();
                    }
                } else{
                    chainDialog.dismiss();
                    WebViewUtil.toWebViewActivity(finalOpenUrl, mContext);
                    ClipboardUtils.setTextToClipboard(mContext, initTag(),"");
                }
            }
        });
        chainDialog.show();
    }

    //显示强制更新弹框
    private void showUpgradeDialog(final Version_Model model) {
        if(model != null && model.getversion_id() == 0 && !TextUtils.isEmpty(model.getApkUrl())){
            if (model.getversion_force()==1){
                UpgradeDialog dialog= new UpgradeDialog(mContext,model.getversion_desc(),getString(R.string.text_upgrade_cancel));
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The download service receives the APK URL and version; removing "a4"
                        // drops the stored version reply once the user has accepted.
                        Intent serviceIntent = new Intent(mContext, VersionUpdateService.class);
                        serviceIntent.putExtra("APK_URL", model.getApkUrl());
                        serviceIntent.putExtra("APK_VERSION", model.getNewVersion());
                        startService(serviceIntent);
                        MainPrefs.remove("a4");
                        // For a forced update the fragments are cleared and the activity finishes
                        // as soon as the download starts.
                        clearFragments();
                        finish();
                    }
                }).show();
                // Forced mode and non-cancelable are applied after show, so the dialog cannot be
                // dismissed without accepting.
                dialog.setForce(true).setCancelable(false);

            }else{
                UpgradeDialog dialog= new UpgradeDialog(mContext,model.getversion_desc(),getString(R.string.text_upgrade_cancel));
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent serviceIntent = new Intent(mContext, VersionUpdateService.class);
                        serviceIntent.putExtra("APK_URL", model.getApkUrl());
                        serviceIntent.putExtra("APK_VERSION", model.getNewVersion());
                        startService(serviceIntent);
                        MainPrefs.remove("a4");
                    }
                }).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining turns off the version check and stores the declined version,
                        // which case 4 compares against before showing the dialog again.
                        UiConstants.isEnabled=false;
                        MainPrefs.putString("NEW_APK_VERSION", model.getNewVersion());
                        DialogHelper.showTipDialog(mContext, R.string.version_update_warm_prompt, R.string.version_update_button_name, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }).show();
                dialog.setCancelable(false);
            }
        }
    }

    /**
     * Stores the tab id, hides every created fragment, restyles the home tab, then adds or shows
     * exactly one fragment in a single transaction; each fragment is created once and reused until
     * its field is cleared. commitAllowingStateLoss lets a switch happen after state saving
     * without an exception.
     */
    private void switchTab(int tabId) {
        TabStateManager.getInstance().setCurrentTab(tabId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        updateHomeTabStyle(tabId);
        switch (tabId) {
            // The bar_tab cases do not call highlightTab, so the bottom-bar highlight stays as it
            // was; each first closes a reply input left open in the other circle fragment and
            // brings the bottom bar back.
            case R.id.bar_tab1:
                if(bestCircleFragment!=null&&bestCircleFragment.getInputBar().getReplyNameBox().getVisibility() == View.VISIBLE){
                    bestCircleFragment.getInputBar().getReplyNameBox().setVisibility(View.GONE);
                    bestCircleFragment.getInputBar().hideKeyboard();
                    getBottomBar().setVisibility(View.VISIBLE);
                }
                if (circleFragment == null) {
                    circleFragment = new FragmentCircle();
                    circleFragment.setTabClickListener(tabClickListener);
                    transaction.add(R.id.content, circleFragment);
                } else {
                    // setCurrentTab receives 1, 2 or 3 to match FragmentCircle, FragmentCircleList
                    // and FragmentBestCircle respectively, the same numbers used in the rl2 case.
                    circleFragment.setCurrentTab(1);
                    transaction.show(circleFragment);
                    // The add-post button is made visible only when an existing FragmentCircle is
                    // shown again, not on first creation.
                    circleFragment.getAddPostButton().setVisibility(View.VISIBLE);
                }
                MainPrefs.putString("com.nxin.tlw.UI.Circle.FragmentCircleChoose", "FragmentCircle");
                break;
            case R.id.bar_tab3:
                if(circleFragment!=null&&circleFragment.getInputBar().getReplyNameBox().getVisibility() ==View.VISIBLE){
                    circleFragment.getInputBar().getReplyNameBox().setVisibility(View.GONE);
                    circleFragment.getInputBar().hideKeyboard();
                    getBottomBar().setVisibility(View.VISIBLE);
                }
                if(bestCircleFragment==null){
                    bestCircleFragment=new FragmentBestCircle();
                    bestCircleFragment.setTabClickListener(tabClickListener);
                    transaction.add(R.id.content, bestCircleFragment);
                }else{
                    bestCircleFragment.setCurrentTab(3);
                    transaction.show(bestCircleFragment);
                }
                MainPrefs.putString("com.nxin.tlw.UI.Circle.FragmentCircleChoose", "FragmentBestCircleList");
                break;
            case R.id.bar_tab2:
                if(circleFragment!=null&&circleFragment.getInputBar().getReplyNameBox().getVisibility() == View.VISIBLE){
                    circleFragment.getInputBar().getReplyNameBox().setVisibility(View.GONE);
                    circleFragment.getInputBar().hideKeyboard();
                    getBottomBar().setVisibility(View.VISIBLE);
                }
                if(bestCircleFragment!=null&&bestCircleFragment.getInputBar().getReplyNameBox().getVisibility() ==View.VISIBLE){
                    bestCircleFragment.getInputBar().getReplyNameBox().setVisibility(View.GONE);
                    bestCircleFragment.getInputBar().hideKeyboard();
                    getBottomBar().setVisibility(View.VISIBLE);
                }

                if(circleListFragment==null){
                    circleListFragment=new FragmentCircleList();
                    circleListFragment.setTabClickListener(tabClickListener);
                    transaction.add(R.id.content, circleListFragment);
                }else{
                    circleListFragment.setCurrentTab(2);
                    transaction.show(circleListFragment);
                }
                MainPrefs.putString("com.nxin.tlw.UI.Circle.FragmentCircleChoose", "FragmentCircleList");
                break;

            case R.id.rl1:
                highlightTab(0);
                if (msgFragment == null) {
                    msgFragment = new FragmentMsg();
                    transaction.add(R.id.content, msgFragment);
                } else {
                    transaction.show(msgFragment);
                }
                break;
            // Reopens whichever circle fragment was chosen last: "FragmentCircle" (also the
            // default) gives FragmentCircle, "FragmentBestCircleList" gives FragmentBestCircle,
            // any other value gives FragmentCircleList; after a bar_tab2 switch the stored value
            // is "FragmentCircleList", so rl2 opens the list.
            case R.id.rl2:
                highlightTab(1);
                if (MainPrefs.getString("com.nxin.tlw.UI.Circle.FragmentCircleChoose", "FragmentCircle").equals("FragmentCircle")) {
                    if(circleFragment == null){
                        circleFragment = new FragmentCircle();
                        circleFragment.setTabClickListener(tabClickListener);
                        transaction.add(R.id.content, circleFragment);
                    }else{
                        circleFragment.setCurrentTab(1);
                        transaction.show(circleFragment);
                    }
                } else if(MainPrefs.getString("com.nxin.tlw.UI.Circle.FragmentCircleChoose", "FragmentCircle").equals("FragmentBestCircleList")){
                    if(bestCircleFragment== null){
                        bestCircleFragment=new FragmentBestCircle();
                        bestCircleFragment.setTabClickListener(tabClickListener);
                        transaction.add(R.id.content, bestCircleFragment);

                    }else{
                        bestCircleFragment.setCurrentTab(3);
                        transaction.show(bestCircleFragment);
                    }
                }
                else
                {
                    if(circleListFragment==null){
                        circleListFragment = new FragmentCircleList();
                        circleListFragment.setTabClickListener(tabClickListener);
                        transaction.add(R.id.content, circleListFragment);
                    }
                    else {
                        circleListFragment.setCurrentTab(2);
                        transaction.show(circleListFragment);
                    }
                }
                break;
            // level1 5 picks FragmentQlw; otherwise, or when reading the label throws, for example
            // with no cached label, FragmentHome is used.
            case R.id.rl3:
                highlightTab(2);
                if (homeFragment == null) {
                    try {
                        if (UserLabelCache.getUserLabel().getLevel1() == 5) {
                            homeFragment = new FragmentQlw();
                        } else {
                            homeFragment = new FragmentHome();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        homeFragment = new FragmentHome();
                    }

                    transaction.add(R.id.content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }

                break;
            // Position 4 is the fifth entry in the icon and title lists, matching rl5.
            case R.id.rl5:
                highlightTab(4);
                if(serverFragment == null) {
                    if (AppConfig.isSpecialEdition()) {
                        serverFragment = new FragmentContact();
                    } else {
                        serverFragment = new FragmentServer();
                    }
                    transaction.add(R.id.content,  serverFragment);
                } else
                    transaction.show(serverFragment);
                break;
            // rl4 highlights position 3 because the lists follow bottom-bar order rl1 to rl5.
            case R.id.rl4:
                highlightTab(3);
                if (meFragment == null) {
                    meFragment = new FragmentMe();
                    transaction.add(R.id.content, meFragment);
                } else
                    transaction.show(meFragment);
                break;
        }
        transaction.commitAllowingStateLoss();
    }
    /**
     * Selects the icon and colours the title at the given position and resets all others; a
     * position outside 0 to 4 leaves every tab unselected.
     */
    public void highlightTab(int position){
        for(int i=0;i<tabIcons.size();i++){
            if(position==i){
                tabIcons.get(i).setSelected(true);
            }else{
                tabIcons.get(i).setSelected(false);
            }
        }
        for(int i=0;i<tabTitles.size();i++){
            if(position==i){
                tabTitles.get(i).setTextColor(ContextCompat.getColor(mContext,R.color.theme));
            }else{
                tabTitles.get(i).setTextColor(ContextCompat.getColor(mContext,R.color.font_tab));
            }
        }
    }
    /**
     * Used here to restore the bar after a reply input closes; public so other classes can reach
     * the same bar.
     */
    public LinearLayout getBottomBar(){
        return bottomBar;
    }


    /**
     * Every created fragment is hidden and null fields are skipped, so after switchTab shows one,
     * only that fragment is visible.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {transaction.hide(homeFragment);}
        if (circleFragment != null) {transaction.hide(circleFragment);}
        if (msgFragment != null) {transaction.hide(msgFragment);}
        if (meFragment != null) {transaction.hide(meFragment);}
        if (circleListFragment != null) {transaction.hide(circleListFragment);}
        if (bestCircleFragment != null) {transaction.hide(bestCircleFragment);}
        if (serverFragment != null) {transaction.hide(serverFragment);}
    }

    public boolean isUserInfoLoaded() {
        return userInfoLoaded;
    }

    /**
     * Created during construction on the main thread, so messages posted here from pool threads
     * run on the main thread: 2002 sends an IM list update, 3801 refreshes the message fragment's
     * address unread count, 11207 closes the progress dialog.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppLog.error("syncData-----------SyncDataThread---handler:" + msg.what);
            switch (msg.what) {
                case 2002:
                    EventIMManager.sendListUpdateEvent();
                    break;
                case 3801:
                    if (msgFragment != null)
                        msgFragment.refreshAddressUnread();
                    break;
                case 11207:
                    dismissProgressDialog();
                    break;
            }
        }
    };

    /**
     * Does nothing when no dialog exists or it is not showing.
     */
    private void dismissProgressDialog(){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // The id defaults to -1 when the broadcast carries none; installDownloadedApk
                // decides whether it belongs to the app's own update download.
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                installDownloadedApk(downloadApkId);
            }
        }
    }

    /**
     * Acts only when the finished download's id equals the one stored in default shared
     * preferences; the file name is built from the stored version, e.g. "2.1" gives "tlw-2.1.apk"
     * in the download directory. A missing or empty file shows the failure toast instead of
     * installing.
     */
    private void installDownloadedApk(long downloadApkId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalApplication.globalContext);
        long downloadId = sp.getLong("tlw_download_apk", -1);
        String apkVersion = sp.getString("tlw_new_version", "");
        // Both ids are turned into strings before comparing, which gives the same result as
        // comparing the two long values.
        if (String.valueOf(downloadApkId).equals(String.valueOf(downloadId))) {
            File file = new File(AppConstants.downloadDir, "tlw" + "-" + apkVersion + ".apk");
            if (file.exists() && file.length() > 0) {
                DensityUtil.installApk(file);
            } else {
                ToastUtil.showToast(GlobalApplication.globalContext.getString(R.string.download_fail_warning));
            }
        }
    }

    /**
     * Only text with the expected prefix and at least six characters is looked up, which also lets
     * showChainDialog read index 5 of it later.
     */
    public void checkClipboard(String text){
        if(!TextUtils.isEmpty(text) && text.startsWith("#智农链#") && text.length() >= 6){
            requestClipboardData(text);
        }
    }

    /**
     * The URL is taken from just after the first 【 to one character before the end, so text shaped
     * as prefix, title, then 【URL】 yields the bare URL; without 【, indexOf gives -1 and the
     * substring starts at 0. Only URLs FileUtil.isAppUrl accepts are requested, under result code
     * 100.
     */
    private void requestClipboardData(String text) {
        int startIndex = text.indexOf("【");
        String url = text.substring(startIndex+1,text.length()-1);
        LogUtil.info(initTag()+"---requestClipboardData:"+url);
        if(FileUtil.isAppUrl(url)){
            JsonObject attrs = new JsonObject();
            httpPost(url, 100, null, JsonCodec.buildRequest("", 1, attrs, null));
        }
    }

    /**
     * Hidden when logged out or when nothing is unread; e.g. 7 shows " 7 ", while 100 or more
     * shows " 99+ ".
     */
    public void refreshMsgUnreadBadge() {
        if (!isLogin()) {
            msgUnreadBadge.setVisibility(View.GONE);
        } else {
            int msgUnreadCount = ChatMessageListManager.getInstance().getUnreadTotal();
            LogUtil.info(initTag()+"---msgUnreadCount:"+msgUnreadCount);
            if (msgUnreadCount > 0) {
                msgUnreadBadge.setVisibility(View.VISIBLE);
                if(msgUnreadCount<100)
                    msgUnreadBadge.setText(" "+msgUnreadCount+" ");
                else
                    msgUnreadBadge.setText(" 99+ ");
            } else {
                msgUnreadBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only type 1 with mid exactly "lable" restyles the home tab; other MsgEvents are ignored
     * here.
     */
    public void onEventMainThread(MsgEvent event) {
        if (event.type == 1 && "lable".equals(event.mid)) {
            // 再次设置首页
            refreshHomeLabel();
        }
    }
    /**
     * Login or logout clears the fragments, drops every fragment reference so the next switchTab
     * rebuilds them, resets userInfoLoaded and deletes the cover image file if it has content.
     */
    public void onEventMainThread(LoginMsgEvent event) {
        if (event.type == LoginMsgEvent.TYPE_LOGIN
                || event.type == LoginMsgEvent.TYPE_LOGOUT) {
            clearFragments();

            //登出后把所有Fragment设置为null
            circleFragment = null;
            bestCircleFragment = null;
            msgFragment = null;
            homeFragment = null;
            meFragment = null;
            serverFragment = null;
            circleListFragment = null;

            userInfoLoaded = false;

            String coverImagePath = ImagePathUtil.getCoverImagePath();
            File file = new File(coverImagePath);
            if (file.exists() && file.length() > 0) {
                file.delete();
            }

            int menuId = TabStateManager.getInstance().getCurrentTab();
            // The bar_tab ids are mapped to rl2 because they have no bottom-bar layout of their
            // own; other tab ids are shown again as they are.
            if ((menuId == R.id.bar_tab1) || (menuId == R.id.bar_tab2)||(menuId == R.id.bar_tab3)) {
                switchTab(R.id.rl2);
            } else {
                switchTab(menuId);
            }
        }

        // Checked independently of the block above: 1000 restyles the home tab, 999 runs
        // post-login work (location report, one-time authentication request, area data), and
        // TYPE_FINISH closes the activity.
        if (event.type == 1000){
            refreshHomeLabel();
        } else if(event.type == 999){
            LogUtil.info(initTag()+"---main-----login---EventBus");
            PermissionHelper.requestLocationStoragePhone(this,new PermissionCallback() {
                @Override
                public void onGranted() {
                    requestLocation();
                }

                @Override
                public void onDenied(String permission) {
                    postLocation("", "", "", "", "", "");
                }
            });
            requestAuthenticationConfig();
            DataInitializer.create().initAreaData();
        }else if(event.type == LoginMsgEvent.TYPE_FINISH){
            finish();
        }
    }

    /**
     * Event types are compared by their getValue numbers; each type triggers one action, and types
     * not listed are ignored.
     */
    public void onEventMainThread(MainActivityEvent event) {
        if (event.getEventType().getValue() == MainActivityEvent.MainActivityEventType.SyncDataEvent.getValue()) {//启动同步数据
            startSync();
        } else if (event.getEventType().getValue() == MainActivityEvent.MainActivityEventType.TokenLoginEvent.getValue()) {
            PermissionHelper.requestLocationStoragePhone(this,new PermissionCallback() {
                @Override
                public void onGranted() {
                    requestLocation();
                }

                @Override
                public void onDenied(String permission) {
                    postLocation("", "", "", "", "", "");
                }
            });
        } else if (event.getEventType().getValue() == MainActivityEvent.MainActivityEventType.Verifyuser.getValue()) {
            // Same 3801 message the friend-verification reply posts, here without a count object;
            // the handler only refreshes the message fragment.
            messageHandler.obtainMessage(3801).sendToTarget();
        } else if (event.getEventType().getValue() == MainActivityEvent.MainActivityEventType.CircleTrendNumber.getValue()) {
            refreshCircleUnreadBadge();
        } else if (event.getEventType().getValue() == MainActivityEvent.MainActivityEventType.FinishMain.getValue()) {//关闭主页
            finish();
        } else if (event.getEventType().getValue() == MainActivityEvent.MainActivityEventType.RefaceMainHomeIcon.getValue()) {//替换主页的Icon图标
            refreshHomeLabel();
        } else if (event.getEventType().getValue() == MainActivityEvent.MainActivityEventType.ServerIsNullFragment.getValue()) {

            // Removes the circle, server and home fragments (the message and me fragments stay)
            // and rebuilds the home tab, which rereads the label and edition choices.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (circleFragment != null) {transaction.remove(circleFragment);}
            if (bestCircleFragment != null) {transaction.remove(bestCircleFragment);}
            if (circleListFragment != null) {transaction.remove(circleListFragment);}
            if (serverFragment != null) {transaction.remove(serverFragment);}
            if (homeFragment != null) {transaction.remove(homeFragment);}
            transaction.commitAllowingStateLoss();

            circleFragment = null;
            bestCircleFragment = null;
            circleListFragment = null;
            serverFragment = null;
            homeFragment = null;

            switchTab(R.id.rl3);

        }else if (event.getEventType().getValue() == MainActivityEvent.MainActivityEventType.ShowServiceDialog.getValue()){//提示

            // Shows the service dialog unless ServiceAdPrefs already stores the dialog's id under
            // level text plus id; e.g. levels 3 and 12 with id 40 use key "31240" and skip when it
            // holds 40. Without an id, showId stays -1; empty content shows nothing.
            String data ;
            ServiceDialog serviceDialog;
            int showId = -1,id;
            if (UserLabelCache.getUserLabel() != null) {
                level1 = UserLabelCache.getUserLabel().getLevel1();
                level2 = UserLabelCache.getUserLabel().getLevel2();
            }
            data = event.content;
            if(!TextUtils.isEmpty(data)) {
                JsonParser parser = new JsonParser();
                // Expects content to be a JSON object whose "data" member is itself an object
                // holding an optional numeric "id".
                JsonObject object = parser.parse(data).getAsJsonObject().get("data").getAsJsonObject();
                if (object.has("id")) {
                    showId = object.get("id").getAsInt();
                }
            }
            id = ServiceAdPrefs.getInt(level1 + "" + level2 + showId, 0);

            if (id != showId && !TextUtils.isEmpty(data)) {
                serviceDialog = new ServiceDialog(mContext, data, level1 + "" + level2);
                serviceDialog.show();
            }
        } else if (event.getEventType().getValue() == MainActivityEvent.MainActivityEventType.SendCarAddLog.getValue()) {
            sendCarAddLog();
        }
    }



    /**
     * Requests a location only when the network is available; otherwise no report is sent. An
     * error sends empty fields, a fix sends its coordinates and address parts.
     */
    private void requestLocation(){
        if(NetworkUtil.getInstance().isAvailable()){
            LocationManager.newInstance().requestLocation(new LocationManager.LocationListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    postLocation("", "", "", "", "", "");
                }

                @Override
                public void onLocation(LocationInfo info) {
                    String longitude = info.getLongitude();
                    String latitude = info.getLatitude();
                    String desc = info.getDesc();
                    String province = info.getProvince();
                    String city = info.getCity();
                    String district = info.getDistrict();
                    postLocation(longitude, latitude, desc, province, city, district);
                }
            });
        }
    }

    /**
     * 朋友圈 新消息
     */
    private void refreshCircleUnreadBadge() {
        // Counts come from CircleTrendsCounter; e.g. 5 shows " 5 " and 150 shows " 99+ ", while
        // zero hides the badge.
        long msgUnreadCount = CircleTrendsCounter.getInstance().getTrendsNumber();
        if (msgUnreadCount > 0) {
            circleUnreadBadge.setVisibility(View.VISIBLE);
            circleUnreadBadge.setText(msgUnreadCount+"");
            if(msgUnreadCount<100)
                circleUnreadBadge.setText(" "+msgUnreadCount+" ");
            else
                circleUnreadBadge.setText(" 99+ ");
        } else {
            circleUnreadBadge.setVisibility(View.GONE);
        }
    }



    // Instance state is deliberately not saved
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * On each touch down, a focused EditText loses the soft keyboard when the touch lands outside
     * its bounds; the event is always passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * True only for a focused view that is an EditText with visibility VISIBLE.
     */
    private boolean isEditTextVisible(View v){
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            // return true if view showed on screen.
            return v.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * With a visible focused EditText, Back hides the keyboard and clears the circle fragment's
     * input; otherwise the task moves to the background instead of the activity finishing.
     */
    @Override
    public void onBackPressed() {
        View v = getCurrentFocus();
        if(isEditTextVisible(v)){
            hideKeyboard(v.getWindowToken());
            if(circleFragment != null){
                circleFragment.getInputBar().getEditText().setText("");
                circleFragment.getInputBar().getReplyNameBox().setVisibility(View.GONE);
            }
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Compares the touch against the EditText's window rectangle with strict bounds, e.g. left 0,
     * top 1000, size 1080×120: y 1050 is inside (false) and y 900 is outside (true); points
     * exactly on an edge count as outside. A null or non-EditText view gives false.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean status = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件,点击的是EditText
                status = false;
            } else {
                // 点击EditText的事件，没有点击EditText
                status = true;
            }
        }
        return status;
    }

    /**
     * A null token means no focused window, so there is nothing to hide.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Back is handled in order: pop the fragment back stack, then close an open reply box in the
     * visible FragmentCircle, then in the visible FragmentBestCircle; only otherwise does super
     * process the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getSupportFragmentManager().getBackStackEntryCount() >0){
                popFragmentBackStack();
                return true;
            }else if (circleFragment != null && circleFragment.isVisible() && circleFragment.getInputBar().getReplyNameBox().getVisibility() == View.VISIBLE) {
                circleFragment.getInputBar().getReplyNameBox().setVisibility(View.GONE);
                circleFragment.getInputBar().hideKeyboard();
                getBottomBar().setVisibility(View.VISIBLE);
                // FragmentCircle also gets its add-post button back, which the best-circle branch
                // below does not touch.
                circleFragment.getAddPostButton().setVisibility(View.VISIBLE);
                return true;
            }else if(bestCircleFragment != null && bestCircleFragment.isVisible() && bestCircleFragment.getInputBar().getReplyNameBox().getVisibility() == View.VISIBLE){
                bestCircleFragment.getInputBar().getReplyNameBox().setVisibility(View.GONE);
                bestCircleFragment.getInputBar().hideKeyboard();
                getBottomBar().setVisibility(View.VISIBLE);
                return true;
            }
            else {
                return super.onKeyDown(keyCode, event);
            }
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }


    public void popFragmentBackStack(){
        getSupportFragmentManager().popBackStack();
    }

    //车联网，发送日志
    private void sendCarAddLog(){
        LocationManager.newInstance().requestLocation(new LocationManager.LocationListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                JsonObject attrsObj = new JsonObject();
                attrsObj.addProperty("content", MessageQueue.getInstance().poll());
                httpPost(ServerConfig.addLogUrl, 101, "", attrsObj);
            }

            @Override
            public void onLocation(LocationInfo info) {
                JsonObject attrsObj = new JsonObject();
                attrsObj.addProperty("content", MessageQueue.getInstance().poll());
                attrsObj.addProperty("lng", info.getLongitude());
                attrsObj.addProperty("lat", info.getLatitude());
                httpPost(ServerConfig.addLogUrl, 101, "", attrsObj);
            }
        });
    }


    @Override
    public void onDestroy() {
        // Undoes the onCreate registrations: the download receiver and the EventBus subscription,
        // then releases UMShareAPI before super.
        dismissProgressDialog();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        EventBus.getDefault().unregister(this);
        // 友盟 销毁
        UMShareAPI.get(this).release();
        super.onDestroy();
    }


    public void onEventMainThread(ChatMsgChangeEvent event) {
        if (event != null) {
            LogUtil.info(initTag()+"---onEventMainThread---ChatMsgChangeEvent--event.type:"+event.type);
            // Only these chat-change types alter the unread total, so only they trigger a badge
            // recount.
            if (event.type == 22
                    || event.type == 20
                    || event.type == 23
                    || event.type == 24
                    || event.type == 26
                    || event.type == 27) {
                refreshMsgUnreadBadge();
            }
        }
    }

    @Override
    public void onDataRefresh() {
        // Called by FragmentMsg through MsgFragmentCallback when its list data changes; recounts
        // the chat badge.
        LogUtil.info(initTag()+"---onMsgListUpdate---");
        refreshMsgUnreadBadge();
    }



    /**
     * Logs the action of each broadcast it receives and does nothing else.
     */
    class LogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.info(initTag()+"---onReceive--action:"+intent.getAction());
        }
    }
}
