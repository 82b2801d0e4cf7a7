/*
 * Lists stored passengers and opens PassengerActivity either to edit a tapped passenger or to add
 * a new one. Both paths use the same request code. onActivityResult sends that code to
 * onPassengerActivityResult, which rebuilds the list only when the activity returns RESULT_OK. The
 * empty label is recalculated each time the list is rebuilt.
 */
package ru.seltatro.digitaltickets.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import kotlinx.android.synthetic.main.fragment_passengers.*
import ru.seltatro.digitaltickets.R
import ru.seltatro.digitaltickets.activities.PassengerActivity
import ru.seltatro.digitaltickets.data.models.Passenger
import ru.seltatro.digitaltickets.fragments.basics.DefaultFragment
import ru.seltatro.digitaltickets.modules.passenger.PassengersListAdapter

class PassengersFragment : DefaultFragment(R.layout.fragment_passengers, R.string.passenger_fragment_title) {

    private val onPassengerClicked = object : AdapterView.OnItemClickListener {
        override fun onItemClick(a: AdapterView<*>, view: View?, p: Int, id: Long) {
            val i = Intent(context, PassengerActivity::class.java)
            // The tapped passenger's id goes to the activity, and that is what separates editing
            // from adding.
            i.putExtra(PassengerActivity.EXTRA_PASSENGER_ID, (a.getItemAtPosition(p) as Passenger).id)
            startActivityForResult(i, PassengerActivity.INTENT_ID)
        }
    }

    override fun onCreateComplete(view: View?, savedInstanceState: Bundle?) {
        passengersListView.onItemClickListener = onPassengerClicked

        fab.setOnClickListener { onAddClicked() }
        updateList()
    }

    private fun updateList() {
        // A fresh adapter is installed on each refresh instead of updating the current one in
        // place.
        passengersListView.adapter = PassengersListAdapter(context!!)

        // This reads the count from the adapter just built, so the label matches the rebuilt list.
        labelEmpty.visibility = if (passengersListView.adapter.count > 0) View.GONE else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PassengerActivity.INTENT_ID)
            onPassengerActivityResult(resultCode, data)
        else
            super.onActivityResult(requestCode, resultCode, data)
    }

    fun onPassengerActivityResult(resultCode: Int, data: Intent?) {
        // Any other result code, such as a cancel, leaves the current list as it is.
        if (resultCode == Activity.RESULT_OK) {
            updateList()
            return
        }
    }

    fun onAddClicked(){
        val i = Intent(context, PassengerActivity::class.java)
        // No passenger id extra is set here, unlike the item-click path.
        startActivityForResult(i, PassengerActivity.INTENT_ID)
    }
}
