package com.evtetec.carstransporteruser.activity.wallet;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** An inquiry the user published, quoted by a carrier and ordered, paid from the balance: the requests the order screens send. */
public final class PaidOrder {

	/** Places an order of the given price, with a voucher (id, amount) or none (null); returns the billNo. */
	public static String place(String uid, String price, String voucherId, String voucherAmount) throws Exception {
		String entrustNo = post("/v2_2/order/createorder", "uid", uid, "fromPlace", "上海市", "destPlace", "北京市",
				"car", "大众 朗逸", "autonos", "LSVAB4180A2123456:100000");
		String qid = StubServer.start().quote(entrustNo, "801", price, "1", "1", "3", "1");
		String realPay = voucherId == null ? price
				: new java.math.BigDecimal(price).subtract(new java.math.BigDecimal(voucherAmount)).toPlainString();
		return post("/v2_2/order/placeorder", "qid", qid, "orderNo", entrustNo, "amount", price, "realPay", realPay,
				"payType", "all", "voucherId", voucherId == null ? "" : voucherId, "voucherAmount",
				voucherId == null ? "" : voucherAmount);
	}

	private static String post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.autotransport.example" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			JsonObject json = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
			if (!json.get("ok").getAsBoolean())
				throw new IllegalStateException(json.get("message").getAsString());
			return json.get("res").getAsString();
		}
	}

	private PaidOrder() {
	}
}
