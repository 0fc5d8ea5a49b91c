package com.dorravex.OAConnect.Data;

import java.io.Serializable;

/**
 * 公众帐号标识（1热 2新 3推荐 4测试）
 * 
 * 
 */
public enum AccountMarkEnum implements Serializable {
	/**
	 * isNull (0) stands for no mark; the other values match the 1 to 4 codes above.
	 */
	isNull(0, ""), renmen(1, "热"), xin(2, "新"), tuijian(3, "荐"), ceshi(4, "测");
	/**
	 * 构造器
	 * 
	 * @param value
	 *            索引值
	 * @param name
	 *            显示名称
	 */
	private AccountMarkEnum(int value, String name) {
		_value = value;
		_name = name;
	}

	private int _value;
	private String _name;

	public int getValue() {
		return this._value;
	}

	/**
	 * 根据索引值设置类型标识
	 * 
	 * @param value
	 * @return AccountMarkEnum
	 */
	public static AccountMarkEnum fromValue(int value) {
		for (AccountMarkEnum ame : AccountMarkEnum.values()) {
			if (ame.getValue() == value)
				return ame;
		}
		// Returns null for values outside 0 to 4, so callers must check for it.
		return null;
	}
}
