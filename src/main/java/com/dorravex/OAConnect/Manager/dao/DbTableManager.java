/*
 * Base for table DAOs. It holds the table name and the application context captured when a
 * subclass is built. Its SQL helpers check for an empty table name or statement and report it with
 * a toast tagged by the subclass name.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;

public abstract class DbTableManager extends TaggedBase {
    public String tableName;
    public Context context;

    // 空构造函数
    @SuppressWarnings("unused")
    private DbTableManager() {
    }

    // 构造函数
    public DbTableManager(String TableName) {
        this.tableName = TableName;         // assign the input parameter to member variable
        // Captured once here; a later change to GlobalApplication.globalContext does not reach
        // this object.
        this.context   = GlobalApplication.globalContext;
    }

    // 获取帐号信息
    public String getUserName() {
        return StringUtils.nullToEmpty(LoginPrefs.getString("username", null));
    }

    // 获取该表的名称
    public String getTableName() {
        if (TextUtils.isEmpty(tableName)) {
            ToastUtil.show(getClassTag() + " TableName is null");
            // After the toast it returns an empty string, and callers such as deleteAll still run
            // their statement with it.
            return "";
        }

        return tableName;
    }

    //执行sql语句 在事物操作中执行
    public void execSql(final String sql) {
        if (TextUtils.isEmpty(sql)) {
            ToastUtil.show(getClassTag() + " sql = null");
            return;
        }

        // Wrapped in a SqlDao transaction, unlike runSql, which passes the statement straight to
        // SqlDao.execSql.
        SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
            @Override
            public void run(SQLiteDatabase sdb) {
                sdb.execSQL(sql);
            }
        });
    }

    //执行裸的sql语句
    public void runSql(final String sql) {
        if (TextUtils.isEmpty(sql)) {
            ToastUtil.show(getClassTag() + " sql = null");
            return;
        }

        SqlDao.getInstance().execSql(sql);
    }

    //根据条件字段 删除唯一记录
    public int deleteByField(String strField, String strFieldValue) {
        // strField is placed into the SQL as written and only the value is bound. For example,
        // ("menu_id", "7") gives menu_id=? with 7.
        return SqlDao.getInstance().deleteWhere(getTableName(), strField + "=?",
                new String[]{strFieldValue});
    }

    //清空该表的所有记录
    public void deleteAll() {
        SqlDao.getInstance().execSql("delete from " + getTableName());
    }

    //返回此表的所有者字段
    public abstract String getOwnerField();
}
