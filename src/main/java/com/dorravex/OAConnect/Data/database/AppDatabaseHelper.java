/*
 * Opens the app's SQLite database through Android's SQLiteOpenHelper, under a name taken from
 * CommonUtils and at schema version 62. A new install runs onCreate, which builds every business
 * table in one pass. An older stored version runs onUpgrade, which calls the DatabaseUpgrade2
 * steps in ascending order. getInstance builds a new helper on each call, or returns null when the
 * database name is empty.
 */
package com.dorravex.OAConnect.Data.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorravex.OAConnect.Data.schema.DatabaseSchema;
import com.dorravex.OAConnect.Data.schema.DatabaseUpgrade2;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;

public class AppDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Reassigned on every getInstance call, so it only ever holds the helper from the most recent
	 * call.
	 */
	private static AppDatabaseHelper instance;
	
	public AppDatabaseHelper() {
		// Uses the application-wide context and a null cursor factory. The number 62 is the target
		// schema version that SQLiteOpenHelper compares with the version stored in the file to
		// decide between onCreate and onUpgrade.
		super(GlobalApplication.globalContext, CommonUtils.getDatabaseName(), null, 62);
	}
	
	/**
	 * Callers must handle a null result. Each non-null result is a fresh helper rather than a
	 * shared one.
	 */
	public static AppDatabaseHelper getInstance()	{
		// An empty database name yields no helper, so no database file is opened or created under
		// a blank name.
		if(!CommonUtils.getDatabaseName().equals("")) {
			instance = new AppDatabaseHelper();
		} else instance = null;
		
		return instance;
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet. Afterwards it
	 * stores version 62 directly, so a fresh install never runs the upgrade steps, and these
	 * statements must already describe the full version-62 schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.info("----------开始创建数据库及各种业务表----------");

		//创建 聊天消息表
		db.execSQL(DatabaseSchema.createChatMessageTableSql());
		//创建好友关系表
		db.execSQL(DatabaseSchema.createContactsTableSql());
		//创建会话列表
		db.execSQL(DatabaseSchema.createChatMessageListTableSql());
		//创建群表
		db.execSQL(DatabaseSchema.createGroupRoomTableSql());
		//创建群成员表
		db.execSQL(DatabaseSchema.createGroupMemberTableSql());
		//创建群聊天消息表
		db.execSQL(DatabaseSchema.createGroupChatMessageTableSql());
		//创建公众号聊天消息表
		db.execSQL(DatabaseSchema.createPublicAccountChatMessageTableSql());
		//创建公众号表
		db.execSQL(DatabaseSchema.createPublicAccountTableSql());
		//创建公众号菜单表
		db.execSQL(DatabaseSchema.createPublicAccountMenuTableSql());
		//创建系统操作版本表
		db.execSQL(DatabaseSchema.createVersionTableSql());
		//系统设置表
		db.execSQL(DatabaseSchema.createSystemConfigTableSql());
		//文件夹管理表
		db.execSQL(DatabaseSchema.createFileManagerTableSql());
		//关联标签表
		db.execSQL(DatabaseSchema.createContactsLinkLabelTableSql());
		//标签表
		db.execSQL(DatabaseSchema.createLabelTableSql());
		//地区表
		db.execSQL(DatabaseSchema.createAreaTableSql());
		//同步表
		db.execSQL(DatabaseSchema.createSynchronousTableSql());
		//添加表
		db.execSQL(DatabaseSchema.createAddFriendsTableSql());
		//手机通讯录表
		db.execSQL(DatabaseSchema.createPhoneContactsTableSql());
		//日程表
		db.execSQL(DatabaseSchema.createProgrammeTableSql());

		//闹钟记事本
		db.execSQL(DatabaseSchema.createAlarmTimerTableSql());

		//crm信息表
		db.execSQL(DatabaseSchema.createCustomerInfoTableSql());
		//客户拜访记录
		db.execSQL(DatabaseSchema.createCustomerVisitTableSql());
		//拉黑名单
		db.execSQL(DatabaseSchema.createBlacklistTableSql());

		//动态列表
		db.execSQL(DatabaseSchema.createCircleListTableSql());
		//圈子动态表
		db.execSQL(DatabaseSchema.createCircleTrendsListTableSql());
		//圈子表
		db.execSQL(DatabaseSchema.createCircleInfoListTableSql());
		//圈子位置信息表
		db.execSQL(DatabaseSchema.createCircleInfoPostTypeTableSql());
		//圈子位置表
		db.execSQL(DatabaseSchema.createPostTypeInfoTableSql());

		//摇电子名片
		db.execSQL(DatabaseSchema.createShakeTableSql());
		//广告
		db.execSQL(DatabaseSchema.createAdvertisementTableSql());
		//收藏
		db.execSQL(DatabaseSchema.createCollectionTableSql());

		//crm服务跟进表
		db.execSQL(DatabaseSchema.createServiceTableSql());
		//crm信息跟进联系人表
		db.execSQL(DatabaseSchema.createInformationTableSql());
		//群发消息表
		db.execSQL(DatabaseSchema.createGroupSendMessageTableSql());
		//好友兴趣表
		db.execSQL(DatabaseSchema.createContactInterestTableSql());
		//群公告表
		db.execSQL(DatabaseSchema.createGroupNoticeTableSql());
		//笔记
		db.execSQL(DatabaseSchema.createNotesTableSql());
		//机构用户表
		db.execSQL(DatabaseSchema.createOrganizationsTableSql());

		//创建组织机构消息列表
		db.execSQL(DatabaseSchema.createOrganizationMsgTableSql());
	}

	/**
	 * SQLiteOpenHelper calls this only when the stored version is lower than 62, so newVersion is
	 * always 62 here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.info("升级数据库:oldVersion=" + oldVersion + ";newVersion=" + newVersion);
		// This repeats the condition under which the helper already calls onUpgrade, so the steps
		// run on every upgrade.
		if(oldVersion < newVersion) {
			try {
				// Each step receives only oldVersion and is called no matter what oldVersion is,
				// so any step that should be skipped has to check oldVersion itself. For example,
				// an install at version 60 still passes through upgradeToVersion2 up to
				// upgradeToVersion62, each given 60. Steps run in ascending order, so a later step
				// can rely on columns or tables added by an earlier one.
				DatabaseUpgrade2.upgradeToVersion2(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion3(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion4(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion5(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion6(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion7(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion8(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion9(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion10(db, oldVersion);
				// No step is called for versions 11 and 12, so upgrades that cross them change
				// nothing at those points.
				DatabaseUpgrade2.upgradeToVersion13(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion14(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion15(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion16(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion17(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion18(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion19(db, oldVersion);
				// The sequence has no call for version 20. Further gaps follow at 29 and 40.
				DatabaseUpgrade2.upgradeToVersion21(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion22(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion23(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion24(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion25(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion26(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion27(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion28(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion30(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion31(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion32(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion33(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion34(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion35(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion36(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion37(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion38(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion39(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion41(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion42(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion43(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion44(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion45(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion46(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion47(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion48(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion49(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion50(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion51(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion52(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion53(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion54(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion55(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion56(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion57(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion58(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion59(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion60(db, oldVersion);
				DatabaseUpgrade2.upgradeToVersion61(db, oldVersion);
				// Any new schema version needs its step appended here in order, and the number
				// passed to the constructor must be raised to match.
				DatabaseUpgrade2.upgradeToVersion62(db, oldVersion);

			} catch(Exception e) {
				// The exception is caught and does not leave onUpgrade, so every step after the
				// failing one is skipped. The open still completes, and the helper records version
				// 62, so those skipped steps are not retried on the next launch.
				e.printStackTrace();
				LogUtil.error("升级数据库失败:" + e.toString());
			}
		}
	}

}
