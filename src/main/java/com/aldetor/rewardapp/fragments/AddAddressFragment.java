/*
 * Collects a new delivery address from a form, sends it to the server and copies the server's
 * reply into the local database. The host DashboardActivity is captured in onAttach and then used
 * to hide the bottom navigation and lock the drawer. Picking a country asks DataManager for that
 * country's states. The reply comes back through onSuccessRedirection, which refills the state
 * spinner from the shared AppInstance.stateObj. Submitting validates the fields, builds an Address
 * request and sends it. On success the saved reply in AppInstance.addEditAddress is written
 * through DBOperations and the screen pops off the back stack, or does so on the next onResume if
 * the reply arrived while paused.
 */
package com.aldetor.rewardapp.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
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

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.helpers.DBOperations;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.interfaces.ServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.Address;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.Utility;

import java.util.ArrayList;

/**
 * <h1>AddAddressFragment</h1>
 * <br>
 * Add new address.
 * <br>
 */
public class AddAddressFragment extends Fragment implements ServiceRedirection,
        RetrofitServiceRedirection, View.OnClickListener {
    /**
     * Parallel arrays read from resources: index i of CountryIdList is the id for the name at
     * index i of CountryNameList. Both spinner positions and validation rely on index 0 being the
     * prompt entry.
     */
    private String[] CountryNameList, CountryIdList;
    private String sCustomerId;
    private String sEarlyClosingStatus;
    private String sEarlyClosingMsg;
    private Context mContext;
    private Utility mUtility;
    private DataManager dataManager;
    private View mView;
    private Spinner mSpinnerCountries, mSpinnerStates;
    private EditText mEt_address, mEt_street_address_one, mEt_street_address_two, mEt_city, mEt_zipcode;
    private TextView mTv_back, mtv_myaccount;
    /**
     * The text values here are filled by validatingRequired and read by onClick when it builds the
     * request, so validation must run before the request is built. country_id and state_id are
     * instead set by the spinner listeners.
     */
    private String country_id, state_id, message, address, street_address_one, street_address_two, city, zipcode;
    private DBOperations mDBOperations;
    /**
     * Kept as a field so the request outlives onClick while the add call is in flight.
     */
    private Address request;
    // Set when the add is answered after onPause, when popping the back stack could follow the
    // saved state and throw; onResume then leaves the screen.
    private boolean leaveOnResume;
    /**
     * Static, so newInstance writes one value that every instance of this class shares.
     */
    private static String fragmentRedirection;
    private String mLocationId, mCoupon_code;
    private Button mBtn_submit;
    private DashboardActivity mDashboardActivity = null;

    /**
     * @param activity parent activity reference.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The cast throws ClassCastException if the fragment is attached to any other activity;
        // every later use of mDashboardActivity depends on it.
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * Creates the fragment with its arguments.
     *
     * @param fragmentName name of the calling fragment
     * @param locationid   the location id
     * @param coupon_code  the selected coupon code
     */
    public static AddAddressFragment newInstance(String fragmentName, String locationid, String coupon_code, String
            mEarlyClosingStatus, String mEarlyClosingMsg) {

        AddAddressFragment AddAddressFragment = new AddAddressFragment();

        // This goes into the static field, not into the bundle, so it is not kept in the
        // fragment's arguments.
        fragmentRedirection = fragmentName;

        Bundle bundle = new Bundle();

        bundle.putString("location_id", locationid);

        bundle.putString("coupon_code", coupon_code);
        bundle.putString("EARLY_CLOSING_STATUS", mEarlyClosingStatus);
        bundle.putString("EARLY_CLOSING_MESSAGE", mEarlyClosingMsg);

        AddAddressFragment.setArguments(bundle);

        return AddAddressFragment;
    }

    /**
     * @param savedInstanceState Bundle object
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments exist only when the fragment was built through newInstance; a bare constructor
        // leaves these fields null.
        if (getArguments() != null) {

            mLocationId = getArguments().getString("location_id");

            mCoupon_code = getArguments().getString("coupon_code");
            sEarlyClosingStatus = getArguments().getString("EARLY_CLOSING_STATUS");
            sEarlyClosingMsg = getArguments().getString("EARLY_CLOSING_MESSAGE");
        }

    }

    /**
     * @param inflater           Layout inflater view
     * @param container          View Group
     * @param savedInstanceState Bundle object
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The view must be inflated before initData, because initData looks up every control on
        // mView.
        mView = inflater.inflate(R.layout.fragment_add_address, container, false);

        initData();

        bindControls();

        // The customer id is read once per view creation and reused by onClick for the add
        // request.
        sCustomerId = mUtility.getSharedValue("customer_id", "");

        mUtility.hideVirtualKeyboard();

        return mView;
    }

    /**
     * Initialize the controls.
     */
    public void initData() {

        message = "";

        // mContext is the host activity; Utility, DataManager and DBOperations are all built on
        // it, and DataManager reports back to this fragment's callbacks.
        mContext = getActivity();

        mUtility = new Utility(mContext);

        dataManager = new DataManager(mContext, this);

        mDBOperations = new DBOperations(mContext);

        CountryNameList = getResources().getStringArray(com.aldetor.rewardapp.R.array.CountryName);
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
        mtv_myaccount = (TextView) mView.findViewById(R.id.tv_myaccount);

        mDashboardActivity.hideShowBottomNavigationView(false);
        mtv_myaccount.setText(getResources().getString(R.string.addNewDeliveryAddress));

        mSpinnerCountries.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey),
                PorterDuff.Mode.SRC_IN);
        mSpinnerStates.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey),
                PorterDuff.Mode.SRC_IN);

        mEt_address.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey),
                PorterDuff.Mode.SRC_IN);

        mEt_street_address_one.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey),
                PorterDuff.Mode.SRC_IN);

        mEt_street_address_two.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey),
                PorterDuff.Mode.SRC_IN);

        mEt_city.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey),
                PorterDuff.Mode.SRC_IN);

        mEt_zipcode.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey),
                PorterDuff.Mode.SRC_IN);


        // The adapter is built from the same CountryName array as CountryNameList, so spinner
        // position p lines up with CountryIdList[p].
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.item_spinner, getResources().getStringArray(R.array.CountryName));
        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCountries.setAdapter(adapter);

        // 1 = drawer locked closed
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(1);

    }

    /**
     * Binds controls with listeners.
     */
    public void bindControls() {
        mTv_back.setOnClickListener(this);
        mSpinnerCountries.setOnItemSelectedListener(onItemSelectListenerCountries);
        mSpinnerStates.setOnItemSelectedListener(onItemSelectListenerStates);
        mBtn_submit.setOnClickListener(this);

        // Raw input type plus IME_ACTION_DONE makes the keyboard show a Done key for the last
        // field instead of moving on.
        mEt_zipcode.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mEt_zipcode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEt_zipcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A null event means the action came from the soft keyboard's action key rather
                // than a hardware key event, so only soft-keyboard Done is handled here.
                if (event == null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Capture soft enters in a singleLineEditText if you
                        // want.

                        mEt_zipcode.clearFocus();
                        mUtility.hideKeyboardFrom(mContext, mEt_zipcode);

                        handled = true;
                    }
                }
                // Returning false for anything else lets the default editor handling run.
                return handled;
            }
        });

    }


    /**
     * Onclick Selection of Country.
     */
    AdapterView.OnItemSelectedListener onItemSelectListenerCountries = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {

            mUtility.hideVirtualKeyboard();

            // Position 0 is the prompt entry. Any real country starts an asynchronous state-list
            // request, and the spinner is refilled later when the reply arrives as task 120.
            if (position > 0) {

                mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));

                country_id = CountryIdList[position];

                CartRequest request = new CartRequest();
                request.authtoken = mUtility.getSharedValue("auth_token", "");
                request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                request.country_id = country_id;

                dataManager.getStateList(request);
            } else {
                // For the prompt the state spinner is reset to a single prompt entry, so
                // validation then fails on the state check until a country is chosen again.
                country_id = CountryIdList[position];

                ArrayList<String> states = new ArrayList<String>();
                states.add(getResources().getString(R.string.validStateErr));

                ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.item_spinner,
                        states);

                stateAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpinnerStates.setAdapter(stateAdapter);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };
    /**
     * Onclick Selection of States.
     */

    AdapterView.OnItemSelectedListener onItemSelectListenerStates = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            mUtility.hideVirtualKeyboard();
            // Position 0 is the state prompt added first in the adapter, so subtracting one maps
            // the spinner position onto the response list. state_id keeps its last value when the
            // prompt is selected.
            if ((position > 0) && (AppInstance.stateObj != null)) {

                state_id = String.valueOf(AppInstance.stateObj.responseData.response.get((position - 1)).getId());

            }

        }

        // Shows the state error popup whenever the spinner reports no selection, for example after
        // its adapter is replaced.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

            message = mContext.getResources().getString(R.string.validStateErr);

            mUtility.errorPopup(mContext, message);
        }

    };

    /**
     * This will work on all onclick events.
     *
     * @param view it indicates the view.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // The request is sent only when every check passes; otherwise validatingRequired
                // has already shown the error.
                if (validatingRequired()) {
                    mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
                    // Tokens and ids come from shared values with an empty-string default, so a
                    // missing value is sent as empty rather than null.
                    request = new Address();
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

                // Going back pops this screen when anything is on the back stack. Otherwise it
                // replaces the content with a fresh MainDashboard.
                if (getFragmentManager().getBackStackEntryCount() >= 1) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(),
                            MainDashboard.class.getSimpleName());
                }

                break;
            default:
                break;
        }
    }

    /**
     * It validates mandatary fields.
     *
     * @return it return true if fields are validated or else it returns false.
     */
    private boolean validatingRequired() {

        // message is reset first, so a failure from an earlier submit cannot block this one.
        message = "";

        address = mEt_address.getText().toString();
        street_address_one = mEt_street_address_one.getText().toString();
        street_address_two = mEt_street_address_two.getText().toString();
        city = mEt_city.getText().toString();
        zipcode = mEt_zipcode.getText().toString();

        // Spinner position 0 is the prompt for both country and state, so position 0 counts as
        // nothing chosen.
        int selectedCountryPos = mSpinnerCountries.getSelectedItemPosition();
        int selectedStatePos = mSpinnerStates.getSelectedItemPosition();

        // Checks run in form order and stop at the first failure, so only one popup is shown. For
        // example, address "Home" with an empty street line shows validStreetAddressErr and
        // returns false. Street line two is never checked and may be empty.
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

        // Valid only when no branch set an error text.
        return message == null || message.isEmpty();
    }

    /**
     * Opens the database while the fragment is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The database is open from onResume until the view is destroyed, so addAddressToDB can
        // write a reply that arrives after onPause.
        mDBOperations.open();
        // The flag is cleared before popping so the deferred exit happens once, even if the
        // fragment resumes again.
        if (leaveOnResume) {
            leaveOnResume = false;
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onSuccessRedirection(int taskId) {
        // As in ChangePasswordFragment, an isAdded check keeps a reply after detach from touching
        // getResources or getFragmentManager.
        mUtility.hideProgressDialog();
        // The progress dialog is hidden before this check, so it closes even when the fragment has
        // already left its activity.
        if (!isAdded()) {
            return;
        }

        switch (taskId) {
            // state list loaded
            case 120: {
                ArrayList<String> states = new ArrayList<String>();
                // The prompt goes first so that state positions shift by one, matching the
                // position minus one lookup in onItemSelectListenerStates.
                states.add(getResources().getString(R.string.validStateErr));

                if ((AppInstance.stateObj != null) && (AppInstance.stateObj.responseData != null)
                        && (AppInstance.stateObj.responseData.response != null)
                        && (AppInstance.stateObj.responseData.response.size() > 0)) {
                    for (int j = 0; j < AppInstance.stateObj.responseData.response.size(); j++) {
                        // States with a null name are skipped. An empty or missing response leaves
                        // just the prompt.
                        if (AppInstance.stateObj.responseData.response.get(j).name != null)
                            states.add(AppInstance.stateObj.responseData.response.get(j).name);
                    }
                }

                // Setting a new adapter makes the spinner select position 0 again, so the user
                // must pick a state after each country change.
                ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.item_spinner,
                        states);

                stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpinnerStates.setAdapter(stateAdapter);

                break;
            }
            // delivery address added
            case 121: {

                // The server's reply is stored before leaving, so the local address list holds the
                // server's id and coordinates, not just the typed fields.
                addAddressToDB();

                mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.successAddAdress));

                // With an empty back stack the screen stays put after the success popup.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    // Popping is allowed only while resumed; otherwise leaveOnResume defers it to
                    // onResume.
                    if (isResumed()) {
                        getFragmentManager().popBackStack();
                    } else {
                        leaveOnResume = true;
                    }
                }




                break;
            }
            default:

                break;
        }


    }

    /**
     * Add address to Db.
     */
    private void addAddressToDB() {
        // Does nothing when any level of the reply is missing, so a partial reply writes no row.
        if ((AppInstance.addEditAddress != null)
                && (AppInstance.addEditAddress.responseData != null)
                && (AppInstance.addEditAddress.responseData.response != null)) {
            Address addr = new Address();
            // Each field passes through checkNullString before it is stored. Latitude and
            // longitude come only from the server reply, not from the form.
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

    /**
     * This method will work, when fragment view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the open in onResume. A reply that arrives after this point would write
        // through a closed DBOperations.
        mDBOperations.close();
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // Unlike onSuccessRedirection, this runs with no isAdded check.
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, errorMessage);
    }
}
