/*
 * Keeps passengers in an ActiveAndroid table keyed by the FIO column. It also remembers the last
 * FIO value in private shared preferences. Add and remove look the record up first, so duplicates
 * are skipped and a missing Id is only logged.
 */
package ru.seltatro.digitaltickets.modules.passenger

import android.content.Context
import android.util.Log
import com.activeandroid.query.Select
import ru.seltatro.digitaltickets.App
import ru.seltatro.digitaltickets.data.models.Passenger

class PassengerService {
    companion object {
        private var SHARED_PREFS_NAME = "UserService"
        private var SHARED_PREFS_FIO_LAST = "FIO"

        fun storeFIOLast(fio: String?) {
            // The !! throws NullPointerException on a null fio, so nothing is stored in that case.
            Log.d("TEMP", "storeFIOLast: " + fio!!)

            val pref = App.context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
            pref.edit().putString(SHARED_PREFS_FIO_LAST, fio).apply()
        }

        fun getStoredFIOLast(): String? {
            val pref = App.context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
            return pref.getString(SHARED_PREFS_FIO_LAST, null)
        }

        fun getPassengers() : List<Passenger> {
            return Select().from(Passenger::class.java).orderBy("FIO ASC").execute<Passenger>()
        }

        fun getPassenger(Id : Long) : Passenger? {
            return Select().from(Passenger::class.java).where("Id=?", Id).executeSingle<Passenger>()
        }

        fun getPassengerByFio(fio: String) : Passenger? {
            // The value is used as the LIKE pattern as given, and SQLite LIKE ignores case for
            // ASCII letters. If several rows match, only one is returned.
            return Select().from(Passenger::class.java).where("FIO like ?", fio).executeSingle<Passenger>()
        }

        fun removePassenger(Id : Long)  {
            val passenger = getPassenger(Id)
            if(passenger == null)
            {
                Log.w("UserService", "Skipped removing FIO, cause not exists with Id=" + Id)
                return
            }

            passenger.delete()
        }

        fun addPassenger(fio: String)  {
            // A name that already matches under LIKE is not saved again.
            val passenger = getPassengerByFio(fio)
            if(passenger != null)
            {
                Log.w("UserService", "Skipped storing FIO, cause exists")
                return
            }

            Passenger(fio).save()
        }
    }
}
