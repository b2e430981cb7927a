/*
 * Lets the user view and change their user type and, for any type other than the individual one, a
 * company name of at most 20 characters. onCreate fills the screen from the UserType and Company
 * intent extras. Tapping the type row opens UserTypeSingleDialog, whose callback updates the
 * label, which rows are visible and the remembered wheel index. The commit button maps the shown
 * label to a numeric code and posts it with the login uid and the company. On a reply whose ok is
 * true, the updated AppUser is stored and the code and company go back to the caller before the
 * screen finishes.
 */
package com.evtetec.carstransporteruser.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.entity.AppUser;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTypeActivity extends AbsActivity implements View.OnClickListener{
	/**
	 * Result code given to setResult, together with the chosen type code and company, after a
	 * successful update.
	 */
	public static final int RESULT_CODE = 4;
	/**
	 * Wheel index of the last choice, starting at the first entry; it is passed back into the
	 * dialog so the wheel reopens on the same entry.
	 */
	private int position = 0;
	private Context mContext;
	private RelativeLayout userinfo_type_layout,userinfo_name_layout;
	private Button usertype_commit_btn;
	private TextView user_type;
	private EditText usertype_company;
	private View usertype_line;
	/**
	 * userType holds the label text from the intent, not a numeric code, and is read only in
	 * onCreate.
	 */
	private String userType = "",company;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usertype);
		userType = getIntent().getStringExtra("UserType");
		company = getIntent().getStringExtra("Company");
		mContext = this;
		
		userinfo_type_layout = (RelativeLayout) findViewById(R.id.userinfo_type_layout);
		user_type = (TextView) findViewById(R.id.user_type);
		usertype_company = (EditText) findViewById(R.id.usertype_company);
		usertype_commit_btn = (Button) findViewById(R.id.usertype_commit_btn);
		userinfo_name_layout = (RelativeLayout) findViewById(R.id.userinfo_name_layout);
		usertype_line = findViewById(R.id.usertype_line);
		
		userinfo_type_layout.setOnClickListener(this);
		usertype_commit_btn.setOnClickListener(this);
		
		//限制公司名字字数
        usertype_company.addTextChangedListener(mInputTextWatcher);
		
		// An empty or missing UserType extra leaves the layout's default visibility. The
		// individual label hides the company row, the line and the commit button. Any other label
		// shows them, with the passed company filled in.
		if (!TextUtils.isEmpty(userType)) {
			if (userType.equals("个体")) {
				user_type.setText(userType);
				userinfo_name_layout.setVisibility(View.GONE);
				usertype_commit_btn.setVisibility(View.GONE);
				usertype_line.setVisibility(View.GONE);
			}else {
				user_type.setText(userType);
				usertype_company.setText(company);
				userinfo_name_layout.setVisibility(View.VISIBLE);
				usertype_commit_btn.setVisibility(View.VISIBLE);
				usertype_line.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_type_layout:
			showAlert();
			break;
		case R.id.usertype_commit_btn:
			modifyUSerType();
			break;
		default:
			break;
		}
	}
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName(getString(R.string.userinfo_type));
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}
	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}
	
	private void showAlert(){
		// The order here must match the label checks in modifyUSerType, because the dialog returns
		// both the label and its index in this array.
		String[] carTypeArr =new String[]{"个体","4s店经销商","二手交易商","车源信息商","口岸贸易车商","主机厂商"};
		UserTypeSingleDialog singleDialog = new UserTypeSingleDialog(this,R.style.TimeDialog);
		// show() must come before setInterface, because show runs the dialog's onCreate, which
		// inflates the wheel that setInterface then fills. After showing, the dialog width is set
		// to the full display width.
		singleDialog.show();
		WindowManager wm = this.getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp =  singleDialog.getWindow().getAttributes();
		lp.width = d.getWidth(); 
		singleDialog.getWindow().setAttributes(lp);
		
		singleDialog.setInterface(new UserTypeSingleDialog.ITimeDialog() {
			@Override
			public void setData(String data, int specialPos) {
				user_type.setText(data);
				// Picking the individual type clears the company text, so an empty company is
				// sent. It still keeps the commit button visible so the change can be saved,
				// unlike the initial state set in onCreate.
				if (data.equals("个体")) {
					userinfo_name_layout.setVisibility(View.GONE);
					usertype_commit_btn.setVisibility(View.VISIBLE);
					usertype_line.setVisibility(View.GONE);
					usertype_company.setText("");
				}else {
					userinfo_name_layout.setVisibility(View.VISIBLE);
					usertype_commit_btn.setVisibility(View.VISIBLE);
					usertype_line.setVisibility(View.VISIBLE);
				}
				position = specialPos;
			}
		}, position, carTypeArr);
			
	}
	
	/**
	 * 输入框只能保留20个字
	 */
    private TextWatcher mInputTextWatcher = new TextWatcher() {
        private String temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
            temp = s.toString();
         
        }

        @Override
        public void afterTextChanged(Editable s) {
            // temp is the full text captured in onTextChanged. Trimming calls setText, which fires
            // this watcher again, but the second pass finds the text already at 20 characters and
            // stops. The cursor is then moved to the end so typing continues after the cut.
            if(!TextUtils.isEmpty(temp)){
                String limitSubstring = getLimitSubstring(temp);
                if(!TextUtils.isEmpty(limitSubstring) && !limitSubstring.equals(temp)){
                	ToastUtils.showToast(getApplicationContext(), "公司名称不能超过20个字");
                    usertype_company.setText(limitSubstring);
                    usertype_company.setSelection(limitSubstring.length());
                }
            }
        }
    };
    /**
     * 输出20个字的内容
     */
    private String getLimitSubstring(String inputStr) {
        // Counts one per char. For a 25-char input, resultLen reaches 21 at i = 20, so the first
        // 20 chars are kept. An input of 20 or fewer chars is returned unchanged. Each UTF-16 unit
        // counts as one, so a Chinese character and a Latin letter weigh the same.
        int orignLen = inputStr.length();
        int resultLen = 0;
        for (int i = 0; i < orignLen; i++) {

            resultLen++;
            if (resultLen > 20) {
                inputStr = inputStr.substring(0, i);
                break;
            }
        }
        return inputStr;
    }
	
	private void modifyUSerType(){
		showProgress();
		String typeUser = "";
		// Maps the displayed label to the type codes 1 to 6 sent to the server. The placeholder
		// label, and any text that matches nothing, send an empty type.
		if (user_type.getText().toString().equals("个体")) {
			typeUser = "1";
		}else if (user_type.getText().toString().equals("4s店经销商")) {
			typeUser = "2";
		}else if (user_type.getText().toString().equals("二手交易商")) {
			typeUser = "3";
		}else if (user_type.getText().toString().equals("车源信息商")) {
			typeUser = "4";
		}else if (user_type.getText().toString().equals("口岸贸易车商")) {
			typeUser = "5";
		}else if (user_type.getText().toString().equals("主机厂商")) {
			typeUser = "6";
		}else if (user_type.getText().toString().equals("未选择")) {
			typeUser = "";
		}
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", ShareprefenceUtil.getLoginUID(mContext));
		params.put("type", typeUser);
		// The company is sent as typed, and is empty when the individual type was chosen in the
		// dialog.
		params.put("company", usertype_company.getText().toString());
		
		client.post("http://app.transport-service.example/user/updateuser", params,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					// The progress indicator is hidden before parsing; the catch block hides it as
					// well.
					hideProgress();
					JSONObject json = new JSONObject(content);
					// The ok field is compared as the string true. The res field holds the updated
					// user, which replaces the application's current AppUser before the result is
					// returned.
					if ("true".equals(json.getString("ok"))) {
						AppUser appUser = AppUser.resolveUserJ(json.getString("res"));
						app.setAppUser(appUser);
						
						Intent  userTyData  =  new  Intent();
						ShareprefenceUtil.setCompany(mContext, usertype_company.getText().toString());
						Bundle bundle =new Bundle(); 
						// Uses the same label-to-code mapping as the request. For a label that
						// matches nothing, the bundle carries no UserType key, only CompanyStr.
						if (user_type.getText().toString().equals("个体")) {
							bundle.putString("UserType", "1");
						}else if (user_type.getText().toString().equals("4s店经销商")) {
							bundle.putString("UserType", "2");
						}else if (user_type.getText().toString().equals("二手交易商")) {
							bundle.putString("UserType", "3");
						}else if (user_type.getText().toString().equals("车源信息商")) {
							bundle.putString("UserType", "4");
						}else if (user_type.getText().toString().equals("口岸贸易车商")) {
							bundle.putString("UserType", "5");
						}else if (user_type.getText().toString().equals("主机厂商")) {
							bundle.putString("UserType", "6");
						}
						bundle.putString("CompanyStr", usertype_company.getText().toString());
						userTyData.putExtras( bundle);  
						setResult(RESULT_CODE, userTyData);  
						finish();
						 
						ToastUtils.showToast(mContext, "修改成功!");
					}else {
						// On a rejected update, a parse error or a network failure, the stored
						// company preference is reset to empty. The server message, the exception
						// text or a generic failure toast is then shown.
						ShareprefenceUtil.setCompany(mContext, "");
						hideProgress();
						ToastUtils.showToast(mContext, json.getString("message"));
					}
				} catch (JSONException e) {
					ShareprefenceUtil.setCompany(mContext, "");
					hideProgress();
					ToastUtils.showToast(mContext, e.toString());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ShareprefenceUtil.setCompany(mContext, "");
				hideProgress();
				ToastUtils.showToast(mContext, "请求失败!");
			}
		});
	
	}
	
}
