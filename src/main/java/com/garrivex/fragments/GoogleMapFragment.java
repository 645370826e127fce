/*
 * Shows each location of the restaurant held in AppInstance as a red marker on a Google map, with
 * the camera centred on the first location. onCreateView sets up the views, hides the bottom
 * navigation and locks the drawer, then starts the MapView and asks for the map asynchronously.
 * onMapReady then adds the markers, the click listeners and the info window adapter. Tapping a
 * marker opens its info window, and tapping the window matches the marker's snippet (a location
 * id) back to a list index and opens a RestaurantDetailFragment for that location. The MapView
 * lifecycle is forwarded from the fragment's own callbacks.
 */
package com.garrivex.fragments;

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

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.models.LocationModel;
import com.garrivex.models.Restaurant;
import com.garrivex.utils.Utility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMapFragment extends Fragment
        implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * Assigned in setRestaurantLocations from onCreateView, so onResume, onPause and onDestroyView
     * depend on the view having been created first.
     */
    private MapView mMapView;
    private Utility mUtility;
    private View mView;
    private Context mContext;
    private TextView mtv_back;
    private TextView mTv_restaurant_name;
    /**
     * Set in onAttach, which runs before onCreateView, so initData and the click handlers can use
     * it.
     */
    private DashboardActivity mDashboardActivity = null;
    /**
     * Set only in onMapReady, so setGoogleMapMarker can add markers only after the map callback
     * has arrived.
     */
    private GoogleMap mGoogleMap;

    public static GoogleMapFragment newInstance() {  // =========== CREATE A NEW INSTANCE OF THE FRAGMENT
        GoogleMapFragment googleMapFragment = new GoogleMapFragment();
        return googleMapFragment;
    }

    @Override
    public void onClick(View v) {   //============ IMPLEMENTING ALL THE CLICK LISTENERS
        switch (v.getId()) {
            case R.id.tv_back:
                // With one or more back stack entries the previous screen is popped. With none,
                // MainDashboard is committed through the activity instead of leaving the fragment
                // with nowhere to return to.
                if (getFragmentManager().getBackStackEntryCount() >= 1) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {   //============ onAttach FOR THE ACTIVITY
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a DashboardActivity.
        mDashboardActivity = (DashboardActivity) activity;
    }

    @Override
    public void onDestroyView() {
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps run in order: initData finds mtv_back, which bindControls then uses, and
        // setRestaurantLocations receives the saved state that MapView.onCreate needs.
        mView = inflater.inflate(R.layout.fragment_map_fragment, container, false);  //============  INFLATING THE LAYOUT FOR THIS FRAGMENT
        initData();
        bindControls();
        setRestaurantLocations(savedInstanceState);
        return mView;
    }

    private void initData() {  //============  INITIALIZING THE DATAMEMBER TO BE USED THROUGHOUT THE CLASS
        mContext = getActivity();
        mUtility = new Utility(mContext);
        mtv_back = (TextView) mView.findViewById(R.id.tv_back);
        mTv_restaurant_name = (TextView) mView.findViewById(R.id.tv_restaurant_name);
        // Hides the bottom navigation and locks the drawer closed while the map is on screen.
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Every link from the details object down to the restaurant is checked for null. If any
        // link is missing, the name label keeps its layout text.
        if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null && AppInstance.getRestaurantDetails.responseData.response != null && AppInstance.getRestaurantDetails.responseData.response.restaurant != null) {
            mTv_restaurant_name.setText(mUtility.checkNullString(AppInstance.getRestaurantDetails.responseData.response.restaurant.name));
        }
    }

    public void setRestaurantLocations(Bundle savedInstanceState) {
        mMapView = (MapView) mView.findViewById(R.id.workMap);
        // MapView needs its lifecycle forwarded by hand. onCreate must run before getMapAsync; the
        // fragment's own onResume, onPause and onDestroyView forward the rest.
        mMapView.onCreate(savedInstanceState);
        try {
            // A failure to initialise the Maps SDK is only printed, and getMapAsync is still
            // called afterwards.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes this fragment as the callback, so onMapReady receives the map once it is loaded.
        mMapView.getMapAsync(this);
    }

    private void bindControls() {  //============  BINDING ALL THE LISTENERS FOR THE LAYOUT
        mtv_back.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view resumes after the fragment, which mirrors onPause, where the map view
        // pauses before super.
        mMapView.onResume();
        mUtility.backPressed(mView, mDashboardActivity);
    }

/*===========================================METHOD TO SET GOOGLE MAP MARKERS=====================================================*/

    private void setGoogleMapMarker(int i, LocationModel locationModel) {
        // A null location adds no marker. The snippet carries the location id, which the info
        // window adapter and getRestaurantPostionInList later use to find the location again.
        if (locationModel != null) {
            LatLng userLatLong = new LatLng(locationModel.latitude, locationModel.longitude);
            mGoogleMap.addMarker(new MarkerOptions().position(userLatLong).title(locationModel.name).icon(BitmapDescriptorFactory
                    .defaultMarker(BitmapDescriptorFactory.HUE_RED)).snippet(locationModel.id));
        }
    }

    private int getRestaurantPostionInList(Marker marker) {
        // Stays -1 if the restaurant data or its location list is missing, or if no id matches the
        // marker's snippet.
        int position = -1;
        if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null && AppInstance.getRestaurantDetails.responseData.response != null && AppInstance.getRestaurantDetails.responseData.response.restaurant != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null) {
            for (int i = 0; i < AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size(); i++) {
                // Ids are compared without regard to case, and the break keeps the first matching
                // index.
                if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(i).id.equalsIgnoreCase(marker.getSnippet())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            mGoogleMap = googleMap;

            // Either permission is enough to turn on the my-location layer and its button. Without
            // either, the rest of the setup still runs.
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Either fine or coarse permission is enough to show the user's location. Markers,
            // listeners and the info window adapter are set either way.
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mGoogleMap.setMyLocationEnabled(true);
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            }
                // Marker taps go to onMarkerClick, and info window taps go to onInfoWindowClick.
                googleMap.setOnMarkerClickListener(this);

                googleMap.setOnInfoWindowClickListener(this);

//////////////////////////////////  set a marker at each restaurant location and center on the first one
                if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null && AppInstance.getRestaurantDetails.responseData.response != null && AppInstance.getRestaurantDetails.responseData.response.restaurant != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null) {
                    // Marker order follows the location list, but markers are matched back by
                    // snippet id, not by position.
                    for (int i = 0; i < AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size(); i++) {
                        final LocationModel locationModel = AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(i);
                        setGoogleMapMarker(i, locationModel);
                    }

                    // Centres on the first location at zoom level 12. With an empty list the
                    // camera is left where it is.
                    if (!AppInstance.getRestaurantDetails.responseData.response.restaurant.location.isEmpty()) {
                        LatLng userLatLng = new LatLng(AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(0).latitude, AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(0).longitude);
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 12));
                    }
                }

                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    // Use default InfoWindow frame
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null keeps the default window frame, so the map calls
                        // getInfoContents for the inner view.
                        return null;
                    }

                    // Defines the contents of the InfoWindow
                    @Override
                    public View getInfoContents(Marker marker) {

                        // Getting view from the layout file adapter_marker_info_window
                        View v = getActivity().getLayoutInflater().inflate(R.layout.adapter_marker_info_window, null);

                        // Getting reference to the TextView to set the restaurant name
                        TextView tvRestName = (TextView) v.findViewById(R.id.tv_restaurant_name);

                        // Getting reference to the TextView to set the restaurant address
                        TextView tvRestAddress = (TextView) v.findViewById(R.id.tvRestAddress);

                        if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null && AppInstance.getRestaurantDetails.responseData.response != null && AppInstance.getRestaurantDetails.responseData.response.restaurant != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null) {
                            for (int i = 0; i < AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size(); i++) {
                                // Unlike getRestaurantPostionInList there is no break here, so if
                                // several locations share an id, the last one's address is shown.
                                // The name comes from the marker title, which holds the location
                                // name.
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
        // Opens the info window directly, because returning true below replaces the map's default
        // tap handling.
        marker.showInfoWindow();
        // True consumes the tap, so the map does not apply its default behaviour of moving the
        // camera to the marker.
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Converts the tapped marker to its index in the restaurant's location list and opens that
        // location's details.
        getRestaurantDetails(getRestaurantPostionInList(marker));
    }

    private void getRestaurantDetails(int postionInList) {
        // Stays empty when the restaurant has no design settings, and is otherwise set from the
        // design settings logo field.
        String sLocationImageURL = "";
        Restaurant restaurant = AppInstance.getRestaurantDetails.responseData.response.restaurant;
        if (restaurant.designSetting != null) {
            sLocationImageURL = restaurant.designSetting.logo;
        }

        LocationModel locationModel = AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(postionInList);
        // Stores the chosen location id in shared values under "location_id" before leaving this
        // screen.
        mUtility.setSharedValue("location_id", mUtility.checkNullString(locationModel.id));
        // Combines the restaurant-level name and logo URL with the selected location's id, phone,
        // hours label, coordinates, name, closing and ordering flags.
        RestaurantDetailFragment restaurantDetailFragment = RestaurantDetailFragment.newInstance(locationModel.id, restaurant.name, locationModel.phone, locationModel.getBusiness_hours_label(), locationModel.latitude, locationModel.longitude, locationModel.name, locationModel.early_closing_status, locationModel.early_closing_message, locationModel.online_ordering, locationModel.restaurant_business_hours_status, sLocationImageURL);
        // Added to the back stack, so the back label on the detail screen can pop back to this
        // map.
        mDashboardActivity.commitAndAddToBackStack(restaurantDetailFragment, RestaurantDetailFragment.class.getSimpleName());
    }
}
