/*
 * Lays out five equal-width NumberPicker wheels seeded from a Calendar and keeps the day wheel's
 * maximum in step with the chosen year and month. getText formats the selection as zero-padded
 * text. OpenPicker seeds the wheels from the EditText's current text, shows them in a dialog, and
 * writes getText back into the field on confirm.
 */
package com.dorbedor.util.timewheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日、时、分五个滚轮的日期时间选择。OpenPicker 弹出它，确定后把
 * "yyyy-MM-dd HH:mm" 写入输入框（即 StringUtils.dateToTimestamp 读的格式）。
 */
public class TimeWheelPicker extends LinearLayout {

	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private final NumberPicker mYear, mMonth, mDay, mHour, mMinute;

	public TimeWheelPicker(Context context, Calendar time) {
		super(context);
		setOrientation(HORIZONTAL);
		int year = time.get(Calendar.YEAR);
		// 10 years either side of the start year gives 21 values.
		mYear = addWheel(year - 10, year + 10, year);
		// Calendar months are 0-based and the wheel is 1-based, hence +1 here and -1 in the
		// listener.
		mMonth = addWheel(1, 12, time.get(Calendar.MONTH) + 1);
		mDay = addWheel(1, time.getActualMaximum(Calendar.DAY_OF_MONTH), time.get(Calendar.DAY_OF_MONTH));
		mHour = addWheel(0, 23, time.get(Calendar.HOUR_OF_DAY));
		mMinute = addWheel(0, 59, time.get(Calendar.MINUTE));
		// Only year and month changes recompute the day maximum, for example 29 for February in a
		// leap year. Lowering the maximum makes NumberPicker pull a larger current day down to it,
		// so day 31 becomes 30.
		NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
				mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		mYear.setOnValueChangedListener(days);
		mMonth.setOnValueChangedListener(days);
	}

	private NumberPicker addWheel(int min, int max, int value) {
		NumberPicker wheel = new NumberPicker(getContext());
		wheel.setMinValue(min);
		wheel.setMaxValue(max);
		wheel.setValue(value);
		wheel.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return String.format(Locale.CHINA, "%02d", value);
			}
		});
		// Width 0 with weight 1 splits the row evenly among the five wheels.
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/** 选中的时间，yyyy-MM-dd HH:mm */
	public String getText() {
		// Month 3, day 7, 9:05 give "-03-07 09:05", matching FORMAT and so readable by
		// StringUtils.dateToTimestamp.
		return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", mYear.getValue(),
				mMonth.getValue(), mDay.getValue(), mHour.getValue(), mMinute.getValue());
	}

	/**
	 * 弹出选择框，初值取输入框里的时间，没有或格式不符时取现在
	 */
	public static void OpenPicker(Activity activity, final EditText editText) {
		Calendar time = Calendar.getInstance();
		// Empty or malformed text throws and is ignored, leaving time at now.
		try {
			time.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(editText.getText()
					.toString().trim()));
		} catch (Exception e) {
		}
		final TimeWheelPicker picker = new TimeWheelPicker(activity, time);
		new AlertDialog.Builder(activity).setTitle("选择时间").setView(picker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editText.setText(picker.getText());
					}
				}).setNegativeButton("取消", null).show();
	}
}
