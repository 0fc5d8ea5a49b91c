/*
 * Turns one-shot location requests into LocationListener callbacks and caches the last good fix as
 * JSON in MainPrefs under "a10". When online, requestLocation starts a LocationClient from a new
 * thread and passes it this manager's Handler. That Handler stops the client, converts the Bundle
 * into a LocationInfo, saves it and calls onLocation, or calls onError with the bundle's code and
 * message. When offline, or when the message carries no Bundle, the cached fix is delivered
 * instead, and an error is reported only if nothing is stored.
 */
package com.dorravex.OAConnect.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorravex.OAConnect.Model.map.LocationInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.StringUtils;

import org.json.JSONException;

public class LocationManager {

    /**
     * Receiver for the current request; each requestLocation overwrites it, and every delivery
     * path checks it for null.
     */
    private LocationListener listener;
    // The client that runs this manager's request, so it can be stopped once the result arrives
    private LocationClient locationClient = LocationClient.newInstance();

    public static LocationManager newInstance() {
        return new LocationManager();
    }

    public void requestLocation(LocationListener lis) {
        listener = lis;
        if (NetworkUtil.getInstance().isConnected()) {
            // Only the start runs on the new thread; results come back through handler, so
            // listener callbacks run on the handler's Looper thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    locationClient.startLocation(handler);
                }
            }).start();
        } else if (listener != null) {

            // Offline: answers from the cache synchronously; with a null listener the request does
            // nothing.
            LocationInfo info = loadCachedLocation();

            if (info == null) {
                listener.onError(0, GlobalApplication.globalContext.getString(R.string.js_location_error_4));
            } else {
                listener.onLocation(info);
            }
        }
    }

    /** Returns the last successfully saved location, or null if none is stored. */
    private LocationInfo loadCachedLocation() {
        // An empty default means nothing was saved; a JSON parse failure is printed and yields
        // null.
        String locationJsonData = MainPrefs.getString("a10", "");
        LocationInfo info = null;
        if (StringUtils.isNotEmpty(locationJsonData)) {
            try {
                info = LocationInfo.JsonToModel(locationJsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    private String textA = "";
    private String textB = "";
    private String textC = "";
    private String textD = "";
    private String textE = "";
    private String textF = "";

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager,
     * which is where all listener callbacks are delivered.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocationInfo info;
            switch (msg.what) {
                case 10002:
                    // The client is stopped before the result is read, so the SDK client is
                    // destroyed on success and failure alike.
                    locationClient.stopLocation();
                    Bundle mBundle = msg.getData();
                    if (null != mBundle) {
                        LogUtil.info("map----------getClientLocation-------location---handler-----r:" + mBundle.getInt("r"));
                        // LocationClient sets "r" to 1 only on success; any other value, such as
                        // 0, is treated as an error code.
                        if (mBundle.getInt("r") == 1) {
                            info = new LocationInfo();
                            // Coordinates become strings by appending "", so 116.397 is stored as
                            // "116.397".
                            info.setLongitude(mBundle.getDouble("longitude") + "");
                            info.setLatitude(mBundle.getDouble("latitude") + "");
                            info.setDesc(mBundle.getString("desc"));
                            info.setProvince(mBundle.getString("province"));
                            info.setCity(mBundle.getString("city"));
                            info.setDistrict(mBundle.getString("district"));

                            LogUtil.info("map----------getClientLocation-------location---handler-----longitude:" + info.getLongitude());
                            if (listener != null) {
                                // The fix is cached only when a listener exists; a JSON failure is
                                // printed and delivery still happens.
                                try {
                                    MainPrefs.putString("a10", info.getJsonData());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.onLocation(info);
                            }
                        } else {
                            int errorCode = mBundle.getInt("r");
                            // Fallback text used when the bundle has no "m" entry.
                            String reason = "定位失败";
                            if (mBundle.containsKey("m")) {
                                reason = mBundle.getString("m");
                            }
                            LogUtil.info("map----------getClientLocation-------location---handler-----m:" + reason);
                            if (listener != null) {
                                listener.onError(errorCode,reason);
                                LogUtil.info("map----------getClientLocation-------location---handler-----locationListener-onError");
                            } else {
                                LogUtil.info("map----------getClientLocation-------location---handler-----locationListener-is null");
                            }
                        }
                        // This break sits inside the bundle check, so the cache fallback below
                        // runs only when getData returned null.
                        break;
                    }

                    if (listener != null) {
                          // No data arrived: the stored fix is used, and onError(-1) is reported
                          // only when none is cached.
                          info = loadCachedLocation();

                          if (info == null) {
                              LogUtil.info("map----------getClientLocation-------location---handler--mBundle is null---"+"m:定位错误");
                              listener.onError(-1, "定位错误");
                          } else {
                              listener.onLocation(info);
                          }
                     }
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Callers receive exactly one of these per request that has a listener; codes seen here are 0
     * for connectivity or SDK failures and -1 for missing data with no cache.
     */
    public interface LocationListener {
        public void onLocation(LocationInfo info);

        public void onError(int errorCode, String reason);
    }

}
