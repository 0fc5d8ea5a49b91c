/*
 * Serializable bean holding an int return code that starts at 1, plus a message, content, login
 * name and head icon, all strings that start empty; setContent and getContent use the field
 * centent.
 */
package com.dorravex.OAConnect.Model;

import java.io.Serializable;

public class Register_SMS implements Serializable {
	/**
	 * Stays 1 until setRet stores another value.
	 */
	private int ret = 1;
	private String msg = "";
	private String centent = "";
	private String loginname = "";
	private String loginHeadICO = "";

	public Register_SMS() {

	}

	public void setRet(int value) {
		ret = value;
	}

	public int getRet() {
		return ret;
	}

	public void setMsg(String value) {
		msg = value;
	}

	public String getMsg() {
		return msg;
	}
	
	public void setLoginName(String value) {
		loginname = value;
	}

	public String getLoginName() {
		return loginname;
	}
	
	public void setLoginHeadICO(String value) {
		loginHeadICO = value;
	}

	public String getLoginHeadICO() {
		return loginHeadICO;
	}

	public void setContent(String value) {
		centent = value;
	}

	public String getContent() {
		return centent;
	}
}
