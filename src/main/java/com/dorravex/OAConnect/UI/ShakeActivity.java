/*
 * Turns a phone shake into a search for a nearby person (mode 1) or shop (mode 2) and shows the
 * match on a result card. onSensorChanged reads the accelerometer while the activity is resumed; a
 * big enough change starts a hand-swing animation, whose start plays a sound and whose end posts a
 * delayed request with the stored longitude, latitude and shakeType. The reply arrives in
 * networkCallBack, which saves and shows the match and keeps its archiveId and url for result-card
 * clicks. Coordinates come from requestLocation once location permission is granted; until both
 * are known, a shake only asks for permission again.
 */
package com.dorravex.OAConnect.UI;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.shake.ShakeAShakeDao;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.circle.shake.ShakeAShakeModel;
import com.dorravex.OAConnect.Model.map.LocationInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.SlideAnimUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.location.LocationManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;

public class ShakeActivity extends BaseNetWorkActivity implements SensorEventListener, View.OnClickListener {

    /**
     * Compared with the scaled change speed computed in onSensorChanged; for example a change of
     * magnitude 24 over 70 ms gives 24 / 70 * 10000 ≈ 3428, which triggers a search.
     */
    private static final int shakeThreshold = 3000;// 定义手机晃动的阀值  
    /**
     * Readings closer than 70 ms to the last accepted one are dropped, so the interval used as a
     * divisor in onSensorChanged is never below 70.
     */
    private static final int minShakeInterval = 70;// 两次检测的时间间隔
    /**
     * In degrees: each clockwise step turns the hand from 0 to 10 and each counter-clockwise step
     * from 0 to -10.
     */
    private static final float swingAngle =10 ;//定义摇摆的角度
    private static final float startAngle =0 ;//定义摇摆初始的角度
    private static final int animationDuration = 180;//定义图片转动的时间
    private LinearLayout barLeft;
    private TextView barRightText;
    private ImageView handImage;
    private SensorManager sensorManager; // 传感器管理器
    private float lastX;   // x 轴方向的重力加速度，向右为正
    private float lastY;    // y 轴方向的重力加速度，向前为正
    private float lastZ;   // z 轴方向的重力加速度，向上为正
    /**
     * Starts at 0, so the first reading's interval is the whole current epoch time; its speed is
     * then near zero and it only seeds lastX, lastY and lastZ.
     */
    private long lastUpdateTime;
    /**
     * Set when the swing animation starts; networkCallBack compares requestTime against it.
     */
    private long shakeStartTime;
    /**
     * Set when the user switches mode; a switch made after a shake started and within 4000 ms of
     * it makes networkCallBack show no result for that shake.
     */
    private long requestTime;
    private LinearLayout resultLayout;
    private LinearLayout tipsLayout;
    private TextView nameText;
    private TextView distanceText;
    private ImageView sexImage;
    private ImageView headerImage;
    private ProgressBar loadingBar;
    private TextView tipsText;
    /**
     * Both coordinates stay null until requestLocation's callback fills them; a shake searches
     * only when both are non-empty.
     */
    private String longitude;
    private String latitude;
    /**
     * archiveId of the last match, opened as a profile when the result card is clicked.
     */
    private String archiveId;
    private SoundPool soundPool;
    /**
     * Key 0 holds the match sound and key 1 the shake sound; they are filled on a background
     * thread in initSoundPool, so a key can still be absent when a shake happens.
     */
    private HashMap<Integer,Integer> soundIds = new HashMap<>();
    private RadioGroup modeGroup;
    /**
     * 1 searches people and 2 shops, set by the radio buttons and sent as "type"; a successful
     * reply overwrites it with the match's own type.
     */
    private int shakeType = 1;
    /**
     * url of the last match; when empty or null, clicking the result card opens no web page.
     */
    private String targetUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake);
        bindViews();
        initListeners();
        PermissionHelper.requestLocationStoragePhone(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                LogUtil.info("ShakeActivity====================onGranted");
                requestLocation();
            }

            @Override
            public void onDenied(String bean){
                LogUtil.info("ShakeActivity====================onDenied");
            }
        });
        initSoundPool();

    }

    /* 
     * 定义顺时针摇摆动画方法,并返回 
     */  
    private RotateAnimation createClockwiseAnimation(int startOffSet) {
        // Pivot (1.0, 1.0) relative to the view is its bottom-right corner, so the hand swings
        // about that corner. fillAfter keeps the end angle after the step.
        RotateAnimation mAnimation = new RotateAnimation(startAngle, swingAngle,
                RotateAnimation.RELATIVE_TO_SELF, 1.0f,
                RotateAnimation.RELATIVE_TO_SELF, 1.0f);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(0);
        // The start offset lets several steps run one after another inside a single AnimationSet.
        mAnimation.setStartOffset(startOffSet);
        mAnimation.setDuration(180);
        mAnimation.setFillAfter(true);
        return mAnimation;
    } 
      
    /* 
     * 定义逆时针摇摆动画方法,并返回 
     */  
    private RotateAnimation createCounterClockwiseAnimation(int startOffSet) {
        RotateAnimation mAnimation = new RotateAnimation(startAngle, -swingAngle,
                RotateAnimation.RELATIVE_TO_SELF, 1.0f,
                RotateAnimation.RELATIVE_TO_SELF, 1.0f);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(0);
        mAnimation.setStartOffset(startOffSet);
        mAnimation.setDuration(180);
        mAnimation.setFillAfter(true);
        return mAnimation;
    }
    private void initListeners() {
        barLeft.setOnClickListener(this);
        barRightText.setOnClickListener(this);
        resultLayout.setOnClickListener(this);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //根据id判断单选按钮的点击情况
                if(checkedId == R.id.shake_people) {
                    // Stamps the mode switch time for the 4000 ms rule in networkCallBack. It also
                    // hides the spinner and the old result and resets the tip text for the new
                    // mode.
                    requestTime = System.currentTimeMillis();
                    shakeType = 1;
                    loadingBar.setVisibility(View.GONE);
                    tipsText.setText(getResources().getString(R.string.shake_normal_tips));
                    resultLayout.setVisibility(View.GONE);
                }else if (checkedId == R.id.shake_shop){
                    requestTime = System.currentTimeMillis();
                    shakeType = 2;
                    loadingBar.setVisibility(View.GONE);
                    tipsText.setText(getResources().getString(R.string.shake_normal_tips2));
                    resultLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void bindViews() {
        barLeft = (LinearLayout) findViewById(R.id.bar_left);
        barRightText = (TextView) findViewById(R.id.bar_right_text);
        // The sensor manager is fetched once here and used by onResume and onPause to register and
        // unregister.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);// 获取传感器管理器的实例 
        handImage = (ImageView) findViewById(R.id.iv_hand);
        resultLayout = (LinearLayout) findViewById(R.id.layout);
        tipsLayout = (LinearLayout) findViewById(R.id.layout_tips);
        nameText = (TextView) findViewById(R.id.tv_name);
        distanceText = (TextView) findViewById(R.id.tc_distance);
        sexImage = (ImageView) findViewById(R.id.iv_sex);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        tipsText = (TextView) findViewById(R.id.tips);
        headerImage = (ImageView) findViewById(R.id.imvHeaderPortrait);
        modeGroup = (RadioGroup) findViewById(R.id.radiogroup);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering stops readings while the screen is not in front; onResume registers again,
        // so shakes are only detected while resumed.
        sensorManager.unregisterListener(this);// 解除监听器
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册加速度传感器监听
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Estimates how fast acceleration changed between accepted readings and, above the threshold,
     * either starts the swing-and-search sequence or, without coordinates, asks for permission
     * again.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();  
        long timeInterval = currentUpdateTime - lastUpdateTime;

        if (timeInterval < minShakeInterval) {// 两次加速度变化的间隔时间快于最小的间隔时间，意味着加速度变化过于频繁而被过滤掉 
            return;  
        }

        // Only accepted readings move the timestamp, so dropped readings do not shorten the next
        // interval.
        lastUpdateTime = currentUpdateTime;
      
        // 获取 x y z 轴的加速度 
        float x = event.values[0];  
        float y = event.values[1];  
        float z = event.values[2];

        float diffX = x - lastX;
        float diffY = y - lastY;
        float diffZ = z - lastZ;

        // The stored values are updated before the threshold check, so each reading is compared
        // with the previous accepted one, whether or not it triggered.
        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: a change of (12, 16, 0) has magnitude 20; over 100 ms that gives 20 / 100 *
        // 10000 = 2000, below 3000, while the same change over 70 ms gives about 2857, still
        // below.
        double speed = Math.sqrt(diffX * diffX + diffY * diffY + diffZ * diffZ)
                / timeInterval * 10000;

        if (speed >= shakeThreshold) {// 达到晃动阀值时触发
            // A search needs both coordinates; otherwise the else branch asks for permission again
            // and shows the no-location tip.
            if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                // Six 180 ms steps with offsets 0 to 900 ms alternate clockwise and
                // counter-clockwise, giving a swing of about 1080 ms in total.
                AnimationSet as = new AnimationSet(true);  //参数true表示使用AnimationSet自己的插值器  
                as.addAnimation(createClockwiseAnimation(0));  
                as.addAnimation(createCounterClockwiseAnimation(180));  
                as.addAnimation(createClockwiseAnimation(180 * 2));  
                as.addAnimation(createCounterClockwiseAnimation(180 * 3));
                as.addAnimation(createClockwiseAnimation(180 * 4));
                as.addAnimation(createCounterClockwiseAnimation(180 * 5));

                as.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The shake start is taken when the animation starts, not when the reading
                        // crossed the threshold.
                        shakeStartTime = System.currentTimeMillis();
                        // Plays the shake sound and hides the old result only after the sound has
                        // finished loading into key 1.
                        if(soundIds.get(1)!=null){
                            resultLayout.setVisibility(View.GONE);
                            soundPool.play(soundIds.get(1),1,1,0,0,1);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The network is checked only when the swing ends; when offline, no
                        // request is sent and an error tip is shown.
                        if (NetworkUtil.getInstance().isNetworkAvailable()) {
                            loadingBar.setVisibility(View.VISIBLE);
                            resultLayout.setVisibility(View.GONE);
                            if(shakeType == 1) {
                                tipsText.setText(getResources().getString(R.string.shake_search_tips));
                            }else{
                                tipsText.setText(getResources().getString(R.string.shake_search_tips2));
                            }
                            // The request itself leaves 1000 ms later, so it goes out about two
                            // seconds after the swing began.
                            sendShakeRequest();
                        }else{
                            tipsText.setText(getResources().getString(R.string.shake_net_error));
                        }
                    }
                });
                handImage.startAnimation(as);
            }else{
                // On grant, requestLocation fills the coordinates, so a later shake can search.
                PermissionHelper.requestLocationStoragePhone(this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        LogUtil.info("ShakeActivity=================1===onGranted");
                        requestLocation();
                    }

                    @Override
                    public void onDenied(String bean){
                        LogUtil.info("ShakeActivity=================1===onDenied");
                    }
                });
                tipsText.setText(getResources().getString(R.string.shake_no_lon_lan));
            }
        }


    }

    /**
     * Posts the search after 1000 ms on a Handler made on the calling thread, which here is the
     * animation callback's thread. The same request is built a second time only to be logged.
     */
    private void sendShakeRequest() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                JsonObject attars = new JsonObject();
                attars.addProperty("longitude", longitude);
                attars.addProperty("latitude", latitude);
                attars.addProperty("type", shakeType);
                // Request id 1; the reply comes back through networkCallBack.
                httpPost(1, null, JsonCodec.buildRequest("020009", 1, attars, null));
                LogUtil.info(""+JsonCodec.buildRequest("020009", 1, attars, null));
            }
        }, 1000);
    }


    /**
     * The pool plays at most one stream at a time. Sounds load on a separate thread and are stored
     * in soundIds under key 0 (match) and key 1 (shake).
     */
    private void initSoundPool() {
        //加载音效文件
        //设置同时播放的音效个数 
        int maxStream = 1;
        //声音质量   
        int quality = 0;
        soundPool = new SoundPool(maxStream, AudioManager.STREAM_SYSTEM, quality);
        //加载声音文件   
        new Thread(){
            @Override
            public void run() {
                // If opening an asset fails, that key and any key after it stay absent from
                // soundIds.
                try{
                    soundIds.put(0,soundPool.load(getResources().getAssets().openFd("sound/shake_match.mp3"),1));
                    soundIds.put(1,soundPool.load(getResources().getAssets().openFd("sound/shake.mp3"),1));
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        // A result-card click opens the web page when targetUrl is set and, separately, the
        // profile when archiveId is set, so both can start.
        switch (view.getId()){
            case R.id.bar_left:
                finish();
                break;
            case R.id.layout:
                if(!TextUtils.isEmpty(targetUrl)){
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", targetUrl);
                    startActivity(intent);
                }
                if(!TextUtils.isEmpty(archiveId)) {
                    Intent intent = new Intent(this, Contacts_UserInfo_V2.class);
                    intent.putExtra("archiveId", archiveId);
                    startActivity(intent);
                }
                break;
            case R.id.bar_right_text:
                // The right bar text opens the list of saved matches.
                Intent in = new Intent(this,ShakeFriendsActivity.class);
                startActivity(in);
                break;
        }
    }

    /**
     * Does nothing for a null model. It fills name and distance from title and content, uses the
     * default portrait when there is no image url, and shows the male icon for remark "1", the
     * female icon for "0", and no icon otherwise.
     */
    private void showShakeUser(ShakeAShakeModel model) {
        if(model!=null){
            nameText.setText(model.title);
            distanceText.setText(model.content);
            if(!TextUtils.isEmpty(model.imageurl)) {
                ImageLoader.loadImage(model.imageurl, R.drawable.contacts_user_default, headerImage);
            }else{
                headerImage.setImageResource(R.drawable.contacts_user_default);
            }
            if(model.remark.equals("1")){
                sexImage.setVisibility(View.VISIBLE);
                sexImage.setImageResource(R.drawable.ic_sex_male);
            }else if(model.remark.equals("0")) {
                sexImage.setVisibility(View.VISIBLE);
                sexImage.setImageResource(R.drawable.ic_sex_female);
            }else{
                sexImage.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Only resultCode 1 is handled; other result codes change nothing here and leave the spinner
     * as it was.
     */
    @Override
    protected void networkCallBack(ResponseMessage message) {
        if(message.resultCode == 1) {
            loadingBar.setVisibility(View.GONE);
            LogUtil.info("startTime-------------" + shakeStartTime);
            LogUtil.info("endTime-------------" + requestTime);
            LogUtil.info("endTime -startTime------" + (requestTime - shakeStartTime));
            // Example: the shake starts at 10,000 ms and the mode is switched at 12,500 ms; the
            // difference is 2,500 ≤ 4000, so only the mode tip is shown. A switch before the shake
            // makes requestTime smaller, and the reply is shown.
            if (requestTime > shakeStartTime && requestTime - shakeStartTime <= 4000) {
                if(shakeType == 1) {
                    tipsText.setText(getResources().getString(R.string.shake_normal_tips));
                }else if(shakeType == 2) {
                    tipsText.setText(getResources().getString(R.string.shake_normal_tips2));
                }
            } else {
                // Code 0 is a match, 2 means nobody was found, -1 shows the network error tip, and
                // any other code shows the server message as a toast.
                if (message.response.code == 0) {
                    if(shakeType == 1) {
                        tipsText.setText(getResources().getString(R.string.shake_normal_tips));
                    }else if(shakeType == 2) {
                        tipsText.setText(getResources().getString(R.string.shake_normal_tips2));
                    }
                    SlideAnimUtil.showWithSlide(this,resultLayout);
                    soundPool.play(soundIds.get(0), 1, 1, 0, 0, 1);
                    JsonObject attrs = message.response.attrs;
                    ShakeAShakeModel contacts_model = new ShakeAShakeModel();
                    // archiveId, sex and url are read only if present, while nickName, distance,
                    // headIcon and type are read directly. sex becomes the "1" or "0" string that
                    // showShakeUser checks.
                    if (attrs.has("archiveId")) {
                        contacts_model.dataid = attrs.get("archiveId").getAsString();
                    }
                    if (attrs.has("sex")) {
                        contacts_model.remark = ""+attrs.get("sex").getAsInt();
                    }
                    contacts_model.title = attrs.get("nickName").getAsString();
                    contacts_model.content = attrs.get("distance").getAsString();
                    contacts_model.imageurl = attrs.get("headIcon").getAsString();
                    contacts_model.type = attrs.get("type").getAsInt();
                    if (attrs.has("url")) {
                        contacts_model.url = attrs.get("url").getAsString();
                    }
                    contacts_model.json_content = attrs.toString();
                    // Saving the match makes it appear in ShakeFriendsActivity's history list.
                    ShakeAShakeDao.getInstance().insert(contacts_model);
                    archiveId =  contacts_model.dataid;
                    // The match's type replaces the current mode, so the next request sends that
                    // type.
                    shakeType = contacts_model.type;
                    targetUrl = contacts_model.url;
                    showShakeUser(contacts_model);
                } else if (message.response.code == 2) {
                    resultLayout.setVisibility(View.GONE);
                    tipsText.setText(getResources().getString(R.string.shake_search_no_tips));
                }else if (message.response.code == -1) {
                    resultLayout.setVisibility(View.GONE);
                    tipsText.setText(getResources().getString(R.string.shake_net_error));
                } else {
                    resultLayout.setVisibility(View.GONE);
                    ToastUtil.showToast(message.response.msg);
                }
            }
        }
    }
    /**
     * The location arrives asynchronously and is kept as strings. onError only logs, so any
     * earlier coordinates stay in place.
     */
    private void requestLocation(){
        LocationManager.newInstance().requestLocation(new LocationManager.LocationListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.error("getClientLocation=======shake===========errorCode["+errorCode+"]====errorMsg:"+errorMsg);
            }

            @Override
            public void onLocation(LocationInfo locationInfo) {
                longitude = locationInfo.getLongitude();
                latitude = locationInfo.getLatitude();
            }
        });
    }
}
