/*
 * Fills action cards from remote action items. Each card shows a title, a date range, an optional
 * description and an optional button that opens the details link in a browser. Recycled views are
 * reused, so each call resets the visibility of the description area and of the button for the
 * current item.
 */
package ru.seltatro.digitaltickets.modules.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.api.models.actions.Remote_ActionFullCollection;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;

public class ActionListAdapter extends SimpleAdapter<Remote_ActionFullCollection.ItemModel>
{
    public ActionListAdapter(List<Remote_ActionFullCollection.ItemModel> items, Context context)
    {
        super(items, context);
    }

    /**
     * Looks up a TextView by id inside the row, sets its text and returns the view. The result is
     * unused here.
     */
    private TextView setText(View view, int id, String text)
    {
        TextView t = (TextView) view.findViewById(id);
        t.setText(text);
        return t;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        if (view == null)
            view = generateView(R.layout.list_item_action_card, viewGroup);
        final Remote_ActionFullCollection.ItemModel data = getTypedItem(position);
        setText(view, R.id.Title, data.Title);
        // Both ends of the range are formatted as day.month.year and joined by " - ".
        setText(view, R.id.Dates, DateTool.Format(data.DateFrom, "dd.MM.yyyy") + " - " + DateTool.Format(data.DateTo, "dd.MM.yyyy"));

        // A null or empty description hides the whole description area, not just the text.
        if (data.Description != null && data.Description.length() > 0)
        {
            view.findViewById(R.id.DescriptionArea).setVisibility(View.VISIBLE);
            setText(view, R.id.Description, data.Description);
        } else
        {
            view.findViewById(R.id.DescriptionArea).setVisibility(View.GONE);
        }

        if (data.DetailsUrl != null && data.DetailsUrl.length() > 0)
        {
            // The new listener replaces any earlier one on a recycled view, so the button always
            // opens the link of the item now shown.
            view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.DetailsUrl));
                    // Starts an ACTION_VIEW activity for the parsed link using the adapter's
                    // context.
                    context.startActivity(browserIntent);
                }
            });
            view.findViewById(R.id.button).setVisibility(View.VISIBLE);
        } else
        {
            view.findViewById(R.id.button).setVisibility(View.GONE);
        }

        return view;
    }
}
