/*
 * Defines post style codes as int constants 0 through 9 with no instance state; style_size is 10,
 * one above the highest code url, giving the number of codes.
 */
package com.dorravex.OAConnect.Model.circle;

public class circle_note_style {
    public static final int other = 0;// 默认

    public static final int normal = 1;// 普通

    public static final int PigDisease = 2;// 猪病

    public static final int Inquiry = 3;// 询价

    public static final int Buy = 4;// 求购

    public static final int Supply = 5;// 供应

    public static final int Technology = 6;// 技术

    public static final int Job = 7;// 招聘求职

    public static final int Recruit = 8;
    public static final int url = 9;// 拥有内部链接样式规范的点评样式
    public static final int style_size = 10;// 样式总数

}
