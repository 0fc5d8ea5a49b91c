package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorravex.OAConnect.R;

/**
 * A message with a confirm and a cancel button; either one closes the dialog, confirm first runs
 * its listener.
 */
public class MessageConfirmDialog extends BaseDialog {
    private View.OnClickListener confirmListener;

    public MessageConfirmDialog(Context context, String message, String cancelText) {
        super(context);
        contentView = inflater.inflate(R.layout.dialog_message_confirm, null);
        ((TextView) contentView.findViewById(R.id.dialog_message)).setText(message);
        contentView.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        Button cancel = (Button) contentView.findViewById(R.id.dialog_cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(dismissListener);
        contentView.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public MessageConfirmDialog setConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }
}
