/*
 * Serializable pair of of_key and of_id strings, both starting as "", with plain accessors. The
 * fixed serialVersionUID keeps stored or transmitted forms readable as long as it is left
 * unchanged.
 */
package com.dorravex.OAConnect.Model;

import java.io.Serializable;

public class OfUserModel implements Serializable {

	private static final long serialVersionUID = -2577163125584344080L;
	public String of_key = "";
	public String of_id = "";

	public void setof_key(String of_key) {
		this.of_key = of_key;
	}
	
	public String getof_key() {
		return of_key;
	}

	public void setof_id(String of_id) {
		this.of_id = of_id;
	}

	public String getof_id() {
		return of_id;
	}

}
