/*
 * Reads and writes the dbn_Information table of market info entries, handing out one shared
 * InfoDao through getInstance. Rows leave through getInfoList, which maps each cursor row with
 * cursorToInfo, and enter through saveInfoList, which writes a whole list inside one SqlDao
 * transaction. The table name given to the DbTableManager constructor is the tableName that
 * getInfoList queries, while deleteAll and saveInfoList name the table directly.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.MarketInfo;
import com.dorravex.OAConnect.Util.CommonUtils;

import java.util.List;

public class InfoDao extends DbTableManager{

    /**
     * Created lazily on the first getInstance call; there is no lock, so the check-then-create is
     * not guarded against two threads.
     */
    private static InfoDao instance = null;

    public InfoDao() {
        super("dbn_Information");
    }

    @Override
    public String getOwnerField() {
        return "infoId";
    }

    public static InfoDao getInstance(){
        if(instance == null){
            instance = new InfoDao();
        }
        return instance;
    }

    /**
     * Returns at most 20 rows, newest id first. The two bound values are the SQLite "limit offset,
     * count" pair, so offset 0 and count 20 are used as given.
     */
    public List<MarketInfo> getInfoList(){
        return SqlDao.getInstance().queryList(new SqlDao.RowMapper<MarketInfo>() {
            @Override
            public MarketInfo mapRow(Cursor cursor) {
                return cursorToInfo(cursor);
            }
        }, "select * from " + tableName + " order by id desc limit ? , ? ", new String[] {"0", "20"});
    }

    /**
     * Columns are found by name, so the select may return them in any order; the MarketInfo
     * constructor takes imgUrl first, then infoId, infoTitle and linkUrl.
     */
    public MarketInfo cursorToInfo(Cursor cursor) {
        return new MarketInfo(cursor
                .getString(cursor.getColumnIndex("imgUrl")),
                cursor.getString(cursor.getColumnIndex("infoId")),
                cursor.getString(cursor.getColumnIndex("infoTitle")),
                cursor.getString(cursor.getColumnIndex("linkUrl"))
        );
    }

    public void deleteAll(){
        SqlDao.getInstance().execSql("delete from dbn_Information");
    }

    public boolean saveInfoList(final List<MarketInfo> infoList) {
        boolean result = false;
        // An empty list or an empty database name returns false without touching the database.
        if (infoList.size() > 0 && !CommonUtils.getDatabaseName().equals("")) {
            result = SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
                @Override
                public void run(SQLiteDatabase db) {
                    for (int i = 0; i < infoList.size(); i++) {
                        MarketInfo model = infoList.get(i);
                        // SQLite REPLACE removes any existing row that clashes on a unique
                        // constraint before inserting, so saving the same entry again overwrites
                        // it instead of failing.
                        String sql = "Replace  INTO  dbn_Information (infoId,imgUrl,infoTitle,linkUrl) "
                                + " VALUES (?,?,?,?);";
                        db.execSQL(sql, new Object[]{model.infoId, model.imgUrl, model.infoTitle, model.linkUrl});
                    }
                }
            });
        }
        // False when the guard above skipped the write; otherwise whatever runInTransaction
        // reports.
        return result;
    }
}
