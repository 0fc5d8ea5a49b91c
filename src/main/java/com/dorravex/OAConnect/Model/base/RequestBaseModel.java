/*
 * Adds two public string fields, v and r, to the serializable BaseModel root.
 */
package com.dorravex.OAConnect.Model.base;

/**
 * 请求基类,解析基类
 */
public class RequestBaseModel extends BaseModel {

    public String v;
    public String r;
}
