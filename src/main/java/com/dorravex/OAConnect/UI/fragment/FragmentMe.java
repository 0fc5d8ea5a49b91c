/*
 * Drives a personal profile screen: it inflates its layout once, fills a header with the stored
 * user's nickname, avatar, level icon, cover image and praise/score counts, and shows a grid of
 * locally stored public accounts. Clicks on header items and shortcuts open activities, web pages
 * or dialogs, and most of them send a logged-out user to login instead. Server calls go through
 * httpPost with a request code that returns as resultCode in networkCallBack: 1 fetches user info,
 * 2 fetches counts, 5 cancels an account and 6 saves a collection. A broadcast receiver and
 * EventBus handlers trigger the same refreshes from elsewhere in the app. loginConfig is reloaded
 * from LoginConfigManager before most reads, selectedFunc links the grid's long-press menu to its
 * asynchronous replies, and pendingCollection links saveToCollection to reply 6.
 */
package com.dorravex.OAConnect.UI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Adapter.AppGridAdapter;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.VersionDao;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Manager.logic.VideoUploader;
import com.dorravex.OAConnect.Manager.logic.UserLabelManager;
import com.dorravex.OAConnect.Manager.logic.UserInfoParser;
import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Manager.bll.event.EventPoster;
import com.dorravex.OAConnect.Model.FuncBean;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.SharePublicAccountModel;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Model.UserInfo;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.Model.eventbus.domain.LoginMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.SimpleMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.im.UpdatePublicAccountEvent;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;
import com.dorravex.OAConnect.UI.LauncherSwitchActivity;
import com.dorravex.OAConnect.UI.MyAppActivity;
import com.dorravex.OAConnect.UI.NoAttentionPublic.NoAttentionPublicActivity;
import com.dorravex.OAConnect.UI.ServiceSortActivity;
import com.dorravex.OAConnect.UI.ShakeActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.circle.ChooseCircleActivity;
import com.dorravex.OAConnect.UI.circle.CircleMyPostListActivity;
import com.dorravex.OAConnect.UI.collect.CollectActivity;
import com.dorravex.OAConnect.UI.fragment.circle.BaseFragmentMain;
import com.dorravex.OAConnect.UI.fragment.image.CoverImageFragment;
import com.dorravex.OAConnect.UI.me.Me_All_Setting;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.MyPraiseListActivity;
import com.dorravex.OAConnect.UI.me.UserPerfectInfoActivity;
import com.dorravex.OAConnect.UI.server.ServiceDetailsActivity;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.BitmapFileUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.ShortcutUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.net.NetworkCallBack;
import com.dorravex.OAConnect.net.RequestHelper;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.ScrollGridView;
import com.dorravex.OAConnect.view.dialog.BaseDialog;
import com.dorravex.OAConnect.view.dialog.FuncMenuDialog;
import com.dorravex.OAConnect.view.dialog.QRCodeDialog;
import com.dorravex.OAConnect.view.dialog.ButtonDialog;
import com.dorravex.OAConnect.view.dialog.PerfectInfoDialog;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.dorravex.System.System_ConfigManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnClickListener lets one onClick switch serve every header and shortcut view
 * registered in bindClickListeners, while the bar-right view and the grid get their own anonymous
 * listeners.
 */
public class FragmentMe extends BaseFragmentMain implements View.OnClickListener {
    private FrameLayout userLayout;
    private FuncMenuDialog funcOptionsDialog;
    private ImageView userPhoto;
    private TextView userName;
    private LinearLayout jifengLayout;
    private LinearLayout qianDaoLayout;
    private LinearLayout zanLayout;
    private LinearLayout tzLayout;
    private LinearLayout scLayout;
    private LinearLayout gqLayout;
    private LinearLayout fwLayout;
    private LinearLayout shopLayout;
    private LinearLayout wtgLayout;
    private LinearLayout tjylLayout;
    private LinearLayout jfscLayout;
    private TextView zanNumber;
    private TextView jfNumber;
    private ImageView nfbIcon;
    private ImageView bxIcon;
    private ImageView nxdIcon;
    private ImageView qbIcon;
    private ImageView coverImage;
    private ImageView nxinDegreeIcon;
    /**
     * Set by a long-press on a grid item and read later by the menu actions, addShortcut and reply
     * 5, so it has to keep naming the pressed entry until those asynchronous steps finish; a
     * second long-press replaces it.
     */
    private FuncBean selectedFunc;
    private RelativeLayout shakeLayout;
    private RelativeLayout ewmLayout;
    private ImageView userLevelIcon;
    private ScrollGridView funcGridView;
    /**
     * The same list instance is handed to funcAdapter, so it is only ever cleared and refilled in
     * place and followed by notifyDataSetChanged; when it is non-empty, its last element is the
     * "more" entry.
     */
    private ArrayList<FuncBean> funcList;
    private AppGridAdapter funcAdapter;
    /**
     * Cached copy of the stored login data, reloaded in onCreateView, refreshView,
     * refreshPerfectInfoTip and reply 1; the click handlers read this cached copy rather than
     * loading it again.
     */
    private LoginConfig loginConfig;
    /**
     * -1 means no grid item is highlighted; the value is pushed to the adapter on long-press and
     * reset when the menu dialog is dismissed.
     */
    private int selectedPosition = -1;
    private QRCodeDialog qrCodeDialog;
    private RelativeLayout qrcodeLayout;
    private RelativeLayout changyongLayout;
    /**
     * Once decoded from file or loaded from the network, the cover bitmap is kept here so that
     * refreshView reuses it instead of reading it again.
     */
    private Bitmap coverBitmap;
    private RelativeLayout barRightLayout;
    private PerfectInfoDialog perfectInfoDialog;
    private RelativeLayout perfectInfoLayout;
    /**
     * Holds the collection record built by saveToCollection until reply 6 arrives; it is inserted
     * locally only if that reply succeeds, and is then cleared.
     */
    private CollectionModel pendingCollection;
    private ImageView bankCardIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is only inflated and set up on the first call, so later calls reuse the same view
        // tree and do not register the receiver or the EventBus subscriber a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_me, container, false);
            loginConfig = getLoginConfig();
            registerUserInfoReceiver();
            // findViews has to run before refreshLoginState, bindClickListeners and refreshView,
            // because all three dereference the view fields it assigns.
            findViews();
            refreshLoginState();
            bindClickListeners();
            if(isLogin()){
                refreshView();
            }
            // Paired with the unregister call in onDestroy; registering here, inside the one-time
            // block, keeps the subscriber from being added twice.
            EventBus.getDefault().register(this);
        }
        breakParent();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches the user info (request 1), so profile edits made in other screens
        // appear when the user comes back.
        requestUserData();
        if (isLogin()) {
            // Request 2 has no progress text; its reply writes the praise and score counts into
            // the view and caches them under "praiseNumber" and "scoreNumber".
            httpPost(2, "", JsonCodec.buildRequest("020010", 2, null, null));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not go through onResume, so user info is fetched here as
        // well; the counts request is only made on resume.
        if (!hidden) {
            requestUserData();
        }
    }

    /**
     * Listens for four actions: a user-info change, a nickname change and two public-account
     * changes. The receiver is unregistered in onDestroy.
     */
    public void registerUserInfoReceiver() {
        IntentFilter mFilter1 = new IntentFilter();
        mFilter1.addAction("com.nxin.tlw.UserInfo_Broadcast");
        mFilter1.addAction(AppConstants.updateNicknameAction);
        mFilter1.addAction("com.nxin.tlw.cancel_account");
        mFilter1.addAction("com.nxin.tlw.add_account");
        mContext.registerReceiver(userInfoReceiver, mFilter1);

    }

    /**
     * Created as a field initializer so that it already exists when registerUserInfoReceiver runs
     * from onCreateView.
     */
    BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            if (mAction != null) {
                if (mAction.equals("com.nxin.tlw.UserInfo_Broadcast")) {
                    refreshView();
                }
                if (mAction.equals(AppConstants.updateNicknameAction)) {
                    // Reads the nickname straight from storage instead of the cached loginConfig,
                    // which may still hold the old name.
                    userName.setText(LoginConfigManager.loadLoginConfig().getNickname());
                }
                // Cancelling and adding an account are handled the same way: the account grid is
                // rebuilt from local storage.
                if ("com.nxin.tlw.cancel_account".equals(intent.getAction())) {
                    loadPublicAccounts();
                } else if ("com.nxin.tlw.add_account".equals(intent.getAction())) {
                    loadPublicAccounts();
                }
            }
        }
    };

    private void findViews() {
        userLayout = (FrameLayout) view.findViewById(R.id.me_user_layout);
        coverImage = (ImageView) view.findViewById(R.id.iv_me_cover_image);
        qrcodeLayout = (RelativeLayout) view.findViewById(R.id.btn_qrcode);
        shakeLayout = (RelativeLayout) view.findViewById(R.id.me_shake_icon);
        ewmLayout = (RelativeLayout) view.findViewById(R.id.me_ewm_icon);
        userPhoto = (ImageView) view.findViewById(R.id.me_user_photo);
        userName = (TextView) view.findViewById(R.id.me_user_name);
        jifengLayout = (LinearLayout) view.findViewById(R.id.me_jifeng_layout);
        zanLayout = (LinearLayout) view.findViewById(R.id.me_zan_layout);
        qianDaoLayout = (LinearLayout) view.findViewById(R.id.qian_dao_layout);
        perfectInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_me_perfect_info);
        tzLayout = (LinearLayout) view.findViewById(R.id.me_tz_layout);
        shopLayout = (LinearLayout) view.findViewById(R.id.me_shop_layout);
        fwLayout = (LinearLayout) view.findViewById(R.id.me_fw_layout);
        gqLayout = (LinearLayout) view.findViewById(R.id.me_gq_layout);
        scLayout = (LinearLayout) view.findViewById(R.id.me_sc_layout);
        wtgLayout = (LinearLayout) view.findViewById(R.id.me_wtg_layout);
        tjylLayout = (LinearLayout) view.findViewById(R.id.me_tjyl_layout);
        jfscLayout = (LinearLayout) view.findViewById(R.id.me_jfsc_layout);
        nxinDegreeIcon = (ImageView) view.findViewById(R.id.me_nxin_degree);
        bankCardIcon = (ImageView) view.findViewById(R.id.me_bank_card);
        qbIcon = (ImageView) view.findViewById(R.id.me_qb);
        nfbIcon = (ImageView) view.findViewById(R.id.me_nfb);
        nxdIcon = (ImageView) view.findViewById(R.id.me_nxd);
        userLevelIcon = (ImageView) view.findViewById(R.id.iv_user_level);
        zanNumber = (TextView) view.findViewById(R.id.zan_number);
        jfNumber = (TextView) view.findViewById(R.id.jf_number);
        barRightLayout = (RelativeLayout) view.findViewById(R.id.bar_right);
        changyongLayout = (RelativeLayout) view.findViewById(R.id.changyong_layout);
        funcGridView = (ScrollGridView) view.findViewById(R.id.gridview);
        // The adapter gets the same list object that loadPublicAccounts later clears and fills,
        // which is why that method never reassigns funcList.
        funcList = new ArrayList<>();
        funcAdapter = new AppGridAdapter(mContext, funcList);
        funcGridView.setAdapter(funcAdapter);
        bxIcon = (ImageView) view.findViewById(R.id.me_bx);
    }

    /**
     * When logged out, the counters, QR and shake icons, the shortcut section and the grid are
     * hidden, and the name field shows a login prompt.
     */
    private void refreshLoginState() {
        if (isLogin()) {
            setViewsVisibility(View.VISIBLE);

        } else {
            setViewsVisibility(View.GONE);
            userName.setText("点击登录");
        }
    }

    /**
     * Only these seven views are toggled; entries such as shop, wallet or insurance stay visible
     * and send a logged-out user to login when clicked.
     */
    private void setViewsVisibility(int visivity) {
        zanLayout.setVisibility(visivity);
        ewmLayout.setVisibility(visivity);
        shakeLayout.setVisibility(visivity);
        jifengLayout.setVisibility(visivity);
        changyongLayout.setVisibility(visivity);
        funcGridView.setVisibility(visivity);
        qianDaoLayout.setVisibility(visivity);
    }

    private void bindClickListeners() {
        userLayout.setOnClickListener(this);
        qrcodeLayout.setOnClickListener(this);
        shakeLayout.setOnClickListener(this);
        ewmLayout.setOnClickListener(this);
        userPhoto.setOnClickListener(this);
        userName.setOnClickListener(this);
        jifengLayout.setOnClickListener(this);
        zanLayout.setOnClickListener(this);
        qianDaoLayout.setOnClickListener(this);
        perfectInfoLayout.setOnClickListener(this);
        tzLayout.setOnClickListener(this);
        fwLayout.setOnClickListener(this);
        gqLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        scLayout.setOnClickListener(this);
        tjylLayout.setOnClickListener(this);
        wtgLayout.setOnClickListener(this);
        jfscLayout.setOnClickListener(this);
        userLevelIcon.setOnClickListener(this);
        qbIcon.setOnClickListener(this);
        nfbIcon.setOnClickListener(this);
        nxdIcon.setOnClickListener(this);
        bxIcon.setOnClickListener(this);
        nxinDegreeIcon.setOnClickListener(this);
        bankCardIcon.setOnClickListener(this);
        // Opens the list of public accounts not yet followed, passing from "0".
        barRightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, NoAttentionPublicActivity.class);
                intent.putExtra("from", "0");
                startActivity(intent);
            }
        });
        funcGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
                // The last position holds the "more" entry appended by loadPublicAccounts, which
                // has no account behind it, so it gets no menu. With three accounts the list size
                // is 4, so positions 0 to 2 open the menu and position 3 does nothing. Returning
                // true either way consumes the long-press, so no item click follows it.
                if (position != funcList.size() - 1) {
                    selectedPosition = position;
                    TextView textview = (TextView) view.findViewById(R.id.textview);
                    // The FuncBean is read from the tag on the item's text view, so the adapter
                    // must keep setting that tag on each row.
                    selectedFunc = (FuncBean) textview.getTag();
                    // The first flag is true when the account has isforce equal to 1; the other
                    // two flags are always false here.
                    funcOptionsDialog = new FuncMenuDialog(mContext,
                            selectedFunc.isforce == 1,false,false,
                            new FuncMenuDialog.MenuItemListener() {

                                @Override
                                public void select(int btnPos) {
                                    switch (btnPos) {
                                        // Option 0 opens the sort screen with request code 100;
                                        // onActivityResult rebuilds the grid when that screen
                                        // returns 205, or returns 200 with "i1" set to true.
                                        case 0:
                                            Intent intent = new Intent(mContext, ServiceSortActivity.class);
                                            intent.putExtra("i1", selectedFunc.accountid);
                                            startActivityForResult(intent, 100);
                                            break;
                                        case 1:
                                            // If a launcher shortcut with this title already
                                            // exists, the success toast is shown without adding
                                            // another. Otherwise the icon is loaded and
                                            // addShortcut runs once the bitmap is ready; with an
                                            // empty iconPath nothing happens at all.
                                            if (ShortcutUtil.hasShortcut(mContext,
                                                    selectedFunc.title)) {
                                                ToastUtil
                                                        .showToast(String
                                                                .format(
                                                                        getString(R.string.service_send_success),
                                                                        selectedFunc.title));
                                            } else {
                                                if (!TextUtils
                                                        .isEmpty(selectedFunc.iconPath)) {
                                                    ImageLoader
                                                            .loadBitmap(
                                                                    mContext,
                                                                    selectedFunc.iconPath,
                                                                    new SimpleTarget<Bitmap>() {

                                                                        @Override
                                                                        public void onResourceReady(
                                                                                Bitmap resource,
                                                                                GlideAnimation<? super Bitmap> glideAnimation) {
                                                                            addShortcut(resource);

                                                                        }

                                                                    });
                                                }
                                            }
                                            break;
                                        case 2:
                                            // Option 2 asks for confirmation and then sends
                                            // request 5 with the accountId; reply 5 in
                                            // networkCallBack removes the account locally and
                                            // rebuilds the grid.
                                            DialogHelper
                                                    .showConfirmDialog(
                                                            mContext,
                                                            String
                                                                    .format(
                                                                            getString(R.string.dialog_cancel_public),
                                                                            selectedFunc.title),
                                                            R.string.confirm,
                                                            R.string.cancel,
                                                            new MaterialDialog.SingleButtonCallback() {

                                                                @Override
                                                                public void onClick(
                                                                        @NonNull MaterialDialog dialog,
                                                                        @NonNull DialogAction which) {
                                                                    JsonObject attrsObj = new JsonObject();
                                                                    attrsObj
                                                                            .addProperty(
                                                                                    "accountId",
                                                                                    selectedFunc.accountid);
                                                                    httpPost(
                                                                            5,
                                                                            getString(R.string.progress_shanchu),
                                                                            JsonCodec
                                                                                    .buildRequest(
                                                                                            "007004",
                                                                                            1,
                                                                                            attrsObj,
                                                                                            null));
                                                                }

                                                            });
                                            break;
                                    }
                                }

                            });
                    funcOptionsDialog.show();
                    // Dismissing the menu in any way clears the highlight that was set on the
                    // pressed item below.
                    funcOptionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            selectedPosition = -1;
                            funcAdapter.setSelectedItem(selectedPosition);
                        }

                    });
                    funcAdapter.setSelectedItem(selectedPosition);
                }
                return true;
            }

        });
        funcGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks resolve the FuncBean from the same tag as long-presses, so the "more"
                // entry arrives here too.
                TextView textview = (TextView) view.findViewById(R.id.textview);
                FuncBean bean = (FuncBean) textview.getTag();
                // Type 0 covers both web services and the "more" entry. The "more" entry is
                // recognised by its title matching the home_func_tjgd string, because it has no
                // serviceUrl to open.
                if (bean.type == 0) {
                    if (bean.title.equals(getString(R.string.home_func_tjgd))) {
                        Intent intent = new Intent(mContext, MyAppActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", bean.serviceUrl);
                        intent.putExtra("from", 3);
                        intent.putExtra("i9", bean.attachMenu);
                        startActivity(intent);
                    }
                } else {
                    // Type 1 entries open a chat with the account. If the local store no longer
                    // has the account, only this entry is dropped from the list and the grid is
                    // not reloaded.
                    if (PublicAccountDal.getInstance().hasAccount(bean.accountid)) {
                        Intent intent = new Intent(mContext, PublicChatActivity.class);
                        intent.putExtra("accountId", bean.accountid);
                        startActivityForResult(intent, 100);
                    } else {
                        funcList.remove(bean);
                        funcAdapter.notifyDataSetChanged();
                        ToastUtil.showMessage("该服务已被禁用");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_user_layout:
                if (isLogin()) {
                    // A logged-in tap on the header opens the cover image fragment; a logged-out
                    // tap goes to login.
                    openFragment(new CoverImageFragment());
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.me_user_photo:
                //登录是否成功
                if (isLogin()) {
                    openActivity(Me_UserInfo_V2.class);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.me_user_name:
                //登录是否成功
                if (isLogin()) {
                    openActivity(Me_UserInfo_V2.class);
                } else {
                    toLoginActivity();
                }
                break;
            // 点击等级
            case R.id.iv_user_level:
                // This listener is bound whether or not the user is logged in, and only a
                // logged-in user has a stored user info.
                if (isLogin() && loginConfig.getLoginUserInfo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", loginConfig.getLoginUserInfo().getLevelUrl());
                    bundle.putInt("from", 1);
                    openActivityWithExtras(WebViewActivity.class, bundle);
                } else if (!isLogin()) {
                    toLoginActivity();
                }
                break;
            // 点击积分
            case R.id.me_jifeng_layout:
                // No login check is needed here because setViewsVisibility hides the points,
                // praise and check-in entries while the user is logged out.
                CommonUtils.logUmengEvent(mContext, "w_wdjf");
                Intent in2 = new Intent(mContext, WebViewActivity.class);
                in2.putExtra("url", ServerConfig.myPointUrl);
                in2.putExtra("title", "我的积分");
                in2.putExtra("from", 1);
                startActivity(in2);
                break;
            // 点击赞
            case R.id.me_zan_layout:
                CommonUtils.logUmengEvent(mContext, "w_wdz");
                openActivity(MyPraiseListActivity.class);
                break;
            // 点击签到
            case R.id.qian_dao_layout:
                CommonUtils.logUmengEvent(mContext, "w_qd");
                Bundle extras7 = new Bundle();
                extras7.putString("url", ServerConfig.checkinUrl);
                extras7.putInt("from", 1);
                openActivityWithExtras(WebViewActivity.class, extras7);
                break;
            // 点击设置
            case R.id.btn_qrcode:
                CommonUtils.logUmengEvent(mContext, "w_gnsz");
                openActivity(Me_All_Setting.class);
                break;

            case R.id.me_ewm_icon:
                // The QR icon is hidden when logged out, and a logged-in check still guards it
                // here; when it fails the tap does nothing.
                if (isLogin()) {
                    CommonUtils.logUmengEvent(mContext, "w_ewm");
                    qrCodeDialog = new QRCodeDialog(mContext, false, "");
                    qrCodeDialog.setOnShareClickListener(new BaseDialog.OnTagSelectedListener() {
                        @Override
                        public void onclicked(String share) {
                            // The share choice only acts on button type 2; id then selects the
                            // target: 0 shares to a circle, 1 uploads and forwards to a chat, 2
                            // uploads and saves to collections.
                            ButtonDialog buttonDialog = new ButtonDialog(mContext, 9, "", false, false, new ButtonDialog.ButtonDialogListener() {
                                @Override
                                public void onButtonClick(int type, int id) {
                                    if (type == 2) {
                                        // The share icon is swapped for the slogan text only for
                                        // the capture, then restored, so the saved image carries
                                        // the slogan while the dialog on screen keeps its share
                                        // button; the capture must happen between the two changes.
                                        View v = qrCodeDialog.getContentView();
                                        TextView tv = (TextView) v.findViewById(R.id.qrcode_slogen2);
                                        ImageView iv_share = (ImageView) v.findViewById(R.id.iv_dialog_share);
                                        iv_share.setVisibility(View.GONE);
                                        tv.setText(R.string.text_qrcode_slogen);
                                        tv.setVisibility(View.VISIBLE);
                                        Bitmap bitmap = ImagePathUtil.captureView(v);
                                        tv.setVisibility(View.GONE);
                                        iv_share.setVisibility(View.VISIBLE);

                                        // The millisecond timestamp gives each capture its own
                                        // file name in the temp directory.
                                        String fileName = AppConstants.tempDir + "znt_qrcode" + System.currentTimeMillis() + ".jpg";
                                        // A failed save is only printed, and the share or upload
                                        // below still runs with this file name.
                                        try {
                                            ImagePathUtil.saveBitmap(bitmap, fileName);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }

                                        switch (id) {
                                            case 0:
                                                shareQrCode(fileName);
                                                break;
                                            case 1:
                                                uploadQrImage(fileName, "2", bitmap);
                                                break;
                                            case 2:
                                                uploadQrImage(fileName, "1", bitmap);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            });
                            buttonDialog.show();
                        }
                    });
                    qrCodeDialog.show();
                    // Refetches user info; reply 1 calls qrCodeDialog.refresh while the dialog is
                    // still showing.
                    requestUserData();
                }
                break;
            // 点击摇一摇
            case R.id.me_shake_icon:
                CommonUtils.logUmengEvent(mContext, "w_yyy");
                // Shake requires a complete profile: a non-empty avatar path that passes
                // FileUtil.isValidPath, a nickname that is not empty and not the default for the
                // phone number, an area id other than "0", and a non-empty area name. The same
                // test appears in refreshPerfectInfoTip and, inverted, in shareQrCode. For
                // example, an area id of "0" alone brings up the warning dialog.
                if (isLogin()) {
                    String userImagePath = loginConfig.getUserLogoPath();
                    String userNickname = loginConfig.getNickname();
                    String userCellphoneNum = loginConfig.getLoginUserInfo().getmobilePhone();
                    String userAreaId = loginConfig.getLoginUserInfo().getAreaID();
                    String userAreaName = loginConfig.getLoginUserInfo().getareaName();
                    if (TextUtils.isEmpty(userImagePath) || (!TextUtils.isEmpty(userImagePath) && !FileUtil.isValidPath(userImagePath))
                            || TextUtils.isEmpty(userNickname) || NicknameValidator.isDefaultNickname(userNickname, userCellphoneNum)
                            || "0".equals(userAreaId) || TextUtils.isEmpty(userAreaName)) {
                        DialogHelper.showConfirmDialog(mContext, R.string.user_perfect_info_warning, R.string.confirm, R.string.cancel,
                                new MaterialDialog.SingleButtonCallback() {

                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        Intent intent = new Intent(mContext, UserPerfectInfoActivity.class);
                                        startActivity(intent);
                                    }
                                });
                        // Returning leaves the switch early; nothing follows it in onClick, so it
                        // acts the same as break.
                        return;
                    }
                    openActivity(ShakeActivity.class);
                }
                break;
            // 点击完善个人资料
            case R.id.rl_me_perfect_info:
                openActivity(Me_UserInfo_V2.class);
                break;
            // 点击店铺
            case R.id.me_shop_layout:
                if (isLogin()) {
                    Bundle extras70 = new Bundle();
                    // The user's archiveId is appended as a query parameter to the shop page
                    // address.
                    extras70.putString("url", ServerConfig.addShopUrl + "?archiveId=" + loginConfig.getArchiveId());
                    extras70.putInt("from", 1);
                    openActivityWithExtras(WebViewActivity.class, extras70);
                } else {
                    toLoginActivity();
                }
                break;
            // 点击服务
            case R.id.me_fw_layout:
                CommonUtils.logUmengEvent(mContext, "w_wdfw");
                if (isLogin()) {
                    // The service id comes from the "sp_ad" preferences and is empty if none was
                    // stored. This local loginConfig shadows the field and is loaded fresh from
                    // storage.
                    SharedPreferences sp = mContext.getSharedPreferences(
                            "sp_ad", Context.MODE_PRIVATE);
                    LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
                    Intent intent1 = new Intent(mContext, ServiceDetailsActivity.class);
                    intent1.putExtra("serviceId", sp.getString("serviceId", ""));
                    intent1.putExtra("archiveId", loginConfig.getArchiveId());
                    startActivity(intent1);
                } else {
                    toLoginActivity();
                }
                break;
            // 点击供求
            case R.id.me_gq_layout:
                if (isLogin()) {
                    Bundle extras = new Bundle();
                    extras.putString("title", getString(R.string.me_gongqiu));
                    extras.putString("url", ServerConfig.supplyGoodsUrl + "?archiveId=" + loginConfig.getArchiveId());
                    extras.putInt("from", 1);
                    openActivityWithExtras(WebViewActivity.class, extras);
                } else {
                    toLoginActivity();
                }
                break;
            // 点击收藏
            case R.id.me_sc_layout:
                CommonUtils.logUmengEvent(mContext, "w_wdsc");
                if (isLogin()) {
                    openActivity(CollectActivity.class);
                } else {
                    toLoginActivity();
                }
                break;
            // 点击我的帖子
            case R.id.me_tz_layout:
                CommonUtils.logUmengEvent(mContext, "w_wdtz");
                if (isLogin()) {
                    Bundle ext = new Bundle();
                    ext.putString("UserInfo_ArchiveId", loginConfig.getArchiveId());
                    openActivityWithExtras(CircleMyPostListActivity.class, ext);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.me_wtg_layout:
                CommonUtils.logUmengEvent(mContext, "w_wdtg");
                if (isLogin()) {
                    Bundle extras3 = new Bundle();
                    extras3.putString("url", ServerConfig.promotionPageUrl);
                    extras3.putInt("from", 1);
                    openActivityWithExtras(WebViewActivity.class, extras3);
                } else {
                    toLoginActivity();
                }
                break;
            // 点击推荐有奖
            case R.id.me_tjyl_layout:
                CommonUtils.logUmengEvent(mContext, "w_tjyl");
                if (isLogin()) {
                    Bundle extras5 = new Bundle();
                    // The recommend page address ends with the user's first-level label from
                    // UserLabelCache, and the user's id, nickname and avatar go along as origin
                    // extras.
                    extras5.putString("url", ServerConfig.promotionUrl + UserLabelCache.getUserLabel().getLevel1());
                    extras5.putInt("from", 2);
                    extras5.putString("originId", loginConfig.getArchiveId());
                    extras5.putString("originName", loginConfig.getNickname());
                    extras5.putString("originImg", loginConfig.getUserLogoPath());
                    openActivityWithExtras(WebViewActivity.class, extras5);
                } else {
                    toLoginActivity();
                }
                break;
            // 点击积分商城
            case R.id.me_jfsc_layout:
                CommonUtils.logUmengEvent(mContext, "w_jfsc");
                if (isLogin()) {
                    Bundle extras2 = new Bundle();
                    extras2.putString("url", ServerConfig.pointsMallUrl);
                    extras2.putInt("from", 2);
                    // Points mall and recommend pass from 2 instead of 1; only the mall sets
                    // isCollect.
                    extras2.putBoolean("isCollect", true);
                    openActivityWithExtras(WebViewActivity.class, extras2);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.me_nfb:
                CommonUtils.logUmengEvent(mContext, "w_nfb");
                if (isLogin()) {
                    Bundle extras4 = new Bundle();
                    extras4.putString("url", ServerConfig.publicAccountUrl);
                    extras4.putInt("from", 1);
                    openActivityWithExtras(WebViewActivity.class, extras4);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.me_nxd:
                CommonUtils.logUmengEvent(mContext, "w_nxd");
                if (isLogin()) {
                    Bundle extras70 = new Bundle();
                    extras70.putString("url", ServerConfig.nxdHomeUrl);
                    extras70.putInt("from", 1);
                    openActivityWithExtras(WebViewActivity.class, extras70);
                } else {
                    toLoginActivity();
                }
                break;
            // 点击钱包
            case R.id.me_qb:
                CommonUtils.logUmengEvent(mContext, "w_qb");
                if (isLogin()) {
                    Bundle extrasW = new Bundle();
                    extrasW.putString("url", ServerConfig.walletUrl);
                    extrasW.putInt("from", 1);
                    openActivityWithExtras(WebViewActivity.class, extrasW);
                } else {
                    toLoginActivity();
                }
                break;
            // 点击保险
            case R.id.me_bx:
                CommonUtils.logUmengEvent(mContext, "w_bx");
                if (isLogin()) {
                    Bundle extras4 = new Bundle();
                    extras4.putString("url", ServerConfig.appIndexUrl);
                    extras4.putInt("from", 1);
                    openActivityWithExtras(WebViewActivity.class, extras4);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.me_nxin_degree:
                if (isLogin()) {
                    WebViewUtil.toWebViewActivity(ServerConfig.creditUrl, mContext);
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.me_bank_card:
                if (isLogin()) {
                    WebViewUtil.toWebViewActivity(ServerConfig.myBankUrl, mContext);
                } else {
                    toLoginActivity();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads from LoginConfigManager on every call, so each caller gets the stored state at that
     * moment.
     */
    public LoginConfig getLoginConfig() {
        return LoginConfigManager.loadLoginConfig();
    }

    /**
     * Starts the activity through mContext rather than the fragment, so these launches never
     * return a result to onActivityResult.
     */
    public void openActivity(Class<?> To_Cl) {
        Intent intent = new Intent(mContext, To_Cl);
        mContext.startActivity(intent);
    }

    public void openActivityWithExtras(Class<?> To_Cl, Bundle extras) {
        Intent intent = new Intent(mContext, To_Cl);
        intent.putExtras(extras);
        mContext.startActivity(intent);
    }

    /**
     * Request 1 is only sent while logged in; its reply updates stored login data and the whole
     * header.
     */
    private void requestUserData() {

        if (isLogin()) {
            httpPost(1, "", JsonCodec.buildRequest("002009", 4, null, null));
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            // 获取用户信息
            case 1:
                if (message.response.code == 0) {
                    JsonObject domains = message.response.domains;
                    // Expects domains to contain a "userInfo" object; its fields are mapped to a
                    // UserInfo by UserInfoParser.
                    JsonObject oblect = domains.getAsJsonObject("userInfo").getAsJsonObject();
                    final UserInfo loginmodel = UserInfoParser.create(mContext).parseUserInfo(oblect);
                    // The stored config is reloaded and only these fields are overwritten, so
                    // other stored values are kept when it is saved.
                    loginConfig = getLoginConfig();
                    loginConfig.setLoginUserInfo(loginmodel);
                    loginConfig.setUserName(loginmodel.getLoginName());
                    loginConfig.setNickname(loginmodel.getNickname());
                    loginConfig.setUserLogoPath(loginmodel.getheadIcon());
                    if (domains.has("labelBusiness")) {
                        UserLabelManager.getInstance().setLabelBusiness(domains.get("labelBusiness").getAsString());
                    }
                    // Saving must come before refreshView and refreshPerfectInfoTip, because both
                    // reload the config from storage.
                    LoginConfigManager.saveLoginConfig(loginConfig);
                    refreshView();
                    refreshPerfectInfoTip();
                    if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
                        qrCodeDialog.refresh(false, "");
                    }
                }
                break;
            case 2:
                if (message.response.code == 0) {
                    JsonObject attrs = message.response.attrs;
                    System_Config_Model praiseConfig = new System_Config_Model();
                    praiseConfig.setSystem_Name("praiseNumber");
                    // Both counts are saved together, so refreshView's check for "scoreNumber"
                    // also implies that "praiseNumber" exists.
                    praiseConfig.setSystem_Value("" + attrs.get("praise").getAsInt());
                    System_ConfigManager.getInstance().save_System_Config(praiseConfig);
                    System_Config_Model scoreConfig = new System_Config_Model();
                    scoreConfig.setSystem_Name("scoreNumber");
                    scoreConfig.setSystem_Value("" + attrs.get("score").getAsInt());
                    System_ConfigManager.getInstance().save_System_Config(scoreConfig);
                    zanNumber.setText("" + attrs.get("praise").getAsInt());
                    jfNumber.setText("" + attrs.get("score").getAsInt());
                }
                break;
            case 5:
                if (message.response.code == 0) {
                    PublicAccountDal manger = PublicAccountDal.getInstance();
                    VersionDao versionManger = VersionDao.getInstance();
                    // Removes the account record and its versioned entry named "PublicAccountList"
                    // plus the id, then rebuilds the grid and posts a chat-read event.
                    manger.deleteByAccountId(selectedFunc.accountid);
                    versionManger.deleteByName("PublicAccountList" + selectedFunc.accountid);
                    loadPublicAccounts();
                    EventPoster.postChatRead();
                    ToastUtil.showMessage(R.string.service_cancel_success);

                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            case 6:
                if (message.response.code == 0) {
                    // The local insert is marked as synced (isSync 1) because the server accepted
                    // it; a reply with no pending record changes nothing.
                    if (pendingCollection != null) {
                        pendingCollection.isSync = 1;
                        CollectionManager.getInstance().insert(pendingCollection);
                        ToastUtil.showToast("收藏成功");
                        pendingCollection = null;
                    }
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the grid from local storage, asking PublicAccountDal for accounts with state "1"
     * and passing 1 and 7. Chat accounts (account_isService 0) become type 1 entries, and the
     * others become type 0 entries carrying their serviceUrl.
     */
    private void loadPublicAccounts() {
        funcList.clear();
        List<PublicAccountModel> list = PublicAccountDal.getInstance()
                .getFirstPagesByState("1", 1, 7);
        if (list != null && list.size() > 0) {
            for (PublicAccountModel model : list) {
                FuncBean bean = new FuncBean();
                bean.accountid = model.getaccount_accountid();
                if (model.account_isService == 0) {
                    bean.type = 1;
                } else {
                    bean.type = 0;
                    bean.serviceUrl = model.getAccount_serviceUrl();
                }
                bean.attachMenu = model.getaccount_attachMenu();
                bean.title = model.account_name;
                bean.iconPath = model.account_mainico;
                // isforce must be stored as an integer string, since Integer.parseInt throws on
                // anything else.
                bean.isforce = Integer.parseInt(model.getaccount_isforce());
                funcList.add(bean);
            }
            // The "more" entry is added only when at least one account was found. Three accounts
            // give four entries, and zero accounts leave the grid empty with no "more" entry.
            FuncBean bean = new FuncBean();
            bean.accountid = "more";
            bean.type = 0;
            bean.title = getString(R.string.home_func_tjgd);
            funcList.add(bean);
        }
        funcAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the launcher, through the install-shortcut broadcast, for a shortcut named after
     * selectedFunc. The shortcut opens LauncherSwitchActivity with "i1" set to 1 and "i2" set to
     * the account id, and "duplicate" false asks the launcher not to add a second copy.
     */
    private void addShortcut(Bitmap bitmap) {
        String name = selectedFunc.title;
        Intent intent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的标题
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra("duplicate", false);
        // 快捷方式的动作
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.putExtra("i1", 1);
        shortcutIntent.putExtra("i2", selectedFunc.accountid);
        shortcutIntent.setClass(mContext, LauncherSwitchActivity.class);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        // 发送广播
        mContext.sendBroadcast(intent);
        ToastUtil.showToast(String.format(getString(R.string.service_send_success), name));

    }

    /**
     * Type 0 after login shows the logged-in views and fills the grid; the rest of the header is
     * filled by the user-info reply on the next resume or broadcast.
     */
    public void onEventMainThread(LoginMsgEvent event) {
        switch (event.type) {
            case 0:
                if (isLogin()) {
                    refreshLoginState();
                    loadPublicAccounts();
                }
                break;
        }
    }

    /**
     * Type 2 re-evaluates whether the complete-your-profile tip should be shown.
     */
    public void onEventMainThread(SimpleMsgEvent event) {
        switch (event.type) {
            case 2:
                refreshPerfectInfoTip();
                break;
        }
    }

    public void onEventMainThread(UpdatePublicAccountEvent event) {
        if ((event != null) && event.isUpdate) {
            loadPublicAccounts();
        }
    }

    /**
     * Type 1 carries a new cover image path in mid. A missing or empty file is ignored; otherwise
     * the bitmap is drawn at alpha 76 of 255, about 30 percent opacity, and kept in coverBitmap so
     * refreshView reuses it.
     */
    public void onEventMainThread(MsgEvent event) {
        switch (event.type) {
            case 1:
                String coverImagePath = event.mid;
                if (TextUtils.isEmpty(coverImagePath)) {
                    return;
                }
                File file = new File(coverImagePath);
                if (file.exists() && file.length() > 0) {
                    coverBitmap = BitmapFactory.decodeFile(coverImagePath);
                    BitmapDrawable bd = new BitmapDrawable(coverBitmap);
                    bd.mutate().setAlpha(76);
                    coverImage.setImageDrawable(bd);
                }
                break;
        }
    }

    /**
     * Request code 100 comes from ServiceSortActivity and PublicChatActivity. Result 205 always
     * rebuilds the grid; result 200 rebuilds it only when "i1" is true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == 205) {
                    loadPublicAccounts();
                } else if (resultCode == 200) {
                    boolean isUpdate = data.getBooleanExtra("i1", false);
                    if (isUpdate) {
                        loadPublicAccounts();
                    }
                }
                break;
        }
    }

    /**
     * Shows the tip row while the profile is incomplete, using the same test as the shake entry.
     * The dialog appears only while the "perfect_info" preference is false, and either dialog
     * button sets it to true, so once either button is pressed the dialog is not shown again.
     */
    private synchronized void refreshPerfectInfoTip() {
        loginConfig = getLoginConfig();
        String userImagePath = loginConfig.getUserLogoPath();
        String userNickname = loginConfig.getNickname();
        String userCellphoneNum = loginConfig.getLoginUserInfo().getmobilePhone();
        String userAreaId = loginConfig.getLoginUserInfo().getAreaID();
        String userAreaName = loginConfig.getLoginUserInfo().getareaName();
        if (TextUtils.isEmpty(userImagePath) || (!TextUtils.isEmpty(userImagePath) && !FileUtil.isValidPath(userImagePath))
                || TextUtils.isEmpty(userNickname) || NicknameValidator.isDefaultNickname(userNickname, userCellphoneNum)
                || "0".equals(userAreaId) || TextUtils.isEmpty(userAreaName)) {
            perfectInfoLayout.setVisibility(View.VISIBLE);
            boolean isPerfectInfo = MainPrefs.getBoolean("perfect_info", false);
            if (!isPerfectInfo) {
                // The dialog is created once and reused, and its listeners are only reset and the
                // dialog shown again when it is not already on screen.
                if (perfectInfoDialog == null) {
                    perfectInfoDialog = new PerfectInfoDialog(mContext);
                }
                if (!perfectInfoDialog.isShowing()) {
                    perfectInfoDialog.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MainPrefs.putBoolean("perfect_info", true);
                                    openActivity(Me_UserInfo_V2.class);
                                }
                            })
                            .setNegativeListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MainPrefs.putBoolean("perfect_info", true);
                                }
                            }).show();
                }
            }
        } else {
            perfectInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from stored data. The cover image comes first from the cached bitmap, then
     * from the cover file on disk, then from the user's remote background image, and each choice
     * is drawn at alpha 76.
     */
    public void refreshView() {
        loginConfig = getLoginConfig();

        if (coverBitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(coverBitmap);
            bd.mutate().setAlpha(76);
            coverImage.setImageDrawable(bd);
        } else {
            String coverImagePath = ImagePathUtil.getCoverImagePath();
            File file = new File(coverImagePath);
            if (file.exists() && file.length() > 0) {
                coverBitmap = BitmapFactory.decodeFile(coverImagePath);
                BitmapDrawable bd = new BitmapDrawable(coverBitmap);
                bd.mutate().setAlpha(76);
                coverImage.setImageDrawable(bd);
            } else {
                UserInfo userInfo = loginConfig.getLoginUserInfo();
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getBackgroundImage())) {
                    ImageLoader.loadBitmap(mContext, userInfo.getBackgroundImage(), new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
                            coverBitmap = loadedImage;
                            BitmapDrawable bd = new BitmapDrawable(coverBitmap);
                            bd.mutate().setAlpha(76);
                            coverImage.setImageDrawable(bd);
                        }

                    });
                }
            }
        }

        userName.setText(loginConfig.getNickname());
        // Cached counts from reply 2 are shown when present; otherwise both counts show 0 until a
        // reply arrives.
        if (System_ConfigManager.getInstance().getModel("scoreNumber") != null) {
            zanNumber.setText(System_ConfigManager.getInstance().getModel("praiseNumber").getSystem_Value());
            jfNumber.setText(System_ConfigManager.getInstance().getModel("scoreNumber").getSystem_Value());
        } else {
            zanNumber.setText("0");
            jfNumber.setText("0");
        }
        String logoPath = getLoginConfig().getUserLogoPath();
        if ((logoPath != null) && !logoPath.trim().equals("")) {
            // The avatar is requested at 78dp square, with the default icon as placeholder; a
            // blank path shows the default icon directly.
            ImageLoader.displayImage(logoPath, R.drawable.me_default_icon, CommonUtils.dpToPx(mContext, 78), CommonUtils.dpToPx(mContext, 78), userPhoto);
        } else {
            userPhoto.setImageResource(R.drawable.me_default_icon);
        }
        ImageLoader.loadImage(loginConfig.getLoginUserInfo().getLevelImage(), userLevelIcon);
        // Every refresh also rebuilds the account grid from local storage.
        loadPublicAccounts();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in registerUserInfoReceiver and the EventBus subscriber
        // added in onCreateView.
        if (userInfoReceiver != null) {
            mContext.unregisterReceiver(userInfoReceiver);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Shares the saved QR image to a circle only when the profile passes the completeness test;
     * the image is passed by its local file path with share type 2 and from 2. If the test fails,
     * the user is offered the profile screen instead.
     */
    private void shareQrCode(String fileName) {
        LoginConfig logincofig = LoginConfigManager.loadLoginConfig();
        String userImagePath = logincofig.getUserLogoPath();
        String userNickname = logincofig.getNickname();
        String userCellphoneNum = logincofig.getLoginUserInfo().getmobilePhone();
        String userAreaId = logincofig.getLoginUserInfo().getAreaID();
        String userAreaName = logincofig.getLoginUserInfo().getareaName();
        if (!TextUtils.isEmpty(userImagePath) && FileUtil.isValidPath(userImagePath)
                && !TextUtils.isEmpty(userNickname) && !NicknameValidator.isDefaultNickname(userNickname, userCellphoneNum)
                && !"0".equals(userAreaId) && !TextUtils.isEmpty(userAreaName)) {
            SharePublicAccountModel shareModel = new SharePublicAccountModel();
            shareModel.setShareType(2);
            shareModel.setimgurl(fileName);
            Intent sharIntent = new Intent(mContext, ChooseCircleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("shareModel", shareModel);
            bundle.putInt("from", 2);
            sharIntent.putExtras(bundle);
            mContext.startActivity(sharIntent);
        } else {
            DialogHelper.showConfirmDialog(mContext, R.string.user_perfect_info_share_warning, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Intent intent = new Intent(mContext, UserPerfectInfoActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Works in two steps. Request 10205 goes through its own RequestHelper callback, not
     * networkCallBack, and returns an upload token. The file is then uploaded with that token, and
     * the returned key, prefixed by the base address from ServerConfig.at, becomes the image URL.
     * collect "1" saves that URL to collections; any other value writes the bitmap to a file and
     * opens the forwarding list as an image message.
     */
    private void uploadQrImage(final String imagepath, final String collect, final Bitmap bitmap) {
        RequestHelper requestHelper = new RequestHelper(mContext, new NetworkCallBack() {
            @Override
            public void networkCallBack(ResponseMessage message) {
                if (message.response.code == 0) {
                    JsonObject attrs = message.response.attrs;
                    String token = attrs.get("token").getAsString();
                    VideoUploader.create(mContext).uploadFileWithHandler(imagepath, token, null, new UpCompletionHandler() {

                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Continues only when the upload succeeded and the response holds
                            // "key"; otherwise nothing further happens and no message is shown.
                            if (info.isOK() && response.has("key")) {
                                try {
                                    String netUrl = (String) response.get("key");
                                    if (!TextUtils.isEmpty(netUrl)) {
                                        if ("1".equals(collect)) {
                                            saveToCollection(ServerConfig.at("https://cdn.example/") + netUrl);
                                        } else {
                                            String filePath = BitmapFileUtil.saveToFile(bitmap);
                                            Intent intent = new Intent(mContext, ShiftSendListActivity_V2.class);
                                            intent.putExtra("keyShifType", NxinChatMessageTypeEnum.img.toString());
                                            intent.putExtra("keyShiftContent", ServerConfig.at("https://cdn.example/") + netUrl);
                                            intent.putExtra("keyShiftFilePath", filePath);
                                            startActivity(intent);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("type", "image");
        String bucket = "mobile-image";
        attrsObj.addProperty("bucket", bucket);
        // The request is sent only while the fragment is attached, since getString needs its
        // resources. The progress text carries the suffix "uncancel", which is passed on as it is.
        if (this.isAdded()) {
            String loadDesc = getString(R.string.progress_image_upload) + "uncancel";
            requestHelper.sendRequest(10205, loadDesc, JsonCodec.buildRequest("025008", 1, attrsObj, null));
        }
    }

    /**
     * Builds the request body and pendingCollection from the same values, so that reply 6 can
     * store locally what the server accepted. The body has the form {"collect":[{collectID,
     * collectType 4, originId, originName, originImg, datetime, data:{msgType 3, data:{url}}}]}.
     */
    private void saveToCollection(String netUrl) {
        if (NetworkUtil.getInstance().isConnected()) {
            pendingCollection = new CollectionModel();
            int collectType = 4;
            JsonObject domain = new JsonObject();
            JsonArray array = new JsonArray();
            JsonObject object = new JsonObject();
            // A random UUID with its hyphens removed gives a 32-character hexadecimal id.
            String collectID = UUID.randomUUID().toString().replace("-", "");
            object.addProperty("collectID", collectID);
            pendingCollection.collectID = collectID;
            object.addProperty("collectType", collectType);
            pendingCollection.collectType = collectType;
            object.addProperty("originId", LoginConfigManager.loadLoginConfig().getJID());
            pendingCollection.originId = LoginConfigManager.loadLoginConfig().getJID();
            object.addProperty("originName", LoginConfigManager.loadLoginConfig().getNickname());
            pendingCollection.originName = LoginConfigManager.loadLoginConfig().getNickname();
            object.addProperty("originImg", LoginConfigManager.loadLoginConfig().getUserLogoPath());
            pendingCollection.originImg = LoginConfigManager.loadLoginConfig().getUserLogoPath();
            object.addProperty("datetime", System.currentTimeMillis() + "");
            pendingCollection.datetime = System.currentTimeMillis() + "";

            JsonObject data = new JsonObject();
            JsonObject msgData = new JsonObject();
            data.addProperty("msgType", 3);
            msgData.addProperty("url", netUrl);
            data.add("data", msgData);
            object.add("data", data);
            pendingCollection.data = data.toString();
            array.add(object);
            domain.add("collect", array);
            httpPost(6, null, JsonCodec.buildRequest("026001", 2, null, domain));
            LogUtil.debug("" + JsonCodec.buildRequest("026001", 2, null, domain));
        } else {
            // When offline, only a toast is shown and pendingCollection is left unchanged.
            ToastUtil.showToast(getResources().getString(R.string.net_error));
        }
    }
}
