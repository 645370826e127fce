package com.garrivex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.garrivex.activities.DashboardActivity;
import com.garrivex.activities.SearchRestaurantActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.fragments.NormalSignInFragment;
import com.garrivex.utils.Constants;
import com.garrivex.utils.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests: starts the backend stand-in (stubs/backend/server.py) once on a free
 * loopback port, points the app's api.base.url at it and resets its state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    private static String baseUrl;
    /** The lifecycle of the dashboard that chooseRestaurant opened last. */
    private static ActivityController<DashboardActivity> dashboardController;

    @Before
    public void startBackend() throws Exception {
        synchronized (BackendTest.class) {
            if (baseUrl == null) {
                int port;
                try (ServerSocket socket = new ServerSocket(0)) {
                    port = socket.getLocalPort();
                }
                final Process server = new ProcessBuilder("python3", "stubs/backend/server.py", String.valueOf(port))
                        .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
                String line;
                while ((line = out.readLine()) != null && !line.contains("listening")) {
                    System.out.println(line);
                }
                if (line == null) throw new IllegalStateException("backend stand-in did not start");
                baseUrl = "http://127.0.0.1:" + port + "/";
            }
        }
        System.setProperty("api.base.url", baseUrl);
        resetBackend("{}");
        // The app keeps the coupon, the tip and the order flag in static fields, which outlive a test.
        AppInstance.CouponCode = "";
        AppInstance.tipAmount = "";
        Constants.ConditionalConstant.IS_ORDER_PROCESSED = false;
    }

    /** Reloads the stand-in's seed data, replacing its top-level keys with those of the given JSON. */
    protected static void resetBackend(String seedOverrides) throws Exception {
        HttpURLConnection reset = (HttpURLConnection) new URL(baseUrl + "reset").openConnection();
        reset.setRequestMethod("POST");
        reset.setDoOutput(true);
        reset.getOutputStream().write(seedOverrides.getBytes("UTF-8"));
        if (reset.getResponseCode() != 200) throw new IllegalStateException("reset failed");
        reset.disconnect();
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive from the backend. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    protected static String text(android.view.View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    protected static Utility prefs() {
        return new Utility(RuntimeEnvironment.getApplication());
    }

    /** Chooses a restaurant on the search screen as a user does and opens the dashboard it leads to. */
    protected static DashboardActivity chooseRestaurant(String uniqueKeyword) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final SearchRestaurantActivity search = Robolectric.buildActivity(SearchRestaurantActivity.class).setup().get();
        final ListView list = search.findViewById(R.id.lvSearchRestList);
        waitFor(() -> list.getAdapter() != null);
        int row = 0;
        while (!AppInstance.restList.responseData.response.getLiRestaurant().get(row).unique_keyword.equals(uniqueKeyword)) row++;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent next = shadowOf(search).getNextStartedActivity();
        dashboardController = Robolectric.buildActivity(DashboardActivity.class, next).setup();
        return dashboardController.get();
    }

    /** The user leaves the app (Home): the dashboard is paused, stopped and its state saved. */
    protected static void leaveApp() {
        dashboardController.pause().stop().saveInstanceState(new android.os.Bundle());
    }

    /** The user comes back to the app left by leaveApp. */
    protected static void returnToApp() {
        dashboardController.restart().resume();
    }

    /** The screen that the dashboard shows now. */
    protected static Fragment shown(DashboardActivity dashboard) {
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.getFragmentManager().executePendingTransactions();
        return dashboard.getFragmentManager().findFragmentById(R.id.frmlayout);
    }

    /** Signs in through the drawer's Login row with the seeded customer. */
    protected static void signIn(DashboardActivity dashboard) throws Exception {
        ListView drawer = dashboard.findViewById(R.id.lv_drawer);
        drawer.performItemClick(null, 1, 1);
        Fragment signIn = shown(dashboard);
        if (!(signIn instanceof NormalSignInFragment)) throw new AssertionError("no sign-in screen");
        ((EditText) signIn.getView().findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) signIn.getView().findViewById(R.id.et_password)).setText("secret1");
        signIn.getView().findViewById(R.id.btn_normalsignin).performClick();
        waitFor(() -> !prefs().getSharedValue("customer_id", "").isEmpty());
    }

    /** The message of the popup (AlertDialog, not the progress dialog) on screen, which is then closed. */
    protected static String popupMessage() throws Exception {
        waitFor(() -> {
            android.app.AlertDialog shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            return shown != null && shown.isShowing() && !(shown instanceof android.app.ProgressDialog);
        });
        android.app.AlertDialog popup = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(popup).getMessage().toString();
        popup.dismiss();
        return message;
    }

    /** The latest dialog on screen once it holds the given view. */
    protected static android.app.Dialog dialogWith(final int viewId) throws Exception {
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }
}
