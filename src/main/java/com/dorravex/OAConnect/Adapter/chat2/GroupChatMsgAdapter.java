/*
 * Shows a grid of group members for a chat message screen, built from maps keyed by "user_name",
 * "user_jid" and "user_ico". The grid can end with an add-member cell and a delete-member cell.
 * getCount adds one cell for each enabled option. getView binds positions inside the user list as
 * member cells and draws the extra cells past its end. Tapping a member's icon passes that
 * member's jid to the UserClickListener.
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
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChatMsgAdapter extends BaseAdapter {

	private List<Map<String, String>> users;
	private LayoutInflater inflater;
	private Context context;
	UserClickListener listener;

	private int addUserIcon;
	private int deleteUserIcon;
	
	private boolean showAddUser;
	private boolean showDeleteUser;
	String fromJid;
	String roomId;
	
	/**
	 * Shared by every getView call and overwritten each time; it only describes the row currently
	 * being bound.
	 */
	ViewHolder holder;
	/**
	 * Set only by the five-argument constructor.
	 */
	String createGroupJid;

	public GroupChatMsgAdapter(Context ctx,
			List<Map<String, String>> listdata, String fromJID, String RoomID) {
		this.inflater = LayoutInflater.from(ctx);
		this.users = listdata;
		this.context = ctx;
		this.fromJid = fromJID;
		this.roomId = RoomID;
	}
	
	public GroupChatMsgAdapter(Context ctx,
			List<Map<String, String>> listdata, String fromJID, String CreateGroupJID, String RoomID) {
		this.inflater = LayoutInflater.from(ctx);
		this.users = listdata;
		this.context = ctx;
		this.fromJid = fromJID;
		this.roomId = RoomID;
		this.createGroupJid = CreateGroupJID;
	}

	/**
	 * Builds a new list in two passes. The first adds every user whose jid equals CreateJID. The
	 * second adds every other user with a non-empty jid. [A, B(creator), C] becomes [B, A, C].
	 * Entries must be HashMap instances, and null entries are skipped.
	 */
	private List<Map<String, String>> sortCreatorFirst(List<Map<String, String>> listdata, String CreateJID) {
		List<Map<String, String>> sort_list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < listdata.size(); i++) {
			HashMap<String, String> user = (HashMap<String, String>) listdata.get(i);
			if (user == null)
				continue;
			if(user.get("user_jid").equals(CreateJID))
				sort_list.add(user);// 把创建者放在第一个
		}
		for (int i = 0; i < listdata.size(); i++) {
			HashMap<String, String> user = (HashMap<String, String>) listdata.get(i);
			if (user == null ||TextUtils.isEmpty(user.get("user_jid")))
				continue;
			if(!user.get("user_jid").equals(CreateJID)){
				sort_list.add(user);
			}
		}
		
		return sort_list;
	}

	public List<Map<String, String>> getUserList() {
		return users;
	}

	public void setUserClickListener(UserClickListener iUserView) {
		listener = iUserView;
	}

	/**
	 * Each option setter redraws at once because the extra cell changes the count.
	 */
	public void setAddUserOption(boolean isShowAddUser, int AddUser_ICO) {
		showAddUser = isShowAddUser;
		addUserIcon = AddUser_ICO;
		notifyDataSetChanged();
	}

	public void setDeleteUserOption(boolean isShowDeleteUser, int DeleteUser_ICO) {
		showDeleteUser = isShowDeleteUser;
		deleteUserIcon = DeleteUser_ICO;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count is the number of users plus one cell per enabled option; 5 users with both
		// options enabled give 7 cells.
		int size = users.size();
		if (showDeleteUser)
			size++;
		if (showAddUser)
			size++;

		return size;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for user positions; the add and delete cells have no backing item.
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Map<String, String>> getUserData() {
		return users;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			if (users != null && users.size() > position) {
				String user_name = users.get(position).get("user_name");
				final String user_jid = users.get(position).get("user_jid");
				String user_ico = users.get(position).get("user_ico");

				// Extra cells are built without a tag, so a recycled one is inflated again instead
				// of being cast to a holder.
				if (convertView == null || convertView.getTag() == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.chat_group_msg_send_item, null);
					holder.nameView = (TextView) convertView.findViewById(R.id.username_textView);
					holder.jidView = (TextView) convertView.findViewById(R.id.userjid_textView);
					holder.iconView = (ImageView) convertView.findViewById(R.id.userico_imageView);
					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Name and jid are only set when present, so a recycled row keeps its old text for
				// a missing value.
				if (holder != null && user_name != null)
					holder.nameView.setText(user_name);

				if (holder != null && user_jid != null)
					holder.jidView.setText(user_jid);

				if (holder != null && holder.iconView != null)
					loadUserIcon(user_ico, holder.iconView, user_jid);

			} else {
				// Cells past the user list are inflated fresh each time and get only an icon.
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.chat_group_msg_send_item, null);
				holder.iconView = (ImageView) convertView.findViewById(R.id.userico_imageView);

				// The add icon goes in the first cell past the users and the delete icon in the
				// second.
				if (position == users.size() && showAddUser) {
					holder.iconView.setImageResource(addUserIcon);
				} else if (position == (users.size() + 1) && showDeleteUser) {
					holder.iconView.setImageResource(deleteUserIcon);
				}
			}
		} catch (Exception ext) {
			// Any failure while binding is printed, and whatever view was built or passed in is
			// returned.
			ext.printStackTrace();
		}

		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		TextView jidView;
		ImageView iconView;
	}

	private void loadUserIcon(String imgUrl, ImageView iconView, final String user_jid) {
		// user_ico must be non-null. An empty URL reaches the loader as "null", with the default
		// avatar decoded at 50dp square.
		ImageLoader.loadScaledImage(imgUrl.equals("") ? "null" : imgUrl,
				R.drawable.contacts_user_default,
				CommonUtils.dpToPx(context, 50.0F),CommonUtils.dpToPx(context, 50.0F),iconView);
		
		// The listener is looked up at click time, so one set after binding still receives clicks.
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onUserClick(user_jid);
				}
			}
		});
	}
	
	public interface UserClickListener {
		void onUserClick(String user_jid);
	}
}
