/*
 * Hosts a web page in a WebView and connects it to native features: sharing, forwarding,
 * collecting, comment input, image, media and video uploads, video recording, QR scanning and pay
 * results. The page reaches the activity through TencentWebViewJSManager, whose JsInterface
 * callbacks either act at once or post a code to messageHandler so UI work runs on the main
 * thread; answers go back to the page through jsManager.sendHandler or callbackJsFun. Intent
 * extras read in initFromIntent decide the title bar, the share dialog options, the collection
 * origin and the back behaviour. A new intent tears down the WebView and rebuilds it. Share
 * content is scraped with Jsoup on a worker thread, server calls go through httpPost and return in
 * networkCallBack, and EventBus events arrive between onCreate and onDestroy.
 */
package com.dorravex.OAConnect.UI;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.ChannelTypeEnum;
import com.dorravex.OAConnect.Data.OrcUrlInterfaceEnum;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Manager.logic.VideoUploader;
import com.dorravex.OAConnect.Manager.bll.message.ChatRoomInviteSender;
import com.dorravex.OAConnect.Manager.contact.PublicAccountParser;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.SharePublicAccountModel;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.Model.eventbus.domain.BaseChatMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.LoginMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.PigMapTradeEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.PlainMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.WebviewEvent;
import com.dorravex.OAConnect.Model.webview.VideoModel;
import com.dorravex.OAConnect.OCR.OcrManager;
import com.dorravex.OAConnect.OCR.activity.CaptureActivity;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatVideoRecorderActivity;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;
import com.dorravex.OAConnect.UI.circle.ChooseCircleActivity;
import com.dorravex.OAConnect.UI.map.PigMapTradeActivity;
import com.dorravex.OAConnect.UI.me.UserPerfectInfoActivity;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.NicknameValidator;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.Util.image.ImageShareHandler;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.view.ChatInputBar;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.dorravex.OAConnect.view.dialog.ButtonDialog;
import com.dorravex.OAConnect.view.dialog.ProgressWheelDialog;
import com.dorravex.OAConnect.webbrower.ChooseImageResultActivityData;
import com.dorravex.OAConnect.webbrower.JSFunctionEnum;
import com.dorravex.OAConnect.webbrower.Manager.webView_Config_Manager;
import com.dorravex.OAConnect.webbrower.ShareManager;
import com.dorravex.OAConnect.webbrower.TencentWebViewJSManager;
import com.dorravex.OAConnect.webbrower.WebViewHtmlManager;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.dorravex.OAConnect.webbrower.webInterface.JsInterface;
import com.dorravex.OAConnect.webbrower.webInterface.ShareInterface;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qiniu.android.http.ResponseInfo;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * The activity holds one WebView at a time. releaseWebView sets the field to null on a new intent
 * and on destroy, so most paths that touch the WebView check it for null first.
 */
@SuppressLint("JavascriptInterface")
public class WebViewActivity extends BaseNetWorkActivity implements View.OnClickListener {
    
    //android版本<5.0文件上传回调
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;
    //android版本>=5.0文件上传回调
    public static final int FILE_CHOOSER_LOLLIPOP_REQUEST_CODE = 2;
    /**
     * Created in initWebView and then replaced by the objects webView_Config_Manager returns.
     * releaseWebView sets it to null.
     */
    private WebView webView;
    private LinearLayout webViewContainer;
    private LinearLayout notNetLayout;
    private LinearLayout bottomInputBox;
    private ChatInputBar inputBar;
    private LinearLayout replyLayout;
    private EditText replyEditText;
    private View inputBackgroundView;
    private Button replySendButton;
    /**
     * Rebuilt together with each new WebView in initWebView, so after onNewIntent the listeners
     * are registered again on the new manager.
     */
    private TencentWebViewJSManager jsManager;
    /**
     * Filled from the "originImg" extra. Used as the origin image of a collection when the account
     * lookup fails or when from is 2, 7 or 8.
     */
    private String originImgUrl;
    private VideoUploader videoUploader;
    /**
     * Set by the page through callHandler 19120. networkCallBack case 2 adds the upload token, and
     * request code 20103 adds the path and file name, so the page has to send 19120 before either
     * of those steps runs.
     */
    private VideoModel videoModel;
    private ShareManager shareManager;
    /**
     * Built just before submitCollection and read again when the server replies in
     * networkCallBack, where it is stored locally. A second collect started before the reply
     * replaces it.
     */
    private CollectionModel collectionModel;
    /**
     * Written on the crawl worker thread and read only within that same run.
     */
    private Document htmlDocument;
    /**
     * commentCallbackName is the page function for review mode (set by callHandler 15).
     * replyCallbackId is the one for reply mode (set by callHandler 16). The send button picks
     * between them using isReviewMode and isArticleComment.
     */
    private String commentCallbackName, replyCallbackId;
    /**
     * replyName is only changed when callHandler 16 brings a non-empty value, so an empty value
     * keeps the name from the previous reply in the hint.
     */
    private String cachedData, replyName;
    /**
     * Output file of the camera intent in the older file chooser. When the result intent comes
     * back null, the KitKat branch of onActivityResult uses this URI instead of the intent's data.
     */
    private Uri cameraImageUri;
    /**
     * Single-file callback for the older chooser. It is set to null after one value is delivered,
     * so each chooser request is answered once.
     */
    private ValueCallback uploadMessage;
    /**
     * Multi-file callback for Android 5.0 and later. onActivityResult always hands it an array,
     * empty when nothing was picked, and then sets it to null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    private KeyboardListenLayout keyboardLayout;
    // -2,软键盘收起 -3,软键盘弹出
    private int keyboardState = -1;
    /**
     * Kept in a field so the dialog's own button listener can remove its dismiss listener and
     * close it. Without this, choosing a button would also report a cancel to the page.
     */
    private ButtonDialog shareDialog;
    /********** dialog **********/
    private MaterialDialog progressDialog;
    private ProgressBar progressBar;
    private ProgressWheelDialog loadingDialog;
    /*****手势判断**********/
    private GestureDetector gestureDetector;
    /**************Intent***************/
    private Intent intent;
    /**
     * Read from the "from" extra, default -1. The value chooses the title bar menu, how the
     * collection origin is filled in and what the back key does.
     */
    private int from;
    private String accountId;
    private String secondaryId;
    private String resourceId;
    private String originId;
    private String originName;
    /**
     * Address of the current page. Set from the extra, then on each intercepted navigation and on
     * each page finish. Used for reloads, for crawling share content and for the back-key check.
     */
    private String url = "";
    /**
     * Passed to ButtonDialog, which decides from it how the collect option is shown.
     */
    private boolean isCollect = false;
    /**
     * Value from the page's 19212 call. The chat bubble click passes it to ToPublicChatNew.
     */
    private String publicChatParam = "";
    /**
     * Image URL from the last long press on an image, used by openImagePreview.
     */
    private String hitImageUrl = "";
    /**
     * JSON text of the "data" part of the last collection request. It is stored with the model
     * once the server accepts it.
     */
    private String collectJson = "";
    /**
     * Lets onResume resume the WebView only after onPause has paused it, not on the first resume
     * after onCreate.
     */
    private boolean paused = false;
    /**
     * isArticleComment and isReviewMode are set as an opposite pair by callHandler 16 and 15. Both
     * start false, so the send button does nothing until the page picks a mode.
     */
    private boolean isArticleComment = false;
    private boolean isReviewMode = false;
    
    /******************退出页面交互********************/
    private String dialogTips;
    private String dialogPositiveText;
    private String dialogNegativeText;
    /**
     * -1 means no exit prompt. 0 is set by the page's 19240 call and makes handleBackAction show
     * the exit dialog instead of finishing.
     */
    private int pendingDialogType = -1;
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 0 to 3 are the shareType values crawlShareContent passes. msg.obj is the
                // scraped SharePublicAccountModel.
                case 0:
                    //转发
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    SharePublicAccountModel shiftSendShareModel = (SharePublicAccountModel) msg.obj;
                    // Falls back to the app logo when neither the page config nor the page body
                    // gave an image.
                    if (TextUtils.isEmpty(shiftSendShareModel.getimgurl())) {
                        shiftSendShareModel.setimgurl(AppConfig.getLogoUrl());
                    }
                    shareToShiftSend(shiftSendShareModel);
                    break;
                case 1:
                    //第三方分享
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    SharePublicAccountModel shareModel = (SharePublicAccountModel) msg.obj;
                    // Share type 3 is set before every external share, both here and in case
                    // 19008.
                    shareModel.setShareType(3);
                    if (TextUtils.isEmpty(shareModel.getimgurl())) {
                        shareModel.setimgurl(AppConfig.getLogoUrl());
                    }
                    if (!TextUtils.isEmpty(shareModel.geturl())) {
                        String url = shareModel.geturl();
                        if (!url.contains("?")) {
                            url += "?app=" + "com.example.app";
                        } else {
                            url += "&app=" + "com.example.app";
                        }
                        shareModel.seturl(url);
                    }
                    // arg1 carries the shareId crawlShareContent got from the share dialog, that
                    // is the channel button 0 to 4.
                    int shareId = msg.arg1;
                    shareManager.performShare(shareModel, shareId, false);
                    break;
                case 2:
                    //分享到圈子
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    SharePublicAccountModel shareToCircleModel = (SharePublicAccountModel) msg.obj;
                    if (TextUtils.isEmpty(shareToCircleModel.getimgurl())) {
                        shareToCircleModel.setimgurl(AppConfig.getLogoUrl());
                    }
                    shareToCircle(shareToCircleModel);
                    break;
                case 3:
                    //收藏
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    SharePublicAccountModel collectShareModel = (SharePublicAccountModel) msg.obj;
                    if (TextUtils.isEmpty(collectShareModel.getimgurl())) {
                        collectShareModel.setimgurl(AppConfig.getLogoUrl());
                    }
                    // The origin fields depend on from. 3 or 4 uses the public account, 2, 7 and 8
                    // use the origin extras, and 7 also stores resourceId. Any other value leaves
                    // the origin fields at their defaults.
                    collectionModel = new CollectionModel();
                    if (from == 4 || from == 3) {
                        // The local account record may be missing. In that case the origin name
                        // and image come from the intent extras instead.
                        PublicAccountModel publicAccount = PublicAccountDal.getInstance().getByAccountId(accountId);
                        if (publicAccount != null) {
                            collectionModel.collectType = 2;
                            collectionModel.originId = accountId;
                            collectionModel.originName = publicAccount.getaccount_name();
                            collectionModel.originImg = publicAccount.getaccount_headICO();
                        } else {
                            collectionModel.collectType = 2;
                            collectionModel.originId = accountId;
                            collectionModel.originName = originName;
                            collectionModel.originImg = originImgUrl;
                        }
                    } else if (from == 2) {
                        collectionModel.collectType = 3;
                        collectionModel.originId = originId;
                        collectionModel.originName = originName;
                        collectionModel.originImg = originImgUrl;
                    } else if (from == 8) {
                        collectionModel.collectType = 3;
                        collectionModel.originId = originId;
                        collectionModel.originName = originName;
                        collectionModel.originImg = originImgUrl;
                    } else if (from == 7) {
                        collectionModel.collectType = 3;
                        collectionModel.originId = originId;
                        collectionModel.originName = originName;
                        collectionModel.originImg = originImgUrl;
                        collectionModel.resourceId = resourceId;
                    }
                    // A random UUID with its dashes removed gives a 32-character hex id.
                    collectionModel.collectID = UUID.randomUUID().toString().replace("-", "");
                    // Collection time is the epoch time in milliseconds, kept as a string.
                    collectionModel.datetime = System.currentTimeMillis() + "";
                    collectionModel.content1 = collectShareModel.gettitle();
                    collectionModel.imgUrl = collectShareModel.getimgurl();
                    collectionModel.siteUrl = collectShareModel.geturl();
                    submitCollection(collectionModel);
                    break;
                // msg.obj is a JSON string with a "roominfo" object. If roomid, topic, createuser,
                // ocr or py is missing, getString throws, nothing is saved and the activity stays
                // open. roomicon is optional and defaults to "".
                case 12:
                    //创建讨论组
                    try {
                        ChatRoomModel room = new ChatRoomModel();
                        JSONObject map = new JSONObject((String) msg.obj);
                        JSONObject roominfo = map.getJSONObject("roominfo");
                        room.setroom_roomid(roominfo.getString("roomid"));
                        room.setroom_topic(roominfo.getString("topic"));
                        room.setroom_createuser(roominfo.getString("createuser"));
                        if (roominfo.has("roomicon")) {
                            room.setroom_headico(roominfo.getString("roomicon"));
                        } else {
                            room.setroom_headico("");
                        }
                        room.setRoom_qcode_url(roominfo.getString("ocr"));
                        room.setroom_pingyin(roominfo.getString("py"));
                        // The room is saved locally before the invite message is sent and before
                        // the chat screen opens.
                        ChatRoomDAL.getInstance().save(room);
                        //同步到IM
                        syncChatRoom(roominfo.getString("roomid"), roominfo.getString("topic"));
                        //进入聊天页
                        if (!TextUtils.isEmpty(room.getroom_roomid())) {
                            Intent in2 = new Intent(WebViewActivity.this, GroupChatActivity.class);
                            in2.putExtra("chatRoomID", room.getroom_roomid());
                            startActivity(in2);
                        }
                        // Finishes even when the room id is empty and no chat screen was started.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // The page sends "1" to show the comment box. Any other value, or none, hides it.
                case 15:
                    //弹出评论输入框
                    replyEditText.setHint(R.string.article_review_tips);
                    replySendButton.setText(getResources().getString(R.string.article_review_replyname_review));
                    String isShow = (String) msg.obj;
                    if (!TextUtils.isEmpty(isShow)) {
                        if (isShow.equals("1")) {
                            ((Activity) mContext).getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            // Focus goes to the input first. The soft input mode set just above
                            // keeps the keyboard hidden while the layout resizes.
                            replyEditText.requestFocus();
                            replyLayout.setVisibility(View.VISIBLE);
                        } else {
                            replyLayout.setVisibility(View.GONE);
                        }
                    } else {
                        replyLayout.setVisibility(View.GONE);
                    }
                    break;
                // Reply mode. The hint is built from replyName, and the keyboard opens at once
                // through the input bar.
                case 16:
                    //弹出软键盘
                    replyEditText.setHint("回复" + replyName + ":");
                    replySendButton.setText(getResources().getString(R.string.chat_huifu));
                    replyLayout.setVisibility(View.VISIBLE);
                    inputBar.showKeyboard();
                    break;
                // The page asks to open the official chat. The value is passed to jsManager
                // unchanged.
                case 22://跳转官方聊天
                    jsManager.ToPublicChat((String) msg.obj);
                    break;
                // Sent after the page's 19212 call. It swaps the title bar to the chat bubble
                // icon, but only while a WebView exists and the network is up.
                case 201:
                    if (webView != null && NetworkUtil.getInstance().isConnected()) {
                        initTitleBarWithoutClick(webView.getTitle(), R.drawable.msg_public_chat, null);
                        bar_right_chatBubbles.setOnClickListener(WebViewActivity.this);
                    }
                    break;
                case 202:
                    //录制视频
                    openVideoRecorder();
                    break;
                // Sent by crawlShareContent when fetching or parsing fails. It closes the progress
                // dialog and shows a network error.
                case 404:
                    //爬取网页失败
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(mContext.getResources().getString(R.string.net_error));
                    break;
                // Share request from the page. Channel ALL opens the channel picker. Any other
                // channel shares at once through a fixed index. Both branches add the app
                // parameter first.
                case 19008:
                    //=====弹出分享dialog==========
                    SharePublicAccountModel shareDialogModel = (SharePublicAccountModel) msg.obj;
                    shareDialogModel.setShareType(3);
                    if (shareDialogModel.getChannel().toString().equals(ChannelTypeEnum.ALL.toString())) {
                        if (!TextUtils.isEmpty(shareDialogModel.geturl())) {
                            String url = shareDialogModel.geturl();
                            if (!url.contains("?")) {
                                url += "?app=" + "com.example.app";
                            } else {
                                url += "&app=" + "com.example.app";
                            }
                            shareDialogModel.seturl(url);
                        }
                        showShareChannelDialog(shareDialogModel);
                    } else {
                        if (!TextUtils.isEmpty(shareDialogModel.geturl())) {
                            String url = shareDialogModel.geturl();
                            if (!url.contains("?")) {
                                url += "?app=" + "com.example.app";
                            } else {
                                url += "&app=" + "com.example.app";
                            }
                            shareDialogModel.seturl(url);
                        }
                        // Each named channel maps to index 0 to 4 and calls performShare with
                        // true. Channels not listed here do nothing.
                        switch (shareDialogModel.getChannel()) {
                            case WX://微信好友
                                shareManager.performShare(shareDialogModel, 0, true);
                                break;
                            case WX_CIRCLE://微信朋友圈
                                shareManager.performShare(shareDialogModel, 1, true);
                                break;
                            case QQ://QQ好友
                                shareManager.performShare(shareDialogModel, 2, true);
                                break;
                            case QZONE://QQ空间
                                shareManager.performShare(shareDialogModel, 3, true);
                                break;
                            case SMS://短信分享
                                shareManager.performShare(shareDialogModel, 4, true);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // The alert text from onJsAlert is shown in a native dialog.
                case 19220:
                    //js alert
                    DialogHelper.showAlertDialog(mContext, (String) msg.obj, R.string.confirm);
                    break;
                case 19223:
                    jsManager.openMedia();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up before the input bar is built, and mContext is set before
        // VideoUploader and ShareManager get it. initFromIntent needs all of them, so it runs
        // last, just before registering for EventBus.
        super.onCreate(savedInstanceState);
        // Sets a 32-bit window format for the page's drawing.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.public_account_webview);

        keyboardLayout = (KeyboardListenLayout) findViewById(R.id.root);
        webViewContainer = (LinearLayout) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        notNetLayout = (LinearLayout) findViewById(R.id.webview_not_net_layout);
        bottomInputBox = (LinearLayout) findViewById(R.id.ll_bottom_input_box);

        // The reply box, edit text, underline and send button all come from this input bar. They
        // must exist before initWebView registers click and touch handlers on them.
        inputBar = new ChatInputBar(this);
        bottomInputBox.addView(inputBar.createView());
        
        replyLayout = inputBar.getReplyNameBox();
        replyEditText = inputBar.getEditText();
        inputBackgroundView = inputBar.getEditBottomLine();
        replySendButton = inputBar.getReplyReviewButton();

        this.mContext = this;
        this.intent = getIntent();
        
        videoUploader = new VideoUploader(mContext);
        shareManager = new ShareManager(mContext);
        
        initFromIntent();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            if (webView != null) {
                webView.onResume();
            }
            paused = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        paused = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
        releaseWebView();
        initFromIntent();
    }
    
    /**
     * If the intent is null, the previous field values stay. The order matters: the title bar,
     * then the WebView and jsManager, then config and load, then the listeners that need
     * jsManager, then the view that matches the network state.
     */
    private void initFromIntent() {
        if (intent != null) {
            url = intent.getStringExtra("url");
            LogUtil.debug(initTag()+"--url_load==="+url);
            from = intent.getIntExtra("from", -1);
            accountId = intent.getStringExtra("accountId");
            secondaryId = intent.getStringExtra("i9");
            resourceId = intent.getStringExtra("resourceId");
            originId = intent.getStringExtra("originId");
            originName = intent.getStringExtra("originName");
            originImgUrl = intent.getStringExtra("originImg");
            isCollect = intent.getBooleanExtra("isCollect", false);
        }
        initTitleBar2();
        initWebView();
        configWebView();
        initListeners();
        updateNetworkView();
    }
    
    /**
     * The chat bubble is always hidden first. from 2, 7 or 8 shows the menu icon. 3 or 4 shows it
     * only when the "i9" extra was present. Any other value shows no right icon.
     */
    private void initTitleBar2() {
        if (bar_right_chatBubbles != null) {
            bar_right_chatBubbles.setVisibility(View.GONE);
        }
        switch (from) {
            case 2:
            case 7:
            case 8:
                initTitleBarWithoutClick("", null, R.drawable.ic_menu);
                break;
            case 3:
            case 4:
                if (!TextUtils.isEmpty(secondaryId)) {
                    initTitleBarWithoutClick("", null, R.drawable.ic_menu);
                } else {
                    initTitleBarWithoutClick("", null, null);
                }
                break;
            default:
                initTitleBarWithoutClick("", null, null);
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initWebView() {
        webView = new WebView(this);
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        jsManager = new TencentWebViewJSManager(this, webView);

        bar_right.setOnClickListener(this);
        bar_left.setOnClickListener(this);
        replySendButton.setOnClickListener(this);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The gesture detector gets events only while the reply box is visible, so its tap
                // and scroll rules only hide panels during input.
                if (replyLayout.getVisibility() == View.VISIBLE) {
                    gestureDetector.onTouchEvent(event);
                }
                // In reply mode, not review mode, each touch while the box is visible invokes the
                // stored page function with the commentArticles command and isComment 1. Returning
                // false lets the WebView still scroll and click normally.
                if (replyLayout != null && !TextUtils.isEmpty(commentCallbackName) && replyLayout.getVisibility() == View.VISIBLE) {
                    if (isArticleComment) {
                        if (!isReviewMode) {
                            jsManager.invoke("{\"m\":\"" + commentCallbackName + "\",\"cmd\":\"commentArticles\",\"isComment\":1}");
                        }
                    }
                }
                return false;
            }
        });
    }

    @SuppressLint("NewApi")
    private void configWebView() {
        webView = webView_Config_Manager.getInstract().setWebViewConfig(webView, mContext);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.debug(initTag()+"---onPageStarted--");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.debug(initTag()+"---shouldOverrideUrlLoading--url_load:"+url.toLowerCase());
                if (!url.toLowerCase().startsWith("http") && !url.toLowerCase().startsWith("https")) {
                    return true;
                } else {
                    WebViewActivity.this.url = url;
                    WebViewUtil.webviewSyncCookie(WebViewActivity.this.url);
                    view.loadUrl(WebViewActivity.this.url);
                    return true;
                }
            }

            // 页面加载结束
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.debug(initTag()+"---onPageFinished--");
                synchronized (this) {
                    if (webView != null) {
                        webView.getSettings().setBlockNetworkImage(false);
                        String title = view.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            String host = FileUtil.getHost(title);
                            if (!url.contains(host)) {
                                bar_title.setText(title);
                            }
                        }
                        WebViewActivity.this.url = url;
                        updateNetworkView();
                    }
                }
            }


            // 页面加载失败
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The WebView is hidden behind the no-network layout. Tapping that layout reloads
                // url.
                super.onReceivedError(view, errorCode, description, failingUrl);
                webViewContainer.setVisibility(View.GONE);
                notNetLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });
        /********************长按监听******************************/
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View v) {
                // Only image hits (plain or inside a link) open the preview, and only when the
                // user is logged in, the network is up and the image URL is not empty. Returning
                // false keeps the WebView's default long-press handling.
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 获取图片
                    hitImageUrl = result.getExtra();
                    if (isLogin() && !TextUtils.isEmpty(hitImageUrl)
                            && NetworkUtil.getInstance().isConnected()) {
                        inputBar.hideAllPanels();
                        openImagePreview();
                    }
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebViewChromeClient());
        webView.setDownloadListener(new DownloadListener() {
            // 下载
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // The download URL is handed to any app that can view it. When no app can, the
                // exception is caught and a toast is shown.
                try {
                    Uri uri;
                    Intent intent;
                    uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastById(R.string.toast_no_open);
                }
            }
        });
        // Cookies and the JS interface are applied for the current url before the first loadUrl,
        // so the first request already has them.
        webView = webView_Config_Manager.getInstract().setCookie_JSInterface_Config(webView, url, jsManager);
        webView.loadUrl(url);
    }

    private void initListeners() {
        // Stores the latest keyboard state for the gesture rules and tints the input underline to
        // match.
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                keyboardState = state;
                if (state == -2) {
                    inputBackgroundView.setBackgroundColor(getResources().getColor(R.color.edittext_normal));
                } else if (state == -3) {
                    inputBackgroundView.setBackgroundColor(getResources().getColor(R.color.edittext_focus));
                }
            }
        });

        // A single tap hides the open keyboard or emoji panel, except in reply mode. A scroll
        // hides them in every mode.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (keyboardState == -3
                        || inputBar.isFacePanelShowing()) {
                    if (!isArticleComment) {
                        inputBar.hideAllPanels();
                    }
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (keyboardState == -3
                        || inputBar.isFacePanelShowing()) {
                    inputBar.hideAllPanels();
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });

        // Video upload callbacks. Progress is a fraction, so 0.42 shows as 42.
        videoUploader.setCallback(new VideoUploader.UploadCallback() {
            @Override
            public void onProgress(double percent) {
                loadingDialog.setProgress((int) (percent * 100));
            }

            @Override
            public void onComplete(final ResponseInfo Info, final JSONObject jsonObj) {
                // Shows 100 and waits 1000 ms before closing the dialog. A 200 status with a JSON
                // body is passed to the page under 19120, and any other result sends the upload
                // error.
                loadingDialog.setProgress(100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (Info.statusCode == 200 && jsonObj != null) {
                            jsManager.sendHandler(1, "", "", JSFunctionEnum.uploadVideo2Qiniu.toString(), 19120, jsonObj.toString());
                        } else {
                            jsManager.sendHandler(0, "-1", Info.error, JSFunctionEnum.uploadVideo2Qiniu.toString(), 19120, "");
                        }
                    }
                }, 1000);
            }

            @Override
            public void onCancel() {
                dismissLoadingDialog();
            }
        });
        jsManager.setCallFunJSListener(new JsInterface() {

            @Override
            public void callbackJsFun(final String fun) {
                try {
                    LogUtil.debug(initTag()+"---callbackJsFun:"+fun);
                    if (webView != null && StringUtils.isNotNull(fun)
                            && StringUtils.isNotNull(fun)) {
                        final String sweburl = fun;
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (this) {
                                    if (webView != null && sweburl != null) {
                                        webView.loadUrl(sweburl);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception ext) {
                    ext.printStackTrace();
                }
            }

            @Override
            public void callHandler(int what, String value) {
                // 12 creates a group with normalized JSON. 22 opens the official chat. 19212 hides
                // the share button and shows the chat bubble. 19223 opens the trade map screen and
                // closes this one. 19225 loads a new address and announces a finish.
                if (what == 12) {
                    messageHandler.obtainMessage(12, StringUtils.normalize(value)).sendToTarget();
                } else if (what == 22) {
                    messageHandler.obtainMessage(22, value).sendToTarget();
                } else if (what == 19212) {
                    if (bar_right != null) {
                        bar_right.setVisibility(View.GONE);
                    }
                    messageHandler.sendEmptyMessage(201);
                    publicChatParam = value;
                } else if (what == 19223) {
                    Intent intent = new Intent(mContext, PigMapTradeActivity.class);
                    intent.putExtra("data", value);
                    startActivity(intent);
                    finish();

                } else if (what == 19225) {
                    url = value;
                    if (webView != null && StringUtils.isNotNull(url)) {
                        final String sweburl = url;
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (sweburl != null) {
                                    LogUtil.error(initTag()+"=======close---zjs:" + sweburl);
                                    webView.loadUrl(sweburl);
                                }
                            }
                        });
                    }
                    // The finish event goes to every EventBus subscriber of PigMapTradeEvent, and
                    // it is posted even when the value was empty and nothing loaded.
                    EventBus.getDefault().post(new PigMapTradeEvent(PigMapTradeEvent.TYPE_FINISH));
                }
            }

            @Override
            public void callHandler(int what, String value, String m) {
                switch (what) {
                    case 15:
                        if (FileUtil.isSupportedUrl(url)) {
                            isReviewMode = true;
                            isArticleComment = false;
                            commentCallbackName = m;
                            messageHandler.obtainMessage(15, value).sendToTarget();
                        }
                        break;
                    case 16:
                        isArticleComment = true;
                        isReviewMode = false;
                        replyCallbackId = m;
                        if (value.equals("")) {
                            messageHandler.obtainMessage(what).sendToTarget();
                        } else {
                            replyName = value;
                            messageHandler.obtainMessage(what, value).sendToTarget();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void callHandler(int what, Intent intent) {
                switch (what) {
                    case 19240:
                        //退出页面时的提示交互
                        pendingDialogType = 0;
                        dialogTips = intent.getStringExtra("tips");
                        dialogPositiveText = intent.getStringExtra("positiveBtn");
                        dialogNegativeText = intent.getStringExtra("negativeBtn");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void callHandler(int what, Object object) {
                switch (what) {
                    case 19120:
                        videoModel = (VideoModel) object;
                        jsManager.openMedia();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void callHandler(int what) {
                switch (what) {
                    case 20003:
                        messageHandler.sendEmptyMessage(202);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void callJsShowDialog() {
                if (progressDialog == null) {
                    progressDialog = DialogHelper.showProgressDialog(mContext, "正在上传...");
                } else {
                    progressDialog.show();
                }
            }

            @Override
            public void callJsDismissDialog() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void callHttpPost(JsonObject attrsObj) {
                LogUtil.debug(initTag()+"-----callHttpPost---");
                httpPost(1, null, JsonCodec.buildRequest("017001", 2, attrsObj, null));
            }

            @Override
            public void callStartActivityForResult(Intent intent) {
                startActivityForResult(intent, 100);
            }

            @Override
            public void callFinish() {
                finish();
            }

            @Override
            public void callShareModelHandler(SharePublicAccountModel sharePublicAccountModel) {
                messageHandler.obtainMessage(19008, sharePublicAccountModel).sendToTarget();
            }
        });

        // Results from ShareManager are passed to the page unchanged. Its post requests use result
        // code 1, like callHttpPost.
        shareManager.setShareListener(new ShareInterface() {
            @Override
            public void sendShareHandler(int r, String errorCode, String error, String funName, int what) {
                jsManager.sendHandler(r, errorCode, error, funName, what);
                LogUtil.debug(initTag()+"---shareManager--sendShareHandler---");
            }

            @Override
            public void sendShareHandler(int r, String errorCode, String error, String funName, int what, String data) {
                jsManager.sendHandler(r, errorCode, error, funName, what, data);
                LogUtil.debug(initTag()+"--shareManager---sendShareHandler---data:"+data);
            }

            @Override
            public void callShareHttpPost(JsonObject attrsObj) {
                LogUtil.debug(initTag()+"--shareManager---callShareHttpPost---");
                httpPost(1, null, JsonCodec.buildRequest("017001", 2, attrsObj, null));
            }
        });
        // A tap on the offline layout retries the last known url.
        notNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    /**
     * The dialog's options depend on from, secondaryId and isCollect. Type 1 buttons 0 to 4 crawl
     * the page for an external share. Type 2 buttons 0 to 3 are circle, forward, collect and copy
     * link. Every crawl waits until the WebView has a URL.
     */
    private void showShareDialog() {
        LogUtil.debug(initTag()+"--webview界面分享的来源from："+from);
        ButtonDialog dialog = new ButtonDialog(mContext, from, secondaryId,
                isCollect, false,
                new ButtonDialog.ButtonDialogListener() {

                    @Override
                    public void onButtonClick(int type, int id) {
                        if (type == 1) {//分享
                            switch (id) {
                                case 0:
                                    // shareType 1 goes to handler case 1, with the button id
                                    // passed as the channel index.
                                    if (!TextUtils.isEmpty(webView.getUrl())) {
                                        crawlShareContent(1, id);
                                    }
                                    break;
                                case 1:
                                    if (!TextUtils.isEmpty(webView.getUrl())) {
                                        crawlShareContent(1, id);
                                    }
                                    break;
                                case 2:
                                    if (!TextUtils.isEmpty(webView.getUrl())) {
                                        crawlShareContent(1, id);
                                    }
                                    break;
                                case 3:
                                    if (!TextUtils.isEmpty(webView.getUrl())) {
                                        crawlShareContent(1, id);
                                    }
                                    break;
                                case 4:
                                    if (!TextUtils.isEmpty(webView.getUrl())) {
                                        crawlShareContent(1, id);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if (type == 2) {
                            switch (id) {
                                case 0://分享到圈子
                                    if (!isLogin()) {
                                        toLoginActivity();
                                    } else {
                                        LoginConfig logincofig = LoginConfigManager.loadLoginConfig();
                                        String userImagePath = logincofig.getUserLogoPath();
                                        String userNickname = logincofig.getNickname();
                                        String userCellphoneNum = logincofig.getLoginUserInfo().getmobilePhone();
                                        String userAreaId = logincofig.getLoginUserInfo().getAreaID();
                                        String userAreaName = logincofig.getLoginUserInfo().getareaName();
                                        // Sharing to a circle needs a complete profile: a logo
                                        // path that FileUtil.isValidImagePath accepts, a nickname
                                        // that NicknameValidator does not call a default, an area
                                        // id other than "0" and an area name. Otherwise a confirm
                                        // dialog opens UserPerfectInfoActivity.
                                        if (!TextUtils.isEmpty(userImagePath) && (TextUtils.isEmpty(userImagePath)
                                                || FileUtil.isValidImagePath(userImagePath))
                                                && !TextUtils.isEmpty(userNickname)
                                                && !NicknameValidator.isDefaultNickname(userNickname, userCellphoneNum)
                                                && !"0".equals(userAreaId)
                                                && !TextUtils.isEmpty(userAreaName)) {
                                            if (!TextUtils.isEmpty(webView.getUrl())) {
                                                crawlShareContent(2, -1);
                                            }
                                        } else {
                                                DialogHelper.showConfirmDialog(mContext,
                                                        R.string.user_perfect_info_share_warning,
                                                        R.string.confirm, R.string.cancel,
                                                        new MaterialDialog.SingleButtonCallback() {
                                                            @Override
                                                            public void onClick(@NonNull MaterialDialog dialog,
                                                                                @NonNull DialogAction which) {
                                                                Intent intent = new Intent(mContext, UserPerfectInfoActivity.class);
                                                                startActivity(intent);
                                                            }
                                                        });
                                        }
                                    }
                                    break;
                                case 1://转发
                                    if (!isLogin()) {
                                        toLoginActivity();
                                    } else {
                                        if (!TextUtils.isEmpty(webView.getUrl())) {
                                            // shareType 0 is handled by case 0 of messageHandler,
                                            // which opens the forward list.
                                            crawlShareContent(0, -1);
                                        }
                                    }
                                    break;
                                case 2://收藏
                                    if (!isLogin()) {
                                        toLoginActivity();
                                    } else {
                                        if (!TextUtils.isEmpty(webView.getUrl())) {
                                            // shareType 3 is handled by case 3, which builds and
                                            // submits the collection.
                                            crawlShareContent(3, -1);
                                        }
                                    }
                                    break;
                                case 3://复制链接
                                    copyToClipboard(webView.getUrl());
                                    break;
                                default:
                            }
                        }
                    }

                });
        // Not shown while the activity is finishing.
        if (!isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Used for page-supplied share models, so nothing is crawled. The dismiss listener tells the
     * page the share was cancelled, under jsShareNet and 19008. A button click removes that
     * listener first, so only a dismissal without a choice reports a cancel.
     */
    private void showShareChannelDialog(final SharePublicAccountModel shareModel) {
        if (!isFinishing()) {
            shareDialog = new ButtonDialog(mContext, 0, "", false, true, new ButtonDialog.ButtonDialogListener() {
                @Override
                public void onButtonClick(int type, int id) {
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.setOnDismissListener(null);
                        shareDialog.dismiss();
                    }
                    if (TextUtils.isEmpty(shareModel.getimgurl())) {
                        shareModel.setimgurl(AppConfig.getLogoUrl());
                    }
                    if (type == 1) {//分享
                        // Type 1 passes the button id straight to performShare as the channel.
                        shareManager.performShare(shareModel, id, true);
                    } else if (type == 2) {
                        switch (id) {
                            case 0://分享到圈子
                                if (!LoginManager.create(mContext).isLoggedIn()) {
                                    toLoginActivity();
                                } else {
                                    LoginConfig logincofig = LoginConfigManager.loadLoginConfig();
                                    String userImagePath = logincofig.getUserLogoPath();
                                    String userNickname = logincofig.getNickname();
                                    String userCellphoneNum = logincofig.getLoginUserInfo().getmobilePhone();
                                    String userAreaId = logincofig.getLoginUserInfo().getAreaID();
                                    String userAreaName = logincofig.getLoginUserInfo().getareaName();
                                    if (!TextUtils.isEmpty(userImagePath) && (TextUtils.isEmpty(userImagePath)
                                            || FileUtil.isValidImagePath(userImagePath))
                                            && !TextUtils.isEmpty(userNickname)
                                            && !NicknameValidator.isDefaultNickname(userNickname, userCellphoneNum)
                                            && !"0".equals(userAreaId)
                                            && !TextUtils.isEmpty(userAreaName)) {
                                        shareToCircle(shareModel);
                                    } else {
                                        DialogHelper.showConfirmDialog(mContext,
                                                R.string.user_perfect_info_share_warning,
                                                R.string.confirm, R.string.cancel,
                                                new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog,
                                                                        @NonNull DialogAction which) {
                                                        Intent intent = new Intent(mContext, UserPerfectInfoActivity.class);
                                                        mContext.startActivity(intent);
                                                    }
                                                });
                                    }
                                }
                                break;
                            case 1://转发
                                if (!LoginManager.create(mContext).isLoggedIn()) {
                                    toLoginActivity();
                                } else {
                                    shareToShiftSend(shareModel);
                                }
                                break;
                            case 2://收藏
                                if (!LoginManager.create(mContext).isLoggedIn()) {
                                    toLoginActivity();
                                } else {
                                    // Unlike handler case 3, the origin of this collection is the
                                    // logged-in user: archive id, nickname or else user name, and
                                    // logo, with collect type 3.
                                    LoginConfig loginInfo = LoginConfigManager.loadLoginConfig();
                                    collectionModel = new CollectionModel();
                                    collectionModel.collectType = 3;
                                    collectionModel.collectID = UUID.randomUUID().toString().replace("-", "");
                                    collectionModel.originId = loginInfo.getArchiveId();
                                    collectionModel.originName = (TextUtils.isEmpty(loginInfo.getNickname()) ? loginInfo.getUserName() : loginInfo.getNickname());
                                    collectionModel.originImg = loginInfo.getUserLogoPath();
                                    collectionModel.datetime = System.currentTimeMillis() + "";
                                    collectionModel.content1 = shareModel.gettitle();
                                    collectionModel.imgUrl = shareModel.getimgurl();
                                    collectionModel.siteUrl = shareModel.geturl();
                                    submitCollection(collectionModel);
                                }
                                break;
                            case 3://复制链接
                                // Copies the shared model's URL, not the WebView's current
                                // address.
                                copyToClipboard(shareModel.geturl());
                                break;
                            default:
                        }
                    }
                }

            });
            shareDialog.show();
            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ShareInterface share_interface = shareManager.getShare_interface();
                    if (share_interface != null) {
                        share_interface.sendShareHandler(0, "-1", "取消分享", JSFunctionEnum.jsShareNet.toString(), 19008);
                    }
                }
            });
        }
    }

    /**
     * Builds the reply payload the page expects: {"code":1,"error":"","data":{"content":<trimmed
     * input>}}.
     */
    private JsonObject buildReplyJson() {
        JsonObject ParentJson = new JsonObject();
        ParentJson.addProperty("code", 1);
        ParentJson.addProperty("error", "");
        
        JsonObject object = new JsonObject();
        object.addProperty("content", replyEditText.getText().toString().trim());
        ParentJson.add("data", object);
        
        return ParentJson;
    }

    /**
     * Asks the server for an upload token for videoModel's bucket, adding queueName only when set.
     * Result code 2 brings the token to networkCallBack, which starts the upload.
     */
    private void uploadVideoToken() {
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("bucket", videoModel.bucket);
        if (StringUtils.isNotNull(videoModel.queueName)) {
            attrsObj.addProperty("queueName", videoModel.queueName);
        }
        LogUtil.debug(initTag()+"---upload-token:"+ JsonCodec
                .buildRequest("025008", 1, attrsObj, null));
        httpPost(2, null, JsonCodec
                .buildRequest("025008", 1, attrsObj, null));
    }

    /**
     * Sends {"collect":[{id fields, "data":{...}}]} with result code 3. The inner data JSON is
     * kept in collectJson so the local copy saved on success holds the same content.
     */
    private void submitCollection(CollectionModel collectionModel) {
        if (collectionModel != null) {
            JsonObject domain = new JsonObject();
            JsonArray array = new JsonArray();
            JsonObject object = new JsonObject();
            object.addProperty("collectID", collectionModel.collectID);
            object.addProperty("collectType", collectionModel.collectType);
            object.addProperty("originId", collectionModel.originId);
            object.addProperty("originImg", collectionModel.originImg);
            object.addProperty("originName", collectionModel.originName);
            object.addProperty("datetime", collectionModel.datetime);
            JsonObject data = new JsonObject();
            data.addProperty("id", collectionModel.resourceId);
            data.addProperty("imgUrl", collectionModel.imgUrl);
            data.addProperty("siteUrl", collectionModel.siteUrl);//网址
            data.addProperty("content1", collectionModel.content1);
            data.addProperty("content2", collectionModel.content2);
            object.add("data", data);
            array.add(object);
            domain.add("collect", array);
            //收藏json
            collectJson = data.toString();
            httpPost(3, null, JsonCodec
                    .buildRequest("026001", 2, null, domain));
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    // Joins the two tips with three spaces. For example integralTip "A" and
                    // growthTip "B" give "A   B". With only growthTip the toast starts with the
                    // spaces.
                    String growth = "";
                    JsonObject attrs = message.response.attrs;
                    if (attrs.has("integralTip")) {
                        growth = attrs.get("integralTip").getAsString();
                    }
                    if (attrs.has("growthTip")) {
                        growth += "   " + attrs.get("growthTip").getAsString();
                    }
                    ToastUtil.showToastWithContext(mContext, growth);
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            case 2:
                if (message.response.code == 0) {
                    try {
                        // Any failure while reading the token or starting the upload closes the
                        // dialog and sends the error to the page under 19120.
                        videoModel.token = message.response.attrs.get("token").getAsString();
                        videoUploader.uploadWithNetworkCheck(videoModel);
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                        jsManager.sendHandler(0, "-1", e.getMessage(), JSFunctionEnum.uploadVideo2Qiniu.toString(), 19120, "");
                    }
                }
                break;
            case 3:
                if (message.response.code == 0) {
                    // Only after the server accepts it is the collection marked synced and stored
                    // locally with its data JSON.
                    if (collectionModel != null) {
                        collectionModel.isSync = 1;
                        collectionModel.data = collectJson;
                        CollectionManager.getInstance().insert(collectionModel);
                        ToastUtil.showToast("收藏成功");
                    }
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            /******************收藏（IM）********************/
            case 4:
                if (message.response.code == 0) {
                    collectionModel.isSync = 1;
                    //收藏到手机本地
                    CollectionManager.getInstance().insert(collectionModel);
                    ToastUtil.showToast("收藏成功");
                } else {
                    ToastUtil.showToast(message.response.msg);
                }
                break;
            /******************OCR********************/
            case 5:
                // Code 0 opens a public account or a person card, depending on the returned type.
                // Codes 1 and 2 load the returned url. Code 5 loads a fixed portal address. Other
                // codes do nothing.
                if (message.response.code == 0) {
                    JsonObject attrsObject = message.response.attrs;
                    if (attrsObject.get("type").getAsString()
                            .equals(OrcUrlInterfaceEnum.publicURL.getType())) {
                        OcrManager.getInstance().openPublicAccount(this, attrsObject.get("id").getAsString());
                    } else if (attrsObject.get("type").getAsString()
                            .equals(OrcUrlInterfaceEnum.personURL.getType())) {
                        OcrManager.getInstance().openPersonCard(this, attrsObject.get("id").getAsString());
                    }
                } else if (message.response.code == 1) {
                    //跳转外部链接
                    JsonObject attrsObject = message.response.attrs;
                    if (webView != null) {
                        webView.loadUrl(attrsObject.get("url").getAsString());
                    }
                } else if (message.response.code == 2) {
                    //跳转外部链接
                    JsonObject attrsObject = message.response.attrs;
                    if (webView != null) {
                        webView.loadUrl(attrsObject.get("url").getAsString());
                    }
                } else if (message.response.code == 5) {
                    if (webView != null) {
                        webView.loadUrl(" http://portal.example/");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 同步讨论组到IM
     *
     * @param roomid
     * @param topic
     */
    private void syncChatRoom(String roomid, String topic) {
        // Sends the invite message that puts the new group into IM.
        ChatRoomInviteSender.getInstance().sendInviteJoinMessage(roomid, topic);
    }

    private void openVideoRecorder() {

        // Even after the permission helper reports a grant, both RECORD_AUDIO and CAMERA are
        // checked again before the recorder opens, tagged "webView_js".
        PermissionHelper.requestVideo((Activity) mContext, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (CommonUtils.hasPermission(mContext, Manifest.permission.RECORD_AUDIO) &&
                    CommonUtils.hasPermission(mContext, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(mContext, ChatVideoRecorderActivity.class);
                    intent.putExtra("page_tag", "webView_js");
                    startActivity(intent);
                }

            }

            @Override
            public void onDenied(String permission) {
                LogUtil.debug(initTag()+"------onDenied---"+permission);
                jsManager.removeFunction(JSFunctionEnum.uploadVideo.toString());
            }
        });
    }

    private void updateNetworkView() {
        // Shows either the WebView container or the offline layout, based on the network state at
        // the time of the call.
        if (!NetworkUtil.getInstance().isConnected()) {
            webViewContainer.setVisibility(View.GONE);
            notNetLayout.setVisibility(View.VISIBLE);
        } else {
            webViewContainer.setVisibility(View.VISIBLE);
            notNetLayout.setVisibility(View.GONE);
        }
    }

    private void openImagePreview() {
        // The preview is told the image came from an H5 page and gets the pressed image URL.
        Bundle bundle = new Bundle();
        bundle.putString("type", "h5");
        bundle.putString("imageUri", hitImageUrl);
        ImageShareHandler.getInstance().show(this, bundle);
    }

    /**
     * Checks in order: from 5 goes to the scan page, then a pending exit prompt is shown,
     * otherwise the activity finishes.
     */
    public void handleBackAction() {
        if (from == 5) {
            openCapture();
        } else if (pendingDialogType == 0) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * 打开扫码页面
     */
    private void openCapture() {
        // The scan page is started before this activity finishes.
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 爬取图片、标题信息
     */
    private void crawlShareContent(final int shareType, final int shareId) {
        // Runs only when online and when url starts with "http". The progress dialog stays open
        // until a handler case closes it.
        if (NetworkUtil.getInstance().isConnected() && url.startsWith("http")) { // 网络正常
            progressDialog = DialogHelper.showResProgressDialog(mContext, R.string.progress_load_data);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sends the session id and the URL-encoded user id as cookies and waits up
                        // to 60 seconds. ignoreContentType lets non-HTML responses parse too.
                        htmlDocument = Jsoup.connect(url).cookie("ticketCookie", LoginConfigManager.loadLoginConfig().getSessionId())
                                .cookie("personId", URLEncoder.encode(LoginConfigManager.loadLoginConfig().getUserID()))
                                .timeout(60000).ignoreContentType(true).get();
                        SharePublicAccountModel shareModel = new SharePublicAccountModel();
                        //内容
                        shareModel.seturl(url);
                        // Matches meta tags named "description" or "Description".
                        Pattern pattern = Pattern.compile("[dD]escription");
                        Elements es = htmlDocument.getElementsByAttributeValueMatching("name", pattern);
                        if (es != null && es.size() > 0) {
                            // Tags and spaces are removed, and the text is cut to 30 characters.
                            // For example a 45-character description keeps its first 30. An empty
                            // result uses the app's default share text.
                            String content = es.first().attr("content").trim().replaceAll("<[^>]*>", "");
                            content = content.replaceAll(" ", "");
                            if (!TextUtils.isEmpty(content)) {
                                if (content.length() > 30) {
                                    content = content.substring(0, 30);
                                }
                                shareModel.setcontent(content);
                            } else {
                                shareModel.setcontent(String.format(getString(R.string.share_content_tips),
                                        getString(R.string.app_name)));
                            }
                        } else {
                            // Without a description meta, the text of the document returned by
                            // tagName("body") is used, with tags, "&nbsp" and spaces removed, cut
                            // to 72 characters, or the default text when nothing is left.
                            Element bodyEl = htmlDocument.tagName("body");
                            String bodyElsContent = bodyEl.text().trim();
                            bodyElsContent = bodyElsContent.replaceAll("<[^>]*>", "");
                            bodyElsContent = bodyElsContent.replaceAll("&nbsp", "");
                            bodyElsContent = bodyElsContent.replaceAll(" ", "");
                            if (bodyElsContent.length() > 72) {
                                bodyElsContent = bodyElsContent.substring(0, 72);
                            }
                            if (!TextUtils.isEmpty(bodyElsContent)) {
                                shareModel.setcontent(bodyElsContent.trim());
                            } else {
                                shareModel.setcontent(String.format(getString(R.string.share_content_tips),
                                        getString(R.string.app_name)));
                            }
                        }
                        // 图片
                        JSONObject pageConfig = WebViewHtmlManager.getInstance().getPageConfig(htmlDocument);
                        if (pageConfig != null && !TextUtils.isEmpty(pageConfig.getString("img"))) {
                            shareModel.setimgurl(pageConfig.getString("img"));
                        } else {
                            // Otherwise elements whose class matches img_max, con at the end, or
                            // conT are scanned. Each one overwrites the image, so the last match
                            // decides. With no match the logo is used.
                            String crawPicPattern = "img_max|con$|conT";
                            Pattern imageClassPattern = Pattern.compile(crawPicPattern.trim());
                            // 通过正则表达式查找class是文中内容的图片
                            Elements elements = htmlDocument.getElementsByAttributeValueMatching(
                                    "class", imageClassPattern);
                            if (elements != null && elements.size() > 0) {
                                int size = elements.size();
                                for (int i = 0; i < size; i++) {
                                    Element element = elements.get(i);
                                    extractImageFromElement(shareModel, element);
                                }
                            } else {
                                shareModel.setimgurl(AppConfig.getLogoUrl());
                            }
                        }
                        // 标题
                        if (pageConfig != null && !TextUtils.isEmpty(pageConfig.getString("title"))) {
                            shareModel.settitle(pageConfig.getString("title"));
                        } else {
                            Elements titleElements = htmlDocument.getElementsByTag("title");
                            if (titleElements != null && titleElements.size() > 0) {
                                List childNodeList = titleElements.get(0).childNodes();
                                if (childNodeList != null && childNodeList.size() > 0) {
                                    shareModel.settitle((childNodeList.get(0)).toString().trim());
                                } else {
                                    shareModel.settitle(getResources().getString(R.string.share_title_tips));
                                }
                            } else {
                                shareModel.settitle(getResources().getString(R.string.share_title_tips));
                            }
                        }
                        // what is the shareType (0 to 3) that selects the handler case, arg1 is
                        // the channel id, and obj is the finished model.
                        messageHandler.obtainMessage(shareType, shareId,
                                -1, shareModel).sendToTarget();
                    } catch (Exception e) {
                        // Any failure, whether network, parse or missing config key, is reported
                        // through case 404.
                        messageHandler.obtainMessage(404).sendToTarget();
                        e.printStackTrace();
                    }
                }
            }).start();
        } else { // 网络异常
            ToastUtil.showToast(mContext.getResources().getString(R.string.net_error));
        }
    }

    /**
     * 从节点的第一个子节点中提取图片地址
     *
     * @param crawlerVO
     * @param element
     */
    private void extractImageFromElement(SharePublicAccountModel crawlerVO,
                                         Element element) {
        // When the element has no child nodes the loop does not run, so the image already set on
        // crawlerVO stays as it is.
        if (element != null) {
            List<Node> nodeList = element.childNodes();
            // 只取第一个子节点
            for (int j = 0; j < nodeList.size(); j++) {
                Node node = nodeList.get(j);
                if (node instanceof Element) {
                    Element elementObj = (Element) node;
                    if ("img".equals(elementObj.tagName())) {
                        String imgSrc = elementObj.attr("src");
                        if (!TextUtils.isEmpty(imgSrc)) {
                            crawlerVO.setimgurl(imgSrc);
                        } else {
                            crawlerVO.setimgurl(AppConfig.getLogoUrl());
                        }
                    } else {
                        crawlerVO.setimgurl(AppConfig.getLogoUrl());
                    }
                } else {
                    crawlerVO.setimgurl(AppConfig.getLogoUrl());
                }
                break;
            }
        } else {
            crawlerVO.setimgurl(AppConfig.getLogoUrl());
        }
    }

    private void shareToShiftSend(SharePublicAccountModel shiftSendShareModel) {
        // The model becomes a forwarding message and is sent to the contact list as a json-type
        // chat message.
        String result = PublicAccountParser.getInstance().buildForwardingMessage(shiftSendShareModel);
        Intent intent = new Intent(this, ShiftSendListActivity_V2.class);
        intent.putExtra("keyShiftContent", result);
        intent.putExtra("keyShifType", NxinChatMessageTypeEnum.json.toString());
        startActivity(intent);
    }

    private void shareToCircle(SharePublicAccountModel shareToCircleModel) {
        // The circle picker gets the model together with from 2.
        Intent sharIntent = new Intent(this, ChooseCircleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareModel", shareToCircleModel);
        bundle.putInt("from", 2);
        sharIntent.putExtras(bundle);
        startActivity(sharIntent);
    }

    private void copyToClipboard(String url) {
        // Uses the older text ClipboardManager, which stores plain text.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        //将文本内容放到系统剪贴板里。
        clipboard.setText(url);
        ToastUtil.showToast("已复制");
    }

    public void showExitDialog() {
        // The texts come from the page's 19240 call. The callback given here finishes the
        // activity.
        DialogHelper.showTipsDialog(mContext,
                dialogTips,
                dialogPositiveText,
                dialogNegativeText,
                new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                });
    }

    private void showLoadingDialog() {
        // A new dialog is created on each call, and the field keeps the latest one for progress
        // updates and dismissal.
        loadingDialog = new ProgressWheelDialog(mContext);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * Public entry point for loading an address. It does nothing once the WebView is released.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 处理登录事件
     *
     * @param event
     */
    public void onEventMainThread(LoginMsgEvent event) {
        // After a login the title bar is rebuilt and config and cookies are applied again, then
        // the current url reloads so the page sees the new session.
        if (event.type == LoginMsgEvent.TYPE_LOGIN) {
            if (webView != null) {
                initTitleBar2();
                webView = webView_Config_Manager.getInstract().setWebViewConfig(webView, mContext);
                webView = webView_Config_Manager.getInstract().setCookie_JSInterface_Config(webView, url, jsManager);
                webView.loadUrl(url);
            }
        }

    }

    public void onEventMainThread(BaseChatMsgEvent event) {
        // Passes a recorded video path to jsManager when the event is of type jsVideoInfo.
        if (event != null && event.getEventType() != -1) {
            if (event.getEventType() == event.jsVideoInfo) {
                String videoFilePath = event.getVideoPath();
                jsManager.dealWithVideoInfo(videoFilePath);
            }
        }
    }

    public void onEventMainThread(PlainMsgEvent event) {
        // Type 1 reports success and type 3 failure to the page function named by event.mid, under
        // 19222. Other types are ignored.
        if (event.type == 1) {
            jsManager.sendHandler(1, "", "", event.mid, 19222, event.content);
        } else if (event.type == 3) {
            jsManager.sendHandler(0, "-1", "", event.mid, 19222, event.content);
        }
    }

    public void onEventMainThread(WebviewEvent event) {
        if (event.type == 0) {
            // Handled only while jsManager holds a pay request. -2 reports a cancel, 0 reports
            // success with appid, partnerid and prepayid, and any other result reports the event's
            // error with "-1". The bean is then cleared, so each request gets one answer.
            TencentWebViewJSManager.WXPayCallBackBean bean = jsManager.getmWXPayCallBackBean();
            if (bean != null) {
                switch (event.result) {
                    case -2:
                        //取消支付
                        JsonObject ParentJson = jsManager.getParentJson(0, "用户取消", "-2");
                        jsManager.callbackJsFun(bean.fun, ParentJson.toString());
                        break;
                    case 0:
                        //支付成功，返回appid、partnerid、prepayid
                        ParentJson = jsManager.getParentJson(1, "", "");
                        JsonObject DataJson = new JsonObject();
                        DataJson.addProperty("appid", bean.appid);
                        DataJson.addProperty("partnerid", bean.partnerid);
                        DataJson.addProperty("prepayid", bean.prepayid);
                        ParentJson.add("data", DataJson);
                        jsManager.callbackJsFun(bean.fun, ParentJson.toString());
                        break;
                    default:
                        //返回错误-1
                        ParentJson = jsManager.getParentJson(0, event.errStr, "-1");
                        jsManager.callbackJsFun(bean.fun, ParentJson.toString());
                        break;
                }
                jsManager.setmWXPayCallBackBean(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);

        /***********************H5相册、拍照上传*****************************/
        ChooseImageResultActivityData resultActivityData = new ChooseImageResultActivityData(mContext);
        resultActivityData.setUploadImageListener(new ChooseImageResultActivityData.UploadImageListener() {

            @Override
            public void UploadImageFinish(int state, String msg, List<String> imageList) {
                if (state == 1) {
                    jsManager.uploadImageList(imageList);
                } else {
                    jsManager.sendHandler(state, "-1",
                            msg,
                            JSFunctionEnum.batchChooseImage.toString(),
                            19230);
                }
            }

            @Override
            public void UploadImageQiNiuFinish(int state, String msg, List<String> imageList) {
                if (state == 1) {
                    jsManager.uploadImageQiNiuList(imageList);
                } else {
                    jsManager.sendHandler(state, "-1",
                            msg,
                            JSFunctionEnum.uploadImage2Qiniu.toString(),
                            20002);
                }
            }
        });
        resultActivityData.handleChooseImageResult(requestCode, resultCode, intent);

        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (uploadMessage != null) {
                // A cancelled pick or a missing intent delivers null. The callback is still
                // answered, then set to null.
                Uri result = intent == null ||
                        resultCode != RESULT_OK ? null : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == 20102) {
            // 20102 is a picked image. Its URI goes to UploadNetImage, and any missing part is
            // reported to chooseImage as 19001.
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    Uri originalUri = intent.getData();
                    if (originalUri != null) {
                        jsManager.UploadNetImage(originalUri);
                    } else {
                        jsManager.sendHandler(0, "-1", "没有选取图片", JSFunctionEnum.chooseImage.toString(), 19001, "");
                    }
                } else {
                    jsManager.sendHandler(0, "-1", "没有选取图片", JSFunctionEnum.chooseImage.toString(), 19001, "");
                }
            } else {
                jsManager.sendHandler(0, "-1", "没有选取图片", JSFunctionEnum.chooseImage.toString(), 19001, "");
            }
        } else if (requestCode == 20101) {
            // 20101 is a camera shot. The photo is read from the path kept in
            // AppConstants.cachedValueCs, not from the result intent.
            if (resultCode == RESULT_OK) {
                try {
                    String filepath = AppConstants.cachedValueCs;
                    Uri tempUri = Uri.fromFile(new File(filepath));
                    if (tempUri != null) {
                        jsManager.UploadNetImage(tempUri);
                    } else {
                        jsManager.sendHandler(0, "-1", "没有选取图片", JSFunctionEnum.chooseImage.toString(), 19001, "");
                    }
                } catch (Exception e) {
                    jsManager.sendHandler(0, "-1", "没有选取图片", JSFunctionEnum.chooseImage.toString(), 19001, "");
                    e.printStackTrace();
                }
            } else {
                jsManager.sendHandler(0, "-1", "没有选取图片", JSFunctionEnum.chooseImage.toString(), 19001, "");
            }
        } else if (requestCode == 20106) {
            //H5拍照上传回调
            if (resultCode == RESULT_OK) {
                // 20106 reads the same camera path but sends the photo to the Qiniu upload list
                // and reports failures under 20002.
                try {
                    String filepath = AppConstants.cachedValueCs;
                    Uri tempUri = Uri.fromFile(new File(filepath));
                    if (tempUri != null) {
                        jsManager.uploadImageQiNiuList(tempUri);
                    } else {
                        jsManager.sendHandler(0, "-1", "没有选取图片", JSFunctionEnum.uploadImage2Qiniu.toString(), 20002);
                    }
                } catch (Exception e) {
                    jsManager.sendHandler(0, "-1", "没有选取图片", JSFunctionEnum.uploadImage2Qiniu.toString(), 20002);
                    e.printStackTrace();
                }
            } else {
                jsManager.sendHandler(0, "-1", "没有选取图片", JSFunctionEnum.uploadImage2Qiniu.toString(), 20002);
            }
        } else if (requestCode == 20103) {
            //H5选取媒体上传回调
            if (resultCode == RESULT_OK) {
                // 20103 is a picked media file for the pending videoModel. The file name is what
                // follows the last slash, so "/sdcard/DCIM/a.mp4" gives "a.mp4", and then the
                // upload starts with a loading dialog.
                if (intent != null) {
                    Uri originalUri = intent.getData();
                    if (originalUri != null) {
                        try {
                            showLoadingDialog();
                            String path = ImagePathUtil.getPath(mContext, originalUri);
                            if (path != null) {
                                String filename = path.substring(path.lastIndexOf("/") + 1);
                                videoModel.path = path;
                                videoModel.fileName = filename;
                                videoUploader.uploadWithNetworkCheck(videoModel);
                            } else {
                                dismissLoadingDialog();
                                jsManager.sendHandler(0, "-1", "媒体获取错误", JSFunctionEnum.uploadVideo2Qiniu.toString(), 19120, "");
                            }
                        } catch (Exception e) {
                            LogUtil.debug(e.getMessage() + "[七牛closeProgressBarDialog]");
                            dismissLoadingDialog();
                            e.printStackTrace();
                            jsManager.sendHandler(0, "-1", e.getMessage(), JSFunctionEnum.uploadVideo2Qiniu.toString(), 19120, "");
                        }
                    } else {
                        jsManager.sendHandler(0, "-1", "没有选取媒体", JSFunctionEnum.uploadVideo2Qiniu.toString(), 19120, "");
                    }
                } else {
                    jsManager.sendHandler(0, "-1", "没有选取媒体", JSFunctionEnum.uploadVideo2Qiniu.toString(), 19120, "");
                }
            } else {
                jsManager.sendHandler(0, "-1", "没有选取媒体", JSFunctionEnum.uploadVideo2Qiniu.toString(), 19120, "");
            }
        } else if (resultCode == 209) {
            //扫一扫
            String msg = intent.getStringExtra("i1");
            if (!TextUtils.isEmpty(msg)) {
                jsManager.sendHandler(1, "", "", JSFunctionEnum.sweepQrcode.toString(), 19116, msg);
            } else {
                jsManager.sendHandler(0, "-1", "没有获取到信息", JSFunctionEnum.sweepQrcode.toString(), 19116);
            }
        } else if (resultCode == 210) {
            //发送给联系人
            jsManager.sendHandler(intent.getIntExtra("from", 0), "", "", JSFunctionEnum.sendToContact.toString(), 19117);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode == FILE_CHOOSER_REQUEST_CODE && uploadMessage != null) {
                if (requestCode != FILE_CHOOSER_REQUEST_CODE || uploadMessage == null)
                    return;
                Uri result = null;
                if (resultCode != RESULT_OK) {
                    result = null;
                } else {
                    // retrieve from the private variable if the intent is null
                    try {
                        // When the result intent is null, the camera output URI stands in for the
                        // picked file.
                        result = intent == null ? cameraImageUri : intent.getData();
                    } catch (Exception e) {
                        LogUtil.error("activity :" + e);
                    }
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            } else {
                // Other results on these older SDKs go to the base class.
                super.onActivityResult(requestCode, resultCode, intent);
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (requestCode == FILE_CHOOSER_LOLLIPOP_REQUEST_CODE && filePathCallback != null) {
                // The newer callback always gets an array, with one URI or empty when nothing was
                // picked, and is then set to null.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                } else {
                    filePathCallback.onReceiveValue(new Uri[]{});
                }
                filePathCallback = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // from 6 and 5 skip page history and go straight to handleBackAction.
        if (from == 6) {
            handleBackAction();
        } else if (from == 5) {
            handleBackAction();
        } else if (!TextUtils.isEmpty(url)) {
            // Addresses containing "mail" but not "qlw" also skip history. Otherwise the first
            // back press (repeat count 0) goes back in the WebView, and a held key or empty
            // history falls to handleBackAction.
            if (url.contains("mail") && !url.contains("qlw")) {
                handleBackAction();
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack() && event.getRepeatCount() == 0) {
                        webView.goBack();
                        return true;
                    } else {
                        handleBackAction();
                    }
                }
            }
        } else {
            handleBackAction();
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and closes open dialogs before the WebView is released and
        // super.onDestroy runs.
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(this).release();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        releaseWebView();
        super.onDestroy();
    }

    private void releaseWebView() {
        // Removes the WebView from its container first, then clears its children and drops the
        // reference, so the next initWebView adds a new one.
        synchronized (this) {
            if (webViewContainer != null) {
                webViewContainer.removeView(webView);
            }
            if (webView != null) {
                webView.removeAllViews();
                webView = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each from value leads to the same back action once the panels are hidden.
            case R.id.bar_left:
                inputBar.hideAllPanels();
                if (from == 3) {
                    handleBackAction();
                } else if (from == 5) {
                    handleBackAction();
                } else {
                    handleBackAction();
                }
                break;

            case R.id.bar_right:
                inputBar.hideAllPanels();
                showShareDialog();
                break;
            case R.id.bar_right_chatBubbles://公众号js，强制到聊天页面
                jsManager.ToPublicChatNew(publicChatParam);
                break;
            case R.id.bt_reply_review:
                //发表评论
                if (!TextUtils.isEmpty(replyEditText.getText().toString().trim())) {
                    // The trimmed text must not be empty. The length limit of 500 is checked on
                    // the untrimmed text.
                    if (replyEditText.getText().toString().length() > 500) {
                        ToastUtil.showToast("字数不能超过500");
                    } else {
                        // Review mode answers commentCallbackName and reply mode answers
                        // replyCallbackId. With neither mode set, the text is only cleared.
                        if (isReviewMode) {
                            jsManager.callbackJsFun(commentCallbackName,
                                    buildReplyJson().toString());
                        } else if (isArticleComment) {
                            jsManager.callbackJsFun(replyCallbackId,
                                    buildReplyJson().toString());
                        }
                        replyEditText.setText("");
                        inputBar.hideAllPanels();
                    }
                } else {
                    ToastUtil.showToast("内容不能为空");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the page's dialogs with native ones, drives the progress bar and hands file picks
     * to onActivityResult.
     */
    class WebViewChromeClient extends WebChromeClient {
        // jsalert提示框
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // The alert is shown through handler case 19220 and confirmed at once. Returning true
            // keeps the WebView from showing its own alert.
            if (!isFinishing()) {
                messageHandler.obtainMessage(19220, message)
                        .sendToTarget();
                result.confirm();
            }
            return true;
        }

        // js提示选择框
        @Override
        public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
            // The choice dialog cannot be cancelled, so the result is settled only by its confirm
            // or cancel button.
            if (!isFinishing()) {
                DialogHelper.showChoiceDialog(WebViewActivity.this, message,
                        R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                result.confirm();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                result.cancel();
                            }
                        }).setCancelable(false);
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtil.debug(initTag()+"---onProgressChanged--newProgress:"+newProgress);
            // The bar hides at 100. At any other value it is made visible if hidden and set to the
            // new value.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public View getVideoLoadingProgressView() {// 视频加载时进程loading
            // Gives an empty full-size frame as the loading view while a video loads.
            FrameLayout frameLayout = new FrameLayout(WebViewActivity.this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        // For Android 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePath,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true means this activity owns the callback and must answer it in
            // onActivityResult.
            chooseFileForLollipop(filePath);
            return true;
        }

        /**
         * Offers a chooser for any openable file, with a camera capture added as an initial
         * choice. The camera writes to a time-stamped file in a folder under the public Pictures
         * directory, and its URI is kept for results without data.
         */
        public void chooseImageFile(ValueCallback<Uri> uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            // Create AndroidExampleFolder at sdcard
            File imageStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES)
                    , "AndroidExampleFolder");

            if (!imageStorageDir.exists()) {
                // Create AndroidExampleFolder at sdcard
                imageStorageDir.mkdirs();
            }
            // Create camera captured image file path and name
            File file = new File(imageStorageDir
                    + File.separator + "_" + String.valueOf(System.currentTimeMillis())
                    + "." + FileUtil2.getFileExtension(imageStorageDir.getName()));
            cameraImageUri = Uri.fromFile(file);

            // Camera capture image intent
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("*/*");
            i.addCategory(Intent.CATEGORY_OPENABLE);

            // Create file chooser intent
            Intent chooserIntent = Intent.createChooser(i, getString(R.string.webview_file_browser_title));

            // Set camera intent to file chooser
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS
                    , new Parcelable[]{captureIntent});

            // On select image call onActivityResult method of activity
            startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
        }

        public void chooseImageFileDefault(ValueCallback<Uri> uploadMsg) {
            // Same chooser, with an empty accept type.
            chooseImageFile(uploadMsg, "");
        }

        public void chooseImageFileWithCapture(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The capture argument is dropped, and the chooser is the same as chooseImageFile.
            chooseImageFile(uploadMsg, acceptType);
        }

        // For Lollipop 5.0+ Devices
        private void chooseFileForLollipop(ValueCallback<Uri[]> uploadMsg) {
            // Keeps the callback, then starts a titled chooser for any openable file.
            // onActivityResult answers it under FILE_CHOOSER_LOLLIPOP_REQUEST_CODE.
            filePathCallback = uploadMsg;
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.webview_file_browser_title));

            startActivityForResult(chooserIntent, FILE_CHOOSER_LOLLIPOP_REQUEST_CODE);
        }
    }
}
