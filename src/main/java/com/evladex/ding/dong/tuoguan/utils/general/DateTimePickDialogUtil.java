package com.evladex.ding.dong.tuoguan.utils.general;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker dialog that writes the chosen day as "yyyy-MM-dd" into a TextView.
 */
public class DateTimePickDialogUtil {

    private Activity activity;

    public DateTimePickDialogUtil(Activity activity) {
        this.activity = activity;
    }

    /** Starts from today. */
    public void dateTimePicKDialog(TextView target) {
        dateTimePicKDialog(target, null);
    }

    /** Starts from initDate ("yyyy-MM-dd"), or from today when it is empty or not a date. */
    public void dateTimePicKDialog(final TextView target, String initDate) {
        Calendar cal = Calendar.getInstance();
        Date date = DateUtils.getDate(initDate);
        if (date != null) {
            cal.setTime(date);
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("选择日期");
        dialog.show();
    }
}
