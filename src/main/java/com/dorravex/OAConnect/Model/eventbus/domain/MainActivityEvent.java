/*
 * Notice to the main screen, tagged by a MainActivityEventType and able to carry any object. The
 * first constructor keeps the caller's mid and content but takes no object. The second blanks mid
 * and content and takes the object. The enum pairs each constant with an int, and getEnum turns an
 * int back into a constant.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import java.util.Date;

/**
 * 主界面的通知
 */
public class MainActivityEvent extends MsgEvent {
    private MainActivityEventType eventType; //当前的事件类型
    /**
     * Null when the event is built by the first constructor.
     */
    private Object object; //事件携带的对象

    public MainActivityEventType getEventType() {
        return eventType;
    }

    public Object getObject() {
        return object;
    }


    public MainActivityEvent(String mid, String content, Date datetime, int type,

                             MainActivityEventType EventType) {
        super(mid, content, datetime, type);
        this.eventType = EventType;
    }

    public MainActivityEvent(Date datetime, int type,
                             MainActivityEventType EventType, Object object) {
        super("", "", datetime, type);
        this.eventType = EventType;
        this.object = object;
    }

    public enum MainActivityEventType {
        FinishMain(-1),
        SyncDataEvent(1), //同步数据
        TokenLoginEvent(2), //重新获取token
        Verifyuser(3), //获取金未认证的信息
        verified(4), //金未认证通过
        CircleTrendNumber(5), //更新圈子动态数
        ServerFragment(6), //更新服务list
        ShowBottomMenu(7), //显示底部菜单
        RefaceMainHomeIcon(8),//刷新首页面icon的值
        ServerIsNullFragment(9),//无网络的场景
        ShowServiceDialog(10),  //显示服务请求的弹出框
        SendCarAddLog(11),  //显示车宝车行地址上传
        ;


        private int _value;

        private MainActivityEventType(int Value) {
            this._value = Value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Scans values() in order. An unknown int, for example 42, falls back to SyncDataEvent
         * instead of null, and -1 maps to FinishMain.
         */
        public static MainActivityEventType getEnum(int val){
            for (MainActivityEventType enumval: MainActivityEventType.values()){
                if (val == enumval.getValue()){
                    return enumval;
                }
            }
            return MainActivityEventType.SyncDataEvent;
        }
    }
}
