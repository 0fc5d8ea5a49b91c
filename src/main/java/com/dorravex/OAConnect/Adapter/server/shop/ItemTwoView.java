/*
 * Binds a two-cell function section row. The row shows the section title and the first two items
 * side by side. Each icon is sized to half the screen at a fixed aspect ratio before it loads. A
 * tap on a cell is sent to the listener with index 0 or 1. With fewer than two items both cells
 * are cleared. A recycled view is reused through the holder in its tag.
 */
package com.dorravex.OAConnect.Adapter.server.shop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.server.function.ZntServerFunction;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

public class ItemTwoView extends FunctionBaseView {

	public View bindView(Context mContext, View convertView, final ZntServerFunction model, final int position) {
		ItemTwoViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ItemTwoViewHolder();
			convertView = View.inflate(mContext, R.layout.fragment_server_adapter_item_two, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.fragment_server_item_title);
			viewHolder.leftIcon = (ImageView) convertView.findViewById(R.id.fragment_server_item_two_left_img);
			viewHolder.leftTextView = (TextView) convertView.findViewById(R.id.fragment_server_item_two_left_text);
			viewHolder.rightIcon = (ImageView) convertView.findViewById(R.id.fragment_server_item_two_right_img);
			viewHolder.rightTextView = (TextView) convertView.findViewById(R.id.fragment_server_item_two_right_text);
			viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.fragment_server_item_two_left_layout);
			viewHolder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.fragment_server_item_two_right_layout);
			viewHolder.bottomLine = convertView.findViewById(R.id.fragment_server_item_bottom_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemTwoViewHolder) convertView.getTag();
		}
		viewHolder.titleView.setText(model.getTitle());
		// Fewer than two items clears both cells so recycled rows show no old content.
		if (model.getData() != null && model.getData().size() >= 2) {
			viewHolder.leftTextView.setText(model.getData().get(0).getTitle());
			// Sizing runs on every bind, before the load, so the image fills the computed box.
			fitImageWidth(viewHolder.leftIcon);
			ImageLoader.load(model.getData().get(0).getIcon(), R.drawable.zntserver_function_two, viewHolder.leftIcon);

			viewHolder.rightTextView.setText(model.getData().get(1).getTitle());
			fitImageWidth(viewHolder.rightIcon);
			ImageLoader.load(model.getData().get(1).getIcon(), R.drawable.zntserver_function_two, viewHolder.rightIcon);

			viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getData() is read at click time, so the click reports the item at that index
					// in the list as it is then.
					if (listener != null) listener.onItemClick(model, model.getData().get(0), position, 0);
				}
			});

			viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onItemClick(model, model.getData().get(1), position, 1);
				}
			});
			// The divider follows the section's flag only when both cells were filled.
			if (model.isBottomLine()) {
				viewHolder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				viewHolder.bottomLine.setVisibility(View.GONE);
			}
		} else {
			viewHolder.leftTextView.setText("");
			viewHolder.rightTextView.setText("");
			// Icons are left blank here instead of showing the placeholder drawable.
			viewHolder.leftIcon.setImageDrawable(null);
			viewHolder.rightIcon.setImageDrawable(null);
			viewHolder.leftLayout.setOnClickListener(null);
			viewHolder.rightLayout.setOnClickListener(null);
			viewHolder.bottomLine.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Width is half the screen after a 25dp margin, and height follows the ratio 180:350. If the
	 * screen is 1080px and dip2px(25) gives 75, width is (1080 - 75) / 2 = 502 and height is 502 *
	 * 180 / 350 = 258. The params must be RelativeLayout.LayoutParams for the cast to succeed.
	 */
	public void fitImageWidth(ImageView imageView) {
		int imageWidth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(25.0F)) / 2;
		// Multiplying before dividing keeps integer precision; dividing first would give 502 * 0 =
		// 0.
		int imageHeight = imageWidth * 180 / 350;
		RelativeLayout.LayoutParams right_relativelayout_params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		right_relativelayout_params.width = imageWidth;
		right_relativelayout_params.height = imageHeight;
		imageView.setLayoutParams(right_relativelayout_params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	class ItemTwoViewHolder {
		TextView titleView;
		TextView leftTextView;
		TextView rightTextView;
		ImageView leftIcon;
		ImageView rightIcon;
		RelativeLayout leftLayout;
		RelativeLayout rightLayout;
		View bottomLine;
	}
}
