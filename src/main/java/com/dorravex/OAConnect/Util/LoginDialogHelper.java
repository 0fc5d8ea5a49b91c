/*
 * Shows a dialog through DialogHelper with the login warning text and two button labels from
 * resources; the callback passed in starts LoginActivity from the given context.
 */
package com.dorravex.OAConnect.Util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

public class LoginDialogHelper {
    public static void showLoginWarning(final Context mContext) {
        DialogHelper.showDialog(mContext, R.string.login_dialog_warning_content,R.string.login_dialog_right_button_text, R.string.login_dialog_left_button_text, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Without FLAG_ACTIVITY_NEW_TASK on this intent, the context needs to be an
                // Activity for startActivity to succeed.
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
        });
    }
}
