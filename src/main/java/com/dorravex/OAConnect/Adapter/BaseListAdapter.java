package com.dorravex.OAConnect.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter base with a typed row holder: a subclass names its layout, makes the holder from
 * the row view and binds the item (bindHolder) and, where it needs to, the position
 * (bindHolderAt).
 */
public abstract class BaseListAdapter<T, H> extends BaseAdapter {
    protected List<T> dataList;

    public BaseListAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    protected abstract void bindHolder(H holder, T item);

    protected abstract void bindHolderAt(H holder, int position);

    protected abstract int getLayoutId();

    protected abstract H createViewHolder(View convertView);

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
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        bindHolder(holder, dataList.get(position));
        bindHolderAt(holder, position);
        return convertView;
    }
}
