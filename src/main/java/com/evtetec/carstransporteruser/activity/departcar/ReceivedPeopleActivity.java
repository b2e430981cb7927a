/*
 * Lets the user choose or enter a car receiver (name, mobile, company, ID card number and card
 * image) and hands it back to the calling screen as an activity result. onCreate fills the form
 * from launch extras, then loads the user's saved receivers from the server into a swipe list.
 * Tapping a row returns that contact. Swiping a row away or pressing its delete button removes it
 * locally and asks the server to delete it. The title bar's right action validates the form, posts
 * it as a new contact and, on success, returns the same extras; network callbacks and row buttons
 * route list work through mHandler by message code.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.views.ToastUtil;
import com.evtetec.carstransporteruser.entity.ContactPeople;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.IdcardValidator;
import com.evtetec.carstransporteruser.utils.PostNormalImageActivity;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.views.BaseSwipeListViewListener;
import com.evtetec.carstransporteruser.views.SwipeListView;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evtetec.carstransporteruser.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivedPeopleActivity extends
        PostNormalImageActivity implements View.OnClickListener, 
        PostNormalImageActivity.OnImageUploadLiatener {

    private SwipeListView swipeListView;
    private HiscarAdapter hiscarAdapter;
    /**
     * Replaced wholesale by each successful history query; fillView builds the adapter over this
     * same list object.
     */
    private List<ContactPeople> historyLinked = new ArrayList<ContactPeople>();
    private EditText start_car_people;//姓名
    private EditText start_car_mobile;//手机
    private String linkedName = "";
    private String phoneNumber = "";
    private String organization = "";
    private TextView start_car_book;
    private SmartImageView carImg;
    private EditText receive_card;
	private String cardImgUrl = "";
	/**
	 * After fillView this is the same list instance the adapter shows, so removals in onDismiss
	 * change the visible rows and row positions from the swipe listener index straight into it; it
	 * stays null until a non-empty history has been shown.
	 */
	private List<ContactPeople> deleteData;
	private RelativeLayout content_layout;
	private LinearLayout empty_layout;
	/**
	 * Name and Company are filled only from "FirstPage" launch extras.
	 */
	private String Name = "";
	private String Company = "";
	private EditText start_car_company;// 公司
    private String cardNo = "";
	private Context mContext;
	/**
	 * Written by a row's delete button just before message 2 is sent, so the handler deletes the
	 * contact of the most recently tapped row.
	 */
	private String contactsId;
	 private static final String TAG = "ReceivedPeopleActivity";
	
	/**
	 * Created on the main thread, so every case runs on the UI thread: 1 binds historyLinked to
	 * the list, 2 deletes contactsId on the server, 3 only refreshes the current adapter.
	 */
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                fillView(historyLinked);
                break;
                
            case 2: 
            	DeleteAction(contactsId);
            	break;
            case 3:  
            	hiscarAdapter.notifyDataSetChanged();
            	break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_receive_layout);
        findViews();
        // The "Key" extra picks where the initial values come from; with no intent or any other
        // key the form keeps its empty defaults.
        Intent intent = getIntent();
        if(intent!=null){
        	String key = intent.getStringExtra("Key");
        	if("FirstPage".equals(key)){
        		// "FirstPage" carries a previously chosen receiver, including card number and the
        		// relative path of the card image.
        		Name = intent.getStringExtra("Name");
                phoneNumber = intent.getStringExtra("Number");
                Company = intent.getStringExtra("Company");
                cardNo = intent.getStringExtra("cardNo");
                cardImgUrl = intent.getStringExtra("cardImgUrl");
                // Both branches set the text, but the cursor is moved to the end only for
                // non-empty text, so length() is never called on a null extra.
                if(!TextUtils.isEmpty(Name)){
                    start_car_people.setText(Name);
                    start_car_people.setSelection(Name.length());//设置光标位置
                }else{
                    start_car_people.setText(Name);
                }
                if(!TextUtils.isEmpty(Company)){
                	start_car_company.setText(Company);
                	start_car_company.setSelection(Company.length());
                }else{
                	start_car_company.setText(Company);
                }
                if(!TextUtils.isEmpty(phoneNumber)){
                    start_car_mobile.setText(phoneNumber);
                    start_car_mobile.setSelection(phoneNumber.length());
                }else{
                    start_car_mobile.setText(phoneNumber);
                }
                
                if(!TextUtils.isEmpty(cardNo)){
                	receive_card.setText(cardNo);
                }else{
                	receive_card.setText(cardNo);
                }
                
                // A stored image path is shown by appending it to the picture host prefix; without
                // one the placeholder drawable is shown and the view's URL is set to null.
                if(!TextUtils.isEmpty(cardImgUrl)){
                	carImg.setImageUrl("http://picture.transport-service.example"+cardImgUrl);
                }else{
                	carImg.setImageResource(R.drawable.picture4);
                	carImg.setUrl(null);
                }
        	} else if("SecondPage".equals(key)){
        		// "SecondPage" supplies only name, phone and organization, so any card number and
        		// image are reset rather than kept.
        		linkedName = getIntent().getStringExtra("Name");
                phoneNumber = getIntent().getStringExtra("phoneNumber");
                organization = getIntent().getStringExtra("organization");
                if(!TextUtils.isEmpty(linkedName)){
                    start_car_people.setText(linkedName);
                    start_car_people.setSelection(linkedName.length());
                }else{
                    start_car_people.setText(linkedName);
                }
                if(!TextUtils.isEmpty(phoneNumber)){
                    start_car_mobile.setText(phoneNumber);
                    start_car_mobile.setSelection(phoneNumber.length());
                }else{
                    start_car_mobile.setText(phoneNumber);
                }
                if(!TextUtils.isEmpty(organization)){
                	start_car_company.setText(organization);
                	start_car_company.setSelection(organization.length());
                }else{
                	start_car_company.setText(organization);
                }
                receive_card.setText("");
                cardImgUrl = "";
                carImg.setImageResource(R.drawable.picture4);
                carImg.setUrl(null);
        	}
        }
        
        // deviceWidth must be set before reload, which derives the swipe offset from it.
        deviceWidth = getDeviceWidth();
        reload();
        swipeListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
        // The history list is empty until this asynchronous query answers.
        getHistoryCar();
    }

    /**
     * Besides binding views, installs the weighted length filter on the name field and the
     * 20-character watcher on the company field.
     */
    private void findViews() {
        swipeListView = (SwipeListView) findViewById(R.id.receive_history_list);

        start_car_people = (EditText) findViewById(R.id.start_car_people);
        start_car_mobile = (EditText) findViewById(R.id.start_car_mobile);
        start_car_company = (EditText) findViewById(R.id.start_car_company);
        start_car_book = (TextView) findViewById(R.id.start_car_book);
        carImg = (SmartImageView) findViewById(R.id.carImg);
        receive_card = (EditText) findViewById(R.id.receive_card);
        
        content_layout = (RelativeLayout) findViewById(R.id.content_layout);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        
        start_car_book.setOnClickListener(this);
        start_car_people.setFilters(new InputFilter[]{ filter});  
        start_car_company.addTextChangedListener( mInputCompanyWatcher);
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_car_book:
                Intent intent = new Intent(mContext, ContactActivity.class);
                // Request code 200 is the one onActivityResult checks for.
                startActivityForResult(intent, 200);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (data != null) {
                // Only non-empty values overwrite the form, so a picked contact without an
                // organization keeps whatever company was typed; the card fields are always
                // cleared because they belonged to the previous person.
                linkedName = data.getStringExtra("Name");
                phoneNumber = data.getStringExtra("phoneNumber");
                organization = data.getStringExtra("organization");
                if(!TextUtils.isEmpty(linkedName)){
                    start_car_people.setText(linkedName);
                    start_car_people.setSelection(linkedName.length());//设置光标位置
                }
                if(!TextUtils.isEmpty(phoneNumber)){
                    start_car_mobile.setText(phoneNumber);
                    start_car_mobile.setSelection(phoneNumber.length());
                }
                if(!TextUtils.isEmpty(organization)){
                	start_car_company.setText(organization);
                	start_car_company.setSelection(organization.length());
                }
                receive_card.setText("");
                cardImgUrl = "";
                carImg.setImageResource(R.drawable.picture4);
                carImg.setUrl(null);
            }
        }

    }

    /**
     * Static, so it is shared by every instance; it is rewritten on each onCreate.
     */
    public static int deviceWidth;

    private int getDeviceWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private void reload() {
        swipeListView.setSwipeMode(3);
        swipeListView.setSwipeActionLeft(0);
        // The left offset is the screen width minus 250 pixels; on a 1080-pixel-wide screen that
        // is 830.
        swipeListView.setOffsetLeft(deviceWidth - 250);
        swipeListView.setAnimationTime(100);
        swipeListView.setSwipeOpenOnLongPress(false);
    }
    
    /**
     * Handles taps and completed dismissals from the swipe list; both index into deleteData, which
     * must match the rows the adapter shows.
     */
    class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);

            // Returns the tapped saved contact using the same extra keys addContact returns, so
            // the caller reads one result format.
            Intent intent = new Intent();
            intent.putExtra("Name", deleteData.get(position).getContactsName());
            intent.putExtra("phoneNumber", deleteData.get(position).getContactsMobile());
            intent.putExtra("cardNo", deleteData.get(position).getContactsCard());
            intent.putExtra("cardImg", deleteData.get(position).getContactsCardImg());
            intent.putExtra("company", deleteData.get(position).getCompany());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            // Positions arrive in descending order, so removing the higher index first keeps the
            // lower ones valid; for [4, 1] row 4 is removed, then row 1.
            for (int position : reverseSortedPositions) {
            	deleteData.remove(position);
            }
            
            // An emptied list triggers a fresh query, which switches to the empty layout;
            // otherwise the adapter only redraws.
            if(deleteData.size()==0){
            	getHistoryCar();
            }else{
            	hiscarAdapter.notifyDataSetChanged();
            }
          
        }
    }

    /**
     * 获取收车人历史信息
     *
     */
    public void getHistoryCar() {
    	// Type "receiver" restricts the query to receiver contacts, the same type addContact saves
    	// under.
    	showProgress();
        AsyncHttpClient asyHttpClient = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("uid",ShareprefenceUtil.getLoginUID(mContext));
        params.put("type", "receiver");
        asyHttpClient.post("http://app.transport-service.example/v2_0/contacts/queryusercontacts",
            params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess( String content) {
                    super.onSuccess(content);
                    try {
                        hideProgress();
                        JSONObject object = new JSONObject(content);
                        // The "ok" field is compared as the text "true"; any other value leaves
                        // the layouts and list unchanged.
                        if ("true".equals(object.getString("ok"))) {
                            historyLinked = ContactPeople.resloveCpListJ(object.getString("res"));
                            // The empty or content layout is switched here directly, but binding
                            // the rows is deferred to handler message 1.
                            if(historyLinked.size()==0){
                            	empty_layout.setVisibility(View.VISIBLE);
                            	content_layout.setVisibility(View.GONE);
                            }else{
                        		empty_layout.setVisibility(View.GONE);
                                content_layout.setVisibility(View.VISIBLE);
                            	mHandler.sendEmptyMessage(1);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response only hides the progress indicator; the list keeps
                        // its previous state.
                        e.printStackTrace();
                    	hideProgress();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    hideProgress();
                }
            });
    }

    /**
     * Builds a new adapter on every call rather than updating the old one; an empty or null list
     * just hides the swipe list.
     */
    private void fillView(List<ContactPeople> list) {
    	deleteData = list;//服务于SwipeList删除列表点击事件
        if (list != null && list.size() > 0) {
            swipeListView.setVisibility(View.VISIBLE);
            // The adapter is given historyLinked, which is the same object passed in as list from
            // handler case 1.
            hiscarAdapter = new HiscarAdapter(mContext, historyLinked,swipeListView);
            swipeListView.setAdapter(hiscarAdapter);
            swipeListView.setSwipeMode(3);
            hiscarAdapter.notifyDataSetChanged();
        } else {
            swipeListView.setVisibility(View.GONE);
        }

    }

//<<<<<<<<<内部历史记录适配器<<<<<<<<<<
    class HiscarAdapter extends BaseAdapter {
        private Context mContext;
        List<ContactPeople> items = new ArrayList<ContactPeople>();
        SwipeListView mSwipeListView;//全局变量或者作为有参构造传进来

        public HiscarAdapter(Context context, List<ContactPeople> arrayList,SwipeListView swipeListView) {
            this.mContext = context;
            this.items = arrayList;
            this.mSwipeListView = swipeListView;
        }

        @Override
        public int getCount() {
            // Yields the list size, and 0 for an empty list.
            return items.size() != 0 ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int id) {
            // The row position itself serves as the item id.
            return id;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
        	 ViewHolder holder = null;
            if (convertView == null) {
            	holder = new ViewHolder();
                LayoutInflater factory = LayoutInflater.from(mContext);
                convertView = factory.inflate(R.layout.activity_startcar_listitem, null);
                holder.history_name = (TextView) convertView.findViewById(R.id.usedcar_name);
                holder.history_mobile = (TextView) convertView.findViewById(R.id.usedcar_mobile);
                holder.deleteBtn = (Button) convertView.findViewById(R.id.example_row_b_action_1);
                holder.authstatus = (TextView) convertView.findViewById(R.id.authstatus);
                convertView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }
            
            final int index = position;
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //删除历史
                	contactsId = items.get(index).getContactsId();
                	mSwipeListView.closeAnimate(index);
                    // Dismissing the row ends in onDismiss, which removes it from the local list
                    // before or while the server deletion runs.
                    mSwipeListView.dismiss(index);
                    
                    mHandler.sendEmptyMessage(2); 
                }
            });
            
            holder.history_name.setText(items.get(index).getContactsName());
            holder.history_mobile.setText(items.get(index).getContactsMobile());
            // The auth status label appears only for contacts that have a card image path.
            if(!TextUtils.isEmpty(items.get(index).getContactsCardImg())){
            	holder.authstatus.setVisibility(View.VISIBLE);
            }else{
            	holder.authstatus.setVisibility(View.GONE);
            }
            return convertView;
        }
    }  
    
    class ViewHolder {
    	TextView history_name;
    	TextView history_mobile;
    	Button deleteBtn;
    	TextView authstatus;
    }
//>>>>>>>>>内部历史记录适配器>>>>>>>>>>
    
    /**
     * 删除历史联系人
     *
     */
    private void DeleteAction(String contactsId) {
    	showProgress();
        AsyncHttpClient asyHttpClient = AsyncHttpCilentUtil.getInstance(mContext);
        RequestParams params = new RequestParams();
        params.put("contactsId",contactsId);
        asyHttpClient.post("http://app.transport-service.example/contacts/deletecontacts",
            params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess( String content) {
                    super.onSuccess(content);
                    try {
                        JSONObject object = new JSONObject(content);
                        if ("true".equals(object.getString("ok"))) {
                        	hideProgress();
                    		ToastUtil.show(mContext, "删除成功!");
                        }else{
                        	hideProgress();
                    		ToastUtil.show(mContext, "删除失败!");
                    	}
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgress();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    hideProgress();
                }
            });
    }

	@Override
	public void onImageUpload(String url) {
		this.cardImgUrl = url;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_close);
		titleBar.setTitleName("收车人");
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
		titleBar.setRightActionVisibility(View.VISIBLE);
		titleBar.setRightActionEnable(true);
		titleBar.setRightActionText("完成");
	}
	
	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}

	@Override
	public void onGoAction() {
		super.onGoAction();
		addContact();
	}
	
	/**
	 * Checks run in order and the first failure shows a toast and stops: name present and at most
	 * 5 characters, mobile present and accepted by Util.checkMobile, card number present and
	 * accepted by IdcardValidator. Company and card image are optional, and cardImgUrl is "" when
	 * nothing was uploaded.
	 */
	public void addContact(){
        final String contactsName = start_car_people.getText().toString();
        final String contactsMobile = start_car_mobile.getText().toString();
        final String company = start_car_company.getText().toString();
        final String contactsCard = receive_card.getText().toString();
        
        if(TextUtils.isEmpty(contactsName)){
        	ToastUtil.show(mContext, "联系人不能为空!");
        }else if(contactsName.length()>5){
        	ToastUtils.showToast(mContext, "联系人不能超过5个字!");
        }else if(TextUtils.isEmpty(contactsMobile)){
        	ToastUtil.show(mContext, "手机号不能为空!");
        }else if(!Util.checkMobile(contactsMobile)){
        	ToastUtils.showToast(mContext, "手机格式不正确!");	
        }else if(TextUtils.isEmpty(contactsCard)){
        	ToastUtil.show(mContext, "身份证号不能为空!");
        }else if(!IdcardValidator.isIDCard(contactsCard)){
        	ToastUtil.show(mContext, "身份证号输入不合法!");
        }else{
	        AsyncHttpClient asyHttpClient = AsyncHttpCilentUtil.getInstance(getApplicationContext());
	        RequestParams params = new RequestParams();
	        params.put("uid",ShareprefenceUtil.getLoginUID(mContext));
	        params.put("company",company);
	        params.put("contactsName", contactsName);
	        params.put("contactsMobile", contactsMobile);
	        params.put("contactsCard", contactsCard);
	        params.put("contactsCardImg", cardImgUrl);
	        params.put("type", "receiver");
	        asyHttpClient.post("http://app.transport-service.example/v2_0/contacts/addusercontacts",
	            params, new AsyncHttpResponseHandler() {
	                @Override
	                public void onSuccess( String content) {
	                    super.onSuccess(content);
	                    try {
	                        hideProgress();
	                        JSONObject object = new JSONObject(content);
	                        if ("true".equals(object.getString("ok"))) {
	                        	ToastUtil.show(mContext, "添加成功");
	                            // The result is read back from the form fields when the response
	                            // arrives, so it matches what was just saved.
	                            Intent linked = new Intent();
	                            linked.putExtra("Name", start_car_people.getText().toString());
	                            linked.putExtra("phoneNumber", start_car_mobile.getText().toString());
	                            linked.putExtra("cardNo", receive_card.getText().toString());
	                            linked.putExtra("cardImg", cardImgUrl);
	                            linked.putExtra("company", start_car_company.getText().toString());
	                            setResult(Activity.RESULT_OK, linked);
	                            finish();
	                            cardImgUrl = "";
	                        }else{
	                        	ToastUtil.show(mContext, "添加失败");
	                        	// Rejection by the server keeps the screen open with the entered
	                        	// data.
	                        	hideProgress();
	                        }
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                        hideProgress();
	                    }
	                }
	
	                @Override
	                public void onFailure(Throwable error, String content) {
	                    super.onFailure(error, content);
	                    hideProgress();
	                }
	            });
        }
	}
	
	   /** 对应过滤的逻辑实现 */
    InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
			 int dindex = 0;  
			    int count = 0;  
			      
			    while(count <= maxLen && dindex < dest.length()){  
			        char c = dest.charAt(dindex++);  
			        if(c < 128){  
			            count = count + 1;  
			        }else{  
			            count = count + 2;  
			        }  
			    }  
			      
			    // If the existing text alone is over budget, the returned replacement is that text
			    // cut to one character short of where the count passed the limit.
			    if(count > maxLen){  
			        return dest.subSequence(0, dindex - 1);  
			    }  
			      
			    int sindex = 0;  
			    while(count <= maxLen && sindex < src.length()){  
			        char c = src.charAt(sindex++);  
			        if(c < 128){  
			            count = count + 1;  
			        }else{  
			            count = count + 2;  
			        }  
			    }  
			      
			    // The loop stops one character after the budget is exceeded, so the index steps
			    // back to drop that character.
			    if(count > maxLen){  
			        sindex--;  
			        ToastUtil.show(ReceivedPeopleActivity.this, "联系人长度超过限制");  
			    }  
			      
			    return src.subSequence(0, sindex);
		}  
    };  
    
	/**
	 * Weight budget for the name filter, so at most 11 ASCII characters or 5 non-ASCII ones (6
	 * would weigh 12).
	 */
	final int maxLen = 11;//EdittText输入的内容  
    /**
     * 以字符为单位，返回子字符串
     *
     * @param inputStr
     *            目标字符串
     * @param number
     *            截取几个字符
     * @return
     */
    private String getLimitSubstring(String inputStr, int number) {
        String resultStr = inputStr;
        int resultLen = 0;
        int orignLen = resultStr.length();
        for (int i = 0; i < orignLen; i++) {
            resultLen++;
            if (resultLen > number) {
                resultStr = resultStr.substring(0, i);
                break;
            }
        }

        return resultStr;
    }

    
    /**
     * onTextChanged captures the full new text and afterTextChanged trims it to 20 characters. The
     * setText inside fires the watcher again, but the shortened text then equals its own limit, so
     * there is no loop.
     */
    private TextWatcher mInputCompanyWatcher = new TextWatcher() {
        private String temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	temp = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only text longer than 20 characters differs from its limited form, so only then is
            // the toast shown and the field rewritten with the cursor moved to its end.
            if (!TextUtils.isEmpty(temp)) {
                //公司名字不能超过20字
                String result = getLimitSubstring(temp, 20);

                if (!TextUtils.isEmpty(result) && !result.equals(temp)) {
                    ToastUtils.showToast(getApplicationContext(), "公司名称不能超过20个字");
                    start_car_company.setText(result);
                    start_car_company.setSelection(result.length());
                }
            }
        }
    };
 
}
