/*
 * Serializable description of one function entry: id, title, icon, two login flags, marker style
 * and icon, and a nested left/right menu. Plain accessors return and store the fields as they are,
 * except that getIcon substitutes a default.
 */
package com.dorravex.OAConnect.Model.server.function;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class ZntServerFunction_Item implements Serializable {

    private String id;
    private String title;
    private boolean isLogin;
    private boolean isPoiLogin;

    private String icon;
    //人群展示的样式
    private int markerStyle = 1;
    //自定义显示的标注
    private String markerIcon;

    private ZntServerFunction_Item_Menu func;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getIcon() {
        // Returns "1" whenever StringUtils.isNotEmpty rejects icon, so this getter never hands
        // back the unset value.
        return StringUtils.isNotEmpty(icon) ? icon : "1";
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ZntServerFunction_Item_Menu getFunc() {
        return func;
    }

    public void setFunc(ZntServerFunction_Item_Menu func) {
        this.func = func;
    }

    public boolean isPoiLogin() {
        return isPoiLogin;
    }

    public void setPoiLogin(boolean poiLogin) {
        isPoiLogin = poiLogin;
    }

    /**
     * The marker accessors use snake_case names but read and write the camelCase fields markerIcon
     * and markerStyle; markerStyle starts at 1 and markerIcon at null.
     */
    public String getMarker_icon() {
        return markerIcon;
    }

    public void setMarker_icon(String marker_icon) {
        this.markerIcon = marker_icon;
    }

    public int getMarker_style() {
        return markerStyle;
    }

    public void setMarker_style(int marker_style) {
        this.markerStyle = marker_style;
    }
}
