/*
 * Shows a single message with a close button. The layout is inflated and wired in the constructor,
 * so showContent can set the text and display the dialog in one call, and tapping close dismisses
 * it.
 */
package com.dorravex.OAConnect.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorravex.OAConnect.R;

public class PigJingjiaTimerDialog extends Dialog  implements  View.OnClickListener {

    Context context;

    TextView timerTitleText;//title
    TextView closeText;//关闭

    public PigJingjiaTimerDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

        //设置弹板
        initView();
    }

    /**
     * Sets the message and then shows the dialog, so callers need no separate show() call.
     */
    public void showContent(String content) {

        //set content
        timerTitleText.setText(content);

        this.show();
    }

    //监听;
    public void onClick(View v) {

        // Only the close text is registered with this listener, so other ids never arrive here.
        if (v.getId() == R.id.map_pig_jingjia_timer_close) {
            //关闭
            this.dismiss();
        }
    }

    private void initView() {
        //设置对话框布局
        View DialogView = LayoutInflater.from(context).inflate(R.layout.map_pig_jingjia_timer_dailog, null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(DialogView);
        //IDS
        closeText = (TextView) DialogView.findViewById(R.id.map_pig_jingjia_timer_close);
        timerTitleText = (TextView) DialogView.findViewById(R.id.map_pig_jingjia_timer_title);
        closeText.setOnClickListener(this);
    }
}
