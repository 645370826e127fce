/*
 * Checks the launcher activity's routing and version check, the local delivery-address database,
 * and the request path through CommunicationManager. The routing tests build MainActivity and take
 * the intent it starts. The update test resets the backend to report version 2. The request test
 * records each callback in a Result, then repoints api.base.url to exercise the failure path.
 */
package com.garrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.garrivex.activities.DashboardActivity;
import com.garrivex.activities.MainActivity;
import com.garrivex.activities.SearchRestaurantActivity;
import com.garrivex.async.APIClient;
import com.garrivex.helpers.DBOperations;
import com.garrivex.interfaces.APIInterface;
import com.garrivex.interfaces.RetrofitCallBack;
import com.garrivex.managers.CommunicationManager;
import com.garrivex.models.Address;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Utility;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

/** The start (version check and routing), the address store and the request path. */
public class StartTest extends BackendTest {

    /**
     * Also asserts that the launcher finishes once it has started the next screen.
     */
    private static Intent startAndWaitForNextScreen() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void startOpensSearchWithoutRestaurantAndDashboardWithOne() throws Exception {
        assertEquals(SearchRestaurantActivity.class.getName(), startAndWaitForNextScreen().getComponent().getClassName());
        // A stored auth_token alone is enough to route to the dashboard instead of search.
        new Utility(RuntimeEnvironment.getApplication()).setSharedValue("auth_token", "token-1");
        assertEquals(DashboardActivity.class.getName(), startAndWaitForNextScreen().getComponent().getClassName());
    }

    @Test
    public void newerVersionShowsUpdateDialogThatCannotBeDismissed() throws Exception {
        // The backend is reset to report version 2, so the start shows the update dialog and
        // starts no screen until Update is pressed.
        resetBackend("{\"app\":{\"version\":2,\"url\":\"https://store.example/garrivex\"}}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog cannot be cancelled, so the only way forward is Update, which starts an
        // ACTION_VIEW intent.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(main.getString(R.string.version_msg), ((TextView) dialog.findViewById(R.id.tvVersionMsg)).getText().toString());
        assertNull(shadowOf(main).peekNextStartedActivity());
        dialog.findViewById(R.id.bUpdate).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void noNetworkShowsPopup() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the popup is already showing once setup returns, with no wait
        // needed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(popup);
        assertEquals(main.getString(R.string.noNetwork), shadowOf(popup).getMessage().toString());
    }

    @Test
    public void addressStoreInsertsUpdatesListsAndDeletes() {
        DBOperations db = new DBOperations(RuntimeEnvironment.getApplication());
        // open must be called before any of the address operations.
        db.open();
        Address home = new Address();
        home.setId("5");
        home.setName("Home");
        home.setCountry_id("1");
        home.setState_id("2");
        home.setCity("Springfield");
        // getDataBaseId, not the "5" set through setId, is what deleteDeliveryAddress takes below.
        assertTrue(db.addMyDeliveryAddress(home));
        List<Address> list = db.getDeliveryAddressList();
        assertEquals(1, list.size());
        Address stored = list.get(0);
        stored.setCity("Shelbyville");
        // update and delete each return the number of rows affected, 1 here.
        assertEquals(1, db.updateDeliveryAddress(stored));
        assertEquals("Shelbyville", db.getDeliveryAddressList().get(0).getCity());
        assertEquals(1, db.deleteDeliveryAddress(stored.getDataBaseId()));
        assertTrue(db.getDeliveryAddressList().isEmpty());
    }

    /**
     * Keeps the last callback's values and whether it ran on the main looper. status starts at -1
     * so a wait can tell when the callback has arrived.
     */
    private static class Result implements RetrofitCallBack {
        Response response; int taskId; int status = -1; boolean onMain;

        @Override
        public void onResult(Response response, int taskId, int status, String errorMessage) {
            this.response = response; this.taskId = taskId; this.status = status;
            // Checked inside the callback, because what is under test is which thread delivers the
            // result.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Test
    public void requestPathHandsParsedAnswerOrErrorStatusToMainLooper() throws Exception {
        CartRequest body = new CartRequest();
        body.chain_app_keyword = "filibertosapp";
        final Result ok = new Result();
        new CommunicationManager(RuntimeEnvironment.getApplication())
                .CallWebService(ok, 140, APIClient.getClient().create(APIInterface.class).getLatestversion(body));
        // The callback arrives asynchronously; 140 comes back unchanged as taskId.
        waitFor(() -> ok.status != -1);
        assertTrue(ok.onMain);
        assertEquals(140, ok.taskId);
        assertEquals(200, ok.status);
        // The parsed body is a CartRequest whose reported version is 1.
        assertEquals(1, ((CartRequest) ok.response.body()).responseData.response.version);

        String url = System.getProperty("api.base.url");
        // The property is changed before getClient is called again, pointing at a local port where
        // the connection is expected to fail. finally restores the real URL so later tests still
        // reach the backend.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        final Result refused = new Result();
        try {
            new CommunicationManager(RuntimeEnvironment.getApplication())
                    .CallWebService(refused, 118, APIClient.getClient().create(APIInterface.class).getLatestversion(body));
            waitFor(() -> refused.status != -1);
        } finally {
            System.setProperty("api.base.url", url);
        }
        assertTrue(refused.onMain);
        assertEquals(118, refused.taskId);
        // A failed connection is delivered on the main looper as status 404 with a null response,
        // with the task id passed through.
        assertEquals(404, refused.status);
        assertSame(null, refused.response);
    }
}
