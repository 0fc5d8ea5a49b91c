/*
 * Collects map-search parameters through setters and turns them into two Gson objects. getAttre
 * builds flat attributes from type, subtype, zoom, own location and sex, and getDomains builds a
 * "point" array from the center and corner coordinates. Both builders read the LatLng fields
 * directly, so the matching setters must run before either is called.
 */
package com.dorravex.OAConnect.Model.server.function;

import com.amap.api.maps.model.LatLng;
import com.dorravex.OAConnect.Util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ZntServerFunctionNearbySearch  {
	
	private String rCode = "";
	private String type;
	private String subtype;
	private double zoomLevel = 0;
	private LatLng Mylocation_latlng; //我的位置
	private String sex = "";
	private int version = 1;

	/**
	 *中心位置
	 */
	private LatLng center_latlng;
	/**
	 *最右
	 */
	private LatLng northeast_latlng;
	/**
	 *最左
	 */
	private LatLng southwest_latlng;
	
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setZoomLevel(double zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public void setMylocation_latlng(LatLng mylocation_latlng) {
		Mylocation_latlng = mylocation_latlng;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setCenter_latlng(LatLng center_latlng) {
		this.center_latlng = center_latlng;
	}

	public void setNortheast_latlng(LatLng northeast_latlng) {
		this.northeast_latlng = northeast_latlng;
	}

	public void setSouthwest_latlng(LatLng southwest_latlng) {
		this.southwest_latlng = southwest_latlng;
	}

	public ZntServerFunctionNearbySearch(String rCode) {
		this.rCode = rCode;
	}


	public JsonObject getAttre(){
		JsonObject attrs = new JsonObject();

		// Type and subtype are added only when non-empty, so the JSON leaves those keys out
		// instead of sending empty strings.
		if (StringUtils.isNotEmpty(type)){
			attrs.addProperty("type",type);
		}
		if (StringUtils.isNotEmpty(subtype)){
			attrs.addProperty("subtype",subtype);
		}
		// zoomLevel is added as a number, while coordinates are turned into strings by
		// concatenation, so a longitude of 116.4 becomes "116.4".
		attrs.addProperty("zoomLevel",zoomLevel);
		attrs.addProperty("longitude",""+ Mylocation_latlng.longitude);
		attrs.addProperty("latitude",""+ Mylocation_latlng.latitude);
		// A non-numeric sex such as "m" makes parseInt throw; the catch prints the trace and the
		// key is left out, while "2" is added as the number 2.
		try {
			if (StringUtils.isNotEmpty(sex))
			attrs.addProperty("sex",Integer.parseInt(sex));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return attrs;
	}

	public JsonObject getDomains(){
		JsonObject domains = new JsonObject();
		// The array order is fixed as center, northeast, southwest, and each entry holds string
		// longitude and latitude values.
		JsonArray domains_list = new JsonArray();

		//中心坐标
		JsonObject domains_list_center_latlng = new JsonObject();
		domains_list_center_latlng.addProperty("longitude",""+ center_latlng.longitude);
		domains_list_center_latlng.addProperty("latitude",""+ center_latlng.latitude);
		domains_list.add(domains_list_center_latlng);

		JsonObject domains_list_northeast_latlng = new JsonObject();
		domains_list_northeast_latlng.addProperty("longitude",""+ northeast_latlng.longitude);
		domains_list_northeast_latlng.addProperty("latitude",""+ northeast_latlng.latitude);
		domains_list.add(domains_list_northeast_latlng);

		JsonObject domains_list_southwest_latlng = new JsonObject();
		domains_list_southwest_latlng.addProperty("longitude",""+ southwest_latlng.longitude);
		domains_list_southwest_latlng.addProperty("latitude",""+ southwest_latlng.latitude);
		domains_list.add(domains_list_southwest_latlng);


		domains.add("point",domains_list);
		return domains;
	}

	
}
