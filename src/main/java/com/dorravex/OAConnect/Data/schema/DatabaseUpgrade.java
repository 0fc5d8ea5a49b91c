/*
 * Applies step-by-step SQLite schema changes to a local database, one static method per change,
 * each run against a SQLiteDatabase the caller passes in. Most methods append columns with ALTER
 * TABLE ADD COLUMN. The rebuild methods instead rename a table aside, recreate it from
 * DatabaseSchema's SQL, copy a fixed column list back, move its sqlite_sequence row over and drop
 * the renamed copy. A few delete rows or drop whole tables, and two only return SQL text for the
 * caller to run. No method checks the current schema first, so the caller decides which ones run
 * and in what order; none opens its own transaction.
 */
package com.dorravex.OAConnect.Data.schema;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Util.StringUtils;

public class DatabaseUpgrade {

    /**
     * Rows that already exist read NULL in the new datetimer column. If the column is already
     * there, SQLite rejects the statement and execSQL throws, so each ADD COLUMN method can
     * succeed only once per database.
     */
    public static void addFriendsDatetimeColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_AddFriends  ADD COLUMN datetimer text   null;";
        db.execSQL(sql);
    }
    
    public static void addChatMessageTypeColumn(SQLiteDatabase db) {
        // Existing rows take the DEFAULT, so every message stored before this change reads
        // msg_type = 'msg' rather than NULL.
        String sql = "ALTER TABLE  dbn_chat_message  ADD COLUMN msg_type text DEFAULT('msg')   null;";
        db.execSQL(sql);
    }
    /**
     * The two statements run separately with no transaction: if the second ALTER fails,
     * addfriends_fromArchiveId stays added, and running the method again then fails on the first
     * statement.
     */
    public static void addFriendsArchiveColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_AddFriends  ADD COLUMN addfriends_fromArchiveId text   null;";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_AddFriends  ADD COLUMN addfriends_verifyId text   null;";
        db.execSQL(sql);
    }

    public static void addGroupMemberNameColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_group_member  ADD COLUMN member_nickName text   null;";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_group_member  ADD COLUMN member_remarkName text   null;";
        db.execSQL(sql);
    }
    /**
     * DEFAULT(0) gives all three counters the value 0 on existing accounts, so ordering by
     * account_order or account_clickNumber meets no NULLs from old rows.
     */
    public static void addPublicAccountOrderColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_publicAccount  ADD COLUMN account_mark INTEGER  DEFAULT(0)  null;";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_publicAccount  ADD COLUMN account_order INTEGER  DEFAULT(0)  null;";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_publicAccount  ADD COLUMN account_clickNumber INTEGER  DEFAULT(0)  null;";
        db.execSQL(sql);
    }
    public static void addContactsNickNameColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_contacts  ADD COLUMN contacts_nickName text  null;";
        db.execSQL(sql);
    }

    public static void addContactsJoinedColumn(SQLiteDatabase db) {
        // Contacts stored before this change read contacts_isJoined = '1', as text rather than a
        // number; inserts that omit the column get the same value.
        String sql = "ALTER TABLE  dbn_contacts  ADD COLUMN contacts_isJoined text  DEFAULT('1')  null;";
        db.execSQL(sql);
    }

    public static void addContactsInfoColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_contacts  ADD COLUMN contacts_AliasName text  null;";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_contacts  ADD COLUMN contacts_AreaID text null;";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_contacts  ADD COLUMN contacts_Sex text null;";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_contacts  ADD COLUMN contacts_isInfo text null;";
        db.execSQL(sql);
    }

    public static void addMessageListUserColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_chat_messagelist  ADD COLUMN msgList_userName text  null;";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_chat_messagelist  ADD COLUMN msgList_headico text null;";
        db.execSQL(sql);
    }

    /**
     * Rebuilds dbn_contacts against the current definition from DatabaseSchema while keeping its
     * rows. Any column of the new table that is not in strField gets its own default on copy. Any
     * old column that is not listed is lost with the temporary table.
     */
    public static void rebuildContactsTable(SQLiteDatabase db) {
        // Every failure here is printed and swallowed, so the caller carries on even when a step
        // failed. Steps that already ran stay applied: for example, a failed create after the
        // rename leaves the rows only in Temp_dbn_contacts.
        try {
            db.execSQL("ALTER TABLE  dbn_contacts  RENAME TO  Temp_dbn_contacts ;");
            // This must follow the rename, because the new table takes the original name, and that
            // name is free only once the old table has moved aside.
            db.execSQL(DatabaseSchema.createContactsTableSql());
            // Every name here has to exist in both the old and the new table, or the copy fails.
            // The same list serves as the target and the SELECT, so values line up by position.
            String strField = "contacts_id,contacts_userName,contacts_jid,contacts_headico,contacts_companyname,contacts_departmentName,contacts_postName,contacts_Email,contacts_Phone,contacts_type," +
                    "contacts_state ,contacts_Pinying," +
                    "contacts_loginname,contacts_customerName,contacts_areaName,contacts_archiveId,contacts_archiveId_key,contacts_customerId,contacts_customerId_key";
            // REPLACE INTO settles key clashes by keeping the later row. The new table starts
            // empty, so a clash can arise only between two copied rows under constraints the new
            // definition adds.
            db.execSQL("REPLACE INTO dbn_contacts (" + strField + ") SELECT " + strField + " FROM Temp_dbn_contacts;");
            // Moves the autoincrement counter row recorded under the temporary name back to
            // dbn_contacts. This has to happen before the DROP, because dropping a table deletes
            // its sqlite_sequence row and the counter it held.
            db.execSQL(" update  sqlite_sequence set name='dbn_contacts' where  name='Temp_dbn_contacts' ;");
            // Dropping last means the old rows survive until the copy has completed.
            db.execSQL("DROP TABLE Temp_dbn_contacts;");
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    /**
     * Uses the same rename, create, copy, sequence and drop steps as rebuildContactsTable but
     * without a try/catch, so a failing step throws to the caller and the later steps do not run.
     */
    public static void rebuildGroupRoomTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE  dbn_group_room  RENAME TO  Temp_dbn_group_room ;");
        db.execSQL(DatabaseSchema.createGroupRoomTableSql());
        String strField = "room_id,room_roomid,room_topic,room_createuser,room_headico";
        db.execSQL("REPLACE INTO dbn_group_room (" + strField + ") SELECT " + strField + " FROM Temp_dbn_group_room;");
        db.execSQL(" update  sqlite_sequence set name='dbn_group_room' where  name='Temp_dbn_group_room' ;");
        db.execSQL("DROP TABLE Temp_dbn_group_room;");
    }
    /**
     * Only the columns named in strField carry over. msg_type, added by addChatMessageTypeColumn,
     * is not listed, so its stored values are dropped with Temp_dbn_chat_message.
     */
    public static void rebuildChatMessageTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE  dbn_chat_message  RENAME TO  Temp_dbn_chat_message ;");
        db.execSQL(DatabaseSchema.createChatMessageTableSql());
        String strField = "msg_id ,msg_msgid ,msg_content,msg_url,msg_from,msg_to,msg_property,msg_isRead,msg_datetime,msg_source,msg_path,msg_state,msg_body,msg_msgtype";
        db.execSQL("REPLACE  INTO dbn_chat_message (" + strField + ") SELECT " + strField + " FROM Temp_dbn_chat_message;");
        db.execSQL(" update  sqlite_sequence set name='dbn_chat_message' where  name='Temp_dbn_chat_message' ;");
        db.execSQL("DROP TABLE Temp_dbn_chat_message;");
    }

    /**
     * The list includes msg_conten as spelled, so the copy fails unless both tables have a column
     * by exactly that name.
     */
    public static void rebuildGroupChatMessageTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE  dbn_groupchat_message  RENAME TO  Temp_dbn_groupchat_message ;");
        db.execSQL(DatabaseSchema.createGroupChatMessageTableSql());
        String strField = "msg_id,msg_conten,msg_msgid,msg_from,msg_to,msg_url,msg_isRead,msg_msgtype,msg_roomid,msg_datetime,msg_source,msg_property,msg_path,msg_state,msg_type,msg_body,msg_topic,msg_toJID,msg_fromJID";
        db.execSQL("REPLACE  INTO dbn_groupchat_message (" + strField + ") SELECT " + strField + " FROM Temp_dbn_groupchat_message;");
        db.execSQL(" update  sqlite_sequence set name='dbn_groupchat_message' where  name='Temp_dbn_groupchat_message' ;");
        db.execSQL("DROP TABLE Temp_dbn_groupchat_message;");
    }

    /**
     * This list is the one-to-one chat list plus msg_publicid, in the same order.
     */
    public static void rebuildPublicAccountChatMessageTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE  dbn_PublicAccount_chat_message  RENAME TO  Temp_dbn_PublicAccount_chat_message ;");
        db.execSQL(DatabaseSchema.createPublicAccountChatMessageTableSql());
        String strField = "msg_id,msg_msgid,msg_content,msg_url,msg_from,msg_to,msg_property,msg_isRead,msg_datetime,msg_source,msg_path,msg_state,msg_body,msg_msgtype,msg_publicid";
        db.execSQL("REPLACE  INTO dbn_PublicAccount_chat_message (" + strField + ") SELECT " + strField + " FROM Temp_dbn_PublicAccount_chat_message;");
        db.execSQL(" update  sqlite_sequence set name='dbn_PublicAccount_chat_message' where  name='Temp_dbn_PublicAccount_chat_message' ;");
        db.execSQL("DROP TABLE Temp_dbn_PublicAccount_chat_message;");
    }

    /**
     * The columns added by addMessageListUserColumns, addMessageListPropertyColumn,
     * addMessageListKeyColumn and addMessageListTopTimerColumn are not in strField, so a rebuild
     * run after them does not copy their values.
     */
    public static void rebuildChatMessageListTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE  dbn_chat_messagelist  RENAME TO  Temp_dbn_chat_messagelist ;");
        db.execSQL(DatabaseSchema.createChatMessageListTableSql());
        String strField = "msgList_id,msg_msgid,msgList_content,msgList_account_type,msgList_from,msgList_to,msgList_UnReadCount,msgList_msgType,msgList_publicid,msgList_datetime,msgList_Source,msgList_top,msgList_state,msgList_type";
        db.execSQL("REPLACE  INTO dbn_chat_messagelist (" + strField + ") SELECT " + strField + " FROM Temp_dbn_chat_messagelist;");
        db.execSQL(" update  sqlite_sequence set name='dbn_chat_messagelist' where  name='Temp_dbn_chat_messagelist' ;");
        db.execSQL("DROP TABLE Temp_dbn_chat_messagelist;");
    }

    /**
     * member_nickName, member_remarkName and member_fullspell are not listed, so a rebuild after
     * those columns were added resets them to the new table's defaults.
     */
    public static void rebuildGroupMemberTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE  dbn_group_member  RENAME TO  Temp_dbn_group_member ;");
        db.execSQL(DatabaseSchema.createGroupMemberTableSql());
        String strField = "member_id,member_roomid,member_JID,member_name,member_headico";
        db.execSQL("REPLACE  INTO dbn_group_member (" + strField + ") SELECT " + strField + " FROM Temp_dbn_group_member;");
        db.execSQL(" update  sqlite_sequence set name='dbn_group_member' where  name='Temp_dbn_group_member' ;");
        db.execSQL("DROP TABLE Temp_dbn_group_member;");
    }
    /**
     * DEFAULT(0) sets room_state to 0 for every existing room.
     */
    public static void addGroupRoomStateColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_group_room  ADD COLUMN room_state INTEGER  DEFAULT(0)  null;";
        db.execSQL(sql);
    }
    public static void addMessageListPropertyColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_chat_messagelist  ADD COLUMN msgList_property text  null;";
        db.execSQL(sql);
    }

    /**
     * Only rows holding exactly '2' change. For example, rows in states '0', '1' and '2' end up as
     * '0', '1' and '0'.
     */
    public static void resetMessageListState(SQLiteDatabase db) {
        String sql = " Update  dbn_chat_messagelist set msgList_state='0' where msgList_state='2'";
        db.execSQL(sql);
    }

    public static void addGroupRoomPinyinColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_group_room  ADD COLUMN room_pingyin text  null;";
        db.execSQL(sql);
    }

    // Fills the pinyin column of rooms that have none yet from their topic.
    public static void fillGroupRoomPinyin(SQLiteDatabase db) {
        // The cursor is declared outside the try so the finally block can close it even when an
        // update throws.
        Cursor cursor = null;
        try {
            // The filter matches only the empty string. In SQL a NULL room_pingyin does not equal
            // '', so rows whose room_pingyin is NULL are not selected.
            String sql = "select room_id,room_topic from dbn_group_room where room_pingyin='' ";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Rooms whose topic is NULL or empty are skipped and keep their empty pinyin.
                if (cursor.getString(1) != null && !cursor.getString(1).equals("")) {
                    // For example, a row with room_id 7 runs "Update dbn_group_room set
                    // room_pingyin=? where room_id=7" with StringUtils.toPinyin of its topic bound
                    // to the placeholder. The int id is concatenated and the text is bound.
                    String UpdateTabDataSql = " Update  dbn_group_room set room_pingyin=? where room_id=" + cursor.getInt(0);
                    db.execSQL(UpdateTabDataSql, new Object[]{StringUtils.toPinyin(cursor.getString(1))});
                }
            }
        } catch (Exception e) {
            // Any failure ends the loop, and rooms already updated keep their new value.
            e.printStackTrace();
        } finally {
            // The null check covers rawQuery throwing before the cursor was assigned.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The copied list ends with account_isEnable, account_createDate and account_forceTime, so
     * this can run only on a table that already has them. account_mark, account_order,
     * account_clickNumber and the service columns are not listed, so their values are not carried
     * over.
     */
    public static void rebuildPublicAccountTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE  dbn_publicAccount  RENAME TO  Temp_dbn_publicAccount ;");
        db.execSQL(DatabaseSchema.createPublicAccountTableSql());
        String strField = "account_id,account_accountid ,account_name ,account_headICO ,account_mainico ,account_manager ,account_contact ,account_type ,account_intro ,account_state ,account_notes ,account_isforce ,account_JID ,account_isEnable ,account_createDate ,account_forceTime ";
        db.execSQL("REPLACE  INTO dbn_publicAccount (" + strField + ") SELECT " + strField + " FROM Temp_dbn_publicAccount;");
        db.execSQL(" update  sqlite_sequence set name='dbn_publicAccount' where  name='Temp_dbn_publicAccount' ;");
        db.execSQL("DROP TABLE Temp_dbn_publicAccount;");
    }
    /**
     * Runs the same statements as rebuildChatMessageListTable. Each run drops
     * Temp_dbn_chat_messagelist at the end, so the two can run one after the other without the
     * rename colliding.
     */
    public static void rebuildChatMessageListTableCopy(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE  dbn_chat_messagelist  RENAME TO  Temp_dbn_chat_messagelist ;");
        db.execSQL(DatabaseSchema.createChatMessageListTableSql());
        String strField = "msgList_id,msg_msgid,msgList_content,msgList_account_type,msgList_from,msgList_to,msgList_UnReadCount,msgList_msgType,msgList_publicid,msgList_datetime,msgList_Source,msgList_top,msgList_state,msgList_type";
        db.execSQL("REPLACE  INTO dbn_chat_messagelist (" + strField + ") SELECT " + strField + " FROM Temp_dbn_chat_messagelist;");
        db.execSQL(" update  sqlite_sequence set name='dbn_chat_messagelist' where  name='Temp_dbn_chat_messagelist' ;");
        db.execSQL("DROP TABLE Temp_dbn_chat_messagelist;");
    }

    /**
     * Returns three ADD COLUMN statements joined by newlines instead of running them.
     * SQLiteDatabase.execSQL runs one statement per call, so the string has to be split and each
     * part run on its own. SQLite accepts NOT NULL on account_isEnable here only because
     * DEFAULT(1) gives existing rows a value.
     */
    public static String getPublicAccountStatusSql() {
        String sql = "ALTER TABLE  dbn_publicAccount  ADD COLUMN account_isEnable INTEGER  DEFAULT(1) not null;\n";
        sql += "ALTER TABLE  dbn_publicAccount  ADD COLUMN account_createDate INTEGER;\n";
        sql += "ALTER TABLE  dbn_publicAccount  ADD COLUMN account_forceTime INTEGER;\n";
        return sql;
    }

    /**
     * Returns a single statement without running it, so it can go to execSQL as it is.
     */
    public static String getPublicAccountMenuSql() {
        String sql = "ALTER TABLE  dbn_publicAccountMenu  ADD COLUMN menu_menufid text   null;\n";
        return sql;
    }

    /**
     * Each of the six statements runs on its own. account_isService is the only one with a default
     * (0); the rest read NULL on existing rows.
     */
    public static void addPublicAccountServiceColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_publicAccount  ADD COLUMN account_attachMenu text   null;\n";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_publicAccount  ADD COLUMN account_adviseUrl text   null;\n";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_publicAccount  ADD COLUMN account_messageUrl  text   null;\n";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_publicAccount  ADD COLUMN account_isService  INTEGER  DEFAULT(0)  null;\n";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_publicAccount  ADD COLUMN account_serviceUrl  text   null;\n";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_publicAccount  ADD COLUMN account_isHidden  text   null;\n";
        db.execSQL(sql);
    }

    public static void addGroupChatSenderColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_groupchat_message  ADD COLUMN msg_fromIcon text   null;\n";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_groupchat_message  ADD COLUMN msg_fromName text   null;\n";
        db.execSQL(sql);
    }


    public static void addCircleListSupportColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_circlelist  ADD COLUMN circlelist_IsSupport text   null;\n";
        db.execSQL(sql);
    }

    public static void addMessageListKeyColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_chat_messagelist  ADD COLUMN msgList_key text   null;";
        db.execSQL(sql);
    }

    /**
     * This must run after addMessageListKeyColumn, since the index names msgList_key. Creation
     * fails if two rows already share a non-NULL key or an index named unique_name exists; rows
     * with no key are NULL, and a SQLite unique index allows any number of those. Afterwards an
     * insert with an existing key fails unless it uses a conflict clause such as REPLACE.
     */
    public static void createMessageListKeyIndex(SQLiteDatabase db) {
        String sql = "create unique index unique_name on dbn_chat_messagelist(msgList_key);";
        db.execSQL(sql);
    }
    public static void addAreaLocationColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_area  ADD COLUMN latitude text   null;";
        db.execSQL(sql);
        sql = "ALTER TABLE  dbn_area  ADD COLUMN longitude text   null;";
        db.execSQL(sql);
    }

    public static void addServiceVersionColumn(SQLiteDatabase db)
    {
        String sql = "ALTER TABLE  dbn_Service  ADD COLUMN serviceVersion float  DEFAULT(0)  null;";
        db.execSQL(sql);
        // Besides adding the column, removes the System_Config rows named 'pig', 'plant' and
        // 'fish'. deleteSystemConfigEntries removes these three names and two more.
        String deleteSql = "delete from System_Config where System_Name in( 'pig' ,  'plant' , 'fish')";
        db.execSQL(deleteSql);

    }
    public static void addCollectionDataColumn(SQLiteDatabase db)
    {
        String sql = "ALTER TABLE  dbn_Collection  ADD COLUMN data text  null;";
        db.execSQL(sql);
        // Deletes every row of dbn_Collection, so the table keeps no row stored before the data
        // column existed.
        String deleteSql = "delete  from dbn_Collection";
        db.execSQL(deleteSql);
    }

    public static void applyCollectionSchema(SQLiteDatabase db) {
        db.execSQL(DatabaseSchema.createCollectionTableSql());
    }
    public static void addServiceScaleColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_Service  ADD COLUMN serviceScale text  null;";
        db.execSQL(sql);
        String sql2 = "ALTER TABLE  dbn_Service  ADD COLUMN serviceIslogin text  null;";
        db.execSQL(sql2);
    }

    /**
     * All dbn_Service rows are lost, because the table is dropped outright and recreated empty.
     * DROP TABLE has no IF EXISTS here, so it throws when dbn_Service is absent, and the create
     * then does not run.
     */
    public static void dropServiceTable(SQLiteDatabase db) {
        String delete = "DROP TABLE  dbn_Service";
        db.execSQL(delete);
        db.execSQL(DatabaseSchema.createServiceTableSql());
    }
    /**
     * Deletes by System_Name, and names that are not present are ignored, so running it again
     * deletes nothing further.
     */
    public static void deleteSystemConfigEntries(SQLiteDatabase db) {
        String deleteSql = "delete from System_Config where System_Name in( 'pig' ,  'plant' , 'fish','company','logistics')";
        db.execSQL(deleteSql);
    }

    /**
     * Drops and recreates dbn_Advertisement in the same way as dropServiceTable, and also empties
     * dbn_circletrendslist. That third statement runs only if the first two succeed.
     */
    public static void dropAdvertisementTable(SQLiteDatabase db) {
        String delete = "DROP TABLE  dbn_Advertisement";
        db.execSQL(delete);
        db.execSQL(DatabaseSchema.createAdvertisementTableSql());
        String delete2 = " delete from dbn_circletrendslist" ;
        db.execSQL(delete2);
    }

    /**
     * Alters two tables: the first two ALTERs extend dbn_ShakeAshake, where existing rows get type
     * 1 from the default, and the last two extend dbn_contacts.
     */
    public static void addShakeColumns(SQLiteDatabase db) {
        String sql ="ALTER TABLE  dbn_ShakeAshake  ADD COLUMN url text  null;";
        db.execSQL(sql);
        String  sql2 ="ALTER TABLE  dbn_ShakeAshake  ADD COLUMN type INTEGER  DEFAULT(1)   null;";
        db.execSQL(sql2);
        String sql3 = "ALTER TABLE  dbn_contacts  ADD COLUMN contacts_backgroundImg text  null;";
        db.execSQL(sql3);
        String sql4 = "ALTER TABLE  dbn_contacts  ADD COLUMN contacts_netSwitch text  null;";
        db.execSQL(sql4);
    }

    /**
     * Adds msg_size and msg_gifpath to each of the three message tables in turn. A failure partway
     * leaves the earlier tables altered and the later ones not.
     */
    public static void addMessageMediaColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_chat_message  ADD COLUMN msg_size text  null;";
        db.execSQL(sql);
        String sql2 = "ALTER TABLE  dbn_chat_message  ADD COLUMN msg_gifpath text  null;";
        db.execSQL(sql2);
        String sql3 = "ALTER TABLE  dbn_groupchat_message  ADD COLUMN msg_size text  null;";
        db.execSQL(sql3);
        String sql4 = "ALTER TABLE  dbn_groupchat_message  ADD COLUMN msg_gifpath text  null;";
        db.execSQL(sql4);
        String sql5 = "ALTER TABLE  dbn_PublicAccount_chat_message  ADD COLUMN msg_size text  null;";
        db.execSQL(sql5);
        String sql6 = "ALTER TABLE  dbn_PublicAccount_chat_message  ADD COLUMN msg_gifpath text  null;";
        db.execSQL(sql6);
    }
    public static void addContactsAuthenticationColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_contacts  ADD COLUMN contacts_authentication text  null;";
        db.execSQL(sql);
    }

    public static void addMessageListTopTimerColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE  dbn_chat_messagelist  ADD COLUMN msgList_topTimer INTEGER  null;";
        db.execSQL(sql);
    }

    public static void addPostTypeInfoColumns(SQLiteDatabase db) {
        String addColumnsSql = "ALTER TABLE  dbn_posttype_info  ADD COLUMN isnative text   null;";
        String addColumnsSql2 = "ALTER TABLE  dbn_posttype_info  ADD COLUMN url text   null;";
        db.execSQL(addColumnsSql);
        db.execSQL(addColumnsSql2);
    }
    public static void addMessageRatioColumns(SQLiteDatabase db) {
        String addColumnsSql = "ALTER TABLE  dbn_chat_message  ADD COLUMN msg_ratio text   null;";
        db.execSQL(addColumnsSql);
        String addColumnsSql2 = "ALTER TABLE  dbn_groupchat_message  ADD COLUMN msg_ratio text   null;";
        db.execSQL(addColumnsSql2);
        String addColumnsSql3 = "ALTER TABLE  dbn_PublicAccount_chat_message  ADD COLUMN msg_ratio text   null;";
        db.execSQL(addColumnsSql3);
    }
    /**
     * All six are text columns with no defaults, so they read NULL on existing rooms until
     * written.
     */
    public static void addGroupRoomAuthColumns(SQLiteDatabase db) {
        String addColumnsSql = "ALTER TABLE  dbn_group_room  ADD COLUMN room_authStatus text   null;";
        db.execSQL(addColumnsSql);
        String addColumnsSql2 = "ALTER TABLE  dbn_group_room  ADD COLUMN room_authType text   null;";
        db.execSQL(addColumnsSql2);
        String addColumnsSql3 = "ALTER TABLE  dbn_group_room  ADD COLUMN room_desc text   null;";
        db.execSQL(addColumnsSql3);

        String addColumnsSql4 = "ALTER TABLE  dbn_group_room  ADD COLUMN room_joinConfirm text   null;";
        db.execSQL(addColumnsSql4);

        String addColumnsSql5 = "ALTER TABLE  dbn_group_room  ADD COLUMN room_descUpdateTime text   null;";
        db.execSQL(addColumnsSql5);

        String addColumnsSql6 = "ALTER TABLE  dbn_group_room  ADD COLUMN room_memberVersion text   null;";
        db.execSQL(addColumnsSql6);
    }

    public static void addGroupMemberFullSpellColumn(SQLiteDatabase db) {
        String addColumnsSql = "ALTER TABLE  dbn_group_member  ADD COLUMN member_fullspell text   null;";
        db.execSQL(addColumnsSql);
    }

    public static void addNotesVideoPathColumn(SQLiteDatabase db) {
        String addColumnsSql = "ALTER TABLE  notes_any_time  ADD COLUMN note_videoPath text   null;";
        db.execSQL(addColumnsSql);
    }
    /**
     * Alters two tables: PhoneContracts gets PhoneContacts_FullSpell and dbn_contacts gets
     * contacts_tag.
     */
    public static void addPhoneContactsTagColumns(SQLiteDatabase db){
        String addColumnsSql = "ALTER TABLE  PhoneContracts  ADD COLUMN PhoneContacts_FullSpell text   null;";
        db.execSQL(addColumnsSql);

        String addColumnsSql2 = "ALTER TABLE  dbn_contacts  ADD COLUMN contacts_tag text   null;";
        db.execSQL(addColumnsSql2);
    }
    /**
     * Adds img_size to the one-to-one and group message tables only. Unlike
     * addMessageRatioColumns, it leaves dbn_PublicAccount_chat_message unchanged.
     */
    public static void addImageSizeColumns(SQLiteDatabase db){
        String addColumnsSql = "ALTER TABLE  dbn_chat_message  ADD COLUMN img_size text   null;";
        db.execSQL(addColumnsSql);

        String addColumnsSql2 = "ALTER TABLE  dbn_groupchat_message  ADD COLUMN img_size text   null;";
        db.execSQL(addColumnsSql2);
    }
}
