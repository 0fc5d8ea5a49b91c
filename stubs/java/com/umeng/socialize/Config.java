// Stand-in for Umeng share (com.umeng.socialize.Config): the share SDK's switches.
package com.umeng.socialize;

public class Config {

    /** Whether the share SDK logs its work. */
    public static boolean DEBUG = false;
}
