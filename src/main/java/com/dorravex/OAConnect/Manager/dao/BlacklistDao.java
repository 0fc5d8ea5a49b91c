/*
 * Reads and writes blacklist entries in dbn_Blacklist through the shared SqlDao, with
 * toContentValues turning a BlacklistModel into column values and readModel turning a cursor row
 * back into a model. Single writes use replace (insert) or an update matched on
 * Blacklist_archiveId (findRowId), and lookups build select statements mapped by readModel.
 * replaceAll and deleteAll run one compiled statement per model inside a single SqlDao
 * transaction, and getInstance creates the shared instance on first call.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.BlacklistModel;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtil;

import java.util.List;

public class BlacklistDao extends DbTableManager {

	private static BlacklistDao instance = null;

	public BlacklistDao() {
		super("dbn_Blacklist");
	}

	@Override
	public String getOwnerField() {
		return "Blacklist_archiveId";
	}

	public static BlacklistDao getInstance() {
		if (instance == null) {
			instance = new BlacklistDao();
		}
		return instance;
	}

	public long insert(BlacklistModel model) {
		// The model's Blacklist_id is not among the values, so the database supplies the row id,
		// which is returned as SqlDao.replaceAndGetId reports it.
		long row_index = SqlDao.getInstance().replaceAndGetId(tableName,
				toContentValues(model));

		return row_index;
	}

	// 按Blacklist_archiveId更新dbn_Blacklist表中的记录，有更新时返回model的Blacklist_id，否则返回-1
	public long findRowId(BlacklistModel model) {
		long RowIndex = -1;
		try {
			ContentValues values = toContentValues(model);

			int row = SqlDao.getInstance().updateRows("dbn_Blacklist", values,
					"Blacklist_archiveId=?",
					new String[] { "" + model.Blacklist_archiveId });

			if (row > 0) {
				// The returned id is the one already in the caller's model, not read from the
				// updated rows, so it is whatever Blacklist_id the caller set.
				RowIndex = model.Blacklist_id;
			}
		} catch (Exception ext) {
			// Any exception is logged and swallowed, so a failure returns -1 just like a missing
			// row.
			LogUtil.error("------------->dbn_BlacklistColumns_Ex="+ext.toString());
		}
		return RowIndex;
	}

	public void deleteByArchiveId(String Blacklist_archiveId) {
		SqlDao.getInstance().deleteWhere(tableName,
				"Blacklist_archiveId=?", new String[] { "" + Blacklist_archiveId });
	}

	public BlacklistModel findByArchiveId(String Blacklist_archiveId) {
		List<BlacklistModel> list = query("Blacklist_archiveId=?",
				new String[] { "" + Blacklist_archiveId }, "");
		return list == null || list.size() <= 0 ? null : list.get(0);
	}

	public List<BlacklistModel> listPage(int pageNum, int pageSize) {
		List<BlacklistModel> list = null;
		if (!StringUtil.isEmpty(pageNum)) {
			// pageNum is 1-based and becomes the SQLite offset in limit ?, ?: pageNum 3 with
			// pageSize 20 gives start 40, so rows 41 to 60 by descending Blacklist__id.
			int start = (pageNum - 1) * pageSize;
			list = SqlDao
					.getInstance()
					.queryList(
							new SqlDao.RowMapper<BlacklistModel>() {

								@Override
								public BlacklistModel mapRow(Cursor cursor) {
									return BlacklistDao.this.readModel(cursor);
								}

							},
							"select * from "
									+ tableName
									+ "  order by Blacklist__id desc limit ? , ? ",
							new String[] { "" + start, "" + pageSize });
		}
		return list;
	}

	public List<BlacklistModel> query(String strField,
			String[] strFieldValueList, String order) {
		String temTableName=this.tableName;
		// strField is pasted in as the where clause with its ? placeholders filled from
		// strFieldValueList, and order names a column sorted descending; query("Blacklist_jid=?",
		// {jid}, "") gives select * from the table where Blacklist_jid=?. Both strings must be
		// non-null since equals is called on them, and an empty one drops its clause.
		String sql = "select * from " + temTableName + " "
				+ (strField.equals("") ? "" : " where  " + strField)
				+ (order.equals("") ? "" : "order by  " + order + " desc");
		List<BlacklistModel> list = SqlDao.getInstance().queryList(
				new SqlDao.RowMapper<BlacklistModel>() {

					@Override
					public BlacklistModel mapRow(Cursor cursor) {
						return BlacklistDao.this.readModel(cursor);
					}

				}, sql, strFieldValueList);
		return list;

	}

	/**
	 * 获取表中含有的字段
	 */
	private ContentValues toContentValues(BlacklistModel model) {
		// Blacklist__id is left out, so the database assigns the row id and findRowId's update
		// never changes it.
		ContentValues initialValues = new ContentValues();
		initialValues.put("Blacklist_archiveId", model.Blacklist_archiveId);
		initialValues.put("Blacklist_headico", model.Blacklist_headico);
		initialValues.put("Blacklist_jid", model.Blacklist_jid);
		initialValues.put("Blacklist_nickName", model.Blacklist_nickName);
		initialValues.put("Blacklist_Pinying", model.Blacklist_Pinying);
		return initialValues;

	}

	public BlacklistModel readModel(Cursor cursor) {
		BlacklistModel model = new BlacklistModel();
		model.Blacklist_id = cursor
				.getInt(cursor.getColumnIndex("Blacklist__id"));
		model.Blacklist_archiveId = cursor.getString(cursor.getColumnIndex("Blacklist_archiveId"));
		model.Blacklist_headico = cursor.getString(cursor.getColumnIndex("Blacklist_headico"));
		model.Blacklist_jid = cursor.getString(cursor.getColumnIndex("Blacklist_jid"));
		model.Blacklist_nickName = cursor.getString(cursor.getColumnIndex("Blacklist_nickName"));
		model.Blacklist_Pinying = cursor.getString(cursor
				.getColumnIndex("Blacklist_Pinying"));
		return model;
	}

	public boolean existsByJid(String jid){
		List<BlacklistModel> listmodel=query("Blacklist_jid=?", new String[] { jid }, "");
		return listmodel==null?false:listmodel.size()>0?true:false;
	}
	public boolean existsByArchiveId(String archiveId){
		List<BlacklistModel> listmodel=query("Blacklist_archiveId=?", new String[] { archiveId }, "");
		return listmodel==null?false:listmodel.size()>0?true:false;
	}
	/**
	 * 在一个事务中批量写入黑名单
	 */
	public boolean replaceAll(final List<BlacklistModel> BlackListDataList) {
		// An empty list, or an empty database name from CommonUtils, returns false without opening
		// a transaction; a null list throws at size().
		if (BlackListDataList.size() <= 0
				|| CommonUtils.getDatabaseName().equals("")) {
			return false;
		}

		return SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {

			@Override
			public void run(SQLiteDatabase database) {
				// Only four columns are written, so unlike insert this batch path does not store
				// Blacklist_Pinying.
				String sql = "Replace  INTO  "
						+ "dbn_Blacklist "
						+ "(Blacklist_archiveId,Blacklist_headico,Blacklist_jid,Blacklist_nickName) "
						+ "VALUES (?,?,?,?);";
				// The statement is compiled once and reused for every model; clearBindings after
				// each execute keeps one row's values from carrying into the next.
				SQLiteStatement stmt = database.compileStatement(sql);
				for (BlacklistModel model : BlackListDataList) {
					// Blacklist_archiveId is bound with bindString and may not be null; the other
					// fields are bound as NULL when they are null.
					stmt.bindString(1, model.Blacklist_archiveId);
					DatabaseUtils.bindObjectToProgram(stmt, 2, model.Blacklist_headico);
					DatabaseUtils.bindObjectToProgram(stmt, 3, model.Blacklist_jid);
					DatabaseUtils.bindObjectToProgram(stmt, 4, model.Blacklist_nickName);
					stmt.execute();
					stmt.clearBindings();
				}
			}
		});
	}
	/**
	 * Deletes each listed entry by Blacklist_archiveId in one transaction, behind the same guard
	 * as replaceAll; ids with no row delete nothing.
	 */
	public boolean deleteAll(final List<BlacklistModel> BlackListDataList) {
		if (BlackListDataList.size() <= 0
				|| CommonUtils.getDatabaseName().equals("")) {
			return false;
		}

		return SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {

			@Override
			public void run(SQLiteDatabase database) {
				String sql = "DELETE FROM  "
						+ "dbn_Blacklist where Blacklist_archiveId=? ";
				SQLiteStatement stmt = database.compileStatement(sql);
				for (BlacklistModel model : BlackListDataList) {
					stmt.bindString(1, model.Blacklist_archiveId);
					stmt.execute();
					stmt.clearBindings();
				}
			}

		});
	}
}
