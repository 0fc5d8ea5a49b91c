/*
 * A serializable set of public options for taking a photo or picking one from the album. String
 * options default to empty and the image count defaults to one.
 */
package com.dorravex.OAConnect.Model.webview;

import java.io.Serializable;

/**
 * 拍照或相册选取
 */
public class PhotoModel implements Serializable {

    private static final long serialVersionUID = 7074321798059496407L;

    public String sizeType = "";

    public String maxWidth = "";

    public String maxHeight = "";

    public String sourceType = "";

    public String uploadSource = "";

    /**
     * 上传图片的最大数量
     */
    public int maxCount = 1;
}
