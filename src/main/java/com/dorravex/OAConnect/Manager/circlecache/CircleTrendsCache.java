/*
 * Keeps circle trend entries in the local SQLite table dbn_circletrendslist through SqlDao, using
 * the same model-to-values and cursor-to-model pair as the circle list cache. Unlike that cache,
 * save always inserts, and update and delete match on the row id. The type enum is stored through
 * getValue and rebuilt through fromValue. Reads go through queryList, getLatest or listByDatePage,
 * and listByDatePage pages backwards from a timestamp. replaceAll writes a batch with REPLACE
 * statements inside one transaction.
 */
package com.dorravex.OAConnect.Manager.circlecache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.circle.circle_trend_TypeEnum;
import com.dorravex.OAConnect.Model.circle.circle_trends_list_model;
import com.dorravex.OAConnect.Util.CommonUtils;

import java.util.List;

public class CircleTrendsCache {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    static CircleTrendsCache instance;

    public static CircleTrendsCache getInstance() {
        if (instance == null) {
            instance = new CircleTrendsCache();
        }
        return instance;
    }

    /**
     * Inserts with no check for an existing trend, so saving the same model twice stores two rows.
     */
    public long save(circle_trends_list_model model) {
        ContentValues cv = new ContentValues();
        cv = toContentValues(model);
        return SqlDao.getInstance().insertAndGetId("dbn_circletrendslist", cv);
    }


    /**
     * @description 更新动态
     */
    public long update(circle_trends_list_model model) {
        ContentValues cv = new ContentValues();
        long RowIndex = -1;
        try {
            cv = toContentValues(model);
            // The id is concatenated into the where clause, so no argument array is passed. The
            // model's id is returned when at least one row changed, and -1 otherwise.
            if (SqlDao.getInstance().updateRows("dbn_circletrendslist", cv, "id=" + model.getID(), null) > 0) {
                RowIndex = model.getID();
            }
        } catch (Exception ext) {
            // Any exception is dropped here, so the caller sees only -1.
            ext.toString();
        }
        return RowIndex;
    }

    /**
     * 删除数据
     */
    public void deleteById(int ID) {
        // SQLite column names ignore case, so "ID" matches the id column read in cursorToModel.
        SqlDao.getInstance().deleteWhere("dbn_circletrendslist", "ID=?", new String[]{"" + ID});

    }

    public void deleteAll() {
        SqlDao.getInstance().execSql("delete from dbn_circletrendslist");
    }


    /**
     * The row id is not put, so an insert leaves it for the database to assign. getType must not
     * return null, because getValue is called on it.
     */
    private ContentValues toContentValues(circle_trends_list_model data) {
        ContentValues initialValues = new ContentValues();

        initialValues.put("cmtCont", data.getCmtCont());
        initialValues.put("commentId", data.getCommentId());
        initialValues.put("content", data.getContent());
        initialValues.put("date", data.getDate());
        initialValues.put("fromArchiveId", data.getFromArchiveId());
        initialValues.put("fromHeadIcon", data.getFromHeadIcon());

        initialValues.put("fromName", data.getFromName());
        initialValues.put("ownerArchiveId", data.getOwnerArchiveId());
        initialValues.put("postCont", data.getPostCont());
        initialValues.put("postId", data.getPostId());
        initialValues.put("postImg", data.getPostImg());
        initialValues.put("postOwnerName", data.getPostOwnerName());
        initialValues.put("replyCont", data.getReplyCont());
        initialValues.put("replyId", data.getReplyId());

        initialValues.put("shareIcon", data.getShareIcon());
        initialValues.put("shareSummary", data.getShareSummary());
        initialValues.put("shareUrl", data.getShareUrl());
        initialValues.put("style", data.getStyle());
        initialValues.put("toArchiveId", data.getToArchiveId());
        initialValues.put("toName", data.getToName());
        initialValues.put("trendType", data.getTrendType());

        initialValues.put("type", data.getType().getValue());
        initialValues.put("trendsId", data.getTrendsId());
        return initialValues;
    }


    /**
     * @description 获得最新纪录
     */
    public circle_trends_list_model getLatest() {
        // Returns the row with the highest date as stored; unlike listByDatePage, this query does
        // not cast date to a number.
        circle_trends_list_model _current_me = (circle_trends_list_model) SqlDao.getInstance().queryOne(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);

            }

            public circle_trends_list_model toModel(Cursor cursor) {
                return cursorToModel(cursor);
            }
        }, "select  * from dbn_circletrendslist order by date desc  LIMIT 1 ", null);
        return _current_me;
    }


    /**
     * All rows, sorted by date descending.
     */
    public List<circle_trends_list_model> listAll() {
        return queryList("", new String[0], "date");
    }

    public List<circle_trends_list_model> queryList(String strField, String[] strFieldValueList, String order) {

        String sql = "select * from dbn_circletrendslist";
        // Builds the same SELECT form as CircleListCache.queryList: an optional where clause, then
        // an optional descending sort. Both strings must be non-null, and only the values are
        // bound.
        sql = sql + (strField.equals("") ? "" : " where  " + strField) + (order.equals("") ? "" : " order by  " + order + " desc");
        List<circle_trends_list_model> _list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);

            }

            public circle_trends_list_model toModel(Cursor cursor) {
                return cursorToModel(cursor);
            }
        }, sql, strFieldValueList);


        return _list;

    }

    /**
     * pageNum counts from 1: pageNum 3 with pageSize 20 gives offset 40, so rows 41 to 60 among
     * those dated at or before dateTime are returned, newest first.
     */
    public List<circle_trends_list_model> listByDatePage(long dateTime, int pageNum, int pageSize) {
        int index = (pageNum - 1) * pageSize;

        // Casting date to a number makes text timestamps compare and sort numerically. "limit ?,?"
        // takes the offset first and then the row count.
        List<circle_trends_list_model> _list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);

            }

            public circle_trends_list_model toModel(Cursor cursor) {
                return cursorToModel(cursor);
            }
        }, "select * from dbn_circletrendslist where cast( date as number ) <= ?  order by cast(date as number ) desc  limit ? ,? ", new String[]{dateTime + "", index + "", pageSize + ""});
        return _list;


    }

    /**
     * Each column is looked up by name, so the result must contain all of them, as select * does.
     */
    public circle_trends_list_model cursorToModel(Cursor cur) {
        circle_trends_list_model circleListModelModel = new circle_trends_list_model();
        circleListModelModel.setID(cur.getInt(cur.getColumnIndex("id")));
        circleListModelModel.setCmtCont(cur.getString(cur.getColumnIndex("cmtCont")));
        circleListModelModel.setCommentId(cur.getString(cur.getColumnIndex("commentId")));

        circleListModelModel.setContent(cur.getString(cur.getColumnIndex("content")));
        circleListModelModel.setDate(cur.getString(cur.getColumnIndex("date")));
        circleListModelModel.setFromArchiveId(cur.getString(cur.getColumnIndex("fromArchiveId")));
        circleListModelModel.setFromHeadIcon(cur.getString(cur.getColumnIndex("fromHeadIcon")));

        circleListModelModel.setFromName(cur.getString(cur.getColumnIndex("fromName")));
        circleListModelModel.setOwnerArchiveId(cur.getString(cur.getColumnIndex("ownerArchiveId")));
        circleListModelModel.setPostCont(cur.getString(cur.getColumnIndex("postCont")));
        circleListModelModel.setPostId(cur.getString(cur.getColumnIndex("postId")));
        circleListModelModel.setPostImg(cur.getString(cur.getColumnIndex("postImg")));
        circleListModelModel.setPostOwnerName(cur.getString(cur.getColumnIndex("postOwnerName")));
        circleListModelModel.setReplyCont(cur.getString(cur.getColumnIndex("replyCont")));
        circleListModelModel.setReplyId(cur.getString(cur.getColumnIndex("replyId")));

        circleListModelModel.setShareIcon(cur.getString(cur.getColumnIndex("shareIcon")));
        circleListModelModel.setShareSummary(cur.getString(cur.getColumnIndex("shareSummary")));
        circleListModelModel.setShareUrl(cur.getString(cur.getColumnIndex("shareUrl")));
        // style is read as text and parsed, so a null or non-numeric stored style throws
        // NumberFormatException.
        circleListModelModel.setStyle(Integer.parseInt(cur.getString(cur.getColumnIndex("style"))));
        circleListModelModel.setToArchiveId(cur.getString(cur.getColumnIndex("toArchiveId")));
        circleListModelModel.setToName(cur.getString(cur.getColumnIndex("toName")));
        circleListModelModel.setTrendType(cur.getString(cur.getColumnIndex("trendType")));

        // fromValue maps the stored text back to the enum value that toContentValues wrote through
        // getValue.
        circleListModelModel.setType(circle_trend_TypeEnum.fromValue(cur.getString(cur.getColumnIndex("type"))));
        circleListModelModel.setTrendsId(cur.getString(cur.getColumnIndex("trendsId")));

        return circleListModelModel;
    }

    /**
     * Returns false only when the database name is empty. Unlike the other two caches there is no
     * catch here, so any exception that leaves runInTransaction reaches the caller.
     */
    public boolean replaceAll(final List<circle_trends_list_model> datalist) {
        if (CommonUtils.getDatabaseName().equals("")) {
            return false;
        } else {
            SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
                @Override
                public void run(SQLiteDatabase db) {
                    // The statement text is the same for every item; only the bound values change
                    // from row to row.
                    String sql = "";
                    for (circle_trends_list_model m : datalist) {
                        // The column list must match the order of the value array below, where
                        // trendsId comes before type. style and type are bound as text, and the
                        // other getter results are passed as returned.
                        sql = "Replace  INTO  dbn_circletrendslist" +
                                "(cmtCont,commentId,content,date,fromArchiveId,fromHeadIcon," +
                                "fromName,ownerArchiveId,postCont,postId,postImg,postOwnerName,replyCont,replyId," +
                                "shareIcon,shareSummary,shareUrl,style,toArchiveId,toName,trendType,trendsId,type" +
                                ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                        // values are bound, not spliced into the statement
                        db.execSQL(sql, new Object[]{
                                m.getCmtCont(),
                                m.getCommentId(),
                                m.getContent(),
                                m.getDate(),
                                m.getFromArchiveId(),
                                m.getFromHeadIcon(),

                                m.getFromName(),
                                m.getOwnerArchiveId(),
                                m.getPostCont(),
                                m.getPostId(),
                                m.getPostImg(),
                                m.getPostOwnerName(),
                                m.getReplyCont(),
                                m.getReplyId(),

                                m.getShareIcon(),
                                m.getShareSummary(),
                                m.getShareUrl(),
                                String.valueOf(m.getStyle()),
                                m.getToArchiveId(),
                                m.getToName(),
                                m.getTrendType(),
                                m.getTrendsId(),
                                String.valueOf(m.getType().getValue())
                        });
                    }
                }
            });
        }
        // Reached only after runInTransaction returns without throwing.
        return true;
    }
}
