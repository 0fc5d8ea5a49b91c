/*
 * Shows a web page inside a tab for a logged-in user, with a company switcher that adds the chosen
 * organizeId to the page URL. onCreateView builds the view once, calls updateView and registers
 * for EventBus events. updateView shows one of three states (login prompt, loading placeholder or
 * web content) based on login, the cached user label and the "q2" preference, then requests the
 * company list. networkCallBack saves that list as JSON under "q1" and sets "q2", then either
 * rebuilds the state or reloads the page. loadCompanies reads "q1" back to fill the switcher, and
 * currentUrl stops the same URL from being loaded twice.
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
import android.widget.TextView;

import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Model.SharePublicAccountModel;
import com.dorravex.OAConnect.Model.company.Company;
import com.dorravex.OAConnect.Model.eventbus.domain.LoginMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.QLWEvent;
import com.dorravex.OAConnect.Model.industry.UserLabelModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Control.CompanyPopMenu;
import com.dorravex.OAConnect.UI.Register.RegisterActivity;
import com.dorravex.OAConnect.UI.fragment.circle.BaseFragmentMain;
import com.dorravex.OAConnect.UI.industry.Industry1Activity;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.webbrower.Manager.webView_Config_Manager;
import com.dorravex.OAConnect.webbrower.TencentWebViewJSManager;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.dorravex.OAConnect.webbrower.webInterface.JsInterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragmentQlw extends BaseFragmentMain {
    private WebView webView;
    private TencentWebViewJSManager jsManager;
    private CommonEmptyView emptyView;
    private LinearLayout containerLayout;
    private View loginLayout;
    private Button registerButton;
    private Button loginButton;
    private ImageView noLoginIcon;
    private TextView noLoginTitle;
    private RelativeLayout addCompanyLayout;

    /**
     * Base page URL taken from the cached user label's site; buildUrl adds the organizeId to it.
     */
    private String siteUrl;
    /**
     * The last URL loaded into the page; loadWebView returns at once when the newly built URL
     * equals it, so repeated responses do not rebuild the WebView.
     */
    private String currentUrl;
    /**
     * Set when a company is picked in the popup; loadCompanies prefers the company with this id,
     * so the choice survives later reloads of the company list.
     */
    private String selectedOrganizeId;
    private LinearLayout companySwitch;
    private TextView companyName;
    private ImageView companyImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so setup and EventBus registration run only on the
        // first call; this matches the single unregister in onDestroy.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_qlw, group, false);
            initViews();
            updateView();
            EventBus.getDefault().register(this);
        }
        breakParent();
        return view;
    }

    private void initViews() {
        containerLayout = (LinearLayout) view.findViewById(R.id.container);

        loginLayout = view.findViewById(R.id.layout_login);
        registerButton = (Button) loginLayout.findViewById(R.id.registor_sumit_btn);
        loginButton = (Button) loginLayout.findViewById(R.id.login_sumit_btn);
        noLoginIcon = (ImageView) view.findViewById(R.id.login_not_imageview);
        noLoginTitle = (TextView) view.findViewById(R.id.login_not_title);
        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent reg_intent = new Intent(mContext, RegisterActivity.class);
                startActivity(reg_intent);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toLoginActivity();
            }
        });
        noLoginIcon.setImageResource(R.drawable.qlw_no_login_icon);
        noLoginTitle.setText("可以体验更多功能");

        emptyView = (CommonEmptyView) view.findViewById(R.id.ll_empty_view);
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                requestData();
            }
        });

        companySwitch = (LinearLayout) view.findViewById(R.id.company_switch);
        companyName = (TextView) view.findViewById(R.id.company_name);
        companyImage = (ImageView) view.findViewById(R.id.company_image);
        addCompanyLayout = (RelativeLayout) view.findViewById(R.id.addCompany);

        RelativeLayout change_left = (RelativeLayout) view.findViewById(R.id.change_left);
        // The change_left entry, which opens Industry1Activity, is hidden when
        // AppConfig.isValidBuild() is true and shown otherwise.
        if (AppConfig.isValidBuild()) {
            change_left.setVisibility(View.GONE);
        } else {
            change_left.setVisibility(View.VISIBLE);
        }
        change_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mContext, Industry1Activity.class));
            }
        });
    }

    /**
     * Not logged in shows only the login layout. Logged in with no cached user label changes
     * nothing and sends no request. Logged in with a label shows the loading placeholder until
     * "q2" is true, and after that shows the switcher and the page.
     */
    private void updateView() {
        if (isLogin()) {
            loginLayout.setVisibility(View.GONE);

            UserLabelModel model = UserLabelCache.getUserLabel();
            if (model != null) {
                siteUrl = model.getSite();

                // "q2" becomes true only after the first successful company response in
                // networkCallBack, so until then the content stays hidden behind the loading view.
                if (!LoginPrefs.getBoolean("q2", false)) {
                    companySwitch.setVisibility(View.GONE);
                    addCompanyLayout.setVisibility(View.GONE);
                    containerLayout.setVisibility(View.GONE);

                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.showLoading();
                } else {
                    companySwitch.setVisibility(View.VISIBLE);
                    addCompanyLayout.setVisibility(View.VISIBLE);
                    containerLayout.setVisibility(View.VISIBLE);

                    emptyView.setVisibility(View.GONE);
                    loadWebView();
                }

                // Sent in both branches, so each updateView refreshes the company list; the reply
                // arrives in networkCallBack as result code 1.
                requestData();
            }
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            companySwitch.setVisibility(View.GONE);
            addCompanyLayout.setVisibility(View.GONE);
            containerLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void requestData() {
        // The first argument 1 is the result code that networkCallBack switches on.
        httpPost(1, null, JsonCodec.buildRequest("103008", 1, null, null));
    }

    /**
     * 获取公司信息
     *
     * @return 当前使用的organizeId
     */
    private String loadCompanies() {
        // Stays empty when no company is cached, and buildUrl then returns siteUrl unchanged.
        String organizeId = "";

        addCompanyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewUtil.toWebViewActivity(ServerConfig.registerLiteUrl, mContext);
            }
        });

        final List<Company> infos = new ArrayList<>();
        // "q1" holds the JSON array written by networkCallBack, and each element must have "id"
        // and "title". If parsing fails, the error is printed and the companies already added are
        // kept.
        String cache = LoginPrefs.getString("q1", "");
        if (!TextUtils.isEmpty(cache)) {
            try {
                JsonParser jp = new JsonParser();
                JsonArray companyArray = jp.parse(cache).getAsJsonArray();
                for (int i = 0; i < companyArray.size(); i++) {
                    JsonObject tempObj = companyArray.get(i).getAsJsonObject();
                    Company company = new Company(tempObj.get("id").getAsString(), tempObj.get("title").getAsString());
                    infos.add(company);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (infos.size() > 0) {
            companySwitch.setVisibility(View.VISIBLE);
            Company first = infos.get(0);
            // For example, if infos holds A and B and selectedOrganizeId equals B's id, B is
            // shown. If the id is null or not found, A is shown.
            for (Company c : infos) {
                if (c.id != null && c.id.equals(selectedOrganizeId)) {
                    first = c;
                    break;
                }
            }
            companyName.setText(first.title);
            organizeId = first.id;

            // The switcher opens the popup only when there is more than one company; with one
            // company the arrow image is hidden.
            if (infos.size() > 1) {
                companyImage.setVisibility(View.VISIBLE);
                companySwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CompanyPopMenu popup = new CompanyPopMenu(mContext, infos);
                        popup.setListener(new CompanyPopMenu.OnCompanySelectedListener() {
                            @Override
                            public void onCompanySelected(int position) {
                                Company bean = infos.get(position);
                                companyName.setText(bean.title);
                                selectedOrganizeId = bean.id;
                                // Picking a company rebuilds the URL for it and reapplies the
                                // cookie and JS setup for that URL before loading it. currentUrl
                                // is updated so a later loadWebView for the same company returns
                                // early.
                                if (webView != null) {
                                    String realUrl = buildUrl(bean.id);
                                    currentUrl = realUrl;
                                    webView = webView_Config_Manager.getInstract().setCookie_JSInterface_Config(webView, realUrl, jsManager);
                                    webView.loadUrl(realUrl);
                                }
                            }
                        });
                        popup.showMenu(companySwitch);
                    }
                });
            } else {
                companyImage.setVisibility(View.GONE);
            }
        } else {
            companySwitch.setVisibility(View.GONE);
        }

        return organizeId;
    }

    @SuppressWarnings("deprecation")
    private synchronized void loadWebView() {
        String organizeId = loadCompanies();

        String realUrl = buildUrl(organizeId);
        // For example, a site URL without "?" and organizeId 7 gives site?organizeId=7. A second
        // call that builds the same string stops here.
        if (realUrl.equals(currentUrl)) {
            return;
        }

        currentUrl = realUrl;
        View view = LayoutInflater.from(mContext).inflate(R.layout.plant_layout, null);
        containerLayout.removeAllViews();
        containerLayout.addView(view);

        final LinearLayout webview_not_net_layout = (LinearLayout) view.findViewById(R.id.webview_not_net_layout);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        // Created in code and added with match-parent size; jsManager is bound to this exact
        // instance.
        webView = new WebView(mContext);
        layout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        jsManager = new TencentWebViewJSManager(mContext, webView);
        webView_Config_Manager.getInstract().setWebViewConfig(webView, mContext);

        // Tapping the no-network layout hides it, shows the page again and reloads it.
        webview_not_net_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                webView.setVisibility(View.VISIBLE);
                webview_not_net_layout.setVisibility(View.GONE);
                webView.reload();
            }
        });

        // Each link is loaded in this same WebView after its cookies are synced, so navigation
        // stays inside the fragment.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewUtil.webviewSyncCookie(url);
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                // Turns network image loading back on each time a page finishes.
                webView.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                webview_not_net_layout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });

        // The configured WebView that is returned is stored back into webView; this runs after the
        // client is set and before the first loadUrl.
        webView = webView_Config_Manager.getInstract().setCookie_JSInterface_Config(webView, realUrl, jsManager);
        webView.loadUrl(realUrl);

        // Only callbackJsFun does anything: it treats a non-empty string from the page as a URL to
        // load. All other callbacks are empty.
        jsManager.setCallFunJSListener(new JsInterface() {
            @Override
            public void callbackJsFun(String fun) {
                try {
                    if (webView != null && StringUtils.isNotEmpty(fun)) {
                        if (StringUtils.isNotEmpty(fun)) {
                            final String sweburl = fun;
                            // Posting runs loadUrl on the thread that owns the view, which WebView
                            // calls require.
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
                    }
                } catch (Exception ext) {
                    ext.printStackTrace();
                }
            }

            @Override
            public void callHandler(int type, String obj) {
            }

            @Override
            public void callHandler(int type, String obj, String val) {
            }

            @Override
            public void callHandler(int type, Intent obj) {
            }

            @Override
            public void callHandler(int which, Object obj) {
            }

            @Override
            public void callHandler(int which) {
            }

            @Override
            public void callJsShowDialog() {

            }

            @Override
            public void callJsDismissDialog() {

            }

            @Override
            public void callHttpPost(JsonObject attrs) {

            }

            @Override
            public void callStartActivityForResult(Intent it) {

            }

            @Override
            public void callFinish() {

            }

            @Override
            public void callShareModelHandler(SharePublicAccountModel shareModel) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Matches the single register made on the first inflate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls these handlers on the main thread; each reruns updateView only for its own
     * event types.
     */
    public void onEventMainThread(MsgEvent event) {
        if (event.type == 1 && "lable".equals(event.mid)) {
            updateView();
        }
    }

    public void onEventMainThread(LoginMsgEvent event) {
        if (event.type == LoginMsgEvent.TYPE_LOGIN || event.type == LoginMsgEvent.TYPE_LOGOUT) {
            updateView();
        }
    }

    public void onEventMainThread(QLWEvent event) {
        // Only type 1000 triggers a refresh.
        if (event.type == 1000) {
            updateView();
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    try {
                        LoginPrefs.putString("q1", message.response.domains.getAsJsonArray("info").toString());
                        if (!LoginPrefs.getBoolean("q2", false)) {
                            LoginPrefs.putBoolean("q2", true);
                        }

                        if (webView == null) {
                            updateView();
                        } else {
                            loadWebView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("解析数据失败");
                    }
                } else {
                    showError(getString(R.string.error_network));
                }
                break;
        }
    }

    private void showError(String desc) {
        // While the loading placeholder is visible, the failure is shown there, and tapping it
        // retries requestData; otherwise a toast is shown.
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.showFailure(desc);
        } else {
            LogUtil.showToast(desc);
        }
    }

    /**
     * An empty organizeId returns siteUrl as it is. Otherwise the id is added with "&" when the
     * URL already has "?", for example site?a=1 becomes site?a=1&organizeId=7; the id is not
     * encoded.
     */
    private String buildUrl(String organizeId) {
        String loadUrl = siteUrl;
        if (!TextUtils.isEmpty(organizeId)) {
            if (loadUrl.contains("?")) {
                loadUrl = loadUrl + "&organizeId=" + organizeId;
            } else {
                loadUrl = loadUrl + "?organizeId=" + organizeId;
            }
        }
        return loadUrl;
    }
}
