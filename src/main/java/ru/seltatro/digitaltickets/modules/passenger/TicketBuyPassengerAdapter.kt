/*
 * Lists the stored passengers, each row with a delete button. Confirming the dialog deletes the
 * record from the database and the list, and the OnEmpty listener fires when the last row goes.
 */
package ru.seltatro.digitaltickets.modules.passenger

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ru.seltatro.digitaltickets.R
import ru.seltatro.digitaltickets.data.models.Passenger
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter

class TicketBuyPassengerAdapter(context: Context) : SimpleAdapter<Passenger>(context) {
    interface OnEmptyListener {
        fun OnEmpty()
    }

    private var onEmptyListener : OnEmptyListener? = null

    init {
        // A mutable copy, so rows can be removed without reloading from the database.
        items = ArrayList<Passenger>()
        items?.addAll(PassengerService.getPassengers())
    }

    fun setOnEmptyListener(listener: OnEmptyListener) {
        onEmptyListener = listener
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        var view = view
        // Inflates a row only when no view is given for reuse.
        if (view == null) {
            view = generateView(R.layout.list_item_removable, viewGroup)
        }

        val item = getTypedItem(i)

        (view!!.findViewById<View>(R.id.textView1) as TextView).text = item.fio
        // The listener is rebound on each call and captures this row's item and index i.
        view.findViewById<View>(R.id.button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AlertDialog.Builder(context)
                    .setMessage("Удалить запись \"" + item.fio + "\"?")
                    .setPositiveButton("Удалить", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // The database record is deleted by id first, then the row at index i
                            // is removed from the list.
                            PassengerService.removePassenger(item.getId())
                            items.removeAt(i)
                            notifyDataSetChanged()

                            // Fires only when a listener is set and the deletion left the list
                            // empty.
                            if(items.size == 0 && onEmptyListener != null) onEmptyListener!!.OnEmpty()
                        }
                    })
                    .setNegativeButton("Отмена", null)
                    .show()
            }
        })

        return view
    }
}
