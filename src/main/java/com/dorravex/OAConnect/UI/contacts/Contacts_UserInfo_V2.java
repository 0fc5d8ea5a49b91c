/*
 * Shows one contact's profile screen and runs every action on it: chat, add or accept a friend,
 * delete, remark, blacklist, praise, relationship tag, and the shop and business links. onCreate
 * binds the views and then calls getIntentData. That method finds the contact in the local store
 * by archiveId or jid and paints it, together with the shop and business JSON cached for that jid.
 * getNetContacts, getcanPraise and the menu and dialog actions then send httpPost requests; the
 * first argument of each is the id that networkCallBack switches on. Dialog input comes back
 * through the Handler, and the contactsmodel field is the state every step reads and replaces.
 * Leaving through the title bar or the back key runs resultActivity, so the caller gets a result
 * code that matches the screen it came from.
 */
package com.dorravex.OAConnect.UI.contacts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.AddFriendsDao;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Manager.dao.BlacklistDao;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.ContactLabelManager;
import com.dorravex.OAConnect.Manager.dao.GroupMemberManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.BlacklistModel;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.contact.ImageItem;
import com.dorravex.OAConnect.Model.contact.PersonShopModel;
import com.dorravex.OAConnect.Model.dbn_AddFriends_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.ContactsEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.CircleImageView;
import com.dorravex.OAConnect.UI.Control.ClickCallback;
import com.dorravex.OAConnect.UI.Control.PopMenuWindow;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;
import com.dorravex.OAConnect.UI.PublicAccount.PopMenuCommandEnum;
import com.dorravex.OAConnect.UI.PublicAccount.PopMenuCommandTypeEnum;
import com.dorravex.OAConnect.UI.circle.FirendCircleListActivity;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
import com.dorravex.OAConnect.UI.map.MapNavigationLocationActivity;
import com.dorravex.OAConnect.UI.note.NoteAnyTimeActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.PxUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.cache.BroadcastManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.DrawableVerticalCenterTextView;
import com.dorravex.OAConnect.view.dialog.AddFriendDialog;
import com.dorravex.OAConnect.view.dialog.BaseDialog;
import com.dorravex.OAConnect.view.dialog.PersonCardDialog;
import com.dorravex.OAConnect.view.dialog.PraiseDialog;
import com.dorravex.OAConnect.view.dialog.TagPopupDialog;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends BaseNetWorkActivity, from which it uses httpPost, the networkCallBack hook, initTitleBar
 * with its bar_left and bar_right views, and mContext; this activity is itself the click listener
 * for most of its views.
 */
public class Contacts_UserInfo_V2 extends BaseNetWorkActivity implements View.OnClickListener {
    private GridView grid_func;
    private TextView user_address, shop_business, beizhu_name,text_praise;
    private ImageView user_sex, user_bg, level_icon;
    private CircleImageView user_icon , shop_icon;
    private TextView user_name, black;
    private TextView shop_name ,tv_relationship;
    /**
     * The contact on screen. It is first read from ContactsManager, then replaced wholesale by the
     * case 4 reply or by a Handler case 0 bundle, so later actions always act on the latest
     * instance.
     */
    private Contacts_Model contactsmodel;
    private Handler handler;
    /**
     * Both identifiers come from the intent. Wherever both are set, archiveId is preferred for
     * lookups and requests, and jid is the fallback.
     */
    private String jid;
    private String archiveId;
    private dbn_AddFriends_Model addFriendsModel;
    /**
     * Tag naming the calling screen. "addFriends" and "Contacts_LinkMan_List" change which buttons
     * show and which result code resultActivity returns.
     */
    private String activity;
    private String returnRemarkName;
    private String remarkName;
    /**
     * Row positions in the caller's list, echoed back in results and broadcasts. Each is -1 when
     * the intent did not carry it.
     */
    private int addPosition;
    private int contacts_position;
    /**
     * Either 0 or 1. It is set by Handler message 3007 and sent as the anonymous flag with a
     * praise.
     */
    private int isAnonymous = 0;
    private DrawableVerticalCenterTextView person_shop_address;
    private Button contacts_user_info_sendmsg, contacts_user_info_addcontacts;
    private TextView personshop_position_navigation;
    private PopMenuWindow popMenu;
    private RelativeLayout circle_layout, person_card_layout;
    private LinearLayout layout_bottom_button;
    private TextView tv_rz1, tv_rz2;
    private LinearLayout common_friends_icon;
    private TextView common_friends_text;
    private RelativeLayout rl_common_friends, rl_person_shop, rl_supply, rl_purchase;
    private LinearLayout ll_shop_supply, ll_shop_purchase;
    private TextView tv_relation;
    private LinearLayout ll_djrz;
    /**
     * True when the local blacklist table holds this contact, by archiveId or else by jid.
     */
    private boolean isBlack = false;
    /**
     * Relationship tag in display form, for example "客户" rather than the stored "个人客户". requestTag
     * compares against it and overwrites it, and case 9 reads it back.
     */
    private String mTag;
    /**
     * Parsed from the last shop JSON applied. It stays null until then, which is why the
     * navigation click checks it.
     */
    private PersonShopModel shopModel;
    private Dialog praiseDialog;
    private boolean canPraise = true;//是否可以点赞

    /**
     * Wraps the archive id in attrs and posts it with request code id and version 1; result is the
     * id networkCallBack later matches. The request is built a second time only for logging.
     */
    private void postArchiveRequest(String id, int result, String msg, String archiveid) {
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("archiveId", archiveid);
        httpPost(result, msg, JsonCodec.buildRequest(id, 1, attrsObj, null));
        LogUtil.info("" + JsonCodec.buildRequest(id, 1, attrsObj, null));
    }

    /**
     * Must run after initView because it changes button and layout visibility directly. The add
     * button is shown with the add text only when the intent has isEnable "1" and isJoined "0";
     * setUserInfo below may change it again.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        jid = intent.getStringExtra("jid");
        archiveId = intent.getStringExtra("archiveId");
        activity = intent.getStringExtra("activity");
        int fromBlack = intent.getIntExtra("isBlack", 0);
        addFriendsModel = (dbn_AddFriends_Model) intent.getSerializableExtra("addFirendsModel");
        addPosition = intent.getIntExtra("addposition", -1);
        contacts_position = intent.getIntExtra("contacts_position", -1);
        String isEnable = intent.getStringExtra("isEnable");
        String isJoined = intent.getStringExtra("isJoined");
        if (isEnable != null) {
            if (isJoined != null&&isEnable.equals("1")&&isJoined.equals("0")) {
                contacts_user_info_addcontacts.setVisibility(View.VISIBLE);
                contacts_user_info_addcontacts.setText(R.string.contacts_user_info_addcontacts);
            }
        }
        // archiveId wins over jid for both the contact lookup and the blacklist check. If neither
        // is set, contactsmodel stays null and setUserInfo paints nothing.
        if (!TextUtils.isEmpty(archiveId)) {
            contactsmodel = ContactsManager.getInstance().findByArchiveId(archiveId);
            isBlack = BlacklistDao.getInstance().existsByArchiveId(archiveId);

        } else if (!TextUtils.isEmpty(jid)) {
            contactsmodel = ContactsManager.getInstance().findByJid(jid);
            isBlack = BlacklistDao.getInstance().existsByJid(jid);
        }
        // Either the caller's isBlack flag of 1 or a local blacklist hit hides the bottom buttons
        // and shows the blacklist marker.
        if (fromBlack == 1 ||
                isBlack) {
            layout_bottom_button.setVisibility(View.GONE);
            black.setVisibility(View.VISIBLE);
        }
        setUserInfo(contactsmodel);
        //加载本地保存的个人商店数据
        setShopData(getJsonData("contact_shop"));
        // Both caches are keyed by the contact's jid, so they load only when the local lookup
        // found a contact with a jid. The network reply in case 4 overwrites these views and the
        // caches later.
        setBuinessData(getJsonData("contact_business"));

    }

    /**
     * 请求个人信息
     */
    private void getNetContacts() {
        // Sends archiveId if present, otherwise jid; with neither set, the request carries empty
        // attrs. The reply is handled by networkCallBack case 4.
        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(archiveId)) {
            jsonObject.addProperty("archiveId", archiveId);

        } else if (!TextUtils.isEmpty(jid)) {
            jsonObject.addProperty("jid", jid);
        }
        this.httpPost(4, "", JsonCodec.buildRequest("002009", 5, jsonObject, null));
        LogUtil.info("" + JsonCodec.buildRequest("002009", 5, jsonObject, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must exist before initView finds the views, and setListener
        // calls PopMenuListener, which needs the popMenu that initView creates.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.contacts_userinfo_v2);
        this.initView();
        this.setListener();
        // This handler is given to AddFriendDialog and PraiseDialog, so their input arrives here.
        // what 0 carries a Contacts_Model bundle, 3002 a remark string, 3006 the praise text and
        // 3007 the anonymity flag.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        try {
                            Bundle bd_data = msg.getData();
                            if (bd_data != null) {
                                contactsmodel = (Contacts_Model) bd_data.getSerializable("contactsModel");
                                setUserInfo(contactsmodel);
                            }
                            //更新头像
                            GroupMemberManager.getInstance().updateHeadIco(contactsmodel.getJid(),contactsmodel.getHeadIcon());
                            ContactsManager.getInstance().updateContactByArchiveId(contactsmodel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3002:
                        // The remark typed in AddFriendDialog becomes the verifyRemark that
                        // addFriends sends.
                        remarkName = (String) msg.obj;
                        addFriends();
                        break;
                    case 3006:
                        String content = (String) msg.obj;
                        // The praise dialog is closed before the request goes out, so a failed
                        // send leaves no open dialog.
                        if (praiseDialog != null && praiseDialog.isShowing()) {
                            praiseDialog.dismiss();
                        }
                        sendPraise(content);
                        break;
                    case 3007:
                        boolean isAnony = (boolean) msg.obj;
                        if (isAnony) {
                            // Only stored here. sendPraise reads it when the praise is submitted.
                            isAnonymous = 1;
                        } else {
                            isAnonymous = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // getIntentData runs first so the local contact is loaded. getcanPraise can then fall back
        // to its archiveId when the intent carried only a jid.
        getIntentData();
        getNetContacts();
        getcanPraise();

    }

    private void initView() {
        initTitleBar(this.getString(R.string.public_account_info_title),
                R.drawable.ic_menu);
        user_sex = (ImageView) this.findViewById(R.id.user_sex);
        user_address = (TextView) this.findViewById(R.id.user_address);
        contacts_user_info_sendmsg = (Button) this.findViewById(R.id.contacts_user_info_sendmsg);
        user_icon = (CircleImageView) this.findViewById(R.id.user_icon);
        user_name = (TextView) this.findViewById(R.id.user_name);
        beizhu_name = (TextView) this.findViewById(R.id.beizhu_name);
        // The popup menu is created here. setListener attaches its command callback through
        // PopMenuListener.
        popMenu = new PopMenuWindow(mContext);
        contacts_user_info_addcontacts = (Button) this
                .findViewById(R.id.contacts_user_info_addcontacts);
        black = (TextView) this.findViewById(R.id.black);

        // text_praise is declared as a TextView but cast to DrawableVerticalCenterTextView; the
        // praise icon is set on it as a left compound drawable.
        text_praise = (DrawableVerticalCenterTextView) this.findViewById(R.id.text_praise);

        circle_layout = (RelativeLayout) this.findViewById(R.id.circle_layout);
        user_bg = (ImageView) this.findViewById(R.id.user_bg);


        ll_djrz = (LinearLayout)this.findViewById(R.id.ll_djrz);
        tv_rz1 = (TextView)this.findViewById(R.id.tv_rz1);
        tv_rz2 = (TextView)this.findViewById(R.id.tv_rz2);
        tv_relationship = (TextView)this.findViewById(R.id.tv_relationship);
        common_friends_icon = (LinearLayout) this.findViewById(R.id.common_friends_icon);
        common_friends_text = (TextView)this.findViewById(R.id.common_friends_text);
        rl_common_friends = (RelativeLayout)this.findViewById(R.id.rl_common_friends);

        //个人商店
        rl_person_shop = (RelativeLayout)this.findViewById(R.id.rl_person_shop);
        rl_supply = (RelativeLayout)this.findViewById(R.id.rl_supply);
        rl_purchase = (RelativeLayout)this.findViewById(R.id.rl_purchase);

        shop_icon = (CircleImageView) this.findViewById(R.id.shop_icon);
        shop_name = (TextView)this.findViewById(R.id.shop_name);
        shop_business = (TextView) this.findViewById(R.id.shop_business);
        person_shop_address = (DrawableVerticalCenterTextView) this.findViewById(R.id.person_shop_address);
        personshop_position_navigation = (TextView)this.findViewById(R.id.personshop_position_navigation);

        ll_shop_purchase = (LinearLayout)this.findViewById(R.id.ll_shop_purchase);
        ll_shop_supply = (LinearLayout)this.findViewById(R.id.ll_shop_supply);

        grid_func = (GridView) this.findViewById(R.id.grid_func);
        level_icon = (ImageView) this.findViewById(R.id.level_icon);
        person_card_layout = (RelativeLayout) this.findViewById(R.id.person_card_layout);
        tv_relation = (TextView)this.findViewById(R.id.tv_relation);

        layout_bottom_button = (LinearLayout) findViewById(R.id.layout_bottom_button);
    }

    private void setListener() {

        circle_layout.setOnClickListener(this);
        text_praise.setOnClickListener(this);
        bar_left.setOnClickListener(this);
        bar_right.setOnClickListener(this);
        contacts_user_info_sendmsg.setOnClickListener(this);
        user_icon.setOnClickListener(this);
        contacts_user_info_addcontacts.setOnClickListener(this);
        personshop_position_navigation.setOnClickListener(this);
        rl_person_shop.setOnClickListener(this);
        rl_common_friends.setOnClickListener(this);
        person_card_layout.setOnClickListener(this);
        tv_relationship.setOnClickListener(this);
        PopMenuListener();

        grid_func.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView textview=(TextView)view.findViewById(R.id.textview);
                // The ImageItem is read from the tag that FunctionAdapter.getView placed on the
                // cell's text view.
                ImageItem bean=(ImageItem)textview.getTag();
                String nativeCode = bean.getNativeCode();
                // The native code "suishouji" opens NoteAnyTimeActivity for this contact's
                // archiveId with note type 0. Any other item, including one with no native code,
                // opens its url in the web view.
                if(!TextUtils.isEmpty(nativeCode)&&nativeCode.equals("suishouji")){
                    Intent toNoteAnyTime = new Intent(mContext,NoteAnyTimeActivity.class);
                    toNoteAnyTime.putExtra("archiveId",contactsmodel.getArchiveId());
                    toNoteAnyTime.putExtra("intent_note_type_key",0);
                    startActivity(toNoteAnyTime);
                }else {
                    WebViewUtil.toWebViewActivity(bean.getUrl(), mContext);
                }
            }
        });
    }

    /**
     * 获取是否可以点赞  isPraised是否赞过
     *
     */
    private void getcanPraise() {
        // toId priority: intent archiveId, then the loaded contact's archiveId, then jid. With
        // none of these, the request is still sent without a toId.
        JsonObject attrs = new JsonObject();
        if(!TextUtils.isEmpty(archiveId)){
            attrs.addProperty("toId", archiveId);
        }else if(contactsmodel!=null&&!TextUtils.isEmpty(contactsmodel.getArchiveId())){
            attrs.addProperty("toId", contactsmodel.getArchiveId());
        }else if(!TextUtils.isEmpty(jid)){
            attrs.addProperty("toId", jid);
        }
        LogUtil.info(""+JsonCodec.buildRequest("016002",1,attrs,null));
        // The reply is handled by networkCallBack case 8, which sets canPraise and the praise
        // icon.
        httpPost(8,null,JsonCodec.buildRequest("016002",1,attrs,null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                // The title bar back button does the same as the hardware back key: it sets the
                // caller's result, then finishes.
                resultActivity();
                finish();
                break;
            case R.id.bar_right:
                showPopMenu(bar_right);
                break;
            case R.id.user_icon:
                ImageShow();
                break;
            case R.id.rl_common_friends:
                // Passes whichever identifiers are known; CommonFriendsActivity gets jid,
                // archiveId or both.
                Intent in = new Intent(this,CommonFriendsActivity.class);
                if(!TextUtils.isEmpty(jid)){
                    in.putExtra("jid",jid);
                }
                if(!TextUtils.isEmpty(archiveId)) {
                    in.putExtra("archiveId", archiveId);
                }
                startActivity(in);
                break;
            case R.id.text_praise:
                if(NetworkUtil.getInstance().isNetworkAvailable()){
                    // canPraise starts true, so a tap before the case 8 reply arrives still opens the
                    // dialog.
                    if(canPraise){
                        //点赞
                        praiseDialog = new PraiseDialog(this,handler);
                        praiseDialog.show();
                    }else {
                        ToastUtil.showToast("亲，今天已经点过赞了，明天再来吧~");
                    }

                }else {
                    ToastUtil.showToast(getString(R.string.net_error));
                }
                break;
            case R.id.tv_relationship:
                // The arrow points up while the tag popup is open. It flips back down on dismiss
                // or when a tag is chosen.
                changeDrable(tv_relationship,R.drawable.up_white_triangle);
                TagPopupDialog tag = new TagPopupDialog();
                PopupWindow pop = tag.createPopupWindow(mContext,false);
                pop.showAsDropDown(tv_relationship);
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        changeDrable(tv_relationship,R.drawable.down_white_triangle);
                    }
                });
                tag.setOnTagSelectedListener(new BaseDialog.OnTagSelectedListener() {
                    @Override
                    public void onclicked(String tag) {
                        LogUtil.debug(initTag() + "--tag--:" + tag);
                        // requestTag posts only when the chosen tag differs from mTag.
                        requestTag(tag);
                        changeDrable(tv_relationship,R.drawable.down_white_triangle);
                    }
                });
                break;
            case R.id.person_card_layout:
                if (contactsmodel != null) {
                    // The card dialog reports events by name: "call_phone" dials the stored mobile
                    // number or shows a tip when it is empty, and "share" builds contact-card JSON
                    // and opens ShiftSendListActivity_V2 with the json message type.
                    PersonCardDialog personCard = new PersonCardDialog(mContext,contactsmodel);
                    personCard.setOnTagSelectedListener(new BaseDialog.OnTagSelectedListener() {
                        @Override
                        public void onclicked(String event) {
                            if ("call_phone".equals(event)) {
                                if(contactsmodel!=null&&!TextUtils.isEmpty(contactsmodel.getMobilePhone())){
                                    DensityUtil.callPhone(Contacts_UserInfo_V2.this, contactsmodel.getMobilePhone());
                                }else {
                                    ToastUtil.showTip("电话号码为空");
                                }
                            } else if("share".equals(event)) {
                                if (contactsmodel != null) {
                                    String jsonData = MsgDataJsonManager.getInstance().buildContactCardJson(contactsmodel);

                                    Intent shift = new Intent(mContext, ShiftSendListActivity_V2.class);
                                    shift.putExtra("keyShiftContent", jsonData);
                                    shift.putExtra("keyShifType", NxinChatMessageTypeEnum.json.toString());
                                    startActivity(shift);
                                }
                            }
                        }
                    });
                    personCard.show();
                }
                break;
            case R.id.circle_layout:
                // The friend circle opens only when the contact has an archiveId, which is passed
                // as UserInfo_ArchiveId.
                if (contactsmodel != null&&!TextUtils.isEmpty(contactsmodel.getArchiveId())) {
                    Intent intent = new Intent(this, FirendCircleListActivity.class);
                    intent.putExtra("UserInfo_ArchiveId", contactsmodel.getArchiveId());
                    startActivity(intent);
                }
                break;
            case R.id.rl_person_shop:    // 个人商店
                // The tag is the shop URL set by setShopData. The row is made visible only in that
                // method, so a click always has a tag set.
                WebViewUtil.toWebViewActivity((String)rl_person_shop.getTag(), mContext);
                break;
            case R.id.personshop_position_navigation:
                if (shopModel  != null) {
                    Intent intent_navi = new Intent(mContext, MapNavigationLocationActivity.class);
                    Bundle data = new Bundle();
                    // Location values are passed as strings under lon, lat and poiname to the map
                    // screen.
                    data.putString("lon", shopModel.getLocation().getLng());
                    data.putString("lat", shopModel.getLocation().getLat());
                    data.putString("poiname", shopModel.getLocation().getAddress());
                    intent_navi.putExtras(data);
                    startActivity(intent_navi);
                }
                break;
            case R.id.contacts_user_info_sendmsg:

                openChat();
                break;
            case R.id.contacts_user_info_addcontacts:
                // When the caller is the add-friends list, the button accepts the pending request.
                // AddFriendDialog shows the requester and returns a remark through Handler 3002,
                // which leads to addFriends. Otherwise a new friend request is sent.
                if (activity != null&&activity.equals("addFriends")) {
                    Dialog dialog = new AddFriendDialog(this,addFriendsModel.getaddfriends_heard_icon(),
                            addFriendsModel.getaddfriends_nickname(),addFriendsModel.getaddfriends_verifymessage(),handler);
                    dialog.show();
                }else {
                    requestAddFriend();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示PopMenu菜单
     */
    private void showPopMenu(View v){

        // A joined contact (isJoined "1") gets the default menu. Anyone else gets the
        // remove-from-blacklist menu when isBlack is "1", otherwise the add-to-blacklist menu. An
        // empty isBlack or a null contact shows no menu.
        if(contactsmodel!=null){
            if(contactsmodel.getIsJoined()!=null&&contactsmodel.getIsJoined().equals("1")){

                popMenu.showDefaultMenu(v);
            }else {
                if(!TextUtils.isEmpty(contactsmodel.getIsBlack())){
                    if(contactsmodel.getIsBlack().equals("1")){
                        popMenu.showRemoveBlackMenu(v);

                    }else {
                        popMenu.showAddBlackMenu(v);

                    }
                }
            }
        }
    }

    /**
     * 请求好友
     */
    private void requestAddFriend() {
        if(contactsmodel!=null&&!TextUtils.isEmpty(contactsmodel.getArchiveId())){
            // Request code 006001 with result id 2. Case 2 either marks the contact joined or
            // opens the verification screen.
            postArchiveRequest("006001", 2, getString(R.string.progress_fasong), contactsmodel.getArchiveId());
        }

    }
    //发送消息
    private void openChat() {
        //保存本地联系人
        ContactsManager.getInstance().saveContact(contactsmodel);
        // saveContact runs before the check below, even if no chat opens. The model's jid wins
        // over the intent jid. If a chat starts, this screen returns RESULT_OK and finishes, so
        // leaving the chat does not come back here. With no jid at all, nothing happens.
        Intent intent = new Intent(this, ChatActivity.class);
        if (contactsmodel != null&&!TextUtils.isEmpty(contactsmodel.getJid())) {
            intent.putExtra("toJid", contactsmodel.getJid());
            startActivity(intent);
            Intent in = new Intent();
            setResult(RESULT_OK,in);
            finish();
        }else if(!TextUtils.isEmpty(jid)) {
            intent.putExtra("toJid", jid);
            startActivity(intent);
            Intent in = new Intent();
            setResult(RESULT_OK,in);
            finish();
        }

    }

    /**
     * 添加或解除黑名单
     */
    private void operationBlack(int id,String code,String tips) {
        // The id is 5 for adding (014001) and 6 for removing (014002), matched by networkCallBack.
        // The archiveId is sent as a long, so a non-numeric one makes Long.parseLong throw
        // NumberFormatException.
        if (contactsmodel != null&&!TextUtils.isEmpty(contactsmodel.getArchiveId())) {
            JsonObject attrsObj = new JsonObject();
            attrsObj.addProperty("blackId", Long.parseLong(contactsmodel.getArchiveId()));
            this.httpPost(id, tips, JsonCodec.buildRequest(code, 1, attrsObj, null));
            LogUtil.info(""+JsonCodec.buildRequest(code, 1, attrsObj, null));
        }
    }

    /**
     * 头像
     */
    private void LoadICO(String icopath) {
        // The avatar is loaded at 110 dp square, with the default contact image as placeholder.
        ImageLoader.loadImage(icopath, R.drawable.contacts_user_default,
                CommonUtils.dpToPx(mContext, 110),CommonUtils.dpToPx(mContext, 110), user_icon);
    }

    /**
     * 封面地址
     */
    private void loadBgImage(String icopath) {
        ImageLoader.loadImage(icopath, R.drawable.user_bg, user_bg);
    }



    /**
     * Opens the large-image viewer, preferring mainUrl and falling back to headIcon. Nothing opens
     * when both are empty or blank.
     */
    private void ImageShow() {
        String strImageUri = "";
        if (contactsmodel != null) {
            if (!contactsmodel.getMainUrl().equals("")) {
                strImageUri = contactsmodel.getMainUrl();
            } else if (!contactsmodel.getHeadIcon().equals("")) {
                strImageUri = contactsmodel.getHeadIcon();
            }
            if (!strImageUri.trim().equals("")) {
                Intent intent = new Intent(mContext, ImageShowBigActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("imageUri", strImageUri);
                bundle.putString("type", "Contacts");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * The parameter shadows the field, so callers pass the model to paint. A null model leaves
     * every view unchanged.
     */
    private void setUserInfo(Contacts_Model contactsmodel) {
        if (contactsmodel != null) {
            if (activity != null) {
                if (activity.equals("Contacts_LinkMan_List")) {
                    contacts_user_info_addcontacts.setVisibility(View.GONE);
                } else if (activity.equals("addFriends")) {
                    // For a pending request, state "1" hides the add button and "0" shows it
                    // labelled as agree.
                    if (addFriendsModel.getaddfriends_state().equals("1")) {
                        contacts_user_info_addcontacts.setVisibility(View.GONE);
                    } else if (addFriendsModel.getaddfriends_state().equals("0")) {
                        contacts_user_info_addcontacts.setVisibility(View.VISIBLE);
                        contacts_user_info_addcontacts.setText(R.string.contacts_user_info_addcontacts_agree);
                    }
                }
            }
            // An isJoined of "0" shows the add button after the caller-based rules above, so it
            // can undo the hiding done for Contacts_LinkMan_List.
            if(contactsmodel.getIsJoined()!=null&&contactsmodel.getIsJoined().equals("0")){
                contacts_user_info_addcontacts.setVisibility(View.VISIBLE);
            }
            if (contactsmodel.getAreaId() != null && !contactsmodel.getAreaId().equalsIgnoreCase("")) {
                showAreaName(contactsmodel.getAreaId());
            }
            user_name.setText(contactsmodel.getNickName());
            //等级图标
            if(!TextUtils.isEmpty(contactsmodel.getLevelImage())){
                ImageLoader.loadImage(contactsmodel.getLevelImage(),level_icon);
                ll_djrz.setVisibility(View.VISIBLE);
                level_icon.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(contactsmodel.getAuthentication())){
                ll_djrz.setVisibility(View.VISIBLE);
                tv_rz1.setVisibility(View.VISIBLE);
                // The authentication text is split on single spaces. For example, "A B C" shows
                // "A" and "B" in the two labels and ignores "C"; a single word fills only the
                // first label.
                String[] authentication = contactsmodel.getAuthentication().split(" ");
                if(authentication.length==1){
                    tv_rz1.setText(authentication[0]);
                }else if(authentication.length>=2){
                    tv_rz1.setText(authentication[0]);
                    tv_rz2.setText(authentication[1]);
                    tv_rz2.setVisibility(View.VISIBLE);
                }
            }
            //个人客户只在已加入时显示为客户
            String tag = contactsmodel.getTag();
            if(!TextUtils.isEmpty(tag)){
                // The stored tag "个人客户" is shown as "客户" only for joined contacts; otherwise the
                // tag row keeps its previous state. Any other tag is shown as it is. mTag always
                // keeps the displayed form.
                if("个人客户".equals(tag)){

                    String join = contactsmodel.getIsJoined();
                    if("1".equals(join)){
                        tv_relationship.setText("客户");

                        mTag = "客户";
                        ll_djrz.setVisibility(View.VISIBLE);
                        tv_relationship.setVisibility(View.VISIBLE);
                    }

                }else {
                    tv_relationship.setText(tag);

                    mTag = tag;
                    ll_djrz.setVisibility(View.VISIBLE);
                    tv_relationship.setVisibility(View.VISIBLE);
                }
            }
            //处理备注

            if (contactsmodel.getRemarkName() != null && !contactsmodel.getRemarkName().equals("")) {
                beizhu_name.setVisibility(View.VISIBLE);
                beizhu_name.setText("备注名:" + contactsmodel.getRemarkName());
            } else {
                beizhu_name.setVisibility(View.GONE);
            }
            LoadICO(contactsmodel.getHeadIcon());
            loadBgImage(contactsmodel.getBackgroundImg());
            // Sex "1" shows the male icon and "0" the female icon; any other value hides the icon.
            if (contactsmodel.getSex().equals("1")) {
                user_sex.setVisibility(View.VISIBLE);
                user_sex.setImageResource(R.drawable.user_man);
            } else if (contactsmodel.getSex().equals("0")) {
                user_sex.setVisibility(View.VISIBLE);
                user_sex.setImageResource(R.drawable.user_women);
            } else {
                user_sex.setVisibility(View.GONE);
            }
            //已加入且公开时显示名片
            if(contactsmodel.getIsJoined()!=null&&contactsmodel.getIsJoined().equals("1")){

                // The business card row shows only for a joined contact whose isPublic is "1".
                if (contactsmodel.getIsPublic() != null&&contactsmodel.getIsPublic().equals("1")) {
                    person_card_layout.setVisibility(View.VISIBLE);
                } else {
                    person_card_layout.setVisibility(View.GONE);
                }

            }else {
                person_card_layout.setVisibility(View.GONE);

            }


            // The praise count string is shown as received; case 7 later shows one more than this
            // value after a successful praise.
            text_praise.setText(contactsmodel.getPraiseNum());

        }
    }

    private void showAreaName(String areaId) {
        AreaDao areaDao = AreaDao.create(this);
        // AreaDao turns the area id into a full area name for the address line.
        user_address.setText(areaDao.getFullAreaName(areaId));
    }

    /**
     * 添加好友
     */
    private void addFriends(){
        JsonObject attrsObj = new JsonObject();
        // Accepts a pending request: verifyId comes from the add-friends record and verifyRemark
        // from Handler 3002. Request 006003 with result id 3.
        attrsObj.addProperty("verifyId", addFriendsModel.getaddfriends_verifyid());
        attrsObj.addProperty("verifyRemark",remarkName);

        httpPost(3, getString(R.string.progress_fasong), JsonCodec.buildRequest("006003", 1, attrsObj, null));
    }

    private void sendPraise(String content) {
        if(NetworkUtil.getInstance().isNetworkAvailable()){
            JsonObject attrsObj = new JsonObject();
            // toId is the intent archiveId, else the contact's; unlike getcanPraise there is no
            // jid fallback. The anonymity flag from message 3007 and the dialog text go with it,
            // under result id 7.
            if (!TextUtils.isEmpty(archiveId)) {
                attrsObj.addProperty("toId", archiveId);
            }else if(contactsmodel!=null&&!TextUtils.isEmpty(contactsmodel.getArchiveId())){
                attrsObj.addProperty("toId", contactsmodel.getArchiveId());
            }
            attrsObj.addProperty("anonymous", isAnonymous);
            attrsObj.addProperty("remark", content);
            httpPost(7, getString(R.string.progress_fasong), JsonCodec.buildRequest("016001", 1, attrsObj, null));
            LogUtil.info("" + JsonCodec.buildRequest("016001", 1, attrsObj, null));
        }else {
            ToastUtil.showToast(getResources().getString(R.string.net_error));
        }


    }
    //删除好友、备注、添加黑名单、解除黑名单
    private void PopMenuListener() {

        // Only commands of the function type are handled. commandValue is compared with the
        // literal "删除" and "备注" and with the enum names. Delete and add-to-blacklist ask for
        // confirmation first; remove-from-blacklist posts at once. The callback always reports the
        // click as handled.
        popMenu.setOnPopMenuClickListener(new ClickCallback() {

            @Override
            public boolean OnClick(String commandType, String commandName, String commandValue, String menuTitle) {

                if (commandType.equals(PopMenuCommandTypeEnum.function.toString())) {
                    if (commandValue.equals("删除")) {
                        DialogHelper.showConfirmDialog(mContext, R.string.delete_friend_text, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback(){
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                deletecontacts();
                            }
                        });

                    }
                    if (commandValue.equals("备注")) {
                        // The remark editor starts with request code 0. Its answer is matched in
                        // onActivityResult by result code 10302.
                        Intent in = new Intent(Contacts_UserInfo_V2.this, Contacts_Editor_Remark.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("contactsModle", contactsmodel);
                        in.putExtras(bundle);
                        startActivityForResult(in, 0);
                    }
                    if (commandValue.equals(PopMenuCommandEnum.addblack.toString())) {

                        DialogHelper.showConfirmDialog(mContext, R.string.add_black_tips, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                operationBlack(5,"014001",getString(R.string.progress_add));
                            }
                        });

                    }
                    if (commandValue.equals(PopMenuCommandEnum.removeblack.toString())) {
                        operationBlack(6,"014002",getString(R.string.progress_add));
                    }
                }

                return true;
            }
        });
    }

    @Override
    protected void networkCallBack(ResponseMessage msg) {
        switch (msg.resultCode) {
            case 1://删除好友
                // On success, local data is cleared, the caller gets result 0x00E6 with
                // addPosition, and the screen closes. On failure, the server message is shown.
                if (msg.response.code == 0) {
                    deleteFriend();
                    Intent intentResult2 = new Intent();
                    intentResult2.putExtra("position", addPosition);
                    setResult(0x00E6, intentResult2);
                    finish();
                } else {
                    ToastUtil.showTip(msg.response.msg);
                }
                break;
            case 2://加好友
                if (msg.response.code == 0) {
                    JsonObject attrs = msg.response.attrs;
                    // isPass is read as a string. "true" means the contact joined at once,
                    // anything else non-empty opens verification, and an empty value does nothing.
                    String ispass = attrs.get("isPass").getAsString();
                    if(!TextUtils.isEmpty(ispass)){
                        if(ispass.equals("true")){
                            // The joined state is stored and broadcast, the send button replaces
                            // the add button, and the profile is fetched again.
                            contactsmodel.setIsJoined("1");
                            ContactsManager.getInstance().saveContact(contactsmodel);
                            Intent intent2 = new Intent("com.nxin.tlw.Contacts_Broadcast");
                            intent2.putExtra("com.oatong.v2.contacts",
                                    "contacts_colleague_change");
                            sendBroadcast(intent2);
                            contacts_user_info_sendmsg.setVisibility(View.VISIBLE);
                            contacts_user_info_addcontacts.setVisibility(View.GONE);

                            getNetContacts();
                        }else {
                            //跳转到验证页面
                            Intent intentTo = new Intent(this,AddFriendsVerificationActivity.class);
                            // The extra key "archiveld" is what this screen sends; the receiving
                            // activity has to read the same key.
                            intentTo.putExtra("archiveld",contactsmodel.getArchiveId());
                            startActivity(intentTo);
                        }
                    }
                } else {
                    ToastUtil.showToast(msg.response.msg);
                }
                break;
            case 3://处理好友验证
                if (msg.response.code == 0) {
                    ToastUtil.showToast("添加成功");
                    // The pending record is marked accepted ("1") and saved, the profile is
                    // refetched, and an IM event carries addPosition so the list row can update.
                    addFriendsModel.setaddfriends_state("1");
                    AddFriendsDao.getInstance().update(addFriendsModel);
                    getNetContacts();
                    EventIMManager.sendVerifyEvent(addPosition);
                } else {
                    ToastUtil.showToast(msg.response.msg);
                }
                break;
            case 4://查询用户

                if (msg.response.code == 0) {
                    JsonObject domain = msg.response.domains;
                    // userInfo and commonFriends are read as required objects. shop is optional
                    // and becomes null unless it is a JSON object. The business block is nested
                    // inside userInfo.
                    JsonObject userObject = domain.get("userInfo").getAsJsonObject();
                    JsonObject commonFriendObject = domain.get("commonFriends").getAsJsonObject();
                    JsonObject shopObject = domain.has("shop") && domain.get("shop").isJsonObject() ? domain.get("shop").getAsJsonObject() : null;
                    JsonObject funcObject = null;
                    if (userObject.has("business")) {
                        funcObject = userObject.get("business").getAsJsonObject();
                    }
                    if (userObject != null) {
                        contactsmodel = JsonUtil.fromJson(userObject.toString(), Contacts_Model.class);
                        //如果是客户，变成个人客户
                        if ("客户".equals(contactsmodel.getTag())) {
                            contactsmodel.setTag("个人客户");
                        }
                        // Tag and joined state are written locally unless the tag is null or "好友".
                        // insertContact below then stores the whole model either way.
                        if(contactsmodel.getTag()!=null&&!contactsmodel.getTag().equals("好友")){
                            ContactsManager.getInstance().updateTagAndJoined(contactsmodel);
                        }
                        setUserInfo(contactsmodel);

                        //更新头像
                        GroupMemberManager.getInstance().updateHeadIco(contactsmodel.getJid(),contactsmodel.getHeadIcon());
                        // 更新联系人
                        ContactsManager.getInstance().insertContact(contactsmodel);
                    }
                    //有共同好友
                    if (commonFriendObject != null && commonFriendObject.has("count")) {
                        // Icons shown are capped at 6 and at the array length. For example, count
                        // 8 with 4 icons gives min(6,8)=6, then min(4,6)=4 icons, and the text
                        // reads "8位共同好友".
                        int count = commonFriendObject.getAsJsonPrimitive("count").getAsInt();
                        if (count > 0) {
                            JsonArray icons = commonFriendObject.getAsJsonArray("icons");
                            int j = count >= 6 ? 6 : count;
                            j = icons.size() < j ? icons.size() : j;
                            common_friends_icon.removeAllViews();
                            for (int i = 0; i < j; i++) {
                                ImageView circle = new ImageView(mContext);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PxUtil.dip2px(mContext, 30), PxUtil.dip2px(mContext, 30));
                                lp.setMargins(PxUtil.dip2px(mContext,5), 0, 0, 0);
                                circle.setLayoutParams(lp);
                                common_friends_icon.addView(circle);
                                // A JSON null entry becomes an empty URL, so only the placeholder
                                // shows. Other entries get a 90×90 thumbnail query appended.
                                String imageUrl = icons.get(i).isJsonNull() ? "" : icons.get(i).getAsString()+"?imageView2/1/w/90/h/90";
                                ImageLoader.loadThumbnail(imageUrl, R.drawable.me_default_icon, circle);
                            }
                            common_friends_text.setText(count + "位共同好友");
                            rl_common_friends.setVisibility(View.VISIBLE);
                        }
                    }
                    // Both are called even with null input; setBuinessData then hides the function
                    // grid, and setShopData leaves the shop views as they were.
                    setShopData(shopObject);
                    setBuinessData(funcObject);
                } else {
                    ToastUtil.showToast(msg.response.msg);
                }
                break;

            case 5://添加黑名单
                if (msg.response.code == 0) {
                    // The blacklisted contact is copied into the local blacklist table from the
                    // current model.
                    BlacklistModel model = new BlacklistModel();
                    model.setBlacklist_archiveId(contactsmodel.getArchiveId());
                    model.setBlacklist_headico(contactsmodel.getHeadIcon());
                    model.setBlacklist_jid(contactsmodel.getJid());
                    model.setBlacklist_nickName(contactsmodel.getNickName());
                    model.setBlacklist_Pinying(contactsmodel.getFullSpell());
                    BlacklistDao.getInstance().insert(model);
                    //已加入的好友同时删除好友
                    if("1".equals(contactsmodel.getIsJoined())){
                        deleteFriend();
                        finish();
                    }else {
                        black.setVisibility(View.VISIBLE);
                        contactsmodel.setIsBlack("1");
                        layout_bottom_button.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.showToast(msg.response.msg);
                }
                break;
            case 6://删除黑名单
                if (msg.response.code == 0) {
                    // Undoing the blacklist restores both bottom buttons and deletes the local
                    // blacklist row. A failed reply changes nothing and shows no message.
                    black.setVisibility(View.GONE);
                    contactsmodel.setIsBlack("0");
                    layout_bottom_button.setVisibility(View.VISIBLE);

                    contacts_user_info_addcontacts.setVisibility(View.VISIBLE);
                    contacts_user_info_sendmsg.setVisibility(View.VISIBLE);

                    BlacklistDao.getInstance().deleteByArchiveId(contactsmodel.getArchiveId());

                }
                break;
            case 7://点赞
                if (msg.response.code == 0) {
                    // Only the displayed number is increased; praiseNum in the model is not
                    // changed. For example, "12" shows as 13 and stays 13 on repeat reads.
                    canPraise = false;//点赞后不能再点赞
                    Drawable praiseIcon = ContextCompat.getDrawable(this,R.drawable.ic_yizan);
                    // setCompoundDrawables draws nothing without bounds, so the drawable's minimum
                    // size is set first.
                    praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
                    text_praise.setCompoundDrawables(praiseIcon, null, null, null);
                    if (contactsmodel !=null&&!TextUtils.isEmpty(contactsmodel.getPraiseNum())) {
                        text_praise.setText(""+(Integer.parseInt(contactsmodel.getPraiseNum()) + 1));
                    }
                }else {
                    ToastUtil.showToast(msg.response.msg);
                }
                break;
            case 8://是否可以点赞
                if (msg.response.code == 0) {
                    JsonObject attrs = msg.response.attrs;
                    // canPraise gates the dialog, and isPraised picks the icon. The two are
                    // independent, e.g. the icon can show as not praised while canPraise is false.
                    canPraise = attrs.get("canPraise").getAsBoolean();//true可以点赞
                    boolean isPraised = attrs.get("isPraised").getAsBoolean();
                    if(isPraised){//已经赞过
                        Drawable praiseIcon = ContextCompat.getDrawable(this,R.drawable.ic_yizan);
                        praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
                        text_praise.setCompoundDrawables(praiseIcon, null, null, null);
                    }else {
                        Drawable praiseIcon = ContextCompat.getDrawable(this,R.drawable.ic_nozan);
                        praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
                        text_praise.setCompoundDrawables(praiseIcon, null, null, null);
                    }
                }
                break;
            case 9:
                // mTag was already set to the new value in requestTag. The display form "客户" is
                // stored as "个人客户", which matches what case 4 writes.
                if (msg.response.code == 0) {
                    ToastUtil.showToast("修改成功");
                    if(mTag.equals("客户")){
                        contactsmodel.setTag("个人客户");
                    }else {
                        contactsmodel.setTag(mTag);
                    }
                    ContactsManager.getInstance().updateTagAndJoined(contactsmodel);
                    tv_relationship.setText(mTag);

                    Intent in = new Intent("com.nxin.tlw.Contacts_Broadcast");
                    in.putExtra("com.oatong.v2.contacts",
                            "contacts_colleague_change");
                    sendBroadcast(in);

                }else {
                    ToastUtil.showToast(msg.response.msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除好友成功后清理本地数据
     */
    private void deleteFriend() {
        // 刷新内存常见联系人
        ContactsCache.getInstance().removeByArchiveId(contactsmodel.getArchiveId());
        //删除标签
        String archiveId = contactsmodel.getArchiveId();
        // Runs after a confirmed delete (case 1) or after blacklisting a joined contact (case 5).
        // It removes the memory cache entry, labels, contact row, the chat between the logged-in
        // jid and this contact, and add-friend rows. It then notifies the chat list, sends the
        // delete broadcast, posts an EventBus event and tells the contact list which position
        // changed.
        ContactLabelManager.getInstance().deleteByContact(archiveId);
        // 刷新联系人
        ContactsManager.getInstance().deleteByArchiveId(contactsmodel.getArchiveId());
        String fromUser = LoginConfigManager.loadLoginConfig()
                .getJID();
        String toUser = contactsmodel.getJid();
        ChatMessageListManager.getInstance().deleteChatByUsers(fromUser,
                toUser);
        //删除好友添加表
        AddFriendsDao.getInstance().deleteByFromArchiveId(contactsmodel.getArchiveId());
        // 刷新聊天页面
        EventIMManager.sendDeleteListEvent();
        BroadcastManager.sendDelFriendBroadcast(GlobalApplication.globalContext);
        // 刷新朋友圈
        EventBus.getDefault().post(new ContactsEvent("", "", new Date(), 0, null));
        //通知联系人列表刷新
        Intent in = new Intent("com.nxin.tlw.Contacts_Broadcast");
        in.putExtra("com.oatong.v2.contacts", "contacts_customer_change");
        in.putExtra("contacts_position", contacts_position);
        sendBroadcast(in);
    }

    /**
     * 删除好友
     */
    private void deletecontacts() {
        if (contactsmodel != null&&!TextUtils.isEmpty(contactsmodel.getArchiveId())) {
            // Request code 006004 with result id 1, so the reply is handled by the delete case in
            // networkCallBack.
            postArchiveRequest("006004", 1, getString(R.string.progress_shanchu), contactsmodel.getArchiveId());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Switches on the result code, not the request code. 10302 carries the edited remark: a
        // non-empty remark is shown and stored in the model, and an empty one clears both. Either
        // way the contact list is told to refresh.
        switch (resultCode) {
            case 10302:
                returnRemarkName = data.getStringExtra("remarkName");
                if (returnRemarkName != null&&!returnRemarkName.equals("")) {
                    beizhu_name.setVisibility(View.VISIBLE);
                    beizhu_name.setText("备注名:" + returnRemarkName);
                    contactsmodel.setRemarkName(returnRemarkName);
                } else {
                    beizhu_name.setVisibility(View.GONE);
                    beizhu_name.setText("");
                    contactsmodel.setRemarkName("");
                }
                //通知联系人列表刷新
                Intent in = new Intent("com.nxin.tlw.Contacts_Broadcast");
                in.putExtra("com.oatong.v2.contacts", "contacts_colleague_change");
                sendBroadcast(in);
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void resultActivity() {

        // A remark edit returns 203 with the new name. For the addFriends or Contacts_LinkMan_List
        // callers, the setResult call below replaces this one, because only the last call before
        // finishing is delivered.
        if (returnRemarkName != null&&!returnRemarkName.equals("")) {
            Intent into = new Intent();
            into.putExtra("remarkName", returnRemarkName);
            setResult(203, into);
        }


        if (activity != null) {
            // The add-friends caller gets 0x00CA with its row position, the head icon and the
            // request state. The contact list caller gets 10301 with position, head icon and
            // nickname.
            if (activity.equals("addFriends")) {
                Intent in = new Intent();
                in.putExtra("position", addPosition);

                if(contactsmodel!=null){
                    in.putExtra("imageUrl", contactsmodel.getHeadIcon());
                    in.putExtra("addfriends_state", addFriendsModel.getaddfriends_state());
                }
                setResult(0x00CA, in);
            } else if (activity.equals("Contacts_LinkMan_List")) {
                Intent ConstantIntent = new Intent();
                ConstantIntent.putExtra("position", contacts_position);
                if(contactsmodel!=null){
                    ConstantIntent.putExtra("imageUrl", contactsmodel.getHeadIcon());
                    ConstantIntent.putExtra("nickName", contactsmodel.getNickName());
                }
                setResult(10301, ConstantIntent);
            }
        }
    }

    /**
     * 点击键盘事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back runs resultActivity before finishing, so the caller receives the same result as
        // from the title bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.resultActivity();
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void setShopData(final JsonObject shopObject){
        // Shop data is used only when it has a url. The JSON is cached under this contact's jid
        // before parsing, so the next visit can paint it before the network reply.
        if (shopObject != null&&shopObject.has("url")&&shopObject.get("url").getAsString()!=null) {
            // 保存个人商店
            saveJsonData(shopObject,"contact_shop");
            shopModel = JsonUtil.fromJson(shopObject.toString(), PersonShopModel.class);
            rl_person_shop.setTag(shopModel.getUrl());
            String headImage = shopModel.getIcon();
            // The 90×90 thumbnail query is added only to a non-empty icon URL.
            if (!TextUtils.isEmpty(headImage)) {
                headImage = headImage +"?imageView2/1/w/90/h/90";
            }
            ImageLoader.loadThumbnail(headImage, shop_icon);
            shop_name.setText(shopModel.getTitle());
            if (!TextUtils.isEmpty(shopModel.getSummary())) {
                shop_business.setText(shopModel.getSummary());
                shop_business.setVisibility(View.VISIBLE);
            } else {
                shop_business.setVisibility(View.GONE);
            }
            person_shop_address.setText(shopModel.getLocation().getAddress());

            rl_person_shop.setVisibility(View.VISIBLE);
            List<ImageItem> supplyImageList = shopModel.getGoods().getSupply().getItems();
            if(supplyImageList!=null&&supplyImageList.size()>0) {
                // Each goods list is capped at 5. A list with 5 or more items therefore reaches
                // exactly 5, which is the case where setSupplyAndPurchaseData adds a "more" tile.
                setSupplyAndPurchaseData(supplyImageList.size()>=5?5:supplyImageList.size(),supplyImageList,shopModel.getGoods().getSupply().getMoreUrl(),ll_shop_supply);
                rl_supply.setVisibility(View.VISIBLE);
            }
            List<ImageItem> purchaseImageList = shopModel.getGoods().getPurchase().getItems();
            if(purchaseImageList!=null&&purchaseImageList.size()>0) {
                setSupplyAndPurchaseData(purchaseImageList.size()>=5?5:purchaseImageList.size(),purchaseImageList,shopModel.getGoods().getPurchase().getMoreUrl(),ll_shop_purchase);
                rl_purchase.setVisibility(View.VISIBLE);
            }
        }
    }
    //加载业务数据
    private void setBuinessData(JsonObject funcObject){
        // Without a func array, the grid is hidden. An empty func array is cached but leaves the
        // views unchanged.
        if(funcObject!=null&&funcObject.has("func")){
            //保存业务
            saveJsonData(funcObject,"contact_business");
            JsonArray  funcArray = funcObject.get("func").getAsJsonArray();
            if (funcArray != null&&funcArray.size()>0) {
                List<ImageItem> list = new ArrayList<>();
                for(int i=0;i<funcArray.size();i++){
                    ImageItem item = new ImageItem();
                    // Each entry must have title, image and url; nativeCode is optional.
                    item.setTitle(funcArray.get(i).getAsJsonObject().get("title").getAsString());
                    item.setImage(funcArray.get(i).getAsJsonObject().get("image").getAsString());
                    item.setUrl(funcArray.get(i).getAsJsonObject().get("url").getAsString());
                    if(funcArray.get(i).getAsJsonObject().has("nativeCode")){
                        item.setNativeCode(funcArray.get(i).getAsJsonObject().get("nativeCode").getAsString());
                    }
                    list.add(item);
                }
                FunctionAdapter functionAdapter = new FunctionAdapter(mContext, list);
                grid_func.setAdapter(functionAdapter);
                grid_func.setVisibility(View.VISIBLE);
                // funcTitle is optional, but the label is shown whenever there are functions,
                // keeping its previous text when funcTitle is absent.
                if (funcObject.has("funcTitle")){
                    String relationShip = funcObject.get("funcTitle").getAsString();
                    tv_relation.setText(relationShip);
                }
                tv_relation.setVisibility(View.VISIBLE);
            }
        }else {
            grid_func.setVisibility(View.GONE);
        }
    }
    //最多显示5个商品，正好5个时追加“更多”
    private void setSupplyAndPurchaseData(int length,List<ImageItem> imageList,String url,LinearLayout view){
        // The row is cleared and rebuilt. The loop runs length+1 times so index 5 can hold the
        // "more" tile. For example, with length 3, indices 0–2 add goods and index 3 adds nothing;
        // with length 5, indices 0–4 add goods and index 5 adds "more".
        view.removeAllViews();
        for(int j =0;j<length+1;j++){
            View serviceTypeView = LayoutInflater.from(this).inflate(R.layout.fragment_shop_goods_item, null);
            LinearLayout goodsItem = (LinearLayout)serviceTypeView.findViewById(R.id.ll_shop_goods_item);
            RelativeLayout goodsImageLL = (RelativeLayout)serviceTypeView.findViewById(R.id.rl_shop_goods_image);
            ImageView goodsImage = (ImageView)serviceTypeView.findViewById(R.id.iv_shop_goods_image);
            TextView goodsName = (TextView)serviceTypeView.findViewById(R.id.tv_shop_goods_name);
            TextView goodsDisCountInfo =(TextView)serviceTypeView.findViewById(R.id.tv_shop_goods_discount_info);
            goodsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tile's own tag, set below, holds the goods URL or the more URL that the
                    // click opens.
                    String url = (String)goodsItem.getTag();
                    WebViewUtil.toWebViewActivity(url, mContext);
                }
            });
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)goodsItem.getLayoutParams();
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)goodsImageLL.getLayoutParams();
            RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams)goodsImage.getLayoutParams();
            // Reached only when length is 5. It adds a narrow grey tile with the see-more icon and
            // text, tagged with the list's moreUrl.
            if(j==5){
                goodsImageLL.setBackgroundColor(ContextCompat.getColor(mContext,R.color.bg_common));
                goodsItem.setTag(url);
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.rightMargin = DensityUtil.dip2px(10);
                lParams.width = DensityUtil.dip2px(49);
                lParams.height = DensityUtil.dip2px(90);
                llParams.width = DensityUtil.dip2px(20);
                llParams.height = DensityUtil.dip2px(20);

                goodsItem.setLayoutParams(params);
                goodsImageLL.setLayoutParams(lParams);
                goodsImage.setLayoutParams(llParams);

                goodsImage.setImageResource(R.drawable.ic_see_more);
                goodsName.setText(mContext.getString(R.string.zlw_news_more));
                view.addView(serviceTypeView);
            }else if(j<length){
                // A goods tile is 91 dp wide with a 90 dp image loaded as a 180×180 thumbnail. The
                // discount line shows only when tips are present.
                goodsImageLL.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shop_goods_item));
                goodsItem.setTag(imageList.get(j).getUrl());
                params.width = DensityUtil.dip2px(91);
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.rightMargin = DensityUtil.dip2px(5);
                lParams.width = DensityUtil.dip2px(91);
                lParams.height = DensityUtil.dip2px(91);
                llParams.width = DensityUtil.dip2px(90);
                llParams.height = DensityUtil.dip2px(90);
                goodsItem.setLayoutParams(params);
                goodsImageLL.setLayoutParams(lParams);
                goodsImage.setLayoutParams(llParams);
                String imageGoods = imageList.get(j).getImage();
                if (!TextUtils.isEmpty(imageGoods)) {
                    imageGoods = imageGoods +"?imageView2/1/w/180/h/180";
                }
                ImageLoader.loadThumbnail(imageGoods,goodsImage);
                goodsName.setText(imageList.get(j).getTitle());
                String goodsDiscountTips = imageList.get(j).getTips();
                if(!TextUtils.isEmpty(goodsDiscountTips)){
                    goodsDisCountInfo.setVisibility(View.VISIBLE);
                    goodsDisCountInfo.setText(goodsDiscountTips);
                }
                view.addView(serviceTypeView);
            }
        }
    }

    /**
     * Backs the function grid. Each call to getView inflates a cell, sets its title and 36 dp
     * icon, and stores the ImageItem on the text view for the grid click listener.
     */
    public class FunctionAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<ImageItem> list;

        public FunctionAdapter(Context ctx, List<ImageItem> list) {
            this.mInflater = LayoutInflater.from(ctx);
            this.list = list;
        }

        public void setList(List<ImageItem> list) {
            this.list = list;
            // Replaces the list and asks the grid to redraw.
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageItem imageItem = list.get(position);
            View view = mInflater.inflate(R.layout.contact_userinfo_grid, null);
            TextView textview = (TextView) view.findViewById(R.id.textview);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            textview.setText(imageItem.getTitle());
            ImageLoader.loadImage(imageItem.getImage(), R.drawable.public_account_test_ico, 5, DensityUtil.dip2px(36),DensityUtil.dip2px(36), icon);
            textview.setTag(imageItem);
            return view;
        }
    }

    //保存json数据
    private void saveJsonData(JsonObject domain,String key){
        // The preference key is the given key followed by the contact's jid, for example
        // "contact_shop" followed by the jid. Nothing is saved when the contact or its jid is
        // unknown.
        if(domain!=null&&contactsmodel!=null&&contactsmodel.getJid()!=null) {
            MainPrefs.putString(key + contactsmodel.getJid(), domain.toString());
        }
    }
    //获取json数据
    private JsonObject getJsonData(String key){
        JsonObject object;
        // Returns null when there is no contact or jid. Otherwise the stored string under key plus
        // jid is parsed into a JsonObject.
        if(contactsmodel!=null&&contactsmodel.getJid()!=null) {
            String jsonStr;
            jsonStr = MainPrefs.getString(key + contactsmodel.getJid(), "");
            object = JsonUtil.fromJson(jsonStr, JsonObject.class);
        }else {
            object = null;
        }
        return object;
    }

    /**
     * 请求修改标签
     */
    private void requestTag(String tag){
        // A tag equal to mTag sends nothing. mTag is updated before the reply so that case 9 can
        // save and display it.
        if(!mTag.equals(tag)){
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("lableName", tag);
            mTag = tag;
            // The intent archiveId is used first; otherwise the archiveId is looked up locally by
            // jid. If neither gives one, the request goes out without contactArchiveId.
            if (!TextUtils.isEmpty(archiveId)) {
                jsonObject.addProperty("contactArchiveId", archiveId);
            }else {
                if(!TextUtils.isEmpty(jid)){
                    Contacts_Model model = ContactsManager.getInstance().findByJid(jid);
                    LogUtil.debug("" + initTag() + "--jid,get,archiveid--");
                    if(model!=null){
                        jsonObject.addProperty("contactArchiveId", model.getArchiveId());//jid个人
                    }
                }

            }
            // Request code 003007, version 2, result id 9.
            httpPost(9, "", JsonCodec.buildRequest("003007", 2, jsonObject, null));
        }
    }

    private void changeDrable(TextView tv,int resource){
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is set
        // first. It is placed to the right of the text with 4 dp padding.
        Drawable drawable = ContextCompat.getDrawable(mContext, resource);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawablePadding(DensityUtil.dip2px(4));
        tv.setCompoundDrawables(null, null, drawable, null);
    }
}
