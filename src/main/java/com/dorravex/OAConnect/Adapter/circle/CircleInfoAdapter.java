/*
 * Lists circle_info rows, each showing a name, a subtitle, a rounded icon, and either an add
 * button or a joined layout depending on getIsadd. setData ignores a null list, while
 * setSortedData sorts the given list in place with CircleInfoComparator before showing it. Tapping
 * add first checks login through LoginManager and opens LoginActivity if the user is not logged
 * in. Otherwise it passes the row's model to the CircleAddListener set through setAddListener, at
 * most once per second.
 */
package com.dorravex.OAConnect.Adapter.circle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.circlelist.CircleInfoComparator;
import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Model.circle.circle_info;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CircleInfoAdapter extends BaseAdapter {

	private List<circle_info> circleList = new ArrayList<circle_info>();
	private Context context;
	private CircleAddListener addListener;
	/**
	 * Holds the time of the last accepted add tap and is shared by every row. After an accepted
	 * tap on any row, taps on all rows are ignored for one second.
	 */
	protected long lastClickTime;

	public CircleInfoAdapter(Context mContext) {
		this.context = mContext;
	}

	public void setAddListener(CircleAddListener circleInfoListAdapterInterface) {
		this.addListener = circleInfoListAdapterInterface;
	}

	/**
	 * A null list is ignored, so the current rows stay on screen.
	 */
	public void setData(List<circle_info> infoList) {
		if (infoList != null) {
			circleList = infoList;
			notifyDataSetChanged();
		}
	}

	public void setSortedData(List<circle_info> infoList) {
		circleList = infoList;
		if (circleList != null) {
			// Sorting changes the caller's list, because circleList holds the same reference.
			Collections.sort(circleList,new CircleInfoComparator());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return circleList.size();
	}

	@Override
	public Object getItem(int position) {
		return circleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the model's own id rather than its position.
		return circleList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleViewHolder viewHolder = null;
		final circle_info model = circleList.get(position);
		if (convertView == null) {
			viewHolder = new CircleViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_info_list_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.circle_info_name_textView);
			viewHolder.remarkView = (TextView) convertView.findViewById(R.id.circle_info_remark_textView);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.circle_info_icon_imageView);
			viewHolder.addButton = (Button) convertView.findViewById(R.id.circle_info_add_button);
			viewHolder.addLayout = (LinearLayout) convertView.findViewById(R.id.circle_info_add_nvg_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CircleViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(model.getCirclename());
		viewHolder.remarkView.setText(model.getSubtitle());
		// Loads the icon as a 60dp square with a corner value of 8.
		ImageLoader.displayRoundImage(model.getImgUrl(),8, DensityUtil.dp2px(60.0F), DensityUtil.dp2px(60.0F), viewHolder.iconView);

		// Only the exact string "1" shows the joined layout; any other value shows the add button.
		if (model.getIsadd().equals("1")) {
			viewHolder.addButton.setVisibility(View.GONE);
			viewHolder.addLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.addButton.setVisibility(View.VISIBLE);
			viewHolder.addLayout.setVisibility(View.GONE);
		}

		viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked before the one-second rule, so taps while logged out always
				// open LoginActivity and leave lastClickTime unchanged.
				boolean islogin = LoginManager.create(context).isLoggedIn();
				if (!islogin) {
					Intent aIntent = new Intent(context, LoginActivity.class);
					context.startActivity(aIntent);
					return;
				}
				// ignore repeated taps within one second
				if (System.currentTimeMillis() - lastClickTime > 1 * 1000) {
					lastClickTime = System.currentTimeMillis();
					// If no listener is set, an accepted tap still updates lastClickTime but does
					// nothing else.
					if (addListener != null) {
						addListener.onAdd(model);
					}
				}
			}
		});

		return convertView;
	}

	class CircleViewHolder {
		private TextView nameView;
		private TextView remarkView;
		private ImageView iconView;
		private Button addButton;
		private LinearLayout addLayout;
	}

	/**
	 * Receives the circle whose add button passed both the login check and the one-second check.
	 */
	public interface CircleAddListener {
		void onAdd(circle_info circle);
	}

}
