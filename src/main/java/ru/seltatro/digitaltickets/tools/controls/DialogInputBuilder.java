/*
 * Builds an alert dialog around an inflated layout that holds an autocomplete text field and a
 * checkbox, with a cancel button added in the constructor. Chained setters fill in the text, show
 * and set the checkbox, set the input type and title, and store an optional length limit. When the
 * positive button is pressed, it checks that limit and then passes the dialog and this builder to
 * the caller's listener. The listener reads the text through getInputText or the public fields.
 */
package ru.seltatro.digitaltickets.tools.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Toast;

import ru.seltatro.digitaltickets.App;
import ru.seltatro.digitaltickets.R;

public class DialogInputBuilder extends AlertDialog.Builder {
    /**
     * Public so callers can adjust the field directly, for example to attach an adapter or read
     * it.
     */
    public AutoCompleteTextView input;
    public CheckBox checkbox;
    /**
     * -1 means no limit; any value of zero or below turns off the check in the positive button.
     */
    private int _maxLength = -1;

    public DialogInputBuilder(Context context) {
        super(context);

        // Inflated without a parent because the dialog attaches it through setView.
        View viewInflated = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input, null, false);

        input = viewInflated.findViewById(R.id.input);
        checkbox = viewInflated.findViewById(R.id.checkBox1);

        // Every focus change, whether focus is gained or lost, asks for the soft keyboard; posting
        // the request runs it after the current event has been handled.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                input.post(new Runnable() {
                    @Override
                    public void run() {
                        // The input method service is taken from the application-wide context held
                        // by App, not from the dialog's own context.
                        InputMethodManager imm = (InputMethodManager) App.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });

        setView(viewInflated);

        // cancel() rather than dismiss() lets any cancel listener set on the dialog run.
        setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    public DialogInputBuilder setText(String text) {
        input.setText(text);
        return this;
    }

    /**
     * Only these two overloads make the checkbox visible; without a call it keeps whatever
     * visibility the layout gives it.
     */
    public DialogInputBuilder setCheckbox(int textId, boolean value) {
        checkbox.setText(textId);
        checkbox.setVisibility(View.VISIBLE);
        checkbox.setChecked(value);

        return this;
    }

    public DialogInputBuilder setCheckbox(String text, boolean value) {
        checkbox.setText(text);
        checkbox.setVisibility(View.VISIBLE);
        checkbox.setChecked(value);

        return this;
    }

    public DialogInputBuilder setInputType(int type) {
        input.setInputType(type);
        return this;
    }

    /**
     * The limit is only stored and is not applied to the field, so typing can go past it. The
     * check runs when the positive button is clicked, which means this call may come before or
     * after setPositive.
     */
    public DialogInputBuilder setMaxLength(int maxLength) {
        this._maxLength = maxLength;
        return this;
    }

    public DialogInputBuilder setDialogTitle(String text) {
        setTitle(text);
        return this;
    }

    public DialogInputBuilder setPositive(final OnClickListener action) {
        // Uses a fixed button title.
        return setPositive("ОК", action);
    }

    public DialogInputBuilder setPositive(final String actionTitle, final OnClickListener action) {

        setPositiveButton(actionTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: with a limit of 10 and 12 characters typed, a toast shows the limit and
                // the caller's action is skipped.
                if (_maxLength > 0 && input.getText().length() > _maxLength) {
                    Toast.makeText(getContext(), "Длина не должна быть больше " + _maxLength, Toast.LENGTH_SHORT).show();
                } else {
                    // The builder itself is passed so the listener can read the text and the
                    // checkbox state.
                    action.onClick(dialog, DialogInputBuilder.this);
                }
            }
        });

        return this;
    }

    public String getInputText() {
        return input.getText().toString();
    }

    public interface OnClickListener {
        void onClick(DialogInterface dialog, DialogInputBuilder dialogInputBuilder);
    }
}
