/*
 * Stores and reads group-chat member rows in the dbn_group_member table through the shared SqlDao
 * singleton. Writes go either through toContentValues or through explicit REPLACE and DELETE
 * statements, and every read hands SqlDao.queryList a RowMapper that delegates to cursorToModel.
 * markMemberDeleted sets member_state to 1, and only findMember, getRoomMembers and
 * getMembersByState filter on state; the other reads and counts return rows of every state.
 * getMembersWithLimit combines a limited member query with getOwnerJoinedMembers, which joins
 * dbn_group_room on room_createuser, so that room owners come first.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupMemberManager extends DbTableManager {
	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static GroupMemberManager	instance	= null;

	public GroupMemberManager() {
		super("dbn_group_member");
	}

	@Override
	public String getOwnerField() {
		return "member_JID";
	}

	public static GroupMemberManager getInstance() {
		if (instance == null) {
			instance = new GroupMemberManager();
		}
		return instance;
	}

	// 插入成员信息：
	public long insert(ChatRoomMemberModel model) {
		ContentValues initialValues = new ContentValues();
		initialValues = toContentValues(model);
		// Existence is checked by JID and room, but update matches on member_id, so the model must
		// carry the stored member_id of the existing row; otherwise update changes nothing and
		// this returns -1.
		if (!isMemberInRoom(model.getmember_JID(), model.member_roomid)) {
			// Returns whatever id replaceAndGetId reports for the new or replaced row.
			return SqlDao.getInstance().replaceAndGetId("dbn_group_member", initialValues);
		} else {
			return update(model);
		}
	}


	// 更新人员信息
	public long update(ChatRoomMemberModel model) {
		ContentValues initialValues = new ContentValues();
		long id = -1;
		// toContentValues leaves out member_id and member_state, so an update never changes either
		// column.
		initialValues = toContentValues(model);
		int rowsAffected = SqlDao.getInstance().updateRows("dbn_group_member",
				initialValues, "member_id=" + model.getmember_id(), null);
		// Returns the model's own member_id when at least one row changed, and -1 otherwise.
		if (rowsAffected > 0) {
			id = model.getmember_id();
		}
		return id;
	}

	// 更新备注人员名称，返回的状态情况，0 为未更新

	public int updateRemarkName(String member_JID, String remarkName) {
		ContentValues initialValues = new ContentValues();
		// Ends as 0 when no row has this JID, 1 when rows were updated, and stays -1 when a row
		// exists but the update touched none.
		int state = -1; // 定义更新情况

		ChatRoomMemberModel chatroomMemberModel = GroupMemberManager
				.getInstance().findByJid(member_JID);
		if (chatroomMemberModel == null) {
			state = 0;
		} else {
			chatroomMemberModel.setmember_remarkName(remarkName);
			initialValues.put("member_remarkName", remarkName);
			// The update matches on JID alone, so the remark name changes on this member's rows in
			// every room, not just the first row findByJid returned.
			int rowsAffected = SqlDao.getInstance().updateRows("dbn_group_member", initialValues,
					"member_JID=?", new String[] { "" + member_JID });
			if (rowsAffected > 0) {
				state = 1;
			}
		}
		return state;
	}


	/**
	 * 直接更新人员头像
	 *
	 * @param memberJID
	 * @param headico
	 * @return 始终为 1
	 */
	public int updateHeadIco(String memberJID, String headico) {
		int status = 1;
		try {
			SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
				@Override
				public void run(SQLiteDatabase database) {
					// Matches on JID only, so the avatar changes on every room row of that member.
					String strSQL = " update dbn_group_member set member_headico=? where member_JID=?";
					database.execSQL(strSQL, new Object[] { "" + headico, "" + memberJID });
				}
			});
		} catch (Exception ext) {
			ext.printStackTrace();
			status = 1;
		}
		return status;
	}

	// 根据人员号码删除人员信息
	public void deleteById(String member_id) {
		// member_id arrives as a string and is bound as a parameter, not concatenated.
		String whereClause = "member_id=?  ";
		String[] whereValue = new String[] { member_id };
		SqlDao.getInstance().deleteWhere("dbn_group_member", whereClause, whereValue);
	}



	// 根据JID删除人员信息
	public void removeMember(String member_roomid, String member_JID) {
		// A hard delete through deleteWhere; deleteMember below does the same through a raw
		// statement, while markMemberDeleted keeps the row.
		String whereClause = "member_roomid=? and member_JID=? ";
		String[] whereValue = new String[] { member_roomid, member_JID };
		SqlDao.getInstance().deleteWhere("dbn_group_member", whereClause, whereValue);
	}


	/**
	 * 根据房间号、用户JID删除用户记录
	 *
	 * @param roomid
	 * @param jid
	 */
	public void deleteMember(String roomid, String jid) {
		String strSQL = "delete from dbn_group_member  where ";
		String whereClause = "member_roomid=? and member_JID=? ";
		String[] whereValue = new String[] { roomid, jid };
		SqlDao.getInstance().execUpdate(strSQL + whereClause, whereValue);
	}


	/**
	 * 根据房间号、用户JID将用户标记为删除
	 *
	 * @param roomid
	 * @param jid
	 */
	public void markMemberDeleted(String roomid, String jid) {
		// A soft delete: the row stays, and the queries that require member_state 0 stop returning
		// it.
		String strSQL = "update dbn_group_member set member_state=1 where ";
		String whereClause = "member_roomid=? and member_JID=? ";
		String[] whereValue = new String[] { roomid, jid };
		SqlDao.getInstance().execUpdate(strSQL + whereClause, whereValue);
	}



	/**
	 * 根据群号删除该群的全部成员
	 *
	 * @param member_roomid
	 * @return 删除的条数
	 */
	public int deleteRoomMembers(String member_roomid) {
		int delCount = 0;
		// When StringUtils.isEmpty reports the room id empty, nothing is deleted and 0 is
		// returned.
		if (!StringUtils.isEmpty(member_roomid)) {
			LogUtil.log("delNoticeHisWithSb");
			String whereClause = "member_roomid=?";
			String[] whereValue = new String[] { member_roomid + "" };
			// The count is the number deleteWhere reports, for rows of any state.
			delCount = SqlDao.getInstance().deleteWhere("dbn_group_member", whereClause,
					whereValue);
		}
		return delCount;
	}



	/**
	 * Maps the model to insertable columns; member_id and member_state are left out, so inserts
	 * rely on the table's own values for them.
	 */
	private ContentValues toContentValues(ChatRoomMemberModel model) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("member_roomid", model.member_roomid);
		initialValues.put("member_JID", model.getmember_JID());
		initialValues.put("member_name", model.member_name);
		initialValues.put("member_headico", model.member_headico);
		initialValues.put("member_remarkName",
				model.member_remarkName);
		initialValues.put("member_nickName", model.member_nickName);
		initialValues.put("member_fullspell",
				model.getMember_fullSpell());
		return initialValues;
	}




	 //根据群号和JID查找状态正常的成员
    public ChatRoomMemberModel findMember(String member_roomid,
            String member_JID) {

        List<ChatRoomMemberModel> model_list = new ArrayList<ChatRoomMemberModel>();
        // Only state-0 rows match; if several exist, the first returned row wins and null means
        // none.
        String sql = "select * from dbn_group_member where member_roomid=? "
                + "and member_JID=? and member_state='0'";
        model_list= SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);
            }

            public ChatRoomMemberModel toModel(Cursor cursor) {
                return cursorToModel(cursor);
            }
        }, sql, new String[] { "" + member_roomid, "" + member_JID });
        if (model_list.size() > 0)
            return model_list.get(0);
        else
            return null;
    }


    /**
	 * 查询某个群的群成员总数
	 *
	 * @param member_roomid
	 * @return
	 */
	public int countMembers(String member_roomid) {
		// Counts every row of the room, including rows marked deleted with state 1.
		String sql = "select count(*) " + " from dbn_group_member  where member_roomid=?";
		return SqlDao.getInstance().queryInt(sql, new String[] { "" + member_roomid });
	}

	public List<ChatRoomMemberModel> queryMembers(String strField,
			String[] strFieldValueList, String order) {
		List<ChatRoomMemberModel> model_list = new ArrayList<ChatRoomMemberModel>();
		String sql;
		// strField is a raw SQL fragment whose ? marks are filled from strFieldValueList in order;
		// neither strField nor order may be null because equals is called on them, so pass "" to
		// omit a clause. For example order "member_id" yields "order by  member_id desc".
		sql = "select * from dbn_group_member " + (strField.equals("") ? ""
				: " where  " + strField)
				+ (order.equals("") ? "" : "order by  " + order + " desc");

		model_list= SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return toModel(cursor);
			}

			public ChatRoomMemberModel toModel(Cursor cursor) {
				return cursorToModel(cursor);
			}
		}, sql, strFieldValueList);

		return model_list;
	}


	/**
	 * 获取成员集合JID与名称的对应关系
	 *
	 * @param roomid
	 * @return
	 */
	public HashMap<String, String> getJidNameMap(String roomid) {
		HashMap<String, String> JID_hashMap = new HashMap<String, String>();

		String strfield = " member_roomid=?";
		String[] strfieldvaluelist = { roomid + "" };
		List<ChatRoomMemberModel> modellist = queryMembers(strfield, strfieldvaluelist,
				"");
		// Rows of every state are included; if a JID appears twice, the later row's name
		// overwrites the earlier one.
		if ((modellist != null) && (modellist.size() > 0)) {
			for (ChatRoomMemberModel model : modellist) {
				JID_hashMap.put(model.getmember_JID(), model.getmember_name());// 获取群成员名称
			}
		}
		return JID_hashMap;
	}

	/**
	 * 查询指定群的正常状态成员，按昵称排序
	 *
	 * @param member_roomid
	 * @return
	 */
	public List<ChatRoomMemberModel> getRoomMembers(String member_roomid) {
		List<ChatRoomMemberModel> model_list = new ArrayList<ChatRoomMemberModel>();
		String sql;
		// Only state-0 members, sorted by nickname ascending.
		sql = "select * from dbn_group_member where member_roomid=?"
				+ " and member_state=0 order by member_nickName asc ";

		model_list= SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return toModel(cursor);
			}

			public ChatRoomMemberModel toModel(Cursor cursor) {
				return cursorToModel(cursor);
			}
		}, sql, new String[] { "" + member_roomid });

		return model_list;
	}

	public ChatRoomMemberModel findByJid(String JID) {
		List<ChatRoomMemberModel> model_list = new ArrayList<ChatRoomMemberModel>();
		// Searches across all rooms and states and returns the first matching row, or null.
		String sql = "select * from dbn_group_member where member_JID=?";

		model_list= SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return toModel(cursor);
			}

			public ChatRoomMemberModel toModel(Cursor cursor) {
				return cursorToModel(cursor);
			}
		}, sql, new String[] { "" + JID });


		if (model_list.size() > 0) {
			return model_list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 获取指定群组的成员列表
	 *
	 * @param member_roomid
	 *            群号
	 * @param member_state
	 *            成员状态，小于 0 时不按状态过滤
	 * @return 按成员编号排序的成员列表
	 */
	public List<ChatRoomMemberModel> getMembersByState(String member_roomid,
			int member_state) {
		List<ChatRoomMemberModel> model_list = new ArrayList<ChatRoomMemberModel>();
		// The int state is concatenated into the SQL: -1 adds no filter, while 0 adds "and
		// member_state=0".
		String sql = "select * from dbn_group_member where member_roomid=?"
				+ ((member_state > -1) ? " and member_state="
						+ member_state : "") + " order by member_id asc ";

		model_list= SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return toModel(cursor);
			}

			public ChatRoomMemberModel toModel(Cursor cursor) {
				return cursorToModel(cursor);
			}
		}, sql, new String[] { "" + member_roomid });

		return model_list;
	}

	/**
	 * 获取指定群组的成员列表，群主排在最前
	 *
	 * @param member_roomid
	 *            群号
	 * @param member_state
	 *            成员状态
	 * @param top
	 *            最多条数，不大于 0 时不限制
	 * @return 成员列表
	 */
	public List<ChatRoomMemberModel> getMembersWithLimit(String member_roomid,
			int member_state, int top) {
		List<ChatRoomMemberModel> model_list = new ArrayList<ChatRoomMemberModel>();
		String sql = "";
		// 定义查询返回显示字段
		String strFiled2 = "member_id,member_roomid,member_JID,member_name,member_headico,member_remarkName,member_nickName";
		sql += " select  " + strFiled2 + "  from dbn_group_member where member_roomid=? and "
				+ "member_state=" + member_state + " order by "
				+ "member_id asc "
				+ ((top > 0) ? (" limit " + top) : "");

		model_list= SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return toModel(cursor);
			}

			public ChatRoomMemberModel toModel(Cursor cursor) {
				return cursorToModel(cursor);
			}
		}, sql, new String[] { "" + member_roomid });

		if (model_list != null) {
			// The owner query has no state filter, so an owner marked deleted is still put at the
			// front.
			List<ChatRoomMemberModel> templist = getOwnerJoinedMembers(member_roomid);// 获取群主信息,排到最前面
			if ((templist != null) && (templist.size() > 0)) {
				// Owners are prepended after the limit is applied, so their duplicate rows are
				// dropped first and the result is trimmed back to top afterwards.
				for (ChatRoomMemberModel owner : templist) {
					for (int i = model_list.size() - 1; i >= 0; i--) {
						if (owner.getmember_JID() != null
								&& owner.getmember_JID().equals(model_list.get(i).getmember_JID())) {
							model_list.remove(i);
						}
					}
				}
				model_list.addAll(0, templist);
				// Example with top 3: the query gives [A,B,C]; if owner B is already in it, the
				// list becomes [A,C] and then [B,A,C] with no trimming, while an owner D from
				// outside gives [D,A,B,C], trimmed to [D,A,B].
				while (top > 0 && model_list.size() > top) {
					model_list.remove(model_list.size() - 1);
				}
			}
		}
		return model_list;
	}

	public List<ChatRoomMemberModel> getMembersSortedByFullSpell(String member_roomid) {
		String sql = "select * from dbn_group_member where member_roomid=?"
				+ " order by member_fullspell  asc";

		List<ChatRoomMemberModel> model_list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return toModel(cursor);
			}

			public ChatRoomMemberModel toModel(Cursor cursor) {
				return cursorToModel(cursor);
			}
		}, sql, new String[] { "" + member_roomid });

		return model_list;
	}


	/**
	 * 通过群号和搜索条件，获取群成员并查询
	 *
	 * @param member_roomid
	 * @param search_value
	 * @return
	 */
	public List<ChatRoomMemberModel> searchMembers(String member_roomid, String search_value) {
		String strfilter = " ";
		strfilter += " and (member_remarkName like ?";
		strfilter += " or member_nickName like ?";
		strfilter += ") ";

		String sql =  "select * from dbn_group_member where member_roomid=?"
				+ strfilter
				+ " order by "
				+ ("member_fullspell asc");

		List<ChatRoomMemberModel> model_list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return toModel(cursor);
			}

			public ChatRoomMemberModel toModel(Cursor cursor) {
				return cursorToModel(cursor);
			}
		}, sql, new String[] { "" + member_roomid, "%" + search_value + "%", "%" + search_value + "%" });

		return model_list ;
	}

	/**
	 * 根据群号获取该房间的群主信息
	 *
	 * @param roomId
	 * @return
	 */
	public List<ChatRoomMemberModel> getOwnerJoinedMembers(String roomId) {
		List<ChatRoomMemberModel> model_list = new ArrayList<ChatRoomMemberModel>();
		String sql;
		sql = "";
		String strFiled1 = "d1.member_id,d1.member_roomid,d1.member_JID,d1.member_name,d1.member_headico,d1.member_remarkName,d1.member_nickName";

		// The inner join keeps only the member whose JID equals the room's room_createuser, so the
		// list is empty when the creator has no member row.
		sql += "  select "
				+ strFiled1
				+ " from dbn_group_member as d1 inner join dbn_group_room as d2 on d1.member_roomid=d2.room_roomid"
				+ " and d1.member_JID=d2.room_createuser"
				+ " where d1.member_roomid=?    ";

		model_list= SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return toModel(cursor);
			}

			public ChatRoomMemberModel toModel(Cursor cursor) {
				return cursorToModel(cursor);
			}
		}, sql, new String[] { "" + roomId });

		return model_list;
	}

	public List<ChatRoomMemberModel> getAllOwnerMembers() {
		List<ChatRoomMemberModel> model_list = new ArrayList<ChatRoomMemberModel>();
		String sql;
		sql = "";
		String strFiled1 = "d1.member_id,d1.member_roomid,d1.member_JID,d1.member_name,d1.member_headico,d1.member_remarkName,d1.member_nickName";

		// The same owner join with no room filter, giving one owner row per room that has a
		// matching member; null is passed because the SQL has no parameters.
		sql += "  select "
				+ strFiled1
				+ " from dbn_group_member as d1 inner join dbn_group_room as d2 on d1.member_roomid=d2.room_roomid"
				+ " and d1.member_JID=d2.room_createuser    ";

		model_list= SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
			@Override
			public Object mapRow(Cursor cursor) {
				return toModel(cursor);
			}

			public ChatRoomMemberModel toModel(Cursor cursor) {
				return cursorToModel(cursor);
			}
		}, sql, null);

		return model_list;
	}

	public void replaceRoomMembers(final List<ChatRoomMemberModel> modellist,
			final String member_roomid) {
		// Passes true, so the room's existing rows are deleted before the new list is written.
		replaceMembers(modellist, member_roomid, true);
	}

	public void replaceMembers(final List<ChatRoomMemberModel> modellist,
			final String member_roomid, final boolean isDel) {


		try {
			// An empty list returns here before any delete, so the room's existing rows are kept;
			// a null list throws inside the try and is only printed.
			if (modellist.size() <= 0)
				return;


			SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
				@Override
				public void run(SQLiteDatabase database) {
					if (modellist.size() > 0 && isDel)// 有群员才清数据
						deleteRoomMembers(member_roomid);// 再删除数据库原信息
					for (ChatRoomMemberModel model : modellist) {
						// REPLACE overwrites an existing row only when one of the table's
						// uniqueness constraints matches; otherwise it inserts a new row.
						String sql =

								"Replace  INTO  dbn_group_member"
										+ "("
										+ "member_roomid,member_JID,member_name,member_headico,"
										+ "member_remarkName,member_nickName,member_fullspell"
										+ ")"
										+ "VALUES (?,?,?,?,?,?,?);";
						// Each value is prefixed with "", so a null field is stored as the text
						// "null" rather than SQL NULL.
						database.execSQL(sql, new Object[] {
								"" + model.member_roomid,
								"" + model.getmember_JID(),
								"" + model.member_name,
								"" + model.member_headico,
								"" + model.member_remarkName,
								"" + model.member_nickName,
								"" + model.getMember_fullSpell() });
					}
				}
			});
		} catch (Exception ext) {
			ext.printStackTrace();
		}
		// Logged whether or not the transaction threw.
		AppLog.debug(this,
				"--------------end------BeginTraceChatRoomMember------------------");
	}

	public Boolean isMemberInRoom(String jid, String roomid) {
		Boolean status = false;

		// No state filter, so a member marked deleted still counts as in the room, which makes
		// insert take the update path for that member.
		String strfield = "member_JID=? and member_roomid=?";
		String[] strfieldvaluelist = { jid + "", roomid + "" };
		List<ChatRoomMemberModel> modellist = queryMembers(strfield, strfieldvaluelist,
				"");
		if (modellist.size() > 0) {
			status = true;
		}
		return status;
	}

	public Boolean hasMembers(String room_id) {
		Boolean status = false;
		// Any row of the room counts, whatever its state.
		String strfield = " member_roomid=?";
		String[] strfieldvaluelist = { room_id + "" };
		List<ChatRoomMemberModel> modellist = queryMembers(strfield, strfieldvaluelist,
				"");
		if (modellist.size() > 0) {
			status = true;
		}
		return status;
	}

	/**
	 * 将游标当前行转换为成员对象
	 *
	 * @param cursor
	 * @return
	 */
	public ChatRoomMemberModel cursorToModel(Cursor cursor) {
		ChatRoomMemberModel model = new ChatRoomMemberModel();
		// These four columns are read outside the try, so a query lacking any of them makes this
		// method throw.
		model.setmember_roomid(cursor
				.getString(cursor.getColumnIndex("member_roomid")));
		model.setmember_JID(cursor.getString(cursor
				.getColumnIndex("member_JID")));
		model.setmember_name(cursor.getString(cursor
				.getColumnIndex("member_name")));
		model.setmember_headico(cursor.getString(cursor
				.getColumnIndex("member_headico")));
		// A failure inside this block stops the remaining reads but still returns the partly
		// filled model.
		try {
			model.setmember_remarkName(cursor.getString(cursor
					.getColumnIndex("member_remarkName")));
			model.setmember_nickName(cursor.getString(cursor
					.getColumnIndex("member_nickName")));
			// getColumnIndex returns -1 for a column absent from the query, such as in
			// getMembersWithLimit, so the state read is skipped there.
			if (cursor.getColumnIndex("member_state") > 0) {
				model.setmember_state(cursor.getInt(cursor
						.getColumnIndex("member_state")));
			}
			// The column-limited queries have no member_fullspell, so reading it fails and the
			// catch below leaves fullSpell unset.
			model.setMember_fullSpell(cursor.getString(cursor
					.getColumnIndex("member_fullspell")));
		} catch (Exception ext) {
			ext.printStackTrace();
		}

		return model;
	}

	public void incrementalUpdateMembers(final List<ChatRoomMemberModel> addList,
			final List<ChatRoomMemberModel> deleteList) {
		// Both lists must be non-null; if either is null, neither adds nor deletes are done.
		if (addList == null || deleteList == null)
			return;


		try {
			SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
				@Override
				public void run(SQLiteDatabase database) {
					LogUtil.log(getClassTag() + "---incrementalUpdateMembers--"
							+ addList.size() + "--deleteList:"
							+ deleteList.size());
					// Adds run before deletes in the same callback, so a member present in both
					// lists ends up removed.
					if (addList.size() > 0) {
						for (ChatRoomMemberModel model : addList) {
							// The column order differs from replaceMembers, but the bound values
							// below follow this order, with fullspell before nickName.
							String sql = "Replace  INTO  dbn_group_member"
									+ "("
									+ "member_roomid,member_JID,member_name,member_headico,"
									+ "member_remarkName,member_fullspell,member_nickName"
									+ ")"
									+ " VALUES (?,?,?,?,?,?,?);";
							database.execSQL(sql, new Object[] {
									"" + model.member_roomid,
									"" + model.getmember_JID(),
									"" + model.member_name,
									"" + model.member_headico,
									"" + model.member_remarkName,
									"" + model.getMember_fullSpell(),
									"" + model.member_nickName });
						}
					}
					if (deleteList.size() > 0) {
						for (ChatRoomMemberModel model : deleteList) {
							// Deletion matches on JID and the room in the model, so other rooms
							// keep the member.
							String sql = "delete from dbn_group_member where member_JID =? and member_roomid=?";
							database.execSQL(sql, new Object[] { "" + model.getmember_JID(),
									"" + model.member_roomid });
						}
					}

				}
			});
		} catch (Exception ext) {
			ext.printStackTrace();
		}

	}

}
