/*
 * Location requests from a page, each naming the listener callback that receives the result.
 */
package com.dorravex.OAConnect.webbrower.webInterface;

import android.os.Handler;

public interface webView_Loaction_Js_Interface {
    public void getLocationLat_Lng(String Listener);

    public void getLocationAddre(String Listener);

    public void getLocation(String Listener, Handler jsHandler);
}
