/*
 * Builds a row of menu item views from the right list of a menu model and reports clicks through
 * MenuItemListener. Each setMenuModel call removes the previous items and rebuilds the row. When
 * type is "-1" or "-2", the passed model is replaced by a built-in menu with a list entry and a
 * server entry.
 */
package com.dorravex.OAConnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dorravex.OAConnect.Model.server.function.ZntServerFunction_Item_Menu;
import com.dorravex.OAConnect.Model.server.function.ZntServerFunction_Item_Menu_Mode;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:功能区---右侧菜单
 */
public class ZntServerMapFunctionRightMenuView extends LinearLayout {
	// 变量
	ZntServerFunction_Item_Menu rightMenuModel;
	/**
	 * Besides choosing the built-in menu, type must be non-null, because refreshMenuViews calls
	 * equals on it.
	 */
	String type;
	private Context context;
	MenuItemListener listener;

	public ZntServerMapFunctionRightMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 功能：设置显示的数据
	 */
	public void setMenuModel(ZntServerFunction_Item_Menu menuModel, String type) {
		this.rightMenuModel = menuModel;
		this.type = type;
		refreshMenuViews();
	}

	/**
	 * 重新加载设置过的菜单集合
	 */
	private void refreshMenuViews() {
		removeAllViews();

		// For "-1" or "-2", the caller's menuModel is discarded and the field is overwritten with
		// the built-in menu.
		if (type.equals("-1") || type.equals("-2")) {// 列表或服务
			rightMenuModel = buildDefaultMenu(type);
		}

		// A null model or an empty right list leaves the view empty after the removal above.
		if (rightMenuModel != null && rightMenuModel.getRight() != null
				&& rightMenuModel.getRight().size() > 0) {
			for (final ZntServerFunction_Item_Menu_Mode menu_model : rightMenuModel.getRight()) {
				ZntServerMapFunctionRightMenuItemView menuItemView = new ZntServerMapFunctionRightMenuItemView(
						context);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lParams.gravity = Gravity.CENTER_VERTICAL;
				// Pixel margins: 5 on the left and 10 on top of each item.
				lParams.setMargins(5, 10, 0, 0);

				menuItemView.setData(menu_model);
				menuItemView.setLayoutParams(lParams);
				// The listener field is read at click time, so a listener set after setMenuModel
				// still receives clicks; menu_model is final, so each handler reports its own
				// entry.
				menuItemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onMenuItemClick(menu_model);
						}
					}
				});
				addView(menuItemView);
			}
		}
	}

	public void setMenuItemListener(MenuItemListener menuItemListener) {
		this.listener = menuItemListener;
	}

	public interface MenuItemListener {
		/*
		 * 当点击了某个菜单
		 */
		void onMenuItemClick(ZntServerFunction_Item_Menu_Mode menu_model);
	}

	/**
	 * 内置菜单，（列表、服务项菜单）
	 */
	public ZntServerFunction_Item_Menu buildDefaultMenu(String type) {
		// Public, so callers can build the same menu. Both items carry type as their url; for
		// example, type "-2" gives two items whose url is "-2".
		ZntServerFunction_Item_Menu menu = new ZntServerFunction_Item_Menu();
		List<ZntServerFunction_Item_Menu_Mode> rightList = new ArrayList<ZntServerFunction_Item_Menu_Mode>();
		rightList.clear();
		// 列表
		ZntServerFunction_Item_Menu_Mode item_list = new ZntServerFunction_Item_Menu_Mode();
		item_list.setTitle("列表");
		item_list.setIcon("list");
		item_list.setUrl(type);// 与url相同的值代表列表或服务
		rightList.add(item_list);
		// 服务
		ZntServerFunction_Item_Menu_Mode item_server = new ZntServerFunction_Item_Menu_Mode();
		item_server.setTitle("服务");
		item_server.setIcon("server");
		item_server.setUrl(type);// 与url相同的值代表列表或服务
		rightList.add(item_server);

		menu.setRight(rightList);

		return menu;
	}
}
