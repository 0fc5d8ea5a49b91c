/*
 * Bridges a one-shot AMap location fix back to a caller's Handler. A caller calls getLocation with
 * a Handler and a callback name, and both are stored in shared fields. The location client is
 * built on first use and started. The SDK later calls onLocationChanged, which packs either the
 * coordinates or an error into a Bundle and posts it to that Handler. With no network, the error
 * is posted at once. stopLocation destroys the client, so the next getLocation builds a fresh one.
 */
package com.dorravex.OAConnect.webbrower;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.StringUtils;

public class AMapJsManager implements AMapLocationListener {
    private static AMapJsManager instance = null;
    private AMapLocationClient aMapLocationClient = null;
    /**
     * handle and funName are overwritten on every getLocation call, so a result goes to the most
     * recent caller's Handler under the most recent name.
     */
    private Handler handle;
    private String funName = "";

    private AMapJsManager() {
    }

    /**
     * 单例
     *
     * @return 实例
     */
    public static AMapJsManager getInstance() {

        // The check is repeated inside the class lock so that two threads arriving together create
        // only one instance.
        if (instance == null) {
            synchronized (AMapJsManager.class) {
                if (instance == null) {
                    instance = new AMapJsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取地理位置
     *
     * @param handle
     */
    public void getLocation(Handler handle, String funName) {
        this.handle = handle;
        this.funName = funName;
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            // The client and its options are built only once. Later calls reuse the client and
            // just restart it, until stopLocation clears it.
            if (aMapLocationClient == null) {
                aMapLocationClient = new AMapLocationClient(GlobalApplication.globalContext);
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                aMapLocationClient.setLocationListener(this);
                //设置为高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置网络请求超时时间,单位毫秒
                mLocationOption.setHttpTimeOut(10000);
                //设置定位间隔,单位毫秒
                mLocationOption.setInterval(1000);
                //需要地址信息
                mLocationOption.setNeedAddress(true);
                //单次定位
                mLocationOption.setOnceLocation(true);
                mLocationOption.setOnceLocationLatest(true);
                //设置定位参数
                aMapLocationClient.setLocationOption(mLocationOption);
                aMapLocationClient.startLocation();
            } else {
                aMapLocationClient.startLocation();
            }
        } else {
            // With no network, this fails at once with result 0 and the no-network string, and the
            // client is never touched.
            sendHandler(0, StringUtils.getString(R.string.js_location_error_4)
                    , this.funName);
        }
    }

    /**
     * 获取地理位置
     *
     * @param handle
     */
    public void getLocation(Handler handle) {
        getLocation(handle, "");
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        }
        // The field is cleared even if it was already null, so getLocation always rebuilds the
        // client after a stop.
        aMapLocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location is ignored entirely, and nothing is posted to the Handler.
        if (location != null && location.getErrorCode() == 0) {
            // The values are added to the SDK's own extras Bundle. The receiver gets those extras
            // plus longitude, latitude, r=1, an empty m and the callback name under f.
            Bundle locBundle = location.getExtras();
            locBundle.putDouble("longitude", location.getLongitude());
            locBundle.putDouble("latitude", location.getLatitude());
            locBundle.putInt("r", 1);
            locBundle.putString("m", "");
            locBundle.putString("f", funName);
            Message msg = handle.obtainMessage();
            // Success and failure both use what 10002. The receiver tells them apart by r, which
            // is 1 here and 0 from sendHandler.
            msg.what = 10002;
            msg.setData(locBundle);
            handle.sendMessage(msg);
        } else if (location != null && location.getErrorCode() != 0) {
            String msg = location.getErrorInfo();
            sendHandler(0, msg, this.funName);
        }
    }

    /**
     * 发送数据
     *
     * @param result
     * @param message
     */
    private void sendHandler(int result, String message,String funName) {
        // The message is stored under both m and error. The result is stored under r and, as text,
        // under errorCode. For example, result 0 gives r=0 and errorCode "0".
        Bundle lbd = new Bundle();
        lbd.putString("m", message);
        lbd.putInt("r", result);
        lbd.putString("f", funName);
        lbd.putString("error", message);
        lbd.putString("errorCode", result + "");
        Message msg = handle.obtainMessage();
        msg.what = 10002;
        msg.setData(lbd);
        handle.sendMessage(msg);
    }
}
