/*
 * Serializable label record holding a title, the title's pinyin, a last-modified time, a state
 * code and a user count kept as a string that defaults to "0". Each String getter returns "" when
 * StringUtils.isNotEmpty rejects the stored value. clickType is a plain public field with no
 * accessor.
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class Lable_Model implements Serializable {

	/**
	 * Stays -1 until setLable_ID is called.
	 */
	public int Lable_ID = -1;
	//标签名
	public String Lable_Title = "";
	//标签拼音
	public String Lable_Title_PY = "";
	//最后修改时间
	public String Lable_Title_DateTimer = "";
	
	//标签状态
	public String Lable_Code = "";
	//标签关联人数
	public String  Lable_UserCount = "0";
	
	/**点击的类型*/
	public int clickType;

	public void setLable_ID(int lable_ID) {
		Lable_ID = lable_ID;
	}
	
	public int getLable_ID() {
		return Lable_ID;
	}

	public void setLable_Title(String lable_Title) {
		Lable_Title = lable_Title;
	}

	public String getLable_Title() {
		return StringUtils.isNotEmpty(Lable_Title) ? Lable_Title : "";
	}

	public void setLable_Title_PY(String lable_Title_PY) {
		Lable_Title_PY = lable_Title_PY;
	}

	public String getLable_Title_PY() {
		return StringUtils.isNotEmpty(Lable_Title_PY) ? Lable_Title_PY :"";
	}

	public void setLable_Title_DateTimer(String lable_Title_DateTimer) {
		Lable_Title_DateTimer = lable_Title_DateTimer;
	}

	public String getLable_Title_DateTimer() {
		return StringUtils.isNotEmpty(Lable_Title_DateTimer) ? Lable_Title_DateTimer : "";
	}

	public void setLable_Code(String lable_Code) {
		Lable_Code = lable_Code;
	}

	public String getLable_Code() {
		return StringUtils.isNotEmpty(Lable_Code) ? Lable_Code : "";
	}

	public void setLable_UserCount(String lable_UserCount) {
		Lable_UserCount = lable_UserCount;
	}

	public String getLable_UserCount() {
		// If the count was set to null or empty, this returns "" rather than the field's "0"
		// default, so code that parses it as a number must handle "".
		return StringUtils.isNotEmpty(Lable_UserCount) ? Lable_UserCount : "";
	}
}
