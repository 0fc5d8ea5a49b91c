package com.dorravex.OAConnect.Manager.bll.map.navigation;

import android.content.Context;
import android.content.Intent;

import com.dorravex.OAConnect.Model.map.MapNavigationModel;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.MapCoordUtil;

public class BaiduNavigation implements MapNavigator {
    @Override
    public void navigate(Context mContext, MapNavigationModel mapNavigationModel) {
        try {
            // Results are read as longitude at index 0 and latitude at index 1, and the caller's
            // model is overwritten with the converted values.
            double[] latlngDouble1 = MapCoordUtil.toBaiduLatLng(mapNavigationModel.getEndlon(), mapNavigationModel.getEndlat());
            double[] latlngDouble2 = MapCoordUtil.toBaiduLatLng(mapNavigationModel.getStartlon(), mapNavigationModel.getStartlat());
            // If either result is shorter than two values, nothing is launched.
            if (latlngDouble1.length >= 2 && latlngDouble2.length >= 2) {
                mapNavigationModel.setEndlon(latlngDouble1[0]);
                mapNavigationModel.setEndlat(latlngDouble1[1]);
                mapNavigationModel.setStartlon(latlngDouble2[0]);
                mapNavigationModel.setStartlat(latlngDouble2[1]);
                StringBuilder intentStr = new StringBuilder();
                // The URI lists latitude before longitude, the reverse of the converter's output
                // order.
                intentStr.append("intent://map/direction?origin=latlng:");
                intentStr.append(mapNavigationModel.getStartlat());
                intentStr.append(",");
                intentStr.append(mapNavigationModel.getStartlon());
                intentStr.append("|name:");
                intentStr.append("我的位置");
                intentStr.append("&destination=latlng:");
                intentStr.append(mapNavigationModel.getEndlat());
                intentStr.append(",");
                intentStr.append(mapNavigationModel.getEndlon());
                intentStr.append("|name:");
                // The destination label is the model's trimmed description.
                intentStr.append(mapNavigationModel.getDescrible().trim());
                intentStr.append("&mode=driving");
                // The #Intent fragment carries the bdapp scheme and the target package for Intent
                // URI parsing.
                intentStr.append("&src=examplecorp|exampleapp#Intent;scheme=bdapp;");
                intentStr.append("package=com.baidu.BaiduMap;end");

                LogUtil.debug("myLocation_latlng-" + intentStr.toString());

                Intent mIntent = Intent.getIntent(intentStr.toString());
                if (MapCoordUtil.isAppInstalled("com.baidu.BaiduMap")) {
                    mContext.startActivity(mIntent);
                    LogUtil.info("GasStation-百度地图客户端已经安装");
                } else {
                    LogUtil.info("GasStation-没有安装百度地图客户端");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
