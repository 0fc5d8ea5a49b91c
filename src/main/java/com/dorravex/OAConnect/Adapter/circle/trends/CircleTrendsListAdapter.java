/*
 * Supplies circle trends models to a list widget. setData swaps in the list and refreshes. getView
 * hands each row to a new CircleTrendsItemRenderer, then makes the row's comment text open the
 * post's detail screen with the post ID and the list position.
 */
package com.dorravex.OAConnect.Adapter.circle.trends;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorravex.OAConnect.Model.circle.circle_trends_list_model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.circle.CircleDetailsActivity;

import java.util.List;

public class CircleTrendsListAdapter extends BaseAdapter {

    Context context;
    int viewTypeCount = 0;
    private List<circle_trends_list_model> trendsList;

    public CircleTrendsListAdapter(Context mContext) {
        context = mContext;
        viewTypeCount = 10;
    }

    /**
     * The caller's list reference is kept, not a copy, so later changes to that list appear after
     * the next notifyDataSetChanged.
     */
    public void setData(List<circle_trends_list_model> list) {
        trendsList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the widget asks for no rows before
        // setData.
        return trendsList == null ? 0 : trendsList.size();
    }

    @Override
    public Object getItem(int position) {
        return trendsList.get(position);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final circle_trends_list_model model = trendsList.get(position);
        // Captured when the row is bound, so a tap opens the row this view was bound for.
        final int fposition = position;
        View render = CircleTrendsItemRenderer.create(context).createView(convertView, model);
        // The listener is replaced on each getView, so a recycled row opens the post it shows now,
        // not an earlier one.
        render.findViewById(R.id.circle_list_item_url_textView_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetails(model, fposition);
            }
        });
        return render;
    }

    /**
     * The detail screen receives the post ID and the list position as extras.
     */
    private void openDetails(circle_trends_list_model model, int fposition) {
        Intent intent = new Intent(context, CircleDetailsActivity.class);
        intent.putExtra("postId", model.getPostId());
        intent.putExtra("position", fposition);
        context.startActivity(intent);
    }

    private void openWebView(String url, circle_trends_list_model model) {
        Intent urlIntent = new Intent(context, WebViewActivity.class);
        urlIntent.putExtra("url", url);
        urlIntent.putExtra("from", 7);
        urlIntent.putExtra("originId", model.getOwnerArchiveId());
        urlIntent.putExtra("originName", model.getPostOwnerName());
        urlIntent.putExtra("resourceId", model.getPostId());
        context.startActivity(urlIntent);
    }
}
