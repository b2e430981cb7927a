/*
 * Sends requests straight to the app's server paths with HttpURLConnection. post builds a
 * URL-encoded form and upload builds a multipart body. Both go through send, which fails the test
 * unless the JSON answer says ok, and then returns its res.
 */
package com.evtetec.carstransporteruser;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/** What another screen of the app would have sent the server before a test's screen opens. */
public final class ServerCall {

	/** Posts a form (key, value, ...) to an app path; returns "res" of the answer, which must be ok. */
	public static String post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		// Keys go in as given and values are URL-encoded, so post(path, "a", "1 2", "b", "x")
		// sends a=1+2&b=x. kv must hold pairs, because an odd length reaches past its end.
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], UTF_8));
		return send(path, "application/x-www-form-urlencoded", body.toString().getBytes(UTF_8));
	}

	/** Uploads a picture as the photo screens do (/common/uploadimg); returns its path. */
	public static String upload(byte[] png) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The boundary is b, declared in the Content-Type below. The type field comes before the
		// file part.
		body.write(("--b\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\npng\r\n--b\r\nContent-Disposition: form-data; "
				+ "name=\"file\"; filename=\"photo.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(UTF_8));
		body.write(png);
		body.write("\r\n--b--\r\n".getBytes(UTF_8));
		return send("/common/uploadimg", "multipart/form-data; boundary=b", body.toByteArray());
	}

	private static String send(String path, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.transport.example" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		JSONObject json = new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
		// The whole answer is the failure message, so a refused call shows what the server said.
		assertEquals(json.toString(), "true", json.getString("ok"));
		return json.getString("res");
	}

	private ServerCall() {
	}
}
