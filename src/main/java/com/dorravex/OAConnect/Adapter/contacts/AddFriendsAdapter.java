/*
 * Adapts a list of friend requests for a ListView. Each row shows the requester's nickname,
 * verification message and avatar, plus an accept button whose look depends on the request state.
 * setFriends only swaps the list, so the caller must supply a non-null list before the view asks
 * for the count and must refresh the view itself. Pressing accept while connected opens an
 * AddFriendDialog that receives the same Handler, and the adapter also posts message 3003 carrying
 * the row position to that Handler.
 */
package com.dorravex.OAConnect.Adapter.contacts;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.dbn_AddFriends_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.view.dialog.AddFriendDialog;

import java.util.List;

public class AddFriendsAdapter extends BaseAdapter{

	private Context context;
	private List<dbn_AddFriends_Model> friends;
	private Handler handler;

	public AddFriendsAdapter(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Does not call notifyDataSetChanged; the list is kept by reference.
	 */
	public void setFriends(List<dbn_AddFriends_Model> friends){
		this.friends = friends;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.contacts_add_fridens_list_item2, null);

			holder.acceptButton = (Button) convertView.findViewById(R.id.contacts_search_list_item_add_bt);
			holder.nameText = (TextView) convertView.findViewById(R.id.contacts_search_list_item_Name);
			holder.enterpriseText = (TextView) convertView.findViewById(R.id.contacts_search_list_item_enterpriseName);
			holder.avatar = (ImageView) convertView.findViewById(R.id.contacts_search_list_item_ico);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameText.setText(friends.get(position).getaddfriends_nickname());
		holder.enterpriseText.setText(friends.get(position).getaddfriends_verifymessage());
		// A new listener captures this row's position and holder on every bind, since recycled
		// rows change position.
		holder.acceptButton.setOnClickListener(new AcceptClickListener(position,holder));

		// State "0" gives an enabled button labelled 同意 (agree) in white; any other state disables
		// it with 已添加 (added) in the forward_content colour. Both branches set every property, so
		// a recycled row never keeps the previous request's look.
		if(friends.get(position).getaddfriends_state().equals("0")){
			holder.acceptButton.setEnabled(true);
			holder.acceptButton.setText("同意");
			holder.acceptButton.setTextColor(context.getResources().getColorStateList(R.color.white));
		}else{
			holder.acceptButton.setEnabled(false);
			holder.acceptButton.setText("已添加");
			holder.acceptButton.setTextColor(context.getResources().getColorStateList(R.color.forward_content));
		}

		// With an icon address, the image is loaded at dpToPx(45) on each side with the default as
		// placeholder. Without one, the default is set directly, which also clears a recycled
		// row's old avatar.
		if(!TextUtils.isEmpty(friends.get(position).getaddfriends_heard_icon())){
			ImageLoader.displayResizedImage(friends.get(position).getaddfriends_heard_icon(), 
					R.drawable.contacts_user_default, 
					CommonUtils.dpToPx(context, 45.0F), 
					CommonUtils.dpToPx(context, 45.0F), 
					holder.avatar);
		}else{
			holder.avatar.setImageResource(R.drawable.contacts_user_default);
		}

		return convertView;
	}

	class AcceptClickListener implements View.OnClickListener {
		private int position;
		private ViewHolder holder;

		public AcceptClickListener(int position,ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Both a matching button id and a live connection are required; if either check fails,
			// the net_error toast is shown.
			if(v.getId() == holder.acceptButton.getId() && NetworkUtil.getInstance().isConnected()){
				Dialog dia = new AddFriendDialog(context,
						friends.get(position).getaddfriends_heard_icon(),
						friends.get(position).getaddfriends_nickname(),
						friends.get(position).getaddfriends_verifymessage(),
						handler);
				dia.show();
				// Sent after the dialog is shown; what is 3003 and obj is the boxed row position.
				handler.obtainMessage(3003,position).sendToTarget();
			}else{
				ToastUtil.showToast(context.getResources().getString(R.string.net_error));
			}
		}

	}

	/**
	 * Caches the four child views of a row, so findViewById runs only when a row is inflated.
	 */
	class ViewHolder{
		TextView nameText;
		TextView enterpriseText;
		ImageView avatar;
		Button acceptButton;
	}

}
