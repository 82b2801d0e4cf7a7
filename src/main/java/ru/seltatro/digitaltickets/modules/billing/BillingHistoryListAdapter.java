/*
 * Loads one month of payment history from the server in its constructor and shows each payment as
 * a date and time plus a sum in roubles. The adapter starts empty. On success it takes the items,
 * refreshes and calls onLoad with true; on failure it toasts the error and calls onLoad with
 * false.
 */
package ru.seltatro.digitaltickets.modules.billing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.api.models.billing.Remote_BillingHistoryCollection;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.NumberTool;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;

public class BillingHistoryListAdapter extends SimpleAdapter<Remote_BillingHistoryCollection.ItemModel>
{

    public int year;
    /**
     * Zero-based month, as in Calendar: the request sends month + 1.
     */
    public int month;

    public BillingHistoryListAdapter(final int year, final int month, final Context context, final SomeAction<Boolean> onLoad)
    {
        super(context);
        this.year = year;
        this.month = month;
        final Api api = new Api();

        // For example, month 11 is requested as 12, with the year sent unchanged.
        api.methods.Billing_History(year, (month + 1)).enqueue(
                api.getApiCallback(Remote_BillingHistoryCollection.class).setOnSuccess(new SomeAction<Remote_BillingHistoryCollection>()
                {
                    @Override
                    public void Invoke(Remote_BillingHistoryCollection param)
                    {
                        // Replaces the items with the received collection, then
                        // notifyDataSetChanged makes an attached list redraw.
                        BillingHistoryListAdapter.this.setItems(param);
                        BillingHistoryListAdapter.this.notifyDataSetChanged();
                        // onLoad is called on both outcomes, so a null onLoad throws in either
                        // callback.
                        onLoad.Invoke(true);
                    }
                }).setOnFail(new SomeAction<Api.ApiResult>()
                {
                    @Override
                    public void Invoke(Api.ApiResult param)
                    {
                        Toast.makeText(context, param.getErrorMessage(), Toast.LENGTH_LONG).show();
                        onLoad.Invoke(false);
                    }
                }).enableProgress(context).build());

    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if (view == null)
        {
            view = generateView(R.layout.list_item_text_counter, parent);
        }
        Remote_BillingHistoryCollection.ItemModel data = getTypedItem(position);

        ((TextView) view.findViewById(R.id.textView1)).setText(DateTool.Format(data.PaymentDate, "dd.MM.yyyy HH:mm"));
        ((TextView) view.findViewById(R.id.textView2)).setText(NumberTool.GetNumberString(data.Sum) + " руб.");
        return view;
    }
}
