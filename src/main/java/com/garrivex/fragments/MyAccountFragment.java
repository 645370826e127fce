/*
 * Shows and edits the signed-in customer's profile and saved delivery addresses. On resume it
 * fills the form from shared preferences, or first fetches the profile from the server when no
 * profile has been cached. It shows addresses from the local database, or fetches and stores them
 * when none are stored. Server replies come back through onSuccessRedirection, keyed by task id,
 * or through onFailureRedirection. onAttach must run before onCreateView, initData before
 * bindControls, and the database opened in onResume stays open until onDestroyView closes it.
 */
package com.garrivex.fragments;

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

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.adapters.AddressAdapter;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.helpers.DBOperations;
import com.garrivex.interfaces.CommonCallBackInteface;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.interfaces.ServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.Address;
import com.garrivex.models.CartRequest;
import com.garrivex.models.OrderResponse;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Each reply for a DataManager request lands here, because initData builds the DataManager with
 * this fragment. Each AddressAdapter also gets this fragment, and its callback rebuilds the
 * address list from the database.
 */
public class MyAccountFragment extends Fragment implements RetrofitServiceRedirection,ServiceRedirection, View.OnClickListener,CommonCallBackInteface {


    private EditText edFirstName;
    private EditText edLastName;
    private EditText edEmail;
    private EditText edContactNo;
    private EditText edBirthday;
    private EditText edAnnivarsary;
    private CheckBox chkBxEmail_Special;
    private CheckBox chkBxText_Special;
    private Button mBtn_submit;
    private ImageView miv_menu_drawer;
    /**
     * Sends the profile and address requests; built in initData with this fragment as the receiver
     * of the results.
     */
    private DataManager datamamager;
    private Context mContext;
    private Utility mUtility;
    /**
     * Customer id read from preferences in initData; it is an empty string when none is stored,
     * and getProfile then sends nothing.
     */
    private String sCustomerId;
    /**
     * Holds the validation error text; an empty value after validatingRequired means the form
     * passed every check.
     */
    private String message;



    //Edit values
    private String firstname;
    private String lastname;
    private String email;
    private String contactno;
    /**
     * Birthday and anniversary hold the stored text or the "month/day" string set by the date
     * picker. They stay null until one of those sets them, and only then does validatingRequired
     * fall back to the field text.
     */
    private String birthday;
    private String anniversary;
    /**
     * The notification flags are "1" or "0" strings. They start as "1" in initData and change only
     * through the checkbox listeners.
     */
    private String email_notification;
    private String text_notification;
    private TextView mDelivery_address;

    /**
     * Set in onCreateView before initData, which finds every child view through it.
     */
    private View mView=null;
    /**
     * Set in onAttach. The cast there throws ClassCastException if the host activity is of any
     * other type.
     */
    private DashboardActivity mDashboardActivity=null;

    private TextView mTv_add;
    private Locale locale;
    private ListView mLv_address;
    private DBOperations mDBOperations;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; callers use
     * newInstance, which passes no arguments.
     */
    public MyAccountFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // initData later uses this reference for the bottom navigation and the drawer, so it must
        // be set before onCreateView.
        mDashboardActivity= (DashboardActivity)activity;
    }

    public static MyAccountFragment newInstance() {
        MyAccountFragment myAccountFragment = new MyAccountFragment();
        return myAccountFragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the returned view itself.
        mView=inflater.inflate(R.layout.fragment_myaccount,container,false);
        // initData must come first, because bindControls sets listeners on the views that initData
        // looks up.
        initData();
        bindControls();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The database stays open from onResume until the view is destroyed. Every DB read here,
        // the AddressAdapter that receives mDBOperations and a reply after onPause rely on it.
        mDBOperations.open();
        // The flag is set only by the profile-fetch success path (task 109). Once set, later
        // resumes skip the network fetch and read the cached values.
        if(mUtility.getBooleanSharedValue("ProfileDataAvailable",false)){
            populateValuesFromPreferences();
            // A stored address list is shown straight away; otherwise the server is asked and the
            // result arrives as task 122.
            if (mDBOperations.isDeliveryAddressStored()) {
               populateDeliveryAddress(mDBOperations.getDeliveryAddressList());
            } else {
                getDeliveryAddress();
            }

        }else{
            // Profile loading also starts the address loading, from the task 109 handler, once the
            // reply arrives.
            getProfile();
        }
    }

    //Get profile if it's not found in SharedPrefences
    private void getProfile(){
        // When the device is offline or there is no customer id, no request is made and the form
        // stays as the layout left it. The offline case shows a popup from isNetworkAvailable.
        if (isNetworkAvailable()) {
            if(!sCustomerId.isEmpty()) {
                // The dialog is hidden again by onSuccessRedirection or onFailureRedirection.
                mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                CartRequest request = new CartRequest();
                request.authtoken = mUtility.getSharedValue("auth_token", "");
                request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                request.customer_id = sCustomerId;
                request.unique_id = mUtility.getSharedValue("unique_id", "");

                datamamager.getProfile(request);
            }
        }
    }

    /**
     * Looks up the views, builds the helpers and reads the stored ids. It needs mView and
     * mDashboardActivity to be set already.
     */
    public void initData() {
        message="";
        mContext = getActivity();
        mUtility = new Utility(mContext);

        //Locale
        locale= new Locale("en");
        // Locale.setDefault changes the default for the whole process. A later new
        // DateFormatSymbols() in datePickerDialog then gives English month names.
        Locale.setDefault(locale);

        datamamager = new DataManager(mContext,this);
        // The database is only opened in onResume, so no read may happen before then.
        mDBOperations= new DBOperations(mContext);

        sCustomerId = mUtility.getSharedValue("customer_id","");

        miv_menu_drawer= (ImageView)mView. findViewById(R.id.iv_menu_drawer);
        edFirstName=(EditText)mView.findViewById(R.id.et_firstname);
        edLastName=(EditText)mView.findViewById(R.id.et_lastname);
        edEmail=(EditText)mView.findViewById(R.id.et_email);
        edContactNo=(EditText)mView.findViewById(R.id.et_phone);
        edBirthday=(EditText)mView.findViewById(R.id.et_birthday);
        edAnnivarsary=(EditText)mView.findViewById(R.id.et_anniversary);

        chkBxEmail_Special=(CheckBox)mView.findViewById(R.id.iv_email_me_specials);
        chkBxText_Special=(CheckBox)mView.findViewById(R.id.iv_text_me_specials);
        mBtn_submit=(Button)mView. findViewById(R.id.btn_submit);
        mLv_address=(ListView)mView.findViewById(R.id.lv_address);
        mDelivery_address=(TextView)mView.findViewById(R.id.delivery_address);
        email_notification="1";
        text_notification="1";
        mTv_add=(TextView)mView.findViewById(R.id.tv_add);
        mDashboardActivity.hideShowBottomNavigationView(false);
        // Shows the screen without the bottom navigation and lets the side drawer be swiped open.
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        //Enable the fields that have no stored value
        email=mUtility.getSharedValue("email","");
        contactno=mUtility.getSharedValue("contact_number","");

        // Only an empty stored value enables its field and gives it an input type. A stored value
        // leaves the field as the layout defines it.
        if(email.isEmpty() || contactno.isEmpty()){
            if(email.isEmpty()){
                edEmail.setEnabled(true);
                edEmail.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            if(contactno.isEmpty()){
                edContactNo.setEnabled(true);
                edContactNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }

    }

    /**
     * Sets the listeners for the views found in initData; this fragment's onClick handles all
     * clicks.
     */
    public void bindControls() {

        miv_menu_drawer.setOnClickListener(this);
        // Maps a checked box to "1" and an unchecked one to "0". The listener runs only when the
        // checked state actually changes, including changes made by setChecked in
        // populateValuesFromPreferences.
        chkBxEmail_Special.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()

        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    email_notification = "1";

                }else{
                    email_notification = "0";
                }
            }
        });
        chkBxText_Special.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()

        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    text_notification="1";

                }else{
                    text_notification="0";

                }
            }
        });

        mBtn_submit.setOnClickListener(this);
        edBirthday.setOnClickListener(this);
        edAnnivarsary.setOnClickListener(this);
        mTv_add.setOnClickListener(this);
    }


    // Handles the menu, profile update, date fields and add-address clicks
    @Override
    public void onClick(View v) {
        // An OrderResponse object is reused here as the body of the profile update.
        OrderResponse request;
        switch(v.getId())
        {
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;

            case R.id.btn_submit:
                // Besides checking the form, validatingRequired copies the current field text into
                // the fields sent below. A failed check shows its popup and sends nothing.
                if(validatingRequired()){
                    mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                    request = new OrderResponse();
                    request.authtoken = mUtility.getSharedValue("auth_token","");
                    request.restaurant_id = mUtility.getSharedValue("rest_id","");
                    request.customer_id = sCustomerId;
                    // These fields were just refreshed from the edit texts by validatingRequired,
                    // except the dates, which keep their month/day values.
                    request.setEmail(email);
                    request.setFirst_name(firstname);
                    request.setLast_name(lastname);
                    request.setBirthday(birthday);
                    request.setContact_number(contactno);
                    request.setAnniversary(anniversary);
                    request.setText_notification(text_notification);
                    request.setEmail_notification(email_notification);

                    // The server's answer arrives as task 108 in onSuccessRedirection.
                    datamamager.updateProfile(request);
                }
                break;

            case R.id.et_birthday:
                // The event string passed here is compared in onDateSet to decide which date field
                // gets the picked value.
                datePickerDialog(edBirthday,getResources().getString(R.string.birthday_small));
                break;

            case R.id.et_anniversary:
                datePickerDialog(edAnnivarsary,getResources().getString(R.string.anniversary_small));
                break;

            case R.id.tv_add:
                // Opens the add-address screen with its title and four empty strings, and puts it
                // on the back stack.
                AddAddressFragment addAddressFragment = AddAddressFragment.newInstance(getResources().getString(R.string.addAddressFragment),"","","","");
                mDashboardActivity.commitAndAddToBackStack(addAddressFragment, AddAddressFragment.class.getSimpleName());

                break;

        }
    }


    /**
     * Opens a picker set to today's date. A picked date stores only month and day, ignoring the
     * year. For example, picking March 5 gives monthOfYear 2, so the field becomes "3/5" and the
     * box shows "March 5".
     */
    public void datePickerDialog(final EditText edt, final String event){


        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // When the event matches neither string, only the box text changes and
                        // neither date field is updated.
                        if(event.equalsIgnoreCase(getResources().getString(R.string.birthday_small))) {
                            birthday = (monthOfYear + 1) + "/" + dayOfMonth;
                        }else if(event.equalsIgnoreCase(getResources().getString(R.string.anniversary_small))) {
                            anniversary = (monthOfYear + 1) + "/" + dayOfMonth;
                        }

                          // Show the selected month name and day
                        edt.setText(new DateFormatSymbols().getMonths()[monthOfYear] + " " + dayOfMonth);
                    }
                }, mYear, mMonth, mDay);


        // Hide the first child of the picker's header
        if (dpd != null) {
            ((ViewGroup) dpd.getDatePicker().getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
        }
        // The dialog is not kept; each tap on a date field builds a new one.
        dpd.show();

    }


    //Check Validation
    private boolean validatingRequired() {
        // Clearing the message first stops an earlier failure from blocking this attempt.
        message="";
        email = edEmail.getText().toString();
        contactno = edContactNo.getText().toString();
        // Dates are taken from the box text only when still null. After
        // populateValuesFromPreferences or a pick they already hold their month/day form, which
        // the box text does not show.
        if (birthday == null) birthday = edBirthday.getText().toString();
        if (anniversary == null) anniversary=edAnnivarsary.getText().toString();
        firstname= edFirstName.getText().toString();
        lastname = edLastName.getText().toString();

        // The checks run in order and only the first failure is reported. For example, with all
        // names filled and a valid email, the contact "12345" is not empty, but its length 5 is
        // below 10, so invalidPhoneNoMsg is shown.
        if(firstname.isEmpty()){
            message = mContext.getResources().getString(R.string.validFirstNameErr);
            mUtility.errorPopup(mContext, message);

        }else if(lastname.isEmpty()){
            message = mContext.getResources().getString(R.string.validLastNameErr);
            mUtility.errorPopup(mContext, message);

        }else  if (email.isEmpty()) {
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
        // The result is true only when no branch above set a message.
        return (message == null || message.isEmpty()) ? true : false;


    }

    //Service Respose comes here

    @Override
    public void onSuccessRedirection(int taskID) {
        String mEmailSpecial,mTextSpecial;
        switch (taskID) {
            case 122:
                mUtility.hideProgressDialog();
                // Only a non-empty list is saved. An empty or missing list leaves the database
                // without addresses, so the next onResume asks the server again.
                if (AppInstance.deliveryAddress != null && AppInstance.deliveryAddress.responseData != null && AppInstance.deliveryAddress.responseData.response != null
                        && AppInstance.deliveryAddress.responseData.response.getMyDeliveryAddress() != null && AppInstance.deliveryAddress.responseData.response.getMyDeliveryAddress().size() > 0) {
                    saveDeliveryAddressToDB(AppInstance.deliveryAddress.responseData.response.getMyDeliveryAddress());
                    // The list is read back from the database, so the adapter shows the stored
                    // copy rather than the server's list.
                    populateDeliveryAddress(mDBOperations.getDeliveryAddressList());
                }
                break;

            case 109:
                mUtility.hideProgressDialog();
                if (AppInstance.getProfile != null && AppInstance.getProfile.responseData != null && AppInstance.getProfile.responseData.response != null) {
                    // With this flag set, later resumes take the preferences path instead of
                    // calling getProfile.
                    mUtility.setBooleanSharedValue("ProfileDataAvailable",true);
                    // Each server value goes through mUtility.checkNullString before it is written
                    // to preferences.
                    saveProfileValuesInPreferences(mUtility.checkNullString(AppInstance.getProfile.responseData.response.getFirst_name()),
                            mUtility.checkNullString(AppInstance.getProfile.responseData.response.getLast_name()),
                            mUtility.checkNullString(AppInstance.getProfile.responseData.response.getEmail()),
                            mUtility.checkNullString(AppInstance.getProfile.responseData.response.getContact_number()),
                            mUtility.checkNullString(AppInstance.getProfile.responseData.response.getBirthday()),
                            mUtility.checkNullString(AppInstance.getProfile.responseData.response.getAnniversary()),
                            mUtility.checkNullString(AppInstance.getProfile.responseData.response.getEmail_notification()),
                            mUtility.checkNullString(AppInstance.getProfile.responseData.response.getText_notification()));
                    populateValuesFromPreferences();
                    // The address loading here is the same as in onResume's cached-profile branch.
                    if (mDBOperations.isDeliveryAddressStored()) {
                        populateDeliveryAddress(mDBOperations.getDeliveryAddressList());
                    } else {
                        getDeliveryAddress();
                    }
                }
                break;
            case 108:
                mUtility.hideProgressDialog();

                // The checkbox state is read directly here, not the email_notification and
                // text_notification fields that were sent.
                if(chkBxEmail_Special.isChecked()){
                    mEmailSpecial="1";
                }else{
                    mEmailSpecial="0";
                }

                if(chkBxText_Special.isChecked()){
                    mTextSpecial="1";
                }else{
                    mTextSpecial="0";
                }
                // Preferences are rewritten from the trimmed screen text and the sent month/day
                // dates, not from a server response, and then read back into the fields.
                saveProfileValuesInPreferences(edFirstName.getText().toString().trim(),edLastName.getText().toString().trim(),
                        edEmail.getText().toString().trim(),edContactNo.getText().toString().trim(),
                        birthday,anniversary,
                        mEmailSpecial, mTextSpecial);
                populateValuesFromPreferences();
                // The success text is shown with the same popup helper used for errors.
                mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.updateProfileSuccess));

                break;
            default:
                break;
        }
    }
    /**
     * Adds one database row per address, in list order.
     */
    private void saveDeliveryAddressToDB(List<Address> myDeliveryAddress) {
        for (int i = 0; i < myDeliveryAddress.size(); i++) {
            mDBOperations.addMyDeliveryAddress(myDeliveryAddress.get(i));
        }
    }
    /**
     * Both branches set a new adapter and resize the list, so a list emptied by a deletion
     * replaces the old rows. The header and the list are hidden when the list is null or empty.
     */
    private void populateDeliveryAddress(final List<Address> myDeliveryAddress)
    {
        if(myDeliveryAddress!=null && !myDeliveryAddress.isEmpty()) {
            mDelivery_address.setVisibility(View.VISIBLE);
            mLv_address.setVisibility(View.VISIBLE);
            // The adapter gets the open database and this fragment, so its changes can call
            // onCallBackResult to reload the list.
            AddressAdapter addressAdapter = new AddressAdapter(mContext, myDeliveryAddress, mDashboardActivity,sCustomerId,mDBOperations,this);
            mLv_address.setAdapter(addressAdapter);
            setListViewHeightBasedOnItems(mLv_address);
        }
        else{
            mDelivery_address.setVisibility(View.GONE);
            mLv_address.setVisibility(View.GONE);
            AddressAdapter addressAdapter = new AddressAdapter(mContext, myDeliveryAddress, mDashboardActivity,sCustomerId,mDBOperations,this);
            mLv_address.setAdapter(addressAdapter);
            setListViewHeightBasedOnItems(mLv_address);

        }
    }

    /**
     * Copies the cached profile into the form. The date boxes show the stored text, which after an
     * update from this screen is the "month/day" form, not a month name.
     */
    private void populateValuesFromPreferences(){
        edFirstName.setText(mUtility.getSharedValue("FirstName",""));
        edLastName.setText(mUtility.getSharedValue("LastName",""));
        edEmail.setText(mUtility.getSharedValue("email",""));
        edContactNo.setText(mUtility.getSharedValue("contact_number",""));
        edBirthday.setText(mUtility.getSharedValue("Birthday",""));
        birthday = mUtility.getSharedValue("Birthday","");
        anniversary = mUtility.getSharedValue("Annivarsary","");
        edAnnivarsary.setText(mUtility.getSharedValue("Annivarsary",""));

        // Any stored value other than "1", including the empty default, unchecks the box.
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
     * The keys must match those read in populateValuesFromPreferences and initData, including the
     * spelling "Annivarsary" and "Text_Special".
     */
    private void saveProfileValuesInPreferences(String firstName, String lastName,String email,String contactNo,String birthday,String annivarsary,String emailSpecial,String textSpecial){
        mUtility.setSharedValue("FirstName",firstName);
        mUtility.setSharedValue("LastName",lastName);
        mUtility.setSharedValue("email",email);
        mUtility.setSharedValue("contact_number",contactNo);
        mUtility.setSharedValue("Birthday",birthday);
        mUtility.setSharedValue("Annivarsary",annivarsary);
        mUtility.setSharedValue("EmailSpecial",emailSpecial);
        mUtility.setSharedValue("Text_Special",textSpecial);
    }
    /**
     * The reply arrives as task 122, or as onFailureRedirection when the server reports an error.
     */
    private void getDeliveryAddress() {
        if (isNetworkAvailable()) {
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.customer_id = sCustomerId;
            request.unique_id = mUtility.getSharedValue("unique_id", "");

            datamamager.getDeliveryAddress(request);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the open in onResume. Database reads after this point, including those from
        // late replies, would run on a closed database.
        mDBOperations.close();
    }
    /**
     * Sizes the list so that every row shows at full height. Each row is measured at a width of at
     * most 300dp, and the divider heights between rows are added. For example, at density 2.0 the
     * width limit is 600px, and three rows of 120px with 2px dividers give 360 + 2 × 2 = 364px.
     * The method returns false, leaving the list unchanged, when no adapter is set.
     */
    public boolean setListViewHeightBasedOnItems(ListView listView) {

        AddressAdapter addressAdapter = (AddressAdapter) listView.getAdapter();

        boolean hasAdapter = false;
        if(addressAdapter!=null)
        {

            int numberOfItems = addressAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Passing null as convertView builds a new row view for each measurement.
                View item = addressAdapter.getView(itemPos, null, listView);
                float px = 300 * (listView.getResources().getDisplayMetrics().density);
                item.measure(View.MeasureSpec.makeMeasureSpec((int) px,
                        View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            hasAdapter = true;
        }
        return hasAdapter;
    }
    @Override
    public void onFailureRedirection(String errorMessage) {
        mUtility.hideProgressDialog();
        // The server's "no delivery address found" error is expected for a customer without
        // addresses, so it is silently dropped; any other error is shown.
        if (!errorMessage.equalsIgnoreCase(mContext.getResources().getString(R.string.noDeliveryAddressFound))) {
            mUtility.errorPopup(mContext,errorMessage);
        }
    }

    /**
     * Returns true for any connection. A slow one also shows a toast. No connection shows a popup
     * and returns false.
     */
    private boolean isNetworkAvailable(){
        boolean isConnected=false;
        if(NetworkUtils.isConnected(getActivity())) {
            if (NetworkUtils.isConnectedFast(getActivity())) {
                isConnected=true;
                }else{
                mUtility.showToast(getActivity(), getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_SHORT);
                isConnected=true;
                }
        }else{
            mUtility.errorPopup(mContext,getResources().getString(R.string.noNetwork));
        }

        return isConnected;
    }


    @Override
    public void onCallBackResult(int functionType) {
        populateDeliveryAddress(mDBOperations.getDeliveryAddressList());
    }
}
