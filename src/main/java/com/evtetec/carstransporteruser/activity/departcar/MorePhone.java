/*
 * Shows the numbers in the "phone" string array for the contact named in the "name" extra, and
 * that name also becomes the title. Tapping a number normalises it and returns it with the name
 * and the organization with RESULT_OK. Back finishes without a result.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

/**
 * 一个联系人有多个号码时选择其中一个，以Name、phoneNumber、organization返回
 */
public class MorePhone extends AbsActivity {
    private ListView phone_list;
    private String[] phones;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        // The ArrayAdapter shows this array in order, so click positions index the same array.
        phones = getIntent().getStringArrayExtra("phone");
        setContentView(R.layout.activity_more_phone);
        phone_list = (ListView) findViewById(R.id.phone_list);
        phone_list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_more_phone, R.id.phone_number, phones));
        phone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 与通讯录单个号码相同：去掉符号，去掉开头的86
                String phoneNumber = phones[position].replaceAll("[^0-9]", "");
                if (phoneNumber.startsWith("86")) {
                    phoneNumber = phoneNumber.substring(2);
                }
                Intent intent = new Intent();
                intent.putExtra("Name", name);
                intent.putExtra("phoneNumber", phoneNumber);
                // Read from the launching intent at click time and passed back, with null turned
                // into an empty string so the caller always gets a value.
                String organization = getIntent().getStringExtra("organization");
                intent.putExtra("organization", organization == null ? "" : organization);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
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
        titleBar.setTitleName(name);
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
    }
}
