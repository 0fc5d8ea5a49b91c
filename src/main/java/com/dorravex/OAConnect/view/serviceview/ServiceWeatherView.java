/*
 * Shows a weather card: setData parses a JSON string with Gson, reads fields from its "data"
 * object into a WeatherModel, loads the background and icon images, and writes location, wind,
 * condition and temperatures into views inflated by initViews. Each non-empty setData call
 * inflates and appends a new card to this LinearLayout before filling it. The optional "url" field
 * makes the card open WebViewActivity when tapped.
 */
package com.dorravex.OAConnect.view.serviceview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.WeatherModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 天气服务信息
 * 
 *
 */
public class ServiceWeatherView extends LinearLayout{
	
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Receives the click listener when the data carries a non-empty "url".
	 */
	private RelativeLayout layoutContainer;
	
	private ImageView iconView;
	private ImageView bgView;
	private TextView addressView, weatherView, windView;
	private TextView tempView;//温度
	private TextView temp2View;//温度  最高/最低
	
	
	/**
	 * All three constructors only store the context and an inflater; no child views exist until
	 * setData calls initViews.
	 */
	public ServiceWeatherView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public ServiceWeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	public ServiceWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	private void initViews(){
		// Inflated with a null parent, so the layout's root attributes are not applied: the card is
		// added below at full width.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.service_weather_view, null);
		layoutContainer = (RelativeLayout) view.findViewById(R.id.linearLayout);
		iconView = (ImageView) view.findViewById(R.id.weather_icon);
		bgView = (ImageView) view.findViewById(R.id.weather_bg);
		addressView = (TextView) view.findViewById(R.id.weather_address);
		weatherView = (TextView) view.findViewById(R.id.weather_wea);
		windView = (TextView) view.findViewById(R.id.weather_wind);
		tempView = (TextView) view.findViewById(R.id.weather_temp);
		temp2View = (TextView) view.findViewById(R.id.weather_temp2);
		
		this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Null or empty input does nothing. Otherwise the string must parse as a JSON object holding a
	 * "data" object, or Gson throws; JsonObject.get returns null for a missing key. Every other
	 * key is optional and is read with getAsString.
	 */
	public void setData(String dataJson){
		if (!TextUtils.isEmpty(dataJson)){
			initViews();
			
			JsonParser jsonPaser = new JsonParser();
			JsonElement element = jsonPaser.parse(dataJson);
			JsonObject jsonObject = element.getAsJsonObject();
			jsonObject = jsonObject.get("data").getAsJsonObject();
			WeatherModel model = new WeatherModel();
			// url is reused for the background, link and icon values in turn; each value is handed
			// on immediately, so the reuse loses nothing.
			String url;
			if (jsonObject.has("background")){
				url = jsonObject.get("background").getAsString();
				
				loadImage(url, 1);
			}
			if (jsonObject.has("url")){
				url = jsonObject.get("url").getAsString();
				setListener(url);
			}
			if (jsonObject.has("city")){
				model.city = jsonObject.get("city").getAsString();
			}
			if (jsonObject.has("district")){
				model.district = jsonObject.get("district").getAsString();
			}
			if (jsonObject.has("date")){
				model.date = jsonObject.get("date").getAsString();
			}
			if (jsonObject.has("dir")){
				model.dir = jsonObject.get("dir").getAsString();
			}
			if (jsonObject.has("sc")){
				model.sc = jsonObject.get("sc").getAsString();
			}
			if (jsonObject.has("icon")){
				url = jsonObject.get("icon").getAsString();
				
				loadImage(url, 2);
			}
			if (jsonObject.has("pres")){
				model.pres = jsonObject.get("pres").getAsString();
			}
			if (jsonObject.has("tmp")){
				model.tmp = jsonObject.get("tmp").getAsString();
			}
			if (jsonObject.has("max")){
				model.max = jsonObject.get("max").getAsString();
			}
			if (jsonObject.has("min")){
				model.min = jsonObject.get("min").getAsString();
			}
			if (jsonObject.has("txt")){
				model.txt = jsonObject.get("txt").getAsString();
			}
			
			// Fields are joined with no separator except a tab before the pressure; for example,
			// max "30" and min "22" give "30°/22°".
			addressView.setText(model.city+model.district);
			windView.setText(model.dir+model.sc+"\t"+model.pres);
			weatherView.setText(model.txt);
			tempView.setText(model.tmp+"°");
			temp2View.setText(model.max+"°/"+model.min+"°");
		}
	}
	
	/**
	 * Type 1 loads the background, passing the weather_bg drawable as the default; any other type
	 * loads the icon at 50dp square through DensityUtil.dpToPx.
	 */
	private void loadImage(String url, int type){
		if(type==1){
			ImageLoader.displayImage(url, R.drawable.weather_bg,bgView);
		}else{
			ImageLoader.displayImageSized(url, DensityUtil.dpToPx(50.0F), DensityUtil.dpToPx(50.0F), iconView);
		}
	}
	
	/**
	 * With an empty url no listener is attached; otherwise a tap starts WebViewActivity with the
	 * URL under the "url" extra.
	 */
	private void setListener(final String url){
		if (!TextUtils.isEmpty(url)){
			layoutContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", url);
					context.startActivity(intent);
				}
			});
		}
	}

}
