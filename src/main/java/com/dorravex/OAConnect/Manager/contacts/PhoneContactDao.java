/*
 * Stores phone-book contacts in the SQLite table PhoneContracts through the SqlDao singleton, and
 * keeps PhoneContactsCache in step on some writes. Every read turns rows into PhoneContacts_Model
 * objects through fromCursor. queryContacts is the general query that queryAll, hasUnsynced and
 * isSyncedNumber build on, and countConfirmedVisible counts over queryAll. saveContacts asks the
 * cache whether a number is already known to choose between update and insert. markSynced moves
 * given contacts to synced state 2, which hideConfirmed can later hide from the visible list.
 */
package com.dorravex.OAConnect.Manager.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Manager.cache.PhoneContactsCache;
import com.dorravex.OAConnect.Model.PhoneContacts_Model;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneContactDao {

	/**
	 * The single shared instance; it is created lazily and only assigned inside getInstance.
	 */
	private static PhoneContactDao instance;

	private PhoneContactDao() {

	}

	/**
	 * Double-checked creation. The lock is taken on PhoneContactsCache.class, not on this class,
	 * so it is shared with any code that synchronizes on that class.
	 */
	public static PhoneContactDao getInstance() {
		if (instance == null) {
			synchronized (PhoneContactsCache.class) {
				if (instance == null) {
					instance = new PhoneContactDao();
				}
			}
		}
		return instance;
	}

	/**
	 * 根据联系人ID更新联系人
	 *
	 * @param model
	 * @return 成功时返回联系人ID，否则返回-1
	 */
	public long insert(PhoneContacts_Model model) {
		ContentValues initialValues = new ContentValues();
		long RowIndex = -1;
		try {
			initialValues = toContentValues(model);
			// This issues an UPDATE, not an INSERT, on the row whose PhoneContracts_ID equals the
			// model's ID, with the ID concatenated into the where clause. toContentValues leaves
			// the ID column out, so the key itself is never changed and no row is created.
			int rowid = SqlDao.getInstance().updateRows("PhoneContracts",
					initialValues, "PhoneContracts_ID="+ model.PhoneContacts_ID, null);
			// Returns the model's ID only when at least one row changed, e.g. 7 for an update of
			// row 7; no match or an exception leaves -1.
			if (rowid > 0)
				RowIndex = model.PhoneContacts_ID;

		} catch (Exception ext) {
			LogUtil.error("------------->CustomerDAL_Add_Ex="
					+ ext.toString());
		}
		return RowIndex;
	}


	/***
	 * 更新状态
	 *
	 * @param ArchivesID
	 * @param state
	 * @return
	 */
	public boolean updateState(String ArchivesID, int state) {
		ContentValues initialValues = new ContentValues();
		boolean bResult = false;
		try {
			initialValues.put("PhoneContracts_State",state);
			// Sets the state on every row with this ArchivesID, bound as an argument.
			int i = SqlDao.getInstance().updateRows("PhoneContracts",
					initialValues, "PhoneContracts_ArchivesID=?", new String[]{ArchivesID});
			if(i>0){
				// After a successful update, the cached model for the same ArchivesID gets the new
				// state and is re-added, so cache lookups see the change.
				PhoneContacts_Model phonemodel= PhoneContactsCache.getInstance().getByArchivesId(ArchivesID);
				phonemodel.setPhoneContacts_State(state);
				PhoneContactsCache.getInstance().addContact(phonemodel);
				return true;
			}

		} catch (Exception ext) {
			LogUtil.error("------------->CustomerDAL_Add_Ex="
					+ ext.toString());
		}
		return bResult;
	}


	/**
	 * 隐藏已经确认的联系人
	 * @return
	 */
	public boolean hideConfirmed() {
		boolean bResult = false;
		try {
			// Rows in state 2 get isVisible 0, which drops them from queryPage (it filters
			// isVisible=1) and from countConfirmedVisible. Returns true unless execSql throws.
			SqlDao.getInstance().execSql("update  PhoneContracts set PhoneContracts_isVisible=0 where PhoneContracts_State=2");
			bResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;

	}

	/**
	 * 根据联系人ID删除联系人
	 *
	 * @param id
	 */
	public void deleteById(String id) {
		String whereClause = "PhoneContracts_ID=?";
		// The ID is bound as a string argument, not concatenated into the clause.
		String[] whereArgs = {id};
		SqlDao.getInstance().deleteWhere("PhoneContracts", whereClause,
				whereArgs);
	}

	public void deleteAll() {
		// Removes every row; PhoneContactsCache is not touched here.
		String sql = "delete from PhoneContracts";
		SqlDao.getInstance().execSql(sql);
	}

	/**
	 * 根据条件删除联系人
	 *
	 * @param PhoneNumber
	 */
	public int deleteByPhone(String PhoneNumber) {
		int result = 0;
		// An empty number skips the delete and returns 0; otherwise the method returns what
		// deleteWhere returns.
		if (!StringUtils.isEmpty(PhoneNumber)) {
			String sql = "PhoneContracts_PhoneNumber=?";
			String[] params = {"" + PhoneNumber};

			result = SqlDao.getInstance().deleteWhere("PhoneContracts", sql,
					params);

		}
		return result;
	}

	private ContentValues toContentValues(PhoneContacts_Model model) {
		// Copies every model field except the ID. The full-spell column is spelled
		// PhoneContacts_FullSpell, unlike the PhoneContracts_ prefix of the others.
		ContentValues cv = new ContentValues();
		cv.put("PhoneContracts_Name", model.PhoneContacts_Name);
		cv.put("PhoneContracts_PhoneNumber", model.PhoneContacts_PhoneNumber);
		cv.put("PhoneContracts_State", model.PhoneContacts_State);
		cv.put("PhoneContracts_IsSync", model.PhoneContacts_IsSync);
		cv.put("PhoneContracts_NickName", model.PhoneContacts_NickName);
		cv.put("PhoneContracts_JID", model.PhoneContacts_JID);
		cv.put("PhoneContracts_ArchivesID", model.PhoneContacts_ArchivesID);
		cv.put("PhoneContracts_isVisible", model.PhoneContacts_isVisible);
		cv.put("PhoneContracts_Number", model.PhoneContacts_Number);
		cv.put("PhoneContacts_FullSpell", model.PhoneContacts_fullspell);
		return cv;
	}

	private ContentValues toNameNumberValues(PhoneContacts_Model model) {
		// Builds values for only the name and phone number columns.
		ContentValues cv = new ContentValues();
		cv.put("PhoneContracts_Name", model.PhoneContacts_Name);
		cv.put("PhoneContracts_PhoneNumber", model.PhoneContacts_PhoneNumber);
		return cv;
	}

	private ContentValues toSyncValues(PhoneContacts_Model model) {
		// Builds values for number, state, sync flag, ArchivesID and the Number column, leaving
		// name, nickname, JID, visibility and full spell out.
		ContentValues cv = new ContentValues();
		cv.put("PhoneContracts_PhoneNumber", model.PhoneContacts_PhoneNumber);
		cv.put("PhoneContracts_State", model.PhoneContacts_State);
		cv.put("PhoneContracts_IsSync", model.PhoneContacts_IsSync);
		cv.put("PhoneContracts_ArchivesID", model.PhoneContacts_ArchivesID);
		cv.put("PhoneContracts_Number", model.PhoneContacts_Number);
		return cv;
	}

	/**
	 * 分页查询联系人
	 *
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<PhoneContacts_Model> queryPage(int pageNum, int pageSize) {
		// Pages start at 1: page 3 of size 20 gives offset 40, so rows 41–60 of the visible rows
		// come back, newest ID first.
		int fromIndex = (pageNum - 1) * pageSize;
		List<PhoneContacts_Model> list = SqlDao.getInstance().queryList(
				new SqlDao.RowMapper() {
					@Override
					public Object mapRow(Cursor rs) {
						return fromCursor(rs);
					}
				},
				"select * from PhoneContracts where PhoneContracts_isVisible=1 order by PhoneContracts_ID desc limit ? , ? ",
				new String[]{"" + fromIndex, "" + pageSize});
		return list;
	}

	/**
	 * 统计指定状态的联系人个数
	 *
	 * @param state
	 * @return
	 */
	public int countByState(String state) {
		// The state arrives as a string and is bound as the single argument.
		String sql = "select count(*) from PhoneContracts where PhoneContracts_State=? ";
		String[] arg = {"" + state};
		return SqlDao.getInstance().queryInt(sql, arg);

	}

	/**
	 * 自定义条件查询联系人
	 *
	 * @param strField
	 * @param strFieldValueList
	 * @param order
	 * @return
	 */

	public List<PhoneContacts_Model> queryContacts(String strField,
												   String[] strFieldValueList, String order) {
		// strField is a raw where fragment whose ? placeholders are bound from strFieldValueList;
		// an empty field or order drops that part. For example, queryAll passes "" and
		// PhoneContacts_FullSpell, which gives "select * from PhoneContracts order by
		// PhoneContacts_FullSpell asc".
		String sql = "select * from PhoneContracts "
				+ (strField.equals("") ? "" : (" where  " + strField))
				+ (order.equals("") ? "" : "order by  " + order + " asc");
		List<PhoneContacts_Model> list = SqlDao.getInstance().queryList(
				new SqlDao.RowMapper() {
					@Override
					public Object mapRow(Cursor cursor) {
						return fromCursor(cursor);
					}
				}, sql, strFieldValueList);

		AppLog.info(this, "phonecontacts-list:"+list.size());
		if (list == null){
			list = new ArrayList<PhoneContacts_Model>();
		}
		return list;
	}

	/**
	 * 查询所有联系人，按全拼排序
	 *
	 * @return
	 */
	public List<PhoneContacts_Model> queryAll() {
		List<PhoneContacts_Model> list = new ArrayList<PhoneContacts_Model>();


		try {
			// A missing table, or any exception on the way, yields an empty list instead of a
			// query result.
			if (SqlDao.getInstance().tableExists("PhoneContracts")) {
				list = queryContacts("", new String[0], "PhoneContacts_FullSpell");
			} else {
				AppLog.debug(this, "\u6ca1\u6709\u8868\uff1aPhoneContracts");
				list = new ArrayList<PhoneContacts_Model>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<PhoneContacts_Model>();
		}

		return list;
	}

	/**
	 * 联系人新朋友，确认联系人个数
	 * @return
	 */
	public int countConfirmedVisible() {
		// Counts in memory over the whole table: a row counts when its state is 2 and it is still
		// visible, i.e. confirmed rows that hideConfirmed has not yet hidden.
		int visible =0;
		List<PhoneContacts_Model> list=queryAll();
		for(PhoneContacts_Model model:list){
			if(model.getPhoneContacts_State()==2&&model.getPhoneContacts_isVisible()==1){
				visible++;
			}
		}
		return visible;
	}


	/**
	 * 是否有未同步的当前联系人
	 * @param phoneNumber
	 * @return
	 */
	public Boolean hasUnsynced(String phoneNumber) {
		Boolean unsynced=false;
		// True when any row with this number still has IsSync 0.
		String strfield = "PhoneContracts_PhoneNumber=? and PhoneContracts_IsSync = 0";
		String[] strfieldvaluelist = { "" + phoneNumber };
		List<PhoneContacts_Model> contacts_modellist=queryContacts(strfield, strfieldvaluelist, "PhoneContracts_ID");
		if(contacts_modellist.size()>0)unsynced=true;else unsynced=false;
		return unsynced;
	}

	/**
	 * 当前号码，是否已经同步过了
	 * @param phoneNumber
	 * @return
	 */
	public Boolean isSyncedNumber(String phoneNumber) {
		Boolean synced=false;
		String strfield = "PhoneContracts_PhoneNumber=? ";
		String[] strfieldvaluelist = { "" + phoneNumber };
		List<PhoneContacts_Model> contacts_modellist=queryContacts(strfield, strfieldvaluelist, "PhoneContracts_ID");
		// Only the first match in ascending ID order decides. It counts as synced when IsSync is 1
		// and state is 2 or 3; for example, IsSync 1 with state 1 gives false. No rows also gives
		// false.
		if(contacts_modellist.size()>0){
			synced= contacts_modellist.get(0).getPhoneContacts_IsSync()==1
					 &&(contacts_modellist.get(0).getPhoneContacts_State()==2
					 ||contacts_modellist.get(0).getPhoneContacts_State()==3);

		}
		return synced;
	}


	/**
	 * 判断联系人列表缓存中，是否有当前电话号码
	 * @param phoneNumber
	 * @return
	 */
	public Boolean existsInCache(String phoneNumber){
		// Looks only at the in-memory cache; the database is not queried.
		return PhoneContactsCache.getInstance().containsPhoneNumber(phoneNumber);
	}

	/**
	 * Columns are looked up by name, so this works with any select * over PhoneContracts. It logs
	 * each row's state as it maps it.
	 */
	public  PhoneContacts_Model fromCursor(Cursor cursor){
		PhoneContacts_Model model=new PhoneContacts_Model();
		model.setPhoneContacts_ID(cursor.getInt(cursor.getColumnIndex("PhoneContracts_ID")));
		model.setPhoneContacts_Name(cursor.getString(cursor.getColumnIndex("PhoneContracts_Name")));
			model.setPhoneContacts_PhoneNumber(cursor.getString(cursor.getColumnIndex("PhoneContracts_PhoneNumber")));
			model.setPhoneContacts_State(cursor.getInt(cursor.getColumnIndex("PhoneContracts_State")));
			model.setPhoneContacts_IsSync(cursor.getInt(cursor.getColumnIndex("PhoneContracts_IsSync")));
			model.setPhoneContacts_NickName(cursor.getString(cursor.getColumnIndex("PhoneContracts_NickName")));
			model.setPhoneContacts_JID(cursor.getString(cursor.getColumnIndex("PhoneContracts_JID")));
			model.setPhoneContacts_ArchivesID(cursor.getString(cursor.getColumnIndex("PhoneContracts_ArchivesID")));
			model.setPhoneContacts_isVisible(cursor.getInt(cursor.getColumnIndex("PhoneContracts_isVisible")));
			model.setPhoneContacts_Number(cursor.getInt(cursor.getColumnIndex("PhoneContracts_Number")));
			model.setPhoneContacts_fullspell(cursor.getString(cursor.getColumnIndex("PhoneContacts_FullSpell")));
		AppLog.info(this, "PhoneContacts_ModelCells-PhoneContacts_State="+model.getPhoneContacts_State());
   		return model;
	}

	/**
	 * 批量插入，更新联系人
	 *
	 * @param contactInfoHashMap 电话号码到姓名的映射
	 * @return true/false 操作结果
	 */
	public boolean saveContacts(final HashMap<String, String> contactInfoHashMap) {
		boolean result = false;
		try {
			SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
				@Override
				public void run(SQLiteDatabase database) {
					// The callback opens, marks successful and ends its own transaction on the
					// database it is handed.
					database.beginTransaction();
					String number = "";
					String strName = "";
					for (String key : contactInfoHashMap.keySet()) {
						number = key;
						strName = contactInfoHashMap.get(key);
						// Entries with a null name are skipped entirely: no row and no cache
						// entry.
						if (strName == null) {
							continue;
						}
						AppLog.debug(this, "PhoneContacts------------"
								+ number + "--" + strName + "--");
						try {
							PhoneContacts_Model model = new PhoneContacts_Model();
							model.setPhoneContacts_Name(strName);
							model.setPhoneContacts_PhoneNumber(number);
							// The full spelling of the name is stored as the sort key that
							// queryAll orders by.
							String FullSpell = StringUtils.getFullSpell(strName);
							model.setPhoneContacts_fullspell(FullSpell);
							// A number already in the cache updates name, full spell and
							// visibility on all rows with that number. Otherwise a new visible row
							// is inserted, with the other columns left to their table defaults.
							if (PhoneContactsCache.getInstance().containsPhoneNumber(number)) {
								String sql="update PhoneContracts" +
										" set PhoneContracts_Name=?,PhoneContacts_FullSpell=?,PhoneContracts_isVisible=1"
										+" where PhoneContracts_PhoneNumber=?;";
								database.execSQL(sql, new Object[]{strName, FullSpell, number});
							}else {
								String sql = "insert  INTO  PhoneContracts(PhoneContracts_Name,PhoneContracts_PhoneNumber,PhoneContracts_isVisible,PhoneContacts_FullSpell)"
										+ "VALUES(?,?,1,?);";
								database.execSQL(sql, new Object[]{strName, number, FullSpell});
							}
							// Adds a model holding only name, number and full spell. Map keys are
							// unique, so each number is handled once per call.
							PhoneContactsCache.getInstance().addContact(model);

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					database.setTransactionSuccessful();
					database.endTransaction();
					AppLog.debug(this, "--------------end------PhoneContacts------------------");
				}
			});
			// True once runInTransaction returns without throwing, even if single entries failed
			// inside.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}





	public boolean markSynced(final List<PhoneContacts_Model> PhoneContactsList) {
		boolean result = false;
		try {
			SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
				@Override
				public void run(SQLiteDatabase database) {
					database.beginTransaction();

					for (PhoneContacts_Model model : PhoneContactsList) {
						// The caller's models are changed in place to IsSync 1 and state 2, and
						// these values are then concatenated into both statements.
						model.setPhoneContacts_IsSync(1);
						model.setPhoneContacts_State(2);
						// The bound values follow the placeholders in order: ArchivesID, NickName,
						// then the untrimmed phone number for PhoneContracts_Number. The trimmed
						// number is matched in the where clause.
						Object[] args = {model.getPhoneContacts_ArchivesID(), model.getPhoneContacts_NickName(),
								model.getPhoneContacts_PhoneNumber(), model.PhoneContacts_PhoneNumber.trim()};
						// Two updates, split on the current isVisible value, set the same columns.
						// Each one writes back the visibility it matched, so visible rows stay 1
						// and hidden rows stay 0.
						String sql="update PhoneContracts set PhoneContracts_IsSync="+model.getPhoneContacts_IsSync()+","
								+"PhoneContracts_ArchivesID=?,"
								+"PhoneContracts_NickName=?,"
								+"PhoneContracts_Number=?,"
								+"PhoneContracts_isVisible=1,"
								+"PhoneContracts_State="+model.getPhoneContacts_State() +" "
								+"where PhoneContracts_PhoneNumber=?"
								+" and PhoneContracts_isVisible=1;";

						database.execSQL(sql, args);
						AppLog.debug(this,"1:"+ sql);
						sql = "update PhoneContracts set PhoneContracts_IsSync=" + model.getPhoneContacts_IsSync() + ","
								+ "PhoneContracts_ArchivesID=?,"
								+ "PhoneContracts_NickName=?,"
								+ "PhoneContracts_Number=?,"
								+ "PhoneContracts_isVisible=0,"
								+ "PhoneContracts_State=" + model.getPhoneContacts_State() + " "
								+ "where PhoneContracts_PhoneNumber=?"
								+ " and PhoneContracts_isVisible=0;";

						database.execSQL(sql, args);
						AppLog.debug(this, "2:" + sql);
						AppLog.debug(this, "PhoneContacts------beginTracSync-------"+ model.PhoneContacts_PhoneNumber+ "--"+ model.PhoneContacts_ArchivesID + "--");
					}
					database.setTransactionSuccessful();
					database.endTransaction();
					AppLog.debug(this, "--------------end------PhoneContacts------beginTracSync------------");
				}
			});
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}




}
