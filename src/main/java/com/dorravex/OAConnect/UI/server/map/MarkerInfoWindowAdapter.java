package com.dorravex.OAConnect.UI.server.map;

import android.view.View;

/**
 * 标记视图适配器接口 - 用于填充标记点的自定义视图
 */
public interface MarkerInfoWindowAdapter {

    /**
     * 获取标记窗口的视图
     */
    View getInfoWindow();

    /**
     * 获取标记图标的视图
     * @param object 标记点数据
     * @param state 是否选中
     */
    View getInfoContents(Object object, boolean state);

}
