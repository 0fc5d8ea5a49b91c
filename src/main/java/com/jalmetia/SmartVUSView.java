/*
 * Shows live ultrasound frames from a wireless probe and lets the user freeze, browse, tune and
 * save them. Probe events arrive through the OnProbeChanged callbacks, which set a flag and post a
 * message to handler, so every view update runs on the main thread that owns handler. The flags
 * isLive, isProbeConncet and isHaveImage are read by adjustStatusItem to enable or dim the
 * buttons, so handler cases that follow a state change end by calling it. Gain and zoom changes go
 * straight to the probe, are written to the wireless_info preferences by saveToLocal, and are
 * pushed back to the probe on each connect. A one-second timer refreshes the time, depth and gain
 * labels.
 */
package com.jalmetia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravex.OAConnect.R;

import com.zhy.android.percent.support.PercentFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SmartVUSView extends Activity  implements GestureDetector.OnGestureListener,View.OnTouchListener,OnProbeChanged, EasyPermissions.PermissionCallbacks {
    /**
     * Message codes for handler. ON_UP is posted by the gain-up loop on buttonPre and ON_DOWN by
     * the gain-down loop on buttonNext, each carrying a Boolean pressed state.
     */
    static final int ON_DOWN = 12345;
    static final int ON_UP = 123;
    static final int PRE_SAVE_IMAGE = 13456;
    static final String TAG = "smartvus";
    static final int ON_US_LIVE = 10023;
    static final int MESSAGE_UPDATE_PATCH = 10021;
    static final int ON_US_IMAGE = 10045;
    static final int ON_PROBE_FIND = 10056;
    static final int ON_PROBE_CONNECT = 10024;
    /**
     * Set in init to the newest instance of this activity, so it refers to whichever instance was
     * created last.
     */
    public static SmartVUSView smartVUSView;
    /**
     * Keys in the wireless_info preferences: gain and zoom are written by saveToLocal, resolution
     * by the spinner listener.
     */
    public final static String GAIN = "gain";
    public final static String RESOLUTION= "resolution";
    public final static String ZOOM = "zoom";
    static final String SP_INFO_NAME = "wireless_info";

    static final int RC_WRITE_PERMISSION = 98801;
    /**
     * imageCount grows once per onUSImage callback and afterImage once per frame the handler has
     * displayed.
     */
    static int imageCount = 0 ;
    static int afterImage = 0;

    public ImageManager imageManager;
    /**
     * Spinner labels; the selected position, 0 to 2, is passed to resetResolution and stored under
     * RESOLUTION.
     */
    private static final  String[] resolution = {"图像质量 低","图像质量 中","图像质量 高"};
    SharedPreferences basicInfos;
    USProbe probe;
    MySurfaceView presentImage;
    ImageView gradientView;
    ImageView lauchView;
    MyScaleView scaleView;
    TextView wifiLabel;
    TextView liveLabel;
    TextView countLabel;
    TextView timeLabel;
    TextView depthLabel;
    TextView gainLabel;
    ImageButton buttonSave;
    ImageButton buttonFrezz;
    ImageButton buttonPre;
    ImageButton buttonNext;
    ImageButton buttonQuit;
    ImageButton wifiIcon;
    Spinner spinner ;
    PercentFrameLayout imageSection;
    GestureDetector detector;
    ImageView imageViewCopy;

    private ArrayAdapter<String> adapter;
    private Timer everySecond;


    /**
     * The only place where probe callbacks, the timer and the gain threads touch views; each case
     * maps one message code to a view update.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_US_LIVE:
                    if (isLive) {
                        liveLabel.setText("运行");
                    }
                    else {
                        liveLabel.setText("冻结");
                    }
                    adjustStatusItem();
                    break;
                case MESSAGE_UPDATE_PATCH:
                    updatePatch();
                    break;
                case ON_US_IMAGE:
                    USRawImage rawImage = (USRawImage)msg.obj;
                    showImageToWindow(rawImage);
                    // Keeps at most the last 20 frames: adding the 21st drops the oldest.
                    // imageIndex is 1-based and is reset to the newest frame, e.g. 20 when the
                    // list is full, and onFling reads get(imageIndex - 1).
                    imageManager.imagesList.add(rawImage);
                    if( imageManager.imagesList.size() > 20 ){
                        imageManager.imagesList.remove(0);
                    }
                    imageManager.imageIndex = imageManager.imagesList.size();
                    adjustStatusItem();
                    afterImage++;
                    break;
                case ON_PROBE_FIND:
                    String ssid = (String)msg.obj;
                    if( ssid != null ) {
                        wifiLabel.setText(ssid);
                    }
                    adjustStatusItem();
                    break;
                case ON_PROBE_CONNECT:
                    adjustStatusItem();
                    if (basicInfos != null) {
                        // Restores the last saved settings on every connect message; with nothing
                        // saved the probe gets zoom 0 and gain 90.
                        int tempZoom = basicInfos.getInt(ZOOM, 0);
                        int tempGain = basicInfos.getInt(GAIN, 90);
                        probe.setZoom(tempZoom);
                        probe.setGain(tempGain);
                    }
                    break;
                case ON_UP:
                    // obj is true on each tick while the button is held and false on release;
                    // every message also saves gain and zoom, so the stored gain follows the probe
                    // while held.
                    boolean prePressed = (Boolean) msg.obj;
                    buttonPre.setPressed(prePressed);
                    saveToLocal();
                    break;
                case ON_DOWN:
                    boolean nextPressed = (Boolean)msg.obj;
                    buttonNext.setPressed(nextPressed);
                    saveToLocal();
                    break;
                default:
            }

        }
    };
    boolean isLongPressedPre = false;
    boolean isLongPressedNext = false;
    boolean isLive = false;
    boolean isProbeConncet = false;
    boolean isHaveImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smartvusview_20160707_sonoptek_421);

        presentImage = (MySurfaceView)findViewById(R.id.present_image);
        gradientView = (ImageView)findViewById(R.id.gradient);
        scaleView = (MyScaleView)findViewById(R.id.scaleImage);
        lauchView = (ImageView)findViewById(R.id.lauch_view);
        wifiLabel = (TextView)findViewById(R.id.wifi_label);
        liveLabel = (TextView)findViewById(R.id.live_label);
        countLabel = (TextView)findViewById(R.id.count_label);
        timeLabel = (TextView)findViewById(R.id.timelabel);
        depthLabel = (TextView)findViewById(R.id.depthlabel);
        gainLabel = (TextView)findViewById(R.id.gainlabel);
        imageSection = (PercentFrameLayout)findViewById(R.id.image_section);
        imageViewCopy = (ImageView)findViewById(R.id.present_image_copy);

        buttonSave = (ImageButton)findViewById(R.id.button_save);
        buttonFrezz = (ImageButton)findViewById(R.id.button_frezz);
        buttonPre = (ImageButton)findViewById(R.id.button_pre);
        buttonNext = (ImageButton)findViewById(R.id.button_next);
        buttonQuit = (ImageButton)findViewById(R.id.quit);
        wifiIcon =  (ImageButton)findViewById(R.id.wifi_icon);
        spinner = (Spinner)findViewById(R.id.spinner);

        // init runs after every findViewById because it attaches listeners and images to these
        // views.
        init();
    }


    void init( ){
        smartVUSView = this;
        basicInfos = getSharedPreferences(SP_INFO_NAME,MODE_PRIVATE);


        // Fades the launch image from opaque to clear over 1000 ms after a 2000 ms delay;
        // onAnimationEnd then removes it from layout, about 3 s after the animation starts.
        AlphaAnimation animation = new AlphaAnimation(1f,0f);
        animation.setDuration(1000);
        animation.setRepeatCount(0);
        animation.setStartOffset(2000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lauchView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        lauchView.setAnimation(animation);

        // The probe is built with this activity, and graphView is pointed back at it.
        probe = new USProbe(this);
        probe.setUSProbe(probe);
        probe.graphView = this;

        // The image store is a shared singleton, so the frame list and imageIndex outlive this
        // activity until onDestroy clears its gallery.
        imageManager = ImageManager.getInstance();
        Bitmap bitmap = imageManager.getGradientBitmap();
        gradientView.setImageBitmap(bitmap);

        ViewTreeObserver presentImageVTO = presentImage.getViewTreeObserver();
        // The listener removes itself on the first layout pass and does nothing else.
        presentImageVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                presentImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        initPatch();
        initGesture();



        buttonPre.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A hold starts a thread only while live; a press when frozen starts nothing, but
                // the later lift still posts a release message and clears the flag.
                if (event.getAction() == MotionEvent.ACTION_DOWN && isLive) { //如果按下状态
                    isLongPressedPre = true;
                    Thread t = new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            // While the button is held, gain rises by 1 every 200 ms. For example,
                            // holding for 1 s from gain 90 gives about 95. The loop ends only when
                            // ACTION_UP or ACTION_CANCEL clears isLongPressedPre.
                            while (isLongPressedPre) {
                                Message message = new Message();
                                message.what = ON_UP;
                                message.obj = true;
                                handler.sendMessage(message);
                                int current = probe.getGain() + 1;
                                probe.setGain(current);
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    t.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { //如果抬起状态
                    Message message = new Message();
                    message.what = ON_UP;
                    message.obj = false;
                    handler.sendMessage(message);
                    isLongPressedPre = false;
                }
                // Returning true consumes the touch so ACTION_UP and ACTION_CANCEL reach this
                // listener and can stop the loop.
                return true;
            }
        });

        buttonNext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same rules as buttonPre, but the loop posts ON_DOWN and lowers the gain.
                if (event.getAction() == MotionEvent.ACTION_DOWN && isLive) { //如果按下状态
                    isLongPressedNext = true;
                    Thread t = new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            // This mirrors the gain-up loop: gain falls by 1 every 200 ms until
                            // ACTION_UP or ACTION_CANCEL clears isLongPressedNext.
                            while (isLongPressedNext) {
                                Message message = new Message();
                                message.what = ON_DOWN;
                                message.obj = true;
                                handler.sendMessage(message);
                                int current = probe.getGain() - 1;
                                probe.setGain(current);
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    t.start();
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { //如果抬起状态
                    Message message = new Message();
                    message.what = ON_DOWN;
                    message.obj = false;
                    handler.sendMessage(message);
                    isLongPressedNext = false;
                }
                return true;
            }
        });

        buttonQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSaveClicked();
            }
        });

        buttonFrezz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the probe to switch; the new state comes back through onUSLive, which
                // updates the label and buttons.
                probe.toggleLive();
            }
        });

        wifiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Wi-Fi settings screen so the user can join the probe's network.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });

        // The four buttons start dimmed and unclickable until adjustStatusItem reacts to the first
        // probe event.
        buttonNext.setAlpha(0.5f);
        buttonNext.setClickable(false);
        buttonPre.setAlpha(0.5f);
        buttonPre.setClickable(false);
        buttonFrezz.setAlpha(0.5f);
        buttonFrezz.setClickable(false);
        buttonSave.setClickable(false);
        buttonSave.setAlpha(0.5f);
        // Shows the stored frame count as n/n, e.g. 0/0 on a fresh start.
        if(imageManager.imagesList != null )
            countLabel.setText(imageManager.imagesList.size()+"/"+imageManager.imagesList.size());
        adapter = new ArrayAdapter<>(this, R.layout.my_spinner_sonoptek_621,resolution);
        adapter.setDropDownViewResource(R.layout.drop_down_item_sonoptek_812);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reconfigures the scan converter for the chosen quality, then stores the position
                // with commit so it is written before returning.
                resetResolution(position);
                SharedPreferences.Editor sharedata = getSharedPreferences(SP_INFO_NAME, MODE_PRIVATE).edit();
                sharedata.putInt(RESOLUTION, position);//以键值对的方式储存值
                sharedata.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The saved position defaults to 1, the middle quality, when nothing was stored.
        if (basicInfos != null ) {
            int savedResolution = basicInfos.getInt(RESOLUTION,1);
            spinner.setSelection(savedResolution);
        }
        spinner.setSelection(1);
        // The spinner stays in layout but is hidden, so the user cannot open it from this screen.
        spinner.setVisibility(View.INVISIBLE);
    }

    void initGesture(){
        // Touches on imageSection go to onTouch, which feeds this detector, which calls back
        // onFling and the other gesture methods below.
        detector = new GestureDetector(this, this);
        imageSection.setOnTouchListener(this);
        // onDown returns false, so onTouch returns false for ACTION_DOWN; because the section is
        // clickable its own touch handling still claims the gesture, so the later moves and lift
        // still reach the detector and onFling.
        imageSection.setClickable(true);
        imageSection.setLongClickable(true);
    }
    @Override
    public void onProbeConnect(boolean isConnect) {
        // The flag is set before posting, so the handler sees the new value when it calls
        // adjustStatusItem.
        isProbeConncet = isConnect;
        Message message = new Message();
        message.what = ON_PROBE_CONNECT;
        handler.sendMessage(message);
    }

    @Override
    public void onProbeFind(String ssid) {
        Message message = new Message();
        message.what = ON_PROBE_FIND;
        message.obj = ssid;
        handler.sendMessage(message);
    }

    @Override
    public void onUSLive(boolean live) {
        // Written before posting so the ON_US_LIVE case picks the right label and button states.
        isLive = live;
        Message message = new Message();
        message.what = ON_US_LIVE;
        handler.sendMessage(message);
    }

    /**
     * Writes the probe's current gain and zoom with a synchronous commit; it runs on every gain
     * tick and every vertical fling while live.
     */
    void saveToLocal(){
        SharedPreferences.Editor sharedata = getSharedPreferences(SP_INFO_NAME,
                MODE_PRIVATE).edit();
        sharedata.putInt(GAIN,probe.getGain());//以键值对的方式储存值
        sharedata.putInt(ZOOM,probe.getZoom());
        Log.d("WIREST",probe.getGain()+" !!!!!! "+probe.getZoom());
        sharedata.commit();
    }

    /**
     * Gain buttons work only while live, save only when frozen after at least one frame has
     * arrived, freeze only while connected, and the spinner only when frozen.
     */
    void adjustStatusItem(){
        if (isLive) {
            buttonNext.setAlpha(1.0f);
            buttonNext.setClickable(true);
            buttonPre.setAlpha(1.0f);
            buttonPre.setClickable(true);
        }
        else {
            buttonNext.setAlpha(0.5f);
            buttonNext.setClickable(false);
            buttonPre.setAlpha(0.5f);
            buttonPre.setClickable(false);
        }
        if (isHaveImage && !isLive ) {
            buttonSave.setClickable(true);
            buttonSave.setAlpha(1.0f);
        }
        else{
            buttonSave.setClickable(false);
            buttonSave.setAlpha(0.5f);
        }

        if (isProbeConncet) {
            buttonFrezz.setAlpha(1.0f);
            buttonFrezz.setClickable(true);
        }
        else {
            buttonFrezz.setAlpha(0.5f);
            buttonFrezz.setClickable(false);
        }

        if( isLive ){
            spinner.setClickable(false);
        }else {
            spinner.setClickable(true);
        }
    }

    @Override
    public void onUSImage(USRawImage rawImage) {
        // isHaveImage is set here before posting, so from this frame on updatePatch shows the
        // frame's time instead of the clock.
        imageCount++;
        isHaveImage = true;
        Message message = new Message();
        message.what = ON_US_IMAGE;
        message.obj = rawImage;
        handler.sendMessage(message);
    }

    private USRawImage currentImage = null;
    /**
     * Draws a frame, updates the scale ruler and the counter. currentImage is what updatePatch
     * reads for the time and depth labels. While live the counter reads size/size; when frozen it
     * reads imageIndex/size, e.g. 7/20 after browsing back.
     */
    void showImageToWindow(USRawImage rawImage){
        Log.d("ECVVV",rawImage.toString());
        currentImage = rawImage;

        Date drawStart = new Date();
        presentImage.drawImage(imageManager, rawImage);

        Date drawEnd = new Date();
        Log.d("TimeDiff",""+(drawEnd.getTime() - drawStart.getTime()));


        // The ruler spacing is computed from the frame, and postInvalidate asks the ruler view to
        // redraw.
        scaleView.scale = USDscor.sharedInstance().scalePixel(rawImage);
        scaleView.postInvalidate();

        if( isLive ){
            countLabel.setText(imageManager.imagesList.size()+"/"+imageManager.imagesList.size());
        }else {
            countLabel.setText(imageManager.imageIndex + "/" + imageManager.imagesList.size());
        }
    }
    /**
     * The timer fires immediately and then every 1000 ms until onDestroy cancels it.
     */
    void initPatch(){
        // The timer thread cannot touch views, so each tick only posts MESSAGE_UPDATE_PATCH to
        // handler.
        everySecond = new Timer();
        everySecond.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = MESSAGE_UPDATE_PATCH;
                handler.sendMessage(message);
            }
        },0 , 1000);
    }
    /**
     * Before any frame the time label shows the current clock; afterwards it shows the time
     * stamped on the displayed frame. Depth comes from that frame's own zoom, while gain is read
     * from the probe at the moment of the update.
     */
    void updatePatch(){
        SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if ( isHaveImage == false ) {
            Date date = new Date();
            timeLabel.setText(df.format(date));
        }
        else if(currentImage != null ) {
            timeLabel.setText(df.format(currentImage.time));
        }

        if( currentImage == null ){
            depthLabel.setText("深度: -");
            gainLabel.setText("增益: -");
        }else {
            depthLabel.setText("深度: " + USDscor.sharedInstance().getDepth(currentImage.zoom)+"mm");
            gainLabel.setText("增益: " + probe.getGain()+"dB");
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the image section goes through the detector, and its result decides
        // whether the section consumes the event.
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Captures the whole image section as drawn, including the overlay copy, saves it to the
     * gallery, hides the overlay and shows a centred toast.
     */
    void saveSectionToGallery(){
        Bitmap bitmap2Saving = ImageManager.getBitmapFromView(imageSection);
        ImageManager.saveImageToGallery(this,bitmap2Saving);
        imageViewCopy.setVisibility(View.INVISIBLE);
        Toast toast=Toast.makeText(this,"图像保存成功",Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Deltas are start minus end, so a left swipe gives a positive deltaX and an upward swipe
        // a positive deltaY. A mostly horizontal swipe browses stored frames when frozen; a mostly
        // vertical one changes zoom while live.
        float deltaX = e1.getX() - e2.getX();
        float deltaY = e1.getY() - e2.getY();

        float absX = Math.abs(deltaX);
        float absY = Math.abs(deltaY);
        if( absX > absY ){
            if( imageManager.imagesList.size() == 0 || isLive == true )
                return false;
            // A left swipe steps back one frame, stopping at 1; e.g. index 5 becomes 4 and list
            // position 3 is shown, while at index 1 the first frame is simply redrawn.
            if( deltaX > 0 ){
                if( imageManager.imageIndex > 1){
                    imageManager.imageIndex--;
                }
                USRawImage rawImage = imageManager.imagesList.get(imageManager.imageIndex - 1);//get(a)之中a等于第几张图像减一;
                showImageToWindow(rawImage);
            }else {
                // A right swipe steps forward up to the list size; at the newest frame it redraws
                // that frame.
                if( imageManager.imageIndex < imageManager.imagesList.size() ){
                    imageManager.imageIndex++;
                }
                USRawImage rawImage = imageManager.imagesList.get(imageManager.imageIndex - 1);
                showImageToWindow(rawImage);
            }



        }
        else {
            // An upward swipe adds 1 to zoom and a downward one subtracts 1; a label refresh is
            // posted at once instead of waiting for the timer, and the new zoom is saved.
            if(isLive){
            if( deltaY > 0 ){
                int currentZoom = probe.getZoom() + 1;
                probe.setZoom(currentZoom);
            }else{
                int currentZoom = probe.getZoom() - 1;
                probe.setZoom(currentZoom);
            }
            Message message = new Message();
            message.what = MESSAGE_UPDATE_PATCH;
            handler.sendMessage(message);
                saveToLocal();
        }
        }
        // Returns false whichever branch ran.
        return false;
    }

    @Override
    protected void onResume() {
        Log.d("STATE","ON RESUME");
        super.onResume();
        // Calls the probe's onTick every time the activity comes to the foreground.
        probe.onTick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When live, asks the probe to leave live mode first, then suspends the probe.
        if( isLive )
            probe.toggleLive();

        probe.suspendProbe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared gallery and cancels the timer so no more update messages are posted
        // after destruction.
        imageManager.clearGallery();
        everySecond.cancel();
    }

    /**
     * Sets the quality index on the shared scan converter, re-initialises it for the probe type
     * and the image view's current size, then resizes the shared bitmap to the converter's output
     * size. It reads the view size at call time, so the result depends on whether layout has run.
     */
    void resetResolution(int index){

        USDscor.sharedInstance().setIndex(index);
        USDscor.sharedInstance().initDscor(probe.probeType,presentImage.getWidth(),presentImage.getHeight(),true);
        ImageManager.getInstance().setBitmap(USDscor.sharedInstance().dscWidth,USDscor.sharedInstance().dscHeight);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; a grant for RC_WRITE_PERMISSION also reruns buttonSaveClicked through its
        // annotation.
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // If any denied permission was marked never ask again, this shows a dialog that leads to
        // the app settings.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, "前往设置界面开启权限",R.string.setting, R.string.cancel, null, perms);
    }

    /**
     * The annotation makes EasyPermissions call this method again once RC_WRITE_PERMISSION is
     * granted, so a press that first asked for permission saves after the user allows it.
     */
    @AfterPermissionGranted(RC_WRITE_PERMISSION)
    public void buttonSaveClicked() {
        if (EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // The current bitmap is copied into an overlay view before the section is captured.
            // The overlay is then hidden again in saveSectionToGallery.
            imageViewCopy.setImageBitmap(imageManager.bitmap);
            imageViewCopy.setVisibility(View.VISIBLE);
            try {
                // Waits 100 ms before capture; finally makes the save run even if the sleep is
                // interrupted.
                Thread.sleep(100);
            } catch (Exception e) {
            } finally {
                saveSectionToGallery();
            }

        } else {
            // Asks for write access with the rationale string; the result returns through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, getString(R.string.image_save_permission),
                    RC_WRITE_PERMISSION, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

}
