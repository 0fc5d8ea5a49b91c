/*
 * Buy post row holder that adds product name, total, phone and a span-clickable content view to
 * the base row.
 */
package com.dorravex.OAConnect.Model.circle.viewholder;

import android.widget.TextView;

import com.dorravex.OAConnect.view.ClickableSpanTextView;

public class CircleListBuyViewHolder extends CircleListBaseViewHolder {
	public TextView content_productName;
	public TextView content_total;
	public TextView content_phone;
	public ClickableSpanTextView content_content;
}
