/*
 * Adds the comment text, preview summary, preview image and fallback icon that the trends renderer
 * fills, on top of the shared header holder.
 */
package com.dorravex.OAConnect.Adapter.circle.trends;

import android.widget.ImageView;

import com.dorravex.OAConnect.Model.circle.viewholder.CircleListBaseViewHolder;
import com.dorravex.OAConnect.view.EllipsizeTextView;

public class CircleTrendsViewHolder extends CircleListBaseViewHolder{
    public EllipsizeTextView contentView,summaryView;
    public ImageView postImage;
    public ImageView iconView;
}
