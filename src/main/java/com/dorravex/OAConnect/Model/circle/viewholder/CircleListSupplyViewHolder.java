/*
 * Supply post row holder with the same views as the buy row plus a unit price view alongside
 * product name, total, phone and content.
 */
package com.dorravex.OAConnect.Model.circle.viewholder;

import android.widget.TextView;

import com.dorravex.OAConnect.view.ClickableSpanTextView;

public class CircleListSupplyViewHolder extends CircleListBaseViewHolder {
	public TextView content_productName;
	public TextView content_unitPrice;
	public TextView content_total;
	public TextView content_phone;
	public ClickableSpanTextView content_content;
}
