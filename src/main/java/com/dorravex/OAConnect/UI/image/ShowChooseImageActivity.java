/*
 * Previews images the user has picked, passed in as an "imageList" extra with a starting
 * "position", and lets a logged-in user delete the page on screen. onCreate restores the position
 * and wires views and listeners. It then hands the same list object to ChooseImagePagerAdapter, so
 * removals in deleteCurrentImage show up in the adapter. Each deletion is announced on the default
 * EventBus by path and by index before the entry is removed, and the activity finishes once the
 * list is empty. The adapter's overridden notifyDataSetChanged and getItemPosition work together
 * to force pages to be rebuilt after a removal.
 */
package com.dorravex.OAConnect.UI.image;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.StandardMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.UI.Control.CustomViewPager;
import com.dorravex.OAConnect.UI.Control.PinchZoom;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowChooseImageActivity extends BaseActivity implements View.OnClickListener {
    private static final String STATE_POSITION = "STATE_POSITION";
    private CustomViewPager viewPager;
    List<String> imageList = new ArrayList<>();
    int currentPosition;
    String currentImage;
    ChooseImagePagerAdapter adapter;
    TextView pageNumberView;
    ImageView menuView;
    RelativeLayout contentLayout;
    /**
     * Target size read from preferences under keys a1 and a2, defaulting to 0, and passed to the
     * image loader for every page; both values are read once, when the activity object is created.
     */
    int imageWidth = MainPrefs.getInt("a1", 0);
    int imageHeight = MainPrefs.getInt("a2", 0);
    private int deletable = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_big_show);

        Intent intent = getIntent();
        // After a recreation, the saved page wins over the position in the intent.
        currentPosition = intent.getIntExtra("position", 0);
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(STATE_POSITION, currentPosition);
        }
        // Replaces the empty default list; the adapter receives this same reference.
        imageList = intent.getStringArrayListExtra("imageList");
        deletable = intent.getIntExtra("isDelShow", 0);
        initViews();
        bindListeners();
        adapter = new ChooseImagePagerAdapter(imageList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOffscreenPageLimit(0);
        updatePageNumber();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        return super.onTouchEvent(event);

    }

    private void updatePageNumber() {
        if (imageList != null) {
            pageNumberView.setText(currentPosition + 1 + "/" + imageList.size(), null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back under the same key.
        outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
    }

    void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.image_content_layout);
        viewPager = (CustomViewPager) findViewById(R.id.pagerImage);
        pageNumberView = (TextView) findViewById(R.id.pageNumberTextView);
        menuView = (ImageView) findViewById(R.id.pageMenuView);

        // The menu icon, and with it deletion, is hidden unless the user is logged in.
        if (!isLogin()) {
            menuView.setVisibility(View.GONE);
        } else {
            menuView.setVisibility(View.VISIBLE);
        }
    }

    void bindListeners() {
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        menuView.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                currentImage = imageList.get(i);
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
        switch (v.getId()) {
            case R.id.pageMenuView:
                // One-item list, so selection 0 is the delete entry.
                DialogHelper.showListDialog(mContext, new String[]{"删除"}, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        if (position == 0) {
                            deleteCurrentImage();
                        }
                    }
                });
                break;
        }
    }

    private void deleteCurrentImage() {
        if (imageList.size() > 0) {
            // Listeners get both the path (MsgEvent) and the index as a string (StandardMsgEvent),
            // each tagged 3, before the removal shifts later indexes.
            EventBus.getDefault().post(new MsgEvent(imageList.get(currentPosition), "", new Date(), 3));
            EventBus.getDefault().post(new StandardMsgEvent(currentPosition + "", "", new Date(), 3));
            // Removal is by value: when the same path appears twice, the first occurrence in the
            // list is the one removed.
            imageList.remove(imageList.get(currentPosition));
        }
        // Called even when nothing was removed; the adapter's override then marks every remaining
        // page for rebuilding.
        adapter.notifyDataSetChanged();
        // An empty list closes the preview instead of leaving a pager with no pages.
        if (imageList.size() == 0) {
            finish();
        }
        updatePageNumber();
    }

    /**
     * 适配器
     */
    private class ChooseImagePagerAdapter extends PagerAdapter {

        // pages still to be reported as changed after a data refresh
        private int pendingRefreshCount = 0;
        /**
         * Same list object as the activity's imageList, so getCount reflects deletions at once.
         */
        private List<String> images;
        private LayoutInflater inflater;

        ChooseImagePagerAdapter(List<String> images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        /**
         * Each page is a freshly inflated layout with the percent label hidden and a tap that
         * closes the preview. Network paths get a placeholder drawable while loading, whereas
         * local paths load directly.
         */
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.chat_big_pic_show_item, view, false);
            assert imageLayout != null;
            final PinchZoom imageView = (PinchZoom) imageLayout.findViewById(R.id.image);
            final TextView percentages = (TextView) imageLayout.findViewById(R.id.txtPercent);
            imageView.setViewPager(viewPager);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            percentages.setVisibility(View.GONE);

            String imgUrl = images.get(position);
            int width = imageWidth;
            int height = imageHeight;

            if(!FileUtil.isNetPath(imgUrl)){
                ImageLoader.displayImage(imgUrl,width,height,imageView);
            }else{
                ImageLoader.displayImageWithPlaceholder(imgUrl,R.drawable.image_defalut_big,width,height,imageView);

            }

            // The returned layout is itself the page key, which isViewFromObject compares with
            // equals.
            view.addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No adapter state is saved, and restoreState ignores what it receives, so pages are
         * always rebuilt from the list.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Answers POSITION_NONE for the first getCount() calls after a refresh, so ViewPager
         * destroys and recreates those pages; after that it falls back to the default answer,
         * which keeps pages in place. E.g. deleting one of four images leaves a count of 3, so the
         * next three calls answer POSITION_NONE.
         */
        @Override
        public int getItemPosition(Object object) {
            int rs = 0;
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--;
                rs = POSITION_NONE;
            } else {
                rs = super.getItemPosition(object);
            }

            return rs;
        }

        @Override
        public void notifyDataSetChanged() {
            // The counter is set to the size after the change, before the superclass refresh
            // triggers the getItemPosition calls.
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }
    }
}
