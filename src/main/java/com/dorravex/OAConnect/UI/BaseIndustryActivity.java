/*
 * Base for the industry label screens. onCreate sets the industry layout, marks the screen as
 * opened from outside when the intent carries a non-empty "from" extra, and registers with
 * EventBus until onDestroy. Network responses from the parent class go to the subclass's
 * onMessage. When a label is chosen, handleLabel may add a shortcut through ShortcutUtil, opens
 * MainActivity for external launches, posts a set of events to other screens, and finishes.
 */
package com.dorravex.OAConnect.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleFragmentCircleListMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.IndustryEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MainActivityEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.Model.industry.LabelModel;
import com.dorravex.OAConnect.Model.industry.UserLabelModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.industry.IndustryLabelView;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.ShortcutUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

/**
 * @description:行业标签
 */
public abstract class BaseIndustryActivity extends BaseNetWorkActivity {
	protected LinearLayout contentLayout;
	protected CommonEmptyView emptyView;
	protected IndustryLabelView labelView;
	protected UserLabelModel userLabel;
	protected List<LabelModel> labels;
	protected Button actionButton;
	protected TextView tipView;
	protected ScrollView scrollView;
	/**
	 * Set only in onCreate, where any non-empty "from" extra counts, whatever its value.
	 */
	protected boolean fromExternal;
	/**
	 * Stays false until the requestStoragePermission callback reports a grant, and handleLabel
	 * skips the shortcut while it is false.
	 */
	protected boolean permissionGranted;

	protected abstract void onMessage(ResponseMessage message);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.industry);
		String from = getIntent().getStringExtra("from");
		if (!TextUtils.isEmpty(from)) {
			fromExternal = true;
		}
		// Registration lets onEventMainThread receive IndustryEvent, and onDestroy unregisters
		// before calling super.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers this on the main thread, and any type other than TYPE_FINISH is ignored.
	 */
	public void onEventMainThread(IndustryEvent event) {
		int type = event.type;
		// TYPE_FINISH is also posted by postEvents, so every open label screen closes once a label
		// is chosen.
		if (type == IndustryEvent.TYPE_FINISH) {
			finish();
		}

	}

	protected void requestStoragePermission() {
		// 请求存储空间权限
		PermissionCallback callback = new PermissionCallback() {
			@Override
			public void onGranted() {
				permissionGranted = true;
				if (labelView != null) {
					// After a grant, the label view is refreshed if it has already been created.
					labelView.refresh();
				}
			}

			@Override
			public void onDenied(String permission) {
				permissionGranted = false;
				ToastUtil.show(R.string.Permissons_Not_Storage);
			}
		};
		PermissionHelper.requestStorage(BaseIndustryActivity.this, callback);
	}

	/**
	 * Posts five events in a fixed order, ending with a MainActivityEvent; the TYPE_FINISH post
	 * also reaches this activity's own onEventMainThread.
	 */
	protected void postEvents() {
		EventBus.getDefault().post(new MsgEvent("lable", "", new Date(), 1));
		EventBus.getDefault().post(new CircleFragmentCircleListMsgEvent("", "", new Date(), 2));
		EventBus.getDefault().post(new CircleNoteMsgEvent("", "", new Date(), 1, null, CircleNoteMsgEvent.CircleNoteSource.CircleMyIndustryLabel));
		EventBus.getDefault().post(new IndustryEvent(IndustryEvent.TYPE_FINISH));
		EventBus.getDefault().post(new MainActivityEvent(new Date(), 2, MainActivityEvent.MainActivityEventType.ServerIsNullFragment, null));
	}

	@Override
	protected void networkCallBack(ResponseMessage message) {
		onMessage(message);
	}

	protected void handleLabel(LabelModel typeModel) {
		// A shortcut is attempted only when AppConfig.isValidBuild() is false, a label was given
		// and storage permission was granted.
		if (!AppConfig.isValidBuild() && typeModel != null && permissionGranted) {
			try {
				// The bitmap loads asynchronously, so the try covers only starting the load;
				// errors inside onResourceReady are not caught here.
				ImageLoader.loadBitmap(mContext, typeModel.getDesktopUrl(), new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
						// Only the image comes from typeModel, while the product and levels come
						// from the cached user label; nothing is added if the cache is empty or a
						// shortcut for that product already exists.
						UserLabelModel labelModel = UserLabelCache.getUserLabel();
						if (labelModel != null) {
							if (!ShortcutUtil.hasShortcut(mContext, labelModel.getProduct())) {
								ShortcutUtil.addShortcut(loadedImage, mContext, labelModel.getProduct(), labelModel.getLevel1(), labelModel.getLevel2(), labelModel.getLevel3());
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// MainActivity is started only for screens flagged fromExternal, and it is started before
		// this screen finishes.
		if (fromExternal) {
			Intent mainIntent = new Intent(mContext, MainActivity.class);
			startActivity(mainIntent);
		}
		// The events are posted once the shortcut load has started, not once it completes, so the
		// screen can close before any shortcut exists.
		postEvents();
		finish();
	}
}
