package com.dorravex.OAConnect.Model.organize;

import android.text.TextUtils;

import com.dorravex.OAConnect.Model.base.BaseModel;

/**
 * Represents a member whose identity is the phone, falling back to archiveId when the phone is
 * empty. hashCode and equals both go through getPhone, so isCheck and isAdmin never affect
 * equality.
 */
public class OrganizeMemberModel extends BaseModel {

	public String archiveId = "";
	public String name = "";
	public String phone = "";
	public String icon = "";
	public String oid = "";
	public boolean isCheck = false;
	public boolean isAdmin = false;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * For example, phone "" and archiveId "A1" gives "A1", which makes it equal to another member
	 * whose phone is "A1".
	 */
	public String getPhone() {
		return !TextUtils.isEmpty(this.phone) ? this.phone : this.archiveId;
	}

	/**
	 * Kept in step with equals by using the same getPhone value.
	 */
	@Override
	public int hashCode() {
		return getPhone().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		OrganizeMemberModel that = (OrganizeMemberModel) o;

		return getPhone().equals(that.getPhone());

	}

}
