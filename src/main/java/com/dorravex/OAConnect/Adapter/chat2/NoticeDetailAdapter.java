/*
 * Shows notice detail rows, each an avatar and a nickname, from maps supplied through setData.
 * getView reads the "headIcon" and "nickName" keys and reuses each row's holder.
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
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;
import java.util.Map;

public class NoticeDetailAdapter extends BaseAdapter{


	/**
	 * Null until setData is called; getCount reads it directly, so data must be set before the
	 * list is shown.
	 */
	private List<Map<String,String>> notices;
	private Context context;

	public NoticeDetailAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<Map<String,String>> list) {
		notices = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chatroom_noticedetail_item,null);
			vh.contentView = (TextView) convertView.findViewById(R.id.tv_notice_detail);
			vh.iconView = (ImageView) convertView.findViewById(R.id.iv_notice_detail);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		String headIcon = notices.get(position).get("headIcon");
		// The head icon is loaded unscaled, with the default avatar as placeholder; an empty value
		// shows the default directly.
		if(!TextUtils.isEmpty(headIcon))
			ImageLoader.loadImage(headIcon,R.drawable.contacts_user_default,vh.iconView);
		else
			vh.iconView.setImageResource(R.drawable.contacts_user_default);
		// The row text is the nickname value, not any notice content.
		vh.contentView.setText(notices.get(position).get("nickName"));

		return convertView;
	}

	class ViewHolder {
		TextView contentView;
		ImageView iconView;
	}
}
