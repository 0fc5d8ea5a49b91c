package com.dorravex.OAConnect.Util;

import android.media.MediaMetadataRetriever;

import com.dorravex.OAConnect.Model.MediaInfo;

import java.io.File;

/**
 * Facts about a local video or audio file.
 */
public class MediaInfoUtils {

    /** Duration in milliseconds (0 when unreadable) and size in MB, to two decimals. */
    public static MediaInfo getMediaInfo(String path) {
        MediaInfo info = new MediaInfo();
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                duration = Long.parseLong(value);
            }
        } catch (RuntimeException e) {
            LogUtil.error("getMediaInfo " + path + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
        info.setDuration(duration);
        info.setSize(Math.round(new File(path).length() * 100.0 / (1024 * 1024)) / 100.0);
        return info;
    }
}
