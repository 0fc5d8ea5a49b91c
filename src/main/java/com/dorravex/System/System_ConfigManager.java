/*
 * Stores named settings as rows of the System_Config table, each row holding a name, type, value
 * and enable flag, all as strings. It reads those rows back as System_Config_Model objects. Reads
 * go straight to SqlDao. Writes made through save_System_Config also push the model into
 * System_Config_CacheManager, which falls back to getModel and getListAll when it misses.
 * setDefalutSystem seeds the message switches and the notification ringtone, but only where no row
 * with that name exists yet.
 */
package com.dorravex.System;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class System_ConfigManager {
	/**
	 * Lazily created shared instance returned by getInstance; the public constructor can still
	 * make separate ones.
	 */
	static System_ConfigManager System_Config_dal;
	private final Context mCtx;

	public  System_ConfigManager(Context mCtx)
	{
		this.mCtx = mCtx;
	}

	/**
	 * The instance keeps whatever GlobalApplication.globalContext holds at the first call.
	 */
	public static  System_ConfigManager getInstance()
	{
		if(System_Config_dal == null)
			System_Config_dal = new System_ConfigManager(GlobalApplication.globalContext);
		return System_Config_dal;
	}

	/**
	 * Each block calls examine first, so running this again never overwrites a value already saved
	 * under that name; only missing keys get defaults. The notice, sound and shock switches
	 * default to true and the receiver switch to false.
	 */
	public void setDefalutSystem(){
		if(!examine("me_new_message_notice_slidButton")){
			System_Config_Model System_Config_Model=new System_Config_Model();
			System_Config_Model.setSystem_Name("me_new_message_notice_slidButton");
			System_Config_Model.setSystem_Value("true");
			System_Config_Model.setSystem_Type("system_config");
			System_Config_Model.setSystem_Enable("true");
			save_System_Config(System_Config_Model);
		}

		if(!examine("me_new_message_sound_slidButton")){
			System_Config_Model System_Config_Model=new System_Config_Model();
			System_Config_Model.setSystem_Name("me_new_message_sound_slidButton");
			System_Config_Model.setSystem_Value("true");
			System_Config_Model.setSystem_Type("system_config");
			System_Config_Model.setSystem_Enable("true");
			save_System_Config(System_Config_Model);
		}

		if(!examine("me_new_message_shock_slidButton")){
			System_Config_Model System_Config_Model=new System_Config_Model();
			System_Config_Model.setSystem_Name("me_new_message_shock_slidButton");
			System_Config_Model.setSystem_Value("true");
			System_Config_Model.setSystem_Type("system_config");
			System_Config_Model.setSystem_Enable("true");
			save_System_Config(System_Config_Model);
		}

		if(!examine("me_new_message_receiver_slidButton")){
			System_Config_Model System_Config_Model=new System_Config_Model();
			System_Config_Model.setSystem_Name("me_new_message_receiver_slidButton");
			System_Config_Model.setSystem_Value("false");
			System_Config_Model.setSystem_Type("system_config");
			System_Config_Model.setSystem_Enable("true");
			save_System_Config(System_Config_Model);
		}

		// The ringtone row stores the default notification sound URI as text via Uri.toString,
		// with a fixed type string rather than system_config.
		if(!examine("bell_name")){
			Uri sound= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); // 获取默认铃声的URI
			System_Config_Model systemConfigModel=new System_Config_Model();
			systemConfigModel.setSystem_Name("bell_name");
			systemConfigModel.setSystem_Enable("true");
			systemConfigModel.setSystem_Type("跟随系统");
			systemConfigModel.setSystem_Value(sound.toString());
			save_System_Config(systemConfigModel);
		}
	}

	/**
	 * Maps index 0 to the notice switch, 1 to sound, 2 to shock and 3 to receiver. Any other
	 * index, a missing row, or a value other than the exact string true gives false. It goes
	 * through getModel, so each call queries the database instead of the cache.
	 */
	public static boolean getSystemMsgConfig(int index){
		boolean value = false;
		if (index==0){
			System_Config_Model me_new_message_notice_slidButton =getInstance().getModel("me_new_message_notice_slidButton");
			if(me_new_message_notice_slidButton!=null && me_new_message_notice_slidButton.getSystem_Value().equals("true")){
				value=true;
			}
		}
		else if (index==1){
			System_Config_Model me_new_message_sound_slidButton=getInstance().getModel("me_new_message_sound_slidButton");
			if(me_new_message_sound_slidButton!=null && me_new_message_sound_slidButton.getSystem_Value().equals("true")){
				value=true;
			}
		}
		else if (index==2){
			System_Config_Model me_new_message_shock_slidButton=getInstance().getModel("me_new_message_shock_slidButton");
			if(me_new_message_shock_slidButton!=null && me_new_message_shock_slidButton.getSystem_Value().equals("true")){
				value=true;
			}
		}
		else if (index==3){
			System_Config_Model me_new_message_receiver_slidButton=getInstance().getModel("me_new_message_receiver_slidButton");
			if(me_new_message_receiver_slidButton!=null && me_new_message_receiver_slidButton.getSystem_Value().equals("true")){
				value=true;
			}
		}
		return  value;
	}

	/**
	 * Returns the first row whose System_Name matches, or null when there is no match or
	 * CommonUtils.getDatabaseName returns an empty string.
	 */
	public System_Config_Model getModel(String System_Name){
		String sql="select System_Name,System_Type,System_Value,System_Enable from System_Config where System_Name=?  ";
		System_Config_Model system_config_model=null;
		if (CommonUtils.getDatabaseName().equals("")){
			return system_config_model;
		}
		List<System_Config_Model> list= SqlDao.getInstance().queryList(new SqlDao.RowMapper<System_Config_Model>() {
			@Override
			public System_Config_Model mapRow(Cursor cursor) {
				System_Config_Model system_config_model = new System_Config_Model();
				system_config_model.setSystem_Name(cursor.getString(cursor.getColumnIndex("System_Name")));
				system_config_model.setSystem_Type(cursor.getString(cursor.getColumnIndex("System_Type")));
				system_config_model.setSystem_Value(cursor.getString(cursor.getColumnIndex("System_Value")));
				system_config_model.setSystem_Enable(cursor.getString(cursor.getColumnIndex("System_Enable")));
				return system_config_model;
			}
		},sql,new String[]{""+System_Name});
		if(list.size()>0){
			system_config_model=list.get(0);
		}
		
		return system_config_model;
	}

	/**
	 * Same as the one-argument lookup, but the name and the type must both match, so a row saved
	 * under the same name with another type yields null.
	 */
	public System_Config_Model getModel(String System_Name,String System_Type){
		String sql="select System_Name,System_Type,System_Value,System_Enable from System_Config where System_Name=? and System_Type=? ";
		System_Config_Model system_config_model=null;
		if (CommonUtils.getDatabaseName().equals("")){
			return system_config_model;
		}
		List<System_Config_Model> list= SqlDao.getInstance().queryList(new SqlDao.RowMapper<System_Config_Model>() {
			@Override
			public System_Config_Model mapRow(Cursor cursor) {
				System_Config_Model system_config_model = new System_Config_Model();
				system_config_model.setSystem_Name(cursor.getString(cursor.getColumnIndex("System_Name")));
				system_config_model.setSystem_Type(cursor.getString(cursor.getColumnIndex("System_Type")));
				system_config_model.setSystem_Value(cursor.getString(cursor.getColumnIndex("System_Value")));
				system_config_model.setSystem_Enable(cursor.getString(cursor.getColumnIndex("System_Enable")));
				return system_config_model;
			}
		},sql,new String[]{""+System_Name,System_Type});
		if(list.size()>0){
			system_config_model=list.get(0);
		}
		return system_config_model;
	}

	/**
	 * Pages are counted from 1: for pageIndex 3 and pageSize 20 the offset is (3-1)*20 = 40, so
	 * rows 41 to 60 are returned, ordered by msg_time descending. An empty msgFrom returns null,
	 * not an empty list.
	 */
	public List<System_Config_Model> getMessageListByFrom(String msgFrom,int pageIndex,int pageSize){
		if (StringUtils.isEmpty(msgFrom)) {
			return null;
		}
		List<System_Config_Model> list = null;

		int beginNum=(pageIndex-1)*pageSize;
		String sql="select System_Name,System_Type,System_Value,System_Enable from System_Config where msg_from=? order by msg_time desc limit ? , ? ";
		list = SqlDao.getInstance().queryList(new SqlDao.RowMapper<System_Config_Model>() {
			@Override
			public System_Config_Model mapRow(Cursor cursor) {
				System_Config_Model System_Config_Model = new System_Config_Model();
				System_Config_Model.setSystem_Name(cursor.getString(cursor.getColumnIndex("System_Name")));
				System_Config_Model.setSystem_Type(cursor.getString(cursor.getColumnIndex("System_Type")));
				System_Config_Model.setSystem_Value(cursor.getString(cursor.getColumnIndex("System_Value")));
				System_Config_Model.setSystem_Enable(cursor.getString(cursor.getColumnIndex("System_Enable")));
				return System_Config_Model;
			}
		},sql,new String[]{""+msgFrom,""+beginNum,""+pageSize});
		return list;
	}


	/**
	 * The cache is updated first, before the existence check and regardless of what the database
	 * write returns. An existing name goes to Update, which returns 1 or -1; a new name is written
	 * with replaceAndGetId, and that call's result is returned.
	 */
	public long save_System_Config(System_Config_Model System_Config_Model){
		ContentValues initialValues = new ContentValues();
		initialValues = getColumnes( System_Config_Model);
		System_Config_CacheManager.getInstance().put(System_Config_Model);
		if(examine(System_Config_Model.getSystem_Name())){
			return Update(System_Config_Model);
		}
		long i = SqlDao.getInstance().replaceAndGetId("System_Config", initialValues);
		return i;
	}

	/**
	 * Matches on System_Name only, so every row with that name gets the new type, value and enable
	 * flag. Returns 1 if at least one row changed, and -1 when none matched or an exception was
	 * caught and printed.
	 */
	public  long Update(System_Config_Model System_Config_Model)
	{
		ContentValues args = new ContentValues();
		try{
			args = getColumnes(System_Config_Model);
			int UpdateRows = SqlDao.getInstance().updateRows("System_Config", args, "System_Name=?", new String[]{System_Config_Model.System_Name});
			if (UpdateRows > 0) return 1;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Deletes by the _id column rather than by System_Name, and leaves System_Config_CacheManager
	 * untouched.
	 */
	public  void delById(String ID)
	{
		SqlDao.getInstance().deleteByField("System_Config","_id",ID);
	}

	/**
	 * Clears the table only; models already held by System_Config_CacheManager remain there.
	 */
	public  void delAll(){
		SqlDao.getInstance().execSql("delete from System_Config");
	}

	/**
	 * Returns the row count from deleteWhere, or 0 without touching the database when
	 * StringUtils.isEmpty reports the name empty.
	 */
	public int delSystem_Name(String System_Name)
	{
		if (!StringUtils.isEmpty(System_Name)){
			return SqlDao.getInstance().deleteWhere("System_Config","System_Name=?", new String[]{System_Name+""});
		}
		return 0;
	}

	/**
	 * Same as delSystem_Name but matches on System_Type, so every row of that type is removed.
	 */
	public int delSystem_Type(String System_Type)
	{
		if (!StringUtils.isEmpty(System_Type)){
			return SqlDao.getInstance().deleteWhere("System_Config","System_Type=?", new String[]{System_Type+""});
		}
		return 0;
	}

	/**
	 * Builds the four column values shared by the insert and update paths; _id is never set here.
	 */
	private  ContentValues getColumnes(System_Config_Model System_Config_Model)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("System_Name", System_Config_Model.System_Name);
		initialValues.put("System_Type", System_Config_Model.System_Type);
		initialValues.put("System_Value", System_Config_Model.System_Value);
		initialValues.put("System_Enable", System_Config_Model.System_Enable);
		return initialValues;
	}

	/**
	 * strField is inserted as the where clause, with its ? placeholders bound from
	 * strFieldValueList, and a non-empty order sorts descending. For example, strField
	 * System_Name=? with an empty order gives select * from System_Config followed by where
	 * System_Name=?. Returns null, not an empty list, when the database name is empty.
	 */
	public  List<System_Config_Model> getList(String strField,String [] strFieldValueList,String order){

		List<System_Config_Model> list =new ArrayList<System_Config_Model>();
		String sql="select * from System_Config "+(strField.equals("")?"":" where  "+strField) + (order.equals("")?"":"order by  "+order+" desc");
		if (CommonUtils.getDatabaseName().equals("")){
			return null;
		}
		list = SqlDao.getInstance().queryList(new SqlDao.RowMapper<System_Config_Model>() {
			@Override
			public System_Config_Model mapRow(Cursor cursor) {
				System_Config_Model System_Config_Model = new System_Config_Model();
				System_Config_Model.setSystem_Name(cursor.getString(cursor.getColumnIndex("System_Name")));
				System_Config_Model.setSystem_Type(cursor.getString(cursor.getColumnIndex("System_Type")));
				System_Config_Model.setSystem_Value(cursor.getString(cursor.getColumnIndex("System_Value")));
				System_Config_Model.setSystem_Enable(cursor.getString(cursor.getColumnIndex("System_Enable")));
				return System_Config_Model;
			}
		},sql,strFieldValueList);
		return list;
	}

	/**
	 * Unlike getModel and getList, this skips the database-name check and binds no arguments.
	 */
	public  List<System_Config_Model> getListAll()
	{
		String sql="select * from System_Config ";
		List<System_Config_Model> list =SqlDao.getInstance().queryList(new SqlDao.RowMapper<System_Config_Model>() {
			@Override
			public System_Config_Model mapRow(Cursor cursor) {
				System_Config_Model System_Config_Model = new System_Config_Model();
				System_Config_Model.setSystem_Name(cursor.getString(cursor.getColumnIndex("System_Name")));
				System_Config_Model.setSystem_Type(cursor.getString(cursor.getColumnIndex("System_Type")));
				System_Config_Model.setSystem_Value(cursor.getString(cursor.getColumnIndex("System_Value")));
				System_Config_Model.setSystem_Enable(cursor.getString(cursor.getColumnIndex("System_Enable")));
				return System_Config_Model;
			}
		},sql,null);
		return list;
	}

	/**
	 * True when getList finds at least one row with this name; a null list, returned when the
	 * database name is empty, counts as absent.
	 */
	public Boolean examine(String System_Name){
		boolean b = false;
		String strfield = "System_Name=?";//字段查询语句
		String [] strfieldvaluelist ={""+System_Name};//具体要查询的字段及对应的数值
		List<System_Config_Model> list=this.getList(strfield,strfieldvaluelist,"");
		if (list != null && list.size() > 0) return true;
		return b;
	}

}
