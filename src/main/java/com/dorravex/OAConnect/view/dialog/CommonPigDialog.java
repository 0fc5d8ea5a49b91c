/*
 * Builds a prompt dialog from the pig_dialog_common layout with up to three lines of text and two
 * buttons. The constructor fills the texts, and callers then chain setLeftButton and
 * setRightButton. Each of those finds its button in the same contentView, labels it and attaches a
 * click handler that ends by dismissing the dialog. The int overloads resolve a string resource
 * through the inherited context and delegate to the String versions.
 */
package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorravex.OAConnect.R;

public class CommonPigDialog extends BaseDialog {

    public CommonPigDialog(Context context, String content, String contentStr, String contentAnt) {
        super(context);
        // The view is inflated here so that the button setters can find btn_left and btn_right
        // later. Those setters rely on contentView, so they must run after this constructor.
        contentView = (View) inflater.inflate(
                R.layout.pig_dialog_common, null);
        TextView content1 = contentView.findViewById(R.id.content_textview1);
        // A null or empty first text clears the view but leaves it visible, unlike the other two
        // lines.
        if (TextUtils.isEmpty(content)) {
            content1.setText("");
        } else {
            content1.setText(content);
        }
        TextView content2 = contentView.findViewById(R.id.content_textview2);
        // A null or empty second or third text sets the view to GONE. The line then takes no space
        // and the layout closes up around it.
        if (TextUtils.isEmpty(contentStr)) {
            content2.setVisibility(View.GONE);
        } else {
            content2.setText(contentStr);
        }
        TextView content3 = contentView.findViewById(R.id.content_textview3);
        if (TextUtils.isEmpty(contentAnt)) {
            content3.setVisibility(View.GONE);
        } else {
            content3.setText(contentAnt);
        }
    }

    /**
     * Turns the resource id into a string with the inherited context, so the id must refer to a
     * string resource.
     */
    public CommonPigDialog setLeftButton(int btnNameRes, final View.OnClickListener onClickListener) {
        return setLeftButton(context.getString(btnNameRes), onClickListener);
    }

    public CommonPigDialog setRightButton(int btnNameRes, final View.OnClickListener onClickListener) {
        return setRightButton(context.getString(btnNameRes), onClickListener);
    }

    /**
     * With a listener, that listener runs first and then the dialog is dismissed. With null, the
     * inherited dismissListener is used instead.
     */
    public CommonPigDialog setLeftButton(String btnName, final View.OnClickListener onClickListener) {
        Button btn_left = contentView.findViewById(R.id.btn_left);
        btn_left.setText(btnName);
        if (onClickListener != null) {
            btn_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                    CommonPigDialog.this.dismiss();
                }
            });
        } else {
            btn_left.setOnClickListener(dismissListener);
        }
        return this;
    }


    /**
     * Works like setLeftButton but on btn_right. Calling either setter again replaces the earlier
     * click handler, because a view keeps only one OnClickListener.
     */
    public CommonPigDialog setRightButton(String btnName, final View.OnClickListener onClickListener) {
        Button btn_right = contentView.findViewById(R.id.btn_right);
        btn_right.setText(btnName);
        if (onClickListener != null) {
            btn_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                    CommonPigDialog.this.dismiss();
                }
            });
        } else {
            btn_right.setOnClickListener(dismissListener);
        }
        return this;
    }

}
