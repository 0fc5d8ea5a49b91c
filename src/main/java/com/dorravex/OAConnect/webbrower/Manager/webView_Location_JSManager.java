/*
 * Bridges page requests for the device location to AMapJsManager and sends the result back into a
 * WebView by running a javascript: URL that calls a function the page names. getLocationLat_Lng
 * and getLocationAddre start a fix with the shared handler and record the callback name and result
 * format in fields. When the handler gets the result it reads those fields, builds the call with
 * escaped values, posts it to the WebView and stops location. getLocation instead hands the
 * listener and the caller's own Handler to AMapJsManager and leaves this object's fields
 * untouched.
 */
package com.dorravex.OAConnect.webbrower.Manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.webbrower.AMapJsManager;
import com.dorravex.OAConnect.webbrower.webInterface.webView_Loaction_Js_Interface;

public class webView_Location_JSManager implements webView_Loaction_Js_Interface {
    Context ctx;
    String str_Lat_Lng = "";
    String str_addre = "";
    /**
     * The callback name and the mode in fun_name are overwritten by each request, so when requests
     * overlap the last one decides which function is called and in what format.
     */
    String Listener_location = "";
    WebView wv = null;
    String fun_name = "";

    public static webView_Location_JSManager getInstract(Context ctx, WebView webView) {
        return new webView_Location_JSManager(ctx, webView);
    }


    public webView_Location_JSManager(Context ctx, WebView webView) {
        this.ctx = ctx;
        wv = webView;
    }

    @Override
    public void getLocationLat_Lng(String Listener) {
        AMapJsManager.getInstance().getLocation(handler);
        this.Listener_location = Listener;
        fun_name = "LocationLat_Lng";
    }

    @Override
    public void getLocationAddre(String Listener) {
        AMapJsManager.getInstance().getLocation(handler);
        this.Listener_location = Listener;
        fun_name = "LocationAddre";
    }

    @Override
    public void getLocation(String Listener, final Handler jsHandler) {
        LogUtil.log("location--getLocation:[2]");
        AMapJsManager.getInstance().getLocation(jsHandler, Listener);
    }

    /**
     * Only the two requests that pass this handler deliver results here; other what codes are
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // location result received
                case 10002:
                    Bundle bundleLo = msg.getData();
                    if (wv != null) {
                        String weburl = "";
                        if (fun_name.equals("LocationAddre")) {
                            // Address mode passes one argument, e.g. desc "Main St" with listener
                            // onLoc gives javascript:onLoc('Main St').
                            weburl = "javascript:" + Listener_location + "('" + escapeJsString(bundleLo.get("desc").toString().trim()) + "')";
                        } else if (fun_name.equals("LocationLat_Lng")) {
                            // Coordinate mode passes latitude and longitude as two quoted strings,
                            // e.g. onLoc('30.5','114.3').
                            weburl = "javascript:" + Listener_location + "('" + escapeJsString(bundleLo.get("latitude").toString().trim()) + "','" + escapeJsString(bundleLo.get("longitude").toString().trim()) + "')";
                        }
                        // weburl is reassigned above, so the Runnable captures this
                        // single-assignment copy instead.
                        String sweburl = weburl;
                        // post runs loadUrl on the WebView's own thread through its message queue.
                        wv.post(new Runnable() {
                            public void run() {
                                wv.loadUrl(sweburl);
                            }
                        });

                    }
                    // Each fix is one-shot: location stops after the first result.
                    AMapJsManager.getInstance().stopLocation();
                    break;
            }
        }
    };

    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // Written as \x25 so a % cannot form a percent escape with the characters after it
                // when the URL is decoded.
                case '%': sb.append("\\x25"); break;
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }


}
