/*
 * Link post row holder that adds an icon, summary, owner name, content and an extra layout to the
 * base row views.
 */
package com.dorravex.OAConnect.Model.circle.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.view.ClickableSpanTextView;

public class CircleListURLViewHolder extends CircleListBaseViewHolder {
	public ImageView url_icon;
	public TextView url_jing;
	public TextView PostOwnerName;
	public TextView url_summary;
	/**
	 * The only field here that is not a view: a plain string kept alongside the views.
	 */
	public String url_site;
	public ClickableSpanTextView content_content;
	public LinearLayout LinearLayout2;
}
