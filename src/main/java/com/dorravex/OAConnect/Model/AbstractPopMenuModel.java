/*
 * Plain record of four strings and an icon number; its only constructor sets all five, so the -1
 * default on icon is always overwritten.
 */
package com.dorravex.OAConnect.Model;

public class AbstractPopMenuModel {

	public String type;
	public String command;
	public String value;
	public String title;
	public int icon = -1;

	public AbstractPopMenuModel(String type, String command, String value, String title, int icon) {
		this.type = type;
		this.command = command;
		this.value = value;
		this.title = title;
		this.icon = icon;
	}

}
