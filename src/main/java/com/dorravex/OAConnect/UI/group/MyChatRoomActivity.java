/*
 * Shows the user's group chat rooms as an alphabetically indexed list, with two header rows for
 * creating a group and for browsing recommended groups. onCreate first shows the rooms already
 * stored in ChatRoomDAL, then asks the server for the room list. networkCallBack replaces the
 * stored rooms with the reply and reloads roomList. loadRoomList also fills letterPositions, which
 * the side letter bar ShowView uses to scroll, while a floating overlay TextView shows the touched
 * letter. Room removals arrive through a ChatRoomDAL listener and are relayed via handler,
 * EventBus events update icons, auth state or the whole list, and onDestroy detaches all of these
 * sources.
 */
package com.dorravex.OAConnect.UI.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat2.ChatRoomListAdapter;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.bll.sync.GroupSyncManager;
import com.dorravex.OAConnect.Manager.bll.search.SearchGroupEnum;
import com.dorravex.OAConnect.Manager.contact.ChatRoomParser;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.eventbus.domain.SearchMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.Model.search.SearchModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseRefreshActivity;
import com.dorravex.OAConnect.UI.Control.ShowView;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.view.ptr.PtrClassicFrameLayout;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.listener.RoomIconListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class MyChatRoomActivity extends BaseRefreshActivity implements
		OnClickListener {
	private ListView listView;
	private PtrClassicFrameLayout ptrFrameLayout;
	private WindowManager windowManager;
	private TextView overlayText;
	private ShowView showView;
	private List<ChatRoomModel> roomList;
	private String[] sectionTitles;
	/**
	 * Maps each index letter to the roomList index of the first room under that letter; entries
	 * are only added or overwritten, never removed.
	 */
	private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
	private ChatRoomListAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.chat_room_list;
	}

	/**
	 * The adapter must exist before loadRoomList runs, because loadRoomList hands the loaded list
	 * to it. Rooms from local storage appear first, and the server reply replaces them later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar("\u6211\u7684\u7fa4", null);
		initViews();
		initListeners();
		initOverlay();
		roomList = new ArrayList<ChatRoomModel>();

		adapter = new ChatRoomListAdapter(this);
		adapter.setData(roomList);
		listView.setAdapter(adapter);

		loadRoomList();
		EventBus.getDefault().register(this);

		requestRoomList();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.room_list);
		showView = (ShowView) findViewById(R.id.lvShowListView);
		bar_right.setVisibility(View.GONE);
		initHeaderView();
		getRefreshLayout().setEnableLoadmore(false);
	}

	/**
	 * Builds both header rows inside one vertical LinearLayout that is added as a single list
	 * header, so the header sits at list position 0 and room rows are offset by one. Icons and
	 * titles come from parallel arrays indexed by i, and i is also the action index given to
	 * HeaderItemClickListener.
	 */
	private void initHeaderView() {
		int headItemSize = 2;
		int headerItemIcon[] = { R.drawable.create_group, R.drawable.group_add };
		String[] textArray = getResources().getStringArray(
				R.array.group_room_header_item);
		LinearLayout headerView = new LinearLayout(mContext);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.removeAllViews();
		for (int i = 0; i < headItemSize; i++) {
			View headItemView;
			ImageView headView_icon;
			TextView headView_text;
			RelativeLayout create_group;
			headItemView = LayoutInflater.from(this).inflate(
					R.layout.chatroom_list_head, null);
			headView_icon = (ImageView) headItemView
					.findViewById(R.id.iamge001);
			headView_text = (TextView) headItemView.findViewById(R.id.text);
			create_group = (RelativeLayout) headItemView
					.findViewById(R.id.create_group);
			headView_icon.setImageResource(headerItemIcon[i]);
			headView_text.setText(textArray[i]);
			create_group.setOnClickListener(new HeaderItemClickListener(i));
			// The second and last row hides its divider line.
			if (i == 1) {
				headItemView.findViewById(R.id.view_room_header_line)
						.setVisibility(View.GONE);
			}
			headerView.addView(headItemView);
		}
		listView.addHeaderView(headerView);
	}

	/**
	 * Maps a header row index to a screen: 0 opens group creation in create mode with an empty
	 * room id, and 1 opens the recommended group list. Any other index does nothing.
	 */
	class HeaderItemClickListener implements OnClickListener {
		int position;

		public HeaderItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (position) {
			case 0:
				Intent intent = new Intent(mContext,
						ChatCreateGroupActivity_V3.class);
				intent.putExtra("ChatCreateGroupActivity",
						"MyChatRoomActivity");
				intent.putExtra("ChatRoom_Action", "create");
				intent.putExtra("chatRoomID", "");
				startActivityForResult(intent, 0);
				break;
			case 1:
				startActivity(new Intent(mContext, RecommondGroupActivity.class));
				break;
			}
		}
	}

	private void initListeners() {
		bar_left.setOnClickListener(this);
		bar_right.setOnClickListener(this);
		showView.setOnTouchingLetterChangedListener(new SectionTouchListener());
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Position 0 is the single header LinearLayout holding both header rows, so rooms
				// start at list position 1 and position - 1 is the index into roomList.
				if (position != 0) {
					Intent in = new Intent(mContext, GroupChatActivity.class);
					in.putExtra("chatRoomID",
							roomList.get(position - 1).getroom_roomid());
					startActivityForResult(in, 10205);
				}
			}
		});

		// Both callbacks post the same message code to handler, so the room is removed on the main
		// thread. One callback passes only the room id and the other passes the whole model.
		ChatRoomDAL.getInstance().setDeleteListener(
				new RoomIconListener() {

					@Override
					public void onRoomIconChanged(String roomid) {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("RoomID", roomid);
						msg.setData(data);
						msg.what = 0x899;
						handler.sendMessage(msg);
					}

					@Override
					public void onRoomUpdated(ChatRoomModel model) {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putSerializable("RoomModel", model);
						msg.setData(data);
						msg.what = 0x899;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Reloads roomList from ChatRoomDAL and records where each index letter starts, assuming equal
	 * letters are adjacent in the stored order. Example: pinyin "anna", "apple", "bob" give A→0
	 * and B→2. roomList is replaced by a fresh list rather than refilled, so the new list must be
	 * handed to the adapter at the end.
	 */
	private void loadRoomList() {
		roomList.clear();
		roomList = ChatRoomDAL.getInstance().searchByKeyword("");

		String currentLetter;
		if (roomList.size() > 0) {
			this.sectionTitles = new String[roomList.size()];
			// remember the first position of each index letter
			for (int i = 0; i < roomList.size(); i++) {
				currentLetter = getIndexLetter(roomList.get(i).getroom_pingyin());
				// The first room is compared against " ", which getIndexLetter never returns, so
				// index 0 always starts a section.
				String previousLetter = (i - 1) >= 0 ? getIndexLetter(roomList
						.get(i - 1).getroom_pingyin()) : " ";
				if (!previousLetter.equals(currentLetter)) {
					String letter = getIndexLetter(roomList.get(i)
							.getroom_pingyin());
					this.letterPositions.put(letter, i);
					this.sectionTitles[i] = letter;
				}
			}
		}
		adapter.setData(roomList);
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		super.onRefresh(refreshlayout);
		requestRoomList();
	}

	/**
	 * Only the back button is handled; bar_right is hidden in initViews.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			break;
		}
	}

	/**
	 * Asks the server for the room list with an empty roomVersion. networkCallBack handles the
	 * reply under resultCode 1, the same number passed to httpPost.
	 */
	private void requestRoomList() {
		JsonObject attrsObject = new JsonObject();
		attrsObject.addProperty("roomVersion", "");
		JsonObject json = JsonCodec.buildRequest("002004", 2, attrsObject,
				null);
		httpPost(1, "", json);
	}

	/**
	 * Jumps the list to the first room of the touched letter and shows that letter in the overlay.
	 * If B maps to index 2, the list selects position 3, one past the header.
	 */
	private class SectionTouchListener implements ShowView.LetterChangeListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			if (s != null && !s.equals("")) {
				if (letterPositions.get(s) != null) {
					int position = letterPositions.get(s);
					listView.setSelection(position + 1); // +1 for Header		
				}
				// "#" always ends on position 0, the header, even when letterPositions also holds
				// "#", because this call runs after the jump above.
				if (s != null && s.equals("#"))
					listView.setSelection(0);

				overlayText.setText(s);
				overlayText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only a result code of 10205 from the returning screen broadcasts a list update event; every
	 * result is still passed on to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==10205){
			EventIMManager.sendListUpdateEvent();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reduces a pinyin string to its index letter: the first character after trimming, upper-cased
	 * when it is an ASCII letter, otherwise "#". Null or blank input also gives "#". Examples: "
	 * zhang" → "Z", "3d" → "#".
	 */
	private String getIndexLetter(String pinyin) {
		String letter;
		if (pinyin == null) {
			letter = "#";
		} else if (pinyin.trim().length() == 0) {
			letter = "#";
		} else {
			char c = (pinyin.trim()).substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches())
				letter = (c + "").toUpperCase();
			else
				letter = "#";
		}
		return letter;
	}

	/**
	 * Adds the letter overlay as a separate window that takes neither focus nor touches, so it
	 * floats over the list without blocking it, and hands it to showView for showing letters. Any
	 * exception is printed and the screen carries on.
	 */
	private void initOverlay() {
		try {
			overlayText = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.list_show_overlay, null);
			overlayText.setVisibility(View.INVISIBLE);
			LayoutParams lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			windowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(overlayText, lp);
			showView.setTextView(overlayText);
		} catch (Exception ext) {
			ext.printStackTrace();
		}
	}

	/**
	 * Setting overlayText to null makes later calls do nothing, so the window is removed at most
	 * once.
	 */
	public void removeOverlay() {
		if (overlayText != null) {
			windowManager.removeViewImmediate(overlayText);
			overlayText = null;
		}
	}

	/**
	 * Detaches every callback source before destruction: EventBus, the ChatRoomDAL listener and
	 * pending handler messages, so no queued removal runs once the activity is gone.
	 */
	@Override
	public void onDestroy() {
		removeOverlay();
		EventBus.getDefault().unregister(this);
		ChatRoomDAL.getInstance().setDeleteListener(null);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Created during construction with no Looper argument, so it handles messages on the main
	 * thread, where roomList and the adapter can be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x899:
				handleRoomRemoved(msg);
				break;
			}
		}
	};
	
	/**
	 * Removes one room from roomList using either message shape: the serialized model, or a fresh
	 * model carrying only the room id, which wins if both are present. Matching relies on
	 * ChatRoomModel's equals. If nothing matches, the list stays unchanged but the adapter is
	 * still notified.
	 */
	private void handleRoomRemoved(Message msg) {
		ChatRoomModel model = new ChatRoomModel();
		if(null!=msg){
			Bundle data = msg.getData();
			if(null!=data&&null!=data.getSerializable("RoomModel")){
				model = (ChatRoomModel) data.getSerializable("RoomModel");
			}
			if(null!=data&&null!=data.getSerializable("RoomID")){
				model = new ChatRoomModel();
				model.setroom_roomid(data.getString("RoomID"));
			}
			roomList.remove(model);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * On resultCode 1 the refresh indicator stops whether or not the call succeeded. On code 0 the
	 * addRoomList array is parsed and replaces all stored rooms, then roomList is reloaded from
	 * storage before the room versions in the reply are synced. On any other code the server
	 * message is shown as a toast.
	 */
	@Override
	protected void networkCallBack(ResponseMessage message) {
		switch (message.resultCode) {
		case 1:
			if (getRefreshLayout().isRefreshing()) {
				getRefreshLayout().finishRefresh();
			}

			if (message.response.code == 0) {
				JsonArray addRoomListAryList = message.response.attrs
						.getAsJsonArray("addRoomList");

				List<ChatRoomModel> ChatRoomModelList = ChatRoomParser.getInstance().parseList(addRoomListAryList);

				ChatRoomDAL.getInstance().resetAll(ChatRoomModelList);
				loadRoomList();

				GroupSyncManager.getInstance().syncVersions(message.response.attrs);
			} else {
				ToastUtil.show(message.response.msg);
			}
			break;
		}
	}

	/**
	 * Removes a room when a search event of type 4 for room data arrives. It probes roomList with
	 * a SearchModel whose group is room and whose data id is the event's room id, and the row is
	 * removed only if indexOf finds a match.
	 */
	public void onEventMainThread(SearchMsgEvent event) {
		if(event.type == 4
				&&event.DataType == SearchMsgEvent.DataType_Room){
			String roomid = event.mid;
			SearchModel temmodel = new SearchModel();
			temmodel.setGroup(SearchGroupEnum.room.toString());
			temmodel.setDataID(roomid);
			int index = roomList.indexOf(temmodel);
			if (index >= 0) {
				roomList.remove(index);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	
	//房间通知监听
	public void onEventMainThread(ChatMsgChangeEvent event) {
		// A received room message reloads the whole list, while icon and auth events patch the
		// matching roomList entry in place. The entry is found by comparing the stored ChatRoomDAL
		// model with roomList entries. Icon updates need both a room id and an icon, auth updates
		// need only a room id, and rooms not in roomList are ignored.
		if(null!=event){
			LogUtil.i(initTag()+"---onEventMainThread---ChatMsgChangeEvent--event.type:"+event.type);
			if(event.type==ChatMsgChangeEvent.type_msg_chatRoom_receive){
				loadRoomList();
			}else if(event.type==ChatMsgChangeEvent.type_msg_group_icon){
				if(!TextUtils.isEmpty(event.ChatMsg_RoomId)&&!TextUtils.isEmpty(event.roomIcon)){
					ChatRoomModel model =ChatRoomDAL.getInstance().getByRoomId(event.ChatMsg_RoomId);
					if(roomList.contains(model)){
						int indexOf = roomList.indexOf(model);
						roomList.get(indexOf).setroom_headico(event.roomIcon);
						adapter.setData(roomList);
					}
				}
			}else if(event.type==ChatMsgChangeEvent.type_msg_group_auth){
				if(!TextUtils.isEmpty(event.ChatMsg_RoomId)){
					ChatRoomModel model =ChatRoomDAL.getInstance().getByRoomId(event.ChatMsg_RoomId);
					if(roomList.contains(model)){
						int indexOf = roomList.indexOf(model);
						roomList.get(indexOf).setRoom_authStatus(event.authStatus);
						roomList.get(indexOf).setRoom_authType(event.authType);
						adapter.setData(roomList);
					}
				}
			}
		}
	}
}
