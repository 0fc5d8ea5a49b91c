package com.dorravex.OAConnect.Data;

/**
* 网络状态枚举
*/
public enum NetworkState
{

	/** 连接 */
	available,
	/** 暂停 */
	suspended,
	/** 断开连接 */
	unavailable;
}
