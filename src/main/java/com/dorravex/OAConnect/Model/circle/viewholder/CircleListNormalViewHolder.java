/*
 * Plain post row holder that adds a title, content_jing2 and an EllipsizeTextView body to the base
 * row views.
 */
package com.dorravex.OAConnect.Model.circle.viewholder;

import android.widget.TextView;

import com.dorravex.OAConnect.view.EllipsizeTextView;

public class CircleListNormalViewHolder extends CircleListBaseViewHolder {
	public TextView content_title;
	public TextView content_jing2;
	public EllipsizeTextView content_content;
}
