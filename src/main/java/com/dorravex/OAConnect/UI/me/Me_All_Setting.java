/*
 * Builds the settings screen as a column of rows whose content depends on login state and on
 * whether a login environment is configured, and handles every row tap and three server-backed
 * toggles. onCreate reads the installed version and the stored user settings before building the
 * rows, because the rows display those values. It then applies version JSON cached in MainPrefs
 * and sends a silent version request. Every server call goes through httpPost with a result code,
 * and networkCallBack switches on that code: 1 is the manual update check, 2 the silent check, and
 * 3 to 5 the toggles. Each toggle disables its row and keeps the switch and pending value in
 * fields; only a reply with code 0 flips the switch and saves locally.
 */
package com.dorravex.OAConnect.UI.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Data.constants.UiConstants;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.logic.LogoutManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Model.UserInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.main.VersionUpdateService;
import com.dorravex.OAConnect.UI.me.accountmanger.MeAccountMangerActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.ViewFactory;
import com.dorravex.OAConnect.base.screen.ScreenManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.dialog.MessageConfirmDialog;
import com.dorravex.System.System_ConfigManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Me_All_Setting extends BaseNetWorkActivity {
    /**
     * Loaded in loadUserSettings and reused by saveIsPublic and result code 5, which write changed
     * user info back through LoginConfigManager.
     */
    public LoginConfig loginConfig;

    private TextView newVersionView;
    /**
     * Holds the text "null" when no cached version JSON exists; otherwise holds the version string
     * from the last parsed server reply.
     */
    private String newVersion;
    private String currentVersion;
    private String verifyNewFriendValue;
    private String publicSetting;
    private String netSwitchState;

    /**
     * Each holds the "1"/"0" value chosen at tap time; networkCallBack reads it back because the
     * reply does not carry the value that was sent.
     */
    private String pendingPublic, pendingVerify, pendingNetSwitch;
    /**
     * Captured by the toggle listeners so the matching callback can re-enable and flip the same
     * row and switch.
     */
    private LinearLayout publicToggleParent, verifyToggleParent, netSwitchParent;
    private SwitchCompat publicSwitch, verifySwitch, netSwitchToggle;
    /**
     * Both are filled by parseVersionInfo and later passed to the update dialog and the download
     * service.
     */
    String apkUrl, updateDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_all_setting);
        initTitleBar(getString(R.string.me_about_setting), null);

        // These two calls must run before buildSettingList, which reads currentVersion,
        // publicSetting, netSwitchState and verifyNewFriendValue.
        loadAppVersion();
        loadUserSettings();
        buildSettingList();

        newVersionView = (TextView) findViewById(R.id.me_about_new_version_textView);
        // 判断是否显示有版本更新
        String json = MainPrefs.getString("a4", "");
        // A cached entry is parsed as a JSON object and given the same treatment as a server
        // reply, so the new-version badge can appear before the network answers.
        if (!TextUtils.isEmpty(json)) {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(json).getAsJsonObject();
            parseVersionInfo(obj);
        } else {
            // Sets the "null" sentinel, which makes the check-update row send a fresh request
            // instead of opening the dialog.
            newVersion = "null";
            newVersionView.setVisibility(View.GONE);
        }

        // Sent under result code 2 with empty progress text; a successful reply overwrites
        // newVersion, apkUrl and updateDesc.
        requestVersionInfo();
    }

    private void loadUserSettings() {
        // 获取公开设置状态
        loginConfig = LoginConfigManager.loadLoginConfig();
        // The result of loadLoginConfig is used without a check, so a login config is required
        // here even when no user info is present.
        UserInfo loginuserinfo = loginConfig.getLoginUserInfo();
        if (loginuserinfo != null) {
            publicSetting = loginuserinfo.getisPublic();
            if (publicSetting != null) {
                // Example: "1" becomes "true" and "0" becomes "false", giving the string form the
                // toggle row expects.
                publicSetting = publicSetting.equals("1") ? "true" : "false";
            }
            netSwitchState = loginuserinfo.getNetSwitch();
            Logger.debug("state_video-----------------" + netSwitchState);
            // As with isPublic, a null value stays null. Only "0" maps to "false"; every other
            // non-null value maps to "true".
            if (netSwitchState != null) {
                netSwitchState = netSwitchState.equals("0") ? "false" : "true";
            }
        }
        // 获取认证加好友的状态
        System_Config_Model model = System_ConfigManager.getInstance().getModel("isVerifyNewAddFriend");
        if (model != null) {
            // Left null when no such config model exists; result code 4 later stores "true" or
            // "false" here through System_ConfigManager.
            verifyNewFriendValue = model.getSystem_Value();
        }
    }

    private void buildSettingList() {
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        // 已登录才显示的按钮
        if (isLogin()) {
            // 消息设置
            container.addView(ViewFactory.createSetTitle(R.string.me_xiaoxishezhi));
            container.addView(ViewFactory.createSettingLine());
            container.addView(ViewFactory.createClickableTextLeft(R.string.me_new_message_title, menuClickListener));
            container.addView(ViewFactory.createLeftRightLine());
            container.addView(ViewFactory.createClickableTextLeft(R.string.me_setting_im, menuClickListener));
            container.addView(ViewFactory.createLeftRightLine());
            container.addView(ViewFactory.createClickableTextLeft(R.string.me_setting_clear, menuClickListener));
            container.addView(ViewFactory.createLeftRightLine());
            // The toggles receive the string states loaded earlier, which stay null when the user
            // info or its field is missing.
            container.addView(ViewFactory.createToggleItemWithListener(inflater, R.string.me_text_video_off, netSwitchState, netSwitchToggleListener));
            container.addView(ViewFactory.createSettingLine());

            // 隐私设置
            container.addView(ViewFactory.createSetTitle(R.string.me_yinshishezhi));
            container.addView(ViewFactory.createSettingLine());
            container.addView(ViewFactory.createToggleItemWithListener(inflater, R.string.me_card_off, publicSetting, publicToggleListener));
            container.addView(ViewFactory.createLeftRightLine());
            container.addView(ViewFactory.createToggleItemWithListener(inflater, R.string.me_text_add_off, verifyNewFriendValue, verifyToggleListener));
            container.addView(ViewFactory.createSettingLine());
            // 账号管理
            container.addView(ViewFactory.createSpacer20());
            container.addView(ViewFactory.createSettingLine());
            container.addView(ViewFactory.createClickableTextLeft(R.string.me_account_management, menuClickListener));
            container.addView(ViewFactory.createSettingLine());
        }

        // 关于
        container.addView(ViewFactory.createSpacer20());
        container.addView(ViewFactory.createSettingLine());
        // 已登录才显示「意见反馈」
        if (isLogin()) {
            container.addView(ViewFactory.createClickableTextLeft(R.string.me_about_feedback, menuClickListener));
            container.addView(ViewFactory.createLeftRightLine());
        }
        container.addView(ViewFactory.createClickableTextLeft(R.string.me_dafen, menuClickListener));
        container.addView(ViewFactory.createLeftRightLine());
        // String concatenation turns a null currentVersion into the text null, which happens if
        // loadAppVersion threw.
        container.addView(ViewFactory.createIsAliveItem(R.string.me_about_new_version, "当前版本" + currentVersion, menuClickListener));
        container.addView(ViewFactory.createLeftRightLine());
        container.addView(ViewFactory.createClickableTextLeft(R.string.me_about_help, menuClickListener));
        container.addView(ViewFactory.createLeftRightLine());
        container.addView(ViewFactory.createClickableTextLeft(R.string.me_abount_OA_nav, menuClickListener));
        container.addView(ViewFactory.createSettingLine());

        if (isLogin()) {
            // 退出登录
            container.addView(ViewFactory.createSpacer20());
            container.addView(ViewFactory.createSettingLine());
            container.addView(ViewFactory.createClickableTextMiddle(R.string.me_quit_soft_nav, menuClickListener));
            container.addView(ViewFactory.createSettingLine());
        }

        // 设置了登录环境时显示环境切换
        container.addView(ViewFactory.createSpacer20());
        // The environment-switch row and its closing spacer are added only when
        // ServerConfig.loginEnvironment is non-empty.
        if (!TextUtils.isEmpty(ServerConfig.loginEnvironment)) {
            container.addView(ViewFactory.createSettingLine());
            container.addView(ViewFactory.createClickableTextMiddle(R.string.me_change_environment, menuClickListener));
            container.addView(ViewFactory.createSettingLine());
            container.addView(ViewFactory.createSpacer20());
        }
    }

    /**
     * 解析版本信息.
     *
     * @param object 服务器端获取的版本信息
     */
    private void parseVersionInfo(JsonObject object) {
        try {
            // If a key is missing, get returns null and the call that follows throws; the catch
            // below then leaves the remaining fields as they were.
            newVersion = object.get("newVersion").getAsString();
            // Versions are compared part by part as integers, so "1.10" counts as higher than
            // "1.9".
            // The installed version used for comparison is AppConstants.versionName, not
            // currentVersion.
            if (compareVersion(newVersion, AppConstants.versionName) > 0) { // 服务器端获取的版本号大于现在的版本号
                newVersionView.setVisibility(View.VISIBLE); // 标识发现新的版本号
            } else {
                newVersionView.setVisibility(View.GONE);
            }
            // Read after the badge is updated, so a reply without appUrl still shows or hides the
            // badge correctly.
            apkUrl = object.get("appUrl").getAsString();
            updateDesc = object.get("desc").getAsString();
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    /**
     * 加载当前的应用版本.
     */
    private void loadAppVersion() {
        try {
            // If this throws, currentVersion stays null; the comparison logic does not depend on
            // it.
            currentVersion = DensityUtil.getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求版本更新
     */
    private void requestVersionUpdate() {
        // Sends the same request as requestVersionInfo, but under result code 1 and with a
        // progress message, because this one comes from a user tap.
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("versionId", AppConstants.versionName);
        attrsObj.addProperty("phoneType", "1");
        httpPost(1, getString(R.string.progress_load), JsonCodec.buildRequest("007006", 1, attrsObj, null));
        // Builds the request a second time, only to log it.
        Logger.debug("" + JsonCodec.buildRequest("007006", 1, attrsObj, null).toString());
    }

    /**
     * 请求版本信息
     */
    private void requestVersionInfo() {
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("versionId", AppConstants.versionName);
        attrsObj.addProperty("phoneType", "1");
        httpPost(2, "", JsonCodec.buildRequest("007006", 1, attrsObj, null));
    }

    /**
     * 显示更新确认对话框
     */
    private void showUpdateDialog(String desc) {
        try {
            // Checked again here, so tapping the row when no newer version exists does nothing and
            // gives no feedback.
            if (compareVersion(newVersion, AppConstants.versionName) > 0) { // 服务器端获取的版本号大于现在的版本号
                MessageConfirmDialog dialog = new MessageConfirmDialog(mContext, desc, getString(R.string.cancel));
                dialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent serviceIntent = new Intent(mContext, VersionUpdateService.class);
                        serviceIntent.putExtra("APK_URL", apkUrl);
                        serviceIntent.putExtra("APK_VERSION", newVersion);
                        startService(serviceIntent);
                        // Removing the cached entry means the next onCreate starts from the "null"
                        // sentinel until the silent request answers.
                        MainPrefs.remove("a4");
                    }
                }).show();
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    /**
     * Splits both strings on dots and compares the parts as integers from left to right, with
     * missing parts counting as 0. For example, "2.0.1" against "2.0" compares 2 with 2 and 0 with
     * 0, then 1 with 0, and returns 1. "3.0" against "3" returns 0. A part that is not a number
     * throws NumberFormatException, which both callers catch.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private void openActivity(Class<?> activityClass) {
        Intent intent = new Intent(mContext, activityClass);
        startActivity(intent);
    }

    private void openActivityWithExtras(Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(mContext, activityClass);
        intent.putExtras(extras);
        startActivity(intent);
    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is matched against the string resource ids the rows were built with, so each
            // case corresponds to the label of one row.
            switch (Integer.parseInt(v.getTag().toString())) {
                case R.string.me_setting_im: // 即时通讯设置
                    Intent intent = new Intent(mContext, Me_IM_SettingActivity.class);
                    startActivity(intent);
                    break;
                case R.string.me_normal_setting: // 通用设置
                    openActivity(Me_Setting.class);
                    break;
                case R.string.me_abount_OA_nav: // 关于OA
                    openActivity(MeAboutActivity.class);
                    break;
                case R.string.me_setting_clear: // 清除缓存
                    Intent clearCacheIntent = new Intent(mContext, ClearCacheActivity.class);
                    startActivity(clearCacheIntent);
                    break;
                case R.string.me_about_feedback: // 意见反馈
                    Bundle feedbackExtras = new Bundle();
                    feedbackExtras.putString("title", "意见反馈");
                    feedbackExtras.putString("url", ServerConfig.adviseUrl);
                    feedbackExtras.putInt("from", 1);
                    openActivityWithExtras(WebViewActivity.class, feedbackExtras);
                    break;
                case R.string.me_about_help: // 新手帮助
                    Bundle helpExtras = new Bundle();
                    helpExtras.putString("title", "新手帮助");
                    helpExtras.putString("url", ServerConfig.userHelpUrl);
                    helpExtras.putInt("from", 1);
                    openActivityWithExtras(WebViewActivity.class, helpExtras);
                    break;
                case R.string.me_about_new_version: // 检查更新
                    // With no version info yet, a request with a progress message is sent under
                    // code 1; otherwise the dialog is built from the last parsed reply.
                    if (newVersion.equals("null")) {
                        requestVersionUpdate();
                    } else {
                        showUpdateDialog(updateDesc);
                    }
                    break;
                case R.string.me_account_management: // 账号管理
                    Intent accountIntent = new Intent(mContext, MeAccountMangerActivity.class);
                    startActivity(accountIntent);
                    break;
                case R.string.me_quit_soft_nav: // 退出
                    DialogHelper.showConfirmDialogRes(mContext, R.string.sure_quit, R.string.confirm, R.string.cancel,
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    LogoutManager.getInstance().logout(1);
                                }
                            });
                    break;
                case R.string.me_new_message_title: // 新消息配置
                    Intent in = new Intent(mContext, Me_New_Message_Config.class);
                    startActivity(in);
                    break;
                case R.string.me_change_environment:
                    String text = "";
                    // For any other environment value the text stays empty, and confirming the
                    // dialog writes no new value.
                    if (".t".equals(ServerConfig.loginEnvironment)) {
                        text = getString(R.string.me_change_to_pre);
                    } else if (".p".equals(ServerConfig.loginEnvironment)) {
                        text = getString(R.string.me_change_to_test);
                    }
                    DialogHelper.showConfirmDialog(mContext, text, R.string.confirm, R.string.cancel,
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Login data is cleared only when someone is logged in, before
                                    // the stored environment is changed.
                                    if (isLogin()) {
                                        LogoutManager.getInstance().clearLoginData();
                                    }
                                    if (".t".equals(ServerConfig.loginEnvironment)) {
                                        LoginPrefs.putString("login_environment", ".p");
                                    } else if (".p".equals(ServerConfig.loginEnvironment)) {
                                        LoginPrefs.putString("login_environment", ".t");
                                    }
                                    // All activities are closed and then the process is ended; the
                                    // new value is written only to LoginPrefs.
                                    ScreenManager.getInstance().popAllActivityExceptNamed(null);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            });
                    break;
                case R.string.me_dafen:
                    try {
                        // The catch covers devices where no app handles the market URI; the user
                        // sees a toast instead.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(marketIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShortToastRes(R.string.toast_no_market);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    ViewFactory.ToggleListener publicToggleListener = new ViewFactory.ToggleListener() {
        @Override
        public void onToggle(SwitchCompat toggle, LinearLayout toggleParent) {
            // The row stays unclickable until networkCallBack re-enables it, which blocks a second
            // request while one is pending.
            toggleParent.setClickable(false);
            publicToggleParent = toggleParent;
            publicSwitch = toggle;
            // The value is the state being switched to. For example, an unchecked switch sends
            // "1".
            updatePublicSetting(!toggle.isChecked() ? "1" : "0");
        }
    };

    ViewFactory.ToggleListener verifyToggleListener = new ViewFactory.ToggleListener() {
        @Override
        public void onToggle(SwitchCompat toggle, LinearLayout toggleParent) {
            toggleParent.setClickable(false);
            verifyToggleParent = toggleParent;
            verifySwitch = toggle;
            updateVerifySetting(!toggle.isChecked() ? "1" : "0");
        }
    };

    ViewFactory.ToggleListener netSwitchToggleListener = new ViewFactory.ToggleListener() {
        @Override
        public void onToggle(SwitchCompat toggle, LinearLayout toggleParent) {
            toggleParent.setClickable(false);
            netSwitchParent = toggleParent;
            netSwitchToggle = toggle;
            // Stored in a field because updateNetSwitch takes no argument and result code 5 saves
            // the same value.
            pendingNetSwitch = !toggle.isChecked() ? "1" : "0";
            updateNetSwitch();
        }
    };

    private void updatePublicSetting(String value) {
        pendingPublic = value;
        // Both privacy toggles use request "002012" and differ only in the key ("isPublic" or
        // "isPass") and the result code (3 or 4).
        postSetting("isPublic", value, 3);
    }

    private void updateVerifySetting(String value) {
        pendingVerify = value;
        postSetting("isPass", value, 4);
    }

    private void saveIsPublic(String msg) {
        Logger.debug(msg + "------------------");
        UserInfo userinfo = loginConfig.getLoginUserInfo();
        // Stores the raw "1"/"0" value, which loadUserSettings converts to "true"/"false" on the
        // next visit.
        userinfo.setisPublic(msg);
        loginConfig.setLoginUserInfo(userinfo);
        LoginConfigManager.saveLoginConfig(loginConfig);
    }

    private void postSetting(String key, String value, int code) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(key, value);
        httpPost(code, getString(R.string.progress_xiugai), JsonCodec.buildRequest("002012", 1, jsonObject, null));
    }

    private void updateNetSwitch() {
        JsonObject jsonObject = new JsonObject();
        // Sends a boolean that is true only when the pending value is "0". For example, an
        // unchecked switch gives "1" and sends false.
        jsonObject.addProperty("netSwitch", pendingNetSwitch.equals("0"));
        httpPost(5, "", JsonCodec.buildRequest("102001", 1, jsonObject, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                // Only the manual check (code 1) shows a toast on failure; the silent check (code
                // 2) ignores failures.
                if (message.response.code == 0) {
                    JsonObject attrsObject = message.response.attrs;
                    parseVersionInfo(attrsObject);
                    // After a manual check succeeds, the dialog appears only when
                    // UiConstants.isEnabled is set.
                    if (UiConstants.isEnabled) {
                        showUpdateDialog(updateDesc);
                    }
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            case 2:
                if (message.response.code == 0) {
                    JsonObject attrsObject = message.response.attrs;
                    parseVersionInfo(attrsObject);
                }
                break;
            case 3:
                // Re-enabled before the code check so the row can be tapped again after either
                // success or failure.
                publicToggleParent.setClickable(true);
                if (message.response.code == 0) {
                    saveIsPublic(pendingPublic);
                    // The switch changes state only here, on success, so after a failure it keeps
                    // its old state.
                    publicSwitch.performClick();
                    ToastUtil.showShortToast(getResources().getString(R.string.me_setting_kaiguan_success));
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            case 4:
                verifyToggleParent.setClickable(true);
                if (message.response.code == 0) {
                    System_Config_Model verifyConfig = System_ConfigManager.getInstance().getModel("isVerifyNewAddFriend");
                    if (verifyConfig != null) {
                        // Maps the sent "1" to "true" and any other value to "false", the form
                        // loadUserSettings hands to the toggle.
                        if (pendingVerify.equals("1"))
                            verifyConfig.setSystem_Value("true");
                        else
                            verifyConfig.setSystem_Value("false");
                    } else {
                        verifyConfig = new System_Config_Model();
                        verifyConfig.System_Name = "isVerifyNewAddFriend";
                        verifyConfig.System_Enable = "true";
                        verifyConfig.System_Type = "System";
                        verifyConfig.System_Value = "true";
                    }
                    // Saved in both branches, so a newly created model is persisted as well.
                    System_ConfigManager.getInstance().save_System_Config(verifyConfig);
                    ToastUtil.showShortToast(getResources().getString(R.string.me_setting_kaiguan_success));
                    verifySwitch.performClick();
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            case 5:
                netSwitchParent.setClickable(true);
                if (message.response.code == 0) {
                    UserInfo userinfo = loginConfig.getLoginUserInfo();
                    // Stores "1" or "0"; the next loadUserSettings maps "0" to "false" and any
                    // other value to "true".
                    userinfo.setNetSwitch(pendingNetSwitch);
                    loginConfig.setLoginUserInfo(userinfo);
                    LoginConfigManager.saveLoginConfig(loginConfig);
                    netSwitchToggle.performClick();
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;

            default:
                break;
        }
    }
}
