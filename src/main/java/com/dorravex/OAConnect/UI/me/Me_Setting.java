/*
 * Builds the general settings list at runtime into addviewlayout. A message section holds three
 * rows that open other settings screens, and a privacy section holds two toggles for card
 * visibility and friend-request verification. A toggle does not change at once: its listener
 * disables the row and posts the requested value to the server with request code 1 or 2.
 * networkCallBack routes on that code, re-enables the row and, on success, saves the value locally
 * and flips the switch with performClick. loadSettings must run before buildItems because the
 * toggles take their initial values from the fields it fills.
 */
package com.dorravex.OAConnect.UI.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Model.UserInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.ViewFactory;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.System.System_ConfigManager;
import com.google.gson.JsonObject;

public class Me_Setting extends BaseNetWorkActivity {

    // Config数据
    public LoginConfig loginConfig;
    private LinearLayout addViewLayout;
    /**
     * "true"/"false" from the "isVerifyNewAddFriend" config entry; stays null when no entry
     * exists.
     */
    private String verifyFriendValue;
    /**
     * Initial state for the card toggle, converted from the user info's "1"/other form into
     * "true"/"false".
     */
    private String publicValue;
    /**
     * The "1" or "0" sent to the server, held until the response arrives so the same value can be
     * stored locally.
     */
    private String pendingPublicValue;
    private String pendingPassValue;
    /**
     * Captured in onToggle so networkCallBack can re-enable the row and flip the switch; each
     * callback case relies on its toggle having been used first.
     */
    private LinearLayout publicToggleParent, passToggleParent;
    private SwitchCompat publicSwitch, passSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_setting);

        // 创建TitleBar
        initTitleBar(getString(R.string.me_normal_setting), null);
        loadSettings();
        buildItems();
    }

    // 加载cache设置
    private void loadSettings() {
        // The result is dereferenced directly, so a login config is expected to exist whenever
        // this screen opens.
        loginConfig = LoginConfigManager.loadLoginConfig();
        UserInfo loginuserinfo = loginConfig.getLoginUserInfo();
        if (loginuserinfo != null) {
            publicValue = loginuserinfo.getisPublic();
            if (publicValue != null) {
                // For example, "1" becomes "true", and "0" or any other non-null value becomes
                // "false"; a null stays null.
                if (publicValue.equals("1")) {
                    publicValue = "true";
                } else {
                    publicValue = "false";
                }
            }
        }
        System_Config_Model model = System_ConfigManager.getInstance().getModel("isVerifyNewAddFriend");
        if (model != null) {
            verifyFriendValue = model.getSystem_Value();
        }
    }

    private void buildItems() {
        // Rows are appended in display order, with separator lines between items and sections.
        addViewLayout = (LinearLayout) findViewById(R.id.addviewlayout);

        // 消息设置
        this.addViewLayout.addView(ViewFactory.createSetTitle(R.string.me_xiaoxishezhi));
        addViewLayout.addView(ViewFactory.createSettingLine());

        // The row is built from a string resource id, and itemClickListener matches the view's tag
        // parsed as an integer against these same ids.
        this.addViewLayout.addView(ViewFactory.createClickableTextLeft(R.string.me_new_message_title, itemClickListener));
        addViewLayout.addView(ViewFactory.createLeftRightLine());

        this.addViewLayout.addView(ViewFactory.createClickableTextLeft(R.string.me_setting_im, itemClickListener));
        addViewLayout.addView(ViewFactory.createLeftRightLine());

        addViewLayout.addView(ViewFactory.createClickableTextLeft(R.string.me_setting_clear, itemClickListener));
        addViewLayout.addView(ViewFactory.createSettingLine());

        // 隐私设置
        addViewLayout.addView(ViewFactory.createSetTitle(R.string.me_yinshishezhi));
        addViewLayout.addView(ViewFactory.createSettingLine());
        // publicValue may be null here when the login user info or its isPublic field is missing.
        addViewLayout.addView(ViewFactory.createToggleItemWithListener(inflater, R.string.me_card_off, publicValue, publicToggleListener));
        addViewLayout.addView(ViewFactory.createLeftRightLine());

        addViewLayout.addView(ViewFactory.createToggleItemWithListener(inflater, R.string.me_text_add_off, verifyFriendValue, passToggleListener));
        addViewLayout.addView(ViewFactory.createSettingLine());
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be present and numeric; parseInt throws on any other tag.
            switch (Integer.parseInt(v.getTag().toString())) {
                case R.string.me_new_message_title: {
                    Intent in = new Intent(mContext, Me_New_Message_Config.class);
                    startActivity(in);
                    break;
                }
                case R.string.me_setting_im: {
                    Intent intent = new Intent(mContext, Me_IM_SettingActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.string.me_setting_clear: {
                    Intent clearCacheIntent = new Intent(mContext, ClearCacheActivity.class);
                    startActivity(clearCacheIntent);
                    break;
                }
            }
        }
    };

    ViewFactory.ToggleListener publicToggleListener = new ViewFactory.ToggleListener() {
        @Override
        public void onToggle(SwitchCompat toggle, LinearLayout toggleParent) {
            // The row stays unclickable until networkCallBack answers, so a second request for the
            // same setting cannot start meanwhile.
            toggleParent.setClickable(false);
            publicToggleParent = toggleParent;
            publicSwitch = toggle;
            // Requests the opposite of the current state: an unchecked switch sends "1" and a
            // checked one sends "0". The switch itself is unchanged until the server accepts.
            requestPublicChange(!toggle.isChecked() ? "1" : "0");
        }
    };
    ViewFactory.ToggleListener passToggleListener = new ViewFactory.ToggleListener() {
        @Override
        public void onToggle(SwitchCompat toggle, LinearLayout toggleParent) {
            toggleParent.setClickable(false);
            passToggleParent = toggleParent;
            passSwitch = toggle;
            requestPassChange(!toggle.isChecked() ? "1" : "0");
        }
    };

    private void requestPublicChange(String value) {
        pendingPublicValue = value;
        // Code 1 comes back as message.resultCode and selects the card-visibility branch in
        // networkCallBack.
        postSetting("isPublic", value, 1);
    }

    private void requestPassChange(String value) {
        pendingPassValue = value;
        // Code 2 routes the response to the friend-verification branch.
        postSetting("isPass", value, 2);
    }

    /**
     * Stores the raw "1"/"0" in the saved login user info; loadSettings converts it back to
     * "true"/"false" on the next visit.
     */
    private void updateLocalPublic(String msg) {
        LogUtil.log(msg + "------------------");
        UserInfo userinfo = loginConfig.getLoginUserInfo();
        userinfo.setisPublic(msg);
        loginConfig.setLoginUserInfo(userinfo);
        LoginConfigManager.saveLoginConfig(loginConfig);
    }

    private void postSetting(String key, String value, int code) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(key, value);
        // Both settings use the same request command with a single property; only the key and the
        // routing code differ.
        httpPost(code, "", JsonCodec.buildRequest("002012", 1, jsonObject, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // resultCode equals the code passed to postSetting, so each case handles only its own
        // toggle's request.
        switch (message.resultCode) {
            case 1: {
                publicToggleParent.setClickable(true);
                if (message.response.code == 0) {
                    updateLocalPublic(pendingPublicValue);
                    ToastUtil.showSuccessToast(getResources().getString(R.string.me_setting_kaiguan_success));
                    // The switch is flipped only after the server accepts; on failure it keeps its
                    // old state and the server's message is shown.
                    publicSwitch.performClick();
                } else {
                    ToastUtil.showToast(message.response.msg);
                }

                break;
            }
            case 2: {
                passToggleParent.setClickable(true);
                if (message.response.code == 0) {
                    System_Config_Model model = System_ConfigManager.getInstance().getModel("isVerifyNewAddFriend");
                    if (model != null) {
                        // The sent value "1" is saved as "true" and "0" as "false", matching the
                        // form loadSettings reads.
                        if (pendingPassValue.equals("1")) {
                            model.setSystem_Value("true");
                        } else {
                            model.setSystem_Value("false");
                        }
                    } else {
                        model = new System_Config_Model();
                        model.System_Name = "isVerifyNewAddFriend";
                        model.System_Enable = "true";
                        model.System_Type = "System";
                        model.System_Value = "true";
                    }
                    System_ConfigManager.getInstance().save_System_Config(model);
                    ToastUtil.showSuccessToast(getResources().getString(R.string.me_setting_kaiguan_success));
                    // As with the card toggle, the visible switch changes only after a successful
                    // response.
                    passSwitch.performClick();
                } else {
                    ToastUtil.showToast(message.response.msg);
                }


                break;
            }
        }
    }

}
