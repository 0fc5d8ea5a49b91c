/*
 * Groups public references to the widgets one chat row can show, such as avatars, text, a web
 * view, location, video and label parts, with no methods of its own; fields nobody assigns stay
 * null.
 */
package com.dorravex.OAConnect.Model;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.UI.Control.CircleImageView;
import com.dorravex.OAConnect.view.textview.JustifyTextView;
import com.dorravex.OAConnect.view.video.view.VideoPlayImage;

import java.io.Serializable;

public final class ChatViewHolder implements Serializable {

	private static final long serialVersionUID = 4477541735015230410L;

	/**
	 * There are two avatar slots: avatar as a plain ImageView and CircleAvatar as the
	 * CircleImageView type.
	 */
	public ImageView avatar;
	public JustifyTextView autoTv;
	public ImageView img;
	public TextView title;
	public TextView content;
	public TextView sendError;
	public LinearLayout cha_img_linear;
	public TextView cha_name;
	public TextView bottomLine;
	public ProgressBar notifBar;
	public TextView bottomLineTitle;
	public WebView webView;
	public LinearLayout chatting_click_area;
	public LinearLayout chatting_location_panel;
	public TextView chatting_location_title;
	public TextView chatting_location_info;
	public LinearLayout videoLinear;
	public RelativeLayout chat_video_layout;
	/**
	 * videoPlayImg, video_timer and video_size together cover the video part of a row.
	 */
	public VideoPlayImage videoPlayImg;
	public TextView video_timer;
	public TextView video_size;
	public ImageView image_Content;
	public ImageView pk;
	public TextView nickname;
	public CircleImageView CircleAvatar;
	public TextView txtTime;
	public TextView lable_title;
	public TextView lable_type;

}
