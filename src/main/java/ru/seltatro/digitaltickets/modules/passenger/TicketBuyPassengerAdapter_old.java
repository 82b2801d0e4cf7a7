/*
 * Lists the stored passengers by fio, each row with a delete button. The list is copied once from
 * PassengerService when the adapter is built. A delete asks for confirmation in a dialog, then
 * removes the passenger from the service and the row from the local copy, and refreshes the list.
 * When the copy becomes empty, the registered OnEmptyListener is notified.
 */
package ru.seltatro.digitaltickets.modules.passenger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.data.models.Passenger;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;

public class TicketBuyPassengerAdapter_old extends SimpleAdapter<Passenger> {
    private OnEmptyListener onEmptyListener;

    public TicketBuyPassengerAdapter_old(Context context) {
        super(context);

        // The new ArrayList lets rows be removed from items without structurally changing the list
        // the service returned.
        items = new ArrayList<>(PassengerService.Companion.getPassengers());
    }

    public void setOnEmptyListener(OnEmptyListener listener) {
        onEmptyListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = generateView(R.layout.list_item_removable, parent);

        final Passenger item = getTypedItem(position);

        ((TextView)convertView.findViewById(R.id.textView1)).setText(item.fio);

        convertView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setMessage("Удалить запись \"" + item.fio + "\"?")
                        .setPositiveButton("Удалить", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PassengerService.Companion.removePassenger(item.getId());

                                // The service is updated first, then the local list, then the view
                                // is told to redraw. The removed index is the position this row
                                // had when it was last bound.
                                items.remove(position);
                                notifyDataSetChanged();

                                // The callback fires only once the last row has been deleted, and
                                // only when a listener was set. With no listener, emptying the
                                // list does nothing more.
                                if (items.size() == 0 && onEmptyListener != null)
                                    onEmptyListener.OnEmpty();
                            }
                        })
                        .setNegativeButton("Отмена", null)
                        .show();

            }
        });

        return convertView;
    }

    /**
     * Called once deletions have left the passenger list with no rows.
     */
    public interface OnEmptyListener {
        void OnEmpty();
    }
}
