/*
 * Base for activities that pull a logged-in user's data from the server. startSync posts request
 * 001003 with the stored data, room and user versions under request code 102; networkCallBack
 * hands a successful response to PublicAccountSyncer together with syncHandler, sends 10004 itself
 * on a non-zero code, and passes other results to the subclass's handleNetworkMessage. syncHandler
 * treats 10003 as done and 10004 as failed. On the login screen, found by class name, success
 * moves on to nickname entry or the main screen and finishes, while elsewhere it refreshes lists
 * in place. A failure before any sync has completed asks the user to retry or exit.
 */
package com.dorravex.OAConnect.UI;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Manager.logic.ServiceManager;
import com.dorravex.OAConnect.Manager.bll.event.EventPoster;
import com.dorravex.OAConnect.Manager.bll.sync.GroupSyncManager;
import com.dorravex.OAConnect.Manager.bll.sync.PublicAccountSyncer;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.eventbus.domain.LoginMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Register.NicknameActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * A base activity that synchronizes public accounts / user data.
 */
public abstract class SynchronizedActivity extends BaseNetWorkActivity {

    /**
     * Created anew by each startSync call while logged in; syncHandler, onSyncFailure and
     * startSyncWithData all dereference it, so startSync must run first.
     */
    private PublicAccountSyncer syncHelper;
    /**
     * Set only when a progress dialog is shown, so it may be null or hold an earlier dialog.
     */
    private MaterialDialog loadingDialog;

    private Handler syncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10003:
                    // hide loading dialog
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    // Only the first completed sync reorders the visible public accounts in state
                    // "1" and marks the sync done; later completions skip this.
                    if (!syncHelper.isSync()) {
                        // update db
                        List<PublicAccountModel> accounts = PublicAccountDal.getInstance().getVisibleByState("1");
                        PublicAccountDal.getInstance().updateOrders(accounts);

                        syncHelper.setSync("true");
                    }

                    // Services are started after every successful sync, on both branches.
                    ServiceManager.getInstance().startServicesIfSynced();

                    if (isLoginScreen()) {
                        // login flow, continue to the next screen
                        if (TextUtils.isEmpty(LoginConfigManager.loadLoginConfig().getNickname())) {
                            startActivity(new Intent(mContext, NicknameActivity.class));
                        } else {
                            String fromFlag = getIntent().getStringExtra("from");
                            if (!TextUtils.isEmpty(fromFlag)) {
                                startActivity(new Intent(mContext, MainActivity.class));
                            }
                        }
                        EventPoster.postLogin();
                        finish();
                    } else {
                        // Outside the login screen the activity stays open and only refreshes IM
                        // lists and posts a login reset.
                        EventIMManager.sendListUpdateEvent();
                        EventPoster.postLoginReset();
                    }
                    break;
                case 10004:
                    // Reached from networkCallBack on a non-zero response code, or from the syncer
                    // through the handler passed to it.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    onSyncFailure();
                    break;
            }
        }
    };

    /** Returns true if this activity is the login screen. */
    private boolean isLoginScreen() {
        // Any subclass whose class name contains LoginActivity gets the login flow.
        return getClass().getName().contains("LoginActivity");
    }

    public void startSync() {
        // Does nothing for a user who is not logged in.
        if (isLogin()) {
            syncHelper = new PublicAccountSyncer();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("dataVersion", GroupSyncManager.getInstance().getLoginInitVersion());
            jsonObject.addProperty("roomVersion", GroupSyncManager.getInstance().getRoomVersion());
            jsonObject.addProperty("userVersion", GroupSyncManager.getInstance().getUserVersion());

            String loadingTips = "";
            // The loading tip with its uncancel suffix is used on the login screen or before the
            // first sync; otherwise the tip stays empty and services start right away without
            // waiting for the response.
            if (isLoginScreen()) {
                loadingTips = getString(R.string.main_loading_data) + "uncancel";
            } else if (!syncHelper.isSync()) {
                loadingTips = getString(R.string.main_loading_data) + "uncancel";
            } else {
                ServiceManager.getInstance().startServicesIfSynced();
            }
            // Request code 102 is what networkCallBack checks to route the response back into the
            // sync.
            httpPost(102, loadingTips,
                    JsonCodec.buildRequest("001003", 3, jsonObject, null));
        }
    }

    private void onSyncFailure() {
        if (isLoginScreen()) {
            // On the login screen a failure after an earlier completed sync still enters the app
            // with the data already stored.
            if (syncHelper.isSync()) {
                LogUtil.log("alex login SyncDataFailure =====================");
                enterApp();
            } else {
                if (!isFinishing()) {
                    MaterialDialog dialog = DialogHelper.showConfirmDialog(mContext, R.string.dialog_initdata_error,
                            R.string.dialog_retry, R.string.dialog_exit,
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    startSync();
                                }
                            },
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Exit posts a finish-type LoginMsgEvent on EventBus before
                                    // closing this screen.
                                    EventBus.getDefault().post(new LoginMsgEvent(LoginMsgEvent.TYPE_FINISH));
                                    finish();
                                }
                            });
                    dialog.setCancelable(false);
                }
            }
        } else {
            // Outside the login screen the dialog appears only if no sync has completed, the user
            // is still logged in and the activity is not finishing; otherwise the failure passes
            // silently.
            if (!syncHelper.isSync() && isLogin() && !isFinishing()) {
                MaterialDialog dialog = DialogHelper.showConfirmDialog(mContext, R.string.dialog_initdata_error,
                        R.string.dialog_retry, R.string.dialog_exit,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                startSync();
                            }
                        },
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Exit removes all fragments before finishing the activity.
                                clearFragments();
                                finish();
                            }
                        });
                dialog.setCancelable(false);
            }
        }
    }

    /**
     * Follows the login branch of syncHandler's success case but without the account reordering.
     */
    private void enterApp() {
        LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
        if (TextUtils.isEmpty(loginConfig.getNickname())) {
            startActivity(new Intent(mContext, NicknameActivity.class));
        } else {
            String fromFlag = getIntent().getStringExtra("from");
            if (!TextUtils.isEmpty(fromFlag)) {
                startActivity(new Intent(mContext, MainActivity.class));
            }
        }
        ServiceManager.getInstance().startServicesIfSynced();
        EventPoster.postLogin();
        finish();
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // 102 is the code startSync posts with; any other code belongs to the subclass.
        if (message.resultCode == 102) {
            if (message.response.code == 0) {
                startSyncWithData(message.response.domains, message.response.attrs);
            } else {
                syncHandler.sendEmptyMessage(10004);
            }
        } else {
            handleNetworkMessage(message);
        }
    }

    /** Handle subclass-specific network messages. */
    protected abstract void handleNetworkMessage(ResponseMessage message);

    private void startSyncWithData(JsonObject domains, JsonObject attrs) {
        // A non-cancelable progress dialog is shown on the login screen or before the first sync;
        // later syncs run without one.
        if (isLoginScreen()) {
            loadingDialog = DialogHelper.showProgressDialog(mContext, R.string.main_loading_data);
            loadingDialog.setCancelable(false);
        } else if (!syncHelper.isSync()) {
            loadingDialog = DialogHelper.showProgressDialog(mContext, R.string.main_loading_data);
            loadingDialog.setCancelable(false);
        }
        // The syncer reports back through syncHandler, whose 10003 and 10004 cases finish the
        // flow.
        syncHelper.startSync(domains, attrs, syncHandler);
    }

    protected void clearFragments() {
        // getFragments may return null or contain null entries, both of which are skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            // commitAllowingStateLoss avoids the exception a plain commit throws once the
            // activity's state has been saved.
            transaction.commitAllowingStateLoss();
        }
    }
}
