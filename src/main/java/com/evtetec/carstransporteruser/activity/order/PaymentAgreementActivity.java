/*
 * Reuses TransportProtocolActivity's web view and title bar, passing only a different title and
 * page address.
 */
package com.evtetec.carstransporteruser.activity.order;

/**
 * 支付协议页面（确认下单页的《支付协议》链接），显示服务器上的协议网页
 */
public class PaymentAgreementActivity extends TransportProtocolActivity {

	public PaymentAgreementActivity() {
		super("支付协议", "http://api.autotransport.example/common/paymentagreement");
	}
}
