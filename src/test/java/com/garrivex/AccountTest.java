/*
 * Drives the app's account screens end to end through Robolectric, starting each test from the
 * restaurant dashboard and answering every request from a backend the tests can reset and post to.
 * Small helpers click drawer rows, fill fields, read shared preferences and the local address
 * database, and wait for message popups. Each test then walks one flow (sign in, registration,
 * forgot and change password, profile, delivery addresses, sign out) and checks the visible
 * screen, stored preferences and kept addresses. Drawer positions shift with sign-in state: signed
 * out, row 1 is sign in and row 2 registration; signed in, row 2 is My Account, row 3 change
 * password and row 10 sign out.
 */
package com.garrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TextInputLayout;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrivex.activities.DashboardActivity;
import com.garrivex.fragments.ChangePasswordFragment;
import com.garrivex.fragments.MainDashboard;
import com.garrivex.fragments.MyAccountFragment;
import com.garrivex.fragments.NormalSignInFragment;
import com.garrivex.fragments.RegistrationFragment;
import com.garrivex.fragments.RestaurantDetailFragment;
import com.garrivex.fragments.RewardsFragment;
import com.garrivex.fragments.TermsAndConditionFragment;
import com.garrivex.helpers.DBOperations;
import com.garrivex.models.Address;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, register, passwords, profile, delivery addresses and sign out, from the app's start. */
public class AccountTest extends BackendTest {

    /**
     * Clicks a drawer row by adapter position, passing the position as the row id and no view, so
     * the drawer's item-click listener runs just as for a tap.
     */
    private static void row(DashboardActivity dashboard, int position) {
        ListView drawer = dashboard.findViewById(R.id.lv_drawer);
        drawer.performItemClick(null, position, position);
    }

    /**
     * Counts the drawer adapter's rows; the tests expect 11 after a sign-in and 7 after sign-out,
     * so the count shows which drawer set is loaded.
     */
    private static int drawerRows(DashboardActivity dashboard) {
        return ((ListView) dashboard.findViewById(R.id.lv_drawer)).getAdapter().getCount();
    }

    /**
     * Replaces the whole text of an EditText in the fragment's current view; it throws if the view
     * is not created yet.
     */
    private static void type(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    private static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
    }

    /**
     * Resolves a string resource from the app, so expected messages follow the app's own text
     * rather than copies of it.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits for a message popup, closes it and returns its text. */
    private static String popup() throws Exception {
        // A one-slot array lets the lambda record the dialog it found; if several match, the last
        // one in the shown list wins.
        final AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // ProgressDialog extends AlertDialog, so it is excluded by name; otherwise a
                // loading spinner would be taken for the message and the wait would end early.
                if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) found[0] = (AlertDialog) dialog;
            }
            return found[0] != null;
        });
        // Dismissing here means the next popup() call cannot match this dialog again, because
        // isShowing() is then false; without it a later wait would return this old message at
        // once.
        found[0].dismiss();
        return shadowOf(found[0]).getMessage().toString();
    }

    /** Fills the sign-in screen and presses its button. */
    private static void submitSignIn(Fragment signIn, String login, String password, boolean remember) {
        type(signIn, R.id.et_email, login);
        type(signIn, R.id.et_password, password);
        ((CheckBox) signIn.getView().findViewById(R.id.rememberMe)).setChecked(remember);
        click(signIn, R.id.btn_normalsignin);
    }

    /**
     * Reads the delivery addresses the app keeps on the device, opening and closing its database
     * helper around the read.
     */
    private static List<Address> keptAddresses() {
        DBOperations db = new DBOperations(RuntimeEnvironment.getApplication());
        db.open();
        db.isDeliveryAddressStored();
        List<Address> list = db.getDeliveryAddressList();
        db.close();
        return list;
    }

    /**
     * Signing in from the drawer with the email login stores the customer's id, mode, first name
     * and phone, shows the success toast, grows the drawer to 11 rows and keeps the customer's
     * first address, named Home.
     */
    @Test
    public void signInFromDrawerKeepsCustomerAndAddressesAndGoesHome() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        row(dashboard, 1);
        submitSignIn(shown(dashboard), "demo@example.com", "secret1", false);
        waitFor(() -> shown(dashboard) instanceof MainDashboard);
        assertEquals("1", prefs().getSharedValue("customer_id", ""));
        assertEquals("normal", prefs().getSharedValue("mode", ""));
        assertEquals("Demo", prefs().getSharedValue("FirstName", ""));
        assertEquals("6025550100", prefs().getSharedValue("contact_number", ""));
        assertTrue(ShadowToast.showedToast(string(R.string.successLogin)));
        assertEquals(11, drawerRows(dashboard));
        assertEquals("Home", keptAddresses().get(0).getName());
    }

    /**
     * Each submission changes one value from the valid pair and expects the matching message, in
     * this order: empty login, a nine-digit number, an email without a dotted domain, empty
     * password, a four-letter password, then a pair the server rejects. The same sign-in fragment
     * is reused because no failure leaves the screen.
     */
    @Test
    public void signInMistakesShowTheirMessages() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        row(dashboard, 1);
        Fragment signIn = shown(dashboard);
        submitSignIn(signIn, "", "secret1", false);
        assertEquals(string(R.string.validEmailContactNoError), popup());
        submitSignIn(signIn, "602555010", "secret1", false);
        assertEquals(string(R.string.wrongEmailOrContactNo), popup());
        submitSignIn(signIn, "demo@example", "secret1", false);
        assertEquals(string(R.string.wrongEmailOrContactNo), popup());
        submitSignIn(signIn, "demo@example.com", "", false);
        assertEquals(string(R.string.PasswordErrorMessage), popup());
        submitSignIn(signIn, "demo@example.com", "secr", false);
        assertEquals(string(R.string.validatePasswordErr), popup());
        submitSignIn(signIn, "demo@example.com", "wrong1", false);
        // This message comes back from the server, not from a resource, so it is compared as a
        // literal.
        assertEquals("Invalid email/phone or password.", popup());
        assertEquals("", prefs().getSharedValue("customer_id", ""));
        assertTrue(shown(dashboard) instanceof NormalSignInFragment);
    }

    /**
     * Picking the Rewards tab while signed out leads to the sign-in screen, and a successful
     * sign-in lands on Rewards instead of home.
     */
    @Test
    public void signInReturnsToRewardsOrToTheMenuItCameFrom() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_rewards);
        submitSignIn(shown(dashboard), "demo@example.com", "secret1", false);
        waitFor(() -> shown(dashboard) instanceof RewardsFragment);

        // Signs out (row 10) and goes home (row 0) so the favorite tap below happens while signed
        // out.
        row(dashboard, 10);
        row(dashboard, 0);
        final ListView locations = shown(dashboard).getView().findViewById(R.id.lv_restaurantList);
        waitFor(() -> locations.getAdapter() != null);
        locations.performItemClick(null, 0, 0);
        final ExpandableListView menu = shown(dashboard).getView().findViewById(R.id.listview);
        // The menu is loaded after a request, so the test waits until the expandable adapter has
        // at least one group before building a child row.
        waitFor(() -> menu.getExpandableListAdapter() != null && menu.getExpandableListAdapter().getGroupCount() > 0);
        Fragment menuScreen = shown(dashboard);
        // The child view is built from the adapter, not taken from the screen, but its favorite
        // click still reaches the menu's listener; while signed out it raises a dialog with a
        // sign-in link.
        menu.getExpandableListAdapter().getChildView(0, 0, false, null, menu).findViewById(R.id.iv_favorite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_signIn).performClick();
        submitSignIn(shown(dashboard), "demo@example.com", "secret1", false);
        // Reference equality proves the app returns to the very menu fragment it left, not a fresh
        // copy.
        waitFor(() -> shown(dashboard) == menuScreen);
    }

    /**
     * Signs in with the phone number and Remember me checked, then signs out and reopens sign-in:
     * the login field then holds the account's email, not the phone number typed, along with the
     * password and a checked box.
     */
    @Test
    public void rememberMeFillsTheFieldsNextTime() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        row(dashboard, 1);
        submitSignIn(shown(dashboard), "6025550100", "secret1", true);
        waitFor(() -> shown(dashboard) instanceof MainDashboard);
        row(dashboard, 10);
        row(dashboard, 1);
        assertEquals("demo@example.com", text(shown(dashboard), R.id.et_email));
        assertEquals("secret1", text(shown(dashboard), R.id.et_password));
        assertTrue(((CheckBox) shown(dashboard).getView().findViewById(R.id.rememberMe)).isChecked());
    }

    /**
     * Sign-out is done from My Account (row 2) rather than home, so finding MainDashboard
     * afterwards shows that sign-out itself navigates home. It also empties the stored customer
     * fields and kept addresses and brings the drawer back to 7 rows.
     */
    @Test
    public void signOutClearsCustomerAndAddressesAndGoesHome() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        signIn(dashboard);
        row(dashboard, 2);
        row(dashboard, 10);
        assertTrue(shown(dashboard) instanceof MainDashboard);
        assertEquals("", prefs().getSharedValue("customer_id", ""));
        assertEquals("", prefs().getSharedValue("email", ""));
        assertEquals("", prefs().getSharedValue("FirstName", ""));
        assertTrue(keptAddresses().isEmpty());
        assertEquals(7, drawerRows(dashboard));
    }

    /**
     * The Facebook button starts an activity for a result with the request code asserted below;
     * feeding back RESULT_CANCELED and then pressing Twitter must leave the sign-in screen shown
     * and no customer stored.
     */
    @Test
    public void facebookAndTwitterButtonsAreJoined() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        row(dashboard, 1);
        click(shown(dashboard), R.id.signInFacebook);
        ShadowActivity.IntentForResult facebook = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(64206, facebook.requestCode);
        shadowOf(dashboard).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        click(shown(dashboard), R.id.signInTwitter);
        assertTrue(shown(dashboard) instanceof NormalSignInFragment);
        assertEquals("", prefs().getSharedValue("customer_id", ""));
    }

    /**
     * An empty email only raises a toast, an unknown email gets the server's message, and a known
     * email gets the success popup. Signing in with the temporary password then offers a dialog
     * link that opens the change-password screen.
     */
    @Test
    public void forgotPasswordSendsATemporaryPasswordThatAsksForAChange() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        row(dashboard, 1);
        click(shown(dashboard), R.id.tv_forgotPassword);
        Dialog forgot = ShadowDialog.getLatestDialog();
        forgot.findViewById(R.id.btn_send).performClick();
        assertTrue(ShadowToast.showedToast(string(R.string.please_write)));
        ((EditText) forgot.findViewById(R.id.et_email)).setText("nobody@example.com");
        forgot.findViewById(R.id.btn_send).performClick();
        assertEquals("No account found with this email.", popup());
        // The forgot-password dialog is opened again and fetched anew, since the earlier instance
        // may no longer be the latest shown dialog.
        click(shown(dashboard), R.id.tv_forgotPassword);
        forgot = ShadowDialog.getLatestDialog();
        ((EditText) forgot.findViewById(R.id.et_email)).setText("demo@example.com");
        forgot.findViewById(R.id.btn_send).performClick();
        assertEquals(string(R.string.successForgotPassword), popup());

        submitSignIn(shown(dashboard), "demo@example.com", "Temp1234", false);
        // The dialog is looked up again on every check because the sign-in answer arrives later
        // and shows a new dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_changePassword) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_changePassword).performClick();
        assertTrue(shown(dashboard) instanceof ChangePasswordFragment);
    }

    @Test
    public void changePasswordFromDrawerTakesTheNewPassword() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        signIn(dashboard);
        row(dashboard, 3);
        Fragment change = shown(dashboard);
        type(change, R.id.et_old_password, "secret1");
        type(change, R.id.et_new_password, "secret2");
        type(change, R.id.et_confirm_password, "secret2");
        click(change, R.id.change_password);
        assertEquals(string(R.string.passwordChangeSucces), popup());
        assertTrue(shown(dashboard) instanceof MainDashboard);
        row(dashboard, 10);
        row(dashboard, 1);
        submitSignIn(shown(dashboard), "demo@example.com", "secret2", false);
        waitFor(() -> prefs().getSharedValue("customer_id", "").equals("1"));
    }

    @Test
    public void changePasswordMistakesShowTheirMessages() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        signIn(dashboard);
        row(dashboard, 3);
        Fragment change = shown(dashboard);
        // Each row holds old, new and confirm passwords and the expected message; only the last
        // message comes from the server. All three fields are typed every time so no value carries
        // over from the previous case.
        String[][] cases = {
                {"", "secret2", "secret2", string(R.string.validOldPasswordErr)},
                {"secret1", "", "secret2", string(R.string.validNewPasswordErr)},
                {"secret1", "sec", "sec", string(R.string.minimumSixcharsPassword)},
                {"secret1", "secret2", "", string(R.string.validConfirmPasswordErr)},
                {"secret1", "secret2", "secret3", string(R.string.validNotMatchesPasswordErr)},
                {"wrong11", "secret2", "secret2", "Old password is incorrect."}};
        for (String[] c : cases) {
            type(change, R.id.et_old_password, c[0]);
            type(change, R.id.et_new_password, c[1]);
            type(change, R.id.et_confirm_password, c[2]);
            click(change, R.id.change_password);
            assertEquals(c[3], popup());
        }
        assertTrue(shown(dashboard) instanceof ChangePasswordFragment);
    }

    /**
     * Sets all six registration fields and the terms checkbox before pressing create, so each call
     * fully overwrites the form left by the previous case.
     */
    private static void fillRegistration(Fragment form, String first, String last, String email, String phone,
                                         String password, String confirm, boolean terms) {
        type(form, R.id.et_firstname, first);
        type(form, R.id.et_lastname, last);
        type(form, R.id.et_email, email);
        type(form, R.id.et_contact_no, phone);
        type(form, R.id.et_password, password);
        type(form, R.id.et_confirm_password, confirm);
        ((CheckBox) form.getView().findViewById(R.id.iv_terms_and_condition)).setChecked(terms);
        click(form, R.id.create_account);
    }

    /**
     * Registration opened from the sign-in screen shows a back link; the terms link opens its own
     * screen, and a back key press, sent as ACTION_DOWN then ACTION_UP, returns to the form. A
     * valid form then signs the new customer in: a non-empty id, mode normal, the success toast
     * and the 11-row drawer.
     */
    @Test
    public void registerFromSignInScreenSignsInAndGoesHome() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        row(dashboard, 1);
        click(shown(dashboard), R.id.btn_normalsignup);
        assertTrue(shown(dashboard) instanceof RegistrationFragment);
        assertEquals(View.VISIBLE, shown(dashboard).getView().findViewById(R.id.tvBack).getVisibility());
        click(shown(dashboard), R.id.tv_title_terms_condition);
        assertTrue(shown(dashboard) instanceof TermsAndConditionFragment);
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shown(dashboard) instanceof RegistrationFragment);
        fillRegistration(shown(dashboard), "Ana", "Lopez", "ana@example.com", "6025550199", "secret9", "secret9", true);
        waitFor(() -> shown(dashboard) instanceof MainDashboard);
        assertFalse(prefs().getSharedValue("customer_id", "").isEmpty());
        assertEquals("Ana", prefs().getSharedValue("FirstName", ""));
        assertEquals("normal", prefs().getSharedValue("mode", ""));
        assertTrue(ShadowToast.showedToast(string(R.string.successLogin)));
        assertEquals(11, drawerRows(dashboard));
    }

    @Test
    public void registrationMistakesShowTheirMessagesInOrder() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        row(dashboard, 2);
        Fragment form = shown(dashboard);
        String[][] cases = {
                {"", "Lopez", "ana@example.com", "6025550199", "secret9", "secret9", string(R.string.validFirstNameErr)},
                {"Ana", "", "ana@example.com", "6025550199", "secret9", "secret9", string(R.string.validLastNameErr)},
                {"Ana", "Lopez", "", "6025550199", "secret9", "secret9", string(R.string.validEmailErr)},
                {"Ana", "Lopez", "ana@", "6025550199", "secret9", "secret9", string(R.string.validateEmailErr)},
                {"Ana", "Lopez", "ana@example.com", "", "secret9", "secret9", string(R.string.validContactNoErr)},
                {"Ana", "Lopez", "ana@example.com", "602555019", "secret9", "secret9", string(R.string.validateContactNo)},
                {"Ana", "Lopez", "ana@example.com", "6025550199", "", "secret9", string(R.string.PasswordErrorMessage)},
                {"Ana", "Lopez", "ana@example.com", "6025550199", "sec", "sec", string(R.string.minimumSixcharsPassword)},
                {"Ana", "Lopez", "ana@example.com", "6025550199", "secret9", "", string(R.string.validConfirmPasswordErr)},
                {"Ana", "Lopez", "ana@example.com", "6025550199", "secret9", "secret8", string(R.string.validNotMatchesPasswordErr)}};
        for (String[] c : cases) {
            fillRegistration(form, c[0], c[1], c[2], c[3], c[4], c[5], true);
            assertEquals(c[6], popup());
        }
        // With all fields valid only the unchecked terms box remains to be reported.
        fillRegistration(form, "Ana", "Lopez", "ana@example.com", "6025550199", "secret9", "secret9", false);
        assertEquals(string(R.string.termsNConditionsUncheckMsg), popup());
        // The already registered email passes every local check and is refused by the server, so
        // nothing is stored.
        fillRegistration(form, "Ana", "Lopez", "demo@example.com", "6025550199", "secret9", "secret9", true);
        assertEquals("This email is already registered.", popup());
        assertEquals("", prefs().getSharedValue("customer_id", ""));
    }

    /**
     * Opens My Account from drawer row 2 (signed-in layout) and waits until the first name is
     * filled, which is taken as the profile having loaded.
     */
    private static MyAccountFragment openMyAccount(DashboardActivity dashboard) throws Exception {
        row(dashboard, 2);
        final MyAccountFragment account = (MyAccountFragment) shown(dashboard);
        waitFor(() -> !text(account, R.id.et_firstname).isEmpty());
        return account;
    }

    private static ListView addressList(Fragment account) throws Exception {
        final ListView list = account.getView().findViewById(R.id.lv_address);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Builds a fresh row view from the address adapter with no view to recycle; its text and click
     * listeners match the row on screen.
     */
    private static View addressRow(Fragment account, int position) throws Exception {
        ListView list = addressList(account);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void myAccountShowsAndSavesTheProfile() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        signIn(dashboard);
        MyAccountFragment account = openMyAccount(dashboard);
        assertEquals("Demo", text(account, R.id.et_firstname));
        assertEquals("5/14", text(account, R.id.et_birthday));
        assertTrue(((CheckBox) account.getView().findViewById(R.id.iv_email_me_specials)).isChecked());
        assertFalse(((CheckBox) account.getView().findViewById(R.id.iv_text_me_specials)).isChecked());
        assertEquals("Home", ((TextView) addressRow(account, 0).findViewById(R.id.tv_name)).getText().toString());

        type(account, R.id.et_firstname, "Dana");
        click(account, R.id.et_anniversary);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final MyAccountFragment form = account;
        waitFor(() -> text(form, R.id.et_anniversary).equals("March 5"));
        ((CheckBox) account.getView().findViewById(R.id.iv_text_me_specials)).setChecked(true);
        click(account, R.id.btn_submit);
        assertEquals(string(R.string.updateProfileSuccess), popup());

        // Signing out and in again makes the later checks read the profile from the server instead
        // of what the form still holds.
        row(dashboard, 10);
        signIn(dashboard);
        account = openMyAccount(dashboard);
        assertEquals("Dana", text(account, R.id.et_firstname));
        assertEquals("3/5", text(account, R.id.et_anniversary));
        assertTrue(((CheckBox) account.getView().findViewById(R.id.iv_text_me_specials)).isChecked());
    }

    @Test
    public void myAccountMistakesShowTheirMessages() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        signIn(dashboard);
        MyAccountFragment account = openMyAccount(dashboard);
        // Each row holds first name, last name, email and phone plus the expected message;
        // "602555" has six digits and fails the phone check. Every field is retyped per case so
        // earlier bad values do not persist.
        String[][] cases = {
                {"", "User", "demo@example.com", "6025550100", string(R.string.validFirstNameErr)},
                {"Demo", "", "demo@example.com", "6025550100", string(R.string.validLastNameErr)},
                {"Demo", "User", "", "6025550100", string(R.string.validEmailErr)},
                {"Demo", "User", "demo@", "6025550100", string(R.string.validateEmailErr)},
                {"Demo", "User", "demo@example.com", "", string(R.string.noPhoneNoEnterMsg)},
                {"Demo", "User", "demo@example.com", "602555", string(R.string.invalidPhoneNoMsg)}};
        for (String[] c : cases) {
            type(account, R.id.et_firstname, c[0]);
            type(account, R.id.et_lastname, c[1]);
            type(account, R.id.et_email, c[2]);
            type(account, R.id.et_phone, c[3]);
            click(account, R.id.btn_submit);
            assertEquals(c[4], popup());
        }
    }

    @Test
    public void myAccountFetchesAddressesWhenNoneAreKept() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        row(dashboard, 2);
        fillRegistration(shown(dashboard), "Ana", "Lopez", "ana@example.com", "6025550199", "secret9", "secret9", true);
        waitFor(() -> shown(dashboard) instanceof MainDashboard);
        MyAccountFragment account = openMyAccount(dashboard);
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertEquals(null, ((ListView) account.getView().findViewById(R.id.lv_address)).getAdapter());

        // The address is added on the server behind the app's back; going home and reopening My
        // Account must fetch it, show the address section and keep it on the device.
        post("addEditDeliveryAddressV8", "{\"customer_id\":\"" + prefs().getSharedValue("customer_id", "")
                + "\",\"name\":\"Office\",\"street_address1\":\"1 Main St\",\"country_id\":\"1\",\"state_id\":\"1\",\"city\":\"Phoenix\",\"zip\":\"85004\"}");
        row(dashboard, 0);
        account = openMyAccount(dashboard);
        final MyAccountFragment reopened = account;
        waitFor(() -> reopened.getView().findViewById(R.id.delivery_address).getVisibility() == View.VISIBLE);
        assertEquals("Office", ((TextView) addressRow(account, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Office", keptAddresses().get(0).getName());
    }

    /** Posts to the backend stand-in directly, as another device of the same customer would. */
    private static void post(String endpoint, String json) throws Exception {
        // The endpoint URL is the api.base.url system property, then "api/", the endpoint name and
        // ".json"; the body is written as UTF-8 and anything but HTTP 200 fails the test.
        HttpURLConnection call = (HttpURLConnection) new URL(System.getProperty("api.base.url") + "api/" + endpoint + ".json").openConnection();
        call.setRequestMethod("POST");
        call.setDoOutput(true);
        call.getOutputStream().write(json.getBytes("UTF-8"));
        assertEquals(200, call.getResponseCode());
        call.disconnect();
    }

    /**
     * Backend data with one customer, id 1, whose contact number is empty and who has no
     * addresses, cards or points; the empty phone is what makes the app ask for it.
     */
    private static final String CUSTOMER_WITHOUT_PHONE = "{\"customers\":[{\"id\":\"1\",\"first_name\":\"Demo\",\"last_name\":\"User\","
            + "\"email\":\"demo@example.com\",\"contact_number\":\"\",\"password\":\"secret1\",\"mode\":\"normal\","
            + "\"created\":\"2024-01-15 10:00:00\",\"is_password_reset\":\"0\",\"birthday\":\"\",\"anniversary\":\"\","
            + "\"email_notification\":\"0\",\"text_notification\":\"0\",\"addresses\":[],\"cards\":[],\"points\":{}}]}";

    /**
     * Resets the backend to the phone-less customer, signs in, and waits for the dialog that
     * carries the profile update button, which the home screen raises after sign-in.
     */
    private static Dialog profileFormOnHome() throws Exception {
        resetBackend(CUSTOMER_WITHOUT_PHONE);
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        signIn(dashboard);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bUpdateProfile) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeAsksASignedInCustomerWithoutPhoneToCompleteTheProfile() throws Exception {
        Dialog form = profileFormOnHome();
        assertEquals("demo@example.com", ((EditText) form.findViewById(R.id.edEmail_UpdateProfile)).getText().toString());
        ((EditText) form.findViewById(R.id.edPhoneNo_UpdateProfile)).setText("6025550111");
        form.findViewById(R.id.bUpdateProfile).performClick();
        waitFor(() -> !form.isShowing());
        assertTrue(ShadowToast.showedToast(string(R.string.updateProfileSuccess)));
        assertEquals("6025550111", prefs().getSharedValue("contact_number", ""));
    }

    @Test
    public void cartAsksASignedInCustomerWithoutPhoneToCompleteTheProfile() throws Exception {
        resetBackend(CUSTOMER_WITHOUT_PHONE);
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        signIn(dashboard);
        Dialog homeForm = dialogWith(R.id.bUpdateProfile);
        homeForm.dismiss();
        RestaurantDetailFragment menu = CartTest.openMenu(dashboard, 0);
        CartTest.addPlain(menu, 0, 0, 0, 1, "");
        CartTest.openCart(dashboard, menu);
        Dialog form = dialogWith(R.id.bUpdateProfile);
        assertNotSame(homeForm, form);
        ((EditText) form.findViewById(R.id.edPhoneNo_UpdateProfile)).setText("6025550111");
        form.findViewById(R.id.bUpdateProfile).performClick();
        waitFor(() -> !form.isShowing());
        assertEquals("6025550111", prefs().getSharedValue("contact_number", ""));
    }

    @Test
    public void homeProfileFormMistakesShowTheirMessages() throws Exception {
        Dialog form = profileFormOnHome();
        TextInputLayout email = form.findViewById(R.id.inLayEmail_UpdatePopup);
        TextInputLayout phone = form.findViewById(R.id.inLayPhoneNo_UpdatePopup);
        ((EditText) form.findViewById(R.id.edEmail_UpdateProfile)).setText("demo@");
        form.findViewById(R.id.bUpdateProfile).performClick();
        assertEquals(string(R.string.validateEmailErr), email.getError().toString());
        ((EditText) form.findViewById(R.id.edEmail_UpdateProfile)).setText("demo@example.com");
        form.findViewById(R.id.bUpdateProfile).performClick();
        assertEquals(string(R.string.noPhoneNoEnterMsg), phone.getError().toString());
        ((EditText) form.findViewById(R.id.edPhoneNo_UpdateProfile)).setText("602");
        form.findViewById(R.id.bUpdateProfile).performClick();
        assertEquals(string(R.string.invalidPhoneNoMsg), phone.getError().toString());
        assertTrue(form.isShowing());
    }

    /**
     * Country and state are spinner positions; position 0 is the unselected entry, which the tests
     * use to trigger the country and state errors.
     */
    private static void fillAddress(Fragment form, String name, String street, int country, int state, String city, String zip)
            throws Exception {
        type(form, R.id.et_address, name);
        type(form, R.id.et_street_address_one, street);
        final Spinner countries = form.getView().findViewById(R.id.spinner_country);
        final Spinner states = form.getView().findViewById(R.id.spinner_state);
        countries.setSelection(country);
        if (country > 0) {
            // The country spinner reports the selection twice, so two state lists come back, and
            // a state picked between them is reset: wait until the list has stopped changing.
            final Object[] list = {null};
            // Holds when the state adapter last changed; the wait ends once an adapter with more
            // than one entry has stayed the same for over 300 ms.
            final long[] since = {0};
            waitFor(() -> {
                if (states.getAdapter() != list[0]) {
                    list[0] = states.getAdapter();
                    since[0] = System.currentTimeMillis();
                }
                return list[0] != null && states.getAdapter().getCount() > 1 && System.currentTimeMillis() - since[0] > 300;
            });
        }
        // Waits for the last alert, taken to be the state-loading progress dialog, to close before
        // touching the state spinner.
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        if (state > 0) states.setSelection(state);
        // Runs pending main-looper work so the spinner's selection callback is handled before
        // city, zip and submit; without it submit could see the old state.
        shadowOf(Looper.getMainLooper()).idle();
        type(form, R.id.et_city, city);
        type(form, R.id.et_zipcode, zip);
        click(form, R.id.btn_submit);
    }

    @Test
    public void addAddressFromMyAccountKeepsItWithItsCoordinates() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        signIn(dashboard);
        MyAccountFragment account = openMyAccount(dashboard);
        click(account, R.id.tv_add);
        Fragment form = shown(dashboard);
        fillAddress(form, "Work", "200 E Van Buren St", 1, 2, "Phoenix", "85012");
        assertEquals(string(R.string.successAddAdress), popup());
        assertTrue(shown(dashboard) instanceof MyAccountFragment);
        assertEquals("Work", ((TextView) addressRow(shown(dashboard), 1).findViewById(R.id.tv_name)).getText().toString());
        Address kept = keptAddresses().get(1);
        assertEquals("2", kept.getState_id());
        assertEquals("33.509300", kept.getAddress_lat());
    }

    @Test
    public void addAddressMistakesShowTheirMessages() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        signIn(dashboard);
        click(openMyAccount(dashboard), R.id.tv_add);
        Fragment form = shown(dashboard);
        fillAddress(form, "", "1 Main St", 1, 1, "Phoenix", "85004");
        assertEquals(string(R.string.validAddressErr), popup());
        fillAddress(form, "Work", "", 1, 1, "Phoenix", "85004");
        assertEquals(string(R.string.validStreetAddressErr), popup());
        fillAddress(form, "Work", "1 Main St", 0, 0, "Phoenix", "85004");
        assertEquals(string(R.string.validCountryErr), popup());
        fillAddress(form, "Work", "1 Main St", 1, 0, "Phoenix", "85004");
        assertEquals(string(R.string.validStateErr), popup());
        fillAddress(form, "Work", "1 Main St", 1, 1, "", "85004");
        assertEquals(string(R.string.validCityErr), popup());
        fillAddress(form, "Work", "1 Main St", 1, 1, "Phoenix", "");
        assertEquals(string(R.string.validZipcodeErr), popup());
        assertEquals(1, keptAddresses().size());
    }

    /**
     * Signs in and opens the first address for editing, then waits until the state spinner holds a
     * real selection, which shows the saved address has been loaded into the form.
     */
    private static Fragment editFirstAddress(DashboardActivity dashboard) throws Exception {
        signIn(dashboard);
        addressRow(openMyAccount(dashboard), 0).findViewById(R.id.iv_edit).performClick();
        final Fragment edit = shown(dashboard);
        final Spinner states = edit.getView().findViewById(R.id.spinner_state);
        waitFor(() -> states.getSelectedItemPosition() > 0);
        return edit;
    }

    @Test
    public void editAddressSavesTheChangedFields() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        Fragment edit = editFirstAddress(dashboard);
        assertEquals("Home", text(edit, R.id.et_address));
        assertEquals("Arizona", ((Spinner) edit.getView().findViewById(R.id.spinner_state)).getSelectedItem());
        type(edit, R.id.et_city, "Scottsdale");
        type(edit, R.id.et_zipcode, "85251");
        click(edit, R.id.btn_submit);
        assertEquals(string(R.string.successEditAdress), popup());
        assertTrue(shown(dashboard) instanceof MyAccountFragment);
        assertTrue(((TextView) addressRow(shown(dashboard), 0).findViewById(R.id.tv_street_address)).getText().toString().contains("Scottsdale"));
        assertEquals("33.494200", keptAddresses().get(0).getAddress_lat());
    }

    @Test
    public void editAddressMistakesShowTheirMessages() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        Fragment edit = editFirstAddress(dashboard);
        type(edit, R.id.et_address, "");
        click(edit, R.id.btn_submit);
        assertEquals(string(R.string.validAddressErr), popup());
        type(edit, R.id.et_address, "Home");
        type(edit, R.id.et_zipcode, "");
        click(edit, R.id.btn_submit);
        assertEquals(string(R.string.validZipcodeErr), popup());
        ((Spinner) edit.getView().findViewById(R.id.spinner_state)).setSelection(0);
        type(edit, R.id.et_zipcode, "85004");
        click(edit, R.id.btn_submit);
        assertEquals(string(R.string.validStateErr), popup());
    }

    @Test
    public void deleteAddressFromItsRowAfterConfirmation() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        signIn(dashboard);
        MyAccountFragment account = openMyAccount(dashboard);
        addressRow(account, 0).findViewById(R.id.ivDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.deleteAddressMsg), ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertEquals(1, keptAddresses().size());
        addressRow(account, 0).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        assertEquals(string(R.string.successEditAdress), popup());
        assertTrue(keptAddresses().isEmpty());
        assertEquals(View.GONE, account.getView().findViewById(R.id.lv_address).getVisibility());
    }

    @Test
    public void deleteAddressFromTheEditScreen() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        Fragment edit = editFirstAddress(dashboard);
        click(edit, R.id.bDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        assertEquals(string(R.string.successEditAdress), popup());
        assertTrue(shown(dashboard) instanceof MyAccountFragment);
        assertTrue(keptAddresses().isEmpty());
    }

    @Test
    public void anEditOrAddAnsweredAfterTheAppIsLeftIsKeptAndLeavesTheScreenOnReturn() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        Fragment edit = editFirstAddress(dashboard);
        type(edit, R.id.et_city, "Scottsdale");
        click(edit, R.id.btn_submit);
        leaveApp();
        assertEquals(string(R.string.successEditAdress), popup());
        assertEquals("Scottsdale", keptAddresses().get(0).getCity());
        returnToApp();
        click(shown(dashboard), R.id.tv_add);
        fillAddress(shown(dashboard), "Work", "200 E Van Buren St", 1, 2, "Phoenix", "85012");
        leaveApp();
        assertEquals(string(R.string.successAddAdress), popup());
        assertEquals("Work", keptAddresses().get(1).getName());
        returnToApp();
        assertTrue(shown(dashboard) instanceof MyAccountFragment);
    }
}
