/*
 * Keeps advertisement records in dbn_Advertisement and picks the ones active at a given moment.
 * Reads build SQL in queryList with bound ? values and map each row through readCursor.
 * queryCurrent narrows this to enabled records inside their time window for one level1 and level2
 * pair. The bulk writers replaceAll and deleteAdvertisements build literal SQL per model inside
 * one SqlDao transaction, escape text with escapeSql, and stop at once when the database name is
 * empty.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.AdvertisementModel;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.List;

// 广告引导信息记录
public class AdvertisementDao {
    private static AdvertisementDao instance = null;

    public static AdvertisementDao getInstance() {
        if (instance == null) {
            instance = new AdvertisementDao();
        }

        return instance;
    }

    //获取某个时段，的广告。
    public List<AdvertisementModel> queryCurrent(long currentTimeMillis, int level1, int level2) {
        // The window is half-open: with startTime 1000 and endTime 2000, a time of 1999 matches
        // and 2000 does not. isEnable must hold the text 1.
        List<AdvertisementModel> list = queryList("startTime<=? and ?<endTime and level1 =? and level2 =? and isEnable=?",
                                new String[]{currentTimeMillis + "", currentTimeMillis + "",level1 + "",level2+ "","1"}, "");
        // An empty result is returned as null, not as an empty list, so callers must check for
        // null.
        if(list!=null && list.size()>0){
            return list;
        }else{
            return null;
        }
    }


    //根据条件字段查询
    public List<AdvertisementModel> queryList(String strField, String[] strFieldValueList,String order){
        // An empty strField or order drops its clause. Both must be non-null. A non-empty order
        // always sorts descending, so "startTime" gives order by startTime desc. Values for each ?
        // come from strFieldValueList.
        String strSql = "select * from " + "dbn_Advertisement"
                        + (strField.equals("") ? "" : " where  " + strField)
                        + (order.equals("") ? "" : " order by  " + order + " desc");
        LogUtil.info("getList-sql:" + strSql);

        return SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return readCursor(cursor);
            }
        }, strSql, strFieldValueList);
    }

    /**
     * 读取一条数据
     * @param cursor  Cursor
     * @return        dbn_Advertisement
     */
    public AdvertisementModel readCursor(Cursor cursor) {
        // A null cursor yields a null model instead of an exception.
        if (cursor != null) {
            AdvertisementModel model = new AdvertisementModel();
            model.id = cursor.getInt(cursor.getColumnIndex("id"));

            // DataID
            model.dataid = cursor.getInt(cursor.getColumnIndex("dataid"));
            // 有效期：结束时间
            model.adEndTime = cursor.getLong(cursor.getColumnIndex("endTime"));
            // 有效期：开始时间
            model.adStartTime = cursor.getLong(cursor.getColumnIndex("startTime"));
            // 显示时长
            model.adShowTime = cursor.getInt(cursor.getColumnIndex("showTime"));
            // 图片(下载完成后的本地磁盘路径)
            model.adImagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
            // 跳转网址
            model.adLinkUrl = cursor.getString(cursor.getColumnIndex("linkUrl"));
            // 广告类别：开机广告、APP引导广告、。。。
            model.adType = cursor.getString(cursor.getColumnIndex("type"));
            // 是否启用
            model.isEnable = cursor.getString(cursor.getColumnIndex("isEnable"));
            model.level1=cursor.getInt(cursor.getColumnIndex("level1"));
            model.level2=cursor.getInt(cursor.getColumnIndex("level2"));

            return model;
        }

        return null;
    }


    // ContentValues以存入数据库
    private ContentValues toContentValues(AdvertisementModel model) {
        // Maps the same columns that replaceAll writes literally; id is left out.
        ContentValues initialValues = new ContentValues();
        // DataID
        initialValues.put("dataid", model.dataid);
        // 有效期：结束时间
        initialValues.put("endTime", model.adEndTime);
        // 有效期：开始时间
        initialValues.put("startTime", model.adStartTime);
        // 显示时长
        initialValues.put("showTime", model.adShowTime);
        // 跳转网址
        initialValues.put("linkUrl", model.adLinkUrl);
        // 图片(下载完成后的本地磁盘路径)
        initialValues.put("imagePath", model.adImagePath);
        // 广告类别：开机广告、APP引导广告、。。。
        initialValues.put("type", model.adType);
        // 是否启用
        initialValues.put("isEnable", model.isEnable);
        initialValues.put("level1", model.level1);
        initialValues.put("level2", model.level2);

        return initialValues;
    }

    // 转义单引号，避免拼接的sql被破坏
    private static String escapeSql(Object value) {
        // Doubles each single quote so the value stays inside its quoted literal, so O'Neil
        // becomes O''Neil. A null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    //批量添加或替换广告记录
    public boolean replaceAll(final List<AdvertisementModel> datalist) {
        // Returns false without touching the table when no database name is set.
        if (CommonUtils.getDatabaseName().equals(""))
            return false;
        try {
            SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
                @Override
                public void run(SQLiteDatabase sdb) {
                    String sql;
                    for (AdvertisementModel model : datalist) {
                        // dataid, the two times and showTime go in unquoted. Text fields are
                        // quoted and escaped, and level1 and level2 are written as quoted
                        // literals. REPLACE overwrites a row that clashes on a unique key.
                        sql = "Replace  INTO  dbn_Advertisement" +
                                "(dataid,endTime,startTime,showTime,linkUrl,imagePath,isEnable,level1,level2,type)" +
                                " VALUES ("
                                + model.dataid + "," + model.adEndTime + "," +
                                model.adStartTime + "," + model.adShowTime + ",'" + escapeSql(model.adLinkUrl) + "','" + escapeSql(model.adImagePath) + "','"
                                + escapeSql(model.isEnable) +"','"+ model.level1 +"','"+ model.level2 +"','" + escapeSql(model.adType) + "');";
                        sdb.execSQL(sql);
                    }
                }
            });
        } catch (Exception ext) {
            ext.printStackTrace();
        }

        // Whenever a database name is set, the method returns true, even if the transaction threw
        // and the exception was only printed above.
        return true;
    }

    //按dataid批量删除广告记录
    public boolean deleteAdvertisements(final List<AdvertisementModel> datalist) {
        if (CommonUtils.getDatabaseName().equals(""))
            return false;

        try {
            SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
                @Override
                public void run(SQLiteDatabase sdb) {
                    String sql;
                    for (AdvertisementModel model : datalist) {
                        // dataid is written unquoted, in the same numeric form that replaceAll
                        // stores.
                        sql = "delete  from  dbn_Advertisement where dataid=" + model.getDataid();
                        sdb.execSQL(sql);
                    }
                }
            });
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        // As in replaceAll, true is returned whenever the database name is set, whatever the
        // transaction did.
        return true;
    }
}
