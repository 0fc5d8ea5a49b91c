package com.dorravex.OAConnect.Model.eventbus.domain;

/**
 * A result handed back to the web page: type 0 is a WeChat pay result, whose result is the pay
 * response code (0 paid, -2 cancelled, other values failed with errStr).
 */
public class WebviewEvent {

    public int type;
    public int result;
    public String errStr;
}
