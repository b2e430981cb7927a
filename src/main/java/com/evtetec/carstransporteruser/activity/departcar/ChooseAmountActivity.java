/*
 * Lets the user set how many vehicles to ship, enter a VIN and a valuation for each, and return
 * them to the calling activity. The count EditText, the plus and minus buttons and the AutoNo rows
 * stay in step. Each count edit posts message 2 to mmHandler, which grows or rebuilds the row
 * list. VINListAdapter writes the user's edits back into those same rows through the
 * OnVINEditChanged callbacks. On submit the rows are validated and joined into
 * "vin:valuation×10000" pairs for a server check, and only an "ok" reply leads to message 1, which
 * returns the string and the row count and finishes.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.adapter.OnVINEditChanged;
import com.evtetec.carstransporteruser.activity.departcar.adapter.VINListAdapter;
import com.evtetec.carstransporteruser.activity.departcar.entity.AutoNo;
import com.evtetec.carstransporteruser.activity.departcar.views.ToastUtil;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车架号添加
 */
public class ChooseAmountActivity extends AbsActivity implements OnVINEditChanged, View.OnClickListener {
    // #Region Start

    private VINListAdapter vinListAdapter;

    // #UI Widget
    private ListView                VINListView;
    private TextView                saveBtn;
    private TextView                subText;
    private TextView                addText;
    private EditText                amountText;

    /**
     * Held so the watcher and click listeners can pass a Context to ToastUtil.
     */
    private Context mContext;

    // #Params
    private ArrayList<AutoNo> autoNoArrayList = new ArrayList<AutoNo>();
    /**
     * Non-empty VINs gathered by modifyBeforePublic; it is refilled from the rows on every submit.
     */
    private ArrayList<String> vinLlist        = new ArrayList<String>();
    /**
     * Valuations from the same pass, leaving out empty ones and "0", so a zero counts as not
     * filled in.
     */
    private ArrayList<String> valuationList   = new ArrayList<String>();
    private String            vinStr          = "";
    /**
     * The "vin:value" string sent to the server; message 1 returns it under "autono".
     */
    private String            vinStr1         = "";
    /**
     * Snapshot of the count text, used only to test for a leading zero.
     */
    private String            indexZ          = "";
    /**
     * Sequence suffix for generated default VINs; it starts at 1 to match the single row that
     * initData creates.
     */
    private int               i               = 1;
    // #Region End

    /**
     * 1: 返回结果并关闭页面；2: 按输入的数量重建车架号列表
     */
    private Handler mmHandler           = new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                switch (msg.what) {
                                                    case 1:
                                                        // Reached only after the server check passes, with
                                                        // vinStr1 already built by modifyBeforePublic.
                                                        Intent cActIntent = new Intent();
                                                        cActIntent.putExtra("autono", vinStr1);
                                                        cActIntent.putExtra("number",
                                                                "" + autoNoArrayList.size());
                                                        setResult(Activity.RESULT_OK, cActIntent);
                                                        finish();
                                                        break;
                                                    case 2:
                                                        // Rebuilds the rows to match the typed count. If the
                                                        // list is longer it is cleared and refilled with
                                                        // blank rows, so all entered data is dropped. For
                                                        // example, 3 rows and a count of 2 give 2 blank
                                                        // rows. If the list is shorter, blanks are appended
                                                        // and existing rows are kept: 2 rows and a count of
                                                        // 4 give 2 extra blanks.
                                                        if (autoNoArrayList.size() > Integer.parseInt(amountText
                                                                .getText().toString())) {
                                                            autoNoArrayList.clear();
                                                            for (int i = 0; i < Integer.parseInt(amountText.getText()
                                                                    .toString()); i++) {
                                                                AutoNo autoNo = new AutoNo();
                                                                autoNo.setAutono("");
                                                                autoNo.setValuation("");
                                                                autoNoArrayList.add(autoNo);
                                                            }
                                                        } else if (autoNoArrayList.size() < Integer.parseInt(amountText
                                                                .getText().toString())) {
                                                            int addCount = Integer.parseInt(amountText.getText()
                                                                    .toString()) - autoNoArrayList.size();
                                                            for (int i = 0; i < addCount; i++) {
                                                                AutoNo autoNo = new AutoNo();
                                                                autoNo.setAutono("");
                                                                autoNo.setValuation("");
                                                                autoNoArrayList.add(autoNo);
                                                            }
                                                        }
                                                        // A new adapter is made on each rebuild, and the
                                                        // view height is then recomputed from the rows so
                                                        // every row shows.
                                                        vinListAdapter = new VINListAdapter(ChooseAmountActivity.this,
                                                                autoNoArrayList);
                                                        VINListView.setAdapter(vinListAdapter);
                                                        setListViewHeightBasedOnChildren(VINListView);
                                                        vinListAdapter.notifyDataSetChanged();
                                                        break;

                                                    default:
                                                        break;
                                                }
                                            }
                                        };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amount);
        mContext = this;
        initView();
        // A non-empty "number" extra restores an earlier selection. A missing or empty one starts
        // with a single generated row.
        if (null != getIntent() && null != getIntent().getStringExtra("number")) {
            final String numberTxt = getIntent().getStringExtra("number");
            if (TextUtils.isEmpty(numberTxt)) {
                initData();
            } else {
                int num = Integer.parseInt(getIntent().getStringExtra("number"));
                String autoNoStr = getIntent().getStringExtra("autono");
                // An empty "autono" extra gives "number" blank rows.
                if (autoNoStr.equals("")) {
                    for (int i = 0; i < num; i++) {
                        AutoNo autoNo = new AutoNo();
                        autoNo.setAutono("");
                        autoNo.setValuation("");
                        autoNoArrayList.add(autoNo);
                    }
                    setDataToView(autoNoArrayList);
                } else {
                    // Otherwise the rows come from the "vin:value" pairs rather than from
                    // "number". Each stored value is divided by 10000 using integer division. For
                    // example, "X:50000" gives the valuation "5", "X:15000" gives "1", and "X:0"
                    // gives an empty valuation.
                    String[] arrAutoStr = autoNoStr.split(",");
                    for (int i = 0; i < arrAutoStr.length; i++) {
                        AutoNo autoNo = new AutoNo();
                        autoNo.setAutono(arrAutoStr[i].split(":")[0]);
                        if (Integer.parseInt(arrAutoStr[i].split(":")[1]) == 0) {
                            autoNo.setValuation("");
                        } else {
                            autoNo.setValuation("" + Integer.parseInt(arrAutoStr[i].split(":")[1]) / 10000);
                        }
                        autoNoArrayList.add(autoNo);
                    }
                    setDataToView(autoNoArrayList);

                }
            }
        } else {
            initData();
        }
    }

    private void initView() {
        saveBtn = (TextView) findViewById(R.id.commit_amount_result);
        subText = (TextView) findViewById(R.id.sub);
        addText = (TextView) findViewById(R.id.add);
        amountText = (EditText) findViewById(R.id.tvNum);
        VINListView = (ListView) findViewById(R.id.VIN_list);
        subText.setOnClickListener(this);
        addText.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // Puts the cursor after any existing text.
        amountText.setSelection(amountText.getText().length());
        amountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stops a count from starting with zero. When the change begins at position 0 and
                // the first character is '0', the field is cleared, so typing "0" or "05" leaves
                // it empty.
                if (start == 0) {
                    indexZ = amountText.getText().toString();
                    if (!TextUtils.isEmpty(indexZ)) {
                        if (Integer.parseInt("" + indexZ.charAt(0)) == 0) {
                            amountText.setText("");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field changes no rows. A value above 25 is reset to "25". That setText
                // re-enters this watcher, and because 25 passes the check, message 2 is posted for
                // 25 rows.
                if(!TextUtils.isEmpty(amountText.getText().toString())){
                    if (Integer.parseInt(amountText.getText().toString())>25){
                        amountText.setText("25");
                        ToastUtil.show(mContext,"最多添加25辆车架号!");
                    }else {
                        mmHandler.sendEmptyMessage(2);
                    }
                }
            }
        });
    }

    private void initData() {
        AutoNo autoNo = new AutoNo();
        autoNo.setValuation("");
        // Default VIN: substring(5, 10) of "yyyy-MM-dd" is "MM-dd". With the dashes removed it
        // becomes MMdd, and "0" plus i is appended, so the first row reads MMdd01.
        autoNo.setAutono(getDefaultStrartTime().substring(5, 10).replace("-", "") + "0" + String.valueOf(i));
        autoNoArrayList.add(autoNo);
        vinListAdapter = new VINListAdapter(this, autoNoArrayList);
        VINListView.setAdapter(vinListAdapter);
        vinListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onBackAction() {
        super.onBackAction();
        finish();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName("车辆信息");
        titleBar.setMode(7);
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
    }

    @Override
    public void onVINEditChanged(int position, String vinStr) {
        // Guards against positions from the adapter that no longer exist after the list has
        // shrunk.
        if (position < autoNoArrayList.size()) {
            autoNoArrayList.get(position).setAutono(vinStr);
        }
    }

    @Override
    public void onValuationEditChanged(int position, String valuationStr) {
        if (position < autoNoArrayList.size()) {
            autoNoArrayList.get(position).setValuation(valuationStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_amount_result:
                modifyBeforePublic();
                break;
            case R.id.add:
                // As with minus, an empty field ignores the plus button.
                if (TextUtils.isEmpty(amountText.getText().toString())) {
                    break;
                }
                // The sequence counter goes up on every counted press, before the cap check, so it
                // can run ahead of the row count.
                i++;
                // At the cap the field is reset to 25 and no row is added.
                if (Integer.parseInt(amountText.getText().toString()) + 1 > 25) {
                    amountText.setText("25");
                    ToastUtil.show(mContext, "最多添加25辆车架号!");
                } else {
                    // This setText fires the watcher, which posts message 2. The matching row is
                    // appended below before that message runs, so message 2 finds the sizes equal
                    // and only rebuilds the view instead of adding a blank row.
                    amountText.setText(String.valueOf((Integer.parseInt(amountText.getText().toString()) + 1)));
                    final AutoNo autoNo = new AutoNo();
                    // Pads the suffix to two digits: i = 2 gives MMdd02 and i = 12 gives MMdd12.
                    // With the cap at 25 rows, the counter still keeps rising on presses made at
                    // the cap.
                    if (i < 10) {
                        autoNo.setAutono(getDefaultStrartTime().substring(5, 10).replace("-", "") + "0"
                                                 + String.valueOf(i));
                    } else {
                        autoNo.setAutono(getDefaultStrartTime().substring(5, 10).replace("-", "")
                                                 + String.valueOf(i));
                    }
                    autoNo.setValuation("");
                    autoNoArrayList.add(autoNo);
                    vinListAdapter = new VINListAdapter(ChooseAmountActivity.this, autoNoArrayList);
                    VINListView.setAdapter(vinListAdapter);
                    setListViewHeightBasedOnChildren(VINListView);
                    vinListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.sub:
                if (!amountText.getText().toString().equals("")) {
                    // The count never goes below 1. As with plus, the setText posts message 2. The
                    // last row is removed synchronously first, so that message only rebuilds the
                    // view.
                    if (Integer.parseInt(amountText.getText().toString()) > 1) {
                        amountText.setText(String.valueOf(Integer.parseInt(amountText.getText().toString()) - 1));
                        // Always drops the last row, together with anything typed into it.
                        autoNoArrayList.remove(autoNoArrayList.size() - 1);
                        setListViewHeightBasedOnChildren(VINListView);
                        vinListAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * 根据所有子项的高度设置ListView的高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is inflated fresh, with no recycled view, and measured with unspecified
            // size (0, 0) to get its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 3 rows of 100 px with a 2 px
        // divider give 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 拼接 车架号:估值(乘以10000) 字符串，以逗号分隔
     */
    private String setPlateidStr1(ArrayList<String> plateidList1, ArrayList<String> list) {
        StringBuffer sb = new StringBuffer();
        // Pairs VINs and valuations by index, so both lists must be the same length.
        // modifyBeforePublic makes sure of this before calling.
        for (int i = 0; i < plateidList1.size(); i++) {
            if (i == plateidList1.size() - 1) {
                // A valuation is scaled by 10000, which reverses the division in onCreate. For
                // example, ["A","B"] with ["5","12"] gives "A:50000,B:120000". A non-numeric
                // valuation makes parseInt throw.
                sb.append(plateidList1.get(i)).append(":").append(Integer.parseInt(list.get(i)) * 10000);
            } else {
                sb.append(plateidList1.get(i)).append(":").append(Integer.parseInt(list.get(i)) * 10000).append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 拼接 车架号 字符串，以逗号分隔
     */
    private String setPlateidStr(ArrayList<String> plateidList) {
        StringBuffer sb = new StringBuffer();
        // Comma-joins the VINs with no trailing comma: ["A","B"] gives "A,B", and an empty list
        // gives "".
        for (int i = 0; i < plateidList.size(); i++) {
            if (i == plateidList.size() - 1) {
                sb.append(plateidList.get(i));
            } else {
                sb.append(plateidList.get(i)).append(",");
            }
        }
        return sb.toString();
    }



    /**
     * 提交前检查车架号和估值
     */
    private void modifyBeforePublic() {
        // Both lists are rebuilt from the current rows, so earlier submits leave nothing behind.
        vinLlist.clear();
        valuationList.clear();
        for (AutoNo autoNo : autoNoArrayList) {
            if (!TextUtils.isEmpty(autoNo.getAutono())) {
                vinLlist.add(autoNo.getAutono());
            }
            if (!TextUtils.isEmpty(autoNo.getValuation())) {
                if (!autoNo.getValuation().equals("0")) {
                    valuationList.add(autoNo.getValuation());
                }
            }
        }
        // Checks run in a fixed order, and only the first failure is shown. The order is: no VIN
        // at all, no valuation at all, some VIN missing, some valuation missing, then duplicate
        // VINs. For example, 3 rows with 2 VINs filled fail at "not complete".
        if (vinLlist.size() == 0) {
            ToastUtils.showToast(this, "您的车架号不能为空!");
            vinLlist.clear();
        } else if (valuationList.size() == 0) {
            ToastUtils.showToast(this, "您的估值不能为空!");
            valuationList.clear();
        } else if (vinLlist.size() != 0 && vinLlist.size() != autoNoArrayList.size()) {
            ToastUtils.showToast(this, "您的车架号没有填写完整!");
            vinLlist.clear();
        } else if (valuationList.size() != 0 && valuationList.size() != autoNoArrayList.size()) {
            ToastUtils.showToast(this, "估值没有填写完整!");
            valuationList.clear();
        } else if (hasSame(vinLlist)) {
            ToastUtils.showToast(this, "您的车架号不能重复!");
            vinLlist.clear();
        } else {
            vinStr = setPlateidStr(vinLlist);
            vinStr1 = setPlateidStr1(vinLlist, valuationList);
            // The server checks the VINs; once it accepts them the result is returned through
            // message 1: "autono" holds vinStr1 and "number" holds the row count as a string.
            checkVinValid(vinStr1);
        }
    }

    /**
     * 判断集合中是否有相同的元素
     *
     * @param list
     *            需要判断的集合 如果没有相同元素返回false 如果有相同元素，返回true
     */
    private static boolean hasSame(List<? extends Object> list) {
        // Compares the list size with the size of its set. ["A","B","A"] gives 3 against 2, so the
        // result is true. A null list counts as having no duplicates.
        if (list == null) {
            return false;
        }
        int size1 = list.size();
        HashSet<Object> set = new HashSet<Object>(list);
        int size2 = set.size();
        if (size1 == size2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 拼接 车架号ID:车架号 字符串，以逗号分隔
     */
    private String getModifyStr(ArrayList<AutoNo> list) {
        StringBuffer sb = new StringBuffer();
        // Builds "autonoId:autono" pairs joined by commas. For example, ids 7 and 8 with VINs A
        // and B give "7:A,8:B".
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(list.get(i).getAutonoId()).append(":").append(list.get(i).getAutono());
            } else {
                sb.append(list.get(i).getAutonoId()).append(":").append(list.get(i).getAutono())
                        .append(",");
            }
        }
        return sb.toString();
    }

    private void checkVinValid(final String autono) {
        // The client comes from AsyncHttpCilentUtil, and the VIN string is posted as the "autonos"
        // parameter.
        AsyncHttpClient cilent = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("autonos", autono);
        cilent.post("http://app.example/v2_0/order/checkvin", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    final JSONObject object = new JSONObject(content);
                    // The "ok" field is compared in its string form, so both a JSON boolean true
                    // and the string "true" pass. Any other value, or a missing message field,
                    // goes to the else branch or the JSONException branch.
                    if ("true".equals(object.getString("ok"))) {
                        // 通过
                        mmHandler.sendEmptyMessage(1);
                    } else {
                        // On rejection the server's "message" text is shown, and the user stays on
                        // the page to edit.
                        vinLlist.clear();
                        // 不通过
                        if (autono.equals("")) {
                            Toast.makeText(getApplicationContext(), "您的车架号不能为空!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON shows the exception text as a toast.
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable e, String content) {
                // A network or HTTP failure shows nothing and leaves the page as it is.
                super.onFailure(e, content);
            }
        });
    }

    private void setDataToView(ArrayList<AutoNo> list) {
        // Setting the count fires the watcher. Its message 2 finds the list already the same size,
        // so it only rebuilds the adapter again.
        amountText.setText("" + list.size());
        vinListAdapter = new VINListAdapter(ChooseAmountActivity.this, list);
        VINListView.setAdapter(vinListAdapter);
        setListViewHeightBasedOnChildren(VINListView);
        vinListAdapter.notifyDataSetChanged();
    }

    /**
     * 获得当前日期 yyyy-MM-dd
     */
    private String getDefaultStrartTime() {
        // Today's date in the device's default time zone. Callers rely on the fixed "yyyy-MM-dd"
        // layout to cut MM-dd out at offsets 5 to 10.
        Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String temp_str = dateFormat.format(date);
        return temp_str;
    }


}
