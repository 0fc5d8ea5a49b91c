/*
 * Common base for the app's activities. It registers each instance with the ScreenManager stack
 * from onCreate to onDestroy, reports page start and end to the analytics agent around onResume
 * and onPause, and holds the font scale at 1 through getResources. It builds the shared title bar
 * from views looked up by id, so the initTitleBar methods find nothing, and change nothing, until
 * setContentView has supplied a layout with those views. It also hides the soft keyboard on back
 * and on destroy, hands permission results to PermissionHelper, and tracks one loading dialog.
 */
package com.dorravex.OAConnect.UI;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Manager.logic.LoginManager;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.base.screen.ScreenManager;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description: Activity基类
 */
public class BaseActivity extends AppCompatActivity {
	protected LayoutInflater inflater;
	protected Button bar_btn;
	protected RelativeLayout bar_left;
	protected RelativeLayout bar_right;
	protected RelativeLayout bar_right_chatBubbles;
	protected TextView bar_title;
	/**
	 * This is the activity itself, set in onCreate; it is null before then, so helpers that use it
	 * must not run earlier.
	 */
	protected Context mContext;
	/**
	 * Holds the latest dialog from showProgressBar, and dismissProgressBar acts on this one only.
	 */
	private MaterialDialog loadingDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		inflater = LayoutInflater.from(mContext);
		// Paired with popActivity in onDestroy, so the stack holds each activity from creation to
		// destruction.
		ScreenManager.getInstance().pushActivity(this);
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.fontScale != 1) {
			// Called only for its side effect: getResources resets the font scale to the default
			// before super handles the new configuration.
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}



	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Any scale other than 1, such as 1.3 from a large system text size, is replaced by a
		// default Configuration with scale 1, so sp-sized text keeps one size.
		if (res.getConfiguration().fontScale != 1) {//非默认值
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();//设置默认
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	/***
	 * 初始化导航栏
	 */
	protected void initTitleBar(int titleRes, Integer resRightImage) {
		initTitleBar(getString(titleRes), resRightImage);
	}

	/***
	 * 初始化导航栏
	 */
	protected void initTitleBar(String title, Integer resRightImage) {
		// Each bar view is optional: if the layout lacks the id, the lookup returns null and that
		// part is skipped.
		bar_left = (RelativeLayout) findViewById(R.id.bar_left);
		if (bar_left != null) {
			bar_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseActivity.this.onBackPressed();
				}
			});
		}

		bar_title = (TextView) findViewById(R.id.bar_title);
		// A null title leaves whatever text the layout already has.
		if (bar_title != null && title != null) {
			bar_title.setText(title);
		}

		bar_right = (RelativeLayout) findViewById(R.id.bar_right);
		if (bar_right != null) {
			if (resRightImage != null) {
				// The right slot's first child must be an ImageView, or this cast fails; a null
				// image id hides the whole slot instead.
				ImageView iv = (ImageView) bar_right.getChildAt(0);
				iv.setImageResource(resRightImage);
				bar_right.setVisibility(View.VISIBLE);
			} else {
				bar_right.setVisibility(View.GONE);
			}
		}
	}
	/***
	 * 初始化导航栏
	 */
	protected void initTitleBar(String title,Integer resRightChatBubblesImage, Integer resRightImage) {
		// Works like the two-argument form, plus a second right slot for the chat-bubbles image
		// that is shown or hidden the same way; its back click also hides the keyboard through
		// CommonUtils first.
		bar_left = (RelativeLayout) findViewById(R.id.bar_left);
		if (bar_left != null) {
			bar_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    //点击back按键之前收回输入框
	                CommonUtils.hideKeyboard(mContext);
	                
					BaseActivity.this.onBackPressed();
				}
			});
		}

		bar_title = (TextView) findViewById(R.id.bar_title);
		if (bar_title != null && title != null) {
			bar_title.setText(title);
		}

		bar_right = (RelativeLayout) findViewById(R.id.bar_right);
		if (bar_right != null) {
			if (resRightImage != null) {
				ImageView iv = (ImageView) bar_right.getChildAt(0);
				iv.setImageResource(resRightImage);
				bar_right.setVisibility(View.VISIBLE);
			} else {
				bar_right.setVisibility(View.GONE);
			}
		}
		
		bar_right_chatBubbles = (RelativeLayout) findViewById(R.id.bar_right_chatBubbles);
        if (bar_right_chatBubbles != null) {
            if (resRightChatBubblesImage != null) {
                ImageView iv = (ImageView) bar_right_chatBubbles.getChildAt(0);
                iv.setImageResource(resRightChatBubblesImage);
                bar_right_chatBubbles.setVisibility(View.VISIBLE);
            } else {
                bar_right_chatBubbles.setVisibility(View.GONE);
            }
        }
	}
	
	/***
     * 初始化导航栏,去掉监听
     */
    protected void initTitleBarWithoutClick(String title,Integer resRightChatBubblesImage, Integer resRightImage) {
        // bar_left is looked up but gets no listener, so the subclass decides what tapping it
        // does; the rest matches the three-argument initTitleBar.
        bar_left = (RelativeLayout) findViewById(R.id.bar_left);
       
        bar_title = (TextView) findViewById(R.id.bar_title);
        if (bar_title != null && title != null) {
            bar_title.setText(title);
        }

        bar_right = (RelativeLayout) findViewById(R.id.bar_right);
        if (bar_right != null) {
            if (resRightImage != null) {
                ImageView iv = (ImageView) bar_right.getChildAt(0);
                iv.setImageResource(resRightImage);
                bar_right.setVisibility(View.VISIBLE);
            } else {
                bar_right.setVisibility(View.GONE);
            }
        }
        
        bar_right_chatBubbles = (RelativeLayout) findViewById(R.id.bar_right_chatBubbles);
        if (bar_right_chatBubbles != null) {
            if (resRightChatBubblesImage != null) {
                ImageView iv = (ImageView) bar_right_chatBubbles.getChildAt(0);
                iv.setImageResource(resRightChatBubblesImage);
                bar_right_chatBubbles.setVisibility(View.VISIBLE);
            } else {
                bar_right_chatBubbles.setVisibility(View.GONE);
            }
        }
    }
	
	/***
	 * 根据文字初始化按钮
	 */
	protected void initTitleBarBtn(String title,int btnText) {
		initTitleBarBtn(title, getString(btnText));
	}
	/***
	 * 根据文字初始化按钮
	 */
	protected void initTitleBarBtn(String title, String btnText){
		bar_left=(RelativeLayout) findViewById(R.id.bar_left);
		if(bar_left!=null){
			bar_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BaseActivity.this.onBackPressed();
				}
			});
		}
		
		bar_title=(TextView) findViewById(R.id.bar_title);
		// Unlike initTitleBar, an empty title is skipped as well as a null one, which keeps the
		// layout's text.
		if(bar_title!=null && !TextUtils.isEmpty(title)){
			bar_title.setText(title);
		}
		
		bar_btn=(Button) findViewById(R.id.bar_btn);
		if(bar_btn!=null){
			// The text button is shown only when there is text for it; null or empty text hides
			// it.
			if(!TextUtils.isEmpty(btnText)){
				bar_btn.setVisibility(View.VISIBLE);
				bar_btn.setText(btnText);
			}else
				bar_btn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The simple class name is used as the page name, so each subclass counts as its own page;
		// onPause ends the same name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The keyboard is hidden first, then the framework teardown runs, then the activity is
		// removed from the ScreenManager stack that onCreate pushed it onto.
		hideSoftKeyboard();
		super.onDestroy();
		ScreenManager.getInstance().popActivity(this);
	}

	@Override
	public void onBackPressed() {
		// A back press on an activity that is already finishing is ignored, so a quick second tap
		// does nothing more.
		if (isFinishing()) {
			return;
		} else {
			hideSoftKeyboard();
			super.onBackPressed();
		}
	}

	/***
	 * 隐藏软键盘
	 */
	protected void hideSoftKeyboard() {
		// Does nothing when no view has focus, because the window token is taken from the focused
		// view.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 权限监听回掉函数
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// PermissionHelper receives the permissions and grant results after super, but not the
		// request code.
		PermissionHelper.onRequestPermissionsResult(permissions, grantResults);
	}


	/**
	 * true:已登录      false:未登录
	 */
	public boolean isLogin(){
	    // Asks a new LoginManager built on this context on every call; the answer is not cached
	    // here.
	    return LoginManager.create(mContext).isLoggedIn();
	}
	/**
	 * 去登录页面
	 */
	public void toLoginActivity(){
		// The current activity is not finished and stays beneath the login screen.
		startActivity(new Intent(mContext, LoginActivity.class));
	}
	public String initTag(){
		// For example, a subclass named MainActivity gets the tag "MainActivity".
		return getClass().getSimpleName();
	}
	public void showProgressBar(int content,boolean isCancel){
		// A value of -1 selects the default loading text; any other value is used as a string
		// resource id.
		loadingDialog = DialogHelper.showLoadingDialog(mContext, content == -1 ? R.string.loading_public : content);
		// isCancel controls both the back key and taps outside. Each call replaces the stored
		// dialog, so an earlier dialog can no longer be reached through dismissProgressBar.
		loadingDialog.setCancelable(isCancel);
		loadingDialog.setCanceledOnTouchOutside(isCancel);
    }
	
	public void dismissProgressBar(){
		// Does nothing if no dialog was shown or the latest one is already closed.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
}
