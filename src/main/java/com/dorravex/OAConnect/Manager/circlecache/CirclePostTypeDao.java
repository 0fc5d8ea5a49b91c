/*
 * Records which post types each circle has, as (circle_id, posttypeid) rows in
 * dbn_circle_info_posttype, through the shared SqlDao helper. Models become columns in
 * toContentValues and are read back by fromCursor, which getAll and query call through an
 * anonymous RowMapper. Unlike CircleInfoDao, it keeps no in-memory cache.
 * CircleInfoDao.getPostCircles reads this table to pick out the circles with posttypeid '1'.
 */
package com.dorravex.OAConnect.Manager.circlecache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.circle.circle_info_posttype;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.List;

public class CirclePostTypeDao {
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    static CirclePostTypeDao instance;

    public static CirclePostTypeDao getInstance() {
        if (instance == null)
            instance = new CirclePostTypeDao();
        return instance;
    }

    /**
     * @param model Model
     * @return 写入的记录id
     */
    public long insert(circle_info_posttype model) {
        ContentValues initialValues = new ContentValues();
        // The empty ContentValues above is discarded, so only circle_id and posttypeid are
        // inserted.
        initialValues = toContentValues(model);
        return SqlDao.getInstance().insertAndGetId("dbn_circle_info_posttype", initialValues);
    }

    public int deleteByCircleId(String circleid) {
        // Removes every post type row of one circle and returns what deleteWhere reports.
        return SqlDao.getInstance().deleteWhere("dbn_circle_info_posttype", "circle_id=?", new String[]{"" + circleid});
    }

    public void deleteAll() {
        // Clears the whole table, with no condition.
        SqlDao.getInstance().execSql("delete from dbn_circle_info_posttype");
    }

    /**
     * @param model Model
     * @return 将实体类的值保存到ContentValues
     */
    private ContentValues toContentValues(circle_info_posttype model) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("circle_id", model.getCircleid());
        initialValues.put("posttypeid", model.getPosttypeid());
        return initialValues;
    }

    /**
     * @return 根据查询条件返回list
     */
    public List<circle_info_posttype> getAll() {
        String order = "";
        List<circle_info_posttype> list = null;
        // order is empty, so no ORDER BY is added and rows come back in whatever order SQLite
        // yields.
        String sql = "select * from dbn_circle_info_posttype"
                + (order.equals("") ? "" : " order by  " + order + " desc");
        LogUtil.debug("getList-sql:" + sql);
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);
            }

            public circle_info_posttype toModel(Cursor cursor) {
                return fromCursor(cursor);
            }
        }, sql, null);
        return list;
    }

    /**
     * @param strField          查询条件
     * @param strFieldValueList 查询条件的参数值
     * @param order             排序字段(降序)
     * @return 返回Model的list
     */
    public List<circle_info_posttype> query(String strField, String[] strFieldValueList, String order) {
        List<circle_info_posttype> list = null;
        // strField is raw SQL whose ? marks are bound from strFieldValueList. For example,
        // query("posttypeid=?", {"1"}, "") builds "select * from dbn_circle_info_posttype where
        // posttypeid=?". A non-empty order sorts on that column descending.
        String sql = "select * from dbn_circle_info_posttype"
                + (strField.equals("") ? "" : " where  " + strField)// 设置查询条件
                + (order.equals("") ? "" : " order by  " + order + " desc");// 排序字段
        LogUtil.debug("getList-sql:" + sql);
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);
            }

            public circle_info_posttype toModel(Cursor cursor) {
                return fromCursor(cursor);
            }
        }, sql, strFieldValueList);
        return list;
    }

    /**
     * @param cursor 数据库查询出来的游标
     * @return 将实体类通过游标赋值返回
     */
    public circle_info_posttype fromCursor(Cursor cursor) {
        circle_info_posttype model = new circle_info_posttype();
        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        model.setCircleid(cursor.getString(cursor.getColumnIndex("circle_id")));
        model.setPosttypeid(cursor.getString(cursor.getColumnIndex("posttypeid")));
        return model;
    }

    /**
     * 在事务中批量保存圈子的发帖类型
     *
     * @param datalist 发帖类型列表
     */
    public boolean saveList(final List<circle_info_posttype> datalist) {
        boolean result = false;
        String strDatabaseName = CommonUtils.getDatabaseName();
        // An empty database name returns false without writing anything.
        if (strDatabaseName.equals(""))
            return result;

        try {
            SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
                @Override
                public void run(SQLiteDatabase database) {

                    for (circle_info_posttype model : datalist) {
                        // REPLACE overwrites a row that conflicts with an existing one instead of
                        // failing. Rows are written in list order, and String.valueOf stores a
                        // null field as the text "null".
                        String sql = "Replace  INTO  dbn_circle_info_posttype(circle_id,posttypeid)"
                                + " VALUES (?,?);";
                        database.execSQL(sql, new Object[]{String.valueOf(model.getCircleid()),
                                String.valueOf(model.getPosttypeid())});

                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        result = true;
        return result;
    }

}
