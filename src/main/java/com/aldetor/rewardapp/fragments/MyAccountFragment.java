/*
 * Android fragment that shows the signed-in user's profile and delivery addresses, lets the user
 * edit the profile, and opens the add-address screen. onCreateView runs initData and then
 * bindControls. onResume decides whether to fill the form from shared preferences or to ask the
 * server through DataManager. Server results come back to onSuccessRedirection by task id (109
 * profile, 108 update, 122 addresses) and are read from static AppInstance fields. The profile is
 * mirrored into preferences and the addresses into the local database, so later visits skip the
 * network. The database is opened in onResume and closed in onDestroyView.
 */
package com.aldetor.rewardapp.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.adapters.AddressAdapter;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.helpers.DBOperations;
import com.aldetor.rewardapp.interfaces.CommonCallBackInteface;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.interfaces.ServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.Address;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.models.OrderResponse;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the DataManager callback (it is passed as this), the click listener for its own views,
 * and the callback that AddressAdapter uses to ask for the address list to be refreshed.
 */
public class MyAccountFragment extends Fragment implements RetrofitServiceRedirection, ServiceRedirection, View.OnClickListener, CommonCallBackInteface {

    /**
     * Set in onAttach and used for the drawer, the bottom navigation and pushing fragments onto
     * the back stack.
     */
    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private Context mContext;
    private EditText edFirstName, edLastName, edEmail, edContactNo, edBirthday, edAnnivarsary;
    private CheckBox chkBxEmail_Special, chkBxText_Special;
    /**
     * Working copies of the form values. birthday and anniversary hold "month/day" text from the
     * picker or from preferences. email_notification and text_notification hold "1" or "0" as set
     * by the checkbox listeners.
     */
    private String email, contactno, birthday, anniversary, firstname, lastname, email_notification, text_notification, sCustomerId;
    private ImageView miv_menu_drawer;
    private Button mBtn_submit;
    private ListView mLv_address;
    private TextView mDelivery_address, mTv_add;
    private Utility mUtility;
    private Locale locale;
    private DataManager datamamager;
    private DBOperations mDBOperations;
    /**
     * Last validation error; validatingRequired treats an empty value as a valid form.
     */
    private String message;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity, so
        // this fragment can only live inside DashboardActivity.
        mDashboardActivity = (DashboardActivity) activity;
    }

    //Creating fragment
    public static MyAccountFragment newInstance() {
        // No arguments are put in a Bundle; all state comes from preferences, the database and the
        // server.
        MyAccountFragment myfragment = new MyAccountFragment();
        return myfragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_myaccount, container, false);
        // initData must run first because it finds the views that bindControls attaches listeners
        // to, and both need mView to be assigned already.
        initData();
        bindControls();
        return mView;
    }

    /**
     * Opens the database before any read (it stays open until the view is destroyed); the profile
     * comes from preferences once a fetch has succeeded, otherwise it is requested from the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        mDBOperations.open();
        if(mUtility.getBooleanSharedValue("ProfileDataAvailable",false)){
            populateValuesFromPreferences();
            // Stored addresses are shown straight away; otherwise a fetch is started and its
            // result arrives as task 122.
            if(mDBOperations.isDeliveryAddressStored()){
                populateDeliveryAddress(mDBOperations.getDeliveryAddressList());
            }else{
                getDeliveryAddress();
            }
        }else{
            getProfile();
        }

    }

    //Request server to get profile if data is not fetched
    private void getProfile(){
        // When offline (isNetworkAvailable has already shown a popup) or when no customer id is
        // stored, nothing is requested and no progress dialog appears. Otherwise the dialog stays
        // up until onSuccessRedirection or onFailureRedirection hides it.
        if (isNetworkAvailable() && !sCustomerId.isEmpty()) {
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            CartRequest cartRequest=new CartRequest();
            cartRequest.authtoken = mUtility.getSharedValue("auth_token", "");
            cartRequest.restaurant_id = mUtility.getSharedValue("rest_id", "");
            cartRequest.customer_id = sCustomerId;
            cartRequest.unique_id = mUtility.getSharedValue("unique_id", "");
            datamamager.getProfile(cartRequest);
        }
    }

    //Initializing variables
    public void initData() {
        message = "";
        mContext = getActivity();
        mUtility = new Utility(mContext);
        locale = new Locale("en");
        // Changes the default locale for the whole process, so new DateFormatSymbols() in
        // datePickerDialog returns English month names.
        Locale.setDefault(locale);
        datamamager = new DataManager(mContext, this);
        mDBOperations = new DBOperations(mContext);
        sCustomerId = mUtility.getSharedValue("customer_id", "");

        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);
        edFirstName = (EditText) mView.findViewById(R.id.et_firstname);
        edLastName = (EditText) mView.findViewById(R.id.et_lastname);
        edEmail = (EditText) mView.findViewById(R.id.et_email);
        edContactNo = (EditText) mView.findViewById(R.id.et_phone);
        edBirthday = (EditText) mView.findViewById(R.id.et_birthday);
        edAnnivarsary = (EditText) mView.findViewById(R.id.et_anniversary);
        chkBxEmail_Special = (CheckBox) mView.findViewById(R.id.iv_email_me_specials);
        chkBxText_Special = (CheckBox) mView.findViewById(R.id.iv_text_me_specials);
        mBtn_submit = (Button) mView.findViewById(R.id.btn_submit);
        mLv_address = (ListView) mView.findViewById(R.id.lv_address);
        mDelivery_address = (TextView) mView.findViewById(R.id.delivery_address);
        // Both flags start at "1" and change only through the checkbox listeners. setChecked in
        // populateValuesFromPreferences reaches them only when it actually changes a checkbox's
        // state.
        email_notification = "1";
        text_notification = "1";
        mTv_add = (TextView) mView.findViewById(R.id.tv_add);
        // The account screen hides the bottom navigation and lets the drawer be swiped open.
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        //Enable email and contact number fields when they are not stored yet
        email = mUtility.getSharedValue("email", "");
        contactno = mUtility.getSharedValue("contact_number", "");
        // When a value is already stored, its field's enabled state and input type are left as the
        // layout sets them.
        if (email.isEmpty() || contactno.isEmpty()) {
            if (email.isEmpty()) {
                edEmail.setEnabled(true);
                edEmail.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            if (contactno.isEmpty()) {
                edContactNo.setEnabled(true);
                edContactNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }

    }

    //Handling button click listener

    public void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
        // Uses the same "1"/"0" encoding that is stored under the "EmailSpecial" and
        // "Text_Special" preferences.
        chkBxEmail_Special.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    email_notification = "1";
                } else {
                    email_notification = "0";
                }
            }
        });
        chkBxText_Special.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    text_notification = "1";
                } else {
                    text_notification = "0";
                }
            }
        });

        mBtn_submit.setOnClickListener(this);
        edBirthday.setOnClickListener(this);
        edAnnivarsary.setOnClickListener(this);
        mTv_add.setOnClickListener(this);
    }

    //Handling button click
    @Override
    public void onClick(View v) {
        // Dispatches on view id: submit, the two date fields, the drawer icon and the add-address
        // text.
        switch (v.getId()) {
            case R.id.btn_submit:
                //Taking data for updating profile
                if (validatingRequired()) {
                    mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                    // The update is sent as an OrderResponse object. Success comes back as task
                    // 108; failure goes to onFailureRedirection, which hides the dialog.
                    OrderResponse updateProfile = new OrderResponse();
                    updateProfile.authtoken = mUtility.getSharedValue("auth_token", "");
                    updateProfile.restaurant_id = mUtility.getSharedValue("rest_id", "");
                    updateProfile.customer_id = sCustomerId;
                    updateProfile.setEmail(email);
                    updateProfile.setFirst_name(firstname);
                    updateProfile.setLast_name(lastname);
                    updateProfile.setBirthday(birthday);
                    updateProfile.setContact_number(contactno);
                    updateProfile.setAnniversary(anniversary);
                    // The flags come from the listener-maintained fields, not read from the
                    // checkboxes at this point.
                    updateProfile.setText_notification(text_notification);
                    updateProfile.setEmail_notification(email_notification);
                    datamamager.updateProfile(updateProfile);
                }
                break;
            case R.id.et_anniversary: //Picking date of annivarsary
                datePickerDialog(edAnnivarsary, getResources().getString(R.string.anniversary_small));
                break;
            case R.id.et_birthday: //Picking date of birthday
                datePickerDialog(edBirthday, getResources().getString(R.string.birthday_small));
                break;
            case R.id.iv_menu_drawer: //Calling method to open left drawer
                mDashboardActivity.toggleDrawerVisibility();
                break;
            case R.id.tv_add:
                // Passes the addAddressFragment string and four empty strings as arguments to the
                // add-address screen.
                AddAddressFragment addAddressFragment = AddAddressFragment.newInstance(getResources().getString(R.string.addAddressFragment), "", "", "", "");
                //Adding fragment to stack
                mDashboardActivity.commitAndAddToBackStack(addAddressFragment, AddAddressFragment.class.getSimpleName());
                break;
        }
    }

    //Method to pick date for annivarsary and bithday
    public void datePickerDialog(final EditText edt, final String event) {
        // Today's date is preselected; only month and day matter because the year part is hidden.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // The event label decides which field receives the value, stored as unpadded
                // month/day. For example, picking March 5 gives monthOfYear 2, which is stored as
                // "3/5" and shown as "March 5". A label matching neither string only updates the
                // text.
                if (event.equalsIgnoreCase(getResources().getString(R.string.birthday_small))) {
                    int month = monthOfYear + 1;
                    birthday = month + "/" + dayOfMonth;
                } else if (event.equalsIgnoreCase(getResources().getString(R.string.anniversary_small))) {
                    int month = monthOfYear + 1;
                    anniversary = month + "/" + dayOfMonth;
                }
                edt.setText(new DateFormatSymbols().getMonths()[monthOfYear] + " " + dayOfMonth);
            }
        }, mYear, mMonth, mDay);
        if (datePickerDialog != null) {
            // Hide the year part of the picker
            ViewGroup dpContent = (ViewGroup) datePickerDialog.getDatePicker().getChildAt(0);
            // Relies on the platform picker's internal view order, where the first child of its
            // first child is taken to be the year section.
            dpContent.getChildAt(0).setVisibility(View.GONE);

        }

        datePickerDialog.show();
    }

    //Validating the values (First name, last name, email, phone number)
    private boolean validatingRequired() {
        // Cleared first so an error from an earlier submit does not block this one.
        message = "";
        email = edEmail.getText().toString();
        contactno = edContactNo.getText().toString();
        // The date picker and the stored profile set birthday and anniversary; the displayed
        // field text is used only when neither has set a value.
        if (birthday == null) birthday = edBirthday.getText().toString();
        if (anniversary == null) anniversary = edAnnivarsary.getText().toString();
        firstname = edFirstName.getText().toString();
        lastname = edLastName.getText().toString();
        // Checks run in order and only the first failure is shown. For example, a contact number
        // "98765" passes the empty check but fails the minimum length of 10 characters with
        // invalidPhoneNoMsg.
        if (firstname.isEmpty()) {
            message = mContext.getResources().getString(R.string.validFirstNameErr);
            mUtility.errorPopup(mContext, message);
        } else if (lastname.isEmpty()) {
            message = mContext.getResources().getString(R.string.validLastNameErr);
            mUtility.errorPopup(mContext, message);
        } else if (email.isEmpty()) {
            message = mContext.getResources().getString(R.string.validEmailErr);
            mUtility.errorPopup(mContext, message);
        } else if (!mUtility.checkEmail(email)) {
            message = mContext.getResources().getString(R.string.validateEmailErr);
            mUtility.errorPopup(mContext, message);
        } else if (contactno.isEmpty()) {
            message = mContext.getResources().getString(R.string.noPhoneNoEnterMsg);
            mUtility.errorPopup(mContext, message);
        } else if (contactno.length() < 10) {
            message = mContext.getResources().getString(R.string.invalidPhoneNoMsg);
            mUtility.errorPopup(mContext, message);
        }
        // True only when none of the checks set a message.
        return (message == null || message.isEmpty()) ? true : false;
    }

    //For success response
    @Override
    public void onSuccessRedirection(int taskid) {
        switch (taskid) {
            case 109: // profile fetched
                mUtility.hideProgressDialog();
                // If any link in the response chain is null, the dialog is hidden but
                // ProfileDataAvailable stays false, so the next onResume requests the profile
                // again.
                if(AppInstance.getProfile!=null && AppInstance.getProfile.responseData!=null && AppInstance.getProfile.responseData.response!=null){
                    // Once this flag is true, onResume reads the profile from preferences and no
                    // longer calls the server.
                    mUtility.setBooleanSharedValue("ProfileDataAvailable",true);
                    // Each server value passes through mUtility.checkNullString before it is
                    // written to preferences.
                    saveProfileValuesInPreferences(mUtility.checkNullString(AppInstance.getProfile.responseData.response.getFirst_name()),
                            mUtility.checkNullString(AppInstance.getProfile.responseData.response.getLast_name()),
                            mUtility.checkNullString(AppInstance.getProfile.responseData.response.getEmail()),
                            mUtility.checkNullString(AppInstance.getProfile.responseData.response.getContact_number()),
                            mUtility.checkNullString(AppInstance.getProfile.responseData.response.getBirthday()),
                            mUtility.checkNullString(AppInstance.getProfile.responseData.response.getAnniversary()),
                            mUtility.checkNullString(AppInstance.getProfile.responseData.response.getEmail_notification()),
                            mUtility.checkNullString(AppInstance.getProfile.responseData.response.getText_notification()));
                    populateValuesFromPreferences();
                    // Same address decision as onResume, made here because a first visit only
                    // reaches it after the profile has arrived.
                    if(mDBOperations.isDeliveryAddressStored()){
                        populateDeliveryAddress(mDBOperations.getDeliveryAddressList());
                    }else{
                        getDeliveryAddress();
                    }
                }
                break;
            case 108: // profile updated
                mUtility.hideProgressDialog();
                // Reads the checkboxes at response time rather than the notification fields.
                String mEmailSpecial = "", mTextSpecial = "";
                if (chkBxEmail_Special.isChecked()) {
                    mEmailSpecial = "1";
                } else {
                    mEmailSpecial = "0";
                }
                if (chkBxText_Special.isChecked()) {
                    mTextSpecial = "1";
                } else {
                    mTextSpecial = "0";
                }
                // Preferences hold the trimmed field text, while the update request sent the text
                // without trimming; the dates keep the month/day values that were sent.
                saveProfileValuesInPreferences(edFirstName.getText().toString().trim(),
                        edLastName.getText().toString().trim(),
                        edEmail.getText().toString().trim(),
                        edContactNo.getText().toString().trim(),
                        birthday,
                        anniversary,
                        mEmailSpecial, mTextSpecial);
                // Refills the form from what was just stored, which also resets birthday and
                // anniversary to the stored values.
                populateValuesFromPreferences();
                mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.updateProfileSuccess));

                break;
            case 122: // delivery addresses fetched
                mUtility.hideProgressDialog();
                // Addresses are saved only when the list is non-empty; an empty or missing list
                // leaves the address section unchanged.
                if (AppInstance.deliveryAddress!=null && AppInstance.deliveryAddress.responseData != null && AppInstance.deliveryAddress.responseData.response != null &&
                        AppInstance.deliveryAddress.responseData.response.getMyDeliveryAddress() != null
                        && AppInstance.deliveryAddress.responseData.response.getMyDeliveryAddress().size() > 0) {
                    // The list shown is read back from the database rather than taken from the
                    // response, so it reflects the stored rows.
                    saveDeliveryAddressToDB(AppInstance.deliveryAddress.responseData.response.getMyDeliveryAddress());
                    populateDeliveryAddress(mDBOperations.getDeliveryAddressList());
                }
                break;

        }
    }
    private void saveDeliveryAddressToDB(List<Address> addressList){
        // Adds each address one at a time through addMyDeliveryAddress; no existing rows are
        // removed first.
        for(int i=0; i<addressList.size();i++){
            mDBOperations.addMyDeliveryAddress(addressList.get(i));
        }
    }

    /**
     * Both branches set an adapter and resize the list, so an empty or null list clears the old
     * rows as well as hiding the header and the list.
     */
    private void populateDeliveryAddress(List<Address> myDeliveryAddress) {
        if (myDeliveryAddress != null && !myDeliveryAddress.isEmpty()) {
            mDelivery_address.setVisibility(View.VISIBLE);
            mLv_address.setVisibility(View.VISIBLE);
            // Passing this lets the adapter call onCallBackResult, which rebuilds the list from
            // the database.
            AddressAdapter adapter = new AddressAdapter(mContext, myDeliveryAddress, mDashboardActivity, sCustomerId, mDBOperations, this);
            mLv_address.setAdapter(adapter);
            setListViewHeightBasedOnItems(mLv_address);
        } else {
            mDelivery_address.setVisibility(View.GONE);
            mLv_address.setVisibility(View.GONE);
            AddressAdapter adapter = new AddressAdapter(mContext, myDeliveryAddress, mDashboardActivity, sCustomerId, mDBOperations, this);
            mLv_address.setAdapter(adapter);
            setListViewHeightBasedOnItems(mLv_address);
        }
    }

    private void populateValuesFromPreferences() {
        edFirstName.setText(mUtility.getSharedValue("FirstName", ""));
        edLastName.setText(mUtility.getSharedValue("LastName", ""));
        edEmail.setText(mUtility.getSharedValue("email", ""));
        edContactNo.setText(mUtility.getSharedValue("contact_number", ""));
        edBirthday.setText(mUtility.getSharedValue("Birthday", ""));
        // After this runs, birthday and anniversary are non-null, so the fallback in
        // validatingRequired that reads the field text no longer applies.
        birthday=mUtility.getSharedValue("Birthday","");
        // The key is spelled "Annivarsary" here and in saveProfileValuesInPreferences; both must
        // match.
        anniversary=mUtility.getSharedValue("Annivarsary","");
        edAnnivarsary.setText(mUtility.getSharedValue("Annivarsary", ""));
        // Any stored value other than "1", including a missing one, unchecks the box.
        if(mUtility.getSharedValue("EmailSpecial","").equals("1")){
            chkBxEmail_Special.setChecked(true);
        }else{
            chkBxEmail_Special.setChecked(false);
        }
        if(mUtility.getSharedValue("Text_Special","").equals("1")){
            chkBxText_Special.setChecked(true);
        }else{
            chkBxText_Special.setChecked(false);
        }
    }

    /**
     * The "email" and "contact_number" keys are also read by initData to decide whether those
     * fields can be edited.
     */
    private void saveProfileValuesInPreferences(String firstName, String lastName, String email, String contactNo, String birthDay,
                                                String anniversary, String emailSpecial, String textSpecial){
        mUtility.setSharedValue("FirstName", firstName );
        mUtility.setSharedValue("LastName", lastName);
        mUtility.setSharedValue("email", email );
        mUtility.setSharedValue("contact_number", contactNo);
        mUtility.setSharedValue("Birthday", birthDay);
        mUtility.setSharedValue("Annivarsary", anniversary);
        mUtility.setSharedValue("EmailSpecial", emailSpecial);
        mUtility.setSharedValue("Text_Special",textSpecial);
    }

    private void getDeliveryAddress() {
        // Unlike getProfile, this does not check for a customer id. The result arrives as task
        // 122.
        if (isNetworkAvailable()) {
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            CartRequest cartRequest=new CartRequest();
            cartRequest.authtoken = mUtility.getSharedValue("auth_token", "");
            cartRequest.restaurant_id = mUtility.getSharedValue("rest_id", "");
            cartRequest.customer_id = sCustomerId;
            cartRequest.unique_id = mUtility.getSharedValue("unique_id", "");
            datamamager.getDeliveryAddress(cartRequest);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the database connection opened in onResume.
        mDBOperations.close();
    }

    //Method to size the delivery address ListView to fit all its items
    public boolean setListViewHeightBasedOnItems(ListView listView) {
        AddressAdapter listAdapter = (AddressAdapter) listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                // Each row is measured with a width of at most 300dp and an unbounded height. For
                // example, at density 2.0 this is 600px.
                float fixedSize = 300 * listView.getResources().getDisplayMetrics().density;
                item.measure(View.MeasureSpec.makeMeasureSpec((int) fixedSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

    //For failure response
    @Override
    public void onFailureRedirection(String errorMesg) {
        // The dialog is hidden for every failure. The "no delivery address found" message is
        // suppressed, so a user with no addresses gets no popup.
        mUtility.hideProgressDialog();
        if (!errorMesg.equalsIgnoreCase(mContext.getResources().getString(R.string.noDeliveryAddressFound)))
            mUtility.errorPopup(mContext, errorMesg);
    }

    //Method to check internet connectivity
    private boolean isNetworkAvailable() {
        // Returns true whenever there is a connection. A slow connection only shows a toast, while
        // no connection shows a popup and returns false.
        boolean isConnected = false;
        if (NetworkUtils.isConnected(getActivity())) {
            if (NetworkUtils.isConnectedFast(getActivity())) {
            } else {
                mUtility.showToast(getActivity(), getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_SHORT);
            }
            isConnected = true;
        } else {
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
        }
        return isConnected;
    }


    @Override
    public void onCallBackResult(int functionType) {
        // Called back by AddressAdapter; rebuilds the list from the database so that changes the
        // adapter made there are shown.
        populateDeliveryAddress(mDBOperations.getDeliveryAddressList());
    }
}
