/*
 * Bottom-anchored menu sheet with three entries; it reports the tapped entry as an index from 0 to
 * 2 and then closes. The constructor inflates the layout, wires each entry to one shared click
 * listener and hides entries according to the three flags. onCreate later sizes the window to the
 * full screen width and 114 dp tall. The MenuItemListener passed in is called without a null
 * check, so it must not be null.
 */
package com.dorravex.OAConnect.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;

public class FuncMenuDialog extends Dialog {
    private View contentView;
    private MenuItemListener menuListener;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.anim_dialog_bottom);

        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = DensityUtil.getScreenWidth();   //宽度设置为屏幕
        p.height = DensityUtil.dip2px(114.0f); // 设置高度
        setContentView(contentView, p);

        setCanceledOnTouchOutside(true);
    }

    public FuncMenuDialog(Context context, boolean force, boolean isService, boolean isDesp, MenuItemListener mOnButtonClickListener) {
        super(context, R.style.dialog_bottom);
        menuListener = mOnButtonClickListener;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_func_menu, null);

        LinearLayout layout1 = (LinearLayout) contentView.findViewById(R.id.layout1);
        LinearLayout layout2 = (LinearLayout) contentView.findViewById(R.id.layout2);
        LinearLayout layout3 = (LinearLayout) contentView.findViewById(R.id.layout3);

        // itemClickListener is set by a field initializer, which runs before this constructor
        // body, so it is already non-null here.
        layout1.setOnClickListener(itemClickListener);
        layout2.setOnClickListener(itemClickListener);
        layout3.setOnClickListener(itemClickListener);

        // isService leaves only layout2 showing. Otherwise force hides layout3 and non-force shows
        // it, and in both of those cases isDesp hides layout1. layout2 is never changed here.
        if(isService){
            layout1.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
        }else if (force) {

            if (isDesp) {
                layout1.setVisibility(View.GONE);
            } else {
                layout1.setVisibility(View.VISIBLE);
            }

            layout3.setVisibility(View.GONE);

        } else {

            layout3.setVisibility(View.VISIBLE);

            if (isDesp) {
                layout1.setVisibility(View.GONE);
            } else {
                layout1.setVisibility(View.VISIBLE);
            }
        }
    }

    //监听
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout1:
                    menuListener.select(0);
                    break;
                case R.id.layout2:
                    menuListener.select(1);
                    break;
                case R.id.layout3:
                    menuListener.select(2);
                    break;
                default:
                    break;
            }
            // Dismisses after any tap, including ids not matched above.
            dismiss();
        }
    };

    // 点击事件
    public interface MenuItemListener {
        /**
         * Receives 0, 1 or 2 for layout1, layout2 or layout3 respectively.
         */
        void select(int idx);
    }
}
