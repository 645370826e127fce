/*
 * Collects sign-up details, checks them locally and sends a registration request through
 * DataManager, with this fragment as the callback. The newInstance flag sets two things in
 * initData: whether the menu icon or a back link is shown, and whether the drawer is locked. It
 * also sets where to go after success. A device token from gcmRegistration and the OneSignal user
 * id are sent with the form data and several shared values. When task 104 succeeds, the customer
 * fields from AppInstance.loginDetails are stored as shared values, delivery addresses are saved
 * to the database, and the screen moves on.
 */
package com.garrivex.fragments;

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

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.helpers.DBOperations;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.Address;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Utility;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import java.util.List;

public class RegistrationFragment extends Fragment implements View.OnClickListener,
        RetrofitServiceRedirection {

    private DashboardActivity mDashboardActivity = null;

    private Utility mUitility;
    private Context mContext;
    private View mView;
    private EditText mFirstName, mLastName, mEmail, mPassword, mConfirmPassword, mContactNo;
    private ImageView miv_menu_drawer = null;
    private TextView tvBack, mTitle_Terms_Condition;
    private Button mCreate_account = null;
    private String deviceId;
    private String oneSignal_UserId = "";
    /**
     * Snapshots of the input fields, taken by validatingRequired just before the request is built.
     */
    private String firstname, lastname, email, password, confirmPassword, contactNo;
    private DataManager mDataManager;
    /**
     * Holds the error text of the first check that failed in the last validation, or "" when all
     * checks passed.
     */
    private String message = "";
    private DBOperations mDBOperations;
    private boolean isCalledFromOtherFragment = false;
    private CheckBox mTerms_and_condition;
    /**
     * Mirrors the terms checkbox state through its listener; validation reads this flag rather
     * than the checkbox.
     */
    private boolean termscondition = false;

    /**
     * The flag is kept in the arguments so it survives recreation; true means another screen
     * opened this one and expects to be returned to.
     */
    public static RegistrationFragment newInstance(boolean isCalledFromOtherFragment) {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("Fragment_From", isCalledFromOtherFragment);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // initData and every navigation call use this reference, so the host must be a
        // DashboardActivity or the cast throws.
        mDashboardActivity = (DashboardActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments the flag stays false, so the screen acts as a top-level
            // destination.
            isCalledFromOtherFragment = getArguments().getBoolean("Fragment_From", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_registration, container, false);
        initData();
        bindControls();
        // These calls come after initData because mUitility is created there.
        mUitility.hideVirtualKeyboard();
        // The device token is read once per view creation and reused for every submit from this
        // view.
        deviceId = mUitility.gcmRegistration();
        return mView;
    }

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

        //set lightGray color, programmatically
        mFirstName.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mLastName.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mEmail.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mContactNo.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mConfirmPassword.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mPassword.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);

        mDashboardActivity.hideShowBottomNavigationView(false);

        // The OneSignal user id is read once while the view is built, so the request sends
        // whatever value was reported at that moment.
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        oneSignal_UserId = status.getSubscriptionStatus().getUserId();

        // When opened from another fragment, a back link replaces the menu icon and the drawer is
        // locked closed; otherwise the menu icon shows and the drawer is unlocked.
        if (isCalledFromOtherFragment) {
            miv_menu_drawer.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
            mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            miv_menu_drawer.setVisibility(View.VISIBLE);
            tvBack.setVisibility(View.GONE);

            mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    private void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        mCreate_account.setOnClickListener(this);

        // Checking or unchecking the box only updates termscondition; nothing else reacts until
        // the next submit.
        mTerms_and_condition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    termscondition = true;
                } else {
                    termscondition = false;
                }
            }
        });

        // The terms screen is pushed onto the back stack so Back returns to this registration
        // screen.
        mTitle_Terms_Condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment mFragment = TermsAndConditionFragment.newInstance();
                mDashboardActivity.commitAndAddToBackStack(mFragment, TermsAndConditionFragment.class
                        .getSimpleName());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.create_account:
                // validatingRequired must run first: it fills the snapshot fields and message that
                // the request and the popup use.
                if (validatingRequired()) {
                    mUitility.hideVirtualKeyboard();
                    mUitility.showProgressDialog(mContext.getResources()
                            .getString(R.string.pleasewait));

                    CartRequest request = new CartRequest();

                    // The shared values here and below default to "" when not stored.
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
                    // device_type and is_container_app are fixed values sent with every
                    // registration.
                    request.device_type = "2";
                    request.is_container_app = false;
                    request.unique_device_identifier =
                            mUitility.getSharedValue("unique_device_identifier", "");
                    request.onesignal_userid = oneSignal_UserId;

                    mDataManager.register(request);
                } else {
                    mUitility.errorPopup(mContext, message);
                }
                break;
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
            case R.id.tvBack:
                // With an empty back stack, Back does nothing here.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, whose text goes into message. For
     * example, first name "Ann" with an empty last name gives validLastNameErr and nothing further
     * is checked. Contact numbers must be exactly 10 characters, so "12345" fails. Passwords need
     * at least 6, so "abcde" fails and "abcdef" passes. The confirm field must match exactly, case
     * included, and nothing is trimmed, so spaces count.
     */
    private boolean validatingRequired() {
        // Starts false, and only the final else branch sets it to true.
        boolean isAllValid = false;

        // Cleared so an error from an earlier attempt cannot linger.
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
            message = getResources().getString(
                    R.string.validateEmailErr);
        } else if (contactNo.isEmpty()) {
            message = mContext.getResources().getString(R.string.validContactNoErr);
        } else if (contactNo.length() != 10) {
            message = mContext.getResources().getString(R.string.validateContactNo);
        } else if (password.isEmpty()) {
            message = mContext.getResources().getString(R.string.PasswordErrorMessage);
        } else if (password.length() < 6) {
            message = mContext.getResources().getString(R.string.minimumSixcharsPassword);
        } else if (confirmPassword.isEmpty()) {
            message = mContext.getResources().getString(R.string.validConfirmPasswordErr);
        } else if (!password.equals(confirmPassword)) {
            message = mContext.getResources().getString(R.string.validNotMatchesPasswordErr);
        } else if (!termscondition) {
            message = mContext.getResources().getString(R.string.termsNConditionsUncheckMsg);
        } else {
            isAllValid = true;
        }
        return isAllValid;
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // The progress dialog is hidden before the isAdded check, so it is dismissed even when the
        // fragment has left its activity.
        mUitility.hideProgressDialog();
        if (this.isAdded()) {
            switch (taskID) {
                // Only task 104 is handled; other ids do nothing.
                case 104:
                    // These two flags are written before the null checks, so they are set even
                    // when loginDetails is incomplete.
                    mUitility.setSharedValue("status", "true");
                    mUitility.setSharedValue("status_bar_visibility", "true");
                    if (AppInstance.loginDetails != null && AppInstance.loginDetails.responseData != null
                            && AppInstance.loginDetails.responseData.response != null
                            && AppInstance.loginDetails.responseData.response.getCustomer() != null) {

                        // A non-empty customer id copies seven customer fields into shared values,
                        // and the names pass through checkNullString. Otherwise all seven keys are
                        // set to "".
                        if (AppInstance.loginDetails.responseData.response.getCustomer().getId() != null &&
                                !AppInstance.loginDetails.responseData.response.getCustomer().getId().isEmpty()) {
                            mUitility.setSharedValue("customer_id",
                                    AppInstance.loginDetails.responseData.response.getCustomer().getId());
                            mUitility.setSharedValue("mode",
                                    AppInstance.loginDetails.responseData.response.getCustomer().getMode());
                            mUitility.setSharedValue("date",
                                    AppInstance.loginDetails.responseData.response.getCustomer().getCreated());
                            mUitility.setSharedValue("FirstName",
                                    mUitility.checkNullString(AppInstance.loginDetails.responseData.response.getCustomer().getFirst_name()));
                            mUitility.setSharedValue("LastName",
                                    mUitility.checkNullString(AppInstance.loginDetails.responseData.response.getCustomer().getLast_name()));
                            mUitility.setSharedValue("email",
                                    AppInstance.loginDetails.responseData.response.getCustomer().getEmail());
                            mUitility.setSharedValue("contact_number",
                                    AppInstance.loginDetails.responseData.response.getCustomer().getContact_number());
                        } else {
                            mUitility.setSharedValue("customer_id", "");
                            mUitility.setSharedValue("mode", "");
                            mUitility.setSharedValue("date", "");
                            mUitility.setSharedValue("FirstName", "");
                            mUitility.setSharedValue("LastName", "");
                            mUitility.setSharedValue("email", "");
                            mUitility.setSharedValue("contact_number", "");
                        }

                        /**
                         * Save delivery address to database
                         */
                        if (AppInstance.loginDetails.responseData.response.getDeliveryAddresses() != null &&
                                !AppInstance.loginDetails.responseData.response.getDeliveryAddresses().isEmpty()) {
                            // The caller checks for a null or empty list, so
                            // saveDeliveryAddressToDB always receives at least one address.
                            saveDeliveryAddressToDB(AppInstance.loginDetails.responseData.response.getDeliveryAddresses());
                        }

                        // The cached location settings are cleared on success.
                        AppInstance.getLocationSettings = null;
                        mUitility
                                .showCustomToast(mContext, mContext.getResources()
                                        .getString(R.string.successLogin));

                        // setDrawerType runs in both branches. A screen opened from another
                        // fragment pops back to its caller, falling back to MainDashboard when the
                        // stack is empty; otherwise MainDashboard is committed.
                        if (isCalledFromOtherFragment) {
                            mDashboardActivity.setDrawerType();
                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                getFragmentManager().popBackStack();
                            } else
                                mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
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
     * Opens the database once, adds each address in list order, then closes it; the open must come
     * before the loop.
     */
    private void saveDeliveryAddressToDB(List<Address> myDeliveryAddress) {

        mDBOperations.open();
        for (int i = 0; i < myDeliveryAddress.size(); i++) {
            // Adding user online address
            mDBOperations.addMyDeliveryAddress(myDeliveryAddress.get(i));
        }
        mDBOperations.close();
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // As on success, the dialog is hidden even when the fragment has left its activity, and
        // only the popup is skipped.
        mUitility.hideProgressDialog();
        if (this.isAdded())
            mUitility.errorPopup(mContext, errorMessage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // backPressed is given this view and the host activity on every resume.
        mUitility.backPressed(mView, mDashboardActivity);
    }
}
