/*
 * Binds a list of chat rooms to rows showing the room topic, an optional verification badge, a
 * letter section header and the room icon. Tapping a row's circles view opens the room's forum
 * page in WebViewActivity. setData swaps in the list and redraws. getView runs getSortLetter on
 * each room and on the room before it to decide whether the row starts a new letter section. Badge
 * and click listener are set again on every bind, so a recycled row is rebound to the current
 * room.
 */
package com.dorravex.OAConnect.Adapter.chat2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.Data.constants.ServerConfig;

import java.util.List;
import java.util.regex.Pattern;

public class ChatRoomListAdapter extends BaseAdapter {

	/**
	 * Starts null: setData must run before the list asks for a count, since getCount and getView
	 * read it directly.
	 */
	public List<ChatRoomModel> chatRooms;
	private LayoutInflater inflater;
	private Context context;

	public ChatRoomListAdapter(Context ctx) {
		this.inflater = LayoutInflater.from(ctx);
		this.context = ctx;
	}

	public void setData(List<ChatRoomModel> listdata) {
		this.chatRooms = listdata;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.chatRooms.size();
	}

	@Override
	public Object getItem(int position) {
		return this.chatRooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder listItemViews;
		if (convertView == null) {
			listItemViews = new ViewHolder();
			// Inflated once per new row; recycled rows reuse the holder stored in the tag below,
			// skipping the findViewById lookups.
			convertView = inflater.inflate(R.layout.chat_room_list_item_v2, null);
			listItemViews.iconView = (ImageView) convertView.findViewById(R.id.chatroom_list_itemico);
			listItemViews.titleView = (TextView) convertView.findViewById(R.id.chatroom_list_itemtitle);
			listItemViews.circlesView = (TextView) convertView.findViewById(R.id.chatroom_list_circles_textview);
			listItemViews.tagView = (TextView) convertView.findViewById(R.id.contacts_list_item_second_tag);
			convertView.setTag(listItemViews);
		} else {
			listItemViews = (ViewHolder) convertView.getTag();
		}

		listItemViews.titleView.setText(this.chatRooms.get(position).getroom_topic());
		setAuthBadge(listItemViews.titleView, this.chatRooms.get(position));

		// A header letter appears only when this row's letter differs from the previous row's. The
		// first row is compared with " ", which no sort letter equals, so it always gets a header.
		// For example, pinyin "beijing", "Bob", "1room" give B, B, #, so headers show on rows 0
		// and 2.
		String currentStr = getSortLetter(this.chatRooms.get(position).getroom_pingyin());
		String previewStr;
		if((position - 1) >= 0)
			previewStr = getSortLetter(this.chatRooms.get(position - 1).getroom_pingyin());
		else
			previewStr = " ";
		if (!previewStr.equals(currentStr)) {
			listItemViews.tagView.setVisibility(View.VISIBLE);
			listItemViews.tagView.setText(currentStr);
		} else {
			// Hidden explicitly because a recycled row may still show the header of the room it
			// displayed before.
			listItemViews.tagView.setVisibility(View.GONE);
		}

		String headIcon = this.chatRooms.get(position).getroom_headico();
		if (!TextUtils.isEmpty(headIcon)) {
			// The icon is decoded at 40dp square, with the default room icon used while loading or
			// on failure; an empty URL uses that default directly.
			ImageLoader.loadScaledImage(headIcon, R.drawable.chatroom_ico, CommonUtils.dpToPx(context, 40.0F), CommonUtils.dpToPx(context, 40.0F),
					listItemViews.iconView);
		} else {
			listItemViews.iconView.setImageResource(R.drawable.chatroom_ico);
		}

		// Captured per bind so the listener attached to a recycled view opens the room now shown,
		// not the one it was first built for.
		final String roomid = chatRooms.get(position).getroom_roomid();
		listItemViews.circlesView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context,WebViewActivity.class);
				// The room id is appended as a query parameter, so room 42 opens forumUrl +
				// "?roomId=42". The "from" extra of 1 is passed to the web view activity.
				in.putExtra("url", ServerConfig.forumUrl+"?roomId="+roomid);
				in.putExtra("from", 1);
				context.startActivity(in);
			}
		});

		return convertView;
	}

	/**
	 * Only auth status "2" shows a badge. Any other status clears the title's compound drawables,
	 * so a recycled row drops an earlier badge.
	 */
	private void setAuthBadge(TextView textView, ChatRoomModel model) {
		if (!model.getRoom_authStatus().equals("2")) {
			textView.setCompoundDrawables(null, null, null, null);
		} else {
			LogUtil.log("ChatRoomListAdapter_v2--authType:" + model.getRoom_authType());
	        Drawable drawable = null;
	        // Type "1" selects the normal badge and "2" the official one. Any other type returns
	        // before setting a drawable, leaving the title's drawables as they are.
	        if(model.getRoom_authType().equals("1")) {
	        	drawable = context.getResources().getDrawable(R.drawable.group_auth_normal);
	        } else if(model.getRoom_authType().equals("2")) {
	        	drawable = context.getResources().getDrawable(R.drawable.group_auth_official);
			} else {
				return;
			}
	        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
	        // size first; without bounds the badge would not be drawn at a visible size.
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        textView.setCompoundDrawablePadding(DensityUtil.dpToPx(5.0F));
	        textView.setCompoundDrawables(null, null, drawable, null);
		}
	}


	/**
	 * Returns the uppercase first letter of the trimmed string, or "#" for null, blank or
	 * non-letter starts. "  zhang" gives "Z", and "3abc" gives "#".
	 */
	private String getSortLetter(String str) {
		String result = "#";
		if (str != null && str.trim().length() != 0) {
			char letter = str.trim().substring(0, 1).charAt(0);// 获取首字母
			// 判断首字母是否为英文字母
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			// The matcher sees a single character, so this tests whether that character is an
			// ASCII letter.
			if (pattern.matcher(letter + "").matches()) {
				result = (letter + "").toUpperCase();
			}
		}
		return result;
	}

	class ViewHolder {
		ImageView iconView;
		TextView titleView;
		TextView circlesView;
		TextView tagView;
	}

}
