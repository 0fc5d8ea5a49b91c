/*
 * Feeds a list that mixes function sections with shop entries. getItemViewType takes the type from
 * ZntServerFunction.getViewType and gives 0 to any other object. getView hands types 1 to 3 to the
 * one-, two- or three-cell builders, which receive the shared click listener, and type 0 to
 * ShopItemBuilder. A new builder is made on each call. Recycling is handled by the view holder
 * each builder stores in the row's tag.
 */
package com.dorravex.OAConnect.Adapter.server;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorravex.OAConnect.Adapter.server.shop.FunctionListener;
import com.dorravex.OAConnect.Adapter.server.shop.ItemOneView;
import com.dorravex.OAConnect.Adapter.server.shop.ItemThreeView;
import com.dorravex.OAConnect.Adapter.server.shop.ItemTwoView;
import com.dorravex.OAConnect.Adapter.server.shop.ShopItemBuilder;
import com.dorravex.OAConnect.Model.server.function.ZntServerFunction;
import com.dorravex.OAConnect.Model.server.function.ZntServerInfo;

import java.util.List;

/**
 * 功能适配器
 */
public class ZntServerFunctionAdapter<T> extends BaseAdapter {

	private List<T> items;
	private FunctionListener listener;

	/**
	 * The list uses view types 0 to 3, so getViewType must stay below this count.
	 */
	private int viewTypeCount = 4;
	private Context context;

	public ZntServerFunctionAdapter(Context mContext) {
		this.context = mContext;
	}

	public void setListener(FunctionListener zntServerFunctionListener) {
		this.listener = zntServerFunctionListener;
	}

	public void setItems(List<T> functionList) {

		this.items = functionList;

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		T obj = items.get(position);
		// Objects that are not ZntServerFunction get type 0 and are then cast to
		// ZntServerInfo.ShopInfo in getView, so list entries must be one of these two types.
		if (obj instanceof ZntServerFunction)
			return ((ZntServerFunction) obj).getViewType();
		else
			return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T obj = items.get(position);
		// 0 is a shop entry, 1-3 are function sections with one, two or three items
		switch (getItemViewType(position)) {
		case 1:
			// The listener is copied into the builder at bind time, so one set after binding only
			// reaches rows bound later.
			ItemOneView itemOne = new ItemOneView();
			itemOne.setListener(listener);
			convertView = itemOne.bindView(context, convertView, (ZntServerFunction) obj, position);
			break;
		case 2:
			ItemTwoView itemTwo = new ItemTwoView();
			itemTwo.setListener(listener);
			convertView = itemTwo.bindView(context, convertView, (ZntServerFunction) obj, position);
			break;
		case 3:
			ItemThreeView itemThree = new ItemThreeView();
			itemThree.setListener(listener);
			convertView = itemThree.bindView(context, convertView, (ZntServerFunction) obj, position);
			break;
		case 0:
			ShopItemBuilder shopItemBuilder = new ShopItemBuilder();
			convertView = shopItemBuilder.buildView(context, convertView, (ZntServerInfo.ShopInfo) obj);
			break;
		}
		return convertView;
	}
}
