/*
 * Builds orders on the server through the same routes the app posts to. create makes an inquiry,
 * and place credits the user and accepts a quote. order chains create, a server-side quote and
 * place, and cancel withdraws an inquiry.
 */
package com.evtetec.carstransporteruser;

import stubserver.StubServer;

/** Inquiries and orders made on the server stand-in through the routes the app posts to, without loopj. */
public final class Inquiry {

	/** An inquiry as the ship-a-car screen sends it: two cars, 150000 and 120000 in value, 上海市 to 北京市 on a rescue truck (carType 4); returns the entrustNo. */
	public static String create(String uid) throws Exception {
		return ServerCall.post("/v2_2/order/createorder", "uid", uid, "sender", "张三", "senderMobile", "13900000001",
				"senderCompany", "", "receiver", "李四", "receiverMobile", "13900000002", "receiverCompany", "",
				"fromPlace", "上海市", "senderAddress", "外滩1号", "destPlace", "北京市", "receiverAddress", "长安街2号",
				"fromDate", "2030-03-05", "carModel", "轿车", "car", "2016款 大众 速腾", "count", "2", "carCondition", "1",
				"carRun", "1", "carDelivery", "2", "carLift", "1", "carType", "4", "receiverCard", "110101199001011234",
				"receiverCardImg", "", "autonos", "LSVAB2BJ1GN000001:150000,LSVAB2BJ1GN000002:120000");
	}

	/** An inquiry quoted ￥3000 by 顺达 (801), accepted and paid in full; returns the billNo. */
	public static String order(String uid) throws Exception {
		String no = create(uid);
		// quote returns the id of the new quote, which place hands to placeorder as qid.
		return place(uid, no, StubServer.start().quote(no, "801", "3000", "3", "1", "5", "1"));
	}

	/** The user is credited ￥3000 and accepts a quote of ￥3000, paid in full as the confirm screen sends it; returns the billNo. */
	public static String place(String uid, String entrustNo, String qid) throws Exception {
		// The credit equals amount and realPay below, so the balance covers the full payment.
		StubServer.start().giveBalance(uid, "3000");
		return ServerCall.post("/v2_2/order/placeorder", "qid", qid, "orderNo", entrustNo, "amount", "3000.00",
				"realPay", "3000.00", "payType", "all");
	}

	/** The user cancels an inquiry as the cancel screen sends it. */
	public static void cancel(String entrustNo) throws Exception {
		// ServerCall still requires an ok answer here, but its res is not used.
		ServerCall.post("/v2_0/order/cancelorder", "orderNo", entrustNo, "type", "entrust", "reason", "发车计划有变");
	}

	private Inquiry() {
	}
}
