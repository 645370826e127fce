/*
 * Drives the dashboard under Robolectric against the backend loaded by BackendTest, checking the
 * Rewards tab, the QR code screen reached from Earn, and the loyalty points screen with its reward
 * grid, redeem dialogs and empty state. Each test signs in at "casaverde" through signedIn, then
 * reaches a screen through rewardsAt, myPoints or the drawer. chooseLocation waits for a new
 * reward list, and card then reads the cards. The helpers and the app share state through static
 * fields of AppInstance, which the app fills as answers arrive, so the waits watch those fields
 * instead of sleeping.
 */
package com.garrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.fragments.CartListingFragment;
import com.garrivex.fragments.LoyaltyPointsFragment;
import com.garrivex.fragments.QRCodeScanFragment;
import com.garrivex.fragments.RestaurantDetailFragment;
import com.garrivex.fragments.RewardsFragment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The Rewards tab, the QR code screen and the loyalty points screen with its rewards. */
public class LoyaltyTest extends BackendTest {

    /**
     * Clears AppInstance.getRestaurantDetails before choosing the restaurant so the wait can only
     * end once this run's details arrive; a value left by an earlier test would let the wait pass
     * at once and start sign-in before the details load.
     */
    private static DashboardActivity signedIn() throws Exception {
        AppInstance.getRestaurantDetails = null;
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        waitFor(() -> AppInstance.getRestaurantDetails != null);
        signIn(dashboard);
        return dashboard;
    }

    /** Opens the Rewards tab and picks the restaurant's location at the given row of the picker. */
    private static View rewardsAt(DashboardActivity dashboard, int location) throws Exception {
        // Clicking the Rewards tab both shows RewardsFragment and opens a bottom sheet of the
        // restaurant's locations; the sheet must hold exactly two rows, so location may only be 0
        // or 1.
        dashboard.findViewById(R.id.nav_rewards).performClick();
        Fragment rewards = shown(dashboard);
        assertTrue(rewards instanceof RewardsFragment);
        ListView picker = dialogWith(R.id.lvBottomSheetLV).findViewById(R.id.lvBottomSheetLV);
        assertEquals(2, picker.getAdapter().getCount());
        // performItemClick needs a row view, so one is built fresh from the adapter with no
        // convertView; the position also serves as the row id.
        picker.performItemClick(picker.getAdapter().getView(location, null, picker), location, location);
        final View screen = rewards.getView();
        // Earned points stay empty until the chosen location's figures arrive, so a non-empty
        // earned field marks all three counters as filled.
        waitFor(() -> !text(screen, R.id.tvEarnedPoints).isEmpty());
        return screen;
    }

    /**
     * Row 5 of the drawer list opens the loyalty points screen; the spinner gets its adapter only
     * once the locations arrive, so callers can read them as soon as this returns.
     */
    private static View myPoints(DashboardActivity dashboard) throws Exception {
        ((ListView) dashboard.findViewById(R.id.lv_drawer)).performItemClick(null, 5, 5);
        Fragment loyalty = shown(dashboard);
        assertTrue(loyalty instanceof LoyaltyPointsFragment);
        final Spinner locations = loyalty.getView().findViewById(R.id.selectlocation);
        waitFor(() -> locations.getAdapter() != null);
        return loyalty.getView();
    }

    /** Chooses a location in the loyalty screen's spinner (0 is the prompt) and waits for its rewards. */
    private static GridView chooseLocation(final View loyalty, int spinnerPosition) throws Exception {
        // Keeps the current list by reference; the wait ends when the app stores a new list
        // object, which works even if the new list is empty or equal in content, as in
        // restaurantWithoutRewardsShowsEmptyState.
        final Object before = AppInstance.getRewardList;
        ((Spinner) loyalty.findViewById(R.id.selectlocation)).setSelection(spinnerPosition);
        waitFor(() -> AppInstance.getRewardList != before);
        return loyalty.findViewById(R.id.grid_products);
    }

    /**
     * Builds a fresh card for the position from the adapter, so the card exists whatever the grid
     * has laid out, and clicks on it reach the adapter's listeners.
     */
    private static View card(GridView rewards, int position) {
        return rewards.getAdapter().getView(position, null, rewards);
    }

    @Test
    public void rewardsTabShowsPointsOfChosenLocationAndRedeemOpensLoyalty() throws Exception {
        DashboardActivity dashboard = signedIn();
        View rewards = rewardsAt(dashboard, 0);
        // Available is earned minus used: 150 - 20 = 130.
        assertEquals("130", text(rewards, R.id.tvAvailablePoints));
        assertEquals("20", text(rewards, R.id.tvUsedPoints));
        assertEquals("150", text(rewards, R.id.tvEarnedPoints));

        // Redeem moves to the loyalty points screen with its back control shown; that screen loads
        // its own figures, hence the wait for 130 rather than an immediate check.
        rewards.findViewById(R.id.bRedeem).performClick();
        Fragment loyalty = shown(dashboard);
        assertTrue(loyalty instanceof LoyaltyPointsFragment);
        assertEquals(View.VISIBLE, loyalty.getView().findViewById(R.id.tvBack).getVisibility());
        final TextView available = loyalty.getView().findViewById(R.id.availablepoints);
        waitFor(() -> "130".equals(available.getText().toString()));
    }

    @Test
    public void earnShowsQrCodeAndOrderOnlineOpensTheLocationsMenu() throws Exception {
        DashboardActivity dashboard = signedIn();
        // Location 0 has QR codes, so Earn shows the QR layout.
        rewardsAt(dashboard, 0).findViewById(R.id.bEarn).performClick();
        Fragment qr = shown(dashboard);
        assertTrue(qr instanceof QRCodeScanFragment);
        assertEquals(View.VISIBLE, qr.getView().findViewById(R.id.liLayQRCode).getVisibility());
        final ImageView code = qr.getView().findViewById(R.id.ivQRCode);
        // The QR image is set after the layout appears; each poll idles the main looper by 250 ms
        // so delayed work can run before the drawable is checked.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return code.getDrawable() != null;
        });

        qr.getView().findViewById(R.id.bOrderOnline).performClick();
        assertTrue(shown(dashboard) instanceof RestaurantDetailFragment);
    }

    @Test
    public void earnAtLocationWithoutQrCodesAsksBeforeItsMenu() throws Exception {
        DashboardActivity dashboard = signedIn();
        // Location 1 has no QR codes: the layout is hidden, and Order Online shows the
        // onlineOrderingNotAvailable2 popup instead of opening the menu.
        rewardsAt(dashboard, 1).findViewById(R.id.bEarn).performClick();
        Fragment qr = shown(dashboard);
        assertEquals(View.GONE, qr.getView().findViewById(R.id.liLayQRCode).getVisibility());
        qr.getView().findViewById(R.id.bOrderOnline).performClick();
        assertEquals(dashboard.getString(R.string.onlineOrderingNotAvailable2), popupMessage());
    }

    @Test
    public void myPointsListsRewardsAndRedeemingOneShowsItsCouponCode() throws Exception {
        DashboardActivity dashboard = signedIn();
        View loyalty = myPoints(dashboard);
        // The first visit to the loyalty screen shows an info dialog; pressing OK with its box
        // ticked stores "status" as "false" in preferences.
        Dialog info = dialogWith(R.id.iv_checkbox);
        ((CheckBox) info.findViewById(R.id.iv_checkbox)).setChecked(true);
        info.findViewById(R.id.tv_ok).performClick();
        assertEquals("false", prefs().getSharedValue("status", ""));
        Spinner locations = loyalty.findViewById(R.id.selectlocation);
        // Three spinner entries: the prompt at 0 and two locations, so position 1 is the first
        // location.
        assertEquals(3, locations.getAdapter().getCount());
        assertEquals("Casa Verde Downtown", locations.getAdapter().getItem(1));

        GridView rewards = chooseLocation(loyalty, 1);
        assertEquals(3, rewards.getAdapter().getCount());
        assertEquals("130", text(loyalty, R.id.availablepoints));
        assertEquals("Earn 1 point for every dollar you spend.", text(loyalty, R.id.loyaltyHeader));
        assertEquals("Free Drink", text(card(rewards, 0), R.id.cardname));

        // The details dialog shows the reward's description and the 50 points it needs; redeeming
        // yields coupon RW1001 worth $2.75 and moves 50 points, so available becomes 130 - 50 = 80
        // and used 20 + 50 = 70.
        card(rewards, 0).findViewById(R.id.viewDetails).performClick();
        Dialog details = dialogWith(R.id.popuprequiredpoints);
        assertEquals("$2.75 off any order", ((TextView) details.findViewById(R.id.description)).getText().toString());
        assertEquals("50", ((TextView) details.findViewById(R.id.popuprequiredpoints)).getText().toString());
        details.findViewById(R.id.tv_redeem).performClick();
        Dialog redeemed = dialogWith(R.id.tv_coupon_value);
        assertEquals("RW1001", ((TextView) redeemed.findViewById(R.id.tv_coupon_value)).getText().toString());
        assertEquals("$2.75", ((TextView) redeemed.findViewById(R.id.tv_discount_amount)).getText().toString());
        assertEquals("80", text(loyalty, R.id.availablepoints));
        assertEquals("70", text(loyalty, R.id.usedpoints));
    }

    @Test
    public void tutorialShowsUntilGotIt() throws Exception {
        DashboardActivity dashboard = signedIn();
        View loyalty = myPoints(dashboard);
        // The tutorial overlay shows on the first visit; Got It hides it, and reopening through
        // myPoints still finds it hidden, so the dismissal outlives the fragment.
        assertEquals(View.VISIBLE, loyalty.findViewById(R.id.reLayTutorial_LoyaltyPoints).getVisibility());
        loyalty.findViewById(R.id.bGotIt_LoyaltyPoints).performClick();
        assertEquals(View.GONE, loyalty.findViewById(R.id.reLayTutorial_LoyaltyPoints).getVisibility());
        loyalty = myPoints(dashboard);
        assertEquals(View.GONE, loyalty.findViewById(R.id.reLayTutorial_LoyaltyPoints).getVisibility());
    }

    @Test
    public void rewardNeedingMorePointsThanAvailableIsRefused() throws Exception {
        DashboardActivity dashboard = signedIn();
        GridView rewards = chooseLocation(myPoints(dashboard), 1);
        // Card 2 needs more than the 130 available points, so its redeem button shows a refusal
        // popup and no coupon.
        card(rewards, 2).findViewById(R.id.cardredeem).performClick();
        assertEquals("You do not have enough points for this reward.", popupMessage());
    }

    @Test
    public void restaurantWithoutRewardsShowsEmptyState() throws Exception {
        // Rebuilds the backend from the seed file with the first restaurant's rewards emptied,
        // passing only the restaurants key to resetBackend.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), "UTF-8"));
        JSONArray restaurants = seed.getJSONArray("restaurants");
        restaurants.getJSONObject(0).put("rewards", new JSONArray());
        resetBackend("{\"restaurants\":" + restaurants + "}");
        DashboardActivity dashboard = signedIn();
        View loyalty = myPoints(dashboard);
        GridView rewards = chooseLocation(loyalty, 1);
        // With no rewards the grid is hidden, the error text shows noRewardsFound, and available
        // points read 0.
        assertEquals(View.VISIBLE, loyalty.findViewById(R.id.tv_error_msg).getVisibility());
        assertEquals(dashboard.getString(R.string.noRewardsFound), text(loyalty, R.id.tv_error_msg));
        assertEquals(View.GONE, rewards.getVisibility());
        assertEquals("0", text(loyalty, R.id.availablepoints));
    }

    @Test
    public void rewardRedeemedFromTheCartIsAppliedThere() throws Exception {
        // Drawer row 6 opens the order history; adding its first order asks twice through the same
        // dialog layout, once before the cart count rises and once after, and the second OK shows
        // the cart.
        DashboardActivity dashboard = signedIn();
        ((ListView) dashboard.findViewById(R.id.lv_drawer)).performItemClick(null, 6, 6);
        final ListView history = shown(dashboard).getView().findViewById(R.id.lv_order_history);
        waitFor(() -> history.getAdapter() != null);
        history.getAdapter().getView(0, null, history).findViewById(R.id.iv_add_to_cart).performClick();
        dialogWith(R.id.tv_remove).findViewById(R.id.btn_ok).performClick();
        waitFor(() -> prefs().getIntSharedValue("CartCout", 0) > 0);
        dialogWith(R.id.tv_remove).findViewById(R.id.btn_ok).performClick();
        Fragment cart = shown(dashboard);
        final ListView lines = cart.getView().findViewById(R.id.lv_cart_list_items);
        // Once loaded the cart list holds three rows, the last (position 2) being the footer with
        // the My Points link.
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 3);
        View footer = lines.getAdapter().getView(2, null, lines);
        footer.findViewById(R.id.tv_my_points).performClick();
        // Sending from this dialog opens the loyalty points screen on the way from the cart.
        dialogWith(R.id.btn_send).findViewById(R.id.btn_send).performClick();

        Fragment loyalty = shown(dashboard);
        assertTrue(loyalty instanceof LoyaltyPointsFragment);
        GridView rewards = chooseLocation(loyalty.getView(), 1);
        // Redeeming from this path offers Apply; applying stores RW1001 in AppInstance.CouponCode
        // and returns to the cart, whose discount later reads $2.75.
        card(rewards, 0).findViewById(R.id.cardredeem).performClick();
        dialogWith(R.id.tv_apply).findViewById(R.id.tv_apply).performClick();
        assertEquals("RW1001", AppInstance.CouponCode);
        cart = shown(dashboard);
        assertTrue(cart instanceof CartListingFragment);
        // tv_discount lies outside the cart list, so it is looked up from the list's root view.
        final TextView discount = cart.getView().findViewById(R.id.lv_cart_list_items).getRootView().findViewById(R.id.tv_discount);
        waitFor(() -> "$2.75".equals(discount.getText().toString()));
    }
}
