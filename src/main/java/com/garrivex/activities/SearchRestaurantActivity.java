/*
 * Finds restaurants near the device and makes one of them the current restaurant before handing
 * over to DashboardActivity. onCreate keeps a device identifier, then asks for location
 * permission; either way getRestaurantList sends the search, and its answer (taskID 147) fills the
 * list. A click stores the chosen keyword in rest_Unique_Keyword, which the later callbacks read.
 * On 145 that keyword is kept as Rest_Unique_Keyword and the dashboard opens; on 123 the cart is
 * cleared locally and the token is then requested. Every request shows a progress dialog that the
 * success or failure callback hides.
 */
package com.garrivex.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.adapters.RestaurantListingAdapter;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Constants;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;

import java.util.UUID;

/**
 * Lists the chain's restaurants around the device (task 147) and chooses one: its auth token is
 * fetched by keyword (task 145) and the dashboard opens on its home screen. Choosing another
 * restaurant than the kept one empties the cart first, as MyRestaurantsFragment does.
 */
public class SearchRestaurantActivity extends AppActivity implements RetrofitServiceRedirection,
        AdapterView.OnItemClickListener {

    /**
     * Matched in onRequestPermissionsResult; answers with any other request code start no search.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 8003;
    /**
     * Sent as text in CartRequest.radius with every search.
     */
    private static final String SEARCH_RADIUS = "50";

    private Utility mUtility;
    private DataManager mDataManager;
    private ListView lvRestaurants;
    private TextView tvErrorMsg;
    /**
     * Set in onItemClick before any request and read by the 123 and 145 callbacks, so a second
     * click before they arrive changes which restaurant is kept.
     */
    private String rest_Unique_Keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_restaurant);
        mUtility = new Utility(this);
        mDataManager = new DataManager(this, this);
        lvRestaurants = (ListView) findViewById(R.id.lvSearchRestList);
        tvErrorMsg = (TextView) findViewById(R.id.tvSearchRestErrorMsg);
        lvRestaurants.setOnItemClickListener(this);

        // The device identifier that sign-in, registration and My Restaurants send; kept once.
        if (mUtility.getSharedValue("unique_device_identifier", "").isEmpty()) {
            // ANDROID_ID can be null or empty, and a random UUID is used then. Because the value
            // is stored, the same one is sent on later launches until the prefs are cleared.
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString();
            }
            mUtility.setSharedValue("unique_device_identifier", deviceId);
        }

        // With the permission already granted, the search runs now; otherwise it waits for the
        // permission answer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            getRestaurantList();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    /**
     * Without the permission the list is still asked for, with no position.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code starts the search; grantResults is not read, since
        // getLastLocation checks the permission itself.
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            getRestaurantList();
        }
    }

    private void getRestaurantList() {
        // With no network nothing is sent and isNetworkConnected shows the error; nothing in this
        // activity sends the search again.
        if (isNetworkConnected()) {
            mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            request.chain_app_keyword = "filibertosapp";
            request.radius = SEARCH_RADIUS;
            // The identifier stored in onCreate; customer_id is empty when signed out and is sent
            // that way.
            request.unique_device_identifier = mUtility.getSharedValue("unique_device_identifier", "");
            request.customer_id = mUtility.getSharedValue("customer_id", "");
            // Without a known fix the latitude and longitude fields stay unset, so the search goes
            // out without a position.
            Location location = getLastLocation();
            if (location != null) {
                request.customer_lat = String.valueOf(location.getLatitude());
                request.customer_long = String.valueOf(location.getLongitude());
            }
            mDataManager.getRestLocList(request);
        }
    }

    private Location getLastLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS first, then the network provider. Both give only a cached fix, and null comes back
        // when neither has one; no new fix is requested.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list in AppInstance.restList, the same list the 147 callback handed
        // to the adapter.
        rest_Unique_Keyword = AppInstance.restList.responseData.response.getLiRestaurant().get(position).unique_keyword;
        // No kept restaurant: take this one; the same one: open it; another one: ask first.
        if (mUtility.getSharedValue("Rest_Unique_Keyword", "").isEmpty()) {
            getRestAuthToken(rest_Unique_Keyword);
        } else if (mUtility.getSharedValue("Rest_Unique_Keyword", "").equals(rest_Unique_Keyword)) {
            openDashboard();
        } else {
            clearCartPopup();
        }
    }

    /**
     * Confirms the change of restaurant and empties the cart kept for the former one.
     */
    private void clearCartPopup() {
        final Dialog mDialog = new Dialog(this, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.logout_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so Back and outside touches leave it open; only the two buttons close
        // it.
        mDialog.setCancelable(false);
        TextView tv_remove = mDialog.findViewById(R.id.tv_remove);
        tv_remove.setText(getResources().getString(R.string.changeRestMessage));
        Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = mDialog.findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel keeps the current restaurant and cart and leaves the list on screen.
                mDialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The server cart is only emptied when both this id and unique_id are stored.
                String location_id = mUtility.getSharedValue("add_to_cart_location_id", "");
                // No cart on the server: only the local cart and restaurant state are cleared.
                if (location_id.isEmpty() || mUtility.getSharedValue("unique_id", "").isEmpty()) {
                    forgetCart();
                    // Token, restaurant id and keyword are cleared before the new token is
                    // requested, so a failed fetch leaves no restaurant kept.
                    mUtility.setSharedValue("auth_token", "");
                    mUtility.setSharedValue("rest_id", "");
                    mUtility.setSharedValue("Rest_Unique_Keyword", "");
                    getRestAuthToken(rest_Unique_Keyword);
                } else if (isNetworkConnected()) {
                    mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
                    CartRequest request = new CartRequest();
                    // The former restaurant's token and id are still stored, so the server empties
                    // that restaurant's cart; the reply comes back as taskID 123.
                    request.authtoken = mUtility.getSharedValue("auth_token", "");
                    request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                    request.customer_id = mUtility.getSharedValue("customer_id", "");
                    request.unique_id = mUtility.getSharedValue("unique_id", "");
                    request.location_id = location_id;
                    mDataManager.emptyCart(request);
                }
            }
        });
        mDialog.show();
    }

    /**
     * Forgets the cart kept for the former restaurant, with its coupon, tip and location settings.
     */
    private void forgetCart() {
        // Runs on both paths of a restaurant change: directly when there is no server cart, and
        // from the 123 callback once the server has emptied it.
        mUtility.setSharedValue("unique_id", "");
        AppInstance.CouponCode = "";
        AppInstance.tipAmount = "";
        AppInstance.areAlldeliveriesCompleted = "1";
        AppInstance.getLocationSettings = null;
        mUtility.setSharedValue("add_to_cart_location_id", "");
        // The cart count goes back to zero together with the location id.
        mUtility.setIntSharedValue("CartCout", 0);
        mUtility.setSharedValue("location_name", "");
        mUtility.setSharedValue("early_closing_status_value", "true");
    }

    private void getRestAuthToken(String rest_unique_keyword) {
        if (isNetworkConnected()) {
            mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            // Answered as taskID 145.
            request.unique_keyword = rest_unique_keyword;
            mDataManager.getRestAuthToken(request);
        }
    }

    /**
     * A new task, so a dashboard of the former restaurant does not stay under it.
     */
    private void openDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        // Called after startActivity and finish, so the fade applies to this switch.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // Callbacks come through the main looper and can arrive after openDashboard has called
        // finish; the views are then left alone.
        if (isFinishing()) {
            return;
        }
        mUtility.hideProgressDialog();
        switch (taskID) {
            case 147: // restaurants around the device
                // Any missing level of the answer, or an empty list, shows the none-found text
                // instead of the list.
                if (AppInstance.restList != null && AppInstance.restList.responseData != null
                        && AppInstance.restList.responseData.response != null
                        && AppInstance.restList.responseData.response.getLiRestaurant() != null
                        && AppInstance.restList.responseData.response.getLiRestaurant().size() > 0) {
                    tvErrorMsg.setVisibility(View.GONE);
                    lvRestaurants.setAdapter(new RestaurantListingAdapter(this,
                            AppInstance.restList.responseData.response.getLiRestaurant()));
                } else {
                    tvErrorMsg.setText(getResources().getString(R.string.search_rest_none_found));
                    tvErrorMsg.setVisibility(View.VISIBLE);
                }
                break;
            case 123: // empty cart
                // The server cart is gone, so the local cart state goes the same way before the
                // new restaurant's token is fetched.
                forgetCart();
                getRestAuthToken(rest_Unique_Keyword);
                break;
            case 145: // restaurant auth token, kept by DataManager
                // Set before the dashboard starts, so the new restaurant's screens find it already
                // true.
                Constants.ConditionalConstant.IS_RESTAURANT_DETAILS_RUNNABLE = true;
                // The keyword is stored only once the token has arrived; a failed fetch leaves the
                // previous value, which is empty after the local path.
                mUtility.setSharedValue("Rest_Unique_Keyword", rest_Unique_Keyword);
                openDashboard();
                break;
        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        if (isFinishing()) {
            return;
        }
        mUtility.hideProgressDialog();
        // The error text goes into the page only while no list is shown, so a later failed request
        // keeps the list visible; the popup shows in both cases.
        if (lvRestaurants.getAdapter() == null) {
            tvErrorMsg.setText(errorMessage);
            tvErrorMsg.setVisibility(View.VISIBLE);
        }
        mUtility.errorPopup(this, errorMessage);
    }

    private boolean isNetworkConnected() {
        if (NetworkUtils.isConnected(this)) {
            // A slow link only warns; the caller still sends its request.
            if (!NetworkUtils.isConnectedFast(this)) {
                mUtility.showToast(this, getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            }
            return true;
        }
        // The message shows both in the page and in a popup, and the caller sends nothing.
        tvErrorMsg.setText(getResources().getString(R.string.noNetwork));
        tvErrorMsg.setVisibility(View.VISIBLE);
        mUtility.errorPopup(this, getResources().getString(R.string.noNetwork));
        return false;
    }
}
