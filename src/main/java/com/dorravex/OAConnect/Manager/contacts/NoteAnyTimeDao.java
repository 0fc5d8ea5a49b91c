/*
 * Caches notes in the notes_any_time table, grouped by notes_archiveId. NoteAnyTimeModel fields
 * become columns through toContentValues and buildReplaceArgs, and become fields again through
 * cursorToModel. Single notes go through insert. A batch for one archive goes through replaceAll,
 * which clears that archive's rows and writes the batch in one SqlDao transaction callback. Reads
 * return at most the ten newest notes of an archive by notes_datetime.
 */
package com.dorravex.OAConnect.Manager.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Manager.dao.DbTableManager;
import com.dorravex.OAConnect.Model.note.NoteAnyTimeModel;

import java.util.List;

public class NoteAnyTimeDao extends DbTableManager {

    /**
     * Holds the shared instance; it is created on the first getInstance call and reused after
     * that.
     */
    private static NoteAnyTimeDao instance = null;

    public NoteAnyTimeDao() {
        super("notes_any_time");
    }

    /**
     * Reports notes_id as the owner column to DbTableManager.
     */
    @Override
    public String getOwnerField() {
        return "notes_id";
    }

    public static NoteAnyTimeDao getInstance() {
        if (instance == null) {
            instance = new NoteAnyTimeDao();
        }
        return instance;
    }

    /**
     * Uses the ContentValues mapping rather than the bound REPLACE that replaceAll uses, so a new
     * column must be added to both toContentValues and buildReplaceSql/buildReplaceArgs.
     */
    public long insert(final NoteAnyTimeModel model) {
        ContentValues initialValues = toContentValues(model);
        return SqlDao.getInstance().replaceAndGetId("notes_any_time", initialValues);
    }

    public boolean replaceAll(final List<NoteAnyTimeModel> notesList) {
        // Returns false without touching the table for a null or empty list; otherwise it returns
        // the result of runInTransaction.
        if (notesList == null || notesList.size() == 0) {
            return false;
        }
        return SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
            @Override
            public void run(SQLiteDatabase db) {
                // Only the first model's archiveId is cleared, so the list is expected to hold one
                // archive. A model with another archiveId is still written, but that archive's
                // older rows are not removed.
                db.execSQL("delete from notes_any_time where notes_archiveId=?", new Object[]{notesList.get(0).archiveId});
                for (NoteAnyTimeModel model : notesList) {
                    String sql = buildReplaceSql(model);
                    db.execSQL(sql, buildReplaceArgs(model));
                }
            }
        });
    }

    private String buildReplaceSql(NoteAnyTimeModel model) {
        if (model == null) return "";
        // The column list and the value list must stay in the same order; values are bound as
        // parameters, so a null field is stored as NULL.
        return "Replace  INTO  " + "notes_any_time"
                + "(notes_id,notes_archiveId,notes_content,notes_image,notes_video,notes_videoCover,"
                + "notes_datetime,notes_address,notes_lng,notes_lat,notes_type,note_videoPath)"
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?);";
    }

    /**
     * The order must match the column list in buildReplaceSql, where lng also comes before lat.
     */
    private Object[] buildReplaceArgs(NoteAnyTimeModel model) {
        return new Object[]{model.noteId, model.archiveId, model.content, model.image, model.video,
                model.videoCover, model.datetime, model.address, model.lng, model.lat,
                model.noteType, model.videoPath};
    }

    /**
     * Returns at most 10 notes, newest notes_datetime first. A null archiveId is bound as the text
     * "null" because of the string concatenation.
     */
    public List<NoteAnyTimeModel> findByArchiveId(String archiveId) {
        String sql = "select * from notes_any_time where notes_archiveId = ? order by notes_datetime desc limit 10";
        return SqlDao.getInstance().queryList(new SqlDao.RowMapper<NoteAnyTimeModel>() {
            @Override
            public NoteAnyTimeModel mapRow(Cursor c) {
                return cursorToModel(c);
            }
        },sql,new String[]{"" + archiveId});
    }

    /**
     * Deletes by notes_id through the inherited deleteByField and returns its result.
     */
    public int deleteByNoteId(NoteAnyTimeModel model) {
        return deleteByField("notes_id",model.noteId);
    }

    private ContentValues toContentValues(NoteAnyTimeModel model) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("notes_id", model.noteId);
        initialValues.put("notes_archiveId", model.archiveId);
        initialValues.put("notes_content", model.content);
        initialValues.put("notes_image", model.image);
        initialValues.put("notes_video", model.video);
        initialValues.put("notes_videoCover", model.videoCover);
        initialValues.put("notes_datetime", model.datetime);
        initialValues.put("notes_address", model.address);
        initialValues.put("notes_lat", model.lat);
        initialValues.put("notes_lng", model.lng);
        initialValues.put("notes_type", model.noteType);
        initialValues.put("note_videoPath", model.videoPath);
        return initialValues;
    }

    /**
     * notes_type is the only column read as an int; lat and lng come back as strings, as
     * toContentValues stores them from the model.
     */
    private NoteAnyTimeModel cursorToModel(Cursor cursor) {
        NoteAnyTimeModel model = new NoteAnyTimeModel();
        model.noteId = cursor.getString(cursor.getColumnIndex("notes_id"));
        model.archiveId = cursor.getString(cursor.getColumnIndex("notes_archiveId"));
        model.content = cursor.getString(cursor.getColumnIndex("notes_content"));
        model.image = cursor.getString(cursor.getColumnIndex("notes_image"));
        model.video = cursor.getString(cursor.getColumnIndex("notes_video"));
        model.videoCover = cursor.getString(cursor.getColumnIndex("notes_videoCover"));
        model.datetime = cursor.getString(cursor.getColumnIndex("notes_datetime"));
        model.address = cursor.getString(cursor.getColumnIndex("notes_address"));
        model.lat = cursor.getString(cursor.getColumnIndex("notes_lat"));
        model.lng = cursor.getString(cursor.getColumnIndex("notes_lng"));
        model.noteType = cursor.getInt(cursor.getColumnIndex("notes_type"));
        model.videoPath = cursor.getString(cursor.getColumnIndex("note_videoPath"));
        return model;
    }
}
