/*
 * Stores collection records in the dbn_Collection table and reads them back, matching rows mostly
 * by collectID. Every write goes through toContentValues and every read through fromCursor, which
 * the list readers hand to SqlDao.queryList as a row mapper. Single inserts use replaceAndGetId,
 * updates and deletes filter on collectID, and the two batch methods run all their statements
 * inside one SqlDao transaction. One shared instance comes from getInstance, and tableName is the
 * table name passed to DbTableManager.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.List;

public class CollectionManager  extends DbTableManager {


    public CollectionManager() {
        super("dbn_Collection");
    }

    @Override
    public  String getOwnerField() {
        return "collectID";
    }

    private static CollectionManager instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static CollectionManager getInstance() {
        if (instance == null) {
            instance = new CollectionManager();
        }
        return instance;
    }

    public void reset(){
        
    }


    /**
     * Writes all thirteen model fields except tableId through replaceAndGetId and returns the id
     * it reports; the model's own tableId is neither sent nor updated.
     */
    public long insert(final CollectionModel model) {
        ContentValues initialValues = toContentValues(model);
        return SqlDao.getInstance().replaceAndGetId(tableName, initialValues);
    }



    /**
     * Overwrites every row whose collectID equals model.collectID. The result is model.tableId
     * when at least one row changed, and -1 when none matched or when conversion or the update
     * threw, the exception being only logged. For example, a model with tableId 7 whose collectID
     * is stored returns 7.
     */
    public long update(final CollectionModel model) {
        long RowIndex = -1;
        try{
            ContentValues initialValues = toContentValues(model);
             int res = SqlDao.getInstance().updateRows("dbn_Collection", initialValues, "collectID=?  ", new String[]{model.collectID});
            if(res > 0){
                RowIndex = model.tableId;
            }
         }catch(Exception ext){
            LogUtil.error("------------->dbn_BlacklistColumns_Ex=" + ext.toString());
        }
        return RowIndex;
    }


    public void deleteById(String collectID) {
        // The +"" turns a null id into the text "null", so a null argument matches only a row
        // holding that literal text.
        SqlDao.getInstance().deleteWhere(tableName,"collectID=?",new String[]{collectID+""});
    }

    public CollectionModel findByCollectId(String collectID) {
        CollectionModel model = null;
        // Uses no ordering and keeps the first matching row, so model stays null when the list is
        // null or empty.
        List<CollectionModel> list=query("collectID=?",new String[]{collectID+""},"");
        if(list!=null&&list.size()>0){
            model=list.get(0);
        }
        return model;
    }


    /**
     * 查询列表数据
     * @return
     */
    public List<CollectionModel> queryPage(int page,int pageSize_Db){
        if(StringUtils.isEmpty(page)){
            return null;
        }
        // Turns the 1-based page into a row offset: page 1 with size 20 gives start 0, and page 3
        // gives start 40, which binds limit 40, 20.
        int start = (page - 1) * pageSize_Db;
        List<CollectionModel> list = null;
        // Lists only rows whose isSync is '1', newest datetime first; offset and count are bound
        // as text to the two LIMIT placeholders.
        String sql = "select * from " + tableName + " where isSync = '1' order by datetime desc limit ? , ? ";
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return fromCursor(cursor);
            }


        }, sql, new String[]{start+"",pageSize_Db+""});
        return list;
    }

    /**
     * 查询最新分页
     * @param pageNo
     * @param pageSize
     * @return
     */
    public List<CollectionModel> queryLatestPage(int pageNo, int pageSize){
        if(StringUtils.isEmpty(pageNo)){
            return null;
        }
        // The offset stays 0 and the count grows with pageNo, so each call returns all pages up to
        // pageNo at once: pageNo 3 with pageSize 20 binds limit 0, 60.
        int start = 0;
        List<CollectionModel> list = null;
        // Sorts by tableId descending rather than by datetime, and like queryPage keeps only rows
        // whose isSync is '1'.
        String sql = "select * from " + tableName + " where isSync = '1' order by tableId desc limit ? , ? ";
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return fromCursor(cursor);
            }


        }, sql, new String[]{start+"", (pageSize*pageNo)+""});
        return list;
    }

    public List<CollectionModel> query(String strField, String[] strFieldValueList,String order){
        List<CollectionModel> list=null;
        // Both strField and order must be non-null because equals is called on them. An empty
        // string drops its clause, the order column is always sorted descending, and only
        // strFieldValueList is bound.
        String sql = "select * from " + tableName
                + " "
                + (strField.equals("") ? ""
                : (" where  " + strField))
                + (order.equals("") ? ""
                : ("order by  " + order + " desc"));
        list = SqlDao.getInstance().queryList( new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return fromCursor(cursor);
            }
        }, sql, strFieldValueList );
        return list;
    }

    /**
     * Column names match the model field names one to one; tableId is left out, so writes never
     * set it from the model.
     */
    private ContentValues toContentValues(CollectionModel model){
        ContentValues initialValues = new ContentValues();
        initialValues.put("collectID", model.collectID);
        initialValues.put("collectType", model.collectType);
        initialValues.put("originId", model.originId);
        initialValues.put("originImg", model.originImg);
        initialValues.put("originName", model.originName);
        initialValues.put("datetime", model.datetime);
        initialValues.put("resourceId", model.resourceId);
        initialValues.put("imgUrl", model.imgUrl);
        initialValues.put("siteUrl", model.siteUrl);
        initialValues.put("content1", model.content1);
        initialValues.put("content2", model.content2);
        initialValues.put("data", model.data);
        initialValues.put("isSync", model.isSync);
        return initialValues;
    }

    /**
     * Looks each column up by name, so the cursor must contain all fourteen, as select * does;
     * getColumnIndex gives -1 for an absent column. tableId, collectType and isSync are read as
     * ints, the rest as strings.
     */
    public CollectionModel fromCursor(Cursor cursor){
        CollectionModel model = new CollectionModel();
        int columnIndex = cursor.getColumnIndex("tableId");
        model.tableId = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("collectID");
        model.collectID = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("collectType");
        model.collectType = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("originId");
        model.originId = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("originImg");
        model.originImg = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("originName");
        model.originName = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("datetime");
        model.datetime = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("resourceId");
        model.resourceId = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("imgUrl");
        model.imgUrl = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("siteUrl");
        model.siteUrl = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("content1");
        model.content1 = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("content2");
        model.content2 = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("data");
        model.data = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("isSync");
        model.isSync = cursor.getInt(columnIndex);
        return model;

    }

    public boolean exists(String jid){
        // True as soon as one row has this collectID; isCollected below runs the same query and
        // test.
        List<CollectionModel> listmodel = query("collectID=?", new String[]{jid}, "");
        if(listmodel!=null&&listmodel.size()>0){
            return true;
        }
        return false;
    }

    /**
     * 判断是否已收藏
     * @param jid
     * @return
     */
    public boolean isCollected(String jid){
        List<CollectionModel> listmodel = query("collectID=?", new String[]{jid}, "");
        if(listmodel!=null&&listmodel.size()>0){
            return true;
        }
        return false;
    }

    public boolean replaceAll(final List<CollectionModel> collections) {
        boolean res = false;
        // Returns false without touching the database when the list is empty or CommonUtils gives
        // an empty database name; a null list throws at size().
        if (collections.size() <=0 || CommonUtils.getDatabaseName().equals("")) {
            return res;
        }
        res = SqlDao.getInstance().runInTransaction(
                new SqlDao.TransactionCallback() {
                    @Override
                    public void run(SQLiteDatabase database) {
                        // Walks the list from last to first. When two entries clash on a unique
                        // constraint, SQLite's REPLACE deletes the earlier-written row, so the
                        // entry nearer the front of the list is the one kept.
                        for (int i = collections.size() - 1; i >= 0; i--) {
                            CollectionModel model = collections.get(i);
                            StringBuffer strBuf = new StringBuffer();
                            strBuf.append("Replace  INTO  dbn_Collection(");
                            strBuf.append("collectID");
                            strBuf.append(",");
                            strBuf.append("collectType");
                            strBuf.append(",");
                            strBuf.append("originId");
                            strBuf.append(",");
                            strBuf.append("originImg");
                            strBuf.append(",");
                            strBuf.append("originName");
                            strBuf.append(",");
                            strBuf.append("datetime");
                            strBuf.append(",");
                            strBuf.append("resourceId");
                            strBuf.append(",");
                            strBuf.append("imgUrl");
                            strBuf.append(",");
                            strBuf.append("siteUrl");
                            strBuf.append(",");
                            strBuf.append("content1");
                            strBuf.append(",");
                            strBuf.append("content2");
                            strBuf.append(",");
                            strBuf.append("data");
                            strBuf.append(",");
                            strBuf.append("isSync");
                            strBuf.append(")");
                            strBuf.append(" VALUES ");
                            strBuf.append("(");
                            // Thirteen placeholders line up with the thirteen listed columns in
                            // the bind array's order; tableId is not listed, and collectType and
                            // isSync are bound as decimal text.
                            strBuf.append("?,?,?,?,?,?,?,?,?,?,?,?,?");
                            strBuf.append(");");
                            // values are bound, not concatenated into the statement
                            database.execSQL(strBuf.toString(), new Object[]{model.collectID, String.valueOf(model.collectType), model.originId, model.originImg, model.originName, model.datetime, model.resourceId, model.imgUrl, model.siteUrl, model.content1, model.content2, model.data, String.valueOf(model.isSync)});
                        }
                    }
                });
        return res;
    }


    /**
     * Deletes, in one transaction, each row whose collectID matches an entry; an empty list or
     * empty database name returns false with no work done.
     */
    public boolean deleteAll(final List<CollectionModel> collections){
        boolean res=false;
        if (collections.size() <=0||CommonUtils.getDatabaseName().equals("")) {
            return res;
        }
        res = SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
            @Override
            public void run(SQLiteDatabase database) {
                String sql = "DELETE FROM  dbn_Collection where collectID=? ";
                // One compiled statement serves every entry, and clearBindings resets it before
                // the next bind; bindString throws IllegalArgumentException on a null collectID,
                // which stops the loop.
                SQLiteStatement statement = database.compileStatement(sql);
                for (CollectionModel model : collections) {
                    statement.bindString(1, model.collectID);
                    statement.execute();
                    statement.clearBindings();
                }
            }
        });
        return res;
    }
 }
