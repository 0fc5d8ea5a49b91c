/*
 * Holds int action codes as constants, each named after its own value, so ActionCode10004 is
 * 10004. No two constants here share a value, so any set of them can be case labels in one switch
 * without a duplicate-label error.
 */
package com.dorravex.OAConnect.cache;

public class ActionCodes {
    /**
     * The number in each name is the value it holds; changing one without the other breaks that
     * match for readers who go by the name.
     */
    public static final int ActionCode10004 = 10004;
    public static final int ActionCode10005 = 10005;
    public static final int ActionCode10006 = 10006;
    public static final int ActionCode10007 = 10007;
    public static final int ActionCode10008 = 10008;
    public static final int ActionCode10009 = 10009;
    public static final int ActionCode10010 = 10010;
    public static final int ActionCode11200 = 11200;
    public static final int ActionCode11203 = 11203;
    public static final int ActionCode11204 = 11204;
    public static final int ActionCode11206 = 11206;
    public static final int ActionCode11207 = 11207;
    public static final int ActionCode11208 = 11208;
    public static final int ActionCode162001 = 162001;
    public static final int ActionCode162002 = 162002;
    public static final int ActionCode162003 = 162003;
    public static final int ActionCode162004 = 162004;
    public static final int ActionCode162005 = 162005;
    public static final int ActionCode162006 = 162006;
    public static final int ActionCode162007 = 162007;
    public static final int ActionCode162008 = 162008;
    /**
     * Declared after 162008 but valued 162000; declaration order carries no meaning, and only the
     * value is compared.
     */
    public static final int ActionCode162000 = 162000;
    public static final int ActionCode162009 = 162009;
    public static final int ActionCode180001 = 180001;
    public static final int ActionCode19001 = 19001;
    public static final int ActionCode19004 = 19004;
    /**
     * 1502 sits among the 19xxx codes; the grouping in this class does not follow numeric ranges.
     */
    public static final int ActionCode1502 = 1502;
    public static final int ActionCode19237 = 19237;
    public static final int ActionCode19238 = 19238;
    public static final int ActionCode19239 = 19239;
    public static final int ActionCode19240 = 19240;
    public static final int ActionCode19241 = 19241;


    /**
     * The 20001–20004 run is contiguous, one apart from each other.
     */
    public static final int ActionCode20001 = 20001;
    public static final int ActionCode20002 = 20002;
    public static final int ActionCode20003 = 20003;
    public static final int ActionCode20004 = 20004;



    /**
     * The 19xxx codes are spread over several groups in this class, with gaps such as 19112 and
     * 19232–19235 that have no constant.
     */
    public static final int ActionCode19005 = 19005;
    public static final int ActionCode19006 = 19006;
    public static final int ActionCode19007 = 19007;
    public static final int ActionCode19008 = 19008;
    public static final int ActionCode19009 = 19009;
    public static final int ActionCode19110 = 19110;
    public static final int ActionCode19111 = 19111;
    public static final int ActionCode19113 = 19113;
    public static final int ActionCode19114 = 19114;
    public static final int ActionCode19115 = 19115;
    public static final int ActionCode19116 = 19116;
    public static final int ActionCode19117 = 19117;
    public static final int ActionCode19120 = 19120;
    public static final int ActionCode19212 = 19212;
    public static final int ActionCode19220 = 19220;
    public static final int ActionCode19222 = 19222;
    public static final int ActionCode19223 = 19223;
    public static final int ActionCode19224 = 19224;
    public static final int ActionCode19225 = 19225;
    public static final int ActionCode19226 = 19226;
    public static final int ActionCode19227 = 19227;
    public static final int ActionCode19228 = 19228;
    public static final int ActionCode19229 = 19229;
    public static final int ActionCode19230 = 19230;
    public static final int ActionCode19231 = 19231;
    public static final int ActionCode19236 = 19236;


    /**
     * A single four-digit code standing in its own group.
     */
    public static final int ActionCode1403 = 1403;

    public static final int ActionCode2201 = 2201;
    public static final int ActionCode2203 = 2203;
    public static final int ActionCode2403 = 2403;
    public static final int ActionCode2404 = 2404;
    public static final int ActionCode2405 = 2405;


    /**
     * 3401 is declared between 3203 and 3204, so the group is not in numeric order.
     */
    public static final int ActionCode3200 = 3200;
    public static final int ActionCode3201 = 3201;
    public static final int ActionCode3202 = 3202;
    public static final int ActionCode3203 = 3203;
    public static final int ActionCode3401 = 3401;
    public static final int ActionCode3204 = 3204;
    public static final int ActionCode3205 = 3205;
    public static final int ActionCode3800 = 3800;
    public static final int ActionCode3801 = 3801;
    /**
     * ActionCode3002 and ActionCode3003 hold the same values as ErrorCodes.ErrorCode3002 and
     * ErrorCode3003, so a bare int does not tell which of the two classes it came from.
     */
    public static final int ActionCode3002 = 3002;
    public static final int ActionCode3003 = 3003;
    public static final int ActionCode3006 = 3006;
    public static final int ActionCode3007 = 3007;


    /**
     * Four consecutive codes, 10887 through 10890.
     */
    public static final int ActionCode10887 = 10887;
    public static final int ActionCode10888 = 10888;
    public static final int ActionCode10889 = 10889;
    public static final int ActionCode10890 = 10890;

    /**
     * 10002 and 10003 come last in the class but are numerically below the 10004–10010 run at the
     * top.
     */
    public static final int ActionCode10002 = 10002;
    public static final int ActionCode10003 = 10003;
}
