/*
 * Stores and reads public-account rows in the SQLite table dbn_publicAccount through the shared
 * SqlDao singleton, translating between PublicAccountModel objects and table columns. An account
 * is identified by account_accountid, while account_id is the row key that paging, duplicate
 * clean-up and getById work with. Single writes go through toContentValues, which skips unset
 * fields so updates are partial; batch writes run inside SqlDao.runInTransaction using the
 * positional SQL from buildReplaceSql or buildUpdateSql with their matching argument arrays. Reads
 * build SELECT statements and map each cursor row with fromCursor inside an anonymous RowMapper,
 * and query() is the common helper behind the single-row lookups, search and the existence checks.
 * Deleting by account id also clears the account's menus, chat messages and message-list entries
 * through the other managers.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.AccountMarkEnum;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Data.database.SqlDao.RowMapper;
import com.dorravex.OAConnect.Data.database.SqlDao.TransactionCallback;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicAccountDal extends DbTableManager {

	private static PublicAccountDal instance = null;

	/**
	 * Each ORDER BY fragment starts with a space so it can be appended directly after a WHERE
	 * clause or table name.
	 */
	private String orderByIdDesc = " order by account_id desc";
	private String orderByOrderDesc = " order by account_order desc";
	/**
	 * Puts service accounts (account_isService=1) ahead of the others, then sorts each group by
	 * account_order with the highest first.
	 */
	private String orderByServiceOrder = " order by account_isService desc,account_order desc ";
	/**
	 * Holds the same 24 columns, in the same order, as buildReplaceSql; account_id and
	 * account_clickNumber are not part of it.
	 */
	private final String allColumns = "account_accountid,account_name,account_headICO,account_mainico,"
			+ "account_manager,account_contact,account_type,account_intro,account_state,account_notes,"
			+ "account_isforce,account_JID,account_isEnable,account_createDate,account_forceTime,"
			+ "account_mark,account_order,account_attachMenu,account_adviseUrl,account_messageUrl,"
			+ "account_serviceUrl,account_isService,account_isHidden,account_py";

	private PublicAccountDal(){
		// Passes the table name to DbTableManager so the base class works on dbn_publicAccount.
		super("dbn_publicAccount");
	}

	@Override
	public String getOwnerField() {
		// account_accountid is reported as the owning column, the same key saveAccount,
		// updateAccount and hasAccount use to match an account.
		return "account_accountid";
	}

	/**
	 * The instance is created on the first call and the same object is returned on every later
	 * call.
	 */
	public static PublicAccountDal getInstance(){
		if (instance==null)
			instance = new PublicAccountDal();
		return instance;
	}

	/**
	 * 将publicAccountModel插入数据库
	 * @param publicAccountModel
	 * @return
	 */
	public long saveAccount(PublicAccountModel publicAccountModel){
		long result = -1L;
		ContentValues values = new ContentValues();
		// With no user name from DbTableManager nothing is written and -1 is returned.
		if (getUserName().equals("")){
			return result;
		}
		// Works as an upsert: a new account_accountid is inserted in full, while a known one goes
		// through updateAccount, whose result is the model's account_id or -1 when no row changed.
		if (!hasAccount(publicAccountModel.getaccount_accountid())){
			values =  toContentValues(publicAccountModel);
			result = SqlDao.getInstance().replaceAndGetId("dbn_publicAccount", values);
		}else{
			result = updateAccount(publicAccountModel);
		}

		return result;
	}

	/**
	 * 将account_order重置为account_clickNumber
	 * @return
	 */
	public boolean resetOrderByClicks(){
		boolean result = false;
		ContentValues values = new ContentValues();
		try{
			// Copies every row's click count into its sort order in a single statement, so all
			// order-based queries then rank accounts by clicks; the result is true unless execSql
			// throws.
			String sql = "update dbn_publicAccount set account_order=account_clickNumber";
			SqlDao.getInstance().execSql(sql);
			result = true;
		}
		catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 更新PublicAccount数据库
	 * @param publicAccountModel
	 * @return
	 */
	public long updateAccount(PublicAccountModel publicAccountModel) {
		long res = -1L;
		ContentValues values = new ContentValues();
		try {
			// Only set fields are written (see toContentValues), so the columns of fields the
			// model leaves unset keep their stored values.
			values = toContentValues(publicAccountModel);
			// Every row that shares the account_accountid is updated; on success the model's own
			// account_id is returned rather than a value read back from the table, and zero
			// matched rows or an exception leave -1.
			if(SqlDao.getInstance().updateRows("dbn_publicAccount",
					values, "account_accountid=?", new String[] { ""+ publicAccountModel.account_accountid })>0){
				res = publicAccountModel.account_id;
			}
		} catch (Exception ex) {
			LogUtil.info("------------->CustomerDAL_Add_Ex="+ex.toString());
		}
		return res;
	}

	/**
	 * 根据account_id删除公众账号及其菜单
	 * @param account_id
	 */
	private void deleteAccountById(String account_id){
		// The row is read first because menus are keyed by account_accountid, which only the row
		// holds; if no row has this account_id the menu step is skipped and the delete is still
		// issued.
		PublicAccountModel model = getById(account_id);
		if (model != null) {
			PublicAccountMenuDao.getInstance().deleteByAccount(model.account_accountid);
		}
		SqlDao.getInstance().deleteByField("dbn_publicAccount", "account_id", account_id);
	}

	/**
	 * 删除不同id但相同实际id的列
	 * @param accountId
	 * @param accountRowId
	 */
	public void deleteDuplicates(String accountId, String accountRowId){
		// Keeps the row whose account_id is accountRowId and removes the other rows for the same
		// account. Example: rows 3, 7 and 9 all hold account "A"; getDuplicateAccounts reports max
		// id 9, and deleteDuplicates("A", "9") removes rows 3 and 7.
		SqlDao.getInstance().deleteWhere("dbn_publicAccount",
				"account_id!=? and account_accountid=?", new String[]{accountRowId, accountId});
	}

	@Override
	public void deleteAll() {
		// Empties only the account table; menus and messages of the deleted accounts are left in
		// their own tables.
		SqlDao.getInstance().execSql("delete from dbn_publicAccount");
	}

	public int deleteByAccountId(String AccountId){
		int i = 0;
		// An empty id returns 0 and touches nothing; otherwise the menus, chat messages and
		// message-list entries are removed first and the count of deleted account rows is
		// returned.
		if (!StringUtils.isEmpty(AccountId)) {
			PublicAccountMenuDao.getInstance().deleteByAccount(AccountId);
			PublicAccountChatMessageManager.getInstance().deleteByAccountId(AccountId);
			ChatMessageListManager.getInstance().deleteByPublicId(AccountId);
			i = SqlDao.getInstance().deleteWhere(
					"dbn_publicAccount",
					"account_accountid=?", new String[] { "" + AccountId });
		}
		return i;
	}

	/**
	 * 删除公众账号的消息并更新PublicAccountModel
	 * @param publicAccountModel
	 * @return
	 */
	public int deleteAccount(PublicAccountModel publicAccountModel) {
		int res = 0;
		// The account row itself is kept: the messages and message-list entries are cleared and
		// the model is then written back through updateAccount. The method returns 1 whatever
		// updateAccount reports.
		if(StringUtils.isEmpty(publicAccountModel))
			return res;
		else{
			PublicAccountChatMessageManager.getInstance().deleteByAccountId(publicAccountModel.getaccount_accountid());
			ChatMessageListManager.getInstance().deleteByPublicId(publicAccountModel.getaccount_accountid());
			updateAccount(publicAccountModel);
			res = 1;
		}
		return res;
	}

	/**
	 * 将非空字段转换为ContentValues
	 * @param publicAccountModel
	 * @return
	 */
	private ContentValues toContentValues(PublicAccountModel publicAccountModel) {
		// Fields the model leaves unset are skipped, so an update built from these values touches
		// only the columns that are present.
		ContentValues val = new ContentValues();
		if (publicAccountModel.account_accountid != null)
			val.put("account_accountid", publicAccountModel.account_accountid);
		if (publicAccountModel.account_name != null)
			val.put("account_name", publicAccountModel.account_name);
		if (publicAccountModel.account_headICO != null)
			val.put("account_headICO", publicAccountModel.account_headICO);
		if(publicAccountModel.account_mainico != null)
			val.put("account_mainico", publicAccountModel.account_mainico);
		if (publicAccountModel.account_manager != null)
			val.put("account_manager", publicAccountModel.account_manager);
		if (publicAccountModel.account_contact != null)
			val.put("account_contact", publicAccountModel.account_contact);
		if (publicAccountModel.account_type != null)
			val.put("account_type", publicAccountModel.account_type);
		if (publicAccountModel.account_intro != null)
			val.put("account_intro", publicAccountModel.account_intro);
		// account_state, account_forceTime and account_createDate are written only when above 0,
		// so a value of 0 counts as unset.
		if (publicAccountModel.account_state > 0)
			val.put("account_state", publicAccountModel.account_state);
		if (publicAccountModel.account_notes != null)
			val.put("account_notes", publicAccountModel.account_notes);
		if (publicAccountModel.account_isforce != null)
			val.put("account_isforce", publicAccountModel.account_isforce);
		if (publicAccountModel.account_JID != null)
			val.put("account_JID", publicAccountModel.getaccount_JID());
		if (publicAccountModel.account_forceTime > 0)
			val.put("account_forceTime", publicAccountModel.account_forceTime);
		if (publicAccountModel.account_createDate > 0)
			val.put("account_createDate", publicAccountModel.account_createDate);
		// The mark enum is stored as its integer value; fromCursor converts it back with
		// AccountMarkEnum.fromValue.
		if (publicAccountModel.account_mark != null)
			val.put("account_mark", publicAccountModel.account_mark.getValue());
		// account_order and account_clickNumber use -1 as their unset marker, so 0 is still a
		// value that gets written.
		if (publicAccountModel.account_order > -1)
			val.put("account_order", publicAccountModel.account_order);
		if (publicAccountModel.account_clickNumber > -1)
			val.put("account_clickNumber", publicAccountModel.account_clickNumber);
		if (publicAccountModel.account_attachMenu != null)
			val.put("account_attachMenu", publicAccountModel.account_attachMenu);
		if (publicAccountModel.account_adviseUrl != null)
			val.put("account_adviseUrl", publicAccountModel.account_adviseUrl);
		if (publicAccountModel.account_messageUrl != null)
			val.put("account_messageUrl", publicAccountModel.account_messageUrl);
		if (publicAccountModel.account_serviceUrl != null)
			val.put("account_serviceUrl", publicAccountModel.account_serviceUrl);

		// These four are always written, even when empty, so an update can overwrite them with
		// the model's current values.
		val.put("account_isEnable", publicAccountModel.getaccount_isEnable());
		val.put("account_isService", publicAccountModel.account_isService);
		val.put("account_isHidden", publicAccountModel.account_isHidden);
		val.put("account_py", publicAccountModel.account_py);
		return val;
	}

	/**
	 * 根据account_accountid返回
	 * @param account_accountid
	 * @param start
	 * @param pagesize
	 * @return
	 */
	public List<PublicAccountModel> getPageByAccountId(String account_accountid, int start, int pagesize){
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();
		if(StringUtils.isEmpty(account_accountid))
			return res;
		// start is 1-based: start 3 with pagesize 10 gives offset 20, so the query returns rows 21
		// to 30 of the result.
		int i = (start -1)*pagesize;
		// Rows are sorted by account_id with the highest first; the offset and the limit are bound
		// as text arguments.
		String sql = "select * from dbn_publicAccount where account_accountid=?  "+orderByIdDesc+"  limit ? , ? ";
		String[] args = new String[3];
		args[0] = ""+ account_accountid;
		args[1] = ""+ i;
		args[2] = ""+ pagesize;
		res = SqlDao.getInstance().queryList(new RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return this.toModel(cursor);
			}
			public PublicAccountModel toModel(Cursor cursor){
				return fromCursor(cursor);
			}
		}, sql,args);
		return res;
	}

	/**
	 * 根据account_JID返回一个List
	 * @param account_JID
	 * @param start
	 * @param pagesize
	 * @return
	 */
	public List<PublicAccountModel> getPageByJid(String account_JID, int start, int pagesize){
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();
		if(StringUtils.isEmpty(account_JID))
			return res;
		// Offset arithmetic is the same as in getPageByAccountId: start 1 begins at offset 0.
		int i = (start -1)*pagesize;
		String sql = "select * from dbn_publicAccount where account_JID=?   "
				+orderByIdDesc+"    limit ? , ? ";
		String[] args = new String[3];
		args[0] = ""+ account_JID;
		args[1] = ""+ i;
		args[2] = ""+ pagesize;
		res = SqlDao.getInstance().queryList(new RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return this.toModel(cursor);
			}
			public PublicAccountModel toModel(Cursor cursor){
				return fromCursor(cursor);
			}
		}, sql,args);
		return res;
	}

	/**
	 * 根据account_state返回一个List，由account_order排序
	 * @param account_state
	 * @return
	 */
	public List<PublicAccountModel> getVisibleByState(String account_state){
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();
		if(StringUtils.isEmpty(account_state))
			return res;
		// Returns only enabled, non-service and non-hidden accounts in this state;
		// account_isHidden is compared as the text '0', while the other flags are compared as
		// numbers.
		String sql = "select * from dbn_publicAccount where account_state=? and account_isEnable=1 and " +
				" account_isService=0   and account_isHidden='0'  "+orderByOrderDesc+"   ";
		String[] args = new String[1];
		args[0] = ""+ account_state;
		res = SqlDao.getInstance().queryList(new RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return this.toModel(cursor);
			}
			public PublicAccountModel toModel(Cursor cursor){
				return fromCursor(cursor);
			}
		}, sql,args);
		return res;
	}

	/**
	 * 返回isenable的列
	 * @return
	 */
	public List<PublicAccountModel> getVisibleAccounts(){
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();
		// No state filter here, and service accounts are included; orderByServiceOrder lists them
		// ahead of the ordinary accounts.
		String sql = "select * from dbn_publicAccount where account_isEnable=1 " +
				" and account_isHidden='0'  "+ orderByServiceOrder +"   ";
		String[] args = new String[0];
		res = SqlDao.getInstance().queryList(new RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return this.toModel(cursor);
			}
			public PublicAccountModel toModel(Cursor cursor){
				return fromCursor(cursor);
			}
		}, sql,args);
		return res;
	}


	/**
	 * 根据account_state返回一个List，由account_order升序排序
	 * @param account_state
	 * @return
	 */
	public List<PublicAccountModel> getEnabledOrderedByState(String account_state){
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();
		if(StringUtils.isEmpty(account_state))
			return res;
		// Unlike getVisibleByState, hidden and service accounts are included and the lowest
		// account_order comes first.
		String sql = "select * from dbn_publicAccount where account_state=? and account_isEnable=1    order by account_order asc   ";
		String[] args = new String[1];
		args[0] = ""+ account_state;
		res = SqlDao.getInstance().queryList(new RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return this.toModel(cursor);
			}
			public PublicAccountModel toModel(Cursor cursor){
				return fromCursor(cursor);
			}
		}, sql,args);
		return res;
	}


	/**
	 * 按照拼音账号进行排序，返回按照拼音顺序的全部账号
	 * @return
	 */
	public List<PublicAccountModel> getEnabledSortedByPy(){
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();

		String sql = "select * from dbn_publicAccount where account_state =? and account_isEnable=1  " +
				"order by account_py  asc   ";
		String[] args = new String[1];
		// The state is always bound to "1"; rows come back in ascending text order of account_py.
		args[0] = "1";
		res = SqlDao.getInstance().queryList(new RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return this.toModel(cursor);
			}
			public PublicAccountModel toModel(Cursor cursor){
				return fromCursor(cursor);
			}
		}, sql,args);
		return res;
	}

	public List<PublicAccountModel> getAll(){
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();
		// Every row in the table is returned with no filter, sorted by account_id with the highest
		// first.
		String sql = "select * from dbn_publicAccount   " +orderByIdDesc+"   ";
		res = SqlDao.getInstance().queryList(new RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return this.toModel(cursor);
			}
			public PublicAccountModel toModel(Cursor cursor){
				return fromCursor(cursor);
			}
		}, sql,null);
		return res;
	}


	/**
	 * 根据account_state返回一个List
	 * @param account_state
	 * @param start
	 * @param pagesize
	 * @return
	 */
	public List<PublicAccountModel> getPageByState(String account_state, int start, int pagesize){
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();
		if(StringUtils.isEmpty(account_state))
			return res;
		// Uses the same filters and sort as getVisibleByState, returning one 1-based page of the
		// result.
		int i = (start -1)*pagesize;
		String sql = "select * from dbn_publicAccount where account_state=? and account_isEnable=1 and " +
				" account_isService=0   and account_isHidden='0'  "+ orderByOrderDesc +"  limit ? ,? ";
		String[] args = new String[3];
		args[0] = ""+ account_state;
		args[1] = ""+ i;
		args[2] = ""+ pagesize;
		res = SqlDao.getInstance().queryList(new RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return this.toModel(cursor);
			}
			public PublicAccountModel toModel(Cursor cursor){
				return fromCursor(cursor);
			}
		}, sql,args);
		return res;
	}

	/**
	 * 提取从头开始的pageNum*pageSize个数据
	 * @param account_state
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<PublicAccountModel> getFirstPagesByState(String account_state, int pageNum, int pageSize){
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();
		if(StringUtils.isEmpty(account_state))
			return res;
		// Always starts at offset 0 and returns pageNum pages in one go: pageNum 3 with pageSize
		// 10 reloads the first 30 rows.
		int i = 0;
		String sql = "select * from dbn_publicAccount where account_state=? and account_isEnable=1 " +
				"and  account_isService=0   and account_isHidden='0'  "+ orderByOrderDesc +"  limit ? ,? ";
		String[] args = new String[3];
		args[0] = ""+ account_state;
		args[1] = ""+ i;
		args[2] = ""+ (pageSize*pageNum);
		res = SqlDao.getInstance().queryList(new RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return this.toModel(cursor);
			}
			public PublicAccountModel toModel(Cursor cursor){
				return fromCursor(cursor);
			}
		}, sql,args);
		return res;
	}

	public List<PublicAccountModel> getDuplicateAccounts(){
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();
		// Only account ids stored in more than one row are returned. The row count is aliased as
		// account_order and the highest account_id as account_id, and fromCursorSummary reads both
		// of them.
		String sql = "select account_accountid,count(1) as account_order," +
				"max(account_id) as account_id" +
				" from dbn_publicAccount group by  account_accountid having  count(1)>1";
		res = SqlDao.getInstance().queryList(new RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return this.toModel(cursor);
			}
			public PublicAccountModel toModel(Cursor cursor){
				return fromCursorSummary(cursor);
			}
		}, sql,new String[0]);
		return res;
	}

	/**
	 * 查询公众账号个数
	 * @return
	 */
	public int getCount() {
		// Counts every row, whatever its state, enabled flag or hidden flag.
		String sql = "select count(*)  from dbn_publicAccount where 1=1   " ;
		return 	SqlDao.getInstance().queryInt(sql, null);
	}

	/**
	 * 根据account_JID找到对应的PublicAccountModel
	 * @param account_JID
	 * @return
	 */
	public PublicAccountModel getByJid(String account_JID){
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();
		String where = "account_JID=?  ";
		String[] values = new String[1];
		// A null argument becomes the text "null" in the bound value through the string
		// concatenation.
		values[0] = ""+ account_JID;
		// No sort is requested, so when several rows share the JID the one returned is whichever
		// SQLite yields first; null is returned when nothing matches.
		res = query(where, values, "");
		PublicAccountModel model = null;
		if(res.size()>0){
			model = res.get(0);
		}
		return model;
	}

	/**
	 * 根据account_account_id找到对应的PublicAccountModel
	 * @param account_accountid
	 * @return
	 */
	public PublicAccountModel getByAccountId(String account_accountid){
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();
		String where = "account_accountid=?  ";
		String[] values = new String[1];
		values[0] = ""+ account_accountid;
		// Returns the first matching row or null; lookups by account_accountid are what
		// saveAccount and the batch writers rely on.
		res = query(where, values, "");
		PublicAccountModel model = null;
		if(res.size()>0){
			model = res.get(0);
		}
		return model;
	}

	/**
	 * 根据id找到对应的PublicAccountModel
	 * @param account_id
	 * @return
	 */
	public PublicAccountModel getById(String account_id){
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();
		String where = "account_id=?  ";
		String[] values = new String[1];
		values[0] = ""+ account_id;
		// Matches on the row key account_id; deleteAccountById uses this lookup to find the
		// account_accountid it needs.
		res = query(where, values, "");
		PublicAccountModel model = null;
		if(res.size()>0){
			model = res.get(0);
		}
		return model;
	}

	/**
	 * 公众账号搜索
	 * @param value
	 * @return
	 */
	public List<PublicAccountModel> search(String value) {
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();
		if(StringUtils.isEmpty(value))
			return res;
		String where = "account_name like ? or account_py like ? ";
		// Matches the text anywhere in the name or in account_py; any % or _ inside value also
		// acts as a LIKE wildcard.
		String[] args = new String[]{"%"+ value +"%", "%"+ value +"%"};
		res = query(where, args, "");
		return res;
	}

	/**
	 * 查询  集合
	 * @param where
	 * @param agrs
	 * @param order
	 * @return
	 */
	public List<PublicAccountModel> query(String where, String[] agrs, String order) {
		// where and order must be non-null; an empty string leaves out that clause. A non-empty
		// order always sorts descending, so "account_order" becomes "order by account_order desc".
		String sql = "select * from dbn_publicAccount "
				+ (where.equals("") ?"":" where  "+ where +" ")
				+ (order.equals("") ?"":"order by  "+ order +" desc");
		return SqlDao.getInstance().queryList(new RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return this.toModel(cursor);
			}
			public PublicAccountModel toModel(Cursor cursor){
				return fromCursor(cursor);
			}
		} , sql ,agrs );
	}

	/**
	 * 是否重复
	 * @param account_accountid
	 * @return
	 */
	public Boolean hasAccount(String account_accountid) {
		Boolean res = false;
		List<PublicAccountModel> accounts = new ArrayList<PublicAccountModel>();
		String where = "account_accountid=?";
		String[] values = new String[1];
		values[0] = ""+ account_accountid;
		// Loads the full matching rows and only checks whether the list is empty; both existence
		// checks work the same way.
		accounts = query(where, values, "");
		if (accounts.size() > 0) {
			res =  true;
		}
		return  res;
	}


	/**
	 * 查找account_accountid,account_state是否重复
	 * @param account_accountid
	 * @param account_state
	 * @return
	 */
	public Boolean hasAccountWithState(String account_accountid, String account_state) {
		Boolean res = false;
		List<PublicAccountModel> accounts = new ArrayList<PublicAccountModel>();
		String where = "account_accountid=? and account_state=?";
		String[] values = new String[2];
		values[0] = ""+ account_accountid;
		values[1] = ""+ account_state;
		// Returns true only when a row matches both the account id and the state.
		accounts = query(where, values, "");
		if (accounts.size() > 0) {
			res =  true;
		}
		return  res;
	}

	/**
	 * 找公众账号最大的account_order值
	 * @return
	 */
	public int getMaxOrder() {
		int res = 0;
		// Reads account_order from a row that holds the largest account_order in the table, then
		// logs the value.
		String sql = "select account_order from dbn_publicAccount where account_order=(select max(account_order) from "
				+ "dbn_publicAccount)";
		res = SqlDao.getInstance().queryInt(sql, new String []{});
		LogUtil.debug("max================"+ res);
		return res;
	}

	/**
	 * 公众账号关注
	 * @param list
	 * @param i
	 * @return
	 */
	public boolean replaceAttentionList(final List<PublicAccountModel> list, final int i) {
		boolean ok = false;
		LogUtil.info("BeginNetAttentionPublicAccountServer---size:"+list.size());
		// Nothing is written and false is returned when the list is empty or no database name is
		// set.
		if (list != null && list.size() > 0 && !CommonUtils.getDatabaseName().equals("")) {
			ok = SqlDao.getInstance().runInTransaction(new TransactionCallback(){
				@Override
				public void run(SQLiteDatabase db) {
					int total = list.size();
					for (int j = 0; j < total; j++) {
						PublicAccountModel pubAcc = list.get(j);
						// A known account is updated in place with all 24 columns, so its
						// account_id and account_clickNumber are kept; an unknown one is written
						// with REPLACE.
						if (PublicAccountDal.getInstance().hasAccount(pubAcc.getaccount_accountid())){
							db.execSQL(buildUpdateSql(pubAcc), buildUpdateArgs(pubAcc));
						} else {
							db.execSQL(buildReplaceSql(pubAcc), buildReplaceArgs(pubAcc));
						}
					}

				}
			});
		}
		return ok;

	}

	/**
	 * 公众账号降序关注
	 * @param list
	 * @param state
	 * @return
	 */
	public boolean replaceAttentionListDesc(final List<PublicAccountModel> list, final int state){
		boolean ok = false;
		LogUtil.info("BeginNetAttentionPublicAccountDesc---size:"+list.size());
		if (list != null && list.size() > 0 &&  !CommonUtils.getDatabaseName().equals("")) {
			ok = SqlDao.getInstance().runInTransaction(new TransactionCallback(){
				@Override
				public void run(SQLiteDatabase db) {
					int total = list.size();
					if (list.size() > 0) {
						// Each listed account's menu and rows are removed first, so the inserts
						// that follow start with no old rows for these ids.
						for (PublicAccountModel r : list) {
							// The menu and the rows are deleted by account_accountid.
							PublicAccountMenuDao.getInstance().deleteByAccount(r.getaccount_accountid());
							SqlDao.getInstance().deleteByField("dbn_publicAccount", "account_accountid", r.getaccount_accountid());
						}
					}
					// Inserts run from the end of the list back to the start, so the first item is
					// written last, and every row gets the given state.
					for (int j=total -1; j >=0; j--) {
						PublicAccountModel pubAcc = list.get(j);
						pubAcc.setaccount_state(state);
						db.execSQL(buildReplaceSql(pubAcc), buildReplaceArgs(pubAcc));
					}
				}
			});
		}
		return  ok;
	}

	/**
	 * 公众账号排序
	 * @param list
	 * @return
	 */
	public boolean updateOrders(final List<PublicAccountModel> list){
		boolean ok = false;
		ok = SqlDao.getInstance().runInTransaction(new TransactionCallback(){
			@Override
			public void run(SQLiteDatabase db) {
				int total = list.size();
				for (int j = 0; j < total; j++) {
					PublicAccountModel pubAcc = list.get(j);
					// Orders count down from the list size: a list of three gets 3, 2 and 1, so
					// the first item ranks highest in queries sorted by account_order desc.
					pubAcc.setaccount_order(list.size()-j);
					// Existing rows only get the new account_order, so account_id and
					// account_clickNumber stay intact; other accounts are inserted in full.
					if (PublicAccountDal.getInstance().hasAccount(pubAcc.getaccount_accountid())){
						db.execSQL("update dbn_publicAccount set account_order=? where account_accountid=?",
								new Object[] { pubAcc.getaccount_order(), String.valueOf(pubAcc.getaccount_accountid()) });
					} else {
						db.execSQL(buildReplaceSql(pubAcc), buildReplaceArgs(pubAcc));
					}
				}

			}
		});
		return ok;
	}

	/**
	 * There is no existence check here: every listed account is written in full with REPLACE and
	 * the given state, starting with the last item in the list.
	 */
	public boolean updateStates(final List<PublicAccountModel> list, final int state){
		boolean ok = false;
		if (list != null && list.size() > 0 &&  !CommonUtils.getDatabaseName().equals("")) {
			ok = SqlDao.getInstance().runInTransaction(new TransactionCallback(){
				@Override
				public void run(SQLiteDatabase db) {
					int total = list.size();
					for (int j= total -1; j >= 0; j--) {
						PublicAccountModel pubAcc = list.get(j);
						pubAcc.setaccount_state(state);
						db.execSQL(buildReplaceSql(pubAcc), buildReplaceArgs(pubAcc));
					}
				}
			});
		}
		return ok;
	}

	private String buildUpdateSql(PublicAccountModel tmp) {
		// The statement has 25 placeholders, the 24 SET columns plus the account_accountid in the
		// WHERE clause, and buildUpdateArgs must supply its values in exactly this order.
		return " update dbn_publicAccount set " +
				"account_accountid=?," +
				"account_name=?," +
				"account_headICO=?," +
				"account_mainico=?," +
				"account_manager=?," +
				"account_contact=?," +
				"account_type=?," +
				"account_intro=?," +
				"account_state=?," +
				"account_notes=?," +
				"account_isforce=?," +
				"account_JID=?," +
				"account_isEnable=?," +
				"account_createDate=?," +
				"account_forceTime=?," +
				"account_mark=?," +
				"account_order=?," +
				"account_attachMenu=?," +
				"account_adviseUrl=?," +
				"account_messageUrl=?," +
				"account_serviceUrl=?," +
				"account_isService=?," +
				"account_isHidden=?," +
				"account_py=? where account_accountid=?";
	}

	private Object[] buildUpdateArgs(PublicAccountModel tmp) {
		// A missing mark is written as the value of AccountMarkEnum.isNull instead of being left
		// out.
		int mark = AccountMarkEnum.isNull.getValue();
		if(tmp.account_mark!=null){
			mark =tmp.getaccount_mark().getValue();
		}
		// String.valueOf turns a null text field into the string "null", so this full update
		// writes it, whereas toContentValues would skip it.
		return new Object[] {
				String.valueOf(tmp.getaccount_accountid()),
				String.valueOf(tmp.getaccount_name()),
				String.valueOf(tmp.getaccount_headICO()),
				String.valueOf(tmp.getaccount_mainico()),
				String.valueOf(tmp.getaccount_manager()),
				String.valueOf(tmp.getaccount_contact()),
				String.valueOf(tmp.getaccount_type()),
				String.valueOf(tmp.getaccount_intro()),
				String.valueOf(tmp.getaccount_state()),
				String.valueOf(tmp.getaccount_notes()),
				String.valueOf(tmp.getaccount_isforce()),
				String.valueOf(tmp.getaccount_JID()),
				tmp.getaccount_isEnable(),
				tmp.getaccount_createDate(),
				tmp.getaccount_forceTime(),
				mark,
				tmp.getaccount_order(),
				String.valueOf(tmp.getaccount_attachMenu()),
				String.valueOf(tmp.getaccount_adviseUrl()),
				String.valueOf(tmp.getaccount_messageUrl()),
				String.valueOf(tmp.getAccount_serviceUrl()),
				tmp.getAccount_isService(),
				String.valueOf(tmp.getaccount_isHidden()),
				String.valueOf(tmp.getaccount_py()),
				String.valueOf(tmp.getaccount_accountid())
		};
	}

	private String buildReplaceSql(PublicAccountModel tmpCM) {
		// REPLACE replaces any row that conflicts on a unique constraint. account_id and
		// account_clickNumber are not in the column list, so a replaced row does not keep their
		// old values.
		String refC = "Replace  INTO  dbn_publicAccount (" +
				"account_accountid," +
				"account_name," +
				"account_headICO," +
				"account_mainico," +
				"account_manager," +
				"account_contact," +
				"account_type," +
				"account_intro," +
				"account_state," +
				"account_notes," +
				"account_isforce," +
				"account_JID," +
				"account_isEnable," +
				"account_createDate," +
				"account_forceTime," +
				"account_mark," +
				"account_order," +
				"account_attachMenu," +
				"account_adviseUrl," +
				"account_messageUrl," +
				"account_serviceUrl," +
				"account_isService," +
				"account_isHidden," +
				"account_py)"+
				" VALUES (" +
				"?,?,?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?,?,?" +
				");";
		return refC;
	}

	private Object[] buildReplaceArgs(PublicAccountModel tmpCM) {
		// The values follow the column order of buildReplaceSql, 24 in all; here account_state is
		// passed as a number, whereas buildUpdateArgs passes it as a string.
		int mark = AccountMarkEnum.isNull.getValue();
		if(tmpCM.account_mark!=null){
			mark =tmpCM.getaccount_mark().getValue();
		}
		return new Object[] {
				String.valueOf(tmpCM.getaccount_accountid()),
				String.valueOf(tmpCM.getaccount_name()),
				String.valueOf(tmpCM.getaccount_headICO()),
				String.valueOf(tmpCM.getaccount_mainico()),
				String.valueOf(tmpCM.getaccount_manager()),
				String.valueOf(tmpCM.getaccount_contact()),
				String.valueOf(tmpCM.getaccount_type()),
				String.valueOf(tmpCM.getaccount_intro()),
				tmpCM.getaccount_state(),
				String.valueOf(tmpCM.getaccount_notes()),
				String.valueOf(tmpCM.getaccount_isforce()),
				String.valueOf(tmpCM.getaccount_JID()),
				tmpCM.getaccount_isEnable(),
				tmpCM.getaccount_createDate(),
				tmpCM.getaccount_forceTime(),
				mark,
				tmpCM.getaccount_order(),
				String.valueOf(tmpCM.getaccount_attachMenu()),
				String.valueOf(tmpCM.getaccount_adviseUrl()),
				String.valueOf(tmpCM.getaccount_messageUrl()),
				String.valueOf(tmpCM.getAccount_serviceUrl()),
				tmpCM.getAccount_isService(),
				String.valueOf(tmpCM.getaccount_isHidden()),
				String.valueOf(tmpCM.getaccount_py())
		};
	}

	public boolean deleteAttentionList(final List<PublicAccountModel> list){
		boolean ok = false;
		// The account rows, menus and message-list entries are cleared in three separate
		// transactions, so each one commits on its own. The result reflects only the first two,
		// and chat messages are not touched here.
		if ((list != null && list.size() > 0) && !CommonUtils.getDatabaseName().equals("")) {
			boolean ok1 = SqlDao.getInstance().runInTransaction(new TransactionCallback(){
				@Override
				public void run(SQLiteDatabase db) {
					for (PublicAccountModel r : list) {
						r.setaccount_state(1);
						String sql = "" +
								"DELETE FROM   dbn_publicAccount " +
								"where account_accountid=?";
						db.execSQL(sql, new Object[] { String.valueOf(r.account_accountid) });
						LogUtil.debug(sql);
					}
				}
			});
			boolean ok2 = SqlDao.getInstance().runInTransaction(new TransactionCallback(){
				@Override
				public void run(SQLiteDatabase db) {
					for (PublicAccountModel r : list) {
						r.setaccount_state(1);
						String sql = "" +
								"DELETE FROM   dbn_publicAccountMenu " +
								"where menu_accountid=?";
						db.execSQL(sql, new Object[] { String.valueOf(r.account_accountid) });
					}
				}
			});
			SqlDao.getInstance().runInTransaction(new TransactionCallback(){
				@Override
				public void run(SQLiteDatabase db) {
					for (PublicAccountModel r : list) {
						String sql = "" +
								"DELETE FROM   dbn_chat_messagelist " +
								"where msgList_publicid=?";
						db.execSQL(sql, new Object[] { String.valueOf(r.account_accountid) });
					}
				}
			});
			ok = ok1&& ok2;
		}
		return ok;
	}

	public boolean hideAttentionList(final List<PublicAccountModel> list){
		boolean ok = false;
		if ((list != null && list.size() > 0) && !CommonUtils.getDatabaseName().equals("")) {
			// Each account's own account_isHidden value is written as text, so callers set that
			// field on every model beforehand to hide or to show the account.
			ok = SqlDao.getInstance().runInTransaction(new TransactionCallback(){
				@Override
				public void run(SQLiteDatabase db) {
					LogUtil.verbose("======================start=============================");
					for (PublicAccountModel r : list) {
						r.setaccount_state(1);
						String sql = "" +
								"update dbn_publicAccount set account_isHidden=?"+
								" where account_accountid=?";
						LogUtil.verbose(sql);
						db.execSQL(sql, new Object[] { String.valueOf(r.account_isHidden),
								String.valueOf(r.account_accountid) });
					}
					LogUtil.verbose("=======================end============================");
				}
			});
		}
		return ok;
	}


	/**
	 * The cursor must carry every column read here, as select * on this table does; the extra
	 * columns from the join in getOrderedByUserOrder are ignored.
	 */
	private PublicAccountModel fromCursor(Cursor cursor) {
		PublicAccountModel res = new PublicAccountModel();
		res.setaccount_id(cursor.getInt(cursor.getColumnIndex("account_id")));
		res.setaccount_accountid(cursor.getString(cursor.getColumnIndex("account_accountid")));
		res.setaccount_name(cursor.getString(cursor.getColumnIndex("account_name")));
		res.setaccount_headICO(cursor.getString(cursor.getColumnIndex("account_headICO")));
		res.setaccount_mainico(cursor.getString(cursor.getColumnIndex("account_mainico")));
		res.setaccount_manager(cursor.getString(cursor.getColumnIndex("account_manager")));
		res.setaccount_contact(cursor.getString(cursor.getColumnIndex("account_contact")));
		res.setaccount_type(cursor.getString(cursor.getColumnIndex("account_type")));
		res.setaccount_intro(cursor.getString(cursor.getColumnIndex("account_intro")));
		res.setaccount_state(cursor.getInt(cursor.getColumnIndex("account_state")));
		res.setaccount_notes(cursor.getString(cursor.getColumnIndex("account_notes")));
		res.setaccount_isforce(cursor.getString(cursor.getColumnIndex("account_isforce")));
		res.setaccount_JID(cursor.getString(cursor.getColumnIndex("account_JID")));
		res.setaccount_isEnable(cursor.getInt(cursor.getColumnIndex("account_isEnable")));
		res.setaccount_createDate(cursor.getLong(cursor.getColumnIndex("account_createDate")));
		res.setaccount_forceTime(cursor.getLong(cursor.getColumnIndex("account_forceTime")));
		res.setaccount_mark(AccountMarkEnum.fromValue((cursor.getInt(cursor.getColumnIndex("account_mark")))));
		res.setaccount_order(cursor.getInt(cursor.getColumnIndex("account_order")));
		res.setaccount_clickNumber(cursor.getInt(cursor.getColumnIndex("account_clickNumber")));
		res.setaccount_attachMenu(cursor.getString(cursor.getColumnIndex("account_attachMenu")));
		res.setaccount_adviseUrl(cursor.getString(cursor.getColumnIndex("account_adviseUrl")));
		res.setaccount_messageUrl(cursor.getString(cursor.getColumnIndex("account_messageUrl")));
		res.setAccount_isService(cursor.getInt(cursor.getColumnIndex("account_isService")));
		res.setAccount_serviceUrl(cursor.getString(cursor.getColumnIndex("account_serviceUrl")));
		res.setaccount_isHidden(cursor.getString(cursor.getColumnIndex("account_isHidden")));
		res.setaccount_py(cursor.getString(cursor.getColumnIndex("account_py")));
		return res;
	}

	/**
	 * 读取重复账号统计行：account_order为重复数，account_clickNumber为最大account_id
	 * @param cursor
	 * @return
	 */
	private PublicAccountModel fromCursorSummary(Cursor cursor) {
		// Only the account id, the duplicate count (in account_order) and the highest row id (in
		// account_clickNumber) are filled; every other field keeps the model's default.
		PublicAccountModel res = new PublicAccountModel();
		res.setaccount_accountid(cursor.getString(cursor.getColumnIndex("account_accountid")));
		res.setaccount_order(cursor.getInt(cursor.getColumnIndex("account_order")));
		res.setaccount_clickNumber(cursor.getInt(cursor.getColumnIndex("account_id")));
		return res;
	}

	/**
	 * 根据account_state返回一个List，按order_userorder降序排序
	 * @param account_state
	 * @return
	 */
	public List<PublicAccountModel> getOrderedByUserOrder(String account_state){
		List<PublicAccountModel> res = new ArrayList<PublicAccountModel>();
		if(StringUtils.isEmpty(account_state))
			return res;
		// The left join also keeps accounts that have no row in dbn_PublicAccountOrder. Their
		// order_userorder is NULL, which SQLite sorts lowest, so those accounts come last in this
		// descending sort.
		String sql = "select * from " +
				"dbn_publicAccount p1 " +
				"left join dbn_PublicAccountOrder" +
				" p2 on p1.account_accountid=order_publicaccountid" +
				" where p1.account_state=? and p1.account_isEnable=1    order by  order_userorder desc ";

		String[] args = new String[1];
		args[0] = ""+ account_state;
		res = SqlDao.getInstance().queryList(new RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return this.toModel(cursor);
			}
			public PublicAccountModel toModel(Cursor cursor){
				return fromCursor(cursor);
			}
		}, sql,args);
		return res;
	}
}
