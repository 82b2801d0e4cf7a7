/*
 * Draws the home screen and keeps it in step with background refreshes and with results from the
 * screens it opens. After the base class calls onCreateComplete, the views are bound, the refresh
 * listener is attached, and status snackbars are shown. updateView then redraws from Globals,
 * TicketsService and FavoritesService. A purchase result carried in the fragment arguments is
 * replayed through onActivityResult, as if a purchase screen had just returned. The row click
 * handlers look items up by position in the adapters that updateView and updateFavoriteView last
 * built, so every rebuild of an adapter also redraws its rows.
 */
package ru.seltatro.digitaltickets.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import ru.seltatro.digitaltickets.Globals;
import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.ResultsAction;
import ru.seltatro.digitaltickets.activities.ActionsActivity;
import ru.seltatro.digitaltickets.activities.BuyTicketActivity;
import ru.seltatro.digitaltickets.activities.MainActivity;
import ru.seltatro.digitaltickets.activities.TicketShowActivity;
import ru.seltatro.digitaltickets.data.models.Ticket_Info;
import ru.seltatro.digitaltickets.fragments.basics.DefaultFragment;
import ru.seltatro.digitaltickets.modules.main.ActualTicketsAdapter;
import ru.seltatro.digitaltickets.modules.main.FavoriteTicketsAdapter;
import ru.seltatro.digitaltickets.modules.ticket.FavoritesService;
import ru.seltatro.digitaltickets.modules.ticket.TicketsService;
import ru.seltatro.digitaltickets.modules.user.UserService;
import ru.seltatro.digitaltickets.tools.ColorTool;
import ru.seltatro.digitaltickets.tools.NumberTool;

/**
 * Home screen: shows the balance, the actual tickets and the favourites, and starts purchases.
 * BuyTicketActivity.REQUEST_CODE marks purchase screens and TicketShowActivity.REQUEST_CODE the
 * ticket view; onActivityResult reacts only to these.
 */
public class MainFragment extends DefaultFragment {
    /**
     * Only stores resource ids in fields inherited from DefaultFragment; nothing is inflated or
     * bound here.
     */
    public MainFragment() {
        fragmentTitleId = R.string.nav_main_index;
        fragmentId = R.layout.fragment_main;
    }

    @BindView(R.id.baseLayout) CoordinatorLayout baseLayout;
    @BindView(R.id.swipeRefresh) SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.balanceTextView) TextView balanceTextView;
    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.actualTicketsLinearView) LinearLayout actualTicketsLinearView;
    @BindView(R.id.noActualTicketsTextView) TextView noActualTicketsTextView;
    @BindView(R.id.favoriteTicketsLayout) LinearLayout favoriteTicketsLayout;
    @BindView(R.id.favoriteTicketsLinearView) LinearLayout favoriteTicketsLinearView;

    /**
     * Both adapters are replaced on each redraw; the click handlers read items from whichever
     * adapter is current, by position.
     */
    ActualTicketsAdapter actualTicketsAdapter;
    FavoriteTicketsAdapter favoriteTicketsAdapter;
    /**
     * The swipe gesture and the update menu items share this listener. Success redraws the screen,
     * and Finally turns off the spinner that either of them switched on.
     */
    private SwipeRefreshLayout.OnRefreshListener onSwipeRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            UserService.updateUserInfoAsync(new ResultsAction() {
                @Override
                public void Success() {
                    updateView();
                }

                @Override
                public void Finally() {
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void Fail() {
                    // No view once the user has left the screen, and then nothing to tell.
                    if (getView() != null)
                        Snackbar.make(getView(), R.string.message_cant_update, Snackbar.LENGTH_LONG).show();
                }
            });
        }
    };

    @Override
    public void onCreateComplete(View view, @Nullable Bundle savedInstanceState) {
        initControls(view);
        initEvents();

        // An API version problem takes precedence, so in that case the not-synced flag is left set
        // and is not shown. Otherwise the flag is cleared after its snackbar, so the message
        // appears only once.
        if (Globals.wrongApiVersion) {
            Snackbar.make(baseLayout, R.string.remote_error_wrong_api_version, Snackbar.LENGTH_LONG).show();
        }else
        if (Globals.skipedSyncInPreload) {
            Snackbar.make(baseLayout, R.string.message_not_synced, Snackbar.LENGTH_LONG).show();
            Globals.skipedSyncInPreload = false;
        }

        // The screen is drawn before the replayed result, because the purchase branch of
        // onActivityResult uses the bound views and snackbars.
        updateView();

        // The stored code is replayed as a purchase result. RESULT_OK shows the success snackbar;
        // any other code does nothing. Passing null data is fine because that branch never reads
        // the intent.
        if (getArguments() != null && getArguments().containsKey("resultCode")) {
            onActivityResult(BuyTicketActivity.REQUEST_CODE, getArguments().getInt("resultCode"), null);
            // Removed once replayed, so a recreated view does not replay it again.
            getArguments().remove("resultCode");
        }

        // Only the first entry of Globals.actions is checked. It gets an indefinite snackbar only
        // when its DateAdd is later than UserService.getLastAction().
        if (Globals.actions != null && Globals.actions.size() > 0) {
            //Отображаем Снекбар
            if (Globals.actions.get(0).DateAdd.after(UserService.getLastAction())) {
                final Snackbar sb=Snackbar.make(view, Globals.actions.get(0).ShortTitle, Snackbar.LENGTH_INDEFINITE);
                sb.setAction("Показать",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sb.dismiss();
                        Intent intent = new Intent(getContext(), ActionsActivity.class);
                        startActivity(intent);
                    }
                });
                sb.show();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // Both update items behave the same. They redraw at once with the current data and
            // again when the asynchronous refresh succeeds.
            case R.id.menu_item_update:
            case R.id.menu_item_update2:
                swipeRefresh.setRefreshing(true);
                onSwipeRefresh.onRefresh();
                updateView();
                return true;
            case R.id.menu_item_buy_ticket:
                onClickFab();
                return true;
            // Assumes the host activity is a MainActivity; any other host would fail this cast.
            case R.id.menu_item_add_money:
                ((MainActivity)getActivity()).goToMenu(R.id.nav_main_billing);
                return true;
            case R.id.menu_item_actions:
                Intent intent = new Intent(getContext(), ActionsActivity.class);
                startActivity(intent);
                return true;
        }
        // Returning false leaves unknown items for other handlers.
        return false;
    }

    private void initEvents() {
        swipeRefresh.setOnRefreshListener(onSwipeRefresh);
    }

    /**
     * The balance is formatted by NumberTool and wrapped in HTML, so Html.fromHtml renders it bold
     * in the accent colour.
     */
    private void updateView() {
        balanceTextView.setText (Html.fromHtml("Ваш проездной счет: <font color=\""
                + ColorTool.getHexColor(R.color.colorAccent) + "\"><b>"
                + NumberTool.GetNumberString(Globals.userBalance) + "</b></font> руб."));

        List<Ticket_Info> tickets = TicketsService.getActualTickets();
        // A null or empty list shows the placeholder and hides the list. The previous adapter is
        // kept in that case, but its rows are hidden.
        if (tickets == null || tickets.size() == 0) {
            noActualTicketsTextView.setVisibility(View.VISIBLE);
            actualTicketsLinearView.setVisibility(View.GONE);
        }else {
            actualTicketsAdapter = new ActualTicketsAdapter(tickets, getContext());
            updateActualView();
            noActualTicketsTextView.setVisibility(View.GONE);
            actualTicketsLinearView.setVisibility(View.VISIBLE);
        }

        updateFavoriteView();
   }

    /**
     * Clears the old rows before adding new ones, so the container never holds duplicates. A null
     * convertView makes each row a new view, and p is captured per row so each click opens its own
     * ticket.
     */
    private void updateActualView() {
        actualTicketsLinearView.removeAllViews();
        for (int i = 0; i < actualTicketsAdapter.getCount(); i++) {
            final int p = i;
            View v = actualTicketsAdapter.getView(p, null, actualTicketsLinearView);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vv) {
                    onClickActualTicket(p);
                }
            });
            actualTicketsLinearView.addView(v);
        }
    }

    /**
     * Rebuilt from FavoritesService on every call, so additions and deletions show without keeping
     * local state. With no favourites, the whole section is hidden.
     */
    private void updateFavoriteView() {
        favoriteTicketsAdapter = new FavoriteTicketsAdapter(FavoritesService.getFavorites(), getContext());
        favoriteTicketsLinearView.removeAllViews();
        if (favoriteTicketsAdapter.getCount() == 0) {
            favoriteTicketsLayout.setVisibility(View.GONE);
        }else {
            for (int i = 0; i < favoriteTicketsAdapter.getCount(); i++) {
                final int p = i;
                View v = favoriteTicketsAdapter.getView(p, null, favoriteTicketsLinearView);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickFavoriteTicket(p);
                    }
                });
                // Choice 0 opens the purchase and choice 1 deletes. Returning true consumes the
                // long press, so the plain click handler does not also run.
                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        String[] ss = {"Перейти к покупке", "Удалить"};
                        builder.setItems(ss, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        onClickFavoriteTicket(p);
                                        break;
                                    case 1:
                                        onClickFavoriteDeleteTicket(p);
                                        break;
                                }
                            }
                        });
                        builder.show();
                        return true;
                    }
                });
                favoriteTicketsLinearView.addView(v);
            }
            favoriteTicketsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initControls(View view) {
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.fab)
    void onClickFab() {
        Intent i = new Intent(getContext(), BuyTicketActivity.class);
        // REQUEST_CODE routes the result to the purchase branch of onActivityResult.
        startActivityForResult(i, BuyTicketActivity.REQUEST_CODE);
    }

    /**
     * Sends the TicketId of the tapped row. Results come back under
     * TicketShowActivity.REQUEST_CODE, so a change made there can refresh the favourites.
     */
    void onClickActualTicket(int p) {
        Intent i = new Intent(getContext(), TicketShowActivity.class);
        i.putExtra("EXTRA_TICKET_ID", actualTicketsAdapter.getTypedItem(p).TicketId);
        startActivityForResult(i, TicketShowActivity.REQUEST_CODE);
    }

    /**
     * The favourite's TicketId is sent as EXTRA_FAVORITE_UUID, and the purchase screen reports
     * back through the purchase branch of onActivityResult.
     */
    void onClickFavoriteTicket(int p) {
        Intent i = new Intent(getContext(), BuyTicketActivity.class);
        i.putExtra("EXTRA_FAVORITE_UUID", favoriteTicketsAdapter.getTypedItem(p).TicketId);
        startActivityForResult(i, BuyTicketActivity.REQUEST_CODE);
    }

    /**
     * Redraws right after deleting, so the positions captured in the row listeners match the
     * shortened list.
     */
    void onClickFavoriteDeleteTicket(int p) {
        FavoritesService.deleteFavorite(favoriteTicketsAdapter.getTypedItem(p).TicketId);
        updateFavoriteView();
        Snackbar.make(baseLayout, R.string.favorite_deleted_message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful purchase redraws the screen and shows the success snackbar; cancelled
        // purchases leave everything as it was.
        if (requestCode == BuyTicketActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            updateView();

            final Snackbar pop = Snackbar.make(baseLayout, "Билет успешно куплен", Snackbar.LENGTH_LONG);
            final Ticket_Info lastTicket = TicketsService.getLastActualTicket();
            // A count of 0 or less means the last bought ticket is not yet a favourite, so the
            // snackbar offers to save it. The ticket is captured now, so the dialog adds the same
            // ticket even if the data changes later.
            if (FavoritesService.checkExistsByTicket(lastTicket) <= 0) {
                pop.setAction(R.string.saveFavoriteButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.title_favorite_tickets)
                                .setMessage(R.string.favorite_add_confirm_message)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        FavoritesService.addFavorite(lastTicket);
                                        updateFavoriteView();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null).show();
                    }
                });
            }
            pop.show();
        }

        //возможно удалили или изменили билет в избранном
        if (requestCode == TicketShowActivity.REQUEST_CODE && resultCode == TicketShowActivity.REQUIRED_UPDATE_CODE) {
            // Only favourites are redrawn here; the balance and actual tickets are left as they
            // are.
            updateFavoriteView();
        }
    }
}
