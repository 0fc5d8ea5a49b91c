/*
 * Defines the SQLite schema of the local store as static builders. Most methods return a CREATE
 * TABLE string for the caller to execute, while createIndexes, createFileManagerTable and
 * markPublicAccountMessageListTop run statements directly on the database passed in. Nothing is
 * cached or shared between calls. createIndexes must run after the one-to-one, group and public
 * account message tables, the message list, contacts, public account and menu tables exist,
 * because each CREATE INDEX fails on a missing table. No statement has IF NOT EXISTS, so each may
 * run only once per database.
 */
package com.dorravex.OAConnect.Data.schema;

import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.ChatAccountType;

public class DatabaseSchema {

	/**
	 * One-to-one chat messages. msg_msgid is UNIQUE, so a second row with the same non-null id
	 * fails with a constraint error unless the insert names a conflict strategy, while any number
	 * of NULL ids are allowed because SQLite treats NULLs as distinct. msg_datetime is INTEGER so
	 * it sorts numerically, and msg_type falls back to 'msg' when an insert leaves it out.
	 */
	public static String createChatMessageTableSql(){
		return "create table dbn_chat_message(msg_id INTEGER primary key autoincrement,"
		+"msg_msgid text   UNIQUE,"
		+"msg_content text   null,"
		+"msg_url text   null,"
		+"msg_from text   null,"
		+"msg_to text   null,"
		+"msg_property text   null,"
		+"msg_isRead text   null,"
		+"msg_datetime INTEGER   null,"
		+"msg_source text   null,"
		+"msg_path text   null,"
		+"msg_state text   null,"
		+"msg_body text   null,"
		+"msg_msgtype text   null,"
		+"msg_type text  DEFAULT('msg')  null,"
		+"msg_size text   null,"
		+"msg_gifpath text   null,"
		+"msg_ratio text   null,"
		+"img_size text   null"
		+")";
	}
	
	/**
	 * Conversation list with one row per msgList_key through the table-level UNIQUE; msg_msgid
	 * here is not unique, unlike in the message tables. msgList_top defaults to 1, and the unread
	 * count and both time columns are INTEGER.
	 */
	public static String createChatMessageListTableSql(){
		return "create table dbn_chat_messagelist(msgList_id INTEGER primary key autoincrement,"
				+"msg_msgid text   null,"
				+"msgList_content text   null,"
				+"msgList_account_type text   null,"
				+"msgList_from text   null,"
				+"msgList_to text   null,"
				+"msgList_UnReadCount INTEGER   null,"
				+"msgList_msgType text   null,"
				+"msgList_publicid text   null,"
				+"msgList_datetime INTEGER   null,"
				+"msgList_Source text   null,"
				+"msgList_top INTEGER   DEFAULT(1)    null,"
				+"msgList_state text   null,"
				+"msgList_type text   null,"
				+"msgList_property text   null,"
				+"msgList_userName text   null,"
				+"msgList_headico text   null,"
				+"msgList_key text   null,"
				+"msgList_topTimer INTEGER   null,"
				+" UNIQUE(msgList_key)"
				+")";
	}
	
	/**
	 * Contacts are unique by contacts_archiveId rather than by jid or login name, so two rows may
	 * share a jid but not an archive id; contacts_isJoined defaults to the text '1'. A new column
	 * must go before the UNIQUE clause and keep its trailing comma, or SQLite rejects the
	 * statement.
	 */
	public static String createContactsTableSql(){
		return "create table dbn_contacts(contacts_id INTEGER primary key autoincrement,"
				+"contacts_userName text   null,"
				+"contacts_jid text   null,"
				+"contacts_headico text   null,"
				+"contacts_mainUrl text   null,"
				+"contacts_companyname text   null,"
				+"contacts_departmentName text   null,"
				+"contacts_postName text   null,"
				+"contacts_Email text   null,"
				+"contacts_Phone text   null,"
				+"contacts_type text   null,"
				+"contacts_state text   null,"
				+"contacts_Pinying text   null,"
				+"contacts_loginname text   null,"
				+"contacts_customerName text   null,"
				+"contacts_areaName text   null,"
				+"contacts_archiveId text   null,"
				+"contacts_archiveId_key text   null,"
				+"contacts_customerId text   null,"
				+"contacts_customerId_key text   null,"
				+"contacts_AliasName text   null,"
				+"contacts_Sex text   null,"
				+"contacts_AreaID text   null,"
				+"contacts_isInfo text   null,"
				+"contacts_nickName text   null,"
				+"contacts_isJoined text DEFAULT('1')  null,"
				+"contacts_backgroundImg text   null,"
				+"contacts_netSwitch text   null,"
				+"contacts_authentication text   null,"
                +"contacts_tag text   null,"
				+" UNIQUE(contacts_archiveId)"
				+")";
	}
	
	/**
	 * UNIQUE(member_JID) covers the whole table rather than each room, so a JID can occupy only
	 * one row whatever its member_roomid; member_state defaults to 0.
	 */
	public static String createGroupMemberTableSql(){
		return "create table dbn_group_member(member_id INTEGER primary key autoincrement,"
				+"member_roomid text   null,"
				+"member_JID text   null,"
				+"member_name text   null,"
				+"member_headico text   null,"
				+"member_nickName text   null,"
				+"member_remarkName text   null,"
				+"member_state INTEGER DEFAULT(0)   null,"
				+"member_fullspell text   null,"
				+" UNIQUE(member_JID)"
				+")";
	}
	
	/**
	 * One row per room_roomid; room_state defaults to 0, and the description, auth and member
	 * version fields are all stored as text.
	 */
	public static String createGroupRoomTableSql(){
		return "create table dbn_group_room(room_id INTEGER primary key autoincrement,"
		+"room_roomid text   null,"
		+"room_topic text   null,"
		+"room_createuser text   null,"
		+"room_headico text   null,"
		+"room_state INTEGER  DEFAULT(0)  null,"
		+"room_pingyin text   null,"
		+"room_ocr text   null,"
		+"room_authStatus text   null,"
        +"room_authType text   null,"
        +"room_desc text   null,"
        +"room_descUpdateTime text   null,"
		+"room_joinConfirm text   null,"
		+"room_memberVersion text   null,"
		+" UNIQUE(room_roomid)"
		+")";
	}
	
	/**
	 * The content column is named msg_conten as it stands, unlike msg_content in the other message
	 * tables, so code reading this table must use that exact name. msg_msgid is UNIQUE as in the
	 * one-to-one table, and msg_roomid is the column createIndexes indexes.
	 */
	public static String createGroupChatMessageTableSql(){
		return "create table dbn_groupchat_message(msg_id INTEGER primary key autoincrement,"
		+"msg_conten text   null,"
		+"msg_msgid text   UNIQUE,"
		+"msg_from text   null,"
		+"msg_to text   null,"
		+"msg_url text   null,"
		+"msg_isRead text   null,"
		+"msg_msgtype text   null,"
		+"msg_roomid text   null,"
		+"msg_datetime INTEGER   null,"
		+"msg_source text   null,"
		+"msg_property text   null,"
		+"msg_path text   null,"
		+"msg_state text   null,"
		+"msg_type text   null,"
		+"msg_body text   null,"
		+"msg_topic text   null,"
		+"msg_toJID text   null,"
		+"msg_fromJID text   null,"
		+"msg_fromName text   null,"
		+"msg_fromIcon text   null,"
		+"msg_size text   null,"
		+"msg_gifpath text   null,"
		+"msg_ratio text   null,"
		+"img_size text   null"
		+")";
	}
	
	/**
	 * account_isEnable is the only column here declared not null, with default 1, so an insert may
	 * omit it but may not set it to NULL. Mark, click number, order and isService default to 0,
	 * and each account id may appear once.
	 */
	public static String createPublicAccountTableSql(){
		return "create table dbn_publicAccount(account_id INTEGER primary key autoincrement,"
		+"account_accountid text   null,"
		+"account_name text   null,"
		+"account_headICO text   null,"
		+"account_mainico text   null,"
		+"account_manager text   null,"
		+"account_contact text   null,"
		+"account_type text   null,"
		+"account_intro text   null,"
		+"account_state INTEGER   null,"
		+"account_notes text   null,"
		+"account_isforce text   null,"
		+"account_JID text   null,"
		+"account_isEnable INTEGER DEFAULT(1) not null,"
		+"account_createDate INTEGER   null,"
		+"account_forceTime INTEGER   null,"
		+"account_mark INTEGER  DEFAULT(0)   null,"
		+"account_clickNumber INTEGER  DEFAULT(0)   null,"
		+"account_order INTEGER  DEFAULT(0)   null,"
		+"account_attachMenu text   null,"
		+"account_adviseUrl text   null,"
		+"account_messageUrl text   null,"
		+"account_isService  INTEGER  DEFAULT(0)   null,"
        +"account_serviceUrl text   null,"
		+"account_isHidden text   null,"
		+"account_py text   null,"
		+" UNIQUE(account_accountid)"
		+")";
	}
	
	/**
	 * Uniqueness is per account: the same menu_menuid may repeat under different menu_accountid
	 * values, but each pair may appear once. DatabaseCleanup.resetMenuVersionAndSyncConfig empties
	 * this table.
	 */
	public static String createPublicAccountMenuTableSql(){
		return "create table dbn_publicAccountMenu(menu_id INTEGER primary key autoincrement,"
		+"menu_menuid text   null,"
		+"menu_menufid text   null,"
		+"menu_accountid text   null,"
		+"menu_name text   null,"
		+"menu_ico text   null,"
		+"menu_type text   null,"
		+"menu_command_name text   null,"
		+"menu_command_value text   null,"
		+"menu_notes text   null,"
		+"menu_orders INTEGER   null,"
		+"menu_isenable INTEGER   null,"
		+"menu_level INTEGER   null,"
		+" UNIQUE(menu_accountid,menu_menuid)"
		+")";
	}
	
	/**
	 * Same layout as the one-to-one message table without msg_type and img_size, plus
	 * msg_publicid, which createIndexes indexes.
	 */
	public static String createPublicAccountChatMessageTableSql(){
		return "create table dbn_PublicAccount_chat_message(msg_id INTEGER primary key autoincrement,"
				+"msg_msgid text   UNIQUE,"
				+"msg_content text   null,"
				+"msg_url text   null,"
				+"msg_from text   null,"
				+"msg_to text   null,"
				+"msg_property text   null,"
				+"msg_isRead text   null,"
				+"msg_datetime INTEGER   null,"
				+"msg_source text   null,"
				+"msg_path text   null,"
				+"msg_state text   null,"
				+"msg_body text   null,"
				+"msg_msgtype text   null,"
				+"msg_publicid text   null,"
				+"msg_size text   null,"
				+"msg_gifpath text   null,"
				+"msg_ratio text   null"
				+")";
	}
	
	/**
	 * version_name is not unique, so one name may have several rows; DatabaseCleanup finds the
	 * VersionLoginInitData row by name and updates or deletes every matching row.
	 */
	public static String createVersionTableSql(){
		return "create table dbn_version(version_id INTEGER primary key autoincrement,"
				+"version_name text   null,"
				+"version_number INTEGER   null,"
				+"version_isNew text   null"
				+")";
	}
	
	/**
	 * No key or UNIQUE column, so rows are found by System_Name and rely on SQLite's implicit
	 * rowid; all four columns are text, so each value is stored as a string.
	 */
	public static String createSystemConfigTableSql(){
		return "create table System_Config("
				+"System_Name text   null,"
				+"System_Type text   null,"
				+"System_Value text   null,"
				+"System_Enable text   null"
				+")";
	}
	
	/**
	 * Runs nine CREATE INDEX statements in order; a failure throws SQLException at that statement
	 * and leaves the indexes already made in place unless the caller wraps the call in a
	 * transaction.
	 */
	public static void createIndexes(SQLiteDatabase db){
		db.execSQL("create index idxdbn_groupchat_message on  dbn_groupchat_message (msg_roomid);");	
		// With msg_to as the leading column this index serves filters on msg_to alone or on both
		// columns, but not a filter on msg_from alone.
		db.execSQL("create index idxdbn_chat_message on  dbn_chat_message (msg_to,msg_from);");
		
		// msgList_publicid leads, so the index helps queries that filter on the public id, alone
		// or together with from and to.
		db.execSQL("create index idxdbn_chat_messagelist on  dbn_chat_messagelist (msgList_publicid,msgList_from,msgList_to);");
		
		db.execSQL("create index idxdbn_PublicAccount_chat_message on  dbn_PublicAccount_chat_message (msg_publicid);");
		
		db.execSQL("create index jidxdbn_contacts on  dbn_contacts (contacts_jid);");
		db.execSQL("create index aidxdbn_contacts on  dbn_contacts (contacts_archiveId);");
		
		db.execSQL("create index idxdbn_publicAccount on  dbn_publicAccount (account_accountid);");
		db.execSQL("create index idxdbn_publicAccountMenu on  dbn_publicAccountMenu (menu_accountid);");
		// Separate single-column indexes on account id and menu id, alongside the composite
		// UNIQUE(menu_accountid, menu_menuid).
		db.execSQL("create index menuidxdbn_publicAccountMenu on  dbn_publicAccountMenu (menu_menuid);");
	}
	/**
	 * Sets msgList_top on every conversation row whose account type equals the string form of
	 * ChatAccountType.PublicAccount, concatenated into the SQL, so stored values must match that
	 * toString result exactly. The text '1' goes into an INTEGER column and is stored as integer 1
	 * by SQLite type affinity, the same as the column default.
	 */
	public static void markPublicAccountMessageListTop(SQLiteDatabase db){
		db.execSQL(" update dbn_chat_messagelist set msgList_top='1' where " +
		"msgList_account_type='"+ChatAccountType.PublicAccount.toString()+"'");
	}
	
	/**
	 * Executes the same CREATE TABLE text that createFileManagerTableSql returns; running both on
	 * one database, or either one twice, throws because fileManager already exists. Size and date
	 * are stored as text.
	 */
	public static void createFileManagerTable(SQLiteDatabase db){
		String sql="create table fileManager("
				+"file_id INTEGER primary key autoincrement,"
				+"file_roomID text   null,"
				+"file_Name text   null,"
				+"file_URL text   null,"
				+"file_Extension text   null,"
				+"file_Size text   null,"
				+"file_IcoPath text   null,"
				+"file_Date text   null,"
				+"file_Author text   null,"
				+"file_GUID text   null,"
				+"file_Jid text   null,"
				+"file_IsOwn text   null"
				+")";
		db.execSQL(sql);
	}
	/**
	 * String form of the fileManager definition for callers that execute it themselves; its
	 * columns must stay identical to createFileManagerTable's, or databases built by the two paths
	 * will differ.
	 */
	public static String createFileManagerTableSql(){
		return "create table fileManager("
		+"file_id INTEGER primary key autoincrement,"
		+"file_roomID text   null,"
		+"file_Name text   null,"
		+"file_URL text   null,"
		+"file_Extension text   null,"
		+"file_Size text   null,"
		+"file_IcoPath text   null,"
		+"file_Date text   null,"
		+"file_Author text   null,"
		+"file_GUID text   null,"
		+"file_Jid text   null,"
		+"file_IsOwn text   null"
		+")";
	}
	
	/**
	 * The table and columns use the spelling Lable as it stands; a label is unique by the pair of
	 * title and code, so one title may repeat under different codes.
	 */
	public static String createLabelTableSql(){
		return "create table DBN_Lable(Lable_ID INTEGER primary key autoincrement," 
				+"Lable_Title text   null,"
				+"Lable_Title_PY text   null,"
				+"Lable_Title_DateTimer text   null,"
				+"Lable_Code text   null,"
				+" UNIQUE("+"Lable_Title" +","+"Lable_Code" +")"
				+")";
	}
	/**
	 * Links a contact archive id to a label code; the UNIQUE pair stops the same label being
	 * attached to one contact twice.
	 */
	public static String createContactsLinkLabelTableSql(){
		return "create table DBN_Contacts_Link_Lable(Contacts_Link_Lable_ID INTEGER primary key autoincrement," 
				+"Contacts_Link_Lable_ContantArchiveId text   null,"
				+"Contacts_Link_Lable_LableCode text   null,"
				+"Contacts_Link_Lable_DateTimer text   null,"
				+"Contacts_Link_Lable_Code text   null,"
				+"Contacts_Link_Lable_Archive_id text   null,"
				+" UNIQUE("+"Contacts_Link_Lable_ContantArchiveId" +","+"Contacts_Link_Lable_LableCode" +")"
				+")";
	}
	
	/**
	 * area_id is a plain INTEGER with UNIQUE rather than a primary key, so rows get an implicit
	 * rowid and several rows may have a NULL area_id. DatabaseCleanup.clearAreaTable empties this
	 * table.
	 */
	public static String createAreaTableSql(){
		return "create table dbn_area(" 
				+"area_id INTEGER null,"
				+"parent_id INTEGER null,"
				+"area_code text   null,"
				+"area_name text   null,"
				+"area_full_code text   null,"
				+"rank text   null,"
				+"axis text   null,"
				+"latitude text   null,"
				+"longitude text   null,"
				+" UNIQUE(area_id)"
				+")";
	}
	
	/**
	 * Nothing but the autoincrement id is unique, so the same table, field and value can be
	 * recorded in several rows.
	 */
	public static String createSynchronousTableSql(){
		return "create table dbn_Synchronous(" 
				+"Synchronous_ID INTEGER primary key autoincrement,"
				+"Synchronous_TableName text   null,"
				+"Synchronous_TableFeild text   null,"
				+"Synchronous_FeildValue text   null,"
				+"Synchronous_State text   null"
				+")";
	}
	
	/**
	 * One row per (fromArchiveId, archiveId) pair; addfriends_isread defaults to 1 and
	 * addfriends_state to the text '0'.
	 */
	public static String createAddFriendsTableSql(){
		return "create table dbn_AddFriends(" 
				+"addfriends_id INTEGER primary key autoincrement,"
				+"addfriends_archiveId text   null,"
				+"addfriends_jid text   null,"
				+"addfriends_nickname text   null,"
				+"addfriends_heard_icon text   null,"
				+"addfriends_main_url text   null,"
				+"addfriends_verifymessage text   null,"
				+"addfriends_isread INTEGER  DEFAULT(1)   null,"
				+"addfriends_state text  DEFAULT('0')   null,"
				+"addfriends_fromArchiveId text    null,"
				+"addfriends_verifyId text    null,"
				+"datetimer text    null,"
				+" UNIQUE(addfriends_fromArchiveId,addfriends_archiveId)"
				+")";
	}
	
	/**
	 * The table is named PhoneContracts as it stands while its full-spell column uses the prefix
	 * PhoneContacts_, so queries must use each spelling exactly. Phone numbers are unique, so one
	 * number cannot sit in two rows; isVisible defaults to 1, and State, IsSync and Number default
	 * to 0.
	 */
	public static String createPhoneContactsTableSql(){
		return "create table PhoneContracts(" 
				+"PhoneContracts_ID INTEGER primary key autoincrement,"
				+"PhoneContracts_Name text   null,"
				+"PhoneContracts_PhoneNumber text   null,"
				+"PhoneContracts_State INTEGER  DEFAULT(0)   null,"
				+"PhoneContracts_IsSync INTEGER  DEFAULT(0)   null,"
				+"PhoneContracts_NickName text   null,"
				+"PhoneContracts_JID text   null,"
				+"PhoneContracts_ArchivesID text   null,"
				+"PhoneContracts_isVisible INTEGER  DEFAULT(1)    null,"
				+"PhoneContracts_Number INTEGER  DEFAULT(0)    null,"
				+"PhoneContacts_FullSpell text   null,"
				+" UNIQUE(PhoneContracts_PhoneNumber)"
				+")";
	}
	
	/**
	 * data_code is the unique key; Date and State are INTEGER with default 0.
	 */
	public static String createProgrammeTableSql(){
		return "create table Programme(" 
				+"ID INTEGER primary key autoincrement,"
				+"Content text   null,"
				+"data_code text   null,"
				+"Date INTEGER  DEFAULT(0)   null,"
				+"State INTEGER  DEFAULT(0)   null,"
				+" UNIQUE(data_code)"
				+")";
	}
	
	/**
	 * Both visit dates are INTEGER defaulting to 0, so a row saved without dates sorts before any
	 * positive date; data_code is unique.
	 */
	public static String createCustomerVisitTableSql(){
		return "create table CustomerVisit(" 
				+"ID INTEGER primary key autoincrement,"
				+"CustomerDataCode text   null,"
				+"VisitContent text   null,"
				+"lastVisitDate  INTEGER  DEFAULT(0)   null,"
				+"nextVisitDate  INTEGER  DEFAULT(0)   null,"
				+"data_code text   null,"
				+"VisitToRemind text   null,"
				+" UNIQUE(data_code)"
				+")";
	}
	
	/**
	 * CustomerID is the autoincrement key while data_code carries the UNIQUE constraint, the same
	 * pattern as Programme and CustomerVisit.
	 */
	public static String createCustomerInfoTableSql(){
		return "create table CustomerInfo(" 
				+"CustomerID INTEGER primary key autoincrement,"
				+"CustomerName text   null,"
				+"CustomerPhone text   null,"
				+"data_code text   null,"
				+"CustomerState INTEGER   null,"
				+"CustomerAddress text   null,"
				+" UNIQUE(data_code)"
				+")";
	}
	
	/**
	 * No UNIQUE constraint, so several rows may share a SourceID; Date is an INTEGER column.
	 */
	public static String createAlarmTimerTableSql(){
		return "create table AlarmTimer(" 
				+"ID INTEGER primary key autoincrement,"
				+"Date integer   null,"
				+"Content text   null,"
				+"Source text   null,"
				+"Title text   null,"
				+"SourceID text   null"
				+")";
	}
	
	/**
	 * The key is named Blacklist__id with a double underscore as it stands. Blacklist_archiveId is
	 * integer here, though archive ids are text in the contacts table, so SQLite's integer
	 * affinity stores numeric text as a number on insert.
	 */
	public static String createBlacklistTableSql(){
		return "create table dbn_Blacklist(Blacklist__id INTEGER primary key autoincrement,"
		+"Blacklist_archiveId integer   null,"
		+"Blacklist_headico text   null,"
		+"Blacklist_jid text   null,"
		+"Blacklist_nickName text   null,"
        +"Blacklist_Pinying text   null,"
		+" UNIQUE(Blacklist_archiveId)"
		+")";
	}
	
	/**
	 * Entries are unique by circlelist_noteid, not by circlelist_circleid; all content and counter
	 * columns are text.
	 */
	public static String createCircleListTableSql(){
		return "create table dbn_circlelist(circlelist_id INTEGER primary key autoincrement,"
		+"circlelist_circleid text   null,"
		+"circlelist_noteid text   null,"
		+"circlelist_archiveId text   null,"
		+"circlelist_icon text   null,"
		+"circlelist_nickName text   null,"
		+"circlelist_classify text   null,"
        +"circlelist_type text   null,"
		+"circlelist_style text   null,"
		+"circlelist_source text   null,"
		+"circlelist_date text   null,"
		+"circlelist_content text   null,"
		+"circlelist_Observation text   null,"
		+"circlelist_Support text   null,"
		+"circlelist_IsSupport text   null,"
		
	+" UNIQUE(circlelist_noteid)"
		+")";
	}
	/**
	 * Each row is unique by trendsId; the post, share and reply fields are held as flat columns of
	 * this one row.
	 */
	public static String createCircleTrendsListTableSql(){
		return "create table "
				+ "dbn_circletrendslist(" +
				"id INTEGER primary key autoincrement,"
				+"cmtCont text   null,"
				+"commentId text   null,"
				+"content text   null,"
				+"date text   null,"
				+"fromArchiveId text   null,"
				+"fromHeadIcon text   null,"
				+"fromName text   null,"
				+"ownerArchiveId text   null,"
				
				+"postCont text   null,"
				+"postId text   null,"
				+"postImg text   null,"
				+"postOwnerName text   null,"
				+"replyCont text   null,"
				+"replyId text   null,"
				+"shareIcon text   null,"
				+"shareSummary text   null,"
				+"shareUrl text   null,"
				
				+"style text   null,"
				+"toArchiveId text   null,"
				+"toName text   null,"
				
				+"trendType text   null,"
				+"type text   null,"
				+"trendsId text   null,"
				+" UNIQUE(trendsId)"
				+")";
	}
	/**
	 * One row per circle_id.
	 */
	public static String createCircleInfoListTableSql(){
		return "create table dbn_circle_info_list("
				+"id INTEGER primary key autoincrement,"
				+"circle_id text   null,"
				+"circle_name text   null,"
				+"circle_subtitle text   null,"
				+"circle_imgUrl text   null,"
				+"circle_date text   null,"
				+" UNIQUE(circle_id)"
				+")";
	}
	
	/**
	 * Pairs circles with post types; the pair is unique, so a post type may link to many circles
	 * but only once to each.
	 */
	public static String createCircleInfoPostTypeTableSql(){
		return "create table dbn_circle_info_posttype("
				+"id INTEGER primary key autoincrement,"
				+"circle_id text   null,"
				+"posttypeid text   null,"
				+" UNIQUE(circle_id,posttypeid)"
				+")";
	}
	
	/**
	 * One row per posttypeid; isnative is stored as text.
	 */
	public static String createPostTypeInfoTableSql(){
		return "create table dbn_posttype_info("
				+"id INTEGER primary key autoincrement,"
				+"posttypeid text   null,"
				+"posttypename text   null,"
				+"isnative text   null,"
				+"url text   null,"
				+" UNIQUE(posttypeid)"
				+")";
	}
	
	/**
	 * No UNIQUE clause, so the same dataid may appear in several rows; type defaults to 1.
	 */
	public static String createShakeTableSql(){
		return "create table dbn_ShakeAshake(id INTEGER primary key autoincrement,"
				+"dataid text   null," 
				+"title text   null," 
				+"content text   null," 
				+"imageurl text   null," 
				+"remark text   null," 
				+"url text   null," 
				+"type INTEGER  DEFAULT(1)   null,"
				+"json_content text   null"
				+" )";
	}
	
	/**
	 * Unlike dbn_ShakeAshake, dataid here is INTEGER and unique; start, end and show times are
	 * INTEGER columns.
	 */
	public static String createAdvertisementTableSql(){
		return "create table dbn_Advertisement(id INTEGER primary key autoincrement,"
				+"dataid INTEGER   null," 
				+"endTime INTEGER   null," 
				+"startTime INTEGER   null," 
				+"imagePath text   null," 
				+"linkUrl text   null," 
				+"showTime INTEGER   null," 
				+"type text   null,"
				+"isEnable text   null,"
				+"level1 INTEGER   null,"
				+"level2 INTEGER   null,"
				+" UNIQUE(dataid)"
				+")";
	}
	
	/**
	 * collectID is unique; isSync is INTEGER with no default, so it stays NULL unless an insert
	 * sets it.
	 */
	public static String createCollectionTableSql(){
		return "create table dbn_Collection(tableId INTEGER primary key autoincrement,"
				+"collectID text   null," 
				+"collectType INTEGER   null," 
				+"originId text   null," 
				+"originImg text   null," 
				+"originName text   null," 
				+"datetime text   null," 
				+"resourceId text   null,"
				+"imgUrl text   null,"
				+"siteUrl text   null,"
				+"content1 text   null,"
				+"content2 text   null,"
				+"data text   null,"
				+"isSync INTEGER   null,"
				+" UNIQUE(collectID)"
				+" )";
	}
	
	/**
	 * No primary key: orderId is a nullable INTEGER and serviceId carries the UNIQUE constraint.
	 * serviceVersion is declared float with default 0, which gives the column REAL affinity.
	 */
	public static String createServiceTableSql(){
		return "create table dbn_Service("
				+"orderId INTEGER null," 
				+"serviceId text   null," 
				+"serviceIcon text   null," 
				+"serviceDesp text   null," 
				+"serviceName text   null," 
				+"serviceUrl text   null," 
				+"serviceIslogin text   null," 
				+"serviceScale text   null,"
				+"serviceType text   null,"
				+"serviceLevel INTEGER   null,"
				+"serviceVersion float  DEFAULT(0)  null,"
				+" UNIQUE(serviceId)"
				+" )";
	}
	
	/**
	 * One row per infoId.
	 */
	public static String createInformationTableSql(){
		return "create table dbn_Information("
				+"id INTEGER primary key autoincrement," 
				+"infoId text   null," 
				+"infoTitle text   null," 
				+"linkUrl text   null," 
				+"imgUrl text   null,"
				+" UNIQUE(infoId)"
				+" )";
	}
	
	/**
	 * UNIQUE(id) is on the primary key column, which is already unique, so it adds no further
	 * limit; senddate defaults to 0.
	 */
	public static String createGroupSendMessageTableSql(){
		return "create table dbn_GroupSendMessage("
				+"id INTEGER primary key autoincrement," 
				+"msgcontent text   null," 
				+"senduser text   null," 
				+"senddate INTEGER  DEFAULT(0)  null,"
				+" UNIQUE(id)"
				+" )";
	}
	
	public static String createContactInterestTableSql(){
		return "create table dbn_ContactInterest("
				+"id INTEGER primary key autoincrement," 
				+"userId text   null," 
				+"userIcon text   null," 
				+"userName text   null,"
				+" UNIQUE(userId)"
				+" )";
	}

	/**
	 * UNIQUE(noticeId) is on the primary key column; notice_isRead, notice_confirm and notice_time
	 * are text.
	 */
	public static String createGroupNoticeTableSql(){
		return "create table dbn_group_notice("
				+"noticeId INTEGER primary key autoincrement," 
				+"notice_content text   null," 
				+"notice_name text   null," 
				+"notice_icon text   null," 
				+"notice_reason text   null," 
				+"notice_isRead text   null,"
				+"notice_confirm text   null,"
				+"notice_time text   null,"
				+"notice_roomId text   null,"
				+" UNIQUE(noticeId)"
				+" )";
	}
	
	/**
	 * Columns here carry no NULL keyword and no default, which SQLite treats as nullable.
	 * note_videoPath lacks the s of the notes_ prefix, so it must be referred to by that exact
	 * name.
	 */
	public static String createNotesTableSql(){
		return "create table notes_any_time("
				+"notes_id INTEGER primary key autoincrement," 
				+"notes_archiveId text   ," 
				+"notes_content text   ," 
				+"notes_image text   ," 
				+"notes_video text   ," 
				+"notes_videoCover text   ," 
				+"notes_datetime text   ,"
				+"notes_address text   ,"
				+"notes_lng text   ,"
				+"notes_lat text   ,"
				+"notes_type text   ,"
				+"note_videoPath text   ,"
				+" UNIQUE(notes_id)"
				+" )";
	}
	
	/**
	 * Oid is unique, separate from the autoincrement Organization_Id; Organization_Isjoin defaults
	 * to the text '1'.
	 */
	public static String createOrganizationsTableSql(){
		return "create table Organizations("
				+"Organization_Id INTEGER primary key autoincrement,"
				+"Oid text  ," 
				+"Organization_Title text   ," 
				+"Organization_HeadIcon text   ," 
				+"Organization_Industry text   ," 
				+"Organization_Province text   ," 
				+"Organization_City text   ,"
				+"Organization_Country text   ,"
				+"Organization_Address text   ,"
				+"Organization_Auth text   ,"
				+"Organization_Tel text   ,"
				+"Organization_Site text   ,"
				+"Organization_AdminJID text   ,"
				+"Organization_AdminName text   ,"
				+"Organization_AdminPhone text   ,"
				+"Organization_Datetime text   ,"
				+"Organization_Isjoin text DEFAULT('1')   ,"
				+" UNIQUE(Oid)"
				+" )";
	}
	
	/**
	 * msg_id is unique text, separate from the autoincrement id; organization_auth defaults to the
	 * text '0' and msg_type to integer 0.
	 */
	public static String createOrganizationMsgTableSql(){
		return "create table organization_msg("
				+"id INTEGER primary key autoincrement," 
				+"msg_id text   ," 
				+"oid text   ," 
				+"msg_title text   ," 
				+"msg_content text   ," 
				+"head_icon text   ," 
				+"msg_isRead text   ,"
				+"organization_auth text DEFAULT('0')  ,"
				+"datetime text   ,"
				+"msg_type INTEGER  DEFAULT(0)   ,"
				+" UNIQUE(msg_id)"
				+" )";
	}
}
