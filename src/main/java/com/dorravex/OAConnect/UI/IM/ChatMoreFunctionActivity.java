/*
 * Shows the settings page for a one-to-one chat: the partner's profile header, an invite-to-group
 * item, a pin-to-top toggle and a new-message notification toggle. onCreate reads the two chat
 * JIDs from the intent. It reads the pin flag from the local chat list and the notify flag from
 * ChatNotifyManager, builds the rows from those flags, then fills the header from the locally
 * cached contact. Pinning is written straight to the local chat list. The notification switch is
 * flipped only after the server accepts the change in networkCallBack. On destroy the current chat
 * record is passed to MsgListEventManager.sendSetTopEvent.
 */
package com.dorravex.OAConnect.UI.IM;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.logic.ChatNotifyManager;
import com.dorravex.OAConnect.Manager.logic.ContactsLogicManager;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.group.ChatCreateGroupActivity_V3;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.ViewFactory;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.im.event.MsgListEventManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

public class ChatMoreFunctionActivity extends BaseNetWorkActivity {

	private RelativeLayout userInfoLayout;
	private ImageView userIcon;
	private ImageView userSex;
	private TextView userName, userAddress;
	private LinearLayout itemContainer, notifyToggleParent;
	private SwitchCompat notifySwitch;

	private ChatMessageListManager chatMessageListManager;

	private Contacts_Model contactModel;
	/**
	 * fromJid and toJid come from the "from" and "to" extras. archiveId stays empty unless the
	 * contact is found locally, and it is compared with the logged-in user's archive id when the
	 * header is clicked.
	 */
	private String fromJid = "", toJid = "", archiveId = "";
	/**
	 * Both flags are read once before the rows are built and only seed the initial toggle states;
	 * later toggles do not write back to them.
	 */
	private boolean isTop = false, newChatNotifyOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup, including missing extras, is printed and swallowed, so the
		// screen may open partly filled; the EventBus registration below still runs either way.
		try {
			setContentView(R.layout.chat_more_function);
			fromJid = getIntent().getExtras().getString("from");
			toJid = getIntent().getExtras().getString("to");
			chatMessageListManager = ChatMessageListManager.getInstance();
			loadChatStatus();
			initViews();
			loadContactInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		EventBus.getDefault().register(this);
	}

	public void loadChatStatus(){
		ChatMessageList chatMsgList = chatMessageListManager.findChatByUsers(fromJid, toJid);
		// A top value of 0 marks the chat as pinned; any other value, or no stored chat, means
		// unpinned, matching the 0/1 values written by topCheckedListener.
		if (chatMsgList != null && chatMsgList.getmsgList_top() == 0) {// 置顶
			isTop = true;
		} else {
			isTop = false;
		}

		newChatNotifyOn = ChatNotifyManager.isNewChatNotifyOn(toJid);
	}

	private void initViews() {
		initTitleBar(getString(R.string.function), null);

		itemContainer = (LinearLayout) findViewById(R.id.addview);

		userInfoLayout = (RelativeLayout) findViewById(R.id.rl_chat_function_user_info);
		userIcon = (ImageView) findViewById(R.id.user_icon);
		userSex = (ImageView) findViewById(R.id.user_sex);
		userAddress = (TextView) findViewById(R.id.user_address);
		userName = (TextView) findViewById(R.id.user_name_icon);

		addFunctionItems();

		setUserInfoClick();
	}

	private void addFunctionItems() {
		itemContainer.addView(ViewFactory.createSpacer20());
		itemContainer.addView(ViewFactory.createSettingLine());
		itemContainer.addView(ViewFactory.createClickableTextLeft(R.string.chat_yaoqingduihua, inviteClickListener));
		itemContainer.addView(ViewFactory.createLeftRightLine());
		// The boolean flags reach the factory as the strings "true" or "false" through string
		// concatenation.
		itemContainer.addView(ViewFactory.createToggleItem(inflater, R.string.chat_zhiding, isTop + "", topCheckedListener));

		itemContainer.addView(ViewFactory.createSettingLine());
        itemContainer.addView(ViewFactory.createToggleItemWithListener(inflater, R.string.chatRoom_bt_newChatNotify, newChatNotifyOn + "",
                notifyToggleListener));
	}

	private void loadContactInfo() {
		Contacts_Model contactsmodel = ContactsManager.getInstance().findByJid(toJid);
		if (contactsmodel != null) {
			if (contactsmodel.getAreaId() != null && !contactsmodel.getAreaId().equals("")) {
				showArea(contactsmodel.getAreaId());
			}
			archiveId = contactsmodel.getArchiveId();
			userName.setText(contactsmodel.getContacts_showName());
			loadHeadIcon(contactsmodel.getHeadIcon());

			// Sex "1" shows the male icon and "0" the female icon; any other value leaves the icon
			// as laid out.
			if (contactsmodel.getSex().equals("1")) {
				userSex.setImageResource(R.drawable.man);
			}
			if (contactsmodel.getSex().equals("0")) {
				userSex.setImageResource(R.drawable.women);
			}
		}
	}

	private void showArea(String areaId) {
		String areaModel = AreaDao.create(mContext).getFullAreaName(areaId);
		userAddress.setText(areaModel);
	}

	private void loadHeadIcon(String icopath) {
		// A null or empty path is replaced by the placeholder "test" so the loader always gets a
		// non-empty path; contacts_user_default is the fallback image, drawn 63dp square.
		ImageLoader.loadImage(icopath == null || icopath.equals("") ? "test" : icopath, R.drawable.contacts_user_default,
				CommonUtils.dpToPx(mContext, 63.0F), CommonUtils.dpToPx(mContext, 63.0F), userIcon);
	}

	private void setUserInfoClick() {
		userInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isMe = false;
				// With no local contact archiveId is "", so the contact page is opened rather than
				// the own-profile page.
				if (archiveId.equals(LoginConfigManager.loadLoginConfig().getArchiveId())) {
					isMe = true;
				}
				if (isMe) {
					Intent intent = new Intent(mContext, Me_UserInfo_V2.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, Contacts_UserInfo_V2.class);
					intent.putExtra("jid", toJid);
					intent.putExtra("archiveId", archiveId);
					// Request code 1234 lets onActivityResult close this screen when the profile
					// page returns 230.
					startActivityForResult(intent, 1234);
				}
			}
		});
	}

	private void updateUndisturb() {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("fjid", toJid);
			// The switch has not been flipped yet, so undisturb is the inverse of the state shown:
			// a switch showing on sends undisturb true, asking the server to mute the chat.
			jsonObject.addProperty("undisturb", !notifySwitch.isChecked());
            httpPost(4, "", JsonCodec.buildRequest("006007",1,jsonObject, null));
	}

	// 呼出其他View的点击监听器
	View.OnClickListener inviteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ChatMoreFunctionActivity.this.mContext, ChatCreateGroupActivity_V3.class);
			intent.putExtra("ChatCreateGroupActivity", "ChatCreateGroupActivity");
			intent.putExtra("ChatRoom_Action", "create");
			intent.putExtra("ChatRoom_toJIDList", toJid);
			startActivity(intent);
		}
	};

	CompoundButton.OnCheckedChangeListener topCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			LogUtil.log(initTag()+"---mSlideListener--isChecked:"+isChecked);
			if(isChecked){
				// Checking pins with top value 0 and the current time; unchecking writes 1 and a
				// zero time.
				chatMessageListManager.updateTopByUsers(fromJid, toJid, 0, System.currentTimeMillis());
			}else {
				chatMessageListManager.updateTopByUsers(fromJid, toJid, 1, 0);
			}
		}
	};

    ViewFactory.ToggleListener notifyToggleListener = new ViewFactory.ToggleListener() {
        @Override
        public void onToggle(SwitchCompat switch_toggle, LinearLayout toggleParent) {
            notifyToggleParent = toggleParent;
            notifySwitch = switch_toggle;
			// The row is made unclickable here and re-enabled only in the request 4 branch of
			// networkCallBack, on success or failure.
			notifyToggleParent.setClickable(false);
            updateUndisturb();
        }
    };

	@Override
	protected void networkCallBack(ResponseMessage message) {
		switch (message.resultCode) {
			// Request 2 carries user info. On success it is parsed into contactModel and followed
			// by request 3 with action "002002" for the same JID, whose success adds that model to
			// the contacts.
			case 2:
				if(message.response.code==0){
  					JsonObject userObject = message.response.domains.get("userInfo").getAsJsonObject();
					if (userObject != null) {
						contactModel = JsonUtil.fromJson(userObject.toString(), Contacts_Model.class);
						final JsonObject jsonObject = new JsonObject();
						jsonObject.addProperty("jid", toJid);
                        httpPost(3, "", JsonCodec.buildRequest("002002",1,jsonObject, null));
					}
				}
				break;
			case 3:
				if(message.response.code==0){
					if(contactModel!=null){
						ContactsLogicManager.getInstance().addContact(contactModel);
					}
				}
				break;
			case 4:
				if(message.response.code==0){
					// Only after the server succeeds is the switch flipped and the new state saved
					// as "1" for on or "0" for off.
					notifySwitch.setChecked(!notifySwitch.isChecked());
					ChatNotifyManager.saveNewChatNotify(toJid, notifySwitch.isChecked() ? "1" : "0");
				}
				else{
					ToastUtil.showToast(message.response.msg);
				}

				notifyToggleParent.setClickable(true);
				break;

			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The profile page returning 230 closes this screen too, reporting 201 to its own caller.
		if (resultCode == 230 && requestCode == 1234) {
			Intent in = new Intent();
			setResult(201, in);
			finish();
		}
		// Result 203 carries an edited remark name, which replaces the header name unless it is
		// empty; this check ignores the request code.
		if (resultCode == 203 && data != null) {
			String remarkName = data.getStringExtra("remarkName");
			if (remarkName != null && !remarkName.equals("")) {
				userName.setText(remarkName);
			}
		}
	}

	public void onEventMainThread(ChatMsgChangeEvent event){
		if(event != null){
			LogUtil.log(initTag()+"---onEventMainThread---ChatMsgChangeEvent--event.type:"+event.type);

			// Event type 20 refreshes the header name from the contact cache for toJid.
			if(event.type == 20){
				Contacts_Model contactsmodel = ContactsManager.getInstance().findByJid(toJid);
				userName.setText(contactsmodel.getContacts_showName());
			}
		}
	}

	@Override
	public void onDestroy() {
		// The chat record is looked up again so the event carries the pin state last written by
		// the toggle, and it is sent before superclass teardown and EventBus unregistration.
		MsgListEventManager.sendSetTopEvent(chatMessageListManager.findChatByUsers(fromJid,toJid));
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
