/*
 * Keeps organizations in the Organizations table through the shared SqlDao, with Oid as the key.
 * toContentValues writes sixteen model fields as columns, and cursorToModel reads fourteen of them
 * back. Single records go through save, which calls exists and then either inserts or calls
 * update. replaceAll swaps the whole table for a new list inside one transaction. Lookups and the
 * title search all go through query, while listAll and countAll read the table directly.
 */
package com.dorravex.OAConnect.Manager.dao.organize;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Manager.dao.DbTableManager;
import com.dorravex.OAConnect.Model.organize.OrganizeModel;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrganizeDao extends DbTableManager {
    /**
     * Shared instance that getInstance creates on its first call; because the constructor is
     * private, outside code can get an instance only through getInstance.
     */
    private static OrganizeDao instance = null;

    private OrganizeDao() {
        super("Organizations");
    }

    @Override
    public String getOwnerField() {
        return "Oid";
    }

    public static OrganizeDao getInstance() {
        if (instance == null) {
            instance = new OrganizeDao();
        }
        return instance;
    }

    /**
     * Maps sixteen fields to columns. Organization_Datetime and Organization_Isjoin are included
     * here but are not read back by cursorToModel.
     */
    private ContentValues toContentValues(OrganizeModel model) {
        final ContentValues initialValues = new ContentValues();
        initialValues.put("Oid", model.oid);
        initialValues.put("Organization_Title", model.title);
        initialValues.put("Organization_HeadIcon", model.headIcon);
        initialValues.put("Organization_Industry", model.industry);
        initialValues.put("Organization_Province", model.province);
        initialValues.put("Organization_City", model.city);
        initialValues.put("Organization_Country", model.country);
        initialValues.put("Organization_Address", model.address);
        initialValues.put("Organization_Auth", model.auth);
        initialValues.put("Organization_Tel", model.tel);
        initialValues.put("Organization_Site", model.site);
        initialValues.put("Organization_AdminJID", model.adminJID);
        initialValues.put("Organization_AdminName", model.adminName);
        initialValues.put("Organization_AdminPhone",model.adminPhone);
        initialValues.put("Organization_Datetime", model.datetime);
        initialValues.put("Organization_Isjoin", model.isJoin);
        return initialValues;
    }

    public List<OrganizeModel> listAll() {
        List<OrganizeModel> models = new ArrayList<OrganizeModel>();
        // Orders by Organization_Id ascending, which is not a model field. Because replaceAll
        // resets the table's sequence, this order follows the list order of the last bulk load.
        String sql = "select * from Organizations order by Organization_Id asc ";
        models = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(final Cursor cursor) {
                return cursorToModel(cursor);
            }
        }, sql, null);
        return models;
    }

    /**
     * True when query finds at least one row with this Oid; a null oid is bound as the text null.
     */
    public Boolean exists(final String oid) {
        final String strgroupfield = "Oid" + "=? ";
        final String[] args = new String[]{"" + oid};
        final List<OrganizeModel> model_list = query(strgroupfield, args, "");
        return model_list.size() > 0;
    }

    /*搜索查询机构编号的机构*/
    public OrganizeModel findByOid(String oid) {
        OrganizeModel model = null;
        List<OrganizeModel> model_list = query("Oid" + "=?", new String[]{oid}, "");
        if (model_list.size() > 0) {
            model = model_list.get(0);
        }
        return model;
    }

    /**
     * Same SQL building as the other DAOs here, but with the table name written out. strField
     * supplies the raw where clause, its ? marks are bound from strFieldValueList, and a non-empty
     * order always sorts descending. Both strings must be non-null.
     */
    @SuppressWarnings("finally")
    public List<OrganizeModel> query(String strField, final String[] strFieldValueList, final String order) {
        List<OrganizeModel> models = new ArrayList<OrganizeModel>();
        final String strGroupSQL = "select * from " + "Organizations"
                + " where " + "  " + (strField.equals("") ? " " : "   " + strField)
                + (order.equals("") ? "" : "   order by  " + order + " desc");
        models = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(final Cursor cursor) {
                return cursorToModel(cursor);
            }
        }, strGroupSQL, strFieldValueList);
        return models;
    }

    /**
     * Fills fields by column name. If any column read throws, the remaining fields are skipped and
     * the partly filled model is still returned after the stack trace is printed.
     */
    private OrganizeModel cursorToModel(final Cursor cursor) {
        final OrganizeModel model = new OrganizeModel();
        try {
            model.setOid(cursor.getString(cursor.getColumnIndex("Oid")));
            model.setTitle(cursor.getString(cursor.getColumnIndex("Organization_Title")));
            model.setHeadIcon(cursor.getString(cursor.getColumnIndex("Organization_HeadIcon")));
            model.setIndustry(cursor.getString(cursor.getColumnIndex("Organization_Industry")));
            model.setProvince(cursor.getString(cursor.getColumnIndex("Organization_Province")));
            model.setCity(cursor.getString(cursor.getColumnIndex("Organization_City")));
            model.setCountry(cursor.getString(cursor.getColumnIndex("Organization_Country")));
            model.setAddress(cursor.getString(cursor.getColumnIndex("Organization_Address")));
            model.setAuth(cursor.getString(cursor.getColumnIndex("Organization_Auth")));
            model.setTel(cursor.getString(cursor.getColumnIndex("Organization_Tel")));
            model.setSite(cursor.getString(cursor.getColumnIndex("Organization_Site")));
            model.setAdminJID(cursor.getString(cursor.getColumnIndex("Organization_AdminJID")));
            model.setAdminName(cursor.getString(cursor.getColumnIndex("Organization_AdminName")));
            model.setAdminPhone(cursor.getString(cursor.getColumnIndex("Organization_AdminPhone")));
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return model;
    }

    /**
     * Inserts via replaceAndGetId when the Oid is new. Otherwise it returns update's result, which
     * is the parsed Oid on success and 0 on failure.
     */
    public long save(final OrganizeModel model) {
        long result = 0;
        final ContentValues values = new ContentValues();
        final ContentValues initialValues = toContentValues(model);
        if (!exists(model.getOid())) {
            result = SqlDao.getInstance().replaceAndGetId("Organizations", initialValues);
        } else {
            result = update(model);
        }
        return result;
    }

    /**
     * Writes all mapped columns to the row matching model.oid. When a row changed, the return
     * value is the Oid parsed as a long; for example, oid 1024 gives 1024.
     */
    public long update(final OrganizeModel model) {
        final ContentValues values = new ContentValues();
        long organizationID = 0;
        try {
            ContentValues initialValues = toContentValues(model);
            int i = SqlDao.getInstance().updateRows("Organizations", initialValues, "Oid" + "=?", new String[]{"" + model.oid});
            // A non-numeric oid makes Long.parseLong throw NumberFormatException, which is caught
            // and logged, so 0 is returned even though the row was updated.
            if (i > 0)
                organizationID = Long.parseLong(model.oid);
        } catch (final Exception ext) {
            LogUtil.error("------------->Update organization" + ext.toString());
        }
        return organizationID;
    }

    /**
     * Returns the count from deleteWhere, or 0 without deleting when StringUtils.isEmpty reports
     * the oid empty.
     */
    public int deleteByOid(String oid) {
        int index = 0;
        if (!StringUtils.isEmpty(oid))
            index = SqlDao.getInstance().deleteWhere("Organizations", "Oid" + "=?", new String[]{"" + oid});
        return index;
    }

    //批量插入
    public boolean replaceAll(final List<OrganizeModel> organizeModelList) {
        boolean result = false;
        if (organizeModelList.size() > 0 && !CommonUtils.getDatabaseName().equals("")) {
            result = SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
                @Override
                public void run(SQLiteDatabase database) {
                    // Clears all rows first, so only organizations in the list remain afterwards.
                    database.execSQL("delete from Organizations");
                    // Removing the table's sqlite_sequence entry resets SQLite's AUTOINCREMENT
                    // counter, so the rows inserted below are numbered from 1 again.
                    database.execSQL("DELETE FROM sqlite_sequence WHERE name = 'Organizations'");
                    String sql = "Replace  INTO  Organizations (Oid,Organization_Title,Organization_HeadIcon,Organization_Industry,Organization_Province,Organization_City,Organization_Country,Organization_Address,Organization_Auth,Organization_Tel,Organization_Site,Organization_AdminJID,Organization_AdminName,Organization_Datetime,Organization_Isjoin,Organization_AdminPhone ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                    for(OrganizeModel model : organizeModelList){
                        // The argument order must match the column list in sql, where Datetime and
                        // Isjoin come before AdminPhone. String.valueOf turns a null field into
                        // the four-letter text null rather than SQL NULL.
                        Object[] bindArgs = new Object[]{
                                String.valueOf(model.oid),
                                String.valueOf(model.title),
                                String.valueOf(model.headIcon),
                                String.valueOf(model.industry),
                                String.valueOf(model.province),
                                String.valueOf(model.city),
                                String.valueOf(model.country),
                                String.valueOf(model.address),
                                String.valueOf(model.auth),
                                String.valueOf(model.tel),
                                String.valueOf(model.site),
                                String.valueOf(model.adminJID),
                                String.valueOf(model.adminName),
                                String.valueOf(model.datetime),
                                String.valueOf(model.isJoin),
                                String.valueOf(model.adminPhone)};
                        LogUtil.info(getClassTag() + "--BeginTraOrganizationData--sql:" + sql);
                        database.execSQL(sql, bindArgs);
                    }
                }
            });
        }
        return result;
    }

    /**
     * Counts every row in Organizations.
     */
    public int countAll() {
        int unreadCount = SqlDao.getInstance().queryInt("select count(*) "
                + " from Organizations ", null);
        return unreadCount;
    }

    /**
     * An empty or null key returns a new empty list without querying.
     */
    public List<OrganizeModel> searchByTitle(String key) {
        List<OrganizeModel> list;
        if (TextUtils.isEmpty(key)) {
            list = new ArrayList<>();
        } else {
            // the search key is bound as an argument so quotes in it cannot break the query
            String field = "Organization_Title like ? ";
            // The key is wrapped in percent signs for a substring LIKE, so tech becomes %tech%;
            // any percent or underscore typed in the key also acts as a wildcard. Results come
            // back ordered by Organization_Id descending, because query adds desc.
            list = query(field, new String[]{"%" + key + "%"}, "Organization_Id");
        }
        return list;
    }
}
