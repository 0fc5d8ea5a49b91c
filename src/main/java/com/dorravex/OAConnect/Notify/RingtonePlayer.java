/*
 * Plays the stored bell_name sound once when the global sound switch (config index 1) is on. The
 * bell config is read when the player is constructed.
 */
package com.dorravex.OAConnect.Notify;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.System.System_ConfigManager;

public class RingtonePlayer {

	private Context context;
	private Ringtone ringtone;
	System_Config_Model bellConfig = null;

	public RingtonePlayer(Context ctx) {
		context = ctx;
		System_ConfigManager sc = System_ConfigManager.getInstance();
		bellConfig = sc.getModel("bell_name");
	}

	public static RingtonePlayer create(Context ctx) {
		return new RingtonePlayer(ctx);
	}

	public void play() {
		try {
			// Stops a ringtone left from an earlier play() on this instance; create() returns a
			// new instance each time.
			if (ringtone != null) {
				ringtone.stop();
				ringtone = null;
			}

			if (isAudioEnabled()) {
				String uri = bellConfig.getSystem_Value();
				ringtone = RingtoneManager.getRingtone(context, Uri.parse(uri));
				ringtone.play();
			}
		} catch (Exception ext) {
			ext.printStackTrace();
		}
	}

	private boolean isAudioEnabled() {
		return System_ConfigManager.getSystemMsgConfig(1);
	}

}
