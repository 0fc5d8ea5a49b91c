/*
 * Constants holding the drawable resource ids used as placeholders, fallbacks and default pictures
 * when images are loaded. Fields in an interface are implicitly public, static and final, so
 * callers read them as GlideDefaultImages.name, or get them directly by implementing the
 * interface. Each value is just an R.drawable id, so the picture shown changes with the drawable
 * file, not with this code.
 */
package com.dorravex.OAConnect.thirdparty.glide;

import com.dorravex.OAConnect.R;

public interface GlideDefaultImages {

    //default image
    int defaultImage = R.drawable.image_defalut;
    //default image(big)
    int defaultImageBig = R.drawable.image_defalut_big;
    //标签默认图标
    int defaultLabelIcon = R.drawable.ic_label_default;
    int coveringBg = R.drawable.covering_bg;
    //联系人
    int contactsUserDefault = R.drawable.contacts_user_default;
    int chatroomIcon = R.drawable.chatroom_ico;
    //测试
    int publicAccountTestIcon = R.drawable.public_account_test_ico;
    /**
     * collectionImageFallback and companyImageFallback further down repeat this id and
     * companyImageDefault's, so pointing one of a pair at a new drawable leaves its twin
     * unchanged.
     */
    int collectionImageDefault = R.drawable.collection_image_defalut;
    //背景底图
    int chatlistActivityDefaultBackground = R.drawable.chatlist_acitvity_defalut_background;
    int companyImageDefault = R.drawable.company_image_default;
    //首页图片
    int homeIcon = R.drawable.ic_home;
    //首页图片选中状态
    int homeSelectedIcon = R.drawable.ic_home_selected;
    int zntserverFunctionOne = R.drawable.zntserver_function_one;
    int zntserverFunctionThree = R.drawable.zntserver_function_three;
    int zntserverFunctionTwo = R.drawable.zntserver_function_two;
    int shopDefaultIcon = R.drawable.shop_default_icon;
    //个人中心背景
    int userBg = R.drawable.user_bg;
    //登录默认图标
    int loginDefaultIcon = R.drawable.login_default_ic;
    //个人中心默认图片
    int meDefaultIcon = R.drawable.me_default_icon;
    //与collectionImageDefault相同
    int collectionImageFallback = R.drawable.collection_image_defalut;
    //天气大图
    int weatherBg = R.drawable.weather_bg;
    //default image
    int adDefaultBg = R.drawable.bg_ad_default;
    //二维码
    int qrcodeDefault = R.drawable.qrcode_default;
    //默认封面背景
    int defaultCoverImage = R.drawable.defalut_cover_image;
    //注册默认头像
    int regDefaultPortrait = R.drawable.reg_default_portrait;
    //与companyImageDefault相同
    int companyImageFallback = R.drawable.company_image_default;

}
