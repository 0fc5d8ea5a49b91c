/*
 * Renders a news block from a JSON string: an optional title and one image row for each entry in
 * the data array, with dividers between rows. It also wires change and more buttons that forward
 * clicks to a BottomListener. Tapping a row opens its linkUrl in WebViewActivity and adds the
 * user's nickname and avatar when bindData was told the user is logged in. The page value from the
 * JSON is kept for the host to read through getPage.
 */
package com.dorravex.OAConnect.view.serviceview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.MarketInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.Util.ViewFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务页新闻信息
 * 
 */
public class ServiceNewsView extends LinearLayout {
    
    private Context context;
    
    private LayoutInflater inflater;
    
    private LinearLayout changeLayout;
    
    private LinearLayout moreLayout;
    
    private LinearLayout newsLayout;
    
    private LinearLayout newsContentLayout;
    
    private TextView titleView;
    
    /**
     * Optional, and read at click time, so it can be set before or after bindData. While it is
     * null, change and more do nothing.
     */
    private BottomListener bottomListener;
    
    /**
     * Total page count from the JSON "page" key. It is 0 before any bind, and an earlier value is
     * kept when the key is absent.
     */
    private int page;

    public ServiceNewsView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public ServiceNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public ServiceNewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * 设置监听
     * @param bottomListener
     */
    public void setBottomListener(BottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }
    
    /**
     * Appends a fresh layout and points the fields at its children. bindData calls this before
     * touching any of them.
     */
    private void inflateViews() {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.service_news_view, null);
        changeLayout = (LinearLayout) view.findViewById(R.id.zlw_change_layout);
        moreLayout = (LinearLayout) view.findViewById(R.id.zlw_more_layout);
        newsLayout = (LinearLayout) view.findViewById(R.id.zlw_news_layout);
        newsContentLayout = (LinearLayout) view.findViewById(R.id.zlw_news_content_layout);
        titleView = (TextView) view.findViewById(R.id.text);
        addView(view);
    }
    
    /**
     * Null or empty data does nothing, and so does an empty array, so nothing is inflated and the
     * view stays empty.
     */
    public void bindData(String data, final boolean islogin) {
        if(!TextUtils.isEmpty(data)) {
            JsonParser p = new JsonParser();//解析json的类
            JsonObject root = p.parse(data).getAsJsonObject();
            if(root.has("data")) {
                JsonArray array = root.get("data").getAsJsonArray();
                List<MarketInfo> list = new ArrayList<MarketInfo>();
                if (array != null && array.size() > 0) {
                    inflateViews();
                    // The title row is hidden when the key is missing or its text is empty.
                    if(root.has("title") && !TextUtils.isEmpty(root.get("title").getAsString())) {//设置标题。。。
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(root.get("title").getAsString());
                    }else {
                        titleView.setVisibility(View.GONE);
                    }
                    if(root.has("page")) {//获取总页数的位置
                        page = root.get("page").getAsInt();
                    }
                    newsContentLayout.removeAllViews();//清除内容
                    for (int i = 0; i < array.size(); i++) {//添加内容
                        // Declared final so the click listener can read this entry's linkUrl
                        // later. Every entry must have imgUrl, infoId, infoTitle and linkUrl, or
                        // getAsString fails.
                        final JsonObject object = array.get(i).getAsJsonObject();
                        list.add(new MarketInfo(object.get("imgUrl").getAsString(), object.get("infoId").getAsString(), object.get("infoTitle").getAsString(), object.get("linkUrl").getAsString()));
                        View view = ViewFactory.createNewsImageItem(list.get(i).infoTitle, list.get(i).imgUrl);
                        newsContentLayout.addView(view);
                        // Dividers go only between rows, so 3 entries give row, line, row, line,
                        // row.
                        if (i < array.size() - 1) {
                            newsContentLayout.addView(ViewFactory.createLeftRightLine());
                        }
                        //添加每条新闻的监听
                        view.setOnClickListener(new OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("url", object.get("linkUrl").getAsString());
                                intent.putExtra("from", 2);
                                // The login profile is loaded at click time, so it reflects the
                                // config saved at that moment.
                                if(islogin){
                                	intent.putExtra("originName",LoginConfigManager.loadLoginConfig().getNickname());
                                	intent.putExtra("originImg",LoginConfigManager.loadLoginConfig().getUserLogoPath());
                                }
                                context.startActivity(intent);
                            }
                        });
                    }
                    // Bound only after inflateViews, because changeLayout and moreLayout exist
                    // only from then on.
                    setListeners();
                }
            }
        }
    }
    
    /**
     * 设置切换和更多监听
     */
    private void setListeners() {
        changeLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (bottomListener != null) {//监听非空时。。。
                    bottomListener.onChangeClicked();
                }
            }
        });
        moreLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (bottomListener != null) {//监听非空时。。。
                    bottomListener.onMoreClicked();
                }
            }
        });
    }
    
    /**
     * Returns the page count from the last bind that had the "page" key, or 0.
     */
    public int getPage() {
        return page;
    }

    //底部切换或者更多监听
    public interface BottomListener {
        public void onChangeClicked();
        
        public void onMoreClicked();
    }
}
