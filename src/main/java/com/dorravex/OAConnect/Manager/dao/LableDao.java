/*
 * Manages the DBN_Lable table of contact labels and keeps the contact-label links in step with it.
 * Reads go through queryList with cursorToLabel as row mapper, which also asks ContactLabelManager
 * how many contacts carry each label's code. Deletes remove the label row and then the links by
 * code, and updateLabel records a sync state through SynchronousDao after a successful update.
 * replaceAll rebuilds the whole table from a list inside one SqlDao transaction.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.SynchronousDataStateEnum;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.Lable_Model;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.List;

public class LableDao extends DbTableManager {

    /**
     * Lazily created in getInstance without any lock.
     */
    private static LableDao instance = null;

    public LableDao() {
        super("DBN_Lable");
    }

    @Override
    public String getOwnerField() {
        return "Lable_ID";
    }

    public static LableDao getInstance(){
        if(instance == null){
            instance = new LableDao();
        }
        return instance;
    }

    /**
     * Returns the label's id when at least one row matched, or -1 when none matched or any step
     * threw.
     */
    public long updateLabel(Lable_Model model) {

        ContentValues initialValues = new ContentValues();
        long RowIndex = -1;
        try{
            // The values carry only title, pinyin, timestamp and code, so Lable_ID itself is never
            // changed by this update.
            initialValues = toContentValues(model);
            int v_count = SqlDao.getInstance().updateRows("DBN_Lable", initialValues, "Lable_ID=" + model.Lable_ID, null);
            if (v_count > 0) {
                RowIndex = model.Lable_ID;
                // Only a real change is recorded, so a call that matched no row leaves no sync
                // entry behind.
                SynchronousDao.create().insertWithState("DBN_Lable", "Lable_ID", RowIndex + "", SynchronousDataStateEnum.SynchronousDataUpdate);
            }
        }catch (Exception ext){
            LogUtil.error("------------->CustomerDAL_Add_Ex=" + ext.toString());
        }
        return RowIndex;
    }

    public void deleteById(String id){
        // The links name the label by its code, not its id.
        List<Lable_Model> labels = queryLabels("Lable_ID=?", new String[]{id}, "");
        SqlDao.getInstance().deleteByField("DBN_Lable","Lable_ID",id);
        if (labels.size() > 0) {
            removeLabelUsers(labels.get(0).getLable_Code());
        }
    }

    public void deleteByCode(String LableCode)
    {
        try
        {
            // The label row goes first, then its links; if the first delete throws, the links are
            // not touched and the exception is only printed.
            SqlDao.getInstance().deleteByField("DBN_Lable","Lable_Code",LableCode);
            removeLabelUsers(LableCode);
        }catch (Exception ext){
            ext.printStackTrace();
        }
    }

    @Override
    public void deleteAll(){
        SqlDao.getInstance().execSql("delete from DBN_Lable");
    }

    /**
     * Returns the count reported by ContactLabelManager.deleteByLabel, which both delete paths
     * ignore.
     */
    private int removeLabelUsers(String Contacts_Link_Lable_LableCode){
        return ContactLabelManager.getInstance().deleteByLabel(Contacts_Link_Lable_LableCode);
    }

    /**
     * Lable_ID and the user count are left out, so these values suit both updates and inserts that
     * let the database pick the id.
     */
    public ContentValues toContentValues(Lable_Model model)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("Lable_Title", model.Lable_Title);
        initialValues.put("Lable_Title_PY", model.Lable_Title_PY);
        initialValues.put("Lable_Title_DateTimer",model.Lable_Title_DateTimer);
        initialValues.put("Lable_Code", model.Lable_Code);
        return initialValues;
    }

    /**
     * 根据标签标题和拼音模糊查询标签（分页）
     */
    public List<Lable_Model> searchLabels(String SearchName,int pageNum,int pageSize){
        List<Lable_Model> list = null;
        String wh = "";
        if (!StringUtils.isEmpty(SearchName)){
            wh = wh + " Lable_Title like ?";
            wh = wh + " or Lable_Title_PY like ?";
            // Pages count from 1: pageNum 2 with pageSize 20 gives offset 20, so rows 21 to 40
            // come back.
            int startIndex = (pageNum - 1) * pageSize; // 起始位置
            list = SqlDao.getInstance().queryList(new SqlDao.RowMapper<Lable_Model>() {
                @Override
                public Lable_Model mapRow(Cursor cursor) {
                    return cursorToLabel(cursor);
                }
            }, "select  Lable_ID,Lable_Title,Lable_Title_PY,Lable_Title_DateTimer,Lable_Code from DBN_Lable where " + wh + " order by Lable_Title_DateTimer desc limit ? , ? ",
                    new String[]{"%" + SearchName + "%", SearchName + "%", startIndex + "", pageSize + ""});
        }
        return list;
    }

    public List<Lable_Model> getLabelsByCode(String Lable_Code){
        // An empty code gives null rather than an empty list.
        if (StringUtils.isEmpty(Lable_Code)){
            return null;
        }else {
            return SqlDao.getInstance().queryList(new SqlDao.RowMapper<Lable_Model>() {
                @Override
                public Lable_Model mapRow(Cursor cursor) {
                    return cursorToLabel(cursor);
                }
            }, "select  Lable_ID,Lable_Title,Lable_Title_PY,Lable_Title_DateTimer,Lable_Code from DBN_Lable where Lable_Code=? order by Lable_Title_DateTimer desc  ",
                    new String[]{Lable_Code + ""});
        }
    }

    public List<Lable_Model> getAllLabels()
    {
        List<Lable_Model>  list = SqlDao.getInstance().queryList(new SqlDao.RowMapper<Lable_Model>() {
            @Override
            public Lable_Model mapRow(Cursor cursor) {
                return cursorToLabel(cursor);
            }
        },"select  Lable_ID,Lable_Title,Lable_Title_PY,Lable_Title_DateTimer,Lable_Code from DBN_Lable  order by Lable_Title_DateTimer desc  ",null);
        return list;
    }

    public int countLabels()
    {
        return SqlDao.getInstance().queryInt("select count(*)  from DBN_Lable ", null);
    }

    public List<Lable_Model> queryLabels(String strField,String[] strFieldValueList,String order)
    {
        // An empty strField drops the where clause and an empty order drops the sort; a non-empty
        // order is always sorted descending. strFieldValueList must hold one value for each ? in
        // strField.
        String sql = "select * from DBN_Lable "
                + (strField.equals("") ? "" : " where  " + strField)
                + (order.equals("") ? "" : "order by  " + order + " desc");

        List<Lable_Model>  list = SqlDao.getInstance().queryList(new SqlDao.RowMapper<Lable_Model>() {
            @Override
            public Lable_Model mapRow(Cursor cursor) {
                return cursorToLabel(cursor);
            }
        },sql,strFieldValueList);
        return list;
    }

    public Boolean existsByTitle(String Lable_Title)
    {
        String strfield = "Lable_Title=?";
        String[] strfieldvaluelist = new String[]{Lable_Title + ""};

        // The descending sort has no effect on the result; only whether any row matched matters.
        return queryLabels(strfield,strfieldvaluelist,"Lable_Title").size() > 0;
    }

    public List<Lable_Model> getLabelsByTitle(String lable_title){
        String strfield = "Lable_Title=?";
        String[] strfieldvaluelist = new String[]{lable_title + ""};

        return queryLabels(strfield,strfieldvaluelist,"Lable_Title");
    }

    /**
     * Each mapped row runs one extra count query against the contact links, so long result lists
     * cost one query per label.
     */
    private Lable_Model cursorToLabel(Cursor cursor){
        Lable_Model model = new Lable_Model();
        model.setLable_ID(cursor.getInt(cursor.getColumnIndex("Lable_ID")));
        model.setLable_Title(cursor.getString(cursor.getColumnIndex("Lable_Title")));
        model.setLable_Title_PY((cursor.getString(cursor.getColumnIndex("Lable_Title_PY"))));
        model.setLable_Title_DateTimer(cursor.getString(cursor.getColumnIndex("Lable_Title_DateTimer")));
        model.setLable_Code(cursor.getString(cursor.getColumnIndex("Lable_Code")));
        try {
            // If counting fails the label is still returned, with its user count left unset.
            int Lable_UserCount = ContactLabelManager.getInstance().countByLabelCode(model.getLable_Code());
            model.setLable_UserCount(Lable_UserCount+"");
        }catch (Exception ext){
            ext.printStackTrace();
        }

        return model;
    }

    public boolean replaceAll(final List<Lable_Model> DBN_Lablelist)
    {
        boolean result = false;
        // Nothing is cleared when the list is empty or there is no database name; the method then
        // returns false.
        if (DBN_Lablelist.size() > 0 && !CommonUtils.getDatabaseName().equals("")) {
            result = SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
                @Override
                public void run(SQLiteDatabase db) {
                    // Clearing first makes the table hold exactly the given list afterwards; rows
                    // are inserted without Lable_ID, so their ids are new.
                    LableDao.this.deleteAll();
                    for (Lable_Model model : DBN_Lablelist) {
                        
                        String sql = "Replace  INTO  DBN_Lable (Lable_Title,Lable_Title_PY,Lable_Title_DateTimer,Lable_Code) "
                            + "VALUES (?,?,?,?);";
                        
                        db.execSQL(sql, new Object[]{model.Lable_Title, model.Lable_Title_PY,
                                model.Lable_Title_DateTimer, model.Lable_Code});

                    }
                }
            });
        }
        return result;
    }

}
