/*
 * A blank activity opened by tapping a chat notification. It forwards at once to another screen
 * and then finishes itself. A stored login config with an empty JID sends the user to the login
 * screen; otherwise a list-update event is posted and the main screen opens, carrying over the
 * notification's Source and its jid, roomid or publicid extra.
 */
package com.dorravex.OAConnect.Notify;

import android.content.Intent;
import android.os.Bundle;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.StringUtil;
import com.dorravex.OAConnect.im.event.EventIMManager;

public class ChatNotifationIntermediate extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_null);
		LoginConfig loginconfig = LoginConfigManager.loadLoginConfig();

		Intent intent = new Intent();
		// Only a non-null config with an empty JID counts as logged out; a null config falls
		// through to the main screen.
		if ((loginconfig != null) && (loginconfig.getJID().equals(""))) {
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("from", "notifation");
		} else {
			EventIMManager.sendListUpdateEvent();
			Intent data_intent = getIntent();

			if (data_intent.hasExtra("Source")
					&& (StringUtil.isNotNull(data_intent
					.getStringExtra("Source")))) {
				String MsgSource = data_intent.getStringExtra("Source");
				intent.putExtra("MsgSource", MsgSource);
				// Each known source also sets source to chat, while an unknown Source value
				// forwards only MsgSource.
				if (MsgSource.equals("NewChat")) {
					if (data_intent.hasExtra("jid")) {
						intent.putExtra("jid",
								data_intent.getStringExtra("jid"));
					}
					intent.putExtra("source", "chat");
				} else if (MsgSource.equals("NewGroupChat")) {
					if (data_intent.hasExtra("roomid")) {
						intent.putExtra("roomid",
								data_intent.getStringExtra("roomid"));
					}
					intent.putExtra("source", "chat");
				} else if (MsgSource.equals("NewPublicChat")) {
					if (data_intent.hasExtra("publicid")) {
						intent.putExtra("publicid",
								data_intent.getStringExtra("publicid"));
					}
					intent.putExtra("source", "chat");
				}
			}

			intent.setClass(mContext, MainActivity.class);
		}

		startActivity(intent);
		// Finishing removes this pass-through screen, so Back does not return to the blank layout.
		finish();
	}
}
