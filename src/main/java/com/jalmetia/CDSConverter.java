package com.jalmetia;

/**
 * Digital scan converter of a convex probe: turns one frame of raw echo data (lines x samples,
 * one unsigned byte each, line after line) into a fan-shaped picture of given pixel size.
 * <p>
 * Geometry: the lines fan out over the sector angle from a virtual apex that lies the probe's
 * radius behind its face; a sample's distance from the face is its index times the sound path
 * per sample (1540 m/s over twice the sampling rate). The picture shows the first "used"
 * samples of every line, scaled so the whole fan fits, with the fan's top in row 0 and its axis
 * in the middle column. Brightness goes through the shared gamma table.
 */
public class CDSConverter {

    private static final double SOUND_SPEED_MM_PER_S = 1540000.0;
    private static final int[] GAMMA = new int[256];

    /** A point in picture pixels. */
    public static class DPoint {
        public double dbX;
        public double dbY;
    }

    public double m_dbSectorAngle;

    private int samples;
    private int width;
    private int height;
    private double pixelMm;
    private double gain;
    private final DPoint center = new DPoint();
    /** For each picture pixel: the raw index of its sample (bilinear uses the next line and sample too), or -1 outside the fan. */
    private int[] sourceIndex;
    /** Fractions (0..255) towards the next line and the next sample for bilinear interpolation. */
    private byte[] lineFraction;
    private byte[] sampleFraction;
    private boolean bilinear;

    /** Builds the gamma table shared by all converters: output = input^gamma, kept 16-bit scaled. */
    public static synchronized void InitGama(float gamma) {
        for (int i = 0; i < 256; i++) {
            GAMMA[i] = (int) Math.round(65535.0 * Math.pow(i / 255.0, gamma));
        }
    }

    /** Copies the gamma table (16-bit scaled values) into table, at most len.nLen entries. */
    public static synchronized void GetGama(int[] table, LONG_NUM len) {
        int n = Math.min(Math.min(table.length, len.nLen > 0 ? len.nLen : table.length), GAMMA.length);
        System.arraycopy(GAMMA, 0, table, 0, n);
    }

    /**
     * @param radiusMm        probe radius, apex to face
     * @param sectorAngle     angle between the outermost lines, in radians
     * @param samplingRateHz  raw sampling rate, which fixes the depth of one sample
     * @param lineCount       lines per frame
     * @param sampleCount     samples per line in the raw data
     * @param outWidth        picture width
     * @param outHeight       picture height
     * @param usedSamples     samples shown from each line (the depth of view)
     * @param interpolation   1 nearest sample, 2 bilinear
     * @param gainFactor      brightness factor applied before the gamma table
     */
    public void InitDSC(int radiusMm, double sectorAngle, int samplingRateHz, int lineCount, int sampleCount,
                        int outWidth, int outHeight, int usedSamples, int interpolation, double gainFactor) {
        m_dbSectorAngle = sectorAngle;
        samples = sampleCount;
        width = Math.max(1, outWidth);
        height = Math.max(1, outHeight);
        gain = gainFactor;
        bilinear = interpolation >= 2;

        double sampleMm = SOUND_SPEED_MM_PER_S / (2.0 * samplingRateHz);
        int used = Math.min(usedSamples, sampleCount);
        double inner = radiusMm;
        double outer = radiusMm + used * sampleMm;
        double half = sectorAngle / 2;
        double top = inner * Math.cos(half);
        double fanWidth = 2 * outer * Math.sin(half);
        double fanHeight = outer - top;
        pixelMm = Math.max(fanWidth / width, fanHeight / height);
        center.dbX = width / 2.0;
        center.dbY = -top / pixelMm;

        int size = width * height;
        sourceIndex = new int[size];
        lineFraction = new byte[size];
        sampleFraction = new byte[size];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = y * width + x;
                double dx = (x + 0.5 - center.dbX) * pixelMm;
                double dy = (y + 0.5 - center.dbY) * pixelMm;
                double rho = Math.hypot(dx, dy);
                double phi = Math.atan2(dx, dy);
                double sample = (rho - inner) / sampleMm;
                if (rho < inner || sample > used - 1 || Math.abs(phi) > half || lineCount < 2) {
                    sourceIndex[p] = -1;
                    continue;
                }
                double line = (phi + half) / sectorAngle * (lineCount - 1);
                int l = Math.min((int) line, lineCount - 2);
                int s = Math.min((int) sample, sampleCount - 2);
                sourceIndex[p] = l * sampleCount + s;
                lineFraction[p] = (byte) Math.round((line - l) * 255);
                sampleFraction[p] = (byte) Math.round((sample - s) * 255);
            }
        }
    }

    /** The picture (ARGB, black outside the fan) of one raw frame of len.ulLength bytes. */
    public int[] DSC(byte[] raw, LONG_NUM len) {
        int[] pixels = new int[width * height];
        if (sourceIndex == null) {
            return pixels;
        }
        int length = (int) Math.min(raw.length, len.ulLength > 0 ? len.ulLength : raw.length);
        for (int p = 0; p < pixels.length; p++) {
            int i = sourceIndex[p];
            int value;
            if (i < 0 || i + samples + 1 >= length) {
                value = 0;
            } else if (bilinear) {
                int fl = lineFraction[p] & 0xff;
                int fs = sampleFraction[p] & 0xff;
                int a = raw[i] & 0xff;
                int b = raw[i + 1] & 0xff;
                int c = raw[i + samples] & 0xff;
                int d = raw[i + samples + 1] & 0xff;
                int near = a * (255 - fs) + b * fs;
                int far = c * (255 - fs) + d * fs;
                value = (near * (255 - fl) + far * fl) / (255 * 255);
            } else {
                int fl = lineFraction[p] & 0xff;
                int fs = sampleFraction[p] & 0xff;
                value = raw[i + (fl >= 128 ? samples : 0) + (fs >= 128 ? 1 : 0)] & 0xff;
            }
            int gray = GAMMA[Math.min(255, (int) (value * gain))] >> 8;
            pixels[p] = 0xff000000 | (gray << 16) | (gray << 8) | gray;
        }
        return pixels;
    }

    /** Millimetres per picture pixel. */
    public double ScalePixel() {
        return pixelMm;
    }

    /** The fan's apex in picture pixels (above the picture, so its y is negative). */
    public DPoint CenterDot() {
        return center;
    }
}
