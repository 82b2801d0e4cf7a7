/*
 * Shows saved payment cards in a spinner. The closed spinner shows the card type and the last four
 * characters of the masked number. Drop-down rows add a delete button for cards that have a masked
 * number. Deleting asks for confirmation, sends a delete request and removes the row from the
 * local list at once, without waiting for the reply. Items without a masked number show as the
 * other-card entry.
 */
package ru.seltatro.digitaltickets.modules.billing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.api.models.user.Remote_SavedCardCollection;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;

public class StoredCardsSpinnerAdapter extends SimpleAdapter<Remote_SavedCardCollection.ItemModel>
{
    /**
     * Shown in place of the card type when the type is null or empty.
     */
    private final String _defaultCardName = "Карта";
    private final String _otherCardName = "Другая карта";

    public StoredCardsSpinnerAdapter(List<Remote_SavedCardCollection.ItemModel> items, Context context)
    {
        super(items, context);
    }

    @Override
    public View getDropDownView(final int position, View view, ViewGroup viewGroup)
    {
        if (view == null)
            view = generateView(R.layout.list_item_removable, viewGroup);
        final Remote_SavedCardCollection.ItemModel data = getTypedItem(position);
        // Resets the button and the second text first, because a recycled row may still hold
        // another card's values.
        view.findViewById(R.id.button).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.textView2)).setText("");
        if (data.CardType != null && data.CardType.length() > 0)
            ((TextView) view.findViewById(R.id.textView1)).setText(data.CardType);
        else
            ((TextView) view.findViewById(R.id.textView1)).setText(_defaultCardName);
        if (data.MaskedCardNumber != null && data.MaskedCardNumber.length() > 0)
        {
            ((TextView) view.findViewById(R.id.textView2)).setText(" ...-" + data.MaskedCardNumber.substring(Math.max(data.MaskedCardNumber.length() - 4, 0)));
            view.findViewById(R.id.button).setVisibility(View.VISIBLE);
        } else
            ((TextView) view.findViewById(R.id.textView1)).setText(_otherCardName);

        // The confirmation message joins the two texts as they now stand, e.g. the card type
        // followed by " ...-1234".
        final String dlgMessage = ((TextView) view.findViewById(R.id.textView1)).getText().toString() + ((TextView) view.findViewById(R.id.textView2)).getText().toString();
        // The listener is set even when the button is hidden, so a recycled row always deletes the
        // card it now shows.
        view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AlertDialog.Builder dlg = new AlertDialog.Builder(context);
                dlg.setTitle("Удалить карту?");
                dlg.setMessage(dlgMessage);
                dlg.setPositiveButton("Удалить", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        final Api api = new Api();
                        // The callback has no success or fail handler, and the local removal below
                        // runs without waiting for the reply.
                        api.methods.Billing_DeleteCard(data.Id).enqueue(api.getApiCallback(Object.class).build());
                        // Removes by the position captured when this row was bound, then refreshes
                        // the spinner.
                        StoredCardsSpinnerAdapter.this.items.remove(position);
                        StoredCardsSpinnerAdapter.this.notifyDataSetChanged();
                    }
                });
                dlg.setNegativeButton("Отмена", null);
                dlg.show();
            }
        });
        return view;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        if (view == null)
            view = generateView(R.layout.list_item_simple_one_line_two_text, viewGroup);
        Remote_SavedCardCollection.ItemModel data = getTypedItem(position);

        if (data.CardType != null && data.CardType.length() != 0)
            ((TextView) view.findViewById(R.id.textView1)).setText(data.CardType);
        else
            ((TextView) view.findViewById(R.id.textView1)).setText(_defaultCardName);
        if (data.MaskedCardNumber != null && data.MaskedCardNumber.length() != 0)
        {
            // Same last-four rule as the drop-down row, without the leading space.
            String cardNumber = "..." + "-" + data.MaskedCardNumber.substring(Math.max(data.MaskedCardNumber.length() - 4, 0));
            ((TextView) view.findViewById(R.id.textView2)).setText(cardNumber);
        } else
            ((TextView) view.findViewById(R.id.textView2)).setText("");

        return view;
    }
}
