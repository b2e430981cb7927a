/*
 * A date picker dialog pinned to the bottom of the screen, with three wheels for year, month and
 * day. The year wheel runs from the current year to ten years ahead. setInterface takes a yyyyMMdd
 * start string and a callback, fills the wheels from that string and wires the buttons. initView
 * looks up views from the layout set in onCreate, so setInterface works only once that layout is
 * in place. Each time a wheel stops, the day wheel is rebuilt and finishTime is rewritten as
 * yyyy-MM-dd; OK checks that date against today and passes it to the callback with its weekday.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.views.AbstractWheel;
import com.evtetec.carstransporteruser.views.OnWheelScrollListener;
import com.evtetec.carstransporteruser.views.adapter.NumericWheelAdapter;

import java.util.Calendar;

public class DepartTimeDialog extends Dialog{

	private static final String TAG = "DepartTimeDialog";
	private TextView time_btn_cancel,time_btn_ok;
	private AbstractWheel depart_time_year,depart_time_month,depart_time_day;
	/**
	 * Read as yyyyMMdd through fixed substring offsets, so it must hold at least 8 digits.
	 */
	private String startTime;//选中的开始日期
	/**
	 * Always kept as yyyy-MM-dd, because the OK handler and getWeekByDateStr cut it at offsets
	 * 0-4, 5-7 and 8-10.
	 */
	private String finishTime = "";//选中的结束日期
	/**
	 * Wheel indices saved after seeding, used as the earliest month and day allowed while the year
	 * wheel is at index 0.
	 */
	private int index_Year = 0;
	private int index_Month = 0;
	private int index_Day = 0;
	/**
	 * Slots 0, 1 and 2 hold the parsed year, month and day.
	 */
	private int[] timeInt;//日期转数字
	private ITimeDialog iTimeDialog;
	/**
	 * The year at wheel index 0, so a year index converts to a year as index + curYear.
	 */
	private int curYear;
	private int curMonth;
	private Context context;
	public DepartTimeDialog(Context context,int theme) {
		super(context,theme);
		this.context=context;
		initWindow();
	}
	private void initWindow(){
		
		WindowManager.LayoutParams p = getWindow().getAttributes();  // 获取对话框当前的参数值
		// Full width plus bottom gravity make the dialog span the screen along its lower edge.
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.gravity=Gravity.BOTTOM;
		getWindow().setAttributes(p);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.depart_time_dialog);
	}
	private void initView() {	
		// Also sets finishTime, so pressing OK without scrolling returns the start date.
		setStartTime(startTime);
		time_btn_cancel=(TextView) findViewById(R.id.time_btn_cancel);
		time_btn_ok=(TextView) findViewById(R.id.time_btn_ok);
		depart_time_year=(AbstractWheel) findViewById(R.id.depart_time_year);
		depart_time_month=(AbstractWheel) findViewById(R.id.depart_time_month);
		depart_time_day=(AbstractWheel) findViewById(R.id.depart_time_day);
		Calendar calendar = Calendar.getInstance();
		curYear = calendar.get(Calendar.YEAR);  //获取当前年; 
		curMonth = calendar.get(Calendar.MONTH)+1;  //获取当前月;  
		NumericWheelAdapter yearAdapter =   
				new NumericWheelAdapter(context, curYear, curYear + 10);//初始化年适配器  
		yearAdapter.setLabel("年");  
		depart_time_year.setViewAdapter(yearAdapter);
		depart_time_year.setCyclic(true);//设置可循环滚动  
		depart_time_year.addScrollingListener(scrollListener);  
		
		NumericWheelAdapter monthAdapter =   
				new NumericWheelAdapter(context, 1, 12, "%02d");//初始化月适配器  
		monthAdapter.setLabel("月");  
		depart_time_month.setViewAdapter(monthAdapter);  
		depart_time_month.setCyclic(true);  
		depart_time_month.addScrollingListener(scrollListener);  
		  
		NumericWheelAdapter dayAdapter =   
				new NumericWheelAdapter(context,1,getDay(curYear, curMonth), "%02d");//初始化日适配器  
		dayAdapter.setLabel("日");  
		depart_time_day.setViewAdapter(dayAdapter);  
		depart_time_day.setCyclic(true);  
		depart_time_day.addScrollingListener(scrollListener);  
		// For example, start "20240315" with curYear 2024 gives indices 0, 2 and 14.
		depart_time_year.setCurrentItem(timeInt[0]-curYear);  
		depart_time_month.setCurrentItem(timeInt[1]-1);  
		depart_time_day.setCurrentItem(timeInt[2]-1);  
		index_Year = depart_time_year.getCurrentItem();
		index_Month = depart_time_month.getCurrentItem();
		index_Day = depart_time_day.getCurrentItem();
		depart_time_year.setVisibleItems(7);
		depart_time_month.setVisibleItems(7);
		depart_time_day.setVisibleItems(7);

	}
	private void setStartTime(String time) {
		// For example, "20240305" gives {2024, 3, 5} and finishTime "2024-03-05". Input that is
		// shorter or has non-digits throws from substring or valueOf.
		timeInt = new int[5];
		timeInt[0]=Integer.valueOf(startTime.substring(0, 4));
		timeInt[1]=Integer.valueOf(startTime.substring(4, 6));
		timeInt[2]=Integer.valueOf(startTime.substring(6, 8));
		finishTime=timeInt[0]+"-"+(timeInt[1]<10?"0"+timeInt[1]:timeInt[1])+"-"+(timeInt[2]<10?"0"+timeInt[2]:timeInt[2]);
	}
	/**
	 * Swaps in a new day range for the given month. It does not move the day wheel's current item.
	 */
	private void initDay(int year,int month) { 
		NumericWheelAdapter dayAdapter =   
				new NumericWheelAdapter(context,1,getDay(year, month), "%02d");  
		dayAdapter.setLabel("日");  
		depart_time_day.setViewAdapter(dayAdapter);  
	}
	
	/**
	 * Leap years are years divisible by 4, so 2024 gives February 29 days and 2023 gives 28.
	 */
	private int getDay(int year,int month) {  
    int day = 30;  
    boolean flag = false;  
    switch (year % 4) {  
        case 0:  
            flag = true;  
            break;  
        default:  
            flag = false;  
            break;  
    }  
    switch (month) {  
    case 1:  
    case 3:  
    case 5:  
    case 7:  
    case 8:  
    case 10:  
    case 12:  
        day = 31;  
        break;  
    case 2:  
        if (flag)  
            day = 29;  
        else  
            day = 28;  
        break;  
    default:  
        day = 30;  
        break;  
    }  
    return day;  
	}  
	/**
	 * One listener is shared by all three wheels, and only the end of a scroll does anything.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(AbstractWheel wheel) {
		}
		@Override
		public void onScrollingFinished(AbstractWheel wheel) {
			int index_SYear = depart_time_year.getCurrentItem();
			int index_SMonth = depart_time_month.getCurrentItem();
			int index_SDay = depart_time_day.getCurrentItem();
			// A later year has no lower bound, so the month and day are taken as they are.
			if (index_SYear>0) {
				
				int n_month = depart_time_month.getCurrentItem() +1;//初始化月
				
				// Rebuilding the day range here keeps it matched to the month, for example 28 or
				// 29 days for February.
				initDay(depart_time_year.getCurrentItem() + curYear,n_month);  
				
				
				// For example, with curYear 2024 and indices 1, 1, 8, this gives "2025-02-09".
				finishTime=(depart_time_year.getCurrentItem()+curYear)+"-"+((depart_time_month.getCurrentItem()+1)<10?"0"+(depart_time_month.getCurrentItem()+1):(depart_time_month.getCurrentItem()+1))+"-"+((depart_time_day.getCurrentItem()+1)<10?"0"+(depart_time_day.getCurrentItem()+1):(depart_time_day.getCurrentItem()+1));
			}else if(index_SYear==0){
				// 当前年份下不允许选择早于初始的月、日
				if (index_SMonth<index_Month) {
					// In the current year, a month earlier than the start month snaps back to it.
					depart_time_month.setCurrentItem(index_Month);
					
				}
				// The day bound applies only when the month equals the start month, and is checked
				// after any month snap.
				if (depart_time_month.getCurrentItem()==index_Month && index_SDay<index_Day) {
					depart_time_day.setCurrentItem(index_Day);
				}
				int n_month = depart_time_month.getCurrentItem() +1;//初始化月
				
				initDay(curYear,n_month);  
				
				finishTime=(depart_time_year.getCurrentItem()+curYear)+"-"+((depart_time_month.getCurrentItem()+1)<10?"0"+(depart_time_month.getCurrentItem()+1):(depart_time_month.getCurrentItem()+1))+"-"+((depart_time_day.getCurrentItem()+1)<10?"0"+(depart_time_day.getCurrentItem()+1):(depart_time_day.getCurrentItem()+1));
				
			}	
			
		}  
	};  
	private void setClick() {
		time_btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		time_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no callback set, OK simply closes the dialog.
				if (iTimeDialog!=null) {
					// 获取系统的日期  
					Calendar calendar = Calendar.getInstance();  
					calendar.setTimeInMillis(System.currentTimeMillis());
					// 年  
					int year = calendar.get(Calendar.YEAR);  
					// 月  
					int month = calendar.get(Calendar.MONTH) + 1;  
					// 日  
					int day = calendar.get(Calendar.DAY_OF_MONTH);  
					// These offsets match the yyyy-MM-dd layout of finishTime.
					int year_C=Integer.parseInt(finishTime.substring(0,4));
					int month_C=Integer.parseInt(finishTime.substring(5,7));
					int day_C=Integer.parseInt(finishTime.substring(8,10));
					boolean flag=true;
					// A date is rejected only when its year equals the current year. For example,
					// if today is 2024-05-10, then 2024-05-08 shows the toast and keeps the dialog
					// open, while 2025-04-01 passes.
					if (month_C<month) {
						if (year_C==year) {
							flag=false;
							Toast.makeText(context, "请选择当前日期之后的日期", Toast.LENGTH_SHORT).show();
						}
					}else if (month_C==month) {
						if (year_C==year) {
							if (day_C<day) {
								flag=false;
								Toast.makeText(context, "请选择当前日期之后的日期", Toast.LENGTH_SHORT).show();
							}
						}
					}
					if (flag) {
						// setData is called only after the date check passes.
						String weeks=getWeekByDateStr(finishTime);
						// The callback fires only for an accepted date, and the dialog closes
						// after it.
						iTimeDialog.setData(finishTime, weeks);
						dismiss();
					}
				}else{
					dismiss();
				}
			}
			
		});
	}
	/**
	 * Must run before any scrolling, since the listener and the buttons depend on the views and
	 * indices set up here.
	 */
	public void setInterface(ITimeDialog iTimeDialog,String dataArr){
		this.startTime=dataArr;
		this.iTimeDialog = iTimeDialog;
		initView();
		setClick();
	}
	/**
	 * Receives the date as yyyy-MM-dd and the matching weekday name.
	 */
	public interface ITimeDialog{
		public void setData(String date,String week);
	}
	/**
	 * 根据日期取得星期几
	 * @param strDate
	 * @return
	 */
	public static String getWeekByDateStr(String strDate){
		// Takes a yyyy-MM-dd string and sets only year, month and day on a Calendar that starts at
		// the current time. The month is shifted by one because Calendar months start at 0.
		int year = Integer.parseInt(strDate.substring(0, 4));
		int month = Integer.parseInt(strDate.substring(5, 7));
		int day = Integer.parseInt(strDate.substring(8, 10));
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month-1);
		c.set(Calendar.DATE, day);
		String week=""; 
		int weekIndex = c.get(Calendar.DAY_OF_WEEK); 
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps to
		// its weekday name.
		switch (weekIndex) {
		case 1:
			week="星期日";  
			break;
			case 2:
				week="星期一";  
				break;
				case 3:
					week="星期二";  
					break;
					case 4:
						week="星期三";  
						break;
						case 5:
							week="星期四";  
							break;
							case 6:
								week="星期五";  
								break;
								case 7:
									week="星期六";  
									break;
		}
		return week;
		}
}
