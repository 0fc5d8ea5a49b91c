/*
 * Stores and reads friend-request rows in dbn_AddFriends through the shared SqlDao. Writes go
 * through toContentValues, which maps every model field except addfriends_id, and reads come back
 * through readCursor, so the two must name the same columns. A value of 1 in addfriends_isread
 * marks a request unread: countUnread counts those rows, and markAllRead or saveAllReadState
 * change the flag. update identifies a request by its sender and target pair, and
 * deleteByFromArchiveId identifies it by sender alone.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.dbn_AddFriends_Model;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.List;

public class AddFriendsDao extends DbTableManager {
    private static AddFriendsDao instance = null;

    public AddFriendsDao() {
        super("dbn_AddFriends");
    }

    @Override
    public String getOwnerField() {
        // Names the sender column as this table's owner field for DbTableManager.
        return "addfriends_fromArchiveId";

    }

    public static AddFriendsDao getInstance() {
        if (instance == null) {
            instance = new AddFriendsDao();
        }

        return instance;
    }

    // 插入一条添加好友请求记录
    public long insert(dbn_AddFriends_Model model) {
        // addfriends_id is not among the written columns; the result is whatever
        // SqlDao.replaceAndGetId returns for this write.
        return SqlDao.getInstance().replaceAndGetId("dbn_AddFriends", toContentValues(model));
    }

    // 修改一条添加好友请求记录
    public long update(dbn_AddFriends_Model model) {
        long RowIndex = -1;
        try {
            // Rows are matched on the sender and target pair, not on addfriends_id, and every
            // matching row takes the model's values.
            ContentValues initialValues = toContentValues(model);
            //修改状态，
            if (SqlDao.getInstance().updateRows("dbn_AddFriends", initialValues,
                    "addfriends_fromArchiveId=? and addfriends_archiveId=?",
                    new String[]{String.valueOf(model.addfriends_fromArchiveId), String.valueOf(model.addfriends_archiveId)}) > 0) {
                // When a row changed, the model's own addfriends_id is returned as it is. No
                // match, or a caught exception, gives -1.
                return model.addfriends_id;
            }
        } catch (Exception ext) {
            LogUtil.error("------------->CustomerDAL_Add_Ex=" + ext.toString());
        }
        return RowIndex;
    }

    //把 addfriends_isread 为1的记录更新为0
    public void markAllRead() {
        try {
            LogUtil.debug("------------->UpdateIsRead");
            // Only rows flagged 1 change, so afterwards no row satisfies countUnread's filter.
            SqlDao.getInstance().execSql(" update dbn_AddFriends set addfriends_isread=0 where addfriends_isread=1");
        } catch (Exception ext) {
            LogUtil.error("------------->UpdateIsRead=" + ext.toString());
        }
    }

    // 根据发送人 删除记录
    public void deleteByFromArchiveId(String strAddFriendsFromArchiveId) {
        // Appending an empty string turns a null argument into the text "null", which is then
        // bound as the match value.
        SqlDao.getInstance().deleteWhere(tableName, "addfriends_fromArchiveId=?", new String[]{strAddFriendsFromArchiveId + ""});
    }

    // 实体类转为ContentValues以存入数据库
    private ContentValues toContentValues(dbn_AddFriends_Model model) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("addfriends_archiveId", model.addfriends_archiveId);
        //好友jid
        initialValues.put("addfriends_jid", model.addfriends_jid);
        //好友昵称
        initialValues.put("addfriends_nickname", model.addfriends_nickname);
        //好友头像
        initialValues.put("addfriends_heard_icon", model.addfriends_heard_icon);
        //好友通讯名片
        initialValues.put("addfriends_main_url", model.addfriends_main_url);
        //好友验证信息
        initialValues.put("addfriends_verifymessage", model.addfriends_verifymessage);
        //好友状态信息
        initialValues.put("addfriends_state", model.addfriends_state);
        //是否已读
        initialValues.put("addfriends_isread", model.addfriends_isread);
        //日期时间
        initialValues.put("datetimer", model.datetimer);
        initialValues.put("addfriends_fromArchiveId", model.addfriends_fromArchiveId);
        //好友校验id
        initialValues.put("addfriends_verifyId", model.addfriends_verifyId);
        return initialValues;
    }

    // 查询所有记录
    public List<dbn_AddFriends_Model> queryAll() {
        // Each row is mapped through readCursor, and the list is sorted by datetimer, descending.
        return SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(final Cursor cursor) {
                return readCursor(cursor);
            }
        }, "select " + "*"+ " from " + "dbn_AddFriends" + " " + " order by datetimer " + " desc "
                , null);
    }

    //这里只查询有没有未读的信件数量
    // 查询所有未读的添加好友请求总数 addfriends_isread=1 为未读
    public int countUnread() {
        // sum(1) adds one per matching row and so acts as a count. In SQLite, sum over no rows is
        // NULL rather than 0, so the empty case depends on how queryInt reads a null.
        return SqlDao.getInstance().queryInt("select * from (select sum(1) from dbn_AddFriends where addfriends_isread=1)", null);
    }


    /**
     * 读取一条数据
     *
     * @param cursor
     * @return
     */
    public dbn_AddFriends_Model readCursor(Cursor cursor) {
        // Relies on the query selecting every column, as select * does. For a missing column,
        // getColumnIndex gives -1 and the read fails.
        dbn_AddFriends_Model model = new dbn_AddFriends_Model();
        model.setaddfriends_id(cursor.getInt(cursor.getColumnIndex("addfriends_id")));

        model.setaddfriends_archiveId(cursor.getString(cursor.getColumnIndex("addfriends_archiveId")));
        model.setaddfriends_jid(cursor.getString(cursor.getColumnIndex("addfriends_jid")));
        model.setaddfriends_nickname(cursor.getString(cursor.getColumnIndex("addfriends_nickname")));
        model.setaddfriends_heard_icon(cursor.getString(cursor.getColumnIndex("addfriends_heard_icon")));
        model.setaddfriends_main_url(cursor.getString(cursor.getColumnIndex("addfriends_main_url")));
        model.setaddfriends_verifymessage(cursor.getString(cursor.getColumnIndex("addfriends_verifymessage")));
        model.setaddfriends_state(cursor.getString(cursor.getColumnIndex("addfriends_state")));
        model.setaddfriends_isread(cursor.getInt(cursor.getColumnIndex("addfriends_isread")));
        model.setdatetimer(cursor.getString(cursor.getColumnIndex("datetimer")));
        model.setaddfriends_fromArchiveId(cursor.getString(cursor.getColumnIndex("addfriends_fromArchiveId")));
        model.setaddfriends_verifyid(cursor.getString(cursor.getColumnIndex("addfriends_verifyId")));
        return model;
    }


    // 设置已读状态并逐条保存
    public boolean saveAllReadState(List<dbn_AddFriends_Model> dbn_AddFriendsList,int isread) {
        // True only if every row was written. An exception stops the loop and returns false, and
        // rows written before it stay saved.
        boolean result = false;
        try{
            for (dbn_AddFriends_Model dbn_addfriends : dbn_AddFriendsList) {
                AppLog.info(this, "addfriends_fromArchiveId="+dbn_addfriends.addfriends_fromArchiveId);
                // The flag is set on the caller's own objects, so the list shows the new isread
                // after the call.
                dbn_addfriends.setaddfriends_isread(isread);
                // A null datetimer throws here and ends the loop through the catch. A blank one
                // such as "  " is replaced by the current epoch milliseconds as text.
                if (dbn_addfriends.datetimer.trim().length() <= 0) {
                    dbn_addfriends.datetimer = System.currentTimeMillis() + "";
                }
                // Each row is written separately through insert, not inside one shared
                // transaction.
                AddFriendsDao.getInstance().insert(dbn_addfriends);
            }
            result = true;
        }catch (Exception ext){
            ext.printStackTrace();
        }

        return result;
    }
}
