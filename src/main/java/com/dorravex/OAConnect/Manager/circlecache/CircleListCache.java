/*
 * Keeps circle feed entries in the local SQLite table dbn_circlelist through the shared SqlDao
 * singleton. toContentValues turns a model into column values and cursorToModel turns a row back
 * into a model, so the column names in those two methods must stay in step. save uses hasNote to
 * choose between updating the rows for a note id and inserting a new row. replaceAll writes a
 * whole batch in one transaction with REPLACE statements and stamps each item with the given
 * source. Every list read goes through queryList, which builds the SELECT from an optional where
 * clause and an optional descending sort column.
 */
package com.dorravex.OAConnect.Manager.circlecache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.List;

public class CircleListCache {

    /**
     * Created on the first getInstance call and then reused; the class keeps no other state.
     */
    static CircleListCache instance;

    public static CircleListCache getInstance() {
        if (instance == null) {
            instance = new CircleListCache();
        }
        return instance;
    }

    /**
     * If hasNote finds the note id, the result of update is returned; otherwise the result of
     * insertAndGetId is returned. The values built here are used only on the insert path, because
     * update builds its own.
     */
    public long save(circle_list_model model) {
        ContentValues cv = new ContentValues();
        cv = toContentValues(model);
        if (hasNote(model.getNote_Id())) {
            return update(model);
        } else {
            return SqlDao.getInstance().insertAndGetId("dbn_circlelist", cv);
        }
    }


    /**
     * @description 更新动态ME消息
     */
    public long update(circle_list_model model) {
        ContentValues cv = new ContentValues();
        long RowIndex = -1;
        try {
            cv = toContentValues(model);
            // Rows are matched on the note id, not the row id, so every stored row with that note
            // id gets the same new values.
            if (SqlDao.getInstance().updateRows("dbn_circlelist",cv, "circlelist_noteid=?",new String[]{String.valueOf(model.getNote_Id())}) > 0) {
                // On success the return value is the model's circle id parsed as a long, not a row
                // id: a circle id of "42" returns 42. A null or non-numeric circle id makes
                // parseLong throw, and the catch below then leaves -1 even though the rows were
                // already updated.
                RowIndex = Long.parseLong(model.getCircle_Id());
            }
        } catch (Exception ext) {
            // The exception is only turned into a string and dropped, so the caller sees nothing
            // but the -1 result.
            ext.toString();
        }
        return RowIndex;
    }

    /**
     * 删除动态列表数据
     */
    public void deleteByNoteId(String noteId) {
        // Prefixing with "" turns a null id into the text "null", so the call still runs and
        // matches only rows that store that text.
        SqlDao.getInstance().deleteWhere("dbn_circlelist","circlelist_noteid=?", new String[]{""+noteId});

    }

    /**
     * Clears the whole table with raw SQL and no condition.
     */
    public void deleteAll() {
        SqlDao.getInstance().execSql("delete from dbn_circlelist");
    }

    public void deleteByCircleId(String circle_id) {
        // Works like deleteByNoteId but matches on the circle id column.
        SqlDao.getInstance().deleteWhere("dbn_circlelist","circlelist_circleid=?", new String[]{""+circle_id});

    }
    /**
     * circlelist_id is not set, so an insert leaves it for the database to assign.
     */
    private ContentValues toContentValues(circle_list_model data)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("circlelist_archiveId", data.getArchiveId());
        initialValues.put("circlelist_circleid", data.getCircle_Id());
        initialValues.put("circlelist_noteid", data.getNote_Id());
        initialValues.put("circlelist_classify", data.getClassify());
        initialValues.put("circlelist_content", data.getContent());
        initialValues.put("circlelist_date", data.getDate());

        initialValues.put("circlelist_icon", data.getIcon());
        initialValues.put("circlelist_nickName", data.getNickName());

        initialValues.put("circlelist_source", data.getSource());
        initialValues.put("circlelist_style", data.getStyle());
        initialValues.put("circlelist_type", data.getType());

        // The comment and praise totals are stored as text, and cursorToModel reads them back with
        // getInt.
        initialValues.put("circlelist_Observation", data.getCommentTotal()+"");
        initialValues.put("circlelist_Support",  data.getPraiseTotal()+"");
        initialValues.put("circlelist_IsSupport",  data.getIsSupport());
        return initialValues;
    }
    /**
     * With an empty order there is no ORDER BY, so the row returned first is whatever SQLite
     * yields first. Returns null when no row has the source.
     */
    public circle_list_model getFirstBySource(String Source) {
        List<circle_list_model> circle_list_modelList=queryList("circlelist_source=? ", new String[]{""+Source},"");
        if(circle_list_modelList.size()>0)
        {
            return circle_list_modelList.get(0);

        }else
            return null;

    }


    /**
     * @description 获得最新纪录
     */
    public circle_list_model getLatest() {
        // Takes the single row with the highest circlelist_date, sorted on the value as stored,
        // with no cast.
        circle_list_model _current_me=(circle_list_model) SqlDao.getInstance().queryOne(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);

            }

            public circle_list_model toModel(Cursor cursor) {
                return cursorToModel(cursor);
            }
        },"select  * from dbn_circlelist order by circlelist_date desc  LIMIT 1 ",null);
        return  _current_me;
    }



    /**
     * Rows for one source, newest date first.
     */
    public List<circle_list_model> listBySource(String source) {
        return queryList("circlelist_source=?",new String[]{source}, "circlelist_date");
    }


    public List<circle_list_model> listAll() {
        // An empty field and an empty argument array give an unfiltered SELECT sorted by date
        // descending.
        return queryList("",new String[0], "circlelist_date");
    }

    /**
     * Runs a full query and maps every matching row only to test whether any exist; the null check
     * guards the size call.
     */
    public boolean hasNote(String postid) {

        List<circle_list_model> modelist = queryList("circlelist_noteid=?",new String[]{postid}, "circlelist_date");
        if (StringUtils.isNotNull(modelist) && modelist.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
    public List<circle_list_model> queryList(String strField,String[] strFieldValueList,String order)
    {

        String sql = "select * from dbn_circlelist";
        // For example, strField "circlelist_source=?" with order "circlelist_date" yields "select
        // * from dbn_circlelist where  circlelist_source=? order by  circlelist_date desc".
        // Neither string may be null because equals is called on both. Only the argument values
        // are bound; the field and order text are spliced into the statement.
        sql=sql+(strField.equals("")? "":" where  "+strField)+(order.equals("")? "":" order by  "+order+" desc");
        // The mapper is called once per row and hands each cursor to cursorToModel.
        List<circle_list_model> _list=  SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);

            }

            public circle_list_model toModel(Cursor cursor) {
                return cursorToModel(cursor);
            }
        },sql,strFieldValueList);


        return _list;

    }
    /**
     * Each column is looked up by name, so the query must return all of these columns, as select *
     * does.
     */
    public circle_list_model cursorToModel(Cursor cur) {
        circle_list_model circleListModelcircle_list_model=new circle_list_model();
        circleListModelcircle_list_model.setId(cur.getInt(cur.getColumnIndex("circlelist_id")));
        circleListModelcircle_list_model.setCircle_Id(cur.getString(cur.getColumnIndex("circlelist_circleid")));
        circleListModelcircle_list_model.setNote_Id(cur.getString(cur.getColumnIndex("circlelist_noteid")));
        circleListModelcircle_list_model.setClassify(cur.getString(cur.getColumnIndex("circlelist_classify")));
        circleListModelcircle_list_model.setContent(cur.getString(cur.getColumnIndex("circlelist_content")));
        circleListModelcircle_list_model.setDate(cur.getString(cur.getColumnIndex("circlelist_date")));
        circleListModelcircle_list_model.setIcon(cur.getString(cur.getColumnIndex("circlelist_icon")));

        circleListModelcircle_list_model.setNickName(cur.getString(cur.getColumnIndex("circlelist_nickName")));
        circleListModelcircle_list_model.setSource(cur.getString(cur.getColumnIndex("circlelist_source")));
        circleListModelcircle_list_model.setStyle(cur.getInt(cur.getColumnIndex("circlelist_style")));
        circleListModelcircle_list_model.setType(cur.getString(cur.getColumnIndex("circlelist_type")));
        circleListModelcircle_list_model.setArchiveId(cur.getString(cur.getColumnIndex("circlelist_archiveId")));
        circleListModelcircle_list_model.setCommentTotal(cur.getInt(cur.getColumnIndex("circlelist_Observation")));
        // The temporary totals start equal to the stored totals.
        circleListModelcircle_list_model.setTempCommentTotal(  circleListModelcircle_list_model.getCommentTotal());
        circleListModelcircle_list_model.setPraiseTotal(cur.getInt(cur.getColumnIndex("circlelist_Support")));
        circleListModelcircle_list_model.setTempPraiseTotal( circleListModelcircle_list_model.getPraiseTotal());

        circleListModelcircle_list_model.setIsSupport(cur.getString(cur.getColumnIndex("circlelist_IsSupport")));


        return circleListModelcircle_list_model;
    }

    /**
     * Synchronized on the shared instance, so two batches never interleave. Returns false only
     * when the database name is empty; otherwise it returns true even if statements failed,
     * because failures are caught and printed.
     */
    public synchronized boolean replaceAll(final List<circle_list_model> datalist, final String source) {
                    if (CommonUtils.getDatabaseName().equals("")) {
                        return false;
                    }

                    try {

                        SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
                            @Override
                            public void run(SQLiteDatabase db) {
                                // The source is written onto the caller's own model objects, so
                                // the passed list is changed as well.
                                for (circle_list_model m : datalist) {
                                    m.setSource(source);
                                    // Whether a REPLACE overwrites an existing row or adds a new
                                    // one depends on the table's unique constraints.
                                    // String.valueOf turns a null field into the text "null"; only
                                    // style is bound as a number.
                                    String sql = "Replace  INTO  dbn_circlelist" +
                                            "(circlelist_archiveId,circlelist_circleid,circlelist_noteid,circlelist_classify,circlelist_content,circlelist_date,circlelist_icon,circlelist_nickName,circlelist_source,circlelist_style,circlelist_type," +
                                            " circlelist_Observation,circlelist_Support,circlelist_IsSupport" +
                                            ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                                    // values are bound, not spliced into the statement
                                    Object[] args = new Object[]{
                                            String.valueOf(m.getArchiveId()),
                                            String.valueOf(m.getCircle_Id()),
                                            String.valueOf(m.getNote_Id()),
                                            String.valueOf(m.getClassify()),
                                            String.valueOf(m.getContent()),
                                            String.valueOf(m.getDate()),
                                            String.valueOf(m.getIcon()),
                                            String.valueOf(m.getNickName()),
                                            String.valueOf(m.getSource()),
                                            m.getStyle(),
                                            String.valueOf(m.getType()),
                                            String.valueOf(m.getCommentTotal()),
                                            String.valueOf(m.getPraiseTotal()),
                                            String.valueOf(m.getIsSupport())
                                    };

                                    // Each row's failure is caught on its own, so one bad row does
                                    // not end the loop for the rest.
                                    try {
                                        db.execSQL(sql, args);
                                    } catch (Exception extSQL) {
                                        extSQL.printStackTrace();
                                    }

                                }
                            }
                        });
                    } catch (Exception ext) {
                        // Exceptions from the transaction call itself are printed and ignored, and
                        // true is still returned.
                        ext.printStackTrace();
                    }
                    return  true;
                }
}
