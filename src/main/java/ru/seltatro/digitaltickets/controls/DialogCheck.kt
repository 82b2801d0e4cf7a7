/*
 * Builds and shows an info dialog that has a message, a checkbox and one confirm button, and
 * reports the checkbox state back to the caller. The setters store labels and the initial checkbox
 * state and return the same instance, so calls can be chained before show. Unset labels fall back
 * to string resources read when the object is created. The resource-id overloads resolve text
 * through the activity and then delegate to the string versions, so both paths behave the same.
 */
package ru.seltatro.digitaltickets.controls

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.widget.CheckBox
import android.widget.TextView
import ru.seltatro.digitaltickets.R

class DialogCheck(private val activity: Activity) {
    private var title: String = activity.getString(R.string.dialog_alert_default_title)
    private var checkboxTitle: String = activity.getString(R.string.dont_show_anymore)
    private var buttonTitle: String = activity.getString(R.string.button_continue_title)
    /**
     * This is only the state the checkbox starts in. The user's final choice goes to the callback
     * and is never written back here.
     */
    private var isChecked = false

    fun setTitle(title: String): DialogCheck {
        this.title = title; return this
    }

    fun setTitle(titleId: Int): DialogCheck {
        return setTitle(activity.getString(titleId))
    }

    fun setCheckbox(title: String): DialogCheck {
        this.checkboxTitle = title; return this
    }

    fun setCheckbox(titleId: Int): DialogCheck {
        return setCheckbox(activity.getString(titleId))
    }

    fun setCheckbox(isChecked: Boolean): DialogCheck {
        this.isChecked = isChecked; return this
    }

    fun setButton(title: String): DialogCheck {
        this.buttonTitle = title; return this
    }

    fun setButton(titleId: Int): DialogCheck {
        return setButton(activity.getString(titleId))
    }

    fun show(messageId: Int, callback: (isChecked: Boolean) -> Unit) {
        val message = activity.getString(messageId)
        show(message, callback)
    }

    fun show(message: String, callback: (isChecked: Boolean) -> Unit) {
        // A new view is inflated on every call, so one configured instance can show several
        // dialogs, each with its own checkbox.
        val view = activity.layoutInflater.inflate(R.layout.dialog_info_with_checkbox, null)
        view.findViewById<TextView>(R.id.textView1).text = message
        view.findViewById<CheckBox>(R.id.checkBox1).text = checkboxTitle
        view.findViewById<CheckBox>(R.id.checkBox1).isChecked = isChecked

        AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(buttonTitle, { _, _ ->
                val checkbox = (view.findViewById<CheckBox>(R.id.checkBox1))
                // This runs only from the positive button. Dismissing the dialog any other way
                // never calls the callback.
                callback(checkbox.isChecked)
            })
            .create()
            .show()
    }
}
