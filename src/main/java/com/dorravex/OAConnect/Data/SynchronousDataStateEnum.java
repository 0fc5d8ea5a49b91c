package com.dorravex.OAConnect.Data;

/**
 * 同步状态
 * 
 * 
 */
public enum SynchronousDataStateEnum {

	/** 开始 */
	SynchronousDataStart,
	/** 成功 */
	SynchronousDataSuccess,
	/** 出现异常 */
	SynchronousDataError,
	/** 同步增加 */
	SynchronousDataAdd,
	/** 同步更新 */
	SynchronousDataUpdate,
	/** 同步删除 */
	SynchronousDataDel;

}
