/*
 * Shows one public account's profile and lets the user follow it, open its chat, call its contact
 * number, and use a title-bar pop-up menu to unfollow, clear its messages or add a home-screen
 * shortcut. onCreate reads the intent extras and shows the locally stored copy of the account. It
 * then posts request 007009, and the reply under result code 3 replaces the account and menu list
 * and redraws the screen. The follow reply (007003, code 1) and the unfollow reply (007004, code
 * 2) update the local store, broadcast an add or cancel action and close the screen. All handlers
 * share the account field, and only the 007009 reply fills menuList, which the follow handler
 * reuses.
 */
package com.dorravex.OAConnect.UI.PublicAccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorravex.OAConnect.Manager.bll.event.EventPoster;
import com.dorravex.OAConnect.Manager.contact.PublicAccountMenuParser;
import com.dorravex.OAConnect.Manager.contact.PublicAccountParser;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Manager.dao.PublicAccountMenuDao;
import com.dorravex.OAConnect.Manager.dao.VersionDao;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.eventbus.domain.PublicAccountEvent;
import com.dorravex.OAConnect.Model.publicAccountMenuModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.ClickCallback;
import com.dorravex.OAConnect.UI.Control.PopMenuWindow;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.LauncherSwitchActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ShortcutUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.ViewFactory;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

/**
 * 公共账号详情界面
 */
public class PublicAccountDetailActivity extends BaseNetWorkActivity implements View.OnClickListener, ClickCallback {

    private ImageView avatarImage;

    private TextView nameText;

    private TextView phoneText;

    private TextView introText;

    private TextView managerText;

    private Button followButton;

    private Button sendMessageButton;

    private RelativeLayout telephoneLayout;

    private LinearLayout menuContainer;

    /**
     * Starts as an empty model and is then replaced by the local lookup and later by the server
     * parse. Handlers that dereference it directly assume one of those produced a non-null value.
     */
    private PublicAccountModel account;

    /**
     * Required extra; when it is empty a toast is shown and finish() is called. Every request and
     * store lookup is keyed by it.
     */
    private String accountId;

    private String versionType;

    /**
     * Chooses which broadcast and event paths run after a follow or an unfollow: "列表" (list),
     * "二维码" (QR code), any other value, or null.
     */
    private String from;

    /**
     * Index of the account in the caller's list, -1 when absent. It is passed back in the cancel
     * result and in events and broadcasts so the caller can update that row.
     */
    private int position = -1;

    /**
     * Menu array from the 007009 reply, kept so that a later follow can store the same menus
     * without another request.
     */
    private JsonArray menuList;

    private PublicAccountNavigator chatNavigator;

    private PopMenuWindow popMenu;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publicaccount_info);
        // Registered before any other setup so a cancel broadcast closes this screen. The receiver
        // is released in onDestroy.
        IntentFilter intentfilter = new IntentFilter("com.nxin.tlw.cancel_account");
        registerReceiver(cancelReceiver, intentfilter);
        chatNavigator = new PublicAccountNavigator(this);
        account = new PublicAccountModel();
        popMenu = new PopMenuWindow(mContext);

        // Order matters: accountId must be read before loadAccount uses it, and the views must be
        // found before bindListeners attaches listeners to them.
        readIntentExtras();
        initViews();
        bindListeners();
        loadAccount();
    }

    private void readIntentExtras() {
        Intent in = getIntent();
        accountId = in.getStringExtra("accountId");
        versionType = in.getStringExtra("versionType");
        position = in.getIntExtra("position", -1);
        from = in.getStringExtra("from");
        LogUtil.log(initTag() + "--from:" + from + "--accountId:" + accountId + "---position:" + position + "--versionType:" + versionType);
        if (TextUtils.isEmpty(accountId)) {
            ToastUtil.show("无法获取公共账号信息");
            finish();
        }
    }

    private void initViews() {
        initTitleBar(getString(R.string.public_account_info_title), R.drawable.ic_menu);
        avatarImage = (ImageView) findViewById(R.id.imageView2);
        nameText = (TextView) findViewById(R.id.public_account_name_textView1);
        introText = (TextView) findViewById(R.id.public_account_function_textView);
        managerText = (TextView) findViewById(R.id.public_account_link_textView);

        followButton = (Button) findViewById(R.id.me_about_oaconnect_feedback_button1);
        sendMessageButton = (Button) findViewById(R.id.me_about_oaconnect_feedback_button2);
        menuContainer = (LinearLayout) findViewById(R.id.addview);
        telephoneLayout = (RelativeLayout) findViewById(R.id.telephone_layout);
        phoneText = (TextView) findViewById(R.id.phone);
    }

    private void bindListeners() {
        followButton.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
        telephoneLayout.setOnClickListener(this);
        popMenu.setOnPopMenuClickListener(this);
        bar_right.setOnClickListener(this);
    }

    private void loadAccount() {
        // Shows the stored copy immediately, if one exists, while the network request is in
        // flight. refreshViews does nothing when the lookup yields null.
        account = PublicAccountDal.getInstance().getByAccountId(accountId);
        refreshViews();
        JsonObject attrs = new JsonObject();
        attrs.addProperty("accountId", accountId);
        // Version 0 asks for the full account data, which is then parsed along with the menu list.
        attrs.addProperty("accountVersionId", "0");
        // Request number 3 is the same number networkCallBack switches on for this reply. A null
        // tip text is passed for the progress dialog.
        httpPost(3, null, JsonCodec.buildRequest("007009", 1, attrs, null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_right:
                // Accounts whose isforce flag is "0" get the contact menu; every other value gets
                // the send menu. Nothing opens while the account is null.
                if (account != null) {
                    if (account.getaccount_isforce().equals("0"))
                        popMenu.showContactMenu(v);
                    else
                        popMenu.showSendMenu(v);
                }
                break;
            case R.id.telephone_layout:
                if (account != null) {
                    DensityUtil.callPhone(this, account.getaccount_contact());
                }
                break;
            case R.id.me_about_oaconnect_feedback_button2:
                // Types "1" and "2" open the same chat screen with the same arguments. Any other
                // type, or a null account, does nothing.
                if (account != null && account.getaccount_type().equals("1"))
                    chatNavigator.openWithType(PublicChatActivity.class, accountId, account.getaccount_JID(), account.getaccount_type());
                if (account != null && account.getaccount_type().equals("2"))
                    chatNavigator.openWithType(PublicChatActivity.class, accountId, account.getaccount_JID(), account.getaccount_type());

                break;
            case R.id.me_about_oaconnect_feedback_button1:
                // The follow request uses number 1, so its reply lands in the case 1 branch of
                // networkCallBack.
                requestAccountAction("007003", 1, getString(R.string.progress_add));
                break;
        }
    }

    /**
     * Sends a request whose only attribute is the account id. requestType is the number
     * networkCallBack switches on, and dialogtips is the progress text. Nothing is sent when
     * accountId is empty.
     */
    private void requestAccountAction(String apiName, int requestType, String dialogtips) {
        if (!TextUtils.isEmpty(accountId)) {
            JsonObject attrs = new JsonObject();
            attrs.addProperty("accountId", accountId);
            httpPost(requestType, dialogtips, JsonCodec.buildRequest(apiName, 1, attrs, null));
        }
    }

    /**
     * Closes the screen when the cancel action arrives, returning result 10303 with the list
     * position. This activity sends that same action itself after a successful unfollow.
     */
    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.nxin.tlw.cancel_account")) {
                Intent in = new Intent();
                in.putExtra("position", position);
                PublicAccountDetailActivity.this.setResult(10303, in);
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        // The field is assigned at construction, so this check always passes and the receiver
        // registered in onCreate is always released.
        if (cancelReceiver != null) {
            unregisterReceiver(cancelReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 3:
                if (message.response.code == 0) {
                    JsonObject domain = message.response.domains;
                    // The reply domain is expected to hold both a publicAccount object and a
                    // menulist array.
                    JsonObject publicList = domain.get("publicAccount").getAsJsonObject();
                    JsonArray menuList = domain.get("menulist").getAsJsonArray();
                    this.menuList = menuList;
                    account = PublicAccountParser.getInstance().parsePublicAccount(publicList, menuList);
                    if (account != null) {
                        // Only followed accounts (state 1) are written to the local store together
                        // with their menus. Other states are displayed but not saved.
                        if (account.getaccount_state() == 1) {
                            PublicAccountDal.getInstance().saveAccount(account);
                            PublicAccountMenuParser menudal = new PublicAccountMenuParser(LoginConfigManager.loadLoginConfig(), mContext);
                            List<publicAccountMenuModel> menuModelList = menudal.parseMenuList(menuList, account.account_accountid);
                            PublicAccountMenuDao.getInstance().replaceMenus(menuModelList, account.account_accountid);
                        }
                        refreshViews();
                    }
                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;
            case 1:
                if (message.response.code == 0) {
                    // A non-service account is placed after all stored accounts. For example, a
                    // stored maximum order of 4 gives this account order 5. Service accounts keep
                    // their existing order.
                    int max = PublicAccountDal.getInstance().getMaxOrder();
                    if (account.getAccount_isService() == 0) {
                        account.setaccount_order(max + 1);
                    }

                    // Marks the account as followed and records the follow time before saving, so
                    // the stored row matches the new state.
                    account.setaccount_state(1);
                    account.setaccount_forceTime(System.currentTimeMillis());
                    PublicAccountDal.getInstance().saveAccount(account);
                    ToastUtil.showSuccess("关注帐号成功");
                    sendMessageButton.setVisibility(View.VISIBLE);
                    followButton.setVisibility(View.GONE);
                    if (account.getaccount_type().equals("1"))
                        sendMessageButton.setText(getResources().getString(R.string.public_account_sendmsg));
                    // Stores the menus from the earlier 007009 reply, since the follow reply
                    // itself carries none.
                    PublicAccountMenuParser menudal = new PublicAccountMenuParser(LoginConfigManager.loadLoginConfig(), mContext);
                    List<publicAccountMenuModel> menuModelList = menudal.parseMenuList(menuList, account.account_accountid);
                    PublicAccountMenuDao.getInstance().replaceMenus(menuModelList, account.account_accountid);
                    // Every path broadcasts the add action; only the list origin also posts a
                    // PublicAccountEvent of kind 0 with the row position.
                    if (from != null) {
                        if (from.equals("列表")) {
                            EventBus.getDefault().post(new PublicAccountEvent(accountId, "", new Date(), 0, position));
                            Intent action = new Intent("com.nxin.tlw.add_account");
                            sendBroadcast(action);
                        } else if (from.equals("二维码")) {
                            LogUtil.log("二维码");
                            Intent action = new Intent("com.nxin.tlw.add_account");
                            sendBroadcast(action);
                        }
                    } else {
                        Intent action = new Intent("com.nxin.tlw.add_account");
                        sendBroadcast(action);
                    }
                    // After a follow, the screen jumps straight to the chat and closes, passing
                    // the position as account_position.
                    Intent in = new Intent(mContext, PublicChatActivity.class);
                    in.putExtra("accountId", accountId);
                    in.putExtra("account_position", position);
                    startActivity(in);
                    finish();
                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;
            case 2:
                if (message.response.code == 0) {
                    // A non-service account is deleted locally along with its version entry
                    // "PublicAccountList" + id. A service account keeps its row with state 2, and
                    // its messages and chat-list entry are removed.
                    if (account != null && (account.getAccount_isService() == 0)) {
                        PublicAccountDal.getInstance().deleteByAccountId(accountId);
                        VersionDao.getInstance().deleteByName("PublicAccountList" + accountId);
                    } else if (account != null && (account.getAccount_isService() == 1)) {
                        account.setaccount_state(2);
                        PublicAccountDal.getInstance().saveAccount(account);
                        PublicAccountChatMessageManager.getInstance().deleteByAccountId(accountId);
                        ChatMessageListManager.getInstance().deleteByPublicId(accountId);
                    }
                    EventIMManager.sendDeleteListEvent();
                    EventPoster.postChatRead();
                    ToastUtil.showSuccess("取消关注成功");
                    // The cancel broadcast carries account_position for the list origin and
                    // accountId for the QR origin. For any other origin, or none, it carries
                    // accountId only when the account is not a service account.
                    if (from != null) {
                        if (from.equals("列表")) {
                            Intent action = new Intent("com.nxin.tlw.cancel_account");
                            action.putExtra("account_position", position);
                            sendBroadcast(action);
                        } else if (from.equals("二维码")) {
                            LogUtil.log("二维码");
                            Intent action = new Intent("com.nxin.tlw.cancel_account");
                            action.putExtra("accountId", accountId);
                            sendBroadcast(action);
                        } else {
                            Intent action = new Intent("com.nxin.tlw.cancel_account");
                            if (account.getAccount_isService() == 0)
                                action.putExtra("accountId", accountId);
                            sendBroadcast(action);
                        }

                    } else {
                        Intent action = new Intent("com.nxin.tlw.cancel_account");
                        if (account.getAccount_isService() == 0)
                            action.putExtra("accountId", accountId);
                        sendBroadcast(action);
                    }


                    // A service account was already set to state 2 above, so this event is posted
                    // only for a non-service account of type "1". For example, isService 0, state
                    // 1 and type "1" posts event kind 3 with the position.
                    if (account.getaccount_state() == 1 && account.getaccount_type().equals("1")) {
                        EventBus.getDefault().post(new PublicAccountEvent(accountId, "", new Date(), 3, position));
                    }

                    finish();
                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;
        }
    }

    /**
     * Redraws info, buttons and menu rows from the current account. It is called after the local
     * lookup and again after the server reply.
     */
    private void refreshViews() {
        if (account != null) {
            showAccountInfo(account);
            updateButtons(account);
            buildMenu(account);
        }
    }


    // 构建意见反馈和历史消息菜单项
    private void buildMenu(PublicAccountModel model) {
        // Clearing first keeps the second refresh from appending duplicate rows.
        menuContainer.removeAllViews();
        // The feedback row appears only when an advice URL exists; the history row is always
        // added.
        if (!TextUtils.isEmpty(model.getaccount_adviseUrl())) {
            menuContainer.addView(ViewFactory.createLeftRightLine());
            menuContainer.addView(ViewFactory.createClickableTextLeft(R.string.me_about_feedback, menuClickListener));
            menuContainer.addView(ViewFactory.createSettingLine());
        } else {
            menuContainer.addView(ViewFactory.createSettingLine());
        }
        menuContainer.addView(ViewFactory.createSpacer20());
        menuContainer.addView(ViewFactory.createSettingLine());
        menuContainer.addView(ViewFactory.createClickableTextLeft(R.string.look_history, menuClickListener));
        menuContainer.addView(ViewFactory.createSettingLine());
    }

    private void showAccountInfo(PublicAccountModel model) {
        if (model != null) {
            nameText.setText(model.getaccount_name());
            introText.setText(model.getaccount_intro());
            managerText.setText(model.getaccount_manager());
            phoneText.setText(model.getaccount_contact());
            // Loads the avatar as a 60 dp square, showing the test icon as placeholder.
            ImageLoader.loadImage(model.getaccount_mainico(), R.drawable.public_account_test_ico, CommonUtils.dpToPx(mContext, 60), CommonUtils.dpToPx(mContext, 60), avatarImage);
        }
    }

    private void updateButtons(PublicAccountModel modelData) {
        if (modelData != null) {
            LogUtil.log(initTag() + "--initButton--accountState:" + modelData.getaccount_state());
            // State 1 shows the menu and send buttons, and sets the send text only for type "1".
            // State 2 hides the menu. Any other state leaves all buttons unchanged.
            switch (modelData.getaccount_state()) {
                case 1:
                    bar_right.setVisibility(View.VISIBLE);
                    sendMessageButton.setVisibility(View.VISIBLE);
                    if (modelData.getaccount_type() != null && !modelData.getaccount_type().equals("") && modelData.getaccount_type().equals("1")) {
                        sendMessageButton.setText(getResources().getString(R.string.public_account_sendmsg));
                    }
                    break;
                case 2:
                    bar_right.setVisibility(View.GONE);
                    // The follow button is shown when isCanFocus is "1" or empty, hidden for "0",
                    // and left unchanged for any other value.
                    if (!TextUtils.isEmpty(modelData.getAccount_isCanFocus())) {
                        if (modelData.getAccount_isCanFocus().equals("1")) {
                            followButton.setVisibility(View.VISIBLE);
                        } else if (modelData.getAccount_isCanFocus().equals("0"))
                            followButton.setVisibility(View.GONE);
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row's tag is parsed as an int and matched against the string resource ids used
            // to build it in buildMenu.
            switch (Integer.parseInt(v.getTag().toString())) {
                case R.string.look_history:
                    // History opens the message URL in the web view with from 4, plus the attach
                    // menu, account id, head icon and name.
                    Intent intent2 = new Intent(PublicAccountDetailActivity.this.mContext, WebViewActivity.class);
                    intent2.putExtra("url", account.getaccount_messageUrl());
                    intent2.putExtra("from", 4);
                    intent2.putExtra("i9", account.getaccount_attachMenu());
                    intent2.putExtra("accountId", accountId);
                    intent2.putExtra("originImg", account.getaccount_headICO());
                    intent2.putExtra("originName", account.getaccount_name());
                    PublicAccountDetailActivity.this.startActivity(intent2);
                    break;
                case R.string.me_about_feedback:
                    // Feedback opens the advice URL in the web view with from 1.
                    Intent intent = new Intent(PublicAccountDetailActivity.this.mContext, WebViewActivity.class);
                    intent.putExtra("url", account.getaccount_adviseUrl());
                    intent.putExtra("from", 1);
                    PublicAccountDetailActivity.this.startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public boolean OnClick(String commandType, String commandName, String commandValue, String menuTitle) {
        LogUtil.log(initTag() + "commandValue--------" + commandValue);
        if (commandValue.equals(PopMenuCommandEnum.senddesktop.toString())) {
            // A shortcut is offered only when none with the account name exists. On confirm, the
            // main icon is loaded asynchronously into iconTarget, which creates the shortcut. If
            // one already exists, the same success toast is shown.
            if (!ShortcutUtil.hasShortcut(mContext, account.getaccount_name())) {
                DialogHelper.showConfirmDialog(mContext, R.string.public_send_desk, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ImageLoader.loadBitmap(mContext, account.getaccount_mainico(), iconTarget);
                    }
                });
            } else {
                ToastUtil.show(String.format(getString(R.string.service_send_success), account.getaccount_name()));
            }
        } else if (commandValue.equals(PopMenuCommandEnum.clear.toString())) {
            DialogHelper.showConfirmDialog(mContext, R.string.public_clear_message, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Deletes the stored messages, blanks the chat-list preview text, and notifies
                    // listeners through a broadcast and a list update event.
                    PublicAccountChatMessageManager.getInstance().deleteByPublicId(accountId);
                    ChatMessageListManager.getInstance().updateContentByPublicId(accountId, "");
                    Intent action = new Intent("com.nxin.tlw.clear_account");
                    sendBroadcast(action);
                    EventIMManager.sendListUpdateEvent();
                    ToastUtil.show("清除成功");
                }
            });
        } else if (commandValue.equals(PopMenuCommandEnum.cancel.toString())) {
            // The confirm text uses the name currently shown on screen. Confirming sends 007004 as
            // request 2, handled in the unfollow branch.
            DialogHelper.showConfirmMessageDialog(mContext, String.format(getString(R.string.dialog_cancel_public), nameText.getText().toString()), R.string.confirm, R.string.cancel,
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            requestAccountAction("007004", 2, getString(R.string.progress_shanchu));
                        }
                    });
        }
        return false;
    }

    /**
     * Glide calls onResourceReady once the icon bitmap is decoded, and only then is the shortcut
     * created.
     */
    SimpleTarget<Bitmap> iconTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            createShortcut(resource);
        }
    };

    private void createShortcut(Bitmap bitmap) {
        // Builds a legacy launcher install-shortcut broadcast. Its inner intent opens
        // LauncherSwitchActivity with i1 = 2 for service accounts or 1 otherwise, i2 = account id,
        // and i3 = service URL.
        String pname = account.getaccount_name();
        //创建快捷方式的Intent
        Intent sIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //快捷方式的标题
        sIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, pname);
        //不允许重复创建
        sIntent.putExtra("duplicate", false);
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        if (account.getAccount_isService() == 1)
            shortcutIntent.putExtra("i1", 2);
        else
            shortcutIntent.putExtra("i1", 1);
        shortcutIntent.putExtra("i2", accountId);
        shortcutIntent.putExtra("i3", account.account_serviceUrl);
        shortcutIntent.setClass(mContext, LauncherSwitchActivity.class);
        // CLEAR_TOP removes activities above LauncherSwitchActivity in the task when the shortcut
        // is opened.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        sIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        sIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);

        mContext.sendBroadcast(sIntent);    // 发送广播
        // The toast is shown as soon as the broadcast is sent; nothing here waits for the launcher
        // to confirm the shortcut.
        ToastUtil.show(String.format(getString(R.string.service_send_success), pname));
    }

}
