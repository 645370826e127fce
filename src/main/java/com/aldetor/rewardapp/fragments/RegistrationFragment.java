/*
 * Collects the details for a new account, checks them in a fixed order, and sends a registration
 * request; on success it stores the returned customer and moves on. newInstance sets a flag that
 * tells whether the screen was opened from another fragment. initData uses that flag to show
 * either the menu icon with the drawer unlocked or a back link with the drawer locked closed.
 * Create account runs validatingRequired, which fills the string fields and message, then builds a
 * CartRequest for DataManager.register. On task 104, onSuccessRedirection reads the static
 * AppInstance.loginDetails, writes the profile to shared preferences and any delivery addresses to
 * DBOperations, and then either pops back or opens MainDashboard.
 */
package com.aldetor.rewardapp.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.helpers.DBOperations;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.Address;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.Utility;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import java.util.List;

public class RegistrationFragment extends Fragment implements View.OnClickListener, RetrofitServiceRedirection {
    private View mView;
    private Context mContext;
    private EditText mFirstName, mLastName, mEmail, mPassword, mConfirmPassword, mContactNo;
    private Button mCreate_account = null;
    private CheckBox mTerms_and_condition;
    private TextView mTitle_Terms_Condition;
    /**
     * Text copied from the inputs by validatingRequired; onClick reads them right after that call,
     * so they always hold the values of the last validation.
     */
    private String firstname, lastname, email, password, confirmPassword, contactNo;
    private ImageView miv_menu_drawer = null;
    private TextView tvBack = null;
    /**
     * Read from the "Fragment_From" argument; it decides the drawer and back-link setup and where
     * a successful registration goes.
     */
    private boolean isCalledFromOtherFragment = false;
    private Utility mUitility;
    private DataManager mDataManager;
    /**
     * Holds the error for the first rule that failed; validatingRequired resets it to "" on each
     * run and onClick shows it when validation fails.
     */
    private String message = "";
    /**
     * Token from gcmRegistration, fetched in onCreateView before any click can send it as
     * device_token.
     */
    private String deviceId = "";
    private String oneSignal_UserId = "";
    /**
     * Kept in step with the checkbox by its listener; it starts false, so the box must be ticked
     * before validation passes.
     */
    private boolean termscondition = false;
    private DBOperations mDBOperations;
    private DashboardActivity mDashboardActivity = null;

    public static RegistrationFragment newInstance(boolean isOpenedFromAnotherFragment) {
        RegistrationFragment registrationFragment = new RegistrationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("Fragment_From", isOpenedFromAnotherFragment);

        registrationFragment.setArguments(bundle);
        return registrationFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to DashboardActivity; any other host throws
        // ClassCastException here.
        mDashboardActivity = (DashboardActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the flag stays false, which gives the menu icon and the unlocked
            // drawer.
            isCalledFromOtherFragment = getArguments().getBoolean("Fragment_From", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_registration, container, false);
        initData();
        bindControls();

        mUitility.hideVirtualKeyboard();
        // deviceId is fetched each time the view is created, after initData has built mUitility.
        deviceId = mUitility.gcmRegistration();

        return mView;
    }

    /**
     * Initializing mContext(Activity context),Utility(mUitility),DataManager(mDataManager)
     * Find the view by their id for the controls which are used in RegistrationFragment.java
     * Hides the BottomNavigationView
     * lock and unlock the Drawer layout based on called from another fragment
     */
    private void initData() {
        mContext = getActivity();
        mUitility = new Utility(mContext);
        mDataManager = new DataManager(mContext, this);
        mDBOperations = new DBOperations(mContext);
        mFirstName = (EditText) mView.findViewById(R.id.et_firstname);
        mLastName = (EditText) mView.findViewById(R.id.et_lastname);
        mEmail = (EditText) mView.findViewById(R.id.et_email);
        mPassword = (EditText) mView.findViewById(R.id.et_password);
        mConfirmPassword = (EditText) mView.findViewById(R.id.et_confirm_password);
        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);
        tvBack = (TextView) mView.findViewById(R.id.tvBack);
        mCreate_account = (Button) mView.findViewById(R.id.create_account);
        mContactNo = (EditText) mView.findViewById(R.id.et_contact_no);
        mTerms_and_condition = (CheckBox) mView.findViewById(R.id.iv_terms_and_condition);
        mTitle_Terms_Condition = (TextView) mView.findViewById(R.id.tv_title_terms_condition);

        // Tints the background of each of the six inputs light grey with SRC_IN.
        mFirstName.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mLastName.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mEmail.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mContactNo.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mConfirmPassword.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mPassword.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);

        mDashboardActivity.hideShowBottomNavigationView(false);

        /**
         * method used to get the OneSignal Userid
         */
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        // The OneSignal user id is read once, when the view is created, and that value is sent
        // with the request; it is not read again before registering.
        oneSignal_UserId = status.getSubscriptionStatus().getUserId();

        /**
         * check whether this fragment is called from another fragment or not
         */
        if (isCalledFromOtherFragment) {
            // Opened from another fragment, the screen offers a back link and keeps the drawer
            // locked closed; otherwise it shows the menu icon and unlocks the drawer.
            miv_menu_drawer.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
            mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            miv_menu_drawer.setVisibility(View.VISIBLE);
            tvBack.setVisibility(View.GONE);
            mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Bind the control with there clickListeners
     */
    private void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        mCreate_account.setOnClickListener(this);
        // Validation reads termscondition rather than the checkbox, so this listener is the only
        // way the terms rule can be met.
        mTerms_and_condition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    termscondition = true;
                } else {
                    termscondition = false;
                }
            }
        });
        mTitle_Terms_Condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The terms screen is added to the back stack, so back returns to this form.
                Fragment termsAndConditionFragment = TermsAndConditionFragment.newInstance();
                mDashboardActivity.commitAndAddToBackStack(termsAndConditionFragment, TermsAndConditionFragment.class.getSimpleName());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * Check for valid data ,register and submit user details to server to create account.
             *
             */
            case R.id.create_account:
                // validatingRequired both checks the input and fills the string fields, so it must
                // run before the request is built from them.
                if (validatingRequired()) {
                    mUitility.hideVirtualKeyboard();
                    mUitility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                    CartRequest request = new CartRequest();
                    // The auth token, restaurant id, unique ids and device identifier come from
                    // shared preferences, with "" when a key is missing.
                    request.authtoken = mUitility.getSharedValue("auth_token", "");
                    request.restaurant_id = mUitility.getSharedValue("rest_id", "");
                    request.first_name = firstname;
                    request.last_name = lastname;
                    request.email = email;
                    request.contact_number = contactNo;
                    request.password = password;
                    request.confirm_password = confirmPassword;
                    request.device_token = deviceId;
                    request.unique_id = mUitility.getSharedValue("unique_id", "");
                    // device_type is always the string "2" and is_container_app always false for
                    // requests from this screen.
                    request.device_type = "2";
                    request.is_container_app = false;
                    request.unique_device_identifier = mUitility.getSharedValue("unique_device_identifier", "");
                    request.onesignal_userid = oneSignal_UserId;
                    // The reply comes back through onSuccessRedirection or onFailureRedirection,
                    // since DataManager was given this fragment as its listener.
                    mDataManager.register(request);
                } else {
                    // message holds only the first rule that failed, as set by validatingRequired.
                    mUitility.errorPopup(mContext, message);
                }
                break;
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
            case R.id.tvBack:
                // Back only pops an existing entry; with an empty back stack the click does
                // nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                break;
        }
    }

    /**
     * Method used to validate required fields
     */
    private boolean validatingRequired() {
        // Rules are tried in order and the first failure sets message; for example, an empty first
        // name together with a bad email reports only the first-name error.
        boolean status = false;
        message = "";
        firstname = mFirstName.getText().toString();
        lastname = mLastName.getText().toString();
        email = mEmail.getText().toString();
        password = mPassword.getText().toString();
        confirmPassword = mConfirmPassword.getText().toString();
        contactNo = mContactNo.getText().toString();

        if (firstname.isEmpty()) {
            message = mContext.getResources().getString(R.string.validFirstNameErr);
        } else if (lastname.isEmpty()) {
            message = mContext.getResources().getString(R.string.validLastNameErr);
        } else if (email.isEmpty()) {
            message = mContext.getResources().getString(R.string.validEmailErr);
        } else if (!mUitility.checkEmail(email)) {
            message = getResources().getString(R.string.validateEmailErr);
        } else if (contactNo.isEmpty()) {
            message = mContext.getResources().getString(R.string.validContactNoErr);
        } else if (contactNo.length() != 10) {
            // Only the length is checked here: "98765-4321" has ten characters and passes, while
            // "987654321" with nine fails.
            message = mContext.getResources().getString(R.string.validateContactNo);
        } else if (password.isEmpty()) {
            message = mContext.getResources().getString(R.string.PasswordErrorMessage);
        } else if (password.length() < 6) {
            // A password needs at least six characters: "abc12" fails and "abc123" passes.
            message = mContext.getResources().getString(R.string.minimumSixcharsPassword);
        } else if (confirmPassword.isEmpty()) {
            message = mContext.getResources().getString(R.string.validConfirmPasswordErr);
        } else if (!password.equals(confirmPassword)) {
            // The comparison is exact and case-sensitive, so "Secret1" and "secret1" do not match.
            message = mContext.getResources().getString(R.string.validNotMatchesPasswordErr);
        } else if (!termscondition) {
            message = mContext.getResources().getString(R.string.termsNConditionsUncheckMsg);
        } else {
            status = true;
        }
        return status;
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // Unlike in the QR fragment, the progress dialog is hidden before the isAdded check, so it
        // closes even when the fragment has been detached.
        mUitility.hideProgressDialog();
        if (isAdded()) {
            switch (taskID) {
                /**
                 * If registration is success then save user details in shared preference and
                 * go back or move to the dashboard
                 */
                case 104:
                    // These two flags are written before any check on the reply, so they are set
                    // even when loginDetails holds no customer.
                    mUitility.setSharedValue("status", "true");
                    mUitility.setSharedValue("status_bar_visibility", "true");
                    // If any link up to the customer is null, nothing more is saved and no
                    // navigation happens, which leaves the user on this form.
                    if (AppInstance.loginDetails != null)
                        if (AppInstance.loginDetails.responseData != null)
                            if (AppInstance.loginDetails.responseData.response != null)
                                if (AppInstance.loginDetails.responseData.response.getCustomer() != null) {
                                    // A null or empty customer id clears all seven profile values
                                    // to "" instead of keeping older ones.
                                    if (AppInstance.loginDetails.responseData.response.getCustomer().getId() != null
                                            && !AppInstance.loginDetails.responseData.response.getCustomer().getId().isEmpty()) {

                                        mUitility.setSharedValue("customer_id", AppInstance.loginDetails.responseData.response.getCustomer().getId());
                                        mUitility.setSharedValue("mode", AppInstance.loginDetails.responseData.response.getCustomer().getMode());
                                        mUitility.setSharedValue("date", AppInstance.loginDetails.responseData.response.getCustomer().getCreated());
                                        // Only the names go through checkNullString; the other
                                        // fields are stored exactly as the reply gives them.
                                        mUitility.setSharedValue("FirstName", mUitility.checkNullString(AppInstance.loginDetails.responseData.response.getCustomer().getFirst_name()));
                                        mUitility.setSharedValue("LastName", mUitility.checkNullString(AppInstance.loginDetails.responseData.response.getCustomer().getLast_name()));
                                        mUitility.setSharedValue("email", AppInstance.loginDetails.responseData.response.getCustomer().getEmail());
                                        mUitility.setSharedValue("contact_number", AppInstance.loginDetails.responseData.response.getCustomer().getContact_number());
                                    } else {
                                        mUitility.setSharedValue("customer_id", "");
                                        mUitility.setSharedValue("mode", "");
                                        mUitility.setSharedValue("date", "");
                                        mUitility.setSharedValue("FirstName", "");
                                        mUitility.setSharedValue("LastName", "");
                                        mUitility.setSharedValue("email", "");
                                        mUitility.setSharedValue("contact_number", "");
                                    }

                                    // Addresses are written only when the list exists and is not
                                    // empty.
                                    if (AppInstance.loginDetails.responseData.response.getDeliveryAddresses() != null)
                                        if (!AppInstance.loginDetails.responseData.response.getDeliveryAddresses().isEmpty()) {
                                            saveDeliveryAddressToDB(AppInstance.loginDetails.responseData.response.getDeliveryAddresses());
                                        }
                                    /**
                                     * clear the cached location settings.
                                     */
                                    AppInstance.getLocationSettings = null;
                                    // This toast is shown for a successful registration.
                                    mUitility.showCustomToast(mContext,mContext.getResources().getString(R.string.successLogin));

                                    // Both branches reset the drawer type; only a screen opened
                                    // from another fragment tries to pop back to its caller first.
                                    if (isCalledFromOtherFragment) {
                                        mDashboardActivity.setDrawerType();
                                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                                            getFragmentManager().popBackStack();
                                        } else {
                                            mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                                        }
                                    } else {
                                        mDashboardActivity.setDrawerType();
                                        mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                                    }
                                }
                    break;
            }
        }
    }

    /**
     * Method used to save delivery address to data base
     */
    private void saveDeliveryAddressToDB(List<Address> myDeliveryAddress) {
        // The database is opened once, each address is added in list order, and then it is closed.
        mDBOperations.open();
        for (int i = 0; i < myDeliveryAddress.size(); i++) {
            mDBOperations.addMyDeliveryAddress(myDeliveryAddress.get(i));
        }
        mDBOperations.close();
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // The progress dialog always closes, but the error popup appears only while the fragment
        // is still added.
        mUitility.hideProgressDialog();
        if (isAdded()) {
            mUitility.errorPopup(mContext, errorMessage);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Utility.backPressed is given this view and the activity on every resume, including each
        // return from the terms screen.
        mUitility.backPressed(mView, mDashboardActivity);
    }
}
