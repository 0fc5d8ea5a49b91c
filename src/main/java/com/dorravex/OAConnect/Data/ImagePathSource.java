package com.dorravex.OAConnect.Data;

/**
 * 头像地址来源类型
 * 
 * 
 */
public enum ImagePathSource {

	/** 本地 */
	path,
	/** 网络 */
	net
}
