/*
 * Grid adapter that shows one square thumbnail for each entry of the small-image list. When the
 * post's total image count is above three, it writes that total over the third cell. Each cell is
 * inflated fresh and sized from columnWidth, which callers can change through setColumnWidth
 * before the grid redraws.
 */
package com.dorravex.OAConnect.Adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;

public class AppraiseImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> postImageList;
    private List<String>smallImageList;
    private int columnWidth;
    /**
     * Total number of images behind the post, which can be larger than the number of thumbnails
     * supplied; it only decides the count label.
     */
    private int imageTotal;
    public AppraiseImageAdapter(Context context, int total, int width, List<String> postimagelist, List<String> smallimagelist) {
        this.context = context;
        this.imageTotal = total;
        this.columnWidth = width;
        this.postImageList = postimagelist;
        this.smallImageList = smallimagelist;
    }
    public void setColumnWidth(int w) {
        this.columnWidth = w;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid; getItem has no such check.
        return smallImageList == null ? 0 : smallImageList.size();
    }

    @Override
    public Object getItem(int position) {
        return smallImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so a label made visible for position 2 never carries over to
        // another position.
        View view = LayoutInflater.from(context).inflate(R.layout.appraise_image, null);
        ImageView iv = (ImageView)view.findViewById(R.id.iv_appraise_image);
        TextView tv = (TextView)view.findViewById(R.id.tv_appraise_image_total);

        // The cast assumes the image sits in a FrameLayout in this layout; both sides of the
        // square are set to columnWidth.
        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams)iv.getLayoutParams();
        fParams.width = columnWidth;
        fParams.height = columnWidth;
        iv.setLayoutParams(fParams);

        ImageLoader.displayImage(smallImageList.get(position),iv);

        // Example: with 5 images and 3 thumbnails, the third cell (position 2) shows "5"; with
        // exactly 3 images no label appears.
        if (imageTotal > 3){
            if (position == 2){
                tv.setText("" + imageTotal);
                tv.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

}
