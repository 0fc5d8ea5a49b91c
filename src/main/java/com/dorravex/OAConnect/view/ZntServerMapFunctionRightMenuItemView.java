/*
 * Draws one entry of the right-side function menu: an icon and a title from the menu model given
 * to setData. The icon comes from a URL when the icon field holds one, from a built-in drawable
 * for the keywords "list" and "server", and is hidden otherwise.
 */
package com.dorravex.OAConnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.server.function.ZntServerFunction_Item_Menu_Mode;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

/**
 * Description:功能区---右侧菜单项
 */
public class ZntServerMapFunctionRightMenuItemView extends LinearLayout {
	// 变量
	private Context context;
	private ZntServerFunction_Item_Menu_Mode menuModel;
	// 控件
	View rootView;
	private ImageView iconView;
	private TextView titleView;

	/**
	 * Used when the view is created in code, as the right menu view does for each entry.
	 */
	public ZntServerMapFunctionRightMenuItemView(Context context) {
		super(context);
		this.context = context;
		// Inflating with this as root attaches the layout's views to this view and returns this
		// view, so rootView is the view itself.
		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.zntserver_map_znt_right_menu, this);
		initViews();
	}

	public ZntServerMapFunctionRightMenuItemView(Context context,
												 AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.zntserver_map_znt_right_menu, this);
		initViews();
	}

	/**
	 * 功能：设置显示的数据
	 */
	public void setData(ZntServerFunction_Item_Menu_Mode item) {
		this.menuModel = item;
		bindData();
	}

	private void initViews() {
		iconView = (ImageView) rootView.findViewById(R.id.server_map_znt_rigth_menu_item_icon);
		titleView = (TextView) rootView.findViewById(R.id.server_map_znt_rigth_menu_item_title);
	}

	private void bindData() {
		LogUtil.log("map---------------------menu-title[" + menuModel.getTitle() + "]image[" + menuModel.getIcon() + "]");
		// Made visible first because an earlier call may have hidden it; the last branch hides it
		// again when no icon source matches.
		iconView.setVisibility(VISIBLE);
		if (StringUtils.isNotEmpty(menuModel.getIcon()) && FileUtil.isUrl(menuModel.getIcon())) {
			ImageLoader.displayImage(menuModel.getIcon(),
					iconView);
		} else if ("list".equals(menuModel.getIcon())) {
			iconView.setImageResource(R.drawable.zntserver_map_list_icon);
		} else if ("server".equals(menuModel.getIcon())) {
			iconView.setImageResource(R.drawable.zntserver_map_server_icon);
		} else {
			iconView.setVisibility(GONE);
		}
		titleView.setText(menuModel.getTitle());
	}
}
