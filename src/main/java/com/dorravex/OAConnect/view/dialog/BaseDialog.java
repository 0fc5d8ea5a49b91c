/*
 * Common dialog base: subclasses inflate their layout into contentView through the shared inflater
 * before the dialog is shown. onCreate then installs that layout, allows closing by touching
 * outside, and sets the window width to 78% of the screen width. A missing contentView makes
 * onCreate throw a RuntimeException whose message comes from a string resource.
 */
package com.dorravex.OAConnect.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;

/**
 * 基础弹框类
 */
public class BaseDialog extends Dialog {
    /**
     * 上下文
     * */
    protected Context context;
    protected LayoutInflater inflater;
    protected View contentView;
    protected OnTagSelectedListener tagSelectedListener;
    /**
     * Shared listener that subclasses can attach to any close control; it only dismisses the
     * dialog.
     */
    protected View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    public BaseDialog(Context context) {
        super(context, R.style.dialog_common);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentView != null){
            setContentView(contentView);
        } else
            throw new RuntimeException(context.getString(R.string.text_dialog_view_null));
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Only the width changes: a 1080-pixel-wide screen gives (int) 842.4 = 842 pixels.
        params.width = (int)(DensityUtil.getScreenWidth() * 0.78f);
        getWindow().setAttributes(params);
    }

    public View getContentView() {
        return contentView;
    }

    public void setOnTagSelectedListener(OnTagSelectedListener l) {
        tagSelectedListener = l;
    }

    public interface OnTagSelectedListener {
        void onclicked(String tag);
    }
}
