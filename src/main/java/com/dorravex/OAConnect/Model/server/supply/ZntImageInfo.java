package com.dorravex.OAConnect.Model.server.supply;

import java.io.Serializable;

/**
 * One picture of a post: its big and small URLs.
 */
public class ZntImageInfo implements Serializable {

	private String big;
	private String small;

	public String getBig() {
		return big;
	}

	public String getSmall() {
		return small;
	}
}
