/*
 * Callbacks for taps on the top view and on the list rows of the map's bottom panel.
 */
package com.dorravex.OAConnect.UI.server.map;

import com.dorravex.OAConnect.Model.server.ZntServerMapBottom;

// 主地图的 顶部和item的点击
public interface BottomInfoWindowListener {
    public void onTopClick(ZntServerMapBottom model);
    public void onItemClick(ZntServerMapBottom model);
}
