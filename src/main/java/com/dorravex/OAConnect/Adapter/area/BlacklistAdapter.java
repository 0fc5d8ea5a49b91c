/*
 * Supplies list rows for blacklisted contacts, each showing the entry's nickname and avatar from a
 * BlacklistModel list handed in by the caller. Each row is inflated once and then reused through a
 * ViewHolder stored as the view tag. getView fills that holder from the model at the given
 * position and asks ImageLoader for an avatar sized 45dp square.
 */
package com.dorravex.OAConnect.Adapter.area;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.BlacklistModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

/**
 *
 * 功能：黑名单
 */
public class BlacklistAdapter extends BaseAdapter {
	
	private LayoutInflater inflater; 
	/**
	 * Kept by reference, not copied. getCount and getView read it directly, so it must be
	 * non-null.
	 */
	private List<BlacklistModel> data;
	private Context context;
	
	public BlacklistAdapter(Context ctx, List<BlacklistModel> listdata) {
		
	    inflater = LayoutInflater.from(ctx);
	    context = ctx;
	    data = listdata; 
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift when entries are added or removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.contacts_link_man_list_item2, null);
			try{
				holder.tagView = (TextView)convertView.findViewById(R.id.contacts_list_item_second_tag); 
				holder.nameView = (TextView)convertView.findViewById(R.id.contacts_list_itemtitle);
				holder.avatarView = (ImageView)convertView.findViewById(R.id.contacts_list_itemico);
				// The tag is set only if all three lookups succeed. A failure is printed, and the
				// row is returned without a holder tag.
				convertView.setTag(holder);
			}catch(Exception ext){
				ext.printStackTrace();
			}
		}else{
			holder=(ViewHolder)convertView.getTag();
		} 
		
		// With an empty list getCount returns 0, so this binding normally runs only when entries
		// exist.
		if(!data.isEmpty()) {
			BlacklistModel contactModel  = data.get(position);
			//显示内容
			holder.nameView.setText(contactModel.getBlacklist_nickName());
			//加载头像
			if(!TextUtils.isEmpty(contactModel.getBlacklist_headico()))
				loadAvatar(contactModel.getBlacklist_headico(),holder.avatarView); 
			else 
				loadAvatar("test",holder.avatarView);
			
		}
		return convertView;
	}
	/**
	 * The image is loaded at 45dp by 45dp, converted to pixels for the current display density,
	 * with contacts_user_default as the fallback drawable resource.
	 */
	private void loadAvatar(String imgUrl,ImageView RIV){ 
		ImageLoader.loadImageWithSize(imgUrl, R.drawable.contacts_user_default,
				CommonUtils.dpToPx(context, 45),
				CommonUtils.dpToPx(context, 45),
				RIV);
	}
	
	class ViewHolder { 
		TextView tagView;
	    TextView nameView;  
	    ImageView avatarView;
	}
	 
}
