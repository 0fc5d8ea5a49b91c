/*
 * Shows a swipeable full-screen pager of images and lets a logged-in user share the one on screen.
 * onCreate reads a required "type" and a starting "imageUri", then runs initViews, loadImageList,
 * bindListeners and showImages in that order, because each step uses views or lists set up by the
 * one before. loadImageList fills two lists paired by position, local paths and network URLs,
 * either from chat storage or from the intent extras. showImages picks which list the adapter
 * displays and which page opens. Page changes keep currentPosition and currentImageUri in step,
 * and showShareMenu passes currentImageUri and the circle author fields to ImageShareHandler.
 */
package com.dorravex.OAConnect.UI.image;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.image.ImageShowBigPagerAdapter;
import com.dorravex.OAConnect.Data.ImagePathSource;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Task.download.DownloadConfiguration;
import com.dorravex.OAConnect.Task.download.DownloadManager2;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.UI.Control.CustomViewPager;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.image.ImageShareHandler;
import com.dorravex.OAConnect.im.message.DBNMsgTypeEnum;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：显示大图类
 */
public class ImageShowBigActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Bundle key under which onSaveInstanceState stores the visible page; showImages reads it back
     * after a recreation.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private RelativeLayout contentLayout;
    private TextView pageNumberView;
    private ImageView menuView;
    /**
     * Pages shown by the adapter; holds local file paths for chat types, and is replaced by
     * netImageUrls when the start URI is a network URL.
     */
    private List<String> imageList;//数据源
    /**
     * Network URLs paired by index with imageList; the page listener and the share action read
     * this list, not imageList.
     */
    private List<String> netImageUrls;//网络数据源
    private CustomViewPager viewPager;
    private ImageShowBigPagerAdapter pagerAdapter;
    private String type = "";
    private String imageUri = "";

    /**
     * Network URL of the page on screen, handed to the share menu.
     */
    private String currentImageUri;//当前图标路径
    private String fromJId = "";
    /**
     * These three are filled only for the circle type; for every other type they stay empty
     * strings and are still put into the share bundle.
     */
    private String archiveId = "";
    private String userName = "";
    private String userIcon = "";
    private String roomId = "";
    /**
     * Zero-based index of the visible page; updatePageNumber shows it one-based.
     */
    private int currentPosition = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_big_show);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        assert extras != null;
        type = extras.getString("type");
        imageUri = extras.getString("imageUri");
        // With no start URI the activity stays on the bare layout: no views are looked up, no
        // listeners are bound and no pager is filled.
        if(TextUtils.isEmpty(imageUri)){return;}
        initViews();
        loadImageList(extras);
        bindListeners();
        // Builds a default download configuration from the context and initializes the download
        // manager singleton before the pager creates any page.
        DownloadManager2.getInstance(mContext).init(new DownloadConfiguration.Builder(mContext).build());
        showImages(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // viewPager is null when onCreate returned early on an empty URI, so nothing is saved in
        // that case.
        if (viewPager != null) {
            outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
        }
    }

    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.image_content_layout);
        pageNumberView = (TextView) findViewById(R.id.pageNumberTextView);
        menuView = (ImageView) findViewById(R.id.pageMenuView);
        viewPager = (CustomViewPager) findViewById(R.id.pagerImage);

        // The share menu is offered only to a logged-in user; the long-press path in showImages
        // checks the same condition.
        if(!isLogin()){
            menuView.setVisibility(View.GONE);
        }else{
            menuView.setVisibility(View.VISIBLE);
        }
    }

    private void loadImageList(Bundle extras) {
        LogUtil.log("ImageShowBigActivity-type=="+type);
        // type comes from Bundle.getString, which yields null for a missing key, so callers must
        // always pass it or equals throws. A type matching none of the branches leaves both lists
        // null, and showImages then returns without setting an adapter.
        if (type.equals("single")) {
            fromJId = extras.getString("fromJId");
            String toJId = extras.getString("toJId");
            // Chat history for the sender/recipient pair is queried twice, once for local paths
            // and once for network URLs, so both lists come from the same set of messages.
            imageList=ChatMessageManager.getInstance().getImagePaths(fromJId,toJId, ImagePathSource.path);//获取本地数据
            netImageUrls=ChatMessageManager.getInstance().getImagePaths(fromJId,toJId,ImagePathSource.net);//获取网络数据
        } else if (type.equals("group")) {
            roomId = extras.getString("roomId");
            fromJId = extras.getString("fromJId");
            // Group history is filtered by room and by the image message type.
            imageList=GroupChatMessageManager.getInstance().getImagePaths(roomId, ImagePathSource.path, DBNMsgTypeEnum.img.toString());//本地
            netImageUrls=GroupChatMessageManager.getInstance().getImagePaths(roomId,ImagePathSource.net,DBNMsgTypeEnum.img.toString());//网络
        }else if (type.equals("public")) {
            String publicId = extras.getString("publicId");
            fromJId = extras.getString("fromJId");
            imageList=PublicAccountChatMessageManager.getInstance().getImagePaths(publicId, ImagePathSource.path);
            netImageUrls=PublicAccountChatMessageManager.getInstance().getImagePaths(publicId, ImagePathSource.net);
        // 朋友圈跳转过来
        } else if (type.equals("circle")) {
            // The author fields are kept only for this type so the share menu can pass them on
            // with the circle post.
            archiveId = extras.getString("ArchiveId");
            userName = extras.getString("UserName");
            userIcon = extras.getString("UserIcon");
            // Both lists point at the same ArrayList from the extras, so their indexes always
            // match.
            imageList = extras.getStringArrayList("imageUrls");
            netImageUrls = extras.getStringArrayList("imageUrls");
        //商机市场
        } else if (type.equals("goods")) {
            imageList = extras.getStringArrayList("imageUrls");
            netImageUrls = extras.getStringArrayList("imageUrls");
        }else if (type.equals("collect")) {
            // Single-image types build one-element lists holding just the start URI, so the pager
            // has exactly one page.
            imageList = new ArrayList<>();
            netImageUrls = new ArrayList<>();
            imageList.add(imageUri);
            netImageUrls.add(imageUri);
        }else if (type.equals("appraise")) {
            imageList = extras.getStringArrayList("imageUrls");
            netImageUrls = extras.getStringArrayList("imageUrls");
        }else if (type.equals("znt_server")) {
            imageList = extras.getStringArrayList("imageUrls");
            netImageUrls = extras.getStringArrayList("imageUrls");
        }else if (type.equals("znt_supply")) {
            imageList = extras.getStringArrayList("imageUrls");
            netImageUrls = extras.getStringArrayList("imageUrls");
        }else if (type.equals("h5")) {
            imageList = extras.getStringArrayList("imageUrls");
            netImageUrls = extras.getStringArrayList("imageUrls");
        }else if (type.equals("me")) {
            imageList = new ArrayList<>();
            netImageUrls = new ArrayList<>();
            imageList.add(imageUri);
            netImageUrls.add(imageUri);
        }else if (type.equals("Contacts")) {
            imageList = new ArrayList<>();
            netImageUrls = new ArrayList<>();
            imageList.add(imageUri);
            netImageUrls.add(imageUri);
        }else if (type.equals("note")) {
            imageList = extras.getStringArrayList("imageUrls");
            netImageUrls = extras.getStringArrayList("imageUrls");
        }else if (type.equals("company")) {
            imageList = new ArrayList<>();
            netImageUrls = new ArrayList<>();
            imageList.add(imageUri);
            netImageUrls.add(imageUri);
        }
    }

    private void bindListeners() {
        contentLayout.setOnClickListener(this);
        viewPager.setOnClickListener(this);
        menuView.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The share target follows the swipe; reading netImageUrls at the page index
                // relies on the two lists being paired by position.
                currentImageUri = netImageUrls.get(i);
                currentPosition = i;
                updatePageNumber();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps on the background or the pager close the viewer; the menu icon opens sharing.
        switch (v.getId()) {
            case R.id.image_content_layout:
                finish();
                break;
            case R.id.pagerImage:
                finish();
                break;
            case R.id.pageMenuView://分享
                showShareMenu();
                break;
        }
    }

    private void showImages(Bundle savedInstanceState) {

        LogUtil.log("ImageShowBigActivity-imageUri=="+ imageUri+"--netImageUrls:"+netImageUrls);
        if (!imageUri.startsWith("http")) {
            if(imageList == null){return;}
            currentPosition = imageList.indexOf(imageUri.replace("file://",""));
        } else {
            if(netImageUrls==null){return;}
            currentPosition = netImageUrls.indexOf(imageUri);
            imageList = netImageUrls;
        }

        // indexOf gives -1 when the start image is not in the list; the viewer then opens on the
        // first page.
        if (currentPosition == -1) {
            currentPosition = 0;
        }


        if (imageList.size() >= currentPosition) {
            try {
                // The share target is set only when the network list has an entry at the chosen
                // index; otherwise it stays null until the user swipes.
                if (netImageUrls != null && netImageUrls.size() > 0) {
                    if (netImageUrls.size() > currentPosition) {
                        currentImageUri = netImageUrls.get(currentPosition);
                    }
                }

                // After a recreation the saved page replaces the computed one, so rotating the
                // screen keeps the user on the same image.
                if (savedInstanceState != null) {
                    currentPosition = savedInstanceState.getInt(STATE_POSITION);
                }

            } catch (Exception ext) {
                ext.printStackTrace();
            }
            pagerAdapter = new ImageShowBigPagerAdapter(imageList,mContext);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPosition);
            viewPager.setOffscreenPageLimit(0);
            // A tap closes the viewer just as the background does, and a long press shares only
            // when logged in, matching the menu icon's visibility.
            pagerAdapter.setItemListener(new ImageShowBigPagerAdapter.ItemListener() {
                @Override
                public void onItemShown() {

                }

                @Override
                public void onItemClick() {
                    finish();
                }

                @Override
                public void onItemLongClick() {
                    if(isLogin())
                        showShareMenu();
                }
            });
        }
        updatePageNumber();

    }

    private void updatePageNumber() {
        if(imageList != null){
            // Shown one-based, e.g. index 2 of five images displays 3/5.
            pageNumberView.setText(currentPosition+ 1 + "/" + imageList.size(), null);
        }
    }

    /**
     * 功能描述：显示分享对话框
     */
    private void showShareMenu(){

        // The keys mirror the extras read in loadImageList so the share handler gets the same
        // context; ArchiveId, UserName and UserIcon are empty strings unless the type was circle.
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        bundle.putString("imageUri",currentImageUri);
        bundle.putString("ArchiveId",archiveId);
        bundle.putString("UserName",userName);
        bundle.putString("UserIcon",userIcon);
        ImageShareHandler.getInstance().show(this,bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results that arrive as activity results are forwarded to the UMeng share API so
        // its callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Share API resources tied to this activity are released before the superclass teardown.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }
}
