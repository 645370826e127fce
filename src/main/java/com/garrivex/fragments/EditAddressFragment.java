/*
 * Lets the user change or delete one saved delivery address, with the address passed in through
 * newInstance arguments that onCreate copies into fields. onCreateView fills the form, and the
 * country spinner's selection reaches its listener, which asks DataManager for that country's
 * states. Every server reply comes back through onSuccessRedirection or onFailureRedirection,
 * keyed by task id: 120 rebuilds and preselects the state spinner, 121 applies a saved edit to the
 * local database, and 148 removes the local row after a delete. Replies are read from static
 * AppInstance objects, and the local database is opened in onResume and closed in onDestroyView.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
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

/**
 * EditAddressFragment extends Fragment
 * Description This class is responsible for edit/delete delivery address
 * Requirement:
 * 1. implements on ServiceRedirection for getting response from service
 * 2. implements on RetrofitServiceRedirection for getting response from retrofit
 * 3. implements on View.OnClickListener for click on view
 */

public class EditAddressFragment extends Fragment implements ServiceRedirection, RetrofitServiceRedirection, View.OnClickListener {
    /**
     * Set in onAttach and used by initData and the back button, so the host activity must be a
     * DashboardActivity or the cast in onAttach throws.
     */
    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private Context mContext;
    /**
     * Read from shared values after initData has created mUtility, then sent with both the edit
     * and the delete request.
     */
    private String sCustomerId;
    /**
     * Holds the first validation error; validatingRequired treats an empty value as a passing
     * form.
     */
    private String message;
    private DBOperations mDBOperations;
    private DataManager dataManager;
    private Utility mUtility;

    /**
     * mName, mId and mZip start from the arguments, and validatingRequired later overwrites mName
     * with the edited text; state_name is the matched state's display name, used to find its
     * spinner position.
     */
    private String mName, mId, mZip, country, state, state_name;

    private EditText mEt_address, mEt_city, mEt_street_address_one, mEt_street_address_two, mEt_zipcode;
    private Spinner mSpinnerCountries, mSpinnerStates;


    /**
     * country_id and state_id are changed only by the spinner listeners, while the street, city
     * and zipcode values are refreshed from the text fields on submit.
     */
    private String country_id, state_id, street_address_one, street_address_two, city, zipcode;
    /**
     * Parallel arrays loaded from resources, where index i of the id array belongs to the country
     * shown at spinner position i, including the placeholder at 0.
     */
    private String[] CountryNameList = null;
    private String[] CountryIdList = null;
    private Button mBtn_submit, bDelete;
    /**
     * Built fresh on each valid submit and handed to DataManager.
     */
    private Address request;
    private TextView mtv_myaccount, mTv_back;
    /**
     * Local database row id, used only to remove the row once the server confirms a delete.
     */
    private long databaseId;
    // Set when a save or delete is answered after onPause, when popping the back stack could
    // follow the saved state and throw; onResume then leaves the screen.
    private boolean leaveOnResume;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast keeps a typed reference so initData can hide the bottom navigation and lock the
        // drawer.
        mDashboardActivity = (DashboardActivity) activity;
    }

    public EditAddressFragment() {
        // Required empty public constructor
    }

    /**
     * Every key written here must match a key read in onCreate; both street values must be
     * non-null, because initData calls isEmpty on them.
     */
    public static EditAddressFragment newInstance(long databaseId, String addressId, String name, String street_address_one, String street_address_two, String country_id, String state_id, String city, String zip) {
        EditAddressFragment fragment = new EditAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("_id", databaseId);
        bundle.putString("AddressId", addressId);
        bundle.putString("AddressName", name);
        bundle.putString("zipcode", zip);
        bundle.putString("country_id", country_id);
        bundle.putString("state_id", state_id);
        bundle.putString("street_address1", street_address_one);
        bundle.putString("street_address2", street_address_two);
        bundle.putString("city", city);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Copies the arguments into fields before onCreateView, which fills the form from them.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            databaseId = bundle.getLong("_id");
            mId = bundle.getString("AddressId");
            mName = bundle.getString("AddressName");
            mZip = bundle.getString("zipcode");
            country_id = bundle.getString("country_id");
            state_id = bundle.getString("state_id");
            street_address_one = bundle.getString("street_address1");
            street_address_two = bundle.getString("street_address2");
            city = bundle.getString("city");
        }
    }

    /**
     * Both branches store the id at the chosen position, but only a real country (position above
     * 0) starts a state request; the placeholder resets the state spinner to a single placeholder
     * entry, so a stale state list cannot stay selectable.
     */
    AdapterView.OnItemSelectedListener onItemSelectListenerCountries = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (position > 0) {
                country_id = CountryIdList[position];
                getStateList();
            } else {
                country_id = CountryIdList[position];
                ArrayList<String> states = new ArrayList<>();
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

    /**
     * Leaves state_id unchanged for the placeholder at position 0, which validatingRequired
     * rejects anyway.
     */
    AdapterView.OnItemSelectedListener onItemSelectListenerStates = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // position 0 is the placeholder entry, so the state list is offset by one
            if (position > 0 && AppInstance.stateObj != null && AppInstance.stateObj.responseData != null && AppInstance.stateObj.responseData.response != null && AppInstance.stateObj.responseData.response.size() > 0) {
                // Example: with the placeholder at 0, picking spinner position 3 reads
                // response.get(2), the third state returned by the server.
                state_id = String.valueOf(AppInstance.stateObj.responseData.response.get(position - 1).getId());
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The add-address layout is reused, so initData retitles it, relabels the submit button
        // and shows the delete button.
        mView = inflater.inflate(R.layout.fragment_add_address, container, false);
        // initData finds the views and creates mUtility, so it must run before bindControls
        // attaches listeners and before the customer id is read.
        initData();
        bindControls();
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        return mView;
    }

    public void initData() {
        message = "";
        mContext = getActivity();
        mUtility = new Utility(mContext);
        mDBOperations = new DBOperations(mContext);
        // Passing this as the callback makes every DataManager reply arrive in this fragment's
        // redirection methods.
        dataManager = new DataManager(mContext, this);

        CountryNameList = getResources().getStringArray(R.array.CountryName);
        CountryIdList = getResources().getStringArray(R.array.CountryId);

        mTv_back = (TextView) mView.findViewById(R.id.tv_back);
        mBtn_submit = (Button) mView.findViewById(R.id.btn_submit);
        bDelete = (Button) mView.findViewById(R.id.bDelete);

        mEt_address = (EditText) mView.findViewById(R.id.et_address);
        mEt_street_address_one = (EditText) mView.findViewById(R.id.et_street_address_one);
        mEt_street_address_two = (EditText) mView.findViewById(R.id.et_street_address_two);
        mEt_city = (EditText) mView.findViewById(R.id.et_city);
        mEt_zipcode = (EditText) mView.findViewById(R.id.et_zipcode);

        mSpinnerCountries = (Spinner) mView.findViewById(R.id.spinner_country);
        mSpinnerStates = (Spinner) mView.findViewById(R.id.spinner_state);
        mtv_myaccount = (TextView) mView.findViewById(R.id.tv_myaccount);

        // Hides the bottom navigation and keeps the drawer closed while the form is shown.
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mSpinnerCountries.setPrompt(getResources().getString(R.string.validCountryErr));
        mSpinnerStates.setPrompt(getResources().getString(R.string.validStateErr));

        mSpinnerCountries.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mSpinnerStates.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mEt_address.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mEt_street_address_one.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mEt_street_address_two.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mEt_city.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mEt_zipcode.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);

        mtv_myaccount.setText(getResources().getString(R.string.editNewDeliveryAddress));
        mBtn_submit.setText(mContext.getResources().getString(R.string.edit));
        bDelete.setVisibility(View.VISIBLE);

        //filling initial fields
        mEt_address.setText(mName);
        // Shows an empty first line as blank, while an empty second line leaves whatever the
        // layout holds.
        if (!street_address_one.isEmpty()) {
            mEt_street_address_one.setText(street_address_one);
        }else {
            mEt_street_address_one.setText("");
        }
        if (!street_address_two.isEmpty()) {
            mEt_street_address_two.setText(street_address_two);
        }
        mEt_city.setText(city);
        mEt_zipcode.setText(mZip);

        //set adapter to spinner countries
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, getResources().getStringArray(R.array.CountryName));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCountries.setAdapter(adapter);
        // Matches the saved id without regard to case; for example, an id equal to
        // CountryIdList[4] selects position 4, which the listener then reports and states are
        // fetched. With no match, the spinner stays on the placeholder.
        if (country_id != null && !country_id.isEmpty()) {
            for (int i = 0; i < CountryIdList.length; i++) {
                if (country_id.equalsIgnoreCase(CountryIdList[i])) {
                    mSpinnerCountries.setSelection(i);
                    break;
                }
            }
        }

    }

    /**
     * Must run after country_id is set, since the request carries it; the progress dialog shown
     * here is hidden by whichever callback answers.
     */
    private void getStateList() {
        mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.country_id = country_id;
        dataManager.getStateList(request);
    }

    public void bindControls() {
        mTv_back.setOnClickListener(this);

        mSpinnerCountries.setOnItemSelectedListener(onItemSelectListenerCountries);
        mSpinnerStates.setOnItemSelectedListener(onItemSelectListenerStates);
        mBtn_submit.setOnClickListener(this);
        bDelete.setOnClickListener(this);
        // A text keyboard lets postal codes contain letters, and the Done action closes the
        // keyboard.
        mEt_zipcode.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mEt_zipcode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEt_zipcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction (TextView v,int actionId, KeyEvent event){
                boolean handled = false;
                // A null event means the keyboard's Done action rather than a hardware key; any
                // other action returns false so default handling still runs.
                if (event == null && actionId == EditorInfo.IME_ACTION_DONE) {
                    mEt_zipcode.clearFocus();
                    mUtility.hideKeyboardFrom(mContext, mEt_zipcode);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Pops back when there is somewhere to return to, otherwise opens the main
                // dashboard.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                }
                break;
            case R.id.bDelete:
                showDeleteConfirmationMsg();
                break;
            case R.id.btn_submit:
                //Add validations
                if (validatingRequired()) {
                    mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
                    request = new Address();
                    request.authtoken = mUtility.getSharedValue("auth_token", "");
                    request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                    request.customer_id = sCustomerId;
                    request.unique_id = mUtility.getSharedValue("unique_id", "");
                    request.setId(mId);
                    request.setName(mName);
                    request.setStreet_address1(street_address_one);
                    request.setStreet_address2(street_address_two);
                    request.setCountry_id(country_id);
                    request.setState_id(state_id);
                    request.setCity(city);
                    request.setZip(zipcode);
                    // Sends the address id, so the server treats this as an edit of that address;
                    // the reply arrives as task 121.
                    dataManager.addDeliveryAddress(request);
                }
                break;
        }
    }

    private void showDeleteConfirmationMsg() {
        // Not cancelable, so only the cancel or delete button can close the sheet.
        final Dialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.delete_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);

        TextView tv_msg = (TextView) mDialog.findViewById(R.id.tv_msg);
        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button btn_send = (Button) mDialog.findViewById(R.id.btn_send);
        btn_send.setText(mContext.getResources().getString(R.string.delete));
        tv_msg.setText(getResources().getString(R.string.deleteAddressMsg));

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet before the request so the progress dialog is not hidden behind
                // it.
                mDialog.dismiss();
                deleteAddress();
            }
        });

        mDialog.show();
    }

    /**
     * Deletes on the server by address id; the local row is removed only when task 148 reports
     * success.
     */
    private void deleteAddress() {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.customer_id = sCustomerId;
        request.delivery_address_id = mId;
        dataManager.deleteDeliveryAddress(request);
    }

    /**
     * Checks fields in display order and reports only the first failure; position 0 of either
     * spinner is the placeholder and counts as missing. Example: a filled name with an empty first
     * street line shows the street error and returns false.
     */
    private boolean validatingRequired() {
        message = "";
        mName = mEt_address.getText().toString();
        street_address_one = mEt_street_address_one.getText().toString();
        street_address_two = mEt_street_address_two.getText().toString();
        city = mEt_city.getText().toString();
        zipcode = mEt_zipcode.getText().toString();

        int selectedCountryPos = mSpinnerCountries.getSelectedItemPosition();
        int selectedStatePos = mSpinnerStates.getSelectedItemPosition();

        if (mName.isEmpty()) {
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
        if (message == null || message.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The database opens on every resume, so it is ready for the callbacks that write to it.
        mUtility.backPressed(mView, mDashboardActivity);
        // The database is opened on resume and closed with the view, so a service callback that
        // arrives after onPause still writes to it.
        mDBOperations.open();
        if (leaveOnResume) {
            // The flag is cleared before popping so a later resume does not pop again.
            leaveOnResume = false;
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // Runs first for every task, since each request showed the progress dialog.
        mUtility.hideProgressDialog();
        switch (taskID) {
            // The local row is updated from the server's response rather than the form, and the
            // screen is left only when there is a back stack entry to return to.
            case 121: // add/edit delivery address
                editAddressOnDB();
                mUtility.errorPopup(mContext, getResources().getString(R.string.successEditAdress));
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    leaveScreen();
                }
                break;
            case 148: // delete delivery address
                // Success is shown and the screen left only when a local row was actually removed;
                // otherwise nothing is shown and the screen stays.
                if (deleteAddressFromDB() > 0) {
                    mUtility.errorPopup(mContext, getResources().getString(R.string.successEditAdress));
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        leaveScreen();
                    }
                }
                break;
            case 120: // state list
                // Index 0 is the placeholder, so each named state sits one position after its
                // place in the response; states with a null name are not added.
                ArrayList<String> states = new ArrayList<>();
                states.add(getResources().getString(R.string.validStateErr));

                if (AppInstance.stateObj != null && AppInstance.stateObj.responseData != null && AppInstance.stateObj.responseData.response != null && AppInstance.stateObj.responseData.response.size() > 0) {
                    for (int j = 0; j < AppInstance.stateObj.responseData.response.size(); j++) {
                        if (AppInstance.stateObj.responseData.response.get(j).name != null) {
                            states.add(AppInstance.stateObj.responseData.response.get(j).name);
                        }
                    }
                }

                ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, states);
                stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpinnerStates.setAdapter(stateAdapter);
                // preselect the state of the address being edited
                if (state_id != null && !state_id.isEmpty()) {
                    if (AppInstance.stateObj != null && AppInstance.stateObj.responseData != null && AppInstance.stateObj.responseData.response != null && AppInstance.stateObj.responseData.response.size() > 0) {
                        for (int j = 0; j < AppInstance.stateObj.responseData.response.size(); j++) {
                            if (state_id.equalsIgnoreCase(AppInstance.stateObj.responseData.response.get(j).getId())) {
                                state_name = AppInstance.stateObj.responseData.response.get(j).name;
                                mSpinnerStates.setSelection(states.indexOf(state_name));
                                break;
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * Returns the count reported by DBOperations, which the caller compares with zero.
     */
    private int deleteAddressFromDB() {
        return mDBOperations.deleteDeliveryAddress(databaseId);
    }

    /**
     * Copies every field of the server's reply, including latitude and longitude the form does not
     * edit, through checkNullString into the local row; without a reply object nothing is written.
     */
    private void editAddressOnDB() {
        if (AppInstance.addEditAddress != null && AppInstance.addEditAddress.responseData != null && AppInstance.addEditAddress.responseData.response != null) {
            Address addr = new Address();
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
            mDBOperations.updateDeliveryAddress(addr);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the open in onResume, so the database stays usable while the screen is
        // paused.
        mDBOperations.close();
    }

    /** Pops this screen, or leaves that to onResume when the reply came while it was paused. */
    private void leaveScreen() {
        // Popping only while resumed keeps the back stack change away from a fragment whose state
        // may already be saved.
        if (isResumed()) {
            getFragmentManager().popBackStack();
        } else {
            leaveOnResume = true;
        }
    }

    /**
     * @param errorMessage error message through response
     */
    @Override
    public void onFailureRedirection(final String errorMessage) {
        // Hides the progress dialog and shows the server's message; no local data changes and the
        // screen stays open.
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, errorMessage);
    }
}
