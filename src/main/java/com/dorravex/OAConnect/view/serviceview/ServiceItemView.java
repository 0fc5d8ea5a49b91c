/*
 * Shows a grid of service entries parsed from a JSON string and handles taps on them. bindData
 * turns each parsed ServiceModel into a FuncBean and drops native entries whose serviceUrl is not
 * listed in AppConstants.appTagArray. It then hands the list to a HomeServiceGridAdapter. The
 * first tap on any entry that has no desktop shortcut asks the user to add one; every other tap
 * opens the service. A long press offers to add a shortcut. selectedFunc carries the chosen entry
 * to the shortcut callbacks, and the login flag stored by bindData decides how openFunc opens it.
 */
package com.dorravex.OAConnect.view.serviceview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorravex.OAConnect.Adapter.HomeServiceGridAdapter;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.contact.ServiceParser;
import com.dorravex.OAConnect.Model.FuncBean;
import com.dorravex.OAConnect.Model.ServiceModel;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.LauncherSwitchActivity;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.other.B_UltrasoundGuideActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.ShortcutUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.ScrollGridView;
import com.dorravex.OAConnect.view.dialog.FuncMenuDialog;
import com.dorravex.System.System_ConfigManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务页功能模块
 * 
 */
public class ServiceItemView extends LinearLayout {
    
    private Context context;
    
    private LayoutInflater inflater;
    
    private ScrollGridView gridView;
    
    /**
     * Passed to the adapter and also indexed by position in the tap handler, so its order must
     * match the grid.
     */
    private List<FuncBean> funcs;
    
    private FuncMenuDialog actionDialog;
    
    /**
     * Column count from the JSON "col" key. When the key is absent the value from the previous
     * bind is kept, and a value of 0 or less falls back to 5 columns.
     */
    private int col;
    
    /**
     * Login state given to the latest bindData call. openFunc reads it when a service is opened.
     */
    private boolean isLogin;
    
    /**
     * Entry that was last tapped or long-pressed. addShortcut reads this field instead of taking
     * the entry as a parameter.
     */
    private FuncBean selectedFunc;

    public ServiceItemView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public ServiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public ServiceItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Inflates the grid at most once, so later binds reuse the same grid and do not stack layouts.
     */
    private void inflateGrid() {
        if (gridView != null) {
            return;
        }
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.service_item_view, null);
        gridView = (ScrollGridView) view.findViewById(R.id.mgridview);
        addView(view);
    }
    
    /**
     * Expects a non-empty JSON object string. There is no empty check here, so other input throws
     * from Gson.
     */
    public void bindData(boolean isLogin, String jsonData) {
        this.isLogin = isLogin;
        JsonParser p = new JsonParser();//解析json的类
        JsonObject object = p.parse(jsonData).getAsJsonObject();
        if(object.has("col")) {//获取列数
            col = object.get("col").getAsInt();
        }
        if (object.has("data")) {
            JsonArray array = object.get("data").getAsJsonArray();
            List<ServiceModel> data = ServiceParser.getInstance().parseServiceList(array, "3");
            if (data != null && data.size() > 0) {//数据不能为空
                //显示gridview
                inflateGrid();
                //给gridview添加监听
                setListeners();
                // Clears the existing list instead of replacing it, because the click listener
                // reads funcs at tap time.
                if (funcs != null) {
                    funcs.clear();
                } else {
                    funcs = new ArrayList<FuncBean>();
                }
                for (ServiceModel model : data) {
                    FuncBean bean = new FuncBean();
                    bean.accountid = model.serviceId;
                    bean.title = model.serviceName;
                    bean.iconPath = model.serviceIcon;
                    bean.serviceUrl = model.serviceUrl;
                    bean.attachMenu = model.serviceDesp;
                    // type is 0 for web services and 1 for native ones. addShortcut turns this
                    // into the i1 extra.
                    bean.type = 0;
                    bean.isNative = model.isNative;
                    // isforce 1 marks a service that needs login. openFunc sends a logged-out user
                    // to LoginActivity for these.
                    if (model.isLogin) {//判断该服务是否需要登陆
                        bean.isforce = 1;
                    } else {
                        bean.isforce = 0;
                    }
                    // A native entry is kept only when its serviceUrl equals an entry in
                    // AppConstants.appTagArray. A tag that appears twice in that array adds the
                    // same bean twice.
                    if (bean.isNative ) {//是否是原生的
                        bean.type = 1;
                        //过滤
                        for (int i = 0; i < AppConstants.appTagArray.length; i++) {
                            if(bean.serviceUrl.equals(AppConstants.appTagArray[i]) ) {
                                funcs.add(bean);
                            }
                        }
                    } else {
                        bean.type = 0;
                        funcs.add(bean);
                    }
                }
                //计算列
                if(col > 0 ) {
                    // The adapter always receives the raw col value, even when the grid falls back
                    // to 5 columns.
                    gridView.setNumColumns(col);
                }else {
                    gridView.setNumColumns(5);
                }
                //设置数据
                HomeServiceGridAdapter adapter = new HomeServiceGridAdapter(context, funcs, col);
                gridView.setAdapter(adapter);
            }
        }
    }
    
    /**
     * A tap opens the entry or prompts for a shortcut. A long press opens a menu whose only
     * handled action adds a shortcut.
     */
    private void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (funcs != null) {
                    // Position i indexes funcs directly.
                    selectedFunc = funcs.get(i);
                    if(!ShortcutUtil.hasShortcut(context, selectedFunc.title)) {
                        //提示添加快捷方式
                        boolean isSend = MainPrefs.getBoolean("a12", false);
                        if (!isSend) {
                        	addShortcutDialog(selectedFunc.title,selectedFunc.attachMenu,selectedFunc);
                        	// The flag is set as soon as the dialog is shown, before the user
                        	// answers.
                        	MainPrefs.putBoolean("a12", true);
                        }else {
                            openFunc(selectedFunc);
                        }
                    } else {
                        openFunc(selectedFunc);
                    }
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                TextView textview = (TextView) view.findViewById(R.id.textview);
                // The cast requires the row's textview tag to hold a FuncBean. This handler reads
                // that tag instead of indexing funcs.
                selectedFunc = (FuncBean) textview.getTag();
                if(!ShortcutUtil.hasShortcut(context, selectedFunc.title)) {
                    actionDialog = new FuncMenuDialog(context, false, true, true, new FuncMenuDialog.MenuItemListener() {
                        @Override
                        public void select(int btnPos) {
                            // Only button position 1 does anything: it loads the icon and adds a
                            // shortcut.
                            switch (btnPos) {
                                case 1:
                                    // attachMenu holds the value copied from serviceDesp, and here
                                    // it is used as the icon's image address. When it is empty, no
                                    // shortcut is made.
                                    if(!TextUtils.isEmpty(selectedFunc.attachMenu)) {
                                        ImageLoader.loadBitmap(context, selectedFunc.attachMenu, new SimpleTarget<Bitmap>() {

                                            @Override
                                            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                                addShortcut(bitmap);
                                            }
                                        });
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    actionDialog.show();
                } else {
                    // The service is already on the desktop, so only a toast with its title is
                    // shown.
                    ToastUtil.show(String.format(context.getString(R.string.service_send_success), selectedFunc.title));
                }
                // Returning true consumes the long press, so the item click handler does not also
                // run.
                return true;
            }
        });
    }
    
    /**
     * 添加快捷方式
     * @param bitmap
     */
    private void addShortcut(Bitmap bitmap) {
        String name = selectedFunc.title;
        // Sends the launcher's INSTALL_SHORTCUT broadcast. The shortcut starts
        // LauncherSwitchActivity with extras i1 to i4 describing selectedFunc.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // duplicate=false asks the launcher not to create a second shortcut with the same name.
        intent.putExtra("duplicate", false);
        Intent shortcutIntent = new Intent("android.intent.action.MAIN");
        // i1 is 2 for type 0 (web) and 6 for any other type.
        if(selectedFunc.type == 0) {
            shortcutIntent.putExtra("i1", 2);
        }else {
            shortcutIntent.putExtra("i1", 6);
        }
        shortcutIntent.putExtra("i2", selectedFunc.accountid);
        shortcutIntent.putExtra("i3", selectedFunc.serviceUrl);
        shortcutIntent.putExtra("i4", selectedFunc.isforce);
        shortcutIntent.setClass(context, LauncherSwitchActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing LauncherSwitchActivity to the front instead
        // of stacking a new one on top of it.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        context.sendBroadcast(intent);
        ToastUtil.show(String.format(context.getString(R.string.service_send_success), name));
    }
    
    
    /**
     * 提示 添加服务号至桌面
     * @param name
     * @param url
     * @param mFuncBean
     */
    private void addShortcutDialog(final String name, final String url, final FuncBean mFuncBean) {
        // Both buttons save a System_Config_Model keyed by the service title, with value "3" and
        // enable "false", and then open the service. Only the confirm button also adds a shortcut.
        // The url parameter receives the caller's attachMenu.
        DialogHelper.showConfirmDialog(context, "将“" + name + "”添加到桌面，一键进入“" + name + "”", R.string.laucher_add, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog,
                    @NonNull DialogAction which) {
                if(!TextUtils.isEmpty(url)) {
                    // The icon loads asynchronously while openFunc runs right away, so the
                    // shortcut is added when the bitmap arrives.
                    ImageLoader.loadBitmap(context, url, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                            addShortcut(bitmap);
                        }
                    });
                }
                //已经询问过用户了，以后就不询问了
                System_Config_Model model=new System_Config_Model();
                model.setSystem_Name(name);
                model.setSystem_Value("3");
                model.setSystem_Enable("false");
                System_ConfigManager.getInstance().save_System_Config(model);
                openFunc(mFuncBean);
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog,
                    @NonNull DialogAction which) {
                //已经询问过用户了，以后就不询问了
                System_Config_Model model=new System_Config_Model();
                model.setSystem_Name(name);
                model.setSystem_Value("3");
                model.setSystem_Enable("false");
                System_ConfigManager.getInstance().save_System_Config(model);
                // Only the cancel path dismisses the dialog explicitly.
                dialog.dismiss();
                openFunc(mFuncBean);
            }
        });
    }
    
    
    /**
     * 打开功能
     * @param mFuncBean
     */
    private void openFunc(final FuncBean mFuncBean) {
        // Logs an analytics event with the title before choosing a target.
        CommonUtils.logUmengEventWithParam(context, "znt_x_func_click", mFuncBean.title);
        LogUtil.log("toOther-----isLogin:" + isLogin +"---mFuncBean" + JsonUtil.toJson(mFuncBean));
        // A logged-in user, or a logged-out user on a service whose isforce is not 1, gets the
        // same result. Native services open B_UltrasoundGuideActivity whatever their serviceUrl,
        // and web services open WebViewActivity with the URL and from=3. A logged-out user on a
        // service with isforce 1 goes to LoginActivity instead.
        if(isLogin) {
            if(mFuncBean.isNative){
                Intent intent = new Intent(context,B_UltrasoundGuideActivity.class);
                context.startActivity(intent);
            }else {
                Intent intent = new Intent(context,WebViewActivity.class);
                intent.putExtra("url",mFuncBean.serviceUrl);
                intent.putExtra("from",3);
                context.startActivity(intent);
            }
            return;
        }else if(mFuncBean.isforce==1){
            context.startActivity(new Intent(context,LoginActivity.class));
            return;
        }else {
            if(mFuncBean.isNative){
                Intent intent = new Intent(context,B_UltrasoundGuideActivity.class);
                context.startActivity(intent);
            }else {
                Intent intent = new Intent(context,WebViewActivity.class);
                intent.putExtra("url",mFuncBean.serviceUrl);
                intent.putExtra("from",3);
                context.startActivity(intent);
            }
            return;
        }
    }

}
