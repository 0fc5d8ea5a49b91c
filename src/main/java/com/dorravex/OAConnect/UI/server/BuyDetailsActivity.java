/*
 * Fetches one purchase request from the server by id, shows it, and lets the viewer act on it.
 * onCreate wires views and listeners, reads the id and an isSelf flag from the launching Intent,
 * and calls loadDetail, which posts request "080002". networkCallBack then either fills the layout
 * through showBuyInfo or swaps in the empty view with a deletion notice or a retry prompt. The
 * owner gets an edit button in the title bar, while other viewers get a bottom bar for calling or
 * chatting with the poster. The activity stays registered with EventBus until onDestroy: a
 * SupplyDemandEvent of type 2 reloads the same buyId, and type 3 closes the screen.
 */
package com.dorravex.OAConnect.UI.server;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.bll.event.EventPoster;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.SupplyDemandEvent;
import com.dorravex.OAConnect.Model.server.supply.SupplyBuyDetailsInfo;
import com.dorravex.OAConnect.Model.server.supply.SupplyBuyInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

/***
 * 采购详情
 *
 */
public class BuyDetailsActivity extends BaseNetWorkActivity implements
        View.OnClickListener {

    private RelativeLayout layoutContent;
    private ImageView headIcon;
    private TextView nickname, time, productName, amount, phone,area,description;
    private LinearLayout areaLayout, bottomLayout, phoneLayout, chatLayout;
    private CommonEmptyView emptyView;

    /**
     * Holds the last parsed reply. It stays null until the first successful response, which is why
     * every click case checks both it and its detail before use.
     */
    private SupplyBuyDetailsInfo buyDetails;
    /**
     * The id sent with every loadDetail call, including retries from the empty view and reloads
     * triggered by events.
     */
    private String buyId = "";
    /**
     * Chooses between owner mode (edit button, no bottom bar) and visitor mode. It stays true when
     * the Intent lacks the flag.
     */
    private boolean isSelf = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_details);
        initViews();
        setListeners();
        initData();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        layoutContent = (RelativeLayout) findViewById(R.id.rl_buy_details_content);
        headIcon = (ImageView) findViewById(R.id.iv_buy_details_headicon);
        nickname = (TextView) findViewById(R.id.tv_buy_details_nickname);
        time = (TextView) findViewById(R.id.tv_buy_details_time);
        productName = (TextView) findViewById(R.id.tv_buy_details_product_name);
        amount = (TextView) findViewById(R.id.tv_buy_details_amount);
        phone = (TextView) findViewById(R.id.tv_buy_details_phone);
        areaLayout = (LinearLayout) findViewById(R.id.ll_buy_details_area);
        area = (TextView) findViewById(R.id.tv_buy_details_area);
        description = (TextView) findViewById(R.id.tv_buy_details_description);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_buy_details_bottom_layout);
        phoneLayout= (LinearLayout) findViewById(R.id.ll_supply_buy_details_phone);
        chatLayout= (LinearLayout) findViewById(R.id.ll_supply_buy_details_chat);
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
    }

    private void setListeners() {
        headIcon.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        // Tapping the empty view repeats the request with the same buyId, which is how the retry
        // prompt set in networkCallBack is acted on.
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                loadDetail(buyId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The network check runs before every tap, so while offline even opening the poster's
        // profile only shows a toast.
        if (!NetworkUtil.getInstance().isNetworkConnected()) {
            ToastUtil.showToast(R.string.chat_net_fail);
        } else {
            switch (v.getId()) {
                case R.id.bar_btn:// 编辑
                    // This case can only fire in owner mode, because updateTitleBar attaches the
                    // listener to bar_btn only when isSelf is true. The whole parsed reply is
                    // handed over together with the id.
                    if (buyDetails != null&&buyDetails.getDetail()!=null) {
                        Intent intent = new Intent(mContext, SupplyDemandActivity.class);
                        intent.putExtra("from", 1);
                        intent.putExtra("i1", 4);
                        intent.putExtra("model", buyDetails);
                        intent.putExtra("id", buyId);
                        startActivity(intent);
                    }
                    break;
                case R.id.iv_buy_details_headicon:    //头像
                    if(buyDetails!=null&&buyDetails.getDetail()!=null){
                        openUserInfo(buyDetails.getDetail().getArchiveId());
                    }
                    break;
                case R.id.ll_supply_buy_details_phone:    // 点击打电话
                    if(buyDetails!=null&&buyDetails.getDetail()!=null){
                        CommonUtils.logUmengEvent(BuyDetailsActivity.this, "qg_dhlx");
                        DensityUtil.callPhone(BuyDetailsActivity.this, buyDetails.getDetail().getPhone());
                    }
                    break;
                case R.id.ll_supply_buy_details_chat:    // 点击在线聊天
                    if(buyDetails!=null&&buyDetails.getDetail()!=null){
                        // If the local contact store has no jid or archive id for the poster, the
                        // record is filled from the request detail, marked with isJoined "0" and
                        // saved before the chat screen is opened with the poster's jid.
                        Contacts_Model contact = ContactsManager.getInstance().findByJid(buyDetails.getDetail().getJid());
                        if (TextUtils.isEmpty(contact.getJid())
                                || TextUtils.isEmpty(contact.getArchiveId())) {
                            contact.setIsJoined("0");
                            contact.setJid(buyDetails.getDetail().getJid());
                            contact.setArchiveId(buyDetails.getDetail().getArchiveId());
                            contact.setNickName(buyDetails.getDetail().getNickname());
                            contact.setHeadIcon(buyDetails.getDetail().getHeadIcon());
                            ContactsManager.getInstance().saveContact(contact);
                        }
                        CommonUtils.logUmengEvent(mContext,"qg_zntdh");
                        Intent chatIntent = new Intent(this, ChatActivity.class);
                        chatIntent.putExtra("toJid", buyDetails.getDetail().getJid());
                        startActivity(chatIntent);
                    }
                    break;
            }
        }
    }

    /**
     * 界面数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when "id" is missing, which replaces the "" default and
            // is then sent as the request id.
            buyId = intent.getStringExtra("id");
            isSelf = intent.getBooleanExtra("isSelf", true);
        }
        updateTitleBar(isSelf);
        loadDetail(buyId);
    }

    /**
     * 更新titlebar
     */
    private void updateTitleBar(boolean isSelf) {
        if (isSelf) {
            initTitleBarBtn(getString(R.string.buy_details_title),
                    getString(R.string.edit));
            bottomLayout.setVisibility(View.GONE);
            // The edit listener is attached only in this branch, so visitors never reach the
            // bar_btn case in onClick.
            bar_btn.setOnClickListener(this);
        } else {
            initTitleBarBtn(getString(R.string.buy_details_title), "");
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载采购详情
     */
    private void loadDetail(String id) {
        // Puts the empty view into its loading state before each request; only networkCallBack
        // changes it again.
        emptyView.showLoading();
        JsonObject dObject = new JsonObject();
        dObject.addProperty("id", id);
        httpPost(1, "", JsonCodec.buildRequest("080002", 1,
                dObject, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // Replies with any other resultCode are ignored, which leaves the empty view showing its
        // loading state.
        if (message.resultCode == 1) {
            if (message.response.code == 0) {
                buyDetails = JsonUtil.fromJson(
                        message.response.domains.toString(),
                        SupplyBuyDetailsInfo.class);
                // A reply with no detail, or with an empty archive id, is treated like a removed
                // request: the deletion notice is shown and a supply/demand event is posted.
                if (null != buyDetails && buyDetails.getDetail()!=null&& !TextUtils.isEmpty(buyDetails.getDetail().getArchiveId())) {
                    layoutContent.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    showBuyInfo(buyDetails.getDetail());
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    layoutContent.setVisibility(View.GONE);
                    emptyView.showEmpty(getString(R.string.buy_details_info_delete_warning));
                    EventPoster.postSupplyDemandEvent();
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                layoutContent.setVisibility(View.GONE);
                if(NetworkUtil.getInstance().isNetworkConnected()){
                    // Because the test is indexOf(...) > 0, the marker text counts only when it
                    // appears after the first character of msg. Every other failure, and every
                    // failure while offline, gets the retry prompt instead.
                    if(message.response.msg.indexOf("删除")>0){
                        emptyView.showEmpty(getString(R.string.buy_details_info_delete_warning));
                        EventPoster.postSupplyDemandEvent();
                    } else {
                        emptyView.showRetryPrompt();
                    }
                } else {
                    emptyView.showRetryPrompt();
                }
                // The server message is toasted for every non-zero code, on top of whichever
                // empty-view state was chosen above.
                ToastUtil.showToast(message.response.msg);
            }
        }
    }

    /**
     * 采购内容
     */
    public void showBuyInfo(SupplyBuyInfo buyInfo) {
        // Without a head icon URL, the image view keeps whatever the layout gave it.
        if(!TextUtils.isEmpty(buyInfo.getHeadIcon())){
            ImageLoader.display(buyInfo.getHeadIcon(), R.drawable.contacts_user_default, DensityUtil.dpToPx(48.0F), DensityUtil.dpToPx(48.0F),headIcon);
        }
        nickname.setText(buyInfo.getNickname());
        // getDatetime must return a numeric string, since Long.parseLong throws on null or on any
        // other text. The parsed value is formatted relative to System.currentTimeMillis.
        time.setText(DateUtil.formatTimeAgo(Long.parseLong(buyInfo.getDatetime()), System.currentTimeMillis()));
        productName.setText(buyInfo.getProductName());
        amount.setText(buyInfo.getTotal());
        phone.setText(buyInfo.getPhone());
        // An empty area hides the row, but the text is still set below from whatever
        // getFullAreaNameAgain returns for that value.
        if (!TextUtils.isEmpty(buyInfo.getArea())) {
            areaLayout.setVisibility(View.VISIBLE);
        } else {
            areaLayout.setVisibility(View.GONE);
        }
        area.setText(AreaDao.create(this).getFullAreaNameAgain(buyInfo.getArea()));
        description.setText(buyInfo.getContent());
    }

    private void openUserInfo(String archiveID){
        // Opens the viewer's own profile when the poster's archive id equals the logged-in one,
        // and otherwise the contact profile for that archive id.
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
     * greenrobot EventBus delivers this on the main thread because of the onEventMainThread name.
     * Event types other than 2 and 3 are ignored.
     */
    public void onEventMainThread(SupplyDemandEvent event) {
        if (event.type == 2) {      //信息更新
            loadDetail(buyId);
        } else if (event.type == 3) {    //信息删除
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps later events from triggering reloads on a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
