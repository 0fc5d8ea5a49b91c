/*
 * Refresh notice for company verification that can carry company info; the four-argument
 * constructor leaves companyInfo null.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import com.dorravex.OAConnect.Model.company.CompanyDetailsInfo;

import java.util.Date;

/**企业认证模块，刷新通知
 */
public class CompanyMsgEvent extends MsgEvent {

    /**
     * Type nested in CompanyDetailsInfo; receivers read this field directly because it is public.
     */
    public CompanyDetailsInfo.CompanyInfo companyInfo;

    public CompanyMsgEvent(String mid, String content, Date datetime, int type) {
        super(mid, content, datetime, type);
    }

    public CompanyMsgEvent(String mid, String content, Date datetime, int type,
                           CompanyDetailsInfo.CompanyInfo companyInfo) {
        super(mid, content, datetime, type);
        this.companyInfo = companyInfo;
    }
}
