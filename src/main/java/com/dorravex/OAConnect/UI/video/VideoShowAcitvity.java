/*
 * Shows chat videos in a swipeable pager opened at the video the user tapped. onCreate reads the
 * chat type and the tapped video's path, loads every video path of that single chat, group or
 * public account from the matching message store, and starts the pager at the tapped video's
 * index. The pager position is saved in onSaveInstanceState and, after the activity is recreated,
 * overrides the index found in the list. A page-change listener keeps currentIndex and the
 * "current/total" label in step.
 */
package com.dorravex.OAConnect.UI.video;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.video.VideoShowBigPagerAdapter;
import com.dorravex.OAConnect.Data.ImagePathSource;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.CustomViewPager;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoShowAcitvity extends BaseNetWorkActivity implements View.OnClickListener {

    private String type = "";
    private String videoUri = "";
    private String currentPath = "";
    private int currentIndex = 0;
    private String[] imagePaths;
    /**
     * Remote paths of every video in the conversation, in the order the pager shows them.
     */
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Filled by the same call as videoPaths in each branch, so both lists hold the same entries.
     */
    private List<String> videoIds = new ArrayList<>();
    private Map<String, File> fileCache = new HashMap<>();
    private CollectionModel collectionModel = new CollectionModel();
    private static final String STATE_POSITION_KEY = "STATE_POSITION";
    private String fromJId = "";
    private String pendingSource = "";
    private String pendingTarget = "";
    private String pendingLabel = "";
    private String roomId = "";

    private RelativeLayout imageContentLayout;
    private TextView pageNumberView;
    /**
     * Pager whose adapter is built from videoPaths in showVideoAt.
     */
    private CustomViewPager viewPager;
    private ImageView menuView;

    private VideoShowBigPagerAdapter pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_big_show);
        initViews();

        Bundle extras = getIntent().getExtras();
        assert extras != null;
        type = extras.getString("type");
        videoUri = extras.getString("videoUri");

        // Without a videoUri nothing is loaded and the pager gets no adapter, so the screen stays
        // empty.
        if (videoUri != null) {
            loadVideoList(extras);
            showVideoAt(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated screen can return to the page the user had swiped to.
        outState.putInt(STATE_POSITION_KEY, viewPager.getCurrentItem());
    }

    private void initViews() {
        imageContentLayout = (RelativeLayout) findViewById(R.id.image_content_layout);

        pageNumberView = (TextView) findViewById(R.id.pageNumberTextView);
        menuView = (ImageView) findViewById(R.id.pageMenuView);
        viewPager = (CustomViewPager) findViewById(R.id.pagerImage);

        // The page menu is shown only to a logged-in user.
        if (!isLogin()) {
            menuView.setVisibility(View.GONE);
        } else {
            menuView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 加载视频列表
     */
    private void loadVideoList(Bundle extras) {
		LogUtil.log("ImageShowBigActivity-type==" + type);
		// Each branch reads its own extras to find the conversation; an unknown type leaves both
		// lists empty.
		if (type.equals("single")) {
			fromJId = extras.getString("fromJId");
			String toJId = extras.getString("toJId");
			videoPaths = ChatMessageManager.getInstance().getVideoPaths(fromJId, toJId, ImagePathSource.net);
			videoIds = ChatMessageManager.getInstance().getVideoPaths(fromJId, toJId, ImagePathSource.net);
		} else if (type.equals("group")) {
			roomId = extras.getString("roomId");
			fromJId = extras.getString("fromJId");
			videoPaths = GroupChatMessageManager.getInstance().getImagePaths(roomId, ImagePathSource.net, NxinChatMessageTypeEnum.video.toString());
			videoIds = GroupChatMessageManager.getInstance().getImagePaths(roomId, ImagePathSource.net, NxinChatMessageTypeEnum.video.toString());
		} else if (type.equals("public")) {
			String publicId = extras.getString("publicId");
			fromJId = extras.getString("fromJId");
			videoPaths = PublicAccountChatMessageManager.getInstance().getVideoPaths(publicId, ImagePathSource.net);
			videoIds = PublicAccountChatMessageManager.getInstance().getVideoPaths(publicId, ImagePathSource.net);
		}
	}

    /**
     * 显示某一下标视频
     */
    private void showVideoAt(Bundle savedInstanceState) {
        // A path missing from the list falls back to the first page.
        currentIndex = videoPaths.indexOf(videoUri);
        if (currentIndex == -1) {
            currentIndex = 0;
        }

        // indexOf yields either a valid index or 0, so this holds for any list; an empty list
        // gives a pager with no pages.
        if (videoPaths.size() >= currentIndex) {
            try {
                // currentPath is set only when the index is inside videoIds.
                if (videoIds != null && videoIds.size() > 0 && videoIds.size() > currentIndex) {
                    currentPath = videoIds.get(currentIndex);
                }
                // The saved position replaces the one found from videoUri; for example, tapping
                // the second video gives index 1, and after swiping to page 4 and rotating, the
                // pager reopens at index 3.
                if (savedInstanceState != null) {
                    currentIndex = savedInstanceState.getInt(STATE_POSITION_KEY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            pagerAdapter = new VideoShowBigPagerAdapter(videoPaths, mContext);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex);
            viewPager.addOnPageChangeListener(new CustomViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps currentIndex in step with swipes so the label shows the visible page.
                    currentIndex = position;
                    updatePageNumber();
                }
            });
            viewPager.setOffscreenPageLimit(0);
        }
        // Runs even when the pager was not set up, so the label still shows a count such as "1/0".
        updatePageNumber();
    }

    // 设置页数
    private void updatePageNumber() {
        if (videoPaths != null) {
            // Shows a 1-based page, for example index 2 of 5 gives "3/5", and an empty list gives
            // "1/0". It is refreshed when the page changes.
            pageNumberView.setText(currentIndex + 1 + "/" + videoPaths.size(), null);
        }
    }
}
