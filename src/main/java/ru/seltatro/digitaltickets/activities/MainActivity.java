/*
 * Hosts the app's main screen: a navigation drawer whose items either swap one fragment into the
 * container under the BASE_FRAGMENT tag or launch other activities. The options menu, menu clicks
 * and activity results all reach that tagged fragment while it is visible, so the tag is the
 * shared handle these methods use. Results with the purchase request code or request code 25783
 * can replace the fragment first and pass the result code in its arguments. Logout clears the
 * stored session and restarts the app.
 */
package ru.seltatro.digitaltickets.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ru.seltatro.digitaltickets.App;
import ru.seltatro.digitaltickets.Globals;
import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.ResultsAction;
import ru.seltatro.digitaltickets.fragments.BillingFragment;
import ru.seltatro.digitaltickets.fragments.HelpFragment;
import ru.seltatro.digitaltickets.fragments.MainFragment;
import ru.seltatro.digitaltickets.fragments.MapFragment;
import ru.seltatro.digitaltickets.fragments.NewsListFragment;
import ru.seltatro.digitaltickets.fragments.PassengersFragment;
import ru.seltatro.digitaltickets.fragments.PropertiesFragment;
import ru.seltatro.digitaltickets.fragments.TicketsFragment;
import ru.seltatro.digitaltickets.fragments.basics.DefaultFragment;
import ru.seltatro.digitaltickets.modules.user.UserService;
import ru.seltatro.digitaltickets.tools.controls.DialogPopup;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "MainActivityTAG";
    /**
     * Compared against result codes, not request codes, in onActivityResult; a child activity
     * finishing with this result sends the drawer to the main item.
     */
    public static final short REQUEST_GOTO_MAIN = 18327;
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    /**
     * Argument key under which checkSpecialActionResult passes the child activity's result code to
     * the fragment it creates.
     */
    public static final String RESULT_CODE_BUNDLE = "resultCode";
    /**
     * Tag given to every fragment placed in the container; the drawer listener, menu callbacks and
     * result forwarding all find the current screen through it.
     */
    private static final String BASE_FRAGMENT_TAG = "BASE_FRAGMENT";

    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerLayoutToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView.setNavigationItemSelectedListener(this);

        //press "Main" menu; a recreated activity keeps the fragment and checked item it restores
        if (savedInstanceState == null) {
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
        }

        //user login in navHeaderUserLogin
        String userTitle = "+7" + Globals.userLogin;
        ((TextView)navigationView.getHeaderView(0).findViewById(R.id.navHeaderUserLoginTextView)).setText(userTitle);

        //Make hide FloatingActionButton when drawer open
        drawerLayoutToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            // Holds only a button this listener hid itself, so a button the fragment hid on its
            // own is not shown again when the drawer closes.
            FloatingActionButton restoreFab = null;
            float lastSlideOffset = 0;

            private void showFab() {
                if (restoreFab != null && !restoreFab.isShown()) {
                    restoreFab.show();
                }
                // Cleared so the next opening looks up the button of whichever fragment is current
                // then.
                restoreFab = null;
            }

            private void hideFab() {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(BASE_FRAGMENT_TAG);
                if (fragment != null) {
                    FloatingActionButton fab = ((FloatingActionButton) fragment.getView().findViewById(R.id.fab));
                    if (fab != null && fab.isShown()) {
                        restoreFab = fab;
                        restoreFab.hide();
                    }
                }
            }

            // A growing offset means the drawer is opening, so the button hides; a shrinking or
            // equal one means closing, and it comes back. For example, offsets 0.2 then 0.5 hide
            // it, and 0.5 then 0.3 show it.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (lastSlideOffset < slideOffset) {
                    hideFab();
                } else {
                    showFab();
                }
                lastSlideOffset = slideOffset;
            }
        };
        drawerLayout.addDrawerListener(drawerLayoutToggle);

        //Start message from preloader
        String startMsg = this.getIntent().getStringExtra(EXTRA_MESSAGE);
        // PreloadActivity adds this extra only when it was opened through a digitaltickets link.
        if (startMsg != null) {
            DialogPopup.Create(this, startMsg);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer instead of leaving the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returning false when no tagged fragment is visible tells Android not to show a menu at all.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(BASE_FRAGMENT_TAG);
        if(fragment != null && fragment.isVisible()) {
            result = true;
            fragment.onCreateOptionsMenu(menu, getMenuInflater());
        }

        return result;
    }

    /**
     * Only the visible tagged fragment handles menu clicks; otherwise the click is reported as
     * unhandled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(BASE_FRAGMENT_TAG);
        if(fragment != null && fragment.isVisible()) {
            result = fragment.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Returns true when a fragment was shown or logout started, which NavigationView takes as the
     * cue to mark the item checked. Items that open another activity return false, so the
     * previously checked item stays checked.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // A null item maps to -1, which the switch treats like the main item.
        int id = -1;
        if(item != null) {
            id = item.getItemId();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawers();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        DefaultFragment fragment;
        switch (id) {
            case R.id.nav_main_exit:
                // The user cannot dismiss the dialog, so it stays up until the logout callback
                // cancels it.
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("Выполняется...");
                dialog.setCancelable(false);
                dialog.show();

                UserService.logoutAsync(new ResultsAction() {
                    @Override
                    public void Finally() {
                        Globals.userToken = null;
                        Globals.userLogin = null;
                        UserService.storeToken(null);
                        App.restart();
                        finish();
                        dialog.cancel();
                    }
                });

                return true;

            case -1:
            case R.id.nav_main_index:
                fragment = new MainFragment();
                break;
            case R.id.nav_main_schedule:
                Intent intent = new Intent(this, ScheduleFilterActivity.class);
                startActivityForResult(intent, ScheduleFilterActivity.INTENT_ID);
                return false;
            case R.id.nav_main_buy_tickert:
                openBuyTicket(null);
                return false;
            case R.id.nav_main_news:
                fragment = new NewsListFragment();
                break;
            case R.id.nav_main_billing:
                fragment = new BillingFragment();
                break;
            case R.id.nav_main_help:
                fragment = new HelpFragment();
                break;
            case R.id.nav_main_property:
                fragment = new PropertiesFragment();
                break;
            case R.id.nav_main_feedback:
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                return false;
            case R.id.nav_main_tickets:
                fragment = new TicketsFragment();
                break;
            case R.id.nav_passengers:
                fragment = new PassengersFragment();
                break;
            case R.id.nav_map:
                fragment = new MapFragment();
                break;
            default:
                // A menu id without a case only shows a short snackbar and leaves the screen
                // unchanged.
                Snackbar.make(getCurrentFocus(), "Not implemented action for ID:" + id, Snackbar.LENGTH_SHORT).show();
                return false;
        }

        // Replacing under the shared tag makes the new fragment the one that every other callback
        // here finds.
        fragmentTransaction.replace(R.id.container, fragment, BASE_FRAGMENT_TAG);
        fragmentTransaction.commit();
        return true;
    }

    /**
     * Order matters: the two special cases return early, then the navigation reactions run, and
     * only then is the result forwarded to whatever tagged fragment is visible.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (checkSpecialActionResult(requestCode, resultCode, 25783, R.id.nav_main_billing, new BillingFragment())) {
            return;
        }

        if (checkSpecialActionResult(requestCode, resultCode, BuyTicketActivity.REQUEST_CODE, R.id.nav_main_index, new MainFragment())) {
            return;
        }

        if (resultCode == MainActivity.REQUEST_GOTO_MAIN) {
            goToMenu(R.id.nav_main_index);
        }

        // A buy result from the route screen checks the buy item and reopens the purchase screen
        // with the stations and train it sent back.
        if (resultCode == TrainRouteActivity.RESULT_BUY) {
            markMenuSelected(R.id.nav_main_buy_tickert);
            openBuyTicket(data);
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(BASE_FRAGMENT_TAG);
        if(fragment != null && fragment.isVisible()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles a result only when its request code matches and the target menu item is not already
     * checked; it then shows a fresh fragment carrying the result code, checks the item and
     * returns true so onActivityResult stops. Example: a purchase ends with code 5 while billing
     * is shown, so a MainFragment with resultCode 5 replaces it. If main were already checked, it
     * returns false and the visible MainFragment gets the result through the forwarding at the
     * end.
     */
    private boolean checkSpecialActionResult(int requestCode, int resultCode, int requestCodeWaited, int menuIdWaited, DefaultFragment newFragment) {
        if (requestCode != requestCodeWaited) {
            return false;
        }

        MenuItem item = navigationView.getMenu().findItem(menuIdWaited);
        if (item.isChecked()) {
            return false;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        Bundle args = new Bundle();
        args.putInt(MainActivity.RESULT_CODE_BUNDLE, resultCode);
        newFragment.setArguments(args);

        fragmentTransaction.replace(R.id.container, newFragment, BASE_FRAGMENT_TAG);
        fragmentTransaction.commit();
        item.setChecked(true);
        return true;
    }

    private MenuItem markMenuSelected(int menuId) {
        MenuItem item = navigationView.getMenu().findItem(menuId);
        item.setChecked(true);
        return item;
    }

    //pre selected menu and start action from this menu
    public void goToMenu(int menuId) {
        // Marking first also leaves the item checked for entries that open another activity, since
        // those return false.
        onNavigationItemSelected(markMenuSelected(menuId));
    }

    /**
     * With null data, as from the drawer, the purchase screen starts empty; otherwise it copies
     * the three extras the route screen returned. It is started for result so onActivityResult can
     * react to the outcome.
     */
    private void openBuyTicket(Intent data) {
        Intent intent = new Intent(this, BuyTicketActivity.class);
        if(data != null) {
            intent.putExtra(BuyTicketActivity.EXTRA_STATION_FROM,
                    data.getSerializableExtra(BuyTicketActivity.EXTRA_STATION_FROM));
            intent.putExtra(BuyTicketActivity.EXTRA_STATION_TO,
                    data.getSerializableExtra(BuyTicketActivity.EXTRA_STATION_TO));
            intent.putExtra(BuyTicketActivity.EXTRA_TRAIN,
                    data.getSerializableExtra(BuyTicketActivity.EXTRA_TRAIN));
        }
        startActivityForResult(intent, BuyTicketActivity.REQUEST_CODE);
    }
}
