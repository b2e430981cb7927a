/*
 * Reads the raw address resource once, in the constructor and on the calling thread. It fills
 * provinces in file order, each province's cities and a name-to-code map, and the getters hand out
 * copies. Each province line must come before its cities, since a city finds its province through
 * the prefix stored from that line.
 */
package com.evtetec.carstransporteruser.utils;

import android.app.Activity;

import com.evtetec.carstransporteruser.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省份、城市及其行政区划代码，读自 res/raw/china_address.txt（一行一个："代码 名称"）。
 * 代码以0000结尾的是省份，其余按代码前两位归入所在省份。
 */
public class GetAddressUtil {

	private final List<String> provinceList = new ArrayList<String>();
	private final Map<String, List<String>> cityMap = new LinkedHashMap<String, List<String>>();
	private final Map<String, String> codeMap = new LinkedHashMap<String, String>();

	public GetAddressUtil(Activity activity) {
		Map<String, String> provinceByPrefix = new LinkedHashMap<String, String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(activity.getResources()
					.openRawResource(R.raw.china_address), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				// Limit 2 splits only at the first whitespace run, so a name may contain spaces.
				String[] parts = line.split("\\s+", 2);
				String code = parts[0];
				String name = parts[1];
				if (code.endsWith("0000")) {
					provinceList.add(name);
					cityMap.put(name, new ArrayList<String>());
					provinceByPrefix.put(code.substring(0, 2), name);
				} else {
					cityMap.get(provinceByPrefix.get(code.substring(0, 2))).add(name);
				}
				// 直辖市与其城市同名，保留省级代码
				if (!codeMap.containsKey(name)) {
					// The first name wins, so a city sharing a province's name keeps the province
					// code read earlier.
					codeMap.put(name, code);
				}
			}
		} catch (IOException e) {
			// On a read error the lists keep whatever was parsed before it.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 全部省份
	 */
	public List<String> getProvinceList() {
		return new ArrayList<String>(provinceList);
	}

	/**
	 * 省份下的城市；每次返回新的列表，调用方可以随意修改
	 */
	public List<String> getCityList(String province) {
		List<String> cities = cityMap.get(province);
		// An unknown province gives an empty list, not null.
		return cities == null ? new ArrayList<String>() : new ArrayList<String>(cities);
	}

	/**
	 * 省份或城市的行政区划代码，没有时返回""
	 */
	public String getCode(String name) {
		String code = codeMap.get(name);
		return code == null ? "" : code;
	}
}
