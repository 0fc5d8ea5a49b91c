package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down list of the contact relationship tags ("好友", "同事", "客户", and "全部" first when
 * the list filters contacts). A tap reports the tag to the OnTagSelectedListener and closes it.
 */
public class TagPopupDialog {
    private static final String[] TAGS = {"好友", "同事", "客户"};
    private static final String TAG_ALL = "全部";

    private LinearLayout contentView;
    private BaseDialog.OnTagSelectedListener listener;

    public PopupWindow createPopupWindow(Context context, boolean withAll) {
        float density = context.getResources().getDisplayMetrics().density;
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int padH = (int) (24 * density);
        int padV = (int) (10 * density);
        if (withAll) {
            addTag(context, popupWindow, TAG_ALL, padH, padV);
        }
        for (String tag : TAGS) {
            addTag(context, popupWindow, tag, padH, padV);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return popupWindow;
    }

    private void addTag(Context context, final PopupWindow popupWindow, final String tag, int padH, int padV) {
        TextView item = new TextView(context);
        item.setText(tag);
        item.setTextSize(15);
        item.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        item.setGravity(Gravity.CENTER);
        item.setPadding(padH, padV, padH, padV);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onclicked(tag);
                }
            }
        });
        contentView.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The list's root view (measured), e.g. to place the window.
     */
    public View getContentView() {
        return contentView;
    }

    public void setOnTagSelectedListener(BaseDialog.OnTagSelectedListener listener) {
        this.listener = listener;
    }
}
