/*
 * Switches one fragment container between screens picked from the drawer, from the bottom bar, or
 * by fragments calling commitStack and commitAndAddToBackStack. setDrawerType rebuilds the drawer
 * from the stored customer_id and mode. It also picks the row array that turns a clicked position
 * into a screen, so rows and titles must stay in step. Top-level screens go through showScreen,
 * which empties the back stack before replacing the container. logout clears prefs, static
 * AppInstance state and kept addresses, then rebuilds the drawer. Results of the social sign-in
 * activities are passed to the sign-in fragment only while it is the one shown.
 */
package com.garrivex.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrivex.R;
import com.garrivex.adapters.DrawerListAdapter;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.fragments.AboutUsFragment;
import com.garrivex.fragments.ChangePasswordFragment;
import com.garrivex.fragments.ContactUsFragment;
import com.garrivex.fragments.FavoriteFragment;
import com.garrivex.fragments.LoyaltyPointsFragment;
import com.garrivex.fragments.MainDashboard;
import com.garrivex.fragments.MyAccountFragment;
import com.garrivex.fragments.MyRestaurantsFragment;
import com.garrivex.fragments.NormalSignInFragment;
import com.garrivex.fragments.OrderHistoryFragment;
import com.garrivex.fragments.PrivacyPolicyFragment;
import com.garrivex.fragments.RegistrationFragment;
import com.garrivex.fragments.RewardsFragment;
import com.garrivex.helpers.DBOperations;
import com.garrivex.utils.Constants;
import com.garrivex.utils.Utility;

/**
 * Hosts every screen of a chosen restaurant (platform fragments in R.id.frmlayout) with the
 * navigation drawer and the bottom bar. Started by MainActivity, SearchRestaurantActivity, and by
 * AuthorizedDotNetPaymentActivity with the "order_confirm_activity" extra after a paid order.
 */
public class DashboardActivity extends AppActivity implements AdapterView.OnItemClickListener,
        BottomNavigationView.OnNavigationItemSelectedListener {

    // Drawer rows; each drawer type lists them in the order DrawerListAdapter gives its icons.
    private static final int ROW_HOME = 0, ROW_LOGIN = 1, ROW_REGISTRATION = 2, ROW_MY_RESTAURANTS = 3,
            ROW_MY_ACCOUNT = 4, ROW_CHANGE_PASSWORD = 5, ROW_FAVORITES = 6, ROW_MY_POINTS = 7,
            ROW_ORDER_HISTORY = 8, ROW_ABOUT_US = 9, ROW_CONTACT_US = 10, ROW_PRIVACY_POLICY = 11, ROW_LOGOUT = 12;
    /**
     * A click at position p opens the screen of ROWS_SIGNED_OUT[p], so
     * R.array.drawer_items_signed_out must list its titles in this order and hold no more than
     * seven, or a click past the end throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] ROWS_SIGNED_OUT = {ROW_HOME, ROW_LOGIN, ROW_REGISTRATION, ROW_MY_RESTAURANTS,
            ROW_ABOUT_US, ROW_CONTACT_US, ROW_PRIVACY_POLICY};
    /**
     * Only this set has ROW_CHANGE_PASSWORD; R.array.drawer_items_normal must match it title for
     * title.
     */
    private static final int[] ROWS_NORMAL = {ROW_HOME, ROW_MY_RESTAURANTS, ROW_MY_ACCOUNT, ROW_CHANGE_PASSWORD,
            ROW_FAVORITES, ROW_MY_POINTS, ROW_ORDER_HISTORY, ROW_ABOUT_US, ROW_CONTACT_US, ROW_PRIVACY_POLICY, ROW_LOGOUT};
    /**
     * The normal set without the password row, so every position from 3 on lands one row further;
     * R.array.drawer_items_social must match it.
     */
    private static final int[] ROWS_SOCIAL = {ROW_HOME, ROW_MY_RESTAURANTS, ROW_MY_ACCOUNT,
            ROW_FAVORITES, ROW_MY_POINTS, ROW_ORDER_HISTORY, ROW_ABOUT_US, ROW_CONTACT_US, ROW_PRIVACY_POLICY, ROW_LOGOUT};

    /**
     * Its START drawer is the one toggleDrawerVisibility, onBackPressed and every drawer click
     * open or close.
     */
    public DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private BottomNavigationView mBottomNavigationView;
    private Utility mUtility;
    /**
     * Replaced together with the adapter in setDrawerType; it holds the signed-out set only until
     * onCreate calls that method.
     */
    private int[] mDrawerRows = ROWS_SIGNED_OUT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        mUtility = new Utility(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.lv_drawer);
        mBottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        mDrawerList.setOnItemClickListener(this);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Must run after mUtility and mDrawerList are assigned, since it reads prefs and sets the
        // list adapter.
        setDrawerType();

        // After a recreation the fragment manager restores the shown screen itself.
        if (savedInstanceState == null) {
            // Any value of the extra, even an empty string, takes this path; only a missing extra
            // opens the home screen.
            if (getIntent().getStringExtra("order_confirm_activity") != null) {
                // A card payment finished in AuthorizedDotNetPaymentActivity: the same steps as
                // the cash path of PlaceOrderFragment, so the history shows the "order placed" popup.
                AppInstance.CouponCode = "";
                AppInstance.tipAmount = "";
                Constants.ConditionalConstant.IS_ORDER_PROCESSED = true;
                // No back stack entry, so Back from the history leaves the activity.
                commitStack(OrderHistoryFragment.newInstance(), OrderHistoryFragment.class.getSimpleName());
            } else {
                commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
            }
        }
    }

    /**
     * Shows the fragment in the container without a back stack entry.
     */
    public void commitStack(Fragment fragment, String tag) {
        // replace removes whatever fragment the container held. commit is queued, so the new
        // screen appears after the current message. If this runs after the activity saved its
        // state, commit throws IllegalStateException.
        getFragmentManager().beginTransaction().replace(R.id.frmlayout, fragment, tag).commit();
    }

    /**
     * Shows the fragment in the container; Back returns to the screen it replaced.
     */
    public void commitAndAddToBackStack(Fragment fragment, String tag) {
        // Back pops this entry and brings back the fragment that was replaced; showScreen later
        // drops all such entries at once.
        getFragmentManager().beginTransaction().replace(R.id.frmlayout, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * GONE takes the bar out of the layout, not just out of sight.
     */
    public void hideShowBottomNavigationView(boolean show) {
        mBottomNavigationView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Flips the START drawer between open and closed.
     */
    public void toggleDrawerVisibility() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Fills the drawer for the stored sign-in state, with the same checks as DrawerListAdapter:
     * signed out, signed in with a password ("normal"), or through Facebook or Twitter.
     */
    public void setDrawerType() {
        // An empty customer_id means signed out, whatever mode holds.
        String customerId = mUtility.getSharedValue("customer_id", "");
        String mode = mUtility.getSharedValue("mode", "");
        int titles;
        // mode is compared ignoring case, so a stored "Normal" also gets the password rows.
        if (!customerId.isEmpty() && mode.equalsIgnoreCase("normal")) {
            mDrawerRows = ROWS_NORMAL;
            titles = R.array.drawer_items_normal;
        } else if (!customerId.isEmpty() && (mode.equalsIgnoreCase("facebook") || mode.equalsIgnoreCase("twitter"))) {
            mDrawerRows = ROWS_SOCIAL;
            titles = R.array.drawer_items_social;
        } else {
            // Also taken when customer_id is set but mode is empty or holds any value other than
            // the three checked above.
            mDrawerRows = ROWS_SIGNED_OUT;
            titles = R.array.drawer_items_signed_out;
        }
        // A new adapter is built on every call, so a changed sign-in state shows at once; titles
        // and mDrawerRows must describe the same rows.
        mDrawerList.setAdapter(new DrawerListAdapter(this, getResources().getStringArray(titles)));
    }

    /**
     * Marks a tab of the bottom bar without opening its screen.
     */
    public void setNavigationSelection(int position) {
        // position is the menu index (0 home, 1 rewards, 2 order). setChecked does not call
        // onNavigationItemSelected, so no screen changes. An index outside the menu throws.
        mBottomNavigationView.getMenu().getItem(position).setChecked(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closed before the switch, logout included, so the drawer never stays open over the new
        // screen.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // The clicked position is looked up in the current row array. For example, position 5
        // gives ROW_MY_POINTS with ROWS_NORMAL but ROW_ORDER_HISTORY with ROWS_SOCIAL.
        switch (mDrawerRows[position]) {
            case ROW_HOME:
                showScreen(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                break;
            case ROW_LOGIN:
                showScreen(NormalSignInFragment.newInstance(0), NormalSignInFragment.class.getSimpleName());
                break;
            case ROW_REGISTRATION:
                showScreen(RegistrationFragment.newInstance(false), RegistrationFragment.class.getSimpleName());
                break;
            case ROW_MY_RESTAURANTS:
                showScreen(MyRestaurantsFragment.newInstance(), MyRestaurantsFragment.class.getSimpleName());
                break;
            case ROW_MY_ACCOUNT:
                showScreen(MyAccountFragment.newInstance(), MyAccountFragment.class.getSimpleName());
                break;
            case ROW_CHANGE_PASSWORD:
                showScreen(ChangePasswordFragment.newInstance(), ChangePasswordFragment.class.getSimpleName());
                break;
            case ROW_FAVORITES:
                showScreen(FavoriteFragment.newInstance(), FavoriteFragment.class.getSimpleName());
                break;
            case ROW_MY_POINTS:
                showScreen(LoyaltyPointsFragment.newInstance(0), LoyaltyPointsFragment.class.getSimpleName());
                break;
            case ROW_ORDER_HISTORY:
                showScreen(OrderHistoryFragment.newInstance(), OrderHistoryFragment.class.getSimpleName());
                break;
            case ROW_ABOUT_US:
                showScreen(AboutUsFragment.newInstance(), AboutUsFragment.class.getSimpleName());
                break;
            case ROW_CONTACT_US:
                showScreen(ContactUsFragment.newInstance(), ContactUsFragment.class.getSimpleName());
                break;
            case ROW_PRIVACY_POLICY:
                showScreen(PrivacyPolicyFragment.newInstance(), PrivacyPolicyFragment.class.getSimpleName());
                break;
            case ROW_LOGOUT:
                logout();
                break;
        }
    }

    /**
     * Tabs: 0 home, 1 rewards (sign-in first when signed out), 2 order, which opens the home
     * screen with ISBottomNavigationClicked so that it goes on to the single or saved location.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_home:
                showScreen(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                return true;
            case R.id.nav_rewards:
                // Only customer_id is checked here, unlike setDrawerType, so a stored id with any
                // mode opens the rewards screen.
                if (mUtility.getSharedValue("customer_id", "").isEmpty()) {
                    showScreen(NormalSignInFragment.newInstance(2), NormalSignInFragment.class.getSimpleName());
                } else {
                    showScreen(new RewardsFragment(), RewardsFragment.class.getSimpleName());
                }
                return true;
            case R.id.nav_order:
                // Set before the fragment is created, so the new home screen finds it already true
                // when it starts.
                Constants.ConditionalConstant.ISBottomNavigationClicked = true;
                showScreen(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                return true;
        }
        // Unknown item ids return false, so the bar does not mark that item as selected.
        return false;
    }

    /**
     * Opens a top-level screen: the back stack is emptied first, so Back cannot bring back a
     * screen of the earlier path under it.
     */
    private void showScreen(Fragment fragment, String tag) {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued and
            // runs before the replace committed next, so the new screen ends up alone with an
            // empty back stack.
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        commitStack(fragment, tag);
    }

    /**
     * Signs out locally: the customer's prefs and kept delivery addresses are cleared. The
     * "remember me" email and password stay when they were kept.
     */
    private void logout() {
        // An empty customer_id is what setDrawerType and the rewards tab read as signed out.
        mUtility.setSharedValue("customer_id", "");
        mUtility.setSharedValue("mode", "");
        mUtility.setSharedValue("date", "");
        mUtility.setSharedValue("FirstName", "");
        mUtility.setSharedValue("LastName", "");
        mUtility.setSharedValue("contact_number", "");
        mUtility.setSharedValue("Birthday", "");
        mUtility.setSharedValue("Annivarsary", "");
        mUtility.setSharedValue("EmailSpecial", "");
        mUtility.setSharedValue("Text_Special", "");
        mUtility.setBooleanSharedValue("ProfileDataAvailable", false);
        mUtility.setSharedValue("status", "");
        mUtility.setSharedValue("status_bar_visibility", "");
        if (mUtility.getSharedValue("password", "").isEmpty()) {
            mUtility.setSharedValue("email", "");
        }
        // Static session data in AppInstance is dropped too, so later screens do not read the
        // former customer's details.
        AppInstance.loginDetails = null;
        AppInstance.getLocationSettings = null;

        DBOperations dbOperations = new DBOperations(this);
        // open must come before the delete and the table check, and close after them.
        dbOperations.open();
        dbOperations.deleteAllDelvieryAddress();
        // Creates the dropped table again, so the next sign-in can keep its addresses.
        dbOperations.isDeliveryAddressStored();
        dbOperations.close();

        // Rebuilt before the home screen is shown, so the drawer lists the signed-out rows right
        // away.
        setDrawerType();
        showScreen(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
    }

    /**
     * The Facebook and Twitter login buttons start their activities from this activity, so their
     * results are handed on to the sign-in screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment now in the container is asked; a result that arrives while another
        // screen is shown is dropped.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.frmlayout);
        if (fragment instanceof NormalSignInFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Only when the drawer is already closed does Back pop
        // the fragment back stack or leave the activity.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
