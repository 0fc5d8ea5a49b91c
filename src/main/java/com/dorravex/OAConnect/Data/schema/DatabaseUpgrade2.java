/*
 * Moves an app's SQLite database forward one schema version at a time, with each upgradeToVersionN
 * method acting only when oldVersion is below N. A caller can therefore invoke every step, and a
 * database skips the steps it already has. The guards assume the steps run in ascending order:
 * version 38, for instance, updates fileManager, dbn_AddFriends, PhoneContracts and dbn_Blacklist,
 * and execSQL throws if any of those tables is absent. Most steps hand the work to
 * DatabaseUpgrade, DatabaseSchema and DatabaseCleanup or run ALTER and CREATE statements directly.
 * Versions 33 and 34 rebuild dbn_publicAccount in memory: fromCursor reads the kept rows into
 * PublicAccountModel objects, the table is emptied, and toContentValues or
 * toContentValuesWithOrder writes the rows back.
 */
package com.dorravex.OAConnect.Data.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.AccountMarkEnum;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Model.PublicAccountModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles incremental database upgrades for versions 2-62.
 */
public class DatabaseUpgrade2 {

	/**
	 * Adds three columns to dbn_publicAccount. SQLite accepts a NOT NULL column in ADD COLUMN only
	 * when it has a non-null default, so every existing row gets account_isEnable = 1. The
	 * contacts and group room tables are then rebuilt through DatabaseUpgrade.
	 */
	public static void upgradeToVersion2(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE  dbn_publicAccount  ADD COLUMN account_isEnable INTEGER  DEFAULT(1) not null;");
			db.execSQL("ALTER TABLE  dbn_publicAccount  ADD COLUMN account_createDate INTEGER;");
			db.execSQL("ALTER TABLE  dbn_publicAccount  ADD COLUMN account_forceTime INTEGER;");
			DatabaseUpgrade.rebuildContactsTable(db);
			DatabaseUpgrade.rebuildGroupRoomTable(db);
		}
	}

	public static void upgradeToVersion3(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 3) {
			DatabaseUpgrade.rebuildChatMessageTable(db);
			DatabaseUpgrade.rebuildGroupChatMessageTable(db);
			DatabaseUpgrade.rebuildPublicAccountChatMessageTable(db);
		}
	}

	public static void upgradeToVersion4(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 4) {
			// The ALTER runs only for databases at version 2 or 3. From oldVersion 3, both 3 < 4
			// and 3 > 1 hold, so contacts_mainUrl is added. From oldVersion 1 it is skipped, and
			// the contacts table keeps whatever shape rebuildContactsTable gave it in
			// upgradeToVersion2. Adding a column that already exists would make execSQL throw.
			if (oldVersion > 1) {
				db.execSQL("ALTER TABLE  dbn_contacts  ADD COLUMN contacts_mainUrl text   null;");
			}
			DatabaseUpgrade.rebuildChatMessageListTable(db);
		}
	}

	public static void upgradeToVersion5(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 5) {
			DatabaseUpgrade.rebuildGroupMemberTable(db);
		}
	}

	public static void upgradeToVersion6(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 6) {
			DatabaseUpgrade.addGroupRoomStateColumn(db);
		}
	}

	public static void upgradeToVersion7(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 7) {
			// The property column is added before the reset. An upgrade from below 7 calls
			// resetMessageListState here and again in upgradeToVersion8.
			DatabaseUpgrade.addMessageListPropertyColumn(db);
			DatabaseUpgrade.resetMessageListState(db);
		}
	}

	public static void upgradeToVersion8(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 8) {
			// From oldVersion 7 this is the only reset. From anything lower, it is the second
			// reset in the same upgrade.
			DatabaseUpgrade.resetMessageListState(db);
		}
	}

	public static void upgradeToVersion9(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 9) {
			// The pinyin column is added first, then the public account table is rebuilt, and
			// fillGroupRoomPinyin runs last, so on every path from below 9 the fill finds the
			// column present.
			DatabaseUpgrade.addGroupRoomPinyinColumn(db);
			DatabaseUpgrade.rebuildPublicAccountTable(db);
			DatabaseUpgrade.fillGroupRoomPinyin(db);
		}
	}

	public static void upgradeToVersion10(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 10) {
			DatabaseSchema.createIndexes(db);
		}
	}

	public static void upgradeToVersion13(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 13) {
			DatabaseUpgrade.addMessageListUserColumns(db);
		}
	}

	public static void upgradeToVersion14(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 14) {
			DatabaseSchema.markPublicAccountMessageListTop(db);
		}

	}
	
	public static void upgradeToVersion15(SQLiteDatabase db, int oldVersion) {
		
		if(oldVersion < 15) {
			DatabaseSchema.createFileManagerTable(db);
		}
		
	}

	public static void upgradeToVersion16(SQLiteDatabase db, int oldVersion) {

		if (oldVersion < 16) {
			// Both CREATE statements are built as strings first and then executed in order, the
			// label table before the contacts link label table. The contacts info columns are
			// added afterwards.
			String sql1 = DatabaseSchema.createLabelTableSql();
			String sql2 = DatabaseSchema.createContactsLinkLabelTableSql();

			db.execSQL(sql1);
			db.execSQL(sql2);

			DatabaseUpgrade.addContactsInfoColumns(db);
		}
	}

	public static void upgradeToVersion17(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 17) {
			db.execSQL(DatabaseSchema.createAreaTableSql());
			db.execSQL(DatabaseSchema.createSynchronousTableSql());
		}

	}

	public static void upgradeToVersion18(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 18) {
			DatabaseUpgrade.rebuildChatMessageListTableCopy(db);
		}
	}

	public static void upgradeToVersion19(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 19) {
			DatabaseUpgrade.addPublicAccountOrderColumns(db);
		}
	}

	public static void upgradeToVersion21(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 21) {
			DatabaseUpgrade.addContactsNickNameColumn(db);
		}
	}

	public static void upgradeToVersion22(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 22) {
			DatabaseUpgrade.addContactsJoinedColumn(db);
		}

	}
	
	public static void upgradeToVersion23(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 23) {
			String sql1 = DatabaseSchema.createAddFriendsTableSql();		
			db.execSQL(sql1);			
		}
	}

	public static void upgradeToVersion24(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 24) {
			DatabaseUpgrade.addFriendsDatetimeColumn(db);
			
		}
	}
	
	public static void upgradeToVersion25(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 25) {
			DatabaseUpgrade.addChatMessageTypeColumn(db);
			
		}
	}
	
	public static void upgradeToVersion26(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 26) {
			DatabaseUpgrade.addFriendsArchiveColumns(db);
			
		}
	}

	public static void upgradeToVersion27(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 27) {
			DatabaseUpgrade.addGroupMemberNameColumns(db);
		}
	}

	public static void upgradeToVersion28(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 28) {
			// Versions 28 and 29 both clear the area table. An upgrade from below 28 clears it
			// twice; one from exactly 28 clears it once.
			DatabaseCleanup.clearAreaTable(db);
		}
	}

	public static void upgradeToVersion29(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 29) {
			DatabaseCleanup.clearAreaTable(db);
		}
	}

	public static void upgradeToVersion30(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 30) {
			db.execSQL(DatabaseSchema.createPhoneContactsTableSql());
		}

	}


	public static void upgradeToVersion31(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 31) {
			db.execSQL(DatabaseSchema.createProgrammeTableSql());
			db.execSQL(DatabaseSchema.createAlarmTimerTableSql());
		}
	}


	public static void upgradeToVersion32(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 32) {
			db.execSQL(DatabaseSchema.createCustomerInfoTableSql());
			db.execSQL(DatabaseSchema.createCustomerVisitTableSql());
		}
	}


	public static void upgradeToVersion33(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 33) {
			// Only rows with account_state = 1 and account_isEnable = 1 are kept. They are ordered
			// by account_order descending, with ties broken by ascending account_id.
			String sql = "select * from dbn_publicAccount where account_state=? and account_isEnable=1  order by account_order desc,account_id asc   ";
			Cursor cursor = db.rawQuery(sql, new String[]{"1"});
			List<PublicAccountModel> infos = new ArrayList<PublicAccountModel>();
			// Every matching row is copied into the list before the delete below, because the
			// delete leaves nothing on disk to read back.
			while (cursor.moveToNext()) {
				infos.add(DatabaseUpgrade2.fromCursor(cursor));
			}

			// This removes every row, including those the query filtered out. After this step the
			// table holds only the enabled rows in state 1.
			db.execSQL("delete from dbn_publicAccount");
			// Insertion walks the list backwards, so the row that sorted last goes in first. For a
			// list [A, B, C], the inserts are C, B, A.
			for (int i = infos.size() - 1; i >= 0; i--) {

				// toContentValues never includes account_id, so each reinserted row gets its id
				// from the table rather than keeping its old one.
				ContentValues values = DatabaseUpgrade2.toContentValues(infos.get(i));
				db.insert("dbn_publicAccount", null, values);

			}

		}
	}

	public static void upgradeToVersion34(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 34) {
			// This query uses the same filter as version 33 but orders by account_id descending
			// only. The previous account_order values are read here and then replaced on
			// reinsertion.
			String sql = "select * from dbn_publicAccount where account_state=? and account_isEnable=1  order by account_id desc ";
			Cursor cursor = db.rawQuery(sql, new String[]{"1"});
			List<PublicAccountModel> infos = new ArrayList<PublicAccountModel>();
			while (cursor.moveToNext()) {
				infos.add(DatabaseUpgrade2.fromCursor(cursor));
			}

			db.execSQL("delete from dbn_publicAccount");
			// Rows are inserted in list order with account_order = size - i. For three rows with
			// ids 9, 5 and 2, the orders become 3, 2 and 1, so the highest old id receives the
			// highest order.
			for (int i = 0; i < infos.size(); i++) {

				ContentValues values = DatabaseUpgrade2.toContentValuesWithOrder(infos.get(i), i, infos.size());
				db.insert("dbn_publicAccount", null, values);

			}
		}
	}

	public static void upgradeToVersion35(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 35) {
			// The menu version and sync config are reset first. The public account menu table is
			// then created from DatabaseUpgrade's SQL, and the public account table gains its
			// service columns.
			DatabaseCleanup.resetMenuVersionAndSyncConfig(db);
			db.execSQL(DatabaseUpgrade.getPublicAccountMenuSql());
			DatabaseUpgrade.addPublicAccountServiceColumns(db);
		}
	}


	public static void upgradeToVersion36(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 36) {
			DatabaseCleanup.resetVersionAndSyncConfig(db);
		}
	}

	public static void upgradeToVersion37(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 37) {
			db.execSQL(DatabaseSchema.createBlacklistTableSql());
		}
	}

	/**
	 * Strips '@' + imDbnUrl and then '@' + imBaseUrl from the JID-style columns of the same eleven
	 * tables, so a value like u100@<domain> becomes u100. SQLite replace removes every occurrence,
	 * leaves values without the suffix unchanged and keeps NULL as NULL. Both ServerConfig values
	 * are spliced inside single quotes, so neither may contain a quote character.
	 */
	public static void upgradeToVersion38(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 38) {
			/**
			 * 最近单聊会话列表处理
			 */
			db.execSQL("update dbn_chat_messagelist set msgList_from=replace(msgList_from,'@"+ ServerConfig.imDbnUrl+"',''),msgList_to=replace(msgList_to,'@"+ServerConfig.imDbnUrl+"','')");
			// This is the imBaseUrl pass on the recent chat list, run straight after its imDbnUrl
			// pass. The identical statement opens the imBaseUrl block further down and then finds
			// nothing left to replace.
			db.execSQL("update dbn_chat_messagelist set msgList_from=replace(msgList_from,'@"+ ServerConfig.imBaseUrl+"',''),msgList_to=replace(msgList_to,'@"+ServerConfig.imBaseUrl+"','')");

			/**
			 * 群聊消息处理
			 */
			db.execSQL("update dbn_groupchat_message set msg_from=replace(msg_from,'@"+ ServerConfig.imDbnUrl+"',''),msg_to=replace(msg_to,'@"+ServerConfig.imDbnUrl+"',''),msg_fromJID=replace(msg_fromJID,'@"+ServerConfig.imDbnUrl+"','')");
			/**
			 * 单聊消息处理
			 */
			db.execSQL("update dbn_chat_message set msg_from=replace(msg_from,'@"+ ServerConfig.imDbnUrl+"',''),msg_to=replace(msg_to,'@"+ ServerConfig.imDbnUrl+"','')");

			// Public account chat messages have only msg_from and msg_to rewritten. Unlike the
			// group chat table, no third sender column is touched here.
			db.execSQL("update dbn_PublicAccount_chat_message set msg_from=replace(msg_from,'@"+ ServerConfig.imDbnUrl+"',''),msg_to=replace(msg_to,'@"+ ServerConfig.imDbnUrl+"','')");


			/**
			 * 通讯录处理
			 */
			db.execSQL("update dbn_contacts set contacts_jid=replace(contacts_jid,'@"+ ServerConfig.imDbnUrl+"','')");
			/**
			 * 群成员处理
			 */
			db.execSQL("update dbn_group_member set member_JID=replace(member_JID,'@"+ ServerConfig.imDbnUrl+"','')");
			/**
			 * 公众号处理
			 */
			db.execSQL("update dbn_publicAccount set account_JID=replace(account_JID,'@"+ ServerConfig.imDbnUrl+"','')");
			/**
			 * 文件夹处理
			 */
			db.execSQL("update fileManager set file_Jid=replace(file_Jid,'@"+ ServerConfig.imDbnUrl+"','')");
			/**
			 * 新好友表处理
			 */
			db.execSQL("update dbn_AddFriends set addfriends_jid=replace(addfriends_jid,'@"+ ServerConfig.imDbnUrl+"','')");
			/**
			 * 手机通讯录（好友邀请）
			 */
			db.execSQL("update PhoneContracts set PhoneContracts_JID=replace(PhoneContracts_JID,'@"+ ServerConfig.imDbnUrl+"','')");
			/**
			 * 黑名单处理
			 */
			db.execSQL("update dbn_Blacklist set Blacklist_jid=replace(Blacklist_jid,'@"+ ServerConfig.imDbnUrl+"','')");

			/**
			 * 最近单聊会话列表处理
			 */
			db.execSQL("update dbn_chat_messagelist set msgList_from=replace(msgList_from,'@"+ ServerConfig.imBaseUrl+"',''),msgList_to=replace(msgList_to,'@"+ServerConfig.imBaseUrl+"','')");
			
			/**
			 * 群聊消息处理
			 */
			db.execSQL("update dbn_groupchat_message set msg_from=replace(msg_from,'@"+ ServerConfig.imBaseUrl+"',''),msg_to=replace(msg_to,'@"+ServerConfig.imBaseUrl+"',''),msg_fromJID=replace(msg_fromJID,'@"+ServerConfig.imBaseUrl+"','')");
			/**
			 * 单聊消息处理
			 */
			db.execSQL("update dbn_chat_message set msg_from=replace(msg_from,'@"+ ServerConfig.imBaseUrl+"',''),msg_to=replace(msg_to,'@"+ ServerConfig.imBaseUrl+"','')");
			
			// This is the same from/to rewrite as above, using imBaseUrl. Because replace only
			// alters values that contain the suffix, running both domain passes over every row
			// changes each value at most once per suffix.
			db.execSQL("update dbn_PublicAccount_chat_message set msg_from=replace(msg_from,'@"+ ServerConfig.imBaseUrl+"',''),msg_to=replace(msg_to,'@"+ ServerConfig.imBaseUrl+"','')");
			
			
			/**
			 * 通讯录处理
			 */
			db.execSQL("update dbn_contacts set contacts_jid=replace(contacts_jid,'@"+ ServerConfig.imBaseUrl+"','')");
			/**
			 * 群成员处理
			 */
			db.execSQL("update dbn_group_member set member_JID=replace(member_JID,'@"+ ServerConfig.imBaseUrl+"','')");
			/**
			 * 公众号处理
			 */
			db.execSQL("update dbn_publicAccount set account_JID=replace(account_JID,'@"+ ServerConfig.imBaseUrl+"','')");
			/**
			 * 文件夹处理
			 */
			db.execSQL("update fileManager set file_Jid=replace(file_Jid,'@"+ ServerConfig.imBaseUrl+"','')");
			/**
			 * 新好友表处理
			 */
			db.execSQL("update dbn_AddFriends set addfriends_jid=replace(addfriends_jid,'@"+ ServerConfig.imBaseUrl+"','')");
			/**
			 * 手机通讯录（好友邀请）
			 */
			db.execSQL("update PhoneContracts set PhoneContracts_JID=replace(PhoneContracts_JID,'@"+ ServerConfig.imBaseUrl+"','')");
			/**
			 * 黑名单处理
			 */
			db.execSQL("update dbn_Blacklist set Blacklist_jid=replace(Blacklist_jid,'@"+ ServerConfig.imBaseUrl+"','')");

		}
	}

	public static void upgradeToVersion39(SQLiteDatabase db, int oldVersion) {
		// This braceless if governs the single following call. deleteSystemConfigEntries runs
		// again in upgradeToVersion54, so an upgrade from below 39 performs it twice.
		if (oldVersion < 39)
			DatabaseUpgrade.deleteSystemConfigEntries(db);
	}

	public static void upgradeToVersion41(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 41) {
			db.execSQL(DatabaseSchema.createCircleListTableSql());
			db.execSQL(DatabaseSchema.createCircleTrendsListTableSql());
		}
	}

	public static void upgradeToVersion42(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 42) {
			DatabaseUpgrade.addCircleListSupportColumn(db);
		}

	}

	public static void upgradeToVersion43(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 43) {
			// Three circle and post-type tables and the shake table are created before the version
			// and sync config is cleared.
			db.execSQL(DatabaseSchema.createCircleInfoListTableSql());
			db.execSQL(DatabaseSchema.createCircleInfoPostTypeTableSql());
			db.execSQL(DatabaseSchema.createPostTypeInfoTableSql());

			db.execSQL(DatabaseSchema.createShakeTableSql());
			DatabaseCleanup.clearVersionAndSyncConfig(db);
		}

	}

	public static void upgradeToVersion44(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 44) {
			db.execSQL(DatabaseSchema.createAdvertisementTableSql());

		}
	}

	public static void upgradeToVersion45(SQLiteDatabase db, int oldVersion) {
		// The braceless if covers only the updateVersionNumber call.
		if (oldVersion < 45)
			DatabaseCleanup.updateVersionNumber(db);
	}

	public static void upgradeToVersion46(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 46) {
			DatabaseUpgrade.addMessageListKeyColumn(db);
			DatabaseUpgrade.createMessageListKeyIndex(db);
		}
	}

	public static void upgradeToVersion47(SQLiteDatabase db, int oldVersion) {
		// Despite the blank line, the execSQL below is still the body of this braceless if and
		// runs only when oldVersion < 47.
		if (oldVersion < 47)

			db.execSQL(DatabaseSchema.createCollectionTableSql());
	}

	public static void upgradeToVersion48(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 48) {
			db.execSQL(DatabaseSchema.createServiceTableSql());
			// In one step, the service table is created and the area table gains its location
			// columns.
			DatabaseUpgrade.addAreaLocationColumns(db);
		}
	}

	public static void upgradeToVersion49(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 49) {
			DatabaseUpgrade.addServiceVersionColumn(db);
		}
	}

	public static void upgradeToVersion50(SQLiteDatabase db, int oldVersion) {
	    if (oldVersion < 50) {
	        DatabaseUpgrade.addCollectionDataColumn(db);
        }
    }

    public static void upgradeToVersion51(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 51) {
            DatabaseUpgrade.applyCollectionSchema(db);
        }
    }

    public static void upgradeToVersion52(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 52) {
			DatabaseUpgrade.addServiceScaleColumns(db);
		}

	}

	public static void upgradeToVersion53(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 53) {
			// An upgrade from below 48 calls createServiceTableSql at 48, adds columns at 49 and
			// 52, and then reaches dropServiceTable here.
			DatabaseUpgrade.dropServiceTable(db);
		}
	}

	public static void upgradeToVersion54(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 54) {
			DatabaseUpgrade.deleteSystemConfigEntries(db);
		}

	}

	public static void upgradeToVersion55(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 55) {
			// An upgrade from below 44 calls createAdvertisementTableSql at 44 and later reaches
			// dropAdvertisementTable here.
			DatabaseUpgrade.dropAdvertisementTable(db);
		}
	}

	public static void upgradeToVersion56(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 56) {
			db.execSQL(DatabaseSchema.createGroupSendMessageTableSql());
			// The group-send table is created first, and then the shake table and message tables
			// gain columns. All three changes belong to version 56.
			DatabaseUpgrade.addShakeColumns(db);
			DatabaseUpgrade.addMessageMediaColumns(db);
		}
	}

	public static void upgradeToVersion57(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 57) {
			// The contact interest table is created. Contacts gain an authentication column, and
			// the message list gains a top-timer column.
			db.execSQL(DatabaseSchema.createContactInterestTableSql());
			DatabaseUpgrade.addContactsAuthenticationColumn(db);
			DatabaseUpgrade.addMessageListTopTimerColumn(db);
		}
	}

	public static void upgradeToVersion58(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 58) {
			DatabaseUpgrade.addPostTypeInfoColumns(db);
		}
	}

	public static void upgradeToVersion59(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 59) {
			DatabaseUpgrade.addMessageRatioColumns(db);
		}
	}

	public static void upgradeToVersion60(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 60) {
			// Group rooms gain their auth columns before the group notice table is created.
			DatabaseUpgrade.addGroupRoomAuthColumns(db);
			db.execSQL(DatabaseSchema.createGroupNoticeTableSql());
		}
	}

	public static void upgradeToVersion61(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 61) {
			// Group members gain a full-spell column, and the notes table is created in the same
			// step.
			DatabaseUpgrade.addGroupMemberFullSpellColumn(db);
			db.execSQL(DatabaseSchema.createNotesTableSql());
		}
	}

	public static void upgradeToVersion62(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 62) {
			// The notes video path column is added before the phone contacts and image size
			// columns, followed by the two organization tables.
			DatabaseUpgrade.addNotesVideoPathColumn(db);
			DatabaseUpgrade.addPhoneContactsTagColumns(db);
			DatabaseUpgrade.addImageSizeColumns(db);
			db.execSQL(DatabaseSchema.createOrganizationsTableSql());
			db.execSQL(DatabaseSchema.createOrganizationMsgTableSql());
		}
	}

	// ==================== Private helpers (used by version 33/34) ====================

	private static ContentValues toContentValues(PublicAccountModel model) {
		// The insert map is built field by field, skipping null objects, and skipping numbers that
		// fall at or below their threshold. Any column left out takes the table's default or NULL
		// on insert. account_id and account_isEnable are never written, so a reinserted row gets a
		// new id and the column's default for isEnable.
		ContentValues initialValues = new ContentValues();
		if (model.account_accountid != null) {
			initialValues.put("account_accountid", model.account_accountid);
		}
		if (model.account_name != null) {
			initialValues.put("account_name", model.account_name);
		}
		if (model.account_headICO != null) {
			initialValues.put("account_headICO", model.account_headICO);
		}

		if (model.account_mainico != null) {
			initialValues.put("account_mainico", model.account_mainico);
		}

		if (model.account_manager != null) {
			initialValues.put("account_manager", model.account_manager);
		}

		if (model.account_contact != null) {
			initialValues.put("account_contact", model.account_contact);
		}

		if (model.account_type != null) {
			initialValues.put("account_type", model.account_type);
		}

		if (model.account_intro != null) {
			initialValues.put("account_intro", model.account_intro);
		}

		// account_state is written only when it is positive. A state of 0 is left to the column
		// default, although the version 33 query only reads rows whose state is 1.
		if (model.account_state > 0) {
			initialValues.put("account_state", model.account_state);
		}

		if (model.account_notes != null) {
			initialValues.put("account_notes", model.account_notes);
		}
		if (model.account_isforce != null) {
			initialValues.put("account_isforce", model.account_isforce);
		}

		if (model.account_JID != null) {
			initialValues.put("account_JID", model.getaccount_JID());
		}

		// Zero or negative forceTime and createDate values are omitted rather than stored as 0.
		if (model.account_forceTime > 0) {
			initialValues.put("account_forceTime", model.account_forceTime);
		}

		if (model.account_createDate > 0) {
			initialValues.put("account_createDate", model.account_createDate);
		}

		// account_mark is stored through getValue(). fromCursor reads it back with
		// AccountMarkEnum.fromValue.
		if(model.account_mark != null) {
			initialValues.put("account_mark", model.account_mark.getValue());
		}
		// These thresholds are > -1, so 0 is written for order and clickNumber. This differs from
		// state, forceTime and createDate, where 0 is dropped.
		if(model.account_order > -1) {
			initialValues.put("account_order", model.account_order);
		}
		if(model.account_clickNumber > -1) {
			initialValues.put("account_clickNumber", model.account_clickNumber);
		}
		return initialValues;
	}

	/**
	 * Builds the same map as toContentValues, except that account_order comes from the row's list
	 * position and is always written. i is the zero-based index and size is the list length.
	 */
	private static ContentValues toContentValuesWithOrder(PublicAccountModel model, int i, int size) {
		ContentValues initialValues = new ContentValues();
		if (model.account_accountid != null) {
			initialValues.put("account_accountid", model.account_accountid);
		}
		if (model.account_name != null) {
			initialValues.put("account_name", model.account_name);
		}
		if (model.account_headICO != null) {
			initialValues.put("account_headICO", model.account_headICO);
		}

		if (model.account_mainico != null) {
			initialValues.put("account_mainico", model.account_mainico);
		}

		if (model.account_manager != null) {
			initialValues.put("account_manager", model.account_manager);
		}

		if (model.account_contact != null) {
			initialValues.put("account_contact", model.account_contact);
		}

		if (model.account_type != null) {
			initialValues.put("account_type", model.account_type);
		}

		if (model.account_intro != null) {
			initialValues.put("account_intro", model.account_intro);
		}

		if (model.account_state > 0) {
			initialValues.put("account_state", model.account_state);
		}

		if (model.account_notes != null) {
			initialValues.put("account_notes", model.account_notes);
		}
		if (model.account_isforce != null) {
			initialValues.put("account_isforce", model.account_isforce);
		}

		if (model.account_JID != null) {
			initialValues.put("account_JID", model.getaccount_JID());
		}

		if (model.account_forceTime > 0) {
			initialValues.put("account_forceTime", model.account_forceTime);
		}

		if (model.account_createDate > 0) {
			initialValues.put("account_createDate", model.account_createDate);
		}

		if(model.account_mark != null) {
			initialValues.put("account_mark", model.account_mark.getValue());
		}
		// For size 4, i = 0 gives 4 and i = 3 gives 1, so the orders run from size down to 1 with
		// no gaps or duplicates.
		initialValues.put("account_order", size - i);
		if(model.account_clickNumber > -1) {
			initialValues.put("account_clickNumber", model.account_clickNumber);
		}
		return initialValues;
	}

	/**
	 * Builds a model from the cursor's current row by looking up each column by name. Every listed
	 * column must exist in the result set: getColumnIndex returns -1 for an unknown name, and
	 * reading index -1 throws.
	 */
	private static PublicAccountModel fromCursor(Cursor cursor) {
		PublicAccountModel model = new PublicAccountModel();
		// account_id is read here, but neither ContentValues builder writes it back.
		model.setaccount_id(cursor.getInt(cursor.getColumnIndex("account_id")));
		model.setaccount_accountid(cursor.getString(cursor.getColumnIndex("account_accountid")));
		model.setaccount_name(cursor.getString(cursor.getColumnIndex("account_name")));
		model.setaccount_headICO(cursor.getString(cursor.getColumnIndex("account_headICO")));
		model.setaccount_mainico(cursor.getString(cursor.getColumnIndex("account_mainico")));
		model.setaccount_manager(cursor.getString(cursor.getColumnIndex("account_manager")));
		model.setaccount_contact(cursor.getString(cursor.getColumnIndex("account_contact")));
		model.setaccount_type(cursor.getString(cursor.getColumnIndex("account_type")));
		model.setaccount_intro(cursor.getString(cursor.getColumnIndex("account_intro")));
		model.setaccount_state(cursor.getInt(cursor.getColumnIndex("account_state")));
		model.setaccount_notes(cursor.getString(cursor.getColumnIndex("account_notes")));
		model.setaccount_isforce(cursor.getString(cursor.getColumnIndex("account_isforce")));
		model.setaccount_JID(cursor.getString(cursor.getColumnIndex("account_JID")));
		model.setaccount_isEnable(cursor.getInt(cursor.getColumnIndex("account_isEnable")));
		model.setaccount_createDate(cursor.getLong(cursor.getColumnIndex("account_createDate")));
		model.setaccount_forceTime(cursor.getLong(cursor.getColumnIndex("account_forceTime")));

		// The stored integer is turned back into an AccountMarkEnum through fromValue, the reverse
		// of the getValue call used when writing.
		model.setaccount_mark(AccountMarkEnum.fromValue(cursor.getInt(cursor.getColumnIndex("account_mark"))));
		model.setaccount_order(cursor.getInt(cursor.getColumnIndex("account_order")));
		model.setaccount_clickNumber(cursor.getInt(cursor.getColumnIndex("account_clickNumber")));
		return model;
	}
}
