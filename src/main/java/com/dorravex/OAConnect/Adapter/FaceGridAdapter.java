package com.dorravex.OAConnect.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.ChatUtils;

/**
 * 表情格子的Adapter: one page of faces from ChatUtils.emojiResIds, followed by a backspace cell.
 * Every cell's tag holds its image resource id, which the grid's click listener reads.
 */
public class FaceGridAdapter extends BaseAdapter {
    private Context context;
    private int start;
    private int faceCount;
    private int cellHeight;

    public FaceGridAdapter(Context context, int page, int pageSize) {
        this.context = context;
        this.start = page * pageSize;
        this.faceCount = Math.max(0, Math.min(pageSize, ChatUtils.emojiResIds.size() - start));
        this.cellHeight = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getCount() {
        // The faces of this page plus the backspace cell.
        return faceCount + 1;
    }

    @Override
    public Object getItem(int position) {
        return getResId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int getResId(int position) {
        if (position == faceCount) {
            return R.drawable.chat_face_delete;
        }
        return ChatUtils.emojiResIds.get(start + position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        int resId = getResId(position);
        imageView.setImageResource(resId);
        imageView.setTag(resId);
        return imageView;
    }
}
