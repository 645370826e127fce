/*
 * Shows the shopping cart for one location inside DashboardActivity, with totals, a promo code, a
 * tip and the path to checkout. When the view is created it takes location settings from the
 * AppInstance cache or requests them through DataManager, and then requests the cart. DataManager
 * reports results through onSuccessRedirection and onFailureRedirection, where the task id decides
 * whether to redraw, navigate or reset. The coupon code and tip live in the static
 * AppInstance.CouponCode and AppInstance.tipAmount fields and are sent with every cart request,
 * and changes made from the footer are followed by a cart refetch. Checkout first checks the
 * session age, then login, then an optional early-closing prompt and a tip prompt, and only then
 * opens PlaceOrderFragment.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.adapters.CartListingAdapterNew;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.CommonCallBackInteface;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.interfaces.ServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.models.OrderDetail;
import com.garrivex.models.OrderResponse;
import com.garrivex.utils.Constants;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;
import com.garrivex.widget.MyTextWatcher;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own listener for view clicks, adapter deletions, DataManager results and the
 * common callback, so most of these paths end in getCartList with the current global coupon and
 * tip.
 */
public class CartListingFragment extends Fragment implements ServiceRedirection, View.OnClickListener, CartListingAdapterNew.DeleteCartItem, RetrofitServiceRedirection, CommonCallBackInteface {

    /**
     * Set in onAttach and null before it, so initData and every navigation call must run only
     * after the fragment is attached.
     */
    private DashboardActivity mDashboardActivity = null;
    private Context mContext;
    private TextView mtv_back, mtv_order_price, tv_subtotal_value, tv_sales_tax_value, discount_percentage, tv_my_points, tv_total, tv_discount, tvSalesTaxTitle;
    private TextView tvPromoCodeInitial, tvPromoCodeEnteredDisplay;
    private DecimalFormat df;
    private ListView mlv_cart_list_items;
    private LinearLayout mll_discount_layout;
    private RelativeLayout parentLayout, liLayEnterPromoCode, liLayAddTip;
    private ImageView iv_close_promo_code, ivRemoveTip;
    private CartListingAdapterNew cartListingAdapter;
    private ImageView ivClearCart;

    private Utility mUtility;
    private View mView = null;
    private View footerView, headerView;

    /**
     * Values copied from the location settings and from the last cart response. sSubTotal and
     * sSalesTax stay "" until populateView fills them, and calculateParcentage counts "" as zero.
     */
    private String sMinimumOrder = "", sTaxPercentage = "", earlyClosingStatus = "",
            earlyClosingMsg = "", sSubTotal = "", sSalesTax = "";
    /**
     * Holds the profile form values. isProfileValidate fills them, the date picker writes
     * sBirthday and sAnniversary as month/day, and saveProfileValuesInPreferences stores them
     * after a successful update.
     */
    private String sFirstName = "", sLastName = "", sEmail = "", sPhoneNo = "",
            sBirthday = "", sAnniversary = "", sEmailSpecial = "", sTextSpecial = "";
    private String mLocationId = "";
    private String sCustomerId;
    /**
     * While true, populateView shows the entered-code row even when the discount is "0", and
     * onFailureRedirection clears the global coupon. Both places set it back to false.
     */
    private boolean isCouponCodeVerifying = false;
    private DataManager dataManger;
    private BottomSheetDialog mUpdateDialog;
    /**
     * 2 marks the pending cart request as one made by getCartList with type 2, so the task 118
     * success branch opens LoyaltyPointsFragment instead of redrawing. It goes back to 0 in that
     * branch and on any failure.
     */
    private int WebserviceCalledtype = 0;
    private String TAG = CartListingFragment.class.getName();

    private Locale locale;

    private TextView tvAddTip, tvTipAdded;

    /**
     * Static reference to the fragment whose view was created most recently; onCreateView
     * overwrites it on every view creation.
     */
    public static CartListingFragment instance;

    private Button btn_submit;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a DashboardActivity, and later
        // code calls that activity's navigation, drawer and bottom-bar methods.
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * The three factories differ only in which extra arguments they store. Each one stores
     * location_id, because onCreate reads nothing else unless that key is present.
     */
    public static CartListingFragment newInstanceNew(String locationId) {
        CartListingFragment cartListingFragment = new CartListingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("location_id", locationId);
        bundle.putString("coupon_code", "");
        cartListingFragment.setArguments(bundle);
        return cartListingFragment;
    }

    public static CartListingFragment newInstance(String location_id, String earlyClosingStatus, String earlyCloasingMsg) {
        CartListingFragment cartListingFragment = new CartListingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("location_id", location_id);
        bundle.putString("coupon_code", "");
        bundle.putString("EARLY_CLOSING_STATUS", earlyClosingStatus);
        bundle.putString("EARLY_CLOSING_MESSAGE", earlyCloasingMsg);
        cartListingFragment.setArguments(bundle);
        return cartListingFragment;
    }

    public static CartListingFragment newInstance(String location_id, String coupon_code) {
        CartListingFragment cartListingFragment = new CartListingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("location_id", location_id);
        bundle.putString("coupon_code", coupon_code);
        cartListingFragment.setArguments(bundle);
        return cartListingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Without location_id, mLocationId stays "" and onCreateView skips all loading. The
            // early-closing values default to "", so the equalsIgnoreCase("ON") check in onClick
            // never sees null.
            if (bundle.getString("location_id") != null) {
                mLocationId = bundle.getString("location_id", "");
                earlyClosingMsg = bundle.getString("EARLY_CLOSING_MESSAGE", "");
                earlyClosingStatus = bundle.getString("EARLY_CLOSING_STATUS", "");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initData must run first, because bindControls uses the views it finds
        // and the footer it inflates.
        mView = inflater.inflate(R.layout.fragment_cart_listing, container, false);
        initData();
        bindControls();
        instance = this;

        // Loading is skipped after an order has been processed or when there is no location.
        // Cached settings are used unless IS_LOCATION_SETTING_RUNNABLE asks for a fresh copy.
        // Otherwise the settings are requested, and the task 119 success branch clears that flag
        // and runs the same PopulateLocSettValNCallGetCartListing step, so on either path the cart
        // request comes after the settings.
        if (!Constants.ConditionalConstant.IS_ORDER_PROCESSED && mLocationId != null && !mLocationId.isEmpty()) {

            if (AppInstance.getLocationSettings != null && AppInstance.getLocationSettings.responseData != null
                    && AppInstance.getLocationSettings.responseData.response.locationSettings != null &&
                    !Constants.ConditionalConstant.IS_LOCATION_SETTING_RUNNABLE) {
                PopulateLocSettValNCallGetCartListing();
            } else {
                // With no connection, isNetWorkAvailable has already shown an error popup, and the
                // screen keeps the empty-cart text set in bindControls.
                if (isNetWorkAvailable()) {
                    getLocationSettings();
                }
            }
        }
        return mView;
    }

    /**
     * Sends the stored auth token, restaurant id and unique id together with this location and
     * customer. The progress dialog stays up until a result callback hides it.
     */
    private void getLocationSettings() {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.location_id = mLocationId;
        request.customer_id = sCustomerId;
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        dataManger.getLocationSettings(request);
    }

    /**
     * type goes to DataManager unchanged, and only type 2 changes local state, by marking the
     * loyalty-points redirect. A slow connection only shows a warning and still sends the request.
     * No connection shows an error and sends nothing. An empty mLocationId skips the request and
     * shows the empty-cart text instead.
     */
    private void getCartList(String couponCode, String tipAmount, int type) {
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            }
            if (!mLocationId.isEmpty()) {
                if (type == 2) {
                    WebserviceCalledtype = 2;
                }
                mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                CartRequest request = new CartRequest();
                request.authtoken = mUtility.getSharedValue("auth_token", "");
                request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                request.customer_id = sCustomerId;
                request.location_id = mLocationId;
                request.unique_id = mUtility.getSharedValue("unique_id", "");
                request.coupon_code = couponCode;
                request.tip_amount = tipAmount;
                dataManger.getCartList(request, type);
            } else {
                mtv_order_price.setText(getResources().getString(R.string.noItemsInCart));
            }
        } else {
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
        }
    }

    /**
     * Must run after onAttach and after mView is inflated, because it reads getActivity(), looks
     * up views in mView and calls into mDashboardActivity.
     */
    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        // DataManager is built with this fragment as its listener; that is how request results
        // reach the redirection callbacks below.
        dataManger = new DataManager(mContext, this);
        locale = new Locale("en");
        // Sets the process-wide default locale to English before df is built. df therefore writes
        // a period as the decimal separator, which is the form Double.parseDouble reads back in
        // calculateParcentage and in the tip dialog. It also makes the DateFormatSymbols month
        // names in the date picker English.
        Locale.setDefault(locale);
        // Always two decimals, using DecimalFormat's default half-even rounding; for example, 3
        // formats as "3.00" and 2.5 as "2.50".
        df = new DecimalFormat("0.00");
        // An empty string means nobody is logged in, and the login checks in bindControls and
        // onClick depend on that. onResume and deleteCartItemChange read it again.
        sCustomerId = mUtility.getSharedValue("customer_id", "");

        parentLayout = (RelativeLayout) mView.findViewById(R.id.reLayParent);
        mtv_back = (TextView) mView.findViewById(R.id.tv_back);
        mtv_order_price = (TextView) mView.findViewById(R.id.tv_order_price);
        mlv_cart_list_items = (ListView) mView.findViewById(R.id.lv_cart_list_items);
        ivClearCart = (ImageView) mView.findViewById(R.id.ivClearCart);

        // The header and footer are added here once, before any adapter is set, which ListView
        // requires on older platform versions. populateNoCartAvailableView removes them, and
        // nothing in this class adds them back until the view is created again.
        headerView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_order_details_list_item, null, false);
        mlv_cart_list_items.addHeaderView(headerView);
        footerView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footerview_layout_cart_list, null, false);
        tv_subtotal_value = (TextView) footerView.findViewById(R.id.tv_subtotal_value);
        tv_sales_tax_value = (TextView) footerView.findViewById(R.id.tv_sales_tax_value);
        iv_close_promo_code = (ImageView) footerView.findViewById(R.id.ivPromoCodeCancel);
        mll_discount_layout = (LinearLayout) footerView.findViewById(R.id.ll_discount_layout);
        ivRemoveTip = (ImageView) footerView.findViewById(R.id.ivRemoveTip);
        tv_my_points = (TextView) footerView.findViewById(R.id.tv_my_points);
        tvPromoCodeEnteredDisplay = (TextView) footerView.findViewById(R.id.tvPromoCodeEnteredDisplay);
        tvAddTip = (TextView) footerView.findViewById(R.id.tvAddTip);
        tvTipAdded = (TextView) footerView.findViewById(R.id.tvTipAddedAmount);
        tv_total = (TextView) footerView.findViewById(R.id.tv_total);
        discount_percentage = (TextView) footerView.findViewById(R.id.discount_percentage);
        btn_submit = (Button) footerView.findViewById(R.id.btn_submit);
        tv_discount = (TextView) footerView.findViewById(R.id.tv_discount);

        tvPromoCodeInitial = (TextView) footerView.findViewById(R.id.tvPromoCodeInitial);
        liLayEnterPromoCode = (RelativeLayout) footerView.findViewById(R.id.liLayEnterPromoCode);
        liLayAddTip = (RelativeLayout) footerView.findViewById(R.id.liLayAddTip);
        tvSalesTaxTitle = (TextView) footerView.findViewById(R.id.tvSalesTaxText);

        // Hides the bottom navigation, locks the drawer closed and drops the keyboard while the
        // cart is on screen.
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mUtility.hideVirtualKeyboard();
        mlv_cart_list_items.addFooterView(footerView);
    }

    public void bindControls() {
        // Placeholder text that populateView replaces with the minimum-order line once a non-empty
        // cart arrives.
        mtv_order_price.setText(getResources().getString(R.string.noItemsInCart));
        ivClearCart.setOnClickListener(this);
        mtv_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        tv_my_points.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reward points need a login. With no coupon applied, the redeem prompt opens.
                // With a coupon applied, the user is first asked to drop it, using callType 2 so
                // that the loyalty-points screen opens after the refetch succeeds.
                if (sCustomerId.isEmpty()) {
                    //Can not PROCEED WITHOUT login.
                    showSnackbar(mContext.getResources().getString(R.string.loginforRewardsPoints));
                } else {
                    if (AppInstance.CouponCode.isEmpty()) {
                        redeemPopup(mContext);
                    } else {
                        removePromoCodePopup(mContext, getResources().getString(R.string.addedCouponCodeRemoveMsg), 2);
                    }
                }
            }
        });

        iv_close_promo_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // callType 1 refetches the cart and redraws the footer with the coupon removed.
                removePromoCodePopup(mContext, getResources().getString(R.string.removePromoCode), 1);
            }
        });

        tvPromoCodeInitial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sCustomerId.isEmpty()) {

                    //Can not PROCEED WITHOUT login
                    showSnackbar(mContext.getResources().getString(R.string.loginforCoupon));
                } else {
                    // Passes the subtotal string from the last cart response to the coupon list.
                    // It replaces the content frame and pushes a back-stack entry, so pressing
                    // back returns to this cart.
                    Fragment fragment = CouponListingFragment.newInstance(mLocationId, AppInstance.cartResponseData.responseData.response.subtotal);
                    getFragmentManager().beginTransaction().replace(R.id.frmlayout, fragment).addToBackStack(CouponListingFragment.class.getName()).commit();
                }

            }
        });

        tvAddTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addingTipPopup(mContext);
            }
        });

        ivRemoveTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTipPopUp(mContext);
            }
        });
    }

    /**
     * A non-cancelable sheet: back presses and outside taps do not close it, and it is dismissed
     * in the task 108 success branch. sBirthday and sAnniversary start from the stored values, so
     * a date the user never touches keeps its saved form.
     */
    private void showUpdateProfilePopUp() {
        mUpdateDialog = new BottomSheetDialog(mContext);
        mUpdateDialog.setContentView(R.layout.popup_update_profile);
        mUpdateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mUpdateDialog.setCancelable(false);
        TextInputLayout inLayFirstName = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayFirstName_UpdatePopup);
        TextInputLayout inLayLastName = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayLastName_UpdatePopup);
        TextInputLayout inLayEmail = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayEmail_UpdatePopup);
        TextInputLayout inLayPhoneNo = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayPhoneNo_UpdatePopup);
        TextInputLayout inLayBirthday = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayBirthday_UpdatePopup);
        TextInputLayout inLayAnniversary = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayAnniversary_UpdatePopup);
        EditText edFirstName = (EditText) mUpdateDialog.findViewById(R.id.edFirstName_UpdatePopup);
        EditText edLastName = (EditText) mUpdateDialog.findViewById(R.id.edLastName_UpdatePopup);
        EditText edEmail = (EditText) mUpdateDialog.findViewById(R.id.edEmail_UpdateProfile);
        EditText edPhoneNo = (EditText) mUpdateDialog.findViewById(R.id.edPhoneNo_UpdateProfile);
        EditText edBirthday = (EditText) mUpdateDialog.findViewById(R.id.edBirthday_UpdateProfile);
        EditText edAnniversary = (EditText) mUpdateDialog.findViewById(R.id.edAnniversary_UpdateProfile);
        CheckBox chBxEmailSpecial = (CheckBox) mUpdateDialog.findViewById(R.id.chBxEmailSpecial_UpdateProfile);
        CheckBox chBxTextSpecial = (CheckBox) mUpdateDialog.findViewById(R.id.chBxTextSpecial_UpdateProfile);
        Button bUpdate = (Button) mUpdateDialog.findViewById(R.id.bUpdateProfile);

        edFirstName.setText(mUtility.getSharedValue("FirstName", ""));
        edLastName.setText(mUtility.getSharedValue("LastName", ""));
        edEmail.setText(mUtility.getSharedValue("email", ""));
        edPhoneNo.setText(mUtility.getSharedValue("contact_number", ""));
        edBirthday.setText(mUtility.getSharedValue("Birthday", ""));
        sBirthday = mUtility.getSharedValue("Birthday", "");
        sAnniversary = mUtility.getSharedValue("Annivarsary", "");
        edAnniversary.setText(mUtility.getSharedValue("Annivarsary", ""));

        edFirstName.addTextChangedListener(new MyTextWatcher(inLayFirstName));
        edLastName.addTextChangedListener(new MyTextWatcher(inLayLastName));
        edEmail.addTextChangedListener(new MyTextWatcher(inLayEmail));
        edPhoneNo.addTextChangedListener(new MyTextWatcher(inLayPhoneNo));
        edBirthday.addTextChangedListener(new MyTextWatcher(inLayBirthday));
        edAnniversary.addTextChangedListener(new MyTextWatcher(inLayAnniversary));

        // Tapping a date field opens the picker. Type 1 writes sBirthday and type 2 writes
        // sAnniversary.
        edBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog(edBirthday, 1);
            }
        });

        edAnniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog(edAnniversary, 2);
            }
        });

        bUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a valid form sends the update. The progress dialog stays up until a result
                // callback hides it, and the sheet stays open on failure.
                if (isProfileValidate()) {

                    mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                    OrderResponse request = new OrderResponse();
                    request.authtoken = mUtility.getSharedValue("auth_token", "");
                    request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                    request.customer_id = sCustomerId;
                    request.setEmail(sEmail);
                    request.setFirst_name(sFirstName);
                    request.setLast_name(sLastName);
                    request.setBirthday(sBirthday);
                    request.setContact_number(sPhoneNo);
                    request.setAnniversary(sAnniversary);
                    request.setText_notification(sTextSpecial);
                    request.setEmail_notification(sEmailSpecial);
                    dataManger.updateProfile(request);
                }
            }

            // Checks the fields in a fixed order and sets an error on the first failing one only.
            // For example, with both names filled, an email that checkEmail accepts and phone
            // "12345", only the phone field shows invalidPhoneNoMsg, because 5 < 10. Before
            // checking, it clears a date whose field is empty and turns each checkbox into "1" or
            // "0".
            private boolean isProfileValidate() {
                boolean isValid = false;
                sFirstName = edFirstName.getText().toString().trim();
                sLastName = edLastName.getText().toString().trim();
                sEmail = edEmail.getText().toString().trim();
                sPhoneNo = edPhoneNo.getText().toString().trim();
                // Only an emptied field clears a date. Otherwise the kept value is the month/day
                // from the picker or from preferences, not the display text in the field.
                if (edBirthday.getText().toString().trim().isEmpty()) {
                    sBirthday = "";
                }
                if (edAnniversary.getText().toString().trim().isEmpty()) {
                    sAnniversary = "";
                }
                if (chBxEmailSpecial.isChecked()) {
                    sEmailSpecial = "1";
                } else {
                    sEmailSpecial = "0";
                }
                if (chBxTextSpecial.isChecked()) {
                    sTextSpecial = "1";
                } else {
                    sTextSpecial = "0";
                }
                if (sFirstName.isEmpty()) {
                    inLayFirstName.setError(mContext.getResources().getString(R.string.validFirstNameErr));
                } else if (sLastName.isEmpty()) {
                    inLayLastName.setError(mContext.getResources().getString(R.string.validLastNameErr));
                } else if (sEmail.isEmpty()) {
                    inLayEmail.setError(mContext.getResources().getString(R.string.validEmailErr));
                } else if (!mUtility.checkEmail(sEmail)) {
                    inLayEmail.setError(mContext.getResources().getString(R.string.validateEmailErr));
                } else if (sPhoneNo.isEmpty()) {
                    inLayPhoneNo.setError(mContext.getResources().getString(R.string.noPhoneNoEnterMsg));
                } else if (sPhoneNo.length() < 10) {
                    inLayPhoneNo.setError(mContext.getResources().getString(R.string.invalidPhoneNoMsg));
                } else {
                    isValid = true;
                }
                return isValid;
            }
        });
        mUpdateDialog.show();
    }

    /**
     * Opens on today's date and stores month/day without a year. monthOfYear is zero-based, so
     * picking month index 5, day 9 stores "6/9" and shows "June 9" in the field.
     */
    private void datePickerDialog(final EditText editText, int type) {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (type == 1) {
                    int month = (monthOfYear + 1);
                    sBirthday = month + "/" + dayOfMonth;
                } else if (type == 2) {
                    int month = (monthOfYear + 1);
                    sAnniversary = month + "/" + dayOfMonth;
                }
                editText.setText(new DateFormatSymbols().getMonths()[monthOfYear] + " " + dayOfMonth);
            }
        }, mYear, mMonth, mDay);

        if (dpd != null) {
            (((ViewGroup) dpd.getDatePicker().getChildAt(0)).getChildAt(0)).setVisibility(View.GONE);
        }
        dpd.show();
    }

    private void showSnackbar(String msg) {
        // The action listener is empty, so tapping the "got it" action only dismisses the bar.
        Snackbar bar = Snackbar.make(parentLayout, msg, Snackbar.LENGTH_LONG)
                .setAction(mContext.getResources().getString(R.string.gotIt), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        bar.setActionTextColor(ContextCompat.getColor(mContext, R.color.coupon_yellow_color));
        View sbView = bar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.constant_black));
        TextView tv = (TextView) bar.getView().findViewById(android.support.design.R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.constant_white));
        bar.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Checks run in this order: session age, then login, then early closing. An
                // expired session leads to a popup that empties the cart on OK. A missing login
                // opens sign-in with argument 1. With early closing "ON", the closing message and
                // an advance-order question come before the tip step.
                if (isSessionValid()) {
                    if (sCustomerId.isEmpty()) {
                        //Can not PROCEED WITHOUT login
                        mDashboardActivity.commitAndAddToBackStack(NormalSignInFragment.newInstance(1),
                                NormalSignInFragment.class.getSimpleName());
                    } else {
                        /**
                         * Early Closing
                         */
                        if (earlyClosingStatus.equalsIgnoreCase("ON")) {
                            applyTipPopUp(mContext, 1, earlyClosingMsg + "\n" + mContext.getResources().getString(R.string.wannaMakeAdvanceOrder));
                        } else {
                            proceedWithShowingHidingApplyTipPopUp();
                        }
                    }
                } else {
                    showSessionExpirePopUp();
                }
                break;
            case R.id.ivClearCart:
                showClearCartPopUp();
                break;
            case R.id.tv_back:
                // With a coupon applied, leaving requires confirming in couponPopup, which clears
                // both coupon and tip. Otherwise it pops the back stack or, if the stack is empty,
                // opens MainDashboard. backPressHandled applies the same rule.
                if (AppInstance.CouponCode.isEmpty()) {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                    }
                } else {
                    couponPopup(mContext);
                }
                break;
        }
    }

    /**
     * A non-cancelable confirmation in which only OK calls emptyCart; Cancel leaves the cart as it
     * is.
     */
    private void showClearCartPopUp() {
        BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.delete_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView tv_msg = (TextView) mDialog.findViewById(R.id.tv_msg);
        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button bOk = (Button) mDialog.findViewById(R.id.btn_send);
        tv_msg.setText(getResources().getString(R.string.clearCartPopupMsg));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                emptyCart();
            }
        });
        mDialog.show();
    }

    /**
     * Sends the same identity fields as the cart request, without coupon or tip. The progress
     * dialog stays until a callback hides it.
     */
    private void emptyCart() {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.customer_id = sCustomerId;
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        request.location_id = mLocationId;
        dataManger.emptyCart(request);
    }

    /**
     * Asks about a tip while the global tip is empty; a non-empty tip goes straight to the
     * ordering checks. Ordering needs online_ordering equal to "1" in any case and either cash or
     * online payment enabled. For example, "1" with both payment flags false shows
     * onlineOrderingNotAvailable and does not navigate.
     */
    private void proceedWithShowingHidingApplyTipPopUp() {
        if (AppInstance.tipAmount.isEmpty()) {
            applyTipPopUp(mContext, 2, mContext.getResources().getString(R.string.wannaAddTip));
        } else {
            if (AppInstance.getLocationSettings != null && AppInstance.getLocationSettings.responseData != null && AppInstance.getLocationSettings.responseData.response != null && AppInstance.getLocationSettings.responseData.response.locationSettings != null &&
                    AppInstance.getLocationSettings.responseData.response.locationSettings.online_ordering.equalsIgnoreCase("1")) {
                if (AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options.cash_payment || AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options.onlne_payment) {
                    Fragment placeorderFragment = PlaceOrderFragment.newInstance(mLocationId, AppInstance.CouponCode, earlyClosingStatus, earlyClosingMsg);
                    mDashboardActivity.commitAndAddToBackStack(placeorderFragment, PlaceOrderFragment.class.getSimpleName());
                } else {
                    mUtility.errorPopup(mContext, getResources().getString(R.string.onlineOrderingNotAvailable));
                }
            } else {
                mUtility.errorPopup(mContext, getResources().getString(R.string.onlineOrderingNotAvailable));
            }
        }
    }

    /**
     * Confirming clears the global coupon and tip before leaving, so neither is sent with a later
     * cart request. Cancel keeps the user on the cart.
     */
    public void couponPopup(final Context mContext) {
        BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.delete_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView tv_msg = (TextView) mDialog.findViewById(R.id.tv_msg);
        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button btn_send = (Button) mDialog.findViewById(R.id.btn_send);
        tv_msg.setText(getResources().getString(R.string.couponCodePopup));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                AppInstance.CouponCode = "";
                AppInstance.tipAmount = "";
                int count = getFragmentManager().getBackStackEntryCount();
                if (count >= 1) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                }
            }
        });
        mDialog.show();
    }

    /**
     * @param popupType 1 = early closing advance order prompt, 2 = add tip prompt
     */

    public void applyTipPopUp(final Context mContext, final int popupType, String msg) {
        // Popup type 1: Yes continues to the tip question and No leaves the cart. Popup type 2:
        // Yes opens the tip dialog and No skips the tip and runs the same ordering checks as
        // proceedWithShowingHidingApplyTipPopUp.
        BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.delete_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView tv_msg = (TextView) mDialog.findViewById(R.id.tv_msg);
        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button btn_send = (Button) mDialog.findViewById(R.id.btn_send);
        tv_msg.setText(msg);
        btn_cancel.setText(mContext.getResources().getString(R.string.no));
        btn_send.setText(mContext.getResources().getString(R.string.yes));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (popupType == 1) {
                    if (getFragmentManager().getBackStackEntryCount() >= 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                    }
                } else {
                    if (AppInstance.getLocationSettings != null && AppInstance.getLocationSettings.responseData != null && AppInstance.getLocationSettings.responseData.response != null && AppInstance.getLocationSettings.responseData.response.locationSettings != null && AppInstance.getLocationSettings.responseData.response.locationSettings.online_ordering != null &&
                            AppInstance.getLocationSettings.responseData.response.locationSettings.online_ordering.equalsIgnoreCase("1")) {
                        // Either payment option is enough. For example, cash_payment true with
                        // onlne_payment false still opens PlaceOrderFragment with the current
                        // coupon and early-closing values.
                        if (AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options.cash_payment || AppInstance.getLocationSettings.responseData.response.paymentSettings.payment_options.onlne_payment) {
                            Fragment placeorderFragment = PlaceOrderFragment.newInstance(mLocationId, AppInstance.CouponCode, earlyClosingStatus, earlyClosingMsg);
                            mDashboardActivity.commitAndAddToBackStack(placeorderFragment, PlaceOrderFragment.class.getSimpleName());
                        } else {
                            mUtility.errorPopup(mContext, getResources().getString(R.string.onlineOrderingNotAvailable));
                        }
                    } else {
                        mUtility.errorPopup(mContext, getResources().getString(R.string.onlineOrderingNotAvailable));
                    }
                }
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the next popup or dialog opens, so only one sheet
                // is shown at a time.
                mDialog.dismiss();
                if (popupType == 1) {
                    proceedWithShowingHidingApplyTipPopUp();
                } else {
                    addingTipPopup(mContext);
                }
            }
        });
        mDialog.show();
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // The task id selects the action. Every branch except 115 hides the progress dialog; 115
        // calls getCartList, which shows it again. Task ids not listed here do nothing.
        switch (taskID) {
            case 123:
                mUtility.hideProgressDialog();
                // Resets the stored cart location, the cart count, the location name and the
                // global coupon and tip, then shows the empty cart. After that it pops the back
                // stack or, when the stack is empty, restarts DashboardActivity in a new task that
                // clears the existing one.
                mUtility.setSharedValue("add_to_cart_location_id", "");
                mUtility.setIntSharedValue("CartCout", 0);
                AppInstance.CouponCode = "";
                AppInstance.tipAmount = "";
                mUtility.setSharedValue("location_name", "");
                populateNoCartAvailableView();
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    Intent i = new Intent(mContext, DashboardActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
                break;
            case 108:
                mUtility.hideProgressDialog();
                // Uses mUpdateDialog from showUpdateProfilePopUp. The values stored next are the
                // ones isProfileValidate collected for this request.
                mUpdateDialog.dismiss();
                saveProfileValuesInPreferences();
                mUtility.showCustomToast(mContext, mContext.getResources().getString(R.string.updateProfileSuccess));
                break;
            case 119:
                mUtility.hideProgressDialog();
                // Clearing the flag lets the next onCreateView use the cached settings instead of
                // requesting them again.
                Constants.ConditionalConstant.IS_LOCATION_SETTING_RUNNABLE = false;
                PopulateLocSettValNCallGetCartListing();
                break;
            case 115:
                getCartList(AppInstance.CouponCode, AppInstance.tipAmount, 1);
                break;
            case 118:
                mUtility.hideProgressDialog();
                // Type 2 requests, made when a coupon is dropped before redeeming points, open
                // loyalty points instead of redrawing. The flag is reset first, so the next
                // success redraws normally.
                if (WebserviceCalledtype == 2) {
                    WebserviceCalledtype = 0;
                    mDashboardActivity.commitAndAddToBackStack(LoyaltyPointsFragment.newInstance(1),
                            LoyaltyPointsFragment.class.getSimpleName());
                } else {
                    populateView();
                }
                break;
        }
    }

    /**
     * These keys must match the ones read in showUpdateProfilePopUp and populateView, including
     * the "Annivarsary" spelling; changing only one side would lose the value.
     */
    private void saveProfileValuesInPreferences() {
        mUtility.setSharedValue("FirstName", sFirstName);
        mUtility.setSharedValue("LastName", sLastName);
        mUtility.setSharedValue("email", sEmail);
        mUtility.setSharedValue("contact_number", sPhoneNo);
        mUtility.setSharedValue("Birthday", sBirthday);
        mUtility.setSharedValue("Annivarsary", sAnniversary);
        mUtility.setSharedValue("EmailSpecial", sEmailSpecial);
        mUtility.setSharedValue("Text_Special", sTextSpecial);
    }

    /**
     * Copies the minimum order, tax percentage and early-closing message only when they are
     * non-empty, so earlier values, such as the message from the arguments, survive a blank
     * setting. It then requests the cart with the current coupon and tip even when no settings are
     * cached.
     */
    private void PopulateLocSettValNCallGetCartListing() {
        if (AppInstance.getLocationSettings != null && AppInstance.getLocationSettings.responseData != null && AppInstance.getLocationSettings.responseData.response.locationSettings != null) {
            if (!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.min_order_amount).isEmpty()) {
                sMinimumOrder = AppInstance.getLocationSettings.responseData.response.locationSettings.min_order_amount;
            }
            if (!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.tax_percentage).isEmpty()) {
                sTaxPercentage = AppInstance.getLocationSettings.responseData.response.locationSettings.tax_percentage;
            }
            if (!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.early_closing_message).isEmpty()) {
                earlyClosingMsg = AppInstance.getLocationSettings.responseData.response.locationSettings.early_closing_message;
            }
        }
        getCartList(AppInstance.CouponCode, AppInstance.tipAmount, 1);
    }

    /*Populate the cart views from the Cart Listing API response*/
    private void populateView() {
        // Redraws the whole screen from AppInstance.cartResponseData, or shows the empty view when
        // there is no cart.
        if (isCartDataAvailable()) {
            if (!sMinimumOrder.isEmpty()) {
                // For example, min_order_amount "15" shows the label followed by " $15"; with no
                // value, " $00.00" is shown.
                mtv_order_price.setText(mContext.getResources().getString(R.string.min_delivery_order) + " $" + sMinimumOrder);
            } else {
                mtv_order_price.setText(mContext.getResources().getString(R.string.min_delivery_order) + " $00.00");
            }

            // A new adapter is built on every response over its cart list, with this fragment as
            // the delete callback.
            cartListingAdapter = new CartListingAdapterNew(mContext, mLocationId, mDashboardActivity, earlyClosingStatus, earlyClosingMsg, AppInstance.cartResponseData.responseData.response.cart, this);
            mlv_cart_list_items.setAdapter(cartListingAdapter);
            cartListingAdapter.notifyDataSetChanged();

            // With no coupon status and a discount of "0", the entered code shows only while a
            // code is being verified or stored. Any other discount shows it. A non-empty
            // couponStatus is treated as an error message: it appears in a popup and the stored
            // code is cleared.
            if (AppInstance.cartResponseData.responseData.couponStatus.isEmpty()) {
                if (AppInstance.cartResponseData.responseData.discount.equalsIgnoreCase("0")) {
                    if (isCouponCodeVerifying) {
                        liLayEnterPromoCode.setVisibility(View.VISIBLE);
                        tvPromoCodeInitial.setVisibility(View.GONE);
                        mll_discount_layout.setVisibility(View.VISIBLE);
                        tvPromoCodeEnteredDisplay.setText(AppInstance.CouponCode);
                    } else if (AppInstance.CouponCode.isEmpty()) {
                        liLayEnterPromoCode.setVisibility(View.GONE);
                        mll_discount_layout.setVisibility(View.GONE);
                        tvPromoCodeInitial.setVisibility(View.VISIBLE);
                    } else {
                        liLayEnterPromoCode.setVisibility(View.VISIBLE);
                        tvPromoCodeInitial.setVisibility(View.GONE);
                        mll_discount_layout.setVisibility(View.VISIBLE);
                        tvPromoCodeEnteredDisplay.setText(AppInstance.CouponCode);
                    }
                } else {
                    liLayEnterPromoCode.setVisibility(View.VISIBLE);
                    tvPromoCodeInitial.setVisibility(View.GONE);
                    mll_discount_layout.setVisibility(View.VISIBLE);
                    tvPromoCodeEnteredDisplay.setText(AppInstance.CouponCode);
                }
            } else {
                liLayEnterPromoCode.setVisibility(View.GONE);
                mll_discount_layout.setVisibility(View.GONE);
                tvPromoCodeInitial.setVisibility(View.VISIBLE);
                mUtility.errorPopup(mContext, AppInstance.cartResponseData.responseData.couponStatus);
                AppInstance.CouponCode = "";
            }
            // Runs after the branches, so a rejected code leaves the display empty.
            tvPromoCodeEnteredDisplay.setText(AppInstance.CouponCode);
            if (AppInstance.tipAmount.isEmpty()) {
                liLayAddTip.setVisibility(View.GONE);
                tvAddTip.setVisibility(View.VISIBLE);
            } else {
                liLayAddTip.setVisibility(View.VISIBLE);
                tvAddTip.setVisibility(View.GONE);
                tvTipAdded.setText(mContext.getResources().getString(R.string.dollar) + AppInstance.tipAmount);
            }
            // Reset here so the verifying state lasts for a single response.
            isCouponCodeVerifying = false;
            // For example, tax_percentage "8.25" gives the sales tax label followed by " 8.25%".
            tvSalesTaxTitle.setText(mContext.getResources().getString(R.string.sales_tax) + " " + mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.tax_percentage) + "%");
            tv_discount.setText("$" + AppInstance.cartResponseData.responseData.response.discount_amount);
            discount_percentage.setText(mContext.getResources().getString(R.string.discount));

            if (AppInstance.cartResponseData.responseData.response.cart != null && AppInstance.cartResponseData.responseData.response.subtotal != null) {

                // sSubTotal and sSalesTax are kept for calculateParcentage, so the tip presets
                // follow the latest response.
                sSubTotal = AppInstance.cartResponseData.responseData.response.subtotal;
                tv_subtotal_value.setText("$" + AppInstance.cartResponseData.responseData.response.subtotal);
            }
            if (AppInstance.cartResponseData.responseData.response.cart != null && AppInstance.cartResponseData.responseData.response.sales_tax != null) {
                sSalesTax = Utility.checkNullInt(AppInstance.cartResponseData.responseData.response.sales_tax);
                tv_sales_tax_value.setText("$" + sSalesTax);
            }

            if (AppInstance.cartResponseData.responseData.response.cart != null && AppInstance.cartResponseData.responseData.response.total_amount != null) {
                tv_total.setText("$" + AppInstance.cartResponseData.responseData.response.total_amount);
            }

        } else {
            populateNoCartAvailableView();
        }
        // Runs whether or not the cart has items: a logged-in user with no stored email or contact
        // number gets the non-cancelable profile form.
        if (!sCustomerId.isEmpty() && (mUtility.getSharedValue("email", "").isEmpty() || mUtility.getSharedValue("contact_number", "").isEmpty())) {
            showUpdateProfilePopUp();
        }
    }

    private void populateNoCartAvailableView() {
        // Removes the header and footer and sets an empty adapter, so only the empty-cart text
        // remains.
        mtv_order_price.setText(getResources().getString(R.string.noItemsInCart));
        mtv_order_price.setVisibility(View.VISIBLE);
        mlv_cart_list_items.removeFooterView(footerView);
        mlv_cart_list_items.removeHeaderView(headerView);
        List<OrderDetail> blankList = new ArrayList<OrderDetail>();
        cartListingAdapter = new CartListingAdapterNew(mContext, mLocationId, mDashboardActivity, earlyClosingStatus, earlyClosingMsg, blankList, this);
        mlv_cart_list_items.setAdapter(cartListingAdapter);
        cartListingAdapter.notifyDataSetChanged();
    }

    /*Check cart data is availble or not*/
    private boolean isCartDataAvailable() {
        // False when any level of the response is null or the cart list is empty.
        return !(AppInstance.cartResponseData == null || AppInstance.cartResponseData.responseData == null ||
                AppInstance.cartResponseData.responseData.response == null || AppInstance.cartResponseData.responseData.response.cart == null ||
                AppInstance.cartResponseData.responseData.response.cart.size() <= 0);
    }

    public void addingTipPopup(final Context mContext) {

        int width;
        final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.popup_add_tip);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        mDialog.setCancelable(false);
        final LinearLayout liLayWithPercentage = (LinearLayout) mDialog.findViewById(R.id.liLayWithPercentage);
        final LinearLayout liLayEditableTip = (LinearLayout) mDialog.findViewById(R.id.liLayEditableTip);
        final LinearLayout liLayPer1 = (LinearLayout) mDialog.findViewById(R.id.liLayPercentage1);
        final LinearLayout liLayPer2 = (LinearLayout) mDialog.findViewById(R.id.liLayPercentage2);
        final LinearLayout liLayPer3 = (LinearLayout) mDialog.findViewById(R.id.liLayPercentage3);
        final TextView tvEditTip = (TextView) mDialog.findViewById(R.id.tvEditTip);
        final TextView tvPer1Amount = (TextView) mDialog.findViewById(R.id.tvPercent1Amount);
        final TextView tvPer2Amount = (TextView) mDialog.findViewById(R.id.tvPercent2Amount);
        final TextView tvPer3Amount = (TextView) mDialog.findViewById(R.id.tvPercent3Amount);
        final ImageView ivDrag = (ImageView) mDialog.findViewById(R.id.ivDrag);
        final EditText edAddTip = (EditText) mDialog.findViewById(R.id.edAddTip);
        final TextView btn_cancel = (TextView) mDialog.findViewById(R.id.btn_cancel);
        final TextView btn_send = (TextView) mDialog.findViewById(R.id.btn_send);
        final TextView errorMessage = (TextView) mDialog.findViewById(R.id.errorMessage);
        // Captured before any preset tap changes the global tip, so Cancel can restore it.
        final String previousTipAmount = AppInstance.tipAmount;

        // The presets are 5, 10 and 15 percent. With sSubTotal "20.00" and sSalesTax "1.60", the
        // total is 21.60, and they read "1.08", "2.16" and "3.24".
        tvPer1Amount.setText(calculateParcentage(5));
        tvPer2Amount.setText(calculateParcentage(10));
        tvPer3Amount.setText(calculateParcentage(15));

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The screen width in pixels sets how far the edit panel slides in and out.
        width = size.x;
        tvEditTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Choosing Edit clears preset highlighting and the field, but leaves the global
                // tip at the last tapped preset until Send or Cancel.
                tvEditTip.setBackgroundColor(mContext.getResources().getColor(R.color.Button_bkgnd_color_primary));
                liLayPer1.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                liLayPer2.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                liLayPer3.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                tvPer1Amount.setTextColor(mContext.getResources().getColor(R.color.app_text_color_primary_light));
                tvPer2Amount.setTextColor(mContext.getResources().getColor(R.color.app_text_color_primary_light));
                tvPer3Amount.setTextColor(mContext.getResources().getColor(R.color.app_text_color_primary_light));
                edAddTip.setText("");
                edAddTip.setFocusable(true);
                mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                liLayWithPercentage.setVisibility(View.INVISIBLE);
                liLayEditableTip.setVisibility(View.VISIBLE);

                // Slides the edit panel in from one screen width to the left over 500 ms;
                // fill-after keeps it at its final position.
                TranslateAnimation animate = new TranslateAnimation(width * -1, 0, 0, 0);
                animate.setDuration(500);
                animate.setFillAfter(true);
                liLayEditableTip.startAnimation(animate);
            }
        });

        liLayPer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights this preset, resets the other two and copies its amount into the
                // field that Send reads.
                liLayPer1.setBackgroundColor(mContext.getResources().getColor(R.color.Button_bkgnd_color_primary));
                tvEditTip.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                liLayPer2.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                liLayPer3.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                tvPer1Amount.setTextColor(mContext.getResources().getColor(R.color.Button_text_color_primary));
                tvPer2Amount.setTextColor(mContext.getResources().getColor(R.color.app_text_color_primary_light));
                tvPer3Amount.setTextColor(mContext.getResources().getColor(R.color.app_text_color_primary_light));
                edAddTip.setText(tvPer1Amount.getText().toString());
                // Picking a preset writes the global tip immediately. Cancelling the dialog restores
                // the previous tip. The cart is not refetched until "send" is pressed.
                AppInstance.tipAmount = tvPer1Amount.getText().toString();
            }
        });

        liLayPer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liLayPer2.setBackgroundColor(mContext.getResources().getColor(R.color.Button_bkgnd_color_primary));
                tvEditTip.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                liLayPer1.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                liLayPer3.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                tvPer2Amount.setTextColor(mContext.getResources().getColor(R.color.Button_text_color_primary));
                tvPer1Amount.setTextColor(mContext.getResources().getColor(R.color.app_text_color_primary_light));
                tvPer3Amount.setTextColor(mContext.getResources().getColor(R.color.app_text_color_primary_light));
                edAddTip.setText(tvPer2Amount.getText().toString());
                AppInstance.tipAmount = tvPer2Amount.getText().toString();
            }
        });

        liLayPer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liLayPer3.setBackgroundColor(mContext.getResources().getColor(R.color.Button_bkgnd_color_primary));
                tvEditTip.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                liLayPer2.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                liLayPer1.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                tvPer3Amount.setTextColor(mContext.getResources().getColor(R.color.Button_text_color_primary));
                tvPer1Amount.setTextColor(mContext.getResources().getColor(R.color.app_text_color_primary_light));
                tvPer2Amount.setTextColor(mContext.getResources().getColor(R.color.app_text_color_primary_light));
                edAddTip.setText(tvPer3Amount.getText().toString());
                AppInstance.tipAmount = tvPer3Amount.getText().toString();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUtility.hideKeyboardFrom(mContext, edAddTip);
                // Restores the tip that was set when the dialog opened, undoing any preset taps.
                AppInstance.tipAmount = previousTipAmount;
                mDialog.dismiss();
            }
        });
        ivDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Goes back to the presets. It clears highlighting, slides the edit panel out to
                // the left and hides it. The field text and any preset already written to the
                // global tip stay.
                tvEditTip.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                liLayPer1.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                liLayPer2.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                liLayPer3.setBackgroundColor(mContext.getResources().getColor(R.color.constant_white));
                tvPer1Amount.setTextColor(mContext.getResources().getColor(R.color.app_text_color_primary_light));
                tvPer2Amount.setTextColor(mContext.getResources().getColor(R.color.app_text_color_primary_light));
                tvPer3Amount.setTextColor(mContext.getResources().getColor(R.color.app_text_color_primary_light));
                liLayWithPercentage.setVisibility(View.VISIBLE);
                TranslateAnimation animate = new TranslateAnimation(0, width * -1, 0, 0);
                animate.setDuration(500);
                animate.setFillAfter(false);
                liLayEditableTip.startAnimation(animate);
                liLayEditableTip.setVisibility(View.INVISIBLE);
                mUtility.hideKeyboardFrom(mContext, edAddTip);
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Send reads the field, so typed and preset amounts go through the same path.
                // Unparsable text such as "abc" becomes 0 and is stored as "0.00", and "4.5"
                // becomes "4.50". The cart is then refetched with the new tip. Empty text shows
                // tipEmpty and keeps the dialog open.
                if (!edAddTip.getText().toString().trim().isEmpty()) {
                    double dTipAmount = 0;
                    try {
                        dTipAmount = Double.parseDouble(edAddTip.getText().toString().trim());
                    } catch (NumberFormatException nfe) {
                        dTipAmount = 0;
                    }
                    AppInstance.tipAmount = df.format(dTipAmount);
                    mUtility.hideKeyboardFrom(mContext, edAddTip);
                    getCartList(AppInstance.CouponCode, AppInstance.tipAmount, 1);
                    mDialog.dismiss();
                } else {
                    errorMessage.setText(mContext.getResources().getString(R.string.tipEmpty));
                    errorMessage.setVisibility(View.VISIBLE);
                }

            }
        });
        mDialog.show();
    }

    /**
     * Returns a percentage of subtotal plus sales tax, formatted to two decimals. Empty values
     * count as 0, so before any cart loads every preset reads "0.00".
     */
    private String calculateParcentage(int i) {
        Double dTipAmount = 0.0, dTotalAmount = 0.0;
        Double dSubTotal = 0.0, dTaxAmount = 0.0;
        if (!sSubTotal.isEmpty()) {
            dSubTotal = Double.parseDouble(sSubTotal);
        }
        if (!sSalesTax.isEmpty()) {
            dTaxAmount = Double.parseDouble(sSalesTax);
        }
        dTotalAmount = dSubTotal + dTaxAmount;
        dTipAmount = ((i * dTotalAmount) / 100);
        return df.format(dTipAmount);
    }

    /**
     * Confirming opens LoyaltyPointsFragment with argument 1, the same screen reached after
     * dropping a coupon with callType 2.
     */
    public void redeemPopup(Context mContext) {
        BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.delete_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView tv_msg = (TextView) mDialog.findViewById(R.id.tv_msg);
        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button btn_send = (Button) mDialog.findViewById(R.id.btn_send);
        tv_msg.setText(getResources().getString(R.string.redeemRewardPoints));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mDashboardActivity.commitAndAddToBackStack(LoyaltyPointsFragment.newInstance(1),
                        LoyaltyPointsFragment.class.getSimpleName());
            }
        });
        mDialog.show();
    }

    /*Session Expires Pop Up*/
    private void showSessionExpirePopUp() {
        // Only an OK button is shown and the sheet cannot be cancelled, so the expired-session
        // path always ends in emptyCart.
        BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.delete_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView tv_msg = (TextView) mDialog.findViewById(R.id.tv_msg);
        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button btn_send = (Button) mDialog.findViewById(R.id.btn_send);
        tv_msg.setText(getResources().getString(R.string.sessionExpire));
        btn_cancel.setVisibility(View.GONE);
        btn_send.setText(mContext.getResources().getString(R.string.ok));
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                emptyCart();
            }
        });
        mDialog.show();
    }

    /*Confirms removal of the applied promo code*/
    public void removePromoCodePopup(final Context mContext, String message, final int callType) {
        // Confirming clears the coupon before the refetch. callType 2 makes getCartList mark the
        // request, so the success branch opens loyalty points instead of redrawing.
        BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.delete_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView tv_msg = (TextView) mDialog.findViewById(R.id.tv_msg);
        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button btn_send = (Button) mDialog.findViewById(R.id.btn_send);
        tv_msg.setText(message);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                AppInstance.CouponCode = "";
                if (callType == 2) {
                    getCartList(AppInstance.CouponCode, AppInstance.tipAmount, 2);
                } else {
                    getCartList(AppInstance.CouponCode, AppInstance.tipAmount, 1);
                }
            }
        });
        mDialog.show();
    }

    /*Confirms removal of the added tip*/
    public void removeTipPopUp(final Context mContext) {
        // Confirming hides the tip row at once, clears the global tip and refetches; Cancel
        // changes nothing.
        BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.delete_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView tv_msg = (TextView) mDialog.findViewById(R.id.tv_msg);
        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button btn_send = (Button) mDialog.findViewById(R.id.btn_send);
        btn_send.setText(getResources().getString(R.string.yes));
        tv_msg.setText(getResources().getString(R.string.removeAddedTip));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAddTip.setVisibility(View.VISIBLE);
                liLayAddTip.setVisibility(View.GONE);
                AppInstance.tipAmount = "";
                getCartList(AppInstance.CouponCode, AppInstance.tipAmount, 1);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private boolean isSessionValid() {
        Long tsLong = System.currentTimeMillis();
        // With no stored timestamp, the default 0 puts the deadline far in the past, so the
        // session counts as expired.
        Long sessionTimeStamp = mUtility.getLongSharedValue("session_timestamp_value", 0L);
        // session stays valid for one hour
        sessionTimeStamp = sessionTimeStamp + 3600000L;
        boolean validFlag = true;
        // Valid while the current time has not passed the deadline; at exactly the deadline it
        // still counts as valid because of >=.
        if (sessionTimeStamp >= tsLong) {
            validFlag = true;
        } else {
            validFlag = false;
        }
        return validFlag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again because sign-in may have stored a customer id while this fragment was off
        // screen, and the submit label follows that value.
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        if (sCustomerId.isEmpty())
            btn_submit.setText(mContext.getResources().getString(R.string.sign_in_to_cont));
        else btn_submit.setText(mContext.getResources().getString(R.string.place_order));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // The progress dialog is hidden even when the fragment is detached. The rest needs a
        // context, so it runs only while the fragment is added; it cancels a pending loyalty
        // redirect and drops a coupon that was being verified.
        mUtility.hideProgressDialog();
        if (isAdded()) {
            WebserviceCalledtype = 0;
            if (isCouponCodeVerifying) {
                AppInstance.CouponCode = "";
                isCouponCodeVerifying = false;

            }
            mUtility.errorPopup(mContext, errorMessage);
        }
    }

    @Override
    public void deleteCartItemChange(int pos, String locationid) {
        // Called by the adapter after an item changes. It reads the customer id again, then
        // refetches the whole cart with the current coupon and tip.
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        getCartList(AppInstance.CouponCode, AppInstance.tipAmount, 1);
    }

    /**
     * The same connection checks as getCartList, returned as a boolean so onCreateView can decide
     * whether to request settings.
     */
    private boolean isNetWorkAvailable() {
        boolean isNetworkAvailable;
        if (NetworkUtils.isConnected(mContext)) {
            isNetworkAvailable = true;
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            }
        } else {
            isNetworkAvailable = false;
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
        }
        return isNetworkAvailable;
    }

    @Override
    public void onCallBackResult(int functionType) {
        // Every functionType leads to the same refetch with the current coupon and tip.
        getCartList(AppInstance.CouponCode, AppInstance.tipAmount, 1);
    }

    public boolean backPressHandled() {
        // Always reports the back press as handled and applies the same rule as the on-screen back
        // button.
        if (AppInstance.CouponCode.isEmpty()) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
            }
        } else {
            couponPopup(mContext);
        }
        return true;
    }
}
