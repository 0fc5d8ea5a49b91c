/*
 * A dialog that shows one image and three lines of text, with a left and a right button. The
 * constructor inflates the layout into the inherited contentView, loads the image through
 * ImageLoader, and fills the three text views. Buttons are set up afterwards through setters that
 * return this, so calls can be chained. A listener passed to them runs first and then the dialog
 * is dismissed, while a null listener falls back to the inherited dismissListener.
 */
package com.dorravex.OAConnect.UI.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.view.dialog.BaseDialog;

/**
 * 图片加三行文字的弹窗，带左右两个按钮
 */
public class ZntChainDialog extends BaseDialog {

    public ZntChainDialog(Context context, int style, String img, String chain1, String chain2, String chain3) {
        super(context, style);

        // The image and the three texts are set only here, since no method changes them later.
        contentView = inflater.inflate(R.layout.dialog_zntchain, null);

        ImageView znl_chain_iv = (ImageView) contentView.findViewById(R.id.znl_chain_iv);
        ImageLoader.displayImage(img, znl_chain_iv);

        TextView znl_chain_tv1 = (TextView) contentView.findViewById(R.id.znl_chain_tv1);
        znl_chain_tv1.setText(chain1);

        TextView znl_chain_tv2 = (TextView) contentView.findViewById(R.id.znl_chain_tv2);
        znl_chain_tv2.setText(chain2);

        TextView znl_chain_tv3 = (TextView) contentView.findViewById(R.id.znl_chain_tv3);
        znl_chain_tv3.setText(chain3);
    }

    /**
     * 按钮名称ID，请用R.string.xxx
     */
    public ZntChainDialog setLeftButtonById(int btnName, View.OnClickListener onClickListener) {
        // Resolves the string resource with the inherited context and hands off to setLeftButton,
        // so both forms behave the same.
        return setLeftButton(context.getString(btnName), onClickListener);
    }

    /**
     * 按钮名称ID，请用R.string.xxx
     */
    public ZntChainDialog setRightButtonById(int btnName, View.OnClickListener onClickListener) {
        // Resolves the string resource and hands off to setRightButton.
        return setRightButton(context.getString(btnName), onClickListener);
    }

    /**
     * 按钮名称
     */
    public ZntChainDialog setLeftButton(String btnName, final View.OnClickListener onClickListener) {
        final Button btn_left = (Button) contentView.findViewById(R.id.btn_left);
        btn_left.setText(btnName);
        // With a listener, dismiss runs after it returns, so the listener sees the dialog still
        // open. With null, the inherited dismissListener handles the click.
        if (onClickListener != null) {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                    dismiss();
                }
            });
        } else {
            btn_left.setOnClickListener(dismissListener);
            LogUtil.log("ZntChainDialog---setLeftButton:");
        }
        // Returning this allows chaining, for example new
        // ZntChainDialog(...).setLeftButton(...).setRightButton(...).
        return this;
    }

    /**
     * 按钮名称
     */
    public ZntChainDialog setRightButton(String btnName, final View.OnClickListener onClickListener) {
        final Button btn_right = (Button) contentView.findViewById(R.id.btn_right);
        btn_right.setText(btnName);
        // Uses the same wrapping as setLeftButton, applied to btn_right: the caller's listener
        // runs, then dismiss.
        if (onClickListener != null) {
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                    dismiss();
                }
            });
        } else {
            btn_right.setOnClickListener(dismissListener);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
