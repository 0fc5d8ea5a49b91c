/*
 * Connects a WebView page's JavaScript to native features. The page calls invoke with a JSON
 * request that names a cmd and a callback function, and the cmd is mapped to that callback name in
 * functionHash before the request is handled. Each branch either acts at once or posts a Bundle to
 * jsHandler under a message code. jsHandler wraps the outcome in a {code, error, data} envelope,
 * calls the stored callback through callbackJsFun and the JsInterface listener, then drops the
 * mapping. Picker and upload results come back later through the public upload methods, which read
 * the model saved by the matching invoke and reply the same way.
 */
package com.dorravex.OAConnect.webbrower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.ChannelTypeEnum;
import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Manager.bll.event.EventPoster;
import com.dorravex.OAConnect.Manager.logic.UploadManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.contact.PublicAccountParser;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.SharePublicAccountModel;
import com.dorravex.OAConnect.Model.UploadModel;
import com.dorravex.OAConnect.Model.circle.FormFile;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.QLWEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.im.GroupAuthEvent;
import com.dorravex.OAConnect.Model.webview.PhotoModel;
import com.dorravex.OAConnect.Model.webview.QiniuPhotoModel;
import com.dorravex.OAConnect.Model.webview.VideoModel;
import com.dorravex.OAConnect.OCR.activity.CaptureActivity;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.ChoiceDialogHelper;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.circle.ChooseCircleActivity;
import com.dorravex.OAConnect.UI.circle.CircleDetailsActivity;
import com.dorravex.OAConnect.UI.circle.CirclePostListActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;
import com.dorravex.OAConnect.UI.industry.MarketInfoListActivity;
import com.dorravex.OAConnect.UI.map.MapGeoAreaActivity;
import com.dorravex.OAConnect.UI.map.MapNavigationLocationActivity;
import com.dorravex.OAConnect.UI.note.NoteAnyTimeActivity;
import com.dorravex.OAConnect.UI.xlw.DLWPrintActivity;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.image.FileCopyUtil;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.base.screen.ScreenManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.NetworkCallBack;
import com.dorravex.OAConnect.net.RequestHelper;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;
import com.dorravex.OAConnect.im.video.VideoUploader;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.webbrower.Manager.webView_Location_JSManager;
import com.dorravex.OAConnect.webbrower.Manager.webView_OCR_JS_Manager;
import com.dorravex.OAConnect.webbrower.Manager.webView_PublicAccount_JS_Manager;
import com.dorravex.OAConnect.webbrower.Manager.webView_Public_JS_Manager;
import com.dorravex.OAConnect.webbrower.webInterface.JsInterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:webView的js互动的公共方法集合类
 */

public class TencentWebViewJSManager {
    /**
     * Prefix for the debug log lines written by the bridge entry points.
     */
    public String tag = TencentWebViewJSManager.class.getSimpleName();

    /**
     * Used as a plain Context, but many branches cast it to Activity for permission requests,
     * startActivityForResult and phone calls, and one casts it to WebViewActivity. Those branches
     * need the manager to be built with such an activity.
     */
    private Context mContext;
    /**
     * Passed on only to the location manager, so it can answer getLocation requests for this page.
     */
    private WebView webview;
    /**
     * Host-side listener that runs the callback URLs, shows and hides the progress dialog, starts
     * activities for result and receives callHandler codes. Without a listener, callbackJsFun
     * still builds the script but nothing runs it.
     */
    private JsInterface js_interface;
    /**
     * Keeps the last task handed to the thread pool by uploadImageList; each new batch upload
     * replaces the reference.
     */
    private ThreadPoolTask uploadImageListTask;
    private ThreadPoolTask UploadNetImageTask;
    /**
     * Holds the callback name and order ids of a WeChat payment that was handed to the WeChat app.
     * jsHandler has already removed the cmd mapping by then, so the bean is what lets the page
     * callback be found when the payment result arrives.
     */
    private WXPayCallBackBean mWXPayCallBackBean;

    public void setmWXPayCallBackBean(WXPayCallBackBean mWXPayCallBackBean) {
        this.mWXPayCallBackBean = mWXPayCallBackBean;
    }

    public WXPayCallBackBean getmWXPayCallBackBean() {
        return mWXPayCallBackBean;
    }

    /**
     * Filled in by case 19238 only after sendReq succeeds. fun is the page callback name; appid,
     * partnerid and prepayid are copied from the pay request that was sent.
     */
    public class WXPayCallBackBean {
        public String fun;
        public String appid;
        public String partnerid;
        public String prepayid;
    }

    /**
     * Set this before the page starts invoking commands. Handler cases 19001, 19230, 19236 and
     * 19237 call the listener without a null check.
     */
    public void setCallFunJSListener(JsInterface listener) {
        this.js_interface = listener;
    }

    /**
     * Stores only the two references. The jsHandler field initializer runs during construction, so
     * the handler binds to the Looper of the constructing thread, and that thread must have one.
     */
    public TencentWebViewJSManager(Context context, WebView webview) {
        this.mContext = context;
        this.webview = webview;
    }

    /**
     * Set by chooseImage or batchChooseImage and read later by UploadNetImage and uploadImageList,
     * so those methods depend on the matching invoke having run first. A newer request overwrites
     * the earlier settings.
     */
    private PhotoModel photomodel = null;

    /**
     * Set by uploadImage2Qiniu and read by both uploadImageQiNiuList overloads for the bucket
     * name; both read it without a null check.
     */
    private QiniuPhotoModel qiniuphotomodel = null;

    // 保存cmd和function的对应关系
    private HashMap<String, String> functionHash = new HashMap<String, String>();

    /**
     * Every reply to the page passes through here, on the handler's Looper thread, whatever thread
     * posted it. Each message carries "f" (the cmd) and "r". If the cmd is no longer in
     * functionHash the message is ignored, so a branch that removed its mapping before posting
     * gets no callback.
     */
    Handler jsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundleData = msg.getData();
            String cmd = bundleData.get("f").toString();
            if (functionHash.containsKey(cmd)) {
                String fun = functionHash.get(cmd);
                // r is 0 for failures and 1 for success. Every sender in this class sets it; a
                // message without it would read as -1 and take the success branch.
                int r = bundleData.getInt("r", -1);
                // Failures skip the per-code switch: the envelope holds code 0, the error text and
                // the errorCode, with no data member. For example, sendHandler(0, "-100", text,
                // cmd, 0) from the login check yields
                // {"code":0,"error":{"errorCode":"-100","msg":text}}.
                if (r == 0) {
                    // "error" and "errorCode" are read with toString, so a failure message must
                    // carry both; every sendHandler overload puts them.
                    callbackJsFun(fun, getParentJson(0, bundleData.get("error").toString(), bundleData.get("errorCode").toString()).toString());
                    removeFunction(cmd);
                } else {
                    // Success envelope: code is the message's r, and the error object holds
                    // whatever error text and code were sent, usually empty strings. Each case
                    // below adds its own data member to it.
                    JsonObject ParentJson = getParentJson(bundleData);
                    switch (msg.what) {
                        // Location reply: latitude becomes lat, longitude becomes lng and desc
                        // becomes address, each added only when present. Location updates are
                        // stopped before answering, so one request yields one reply.
                        case 10002:
                            JsonObject DataJson = new JsonObject();
                            if (bundleData.get("latitude") != null) {
                                DataJson.addProperty("lat", bundleData.get("latitude").toString().trim());
                            }
                            if (bundleData.get("longitude") != null) {
                                DataJson.addProperty("lng", bundleData.get("longitude").toString().trim());
                            }

                            if (bundleData.get("desc") != null) {
                                DataJson.addProperty("address", bundleData.get("desc").toString().trim());
                            }
                            ParentJson.add("data", DataJson);

                            // 停止定位
                            AMapJsManager.getInstance().stopLocation();

                            callbackJsFun(fun, ParentJson.toString());
                            break;

                        // Reply for a single uploaded image from UploadNetImage. It first hides
                        // the progress dialog the upload showed, then returns the uploaded and
                        // preview URLs.
                        case 19001:
                            js_interface.callJsDismissDialog();

                            JsonObject DataJsonImage = new JsonObject();
                            if (bundleData.get("uploadUrl") != null) {
                                DataJsonImage.addProperty("uploadUrl", bundleData.get("uploadUrl").toString());
                            }
                            if (bundleData.get("previewUrl") != null) {
                                DataJsonImage.addProperty("previewUrl", bundleData.get("previewUrl").toString());
                            }
                            ParentJson.add("data", DataJsonImage);
                            callbackJsFun(fun, ParentJson.toString());
                            break;

                        case 19008:// 设置分享渠道
                            JsonObject CircleChannelDataJson = new JsonObject();
                            if (bundleData.get("data") != null) {
                                CircleChannelDataJson.addProperty("channel", bundleData.get("data").toString());
                            }
                            ParentJson.add("data", CircleChannelDataJson);
                            callbackJsFun(fun, ParentJson.toString());
                            break;

                        // Batch image reply from uploadImageList. "data" is a JSON array string of
                        // {uploadUrl, previewUrl} objects; it is parsed back into a tree, so the
                        // page gets imgList as an array rather than a quoted string.
                        case 19230:// 选择图片
                            // 关闭进度条
                            js_interface.callJsDismissDialog();

                            JsonObject ImageDataJson = new JsonObject();
                            if (bundleData.get("data") != null) {
                                JsonParser p = new JsonParser();
                                // The data string must be a JSON array, because the parse result
                                // is cast straight to JsonArray.
                                JsonArray dataJsonList = (JsonArray) p.parse(bundleData.get("data").toString());
                                ImageDataJson.add("imgList", dataJsonList);
                            }
                            ParentJson.add("data", ImageDataJson);
                            callbackJsFun(fun, ParentJson.toString());
                            break;
                        // closeWin: the page is answered first and the host is asked to finish
                        // only afterwards, so the callback goes out while the page still exists.
                        case 19236:
                            callbackJsFun(fun, ParentJson.toString());
                            js_interface.callFinish();
                            break;
                        // getWXNativeInfo: tells the host about the request through callHandler,
                        // then returns the fixed WeChat app id to the page as appid.
                        case 19237:
                            JsonObject WXPayDataJson = new JsonObject();
                            js_interface.callHandler(19237);
                            WXPayDataJson.addProperty("appid", "YOUR_WX_APP_ID");
                            ParentJson.add("data", WXPayDataJson);
                            callbackJsFun(fun, ParentJson.toString());
                            break;
                        // payWX4JRCashier: builds the WeChat pay request from the fields invoke
                        // checked, using the fixed app id when the page sent none. A successful
                        // sendReq does not answer the page yet: the callback name is parked in
                        // WXPayCallBackBean for the payment result. A failed send answers at once
                        // with errorCode -4.
                        case 19238:

                            final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
                            Bundle data = msg.getData();

                            final PayReq request = new PayReq();
                            if (!TextUtils.isEmpty(data.getString("appid"))) {
                                request.appId = data.getString("appid");
                            } else {
                                request.appId = "YOUR_WX_APP_ID";
                            }
                            request.partnerId = data.getString("partnerid");
                            request.prepayId = data.getString("prepayid");
                            request.packageValue = data.getString("mPackage");
                            request.nonceStr = data.getString("noncestr");
                            request.timeStamp = data.getString("timestamp");
                            request.sign = data.getString("sign");

                            boolean sendResult = msgApi.sendReq(request);
                            if (sendResult) {
                                WXPayCallBackBean bean = new WXPayCallBackBean();
                                bean.fun = fun;
                                bean.appid = request.appId;
                                bean.partnerid = data.getString("partnerid");
                                bean.prepayid = data.getString("prepayid");
                                setmWXPayCallBackBean(bean);
                            } else {
                                callbackJsFun(fun, getParentJson(0, mContext.getString(R.string.js_wx_pay_sendreq_fail), "-4").toString());
                            }

                            break;

                        // openCircleById: opens the post list for the circle id carried in the
                        // Bundle, then acknowledges the page with an envelope that has no data
                        // member.
                        case 19239:
                            Bundle oct_bundle = msg.getData();
                            String circleId = oct_bundle.getString("circleId");
                            Intent oct_intent = new Intent(mContext, CirclePostListActivity.class);
                            oct_intent.putExtra("i1", circleId);
                            mContext.startActivity(oct_intent);
                            callbackJsFun(fun, ParentJson.toString());
                            break;

                        case 19241:
                            Bundle ont_bundle = msg.getData();
                            String title = ont_bundle.getString("title");
                            String columnCode = ont_bundle.getString("columnCode");
                            Intent newsIntent = new Intent(mContext, MarketInfoListActivity.class);
                            newsIntent.putExtra("i1", title);
                            newsIntent.putExtra("i2", columnCode);
                            mContext.startActivity(newsIntent);
                            callbackJsFun(fun, ParentJson.toString());
                            break;
                        // showPublicEntrance: forwards the public account id to the host and sends
                        // no callback. The mapping is still removed after the switch, like every
                        // other success case.
                        case 19212:
                            Bundle bundle = msg.getData();
                            String publicid = bundle.getString("data");
                            if (js_interface != null) {
                                js_interface.callHandler(19212, publicid);
                            }
                            break;
                        // getNetworkType: answers with the current network type string from
                        // NetworkUtil, under networkType.
                        case 19227: {
                            JsonObject networkObj = new JsonObject();
                            String strNetWrok = NetworkUtil.getInstance().getNetworkType();
                            networkObj.addProperty("networkType", strNetWrok);
                            ParentJson.add("data", networkObj);
                            callbackJsFun(fun, ParentJson.toString());
                        }
                        break;

                        // showToast here, and openH5Win in case 19229, are posted only when their
                        // text is non-empty. Neither sends a callback of its own, and both lose
                        // their mapping at the end of the switch.
                        case 19228:
                            Bundle toast_Bundle = msg.getData();
                            String tipsMsg = toast_Bundle.getString("data");
                            ToastUtil.show(tipsMsg);
                            break;

                        case 19229:
                            Bundle openh5win_Bundle = msg.getData();
                            String strURL = openh5win_Bundle.getString("data");
                            toWebViewActivity(strURL);
                            break;
                        // poiNavi: the Bundle built in invoke, now also holding the reply keys,
                        // goes whole to the navigation screen as extras; no callback is sent.
                        case 19231: {
                            Bundle poi_navi_Bundle = msg.getData();
                            Intent it = new Intent(mContext, MapNavigationLocationActivity.class);
                            it.putExtras(poi_navi_Bundle);
                            mContext.startActivity(it);
                        }
                        break;

                        // Wraps the data string unchanged as resultStr for the page.
                        case 19116:
                            JsonObject UploadVideoDataJson = new JsonObject();
                            if (bundleData.get("data") != null) {
                                UploadVideoDataJson.addProperty("resultStr", bundleData.get("data").toString());
                            }
                            ParentJson.add("data", UploadVideoDataJson);
                            callbackJsFun(fun, ParentJson.toString());
                            break;
                        // uploadVideo2Qiniu reply. When data is a JSON object string, each member
                        // is copied as a string property, so {"key":"v.mp4","size":12} reaches the
                        // page as {"key":"v.mp4","size":"12"}. An unparsable string leaves data as
                        // an empty object; absent or empty data leaves the data member out.
                        case 19120:
                            JsonObject UploadVideoDataObj = new JsonObject();
                            if (bundleData.get("data") != null && StringUtils.isNotEmpty(bundleData.get("data").toString())) {
                                try {
                                    JSONObject jsonobj = new JSONObject(bundleData.get("data").toString());
                                    Iterator<String> keyIter = jsonobj.keys();
                                    while (keyIter.hasNext()) {
                                        String key = keyIter.next();
                                        String value = jsonobj.get(key).toString();
                                        UploadVideoDataObj.addProperty(key, value);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ParentJson.add("data", UploadVideoDataObj);
                            }
                            callbackJsFun(fun, ParentJson.toString());
                            break;

                        // Area reply: copies eight named fields from the data JSON, all as
                        // strings; a missing field stops the copy at that point. The callback
                        // fires only when the envelope code is 1, and the mapping is removed
                        // either way.
                        case 19222:

                            JsonObject zjsDataJson = new JsonObject();
                            if (bundleData.get("data") != null) {
                                try {
                                    JSONObject jsonObj = new JSONObject(bundleData.get("data").toString());
                                    zjsDataJson.addProperty("area", "" + jsonObj.getString("area"));
                                    zjsDataJson.addProperty("polygon", jsonObj.getString("polygon"));
                                    zjsDataJson.addProperty("altitude", jsonObj.getString("altitude"));
                                    zjsDataJson.addProperty("circumference", jsonObj.getString("circumference"));
                                    zjsDataJson.addProperty("province", jsonObj.getString("province"));
                                    zjsDataJson.addProperty("city", jsonObj.getString("city"));
                                    zjsDataJson.addProperty("district", jsonObj.getString("district"));
                                    zjsDataJson.addProperty("address", jsonObj.getString("address"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ParentJson.add("data", zjsDataJson);
                            }
                            // The element's toString for the number 1 is "1", so this compares the
                            // numeric code written by getParentJson.
                            if (ParentJson.has("code") && ParentJson.get("code").toString().equals("1")) {
                                callbackJsFun(fun, ParentJson.toString());
                            }
                            removeFunction(cmd);
                            break;

                        // Answers with an empty data object and also shows a long toast with the
                        // upload error text.
                        case 162009:
                            JsonObject UserInfoDataJsonToken = new JsonObject();
                            ParentJson.add("data", UserInfoDataJsonToken);
                            callbackJsFun(fun, ParentJson.toString());
                            ToastUtil.showLong(R.string.js_upload_error_1);
                            break;

                        // Reply from the Qiniu upload methods: the JSON array string of
                        // {uploadUrl} objects is parsed into imgList, as in case 19230.
                        case 20002:

                            JsonObject UploadImageList = new JsonObject();

                            if (bundleData.get("data") != null) {
                                JsonParser p = new JsonParser();
                                JsonArray dataJsonList = (JsonArray) p.parse(bundleData.get("data").toString());
                                UploadImageList.add("imgList", dataJsonList);
                            }
                            ParentJson.add("data", UploadImageList);
                            LogUtil.debug("JSUPLOADIMAGE2QINIU----fun---" + fun + "---" + "ParentJson:" + ParentJson.toString());
                            callbackJsFun(fun, ParentJson.toString());
                            break;

                        // uploadVideo reply from dealWithVideoInfo: the uploaded video URL is sent
                        // as uploadUrl.
                        case 20003:
                            Bundle Videobundle = msg.getData();
                            JsonObject UserInfoDataJsonVideo = new JsonObject();
                            UserInfoDataJsonVideo.addProperty("uploadUrl", Videobundle.getString("data"));
                            ParentJson.add("data", UserInfoDataJsonVideo);
                            LogUtil.debug("----fun---" + fun + "---" + "ParentJson:" + ParentJson.toString());
                            callbackJsFun(fun, ParentJson.toString());
                            break;
                        // Codes with no case of their own, such as 19004, 19007, 19009 and 20004,
                        // answer with an empty data object.
                        default:
                            JsonObject JsonObjectDefault = new JsonObject();
                            ParentJson.add("data", JsonObjectDefault);
                            callbackJsFun(fun, ParentJson.toString());
                            break;
                    }
                    // Runs after every success case, including those that sent no callback, so
                    // each invoke gets at most one reply through this handler.
                    removeFunction(cmd);
                }
            }
        }
    };

    /**
     * The three overloads differ only in the payload: none, a "data" string, or a Bundle from the
     * caller. Handler.sendMessage works from any thread, so upload tasks and network callbacks use
     * these to get back to the handler thread.
     */
    public void sendHandler(int r, String errorCode, String error, String funName, int what) {

        Bundle lbd = new Bundle();
        lbd.putString("errorCode", errorCode);
        lbd.putString("error", error);
        lbd.putInt("r", r);
        lbd.putString("f", funName);

        Message msg = jsHandler.obtainMessage();
        msg.what = what;
        msg.setData(lbd);
        jsHandler.sendMessage(msg);
    }

    public void sendHandler(int r, String errorCode, String error, String funName, int what, String data) {
        Bundle lbd = new Bundle();
        lbd.putString("error", error);
        lbd.putString("errorCode", errorCode);
        lbd.putInt("r", r);
        lbd.putString("f", funName);
        lbd.putString("data", data);

        Message msg = jsHandler.obtainMessage();
        msg.what = what;
        msg.setData(lbd);
        jsHandler.sendMessage(msg);
    }

    /**
     * Writes the reply keys into the caller's Bundle itself, which then becomes the message data;
     * do not reuse that Bundle after the call.
     */
    public void sendHandler(int r, String errorCode, String error, String funName, int what, Bundle data) {

        data.putString("error", error);
        data.putString("errorCode", errorCode);
        data.putInt("r", r);
        data.putString("f", funName);

        Message msg = jsHandler.obtainMessage();
        msg.what = what;
        msg.setData(data);
        jsHandler.sendMessage(msg);
    }

    /**
     * 获取父节点Json
     */
    private JsonObject getParentJson(Bundle bundleData) {

        // Each key has a default when absent: r becomes 0, and error and errorCode become empty
        // strings. A Bundle with none of them yields {"code":0,"error":{"errorCode":"","msg":""}}.
        int r = 0;
        String error = "";
        String errorCode = "";

        if (bundleData.get("r") != null) {
            r = bundleData.getInt("r", 0);
        }
        if (bundleData.get("error") != null) {
            error = bundleData.get("error").toString();
        }
        if (bundleData.get("errorCode") != null) {
            errorCode = bundleData.get("errorCode").toString();
        }
        JsonObject ParentJson = new JsonObject();
        ParentJson.addProperty("code", r);
        JsonObject ErrorJson = new JsonObject();
        ErrorJson.addProperty("errorCode", errorCode);
        ErrorJson.addProperty("msg", error);
        ParentJson.add("error", ErrorJson);
        return ParentJson;
    }

    /**
     * Builds the same envelope from explicit values. It is used for failure replies in jsHandler
     * and for the immediate WeChat send failure.
     */
    public JsonObject getParentJson(int r, String error, String errorCode) {
        JsonObject ParentJson = new JsonObject();
        ParentJson.addProperty("code", r);
        JsonObject ErrorJson = new JsonObject();
        ErrorJson.addProperty("errorCode", errorCode);
        ErrorJson.addProperty("msg", error);
        ParentJson.add("error", ErrorJson);
        return ParentJson;
    }

    /**
     * Turns a callback name and the envelope text into a URL of the form
     * javascript:znt.fn['name']('json') and hands it to the listener to run; the page looks the
     * function up by name in znt.fn. Synchronized, so callers on different threads build and hand
     * over their URLs one at a time. Any exception is printed and swallowed.
     */
    public synchronized void callbackJsFun(String fun, String data) {

        try {
            String weburl;
            // 将影响调用js方法的字符进行转换
            data = data.replaceAll("\\\\n", "。").replaceAll("\\\\r", "。");
            // The name and the data are both quoted as single-quoted JavaScript strings, so quotes
            // or markup inside them cannot end the literal. The page therefore receives the
            // envelope as a string, not an object.
            weburl = "javascript:znt.fn[" + toJsStringLiteral(fun) + "](" + toJsStringLiteral(data) + ")";

            if (js_interface != null) {
                js_interface.callbackJsFun(weburl);
            }

        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }


    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
        return sb.toString();
    }


    /**
     * webView的js所有的回调方法
     */
    @JavascriptInterface
    public void jsLogin() {
        // Methods marked @JavascriptInterface are called from the page on the WebView's bridge
        // thread, not the UI thread. Login and logout are passed straight to the OCR JS manager.
        LogUtil.debug(tag + "---jsLogin---");
        webView_OCR_JS_Manager.getInstract(mContext).jsLogin();
    }

    @JavascriptInterface
    public void jsLogout() {
        LogUtil.debug(tag + "---jsLogout---");
        webView_OCR_JS_Manager.getInstract(mContext).jsLogout();
    }

    /**
     * Single entry point for all other commands. The request must be JSON with string members m
     * (the page callback name) and cmd; the other members depend on the cmd. A missing required
     * member read with getString or getInt throws JSONException, which the catch at the end
     * answers through message 10002 with errorCode -1.
     */
    @JavascriptInterface
    public void invoke(String request) {
        String callbackName = "";
        String cmd = "";
        try {
            LogUtil.debug(tag + "--invoke-request:" + request);

            JSONObject jsonObjParent = new JSONObject(request);
            callbackName = jsonObjParent.getString("m");
            cmd = jsonObjParent.getString("cmd");
            // The mapping is recorded before any check, so even the login refusal and parameter
            // errors can be answered. A second request with the same cmd replaces the earlier
            // callback name.
            functionHash.put(cmd, callbackName);
            if (!LoginManager.create(mContext).isLoggedIn()
                    && !webView_Public_JS_Manager.getInstract(mContext).isAllowedWithoutLogin(cmd)) {

                // what 0 has no case of its own; r 0 sends the message down the failure path in
                // jsHandler, with errorCode -100.
                sendHandler(0, "-100", mContext.getString(R.string.error_not_login), cmd, 0);

            } else if (cmd.equals(JSFunctionEnum.getLocation.toString())) {
                // The location manager is given the cmd and jsHandler, so its reply reaches the
                // page through this manager.
                webView_Location_JSManager.getInstract(mContext, webview).getLocation(cmd, jsHandler);
            } else if (cmd.equals(JSFunctionEnum.chooseImage.toString())) {
                // sizeType is required; the other options default to empty strings. The picked
                // image later reaches UploadNetImage, which reads these settings from photomodel.
                String sizeType = jsonObjParent.getString("sizeType");
                String maxWidth = "";
                String maxHeight = "";
                String sourceType = "";
                String uploadSource = "";
                if (jsonObjParent.has("maxWidth")) {
                    maxWidth = jsonObjParent.getString("maxWidth");
                }
                if (jsonObjParent.has("maxHeight")) {
                    maxHeight = jsonObjParent.getString("maxHeight");
                }
                if (jsonObjParent.has("sourceType")) {
                    sourceType = jsonObjParent.getString("sourceType");
                }
                if (jsonObjParent.has("uploadSource")) {
                    uploadSource = jsonObjParent.getString("uploadSource");
                }

                final String finalMaxWidth = maxWidth;
                final String finalMaxHeight = maxHeight;
                final String finalSourceType = sourceType;
                final String finalUploadSource = uploadSource;
                final String finalCmd2 = cmd;
                // The permission result arrives asynchronously, and the model is created only once
                // camera and storage are granted. On denial the mapping is dropped and a toast is
                // shown, so the page gets no reply.
                PermissionHelper.requestCameraAndStorageWithRx((Activity) mContext, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        photomodel = new PhotoModel();
                        photomodel.sizeType = sizeType;
                        photomodel.maxWidth = finalMaxWidth;
                        photomodel.maxHeight = finalMaxHeight;
                        photomodel.sourceType = finalSourceType;
                        photomodel.uploadSource = finalUploadSource;

                        // sourceType 1 opens the camera, 2 the album and 3 a choice dialog; any
                        // other value does nothing after the grant. In the dialog, position 2
                        // sends the no-data error through 19001.
                        if (finalSourceType.equals("1")) {
                            openCamera();
                        } else if (finalSourceType.equals("2")) {
                            openPhotos();
                        } else if (finalSourceType.equals("3")) {
                            ChoiceDialogHelper menuDailogDAL = new ChoiceDialogHelper(mContext);
                            menuDailogDAL.showPhotoOptions(new ChoiceDialogHelper.PhotoItemClick() {
                                @Override
                                public void itemclick(int position) {
                                    if (position == 2) {
                                        sendHandler(0, "-1", StringUtils.getString(R.string.webview_chooseImage_not_data), finalCmd2,
                                                19001);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        removeFunction(finalCmd2);
                        LogUtil.debug("UploadManager-PermissonsUtil--onDenied:");
                        ToastUtil.show(R.string.Permissons_Not_Camra);
                    }
                });


            } else if (cmd.equals(JSFunctionEnum.batchChooseImage.toString())) {
                String sizeType = jsonObjParent.getString("sizeType");
                String maxWidth = "";
                String maxHeight = "";
                String sourceType = "";
                String uploadSource = "";
                // count is read as a string and capped at 9; a value that does not parse also
                // gives 9. For example, "4" gives 4, "12" gives 9 and "x" gives 9.
                int maxCount = 9;
                if (jsonObjParent.has("maxWidth")) {
                    maxWidth = jsonObjParent.getString("maxWidth");
                }
                if (jsonObjParent.has("maxHeight")) {
                    maxHeight = jsonObjParent.getString("maxHeight");
                }
                if (jsonObjParent.has("sourceType")) {
                    sourceType = jsonObjParent.getString("sourceType");
                }
                if (jsonObjParent.has("uploadSource")) {
                    uploadSource = jsonObjParent.getString("uploadSource");
                }
                if (jsonObjParent.has("count")) {
                    try {
                        maxCount = Integer.parseInt(jsonObjParent.getString("count"));
                        if (maxCount > 9) {
                            maxCount = 9;
                        }
                    } catch (Exception e1) {
                        maxCount = 9;
                        e1.printStackTrace();
                    }
                }
                // The number of images already chosen, always 0 here; it is passed to the album as
                // imageSize.
                int nowCount = 0;
                photomodel = new PhotoModel();
                photomodel.sizeType = sizeType;
                photomodel.maxWidth = maxWidth;
                photomodel.maxHeight = maxHeight;
                photomodel.sourceType = sourceType;
                photomodel.uploadSource = uploadSource;
                photomodel.maxCount = maxCount;

                // Unlike chooseImage, the model is stored before the permission request, so it
                // exists even if permission is denied.
                final int finalNowCount = nowCount;
                final String finalCmd1 = cmd;
                PermissionHelper.requestCameraAndStorageWithRx((Activity) mContext, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Same source choices as chooseImage, but the camera path uses the batch
                        // camera and the album is limited to maxCount images. The dialog's
                        // position 2 sends the error through 19230.
                        if (photomodel.sourceType.equals("1")) {
                            DensityUtil.openBatchCamera(mContext);
                        } else if (photomodel.sourceType.equals("2")) {
                            openPhotos(finalNowCount, photomodel.maxCount);
                        } else if (photomodel.sourceType.equals("3")) {
                            ChoiceDialogHelper menuDailogDAL = new ChoiceDialogHelper(mContext);
                            menuDailogDAL.showImageSizeOptions(photomodel.maxCount, new ChoiceDialogHelper.PhotoItemClick() {
                                @Override
                                public void itemclick(int position) {
                                    if (position == 2) {
                                        sendHandler(0, "-1", StringUtils.getString(R.string.webview_chooseImage_not_data), finalCmd1,
                                                19230);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        removeFunction(finalCmd1);
                        ToastUtil.show(R.string.Permissons_Not_Camra);
                    }
                });

            } else if (cmd.equals(JSFunctionEnum.jsPublicAccountinfo.toString())) {

                // The mapping is removed before 19004 is posted, so jsHandler finds no callback
                // and the page gets no reply. jsUserinfo below works the same way with 19007.
                String publicId = jsonObjParent.getString("publicId");
                removeFunction(JSFunctionEnum.jsPublicAccountinfo.toString());
                webView_PublicAccount_JS_Manager.getInstract(mContext).jsPublicAccountinfo(publicId);
                sendHandler(1, "", "", JSFunctionEnum.jsPublicAccountinfo.toString(),
                        19004);

            } else if (cmd.equals(JSFunctionEnum.jsToPublicAccountChat.toString())) {

                // The page's publicId is passed to ToPublicChat, which picks the chat or the
                // detail screen.
                String archiveId = jsonObjParent.getString("publicId");
                removeFunction(JSFunctionEnum.jsToPublicAccountChat.toString());
                ToPublicChat(archiveId);

            } else if (cmd.equals(JSFunctionEnum.jsUserinfo.toString())) {

                String archiveId = jsonObjParent.getString("archiveId");
                removeFunction(JSFunctionEnum.jsUserinfo.toString());
                webView_PublicAccount_JS_Manager.getInstract(mContext).jsUserinfo(archiveId);
                sendHandler(1, "", "", JSFunctionEnum.jsUserinfo.toString(),
                        19007);

            } else if (cmd.equals(JSFunctionEnum.jsToPersonChat.toString())) {
                // An empty archiveId or "0" is refused with a toast. A locally cached contact with
                // a jid opens chat directly; otherwise the jid is looked up on the server first.
                removeFunction(JSFunctionEnum.jsToPersonChat.toString());
                String archiveId = jsonObjParent.getString("archiveId");
                if (TextUtils.isEmpty(archiveId) || "0".equals(archiveId)) {
                    ToastUtil.show("参数有误");
                } else {
                    Contacts_Model constactsModel = ContactsManager.getInstance().findByArchiveId(archiveId);
                    if (constactsModel != null && !TextUtils.isEmpty(constactsModel.getJid())) {
                        jsToPersonChat(constactsModel.getJid());
                    } else {
                        openPersonChatByArchiveId(archiveId);
                    }
                }
            } else if (cmd.equals(JSFunctionEnum.openNoteAnyTime.toString())) {
                // type is required and read as an int; it goes to the note screen together with
                // the archive id.
                removeFunction(cmd);
                String archiveId = jsonObjParent.getString("archiveId");
                int type = jsonObjParent.getInt("type");
                if (!TextUtils.isEmpty(archiveId)) {
                    Intent toNoteAnyTime = new Intent(mContext, NoteAnyTimeActivity.class);
                    toNoteAnyTime.putExtra("archiveId", archiveId);
                    toNoteAnyTime.putExtra("intent_note_type_key", type);
                    mContext.startActivity(toNoteAnyTime);
                } else {
                    ToastUtil.show("参数有误");
                }
            } else if (cmd.equals(JSFunctionEnum.jsMakeCall.toString())) {
                // The dial is posted to jsHandler so it runs on the handler thread, and it happens
                // only while a WebViewActivity is the current screen. The mapping is removed
                // before 19009 is posted, so no callback is sent.
                removeFunction(JSFunctionEnum.jsMakeCall.toString());
                final String phoneNo = jsonObjParent.getString("phoneNo");
                jsHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (WebViewActivity.class.equals(ScreenManager.getInstance().currentActivity().getClass())) {
                            DensityUtil.callPhone((Activity) mContext, phoneNo);
                        }
                    }
                });
                sendHandler(1, "", "", JSFunctionEnum.jsMakeCall.toString(), 19009);

            } else if (cmd.equals(JSFunctionEnum.jsShareNet.toString())) {
                String title = jsonObjParent.getString("title");
                String desc = jsonObjParent.getString("desc");
                String imgUrl = jsonObjParent.getString("imgUrl");
                String link = jsonObjParent.getString("link");
                // Only the case where all four fields are empty is refused here. Otherwise imgUrl
                // must pass StringUtils.isHttpUrl, an empty desc falls back to title, and channel
                // defaults to ALL when it is absent or not a number.
                if (StringUtils.isEmpty(title)
                        && StringUtils.isEmpty(desc)
                        && StringUtils.isEmpty(imgUrl)
                        && StringUtils.isEmpty(link)) {
                    removeFunction(cmd);
                    ToastUtil.show("分享参数错误，所有参数为必填项");
                } else if (!StringUtils.isHttpUrl(imgUrl)) {
                    removeFunction(cmd);
                    ToastUtil.show("分享参数错误，imgUrl参数必填以http开头");
                } else {
                    if (TextUtils.isEmpty(desc)) desc = title;
                    ChannelTypeEnum channel = ChannelTypeEnum.ALL;
                    if (jsonObjParent.has("channel")) {
                        try {
                            channel = ChannelTypeEnum.getEnum(Integer.parseInt(jsonObjParent.getString("channel")));
                        } catch (Exception e) {
                            channel = ChannelTypeEnum.ALL;
                            e.printStackTrace();
                        }
                    }
                    SharePublicAccountModel shareModel = new SharePublicAccountModel();
                    shareModel.setcontent(desc);
                    shareModel.settitle(title);
                    shareModel.setimgurl(imgUrl);
                    shareModel.seturl(link);
                    shareModel.setChannel(channel);

                    // The share model goes to the host listener; this branch posts no reply of its
                    // own.
                    if (js_interface != null) {
                        js_interface.callShareModelHandler(shareModel);
                    }
                }
            } else if (cmd.equals(JSFunctionEnum.sendToContact.toString())) {
                // All four fields are required. The share model becomes a forwarding message and
                // is sent through the contact picker in sendToContact.
                String title = jsonObjParent.getString("title");
                String desc = jsonObjParent.getString("desc");
                String imgUrl = jsonObjParent.getString("imgUrl");
                String link = jsonObjParent.getString("link");
                SharePublicAccountModel shareModel = new SharePublicAccountModel();
                shareModel.setcontent(desc);
                shareModel.settitle(title);
                shareModel.setimgurl(imgUrl);
                shareModel.seturl(link);
                sendToContact(PublicAccountParser.getInstance().buildForwardingMessage(shareModel));
            } else if (cmd.equals(JSFunctionEnum.sweepQrcode.toString())) {

                // needResult is parsed as an int only after permission is granted. A value that is
                // not a number throws inside the permission callback, outside the catch at the end
                // of invoke.
                String needResult = jsonObjParent.getString("needResult");
                final String finalCmd = cmd;
                PermissionHelper.requestCameraAndStorageWithRx((Activity) mContext, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        sweepQrcode(Integer.parseInt(needResult));
                    }

                    @Override
                    public void onDenied(String permission) {
                        removeFunction(finalCmd);
                        ToastUtil.show(R.string.Permissons_Not_Camra);
                    }
                });
            } else if (cmd.equals(JSFunctionEnum.commentArticles.toString())) {
                // Comment requests pass the flag and the callback name straight to the host under
                // codes 15 and 16, so the host can answer the page itself. The mapping is removed
                // first.
                removeFunction(cmd);
                String isComment = jsonObjParent.getString("isComment");
                if (js_interface != null) {
                    js_interface.callHandler(15, isComment, callbackName);
                }
            } else if (cmd.equals(JSFunctionEnum.replayComment.toString())) {
                removeFunction(cmd);
                String toNickName = jsonObjParent.getString("toNickName");
                if (js_interface != null) {
                    js_interface.callHandler(16, toNickName, callbackName);
                }
            } else if (cmd.equals(JSFunctionEnum.measureArea.toString())) {
                final String cmd_copy = cmd;

                // With GPS on, the map opens at once. Otherwise permissions are requested on the
                // handler thread and a confirm dialog follows: one button opens GPS settings and
                // drops the callback, the other opens the map anyway.
                if (DensityUtil.isGpsEnabled(mContext)) {
                    Intent intent = new Intent(mContext, MapGeoAreaActivity.class);
                    mContext.startActivity(intent);
                } else {
                    jsHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PermissionHelper.requestLocationStoragePhone((Activity) mContext, new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    DialogHelper.showConfirmDialog(
                                            mContext,
                                            mContext.getResources().getString(R.string.map_not_open_gps_tips),
                                            R.string.dialog_yes,
                                            R.string.dialog_no,
                                            new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    DensityUtil.openGpsSettings(mContext);
                                                    removeFunction(cmd_copy);
                                                }
                                            },
                                            new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    Intent intent = new Intent(mContext, MapGeoAreaActivity.class);
                                                    mContext.startActivity(intent);
                                                }
                                            }
                                    );
                                }

                                @Override
                                public void onDenied(String permission) {
                                    removeFunction(cmd_copy);
                                }
                            });
                        }
                    });
                }
            } else if (cmd.equals(JSFunctionEnum.uploadVideo2Qiniu.toString())) {
                // maxSize and maxTime default to "0" and are parsed as ints only after the checks.
                // bucket and token must be non-empty, or the page gets errorCode -1 through 19120;
                // the filled VideoModel goes to the host under code 19120.
                String maxSize = "0";
                String maxTimer = "0";
                String bucket = "";
                String queueName = "";
                String token = "";

                VideoModel videmodel = new VideoModel();

                if (jsonObjParent.has("maxSize")) {
                    maxSize = jsonObjParent.getString("maxSize");
                }
                if (jsonObjParent.has("maxTime")) {
                    maxTimer = jsonObjParent.getString("maxTime");
                }
                if (jsonObjParent.has("bucket")) {
                    bucket = jsonObjParent.getString("bucket");
                }
                if (jsonObjParent.has("queueName")) {
                    queueName = jsonObjParent.getString("queueName");
                }
                if (jsonObjParent.has("token")) {
                    token = jsonObjParent.getString("token");
                }
                if (StringUtils.isEmpty(bucket)) {
                    sendHandler(0, "-1", StringUtils.getString(R.string.uploadmedia_not_bucket_tips), cmd, 19120);
                } else if (StringUtils.isEmpty(token)) {
                    sendHandler(0, "-1", StringUtils.getString(R.string.uploadmedia_not_token_tips), cmd, 19120);
                } else {
                    videmodel.maxSize = Integer.parseInt(maxSize);
                    videmodel.maxTimer = Integer.parseInt(maxTimer);
                    videmodel.bucket = bucket;
                    videmodel.queueName = queueName;
                    videmodel.token = token;

                    js_interface.callHandler(19120, videmodel);

                }

            } else if (JSFunctionEnum.openZjsWin.toString().equals(cmd)) {
                // Both zjs window commands drop their mapping. openZjsWin passes the whole request
                // to the host; closeZjsWin passes its requestUrl, or an empty string when there is
                // none.
                removeFunction(cmd);
                js_interface.callHandler(19223, jsonObjParent.toString());
            } else if (JSFunctionEnum.closeZjsWin.toString().equals(cmd)) {
                removeFunction(cmd);
                if (jsonObjParent.has("requestUrl")) {
                    js_interface.callHandler(19225, jsonObjParent.getString("requestUrl"));
                } else {
                    js_interface.callHandler(19225, "");
                }


            } else if (JSFunctionEnum.showPublicEntrance.toString().equals(cmd)) {
                // The public account id travels as the message data to case 19212, which forwards
                // it to the host.
                sendHandler(1, "", "", JSFunctionEnum.showPublicEntrance.toString(),
                        19212, jsonObjParent.getString("publicId"));
            } else if (JSFunctionEnum.resultAreaChoice.toString().equals(cmd)) {
                removeFunction(cmd);

                // The mapping is already removed, so this branch never answers the page. On grant,
                // each optional area field in the request is copied as a string extra for the host
                // under code 19224; denial does nothing.
                PermissionHelper.requestLocationStoragePhone((Activity) mContext, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            Intent intent = new Intent();
                            if (jsonObjParent.has("areaName"))
                                intent.putExtra("areaName", jsonObjParent.getString("areaName"));
                            if (jsonObjParent.has("areaId"))
                                intent.putExtra("areaId", jsonObjParent.getString("areaId"));
                            if (jsonObjParent.has("lon"))
                                intent.putExtra("lon", jsonObjParent.getString("lon"));
                            if (jsonObjParent.has("lat"))
                                intent.putExtra("lat", jsonObjParent.getString("lat"));
                            if (jsonObjParent.has("level"))
                                intent.putExtra("level", jsonObjParent.getString("level"));
                            if (jsonObjParent.has("isLocation"))
                                intent.putExtra("isLocation", jsonObjParent.getString("isLocation"));

                            js_interface.callHandler(19224, intent);
                        } catch (Exception ext) {
                            ext.printStackTrace();
                        }

                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });

            } else if (JSFunctionEnum.openCirclePostInfo.toString().equals(cmd)) {
                // postid is optional; without it the request is dropped without opening anything.
                removeFunction(cmd);

                if (jsonObjParent.has("postid")) {
                    toCirclePostInfo(jsonObjParent.getString("postid"));
                }
            } else if (JSFunctionEnum.zntLogOut.toString().equals(cmd)) {
                removeFunction(cmd);

            } else if (JSFunctionEnum.zntShareToCircle.toString().equals(cmd)) {
                // All four share fields are optional and default to empty strings; the model then
                // opens the circle chooser.
                removeFunction(cmd);

                String Title = "", Content = "", Url = "", imageUrl = "";
                if (jsonObjParent.has("title")) {
                    Title = jsonObjParent.get("title").toString();
                }
                if (jsonObjParent.has("content")) {
                    Content = jsonObjParent.get("content").toString();
                }
                if (jsonObjParent.has("url")) {
                    Url = jsonObjParent.get("url").toString();
                }
                if (jsonObjParent.has("image_url")) {
                    imageUrl = jsonObjParent.get("image_url").toString();
                }
                SharePublicAccountModel sharePublicAccountModel = new SharePublicAccountModel();
                sharePublicAccountModel.settitle(Title);
                sharePublicAccountModel.setcontent(Content);
                sharePublicAccountModel.seturl(Url);
                sharePublicAccountModel.setimgurl(imageUrl);
                shareToCircle(sharePublicAccountModel);


            } else if (JSFunctionEnum.openH5Win.toString().equals(cmd)) {


                // The URL goes through case 19229, which opens it in a new web view screen. An
                // empty or absent requestUrl posts nothing.
                String strURL = "";
                if (jsonObjParent.has("requestUrl")) {
                    strURL = jsonObjParent.get("requestUrl").toString();
                }

                if (StringUtils.isNotEmpty(strURL)) {
                    sendHandler(1, "", "", JSFunctionEnum.openH5Win.toString(),
                            19229, strURL);
                }

            } else if (JSFunctionEnum.getNetworkType.toString().equals(cmd)) {

                sendHandler(1, "", "", JSFunctionEnum.getNetworkType.toString(),
                        19227);

            } else if (JSFunctionEnum.showToast.toString().equals(cmd)) {

                String showMsg = "";
                if (jsonObjParent.has("msg")) {
                    showMsg = jsonObjParent.get("msg").toString();
                }
                if (StringUtils.isNotEmpty(showMsg)) {
                    sendHandler(1, "", "", JSFunctionEnum.showToast.toString(),
                            19228, showMsg);
                }
            } else if (JSFunctionEnum.poiNavi.toString().equals(cmd)) {
                //poi导航功能
                String poiname = "";
                String lat = "";
                String lon = "";
                if (jsonObjParent.has("poiname")) {
                    poiname = jsonObjParent.get("poiname").toString();
                }
                if (jsonObjParent.has("lat")) {
                    lat = jsonObjParent.get("lat").toString();
                }
                if (jsonObjParent.has("lon")) {
                    lon = jsonObjParent.get("lon").toString();
                }
                // poiname, lat and lon default to empty strings and travel in this Bundle to case
                // 19231, which passes them as extras to the navigation screen.
                Bundle data = new Bundle();
                data.putString("poiname", poiname);
                data.putString("lat", lat);
                data.putString("lon", lon);
                sendHandler(1, "", "", JSFunctionEnum.poiNavi.toString(), 19231, data);

            } else if (JSFunctionEnum.toLogin.toString().equals(cmd)) {
                // Login is started only when the user is logged out. While logged out, this cmd
                // gets here only if the public manager allows it without a login.
                if (!LoginManager.create(mContext).isLoggedIn()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                removeFunction(cmd);
            } else if (JSFunctionEnum.browseImage.toString().equals(cmd)) {
                // position is passed on as text; urls, when present, must be an array of strings.
                String position = "";
                List<String> imageUrls = new ArrayList<>();
                if (jsonObjParent.has("position")) {
                    position = jsonObjParent.get("position").toString();
                }
                if (jsonObjParent.has("urls")) {
                    JSONArray urlsList = jsonObjParent.getJSONArray("urls");
                    for (int i = 0; i < urlsList.length(); i++) {
                        imageUrls.add(urlsList.getString(i));
                    }
                }
                WebViewUtil.toBrowseImage(mContext, position, imageUrls);
                removeFunction(cmd);
            } else if (JSFunctionEnum.publishSuccess.toString().equals(cmd)) {
                removeFunction(cmd);
                // Posts the circle refresh events and sends no reply.
                EventPoster.postCircleSupplyEvents();
            } else if (JSFunctionEnum.closeWin.toString().equals(cmd)) {
                sendHandler(1, "", "", JSFunctionEnum.closeWin.toString(), 19236);
            } else if (JSFunctionEnum.getWXNativeInfo.toString().equals(cmd)) {
                sendHandler(1, "", "", JSFunctionEnum.getWXNativeInfo.toString(), 19237);
            } else if (JSFunctionEnum.payWX4JRCashier.toString().equals(cmd)) {
                // The installed check uses the fixed app id; when WeChat is missing the page gets
                // errorCode -4. Each pay field below that is present but empty is answered with
                // errorCode -3 naming the field, while an absent field stays empty. For example,
                // {"appid":""} gets -3 for appid.
                if (WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID").isWXAppInstalled()) {
                    String appid = "";
                    if (jsonObjParent.has("appid")) {
                        appid = jsonObjParent.get("appid").toString();
                        if (TextUtils.isEmpty(appid)) {
                            // js_param_error is a format string that takes the field name.
                            sendHandler(0, "-3", String.format(StringUtils.getString(R.string.js_param_error), "appid"), cmd, 19238);
                            return;
                        }
                    }

                    String partnerid = "";
                    if (jsonObjParent.has("partnerid")) {
                        partnerid = jsonObjParent.get("partnerid").toString();
                        if (TextUtils.isEmpty(partnerid)) {
                            sendHandler(0, "-3", String.format(StringUtils.getString(R.string.js_param_error), "partnerid"), cmd, 19238);
                            return;
                        }
                    }

                    String prepayid = "";
                    if (jsonObjParent.has("prepayid")) {
                        prepayid = jsonObjParent.get("prepayid").toString();
                        if (TextUtils.isEmpty(prepayid)) {
                            sendHandler(0, "-3", String.format(StringUtils.getString(R.string.js_param_error), "prepayid"), cmd, 19238);
                            return;
                        }
                    }

                    String mPackage = "";
                    if (jsonObjParent.has("mPackage")) {
                        mPackage = jsonObjParent.get("mPackage").toString();
                        if (TextUtils.isEmpty(mPackage)) {
                            sendHandler(0, "-3", String.format(StringUtils.getString(R.string.js_param_error), "mPackage"), cmd, 19238);
                        }
                    }

                    String noncestr = "";
                    if (jsonObjParent.has("noncestr")) {
                        noncestr = jsonObjParent.get("noncestr").toString();
                        if (TextUtils.isEmpty(noncestr)) {
                            sendHandler(0, "-3", String.format(StringUtils.getString(R.string.js_param_error), "noncestr"), cmd, 19238);
                            return;
                        }
                    }

                    String timestamp = "";
                    if (jsonObjParent.has("timestamp")) {
                        timestamp = jsonObjParent.get("timestamp").toString();
                        if (TextUtils.isEmpty(timestamp)) {
                            sendHandler(0, "-3", String.format(StringUtils.getString(R.string.js_param_error), "timestamp"), cmd, 19238);
                            return;
                        }
                    }

                    String sign = "";
                    if (jsonObjParent.has("sign")) {
                        sign = jsonObjParent.get("sign").toString();
                        if (TextUtils.isEmpty(sign)) {
                            sendHandler(0, "-3", String.format(StringUtils.getString(R.string.js_param_error), "sign"), cmd, 19238);
                            return;
                        }
                    }
                    Bundle data = new Bundle();
                    data.putString("appid", appid);
                    data.putString("partnerid", partnerid);
                    data.putString("prepayid", prepayid);
                    data.putString("mPackage", mPackage);
                    data.putString("noncestr", noncestr);
                    data.putString("timestamp", timestamp);
                    data.putString("sign", sign);

                    // The collected fields travel in a Bundle to case 19238, which builds and
                    // sends the WeChat pay request on the handler thread.
                    sendHandler(1, "", "", JSFunctionEnum.payWX4JRCashier.toString(), 19238, data);
                } else {
                    sendHandler(0, "-4", mContext.getString(R.string.js_wx_pay_sendreq_fail), cmd, 19238);
                }

            } else if (JSFunctionEnum.openCircleById.toString().equals(cmd)) {
                // circleId defaults to empty when absent; only an explicitly empty value is
                // refused with errorCode -1.
                String circleId = "";
                if (jsonObjParent.has("circleId")) {
                    circleId = jsonObjParent.get("circleId").toString();
                    if (TextUtils.isEmpty(circleId)) {
                        sendHandler(0, "-1", String.format(StringUtils.getString(R.string.js_param_error), "circleId"), cmd, 19239);
                        return;
                    }
                }
                Bundle data = new Bundle();
                data.putString("circleId", circleId);

                sendHandler(1, "", "", JSFunctionEnum.openCircleById.toString(), 19239, data);
            } else if (JSFunctionEnum.qlwNotifyRefresh.toString().equals(cmd)) {
                // Posts QLWEvent 1000 when func is absent or is create_organization; any other
                // func value posts nothing. create_client also carries the extra text and finishes
                // the host, which needs mContext to be a WebViewActivity.
                if (jsonObjParent.has("func")) {
                    String func = jsonObjParent.getString("func");
                    if ("create_organization".equals(func)) {
                        EventBus.getDefault().post(new QLWEvent(1000));
                    } else if ("create_client".equals(func)) {
                        String jsonStr = "";
                        if (jsonObjParent.has("extra")) {
                            jsonStr = jsonObjParent.get("extra").toString();
                        }
                        LogUtil.info("---create client---" + jsonObjParent.toString());
                        EventBus.getDefault().post(new QLWEvent(1000, jsonStr));
                        ((WebViewActivity) mContext).finish();
                    }
                } else {
                    EventBus.getDefault().post(new QLWEvent(1000));
                }
                removeFunction(cmd);
            } else if (JSFunctionEnum.dlwPrintTraceCode.toString().equals(cmd)) {
                // code and count are required. A missing one throws JSONException, which is
                // answered through 10002.
                String code = jsonObjParent.getString("code");
                int count = jsonObjParent.getInt("count");

                Intent intent = new Intent(mContext, DLWPrintActivity.class);
                intent.putExtra("i1", code);
                intent.putExtra("i2", count);
                mContext.startActivity(intent);
                removeFunction(cmd);
            } else if (JSFunctionEnum.openNewsList.toString().equals(cmd)) {
                // title is optional. columnCode defaults to empty, and only an explicitly empty
                // one is refused with errorCode -1.
                String title = "";
                if (jsonObjParent.has("title")) {
                    title = jsonObjParent.getString("title");
                }
                String columnCode = "";
                if (jsonObjParent.has("columnCode")) {
                    columnCode = jsonObjParent.getString("columnCode");
                    if (TextUtils.isEmpty(columnCode)) {
                        sendHandler(0, "-1", String.format(StringUtils.getString(R.string.js_param_error), "columnCode"), cmd, 19241);
                        return;
                    }
                }

                Bundle data = new Bundle();
                data.putString("title", title);
                data.putString("columnCode", columnCode);

                sendHandler(1, "", "", JSFunctionEnum.openNewsList.toString(), 19241, data);

            } else if (cmd.equals(JSFunctionEnum.uploadImage2Qiniu.toString())) {

                String sourceType = "";
                String bucketName = "";
                // Same parsing and cap of 9 as batchChooseImage, stored in qiniuphotomodel, whose
                // bucketName later picks the token bucket. The album uses request code 20107 so
                // its result can be told apart from the default 100.
                int maxCount = 9;

                if (jsonObjParent.has("sourceType")) {
                    sourceType = jsonObjParent.getString("sourceType");
                }
                if (jsonObjParent.has("bucketName")) {
                    bucketName = jsonObjParent.getString("bucketName");
                }

                if (jsonObjParent.has("count")) {
                    try {
                        maxCount = Integer.parseInt(jsonObjParent.getString("count"));
                        if (maxCount > 9) {
                            maxCount = 9;
                        }
                    } catch (Exception e1) {
                        maxCount = 9;
                        e1.printStackTrace();
                    }
                }
                int nowCount = 0;
                qiniuphotomodel = new QiniuPhotoModel();
                qiniuphotomodel.sourceType = sourceType;
                qiniuphotomodel.bucketName = bucketName;
                qiniuphotomodel.maxCount = maxCount;


                final int finalNowCount = nowCount;
                final String finalCmd1 = cmd;
                PermissionHelper.requestCameraAndStorageWithRx((Activity) mContext, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (qiniuphotomodel.sourceType.equals("1")) {
                            DensityUtil.openQiniuCamera(mContext);
                        } else if (qiniuphotomodel.sourceType.equals("2")) {
                            openPhotos(finalNowCount, qiniuphotomodel.maxCount, 20107);
                        } else if (qiniuphotomodel.sourceType.equals("3")) {
                            ChoiceDialogHelper menuDailogDAL = new ChoiceDialogHelper(mContext);
                            menuDailogDAL.showImageSizeOptionsAlt(qiniuphotomodel.maxCount, new ChoiceDialogHelper.PhotoItemClick() {
                                @Override
                                public void itemclick(int position) {
                                    if (position == 2) {
                                        sendHandler(0, "-1", StringUtils.getString(R.string.webview_chooseImage_not_data), finalCmd1,
                                                20002);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        removeFunction(finalCmd1);
                        ToastUtil.show(R.string.Permissons_Not_Camra);
                    }
                });

            } else if (JSFunctionEnum.closeWinConfirm.toString().equals(cmd)) {
                // Each label falls back to a string resource when absent. The three values go to
                // the host as extras under code 19240, and the mapping is dropped first.
                removeFunction(cmd);
                String tips = "", positiveBtn = "", negativeBtn = "";
                if (jsonObjParent.has("tips")) {
                    tips = jsonObjParent.get("tips").toString();
                } else {
                    tips = mContext.getString(R.string.webview_close_page);
                }
                if (jsonObjParent.has("positiveBtn")) {
                    positiveBtn = jsonObjParent.get("positiveBtn").toString();
                } else {
                    positiveBtn = mContext.getString(R.string.web_finish);
                }
                if (jsonObjParent.has("negativeBtn")) {
                    negativeBtn = jsonObjParent.get("negativeBtn").toString();
                } else {
                    negativeBtn = mContext.getString(R.string.login_dialog_left_button_text);
                }
                Intent intent = new Intent();
                intent.putExtra("tips", tips);
                intent.putExtra("positiveBtn", positiveBtn);
                intent.putExtra("negativeBtn", negativeBtn);
                if (js_interface != null) {
                    js_interface.callHandler(19240, intent);
                }
            } else if (JSFunctionEnum.uploadVideo.toString().equals(cmd)) {
                // The mapping is kept, so dealWithVideoInfo can answer through 20003 once the host
                // supplies a video path.
                if (js_interface != null) {
                    js_interface.callHandler(20003);
                }
            } else if (JSFunctionEnum.notify.toString().equals(cmd)) {
                String type = "";
                if (jsonObjParent.has("type")) {
                    type = jsonObjParent.getString("type");
                }
                // Only groupWaitAuth is acted on. It posts GroupAuthEvent, answers the page
                // through 20004, which gets an empty data object, and asks the host to finish. Any
                // other type just drops the mapping.
                if (!type.equals("groupWaitAuth")) {
                    removeFunction(cmd);
                } else {
                    EventBus.getDefault().post(new GroupAuthEvent(true));
                    sendHandler(1,"","",JSFunctionEnum.notify.toString(),20004);
                    js_interface.callFinish();
                }

            } else {
                // Unknown commands are answered with an error through 10002. Because r is 0, the
                // location case is never reached.
                sendHandler(0, "-1", StringUtils.getString(R.string.js_location_error_5),
                        cmd, 10002);
            }

        } catch (JSONException e1) {
            // If the request could not be parsed, cmd is still empty, no mapping matches, and the
            // page gets no reply.
            e1.printStackTrace();
            sendHandler(0, "-1", StringUtils.getString(R.string.js_location_error_6),
                    cmd, 10002);
        }

    }


    /**
     * Drops the pending callback for a cmd; any later reply for that cmd is then ignored by
     * jsHandler.
     */
    public void removeFunction(String key) {
        LogUtil.debug("UploadManager-removeFunction:" + key);
        functionHash.remove(key);
    }

    /**
     * 跳转到H5窗口
     */
    public void toWebViewActivity(String strURL) {
        WebViewUtil.toWebViewActivity(strURL, mContext);

    }

    /**
     * 跳转到公众号聊天
     */
    public void ToPublicChat(String publicid) {

        // An empty id does nothing. A locally stored account in state 1 opens its chat and one in
        // state 2 its detail page; other states do nothing. An account not stored locally opens
        // the detail page.
        if (!TextUtils.isEmpty(publicid)) {

            if (PublicAccountDal.getInstance().hasAccount(publicid)) {

                PublicAccountModel model = PublicAccountDal.getInstance().getByAccountId(publicid);

                if (model != null && model.getaccount_state() == 1) {
                    Intent in = new Intent(mContext, PublicChatActivity.class);
                    in.putExtra("accountId", publicid);
                    mContext.startActivity(in);
                } else if (model != null && model.getaccount_state() == 2) {
                    Intent in = new Intent(mContext, PublicAccountDetailActivity.class);
                    in.putExtra("accountId", publicid);
                    mContext.startActivity(in);
                }

            } else {
                Intent in = new Intent(mContext, PublicAccountDetailActivity.class);
                in.putExtra("accountId", publicid);
                mContext.startActivity(in);
            }
        }
    }

    /**
     * 跳转到个人聊天
     */
    private void openPersonChatByArchiveId(String archiveId) {
        // Looks up the user's jid on the server by archive id, for when no local contact has one.
        // A response code other than 0 shows the server's message.
        RequestHelper requestHelper = new RequestHelper(mContext, new NetworkCallBack() {
            @Override
            public void networkCallBack(ResponseMessage message) {
                if (message.response.code == 0) {
                    // On success the response must hold domains.userInfo with a jid string.
                    final JsonObject userObject = message.response.domains.get("userInfo").getAsJsonObject();
                    if (userObject != null) {
                        final String jid = userObject.get("jid").getAsString();
                        if (!TextUtils.isEmpty(jid)) {
                            Intent intent = new Intent(mContext, ChatActivity.class);
                            intent.putExtra("toJid", jid);
                            mContext.startActivity(intent);
                        } else {
                            ToastUtil.show("用户id为空");
                        }
                    }
                } else {
                    ToastUtil.show(message.response.msg);
                }
            }
        });

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("archiveId", archiveId);
        requestHelper.sendRequest(10205, "", JsonCodec.buildRequest("002009", 4, jsonObject, null));
    }

    /**
     * 跳转到个人聊天
     */
    public void jsToPersonChat(String jid) {

        // Known contacts open chat and others open the user info screen; either way a reply is
        // posted through 19007. The invoke branch has already removed that mapping, so the reply
        // finds no callback.
        if (!TextUtils.isEmpty(jid)) {

            if (ContactsManager.getInstance().existsByJid(jid)) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("toJid", jid);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, Contacts_UserInfo_V2.class);
                intent.putExtra("jid", jid);
                mContext.startActivity(intent);
            }

            sendHandler(1, "", "", JSFunctionEnum.jsToPersonChat.toString(),
                    19007);

        } else {
            sendHandler(0, "-1", "用户id为空", JSFunctionEnum.jsToPersonChat.toString(),
                    19007);
        }
    }

    /**
     * 分享到联系人
     */
    public void sendToContact(String message) {
        // The message is sent as the json chat type. The picker is started for result through the
        // listener, so nothing opens when no listener is set.
        Intent in = new Intent(mContext, ShiftSendListActivity_V2.class);
        in.putExtra("keyShiftContent", message);
        in.putExtra("keyShifType", NxinChatMessageTypeEnum.json.toString());
        in.putExtra("from", 1);
        if (js_interface != null) {
            js_interface.callStartActivityForResult(in);
        }
    }


    /**
     * 扫一扫
     */
    public void sweepQrcode(int code) {

        // from carries the needResult value. 0 starts the scanner directly; any other value starts
        // it for result, so the host receives the scan.
        if (code == 0) {
            Intent intent = new Intent(mContext, CaptureActivity.class);
            intent.putExtra("from", code);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, CaptureActivity.class);
            intent.putExtra("from", code);
            if (js_interface != null) {
                js_interface.callStartActivityForResult(intent);
            }
        }


    }


    /**
     * 跳转到圈子详情
     */
    private void toCirclePostInfo(String postid) {
        Intent in = new Intent(mContext, CircleDetailsActivity.class);
        in.putExtra("postId", postid);
        mContext.startActivity(in);
    }

    /**
     * 分享到动态圈
     */
    public void shareToCircle(SharePublicAccountModel shareModel) {
        // The share model is serialized into the extras with from set to 2.
        Intent intent = new Intent(mContext, ChooseCircleActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("shareModel", shareModel);
        bundle.putInt("from", 2);
        intent.putExtras(bundle);
        mContext.startActivity(intent);

    }

    /**
     * 打开相机
     */
    public void openCamera() {
        DensityUtil.openCamera(mContext);
    }

    public void openMedia() {
        DensityUtil.openVideo(mContext);
    }


    /**
     * 打开相册
     */
    public void openPhotos() {
        DensityUtil.openAlbum(mContext);
    }

    /**
     * 打开相册(可设置数量，已经选择得图片数量)
     */
    public void openPhotos(int imageSize, int imageAllSize) {
        // Default request code 100 for album picks; uploadImage2Qiniu uses 20107 through the
        // three-argument form.
        openPhotos(imageSize, imageAllSize, 100);
    }

    /**
     * Needs mContext to be an Activity. imageSize is the number already chosen and imageAllSize
     * the limit.
     */
    public void openPhotos(int imageSize, int imageAllSize, int RequestCode) {
        Intent in = new Intent(mContext, ChooseImageActivity.class);
        in.putExtra("imageSize", imageSize);
        in.putExtra("imageAllSize", imageAllSize);
        ((Activity) mContext).startActivityForResult(in, RequestCode);
    }

    /**
     * 跳转到公众号聊天
     */
    public void ToPublicChatNew(String publicid) {
        WebViewUtil.ToPublicChatNew(publicid, mContext);
    }

    /**
     * 视频上传
     */

    public void dealWithVideoInfo(String videoFilePath) {
        // An empty path means no video was chosen, so the pending uploadVideo callback is dropped
        // without a reply.
        if (TextUtils.isEmpty(videoFilePath)) {
            removeFunction(JSFunctionEnum.uploadVideo.toString());
        } else {
            if (js_interface != null) {
                js_interface.callJsShowDialog();
            }
            final VideoUploader videoToQiNiuBll = new VideoUploader();
            // The uploader uses a 3000 ms loop time. On success the dialog is hidden and the video
            // URL is sent through 20003.
            videoToQiNiuBll.setLoopTime(3000L);
            videoToQiNiuBll.setCallback(new VideoUploader.VideoUploadCallback() {
                @Override
                public void onUploadFailure(String errMsg, final String persistentId) {
                    // here need to confirm whether continue the uploads.
                    if (js_interface != null) {
                        js_interface.callJsDismissDialog();
                    }
                    LogUtil.debug("---onUploadFailure---errMsg:" + errMsg + "---persistentId:" + persistentId);
                    // A failure with a message is reported at once. A failure without one shows a
                    // dialog that cannot be cancelled: continuing restarts the upload when there
                    // is no persistentId, otherwise it polls the existing job on the handler
                    // thread; declining reports the failure through 20003.
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showLong(errMsg);
                        sendHandler(0, "-1", errMsg, JSFunctionEnum.uploadVideo.toString(),
                                20003);
                    } else {
                        MaterialDialog dialog = DialogHelper.showConfirmDialog(
                                mContext,
                                "视频上传失败，是否继续上传?",
                                R.string.confirm,
                                R.string.cancel,
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (TextUtils.isEmpty(persistentId)) {
                                            videoToQiNiuBll.upload(mContext, videoFilePath, "");
                                        } else {
                                            if (js_interface != null) {
                                                js_interface.callJsShowDialog();
                                            }
                                            jsHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    videoToQiNiuBll.pollUploadResult(persistentId);
                                                }
                                            });
                                        }
                                    }
                                },
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        sendHandler(0, "-1", "视频上传失败", JSFunctionEnum.uploadVideo.toString(),
                                                20003);
                                    }
                                }
                        );
                        dialog.setCancelable(false);

                    }
                }

                @Override
                public void onUploadSuccess(String videoUrl, String videoImgUrl) {
                    if (js_interface != null) {
                        js_interface.callJsDismissDialog();
                    }
                    sendHandler(1, "", "", JSFunctionEnum.uploadVideo.toString(),
                            20003, videoUrl);
                }
            });
            // First upload attempt; the callback above handles both outcomes, including any retry
            // started from the dialog.
            videoToQiNiuBll.upload(mContext, videoFilePath, "");
        }
    }

    /**
     * 批量上传（默认token库）
     */
    public void uploadImageList(final List<String> imageList) {

        // Shows the progress dialog and runs the upload on the thread pool; the reply goes to case
        // 19230, which hides the dialog again. photomodel must have been set by batchChooseImage,
        // because the task reads its uploadSource.
        if (js_interface != null) {
            js_interface.callJsShowDialog();
        }
        final String f = JSFunctionEnum.batchChooseImage.toString();
        uploadImageListTask = new ThreadPoolTask();
        uploadImageListTask.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                FormFile[] files = new FormFile[imageList.size()];
                int i = 0;
                for (i = 0; i < imageList.size(); i++) {
                    // Parts are named file1, file2 and so on in list order, all typed jpg.
                    files[i] = new FormFile(new File(imageList.get(i)), "file" + (i + 1), "jpg");
                }
                final UploadManager upManager = new UploadManager(mContext, LoginConfigManager.loadLoginConfig());
                try {
                    // Each returned model becomes {uploadUrl, previewUrl}. A null or empty result,
                    // like an exception, is answered with the failure text through 19230.
                    List<UploadModel> uploadModeList = upManager.uploadFiles(files, UploadManager.SizeTypeEnum.chat, photomodel.uploadSource);
                    if (uploadModeList != null && uploadModeList.size() > 0) {

                        JsonArray dataList = new JsonArray();

                        if (uploadModeList != null && uploadModeList.size() > 0) {
                            for (i = 0; i < uploadModeList.size(); i++) {
                                JsonObject ImageDataJson = new JsonObject();
                                ImageDataJson.addProperty("uploadUrl", uploadModeList.get(i).getFilepath());
                                ImageDataJson.addProperty("previewUrl", uploadModeList.get(i).getSmallIcon());
                                dataList.add(ImageDataJson);
                            }
                            sendHandler(1, "", "", f, 19230, dataList.toString());
                        } else {
                            sendHandler(0, "-1", "选取图片失败", f, 19230);
                        }

                    } else {
                        sendHandler(0, "-1", "选取图片失败", f, 19230);
                    }
                } catch (Exception e) {
                    sendHandler(0, "-1", "选取图片失败", f, 19230);
                    e.printStackTrace();
                }
            }
        });
        uploadImageListTask.setTaskName("TencentWebViewJSManager_uploadImageList");
        ThreadPoolHelper.getTaskManager().execute(uploadImageListTask);
    }


    /**
     * 发帖图片上传(默认token库)
     */
    public void UploadNetImage(Uri originalUri) {

        if (js_interface != null) {
            js_interface.callJsShowDialog();
        }

        // Stored width and height limits under keys a1 and a2, defaulting to 0; only sizeType 3
        // uses them.
        int w = MainPrefs.getInt("a1", 0);
        int h = MainPrefs.getInt("a2", 0);
        String filepath = "";
        final String f = JSFunctionEnum.chooseImage.toString();
        final String uploadSource;
        try {
            // Refuses through 19001 when no chooseImage request has set photomodel, or when the
            // user is logged out (errorCode -100).
            if (photomodel == null) {
                sendHandler(0, "-1", "选取图片失败", f, 19001);
            } else if (!LoginManager.create(mContext).isLoggedIn()) {
                sendHandler(0, "-100", mContext.getString(R.string.error_not_login), f, 19001);
            } else {
                // sizeType 1 uploads the original file, 2 a compressed temp copy, and 3 a
                // compressed copy bounded by the smaller of each stored limit and the page's
                // maximum. For example, stored 1080 by 1920 with maxWidth 800 and maxHeight 2000
                // gives 800 by 1920. Any other sizeType leaves the path empty.
                if (photomodel.sizeType.equals("1")) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    filepath = ImagePathUtil.getPath(mContext, originalUri);
                    if (StringUtils.isEmpty(filepath)) {
                        sendHandler(0, "-1", "无法获取照片", f, 19001);
                        return;
                    }
                } else if (photomodel.sizeType.equals("2")) {
                    String srcPath = ImagePathUtil.getPath(mContext, originalUri);
                    filepath = ImagePathUtil.createTempPath();
                    if (!FileCopyUtil.compress(srcPath, filepath)) {
                        sendHandler(0, "-1", "无法获取照片", f, 19001);
                        return;
                    }
                } else if (photomodel.sizeType.equals("3")) {
                    // maxHeight and maxWidth must be integer strings here; chooseImage defaults
                    // them to empty, and parsing an empty value throws into the outer catch.
                    int maxheight = Integer.parseInt(photomodel.maxHeight);
                    int maxwidth = Integer.parseInt(photomodel.maxWidth);
                    if (maxheight < h)
                        h = maxheight;
                    if (maxwidth < w)
                        w = maxwidth;
                    String srcPath = ImagePathUtil.getPath(mContext, originalUri);
                    filepath = ImagePathUtil.createTempPath();
                    if (!FileCopyUtil.compress(srcPath, filepath, w, h)) {
                        sendHandler(0, "-1", "无法获取照片", f, 19001);
                        return;
                    }
                }

                final String finalFilepath = filepath;
                uploadSource = photomodel.uploadSource;
                // The upload runs on the thread pool. The success message is built by hand with
                // uploadUrl and previewUrl, so case 19001 can return them.
                UploadNetImageTask = new ThreadPoolTask();
                UploadNetImageTask.setOnRunListener(new ThreadPoolTask.OnRunListener() {
                    @Override
                    public void onRun() {
                        UploadManager upManager = new UploadManager(mContext, LoginConfigManager.loadLoginConfig());
                        try {
                            if (js_interface != null) {
                                js_interface.callJsShowDialog();
                            }
                            UploadModel uploadModel = upManager.uploadPhotoImage(finalFilepath, uploadSource);
                            //成功返回JS结果
                            Message msg = new Message();
                            Bundle lbd = new Bundle();
                            lbd.putString("m", "");
                            lbd.putInt("r", 1);
                            lbd.putString("f", f);


                            // The model itself is added as well, although case 19001 reads only
                            // the two URL strings.
                            lbd.putSerializable("UploadModel", uploadModel);
                            lbd.putString("uploadUrl", uploadModel.getFilepath());
                            lbd.putString("previewUrl", uploadModel.getSmallIcon());

                            msg.what = 19001;
                            msg.setData(lbd);
                            jsHandler.sendMessage(msg);

                        } catch (Exception e) {
                            e.printStackTrace();
                            sendHandler(0, "-1", "上传图片失败", f, 19001);
                        }
                    }
                });
                UploadNetImageTask.setTaskName("TencentWebViewJSManager_UploadNetImage");
                ThreadPoolHelper.getTaskManager().execute(UploadNetImageTask);
            }
        } catch (Exception e1) {
            sendHandler(0, "-1", "选取图片失败", f, 19001);
            e1.printStackTrace();
        }
    }


    /**
     * 批量上传（指定token库）
     */
    public void upLoadImageListToQiNiu(final List<String> imageList, final String token) {

        // Starts every upload at once. Each completion adds {uploadUrl} with the returned key, or
        // an empty string on failure. The completion that brings the count up to the list size
        // hides the dialog and posts the array through 20002. Entries are in completion order, not
        // list order, and an empty list posts nothing.
        final JsonArray dataList = new JsonArray();
        final AtomicInteger doneCount = new AtomicInteger(0);
        for (int i = 0; i < imageList.size(); i++) {
            com.dorravex.OAConnect.Manager.logic.VideoUploader.create(mContext).uploadFileWithHandler(
                    imageList.get(i), token, null, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            JsonObject ImageDataJson = new JsonObject();

                            String imgUrl = "";
                            if (response != null) {
                                LogUtil.debug("-----upLoadImageListToQiNiu--" + response.toString());
                            }
                            // A failed upload or a missing response still counts toward the total,
                            // so one bad file does not hold back the reply.
                            if (info.isOK() && response != null) {
                                try {
                                    if (response.has("key")) {
                                        imgUrl = (String) response.get("key");
                                        LogUtil.debug("-----upLoadImageListToQiNiu--imgUrl:" + imgUrl);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ImageDataJson.addProperty("uploadUrl", imgUrl);
                            dataList.add(ImageDataJson);

                            if (doneCount.incrementAndGet() == imageList.size()) {
                                if (js_interface != null) {
                                    js_interface.callJsDismissDialog();
                                }
                                sendHandler(1, "", "", JSFunctionEnum.uploadImage2Qiniu.toString(),
                                        20002, dataList.toString());
                            }
                        }
                    });
        }
    }

    /**
     * 批量上传（获取token库）多张
     */
    public void uploadImageQiNiuList(final List<String> imageList) {

        if (js_interface != null) {
            js_interface.callJsShowDialog();
        }
        RequestHelper requestHelper = new RequestHelper(mContext, new NetworkCallBack() {
            @Override
            public void networkCallBack(ResponseMessage message) {
                // the response carries the upload token, so only the result code is logged
                LogUtil.debug("requestHelper----networkCallBack--code:" + message.response.code);
                if (message.response.code == 0) {
                    // The token is taken from the response attrs; only then does the image upload
                    // start.
                    final String token = message.response.attrs.get("token").getAsString();

                    upLoadImageListToQiNiu(imageList, token);
                } else {
                    if (js_interface != null) {
                        js_interface.callJsDismissDialog();
                    }
                    sendHandler(0, "-1", message.response.msg, JSFunctionEnum.uploadImage2Qiniu.toString(),
                            20002);
                }
            }
        });
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("type", "image");
        String bucket = "";
        // An empty bucketName falls back to mobile-image. The token request must succeed before
        // any upload starts; otherwise the server message is sent through 20002.
        if (StringUtils.isEmpty(qiniuphotomodel.bucketName)) {
            bucket = "mobile-image";
        } else {
            bucket = qiniuphotomodel.bucketName;
        }
        attrsObj.addProperty("bucket", bucket);
        requestHelper.sendRequest(10205, "正在上传...uncancel", JsonCodec.buildRequest("025008", 1, attrsObj, null));

    }

    /**
     * 批量上传（获取token库）一张
     */
    public void uploadImageQiNiuList(Uri originalUri) {

        if (js_interface != null) {
            js_interface.callJsShowDialog();
        }

        try {

            // Compresses the picked image into a temp file, fetches a token for the bucket,
            // uploads once, and answers through 20002 with a one-element array. A failed
            // compression is turned into an exception, so the catch answers with the failure text.
            String srcPath = ImagePathUtil.getPath(mContext, originalUri);
            String filepath = ImagePathUtil.createTempPath();
            if (FileCopyUtil.compress(srcPath, filepath)) {

                final String finalFilepath = filepath;
                RequestHelper requestHelper = new RequestHelper(mContext, new NetworkCallBack() {
                    @Override
                    public void networkCallBack(ResponseMessage message) {
                        if (message.response.code == 0) {
                            final String token = message.response.attrs.get("token").getAsString();

                            com.dorravex.OAConnect.Manager.logic.VideoUploader.create(mContext).uploadFileWithHandler(
                                    finalFilepath, token, null, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            if (js_interface != null) {
                                                js_interface.callJsDismissDialog();
                                            }

                                            if (response != null) {
                                                LogUtil.debug("-----QiNiuUploadManager--uploadImageQiNiuList:" + response.toString());
                                            }

                                            if (info.isOK() && response != null) {
                                                JsonArray dataList = new JsonArray();
                                                JsonObject ImageDataJson = new JsonObject();

                                                String imgUrl = "";
                                                if (response.has("key")) {
                                                    try {
                                                        imgUrl = (String) response.get("key");
                                                        LogUtil.debug("-----uploadImageQiNiuList--imgUrl:" + imgUrl);

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                ImageDataJson.addProperty("uploadUrl", imgUrl);
                                                dataList.add(ImageDataJson);

                                                sendHandler(1, "", "", JSFunctionEnum.uploadImage2Qiniu.toString(),
                                                        20002, dataList.toString());
                                            } else {
                                                sendHandler(0, "-1", "上传失败", JSFunctionEnum.uploadImage2Qiniu.toString(),
                                                        20002);
                                            }
                                        }
                                    });

                        } else {
                            if (js_interface != null) {
                                js_interface.callJsDismissDialog();
                            }
                            sendHandler(0, "-1", message.response.msg, JSFunctionEnum.uploadImage2Qiniu.toString(),
                                    20002);
                        }
                    }
                });
                JsonObject attrsObj = new JsonObject();
                attrsObj.addProperty("type", "image");
                String bucket = "";
                if (StringUtils.isEmpty(qiniuphotomodel.bucketName)) {
                    bucket = "mobile-image";
                } else {
                    bucket = qiniuphotomodel.bucketName;
                }
                attrsObj.addProperty("bucket", bucket);
                requestHelper.sendRequest(10205, "正在上传...uncancel", JsonCodec.buildRequest("025008", 1, attrsObj, null));

            } else {
                throw new Exception("无法获取照片");
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendHandler(0, "-1", "上传失败", JSFunctionEnum.uploadImage2Qiniu.toString(),
                    20002);
        }

    }
}
