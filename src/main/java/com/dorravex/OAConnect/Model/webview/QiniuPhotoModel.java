/*
 * Serializable public options for a photo pick tied to a bucket name. Strings default to empty and
 * the maximum count defaults to one.
 */
package com.dorravex.OAConnect.Model.webview;

import java.io.Serializable;

/**
 * 七牛拍照或相册选取
 */
public class QiniuPhotoModel implements Serializable {

    private static final long serialVersionUID = 7074321798059496407L;

    public String sourceType = "";

    public String bucketName = "";

    /**
     * 上传图片的最大数量
     */
    public int maxCount = 1;
}
