/*
 * Shows the home tab, either as an embedded web page when the user label carries a site address or
 * as a native stack of blocks built from a server "template" array. onCreateView inflates the view
 * once and wires its controls in initViews. It then chooses between the web page, a live request
 * (request code 1), and JSON cached per product in ServicePrefs. networkCallBack renders the code
 * 1 reply, caches it, raises a popup-ad event, and handles code 2 replies that swap the news page.
 * EventBus label and login events call refreshHome, which repeats the same choice, and the
 * location callback fills the coordinates that later requests send.
 */
package com.dorravex.OAConnect.UI.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.bll.label.NetLabelCache;
import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.SharePublicAccountModel;
import com.dorravex.OAConnect.Model.eventbus.domain.LoginMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MainActivityEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.Model.industry.LabelModel;
import com.dorravex.OAConnect.Model.map.LocationInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Register.RegisterActivity;
import com.dorravex.OAConnect.UI.fragment.circle.BaseFragmentMain;
import com.dorravex.OAConnect.UI.industry.Industry1Activity;
import com.dorravex.OAConnect.UI.industry.PigNewsListActivity;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ServiceAdPrefs;
import com.dorravex.OAConnect.Util.ServicePrefs;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.ViewFactory;
import com.dorravex.OAConnect.location.LocationManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.serviceview.ServiceAdView;
import com.dorravex.OAConnect.view.serviceview.ServiceItemView;
import com.dorravex.OAConnect.view.serviceview.ServiceNewsView;
import com.dorravex.OAConnect.view.serviceview.ServicePriceIndexView;
import com.dorravex.OAConnect.view.serviceview.ServicePriceView;
import com.dorravex.OAConnect.view.serviceview.ServiceWeatherView;
import com.dorravex.OAConnect.webbrower.Manager.webView_Config_Manager;
import com.dorravex.OAConnect.webbrower.TencentWebViewJSManager;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.dorravex.OAConnect.webbrower.webInterface.JsInterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * 类描述：主页
 */

public class FragmentHome extends BaseFragmentMain {

    /**
     * Icon names from the last successful home reply. They are not cleared between replies, so a
     * reply that lacks one reuses the earlier value when the check before updateSelectedLabel
     * runs.
     */
    private String iconSelect;
    private String iconUnselect;
    private ServiceWeatherView weatherView;
    private ServicePriceView priceView;
    private ServiceNewsView newsView;
    private ServiceItemView itemView;
    private ServiceAdView adView;
    /**
     * Both coordinates stay empty strings until the location callback in initViews fires, and
     * requestHomeData sends whatever value they hold at that moment.
     */
    private String latitude = "";
    private String longitude = "";
    private String product;
    private LinearLayout scrollContentLayout;
    private TextView titleView;
    private WebView webView;
    private View notLoginLayout;
    private ImageView notLoginImage;
    private Button registerButton, loginButton;
    private TextView notLoginTitle;
    private CommonEmptyView emptyView;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * News page number, first taken from the news view when it is bound and then from the "page"
     * attr of each code 2 reply; requestNewsPage sends it unchanged.
     */
    private int newsPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so inflation, content loading and the EventBus
        // registration run only on the first call; onDestroy holds the matching unregister.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);

            initViews();

            // With no user label, nothing is loaded and the title is left as it is.
            if (UserLabelCache.getUserLabel() != null) {
                setTitle(UserLabelCache.getUserLabel().getProduct());
                if (!TextUtils.isEmpty(UserLabelCache.getUserLabel().getSite())) {
                    // 有单独的web首页
                    loadWebPage(UserLabelCache.getUserLabel().getSite(), UserLabelCache.getUserLabel().isLogin());
                } else {
                    if (NetworkUtil.getInstance().isNetworkAvailable()) {
                        showLoadingEmpty();
                        // This request can go out before the location callback has stored
                        // coordinates, in which case it carries empty latitude and longitude.
                        requestHomeData();
                    } else {
                        loadCachedHome();
                    }
                }
            }

            EventBus.getDefault().register(this);
        }

        // 因为View被重复使用，所以需要手动断开与旧父控件的链接
        breakParent();
        return view;
    }

    /**
     * Must run before any loading method, because they all use refreshScrollView, emptyView and
     * scrollContentLayout found here.
     */
    private void initViews() {

        titleView = view.findViewById(R.id.bar_main_business_common_title);
        scrollContentLayout = view.findViewById(R.id.Parent_ScrollViewY_Layout);
        refreshScrollView = view.findViewById(R.id.Parent_ScrollViewY);
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // A pull-down only triggers a request for the native home while online. For a web home or
        // when offline, the spinner is stopped after 500 ms so it does not stay visible. The
        // native request returns at once, and its spinner is stopped in networkCallBack instead.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (NetworkUtil.getInstance().isNetworkAvailable()) {
                    if (UserLabelCache.getUserLabel() != null
                            && !TextUtils.isEmpty(UserLabelCache.getUserLabel().getSite())) {
                        // 有单独的web首页
                    } else {
                        requestHomeData();
                        return;
                    }
                } else {
                    // 无网络，延时结束刷新
                }
                refreshScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshScrollView.onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        RelativeLayout changeLeft = view.findViewById(R.id.change_left);
        // In a valid build, the change-industry entry shows only when the level-1 label has
        // children, and this line expects a user label to exist. In any other build it is always
        // visible.
        if (AppConfig.isValidBuild()) {
            LabelModel level1Model = NetLabelCache.findLevel1Model(UserLabelCache.getUserLabel().getLevel1());
            if (level1Model.hasChildren()) {
                changeLeft.setVisibility(View.VISIBLE);
            } else {
                changeLeft.setVisibility(View.GONE);
            }
        } else {
            changeLeft.setVisibility(View.VISIBLE);
        }
        changeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.logUmengEvent(mContext, "yy_hxy");
                startActivity(new Intent(mContext, Industry1Activity.class));
            }
        });

        // Coordinates are fetched only after the permissions are granted. onError leaves them
        // empty, and a denial just shows a toast, so home requests still go out without a
        // location.
        PermissionHelper.requestLocationStoragePhone(FragmentHome.this, new PermissionCallback() {
            @Override
            public void onGranted() {
                LocationManager.newInstance().requestLocation(new LocationManager.LocationListener() {
                    @Override
                    public void onError(int code, String msg) {

                    }

                    @Override
                    public void onLocation(LocationInfo location) {
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                    }
                });
            }

            @Override
            public void onDenied(String permission) {
                ToastUtil.showToast(R.string.Permissons_Not_Location);
            }
        });

        // Prompt layout that loadWebPage shows when the page needs a login the user lacks. The
        // register and login buttons open their screens.
        notLoginLayout = view.findViewById(R.id.chat_msg_list_not_login_layout);
        registerButton = (Button) notLoginLayout.findViewById(R.id.registor_sumit_btn);
        loginButton = (Button) notLoginLayout.findViewById(R.id.login_sumit_btn);
        notLoginImage = view.findViewById(R.id.login_not_imageview);
        notLoginTitle = view.findViewById(R.id.login_not_title);
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent reg_intent = new Intent(mContext, RegisterActivity.class);
                startActivity(reg_intent);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLoginActivity();
            }
        });

        notLoginImage.setImageResource(R.drawable.qlw_no_login_icon);
        notLoginTitle.setText("可以体验更多功能");

        emptyView = (CommonEmptyView) view.findViewById(R.id.ll_empty_view);
        // Retry re-requests the home; while offline, requestHomeData just shows the retry prompt
        // again.
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                requestHomeData();
            }
        });
    }

    /**
     * Reads the last home domains saved by networkCallBack, keyed by the label's product name. An
     * empty product or missing entry leads to the retry prompt. Otherwise the cache is parsed and
     * rendered as though it had just arrived. Callers check the user label for null beforehand.
     */
    private void loadCachedHome() {
        String cahce = "";
        if (!TextUtils.isEmpty(UserLabelCache.getUserLabel().getProduct())) {
            cahce = ServicePrefs.getString(UserLabelCache.getUserLabel().getProduct(), "");
        }
        if (!TextUtils.isEmpty(cahce)) {
            refreshScrollView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(cahce).getAsJsonObject();
            renderTemplates(object);
        } else {
            showErrorEmpty();
        }
    }

    /**
     * Hides the content and shows the empty view in its loading state until a reply arrives.
     */
    private void showLoadingEmpty() {
        refreshScrollView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showLoading();
    }

    /**
     * Hides the content and shows the empty view with a retry prompt, which calls requestHomeData
     * when tapped.
     */
    private void showErrorEmpty() {
        refreshScrollView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showRetryPrompt();
    }

    /**
     * Old blocks are cleared only when "template" holds at least one entry, so an empty or missing
     * template leaves the current views in place. Each entry is dispatched by its "type". Unknown
     * types such as "x_ad_popup" add no view, though they can still add a spacer.
     */
    private void renderTemplates(JsonObject domains) {
        LogUtil.log(initTag() + "----getInfoData--object1:" + domains);
        if (domains != null && domains.has("template")) {
            JsonArray jsonArray = domains.get("template").getAsJsonArray();
            if (jsonArray != null && jsonArray.size() > 0) {
                scrollContentLayout.removeAllViews();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject object = jsonArray.get(i).getAsJsonObject();
                    if (object.has("type")) {
                        String type = object.get("type").getAsString();
                        if ("x_ad".equals(type)) {//广告
                            addAdView(object.toString());
                        } else if ("x_funtion".equals(type)) {// 功能xbutton
                            addItemView(object.toString());
                        } else if ("x_index".equals(type)) {// 指数
                            // The index block receives only the entry's "data" object, while every
                            // other block receives the whole entry as a string.
                            if (object.has("data")) {
                                JsonObject indexObject = object.getAsJsonObject("data");
                                if (indexObject != null && !TextUtils.isEmpty(indexObject.toString())) {
                                    addPriceIndexView(indexObject.toString());
                                }
                            }

                        } else if ("x_price".equals(type)) {// 报价
                            addPriceView(object.toString());
                        } else if ("x_news".equals(type)) {// 新闻
                            addNewsView(object.toString());
                        } else if ("x_weather".equals(type)) {// 天气
                            addWeatherView(object.toString());
                        }
                        // A spacer follows every entry except the last whose "data" is still
                        // non-empty after removing "[]" and "{}". For example, data [] becomes ""
                        // and gets no spacer, while {"k":1} stays and gets one.
                        if (i != jsonArray.size() - 1 && object.has("data")) {
                            String data = object.get("data").toString().replace("[]", "")
                                    .replace("{}", "");
                            if (!TextUtils.isEmpty(data)) {
                                scrollContentLayout.addView(ViewFactory.createSpacer5());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The field keeps only the latest ad block, which refreshHome and onDestroyView use to stop
     * its auto-scroll.
     */
    private void addAdView(String data) {
        adView = new ServiceAdView(mContext);
        adView.setData(data);
        scrollContentLayout.addView(adView);
    }

    /**
     * Bound with the current login state, which is why login and logout events rebuild the whole
     * home.
     */
    private void addItemView(String data) {
        itemView = new ServiceItemView(mContext);
        scrollContentLayout.addView(itemView);
        itemView.bindData(isLogin(), data);

    }

    /**
     * 添加指数版块
     *
     * @param priceIndexJsonStr 指数数据
     */
    private void addPriceIndexView(String priceIndexJsonStr) {
        ServicePriceIndexView mPriceIndexView = new ServicePriceIndexView(mContext);
        scrollContentLayout.addView(mPriceIndexView.createView(priceIndexJsonStr));
    }

    private void addPriceView(String data) {
        priceView = new ServicePriceView(mContext);
        scrollContentLayout.addView(priceView);
        priceView.setData(data);
    }

    private void addWeatherView(String data) {
        weatherView = new ServiceWeatherView(mContext);
        scrollContentLayout.addView(weatherView);
        weatherView.setData(data);
    }

    /**
     * Seeds newsPage from the freshly bound view. "More" opens the news list. "Change" sends
     * requestNewsPage when online and otherwise shows a network-error toast.
     */
    private void addNewsView(String data) {
        newsView = new ServiceNewsView(mContext);
        scrollContentLayout.addView(newsView);
        newsView.bindData(data, isLogin());
        newsPage = newsView.getPage();

        newsView.setBottomListener(new ServiceNewsView.BottomListener() {
            @Override
            public void onMoreClicked() {
                Intent intent = new Intent(mContext, PigNewsListActivity.class);
                startActivity(intent);
            }

            @Override
            public void onChangeClicked() {
                if (NetworkUtil.getInstance().isNetworkAvailable()) {
                    requestNewsPage();
                } else {
                    ToastUtil.showToast(getString(R.string.net_error));
                }
            }
        });
    }

    /**
     * 设置主页顶部标题
     *
     * @param title
     */
    private void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Ends a running pull-to-refresh when the tab is hidden, so the indicator is not left spinning
     * while the reply is still pending.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden && refreshScrollView != null) {
            if (refreshScrollView.isRefreshing()) {
                refreshScrollView.onRefreshComplete();
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * The 2 passed here is the resultCode that networkCallBack's case 2 handles.
     */
    private void requestNewsPage() {
        JsonObject attars = new JsonObject();
        attars = AppConfig.addUserLabelLevels(attars);
        attars.addProperty("page", newsPage);
        httpPost(2, null, JsonCodec.buildRequest("060001", 2, attars, null));
    }

    /**
     * Request id 1 routes the reply to case 1 of networkCallBack. The label levels and current
     * coordinates go into the attrs. When offline, only the retry prompt is shown.
     */
    private void requestHomeData() {
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            JsonObject attrsObj = new JsonObject();
            attrsObj = AppConfig.addUserLabelLevels(attrsObj);
            attrsObj.addProperty("latitude", latitude);
            attrsObj.addProperty("longitude", longitude);
            httpPost(1, null, JsonCodec.buildRequest("101001", 1, attrsObj, null));
        } else {
            showErrorEmpty();
        }
    }

    /**
     * Called after label or login changes. The ad auto-scroll is stopped before its view is
     * removed. The native branch clears the login prompt and old blocks first, so the loading or
     * cached state replaces them fully. With no user label, nothing changes.
     */
    private void refreshHome() {
        if (adView != null) {
            adView.stopAutoScroll();
        }
        if (UserLabelCache.getUserLabel() != null) {
            setTitle(UserLabelCache.getUserLabel().getProduct());
            if (!TextUtils.isEmpty(UserLabelCache.getUserLabel().getSite())) {
                // 有单独的web首页
                loadWebPage(UserLabelCache.getUserLabel().getSite(), UserLabelCache.getUserLabel().isLogin());
            } else {
                notLoginLayout.setVisibility(View.GONE);
                scrollContentLayout.removeAllViews();

                if (NetworkUtil.getInstance().isNetworkAvailable()) {
                    showLoadingEmpty();
                    requestHomeData();
                } else {
                    loadCachedHome();
                }
            }
        }
    }

    /**
     * 首页显示部分web
     * 加载网页
     */
    private void loadWebPage(String url, boolean isLogin) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.plant_layout,
                null);
        scrollContentLayout.removeAllViews();
        scrollContentLayout.addView(view);

        final LinearLayout webview_not_net_layout = (LinearLayout) view
                .findViewById(R.id.webview_not_net_layout);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);

        webView = new WebView(mContext);
        layout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TencentWebViewJSManager js_manager = new TencentWebViewJSManager(mContext, webView);
        webView_Config_Manager.getInstract().setWebViewConfig(webView, mContext);

        // Tapping the no-network layout shows the WebView again and reloads the current page.
        webview_not_net_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.setVisibility(View.VISIBLE);
                webview_not_net_layout.setVisibility(View.GONE);
                webView.reload();
            }
        });
        // Links sync the cookie for the target URL and load it in this same WebView, and returning
        // true keeps navigation inside the home tab. When a load fails, the WebView is swapped for
        // the no-network layout.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewUtil.webviewSyncCookie(url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Lets images load from the network once the page is finished.
                webView.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);

                webview_not_net_layout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });
        // The WebView returned by the config manager replaces the field, and the URL is loaded on
        // that returned instance.
        webView = webView_Config_Manager.getInstract().setCookie_JSInterface_Config(webView, url,
                js_manager);

        webView.loadUrl(url);

        // Only callbackJsFun acts: a non-empty string from the page is treated as a URL and
        // loaded. The load is posted because WebView methods must run on its UI thread. Any
        // exception is printed and dropped. The other callbacks do nothing, so those page requests
        // are ignored here.
        js_manager.setCallFunJSListener(new JsInterface() {
            @Override
            public void callbackJsFun(String fun) {
                try {
                    if (webView != null) {
                        if (!StringUtils.isNotNull(fun)) {
                            return;
                        }
                        String sweburl = fun;
                        if (StringUtils.isNotNull(sweburl)) {
                            webView.post(new Runnable() {

                                public void run() {
                                    synchronized (this) {
                                        if (webView != null && sweburl != null) {
                                            webView.loadUrl(sweburl);
                                        }
                                    }
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callHandler(int id, String message) {

            }

            @Override
            public void callHandler(int id, String json, String function) {

            }

            @Override
            public void callStartActivityForResult(Intent intent) {

            }

            @Override
            public void callJsShowDialog() {

            }

            @Override
            public void callJsDismissDialog() {

            }

            @Override
            public void callFinish() {
            }

            @Override
            public void callShareModelHandler(SharePublicAccountModel model) {

            }

            @Override
            public void callHttpPost(JsonObject attrs) {

            }

            @Override
            public void callHandler(int id, Intent intent) {

            }

            @Override
            public void callHandler(int id) {

            }

            @Override
            public void callHandler(int id, Object object) {

            }
        });

        // isLogin() is the user's login state, while the parameter says whether the page needs a
        // login. A logged-in user sees the content. A page that needs a login shows the prompt to
        // a logged-out user. Any other page shows the content.
        if (isLogin()) {
            refreshScrollView.setVisibility(View.VISIBLE);
            notLoginLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else if (isLogin) {
            refreshScrollView.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            refreshScrollView.setVisibility(View.VISIBLE);
            notLoginLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs with the single register done when the view is first created.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops the ad's auto-scroll when the view is torn down.
        if (adView != null) {
            adView.stopAutoScroll();
        }
        super.onDestroyView();
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread, so these handlers
     * can touch views directly. Only a type 1 event whose mid is "lable" rebuilds the home.
     */
    public void onEventMainThread(MsgEvent event) {
        if (event.type == 1 && "lable".equals(event.mid)) {
            // 行业标签修改
            refreshHome();
        }
    }

    public void onEventMainThread(LoginMsgEvent event) {
        // Both login and logout rebuild the home, since blocks are bound with the login state.
        if (event.type == LoginMsgEvent.TYPE_LOGIN || event.type == LoginMsgEvent.TYPE_LOGOUT) {
            refreshHome();
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1://获取首页所有数据
                if (message.response.code == 0) {
                    //成功
                    try {
                        if (refreshScrollView.getVisibility() == View.GONE) {
                            refreshScrollView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        JsonObject attars = message.response.attrs;
                        LogUtil.log("home attars == " + attars);
                        if (attars.has("product")) {
                            setTitle(attars.get("product").getAsString());
                            product = attars.get("product").getAsString();
                        }
                        if (attars.has("iconSelect")) {
                            iconSelect = attars.get("iconSelect").getAsString();
                        }
                        if (attars.has("iconUnselect")) {
                            iconUnselect = attars.get("iconUnselect").getAsString();
                        }
                        if (!TextUtils.isEmpty(product) && !TextUtils.isEmpty(iconSelect)
                                && !TextUtils.isEmpty(iconUnselect)) {
                            UserLabelCache.updateSelectedLabel(product, iconSelect, iconUnselect);
                            EventBus.getDefault()
                                    .post(new MainActivityEvent("", "", new Date(), 2,
                                            MainActivityEvent.MainActivityEventType.RefaceMainHomeIcon));
                        }
                        JsonObject domains = message.response.domains;
                        refreshScrollView.onRefreshComplete();
                        renderTemplates(domains);
                        JsonArray jsonArray = domains.get("template").getAsJsonArray();
                        if (jsonArray != null && jsonArray.size() > 0) {
                            // Only the first "x_ad_popup" entry is used, because the break leaves
                            // the for loop, not the switch. It is cached under level1 followed by
                            // level2 as a string, so levels 3 and 12 give the key "312", not 15. A
                            // dialog event is then posted.
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject object = jsonArray.get(i).getAsJsonObject();
                                if (object.has("type")) {
                                    String type = object.get("type").getAsString();
                                    if (type.equals("x_ad_popup")) {
                                        //缓存弹窗数据
                                        ServiceAdPrefs.putString(
                                                "" + UserLabelCache.getUserLabel().getLevel1()
                                                        + UserLabelCache.getUserLabel().getLevel2(),
                                                object.toString());
                                        EventBus.getDefault()
                                                .post(new MainActivityEvent("", object.toString(),
                                                        new Date(), 2,
                                                        MainActivityEvent.MainActivityEventType.ShowServiceDialog));
                                        break;
                                    }
                                }
                            }
                        }
                        // The cache key is the label's product name, not the product in the reply,
                        // so it matches the key loadCachedHome reads.
                        if (UserLabelCache.getUserLabel() != null && !TextUtils.isEmpty(UserLabelCache.getUserLabel().getProduct())) {
                            ServicePrefs.putString(UserLabelCache.getUserLabel().getProduct(), domains.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadCachedHome();
                    }
                } else {
                    // A non-zero reply code stops the spinner and falls back to the cached home or
                    // the retry prompt.
                    refreshScrollView.onRefreshComplete();
                    loadCachedHome();
                }
                break;
            case 2:
                if (message.response.code == 0) {
                    // The server's page number replaces the local one, and the news block is
                    // cleared and rebound with the new domains and current login state.
                    newsPage = message.response.attrs.get("page").getAsInt();
                    if (newsView != null) {
                        newsView.removeAllViews();
                        newsView.bindData(message.response.domains.toString(), isLogin());
                    }
                }
                break;
        }
    }

}
