/*
 * Inquiry post row holder that adds a title and a span-clickable content view to the base row
 * views.
 */
package com.dorravex.OAConnect.Model.circle.viewholder;

import android.widget.TextView;

import com.dorravex.OAConnect.view.ClickableSpanTextView;

public class CircleListInquiryViewHolder extends CircleListBaseViewHolder {
	public TextView content_title;
	public ClickableSpanTextView content_content;
}
