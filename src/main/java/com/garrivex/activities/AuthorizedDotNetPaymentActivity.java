/*
 * Runs a card-payment screen. It reads the card number, CVV and expiry into form fields and
 * mirrors them onto a two-sided card drawing held in front and back fragments. On Pay Now the
 * inputs are checked and then sent to one of three gateways, chosen by gateway_id from the shared
 * AppInstance location settings, to get a token. The token is passed to saveOrderDetails, which
 * builds a CartRequest from the intent extras and hands it to DataManager. onCreate must call
 * getIntentData, initData and bindControls in that order, because later steps use the fields and
 * views the earlier ones fill. The isClickable flag is shared by every path: it blocks repeat taps
 * until a failure sets it back to true.
 */
package com.garrivex.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.garrivex.R;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.fragments.CardBackFragment;
import com.garrivex.fragments.CardFrontFragment;
import com.garrivex.heartland.HpsCreditCard;
import com.garrivex.heartland.HpsToken;
import com.garrivex.heartland.HpsTokenService;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.interfaces.ServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Constants;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;
import com.garrivex.widget.MonthYearPickerDialog;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.Locale;

import net.authorize.acceptsdk.AcceptSDKApiClient;
import net.authorize.acceptsdk.datamodel.common.Message;
import net.authorize.acceptsdk.datamodel.merchant.ClientKeyBasedMerchantAuthentication;
import net.authorize.acceptsdk.datamodel.transaction.CardData;
import net.authorize.acceptsdk.datamodel.transaction.EncryptTransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.TransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.TransactionType;
import net.authorize.acceptsdk.datamodel.transaction.callbacks.EncryptTransactionCallback;
import net.authorize.acceptsdk.datamodel.transaction.response.EncryptTransactionResponse;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

/**
 * The activity is its own listener for DataManager results, view clicks, Authorize.Net encryption
 * results, back-stack changes and keyboard editor actions, so all of these callbacks land on the
 * methods of this class.
 */
public class AuthorizedDotNetPaymentActivity extends FragmentActivity implements RetrofitServiceRedirection, ServiceRedirection,
        View.OnClickListener, EncryptTransactionCallback, FragmentManager.OnBackStackChangedListener, TextView.OnEditorActionListener {

    /**
     * Three groups live here. The card fields are filled by isValidated and onClick. The order
     * fields come from intent extras in getIntentData. The credential fields are set in initData.
     * sStripePublishableKey holds the key for gateway "4" or "5", whichever is configured.
     */
    private String sAPILoginId, sCLientKey, sStripePublishableKey, sCardNo, cvv, sCardMonth, sCardYear, sDiscount, sOrderDeliveryType, sResOrderType,
            sEarlyClosingMsg, sEarlyClosingStatus, sTimeZone, mDelivery_zipcode, sdeliveryFee, mTax_percentage, mSales_tax,
            mOrder_type, mDelivery_type, mLocationId, mAdd_notes, mDelivery_city, mDelivery_state, mDelivery_country, mDelivery_lat, mDelivery_long, expected_time, mCoupon_code;
    private String sPaymentGateway, expiration_date, mSub_total, mTotal_amount, mDelivery_address, sMinOrderAmount;
    /**
     * This holds the expiry text split on "/". Index 0 is the month and index 1 is the year, as
     * written by populateDate.
     */
    private String[] card_expiration_date;
    private Context mContext;
    private String message;
    private AcceptSDKApiClient apiClient;
    private EditText edCardNo, edCVV, edExpiryDate;
    private TextView mtv_back, mtv_total_amount;
    private DataManager dataMamanger;
    private Button bPayNow;
    private Utility mUtility;
    private Locale locale;
    private ScrollView scrollView;
    private CheckBox chBxSaveFuture;
    private CardFrontFragment cardFrontFragment;
    private CardBackFragment cardBackFragment;
    /**
     * This is true while the back of the card is on screen. onBackStackChanged recomputes it from
     * the back-stack count, and the touch listeners read it to decide whether to flip.
     */
    private boolean mShowingBack = false;
    private Card stripeCardModel;
    /**
     * onClick sets this to false when Pay Now is accepted. Every failure path sets it back to
     * true. On success it stays false until the activity finishes, so a second tap during a
     * request does nothing.
     */
    private boolean isClickable = true;
    RelativeLayout rl_expirationdate;

    /**
     * Sets up crash reporting, the font scale and the layout. It puts the card fragments in place,
     * then loads the intent data, initialises fields and views, and binds listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // The font scale is adjusted before setContentView so that the layout inflates with the
        // capped scale.
        adjustFontScale(getResources().getConfiguration());
        setContentView(R.layout.activity_authorizeddotnet_payment);
         //Initialize cardFrontFragment and cardBackFragment
        cardFrontFragment = new CardFrontFragment();
        cardBackFragment = new CardBackFragment();
        // On a fresh start only the front face is added. The back face is added later by flipCard.
        if (savedInstanceState == null) {

            getSupportFragmentManager().beginTransaction().add(R.id.fragment_card_container, cardFrontFragment).commit();

        } else {

            // The back face is committed through the framework FragmentManager in flipCard, so the
            // flip state is restored from that manager's back-stack count.
            mShowingBack = (getFragmentManager().getBackStackEntryCount() > 0);
            // The faces on screen are the ones the managers restored, not the new objects above.
            cardFrontFragment = (CardFrontFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_card_container);
            if (mShowingBack) {
                cardBackFragment = (CardBackFragment) getFragmentManager().findFragmentById(R.id.fragment_card_container);
            }
        }
        // The intent extras must be read before initData, because initData shows mTotal_amount in
        // the total label.
        getIntentData();
        initData();
        bindControls();

    }

    /**
     * Copies each order extra into a field, using "" when a key is absent. If the intent or its
     * extras are null, every field here stays null.
     */
    private void getIntentData() {

        Intent iData = getIntent();
        if (iData != null) {
            if (iData.getExtras() != null) {
                mLocationId = iData.getExtras().getString("location_id", "");
                mOrder_type = iData.getExtras().getString("order_type", "");
                expected_time = iData.getExtras().getString("expected_completion", "");
                mTotal_amount = iData.getExtras().getString("total_amount", "");
                mDelivery_type = iData.getExtras().getString("delivery_type", "");
                mDelivery_address = iData.getExtras().getString("delivery_address", "");
                mDelivery_city = iData.getExtras().getString("delivery_city", "");
                mDelivery_state = iData.getExtras().getString("delivery_state", "");
                mDelivery_country = iData.getExtras().getString("delivery_country", "");
                mDelivery_zipcode = iData.getExtras().getString("delivery_zipcode", "");
                mDelivery_lat = iData.getExtras().getString("delivery_lat", "");
                mDelivery_long = iData.getExtras().getString("delivery_long", "");
                mSub_total = iData.getExtras().getString("sub_total", "");
                mTax_percentage = iData.getExtras().getString("tax_percentage", "");
                mSales_tax = iData.getExtras().getString("sales_tax", "");
                sdeliveryFee = iData.getExtras().getString("delivery_fee", "");
                sDiscount = iData.getExtras().getString("discount", "");
                mCoupon_code = iData.getExtras().getString("coupon_code", "");
                mAdd_notes = iData.getExtras().getString("add_notes", "");
                sMinOrderAmount = iData.getExtras().getString("min_order_amount", "");
                sEarlyClosingStatus = iData.getExtras().getString("EARLY_CLOSING_STATUS", "");
                sEarlyClosingMsg = iData.getExtras().getString("EARLY_CLOSING_MESSAGE", "");
                sTimeZone = iData.getExtras().getString("time_zone", "");
                sOrderDeliveryType = iData.getExtras().getString("order_delivery_type", "");
                sResOrderType = iData.getExtras().getString("res_order_type", "");
            }
        }
    }

    /**
     * Keeps the soft keyboard hidden each time the screen starts, so no field opens it on its own.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setSoftInputMode(

                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Stores the context and helpers and sets the default locale. It builds the Authorize.Net
     * client, looks up the views, clears the stored transaction id and reads the gateway
     * credentials from location settings.
     */
    private void initData() {

        mContext = this;
        mUtility = new Utility(this);
        locale = new Locale("en");
        // Locale.setDefault changes the default locale for the whole process, not just this
        // screen.
        Locale.setDefault(locale);
        dataMamanger = new DataManager(this, this);
        try {

            // The connection timeout is 5000 ms. If the builder throws NullPointerException,
            // apiClient stays null; the call in getNounceFromGetway then throws
            // NullPointerException, which that method catches and reports.
            apiClient = new AcceptSDKApiClient.Builder(mContext, Constants.AUTHDOTNET_PAYMENT_ENVIRONMENT).connectionTimeout(5000).build();

        } catch (NullPointerException e) {

            e.printStackTrace();

        }
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        edCardNo = (EditText) findViewById(R.id.tv_card_number);
        edCVV = (EditText) findViewById(R.id.tv_cvv);
        edExpiryDate = (EditText) findViewById(R.id.tv_expiration_date);
        rl_expirationdate = (RelativeLayout) findViewById(R.id.rl_expirationdate);
        bPayNow = (Button) findViewById(R.id.btn_pay_now);
        mtv_back = (TextView) findViewById(R.id.tv_back);
        chBxSaveFuture = (CheckBox) findViewById(R.id.chBxSaveFuture);
        // The shared Authorize.Net transaction id is cleared each time this screen is set up.
        AppInstance.authorize_transaction_id=null;

        mtv_total_amount = (TextView)findViewById(R.id.tvTotalAmount_AuthDotNetActivity);
        // For an extra of "12.50" the label reads "Total Amount: $12.50". When the total is null
        // or empty, the label keeps its layout text.
        if (mTotal_amount != null && !mTotal_amount.isEmpty()){
            mtv_total_amount.setText(
                    "Total Amount: $"
                            + mTotal_amount);
        }

        // Each level of the settings tree is checked for null. A null anywhere leaves
        // sPaymentGateway null, and onClick then reports that online ordering is not available.
        if (AppInstance.getLocationSettings != null) {

            if (AppInstance.getLocationSettings.responseData != null) {

                if (AppInstance.getLocationSettings.responseData.response != null) {

                    if (AppInstance.getLocationSettings.responseData.response.paymentSettings != null) {

                        if (AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id != null) {

                            sPaymentGateway = AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id;

                            // Gateway "1" needs both the API login id and the client key.
                            // prepareTransactionObject sends both to build the merchant
                            // authentication.
                            if (AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id.equals("1")) {

                                if (AppInstance.getLocationSettings.responseData.response.paymentSettings.credentials != null) {

                                    if (AppInstance.getLocationSettings.responseData.response.paymentSettings.credentials.authorizedotnet != null) {

                                        sAPILoginId = mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.paymentSettings.credentials.authorizedotnet.api_login_id);
                                        sCLientKey = mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.paymentSettings.credentials.authorizedotnet.client_key);
                                    }
                                }
                            } else if (AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id.equals("4")) {

                                if (AppInstance.getLocationSettings.responseData.response.paymentSettings.credentials != null) {

                                    if (AppInstance.getLocationSettings.responseData.response.paymentSettings.credentials.stripe != null) {

                                        // Gateway "4" reads only the publishable key, which
                                        // createStripeTokens passes to the Stripe client.
                                        sStripePublishableKey = mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.paymentSettings.credentials.stripe.getPublishable_key());
                                    }
                                }
                            } else if (AppInstance.getLocationSettings.responseData.response.paymentSettings.gateway_id.equals("5")) {

                                if (AppInstance.getLocationSettings.responseData.response.paymentSettings.credentials != null) {

                                    if (AppInstance.getLocationSettings.responseData.response.paymentSettings.credentials.heartland != null) {

                                        // This key is the one later passed to the HpsTokenService
                                        // constructor in onClick.
                                        sStripePublishableKey = mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.paymentSettings.credentials.heartland.getPublic_key());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Wires the click, editor-action, text and touch listeners. Tapping a field flips the card to
     * the face that shows that field.
     */
    private void bindControls() {

        bPayNow.setOnClickListener(this);
        mtv_back.setOnClickListener(this);
        edCardNo.setOnEditorActionListener(this);
        edCVV.setOnEditorActionListener(this);

        //Calling of setupEditText method
        setUpCreditCardEditText();
        setUpCVVNOEditText();
        getFragmentManager().addOnBackStackChangedListener(this);

        // The picker callback passes only month and year to populateDate. The day value is
        // ignored.
        final DatePickerDialog.OnDateSetListener mthyear = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                populateDate(monthOfYear, year);

            }
        };

        // A tap on the card number flips back to the front if the back is showing. Returning false
        // lets the EditText still handle the touch, so focus and cursor placement work as normal.
        edCardNo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                edCardNo.setCursorVisible(true);

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (mShowingBack) {

                        flipCard();

                    }

                }
                return false;
            }
        });

        // A tap on the CVV flips to the back face when the front is showing. It also returns false
        // so normal editing goes on.
        edCVV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edCVV.setCursorVisible(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (!mShowingBack) {

                        flipCard();
                    }
                }
                return false;
            }
        });

        // Returning true consumes every touch, so the expiry field never takes typed input. Its
        // value comes only from the picker. On finger-up the front face is shown first, then
        // MonthYearPickerDialog opens through the framework FragmentManager.
        edExpiryDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mShowingBack) {

                        flipCard();

                    }
                    Log.i("one", "one");
                    MonthYearPickerDialog pd = new MonthYearPickerDialog();
                    pd.setListener(mthyear);
                    pd.show(getFragmentManager(), "MonthYearPickerDialog");
                }

                return true;
            }
        });
    }

    /**
     * Copies the CVV into the back face's tvCVV on every change. Before the back face has a view
     * there is nothing to update; flipCard then passes the current CVV in the fragment arguments
     * instead.
     */
    private void setUpCVVNOEditText() {

        edCVV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (cardBackFragment != null) {

                    if (cardBackFragment.getView() != null) {

                        TextView textViewCVV = (TextView) cardBackFragment.getView().findViewById(R.id.tvCVV);
                        textViewCVV.setText(edCVV.getText().toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Writes the expiry as month, a slash and year with no zero padding. For example
     * populateDate(7, 2027) gives "7/2027", which onClick later splits into "7" and "2027". It
     * also updates the front face and scrolls the form to the top.
     */
    private void populateDate(int month, int year) {

        edExpiryDate.setText(month + "/" + year);
        if (cardFrontFragment != null) {

            if (cardFrontFragment.getView() != null) {

                TextView textViewExpiryDate = (TextView) cardFrontFragment.getView().findViewById(R.id.tvExpiryDate);
                textViewExpiryDate.setText(edExpiryDate.getText().toString());
            }
        }

        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Only task id 125 is handled; other ids do nothing. It sets the global IS_ORDER_PROCESSED
     * flag before leaving for the dashboard, and isClickable stays false because the screen is
     * closing.
     */
    @Override
    public void onSuccessRedirection(int taskID) {

        switch (taskID) {

            case 125: {

                mUtility.hideProgressDialog();
                Constants.ConditionalConstant.IS_ORDER_PROCESSED = true;
                navigateToOrderHistoryFragment();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Re-enables Pay Now, hides the progress dialog and shows the message it receives.
     */
    @Override
    public void onFailureRedirection(String errorMessage) {

        isClickable = true;
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, errorMessage);
    }

    /**
     * Opens DashboardActivity with a marker extra and finishes this screen, so Back does not
     * return to the payment form. overridePendingTransition runs after startActivity and finish
     * and applies a fade.
     */
    private void navigateToOrderHistoryFragment() {

        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("order_confirm_activity", "order_confirm_activity");
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

    }

    /**
     * Handles the Pay Now and back views. Pay Now validates the inputs, then branches on the
     * configured gateway id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_pay_now:
                // The flag is cleared before validation, so a quick second tap is ignored even
                // while the checks or a token request are running.
                if (isClickable) {

                    isClickable = false;
                    mUtility.hideVirtualKeyboard();
                    // isValidated also copies the current card number, CVV and expiry text into
                    // fields, which every branch below reads.
                    if (isValidated()) {

                        //Separate month and year coming from card expiration date
                        card_expiration_date = expiration_date.split("/");
                        // The expiry text follows populateDate's "month/year" form. For example
                        // "7/2027" gives month "7" and year "2027".
                        sCardMonth = card_expiration_date[0];
                        sCardYear = card_expiration_date[1];

                        // The gateway id comes from location settings in initData. "1" uses the
                        // Authorize.Net client key, "4" uses the Stripe publishable key, and "5"
                        // uses the Heartland public key, which is stored in the same field as the
                        // Stripe key. If no settings were loaded, sPaymentGateway is null and
                        // online ordering is reported as not available.
                        if ("1".equals(sPaymentGateway)) {

                            //Update Android Secure Provider
                            updateAndroidSecurityProvider(this);

                            //Show progress dialog
                            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));

                            //Get Nounce from Authorized.net getway
                            getNounceFromGetway();


                        } else if ("4".equals(sPaymentGateway)) {

                            //Replace spaces in card number with hyphens
                            sCardNo = sCardNo.replaceAll(" ", "-");

                            //Integer Parsing of card expiry month
                            int iCardExpiryMonth = Integer.parseInt(sCardMonth);

                            //Integer Parsing of card expiry year
                            int iCardExpiryYear = Integer.parseInt(sCardYear);

                            //Initialize Card Number, Expiry Month, Expiry Year and CVV
                            stripeCardModel = new Card(sCardNo, iCardExpiryMonth, iCardExpiryYear, cvv);

                            //Validate Card Credentials
                            boolean validation = stripeCardModel.validateCard();

                            // Stripe's validateCard checks the card fields before any network
                            // call. When it fails, no token is requested: the button is
                            // re-enabled, an error popup is shown and the button shakes.
                            if (!validation) {

                                //Allow Pay now button to be pressed again
                                isClickable = true;

                                //Set error message
                                message = mContext.getResources().getString(R.string.invalidCardDetails);

                                //Call error popup
                                mUtility.errorPopup(mContext, message);

                                //Animate button to shake
                                bPayNow.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_error));

                            } else {

                                //Show progress dialog
                                mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));

                                //Call method to create Stripe Tokens
                                createStripeTokens();
                            }
                        }else if("5".equals(sPaymentGateway)){

                            //Show progress dialog
                            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));

                            //Remove spaces from card number
                            sCardNo = sCardNo.replaceAll(" ", "");

                            //Integer Parsing of card expiry month
                            int iCardExpiryMonth = Integer.parseInt(sCardMonth);

                            //Integer Parsing of card expiry year
                            int iCardExpiryYear = Integer.parseInt(sCardYear);

                            //Initialize Card Model
                            final HpsCreditCard cardData = new HpsCreditCard();

                            // Card Number
                            cardData.setNumber(sCardNo);

                            // Expiration Month
                            cardData.setExpMonth(iCardExpiryMonth);

                            // Expiration Year
                            cardData.setExpYear(iCardExpiryYear);

                            // CVV
                            cardData.setCvv(cvv);

                            //Instantiate HeartLand HpsToken Service
                            final HpsTokenService hpsTokenService = new HpsTokenService(sStripePublishableKey);

                            // The Heartland token call below is synchronous, so it runs on a
                            // worker thread and its answer is handled back on the UI thread.
                            new Thread(new Runnable() {
                                // Runs on the worker thread, so no view may be touched here
                                // directly. All UI work is moved into the runOnUiThread block
                                // below.
                                @Override
                                public void run() {

                                    // Instantiate token object, initialize it with default value
                                    HpsToken token = new HpsToken();

                                    // Only IOException is caught here. In that case token is set
                                    // to null, and the UI step below treats null as an invalid
                                    // card.
                                    try{

                                        //Call Heartland Service to validate Credit Card and post token value.
                                        token = hpsTokenService.getToken(cardData);

                                    } catch (IOException e) {

                                        //No token could be obtained
                                        token = null;

                                        Log.e("Exception Occured", e.toString());

                                    }

                                    // token is reassigned inside the try, so it is copied into a
                                    // final local that the inner Runnable can capture.
                                    final HpsToken answer = token;
                                    // Progress dialog, animation and popup calls must run on the
                                    // main thread, so the result is handled here.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // A non-null token's value becomes the order nonce,
                                            // with payment method "1". A null one re-enables the
                                            // button and shows the invalid-card error.
                                            if (answer != null) {

                                                //invoke method to save order
                                                saveOrderDetails("1", answer.getTokenValue());

                                            } else {

                                                //Set click flag
                                                isClickable = true;

                                                //Hide Progress Dialog
                                                mUtility.hideProgressDialog();

                                                //Add error message to a variable
                                                message = mContext.getResources().getString(R.string.invalidCardDetails);

                                                //Start Button Shake Animation
                                                bPayNow.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_error));

                                                //Invoke error popup
                                                mUtility.errorPopup(mContext, message);

                                            }
                                        }
                                    });
                                }
                            }).start();
                        }

                        else {

                            //Set click flag
                            isClickable = true;

                            //Hide progress dialog
                            mUtility.hideProgressDialog();

                            //Add error message to a variable
                            message = mContext.getResources().getString(R.string.onlineOrderingNotAvailable);

                            //Start Button Shake Animation
                            bPayNow.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_error));

                            //Invoke error popup
                            mUtility.errorPopup(mContext, message);

                        }

                    } else {

                        //Set click flag
                        isClickable = true;

                        //Start Button Shake Animation
                        bPayNow.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_error));

                    }

                }

                break;

            // The back label closes the screen without sending any payment.
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_card_number:
                edCardNo.setFocusable(true);

                break;
        }
    }

    /**
     * Sends stripeCardModel, which onClick built and validated, to Stripe with the configured key.
     * The outcome arrives through the callback below.
     */
    private void createStripeTokens() {

        //Instantiate Stripe
        Stripe stripe = new Stripe(mContext, sStripePublishableKey);

        //Call Stripe createToken method to validate Credit Card and post token value.
        stripe.createToken(stripeCardModel, new TokenCallback() {

            // A non-null token's id is sent as the nonce through saveOrderDetails. A null token
            // leads to no further call.
            public void onSuccess(Token token) {

                if (token != null) {

                    //invoke method to save order
                    saveOrderDetails("1", token.getId());

                }
            }

            // On a Stripe error the button is re-enabled, the dialog is hidden and the exception's
            // message is shown.
            public void onError(Exception error) {

                //Set click flag
                isClickable = true;

                //Hide progress dialog
                mUtility.hideProgressDialog();

                //Invoke error popup
                mUtility.errorPopup(mContext, error.getMessage());
            }
        });
    }

    /**
     * Builds the encrypted-transaction request and passes this activity as callback. The result
     * arrives in onEncryptionFinished or onErrorReceived. A NullPointerException, such as when
     * apiClient is null, is caught and reported, and the button is re-enabled.
     */
    private void getNounceFromGetway() {
        try {
            EncryptTransactionObject transactionObject = prepareTransactionObject();
            apiClient.getTokenWithRequest(transactionObject, this);

        } catch (NullPointerException e) {

            //Set click flag
            isClickable = true;

            //Hide progress dialog
            mUtility.hideProgressDialog();

            //Invoke error popup
            mUtility.errorPopup(mContext, e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * Prepare a transaction object to be used with SDK apis.
     * These include credit card and secure keys passed to the gateway.
     */
    private EncryptTransactionObject prepareTransactionObject() {
        // The merchant authentication uses the login id and client key that initData read for
        // gateway "1".
        ClientKeyBasedMerchantAuthentication merchantAuthentication =
                ClientKeyBasedMerchantAuthentication.createMerchantAuthentication(sAPILoginId, sCLientKey);
        return TransactionObject.createTransactionObject(
                TransactionType.SDK_TRANSACTION_ENCRYPTION)
                .cardData(prepareCardDataFromFields())
                .merchantAuthentication(merchantAuthentication)
                .build();
    }

    /**
     * Strips spaces from the card number, so "4111 1111 1111 1111" becomes "4111111111111111".
     * Month and year are passed as the strings onClick split out, for example "7" and "2027".
     */
    private CardData prepareCardDataFromFields() {
        //Remove whitespace from card number
        sCardNo = sCardNo.replaceAll(" ", "");

        //Instantiate cardData with card number, card expiry month, card expiry year and card cvv no
        return new CardData.Builder(sCardNo, sCardMonth, sCardYear)
                .cvvCode(cvv)
                .build();
    }

    /**
     * Checks only that the card number, CVV and expiry are non-empty, in that order. The first
     * empty one shows a popup and makes the method return false. The text is also cached in
     * sCardNo, cvv and expiration_date for the payment step.
     */
    private boolean isValidated() {

        /*
            This method must be called before sending request to SDK.
            Please ensure that all required fields are provided.
        */
        boolean flag = false;

        // The message is cleared so that a message from an earlier attempt is not kept.
        message = "";
        sCardNo = edCardNo.getText().toString();
        cvv = edCVV.getText().toString();
        expiration_date = edExpiryDate.getText().toString();
        if (sCardNo.isEmpty()) {
            message = mContext.getResources().getString(R.string.validCardNumber);
            mUtility.errorPopup(mContext, message);
            // Focus moves to the empty field. The expiry branch moves no focus, because that field
            // takes input only from the picker.
            edCardNo.requestFocus();
        } else if (cvv.isEmpty()) {
            message = mContext.getResources().getString(R.string.validCvv);
            mUtility.errorPopup(mContext, message);
            edCVV.requestFocus();
        } else if (expiration_date.isEmpty()) {
            message = mContext.getResources().getString(R.string.validExpirationDate);
            mUtility.errorPopup(mContext, message);
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * Common end point of all three gateways. The payment_method argument is always "1" here, and
     * Value is the gateway token sent as nonce. If the network is down, isNetworkAvailable hides
     * the dialog, shows a popup and lets the button be pressed again.
     */
    private void saveOrderDetails(String payment_method, String Value) {

        //Check network connectivity
        if (isNetworkAvailable()) {

            //Check if Total amount is available to make a feasible transaction
            if (mTotal_amount != null && !mTotal_amount.isEmpty()) {

                // Shared-preference values default to "" when absent. The location id comes from
                // the intent extras.
                CartRequest cartRequest = new CartRequest();
                cartRequest.authtoken = mUtility.getSharedValue("auth_token", "");
                cartRequest.restaurant_id = mUtility.getSharedValue("rest_id", "");
                cartRequest.order_source_id = 2;
                cartRequest.unique_id = mUtility.getSharedValue("unique_id", "");
                cartRequest.payment_method = payment_method;
                cartRequest.customer_id = mUtility.getSharedValue("customer_id", "");
                cartRequest.location_id = mLocationId;

                // These reads walk AppInstance.getLocationSettings down to locationSettings with
                // no null checks, so location settings must be loaded before a token comes back.
                // Each time value is copied only when it is non-empty after checkNullString.
                if (!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_prepare_and_delivery_time).isEmpty()) {

                    cartRequest.order_prepare_and_delivery_time = mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_prepare_and_delivery_time);
                }

                if (!mUtility.checkNullString(AppInstance.getLocationSettings.responseData.response.locationSettings.order_pickup_time).isEmpty()) {

                    cartRequest.order_pickup_time = AppInstance.getLocationSettings.responseData.response.locationSettings.order_pickup_time;
                }

                // Only order type "2" keeps the expected completion time from the intent. Any
                // other type sends "0000-00-00 00:00:00" and overwrites expected_time with it.
                // mOrder_type must be non-null here; getIntentData gives it "" when the extra is
                // missing.
                if (mOrder_type.equalsIgnoreCase("2")) {

                    cartRequest.expected_completion = (expected_time);

                } else {


                    expected_time = "0000-00-00 00:00:00";
                    cartRequest.expected_completion = expected_time;
                }


                // This is the same gateway id that chose the token path in onClick, so it matches
                // the kind of nonce sent below.
                cartRequest.payment_gateway = (sPaymentGateway);
                cartRequest.delivery_type = (mDelivery_type);
                cartRequest.order_type = (mOrder_type);
                cartRequest.delivery_address = mDelivery_address;
                cartRequest.delivery_city = mDelivery_city;
                cartRequest.delivery_state = mDelivery_state;
                cartRequest.delivery_country = mDelivery_country;
                cartRequest.delivery_zipcode = mDelivery_zipcode;
                cartRequest.delivery_lat = mDelivery_lat;
                cartRequest.delivery_long = mDelivery_long;
                cartRequest.sub_total = mSub_total;
                cartRequest.tax_percentage = mTax_percentage;
                cartRequest.sales_tax = mSales_tax;
                cartRequest.delivery_fee = sdeliveryFee;
                cartRequest.discount = sDiscount;
                cartRequest.total_amount = mTotal_amount;
                cartRequest.coupon_code = mCoupon_code;
                cartRequest.add_notes = mAdd_notes;
                // The tip comes from the shared AppInstance.tipAmount, not from the intent extras.
                cartRequest.tip_amount = AppInstance.tipAmount;
                cartRequest.min_order_amount = sMinOrderAmount;
                cartRequest.early_closing_status = (sEarlyClosingStatus);
                cartRequest.early_closing_message = (sEarlyClosingMsg);
                cartRequest.time_zone = (sTimeZone);
                cartRequest.order_delivery_type = sOrderDeliveryType;
                cartRequest.res_order_type = sResOrderType;
                // The nonce is the Authorize.Net encrypted data value, the Stripe token id, or the
                // Heartland token value, depending on which path called this method.
                cartRequest.nonce = Value;
                cartRequest.payment_through = 1;

                // The save-card request follows the checkbox state at the moment the order is
                // sent, not when Pay Now was pressed.
                if (chBxSaveFuture.isChecked()) {

                    cartRequest.save_card = true;

                } else {

                    cartRequest.save_card = false;

                }
                // DataManager was given this activity in initData, and the activity implements the
                // redirection callbacks. onSuccessRedirection or onFailureRedirection finishes the
                // flow.
                dataMamanger.saveOrder(cartRequest);

            } else {

                // With no total amount the order is not sent. The dialog is hidden, an error is
                // shown and the screen closes, so isClickable is not reset.
                mUtility.hideProgressDialog();
                message = mContext.getResources().getString(R.string.something_went_wrong_msg);
                mUtility.errorPopup(mContext, message);
                finish();

            }
        }

    }

    /**
     * Attaches a watcher that regroups the number into blocks of four digits, picks the card brand
     * from the leading digits, and mirrors the number onto the front face.
     */
    private void setUpCreditCardEditText() {

        edCardNo.addTextChangedListener(new TextWatcher() {

            // Set in beforeTextChanged when the removed text is exactly one space, and cleared in
            // afterTextChanged once the cursor has been adjusted.
            private boolean spaceDeleted;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // check if a space was deleted
                CharSequence charDeleted = s.subSequence(start, start + count);
                // count is the number of characters being replaced. Only a one-character removal
                // of " " sets the flag; removing several characters gives a longer string and
                // false.
                spaceDeleted = " ".equals(charDeleted.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Brand detection runs only at lengths 4 and 5. A space is added only before a
                // fifth digit, so "4111" (length 4) and the raw "41111" (length 5, before
                // reformatting) both qualify, and getCardType's four-character substring always
                // has enough text.
                if (s.length() >= 4 && s.length() < 6) {

                    switch (getCardType(edCardNo.getText().toString())) {
                        case 1:

                            setCardType(1);
                            break;

                        case 2:

                            setCardType(2);
                            break;

                        case 3:

                            setCardType(3);
                            break;

                        case 4:

                            setCardType(4);
                            break;

                        default:

                            setCardType(0);
                            break;

                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The listener is removed before setText, because setText would otherwise fire
                // this watcher again and recurse.
                edCardNo.removeTextChangedListener(this);

                try {

                    int cursorPosition = edCardNo.getSelectionStart();
                    // formatText keeps only digits, for example "41111" becomes "4111 1".
                    String withSpaces = formatText(editable);
                    edCardNo.setText(withSpaces);
                    // The cursor moves by the change in length. Typing the fifth digit turns
                    // "41111" (cursor 5) into "4111 1", so the new cursor is 6 - 5 + 5 = 6, the
                    // end of the text.
                    edCardNo.setSelection(withSpaces.length() - editable.length() + cursorPosition);

                    // if a space was deleted, move the cursor before the space
                    if (spaceDeleted) {
                        // Backspacing over the space in "4111 1" leaves "41111" with the cursor at
                        // 4. Reformatting puts the space back and places the cursor at 5, just
                        // after it. This step moves it to 4, before the space.
                        edCardNo.setSelection(edCardNo.getSelectionStart() - 1);
                        spaceDeleted = false;
                    }
                    if (cardFrontFragment != null) {

                        if (cardFrontFragment.getView() != null) {

                            TextView textViewCardNo = (TextView) cardFrontFragment.getView().findViewById(R.id.tvCardNo);
                            textViewCardNo.setText(edCardNo.getText().toString());

                        }
                    }
                } catch (Exception e) {

                }

                // The listener is re-added after the try, so it is restored even when the
                // formatting block throws and the exception is swallowed.
                edCardNo.addTextChangedListener(this);
            }

            // Adds a space before every fourth digit after the first group and drops non-digits.
            // For example "4111-1111-1" gives "4111 1111 1".
            private String formatText(CharSequence text) {
                StringBuilder formatted = new StringBuilder();
                int count = 0;
                for (int i = 0; i < text.length(); ++i) {
                    if (Character.isDigit(text.charAt(i))) {

                        if (count % 4 == 0 && count > 0) formatted.append(" ");

                        formatted.append(text.charAt(i));
                        ++count;
                    }
                }
                return formatted.toString();
            }
        });

    }

    /**
     * Below API level N_MR1, a font scale above 1.1 is reset to 1.0 and scaledDensity is
     * recomputed. For example density 2.0 with scale 1.3 gives scaledDensity 2.0. Newer versions
     * and scales up to 1.1 are left unchanged.
     */
    public void adjustFontScale(Configuration configuration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            if (configuration.fontScale > 1.1) {
                configuration.fontScale = (float) 1.0;
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(metrics);
                metrics.scaledDensity = configuration.fontScale * metrics.density;
                getBaseContext().getResources().updateConfiguration(configuration, metrics);
            }
        }
    }

    /**
     * When connected, returns true and shows a toast if the connection is slow. When not
     * connected, it re-enables Pay Now, hides the dialog, shows a no-network popup and returns
     * false; saveOrderDetails then sends nothing.
     */
    private boolean isNetworkAvailable() {
        boolean networkAvailable = false;
        if (NetworkUtils.isConnected(this)) {

            if (!NetworkUtils.isConnectedFast(this)) {

                mUtility.showToast(this, getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_SHORT);
            }

            networkAvailable = true;
        } else {

            isClickable = true;
            mUtility.hideProgressDialog();
            mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));

        }
        return networkAvailable;
    }

    /**
     * Reports only the first error message from the Authorize.Net response. It also re-enables and
     * shakes the button, and logs the code and text.
     */
    @Override
    public void onErrorReceived(ErrorTransactionResponse errorResponse) {

        isClickable = true;
        bPayNow.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_error));
        Message error = errorResponse.getFirstErrorMessage();
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, error.getMessageText());
        Log.e("AuthorizedDotNet Error:", "Code : " + error.getMessageCode() + ", Message : " + error.getMessageText());
    }

    /**
     * The encrypted data value from Authorize.Net becomes the order nonce.
     */
    @Override
    public void onEncryptionFinished(EncryptTransactionResponse response) {

        saveOrderDetails("1", response.getDataValue());
    }

    //Method to update android security provider
    private void updateAndroidSecurityProvider(Activity callingActivity) {
        // This runs only on the Authorize.Net path. Both Play Services exceptions are caught and
        // not rethrown, so the token request goes on after a failed install. callingActivity is
        // used only for the error dialog call.
        try {
            //Update Android security provider
            ProviderInstaller.installIfNeeded(this);

        } catch (GooglePlayServicesRepairableException e) {

            // Thrown when Google Play Services is not installed, up-to-date, or enabled
            // Show a dialog to allow users to install, update, or otherwise enable Google Play services.
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), callingActivity, 0);

        } catch (GooglePlayServicesNotAvailableException e) {

            Log.e("SecurityException", "Google Play Services not available.");
        }
    }

    //Method to check Credit Card Type on the basis of the leading digits of the Credit Card Number
    private int getCardType(String ccType) {
        // The prefix rules give these codes: "4111" is 1, "5500" is 2, "3782" is 4, "6011" is 3,
        // and anything else such as "1234" is 0. The input must be at least four characters long,
        // or substring(0, 4) throws; the text watcher calls this only at lengths 4 and 5.
        if (!ccType.substring(0, 1).equals("4")) {
            if ("51,52,53,54,55,".contains(ccType.substring(0, 2) + ",")) {
                return 2;
            } else {
                if ("34,37,".contains(ccType.substring(0, 2) + ",")) {
                    return 4;
                } else {
                    if (ccType.substring(0, 4).equals("6011")) {
                        return 3;
                    }

                    return 0;
                }
            }
        } else {
            return 1;
        }
    }

    //Method to Set Card Type on the bases of the type code provided from getCardType Method
    public void setCardType(int cardTypeID) {

        // Sets the brand logo on the front face's ivCardType for codes 1 to 4, and clears it to
        // transparent for 0. Nothing changes while the front face has no view.
        switch (cardTypeID) {

            case 1:

                if (cardFrontFragment != null) {

                    if (cardFrontFragment.getView() != null) {

                        ImageView imageViewCardType = (ImageView) cardFrontFragment.getView().findViewById(R.id.ivCardType);
                        imageViewCardType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_visa));

                    }
                }

                break;

            case 2:

                if (cardFrontFragment != null) {

                    if (cardFrontFragment.getView() != null) {

                        ImageView imageViewCardType = (ImageView) cardFrontFragment.getView().findViewById(R.id.ivCardType);
                        imageViewCardType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_mastercard));

                    }
                }
                break;

            case 4:

                if (cardFrontFragment != null) {

                    if (cardFrontFragment.getView() != null) {

                        ImageView imageViewCardType = (ImageView) cardFrontFragment.getView().findViewById(R.id.ivCardType);
                        imageViewCardType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_amex));

                    }
                }

                break;

            case 3:

                if (cardFrontFragment != null) {

                    if (cardFrontFragment.getView() != null) {

                        ImageView imageViewCardType = (ImageView) cardFrontFragment.getView().findViewById(R.id.ivCardType);
                        imageViewCardType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_discover));
                    }
                }
                break;

            case 0:

                if (cardFrontFragment != null) {

                    if (cardFrontFragment.getView() != null) {

                        ImageView imageViewCardType = (ImageView) cardFrontFragment.getView().findViewById(R.id.ivCardType);
                        imageViewCardType.setImageResource(android.R.color.transparent);
                    }
                }
                break;
        }

    }

    //Method to Flip Cards between front fragment and back fragment
    private void flipCard() {

        // When the back is showing, popping the back stack plays the reverse animation.
        // mShowingBack is then updated by onBackStackChanged, not here. Otherwise the flag is set
        // to true at once, so a second touch before the commit does not add another back entry.
        if (mShowingBack) {

            getFragmentManager().popBackStack();

        } else {

            mShowingBack = true;
            //Pass String data to CardBackFragment
            Bundle bundle = new Bundle();
            // The current CVV goes into the back fragment's arguments, because its view may not
            // exist yet for the CVV text watcher to update.
            bundle.putString("cvv", edCVV.getText().toString());
            cardBackFragment.setArguments(bundle);

            // The first pair of animators plays on the replace and the second pair when the entry
            // is popped. addToBackStack makes the back-stack count reflect the face on screen.
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                            R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                    .replace(R.id.fragment_card_container, cardBackFragment)
                    .addToBackStack(null)
                    .commit();

        }
    }

    @Override
    public void onBackStackChanged() {

        // A count above zero means the back face entry is on the stack, so the back is what is
        // shown.
        mShowingBack = (getFragmentManager().getBackStackEntryCount() > 0);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Masking with IME_MASK_ACTION keeps only the action bits. Done scrolls the form to the
        // top and hides the keyboard, and returning false lets the default editor handling still
        // run.
        switch (actionId & EditorInfo.IME_MASK_ACTION) {

            case EditorInfo.IME_ACTION_DONE:
                scrollView.smoothScrollTo(0, 0);
                mUtility.hideVirtualKeyboard();
                break;
            default:
                break;
        }
        return false;
    }
}
