/*
 * Keeps one advertisement setting for the chat message list: the image URL, link URL and enabled
 * state go into a single config record named by configName through save_System_Config, while width
 * and height are stored apart as AdPrefs integers.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.Context;

import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Util.AdPrefs;
import com.dorravex.System.System_ConfigManager;

public class AdvertisementConfigManager extends System_ConfigManager {
	private String configName="ChatMessageListAdvertisement";

	public AdvertisementConfigManager(Context ctx) {
		super(ctx);
	}

	public void saveAdvertisement(String imageURL,String URL,String state,int width,int height) {
		System_Config_Model model=new System_Config_Model();
		model.System_Name=configName;
		model.System_Type=imageURL;
		model.System_Value=URL;
		model.System_Enable=state;

		AdPrefs.putInt("ad7", width);
		AdPrefs.putInt("ad8", height);

		save_System_Config(model);
	}

	public System_Config_Model getAdvertisement() {
		System_Config_Model model= getModel(configName);
		// With no saved record the caller still gets a model, marked disabled with "0"; sizes that
		// were never saved read back as 0.
		if(model==null){
			model=new System_Config_Model();
			model.setSystem_Enable("0");
		}
		return model;
	}
	public int getAdWidth() {
		return AdPrefs.getInt("ad7", 0);
	}
	public int getAdHeight() {
		return AdPrefs.getInt("ad8", 0);
	}

}
