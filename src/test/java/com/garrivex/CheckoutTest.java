package com.garrivex;

import static com.garrivex.CartTest.addPlain;
import static com.garrivex.CartTest.cartList;
import static com.garrivex.CartTest.footer;
import static com.garrivex.CartTest.openCart;
import static com.garrivex.CartTest.openMenu;
import static com.garrivex.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.Spinner;

import com.garrivex.activities.AuthorizedDotNetPaymentActivity;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.fragments.CartListingFragment;
import com.garrivex.fragments.MultiCardFragment;
import com.garrivex.fragments.NormalSignInFragment;
import com.garrivex.fragments.OrderHistoryFragment;
import com.garrivex.fragments.PlaceOrderFragment;
import com.garrivex.fragments.RestaurantDetailFragment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.authorize.acceptsdk.AcceptSDKApiClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

/** Checking out: the prompts, the order screen and its checks, and the three ways to pay. */
public class CheckoutTest extends BackendTest {

    /** Signs in if asked, puts two of the first location's first item in the cart and opens the cart. */
    private static CartListingFragment cartAt(DashboardActivity dashboard, boolean signedIn) throws Exception {
        // Item 0 is the first item of the first location's menu, as the doc comment above says.
        return cartAt(dashboard, signedIn, 0);
    }

    /**
     * Signing in comes before the menu opens, so the cart is built for the signed-in customer and
     * the footer's button reads place-order rather than sign-in.
     */
    private static CartListingFragment cartAt(DashboardActivity dashboard, boolean signedIn, int item) throws Exception {
        if (signedIn) signIn(dashboard);
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        addPlain(menu, 0, 0, item, 2, "");
        return openCart(dashboard, menu);
    }

    /**
     * Fails if the newest dialog is not the prompt expected, which keeps the prompt order under
     * test. The dialog is returned so a caller can still look at it after the click.
     */
    private static Dialog answer(String message, int button) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(message, text(prompt.getWindow().getDecorView(), R.id.tv_msg));
        prompt.findViewById(button).performClick();
        return prompt;
    }

    /** Checks out from the cart, answering the tip prompt with No. */
    private static PlaceOrderFragment checkout(DashboardActivity dashboard, CartListingFragment cart) throws Exception {
        // With a signed-in cart, submit raises the tip prompt first, and btn_cancel is its No. The
        // cast on the next line throws if the order screen did not open at once.
        cartList(cart).findViewById(R.id.btn_submit).performClick();
        answer(dashboard.getString(R.string.wannaAddTip), R.id.btn_cancel);
        return (PlaceOrderFragment) shown(dashboard);
    }

    /**
     * Reads the newest AlertDialog without waiting. This works right after a click whose check
     * runs on the main thread. Where the answer comes from the backend, callers wrap it in waitFor
     * instead.
     */
    private static String lastAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void dismissAlert() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks a date on the order screen's date picker and waits for its store hours. */
    private static void pickDate(PlaceOrderFragment order, int daysAhead) throws Exception {
        // The click opens a DatePickerDialog, and the cast assumes it is the newest dialog.
        order.getView().findViewById(R.id.et_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Calendar.MONTH is zero-based, as updateDate expects, so no +1 is needed. A daysAhead of
        // 0 picks today.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the handler queued by the OK click. The hours come from the backend later,
        // so callers still wait on the time spinner's count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Spinner spinner(PlaceOrderFragment order, int id) {
        return order.getView().findViewById(id);
    }

    private static JSONObject seed() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
    }

    /** Loads the seed with location 11 (Casa Verde Downtown) changed by the given key and value pairs. */
    private static void seedDowntown(String... keysAndValues) throws Exception {
        // Only the restaurants key is sent, so resetBackend replaces just that key and the rest of
        // the seed is left as it is.
        JSONObject restaurants = new JSONObject().put("restaurants", seed().getJSONArray("restaurants"));
        JSONObject downtown = restaurants.getJSONArray("restaurants").getJSONObject(0).getJSONArray("locations").getJSONObject(0);
        // Keys and values alternate, so i steps by 2. An odd count makes keysAndValues[i + 1]
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) downtown.put(keysAndValues[i], keysAndValues[i + 1]);
        resetBackend(restaurants.toString());
    }

    /** A day from tomorrow on that is not a Sunday (the day Downtown does not deliver). */
    private static int daysToAWeekday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // If tomorrow is a Sunday, two days ahead is a Monday. For example, on a Saturday tomorrow
        // is a Sunday, so this returns 2.
        return day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 2 : 1;
    }

    @Test
    public void checkoutSignsInFirstThenAsksForATipAndOpensTheOrderScreen() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        CartListingFragment cart = cartAt(dashboard, false);
        // Before sign-in, the footer's button offers to sign in rather than to place the order.
        assertEquals(dashboard.getString(R.string.sign_in_to_cont), footer(cart, R.id.btn_submit));

        cartList(cart).findViewById(R.id.btn_submit).performClick();
        NormalSignInFragment signIn = (NormalSignInFragment) shown(dashboard);
        ((EditText) signIn.getView().findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) signIn.getView().findViewById(R.id.et_password)).setText("secret1");
        signIn.getView().findViewById(R.id.btn_normalsignin).performClick();
        // The sign-in answer comes from the backend, and the app then goes back to the cart, so
        // this polls until the cart is the screen shown.
        waitFor(() -> shown(dashboard) instanceof CartListingFragment);
        cart = (CartListingFragment) shown(dashboard);
        // cart is reassigned on the line above, so a lambda cannot capture it. Each poll reads the
        // fragment shown at that moment instead.
        waitFor(() -> footer((CartListingFragment) shown(dashboard), R.id.tv_total).equals("$11.92"));
        assertEquals(dashboard.getString(R.string.place_order), footer(cart, R.id.btn_submit));

        PlaceOrderFragment order = checkout(dashboard, cart);
        // The amount field carries a label before the amount, so only its end is compared.
        waitFor(() -> text(order.getView(), R.id.tv_total_amount).endsWith("$11.92"));
    }

    @Test
    public void earlyClosingOffersAnAdvanceOrderAndRefusesToday() throws Exception {
        // Turns on early closing for the first location, with the message the prompt will show.
        seedDowntown("early_closing_status", "ON", "early_closing_message", "We close at 3 PM today.");
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        CartListingFragment cart = cartAt(dashboard, true);

        cartList(cart).findViewById(R.id.btn_submit).performClick();
        // The early-closing prompt comes before the tip prompt. Its text is the seeded message, a
        // newline, then the advance-order question. btn_send accepts it.
        answer("We close at 3 PM today.\n" + dashboard.getString(R.string.wannaMakeAdvanceOrder), R.id.btn_send);
        answer(dashboard.getString(R.string.wannaAddTip), R.id.btn_cancel);
        PlaceOrderFragment order = (PlaceOrderFragment) shown(dashboard);
        // After the advance order is accepted, ASAP can no longer be chosen and advance is preset.
        assertFalse(order.getView().findViewById(R.id.rb_asap).isEnabled());
        assertTrue(((android.widget.RadioButton) order.getView().findViewById(R.id.rb_advance)).isChecked());

        order.getView().findViewById(R.id.rb_pickup).performClick();
        pickDate(order, daysToAWeekday());
        Spinner times = spinner(order, R.id.et_time);
        waitFor(() -> times.getCount() > 1);
        times.setSelection(1);
        // Today is picked after a valid day and time, to see that today is refused even when a
        // later day was already set.
        pickDate(order, 0);
        assertEquals("We close at 3 PM today.\n" + dashboard.getString(R.string.advanceOrderOn), lastAlert());
        // Refusing the day clears the date field rather than keeping the earlier choice.
        assertEquals("", text(order.getView(), R.id.et_date));
        // The refused day also forgets the day chosen before it: no order goes out.
        order.getView().findViewById(R.id.rb_cash_on_delivery).performClick();
        order.getView().findViewById(R.id.btn_continue).performClick();
        // The time chosen before does not count without a date, so continue stops at the date
        // check and the screen stays.
        assertEquals(dashboard.getString(R.string.selectDate), lastAlert());
        assertTrue(shown(dashboard) instanceof PlaceOrderFragment);
    }

    @Test
    public void orderScreenChecksTypeDateTimeAddressZoneAndPaymentInOrder() throws Exception {
        // Adds a second saved address to the first customer. The app later rejects it as outside
        // the delivery range.
        JSONObject customers = new JSONObject().put("customers", seed().getJSONArray("customers"));
        customers.getJSONArray("customers").getJSONObject(0).getJSONArray("addresses").put(new JSONObject()
                .put("id", "2").put("name", "Office").put("street_address1", "7000 E Camelback Rd").put("country_id", "1")
                .put("state_id", "1").put("city", "Scottsdale").put("zip", "85251"));
        resetBackend(customers.toString());
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        PlaceOrderFragment order = checkout(dashboard, cartAt(dashboard, true));
        // A Runnable keeps the repeated continue clicks short. Each assertion after it pins which
        // check fails next.
        Runnable proceed = () -> order.getView().findViewById(R.id.btn_continue).performClick();

        proceed.run();
        // Nothing is chosen yet, so the first check is the order type, before ASAP/advance, then
        // date, then time.
        assertEquals(dashboard.getString(R.string.select_order_type), lastAlert());
        order.getView().findViewById(R.id.rb_pickup).performClick();
        proceed.run();
        assertEquals(dashboard.getString(R.string.select_ASAPorADVANCE), lastAlert());
        order.getView().findViewById(R.id.rb_advance).performClick();
        proceed.run();
        assertEquals(dashboard.getString(R.string.selectDate), lastAlert());

        pickDate(order, daysToAWeekday());
        Spinner times = spinner(order, R.id.et_time);
        // Position 0 of the time spinner is not a time, so the hours have arrived only once it
        // holds more than one entry.
        waitFor(() -> times.getCount() > 1);
        assertEquals("09:00 AM", times.getItemAtPosition(1));
        proceed.run();
        assertEquals(dashboard.getString(R.string.selectTime), lastAlert());

        order.getView().findViewById(R.id.rb_delivery).performClick();
        // Choosing delivery raises the total from 11.92 to 14.42, a 2.50 difference.
        assertTrue(text(order.getView(), R.id.tv_total_amount).endsWith("$14.42"));
        // The date is picked again after switching to delivery. The times then start at 11:00 AM
        // rather than 09:00 AM, so the hours depend on the order type.
        pickDate(order, daysToAWeekday());
        waitFor(() -> times.getCount() > 1);
        assertEquals("11:00 AM", times.getItemAtPosition(1));
        times.setSelection(1);
        proceed.run();
        // With a delivery time set, the next missing piece is the address.
        assertEquals(dashboard.getString(R.string.selectAddress), lastAlert());

        Spinner addresses = spinner(order, R.id.spinner_address);
        // Three entries: position 0, then the seeded address and the added one at position 2.
        waitFor(() -> addresses.getCount() == 3);
        addresses.setSelection(2);
        // The range check answers from the backend. On refusal, the app shows the popup and puts
        // the spinner back to position 0.
        waitFor(() -> dashboard.getString(R.string.outOfRangeAddress).equals(lastAlert()));
        assertEquals(0, addresses.getSelectedItemPosition());
        addresses.setSelection(1);
        // Choosing the seeded address fills the street field once its details arrive.
        waitFor(() -> text(order.getView(), R.id.et_street_address).equals("100 N 1st Ave"));
        proceed.run();
        // Every field check passes at this point, so the remaining error is the missing payment
        // choice.
        waitFor(() -> dashboard.getString(R.string.validOrderPaymentInfoErr).equals(lastAlert()));
    }

    /** Chooses pickup, ASAP and the given payment on the order screen and goes on. */
    private static void pickupNow(PlaceOrderFragment order, int payment) {
        order.getView().findViewById(R.id.rb_pickup).performClick();
        order.getView().findViewById(R.id.rb_asap).performClick();
        order.getView().findViewById(payment).performClick();
        // No date or time is needed here, because ASAP is chosen with pickup.
        order.getView().findViewById(R.id.btn_continue).performClick();
    }

    /** Waits for the order history that follows a placed order and its "order placed" popup. */
    private static OrderHistoryFragment orderPlaced(DashboardActivity dashboard, String total) throws Exception {
        // A placed order leads to the order history. Its list fills from the backend, so the test
        // waits for at least one row.
        waitFor(() -> shown(dashboard) instanceof OrderHistoryFragment);
        OrderHistoryFragment history = (OrderHistoryFragment) shown(dashboard);
        ListView orders = history.getView().findViewById(R.id.lv_order_history);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
        // Row 0 is expected to be the order just placed, priced with a leading dollar sign.
        assertEquals("$" + total, text(orders.getAdapter().getView(0, null, orders), R.id.tv_price));
        // The success popup's text begins with the orderSuccess string and may continue after it.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMsg)
                .startsWith(dashboard.getString(R.string.orderSuccess)));
        // The default of -1 tells a missing CartCout value apart from a cart emptied to 0.
        assertEquals(0, prefs().getIntSharedValue("CartCout", -1));
        assertEquals("", AppInstance.CouponCode);
        // Placing the order clears the static coupon and tip that BackendTest also resets before
        // each test.
        assertEquals("", AppInstance.tipAmount);
        return history;
    }

    @Test
    public void payingCashPlacesTheOrderShowsItInTheHistoryAndClearsTheCart() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        CartListingFragment cart = cartAt(dashboard, true);
        cartList(cart).findViewById(R.id.btn_submit).performClick();
        // Saying yes to the tip prompt opens the tip dialog, read from the newest dialog on the
        // next line.
        answer(dashboard.getString(R.string.wannaAddTip), R.id.btn_send);
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.liLayPercentage1).performClick();
        tip.findViewById(R.id.btn_send).performClick();
        // The first percentage option adds 0.60 to the 11.92 total, giving 12.52.
        waitFor(() -> footer(cart, R.id.tv_total).equals("$12.52"));

        cartList(cart).findViewById(R.id.btn_submit).performClick();
        // Once a tip is set, the second submit opens the order screen without asking about a tip
        // again, so the cast is immediate.
        PlaceOrderFragment order = (PlaceOrderFragment) shown(dashboard);
        pickupNow(order, R.id.rb_cash_on_delivery);
        // The order's price is the total with the tip, 12.52.
        orderPlaced(dashboard, "12.52");
    }

    private static MultiCardFragment savedCards(DashboardActivity dashboard) throws Exception {
        // Pay-now with pickup and ASAP leads to the saved-cards screen, whose list fills from the
        // backend.
        pickupNow(checkout(dashboard, cartAt(dashboard, true)), R.id.rb_pay_now);
        MultiCardFragment cards = (MultiCardFragment) shown(dashboard);
        ListView list = cards.getView().findViewById(R.id.lvCards);
        waitFor(() -> list.getAdapter() != null);
        return cards;
    }

    private static View card(MultiCardFragment cards, int row) {
        ListView list = cards.getView().findViewById(R.id.lvCards);
        // A null convertView builds a fresh row on each call, so a row read before a click does
        // not show its effect. Callers fetch the row again after clicking.
        return list.getAdapter().getView(row, null, list);
    }

    /** Ticks the card in the given row and returns the row as it is drawn then, with its CVV field. */
    private static View chooseCard(MultiCardFragment cards, int row) {
        // The row is fetched again after ticking its checkbox, because only the newly drawn row
        // shows the CVV field.
        card(cards, row).findViewById(R.id.chBxSelectCard).performClick();
        View chosen = card(cards, row);
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.reLayCVV).getVisibility());
        return chosen;
    }

    @Test
    public void payingWithASavedCardPlacesTheOrderWithItsProfileAndCvv() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        MultiCardFragment cards = savedCards(dashboard);
        assertTrue(text(cards.getView(), R.id.tvTotalAmount).endsWith("$11.92"));
        // The seeded card is shown masked in groups of four.
        assertEquals("XXXX XXXX XXXX 1111", text(card(cards, 0), R.id.tvCardNo));

        // The CVV is typed into the newly drawn row, the one whose pay button is clicked next.
        View visa = chooseCard(cards, 0);
        ((EditText) visa.findViewById(R.id.edCVV)).setText("123");
        visa.findViewById(R.id.bMakePayment).performClick();
        orderPlaced(dashboard, "11.92");
    }

    @Test
    public void emptyOrShortCvvOfASavedCardShowsItsError() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        View visa = chooseCard(savedCards(dashboard), 0);
        TextView error = visa.findViewById(R.id.tvErrorMsg);
        visa.findViewById(R.id.bMakePayment).performClick();
        // An empty CVV gives validCvv, and two digits give invalid_validCvv. Both errors show
        // inside the row, with no popup.
        assertEquals(dashboard.getString(R.string.validCvv), error.getText().toString());
        ((EditText) visa.findViewById(R.id.edCVV)).setText("12");
        visa.findViewById(R.id.bMakePayment).performClick();
        assertEquals(dashboard.getString(R.string.invalid_validCvv), error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        // A CVV error keeps the user on the cards screen.
        assertTrue(shown(dashboard) instanceof MultiCardFragment);
    }

    @Test
    public void deletingASavedCardAsksFirstAndListsTheRemainingCards() throws Exception {
        JSONObject customers = new JSONObject().put("customers", seed().getJSONArray("customers"));
        // Adds a second card to the first customer, so deleting one leaves one.
        customers.getJSONArray("customers").getJSONObject(0).getJSONArray("cards").put(new JSONObject()
                .put("payment_profile_id", "PP1002").put("card_type", "MasterCard").put("card_numer", "XXXX4444"));
        resetBackend(customers.toString());
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        MultiCardFragment cards = savedCards(dashboard);
        ListView list = cards.getView().findViewById(R.id.lvCards);
        assertEquals(2, list.getAdapter().getCount());

        card(cards, 0).findViewById(R.id.ivDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Delete first asks in a dialog, and nothing is removed until btn_ok is pressed.
        assertEquals(dashboard.getString(R.string.deleteCardConfirmMsg), text(confirm.getWindow().getDecorView(), R.id.tv_remove));
        confirm.findViewById(R.id.btn_ok).performClick();
        // The card is removed through the backend, so the test waits for the adapter to shrink.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("XXXX XXXX XXXX 4444", text(card(cards, 0), R.id.tvCardNo));

        card(cards, 0).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Deleting the last card hides the list and shows the no-cards message instead.
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(dashboard.getString(R.string.noCardsFound), text(cards.getView(), R.id.tvNoCardStoredMsg));
    }

    /** Opens the new-card screen that the given screen starts. */
    private static AuthorizedDotNetPaymentActivity newCardScreen(DashboardActivity dashboard) throws Exception {
        return newCardController(dashboard).get();
    }

    private static ActivityController<AuthorizedDotNetPaymentActivity> newCardController(DashboardActivity dashboard) throws Exception {
        // The new-card screen is started as a separate activity, so it is built from the recorded
        // intent. The class check fails if another activity was started.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AuthorizedDotNetPaymentActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AuthorizedDotNetPaymentActivity.class, next).setup();
    }

    private static void touch(View field) {
        // Down then up at (1, 1) inside the field, as a finger tap. The idle lets anything the
        // touch queued run before the next step.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the card as a user does: number, CVV (the card turns to its back), expiry from the month/year picker. */
    private static void enterCard(AuthorizedDotNetPaymentActivity pay, String number) {
        EditText cardNo = pay.findViewById(R.id.tv_card_number);
        cardNo.setText(number);
        // The field formats digits in groups of four as they are set. The expected text fits only
        // the number every caller passes.
        assertEquals("4111 1111 1111 1111", cardNo.getText().toString());
        touch(pay.findViewById(R.id.tv_cvv));
        ((EditText) pay.findViewById(R.id.tv_cvv)).setText("123");
        // The CVV is mirrored onto the card drawing, which the touch turned to its back.
        assertEquals("123", text(pay.findViewById(R.id.fragment_card_container), R.id.tvCVV));
        touch(pay.findViewById(R.id.tv_expiration_date));
        AlertDialog picker = (AlertDialog) ((DialogFragment) pay.getFragmentManager().findFragmentByTag("MonthYearPickerDialog")).getDialog();
        // Accepting the picker unchanged keeps the current month and year. The zero-based month
        // gets +1, so month index 2 shows as "3/" then the year.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar now = Calendar.getInstance();
        assertEquals((now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR), text(pay.getWindow().getDecorView(), R.id.tv_expiration_date));
    }

    /** Follows the paid order back to the dashboard's order confirmation. */
    private static void confirmed(AuthorizedDotNetPaymentActivity pay, String total) throws Exception {
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent next = shadowOf(pay).getNextStartedActivity();
        // The payment screen hands back to a new dashboard intent carrying this extra and finishes
        // itself.
        assertEquals("order_confirm_activity", next.getStringExtra("order_confirm_activity"));
        assertTrue(pay.isFinishing());
        // A dashboard is built from that intent, and it should show the order history like a cash
        // order does.
        orderPlaced(Robolectric.buildActivity(DashboardActivity.class, next).setup().get(), total);
    }

    @Test
    public void newCardChecksEmptyNumberCvvAndExpiryInOrder() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        savedCards(dashboard).getView().findViewById(R.id.bNewCard).performClick();
        AuthorizedDotNetPaymentActivity pay = newCardScreen(dashboard);
        View payNow = pay.findViewById(R.id.btn_pay_now);
        payNow.performClick();
        // With every field empty, the card number is checked first, then the CVV, then the expiry,
        // each stopping at its own alert.
        assertEquals(pay.getString(R.string.validCardNumber), lastAlert());
        ((EditText) pay.findViewById(R.id.tv_card_number)).setText("4111111111111111");
        payNow.performClick();
        assertEquals(pay.getString(R.string.validCvv), lastAlert());
        ((EditText) pay.findViewById(R.id.tv_cvv)).setText("123");
        payNow.performClick();
        assertEquals(pay.getString(R.string.validExpirationDate), lastAlert());
    }

    @Test
    public void theCardFacesFollowTheFieldsAfterTheScreenIsRecreated() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        savedCards(dashboard).getView().findViewById(R.id.bNewCard).performClick();
        ActivityController<AuthorizedDotNetPaymentActivity> screen = newCardController(dashboard);
        enterCard(screen.get(), "4111111111111111");
        // The CVV is touched just before recreation, so the card shows its back when the screen is
        // rebuilt.
        touch(screen.get().findViewById(R.id.tv_cvv));
        // recreate destroys the activity and builds a new one. The fields' listeners must be
        // attached again for the faces to keep following them.
        AuthorizedDotNetPaymentActivity pay = screen.recreate().get();
        ((EditText) pay.findViewById(R.id.tv_cvv)).setText("456");
        assertEquals("456", text(pay.findViewById(R.id.fragment_card_container), R.id.tvCVV));
        touch(pay.findViewById(R.id.tv_card_number));
        ((EditText) pay.findViewById(R.id.tv_card_number)).setText("5555555555554444");
        // After touching the number field, the front face shows the new number, formatted in
        // groups of four.
        assertEquals("5555 5555 5555 4444", text(pay.findViewById(R.id.fragment_card_container), R.id.tvCardNo));
    }

    @Test
    public void payingWithoutLocationSettingsSaysOnlineOrderingIsNotAvailable() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        savedCards(dashboard).getView().findViewById(R.id.bNewCard).performClick();
        // Cleared after the new-card button but before the screen is built, so the payment runs
        // without location settings.
        AppInstance.getLocationSettings = null;
        AuthorizedDotNetPaymentActivity pay = newCardScreen(dashboard);
        enterCard(pay, "4111111111111111");
        pay.findViewById(R.id.btn_pay_now).performClick();
        assertEquals(pay.getString(R.string.onlineOrderingNotAvailable), lastAlert());
    }

    @Test
    public void newCardThroughAuthorizeNetIsDeclinedUnlessTheGatewayAnswersAToken() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        savedCards(dashboard).getView().findViewById(R.id.bNewCard).performClick();
        AuthorizedDotNetPaymentActivity pay = newCardScreen(dashboard);
        enterCard(pay, "4111111111111111");

        pay.findViewById(R.id.btn_pay_now).performClick();
        // Without a test token, the client yields no token and the app shows this declined
        // message.
        waitFor(() -> "The card was declined.".equals(lastAlert()));
        // With this token set, the client answers a token. The finally block clears it, because it
        // is static.
        AcceptSDKApiClient.setTestToken("COMMON.ACCEPT.INAPP.PAYMENT", "opaque-test-token-1111");
        ConnectivityManager connectivity = (ConnectivityManager) pay.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected NetworkInfo is kept so it can be restored after the offline try.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        try {
            network.setActiveNetworkInfo(null);
            pay.findViewById(R.id.btn_pay_now).performClick();
            // With no active network, the pay click stops at the no-network alert.
            waitFor(() -> pay.getString(R.string.noNetwork).equals(lastAlert()));
            network.setActiveNetworkInfo(connected);
            pay.findViewById(R.id.btn_pay_now).performClick();
            // With the network back and a token, the order goes through at the cart total of
            // 11.92.
            confirmed(pay, "11.92");
        } finally {
            AcceptSDKApiClient.setTestToken(null, null);
        }
    }

    @Test
    public void newCardThroughHeartlandPaysWithTheTokenItsServiceAnswers() throws Exception {
        // An array, so the handler lambda can read a body the test changes later. The first answer
        // has no token_value.
        final String[] answer = {"{}"};
        // The first request blocks until countDown or 5 seconds. After the count reaches zero,
        // later requests answer at once.
        final CountDownLatch answering = new CountDownLatch(1);
        HttpServer tokens = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tokens.createContext("/tokens", exchange -> {
            try {
                answering.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the handler still answers with the current
                // body.
                Thread.currentThread().interrupt();
            }
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        tokens.start();
        // Port 0 gives a free port, read back from the started server for the URL.
        System.setProperty("heartland.token.url", "http://127.0.0.1:" + tokens.getAddress().getPort() + "/tokens");
        try {
            DashboardActivity dashboard = chooseRestaurant("noodlebarn");
            pickupNow(checkout(dashboard, cartAt(dashboard, true, 1)), R.id.rb_pay_now);
            AuthorizedDotNetPaymentActivity pay = newCardScreen(dashboard);
            enterCard(pay, "4111111111111111");

            pay.findViewById(R.id.btn_pay_now).performClick();
            // The screen is not held while the token service answers.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
            answering.countDown();
            // An answer without token_value is treated as invalid card details.
            waitFor(() -> pay.getString(R.string.invalidCardDetails).equals(lastAlert()));
            // The next request answers a token_value, and the payment goes through.
            answer[0] = "{\"token_value\": \"supt_test_4111\"}";
            pay.findViewById(R.id.btn_pay_now).performClick();
            // The total for this restaurant's second item, two of it, is 9.73.
            confirmed(pay, "9.73");
        } finally {
            System.clearProperty("heartland.token.url");
            // Both the property and the server are undone even when an assertion fails, so later
            // tests do not reach this server.
            tokens.stop(0);
        }
    }
}
