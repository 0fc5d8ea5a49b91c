/*
 * Stores version numbers keyed by version name in the dbn_version table, extending DbTableManager
 * with that table name and version_id as the owner field. saveVersionNumber and getVersionNumber
 * strip ServerConfig.imBaseUrl from a type string to form the name. They then go through save,
 * which picks insert or updateByName via exists, and through findLatestByName. Several methods
 * return 0, an empty list or a default early when CommonUtils.getDatabaseName() is empty. A shared
 * instance is created lazily in a static field, though the public constructor also allows others.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.Version_Model;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 提供对版本表的操作
 */
public class VersionDao  extends DbTableManager {

    /**
     * Set on the first getInstance call; saveVersionNumber and getVersionNumber both route through
     * it.
     */
    private static VersionDao instance = null;

    public VersionDao() {
        // Passes the table name to DbTableManager.
        super("dbn_version");
    }

    @Override
    public String getOwnerField() {
        return "version_id";
    }

    /**
     * Creates the shared instance on first use and returns the same one afterwards.
     */
    public static VersionDao getInstance() {
        if (instance == null) {
            instance = new VersionDao();
        }
        return instance;
    }

    //根据名称判断新增/修改
    public long save(Version_Model version_Model){
        long reslutId=0;
        // An empty database name returns 0 before exists runs, so nothing is read or written.
        if(CommonUtils.getDatabaseName().equals("")){
            return 0;
        }
        // The two paths return different kinds of value. Insert returns replaceAndGetId's result,
        // while updateByName returns 0 when a row changed and -1 when none did. A caller therefore
        // cannot treat the result as a row id.
        if(!exists(version_Model.version_name)){
            //新增
            reslutId=insert(version_Model);
        }else {
            //修改
            reslutId=updateByName(version_Model.version_name,version_Model.version_number);
        }
        return reslutId;
    }
    //新增
    public long insert(Version_Model version_Model){
        // Writes name, number and isNew only; version_id is never part of the values.
        long reslutId=0;
        if(CommonUtils.getDatabaseName().equals("")){
            return 0;
        }
        ContentValues cv = new ContentValues();
        cv=toContentValues( version_Model);
        reslutId=SqlDao.getInstance().replaceAndGetId("dbn_version", cv);
        return reslutId;
    }
    //修改
    public long update(Version_Model version_Model){
        // Matches on version_id; returns that id when a row changed, else -1, and an exception is
        // printed and also gives -1.
        long updateType=-1;
        ContentValues cv = new ContentValues();
        try{
            cv=toContentValues( version_Model);
            int reslutId = SqlDao.getInstance().updateRows("dbn_version", cv, "version_id="+version_Model.version_id, null);
            if(reslutId>0){
                updateType=version_Model.version_id;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return updateType;
    }

    //根据名称修改
    public long updateByName(String version_name,long version_number ){
        // All rows with this name get the new number. version_isNew comes from a freshly built
        // model, so it takes that model's initial value, not the stored one. Returns 0 on change,
        // and -1 when nothing matched or an exception was logged.
        long updateType=-1;
        ContentValues cv = new ContentValues();
        try{
            Version_Model version_Model=new Version_Model();
            version_Model.version_name=version_name;
            version_Model.version_number=version_number;
            cv=toContentValues( version_Model);

            int reslutId = SqlDao.getInstance().updateRows("dbn_version", cv, "version_name=?", new String[]{""+version_Model.version_name});
            if(reslutId>0){
                updateType=0;
            }
        }catch (Exception ex){
            LogUtil.error("------------->CustomerDAL_Add_Ex="+ex.toString());
        }
        return updateType;
    }
    //根据名称修改
    public long updateIsNewByName(String version_name,String version_isNew ){
        // Returns 0 when a row changed; -1 when no row matched or an exception was logged.
        long updateType=-1;
        ContentValues cv = new ContentValues();
        try{
            Version_Model version_Model=new Version_Model();
            version_Model.version_name=version_name;
            version_Model.version_isNew=version_isNew;
            // The model is built from scratch, so version_number is removed to keep the stored
            // number.
            cv=toContentValues( version_Model);
            cv.remove("version_number");
            int reslutId = SqlDao.getInstance().updateRows("dbn_version", cv, "version_name=?", new String[]{""+version_Model.version_name});
            if(reslutId>0){
                updateType=0;
            }
        }catch (Exception ex){
            LogUtil.error("------------->CustomerDAL_Add_Ex="+ex.toString());
        }
        return updateType;
    }
    //根据Id删除
    public void deleteById(String id){
        // The id is passed as text and compared against version_id.
        SqlDao.getInstance().deleteByField("dbn_version","version_id", id);
    }
    //删除所有数据
    @Override
    public void deleteAll(){
        SqlDao.getInstance().execSql("delete from dbn_version");
    }
    //根据名称删除
    public int deleteByName(String version_name){
        // Returns 0 without a query when the name is empty; otherwise the count from deleteWhere.
        int reslutId=0;
        if(!StringUtils.isEmpty(version_name)){
            String strsql = "version_name=?";
            String[] strsqlvaluelist={""+version_name};
            reslutId=SqlDao.getInstance().deleteWhere("dbn_version",strsql,strsqlvaluelist);
        }

        return reslutId;
    }

    /**
     * Writes only version_number = -1, leaving the other columns alone; returns 1 on change, else
     * -1. Afterwards getVersionNumber returns "-1", the same text it gives when no row exists.
     */
    public int resetNumberByName(String version_name) {
        int updateType = -1;
        ContentValues cv = new ContentValues();
        try {
            cv.put("version_number", -1);
            int reslutId = SqlDao.getInstance().updateRows("dbn_version", cv, "version_name=?", new String[]{"" + version_name});
            if (reslutId > 0) {
                updateType = 1;
            }
        } catch (Exception ex) {
            LogUtil.error("------------->CustomerDAL_Add_Ex=" + ex.toString());
        }
        return updateType;
    }

    /**
     * version_id is left out, so updates never change it and inserts do not set it.
     */
    private ContentValues toContentValues(Version_Model version_Model) {
        ContentValues cv = new ContentValues();
        cv.put("version_name",version_Model.version_name );
        cv.put("version_number", version_Model.version_number);
        cv.put("version_isNew",version_Model.version_isNew);

        return cv;
    }

    /**
     * Returns null, not an empty list, when the name is empty; pageNum counts from 1.
     */
    public List<Version_Model> findPage(String version_name,int pageNum, int pageSize) {
        List<Version_Model> mList=null;
        if(StringUtils.isEmpty(version_name)){
            return mList;
        }
        // For example, pageNum 3 and pageSize 20 give offset 40, so rows 41 to 60 are returned.
        int position = (pageNum - 1) * pageSize;

        String strsql="select version_id,version_name,version_number,version_isNew from dbn_version where version_name=? "
                + "order by msg_time desc limit ? , ? ";
        String[] strsqlvaluelist={""+version_name, ""+position, ""+pageSize};

        mList=SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return readRow(cursor);
            }

            public Version_Model readRow(Cursor cursor){
                Version_Model version_model=new Version_Model();
                version_model.setversion_id(cursor.getInt(cursor.getColumnIndex("version_id")));
                version_model.setversion_name( cursor.getString(cursor.getColumnIndex("version_name")));
                version_model.setversion_number( cursor.getInt(cursor.getColumnIndex("version_number")));
                version_model.setversion_isNew( cursor.getString(cursor.getColumnIndex("version_isNew")));
                return version_model;
            }
        }, strsql, strsqlvaluelist);
        return mList;
    }


    /**
     * Sorts by version_id descending and keeps the first row, so the most recently inserted row
     * for the name wins. Returns null for an empty name or when no row matches.
     */
    public Version_Model findLatestByName(String version_name) {
        Version_Model Version_model = null;
        if (StringUtils.isEmpty(version_name)) {
            return Version_model;
        }
        String strsql = "select version_id,version_name,version_number,version_isNew from dbn_version where version_name=? order by " + "version_id desc  ";
        if(CommonUtils.getDatabaseName().equals("")){
            new Version_Model().setversion_number(0);
        }

        String[] strsqlvaluelist = {"" + version_name};
        List<Version_Model> mList = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return readRow(cursor);
            }

            public Version_Model readRow(Cursor cursor) {
                Version_Model version_model = new Version_Model();
                version_model.setversion_id(cursor.getInt(cursor.getColumnIndex("version_id")));
                version_model.setversion_name(cursor.getString(cursor.getColumnIndex("version_name")));
                version_model.setversion_number(cursor.getLong(cursor.getColumnIndex("version_number")));
                version_model.setversion_isNew(cursor.getString(cursor.getColumnIndex("version_isNew")));
                return version_model;
            }
        }, strsql, strsqlvaluelist);
        if (mList.size() > 0) {
            Version_model = mList.get(0);
        }
        return Version_model;
    }


    /**
     * Returns null both for an empty name and for no matches, never an empty list.
     */
    public List<Version_Model> findAllByName(String version_name) {
        List<Version_Model> mList=null;
        if(StringUtils.isEmpty(version_name)){
            return mList;
        }
        String strsql="select version_id,version_name,version_number,version_isNew from dbn_version where version_name=? order by " +
                "version_id desc  ";
        if(CommonUtils.getDatabaseName().equals("")){
            new Version_Model().setversion_number(0);
        }

        String[] strsqlvaluelist={""+version_name, };
        mList=SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return readRow(cursor);
            }

            public Version_Model readRow(Cursor cursor){
                Version_Model version_model=new Version_Model();
                version_model.setversion_id(cursor.getInt(cursor.getColumnIndex("version_id")));
                version_model.setversion_name( cursor.getString(cursor.getColumnIndex("version_name")));
                version_model.setversion_number( cursor.getLong(cursor.getColumnIndex("version_number")));
                version_model.setversion_isNew( cursor.getString(cursor.getColumnIndex("version_isNew")));
                return version_model;
            }
        }, strsql, strsqlvaluelist);
        if(mList.size()<=0){
            mList=null;
        }
        return mList;
    }

    /**
     * Returns an empty list when the database name is empty. Otherwise strField is pasted after
     * WHERE, and its ? placeholders must line up with strFieldValueList.
     */
    public List<Version_Model> findWhere(String strField,String[] strFieldValueList,String order){
        List<Version_Model> mversionList=new ArrayList<Version_Model>();
        String sql = "select * from dbn_version "
                + (strField.equals("")?"":" where  " + strField)
                + (order.equals("")? "" :"order by  " + order + " desc");
        if(CommonUtils.getDatabaseName().equals("")){
            return mversionList;
        }

        mversionList= SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return readRow(cursor);
            }

            public Version_Model readRow(Cursor cursor){
                Version_Model version_model=new Version_Model();
                version_model.setversion_id(cursor.getInt(cursor.getColumnIndex("version_id")));
                version_model.setversion_name( cursor.getString(cursor.getColumnIndex("version_name")));
                version_model.setversion_number( cursor.getInt(cursor.getColumnIndex("version_number")));
                version_model.setversion_isNew( cursor.getString(cursor.getColumnIndex("version_isNew")));
                return version_model;
            }
        },sql,strFieldValueList);

        return  mversionList;
    }

    //是否存在
    public Boolean exists(String version_name) {
        // With an empty database name, findWhere returns an empty list, so this reports false.
        Boolean reslut=false;
        String strfield="version_name=?";
        String[] strfieldvaluelist={""+version_name};
        List<Version_Model> mList=findWhere(strfield,strfieldvaluelist,"");
        if(mList.size()>0){
            reslut=true;
        }
        return reslut;
    }

    /**
     * Every occurrence of imBaseUrl is removed from versionType. If versionType is imBaseUrl
     * followed by "group", the stored name is "group". A null versionType throws here.
     */
    public void saveVersionNumber(String versionType,long version_number) {
        Version_Model Version_model = new Version_Model();
        Version_model.version_name = versionType.replace(ServerConfig.imBaseUrl, "");
        Version_model.version_number = version_number;
        getInstance().save(Version_model);
    }

    /**
     * Returns the number as text, or "-1" when no row exists or any exception occurs, including
     * the NullPointerException from a null versionType.
     */
    public String getVersionNumber(String versionType){
        Version_Model Version_model = null;
        String reslutVersionNumber = "-1";
        try {
            Version_model = getInstance().findLatestByName(versionType.replace(ServerConfig.imBaseUrl, ""));
            if (Version_model != null) {
                reslutVersionNumber = Version_model.getversion_number() + "";
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return reslutVersionNumber;
    }


}
