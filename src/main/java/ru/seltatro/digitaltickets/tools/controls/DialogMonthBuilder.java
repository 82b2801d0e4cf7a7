package ru.seltatro.digitaltickets.tools.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

import ru.seltatro.digitaltickets.tools.DateTool;

/**
 * Month and year picker. build presets both pickers (month zero-based, as Calendar.MONTH) and sets
 * the OK action; inside it getCurrentDate gives the first day of the picked month.
 */
public class DialogMonthBuilder extends AlertDialog.Builder {
    /**
     * How many years back from the current one can be picked.
     */
    private static final int YEARS_BACK = 10;

    private NumberPicker monthPicker;
    private NumberPicker yearPicker;

    public DialogMonthBuilder(Context context) {
        super(context);
    }

    public DialogMonthBuilder build(int month, int year, DialogInterface.OnClickListener onOk) {
        Context context = getContext();

        String[] months = new String[DateTool.Months.length];
        for (int i = 0; i < months.length; i++) {
            months[i] = DateTool.Months[i].FullName1;
        }

        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(months.length - 1);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(month);
        // Blocks the text input so the keyboard does not open over the dialog.
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(Math.min(year, currentYear - YEARS_BACK));
        yearPicker.setMaxValue(Math.max(year, currentYear));
        yearPicker.setValue(year);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(16, 0, 16, 0);
        layout.addView(monthPicker, params);
        layout.addView(yearPicker, params);

        setTitle("Выберите месяц");
        setView(layout);
        setPositiveButton("ОК", onOk);
        setNegativeButton("Отмена", null);
        return this;
    }

    /**
     * Midnight of the first day of the picked month and year.
     */
    public Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue(), 1, 0, 0, 0);
        return calendar.getTime();
    }
}
