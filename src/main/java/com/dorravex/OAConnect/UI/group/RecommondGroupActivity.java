/*
 * Shows groups recommended by the server, fetched by page number starting at 0 and appended as
 * rows to a list. Each JSON group becomes a map with roomIcon, topic, roomId and authType, stored
 * in groups, the same list the adapter was built with. Tapping a row opens the group chat if
 * ChatRoomDAL already holds the room, and otherwise opens the screen for applying to join. The
 * search bar opens SearchGroupActivity.
 */
package com.dorravex.OAConnect.UI.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorravex.OAConnect.Adapter.chat2.RecommendGroupAdapter;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.net.JsonCodec;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommondGroupActivity extends BaseNetWorkActivity implements OnClickListener{
    private ListView groupList;
    private RelativeLayout searchBar,recommendLayout;
    /**
     * Shared with groupAdapter from initAdapter onward; rows are only ever appended, never
     * removed.
     */
    private List<Map<String,String>> groups;
    private RecommendGroupAdapter groupAdapter;
    private int currentPage=0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommgroup);
        
        initTitleBar(R.string.pop_join_group, null);
        
        initViews();
        initListeners();
        initAdapter();
        loadPage(currentPage);
    }
    
    
    private void initViews(){
    	groupList = (ListView)findViewById(R.id.lv_group_recommend);
        searchBar = (RelativeLayout)findViewById(R.id.rl_search_groupname);
        recommendLayout = (RelativeLayout)findViewById(R.id.rl_group_recomm);
    }
    
    private void initListeners(){
    	
    	searchBar.setOnClickListener(this);
        
    	groupList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The ListView position is used directly as the groups index because this list has
				// no header rows.
				String roomId = groups.get(position).get("roomId");
				boolean isJoined = ChatRoomDAL.getInstance().existsByRoomId(roomId);
				
				Intent intent;
				if ( isJoined ) {
					intent = new Intent(mContext,GroupChatActivity.class);
					intent.putExtra("chatRoomID", roomId);
				} else {
					// Joins started from this list pass joinType 1 along with the room id.
					intent = new Intent(mContext,GroupApplyJoinActivity.class);
					intent.putExtra("roomId", roomId);
					intent.putExtra("joinType",1);
				}
				
				startActivity(intent);
			}
		});
        
        groupList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){     
				case OnScrollListener.SCROLL_STATE_IDLE:    
				    if(view.getLastVisiblePosition() == view.getCount()-1){    
				    	
				    }    
				    break;    
				}    
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
    }  
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_search_groupname:
			Intent intent_sarch = new Intent(this,SearchGroupActivity.class);
			startActivity(intent_sarch);
			break;
		}
	}
	
	/**
	 * Must run before loadPage so that the reply finds a list and an adapter to fill.
	 */
	private void initAdapter(){
		groups = new ArrayList<Map<String,String>>();
		groupAdapter = new RecommendGroupAdapter(mContext, groups);
		groupList.setAdapter(groupAdapter);
	}
	
	 /**
	  * On code 0 with a non-empty groups array, the section and the list are made visible and
	  * every group is appended; each group object must carry all four fields as JSON values. An
	  * empty or absent array shows the toast only when rows already exist, so an empty first page
	  * shows nothing. Other codes show the server message as a toast.
	  */
	 @Override
    protected void networkCallBack(ResponseMessage message) {
    	switch (message.resultCode) {
		case 1:
	    	if(message.response.code==0){
	    		JsonArray array = message.response.attrs.getAsJsonArray("groups");
	    		if (array != null && array.size() > 0 ) {
	    			recommendLayout.setVisibility(View.VISIBLE);
	    			groupList.setVisibility(View.VISIBLE);
					for (int i = 0; i < array.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JsonObject group = array.get(i).getAsJsonObject();
						map.put("roomIcon", group.get("roomIcon").getAsString());
						map.put("topic", group.get("topic").getAsString());
						map.put("roomId", group.get("roomId").getAsString());
						map.put("authType", group.get("authType").getAsString());
						groups.add(map);
					}
					groupAdapter.updateData(groups);
	    		} else {
	    			if ( groups.size() > 0 ) {
	    				ToastUtil.show(getString(R.string.no_loading_public));
	    			}
	    		}
	    	}  else {
	    		ToastUtil.show(message.response.msg);
	    	}
			break;
		default:
			break;
		}
    }
    
    
    /**
     * Sends the page number as the only attribute, with a loading message, and networkCallBack
     * handles the reply under resultCode 1.
     */
    public void loadPage(int page){
    	JsonObject attrsObject = new JsonObject();
    	attrsObject.addProperty("page", page);
		JsonObject json = JsonCodec.buildRequest("040007", 1,attrsObject,null);
		httpPost(1, getString(R.string.loading_public), json);
    }
}
