/*
 * Synchronous HTTP helpers that send either a form POST or a GET to Val.WEB_SITE plus a relative
 * path and return the response body as text. Each call builds its own DefaultHttpClient and shuts
 * it down afterwards, so no connection is shared between calls. Both methods block the calling
 * thread and so belong off the UI thread.
 */
package com.evtetec.carstransporteruser.android.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtils_2 {

    public static String doPost(String url, Map<String, String> data) {
        DefaultHttpClient client = new DefaultHttpClient();
        // The path is appended unchanged, so it needs its leading slash; for example, "/login"
        // yields WEB_SITE + "/login".
        String httpUrl = Val.WEB_SITE + url;
        HttpPost httpPost = new HttpPost(httpUrl);

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // A null or empty map sends an empty form body; otherwise each entry becomes one field, so
        // {a=1, b=x y} encodes as a=1&b=x+y in the map's iteration order.
        if (data != null && data.size() > 0) {
            for (String key : data.keySet()) {
                nvps.add(new BasicNameValuePair(key, data.get(key)));
            }
        }

        String responseText = null;
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            HttpResponse res = client.execute(httpPost);
            // Any status other than 200, even 201 or 404, leaves responseText null instead of
            // throwing.
            if (res.getStatusLine().getStatusCode() == 200) {
                responseText = EntityUtils.toString(res.getEntity());
            }
        } catch (Exception e) {
            // I/O, protocol and encoding failures all reach the caller as unchecked exceptions.
            throw new RuntimeException(e);
        }
        client.getConnectionManager().shutdown();
        return responseText;
    }

    public static String doGet(String url) {
        DefaultHttpClient client = new DefaultHttpClient();
        String httpUrl = Val.WEB_SITE + url;
        HttpGet httpGet = new HttpGet(httpUrl);
        String responseText = null;
        try {
            HttpResponse res = client.execute(httpGet);
            if (res.getStatusLine().getStatusCode() == 200) {
                responseText = EntityUtils.toString(res.getEntity());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        client.getConnectionManager().shutdown();
        return responseText;
    }
}
