/*
 * Feeds the note page's grid: image thumbnails followed by an add cell, or a single video tile in
 * video mode. It holds the list reference given by the activity, and updateData swaps list and
 * mode and redraws. Delete taps are passed by position to the listener.
 */
package com.dorravex.OAConnect.UI.note.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

public class NoteImageAdapter extends BaseAdapter {
    /**
     * Computed once when the class loads: the stored int minus 60dp in pixels, divided by 4.
     * Example: 1080 with 60dp equal to 180px gives 225.
     */
    private static final int itemSize = (MainPrefs.getInt("a1", 0) - DensityUtil.dpToPx(60.0F)) / 4;
    private List<String> items;
    private Context context;
    private OnItemDeleteListener deleteListener;
    private boolean videoMode;

    public NoteImageAdapter(Context context, List<String> urls, boolean videoMode) {
        this.context = context;
        this.items = urls;
        this.videoMode = videoMode;
    }

    public void updateData(List<String> list, boolean videoMode) {
        this.items = list;
        this.videoMode = videoMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null or empty gives one add cell. One item in video mode gives only the video tile, with
        // no add cell. Otherwise the add cell follows the items until there are 9: 3 images give 4
        // cells, 9 give 9.
        if (items == null || items.size() <= 0 || (items.size() == 1 && videoMode))
            return 1;
        return items.size() < 9 ? items.size() + 1 : items.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView image;
        // Cells are inflated anew each time and convertView is not reused; the add layout stays
        // for the trailing cell.
        View add_View = View.inflate(context, R.layout.item_gv_add_note, null);

        if (items == null || items.size() == 0) {
        } else if (items.size() == 1 && videoMode) {
            add_View = View.inflate(context, R.layout.item_gv_add_note_video, null);
            image = (ImageView) add_View.findViewById(R.id.add_note_video_iv);
            bindItem(image, position, add_View);
        } else {
            if (position < items.size()) {
                add_View = View.inflate(context, R.layout.item_gv_add_note_image, null);
                image = (ImageView) add_View.findViewById(R.id.add_note_iv);
                bindItem(image, position, add_View);
            }
        }
        // Every cell, add cell included, is a square of itemSize.
        add_View.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        return add_View;
    }

    private void bindItem(ImageView image, final int position, View add_View) {
        ImageView delete_note_ib = (ImageView) add_View.findViewById(R.id.delete_note_ib);
        delete_note_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the cell is bound, and the activity checks it against
                // the current list.
                deleteListener.onItemDelete(position);
            }
        });
        String path = items.get(position);
        if (!TextUtils.isEmpty(path)) {
            // Paths containing "http", such as a video cover URL, load from the network; all
            // others load as local files.
            if (path.contains("http")) {
                ImageLoader.display(path, image);
            } else {
                ImageLoader.displayLocal(path, image);
            }
        }
    }

    /**
     * Must be set before any delete tap, since bindItem calls the listener without a null check.
     */
    public void setOnDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public static interface OnItemDeleteListener {
        void onItemDelete(int position);
    }
}
