/*
 * Lets the user search groups by keyword, shows the results page by page, and opens either the
 * group chat or a join request screen for a tapped group. A search key press stores keyWord,
 * resets page to 0 and calls searchGroups, which posts a request; networkCallBack turns the
 * returned "groups" array into maps in resultList and refreshes the adapter. Scrolling to the
 * bottom raises page and asks for more with the same keyWord. The fields page, keyWord and
 * resultList are shared between these listeners and the callback: page 0 makes the callback
 * replace the list, and any other page makes it append.
 */
package com.dorravex.OAConnect.UI.group;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat2.RecommendGroupAdapter;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.net.JsonCodec;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:群搜索界面
 */
public class SearchGroupActivity extends BaseNetWorkActivity{
    private EditText searchEdit;
    private ListView listView;
    private LinearLayout emptyView;
    private RecommendGroupAdapter adapter;
    private Drawable clearIcon;
    /**
     * Backing list shared with the adapter and the item click handler; each map holds the string
     * keys roomIcon, topic, roomId and authType.
     */
    private List<Map<String,String>> resultList;
    private View footView;
    private TextView loadingTips;
    private ProgressBar loadingBar;
    private int page=0;
    /**
     * Last submitted keyword, reused for later pages so paging keeps the original query even if
     * the field text has changed since.
     */
    private String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before setListeners and initAdapter, since both use searchEdit and
        // listView found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchgroup);
        initTitleBar(getString(R.string.pop_join_group),null);
        initViews();
        setListeners();
        initAdapter();
    }

    private void initAdapter() {
        resultList=new ArrayList<Map<String, String>>();
        adapter =new RecommendGroupAdapter(mContext,resultList);
        listView.setAdapter(adapter);
    }

    private void setListeners() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; it returns true even for a blank query, which
                // then sends nothing, and other actions return false for default handling.
                if(actionId==EditorInfo.IME_ACTION_SEARCH) {
                    keyWord=searchEdit.getText().toString().trim();
                    if(!TextUtils.isEmpty(keyWord)){
                        // Resetting to 0 makes networkCallBack clear the old results instead of
                        // appending to them.
                        page =0;
                        searchGroups(keyWord,page);
                    }
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only when the trimmed text is non-empty, so text of only
                // spaces hides it.
                if(searchEdit.getText().toString().trim().equals("")){
                    searchEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }else{
                    // The 10dp right padding is converted to pixels before use.
                    searchEdit.setPadding(0, 0, CommonUtils.dpToPx(mContext,10.0F), 0);
                    searchEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
                }
            }
        });
        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int curX = (int) event.getX();
                        // A release within the rightmost 127 pixels of the field counts as a tap
                        // on the clear icon, e.g. with a width of 1000 any x above 873.
                        if (curX > (v.getWidth() - 127) ) {
                            // With empty text the event falls through to return false, so the
                            // field handles the touch normally.
                            if(!searchEdit.getText().toString().equals("")){
                                //未完全解决鼠标长按弹出编辑框
                                searchEdit.setText("");
                                int cacheInputType = searchEdit.getInputType();// 备份EditText原始的InputType
                                searchEdit.setInputType(InputType.TYPE_NULL);// 大神的作用就是屏蔽该类型，导致长按不弹出
                                searchEdit.onTouchEvent(event);// 出现光标并弹出软键盘，用户可以选择CTRL+V实现粘贴
                                searchEdit.setInputType(cacheInputType);// 恢复EditText原始的InputType
                                searchEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                // Consuming the event stops the field from handling this release a
                                // second time.
                                return true;
                            }
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes resultList directly to get the group's roomId.
                String roomId= resultList.get(position).get("roomId");
                // Membership is checked in the local chat room store: a known room opens the chat
                // with chatRoomID, and any other room opens the join request screen with roomId
                // and joinType 1.
                boolean isJoined= ChatRoomDAL.getInstance().existsByRoomId(roomId);
                Intent intent;
                if(isJoined){
                    intent=new Intent(mContext,GroupChatActivity.class);
                    intent.putExtra("chatRoomID",roomId);
                }else{
                    intent=new Intent(mContext,GroupApplyJoinActivity.class);//验证加群请求
                    intent.putExtra("roomId",roomId);
                    intent.putExtra("joinType",1);
                }
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            page++;
                            // A further page is requested only when at least ten results are
                            // listed, e.g. 10 rows on page 0 sends page 1 for keyWord.
                            if(resultList.size()>9){
                                searchGroups(keyWord,page);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initViews() {
        searchEdit =(EditText)findViewById(R.id.bar_serach_edit);
        searchEdit.setHint(getString(R.string.search_group_name));
        clearIcon = ContextCompat.getDrawable(mContext, R.drawable.register_delete_ic);
        listView= (ListView) findViewById(R.id.lv_group_search);
        emptyView= (LinearLayout) findViewById(R.id.ll_empty_search);
        footView= LayoutInflater.from(mContext).inflate(R.layout.listview_footview,null);
        loadingTips=(TextView)footView.findViewById(R.id.loading_tips);
        loadingTips.setText(getString(R.string.loading_public));
        loadingBar=(ProgressBar)footView.findViewById(R.id.loading);
        CommonUtils.showKeyboard(mContext,searchEdit);
    }


    /**
     * Builds a JSON body with keyword and page and posts it with request code 1, which comes back
     * as the resultCode that networkCallBack handles.
     */
    private void searchGroups(String keyWord, int page) {
        JsonObject attrsObject = new JsonObject();
        attrsObject.addProperty("keyword", keyWord);
        attrsObject.addProperty("page", page);
        httpPost(1, getString(R.string.loading_public), JsonCodec.buildRequest("040007", 1, attrsObject, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage responseMessage) {
        // Only request code 1 is handled, and response code 0 means success; any other code shows
        // the server's msg.
        switch (responseMessage.resultCode) {
            case 1:
                if(responseMessage.response.code==0){
                    // Reads the field page, not the argument of searchGroups, so a fresh search
                    // with page 0 replaces the list.
                    if(page==0){
                        resultList.clear();
                    }
                    JsonArray array=responseMessage.response.domains.getAsJsonArray("groups");
                    // A missing or empty "groups" array on the first page attaches the empty view
                    // and refreshes with the cleared list; on a later page it only shows a "no
                    // more" toast and leaves the list as it is.
                    if(array==null||array.size()<=0){
                        if(page==0){
                            listView.setEmptyView(emptyView);
                            adapter.updateData(resultList);
                        }else{
                            ToastUtil.showToast(getString(R.string.no_loading_public));
                        }
                        return;
                    }
                    // Each group object becomes a string map, and all four members must be
                    // present, since Gson's get returns null for a missing member.
                    for(int i=0;i<array.size();i++){
                        Map<String,String> map =new HashMap<String, String>();
                        JsonObject group=array.get(i).getAsJsonObject();
                        map.put("roomIcon", group.get("roomIcon").getAsString());
                        map.put("topic",group.get("topic").getAsString());
                        map.put("roomId",group.get("roomId").getAsString());
                        map.put("authType",group.get("authType").getAsString());
                        resultList.add(map);
                    }
                    // The adapter is refreshed once, after every group has been appended.
                    adapter.updateData(resultList);
                }else{
                    ToastUtil.showToast(responseMessage.response.msg);
                }
                break;
        }
    }

}
