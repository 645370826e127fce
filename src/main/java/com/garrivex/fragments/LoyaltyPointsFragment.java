/*
 * Shows a customer's loyalty points and redeemable rewards for each restaurant location, using two
 * web requests sent through DataManager with this fragment as the result callback. onCreateView
 * reads the customer and location ids from shared values, asks for loyalty data for the stored
 * location, then wires the listeners. A successful loyalty response fills a location spinner whose
 * first entry is a placeholder. Picking a real location requests that location's reward list,
 * whose response fills the point counters and the reward grid. The iWebserviceCall flag tells
 * onFailureRedirection which of the two requests failed, and a boolean shared value decides
 * whether the first-run tutorial overlay appears.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.adapters.LoyaltyPointsAdapter;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.LoyaltyPointsCallback;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.models.Location;
import com.garrivex.models.Rewards;
import com.garrivex.utils.Utility;
import com.garrivex.widget.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

/*
 * This class shows the number of loyaltypoints offered by restaurant.
 */
public class LoyaltyPointsFragment extends Fragment implements RetrofitServiceRedirection, LoyaltyPointsCallback, View.OnClickListener {

    /**
     * Adapter for the reward grid, built anew on each reward response that has rewards; it gets
     * this fragment as its LoyaltyPointsCallback.
     */
    LoyaltyPointsAdapter mLoyaltyPoints;
    private Context mContext;
    private Utility mUtility;
    /**
     * Set to 1 just before the loyalty request and back to 0 when that request succeeds or fails,
     * so a failure while it is 0 is handled as a reward-list failure.
     */
    private int iWebserviceCall = 0;
    private View mView = null;
    private final String TAG = LoyaltyPointsFragment.class.getSimpleName();
    ExpandableHeightGridView redeemCards;
    private TextView mEarnedPoints, mAvailaiblePoints, mUsedPoints, mtv_error_msg, mLoyaltyHeader;
    private String mStatus;
    /**
     * An empty sCustomerId stops the loyalty request and shows a login message instead;
     * actualLocationId is the stored location sent with the first request and used to preselect
     * the spinner.
     */
    String sCustomerId, actualLocationId;
    /**
     * availaiblepoints holds the available-points text handed to the adapter; location_position
     * holds the selected location's id, not a spinner index.
     */
    String availaiblepoints, location_position;
    FragmentManager mFragmentManager;
    private RelativeLayout reLayTutorial;
    private Button bGotIt;


    /**
     * This is loyaltypoints object
     */
    public LoyaltyPointsFragment() {
    }

    private DataManager dataManager;
    private ImageView miv_menu_drawer;
    private DashboardActivity mDashboardActivity = null;
    private TextView tvBack;
    private Spinner mSelectLocation;

    /**
     * The cast throws ClassCastException if the host is not a DashboardActivity; the reference is
     * later used for the drawer, the bottom navigation and the adapter.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * Static, so it is shared by every instance and keeps the value from the last newInstance call
     * even after this fragment is gone.
     */
    public static int isReturnCartListing = 0;

    /**
     * Stores the mode in the static field instead of an arguments bundle: 0 gives the menu-drawer
     * layout, any other value gives the back button with the drawer locked closed.
     */
    public static LoyaltyPointsFragment newInstance(int iFromFragment) {
        LoyaltyPointsFragment myLoyaltyPointsFragment = new LoyaltyPointsFragment();
        isReturnCartListing = iFromFragment;
        return myLoyaltyPointsFragment;
    }

    /**
     * Initialize views
     *
     * @param savedInstanceState saved state of the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        /**
         * to debug this class
         */
        Log.d(TAG, LoyaltyPointsFragment.class.getSimpleName());

        mContext = getActivity();
        // The view must be inflated before initData, which looks up every widget in it, and
        // initData must run before the loyalty request, which needs the sCustomerId, mUtility and
        // dataManager it sets.
        mView = inflater.inflate(R.layout.fragment_loyaltypoints, container, false);

        /**
         * initialize data
         */
        initData();

        /**
         * Get loyaltypoints details from web services
         */
        getLoyaltyPointsDetails(actualLocationId);

        /**
         * bind all view controls
         */
        bindControls();

        return mView;
    }

    /**
     * Position 0 is the "select location" placeholder, so real entries are offset by one: position
     * 2 maps to mLocationList index 1 and requests rewards for that location's id. Choosing the
     * placeholder clears the grid. Nothing happens unless cached loyalty data holds at least one
     * location. A setSelection call from onSuccessRedirection that changes the item also arrives
     * here.
     */
    AdapterView.OnItemSelectedListener onItemSelectListenerLocations = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (AppInstance.getLoyaltyPoints != null && AppInstance.getLoyaltyPoints.responseData != null && AppInstance.getLoyaltyPoints.responseData.response != null && AppInstance.getLoyaltyPoints.responseData.response.getLocations() != null && AppInstance.getLoyaltyPoints.responseData.response.getLocations().size() > 0) {
                List<Location> mLocationList = AppInstance.getLoyaltyPoints.responseData.response.getLocations();
                if (position > 0) {
                    location_position = mLocationList.get(position - 1).id;
                    getRewardsList(location_position);
                } else {
                    redeemCards.setAdapter(null);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void initData() {

        // Reset to true each time the view is built, so case 130 reports "no loyalty points" only
        // if the value has been set to false after this point.
        AppInstance.isLoyaltyPointsAvailable = true;
        mUtility = new Utility(mContext);
        mFragmentManager = getFragmentManager();
        dataManager = new DataManager(mContext, this);
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        actualLocationId = mUtility.getSharedValue("location_id", "");
        tvBack = (TextView) mView.findViewById(R.id.tvBack);
        redeemCards = (ExpandableHeightGridView) mView.findViewById(R.id.grid_products);
        mEarnedPoints = (TextView) mView.findViewById(R.id.earnedpoints);
        mAvailaiblePoints = (TextView) mView.findViewById(R.id.availablepoints);
        mUsedPoints = (TextView) mView.findViewById(R.id.usedpoints);
        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);
        mtv_error_msg = (TextView) mView.findViewById(R.id.tv_error_msg);
        mSelectLocation = (Spinner) mView.findViewById(R.id.selectlocation);
        mLoyaltyHeader = (TextView) mView.findViewById(R.id.loyaltyHeader);
        reLayTutorial = (RelativeLayout) mView.findViewById(R.id.reLayTutorial_LoyaltyPoints);
        bGotIt = (Button) mView.findViewById(R.id.bGotIt_LoyaltyPoints);
        // Tints the spinner's background drawable light grey with SRC_IN, which keeps the
        // drawable's shape and replaces its colour.
        mSelectLocation.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        // Chooses between menu mode and back mode from the static flag set by newInstance.
        if (isReturnCartListing == 0) {
            tvBack.setVisibility(View.GONE);
            miv_menu_drawer.setVisibility(View.VISIBLE);
            mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            miv_menu_drawer.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
            mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        mDashboardActivity.hideShowBottomNavigationView(false);
    }

    /**
     * The dialog cannot be cancelled, so only the OK button closes it.
     */
    public void loyaltyPointsPopup() {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.loyalty_points_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);

        final TextView btn_ok = (TextView) mDialog.findViewById(R.id.tv_ok);
        CheckBox iv_checkbox = (CheckBox) mDialog.findViewById(R.id.iv_checkbox);

        iv_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Writes "false" to the same "status" value that case 130 compares with "true", so
                // a checked box stops the popup on later loads; unchecking writes nothing back.
                if (isChecked) {
                    mUtility.setSharedValue("status", "false");
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * This method binds the click and selection listeners to the views
     */
    public void bindControls() {
        // The overlay is hidden only when the tutorial was already dismissed; otherwise it keeps
        // the visibility set in the layout.
        if (mUtility.getBooleanSharedValue("Tutorial_Loyalty_Points_Screen", false)) {
            reLayTutorial.setVisibility(View.GONE);
        }
        miv_menu_drawer.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        mSelectLocation.setOnItemSelectedListener(onItemSelectListenerLocations);
        redeemCards.setExpanded(true);
        bGotIt.setOnClickListener(this);
    }

    /**
     * The parameter is a location id. The progress dialog shown here is hidden by whichever
     * callback answers.
     */
    private void getRewardsList(String location_position) {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        request.location_id = location_position;
        request.customer_id = sCustomerId;
        dataManager.getRewardsList(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        mUtility.backPressed(mView, mDashboardActivity);
    }

    /**
     * <h>onFailure</h>
     * This method is used to a display dialog message if there is a web call failure.
     *
     * @param errorMsg Error message we get from server when there is an error.
     */
    @Override
    public void onFailureRedirection(String errorMsg) {
        // A response can arrive after the fragment is detached, and getResources would then throw
        // IllegalStateException, so every step is guarded by isAdded.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            // The loyalty request failed, but the spinner is still built from any cached loyalty
            // data and set to the placeholder, which leaves the grid empty.
            if (iWebserviceCall == 1) {
                List<String> locations = new ArrayList<>();
                locations.add(getResources().getString(R.string.selectlocation));
                if (AppInstance.getLoyaltyPoints != null && AppInstance.getLoyaltyPoints.responseData != null && AppInstance.getLoyaltyPoints.responseData.response != null && AppInstance.getLoyaltyPoints.responseData.response.getLocations() != null && !AppInstance.getLoyaltyPoints.responseData.response.getLocations().isEmpty()) {
                    List<Location> mLocationList = AppInstance.getLoyaltyPoints.responseData.response.getLocations();
                    if (mLocationList != null && mLocationList.size() > 0) {
                        for (int i = 0; i < mLocationList.size(); i++) {
                            locations.add(mLocationList.get(i).name);
                        }
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, locations);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSelectLocation.setAdapter(adapter);
                mSelectLocation.setSelection(0);
                mUtility.errorPopup(mContext, errorMsg);
                iWebserviceCall = 0;
            } else {
                // For the reward request, a "no rewards" message (matched ignoring case) hides the
                // grid and zeroes the counters; any other message is shown in a popup.
                if (errorMsg.equalsIgnoreCase(getResources().getString(R.string.noRewardsFound))) {
                    redeemCards.setVisibility(View.GONE);
                    mtv_error_msg.setVisibility(View.VISIBLE);
                    availaiblepoints = "";
                    mEarnedPoints.setText("0");
                    mAvailaiblePoints.setText("0");
                    mUsedPoints.setText("0");
                } else {
                    mUtility.errorPopup(mContext, errorMsg);
                }
            }
            // Runs for both requests, so the header never stays visible after a failure.
            mLoyaltyHeader.setVisibility(View.GONE);
        }
    }

    /**
     * <h>onSuccess</h>
     * This method is used to process the response we get from server.
     */
    @Override
    public void onSuccessRedirection(int SuccessTaskNumber) {
        // Same detachment guard as the failure callback.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            switch (SuccessTaskNumber) {
                // Loyalty response: it checks whether points exist, may show the info popup, and
                // then builds the location spinner.
                case 130:
                    iWebserviceCall = 0;
                    if (!AppInstance.isLoyaltyPointsAvailable) {
                        mUtility.errorPopup(mContext, getResources().getString(R.string.noLoyaltyPoints));
                        availaiblepoints = "0";
                    } else {
                        // Shared value "status" is "true" when the popup should appear; the
                        // popup's checkbox sets it to "false".
                        mStatus = mUtility.getSharedValue("status", "");
                        if (!mStatus.equalsIgnoreCase("") || mStatus != null) {
                            if (mStatus.equalsIgnoreCase("true")) {
                                loyaltyPointsPopup();
                            }
                        }
                    }
                    // The placeholder goes first so spinner position n matches mLocationList index
                    // n - 1.
                    List<String> locations = new ArrayList<>();
                    locations.add(getResources().getString(R.string.selectlocation));
                    // Starts as an empty list, so the preselect loop below does nothing when the
                    // response has no locations.
                    List<Location> mLocationList = new ArrayList<>();
                    if (AppInstance.getLoyaltyPoints != null && AppInstance.getLoyaltyPoints.responseData != null && AppInstance.getLoyaltyPoints.responseData.response != null && AppInstance.getLoyaltyPoints.responseData.response.getLocations() != null && !AppInstance.getLoyaltyPoints.responseData.response.getLocations().isEmpty()) {
                        mLocationList = AppInstance.getLoyaltyPoints.responseData.response.getLocations();
                        if (mLocationList != null && mLocationList.size() > 0) {
                            for (int i = 0; i < mLocationList.size(); i++) {
                                locations.add(mLocationList.get(i).name);
                            }
                        }
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, locations);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSelectLocation.setAdapter(adapter);
                    // Preselects the stored location: if it is at index 2, the spinner moves to
                    // position 3, and the listener then requests that location's rewards. With no
                    // match the placeholder stays selected and no reward request is sent.
                    for (int i = 0; i < mLocationList.size(); i++) {
                        if (actualLocationId.equals(mLocationList.get(i).id)) {
                            mSelectLocation.setSelection(i + 1);
                            break;
                        }
                    }
                    break;
                // Reward-list response for the location chosen in the spinner.
                case 131:
                    if (AppInstance.getRewardList != null && AppInstance.getRewardList.responseData != null && AppInstance.getRewardList.responseData.response != null) {
                        mtv_error_msg.setVisibility(View.GONE);
                        // The header is shown only when the response description, after
                        // checkNullString, is non-empty.
                        String loyaltyHeader = mUtility.checkNullString(AppInstance.getRewardList.responseData.response.description);
                        if (!loyaltyHeader.isEmpty()) {
                            mLoyaltyHeader.setVisibility(View.VISIBLE);
                            mLoyaltyHeader.setText(loyaltyHeader);
                        } else {
                            mLoyaltyHeader.setVisibility(View.GONE);
                        }
                        // When the response has no points object, all three counters show "0".
                        if (AppInstance.getRewardList.responseData.response.getPoints() != null) {
                            availaiblepoints = Utility.checkNullInt(AppInstance.getRewardList.responseData.response.getPoints().getAvailable_points());
                            mEarnedPoints.setText(Utility.checkNullInt(AppInstance.getRewardList.responseData.response.getPoints().getEarned_points()));
                            mAvailaiblePoints.setText(availaiblepoints);
                            mUsedPoints.setText(Utility.checkNullInt(AppInstance.getRewardList.responseData.response.getPoints().getUsed_points()));
                        } else {
                            mEarnedPoints.setText("0");
                            mAvailaiblePoints.setText("0");
                            mUsedPoints.setText("0");
                        }
                        if (AppInstance.getRewardList.responseData.response.getReward() != null && !AppInstance.getRewardList.responseData.response.getReward().isEmpty()) {
                            redeemCards.setVisibility(View.VISIBLE);
                            mtv_error_msg.setVisibility(View.GONE);
                            List<Rewards> redeemcardlist = AppInstance.getRewardList.responseData.response.getReward();
                            if (redeemcardlist != null && redeemcardlist.size() > 0) {
                                // The adapter receives the selected location id, the available
                                // points, this fragment as callback, the customer id and the
                                // stored location id, so it can report new totals back through
                                // onResultPoints.
                                mLoyaltyPoints = new LoyaltyPointsAdapter(mContext, redeemcardlist, location_position, availaiblepoints, this, sCustomerId, mDashboardActivity, actualLocationId);
                                redeemCards.setAdapter(mLoyaltyPoints);
                            } else {
                                mLoyaltyPoints = new LoyaltyPointsAdapter(mContext, redeemcardlist, location_position, availaiblepoints, this, sCustomerId, mDashboardActivity, actualLocationId);
                                redeemCards.setAdapter(mLoyaltyPoints);
                                mLoyaltyPoints.notifyDataSetChanged();
                            }
                        } else {
                            redeemCards.setVisibility(View.GONE);
                            mtv_error_msg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no response body, only the error text is shown; counters and grid
                        // keep whatever they showed before.
                        mtv_error_msg.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

    }

    /**
     * Called back through LoyaltyPointsCallback; the three counters show the strings exactly as
     * given.
     */
    @Override
    public void onResultPoints(String earned_points_tot, String remainingPoints_tot, String used_points_tot) {
        mEarnedPoints.setText(earned_points_tot);
        mAvailaiblePoints.setText(remainingPoints_tot);
        mUsedPoints.setText(used_points_tot);
    }

    public void getLoyaltyPointsDetails(String location_id) {
        // A customer id is required; without one no request is sent and no progress dialog is
        // opened.
        if (!sCustomerId.isEmpty()) {
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            // Set before the request goes out so onFailureRedirection treats any failure as a
            // loyalty-request failure.
            iWebserviceCall = 1;
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.customer_id = sCustomerId;
            request.location_id = location_id;
            dataManager.getLoyaltyPointsData(request);
        } else {
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.loginToCartMsg));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view that bindControls gave this listener.
        switch (v.getId()) {
            case R.id.bGotIt_LoyaltyPoints:
                // Storing the flag keeps bindControls from showing the overlay again on later
                // visits, and the tap-target prompt is then shown once.
                mUtility.setBooleanSharedValue("Tutorial_Loyalty_Points_Screen", true);
                reLayTutorial.setVisibility(View.GONE);
                showListPrompt();
                break;
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
            case R.id.tvBack:
                // Pops only when the back stack has an entry; otherwise the tap does nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                break;
        }
    }


    /**
     * Highlights the reward grid with a rectangular focal and background; the state listener is
     * empty, so prompt state changes trigger nothing.
     */
    private void showListPrompt() {
        new MaterialTapTargetPrompt.Builder(getActivity())
            .setTarget(redeemCards)
            .setPrimaryText(mContext.getResources().getString(R.string.tutorial_redeem_view_coupons1))
            .setSecondaryText(mContext.getResources().getString(R.string.tutorial_redeem_view_coupons2))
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
}
