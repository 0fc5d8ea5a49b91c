/*
 * Picks a MapNavigator from the model's MapNavigationTypeEnum and runs it: baidu_external goes to
 * BaiduNavigation, gaode_external goes to GaodeNavigation, and every other value does nothing.
 */
package com.dorravex.OAConnect.Manager.bll.map.navigation;

import android.content.Context;

import com.dorravex.OAConnect.Data.MapNavigationTypeEnum;
import com.dorravex.OAConnect.Model.map.MapNavigationModel;

//NavigationDispatcher相当于调度的控制中心
public class NavigationDispatcher {

    public void navigate(Context mContext, MapNavigationModel mapNavigationModel) {
        MapNavigator tmpMapNavigation = null;
        // The type must be non-null, since equals is called on it; a new navigator is created for
        // each call.
        if (mapNavigationModel.getMapNavigationTypeEnum().equals(MapNavigationTypeEnum.baidu_external)) {
            tmpMapNavigation = new BaiduNavigation();
        }else
        if (mapNavigationModel.getMapNavigationTypeEnum().equals(MapNavigationTypeEnum.gaode_external)) {
            tmpMapNavigation = new GaodeNavigation();
        } else
        if (mapNavigationModel.getMapNavigationTypeEnum().equals(MapNavigationTypeEnum.baidu_znt)) {
            // 不处理
        } else
        if (mapNavigationModel.getMapNavigationTypeEnum().equals(MapNavigationTypeEnum.gaode_znt)) {
            // 不处理
        }

        if (tmpMapNavigation != null) {
            tmpMapNavigation.navigate(mContext, mapNavigationModel);
        }

    }

}
