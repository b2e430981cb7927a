/*
 * Shows the device's phone-book and SIM contacts grouped under a one-character key and lets the
 * user pick one to return to the caller. onCreate starts MyTask, which fills the shared items list
 * on a background thread, sorts it by the "Sort" key and hands it to ListAdapter. The adapter
 * records where each group starts in alphaIndexer and sections, which the side bar listener uses
 * to jump to a group and briefly show its key in a floating overlay window. Typing in the search
 * box re-filters items through filterData. Tapping a row either returns name, number and
 * organization with RESULT_OK, or, when the contact has several numbers joined by "#horizon#",
 * opens MorePhone with request 100 and forwards its result with code 100.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.entity.HanyuToPinyin;
import com.evtetec.carstransporteruser.activity.departcar.views.MySideBar;
import com.evtetec.carstransporteruser.activity.departcar.views.ToastUtil;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 通讯录
 */
public class ContactActivity extends AbsActivity{

    public static final String TAG = "ContactActivity";

    private Context mContext;
    WindowManager windowManager;
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    /**
     * Sized to the list length and indexed by list position, not by letter: only the first row of
     * each group gets a key, and every other slot stays null.
     */
    private String[] sections;// 存放存在的汉语拼音首字母
    private Handler handler;
    private OverlayThread overlayThread; // 显示首字母对话框
    private TextView overlay; // 对话框首字母textview
    private ListAdapter adapter;
    private MySideBar contact_sidebar;
    private ListView contact_list;
    private EditText search_action_content;//搜索内容
    private String searchString;//搜索的内容
    /**
     * Both loaders append to this one list, which is then sorted in place and given straight to
     * the adapter; filterData also reuses it as-is when the search text is empty.
     */
    private ArrayList<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
    LinearLayout linear_search_layout,linear_full_empty;
    RelativeLayout contact_layout;

    ContentResolver contentResolver = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact);

        windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        mContext=this;

        contentResolver=getContentResolver();

        initView();

        // The progress indicator stays up until setAdapter hides it in onPostExecute;
        // doInBackground ignores the "" argument.
        showProgress();

        new MyTask().execute("");

        // The overlay must be attached before the side bar can show a key, and it is removed again
        // before leaving in the row click handler.
        initOverlay();// 初始化对话框

        contact_sidebar.setOnTouchingLetterChangedListener(new LetterListViewListener());

        // onPostExecute runs only after onCreate returns, so this map exists before the adapter
        // constructor replaces it with the real index.
        alphaIndexer = new HashMap<String, Integer>();
        handler = new Handler();
        overlayThread = new OverlayThread();

        contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item comes from the adapter's current list, which may be the filtered one,
                // so position matches the row the user actually sees.
                Map<String,Object> map=(Map<String,Object>) adapter.getItem(position);

                /*取得号码*/
                Intent intent = new Intent();
                // A contact with a name but no number has no "phoneNumber" entry and yields "".
                // Spaces are dropped first, so "+86 138 0000 0000" becomes "+8613800000000".
                String phoneData = map.get("phoneNumber") != null ? map.get("phoneNumber").toString().replace(" ","") : "";/*去掉空格*/
                // StringFilter also strips "+", so the example above becomes "8613800000000".
                String  phoneNumber = StringFilter(phoneData);
                // A leading "86" is treated as the country code and cut off: "8613800000000" gives
                // "13800000000".
                if(phoneNumber.startsWith("86")){
                    String phone = phoneNumber.substring(2,phoneNumber.length());
                    intent.putExtra("Name", map.get("Name").toString());
                    intent.putExtra("phoneNumber", phone);
                }else{
                    intent.putExtra("Name", map.get("Name").toString());
                    intent.putExtra("phoneNumber", phoneNumber);
                }
                if(map.containsKey("organization")){
                    intent.putExtra("organization", map.get("organization").toString());
                }else{
                    intent.putExtra("organization", "");
                }

                /*多个号码跳转到多选活动*/
                /*号码中有分隔符#horizon#跳转到多选activity*/
                if (phoneData.contains("#horizon#")){
                    String[] phonenumber = phoneData.split("#horizon#");

                    Intent gotoIntent = new Intent(mContext, MorePhone.class);
                    gotoIntent.putExtra("phone", phonenumber);
                    gotoIntent.putExtra("name", map.get("Name").toString());
                    if(map.containsKey("organization")){
                        gotoIntent.putExtra("organization", map.get("organization").toString());
                    }else{
                        gotoIntent.putExtra("organization", "");
                    }
                    // The overlay is detached before MorePhone opens; onActivityResult attaches a
                    // new one if the user comes back without choosing.
                    windowManager.removeView(overlay);
                    startActivityForResult(gotoIntent,100);
                }else{
                    windowManager.removeView(overlay);
                    setResult(RESULT_OK,intent);
                    finish();
                }




            }
        });

    }

    /**
     * Only request 100 (MorePhone) is handled. Its data is forwarded with result code 100 rather
     * than RESULT_OK, so the caller has to accept 100. With no data, the overlay removed before
     * launching is rebuilt, so the side bar keeps working.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 100:
                if(data!=null){
                    setResult(100,data);
                    finish();
                }else{
                    initOverlay();
                }
                break;
        }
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
        titleBar.setTitleName("通讯录");
        titleBar.setMode(7);
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));

    }

    private void initView(){
        contact_list = (ListView) findViewById(R.id.contact_list);
        contact_sidebar = (MySideBar) findViewById(R.id.contact_sidebar);
        search_action_content = (EditText)findViewById(R.id.search_action_content);
        linear_search_layout = (LinearLayout)findViewById(R.id.linear_search_layout);
        linear_full_empty = (LinearLayout)findViewById(R.id.linear_full_empty);
        contact_layout = (RelativeLayout)findViewById(R.id.contact_layout);

        /*把回车换成其他功能键*/
        search_action_content.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        search_action_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        search_action_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only afterTextChanged runs the filter, so each edit filters once; this line just
                // keeps searchString current.
                searchString=search_action_content.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchString=search_action_content.getText().toString().trim();
                filterData(searchString);
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView，支持拼音检索
     * @param filterStr
     */
    private void filterData(String filterStr){
        List<Map<String,Object>> filterDateList = new ArrayList<Map<String,Object>>();

        // An empty search shows the full items list again; it is the same object, so the sort
        // below reorders items itself.
        if(TextUtils.isEmpty(filterStr)){
            filterDateList=items;
        }else{
            filterDateList.clear();
            for(Map<String,Object> sortModel:items){
                String name=sortModel.get("Name").toString();
                // A row matches if the typed text occurs anywhere in the name, or if the spelling
                // HanyuToPinyin gives for the name's first character starts with it. Both checks
                // are case-sensitive, and only the first character's spelling is considered.
                if(name.indexOf(filterStr.toString())!=-1
                        ||HanyuToPinyin.converterToSpell(name.substring(0,1)).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Comparator comp = new Mycomparator();
        // Only the "Sort" keys are compared, and Collections.sort is stable, so rows keep their
        // earlier order inside each group.
        Collections.sort(filterDateList,comp);
        // Only the rows change; alphaIndexer and sections keep the positions computed when the
        // adapter was constructed.
        adapter.updateListView(filterDateList);
    }


    /**
     * 得到手机通讯联系人信息
     **/
    private ArrayList<Map<String, Object>> getPhoneContacts() {
        // 得到ContentResolver对象
        ContentResolver resolver = contentResolver;
        // 取得电话本中开始一项的光标
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, null, null, null);
        // One query lists every contact id; then one Data query per contact reads all of that
        // contact's rows.
        while (cursor.moveToNext()) {
            // 取得联系人ID
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));
            // The id comes from the provider's own _id column and is concatenated straight into
            // the selection.
            Cursor phone = resolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[]{"contact_id", "mimetype", "data1"}, "contact_id=" + contactId, null, null);
            String contact_name = "";// 联系人名字
            String contact_phone = "";// 联系电话
            Map<String, Object> item = new HashMap<String, Object>();
            // 循环：可能有多个联系方式
            while (phone.moveToNext()) {
                String mimetype = phone.getString(phone.getColumnIndex("mimetype"));// 电话本中联系人的类型的字符串
                String content = phone.getString(phone.getColumnIndex("data1"));// 联系方式的内容
                // Data rows are classified by substring of the MIME type, so the structured-name,
                // phone and organization item types all match; for each of them data1 holds the
                // display name, number or company.
                if (mimetype.contains("/name")) {
                    contact_name = content;
                    item.put("Name", content);
                } else if (mimetype.contains("/phone")) { // 用contains进行了模糊匹配
                    // Extra numbers are appended with "#horizon#", for example
                    // "13800000000#horizon#13900000000"; the row click handler splits on this
                    // separator to offer a choice.
                    if(item.containsKey("phoneNumber")){
                        item.put("phoneNumber", item.get("phoneNumber").toString()+"#horizon#"+content);
                        contact_phone = item.get("phoneNumber").toString();
                    }else{
                        item.put("phoneNumber", content);
                        contact_phone = content;
                    }
                } else if (mimetype.contains("/organization")) {
                    item.put("organization", content);
                }
            }

            // 如果电话本中名字为空，则把电话号码当做名字；名称和号码都为空则忽略
            if (TextUtils.isEmpty(contact_name)) {
                if (!TextUtils.isEmpty(contact_phone)) {
                    item.put("Name", contact_phone);
                    item.put("Sort", "#");// 排序用，这类都归到#那一组里
                    items.add(item);// 加入列表
                }
            } else {
                // 根据联系人汉子的首字母执行分类（汉字是首字母只由第一个字符的拼音决定）
                String tempSort = HanyuToPinyin.converterToSpell(contact_name.substring(0, 1));
                if (tempSort.length() > 0) {
                    String sortName=tempSort.substring(0, 1).toUpperCase();
                    if(sortName.equals("0") || sortName.equals("1") || sortName.equals("2") || sortName.equals("3")
                            || sortName.equals("4") || sortName.equals("5") || sortName.equals("6") || sortName.equals("7")
                            ||sortName.equals("8") || sortName.equals("9")){
                        sortName = "#";
                    }
                    item.put("Sort", sortName);
                } else {
                    item.put("Sort", "#");// 排序用，这类都归到#那一组里
                }
                items.add(item);// 加入列表
            }
            // Each contact's Data cursor is closed before moving on, so only one is open at a
            // time.
            phone.close();
        }
        cursor.close();
        return items;
    }

    /**
     * 得到手机SIM卡联系人人信息
     **/
    private ArrayList<Map<String, Object>> getSIMContacts() {
        ContentResolver resolver = contentResolver;
        // 取得SIM卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phone = resolver.query(uri, new String[] { "_id", "name", "number" }, null, null, null);
        if (phone == null) {
            return items;
        }

        while (phone.moveToNext()) {
            // SIM卡的每一行就是一个联系人，名字和号码在本行里
            String contact_name = phone.getString(phone.getColumnIndex("name"));// 联系人名字
            String contact_phone = phone.getString(phone.getColumnIndex("number"));// 联系电话
            Map<String, Object> item = new HashMap<String, Object>();
            // Empty SIM fields are left out of the map. Each row carries at most one number, so
            // SIM contacts never take the "#horizon#" path.
            if (!TextUtils.isEmpty(contact_name)) {
                item.put("Name", contact_name);
            }
            if (!TextUtils.isEmpty(contact_phone)) {
                item.put("phoneNumber", contact_phone);
            }

            // 如果电话本中名字为空，则把电话号码当做名字；名称和号码都为空则忽略
            if (TextUtils.isEmpty(contact_name)) {
                if (!TextUtils.isEmpty(contact_phone)) {
                    item.put("Name", contact_phone);
                    item.put("Sort", "#");// 排序用，这类都归到#那一组里
                    // SIM entries are appended after the phone-book ones without merging, so a
                    // contact stored in both places appears twice.
                    items.add(item);// 加入列表
                }
            } else {
                // 根据联系人汉子的首字母执行分类（汉字是首字母只由第一个字符的拼音决定）
                String tempSort = HanyuToPinyin.converterToSpell(contact_name.substring(0, 1));
                if (tempSort.length() > 0) {
                    String sortName=tempSort.substring(0, 1).toUpperCase();
                    if(sortName.equals("0") || sortName.equals("1") || sortName.equals("2") || sortName.equals("3")
                            || sortName.equals("4") || sortName.equals("5") || sortName.equals("6") || sortName.equals("7")
                            ||sortName.equals("8") || sortName.equals("9")){
                        sortName = "#";
                    }
                    item.put("Sort", sortName);
                } else {
                    item.put("Sort", "#");// 排序用，这类都归到#那一组里
                }
                items.add(item);// 加入列表
            }

        }
        phone.close();
        return items;
    }


    /**
     * 初始化汉语拼音首字母弹出提示框
     */
    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated without a parent because it goes straight into its own window
        // below.
        overlay = (TextView) inflater.inflate(R.layout.my_overlay, null);
        // Sets the background alpha to 125 out of 255, roughly half transparent.
        overlay.getBackground().setAlpha(125);
        overlay.setVisibility(View.INVISIBLE);
        // The window is 160×160 pixels and is neither focusable nor touchable, so touches pass
        // through to the list and side bar underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                160, 160,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // Each call attaches a new view; the removeView calls before leaving or launching
        // MorePhone keep this from stacking up.
        windowManager.addView(overlay, lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置适配器
     * @param list
     */
    private void setAdapter(List<Map<String, Object>> list) {
        hideProgress();
        if(list!=null){
            // A new adapter is built for each call, and its constructor also rebuilds the side bar
            // index from this list.
            adapter = new ListAdapter(this, list);
            contact_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    // ---------------------------------拼音排序-----------------------------------------------------
    private class ListAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;
        private LayoutInflater inflater;

        public ListAdapter(Context context, List<Map<String, Object>> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];

            // The loop relies on the list being sorted by "Sort", so each key forms one run. For
            // keys [#, A, A, B] it yields alphaIndexer {#:0, A:1, B:3} and sections [#, A, null,
            // B]; with an unsorted list, a later run of the same key would overwrite the earlier
            // position.
            for (int index = 0; index < list.size(); index++) {
                // 当前汉语拼音首字母
                String currentStr = list.get(index).get("Sort").toString();
                // 上一个汉语拼音首字母，如果不存在为“ ”
                String previewStr = (index - 1) >= 0 ? list.get(index - 1).get("Sort").toString() : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = list.get(index).get("Sort").toString();
                    alphaIndexer.put(name, index);
                    sections[index] = name;
                }
            }
        }
        public void updateListView(List<Map<String, Object>> list) {
            this.list = list;
            // An empty result shows a toast and still refreshes the list, leaving it empty.
            if (list.size() == 0) {
                ToastUtil.show(mContext, "通讯录暂无此人!");
            }
            this.notifyDataSetChanged();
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contact_listitem, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.name = (TextView) convertView.findViewById(R.id.contact_name);
                holder.phone = (TextView) convertView.findViewById(R.id.contact_phone);
                holder.list_item = (RelativeLayout)convertView.findViewById(R.id.rl_listitem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A group header appears on the first row of each run of equal keys, using the same
            // comparison as the index in the constructor. The phone field is never filled here.
            String currentStr = list.get(position).get("Sort").toString();
            if(list.get(position).containsKey("Name")){
                holder.name.setText(list.get(position).get("Name").toString());
            }else{
                holder.name.setText("");
            }
            String previewStr = (position - 1) >= 0 ? list.get(position - 1).get("Sort").toString() : " ";
            // 判断是否属于同一组
            if (!previewStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView alpha; // 首字母
            TextView name; // 名字
            TextView phone; // 电话号码
            RelativeLayout list_item;
        }
    }

    /**
     * Hides the overlay; the side bar listener posts it with a delay.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    private class LetterListViewListener implements
            MySideBar.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // Keys that have no contacts are ignored, so touching them neither scrolls the list
            // nor shows the overlay.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                contact_list.setSelection(position);
                // sections at a group's start position holds that group's key, so the overlay
                // shows the same text as s.
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // Cancelling the pending hide first means the overlay stays up 1.5 s after the
                // last letter change, not after the first.
                handler.removeCallbacks(overlayThread);
                // 延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread,  1500);
            }
        }

    }

    /**
     * 过滤特殊字符
     * @param str
     * @return
     */
    public String StringFilter(String str)  {
        // The character class covers ASCII and full-width punctuation, space and "-", while
        // letters and digits stay. For example, "+86 138-0000-0000" becomes "8613800000000".
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？—— -]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }


    public class MyTask extends AsyncTask<String, Void, ArrayList<Map<String,Object>>> {

        @Override
        protected ArrayList<Map<String, Object>> doInBackground(String... s) {


            // Phone-book entries are loaded first, then SIM entries are added to the same list,
            // and one sort merges both into their groups.
            getPhoneContacts();
            getSIMContacts();
            // 根据a-z进行排序
            Comparator comp = new Mycomparator();
            Collections.sort(items,comp);
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<Map<String, Object>> maps) {

            // With no contacts, only the empty view is shown and the search box and list stay
            // hidden; the adapter is still set so the progress indicator is dismissed.
            if(items.size()>0){
                linear_full_empty.setVisibility(View.GONE);
                linear_search_layout.setVisibility(View.VISIBLE);
                contact_layout.setVisibility(View.VISIBLE);
            }else{
                linear_full_empty.setVisibility(View.VISIBLE);
                linear_search_layout.setVisibility(View.GONE);
                contact_layout.setVisibility(View.GONE);
            }
            setAdapter(items);
        }
    }

    /**
     * 按分组首字母排序
     */
    public class Mycomparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {

            Map<String,Object> c1=(Map<String, Object>)o1;
            Map<String,Object> c2=(Map<String, Object>)o2;
            // Only the "Sort" key strings are compared, using an English-locale Collator that is
            // created on every comparison.
            Comparator cmp = Collator.getInstance(java.util.Locale.ENGLISH);


            return cmp.compare(c1.get("Sort"),c2.get("Sort"));
        }
    }
}
