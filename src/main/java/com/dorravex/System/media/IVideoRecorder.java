package com.dorravex.System.media;

/**
 * What a video recording screen hears from {@link NXVideoRecorder}.
 */
public interface IVideoRecorder {

    /** Recording ended: the file, its length in seconds, and whether the maximum length stopped it. */
    void videoRecordStop(String path, long videoTime, boolean isMaxTime);

    void videoRecordError();

    void videoPlayError();
}
