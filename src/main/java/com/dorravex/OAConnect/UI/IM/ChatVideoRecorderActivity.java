/*
 * Records a short video with press-and-hold on the progress bar, then lets the user retake or
 * confirm it. A press starts recording only if it is still held after 200 ms. Releasing before the
 * limit stops recording, and NXVideoRecorder reports the result through videoRecordStop, which
 * swaps the record controls for retake and confirm buttons. Confirming posts a BaseChatMsgEvent
 * with the path and length on EventBus. Backing out or an error posts an empty event only when a
 * page_tag was supplied. The recorder is attached as the surface callback in onResume and released
 * in onPause.
 */
package com.dorravex.OAConnect.UI.IM;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.eventbus.domain.BaseChatMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.im.listener.touch.DoubleClickListener;
import com.dorravex.OAConnect.view.progressbar.RecorderVideoProgressBar;
import com.dorravex.System.media.IVideoRecorder;
import com.dorravex.System.media.NXVideoRecorder;

import de.greenrobot.event.EventBus;

public class ChatVideoRecorderActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, IVideoRecorder, Runnable{

    public String videoPath, videoTime;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private TextView recordTips;
    private ImageView backButton, cancelButton, confirmButton;// 关闭, 重拍, 确认

    private RecorderVideoProgressBar progressBar;
    private NXVideoRecorder videoRecorder;
    private boolean reachedMaxTime = false;//是否达到最大录制时间

    /**
     * Ten seconds by default, raised to 30 seconds when page_tag is "video_record_page_note"; it
     * sets both the recorder limit and the progress bar pace.
     */
    private int maxDuration = 10 * 1000;//总时长10秒.单位毫秒
    private String pageTag;//初始来自
    /**
     * touchState moves from 0 to pressed (1) on touch, to recording (2) when run starts the
     * recorder, and to released (3) on lift or when the recorder reports a stop.
     */
    private int touchState = 0, statePressed = 1, stateRecording = 2, stateReleased = 3;//触摸状态

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_video_recorder);
        pageTag = getIntent().getStringExtra("page_tag");
        surfaceView = (SurfaceView) findViewById(R.id.video_surfaceview);
        progressBar = (RecorderVideoProgressBar) findViewById(R.id.video_press);
        recordTips = (TextView) findViewById(R.id.video_record_tips);
        backButton = (ImageView) findViewById(R.id.chat_video_back);
        cancelButton = (ImageView) findViewById(R.id.chat_video_cancel);
        confirmButton = (ImageView) findViewById(R.id.chat_video_true);

        if (!TextUtils.isEmpty(pageTag) && (pageTag.equals("video_record_page_note"))){
            maxDuration = 30 * 1000;
        }

        videoRecorder = new NXVideoRecorder(this, surfaceView, maxDuration,progressBar);
        progressBar.setOnTouchListener(this);
        // 只在录制视频界面响应
        surfaceView.setOnTouchListener(zoomHelper);
        videoRecorder.setVideoRecordListener(this);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log(initTag()+"--onResume--");
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(videoRecorder);
        // 3 is SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS, the surface type used by older camera
        // preview code.
        surfaceHolder.setType(3);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoRecorder != null) {
            // Recorder resources are released whenever the screen leaves the foreground; onResume
            // attaches the surface callback again.
            videoRecorder.releaseAllResource();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchState = statePressed;
                // The start is delayed by 200 ms and run checks touchState, so a lift within that
                // time sets the state to released and no recording starts.
                handler.postDelayed(this, 200);
                break;
            case MotionEvent.ACTION_UP:
                touchState = stateReleased;
                progressBar.stopProgress();
                if (videoRecorder != null && !reachedMaxTime) {// 当没有到最大录制时间松开时正常结束,或者最大时间到了不处理
                    backButton.setVisibility(View.VISIBLE);
                    videoRecorder.stopRecorderVideo();
                }
                break;
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    /**
     * 录制视频结束时的回调方法
     */
    @Override
    public void videoRecordStop(final String path, final long videoTime, final boolean isMaxTime) {
        LogUtil.log("-----videoRecordStop---isMoveOut:"+"---videoTime:"+videoTime+"--path:"+path+"---isMaxTime:"+isMaxTime);
        this.videoTime = videoTime+"";
        videoPath = path;
        reachedMaxTime = isMaxTime;

        touchState = stateReleased;
        // videoTime is truncated to int, so a length below 1 in the recorder's unit makes this
        // callback change no buttons, leaving the record controls shown.
        if(((int)videoTime) >= 1){
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(videoTime + "")) {
                // After a stop at the maximum time the player is prepared from the file here; a
                // stop caused by lifting the finger does not prepare it in this method.
                if(isMaxTime)
                    videoRecorder.initMediaPlayer(path);

                updateButtonsVisibility(false);
            } else {
                deleteRecordedFile(path);
                ToastUtil.showToastById(R.string.chat_record_again);
            }
        }
    }

    /**
     * 更新按钮的可见性
     */
    private void updateButtonsVisibility(boolean isPlaying) {
        // false, after recording, hides the progress bar and close button and shows retake and
        // confirm; true restores the recording layout.
        progressBar.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        backButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        confirmButton.setVisibility(!isPlaying ? View.VISIBLE : View.GONE);
    }

    /**
     * 删除录制文件
     */
    private void deleteRecordedFile(String path) {
        if (!TextUtils.isEmpty(path) && FileUtil2.fileExists(path)) {
            FileUtil2.deleteFile(path);
        }
    }

    @Override
    public void videoRecordError() {
        // Both error callbacks close the screen and post the empty event before showing their
        // toast.
        finish();
        postEmptyVideoEvent();
        ToastUtil.showToast(mContext.getString(R.string.chat_record_error_tips));
    }

    @Override
    public void videoPlayError() {
        finish();
        postEmptyVideoEvent();
        ToastUtil.showToast(mContext.getString(R.string.chat_record_play_tips));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.chat_video_back: // 返回，将空数据返回回去
            finish();
            postEmptyVideoEvent();
            break;
        case R.id.chat_video_cancel: // 取消
            // Retake deletes the previous file, restores the recording controls and clears
            // reachedMaxTime, so the next lift stops recording again.
            deleteRecordedFile(videoPath);
            updateButtonsVisibility(true);
            reachedMaxTime = false;
            videoRecorder.recorderAgain();
            break;
        case R.id.chat_video_true: // 确认
            BaseChatMsgEvent videoInfoEvent = new BaseChatMsgEvent();
            // With no page_tag the result is tagged passVideoInfo; with any page_tag it is tagged
            // jsVideoInfo.
            if (TextUtils.isEmpty(pageTag)) {
                videoInfoEvent.setEventType(videoInfoEvent.passVideoInfo);
            } else {
                videoInfoEvent.setEventType(videoInfoEvent.jsVideoInfo);
            }
            videoInfoEvent.setVideoPath(videoPath);
            videoInfoEvent.setVideoTime(videoTime);
            EventBus.getDefault().post(videoInfoEvent);
            finish();
            break;
        }
    }

    // 放大缩小焦距
    DoubleClickListener zoomHelper = new DoubleClickListener(new DoubleClickListener.OnDoubleClickCallback() {

        @Override
        public void onDoubleClick() {

            if (videoRecorder != null) {
                videoRecorder.setCameraEnlargeDisplay();
            }
        }
    });

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        postEmptyVideoEvent();
    }

    /**
     * 如果是从JS调用过来的 按返回键或手动点击退出关闭，将空数据返回回去。
     */
    public void postEmptyVideoEvent(){
        // Only callers that passed a page_tag get an empty jsVideoInfo event; without a page_tag
        // nothing is posted on back or error.
        if(!TextUtils.isEmpty(pageTag)){
            BaseChatMsgEvent videoInfoEvent = new BaseChatMsgEvent();
            videoInfoEvent.setEventType(videoInfoEvent.jsVideoInfo);
            videoInfoEvent.setVideoPath("");
            videoInfoEvent.setVideoTime("");
            EventBus.getDefault().post(videoInfoEvent);
        }
    }

    @Override
    public void run() {
        if(videoRecorder != null){
            if(touchState == statePressed){
                videoRecorder.startRecorderVideo();
                // maxDuration/100 gives 100 for the 10-second limit and 300 for 30 seconds.
                progressBar.startProgress(maxDuration/100);
                recordTips.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                touchState = stateRecording;
            }
        }
    }
}
