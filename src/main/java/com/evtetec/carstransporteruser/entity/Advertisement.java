/*
 * Parses a JSON array of ad objects into Advertisement values with read-only getters. Only
 * resolveAdJ fills the fields, since the class has no setters.
 */
package com.evtetec.carstransporteruser.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页活动广告；JSON中没有的键解析为空串
 */
public class Advertisement implements Serializable {
	private String value;//广告图片路径
	private String href;//点击打开的页面
	private String title;//标题
	public String getValue() {
		return value;
	}
	public String getHref() {
		return href;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * 将json数组解析成广告列表；解析失败时返回已解析的部分，不返回null
	 * @param data
	 * @return
	 */
	public static List<Advertisement> resolveAdJ(String data) {
		List<Advertisement> ads = new ArrayList<Advertisement>();
		try {
			// Malformed array text, or an element that is not an object, throws and ends the loop.
			// Ads parsed before the bad element stay in the returned list.
			JSONArray jsonArr = new JSONArray(data);
			for (int i = 0; i < jsonArr.length(); ++i) {
				JSONObject json = jsonArr.getJSONObject(i);
				Advertisement ad = new Advertisement();
				// Each key is read on its own, e.g. {"title":"x"} gives value "", href "" and
				// title "x".
				ad.value = json.has("value") ? json.getString("value") : "";
				ad.href = json.has("href") ? json.getString("href") : "";
				ad.title = json.has("title") ? json.getString("title") : "";
				ads.add(ad);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ads;
	}
}
