package com.dorravex.OAConnect.Model.server.supply;

import java.io.Serializable;

/**
 * The "detail" of a supply or purchase post: who posted it (archiveId, jid, nickname, headIcon),
 * the product, price, amount and phone, where (area code, address, lat, lng), its description
 * and when (datetime, in milliseconds).
 */
public class SupplyBuyInfo implements Serializable {

	private String archiveId;
	private String jid;
	private String nickname;
	private String headIcon;
	private String productName;
	private String unitPrice;
	private String total;
	private String phone;
	private String area;
	private String address;
	private String lat;
	private String lng;
	private String content;
	private String datetime;

	public String getArchiveId() {
		return archiveId;
	}

	public String getJid() {
		return jid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public String getProductName() {
		return productName;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getTotal() {
		return total;
	}

	public String getPhone() {
		return phone;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getContent() {
		return content;
	}

	public String getDatetime() {
		return datetime;
	}
}
