/*
 * Shows one restaurant's dashboard: an image slider that advances on its own, a list of the
 * restaurant's locations and the restaurant name, all read from the shared
 * AppInstance.getRestaurantDetails response. onCreateView either fetches that response through
 * DataManager, whose result comes back to onSuccessRedirection as task 103, or reuses the cached
 * one. Static flags in Constants.ConditionalConstant choose between the two, and decide whether
 * arriving from the bottom navigation opens a location's detail screen at once. Picking a location
 * stores its id in preferences and opens RestaurantDetailFragment, asking for confirmation first
 * when online ordering is "2". The fragment also shows a profile-update sheet (saved on task 108),
 * a change-password prompt, and location and phone-call permission flows keyed by request codes
 * 8001 and 8002.
 */
package com.aldetor.rewardapp.fragments;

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

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.activities.SearchRestaurantActivity;
import com.aldetor.rewardapp.adapters.ImageSliderPagerAdapter;
import com.aldetor.rewardapp.adapters.RestaurantAdapter;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.helpers.ViewPagerCustomDuration;
import com.aldetor.rewardapp.interfaces.CommonCallBackInteface;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.models.ImageModel;
import com.aldetor.rewardapp.models.LocationModel;
import com.aldetor.rewardapp.models.OrderResponse;
import com.aldetor.rewardapp.models.Restaurant;
import com.aldetor.rewardapp.utils.Constants;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;
import com.aldetor.rewardapp.widget.MyTextWatcher;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

/**
 * We are using the current class for getting and showing all resaurants to user
 */
public class MainDashboard extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, RetrofitServiceRedirection, ViewPager.OnPageChangeListener, CommonCallBackInteface {

    /**
     * Delay in milliseconds between slider moves. Each run of runnable1 posts itself again with
     * this delay through slideViewPagerImages, so the slider keeps moving until the post is
     * removed.
     */
    private final int SLIDER_IMAGE_TIME_INTERVAL = 3000;
    private View mView;
    private Context mContext;
    private DashboardActivity mDashboardActivity = null;
    private ListView mlv_restaurantList;
    private RestaurantAdapter restaurantAdapter;
    private DataManager mDataManager;
    private TextView mtv_restaurant_name, mtv_error_msg;
    private ImageView miv_location, ivMISearchRest, miv_menudrawer;
    private ImageSliderPagerAdapter pagerAdapter;
    /**
     * Number of pages the slider cycles through. populateView sets it from the imageData size, or
     * to 1 when there are no images. runnable1 wraps imageIndex back to 0 when it reaches this
     * value.
     */
    private int iSliderImageSize = 0;
    private ViewPagerCustomDuration viewPager1;
    private ImageView indicator1, indicator2, indicator3;
    private Runnable runnable1;
    /**
     * Location index stored by onCallBackResult. The phone permission result arrives later in
     * onRequestPermissionsResult, and makeCall needs this index then.
     */
    private int callPosition;
    private Handler handler;
    /**
     * Set together with locationModel by saveLocationId_NavigateFuntionality just before
     * showOnlinePopUp_NavigateToRestDetailsFrag reads both.
     */
    private Restaurant restaurant;
    private LocationModel locationModel;
    private Utility mUtility;
    private FrameLayout mViewPagerFooterLayout;
    /**
     * Page the slider moves to on its next run. initData resets it to 0 each time the view is
     * created.
     */
    private int imageIndex = 0;
    private BottomSheetDialog mUpdateDialog;
    /**
     * sContactNo, sEmail and sCustomerId are loaded from preferences in initData. The other fields
     * are filled by the update popup's validation and date picker, and
     * saveProfileValuesInPreferences writes them back after a successful update.
     */
    private String sContactNo, sEmail, sCustomerId, sBirthday = "", sAnniversary = "", sEmailSpecial = "", sTextSpecial = "",
            sFirstName = "", sLastName = "";
    private RelativeLayout reLayTutorial;
    private Button bGotIt;

    public MainDashboard() {

    }

    /**
     * Builds the fragment with no arguments bundle. All of its data comes from AppInstance and
     * preferences.
     */
    public static MainDashboard newInstance() {
        MainDashboard mainDashboardFragment = new MainDashboard();
        return mainDashboardFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DashboardActivity, otherwise this cast throws ClassCastException.
        // initData calls methods on this reference and reads its mDrawerLayout, so it has to be
        // set before onCreateView runs.
        mDashboardActivity = (DashboardActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData looks up the views that bindControls then wires, so the two calls must stay in
        // this order after inflation.
        mView = inflater.inflate(R.layout.fragment_main_dashboard, container, false);
        initData();
        bindControls();
        // The handler is created before populateView may run in the branches below.
        // slideViewPagerImages reads handler and runnable1 when it posts, so they must exist
        // before populateView is called, here or from the async success callback.
        handler = new Handler();
        // Each run moves to imageIndex and then advances it. Example with 3 images: the pages go
        // 0, 1, 2; on the next run imageIndex is 3, equals iSliderImageSize, is reset to 0, and
        // the slider returns to the first page. setScrollDurationFactor makes the animated scroll
        // slower.
        runnable1 = new Runnable() {
            @Override
            public void run() {
                if (imageIndex == iSliderImageSize) {
                    imageIndex = 0;
                }
                viewPager1.setCurrentItem(imageIndex, true);
                viewPager1.setScrollDurationFactor(4);      //this scroller Duration  it is used for image sliding time
                imageIndex++;
                slideViewPagerImages();
            }
        };
        // When an order has been processed, nothing is fetched or filled in, and the view shows
        // only its layout defaults.
        if (!Constants.ConditionalConstant.IS_ORDER_PROCESSED) {
            // When this flag is true, a fresh network fetch is forced. The success handler for
            // task 103 clears it, so views created later use the cached response.
            if (Constants.ConditionalConstant.IS_RESTAURANT_DETAILS_RUNNABLE) {
                if (NetworkUtils.isConnected(mContext)) {
                    // A slow connection only produces a warning toast. The fetch still runs.
                    if (!NetworkUtils.isConnectedFast(mContext))
                        mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), 1);
                    getRestaurantDetails();
                } else {
                    mUtility.errorPopup(mContext, getResources().getString(R.string.noNetwork));
                    // Without a network, the slider footer is hidden and the error text from the
                    // layout is shown.
                    mViewPagerFooterLayout.setVisibility(View.GONE);
                    mtv_error_msg.setVisibility(View.VISIBLE);
                }
            } else {
                // Cached path. The whole chain from response down to restaurant must be non-null
                // before populateView or the navigation helpers can read it.
                if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null && AppInstance.getRestaurantDetails.responseData.response != null
                        && AppInstance.getRestaurantDetails.responseData.response.restaurant != null) {
                    // Set when the user arrives through the bottom navigation. It asks to skip the
                    // list and open a location directly when one can be chosen.
                    if (Constants.ConditionalConstant.ISBottomNavigationClicked) {
                        if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null) {
                            // With exactly one location, the flag is cleared and that location
                            // opens at once. The list and slider are never filled in on this path.
                            if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() == 1) {
                                Constants.ConditionalConstant.ISBottomNavigationClicked = false;
                                saveLocationId_NavigateFuntionality(0);
                            } else {
                                // With several locations, a location id saved earlier is matched
                                // case-insensitively. If none matches, the loop ends with no
                                // navigation and populateView shows the list.
                                if (!mUtility.getSharedValue("location_id", "").isEmpty()) {
                                    for (int i = 0; i < AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size(); i++) {
                                        if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(i).id.equalsIgnoreCase(mUtility.getSharedValue("location_id", ""))) {
                                            Constants.ConditionalConstant.ISBottomNavigationClicked = false;
                                            saveLocationId_NavigateFuntionality(i);
                                            break;
                                        }
                                    }
                                    // If the flag is still true here, no stored id matched, so the
                                    // list is shown instead.
                                    if (Constants.ConditionalConstant.ISBottomNavigationClicked) {
                                        populateView();
                                    }
                                } else {
                                    populateView();
                                }
                            }
                        } else {
                            // When the location list is null, the flag is cleared and nothing is
                            // filled in.
                            Constants.ConditionalConstant.ISBottomNavigationClicked = false;
                        }
                    } else {
                        populateView();
                    }
                } else {
                    // No usable cache, so the same fetch-or-error logic as the forced path runs.
                    if (NetworkUtils.isConnected(mContext)) {
                        if (!NetworkUtils.isConnectedFast(mContext))
                            mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), 1);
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
     * mContext comes from getActivity, and Utility and DataManager are built from it, so it must
     * be set first. DataManager receives this fragment as its RetrofitServiceRedirection, which is
     * how onSuccessRedirection and onFailureRedirection get called.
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
        reLayTutorial = (RelativeLayout) mView.findViewById(R.id.reLayTutorial_MainFrag);
        bGotIt = (Button) mView.findViewById(R.id.bGotIt_MainFrag);
        mUtility.hideVirtualKeyboard();
        mViewPagerFooterLayout = (FrameLayout) mView.findViewById(R.id.viewPagerFooterLayout);
        mtv_error_msg = (TextView) mView.findViewById(R.id.tv_error_msg);
        // Every time this view is created, the dashboard shows the bottom navigation and unlocks
        // the drawer.
        mDashboardActivity.hideShowBottomNavigationView(true);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        sCustomerId = mUtility.getSharedValue("customer_id", "");
        sEmail = mUtility.getSharedValue("email", "");
        sContactNo = mUtility.getSharedValue("contact_number", "");
        // The unique id is created only once, while its preference is still empty. After that the
        // stored value is reused.
        if (mUtility.getSharedValue("unique_id", "").isEmpty()) {
            createUniqueId();
        }

    }

    /**
     * Joins the current time in milliseconds, the stored rest_id and a literal "2" into one
     * string. For example, a time of 1000 and a rest_id of "7" give "100072". An empty rest_id
     * adds nothing.
     */
    private void createUniqueId() {
        Long tsLong = System.currentTimeMillis();
        String uniqueId = tsLong.toString() + mUtility.getSharedValue("rest_id", "") + "2";
        Log.e("Unique Id:", uniqueId);
        mUtility.setSharedValue("unique_id", uniqueId);
    }

    @SuppressWarnings("deprecation")
    private void bindControls() {

        // The tutorial overlay stays visible until the Got It button has stored this flag once, in
        // onClick.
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

    //show Update Dialog Box
    @SuppressWarnings("deprecation")
    private void showUpdateProfilePopUp() {
        // A new sheet is built on each call and kept in mUpdateDialog so the task 108 handler can
        // dismiss it. Because it cannot be cancelled, only a successful update closes it.
        mUpdateDialog = new BottomSheetDialog(mContext);
        mUpdateDialog.setContentView(R.layout.popup_update_profile);
        mUpdateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mUpdateDialog.setCancelable(false);

        final TextInputLayout inLayFirstName = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayFirstName_UpdatePopup);
        final TextInputLayout inLayLastName = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayLastName_UpdatePopup);
        final TextInputLayout inLayEmail = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayEmail_UpdatePopup);
        final TextInputLayout inLayPhoneNo = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayPhoneNo_UpdatePopup);
        TextInputLayout inLayBirthday = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayBirthday_UpdatePopup);
        TextInputLayout inLayAnniversary = (TextInputLayout) mUpdateDialog.findViewById(R.id.inLayAnniversary_UpdatePopup);

        final EditText edFirstName = (EditText) mUpdateDialog.findViewById(R.id.edFirstName_UpdatePopup);
        final EditText edLastName = (EditText) mUpdateDialog.findViewById(R.id.edLastName_UpdatePopup);
        final EditText edEmail = (EditText) mUpdateDialog.findViewById(R.id.edEmail_UpdateProfile);
        final EditText edPhoneNo = (EditText) mUpdateDialog.findViewById(R.id.edPhoneNo_UpdateProfile);
        final EditText edBirthday = (EditText) mUpdateDialog.findViewById(R.id.edBirthday_UpdateProfile);
        final EditText edAnniversary = (EditText) mUpdateDialog.findViewById(R.id.edAnniversary_UpdateProfile);

        final CheckBox chBxEmailSpecial = (CheckBox) mUpdateDialog.findViewById(R.id.chBxEmailSpecial_UpdateProfile);
        final CheckBox chBxTextSpecial = (CheckBox) mUpdateDialog.findViewById(R.id.chBxTextSpecial_UpdateProfile);
        Button bUpdate = (Button) mUpdateDialog.findViewById(R.id.bUpdateProfile);

        // Fields are filled from the same preference keys that saveProfileValuesInPreferences
        // writes. Key spellings such as "Annivarsary" must match between the two places.
        edFirstName.setText(mUtility.getSharedValue("FirstName", ""));
        edLastName.setText(mUtility.getSharedValue("LastName", ""));
        edEmail.setText(mUtility.getSharedValue("email", ""));
        edPhoneNo.setText(mUtility.getSharedValue("contact_number", ""));
        edBirthday.setText(mUtility.getSharedValue("Birthday", ""));
        // The s-fields are seeded from preferences so the stored values are the defaults.
        // isProfileValidate later clears the dates only when their fields are empty.
        sBirthday = mUtility.getSharedValue("Birthday", "");
        sAnniversary = mUtility.getSharedValue("Annivarsary", "");
        edAnniversary.setText(mUtility.getSharedValue("Annivarsary", ""));

        edFirstName.addTextChangedListener(new MyTextWatcher(inLayFirstName));
        edLastName.addTextChangedListener(new MyTextWatcher(inLayLastName));
        edEmail.addTextChangedListener(new MyTextWatcher(inLayEmail));
        edPhoneNo.addTextChangedListener(new MyTextWatcher(inLayPhoneNo));
        edBirthday.addTextChangedListener(new MyTextWatcher(inLayBirthday));
        edAnniversary.addTextChangedListener(new MyTextWatcher(inLayAnniversary));

        // Date fields open a picker when tapped. The picker stores the value as month/day in the
        // s-fields and shows the month name in the field itself.
        edBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog(edBirthday, 1);/* 1 : for Birthday  */
            }
        });

        edAnniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog(edAnniversary, 2);/* 2 : for Anniversary  */
            }
        });

        bUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only valid input is sent. The progress dialog stays up until DataManager reports
                // through onSuccessRedirection (task 108) or onFailureRedirection.
                if (isProfileValidate()) {
                    mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                    // An OrderResponse object is used as the request body for the profile update.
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

            // Copies the trimmed text into the s-fields before checking, so those fields change
            // even when validation fails. The checks run in order and only the first failing field
            // gets an error. Example: valid names and email with phone "12345" (5 characters) set
            // invalidPhoneNoMsg and return false. Date text is never parsed here; a non-empty date
            // keeps the value set by the picker or loaded from preferences.
            private boolean isProfileValidate() {
                boolean isValidate = false;

                sFirstName = edFirstName.getText().toString().trim();
                sLastName = edLastName.getText().toString().trim();
                sEmail = edEmail.getText().toString().trim();
                sContactNo = edPhoneNo.getText().toString().trim();
                if (edBirthday.getText().toString().trim().isEmpty()) {
                    sBirthday = "";
                }
                if (edAnniversary.getText().toString().trim().isEmpty()) {
                    sAnniversary = "";
                }

                // The two notification checkboxes are sent as the strings "1" or "0".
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
                } else if (sContactNo.isEmpty()) {
                    inLayPhoneNo.setError(mContext.getResources().getString(R.string.noPhoneNoEnterMsg));
                } else if (sContactNo.length() < 10) {
                    inLayPhoneNo.setError(mContext.getResources().getString(R.string.invalidPhoneNoMsg));
                } else {
                    isValidate = true;
                }
                return isValidate;
            }
        });

        mUpdateDialog.show();
    }

    /**
     * The picker opens at today's date. A type of 1 writes sBirthday, 2 writes sAnniversary, and
     * any other value only updates the text field. The stored form has no year: choosing March 5
     * gives monthOfYear 2, stores "3/5" and shows "March 5" using month names from the default
     * locale.
     */
    private void datePickerDialog(final EditText editText, final int type) {

        // Get Current Date
        Calendar c = Calendar.getInstance();
        final int mYear = c.get(Calendar.YEAR);
        final int mMonth = c.get(Calendar.MONTH);
        final int mDay = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (type == 1) {
                    //For Birthday
                    sBirthday = (monthOfYear + 1) + "/" + dayOfMonth;
                } else {
                    if (type == 2)
                        sAnniversary = (monthOfYear + 1) + "/" + dayOfMonth;//For Anniversary
                }
                editText.setText(new DateFormatSymbols().getMonths()[monthOfYear] + " " + dayOfMonth);
            }
        }, mYear, mMonth, mDay);
        // Hides the first child of the DatePicker's first child view. This relies on the platform
        // widget's internal view layout.
        if (dpd != null) {
            ((ViewGroup) dpd.getDatePicker().getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
        }
        dpd.show();
    }

    /**
     * Highlights the restaurant list with a rectangular tap-target prompt. The state listener is
     * empty, so dismissing the prompt triggers nothing.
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
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                    }
                })
                .show();
    }

    /**
     * Shows a progress dialog that each callback path hides. The request carries the stored auth
     * token and rest_id; empty strings are sent if they are missing.
     */
    private void getRestaurantDetails() {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest objReq = new CartRequest();
        objReq.authtoken = mUtility.getSharedValue("auth_token", "");
        objReq.restaurant_id = mUtility.getSharedValue("rest_id", "");
        mDataManager.getRestaurantDetails(objReq);
    }

    /**
     * Both buttons set is_password_reset to "0" on the cached login customer, so populateView will
     * not show this prompt again while that cache lasts. Only the change-password button opens
     * ChangePasswordFragment. The parameter hides the mContext field.
     */
    public void changePasswordPopup(Context mContext) {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.change_password_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);

        TextView btn_no = (TextView) mDialog.findViewById(R.id.tv_no);
        TextView btn_yes = (TextView) mDialog.findViewById(R.id.tv_changePassword);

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

    @Override
    public void onResume() {
        super.onResume();
        // Marks the first bottom navigation item as selected each time the fragment resumes.
        mDashboardActivity.setNavigationSelection(0);
    }

    /**
     * Schedules one delayed run. Because runnable1 calls this method again at the end of each run,
     * a single call starts a chain that keeps repeating.
     */
    private void slideViewPagerImages() {
        handler.postDelayed(runnable1, SLIDER_IMAGE_TIME_INTERVAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending post ends the chain, since a run only reschedules itself while it
        // is running.
        if (handler != null && runnable1 != null) {
            handler.removeCallbacks(runnable1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Resets all three indicators, then highlights the one for the given position. btnAction has
     * cases only for 0 to 2, so with five images pages 3 and 4 leave every indicator
     * unhighlighted.
     */
    public void setTab(int position) {
        indicator1.setImageResource(R.drawable.slider_nrml);
        indicator2.setImageResource(R.drawable.slider_nrml);
        indicator3.setImageResource(R.drawable.slider_nrml);
        btnAction(position);
    }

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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is used directly as an index into the location list, because
        // populateView builds the adapter from that same list.
        saveLocationId_NavigateFuntionality(position);
    }

    /**
     * IS_LOCATION_SETTING_RUNNABLE becomes true when no location id is stored or the stored one
     * differs, compared case-insensitively, and false when it is the same. A null id is stored
     * through checkNullString. Navigation always follows.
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
     * Yes builds RestaurantDetailFragment with the same arguments as the direct path, using an
     * empty logo when designSetting is null. No only closes the dialog.
     */
    private void showOnlinePopUp(String msg, final Restaurant restaurant, final LocationModel locationModel) {
        AlertDialog.Builder dialogObj = new AlertDialog.Builder(mContext);
        dialogObj.setMessage(msg);
        dialogObj.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String sLocationImageURL = "";
                if (restaurant.designSetting != null) {
                    sLocationImageURL = restaurant.designSetting.logo;
                }
                RestaurantDetailFragment fragment = RestaurantDetailFragment.newInstance(locationModel.id, restaurant.name, locationModel.phone, locationModel.getBusiness_hours_label(), locationModel.latitude, locationModel.longitude, locationModel.name, locationModel.early_closing_status, locationModel.early_closing_message, locationModel.online_ordering, locationModel.restaurant_business_hours_status, sLocationImageURL);
                mDashboardActivity.commitAndAddToBackStack(fragment, RestaurantDetailFragment.class.getSimpleName());
            }
        });

        dialogObj.setNegativeButton(mContext.getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        dialogObj.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bGotIt_MainFrag:
                // Stores the tutorial flag so bindControls hides the overlay next time, hides it
                // now, and moves on to the list prompt.
                mUtility.setBooleanSharedValue("Tutorial_Main_Dashboard_screen", true);
                reLayTutorial.setVisibility(View.GONE);
                showListPrompt();
                break;
            case R.id.ivMISearchRest:
                navigateToSearchRest();
                break;
            case R.id.iv_location:
                // From Android M on, location access is a runtime permission and goes through
                // askForAllPermission. Older versions grant it at install, so the map opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    askForAllPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                } else {
                    mDashboardActivity.commitAndAddToBackStack(GoogleMapFragment.newInstance(), GoogleMapFragment.class.getSimpleName());
                }
                break;
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
        }
    }

    private void navigateToSearchRest() {
        // Opens the search screen as a separate activity and replaces the default transition with
        // fade animations.
        Intent intentObj = new Intent(getActivity(), SearchRestaurantActivity.class);
        startActivity(intentObj);
        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout); //for changing the default anim of the activity
    }

    /**
     * Only the first permission in the array is checked. If it is granted, the map opens. If a
     * rationale should be shown, a dialog's Grant button requests it; otherwise it is requested
     * directly. Requests return to onRequestPermissionsResult with code 8001.
     */
    private void askForAllPermission(final String[] permissionsRequired) {
        if (ActivityCompat.checkSelfPermission(mContext, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[0])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Need Location Permission");
                builder.setMessage("This app needs Location permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            requestPermissions(permissionsRequired, 8001);
                    }
                });
                builder.show();
            } else {
                // just request the permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions(permissionsRequired, 8001);
            }
        } else {
            // permission has been granted,navigate to google MAp
            mDashboardActivity.commitAndAddToBackStack(GoogleMapFragment.newInstance(), GoogleMapFragment.class.getSimpleName());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers empty result arrays when a request is interrupted, so grantResults[0]
        // is read only after this check.
        if (grantResults.length == 0) {
            return;
        }
        // 8001 is the location request from askForAllPermission; 8002 is the phone request from
        // requestPhoneCallPermission.
        if (requestCode == 8001) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mDashboardActivity.commitAndAddToBackStack(GoogleMapFragment.newInstance(), GoogleMapFragment.class.getSimpleName());
            } else {
                // After a denial, the rationale dialog offers another request. When the system
                // says no rationale is needed, nothing more is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Need Location Permission");
                    builder.setMessage("This Application Requires Location Permissions.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 8001);
                        }
                    });
                    builder.show();
                }
            }
        } else if (requestCode == 8002) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // callPosition is the index stored by onCallBackResult before the request was
                // made.
                makeCall(callPosition);
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Need Phone Call Permission");
                    builder.setMessage("This Application Requires Phone Call Permissions.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 8002);
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    /**
     * Callers check that the chain down to restaurant is non-null. One image hides all indicators,
     * two hide the third, three or more keep three visible. With no images, a placeholder
     * ImageModel with an empty image replaces imageData in the shared cache, so later calls find
     * one entry.
     */
    private void populateView() {
        if ((AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData != null) && (AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData.size() > 0)) {
            iSliderImageSize = AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData.size();
            if (AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData.size() == 1) {
                indicator1.setVisibility(View.GONE);
                indicator2.setVisibility(View.GONE);
                indicator3.setVisibility(View.GONE);
            } else if (AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData.size() == 2) {
                indicator3.setVisibility(View.GONE);
            }
        } else {
            iSliderImageSize = 1;
            indicator1.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
            indicator3.setVisibility(View.GONE);
            AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData = new ArrayList<>();
            ImageModel obj = new ImageModel();
            obj.image = "";
            AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData.add(obj);
        }
        // Any exception from building the slider is logged and skipped, so the location list and
        // name are still set.
        try {
            pagerAdapter = new ImageSliderPagerAdapter(mContext, AppInstance.getRestaurantDetails.responseData.response.restaurant.imageData);
            viewPager1.setAdapter(pagerAdapter);
            slideViewPagerImages();
        } catch (Exception e) {
            Log.d("CRash report", e.toString());
        }
        if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null) {
            // A missing designSetting gives an empty logo here, as in the checks used before
            // navigation.
            restaurantAdapter = new RestaurantAdapter(mContext, AppInstance.getRestaurantDetails.responseData.response.restaurant.location, AppInstance.getRestaurantDetails.responseData.response.restaurant.designSetting != null ? AppInstance.getRestaurantDetails.responseData.response.restaurant.designSetting.logo : "", this);
            mlv_restaurantList.setAdapter(restaurantAdapter);
        }
        if (AppInstance.getRestaurantDetails.responseData.response.restaurant.name != null)
            mtv_restaurant_name.setText(AppInstance.getRestaurantDetails.responseData.response.restaurant.name);

        // The prompt appears when the cached customer's is_password_reset equals "1", ignoring
        // case. Every link in the chain is checked for null first.
        if (AppInstance.loginDetails != null && AppInstance.loginDetails.responseData != null && AppInstance.loginDetails.responseData.response != null && AppInstance.loginDetails.responseData.response.getCustomer() != null &&
                AppInstance.loginDetails.responseData.response.getCustomer().getIs_password_reset() != null && AppInstance.loginDetails.responseData.response.getCustomer().getIs_password_reset().equalsIgnoreCase("1")) {
            changePasswordPopup(mContext);
        }

        // If the bottom navigation flag is still set here, no location was opened directly. It is
        // cleared and the list is highlighted instead.
        if (Constants.ConditionalConstant.ISBottomNavigationClicked) {
            Constants.ConditionalConstant.ISBottomNavigationClicked = false;
            showListPrompt();
        }

        // The profile sheet opens only when a customer id is stored and the email or phone number
        // loaded in initData is empty.
        if (!sCustomerId.isEmpty()) {
            if (sEmail.isEmpty() || sContactNo.isEmpty()) {
                showUpdateProfilePopUp();
            }
        }
    }

    /**
     * Results that arrive after the fragment has been detached are ignored. 103 is the restaurant
     * details fetch and 108 is the profile update.
     */
    @Override
    public void onSuccessRedirection(int taskID) {
        if (isAdded()) {
            switch (taskID) {
                case 103:
                    // Clears the forced-fetch flag so the next onCreateView takes the cached path.
                    Constants.ConditionalConstant.IS_RESTAURANT_DETAILS_RUNNABLE = false;
                    mUtility.hideVirtualKeyboard();
                    mUtility.hideProgressDialog();
                    if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null && AppInstance.getRestaurantDetails.responseData.response != null
                            && AppInstance.getRestaurantDetails.responseData.response.restaurant != null) {
                        if (Constants.ConditionalConstant.ISBottomNavigationClicked) {
                            // Unlike the cached path in onCreateView, this branch also requires at
                            // least one location. A null or empty list clears the flag and fills
                            // in nothing.
                            if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null && AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() > 0) {
                                if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size() == 1) {
                                    Constants.ConditionalConstant.ISBottomNavigationClicked = false;
                                    saveLocationId_NavigateFuntionality(0);
                                } else {
                                    if (!mUtility.getSharedValue("location_id", "").isEmpty()) {
                                        for (int i = 0; i < AppInstance.getRestaurantDetails.responseData.response.restaurant.location.size(); i++) {
                                            if (AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(i).id.equalsIgnoreCase(mUtility.getSharedValue("location_id", ""))) {
                                                Constants.ConditionalConstant.ISBottomNavigationClicked = false;
                                                saveLocationId_NavigateFuntionality(i);
                                                break;
                                            }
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
                    // mUpdateDialog is set by showUpdateProfilePopUp, which is where this fragment
                    // sends profile updates from.
                    mUpdateDialog.dismiss();
                    // The s-fields still hold the values that passed validation when Update was
                    // pressed.
                    saveProfileValuesInPreferences();
                    mUtility.showCustomToast(mContext, mContext.getResources().getString(R.string.updateProfileSuccess));
                    break;
            }
        }
    }

    //Save All Profile Details in preference
    private void saveProfileValuesInPreferences() {
        mUtility.setSharedValue("FirstName", sFirstName);
        mUtility.setSharedValue("LastName", sLastName);
        mUtility.setSharedValue("email", sEmail);
        mUtility.setSharedValue("contact_number", sContactNo);
        mUtility.setSharedValue("Birthday", sBirthday);
        mUtility.setSharedValue("Annivarsary", sAnniversary);
        mUtility.setSharedValue("EmailSpecial", sEmailSpecial);
        mUtility.setSharedValue("Text_Special", sTextSpecial);
    }

    //Show POPUP Functionality on button Click
    private void showOnlinePopUp_NavigateToRestDetailsFrag() {
        // Only online_ordering "2" (ignoring case) asks for confirmation first. A null or any
        // other value opens the detail screen at once.
        if (locationModel != null && locationModel.online_ordering != null && locationModel.online_ordering.equalsIgnoreCase("2")) {
            showOnlinePopUp(getResources().getString(R.string.onlineOrderingNotAvailable2), restaurant, locationModel);
        } else {
            String sLocationImageURL = "";
            if (restaurant.designSetting != null) {
                sLocationImageURL = restaurant.designSetting.logo;
            }
            RestaurantDetailFragment fragment = RestaurantDetailFragment.newInstance(locationModel.id, restaurant.name, locationModel.phone, locationModel.getBusiness_hours_label(), locationModel.latitude, locationModel.longitude, locationModel.name, locationModel.early_closing_status, locationModel.early_closing_message, locationModel.online_ordering, locationModel.restaurant_business_hours_status, sLocationImageURL);
            mDashboardActivity.commitAndAddToBackStack(fragment, RestaurantDetailFragment.class.getSimpleName());
        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // The progress dialog is hidden before the isAdded check, so it closes even when the
        // fragment has been detached.
        mUtility.hideProgressDialog();
        if (!isAdded()) {
            return;
        }
        // Three known messages hide the slider footer and show the error text; the no-network case
        // keeps the layout's text. Every message, known or not, also shows an error popup.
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

    @Override
    public void onPageSelected(int position) {
        // Called for both automatic and manual page changes, so the indicators follow either one.
        setTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The adapter's integer is stored and later used as an index into the location list when
     * placing the call.
     */
    @Override
    public void onCallBackResult(int functionType) {
        callPosition = functionType;
        requestPhoneCallPermission(new String[]{Manifest.permission.CALL_PHONE}, functionType);
    }

    /**
     * Follows the same grant, rationale and request steps as askForAllPermission, using request
     * code 8002. If permission is already granted, the call starts immediately.
     */
    private void requestPhoneCallPermission(final String[] permission, final int postion) {
        if (ActivityCompat.checkSelfPermission(mContext, permission[0]) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission[0])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Need Phone Call Permission");
                builder.setMessage("This app needs Phone Call permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            requestPermissions(permission, 8002);
                    }
                });
                builder.show();
            } else {
                // just request the permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions(permission, 8002);
            }
        } else {
            // permission has been granted,navigate to FOr Call
            makeCall(postion);
        }
    }

    /**
     * Calls the phone number of the location at position if the number is present. A
     * SecurityException from the call intent is turned into an error popup.
     */
    private void makeCall(int position) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            if (AppInstance.getRestaurantDetails != null && AppInstance.getRestaurantDetails.responseData != null &&
                    AppInstance.getRestaurantDetails.responseData.response != null && AppInstance.getRestaurantDetails.responseData.response.restaurant != null &&
                    AppInstance.getRestaurantDetails.responseData.response.restaurant.location != null && !mUtility.checkNullString(AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(position).phone).isEmpty()) {
                // ACTION_CALL with a tel: URI starts the call directly rather than opening the
                // dialer, which is why CALL_PHONE is requested before this point.
                intent.setData(Uri.parse("tel:" + AppInstance.getRestaurantDetails.responseData.response.restaurant.location.get(position).phone));
                mContext.startActivity(intent);
            }
        } catch (SecurityException e) {
            mUtility.errorPopup(mContext, "You don't have permission for call");
        }
    }
}
