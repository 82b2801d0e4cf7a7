/*
 * Shows the tickets for one month in a list, with a header naming the month and year, and a text
 * in place of the list when the month has none. The chosen date starts as the current moment and
 * is replaced through a month picker in the options menu. Each change rebuilds the adapter through
 * updateView. Views are bound in onCreateComplete before the first updateView, so the bound fields
 * are set whenever the list is filled. Tapping a row opens the ticket screen with that row's
 * ticket id.
 */
package ru.seltatro.digitaltickets.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import java.util.Calendar;
import java.util.Date;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.activities.TicketShowActivity;
import ru.seltatro.digitaltickets.fragments.basics.DefaultFragment;
import ru.seltatro.digitaltickets.modules.ticket.TicketsListAdapter;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.controls.DialogMonthBuilder;

public class TicketsFragment extends DefaultFragment
{

    @BindView(R.id.listView1)
    ListView listView1;
    @BindView(R.id.listEmptyTextView)
    TextView listEmptyTextView;
    /**
     * Not bound by ButterKnife: setListHeader sets it when it adds the header, and it stays null
     * until then.
     */
    TextView listHeaderText;

    private TicketsListAdapter _adapter;
    /**
     * Its month and year choose what the adapter loads. It is set to now at construction and
     * replaced by the month picker.
     */
    private Date _onDate;

    public TicketsFragment()
    {
        super();
        // Layout and title resource ids handed to DefaultFragment through its fields.
        fragmentId = R.layout.fragment_tickets;
        fragmentTitleId = R.string.nav_main_tickets;
        _onDate = new Date();
    }

    @Override
    public void onCreateComplete(View view, @Nullable Bundle savedInstanceState)
    {
        ButterKnife.bind(this, view);
        // Adds the header before the first adapter is set. The null text leaves the header text
        // alone until updateView fills it.
        setListHeader(view, null);
        updateView();
    }

    /**
     * The header is inflated and added once to each list view, while it has none; a recreated view
     * gets its own. Later calls only change its text. A null text leaves the current text in place.
     */
    void setListHeader(View view, String text)
    {
        if (listView1.getHeaderViewsCount() == 0)
        {
            View header = View.inflate(view.getContext(), R.layout.list_header_small, null);
            listView1.addHeaderView(header, null, false);
            listHeaderText = (TextView) header.findViewById(R.id.list_header_text);
        }
        if (text != null && listHeaderText != null)
            listHeaderText.setText(text);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.fragment_tickets, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_item_date:
                final DialogMonthBuilder dlg = new DialogMonthBuilder(getActivity());
                // The picker opens on the month and year of _onDate. The click listener reads the
                // picked date back from the same builder, which is why dlg is final.
                dlg.build(DateTool.GetIntMonth(_onDate), DateTool.GetIntYear(_onDate), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        _onDate = dlg.getCurrentDate();
                        updateView();
                    }
                });
                dlg.show();
                // True marks the item as handled here; any other item returns false.
                return true;

            default:
                return false;
        }
    }

    private void updateView()
    {
        // Создание списка билетов
        _adapter = new TicketsListAdapter(_onDate, getContext(), listView1);
        listView1.setAdapter(_adapter);

        // Установка заголовка списка
        setListHeader(getView(), DateTool.GetMonthName(_adapter.dateFrom.getTime()).FullName1 + ", " + _adapter.dateFrom.get(Calendar.YEAR));

        // Если пустой список - выводим что нет билетов
        if (_adapter.getCount() == 0)
        {
            listView1.setVisibility(View.GONE);
            listEmptyTextView.setVisibility(View.VISIBLE);
            listEmptyTextView.setText(DateTool.GetMonthName(_adapter.dateFrom.getTime()).FullName1 + ", " + _adapter.dateFrom.get(Calendar.YEAR) + "\n" + "Билетов нет");
        } else
        {
            listView1.setVisibility(View.VISIBLE);
            listEmptyTextView.setVisibility(View.GONE);
        }
    }

    @OnItemClick(R.id.listView1)
    void onClickListItem(int position)
    {
        Intent intent = new Intent(getContext(), TicketShowActivity.class);
        // The click position counts the header row and is passed as it stands to getTypedItem with
        // the flag true. The extra key must match the one TicketShowActivity reads.
        intent.putExtra("EXTRA_TICKET_ID", _adapter.getTypedItem(position, true).TicketId);
        startActivity(intent);
    }


}
