/*
 * Lets the user reorder followed accounts by dragging rows. loadData builds two lists in the same
 * order, funcs for display and publicAccounts from the store, and each drop moves the same index
 * in both so they stay aligned. On back, publicAccounts is saved with updateOrders and result 200
 * is returned with "i1" telling whether drag() ran, which MyAppActivity uses to reload its grid.
 */
package com.dorravex.OAConnect.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Model.FuncBean;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.view.dragsort.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class ServiceSortActivity extends BaseActivity
{
	private DragSortListView sortListView;
	private SortAdapter sortAdapter;
	private ArrayList<FuncBean> funcs;
	private List<PublicAccountModel> publicAccounts;
	private String selectedAccountId;
	/**
	 * Set true in drag(), even for a drag dropped back in place, so "i1" can be true while the
	 * order is the same.
	 */
	private boolean orderChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_sort);

		// Id of the long-pressed account, used only to scroll its row into view.
		selectedAccountId = getIntent().getStringExtra("i1");
		initTitleBar(getString(R.string.service_sort_title), null);
		loadData();
	}

	private void loadData()
	{
		funcs = new ArrayList<FuncBean>();
		publicAccounts = new ArrayList<PublicAccountModel>();

		// The store's current order is the starting order and the list that drop() rearranges.
		publicAccounts = PublicAccountDal.getInstance().getVisibleByState("1");
		for (PublicAccountModel model : publicAccounts)
		{
			FuncBean bean = new FuncBean();
			bean.accountid = model.getaccount_accountid();
			bean.type = 1;
			bean.title = model.account_name;
			bean.iconPath = model.account_mainico;

			funcs.add(bean);
		}

		sortAdapter = new SortAdapter();
		sortListView = (DragSortListView) findViewById(R.id.listview);
		sortListView.setAdapter(sortAdapter);
		sortListView.setDropListener(sortAdapter);

		FuncBean select = new FuncBean(selectedAccountId);
		// indexOf compares with equals against a FuncBean built from the id alone.
		sortListView.setSelection(funcs.indexOf(select));
	}

	@Override
	public void onBackPressed()
	{
		// The order is saved on every back press, changed or not, before the result is set.
		PublicAccountDal.getInstance().updateOrders(publicAccounts);

		Intent in = new Intent();
		in.putExtra("i1", orderChanged);
		setResult(200, in);
		super.onBackPressed();
	}

	private class SortAdapter extends BaseAdapter implements DragSortListView.DropListener, DragSortListView.DragListener
	{
		@Override
		public Object getItem(int i)
		{
			return getFunc(i);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final FuncBean bean = funcs.get(position);
			SortViewHolder viewHolder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.service_sort_item, null);

				viewHolder = new SortViewHolder();
				viewHolder.iconView = (ImageView) convertView.findViewById(R.id.imageview);
				viewHolder.titleText = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (SortViewHolder) convertView.getTag();
			}

			// A null or blank icon path is replaced with the text "null", and the change stays in
			// the bean.
			if (bean.iconPath == null || bean.iconPath.trim().equals(""))
			{
				bean.iconPath = "null";
			}

			ImageLoader.displayImage(bean.iconPath, R.drawable.public_account_test_ico, 5, CommonUtils.dpToPx(mContext, 36), CommonUtils.dpToPx(mContext, 36), viewHolder.iconView);

			viewHolder.titleText.setText(bean.title);

			return convertView;
		}

		@Override
		public int getCount()
		{
			return funcs.size();
		}

		public FuncBean getFunc(int position)
		{
			return funcs.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		// Item dropped: move it in both the shown list and the account list
		@Override
		public void drop(int from, int to)
		{
			// Example: with [A, B, C], from 0 to 2 removes A to give [B, C], then inserts at 2 to
			// give [B, C, A]; the same steps on publicAccounts keep both lists in step.
			if (from != to)
			{
				FuncBean temp = funcs.remove(from);
				funcs.add(to, temp);
				notifyDataSetChanged();

				PublicAccountModel model = publicAccounts.remove(from);
				publicAccounts.add(to, model);
			}

			bar_title.setText(getString(R.string.service_sort_title));
		}

		// While dragging: show the target position in the title
		@Override
		public void drag(int from, int to)
		{
			orderChanged = true;
			// to is zero-based and shown plus one, so a target of 0 shows position 1.
			bar_title.setText(String.format(getString(R.string.service_sort_order), to + 1));
		}

		class SortViewHolder
		{
			ImageView iconView;
			TextView titleText;
		}
	}
}
