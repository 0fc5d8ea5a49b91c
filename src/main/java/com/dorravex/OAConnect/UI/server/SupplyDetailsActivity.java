/*
 * Shows one supply post, looked up by id. onCreate binds the views and click handlers, reads the
 * id and isSelf flag from the intent, sets up the title bar and sends a detail request whose reply
 * arrives in networkCallBack. A successful reply is parsed into detailInfo, the shared state that
 * every click handler checks before acting; showSupplyInfo then fills the text fields and chooses
 * between one image and an image grid. A reply with no author archive id, or an error message
 * mentioning deletion, shows a deleted notice and posts a supply/demand event. The activity is
 * registered on the default EventBus from onCreate to onDestroy; it reloads on event type 2 and
 * closes on type 3.
 */
package com.dorravex.OAConnect.UI.server;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.bll.event.EventPoster;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.SupplyDemandEvent;
import com.dorravex.OAConnect.Model.server.supply.SupplyBuyDetailsInfo;
import com.dorravex.OAConnect.Model.server.supply.SupplyBuyInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.ScrollGridView;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SupplyDetailsActivity extends BaseNetWorkActivity implements View.OnClickListener {

	private RelativeLayout rootLayout;
	private ScrollView scrollView;
	private ImageView headIcon,singleImage;
	private TextView nickname,time,productName,amount,price,phone,area,description;
	private LinearLayout areaLayout,bottomLayout,phoneLayout,chatLayout;
	private CommonEmptyView emptyView;
	private ScrollGridView imageGrid;

	/**
	 * Replaced by the intent's "id" extra, then reused by the empty-view retry and by event-driven
	 * reloads.
	 */
	private String supplyId = "";
	/**
	 * True shows the edit button and hides the bottom phone/chat bar; it stays true when the
	 * intent has no "isSelf" extra.
	 */
	private boolean isSelf = true;

	/**
	 * Null until the first reply parses, so each click handler checks it first.
	 */
	private SupplyBuyDetailsInfo detailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supply_details);
		// Views must be bound before initIntentData, because updateTitleBar and requestDetail
		// touch bottomLayout and emptyView.
		initViews();
		initListeners();
		initIntentData();
		EventBus.getDefault().register(this);
	}

	private void initViews(){
		rootLayout = (RelativeLayout) findViewById(R.id.rl_supply_details_content);
		scrollView = (ScrollView) findViewById(R.id.sv_supply_details_content);

		headIcon = (ImageView) findViewById(R.id.iv_supply_details_headicon);
		nickname = (TextView) findViewById(R.id.tv_supply_details_nickname);
		time = (TextView) findViewById(R.id.tv_supply_details_time);
		productName = (TextView) findViewById(R.id.tv_supply_details_product_name);
		amount = (TextView) findViewById(R.id.tv_supply_details_amount);
		price = (TextView) findViewById(R.id.tv_supply_details_price);
		phone = (TextView) findViewById(R.id.tv_supply_details_phone);
		areaLayout = (LinearLayout) findViewById(R.id.ll_supply_details_area);
		area = (TextView) findViewById(R.id.tv_supply_details_area);
		description = (TextView) findViewById(R.id.tv_supply_details_description);

		singleImage = (ImageView) findViewById(R.id.iv_supply_details_single_image);
		imageGrid = (ScrollGridView) findViewById(R.id.gv_supply_details_imgs);

		bottomLayout = (LinearLayout) findViewById(R.id.ll_supply_details_bottom_layout);
		phoneLayout = (LinearLayout) findViewById(R.id.ll_supply_buy_details_phone);
		chatLayout = (LinearLayout)findViewById(R.id.ll_supply_buy_details_chat);

		emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
	}

	private void initListeners(){
		headIcon.setOnClickListener(this);

		singleImage.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		chatLayout.setOnClickListener(this);

		// Tapping the empty view retries the request for the same supplyId.
		emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener(){
			@Override
			public void onClickCallback() {
				requestDetail(supplyId);
			}
		});

		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The grid position indexes the big-image list, so tapping the third cell passes
				// getBigImages().get(2) as imageUri along with the whole list.
				if(detailInfo!=null){
					if(detailInfo.getBigImages()==null)
						return;
					Intent imageIntent = new Intent(SupplyDetailsActivity.this,ImageShowBigActivity.class);
					imageIntent.putExtra("type","znt_supply");
					imageIntent.putExtra("imageUri", detailInfo.getBigImages().get(position));
					imageIntent.putStringArrayListExtra("imageUrls", (ArrayList<String>) detailInfo.getBigImages());
					SupplyDetailsActivity.this.startActivity(imageIntent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every click is checked for connectivity first; when offline only a toast is shown and no
		// action runs.
		if(!NetworkUtil.getInstance().isConnected()){
			ToastUtil.showToast(R.string.chat_net_fail);
		}
		else{
			switch(v.getId()){
				// bar_btn gets this listener only when isSelf is true, so editing is reachable
				// only on the user's own post; it forwards the whole model and the id.
				case R.id.bar_btn://编辑
					if(detailInfo!=null) {
						if(detailInfo.getDetail()==null)
							return;
						Intent intent = new Intent(mContext, SupplyDemandActivity.class);
						intent.putExtra("from", 1);
						intent.putExtra("i1", 5);
						intent.putExtra("model", detailInfo);
						intent.putExtra("id", this.supplyId);
						startActivity(intent);
					}
					break;

				case R.id.ll_supply_buy_details_phone:
					if(detailInfo!=null){
						if(detailInfo.getDetail()==null)
							return;
						// Logs an analytics event before dialing the author's phone.
						CommonUtils.logUmengEvent(this, "gy_dhlx");
						DensityUtil.callPhone(this, detailInfo.getDetail().getPhone());
					}
					break;
				case R.id.ll_supply_buy_details_chat:
					if(detailInfo!=null){
						if(detailInfo.getDetail()==null)
							return;
						// If the stored contact lacks a jid or archive id, it is filled from the
						// post author, marked with isJoined "0" and saved before the chat opens.
						Contacts_Model contact = ContactsManager.getInstance().findByJid(detailInfo.getDetail().getJid());
						if(TextUtils.isEmpty(contact.getJid()) || TextUtils.isEmpty(contact.getArchiveId())){
							contact.setIsJoined("0");
							contact.setJid(detailInfo.getDetail().getJid());
							contact.setArchiveId(detailInfo.getDetail().getArchiveId());
							contact.setNickName(detailInfo.getDetail().getNickname());
							contact.setHeadIcon(detailInfo.getDetail().getHeadIcon());
							ContactsManager.getInstance().saveContact(contact);
						}
						CommonUtils.logUmengEvent(mContext, "gy_zntdh");
						Intent chatIntent = new Intent(this, ChatActivity.class);
						chatIntent.putExtra("toJid", detailInfo.getDetail().getJid());
						startActivity(chatIntent);
					}
					break;
				case R.id.iv_supply_details_headicon:
					if(detailInfo!=null) {
						if(detailInfo.getDetail()==null)
							return;
						// openUserInfo decides between the user's own profile and the author's
						// profile.
						openUserInfo(detailInfo.getDetail().getArchiveId());
					}
					break;
				case R.id.iv_supply_details_single_image:
					if(detailInfo!=null){
						if(detailInfo.getBigImages()==null)
							return;
						Intent imageIntent = new Intent(this,ImageShowBigActivity.class);
						imageIntent.putExtra("type","znt_supply");
						// The single image always opens the viewer at index 0 of the big-image
						// list.
						imageIntent.putExtra("imageUri", detailInfo.getBigImages().get(0));
						imageIntent.putStringArrayListExtra("imageUrls", (ArrayList<String>) detailInfo.getBigImages());
						startActivity(imageIntent);
					}
					break;
				default:
					break;
			}
		}
	}

	private void initIntentData(){
		Intent intent = getIntent();
		if(intent!=null){
			// getStringExtra returns null when the "id" extra is absent, replacing the "" default.
			supplyId = intent.getStringExtra("id");
			isSelf = intent.getBooleanExtra("isSelf", true);
		}
		// The title bar and bottom bar are set before the request so the layout is right while
		// loading.
		updateTitleBar(isSelf);
		requestDetail(supplyId);
	}

	private void updateTitleBar(boolean isSelf){
		if(isSelf){
			initTitleBarBtn(getString(R.string.supply_details_title), getString(R.string.edit));
			bottomLayout.setVisibility(View.GONE);
			// bar_btn is the title-bar button that initTitleBarBtn sets up; only the self view
			// listens to it.
			bar_btn.setOnClickListener(this);
		}
		else{
			initTitleBarBtn(getString(R.string.supply_details_title), "");
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the loading state, wraps the id as {"id": id} and posts it with request code "080002";
	 * the reply is handled in networkCallBack.
	 */
	private void requestDetail(String id){
		emptyView.showLoading();
		JsonObject dObject = new JsonObject();
		dObject.addProperty("id",id);

		httpPost(1,
				"",
				JsonCodec.buildRequest("080002",
						1, dObject, null));
	}

	@Override
	protected void networkCallBack(ResponseMessage message) {
		// Only a resultCode of 1 is processed; for any other value this method changes nothing.
		if (message.resultCode == 1) {
			if (message.response.code == 0) {
				detailInfo = JsonUtil.fromJson(message.response.domains.toString(),
						SupplyBuyDetailsInfo.class);
				// A missing detail or an empty author archive id is treated as a deleted post, not
				// shown as content.
				if(detailInfo!=null &&detailInfo.getDetail()!=null&& !TextUtils.isEmpty(detailInfo.getDetail().getArchiveId())){
					rootLayout.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					showSupplyInfo(detailInfo.getDetail());
				}
				else{
					emptyView.setVisibility(View.VISIBLE);
					rootLayout.setVisibility(View.GONE);
					emptyView.showEmpty(getString(R.string.supply_details_info_delete_warning));
					// Posts a supply/demand event for other subscribers after the post is found
					// gone.
					EventPoster.postSupplyDemandEvent();
				}
			} else {
				emptyView.setVisibility(View.VISIBLE);
				rootLayout.setVisibility(View.GONE);
				// When offline, any error shows a retry prompt. When online, a server message
				// containing "删除" at an index above 0 shows the deleted notice; any other message
				// shows a retry prompt.
				if (NetworkUtil.getInstance().isConnected()) {

					if(message.response.msg.indexOf("删除")>0){
						emptyView.showEmpty(getString(R.string.supply_details_info_delete_warning));
						EventPoster.postSupplyDemandEvent();
					}
					else
						emptyView.showRetryPrompt();
				}
				else
					emptyView.showRetryPrompt();
				// The server message is toasted in every error case, after the empty view is set.
				ToastUtil.showToast(message.response.msg);
			}
		}
	}

	/**
	 * Text comes from the supplyInfo argument, but the image lists are read from the detailInfo
	 * field, so detailInfo must already be set when this is called.
	 */
	public void showSupplyInfo(SupplyBuyInfo supplyInfo){
		// The head icon loads at 48dp square with the default contact drawable, and only when a
		// URL is present.
		if (!TextUtils.isEmpty(supplyInfo.getHeadIcon())) {
			ImageLoader
					.loadImage(supplyInfo.getHeadIcon(),
							R.drawable.contacts_user_default,
							DensityUtil.dip2px(48f),
							DensityUtil.dip2px(48f), headIcon);
		}
		nickname.setText(supplyInfo.getNickname());

		// datetime is parsed as a millisecond timestamp string and shown relative to the current
		// time.
		time.setText(DateUtil.formatTimeAgo(Long.parseLong(supplyInfo.getDatetime()),System.currentTimeMillis()));
		productName.setText(supplyInfo.getProductName());
		amount.setText(supplyInfo.getTotal());
		price.setText(supplyInfo.getUnitPrice());
		phone.setText(supplyInfo.getPhone());
		// The area row is hidden when the area is empty, but the area text is still set through
		// AreaDao either way.
		if(!TextUtils.isEmpty(supplyInfo.getArea())){
			areaLayout.setVisibility(View.VISIBLE);
		}
		else{
			areaLayout.setVisibility(View.GONE);
		}
		area.setText(AreaDao.create(this).getFullAreaNameAgain(supplyInfo.getArea()));
		description.setText(supplyInfo.getContent());

		final List<String> bigImageList = detailInfo.getBigImages();
		final List<String> smallImageList = detailInfo.getSmallImages();
		// The number of small images picks the layout: 3 images give the grid with both lists, 1
		// image gives the single view loaded from bigImageList.get(0), and null or 0 images hide
		// both.
		if(smallImageList!=null && smallImageList.size()>0){
			if(smallImageList.size()>1){
				//多幅图片
				singleImage.setVisibility(View.GONE);
				imageGrid.setVisibility(View.VISIBLE);
				imageGrid.setLeftMargin(10);
				imageGrid.setRightMargin(10);
				imageGrid.setColWidth(1);
				imageGrid.setupImageGrid(imageGrid,bigImageList,smallImageList);
			}
			else if(smallImageList.size()==1){
				singleImage.setVisibility(View.VISIBLE);
				imageGrid.setVisibility(View.GONE);
				// The single image is capped at the dimens_200 size in both width and height.
				singleImage.setMaxWidth((int)getResources().getDimension(R.dimen.dimens_200));
				singleImage.setMaxHeight((int)getResources().getDimension(R.dimen.dimens_200));
				String imageurl  = bigImageList.get(0);
				if(TextUtils.isEmpty(imageurl))
					imageurl = "test";
				ImageLoader.displayImage(imageurl, singleImage);
			}
		}
		else{
			singleImage.setVisibility(View.GONE);
			imageGrid.setVisibility(View.GONE);
		}

		// After the fields are filled, the view scrolls smoothly to y=20.
		scrollView.smoothScrollTo(0, 20);
	}

	/**
	 * 根据archiveID的值 来区分打开的好友个人资料界面/自己的个人资料界面
	 */
	private void openUserInfo(String archiveID) {
		// The logged-in user's archive id is compared with the author's: a match opens the user's
		// own profile, otherwise the contact profile opens with that archiveId.
		if (LoginConfigManager.loadLoginConfig().getArchiveId().equals(archiveID)) {
			Intent in = new Intent(this, Me_UserInfo_V2.class);
			startActivity(in);
		} else {
			Intent in = new Intent(this, Contacts_UserInfo_V2.class);
			in.putExtra("archiveId", archiveID);
			startActivity(in);
		}
	}

	/**
	 * Called on the main thread for each SupplyDemandEvent: type 2 reloads the same id, type 3
	 * closes the screen, and other types are ignored.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(SupplyDemandEvent event){
		if(event.type==2){
			requestDetail(supplyId);
		}
		else if(event.type==3){
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy so no event reaches the destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
