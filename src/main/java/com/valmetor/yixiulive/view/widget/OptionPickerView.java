/*
 * Builds one to three NumberPicker wheels from up to three nested option lists and keeps the lower
 * wheels filled to match the choices above them. setPicker must come first, since it makes the
 * wheels. setCyclic and setSelectOptions only act on wheels that already exist. Each change on an
 * upper wheel, whether made by the user or through setSelectOptions, refills the wheels below it
 * through refreshLinked, and this resets them to their first entry. Confirm reads the current
 * value of each wheel.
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
import com.valmetor.yixiulive.widget.pickeradapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with one to three wheels of options. With linkage, the second wheel lists the
 * entries of the first wheel's choice and the third those of the second's. Confirm reports the
 * three indexes (0 for missing wheels).
 */
public class OptionPickerView<T> extends Dialog implements View.OnClickListener {
    private final TextView titleView;
    private final LinearLayout columns;
    /**
     * Slot i holds the wheel for level i, or null when that level has no wheel.
     */
    private final NumberPicker[] wheels = new NumberPicker[3];
    /**
     * The option lists given to the last setPicker call; these may be null.
     */
    private ArrayList<T> options1;
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    /**
     * With linkage, the lists for lower wheels are chosen by the upper wheels' values; without it,
     * entry 0 is always used.
     */
    private boolean linkage;
    private OptionSelectListener optionSelectListener;

    public OptionPickerView(Context context) {
        super(context, R.style.JingYu_Theme_CommenceDialog);
        setContentView(R.layout.view_picker_dialog);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleView = findViewById(R.id.tv_picker_title);
        columns = findViewById(R.id.ll_picker_columns);
        findViewById(R.id.tv_picker_cancel).setOnClickListener(this);
        findViewById(R.id.tv_picker_confirm).setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setPicker(ArrayList<T> options) {
        setPicker(options, null, null, false);
    }

    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                          ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        this.linkage = linkage;
        columns.removeAllViews();
        // The number of wheels follows the deepest list that is not null; a non-null options3
        // gives three wheels even when options2 is null.
        int count = options3 != null ? 3 : options2 != null ? 2 : 1;
        // Clears all slots so that wheels from an earlier call are not used after being removed
        // from the layout.
        for (int i = 0; i < 3; i++) {
            wheels[i] = null;
        }
        for (int i = 0; i < count; i++) {
            // the light theme's dark text on the dialog's white sheet (the dialog's own theme is dark)
            NumberPicker wheel = new NumberPicker(new ContextThemeWrapper(getContext(), R.style.AppTheme));
            // Blocks focus on the picker's text field, so a tap does not open the keyboard to edit
            // the value.
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Zero width with weight 1 gives every wheel an equal share of the row.
            columns.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        fill(wheels[0], options1);
        if (wheels[1] != null) {
            // Changing the first wheel refreshes the second and third wheels.
            wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refreshLinked(1);
                }
            });
        }
        if (wheels[2] != null) {
            // Changing the second wheel refreshes only the third.
            wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refreshLinked(2);
                }
            });
        }
        // Fills the lower wheels for the first entry of the first wheel, which fill has just
        // selected.
        refreshLinked(1);
    }

    /**
     * Refills the wheels from the given level on after a choice above changed.
     */
    private void refreshLinked(int from) {
        if (from <= 1 && wheels[1] != null) {
            // The get calls return null when a list or entry is missing, and fill then shows one
            // blank row.
            fill(wheels[1], linkage ? get(options2, wheels[0].getValue()) : get(options2, 0));
        }
        if (wheels[2] != null) {
            List<ArrayList<T>> level = linkage ? get(options3, wheels[0].getValue()) : get(options3, 0);
            // Without linkage the third wheel always uses options3[0][0], whatever the upper
            // wheels show.
            fill(wheels[2], linkage ? get(level, wheels[1].getValue()) : get(level, 0));
        }
    }

    private static <E> E get(List<E> list, int index) {
        // Gives null for a missing list or an index past the end, so a short nested list leaves a
        // blank wheel.
        return list == null || index >= list.size() ? null : list.get(index);
    }

    private void fill(NumberPicker wheel, List<T> items) {
        WheelAdapter<T> adapter = new ListAdapter<>(items);
        // A wheel always has at least one row; with no items it shows a single empty label.
        int count = Math.max(1, adapter.getItemsCount());
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            T item = i < adapter.getItemsCount() ? adapter.getItem(i) : null;
            labels[i] = item == null ? "" : item.toString();
        }
        // Removes the old labels before the range changes, so the old label array never has to
        // cover the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(count - 1);
        wheel.setDisplayedValues(labels);
        // Every refill starts the wheel at its first entry.
        wheel.setValue(0);
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        boolean[] cyclic = {cyclic1, cyclic2, cyclic3};
        for (int i = 0; i < 3; i++) {
            // Acts only on wheels that exist now; a later setPicker makes new wheels and so drops
            // this setting.
            if (wheels[i] != null) wheels[i].setWrapSelectorWheel(cyclic[i]);
        }
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] options = {option1, option2, option3};
        for (int i = 0; i < 3; i++) {
            // An index above the wheel's largest value is skipped, and that wheel keeps its
            // current value.
            if (wheels[i] != null && options[i] <= wheels[i].getMaxValue()) {
                wheels[i].setValue(options[i]);
                // NumberPicker.setValue does not call the change listener, so the lower wheels are
                // refreshed here. The order matters: for (2,1,0), wheel 0 is set to 2 and wheels 1
                // and 2 are refilled from entry 2, then wheel 1 is set to 1 and wheel 2 is
                // refilled from entry [2][1], then wheel 2 is set to 0.
                if (i < 2) refreshLinked(i + 1);
            }
        }
    }

    public void setOnOptionsSelectListener(OptionSelectListener listener) {
        this.optionSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_picker_confirm && optionSelectListener != null) {
            optionSelectListener.onOptionsSelect(value(0), value(1), value(2));
        }
        // Both buttons close the dialog, and cancel does not report anything.
        dismiss();
    }

    private int value(int index) {
        // A missing wheel reports 0.
        return wheels[index] == null ? 0 : wheels[index].getValue();
    }

    public interface OptionSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private static class ListAdapter<E> implements WheelAdapter<E> {
        private final List<E> items;

        ListAdapter(List<E> items) {
            // A null list is treated as empty, so fill gets a count of 0 and not an exception.
            this.items = items == null ? new ArrayList<E>() : items;
        }

        @Override
        public E getItem(int index) {
            return items.get(index);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public int indexOf(E o) {
            return items.indexOf(o);
        }
    }
}
