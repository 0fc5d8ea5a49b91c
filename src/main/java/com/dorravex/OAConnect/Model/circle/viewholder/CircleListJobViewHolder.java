/*
 * Job post row holder that extends the base row views with title, work years, education, money,
 * address and span-clickable content.
 */
package com.dorravex.OAConnect.Model.circle.viewholder;

import android.widget.TextView;

import com.dorravex.OAConnect.view.ClickableSpanTextView;

public class CircleListJobViewHolder extends CircleListBaseViewHolder {
	public TextView content_title;
	public TextView content_workyear;
	public TextView content_educational;
	public TextView content_money;
	public ClickableSpanTextView content_content;
	public TextView content_address;
}
