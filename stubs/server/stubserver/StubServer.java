/*
 * Stand-in for the app's backend servers, which can't be had here: one server for every host
 * name of stubs/hosts, HTTP on port 80 and HTTPS on port 443 (the certificate is made at build
 * time by keytool, see pom.xml), routing by path only. It reads form, query, multipart and JSON
 * bodies and hands them to the Backend, which does the work. Runs in the JVM of the app.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	private static Backend backend;

	private StubServer() {
	}

	/** Starts the server once per JVM and returns its state; later calls return the same. */
	public static synchronized Backend start() {
		if (backend != null)
			return backend;
		Backend b = new Backend();
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			for (HttpServer s : new HttpServer[] { http, https }) {
				s.createContext("/", ex -> serve(b, ex));
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}));
				s.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException("the stub server could not start", e);
		}
		return backend = b;
	}

	/** The key store made at build time (-Dstub.keystore, -Dstub.storepass). */
	private static SSLContext tls() throws Exception {
		char[] pass = System.getProperty("stub.storepass", "stubserver").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pass);
		// the JVM's first TLS provider: under Robolectric that is Conscrypt, with which the JDK's
		// own TLS engine can't set up its elliptic curves
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void serve(Backend b, HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=UTF-8";
		byte[] out;
		try {
			Map<String, String> params = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
			if (ct.startsWith("multipart/") && boundary.find())
				multipart(body, boundary.group(1), params, files);
			else if (ct.contains("json") && body.length > 0)
				((Map<?, ?>) Backend.GSON.fromJson(new String(body, UTF_8), Map.class))
						.forEach((k, v) -> params.put(String.valueOf(k), String.valueOf(v)));
			else
				form(new String(body, UTF_8), params);
			Object reply = b.handle(ex.getRequestURI().getPath(), params, files);
			if (reply instanceof Backend.Reply r) {
				type = r.type();
				out = r.body();
			} else if (reply != null) {
				out = ((String) reply).getBytes(UTF_8);
			} else {
				status = 404;
				out = Backend.GSON.toJson(Backend.row("ok", false, "message", "找不到该地址", "returnCode", "404",
						"code", "404", "res_msg", "找不到该地址")).getBytes(UTF_8);
			}
		} catch (RuntimeException e) {
			status = 500;
			out = Backend.GSON.toJson(Backend.row("ok", false, "message", "服务器错误：" + e, "returnCode", "500",
					"code", "500", "res_msg", "服务器错误")).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static void form(String text, Map<String, String> params) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(UTF_8), blank = "\r\n\r\n".getBytes(UTF_8);
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
		for (int at = indexOf(body, delim, 0); at >= 0;) {
			int head = at + delim.length, data = indexOf(body, blank, head), next = data < 0 ? -1 : indexOf(body, delim, data);
			if (next < 0)
				break;
			String headers = new String(body, head, data - head, UTF_8);
			byte[] value = Arrays.copyOfRange(body, data + blank.length, Math.max(data + blank.length, next - 2));
			Matcher m = name.matcher(headers);
			if (m.find()) {
				if (headers.contains("filename="))
					files.put(m.group(1), value);
				else
					params.put(m.group(1), new String(value, UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer: for (int i = Math.max(0, from); i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (in[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
