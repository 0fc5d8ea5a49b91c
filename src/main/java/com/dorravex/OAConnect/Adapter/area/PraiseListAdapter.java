/*
 * Lists praise records, each row showing an avatar, a nickname, the remark and the date. The
 * praiseType fixed at construction decides how anonymous records are drawn. Type 1 hides the giver
 * behind an anonymous image and label, while type 2 still shows the giver but puts the anonymous
 * label before the date. getView binds a new avatar click listener on every call, and that
 * listener opens the user info screen for the archive id of the row's record.
 */
package com.dorravex.OAConnect.Adapter.area;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.me.MyPraiseListInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

/**
 *
 * 功能：我的赞列表
 */
public class PraiseListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<MyPraiseListInfo.PraiseListInfo> praiseList;
	/**
	 * Only bindData reads it. For anonymous records only the values 1 and 2 set the avatar, name
	 * and date; any other value leaves those views as they were.
	 */
	private int praiseType;

	public PraiseListAdapter(Context context, int praiseType, List<MyPraiseListInfo.PraiseListInfo> mDataList) {
		this.context = context;
		this.praiseType = praiseType;
		praiseList = mDataList;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setPraiseList(List<MyPraiseListInfo.PraiseListInfo> mDataList) {
		this.praiseList = mDataList;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so setPraiseList(null) shows no rows.
		return praiseList == null?0:praiseList.size();
	}

	@Override
	public Object getItem(int position) {

		return praiseList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyPraiseListInfo.PraiseListInfo praiseListInfo = praiseList.get(position);
		PraiseHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.my_praise_list_item, null);
			holder = new PraiseHolder(convertView);
			convertView.setTag(holder);
		} else {

			holder = (PraiseHolder) convertView.getTag();
		}
		// The listener is rebuilt on every bind because a recycled row may now stand for a
		// different position. It must run before bindData, since setOnClickListener makes the view
		// clickable again and bindData may then turn that off.
		bindClick(holder, position);
		bindData(holder, praiseListInfo);

		return convertView;
	}

	private void bindClick(PraiseHolder holder, int position) {

		holder.imageView.setOnClickListener(new PraiseClickListener(position));
	}

	private void bindData(PraiseHolder holder, MyPraiseListInfo.PraiseListInfo praiseListInfo) {

		// Only the string "1" marks a record as anonymous; any other value, including null, is
		// drawn as a named record.
		if ("1".equals(praiseListInfo.getAnonymous())) {
			if (praiseType == 1) {
				holder.imageView.setImageResource(R.drawable.image_anonymous_praise);
				// This runs after bindClick has made the view clickable, so taps on an anonymous
				// image are ignored. A recycled row becomes clickable again on its next bind.
				holder.imageView.setClickable(false);
				holder.nicknameView.setText(context.getString(R.string.my_praise_list_anonymous_praise));
				holder.dateView.setText(praiseListInfo.getDate());
			} else if (praiseType == 2) {
				ImageLoader.loadImage(praiseListInfo.getHeadIcon(), R.drawable.contacts_user_default, holder.imageView);
				holder.nicknameView.setText(praiseListInfo.getName());
				// The anonymous label and the date are joined by a tab in the same text view.
				holder.dateView.setText(context.getString(R.string.my_praise_list_anonymous_praise) + "\t" + praiseListInfo.getDate());
			}
		} else {
			ImageLoader.loadImage(praiseListInfo.getHeadIcon(), R.drawable.contacts_user_default, holder.imageView);
			holder.nicknameView.setText(praiseListInfo.getName());
			holder.dateView.setText(praiseListInfo.getDate());
		}
		holder.remarkView.setText(praiseListInfo.getRemark());
	}

	/**
	 * Looks up the four child views once, when a row is first inflated.
	 */
	static class PraiseHolder {
		ImageView imageView;
		TextView nicknameView;
		TextView remarkView;
		TextView dateView;

		PraiseHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.iv_praise_image);
			nicknameView = (TextView) view.findViewById(R.id.tv_praise_nickname);
			remarkView = (TextView) view.findViewById(R.id.tv_praise_content);
			dateView = (TextView) view.findViewById(R.id.tv_praise_date);
		}
	}

	/**
	 * Captures the row position when the row is bound but reads the record only when clicked, so
	 * it uses whatever list praiseList holds at that moment.
	 */
	class PraiseClickListener implements View.OnClickListener {

		private int position;

		PraiseClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(context, Contacts_UserInfo_V2.class);
			// The user info screen receives the record's archive id under the key archiveId.
			intent.putExtra("archiveId", praiseList.get(position).getArchiveId());
			context.startActivity(intent);
		}
	}
}
