/*
 * Holds string keys, integer request, choice, type and status codes, and the path suffixes under
 * external storage, as static fields of a BaseKeys subclass. Almost all are literal constants,
 * copied into the code that reads them, so changing one means rebuilding that code.
 * screenRatioText is the exception: it is computed once at class load from DensityUtil's screen
 * width divided by its height. The width is cast to float so the division keeps its fraction; for
 * example, 1080 by 1920 gives 0.5625 and the text "0.5625". A height of 0 produces "Infinity" or
 * "NaN" rather than an exception, and the text is never recomputed afterwards.
 */
package com.dorravex.OAConnect.Data.constants;

import com.dorravex.OAConnect.Util.DensityUtil;

/**
 * The directory suffixes repeat the strings AppConstants appends to external storage, and fromKey
 * repeats AppConstants.fromKey. Each copy is separate, so changing one side alone makes them
 * disagree. noMediaFile places a .nomedia marker inside the temp directory, which tells Android's
 * media scanner to skip it. isEnabled and limitCount start as true and 10 on each class load and
 * keep any reassignment for the rest of the process. Reading them or screenRatioText triggers this
 * class's initialization; reading a literal constant does not.
 */
public class UiConstants extends BaseKeys {

    /**
     * 取消
     */
    public static final String uncancelKey = "uncancel";

    /**
     * 项目 1
     */
    public static final String itemKey1 = "i1";

    /**
     * 项目 2
     */
    public static final String itemKey2 = "i2";

    /**
     * 项目 3
     */
    public static final String itemKey3 = "i3";

    /**
     * 项目 4
     */
    public static final String itemKey4 = "i4";

    /**
     * 项目 5
     */
    public static final String itemKey5 = "i5";

    /**
     * 项目 6
     */
    public static final String itemKey6 = "i6";

    /**
     * 项目 7
     */
    public static final String itemKey7 = "i7";

    /**
     * 项目 8
     */
    public static final String itemKey8 = "i8";

    /**
     * 项目 9
     */
    public static final String itemKey9 = "i9";

    /**
     * 乘数 8
     */
    public static final int scaleCount8 = 8;

    /**
     * 屏幕 比例
     */
    public static final float screenRatio =0.78f;
    /**
     * 屏幕比例
     */
    public static final String screenRatioText =(float) DensityUtil.getScreenWidth()/DensityUtil.getScreenHeight()+"";

    /**
     * 来自 key
     */
    public static final String fromKey = "from";

    /**
     * 公开名片 key
     */
    public static final String publicCardKey = "public_card";
    /**
     * 人员名片 key
     */
    public static final String personCardKey = "person_card";
    /**
     * 聊天收藏 key
     */
    public static final String chatCollectKey = "chat_collect";
    /**
     * 请求代码 100
     */
    public static final int requestCode100 = 100;
    /**
     * 请求代码 101
     */
    public static final int requestCode101 = 101;
    /**
     * 请求代码 102
     */
    public static final int requestCode102 = 102;
    /**
     * 请求代码 103
     */
    public static final int requestCode103 = 103;
    /**
     * 请求代码 200
     */
    public static final int requestCode200 = 200;
    /**
     * 请求代码 201
     */
    public static final int requestCode201 = 201;

    /**
     * 请求代码 205
     */
    public static final int requestCode205 = 205;
    /**
     * 请求代码 209
     */
    public static final int requestCode209 = 209;
    /**
     * 请求代码 210
     */
    public static final int requestCode210 = 210;
    /**
     * 请求代码 211
     */
    public static final int requestCode211 = 211;
    /**
     * 请求代码 212
     */
    public static final int requestCode212 = 212;
    /**
     * 请求代码 213
     */
    public static final int requestCode213 = 213;
    /**
     * 请求代码 300
     */
    public static final int requestCode300 = 300;
    /**
     * 请求代码 301
     */
    public static final int requestCode301 = 301;
    /**
     * 电话筛选
     */
    public static boolean isEnabled = true;
    /**
     * 电话 key
     */
    public static final String phoneKey = "phone";

    /**
     * 限制数
     */
    public static int limitCount = 10;
    /**
     * 文件提供者	授权
     */
    public static final String fileProviderAuthority = "com.nxin.tlw.fileprovider";

    /**
     * 选择代码 1
     */
    public static final int choiceCode1 = 1;

    /**
     * 选择代码 2
     */
    public static final int choiceCode2 = 2;

    /**
     * 选择代码 3
     */
    public static final int choiceCode3 = 3;

    /**
     * 注销 类型  key
     */
    public static final String logoutTypeKey = "logout_type";

    /**
     * 注销  类型信息 key
     */
    public static final String logoutTypeInfoKey = "logout_type_info";

    /**
     * 视频录制页指南
     */
    public static final String videoRecordPageNote = "video_record_page_note";

    /**
     * app 目录后缀
     */
    public static final String appDirSuffix = "/nxin/tlw/";

    /**
     * 下载 目录后缀
     */
    public static final String downloadDirSuffix = "/nxin/tlw/download/";

    /**
     * 媒体 目录后缀
     */
    public static final String mediaDirSuffix = "/nxin/tlw/media/";

    /**
     * 语音 目录后缀
     */
    public static final String voiceDirSuffix = "/nxin/tlw/voice/";


    /**
     * 图像目录后缀
     */
    public static final String imageDirSuffix = "/nxin/tlw/image/";

    /**
     * 视频目录后缀
     */
    public static final String videoDirSuffix = "/nxin/tlw/video/";

    /**
     * 文件目录后缀
     */
    public static final String fileDirSuffix = "/nxin/tlw/file/";

    /**
     * 日志目录后缀
     */
    public static final String logDirSuffix = "/nxin/tlw/log/";

    /**
     * 临时目录后缀
     */
    public static final String tempDirSuffix = "/nxin/tlw/temp/";

    /**
     * 禁止媒体文件
     */
    public static final String noMediaFile = "/nxin/tlw/temp/.nomedia";

    /**
     * 异常目录后缀
     */
    public static final String exceptionDirSuffix = "/nxin/tlw/exception/";

    /**
     * 类型 代码1
     */
    public static final int typeCode1 = 1;

    /**
     * 类型 代码2
     */
    public static final int typeCode2 = 2;

    /**
     * 类型 代码3
     */
    public static final int typeCode3 = 3;

    /**
     * 类型 代码4
     */
    public static final int typeCode4 = 4;

    /**
     * 类型 代码5
     */
    public static final int typeCode5 = 5;
    /**
     * 类型 代码6
     */
    public static final int typeCode6 = 6;

    /**
     * 状态 代码1
     */
    public static final int statusCode1 = 1;

    /**
     * 状态代码2
     */
    public static final int statusCode2 = 2;

    /**
     * 状态代码3
     */
    public static final int statusCode3 = 3;

    /**
     * 状态代码 4
     */
    public static final int statusCode4 = 4;

    /**
     * 状态代码5
     */
    public static final int statusCode5 = 5;

    /**
     * 状态代码6
     */
    public static final int statusCode6 = 6;

    /**
     * 状态代码7
     */
    public static final int statusCode7 = 7;
}
