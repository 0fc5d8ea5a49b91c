/*
 * QR-code link kinds, each carrying an index, a name, a URL path segment and a type string; person
 * and public links use "/ocr/", group links use "/qr/", and otherURL carries empty strings.
 * fromValue returns the constant with the given index, e.g. 3 gives groupURL, or null when none
 * matches.
 */
package com.dorravex.OAConnect.Data;

/**
 * ocr生成二维码类型
 * 
 * 
 */
public enum OrcUrlInterfaceEnum {
	otherURL(0,"otherURL","",""),
	personURL(1,"personURL", "/ocr/","person"), publicURL(2,"publicURL", "/ocr/","public"),groupURL(3,"groupURL", "/qr/","group");
	
	/**
	 * 构造器
	 * 
	 * @param value
	 *            索引值
	 * @param name
	 *            显示名称
	 */
	private OrcUrlInterfaceEnum(int value, String name,String urlType,String type) {
		_value = value;
		_name = name;
		_urltype = urlType;
		_type = type;
	}
	private int _value;
	private String _name;
	private String _urltype;
	private String _type;
	
	public int getValue() {
		return this._value;
	}
	
	public String getName() {
		return this._name;
	}
	
	public String getURLType() {
		return this._urltype;
	}

	public String getType() {
		return this._type;
	}

	/**
	 * 根据索引值设置类型标识
	 * @param value
	 * @return  OrcUrlInterfaceEnum
	 */
	public static OrcUrlInterfaceEnum fromValue(int value) {
		for (OrcUrlInterfaceEnum ouie : OrcUrlInterfaceEnum.values()) {
			if (ouie.getValue() == value)
				return ouie;
		}
		return null;
	}

}
