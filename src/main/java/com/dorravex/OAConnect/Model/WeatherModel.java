package com.dorravex.OAConnect.Model;

public class WeatherModel {
    /**
     * Plain holder with public fields and no defaults; every field is null until assigned.
     */
    public String city;//城市名称 如：厦门
    public String date;//日期 20160620
    public String district;//区/县 如:思明
    public String max;//最高温 32
    public String min;//最低温 30
    public String txt;//天气状态的中文描述
    public String icon;//天气状况的图标地址
    public String url;//天气图片地址
    public String background;//背景色 #FF9501-#FF3A02
    public String dir;//风向 西南风
    public String sc;//风力等级 1-2级
    public String tmp;//气温
    public String pres;//气压 680 hPa
}
