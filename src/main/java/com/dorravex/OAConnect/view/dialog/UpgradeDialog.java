package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorravex.OAConnect.R;

/**
 * New version notice: the version's description with "update now" and a cancel button. A forced
 * update has no cancel button. Each button closes the dialog after running its listener.
 */
public class UpgradeDialog extends BaseDialog {
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private final Button cancelButton;

    public UpgradeDialog(Context context, String description, String cancelText) {
        super(context);
        contentView = inflater.inflate(R.layout.dialog_message_confirm, null);
        ((TextView) contentView.findViewById(R.id.dialog_title)).setText(R.string.text_upgrade_title);
        ((TextView) contentView.findViewById(R.id.dialog_message)).setText(description);
        Button confirmButton = (Button) contentView.findViewById(R.id.dialog_confirm);
        confirmButton.setText(R.string.text_upgrade_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        cancelButton = (Button) contentView.findViewById(R.id.dialog_cancel);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    public UpgradeDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public UpgradeDialog setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * A forced update offers no way out but updating.
     */
    public UpgradeDialog setForce(boolean force) {
        cancelButton.setVisibility(force ? View.GONE : View.VISIBLE);
        return this;
    }
}
