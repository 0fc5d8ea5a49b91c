/*
 * Login state notice built from a type code alone: mid and content are empty strings and datetime
 * is the moment of construction.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import java.util.Date;

/**
 * 登录相关的通知
 */
public class LoginMsgEvent extends MsgEvent {

    /** 登录 */
    public static final int TYPE_LOGIN = 999;

    /** 完成mainActivity进行的操作 */
    public static final int TYPE_FINISH = 997;

    /** 退出登录 */
    public static final int TYPE_LOGOUT = 1000;

    /** 网页端登录的状态*/
    public static final int webLoginState = 998;

    public LoginMsgEvent(int type) {
        super("", "", new Date(), type);
    }

}
