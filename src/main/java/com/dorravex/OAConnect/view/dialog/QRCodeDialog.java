package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.view.View;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.ViewFactory;

/**
 * "My QR card" (or a group's, for a room id): avatar, name and QR code as ViewFactory builds the
 * card, with a share mark that reports "share" to the share listener. refresh rebuilds the card,
 * e.g. after the profile was fetched again.
 */
public class QRCodeDialog extends BaseDialog {
    private OnTagSelectedListener shareListener;

    public QRCodeDialog(Context context, boolean isGroup, String roomId) {
        super(context);
        contentView = buildCard(isGroup, roomId);
    }

    public void setOnShareClickListener(OnTagSelectedListener listener) {
        this.shareListener = listener;
    }

    /**
     * Builds the card again with the latest data and shows it in place of the old one.
     */
    public void refresh(boolean isGroup, String roomId) {
        contentView = buildCard(isGroup, roomId);
        if (isShowing()) {
            setContentView(contentView);
        }
    }

    private View buildCard(boolean isGroup, String roomId) {
        View card = ViewFactory.createQrCodeDialog(context, isGroup ? roomId : "");
        // The card is built for saving as a picture; in the dialog the slogan gives way to the
        // share mark.
        card.findViewById(R.id.qrcode_slogen2).setVisibility(View.GONE);
        View share = card.findViewById(R.id.iv_dialog_share);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onclicked("share");
                }
            }
        });
        return card;
    }
}
