package com.dorravex.OAConnect.Model.pig;

import java.util.List;

/**
 * 标题
 *  manuName => 猪场名称
 *  goodsId => 猪编号
 *  weight => 重量
 *  authSign => 认证
 *  areaName => 来源地
 *  isMargin => 是否需要认购
 *  img => 图片
 *  goodsName => 标题
 */

public class PigMapJingJiaGoodsInfo {
    /**
     * Field meanings are listed in the class comment above.
     */
    public String manuName = "";
    public String goodsId = "";
    public String weight = "";
    public String authSign = "";
    public String areaName = "";
    public String isMargin = "";
    public String img = "";
    public String goodsName = "";
    /**
     * Extra key/value rows; null until assigned.
     */
    public List<PigMapJingJiaGoodsInfoChild> kvList;
}
