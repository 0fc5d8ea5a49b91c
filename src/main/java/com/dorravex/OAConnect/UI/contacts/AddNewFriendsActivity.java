/*
 * Lists pending friend-verification requests and lets the user accept, open or delete them. Rows
 * are read from AddFriendsDao on a pool thread and handed to the Handler as message 3801, which
 * replaces the list contents. A network sync under request code 2 saves server entries through
 * AddFriendsManager and triggers another local load. Accepting depends on handler messages 3003
 * and then 3002, which set the row and remark before request code 1 is sent. The detail screen,
 * the bottom delete dialog and ChatMsgChangeEvent also change `list` by index and persist the
 * changes.
 */
package com.dorravex.OAConnect.UI.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.contacts.AddFriendsAdapter;
import com.dorravex.OAConnect.Manager.logic.AddFriendsManager;
import com.dorravex.OAConnect.Manager.dao.AddFriendsDao;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.dbn_AddFriends_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.im.ChatMsgChangeEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.thirdparty.glide.GlideScrollListener;
import com.dorravex.OAConnect.view.dialog.bottom.BottomListDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明:   添加朋友/新朋友
 */
public class AddNewFriendsActivity extends BaseNetWorkActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener, BottomListDialog.BottomListDialogListener {

	private ListView newfridend_list;
	private RelativeLayout go_phone_contacts;
	private AddFriendsAdapter adapter;
	private TextView new_text;
	/**
	 * Shared by the handler, adapter, listeners and callbacks. Every index used in this class
	 * points into this list, so it must match what the adapter shows.
	 */
	private List<dbn_AddFriends_Model> list;
	private BottomListDialog listDialog;
	private ArrayList<String> nameList;

	private MaterialDialog dialog;
	private boolean hasNetData = false;
	/**
	 * The row being accepted. Message 3003 sets it, and both addFriends and the success branch of
	 * networkCallBack read it.
	 */
	private int position;
	private String remarkName = "";
	/**
	 * The row chosen by a long press, kept until the bottom dialog reports a choice.
	 */
	private int deletePosition = -1;


	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs there.
	 * Worker code only posts messages and never touches views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3002:
					remarkName = (String) msg.obj;
					// Uses the field position, so a 3003 message must arrive before this 3002 for
					// the right row to be accepted.
					addFriends(position);
					break;
				case 3003:
					position = (int) msg.obj;
					break;
				case 3800:
					loadLocalData();
					break;
				case 3801:
					// Clearing and then adding keeps the same list instance that the other members
					// hold, while replacing its contents with the database rows.
					list.clear();
					list.addAll((List<dbn_AddFriends_Model>) msg.obj);
					adapter.setFriends(list);
					newfridend_list.setAdapter(adapter);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnewfridens);
		initTitleBar(getString(R.string.new_friend), null);

		newfridend_list = (ListView) findViewById(R.id.newfridend_list);
		newfridend_list.setOnScrollListener(new GlideScrollListener(this));
		go_phone_contacts = (RelativeLayout) findViewById(R.id.go_phone_contacts);
		go_phone_contacts.setOnClickListener(this);
		new_text = (TextView) findViewById(R.id.new_text);
		list = new ArrayList<dbn_AddFriends_Model>();// 数据库取出所有添加联系人的请求
		// The adapter receives this handler, which is how the 3002 and 3003 row messages can reach
		// the activity.
		adapter = new AddFriendsAdapter(this, handler);
		// Local rows appear first. The reply to getNetData can then trigger a second load once new
		// entries are saved.
		loadLocalData(); // 显示本地的
		getNetData();// 获取网络更新
		newfridend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(AddNewFriendsActivity.this.mContext,Contacts_UserInfo_V2.class);
				intent.putExtra("archiveId", list.get(position).getaddfriends_fromArchiveId());
				intent.putExtra("activity", "addFriends");
				intent.putExtra("addposition", position);
				Bundle bundle = new Bundle();
				// Passes both the row and its index. The results handled in onActivityResult refer
				// back to this index.
				bundle.putSerializable("addFirendsModel", (Serializable) list.get(position));
				intent.putExtras(bundle);
				startActivityForResult(intent, 10207);
			}
		});
		newfridend_list.setOnItemLongClickListener(this);
	}

	ThreadPoolTask taskObject;

	private void loadLocalData() {
		//从本地 数据库中获取数据
		taskObject = new ThreadPoolTask();
		// Each call replaces taskObject, so only the most recent load is tracked for removal in
		// onDestroy.
		taskObject.setTaskName("AddNewFriedns");
		taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
			@Override
			public void onRun() {
				// Runs on a pool thread and returns the rows through message 3801 instead of
				// editing the list here.
				List<dbn_AddFriends_Model> data =  AddFriendsDao.getInstance().queryAll();
				handler.obtainMessage(3801,data).sendToTarget();
			}
		});
		ThreadPoolHelper.getTaskManager().execute(taskObject);
	}

	private void getNetData() {
		JsonObject attrsObj = new JsonObject();
		// Sent with no attributes. Request code 2 routes the reply to the sync branch.
		httpPost(2, "",JsonCodec.buildRequest("006005", 1, attrsObj, null));
	}

	private void addFriends(int position) { // 确认添加好友
		dialog = DialogHelper.showProgress(mContext, R.string.progress_add);
		JsonObject attrsObj = new JsonObject();
		// The acceptance request carries the chosen row's verifyId and the remark from message
		// 3002.
		attrsObj.addProperty("verifyId", list.get(position).getaddfriends_verifyid());
		attrsObj.addProperty("verifyRemark", remarkName);
		httpPost(1, getString(R.string.progress_fasong), JsonCodec.buildRequest("006003", 1, attrsObj, null));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.go_phone_contacts: // 手机联系人添加
				new_text.setVisibility(View.GONE);
				Intent in = new Intent(mContext, PhoneContactsActivity.class);
				startActivity(in);
				break;

			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		// Takes the tracked load task out of the pool before the activity is torn down.
		if(taskObject!=null){
			ThreadPoolHelper.getTaskManager().remove(taskObject);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 10207){
			// Result 230 removes the returned row from memory only. Result 202 copies the new icon
			// and state into the row and also writes it to the database.
			if (resultCode == 230) {
				if(data!= null){
					int position = data.getIntExtra("position", -1);
					if(position >= 0){
						list.remove(position);
						adapter.notifyDataSetChanged();
					}
				}
			}  else if (resultCode == 202 ){
				// 添加好友之后 改变UI
				if(data != null){
					int position = data.getIntExtra("position", -1);
					String imageurl = data.getStringExtra("imageUrl");
					String addFriendStatus = data.getStringExtra("addfriends_state");
					if(position >= 0){
						// size() > position keeps get() within the list bounds.
						if(list != null && list.size() > position){
							list.get(position).setaddfriends_heard_icon(imageurl);
							list.get(position).setaddfriends_state(addFriendStatus);
							adapter.notifyDataSetChanged();
							AddFriendsDao.getInstance().update(list.get(position));
						}
					}
				}
			}
		}
	}

	@Override
	protected void networkCallBack(ResponseMessage message) {
		switch (message.resultCode) {
			case 1: // 添加好友
				if (message.response.code == 0) {
					ToastUtil.show("添加成功");

					// Relies on the field position still pointing at the row that was accepted.
					list.get(position).setaddfriends_state("1");/// 改变对象
					adapter.notifyDataSetChanged();
					AddFriendsDao.getInstance().update(list.get(position));
					CommonUtils.hideKeyboard(mContext);
				} else {
					ToastUtil.show(message.response.msg);
				}
				break;
			case 2: // 获取网络好友信息

				if (message.response.code == 0) {
					// Entries under "verifyList" are saved through the manager, and the database
					// is then reloaded instead of parsing them into the list here.
					JsonArray domainArray = message.response.domains.getAsJsonArray("verifyList");
					if (domainArray != null && domainArray.size() > 0) {
						// hasNetData is a field and is never reset, so once it is true every later
						// sync reloads from the database even when empty.
						hasNetData = AddFriendsManager.getInstance().verifyAndSave(domainArray);
					}
					if (hasNetData) {// 如果网络加载有数据，就重新加载数据库
						loadLocalData();
					}
				}
				break;
			default:
				break;
		}
		//最后关掉对话框
		if(dialog!=null)dialog.dismiss();
	}

	public void onEventMainThread(ChatMsgChangeEvent event) {
		if (null != event) {
			Logger.info(initTag()+ "---onEventMainThread---ChatMsgChangeEvent--event.type:"+event.type);
			if (event.type == ChatMsgChangeEvent.type_msg_verify) {
				int position = event.addPosition;
				Logger.info(initTag()+ "---onEventMainThread---ChatMsgChangeEvent--event.addPosition:"+event.addPosition);
				// A negative position names no particular row, so the whole list is reloaded from
				// the database.
				if (position >= 0) {
					list.get(position).setaddfriends_state("1");/// 改变对象
					adapter.notifyDataSetChanged();
					AddFriendsDao.getInstance().update(list.get(position));
				} else {
					loadLocalData();
				}
			}
		}
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		nameList = new ArrayList<>();
		// nameList is new on each long press, so this check always passes and the list is refilled
		// from the delete_and_cancel array.
		if (nameList.size() == 0) {
			String[] strings = getResources().getStringArray(R.array.delete_and_cancel);
			for (int i=0; i<strings.length; i++) {
				nameList.add(strings[i]);
			}
		}
		listDialog = new BottomListDialog(mContext, R.style.PhotoSelectDialog, nameList);
		listDialog.setBottomListDialogListener(this);
		listDialog.show();
		// Stored after the dialog is shown. It is read only when the dialog reports item 0.
		deletePosition = position;
		return true;
	}

	@Override
	public void onBottomListItemListener(int position) {
		if (listDialog != null) {
			listDialog.dismiss();
		}
		// Item 0 is the first entry of that array. It deletes the database rows matching the
		// sender's archive id and then drops the row from memory. Any other item only closes the
		// dialog.
		if (position == 0) {
			AddFriendsDao.getInstance().deleteByFromArchiveId(list.get(deletePosition).getaddfriends_fromArchiveId());
			list.remove(deletePosition);
			adapter.setFriends(list);
			adapter.notifyDataSetChanged();
		}
	}
}
