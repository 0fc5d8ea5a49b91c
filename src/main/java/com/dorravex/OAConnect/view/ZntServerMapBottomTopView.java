/*
 * Fills the top of the map's bottom info window from a ZntServerMapBottom: title, summary, head
 * image, a third label's image and text, a row of first labels, and an optional "go here" click.
 * setData stores the model and updateView redraws from it. updateView first clears texts and hides
 * both images, so a null model leaves everything cleared. Margins depend on which of the title and
 * summary rows end up visible. Clicking the go row can open MapNavigationLocationActivity at the
 * model's position and then notifies any NavigationListener.
 */
package com.dorravex.OAConnect.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.server.ZntServerMapBottom;
import com.dorravex.OAConnect.Model.server.ZntServerMapBottomLabelListItem;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.map.MapNavigationLocationActivity;
import com.dorravex.OAConnect.Util.ColorUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

/**
 * Description:地图下方，信息窗口顶部View
 */
public class ZntServerMapBottomTopView extends LinearLayout {
	//变量
	private Context context;
	/**
	 * Read both while drawing and later inside the go click handler, so the handler always acts on
	 * the most recent model.
	 */
	private ZntServerMapBottom model;
	/**
	 * Optional; when it is null, a click on the go row only starts navigation.
	 */
	NavigationListener navigationListener;
	//控件
	private ImageView headImageView;
	private ImageView goImageView;
	private TextView companyTextView;
	private TextView shopTextView;
	private TextView goTitleTextView;
	private LinearLayout topInfoTitleLayout;
	private LinearLayout companyLayout;
	private LinearLayout goLayout;
	private LinearLayout shopLayout;

	public ZntServerMapBottomTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context).inflate(
				R.layout.zntserver_map_bottom_infowindow_top, this);
		initViews();
	}

	/**
	 * 功能：设置显示的数据
	 */
	public void setData(ZntServerMapBottom zntServerMapMenuItemModel) {
		this.model = zntServerMapMenuItemModel;

		updateView();
	}

	private void initViews() {
		headImageView = (ImageView) findViewById(R.id.zntserver_map_bottom_top_headimg);
		goImageView = (ImageView) findViewById(R.id.zntserver_map_bottom_go_img);
		companyTextView = (TextView) findViewById(R.id.map_pig_bottom_company);
		shopTextView = (TextView) findViewById(R.id.map_pig_bottom_shop);
		goTitleTextView = (TextView) findViewById(R.id.zntserver_map_bottom_go_title);
		topInfoTitleLayout = (LinearLayout) findViewById(R.id.map_pig_bottom_top_info_title_layout);
		companyLayout = (LinearLayout) findViewById(R.id.map_pig_bottom_company_layout);
		shopLayout = (LinearLayout) findViewById(R.id.map_pig_bottom_shop_layout);
		goLayout = (LinearLayout) findViewById(R.id.map_pig_bottom_top_go_layout);
	}

	private void updateView() {
		// Reset first so that texts and images from an earlier setData disappear even when the new
		// model lacks them.
		companyTextView.setText("");
		shopTextView.setText("");
		goTitleTextView.setText("");
		goImageView.setVisibility(GONE);
		headImageView.setVisibility(GONE);

		if (model != null) {
			if (StringUtils.isNotEmpty(model.getTitle())) {
				companyLayout.setVisibility(VISIBLE);
				companyTextView.setText(model.getTitle());
			} else {
				companyLayout.setVisibility(GONE);
			}

			if (StringUtils.isNotEmpty(model.getSummary())) {
				shopTextView.setText(model.getSummary());
				shopLayout.setVisibility(VISIBLE);
			} else {
				shopLayout.setVisibility(GONE);
			}

			// Runs before addLabelViews, so it sees companyLayout hidden whenever the title is
			// empty, even if first labels later make that row visible.
			adjustLayoutMargins();

			// The model must carry a third label; its image address decides whether the go icon
			// shows, and its text fills the go title.
			if (StringUtils.isNotEmpty(model.getLabel_third().getImgUrl())) {
				goImageView.setVisibility(VISIBLE);
				ImageLoader.displayImage(model.getLabel_third().getImgUrl(),
						goImageView);
			} else {
				goImageView.setVisibility(GONE);
			}

			goTitleTextView.setText(model.getLabel_third().getText());

			if (StringUtils.isNotEmpty(model.getHeadImage())) {
				headImageView.setVisibility(VISIBLE);
				ImageLoader.displayImage(model.getHeadImage(), headImageView);
			} else {
				headImageView.setVisibility(GONE);
			}

			// 标签栏添加控件
			addLabelViews();

			// 设置“去这里”监听
			if (model.getLabel_third().isNavigation()) {
				setGoClickListener();
			}
		}
	}

	// 调整间距
	private void adjustLayoutMargins() {
		// Margins are in pixels and are changed only when a row is hidden; the changed params stay
		// on the view across later setData calls.
		if (companyLayout.getVisibility() == View.GONE) {
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) shopLayout
					.getLayoutParams();
			layoutParams.setMargins(20, 0, 20, 0);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			shopLayout.setLayoutParams(layoutParams);
		}
		// With no summary, the title block is centred vertically instead, with the same 20 px side
		// margins.
		if (shopLayout.getVisibility() == View.GONE) {
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) topInfoTitleLayout
					.getLayoutParams();
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			layoutParams.setMargins(20, 0, 20, 0);
			topInfoTitleLayout.setLayoutParams(layoutParams);
		}
	}

	private void addLabelViews() {
		// Clears companyLayout and makes it visible only when there is at least one first label;
		// with none, its visibility stays as updateView set it from the title.
		companyLayout.removeAllViews();
		if (model.getLabel_first() != null
				&& model.getLabel_first().size() > 0) {
			companyLayout.setVisibility(View.VISIBLE);
			List<ZntServerMapBottomLabelListItem> label_first = model
					.getLabel_first();
			for (ZntServerMapBottomLabelListItem label_model : label_first) {
				if (label_model.type.equals("1")) {// 图片
					ImageView imageView = new ImageView(context);
					// Image labels here get a fixed square size from DensityUtil.dip2px(15) and,
					// unlike the list item view, no default image.
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							DensityUtil.dip2px(15.0F),
							DensityUtil.dip2px(15.0F));
					lParams.gravity = Gravity.CENTER_VERTICAL;
					lParams.setMargins(5, 0, 0, 0);
					imageView.setLayoutParams(lParams);
					ImageLoader.displayImage(label_model.getText(),
							imageView);
					companyLayout.addView(imageView);
				} else if (label_model.type.equals("2")) {// 文字
					TextView textView = new TextView(context);
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lParams.setMargins(5, 0, 0, 0);
					lParams.gravity = Gravity.CENTER_VERTICAL;
					textView.setLayoutParams(lParams);
					textView.setText(label_model.getText());
					textView.setTextSize(10);
					// A colour string that Color.parseColor cannot read throws, and the catch
					// falls back to #ff4e4e text and shape colour paired with #ffffff.
					try {
						textView.setTextColor(Color
								.parseColor(label_model.getColor()));
						ColorUtil.setShapeColors(textView,
								label_model.getColor(),
								"#ffffff");
					} catch (Exception e) {
						textView.setTextColor(Color.parseColor("#ff4e4e"));
						ColorUtil
								.setShapeColors(textView, "#ff4e4e",
										"#ffffff");
						e.printStackTrace();
					}
					companyLayout.addView(textView);
				} else if (label_model.type.equals("3")) {// 文字
					TextView textView = new TextView(context);
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lParams.setMargins(5, 0, 0, 0);
					lParams.gravity = Gravity.CENTER_VERTICAL;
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
					companyLayout.addView(textView);
				}
			}
		}
	}

	/**
	 * “去这里”监听
	 */
	private void setGoClickListener() {
		// 去这里
		goLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked against the current model at click time. For example, longitude 116.4
				// and latitude 39.9 go into the bundle as the strings "116.4" and "39.9", with the
				// title as poiname.
				if (model.getLabel_third().isNavigation()) {
					double lon = model.getPosition().longitude;// 经度
					double lat = model.getPosition().latitude;// 纬度
					Intent navigation_map_intent = new Intent(context,
							MapNavigationLocationActivity.class);
					Bundle zBundle = new Bundle();
					zBundle.putString("lon", lon + "");
					zBundle.putString("lat", lat + "");
					zBundle.putString("poiname", model.getTitle());
					navigation_map_intent.putExtras(zBundle);
					context.startActivity(navigation_map_intent);
				}
				// Called after the navigation branch, including when navigation is off for the
				// current model.
				if (navigationListener != null) {
					navigationListener.onNavigate();
				}
			}
		});
	}

	/**
	 * May be set before or after setData, because the click handler reads the field only when
	 * clicked.
	 */
	public void setNavigationListener(NavigationListener navigationListener) {
		this.navigationListener = navigationListener;
	}

	public interface NavigationListener {
		void onNavigate();
	}
}
