/*
 * Turns the result of image-picking activities into a list of local file paths and reports it
 * through UploadImageListener. handleChooseImageResult branches on the request code. Codes 100 and
 * 20107 read an "imageList" string-array extra and copy each picked file to a new output path via
 * getImagePath. Code 20104 takes the path held in AppConstants.cachedValueCs. Codes 100 and 20104
 * report through UploadImageFinish, and 20107 reports through UploadImageQiNiuFinish. Status 1
 * comes with the path list; status 0 comes with the "没有选择图片" message and a null list.
 */
package com.dorravex.OAConnect.webbrower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.image.FileCopyUtil;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseImageResultActivityData {

    /**
     * This field is shared across calls and never cleared in this class. Each success therefore
     * reports every path collected since the object was created, not just the latest pick.
     */
    List<String> imageList = new ArrayList<String>();

    /**
     * Set through setUploadImageListener. Every report is skipped while it is null, so a result
     * that arrives before it is set is not delivered.
     */
    UploadImageListener uploadImageListener;
    Context mContext;

    public ChooseImageResultActivityData(Context mCtx) {
        mContext = mCtx;
    }

    public void handleChooseImageResult(int requestCode, int resultCode,
                                         Intent data) {
        // A result other than RESULT_OK sends status 0 for the three known codes. Any other
        // request code is ignored in both branches.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                try {
                    if (data != null) {
                        List<String> images = data
                                .getStringArrayListExtra("imageList");
                        // An empty or missing list counts as nothing chosen, the same as a null
                        // Intent.
                        if (images != null && images.size() > 0) {
                            for (int i = 0; i < images.size(); i++) {
                                File file = new File(images.get(i));
                                Uri tempUri = Uri.fromFile(file);
                                // Each picked file is copied, and the copy's path goes into the
                                // list, not the original. If the copy fails, whatever path
                                // getImagePath returned is still added.
                                String path = getImagePath(tempUri);
                                imageList.add(path);
                            }
                            if (uploadImageListener != null){
                                uploadImageListener.UploadImageFinish(1, "",
                                        imageList);
                            }
                        } else {
                            if (uploadImageListener != null){
                                uploadImageListener.UploadImageFinish(0, "没有选择图片",
                                        null);
                            }
                        }
                    } else {
                        if (uploadImageListener != null){
                            uploadImageListener.UploadImageFinish(0, "没有选择图片",
                                    null);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the extra or copying is reported as status 0
                    // with a null list. This includes one thrown after some paths were added, and
                    // those paths stay in imageList.
                    e.printStackTrace();
                    if (uploadImageListener != null){
                        uploadImageListener.UploadImageFinish(0, "没有选择图片",
                                null);
                    }
                }

            } else if (requestCode == 20104) {
                // No Intent data is read for this code. The path comes only from the shared
                // constant, so it must already be set when this result arrives.
                String filepath = AppConstants.cachedValueCs;
                LogUtil.debug("UploadManager-actionUrl=====" + filepath);
                imageList.add(filepath);
                if (uploadImageListener != null){
                    uploadImageListener.UploadImageFinish(1, "", imageList);
                }
            } else if (requestCode == 20107) {
                try {
                    if (data != null) {
                        List<String> images = data
                                .getStringArrayListExtra("imageList");
                        if (images != null && images.size() > 0) {
                            for (int i = 0; i < images.size(); i++) {
                                File file = new File(images.get(i));
                                Uri tempUri = Uri.fromFile(file);
                                String path = getImagePath(tempUri);
                                imageList.add(path);
                            }
                            if (uploadImageListener != null){
                                uploadImageListener.UploadImageQiNiuFinish(1, "",
                                        imageList);
                            }
                        } else {
                            if (uploadImageListener != null){
                                uploadImageListener.UploadImageQiNiuFinish(0, "没有选择图片",
                                        null);
                            }
                        }
                    } else {
                        if (uploadImageListener != null) {
                            uploadImageListener.UploadImageQiNiuFinish(0, "没有选择图片",
                                    null);
                        }
                    }
                } catch (Exception e) {
                    // Same failure handling as request code 100, but reported through the QiNiu
                    // callback.
                    e.printStackTrace();
                    if (uploadImageListener != null) {
                        uploadImageListener.UploadImageQiNiuFinish(0, "没有选择图片",
                                null);
                    }
                }
            }
        } else {
            if (requestCode == 100
                    || requestCode == 20104) {
                if (uploadImageListener != null){
                    uploadImageListener.UploadImageFinish(0, "没有选择图片", null);
                }
            } else if (requestCode == 20107){
                if (uploadImageListener != null) {
                    uploadImageListener.UploadImageQiNiuFinish(0, "没有选择图片",null);
                }
            }
        }
    }

    /**
     * Resolves the Uri to a source path, reserves an output path, and copies the file there. If
     * resolving throws, the result is the empty string. If the copy reports failure, the exception
     * is caught here and the output path is returned anyway.
     */
    private String getImagePath(Uri uri) {
        String filepath = "";
        try {

            String srcPath = ImagePathUtil.getPath(mContext, uri);

            filepath = ImagePathUtil.getOutputPath();
            boolean iscopy = FileCopyUtil.copyFile(srcPath, filepath);
            if (!iscopy) {
                throw new Exception(
                        mContext.getString(R.string.error_image_cut));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filepath;

    }

    public interface UploadImageListener {
        public void UploadImageFinish(int status, String message,
                List<String> imageUrl);

        public void UploadImageQiNiuFinish(int status, String message,
                                           List<String> imageUrl);

    }

    public void setUploadImageListener(UploadImageListener uploadImageListener) {
        this.uploadImageListener = uploadImageListener;
    }
}
