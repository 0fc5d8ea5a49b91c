/*
 * Binds a one-cell function section row. The row shows the section title plus the first item's
 * title and icon, with the icon stretched to the row. A tap on the cell is passed to the listener
 * with item index 0. A recycled view is reused through the holder in its tag, and every field is
 * reset on each bind.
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

public class ItemOneView extends FunctionBaseView {

	public View bindView(Context mContext, View convertView, final ZntServerFunction model, final int position) {
		ItemOneViewHolder viewHolder;
		if (convertView == null) {
			// First bind only; later binds of this type reuse the view and its tagged holder.
			convertView = View.inflate(mContext, R.layout.fragment_server_adapter_item_one, null);
			viewHolder = new ItemOneViewHolder();
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.fragment_server_item_one_img);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.fragment_server_item_title);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.fragment_server_item_one_text);
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.fragment_server_item_one_layout);
			viewHolder.bottomLine = convertView.findViewById(R.id.fragment_server_item_bottom_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemOneViewHolder) convertView.getTag();
		}

		viewHolder.titleView.setText(model.getTitle());
		// With empty data the content text, image and click handler of a recycled row are
		// cleared.
		if (model.getData() != null && model.getData().size() > 0) {
			viewHolder.contentView.setText(model.getData().get(0).getTitle());
			// Layout params are set before the load, so the loaded image is drawn into the
			// stretched bounds.
			fitImageWidth(viewHolder.iconView);
			ImageLoader.load(model.getData().get(0).getIcon(), R.drawable.zntserver_function_one, viewHolder.iconView);

			viewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getData() is read at click time, so the click reports whatever item is first
					// in the list at that moment.
					if (listener != null) listener.onItemClick(model, model.getData().get(0), position, 0);
				}
			});
			// The divider only shows when the section asks for it and has data; otherwise it is
			// hidden.
			if (model.isBottomLine()) {
				viewHolder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				viewHolder.bottomLine.setVisibility(View.GONE);
			}
		} else {
			viewHolder.contentView.setText("");
			viewHolder.iconView.setImageResource(R.drawable.zntserver_function_one);
			viewHolder.layout.setOnClickListener(null);
			viewHolder.bottomLine.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Sets the image to match its parent and caps it at screen width by five screen widths. On a
	 * 1080px screen that is 1080 by 5400. FIT_XY stretches the bitmap without keeping its aspect
	 * ratio. The image's layout params must be RelativeLayout.LayoutParams, or the cast throws
	 * ClassCastException.
	 */
	public void fitImageWidth(ImageView imageView) {
		int screenWidth = DensityUtil.getScreenWidth();
		RelativeLayout.LayoutParams right_relativelayout_params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		right_relativelayout_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		right_relativelayout_params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		imageView.setLayoutParams(right_relativelayout_params);
		imageView.setMaxWidth(screenWidth);
		imageView.setMaxHeight(screenWidth * 5);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	class ItemOneViewHolder {
		TextView titleView;
		TextView contentView;
		ImageView iconView;
		RelativeLayout layout;
		View bottomLine;
	}
}
