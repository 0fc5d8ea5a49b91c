/*
 * Keeps the room file list in the fileManager table, mapping rows to and from
 * RoomfileManager_Model. Uploads and imported JSON entries are matched by file_GUID and then
 * inserted through replaceAndGetId or updated by file_id. The login config loaded at construction
 * supplies the author of uploaded files. Lookups go through query or a paged SELECT, and every row
 * passes through readRow.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorravex.OAConnect.Manager.contact.JsonRoomFileParser;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.RoomfileManager_Model;
import com.dorravex.OAConnect.Model.UploadModel;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class FileManagerDAL extends DbTableManager {
    /**
     * Handed to JsonRoomFileParser in importJson.
     */
    private final Context callerContext;
    LoginConfig loginConfig;

    public FileManagerDAL(Context ct) {
        super("fileManager");
        callerContext = ct;
        this.loginConfig = LoginConfigManager.loadLoginConfig();
    }
    public static FileManagerDAL create(Context ct){
        return new FileManagerDAL(ct);
    }

    /**
     * Writes every model column except file_id and returns what replaceAndGetId returns.
     */
    public long insert(RoomfileManager_Model initialValues) {
        SqlDao db = SqlDao.getInstance();
        return db.replaceAndGetId("fileManager", this.toContentValues(initialValues));
    }

    /**
     * Looks up an existing entry by the upload's file code. A found entry keeps its file_Date and
     * file_id and is updated; a new entry gets the current time and is inserted. The author is set
     * to the logged-in user and file_IsOwn to "1". Always returns 0.
     */
    public int saveUpload(UploadModel uploadFileModel,String RoomID) throws Exception {
        List<RoomfileManager_Model> savedModels = query("file_GUID=?", new String[]{uploadFileModel.getFileCode() + ""}, "file_Date");
        boolean exists = savedModels.size() > 0;
        RoomfileManager_Model fileManager_model = exists ? savedModels.get(0) : new RoomfileManager_Model();
        fileManager_model.setfile_Author(loginConfig.getUserName());
        if (!exists)
            fileManager_model.setfile_Date(DateUtil.currentTimeString());
        fileManager_model.setfile_GUID(uploadFileModel.getFileCode());
        fileManager_model.setfile_IcoPath(uploadFileModel.getSmallIcon());
        fileManager_model.setfile_Name(uploadFileModel.getFileName());
        fileManager_model.setfile_roomID(RoomID);
        fileManager_model.setfile_Size(uploadFileModel.getFileSize());
        fileManager_model.setfile_URL(uploadFileModel.getFilepath());
        fileManager_model.setfile_IsOwn("1");//自己上传的文件isown=1
        if (exists)
            update(fileManager_model);
        else
            insert(fileManager_model);
        return 0;
    }

    /**
     * The row is chosen by the model's file_id, so the model must come from readRow. Returns that
     * file_id when a row changed, else -1.
     */
    public long update(RoomfileManager_Model initialValues) {
        SqlDao db = SqlDao.getInstance();
        ContentValues args = new ContentValues();
        long RowIndex = -1L;
        args = this.toContentValues(initialValues);
        if (db.updateRows("fileManager", args, "file_id=" + initialValues.file_id, null) > 0) {
            RowIndex = initialValues.file_id;
        }
        return RowIndex;
    }

    private ContentValues toContentValues(RoomfileManager_Model initialValues) {
        ContentValues initialValue = new ContentValues();
        initialValue.put("file_roomID", initialValues.file_roomID);
        initialValue.put("file_Name", initialValues.file_Name);
        initialValue.put("file_URL", initialValues.file_URL);
        initialValue.put("file_Extension", initialValues.file_Extension);
        initialValue.put("file_Size", initialValues.file_Size);
        initialValue.put("file_IcoPath", initialValues.file_IcoPath);
        initialValue.put("file_Date", initialValues.file_Date);
        initialValue.put("file_Author", initialValues.file_Author);
        initialValue.put("file_GUID", initialValues.file_GUID);
        initialValue.put("file_Jid", initialValues.file_Jid);
        initialValue.put("file_IsOwn", initialValues.file_IsOwn);
        return initialValue;
    }

    /**
     * page counts from 1. For example, page 3 with pageSize 20 gives offset (3-1)*20 = 40 and
     * returns rows 41 to 60, newest file_id first. An empty room id returns null rather than an
     * empty list.
     */
    public List<RoomfileManager_Model> queryByRoomPage(String RoomID, int page, int pageSize) {
        List<RoomfileManager_Model> list = null;
        String strSQL = "";
        int sqlstartrlimit = 0;
        if (StringUtils.isEmpty(RoomID))
            return null;

        sqlstartrlimit = (page - 1) * pageSize;
        String[] strParams = new String[]{RoomID + "", sqlstartrlimit + "", pageSize + ""};
        strSQL = "select file_id,file_roomID,file_Name,file_URL,file_Extension,file_Size,file_IcoPath,file_Date,file_Author,file_GUID,file_Jid,file_IsOwn from fileManager where file_roomID=? order by file_id desc limit ? , ? ";
        SqlDao db = SqlDao.getInstance();
        list = db.queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return readRow(rs);
            }

            public RoomfileManager_Model readRow(Cursor cur) {
                return FileManagerDAL.this.readRow(cur);
            }
        }, strSQL, strParams);

        return list;
    }

    /**
     * An empty strField yields no WHERE clause. A non-empty order sorts that column descending.
     */
    public List<RoomfileManager_Model> query(String strField, String[] strFieldValueList, String order) {
        String strSQL = "";
        strSQL = "select * from   fileManager  " + (strField.equals("") ? "" : " where  " + strField) + (order.equals("") ? "" : "order by  " + order + " desc");
        SqlDao db = SqlDao.getInstance();
        List<RoomfileManager_Model> list = db.queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor rs) {
                return readRow(rs);
            }

            public RoomfileManager_Model readRow(Cursor cur) {
                return FileManagerDAL.this.readRow(cur);
            }
        }, strSQL, strFieldValueList);
        return list;
    }

    /**
     * Matches on file_GUID alone, across all rooms.
     */
    public Boolean existsByGuid(String GUID) {
        Boolean exists = false;
        String strfield = "file_GUID=?";
        String[] strfieldvaluelist = new String[]{GUID + ""};

        List<RoomfileManager_Model> savedModels = query(strfield, strfieldvaluelist, "file_Date");
        if (savedModels.size() > 0) {
            exists = true;
        }
        return exists;
    }

    /**
     * Parses the response through JsonRoomFileParser, then inserts the entries whose GUID is new
     * and updates the others. update matches on the parsed model's file_id, not its GUID. Returns
     * the parsed list.
     */
    public List<RoomfileManager_Model> importJson(JsonObject responseJson, JsonArray dataJsonArry) {
        JsonRoomFileParser jsonDAL = new JsonRoomFileParser(callerContext);
        List<RoomfileManager_Model> fileManagerlist = jsonDAL.parseRoomFiles(responseJson, dataJsonArry);
        for (RoomfileManager_Model contacter : fileManagerlist) {
            if (!existsByGuid(contacter.getfile_GUID()))
                insert(contacter);
            else
                update(contacter);
        }
        return fileManagerlist;
    }

    /**
     * Unlike ChatRoomDAL.readRow, there is no try here, so a cursor error reaches the caller.
     */
    private RoomfileManager_Model readRow(Cursor cur) {
        RoomfileManager_Model roomfileManager_model = new RoomfileManager_Model();
        roomfileManager_model.setfile_id(cur.getInt(cur.getColumnIndex("file_id")));
        roomfileManager_model.setfile_roomID(cur.getString(cur.getColumnIndex("file_roomID")));
        roomfileManager_model.setfile_Name(cur.getString(cur.getColumnIndex("file_Name")));
        roomfileManager_model.setfile_URL(cur.getString(cur.getColumnIndex("file_URL")));
        roomfileManager_model.setfile_Extension(cur.getString(cur.getColumnIndex("file_Extension")));
        roomfileManager_model.setfile_Size(cur.getString(cur.getColumnIndex("file_Size")));
        roomfileManager_model.setfile_IcoPath(cur.getString(cur.getColumnIndex("file_IcoPath")));
        roomfileManager_model.setfile_Date(cur.getString(cur.getColumnIndex("file_Date")));
        roomfileManager_model.setfile_Author(cur.getString(cur.getColumnIndex("file_Author")));
        roomfileManager_model.setfile_GUID(cur.getString(cur.getColumnIndex("file_GUID")));

        roomfileManager_model.setfile_Jid(cur.getString(cur.getColumnIndex("file_Jid")));
        roomfileManager_model.setfile_IsOwn(cur.getString(cur.getColumnIndex("file_IsOwn")));


        return roomfileManager_model;
    }

    /**
     * Names file_id as the owner field for DbTableManager.
     */
    @Override
    public String getOwnerField() {
        return "file_id";
    }
}
