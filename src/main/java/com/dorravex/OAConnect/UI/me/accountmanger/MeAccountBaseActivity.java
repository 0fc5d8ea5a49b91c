/*
 * Gives account-management screens a shared cancel flow. The hardware back key opens a
 * confirmation dialog instead of going to the superclass, and the dialog's callback finishes the
 * activity. Subclasses that send requests override networkCallBack.
 */
package com.dorravex.OAConnect.UI.me.accountmanger;

import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

public class MeAccountBaseActivity extends BaseNetWorkActivity
{
    /**
     * 默认返回键监听处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        // Only the back key is intercepted; isBack stays false for it. Every other key is passed
        // to the superclass, and its result is returned.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 返回键
                showCancelDialog();
                break;
            default:
                isBack = super.onKeyDown(keyCode, event);
                break;
        }
        return isBack;
    }

    /**
     * Left empty so that screens extending this one without network calls need no handler;
     * subclasses that post requests override it.
     */
    @Override
    protected void networkCallBack(ResponseMessage message) {

    }

    /**
     * Public so subclasses can route other exits, such as a title-bar back button, through the
     * same confirmation; the callback passed here calls finish().
     */
    public void showCancelDialog() {
        DialogHelper.showConfirmDialog(mContext, R.string.reg_cancel_account_dialog_content,
                R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                });
    }
}
