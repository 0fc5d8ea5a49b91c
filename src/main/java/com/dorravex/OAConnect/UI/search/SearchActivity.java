/*
 * Runs a local search whose mode comes from the "from" extra and shows the matches in a list, a
 * no-data view or a center image. Contacts mode (1) fills the box with the "i1" extra, locks it
 * and searches at once. Mode 7 and every other mode show the search bar and search again on each
 * edit. search picks the SearchManager query by mode and builds a new adapter each time.
 * Registration with EventBus in onCreate and removal in onDestroy let room-removal events prune
 * the results on show.
 */
package com.dorravex.OAConnect.UI.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.search.SearchResultAdapter;
import com.dorravex.OAConnect.Manager.bll.search.SearchGroupEnum;
import com.dorravex.OAConnect.Manager.bll.search.SearchManager;
import com.dorravex.OAConnect.Model.eventbus.domain.SearchMsgEvent;
import com.dorravex.OAConnect.Model.search.SearchModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.view.CommonEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：搜索主页
 */
public class SearchActivity extends BaseActivity {

    private ListView resultList;
    /**
     * Holds the latest search results; each search replaces the list, and onEventMainThread
     * removes entries from it.
     */
    private List<SearchModel> results = new ArrayList<SearchModel>();
    private EditText searchEdit;
    private ImageView clearButton;
    private CommonEmptyView emptyView;
    private ImageView centerImage;
    private SearchResultAdapter resultAdapter;
    private String keyword = "";
    /**
     * Mode code taken from SearchTypeEnum values; it defaults to All (0) when the intent has no
     * "from" extra.
     */
    private int searchType = 0;
    private RelativeLayout searchBarLayout;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        initTitleBar(getResources().getString(R.string.chat_list_search), null);
        searchType = getIntent().getIntExtra("from", SearchTypeEnum.All.getValue());
        keyword = getIntent().getStringExtra("i1");
        searchBarLayout = (RelativeLayout) findViewById(R.id.bar_serach_Layout);
        titleView=(TextView)findViewById(R.id.bar_serach_Layout_title);
        resultList = (ListView) findViewById(R.id.search_list);
        searchEdit = (EditText) findViewById(R.id.bar_serach_edit);
        clearButton = (ImageView) findViewById(R.id.bar_serach_del);
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        emptyView.showEmpty(getString(R.string.search_public_no_data));
        centerImage = (ImageView) findViewById(R.id.search_center_img);

        LogUtil.log("code=" + searchType);
        // Bar and title both start hidden, and each branch below shows only what its mode needs:
        // the bar for mode 7 and the default branch, the title for Contacts.
        searchBarLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        if (searchType == SearchTypeEnum.Blend_Contacts_Room.getValue()) {
            centerImage.setImageResource(R.drawable.search_contact_content_image);
            searchBarLayout.setVisibility(View.VISIBLE);
        } else if (searchType == SearchTypeEnum.Contacts.getValue()) {
            // Contacts mode searches once on the passed keyword and makes the box non-focusable so
            // it cannot be retyped. The text watcher is only added later in setupListeners, so
            // this setText does not set off a second search.
            searchEdit.setText(keyword);
            searchEdit.setFocusable(false);
            titleView.setVisibility(View.VISIBLE);
            search(searchEdit.getText().toString().trim(), searchType);
            CommonUtils.hideKeyboardFor(mContext, searchEdit);
            centerImage.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        } else {
            searchBarLayout.setVisibility(View.VISIBLE);
        }

        setupListeners();
        EventBus.getDefault().register(this);
    }

    private void setupListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box resets to the center image with the list and no-data view hidden,
                // which is the state reached after the clear button sets the text to "".
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    // The clear button depends on the raw length but the trimmed text is searched,
                    // so a box of only spaces still runs a search with "".
                    String trim = searchEdit.getText().toString().trim();
                    // Text flagged by StringUtils.containsSpecialChar is searched only once the
                    // box holds at least 3 characters, counting the untrimmed length. For example,
                    // a flagged 2-character entry runs no search, while plain text searches from
                    // its first character.
                    if (StringUtils.containsSpecialChar(trim)) {
                        if (s.length() >= 3) {
                            search(trim, searchType);
                        }
                    } else {
                        search(trim, searchType);
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    resultList.setVisibility(View.GONE);
                    centerImage.setVisibility(View.VISIBLE);
                }
            }
        });

        // 清空事件
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear edittext.
                searchEdit.setText("");
            }
        });

        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state hides the keyboard so it no longer covers the
                // results.
                CommonUtils.hideKeyboardFor(mContext, searchEdit);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Mode 7 uses searchQuick, Contacts uses searchWithPhone with false, and every other code uses
     * search. A null or empty result shows the no-data view. Otherwise a new adapter is built with
     * the value, replacing the previous list contents.
     */
    private void search(String value, int code) {
        if (code == SearchTypeEnum.Blend_Contacts_Room.getValue()) {
            results = SearchManager.getInstance().searchQuick(value);
        } else if (code == SearchTypeEnum.Contacts.getValue()) {
            results = SearchManager.getInstance().searchWithPhone(value.trim(), false);
        } else {
            results = SearchManager.getInstance().search(value);
        }
        if (results != null && results.size() > 0) {
            emptyView.setVisibility(View.GONE);
            centerImage.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            resultAdapter = new SearchResultAdapter(mContext, results, value);
            resultList.setAdapter(resultAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            centerImage.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on type 4 events with room data. It builds a probe SearchModel holding the room
     * group and the event's mid as data id, then removes the first result that SearchModel.equals
     * matches to it and refreshes the adapter if one exists. An unmatched id leaves the list
     * unchanged.
     */
    public void onEventMainThread(SearchMsgEvent event) {
        if (event.type == 4) {
            if (event.DataType == SearchMsgEvent.DataType_Room) {
                String roomid = event.mid;
                SearchModel probe = new SearchModel();
                probe.setGroup(SearchGroupEnum.room.toString());
                probe.setDataID(roomid);
                int index = results.indexOf(probe);
                if (index >= 0) {
                    results.remove(index);
                    if (resultAdapter != null)
                        resultAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after super.onBackPressed has begun finishing the activity.
        CommonUtils.hideKeyboardFor(mContext, searchEdit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
