/*
 * Keeps organization messages in the table named by the constructor through the shared SqlDao,
 * with msg_id as the key. toContentValues and cursorToModel convert between OrganizeMsgModel and
 * rows, with msg_type stored as an integer and read state as the text 0 or 1. save calls exists
 * and then either inserts or calls update, and markAllRead combines an unread query with per-row
 * updates in one transaction. Deletes run either per organization through the oid column or per
 * message.
 */
package com.dorravex.OAConnect.Manager.dao.organize;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Manager.dao.DbTableManager;
import com.dorravex.OAConnect.Model.organize.OrganizeMsgModel;
import com.dorravex.OAConnect.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OrganizeMsgDao extends DbTableManager {

    private static OrganizeMsgDao instance = null;

    public OrganizeMsgDao() {
        super("organization_msg");
    }

    @Override
    public String getOwnerField() {
        return "msg_id";
    }

    public static OrganizeMsgDao getInstance() {
        if (instance == null) {
            instance = new OrganizeMsgDao();
        }
        return instance;
    }
    /**
     * Upsert keyed on msgId. A new id returns replaceAndGetId's result, and a known id returns
     * update's result: 0 when a row changed, -1 otherwise.
     */
    public long save(final OrganizeMsgModel model) {
        long result;
        if (!exists(model.msgId)) {
            final ContentValues values = toContentValues(model);
            result = SqlDao.getInstance().replaceAndGetId(getTableName(), values);
        } else {
            result = update(model);
        }
        return result;
    }

    /**
     * Overwrites all mapped columns of the row matching msg_id. Returns -1 when nothing matched or
     * when an exception was caught and printed.
     */
    public long update(final OrganizeMsgModel model) {
        long RowIndex = -1;
        try {
            final ContentValues initialValues = toContentValues(model);
            if (SqlDao.getInstance().updateRows(getTableName(), initialValues, "msg_id" + "=?", new String[]{"" + model.msgId}) > 0)
                RowIndex = 0;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return RowIndex;
    }

    /**
     * Checks for a row with this msg_id; a null id is bound as the text null.
     */
    public boolean exists(final String noticeId) {
        final String strgroupfield = "msg_id" + "=? ";
        final String[] args = new String[]{"" + noticeId};
        return query(strgroupfield, args, "").size() > 0;
    }

    private ContentValues toContentValues(final OrganizeMsgModel model) {
        final ContentValues initialValues = new ContentValues();
        initialValues.put("msg_id", model.msgId);
        initialValues.put("oid", model.oid);
        initialValues.put("msg_title", model.title);
        initialValues.put("msg_content", model.content);
        initialValues.put("head_icon", model.icon);
        initialValues.put("msg_isRead", model.msg_isRead);
        initialValues.put("organization_auth", model.auth);
        initialValues.put("datetime", model.dateTime);
        initialValues.put("msg_type", model.msg_type);
        return initialValues;
    }

    /**
     * Builds select * from the table where strField, adding order by order desc when order is not
     * empty, with strFieldValueList filling the ? marks. strField and order must be non-null.
     */
    @SuppressWarnings("finally")
    public List<OrganizeMsgModel> query(final String strField, final String[] strFieldValueList, final String order) {
        List<OrganizeMsgModel> models = new ArrayList<OrganizeMsgModel>();
        final String strGroupSQL = "select * from " + getTableName() + " where " + "  " + (strField.equals("") ? " " : "   " + strField)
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
     * Reads every column as a string except msg_type, which is read with getInt to match the
     * integer field.
     */
    private OrganizeMsgModel cursorToModel(final Cursor cursor) {
        final OrganizeMsgModel model = new OrganizeMsgModel();
        model.msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
        model.oid = cursor.getString(cursor.getColumnIndex("oid"));
        model.title = cursor.getString(cursor.getColumnIndex("msg_title"));
        model.content = cursor.getString(cursor.getColumnIndex("msg_content"));
        model.icon = cursor.getString(cursor.getColumnIndex("head_icon"));
        model.dateTime = cursor.getString(cursor.getColumnIndex("datetime"));
        model.msg_isRead = cursor.getString(cursor.getColumnIndex("msg_isRead"));
        model.auth = cursor.getString(cursor.getColumnIndex("organization_auth"));
        model.msg_type = cursor.getInt(cursor.getColumnIndex("msg_type"));
        return model;
    }

    /**
     * Returns all messages, newest datetime first.
     */
    public List<OrganizeMsgModel> listAll() {
        String sql = "select * from " + getTableName() + " order by " +
                "  datetime desc ";
        List<OrganizeMsgModel> models = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(final Cursor cursor) {
                return cursorToModel(cursor);
            }
        }, sql, null);
        // Guards against queryList returning null, so callers always get a list.
        return models != null?models:new ArrayList<OrganizeMsgModel>();
    }

    /**
     * Counts messages whose msg_isRead is the text 0.
     */
    public int countUnread() {
        String sql = "select count(*) from " + getTableName() + " where " + "msg_isRead" + "=?";
        return SqlDao.getInstance().queryInt(sql, new String[]{"0"});
    }

    /**
     * Loads the unread messages, then in one SqlDao transaction sets each to 1 and saves it
     * through update. The return value is what runInTransaction reports.
     */
    public boolean markAllRead() {
        String sql = "msg_isRead" + "=? ";
        final List<OrganizeMsgModel> modelList = query(sql, new String[]{"0"}, "");
        return SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
            @Override
            public void run(SQLiteDatabase database) {
                for (OrganizeMsgModel model : modelList) {
                    model.msg_isRead = "1";
                    update(model);
                }
            }
        });
    }

    /**
     * Deletes all messages of one organization; an empty or null oid deletes nothing.
     */
    public void deleteByOid(String oid) {
        if (!TextUtils.isEmpty(oid)) {
            SqlDao.getInstance().deleteWhere(getTableName(), "oid" + " =?", new String[]{oid});
        }
    }

    /**
     * An empty or null id shows a toast tagged with the class name and deletes nothing.
     */
    public void deleteByMsgId(String msg_id) {
        if (TextUtils.isEmpty(msg_id)) {
            ToastUtil.show(getClassTag() + " msg_id = null");
        } else {
            SqlDao.getInstance().deleteWhere(getTableName(), "msg_id" + " =?", new String[]{msg_id});
        }
    }
}
