/*
 * Lets the user edit or delete one saved delivery address. newInstance packs the address into
 * fragment arguments, onCreate copies them into fields, and onCreateView fills the form and
 * preselects the stored country. Picking a real country requests its states through DataManager,
 * and the reply rebuilds the state spinner from AppInstance.stateObj and reselects the stored
 * state_id. Submit validates the form and sends the edited address, while delete asks for
 * confirmation first. After either succeeds, the local database copy is updated or removed and the
 * screen pops itself; the database is opened in onResume and closed in onDestroyView.
 */
package com.aldetor.rewardapp.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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
 * Acts as the callback given to DataManager, so request results arrive in onSuccessRedirection or
 * onFailureRedirection. The back, submit and delete clicks share one onClick that switches on the
 * view id.
 */
public class EditAddressFragment extends Fragment implements ServiceRedirection, RetrofitServiceRedirection, View.OnClickListener {

    /**
     * Server id, name and zip of the address being edited; mName is later overwritten with the
     * name field's text by validatingRequired.
     */
    private String mId, mName, mZip;
    /**
     * Read from shared values in onCreateView after initData, then sent with both the edit and the
     * delete request.
     */
    private String sCustomerId;
    /**
     * Local database row id of this address, used only to delete that row after the server
     * confirms the delete.
     */
    private long databaseId;
    // Set when a save or delete is answered after onPause, when popping the back stack could
    // follow the saved state and throw; onResume then leaves the screen.
    private boolean leaveOnResume;
    /**
     * Set in onAttach by a cast, so any host activity other than DashboardActivity throws
     * ClassCastException there.
     */
    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    /**
     * Last validation error; validatingRequired treats an empty message as a passed form.
     */
    private String message;
    private TextView mTv_back, mtv_myaccount;
    private Button mBtn_submit, bDelete;
    private EditText mEt_address, mEt_street_address_one,
            mEt_street_address_two, mEt_city, mEt_zipcode;
    private Context mContext;
    private Utility mUtility;
    private Spinner mSpinnerCountries, mSpinnerStates;
    private DBOperations mDBOperations;
    /**
     * Parallel arrays from resources: spinner position i shows CountryNameList[i] and stands for
     * CountryIdList[i], with position 0 treated as the prompt by validation.
     */
    private String[] CountryNameList = null;
    private String[] CountryIdList = null;
    /**
     * Both ids start from the arguments, are replaced as the user picks spinner items, and are
     * sent with the edit request.
     */
    private String country_id;
    private String state_id;
    /**
     * These start from the arguments to fill the form, then hold the typed text once
     * validatingRequired reads the fields back.
     */
    private String street_address_one;
    private String street_address_two;
    private String country;
    private String city;
    private String state;
    private String zipcode;
    private Address request;
    /**
     * Name of the state whose id matches state_id, used to find that state's position in the
     * spinner list.
     */
    private String state_name;
    /**
     * Built with this fragment as its callback, so replies come back to this class.
     */
    private DataManager dataManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * No-argument constructor that the framework needs to recreate the fragment; the address data
     * travels in the arguments set by newInstance.
     */
    public EditAddressFragment() {

    }

    /**
     * Stores each field under a key that onCreate reads back, so a key changed in only one place
     * leaves that field null.
     */
    public static EditAddressFragment newInstance(long databaseId, String addressId, String name, String street_address_one,
                                                  String street_address_two, String country_id, String state_id, String city, String zipcode) {
        EditAddressFragment addAddressFragment = new EditAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("_id", databaseId);
        bundle.putString("AddressId", addressId);
        bundle.putString("AddressName", name);
        bundle.putString("zipcode", zipcode);
        bundle.putString("country_id", country_id);
        bundle.putString("state_id", state_id);
        bundle.putString("street_address1", street_address_one);
        bundle.putString("street_address2", street_address_two);
        bundle.putString("city", city);
        addAddressFragment.setArguments(bundle);
        return addAddressFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys must match those written in newInstance; getLong gives 0 when "_id" is missing.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the add-address layout; initData retitles it, renames the submit button and shows
        // delete, which together make it an edit screen.
        mView = inflater.inflate(R.layout.fragment_add_address, container, false);
        // initData must run first, because it looks up the views that bindControls attaches
        // listeners to.
        initData();
        bindControls();
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        return mView;
    }

    /**
     * Looks up the views, fills them from the argument fields and selects the stored country. The
     * country listener set in bindControls reacts to the selected position, so which states load
     * depends on the country chosen here.
     */
    public void initData() {
        message = "";
        mContext = getActivity();
        mUtility = new Utility(mContext);
        mDBOperations = new DBOperations(mContext);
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
        // Hides the bottom navigation and locks the drawer closed while this form is shown.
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
        // Delete is shown because this screen always works on an existing address with a known mId
        // and databaseId.
        bDelete.setVisibility(View.VISIBLE);
        mEt_address.setText(mName);

        //  fill the street fields only when they have a value

        if (!street_address_one.isEmpty()) {
            mEt_street_address_one.setText(street_address_one);
        } else {
            mEt_street_address_one.setText("");
        }
        // Unlike street one, this has no else branch, so an empty value leaves the field as the
        // layout set it.
        if (!street_address_two.isEmpty()) {
            mEt_street_address_two.setText(street_address_two);
        }
        mEt_city.setText(city);
        mEt_zipcode.setText(mZip);

        // setup country with country ID

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner,
                getResources().getStringArray(R.array.CountryName));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCountries.setAdapter(adapter);
        // Case-insensitive linear search for the stored id. For example, if country_id matches
        // CountryIdList[3], item 3 of CountryName is selected. With no match or an empty id, the
        // spinner stays on position 0, the prompt, and validation will ask for a country.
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
     * Requests the states for the current country_id. The reply arrives as task 120, and
     * onSuccessRedirection or onFailureRedirection hides the dialog shown here.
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
        // Plain text class with a Done action, so zip codes may contain letters.
        mEt_zipcode.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mEt_zipcode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEt_zipcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only a soft-keyboard Done with no key event is consumed; returning false for
                // anything else lets the system handle it as usual.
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
            case R.id.bDelete:
                showDeleteConfirmationMsg();
                break;
            case R.id.btn_submit:
                // Validation also copies the form text into the string fields used below, so it
                // must run before the request is filled.
                if (validatingRequired()) {
                    mUtility.showProgressDialog(getResources().getString(R.string.pleasewait));
                    request = new Address();
                    request.authtoken = mUtility.getSharedValue("auth_token", "");
                    request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                    request.customer_id = sCustomerId;
                    request.unique_id = mUtility.getSharedValue("unique_id", "");
                    // Sending mId names the existing address the server should change; the reply
                    // comes back as task 121.
                    request.setId(mId);
                    request.setName(mName);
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
                // Returns to the previous screen when the back stack has one, otherwise replaces
                // this screen with the main dashboard.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a non-cancelable bottom sheet, so back presses and outside touches do not close it;
     * only its cancel or delete button does.
     */
    private void showDeleteConfirmationMsg() {
        final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.delete_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
                // The sheet closes first, then deleteAddress shows its progress dialog and sends
                // the request.
                mDialog.dismiss();
                deleteAddress();
            }
        });
        mDialog.show();
    }

    /**
     * Sends the delete for mId. The reply arrives as task 148, after which the local row is
     * removed by databaseId.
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
     * Checks the fields in a fixed order and reports only the first problem: name, street one,
     * country, state, city, then zip. Street two is never required. For example, a filled name
     * with an empty street one shows the street error and returns false without checking the
     * spinners.
     */
    private boolean validatingRequired() {
        message = "";
        mName = mEt_address.getText().toString();
        street_address_one = mEt_street_address_one.getText().toString();
        street_address_two = mEt_street_address_two.getText().toString();
        city = mEt_city.getText().toString();
        zipcode = mEt_zipcode.getText().toString();
        // Position 0 in both spinners is the prompt item, so 0 means nothing was chosen.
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
        // message is reset to empty at the start, so this is true only when no branch above set an
        // error.
        return (message == null || message.isEmpty());
    }

    /**
     * Any real country starts a fresh state request. Position 0 instead puts only the prompt in
     * the state spinner, so validation rejects the state until a country is picked.
     */
    AdapterView.OnItemSelectedListener onItemSelectListenerCountries = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                country_id = CountryIdList[position];
                getStateList();
            } else {
                // The prompt's id is stored too, which keeps country_id in step with the spinner
                // position.
                country_id = CountryIdList[position];
                ArrayList<String> states = new ArrayList<String>();
                states.add(getResources().getString(R.string.validStateErr));
                ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.item_spinner, states);
                stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpinnerStates.setAdapter(stateAdapter);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * Spinner position p maps to response item p - 1 because the state list puts the prompt at
     * index 0; for example, position 2 reads response.get(1). Position 0 leaves state_id
     * unchanged.
     */
    AdapterView.OnItemSelectedListener onItemSelectListenerStates = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                if (AppInstance.stateObj != null && AppInstance.stateObj.responseData != null &&
                        AppInstance.stateObj.responseData.response != null &&
                        AppInstance.stateObj.responseData.response.size() > 0) {
                    state_id = String.valueOf(AppInstance.stateObj.responseData.response.get(position - 1).getId());
                }
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Opening here and closing with the view means the local database is still usable when
        // a success callback below writes to it after onPause.
        mUtility.backPressed(mView, mDashboardActivity);
        mDBOperations.open();
        // Cleared before popping so a later resume does not pop again.
        if (leaveOnResume) {
            leaveOnResume = false;
            getFragmentManager().popBackStack();
        }
    }

    /**
     * taskID tells which request replied; an id that matches no case only hides the progress
     * dialog.
     */
    @Override
    public void onSuccessRedirection(int taskID) {
        mUtility.hideProgressDialog();
        switch (taskID) {

            // The state list is the prompt followed by every non-null state name in the shared
            // reply, so an empty or missing reply leaves only the prompt.
            case 120:
                ArrayList<String> states = new ArrayList<String>();
                states.add(getResources().getString(R.string.validStateErr));
                if (AppInstance.stateObj != null && AppInstance.stateObj.responseData != null &&
                        AppInstance.stateObj.responseData.response != null &&
                        AppInstance.stateObj.responseData.response.size() > 0) {
                    for (int j = 0; j < AppInstance.stateObj.responseData.response.size(); j++) {
                        if (AppInstance.stateObj.responseData.response.get(j).name != null) {
                            states.add(AppInstance.stateObj.responseData.response.get(j).name);
                        }
                    }
                }

        /*Setup State Spinner with state Id*/

                ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, states);
                stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpinnerStates.setAdapter(stateAdapter);
                // Reselects the stored state by finding its name through the matching id in the
                // reply, then that name's index in the adapter list.
                if (state_id != null && !state_id.isEmpty()) {
                    if (AppInstance.stateObj != null && AppInstance.stateObj.responseData != null &&
                            AppInstance.stateObj.responseData.response != null &&
                            AppInstance.stateObj.responseData.response.size() > 0) {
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
            // Edit succeeded: the local row is replaced with the address the server returned, a
            // confirmation popup shows, and the screen leaves when there is a back stack entry to
            // return to.
            case 121:
                editAddressOnDB();
                mUtility.errorPopup(mContext, getResources().getString(R.string.successEditAdress));
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    leaveScreen();
                }
                break;

            case 148:
                // The popup and the exit happen only when the local delete removed at least one
                // row.
                if (deleteAddressFromDB() > 0) {
                    mUtility.errorPopup(mContext, getResources().getString(R.string.successEditAdress));
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        leaveScreen();
                    }
                }
                break;
        }
    }

    private int deleteAddressFromDB() {
        // Returns the number of rows DBOperations reports as removed for databaseId.
        return mDBOperations.deleteDeliveryAddress(databaseId);
    }

    /**
     * Copies the address the server returned, including its latitude and longitude, into the local
     * table, passing each value through checkNullString. Nothing is written when the reply or any
     * level inside it is null.
     */
    private void editAddressOnDB() {
        if (AppInstance.addEditAddress != null && AppInstance.addEditAddress.responseData != null &&
                AppInstance.addEditAddress.responseData.response != null) {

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
        // Closes the database that onResume opened; a new view is reopened on its next resume.
        mDBOperations.close();
    }

    /** Pops this screen, or leaves that to onResume when the reply came while it was paused. */
    private void leaveScreen() {
        if (isResumed()) {
            getFragmentManager().popBackStack();
        } else {
            leaveOnResume = true;
        }
    }

    /**
     * Any failed request hides the progress dialog and shows the given message, leaving the form
     * as it is so the user can try again.
     */
    @Override
    public void onFailureRedirection(String errorMessage) {
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, errorMessage);
    }
}
