/*
 * Shows a ListView of options in a PopupWindow sized to half the screen width. setAdapter must be
 * called before setItems, which passes the list and selected index to the adapter. Tapping a row
 * dismisses the popup and reports the row position to the listener set with
 * setOnItemSelectListener.
 */
package com.dorravex.OAConnect.UI.map;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorravex.OAConnect.Adapter.pig.PigSpinnerAdapter;
import com.dorravex.OAConnect.Model.pig.PigMapJingJiaSpinerInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;

import java.util.List;

/**
 * 下拉菜单弹出窗口
 */
public class PigMapJingJiaSpinerPopup extends PopupWindow implements AdapterView.OnItemClickListener{
	private Context context;
	private ListView listView;
	/** 下拉框Adapter **/
	private PigSpinnerAdapter adapter;
	/** 选中监听器 **/
	private PigSpinnerAdapter.PigSpinnerListener listener;

	public PigMapJingJiaSpinerPopup(Context context) {
		super(context);
		this.context = context;
		
		initView();
	}

	public void setOnItemSelectListener(PigSpinnerAdapter.PigSpinnerListener listener) {
		this.listener = listener;
	}

	/** 绑定Adapter **/
	public void setAdapter(PigSpinnerAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(this.adapter);
	}

	/** 设置布局信息 **/
	private void initView() {

		View viewDialog = LayoutInflater.from(context).inflate(R.layout.map_pig_jingjia_spiner_window_layout, null);
		setContentView(viewDialog);

		setWidth(getContentWidth());
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.DropMenuAnimation);
		
		// A fully transparent background so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00);
		setBackgroundDrawable(dw);
		
		listView = (ListView) viewDialog.findViewById(R.id.spiner_listview);
		listView.setOnItemClickListener(this);
	}

	/** 设置下拉框元素 **/
	public void setItems(List<PigMapJingJiaSpinerInfo> list, int selIndex) {
		// A null list or an index of -1 is ignored, and without an adapter the call also does
		// nothing.
		if (list == null || selIndex == -1) {
			return;
		}
		
		if (adapter != null) {
			adapter.setItems(list, selIndex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		// The popup closes before the listener runs, so the listener sees it already dismissed.
		this.dismiss();
		if (this.listener != null) {
			this.listener.onSelected(pos);
		}
	}

	public int getContentWidth() {
		// Both branches yield half of DensityUtil.getWidth(); a width of 1080 gives 540.
		return DensityUtil.getWidth() > 500 ? DensityUtil.getWidth() / 2 : DensityUtil.getWidth() / 2;
	}
}
