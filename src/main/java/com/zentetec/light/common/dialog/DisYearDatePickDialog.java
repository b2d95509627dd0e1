/*
 * Shows the platform date picker dialog with its year selector hidden, so only month and day can
 * be changed. The constructor hands the values to DatePickerDialog, then looks up the picker's
 * year field by reflection under either of two names and sets that view to GONE.
 */
package com.zentetec.light.common.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;

/**
 * 只显示日期
 */
public class DisYearDatePickDialog extends DatePickerDialog {

    public DisYearDatePickDialog(@NonNull Context context, @Nullable OnDateSetListener listener, int year, int
            monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
        // Must run after super, because the picker only exists once the base dialog is built.
        initData();
    }

    private void initData() {
        DatePicker dp = getDatePicker();
        Field[] fields = dp.getClass().getDeclaredFields();
        for (Field field : fields) {
            if ("mYearSpinner".equals(field.getName()) || "mYearPicker".equals(field.getName())) {
                field.setAccessible(true);
                Object dayPicker = null;
                try {
                    dayPicker = field.get(dp);
                    if (null != dayPicker)
                        ((View) dayPicker).setVisibility(View.GONE);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
