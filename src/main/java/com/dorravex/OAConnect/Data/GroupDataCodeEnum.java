/*
 * Numeric result codes for group operations, read through value(); the codes are not contiguous
 * (200, 209, then 400 to 405), and no lookup from code to constant exists.
 */
package com.dorravex.OAConnect.Data;

import java.io.Serializable;

/**
 * 群组相关错误代码
 * 
 * 
 */
public enum GroupDataCodeEnum implements Serializable {
	/** 群组创建成功 */
	GroupCreate(200),
	/** 修改群名字成功 */
	GroupUpdateName(209),
	/** 该成员不属于当前组成员 */
	MemberNotInRoom(400),
	/** 创建群出现异常 */
	CreateRoomError(401),
	/** 该成员在当前组内 */
	MemberInRoom(402),
	/** 不是受权限用户 */
	NotRoomAdmin(403),
	/** 非群创建者或管理员身份 */
	NotRoom(404),
	/** 解散群出现异常 */
	DismissRoom(405);

	private GroupDataCodeEnum(int value) {
		_value = value;
	}

	private int _value;

	public int value() {
		return this._value;
	}

}
