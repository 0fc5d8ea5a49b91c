/*
 * Shows a menu bar inflated from a layout, with a close button and a row that setData fills with
 * one cell per menu model. The header is inflated once at construction. Each setData call replaces
 * the list and rebuilds every cell. Clicks go to whatever listeners were set through
 * setMenuTitleListener and setMenuCloseListener.
 */
package com.dorravex.OAConnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.publicAccountMenuModel;
import com.dorravex.OAConnect.R;

import java.util.List;

public class PublicChatMenuView extends LinearLayout {

	private Context context;
	private TitleListener titleListener;
	private LayoutInflater inflater;
	private List<publicAccountMenuModel> menuItems;
	private LinearLayout menuHeaderLayout, customMenuLayout;

	public interface CloseListener {
		void onClose();
	}

	public interface TitleListener {
		void onItemClick(publicAccountMenuModel model, View v);
	}

	public PublicChatMenuView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		initView();
	}

	public PublicChatMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		initView();
	}

	public PublicChatMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		initView();
	}

	/**
	 * 设置菜单项点击的监听
	 * 
	 * @param l
	 */
	public void setMenuTitleListener(TitleListener l) {
		this.titleListener = l;
	}

	private CloseListener closeListener;
	
	public void setMenuCloseListener(CloseListener l) {
		this.closeListener = l;
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		// Inflated with no parent, so the root's own layout attributes are not applied; the
		// explicit MATCH_PARENT params passed to addView below size it instead.
		menuHeaderLayout = (LinearLayout) inflater.inflate(R.layout.public_chat_menu,
				null);
		ImageView layout_exchange = (ImageView) menuHeaderLayout
				.findViewById(R.id.layout_exchange);
		customMenuLayout = (LinearLayout)menuHeaderLayout.findViewById(R.id.layout_custommenu);

		layout_exchange.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeListener.onClose();
			}
		});
		addView(menuHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	// 构建菜单项
	private void populateMenu() {
		// Clearing first makes repeated setData calls replace the old cells rather than append to
		// them.
		customMenuLayout.removeAllViews();
		for (int i = 0; i < menuItems.size(); i++) {
			// Copied into a final local so each click handler reports its own item rather than
			// whatever the loop counter last held.
			final int index = i;
			LinearLayout layout= (LinearLayout )inflater.inflate(R.layout.public_chat_menu_item, null);
			// Zero width with weight 1 shares the row equally among the cells, so three items each
			// get a third of the width.
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT,1);
			TextView tv_custommenu_name  = (TextView)layout.findViewById(R.id.tv_custommenu_name);
			tv_custommenu_name.setText(menuItems.get(i).getmenu_name());
			ImageView image = (ImageView)layout.findViewById(R.id.imageicon);
			// The icon is shown only for items that have at least one child menu.
			if(menuItems.get(index).getChildMenu().size()>0){
				image.setVisibility(View.VISIBLE);
			}else{
				image.setVisibility(View.GONE);
			}
			
			customMenuLayout.addView(layout,lp);
			layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					titleListener.onItemClick(menuItems.get(index),v);
				}
			});
		}
	}

	/** 绑定数据 */
	public void setData(List<publicAccountMenuModel> list) {
		this.menuItems = list;
		populateMenu();
	}
}
