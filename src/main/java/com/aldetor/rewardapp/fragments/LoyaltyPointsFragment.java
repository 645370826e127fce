/*
 * Shows a signed-in customer's loyalty point totals and redeemable rewards for one chosen
 * location. On view creation it reads the customer and location ids from shared values and asks
 * DataManager for loyalty data. DataManager answers through onSuccessRedirection or
 * onFailureRedirection. On task 130 the location spinner is filled from
 * AppInstance.getLoyaltyPoints and the stored location is selected. Each spinner selection past
 * the first entry requests that location's rewards, and task 131 fills the counters and card grid
 * from AppInstance.getRewardList. The static isReturnCartListing, set by newInstance, decides
 * between a back link and the drawer icon.
 */
package com.aldetor.rewardapp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.adapters.LoyaltyPointsAdapter;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.interfaces.LoyaltyPointsCallback;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.models.Location;
import com.aldetor.rewardapp.models.Rewards;
import com.aldetor.rewardapp.utils.Utility;
import com.aldetor.rewardapp.widget.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

public class LoyaltyPointsFragment extends Fragment implements RetrofitServiceRedirection, LoyaltyPointsCallback, View.OnClickListener {

    /**
     * availaiblepoints holds the available-points text from the latest rewards result and is
     * handed to each new adapter. location_position holds the id of the location picked in the
     * spinner, not an index. actualLocationId is the stored location_id shared value, or "" when
     * none is stored.
     */
    String availaiblepoints,sCustomerId,actualLocationId,location_position;
    ExpandableHeightGridView redeemCards;
    LoyaltyPointsAdapter mLoyaltyPoints;
    FragmentManager mFragmentManager;
    /**
     * Static, so one value is shared by every instance and outlives any single fragment. 0 shows
     * the drawer icon and unlocks the drawer; any other value shows the back link and locks the
     * drawer.
     */
    public static int isReturnCartListing=0;
    private TextView mEarnedPoints, mAvailaiblePoints, mUsedPoints, mtv_error_msg, mLoyaltyHeader;
    private ImageView miv_menu_drawer;
    private Spinner mSelectLocation;
    private Utility mUtility;
    private DashboardActivity mDashboardActivity = null;
    private Context mContext;
    private View mView = null;
    private DataManager dataManager;
    private final String TAG = LoyaltyPointsFragment.class.getSimpleName();
    /**
     * Set to 1 only by getLoyaltyPointsDetails and reset to 0 when that request succeeds or fails.
     * getRewardsList leaves it alone, so a rewards failure normally takes the later branches of
     * onFailureRedirection.
     */
    private int iWebserviceCall = 0;
    private TextView tvBack;
    /**
     * The "status" shared value read in case 130; only "true" opens the loyalty popup.
     */
    private String mStatus;
    private RelativeLayout reLayTutorial;
    private Button bGotIt;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails for any host other than DashboardActivity. initData, onResume and the
        // click handlers all use this reference without a null check.
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * The flag goes into a static field, not into fragment arguments. An instance created later
     * without this factory reuses the last value passed here.
     */
    public static LoyaltyPointsFragment newInstance(int iFromFragment)
    {
        LoyaltyPointsFragment myLoyaltyPointsFragment = new LoyaltyPointsFragment();
        isReturnCartListing=iFromFragment;
        return myLoyaltyPointsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, LoyaltyPointsFragment.class.getSimpleName());
        mContext = getActivity();
        mView = inflater.inflate(R.layout.fragment_loyaltypoints, container, false);
        // initData must run first, because the request below needs mUtility, dataManager and
        // sCustomerId, which it sets.
        initData();
        getLoyaltyPointsDetails(actualLocationId);
        bindControls();
        return mView;
    }

    private void initData() {
        // Reset to true on every view creation. Case 130 of onSuccessRedirection reads it to
        // choose between the no-points error and the status popup.
        AppInstance.isLoyaltyPointsAvailable = true;
        mUtility = new Utility(mContext);
        mFragmentManager = getFragmentManager();
        dataManager = new DataManager(mContext, this);
        // Both default to "". An empty customer id makes getLoyaltyPointsDetails show the login
        // message instead of sending a request.
        sCustomerId=mUtility.getSharedValue("customer_id","");
        actualLocationId= mUtility.getSharedValue("location_id","");
        tvBack = (TextView) mView.findViewById(R.id.tvBack);
        redeemCards= (ExpandableHeightGridView) mView.findViewById(R.id.grid_products);
        mEarnedPoints = (TextView) mView.findViewById(R.id.earnedpoints);
        mAvailaiblePoints = (TextView) mView.findViewById(R.id.availablepoints);
        mUsedPoints = (TextView) mView.findViewById(R.id.usedpoints);
        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);
        mtv_error_msg = (TextView) mView.findViewById(R.id.tv_error_msg);
        mSelectLocation=(Spinner)mView.findViewById(R.id.selectlocation);
        mLoyaltyHeader = (TextView) mView.findViewById(R.id.loyaltyHeader);
        reLayTutorial = (RelativeLayout) mView.findViewById(R.id.reLayTutorial_LoyaltyPoints);
        bGotIt = (Button) mView.findViewById(R.id.bGotIt_LoyaltyPoints);
        // Tints the spinner background light grey, keeping its shape and recolouring its pixels.
        mSelectLocation.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        if(isReturnCartListing==0)
        {
            tvBack.setVisibility(View.GONE);
            miv_menu_drawer.setVisibility(View.VISIBLE);
            // 0 = drawer unlocked
            mDashboardActivity.mDrawerLayout.setDrawerLockMode(0);
        }else
        {
            miv_menu_drawer.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
            // 1 = drawer locked closed
            mDashboardActivity.mDrawerLayout.setDrawerLockMode(1);

        }
        // The bottom navigation stays hidden while this screen is shown, whichever header mode is
        // chosen above.
        mDashboardActivity.hideShowBottomNavigationView(false);
    }

    /**
     * Opens a non-cancelable dialog that closes only through its OK text. Ticking the box stores
     * "status" as "false", so later loyalty results stop opening the popup. Unticking does not
     * write "true" back.
     */
    public void loyaltyPointsPopup() {
        final Dialog mDialog;
        mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.loyalty_points_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView btn_ok = (TextView) mDialog.findViewById(R.id.tv_ok);
        CheckBox iv_checkbox = (CheckBox) mDialog.findViewById(R.id.iv_checkbox);

        iv_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    mUtility.setSharedValue("status","false");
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

    public void bindControls() {

        // The tutorial overlay stays visible until the flag is stored by the Got it button; once
        // stored, the overlay is hidden on each later creation.
        if (mUtility.getBooleanSharedValue("Tutorial_Loyalty_Points_Screen",false))
            reLayTutorial.setVisibility(View.GONE);
        miv_menu_drawer.setOnClickListener(this);
        tvBack.setOnClickListener(this);

        mSelectLocation.setOnItemSelectedListener(onItemSelectListenerLocations);
        redeemCards.setExpanded(true);
        bGotIt.setOnClickListener(this);
    }

    /**
     * Position 0 is the "select location" placeholder, so entry n maps to mLocationList.get(n -
     * 1). With [placeholder, A, B], picking position 2 takes B's id and requests B's rewards.
     * Picking the placeholder empties the grid. Without cached loyalty data the selection does
     * nothing.
     */
    AdapterView.OnItemSelectedListener onItemSelectListenerLocations = new Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if (AppInstance.getLoyaltyPoints != null && AppInstance.getLoyaltyPoints.responseData != null && AppInstance.getLoyaltyPoints.responseData.response != null
                    && AppInstance.getLoyaltyPoints.responseData.response.getLocations() != null
                    && AppInstance.getLoyaltyPoints.responseData.response.getLocations().size() > 0)
            {
                List<Location> mLocationList = AppInstance.getLoyaltyPoints.responseData.response.getLocations();
                if(position > 0) {
                    location_position = mLocationList.get(position - 1).id;
                    getRewardsList(location_position);
                }else {
                    redeemCards.setAdapter(null);
                }
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * The progress dialog shown here is hidden by whichever callback DataManager invokes. The auth
     * token, restaurant id and unique id come from shared values, defaulting to "".
     */
    private void getRewardsList(String location_position)
    {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.unique_id= mUtility.getSharedValue("unique_id", "");
        request.location_id=location_position;
        request.customer_id=sCustomerId;
        dataManager.getRewardsList(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        mUtility.backPressed(mView, mDashboardActivity);
    }

    @Override
    public void onFailureRedirection(String errorMessage)
    {
        // Callbacks that arrive after the fragment is detached are dropped, since getResources and
        // the views need an attached fragment.
        if (isAdded())
        {
            mUtility.hideProgressDialog();
            // The loyalty request itself failed. The spinner is still rebuilt from the placeholder
            // plus any cached locations, reset to the placeholder, and the error is shown.
            if (iWebserviceCall == 1)
            {
                 ArrayList<String> locations = new ArrayList<>();
                 locations.add(getResources().getString(R.string.selectlocation));

                if (AppInstance.getLoyaltyPoints != null && AppInstance.getLoyaltyPoints.responseData != null && AppInstance.getLoyaltyPoints.responseData.response != null
                        && AppInstance.getLoyaltyPoints.responseData.response.getLocations() != null
                        && !AppInstance.getLoyaltyPoints.responseData.response.getLocations().isEmpty())
                {
                    List<Location> mLocationList = AppInstance.getLoyaltyPoints.responseData.response.getLocations();
                    if (mLocationList != null && mLocationList.size() > 0)
                    {
                        for (int i = 0; i < mLocationList.size(); i++) {
                            locations.add(mLocationList.get(i).name);
                        }
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, locations);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSelectLocation.setAdapter(adapter);
                mSelectLocation.setSelection(0);
                mUtility.errorPopup(mContext, errorMessage);
                iWebserviceCall = 0;
            } else if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.noRewardsFound))) {
                redeemCards.setVisibility(View.GONE);
                mtv_error_msg.setVisibility(View.VISIBLE);
                availaiblepoints="";
                mEarnedPoints.setText("0");
                mAvailaiblePoints.setText("0");
                mUsedPoints.setText("0");
            } else {
                mUtility.errorPopup(mContext, errorMessage);

            }
            // The reward header is hidden after every failure path, including the loyalty-request
            // one.
            mLoyaltyHeader.setVisibility(View.GONE);
        }
    }

    @Override
        public void onSuccessRedirection(int taskID)
    {
        // Detached fragments ignore results. 130 is handled as the loyalty-data result, filling
        // the spinner, and 131 as the rewards-list result, filling counters and cards.
        if (isAdded())
        {
            mUtility.hideProgressDialog();
            switch (taskID)
            {
                case 130:
                    iWebserviceCall = 0;
                    // When no loyalty points exist, an error is shown and availaiblepoints becomes
                    // "0". The spinner is still filled below so the user can pick a location.
                    if(!AppInstance.isLoyaltyPointsAvailable)
                    {
                        mUtility.errorPopup(mContext,getResources().getString(R.string.noLoyaltyPoints));
                        availaiblepoints="0";
                    }else
                    {
                        mStatus = mUtility.getSharedValue("status","");
                        if ((!mStatus.equalsIgnoreCase("") || mStatus!= null)) {
                            // Only a stored "true" opens the popup; ticking its checkbox stores
                            // "false" and stops it for later results.
                            if (mStatus.equalsIgnoreCase("true"))
                                loyaltyPointsPopup();

                        }
                    }

                    List<String> locations = new ArrayList<>();
                    // The placeholder goes first, so spinner position equals list index plus one.
                    // This is the offset the selection listener subtracts.
                    locations.add(getResources().getString(R.string.selectlocation));
                    List<Location> mLocationList = new ArrayList<>();

                    if (AppInstance.getLoyaltyPoints != null && AppInstance.getLoyaltyPoints.responseData != null && AppInstance.getLoyaltyPoints.responseData.response != null
                            && AppInstance.getLoyaltyPoints.responseData.response.getLocations() != null
                            && !AppInstance.getLoyaltyPoints.responseData.response.getLocations().isEmpty())
                    {
                         mLocationList = AppInstance.getLoyaltyPoints.responseData.response.getLocations();
                        if (mLocationList != null && mLocationList.size() > 0) {

                            for (int i = 0; i < mLocationList.size(); i++) {
                                locations.add(mLocationList.get(i).name);
                            }
                        }
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, locations);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSelectLocation.setAdapter(adapter);

                    // Selects the entry whose id equals the stored location id. If that id matches
                    // mLocationList.get(2), selection 3 is set and the listener requests that
                    // location's rewards. When nothing matches, or the list is empty, no selection
                    // is made here.
                    for(int i = 0; i < mLocationList.size(); i++) {

                        if(actualLocationId.equals(mLocationList.get(i).id) )
                        {
                            mSelectLocation.setSelection( i +1 );
                            break;
                        }

                    }

                    break;
                case 131:
                    // Without a rewards response the error text is shown, and the counters and
                    // grid keep their previous state.
                    if (AppInstance.getRewardList != null && AppInstance.getRewardList.responseData!=null && AppInstance.getRewardList.responseData.response != null)
                    {
                        mtv_error_msg.setVisibility(View.GONE);
                        // The description, after checkNullString, becomes the header; an empty
                        // result hides it.
                        String loyaltyHeader= mUtility.checkNullString(AppInstance.getRewardList.responseData.response.description);
                        if(!loyaltyHeader.isEmpty())
                        {
                            mLoyaltyHeader.setVisibility(View.VISIBLE);
                            mLoyaltyHeader.setText(loyaltyHeader);
                        }
                        else
                        {
                            mLoyaltyHeader.setVisibility(View.GONE);
                        }

                        if (AppInstance.getRewardList.responseData.response.getPoints() != null)
                        {
                            // availaiblepoints must be set before the adapter is built below,
                            // because the adapter receives this value.
                            availaiblepoints=Utility.checkNullInt(AppInstance.getRewardList.responseData.response.getPoints().getAvailable_points());
                            mEarnedPoints.setText(Utility.checkNullInt(AppInstance.getRewardList.responseData.response.getPoints().getEarned_points()));
                            mAvailaiblePoints.setText(availaiblepoints);
                            mUsedPoints.setText(Utility.checkNullInt(AppInstance.getRewardList.responseData.response.getPoints().getUsed_points()));
                        }else
                        {
                            mEarnedPoints.setText("0");
                            mAvailaiblePoints.setText("0");
                            mUsedPoints.setText("0");
                        }

                        // The grid is shown only for a non-empty reward list; an empty or missing
                        // list shows the error text instead.
                        if (AppInstance.getRewardList.responseData.response.getReward() != null && !AppInstance.getRewardList.responseData.response.getReward().isEmpty())
                        {
                            redeemCards.setVisibility(View.VISIBLE);
                            mtv_error_msg.setVisibility(View.GONE);
                            List<Rewards> redeemcardlist = AppInstance.getRewardList.responseData.response.getReward();
                            if (redeemcardlist != null && redeemcardlist.size() > 0)
                            {
                                // Besides the rewards, the adapter gets the chosen location id,
                                // the available points, this fragment as LoyaltyPointsCallback,
                                // the customer id, the host activity and the stored location id.
                                mLoyaltyPoints = new LoyaltyPointsAdapter(mContext, redeemcardlist,location_position,availaiblepoints,this,sCustomerId,mDashboardActivity,actualLocationId);
                                redeemCards.setAdapter(mLoyaltyPoints);
                            } else
                            {
                                mLoyaltyPoints = new LoyaltyPointsAdapter(mContext, redeemcardlist,location_position,availaiblepoints,this,sCustomerId,mDashboardActivity,actualLocationId);
                                redeemCards.setAdapter(mLoyaltyPoints);
                                mLoyaltyPoints.notifyDataSetChanged();
                            }
                        }else
                        {
                            redeemCards.setVisibility(View.GONE);
                            mtv_error_msg.setVisibility(View.VISIBLE);
                        }
                    }else
                    {
                        mtv_error_msg.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called back through the LoyaltyPointsCallback handed to the adapter. It overwrites only the
     * three counters; availaiblepoints keeps the value from the last rewards result.
     */
    @Override
    public void onResultPoints(String earned_points, String availaible_points, String used_points)
    {
        mEarnedPoints.setText(earned_points);
        mAvailaiblePoints.setText(availaible_points);
        mUsedPoints.setText(used_points);

    }

    /**
     * Needs a non-empty customer id; otherwise only the login prompt is shown and no request is
     * sent. iWebserviceCall is set before the call, so a failure is recognised as this request's.
     */
    public void getLoyaltyPointsDetails(String location_id)
    {
        if(!sCustomerId.isEmpty())
        {
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            iWebserviceCall=1;
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.unique_id= mUtility.getSharedValue("unique_id", "");
            request.customer_id=sCustomerId;
            request.location_id=location_id;
            dataManager.getLoyaltyPointsData(request);
        }
        else
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.loginToCartMsg));
    }


    @Override
    public void onClick(View v) {

        switch(v.getId()) {

            // Storing the flag makes bindControls hide the overlay on later creations. The prompt
            // then points at the reward grid.
            case R.id.bGotIt_LoyaltyPoints:
                mUtility.setBooleanSharedValue("Tutorial_Loyalty_Points_Screen", true);
                reLayTutorial.setVisibility(View.GONE);
                showListPrompt();
                break;

            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
            case R.id.tvBack:
                // Pops only when the back stack has entries; with an empty stack the back link
                // does nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0)
                    getFragmentManager().popBackStack();
                break;

            default:
                break;
        }
    }

    /**
     * Shows a rectangular tap-target prompt over the reward grid with the two tutorial strings.
     * Its state listener ignores every state change.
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
