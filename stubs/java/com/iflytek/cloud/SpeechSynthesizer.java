// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechSynthesizer): iFlytek's cloud voices can't be
// reached here, so text is handed on to Android's TextToSpeech. The parameters it understands:
// speed and pitch (0-100, 50 = normal), volume (0-100), stream_type (an AudioManager stream) and
// params=null to clear them; the others (engine_type, voice_name, ...) are kept but have no effect.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private TextToSpeech tts;
    private boolean ready;
    /** Text asked for before the engine was ready, spoken once it is. */
    private String pendingText;
    private SynthesizerListener listener;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                if (initListener != null) {
                    initListener.onInit(ready ? 0 : SpeechError.ERROR_ENGINE_INIT_FAIL);
                }
                if (pendingText != null) {
                    String text = pendingText;
                    pendingText = null;
                    if (ready) {
                        speakNow(text);
                    } else {
                        fail(new SpeechError(SpeechError.ERROR_ENGINE_INIT_FAIL, "合成引擎初始化失败"));
                    }
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSpeakBegin();
                        }
                    }
                });
            }

            @Override
            public void onDone(String utteranceId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        SynthesizerListener done = listener;
                        listener = null;
                        if (done != null) {
                            done.onBufferProgress(100, 0, 0, null);
                            done.onSpeakProgress(100, 0, 0);
                            done.onCompleted(null);
                        }
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                fail(new SpeechError(SpeechError.ERROR_ENGINE_CALL_FAIL, "合成失败"));
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /** Starts speaking; returns 0 when the request was taken. The outcome comes to the listener. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        if (tts == null) {
            return SpeechError.ERROR_ENGINE_BUSY;
        }
        this.listener = listener;
        if (!ready) {
            pendingText = text;
            return 0;
        }
        return speakNow(text);
    }

    private int speakNow(String text) {
        tts.setSpeechRate(level("speed", 50) / 50f);
        tts.setPitch(level("pitch", 50) / 50f);
        Bundle speakParams = new Bundle();
        speakParams.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, level("volume", 50) / 100f);
        if (params.containsKey("stream_type")) {
            speakParams.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, level("stream_type", 3));
        }
        int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, speakParams, "msc");
        if (result != TextToSpeech.SUCCESS) {
            listener = null;
            return SpeechError.ERROR_ENGINE_CALL_FAIL;
        }
        return 0;
    }

    private int level(String key, int fallback) {
        try {
            return params.containsKey(key) ? Integer.parseInt(params.get(key).trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void fail(final SpeechError error) {
        post(new Runnable() {
            @Override
            public void run() {
                SynthesizerListener failed = listener;
                listener = null;
                if (failed != null) {
                    failed.onCompleted(error);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    public boolean isSpeaking() {
        return tts != null && tts.isSpeaking();
    }

    public void stopSpeaking() {
        pendingText = null;
        listener = null;
        if (tts != null) {
            tts.stop();
        }
    }

    public boolean destroy() {
        if (tts == null) {
            return false;
        }
        tts.shutdown();
        tts = null;
        ready = false;
        return true;
    }
}
