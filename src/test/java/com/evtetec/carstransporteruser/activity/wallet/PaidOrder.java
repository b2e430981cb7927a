/*
 * Places a balance-paid order through the app's own requests. First createorder returns the
 * entrust number. Then the stub backend enters a carrier quote for it. Finally placeorder, given
 * the quote id and the amounts, returns the bill number.
 */
package com.evtetec.carstransporteruser.activity.wallet;

import com.evtetec.carstransporteruser.ServerCall;

import stubserver.StubServer;

/** An inquiry the user published, quoted by a carrier and ordered, paid from the balance: the requests the order screens send. */
public final class PaidOrder {

	/** Places an order of the given price, with a voucher (id, amount) or none (null); returns the billNo. */
	public static String place(String uid, String price, String voucherId, String voucherAmount) throws Exception {
		// The returned entrust number becomes the orderNo of placeorder.
		String entrustNo = ServerCall.post("/v2_2/order/createorder", "uid", uid, "fromPlace", "上海市", "destPlace", "北京市",
				"car", "大众 朗逸", "autonos", "LSVAB4180A2123456:100000");
		String qid = StubServer.start().quote(entrustNo, "801", price, "1", "1", "3", "1");
		// The voucher is taken off the price with BigDecimal, so 300 with a 20 voucher pays "280".
		// Without a voucher the price is paid as given and both voucher fields are sent empty.
		String realPay = voucherId == null ? price
				: new java.math.BigDecimal(price).subtract(new java.math.BigDecimal(voucherAmount)).toPlainString();
		return ServerCall.post("/v2_2/order/placeorder", "qid", qid, "orderNo", entrustNo, "amount", price, "realPay", realPay,
				"payType", "all", "voucherId", voucherId == null ? "" : voucherId, "voucherAmount",
				voucherId == null ? "" : voucherAmount);
	}

	private PaidOrder() {
	}
}
