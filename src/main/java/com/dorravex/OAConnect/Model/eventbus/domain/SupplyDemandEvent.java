/*
 * Pairs one SupplyDemandModel with the MsgEvent fields. The only constructor requires the model
 * argument, though that argument may be null.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import com.dorravex.OAConnect.Model.server.SupplyDemandModel;

import java.util.Date;

/**供需，添加修改后的通知
 */
public class SupplyDemandEvent extends MsgEvent {

    public SupplyDemandModel model; //当前的事件模型

    public SupplyDemandEvent(String mid, String content, Date datetime, int type,SupplyDemandModel model) {
        super(mid, content, datetime, type);
        this.model = model;
    }


}
