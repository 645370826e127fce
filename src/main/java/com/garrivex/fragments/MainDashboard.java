/*
 * Runs the restaurant dashboard. It takes restaurant details from the cache in AppInstance or
 * requests them through DataManager, fills an auto-advancing image slider and a list of locations,
 * and then opens a location's detail screen, the map, search or a phone call. onCreateView reads
 * the static flags in Constants.ConditionalConstant to choose between fetching, reusing the cache,
 * jumping straight to a saved location, or loading nothing. Request outcomes are handled by task
 * id in onSuccessRedirection and onFailureRedirection, and populateView builds the screen from the
 * cache. Location and phone actions go through runtime permission requests, and profile and
 * password prompts write back to shared preferences and the cached login.
 */
package com.garrivex.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.activities.SearchRestaurantActivity;
import com.garrivex.adapters.ImageSliderPagerAdapter;
import com.garrivex.adapters.RestaurantAdapter;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.helpers.ViewPagerCustomDuration;
import com.garrivex.interfaces.CommonCallBackInteface;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.models.ImageModel;
import com.garrivex.models.LocationModel;
import com.garrivex.models.OrderResponse;
import com.garrivex.models.Restaurant;
import com.garrivex.utils.Constants;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;
import com.garrivex.widget.MyTextWatcher;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

/**
 * Must be hosted by DashboardActivity, because onAttach casts the activity and many paths call its
 * navigation methods. One instance is the click listener for its own views, the list's item
 * listener, the pager's page listener, DataManager's callback and RestaurantAdapter's callback, so
 * clicks, list taps, page changes, request results and call requests all arrive here.
 */
public class MainDashboard extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, RetrofitServiceRedirection, ViewPager.OnPageChangeListener, CommonCallBackInteface {
    /**
     * Root view inflated in onCreateView; initData finds every child view through it, so it must
     * be set before initData runs.
     */
    private View mView;
    private Context mContext;
    private Utility mUtility;
    /**
     * Image slider; runnable1 moves it by index, and every page change reaches setTab through
     * onPageSelected.
     */
    private ViewPagerCustomDuration viewPager1;
    private DataManager mDataManager;
    private ImageSliderPagerAdapter pagerAdapter;

    /**
     * Three fixed page dots; setTab marks at most one of them, and populateView hides the ones
     * that have no image behind them.
     */
    private ImageView indicator1;
    private ImageView indicator2;
    private ImageView indicator3;

    /**
     * Set in onAttach, which runs before onCreateView, so initData can already use it to show the
     * bottom navigation and unlock the drawer.
     */
    private DashboardActivity mDashboardActivity = null;
    private FrameLayout mViewPagerFooterLayout;
    /**
     * Shown in place of mViewPagerFooterLayout when loading fails; every failure path here toggles
     * the two together.
     */
    private TextView mtv_error_msg;

    private ImageView miv_menudrawer, miv_location, ivMISearchRest;
    private ListView mlv_restaurantList;
    private RestaurantAdapter restaurantAdapter;
    /**
     * Index of the page runnable1 will select next; it wraps back to 0 when it reaches
     * iSliderImageSize.
     */
    private int imageIndex = 0;

    private TextView mtv_restaurant_name;
    /**
     * Created in onCreateView on the main thread, so runnable1 runs on the UI thread where the
     * pager may be changed.
     */
    private Handler handler;
    private Runnable runnable1;

    //Upadte profile Components
    private BottomSheetDialog mUpdateDialog;
    /**
     * Profile form values shared by the date picker, validation, the update request and
     * saveProfileValuesInPreferences. sEmail, sContactNo and sCustomerId start from preferences in
     * initData and decide in populateView whether the update popup opens; validation later
     * overwrites sEmail and sContactNo with the typed values.
     */
    private String sBirthday = "", sAnniversary = "", sEmailSpecial = "", sTextSpecial = "",
            sFirstName = "", sLastName = "", sEmail,sContactNo,sCustomerId;

    //Restaurant and location Objects
    private LocationModel locationModel;
    /**
     * Current selection, set by saveLocationId_NavigateFuntionality and read by
     * showOnlinePopUp_NavigateToRestDetailsFrag, which relies on both being set first.
     */
    private Restaurant restaurant;

    /**
     * Tutorial overlay; bindControls hides it once the Tutorial_Main_Dashboard_screen preference
     * is true.
     */
    private RelativeLayout reLayTutorial;
    private Button bGotIt;

    /**
     * List position kept from onCallBackResult, because a permission result for request code 8002
     * carries no position and makeCall needs it afterwards.
     */
    private int callPosition;


    /**
     * Takes no arguments; everything the screen shows comes from preferences and the cached
     * AppInstance state when the view is created.
     */
    public static MainDashboard newInstance() {
        MainDashboard mainDashboardFragment = new MainDashboard();
        return mainDashboardFragment;
    }

    /**
     * Sets the slider delay to 3000 milliseconds, the postDelayed interval between automatic page
     * changes, and starts with no known image count.
     */
    public MainDashboard() {
        // Required empty public constructor
        SLIDER_IMAGE_TIME_INTERVAL = 3000;
        iSliderImageSize = 0;
    }

    /**
     * The cast throws ClassCastException when the host activity is not a DashboardActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * Builds the screen in a fixed order: views and preferences, then listeners, then the slider
     * runnable, and only then the data, because populateView starts the slider and needs handler
     * and runnable1 to exist already.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_main_dashboard, container, false);
        // initData must come before bindControls, which attaches listeners to the views initData
        // looks up.
        initData();
        bindControls();

        // handler and runnable1 are created before any data path below can reach populateView,
        // which posts runnable1 through slideViewPagerImages.
        handler = new Handler();
        runnable1 = new Runnable() {
            public void run() {

                // Each tick selects imageIndex, advances it and queues the next tick. With three
                // images the ticks select pages 0, 1, 2, 0 and so on; the pager already shows page
                // 0 after setAdapter, so the first tick changes nothing visible and the first
                // slide comes on the second tick. iSliderImageSize is at least 1 here, since only
                // populateView posts the runnable and it sets the size first.
                if (imageIndex == iSliderImageSize) {
                    imageIndex = 0;
                }

                viewPager1.setCurrentItem(imageIndex, true);
                viewPager1.setScrollDurationFactor(4);
                imageIndex++;
                // Queuing the next tick from inside the tick keeps the slider moving every
                // SLIDER_IMAGE_TIME_INTERVAL milliseconds until onPause removes it.
                slideViewPagerImages();
            }
        };

        // When IS_ORDER_PROCESSED is set, nothing is loaded and the slider and list stay empty.
        // Otherwise IS_RESTAURANT_DETAILS_RUNNABLE forces a fresh fetch; when it is false, cached
        // details are reused if the chain down to restaurant is present and fetched again if not.
        if (!Constants.ConditionalConstant.IS_ORDER_PROCESSED) {
            if (Constants.ConditionalConstant.IS_RESTAURANT_DETAILS_RUNNABLE) {
                // A slow but working connection only adds a long toast and the fetch still starts.
                // With no connection an error popup and the error text replace the slider footer,
                // and no request is made.
                if (NetworkUtils.isConnected(mContext)) {
                    if (!NetworkUtils.isConnectedFast(mContext)) {
                        mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
                    }
                    getRestaurantDetails();
                } else {
                    mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
                    mViewPagerFooterLayout.setVisibility(View.GONE);
                    mtv_error_msg.setVisibility(View.VISIBLE);
                }
            } else {
                if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null
                        && AppInstance.getRestaurantDetails.responseData.response != null &&
                        AppInstance.getRestaurantDetails.responseData.response.restaurant != null) {
                    // ISBottomNavigationClicked asks to jump straight to a location. A single
                    // location opens at once; with several, the one whose id equals the saved
                    // location_id, ignoring case, opens. When no id is saved or none matches, the
                    // flag stays true and populateView shows the list, then clears the flag and
                    // shows the tap-target prompt.
                    if (Constants.ConditionalConstant.ISBottomNavigationClicked) {
                        if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null) {
                            // Unlike the task 103 branch, an empty location list is not caught
                            // here: it falls into the several-locations path, the loop finds
                            // nothing and populateView runs.
                            if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() == 1) {
                                // The flag is static, so it is cleared before navigating to keep a
                                // later view creation from jumping again.
                                Constants.ConditionalConstant.ISBottomNavigationClicked = false;
                                saveLocationId_NavigateFuntionality(0);
                            } else {
                                if (!mUtility.getSharedValue("location_id", "").isEmpty()) {
                                    for (int i = 0; i < AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size(); i++) {

                                        if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(i).id.
                                                equalsIgnoreCase(mUtility.getSharedValue("location_id", ""))) {
                                            Constants.ConditionalConstant.ISBottomNavigationClicked = false;
                                            saveLocationId_NavigateFuntionality(i);
                                            break;
                                        }
                                    }
                                    // Still true here only when no location id matched the saved
                                    // one.
                                    if (Constants.ConditionalConstant.ISBottomNavigationClicked) {
                                        populateView();
                                    }
                                } else {
                                    populateView();
                                }
                            }
                        } else {
                            // With no location list at all the flag is cleared and populateView is
                            // not called, so the slider and list are left unfilled.
                            Constants.ConditionalConstant.ISBottomNavigationClicked = false;
                        }
                    } else {
                        populateView();
                    }
                } else {
                    // Nothing usable is cached, so this falls back to the same network check and
                    // fetch as the forced path above.
                    if (NetworkUtils.isConnected(mContext)) {
                        if (!NetworkUtils.isConnectedFast(mContext)) {
                            mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
                        }
                        getRestaurantDetails();
                    } else {
                        mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
                        mViewPagerFooterLayout.setVisibility(View.GONE);
                        mtv_error_msg.setVisibility(View.VISIBLE);
                    }
                }
            }

        }


        mUtility.hideVirtualKeyboard();

        return mView;
    }

    /**
     * Finds every view, reads the customer id, email and phone from preferences and creates
     * unique_id on first run. mContext is the host activity, and mUtility and mDataManager are
     * rebuilt with it on every view creation, the data manager taking this fragment as its
     * callback.
     */
    private void initData() {

        imageIndex = 0;
        mContext = getActivity();
        mUtility = new Utility(mContext);
        mDataManager = new DataManager(mContext, this);
        viewPager1 = (ViewPagerCustomDuration) mView.findViewById(R.id.viewpager);

        indicator1 = (ImageView) mView.findViewById(R.id.img_indicator1);
        indicator2 = (ImageView) mView.findViewById(R.id.img_indicator2);
        indicator3 = (ImageView) mView.findViewById(R.id.img_indicator3);
        miv_menudrawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);

        ivMISearchRest = (ImageView) mView.findViewById(R.id.ivMISearchRest);

        mlv_restaurantList = (ListView) mView.findViewById(R.id.lv_restaurantList);
        miv_location = (ImageView) mView.findViewById(R.id.iv_location);
        mtv_restaurant_name = (TextView) mView.findViewById(R.id.tv_restaurant_name);

        //Tutorial
        reLayTutorial = (RelativeLayout) mView.findViewById(R.id.reLayTutorial_MainFrag);
        bGotIt = (Button) mView.findViewById(R.id.bGotIt_MainFrag);
        //Tutorial


        mUtility.hideVirtualKeyboard();
        mViewPagerFooterLayout = (FrameLayout) mView.findViewById(R.id.viewPagerFooterLayout);
        mtv_error_msg = (TextView) mView.findViewById(R.id.tv_error_msg);

        // Reset on every view creation, so the bottom navigation is shown and the drawer can be
        // swiped open whenever this screen is built.
        mDashboardActivity.hideShowBottomNavigationView(true);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        sCustomerId = mUtility.getSharedValue("customer_id","");
        sEmail = mUtility.getSharedValue("email","");
        sContactNo = mUtility.getSharedValue("contact_number","");

        // unique_id is created only while the stored value is empty, so once written it is reused
        // on later runs.
        if(mUtility.getSharedValue("unique_id","").isEmpty())
        {
            createUniqueId();
        }
    }

    /**
     * Builds the id by plain string joining of the current time in milliseconds, the stored
     * rest_id and a fixed "2". For example, a time of 1000 with rest_id "15" gives "1000152".
     */
    private void createUniqueId()
    {
        Long tsLong = System.currentTimeMillis();
        String uniqueId = tsLong.toString() + mUtility.getSharedValue("rest_id", "")+"2";
        Log.e("Unique Id:",uniqueId);
        mUtility.setSharedValue("unique_id",uniqueId);
    }

    /**
     * Runs after initData, since every listener goes onto a view looked up there. Once dismissed
     * the tutorial overlay is hidden at once; otherwise it stays as inflated until bGotIt is
     * tapped.
     */
    private void bindControls() {

        if (mUtility.getBooleanSharedValue("Tutorial_Main_Dashboard_screen", false)) {
            reLayTutorial.setVisibility(View.GONE);
        }

        miv_menudrawer.setOnClickListener(this);
        miv_location.setOnClickListener(this);
        mlv_restaurantList.setOnItemClickListener(this);
        ivMISearchRest.setOnClickListener(this);
        viewPager1.addOnPageChangeListener(this);
        bGotIt.setOnClickListener(this);
    }

    //Update Popup
    private void showUpdateProfilePopUp() {
        // Builds a new non-cancelable bottom sheet on each call, so back presses and outside taps
        // do not close it; the shown code dismisses it only in the task 108 branch of
        // onSuccessRedirection.
        mUpdateDialog = new BottomSheetDialog(mContext);
        mUpdateDialog.setContentView(R.layout.popup_update_profile);
        mUpdateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mUpdateDialog.setCancelable(false);

        final TextInputLayout inLayFirstName = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayFirstName_UpdatePopup);
        final TextInputLayout inLayLastName = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayLastName_UpdatePopup);
        final TextInputLayout inLayEmail = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayEmail_UpdatePopup);
        final TextInputLayout inLayPhoneNo = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayPhoneNo_UpdatePopup);
        final TextInputLayout inLayBirthday = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayBirthday_UpdatePopup);
        final TextInputLayout inLayAnniversary = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayAnniversary_UpdatePopup);
        final EditText edFirstName = (EditText) mUpdateDialog.findViewById(R.id.edFirstName_UpdatePopup);
        final EditText edLastName = (EditText) mUpdateDialog.findViewById(R.id.edLastName_UpdatePopup);
        final EditText edEmail = (EditText) mUpdateDialog.findViewById(R.id.edEmail_UpdateProfile);
        final EditText edPhoneNo = (EditText) mUpdateDialog.findViewById(R.id.edPhoneNo_UpdateProfile);
        final EditText edBirthday = (EditText) mUpdateDialog.findViewById(R.id.edBirthday_UpdateProfile);
        final EditText edAnniversary = (EditText) mUpdateDialog.findViewById(R.id.edAnniversary_UpdateProfile);
        final CheckBox chBxEmailSpecial = (CheckBox) mUpdateDialog.findViewById(R.id.chBxEmailSpecial_UpdateProfile);
        final CheckBox chBxTextSpecial = (CheckBox) mUpdateDialog.findViewById(R.id.chBxTextSpecial_UpdateProfile);
        final Button bUpdate = (Button) mUpdateDialog.findViewById(R.id.bUpdateProfile);
        //Default Prefill Values

        edFirstName.setText(mUtility.getSharedValue("FirstName", ""));
        edLastName.setText(mUtility.getSharedValue("LastName", ""));
        edEmail.setText(mUtility.getSharedValue("email", ""));
        edPhoneNo.setText(mUtility.getSharedValue("contact_number", ""));
        edBirthday.setText(mUtility.getSharedValue("Birthday", ""));
        // The dates are copied into the fields as well as the boxes, because validation keeps the
        // field values unless a box is emptied, and the picker is the only other place they
        // change.
        sBirthday = mUtility.getSharedValue("Birthday", "");
        // This key spelling must stay the same as in saveProfileValuesInPreferences, or the saved
        // anniversary is not read back.
        sAnniversary = mUtility.getSharedValue("Annivarsary", "");
        edAnniversary.setText(mUtility.getSharedValue("Annivarsary", ""));


        edFirstName.addTextChangedListener(new MyTextWatcher(inLayFirstName));
        edLastName.addTextChangedListener(new MyTextWatcher(inLayLastName));
        edEmail.addTextChangedListener(new MyTextWatcher(inLayEmail));
        edPhoneNo.addTextChangedListener(new MyTextWatcher(inLayPhoneNo));
        edBirthday.addTextChangedListener(new MyTextWatcher(inLayBirthday));
        edAnniversary.addTextChangedListener(new MyTextWatcher(inLayAnniversary));

        // Tapping a date box opens the picker; type 1 writes sBirthday and type 2 writes
        // sAnniversary.
        edBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                datePickerDialog(edBirthday, 1);
            }
        });

        edAnniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog(edAnniversary, 2);
            }
        });


        // Sends the update only after validation passes; the progress dialog shown here is hidden
        // in the task 108 branch of onSuccessRedirection or in onFailureRedirection.
        bUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isProfileValidate()) {
                    mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                    // The profile travels in an OrderResponse object, with the auth token and
                    // restaurant id from preferences and the customer id loaded in initData.
                    OrderResponse request = new OrderResponse();
                    request.authtoken = mUtility.getSharedValue("auth_token", "");
                    request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                    request.customer_id = sCustomerId;
                    request.setEmail(sEmail);
                    request.setFirst_name(sFirstName);
                    request.setLast_name(sLastName);
                    request.setBirthday(sBirthday);
                    request.setContact_number(sContactNo);
                    request.setAnniversary(sAnniversary);
                    request.setText_notification(sTextSpecial);
                    request.setEmail_notification(sEmailSpecial);

                    mDataManager.updateProfile(request);
                }
            }

            // Copies the form into the shared fields before checking, so even a failed check
            // overwrites sFirstName, sLastName, sEmail and sContactNo. Checks run as first name,
            // last name, email present, email format, phone present, phone length, and only the
            // first failure gets an error message.
            private boolean isProfileValidate() {

                boolean valid = false;
                sFirstName = edFirstName.getText().toString().trim();
                sLastName = edLastName.getText().toString().trim();
                sEmail = edEmail.getText().toString().trim();
                sContactNo = edPhoneNo.getText().toString().trim();
                // An emptied box clears its date; a filled box keeps the month/day value from the
                // prefill or the picker, not the displayed text.
                if (edBirthday.getText().toString().trim().isEmpty()) {
                    sBirthday = "";
                }
                if (edAnniversary.getText().toString().trim().isEmpty()) {
                    sAnniversary = "";
                }

                // Checkbox states are sent as the strings "1" and "0".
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

                } else {
                    if (sLastName.isEmpty()) {
                        inLayLastName.setError(mContext.getResources().getString(R.string.validLastNameErr));

                    } else {

                        if (sEmail.isEmpty()) {
                            inLayEmail.setError(mContext.getResources().getString(R.string.validEmailErr));
                        } else {
                            if (!mUtility.checkEmail(sEmail))
                            {
                                inLayEmail.setError(mContext.getResources().getString(R.string.validateEmailErr));

                            } else {
                                //Phone no validation
                                if (sContactNo.isEmpty()) {
                                    inLayPhoneNo.setError(mContext.getResources().getString(R.string.noPhoneNoEnterMsg));
                                } else {

                                    // Only the length is checked, at least 10 characters after
                                    // trimming: "12345" fails with invalidPhoneNoMsg, while any
                                    // entry of 10 or more characters passes.
                                    if (sContactNo.length() < 10) {
                                        inLayPhoneNo.setError(mContext.getResources().getString(R.string.invalidPhoneNoMsg));
                                    } else {
                                        valid = true;

                                    }
                                }
                                //Phone no validation
                            }
                        }
                    }
                }

                return valid;
            }
        });

        mUpdateDialog.show();
    }

    /**
     * Opens a picker set to today's date and stores only month and day; the chosen year is never
     * used.
     */
    private void datePickerDialog(final EditText editText, final int type)
    {
        final Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth)
                    {
                        // monthOfYear is zero-based, so picking March 14 gives monthOfYear 2,
                        // stored as "3/14", while the box shows the month name from the default
                        // locale, "March 14" in English.
                        if(type == 1)
                        {
                            int month = monthOfYear + 1;
                            sBirthday = month + "/" + dayOfMonth;
                        }
                        else if(type == 2)
                        {
                            int month = monthOfYear + 1;
                            sAnniversary = month + "/" + dayOfMonth;
                        }
                        editText.setText(new DateFormatSymbols().getMonths()[monthOfYear] + " " + dayOfMonth);

                    }
                }, mYear, mMonth, mDay);
        // Hides the first child of the picker's first inner view group before the dialog is shown.
        if (dpd != null) {
            ((ViewGroup) dpd.getDatePicker().getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
        }

        dpd.show();
    }

    /**
     * Highlights the whole restaurant list with a rectangular tap-target prompt; it appears after
     * the tutorial is dismissed and when populateView clears ISBottomNavigationClicked.
     */
    private void showListPrompt() {

        new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(mlv_restaurantList)
                .setPrimaryText(mContext.getResources().getString(R.string.tutorial_see_rest_menu1))
                .setPromptBackground(new RectanglePromptBackground())
                .setPromptFocal(new RectanglePromptFocal())
                .setBackgroundColour(mContext.getResources().getColor(R.color.prompt_layout_color))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {

                    }
                })
                .show();
    }

    /**
     * Starts the details fetch with the stored auth token and restaurant id; the progress dialog
     * shown here is hidden in the task 103 branch of onSuccessRedirection or in
     * onFailureRedirection.
     */
    private void getRestaurantDetails() {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest objReq = new CartRequest();
        objReq.authtoken = mUtility.getSharedValue("auth_token", "");
        objReq.restaurant_id = mUtility.getSharedValue("rest_id", "");
        mDataManager.getRestaurantDetails(objReq);
    }

    /**
     * Non-cancelable choice shown when the cached customer has is_password_reset "1". Both buttons
     * set the cached flag to "0", so populateView does not open the popup again while that login
     * object stays cached; only the change button opens ChangePasswordFragment.
     */
    public void changePasswordPopup(final Context mContext) {

        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.change_password_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);

        final TextView btn_no = (TextView) mDialog.findViewById(R.id.tv_no);
        final TextView btn_yes = (TextView) mDialog.findViewById(R.id.tv_changePassword);


        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                AppInstance.loginDetails.responseData.response.getCustomer().setIs_password_reset("0");
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppInstance.loginDetails.responseData.response.getCustomer().setIs_password_reset("0");
                mDialog.dismiss();
                mDashboardActivity.commitStack(ChangePasswordFragment.newInstance(), ChangePasswordFragment.class.getSimpleName());

            }
        });

        mDialog.show();
    }

    /**
     * Marks navigation item 0 in the activity each time this fragment returns to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        mDashboardActivity.setNavigationSelection(0);
    }

    /**
     * Queues one tick of runnable1 after SLIDER_IMAGE_TIME_INTERVAL milliseconds; populateView
     * starts the chain and each tick queues the next.
     */
    private void slideViewPagerImages() {
        handler.postDelayed(runnable1, SLIDER_IMAGE_TIME_INTERVAL);
    }

    /**
     * Removes the queued tick so the slider stops changing pages while paused; the null check
     * covers a pause before onCreateView created them.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (handler != null && runnable1 != null) {
            handler.removeCallbacks(runnable1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Final, so it must be assigned in the constructor, which sets it to 3000.
     */
    private final int SLIDER_IMAGE_TIME_INTERVAL ;
    /**
     * Number of slider pages, set by populateView to the image count or to 1 for the placeholder;
     * runnable1 wraps imageIndex at this value.
     */
    private int iSliderImageSize = 0;


    /*
    * Resets all pager indicators and highlights the one
    * for the given position
    * */
    public void setTab(int position) {

        indicator1.setImageResource(R.drawable.slider_nrml);
        indicator2.setImageResource(R.drawable.slider_nrml);
        indicator3.setImageResource(R.drawable.slider_nrml);
        btnAction(position);
    }


    /**
     * Marks one indicator for pages 0 to 2; any other position matches no case, leaving all three
     * in the normal state setTab just set.
     */
    private void btnAction(int action) {
        switch (action) {
            case 0:
                indicator1.setImageResource(R.drawable.slider_selected);
                break;
            case 1:
                indicator2.setImageResource(R.drawable.slider_selected);
                break;
            case 2:
                indicator3.setImageResource(R.drawable.slider_selected);
                break;
        }
    }


    /**
     * The list position is used directly as an index into the cached location list, the same list
     * RestaurantAdapter was built with in populateView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        /*Save Location ID*/
        saveLocationId_NavigateFuntionality(position);

    }


    /**
     * Reads the selection from the cached details, so they must be present and position must be
     * inside the location list. When the saved location_id is empty or differs, ignoring case, it
     * is replaced and IS_LOCATION_SETTING_RUNNABLE is set true; choosing the same location again
     * sets it false. Every call then goes on to the online-ordering check and navigation.
     */
    private void saveLocationId_NavigateFuntionality(int position) {

        restaurant = AppInstance.getRestaurantDetails.responseData.response.restaurant;
        locationModel = AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(position);

        if (mUtility.getSharedValue("location_id", "").isEmpty()) {
            Constants.ConditionalConstant.IS_LOCATION_SETTING_RUNNABLE = true;
            mUtility.setSharedValue("location_id", mUtility.checkNullString(locationModel.id));
        } else {
            if (!mUtility.getSharedValue("location_id", "").equalsIgnoreCase(mUtility.checkNullString(locationModel.id))) {
                Constants.ConditionalConstant.IS_LOCATION_SETTING_RUNNABLE = true;
                mUtility.setSharedValue("location_id", mUtility.checkNullString(locationModel.id));
            } else {
                Constants.ConditionalConstant.IS_LOCATION_SETTING_RUNNABLE = false;
            }

        }

        showOnlinePopUp_NavigateToRestDetailsFrag();

    }

    /**
     * Asks before opening a location whose online ordering is flagged; Yes builds the same
     * RestaurantDetailFragment as the direct path and No just closes the dialog.
     */
    private void showOnlinePopUp(String msg, final Restaurant restaurant, final LocationModel locationModel) {
        AlertDialog.Builder dialogObj = new AlertDialog.Builder(mContext);
        dialogObj.setMessage(msg);
        dialogObj.setPositiveButton(mContext.getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String sLocationImageURL = "";
                        // The restaurant logo is passed as the location image; without
                        // designSetting an empty URL is passed.
                        if (restaurant.designSetting != null) {
                            sLocationImageURL = restaurant.designSetting.logo;
                        }
                        RestaurantDetailFragment fragment = RestaurantDetailFragment.newInstance(locationModel.id,
                                restaurant.name, locationModel.phone, locationModel.getBusiness_hours_label(),
                                locationModel.latitude, locationModel.longitude, locationModel.name, locationModel.early_closing_status,
                                locationModel.early_closing_message, locationModel.online_ordering, locationModel.restaurant_business_hours_status,
                                sLocationImageURL);
                        mDashboardActivity.commitAndAddToBackStack(fragment, RestaurantDetailFragment.class.getSimpleName());
                    }
                });

        dialogObj.setNegativeButton(mContext.getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });

        dialogObj.show();
    }

    /**
     * Handles taps on the four views bound in bindControls by id; any other id is ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;

            case R.id.ivMISearchRest:
                navigateToSearchRest();

                break;
            case R.id.iv_location:

                // Runtime permission checks exist only from Android 6.0 (API 23) on; below that
                // the map opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    askForAllPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                else
                    mDashboardActivity.commitAndAddToBackStack(GoogleMapFragment.newInstance(), GoogleMapFragment.class.getSimpleName());
                break;

            case R.id.bGotIt_MainFrag:
                // The flag is saved first so the overlay stays hidden on later visits, then the
                // list prompt takes over from the tutorial.
                mUtility.setBooleanSharedValue("Tutorial_Main_Dashboard_screen", true);
                reLayTutorial.setVisibility(View.GONE);
                showListPrompt();
                break;
        }
    }

    /**
     * Opens the search screen as its own activity; overridePendingTransition must follow
     * startActivity for the fade to apply to it.
     */
    private void navigateToSearchRest() {
        Intent intentObj = new Intent(getActivity(), SearchRestaurantActivity.class);
        startActivity(intentObj);
        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Checks only the first permission in the array. When it is denied, a rationale dialog comes
     * first if the system asks for one, and either way the request uses code 8001, handled in
     * onRequestPermissionsResult; when it is already granted the map opens directly.
     */
    private void askForAllPermission(final String[] permissionsRequired) {

        if (ActivityCompat.checkSelfPermission(mContext, permissionsRequired[0])
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[0])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Need Location Permission");
                builder.setMessage("This app needs Location permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(permissionsRequired, 8001);
                        }
                    }
                });
                builder.show();

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissionsRequired, 8001);
                }
            }

        } else {
            mDashboardActivity.commitAndAddToBackStack(GoogleMapFragment.newInstance(), GoogleMapFragment.class.getSimpleName());
        }
    }


    /**
     * An empty result array, which the system returns when the request is interrupted, is ignored.
     * Code 8001 opens the map on grant and code 8002 calls the location at callPosition. On denial
     * the rationale dialog reappears only while the system still wants one, so after the user
     * chooses not to be asked again nothing is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 8001) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mDashboardActivity.commitAndAddToBackStack(GoogleMapFragment.newInstance(), GoogleMapFragment.class.getSimpleName());
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Need Location Permission");
                builder.setMessage("This Application Requires Location Permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 8001);
                        }
                    }
                });
                builder.show();

            }
        } else if (requestCode == 8002) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeCall(callPosition);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Need Phone Call Permission");
                builder.setMessage("This Application Requires Phone Call Permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 8002);
                        }
                    }
                });
                builder.show();

            }
        }

    }

    /**
     * Fills the screen from the cached details and must only run when the chain down to restaurant
     * is non-null, as every caller checks. Steps run as slider pages and dots, location list,
     * restaurant name, password-reset popup, the pending bottom-navigation prompt and finally the
     * profile update popup.
     */
    private void populateView() {


        if (AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData != null &&
                AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData.size() > 0) {
            // With three or more images every dot stays visible; one image hides all of them and
            // two hide the third. Five images still show three dots, and setTab marks none on
            // pages 3 and 4.
            iSliderImageSize = AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData.size();
            if (AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData != null &&
                    AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData.size() == 1) {
                indicator1.setVisibility(View.GONE);
                indicator2.setVisibility(View.GONE);
                indicator3.setVisibility(View.GONE);
            } else if (AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData != null &&
                    AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData.size() == 2) {
                indicator3.setVisibility(View.GONE);
            }
        } else {
            // With no images, a single placeholder entry with an empty image is added to the
            // cached list itself, so a later call finds one image and takes the one-image branch.
            iSliderImageSize = 1;
            indicator1.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
            indicator3.setVisibility(View.GONE);
            AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData = new ArrayList<>();
            ImageModel imageModel = new ImageModel();
            imageModel.image = "";
            AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData.add(imageModel);

        }

        // A failure while building or attaching the pager is logged and skipped, so the list and
        // name below still fill in, but the slider is not started.
        try {
            /*Intialize Image Slider PagerAdapter*/
            pagerAdapter = new ImageSliderPagerAdapter(mContext, AppInstance.
                    getRestaurantDetails.responseData.response.restaurant.imageData);
            viewPager1.setAdapter(pagerAdapter);
            slideViewPagerImages();
        } catch (Exception e) {
            Log.d("CRash report", e.toString());

        }


        // The list adapter gets the logo and this fragment as its CommonCallBackInteface, which is
        // where onCallBackResult comes from.
        if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null) {
            String sLogo = "";
            if (AppInstance.getRestaurantDetails.responseData.response.restaurant.designSetting != null) {
                sLogo = AppInstance.getRestaurantDetails.responseData.response.restaurant.designSetting.logo;
            }
            restaurantAdapter = new RestaurantAdapter(mContext,
                    AppInstance.getRestaurantDetails.responseData.response.restaurant.location, sLogo,this);
            mlv_restaurantList.setAdapter(restaurantAdapter);
        }

        if (AppInstance.getRestaurantDetails.responseData.response.restaurant.name != null) {
            mtv_restaurant_name.setText(AppInstance.getRestaurantDetails.responseData.response.restaurant.name);
        }

        // Checked step by step because the login details may be absent; only the value "1",
        // ignoring case, opens the change-password popup.
        if (AppInstance.loginDetails != null) {
            if (AppInstance.loginDetails.responseData != null) {
                if (AppInstance.loginDetails.responseData.response != null) {
                    if (AppInstance.loginDetails.responseData.response.getCustomer() != null) {
                        if (AppInstance.loginDetails.responseData.response.getCustomer().getIs_password_reset() != null &&
                                AppInstance.loginDetails.responseData.response.getCustomer().getIs_password_reset().equalsIgnoreCase("1")) {
                            changePasswordPopup(mContext);
                        }
                    }
                }
            }
        }

        // Reaching here with the flag still set means no location was opened automatically, so the
        // list is shown with a prompt and the flag is cleared.
        if (Constants.ConditionalConstant.ISBottomNavigationClicked) {
            Constants.ConditionalConstant.ISBottomNavigationClicked = false;
            showListPrompt();
        }


        //Showing update popup
        if (!sCustomerId.isEmpty() && (sEmail.isEmpty() || sContactNo.isEmpty())) {
            // Opens when a customer id is stored but the email or phone read in initData is empty.
            showUpdateProfilePopUp();
        }
    }

    /**
     * Task ids select the branch: 103 for restaurant details and 108 for the profile update; other
     * ids are ignored. Nothing runs unless the fragment is attached, because both branches use its
     * views and resources.
     */
    @Override
    public void onSuccessRedirection(int taskID) {

        if (isAdded()) {
            switch (taskID) {
                case 103:
                    // Clearing this flag lets later view creations reuse the cached details
                    // instead of fetching again.
                    Constants.ConditionalConstant.IS_RESTAURANT_DETAILS_RUNNABLE = false;
                    mUtility.hideVirtualKeyboard();
                    mUtility.hideProgressDialog();
                    if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData !=
                            null && AppInstance.getRestaurantDetails.responseData.response != null &&
                            AppInstance.getRestaurantDetails.responseData.response.restaurant != null) {
                        if (Constants.ConditionalConstant.ISBottomNavigationClicked) {
                            // Same jump-to-location rules as in onCreateView, except that an empty
                            // location list is treated like a missing one: the flag is cleared and
                            // populateView is not called.
                            if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null &&
                                    AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() > 0) {

                                if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() == 1) {
                                    Constants.ConditionalConstant.ISBottomNavigationClicked = false;
                                    saveLocationId_NavigateFuntionality(0);

                                } else {
                                    if (!mUtility.getSharedValue("location_id", "").isEmpty()) {
                                        for (int i = 0; i < AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size(); i++) {
                                            if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(i).id.
                                                    equalsIgnoreCase(mUtility.getSharedValue("location_id", ""))) {
                                                Constants.ConditionalConstant.ISBottomNavigationClicked = false;
                                                saveLocationId_NavigateFuntionality(i);
                                                break;
                                            }
                                        }
                                        if (Constants.ConditionalConstant.ISBottomNavigationClicked) {
                                            populateView();
                                        }
                                    } else {
                                        populateView();
                                    }
                                }

                            } else {
                                Constants.ConditionalConstant.ISBottomNavigationClicked = false;

                            }

                        } else {
                            populateView();
                        }
                    }
                    break;

                case 108:
                    mUtility.hideProgressDialog();
                    // mUpdateDialog is set here, since the update request is only sent from that
                    // dialog's button.
                    mUpdateDialog.dismiss();
                    // Saves the values captured by the last successful validation, so the stored
                    // email and phone match what was sent.
                    saveProfileValuesInPreferences();
                    mUtility.showCustomToast(mContext, mContext.getResources().getString(R.string.updateProfileSuccess));

                    break;
            }


        }
    }

    /**
     * Keys must match those read in initData and in the popup prefill, or the next update check
     * and prefill read old values.
     */
    private void saveProfileValuesInPreferences()
    {
        mUtility.setSharedValue("FirstName",sFirstName);
        mUtility.setSharedValue("LastName",sLastName);
        mUtility.setSharedValue("email",sEmail);
        mUtility.setSharedValue("contact_number",sContactNo);
        mUtility.setSharedValue("Birthday",sBirthday);
        mUtility.setSharedValue("Annivarsary",sAnniversary);
        mUtility.setSharedValue("EmailSpecial",sEmailSpecial);
        mUtility.setSharedValue("Text_Special",sTextSpecial);
    }

    /**
     * Uses the restaurant and locationModel fields set just before by
     * saveLocationId_NavigateFuntionality. An online_ordering of "2", ignoring case, asks first
     * through showOnlinePopUp; any other value, null included, opens RestaurantDetailFragment
     * directly and adds it to the back stack.
     */
    private void showOnlinePopUp_NavigateToRestDetailsFrag() {

        if (locationModel != null && locationModel.online_ordering != null
                && locationModel.online_ordering.equalsIgnoreCase("2")) {
            showOnlinePopUp(getResources().getString(R.string.onlineOrderingNotAvailable2), restaurant, locationModel);
        } else {
            String sLocationImageURL = "";
            if (restaurant.designSetting != null) {
                sLocationImageURL = restaurant.designSetting.logo;
            }
            RestaurantDetailFragment fragment = RestaurantDetailFragment.newInstance(locationModel.id,
                    restaurant.name, locationModel.phone, locationModel.getBusiness_hours_label(),
                    locationModel.latitude, locationModel.longitude, locationModel.name, locationModel.early_closing_status,
                    locationModel.early_closing_message, locationModel.online_ordering, locationModel.restaurant_business_hours_status,
                    sLocationImageURL);
            mDashboardActivity.commitAndAddToBackStack(fragment, RestaurantDetailFragment.class.getSimpleName());
        }
    }

    /**
     * The message text selects the screen state. No-network, time-out and generic-failure messages
     * replace the slider footer with the error text. Every failure while the fragment is attached,
     * whatever the message, also shows an error popup.
     */
    @Override
    public void onFailureRedirection(String errorMessage) {
        // The progress dialog is hidden before the attached check, so it closes even when the
        // fragment is no longer attached.
        mUtility.hideProgressDialog();
        if (!isAdded()) {
            return;
        }

        // Messages are matched to the resource strings ignoring case only. The no-network branch
        // keeps the text already in mtv_error_msg, while the time-out and failure branches replace
        // it with their own message.
        if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.noNetwork))) {
            mViewPagerFooterLayout.setVisibility(View.GONE);
            mtv_error_msg.setVisibility(View.VISIBLE);
        }

        if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.time_out_mesg))) {
            mViewPagerFooterLayout.setVisibility(View.GONE);
            mtv_error_msg.setVisibility(View.VISIBLE);
            mtv_error_msg.setText(getResources().getString(R.string.time_out_mesg));

        }
        if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.failureMsg))) {
            mViewPagerFooterLayout.setVisibility(View.GONE);
            mtv_error_msg.setVisibility(View.VISIBLE);
            mtv_error_msg.setText(getResources().getString(R.string.failureMsg));

        }

        mUtility.errorPopup(mContext, errorMessage);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the dots in step with the pager for both swipes and automatic ticks, since
     * setCurrentItem also fires this callback.
     */
    @Override
    public void onPageSelected(int position) {
        setTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * position is the list position of the location to call, passed back from the restaurant
     * adapter.
     */
    @Override
    public void onCallBackResult(int position) {
        // Stored first so the call can still be placed at this position when the permission has to
        // be requested.
        callPosition = position;
        requestPhoneCallPermission(new String[]{Manifest.permission.CALL_PHONE},position);
    }

    /**
     * Same flow as askForAllPermission with request code 8002: when granted it calls at once with
     * the given position; when denied it goes through an optional rationale dialog and then
     * requestPermissions.
     */
    private void requestPhoneCallPermission(final String[] permission, final int postion) {

        if (ActivityCompat.checkSelfPermission(mContext, permission[0])
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission[0])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Need Phone Call Permission");
                builder.setMessage("This app needs Phone Call permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(permission, 8002);
                        }
                    }
                });
                builder.show();

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permission, 8002);
                }
            }

        } else {
            makeCall(postion);
        }
    }

    /**
     * ACTION_CALL dials without a further confirmation and needs the CALL_PHONE permission; a
     * SecurityException from startActivity becomes an error popup instead of a crash.
     */
    private void makeCall(int position)
    {
        try
        {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // No call is placed when any part of the cached chain is missing or the location's
            // phone is missing or empty. position must be a valid index into the location list.
            if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData !=
                    null && AppInstance.getRestaurantDetails.responseData.response != null &&
                    AppInstance.getRestaurantDetails.responseData.response.restaurant != null &&
                    AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null &&
                    !mUtility.checkNullString(AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(position).phone).isEmpty())
            {
                // The stored phone is appended to "tel:" as it is, so a phone of "5550100" gives
                // the URI tel:5550100.
                callIntent.setData(Uri.parse("tel:" + AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(position).phone));
                mContext.startActivity(callIntent);
            }
        } catch (SecurityException e) {
            mUtility.errorPopup(mContext, "You don't have permission for call");
        }
    }
}
