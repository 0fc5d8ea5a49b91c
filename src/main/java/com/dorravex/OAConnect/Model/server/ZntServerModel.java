package com.dorravex.OAConnect.Model.server;

import java.util.List;

/**
 * Every string field defaults to empty, which equals and hashCode rely on: a field set to null
 * makes both throw NullPointerException.
 */
public class ZntServerModel {

	/**
	 * ID equals
	 */
	public String sid = "";
	/**
	 * 纬度 String	否
	 */
	public String addrLat = "";
	/**
	 * 经度 String	否
	 */
	public String addrLon = "";
	/**
	 * area	String	否	简称：如市长等
	 */
	public String area = "";
	/**
	 * title	String	否
	 */
	public String title = "";
	/**
	 * content	String	否	签名
	 */
	public String content = "";
	/**
	 * url String	否	用于详情
	 */
	public String url = "";
	/**
	 * markerIcon	String	否	地图miniIcon
	 */
	public String markerIcon = "";
	/**
	 * archiveId	String	否	当前地图的所有与自己相关的ID
	 */
	public String archiveId = "";
	/**
	 * distance	String	否	距离
	 */
	public String distance = "";
	/**
	 * sex	String	否	性别
	 */
	public String sex = "";
	/**
	 * description	String	否
	 */
	public String description = "";
	/**
	 * auth	String	否
	 */
	public String auth = "";
    /*商品列表*/
    public List<ZntServerItemModel> Items;

	/**
	 * index and Items are left out of equals and hashCode, so two models differing only in list
	 * position or goods are still equal.
	 */
	public int index = 0;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ZntServerModel that = (ZntServerModel) o;

		// Compares all string fields, not just sid, so a server update changing any text makes the
		// old and new models unequal.
		if (!sid.equals(that.sid)) return false;
		if (!addrLat.equals(that.addrLat)) return false;
		if (!addrLon.equals(that.addrLon)) return false;
		if (!area.equals(that.area)) return false;
		if (!title.equals(that.title)) return false;
		if (!content.equals(that.content)) return false;
		if (!url.equals(that.url)) return false;
		if (!markerIcon.equals(that.markerIcon)) return false;
		if (!distance.equals(that.distance)) return false;
		if (!sex.equals(that.sex)) return false;
		if (!description.equals(that.description)) return false;
		if (!auth.equals(that.auth)) return false;
		return archiveId.equals(that.archiveId);
	}

	@Override
	public int hashCode() {
		// Uses the same field set as equals, with the usual 31 multiplier; adding a field to one
		// method requires adding it to the other.
		int result = sid.hashCode();
		result = 31 * result + addrLat.hashCode();
		result = 31 * result + addrLon.hashCode();
		result = 31 * result + area.hashCode();
		result = 31 * result + title.hashCode();
		result = 31 * result + content.hashCode();
		result = 31 * result + url.hashCode();
		result = 31 * result + markerIcon.hashCode();
		result = 31 * result + archiveId.hashCode();
		result = 31 * result + distance.hashCode();
		result = 31 * result + sex.hashCode();
		result = 31 * result + description.hashCode();
		result = 31 * result + auth.hashCode();
		return result;
	}
}
