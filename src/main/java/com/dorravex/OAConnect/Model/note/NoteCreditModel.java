/*
 * Carries a titled group of credit images, where instances compare equal by type alone. A HashSet
 * therefore keeps one entry per type value.
 */
package com.dorravex.OAConnect.Model.note;

import com.dorravex.OAConnect.Model.base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoteCreditModel extends BaseModel {

	public String title = "";
	public int type = 0;
	public List<CreditImagesData> imageList = new ArrayList<>();

	/**
	 * Serializable so single image entries can be passed on their own. The ratio field starts at
	 * 0.
	 */
	public static class CreditImagesData implements Serializable{
		public String code = "";
		public String defaultUrl = "";
		public double ratio = 0;
		public String detail = "";
		public String url = "";
	}

	/**
	 * Returns type directly, so it stays consistent with equals, which also compares only type.
	 */
	@Override
	public int hashCode() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		NoteCreditModel that = (NoteCreditModel) o;

		return type == that.type;

	}
}
