/*
 * Fills a grid of shared friends from a list of string maps, reading "nickName", "icon" and
 * "archiveId" from each entry. Every cell shows the nickname and a square avatar sized to the
 * configured column width. Tapping the avatar opens Contacts_UserInfo_V2 with that entry's
 * archiveId.
 */
package com.dorravex.OAConnect.Adapter.contacts;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;
import java.util.Map;

public class CommonFriendsAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String,String>> items;
	/**
	 * Used as both width and height when loading avatars.
	 */
	private int columnWidth;
	
	public CommonFriendsAdapter(Context context,int columnWidth){
		this.context = context;
		this.columnWidth = columnWidth;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid can be attached before setItems.
		return null == items?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	
	/**
	 * Replaces the list by reference and refreshes the grid at once.
	 */
	public void setItems(List<Map<String,String>> items){
		this.items=items;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.grid_commonfriends , null);
		TextView textview = (TextView)view.findViewById(R.id.textview);
		ImageView icon = (ImageView)view.findViewById(R.id.icon);
		textview.setText(items.get(position).get("nickName"));
		
		ImageLoader.displayResizedImage(items.get(position).get("icon"), R.drawable.contacts_user_default, columnWidth, columnWidth, icon);
		icon.setOnClickListener(new ItemClickListener(position));
		return view;
	}
	
	public class ItemClickListener implements View.OnClickListener{
		private int position;
		
		public ItemClickListener(int position){
			this.position=position;
		}
		
		@Override
		public void onClick(View v) {
			// The map is read at click time, so the id comes from whatever list is current at that
			// position.
			String archiveId=items.get(position).get("archiveId");
			Intent in = new Intent(context, Contacts_UserInfo_V2.class);
	        in.putExtra("archiveId", archiveId);
	        context.startActivity(in);
		}
	}
	
}
