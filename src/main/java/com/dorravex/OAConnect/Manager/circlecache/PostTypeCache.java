/*
 * Keeps post types in the local SQLite table dbn_posttype_info through SqlDao and reads them
 * either on their own or joined with dbn_circle_info_posttype to find the types linked to a
 * circle. Writes go through save, which always inserts, or replaceAll, which sends a batch of
 * REPLACE statements in one transaction. Reads map each row through cursorToModel. The isnative
 * flag is kept as the text "true" or "false" on every write path so that the read back through
 * cursorToModel stays consistent.
 */
package com.dorravex.OAConnect.Manager.circlecache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.circle.circle_posttype;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.List;

public class PostTypeCache {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    static PostTypeCache instance;

    public static PostTypeCache getInstance() {
        if (instance == null) {
            instance = new PostTypeCache();
        }
        return instance;
    }

    /**
     * Inserts with no check for an existing post type id.
     */
    public long save(circle_posttype model) {
        ContentValues cv = new ContentValues();
        cv = toContentValues(model);
        return SqlDao.getInstance().insertAndGetId("dbn_posttype_info", cv);
    }

    /**
     * 删除数据
     */
    public int deleteByPostTypeId(String posttypeid) {
        // Passes back the value returned by deleteWhere for the rows matching the post type id.
        return SqlDao.getInstance().deleteWhere("dbn_posttype_info","posttypeid=?", new String[]{""+posttypeid});
    }

    /**
     * Clears the whole table with raw SQL and no condition.
     */
    public void deleteAll() {
        SqlDao.getInstance().execSql("delete from dbn_posttype_info");
    }

    /**
     * The id column is not set, so an insert leaves it for the database to assign.
     */
    private ContentValues toContentValues(circle_posttype data)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("posttypeid", data.getPosttypeid());
        initialValues.put("posttypename", data.getPosttypename());
        // isnative is written as the text "true" or "false" because it is read back with
        // Boolean.parseBoolean on its text, so only a stored "true" reads back as true.
        initialValues.put("isnative", String.valueOf(data.isNative()));
        initialValues.put("url", data.getUrl());

        return initialValues;
    }


    public List<circle_posttype> listAll() {
        // order is fixed to empty, so the statement stays a plain unsorted SELECT of every row.
        String order = "";
        String sql = "select * from dbn_posttype_info";
        sql = sql + (order.equals("") ? "" : " order by  " + order + " desc");
        LogUtil.debug("getList-sql:" + sql);
        List<circle_posttype> _list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);

            }

            public circle_posttype toModel(Cursor cursor) {
                return cursorToModel(cursor);
            }
        }, sql, null);


        return _list;

    }

    public List<circle_posttype> listByCircleId(String circleid) {
        String order = "";
        // The inner join yields a post type once for each link row with this circle id, so
        // duplicate links give duplicate results. Only the five columns that cursorToModel reads
        // are selected, without prefixes, so getColumnIndex still finds them by name.
        String sql = "select t1.id, t1.posttypeid,t1.posttypename,t1.isnative,t1.url from dbn_posttype_info t1 inner join dbn_circle_info_posttype t2  on t1.posttypeid=t2.posttypeid where t2.circle_id=?";
        sql = sql + (order.equals("") ? "" : " order by  " + order + " desc");
        LogUtil.debug("getList-sql:" + sql);
        List<circle_posttype> _list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);

            }

            public circle_posttype toModel(Cursor cursor) {
                return cursorToModel(cursor);
            }
        }, sql, new String[]{String.valueOf(circleid)});


        return _list;

    }

    public boolean hasDefaultByCircleId(String circleid) {
        String order = "";
        // Adds a text comparison with '1' on the link table's posttypeid, so the query finds only
        // the link to post type "1" for this circle, and only when that type also exists in
        // dbn_posttype_info.
        String sql = "select t1.id, t1.posttypeid,t1.posttypename,t1.isnative,t1.url from dbn_posttype_info t1 inner join dbn_circle_info_posttype t2  on t1.posttypeid=t2.posttypeid where t2.circle_id=? and t2."+"posttypeid"+"='1'";
        sql = sql + (order.equals("") ? "" : " order by  " + order + " desc");
        LogUtil.debug("getList-sql:" + sql);
        List<circle_posttype> _list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);

            }

            public circle_posttype toModel(Cursor cursor) {
                return cursorToModel(cursor);
            }
        }, sql, new String[]{String.valueOf(circleid)});


        boolean contains=false;
        // True when at least one matching row came back.
        if(_list.size()>0)
        {contains=true;}

        return contains;

    }

    public List<circle_posttype> queryList(String strField,String[] strFieldValueList,String order)
    {

        String sql = "select * from dbn_posttype_info";
        // Builds the same SELECT form as the other caches: an optional where clause and an
        // optional descending sort, with only the values bound. Neither string may be null.
        sql=sql+(strField.equals("")? "":" where  "+strField)+(order.equals("")? "":" order by  "+order+" desc");
        LogUtil.debug("getList-sql:"+sql);
        List<circle_posttype> _list=  SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);
            }

            public circle_posttype toModel(Cursor cursor) {
                return cursorToModel(cursor);
            }
        },sql,strFieldValueList);


        return _list;

    }
    /**
     * Expects the id, posttypename, posttypeid, isnative and url columns, which both select * and
     * the join queries provide.
     */
    public circle_posttype cursorToModel(Cursor cur) {
        circle_posttype circleListModelModel=new circle_posttype();
        circleListModelModel.setId(cur.getInt(cur.getColumnIndex("id")));
        circleListModelModel.setPosttypename(cur.getString(cur.getColumnIndex("posttypename")));
        circleListModelModel.setPosttypeid(cur.getString(cur.getColumnIndex("posttypeid")));
        // Any stored value other than the text "true", ignoring case, such as a 1,
        // becomes false.
        circleListModelModel.setNative(Boolean.parseBoolean(cur.getString(cur.getColumnIndex("isnative"))));
        circleListModelModel.setUrl(cur.getString(cur.getColumnIndex("url")));

        return circleListModelModel;
    }

    /**
     * Returns false only when the database name is empty. Otherwise it returns true, even when the
     * transaction threw, because the exception is caught and printed.
     */
    public boolean replaceAll(final List<circle_posttype> datalist)
    {
        if (CommonUtils.getDatabaseName().equals("")) {
            return false;
        }

        try {

            SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
                @Override
                public void run(SQLiteDatabase db) {
                    String sql = "";
                    for (circle_posttype m : datalist) {
                        // The column order must match the value array, where posttypeid is last.
                        // isnative is bound as text, in the same form toContentValues writes.
                        sql = "Replace  INTO  dbn_posttype_info" +
                                "(posttypename,isnative,url,posttypeid" +
                                ") VALUES (?,?,?,?);";
                        // values are bound, not spliced into the statement
                        db.execSQL(sql, new Object[]{
                                m.getPosttypename(),
                                String.valueOf(m.isNative()),
                                m.getUrl(),
                                String.valueOf(m.getPosttypeid())
                        });
                    }
                }
            });
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return  true;
    }
}
