/*
 * Exposes four native methods from the jniOAConnect library, which the static initializer loads
 * when the class is first initialized; getInstance returns one lazily created shared object for
 * calling them.
 */
package com.dorravex.System;

import android.content.Context;

public class jniEncryptInterface {
    public native  String jniencrypt(String systemtime,Context mCtx);
    public native  String jnisign(Context mCtx,String nonce);
    public native  String jnisignToken(Context mCtx, String nonce,String token);
    public native  String jniencryptDBKey(Context mCtx);
    private static jniEncryptInterface jniEncryptInterface_dal = null;
    public static jniEncryptInterface getInstance()
    {
        if(jniEncryptInterface_dal == null)
            jniEncryptInterface_dal = new jniEncryptInterface();
        return jniEncryptInterface_dal;
    }

    static {
        System.loadLibrary("jniOAConnect");
    }
}
