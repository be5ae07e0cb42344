package com.lorritra.library.utility;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/** Date picker dialogs preset to today. */
public class DateYearMonthSelect {
	/** Returns a date picker preset to today, not yet shown. */
	public static DatePickerDialog showYearMonthDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener) {
		Calendar calendar = Calendar.getInstance();
		return new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}
}
