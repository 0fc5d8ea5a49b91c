/*
 * Declares no members of its own, so all of its behaviour comes from WXCallbackActivity.
 */
package com.dorravex.OAConnect.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
