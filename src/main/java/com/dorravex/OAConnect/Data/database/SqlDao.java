/*
 * The SQLite helper is wrapped as a process-wide singleton, and every database call except
 * tableExists runs under one static lock. Access stays disabled until getInstance first sees a
 * database name different from the remembered one. At that point it replaces the instance and
 * enables access. While disabled, every method returns its empty value (null, an empty list, 0 or
 * false) without opening the database. Row reads go through RowMapper. close releases the helper,
 * drops the instance and clears the stored database name.
 */
package com.dorravex.OAConnect.Data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

/****************************************数据库操作类***********************************/

public class SqlDao {

	private static SqlDao instance = null;

	private static String currentUserDb = "";
	/**
	 * A zero-length array used only as a monitor, shared by getInstance and the database methods.
	 */
	private static final byte[] lock = new byte[0];
	private static String dbName = "znt_public";
	/**
	 * Starts true and is cleared only in getInstance; nothing in this class sets it back.
	 */
	private static boolean dbDisabled = true;
	private SQLiteOpenHelper dbHelper;
	public static SqlDao getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new SqlDao();// 非空限制
			}
			
			// Example: dbName is znt_public and the current name is user_db, so a new instance is
			// built, dbName becomes user_db and access is enabled. A repeat call with user_db
			// returns that same instance.
			if (dbName == null||dbName.equals(CommonUtils.getDatabaseName())) {
			} else {
				// the current database name changed: reopen and enable access
				instance = new SqlDao();
				dbName = CommonUtils.getDatabaseName();

				dbDisabled = false;
			}
		}
		return instance;
	}

	private SqlDao() {
		currentUserDb = "";
		dbHelper = AppDatabaseHelper.getInstance();
	}

	public static interface RowMapper<T> {
		public T mapRow(Cursor cursor);
	}
	/**
	 * 自定义事务
	 */
	public static interface TransactionCallback {
		public void run(SQLiteDatabase db);
	}
	/**
	 * The cursor is returned open, so the caller must close it. The lock covers only the query,
	 * not later reads from the cursor.
	 */
	public Cursor rawQuery2(String sql, String[] params) {
		Cursor c = null;
		if (dbDisabled) {
			return c;
		}
		synchronized (lock) {
			if (dbHelper != null) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				c = db.rawQuery(sql, params);
			}
		}
		return c;
	}

	/**
	 * Maps only the first row. Exceptions are swallowed, so a failed query and an empty result
	 * both give null.
	 */
	public <T> T queryOne(RowMapper<T> mapper, String sql, String[] params) {
		T row = null;
		if (dbDisabled) {
			return row;
		}
		synchronized (lock) {
			Cursor c = null;
			if (dbHelper != null) {
				try {
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					c = db.rawQuery(sql, params);
					if (c.moveToNext()) {
						row = mapper.mapRow(c);
					}
				} catch (Exception e) {
					e.toString();

				} finally {// 避免没有关闭的Cursor
					if (c != null) {
						c.close();
					}
				}
			}
		}
		return row;
	}

	/**
	 * On an exception, the rows mapped before the failure are still returned.
	 */
	public <T> List<T> queryList(RowMapper<T> mapper, String sql, String[] params) {
		List<T> rows = new ArrayList<T>();
		if (dbDisabled) {
			return rows;
		}
		synchronized (lock) {
			Cursor c = null;
			if (dbHelper != null) {
				try {
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					c = db.rawQuery(sql, params);
					while (c.moveToNext()) {
						rows.add(mapper.mapRow(c));
					}
				} catch (Exception e) {
					e.toString();
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
		return rows;
	}

	/**
	 * Reads column 0 of the first row. An empty result makes getInt throw, which is caught, so the
	 * method returns 0.
	 */
	public int queryInt(String sql, String[] params) {
		int result = 0;
		if (dbDisabled) {
			return result;
		}
		synchronized (lock) {
			Cursor cu = null;
			if (dbHelper != null) {
				try {
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					cu = db.rawQuery(sql, params);
					cu.moveToFirst();
					result = cu.getInt(0);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cu != null) {
						cu.close();
					}
				}
			}
		}
		return result;
	}

	/**
	 * No catch here, so SQL errors propagate to the caller.
	 */
	public void execUpdate(String sql, Object[] objects) {
		if (dbDisabled) {
			return;
		}
		synchronized (lock) {
			if (dbHelper != null) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.execSQL(sql, objects);
			}
		}
	}

	/**
	 * insert delete update
	 * 
	 * @param sql
	 */
	public void execSql(String sql) {
		if (dbDisabled) {
			return;
		}
		synchronized (lock) {
			if (dbHelper != null) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.execSQL(sql, new String[0]);
			}
		}
	}
	
	public void execSqlPlain(String sql) {
		if (dbDisabled) {
			return;
		}
		synchronized (lock) {
			if (dbHelper != null) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.execSQL(sql);
			}
		}
	}

	public int deleteByField(String tableName, String field, String value) {
		int result = 0;
		if (dbDisabled) {
			return result;
		}
		synchronized (lock) {
			if (dbHelper != null) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// The field name is concatenated into the where clause, while the value is bound
				// as an argument. The result is the number of deleted rows.
				result = db.delete(tableName, field + "=?",
						new String[] { value });
			}
		}
		return result;
	}
	
	public int deleteWhere(String tableName, String where, String[] whereValue) {
		int result = 0;
		if (dbDisabled) {
			return result;
		}
		synchronized (lock) {
			if (dbHelper != null) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				result = db.delete(tableName, where,
						whereValue);
			}
		}
		return result;
	}
	
	public int updateRows(String tableName, ContentValues values, String where, String[] whereValue) {
		int result = 0;
		if (dbDisabled) {
			return result;
		}
		synchronized (lock) {
			if (dbHelper != null) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				result = db.update(tableName, values, where,
						whereValue);
			}
		}
		return result;
	}

	public long replaceAndGetId(String table, ContentValues values) {
		if (dbDisabled) {
			return 0;
		}
		long id = 0;
		synchronized (lock) {
			if (dbHelper != null) {
				// The replace result is ignored. The id comes from last_insert_rowid, which yields
				// one row per table row, and the first is taken; an empty table leaves 0. getInt
				// narrows the id to int.
				dbHelper.getWritableDatabase().replace(table, null, values);
				Cursor cu = dbHelper.getWritableDatabase().rawQuery(
						"select last_insert_rowid() from " + table, null);
				if (cu.moveToFirst()) {
					id = cu.getInt(0);
				}
				cu.close();
			}
		}
		return id;
	}

	public long insertAndGetId(String table, ContentValues values) {
		if (dbDisabled) {
			return 0;
		}
		long id = 0;
		synchronized (lock) {
			if (dbHelper != null) {
				id = dbHelper.getWritableDatabase().insert(table, null, values);
				// insert returns -1 on failure, and that value is passed back unchanged.
				if (id != -1) {
				Cursor cu = dbHelper.getWritableDatabase().rawQuery(
						"select last_insert_rowid() from " + table, null);
				if (cu.moveToFirst()) {
					id = cu.getInt(0);
				}
				cu.close();
				}
			}
		}
		return id;
	}

	/**
	 * Any exception from the callback skips setTransactionSuccessful, so endTransaction rolls back
	 * and false is returned.
	 */
	public boolean runInTransaction(TransactionCallback callback) {
		if (dbDisabled) {
			return false;
		}
		boolean success = false;
		synchronized (lock) {
			if (dbHelper != null) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				try {
					callback.run(db);
					db.setTransactionSuccessful();
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
		return success;
	}

    /**
     *  数据表是否存在
     * @param tabName
     * @return
     */
    public boolean tableExists(String tabName){
    	boolean result = false;
    	if (dbDisabled) {
			return result;
		}
        if(tabName == null){
            return false;
        }
        // dbHelper is checked before use, so a null helper gives false.
        SQLiteDatabase db = dbHelper != null ? dbHelper.getWritableDatabase() : null;
        Cursor cursor = null;
        try {
            if(dbHelper != null) {
                // Counts sqlite_master entries of type table with the trimmed name, so any count
                // above zero means the table exists.
                String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
                cursor = db.rawQuery(sql, new String[] { tabName.trim() });
                if(cursor.moveToNext()){
                	int count = cursor.getInt(0);
                	if(count>0){
                		result = true;
                	}
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

	public void close() {
		synchronized (lock) {
			if (dbHelper != null) {
				dbHelper.close();
			}
			// The next getInstance builds a fresh instance; dbDisabled is left as it was.
			instance = null;
			LoginPrefs.putString("databasename", "");
		}
	}

}
