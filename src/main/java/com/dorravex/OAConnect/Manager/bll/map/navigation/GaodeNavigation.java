/*
 * Hands only the destination point to the AMap app through AMapUtils.openAMapNavi; the model's
 * start coordinates are not used. If the SDK throws AMapException, AMapUtils.getLatestAMapApp is
 * called instead, and any other exception is printed.
 */
package com.dorravex.OAConnect.Manager.bll.map.navigation;

import android.content.Context;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.dorravex.OAConnect.Model.map.MapNavigationModel;
import com.dorravex.OAConnect.UI.GlobalApplication;

public class GaodeNavigation implements MapNavigator {
    @Override
    public void navigate(Context mContext, MapNavigationModel mapNavigationModel) {
        try {
            NaviPara naviPara = new NaviPara();
            LatLng latLng = new LatLng(mapNavigationModel.getEndlat(), mapNavigationModel.getEndlon());
            naviPara.setTargetPoint(latLng);
            naviPara.setNaviStyle(4);
            try {
                // Uses the application context, not the Context parameter.
                AMapUtils.openAMapNavi(naviPara, GlobalApplication.globalContext);
            } catch (AMapException e) {
                e.printStackTrace();
                AMapUtils.getLatestAMapApp(GlobalApplication.globalContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
