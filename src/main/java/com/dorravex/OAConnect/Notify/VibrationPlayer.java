/*
 * Vibrates once in a fixed pattern when the global vibration switch (config index 2) is on.
 */
package com.dorravex.OAConnect.Notify;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;

import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.System.System_ConfigManager;

public class VibrationPlayer
{
	private Vibrator vibrator;
	private Context context;
	System_Config_Model bellConfig=null;

	public VibrationPlayer(Context ctx)
	{
		context = ctx;
		System_ConfigManager sc =System_ConfigManager.getInstance();
		bellConfig =  sc.getModel("bell_name");
	}

	public static VibrationPlayer create(Context ctx)
	{
		return new VibrationPlayer(ctx);
	}

	public void vibrate()
	{
		if (isVibrateEnabled())
		{
			// The vibrator service is fetched from the context on each call.
			vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
			long [] pattern = {100,400,100,400};   // 停止 开启 停止 开启
			// Repeat index -1 plays the pattern once, about 1000 ms in total, instead of looping.
			vibrator.vibrate(pattern,-1);
		}
	}

	private boolean isVibrateEnabled()
	{
		return  System_ConfigManager.getSystemMsgConfig(2);
	}

}
