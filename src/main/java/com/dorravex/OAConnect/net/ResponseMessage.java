/*
 * Pairs a request code with its Response for delivery to NetworkCallBack.
 */
package com.dorravex.OAConnect.net;

public class ResponseMessage {
    public int resultCode;
    public Response response;
}
