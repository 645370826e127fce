/*
 * Shows the user's or device's preferred restaurants in a list inside the dashboard and switches
 * the app to the restaurant the user picks. Each resume asks DataManager for the list, and every
 * result comes back through onSuccessRedirection with a task id or through onFailureRedirection.
 * Picking a row opens the main dashboard directly, fetches an auth token for that restaurant, or
 * first asks to clear the cart when a different restaurant is already stored. Emptying the cart
 * leads to the token request, and a successful token request stores the keyword and opens the
 * dashboard. The picked keyword is kept in a field across these asynchronous steps.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.activities.SearchRestaurantActivity;
import com.garrivex.adapters.MyRestaurantAdapter;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Constants;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;

/**
 * Acts as the callback for its own DataManager, so one instance drives the list request, the cart
 * emptying and the token request.
 */
public class MyRestaurantsFragment extends Fragment implements
		RetrofitServiceRedirection,
		View.OnClickListener, AdapterView.OnItemClickListener {

	// ---------- Global Variable Declaration -----//
	private ImageView miv_menu_drawer, ivMISearchRest;
	private Utility mUtility; // Global Class
	private Context mContext; // Global Context
	private DashboardActivity mDashboardActivity = null;
	private View mView = null;
	private TextView tvErrorMsg;
	private ListView lvRestList;
	private DataManager mDataManager; //this tells us that we are making mDataManager accessible to all   [ For WebService API Call ]
	private MyRestaurantAdapter adapter;
	private RelativeLayout reLayTutorial;
	private Button bGotIt;
	/**
	 * Keyword of the last tapped row, set in onItemClick and read later by task ids 123 and 145
	 * and by the dialog's OK handler, so it must outlive the network round trips.
	 */
	private String rest_Unique_Keyword;

	// ---------------------------------------//

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a DashboardActivity; any other host throws
		// ClassCastException here.
		mDashboardActivity = (DashboardActivity) activity;
	}

	public static MyRestaurantsFragment newInstance() {
		MyRestaurantsFragment myRestFrag = new MyRestaurantsFragment();
		return myRestFrag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my_restaurants, container, false);
		// initData must run before bindControls, because bindControls uses the views and mUtility
		// that initData assigns.
		initData();
		bindControls();
		return mView;
	}

	/**
	 * initialize data
	 */
	public void initData() {
		mContext = getActivity();
		mUtility = new Utility(mContext);
		miv_menu_drawer = mView.findViewById(R.id.iv_menu_drawer);
		ivMISearchRest = mView.findViewById(R.id.ivMISearchRest);
		// Passing this as the listener routes every response of this DataManager back to
		// onSuccessRedirection or onFailureRedirection below.
		mDataManager = new DataManager(mContext, this);
		tvErrorMsg = mView.findViewById(R.id.tvErrorMsg);
		lvRestList = mView.findViewById(R.id.lvRestList);
		reLayTutorial = mView.findViewById(R.id.reLayTutorial_MyRest);
		bGotIt = mView.findViewById(R.id.bGotIt_MyRest);
		// Runs each time the view is created, so this screen always hides the bottom navigation
		// and unlocks the drawer.
		mDashboardActivity.hideShowBottomNavigationView(false);
		mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED); //For Drawer Navigation
		mUtility.hideVirtualKeyboard();
	}


	/**
	 * Bind controls
	 */
	public void bindControls() {
		// The tutorial overlay stays visible until the "Got It" button stores this flag as true.
		if(mUtility.getBooleanSharedValue("Tutorial_My_Rest_Screen", false)){
			reLayTutorial.setVisibility(View.GONE);
		}

		miv_menu_drawer.setOnClickListener(this);
		lvRestList.setOnItemClickListener(this);
		ivMISearchRest.setOnClickListener(this);
		bGotIt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_menu_drawer:
				mDashboardActivity.toggleDrawerVisibility();
				break;
			case R.id.ivMISearchRest:
				Intent intentObj = new Intent(getActivity(), SearchRestaurantActivity.class);
				startActivity(intentObj);
				getActivity().overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				break;
			case R.id.bGotIt_MyRest:
				mUtility.setBooleanSharedValue("Tutorial_My_Rest_Screen", true);
				reLayTutorial.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onSuccessRedirection(int taskID) {
		// The progress dialog is hidden before the switch, so it also closes for task ids that
		// match no case.
		mUtility.hideProgressDialog();
		switch (taskID) {
			// Task 123 means the server emptied the cart: local cart state is reset and a token is
			// then requested for the pending keyword, leaving auth_token and rest_id as they were.
			case 123: // empty cart
				mUtility.setSharedValue("add_to_cart_location_id", "");
				mUtility.setIntSharedValue("CartCout", 0);
				mUtility.setSharedValue("unique_id", "");
				AppInstance.CouponCode = "";
				AppInstance.tipAmount = "";
				AppInstance.areAlldeliveriesCompleted = "1";
				AppInstance.getLocationSettings = null;

				mUtility.setSharedValue("location_name", "");
				mUtility.setSharedValue("early_closing_status_value", "true");
				// If the device is offline, no token request is sent and the screen stays where it
				// is.
				getRestAuthToken(rest_Unique_Keyword);
				break;
			case 145: // restaurant auth token
				// Storing the keyword is what lets a later tap on the same restaurant skip
				// straight to the dashboard in onItemClick.
				Constants.ConditionalConstant.IS_RESTAURANT_DETAILS_RUNNABLE = true;
				mUtility.setSharedValue("Rest_Unique_Keyword", rest_Unique_Keyword);
				mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
				break;

			case 146: // preferred restaurants
				// The adapter is built only when every level of the response exists and holds at
				// least one restaurant; otherwise the list is emptied and the no-preferred message
				// text is set.
				if (AppInstance.restPreferences != null
						&& AppInstance.restPreferences.responseData != null
						&& AppInstance.restPreferences.responseData.response != null
						&& AppInstance.restPreferences.responseData.response.getLiRestaurant() != null
						&& AppInstance.restPreferences.responseData.response.getLiRestaurant().size() > 0) {
					adapter = new MyRestaurantAdapter(mContext, AppInstance.restPreferences.responseData.response.getLiRestaurant());
					lvRestList.setAdapter(adapter);
				} else {
					lvRestList.setAdapter(null);
					tvErrorMsg.setText(mContext.getResources().getString(R.string.noPreferredRest));
				}
				break;
		}
	}

	@Override
	public void onFailureRedirection(String errorMessage) {
		// Every failed request, whichever it was, ends in the same error popup.
		mUtility.hideProgressDialog();
		mUtility.errorPopup(mContext, errorMessage);
	}

	@Override
	public void onResume() {
		super.onResume();
		mUtility.backPressed(mView, mDashboardActivity);
		// The list is reloaded on every resume, for example after coming back from the search
		// screen; when offline, the earlier list stays and isNetworkConnected shows a popup.
		if (isNetworkConnected()) {
			getMyRestaurantListing();
		}

	}

	/**
	 * Get My Restaurant Listing
	 */
	private void getMyRestaurantListing() {
		mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
		CartRequest request = new CartRequest();
		request.unique_device_identifier = mUtility.getSharedValue("unique_device_identifier", "");
		// The customer fields are sent only when a customer id is stored; otherwise the request
		// names the device alone.
		if (!mUtility.getSharedValue("customer_id", "").isEmpty()) {
			request.customer_id = mUtility.getSharedValue("customer_id", "");
			request.chain_app_keyword = "filibertosapp";
		}
		mDataManager.getPreferredRest(request);
	}

	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same list the adapter was built from, so that list in
		// AppInstance must not have changed since binding.
		rest_Unique_Keyword = AppInstance.restPreferences.responseData.response.getLiRestaurant().get(position).unique_keyword;
		Log.e("Rest Unique Keyword : ", rest_Unique_Keyword);
		// With no stored restaurant the token is fetched, with the same keyword the dashboard
		// opens without a request, and with a different one (stored "a", tapped "b") the
		// clear-cart popup is shown.
		if (mUtility.getSharedValue("Rest_Unique_Keyword", "").isEmpty()) {
			getRestAuthToken(rest_Unique_Keyword);
		} else if (mUtility.getSharedValue("Rest_Unique_Keyword", "").equals(rest_Unique_Keyword)) {
			mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
		} else {
			clearCartPopup();
		}

	}

	/**
	 * Functionality For Clearing Cart
	 */
	public void clearCartPopup() {
		// Not cancelable, so the user must press cancel or OK; cancel leaves the stored restaurant
		// and the cart untouched.
		final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
		mDialog.setContentView(R.layout.logout_popup);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setCancelable(false);
		TextView tv_remove = mDialog.findViewById(R.id.tv_remove);
		tv_remove.setText(getResources().getString(R.string.changeRestMessage));
		Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);
		Button btn_ok = mDialog.findViewById(R.id.btn_ok);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				String location_id = mUtility.getSharedValue("add_to_cart_location_id", "");
				// Without a cart location or a cart unique id there is no server cart to empty, so
				// everything, including the token, rest id and keyword, is cleared locally and the
				// token is fetched at once; otherwise emptyCart runs and its success continues at
				// task 123.
				if (location_id.isEmpty() || mUtility.getSharedValue("unique_id","").isEmpty()) {
					mUtility.setSharedValue("unique_id", "");
					AppInstance.CouponCode = "";
					AppInstance.tipAmount = "";
					AppInstance.areAlldeliveriesCompleted = "1";
					AppInstance.getLocationSettings = null;

					mUtility.setSharedValue("add_to_cart_location_id", "");
					mUtility.setIntSharedValue("CartCout", 0);
					mUtility.setSharedValue("location_name", "");
					mUtility.setSharedValue("early_closing_status_value", "true");
					mUtility.setSharedValue("auth_token", "");
					mUtility.setSharedValue("rest_id", "");
					mUtility.setSharedValue("Rest_Unique_Keyword", "");
					getRestAuthToken(rest_Unique_Keyword);
				} else {
					// When offline, nothing follows the dismissal except the popup from
					// isNetworkConnected.
					if (isNetworkConnected()) {
						Log.e("Your are here", "Clear Cart Empty Cart");
						mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
						CartRequest request = new CartRequest();
						request.authtoken = mUtility.getSharedValue("auth_token", "");
						request.restaurant_id = mUtility.getSharedValue("rest_id", "");
						request.customer_id = mUtility.getSharedValue("customer_id", "");
						request.unique_id = mUtility.getSharedValue("unique_id", "");
						request.location_id = location_id;  //add cart local id
						mDataManager.emptyCart(request);
					}
				}
			}
		});
		mDialog.show();
	}

	/**
	 * Get Rest Auth TOken
	 */
	private void getRestAuthToken(String rest_unique_keyword) {
		// Returns without a request when offline; the error popup from isNetworkConnected is the
		// only feedback.
		if (isNetworkConnected()) {
			mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
			CartRequest request = new CartRequest();
			request.unique_keyword = rest_unique_keyword;
			mDataManager.getRestAuthToken(request);
		}
	}

	/**
	 * Check whether network connection is available or not
	 */
	public boolean isNetworkConnected() {
		// Returns true whenever a connection exists, even a slow one, which only raises a toast;
		// false comes only with no connection, and then the popup is already shown, so callers
		// need not show their own.
		boolean isNetworkAvailable = true;
		if (NetworkUtils.isConnected(mContext)) {
			if (!NetworkUtils.isConnectedFast(mContext)) {
				mUtility.showToast(mContext, getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
			}
		} else {
			isNetworkAvailable = false;
			mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
		}
		return isNetworkAvailable;
	}

}
