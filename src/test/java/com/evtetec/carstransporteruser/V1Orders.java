package com.evtetec.carstransporteruser;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import stubserver.StubServer;

/** The older generation's orders made as the user's own requests would make them (entrust, receiver, waybill). */
public final class V1Orders {

	/** An open entrust of the user (one car from Shanghai to Beijing); returns its entrustNo. */
	public static String entrust(String uid, String fromDate) throws Exception {
		return post("/entrust/createentrust", "uid", uid, "fromPlace", "上海", "destPlace", "北京", "fromDate", fromDate,
				"car", "2015款宝马X5", "count", "1", "assessment", "50", "deposit", "0.00", "sender", "张三",
				"senderMobile", "13912345678");
	}

	/** A waybill: an entrust, a quote of company 801, a receiver and the accepted quote; returns its billNo. */
	public static String waybill(String uid) throws Exception {
		String no = entrust(uid, "2030-1-2");
		String qid = StubServer.start().quote(no, "801", "1200", "3", "1", "2030-01-09", "2");
		String receiver = post("/contacts/addcontacts", "uid", uid, "type", "receiver", "company", "北京车行",
				"contactsName", "李四", "contactsMobile", "13812345678", "contactsAddress", "北京市朝阳区望京街1号");
		return post("/entrust/createwaybill", "entrustNo", no, "qid", qid, "senderCompany", "上海车行",
				"senderAddress", "上海市黄浦区中山东一路1号", "receiverId", receiver, "payType", "receiver");
	}

	/** Posts a form to the server stand-in and returns its res; fails on ok false. */
	public static String post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.carhauler.example" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			JSONObject json = new JSONObject(new String(in.readAllBytes(), UTF_8));
			if (!json.getBoolean("ok"))
				throw new IllegalStateException(path + ": " + json.getString("message"));
			return json.optString("res");
		}
	}

	private V1Orders() {
	}
}
