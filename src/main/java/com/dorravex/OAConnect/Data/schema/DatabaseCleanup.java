/*
 * Static helpers that run fixed SQL on the database they are given: they empty the area table or
 * the public account menu table, delete the VersionLoginInitData version row and the isSync config
 * row, or set that version row's number to a fixed value. A WHERE that matches no row deletes or
 * updates nothing and raises no error.
 */
package com.dorravex.OAConnect.Data.schema;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseCleanup {
	
	public static void clearAreaTable(SQLiteDatabase db){
		String sql = "delete from  dbn_area ;";
		db.execSQL(sql);
	}
	
	public static void resetMenuVersionAndSyncConfig(SQLiteDatabase db){
		String sql = "delete from  dbn_publicAccountMenu ;";
		db.execSQL(sql);
		db.execSQL("delete from dbn_version where version_name='VersionLoginInitData';");
		db.execSQL("delete from System_Config where System_Name='isSync';");
	}
	
	public static void resetVersionAndSyncConfig(SQLiteDatabase db){
		db.execSQL("delete from dbn_version where version_name='VersionLoginInitData';");
		db.execSQL("delete from System_Config where System_Name='isSync';");
	}
	
	public static void clearVersionAndSyncConfig(SQLiteDatabase db){
		db.execSQL("delete from dbn_version where version_name='VersionLoginInitData';");
		db.execSQL("delete from System_Config where System_Name='isSync';");
	}
	
	public static void updateVersionNumber(SQLiteDatabase db){
		db.execSQL("update  dbn_version set version_number=1443632461 where version_name='VersionLoginInitData';");
	}
}
