package com.dorravex.OAConnect.view.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The video screen's player (JCVideoPlayer's standard player). It reports to its
 * OnVideoClickListener as a word: "finish" for the back button, the chosen menu entry
 * ("发送给朋友", "保存至手机", "收藏") after a long press on the picture, and "onCompletion",
 * "onAutoCompletion", "onError" from playback.
 */
public class PlayVideoView extends JCVideoPlayerStandard {
    public static final String MENU_SEND = "发送给朋友";
    public static final String MENU_SAVE = "保存至手机";
    public static final String MENU_COLLECT = "收藏";

    public boolean isPlaying;
    private OnVideoClickListener listener;
    private boolean isCollect;
    private String videoTime;

    public interface OnVideoClickListener {
        void onClick(String click);
    }

    public PlayVideoView(Context context) {
        super(context);
    }

    public PlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        textureViewContainer.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });
    }

    public void setListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param ratio width / height of the video, e.g. "0.5625"; the player keeps that shape
     */
    public void setVideoRatio(String ratio) {
        try {
            float r = Float.parseFloat(ratio);
            if (r > 0) {
                widthRatio = Math.round(r * 1000);
                heightRatio = 1000;
                requestLayout();
            }
        } catch (Exception e) {
            widthRatio = 0;
            heightRatio = 0;
        }
    }

    public void setProgressBarVisible(int visibility) {
        loadingProgressBar.setVisibility(visibility);
    }

    /**
     * @param flag true when playing over mobile data has already been agreed to
     */
    public void setFlag(boolean flag) {
        if (flag) {
            JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        }
    }

    /**
     * A video opened from the favourites offers no "收藏" entry.
     */
    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * @param videoTime the length in seconds
     */
    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    /**
     * The length in seconds: the one given, else the player's.
     */
    public String getVideoTime() {
        if (TextUtils.isEmpty(videoTime) && currentState != CURRENT_STATE_NORMAL) {
            try {
                int duration = getDuration();
                if (duration > 0) {
                    videoTime = String.valueOf(Math.round(duration / 1000f));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoTime == null ? "" : videoTime;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            notifyClick("finish");
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        isPlaying = true;
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        isPlaying = false;
    }

    @Override
    public void onCompletion() {
        getVideoTime();
        super.onCompletion();
        isPlaying = false;
        notifyClick("onCompletion");
    }

    @Override
    public void onAutoCompletion() {
        getVideoTime();
        super.onAutoCompletion();
        isPlaying = false;
        notifyClick("onAutoCompletion");
    }

    @Override
    public void onStateError() {
        super.onStateError();
        isPlaying = false;
        notifyClick("onError");
    }

    private void showMenu() {
        final List<String> items = new ArrayList<>();
        items.add(MENU_SEND);
        items.add(MENU_SAVE);
        if (!isCollect) {
            items.add(MENU_COLLECT);
        }
        DialogHelper.showListDialog(getContext(), items.toArray(new String[0]), new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                notifyClick(items.get(position));
            }
        });
    }

    private void notifyClick(String click) {
        if (listener != null) {
            listener.onClick(click);
        }
    }
}
