/*
 * Collects a new delivery address from a form, sends it to the server through DataManager, and on
 * success saves the server's copy to the local database and leaves the screen. Picking a country
 * requests that country's states, and the reply (task 120) rebuilds the state spinner. Submit
 * validates the form and posts the address, and its reply is task 121. Replies arrive through
 * onSuccessRedirection or onFailureRedirection, with results read from shared AppInstance fields,
 * not passed in. The database stays open from onResume to onDestroyView, and a success that comes
 * after onPause pops the back stack on the next onResume.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.helpers.DBOperations;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.interfaces.ServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.Address;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Utility;

import java.util.ArrayList;

public class AddAddressFragment extends Fragment implements ServiceRedirection, RetrofitServiceRedirection, View.OnClickListener {

    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private Context mContext;
    private Utility mUtility;
    private DataManager dataManager;
    private DBOperations mDBOperations;

    /**
     * Static, so every instance shares it and it holds the name from the most recent newInstance
     * call.
     */
    private static String fragmentRedirection;

    /**
     * message holds the latest validation or state error; validatingRequired treats an empty
     * message as a pass.
     */
    private String message, mLocationId,mCoupon_code;
    private TextView mTv_back,mtv_myaccount;
    private Button mBtn_submit;
    private Spinner mSpinnerCountries, mSpinnerStates;
    private String sCustomerId,sEarlyClosingStatus,sEarlyClosingMsg;

    private EditText mEt_address, mEt_street_address_one, mEt_street_address_two, mEt_city, mEt_zipcode;
    /**
     * Filled from the form by validatingRequired and then read by the submit branch of onClick, so
     * validation must run before the request is built.
     */
    private String address, street_address_one, street_address_two, state_id, country_id, city, zipcode;
    /**
     * CountryNameList and CountryIdList are parallel: the spinner shows the name at an index and
     * country_id takes the id at the same index.
     */
    private String[] CountryNameList = null;
    private String[] CountryIdList = null;
    private Address request;
    // Set when the add is answered after onPause, when popping the back stack could follow the
    // saved state and throw; onResume then leaves the screen.
    private boolean leaveOnResume;

    /*
       * (non-Javadoc)
       *
       * @see android.app.Fragment#onAttach(android.app.Activity)
       */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other host activity, and initData relies on
        // this reference for the bottom bar and drawer.
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * <h>newInstance method</h>
     * <p>
     * This method creates the fragment, stores the calling fragment name and
     * passes the given values as arguments
     * </p>
     */
    public static AddAddressFragment newInstance(String fragmentName, String location_id,String coupon_code,String earlyClosingStatus,String earlyClosingMsg) {
        AddAddressFragment addAddressFragment = new AddAddressFragment();
        // This value goes in a static field, not in the arguments bundle like the other values.
        fragmentRedirection = fragmentName;
        // Values in the arguments bundle survive the fragment being recreated, and onCreate reads
        // them back under the same keys.
        Bundle args = new Bundle();
        args.putString("location_id", location_id);
        args.putString("coupon_code", coupon_code);
        args.putString("EARLY_CLOSING_STATUS", earlyClosingStatus);
        args.putString("EARLY_CLOSING_MESSAGE", earlyClosingMsg);
        addAddressFragment.setArguments(args);

        return addAddressFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards against the fragment being created without newInstance, in which case the four
        // values stay null.
        if (getArguments() != null) {
            mLocationId = getArguments().getString("location_id");
            mCoupon_code = getArguments().getString("coupon_code");
            sEarlyClosingStatus = getArguments().getString("EARLY_CLOSING_STATUS");
            sEarlyClosingMsg = getArguments().getString("EARLY_CLOSING_MESSAGE");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_add_address, container, false);

        // initData must come first: it finds the views that bindControls attaches listeners to and
        // creates the mUtility used on the next line.
        initData();
        bindControls();
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        mUtility.hideVirtualKeyboard();
        return mView;
    }


    /**
     * <h>initData method</h>
     * <p>
     * This method is used for initialization
     * </p>
     */
    public void initData() {
        message="";
        mContext = getActivity();
        mUtility = new Utility(mContext);
        dataManager = new DataManager(mContext, this);
        mDBOperations = new DBOperations(mContext);

        // Both arrays come from resources and must keep the same length and order, or a selected
        // country will send the wrong id.
        CountryNameList = getResources().getStringArray(R.array.CountryName);
        CountryIdList = getResources().getStringArray(R.array.CountryId);
        mTv_back = (TextView) mView.findViewById(R.id.tv_back);
        mBtn_submit = (Button) mView.findViewById(R.id.btn_submit);
        mEt_address = (EditText) mView.findViewById(R.id.et_address);
        mEt_street_address_one = (EditText) mView.findViewById(R.id.et_street_address_one);
        mEt_street_address_two = (EditText) mView.findViewById(R.id.et_street_address_two);
        mEt_city = (EditText) mView.findViewById(R.id.et_city);
        mEt_zipcode = (EditText) mView.findViewById(R.id.et_zipcode);
        country_id = "";
        country_id = "";
        state_id = "";
        mSpinnerCountries = (Spinner) mView.findViewById(R.id.spinner_country);
        mSpinnerStates = (Spinner) mView.findViewById(R.id.spinner_state);
        mtv_myaccount =(TextView) mView.findViewById(R.id.tv_myaccount);
        mDashboardActivity.hideShowBottomNavigationView(false);

        mtv_myaccount.setText(getResources().getString(R.string.addNewDeliveryAddress));

        mSpinnerCountries.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mSpinnerStates.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mEt_address.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mEt_street_address_one.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mEt_street_address_two.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mEt_city.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mEt_zipcode.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);


        // Built from the same CountryName array as CountryNameList, so a spinner position is also
        // a valid index into CountryIdList.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner,
                getResources().getStringArray(R.array.CountryName));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCountries.setAdapter(adapter);

        // Locks the drawer closed while the form is shown, unlike AboutUsFragment, which unlocks
        // it.
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * <h>bindControls method</h>
     * <p>
     * This method is used to bind the controls with parent View and to add
     * listener to them.
     * </p>
     */
    public void bindControls() {
        mTv_back.setOnClickListener(this);
        // When the country spinner reports its first selection at position 0, its listener gives
        // the state spinner a single placeholder entry before any country is chosen.
        mSpinnerCountries.setOnItemSelectedListener(onItemSelectListenerCountries);
        mSpinnerStates.setOnItemSelectedListener(onItemSelectListenerStates);
        mBtn_submit.setOnClickListener(this);

        // A plain text input type together with IME_ACTION_DONE makes the soft keyboard offer a
        // Done key on the last field.
        mEt_zipcode.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mEt_zipcode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEt_zipcode .setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A soft-keyboard action arrives with a null event; a hardware Enter key has an
                // event, so it returns false and the default handling runs.
                if (event == null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // hide virtual keyboard
                        mEt_zipcode.clearFocus();
                        mUtility.hideKeyboardFrom(mContext,mEt_zipcode);
                        handled = true;
                    }
                }
                return handled;
            }
        });
    }

    /**
     * <h>onClick method</h>
     * <p>
     * This method is used for for click operation handled
     * </p>
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_submit:
                /** validate details and update it on server **/
                if (validatingRequired()) {
                    // The dialog is hidden in onSuccessRedirection or onFailureRedirection, so
                    // each request needs one of them to be called.
                    mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
                    request=new Address();
                    // Missing shared values fall back to an empty string rather than null.
                    request.authtoken = mUtility.getSharedValue("auth_token", "");
                    request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                    request.customer_id = sCustomerId;
                    request.unique_id = mUtility.getSharedValue("unique_id", "");
                    request.setName(address);
                    request.setStreet_address1(street_address_one);
                    request.setStreet_address2(street_address_two);
                    request.setCountry_id(country_id);
                    request.setState_id(state_id);
                    request.setCity(city);
                    request.setZip(zipcode);
                    dataManager.addDeliveryAddress(request);
                }

                break;

            case R.id.tv_back:
                    // With nothing on the back stack there is no screen to return to, so the main
                    // dashboard is committed in its place.
                    if (getFragmentManager().getBackStackEntryCount() >=1) {
                        getFragmentManager().popBackStack();
                    } else {
                        mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                    }
                break;
        }
    }

    AdapterView.OnItemSelectedListener onItemSelectListenerCountries = new AdapterView.OnItemSelectedListener() {


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            mUtility.hideVirtualKeyboard();
            // Position 0 is the placeholder. For example, choosing position 2 sends
            // CountryIdList[2] in the state-list request, and the spinner is refilled when task
            // 120 answers.
            if (position > 0) {
                mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
                country_id = CountryIdList[position];
                CartRequest requestObj = new CartRequest();
                requestObj.authtoken = mUtility.getSharedValue("auth_token", "");
                requestObj.restaurant_id = mUtility.getSharedValue("rest_id", "");
                requestObj.country_id = country_id;
                dataManager.getStateList(requestObj);
            } else {
                // The placeholder's id is still stored, but validation checks the spinner
                // position, so it can never be submitted.
                country_id = CountryIdList[position];

                ArrayList<String> states = new ArrayList<String>();
                states.add(getResources().getString(R.string.validStateErr));

                ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, states);
                stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpinnerStates.setAdapter(stateAdapter);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };

    AdapterView.OnItemSelectedListener onItemSelectListenerStates = new AdapterView.OnItemSelectedListener() {


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            mUtility.hideVirtualKeyboard();
            if (position > 0) {
                // The offset skips the placeholder. For example, position 3 reads the state at
                // index 2 of AppInstance.stateObj.responseData.response.
                if (AppInstance.stateObj != null) {
                    // position 0 is the placeholder entry
                    state_id = String.valueOf(AppInstance.stateObj.responseData.response.get(position - 1).getId());
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Shows the same message as an unselected state in validatingRequired.
            message = mContext.getResources().getString(R.string.validStateErr);
            mUtility.errorPopup(mContext, message);
        }
    };

    /**
     * The checks run in form order and stop at the first failure, so only one error popup appears;
     * the second street line is not checked and may be empty.
     */
    private boolean validatingRequired() {
        message = "";
        address = mEt_address.getText().toString();
        street_address_one = mEt_street_address_one.getText().toString();
        street_address_two = mEt_street_address_two.getText().toString();
        city = mEt_city.getText().toString();
        zipcode = mEt_zipcode.getText().toString();
        int selectedCountryPos = mSpinnerCountries.getSelectedItemPosition();
        int selectedStatePos = mSpinnerStates.getSelectedItemPosition();

        if (address.isEmpty()) {
            message = mContext.getResources().getString(R.string.validAddressErr);
            mUtility.errorPopup(mContext, message);
        } else if (street_address_one.isEmpty()) {
            message = mContext.getResources().getString(R.string.validStreetAddressErr);
            mUtility.errorPopup(mContext, message);
        } else if (selectedCountryPos == 0) {
            message = mContext.getResources().getString(R.string.validCountryErr);
            mUtility.errorPopup(mContext, message);
        } else if (selectedStatePos == 0) {
            message = mContext.getResources().getString(R.string.validStateErr);
            mUtility.errorPopup(mContext, message);
        } else if (city.isEmpty()) {
            message = mContext.getResources().getString(R.string.validCityErr);
            mUtility.errorPopup(mContext, message);
        } else if (zipcode.isEmpty()) {
            message = mContext.getResources().getString(R.string.validZipcodeErr);
            mUtility.errorPopup(mContext, message);
        }
        // True only when no branch set a message; the field values read above stay set for the
        // caller either way.
        return message == null || message.isEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The database is held open from here until the view is destroyed, so addAddressToDB can
        // write a reply that arrives after onPause.
        mDBOperations.open();
        // Completes a pop that case 121 put off because the fragment was not resumed when the
        // reply arrived.
        if (leaveOnResume) {
            leaveOnResume = false;
            getFragmentManager().popBackStack();
        }
    }


    @Override
    public void onSuccessRedirection(int taskID) {
      // As in AboutUsFragment, an isAdded check keeps a reply after detach from touching
      // resources and views.
      mUtility.hideProgressDialog();
        if (!isAdded()) {
            return;
        }
        switch (taskID) {
            case 120:
                // The placeholder goes first so spinner positions match the position - 1 lookup in
                // the states listener.
                ArrayList<String> states = new ArrayList<String>();
                states.add(getResources().getString(R.string.validStateErr));
                // If the list is missing or empty, the spinner gets only the placeholder, and
                // validation then keeps blocking submit.
                if (AppInstance.stateObj != null && AppInstance.stateObj.responseData != null && AppInstance.stateObj.responseData.response != null && AppInstance.stateObj.responseData.response.size() > 0) {
                    for (int j = 0; j < AppInstance.stateObj.responseData.response.size(); j++) {
                        // States with a null name are left out of the list.
                        if (AppInstance.stateObj.responseData.response.get(j).name != null) {
                            states.add(AppInstance.stateObj.responseData.response.get(j).name);
                        }
                    }
                }
                ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, states);
                stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpinnerStates.setAdapter(stateAdapter);
                break;

            case 121:
                // The database write runs before the popup and the screen change, while the reply
                // in AppInstance.addEditAddress is still the current one.
                addAddressToDB();
                mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.successAddAdress));
                // With an empty back stack the fragment stays on screen after the success popup.
                if(getFragmentManager().getBackStackEntryCount()>0) {
                    if (isResumed()) {
                        getFragmentManager().popBackStack();
                    } else {
                        leaveOnResume = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void addAddressToDB() {
        // Only writes when the whole reply chain is present; otherwise the server add is shown as
        // a success but nothing is stored locally.
        if(AppInstance.addEditAddress!=null && AppInstance.addEditAddress.responseData!=null && AppInstance.addEditAddress.responseData.response !=null){
            Address addr = new Address();
            // checkNullString is applied to each field, so a missing value in the reply does not
            // reach the database as null.
            addr.setId(mUtility.checkNullString(AppInstance.addEditAddress.responseData.response.getId()));
            addr.setName(mUtility.checkNullString(AppInstance.addEditAddress.responseData.response.getName()));
            addr.setStreet_address1(mUtility.checkNullString(AppInstance.addEditAddress.responseData.response.getStreet_address1()));
            addr.setStreet_address2(mUtility.checkNullString(AppInstance.addEditAddress.responseData.response.getStreet_address2()));
            addr.setCountry_id(mUtility.checkNullString(AppInstance.addEditAddress.responseData.response.getCountry_id()));
            addr.setState_id(mUtility.checkNullString(AppInstance.addEditAddress.responseData.response.getState_id()));
            addr.setCity(mUtility.checkNullString(AppInstance.addEditAddress.responseData.response.getCity()));
            addr.setZip(mUtility.checkNullString(AppInstance.addEditAddress.responseData.response.getZip()));
            addr.setAddress_lat(mUtility.checkNullString(AppInstance.addEditAddress.responseData.response.getAddress_lat()));
            addr.setAddress_long(mUtility.checkNullString(AppInstance.addEditAddress.responseData.response.getAddress_long()));

            mDBOperations.addMyDeliveryAddress(addr);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the open in onResume, so a reply that arrives while paused can still write
        // through addAddressToDB.
        mDBOperations.close();
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // Hides the dialog shown by either request and shows the server's message; the form keeps
        // its values, so the user can submit again.
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext,errorMessage);
    }
}
