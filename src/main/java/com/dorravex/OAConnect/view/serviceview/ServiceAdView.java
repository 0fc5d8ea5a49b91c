/*
 * Builds an ad banner from a JSON string. setData reads optional width and height values and a
 * data array of ads, inflates a layout that holds an AdView, turns each entry into an ADBean and
 * passes the list to the AdView with a height scaled to the screen width. The banner is inflated
 * only when the array has entries, so stopAutoScroll does nothing until setData has shown ads.
 */
package com.dorravex.OAConnect.view.serviceview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dorravex.OAConnect.Model.ADBean;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.view.AdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务页广告条
 * 
 */
public class ServiceAdView extends LinearLayout {
    
    private Context context;
    
    private LayoutInflater inflater;
    
    private int width;
    
    private int height;
    
    /**
     * Set only by inflateAdView, so it stays null until a non-empty ad array arrives.
     */
    private AdView adView;

    public ServiceAdView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public ServiceAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public ServiceAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Appends the inflated layout as a child and keeps its AdView, which setData and
     * stopAutoScroll use.
     */
    private void inflateAdView() {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.service_ad_view, null);
        adView = (AdView) view.findViewById(R.id.adview);
        addView(view);
    }
    
    public void setData(String data) {
        if(!TextUtils.isEmpty(data)) {
            JsonParser p = new JsonParser();//解析json的类
            // Text that is not a JSON object makes Gson throw. When the width or height key is
            // absent, the value from an earlier call is kept.
            JsonObject object = p.parse(data).getAsJsonObject();
            if(object.has("width")) {
                width = object.get("width").getAsInt();
            }
            if(object.has("height")) {
                height = object.get("height").getAsInt();
            }
            if(object.has("data")) {
                JsonArray array = object.get("data").getAsJsonArray();
                //添加广告条
                if (array != null && array.size() > 0) {
                    inflateAdView();
                    List<ADBean> adInfos = new ArrayList<ADBean>();
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject obj = array.get(i).getAsJsonObject();
                        // Every ad entry must have title, imagePath and linkUrl, or getAsString
                        // fails on the missing key.
                        adInfos.add(new ADBean(obj.get("title").getAsString(), 
                                obj.get("imagePath").getAsString(), 
                                obj.get("linkUrl").getAsString()));
                    }
                    adView.removeAllViews();
                    // Keeps the ad's aspect ratio at full screen width, multiplying before
                    // dividing: with a screen width of 1080, width 750 and height 200,
                    // 1080*200/750 = 288. Without both sizes it falls back to a 4:19 ratio, so
                    // 1080*4/19 = 227.
                    if (width > 0 && height > 0) {
                        adView.setData(DensityUtil.getScreenWidth() * height / width, adInfos);
                    } else {
                        adView.setData(DensityUtil.getScreenWidth() * 4 / 19, adInfos);
                    }
                }
            }
        }
    }
    
    /**
     * Does nothing while no banner has been inflated.
     */
    public void stopAutoScroll() {
        if (adView != null) {
            adView.stopAutoScroll();
        }
    }

}
