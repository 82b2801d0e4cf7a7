/*
 * Runs the top-up flow: fetch the saved cards, show an amount dialog with an optional card picker,
 * then request a payment URL and open it in GazMyasActivity. Each step starts the next one from a
 * success callback, so the steps always run in that order. Both requests show progress on the
 * given activity and use the default fail handler. Begin is the only public entry point.
 */
package ru.seltatro.digitaltickets.modules.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import retrofit2.Call;

import ru.seltatro.digitaltickets.Globals;
import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.activities.GazMyasActivity;
import ru.seltatro.digitaltickets.api.models.user.Remote_SavedCardCollection;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.tools.NumberTool;

public class AddMoneyService
{
    public static void Begin(final Activity context)
    {
        final Api api = new Api();
        // The card list is loaded first; the dialog appears only once the list arrives.
        api.methods.Billing_GetCards().enqueue(
                api.getApiCallback(Remote_SavedCardCollection.class).setOnSuccess(new SomeAction<Remote_SavedCardCollection>()
                {
                    @Override
                    public void Invoke(Remote_SavedCardCollection param)
                    {
                        showInputDialog(context, param);
                    }
                }).setOnFailDefault(context).enableProgress(context).build());
    }

    private static void showInputDialog(final Activity context, final Remote_SavedCardCollection data)
    {

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = li.inflate(R.layout.dialog_add_money, null);

        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setView(view);
        dlg.setTitle("Введите сумму");
        dlg.setNegativeButton("Отмена", null);
        dlg.setPositiveButton("ОК", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // Empty or unparseable input leaves value at 0. That then fails the minimum check
                // in getPaymentUrl and shows a toast instead of sending a request.
                double value = 0;
                try
                {
                    value = Double.parseDouble(
                            ((TextView) view.findViewById(R.id.input)).getText().toString()
                    );
                } catch (Exception ignored) {}
                Remote_SavedCardCollection.ItemModel _selectedCard = null;
                // A hidden spinner means there were no saved cards, so no card is passed on.
                if (view.findViewById(R.id.spinner).getVisibility() == View.VISIBLE)
                    _selectedCard = ((Remote_SavedCardCollection.ItemModel) ((Spinner) view.findViewById(R.id.spinner)).getSelectedItem());
                getPaymentUrl(value, _selectedCard, context);
            }
        });

        if (data == null || data.size() == 0)
            view.findViewById(R.id.spinner).setVisibility(View.GONE);
        else
        {
            // Appends an extra entry built by GetItem from a fixed name and two nulls. It goes
            // into data itself, so the collection passed in grows by one.
            data.add(data.GetItem("Другая карта", null, null));

            Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
            spinner.setAdapter(new StoredCardsSpinnerAdapter(data, context));


            view.findViewById(R.id.spinner).setVisibility(View.VISIBLE);
        }

        Dialog dialog = dlg.create();
        // Asks for the soft keyboard to show when the dialog opens, so the amount can be typed
        // right away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    private static void getPaymentUrl(double value, Remote_SavedCardCollection.ItemModel _selectedCard, final Activity context)
    {
        // An amount below Globals.minAddMoneySum shows a toast with the minimum and a word form
        // chosen by NumberTool.GradNumber; no request is made.
        if (value < Globals.minAddMoneySum)
        {
            Toast.makeText(context, "Необходимо указать сумму не менее " + Globals.minAddMoneySum + " " + NumberTool.GradNumber(Globals.minAddMoneySum, "рубля", "рублей", "рублей"), Toast.LENGTH_LONG).show();
        } else
        {
            final Api api = new Api();
            Call<ResponseBody> method;
            // A selected card with a non-null Id uses the overload that takes the card id. A null
            // card or a card without an Id uses the amount-only call.
            if (_selectedCard != null && _selectedCard.Id != null)
            {
                method = api.methods.Billing_GetPaymentUrl(value, _selectedCard.Id);
            } else
                method = api.methods.Billing_GetPaymentUrl(value);

            method.enqueue(
                    api.getApiCallback(String.class).setOnSuccess(new SomeAction<String>()
                    {
                        @Override
                        public void Invoke(String param)
                        {
                            Intent intent = new Intent(context, GazMyasActivity.class);
                            intent.putExtra("EXTRA_URL", param);
                            // The response body, read as a String, is passed as EXTRA_URL. The
                            // calling activity gets the result in onActivityResult under this
                            // request code.
                            context.startActivityForResult(intent, 25783);
                        }
                    }).setOnFailDefault(context).enableProgress(context).build());
        }
    }
}
