/*
 * Keeps System_Config_Model objects in a static map keyed by setting name, so lookups can skip the
 * database. The map is filled in bulk from getListAll when empty, single misses fall back to
 * getModel, and save_System_Config pushes each saved model in through put.
 */
package com.dorravex.System;

import android.content.Context;

import com.dorravex.OAConnect.Data.ChatAccountType;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.UI.GlobalApplication;

import java.util.HashMap;
import java.util.List;

public class System_Config_CacheManager {

	/**
	 * Static but assigned in the constructor, so creating another instance replaces the map and
	 * drops cached entries.
	 */
	private static HashMap<String , System_Config_Model> System_Config_List_Cache;
	private static System_Config_CacheManager System_Config_CacheManager_dal = null;
	private  String LoginJID = "";
	Context mCtx = GlobalApplication.globalContext;

	public System_Config_CacheManager()
	{
		System_Config_List_Cache = new HashMap<String, System_Config_Model>();
	}

	public static System_Config_CacheManager getInstance()
	{
		if(System_Config_CacheManager_dal == null)
			System_Config_CacheManager_dal = new System_Config_CacheManager();
		return System_Config_CacheManager_dal;
	}

	/**
	 * Adds or overwrites an entry for every row but never clears the map; an exception is printed
	 * and loading stops at that row.
	 */
	public void InitData()
	{
		try {
			List<System_Config_Model> System_Config_Model_List = System_ConfigManager.getInstance().getListAll();
			for (int i = 0; i < System_Config_Model_List.size(); i++) {
				System_Config_Model System_Config_Model = System_Config_Model_List.get(i);
				System_Config_List_Cache.put(System_Config_Model.getSystem_Name(), System_Config_Model);
			}
		}catch (Exception ext){
			ext.printStackTrace();
		}
	}

	public void put(System_Config_Model System_Config_Model){
		System_Config_List_Cache.put(System_Config_Model.getSystem_Name(), System_Config_Model);
	}

	/**
	 * When a miss also finds no row, null is stored under that name; get then returns null again,
	 * so the database is queried on every later lookup.
	 */
	public  System_Config_Model getSystem_Config_Model(String System_Name)
	{
		System_Config_Model System_Config_Model= null;

		if(System_Config_List_Cache.size() <=0)
			InitData();
		System_Config_Model = System_Config_List_Cache.get(System_Name);
		if(System_Config_Model == null)
		{
			System_Config_Model =  System_ConfigManager.getInstance().getModel(System_Name);
			System_Config_List_Cache.put(System_Name, System_Config_Model);
		}
		return System_Config_Model;
	}

	/**
	 * 删除系统配置
	 */
	public void DeleteSystem_Config_Model(String from ,String to ,String publicid,String source,String MsgType){
		// For a Chat message the key is to when source is 0, and from otherwise; any other type
		// uses publicid. The key is removed from both the map and the table, and then InitData
		// reloads the remaining rows.
		if(MsgType.equals(ChatAccountType.Chat.toString())){
			if(source.equals("0")){
				System_Config_List_Cache.remove(to);
				System_ConfigManager.getInstance().delSystem_Name(to);
			}else{
				System_Config_List_Cache.remove(from);
				System_ConfigManager.getInstance().delSystem_Name(from);
			}
		}else{
			System_Config_List_Cache.remove(publicid);
			System_ConfigManager.getInstance().delSystem_Name(publicid);
		}
		InitData();
	}
}
