package com.dorravex.OAConnect.Manager.bll.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dorravex.OAConnect.Util.LogUtil;

/**
 * Plays one audio file or URL at a time (a public account's audio card). A new play stops the
 * one before it; the player is released when the audio ends or fails.
 */
public class AudioPlayManager {

	static AudioPlayManager instance;
	Context context;
	MediaPlayer mediaPlayer;

	/**
	 * The first caller's context is kept for the whole life of the instance.
	 */
	public synchronized static AudioPlayManager getInstance(Context mContext) {
		if (instance == null) {
			instance = new AudioPlayManager(mContext);
		}
		return instance;
	}

	public AudioPlayManager(Context mContext) {
		context = mContext;
	}

	public synchronized void play(String path) {
		stop();
		final MediaPlayer player = new MediaPlayer();
		mediaPlayer = player;
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(path);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					release(mp);
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					LogUtil.error("AudioPlayManager play error " + what + "/" + extra);
					release(mp);
					return true;
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			LogUtil.error("AudioPlayManager play " + path + ": " + e);
			release(player);
		}
	}

	private synchronized void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// not started yet
			}
			release(mediaPlayer);
		}
	}

	private synchronized void release(MediaPlayer player) {
		player.release();
		if (mediaPlayer == player) {
			mediaPlayer = null;
		}
	}
}
