/*
 * Makes orders through the older routes. entrust posts an open request. waybill adds a quote, a
 * receiver contact, and the waybill that accepts the quote.
 */
package com.evtetec.carstransporteruser;

import stubserver.StubServer;

/** The older generation's orders made as the user's own requests would make them (entrust, receiver, waybill). */
public final class V1Orders {

	/** An open entrust of the user (one car from Shanghai to Beijing); returns its entrustNo. */
	public static String entrust(String uid, String fromDate) throws Exception {
		// fromDate is sent as given. The res of the answer is the new entrustNo.
		return ServerCall.post("/entrust/createentrust", "uid", uid, "fromPlace", "上海", "destPlace", "北京",
				"fromDate", fromDate, "car", "2015款宝马X5", "count", "1", "assessment", "50", "deposit", "0.00", "sender", "张三",
				"senderMobile", "13912345678");
	}

	/** A waybill: an entrust, a quote of company 801, a receiver and the accepted quote; returns its billNo. */
	public static String waybill(String uid) throws Exception {
		String no = entrust(uid, "2030-1-2");
		// quote returns the qid that createwaybill accepts.
		String qid = StubServer.start().quote(no, "801", "1200", "3", "1", "2030-01-09", "2");
		// The res of addcontacts is used as receiverId, so the waybill names the contact just
		// added.
		String receiver = ServerCall.post("/contacts/addcontacts", "uid", uid, "type", "receiver", "company", "北京车行",
				"contactsName", "李四", "contactsMobile", "13812345678", "contactsAddress", "北京市朝阳区望京街1号");
		return ServerCall.post("/entrust/createwaybill", "entrustNo", no, "qid", qid, "senderCompany", "上海车行",
				"senderAddress", "上海市黄浦区中山东一路1号", "receiverId", receiver, "payType", "receiver");
	}

	private V1Orders() {
	}
}
