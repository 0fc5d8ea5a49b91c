/*
 * Adds public count, icon and title fields to BaseModel, with no logic of its own.
 */
package com.dorravex.OAConnect.Model.contact;

import com.dorravex.OAConnect.Model.base.BaseModel;

public class NoticeMessageModel extends BaseModel {

	public int count ;
	public int icon;
	public String title;

}
