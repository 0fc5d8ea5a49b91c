/*
 * List adapter for circle posts that picks a row builder from each model's style number.
 * getItemViewType returns that style, so the ListView only recycles rows between posts of the same
 * style, and each creator receives a view of its own layout. setData replaces the list and
 * refreshes. The callback from setCallback is passed to a new creator for each row, so rows can
 * reach the host screen's input bar, add-post button, reply target and image viewer.
 */
package com.dorravex.OAConnect.Adapter.circlelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.view.ChatInputBar;

import java.util.List;

public class CircleListAdapter extends BaseAdapter {

    private Context context;
	/**
	 * ListView needs every getItemViewType result in 0 to count minus 1, so the value 10 set in
	 * the constructor covers styles 0 through 9.
	 */
	private int viewTypeCount = 0;
    private List<circle_list_model> circleModels;
	private String circleId;
    protected CircleListAdapter.Callback callback;

    /**
     * Implemented by the screen that hosts the list; creators store it as their actionHandler.
     */
    public interface Callback
    {
    	ImageView getAddPostButton();
    	ChatInputBar getInputBar();
        void setReplyTarget (String imageurl,int pos, int h, circle_list_model model);
        void showImage(int pos, String imageurl, View view);

		/**
		 * listview里的item数据更新回调接口
		 */
		void showPostOptions(int position,circle_list_model model);
    }

    public CircleListAdapter(Context context, String circle_id) {
        this.context = context;
        this.circleId = circle_id;
		viewTypeCount = 10;
    }

    public void setCallback(final CircleListAdapter.Callback mAdapterCallback)
    {
        callback = mAdapterCallback;
    }

    /**
     * A null list is ignored and the current data kept; a non-null list is stored by reference.
     */
    public void setData(List<circle_list_model> list)
    {
    	if(list != null)
    	{
			circleModels = list;
			this.notifyDataSetChanged();
    	}
    }

	@Override
	public int getCount() {
		return circleModels == null ? 0 : circleModels.size();
	}

	@Override
	public Object getItem(int position) {
		return circleModels.get(position);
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
		return circleModels.get(position).getStyle();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		circle_list_model  model = circleModels.get(position);
		View view = null;
		// Styles 1 to 9 each map to their own creator, and 0 or any other value falls back to the
		// normal post item. Example: style 4 builds a purchase row through BuyItemCreator.
		switch (getItemViewType(position)) {
			case 1:
				// A new creator carrying the current callback is built for each row, so a callback
				// set later applies from the next getView on.
				view = CircleNormalItem.create(this.context, this.callback).createView(convertView, model, circleId,position);
				break;
			case 2:
				view = CirclePigDiseaseItem.create(this.context, this.callback).createView(convertView, model, circleId,position);
				break;
			case 3:
				view = InquiryItemCreator.create(this.context, this.callback).createView(convertView, model, circleId,position);
				break;
			case 4:
				view = BuyItemCreator.create(this.context, this.callback).createView(convertView, model, circleId,position);
				break;
			case 5:
				view = CircleSupplyItem.create(this.context, this.callback).createView(convertView, model, circleId,position);
				break;
			case 6:
				view = CircleInquiryItem.create(this.context, this.callback).createView(convertView, model, circleId,position);
				break;
			case 7:
				view = JobItemCreator.create(this.context, this.callback).createView(convertView, model, circleId, position);
				break;
			case 8:
				view = CircleRecruitItem.create(this.context, this.callback).createView(convertView, model, circleId, position);
				break;
			case 9:
				view = CircleUrlItemRenderer.create(this.context, this.callback).createView(convertView, model, circleId, position);
				break;
			default:
				view = CircleNormalItem.create(this.context, this.callback).createView(convertView, model, circleId, position);
				break;
		}
		return view;
	}

}
