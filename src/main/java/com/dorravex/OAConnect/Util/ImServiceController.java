/*
 * Speaks text aloud through the iFlytek cloud speech synthesizer. On the first call, getInstance
 * builds one shared controller. Its constructor creates the synthesizer with the given context,
 * then applies the voice, speed, pitch, volume, stream type, audio focus and WAV output path
 * settings. speak starts synthesis and returns the engine's code, logging nonzero codes and
 * completion errors. release stops and destroys the synthesizer and clears both it and the
 * instance, so the next getInstance builds a fresh one.
 */
package com.dorravex.OAConnect.Util;

import android.content.Context;
import android.os.Bundle;

import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 语音合成
 */
public class ImServiceController {
    private static final String TAG = ImServiceController.class.getSimpleName();
    private static volatile ImServiceController instance;

    /**
     * Static so that release() can reach it without an instance. It is assigned in the
     * constructor and cleared by release().
     */
    private static SpeechSynthesizer synthesizer;
    /**
     * These values reach the engine as strings through setParameter.
     */
    private static final String SPEED = "50";
    private static final String PITCH = "50";
    private static final String VOLUME = "100";
    private static final String streamType = "3";
    private String voiceName;

    private ImServiceController(Context context) {

        // Set before initParams, which reads it as voice_name.
        voiceName = "xiaoyan";//默认访问xiaoyan

        // 初始化合成对象
        synthesizer = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int code) {
                // A nonzero init code is only logged; the synthesizer is kept and configured
                // anyway.
                if (code != 0) {
                    LogUtil.error(TAG + "初始化失败,错误码:" + code);
                }
            }
        });
        // Must come after createSynthesizer, because every parameter is set on the static
        // synthesizer just assigned.
        initParams();
    }

    /**
     * The context is used only on the first call, or on the first call after release; later
     * contexts are ignored.
     */
    public static ImServiceController getInstance(Context context) {
        if (instance == null) {
            synchronized (ImServiceController.class) {
                if (instance == null) {
                    instance = new ImServiceController(context);
                }
            }
        }

        return instance;

    }

    private void initParams() {
        // 清空参数
        synthesizer.setParameter("params", null);
        // 根据合成引擎设置相应参数
        synthesizer.setParameter("engine_type", "cloud");
        // 设置在线合成发音人
        synthesizer.setParameter("voice_name", voiceName);
        //设置合成语速
        synthesizer.setParameter("speed", SPEED);
        //设置合成音调
        synthesizer.setParameter("pitch", PITCH);
        //设置合成音量
        synthesizer.setParameter("volume", VOLUME);
        //设置播放器音频流类型
        synthesizer.setParameter("stream_type", streamType);
        // 设置播放合成音频打断音乐播放
        synthesizer.setParameter("request_audio_focus", "true");
        //合成的音频格式
        synthesizer.setParameter("audio_format", "wav");
        //设置合成音频保存路径
        synthesizer.setParameter("tts_audio_path", ImagePathUtil.getAudioPath());
    }

    /**
     * 合成语音
     *
     * @param voiceText 要合成的语音内容
     * @return 错误码
     */
    public synchronized int speak(String voiceText) {
        // The listener acts only on completion; its other callbacks are empty.
        int code = synthesizer.startSpeaking(voiceText, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
            }

            @Override
            public void onSpeakPaused() {
            }

            @Override
            public void onSpeakResumed() {
            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // A null error means synthesis finished without error, so nothing is logged.
                if (speechError != null)
                    LogUtil.error(TAG + speechError.getPlainDescription(true));
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

            }
        });

        if (code != 0) {
            LogUtil.error(TAG + "语音合成失败,错误码:" + code);
        }

        // 0 means the request started; any other value is the engine's error code, which has
        // already been logged.
        return code;
    }

    public static synchronized void release() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
            synthesizer = null;
        }
        // Reset even when the synthesizer was already null, so getInstance always rebuilds after
        // release.
        instance = null;
    }
}
