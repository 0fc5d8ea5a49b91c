/*
 * Shows the user's followed public accounts as a grid of services and a list of suggested accounts
 * to follow, both built from the local PublicAccountDal store and server replies. loadFuncs
 * rebuilds the grid from the visible accounts with state "1". It runs at start, on this screen's
 * own account broadcasts, on results from the sort and market screens, and on
 * UpdatePublicAccountEvent. Each httpPost carries a request code that networkCallBack switches on:
 * 1 unfollows, 2 loads suggestions, 3 follows and 4 refreshes by pull. Fields set on a click
 * (selectedFunc, pendingPosition) tell the later reply which item to act on.
 */
package com.dorravex.OAConnect.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorravex.OAConnect.Adapter.AppGridAdapter;
import com.dorravex.OAConnect.Manager.bll.event.EventPoster;
import com.dorravex.OAConnect.Manager.bll.sync.PublicAccountSyncer;
import com.dorravex.OAConnect.Manager.contact.PublicAccountParser;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Manager.dao.VersionDao;
import com.dorravex.OAConnect.Model.FuncBean;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.eventbus.domain.im.UpdatePublicAccountEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Control.ScrollView_GridView;
import com.dorravex.OAConnect.UI.Control.ScrollView_ListView;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.NoAttentionPublic.NoAttentionPublicActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ShortcutUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.ExpandableTextView;
import com.dorravex.OAConnect.view.dialog.FuncMenuDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyAppActivity extends BaseNetWorkActivity
{
	private ScrollView_GridView serviceGridView;
	private ScrollView_ListView publicListView;
	private List<FuncBean> funcList;
	private AppGridAdapter funcAdapter;
	private PublicAccountSyncer publicAccountSyncer;
	private PublicAccountAdapter publicAdapter;
	private List<PublicAccountModel> publicAccounts;
	private FuncMenuDialog optionsDialog;
	private PullToRefreshScrollView refreshScrollView;
	private LinearLayout publicContainer;
	
	/**
	 * Set on long click and read by the menu actions, by the shortcut callback and by the reply to
	 * request 1, so it must still be the same item when that reply arrives.
	 */
	private FuncBean selectedFunc;
	/**
	 * -1 means no cell is highlighted; the value is passed straight to
	 * funcAdapter.setSelectedItem.
	 */
	private int selectedPosition = -1;
	/**
	 * Index in publicAccounts of the suggestion whose follow request (code 3) is in flight; the
	 * success reply removes that index.
	 */
	private int pendingPosition = 0;

	/**
	 * Reacts to broadcasts that this screen also sends itself: cancel removes the entry equal to
	 * new FuncBean(accountId) through List.remove, which compares with equals, and add rebuilds
	 * the whole grid from the store.
	 */
	private BroadcastReceiver accountReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("com.nxin.tlw.cancel_account".equals(intent.getAction()))
			{
				String accountId = intent.getStringExtra("accountId");
				// Cancel broadcasts sent by this screen after sorting or unfollowing carry no
				// accountId, so they end here; those callers update the grid themselves.
				if (TextUtils.isEmpty(accountId))
					return;

				funcList.remove(new FuncBean(accountId));
				funcAdapter.notifyDataSetChanged();
			} else if ("com.nxin.tlw.add_account".equals(intent.getAction()))
			{
				loadFuncs();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_service_layout);

		// initViews must run before loadFuncs, which sets the adapter on serviceGridView found
		// there.
		initViews();
		initListeners();
		loadFuncs();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nxin.tlw.cancel_account");
		filter.addAction("com.nxin.tlw.add_account");
		// Registered through mContext and unregistered in onDestroy.
		mContext.registerReceiver(accountReceiver, filter);

		// publicAccounts and publicAdapter are made even offline, since a later result 205 asks for
		// the suggestions again and responses 2 and 3 use them.
		publicAccounts = new ArrayList<PublicAccountModel>();
		publicAdapter = new  PublicAccountAdapter();
		publicListView.setAdapter(publicAdapter);
		if(NetworkUtil.getInstance().isConnected()){
			// Request code 2 sends the reply to the suggestions branch of networkCallBack.
			httpPost(2, null, JsonCodec.buildRequest("110001",1, null,null));
		}

		//同步公众号
		publicAccountSyncer=new PublicAccountSyncer();
		
		// Lets onEventMainThread rebuild the grid on UpdatePublicAccountEvent; undone in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (accountReceiver != null)
		{
			unregisterReceiver(accountReceiver);
		}
		EventBus.getDefault().unregister(this);
	}

	private void initViews()
	{
		initTitleBarBtn("\u6211\u7684\u5e94\u7528", "\u5e94\u7528\u5e02\u573a");
		serviceGridView = (ScrollView_GridView) findViewById(R.id.gridview);
		publicListView = (ScrollView_ListView) findViewById(R.id.listview);
		publicContainer = (LinearLayout) findViewById(R.id.layout);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_refresh);
		// Needs refreshScrollView, which is assigned on the line before.
		initRefresh();
	}

	private void initRefresh(){
		// Only a pull from the top starts a refresh; its reply (code 4) syncs the accounts and
		// ends the refresh animation in both outcomes.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				httpPost(4, null,JsonCodec.buildRequest("007015", 1, null, null));
			}
		});

	}
	private void initListeners()
	{
		serviceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				TextView textview = (TextView) view.findViewById(R.id.textview);
				// The cell's FuncBean is read from the tag of its text view, not from the click
				// position.
				FuncBean bean = (FuncBean) textview.getTag();
				// When the store no longer holds this account, the entry is dropped from the grid
				// with a tip instead of opening the chat.
				if (PublicAccountDal.getInstance().hasAccount(bean.accountid))
				{
					Intent intent = new Intent(mContext, PublicChatActivity.class);
					intent.putExtra("accountId", bean.accountid);
					startActivity(intent);
				} else
				{
					funcList.remove(bean);
					funcAdapter.notifyDataSetChanged();
					ToastUtil.showTip("\u8be5\u670d\u52a1\u5df2\u88ab\u7981\u7528");
				}
			}
		});

		serviceGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				selectedPosition = i;

				TextView textview = (TextView) view.findViewById(R.id.textview);
				selectedFunc = (FuncBean) textview.getTag();
				// The second argument is true only when isforce equals 1; the other two flags are
				// always false here.
				optionsDialog = new FuncMenuDialog(mContext, selectedFunc.isforce == 1, false, false, new FuncMenuDialog.MenuItemListener()
				{
					@Override
					public void select(int btnPos)
					{
						switch (btnPos)
						{
							case 0:// 排序
								Intent intent = new Intent(mContext, ServiceSortActivity.class);
								intent.putExtra("i1", selectedFunc.accountid);
								// Request code 100 sends the sort screen's result to
								// onActivityResult, where result 200 with "i1" true reloads the
								// grid.
								MyAppActivity.this.startActivityForResult(intent, 100);
								break;
							case 1:// 创建快捷按钮
								// If a shortcut with this title exists, only the success toast is
								// shown; otherwise the icon is loaded and bitmapTarget builds the
								// shortcut, and with no icon path nothing happens.
								if(!ShortcutUtil.hasShortcut(mContext, selectedFunc.title)){
									if (!TextUtils.isEmpty(selectedFunc.iconPath)){
										ImageLoader.loadBitmap(mContext, selectedFunc.iconPath, bitmapTarget);
									}
								}else{
									ToastUtil.showToast(String.format(getString(R.string.service_send_success), selectedFunc.title));
								}
								break;
							case 2:// 取消服务
									String message = String.format(getString(R.string.dialog_cancel_public), selectedFunc.title);
									DialogHelper.showConfirmDialog(
											mContext,
											message,
											R.string.confirm,
											R.string.cancel, new MaterialDialog.SingleButtonCallback() {
												@Override
												public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
													JsonObject attrsObj = new JsonObject();
													attrsObj.addProperty("accountId", selectedFunc.accountid);
													String url = "007004";
													// The local delete waits for the success reply to
													// request 1 in networkCallBack; a failed reply only
													// shows the server message.
													httpPost(1, getString(R.string.progress_shanchu),JsonCodec.buildRequest(url, 1, attrsObj, null));
												}
											});
									break;
							default:
								break;
						}
					}
				});
				optionsDialog.show();
				// Dismissing the menu in any way clears the highlight by passing -1 to the
				// adapter.
				optionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{

					@Override
					public void onDismiss(DialogInterface arg0)
					{
						selectedPosition = -1;
						funcAdapter.setSelectedItem(selectedPosition);
					}

				});
				funcAdapter.setSelectedItem(selectedPosition);
				// Returning true consumes the long press, so the item click handler does not also
				// run.
				return true;
			}
		});

		bar_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{

				Intent intent = new Intent(mContext, NoAttentionPublicActivity.class);
				// Opened with request code 100 too; a result of 205 reloads both the grid and the
				// suggestions.
				intent.putExtra("from", "0");
				startActivityForResult(intent, 100);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 100:// 是否有公众号排序或取消的动作
				if (resultCode == 200)
				{
					if (data != null)
					{
						boolean orderChanged = data.getBooleanExtra("i1", false);
						// This cancel broadcast has no accountId, so the receiver ignores it and
						// loadFuncs rebuilds the grid instead.
						if (orderChanged)
						{
							Intent intent = new Intent("com.nxin.tlw.cancel_account");
							sendBroadcast(intent);
							loadFuncs();
						}
					}
				}else if(resultCode==205){
					loadFuncs();
					httpPost(2, null, JsonCodec.buildRequest("110001",1, null,null));
				}
				break;
		}
	}
	/**
	 * Glide hands the decoded bitmap here; createShortcut uses whatever selectedFunc is at that
	 * moment.
	 */
	SimpleTarget bitmapTarget = new SimpleTarget<Bitmap>()
	{
		@Override
		public void onResourceReady(Bitmap bitmap, GlideAnimation<?super Bitmap> animation)
		{
			createShortcut(bitmap);
		}
	};
	
	private void createShortcut(Bitmap iconBitmap) {
		String name=selectedFunc.title;
		// Launcher install broadcast; "duplicate" false asks the launcher not to add a second copy
		// with the same name.
		Intent intent_add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent_add.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		intent_add.putExtra("duplicate", false);
		// The shortcut opens LauncherSwitchActivity with "i1" set to 1 and "i2" set to the account
		// id.
		Intent target = new Intent(Intent.ACTION_MAIN);
		target.putExtra("i1", 1);
		target.putExtra("i2", selectedFunc.accountid);
		target.setClass(mContext, LauncherSwitchActivity.class);
		target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		target.addCategory(Intent.CATEGORY_LAUNCHER);
		intent_add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		intent_add.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
		mContext.sendBroadcast(intent_add);
		ToastUtil.showToast(String.format(getString(R.string.service_send_success), name));
	}
	
	private void loadFuncs()
	{
		
		// Each call builds a fresh list and adapter, replacing the previous ones entirely rather
		// than updating them.
		funcList = new ArrayList<FuncBean>();
		final List<PublicAccountModel> list = PublicAccountDal.getInstance().getVisibleByState("1");
		for (PublicAccountModel model : list)
		{
			FuncBean bean = new FuncBean();
			bean.accountid = model.getaccount_accountid();
			// account_isService 0 gives type 1; any other value gives type 0 together with the
			// service URL.
			if (model.account_isService == 0)
			{
				bean.type = 1;
			} else
			{
				bean.type = 0;
				bean.serviceUrl = model.getAccount_serviceUrl();
			}
			bean.attachMenu = model.getaccount_attachMenu();
			bean.title = model.account_name;
			bean.iconPath = model.account_mainico;
			// Falls back to the head icon when the main icon is empty.
			if (TextUtils.isEmpty(bean.iconPath)){
				bean.iconPath = model.account_headICO;
			}
			// Integer.parseInt throws NumberFormatException if isforce is not a plain integer.
			bean.isforce = Integer.parseInt(model.getaccount_isforce());
			funcList.add(bean);
		}
		funcAdapter = new AppGridAdapter(mContext, funcList);
		serviceGridView.setAdapter(funcAdapter);
	}

	@Override
	protected void networkCallBack(ResponseMessage responseMessage)
	{
		switch (responseMessage.resultCode)
		{
			case 1:// 取消已关注的公众号
				if (responseMessage.response.code == 0)
				{
					// On success the account and its version entry named "PublicAccountList" plus
					// the id are deleted from the store before the grid entry is removed.
					PublicAccountDal manger=PublicAccountDal.getInstance();
					VersionDao versionManger=VersionDao.getInstance();
					manger.deleteByAccountId(selectedFunc.accountid);
					versionManger.deleteByName("PublicAccountList"+selectedFunc.accountid);
					funcList.remove(selectedFunc);
					funcAdapter.notifyDataSetChanged();
					Intent intent = new Intent("com.nxin.tlw.cancel_account");
					sendBroadcast(intent);
					EventPoster.postChatRead();
					ToastUtil.showTip(R.string.service_cancel_success);
				}else{
					ToastUtil.showToast(responseMessage.response.msg);
				}
				break;
			case 2:// 获取推荐公众号列表
				if (responseMessage.response.code == 0)
				{
					JsonObject domains=responseMessage.response.domains;
					if(domains != null){
						// The suggestion panel is shown only when "infos" holds at least one
						// entry; otherwise it keeps its current visibility.
						JsonArray jsonArray=domains.get("infos").getAsJsonArray();
						if(jsonArray != null && jsonArray.size()>0){
							publicContainer.setVisibility(View.VISIBLE);
							publicAccounts.clear();
							// Replaces the list object; the adapter reads the publicAccounts field
							// on each call, so notifyDataSetChanged shows the new list.
							publicAccounts = PublicAccountParser.getInstance().parseSummaryAccountList(jsonArray);
							publicAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 3:// 关注公众号
				if (responseMessage.response.code == 0)
				{
					// The new account goes after all others: with a largest order of 4 it gets 5,
					// and state 1 makes getVisibleByState("1") return it.
					int max = PublicAccountDal.getInstance().getMaxOrder();
					JsonObject domains=responseMessage.response.domains;
					JsonObject publicList = domains.get("publicAccount").getAsJsonObject();
					JsonArray menuList = domains.get("menulist").getAsJsonArray();
					PublicAccountModel netPublicModel=PublicAccountParser.getInstance().parsePublicAccount(publicList, menuList);
					netPublicModel.setaccount_state(1);
					netPublicModel.setaccount_order(max + 1);
					netPublicModel.setaccount_forceTime(System.currentTimeMillis());
					PublicAccountDal.getInstance().saveAccount(netPublicModel);
					// Removes the suggestion that was tapped; the panel hides once the last
					// suggestion is gone.
					publicAccounts.remove(pendingPosition);
					publicAdapter.notifyDataSetChanged();
					// The add broadcast makes accountReceiver call loadFuncs, so the new account
					// appears in the grid.
					Intent intent = new Intent("com.nxin.tlw.add_account");
					sendBroadcast(intent);

					if (publicAccounts.size() == 0) {
						publicContainer.setVisibility(View.GONE);
					}
				}else{
					ToastUtil.showToast(responseMessage.response.msg);
				}
				break;
			case 4://刷新数据
				if(responseMessage.response.code == 0){
					publicAccountSyncer.syncPublicAccounts(responseMessage.response.domains);
				}else{
					ToastUtil.showToast(responseMessage.response.msg);
				}
				refreshScrollView.onRefreshComplete();
				break;
		}
	}

	private void addPublicAccount(int position, String accounId)
	{
		// Stored so the reply to request 3 knows which suggestion to remove.
		pendingPosition = position;
		String url = "007010";
		JsonObject attrsObj = new JsonObject();
		attrsObj.addProperty("accountId", accounId);
		httpPost(3, mContext.getResources().getString(R.string.progress_add), JsonCodec.buildRequest(url, 1, attrsObj, null));
	}
	
	 /**
	  * EventBus calls this on the main thread; a null event or isUpdate false leaves the grid
	  * unchanged.
	  */
	 public void onEventMainThread(UpdatePublicAccountEvent event)
	 {
		 if(null!=event && event.isUpdate)
		 loadFuncs();
	 }

	/**
	 * Reads the outer publicAccounts field on every call rather than holding its own copy.
	 */
	private class PublicAccountAdapter extends BaseAdapter {
		/**
		 * Keyed by row position so each intro keeps its expanded or collapsed state when row views
		 * are recycled.
		 */
		private final SparseBooleanArray expandedStates = new SparseBooleanArray();
		@Override
		public int getCount() {
			return publicAccounts.size();
		}

		@Override
		public Object getItem(int position) {
			return publicAccounts.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(final int position, View  mView, ViewGroup  parent) {
			ViewHolder holder = null;
			// Rows are recycled; views are looked up once and kept in the tag.
			if (mView == null) {
				mView = View.inflate(mContext, R.layout.public_no_item, null);
				holder = new ViewHolder();
				holder.iconView = (ImageView)mView.findViewById(R.id.imageview);
				holder.nameText = (TextView)mView.findViewById(R.id.text1);
				holder.subText = (TextView)mView.findViewById(R.id.text2);
				holder.introText = (ExpandableTextView)mView.findViewById(R.id.expand_text_view);
				holder.followButton = (Button)mView.findViewById(R.id.button);
				mView.setTag(holder);
			}else{
				holder = (ViewHolder)mView.getTag();
			}
			ImageLoader.displayImage(publicAccounts.get(position).getaccount_mainico(), R.drawable.public_account_test_ico, 5, CommonUtils.dpToPx(mContext,48), CommonUtils.dpToPx(mContext,48), holder.iconView);
			holder.nameText.setText(publicAccounts.get(position).getaccount_name());
			holder.introText.bindData(publicAccounts.get(position).getaccount_intro(),expandedStates, position);
			holder.followButton.setText(getResources().getString(R.string.public_guanzhu));
			// A new listener is set on every bind because a recycled row may now show a different
			// position.
			holder.followButton.setOnClickListener(new FollowClickListener(position,holder));
			return mView;
		}
		class FollowClickListener implements View.OnClickListener{
			private int position;
			private ViewHolder holder;
			
			public FollowClickListener(int position,ViewHolder holder) {
				super();
				this.position = position;
				this.holder = holder;
			}


			@Override
			public void onClick(View v) {
				// The listener is attached only to the follow button, so the id check matches that
				// button.
				if (v.getId() == holder.followButton.getId() && publicAccounts.get(position) != null){
					 addPublicAccount(position, publicAccounts.get(position).getaccount_accountid());
				}
			}

		}
		class ViewHolder{
			ImageView iconView;
			TextView nameText;
			TextView subText;
			ExpandableTextView introText;
			Button followButton;
		}
	}
}
