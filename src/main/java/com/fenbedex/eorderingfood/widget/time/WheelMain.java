/*
 * Runs five NumberPickers, found in a given view, as a date-time picker. The constructor only
 * stores the view, and initDateTimePicker must run before getTime because it looks the pickers up
 * and sets their ranges. The years run from the given year to ten years later. The day range is
 * worked out again from the chosen year and month whenever either one changes. getTime formats the
 * current values of the pickers.
 */
package com.fenbedex.eorderingfood.widget.time;

import android.view.View;
import android.widget.NumberPicker;

import com.fenbedex.eorderingfood.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择 (年 月 日 时 分), 用于 R.layout.timepicker
 */
public class WheelMain {

	private View view;
	private NumberPicker wv_year, wv_month, wv_day, wv_hours, wv_mins;
	public int screenheight;

	// 月、日、时、分补足两位显示
	private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			return String.format(Locale.CHINA, "%02d", value);
		}
	};

	public WheelMain(View view, int type) {
		this.view = view;
	}

	/**
	 * @param month 从0开始 (Calendar.MONTH)
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		wv_year = (NumberPicker) view.findViewById(R.id.year);
		wv_month = (NumberPicker) view.findViewById(R.id.month);
		wv_day = (NumberPicker) view.findViewById(R.id.day);
		wv_hours = (NumberPicker) view.findViewById(R.id.hour);
		wv_mins = (NumberPicker) view.findViewById(R.id.min);

		wv_year.setMinValue(year);
		wv_year.setMaxValue(year + 10);
		wv_year.setValue(year);

		wv_month.setMinValue(1);
		wv_month.setMaxValue(12);
		wv_month.setFormatter(TWO_DIGITS);
		// The picker shows months 1 to 12 while the argument counts from 0, so month 1 is shown as
		// 02.
		wv_month.setValue(month + 1);

		wv_day.setMinValue(1);
		wv_day.setFormatter(TWO_DIGITS);
		// Year and month must already be set, because updateDays reads them to get the day count
		// before the day value is applied.
		updateDays();
		wv_day.setValue(day);

		wv_hours.setMinValue(0);
		wv_hours.setMaxValue(23);
		wv_hours.setFormatter(TWO_DIGITS);
		wv_hours.setValue(hour);

		wv_mins.setMinValue(0);
		wv_mins.setMaxValue(59);
		wv_mins.setFormatter(TWO_DIGITS);
		wv_mins.setValue(minute);

		// 年、月改变时, 更新当月天数(大小月、闰年)
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		wv_year.setOnValueChangedListener(listener);
		wv_month.setOnValueChangedListener(listener);
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, the month and day 1 decide
		// which month is measured.
		c.clear();
		c.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		// For example, picker month 2 sets Calendar month 1, February, so the maximum day becomes
		// 29 in a leap year and 28 otherwise.
		wv_day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * @return "yyyy-MM-dd HH:mm"
	 */
	public String getTime() {
		// Month, day, hour and minute are padded to two digits, so March 7 at 9:05 is formatted as
		// yyyy-03-07 09:05.
		return String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d", wv_year.getValue(), wv_month.getValue(),
				wv_day.getValue(), wv_hours.getValue(), wv_mins.getValue());
	}
}
