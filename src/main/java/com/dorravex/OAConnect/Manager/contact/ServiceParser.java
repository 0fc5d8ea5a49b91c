/*
 * Turns Gson JSON objects that describe services into ServiceModel instances. parseService maps
 * one object and marks it level 1 when it has a title. parseServiceList maps each element of an
 * array, marks each one level 2 and tags it with the given label as its service type. Only the
 * list form reads isLogin and isNative. Both read only keys that are present and leave other
 * fields at their defaults.
 */
package com.dorravex.OAConnect.Manager.contact;

import android.content.Context;

import com.dorravex.OAConnect.Model.ServiceModel;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ServiceParser {
	private static ServiceParser instance=null;
	Context context=GlobalApplication.globalContext;
	
	public static ServiceParser getInstance(){
		if(instance==null){
			instance=new ServiceParser();
		}
		return instance;
	}
	
	public ServiceParser(){
		
	}
	
	public ServiceModel parseService(JsonObject object){
		ServiceModel model = new ServiceModel();
		if(object.has("id")){
			model.serviceId=object.get("id").getAsString();
		}
		if(object.has("title")){
			model.serviceName=object.get("title").getAsString();
			// serviceLevel is set to 1 only when a title exists; without one it keeps the
			// ServiceModel default.
			model.serviceLevel=1;
		}
		if(object.has("img")){
			model.serviceIcon=object.get("img").getAsString();
		}
		if(object.has("url")){
			model.serviceUrl=object.get("url").getAsString();
		}
		if(object.has("desktopUrl")){
			model.serviceDesp=object.get("desktopUrl").getAsString();
		}
		if(object.has("appVersion")){
			// appVersion is read as a float, so a value such as "2.1" becomes 2.1f; a value Gson
			// cannot convert throws to the caller.
			model.serviceVersion=object.get("appVersion").getAsFloat();
		}
		if(object.has("imgRate")){
			model.imgRate=object.get("imgRate").getAsString();
		}
		return model;
	}
	
	@SuppressWarnings("unchecked")
	public <T> List<T> parseServiceList(JsonArray jsonArrayRoomList,String lable){
        List<T> objs = null;
        try {
        	objs=new ArrayList<T>();
        	// A null array yields an empty list rather than null.
        	if(jsonArrayRoomList==null) return objs; 
                for (int i = 0; i < jsonArrayRoomList.size(); i++) {
                        // An element that is not an object throws here, and the catch then returns
                        // the services mapped before it.
                        JsonObject jsonObj = jsonArrayRoomList.get(i).getAsJsonObject(); 
                        ServiceModel model = new ServiceModel();
                		if(jsonObj.has("id")){
                			model.serviceId=jsonObj.get("id").getAsString();
                		}
                		if(jsonObj.has("title")){
                			model.serviceName=jsonObj.get("title").getAsString();
                		}
                		if(jsonObj.has("img")){
                			model.serviceIcon=jsonObj.get("img").getAsString();
                		}
                		if(jsonObj.has("url")){
                			model.serviceUrl=jsonObj.get("url").getAsString();
                		}
                		if(jsonObj.has("desktopUrl")){
                			model.serviceDesp=jsonObj.get("desktopUrl").getAsString();
                		}
                		if(jsonObj .has("appVersion")){
                			model.serviceVersion=jsonObj.get("appVersion").getAsFloat();
                		}
                		if(jsonObj.has("isLogin")){
                			model.isLogin = jsonObj.get("isLogin").getAsBoolean();
                		}
                		if(jsonObj.has("isNative")){
                			model.isNative = jsonObj.get("isNative").getAsBoolean();
                		}
                		// Every list entry gets level 2 and the caller's label as serviceType,
                		// whether or not it has a title.
                		model.serviceLevel=2;
                		model.serviceType=lable;
                        objs.add((T)model);
                }
        } catch (Exception e) {
        	e.printStackTrace();	
        	return objs;
        }    	
        return objs;
    }
}
