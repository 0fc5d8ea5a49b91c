/*
 * Wraps one static CPackager that all USPackager instances share. initPackager replaces it with a
 * fresh one initialised with 0, Package feeds received bytes to it, and GetRawImg returns the
 * bytes it has assembled, or null before initPackager has run.
 */
package com.jalmetia;

import android.util.Log;

public class USPackager {

  static CPackager s_Packager = null;

  public void initPackager (int probeType) {
    if (s_Packager != null) {
      s_Packager = null;
    }

    s_Packager = new CPackager ();
    Log.d ("EEE", "ssssssssssss" + s_Packager);
    s_Packager.InitPackager ((byte) 0);
  }

  public boolean Package (byte[] data) {
    assert (s_Packager != null);

    LONG_NUM pklen = new LONG_NUM ();
    pklen.ulLength = data.length;
    if (pklen.ulLength > 67200) {
      Log.d ("%l", pklen.toString ());
    }
    return (s_Packager.Package (data, pklen));
  }

  byte[] GetRawImg () {
    byte[] rawImg;

    if (s_Packager != null) {
      LONG_NUM ulLength = new LONG_NUM ();
      rawImg = s_Packager.GetRawBytes (ulLength);
    } else {
      rawImg = null;
    }

    return (rawImg);
  }

}
