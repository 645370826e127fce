/*
 * Robolectric tests for the order-history screens, driven against the backend that BackendTest
 * supplies. signedIn picks a restaurant and signs in, openHistory opens the history fragment from
 * the drawer, and row and selectTab read and filter its list. Each test then checks one user flow:
 * tab filtering and pull-to-refresh, the popup after a confirmed order, favouriting, rating,
 * reorder and the details page. The assertions depend on the data the backend returns: three
 * orders, newest first, with 1003 at row 0 and 1001 at row 2. Tab changes and reloads finish
 * asynchronously, so each step waits on an observable change before asserting.
 */
package com.garrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.garrivex.activities.DashboardActivity;
import com.garrivex.activities.MainActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.fragments.CartListingFragment;
import com.garrivex.fragments.OrderHistoryDetailsFragment;
import com.garrivex.fragments.OrderHistoryFragment;
import com.garrivex.models.OrderNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Order history: tabs, the order-placed popup, favourite and rated orders, reorder and order details. */
public class OrdersTest extends BackendTest {

    /**
     * Clicks the drawer item at position 6, which must open OrderHistoryFragment because
     * historyList asserts it.
     */
    private static ListView openHistory(DashboardActivity dashboard) throws Exception {
        ((ListView) dashboard.findViewById(R.id.lv_drawer)).performItemClick(null, 6, 6);
        return historyList(dashboard);
    }

    private static ListView historyList(DashboardActivity dashboard) throws Exception {
        // Looks up whichever fragment is shown now, so this works both after a drawer click and
        // when an activity opens directly on history.
        Fragment history = shown(dashboard);
        assertTrue(history instanceof OrderHistoryFragment);
        final ListView list = history.getView().findViewById(R.id.lv_order_history);
        // The adapter is set only once the orders arrive, so reading rows before this would throw
        // a NullPointerException.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView builds a fresh row for that position, so a click on it acts
        // on the adapter's item and not on a recycled on-screen row.
        return list.getAdapter().getView(position, null, list);
    }

    private static void selectTab(View screen, int position) throws Exception {
        // Waits on a reference change, so it assumes each tab load stores a new listing object. If
        // a load reused or mutated the same object, the wait would never end.
        final Object before = AppInstance.getOrderHistoryListing;
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(position).select();
        waitFor(() -> AppInstance.getOrderHistoryListing != before);
    }

    /** Pulls the list down with a finger, through the window, as a user refreshes it. */
    private static void pullDown(SwipeRefreshLayout swipe) {
        // Finds the layout's window position, because the events are sent to the root view and
        // must land inside the layout to be intercepted as a pull.
        int[] at = new int[2];
        swipe.getLocationInWindow(at);
        // Touches the horizontal centre, 5 px below the top edge, where a pull-down gesture
        // starts.
        float x = at[0] + swipe.getWidth() / 2f, y = at[1] + 5;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger moves 50 px and then 400 px, far enough to pass the refresh trigger distance,
        // and lifts at the same spot. The events are stamped 0, 20, 40 and 60 ms.
        float[] ys = {y, y + 50, y + 400, y + 400};
        for (int i = 0; i < actions.length; i++) {
            swipe.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], x, ys[i], 0));
        }
        // The refresh must have started on ACTION_UP, before the spinner animation is ended by
        // hand.
        assertTrue(swipe.isRefreshing());
        // Robolectric draws no frames: the spinner's move into place ends here as a drawn frame ends it.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
    }

    private static DashboardActivity signedIn() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        signIn(dashboard);
        return dashboard;
    }

    @Test
    public void historyListsOrdersFiltersByTabAndRefreshes() throws Exception {
        DashboardActivity dashboard = signedIn();
        ListView list = openHistory(dashboard);
        View screen = shown(dashboard).getView();
        // Three orders come back, newest first, so row 0 is order 1003.
        assertEquals(3, list.getAdapter().getCount());
        View newest = row(list, 0);
        assertEquals("1003", text(newest, R.id.tv_order_id));
        assertEquals("Accepted", text(newest, R.id.tv_status));
        assertEquals("$13.00", text(newest, R.id.tv_price));
        assertEquals("Casa Verde Downtown", text(newest, R.id.tv_order_location));

        // Tab 1 holds only order 1001 and tab 3 only order 1002.
        selectTab(screen, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1001", text(row(list, 0), R.id.tv_order_id));
        selectTab(screen, 3);
        assertEquals("1002", text(row(list, 0), R.id.tv_order_id));

        selectTab(screen, 4);
        // An empty tab hides the list and shows the orderNotFound message in its place.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_error_msg).getVisibility());
        assertEquals(dashboard.getString(R.string.orderNotFound), text(screen, R.id.tv_error_msg));
        assertEquals(View.GONE, list.getVisibility());

        // Swaps the backend data for a single pending order, so only a real reload can put 1004 on
        // screen.
        resetBackend("{\"orders\":[{\"id\":\"1004\",\"customer_id\":\"1\",\"location_id\":\"11\",\"status\":\"Pending\","
                + "\"hours_ago\":1,\"delivery_type\":\"1\",\"order_type\":\"1\",\"payment_method\":\"2\","
                + "\"lines\":[{\"item_id\":\"101\",\"quantity\":1}]}]}");
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeContainer);
        pullDown(swipe);
        // The list was hidden by the empty tab, so it is visible again only after the refresh has
        // reloaded it.
        waitFor(() -> list.getVisibility() == View.VISIBLE && !swipe.isRefreshing());
        assertEquals("1004", text(row(list, 0), R.id.tv_order_id));
    }

    @Test
    public void orderPlacedPopupOffersRatingThenSharing() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity must first hand off to another activity. Only after that does the test sign
        // in and open the dashboard directly.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        signedIn();
        // This extra makes the dashboard show the order-placed popup over the history list.
        Intent confirmed = new Intent().putExtra("order_confirm_activity", "1");

        // On the first launch with the extra, the popup's yes button asks for a rating and opens
        // the store page.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, confirmed).setup().get();
        historyList(dashboard);
        Dialog popup = dialogWith(R.id.bYes);
        assertTrue(text(popup.getWindow().getDecorView(), R.id.tvMsg).startsWith(dashboard.getString(R.string.orderSuccess)));
        assertEquals(dashboard.getString(R.string.rate_us), text(popup.getWindow().getDecorView(), R.id.bYes));
        popup.findViewById(R.id.bYes).performClick();
        assertEquals("market://details?id=com.garrivex", shadowOf(dashboard).getNextStartedActivity().getDataString());

        // A second launch with the same extra offers sharing instead. The popup therefore
        // remembers the first showing across activity instances.
        dashboard = Robolectric.buildActivity(DashboardActivity.class, confirmed).setup().get();
        historyList(dashboard);
        popup = dialogWith(R.id.bYes);
        assertEquals(dashboard.getString(R.string.share_app), text(popup.getWindow().getDecorView(), R.id.bYes));
        popup.findViewById(R.id.bYes).performClick();
        // The share intent is wrapped in a chooser, so the text is read from its EXTRA_INTENT.
        Intent share = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.garrivex"));
    }

    @Test
    public void favouriteAndUnfavouriteChangeTheFavouritesTab() throws Exception {
        DashboardActivity dashboard = signedIn();
        final ListView list = openHistory(dashboard);
        // Favouriting row 0 (1003) and unfavouriting row 2 (1001) leave tab 1 with 1003 alone.
        // Before, that tab showed 1001.
        row(list, 0).findViewById(R.id.iv_favorite).performClick();
        // Each click updates the item's is_favorite flag asynchronously, so the test waits for the
        // flag rather than for the view.
        waitFor(() -> ((OrderNew) list.getAdapter().getItem(0)).getIs_favorite().equals("1"));
        row(list, 2).findViewById(R.id.iv_favorite).performClick();
        waitFor(() -> ((OrderNew) list.getAdapter().getItem(2)).getIs_favorite().equals("0"));
        selectTab(shown(dashboard).getView(), 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1003", text(row(list, 0), R.id.tv_order_id));
    }

    @Test
    public void ratingARecentOrderIsTakenOnce() throws Exception {
        DashboardActivity dashboard = signedIn();
        ListView list = openHistory(dashboard);
        row(list, 0).findViewById(R.id.iv_rating).performClick();
        Dialog rating = dialogWith(R.id.rating_food_quality);
        // Every bar gets a nonzero value. The next test shows that a bar left at zero blocks
        // submission.
        for (int bar : new int[]{R.id.rating_food_quality, R.id.rating_delivery_time, R.id.rating_pricing, R.id.rating_service_quality}) {
            ((RatingBar) rating.findViewById(bar)).setRating(4);
        }
        ((EditText) rating.findViewById(R.id.review)).setText("Tasty");
        rating.findViewById(R.id.btn_submit).performClick();
        assertEquals(dashboard.getString(R.string.reviewSubmitSuccess), popupMessage());

        // Reopens history and expects the same success message for order 1003 a second time.
        list = openHistory(dashboard);
        row(list, 0).findViewById(R.id.iv_rating).performClick();
        assertEquals(dashboard.getString(R.string.reviewSubmitSuccess), popupMessage());
    }

    @Test
    public void ratingLeftAtZeroOrOlderThan72HoursIsRefusedAndDeclinedHasNoStar() throws Exception {
        DashboardActivity dashboard = signedIn();
        ListView list = openHistory(dashboard);
        row(list, 0).findViewById(R.id.iv_rating).performClick();
        Dialog rating = dialogWith(R.id.rating_food_quality);
        ((RatingBar) rating.findViewById(R.id.rating_food_quality)).setRating(5);
        rating.findViewById(R.id.btn_submit).performClick();
        assertEquals(dashboard.getString(R.string.submitRating), popupMessage());
        assertTrue(rating.isShowing());
        rating.dismiss();

        // Row 1 (1002) shows no rating star at all.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_rating).getVisibility());
        // Row 2 (1001) is refused with ratingErr when its star is clicked.
        row(list, 2).findViewById(R.id.iv_rating).performClick();
        assertEquals(dashboard.getString(R.string.ratingErr), popupMessage());
    }

    @Test
    public void reorderFromRowFillsTheCartWithTheOrdersLines() throws Exception {
        DashboardActivity dashboard = signedIn();
        ListView list = openHistory(dashboard);
        // Reorders row 2, order 1001.
        row(list, 2).findViewById(R.id.iv_add_to_cart).performClick();
        Dialog ask = dialogWith(R.id.tv_remove);
        assertEquals(dashboard.getString(R.string.reorder_confirmation_msg), text(ask.getWindow().getDecorView(), R.id.tv_remove));
        ask.findViewById(R.id.btn_ok).performClick();
        // The confirmation and the success notice both use tv_remove, so the test waits for
        // dialogWith to return a different dialog before reading it.
        waitFor(() -> dialogWith(R.id.tv_remove) != ask);
        Dialog done = dialogWith(R.id.tv_remove);
        assertEquals(dashboard.getString(R.string.successReorder), text(done.getWindow().getDecorView(), R.id.tv_remove));
        done.findViewById(R.id.btn_ok).performClick();

        Fragment cart = shown(dashboard);
        assertTrue(cart instanceof CartListingFragment);
        final ListView lines = cart.getView().findViewById(R.id.lv_cart_list_items);
        // The cart adapter ends with 5 rows, while the stored CartCout is 4. Adapter rows
        // therefore do not match counted items one to one.
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 5);
        assertEquals("Bean Burrito", text(lines.getAdapter().getView(1, null, lines), R.id.tvItemName));
        assertEquals("Combo Plate", text(lines.getAdapter().getView(3, null, lines), R.id.tvItemName));
        assertEquals(4, prefs().getIntSharedValue("CartCout", 0));
    }

    @Test
    public void detailsShowCustomerLinesOptionsFreeItemsAndTotalsAndReorderAsksToEmptyOtherCart() throws Exception {
        DashboardActivity dashboard = signedIn();
        ListView list = openHistory(dashboard);
        // Opens the details of order 1001 from row 2.
        row(list, 2).findViewById(R.id.tv_view_details).performClick();
        Fragment details = shown(dashboard);
        assertTrue(details instanceof OrderHistoryDetailsFragment);
        View screen = details.getView();
        final ListView lines = screen.findViewById(R.id.lv_orders);
        waitFor(() -> lines.getAdapter() != null);
        assertTrue(text(screen, R.id.tvName).endsWith("Demo User"));
        assertTrue(text(screen, R.id.tvOrderId).endsWith("1001"));
        assertTrue(text(screen, R.id.tvOrderNotes).endsWith("---"));
        // The details adapter has 5 rows: the order lines, including a nested option and a free
        // item, then a footer at position 4.
        assertEquals(5, lines.getAdapter().getCount());
        // Row 2 is a line with option levels: the item, then the option group Protein, then the
        // choice Steak.
        View burrito = lines.getAdapter().getView(2, null, lines);
        assertEquals("Build Your Burrito", text(burrito, R.id.tvItemName));
        assertEquals("Protein", text(burrito, R.id.tvItemNameSecondLevel));
        assertEquals("Steak", text(burrito, R.id.tvItemName3Level));
        assertTrue(text(lines.getAdapter().getView(3, null, lines), R.id.tvFreeItemName).startsWith("Chips & Salsa"));
        View footer = lines.getAdapter().getView(4, null, lines);
        assertEquals("$32.21", text(footer, R.id.tv_subtotal_value));
        assertEquals("$2.77", text(footer, R.id.tv_sales_tax_value));
        // The total is the subtotal plus sales tax: 32.21 + 2.77 = 34.98.
        assertEquals("$34.98", text(footer, R.id.tvTotal));

        // Marks the current cart as belonging to location 21. Reordering 1001 then needs the other
        // cart emptied first, so the deleteItems prompt appears.
        prefs().setSharedValue("add_to_cart_location_id", "21");
        footer.findViewById(R.id.btn_submit).performClick();
        Dialog ask = dialogWith(R.id.tv_error_msg);
        assertEquals(dashboard.getString(R.string.deleteItems), text(ask.getWindow().getDecorView(), R.id.tv_error_msg));
        ask.findViewById(R.id.btn_ok).performClick();
        // After OK, the cart's location switches to the order's location 11, and CartCout again
        // reaches 4.
        waitFor(() -> "11".equals(prefs().getSharedValue("add_to_cart_location_id", "")));
        assertEquals(4, prefs().getIntSharedValue("CartCout", 0));
    }
}
