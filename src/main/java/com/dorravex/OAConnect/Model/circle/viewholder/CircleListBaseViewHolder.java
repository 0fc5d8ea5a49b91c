/*
 * Holds the view references that every circle list row shares: the author header, the image area
 * and the action footer. Subclasses add the body views for each post type.
 */
package com.dorravex.OAConnect.Model.circle.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.view.ClickableSpanTextView;
import com.dorravex.OAConnect.view.ScrollGridView;

/**
 * Has no methods or logic; every field is public and stays null until it is assigned from outside.
 */
public class CircleListBaseViewHolder {
	public ImageView content_single_image;
	public ScrollGridView content_ImageGridView;
	public TextView content_jing;
	public ImageView top_icon;
	public ImageView top_user_level;
	public TextView top_nickName;
	public LinearLayout ll_circle_list_item_date_and_type;
	public TextView top_date;
	public TextView top_type_textView;
	public TextView bottom_position;
	public ImageView bottom_menu;
	public LinearLayout menu_LinearLayout;
	public LinearLayout support_LinearLayout;
	public ImageView bottom_support_iv;
	public TextView bottom_support;
	public LinearLayout observation_LinearLayout;
	public TextView bottom_observation;
	public LinearLayout bottom_review_content_ll;// 评论框
	public LinearLayout bottom_praise_review_ll;// 点赞、评论模块
	public ClickableSpanTextView bottom_praise_list_tv;
	public View bottom_praise_reply_divide_line;// 点赞评论分割线
	public TextView bottom_source;
	public TextView top_authentication;// 用于生意圈界面，帐本跟动态界面的认证标志，其他地方不需要
}
