/*
 * Lets the user crop the chosen cover photo and sends the result back to the fragment that opened
 * it. The image path arrives in the CROP_IMAGE_PATH argument and is loaded into a ClipImageView.
 * The save button in the title bar compresses the clipped bitmap to JPEG bytes, posts them as
 * message 10 on the handler given to the constructor, and closes this screen.
 */
package com.dorravex.OAConnect.UI.fragment.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.fragment.BaseFragment;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.FileCopyUtil;
import com.dorravex.OAConnect.view.ClipImageView;

import java.io.ByteArrayOutputStream;

/**
 * 封面图片裁剪
 */
@SuppressLint("ValidFragment")
public class CropImageFragment extends BaseFragment {

    private ClipImageView clipImageView;
    /**
     * Handler of the opening fragment; it receives the cropped bytes and starts the upload.
     */
    private Handler handler;

    public CropImageFragment(Handler handler) {
        this.handler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_crop_image, container, false);
            initTitleBarBtn(getString(R.string.crop_image_title), getString(R.string.save));
            initClipView();
            initSaveListener();
            loadCropImage();
        }
        breakParent();
        return view;
    }

    /**
     * 初始化图片裁剪控件
     */
    private void initClipView() {
        clipImageView = (ClipImageView) view.findViewById(R.id.iv_clip_image);
        /*设置图片边框距离*/
        clipImageView.setBorderDistance(0);
        /*设置图片区域边框宽度*/
        clipImageView.setBorderWidth(1);
        /*设置图片区域大小*/
        clipImageView.setClipSize(15, 8);
    }

    /**
     * 保存按钮点击事件监听器
     */
    private void initSaveListener() {
        bar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is refused offline because the receiving handler starts an upload right
                // away.
                if(NetworkUtil.getInstance().isNetworkAvailable()){ //网络连接正常
                    saveCroppedImage();
                }else { //无网络
                    ToastUtil.showShort(getString(R.string.error_network));
                }

            }
        });
    }

    /**
     * 加载剪切图片
     */
    private void loadCropImage() {
        // A missing argument, an empty path or an undecodable file leaves the clip view empty.
        if (getArguments() != null) {
            String cropImagePath = getArguments().getString("CROP_IMAGE_PATH");
            if (!TextUtils.isEmpty(cropImagePath)) {
                Bitmap mBitmap = FileCopyUtil.loadBitmap(cropImagePath);
                if (mBitmap != null) {
                    clipImageView.setImageBitmap(mBitmap);
                }
            }
        }
    }

    /**
     * 压缩、保存剪切后的图片
     */
    private void saveCroppedImage() {
        Bitmap bitmap = clipImageView.getClippedBitmap();

        //压缩图片
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the top of the 0–100 range of Bitmap.compress; the bytes are sent instead
        // of the Bitmap, and the receiver decodes them again.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bitmapByte = baos.toByteArray();

        //通过handler把字节数组发送过去
        Message msg = handler.obtainMessage();
        msg.what = 10;
        msg.obj = bitmapByte;
        // sendMessage only queues the message, so the receiving fragment handles it after this
        // click returns, and it stays queued when this fragment is closed right after.
        handler.sendMessage(msg);

        finishFragment();
    }

}
