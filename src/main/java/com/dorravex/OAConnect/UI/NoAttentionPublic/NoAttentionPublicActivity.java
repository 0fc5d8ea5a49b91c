/*
 * Hosts the category tabs for browsing public accounts. onCreate sets the title from the "from"
 * extra and requests the category list. A successful non-empty reply fills categories and builds
 * the ViewPager, whose adapter creates one FragmentPublicList per category. Those fragments record
 * follow changes in the public selectedAccounts map. Leaving through the left bar button or back
 * sets result code 205 when the map holds any entry.
 */
package com.dorravex.OAConnect.UI.NoAttentionPublic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.PublicClassModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.slidingtab.SlidingTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoAttentionPublicActivity extends BaseNetWorkActivity {

    private CommonEmptyView ll_empty_view;
    private ViewPager viewPager;
    /**
     * Filled from the category reply; the pager adapter keeps a reference to this same list rather
     * than its own copy.
     */
    public List<PublicClassModel> categories = new ArrayList<>();
    private MyPagerAdapter pagerAdapter;
    private RelativeLayout left, right;
    /**
     * Written by the fragments' updateSelection; the keys are account ids and the values are
     * "Add".
     */
    public HashMap<String, String> selectedAccounts = new HashMap<String, String>();
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noattentionpublic);

        initTitleBar("", R.drawable.ic_search);
        View titleBar = this.findViewById(R.id.common_title);
        left = (RelativeLayout) titleBar.findViewById(R.id.bar_left);
        right = (RelativeLayout) titleBar.findViewById(R.id.bar_right);
        TextView barTitle = (TextView) titleBar.findViewById(R.id.bar_title);
        ll_empty_view = (CommonEmptyView) findViewById(R.id.ll_empty_view);

        from = getIntent().getStringExtra("from");

        if (barTitle != null) {
            // A "from" of "0" picks the shop title and later sends an empty "from" to search; any
            // other value picks the other title and sends "2".
            if (from.equals("0")) {
                barTitle.setText(getString(R.string.public_shop));
            } else {
                barTitle.setText(getString(R.string.public_none));
            }
        }

        initListeners();
        requestCategories();

    }
    /**
     * Called only after categories holds at least one entry; the tab layout is sized from
     * categories.size() and the pager shows one page per category.
     */
    private void initViewPager() {

        viewPager = (ViewPager) this.findViewById(R.id.pager);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), categories);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        SlidingTabLayout mTabs = (SlidingTabLayout) this.findViewById(R.id.tabs);
        mTabs.setVisibility(View.VISIBLE);
        mTabs.setCustomTabView(R.layout.slidingtab_tab_text, R.id.text1);
        mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.theme));
        mTabs.setDistributeEvenly(false);
        mTabs.setListSize(categories.size());
        mTabs.setViewPager(viewPager);

        // Selecting a tab moves the pager to the matching page.
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                viewPager.setCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void initListeners() {
        // The empty view's retry click repeats the category request.
        ll_empty_view.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                requestCategories();
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtil.log(selectedAccounts.size() + "");
                // Result 205 is set only when some account's follow state changed; the map is
                // cleared before finishing either way.
                if (selectedAccounts.size() > 0) {
                    Intent in = new Intent();
                    setResult(205, in);
                }
                selectedAccounts.clear();
                finish();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, SearchPublicActivity.class);
                if ("0".equals(from)){
                    intent.putExtra("from", "");
                }else {
                    intent.putExtra("from", "2");
                }
                startActivity(intent);
            }
        });
    }

    private void requestCategories() {
        // Result code 1 routes the reply to networkCallBack; the request carries no attributes.
        httpPost(1, null, JsonCodec.buildRequest("007011",
                1, null, null));
    }

    @Override
    public void onBackPressed() {
        LogUtil.log(selectedAccounts.size() + "");
        // Applies the same rule as the left bar button before the default back handling finishes
        // the activity.
        if (selectedAccounts.size() > 0) {
            Intent in = new Intent();
            setResult(205, in);
            selectedAccounts.clear();
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void networkCallBack(ResponseMessage msg) {
        switch (msg.resultCode) {
            case 1: {
                if (msg.response.code == 0) {
                    JsonObject domains = msg.response.domains;
                    if (domains != null) {
                        JsonArray array = domains.getAsJsonArray("categoryList");
                        // Each element's "id" and "categoryName" become one PublicClassModel
                        // appended to categories. An empty or missing array leaves the empty view
                        // showing and builds no pager.
                        if (array != null && array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                JsonObject object = array.get(i).getAsJsonObject();
                                PublicClassModel temp = new PublicClassModel();
                                temp.setId(object.get("id").getAsString());
                                temp.setCategoryName(object.get("categoryName").getAsString());
                                categories.add(temp);
                            }
                            ll_empty_view.setVisibility(View.GONE);
                            initViewPager();
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // On a nonzero response code the retry prompt is shown together with the
                    // server's message.
                    ll_empty_view.showRetryPrompt();
                    ToastUtil.show(msg.response.msg);
                }
            }
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<PublicClassModel> dataList;

        public MyPagerAdapter(FragmentManager fm, List<PublicClassModel> dataList) {
            super(fm);
            this.dataList = dataList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getCategoryName(position);
        }

        public String getCategoryName(int i) {
            return dataList.get(i).getCategoryName();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        /**
         * FragmentPagerAdapter calls this only for pages the FragmentManager does not already
         * hold. Each new page gets the total category count under "i1" and the category id under
         * "i2", which FragmentPublicList reads in onCreateView. The count is at least 1 here, so
         * the fragment's count check lets it load.
         */
        @Override
        public Fragment getItem(int position) {

            FragmentPublicList page = new FragmentPublicList();
            Bundle bundle = new Bundle();
            bundle.putInt("i1", dataList.size());
            bundle.putString("i2", dataList.get(position).getId());
            page.setArguments(bundle);
            return page;
        }
    }
}
