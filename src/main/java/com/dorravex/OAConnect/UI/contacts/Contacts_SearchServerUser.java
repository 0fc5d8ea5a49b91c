/*
 * Searches for users to add: typing two or more characters in the title bar field, or tapping the
 * search button, posts a paged search request whose results fill one list. The first response of
 * each search also merges up to three matching local friends, under their own header, ahead of the
 * server rows, which follow under a second header. All rows share one list that clearList empties
 * while resetting the two header flags. index holds the page; it is reset to 1 for each new search
 * and raised when the list is scrolled to its end. A query equal to the user's own nickname, phone
 * or user name shows a toast instead of sending a request.
 */
package com.dorravex.OAConnect.UI.contacts;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.contacts.SearchResultAdapter;
import com.dorravex.OAConnect.Manager.contact.ContactParser;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.bll.search.SearchManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.SearchUserInfo;
import com.dorravex.OAConnect.Model.search.SearchModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Contacts_SearchServerUser extends BaseNetWorkActivity implements
        View.OnClickListener {

    private ListView contacts_search_userinfo_listView;
    private TextView contacts_search_help_textView;
    /**
     * Rows shown in the list: local friend rows, header rows and parsed server users. The adapter
     * is built over this list, so later pages appended to it appear after notifyDataSetChanged.
     */
    private List<SearchUserInfo> SearchUserInfo_list = new ArrayList<>();
    private EditText contacts_search_title_edittext;
    private LoginConfig loginconfig;
    private ContactParser ContactsJsonManager_DAL;
    private ProgressBar loading;
    private TextView loading_tips;
    private View footView;
    /**
     * Page number sent as currentPage; 1 also makes refData build a new adapter instead of
     * refreshing the old one.
     */
    private int index = 1;
    /**
     * The user's own nickname, phone and user name, loaded in findViewID; EditTextSearch refuses a
     * query equal to any of them.
     */
    private String nickName;
    private String phone;
    private Drawable mIconSearchClear;
    private String uesrName;
    private SearchResultAdapter adapter;
    private LinearLayout emputy_layout;
    boolean hideSoftInputEditText = true;
    /**
     * Whether the header for server results still has to be added in this search; cleared once it
     * is added, set again by clearList.
     */
    boolean isRenMaiTitle = true;
    /**
     * Whether local friends still have to be merged for this search; the first response handled
     * after clearList merges them and clears this flag.
     */
    boolean isContactsTitle = true;
    private CommonEmptyView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_search_server);
        findViewID();
        setOnclick();
    }

    private void findViewID() {
        initTitleBar(getString(R.string.add_fri), null);

        contacts_search_userinfo_listView = (ListView) findViewById(R.id.contacts_search_userinfo_listView);
        contacts_search_help_textView = (TextView) findViewById(R.id.contacts_search_help_textView);
        emputy_layout = (LinearLayout) findViewById(R.id.emputy_layout);

        // The footer is added before any adapter is set; updateData later removes it when results
        // are short or no further page arrives.
        footView = LayoutInflater.from(mContext).inflate(
                R.layout.listview_footview, null);
        loading_tips = (TextView) footView.findViewById(R.id.loading_tips);
        loading_tips.setText(getString(R.string.loading_public));
        loading = (ProgressBar) footView.findViewById(R.id.loading);
        contacts_search_userinfo_listView.addFooterView(footView);
        // loginconfig must be loaded here, before the nickname, phone and user name are read from
        // it below.
        loginconfig = LoginConfigManager.loadLoginConfig();
        ContactsJsonManager_DAL = new ContactParser();
        contacts_search_title_edittext = (EditText) findViewById(R.id.bar_serach_edit);
        contacts_search_userinfo_listView
                .setOnScrollListener(new LsvAllMerScrollListener());

        this.mIconSearchClear = getResources().getDrawable(
                R.drawable.register_delete_ic);
        contacts_search_title_edittext.setHint("昵称/手机号/用户名");

        nickName = loginconfig.getLoginUserInfo().getNickname();
        phone = loginconfig.getLoginUserInfo().getmobilePhone();
        uesrName = loginconfig.getUserName();

        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        // The empty view starts out showing the no-data text; updateData decides later whether it
        // stays visible.
        emptyView.showEmpty(getString(R.string.search_public_no_data));
    }

    private void setOnclick() {
        contacts_search_userinfo_listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        // Positions at or past the list size, such as the footer, and rows without
                        // a JID open nothing.
                        if (position < SearchUserInfo_list.size()
                                && SearchUserInfo_list.get(position).getJID() != null) {
                            Intent intent = new Intent(mContext,
                                    Contacts_UserInfo_V2.class);
                            intent.putExtra("jid",
                                    SearchUserInfo_list.get(position).getJID());
                            intent.putExtra("archiveId",
                                    SearchUserInfo_list.get(position).getarchiveId());
                            intent.putExtra("isEnable", SearchUserInfo_list
                                    .get(position).getisEnable());
                            intent.putExtra("isJoined",
                                    SearchUserInfo_list.get(position).getisJoined());
                            startActivity(intent);
                        }
                    }
                });

        contacts_search_title_edittext
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Every edit drops any rows already shown and brings back the empty
                        // layout.
                        if (SearchUserInfo_list != null) {
                            if (SearchUserInfo_list.size() > 0) {

                                emputy_layout.setVisibility(View.VISIBLE);
                                contacts_search_userinfo_listView
                                        .setVisibility(View.GONE);
                                clearList();
                                index = 1;
                                Logger.debug("search-----onTextChanged-1---------contacts_search_title_edittext");
                            }
                        }
                        // Two characters are the minimum: typing "a" sends nothing, while "ab"
                        // requests page 1.
                        if (contacts_search_title_edittext.getText().length() >= 2) {
                            index = 1;
                            EditTextSearch();
                            Logger.debug("search-----onTextChanged-2---------contacts_search_title_edittext");
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Blank text, after trimming, hides the clear icon and shows the empty
                        // layout; any other text shows the icon. Either way the list is cleared
                        // and the page reset.
                        if (contacts_search_title_edittext.getText().toString()
                                .trim().equals("")) {
                            contacts_search_title_edittext
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                            null, null, null, null);

                            emputy_layout.setVisibility(View.VISIBLE);
                            contacts_search_userinfo_listView
                                    .setVisibility(View.GONE);
                            clearList();
                            index = 1;
                        } else {
                            contacts_search_title_edittext
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                            null, null, mIconSearchClear, null);
                            index = 1;
                            clearList();
                        }
                    }

                });

        contacts_search_title_edittext
                .setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        // A tap outside the clear icon returns false, so the field handles it as
                        // usual.
                        boolean consumed = false;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                final int curX = (int) event.getX();
                                // a tap on the clear icon at the right edge empties the field
                                if (curX > v.getWidth() - 127
                                        && !contacts_search_title_edittext
                                        .getText().toString()
                                        .equals("")) {
                                    contacts_search_title_edittext.setText("");
                                    index = 1;
                                    // The input type is saved, set to TYPE_NULL while the touch is
                                    // replayed to the field, then restored.
                                    final int cacheInputType = contacts_search_title_edittext
                                            .getInputType();
                                    contacts_search_title_edittext
                                            .setInputType(InputType.TYPE_NULL);
                                    contacts_search_title_edittext
                                            .onTouchEvent(event);
                                    contacts_search_title_edittext
                                            .setInputType(cacheInputType);
                                    contacts_search_title_edittext
                                            .setCompoundDrawablesWithIntrinsicBounds(
                                                    null, null, null, null);
                                    consumed = true;
                                }
                                break;
                        }
                        return consumed;
                    }
                });

        contacts_search_title_edittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideSoftInputEditText = false;
            }
        });

        contacts_search_userinfo_listView
                .setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        // Dragging the list hides the keyboard; returning false still lets the
                        // list scroll.
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            CommonUtils.hideKeyboardFor(mContext, contacts_search_title_edittext);
                            Logger.debug("search-----hideSoftInputEditText---------contacts_search_title_edittext");
                        }
                        return false;
                    }

                });
    }

    // 搜索联系人
    private boolean EditTextSearch() {
        // Returns true whenever the device is connected and the text has at least two characters,
        // even when the self-search toast replaces the request; callers ignore the value.
        boolean flag = false;
        if (NetworkUtil.getInstance().isConnected()) {
            if (contacts_search_title_edittext.length() > 1) {
                // String.equals compares exactly, without trimming or ignoring case, so "abc "
                // does not match a user name "abc".
                if (contacts_search_title_edittext.getText().toString()
                        .equals(nickName)
                        || contacts_search_title_edittext.getText().toString()
                        .equals(phone)
                        || contacts_search_title_edittext.getText().toString()
                        .equals(uesrName)) {
                    ToastUtil.show(getString(R.string.no_add_myself));
                } else {
                    getSearchData(contacts_search_title_edittext.getText()
                            .toString(), index);
                }
                flag = true;
            }
        } else {
            ToastUtil.show(getResources().getString(R.string.net_error));
        }
        return flag;
    }

    private void refData() {
        contacts_search_help_textView.setVisibility(View.GONE);
        // Page 1 gets a new adapter built with the current query text; later pages only refresh
        // the adapter that already exists.
        if (index == 1) {
            adapter = new SearchResultAdapter(
                    mContext,
                    SearchUserInfo_list,
                    contacts_search_title_edittext.getText().toString());
            contacts_search_userinfo_listView.setAdapter(adapter);
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void getSearchData(String key, int page) {
        JsonObject attrsObj = new JsonObject();
        // The page is sent as a string, so page 2 becomes "2".
        attrsObj.addProperty("currentPage", "" + page);

        attrsObj.addProperty("searchKey",
                key);

        // The 1 passed here is the result code that networkCallBack matches before handling the
        // response.
        httpPost(1, "", JsonCodec.buildRequest("002008", 1, attrsObj, null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_phone_contacts:
                Intent in = new Intent(mContext, PhoneContactsActivity.class);
                startActivity(in);
                break;
            case R.id.contacts_search_button:
                // The button always restarts from page 1 with an empty list.
                index = 1;
                clearList();
                EditTextSearch();
                Logger.debug("search-----onTextChanged-3---------contacts_search_title_edittext");
                break;
        }
    }

    class LsvAllMerScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // While the footer is attached it counts in getCount. With 12 rows plus the
                    // footer, count is 13, and stopping with position 12 visible requests page 2.
                    // Paging sends the trimmed text, while page 1 from EditTextSearch sends it
                    // untrimmed.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        index++;
                        getSearchData(contacts_search_title_edittext.getText()
                                .toString().trim(), index);
                    }
                    break;

                default:
                    break;
            }
        }

    }

    private void clearList() {
        // Resetting both flags makes the next response merge local friends and add the server
        // header again; callers reset index themselves.
        isRenMaiTitle = true;
        isContactsTitle = true;
        SearchUserInfo_list.clear();
    }

    @Override
    protected void networkCallBack(final ResponseMessage message) {
        // Responses with any other result code are ignored.
        switch (message.resultCode) {
            case 1:
                dealWithNetworkData(message);
                break;
            default:
                break;
        }
    }

    /**
     * 服务器传回来的数据处理
     */
    private synchronized void dealWithNetworkData(final ResponseMessage message) {
        // Local friends are merged on the first response of a search whatever its code, so their
        // rows come before any server rows.
        if (isContactsTitle) {
            isContactsTitle = false;
            getContactsData(contacts_search_title_edittext.getText().toString());
        }

        // Only response code 0 reaches updateData; any other code leaves the list as it is and
        // skips the refresh.
        if (message.response.code == 0) {
            updateData(message);
        }

    }

    private void updateData(final ResponseMessage message) {
        // Server users are read from the "userList" array inside the response's domains object.
        JsonArray array = message.response.domains.getAsJsonArray("userList")
                .getAsJsonArray();
        Logger.log(initTag() + "-----networkCallBack--list.size:"
                + SearchUserInfo_list.size());
        if (array != null && array.size() > 0) {

            // Each non-empty page is appended after the rows already in the list, including the
            // local friends merged for this search.

            if (isRenMaiTitle) {
                if (SearchUserInfo_list != null) {
                    // With exactly one local match the list holds a header and one friend, 2 rows,
                    // so a row of view type 4 is appended before the server header. With two or
                    // more matches the list has at least 3 rows and none is added.
                    if (SearchUserInfo_list.size() > 0 && SearchUserInfo_list.size() < 3) {
                        SearchUserInfo bottom_userInfo = new SearchUserInfo();
                        bottom_userInfo.setTypeView(4);
                        SearchUserInfo_list.add(bottom_userInfo);
                    }
                }

                isRenMaiTitle = false;
                // A header row of view type 2 opens the server results, added once per search.
                SearchUserInfo top_userInfo = new SearchUserInfo();
                top_userInfo.setTypeView(2);
                top_userInfo.setShowName("人脉");
                SearchUserInfo_list.add(top_userInfo);
            }
            List<SearchUserInfo> data = ContactsJsonManager_DAL
                    .parseSearchUsers(array);
            if (data != null && data.size() > 0) {
                emputy_layout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                contacts_search_userinfo_listView.setVisibility(View.VISIBLE);
                SearchUserInfo_list.addAll(data);
                // Header and friend rows count toward the ten. For example, 4 local rows plus a
                // server header and 3 users make 8 rows, so the footer is removed. At ten or more
                // it shows the loading indicator for the next page.
                if (SearchUserInfo_list.size() < 10) {
                    contacts_search_userinfo_listView.removeFooterView(footView);
                } else {
                    loading.setVisibility(View.VISIBLE);
                    loading_tips.setText(getString(R.string.loading_public));
                    loading_tips.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // An empty page when nothing is listed: on page 1 the empty view is shown, and a
            // footer still visible switches to the no-more-data text.
            if (SearchUserInfo_list.size() <= 0) {

                if (index == 1) {
                    emputy_layout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (footView != null) {
                    if (footView.getVisibility() == View.VISIBLE) {
                        loading.setVisibility(View.GONE);
                        loading_tips.setText(getString(R.string.no_loading_public));
                        loading_tips.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // An empty page after earlier rows keeps those rows and removes the footer.
                emputy_layout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                contacts_search_userinfo_listView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                loading_tips.setVisibility(View.GONE);
                contacts_search_userinfo_listView.removeFooterView(footView);
            }
        }
        // The list is refreshed in every branch, including empty pages.
        refData();
    }

    /**
     * 搜索本地好友，最多取前三个加入结果列表
     */
    private void getContactsData(String value) {

        List<SearchUserInfo> ContactsSearchData = new ArrayList<>();

        List<SearchModel> SearchModelList = SearchManager.getInstance().searchWithPhone(value.trim(), true);
        // At most three friends are listed. With 5 matches, a header, three friend rows and a
        // type-3 "more" row are added, 5 rows in all. With 2 matches, only a header and two rows
        // are added.
        int searchModelListSize = 3;
        if (SearchModelList.size() < searchModelListSize) {
            searchModelListSize = SearchModelList.size();
        }

        // No header is added when nothing matches, so an empty local search adds no rows.
        if (searchModelListSize > 0) {
            SearchUserInfo top_userInfo = new SearchUserInfo();
            top_userInfo.setTypeView(2);
            top_userInfo.setShowName("好友");
            ContactsSearchData.add(top_userInfo);
        }

        for (int i = 0; i < searchModelListSize; i++) {
            SearchModel searchModel = SearchModelList.get(i);

            SearchUserInfo userInfo = new SearchUserInfo();
            userInfo.setShowName(searchModel.getTitle());
            userInfo.setNickName(searchModel.getTitle());
            userInfo.setTypeView(1);
            userInfo.setSearchModel(searchModel);

            ContactsSearchData.add(userInfo);
        }

        // The type-3 "more" row appears only when there are more than three matches.
        if (SearchModelList.size() > 3) {
            SearchUserInfo bottom_userInfo = new SearchUserInfo();
            bottom_userInfo.setTypeView(3);
            bottom_userInfo.setShowName("查看更多好友");
            ContactsSearchData.add(bottom_userInfo);
        }
        // clearList ran before this search, so these rows go first, ahead of the server rows that
        // updateData appends.
        SearchUserInfo_list.addAll(ContactsSearchData);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the default back handling runs.
        CommonUtils.hideKeyboardFor(mContext, contacts_search_title_edittext);
    }

}
