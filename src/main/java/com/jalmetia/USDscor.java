/*
 * Keeps one shared scan-conversion setup with a separate CDSConverter for each zoom level.
 * initDscor builds all four converters for a probe type and output size, and shrinks that size to
 * fit a pixel budget picked through setIndex. dscImage, scalePixel, getCenterPoint and getAngle
 * then use the converter that matches the frame's zoom field, so initDscor must run before any of
 * them. Gamma is set once to 1.0 when the instance is created, then changed to 0.9 when a known
 * probe is set up.
 */
package com.jalmetia;

import android.graphics.Point;
import android.util.Log;

import java.util.Date;

public class USDscor {
    public static final int ZOOM_COUNT = 4;

    static USDscor shared;
    /**
     * One converter per zoom level, indexed by USRawImage.zoom; entries stay null until initDscor
     * fills them, and s_ZoomDepth holds the matching depth at the same index.
     */
    static CDSConverter[] s_pDscor = new CDSConverter[ZOOM_COUNT];
    static int[] s_ZoomDepth = new int[ZOOM_COUNT];

    public static USDscor sharedInstance () {
        if (null == shared) {
            shared = new USDscor();
            CDSConverter.InitGama ((float) (1.0));
        }

        return shared;
    }

    /**
     * dstDscWidth and dstDscHeight keep the requested size for change detection, while dscWidth,
     * dscHeight and dscScale hold the possibly shrunk size the converters render and the factor
     * used to shrink it.
     */
    public int dstDscWidth = 0;
    public int dstDscHeight = 0;

    int dscProbeType;

    public int dscWidth;
    public int dscHeight;
    public float dscScale;

    float gama;

    public void initDscor (int probeType, int w, int h, boolean bNew) {
        // Rebuilds only when the probe type or requested size changes, or bNew forces it;
        // otherwise a budget changed through setIndex stays unused.
        if (dscProbeType != probeType || dstDscWidth != w || dstDscHeight != h || bNew) {
            dstDscWidth = w;
            dstDscHeight= h;
            dscProbeType = probeType;
            dscWidth = w;
            dscHeight= h;
            dscScale = (float) (1.0);
            // The budget chosen by setIndex becomes active only at this point.
            cpuCapability = pendingCpuCapability;
            // shrink the output so its pixel count fits the CPU budget
            if (dscWidth * dscHeight > cpuCapability) {
                // Example: 800x600 is 480000 pixels against 172800, so s = sqrt(2.78) = 1.667,
                // giving 480x360 (exactly 172800) and dscScale 1.667.
                float s = (float) (dscWidth * dscHeight) / cpuCapability;
                s = (float) (Math.sqrt (s));
                dscWidth = (int) (dscWidth / s + 0.5);
                dscHeight= (int) (dscHeight/ s + 0.5);
                // Width is rounded down to an even value, so 481 becomes 480; height keeps its
                // rounded value.
                dscWidth = dscWidth / 2 * 2;
                dscScale = s;
            }
            
            // Every slot gets a fresh converter, so no geometry from the previous probe or size
            // carries over.
            for (int z = 0; z < ZOOM_COUNT; z++) {
				  if (s_pDscor [z] != null) {
                      s_pDscor [z] = null;
                  }
                  s_pDscor [z] = new CDSConverter ();
			}

            switch (dscProbeType) {
                case USProbe.SV_1:
                case USProbe.SV_1S:
                case USProbe.SV_1A:
                case USProbe.SV_1SA:
                    // These four zoom levels differ only in the eighth argument, and all of them
                    // render at the shrunk output size.
                    s_pDscor [0].InitDSC (15,  1.3962633777777778,  2222222,  128,  512,  dscWidth,  dscHeight,  280,  2,  1.0);
                    s_pDscor [1].InitDSC (15,  1.3962633777777778,  2222222,  128,  512,  dscWidth,  dscHeight,  392,  2,  1.0);
                    s_pDscor [2].InitDSC (15,  1.3962633777777778,  2222222,  128,  512,  dscWidth,  dscHeight,  450,  2,  1.0);
                    s_pDscor [3].InitDSC (15,  1.3962633777777778,  2222222,  128,  512,  dscWidth,  dscHeight,  512,  2,  1.0);
                    gama = (float) (0.9);
                    CDSConverter.InitGama (gama);
                    s_ZoomDepth [0] = 100;
                    s_ZoomDepth [1] = 140;
                    s_ZoomDepth [2] = 160;
                    s_ZoomDepth [3] = 180;
                    break;
                case USProbe.SS_1:
                case USProbe.SS_1A:
                case USProbe.SC_1:
                    // For these probes, the zoom levels differ only in the third argument.
                    s_pDscor [0].InitDSC (41,  1.3613567933333335,  4545454,  128,  512,  dscWidth,  dscHeight,  512,  2,  1.0);
                    s_pDscor [1].InitDSC (41,  1.3613567933333335,  3125000,  128,  512,  dscWidth,  dscHeight,  512,  2,  1.0);
                    s_pDscor [2].InitDSC (41,  1.3613567933333335,  2500000,  128,  512,  dscWidth,  dscHeight,  512,  2,  1.0);
                    s_pDscor [3].InitDSC (41,  1.3613567933333335,  2000000,  128,  512,  dscWidth,  dscHeight,  512,  2,  1.0);
                    gama = (float) (0.9);
                    CDSConverter.InitGama (gama);
                    s_ZoomDepth [0] = 90;
                    s_ZoomDepth [1] = 120;
                    s_ZoomDepth [2] = 160;
                    s_ZoomDepth [3] = 200;
                    break;
                default:
                    assert (false);
                    break;
            }
        }
    }

    /**
     * Returns null only for a null frame; otherwise the frame's zoom must be 0..ZOOM_COUNT-1 and
     * initDscor must have run.
     */
    public int[] dscImage (USRawImage rawImg, boolean bC) {
        byte[] pData;
        LONG_NUM ulLength = new LONG_NUM ();
        int[] pixArr;

        if (rawImg == null) {
            return null;
        }

        pData = rawImg.rawData;
        ulLength.ulLength = rawImg.rawData.length;
        int zoom = rawImg.zoom;
        Log.d ("SCALE", "Stage 1.1");
        pixArr = s_pDscor [zoom].DSC (pData, ulLength);
        Log.d ("SCALE", "Stage 1.2");
        return pixArr;
    }

    public double scalePixel (USRawImage rawImg) {
        if (null == rawImg)
            return (-1);	//should never happen
        // Divides by dscScale, which is 1.0 unless the output was shrunk. Returns -1 for a null
        // frame.
        return (s_pDscor [rawImg.zoom].ScalePixel () / dscScale);
    }

    public Point getCenterPoint (USRawImage rawImage) {
        Point pt = new Point ();
        pt.x = (int) (s_pDscor [rawImage.zoom].CenterDot ().dbX);
        pt.y = (int) (s_pDscor [rawImage.zoom].CenterDot ().dbY);
        return (pt);
    }

    public double getAngle (USRawImage rawImg) {
        // Converts the converter's sector angle from radians to degrees.
        return (s_pDscor [rawImg.zoom].m_dbSectorAngle / 3.1415926 * 180);
    }

    public float getGama () {
        return gama;
    }

    public int[] getGrayBar () {
        int[] curve = new int [256];
        LONG_NUM nLen = new LONG_NUM ();
        int[] grayBar = new int [256];
        nLen.nLen = curve.length;
        CDSConverter.GetGama (curve, nLen);
        for (int i = 0; i < 256; i++)
        {
            // Scales each curve value down by 256 with rounding and stores the values in reverse
            // order, so a curve value of 65280 at i = 255 becomes 255 in grayBar[0].
            grayBar [255 - i] = (curve [i] + 127) / 256;
        }
        return (grayBar);
    }

    public int getDepth (int zoom) {
        if (zoom < 0 || zoom >= ZOOM_COUNT) {
            return (0);
        }
        return (s_ZoomDepth [zoom]);
    }

    int cpuCapability = -1;
    int pendingCpuCapability = 172800;

    /**
     * Only indices 0, 1 and 2 change the pending budget, and any other index leaves it as it is;
     * the new value takes effect at the next rebuild in initDscor.
     */
    public void setIndex (int index)
    {
    switch (index)
    {
         case 0:
             pendingCpuCapability = 76800;

             break;

         case 1:

             pendingCpuCapability = 172800;
             break;

         case 2:
             pendingCpuCapability = 307200;
             break;

    }
        Log.d ("LALADALA", "CPU IS " + index + "   , " + pendingCpuCapability);
    }

    /**
     * Returns the pending budget, which may differ from the one the current converters were built
     * with.
     */
    public int obtainCpuCapability () {
        return (pendingCpuCapability);
    }

    /**
     * Times up to three conversions of rawData, pausing 100, 200 and 200 ms before them, and
     * returns the first elapsed time under 40 ms. The result is in milliseconds, not a pixel
     * budget.
     */
    public int computeCpuCapability (CDSConverter dsc, byte[] rawData) {
        LONG_NUM nLen = new LONG_NUM ();
        try {
            Thread.sleep (100);

            Date start = new Date ();
            nLen.ulLength = rawData.length;
            dsc.DSC (rawData, nLen);
            Date end = new Date ();
            long elapsed = end.getTime () - start.getTime ();
            if (elapsed < 40) {
                return ((int) elapsed);
            }
            Thread.sleep (200);

            start = new Date ();
            dsc.DSC (rawData, nLen);
            end = new Date ();
            elapsed = end.getTime () - start.getTime ();
            if (elapsed < 40) {
                return ((int) elapsed);
            }
            Thread.sleep (200);

            start = new Date ();
            dsc.DSC (rawData, nLen);
            end = new Date ();
            elapsed = end.getTime () - start.getTime ();
            if (elapsed < 40) {
                return ((int) elapsed);
            }
        } catch (Exception e) {
        }

        // Reached when all three runs take 40 ms or more, or when any step throws.
        return (100);
    }
}
