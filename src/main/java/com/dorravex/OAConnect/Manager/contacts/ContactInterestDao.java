/*
 * Stores and reads contact records keyed by userId in the dbn_ContactInterest table, mapping each
 * ContactInterestModel to userId, userIcon and userName columns and back with the id column.
 * Writes go through toContentValues or bound REPLACE statements into SqlDao. Reads go through
 * SqlDao.queryList with cursorToModel as the row mapper, so both mappings must change together
 * when a column is added. saveOrUpdate, insert and query return early when
 * CommonUtils.getDatabaseName() is empty, giving 0 or an empty list instead of touching the
 * database. One shared instance is created lazily by getInstance.
 */
package com.dorravex.OAConnect.Manager.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Manager.dao.DbTableManager;
import com.dorravex.OAConnect.Model.ContactInterestModel;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactInterestDao extends DbTableManager {
    /**
     * Holds the shared instance; it stays null until getInstance is first called and is reused
     * after that.
     */
    private static ContactInterestDao instance = null;

    public ContactInterestDao() {
        super("dbn_ContactInterest");
    }

    /**
     * Reports userId as the owner column to DbTableManager.
     */
    @Override
    public String getOwnerField() {
        return "userId";
    }

    public static ContactInterestDao getInstance() {
        if (instance == null) {
            instance = new ContactInterestDao();
        }
        return instance;
    }

    /**
     * Chooses insert or update by looking the userId up first: a new userId gives the value from
     * insert, and an existing one gives the result of update. An empty database name gives 0
     * before any lookup.
     */
    public long saveOrUpdate(final ContactInterestModel model) {
        if (CommonUtils.getDatabaseName().equals("")) return 0;
        if (this.existsByUserId(model.getUserId()) == false) {
            return this.insert(model);
        } else {
            return this.update(model);
        }
    }

    public long insert(final ContactInterestModel model) {
        if (CommonUtils.getDatabaseName().equals("")) return 0;
        return SqlDao.getInstance().replaceAndGetId(tableName,toContentValues(model));
    }

    /**
     * Updates every row with the model's userId. If at least one row changed, it returns the
     * model's own id field rather than a value read from the database; no matching row gives -1.
     */
    public long update(final ContactInterestModel model) {
        long RowIndex = -1;
        ContentValues values = toContentValues(model);
        int result = SqlDao.getInstance().updateRows(tableName,values,"userId=?",new String[]{"" + model.getUserId()});
        if (result > 0) {
            RowIndex = model.getId();
        }
        return RowIndex;
    }

    public void deleteById(final String id) {
        SqlDao.getInstance().deleteByField(tableName,"id",id);
    }

    @Override
    public void deleteAll() {
        SqlDao.getInstance().execSql("delete from " + tableName);
    }

    /**
     * Returns the number of deleted rows, or 0 without running a statement when userId is empty.
     */
    public int deleteByUserId(final String userId) {
        int result = 0;
        if (StringUtils.isEmpty(userId) == false) {
            String strfield = "userId=?";
            String[] strfieldvaluelist = new String[]{ "" + userId };
            result = SqlDao.getInstance().deleteWhere(tableName,strfield,strfieldvaluelist);
        }
        return result;
    }

    /**
     * Leaves id out, so neither insert nor update ever sets that column.
     */
    private ContentValues toContentValues(final ContactInterestModel model) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("userId",model.getUserId());
        initialValues.put("userIcon",model.getUserIcon());
        initialValues.put("userName",model.getUserName());

        return initialValues;
    }

    /**
     * Pages are 1-based: pageIndex 3 with pageCount 20 gives fromIndex 40, so the query skips the
     * 40 rows with the highest ids and returns up to the next 20.
     */
    public List<ContactInterestModel> findPage(int pageIndex,int pageCount) {
        int fromIndex = (pageIndex - 1) * pageCount;

        List<ContactInterestModel> list = SqlDao.getInstance().queryList(new SqlDao.RowMapper<ContactInterestModel>() {
            @Override
            public ContactInterestModel mapRow(Cursor c) {
                return cursorToModel(c);
            }
        }, "select * from " + this.tableName + "  order by id desc limit ? , ? "
                , new String[]{"" + fromIndex, "" + pageCount});
        return list;
    }

    /**
     * Returns the row with the highest id for this userId, or null when userId is empty or nothing
     * matches.
     */
    public ContactInterestModel findByUserId(String userId) {
        List<ContactInterestModel> list = null;
        ContactInterestModel model = null;
        if (StringUtils.isEmpty(userId) == false) {
            String strsql = "select * from " + this.tableName + " where userId=? order by id desc  ";
            list = SqlDao.getInstance().queryList(new SqlDao.RowMapper<ContactInterestModel>() {
                @Override
                public ContactInterestModel mapRow(Cursor c) {
                    return cursorToModel(c);
                }
            }, strsql, new String[]{"" + userId});
            if (list.size() > 0) {
                model = (ContactInterestModel) list.get(0);
            }
        }
        return model;
    }

    public List<ContactInterestModel> findAll() {
        String strsql = "select * from " + this.tableName + "  order by id desc  ";
        List<ContactInterestModel> list = null;
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper<ContactInterestModel>() {
            @Override
                        public ContactInterestModel mapRow(Cursor c) {
                            return cursorToModel(c);
                        }
                    }, strsql, null);
        // An empty result is turned into null, so callers must check for null rather than for an
        // empty list.
        if (list.size() <= 0) {
            list = null;
        }
        return list;
    }

    /**
     * strField is a WHERE fragment whose ? placeholders are filled from strFieldValueList, and
     * order is a column sorted descending. Pass "" for either to leave that clause out.
     */
    public List<ContactInterestModel> query(String strField,String[] strFieldValueList,String order) {
        List<ContactInterestModel> list = new ArrayList<ContactInterestModel>();
        String sql = "select * from " + this.tableName + " "
                + (strField.equals("") ? "" : " where  " + strField)
                + (order.equals("") ? "" : "order by  " + order + " desc");
        if (CommonUtils.getDatabaseName().equals("")) return list;
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper<ContactInterestModel>() {
            @Override
            public ContactInterestModel mapRow(Cursor c) {
                return cursorToModel(c);
            }
        }, sql, strFieldValueList);
        return list;
    }

    /**
     * Goes through query, so an empty database name makes every userId read as not existing.
     */
    public Boolean existsByUserId(final String userId) {
        String strfield = "userId=?";
        String[] strfieldvaluelist = new String[]{"" + userId};
        return query(strfield, strfieldvaluelist, "").size() > 0;
    }

    /**
     * Writes every model inside one SqlDao transaction callback. A null or empty list does
     * nothing, and any exception is printed and swallowed, so callers get no sign of failure.
     */
    public void replaceAll(final List<ContactInterestModel> modellist) {
        try {
            if (modellist != null && (modellist==null || modellist.size()>0)) {
                SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
                    @Override
                    public void run(SQLiteDatabase db) {
                        for (ContactInterestModel model: modellist) {
                            // Values are bound as parameters, so a null field becomes SQL NULL.
                            String sql = "Replace  INTO  " + tableName + "(userId,userName,userIcon) VALUES (?,?,?);";
                            // REPLACE is SQLite's INSERT OR REPLACE: a row that conflicts on a
                            // unique or primary key constraint is deleted before the new row is
                            // inserted.
                            db.execSQL(sql, new Object[]{model.getUserId(), model.getUserName(), model.getUserIcon()});
                            AppLog.debug(this, "--------------------BeginTraceContactsInters:" + sql);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must read the same columns that toContentValues and replaceAll write, plus id.
     */
    private ContactInterestModel cursorToModel(Cursor cursor) {
        ContactInterestModel model = new ContactInterestModel();
        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        model.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        model.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
        model.setUserIcon(cursor.getString(cursor.getColumnIndex("userIcon")));
        return model;
    }
}
