/*
 * Receives a finished request's ResponseMessage, called by RequestHelper on the main thread.
 */
package com.dorravex.OAConnect.net;

public interface NetworkCallBack {
    void networkCallBack(ResponseMessage responseMessage);
}
