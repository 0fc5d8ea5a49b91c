/*
 * Feeds a grid of group chat members, each member stored as a map with user_name, user_jid and
 * user_ico keys. When the add-user option is on, getCount reports one cell more than the data, and
 * getView draws that extra cell as an add-user icon in a freshly inflated view. In delete mode,
 * members other than the current user show a delete icon; tapping it calls removeItem, which
 * either hands the jid to a registered DeleteClickListener or removes the entry locally. Tapping
 * an avatar reports the member's jid to the UserClickListener. Exceptions thrown while building a
 * cell are printed and swallowed.
 */
package com.dorravex.OAConnect.Adapter.chat2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：群组成员的gridadapter
 */
public class ChatGroupAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater; 
	private List<Map<String, String>> data;
	/**
	 * Sized from the list at construction and indexed by position; it is not resized when entries
	 * are removed.
	 */
	ViewHolder[] holders;
	/**
	 * Shared across calls, and each getView overwrites it with the holder of the cell being bound.
	 */
	ViewHolder currentHolder;
	private boolean showDelete;
	private boolean showAddUser;
	private boolean showDeleteUser;
	private int addUserIcon, deleteUserIcon;  
	String roomId;
	String fromJid;
	String createGroupJid;
	DeleteClickListener deleteListener;
	UserClickListener userListener;
	
	//改变创始人顺序
	private List<Map<String, String>> sortByCreator(List<Map<String, String>> listdata,String CreateJID)
	{
		//先放入创始人
		List<Map<String, String>> sort_list = new ArrayList<Map<String, String>>();		
		for(int i=0;i<listdata.size();i++)
		{
			HashMap<String,String> user = (HashMap<String,String>)listdata.get(i);
			if(user!=null)
			{
				if(user.get("user_jid").equals(CreateJID))
					sort_list.add(user);
			}			
		}
		
		for(int i=0;i<listdata.size();i++)
		{
			HashMap<String,String> user = (HashMap<String,String>)listdata.get(i);
			if(user!=null && !TextUtils.isEmpty(user.get("user_jid")) && !user.get("user_jid").equals(CreateJID))
				sort_list.add(user);			 
		}
		
		return sort_list;
		
	} 
	
	/**
	 * This constructor leaves createGroupJid null; the other constructor also records the group
	 * creator's jid.
	 */
	public ChatGroupAdapter(Context ctx, List<Map<String, String>> listdata,String fromJID,String RoomID) {
		
	    inflater = LayoutInflater.from(ctx);
	    data = listdata; 
	    context = ctx;
	    fromJid = fromJID;
	    roomId = RoomID;
	    holders = new ViewHolder[listdata.size()];
	}
	
	public ChatGroupAdapter(Context ctx, List<Map<String, String>> listdata,String fromJID,String CreateGroupJID,String RoomID) {
		
	    inflater = LayoutInflater.from(ctx);
	    data = listdata; 
	    context = ctx;
	    fromJid = fromJID;
	    roomId = RoomID;
	    createGroupJid = CreateGroupJID;
	    holders = new ViewHolder[listdata.size()];
	}
	
	public List<Map<String, String>> getData(){
		return data;
	}
	public void setDeleteListener(DeleteClickListener iDUView){
		deleteListener = iDUView;
	}
	public void setUserListener(UserClickListener iUserView){
		userListener = iUserView;
	}
	/**
	 * 设置是否显示删除图标，显示删除图标时头像要显示删除的图标，点击后删除
	 * @param isShowDelete 是否显示删除图标
	 */
	public void setShowDelete(boolean isShowDelete){
		showDelete = isShowDelete;
		// Redraws so every cell re-evaluates whether its delete icon is visible.
		notifyDataSetChanged();
	}
	/**
	 * 设置是否显示添加用户，显示添加用户时在列表最后多显示一项
	 * @param isShowAddUser 是否显示添加用户
	 * @param AddUser_ICO 添加用户的图标
	 */
	public void setShowAddUser(boolean isShowAddUser,int AddUser_ICO){
		showAddUser =isShowAddUser;
		addUserIcon = AddUser_ICO;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The extra cell sits at index data.size(), so getItem must not be called for it. For
		// example, 4 members give a count of 5, and position 4 is the add-user cell.
		if(showAddUser)
			return data.size() + 1;//加一个头像用作 增加用户用
		else
			return data.size();
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<Map<String, String>> getItems() {
		return data;
	}
	
	/**
	 * Returns the location it was given, whether or not anything was removed.
	 */
	public int removeItem(int location){ 
		try{
			String user_jid =  data.get(location).get("user_jid");
			// Entries named adduser are never removed. A null name throws here, and the exception
			// is caught below.
			if(!data.get(location).get("user_name").equals("adduser"))
			{
				LogUtil.log("chatRoomListAdapter:1");
				// When a listener is registered, removal is left to it and the data is not touched
				// here. Only without a listener is the entry dropped from the list.
				if(deleteListener!=null)
				{
					deleteListener.onDeleteClick(user_jid);
					LogUtil.log("chatRoomListAdapter:2");
				}else{
					data.remove(location);
					holders[location] = null;
				}
				notifyDataSetChanged();
			}
		}catch(Exception ext){
			ext.printStackTrace();
		}
		return location;
	}
	
	//得到每个View
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		try{
		
			// Positions past the data, such as the extra add-user cell, fall to the else branch
			// below.
			if(data!=null && position < data.size())
			{
			String user_name  = data.get(position).get("user_name");
			String user_jid   = data.get(position).get("user_jid");
			String user_ico   = data.get(position).get("user_ico");
			if(convertView==null)
			{
				currentHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.chat_group_msg_send_item, null);
				currentHolder.deleteView = (ImageView)convertView.findViewById(R.id.delete_imageView);
				currentHolder.usernameView = (TextView)convertView.findViewById(R.id.username_textView);
			    currentHolder.jidView = (TextView)convertView.findViewById(R.id.userjid_textView);
				currentHolder.iconView = (ImageView)convertView.findViewById(R.id.userico_imageView);
				
				currentHolder.usernameView.setText("");
				currentHolder.jidView.setText("");
				currentHolder.position = position;
				convertView.setTag(currentHolder);
			}else
				currentHolder = (ViewHolder)convertView.getTag();
			
			// The add-user icon is shown only when showAddUser is on. Otherwise a data entry named
			// adduser falls through and is drawn as a normal member.
			if(user_name!=null && showAddUser && user_name.equals("adduser"))
			{
				//显示添加用户
				currentHolder.iconView.setBackgroundResource(addUserIcon);
				currentHolder.iconView.setImageResource(addUserIcon);
			}else if(showDeleteUser && user_name.equals("deleteuser"))
			{	
				//显示删除用户
				currentHolder.iconView.setBackgroundResource(deleteUserIcon);
				currentHolder.iconView.setImageResource(deleteUserIcon);
			}else	{
				//用来显示用户头像
				if(currentHolder!=null && user_name!=null)
					currentHolder.usernameView.setText(user_name);
				if(currentHolder!=null && user_jid!=null)
				currentHolder.jidView.setText(user_jid);
				
				// The current user's own cell never shows a delete icon, and every other member's
				// cell follows showDelete. A null jid throws here and is caught by the outer
				// handler.
				if(currentHolder!=null && !user_jid.equals(fromJid))
					currentHolder.deleteView.setVisibility(showDelete?View.VISIBLE:View.GONE);
				else if(currentHolder!=null)
					currentHolder.deleteView.setVisibility(View.GONE);
				if(currentHolder!=null && currentHolder.iconView!=null)
					loadIcon(user_ico,currentHolder.iconView,user_jid);
		}
			
			if(currentHolder!=null && currentHolder.deleteView!=null){
				// Set again on every bind because a recycled cell may now show a different
				// position.
				currentHolder.deleteView.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						removeItem(position);
					}
				}); 
			}
			
			try{
				if(holders!=null && holders.length>position && currentHolder!=null && holders!=null && holders[position] != null)
				holders[position] = currentHolder;
			}catch(Exception ext){
				ext.printStackTrace();
			}
		}else { 
			//显示只有加好友头像时的视图
			currentHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.chat_group_msg_send_item, null);
			currentHolder.deleteView = (ImageView)convertView.findViewById(R.id.delete_imageView);
			currentHolder.usernameView = (TextView)convertView.findViewById(R.id.username_textView);
		    currentHolder.jidView = (TextView)convertView.findViewById(R.id.userjid_textView);
			currentHolder.iconView = (ImageView)convertView.findViewById(R.id.userico_imageView);
			
			currentHolder.usernameView.setText("");
			currentHolder.jidView.setText("");
			currentHolder.position = position;
			currentHolder.iconView.setImageResource(addUserIcon);
			convertView.setTag(currentHolder);
			
			try{
				if(holders!=null && holders.length>position&&holders[position] != null && currentHolder!=null)
				holders[position] = currentHolder;
			}catch(Exception ext){
				ext.printStackTrace();
			}
			
		}
		}catch(Exception ext){
			ext.printStackTrace();
		}
		return convertView;
	}
	/**
	 * A null or empty URL is replaced with the literal text "null" before loading, with the
	 * default contact drawable as fallback and a 50dp square size. The click listener captures
	 * this member's jid.
	 */
	private void loadIcon(String imgUrl,ImageView RIV,final String user_jid){ 
		ImageLoader.loadImageWithSize(TextUtils.isEmpty(imgUrl)?"null":imgUrl, R.drawable.contacts_user_default, 
				CommonUtils.dpToPx(context, 50),
				CommonUtils.dpToPx(context, 50),
				RIV);
		RIV.setOnClickListener(new View.OnClickListener() {					 
			public void onClick(View v) {
				if(userListener!=null)
					userListener.onUserClick(user_jid);				
			}
		});
	}
	 public interface DeleteClickListener{
		 void onDeleteClick(String jid);
	 }
	 public interface UserClickListener{
		 void onUserClick(String jid);
	 }
	    
	  /**
	   * position is recorded when the cell is first inflated and is not updated when the view is
	   * reused.
	   */
	  private class ViewHolder {
	     ImageView deleteView;//删除按钮
	     ImageView iconView;//头像
	     TextView  usernameView;
	     TextView  jidView;
	     int position;
	  	}
	
}
