/*
 * Loads six ogg clips from the app's assets into a SoundPool and plays one of them by name.
 * playSound turns a name into a clip number through VoiceFileEnum. It looks up the pool's soundId
 * stored under that number in soundIds and plays it at a volume scaled to the music stream. The
 * numbers 1 to 6 used as keys in loadSounds must match the values in VoiceFileEnum. The shared
 * instance from getInstance keeps the Context passed on the first call.
 */
package com.dorravex.OAConnect.Manager.bll.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dorravex.OAConnect.Util.LogUtil;

import java.io.IOException;
import java.util.HashMap;

public class SoundPlayer {

	Context context;
	SoundPool soundPool;
	HashMap soundIds;
	static SoundPlayer instance;

	public synchronized static SoundPlayer getInstance(Context mContext){
		if(instance == null){
			instance = new SoundPlayer(mContext);
		}
		return instance;
	}

	/**
	 * Loading starts in the constructor, so the pool and map are ready before any playSound call.
	 */
	public SoundPlayer(Context mContext) {
		context = mContext;
		loadSounds();
	}

	public void loadSounds() {
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);//参数一：同时播放多少个音频。  参数二：播放流的类型。AudioManager.STREAM_MUSIC：多媒体的类型。
		//参数3：声音的质量
		soundIds = new HashMap(); //加载音频后会返回一个soundId，播放时需要这个id来标识某个音频
		AssetManager assetManager = context.getAssets();

		try {
			// Clips load in order; if one openFd throws IOException, the clips after it get no
			// entry in soundIds, while the earlier ones stay loaded.
			AssetFileDescriptor fileDescriptor = assetManager.openFd("sound/zjsvoice1"+".ogg");//是assets 下的音频文件
			// soundPool.load returns a soundId, which is stored under the autoboxed Integer key 1
			// so that a clip number can find it.
			soundIds.put(1,soundPool.load(fileDescriptor,1));	//为每个音频编号，播放时通过这个编号来取得soundId
			fileDescriptor = assetManager.openFd("sound/zjsvoice11"+".ogg");
			soundIds.put(2,soundPool.load(fileDescriptor,1));
			fileDescriptor = assetManager.openFd("sound/zjsvoice82"+".ogg");
			soundIds.put(3,soundPool.load(fileDescriptor,1));
			fileDescriptor = assetManager.openFd("sound/zjsvoice101"+".ogg");
			soundIds.put(4,soundPool.load(fileDescriptor,1));
			fileDescriptor = assetManager.openFd("sound/zjsvoice112"+".ogg");
			soundIds.put(5,soundPool.load(fileDescriptor,1));
			fileDescriptor = assetManager.openFd("sound/zjsvoice117"+".ogg");
			soundIds.put(6,soundPool.load(fileDescriptor,1));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void playSound(String audioFileName, int number) throws IOException{
		Integer sound = -1;
		// audioFileName must not be null, since the enum lookup calls startsWith on it.
		sound = VoiceFileEnum.getVoceFileEnum(audioFileName).getValue(); //取得声音文件编号
		LogUtil.log("playSound=================sound:" + sound);
		// An unmatched name resolves to empty with value -1, so nothing plays and no error is
		// raised.
		if(sound > 0){
			LogUtil.log("playSound=================play");
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //系统最大音量
			float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC); //当前音量
			// Example: with a stream maximum of 15 and a current volume of 6, the ratio is 0.4,
			// used for both the left and right channels. A current volume of 0 plays silently.
			float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
			// In SoundPool.play, priority is 1 and rate is 1.0. number is the loop count: 0 plays
			// once, n plays n+1 times, and -1 loops until stopped.
			soundPool.play((Integer) soundIds.get(sound),volumnRatio,volumnRatio,1,number,1.0F); //播放
			LogUtil.log("playSound=================end");
		}
	}
}
