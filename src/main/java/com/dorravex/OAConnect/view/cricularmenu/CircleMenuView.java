/*
 * Builds a circular menu on an inflated layout: a center image plus one image per CircleMenuItem,
 * each fanning out from the center along an ellipse. Construction inflates the layout, reads the
 * screen size from the hosting Activity and binds the child views. The caller then supplies items
 * with setCircleMenuList and calls showMenu. showMenu rebuilds one hidden ImageView per item,
 * starts loading its bitmap, and hands off to a background thread that posts one index at a time
 * to animHandler. The handler runs on the thread that created the view, and it reveals the item at
 * that index and animates it to its place on the ellipse.
 */
package com.dorravex.OAConnect.view.cricularmenu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆盘菜单
 */
public class CircleMenuView extends RelativeLayout {

    public CircleMenuView(Context context) {
        super(context);
        this.context = context;
        initView();
        findViews();
        initLists();
    }

    public CircleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        findViews();
        initLists();
    }

    /**
     * Only this constructor calls loadAttributes, so the center image fields keep their defaults
     * when the view is built through the other two.
     */
    public CircleMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        findViews();
        loadAttributes(attrs, defStyleAttr);
        initLists();
    }

    ImageView centerImageView;
    RelativeLayout rootLayout,menuLayout;
    View contentView;
    LayoutInflater inflater;
    Context context;
    String centerImageSrc = "";
    String centerImageBackgroundSrc = "";
    Integer centerImageRes;
    Integer centerImageBackgroundRes;
    String logTag = "CircleMenuView";
    /**
     * Full display size in pixels, read once in initView; the item orbit is sized from these
     * rather than from this view's own bounds.
     */
    int screenWidth;
    int screenHeight;
    List<CircleMenuItem> menuList ;
    /**
     * ImageViews created by the latest showMenu, in menuList order; the list position is the
     * message code that animHandler receives.
     */
    List<ImageView> menuImageViews;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the view, normally the main thread; that is what lets the background thread in
     * startItemAnimation reach the views through it.
     */
    Handler animHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            int index = msg.what;
            int count = menuImageViews.size();
            // Skips indexes beyond the current list, which can happen if showMenu cleared and
            // rebuilt the list while messages were still queued; it also guarantees count is
            // nonzero before the division below.
            if (index < menuImageViews.size())
            {
                menuImageViews.get(index).setVisibility(VISIBLE);
                // Places the item at angle 2π/count·index on an ellipse whose half-width is a
                // sixth of the screen width and half-height a ninth of its height, both by integer
                // division. Example: a 1080×1920 screen with 4 items gives radii 180 and 213;
                // index 1 sits at angle π/2, so x is about 0 and y is 213.
                float x = (float) (screenWidth/6 * Math.cos(2* Math.PI / count * index));
                float y = (float) (screenHeight/9 * Math.sin(2* Math.PI / count * index));
                // Both animations start at 0 because each item is centered in menuLayout, so the
                // item slides outward from the center over 1500 ms.
                ObjectAnimator oa =  ObjectAnimator.ofFloat(menuImageViews.get(index), "translationY", 0, y);
                ObjectAnimator ob =  ObjectAnimator.ofFloat(menuImageViews.get(index), "translationX", 0, x);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(oa, ob);
                set.setDuration(1500);
                set.start();
            }
        }
    };

    public String getCenter_image_src() {
        return centerImageSrc;
    }

    public String getCenter_image_backgroup_src() {
        return centerImageBackgroundSrc;
    }

    public void setCenter_image_Resource(Integer center_image_Resource) {
        // The argument must not be null, since comparing it with 0 unboxes it; a zero or negative
        // id is only stored and leaves the image unchanged.
        this.centerImageRes = center_image_Resource;
        if (center_image_Resource>0)
            centerImageView.setImageResource(center_image_Resource);
    }

    public void setCenter_image_backgroup_Resource(Integer center_image_backgroup_Resource) {
        this.centerImageBackgroundRes = center_image_backgroup_Resource;
        if (center_image_backgroup_Resource>0)
            centerImageView.setBackgroundResource(center_image_backgroup_Resource);
    }


    //初始化views
    private void initView() {
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.view_circle_menu, null);
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        this.addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
    }

    /** 绑定view*/
    private void findViews() {
        centerImageView = (ImageView) contentView.findViewById(R.id.circle_menu_center_imageview);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.circle_menu_root_layout);
        menuLayout = (RelativeLayout) contentView.findViewById(R.id.circle_menu_layout);
    }

    /** 加载属性*/
    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleMenuView, defStyleAttr, 0);

        // getIndexCount covers only the attributes actually set, so unset ones leave the field
        // defaults untouched.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            // styleable indices: 0 image src, 1 background src, 2 image resource, 3 background resource
            switch (attr) {
                case 0:
                    centerImageSrc = typedArray.getString(attr);
                    break;
                case 1:
                    centerImageBackgroundSrc = typedArray.getString(attr);
                    break;
                case 2:
                    centerImageRes = typedArray.getInteger(attr,0);
                    break;
                case 3:
                    centerImageBackgroundRes = typedArray.getInteger(attr,0);
                    break;
                default:
                    break;
            }
        }
        // TypedArray is a pooled object and must be recycled once read.
        typedArray.recycle();
    }

    /** 初始化菜单列表*/
    private void initLists() {
        // Starting empty lets showMenu run before setCircleMenuList and show no items instead of
        // failing.
        menuList = new ArrayList<CircleMenuItem>();
        menuImageViews = new ArrayList<ImageView>();
    }

    public void setCircleMenuList(List<CircleMenuItem> circleMenuList)
    {
        // Keeps the caller's list itself, so later changes to it show up at the next showMenu; a
        // null list makes showMenu throw.
        menuList = circleMenuList;
    }



    //显示圆盘菜单
    public void showMenu() {
        Log.d(logTag,logTag+"======="+centerImageView.getLeft()+","+centerImageView.getTop()+","+centerImageView.getRight()+","+centerImageView.getBottom());
        // Clearing both the child views and menuImageViews keeps them in step, so a repeated
        // showMenu replaces the old items instead of adding to them.
        menuLayout.removeAllViews();
        menuImageViews.clear();
        for (int i=0;i<menuList.size();i++){
            CircleMenuItem menuModel =menuList.get(i);
            final ImageView menu_imageview = new ImageView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            menu_imageview.setLayoutParams(layoutParams);
            // Hidden until animHandler receives this item's index.
            menu_imageview.setVisibility(GONE);
            menuLayout.addView(menu_imageview);
            menuImageViews.add(menu_imageview);
            // The bitmap arrives asynchronously through the SimpleTarget callback, which is why
            // the ImageView is final; an item may become visible before its image has loaded.
            ImageLoader.loadBitmap(context, menuModel.getImageURL(), new SimpleTarget<Bitmap>()
            {
                @Override
                public void onResourceReady(Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation)
                {
                    menu_imageview.setImageBitmap(loadedImage);
                }
            });
        }

        startItemAnimation();
    }

    private void startItemAnimation()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Posts one index every 800 ms while each animation lasts 1500 ms, so up to two
                // items move at once; the size is reread on each pass from this thread.
                for (int i=0;i<menuImageViews.size();i++)
                {
                    animHandler.sendEmptyMessage(i);
                    try
                    {
                        Thread.sleep(800);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
