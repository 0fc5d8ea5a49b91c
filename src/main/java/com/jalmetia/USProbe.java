/*
 * Watches the Wi-Fi network name on a timer and treats a recognised name as a connected probe.
 * parseSSID derives the probe type, firmware version and channel letter from the name,
 * reinitialises the packager and swaps in a new USProbeCore or USProbeCore01 linked back to this
 * object and to graphView. Each SSID change is reported through graphView.onProbeFind, with an
 * empty string for any name that is not a probe. Gain, zoom, live and close requests go to the
 * current core, and the getters return 0 when no core exists yet.
 */
package com.jalmetia;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Timer;
import java.util.TimerTask;

public class USProbe {
  public static final int FV_UNKNOWN = (-1);
  public static final int FV_00 = 0;
  public static final int FV_01 = 1;

  static final String HOST = "192.168.1.1";
  static final int PORT_CONTROL = 5001;
  static final int PORT_DATA = 5002;
  static final int PORT_STATUS = 5003;

  public static final int PROBE_UNKNOWN = (-1);
  public static final int SV_1 = 1001;
  public static final int SV_1S = 1002;
  public static final int SV_1A = 1003;
  public static final int SV_1SA = 1004;
  public static final int SS_1 = 3001;
  public static final int SS_1A = 3002;
  public static final int SS_2 = 3003;
  public static final int SL_1 = 4001;
  public static final int SL_2 = 4002;
  public static final int SL_3 = 4003;
  public static final int SC_1 = 2001;

  public static final int SF_1 = PORT_CONTROL;

  private static USProbe usProbe;
  Context context;

  int firmwareVersion = FV_UNKNOWN;			// FV_UNKNOWN until an SSID is parsed
  int tempFirmwareVersion = FV_UNKNOWN;
  int tempFirmwareVersionCnt = 0;

  public OnProbeChanged graphView;

  public int probeType;
  int wifiChannel;

  String ssid;
  boolean isResuming;
  boolean isSSIDValid;

  public USPackager thePackager;
  public USProbeCore probeCore;

  public USProbe (Context context) {
    this.context = context;
    resumeProbe ();
  }

  void resumeProbe () {
    onTick ();
  }

  /**
   * The static instance is set and read through instance methods, so any USProbe object reaches
   * the same shared reference.
   */
  public void setUSProbe (USProbe usProbe) {
    USProbe.usProbe = usProbe;
  }

  public USProbe getInstance () {
    return usProbe;
  }

  WifiManager wifiManager;
  WifiInfo wifiInfo;

  /**
   * The returned SSID can include surrounding quotes, which the timer task strips.
   */
  String fetchSSID () {
    wifiManager = (WifiManager) context.getSystemService (Context.WIFI_SERVICE);
    wifiInfo = wifiManager.getConnectionInfo ();
    return (wifiInfo.getSSID ());
  }

  public boolean isConnected () {
    if (probeCore == null) {
      return (false);
    } else {
      return (probeCore.isConnected ());
    }
  }

  void setConnected () {
    if (probeCore != null) {
      probeCore.setConnected ();
    }
  }

  public Timer timer;

  void onTick () {
    // Only one timer is created, so repeated onTick calls add no extra tasks; the task first runs
    // after 10 ms and then every 1200 ms on the timer's own thread.
    if (timer == null) {
      timer = new Timer ();
      timer.schedule (new TimerTask () {

        public void run () {
          String currentSsid = fetchSSID ().replace ("\"", "");		//fetchSSID() will return "SV-1SA XXX" including ", which should be removed
          // Parses only when the SSID differs from the last one seen; a name that fails to parse
          // is stored as well, so it is not parsed again on each tick.
          if (ssid == null || !ssid.equals (currentSsid)) {
            isSSIDValid = parseSSID (currentSsid);
            ssid = currentSsid;
            if (isSSIDValid) {
              graphView.onProbeFind (ssid);
            } else {
              graphView.onProbeFind ("");
              if (isConnected ()) {
                closeChannel ();
              }
            }
          }

          // initConnection is called on every tick, whether or not the SSID changed.
          if (probeCore != null) {
            probeCore.initConnection ();
          }

        }

      }, 10, 1200);
    }
  }

  boolean parseSSID (String ssid) {
    boolean bRet = false;
    firmwareVersion = FV_00;
    // The channel letter sits after the model prefix plus the space that follows it: index 6 for
    // "SV-1A " and "SS-1A ", index 7 for "SV-1SA ".
    int channelIndex = ssid.startsWith ("SV-1SA ") ? 7 : 6;

    // Only these three prefixes are recognised, each one with firmware FV_01; any other name sets
    // PROBE_UNKNOWN and makes the method return false without touching the packager or core.
    if (ssid.startsWith ("SV-1A ")) {
      probeType = SV_1A;
      firmwareVersion = FV_01;
    } else if (ssid.startsWith ("SV-1SA ")) {
      probeType = SV_1SA;
      firmwareVersion = FV_01;
    } else if (ssid.startsWith ("SS-1A ")) {
      probeType = SS_1A;
      firmwareVersion = FV_01;
    } else {
      probeType = PROBE_UNKNOWN;
    }

    if (PROBE_UNKNOWN != probeType) {
      bRet = true;

      int channel;
      if (probeType == PROBE_UNKNOWN) {
        wifiChannel = -1;
      } else {
        // channel letter follows the model prefix: 'A' is channel 1
        channel = ssid.charAt (channelIndex);
        // Example: "SV-1A C..." has 'C' at index 6, so the channel is 3.
        wifiChannel = channel - 'A' + 1;
      }

      // One packager is kept and reinitialised for each newly recognised probe.
      if (thePackager == null) {
        thePackager = new USPackager ();
      }

      thePackager.initPackager (probeType);

      // The old core is suspended and closed before it is replaced, so at most one core stays
      // active.
      if (probeCore != null) {
        probeCore.suspendProbe ();
        probeCore.closeChannel ();
        probeCore = null;
      }

      if (firmwareVersion == FV_00) {
        probeCore = new USProbeCore (context);
      } else {
        probeCore = new USProbeCore01 (context);
      }

      if (probeCore != null) {
        probeCore.setTheProbe (this);
        probeCore.setGraphView (graphView);
      }

    }

    return bRet;
  }

  public void setGain (int nGain) {
    if (probeCore != null) {
      probeCore.setGain (nGain);
    }
  }

  /**
   * Returns 0 until a probe has been recognised and a core created.
   */
  public int getGain () {
    if (probeCore == null) {
      return (0);
    } else {
      return (probeCore.getGain ());
    }
  }

  public void setZoom (int nZoom) {
    if (probeCore != null) {
      probeCore.setZoom (nZoom);
    }
  }

  public int getZoom () {
    if (probeCore == null) {
      return (0);
    } else {
      return (probeCore.getZoom ());
    }
  }

  public void toggleLive () {
    if (probeCore != null) {
      probeCore.toggleLive ();
    }
  }

  public void closeChannel () {
    if (probeCore != null) {
      probeCore.closeChannel ();
    }
  }

  /**
   * Cancelling the timer stops SSID polling, and because timer is then null, a later resumeProbe
   * starts a new one.
   */
  void suspendProbe () {
    if (timer != null) {
      timer.cancel ();
      timer = null;
    }
    if (probeCore != null) {
      probeCore.suspendProbe ();
    }
  }

}
