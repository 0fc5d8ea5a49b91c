/*
 * Reads and writes rows of the SQLite table dbn_ShakeAshake through SqlDao. The constructor
 * creates the table from DatabaseSchema when it is missing, so the first getInstance call prepares
 * it before any query runs. Update, delete and single lookup all match on the dataid column.
 * toContentValues and fromCursor map model fields to columns in each direction, and both list
 * queries hand fromCursor to SqlDao.queryList as the row mapper.
 */
package com.dorravex.OAConnect.Manager.shake;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Data.schema.DatabaseSchema;
import com.dorravex.OAConnect.Model.circle.shake.ShakeAShakeModel;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.List;

public class ShakeAShakeDao {
    static ShakeAShakeDao instance;

    /**
     * Creates the instance on first use, which also runs the table check once.
     */
    public static ShakeAShakeDao getInstance() {
        if (instance == null) {
            instance = new ShakeAShakeDao();
        }
        return instance;
    }


    /**
     * The constructor is public, so a direct new also runs the table-exists check.
     */
    public ShakeAShakeDao() {
        if (!SqlDao.getInstance().tableExists("dbn_ShakeAshake")) {
            SqlDao.getInstance().execSql(DatabaseSchema.createShakeTableSql());
        }
    }

    /**
     * Returns the row id that SqlDao.insertAndGetId reports for the new row.
     */
    public long insert(ShakeAShakeModel model) {
        ContentValues initialValues = new ContentValues();
        initialValues = toContentValues(model);
        return SqlDao.getInstance().insertAndGetId("dbn_ShakeAshake", initialValues);
    }

    /**
     * Returns model.dataid when at least one row matched, else "-1". An exception is swallowed and
     * also yields "-1".
     */
    public String update(ShakeAShakeModel model) {
        ContentValues initialValues = new ContentValues();
        String RowIndex = "-1";
        try {
            initialValues = toContentValues(model);
            // Every mapped column, dataid included, is rewritten from the model on rows whose
            // dataid equals model.dataid.
            long updaterow = SqlDao.getInstance().updateRows("dbn_ShakeAshake", initialValues, "dataid=?",
                              new String[] {model.dataid});
            if (updaterow > 0)
                RowIndex = model.dataid;
        } catch (Exception ext) {
            ext.toString();
        }

        return RowIndex;
    }

    public int deleteByDataId(String circleid) {
        // Appending "" turns a null id into the text "null" instead of a null argument.
        return SqlDao.getInstance().deleteWhere("dbn_ShakeAshake", "dataid=?", new String[] {circleid + ""});
    }


    public void deleteAll() {
        String sql = "delete from dbn_ShakeAshake";
        SqlDao.getInstance().execSql(sql);
    }

    public ShakeAShakeModel getByDataId(String circleID) {
        String fieldstr = "dataid=?";
        String[] selectionArgs = new String[] {circleID};
        // No order is given, so the first matching row in SqlDao's result is returned, or null
        // when none match.
        List<ShakeAShakeModel> circleInfos = queryList(fieldstr, selectionArgs, "");
        if (circleInfos.size() > 0)
            return circleInfos.get(0);
        return null;
    }

    private ContentValues toContentValues(ShakeAShakeModel model) {
        ContentValues initialValues = new ContentValues();
        // id is not put, so the database supplies it on insert and update leaves it unchanged.
        initialValues.put("dataid", model.dataid);
        initialValues.put("title", model.title);
        initialValues.put("content", model.content);
        initialValues.put("imageurl", model.imageurl);
        initialValues.put("remark", model.remark);
        initialValues.put("json_content", model.json_content);
        initialValues.put("type", model.type);
        initialValues.put("url", model.url);
        return initialValues;
    }

    public List<ShakeAShakeModel> getList() {
        String strOrder = "id";
        // Newest rows come first: "select * from dbn_ShakeAshake order by  id desc".
        String sql = "select * from dbn_ShakeAshake" + (strOrder.equals("") ? "" : " order by  " + strOrder + " desc");
        LogUtil.debug("getList-sql:" + sql);
        return SqlDao.getInstance().queryList(
        new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return fromCursor(cursor);
            }
        },
        sql, null);
    }

    public List<ShakeAShakeModel> queryList(String strField, String[] strFieldValueList, String strOrder) {
        // strField is spliced in raw after "where" with its "?" values bound from
        // strFieldValueList, and strOrder always gets " desc". Both must be non-null; pass "" to
        // leave a clause out.
        String sql = "select * from dbn_ShakeAshake" + (strField.equals("") ? "" : " where  " + strField) + (strOrder.equals("") ? "" : " order by  " + strOrder + " desc");
        LogUtil.debug("getList-sql:" + sql);
        return SqlDao.getInstance().queryList(
        new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return fromCursor(cursor);
            }
        },
        sql, strFieldValueList);
    }

    public ShakeAShakeModel fromCursor(Cursor cursor) {
        ShakeAShakeModel model = new ShakeAShakeModel();
        // Columns are found by name; id and type are read as ints and the rest as strings.
        model.id = cursor.getInt(cursor.getColumnIndex("id"));
        model.dataid = cursor.getString(cursor.getColumnIndex("dataid"));
        model.title = cursor.getString(cursor.getColumnIndex("title"));

        model.content = cursor.getString(cursor.getColumnIndex("content"));
        model.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
        model.remark = cursor.getString(cursor.getColumnIndex("remark"));
        model.json_content = cursor.getString(cursor.getColumnIndex("json_content"));
        model.url = cursor.getString(cursor.getColumnIndex("url"));
        model.type = cursor.getInt(cursor.getColumnIndex("type"));
        return model;
    }
}
