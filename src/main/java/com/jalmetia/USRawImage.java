/*
 * Holds one frame's raw bytes with its zoom, gain, type and time.
 */
package com.jalmetia;

import java.util.Date;

public class USRawImage {
    public byte[] rawData;
    public Date time;
    public int zoom;
    public int gain;
    public int probeType;
}
