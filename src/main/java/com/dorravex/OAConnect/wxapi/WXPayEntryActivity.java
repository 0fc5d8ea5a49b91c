package com.dorravex.OAConnect.wxapi;

import com.dorravex.OAConnect.Model.eventbus.domain.WebviewEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import de.greenrobot.event.EventBus;

/**
 * WeChat returns a pay result here (the package and class name WeChat looks for); it goes on to the
 * web page that asked for the payment as a WebviewEvent of type 0.
 */
public class WXPayEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WebviewEvent event = new WebviewEvent();
            event.result = resp.errCode;
            event.errStr = resp.errStr;
            EventBus.getDefault().post(event);
        }
        super.onResp(resp);
    }
}
