/*
 * Builds a week timetable grid of 126 cells, 18 rows of 7. Row 0 holds the seven days of one week,
 * and rows 1 to 17 hold hour slots 7 to 23 for those days, each marked with a matching course if
 * there is one. The constructor first walks from the given date by jumpWeek whole weeks
 * (checkDate) to find the week's first day, then getCalendar and getweek fill dayNumber, which
 * getView and getDateByClickItem later read. Each cell is a dot-separated string: day cells are
 * "weekday.day.yyyy-M-d", and slot cells are "yyyy-M-d.hour.time", optionally followed by
 * ".stu_id|user_id|stu_realname|user_realname".
 */
package com.dorbedor.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbedor.stock.R;
import com.dorbedor.stock.entity.CourseTimeInfo;
import com.dorbedor.stock.tools.SpecialCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日历gridview中的每一个item显示的textview
 */
@SuppressLint("SimpleDateFormat")
public class CalendarAdapter extends BaseAdapter{
	private boolean isLeapyear  = false;  //是否为闰年
	private int daysOfMonth = 0;      //某月的天数
	private int dayOfWeek = 0;        //具体某一天是星期几
	private int lastDaysOfMonth = 0;  //上一个月的总天数
	private String[] dayNumber = new String[126]; //一个gridview中的日期存入此数组中
	private SpecialCalendar sc = null;
	private Drawable draw = null;
	
	/**
	 * Set by checkDate to the week's first day; getweek then moves month and year forward if the
	 * week runs into the next month.
	 */
	private int currentYear = 2005;
	private int currentMonth = 1;
	private int currentDay = 1;
	
	/**
	 * The unpadded "yyyy-M-d" pattern matches the keys getweek builds from plain ints, so today's
	 * string compares equal to a day cell's date.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
	private String animalsYear = "";
	private String leapMonth = ""; //闰哪一个月
	private String cyclical = "";   //天干地支
	private String sysDate = "";  //当前日期
	private String sys_year = "";
	private String sys_month = "";
	private String sys_day = "";
	private Context context;
	private List<CourseTimeInfo> mCourseTimeList = new ArrayList<CourseTimeInfo>();
	/**
	 * Compared with the first field (stu_id) of a course cell to choose which name getView shows.
	 */
	private String mUserID = "0";
	
	public CalendarAdapter()
	{
		
		// Today is captured once per adapter, so the highlight stays on the date the adapter was
		// created.
		Date date = new Date();
		sysDate = sdf.format(date);  //当期日期
		sys_year = sysDate.split("-")[0];
		sys_month = sysDate.split("-")[1];
		sys_day = sysDate.split("-")[2];
	}
	/**
	 * Order matters: sc must exist before checkDate uses it, and checkDate must set currentDay
	 * before getCalendar runs, because getweek starts from currentDay.
	 */
	public CalendarAdapter(Context context,Resources rs,List<CourseTimeInfo> mCourseTimeList, int jumpWeek, int jumpMonth, int jumpYear,
			 int year_c, int month_c, int day_c)
	{
		this();
		this.mCourseTimeList =  mCourseTimeList;
		this.context = context;
		sc = new SpecialCalendar();
		checkDate(jumpWeek, year_c, month_c, day_c);
		getCalendar(currentYear,currentMonth);
	}
	/**
	 * 按翻过的周数推算出当前显示的年、月、日。
	 * @param jumpWeek
	 * @param year_c
	 * @param month_c
	 * @param day_c
	 */
	private void checkDate(int jumpWeek, int year_c, int month_c, int day_c) {
		// Recurses once per week jumped, so the call depth equals |jumpWeek|. Only the frame that
		// reaches zero writes the current year, month and day.
		boolean isLeapyear = sc.isLeapYear(year_c);					 //检查当前年份是否为闰年
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month_c);        //获取指定年某月的天数
		dayOfWeek = sc.getWeekdayOfMonth(year_c, month_c);      	 //获取指定年、月、第一天是星期几
		lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month_c-1);  //获取上一个月的总天数
		if(jumpWeek > 0) //前翻页			
		{
			jumpWeek -- ;
			day_c += 7 ;
			
			// Forward example: day 28 in a 31-day month plus 7 is 35, which becomes day 4 of the
			// next month; past December it becomes January of the next year.
			if(day_c > daysOfMonth)  //新翻到的这个月的第一天
			{
				day_c = day_c - daysOfMonth;
				month_c++;
				if(month_c>12)
				{
					month_c = 1;
					year_c++;
				}	
			}

			checkDate(jumpWeek, year_c, month_c, day_c);
		}

		if(jumpWeek < 0) //后翻页
		{
			jumpWeek ++;
			day_c = day_c - 7;
			
			// Backward example: day 3 minus 7 is -4, and adding a previous month of 30 days gives
			// day 26 of that month; before January it becomes December of the previous year.
			if( day_c <= 0)
			{
				day_c = day_c + lastDaysOfMonth;  //上个月的最后一周
				month_c--;
				if(month_c == 0)
				{
					month_c = 12;
					year_c--;
				}
			}

			checkDate(jumpWeek, year_c, month_c, day_c);
		}
		if(jumpWeek==0)
		{
			currentYear = year_c;
			currentMonth = month_c ;
			currentDay = day_c;
		}
	}

	@Override
	public int getCount() {
		return dayNumber .length ;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 
	 * @param year  //当前年
	 * @param month //当前月
	 */
	public void getCalendar(int year,int month)
	{
		// Loads the month's length, the weekday of its first day and the previous month's length
		// into fields that getweek and the position getters read.
		isLeapyear = sc.isLeapYear(year);              //是否为闰年
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);  //某月的总天数
		dayOfWeek = sc.getWeekdayOfMonth(year, month);       //某月第一天为星期几
		lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month-1);  //上一个月的总天数
		Log.d("DAY",isLeapyear+" ======  "+daysOfMonth+"  ============  "+dayOfWeek+"  =========   "+lastDaysOfMonth); 
		getweek(year,month);
	}

	private void getweek(int year,int month) {
		int day = currentDay;
		// Fills row 0 with seven consecutive days from currentDay. When a day passes the month's
		// end it wraps to 1 and the month statistics are recomputed, so after this loop
		// currentMonth and currentYear describe the week's last day. Example: starting on day 29
		// of a 30-day month gives 29, 30, 1, 2, 3, 4, 5.
		for(int j=0;j<7;j++){

			if (day > daysOfMonth) //如果翻过了本月
			{
				day = day - daysOfMonth;
				currentMonth++;
				if (currentMonth > 12) {
					currentYear++;
					currentMonth = 1;
				}
				isLeapyear = sc.isLeapYear(currentYear);
				daysOfMonth = sc.getDaysOfMonth(isLeapyear, currentMonth);
				dayOfWeek = sc.getWeekdayOfMonth(currentYear, currentMonth);
				int lastMonth = currentMonth - 1;
				if (lastMonth <= 0) {
					lastMonth = lastMonth + 12;
				}
				lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, lastMonth);
			}
			if (day <= 0) //如果翻过了本月
			{
				day = day + lastDaysOfMonth;  //上个月的最后一周
				if (currentMonth - 1 <= 0) {
					currentYear--;
					currentMonth = currentMonth + 12;
				}
				isLeapyear = sc.isLeapYear(currentYear);
				daysOfMonth = sc.getDaysOfMonth(isLeapyear, currentMonth - 1);
				dayOfWeek = sc.getWeekdayOfMonth(currentYear, currentMonth - 1);

				int lastMonth = currentMonth - 1;
				lastMonth = lastMonth - 1;
				if (lastMonth <= 0) {
					lastMonth = lastMonth + 12;
				}
				lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, lastMonth);
			}

			String mCurrDate = currentYear + "-" + currentMonth + '-' + day;
			dayNumber[j] = sc.getWeek(mCurrDate) + "." + String.valueOf(day) + "." + mCurrDate; //得到每个gridview中的日期存在dayNumber中
			day++;
		}
		// Row i (1 to 17) is hour i+6, so the slot rows cover 7 through 23. Each slot reuses the
		// date from row 0 of its column.
		for(int i=1; i<18; i++)
		{
			for(int j=0;j<7;j++){
				String mCurrDate = dayNumber[j].split("\\.")[2]; //得到每个gridview中的日期存在dayNumber中
				// An empty slot has exactly three fields; a matching course appends a fourth,
				// which getView detects through the split length.
				dayNumber[i*7+j] = mCurrDate+"."+(i-1+7)+".time";
				for(int m=0;m<mCourseTimeList.size();m++){	
					CourseTimeInfo mCourseTimeInfo = mCourseTimeList.get(m);
					// Course date and time are compared joined by ".", e.g. "2015-3-5" + "." + "9"
					// against "2015-3-5.9"; the first matching course wins.
					if((mCourseTimeInfo.date + "." + mCourseTimeInfo.time).equals(mCurrDate + "." + (i-1+7) )){
						dayNumber[i*7+j] = dayNumber[i*7+j] + "." + mCourseTimeInfo.stu_id+"|"+mCourseTimeInfo.user_id +"|"+mCourseTimeInfo.stu_realname + "|" + mCourseTimeInfo.user_realname;
						break;
					}
				}
			}	
		}
	}


/**
 * 点击每一个item时返回item中的日期
 * @param position
 * @return
 */
public String getDateByClickItem(int position){
	return dayNumber[position];
}
/**
 * 在点击gridView时，得到这个月中第一天的位置
 * @return
 */
public int getStartPositon(){
	// Adds 7 to skip the header row of seven day cells.
	return dayOfWeek+7;
}
/**
 * 在点击gridView时，得到这个月中最后一天的位置
 * @return
 */
public int getEndPosition(){
	// Example: if the first day falls on weekday index 3 in a 30-day month, the last day is at 3 +
	// 30 + 7 - 1 = 39.
	return  (dayOfWeek+daysOfMonth+7)-1;
}
/**
 * 得到当前显示的年份
 * @return
 */
public String getShowYear(){
	return(String.valueOf(currentYear));
}
public void setShowYear(String showYear){
}
/**
 * 得到当前显示的月份
 * @return
 */
public String getShowMonth(){
	return String.valueOf(currentMonth);
}
public void setShowMonth(String showMonth){
}
public String getAnimalsYear(){
	return animalsYear;
}
public void setAnimalsYear(String animalsYear){
	this.animalsYear = animalsYear;
}
public String getLeapMonth(){
	return leapMonth;
}
public void setLeapMonth(String leapMonth){
	this.leapMonth = leapMonth;
}
public String getCyclical(){
	return cyclical;
}
public void setCyclical(String cyclical){
	this.cyclical = cyclical;
}
public void setUserID(String pUserID) {
	mUserID=pUserID;
}
/**
 * 重写adapter中的getView函数
 * @param position
 * @param convertView
 * @param parent
 * @return
 */
@SuppressLint("InflateParams")
@Override
public  View getView(int position, View convertView, ViewGroup parent) {
	if (convertView == null) {
		convertView = LayoutInflater.from(context).inflate(R.layout.listitem_tableclass, null);
	}
	// The third dot-separated field is "time" only for slot cells; for day cells it is the date.
	String t = dayNumber[position].split("\\.")[2]; 
	if(t.equals("time")){
		String[] mContent = dayNumber[position].split("\\.");
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, 
				AbsListView.LayoutParams.FILL_PARENT);
		// AbsListView.LayoutParams heights are in pixels, so slot rows are 40 px tall whatever the
		// screen density.
		param.height=40;
		convertView.setLayoutParams(param);   
	    TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
		textView.setTag(dayNumber[position]);
		if(mContent.length==4){
			// Shows user_realname (index 3) when the viewer's ID equals stu_id (index 0),
			// otherwise stu_realname (index 2).
			String[] mTimeContent = mContent[3].split("\\|");
			if(mUserID.equals(mTimeContent[0]))
				textView.setText(mTimeContent[3]);
			else
			textView.setText(mTimeContent[2]);
			draw = new ColorDrawable(Color.rgb(23, 126, 214));
			textView.setBackgroundDrawable(draw);
		}
		else{
			// Empty slots are reset to blank text on white because a recycled view may still carry
			// a course's text and blue background.
			textView.setText("");
			textView.setBackgroundColor(Color.WHITE);
		}
		
	}
	else{
		String d = dayNumber[position].split("\\.")[0]; 
		String dv = dayNumber[position].split("\\.")[1]; 

		TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
		// Puts the weekday and the day number on two lines, with the whole text at 0.8 of the
		// normal size.
		SpannableString sp = new SpannableString(d + "\n" + dv);
		sp.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0,
				d.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RelativeSizeSpan(0.8f), 0, (d + "\n" + dv).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(sp);

		textView.setTextColor(Color.GRAY);
		
		// Highlights the cell whose date equals the date captured when the adapter was created.
		if (t.equals(sys_year + "-"+sys_month + "-"+sys_day)) {
			draw = new ColorDrawable(Color.rgb(23, 126, 214));
			textView.setBackgroundDrawable(draw);
			textView.setTextColor(Color.WHITE);
		}
	}
	return convertView;
}
	
}
