package com.dorravex.OAConnect.view.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Text adapter of a WheelView: each item is the item layout with its text view filled by
 * getItemText. The item at currentItem is written at maxsize, the others at minsize; every text
 * view built so far is kept (getItemViews) so a caller can resize them as the wheel turns.
 */
public abstract class AbstractWheelAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int currentItem;
    protected int maxsize;
    protected int minsize;
    private final ArrayList<View> itemViews = new ArrayList<>();

    protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource,
                                   int currentItem, int maxsize, int minsize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentItem = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    /**
     * @return the item's view, or null for an index outside the items
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = itemResourceId == 0 ? new TextView(context)
                    : inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = itemTextResourceId == 0 && convertView instanceof TextView
                ? (TextView) convertView : (TextView) convertView.findViewById(itemTextResourceId);
        if (textView != null) {
            textView.setText(getItemText(index));
            textView.setTextSize(index == currentItem ? maxsize : minsize);
            if (!itemViews.contains(textView)) {
                itemViews.add(textView);
            }
        }
        return convertView;
    }
}
