/*
 * Recruit post row holder that adds title, company, salary range, work years, address and
 * span-clickable content to the base row views.
 */
package com.dorravex.OAConnect.Model.circle.viewholder;

import android.widget.TextView;

import com.dorravex.OAConnect.view.ClickableSpanTextView;

public class CircleListRecruitViewHolder extends CircleListBaseViewHolder {
	public TextView content_title;
	public TextView content_company;
	public TextView content_SalaryRange;
	public TextView content_workyear;
	public ClickableSpanTextView content_content;
	public TextView content_address;
}
