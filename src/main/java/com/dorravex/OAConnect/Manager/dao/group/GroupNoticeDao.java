/*
 * Keeps group notices in the table named by the constructor and reads and writes them through the
 * shared SqlDao. toContentValues turns a GroupNoticeModel into a row and cursorToModel turns a row
 * back into a model, with noticeId as the key throughout. save calls exists and then either
 * inserts a new row or hands off to update. Reads go through query or listAll, and markAllRead
 * pairs a query for unread rows with per-row updates inside one SqlDao transaction. Read state is
 * kept as the text 0 or 1 in notice_isRead.
 */
package com.dorravex.OAConnect.Manager.dao.group;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Manager.dao.DbTableManager;
import com.dorravex.OAConnect.Model.chat.group.GroupNoticeModel;
import com.dorravex.OAConnect.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群公告通知
 */

public class GroupNoticeDao extends DbTableManager {
    /**
     * Shared instance that getInstance creates on its first call and returns from then on; because
     * the constructor is public, other instances can still be built.
     */
    private static GroupNoticeDao instance = null;

    public GroupNoticeDao() {
        super("dbn_group_notice");
    }

    @Override
    public String getOwnerField() {
        return "noticeId";
    }

    public static GroupNoticeDao getInstance() {
        if (instance == null) {
            instance = new GroupNoticeDao();
        }
        return instance;
    }

    /**
     * Upsert keyed on noticeId. A new id is written with replaceAndGetId, and that call's result
     * is returned. A known id goes to update, so the result is 0 when a row changed and -1
     * otherwise.
     */
    public long save(final GroupNoticeModel model) {
        long result;
        if (!exists(model.getNoticeId())) {
            final ContentValues values = toContentValues(model);
            result = SqlDao.getInstance().replaceAndGetId(getTableName(), values);
        } else {
            result = update(model);
        }
        return result;
    }

    /**
     * Overwrites all mapped columns of the row whose noticeId matches. Returns 0 when updateRows
     * reports at least one changed row, and -1 when no row matched or when an exception was caught
     * and printed.
     */
    public long update(final GroupNoticeModel model) {
        long RowIndex = -1;
        try {
            final ContentValues initialValues = toContentValues(model);
            if (SqlDao.getInstance().updateRows(getTableName(), initialValues, "noticeId" +
                    "=?", new String[]{"" + model.getNoticeId()}) > 0)
                RowIndex = 0;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return RowIndex;
    }

    /**
     * Runs a full query and checks that the list is not empty; a null id is bound as the text null
     * because of the string concatenation.
     */
    public boolean exists(final String noticeId) {
        final String strgroupfield = "noticeId" + "=? ";
        final String[] args = new String[]{"" + noticeId};
        return query(strgroupfield, args, "").size() > 0;
    }

    private ContentValues toContentValues(final GroupNoticeModel model) {
        final ContentValues initialValues = new ContentValues();
        initialValues.put("noticeId", model.getNoticeId());
        initialValues.put("notice_content", model.getNotice_content());
        initialValues.put("notice_name", model.getNotice_name());
        initialValues.put("notice_icon", model.getNotice_icon());
        initialValues.put("notice_reason", model.getNotice_reason());
        initialValues.put("notice_isRead", model.getNotice_isRead());
        initialValues.put("notice_confirm", model.getNotice_confirm());
        initialValues.put("notice_time", model.getNotice_time());
        initialValues.put("notice_roomId", model.getNotice_roomId());
        return initialValues;
    }
    /**
     * Builds select * from the table where strField, adding order by order desc when order is not
     * empty, and maps each row with cursorToModel. strField is pasted in as written and its ?
     * marks are filled in order from strFieldValueList. strField and order must be non-null, since
     * equals is called on both; for example, strField noticeId=? with order empty gives select *
     * from the table where noticeId=?.
     */
    @SuppressWarnings("finally")
    public List<GroupNoticeModel> query(final String strField, final String[] strFieldValueList, final String order) {
        List<GroupNoticeModel> models = new ArrayList<GroupNoticeModel>();
        final String strGroupSQL = "select * from " + getTableName()
                + " where " + "  " + (strField.equals("") ? " " : "   " + strField)
                + (order.equals("") ? "" : "   order by  " + order + " desc");
        models = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(final Cursor cursor) {
                return cursorToModel(cursor);
            }
        }, strGroupSQL, strFieldValueList);
        return models;
    }

    /**
     * Reads the nine columns back by name as strings; this column set must stay in step with
     * toContentValues.
     */
    private GroupNoticeModel cursorToModel(final Cursor cursor) {
        final GroupNoticeModel model = new GroupNoticeModel();
        model.setNoticeId(cursor.getString(cursor.getColumnIndex("noticeId")));
        model.setNotice_content(cursor.getString(cursor.getColumnIndex("notice_content")));
        model.setNotice_name(cursor.getString(cursor.getColumnIndex("notice_name")));
        model.setNotice_icon(cursor.getString(cursor.getColumnIndex("notice_icon")));
        model.setNotice_reason(cursor.getString(cursor.getColumnIndex("notice_reason")));
        model.setNotice_isRead(cursor.getString(cursor.getColumnIndex("notice_isRead")));
        model.setNotice_confirm(cursor.getString(cursor.getColumnIndex("notice_confirm")));
        model.setNotice_time(cursor.getString(cursor.getColumnIndex("notice_time")));
        model.setNotice_roomId(cursor.getString(cursor.getColumnIndex("notice_roomId")));
        return model;
    }

    public List<GroupNoticeModel> listAll() {
        List<GroupNoticeModel> models = new ArrayList<GroupNoticeModel>();
        // Rows with notice_confirm 0 come first, newest notice_time first. For every other row the
        // first CASE is NULL, and SQLite places NULLs last in a descending sort. Rows with
        // notice_confirm 1 follow, ordered newest first by the second CASE.
        String sql = "select * from " +getTableName()
                + " order by case when notice_confirm = 0 then notice_time end desc," +
                " case when notice_confirm = 1 then notice_time end desc ";
        models = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(final Cursor cursor) {
                return cursorToModel(cursor);
            }
        }, sql, null);
        return models;
    }

    /**
     * Counts the rows whose notice_isRead is the text 0.
     */
    public int countUnread() {
        String sql = "select count(*) from " + getTableName() + " where " + "notice_isRead" + "=?";
        return SqlDao.getInstance().queryInt(sql, new String[]{"0"});
    }

    /**
     * Loads the unread notices first, then in one SqlDao transaction sets each one to 1 and writes
     * it back through update. The return value is whatever runInTransaction reports.
     */
    public boolean markAllRead() {
        String sql = "notice_isRead" + "=? ";
        final List<GroupNoticeModel> modelList = query(sql, new String[]{"0"}, "");
        return SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
            @Override
            public void run(SQLiteDatabase database) {
                for (GroupNoticeModel model : modelList){
                    model.setNotice_isRead("1");
                    update(model);
                }
            }
        });
    }

    /**
     * Deletes every notice for the room; an empty or null roomId deletes nothing.
     */
    public void deleteByRoom(String roomId){
        if (!TextUtils.isEmpty(roomId)){
            SqlDao.getInstance().deleteWhere(getTableName(), "notice_roomId" + " = ?", new String[]{roomId});
        }
    }

    /**
     * An empty or null id shows a toast tagged with the class name and deletes nothing.
     */
    public void deleteById(String noticeId){
        if (TextUtils.isEmpty(noticeId)){
            ToastUtil.show(getClassTag() + "--noticeId = null");
        }else {
            SqlDao.getInstance().deleteWhere(getTableName(), "noticeId" + " = ?", new String[]{noticeId});
        }
    }

}
