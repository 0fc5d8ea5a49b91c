/*
 * Holds one area record with its codes, name, axis, rank and a parent id, plus latitude, longitude
 * and zoom strings. The code and name getters give "" when null or empty. The coordinate getters
 * give "0", and the zoom getter gives "10", the same as its initial value.
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class dbn_area_Model implements Serializable {
	public int area_id=-1;
	/**
	 * Starts at -1 like area_id, and getparent_id returns it as stored with no fallback.
	 */
	public int parent_id=-1;
	public String area_code="";
	public String area_name="";
	public String area_full_code="";
	public String axis="";
	public String rank="";
	//下面是自定义的字段
	public String area_lat = "";//纬度 31.2613
	public String area_lng = "";//经度 121.48632
	public String area_zoom= "10";//缩放比例

	public void setarea_id(int param){
		this.area_id = param;
	}
	public int getarea_id(){
		return area_id;
	}
	public void setparent_id(int param){
		this.parent_id = param;
	}
	public int getparent_id(){
		return parent_id;
	}
	public void setarea_code(String param){
		this.area_code = param;
	}
	public String getarea_code(){
		return StringUtils.isNotEmpty(area_code) ? area_code:"";
	}
	public void setarea_name(String param){
		this.area_name = param;
	}
	public String getarea_name(){
		return StringUtils.isNotEmpty(area_name) ? area_name:"";
	}
	public void setarea_full_code(String param){
		this.area_full_code = param;
	}
	public String getarea_full_code(){
		return StringUtils.isNotEmpty(area_full_code) ? area_full_code:"";
	}
	public void setaxis(String param){
		this.axis = param;
	}
	public String getaxis(){
		return StringUtils.isNotEmpty(axis) ? axis:"";
	}
	public void setrank(String param){
		this.rank = param;
	}
	public String getrank(){
		return StringUtils.isNotEmpty(rank) ? rank:"";
	}
	public String getArea_lat() {
		// A missing latitude reads as "0", so a caller parsing it as a number gets 0 rather than
		// failing on "".
		return StringUtils.isNotEmpty(area_lat) ? area_lat:"0";
	}
	public void setArea_lat(String area_lat) {
		this.area_lat = area_lat;
	}

	public String getArea_lng() {
		return StringUtils.isNotEmpty(area_lng) ? area_lng:"0";
	}
	public void setArea_lng(String area_lng) {
		this.area_lng = area_lng;
	}

	public String getArea_zoom() {
		// Setting the zoom to null or "" brings back "10" on read, so the getter never returns an
		// empty zoom.
		return StringUtils.isNotEmpty(area_zoom) ? area_zoom:"10";
	}
	public void setArea_zoom(String area_zoom) {
		this.area_zoom = area_zoom;
	}
}
