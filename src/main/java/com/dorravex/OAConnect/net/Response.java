/*
 * Holds a parsed server reply; its defaults, code -1 and the network-error string, remain whenever
 * a request fails, a field is missing or the body can't be parsed.
 */
package com.dorravex.OAConnect.net;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.google.gson.JsonObject;

public class Response {
    public int code = -1;

    public String msg = GlobalApplication.globalContext.getString(R.string.error_network);

    public Boolean cancelled = false;

    public JsonObject attrs;
    public JsonObject domains;
}
