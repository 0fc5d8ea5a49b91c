/*
 * Loads the bundled area list into the dbn_area table, guarded by a version record. When no record
 * exists for areaDataName, or its number is below areaDataVersion, the table is emptied and a
 * record with the current version is saved. Then, in every case, data/area.json is read from
 * assets and each array element is written with REPLACE INTO inside one SqlDao transaction.
 * Failures are logged and swallowed.
 */
package com.dorravex.OAConnect.Data;

import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Manager.dao.VersionDao;
import com.dorravex.OAConnect.Model.Version_Model;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.Util.LogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 地区基础数据
 * 
 * 
 */
public class AreaDataInitializer {

	public static final String areaDataName = "AreaData";

	/**
	 * Raising this makes the next initAreaData call wipe the table, e.g. a stored version 2 is
	 * below 3 and triggers deleteAll.
	 */
	public static final int areaDataVersion = 3;

	/**
	 * 初始化地区基础数据
	 * 
	 * @return boolean
	 */
	public boolean initAreaData() {
		try {
			Version_Model model = VersionDao.getInstance().findLatestByName(
					areaDataName);
			if (model == null) {
				AreaDao.create(GlobalApplication.globalContext).deleteAll();
				Version_Model version_model = new Version_Model();
				version_model.setversion_name(areaDataName);
				version_model.setversion_number(areaDataVersion);
				VersionDao.getInstance().save(version_model);
			} else if (model.getversion_number() < areaDataVersion) {
				AreaDao.create(GlobalApplication.globalContext).deleteAll();
				Version_Model version_model = new Version_Model();
				version_model.setversion_name(areaDataName);
				version_model.setversion_number(areaDataVersion);
				VersionDao.getInstance().save(version_model);
			}
			String json_data = FileUtil2.readAssetFile(GlobalApplication.globalContext,
					"data/area.json");
			// The import runs on every call, not only after a wipe, and errors here are logged
			// without undoing the version record saved above.
			try {
				JsonParser jsonParser = new JsonParser();
				final JsonArray jsonArray = (JsonArray) jsonParser
						.parse(json_data);
				LogUtil.log("InitAreaData===jsonArray.size:" + jsonArray.size());
				SqlDao.getInstance().runInTransaction(
						new SqlDao.TransactionCallback() {

							@Override
							public void run(SQLiteDatabase db) {
								for (int i = 0; i < jsonArray.size(); i++) {
									JsonObject area_Obj = (JsonObject) jsonArray
											.get(i);
									// Each field is concatenated as its Gson JSON text, so string
									// values keep their double quotes and numbers appear bare.
									String sql = "Replace  INTO  dbn_area (area_id,parent_id,area_code,area_name,area_full_code,axis,rank,latitude,longitude) VALUES ("
											+ area_Obj.get("area_id") + ","
											+ area_Obj.get("parent_id") + ","
											+ area_Obj.get("area_code") + ","
											+ area_Obj.get("area_name") + ","
											+ area_Obj.get("area_full_code")
											+ "," + area_Obj.get("axis") + ","
											+ area_Obj.get("rank") + ","
											+ area_Obj.get("latitude") + ","
											+ area_Obj.get("longitude") + ");";
									db.execSQL(sql);
								}
							}
						});

			} catch (Exception e) {
				LogUtil.log("InitAreaData1===" + e.toString());
				e.printStackTrace();
			}

		} catch (Exception e) {
			LogUtil.log("InitAreaData2===" + e.toString());
			e.printStackTrace();
		}
		// Returns true even when reading, parsing or inserting failed.
		return true;
	}
}
