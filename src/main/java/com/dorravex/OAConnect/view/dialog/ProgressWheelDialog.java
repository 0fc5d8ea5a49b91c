/*
 * Loading dialog that shows a ProgressWheel and a message. setMessage and setProgress store their
 * values in fields and push them into the views only when the views exist. The views are created
 * in onCreate, which runs on the first show, so show() reapplies the stored progress and message
 * after super.show().
 */
package com.dorravex.OAConnect.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorravex.OAConnect.R;

public class ProgressWheelDialog extends Dialog {

    String tag = "MyProgressBarDialog";
    private ProgressWheel progressWheel;
    private TextView messageView;
    private String message;
    private int progress;

    public ProgressWheelDialog(Context context) {
        super(context, R.style.dialog_data_load_progressbar);

        // Only this constructor makes the window 60% opaque with a transparent background. The
        // constructor that takes a style leaves the window as that style defines it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f; // 透明度
        getWindow().setAttributes(lp);
        ColorDrawable colorDrawable = new ColorDrawable(Color.argb(0, 0, 0, 0));
        getWindow().setBackgroundDrawable(colorDrawable);
    }

    public ProgressWheelDialog(Context context, int styleDialog) {
        super(context, styleDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progressbar_wheel, null);
        progressWheel = v.findViewById(R.id.progress);
        messageView = v.findViewById(R.id.message);

        setContentView(v);
        ColorDrawable colorDrawable = new ColorDrawable(Color.argb(0, 0, 0, 0));
        v.setBackground(colorDrawable);
        progressWheel.setText("0%");
        super.onCreate(savedInstanceState);

    }

    /**
     * Returns the stored value in degrees (0..360), not the percent that was passed to
     * setProgress.
     */
    public int getProgress() {
        return progress;
    }

    public ProgressWheelDialog setMessage(String message) {
        this.message = message;
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
        return this;
    }

    public ProgressWheelDialog setDialogTitle(String title) {
        this.setTitle(title);
        return this;
    }

    @Override
    public void show() {
        // super.show() triggers onCreate the first time, so progressWheel and messageView are
        // non-null only after this call.
        super.show();
        this.progressWheel.setProgress(progress);
        this.messageView.setText(message);
    }

    public ProgressWheelDialog setProgress(int progess) {
        // Clamps the value to 0..100 and converts it to degrees of a full circle. For example, 50
        // gives 50*360/100 = 180, -5 gives 0 and 150 gives 360. The wheel's text shows the clamped
        // percent, not the degrees.
        progess = progess < 0 ? 0 : progess;
        progess = progess > 100 ? 100 : progess;
        this.progress = progess * 360 / 100;
        if (this.progressWheel != null) {
            this.progressWheel.setProgress(this.progress);
            this.progressWheel.setText(progess + "%");
        }
        return this;
    }
}
