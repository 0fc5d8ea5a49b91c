package com.dorravex.System.media;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * Records a short video with the back camera into the video folder, shows the camera preview on
 * the surface while idle, and plays the recording back on it afterwards. Recording stops by
 * itself at the maximum length.
 */
public class NXVideoRecorder implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    private final int maxDuration;
    private final View progressView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private IVideoRecorder listener;
    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private String videoPath;
    private long startTime;
    private boolean recording;
    private boolean zoomed;

    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                stop(true);
            }
        }
    };

    /** maxDuration in milliseconds; the progress view is hidden while a recording is played back. */
    public NXVideoRecorder(Context context, SurfaceView surfaceView, int maxDuration, View progressView) {
        this.surfaceView = surfaceView;
        this.maxDuration = maxDuration;
        this.progressView = progressView;
    }

    public void setVideoRecordListener(IVideoRecorder listener) {
        this.listener = listener;
    }

    // ---------------------------------------------------------------- surface

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        holder = surfaceHolder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        releaseAllResource();
        holder = null;
    }

    private void startPreview() {
        if (holder == null && surfaceView.getHolder().getSurface().isValid()) {
            holder = surfaceView.getHolder();
        }
        if (camera != null || holder == null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtil.error("NXVideoRecorder startPreview: " + e);
            releaseCamera();
            if (listener != null) {
                listener.videoRecordError();
            }
        }
    }

    // ---------------------------------------------------------------- recording

    public void startRecorderVideo() {
        if (recording) {
            return;
        }
        startPreview();
        if (camera == null) {
            return;
        }
        File dir = new File(AppConstants.videoDir);
        dir.mkdirs();
        videoPath = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
            recorder.setOrientationHint(90);
            recorder.setMaxDuration(maxDuration);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.prepare();
            recorder.start();
            recording = true;
            startTime = System.currentTimeMillis();
            handler.postDelayed(maxTimeReached, maxDuration);
        } catch (Exception e) {
            LogUtil.error("NXVideoRecorder start: " + e);
            releaseRecorder();
            if (listener != null) {
                listener.videoRecordError();
            }
        }
    }

    /** Ends the recording (the user let go), reports it and plays it back. */
    public void stopRecorderVideo() {
        if (recording && stop(false)) {
            initMediaPlayer(videoPath);
        }
    }

    private boolean stop(boolean isMaxTime) {
        handler.removeCallbacks(maxTimeReached);
        recording = false;
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped too early: nothing was written
            saved = false;
        }
        releaseRecorder();
        releaseCamera();
        if (listener != null) {
            listener.videoRecordStop(saved ? videoPath : "", seconds, isMaxTime);
        }
        return saved && seconds >= 1;
    }

    /** Drops the last recording's playback and shows the camera again. */
    public void recorderAgain() {
        releasePlayer();
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        zoomed = false;
        startPreview();
    }

    /** Toggles the camera between its widest view and twice the zoom (double tap). */
    public void setCameraEnlargeDisplay() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        zoomed = !zoomed;
        parameters.setZoom(zoomed ? Math.min(parameters.getMaxZoom(), parameters.getMaxZoom() / 2) : 0);
        camera.setParameters(parameters);
    }

    // ---------------------------------------------------------------- playback

    /** Plays the recording at path on the surface, in a loop. */
    public void initMediaPlayer(String path) {
        releaseCamera();
        releasePlayer();
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            if (holder != null) {
                player.setDisplay(holder);
            }
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            LogUtil.error("NXVideoRecorder play: " + e);
            releasePlayer();
            if (listener != null) {
                listener.videoPlayError();
            }
        }
    }

    // ---------------------------------------------------------------- release

    public void releaseAllResource() {
        handler.removeCallbacks(maxTimeReached);
        if (recording) {
            recording = false;
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing recorded yet
            }
        }
        releaseRecorder();
        releasePlayer();
        releaseCamera();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
                // already locked
            }
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
