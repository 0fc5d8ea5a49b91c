/*
 * Keeps circle records in the SQLite table dbn_circle_info_list through the shared SqlDao helper,
 * and keeps CircleInfoCache in step on single-row insert, update and delete. Models become columns
 * in toContentValues and are read back by fromCursor. Each read path (getAll, getPostCircles, and
 * query, which getById uses) calls fromCursor through an anonymous RowMapper. getPostCircles joins
 * with dbn_circle_info_posttype, the table written by CirclePostTypeDao. The batch methods
 * saveList and deleteList run raw SQL in one transaction and leave the cache as it is.
 */
package com.dorravex.OAConnect.Manager.circlecache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Manager.cache.CircleInfoCache;
import com.dorravex.OAConnect.Model.circle.circle_info;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.List;

public class CircleInfoDao {
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    static CircleInfoDao instance;

    public static CircleInfoDao getInstance() {
        if (instance == null)
            instance = new CircleInfoDao();
        return instance;
    }

    /**
     * @param model Model
     * @return 写入的记录id
     */
    public long insert(circle_info model) {
        ContentValues initialValues = new ContentValues();
        // The empty ContentValues built above is replaced here, so only the columns set by
        // toContentValues are inserted.
        initialValues = toContentValues(model);
        // The cache gets the model before the insert runs, so it holds the circle whatever the
        // insert then returns.
        CircleInfoCache.getInstance().addCircleInfo(model);
        return SqlDao.getInstance().insertAndGetId("dbn_circle_info_list", initialValues);
    }

    /**
     * @param model Model
     * @return 修改成功返回圈子id，失败返回"-1"
     */
    public String update(circle_info model) {
        String rowIndex = "-1";
        ContentValues initialValues = new ContentValues();
        try {
            initialValues = toContentValues(model);
            // Rows are matched on circle_id, not on the id column, and the cache is updated only
            // when at least one row changed.
            if (SqlDao.getInstance().updateRows("dbn_circle_info_list", initialValues, "circle_id=?", new String[]{"" + model.getCircleid()}) > 0) {
                rowIndex = model.getCircleid();
                CircleInfoCache.getInstance().updateCircleInfo(model);
            }
        } catch (Exception ex) {
            // Any exception is swallowed here, so the caller gets the value rowIndex held when it
            // was thrown.
            ex.toString();
        }
        return rowIndex;
    }

    /**
     * @param circleid 圈子编号
     */
    public int deleteById(String circleid) {
        // The cache entry is removed first, whatever the database delete then reports.
        CircleInfoCache.getInstance().removeCircleInfo(circleid);
        return SqlDao.getInstance().deleteWhere("dbn_circle_info_list", "circle_id=?", new String[]{"" + circleid});
    }

    /**
     * @param circleID
     * @return 根据id查询实体类返回Model
     */
    public circle_info getById(String circleID) {
        circle_info model = null;
        String strfield = "circle_id=?";
        String[] strfieldvaluelist = new String[]{circleID};
        String orderfield = "";
        // No order is given, so the first row SQLite returns for this circle_id is used; an empty
        // result gives null.
        List<circle_info> data_list = query(strfield, strfieldvaluelist, orderfield);
        if (data_list.size() > 0) {
            model = data_list.get(0);
        }
        return model;
    }

    /**
     * @param model Model
     * @return 将实体类的值保存到ContentValues
     */
    private ContentValues toContentValues(circle_info model) {
        // The id column is not set here, so it is never written from the model.
        ContentValues initialValues = new ContentValues();
        initialValues.put("circle_id", model.getCircleid());
        initialValues.put("circle_name", model.getCirclename());
        initialValues.put("circle_subtitle", model.getSubtitle());
        initialValues.put("circle_imgUrl", model.getImgUrl());
        initialValues.put("circle_date", model.getDate());
        return initialValues;
    }

    /**
     * @return 根据查询条件返回list
     */
    public List<circle_info> getAll() {
        // Sorting on id descending puts the rows with the highest id first.
        String order = "id";
        List<circle_info> list = null;
        String sql = "select * from dbn_circle_info_list"
                + " order by  " + order + " desc";
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);
            }

            public circle_info toModel(Cursor cursor) {
                return fromCursor(cursor);
            }
        }, sql, null);
        return list;
    }

    /**
     * @return 根据查询条件返回list
     */
    public List<circle_info> getPostCircles() {
        String order = "";
        List<circle_info> list = null;
        // Keeps only circles that have a post type row with posttypeid '1'. Grouping on circle_id
        // gives one row per circle even when it has several such rows. With order empty, no ORDER
        // BY clause is added.
        String sql = "select t1.* from dbn_circle_info_list t1 inner join dbn_circle_info_posttype t2 "
                + " on t1.circle_id=t2.circle_id where t2.posttypeid='1'"
                + " group by t1.circle_id "
                + (order.equals("") ? "" : " order by  " + order + " desc");
        LogUtil.debug("getList-sql:" + sql);
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);
            }

            public circle_info toModel(Cursor cursor) {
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
    public List<circle_info> query(String strField, String[] strFieldValueList, String order) {
        List<circle_info> list = null;
        // strField is pasted in as raw SQL and its ? marks are bound from strFieldValueList. For
        // example, query("circle_id=?", {"7"}, "id") builds "select * from dbn_circle_info_list
        // where  circle_id=? order by  id desc". An empty strField or order drops that clause.
        String sql = "select * from dbn_circle_info_list"
                + (strField.equals("") ? "" : " where  " + strField)// 设置查询条件
                + (order.equals("") ? "" : " order by  " + order + " desc");// 排序字段
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);
            }

            public circle_info toModel(Cursor cursor) {
                return fromCursor(cursor);
            }
        }, sql, strFieldValueList);
        return list;
    }

    /**
     * @param cursor 数据库查询出来的游标
     * @return 将实体类通过游标赋值返回
     */
    public circle_info fromCursor(Cursor cursor) {
        circle_info model = new circle_info();
        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        model.setCircleid(cursor.getString(cursor.getColumnIndex("circle_id")));
        model.setCirclename(cursor.getString(cursor.getColumnIndex("circle_name")));
        model.setSubtitle(cursor.getString(cursor.getColumnIndex("circle_subtitle")));
        model.setImgUrl(cursor.getString(cursor.getColumnIndex("circle_imgUrl")));
        model.setDate(cursor.getString(cursor.getColumnIndex("circle_date")));
        // Every circle read from this table is marked with isadd "1".
        model.setIsadd("1");
        return model;
    }

    /**
     * 在事务中批量保存圈子信息
     *
     * @param datalist 圈子列表
     */
    public boolean saveList(final List<circle_info> datalist) {
        boolean result = false;
        String strDatabaseName = CommonUtils.getDatabaseName();
        // With an empty database name nothing is written and false is returned.
        if (strDatabaseName.equals(""))
            return result;

        try {
            SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
                @Override
                public void run(SQLiteDatabase database) {
                    // Rows are written from the last list element back to the first.
                    for (int i = datalist.size() - 1; i >= 0; i--) {
                        circle_info model = datalist.get(i);

                        // REPLACE overwrites a row that conflicts with an existing one instead of
                        // failing. The id column is not supplied.
                        String sql = "Replace  INTO  dbn_circle_info_list(circle_id,circle_name,circle_subtitle,circle_imgUrl,circle_date)"
                                + " VALUES (?,?,?,?,?);";
                        // String.valueOf turns a null field into the text "null" rather than SQL
                        // NULL.
                        database.execSQL(sql, new Object[]{String.valueOf(model.getCircleid()), String.valueOf(model.getCirclename()),
                                String.valueOf(model.getSubtitle()), String.valueOf(model.getImgUrl()),
                                String.valueOf(model.getDate())});

                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        result = true;
        return result;
    }

    /**
     * 在事务中批量删除圈子信息
     *
     * @param datalist 圈子列表
     */
    public boolean deleteList(final List<circle_info> datalist) {
        boolean result = false;
        String strDatabaseName = CommonUtils.getDatabaseName();
        if (strDatabaseName.equals(""))
            return result;

        try {
            SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
                @Override
                public void run(SQLiteDatabase database) {
                    // Each circle_id is deleted by its own statement inside the same transaction,
                    // and CircleInfoCache is not touched.
                    for (circle_info model : datalist) {
                        String sql = "delete  from  dbn_circle_info_list where circle_id=?";
                        database.execSQL(sql, new Object[]{"" + model.getCircleid()});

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
