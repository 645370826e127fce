/*
 * Drives the dashboard's side drawer, with no user signed in, to open the information pages and
 * the contact form, then reads back what each one shows. drawerRow returns the fragment that ends
 * up shown, and the other helpers work on that fragment's live views, so every test opens a page
 * before touching its fields. pageText reads the same text view id on the about, privacy and terms
 * pages. The contact tests check the popup text left by the last submit, and then which fragment
 * the dashboard shows afterwards.
 */
package com.garrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.fragments.AboutUsFragment;
import com.garrivex.fragments.ContactUsFragment;
import com.garrivex.fragments.MainDashboard;
import com.garrivex.fragments.PrivacyPolicyFragment;
import com.garrivex.fragments.TermsAndConditionFragment;

import org.junit.Test;

/** About us, Contact us, Privacy policy and Terms and conditions, reached signed out. */
public class PagesTest extends BackendTest {

    /**
     * Clicks the drawer row at the given position without passing a row view, using the position
     * as the id too. It returns the fragment shown afterwards: in these tests row 2 is
     * registration, 4 about, 5 contact and 6 privacy.
     */
    private static Fragment drawerRow(DashboardActivity dashboard, int row) {
        ((ListView) dashboard.findViewById(R.id.lv_drawer)).performItemClick(null, row, row);
        return shown(dashboard);
    }

    private static String pageText(final Fragment page) throws Exception {
        final TextView text = page.getView().findViewById(R.id.tv_about_us);
        // The page's text view is filled later, not when the fragment appears, so the helper waits
        // for non-empty text; reading at once could return an empty string.
        waitFor(() -> text.getText().length() > 0);
        return text.getText().toString();
    }

    /**
     * Each call overwrites all five fields and then submits, so a validation test can vary one
     * field per call while the other four stay valid.
     */
    private static void fill(View form, String name, String email, String phone, String subject, String message) {
        ((EditText) form.findViewById(R.id.et_firstname)).setText(name);
        ((EditText) form.findViewById(R.id.et_email)).setText(email);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_subject)).setText(subject);
        ((EditText) form.findViewById(R.id.et_message_feedback)).setText(message);
        // Submitting is the step that runs the checks, and it sends the message only when every
        // field passes.
        form.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void aboutUsShowsTheChainsText() throws Exception {
        // aboutUs is a static field and outlives a single test, so it is cleared before the page
        // loads its text.
        AppInstance.aboutUs = null;
        Fragment about = drawerRow(chooseRestaurant("casaverde"), 4);
        assertTrue(about instanceof AboutUsFragment);
        assertEquals("Garrivex Eats brings the neighbourhood's favourite kitchens to your phone.", pageText(about).trim());
    }

    @Test
    public void contactUsSendsTheMessageAndGoesHome() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        Fragment contact = drawerRow(dashboard, 5);
        assertTrue(contact instanceof ContactUsFragment);
        // A valid submit leaves the success string in the popup and brings the dashboard back to
        // the home fragment.
        fill(contact.getView(), "Ann", "ann@example.com", "6025550199", "Hours", "Open late on Fridays?");
        assertEquals(dashboard.getString(R.string.contactSuccessMsg), popupMessage());
        assertTrue(shown(dashboard) instanceof MainDashboard);
    }

    @Test
    public void contactUsChecksEachFieldInOrder() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        View form = drawerRow(dashboard, 5).getView();
        // Each fill makes exactly one field bad, so the expected order of checks is: first name,
        // empty email, email without a domain suffix, empty phone, phone of nine digits, subject,
        // and last the message.
        fill(form, "", "ann@example.com", "6025550199", "Hours", "Hi");
        assertEquals(dashboard.getString(R.string.validFirstNameErr), popupMessage());
        fill(form, "Ann", "", "6025550199", "Hours", "Hi");
        assertEquals(dashboard.getString(R.string.validEmailErr), popupMessage());
        fill(form, "Ann", "ann@example", "6025550199", "Hours", "Hi");
        assertEquals(dashboard.getString(R.string.validateEmailErr), popupMessage());
        fill(form, "Ann", "ann@example.com", "", "Hours", "Hi");
        assertEquals(dashboard.getString(R.string.validContactNoErr), popupMessage());
        fill(form, "Ann", "ann@example.com", "602555019", "Hours", "Hi");
        assertEquals(dashboard.getString(R.string.validateContactNo), popupMessage());
        fill(form, "Ann", "ann@example.com", "6025550199", "", "Hi");
        assertEquals(dashboard.getString(R.string.subjectErr), popupMessage());
        fill(form, "Ann", "ann@example.com", "6025550199", "Hours", "");
        assertEquals(dashboard.getString(R.string.please_write), popupMessage());
        // After any failed check the form stays on screen.
        assertTrue(shown(dashboard) instanceof ContactUsFragment);
    }

    @Test
    public void privacyPolicyShowsItsPage() throws Exception {
        Fragment privacy = drawerRow(chooseRestaurant("casaverde"), 6);
        assertTrue(privacy instanceof PrivacyPolicyFragment);
        assertEquals("We keep your data to run your orders and nothing else.", pageText(privacy).trim());
    }

    @Test
    public void registrationTermsLinkShowsTermsAndConditions() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        // The registration page (drawer row 2) has a terms link, and clicking it replaces the
        // shown fragment with the terms page.
        drawerRow(dashboard, 2).getView().findViewById(R.id.tv_title_terms_condition).performClick();
        Fragment terms = shown(dashboard);
        assertTrue(terms instanceof TermsAndConditionFragment);
        assertEquals("Orders are subject to availability.", pageText(terms).trim());
    }
}
