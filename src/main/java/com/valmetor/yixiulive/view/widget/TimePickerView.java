/*
 * The constructor inflates the dialog layout and pins the window to the bottom at full width. It
 * adds three NumberPicker wheels to the column container in year, month, day order and sets the
 * year range to the last hundred years. The year and month wheels share one listener that calls
 * updateDays, so the day wheel's maximum follows the chosen month; setRange and setTime call it
 * too. Confirm builds a date from the three wheel values and passes it to the listener, and either
 * button dismisses the dialog.
 */
package com.valmetor.yixiulive.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valmetor.yixiulive.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom dialog with year, month and day wheels; the day wheel follows the month's length.
 * Confirm reports the chosen date at midnight.
 */
public class TimePickerView extends Dialog implements View.OnClickListener {
    private final TextView titleView;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private TimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context, R.style.JingYu_Theme_CommenceDialog);
        setContentView(R.layout.view_picker_dialog);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleView = findViewById(R.id.tv_picker_title);
        findViewById(R.id.tv_picker_cancel).setOnClickListener(this);
        findViewById(R.id.tv_picker_confirm).setOnClickListener(this);
        LinearLayout columns = findViewById(R.id.ll_picker_columns);
        yearWheel = addWheel(columns);
        monthWheel = addWheel(columns);
        dayWheel = addWheel(columns);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        yearWheel.setMinValue(year - 100);
        yearWheel.setMaxValue(year);
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        dayWheel.setMinValue(1);
        NumberPicker.OnValueChangeListener dayFollower = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearWheel.setOnValueChangedListener(dayFollower);
        monthWheel.setOnValueChangedListener(dayFollower);
        updateDays();
    }

    /**
     * Zero width with weight 1 gives each wheel an equal share of the row. Blocking descendant
     * focus keeps the wheel's inner text field from taking focus and opening the keyboard.
     */
    private NumberPicker addWheel(LinearLayout columns) {
        // the light theme's dark text on the dialog's white sheet (the dialog's own theme is dark)
        NumberPicker wheel = new NumberPicker(new ContextThemeWrapper(getContext(), R.style.AppTheme));
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * The calendar is cleared and set to the 1st of the chosen month, with -1 because Calendar
     * months are 0-based, so getActualMaximum returns that month's length. February 2024 gives 29
     * and February 2023 gives 28. NumberPicker lowers a current value above a new maximum, so day
     * 31 becomes 30 when the month moves to April.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        dayWheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setRange(int startYear, int endYear) {
        yearWheel.setMinValue(startYear);
        yearWheel.setMaxValue(endYear);
        updateDays();
    }

    /**
     * Year and month are set, and updateDays run, before the day value is applied, so the day
     * range already fits the target month. In the reverse order, day 31 could be cut to the
     * previous month's length.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        yearWheel.setValue(calendar.get(Calendar.YEAR));
        monthWheel.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDays();
        dayWheel.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setWrapSelectorWheel(cyclic);
        monthWheel.setWrapSelectorWheel(cyclic);
        dayWheel.setWrapSelectorWheel(cyclic);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnTimeSelectListener(TimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel reaches dismiss without notifying the listener, as does confirm when no listener
        // is set.
        if (v.getId() == R.id.tv_picker_confirm && timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, dayWheel.getValue());
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
        dismiss();
    }

    /**
     * Wheels shown; only year-month-day is offered.
     */
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface TimeSelectListener {
        void onTimeSelect(Date date);
    }
}
