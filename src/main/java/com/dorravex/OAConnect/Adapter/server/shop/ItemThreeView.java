/*
 * Binds a three-cell function section row. The row shows the section title and the first three
 * items, each with an icon and a title. A tap on a cell is sent to the listener with that cell's
 * index. When there are more than three items, a "more" text also appears, and it reports the
 * fourth item. A recycled view is reused through the holder in its tag. Each bind sets or clears
 * every field, so no content from another row remains.
 */
package com.dorravex.OAConnect.Adapter.server.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.server.function.ZntServerFunction;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.image.ImageLoader;

public class ItemThreeView extends FunctionBaseView {

	public View bindView(Context mContext, View convertView, final ZntServerFunction model, final int position) {
		ItemThreeViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ItemThreeViewHolder();
			// Inflated with a null parent, so root layout params from the XML are not applied
			// against the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_server_adapter_item_three, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.fragment_server_item_title);
			viewHolder.leftIcon = (ImageView) convertView.findViewById(R.id.fragment_server_item_three_left_img);
			viewHolder.leftTextView = (TextView) convertView.findViewById(R.id.fragment_server_item_three_left_text);
			viewHolder.centerIcon = (ImageView) convertView.findViewById(R.id.fragment_server_item_three_center_img);
			viewHolder.centerTextView = (TextView) convertView.findViewById(R.id.fragment_server_item_three_center_text);
			viewHolder.rightIcon = (ImageView) convertView.findViewById(R.id.fragment_server_item_three_right_img);
			viewHolder.rightTextView = (TextView) convertView.findViewById(R.id.fragment_server_item_three_right_text);
			viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.fragment_server_item_three_left_layout);
			viewHolder.centerLayout = (RelativeLayout) convertView.findViewById(R.id.fragment_server_item_three_center_layout);
			viewHolder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.fragment_server_item_three_right_layout);
			viewHolder.moreTextView = (TextView) convertView.findViewById(R.id.fragment_server_item_three_more_text);
			viewHolder.bottomLine = convertView.findViewById(R.id.fragment_server_item_bottom_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemThreeViewHolder) convertView.getTag();
		}
		viewHolder.titleView.setText(model.getTitle());
		// Fewer than three items clears the three cells so they show no recycled content.
		if (model.getData() != null && model.getData().size() >= 3) {
			viewHolder.leftTextView.setText(model.getData().get(0).getTitle());
			// Each icon uses the same drawable as placeholder and fallback while it loads.
			ImageLoader.load(model.getData().get(0).getIcon(), R.drawable.zntserver_function_three, viewHolder.leftIcon);

			viewHolder.centerTextView.setText(model.getData().get(1).getTitle());
			ImageLoader.load(model.getData().get(1).getIcon(), R.drawable.zntserver_function_three, viewHolder.centerIcon);

			viewHolder.rightTextView.setText(model.getData().get(2).getTitle());
			ImageLoader.load(model.getData().get(2).getIcon(), R.drawable.zntserver_function_three, viewHolder.rightIcon);

			// All three cells report the same section position and differ only in item index, 0 to
			// 2.
			viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onItemClick(model, model.getData().get(0), position, 0);
				}
			});
			viewHolder.centerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onItemClick(model, model.getData().get(1), position, 1);
				}
			});
			viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onItemClick(model, model.getData().get(2), position, 2);
				}
			});

			// With four or more items the "more" text is shown. With five items, for example, it
			// is visible and a tap reports the item at index 3 only.
			if (model.getData().size() > 3) {
				viewHolder.moreTextView.setVisibility(View.VISIBLE);
				viewHolder.moreTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) listener.onItemClick(model, model.getData().get(3), position, 3);
					}
				});
			} else {
				viewHolder.moreTextView.setVisibility(View.GONE);
			}
			// The divider follows the section's flag only when the three cells were filled.
			if (model.isBottomLine()) {
				viewHolder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				viewHolder.bottomLine.setVisibility(View.GONE);
			}
		} else {
			// The "more" text is hidden, so its old click listener cannot be tapped.
			viewHolder.moreTextView.setVisibility(View.GONE);
			viewHolder.leftTextView.setText("");
			viewHolder.centerTextView.setText("");
			viewHolder.rightTextView.setText("");
			viewHolder.leftIcon.setImageResource(R.drawable.zntserver_function_three);
			viewHolder.centerIcon.setImageResource(R.drawable.zntserver_function_three);
			viewHolder.rightIcon.setImageResource(R.drawable.zntserver_function_three);
			viewHolder.leftLayout.setOnClickListener(null);
			viewHolder.centerLayout.setOnClickListener(null);
			viewHolder.rightLayout.setOnClickListener(null);
			viewHolder.bottomLine.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ItemThreeViewHolder {
		TextView titleView;
		TextView leftTextView;
		TextView centerTextView;
		TextView rightTextView;
		TextView moreTextView;
		ImageView leftIcon;
		ImageView centerIcon;
		ImageView rightIcon;
		RelativeLayout leftLayout;
		RelativeLayout centerLayout;
		RelativeLayout rightLayout;
		View bottomLine;
	}
}
