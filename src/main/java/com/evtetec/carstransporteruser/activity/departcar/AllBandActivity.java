/*
 * Lets the user pick a car brand, then a series, then a model, and hands the choice back to the
 * calling screen as result extras. On creation the brand list is fetched over HTTP, parsed with
 * Gson into listBrand, and message 1 on mHandler attaches a fresh adapter to the list. Tapping a
 * brand in the list or in HotBrand puts a SeriesListFragment into fragment_container under the tag
 * "last"; picking a series replaces it with an AutoModeFragment, whose pick finishes the activity
 * with RESULT_OK. Each back path first closes a visible "last" fragment with a fade before leaving
 * the screen. The title bar's right action opens AddCarTypeActivity with request code 100, and its
 * result is passed on as this activity's result.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.adapter.BranListAdapter;
import com.evtetec.carstransporteruser.activity.departcar.entity.AutoType;
import com.evtetec.carstransporteruser.activity.departcar.entity.Brand;
import com.evtetec.carstransporteruser.activity.departcar.entity.SeriesEntity;
import com.evtetec.carstransporteruser.activity.departcar.fragment.AutoModeFragment;
import com.evtetec.carstransporteruser.activity.departcar.fragment.HistoryFragment;
import com.evtetec.carstransporteruser.activity.departcar.fragment.SeriesListFragment;
import com.evtetec.carstransporteruser.activity.departcar.fragment.SubFragment;
import com.evtetec.carstransporteruser.activity.departcar.fragment.TouchBackListener;
import com.evtetec.carstransporteruser.activity.departcar.views.HotBrand;
import com.evtetec.carstransporteruser.activity.departcar.views.HotSideBar;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllBandActivity extends AbsActivity implements SeriesListFragment.SerItemClick,
        AutoModeFragment.SerItemClick, HotBrand.HotBrandItemClick, HistoryFragment.HistoryItemClick,TouchBackListener{

    /**
     * Activity context set in onCreate; used as the source context when starting
     * AddCarTypeActivity.
     */
    private Context mContext;
    /**
     * Backing list for the brand adapter. It is refilled in place on each successful fetch, so the
     * same instance is handed to every adapter built on message 1.
     */
    private ArrayList<Brand> listBrand = new ArrayList<Brand>();
    private BranListAdapter adapter;
    private HotSideBar sideBar;
    private TextView dialog;
    /**
     * Id of the brand most recently opened in the series fragment, set by goSeriesFrg.
     */
    String bid;
    private Context context;
    private ListView brandListView;
    String sid;
    private FrameLayout fragment_container;
    private AutoType auto = null;

    /**
     * Only what == 1 is handled. It is sent after a successful fetch and rebuilds the adapter from
     * listBrand; any other value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Until the first message 1 arrives, adapter stays null, so sidebar touches
                    // and list lookups have nothing to work on.
                    adapter = new BranListAdapter(AllBandActivity.this, listBrand);
                    brandListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every view by id and also starts
        // the brand fetch.
        setContentView(R.layout.activity_brand_all);
        mContext = this;
        initViews();
        context = getApplicationContext();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName("选择品牌");
        titleBar.setMode(7);
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
        // The right action is enabled so that onGoAction fires and opens the add screen.
        titleBar.setRightActionText("新增品牌");
        titleBar.setRightActionEnable(true);
    }

    /**
     * Title bar back arrow. If a sub-fragment is showing it is closed; otherwise
     * super.onBackPressed() is called directly, which skips this class's own onBackPressed
     * override.
     */
    @Override
    public void onBackAction() {
        super.onBackAction();
        Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
        if (lastFrg != null && fragment_container.getVisibility() == View.VISIBLE) {
            ((SubFragment) lastFrg).animateFinish(true);
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            mAlphaAnimation.setDuration(500);
            fragment_container.startAnimation(mAlphaAnimation);
            fragment_container.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onGoAction() {
        super.onGoAction();
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(new Intent(mContext,AddCarTypeActivity.class),100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with a non-null Intent is handled, so returning from the add screen
        // without data leaves this screen open. On this path "brand" and "cartype" are strings and
        // "series" and "mode" are empty. On the onSerItemClick path, "brand" and "series" are
        // serializable objects and "cartype" is empty.
        if(requestCode==100 && data!=null){
            Intent intent = new Intent();
            intent.putExtra("brand",data.getStringExtra("brand"));
            intent.putExtra("series","");
            intent.putExtra("mode","");
            intent.putExtra("cartype",data.getStringExtra("cartype"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void initViews() {

        sideBar = (HotSideBar) this.findViewById(R.id.sidrbar);
        dialog = (TextView) this.findViewById(R.id.dialog);
        // The sidebar writes the letter being touched into this TextView.
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new HotSideBar.OnTouchingLetterChangedListener() {

            // Jumps the brand list to the first brand of the touched sidebar section.
            @Override
            public void onTouchingLetterChanged(String s) {
                // 列表尚未加载
                if (adapter == null) {
                    return;
                }
                // This sidebar label has no section of its own and is sent to section "a".
                if ("热".equals(s)) {
                    s = "a";
                }
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no brand falls in that section, and the list keeps its current scroll
                // position.
                if (position != -1) {
                    brandListView.setSelection(position);
                }
            }
        });

        fragment_container = (FrameLayout) this.findViewById(R.id.fragment_container);

        // listview
        brandListView = (ListView) this.findViewById(R.id.brand_list);

        HotBrand hotBrand = (HotBrand) this.findViewById(R.id.hot_brand);
        hotBrand.getmOnHotBrandItemClick();
        // HotBrand taps come back through onHotBrandItemClick and open the same series fragment as
        // a list tap.
        hotBrand.setmOnHotBrandItemClick(this);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as the adapter index. The adapter is set whenever
                // rows exist to tap.
                Brand brand = (Brand) adapter.getItem(position);
                goSeriesFrg(brand);
            }
        });

        getHasBrandlist();
    }

    /**
     * GETs the brand list. When "ok" reads "true", the list is replaced and message 1 is posted.
     * Any other value shows the server's "message" as a toast. Unparseable JSON shows the
     * exception text. A network failure only calls super.
     */
    private void getHasBrandlist() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        client.get("http://app.transport-service.example/auto/brandlist", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // getString turns a JSON boolean true into "true", so both a boolean and a
                    // string flag match.
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<ArrayList<Brand>>() {
                        }.getType();
                        List<Brand> d = new Gson().fromJson(json.getString("res"), type);

                        // Clearing and refilling keeps the same ArrayList instance that the
                        // adapter reads from.
                        listBrand.clear();
                        listBrand.addAll(d);

                        mHandler.sendEmptyMessage(1);
                    } else {
                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }


    public void onFilter(View view) {
    }

    public void noBrand(View view) {
        Brand brand = new Brand();
        brand.setCnname("不限品牌");
    }

    public void noSer(View view) {
    }

    /**
     * Shows the history list in the same container under the tag "last", so the back paths close
     * it like the series and model fragments.
     */
    public void onHistory(View v){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        HistoryFragment fragment = new HistoryFragment();
        fragment.setmHistoryItemClick(this);
        fragmentTransaction.replace(R.id.fragment_container, fragment,"last");
        fragmentTransaction.commit();
        // commit() runs asynchronously, but the container is shown straight away and fills once
        // the transaction executes.
        fragment_container.setVisibility(View.VISIBLE);
    }

    /**
     * Every touch is passed on to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Hardware back uses the same rule as onBackAction. The cast requires every fragment
        // stored under "last" to be a SubFragment.
        Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
        if(lastFrg != null && fragment_container.getVisibility()== View.VISIBLE){
            ((SubFragment) lastFrg).animateFinish(true);
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            mAlphaAnimation.setDuration(500);
            fragment_container.startAnimation(mAlphaAnimation);
            fragment_container.setVisibility(View.INVISIBLE);
        } else
            super.onBackPressed();
    }

    /**
     * Same close-or-leave logic for a view's back click.
     */
    @Override
    public void onBack(View v){
        Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
        if(lastFrg != null && fragment_container.getVisibility()== View.VISIBLE){
            ((SubFragment) lastFrg).animateFinish(true);
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            mAlphaAnimation.setDuration(500);
            fragment_container.startAnimation(mAlphaAnimation);
            fragment_container.setVisibility(View.INVISIBLE);
        } else
            super.onBackPressed();
    }

    /**
     * Unlike the other back paths there is no null or visibility check, so a "last" fragment must
     * already exist. It is reached through onTouchBackListener, which the series and model
     * fragments receive via setmTouchBackListener.
     */
    private void backFrg() {
        Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
        ((SubFragment) lastFrg).animateFinish(true);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation.setDuration(500);
        fragment_container.startAnimation(mAlphaAnimation);
        fragment_container.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTouchBackListener() {
        backFrg();
    }

    @Override
    public void onSerItemClick(Brand brand, SeriesEntity chooseSerial, String mode) {
        fragment_container.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.putExtra("brand",brand);
        intent.putExtra("series",chooseSerial);
        intent.putExtra("mode",mode);
        intent.putExtra("cartype","");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onHotBrandItemClick(Brand chooseBrand) {
        goSeriesFrg(chooseBrand);
    }

    /**
     * replace() keeps at most one sub-fragment in the container. Nothing is added to the back
     * stack, so these fragments are closed by the custom back handling above and not by the
     * system.
     */
    private void goSeriesFrg(Brand brand){
        bid = brand.getBid();

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SeriesListFragment fragment = new SeriesListFragment();
        fragment.setmSerItemClick(this);
        fragment.setmTouchBackListener(this);
        Bundle args = new Bundle();
        args.putSerializable("brand", brand);
        fragment.setArguments(args);
        fragmentTransaction.replace(R.id.fragment_container, fragment,"last");
        fragmentTransaction.commit();
        fragment_container.setVisibility(View.VISIBLE);
    }

    private void goAutoMode(Brand brand,SeriesEntity entity){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AutoModeFragment fragment = new AutoModeFragment();
        fragment.setmSerItemClick(this);
        fragment.setmTouchBackListener(this);
        Bundle args = new Bundle();
        args.putSerializable("brand", brand);
        args.putSerializable("entity",entity);
        // The title joins three parts with spaces. For example, brand "A", version "B" and series
        // "C" give "A B C".
        args.putString("title",brand.getCnname()+" "+entity.getAutoVersion()+" "+entity.getCnname());
        fragment.setArguments(args);
        fragmentTransaction.replace(R.id.fragment_container, fragment, "last");
        fragmentTransaction.commit();
        fragment_container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHistoryItemClick(String history) {
        if(!"暂时没有搜索记录".equals(history)){
            fragment_container.setVisibility(View.INVISIBLE);
            history.split(":");
        }
    }

    @Override
    public void onSerItemClick(Brand brand, SeriesEntity chooseSerial) {
        goAutoMode(brand,chooseSerial);
    }
}
