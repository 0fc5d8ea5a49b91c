/*
 * Plain holder of message fields; auth defaults to "0" rather than empty.
 */
package com.dorravex.OAConnect.Model.organize;

import com.dorravex.OAConnect.Model.base.BaseModel;

public class OMessageJsonModel extends BaseModel {

	public String msgId = "";
	public String oid = "";
	public String icon = "";
	public String title = "";
	public String summary = "";
	public String auth = "0";
	public String datetime = "";

}
