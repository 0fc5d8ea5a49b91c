/*
 * Fetches a single position fix from the AMap location SDK and reports it to a caller-supplied
 * Handler as a message with what 10002 and a data Bundle. startLocation stores the handler and
 * checks connectivity. On the first call it builds and configures the SDK client, and later calls
 * reuse that client. The SDK then answers through onLocationChanged. A success carries "r" = 1
 * plus coordinate and address fields, and a failure carries "r" = 0 plus an "m" message.
 * stopLocation destroys the client, so the next start builds a fresh one.
 */
package com.dorravex.OAConnect.location;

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

public class LocationClient implements AMapLocationListener {

    private AMapLocationClient client;
    private Handler handler;

    public static LocationClient newInstance() {
        return new LocationClient();
    }

    public void startLocation(Handler handler) {
        // The handler is stored before any branch because both the offline path and the SDK
        // callback post to it; sendResult and onLocationChanged use it, so startLocation must run
        // before them.
        this.handler = handler;
        if (NetworkUtil.getInstance().isConnected()) {
            if (null == client) {
                client = new AMapLocationClient(GlobalApplication.globalContext);
                //初始化定位参数
                AMapLocationClientOption mLocationOption = null;
                //初始化定位
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                client.setLocationListener(this);
                //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位请求超时时间
                mLocationOption.setHttpTimeOut(10000L);
                //设置返回地址信息
                mLocationOption.setNeedAddress(true);
                //设置只定位一次
                mLocationOption.setOnceLocation(true);
                //设置单次定位时获取最新的定位结果
                mLocationOption.setOnceLocationLatest(true);
                //给定位客户端对象设置定位参数
                client.setLocationOption(mLocationOption);
                //启动定位
                client.startLocation();

            } else {
                // Reuses the client configured at creation, so the one-shot, high-accuracy options
                // still apply.
                client.startLocation();
            }
        } else {
            // Offline: failure is reported at once with code 0, without touching the SDK.
            sendResult(0, StringUtils.getString(R.string.js_location_error_4));
        }
    }

    /**
     * Stops and destroys the SDK client and clears the field, so the next startLocation creates
     * and configures a new one; calling it with no client is a no-op.
     */
    public void stopLocation() {
        if (null != client) {
            client.stopLocation();
            client.onDestroy();
        }
        client = null;
    }


    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location is ignored, so the handler receives no message for it.
        if (null != location) {
            if (location.getErrorCode() == 0) {
                // The success fields are written into the location's own extras Bundle and sent
                // under the same what value as failures, so receivers tell them apart by "r".
                Bundle locBundle = location.getExtras();
                locBundle.putDouble("longitude", location.getLongitude());
                locBundle.putDouble("latitude", location.getLatitude());
                locBundle.putString("province", location.getProvince());
                locBundle.putString("city", location.getCity());
                locBundle.putString("district", location.getDistrict());
                locBundle.putString("desc", location.getAddress());
                locBundle.putInt("r", 1);
                Message msg = handler.obtainMessage();
                msg.what = 10002;
                msg.setData(locBundle);
                handler.sendMessage(msg);
            } else {
                // A nonzero SDK error code becomes "r" = 0 with the SDK's error text; the numeric
                // code itself is not forwarded.
                String msg = location.getErrorInfo();
                sendResult(0, msg);
            }
        }
    }

    /**
     * Builds a failure-style message with the text under "m" and the code under "r", posted with
     * what 10002.
     */
    private void sendResult(int code, String message) {
        Bundle result = new Bundle();
        result.putString("m", message);
        result.putInt("r", code);
        Message msg = handler.obtainMessage();
        msg.what = 10002;
        msg.setData(result);
        handler.sendMessage(msg);
    }

}
