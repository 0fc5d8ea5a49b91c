/*
 * Binds a contact-picker list in which each contact row has a letter section header, name, jid,
 * avatar and checkbox. setData supplies three things together: the jids already chosen as a
 * comma-joined string, the contacts, and a jid-to-checked map. Contacts in the chosen string show
 * a fixed selected icon instead of a checkbox. Other rows take their check state from the map.
 * Checkbox clicks are passed to the listener given to setClickListener; the adapter does not
 * change the map itself, so the caller updates it and calls setData again to redraw.
 */
package com.dorravex.OAConnect.Adapter.chat2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ContactSelectAdapter extends BaseAdapter {

	private List<Contacts_Model> contacts;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Jid to checked flag as kept by the caller; a jid missing from the map counts as unchecked.
	 */
	private Map<String, Boolean> checkedState;
	/**
	 * Comma-separated jids that are already selected and cannot be unchecked here.
	 */
	private String selectedJids;

	class ViewHolder {
		CheckBox checkBox;
		TextView inviteView;
		TextView nameView;
		TextView jidView;
		ImageView avatarView;
		ImageView selectIcon;
	}

	public ContactSelectAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void setData(String selectedJids, List<Contacts_Model> allData, Map<String, Boolean> mChecked) {
		this.selectedJids = selectedJids;
		this.contacts = allData;
		this.checkedState = mChecked;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
			// setData must have supplied a list before the view asks for a count.
			return contacts.size();
	}

	@Override
	public Object getItem(int position) {
			return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.groupchat_contacts_link_man_list, null);
			holder.inviteView = (TextView) convertView.findViewById(R.id.tv_split_invite);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_man);
			holder.selectIcon = (ImageView)convertView.findViewById(R.id.cb_select_imageView);
			holder.nameView = (TextView) convertView.findViewById(R.id.contacts_name);
			holder.jidView = (TextView) convertView.findViewById(R.id.contacts_jid);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.contacts_ico);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ViewHolder finalHolder = holder;
		// Same section rule as the room list: a header shows when this contact's letter differs
		// from the previous one, and always on the first row.
		String currentStr = getSortLetter(contacts.get(position).getFullSpell());
		String previewStr;
		if((position - 1) >= 0)
			previewStr = getSortLetter(contacts.get(position - 1).getFullSpell());
		else
			previewStr = " ";

		if (!previewStr.equals(currentStr)) {
			holder.inviteView.setVisibility(View.VISIBLE);
			holder.inviteView.setText(currentStr);
		} else {
			holder.inviteView.setVisibility(View.GONE);
		}

		holder.nameView.setText(contacts.get(position).getContacts_showName());
		String jid = contacts.get(position).getJid();
		holder.jidView.setText(jid);
		boolean isSelected = false;
		// A null map or a jid absent from it leaves the row unchecked.
		if(checkedState != null && checkedState.containsKey(jid)) {
			if(checkedState.get(jid))
				isSelected = true;
			else
				isSelected = false;
		}

		// The checkbox carries its row position as a tag for whoever receives it in the click
		// callback.
		holder.checkBox.setTag(position);
		// The jid is matched whole between commas in the joined jid string.
		if(!TextUtils.isEmpty(selectedJids) && ("," + selectedJids + ",").contains("," + jid + ",")) {
			holder.checkBox.setChecked(true);
			holder.checkBox.setEnabled(false);
			holder.checkBox.setVisibility(View.GONE);
			holder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			// The visibility, enabled and checked state are all reset because a recycled row may
			// have been a fixed selected row.
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.selectIcon.setVisibility(View.GONE);
			holder.checkBox.setEnabled(true);
			holder.checkBox.setChecked(isSelected);
		}
		loadHeadIcon(contacts.get(position).getHeadIcon(),holder.avatarView);

		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be set with setClickListener before any checkbox can be
				// clicked.
				clickListener.onCheckBoxClick(finalHolder.checkBox, jid);
			}
		});

		return convertView;
	}

	private void loadHeadIcon(String imgUrl, ImageView iconView) {
		// getHeadIcon must be non-null since equals is called on it. An empty URL is passed to the
		// loader as the text "null", with the default avatar as placeholder at 40dp square.
		ImageLoader.loadScaledImage(imgUrl.equals("") ? "null" : imgUrl,
				R.drawable.contacts_user_default, CommonUtils.dpToPx(context, 40.0F),CommonUtils.dpToPx(context, 40.0F),iconView);
	}

	private String getSortLetter(String str) {
		String result = "#";
		if (str != null && str.trim().length() != 0) {
			char letter = str.trim().substring(0, 1).charAt(0);// 获取首字母
			// 判断首字母是否为英文字母
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(letter + "").matches()) {
				result = (letter + "").toUpperCase();
			}
		}
		return result;
	}



	public interface CheckBoxClickListener {
		void onCheckBoxClick(CheckBox checkBox, String jid);
	}
	private CheckBoxClickListener clickListener;
	public void setClickListener(CheckBoxClickListener clickListener){
		this.clickListener = clickListener;
	}

}
