/*
 * Shows chat room members as rows of name and avatar from a list that is passed to the constructor
 * and can be replaced through setData. getView reuses each row's holder and resets the avatar
 * before loading the member's head icon.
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

import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

public class ChatRoomMemberAdapter extends BaseAdapter {

	Context context;
	List<ChatRoomMemberModel> members;
	LayoutInflater inflater;

	public ChatRoomMemberAdapter(Context mContext, List<ChatRoomMemberModel> memberModelList) {
		this.context = mContext;
		this.members = memberModelList;
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(List<ChatRoomMemberModel> memberModelList) {
		this.members = memberModelList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the member's own id rather than the row position, so ids follow members
		// when the list order changes.
		return members.get(position).getmember_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// New rows are inflated once; recycled rows reuse the holder kept in the view tag.
			convertView = inflater.inflate(R.layout.chat_room_member_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.chat_room_member_icon);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.chat_room_member_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(members.get(position).getmember_name());
		// The default avatar is set first so a recycled row never shows the previous member's
		// picture while the new one loads.
		viewHolder.iconView.setImageResource(R.drawable.contacts_user_default);
		String headIcon = members.get(position).getmember_headico();
		if (!TextUtils.isEmpty(headIcon)) {
			// Head icons are decoded at 60dp square, with the default avatar used as the
			// placeholder.
			ImageLoader.loadScaledImage(headIcon, R.drawable.contacts_user_default,
					CommonUtils.dpToPx(context, 60.0F), CommonUtils.dpToPx(context, 60.0F),
					viewHolder.iconView);
		} else {
			viewHolder.iconView.setImageResource(R.drawable.contacts_user_default);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView nameView;
		public ImageView iconView;
	}
}
