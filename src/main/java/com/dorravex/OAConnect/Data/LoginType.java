package com.dorravex.OAConnect.Data;

/**
 * 登录方式
 * 
 * 
 */
public enum LoginType {

	/** 正常方式 */
	NORMAL,
	/** 快速登录 */
	QUICK,
	/** 微信登录 */
	WX,
	/** QQ登录 */
	QQ;

	/**
	 * 根据名称返回登录方式，未匹配时返回NORMAL
	 * 
	 * @param logintype
	 * @return LoginType
	 */
	public static LoginType getEnum(String logintype) {
		for (LoginType type : LoginType.values()) {
			if (type.toString().equals(logintype))
				return type;
		}
		// Unknown or null names fall back to NORMAL rather than null.
		return NORMAL;
	}

}
