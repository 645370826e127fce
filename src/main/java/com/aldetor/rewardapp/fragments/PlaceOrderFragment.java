/*
 * Runs the checkout form for one location's cart: the user picks pickup or delivery, ASAP or
 * advance ordering with a date and time slot, a saved delivery address, and cash or online
 * payment. Location settings and cart totals are read from the static AppInstance caches. Server
 * calls go through DataManager, and its replies come back to onSuccessRedirection by task ID or to
 * onFailureRedirection by error text; those handlers refill the spinners and set the flags that
 * validatingRequired checks later. onCreateView must run initData before bindControls and
 * initializeData, because both use the views and helpers that initData sets up. A valid form then
 * either submits a cash order, opens MultiCardFragment with a Bundle, or starts
 * AuthorizedDotNetPaymentActivity with the same order fields as Intent extras.
 */
package com.aldetor.rewardapp.fragments;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.AuthorizedDotNetPaymentActivity;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.helpers.DBOperations;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.interfaces.ServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.Address;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.Constants;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The class implements both redirection interfaces because its DataManager is built with this
 * fragment as the callback target; its own OnClickListener serves the back, date, add-address and
 * continue views.
 */
public class PlaceOrderFragment extends Fragment implements RetrofitServiceRedirection, ServiceRedirection, OnClickListener {

    /**
     * Static, so every instance shares the location id from the most recent newInstance call, even
     * though each instance also gets its own copy through its arguments.
     */
    static String location_id_send = "";

    /**
     * Also used as the back-stack entry name when MultiCardFragment replaces this screen in
     * navigateFragment.
     */
    private final String TAG = PlaceOrderFragment.class.getSimpleName();

    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private TextView mTv_back;
    /**
     * Two radio groups decide the order: pickup versus delivery, and ASAP versus advance. A third
     * group decides cash versus pay now. Their listeners keep the string fields below in step with
     * the checked button.
     */
    private RadioButton rdBtnPickUp, rdBtnAdvance, rdBtnASAP, rdBtnDelivery, mRadioButtonCashOnDelivery, mRadioButtonPayNow;
    private RadioGroup rdGrpPickDel, rdGrpAdvASAP, mRadioGroupPay;
    private EditText mEt_date, mEt_firstname, mEt_lastname, mEt_contact, mEt_street_address, mEt_email_id, met_notes;
    /**
     * mEt_time is a Spinner despite its prefix: it lists time slots, and index 0 is always the
     * "select" placeholder. mSpinnerAddress likewise keeps a placeholder at index 0.
     */
    private Spinner mEt_time, mSpinnerAddress;
    /**
     * Index i of this list is spinner position i + 1, because position 0 of mSpinnerAddress is the
     * "select address" placeholder.
     */
    private List<Address> liMyDeliveryAddressList;
    private String sCustomerId;
    private TextView mAddAddress, mtv_total_amount, mtv_delivery_charges;
    private Button mbtn_continue;
    private LinearLayout mll_address, mll_dateTimeLayout;
    private ProgressDialog pDialog;
    /**
     * Raw order fields copied into CartRequest, the MultiCardFragment Bundle or the payment
     * Intent. mDelivery_type is "1" for pickup, "2" for delivery and "" when nothing is chosen;
     * mOrder_type is "1" for ASAP, "2" for advance and "" when nothing is chosen.
     */
    private String mDelivery_type, mDelivery_address, mDelivery_city,
            mDelivery_state, mDelivery_country, mDelivery_zipcode, mDelivery_lat, mDelivery_long, mOrder_type,
            mSub_total, mTax_percentage, mSales_tax, mDelivery_fee, mCoupon_code, mAdd_notes, mLocationId;

    private String message;
    private String payment_method;
    /**
     * Stays "" until a payment radio button is checked. It becomes "1" for pay now and "2" for
     * cash. Continue takes the online path only for "1"; any other value, "" included, submits a
     * cash order.
     */
    private String payment_type = "";
    private Utility mUtility;
    private Context mContext;
    /**
     * Advance date in yyyy-MM-dd form, set by performDateChooserOperation. An advance order fails
     * validation while this is empty.
     */
    private String dateToSendToServer = "";
    /**
     * Position chosen in the time spinner, where 0 means the placeholder. validatingRequired
     * records it and onResume reapplies it after rebuilding the slot list.
     */
    private int selectedTime = 0;
    /**
     * The "yyyy-MM-dd HH:mm:ss" completion time built by validatingRequired. saveOrderDetails
     * replaces it with a fixed zero timestamp for non-advance orders.
     */
    private String expected_time;
    /**
     * Two-decimal formatter for money sent to the server and shown on screen, e.g. 23.5 becomes
     * "23.50".
     */
    private DecimalFormat df;
    /**
     * dFinalAmount is dTotal_Amount, plus dDeliveryFee only while delivery is selected. For
     * example, a total of 20.00 with a fee of 3.50 gives 23.50 for delivery and 20.00 for pickup.
     */
    private double dTotal_Amount, dDeliveryFee, dFinalAmount;

    /**
     * Set to 1 by checkOrderType when only ASAP is offered and early closing is on.
     * validatingRequired then refuses the order.
     */
    private int orderNotProcess = 0;
    /**
     * Last address spinner position the user picked; onResume reselects it after the adapter is
     * rebuilt.
     */
    private int selectedDeliveryAddressPositon = 0;

    /**
     * True while a delivery-zone check is waiting for its reply, so that a failure reply knows to
     * reset the address spinner and street field.
     */
    private boolean IsdeliveryAddressInRangeCalled = false;
    private LinearLayout liLayPickUp, liLayDelivey, liLayPaymentMethods;
    private TextView tvPickUpTime, tvDeliveryTime;
    /**
     * Read from the payment settings when continuing with pay now. When true, MultiCardFragment is
     * opened; when false, AuthorizedDotNetPaymentActivity is started.
     */
    private boolean isAuthPaymentProfileAvailable = false;
    /**
     * Normalized values filled in by setSaveOrderExtraValues just before submitting or handing off
     * the order.
     */
    private String sdeliveryFee;
    private String sEarlyClosingStatus, sDiscount, sMinOrderAmount, sEarlyClosingMsg;
    private DataManager dataManager;
    private Locale locale;
    /**
     * List behind the time spinner, with the placeholder first and then the slots the server
     * returned. onFailureRedirection also reuses this field to build a placeholder-only adapter
     * for the address spinner.
     */
    private ArrayList<String> storeHours;
    /**
     * Opened in onResume and closed in onDestroyView; the address reads in
     * populatePaymentbasedViews and the task 122 handler need it open.
     */
    private DBOperations mDBOperations;
    /**
     * isDeliveyAddressInRange gates validation: it is true for pickup, false as soon as delivery
     * is chosen, and true again only when a zone check succeeds. isAdvanceDateSelected makes
     * onResume rebuild the slot spinner from the cached store hours.
     */
    private boolean isDeliveyAddressInRange = false, isEarlyClosing = false, isAdvanceDateSelected = false;

    /**
     * The values go into the arguments Bundle under the keys onCreate reads back, so they survive
     * the framework recreating the fragment. Renaming a key here means renaming it in onCreate
     * too.
     */
    public static PlaceOrderFragment newInstance(String location_id, String coupon_code, String earlyClosingStatus,
                                                 String earlyClosingMsg) {
        location_id_send = location_id;
        PlaceOrderFragment f = new PlaceOrderFragment();
        Bundle args = new Bundle();
        args.putString("location_id", location_id);
        args.putString("coupon_code", coupon_code);
        args.putString("EARLY_CLOSING_STATUS", earlyClosingStatus);
        args.putString("EARLY_CLOSING_MESSAGE", earlyClosingMsg);

        f.setArguments(args);
        return f;
    }

    /**
     * The cast requires the host to be DashboardActivity; any other host throws ClassCastException
     * here. Later code calls its drawer, bottom-navigation and fragment-commit helpers.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDashboardActivity = (DashboardActivity) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLocationId = getArguments().getString("location_id");
            mCoupon_code = getArguments().getString("coupon_code");
            sEarlyClosingStatus = getArguments().getString("EARLY_CLOSING_STATUS");
            sEarlyClosingMsg = getArguments().getString("EARLY_CLOSING_MESSAGE");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_place_order, container, false);
        initData();
        bindControls();
        initializeData();
        mUtility.hideVirtualKeyboard();
        return mView;
    }

    /**
     * Runs on every onResume, so these four fields are reloaded from shared preferences, with ""
     * as the default for any missing key, each time the screen comes back.
     */
    private void populateProfileDetailsFromPreferences() {
        mEt_firstname.setText(mUtility.getSharedValue("FirstName", ""));
        mEt_lastname.setText(mUtility.getSharedValue("LastName", ""));
        mEt_contact.setText(mUtility.getSharedValue("contact_number", ""));
        mEt_email_id.setText(mUtility.getSharedValue("email", ""));
    }

    /**
     * Needs the location settings already cached. If they are missing, getLocationSettings
     * requests them, and its task 119 reply calls initializeData and then this method again, which
     * then takes the first branch. Saved addresses come from the local DB when any are stored,
     * otherwise from the server through getDeliveryAddress.
     */
    private void populatePaymentbasedViews() {
        if (AppInstance.getLocationSettings != null
                && AppInstance.getLocationSettings.responseData != null
                && AppInstance.getLocationSettings.responseData.response != null
                && AppInstance.getLocationSettings.responseData.response.paymentSettings != null) {
            if (AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options != null) {
                // Four cases follow from the cash_payment and onlne_payment flags. When neither is
                // offered, the whole payment section is hidden and both buttons are unchecked and
                // disabled.
                if (!AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options.cash_payment
                        && !AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options.onlne_payment) {
                    liLayPaymentMethods.setVisibility(View.GONE);
                    mRadioButtonPayNow.setEnabled(false);
                    mRadioButtonPayNow.setChecked(false);
                    mRadioButtonCashOnDelivery.setChecked(false);
                    mRadioButtonCashOnDelivery.setEnabled(false);
                } else if (AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options.cash_payment
                        && AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options.onlne_payment) {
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
                    // Online only: checking pay now runs onPayCheckedListener, which sets
                    // payment_type to "1".
                    liLayPaymentMethods.setVisibility(View.VISIBLE);
                    mRadioButtonCashOnDelivery.setVisibility(View.GONE);
                    mRadioButtonPayNow.setVisibility(View.VISIBLE);
                    mRadioButtonCashOnDelivery.setEnabled(false);
                    mRadioButtonCashOnDelivery.setChecked(false);
                    mRadioButtonPayNow.setChecked(true);
                    mRadioButtonPayNow.setEnabled(true);
                }
            }
            //Populate My Delivery Address
            if (mDBOperations.isDeliveryAddressStored()) {
                liMyDeliveryAddressList = new ArrayList<>();
                liMyDeliveryAddressList = mDBOperations.getDeliveryAddressList();
                populateDeliveryAddress(liMyDeliveryAddressList);
            } else
                getDeliveryAddress();
        } else {
            getLocationSettings();
        }

    }

    /**
     * Builds the spinner list with the placeholder at position 0 and the address names after it. A
     * null or empty list gives a spinner holding only the placeholder.
     */
    private void populateDeliveryAddress(List<Address> deliveryAddressList) {
        List<String> address = new ArrayList<>();
        address.add(getResources().getString(R.string.selectAddress));
        if (deliveryAddressList != null && deliveryAddressList.size() > 0) {
            for (int i = 0; i < deliveryAddressList.size(); i++)
                address.add(deliveryAddressList.get(i).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, address);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerAddress.setAdapter(adapter);
    }

    /**
     * Must run before anything else touches views or helpers: it sets mContext, mUtility,
     * dataManager, mDBOperations and the customer id, then looks up every view from mView.
     */
    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        dataManager = new DataManager(mContext, this);
        mDBOperations = new DBOperations(mContext);
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        // Changing the default locale affects the whole process. It also makes the DecimalFormat
        // created on the next line and every later SimpleDateFormat use English symbols and names,
        // so amounts use a period as separator and "EEEE" produces English day names.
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

        mDashboardActivity.hideShowBottomNavigationView(false);
        // lock the drawer closed
        mDashboardActivity.mDrawerLayout
                .setDrawerLockMode(1);
    }

    /**
     * Everything runs inside one try, so a missing settings or cart object raises a
     * NullPointerException that skips the rest of the setup after printing a stack trace. When
     * settings are not cached yet, the task 119 reply calls this method again.
     */
    public void initializeData() {
        try {
            if (AppInstance.cartResponseData != null
                    && AppInstance.cartResponseData.responseData != null
                    && AppInstance.cartResponseData.responseData.response != null) {
                // The fee shown here is the cart's raw delivery_fee string, not the parsed
                // dDeliveryFee.
                mtv_delivery_charges.setText("(" + getResources().getString(R.string.charges) + "$"
                        + AppInstance.cartResponseData.responseData.response.delivery_fee + ")");
            }

            //Pickup Time
            String pickupTime;
            if (!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.pickup_hours_label).isEmpty()) {
                // "& " becomes a line break, an ampersand and another line break, so a label such
                // as "9 AM - 2 PM & 5 PM - 10 PM" is shown on three lines. An empty label falls
                // back to a "_:_ to _:_" placeholder.
                pickupTime = AppInstance.getLocationSettings.responseData.response.locationSettings.pickup_hours_label.replace("& ", "\n&\n");
            } else {
                pickupTime = "_:_ " + mContext.getResources().getString(R.string.to) + " _:_";
            }
            tvPickUpTime.setText(pickupTime);

            //Delivery Time
            String deliveryTime;
            if (!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.delivery_hours_label).isEmpty()) {
                deliveryTime = AppInstance.getLocationSettings.responseData.response.locationSettings.delivery_hours_label.replace("& ", "\n&\n");
            } else {
                deliveryTime = "_:_ " + mContext.getResources().getString(R.string.to) + " _:_";
            }
            tvDeliveryTime.setText(deliveryTime);

            //TOtal_amount
            try {
                // A null or non-numeric total_amount throws inside parseDouble and is counted as
                // 0; the delivery fee below is handled the same way.
                dTotal_Amount = Double.parseDouble(AppInstance.cartResponseData.responseData.response.total_amount);
            } catch (Exception e) {
                dTotal_Amount = 0;
            }

            //Delivery_Fees
            try {
                dDeliveryFee = Double.parseDouble(AppInstance.cartResponseData.responseData.response.delivery_fee);
            } catch (Exception e) {
                dDeliveryFee = 0;
            }

            //Early Closing
            sEarlyClosingStatus = AppInstance.getLocationSettings.responseData.response.locationSettings.early_closing_status;
            if (sEarlyClosingStatus == null
                    || !sEarlyClosingStatus.equalsIgnoreCase("ON")) {
                isEarlyClosing = false;
                Utility.showLog("Early Closing", isEarlyClosing + " " + sEarlyClosingStatus);
            } else {
                isEarlyClosing = true;
                Utility.showLog("Early Closing", isEarlyClosing + " " + sEarlyClosingStatus);
            }

            // When only ASAP orders are allowed and early closing is on, no order can be placed
            // today. The popup is shown instead of configuring the radio buttons.
            if (checkingWeatherEverythihngIsOff()) {
                showRestaurantOrderClosePopUp();
            } else {
                //Order Delivery Type
                Utility.showLog("Order Delivery Type", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_delivery_type));

                // order_delivery_type "2" allows delivery only, "1" pickup only and "3" both. Any
                // other value leaves the radio buttons and mDelivery_type as bindControls set
                // them.
                switch (mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_delivery_type)) {
                    case "2":
                        Utility.showLog("Order Delivery Type", "Delivery Only");
                        rdBtnPickUp.setChecked(false);
                        // Checking delivery here also runs onPickDelCheckedChanged, which assigns
                        // the same delivery type and total as the lines below.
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
                        // Delivery starts out of range, so the user must choose an address and
                        // pass the zone check before continuing.
                        isDeliveyAddressInRange = false;
                        mtv_total_amount.setText(getResources().getString(R.string.total_amount_value) + "$" + df.format(dFinalAmount));
                        break;

                    case "1":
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
                        // Pickup needs no zone check, so it counts as in range straight away.
                        isDeliveyAddressInRange = true;
                        mtv_total_amount.setText(getResources().getString(R.string.total_amount_value) + "$" +
                                df.format(dFinalAmount));
                        break;

                    case "3":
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
                        // Neither option is preselected, so mDelivery_type stays "" and validation
                        // asks for an order type. The total leaves out the fee until delivery is
                        // checked.
                        mDelivery_type = "";
                        isDeliveyAddressInRange = false;
                        dFinalAmount = dTotal_Amount;
                        mtv_total_amount.setText(getResources().getString(R.string.total_amount_value) + " $" +
                                df.format(dFinalAmount));
                        break;
                }

                Utility.showLog("Order Type", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_type));
                checkOrderType();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup cannot be cancelled: its OK button is the only way out, and it leaves this screen.
     */
    private void showRestaurantOrderClosePopUp() {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.error_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView btn_ok = (TextView) mDialog.findViewById(R.id.tv_ok);
        TextView et_postMsg = mDialog.findViewById(R.id.tv_error_msg);
        et_postMsg.setText("" + sEarlyClosingMsg);
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Returns to the previous back-stack entry when there is one; with an empty back
                // stack it replaces the content with MainDashboard instead.
                if (getFragmentManager().getBackStackEntryCount() >= 1) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                }
            }
        });
        mDialog.show();
    }

    /**
     * True only when the location allows ASAP orders alone and early closing is on, because
     * advance ordering, the one alternative, is not offered.
     */
    private boolean checkingWeatherEverythihngIsOff() {
        return AppInstance.getLocationSettings.responseData.response.locationSettings.order_type.equalsIgnoreCase("1") && isEarlyClosing;
    }

    /**
     * order_type "1" offers ASAP only, "2" advance only and "3" both. Early closing removes ASAP
     * where advance is available, because same-day orders are no longer taken.
     */
    private void checkOrderType() {
        switch (mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_type)) {
            case "1":
                // With early closing, both buttons are unchecked and disabled and orderNotProcess
                // is set, so Continue shows the orderNotProcess message.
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

            case "2":
                // Both branches configure the buttons the same way; advance is forced and the
                // date/time row is shown.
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

            case "3":
                // Early closing forces advance: ASAP is disabled and the date picker later rejects
                // today's date.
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
                    // Neither is chosen yet, so mOrder_type stays "" and validation asks the user
                    // to pick ASAP or advance.
                    mOrder_type = "";
                    mll_dateTimeLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Reached from Continue with "2", after validatingRequired and setSaveOrderExtraValues have
     * filled the fields copied here; calling it before them sends stale or null values. Nothing is
     * sent without a network connection. A successful save comes back as task 125.
     */
    private void saveOrderDetails(String payment_method) {
        if (isNetworkAvailable()) {
            mUtility.showProgressDialog(mContext.getResources().
                    getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.payment_method = payment_method;
            request.customer_id = sCustomerId;
            request.location_id = mLocationId;
            request.order_source_id = 2;
            if (!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings
                    .order_prepare_and_delivery_time).isEmpty()) {
                request.order_prepare_and_delivery_time = mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings
                        .order_prepare_and_delivery_time);
            }
            if (!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings
                    .order_pickup_time).isEmpty()) {
                request.order_pickup_time = AppInstance.getLocationSettings.responseData.response.locationSettings
                        .order_pickup_time;
            }

            // Advance orders send the date and time built during validation. Any other order sends
            // the zero timestamp and also keeps it in expected_time.
            if (mOrder_type.equalsIgnoreCase("2")) {
                request.expected_completion = expected_time;
            } else {
                expected_time = "0000-00-00 00:00:00";
                request.expected_completion = expected_time;
            }

            // For any method other than "2", only gateway ids "1" and "4" are copied onto the
            // request; any other id leaves payment_gateway unset.
            if (!payment_method.equalsIgnoreCase("2") && AppInstance.getLocationSettings != null
                    && AppInstance.getLocationSettings.responseData != null
                    && AppInstance.getLocationSettings.responseData.response != null
                    && AppInstance.getLocationSettings.responseData.response.paymentSettings != null
                    && AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id != null) {
                if (AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id.equals("1")) {
                    request.payment_gateway = "1";
                } else if (AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id.equals("4")) {
                    request.payment_gateway = "4";
                }
            }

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
            // The total is sent as the two-decimal string from df, e.g. 23.5 becomes "23.50".
            request.total_amount = df.format(dFinalAmount);
            request.coupon_code = mCoupon_code;
            request.add_notes = mAdd_notes;
            request.tip_amount = AppInstance.tipAmount;
            request.min_order_amount = sMinOrderAmount;
            request.early_closing_status = AppInstance.getLocationSettings.responseData.response.locationSettings.early_closing_status;
            request.early_closing_message = AppInstance.getLocationSettings.responseData.response.locationSettings.early_closing_message;
            request.time_zone = AppInstance.getLocationSettings.responseData.response.locationSettings.time_zone;
            request.order_delivery_type = AppInstance.getLocationSettings.responseData.response.locationSettings
                    .order_delivery_type;

            request.res_order_type = AppInstance.getLocationSettings.responseData.response.locationSettings.order_type;

            dataManager.saveOrder(request);
        }
    }

    /**
     * Normalizes the order fields before they are sent or handed off. For pickup, all address
     * fields are blanked so an address picked earlier is not sent.
     */
    private void setSaveOrderExtraValues() {
        //Delivery Address
        if (mDelivery_type.equalsIgnoreCase("1")) {
            mDelivery_address = "";
            mDelivery_city = "";
            mDelivery_state = "";
            mDelivery_country = "";
            mDelivery_zipcode = "";
            mDelivery_lat = "";
            mDelivery_long = "";
        }

        //Tax Percentage
        if (mTax_percentage == null
                || mTax_percentage.isEmpty()
                || mTax_percentage.equalsIgnoreCase("0")) {
            mTax_percentage = "0.0";
        }

        //Sub Total
        if (mSub_total == null
                || mSub_total.isEmpty()
                || mSub_total.equalsIgnoreCase("0")) {
            mSub_total = "0.0";
        }

        //Delivery Fee
        sdeliveryFee = "0.00";
        if (rdBtnPickUp.isChecked()) {
            sdeliveryFee = "0.00";
        } else if (rdBtnDelivery.isChecked()) {
            sdeliveryFee = mDelivery_fee;
        }

        //Discount
        sDiscount = "0";
        if (AppInstance.cartResponseData.responseData.discount != null
                && !AppInstance.cartResponseData.responseData.discount.equals("")) {
            sDiscount = AppInstance.cartResponseData.responseData.discount;
        }

        //Min Order Amount
        if (!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings
                .min_order_amount).isEmpty()) {
            sMinOrderAmount = AppInstance.getLocationSettings.responseData.response
                    .locationSettings.min_order_amount;
        } else {
            sMinOrderAmount = "0";
        }
    }

    /**
     * Listeners are attached before initializeData checks any radio button, so those programmatic
     * changes run them. The time spinner starts with only the placeholder, and mDelivery_type
     * starts empty.
     */
    public void bindControls() {
        mTv_back.setOnClickListener(this);
        mEt_date.setOnClickListener(this);
        mAddAddress.setOnClickListener(this);
        mbtn_continue.setOnClickListener(this);
        rdGrpPickDel.setOnCheckedChangeListener(onPickDelCheckedChanged);
        rdGrpAdvASAP.setOnCheckedChangeListener(onAdvASAPCheckedChanged);
        mRadioGroupPay.setOnCheckedChangeListener(onPayCheckedListener);
        mSpinnerAddress.setOnItemSelectedListener(onItemSelectListenerAddress);

        mEt_date.setText("");
        try {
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
     * Switching between pickup and delivery clears the chosen date and empties the time spinner,
     * because store hours are fetched per delivery type through storehours_type.
     */
    OnCheckedChangeListener onPickDelCheckedChanged = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_pickup) {
                isDeliveyAddressInRange = true;
                mEt_date.setText("");
                dFinalAmount = dTotal_Amount;
                mtv_total_amount.setText(getResources().getString(R.string.total_amount_value) + "$" +
                        df.format(dFinalAmount));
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
                // The pending-check flag is cleared before the address spinner is reset to
                // position 0. The resulting selection only clears the street text, so an earlier
                // zone-check failure will not reset the spinner a second time.
                IsdeliveryAddressInRangeCalled = false;
                mSpinnerAddress.setSelection(0, true);
                mEt_street_address.setText("");
            } else if (checkedId == R.id.rb_delivery) {
                // Delivery counts as out of range until the next zone check succeeds. The total
                // then adds the fee, e.g. 20.00 + 3.50 = 23.50.
                isDeliveyAddressInRange = false;
                dFinalAmount = dTotal_Amount + dDeliveryFee;
                mtv_total_amount.setText(getResources().getString(R.string.total_amount_value) + "$"
                        + df.format(dFinalAmount));
                mEt_date.setText("");
                try {
                    storeHours = new ArrayList<>();
                    storeHours.add(getResources().getString(R.string.select));
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mEt_time.setAdapter(adapter);
                } catch (Exception e) {

                }
                mDelivery_type = "2";
                mll_address.setVisibility(View.VISIBLE);
            }
        }
    };
    OnCheckedChangeListener onAdvASAPCheckedChanged = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // ASAP hides the date and time row; advance shows it and makes a date and a time slot
            // required.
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
     * Keeps payment_type in step with the checked button: "1" for pay now, "2" for cash on
     * delivery.
     */
    OnCheckedChangeListener onPayCheckedListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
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
     * Position 0 is the placeholder and only clears the street field. A higher position p maps to
     * list index p - 1; for example, position 2 picks the second stored address. The address
     * fields are copied and a zone check starts.
     */
    OnItemSelectedListener onItemSelectListenerAddress = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> asdapterView, View view,
                                   int position, long id) {
            try {
                if (liMyDeliveryAddressList != null
                        && liMyDeliveryAddressList.size() > 0) {
                    if (position > 0) {
                        //store selected position
                        selectedDeliveryAddressPositon = position;
                        IsdeliveryAddressInRangeCalled = true;
                        Address addressModel = liMyDeliveryAddressList.get(position - 1);

                        mDelivery_address = addressModel.getStreet_address1();
                        mDelivery_city = addressModel.getCity();
                        mDelivery_state = addressModel.getState_id();
                        mDelivery_country = addressModel.getCountry_id();
                        mDelivery_lat = addressModel.getAddress_lat();
                        mDelivery_long = addressModel.getAddress_long();
                        mDelivery_zipcode = addressModel.getZip();

                        mEt_street_address.setText(addressModel.getStreet_address1());
                        checkDeliveryZoneLimit(addressModel.getAddress_lat(), addressModel.getAddress_long());
                    } else if (position == 0) {
                        mEt_street_address.setText("");
                    }
                } else if (position == 0) {
                    mEt_street_address.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Sends the address coordinates for the server to check against the location's delivery zone.
     * Success comes back as task 134 and sets isDeliveyAddressInRange; the out-of-range reply is
     * handled by its error text in onFailureRedirection.
     */
    private void checkDeliveryZoneLimit(String address_lat, String address_long) {
        if (isNetworkAvailable()) {
            mUtility.showProgressDialog(mContext.getResources().
                    getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.location_id = mLocationId;
            request.address_lat = address_lat;
            request.address_long = address_long;
            dataManager.checkDeliveryZoneLimit(request);
        }
    }

    /**
     * Continue runs validatingRequired and then setSaveOrderExtraValues, in that order, before
     * choosing between the online and cash paths.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addAddress:
                // The location, coupon and early-closing values are passed on so that
                // AddAddressFragment gets them as its arguments.
                mDashboardActivity.commitAndAddToBackStack(AddAddressFragment
                                .newInstance(getResources().getString(R.string.placeOrderFragment),
                                        mLocationId, mCoupon_code, sEarlyClosingStatus, sEarlyClosingMsg),
                        AddAddressFragment.class.getSimpleName());
                break;
            case R.id.btn_continue:
                //validating required fields
                if (validatingRequired()) {
                    setSaveOrderExtraValues();
                    if (payment_type.equalsIgnoreCase("1")) {
                        if (AppInstance.getLocationSettings != null
                                && AppInstance.getLocationSettings.responseData != null
                                && AppInstance.getLocationSettings.responseData.response != null
                                && AppInstance.getLocationSettings.responseData.response.paymentSettings != null) {
                            // A stored payment profile sends the order fields to
                            // MultiCardFragment; without one, AuthorizedDotNetPaymentActivity
                            // receives the same fields as extras.
                            isAuthPaymentProfileAvailable = AppInstance.getLocationSettings.responseData.response.paymentSettings
                                    .auth_payment_profile;
                            if (AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id != null) {
                                String total_amount = df.format(dFinalAmount);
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

                                    // When location settings are missing, the five settings keys
                                    // are still put in the Bundle, as empty strings.
                                    if (AppInstance.getLocationSettings != null
                                            && AppInstance.getLocationSettings.responseData != null
                                            && AppInstance.getLocationSettings.responseData.response != null
                                            && AppInstance.getLocationSettings.responseData.response.locationSettings != null) {
                                        bundle.putString("EARLY_CLOSING_STATUS", mUtility.checkNullString(AppInstance.getLocationSettings
                                                .responseData.response.locationSettings.early_closing_status));
                                        bundle.putString("EARLY_CLOSING_MESSAGE", mUtility.checkNullString(AppInstance.getLocationSettings
                                                .responseData.response.locationSettings.early_closing_message));
                                        bundle.putString("time_zone", mUtility.checkNullString(AppInstance.getLocationSettings.responseData
                                                .response.locationSettings.time_zone));
                                        bundle.putString("order_delivery_type", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_delivery_type));
                                        bundle.putString("res_order_type", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_type));
                                    } else {
                                        bundle.putString("EARLY_CLOSING_STATUS", "");
                                        bundle.putString("EARLY_CLOSING_MESSAGE", "");
                                        bundle.putString("time_zone", "");
                                        bundle.putString("order_delivery_type", "");
                                        bundle.putString("res_order_type", "");
                                    }

                                    navigateFragment(new MultiCardFragment(), bundle);
                                } else {
                                    startAuthDotNetActivityForOnlinePayment(total_amount);
                                }
                            }
                        } else {
                            mUtility.errorPopup(mContext, mContext.getResources().
                                    getString(R.string.failureMsg));
                        }
                    } else {
                        // Cash, or any payment_type other than "1", submits directly as payment
                        // method "2".
                        payment_method = "2";
                        saveOrderDetails(payment_method);
                    }
                }
                break;

            case R.id.et_date:
                datePickerDialog(mEt_date);
                break;

            case R.id.tv_back:
                if (getFragmentManager().getBackStackEntryCount() >= 1) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(),
                            MainDashboard.class.getSimpleName());
                }
                break;
        }
    }

    /**
     * The picker opens on today's date. Picking a date either rejects it or formats it and then
     * fetches that day's store hours.
     */
    public void datePickerDialog(final EditText edt) {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // date picker dialog
        final DatePickerDialog dpd = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        int month = monthOfYear + 1;
                        DecimalFormat mFormat = new DecimalFormat("00");
                        // ddMMyyyy with zero-padded parts, so day 5 of month index 2 becomes "05"
                        // + "03" + the year. This makes it comparable with today's date in the
                        // same form.
                        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
                        String currentDate = sdf.format(new Date());
                        // With early closing on, today's date is rejected and the field is
                        // cleared; later dates are processed normally.
                        if (isEarlyClosing) {
                            if (currentDate.equals(mFormat.format(dayOfMonth)
                                    + mFormat.format(month) + year)) {
                                edt.setText("");
                                mUtility.errorPopup(mContext,
                                        sEarlyClosingMsg + "\n" + mContext.getResources().
                                                getString(R.string.advanceOrderOn));
                            } else {
                                performDateChooserOperation(dayOfMonth, month, year, sdf, monthOfYear, edt);
                            }
                        } else {
                            performDateChooserOperation(dayOfMonth, month, year, sdf, monthOfYear, edt);
                        }
                    }
                }, mYear, mMonth, mDay);

        // The lower bound is one second in the past, so today stays selectable. The upper bound is
        // 518400000 ms, which is six days ahead, so today and the next six days can be chosen.
        dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis() + 518400000);
        dpd.show();

    }

    /**
     * Rebuilds a Date from the zero-padded ddMMyyyy string; if parsing fails, the current date is
     * used instead. The field shows the date as "MMMM dd", and the server gets "yyyy-MM-dd".
     */
    private void performDateChooserOperation(int dayOfMonth, int month, int year, SimpleDateFormat sdf, int monthOfYear, EditText edt) {
        DecimalFormat mFormat = new DecimalFormat("00");
        Date d;
        try {
            d = sdf.parse(mFormat.format(dayOfMonth)
                    + mFormat.format(month) + year);
        } catch (ParseException e) {
            d = new Date();
        }
        SimpleDateFormat format1 = new SimpleDateFormat("MMMM dd");
        SimpleDateFormat formatToSendToServer = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = format1.format(d);
        dateToSendToServer = formatToSendToServer.format(d);
        edt.setText(strDate);
        //get Day
        SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date date = cal.getTime();
        String dayOfWeek = simpledateformat.format(date);
        Log.e("Day Of week", dayOfWeek);
        if (dayOfWeek.equalsIgnoreCase(getResources().getString(R.string.sunday))) {
            dayOfWeek = "7";
        } else if (dayOfWeek.equalsIgnoreCase(getResources().getString(R.string.monday))) {
            dayOfWeek = "1";
        } else if (dayOfWeek.equalsIgnoreCase(getResources().getString(R.string.tuesday))) {
            dayOfWeek = "2";
        } else if (dayOfWeek.equalsIgnoreCase(getResources().getString(R.string.wednesday))) {
            dayOfWeek = "3";
        } else if (dayOfWeek.equalsIgnoreCase(getResources().getString(R.string.thursday))) {
            dayOfWeek = "4";
        } else if (dayOfWeek.equalsIgnoreCase(getResources().getString(R.string.friday))) {
            dayOfWeek = "5";
        } else if (dayOfWeek.equalsIgnoreCase(getResources().getString(R.string.saturday))) {
            dayOfWeek = "6";
        } else {
            dayOfWeek = "";
        }
        getStoreHours(dayOfWeek, dateToSendToServer);
    }

    /**
     * storehours_type carries mDelivery_type, so pickup and delivery can get different slots. The
     * slots come back as task 133 in AppInstance.arrStoreHourObj.
     */
    private void getStoreHours(String dayOfWeek, String dateToSendToServer) {
        if (isNetworkAvailable()) {
            mUtility.showProgressDialog(mContext.getResources().
                    getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.day = dayOfWeek;
            request.advance_order_date = dateToSendToServer;
            request.storehours_type = mDelivery_type;
            request.location_id = mLocationId;
            dataManager.getStoreHours(request);
        }
    }

    /**
     * The checks run in a fixed order and only the first failing one shows its popup. The order
     * is: delivery type, order type, order blocked, advance date, advance time, delivery address,
     * zone check, then payment choice.
     */
    private boolean validatingRequired() {
        boolean isValidateRequired = false;
        message = "";
        mAdd_notes = met_notes.getText().toString();
        // Cart and settings values are read fresh on every attempt, so totals that changed since
        // the screen opened are used.
        mSub_total = AppInstance.cartResponseData.responseData.response.subtotal;
        mTax_percentage = mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.tax_percentage);
        mSales_tax = AppInstance.cartResponseData.responseData.response.sales_tax;
        mDelivery_fee = AppInstance.cartResponseData.responseData.response.delivery_fee;
        String deliveryTime = (String) mEt_time.getSelectedItem();
        selectedTime = mEt_time.getSelectedItemPosition();
        int selectedRadiobtnId = mRadioGroupPay.getCheckedRadioButtonId();
        int itempos = mSpinnerAddress.getSelectedItemPosition();
        if (mDelivery_type == null
                || mDelivery_type.isEmpty()) {
            message = mContext.getResources().getString(R.string.select_order_type);
            mUtility.errorPopup(mContext, message);
        } else if (mOrder_type == null
                || mOrder_type.isEmpty()) {
            message = mContext.getResources().getString(R.string.select_ASAPorADVANCE);
            mUtility.errorPopup(mContext, message);
        } else if (orderNotProcess == 1) {
            message = mContext.getResources().getString(R.string.orderNotProcess);
            mUtility.errorPopup(mContext, message);
        } else if (mOrder_type.equalsIgnoreCase("2")
                && mUtility.checkNullString(dateToSendToServer).isEmpty()) {
            message = mContext.getResources().getString(R.string.selectDate);
            mUtility.errorPopup(mContext, message);
        } else if (mOrder_type.equalsIgnoreCase("2")
                && selectedTime == 0) {
            message = mContext.getResources().getString(R.string.selectTime);
            mUtility.errorPopup(mContext, message);
        } else if (itempos == 0 && mDelivery_type != null
                && mDelivery_type.equalsIgnoreCase("2")) {
            message = mContext.getResources().getString(R.string.selectAddress);
            mUtility.errorPopup(mContext, message);
        } else if (!isDeliveyAddressInRange) {
            message = mContext.getResources().getString(R.string.wrong_delivery_address_msg);
            mUtility.errorPopup(mContext, message);
        } else if (selectedRadiobtnId == -1) {
            message = mContext.getResources().getString(R.string.validOrderPaymentInfoErr);
            mUtility.errorPopup(mContext, message);
        } else {
            // Converts the slot label from "hh:mm a" to "HH:mm:ss", e.g. "02:30 PM" becomes
            // "14:30:00", giving "<date> 14:30:00". If parsing fails, the time part stays empty.
            if (selectedTime != 0) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
                String dateString = "";
                try {
                    dateString = sdf2.format(sdf1.parse(deliveryTime));
                } catch (Exception e) {

                }
                expected_time = dateToSendToServer + " " + dateString;
            }
            // message is still the "" set at the top of the method, so reaching this branch
            // returns true.
            if (message == null || message.isEmpty()) {
                isValidateRequired = true;
            }
        }
        return isValidateRequired;
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // Replies can arrive after the fragment has been detached; the isAdded guard keeps
        // getResources and view updates from running then.
        if (isAdded()) {
            switch (taskID) {
                case 133: // store hours
                    mUtility.hideProgressDialog();
                    // The flag lets onResume rebuild the slot spinner from the cached store hours
                    // after the user comes back to this screen.
                    isAdvanceDateSelected = true;
                    if (AppInstance.arrStoreHourObj != null && !AppInstance.arrStoreHourObj.isEmpty()) {
                        storeHours = new ArrayList<>();
                        storeHours.add(getResources().getString(R.string.select));

                        if (AppInstance.arrStoreHourObj != null
                                && AppInstance.arrStoreHourObj.size() > 0) {
                            for (int j = 0; j < AppInstance.arrStoreHourObj.size(); j++) {
                                storeHours.add(AppInstance.arrStoreHourObj.get(j));
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mEt_time.setAdapter(adapter);
                        }
                    }
                    break;

                case 134: // delivery zone limit check
                    mUtility.hideProgressDialog();
                    // A successful zone check clears the pending flag and lets a delivery order
                    // pass validation.
                    IsdeliveryAddressInRangeCalled = false;
                    isDeliveyAddressInRange = true;
                    break;

                case 123:
                    mUtility.hideProgressDialog();
                    // Clears the cart location, the cart count, the coupon, the tip and the cached
                    // settings. It then restarts DashboardActivity in a new task with the old back
                    // stack cleared.
                    mUtility.setSharedValue("add_to_cart_location_id", "");
                    mUtility.setIntSharedValue("CartCout", 0);
                    AppInstance.CouponCode = "";
                    AppInstance.tipAmount = "";
                    AppInstance.getLocationSettings = null;
                    mUtility.setSharedValue("location_name", "");
                    mUtility.setSharedValue("location_id", "");

                    Intent i = new Intent(mContext, DashboardActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                    break;

                case 119: // location settings
                    mUtility.hideProgressDialog();
                    // Settings have just arrived, so the form is configured from them and the
                    // payment and address views are filled.
                    initializeData();
                    populatePaymentbasedViews();
                    break;

                case 125: // order saved
                    mUtility.hideProgressDialog();
                    mUtility.getSharedValue("mode", "");
                    // After a saved order, the coupon and tip are cleared so they do not carry
                    // over to the next cart. IS_ORDER_PROCESSED is set before moving to order
                    // history.
                    AppInstance.CouponCode = "";
                    AppInstance.tipAmount = "";
                    Constants.ConditionalConstant.IS_ORDER_PROCESSED = true;
                    navigateToOrderHistoryFragment();
                    break;

                case 122: // delivery addresses
                    mUtility.hideProgressDialog();
                    if (AppInstance.deliveryAddress != null
                            && AppInstance.deliveryAddress.responseData != null
                            && AppInstance.deliveryAddress.responseData.response != null) {

                        if (AppInstance.deliveryAddress.responseData.response.getMyDeliveryAddress() != null
                                && AppInstance.deliveryAddress.responseData.response.getMyDeliveryAddress().size() > 0) {

                            //Save delivery address details to DB
                            saveDeliveryAddressToDB(AppInstance.deliveryAddress.responseData.response.getMyDeliveryAddress());
                            liMyDeliveryAddressList = new ArrayList<>();
                            liMyDeliveryAddressList = mDBOperations.getDeliveryAddressList();
                            populateDeliveryAddress(liMyDeliveryAddressList);
                        } else {
                            populateDeliveryAddress(null);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Uses the same keys and values as the MultiCardFragment Bundle in onClick. total_amount
     * arrives already formatted with two decimals.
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

        if (AppInstance.getLocationSettings != null
                && AppInstance.getLocationSettings.responseData != null
                && AppInstance.getLocationSettings.responseData.response != null
                && AppInstance.getLocationSettings.responseData.response.locationSettings != null) {
            intent.putExtra("EARLY_CLOSING_STATUS", mUtility.checkNullString(AppInstance.getLocationSettings
                    .responseData.response.locationSettings.early_closing_status));
            intent.putExtra("EARLY_CLOSING_MESSAGE", mUtility.checkNullString(AppInstance.getLocationSettings.responseData
                    .response.locationSettings.early_closing_message));
            intent.putExtra("time_zone", mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response
                    .locationSettings.time_zone));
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
     * Replaces the content frame and adds this transaction to the back stack under TAG, so
     * pressing back returns to this form.
     */
    private void navigateFragment(MultiCardFragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.frmlayout,
                fragment).addToBackStack(TAG).commit();
    }

    private void saveDeliveryAddressToDB(List<Address> myDeliveryAddress) {
        for (int i = 0; i < myDeliveryAddress.size(); i++) {
            mDBOperations.addMyDeliveryAddress(myDeliveryAddress.get(i));
        }
    }

    /**
     * Pops the whole back stack, inclusive, so back from order history does not return to
     * checkout. An IllegalStateException from popping is ignored, and the history screen is
     * committed either way.
     */
    private void navigateToOrderHistoryFragment() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            try {
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException e) {

            }
        }
        mDashboardActivity.commitStack(OrderHistoryFragment.newInstance(),
                OrderHistoryFragment.class.getSimpleName());
    }

    /**
     * Unlike the other requests, this one is sent without a network check; its success comes back
     * as task 119.
     */
    private void getLocationSettings() {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest cartResponseData = new CartRequest();
        cartResponseData.authtoken = mUtility.getSharedValue("auth_token", "");
        cartResponseData.restaurant_id = mUtility.getSharedValue("rest_id", "");
        cartResponseData.location_id = mLocationId;
        cartResponseData.customer_id = sCustomerId;
        cartResponseData.unique_id = mUtility.getSharedValue("unique_id", "");
        dataManager.getLocationSettings(cartResponseData);
    }

    /**
     * No progress dialog is shown for this request; the task 122 handler still hides the dialog
     * when the reply arrives.
     */
    private void getDeliveryAddress() {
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
        mDBOperations.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        mUtility.backPressed(mView, mDashboardActivity);

        // The DB is opened before populatePaymentbasedViews reads addresses from it. It is closed
        // with the view, so a reply that arrives after onPause can still use it.
        mDBOperations.open();
        populatePaymentbasedViews();
        populateProfileDetailsFromPreferences();

        // Rebuilds the slot list from the cached store hours and restores the chosen position.
        // Without this, a new adapter would show only the placeholder after returning from another
        // screen.
        if (isAdvanceDateSelected) {
            if (AppInstance.arrStoreHourObj != null && !AppInstance.arrStoreHourObj.isEmpty()) {
                storeHours = new ArrayList<>();
                storeHours.add(getResources().getString(R.string.select));

                if (AppInstance.arrStoreHourObj != null
                        && AppInstance.arrStoreHourObj.size() > 0) {
                    for (int j = 0; j < AppInstance.arrStoreHourObj.size(); j++) {
                        storeHours.add(AppInstance.arrStoreHourObj.get(j));
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mEt_time.setAdapter(adapter);
                    mEt_time.setSelection(selectedTime);
                }
            }
        }

        // Reselecting a saved address can run onItemSelected again, which copies the address
        // fields and starts another zone check.
        if (selectedDeliveryAddressPositon > 0) {
            if (liMyDeliveryAddressList != null
                    && liMyDeliveryAddressList.size() > 0) {
                mSpinnerAddress.setSelection(selectedDeliveryAddressPositon);
            }
        }
    }

    /**
     * The failure is identified by comparing the error text with string resources, so the server's
     * message must match these strings exactly for the specific branches to run.
     */
    @Override
    public void onFailureRedirection(String errorMessage) {
        if (isAdded()) {
            mUtility.hideProgressDialog();
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            // A failed zone check, or any failure that arrives while one is pending, puts the
            // address spinner back on its placeholder and clears the street field.
            if (IsdeliveryAddressInRangeCalled) {
                IsdeliveryAddressInRangeCalled = false;
                mSpinnerAddress.setSelection(0, true);
                mEt_street_address.setText("");
            }

            // When no saved addresses exist, the address spinner gets an adapter holding only the
            // "select address" placeholder; an existing list is kept as it is.
            if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.noDeliveryAddressFound))) {
                if (liMyDeliveryAddressList != null && liMyDeliveryAddressList.size() > 0) {
                    //Do Nothin, Means still populate my add address list on spinner
                } else {
                    storeHours = new ArrayList<>();
                    storeHours.add(getResources().getString(R.string.selectAddress));
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSpinnerAddress.setAdapter(adapter);
                }

            } else if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.orderNotAvailable))) {
                // Cached slots from an earlier reply are kept; otherwise the time spinner is reset
                // to the placeholder. The error popup is shown in both cases.
                if (AppInstance.arrStoreHourObj != null && !AppInstance.arrStoreHourObj.isEmpty()) {
                    //Do Nothing
                } else {
                    storeHours = new ArrayList<>();
                    storeHours.add(getResources().getString(R.string.select));
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mEt_time.setAdapter(adapter);
                }
                mUtility.errorPopup(mContext, errorMessage);
            } else if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.outOfRangeAddress))) {
                mUtility.errorPopup(mContext, errorMessage);
                mEt_street_address.setText("");
                mSpinnerAddress.setSelection(0, true);
            } else if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.noSettingsFound))) {
                //Reset Spinner of time
                storeHours = new ArrayList<>();
                storeHours.add(getResources().getString(R.string.select));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_place_order, storeHours);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mEt_time.setAdapter(adapter);
            } else {
                // Any other error resets the time spinner and shows the server's message.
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
     * Returns true when connected, showing a toast first if the connection is slow. Returns false
     * after an error popup when offline, and callers then skip their request.
     */
    private boolean isNetworkAvailable() {
        boolean netConnection = false;

        if (NetworkUtils.isConnected(getActivity())) {
            if (!NetworkUtils.isConnectedFast(getActivity())) {
                mUtility.showToast(getActivity(),
                        getResources().getString(R.string.slowInternetNetwork),
                        Toast.LENGTH_SHORT);
            }
            netConnection = true;
        } else {
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
        }
        return netConnection;
    }
}
