/*
 * Reads and writes rows of the dbn_Synchronous table through the shared SqlDao instance, where
 * each row holds a table name, a field name, a field value and a state string. Every write goes
 * through toContentValues, which leaves Synchronous_ID out, so the id only ever appears in WHERE
 * clauses. Every read hands readRow to a SqlDao.RowMapper, so all queries build models the same
 * way. No state is held between calls.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorravex.OAConnect.Data.SynchronousDataStateEnum;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.dbn_Synchronous_Model;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 提供对同步表的操作
 */
public class SynchronousDao {
    /**
     * Returns a new instance on every call; with no fields, any two instances behave the same.
     */
    public static SynchronousDao create() {
        return new SynchronousDao();
    }

    /**
     * Because toContentValues skips Synchronous_ID, any id set on the model is not written; the
     * result is whatever replaceAndGetId returns.
     */
    public long insert(dbn_Synchronous_Model synchronous_model) {
        return SqlDao.getInstance().replaceAndGetId("dbn_Synchronous", toContentValues(synchronous_model));
    }

    /**
     * The enum is stored as its toString() text, which is the exact string findByTableAndState
     * must be given to match; a null dataState throws before anything is written.
     */
    public long insertWithState(String tableName, String tableField,String tableValue,SynchronousDataStateEnum dataState) {
        dbn_Synchronous_Model synchronous_model = new dbn_Synchronous_Model();
        synchronous_model.setSynchronous_TableName(tableName);
        synchronous_model.setSynchronous_TableFeild(tableField);
        synchronous_model.setSynchronous_FeildValue(tableValue);
        synchronous_model.setSynchronous_State(dataState.toString());
        return insert(synchronous_model);
    }
    /**
     * The row is chosen by Synchronous_ID, concatenated into the WHERE clause, and its other four
     * columns are overwritten. For example, id 7 with one row changed returns 7, and no row with
     * id 7 returns -1.
     */
    public long update(dbn_Synchronous_Model msg) {
        long updateType = -1;
        ContentValues cv = new ContentValues();
        // This replaces the empty ContentValues created on the line above.
        cv = toContentValues(msg);

        int reslutID = SqlDao.getInstance().updateRows("dbn_Synchronous", cv,
                "Synchronous_ID=" + msg.Synchronous_ID, null);
        if (reslutID > 0) {
            updateType = msg.Synchronous_ID;
        }
        return updateType;
    }

    public void deleteById(int msgID) {
        SqlDao.getInstance().deleteByField("dbn_Synchronous", "Synchronous_ID", msgID + "");
    }
    /**
     * Removes every row with raw SQL and reports nothing back.
     */
    public void deleteAll() {
        SqlDao.getInstance().execSql("delete from dbn_Synchronous");
    }
    /**
     * Returns 0 without touching the database when StringUtils.isEmpty(from) is true; otherwise it
     * returns deleteWhere's result.
     */
    public int deleteByFrom(String from) {
        int reslutID = 0;
        if (!StringUtils.isEmpty(from)) {
            // A row comes from the table named in Synchronous_TableName.
            String strsql = "Synchronous_TableName=?";
            String[] strsqlvaluelist = {"" + from};
            reslutID = SqlDao.getInstance().deleteWhere("dbn_Synchronous", strsql, strsqlvaluelist);
        }

        return reslutID;
    }

    private ContentValues toContentValues(dbn_Synchronous_Model synchronous_model) {
        ContentValues cv = new ContentValues();
        cv.put("Synchronous_TableName", synchronous_model.Synchronous_TableName);
        cv.put("Synchronous_TableFeild", synchronous_model.Synchronous_TableFeild);
        cv.put("Synchronous_FeildValue", synchronous_model.Synchronous_FeildValue);
        cv.put("Synchronous_State", synchronous_model.Synchronous_State);

        return cv;
    }


    /**
     * Rows come back newest id first, each built by readRow.
     */
    public List<dbn_Synchronous_Model> findAll() {
        final List<dbn_Synchronous_Model> list = new ArrayList<dbn_Synchronous_Model>();
        String sql = "select Synchronous_ID,Synchronous_TableName,"
                + "Synchronous_TableFeild,Synchronous_FeildValue,Synchronous_State from dbn_Synchronous order by Synchronous_ID desc ";
        List<dbn_Synchronous_Model> mList = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return readRow(cursor);
            }
        }, sql, null);
        return mList;
    }

    public List<dbn_Synchronous_Model> findByTableAndState(String tableName,String state) {
        final List<dbn_Synchronous_Model> list = new ArrayList<dbn_Synchronous_Model>();
        String sql = "select Synchronous_ID,Synchronous_TableName,"
                + "Synchronous_TableFeild,Synchronous_FeildValue,Synchronous_State from dbn_Synchronous where Synchronous_TableName=? and Synchronous_State=?  order by Synchronous_ID desc ";
        // Both values are bound as parameters; the "" + prefix turns a null argument into the
        // literal text "null", which is then matched as is.
        String[] strsqlvaluelist = {"" + tableName,"" + state};
        List<dbn_Synchronous_Model> mList = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return readRow(cursor);
            }
        }, sql, strsqlvaluelist);
        return mList;
    }
    public int countAll() {
        String sql = "select count(*) "
                + " from dbn_Synchronous ";
        return SqlDao.getInstance().queryInt(sql, null);
    }

    /**
     * strField is pasted after WHERE as it stands, so its ? placeholders must match
     * strFieldValueList in count and order. An empty strField or order drops that clause, and a
     * null one throws from equals. For example, "Synchronous_State=?" with order "Synchronous_ID"
     * yields "... where  Synchronous_State=? order by  Synchronous_ID desc".
     */
    public List<dbn_Synchronous_Model> findWhere(String strField,String[] strFieldValueList,String order){
        String sql = "select * from dbn_Synchronous "
                + (strField.equals("")?"":" where  " + strField)
                + (order.equals("")? "" :" order by  " + order + " desc");

        List<dbn_Synchronous_Model> mList=SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return readRow(cursor);
            }
        },sql,strFieldValueList);
        return  mList;
    }
    /**
     * Returns true when findWhere finds at least one row with the given id.
     */
    public Boolean exists(String Synchronous_ID) {
        Boolean reslut=false;
        // The bound id fills the "=?" placeholder.
        String strfield="Synchronous_ID=?";
        String[] strfieldvaluelist={""+Synchronous_ID};
        List<dbn_Synchronous_Model> mList=findWhere(strfield,strfieldvaluelist,"Synchronous_ID");
        if(mList.size()>0){
            reslut=true;
        }
        return reslut;
    }

    /**
     * Looks each column up by name, so it works for both the explicit column lists and the select
     * * in findWhere.
     */
    public dbn_Synchronous_Model readRow(Cursor cursor) {
        dbn_Synchronous_Model synchronous_model = new dbn_Synchronous_Model();
        synchronous_model.setSynchronous_ID(cursor.getInt(cursor.getColumnIndex("Synchronous_ID")));
        synchronous_model.setSynchronous_TableName(cursor.getString(cursor.getColumnIndex("Synchronous_TableName")));
        synchronous_model.setSynchronous_TableFeild(cursor.getString(cursor.getColumnIndex("Synchronous_TableFeild")));
        synchronous_model.setSynchronous_FeildValue(cursor.getString(cursor.getColumnIndex("Synchronous_FeildValue")));
        synchronous_model.setSynchronous_State(cursor.getString(cursor.getColumnIndex("Synchronous_State")));
        return synchronous_model;
    }
}
