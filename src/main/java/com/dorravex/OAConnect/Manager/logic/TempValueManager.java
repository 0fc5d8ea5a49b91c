/*
 * Holds string values in a process-wide in-memory table, where storing an empty value removes the
 * key.
 */
package com.dorravex.OAConnect.Manager.logic;

import com.dorravex.OAConnect.Util.StringUtils;

import java.util.Hashtable;

public class TempValueManager {

	private static TempValueManager instance;

	private Hashtable<String,String> values = new Hashtable<String, String>();
	public static synchronized TempValueManager getInstance() {
		if (instance == null) {
			instance = new TempValueManager();
		}
		return instance;
	}

	public synchronized void put(String key,String value){
		// Putting an empty value removes the key.
		if(StringUtils.isEmpty(value)){
			values.remove(key);
		}else{
			values.put(key,value);
		}
	}

	public String get(String key){
		String value = "";
		// Missing keys return "", so callers cannot tell an absent key from one that was never
		// set.
		if(values.get(key)!=null){
			value = values.get(key);
		}
		return value;
	}

}
