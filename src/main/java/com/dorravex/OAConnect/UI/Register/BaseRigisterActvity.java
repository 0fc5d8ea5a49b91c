/*
 * Base for registration screens that asks before leaving: the back key opens a confirmation dialog
 * instead of reaching the superclass, and the activity ends only through that dialog's callback.
 */
package com.dorravex.OAConnect.UI.Register;

import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

public class BaseRigisterActvity extends BaseNetWorkActivity {

    @Override
    protected void networkCallBack(ResponseMessage message) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // For back, handled stays false after the dialog is shown; every other key is passed to
        // the superclass and its result returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public void showCancelDialog() {
        DialogHelper.showConfirmDialog(mContext, R.string.reg_cancel_dialog_content, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                finish();
            }
        });
    }
}
