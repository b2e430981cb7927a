/*
 * Stand-in data for AMap's location and search services (not usable here: they answer from AMap's
 * servers): the small table of places that the location stand-in and the geocoding and POI search
 * stand-ins answer from, with the distance and name matching they share. Not part of the SDK.
 */
package com.amap.api.services.core;

public class Place {

	/** A point farther than this (metres) from every place is outside the table's cities. */
	private static final double CITY_REACH = 50000;

	/** name, address, district (adName), city, province, latitude, longitude; each city's centre first. */
	public static final Place[] TABLE = {
		new Place("人民广场", "人民大道120号", "黄浦区", "上海市", "上海市", 31.230416, 121.473701),
		new Place("外滩", "中山东一路1号", "黄浦区", "上海市", "上海市", 31.239892, 121.490506),
		new Place("东方明珠", "世纪大道1号", "浦东新区", "上海市", "上海市", 31.239703, 121.499718),
		new Place("静安寺", "南京西路1686号", "静安区", "上海市", "上海市", 31.223284, 121.445813),
		new Place("上海火车站", "秣陵路303号", "静安区", "上海市", "上海市", 31.249601, 121.455708),
		new Place("徐家汇美罗城", "肇嘉浜路1111号", "徐汇区", "上海市", "上海市", 31.194658, 121.437424),
		new Place("上海南站", "沪闵路9001号", "徐汇区", "上海市", "上海市", 31.154701, 121.429937),
		new Place("上海虹桥站", "申贵路1500号", "闵行区", "上海市", "上海市", 31.194350, 121.320494),
		new Place("天安门广场", "东长安街", "东城区", "北京市", "北京市", 39.903740, 116.397827),
		new Place("王府井百货大楼", "王府井大街255号", "东城区", "北京市", "北京市", 39.913963, 116.411000),
		new Place("北京站", "毛家湾胡同甲13号", "东城区", "北京市", "北京市", 39.902842, 116.427048),
		new Place("北京西站", "莲花池东路118号", "丰台区", "北京市", "北京市", 39.894898, 116.321802),
		new Place("北京南站", "永外大街车站路12号", "丰台区", "北京市", "北京市", 39.865195, 116.378545),
		new Place("国家体育场", "国家体育场南路1号", "朝阳区", "北京市", "北京市", 39.992907, 116.396556),
		new Place("中关村大厦", "中关村大街27号", "海淀区", "北京市", "北京市", 39.983424, 116.315648),
		new Place("天府广场", "人民南路一段86号", "青羊区", "成都市", "四川省", 30.657420, 104.065840),
		new Place("春熙路步行街", "春熙路", "锦江区", "成都市", "四川省", 30.655822, 104.080989),
		new Place("宽窄巷子", "金河路口", "青羊区", "成都市", "四川省", 30.663858, 104.055603),
		new Place("武侯祠", "武侯祠大街231号", "武侯区", "成都市", "四川省", 30.646280, 104.047780),
		new Place("成都站", "二环路北二段", "金牛区", "成都市", "四川省", 30.696216, 104.073485),
		new Place("成都东站", "邛崃山路333号", "成华区", "成都市", "四川省", 30.629390, 104.141380),
		new Place("环球中心", "天府大道北段1700号", "武侯区", "成都市", "四川省", 30.570780, 104.063770),
		new Place("广州市人民政府", "府前路1号", "越秀区", "广州市", "广东省", 23.129112, 113.264385),
		new Place("上下九步行街", "上下九路", "荔湾区", "广州市", "广东省", 23.119800, 113.249900),
		new Place("天河城", "天河路208号", "天河区", "广州市", "广东省", 23.132081, 113.322610),
		new Place("广州东站", "东站路1号", "天河区", "广州市", "广东省", 23.150500, 113.324700),
		new Place("广州塔", "阅江西路222号", "海珠区", "广州市", "广东省", 23.106414, 113.324553),
		new Place("广州南站", "南站北路", "番禺区", "广州市", "广东省", 22.988930, 113.269135),
	};

	public final String name, address, adName, city, province;
	public final double lat, lng;

	private Place(String name, String address, String adName, String city, String province,
			double lat, double lng) {
		this.name = name;
		this.address = address;
		this.adName = adName;
		this.city = city;
		this.province = province;
		this.lat = lat;
		this.lng = lng;
	}

	/** The road part of the address ("南京西路1686号" gives "南京西路"). */
	public String road() {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^.*?(路|街|道|胡同|巷)").matcher(address);
		return m.find() ? m.group() : address;
	}

	/** Province, city (when not the same), district and address, as AMap writes an address. */
	public String formatAddress() {
		return province + (city.equals(province) ? "" : city) + adName + address;
	}

	/** Metres from this place to the point. */
	public double distanceTo(double lat, double lng) {
		return distance(this.lat, this.lng, lat, lng);
	}

	/** Whether the place lies in the city ("上海" or "上海市"); an empty city is any city. */
	public boolean inCity(String city) {
		String c = shortName(city);
		return c.length() == 0 || shortName(this.city).equals(c);
	}

	/**
	 * How closely the text names this place: 3 it names the place (or part of its name or address),
	 * 2 its district, 1 its city, 0 not at all.
	 */
	public int match(String text) {
		if (text.contains(name) || text.contains(address))
			return 3;
		if (text.contains(adName))
			return 2;
		if (text.contains(shortName(city)))
			return 1;
		if (name.contains(text) || address.contains(text))
			return 3;
		return 0;
	}

	/** The nearest place to the point, or null when the point is outside the table's cities. */
	public static Place nearest(double lat, double lng) {
		Place best = null;
		for (Place p : TABLE)
			if (best == null || p.distanceTo(lat, lng) < best.distanceTo(lat, lng))
				best = p;
		return best.distanceTo(lat, lng) <= CITY_REACH ? best : null;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(Math.min(1, a)));
	}

	private static String shortName(String city) {
		String c = city == null ? "" : city.trim();
		return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
	}
}
