/*
 * Stores public-account menu entries in dbn_publicAccountMenu, grouped by menu_accountid and
 * menu_level and updated by menu_menuid. insert checks existsByMenuId, then either updates by
 * menu_menuid or writes a new row from toContentValues. replaceMenus and replaceMenusForAccount
 * instead clear an account's rows and rewrite the list as literal REPLACE statements from
 * buildReplaceSql, inside one transaction. Reads go through readCursor, using either the fixed
 * columns list or queryList's select *. An empty account id short-circuits to an empty result or a
 * deletion count of zero.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.publicAccountMenuModel;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号的菜单表
 */
public class PublicAccountMenuDao extends DbTableManager {
    private static PublicAccountMenuDao instance = null;

    public PublicAccountMenuDao() {
        super("dbn_publicAccountMenu");
    }

    @Override
    public String getOwnerField() {
        // Names menu_accountid as this table's owner field for DbTableManager.
        return "menu_accountid";

    }

    public static PublicAccountMenuDao getInstance() {
        if (instance == null) {
            instance = new PublicAccountMenuDao();
        }
        return instance;
    }

    //查
    private final String columns = "menu_id,menu_menuid,menu_menufid,menu_accountid,menu_name," +
            "menu_ico,menu_type,menu_command_name,menu_command_value,menu_notes," +
            "menu_orders,menu_isenable,menu_level";

    // 插入一条菜单记录
    public long insert(publicAccountMenuModel model) {
        ContentValues initialValues = new ContentValues();
        initialValues = toContentValues(model);
        // The lookup runs first so that an existing menu_menuid is updated in place, not added
        // again. The result is update's return value in that case, otherwise replaceAndGetId's.
        boolean isEexit =existsByMenuId(model.getmenu_menuid());
        if(isEexit){
            return update(model);
        }
        else{
            return SqlDao.getInstance().replaceAndGetId("dbn_publicAccountMenu", initialValues);
        }
    }

    // 修改一条菜单记录
    public long update(publicAccountMenuModel model) {
        ContentValues initialValues = new ContentValues();
        long RowIndex = -1;
        try {
            initialValues = toContentValues(model);
            // Every row with this menu_menuid takes the model's values. menu_id is not written,
            // because toContentValues leaves it out.
            if (SqlDao.getInstance().updateRows("dbn_publicAccountMenu", initialValues, "menu_menuid=?",
                    new String[]{String.valueOf(model.menu_menuid)}) > 0) {
                // Returns the model's own menu_id when a row changed, and -1 when nothing matched
                // or an exception was printed.
                return model.menu_id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RowIndex;
    }

    //根据menu_id，删除唯一记录
    public void deleteById(String menu_id) {
        // Deletes by the menu_id column, unlike deleteByAccount, which matches menu_accountid.
        SqlDao.getInstance().deleteByField("dbn_publicAccountMenu", "menu_id", menu_id);
    }

    @Override
    public void deleteAll() {
        // Same effect as the base deleteAll, but with the table name written out, so the
        // getTableName check is skipped.
        SqlDao.getInstance().execSql("delete from dbn_publicAccountMenu");
    }

    // 实体类转为ContentValues以存入数据库
    private ContentValues toContentValues(publicAccountMenuModel model) {
        ContentValues initialValues = new ContentValues();
        //菜单的标识id
        initialValues.put("menu_menuid", model.menu_menuid);
        //菜单的父标识id
        initialValues.put("menu_menufid", model.menu_menufid);
        //公众号id
        initialValues.put("menu_accountid", model.menu_accountid);
        //菜单名称
        initialValues.put("menu_name", model.menu_name);
        //菜单ico地址
        initialValues.put("menu_ico", model.menu_ico);
        //菜单类型（按钮/连接等）
        initialValues.put("menu_type", model.menu_type);
        //菜单指令名称
        initialValues.put("menu_command_name", model.menu_command_name);
        //菜单指令值
        initialValues.put("menu_command_value", model.menu_command_value);
        //备注
        initialValues.put("menu_notes", model.menu_notes);
        //菜单排序
        initialValues.put("menu_orders", model.menu_orders);
        //启用/关闭
        initialValues.put("menu_isenable", model.menu_isenable);
        //级别
        initialValues.put("menu_level", model.menu_level);
        return initialValues;
    }


    // 查询所有菜单记录
    //q1.公众号id
    public List<publicAccountMenuModel> queryByAccount(String accountid,int Level) {

        // A null or empty account id returns a new empty list without querying.
        if (StringUtils.isEmpty(accountid)) {
            return new ArrayList<publicAccountMenuModel>();
        }

        // Level is bound as its decimal text, so 2 becomes "2". Results come in ascending menu_id
        // order.
        return SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return readCursor(cursor);
            }
        }, "select " + columns + " from dbn_publicAccountMenu where menu_accountid=? and menu_level=? "
                + " order by menu_id asc " + " "
                , new String[]{accountid + "", Level + ""});
    }

    // 查询所有菜单记录
    //q1.公众号id
    public List<publicAccountMenuModel> queryByAccountFolderLevel(String accountid, String account_menufid,int Level) {

        if (StringUtils.isEmpty(accountid)) {
            return new ArrayList<publicAccountMenuModel>();
        }

        // Adds the parent id menu_menufid to the filter, so only the children of one parent at one
        // level are returned, in menu_id order.
        return SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return readCursor(cursor);
            }
        }, "select " + columns + " from dbn_publicAccountMenu where menu_accountid=? and menu_menufid=? "
                + "  and menu_level=?  "
                + " order by menu_id asc " + " "
                , new String[]{accountid + "", account_menufid,Level+""});

    }

    // 查询总条数 menu_level=3 的菜单个数
    public int countTopLevel(String accountid) {
        // Counts only level 3 entries for one account. Unlike the list queries, it does not check
        // the account id for empty, and a null id is searched as the text null.
        String strSql = "select count(*) "
                + " from dbn_publicAccountMenu "
                + " where menu_accountid=? "
                + " and menu_level=3 ";

        return SqlDao.getInstance().queryInt(strSql, new String[]{accountid + ""});
    }

    //根据条件字段查询
    public List<publicAccountMenuModel> queryList(String strField, String[] strFieldValueList, String order) {
        List<publicAccountMenuModel> entityList = new ArrayList<publicAccountMenuModel>();

        // An empty strField or order drops its clause. A non-empty order always sorts descending.
        String strSql = "select * from dbn_publicAccountMenu " + (strField.equals("") ? "" : " where  " + strField)
                + (order.equals("") ? "" : "order by  " + order + " desc");
        return SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return readCursor(cursor);
            }
        }, strSql, strFieldValueList);
    }


    /**
     * 检测是否存在
     */
    public Boolean existsByMenuId(String menu_menuid) {
        Boolean result = false;
        String strField = "menu_menuid=?";
        String[] strFieldValueList = new String[]{menu_menuid + ""};
        // An empty order skips sorting, and any match, duplicates included, gives true. A null
        // menu_menuid is searched as the text null.
        List<publicAccountMenuModel> entity = queryList(strField, strFieldValueList, "");
        if (entity.size() > 0) {
            result = true;
        }
        return result;
    }

    // 读取一行数据
    private publicAccountMenuModel readCursor(Cursor cursor) {
        // Reads by column name, so it works with both the columns list and select *. menu_orders,
        // menu_isenable and menu_level come back as ints.
        publicAccountMenuModel model = new publicAccountMenuModel();
        model.setmenu_id(cursor.getInt(cursor.getColumnIndex("menu_id")));
        model.setmenu_menuid(cursor.getString(cursor.getColumnIndex("menu_menuid")));
        model.setmenu_menufid(cursor.getString(cursor.getColumnIndex("menu_menufid")));
        model.setmenu_accountid(cursor.getString(cursor.getColumnIndex("menu_accountid")));
        model.setmenu_name(cursor.getString(cursor.getColumnIndex("menu_name")));
        model.setmenu_ico(cursor.getString(cursor.getColumnIndex("menu_ico")));
        model.setmenu_type(cursor.getString(cursor.getColumnIndex("menu_type")));
        model.setmenu_command_name(cursor.getString(cursor.getColumnIndex("menu_command_name")));
        model.setmenu_command_value(cursor.getString(cursor.getColumnIndex("menu_command_value")));
        model.setmenu_notes(cursor.getString(cursor.getColumnIndex("menu_notes")));
        model.setmenu_orders(cursor.getInt(cursor.getColumnIndex("menu_orders")));
        model.setmenu_isenable(cursor.getInt(cursor.getColumnIndex("menu_isenable")));
        model.setmenu_level(cursor.getInt(cursor.getColumnIndex("menu_level")));
        return model;
    }

    /**
     * 更新，每次都是先删除旧的，再更新最新的。
     */
    public boolean replaceMenus(final List<publicAccountMenuModel> menulist, final String accountid) {
        // Returns false before any transaction when no database name is set; otherwise it returns
        // runInTransaction's result.
        if (CommonUtils.getDatabaseName().equals(""))
            return false;

        return SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
            @Override
            public void run(SQLiteDatabase sdb) {
                // A null list leaves the account's existing menus untouched, because the delete
                // below is skipped.
                if (menulist == null) {//如果是空的，就直接返回去
                    return;
                }
                //先删除以前的多余的数据
                deleteByAccount(accountid);
                for (publicAccountMenuModel model : menulist) {
                    String sql = buildReplaceSql(model);
                    sdb.execSQL(sql);
                }
            }
        });
    }


    //根据公众号accountid删除菜单
    public int deleteByAccount(String accountid) {
        // Returns deleteWhere's count; a null or empty accountid returns 0 without running a
        // query.
        return StringUtils.isEmpty(accountid) ? 0 : SqlDao.getInstance().
                deleteWhere("dbn_publicAccountMenu", "menu_accountid=? ", new String[]{accountid + ""});
    }

    //根据公众号accountid删除菜单 以及菜单级别删除菜单
    public int deleteByAccountLevel(String accountid,String level) {
        // Returns the number of rows removed; either argument empty returns 0.
        return StringUtils.isEmpty(accountid) || StringUtils.isEmpty(level) ? 0 : SqlDao.getInstance().
                deleteWhere("dbn_publicAccountMenu", "menu_accountid=? and menu_level=?", new String[]{accountid + "",level});
    }

    // 转义单引号，避免拼接的sql被破坏
    private static String escapeSql(Object value) {
        // Doubles single quotes, so Tom's becomes Tom''s. A null value turns into the text null,
        // which is then stored as that string.
        return String.valueOf(value).replace("'", "''");
    }

    private String buildReplaceSql(publicAccountMenuModel model) {
        String sql;
        // The nine text columns are quoted and escaped, while menu_orders, menu_isenable and
        // menu_level are appended as bare numbers. The column order here must match the value
        // order below.
        sql = "Replace  INTO  dbn_publicAccountMenu (" +
                "menu_menuid," +
                "menu_menufid," +
                "menu_accountid," +
                "menu_name," +
                "menu_ico," +
                "menu_type," +
                "menu_command_name," +
                "menu_command_value," +
                "menu_notes," +
                "menu_orders," +
                "menu_isenable," +
                "menu_level" +
                ") VALUES ('" +
                escapeSql(model.menu_menuid) + "','" +
                escapeSql(model.menu_menufid) + "','" +
                escapeSql(model.menu_accountid) + "','" +
                escapeSql(model.menu_name) + "','" +
                escapeSql(model.menu_ico) + "','" +
                escapeSql(model.menu_type) + "','" +
                escapeSql(model.menu_command_name) + "','" +
                escapeSql(model.menu_command_value) + "','" +
                escapeSql(model.menu_notes) + "'," +
                model.menu_orders + "," +
                model.menu_isenable + "," +
                model.menu_level +
                ");";
        return sql;
    }


    /**
     * 更新，每次都是先删除旧的，再更新最新的。
     */
    public boolean replaceMenusForAccount(final String accountid, final List<publicAccountMenuModel> menulist) {
        // Same steps as replaceMenus with the arguments in the other order: clear the account's
        // rows, then write each model through buildReplaceSql.
        if (CommonUtils.getDatabaseName().equals(""))
            return false;

        return SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
            @Override
            public void run(SQLiteDatabase sdb) {
                if (menulist == null) {//如果是空的，就直接返回去
                    return;
                }
                //先删除以前的多余的数据
                deleteByAccount(accountid);
                for (publicAccountMenuModel model : menulist) {
                    String sql = buildReplaceSql(model);

                    sdb.execSQL(sql);
                }
            }
        });

    }
}
