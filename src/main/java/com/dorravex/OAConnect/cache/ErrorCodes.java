/*
 * Holds int error codes as named constants, each named after its own value.
 */
package com.dorravex.OAConnect.cache;

public class ErrorCodes {
    public static final int ErrorCode50105 = 50105;
    public static final int ErrorCode50106 = 50106;

    public static final int ErrorCode3000 = 3000;
    public static final int ErrorCode3001 = 3001;
    public static final int ErrorCode3002 = 3002;
    public static final int ErrorCode3003 = 3003;

    /**
     * The only negative codes here, -100 and -110.
     */
    public static final int ErrorCodeMinus100 = -100;
    public static final int ErrorCodeMinus110 = -110;

    public static final int ErrorCode10101 = 10101;
    public static final int ErrorCode10102 = 10102;
    public static final int ErrorCode10103 = 10103;

    public static final int ErrorCode10201 = 10201;
    public static final int ErrorCode10202 = 10202;
    public static final int ErrorCode10203 = 10203;
    public static final int ErrorCode10204 = 10204;
    public static final int ErrorCode10205 = 10205;
    public static final int ErrorCode10206 = 10206;
    /**
     * ErrorCode10207A and ErrorCode10207B both hold 10207, so a received 10207 matches either
     * name, and one switch cannot have case labels for both.
     */
    public static final int ErrorCode10207A = 10207;
    public static final int ErrorCode10207B = 10207;

    public static final int ErrorCode10301 = 10301;
    public static final int ErrorCode10302 = 10302;
    public static final int ErrorCode10303 = 10303;
    public static final int ErrorCode10304 = 10304;


    /**
     * The 201xx run, 20101 through 20107, has no gaps.
     */
    public static final int ErrorCode20101 = 20101;
    public static final int ErrorCode20102 = 20102;
    public static final int ErrorCode20103 = 20103;
    public static final int ErrorCode20104 = 20104;
    public static final int ErrorCode20105 = 20105;
    public static final int ErrorCode20106 = 20106;
    public static final int ErrorCode20107 = 20107;

    /**
     * The 501xx run continues from 50101 through 50104 here; 50105 and 50106 are declared at the
     * top of the class.
     */
    public static final int ErrorCode50101 = 50101;
    public static final int ErrorCode50102 = 50102;
    public static final int ErrorCode50103 = 50103;
    public static final int ErrorCode50104 = 50104;
}
