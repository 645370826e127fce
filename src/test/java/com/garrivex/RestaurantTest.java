/*
 * Covers the path from start-up through restaurant search to the chosen restaurant's dashboard,
 * run against a backend whose base URL comes from the api.base.url system property. The helpers
 * build activities through Robolectric, wait until asynchronous lists get an adapter, and click
 * rows by building row views from that adapter. State passes between screens in two places: the
 * shared preferences read through prefs (token, restaurant keyword, location id, cart count), and
 * the server cart, which post reaches directly over HTTP. Order matters in several tests: the
 * permission helper must run after the click that asks for the permission, and the cart is set up
 * before the switch that is expected to empty it.
 */
package com.garrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.activities.DashboardActivity;
import com.garrivex.activities.MainActivity;
import com.garrivex.activities.SearchRestaurantActivity;
import com.garrivex.fragments.AboutUsFragment;
import com.garrivex.fragments.ContactUsFragment;
import com.garrivex.fragments.GoogleMapFragment;
import com.garrivex.fragments.MainDashboard;
import com.garrivex.fragments.MyRestaurantsFragment;
import com.garrivex.fragments.NormalSignInFragment;
import com.garrivex.fragments.PrivacyPolicyFragment;
import com.garrivex.fragments.RegistrationFragment;
import com.garrivex.fragments.RestaurantDetailFragment;
import com.garrivex.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Choosing a restaurant, its home screen with its locations, My Restaurants, the drawer and the bottom bar. */
public class RestaurantTest extends BackendTest {

    /**
     * Builds the launcher activity and returns the intent it starts next. This is the search
     * screen when no token is kept and the dashboard when one is.
     */
    private static Intent nextScreenOfStart() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Unlike the peek in the wait, getNextStartedActivity takes the intent off the queue, so
        // later checks on this activity see only newer starts.
        return shadowOf(main).getNextStartedActivity();
    }

    private static MainDashboard home(DashboardActivity dashboard) throws Exception {
        // The cast fails with ClassCastException if another screen is shown. The helper waits for
        // the location list's adapter, which is set only once the locations have loaded.
        final MainDashboard home = (MainDashboard) shown(dashboard);
        waitFor(() -> ((ListView) home.getView().findViewById(R.id.lv_restaurantList)).getAdapter() != null);
        return home;
    }

    private static View row(Fragment screen, int listId, int position) {
        ListView list = screen.getView().findViewById(listId);
        // Builds a fresh row from the adapter with no recycled view; the row holds the bound texts
        // but is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tapLocation(MainDashboard home, int position) {
        ListView list = home.getView().findViewById(R.id.lv_restaurantList);
        // The built row is passed as the clicked view, and the position also serves as the row id.
        list.performItemClick(row(home, R.id.lv_restaurantList, position), position, position);
    }

    /** Lets the drawer's slide run to its end: the screen is drawn as time passes. */
    private static void settleDrawer(Activity activity) {
        // Drawing the decor view at each step lets drawing-driven animation work run. A 1x1 bitmap
        // is enough because nothing drawn is inspected. Three 400 ms steps cover 1.2 s, and the
        // final idle then runs whatever is still queued.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            activity.getWindow().getDecorView().draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants the permission that the screen asked the system for, as the user does in the system dialog. */
    private static void grantRequestedPermission(Activity activity, String permission) {
        // The permission request was started as an activity for result. Peeking keeps it in the
        // queue, and receiveResult needs this same intent to route the answer back to the
        // activity's permission callback.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The permission is granted before the answer arrives, so any later permission check by
        // the screen also sees it as granted.
        shadowOf(activity).grantPermissions(permission);
        // The extras follow the shape of the system's answer: parallel arrays of names and grant
        // codes, here one entry each.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** Gives the stand-in state that the test starts from (a cart, a saved restaurant). */
    private static String post(String api, String json) throws Exception {
        // The URL is built as base + "api/" + name + ".json", so the base property must end with a
        // slash.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + "api/" + api + ".json").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getInputStream completes the request; an HTTP error status makes it throw IOException,
        // which fails the test.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Copies 4096-byte chunks until read returns -1; a 0 would also end the loop.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** A line at Casa Verde Downtown in the device's cart, kept as the menu screen keeps it. */
    private static void cartAtDowntown() throws Exception {
        // Adds item 101 at location 11 to the server cart under the device's unique_id. The app's
        // own cart keys are then set to match (location 11, count 1), so the server cart and the
        // app's local cart state agree before any switch.
        post("addToCartV8", "{\"unique_id\":\"" + prefs().getSharedValue("unique_id", "")
                + "\",\"location_id\":\"11\",\"item_id\":\"101\",\"quantity\":1}");
        // Confirms the setup worked: the listing must no longer contain the empty-cart message.
        assertFalse(cartEmptyOnServer(prefs().getSharedValue("unique_id", "")));
        prefs().setSharedValue("add_to_cart_location_id", "11");
        prefs().setIntSharedValue("CartCout", 1);
    }

    private static boolean cartEmptyOnServer(String uniqueId) throws Exception {
        // A cart counts as empty only if the listing reply contains the app's no-items string, so
        // the backend must answer with exactly that text.
        return post("cartListingV8", "{\"unique_id\":\"" + uniqueId + "\"}").contains(RuntimeEnvironment.getApplication().getString(R.string.noItemsInCartErr));
    }

    private static void confirm(Dialog dialog) {
        // The dialog text is checked before OK is pressed, so an unexpected dialog fails here
        // instead of being confirmed.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.changeRestMessage),
                ((TextView) dialog.findViewById(R.id.tv_remove)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void searchListsRestaurantsNearTheDeviceAndChoosingOneOpensItsHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants location access and sets a last known GPS fix, so the search screen has a
        // position to search near.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location phoenix = new Location(LocationManager.GPS_PROVIDER);
        phoenix.setLatitude(33.4484);
        phoenix.setLongitude(-112.0740);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, phoenix);

        final SearchRestaurantActivity search = Robolectric.buildActivity(SearchRestaurantActivity.class, nextScreenOfStart()).setup().get();
        final ListView list = search.findViewById(R.id.lvSearchRestList);
        waitFor(() -> list.getAdapter() != null);
        // Two restaurants are listed. Row 0 has an offer; row 1 has none, and its offer view is
        // hidden with GONE rather than left empty.
        assertEquals(2, list.getAdapter().getCount());
        View casaVerde = list.getAdapter().getView(0, null, list);
        assertEquals("Casa Verde", text(casaVerde, R.id.tvRestName));
        assertEquals("100 W Washington St, Phoenix, AZ 85003", text(casaVerde, R.id.tvRestAddress));
        assertEquals("10% off with SAVE10", text(casaVerde, R.id.tvOffer));
        // The status view holds two lines joined by a newline.
        assertEquals("Open\nOpen now", text(casaVerde, R.id.tvRestStatus));
        assertEquals("0", text(casaVerde, R.id.tvRewardPoints));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tvOffer).getVisibility());

        list.performItemClick(casaVerde, 0, 0);
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // Choosing a restaurant stores its token, id and keyword in the shared preferences.
        assertEquals("tok-casaverde", prefs().getSharedValue("auth_token", ""));
        assertEquals("1", prefs().getSharedValue("rest_id", ""));
        assertEquals("casaverde", prefs().getSharedValue("Rest_Unique_Keyword", ""));
    }

    /** Chooses another restaurant in the given row of the search screen, confirms the change and returns the screen it opens. */
    private static Intent switchInSearch(Intent start, int row) throws Exception {
        // start may be null, as orderTabOpensTheOnlyLocationOfARestaurant passes it.
        final SearchRestaurantActivity search = Robolectric.buildActivity(SearchRestaurantActivity.class, start).setup().get();
        final ListView list = search.findViewById(R.id.lvSearchRestList);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Because a restaurant is already chosen, tapping another row brings up the change
        // confirmation, and confirm presses OK on it.
        confirm(ShadowDialog.getLatestDialog());
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void choosingAnotherRestaurantInSearchEmptiesTheCartFirst() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        home(dashboard).getView().findViewById(R.id.ivMISearchRest).performClick();
        // Taking the search intent off the dashboard's queue lets switchInSearch build the search
        // screen from it.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SearchRestaurantActivity.class.getName(), next.getComponent().getClassName());
        // unique_id is read before the cart setup so the later emptiness check looks at that same
        // server cart.
        String uniqueId = prefs().getSharedValue("unique_id", "");
        cartAtDowntown();

        int noodleBarn = 1;
        switchInSearch(next, noodleBarn);
        assertTrue(cartEmptyOnServer(uniqueId));
        // The defaults "x" and -1 tell a cleared value from a missing key: the switch must store
        // an empty location and a zero count, not merely leave the keys unset.
        assertEquals("", prefs().getSharedValue("add_to_cart_location_id", "x"));
        assertEquals(0, prefs().getIntSharedValue("CartCout", -1));
        assertEquals("noodlebarn", prefs().getSharedValue("Rest_Unique_Keyword", ""));
        assertEquals("tok-noodlebarn", prefs().getSharedValue("auth_token", ""));
    }

    @Test
    public void homeShowsTheRestaurantItsSliderAndItsLocations() throws Exception {
        MainDashboard home = home(chooseRestaurant("casaverde"));
        View screen = home.getView();
        assertEquals("Casa Verde", text(screen, R.id.tv_restaurant_name));
        // Both the slider and the location list hold two items for casaverde.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(2, ((ListView) screen.findViewById(R.id.lv_restaurantList)).getAdapter().getCount());
        View downtown = row(home, R.id.lv_restaurantList, 0);
        assertEquals("100 W Washington St, Phoenix, AZ 85003", text(downtown, R.id.tv_location));
        assertEquals("6025550111", text(downtown, R.id.tv_phone));
        assertEquals("12:00 AM - 11:59 PM", text(downtown, R.id.tv_timing));
        // Row 1 shows "Closed" where row 0 shows its opening hours.
        assertEquals("Closed", text(row(home, R.id.lv_restaurantList, 1), R.id.tv_timing));

        // The tutorial overlay is visible at first; "Got it" hides it and stores the flag as true.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reLayTutorial_MainFrag).getVisibility());
        screen.findViewById(R.id.bGotIt_MainFrag).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.reLayTutorial_MainFrag).getVisibility());
        assertTrue(prefs().getBooleanSharedValue("Tutorial_Main_Dashboard_screen", false));

        DashboardActivity dashboard = (DashboardActivity) home.getActivity();
        ((ListView) dashboard.findViewById(R.id.lv_drawer)).performItemClick(null, 0, 0);
        ViewPager slider = home(dashboard).getView().findViewById(R.id.viewpager);
        // Idling the main looper for 6100 ms is expected to move the slider forward by exactly one
        // page, from item 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
        assertEquals(1, slider.getCurrentItem());
    }

    @Test
    public void homeShowsTheMessageWithoutNetworkAndOfAFailedAnswer() throws Exception {
        // The kept token and id are ones the backend does not know, so loading the restaurant's
        // details ends in the "Restaurant not found." alert.
        prefs().setSharedValue("auth_token", "tok-gone");
        prefs().setSharedValue("rest_id", "99");
        Intent next = nextScreenOfStart();
        // The static flag is set before the dashboard is built. Being static, it also stays set
        // for later tests in the same JVM.
        Constants.ConditionalConstant.IS_RESTAURANT_DETAILS_RUNNABLE = true;
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Restaurant not found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Context app = RuntimeEnvironment.getApplication();
        // With no active network, opening home again shows the no-network popup and the error
        // text, and hides the slider footer.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_home);
        View screen = shown(dashboard).getView();
        assertEquals(app.getString(R.string.noNetwork), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_error_msg).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.viewPagerFooterLayout).getVisibility());
    }

    @Test
    public void tappingALocationKeepsItAndOpensItsMenu() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        // Row 0 is location 11: tapping it stores location_id and opens that location's menu.
        tapLocation(home(dashboard), 0);
        Fragment menu = shown(dashboard);
        assertTrue(menu instanceof RestaurantDetailFragment);
        assertEquals("11", prefs().getSharedValue("location_id", ""));
        assertEquals("Casa Verde Downtown Menu", text(menu.getView(), R.id.tv_restaurant_name));
    }

    @Test
    public void aLocationWithoutOnlineOrderingAsksBeforeOpeningItsMenu() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        MainDashboard home = home(dashboard);
        // Row 1 is location 12, which has no online ordering. The negative button keeps home on
        // screen, while the positive button opens the menu anyway and stores 12.
        tapLocation(home, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dashboard.getString(R.string.onlineOrderingNotAvailable2), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(shown(dashboard) instanceof MainDashboard);

        tapLocation(home, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fragment menu = shown(dashboard);
        assertTrue(menu instanceof RestaurantDetailFragment);
        assertEquals("12", prefs().getSharedValue("location_id", ""));
    }

    @Test
    public void callButtonCallsTheLocationOnceThePhonePermissionIsGiven() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        ListView list = home(dashboard).getView().findViewById(R.id.lv_restaurantList);
        // Tapping call first asks for CALL_PHONE. Only after the grant does the ACTION_CALL intent
        // start, carrying the row's number as a tel: URI.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tvCall).performClick();
        grantRequestedPermission(dashboard, Manifest.permission.CALL_PHONE);
        Intent call = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:6025550111", call.getDataString());
    }

    @Test
    public void locationIconOpensTheMapOnceTheLocationPermissionIsGiven() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        // Location is denied first, so the map icon has to ask for the permission rather than open
        // the map at once.
        shadowOf(dashboard).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home(dashboard).getView().findViewById(R.id.iv_location).performClick();
        grantRequestedPermission(dashboard, Manifest.permission.ACCESS_FINE_LOCATION);
        Fragment map = shown(dashboard);
        assertTrue(map instanceof GoogleMapFragment);
        assertEquals("Casa Verde", text(map.getView(), R.id.tv_restaurant_name));
        // The map hides the bottom navigation, and its back link returns to home.
        assertEquals(View.GONE, dashboard.findViewById(R.id.bottom_navigation).getVisibility());
        map.getView().findViewById(R.id.tv_back).performClick();
        assertTrue(shown(dashboard) instanceof MainDashboard);
    }

    @Test
    public void openingALocationsMenuSavesItsRestaurantInMyRestaurants() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        ListView drawer = dashboard.findViewById(R.id.lv_drawer);
        // Drawer row 3 is My Restaurants; with nothing saved it shows the no-preferred-restaurant
        // message.
        drawer.performItemClick(null, 3, 3);
        final Fragment myRestaurants = shown(dashboard);
        waitFor(() -> !text(myRestaurants.getView(), R.id.tvErrorMsg).isEmpty());
        assertEquals(dashboard.getString(R.string.noPreferredRest), text(myRestaurants.getView(), R.id.tvErrorMsg));

        drawer.performItemClick(null, 0, 0);
        tapLocation(home(dashboard), 0);
        // Opening a location's menu records pref_rest_loc_id; the test waits for it before
        // reopening the list, which then holds the saved restaurant.
        waitFor(() -> prefs().getSharedValue("pref_rest_loc_id", "").equals("11"));
        drawer.performItemClick(null, 3, 3);
        final Fragment saved = shown(dashboard);
        waitFor(() -> ((ListView) saved.getView().findViewById(R.id.lvRestList)).getAdapter() != null);
        assertEquals(1, ((ListView) saved.getView().findViewById(R.id.lvRestList)).getAdapter().getCount());
        assertEquals("Casa Verde", text(row(saved, R.id.lvRestList, 0), R.id.tvRestName));
        saved.getView().findViewById(R.id.ivMISearchRest).performClick();
        assertEquals(SearchRestaurantActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchingToAnotherSavedRestaurantAsksAndEmptiesTheCart() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        // Saves location 21 of restaurant 2 for this device directly on the server, so My
        // Restaurants lists it in row 0.
        post("savePreferedRestaurantAndLocationV8", "{\"restaurant_id\":\"2\",\"location_id\":\"21\",\"unique_device_identifier\":\""
                + prefs().getSharedValue("unique_device_identifier", "") + "\"}");
        String uniqueId = prefs().getSharedValue("unique_id", "");
        cartAtDowntown();
        ((ListView) dashboard.findViewById(R.id.lv_drawer)).performItemClick(null, 3, 3);
        final Fragment myRestaurants = shown(dashboard);
        final ListView list = myRestaurants.getView().findViewById(R.id.lvRestList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Noodle Barn", text(row(myRestaurants, R.id.lvRestList, 0), R.id.tvRestName));

        list.performItemClick(row(myRestaurants, R.id.lvRestList, 0), 0, 0);
        confirm(ShadowDialog.getLatestDialog());
        // Confirming the switch returns the dashboard to home for the new restaurant, with the
        // server cart and the count emptied.
        waitFor(() -> shown(dashboard) instanceof MainDashboard);
        assertTrue(cartEmptyOnServer(uniqueId));
        assertEquals(0, prefs().getIntSharedValue("CartCout", -1));
        assertEquals("noodlebarn", prefs().getSharedValue("Rest_Unique_Keyword", ""));
        assertEquals("Noodle Barn", text(home(dashboard).getView(), R.id.tv_restaurant_name));
    }

    @Test
    public void signedOutDrawerRowsOpenTheirScreens() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        ListView drawer = dashboard.findViewById(R.id.lv_drawer);
        // Lists the expected fragment for each drawer row when signed out. The count check makes
        // sure no row goes untested.
        Class<?>[] screens = {MainDashboard.class, NormalSignInFragment.class, RegistrationFragment.class,
                MyRestaurantsFragment.class, AboutUsFragment.class, ContactUsFragment.class, PrivacyPolicyFragment.class};
        assertEquals(screens.length, drawer.getAdapter().getCount());
        // Rows are clicked from last to first, so the loop ends on home.
        for (int row = screens.length - 1; row >= 0; row--) {
            drawer.performItemClick(null, row, row);
            assertEquals(screens[row], shown(dashboard).getClass());
        }
    }

    @Test
    public void bottomBarOpensRewardsSignInHomeAndTheSavedLocation() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        BottomNavigationView bar = dashboard.findViewById(R.id.bottom_navigation);
        // Rewards opens sign-in when no user is signed in, and Order with no kept location stays
        // on home.
        bar.setSelectedItemId(R.id.nav_rewards);
        assertTrue(shown(dashboard) instanceof NormalSignInFragment);
        bar.setSelectedItemId(R.id.nav_home);
        assertTrue(shown(dashboard) instanceof MainDashboard);
        bar.setSelectedItemId(R.id.nav_order);
        assertTrue(shown(dashboard) instanceof MainDashboard);

        tapLocation(home(dashboard), 0);
        // Back leaves the menu, and Order then reopens location 11, which arrives as the
        // fragment's location_id argument.
        dashboard.onBackPressed();
        bar.setSelectedItemId(R.id.nav_order);
        Fragment menu = shown(dashboard);
        assertTrue(menu instanceof RestaurantDetailFragment);
        assertEquals("11", menu.getArguments().getString("location_id"));
    }

    @Test
    public void orderTabOpensTheOnlyLocationOfARestaurant() throws Exception {
        // noodlebarn has one location, so Order opens its menu directly and stores location 21.
        DashboardActivity dashboard = chooseRestaurant("noodlebarn");
        home(dashboard);
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_order);
        Fragment menu = shown(dashboard);
        assertTrue(menu instanceof RestaurantDetailFragment);
        assertEquals("21", prefs().getSharedValue("location_id", ""));

        // Switching to a restaurant with two locations forgets location 21: Order lists the two.
        DashboardActivity casaVerde = Robolectric.buildActivity(DashboardActivity.class, switchInSearch(null, 0)).setup().get();
        // switchInSearch(null, 0) picked row 0 of the search list and confirmed the change; its
        // intent started this dashboard.
        home(casaVerde);
        ((BottomNavigationView) casaVerde.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_order);
        // For a restaurant with two locations, Order lists both instead of opening one.
        assertEquals(2, ((ListView) home(casaVerde).getView().findViewById(R.id.lv_restaurantList)).getAdapter().getCount());
    }

    @Test
    public void orderTabListsTheLocationsWhenTheKeptOneIsNotAmongThem() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        home(dashboard);
        // Location 21 of Noodle Barn, as a switch through My Restaurants leaves it.
        prefs().setSharedValue("location_id", "21");
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_order);
        // When the kept location_id is not one of this restaurant's locations, Order falls back to
        // listing them.
        assertEquals(2, ((ListView) home(dashboard).getView().findViewById(R.id.lv_restaurantList)).getAdapter().getCount());
    }

    @Test
    public void backKeyOnHomeClosesTheDrawerThenLeaves() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        // The menu icon opens the drawer, and settleDrawer lets the slide finish so isDrawerOpen
        // reports where it ended.
        home(dashboard).getView().findViewById(R.id.iv_menu_drawer).performClick();
        settleDrawer(dashboard);
        assertTrue(dashboard.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer; the second finishes the activity.
        dashboard.onBackPressed();
        settleDrawer(dashboard);
        assertFalse(dashboard.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }
}
