/*
 * Keeps the links between contacts and labels in DBN_Contacts_Link_Lable, one row pairing a
 * contact archive id with a label code. Writes convert a model with toContentValues and go through
 * SqlDao's replace, update and delete helpers, while reads map each cursor row back with
 * fromCursor. findLabelsByContact and getContactsByLabel reach into LableDao and ContactsManager
 * to turn links into label or contact models. replaceAll clears the table and rewrites it from a
 * list inside one SqlDao transaction. getInstance hands out one shared instance.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.Contacts_Link_Lable_Model;
import com.dorravex.OAConnect.Model.Lable_Model;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人标签关系
 */
public class ContactLabelManager extends DbTableManager {

    private static ContactLabelManager instance = null;
    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static ContactLabelManager getInstance() {
        if (instance == null) {
            instance = new ContactLabelManager();
        }
        return instance;
    }

    public ContactLabelManager() {
        super("DBN_Contacts_Link_Lable");
    }

    @Override
    public String getOwnerField() {
        // Reports the contact archive id column as the owner field to DbTableManager.
        return "Contacts_Link_Lable_ContantArchiveId";
    }


    /**
     * Sends the five link fields to replaceAndGetId and returns the id it reports;
     * Contacts_Link_Lable_ID is not among the values. save below performs exactly the same steps.
     */
    public  long  insert(final Contacts_Link_Lable_Model model){
        ContentValues initialValues = new ContentValues();
        initialValues = toContentValues(model);
        AppLog.debug(this, "Contacts_Link_Lable_Archive_id:" + model.getContacts_Link_Lable_Archive_id());
        return SqlDao.getInstance().replaceAndGetId("DBN_Contacts_Link_Lable", initialValues);
    }



    public  long  save(final Contacts_Link_Lable_Model model){
        ContentValues initialValues = new ContentValues();
        initialValues = toContentValues(model);
        AppLog.debug(this, "Contacts_Link_Lable_Archive_id:" + model.getContacts_Link_Lable_Archive_id());
         return SqlDao.getInstance().replaceAndGetId("DBN_Contacts_Link_Lable", initialValues);

    }




    /**
     * @return 更新成功时为 Contacts_Link_Lable_ID，否则为 -1
     */
    public  long  update(final Contacts_Link_Lable_Model model){
        ContentValues initialValues = new ContentValues();
        long RowIndex = -1;
        initialValues = toContentValues(model);
        // The numeric id is written straight into the where clause, which is why the argument
        // array is null; each matching row gets all five fields from the model.
        int res = SqlDao.getInstance().updateRows("DBN_Contacts_Link_Lable", initialValues, "Contacts_Link_Lable_ID=" + model.Contacts_Link_Lable_ID, null);
         if(res > 0){
            RowIndex = model.Contacts_Link_Lable_ID;
        }
        return RowIndex;
     }



    public  void deleteById(String Contacts_Link_Lable_ID){
        // Removes the row whose Contacts_Link_Lable_ID equals the given text, through
        // SqlDao.deleteByField.
        SqlDao.getInstance().deleteByField("DBN_Contacts_Link_Lable", "Contacts_Link_Lable_ID", Contacts_Link_Lable_ID);
    }

    public List<Contacts_Link_Lable_Model> findByLabelAndContact(String Lable_Code,String ContantArchiveId){

        // Returns every link for this label code and contact with no ordering; the list may be
        // empty.
        return query("Contacts_Link_Lable_LableCode=? and Contacts_Link_Lable_ContantArchiveId=?",new String[]{Lable_Code,ContantArchiveId},"");
    }

    /**
     *删除全部
     */
     @Override
     public void deleteAll(){
        // Removes every row with one statement; replaceAll calls this before it writes the new
        // list.
        SqlDao.getInstance().execSql("delete from DBN_Contacts_Link_Lable");
    }


    /**
     * 删除该联系人的全部标签关系，返回删除的行数
     */
    public int deleteByContact ( String Contacts_Link_Lable_ContantArchiveId){
        int res = 0 ;
        // When StringUtils.isEmpty reports the id empty, no delete runs and 0 is returned.
        if(!StringUtils.isEmpty(Contacts_Link_Lable_ContantArchiveId)){
            res = SqlDao.getInstance().deleteWhere("DBN_Contacts_Link_Lable", "Contacts_Link_Lable_ContantArchiveId=?",new String[]{Contacts_Link_Lable_ContantArchiveId+ ""});
        }
        return res;
    }

    /**
     * 删除该标签的全部关系，返回删除的行数
     */
    public int deleteByLabel(String Contacts_Link_Lable_LableCode){
        int res=0;
        // Same guard as deleteByContact: an empty code skips the delete and yields 0.
        if(!StringUtils.isEmpty(Contacts_Link_Lable_LableCode)){
            res = SqlDao.getInstance().deleteWhere("DBN_Contacts_Link_Lable", "Contacts_Link_Lable_LableCode=?",new String[]{Contacts_Link_Lable_LableCode+""});
        }
        return res;
    }


    /**
     *Contacts_Link_Lable_Model 转换成 ContentValues
     * @param model
     */
    private ContentValues toContentValues(Contacts_Link_Lable_Model model){
        // Only the five data columns are written; Contacts_Link_Lable_ID is left out, so inserts
        // never carry it and update uses it only in its where clause.
        ContentValues initialValues = new ContentValues();
        initialValues.put("Contacts_Link_Lable_ContantArchiveId", model.Contacts_Link_Lable_ContantArchiveId);
        initialValues.put("Contacts_Link_Lable_LableCode", model.Contacts_Link_Lable_LableCode);
        initialValues.put("Contacts_Link_Lable_DateTimer", model.Contacts_Link_Lable_DateTimer);
        initialValues.put("Contacts_Link_Lable_Code", model.Contacts_Link_Lable_Code);
        initialValues.put("Contacts_Link_Lable_Archive_id", model.Contacts_Link_Lable_Archive_id);
        return initialValues;
    }

    /**
     *查询分页数据
     * @param page
     */
    public List<Contacts_Link_Lable_Model> queryPage(int page,int pageSize_Db){
        List<Contacts_Link_Lable_Model> list = null;
        // Converts the 1-based page to an offset: page 2 with size 50 gives start 50, binding
        // limit 50, 50 for rows 51 to 100 by newest DateTimer.
        int start = (page - 1) * pageSize_Db;
        String sql = "select Contacts_Link_Lable_ID,Contacts_Link_Lable_ContantArchiveId,Contacts_Link_Lable_LableCode,Contacts_Link_Lable_DateTimer,Contacts_Link_Lable_Code,Contacts_Link_Lable_Archive_id  from DBN_Contacts_Link_Lable  order by Contacts_Link_Lable_DateTimer desc limit ? , ? ";
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return fromCursor(cursor);
            }


        }, sql, new String[]{start+"", pageSize_Db+""});
        return list;
    }



    public List<Contacts_Link_Lable_Model> findAll(){
        List<Contacts_Link_Lable_Model> list = new ArrayList<>();
        // Reads every link with no filter, newest DateTimer first, and no paging.
        String sql = "select Contacts_Link_Lable_ID,Contacts_Link_Lable_ContantArchiveId,Contacts_Link_Lable_LableCode,Contacts_Link_Lable_DateTimer,Contacts_Link_Lable_Code,Contacts_Link_Lable_Archive_id  from DBN_Contacts_Link_Lable  order by Contacts_Link_Lable_DateTimer desc  ";
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return fromCursor(cursor);
            }


        }, sql, null);
        return list;
    }


    public List<Contacts_Link_Lable_Model> findByContact(String JID){
        List<Contacts_Link_Lable_Model> list = null;
        // Returns null, not an empty list, when the id is empty; findLabelsByContact checks for
        // that null before looping.
        if(StringUtils.isEmpty(JID)){
            return list;
        }
        String sql = "select Contacts_Link_Lable_ID,Contacts_Link_Lable_ContantArchiveId,Contacts_Link_Lable_LableCode,Contacts_Link_Lable_DateTimer,Contacts_Link_Lable_Code,Contacts_Link_Lable_Archive_id  from DBN_Contacts_Link_Lable where Contacts_Link_Lable_ContantArchiveId=? order by Contacts_Link_Lable_DateTimer desc  ";
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return fromCursor(cursor);
            }


        }, sql, new String[]{JID+""});
        return list;
    }

    /**
     * Fetches each of the contact's links, looks up labels by each link's code and appends them in
     * link order. Links sharing a code add the same labels twice, and the result is an empty list,
     * never null, when nothing is found.
     */
    public List<Lable_Model> findLabelsByContact(String JID){
        List<Contacts_Link_Lable_Model> Contacts_Link_Lable_ModelList = null;
        Contacts_Link_Lable_ModelList = findByContact(JID);
        List<Lable_Model> Lable_Model_list = new ArrayList<Lable_Model>();
        if(Contacts_Link_Lable_ModelList!=null){
            for (Contacts_Link_Lable_Model model:Contacts_Link_Lable_ModelList){
                List<Lable_Model> lModel = LableDao.getInstance().getLabelsByCode(model.getContacts_Link_Lable_LableCode());
                if(lModel!=null && lModel.size()>0){
                    Lable_Model_list.addAll(lModel);
                }
            }
        }
        return Lable_Model_list;
    }

    public Contacts_Link_Lable_Model findById(String ID){
        Contacts_Link_Lable_Model model = null;
        // An empty id returns null without querying.
        if(StringUtils.isEmpty(ID)){
            return model;
        }
        List<Contacts_Link_Lable_Model> list = new ArrayList<>();
        String sql = "select Contacts_Link_Lable_ID,Contacts_Link_Lable_ContantArchiveId,Contacts_Link_Lable_LableCode,Contacts_Link_Lable_DateTimer,Contacts_Link_Lable_Code,Contacts_Link_Lable_Archive_id  from DBN_Contacts_Link_Lable where Contacts_Link_Lable_ID=? order by Contacts_Link_Lable_DateTimer desc  ";
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return fromCursor(cursor);
            }


        }, sql, new String[]{ID+""});
        // Keeps only the first row, leaving model null when nothing matched.
        if(list.size()>0){
            model = list.get(0);
        }
        return model;
    }

    /**
     * 通过标签获取联系人列表
     */
    public List<Contacts_Model> getContactsByLabel(String LableID){
        // Delegates entirely to ContactsManager.findByLabel; this table is not read here.
        return ContactsManager.getInstance().findByLabel(LableID);
    }

    public int countLinks(){
        // Counts every link row through SqlDao.queryInt; no arguments are bound.
        return SqlDao.getInstance().queryInt("select count(*)  from DBN_Contacts_Link_Lable ",null);
    }


    public int countByLabelCode(String Contacts_Link_Lable_LableCode) {
        // Counts the links for one label code, bound as the only argument.
        return SqlDao.getInstance().queryInt("select count(*) from DBN_Contacts_Link_Lable where Contacts_Link_Lable_LableCode=?", new String[]{Contacts_Link_Lable_LableCode});
    }

    /**
     * 按条件查询
     * @param strField
     * @param strFieldValueList
     * @return
     */
    public List<Contacts_Link_Lable_Model> query(String strField, String[] strFieldValueList, String order){
        List<Contacts_Link_Lable_Model> list=new ArrayList<>();
        // Both strField and order must be non-null because equals is called on them. An empty
        // string drops its clause, order always sorts descending, and only strFieldValueList is
        // bound.
        String sql = "select * from DBN_Contacts_Link_Lable "
                + (strField.equals("") ? ""
                : (" where  " + strField))
                + (order.equals("") ? ""
                : ("order by  " + order + " desc"));
        list = SqlDao.getInstance().queryList( new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                Contacts_Link_Lable_Model model=new Contacts_Link_Lable_Model();
                return fromCursor(cursor);
            }
        }, sql, strFieldValueList );
        return list;
    }

 /**
 * ID 存在判断
 */
   public Boolean existsById(String ID){
        // True when query finds at least one row with this Contacts_Link_Lable_ID; ID+"" binds a
        // null id as the text "null".
        Boolean res=false;
        // Filters on Contacts_Link_Lable_ID.
        String strField="Contacts_Link_Lable_ID=?" ;
        String[] strFieldValueList={ID+""};
        List<Contacts_Link_Lable_Model> list = query(strField,strFieldValueList,"Contacts_Link_Lable_DateTimer");
        if(list.size()>0){
            res=true;
        }
        return res;
    }


    /**
     *  联系人与标签关系存在判断
     */

    public Boolean existsByLabelAndContact(Contacts_Link_Lable_Model model){
        // True when a link already pairs the model's label code and contact archive id. The code
        // goes through +"", so a null code is matched as the text "null", while the archive id is
        // passed as is.
        Boolean res=false;
        String strField="Contacts_Link_Lable_LableCode=?" ;
        strField=strField+" and Contacts_Link_Lable_ContantArchiveId=?";
        String[] strFieldValueList={model.Contacts_Link_Lable_LableCode+"",model.getContacts_Link_Lable_ContantArchiveId()};
        List<Contacts_Link_Lable_Model> list = query(strField,strFieldValueList,"Contacts_Link_Lable_DateTimer");
        if(list.size()>0){
            res=true;
        }
        return res;
    }


    /**
     * Cursor转换成Contacts_Link_Lable_Model
     * @param cursor
     */

    public Contacts_Link_Lable_Model fromCursor(Cursor cursor){
        // Reads the six columns by name, so the cursor must include them all, as the explicit
        // selects and select * in this class do; only Contacts_Link_Lable_ID is read as an int.
        Contacts_Link_Lable_Model model = new Contacts_Link_Lable_Model();
        int columnIndex = cursor.getColumnIndex("Contacts_Link_Lable_ID");
        model.setContacts_Link_Lable_ID(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndex("Contacts_Link_Lable_ContantArchiveId");
        model.setContacts_Link_Lable_ContantArchiveId(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex("Contacts_Link_Lable_LableCode");
        model.setContacts_Link_Lable_LableCode(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex("Contacts_Link_Lable_DateTimer");
        model.setContacts_Link_Lable_DateTimer(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex("Contacts_Link_Lable_Code");
        model.setContacts_Link_Lable_Code(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex("Contacts_Link_Lable_Archive_id");
        model.setContacts_Link_Lable_Archive_id(cursor.getString(columnIndex));
        return model;

    }



    /**
     * 事务批量插入
     * @param DBN_Contacts_Link_Lablelist
     * @return
     */
    public boolean replaceAll(final List<Contacts_Link_Lable_Model> DBN_Contacts_Link_Lablelist) {
        boolean res = false;
        // An empty list or empty database name returns false before anything is deleted; a null
        // list throws at size().
        if (DBN_Contacts_Link_Lablelist.size() <=0 || CommonUtils.getDatabaseName().equals("")) {
            return res;
        }
        res = SqlDao.getInstance().runInTransaction(
                new SqlDao.TransactionCallback() {
                    @Override
                    public void run(SQLiteDatabase database) {
                        //先删除后执行
                        deleteAll();
                        // The table was emptied just before this loop, so afterwards it holds only
                        // rows built from this list. REPLACE lets a later entry displace an
                        // earlier one that clashes on a unique constraint.
                        for ( Contacts_Link_Lable_Model model : DBN_Contacts_Link_Lablelist) {
                            StringBuffer strBuf = new StringBuffer();
                            strBuf.append("Replace  INTO  DBN_Contacts_Link_Lable (");
                            strBuf.append("Contacts_Link_Lable_ContantArchiveId");
                            strBuf.append(",");
                            strBuf.append("Contacts_Link_Lable_LableCode");
                            strBuf.append(",");
                            strBuf.append("Contacts_Link_Lable_DateTimer");
                            strBuf.append(",");
                            strBuf.append("Contacts_Link_Lable_Code");
                            strBuf.append(",");
                            strBuf.append("Contacts_Link_Lable_Archive_id");
                            strBuf.append(")");
                            strBuf.append(" VALUES (");
                            // Five placeholders match the five columns in order; each value passes
                            // through String.valueOf, so a null field is stored as the text
                            // "null".
                            strBuf.append("?,?,?,?,?");
                            strBuf.append(");");
                            // values are bound, not concatenated into the statement
                            database.execSQL(strBuf.toString(), new Object[]{String.valueOf(model.Contacts_Link_Lable_ContantArchiveId), String.valueOf(model.Contacts_Link_Lable_LableCode), String.valueOf(model.Contacts_Link_Lable_DateTimer), String.valueOf(model.Contacts_Link_Lable_Code), String.valueOf(model.Contacts_Link_Lable_Archive_id)});
                        }
                    }
                });
        return res;
    }


}
