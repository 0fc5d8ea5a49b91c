/*
 * Stores group chat rooms in the dbn_group_room table and maps them to and from ChatRoomModel,
 * with a lazily created shared instance whose construction fills the static roomCache. Single-room
 * writes go through toContentValues and SqlDao.updateRows or replaceAndGetId. Reads go through
 * query or fixed SQL, and every row passes through readRow. Batch sync (replaceAll, resetAll,
 * deleteAll) runs inside SqlDao.runInTransaction and binds values with replaceArgs. A room_state
 * of "1" marks a room as deleted by the user, and the existence check and both searches skip such
 * rooms.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.im.listener.ChatRoomListener;
import com.dorravex.OAConnect.im.listener.RoomIconListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatRoomDAL extends DbTableManager {


    /**
     * Maps room_roomid to model. It is static and is replaced by a new empty map every time a
     * ChatRoomDAL is constructed; in this class it is filled only by loadCache.
     */
    public static HashMap<String, ChatRoomModel> roomCache = null;

    private static ChatRoomDAL instance = null;

    public ChatRoomDAL() {
        super("dbn_group_room");
        roomCache = new HashMap<>();
        loadCache();
    }

    @Override
    public String getOwnerField() {
        return "room_roomid";
    }

    /**
     * Creates the instance on first call and reuses it afterwards; the check is not synchronized,
     * and the constructor stays public, so other code can still build more instances.
     */
    public static ChatRoomDAL getInstance() {
        if (instance == null) {
            instance = new ChatRoomDAL();
        }
        return instance;
    }

    private ChatRoomListener saveListener;

    private void loadCache() {
        // The cache is filled only when DbTableManager reports a non-empty user name; otherwise it
        // stays empty.
        if (!this.getUserName().equals("")) {
            List<ChatRoomModel> ChatRoomModelList = this.getAll();
            for (ChatRoomModel room : ChatRoomModelList) {
                roomCache.put(room.getroom_roomid(), room);
            }
        }
    }

    public long save(ChatRoomModel model) {
        SqlDao db = SqlDao.getInstance();
        long RowIndex = -1L;
        ContentValues args = new ContentValues();
        // existsByRoomId ignores rooms whose state is "1", so a marked-deleted room takes the
        // insert branch and is written again through replaceAndGetId.
        if (!existsByRoomId(model.getroom_roomid())) {
            args = this.toContentValues(model);
            // The listener is told about the room only on the insert branch, and this happens
            // before the row is written.
            if (saveListener != null) {
                saveListener.onRoomChanged(model);
            }
            RowIndex = db.replaceAndGetId("dbn_group_room", args);
            return RowIndex;
        } else {
            return update(model);
        }
    }

    /**
     * Returns the model's own room_id, not a count, when at least one row matched room_roomid; it
     * returns -1 when nothing matched or the update threw, and the exception is only logged.
     */
    public long update(ChatRoomModel model) {
        SqlDao db = SqlDao.getInstance();
        ContentValues args = new ContentValues();
        long RowIndex = -1L;
        try {
            args = this.toContentValues(model);
            if (db.updateRows("dbn_group_room", args, "room_roomid=?", new String[]{model.getroom_roomid()}) > 0) {
                RowIndex = model.room_id;
            }
        } catch (Exception ext) {
            LogUtil.error("------------->CustomerDAL_Add_Ex=" + ext.toString());
        }
        return RowIndex;
    }

    /**
     * Writes the topic together with its pinyin so that pinyin searches keep matching the new
     * name; returns 1 when a row changed and -1 otherwise.
     */
    public long updateTopic(String roomid, String ChatRoomName) {

        SqlDao db = SqlDao.getInstance();
        ContentValues args = new ContentValues();
        String PY = StringUtils.toPinyin(ChatRoomName);
        args.put("room_pingyin", PY);
        args.put("room_topic", ChatRoomName);
        long RowIndex = -1L;
        try {
            if (db.updateRows("dbn_group_room", args, "room_roomid='" + roomid + "'", null) > 0) {
                RowIndex = 1L;
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return RowIndex;
    }

    /**
     * Writes any state string, whereas markDeleted always writes "1"; returns 1 on success and -1
     * otherwise.
     */
    public long updateState(String roomid, String state) {

        SqlDao db = SqlDao.getInstance();
        ContentValues args = new ContentValues();
        args.put("room_state", state);

        long RowIndex = -1L;
        try {
            if (db.updateRows("dbn_group_room", args, "room_roomid='" + roomid + "'", null) > 0) {
                RowIndex = 1L;
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return RowIndex;
    }

    /**
     * Recomputes only room_pingyin from the given name and leaves room_topic as it is.
     */
    public long updatePinyin(String roomid, String ChatRoomName) {

        SqlDao db = SqlDao.getInstance();
        ContentValues args = new ContentValues();
        String PY = StringUtils.toPinyin(ChatRoomName);
        AppLog.debug("UpdateChatRoomNamePY", "chatRoomName:" + ChatRoomName + ";PY:" + PY);
        args.put("room_pingyin", PY);
        long RowIndex = -1L;
        try {
            if (db.updateRows("dbn_group_room", args, "room_roomid='" + roomid + "'", null) > 0) {
                RowIndex = 1L;
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return RowIndex;
    }

    public long updateHeadIco(String roomid, String ico_path) {

        SqlDao db = SqlDao.getInstance();
        ContentValues args = new ContentValues();
        args.put("room_headico", ico_path);
        long RowIndex = -1L;
        try {
            // Must run before the update, because deleteHeadIcoFile reads the stored path; after
            // the update it would find the new path instead.
            deleteHeadIcoFile(roomid);
            if (db.updateRows("dbn_group_room", args, "room_roomid='" + roomid + "'", null) > 0) {
                RowIndex = 1L;
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return RowIndex;
    }

    /**
     * Deletes the local file named by the stored room_headico path. An unknown room or a blank
     * path does nothing, and a null path throws inside the try, so it is only logged.
     */
    public void deleteHeadIcoFile(String room_id) {
        try {
            ChatRoomModel model = getByRoomId(room_id);
            if (model == null) {
                return;
            }
            if (model.room_headico.trim().equals("")) {
                return;
            }
            File file = new File(model.room_headico);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }
    }

    /**
     * An empty or null id returns 0 without touching the database. The delete listener is called
     * only when at least one row was removed.
     */
    public int deleteByRoomId(String RoomID) {
        int result = 0;
        if (StringUtils.isEmpty(RoomID)) return 0;
        SqlDao db = SqlDao.getInstance();
        result = db.deleteWhere("dbn_group_room", "room_roomid=?", new String[]{RoomID + ""});
        if (result > 0 && deleteListener != null) {
            deleteListener.onRoomIconChanged(RoomID);
        }
        return result;
    }

    // Deletes the room's rows without notifying the delete listener; returns the number of deleted rows.
    public int deleteByRoomIdSilently(String RoomID) {
        if (StringUtils.isEmpty(RoomID)) return 0;
        SqlDao db = SqlDao.getInstance();
        return db.deleteWhere("dbn_group_room", "room_roomid=?", new String[]{RoomID + ""});
    }

    /**
     * 标识群已用户删除
     */
    public int markDeleted(String RoomID) {

        SqlDao db = SqlDao.getInstance();
        ContentValues args = new ContentValues();
        args.put("room_state", "1");
        int RowIndex = -1;
        try {
            if (db.updateRows("dbn_group_room", args, "room_roomid='" + RoomID + "'", null) > 0) {
                RowIndex = 1;
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return RowIndex;
    }

    /**
     * room_id is not written here; readRow reads it back from the table. The room_ocr column holds
     * the model's qcode URL.
     */
    private ContentValues toContentValues(ChatRoomModel room) {
        ContentValues cv = new ContentValues();
        cv.put("room_roomid", room.room_roomid);
        cv.put("room_topic", room.room_topic);
        cv.put("room_createuser", room.room_createuser);
        cv.put("room_headico", room.room_headico);
        cv.put("room_state", room.room_state);
        cv.put("room_pingyin", room.room_pingyin);

        cv.put("room_ocr", room.getRoom_qcode_url());
        cv.put("room_authStatus", room.getRoom_authStatus());
        cv.put("room_authType", room.getRoom_authType());
        cv.put("room_desc", room.getRoom_desc());
        cv.put("room_joinConfirm", room.getRoom_joinConfirm());
        cv.put("room_descUpdateTime", room.getRoom_descUpdateTime());
        cv.put("room_memberVersion", room.getMemberVersion());
        return cv;
    }

    /**
     * The same search text is bound twice and matches anywhere in the topic or the pinyin. For
     * example, "ab" matches the topic "lab team". The left join with dbn_group_member lets
     * membercount count members per room, and rooms with none count 0. Marked-deleted rooms are
     * excluded, and results are ordered by topic.
     */
    public List<ChatRoomModel> search(String sarchvalue) {
        List<ChatRoomModel> list = new ArrayList<>();
        String strfield = "r1.room_id,r1.room_roomid,r1.room_topic,r1.room_createuser,r1.room_headico,r1.room_state,r1.room_pingyin,r1.room_ocr,room_authType,room_authStatus,room_authType,room_desc,room_joinConfirm,room_descUpdateTime,room_memberVersion";
        // The group by reuses the exact select list, so each room yields one row together with its
        // member count.
        String strSQL = "select " + strfield + ",count(r2.member_id) as membercount from  dbn_group_room r1 left join dbn_group_member r2  on r1.room_roomid=r2.member_roomid where  (r1.room_topic like'%' || ? || '%' or  r1.room_pingyin like'%' || ? || '%')  and (r1.room_state is null or r1.room_state=0)  group by " + strfield + " order by r1.room_topic asc ";
        LogUtil.error(strSQL);

        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return readRow(rs);
            }

            public ChatRoomModel readRow(Cursor cur) {
                return ChatRoomDAL.this.readRow(cur);
            }
        }, strSQL, new String[]{"" + sarchvalue, "" + sarchvalue});
        return list;
    }

    /**
     * Returns every row, including marked-deleted rooms, ordered by topic. There is no membercount
     * column here, so room_membercount is not set.
     */
    public List<ChatRoomModel> getAll() {
        List<ChatRoomModel> list = new ArrayList<ChatRoomModel>();
        String strSQL = "select * from dbn_group_room   order by room_topic asc ";
        SqlDao db = SqlDao.getInstance();
        list = db.queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return readRow(rs);
            }

            public ChatRoomModel readRow(Cursor cur) {
                return ChatRoomDAL.this.readRow(cur);
            }
        }, strSQL, null);
        return list;
    }

    /**
     * Runs the same selection and ordering as getAll.
     */
    public List<ChatRoomModel> getAllSorted() {

        List<ChatRoomModel> list = new ArrayList<ChatRoomModel>();
        String strSQL = "select * from dbn_group_room where 1=1  order by room_topic asc ";
        SqlDao db = SqlDao.getInstance();
        list = db.queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return readRow(rs);
            }

            public ChatRoomModel readRow(Cursor cur) {
                return ChatRoomDAL.this.readRow(cur);
            }
        }, strSQL, null);
        return list;
    }

    /**
     * Counts every row, including rooms whose state is "1".
     */
    public int countAll() {
        SqlDao db = SqlDao.getInstance();
        return db.queryInt("select count(*)  from dbn_group_room ", null);
    }

    /**
     * The WHERE keyword is always emitted, so callers must pass a non-empty condition whose ?
     * marks match strFieldValueList. A non-empty order sorts that column descending.
     */
    public List<ChatRoomModel> query(String strField, String[] strFieldValueList, String order) {
        List<ChatRoomModel> list = new ArrayList<>();
        String strSQL = "";
        strSQL = "select * from dbn_group_room where   " + (strField.equals("") ? " " : "   " + strField) + (order.equals("") ? "" : "   order by  " + order + " desc");
        SqlDao db = SqlDao.getInstance();
        list = db.queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return readRow(rs);
            }

            public ChatRoomModel readRow(Cursor cur) {
                return ChatRoomDAL.this.readRow(cur);
            }
        }, strSQL, strFieldValueList);
        return list;
    }

    /**
     * Returns the first row that matches the room id, or null. The state is not filtered, so
     * marked-deleted rooms are returned as well.
     */
    public ChatRoomModel getByRoomId(String roomid) {
        ChatRoomModel model = null;
        LogUtil.info("ChatRoomModel-roomid:" + roomid);
        List<ChatRoomModel> model_list = this.query("room_roomid=?", new String[]{roomid}, "");
        LogUtil.info("ChatRoomModel-size:" + model_list.size());
        if (model_list.size() > 0) {
            model = model_list.get(0);
        }
        return model;
    }

    /**
     * Returns "" when the room is missing or its topic is null. The topic has already been cut to
     * 10 characters by readRow.
     */
    public String getTopicByRoomId(String roomid) {
        ChatRoomModel model = null;
        List<ChatRoomModel> model_list = new ArrayList<>();
        model_list = this.query("room_roomid=?", new String[]{roomid}, "");
        if (model_list.size() > 0) {
            model = model_list.get(0);
        }
        if (model != null && model.getroom_topic() != null) {
            return model.getroom_topic();
        } else {
            return "";
        }
    }

    /**
     * The topic matches anywhere, but the pinyin matches only as a prefix. For example, "zh"
     * matches pinyin "zhangsan" but not "lizhi". Marked-deleted rooms are excluded, and results
     * are ordered by pinyin.
     */
    public List<ChatRoomModel> searchByKeyword(String seach_value) {
        List<ChatRoomModel> list = new ArrayList<ChatRoomModel>();
        String strSQL = "select * from dbn_group_room where (room_topic like'%' || ? || '%' or room_pingyin like ? || '%')   and (room_state is null or room_state=0)    order by room_pingyin  asc";
        SqlDao db = SqlDao.getInstance();
        list = db.queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return readRow(rs);
            }

            public ChatRoomModel readRow(Cursor cur) {
                return ChatRoomDAL.this.readRow(cur);
            }
        }, strSQL, new String[]{"" + seach_value, "" + seach_value});
        return list;
    }

    /**
     * True only for a room whose state is null or 0; a row marked "1" counts as absent.
     */
    public Boolean existsByRoomId(String room_roomid) {
        Boolean exists = false;
        String strfield = "room_roomid=? and (room_state is null or room_state=0) ";
        String[] strfieldvaluelist = new String[]{room_roomid + ""};

        List<ChatRoomModel> rooms = this.query(strfield, strfieldvaluelist, "");
        if (rooms.size() > 0) {
            exists = true;
        }
        return exists;
    }

    // The Replace of replaceAll and resetAll; its values are bound from one room.
    private static final String REPLACE_ROOM_SQL = "Replace  INTO  dbn_group_room (room_roomid,room_topic,room_createuser,room_headico,room_state,room_pingyin,room_ocr,room_authType,room_authStatus,room_desc,room_descUpdateTime,room_joinConfirm ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?);";

    /**
     * Builds the 12 bind values in the column order of REPLACE_ROOM_SQL. String.valueOf turns a
     * null topic, pinyin or description into the text "null".
     */
    private static Object[] replaceArgs(ChatRoomModel dbn_group_room) {
        return new Object[]{
                dbn_group_room.room_roomid,
                String.valueOf(dbn_group_room.room_topic),
                dbn_group_room.room_createuser,
                dbn_group_room.room_headico,
                dbn_group_room.room_state,
                String.valueOf(dbn_group_room.room_pingyin),
                dbn_group_room.room_qcode_url,
                dbn_group_room.room_authType,
                dbn_group_room.room_authStatus,
                String.valueOf(dbn_group_room.room_desc),
                dbn_group_room.room_descUpdateTime,
                dbn_group_room.room_joinConfirm};
    }

    /**
     * Empty input or an empty database name returns false without touching the table. Otherwise
     * the result of runInTransaction is returned. Each listed room is first deleted silently, so
     * the delete listener is not fired, and then replaced; rooms not in the list are kept.
     */
    public boolean replaceAll(final List<ChatRoomModel> dbn_group_roomlist) {

        if (dbn_group_roomlist.size() > 0
                && (!CommonUtils.getDatabaseName().equals(""))) {
            SqlDao db = SqlDao.getInstance();
            return db.runInTransaction(new SqlDao.TransactionCallback() {
                @Override
                public void run(SQLiteDatabase database) {

                    if (dbn_group_roomlist.size() > 0)
                        for (ChatRoomModel dbn_group_room : dbn_group_roomlist) {
                            deleteByRoomIdSilently(dbn_group_room.getroom_roomid());
                        }
                    for (ChatRoomModel dbn_group_room : dbn_group_roomlist) {
                        LogUtil.debug(getClassTag() + "--BeginTraNetAllRoomData--sql:" + REPLACE_ROOM_SQL);
                        database.execSQL(REPLACE_ROOM_SQL, replaceArgs(dbn_group_room));
                    }
                }
            });
        }
        return false;
    }

    /**
     * Removes every listed room in one transaction without calling the delete listener, with the
     * same guard and return rule as replaceAll.
     */
    public boolean deleteAll(final List<ChatRoomModel> dbn_group_roomlist) {

        if (dbn_group_roomlist.size() > 0
                && (!CommonUtils.getDatabaseName().equals(""))) {
            SqlDao db = SqlDao.getInstance();
            return db.runInTransaction(new SqlDao.TransactionCallback() {
                @Override
                public void run(SQLiteDatabase database) {
                    for (ChatRoomModel dbn_group_room : dbn_group_roomlist) {
                        String sql = "DELETE FROM  dbn_group_room where room_roomid=?";
                        database.execSQL(sql, new Object[]{dbn_group_room.getroom_roomid()});
                    }
                }
            });
        }
        return false;
    }

    /**
     * Any exception is printed and the model is returned as filled up to that point.
     */
    private ChatRoomModel readRow(Cursor cur) {
        ChatRoomModel room = new ChatRoomModel();
        try {
            room.setroom_id(cur.getInt(cur.getColumnIndex("room_id")));
            room.setroom_roomid(cur.getString(cur.getColumnIndex("room_roomid")));
            room.setroom_topic(cur.getString(cur.getColumnIndex("room_topic")));
            room.setroom_createuser(cur.getString(cur.getColumnIndex("room_createuser")));
            room.setroom_headico(cur.getString(cur.getColumnIndex("room_headico")));
            room.setroom_state(cur.getString(cur.getColumnIndex("room_state")));
            room.setroom_pingyin(cur.getString(cur.getColumnIndex("room_pingyin")));

            // The topic is always cut to its first 10 characters; for example, a 14-character
            // topic keeps only its first 10. A null topic throws here, and the catch leaves the
            // remaining fields unset.
            if (room.getroom_topic().length() > 10)
                room.setroom_topic(room.getroom_topic().substring(0, 10));
            // Only rows from search carry membercount. Its column comes after the room fields, so
            // its index is above 0 whenever it is present.
            if (cur.getColumnIndex("membercount") > 0) {
                room.room_membercount = cur.getInt(cur.getColumnIndex("membercount"));
            }

            room.setRoom_qcode_url(cur.getString(cur.getColumnIndex("room_ocr")));
            room.setRoom_authStatus(cur.getString(cur.getColumnIndex("room_authStatus")));
            room.setRoom_authType(cur.getString(cur.getColumnIndex("room_authType")));
            room.setRoom_desc(cur.getString(cur.getColumnIndex("room_desc")));
            room.setRoom_joinConfirm(cur.getString(cur.getColumnIndex("room_joinConfirm")));
            room.setRoom_descUpdateTime(cur.getString(cur.getColumnIndex("room_descUpdateTime")));
            room.setMemberVersion(cur.getString(cur.getColumnIndex("room_memberVersion")));
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return room;
    }

    /**
     * Called by deleteByRoomId after rows are removed; the silent and batch deletes skip it.
     */
    private RoomIconListener deleteListener;

    public void setDeleteListener(RoomIconListener delListener) {
        deleteListener = delListener;
    }

    /**
     * Applies caller-built column values to the room. Returns true only when a row changed, and an
     * exception yields false.
     */
    public boolean updateByRoomId(String roomId, ContentValues values) {

        SqlDao db = SqlDao.getInstance();
        boolean RowIndex = false;
        try {
            if (db.updateRows("dbn_group_room", values, "room_roomid='" + roomId + "'", null) > 0) {
                RowIndex = true;
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return RowIndex;
    }

    /**
     * Deletes every row in the table, then inserts the given list in the same transaction, so
     * rooms missing from the list are gone afterwards. Same guard and return rule as replaceAll.
     */
    public boolean resetAll(final List<ChatRoomModel> dbn_group_roomlist) {

        if (dbn_group_roomlist.size() > 0
                && (!CommonUtils.getDatabaseName().equals(""))) {
            SqlDao db = SqlDao.getInstance();
            return db.runInTransaction(new SqlDao.TransactionCallback() {
                @Override
                public void run(SQLiteDatabase database) {
                    database.execSQL("delete from dbn_group_room");

                    for (ChatRoomModel dbn_group_room : dbn_group_roomlist) {
                        LogUtil.debug(getClassTag() + "--BeginTraNetAllRoomData--sql:" + REPLACE_ROOM_SQL);
                        database.execSQL(REPLACE_ROOM_SQL, replaceArgs(dbn_group_room));
                    }
                }
            });
        }
        return false;
    }


}
