/*
 * Holds version-check data in public fields that also have setters and getters. String getters
 * give "" for a null or empty field, except getversion_desc, which falls back to a fixed Chinese
 * prompt, and getNewVersion, which returns the field as stored.
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class Version_Model implements Serializable {
	/**
	 * Starts at -1, and getversion_id returns it as stored with no fallback.
	 */
	public int version_id=-1;
	public String version_name="";
	public long version_number=0;
	public String version_isNew="";
	public String versionUrl="";
	public String ApkUrl="";
	public String newVersion="";

	public String version_desc="";//版本说明
	public int version_force=0;//是否强制更新

	public void setversion_id(int param){
		this.version_id = param;
	}
	public int getversion_id(){
		return version_id;
	}
	public void setversion_name(String param){
		this.version_name = param;
	}
	public String getversion_name(){
		return StringUtils.isNotEmpty(version_name) ? version_name:"";
	}
	public void setversion_number(long param){
		this.version_number = param;
	}
	public long getversion_number(){
		return StringUtils.isNotEmpty(version_number) ? version_number:0;
	}
	public void setversion_isNew(String param){
		this.version_isNew = param;
	}
	public String getversion_isNew(){
		return StringUtils.isNotEmpty(version_isNew) ? version_isNew:"";
	}
	public void setversionUrl(String param){
		this.versionUrl = param;
	}
	public String getversionUrl(){
		return StringUtils.isNotEmpty(versionUrl) ? versionUrl:"";
	}
	public void setApkUrl(String param){
		this.ApkUrl = param;
	}
	public String getApkUrl(){
		return StringUtils.isNotEmpty(ApkUrl) ? ApkUrl:"";
	}
	public String getNewVersion() {
		return newVersion;
	}
	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	//版本说明
	public void setversion_desc(String param){
		this.version_desc = param;
	}
	public String getversion_desc(){
		// The fixed text is returned whenever the description is null or empty, so callers always
		// get non-empty text.
		return StringUtils.isNotEmpty(version_desc) ? version_desc:"有新版本升级";
	}
	public void setversion_force(int param){
		this.version_force = param;
	}
	//是否强制更新
	public int getversion_force(){
		// Returned as stored; nothing in this class limits it to 0 or 1.
		return this.version_force;
	}
}
