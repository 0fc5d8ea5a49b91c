package com.dorravex.OAConnect.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Share panel sliding up from the bottom. Row one shares out of the app (type 1; id 0 WeChat
 * friend, 1 WeChat moments, 2 QQ, 3 QQ zone). Row two acts inside the app (type 2): for a picture
 * (from 10) id 0 send to a friend, 1 share to a circle, 2 favourite; otherwise id 0 share to a
 * circle, 1 send to a friend, 2 favourite, and for a web page also 3 copy link. The favourite
 * entry is left out when hideCollect is set (the item comes from the favourites). A tap reports
 * (type, id) to the listener and closes the panel, unless the caller closes it itself
 * (callerDismisses).
 */
public class ButtonDialog extends Dialog {
    public static final int TYPE_SHARE = 1;
    public static final int TYPE_ACTION = 2;
    /** The picture menu. */
    public static final int FROM_IMAGE = 10;
    /** The QR card. */
    public static final int FROM_QRCODE = 9;

    private final int from;
    private final boolean hideCollect;
    private final boolean callerDismisses;
    private final ButtonDialogListener listener;

    public interface ButtonDialogListener {
        void onButtonClick(int type, int id);
    }

    /**
     * @param from        where the panel is opened (the web page's "from", 9 QR card, 10 picture)
     * @param secondaryId the web page's article id; the panel offers the same entries with or
     *                    without it
     */
    public ButtonDialog(Context context, int from, String secondaryId, boolean hideCollect,
                        boolean callerDismisses, ButtonDialogListener listener) {
        super(context, R.style.ShareDialog);
        this.from = from;
        this.hideCollect = hideCollect;
        this.callerDismisses = callerDismisses;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.button_dialog);
        LinearLayout shareRow = (LinearLayout) findViewById(R.id.button_dialog_share_row);
        addButton(shareRow, TYPE_SHARE, 0, R.string.share_wechat, R.drawable.share_wechat);
        addButton(shareRow, TYPE_SHARE, 1, R.string.share_wechat_moments, R.drawable.share_wechat_moments);
        addButton(shareRow, TYPE_SHARE, 2, R.string.share_qq, R.drawable.share_qq);
        addButton(shareRow, TYPE_SHARE, 3, R.string.share_qzone, R.drawable.share_qzone);

        LinearLayout actionRow = (LinearLayout) findViewById(R.id.button_dialog_action_row);
        List<int[]> actions = new ArrayList<>();
        if (from == FROM_IMAGE) {
            actions.add(new int[]{0, R.string.share_send_friend, R.drawable.share_send_friend});
            actions.add(new int[]{1, R.string.share_circle, R.drawable.share_circle});
        } else {
            actions.add(new int[]{0, R.string.share_circle, R.drawable.share_circle});
            actions.add(new int[]{1, R.string.share_send_friend, R.drawable.share_send_friend});
        }
        if (!hideCollect) {
            actions.add(new int[]{2, R.string.share_collect, R.drawable.share_collect});
        }
        if (from != FROM_IMAGE && from != FROM_QRCODE) {
            actions.add(new int[]{3, R.string.share_copy_link, R.drawable.share_copy_link});
        }
        for (int[] action : actions) {
            addButton(actionRow, TYPE_ACTION, action[0], action[1], action[2]);
        }

        findViewById(R.id.button_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    private void addButton(LinearLayout row, final int type, final int id, int textRes, int iconRes) {
        View button = LayoutInflater.from(getContext()).inflate(R.layout.button_dialog_item, row, false);
        ((ImageView) button.findViewById(R.id.button_dialog_item_icon)).setImageResource(iconRes);
        ((TextView) button.findViewById(R.id.button_dialog_item_text)).setText(textRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!callerDismisses) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onButtonClick(type, id);
                }
            }
        });
        row.addView(button);
    }
}
