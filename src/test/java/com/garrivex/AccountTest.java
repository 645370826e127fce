package com.garrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.support.design.widget.BottomNavigationView;
import android.widget.ExpandableListView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.activities.DashboardActivity;
import com.garrivex.fragments.ChangePasswordFragment;
import com.garrivex.fragments.MainDashboard;
import com.garrivex.fragments.NormalSignInFragment;
import com.garrivex.fragments.RewardsFragment;
import com.garrivex.helpers.DBOperations;
import com.garrivex.models.Address;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, register, passwords, profile, delivery addresses and sign out, from the app's start. */
public class AccountTest extends BackendTest {

    private static void row(DashboardActivity dashboard, int position) {
        ListView drawer = dashboard.findViewById(R.id.lv_drawer);
        drawer.performItemClick(null, position, position);
    }

    private static int drawerRows(DashboardActivity dashboard) {
        return ((ListView) dashboard.findViewById(R.id.lv_drawer)).getAdapter().getCount();
    }

    private static void type(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    private static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits for the next message popup and returns its text. */
    private static String popup() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return message;
    }

    /** Fills the sign-in screen and signs in; returns the popup text when the sign-in fails. */
    private static void submitSignIn(Fragment signIn, String login, String password, boolean remember) {
        type(signIn, R.id.et_email, login);
        type(signIn, R.id.et_password, password);
        ((CheckBox) signIn.getView().findViewById(R.id.rememberMe)).setChecked(remember);
        click(signIn, R.id.btn_normalsignin);
    }

    private static List<Address> keptAddresses() {
        DBOperations db = new DBOperations(RuntimeEnvironment.getApplication());
        db.open();
        db.isDeliveryAddressStored();
        List<Address> list = db.getDeliveryAddressList();
        db.close();
        return list;
    }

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
        assertEquals(string(R.string.successLogin), ShadowToast.getTextOfLatestToast());
        assertEquals(11, drawerRows(dashboard));
        assertEquals("Home", keptAddresses().get(0).getName());
    }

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
        assertEquals("Invalid email/phone or password.", popup());
        assertEquals("", prefs().getSharedValue("customer_id", ""));
        assertTrue(shown(dashboard) instanceof NormalSignInFragment);
    }

    @Test
    public void signInReturnsToRewardsOrToTheMenuItCameFrom() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_rewards);
        submitSignIn(shown(dashboard), "demo@example.com", "secret1", false);
        waitFor(() -> shown(dashboard) instanceof RewardsFragment);

        row(dashboard, 10);
        row(dashboard, 0);
        final ListView locations = shown(dashboard).getView().findViewById(R.id.lv_restaurantList);
        waitFor(() -> locations.getAdapter() != null);
        locations.performItemClick(null, 0, 0);
        final ExpandableListView menu = shown(dashboard).getView().findViewById(R.id.listview);
        waitFor(() -> menu.getExpandableListAdapter() != null && menu.getExpandableListAdapter().getGroupCount() > 0);
        Fragment menuScreen = shown(dashboard);
        menu.getExpandableListAdapter().getChildView(0, 0, false, null, menu).findViewById(R.id.iv_favorite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_signIn).performClick();
        submitSignIn(shown(dashboard), "demo@example.com", "secret1", false);
        waitFor(() -> shown(dashboard) == menuScreen);
    }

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

    @Test
    public void forgotPasswordSendsATemporaryPasswordThatAsksForAChange() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        row(dashboard, 1);
        click(shown(dashboard), R.id.tv_forgotPassword);
        Dialog forgot = ShadowDialog.getLatestDialog();
        forgot.findViewById(R.id.btn_send).performClick();
        assertEquals(string(R.string.please_write), ShadowToast.getTextOfLatestToast());
        ((EditText) forgot.findViewById(R.id.et_email)).setText("nobody@example.com");
        forgot.findViewById(R.id.btn_send).performClick();
        assertEquals("No account found with this email.", popup());
        click(shown(dashboard), R.id.tv_forgotPassword);
        forgot = ShadowDialog.getLatestDialog();
        ((EditText) forgot.findViewById(R.id.et_email)).setText("demo@example.com");
        forgot.findViewById(R.id.btn_send).performClick();
        assertEquals(string(R.string.successForgotPassword), popup());

        submitSignIn(shown(dashboard), "demo@example.com", "Temp1234", false);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_changePassword) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_changePassword).performClick();
        assertTrue(shown(dashboard) instanceof ChangePasswordFragment);
    }
}
