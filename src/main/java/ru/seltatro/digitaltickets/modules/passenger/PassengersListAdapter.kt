/*
 * Lists the stored passengers sorted by FIO, showing each name and an icon when a photo is set.
 */
package ru.seltatro.digitaltickets.modules.passenger

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ru.seltatro.digitaltickets.R
import ru.seltatro.digitaltickets.data.models.Passenger
import ru.seltatro.digitaltickets.tools.adapters.FastAdapter

class PassengersListAdapter(context: Context) : FastAdapter<Passenger>(context, R.layout.list_item_passenger) {
    init {
        // The list is read once here, so later database changes appear only in a new adapter.
        items = PassengerService.getPassengers()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val view = super.getView(position, view, parent)
        val model = items[position]

        val hasPhoto = view.findViewById<ImageView>(R.id.hasPhotoIcon)
        // A null or empty photo hides the icon.
        hasPhoto.visibility = if(model.photo == null || model.photo.isEmpty()) View.GONE else View.VISIBLE

        (view.findViewById<View>(R.id.fioTextView) as TextView).text = model.fio

        return view
    }
}
