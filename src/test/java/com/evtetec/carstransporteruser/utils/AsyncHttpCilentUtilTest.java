package com.evtetec.carstransporteruser.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.carstransporteruser.Idle;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpCilentUtilTest {

	@Before
	public void startServer() {
		StubServer.start().reset();
	}

	@Test
	public void appClientReachesTheBackendOverHttpAndHttps() throws Exception {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(RuntimeEnvironment.getApplication());
		JSONObject ad = new JSONObject(new String(getClass().getResourceAsStream("/stubserver/data.json")
				.readAllBytes(), UTF_8)).getJSONObject("startAd");
		String image = null;
		for (String host : new String[] { "http://app.carhauler.example", "https://app.transport.example" }) {
			RequestParams p = new RequestParams();
			p.put("type", "user");
			JSONObject json = new JSONObject(new String(call(client, host + "/v2_0/dict/startad", p), UTF_8));
			assertEquals("true", json.getString("ok"));
			assertEquals(ad.getString("title"), json.getJSONObject("res").getString("title"));
			image = json.getJSONObject("res").getString("value");
		}
		byte[] png = call(client, "https://picture.backend.example" + image, null);
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, Arrays.copyOf(png, 8));
	}

	/** POSTs (or GETs without params) through loopj and idles the main looper until its callback ran. */
	private static byte[] call(AsyncHttpClient client, String url, RequestParams p) throws InterruptedException {
		final Object[] out = new Object[1];
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				out[0] = body;
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				out[0] = error;
			}
		};
		if (p == null)
			client.get(url, handler);
		else
			client.post(url, p, handler);
		Idle.until(() -> out[0] != null, 10000);
		assertTrue(url + ": " + out[0], out[0] instanceof byte[]);
		return (byte[]) out[0];
	}
}
