/*
 * Dialog that recommends an account. The constructor applies the given style, inflates the layout,
 * loads the image from imgUrl, sets the name and summary, and wires the pass button to dismiss.
 * Callers can add left and right buttons with chained setters. The int forms resolve a string
 * resource and delegate to the String forms, which label the button and attach a handler that runs
 * the caller's listener and then dismisses.
 */
package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;

public class RecommendPublicAccountDialog extends BaseDialog {

	public RecommendPublicAccountDialog(Context context, int resId,String imgUrl,
			String name, String summary) {
		super(context, resId);
		contentView = (View) inflater.inflate(R.layout.dialog_recommend_public_account, null);
		
		ImageView recommend_public_iv = (ImageView)contentView.findViewById(R.id.recommend_public_iv);
		ImageLoader.displayImage(imgUrl,recommend_public_iv);
		
		TextView recommend_public_name = (TextView)contentView.findViewById(R.id.recommend_public_name);
		recommend_public_name.setText(name);
		
		TextView recommend_public_summary = (TextView)contentView.findViewById(R.id.recommend_public_summary);
		recommend_public_summary.setText(summary);
		
		Button recommend_public_pass = (Button)contentView.findViewById(R.id.recommend_public_pass);
		// The pass button only closes the dialog and reports no callback.
		recommend_public_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecommendPublicAccountDialog.this.dismiss();
			}
		});
	}
	
	public RecommendPublicAccountDialog setLeftButton(int btnNameRes, final View.OnClickListener onClickListener){
		return setLeftButton(context.getString(btnNameRes), onClickListener);
	}
	public RecommendPublicAccountDialog setRightButton(int btnNameRes, final View.OnClickListener onClickListener){
		return setRightButton(context.getString(btnNameRes), onClickListener);
	}
	
	/**
	 * With a listener, it runs and then the dialog closes. With null, the inherited dismissListener
	 * handles the click.
	 */
	public RecommendPublicAccountDialog setLeftButton(String btnName, final View.OnClickListener onClickListener){
		Button btn_left = (Button) contentView.findViewById(R.id.btn_left);
		btn_left.setText(btnName);
		if(onClickListener != null){
			btn_left.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					onClickListener.onClick(v);
					RecommendPublicAccountDialog.this.dismiss();
				}
			});
		} else {
			btn_left.setOnClickListener(dismissListener);
			// Logs only when the left button falls back to dismissListener.
			LogUtil.info("ZntChainDialog---setLeftButton:");
		}
		return this;
	}
	
	/**
	 * Does the same as setLeftButton for btn_right, without the log line. A later call replaces
	 * the earlier handler.
	 */
	public RecommendPublicAccountDialog setRightButton(String btnName, final View.OnClickListener onClickListener){
		Button btn_right = (Button)contentView.findViewById(R.id.btn_right);
		btn_right.setText(btnName);
		if(onClickListener != null){
			btn_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickListener.onClick(v);
					RecommendPublicAccountDialog.this.dismiss();
				}
			});
		} else {
			btn_right.setOnClickListener(dismissListener);
		}
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
