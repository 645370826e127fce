/*
 * Runs the checkout screen that turns the current cart into an order. The user picks pickup or
 * delivery, ASAP or an advance date with a store-hour slot, a saved delivery address that the
 * server must confirm is in range, and a payment method. Cart totals and per-location rules come
 * from the shared AppInstance objects, and every server call goes through DataManager, whose
 * replies arrive in onSuccessRedirection or onFailureRedirection, keyed by a task id or by the
 * error text. The radio-group and spinner listeners write each choice into fields, and
 * validatingRequired and setSaveOrderExtraValues check and complete those fields. The continue
 * button then either submits a cash order through saveOrderDetails or passes the same values to
 * MultiCardFragment or AuthorizedDotNetPaymentActivity for online payment. onCreateView must run
 * initData, bindControls and initializeData in that order, and onResume reopens the database and
 * refreshes the payment, address and profile views.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.activities.AuthorizedDotNetPaymentActivity;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.helpers.DBOperations;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.interfaces.ServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.Address;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Constants;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the callback target for DataManager, which is built with this fragment in initData, and
 * as the click listener for the back, date, add-address and continue views, so every reply and tap
 * is routed through methods of this one class.
 */
public class PlaceOrderFragment extends Fragment implements RetrofitServiceRedirection, ServiceRedirection, View.OnClickListener {

    /**
     * Set in onAttach and used for navigation and drawer control; it stays null until the fragment
     * is attached, so nothing in initData may run earlier.
     */
    private DashboardActivity mDashboardActivity = null;
    private Context mContext;
    private View mView = null;
    private Utility mUtility;

    private String message;
    private TextView mTv_back;
    private RadioGroup rdGrpPickDel, rdGrpAdvASAP, mRadioGroupPay;
    private RadioButton rdBtnDelivery, rdBtnPickUp, rdBtnAdvance, rdBtnASAP, mRadioButtonCashOnDelivery, mRadioButtonPayNow;
    private EditText mEt_date;
    private Spinner mEt_time;
    private EditText mEt_street_address, mEt_firstname, mEt_lastname, mEt_contact, mEt_email_id, met_notes;
    private Spinner mSpinnerAddress;
    private Button mbtn_continue;
    private TextView mAddAddress, mtv_total_amount;
    /**
     * mDelivery_type holds "" until a choice is made, "1" for pickup and "2" for delivery (the
     * codes logged in initializeData); the address fields are filled from the selected spinner
     * entry and cleared for pickup in setSaveOrderExtraValues.
     */
    private String mDelivery_type, mDelivery_address, mDelivery_city, mDelivery_state, mDelivery_country, mDelivery_zipcode, mDelivery_lat, mDelivery_long;
    /**
     * mOrder_type holds "" until chosen, "1" for ASAP and "2" for advance; the money fields are
     * copied from the cart response in validatingRequired just before an order is built.
     */
    private String mAdd_notes, mOrder_type, mSub_total, mTax_percentage, mSales_tax, mDelivery_fee, mCoupon_code, payment_method;
    private LinearLayout mll_address, liLayPickUp, liLayDelivey, liLayPaymentMethods;
    private LinearLayout mll_dateTimeLayout;
    private TextView mtv_delivery_charges, tvPickUpTime, tvDeliveryTime;
    /**
     * sdeliveryFee, sDiscount and sMinOrderAmount are the final string values sent with the order,
     * worked out by setSaveOrderExtraValues from the pickup/delivery choice, the cart response and
     * the location settings.
     */
    private String sCustomerId, sdeliveryFee, sDiscount, sMinOrderAmount;
    private ProgressDialog pDialog;
    /**
     * dTotal_Amount and dDeliveryFee are parsed from the cart once in initializeData; dFinalAmount
     * is the shown and sent total, equal to dTotal_Amount for pickup and to dTotal_Amount plus
     * dDeliveryFee for delivery.
     */
    private double dFinalAmount, dTotal_Amount, dDeliveryFee;
    /**
     * IsdeliveryAddressInRangeCalled marks a zone check in flight so that a failure can reset the
     * address spinner; isDeliveyAddressInRange must be true before validation passes, and it is
     * set by choosing pickup or by a successful zone check; isAdvanceDateSelected lets onResume
     * rebuild the time spinner from fetched store hours.
     */
    private boolean IsdeliveryAddressInRangeCalled = false, isAuthPaymentProfileAvailable = false, isDeliveyAddressInRange = false, isAdvanceDateSelected;
    /**
     * payment_type is "" until a payment button is checked, "1" for pay now and "2" for cash;
     * dateToSendToServer is the advance date as yyyy-MM-dd; expected_time is that date plus the
     * chosen slot in HH:mm:ss.
     */
    private String payment_type = "", dateToSendToServer = "", sEarlyClosingStatus, sEarlyClosingMsg, expected_time, mLocationId;
    /**
     * Written by newInstance; because it is static, it keeps the location id of the most recently
     * created instance, shared by every instance.
     */
    static String location_id_send = "";
    private boolean isEarlyClosing = false;
    private DataManager dataManager;
    /**
     * Backing list for the time spinner; the failure handler also reuses it to build a one-entry
     * adapter for the address spinner.
     */
    private ArrayList<String> storeHours;
    /**
     * selectedTime is the spinner position of the chosen slot, where 0 is the select prompt;
     * orderNotProcess becomes 1 when checkOrderType finds only ASAP ordering under early closing,
     * which blocks validation; selectedDeliveryAddressPositon remembers the address spinner
     * position for onResume.
     */
    private int selectedTime = 0, orderNotProcess = 0, selectedDeliveryAddressPositon = 0;
    /**
     * Saved addresses in the same order as the address spinner entries after its prompt, so
     * spinner position p maps to list index p - 1.
     */
    private List<Address> liMyDeliveryAddressList;
    private DBOperations mDBOperations;
    /**
     * Two-decimal formatter used for every displayed and submitted amount, for example 23.5
     * becomes "23.50".
     */
    private DecimalFormat df;
    private Locale locale;
    /**
     * Also used as the back-stack entry name when MultiCardFragment is pushed.
     */
    private final String TAG = PlaceOrderFragment.class.getSimpleName();

    public PlaceOrderFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DashboardActivity; any other activity makes this cast throw
        // ClassCastException.
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * Stores the location, coupon and early-closing values in the argument bundle so that onCreate
     * can read them back after the fragment is recreated, and also copies the location id into the
     * static field.
     */
    public static PlaceOrderFragment newInstance(String location_id, String coupon_code, String earlyClosingStatus, String earlyClosingMsg) {
        location_id_send = location_id;
        PlaceOrderFragment placeOrderFragment = new PlaceOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("location_id", location_id);
        bundle.putString("coupon_code", coupon_code);
        bundle.putString("EARLY_CLOSING_STATUS", earlyClosingStatus);
        bundle.putString("EARLY_CLOSING_MESSAGE", earlyClosingMsg);
        placeOrderFragment.setArguments(bundle);
        return placeOrderFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than from fields lets these values survive recreation;
        // if there are no arguments, all four stay null.
        if (getArguments() != null) {
            mLocationId = getArguments().getString("location_id");
            mCoupon_code = getArguments().getString("coupon_code");
            sEarlyClosingStatus = getArguments().getString("EARLY_CLOSING_STATUS");
            sEarlyClosingMsg = getArguments().getString("EARLY_CLOSING_MESSAGE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mView has to exist before initData runs, because initData looks up every child view on
        // it.
        mView = inflater.inflate(R.layout.fragment_place_order, container, false);
        // bindControls runs before initializeData so the setChecked calls in initializeData and
        // checkOrderType fire the radio-group listeners and update mDelivery_type and the time
        // spinner through them.
        initData();
        bindControls();
        initializeData();
        mUtility.hideVirtualKeyboard();
        return mView;
    }

    /**
     * Prefills the contact fields from shared preferences, using an empty string when a key is
     * missing; it runs on every resume, so edits made to these fields are overwritten when the
     * screen returns.
     */
    private void populateProfileDetailsFromPreferences() {
        mEt_firstname.setText(mUtility.getSharedValue("FirstName", ""));
        mEt_lastname.setText(mUtility.getSharedValue("LastName", ""));
        mEt_contact.setText(mUtility.getSharedValue("contact_number", ""));
        mEt_email_id.setText(mUtility.getSharedValue("email", ""));
    }

    /**
     * Shows only the payment options the location allows and loads the delivery addresses. If the
     * location settings are not loaded yet, it requests them, and the success handler under task
     * 119 calls initializeData and this method again.
     */
    private void populatePaymentbasedViews() {
        if (AppInstance.getLocationSettings != null && AppInstance.getLocationSettings.responseData != null
                && AppInstance.getLocationSettings.responseData.response != null
                && AppInstance.getLocationSettings.responseData.response.paymentSettings != null) {
            if (AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options != null) {
                // Neither cash nor online payment is allowed, so the whole payment block is hidden
                // and both buttons are disabled; validation will then stop at the payment check.
                if (!AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options.cash_payment && !AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options.onlne_payment) {
                    liLayPaymentMethods.setVisibility(View.GONE);
                    mRadioButtonPayNow.setEnabled(false);
                    mRadioButtonPayNow.setChecked(false);
                    mRadioButtonCashOnDelivery.setChecked(false);
                    mRadioButtonCashOnDelivery.setEnabled(false);
                } else {
                    // Both methods are allowed, so both are shown unchecked and the user must pick
                    // one.
                    if (AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options.cash_payment && AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options.onlne_payment) {
                        liLayPaymentMethods.setVisibility(View.VISIBLE);
                        mRadioButtonCashOnDelivery.setVisibility(View.VISIBLE);
                        mRadioButtonPayNow.setVisibility(View.VISIBLE);
                        mRadioButtonPayNow.setEnabled(true);
                        mRadioButtonCashOnDelivery.setChecked(false);
                        mRadioButtonCashOnDelivery.setEnabled(true);
                        mRadioButtonPayNow.setChecked(false);
                    } else if (AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options.cash_payment) {
                        liLayPaymentMethods.setVisibility(View.VISIBLE);
                        mRadioButtonCashOnDelivery.setVisibility(View.VISIBLE);
                        mRadioButtonPayNow.setVisibility(View.GONE);
                        mRadioButtonPayNow.setEnabled(false);
                        mRadioButtonPayNow.setChecked(false);
                        mRadioButtonCashOnDelivery.setChecked(true);
                        mRadioButtonCashOnDelivery.setEnabled(true);
                    } else {
                        liLayPaymentMethods.setVisibility(View.VISIBLE);
                        mRadioButtonCashOnDelivery.setVisibility(View.GONE);
                        mRadioButtonPayNow.setVisibility(View.VISIBLE);
                        mRadioButtonCashOnDelivery.setEnabled(false);
                        mRadioButtonCashOnDelivery.setChecked(false);
                        mRadioButtonPayNow.setChecked(true);
                        mRadioButtonPayNow.setEnabled(true);
                    }
                }
            }

            // Addresses come from the local database when it already holds some; otherwise they
            // are fetched from the server, and the success handler under task 122 stores them and
            // fills the spinner.
            if (mDBOperations.isDeliveryAddressStored()) {
                liMyDeliveryAddressList = new ArrayList<>();
                liMyDeliveryAddressList = mDBOperations.getDeliveryAddressList();
                populateDeliveryAddress(liMyDeliveryAddressList);
            } else
                getDeliveryAddress();
        } else
            getLocationSettings();
    }

    /**
     * This method used for populate the delivery address spinner
     */
    private void populateDeliveryAddress(List<Address> deliveryAddressList) {
        // Index 0 is always the select-address prompt, which is why the selection listener and
        // validation treat position 0 as no address.
        List<String> address = new ArrayList<>();
        address.add(getResources().getString(R.string.selectAddress));

        // A null or empty list leaves the spinner with only the prompt.
        if (deliveryAddressList != null && deliveryAddressList.size() > 0) {
            for (int i = 0; i < deliveryAddressList.size(); i++) {
                address.add(deliveryAddressList.get(i).getName());
            }
        }

        // Each call replaces the adapter, so earlier entries and the current selection are
        // discarded.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, address);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerAddress.setAdapter(adapter);
    }

    /**
     * This method used for initialize the required data
     */
    public void initData() {

        // Builds the helpers that later methods depend on (Utility, DataManager with this fragment
        // as callback, DBOperations) and reads the customer id once for use in every request.
        mContext = getActivity();
        mUtility = new Utility(mContext);
        dataManager = new DataManager(mContext, this);
        mDBOperations = new DBOperations(mContext);
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        // Locale.setDefault changes the default for the whole process. Setting it before the
        // DecimalFormat is created gives that format a '.' decimal separator, and the
        // SimpleDateFormat instances created later produce English month and weekday names.
        locale = new Locale("en");
        Locale.setDefault(locale);
        df = new DecimalFormat("0.00");

        mTv_back = mView.findViewById(R.id.tv_back);
        rdGrpPickDel = mView.findViewById(R.id.radioGroupOrder);
        rdBtnDelivery = mView.findViewById(R.id.rb_delivery);
        rdBtnPickUp = mView.findViewById(R.id.rb_pickup);
        rdGrpAdvASAP = mView.findViewById(R.id.radioGroup);
        rdBtnASAP = mView.findViewById(R.id.rb_asap);
        rdBtnAdvance = mView.findViewById(R.id.rb_advance);
        mRadioGroupPay = mView.findViewById(R.id.radioGroup_pay);
        mRadioButtonCashOnDelivery = mView.findViewById(R.id.rb_cash_on_delivery);
        mRadioButtonPayNow = mView.findViewById(R.id.rb_pay_now);
        mEt_date = mView.findViewById(R.id.et_date);
        mEt_time = mView.findViewById(R.id.et_time);
        mEt_street_address = mView.findViewById(R.id.et_street_address);
        mSpinnerAddress = mView.findViewById(R.id.spinner_address);
        mbtn_continue = mView.findViewById(R.id.btn_continue);
        mEt_firstname = mView.findViewById(R.id.et_firstname);
        mEt_lastname = mView.findViewById(R.id.et_lastname);
        mEt_contact = mView.findViewById(R.id.et_contact);
        mEt_email_id = mView.findViewById(R.id.et_email_id);
        mAddAddress = mView.findViewById(R.id.addAddress);
        met_notes = mView.findViewById(R.id.et_notes);
        mtv_total_amount = mView.findViewById(R.id.tv_total_amount);
        mll_address = mView.findViewById(R.id.ll_address);
        mll_dateTimeLayout = mView.findViewById(R.id.ll_dateTimeLayout);
        mtv_delivery_charges = mView.findViewById(R.id.tv_delivery_charges);
        liLayPickUp = mView.findViewById(R.id.liLayPickUp);
        liLayDelivey = mView.findViewById(R.id.liLayDelivery);
        liLayPaymentMethods = mView.findViewById(R.id.liLayPaymentMethods);
        tvPickUpTime = mView.findViewById(R.id.tvPickUpTiming);
        tvDeliveryTime = mView.findViewById(R.id.tvDeliveryTiming);
        // The bottom navigation is switched with false and the drawer is locked closed while this
        // screen is shown.
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * This method used called after initialize the view to populate the data's on view
     */
    public void initializeData() {
        // Any exception, for example when the location settings are still null, skips the rest of
        // the setup and is only printed; the setup is repeated once the settings reply arrives.
        try {
            // The delivery-charge label shows the raw fee string from the cart, between the
            // charges resource text and a dollar sign.
            if (AppInstance.cartResponseData != null && AppInstance.cartResponseData.responseData != null
                    && AppInstance.cartResponseData.responseData.response != null)
                mtv_delivery_charges.setText("(" + getResources().getString(R.string.charges) + "$" + AppInstance.cartResponseData.responseData.response.delivery_fee + ")");

            // A label such as "11 AM - 3 PM & 6 PM - 10 PM" becomes three lines with the ampersand
            // on its own line; without a label, the text uses _:_ markers on either side of the
            // R.string.to resource.
            String pickupTime = !mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.pickup_hours_label).isEmpty() ?
                    AppInstance.getLocationSettings.responseData.response.locationSettings.pickup_hours_label.replace("& ", "\n&\n") :
                    "_:_ " + mContext.getResources().getString(R.string.to) + " _:_";
            tvPickUpTime.setText(pickupTime);

            String deliveryTime = !mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.delivery_hours_label).isEmpty() ?
                    AppInstance.getLocationSettings.responseData.response.locationSettings.delivery_hours_label.replace("& ", "\n&\n") :
                    "_:_ " + mContext.getResources().getString(R.string.to) + " _:_";
            tvDeliveryTime.setText(deliveryTime);

            // An amount that is missing or does not parse counts as 0.00, so the total shown can
            // be 0.00 rather than an error.
            try {
                dTotal_Amount = Double.parseDouble(AppInstance.cartResponseData.responseData.response.total_amount);
            } catch (Exception e) {
                dTotal_Amount = 0.00;
            }

            try {
                dDeliveryFee = Double.parseDouble(AppInstance.cartResponseData.responseData.response.delivery_fee);
            } catch (Exception e) {
                dDeliveryFee = 0.00;
            }

            // Re-reads early closing from the location settings, replacing the value passed in the
            // arguments; only "ON", in any case, counts as early closing.
            sEarlyClosingStatus = AppInstance.getLocationSettings.responseData.response.locationSettings.early_closing_status;
            if (sEarlyClosingStatus != null && sEarlyClosingStatus.equalsIgnoreCase("ON")) {
                isEarlyClosing = true;
                Utility.showLog("Early Closing", isEarlyClosing + " " + sEarlyClosingStatus);
            } else {
                isEarlyClosing = false;
                Utility.showLog("Early Closing", isEarlyClosing + " " + sEarlyClosingStatus);
            }

            // When the location takes only ASAP orders and early closing is on, no order can be
            // placed, so the blocking popup is shown and the pickup/delivery and ASAP/advance
            // setup is skipped.
            if (checkingWeatherEverythihngIsOff()) {
                showRestaurantOrderClosePopUp();
            } else {
                Utility.showLog("Order Delivery Type",
                        mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_delivery_type));

                // Codes the switch does not handle leave the radio buttons and totals as they
                // were, with mDelivery_type still "" from bindControls.
                switch (mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_delivery_type)) {

                    // Both pickup and delivery: nothing is pre-selected, mDelivery_type stays ""
                    // until the user picks one, and the total excludes the delivery fee.
                    case "3": {

                        Utility.showLog("Order Delivery Type", "Both Pickup and Delivery");

                        rdBtnPickUp.setChecked(false);
                        rdBtnDelivery.setChecked(false);
                        rdBtnPickUp.setEnabled(true);
                        rdBtnDelivery.setEnabled(true);
                        rdBtnDelivery.setVisibility(View.VISIBLE);
                        rdBtnPickUp.setVisibility(View.VISIBLE);
                        liLayPickUp.setVisibility(View.VISIBLE);
                        liLayDelivey.setVisibility(View.VISIBLE);
                        mtv_delivery_charges.setVisibility(View.VISIBLE);
                        mll_address.setVisibility(View.GONE);
                        mDelivery_type = "";
                        isDeliveyAddressInRange = false;
                        dFinalAmount = dTotal_Amount;
                        mtv_total_amount.setText(getResources().getString(R.string.total_amount_value) + " $" + df.format(dFinalAmount));
                        break;
                    }
                    // Pickup only: checking pickup fires onPickDelCheckedChanged, and because
                    // pickup needs no zone check, the address counts as in range.
                    case "1": {

                        Utility.showLog("Order Delivery Type", "Pickup Only");
                        rdBtnPickUp.setChecked(true);
                        rdBtnDelivery.setChecked(false);
                        rdBtnPickUp.setEnabled(true);
                        rdBtnDelivery.setEnabled(false);
                        mll_address.setVisibility(View.GONE);
                        liLayPickUp.setVisibility(View.VISIBLE);
                        liLayDelivey.setVisibility(View.GONE);
                        rdBtnDelivery.setVisibility(View.GONE);
                        mtv_delivery_charges.setVisibility(View.GONE);
                        rdBtnPickUp.setVisibility(View.VISIBLE);
                        mDelivery_type = "1";
                        dFinalAmount = dTotal_Amount;
                        isDeliveyAddressInRange = true;
                        mtv_total_amount.setText(getResources().getString(R.string.total_amount_value) + "$" + df.format(dFinalAmount));
                        break;
                    }
                    // Delivery only: the fee is added right away, for example 20.50 + 3.00 gives
                    // "$23.50", and the address must pass the zone check before the order can
                    // proceed.
                    case "2": {

                        Utility.showLog("Order Delivery Type", "Delivery Only");
                        rdBtnPickUp.setChecked(false);
                        rdBtnDelivery.setChecked(true);
                        rdBtnPickUp.setEnabled(false);
                        rdBtnDelivery.setEnabled(true);
                        rdBtnDelivery.setVisibility(View.VISIBLE);
                        rdBtnPickUp.setVisibility(View.GONE);
                        mtv_delivery_charges.setVisibility(View.VISIBLE);
                        mll_address.setVisibility(View.VISIBLE);
                        liLayPickUp.setVisibility(View.GONE);
                        liLayDelivey.setVisibility(View.VISIBLE);
                        mDelivery_type = "2";
                        dFinalAmount = dTotal_Amount + dDeliveryFee;
                        isDeliveyAddressInRange = false;
                        mtv_total_amount.setText(getResources().getString(R.string.total_amount_value) + "$" + df.format(dFinalAmount));
                        break;
                    }
                }

                /**Call to move according to order_type*/
                Utility.showLog("Order Type", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_type));
                // The ASAP/advance buttons are set after the delivery type so that checkOrderType
                // sees the same early-closing flag.
                checkOrderType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To show the Order close popup based on early closing settings and order type
     */
    private void showRestaurantOrderClosePopUp() {
        // Blocking dialog built from the error_popup layout with a transparent window background,
        // showing the early-closing message from the arguments.
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.error_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be dismissed with back, so the OK button is the only way out, and it
        // always leaves this screen.
        mDialog.setCancelable(false);
        TextView btn_ok = mDialog.findViewById(R.id.tv_ok);
        TextView et_postMsg = mDialog.findViewById(R.id.tv_error_msg);
        et_postMsg.setText("" + sEarlyClosingMsg);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After dismissing, the user goes back one entry, or to a fresh MainDashboard when
                // the back stack is empty.
                mDialog.dismiss();
                //navigate the fragment
                if (getFragmentManager().getBackStackEntryCount() >= 1)
                    getFragmentManager().popBackStack();
                else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                }
            }
        });

        mDialog.show();
    }

    /**
     * To check whether the Order Type as only ASAP and Early Closing is ON.
     */
    private boolean checkingWeatherEverythihngIsOff() {
        // True only for order_type "1" with early closing on. order_type is read directly here, so
        // a null value throws, and initializeData catches that.
        return AppInstance.getLocationSettings.responseData.response.locationSettings.order_type.equalsIgnoreCase("1")
                && isEarlyClosing;
    }

    /**
     * To Determine the order_type
     */
    private void checkOrderType() {
        // Sets the ASAP/advance buttons from the location order_type ("3" both, "2" advance only,
        // "1" ASAP only) and sets mOrder_type and the date-time block to match.
        switch (mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_type)) {
            // Under early closing, ASAP is disabled and advance is pre-checked, so only orders for
            // a later day are possible; otherwise neither is checked and the user must choose.
            case "3":
                if (isEarlyClosing) {
                    Utility.showLog("Order Type", "Both ASAP and ADVANCE -- TRUE(ON)");
                    rdBtnAdvance.setVisibility(View.VISIBLE);
                    rdBtnASAP.setVisibility(View.VISIBLE);
                    rdBtnASAP.setChecked(false);
                    rdBtnAdvance.setChecked(true);
                    rdBtnASAP.setEnabled(false);
                    rdBtnAdvance.setEnabled(true);
                    mll_dateTimeLayout.setVisibility(View.VISIBLE);
                    mOrder_type = "2";
                } else {
                    Utility.showLog("Order Type", "Both ASAP and ADVANCE -- FALSE(OFF)");
                    rdBtnAdvance.setVisibility(View.VISIBLE);
                    rdBtnASAP.setVisibility(View.VISIBLE);
                    rdBtnASAP.setEnabled(true);
                    rdBtnASAP.setChecked(false);
                    rdBtnAdvance.setEnabled(true);
                    rdBtnAdvance.setChecked(false);
                    mOrder_type = "";
                    mll_dateTimeLayout.setVisibility(View.GONE);
                }
                break;
            // Advance only: advance is checked and ASAP hidden whether or not early closing is on,
            // so the date-time block is always visible here.
            case "2":
                if (isEarlyClosing) {
                    Utility.showLog("Order Type", "Only ADVANCE -- TRUE(ON)");
                    rdBtnAdvance.setVisibility(View.VISIBLE);
                    rdBtnASAP.setVisibility(View.GONE);
                    rdBtnASAP.setChecked(false);
                    rdBtnAdvance.setChecked(true);
                    rdBtnASAP.setEnabled(false);
                    rdBtnAdvance.setEnabled(true);
                } else {
                    rdBtnAdvance.setVisibility(View.VISIBLE);
                    rdBtnASAP.setVisibility(View.GONE);
                    Utility.showLog("Order Type", "Only ADVANCE -- FALSE(OFF)");
                    rdBtnASAP.setChecked(false);
                    rdBtnAdvance.setChecked(true);
                    rdBtnASAP.setEnabled(false);
                    rdBtnAdvance.setEnabled(true);
                }

                mOrder_type = "2";
                mll_dateTimeLayout.setVisibility(View.VISIBLE);
                break;
            // ASAP only under early closing: both buttons are disabled and orderNotProcess is set,
            // so validation rejects the order; this branch is reached only through other callers,
            // because initializeData shows the closing popup first.
            case "1":
                if (isEarlyClosing) {
                    Utility.showLog("Order Type", "Only ASAP -- TRUE(ON)");
                    rdBtnAdvance.setVisibility(View.GONE);
                    rdBtnASAP.setVisibility(View.VISIBLE);
                    rdBtnASAP.setChecked(false);
                    rdBtnAdvance.setChecked(false);
                    rdBtnASAP.setEnabled(false);
                    rdBtnAdvance.setEnabled(false);
                    orderNotProcess = 1;
                    mOrder_type = "";
                } else {
                    Utility.showLog("Order Type", "Only ASAP -- FALSE(OFF)");
                    rdBtnAdvance.setVisibility(View.GONE);
                    rdBtnASAP.setVisibility(View.VISIBLE);
                    rdBtnASAP.setEnabled(true);
                    rdBtnASAP.setChecked(true);
                    mOrder_type = "1";
                    rdBtnAdvance.setChecked(false);
                    rdBtnAdvance.setEnabled(false);
                }
                mll_dateTimeLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * This method used to save the order details by calling the service
     */
    private void saveOrderDetails(String payment_method) {
        // Builds the order request from the fields that validatingRequired and
        // setSaveOrderExtraValues filled in and sends it; without a network connection, nothing is
        // sent beyond the error popup from isNetworkAvailable.
        if (isNetworkAvailable()) {

            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.payment_method = payment_method;
            request.customer_id = sCustomerId;
            request.location_id = mLocationId;
            request.order_source_id = 2;
            // The preparation and pickup times are sent only when the location settings have them.
            if (!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_prepare_and_delivery_time).isEmpty())
                request.order_prepare_and_delivery_time = mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_prepare_and_delivery_time);

            if (!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_pickup_time).isEmpty())
                request.order_pickup_time = AppInstance.getLocationSettings.responseData.response.locationSettings.order_pickup_time;

            // mOrder_type is non-null here because validation passed. Advance orders send the
            // computed expected_time; any other order sends the fixed all-zero timestamp, which
            // also overwrites expected_time.
            if (mOrder_type.equalsIgnoreCase("2"))
                request.expected_completion = expected_time;
            else {
                expected_time = "0000-00-00 00:00:00";
                request.expected_completion = expected_time;
            }
            // The gateway id is attached only for non-cash orders, and only when it is "1" or "4";
            // any other value leaves payment_gateway unset.
            if (!payment_method.equalsIgnoreCase("2")) {
                if (AppInstance.getLocationSettings != null && AppInstance.getLocationSettings.responseData != null
                        && AppInstance.getLocationSettings.responseData.response != null
                        && AppInstance.getLocationSettings.responseData.response.paymentSettings != null
                        && AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id != null) {
                    if (AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id.equals("1"))
                        request.payment_gateway = "1";
                    else if (AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id.equals("4"))
                        request.payment_gateway = "4";
                }
            }

            // The address fields are empty strings for pickup, because setSaveOrderExtraValues
            // cleared them.
            request.delivery_type = mDelivery_type;
            request.order_type = mOrder_type;
            request.delivery_address = mDelivery_address;
            request.delivery_city = mDelivery_city;
            request.delivery_state = mDelivery_state;
            request.delivery_country = mDelivery_country;
            request.delivery_zipcode = mDelivery_zipcode;
            request.delivery_lat = mDelivery_lat;
            request.delivery_long = mDelivery_long;
            request.sub_total = mSub_total;
            request.tax_percentage = mTax_percentage;
            request.sales_tax = mSales_tax;
            request.delivery_fee = sdeliveryFee;
            request.discount = sDiscount;
            // The total is sent already formatted to two decimals, matching what the screen
            // showed.
            request.total_amount = df.format(dFinalAmount);
            request.coupon_code = mCoupon_code;
            request.add_notes = mAdd_notes;
            request.tip_amount = AppInstance.tipAmount;
            request.min_order_amount = sMinOrderAmount;
            request.early_closing_status = AppInstance.getLocationSettings.responseData.response.locationSettings.early_closing_status;
            request.early_closing_message = AppInstance.getLocationSettings.responseData.response.locationSettings.early_closing_message;
            request.time_zone = AppInstance.getLocationSettings.responseData.response.locationSettings.time_zone;
            request.order_delivery_type = AppInstance.getLocationSettings.responseData.response.locationSettings.order_delivery_type;
            request.res_order_type = AppInstance.getLocationSettings.responseData.response.locationSettings.order_type;
            // The reply comes back to onSuccessRedirection under task 123, which clears the cart
            // and restarts the dashboard.
            dataManager.saveOrder(request);
        }
    }

    /**
     * Set the value for the deliveryType,taxPercentage,subTotal,deliveryFee,discount,minOrderAmount if its null or empty
     */
    private void setSaveOrderExtraValues() {
        // Fills in the values that validatingRequired leaves open; it must run after validation,
        // because it relies on mDelivery_type being set and the cart response being present.
        if (mDelivery_type.equalsIgnoreCase("1")) {
            mDelivery_address = "";
            mDelivery_city = "";
            mDelivery_state = "";
            mDelivery_country = "";
            mDelivery_zipcode = "";
            mDelivery_lat = "";
            mDelivery_long = "";
        }
        // Null, empty or "0" tax and subtotal are sent as "0.0".
        if (mTax_percentage == null || mTax_percentage.isEmpty() || mTax_percentage.equalsIgnoreCase("0"))
            mTax_percentage = "0.0";

        if (mSub_total == null || mSub_total.isEmpty() || mSub_total.equalsIgnoreCase("0"))
            mSub_total = "0.0";

        // Pickup, or no button checked, sends "0.00"; delivery sends the cart fee string
        // unchanged.
        sdeliveryFee = "0.00";
        if (rdBtnPickUp.isChecked()) {
            sdeliveryFee = "0.00";
        } else if (rdBtnDelivery.isChecked()) {
            sdeliveryFee = mDelivery_fee;
        }

        // The discount defaults to "0" unless the cart response carries a non-empty value.
        sDiscount = "0";
        if (AppInstance.cartResponseData.responseData.discount != null && !AppInstance.cartResponseData.responseData.discount.equals(""))
            sDiscount = AppInstance.cartResponseData.responseData.discount;

        // The minimum order amount comes from the location settings and falls back to "0".
        if (!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.min_order_amount).isEmpty())
            sMinOrderAmount = AppInstance.getLocationSettings.responseData.response.locationSettings.min_order_amount;
        else
            sMinOrderAmount = "0";
    }

    /**
     * This method used for bind the views and assign the listener on it
     */
    public void bindControls() {
        /**Click listener Start*/
        mTv_back.setOnClickListener(this);
        // Registers this fragment as the click handler; onClick switches on the view id to tell
        // the views apart.
        mEt_date.setOnClickListener(this);
        mAddAddress.setOnClickListener(this);
        mbtn_continue.setOnClickListener(this);
        /**Click listener End*/

        rdGrpPickDel.setOnCheckedChangeListener(onPickDelCheckedChanged);
        // The three radio-group listeners and the address listener are attached here, before
        // initializeData, so the programmatic checks made later trigger them.
        rdGrpAdvASAP.setOnCheckedChangeListener(onAdvASAPCheckedChanged);
        mRadioGroupPay.setOnCheckedChangeListener(onPayCheckedListener);
        mSpinnerAddress.setOnItemSelectedListener(onItemSelectListenerAddress);

        // The date starts empty and the time spinner holds only the select entry, so an advance
        // order needs a date pick and a store-hours reply before a slot can be chosen.
        mEt_date.setText("");
        /**bind the time spinner with only the default entry*/
        try {
            // Exceptions here are ignored, which leaves the time spinner without an adapter.
            storeHours = new ArrayList<>();
            storeHours.add(getResources().getString(R.string.select));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mEt_time.setAdapter(adapter);
            mDelivery_type = "";
            mll_address.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * This Radio group listener for Pick and Delivery type
     */
    RadioGroup.OnCheckedChangeListener onPickDelCheckedChanged = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Pickup: the address counts as in range, the fee is removed from the total, and the
            // date and time are reset because the store hours depend on the delivery type sent in
            // getStoreHours.
            if (checkedId == R.id.rb_pickup) {
                isDeliveyAddressInRange = true;
                mEt_date.setText("");
                dateToSendToServer = "";
                dFinalAmount = dTotal_Amount;
                mtv_total_amount.setText(getResources().getString(R.string.total_amount_value) + "$" + df.format(dFinalAmount));

                try {
                    storeHours = new ArrayList<>();
                    storeHours.add(getResources().getString(R.string.select));
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mEt_time.setAdapter(adapter);
                    mDelivery_type = "1";
                    mll_address.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                // Clearing the pending flag first means a zone-check failure that arrives later
                // will not reset the address spinner again.
                IsdeliveryAddressInRangeCalled = false;
                // Selecting the prompt fires the address listener with position 0, which clears
                // the street address field.
                mSpinnerAddress.setSelection(0, true);
                mEt_street_address.setText("");

            } else if (checkedId == R.id.rb_delivery) {
                // Delivery: in-range is reset to false, so a new zone check (started by choosing
                // an address) must succeed before validation passes.
                isDeliveyAddressInRange = false;
                // Example: a cart total of 20.50 with a fee of 3.00 shows $23.50.
                dFinalAmount = dTotal_Amount + dDeliveryFee;
                mtv_total_amount.setText(getResources().getString(R.string.total_amount_value) + "$" + df.format(dFinalAmount));
                mEt_date.setText("");
                dateToSendToServer = "";
                try {
                    storeHours = new ArrayList<>();
                    storeHours.add(getResources().getString(R.string.select));
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mEt_time.setAdapter(adapter);
                } catch (Exception e) {

                }

                // The date and time are cleared here as well, so that slots fetched for pickup are
                // not reused for delivery.
                mDelivery_type = "2";
                mll_address.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * This Radio group listener for Advance and As soon as possible type
     */
    RadioGroup.OnCheckedChangeListener onAdvASAPCheckedChanged = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // ASAP hides the date and time block; advance shows it, and validation then requires
            // both.
            if (checkedId == R.id.rb_asap) {
                mOrder_type = "1";
                mll_dateTimeLayout.setVisibility(View.GONE);

            } else if (checkedId == R.id.rb_advance) {
                mOrder_type = "2";
                mll_dateTimeLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * This Radio group listener for Cash payment and Online payment
     */
    RadioGroup.OnCheckedChangeListener onPayCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                // Sets payment_type from the checked button; saveOrderDetails and onClick read it
                // later.
                if (checkedId == R.id.rb_pay_now) {
                    payment_type = "1";
                    mRadioButtonPayNow.setChecked(true);
                    mRadioButtonCashOnDelivery.setChecked(false);
                } else if (checkedId == R.id.rb_cash_on_delivery) {
                    mRadioButtonPayNow.setChecked(false);
                    mRadioButtonCashOnDelivery.setChecked(true);
                    payment_type = "2";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * This spinner event for get delivery address
     */
    AdapterView.OnItemSelectedListener onItemSelectListenerAddress = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Without a loaded address list, the only effect is to clear the street field on
                // the prompt position.
                if (liMyDeliveryAddressList != null && liMyDeliveryAddressList.size() > 0) {
                    if (position > 0) {
                        // The position is kept so that onResume can reselect it when the screen
                        // returns.
                        selectedDeliveryAddressPositon = position;
                        IsdeliveryAddressInRangeCalled = true;
                        // The spinner prompt takes position 0, so position 2 maps to list index 1.
                        Address addressModel = liMyDeliveryAddressList.get(position - 1);
                        mDelivery_address = addressModel.getStreet_address1();
                        mDelivery_city = addressModel.getCity();
                        mDelivery_state = addressModel.getState_id();
                        mDelivery_country = addressModel.getCountry_id();
                        mDelivery_lat = addressModel.getAddress_lat();
                        mDelivery_long = addressModel.getAddress_long();
                        mDelivery_zipcode = addressModel.getZip();
                        mEt_street_address.setText(addressModel.getStreet_address1());
                        // The zone check runs on every new address selection; its success sets
                        // isDeliveyAddressInRange and its failure resets the selection to the
                        // prompt.
                        checkDeliveryZoneLimit(addressModel.getAddress_lat(), addressModel.getAddress_long());
                    } else if (position == 0)
                        mEt_street_address.setText("");

                } else if (position == 0)
                    mEt_street_address.setText("");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * This method used to check the delivery address is inside the store delivery range or not
     */
    private void checkDeliveryZoneLimit(String address_lat, String address_long) {
        // Sends only the coordinates with the session and location ids; the answer arrives as task
        // 134 or as a failure message.
        if (isNetworkAvailable()) {
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.location_id = mLocationId;
            request.address_lat = address_lat;
            request.address_long = address_long;
            // The success handler under 134 marks the address as in range; onFailureRedirection
            // resets the spinner because IsdeliveryAddressInRangeCalled is set.
            dataManager.checkDeliveryZoneLimit(request);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id of the four views registered in bindControls.
        switch (v.getId()) {
            case R.id.tv_back:
                if (getFragmentManager().getBackStackEntryCount() >= 1) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                }
                break;
            case R.id.et_date:
                datePickerDialog(mEt_date);
                break;
            case R.id.btn_continue:
                // Nothing happens beyond the error popup unless validatingRequired passes;
                // setSaveOrderExtraValues then completes the fields used by both payment paths.
                if (validatingRequired()) {
                    setSaveOrderExtraValues();
                    // Pay now needs the payment settings; when they are missing, a generic failure
                    // popup is shown.
                    if (payment_type.equalsIgnoreCase("1")) {
                        if (AppInstance.getLocationSettings != null && AppInstance.getLocationSettings.responseData != null
                                && AppInstance.getLocationSettings.responseData.response != null
                                && AppInstance.getLocationSettings.responseData.response.paymentSettings != null) {
                            // The auth_payment_profile flag from the payment settings selects the
                            // next screen: MultiCardFragment when it is true, the payment activity
                            // when it is false.
                            isAuthPaymentProfileAvailable = AppInstance.getLocationSettings.responseData.response.paymentSettings.auth_payment_profile;
                            String total_amount;
                            // When the gateway id is null, the tap has no further effect.
                            if (AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id != null) {
                                total_amount = df.format(dFinalAmount);
                                // The bundle keys match those that
                                // startAuthDotNetActivityForOnlinePayment puts in its intent, so
                                // both payment paths receive the same order values.
                                if (isAuthPaymentProfileAvailable) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("location_id", mLocationId);
                                    bundle.putString("order_type", mOrder_type);
                                    bundle.putString("expected_completion", expected_time);
                                    bundle.putString("total_amount", total_amount);
                                    bundle.putString("delivery_type", mDelivery_type);
                                    bundle.putString("delivery_address", mDelivery_address);
                                    bundle.putString("delivery_city", mDelivery_city);
                                    bundle.putString("delivery_state", mDelivery_state);
                                    bundle.putString("delivery_country", mDelivery_country);
                                    bundle.putString("delivery_zipcode", mDelivery_zipcode);
                                    bundle.putString("delivery_lat", mDelivery_lat);
                                    bundle.putString("delivery_long", mDelivery_long);
                                    bundle.putString("sub_total", mSub_total);
                                    bundle.putString("tax_percentage", mTax_percentage);
                                    bundle.putString("sales_tax", mSales_tax);
                                    bundle.putString("delivery_fee", sdeliveryFee);
                                    bundle.putString("discount", sDiscount);
                                    bundle.putString("coupon_code", mCoupon_code);
                                    bundle.putString("add_notes", mAdd_notes);
                                    bundle.putString("min_order_amount", sMinOrderAmount);
                                    if (AppInstance.getLocationSettings != null && AppInstance.getLocationSettings.responseData != null
                                            && AppInstance.getLocationSettings.responseData.response != null
                                            && AppInstance.getLocationSettings.responseData.response.locationSettings != null) {
                                        bundle.putString("EARLY_CLOSING_STATUS", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.early_closing_status));
                                        bundle.putString("EARLY_CLOSING_MESSAGE", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.early_closing_message));
                                        bundle.putString("time_zone", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.time_zone));
                                        bundle.putString("order_delivery_type", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_delivery_type));
                                        bundle.putString("res_order_type", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_type));
                                    } else {
                                        bundle.putString("EARLY_CLOSING_STATUS", "");
                                        bundle.putString("EARLY_CLOSING_MESSAGE", "");
                                        bundle.putString("time_zone", "");
                                        bundle.putString("order_delivery_type", "");
                                        bundle.putString("res_order_type", "");
                                    }
                                    // MultiCardFragment replaces this screen on the back stack, so
                                    // back returns here with its fields kept.
                                    navigateFragment(new MultiCardFragment(), bundle);
                                } else {
                                    // Same values sent as intent extras to the payment activity.
                                    startAuthDotNetActivityForOnlinePayment(total_amount);
                                }
                            }
                        } else
                            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.failureMsg));
                    } else {
                        // Any payment_type other than "1" is submitted directly as payment method
                        // "2".
                        payment_method = "2";
                        saveOrderDetails(payment_method);
                    }
                }
                break;
            case R.id.addAddress:
                // Passes this screen's identifying string and its own arguments to
                // AddAddressFragment and adds the transaction to the back stack; on return,
                // onResume reloads the addresses.
                mDashboardActivity.commitAndAddToBackStack(AddAddressFragment.newInstance(getResources().getString(R.string.placeOrderFragment),
                        mLocationId, mCoupon_code, sEarlyClosingStatus, sEarlyClosingMsg), AddAddressFragment.class.getSimpleName());
                break;
        }
    }

    /**
     * Shows a date picker limited to today through six days ahead and hands the chosen date to
     * performDateChooserOperation, unless early closing rules it out.
     */
    public void datePickerDialog(final EditText edt) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        // The picker opens on today's date.
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Display Selected date in textbox
                        int month = monthOfYear + 1;
                        // DatePicker months count from 0, so month is monthOfYear + 1; two-digit
                        // padding makes day 5 of month index 2 read "0503" followed by the year,
                        // which matches the ddMMyyyy form of today's date.
                        DecimalFormat mFormat = new DecimalFormat("00");
                        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
                        String currentDate = sdf.format(new Date());

                        if (isEarlyClosing) {
                            // Under early closing, choosing today is refused: the field and the
                            // server date are cleared and a popup asks for a later day.
                            if (currentDate.equals(mFormat.format(dayOfMonth) + mFormat.format(month) + year)) {
                                edt.setText("");
                                dateToSendToServer = "";
                                mUtility.errorPopup(mContext, sEarlyClosingMsg + "\n" + mContext.getResources().getString(R.string.advanceOrderOn));
                            } else {
                                performDateChooserOperation(dayOfMonth, month, year, sdf, monthOfYear, edt);
                            }

                        } else {
                            performDateChooserOperation(dayOfMonth, month, year, sdf, monthOfYear, edt);
                        }

                    }
                }, mYear, mMonth, mDay);

        // Condition min date and max date for selecting a date to be within 6 days as shown below
        dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        // The minimum is one second in the past so that today can be chosen; the maximum adds
        // 1000*60*60*24*6 = 518,400,000 ms, which is six days.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 6));
        dpd.show();
    }

    /**
     * To get the store hours for advance order date wise by calling service
     */

    private void performDateChooserOperation(int dayOfMonth, int month, int year, SimpleDateFormat sdf, int monthOfYear, EditText edt) {
        DecimalFormat mFormat = new DecimalFormat("00");
        Date d;
        try {
            // Rebuilds the chosen date from the same ddMMyyyy string; if parsing fails, the
            // current date is used.
            d = sdf.parse(mFormat.format(dayOfMonth) + mFormat.format(month) + year);
        } catch (ParseException e) {
            d = new Date();
        }
        // The field shows the date as full month name and day; the server value is yyyy-MM-dd.
        SimpleDateFormat format1 = new SimpleDateFormat("MMMM dd");
        SimpleDateFormat formatToSendToServer = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = format1.format(d);
        dateToSendToServer = formatToSendToServer.format(d);
        edt.setText(strDate);
        // The weekday name is formatted with the default locale set in initData and then compared
        // with the weekday string resources.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date date = cal.getTime();
        String dayOfWeek = simpledateformat.format(date);
        Log.e("Day Of week", dayOfWeek);

        // Monday through Saturday map to "1" to "6" and Sunday to "7"; a name matching no resource
        // sends an empty day.
        if (dayOfWeek.equalsIgnoreCase(getResources().getString(R.string.sunday)))
            dayOfWeek = "7";
        else if (dayOfWeek.equalsIgnoreCase(getResources().getString(R.string.monday)))
            dayOfWeek = "1";
        else if (dayOfWeek.equalsIgnoreCase(getResources().getString(R.string.tuesday)))
            dayOfWeek = "2";
        else if (dayOfWeek.equalsIgnoreCase(getResources().getString(R.string.wednesday)))
            dayOfWeek = "3";
        else if (dayOfWeek.equalsIgnoreCase(getResources().getString(R.string.thursday)))
            dayOfWeek = "4";
        else if (dayOfWeek.equalsIgnoreCase(getResources().getString(R.string.friday)))
            dayOfWeek = "5";
        else if (dayOfWeek.equalsIgnoreCase(getResources().getString(R.string.saturday)))
            dayOfWeek = "6";
        else dayOfWeek = "";
        // The store hours request uses both the weekday code and the exact date.
        getStoreHours(dayOfWeek, dateToSendToServer);
    }

    private void getStoreHours(String dayOfWeek, String dateToSendToServer) {
        if (isNetworkAvailable()) {
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.day = dayOfWeek;
            request.advance_order_date = dateToSendToServer;
            // The store hours are requested for the current delivery type, so pickup and delivery
            // can return different slots.
            request.storehours_type = mDelivery_type;
            request.location_id = mLocationId;

            dataManager.getStoreHours(request);
        }
    }

    /**
     * This method used for required validation
     */
    private boolean validatingRequired() {
        // Checks the choices in a fixed order and shows the first problem in an error popup; on
        // success it also builds expected_time. It reads the cart and location settings directly,
        // so both must be loaded.
        boolean status = false;
        message = "";
        mAdd_notes = met_notes.getText().toString();
        mSub_total = AppInstance.cartResponseData.responseData.response.subtotal;
        mTax_percentage = mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.tax_percentage);
        mSales_tax = AppInstance.cartResponseData.responseData.response.sales_tax;
        mDelivery_fee = AppInstance.cartResponseData.responseData.response.delivery_fee;
        // Position 0 of the time spinner is the select entry, so a selectedTime of 0 means no slot
        // was chosen.
        String time = (String) mEt_time.getSelectedItem();
        selectedTime = mEt_time.getSelectedItemPosition();
        int selectedRadiobtnId = mRadioGroupPay.getCheckedRadioButtonId();
        int itempos = mSpinnerAddress.getSelectedItemPosition();

        // The first failing check wins: delivery type, then ASAP/advance, then the blocked
        // early-closing case, then the advance date and time, then the address, the range check
        // and the payment choice.
        if (mDelivery_type == null || mDelivery_type.isEmpty()) {
            message = mContext.getResources().getString(R.string.select_order_type);
            mUtility.errorPopup(mContext, message);
        } else if (mOrder_type == null || mOrder_type.isEmpty()) {
            message = mContext.getResources().getString(R.string.select_ASAPorADVANCE);
            mUtility.errorPopup(mContext, message);
        } else if (orderNotProcess == 1) {
            message = mContext.getResources().getString(R.string.orderNotProcess);
            mUtility.errorPopup(mContext, message);
        } else if (mOrder_type.equalsIgnoreCase("2") && mUtility.checkNullString(dateToSendToServer).isEmpty()) {
            message = mContext.getResources().getString(R.string.selectDate);
            mUtility.errorPopup(mContext, message);
        } else if (mOrder_type.equalsIgnoreCase("2") && selectedTime == 0) {
            message = mContext.getResources().getString(R.string.selectTime);
            mUtility.errorPopup(mContext, message);
        } else if (itempos == 0 && mDelivery_type != null && mDelivery_type.equalsIgnoreCase("2")) {
            message = mContext.getResources().getString(R.string.selectAddress);
            mUtility.errorPopup(mContext, message);
        } else if (!isDeliveyAddressInRange) {
            message = mContext.getResources().getString(R.string.wrong_delivery_address_msg);
            mUtility.errorPopup(mContext, message);

        } else if (selectedRadiobtnId == -1) {
            message = mContext.getResources().getString(R.string.validOrderPaymentInfoErr);
            mUtility.errorPopup(mContext, message);
        } else {
            // Converts the slot from 12-hour to 24-hour form, for example "02:30 PM" becomes
            // "14:30:00", and joins it to the date, giving "yyyy-MM-dd 14:30:00".
            if (selectedTime != 0) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
                String dateString = "";
                try {
                    dateString = sdf2.format(sdf1.parse(time));
                } catch (Exception e) {

                }
                expected_time = dateToSendToServer + " " + dateString;
            }
            // message was reset at the start and no branch above set it, so the result becomes
            // true here.
            if (message == null || message.isEmpty()) {
                status = true;
            }
        }
        return status;
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // Replies that arrive after the fragment is detached are ignored, because getResources and
        // the views would no longer be usable.
        if (isAdded()) {
            switch (taskID) {
                // Reruns the full screen setup and the payment and address loading with the
                // freshly stored location settings.
                case 119: {
                    mUtility.hideProgressDialog();
                    initializeData();
                    populatePaymentbasedViews();
                    break;
                }
                // Stores each returned address in the database and then reads the list back from
                // there, so the spinner order matches the local table; an empty result shows only
                // the prompt.
                case 122: {
                    mUtility.hideProgressDialog();
                    if (AppInstance.deliveryAddress != null && AppInstance.deliveryAddress.responseData != null
                            && AppInstance.deliveryAddress.responseData.response != null) {
                        if (AppInstance.deliveryAddress.responseData.response.getMyDeliveryAddress() != null && AppInstance.deliveryAddress.responseData.response.getMyDeliveryAddress().size() > 0) {
                            saveDeliveryAddressToDB(AppInstance.deliveryAddress.responseData.response.getMyDeliveryAddress());
                            liMyDeliveryAddressList = new ArrayList<>();
                            liMyDeliveryAddressList = mDBOperations.getDeliveryAddressList();
                            populateDeliveryAddress(liMyDeliveryAddressList);
                        } else
                            populateDeliveryAddress(null);
                    }
                    break;
                }

                // Order saved: the cart count, coupon, tip, location settings and the stored
                // location are cleared before the dashboard is restarted.
                case 123: {
                    mUtility.hideProgressDialog();
                    //Order saved: clear the cart values and restart the dashboard
                    mUtility.setSharedValue("add_to_cart_location_id", "");
                    mUtility.setIntSharedValue("CartCout", 0);
                    AppInstance.CouponCode = "";
                    AppInstance.tipAmount = "";
                    AppInstance.getLocationSettings = null;
                    mUtility.setSharedValue("location_name", "");
                    mUtility.setSharedValue("location_id", "");
                    Intent i = new Intent(mContext, DashboardActivity.class);
                    // NEW_TASK with CLEAR_TASK removes the existing task, so back cannot return to
                    // this checkout.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    break;
                }
                // The coupon and tip are reset and the processed flag is set before the whole back
                // stack is replaced with the order history.
                case 125: {
                    mUtility.hideProgressDialog();
                    mUtility.getSharedValue("mode", "");
                    AppInstance.CouponCode = "";
                    AppInstance.tipAmount = "";
                    Constants.ConditionalConstant.IS_ORDER_PROCESSED = true;
                    navigateToOrderHistoryFragment();
                    break;
                }
                // Rebuilds the time spinner as the select entry followed by the returned slots,
                // and remembers that an advance date was chosen so that onResume can restore the
                // list.
                case 133: {
                    mUtility.hideProgressDialog();
                    isAdvanceDateSelected = true;
                    if (AppInstance.arrStoreHourObj != null && !AppInstance.arrStoreHourObj.isEmpty()) {
                        storeHours = new ArrayList<>();
                        storeHours.add(getResources().getString(R.string.select));
                        if (AppInstance.arrStoreHourObj != null && AppInstance.arrStoreHourObj.size() > 0) {
                            for (int i = 0; i < AppInstance.arrStoreHourObj.size(); i++)
                                storeHours.add(AppInstance.arrStoreHourObj.get(i));
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mEt_time.setAdapter(adapter);
                    }
                    break;
                }
                // The zone check passed, so the address counts as in range and the pending flag is
                // cleared.
                case 134: {
                    mUtility.hideProgressDialog();
                    IsdeliveryAddressInRangeCalled = false;
                    isDeliveyAddressInRange = true;
                    break;
                }
            }
        }
    }

    /**
     * Starts the card payment activity with the same order values that MultiCardFragment receives;
     * the early-closing and type values fall back to empty strings when the settings are missing.
     */
    private void startAuthDotNetActivityForOnlinePayment(String total_amount) {
        Intent intent = new Intent(mContext, AuthorizedDotNetPaymentActivity.class);
        intent.putExtra("location_id", mLocationId);
        intent.putExtra("order_type", mOrder_type);
        intent.putExtra("expected_completion", expected_time);
        intent.putExtra("total_amount", total_amount);
        intent.putExtra("delivery_type", mDelivery_type);
        intent.putExtra("delivery_address", mDelivery_address);
        intent.putExtra("delivery_city", mDelivery_city);
        intent.putExtra("delivery_state", mDelivery_state);
        intent.putExtra("delivery_country", mDelivery_country);
        intent.putExtra("delivery_zipcode", mDelivery_zipcode);
        intent.putExtra("delivery_lat", mDelivery_lat);
        intent.putExtra("delivery_long", mDelivery_long);
        intent.putExtra("sub_total", mSub_total);
        intent.putExtra("tax_percentage", mTax_percentage);
        intent.putExtra("sales_tax", mSales_tax);
        intent.putExtra("delivery_fee", sdeliveryFee);
        intent.putExtra("discount", sDiscount);
        intent.putExtra("coupon_code", mCoupon_code);
        intent.putExtra("add_notes", mAdd_notes);
        intent.putExtra("min_order_amount", sMinOrderAmount);
        if (AppInstance.getLocationSettings != null && AppInstance.getLocationSettings.responseData != null
                && AppInstance.getLocationSettings.responseData.response != null
                && AppInstance.getLocationSettings.responseData.response.locationSettings != null) {
            intent.putExtra("EARLY_CLOSING_STATUS", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.early_closing_status));
            intent.putExtra("EARLY_CLOSING_MESSAGE", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.early_closing_message));
            intent.putExtra("time_zone", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.time_zone));
            intent.putExtra("order_delivery_type", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_delivery_type));
            intent.putExtra("res_order_type", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_type));
        } else {
            intent.putExtra("EARLY_CLOSING_STATUS", "");
            intent.putExtra("EARLY_CLOSING_MESSAGE", "");
            intent.putExtra("time_zone", "");
            intent.putExtra("order_delivery_type", "");
            intent.putExtra("res_order_type", "");
        }
        startActivity(intent);
    }

    /**
     * Replaces the frmlayout container and records the transaction under TAG so back returns to
     * this fragment.
     */
    private void navigateFragment(MultiCardFragment multiCardFragment, Bundle bundle) {
        multiCardFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.frmlayout, multiCardFragment).addToBackStack(TAG).commit();
    }

    /**
     * Save user delivery address to DB
     */
    private void saveDeliveryAddressToDB(List<Address> myDeliveryAddress) {
        // Each address is added in list order; the list is then read back from the database by the
        // caller.
        for (int i = 0; i < myDeliveryAddress.size(); i++) {
            mDBOperations.addMyDeliveryAddress(myDeliveryAddress.get(i));
        }
    }

    /**
     * navigate to OrderHistory Fragment
     */
    private void navigateToOrderHistoryFragment() {
        // Pops every back-stack entry, because a null name with POP_BACK_STACK_INCLUSIVE clears
        // the whole stack, so order history becomes the root; an IllegalStateException from
        // popping is ignored and navigation continues.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            try {
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException e) {

            }
        }
        mDashboardActivity.commitStack(OrderHistoryFragment.newInstance(), OrderHistoryFragment.class.getSimpleName());
    }

    /**
     * Shows the progress dialog and requests the location settings without a network check; the
     * reply or failure hides the dialog.
     */
    private void getLocationSettings() {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.location_id = mLocationId;
        request.customer_id = sCustomerId;
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        dataManager.getLocationSettings(request);
    }

    private void getDeliveryAddress() {
        // Unlike the other requests, no progress dialog is shown here.
        if (isNetworkAvailable()) {
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.customer_id = sCustomerId;
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            dataManager.getDeliveryAddress(request);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the open in onResume; the database stays open across pause and closes with
        // the view.
        mDBOperations.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        //Back Button
        mUtility.backPressed(mView, mDashboardActivity);
        // The database is opened here and closed with the view, so a reply that arrives after
        // onPause can still read and write it.
        mDBOperations.open();
        // Runs on every resume, so addresses added in AddAddressFragment appear on return, and
        // missing settings are fetched again.
        populatePaymentbasedViews();
        populateProfileDetailsFromPreferences();
        // When store hours were fetched before leaving, the time spinner is rebuilt from them and
        // the earlier slot position is restored.
        if (isAdvanceDateSelected && AppInstance.arrStoreHourObj != null && !AppInstance.arrStoreHourObj.isEmpty()) {
            storeHours = new ArrayList<>();
            storeHours.add(getResources().getString(R.string.select));
            if (AppInstance.arrStoreHourObj != null && AppInstance.arrStoreHourObj.size() > 0) {
                for (int i = 0; i < AppInstance.arrStoreHourObj.size(); i++)
                    storeHours.add(AppInstance.arrStoreHourObj.get(i));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mEt_time.setAdapter(adapter);

            // selectedTime was last saved by validatingRequired, so it is 0 unless the user
            // pressed continue before leaving.
            mEt_time.setSelection(selectedTime);
        }

        // Reselects the remembered address after populatePaymentbasedViews has replaced the
        // spinner adapter.
        if (selectedDeliveryAddressPositon > 0 && liMyDeliveryAddressList != null && liMyDeliveryAddressList.size() > 0) {
            mSpinnerAddress.setSelection(selectedDeliveryAddressPositon);
        }


    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // The progress dialog is hidden for every failure, whatever request caused it.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            // A failed zone check resets the address to the prompt, so an out-of-range address
            // cannot stay selected.
            if (IsdeliveryAddressInRangeCalled) {
                IsdeliveryAddressInRangeCalled = false;
                mSpinnerAddress.setSelection(0, true);
                mEt_street_address.setText("");
            }

            // The error text is compared with string resources to decide how to react; any other
            // text falls through to the generic branch at the end.
            if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.noDeliveryAddressFound))) {
                // When no addresses exist, the address spinner gets only the select-address entry,
                // built in the shared storeHours list.
                if (liMyDeliveryAddressList == null || liMyDeliveryAddressList.size() <= 0) {
                    storeHours = new ArrayList<>();
                    storeHours.add(getResources().getString(R.string.selectAddress));
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSpinnerAddress.setAdapter(adapter);
                }
            } else if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.orderNotAvailable))) {
                // No slots for the date: the time spinner is reset to the select entry unless
                // store hours from an earlier request are still present.
                if (AppInstance.arrStoreHourObj == null || AppInstance.arrStoreHourObj.isEmpty()) {
                    storeHours = new ArrayList<>();
                    storeHours.add(getResources().getString(R.string.select));
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mEt_time.setAdapter(adapter);
                }
                mUtility.errorPopup(mContext, errorMessage);
            } else if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.outOfRangeAddress))) {
                // The address is outside the delivery zone, so it is cleared and the spinner
                // returns to the prompt.
                mUtility.errorPopup(mContext, errorMessage);
                mEt_street_address.setText("");
                mSpinnerAddress.setSelection(0, true);
            } else if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.noSettingsFound))) {
                // With no settings found, the time spinner is reset without a popup.
                storeHours = new ArrayList<>();
                storeHours.add(getResources().getString(R.string.select));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mEt_time.setAdapter(adapter);
            } else {
                // Any other failure resets the time spinner and shows the server message.
                storeHours = new ArrayList<>();
                storeHours.add(getResources().getString(R.string.select));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mEt_time.setAdapter(adapter);
                mUtility.errorPopup(mContext, errorMessage);
            }
        }
    }

    /**
     * Returns true when connected and shows a toast if the link is slow; when offline it shows an
     * error popup and returns false, so callers send nothing.
     */
    private boolean isNetworkAvailable() {
        boolean status = false;
        if (NetworkUtils.isConnected(getActivity())) {
            if (!NetworkUtils.isConnectedFast(getActivity())) {
                mUtility.showToast(getActivity(), getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_SHORT);
            }

            status = true;
        } else
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
        return status;
    }
}
