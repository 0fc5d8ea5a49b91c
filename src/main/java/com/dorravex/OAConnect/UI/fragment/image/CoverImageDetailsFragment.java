/*
 * Shows one cover image's picture, title, price and status, and lets the user set it as their
 * cover, with an exchange step first when it has a price. The CoverImageInfo comes from the
 * fragment arguments, and the button picks a path based on status and price. The two server calls
 * are told apart by the request code passed to httpPost: 1 for the exchange and 2 for setting the
 * cover. A successful exchange goes straight on to setting the cover. A successful set saves the
 * loaded bitmap to a new file, posts its path on EventBus and closes the fragment.
 */
package com.dorravex.OAConnect.UI.fragment.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.Model.image.CoverImageInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.fragment.BaseNetworkFragment;
import com.dorravex.OAConnect.Util.image.FileCopyUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * 类描述：封面选择-个人中心-封面图片详情
 */

public class CoverImageDetailsFragment extends BaseNetworkFragment {
    private static final String TAG = CoverImageDetailsFragment.class.getSimpleName();
    private ImageView coverImageView;

    private TextView titleView;
    private TextView priceView;
    private TextView statusView;

    private Button setButton;

    private CoverImageInfo coverImageInfo;
    /**
     * Filled only when the image load finishes; written to disk after the cover is set.
     */
    private Bitmap coverBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cover_image_details, container, false);
            initTitleBarBtn(getString(R.string.cover_image_details_title), "");
            initViews();
            initListeners();
            bindData();
        }
        breakParent();
        return view;
    }

    private void initViews() {
        coverImageView = (ImageView) view.findViewById(R.id.iv_cover_image_details);
        titleView = (TextView) view.findViewById(R.id.tv_cover_image_detalis_title);
        priceView = (TextView) view.findViewById(R.id.tv_cover_image_detalis_price);
        statusView = (TextView) view.findViewById(R.id.tv_cover_image_detalis_status);
        setButton = (Button) view.findViewById(R.id.bt_cover_image_detalis_set);

        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) coverImageView.getLayoutParams();
        lParams.width = DensityUtil.getScreenWidth();
        // The image keeps a 750:400 ratio; for example, a 1080px-wide screen gives 1080 * 400 /
        // 750 = 576px. Multiplying first avoids the integer division 400 / 750 becoming 0.
        lParams.height = DensityUtil.getScreenWidth() * 400 / 750;
        lParams.gravity = Gravity.CENTER_HORIZONTAL;
        coverImageView.setLayoutParams(lParams);
    }

    private void initListeners() {
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (coverImageInfo != null) {
                    // Status 2 has no branch here, because bindData disables the button for it.
                    if (coverImageInfo.getStatus() == 0) { // 改封面需要兑换
                        if (coverImageInfo.getPrice() == 0) { // 免费，直接设置封面
                            setAsCover();
                        } else {
                            DialogHelper.showConfirmDialog(
                                    mContext,
                                    String.format(getString(R.string.cover_image_exchange_integral_warning), coverImageInfo.getPrice()),
                                    R.string.confirm,
                                    R.string.cancel,
                                    new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            exchangeIntegral();
                                        }
                                    }
                            );
                        }
                    } else if (coverImageInfo.getStatus() == 1) { // 已兑换，直接设置封面
                        setAsCover();
                    }
                }
            }
        });
    }

    private void bindData() {
        if (getArguments() != null) {
            // The argument key must match the one the caller stores the serialized CoverImageInfo
            // under; with no info, the screen stays blank and the button does nothing.
            coverImageInfo = (CoverImageInfo) getArguments().getSerializable("COVER_IMAGE_INFO");
            if (coverImageInfo != null) {
                if (!TextUtils.isEmpty(coverImageInfo.getImageUrl())) {
                    // The picture loads asynchronously, and the bitmap is kept for saving once the
                    // cover is set.
                    ImageLoader.loadImage(getContext(), coverImageInfo.getImageUrl(), new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            coverImageView.setImageBitmap(bitmap);
                            coverBitmap = bitmap;
                        }
                    });
                }
                titleView.setText(coverImageInfo.getTitle());
                if (coverImageInfo.getPrice() == 0) {
                    priceView.setText(getString(R.string.set_service_project_price_free));
                } else {
                    // The price is followed by the unit string; for example, a price of 50 shows
                    // 50 and then that text.
                    priceView.setText(coverImageInfo.getPrice() + getString(R.string.cover_image_exchange_integral));
                }
                switch (coverImageInfo.getStatus()) {
                    case 1:
                        // An owned cover that was free gets no status text from here.
                        if (coverImageInfo.getPrice() > 0) {
                            statusView.setText(getString(R.string.cover_image_status_has_exchange));
                        }
                        break;
                    case 2:
                        statusView.setText(getString(R.string.cover_image_status_in_use));
                        // An image already in use gets a grey, disabled button, so it cannot be
                        // set again.
                        setButton.setBackground(getResources().getDrawable(R.drawable.btn_industry_select_white));
                        setButton.setTextColor(getResources().getColor(R.color.cl_gray2));
                        setButton.setText(getString(R.string.cover_image_details_has_set));
                        setButton.setEnabled(false);
                        break;
                }
            }
        }
    }

    private void exchangeIntegral() {
        String progressDesc = getString(R.string.save_image_progress_warning) + "uncancel";
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("id", coverImageInfo.getId());
        // Request code 1 sends the reply to the exchange branch of networkCallBack.
        httpPost(1, progressDesc, JsonCodec.buildRequest("027001", 1, attrsObj, null));
        LogUtil.log(TAG + "-CoverImage-Exchange-Integral:" + JsonCodec.buildRequest("027001", 1, attrsObj, null).toString());
    }

    private void setAsCover() {
        String progressDesc = getString(R.string.save_image_progress_warning) + "uncancel";
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("id", coverImageInfo.getId());
        // Request code 2 sends the reply to the set-cover branch of networkCallBack.
        httpPost(2, progressDesc, JsonCodec.buildRequest("027003", 1, attrsObj, null));
        LogUtil.log(TAG + "-CoverImage-Set:" + JsonCodec.buildRequest("027003", 1, attrsObj, null).toString());
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        if (message.resultCode == 1) {
            if (message.response.code == 0) {
                // A successful exchange goes straight on to setting the cover, so the user
                // confirms only once.
                setAsCover();
            } else {
                ToastUtil.showToast(message.response.msg);
            }
        } else if (message.resultCode == 2) {
            if (message.response.code == 0) {
                // Each successful set writes the bitmap to a newly created path, and that path is
                // what the posted MsgEvent carries.
                String toPath = ImagePathUtil.createImagePath();
                FileCopyUtil.saveBitmap(coverBitmap, toPath);
                EventBus.getDefault().post(new MsgEvent(toPath, "", new Date(), 1));

                ToastUtil.showToast(getString(R.string.cover_image_set_success_warning));
                // The fragment closes only on success; on failure the server message is shown and
                // the screen stays.
                finishFragment();
            } else {
                ToastUtil.showToast(message.response.msg);
            }
        }
    }
}
