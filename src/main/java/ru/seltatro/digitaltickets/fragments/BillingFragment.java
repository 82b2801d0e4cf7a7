/*
 * Shows the billing history for one chosen month and lets the user add money. The chosen year and
 * month live in _year and _month. They start at the current month and change through the month
 * picker. Every change, refresh or confirmed payment ends in updateView, which replaces the list
 * adapter. Pull-to-refresh and a returned payment both first ask UserService to reload user info.
 * A payment result arrives through onActivityResult with request code 25783. When a "resultCode"
 * argument is passed in, that call is replayed once the view is ready.
 */
package ru.seltatro.digitaltickets.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.Date;

import ru.seltatro.digitaltickets.App;
import ru.seltatro.digitaltickets.Globals;
import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.ResultsAction;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.fragments.basics.DefaultFragment;
import ru.seltatro.digitaltickets.modules.billing.AddMoneyService;
import ru.seltatro.digitaltickets.modules.billing.BillingHistoryListAdapter;
import ru.seltatro.digitaltickets.modules.user.UserService;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.UiTool;
import ru.seltatro.digitaltickets.tools.controls.DialogMonthBuilder;

@SuppressWarnings("CanBeFinal")
public class BillingFragment extends DefaultFragment {

    @BindView(R.id.listView1) ListView listView1;
    @BindView(R.id.listEmptyTextView) TextView listEmptyTextView;
    @BindView(R.id.swipeRefresh) SwipeRefreshLayout swipeRefresh;

    /**
     * ButterKnife does not bind this one. It lives in the list header inflated in onCreateComplete
     * and stays null until then.
     */
    TextView listHeaderText;
    private BillingHistoryListAdapter _adapter;

    /**
     * _month follows Calendar.MONTH, so it is zero-based, with 0 for January. The same value
     * indexes DateTool.Months.
     */
    private int _year, _month;

    public BillingFragment() {
        fragmentTitleId = R.string.nav_main_billing;
        fragmentId = R.layout.fragment_billing;
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        _year = now.get(Calendar.YEAR);
        _month = now.get(Calendar.MONTH);
    }

    @Override
    public void onCreateComplete(final View view, @Nullable Bundle savedInstanceState) {

        // Binding must come first, since every bound view used below is null until then.
        ButterKnife.bind(this, view);

        {
            // The header is added before updateView calls setAdapter. Older ListView versions
            // reject addHeaderView once an adapter is set.
            View header = View.inflate(view.getContext(), R.layout.list_header_small, null);
            listView1.addHeaderView(header);
            listHeaderText = (TextView) header.findViewById(R.id.list_header_text);
        }

        updateView();

        swipeRefresh.setOnRefreshListener(onSwipeRefresh);

        // The replay uses request code 25783 and null data, so it goes down the same path as a
        // real payment result.
        if(getArguments() != null && getArguments().containsKey("resultCode"))
        {
            onActivityResult(25783, getArguments().getInt("resultCode"), null);
            // Removed once replayed, so a recreated view does not replay it again.
            getArguments().remove("resultCode");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_billing, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {

            case R.id.menu_item_date:
            case R.id.menu_item_date2:

                final DialogMonthBuilder dlg = new DialogMonthBuilder(getActivity());
                // The picker opens on the current selection. Its listener copies the chosen year
                // and month back and reloads the list.
                dlg.build(_month, _year, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Calendar now = Calendar.getInstance();
                        now.setTime(dlg.getCurrentDate());

                        _year = now.get(Calendar.YEAR);
                        _month = now.get(Calendar.MONTH);
                        updateView();
                    }
                });
                dlg.show();

                break;

            // Same action as the floating button.
            case R.id.menu_item_add_money:
                onClickFab();
                break;

            // Returning false leaves any item not listed above to other handlers.
            default:
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * Builds a new adapter for _year/_month each time. Both views stay hidden until the adapter
     * reports back through the callback. Nothing is built once the user has left the screen.
     */
    private void updateView(){
        if (getView() == null) return;
        listEmptyTextView.setVisibility(View.GONE);
        listView1.setVisibility(View.GONE);

        _adapter = new BillingHistoryListAdapter(_year, _month, getContext(), new SomeAction<Boolean>() {
            @Override
            public void Invoke(Boolean param) {
                // The Boolean tells whether loading worked. If it is false, or the adapter holds
                // no rows, the empty-state text is shown instead of the list.
                if (param && _adapter.getCount() != 0) {
                    listView1.setVisibility(View.VISIBLE);
                    UiTool.ListViewFixAutoHeight(listView1);
                }else{
                    listEmptyTextView.setVisibility(View.VISIBLE);
                    // Uses the adapter's own month and year, which were _month and _year when that
                    // adapter was built.
                    listEmptyTextView.setText(DateTool.Months[_adapter.month].FullName1 + ", " + _adapter.year + "\nОпераций нет" );
                }
            }
        });
        listView1.setAdapter(_adapter);

        // The header label is set at once, before the adapter reports back, so it names the month
        // even while the list is hidden.
        listHeaderText.setText(DateTool.Months[_adapter.month].FullName1+", "+_adapter.year);
    }

    /**
     * Snackbar needs an attached view; without one a Toast is shown instead, through the
     * application context, since a fragment that has left the screen has no context either.
     */
    void showSnackOrToast(String msg){
        View v = getView();
        if(v != null){
            Snackbar.make(getView(), msg, Snackbar.LENGTH_LONG).show();
        }
        else
        {
            Toast.makeText(App.context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reloads user info and rebuilds the list only on success. The spinner is stopped in Finally,
     * not inside each outcome.
     */
    private SwipeRefreshLayout.OnRefreshListener onSwipeRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            UserService.updateUserInfoAsync(new ResultsAction() {
                @Override
                public void Success() {
                    BillingFragment.this.updateView();
                }

                @Override
                public void Finally() {
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void Fail() {
                    BillingFragment.this.showSnackOrToast("Не удалось обновить данные");
                }
            });
        }
    };

    @OnClick(R.id.fab)
    @SuppressWarnings("SameReturnValue")
    void onClickFab(){
        // Starts the add-money flow from the host activity.
        AddMoneyService.Begin(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code only reaches the base class.
        if (requestCode == 25783)
        {
            Log.d("RESULT_CODE", "onActivityResult: " + resultCode);
            if (resultCode == Activity.RESULT_OK)
            {
                // The balance is saved before the reload to tell whether the payment has already
                // been applied. With 100 before and 100 after, the user is told the update will
                // come soon. With 150 after, success is shown and the list is rebuilt. The check
                // is an exact float comparison.
                final float currentValue = Globals.userBalance;
                UserService.updateUserInfoAsync(new ResultsAction(){
                    @Override
                    public void Success() {
                        if (Globals.userBalance == currentValue){
                            BillingFragment.this.showSnackOrToast("Обновление баланса произойдет в ближайшее время.");
                        } else {
                            BillingFragment.this.showSnackOrToast("Выполнено успешно.");
                            BillingFragment.this.updateView();
                        }
                    }

                    // Nothing to stop here, since this path shows no spinner.
                    @Override
                    public void Finally() {}

                    @Override
                    public void Fail() {
                        BillingFragment.this.showSnackOrToast("Данные о балансе сейчас недоступны.");
                    }
                });
            }
            else
            {
                // Any result other than RESULT_OK, such as RESULT_CANCELED, is reported as a
                // cancelled payment.
                Snackbar.make(getView(), "Платеж отменен.", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
