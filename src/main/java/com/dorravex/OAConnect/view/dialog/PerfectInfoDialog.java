package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorravex.OAConnect.R;

/**
 * Asks the user to complete the profile: "go" and "later"; either closes the dialog after its
 * listener.
 */
public class PerfectInfoDialog extends BaseDialog {
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public PerfectInfoDialog(Context context) {
        super(context);
        contentView = inflater.inflate(R.layout.dialog_message_confirm, null);
        ((TextView) contentView.findViewById(R.id.dialog_title)).setText(R.string.perfect_info_dialog_title);
        ((TextView) contentView.findViewById(R.id.dialog_message)).setText(R.string.perfect_info_dialog_message);
        Button positive = (Button) contentView.findViewById(R.id.dialog_confirm);
        positive.setText(R.string.perfect_info_dialog_go);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        Button negative = (Button) contentView.findViewById(R.id.dialog_cancel);
        negative.setText(R.string.perfect_info_dialog_later);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
    }

    public PerfectInfoDialog setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public PerfectInfoDialog setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }
}
