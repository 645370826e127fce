/*
 * Drives the cart screen end to end against the local server. Helpers open a location's menu from
 * the home screen, add items through the same dialogs a user sees and open the cart; each test
 * then reads the rendered rows and footer texts. Each addition is confirmed by watching the
 * CartCout preference grow, and every read rebuilds row views from the adapter, so assertions see
 * the state after each change. The money values follow from the seed data with 8.6% sales tax
 * rounded to cents, and the coupon and reward tests sign in first.
 */
package com.garrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.fragments.CartListingFragment;
import com.garrivex.fragments.CouponListingFragment;
import com.garrivex.fragments.LoyaltyPointsFragment;
import com.garrivex.fragments.MainDashboard;
import com.garrivex.fragments.RestaurantDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The cart: its lines and totals, changing them, coupons, tip and points. */
public class CartTest extends BackendTest {

    /** Opens the menu of the home screen's location in the given row. */
    static RestaurantDetailFragment openMenu(DashboardActivity dashboard, int row) throws Exception {
        // The dashboard must already show MainDashboard, or this cast fails.
        MainDashboard home = (MainDashboard) shown(dashboard);
        final ListView locations = home.getView().findViewById(R.id.lv_restaurantList);
        // Waits until the locations list has a row at the requested index, since the list fills
        // only after the server answers.
        waitFor(() -> locations.getAdapter() != null && locations.getAdapter().getCount() > row);
        locations.performItemClick(locations.getAdapter().getView(row, null, locations), row, row);
        final RestaurantDetailFragment menu = (RestaurantDetailFragment) shown(dashboard);
        final ExpandableListView list = menu.getView().findViewById(R.id.listview);
        // The menu counts as ready once the expandable list has an adapter, because callers build
        // rows from it right away.
        waitFor(() -> list.getExpandableListAdapter() != null);
        return menu;
    }

    private static View menuRow(RestaurantDetailFragment menu, int tab, int category, int item) {
        ((TabLayout) menu.getView().findViewById(R.id.tab_layout)).getTabAt(tab).select();
        ExpandableListView list = menu.getView().findViewById(R.id.listview);
        list.expandGroup(category);
        // Builds a fresh child view from the adapter; its buttons carry the same listeners as a
        // row on screen.
        return list.getExpandableListAdapter().getChildView(category, item, false, null, list);
    }

    /** Adds an item without options through the note and quantity sheet. */
    static void addPlain(RestaurantDetailFragment menu, int tab, int category, int item, int quantity, String note) throws Exception {
        // The count before adding, so the wait below expects a rise of exactly the quantity; for
        // example, adding 3 to 2 waits for 5.
        final int before = prefs().getIntSharedValue("CartCout", 0);
        menuRow(menu, tab, category, item).findViewById(R.id.iv_cart).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_message)).setText(note);
        // The sheet starts at one, so a quantity of 1 clicks plus no times and a quantity of 3
        // clicks it twice.
        for (int i = 1; i < quantity; i++) sheet.findViewById(R.id.iv_add).performClick();
        sheet.findViewById(R.id.btn_send).performClick();
        waitFor(() -> prefs().getIntSharedValue("CartCout", 0) == before + quantity);
    }

    /** Adds an item whose only attribute group is a single choice, choosing the given option. */
    static void addWithOption(RestaurantDetailFragment menu, int tab, int category, int item, int option) throws Exception {
        final int before = prefs().getIntSharedValue("CartCout", 0);
        // Remembered so the wait below can tell the options dialog apart from any dialog that was
        // shown earlier.
        final Dialog previous = ShadowDialog.getLatestDialog();
        menuRow(menu, tab, category, item).findViewById(R.id.iv_cart).performClick();
        // The options dialog appears only after its details load, so it is recognised by being new
        // and by holding ll_main.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().findViewById(R.id.ll_main) != null);
        Dialog details = ShadowDialog.getLatestDialog();
        // The first child of ll_main is the item's single attribute group, which holds the
        // single-choice list.
        ListView options = ((LinearLayout) details.findViewById(R.id.ll_main)).getChildAt(0).findViewById(R.id.lv_menu_details_single_choice);
        options.getAdapter().getView(option, null, options).findViewById(R.id.rb_single_check).performClick();
        details.findViewById(R.id.btn_submit).performClick();
        // An item added with an option always adds one unit.
        waitFor(() -> prefs().getIntSharedValue("CartCout", 0) == before + 1);
    }

    /** Opens the cart from the menu screen's cart icon and waits for its totals. */
    static CartListingFragment openCart(DashboardActivity dashboard, RestaurantDetailFragment menu) throws Exception {
        menu.getView().findViewById(R.id.rl_cart_listing).performClick();
        CartListingFragment cart = (CartListingFragment) shown(dashboard);
        // The total reads "$..." only once the cart's prices have loaded; tv_total is searched
        // from the window root, so it is found wherever the list places it.
        waitFor(() -> text(cart.getView().findViewById(R.id.lv_cart_list_items).getRootView(), R.id.tv_total).startsWith("$"));
        return cart;
    }

    /** Text of a view in the cart's footer. */
    static String footer(CartListingFragment cart, int id) {
        // Footer views are children of the cart ListView, so they are looked up through the list.
        return text(cartList(cart), id);
    }

    static ListView cartList(CartListingFragment cart) {
        return cart.getView().findViewById(R.id.lv_cart_list_items);
    }

    static Adapter cartLines(CartListingFragment cart) {
        Adapter lines = cartList(cart).getAdapter();
        // Once a header or footer is added, ListView wraps its adapter in HeaderViewListAdapter;
        // unwrapping it makes positions and counts cover cart lines only.
        return lines instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lines).getWrappedAdapter() : lines;
    }

    static View cartLine(CartListingFragment cart, int line) {
        // Built fresh on each call, so a line must be fetched again after any change to show new
        // values.
        return cartLines(cart).getView(line, null, cartList(cart));
    }

    private static Dialog confirm(int button) {
        // Clicks on the latest dialog, which must be the confirmation just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void cartShowsLinesWithOptionsFreeItemsNotesAndTotals() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        // The cart gets two of the first item with a note, one item with its Large option from tab
        // 1, and one free item.
        addPlain(menu, 0, 0, 0, 2, "No onions");
        addWithOption(menu, 1, 0, 1, 1);
        addPlain(menu, 0, 0, 2, 1, "");
        CartListingFragment cart = openCart(dashboard, menu);

        View beans = cartLine(cart, 0);
        assertEquals("Bean Burrito", text(beans, R.id.tvItemName));
        assertEquals("2", text(beans, R.id.tvQty));
        // $5.49 is the price of one burrito: two of them make the 10.98 behind the $11.92 totals
        // in the other tests.
        assertEquals("$5.49", text(beans, R.id.tvAmount));
        assertEquals("Item note No onions", text(beans, R.id.tvItemNote));
        View soda = cartLine(cart, 1);
        assertEquals("Size", text(soda, R.id.tvItemNameSecondLevel));
        assertEquals("Large", text(soda, R.id.tvItemName3Level));
        assertEquals("$0.75", text(soda, R.id.tvPrice3Level));
        assertEquals("Chips & Salsa (Free)", text(cartLine(cart, 2), R.id.tvFreeItemName));

        // Tax is 8.6% of 24.71, which is 2.125 and rounds up to 2.13; 24.71 plus 2.13 gives 26.84.
        assertEquals("$24.71", footer(cart, R.id.tv_subtotal_value));
        assertEquals("Sales tax 8.6%", footer(cart, R.id.tvSalesTaxText));
        assertEquals("$2.13", footer(cart, R.id.tv_sales_tax_value));
        assertEquals("$26.84", footer(cart, R.id.tv_total));
    }

    @Test
    public void quantityNoteAndDeleteChangeTheCartUntilItIsEmpty() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        addPlain(menu, 0, 0, 0, 1, "");
        addPlain(menu, 1, 0, 0, 1, "");
        CartListingFragment cart = openCart(dashboard, menu);

        cartLine(cart, 0).findViewById(R.id.tvAdd).performClick();
        waitFor(() -> text(cartLine(cart, 0), R.id.tvQty).equals("2"));
        // Two of the $5.49 item plus one $2.75 Horchata: 10.98 plus 2.75 is 13.73.
        assertEquals("$13.73", footer(cart, R.id.tv_subtotal_value));

        cartLine(cart, 1).findViewById(R.id.tvAddNotes).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.edItemNote)).setText("Extra ice");
        note.findViewById(R.id.bSave).performClick();
        // A saved note is shown after the prefix "Item note ".
        waitFor(() -> text(cartLine(cart, 1), R.id.tvItemNote).equals("Item note Extra ice"));

        cartLine(cart, 0).findViewById(R.id.ivDelete).performClick();
        confirm(R.id.btn_ok);
        // Once the first line is deleted, the Horchata moves to position 0 and the subtotal drops
        // to its 2.75.
        waitFor(() -> cartLines(cart).getCount() == 1 && footer(cart, R.id.tv_subtotal_value).equals("$2.75"));
        assertEquals("Horchata", text(cartLine(cart, 0), R.id.tvItemName));

        cartLine(cart, 0).findViewById(R.id.ivDelete).performClick();
        confirm(R.id.btn_ok);
        // An empty cart shows the noItemsInCart text, and the CartCout preference returns to 0.
        waitFor(() -> text(cart.getView(), R.id.tv_order_price).equals(cart.getString(R.string.noItemsInCart)));
        assertEquals(0, cartLines(cart).getCount());
        assertEquals(0, prefs().getIntSharedValue("CartCout", -1));
    }

    @Test
    public void clearingTheCartEmptiesItAndReturnsToTheMenu() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        addPlain(menu, 0, 0, 0, 3, "");
        CartListingFragment cart = openCart(dashboard, menu);

        cart.getView().findViewById(R.id.ivClearCart).performClick();
        // btn_send is the confirming button of the clear-cart popup, whose tv_msg is read from the
        // dialog's decor view.
        assertEquals(cart.getString(R.string.clearCartPopupMsg), text(confirm(R.id.btn_send).getWindow().getDecorView(), R.id.tv_msg));
        // Clearing the cart leaves the cart screen for the menu, and the menu hides its cart badge
        // once the count is 0.
        waitFor(() -> shown(dashboard) instanceof RestaurantDetailFragment);
        assertEquals(0, prefs().getIntSharedValue("CartCout", -1));
        assertEquals(View.GONE, shown(dashboard).getView().findViewById(R.id.iv_cart_count).getVisibility());
    }

    private static CouponListingFragment openCoupons(DashboardActivity dashboard, CartListingFragment cart) throws Exception {
        // The promo entry sits in the cart list's footer; the coupon list is loaded from the
        // server, hence the wait.
        cartList(cart).findViewById(R.id.tvPromoCodeInitial).performClick();
        CouponListingFragment coupons = (CouponListingFragment) shown(dashboard);
        ListView list = coupons.getView().findViewById(R.id.lvCouponCodes);
        waitFor(() -> list.getAdapter() != null);
        return coupons;
    }

    private static CartListingFragment backInCart(DashboardActivity dashboard, String total) throws Exception {
        // Applying or removing a coupon puts a new cart fragment on screen, so the current one is
        // looked up again and its total awaited.
        waitFor(() -> shown(dashboard) instanceof CartListingFragment
                && footer((CartListingFragment) shown(dashboard), R.id.tv_total).equals(total));
        return (CartListingFragment) shown(dashboard);
    }

    /** The screen's own Apply button (each coupon row of the list has one too). */
    private static View applyTyped(CouponListingFragment coupons) {
        ViewGroup screen = (ViewGroup) coupons.getView();
        // Relies on the Apply button being the last child of the fragment's root layout.
        return screen.getChildAt(screen.getChildCount() - 1);
    }

    @Test
    public void couponsFromTheListOrTypedRepriceTheCartAndCanBeRemoved() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        signIn(dashboard);
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        addPlain(menu, 0, 0, 2, 3, "");
        CartListingFragment cart = openCart(dashboard, menu);
        // The totals fit a 32.97 subtotal (three at 10.99): 8.6% tax of 2.84 brings it to 35.81.
        assertEquals("$35.81", footer(cart, R.id.tv_total));

        CouponListingFragment coupons = openCoupons(dashboard, cart);
        ListView list = coupons.getView().findViewById(R.id.lvCouponCodes);
        assertEquals(2, list.getAdapter().getCount());
        View save10 = list.getAdapter().getView(0, null, list);
        assertEquals("10% off any order", text(save10, R.id.tvDescription));
        save10.findViewById(R.id.bApply).performClick();
        // SAVE10 takes 10% of 32.97, rounded to 3.30; tax on the remaining 29.67 is 2.55, giving
        // 32.22.
        cart = backInCart(dashboard, "$32.22");
        assertEquals("SAVE10", footer(cart, R.id.tvPromoCodeEnteredDisplay));
        assertEquals("$3.30", footer(cart, R.id.tv_discount));

        cartList(cart).findViewById(R.id.ivPromoCodeCancel).performClick();
        // Removing the coupon asks first, and btn_send confirms it.
        confirm(R.id.btn_send);
        cart = backInCart(dashboard, "$35.81");
        assertEquals(View.GONE, cartList(cart).findViewById(R.id.ll_discount_layout).getVisibility());

        coupons = openCoupons(dashboard, cart);
        ((EditText) coupons.getView().findViewById(R.id.edPromoCode)).setText("fiveoff");
        // The code is typed in lower case and is still accepted.
        applyTyped(coupons).performClick();
        // 5.00 off leaves 27.97, and 8.6% tax of 2.41 brings it to 30.38.
        cart = backInCart(dashboard, "$30.38");
        assertEquals("$5.00", footer(cart, R.id.tv_discount));
    }

    @Test
    public void emptyOrUnknownCouponCodeShowsItsErrorUnderTheField() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        signIn(dashboard);
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        addPlain(menu, 0, 0, 0, 1, "");
        CouponListingFragment coupons = openCoupons(dashboard, openCart(dashboard, menu));
        TextInputLayout field = coupons.getView().findViewById(R.id.inLayPromoCode);

        applyTyped(coupons).performClick();
        // The empty-code check needs no server answer, so the error is already set right after the
        // click.
        assertEquals(coupons.getString(R.string.coupon_promo_CodeEmpty), field.getError().toString());

        ((EditText) coupons.getView().findViewById(R.id.edPromoCode)).setText("NOPE");
        applyTyped(coupons).performClick();
        // The unknown code's error comes back from the server, so it is awaited, and
        // AppInstance.CouponCode stays empty.
        waitFor(() -> "Invalid coupon code.".equals(String.valueOf(field.getError())));
        assertEquals("", AppInstance.CouponCode);
    }

    private static Dialog openTipSheet(CartListingFragment cart) {
        cartList(cart).findViewById(R.id.tvAddTip).performClick();
        // The tip sheet is the dialog that tvAddTip opens from the cart footer.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void presetOrTypedTipRepricesTheCartAndCanBeRemoved() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        addPlain(menu, 0, 0, 0, 2, "");
        CartListingFragment cart = openCart(dashboard, menu);
        assertEquals("$11.92", footer(cart, R.id.tv_total));

        Dialog tip = openTipSheet(cart);
        // The second preset shows 1.19, which matches 10% of the 11.92 total rounded to cents.
        assertEquals("1.19", text(tip.getWindow().getDecorView(), R.id.tvPercent2Amount));
        tip.findViewById(R.id.liLayPercentage2).performClick();
        tip.findViewById(R.id.btn_send).performClick();
        // The tip is added on top of the taxed total: 11.92 plus 1.19 is 13.11.
        waitFor(() -> footer(cart, R.id.tv_total).equals("$13.11"));
        assertEquals("$1.19", footer(cart, R.id.tvTipAddedAmount));

        cartList(cart).findViewById(R.id.ivRemoveTip).performClick();
        confirm(R.id.btn_send);
        waitFor(() -> footer(cart, R.id.tv_total).equals("$11.92"));
        // Removing the tip brings the add-tip link back.
        assertEquals(View.VISIBLE, cartList(cart).findViewById(R.id.tvAddTip).getVisibility());

        tip = openTipSheet(cart);
        // tvEditTip switches the sheet to an amount typed into edAddTip.
        tip.findViewById(R.id.tvEditTip).performClick();
        ((EditText) tip.findViewById(R.id.edAddTip)).setText("2.5");
        tip.findViewById(R.id.btn_send).performClick();
        // 11.92 plus the typed 2.50 is 14.42.
        waitFor(() -> footer(cart, R.id.tv_total).equals("$14.42"));
        assertEquals("$2.50", footer(cart, R.id.tvTipAddedAmount));
    }

    @Test
    public void emptyTipShowsItsErrorAndACancelledPresetIsNotKept() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        addPlain(menu, 0, 0, 0, 1, "");
        Dialog tip = openTipSheet(openCart(dashboard, menu));
        tip.findViewById(R.id.tvEditTip).performClick();
        tip.findViewById(R.id.btn_send).performClick();
        TextView error = tip.findViewById(R.id.errorMessage);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(dashboard.getString(R.string.tipEmpty), error.getText().toString());
        // An empty typed tip keeps the sheet open with the error showing.
        assertTrue(tip.isShowing());

        tip.findViewById(R.id.liLayPercentage2).performClick();
        tip.findViewById(R.id.btn_cancel).performClick();
        // Choosing a preset and then cancelling leaves AppInstance.tipAmount empty.
        assertEquals("", AppInstance.tipAmount);
    }

    @Test
    public void rewardRedeemedFromTheCartIsAppliedBackAsItsCoupon() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        signIn(dashboard);
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        addPlain(menu, 0, 0, 0, 2, "");
        CartListingFragment cart = openCart(dashboard, menu);

        cartList(cart).findViewById(R.id.tv_my_points).performClick();
        // Tapping the points link asks first; btn_send confirms it and opens the loyalty screen.
        confirm(R.id.btn_send);
        LoyaltyPointsFragment loyalty = (LoyaltyPointsFragment) shown(dashboard);
        GridView rewards = loyalty.getView().findViewById(R.id.grid_products);
        waitFor(() -> rewards.getAdapter() != null);
        // This is the signed-in customer's seeded balance.
        assertEquals("130", text(loyalty.getView(), R.id.availablepoints));
        View freeDrink = rewards.getAdapter().getView(0, null, rewards);
        assertEquals("Free Drink", text(freeDrink, R.id.cardname));
        freeDrink.findViewById(R.id.cardredeem).performClick();
        // The redeemed reward comes back as a coupon code, shown in a dialog that appears once the
        // server answers.
        Dialog redeemed = dialogWith(R.id.tv_coupon_value);
        assertEquals("RW1001", text(redeemed.getWindow().getDecorView(), R.id.tv_coupon_value));
        redeemed.findViewById(R.id.tv_apply).performClick();

        // RW1001 takes 2.75 off: 10.98 minus 2.75 is 8.23, and 0.71 tax makes 8.94.
        cart = backInCart(dashboard, "$8.94");
        assertEquals("RW1001", footer(cart, R.id.tvPromoCodeEnteredDisplay));
        assertEquals("$2.75", footer(cart, R.id.tv_discount));
    }
}
