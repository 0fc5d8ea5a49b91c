/*
 * Serializable name, type, value and enable record for one system configuration entry. Its getters
 * turn null or empty into "", except the value getter, which falls back to "0".
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class System_Config_Model implements Serializable {
	public System_Config_Model() {

	}

	public String System_Name = ""; //信息名
	public String System_Type = ""; //信息描述
	/**
	 * Starts as "0", and getSystem_Value returns "0" for null or empty, so only direct field reads
	 * can see an empty value.
	 */
	public String System_Value = "0";
	public String System_Enable = ""; //是否开启

	public void setSystem_Name(String System_Name) {
		this.System_Name = System_Name;
	}

	public String getSystem_Name() {
		return StringUtils.isNotEmpty(System_Name) ? System_Name : "";
	}

	public void setSystem_Type(String System_Type) {
		this.System_Type = System_Type;
	}

	public String getSystem_Type() {
		return StringUtils.isNotEmpty(System_Type) ? System_Type : "";
	}

	public void setSystem_Value(String System_Value) {
		this.System_Value = System_Value;
	}

	public String getSystem_Value() {
		return StringUtils.isNotEmpty(System_Value) ? System_Value : "0";
	}

	public void setSystem_Enable(String System_Enable) {
		this.System_Enable = System_Enable;
	}

	public String getSystem_Enable() {
		return StringUtils.isNotEmpty(System_Enable) ? System_Enable : "";
	}
}
