/*
 * Holds one link between a contact archive and a label as public fields, with a getter and setter
 * for each. Every String getter except the one for the label archive id checks the field with
 * StringUtils.isNotEmpty and returns an empty string when that check rejects it. The ID field
 * starts at -1.
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Util.StringUtils;

public class Contacts_Link_Lable_Model {

	/**
	 * Stays -1 until setContacts_Link_Lable_ID is called; no other code in this class changes it.
	 */
	public int Contacts_Link_Lable_ID = -1;
	//联系人档案ID
	public String Contacts_Link_Lable_ContantArchiveId = "";
	//标签唯一
	public String Contacts_Link_Lable_LableCode = "";
	//最后修改时间
	public String Contacts_Link_Lable_DateTimer = "";
	
	//关联标签状态码
	public String Contacts_Link_Lable_Code = "";
	//关联标签档案ID
	public String Contacts_Link_Lable_Archive_id = "";

	public void setContacts_Link_Lable_ID(int contacts_Link_Lable_ID) {
		Contacts_Link_Lable_ID = contacts_Link_Lable_ID;
	}

	public int getContacts_Link_Lable_ID() {
		return Contacts_Link_Lable_ID;
	}

	public void setContacts_Link_Lable_ContantArchiveId(String contacts_Link_Lable_ContantArchiveId) {
		Contacts_Link_Lable_ContantArchiveId = contacts_Link_Lable_ContantArchiveId;
	}
	
	public String getContacts_Link_Lable_ContantArchiveId() {
		// This getter and the other String getters that use the same pattern return "" when
		// StringUtils.isNotEmpty rejects the stored value, so a setter given null reads back as
		// "".
		return StringUtils.isNotEmpty(Contacts_Link_Lable_ContantArchiveId) ? Contacts_Link_Lable_ContantArchiveId : "";
	}

	public void setContacts_Link_Lable_LableCode(String contacts_Link_Lable_LableCode) {
		Contacts_Link_Lable_LableCode = contacts_Link_Lable_LableCode;
	}

	public String getContacts_Link_Lable_LableCode() {
		return StringUtils.isNotEmpty(Contacts_Link_Lable_LableCode) ? Contacts_Link_Lable_LableCode : "";
	}

	public void setContacts_Link_Lable_DateTimer(String contacts_Link_Lable_DateTimer) {
		Contacts_Link_Lable_DateTimer = contacts_Link_Lable_DateTimer;
	}

	public String getContacts_Link_Lable_DateTimer() {
		return StringUtils.isNotEmpty(Contacts_Link_Lable_DateTimer) ? Contacts_Link_Lable_DateTimer : "";
	}

	public void setContacts_Link_Lable_Code(String code) {
		this.Contacts_Link_Lable_Code = code;
	}

	public String getContacts_Link_Lable_Code() {
		return StringUtils.isNotEmpty(Contacts_Link_Lable_Code) ? Contacts_Link_Lable_Code : "";
	}

	public void setContacts_Link_Lable_Archive_id(String archive_id) {
		this.Contacts_Link_Lable_Archive_id = archive_id;
	}

	public String getContacts_Link_Lable_Archive_id() {
		// Unlike the other String getters, this one returns the field as stored, without the
		// empty-string fallback, so it hands back whatever the setter was given.
		return Contacts_Link_Lable_Archive_id;
	}
}
