package com.dorravex.OAConnect.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter base: a subclass names its row layout and fills a row from its item through a
 * BaseViewHolder. IAdapterClickListener is the optional listener for controls inside a row.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected List<T> dataList;
    protected IAdapterClickListener<T> listener;

    public ListBaseAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    /**
     * Keeps the caller's list and redraws.
     */
    public void setListData(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnAdapterClickListener(IAdapterClickListener<T> listener) {
        this.listener = listener;
    }

    /**
     * @return the row layout
     */
    public abstract int getLayout();

    /**
     * Fills one row.
     */
    public abstract void setData(BaseViewHolder holder, Object item, int position);

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false);
            holder = new BaseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        setData(holder, getItem(position), position);
        return convertView;
    }
}
