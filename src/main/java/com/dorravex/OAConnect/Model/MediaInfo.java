package com.dorravex.OAConnect.Model;

/**
 * Facts about a media file: its duration in milliseconds and its size in MB.
 */
public class MediaInfo {

    private long duration;
    private double size;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
