/*
 * Lets the user pick a departure point on an AMap map and hands it back to the caller as an
 * activity result. A marker follows the camera centre. Each time the camera stops, the centre is
 * reverse-geocoded, and the reply starts a POI search within 3000 m whose items fill the area
 * list. Typing in the search box hides the map and runs a keyword POI search in the city shown in
 * the location label, and the searchFlag field decides which list a POI reply fills. Both lists
 * read the shared poData, which each non-empty POI reply replaces, and tapping an item returns its
 * city, title, detail and coordinates. Picking a city (request 300) geocodes its name and moves
 * the camera there, which feeds the same reverse-geocode chain.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择发车地点
 */
public class ChooseStartCityActivity extends AbsActivity implements View.OnClickListener,
        AMapLocationListener, LocationSource, PoiSearch.OnPoiSearchListener,
        AMap.OnCameraChangeListener,GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapLoadedListener {
    private static final String TAG = "ChooseStartCarActivity";
    private Context mContext;
    private TextView start_car_location;
    private ImageView imgLocation;
    /**地图控制器*/
    private AMap aMap;
    /**地图视图*/
    private MapView mapView;
    /**Marker*/
    private Marker moveMarker;
    /**位置变化监听*/
    private LocationSource.OnLocationChangedListener mListener;
    /**Amap位置变化管理*/
    private LocationManagerProxy mLocationManagerProxy;
    /**搜索区域listview*/
    private ListView area_listview;
    /**搜索关键词listview*/
    private ListView search_listview;
    /**
     * Container shown beside the map and area list; any edit in the search box hides it.
     */
    private LinearLayout area_linear;
    /**搜索区域无结果*/
    private LinearLayout linear_empty;
    /**搜索关键字无结果*/
    private LinearLayout linear_listview_empty;
    /**区域listItem*/
    private ListAdapter listAdapter;
    /**编辑搜索*/
    private EditText search_action_content;
    /**是否开始搜索*/
    private boolean searchFlag = false;
    private MarkerOptions markerOptions = new MarkerOptions();
    /**移动后的地址*/
    private String addressName = "";
    /**POI搜索结果*/
    private List<PoiItem> poData = new ArrayList<PoiItem>();
    /**返回的城市名*/
    private String city = "";
    /**返回的城市地址*/
    private String cityAddress = "";
    /**
     * True until a location fix takes the branch where cityAddress equals localAddress; that
     * branch clears it.
     */
    private Boolean isFirst = true;
    /**
     * Lets the second branch in onLocationChanged run only once: it clears itself and then centres
     * the map on startCarLat.
     */
    private Boolean isCity = true;
    /**定位所在区*/
    private String district = "";
    /**路段名*/
    private String road = "";
    /**返回发运地点坐标*/
    private String startCarLat = "";
    /**
     * Title of the first POI from the latest non-empty POI reply; onLocationChanged compares
     * cityAddress against it on the first fix.
     */
    private String localAddress = "";
    /**
     * Map centre where the camera last stopped; onRegeocodeSearched centres the nearby POI search
     * on this point, whichever point was passed to getAddress.
     */
    private LatLonPoint CameraChangeFinshPoint = null;
    /**Amap地址搜索*/
    private GeocodeSearch geocoderSearch;
    /**搜索内容*/
    private String searchString;
    /**异步查询*/
    private PoiSearch poiKeySearch;
    /**POI结果*/
    private PoiResult poiResult;
    /**纬度*/
    private double lat;
    /**经度*/
    private double log;
    /**城市名*/
    private String localCity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_start_car);
        // The caller's extras: city fills the label, cityAddress is used by the first-fix check,
        // and startCarLat is a "lat,lng" string parsed in onLocationChanged.
        city = getIntent().getStringExtra("city");
        cityAddress = getIntent().getStringExtra("cityAddress");
        startCarLat = getIntent().getStringExtra("startCarLat");
        start_car_location = (TextView) findViewById(R.id.start_car_location);
        search_action_content = (EditText) findViewById(R.id.search_action_content);
        mapView = (MapView) findViewById(R.id.map);
        area_listview = (ListView) findViewById(R.id.area_listview);
        search_listview = (ListView) findViewById(R.id.search_listview);
        area_linear = (LinearLayout) findViewById(R.id.area_linear);
        linear_empty = (LinearLayout) findViewById(R.id.linear_empty);
        linear_listview_empty = (LinearLayout) findViewById(R.id.linear_listview_empty);
        imgLocation = (ImageView) findViewById(R.id.imgLocation);
        imgLocation.setVisibility(View.VISIBLE);
        // mapView.onCreate has to run before init(), because init fetches the AMap from this view.
        mapView.onCreate(savedInstanceState);
        init();
        start_car_location.setOnClickListener(this);
        search_action_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs before afterTextChanged, so searchString already holds the
                // trimmed text when the search below starts.
                searchString = search_action_content.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, even deleting all text, switches to search mode: the map, area list
                // and container are hidden, and searchFlag sends later POI replies to
                // search_listview. Nothing in this class sets the flag back to false.
                search_listview.setVisibility(View.VISIBLE);
                area_listview.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
                area_linear.setVisibility(View.GONE);
                searchFlag = true;
                // With blank input, the last reverse-geocoded address is used as the keyword, so
                // the list still shows places near where the map last stopped.
                if (!TextUtils.isEmpty(searchString)) {
                    doSearchKeyQuery(searchString);
                }else {
                    doSearchKeyQuery(addressName);
                }

            }
        });
        //区域列表item点击
        area_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes poData, which is the list given to the adapter by the
                // latest non-empty reply. The result carries the label's city, the POI title, the
                // district name plus snippet as detail, and the point's toString as
                // senderAddressLocation.
                Intent intent = new Intent();
                intent.putExtra("city", start_car_location.getText());
                intent.putExtra("address", poData.get(position).getTitle());
                intent.putExtra("addressDetail", poData.get(position).getAdName() + poData.get(position).getSnippet());
                intent.putExtra("senderAddressLocation",poData.get(position).getLatLonPoint().toString());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        //搜索结果列表item点击
        search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the same result as an area-list click, here from the keyword-search items
                // held in poData.
                Intent intent = new Intent();
                intent.putExtra("city", start_car_location.getText());
                intent.putExtra("address", poData.get(position).getTitle());
                intent.putExtra("addressDetail", poData.get(position).getAdName() + poData.get(position).getSnippet());
                intent.putExtra("senderAddressLocation",poData.get(position).getLatLonPoint().toString());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        imgLocation.setOnClickListener(this);
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        finish();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // Sets the title text, back-arrow image and background colour of the shared title bar.
        titleBar.setMode(7);
        titleBar.setTitleName("请选择发车地点");
        titleBar.setMode(7);
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check makes setup run once per activity instance. The marker is anchored at its
        // centre (0.5, 0.5), so its middle sits on the camera target that onCameraChange tracks.
        if (aMap == null) {
            aMap = mapView.getMap();
            moveMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.move_marker)));
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // 自定义定位蓝点图标
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.mylocation));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(0.1f);
        // 普通地图
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        // 显示室内地图
        aMap.showIndoorMap(true);
        // 设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle);
        // 设置定位蓝点的Style的旋转角度
        aMap.setMyLocationRotateAngle(180);
        // 设置地图移动的监听
        aMap.setOnCameraChangeListener(this);
        // 设置定位的监听
        aMap.setLocationSource(this);
        // false设置进入app默认没有我的位置这个按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationEnabled(true);
        // 位置搜索监听
        geocoderSearch = new GeocodeSearch(this);
        // Replies to both forward geocoding and reverse geocoding arrive on this activity, through
        // onGeocodeSearched and onRegeocodeSearched.
        geocoderSearch.setOnGeocodeSearchListener(this);
        aMap.setMyLocationType(1);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        //为地图设置地图加载监听器
        aMap.setOnMapLoadedListener(this);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Runs for each fix requested in activate (network provider, at most every 2000 ms or 10
        // m). The fix goes to the map's listener to draw the location dot, and the city, district,
        // road and coordinates are kept for the locate button.
        if (mListener != null && aMapLocation != null) {
            mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            // 获取定位角度
            float bearing = aMap.getCameraPosition().bearing;
            // 设置手机定位箭头的角度跟随地图
            aMap.setMyLocationRotateAngle(bearing);
            localCity = aMapLocation.getCity();
            district = aMapLocation.getDistrict();
            road = aMapLocation.getRoad();
            lat = aMapLocation.getLatitude();
            log = aMapLocation.getLongitude();
            String l = lat + "," + log;
            /** 是否是第一次进来 */
            if (isFirst && cityAddress.equals(localAddress)) {
                moveMarker.setPosition(new LatLng(Double.parseDouble(startCarLat.split(",")[0]), Double.parseDouble(startCarLat.split(",")[1])));
                start_car_location.setText(city);
                LatLonPoint CameraChangePoint = new LatLonPoint((Double.parseDouble(startCarLat.split(",")[0])), Double.parseDouble(startCarLat.split(",")[1]));
                getAddress(CameraChangePoint);
                isFirst = false;
            } else if (isCity) {
                isCity = false;
                start_car_location.setText(city);
                moveMarker.setPosition(new LatLng(Double.parseDouble(startCarLat.split(",")[0]), Double.parseDouble(startCarLat.split(",")[1])));
                // Animating the camera ends in onCameraChangeFinish, which reverse-geocodes the
                // new centre and refreshes the area list.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(startCarLat.split(",")[0]), Double.parseDouble(startCarLat.split(",")[1]))));
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The map calls activate when its location layer is enabled. The listener is kept to
        // receive each fix, and updates are requested only while no proxy exists, so repeated
        // calls don't register twice.
        mListener = onLocationChangedListener;
        if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy.getInstance(this);
            mLocationManagerProxy.requestLocationData(
                    LocationProviderProxy.AMapNetwork, 2000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        // Also called from onPause. Clearing the listener makes onLocationChanged ignore late
        // fixes, and dropping the proxy lets a later activate create a fresh one.
        mListener = null;
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        mLocationManagerProxy = null;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_car_location: {
                Intent intent = new Intent(mContext, ChooseCityActivity.class);
                // Request code 300 is matched in onActivityResult.
                startActivityForResult(intent,300);
            }
            break;
            case R.id.imgLocation: {
                // Before the first fix localCity is still null, so the button does nothing.
                // Otherwise the label shows the located city and the camera moves to the last fix,
                // which starts the usual reverse-geocode and nearby search.
                if (localCity == null) {
                    break;
                }
                start_car_location.setText(localCity);
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, log)));
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only data is checked, not resultCode. The chosen city comes from the "Name" extra and is
        // geocoded with itself as both address and city; the reply moves the camera.
        if (requestCode == 300 && data != null) {
            city = data.getStringExtra("Name");
            start_car_location.setText(city);
            //根据返回的城市地址搜索精确的坐标
            getLatlon(city, city);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle forwarded to it: onCreate, onResume, onPause,
        // onSaveInstanceState and onDestroy each pass through.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Location stops here and resumes only when the map calls activate again.
        deactivate();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

    }

    /**
     * POI搜索
     *
     * @param latLonPoint
     */
    protected void doSearchQuery(LatLonPoint latLonPoint) {
        // An empty keyword and type, with the label's city as the area and a 3000 m bound around
        // the given point, return POIs near that point. The reply lands in onPoiSearched.
        PoiSearch.Query query = new PoiSearch.Query("", "", start_car_location.getText().toString());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setCityLimit(true);// 设置搜索是否只限于默认的城市
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 3000));// 设置搜索范围（经纬度）
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 关键字查询POI搜索
     *
     * @param localAddress
     */
    protected void doSearchKeyQuery(String localAddress) {
        // The parameter shadows the localAddress field. Unlike doSearchQuery, no bound is set, so
        // matches can come from anywhere in the label's city.
        PoiSearch.Query query = new PoiSearch.Query(localAddress, "", start_car_location.getText().toString());
        query.setCityLimit(true);
        poiKeySearch = new PoiSearch(this, query);
        poiKeySearch.setOnPoiSearchListener(this);
        poiKeySearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only rCode 0 with at least one POI fills a list. Every other outcome hides the locate
        // icon and the active list and shows the matching empty view; that covers other codes, a
        // missing result and replies holding only suggestion cities. searchFlag picks which list
        // and empty view are used.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                this.poiResult = result;
                List<PoiItem> poiItems = poiResult.getPois(); // 取得第一页的poiitem数据，页数从数字0开始
                List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys(); // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                if (poiItems != null && poiItems.size() > 0) {
                    // poData is replaced only here, which keeps it in step with the adapter built
                    // below that the click handlers index.
                    poData = poiItems;
                    PoiItem poiItem = poiItems.get(0);
                    // Keeps the first title for the first-fix comparison in onLocationChanged.
                    localAddress = poiItem.getTitle();
                    if (searchFlag) {
                        //搜索关键词adapter
                        imgLocation.setVisibility(View.GONE);
                        search_listview.setVisibility(View.VISIBLE);
                        //搜索无结果界面
                        linear_listview_empty.setVisibility(View.GONE);
                        listAdapter = new ListAdapter(mContext, poiItems);
                        search_listview.setAdapter(listAdapter);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        //搜索区域adapter
                        imgLocation.setVisibility(View.VISIBLE);
                        area_listview.setVisibility(View.VISIBLE);
                        linear_empty.setVisibility(View.GONE);
                        listAdapter = new ListAdapter(mContext, poiItems);
                        area_listview.setAdapter(listAdapter);
                        listAdapter.notifyDataSetChanged();
                    }
                } else if (suggestionCities != null && suggestionCities.size() > 0) {
                    if (searchFlag) {
                        imgLocation.setVisibility(View.GONE);
                        search_listview.setVisibility(View.GONE);
                        //搜索无结果界面
                        linear_listview_empty.setVisibility(View.VISIBLE);
                    } else {
                        imgLocation.setVisibility(View.GONE);
                        area_listview.setVisibility(View.GONE);
                        linear_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (searchFlag) {
                        imgLocation.setVisibility(View.GONE);
                        search_listview.setVisibility(View.GONE);
                        //搜索无结果界面
                        linear_listview_empty.setVisibility(View.VISIBLE);
                    } else {
                        imgLocation.setVisibility(View.GONE);
                        area_listview.setVisibility(View.GONE);
                        linear_empty.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                if (searchFlag) {
                    imgLocation.setVisibility(View.GONE);
                    search_listview.setVisibility(View.GONE);
                    //搜索无结果界面
                    linear_listview_empty.setVisibility(View.VISIBLE);
                } else {
                    imgLocation.setVisibility(View.GONE);
                    area_listview.setVisibility(View.GONE);
                    linear_empty.setVisibility(View.VISIBLE);
                }
            }
        } else if (rCode == 27) {
            if (searchFlag) {
                imgLocation.setVisibility(View.GONE);
                search_listview.setVisibility(View.GONE);
                //搜索无结果界面
                linear_listview_empty.setVisibility(View.VISIBLE);
            } else {
                imgLocation.setVisibility(View.GONE);
                area_listview.setVisibility(View.GONE);
                linear_empty.setVisibility(View.VISIBLE);
            }
        } else if (rCode == 32) {
            if (searchFlag) {
                imgLocation.setVisibility(View.GONE);
                search_listview.setVisibility(View.GONE);
                //搜索无结果界面
                linear_listview_empty.setVisibility(View.VISIBLE);
            } else {
                imgLocation.setVisibility(View.GONE);
                area_listview.setVisibility(View.GONE);
                linear_empty.setVisibility(View.VISIBLE);
            }
        } else {
            if (searchFlag) {
                imgLocation.setVisibility(View.GONE);
                search_listview.setVisibility(View.GONE);
                //搜索无结果界面
                linear_listview_empty.setVisibility(View.VISIBLE);
            } else {
                imgLocation.setVisibility(View.GONE);
                area_listview.setVisibility(View.GONE);
                linear_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Fires repeatedly while the map moves and keeps the marker on the camera centre.
        if (moveMarker != null) {
            moveMarker.setPosition(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
        }
    }
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The final centre is stored before reverse geocoding so onRegeocodeSearched can start the
        // nearby POI search around it.
        if (moveMarker != null) {
            //当前坐标
            moveMarker.setPosition(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
            //逆地理编码
            CameraChangeFinshPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
            getAddress(CameraChangeFinshPoint);
        }
    }
    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // Asks for the address within 2000 m of the point in AMap's coordinate system; the reply
        // goes to onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 2000, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // On success, the formatted address becomes addressName, which is the keyword used when
        // the search text is blank, and the nearby search runs around CameraChangeFinshPoint. Any
        // other outcome shows the area empty view.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                result.getRegeocodeAddress().getNeighborhood();
                area_listview.setVisibility(View.VISIBLE);
                linear_empty.setVisibility(View.GONE);
                addressName = result.getRegeocodeAddress().getFormatAddress();
                doSearchQuery(CameraChangeFinshPoint);
            } else {
                area_listview.setVisibility(View.GONE);
                linear_empty.setVisibility(View.VISIBLE);
            }
        } else if (rCode == 27) {
            area_listview.setVisibility(View.GONE);
            linear_empty.setVisibility(View.VISIBLE);
        } else if (rCode == 32) {
            area_listview.setVisibility(View.GONE);
            linear_empty.setVisibility(View.VISIBLE);
        } else {
            area_listview.setVisibility(View.GONE);
            linear_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 响应地理编码
     */
    public void getLatlon(final String name, String city) {
        // The reply is handled by onGeocodeSearched.
        GeocodeQuery query = new GeocodeQuery(name, city);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only the first geocode match is used: the camera animates to it at zoom 15 and the
        // marker jumps there, and the camera stop then triggers reverse geocoding. Any other
        // outcome shows the area empty view.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                area_listview.setVisibility(View.VISIBLE);
                linear_empty.setVisibility(View.GONE);
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(convertToLatLng(address.getLatLonPoint()), 15));
                moveMarker.setPosition(convertToLatLng(address.getLatLonPoint()));
            } else {
                area_listview.setVisibility(View.GONE);
                linear_empty.setVisibility(View.VISIBLE);
            }
        } else if (rCode == 27) {
            area_listview.setVisibility(View.GONE);
            linear_empty.setVisibility(View.VISIBLE);
        } else if (rCode == 32) {
            area_listview.setVisibility(View.GONE);
            linear_empty.setVisibility(View.VISIBLE);
        } else {
            area_listview.setVisibility(View.GONE);
            linear_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets zoom 15 once the map has loaded, the same level used when jumping to a geocoded city.
     */
    @Override
    public void onMapLoaded() {
        // 设置缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }

    /**
     * Copies latitude and longitude from the search API's point type into the map API's type, so
     * geocode results can drive the camera and marker.
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    // 区域适配器
    class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<PoiItem> list;

        /**
         * Wraps the given POI list as it is; row 0 is labelled as the current location.
         */
        public ListAdapter(Context context, List<PoiItem> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.area_item, null);
                holder = new ViewHolder();
                holder.area_name = (TextView) convertView.findViewById(R.id.area_name);
                holder.area_address = (TextView) convertView.findViewById(R.id.area_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches set the text colour, because a recycled row may come from position 0
            // and still carry its highlight colour. Row 0 gets a current-location prefix, and
            // every row's second line is the district name followed by the snippet.
            if (position == 0) {
                holder.area_name.setText("当前定位 :" + list.get(position).getTitle());
                holder.area_name.setTextColor(getResources().getColor(R.color.cff8c00));
                holder.area_address.setText(list.get(position).getAdName() + list.get(position).getSnippet());
            } else {
                holder.area_name.setText(list.get(position).getTitle());
                holder.area_name.setTextColor(getResources().getColor(R.color.c333333));
                holder.area_address.setText(list.get(position).getAdName() + list.get(position).getSnippet());
            }
            return convertView;
        }

        /**
         * Caches a row's title and address views between getView calls.
         */
        class ViewHolder {
            TextView area_name;
            TextView area_address;
        }
    }

}
