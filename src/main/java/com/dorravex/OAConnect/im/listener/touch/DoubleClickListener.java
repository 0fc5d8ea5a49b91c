/*
 * Detects a double tap on a view by counting ACTION_DOWN events and comparing their times, then
 * calls the callback given to the constructor. Two downs less than 1500 ms apart fire the callback
 * and reset the count. A slower second down becomes the new first down. Every touch event is
 * consumed.
 */
package com.dorravex.OAConnect.im.listener.touch;

import android.view.MotionEvent;
import android.view.View;

import com.dorravex.OAConnect.Util.LogUtil;

/**
 * 功能：双击事件
 */
public class DoubleClickListener implements View.OnTouchListener {
    private final String tag = getClass().getSimpleName();
    public interface OnDoubleClickCallback {
        void onDoubleClick();
    }

    private OnDoubleClickCallback callback;   // 定义回调接口
    private int clickCount = 0;               // 记录点击次数
    private long firstClickTime = 0;          // 定义第一次点击的毫秒值
    private long secondClickTime = 0;         // 定义第二次点击的毫秒值
    /**
     * Example: downs at 1000 ms and 2200 ms differ by 1200, which is under 1500, so the callback
     * fires. Downs at 1000 and 2600 differ by 1600, so 2600 becomes the start of a new pair.
     */
    private final int doubleClickInterval = 1500;          // 两次点击间隔时间(毫秒)

    // 构造方法
    public DoubleClickListener(OnDoubleClickCallback callback){
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            // 点击一次就加 1
            clickCount ++;
            if (1 == clickCount){
                // 记录第一次点击时间
                firstClickTime = System.currentTimeMillis();
            } else if(2 == clickCount){
                // 记录第二次点击时间
                secondClickTime = System.currentTimeMillis();
                // 判断两次点击的间隔，如果小于1.5秒，则认为是双击事件
                if (secondClickTime - firstClickTime < doubleClickInterval){
                    if (callback != null) {
                        // 调用回调函数
                        callback.onDoubleClick();
                    } else {
                        LogUtil.log(tag + "请在构造方法中传入一个双击回调--OnDoubleClickListener");
                    }

                    // 重置点击状态
                    clickCount = 0;
                    firstClickTime = 0;
                }else{
                    // 当第二次点击与第一次点击时间间隔 不小于1500毫秒时，把 第二次点击时间 赋值给第一次点击
                    firstClickTime = secondClickTime;
                    clickCount = 1;
                }
                // 当前第二次点击时间 置0
                secondClickTime = 0;
            }
        }
        // Returning true consumes every touch, including moves and ups, so the view's own touch
        // handling, such as its click listener, does not receive these events.
        return true;
    }
}
