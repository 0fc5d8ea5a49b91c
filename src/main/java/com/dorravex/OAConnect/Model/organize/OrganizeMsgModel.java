/*
 * Message entry identified by msgId alone; equals and hashCode both use that field. Read state and
 * auth are strings defaulting to "0", and msg_type defaults to 0.
 */
package com.dorravex.OAConnect.Model.organize;

import com.dorravex.OAConnect.Model.base.BaseModel;

public class OrganizeMsgModel extends BaseModel {

	public String msgId = "";
	public String oid = "";
	public String title = "";
	public String content = "";
	public String icon = "";
	public String dateTime = "";
	public String msg_isRead = "0";
	public String auth = "0";
	public int msg_type = 0;

	@Override
	public int hashCode() {
		return msgId.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		// The cast is safe here because getClass equality was checked just above.
		OrganizeMsgModel that = (OrganizeMsgModel) o;

		return msgId.equals(that.msgId);

	}
}
