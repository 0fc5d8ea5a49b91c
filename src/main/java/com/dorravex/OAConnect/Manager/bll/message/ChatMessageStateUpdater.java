/*
 * Writes a new state for chat messages, identified by message ID, into the conversation-list table
 * and the per-chat-kind message tables. Each public method converts the enum to its int value. It
 * then issues parameterised UPDATE statements from inside a callback passed to
 * SqlDao.runInTransaction. updateStateByAction targets one message table chosen by chat kind,
 * while the other two methods update all four tables because the kind is not known. All three
 * methods are synchronized on the shared instance from getInstance.
 */
package com.dorravex.OAConnect.Manager.bll.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageBodyStyle;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageStateEnum;

import java.util.HashMap;
import java.util.Iterator;

public class ChatMessageStateUpdater {
	private Context context;
	static ChatMessageStateUpdater instance;

	public static synchronized ChatMessageStateUpdater getInstance() {
		if (instance == null) {
			instance = new ChatMessageStateUpdater();
		}
		return instance;
	}

	/**
	 * 构造函数
	 */
	public ChatMessageStateUpdater() {
		this.context = GlobalApplication.globalContext;
	}

	/**
	 * action is a chat kind's numeric value as text, matched against NxinChatMessageBodyStyle
	 * values; the list table is updated whatever the match.
	 */
	public synchronized void updateStateByAction(final String action,
			final String msg_msgid, final NxinChatMessageStateEnum StateEnumValue) {
		int msg_state = StateEnumValue.getValue();

		// Copied into a final local so the anonymous callback can capture it; it is bound as text,
		// so state 2 becomes "2".
		final int state = msg_state;
		SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
			@Override
			public void run(SQLiteDatabase database) {

				SqlDao.getInstance()
						.execUpdate(
								"update dbn_chat_messagelist set msgList_state=? where msg_msgid=?",
								new String[] { state + "", msg_msgid });


		// At most one of these three branches runs, because each compares action with a different
		// kind value; an action matching none updates only the list table.
		if (action.equals(NxinChatMessageBodyStyle.nxChat.getValue() + "")) {
			LogUtil.info("====单聊===");

			SqlDao.getInstance()
					.execUpdate(
							"update dbn_chat_message set msg_state=? where msg_msgid=?",
                            new String[]{state + "", msg_msgid});
		}
		if (action.equals(NxinChatMessageBodyStyle.nxGroup.getValue() + "")) {
			LogUtil.info("====群聊===");

			SqlDao.getInstance()
					.execUpdate(
							"update dbn_groupchat_message set msg_state=? where msg_msgid=?",
                            new String[]{state + "", msg_msgid});
		}
		if (action.equals(NxinChatMessageBodyStyle.nxPublic.getValue() + "")) {
			LogUtil.info("====公共账号聊===");

			SqlDao.getInstance()
					.execUpdate(
							"update dbn_PublicAccount_chat_message set msg_state=? where msg_msgid=?",
                            new String[]{state + "", msg_msgid});
		}
			}
		});
	}

    /**
     * Without knowing the chat kind, the same ID is written to every table; an UPDATE whose WHERE
     * matches no row changes nothing, so only tables holding that ID are affected.
     */
    public synchronized void updateStateByMsgId(final String msg_msgid,final NxinChatMessageStateEnum StateEnumValue) {
        int msg_state = StateEnumValue.getValue();

        final int state = msg_state;
        SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
            @Override
            public void run(SQLiteDatabase database) {
                SqlDao.getInstance()
                        .execUpdate(
                                "update dbn_chat_messagelist set msgList_state=? where msg_msgid=?",
                                new String[] { state + "", msg_msgid });

                SqlDao.getInstance()
                        .execUpdate(
                                "update dbn_chat_message set msg_state=? where msg_msgid=?",
                                new String[] { state + "", msg_msgid });

                SqlDao.getInstance()
                        .execUpdate(
                                "update dbn_groupchat_message set msg_state=? where msg_msgid=?",
                                new String[] { state + "", msg_msgid });

                SqlDao.getInstance()
                        .execUpdate(
                                "update dbn_PublicAccount_chat_message set msg_state=? where msg_msgid=?",
                                new String[] { state + "", msg_msgid });
            }
        });
    }

	/**
	 * Keys are message IDs and values are their new states; an empty map issues no statements.
	 */
	public synchronized void updateStatesByMap(final HashMap<String, NxinChatMessageStateEnum> chatHashMapStateList) {

        SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
            @Override
            public void run(SQLiteDatabase database) {
                Iterator ite= chatHashMapStateList.keySet().iterator();
                while(ite.hasNext()){
                    String packetID=((String)ite.next());
                    // Entries with a null state are skipped rather than written.
                    if(chatHashMapStateList.get(packetID)==null){
                        continue;
                    }
                    final int state = chatHashMapStateList.get(packetID).getValue();


                    // Each ID gets the same four updates as updateStateByMsgId, all within one
                    // callback, so a map of 3 IDs issues 12 statements.
                    SqlDao.getInstance()
                            .execUpdate(
                                    "update dbn_chat_messagelist set msgList_state=? where msg_msgid=?",
                                    new String[] { state + "", packetID });

                    SqlDao.getInstance()
                            .execUpdate(
                                    "update dbn_chat_message set msg_state=? where msg_msgid=?",
                                    new String[] { state + "", packetID });

                    SqlDao.getInstance()
                            .execUpdate(
                                    "update dbn_groupchat_message set msg_state=? where msg_msgid=?",
                                    new String[] { state + "", packetID });

                    SqlDao.getInstance()
                            .execUpdate(
                                    "update dbn_PublicAccount_chat_message set msg_state=? where msg_msgid=?",
                                    new String[] { state + "", packetID });

                }
            }
        });

	}
}
