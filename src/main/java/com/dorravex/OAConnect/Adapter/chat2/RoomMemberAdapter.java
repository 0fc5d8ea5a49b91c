/*
 * Lists chat room members for selection, showing a checkbox on each row and grouping rows under
 * letter headers. getView compares the initial of each member's sort string with the previous
 * member's and shows a header only where it changes, so the list must already be ordered by that
 * sort string to get one header per letter. Checked state is read from a map, keyed by member JID,
 * that the caller supplies and keeps current. Tapping a checkbox does not change the map; it
 * reports the position, the name and the opposite of the stored state to the
 * CheckBoxClickListener. setMembers must be called before the list is shown, because getCount
 * reads the list directly.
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

import com.dorravex.OAConnect.Model.ChatRoomMemberModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 功能：群成员选择列表的适配器
 */
public class RoomMemberAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ChatRoomMemberModel> members;
	/**
	 * Owned by the caller and only read here; a JID missing from the map counts as unchecked.
	 */
	private Map<String, Boolean> checkedMap;

	/**
	 * Must be set before any checkbox is tapped, because the click handler calls it without a null
	 * check.
	 */
	private CheckBoxClickListener checkListener;

	public RoomMemberAdapter(Context mContext) {

		this.context = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public interface CheckBoxClickListener {
		void onCheckChanged(int position, String memberName,
				boolean isChecked);
	}

	public void setMembers(List<ChatRoomMemberModel> memberModelList) {

		this.members = memberModelList;

		notifyDataSetChanged();
	}

	/**
	 * Does not redraw, so the caller must call notifyDataSetChanged after changing the map.
	 */
	public void setCheckedMap(Map<String, Boolean> checkboxCheckedMap) {

		this.checkedMap = checkboxCheckedMap;
	}

	@Override
	public int getCount() {
		// 数据集条数
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		// 根据索引得到item
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// 根据索引得到Id
		return members.get(position).getmember_id();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.delete_group_member_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.sectionView = (TextView) convertView
					.findViewById(R.id.tv_split_delete);
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.room_member_icon);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.room_member_name);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.room_member_checkbox);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 初始字母不一样显示
		String currentStr = getInitial(StringUtils.toSortString(members.get(position)
				.getmember_name()));
		String previewStr;
		// The first row is compared against a single space, which getInitial never returns, so row
		// 0 always shows its header. For example, members whose sort strings start with a, a and b
		// get initials A, A and B, so headers appear on rows 0 and 2.
		if (position - 1 >= 0) {
			previewStr = getInitial(StringUtils.toSortString(members.get(position - 1)
					.getmember_name()));
		} else {
			previewStr = " ";
		}
		if (!previewStr.equals(currentStr)) {
			viewHolder.sectionView.setVisibility(View.VISIBLE);
			viewHolder.sectionView.setText(currentStr);
		} else {
			viewHolder.sectionView.setVisibility(View.GONE);
		}

		viewHolder.nameView.setText(members.get(position).getmember_name());
		String headIcon = members.get(position).getmember_headico();
		if (!TextUtils.isEmpty(headIcon)) {
			ImageLoader.loadImageWithSize(headIcon, R.drawable.contacts_user_default,
					CommonUtils.dpToPx(context, 60),
					CommonUtils.dpToPx(context, 60), viewHolder.iconView);

		}else{
			viewHolder.iconView.setImageResource(R.drawable.contacts_user_default);
		}

		// The position tag lets the click handler find the right member even after the view has
		// been recycled.
		viewHolder.checkBox.setTag(position);
		if (checkedMap != null
				&& checkedMap.containsKey(members.get(position)
						.getmember_JID())) {
			boolean isChecked = checkedMap.get(members.get(position)
					.getmember_JID());
			if (isChecked) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}
		} else {
			viewHolder.checkBox.setChecked(false);
		}

		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			public void onClick(View buttonView) {
 
				// The position is read from the tag at click time, not from the captured position.
				int tag_position = (Integer) buttonView.getTag();
				if (checkedMap != null
						&& checkedMap
								.containsKey(members.get(tag_position)
										.getmember_JID())) {
					boolean isChecked = checkedMap.get(members
							.get(tag_position).getmember_JID());
					// Sends the inverse of the stored state, so a stored true is reported as
					// false. Only the caller updates the map.
					checkListener
							.onCheckChanged(tag_position,
									members.get(tag_position).getmember_name(),
									!isChecked);
				} else {
					checkListener.onCheckChanged(tag_position,
							members.get(tag_position).getmember_name(), true);
				}

			}
		});

		return convertView;
	}

	public void setCheckListener(CheckBoxClickListener chBoxClickListener) {

		this.checkListener = chBoxClickListener;
	}

	/**
	 * 获取索引首字母，非字母时返回 #
	 */
	private String getInitial(String str) {

		// Trims the string and tests its first character against an ASCII letter pattern,
		// uppercasing it on a match; null or blank input also gives #. For example, " zhang" gives
		// Z and "3d" gives #.
		String letter = "";
		if (str == null) {

			letter = "#";
		} else {

			if (str.trim().length() == 0) {
				letter = "#";

			} else {
				char c = str.trim().substring(0, 1).charAt(0);
				Pattern pattern = Pattern.compile("^[A-Za-z]+$");
				if (pattern.matcher(c + "").matches()) {
					letter = (c + "").toUpperCase();

				} else {
					letter = "#";
				}
			}
		}

		return letter;
	}

	/**
	 * Holds a row's four child views, looked up once when the row is inflated.
	 */
	public class ViewHolder {

		public TextView sectionView;// 昵称的首字母的索引
		public ImageView iconView;// 头像
		public TextView nameView;// 昵称
		public CheckBox checkBox;// 选择框
	}
}
