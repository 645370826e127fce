/*
 * Shows a map of the current restaurant's locations, read from the shared
 * AppInstance.getRestaurantDetails response, and opens a detail screen for the location whose info
 * window is tapped. onCreateView inflates the layout, shows the restaurant name, hides the
 * dashboard's bottom navigation and locks its drawer, then creates the MapView and asks for the
 * map asynchronously. When onMapReady fires, it adds one red marker per location and stores the
 * location id in the marker snippet. The info window contents and the info window click both use
 * that id to find the location again in the same list. The host must be a DashboardActivity,
 * because onAttach casts to it and later calls depend on it.
 */
package com.aldetor.rewardapp.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.models.LocationModel;
import com.aldetor.rewardapp.models.Restaurant;
import com.aldetor.rewardapp.utils.Utility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Acts as its own click, map-ready, marker-click and info-window-click listener, so every event
 * comes back to this one instance and its fields.
 */
public class GoogleMapFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    private View mView;
    private Context mContext;
    private TextView mtv_back;
    private Utility mUtility;
    /**
     * This is the MapView widget; the GoogleMap it produces is kept separately in mGoogleMap,
     * which stays null until onMapReady runs.
     */
    private MapView googleMap;
    private GoogleMap mGoogleMap;
    /**
     * Set in onAttach, so it is null for any call made before the fragment is attached.
     */
    private DashboardActivity mDashboardActivity = null;
    private TextView mTv_restaurant_name;

    /**
     * Takes no arguments because everything the map shows comes from AppInstance at view creation
     * time.
     */
    public static GoogleMapFragment newInstance() {
        GoogleMapFragment googleMapFragment = new GoogleMapFragment();
        return googleMapFragment;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //																	Override Methods
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // For Back View Click
            case R.id.tv_back:
                // If the fragment back stack has entries, going back pops to the previous screen;
                // otherwise the dashboard is shown through commitStack.
                if (getFragmentManager().getBackStackEntryCount() >= 1) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a DashboardActivity.
        mDashboardActivity = (DashboardActivity) activity;
    }

    @Override
    public void onDestroyView() {
        // The destroy event is forwarded to the MapView before the fragment's own view teardown.
        googleMap.onDestroy();
        super.onDestroyView();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //																	Inits Methods
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initData looks up mtv_back before bindControls attaches the listener,
        // and setRestaurantLocations needs mView to be inflated first.
        mView = inflater.inflate(R.layout.fragment_map_fragment, container, false);
        initData();
        bindControls();
        setRestaurantLocations(savedInstanceState);
        return mView;
    }

    private void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        mtv_back = (TextView) mView.findViewById(R.id.tv_back);
        mTv_restaurant_name = (TextView) mView.findViewById(R.id.tv_restaurant_name);
        // While the map is visible, the bottom navigation is hidden and the drawer is locked
        // closed, so swiping cannot open it.
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The name is set only when every link in the response chain is present; otherwise the
        // layout's default text stays.
        if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null
                && AppInstance.getRestaurantDetails.responseData.response != null
                && AppInstance.getRestaurantDetails.responseData.response.restaurant != null) {
            mTv_restaurant_name.setText(mUtility.checkNullString(AppInstance.getRestaurantDetails.responseData.response.restaurant.name));
        }
    }

    // Maintain the Map.....
    public void setRestaurantLocations(Bundle savedInstanceState) {
        googleMap = (MapView) mView.findViewById(R.id.workMap);
        // The MapView lifecycle is driven by hand: onCreate must get the saved state before
        // getMapAsync, and onResume is called straight after; the fragment's own lifecycle
        // methods then forward pause, resume and destroy to the view.
        googleMap.onCreate(savedInstanceState);
        googleMap.onResume();

        // A failure to initialise the maps library is only logged, and getMapAsync is still called
        // afterwards.
        try {
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map arrives later through onMapReady on this fragment, so mGoogleMap cannot be used
        // before that callback.
        googleMap.getMapAsync(this);
    }

    // For onClickListeners
    private void bindControls() {
        mtv_back.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        googleMap.onResume();
        // Runs on every resume, with the root view and the host activity.
        mUtility.backPressed(mView, mDashboardActivity);
    }

    @Override
    public void onPause() {
        // The pause is forwarded to the MapView before the fragment itself pauses.
        googleMap.onPause();
        super.onPause();
    }

    private void setGoogleMapMarker(int i, LocationModel locationModel) {
        // A null list entry gets no marker, so the marker count can be lower than the list size.
        if (locationModel != null) {
            LatLng userLatLong = new LatLng(locationModel.latitude, locationModel.longitude);
            // The location id is kept in the snippet to find the location again on click
            mGoogleMap.addMarker(new MarkerOptions().position(userLatLong).title(locationModel.name).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).snippet(locationModel.id));
        }
    }

    /**
     * Linear search comparing each location id with the marker snippet, ignoring case; it returns
     * the first matching index. For example, ids ["a1","B2"] and snippet "b2" give 1. If any link
     * in the chain is null or nothing matches, it returns -1.
     */
    private int getRestaurantPostionInList(Marker marker) {
        if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null
                && AppInstance.getRestaurantDetails.responseData.response != null
                && AppInstance.getRestaurantDetails.responseData.response.restaurant != null
                && AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null) {
            for (int i = 0; i < AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size(); i++) {
                if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(i).id.equalsIgnoreCase(marker.getSnippet())) {
                    return i;
                }
            }
        }
        return -1;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored and configured only when a non-null map is delivered.
        if (googleMap != null) {
            mGoogleMap = googleMap;
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Need to check Permission
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Without a location permission only the my-location layer is skipped.
                mGoogleMap.setMyLocationEnabled(true);
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            }


            // Listeners are registered before the markers are added, so every marker's clicks come
            // back to this fragment.
            googleMap.setOnMarkerClickListener(this);
            googleMap.setOnInfoWindowClickListener(this);


            if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null
                    && AppInstance.getRestaurantDetails.responseData.response != null
                    && AppInstance.getRestaurantDetails.responseData.response.restaurant != null
                    && AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null) {
                // Markers are added in list order, one call per entry.
                for (int i = 0; i < AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size(); i++) {
                    LocationModel locationModel = AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(i);
                    setGoogleMapMarker(i, locationModel);
                }
                // The camera is centred on the first location at zoom 12; when the list is empty,
                // the map keeps its default camera.
                if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() > 0) {
                    LatLng userLatLng = new LatLng(AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(0).latitude, AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(0).longitude);
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 12f));
                }
            }


            // getInfoWindow returns null, so the map keeps its default bubble frame and fills it
            // with the view from getInfoContents.
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    // A new view is inflated each time an info window is drawn.
                    View v = getActivity().getLayoutInflater().inflate(R.layout.adapter_marker_info_window, null);

                    TextView tvRestName = (TextView) v.findViewById(R.id.tv_restaurant_name);
                    TextView tvRestAddress = (TextView) v.findViewById(R.id.tvRestAddress);

                    if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null
                            && AppInstance.getRestaurantDetails.responseData.response != null
                            && AppInstance.getRestaurantDetails.responseData.response.restaurant != null
                            && AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null) {
                        // The loop does not stop at the first match, so if several ids match the
                        // snippet, the last one's address is shown. The name always comes from the
                        // marker title, and when nothing matches, both texts keep their layout
                        // defaults.
                        for (int i = 0; i < AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size(); i++) {
                            if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(i).id.equalsIgnoreCase(marker.getSnippet())) {
                                tvRestName.setText(marker.getTitle());
                                tvRestAddress.setText(AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(i).address);
                            }
                        }
                    }

                    return v;
                }
            });
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, so the map's default marker handling, such as moving
        // the camera, is skipped; the info window is therefore opened here directly.
        marker.showInfoWindow();
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The tapped marker is turned back into its index in the location list, and that index
        // selects the location for the detail screen.
        getRestaurantDetails(getRestaurantPostionInList(marker));
    }


    /**
     * The logo URL comes from the restaurant's designSetting and stays an empty string when there
     * is none. The restaurant and the chosen location supply the remaining fields of the detail
     * fragment.
     */
    private void getRestaurantDetails(int postionInList) {
        String sLocationImageURL = "";
        Restaurant restaurant = AppInstance.getRestaurantDetails.responseData.response.restaurant;
        if (restaurant.designSetting != null) {
            sLocationImageURL = restaurant.designSetting.logo;
        }
        LocationModel locationModel = AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(postionInList);

        RestaurantDetailFragment mRestaurantDetailFragment = RestaurantDetailFragment.newInstance(locationModel.id, restaurant.name, locationModel.phone,
                locationModel.getBusiness_hours_label(), locationModel.latitude, locationModel.longitude, locationModel.name,
                locationModel.early_closing_status, locationModel.early_closing_message, locationModel.online_ordering,
                locationModel.restaurant_business_hours_status, sLocationImageURL);
        // The detail screen is added to the back stack, so the back handling in onClick pops back
        // to this map instead of going to the dashboard.
        mDashboardActivity.commitAndAddToBackStack(mRestaurantDetailFragment, RestaurantDetailFragment.class.getSimpleName());
    }
}
