/*
 * onCreate reads the mode flags and the start date from the intent, fills the picker, and shows or
 * hides the half-day choices. sure turns the picked day and choice into the mode's result extras
 * and closes the screen. isleave is checked before holiday, so an intent that sets both behaves as
 * isleave.
 */
package com.evladex.ding.dong.tuoguan.utils.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.NavigationActivity;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date picker, opened at the "date" extra. Result RESULT_OK by mode:
 * default: "date" String yyyy-MM-dd;
 * "isleave": "mddate" String yyyy-MM-dd and "half" "上午"/"下午";
 * "holiday": "ldate" String yyyy年M月d日, "ldays" int 1, "lonoff" int 1 上午 / 2 下午 / 3 一天.
 */
public class CalendarActivity extends NavigationActivity {
    @ViewInject(R.id.datePicker)
    private DatePicker datePicker;
    @ViewInject(R.id.halfGroup)
    private RadioGroup halfGroup;
    @ViewInject(R.id.dayRb)
    private RadioButton dayRb;

    /**
     * Both flags are set once in onCreate from the intent; sure reads them to choose which extras
     * to return.
     */
    private boolean isleave;
    private boolean holiday;

    @OnClick(R.id.backLy)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.sureBtn)
    public void sure(View v) {
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time of day, so the Date is midnight of the picked day and not
        // the moment sure was pressed.
        cal.clear();
        // DatePicker months are 0-based like Calendar's, so they pass straight through; picking 5
        // March gives month 2.
        cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        Date date = cal.getTime();
        int checked = halfGroup.getCheckedRadioButtonId();
        Intent intent = new Intent();
        if (isleave) {
            intent.putExtra("mddate", new SimpleDateFormat("yyyy-MM-dd").format(date));
            // Any choice other than pmRb, including no choice (-1), gives 上午.
            intent.putExtra("half", checked == R.id.pmRb ? "下午" : "上午");
        } else if (holiday) {
            intent.putExtra("ldate", new SimpleDateFormat("yyyy年M月d日").format(date));
            intent.putExtra("ldays", 1);
            // pmRb gives 2, dayRb gives 3, and amRb or no choice gives 1; the day count is fixed
            // at 1.
            intent.putExtra("lonoff", checked == R.id.pmRb ? 2 : checked == R.id.dayRb ? 3 : 1);
        } else {
            intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(date));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        isleave = getIntent().getBooleanExtra("isleave", false);
        holiday = getIntent().getBooleanExtra("holiday", false);
        // A missing "date" extra leaves cal at the current day.
        Date date = (Date) getIntent().getSerializableExtra("date");
        Calendar cal = Calendar.getInstance();
        if (date != null) {
            cal.setTime(date);
        }
        datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        titleTv.setText(isleave || holiday ? "选择请假日期" : "选择日期");
        halfGroup.setVisibility(isleave || holiday ? View.VISIBLE : View.GONE);
        dayRb.setVisibility(holiday ? View.VISIBLE : View.GONE);
        // Every open starts on the morning choice, so sure returns morning unless the user changes
        // it; in default mode the group is hidden and ignored.
        halfGroup.check(R.id.amRb);
    }
}
