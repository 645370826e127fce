/*
 * Drives a location's menu under Robolectric: browsing tabs and categories, adding plain items and
 * items with options to the cart, closed-location notices, moving the cart to another location,
 * favourites and the free-offer share. openMenu picks a location row and waits for the menu tabs,
 * item builds a fresh child view of an expanded category, and option reaches a row inside an
 * option group of the item dialog. Results are checked both on screen and at the backend: answer
 * posts JSON to api.base.url and returns its responseData, and cart reads the cart tied to the
 * stored unique_id. Adding to the cart ends later than the click, so tests poll the CartCout
 * preference.
 */
package com.garrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.fragments.CartListingFragment;
import com.garrivex.fragments.FavoriteFragment;
import com.garrivex.fragments.MainDashboard;
import com.garrivex.fragments.NormalSignInFragment;
import com.garrivex.fragments.RestaurantDetailFragment;

import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A location's menu, adding items (plain and with options) to the cart, and favourites. */
public class MenuTest extends BackendTest {

    /**
     * The location list fills only after the restaurant's data arrives; waiting for its adapter
     * lets callers build rows at once, and signedIn uses it to hold sign-in until the dashboard
     * has loaded.
     */
    private static ListView locations(DashboardActivity dashboard) throws Exception {
        final ListView locations = shown(dashboard).getView().findViewById(R.id.lv_restaurantList);
        waitFor(() -> locations.getAdapter() != null);
        return locations;
    }

    private static RestaurantDetailFragment openMenu(DashboardActivity dashboard, int location) throws Exception {
        ListView locations = locations(dashboard);
        // The row is built fresh from the adapter because performItemClick needs a view; the
        // position also serves as the row id.
        locations.performItemClick(locations.getAdapter().getView(location, null, locations), location, location);
        final RestaurantDetailFragment menu = (RestaurantDetailFragment) shown(dashboard);
        final TabLayout tabs = menu.getView().findViewById(R.id.tab_layout);
        // Tabs appear only once the menu has loaded, so a tab count above zero means item can read
        // categories.
        waitFor(() -> tabs.getTabCount() > 0);
        return menu;
    }

    private static View item(RestaurantDetailFragment menu, int category, int row) {
        ExpandableListView list = menu.getView().findViewById(R.id.listview);
        // The group is expanded first and the child built straight from the adapter with no
        // convertView, so a row outside the visible area can still be clicked.
        list.expandGroup(category);
        return list.getExpandableListAdapter().getChildView(category, row, false, null, list);
    }

    /** The stand-in's answer to a call, as the screens would be given it. */
    private static JSONObject answer(String api, JSONObject body) throws Exception {
        // Posts the body as UTF-8 JSON to <base>api/<api>.json; setDoOutput makes the connection
        // send a body. The \A delimiter makes Scanner return the whole reply as one token, whose
        // responseData object is returned.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("api.base.url") + "api/" + api + ".json").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (Scanner in = new Scanner(post.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("responseData");
        }
    }

    private static JSONObject cart() throws Exception {
        // The unique_id kept in preferences names this device's cart; optJSONObject gives null
        // when the reply has no response object.
        return answer("cartListingV8", new JSONObject().put("unique_id", prefs().getSharedValue("unique_id", ""))).optJSONObject("response");
    }

    /** Reloads the stand-in with the seed's restaurants, location 12 ("Uptown", closed) taking online orders. */
    private static void seedUptownOrdering() throws Exception {
        JSONArray restaurants = seed().getJSONArray("restaurants");
        // Only the restaurants key reaches resetBackend, with the second location of the first
        // restaurant switched to online ordering.
        restaurants.getJSONObject(0).getJSONArray("locations").getJSONObject(1).put("online_ordering", "1");
        resetBackend(new JSONObject().put("restaurants", restaurants).toString());
    }

    private static JSONObject seed() throws Exception {
        // Read afresh on each call, so a test can change the returned object without affecting
        // later calls.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), "UTF-8"));
    }

    private static DashboardActivity signedIn() throws Exception {
        // Waiting for the location list before signIn keeps sign-in from starting while the
        // dashboard still loads.
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        locations(dashboard);
        signIn(dashboard);
        return dashboard;
    }

    private static ListView favourites(DashboardActivity dashboard) throws Exception {
        ((ListView) dashboard.findViewById(R.id.lv_drawer)).performItemClick(null, 4, 4);
        final FavoriteFragment favourites = (FavoriteFragment) shown(dashboard);
        final ListView list = favourites.getView().findViewById(R.id.lv_favorite_items);
        // The wait ends either when the list gets an adapter or when the error text shows, because
        // an empty favourites list leaves only the message.
        waitFor(() -> list.getAdapter() != null || favourites.getView().findViewById(R.id.tv_error_msg).getVisibility() == View.VISIBLE);
        return list;
    }

    private static void addPlain(View addIcon) {
        // A plain item's cart icon opens the quantity sheet; sending it at its default quantity of
        // 1 adds one item, as the single subtract to 0 in quantityOfZeroIsRefused shows.
        addIcon.performClick();
        latest().findViewById(R.id.btn_send).performClick();
    }

    private static int drawable(View image) {
        // Gives the resource id the drawable was built from, so tests compare icons with
        // R.drawable ids such as fav, fav_nrml and checkout.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static Dialog latest() {
        // The most recent dialog of the whole process, not just the current screen, so tests call
        // it right after the click that opens the dialog they mean.
        return ShadowDialog.getLatestDialog();
    }

    private static String latestText(int id) {
        // text needs a View, so the dialog's decor view stands for its content.
        return text(latest().getWindow().getDecorView(), id);
    }

    private static String latestAlert() {
        // Reads the message of the most recent AlertDialog, the kind the app uses for short
        // notices such as "No items in cart".
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The options dialog of the first location's "Build Your Burrito", opened from its menu. */
    private static Dialog burritoOptions() throws Exception {
        RestaurantDetailFragment menu = openMenu(chooseRestaurant("casaverde"), 0);
        // Item 1 of category 0 has option groups, so its cart icon opens the options dialog; the
        // wait ends once its ll_main container of groups exists.
        item(menu, 0, 1).findViewById(R.id.iv_cart).performClick();
        waitFor(() -> latest() != null && latest().findViewById(R.id.ll_main) != null);
        return latest();
    }

    /** A row of an option group in the item's dialog; list is the single or the multi choice list. */
    private static View option(Dialog dialog, int group, int list, int row) {
        // Each child of ll_main is one option group; list selects its single or multi choice
        // ListView, and the row is built fresh from that list's adapter.
        ListView options = ((ViewGroup) dialog.findViewById(R.id.ll_main)).getChildAt(group).findViewById(list);
        return options.getAdapter().getView(row, null, options);
    }

    @Test
    public void browseLocationMenu() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        // Food is tab 0 and Drinks tab 1; the first category of Food is Burritos.
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        TabLayout tabs = menu.getView().findViewById(R.id.tab_layout);
        assertEquals("Food", tabs.getTabAt(0).getText().toString());
        assertEquals("Drinks", tabs.getTabAt(1).getText().toString());
        ExpandableListView list = menu.getView().findViewById(R.id.listview);
        ExpandableListAdapter categories = list.getExpandableListAdapter();
        assertEquals("Burritos", text(categories.getGroupView(0, false, null, list), R.id.tv_category_name));
        View bean = item(menu, 0, 0);
        assertEquals("Bean Burrito", text(bean, R.id.tv_menu_item));
        assertEquals("Refried beans and cheese", text(bean, R.id.tvMenuDesc));
        assertEquals("$5.49", text(bean, R.id.tv_price));
        assertEquals(View.VISIBLE, bean.findViewById(R.id.iv_menu_pic).getVisibility());
        assertEquals(R.drawable.fav_nrml, drawable(bean.findViewById(R.id.iv_favorite)));
        // The Bean Burrito's offer badge is invisible while item 2 of the same category shows one.
        assertEquals(View.INVISIBLE, bean.findViewById(R.id.frmLayOffer).getVisibility());
        assertEquals(View.VISIBLE, item(menu, 0, 2).findViewById(R.id.frmLayOffer).getVisibility());
        // Selecting Drinks swaps the categories, so item(menu, 0, 0) becomes Horchata.
        tabs.getTabAt(1).select();
        assertEquals("Horchata", text(item(menu, 0, 0), R.id.tv_menu_item));

        // Got It hides the tutorial overlay, and back returns to MainDashboard.
        menu.getView().findViewById(R.id.bGotIt_RestDetails).performClick();
        assertEquals(View.GONE, menu.getView().findViewById(R.id.reLayTutorial_RestDetails).getVisibility());
        menu.getView().findViewById(R.id.tv_back).performClick();
        assertTrue(shown(dashboard) instanceof MainDashboard);
    }

    @Test
    public void addPlainItemWithNote() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        item(menu, 0, 0).findViewById(R.id.iv_cart).performClick();
        Dialog sheet = latest();
        ((EditText) sheet.findViewById(R.id.et_message)).setText("No onions");
        sheet.findViewById(R.id.btn_send).performClick();
        waitFor(() -> prefs().getIntSharedValue("CartCout", 0) == 1);
        // Idling the main looper for 5 s lets delayed updates run so the cart badge shows 1.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TextView badge = menu.getView().findViewById(R.id.iv_cart_count);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        JSONObject cart = cart();
        // One item at its listed price gives a subtotal of 5.49.
        assertEquals("5.49", cart.getString("subtotal"));
        assertEquals("No onions", cart.getJSONArray("cart").getJSONObject(0).getString("item_note"));
    }

    @Test
    public void quantityOfZeroIsRefused() throws Exception {
        RestaurantDetailFragment menu = openMenu(chooseRestaurant("casaverde"), 0);
        item(menu, 0, 0).findViewById(R.id.iv_cart).performClick();
        Dialog sheet = latest();
        // Subtracting from the default 1 gives 0; sending then shows the error and keeps the sheet
        // open, and two adds bring it to 2, the cart count after sending.
        sheet.findViewById(R.id.iv_subtract).performClick();
        assertEquals("0", text(sheet.getWindow().getDecorView(), R.id.tv_count));
        sheet.findViewById(R.id.btn_send).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_error_msg).getVisibility());
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.iv_add).performClick();
        sheet.findViewById(R.id.iv_add).performClick();
        sheet.findViewById(R.id.btn_send).performClick();
        waitFor(() -> prefs().getIntSharedValue("CartCout", 0) == 2);
    }

    @Test
    public void addItemWithOptions() throws Exception {
        Dialog dialog = burritoOptions();
        View protein = ((ViewGroup) dialog.findViewById(R.id.ll_main)).getChildAt(0);
        assertEquals("Protein", text(protein, R.id.tv_menu_item_name));
        assertEquals("$7.99", text(protein, R.id.tvBasePriceAmount));
        // Protein is single choice, so the second click replaces the first.
        option(dialog, 0, R.id.lv_menu_details_single_choice, 0).findViewById(R.id.rb_single_check).performClick();
        option(dialog, 0, R.id.lv_menu_details_single_choice, 1).findViewById(R.id.rb_single_check).performClick();
        option(dialog, 1, R.id.lv_menu_details, 0).findViewById(R.id.iv_checkbox).performClick();
        option(dialog, 1, R.id.lv_menu_details, 1).findViewById(R.id.iv_checkbox).performClick();
        CheckBox third = option(dialog, 1, R.id.lv_menu_details, 2).findViewById(R.id.iv_checkbox);
        // The extras group allows two choices, so a third click leaves the box unchecked and
        // raises an alert.
        third.performClick();
        assertFalse(third.isChecked());
        assertEquals("Only 2 options can be selected", latestAlert());
        ((EditText) dialog.findViewById(R.id.et_message)).setText("Extra hot");
        // One add takes the quantity from 1 to 2; the backend line then holds the amount, quantity
        // 2, three option ids (one per chosen option) and the note.
        dialog.findViewById(R.id.relQuantity).findViewById(R.id.iv_add).performClick();
        dialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> prefs().getIntSharedValue("CartCout", 0) == 2);
        JSONObject line = cart().getJSONArray("cart").getJSONObject(0);
        assertEquals("11.49", line.getString("amount"));
        assertEquals("2", line.getString("quantity"));
        assertEquals("10212,10221,10222", line.getString("attribute_option_id"));
        assertEquals("Extra hot", line.getString("item_note"));
    }

    @Test
    public void aRecycledOptionRowShowsItsOwnOptionAndAddsNoOther() throws Exception {
        Dialog dialog = burritoOptions();
        // Row 0 of the extras gets checked and row 1 stays clear before the views are swapped.
        option(dialog, 0, R.id.lv_menu_details_single_choice, 0).findViewById(R.id.rb_single_check).performClick();
        ListView extras = ((ViewGroup) dialog.findViewById(R.id.ll_main)).getChildAt(1).findViewById(R.id.lv_menu_details);
        View first = extras.getAdapter().getView(0, null, extras);
        first.findViewById(R.id.iv_checkbox).performClick();
        View second = extras.getAdapter().getView(1, null, extras);
        // Scrolling hands each row's view to the other row.
        assertFalse(((CheckBox) extras.getAdapter().getView(1, first, extras).findViewById(R.id.iv_checkbox)).isChecked());
        assertTrue(((CheckBox) extras.getAdapter().getView(0, second, extras).findViewById(R.id.iv_checkbox)).isChecked());
        dialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> prefs().getIntSharedValue("CartCout", 0) == 1);
        // Submitting must carry only the two picked ids, showing that the swap added no other
        // option.
        assertEquals("10211,10221", cart().getJSONArray("cart").getJSONObject(0).getString("attribute_option_id"));
    }

    @Test
    public void optionsQuantityStopsAtOneAndOneIsAdded() throws Exception {
        Dialog dialog = burritoOptions();
        option(dialog, 0, R.id.lv_menu_details_single_choice, 0).findViewById(R.id.rb_single_check).performClick();
        View quantity = dialog.findViewById(R.id.relQuantity);
        // The options dialog's quantity does not drop below 1, so subtracting at 1 leaves 1 and
        // exactly one item 102 is added.
        quantity.findViewById(R.id.iv_subtract).performClick();
        assertEquals("1", text(quantity, R.id.tv_count));
        dialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> prefs().getIntSharedValue("CartCout", 0) == 1);
        JSONObject line = cart().getJSONArray("cart").getJSONObject(0);
        assertEquals("102", line.getString("item_id"));
        assertEquals("1", line.getString("quantity"));
    }

    @Test
    public void requiredOptionGroupLeftEmptyIsNamed() throws Exception {
        Dialog dialog = burritoOptions();
        // Submitting with nothing chosen names the Protein group; after OK, ticking an extra while
        // Protein is still empty gives the second wording, the dialog stays open, and the cart
        // stays at 0.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select one option Protein", latestText(R.id.tv_error_msg));
        latest().findViewById(R.id.tv_ok).performClick();
        option(dialog, 1, R.id.lv_menu_details, 0).findViewById(R.id.iv_checkbox).performClick();
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select at least one option in Protein", latestText(R.id.tv_error_msg));
        assertTrue(dialog.isShowing());
        assertEquals(0, prefs().getIntSharedValue("CartCout", 0));
    }

    @Test
    public void closedLocationShowsClosedThenEarlyClosingNotice() throws Exception {
        // With the second location taking online orders, opening it shows the closed message
        // first; OK brings the early closing notice, and ticking its box before OK stores
        // early_closing_status_value as "false".
        seedUptownOrdering();
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        openMenu(dashboard, 1);
        assertEquals("The restaurant is closed now.", latestText(R.id.tv_error_msg));
        latest().findViewById(R.id.tv_ok).performClick();
        Dialog notice = latest();
        assertEquals("We close early today at 6 PM.", text(notice.getWindow().getDecorView(), R.id.tv_msg));
        notice.findViewById(R.id.iv_checkbox).performClick();
        notice.findViewById(R.id.tv_ok).performClick();
        assertEquals("false", prefs().getSharedValue("early_closing_status_value", ""));
    }

    @Test
    public void cartOfAnotherLocationIsEmptiedFirst() throws Exception {
        seedUptownOrdering();
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        RestaurantDetailFragment uptown = openMenu(dashboard, 1);
        // The cart is first filled at location 12; the stored add_to_cart_location_id shows when
        // that add has finished.
        addPlain(item(uptown, 0, 0).findViewById(R.id.iv_cart));
        waitFor(() -> prefs().getSharedValue("add_to_cart_location_id", "").equals("12"));
        uptown.getView().findViewById(R.id.tv_back).performClick();
        RestaurantDetailFragment downtown = openMenu(dashboard, 0);

        // Both opening the cart and adding an item from another location ask to empty the cart;
        // Cancel must leave the backend cart at location 12.
        downtown.getView().findViewById(R.id.rl_cart_listing).performClick();
        assertEquals("Your cart holds items from Casa Verde Uptown. Do you want to empty the cart?", latestText(R.id.tv_error_msg));
        latest().findViewById(R.id.btn_cancel).performClick();
        assertEquals("12", cart().getString("location_id"));

        item(downtown, 0, 0).findViewById(R.id.iv_cart).performClick();
        assertEquals("Your cart holds items from Casa Verde Uptown. Do you want to empty the cart?", latestText(R.id.tv_error_msg));
        // OK empties the cart and only then opens the quantity sheet, hence the wait for btn_send;
        // afterwards the cart holds one line at location 11.
        latest().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> latest().findViewById(R.id.btn_send) != null);
        latest().findViewById(R.id.btn_send).performClick();
        waitFor(() -> prefs().getSharedValue("add_to_cart_location_id", "").equals("11"));
        JSONObject cart = cart();
        assertEquals("11", cart.getString("location_id"));
        assertEquals(1, cart.getJSONArray("cart").length());
    }

    @Test
    public void openCartFromMenu() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        // With an empty cart the cart button only raises an alert; after one item it opens
        // CartListingFragment.
        menu.getView().findViewById(R.id.rl_cart_listing).performClick();
        assertEquals("No items in cart", latestAlert());
        addPlain(item(menu, 0, 0).findViewById(R.id.iv_cart));
        waitFor(() -> prefs().getIntSharedValue("CartCout", 0) == 1);
        menu.getView().findViewById(R.id.rl_cart_listing).performClick();
        assertTrue(shown(dashboard) instanceof CartListingFragment);
    }

    @Test
    public void favouriteAnItemFromMenu() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        // Favouriting while signed out asks to sign in; after sign-in the shown fragment is
        // fetched again rather than reusing menu.
        item(menu, 0, 0).findViewById(R.id.iv_favorite).performClick();
        assertEquals("Please sign in to add favorites", latestText(R.id.tv_error_msg));
        latest().findViewById(R.id.tv_signIn).performClick();
        NormalSignInFragment signIn = (NormalSignInFragment) shown(dashboard);
        ((EditText) signIn.getView().findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) signIn.getView().findViewById(R.id.et_password)).setText("secret1");
        signIn.getView().findViewById(R.id.btn_normalsignin).performClick();
        waitFor(() -> shown(dashboard) instanceof RestaurantDetailFragment);
        final RestaurantDetailFragment back = (RestaurantDetailFragment) shown(dashboard);

        item(back, 0, 0).findViewById(R.id.iv_favorite).performClick();
        // The icon turns to fav once the backend has stored the favourite, and the listing for
        // customer 1 names the Bean Burrito; a second click turns it back to fav_nrml and the
        // listing then answers success 0.
        waitFor(() -> drawable(item(back, 0, 0).findViewById(R.id.iv_favorite)) == R.drawable.fav);
        JSONObject customer = new JSONObject().put("customer_id", "1");
        assertEquals("Bean Burrito", answer("favoriteListingV8", customer).getJSONObject("response").getJSONArray("favorites").getJSONObject(0).getString("name"));
        item(back, 0, 0).findViewById(R.id.iv_favorite).performClick();
        waitFor(() -> drawable(item(back, 0, 0).findViewById(R.id.iv_favorite)) == R.drawable.fav_nrml);
        assertEquals(0, answer("favoriteListingV8", customer).getInt("success"));
    }

    @Test
    public void freeOfferPopupAndShare() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        // The offer badge opens a popup naming the free item; ivClose dismisses it.
        item(menu, 0, 2).findViewById(R.id.frmLayOffer).performClick();
        Dialog offer = latest();
        assertEquals("* Free Chips & Salsa free with Combo Plate", text(offer.getWindow().getDecorView(), R.id.tvFreeItemDetails));
        offer.findViewById(R.id.ivClose).performClick();
        assertFalse(offer.isShowing());
        // INTERNET is granted before the share click; sharing then starts FacebookActivity, whose
        // protocol arguments carry a link ending in the item's image path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        item(menu, 0, 2).findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        String link = share.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getBundle("params").getString("link");
        assertTrue(link.endsWith("/img/item-103.png"));
    }

    @Test
    public void favouritesListAndRemovingOne() throws Exception {
        JSONArray customers = seed().getJSONArray("customers");
        // Only customers reaches resetBackend, the first customer's favourites replaced by one
        // item at location 11.
        customers.getJSONObject(0).put("favorites", new JSONArray("[{\"item_id\":\"101\",\"location_id\":\"11\"}]"));
        resetBackend(new JSONObject().put("customers", customers).toString());
        DashboardActivity dashboard = signedIn();
        ListView list = favourites(dashboard);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bean Burrito", text(row, R.id.tv_name));
        // Delete asks for confirmation; OK empties the list and raises a "Removed from favorites"
        // alert.
        row.findViewById(R.id.iv_delete).performClick();
        assertEquals("Do you want to delete this?", latestText(R.id.tv_remove));
        latest().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("Removed from favorites", latestAlert());

        // The list that favourites returns is not used here; the empty-state checks read the whole
        // shown view.
        favourites(dashboard);
        View empty = shown(dashboard).getView();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_error_msg).getVisibility());
        assertEquals(dashboard.getString(R.string.noItemsInFavorite), text(empty, R.id.tv_error_msg));
        assertEquals(View.GONE, empty.findViewById(R.id.lv_favorite_items).getVisibility());
    }

    @Test
    public void addFavouritesToCart() throws Exception {
        JSONArray customers = seed().getJSONArray("customers");
        // Two favourites: the first is plain and goes in through addPlain, its icon then turning
        // to checkout; the second opens the options dialog.
        customers.getJSONObject(0).put("favorites", new JSONArray("[{\"item_id\":\"101\",\"location_id\":\"11\"},{\"item_id\":\"302\",\"location_id\":\"11\"}]"));
        resetBackend(new JSONObject().put("customers", customers).toString());
        DashboardActivity dashboard = signedIn();
        final ListView list = favourites(dashboard);
        addPlain(list.getAdapter().getView(0, null, list).findViewById(R.id.iv_cart));
        waitFor(() -> prefs().getIntSharedValue("CartCout", 0) == 1);
        assertEquals(R.drawable.checkout, drawable(list.getAdapter().getView(0, null, list).findViewById(R.id.iv_cart)));

        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_cart).performClick();
        waitFor(() -> latest().findViewById(R.id.ll_main) != null);
        Dialog dialog = latest();
        option(dialog, 0, R.id.lv_menu_details_single_choice, 1).findViewById(R.id.rb_single_check).performClick();
        // Subtract at 1 keeps the quantity at 1; the subtotal checked covers both lines in the
        // cart.
        dialog.findViewById(R.id.relQuantity).findViewById(R.id.iv_subtract).performClick();
        dialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> prefs().getIntSharedValue("CartCout", 0) == 2);
        assertEquals("8.23", cart().getString("subtotal"));
    }
}
