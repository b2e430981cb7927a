/*
 * Read-only serializable order notice. TicketMsgAdapter chooses its label from type, and any type
 * other than bill, entrust or refund gets the generic label there.
 */
package com.evtetec.carstransporteruser.activity.msg;

import java.io.Serializable;

/**
 * 订单消息
 */
public class TicketEntity implements Serializable {
    private String type;//bill运单 entrust询价单 refund退款
    private String orderNo;//单号
    private String alert;//消息内容
    private String createdTime;
    public String getType() {
        return type;
    }
    public String getOrderNo() {
        return orderNo;
    }
    public String getAlert() {
        return alert;
    }
    public String getCreatedTime() {
        return createdTime;
    }
}
