/*
 * Recommended-card types, each with a numeric index and a display name; fromValue scans the
 * constants for a matching index, so 2 gives publicAccount and 0 gives null.
 */
package com.dorravex.OAConnect.Data;

import java.io.Serializable;

/**
 * 推荐卡片类型
 * 
 * 
 */
public enum CardTypeEnum implements Serializable {
	user(1, "个人"), publicAccount(2, "公共帐号"), company(3, "公司");

	/**
	 * 构造器
	 * 
	 * @param value
	 *            索引值
	 * @param name
	 *            显示名称
	 */
	private CardTypeEnum(int value, String name) {
		_value = value;
		_name = name;

	}

	private int _value;
	private String _name;

	public int getValue() {
		return this._value;
	}

	public String getName() {
		return _name;
	}

	/**
	 * 根据索引值设置类型标识
	 * 
	 * @param value
	 * @return CardTypeEnum
	 */
	public static CardTypeEnum fromValue(int value) {
		for (CardTypeEnum cte : CardTypeEnum.values()) {
			if (cte.getValue() == value)
				return cte;
		}
		return null;
	}

}
