/*
 * Shows one list entry of the map's bottom info window. setData copies the item's title, summary
 * and value into views inflated from a layout, hiding each part whose text is empty, and then
 * rebuilds the label views in the title row. Labels go after the title row's inflated children,
 * whose count initViews records once, so each setData call first removes the labels from the
 * previous call. Label type "1" adds an image, "2" and "3" add small coloured text badges, and any
 * other type adds nothing.
 */
package com.dorravex.OAConnect.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.server.ZntServerMapBottomItem;
import com.dorravex.OAConnect.Model.server.ZntServerMapBottomLabelListItem;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.ColorUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

/**
 * Description:地图下方，信息窗口中的列表项
 */
public class ZntServerMapBottomListItemView extends LinearLayout {
	//变量
	private Context context;
	/**
	 * The item last passed to setData; addLabelViews reads its label list from here rather than
	 * from a parameter.
	 */
	private ZntServerMapBottomItem model;
	//控件
	private TextView titleTextView;
	private TextView valueTextView;
	private TextView contentTextView;
	private LinearLayout titleLayout;
	private LinearLayout contentLayout;
	// titleLayout 中标签控件的起始位置
	private int labelStart;

	public ZntServerMapBottomListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context)
				.inflate(R.layout.zntserver_map_bottom_infowindow_list_item,
						this);
		// Must run after inflate, because it looks up the child views and counts titleLayout's
		// inflated children before any label exists.
		initViews();
	}

	/**
	 * 功能：设置显示的数据
	 */
	public void setData(ZntServerMapBottomItem item_model) {
		this.model = item_model;

		if (StringUtils.isNotEmpty(item_model.getTitle())) {
			titleLayout.setVisibility(VISIBLE);
			titleTextView.setText(item_model.getTitle());
		} else {
			titleLayout.setVisibility(GONE);
		}

		if (StringUtils.isNotEmpty(item_model.getSummary())) {
			contentLayout.setVisibility(VISIBLE);
			contentTextView.setText(item_model.getSummary());
		} else {
			contentLayout.setVisibility(GONE);
		}

		if (StringUtils.isNotEmpty(item_model.getValue())) {
			valueTextView.setVisibility(VISIBLE);
			valueTextView.setText(item_model.getValue());
		} else {
			valueTextView.setVisibility(GONE);
		}

		// 标签栏添加控件
		addLabelViews();
	}

	private void initViews() {
		titleTextView = (TextView) findViewById(R.id.zntserver_map_bottom_item_title_textview);
		valueTextView = (TextView) findViewById(R.id.zntserver_map_bottom_item_value_textview);
		contentTextView = (TextView) findViewById(R.id.zntserver_map_bottom_item_content_textview);
		titleLayout = (LinearLayout) findViewById(R.id.zntserver_map_bottom_item_title_layout);
		contentLayout = (LinearLayout) findViewById(R.id.zntserver_map_bottom_item_content_layout);
		// Counted before any label is added, so it equals the number of children the layout itself
		// puts in titleLayout; for example, two inflated children give labelStart 2.
		labelStart = titleLayout.getChildCount();
	}

	/**
	 * With labelStart 2 and three labels left by the last call, the row holds 5 children, and
	 * removeViews(2, 3) leaves only the inflated ones.
	 */
	private void addLabelViews() {
		// Labels are appended to titleLayout after the views from the layout; labels added by an
		// earlier call are removed first.
		titleLayout.removeViews(labelStart, titleLayout.getChildCount() - labelStart);
		List<ZntServerMapBottomLabelListItem> label_first = model.label_item;
		for (ZntServerMapBottomLabelListItem label_model : label_first) {
			// For an image label the text field holds the image address, and the default contact
			// drawable is passed to the loader alongside it.
			if (label_model.type.equals("1")) {// 图片
				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins here are in pixels, giving a 5 px gap to the left of each label.
				lParams.setMargins(5, 0, 0, 0);
				imageView.setLayoutParams(lParams);
				ImageLoader.displayImageWithDefault(label_model.getText(),
						R.drawable.contacts_user_default, imageView);
				titleLayout.addView(imageView);
			} else if (label_model.type.equals("2")) {// 文字
				TextView textView = new TextView(context);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lParams.setMargins(5, 0, 0, 0);
				textView.setLayoutParams(lParams);
				textView.setText(label_model.getText());
				textView.setTextSize(10);
				// Color.parseColor throws on a colour string it cannot read, so a bad colour falls
				// into the catch and the badge uses #ff4e4e with #ffffff instead.
				try {
					textView.setTextColor(Color.parseColor(label_model
							.getColor()));
					ColorUtil.setShapeColors(textView, label_model.getColor(),
							"#ffffff");
				} catch (Exception e) {
					textView.setTextColor(Color.parseColor("#ff4e4e"));
					ColorUtil
							.setShapeColors(textView, "#ff4e4e",
									"#ffffff");
					e.printStackTrace();
				}
				titleLayout.addView(textView);
			} else if (label_model.type.equals("3")) {// 文字
				TextView textView = new TextView(context);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lParams.setMargins(5, 0, 0, 0);
				textView.setLayoutParams(lParams);
				textView.setText(label_model.getText());
				textView.setTextSize(10);
				textView.setTextColor(Color.parseColor("#ffffff"));
				try {
					ColorUtil.setShapeColors(textView,
							label_model.getColor(),
							label_model.getColor());
				} catch (Exception e) {
					e.printStackTrace();
					ColorUtil
							.setShapeColors(textView, "#ff4e4e",
									"#ff4e4e");
				}
				titleLayout.addView(textView);
			}
		}
	}
}
