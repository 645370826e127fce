/*
 * Lists loyalty rewards as rows showing a name, a point cost, a details link and a redeem link,
 * and runs the redeem flow for them. Both links end in redeemPoints, which sends a CartRequest
 * through a DataManager that reports back to this adapter's onSuccessRedirection or
 * onFailureRedirection. One bottom-sheet details dialog is built in the constructor and reused for
 * every row, and both result callbacks dismiss it. On success the new point totals go to the
 * LoyaltyPointsCallback, and a coupon popup is shown whose kind depends on the static
 * LoyaltyPointsFragment.isReturnCartListing flag.
 */
package com.garrivex.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.fragments.LoyaltyPointsFragment;
import com.garrivex.interfaces.LoyaltyPointsCallback;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.models.Rewards;
import com.garrivex.utils.Utility;

import java.util.List;

public class LoyaltyPointsAdapter extends BaseAdapter implements RetrofitServiceRedirection {

    private Context mContext;
    private List<Rewards> mRedeemCardList;
    private Utility mUtility;
    private DataManager dataManager;
    private String mLocation_id;
    /**
     * Point balance given at construction. It is sent unchanged as available_points in every
     * redeem request, and nothing in this adapter reassigns it after a redemption.
     */
    private String mAvailaiblePoints;
    private String mCustomer_id;
    private String mActualLocationId;
    private DashboardActivity mDashboardActivity;
    LoyaltyPointsCallback mLoyaltyPointsCallback;
    BottomSheetDialog mDialog;

    public LoyaltyPointsAdapter(Context context, List<com.garrivex.models.Rewards> list, String location_id, String availablpoints, LoyaltyPointsCallback loyaltyPointsCallback, String customer_id, DashboardActivity dashboard_activity, String ActualLocationId) {
        mContext = context;
        mUtility = new Utility(mContext);
        // Passing this adapter as the listener routes each DataManager result to
        // onSuccessRedirection or onFailureRedirection below.
        dataManager = new DataManager(mContext, this);
        mRedeemCardList = list;
        mLocation_id = location_id;
        mActualLocationId = ActualLocationId;
        mAvailaiblePoints = availablpoints;
        mLoyaltyPointsCallback = loyaltyPointsCallback;
        mCustomer_id = customer_id;
        mDashboardActivity = dashboard_activity;

        // The details dialog is created once and shared by all rows. redeemPopup only refills its
        // views and rebinds its buttons before each show.
        mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.redeem_details_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable, so it closes only through tv_close or through the dismiss calls that run
        // after a redeem request finishes.
        mDialog.setCancelable(false);
    }

    @Override
    public int getCount() {
        // A null or empty reward list gives zero rows.
        return mRedeemCardList != null && !mRedeemCardList.isEmpty() ? mRedeemCardList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mRedeemCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates its layout and caches the views in a ViewHolder tag. A recycled row
        // reuses that tag, so findViewById runs once per row view.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_grid_loyalty_poits_item, null);
            viewHolder.cardname = (TextView) convertView.findViewById(R.id.cardname);
            viewHolder.cardpoints = (TextView) convertView.findViewById(R.id.cardpoints);
            viewHolder.viewDetails = (TextView) convertView.findViewById(R.id.viewDetails);
            viewHolder.cardredeem = (TextView) convertView.findViewById(R.id.cardredeem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Row data is read from the reward list held in AppInstance, while getCount uses
        // mRedeemCardList. The two lists are expected to match in size and order.
        Rewards rewardsListdetails = AppInstance.getRewardList.responseData.response.getReward().get(position);

        // These finals are captured by the click listeners below. Each bind attaches new
        // listeners, so a recycled row acts on the reward now at its position.
        final String cardname = rewardsListdetails.title;
        final String reward_id = rewardsListdetails.id;
        final String cardpoints = rewardsListdetails.points;
        final String description = rewardsListdetails.description;
        final String noofusage = rewardsListdetails.uses_limit;
        final String coupon_id = rewardsListdetails.coupon_id;


        viewHolder.cardname.setText(cardname);
        viewHolder.cardpoints.setText(cardpoints);

        viewHolder.viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared details dialog for this reward.
                redeemPopup(cardpoints, description, noofusage, reward_id, coupon_id);
            }
        });
        viewHolder.cardredeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redeems directly from the row, without opening the details dialog.
                redeemPoints(cardpoints, reward_id, coupon_id);
            }
        });
        return convertView;
    }


    private class ViewHolder {
        private TextView cardname;
        private TextView cardpoints;
        private TextView viewDetails;
        private TextView cardredeem;
    }


    /**
     * Fills the shared details dialog for one reward and shows it. The description section is
     * hidden when the text is null or empty. Both listeners are rebound on each call, so the
     * redeem button sends the reward opened last rather than an earlier one.
     */
    public void redeemPopup(final String cardpoints, String descriptiondetails, String noofusagedetails, final String reward_id, final String coupon_id) {

        final TextView btn_close = (TextView) mDialog.findViewById(R.id.tv_close);
        final TextView btn_redeem = (TextView) mDialog.findViewById(R.id.tv_redeem);
        final TextView description = (TextView) mDialog.findViewById(R.id.description);
        final LinearLayout liLayDescription = (LinearLayout) mDialog.findViewById(R.id.liLayDescription);
        final TextView points = (TextView) mDialog.findViewById(R.id.popuprequiredpoints);
        final TextView noofusage = (TextView) mDialog.findViewById(R.id.nooftimes);

        if (descriptiondetails!=null && !descriptiondetails.isEmpty()) {
            liLayDescription.setVisibility(View.VISIBLE);
            description.setText(descriptiondetails);
        } else {
            liLayDescription.setVisibility(View.GONE);
        }
        points.setText(cardpoints);
        noofusage.setText(noofusagedetails);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btn_redeem.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open while the request runs, and the result callbacks dismiss
                // it.
                redeemPoints(cardpoints, reward_id, coupon_id);
            }
        }));

        mDialog.show();
    }

    /**
     * Builds a redeem request from stored session values (auth_token, rest_id and unique_id, each
     * read with an empty-string default) plus this reward's id, coupon id and point cost, then
     * sends it. The progress dialog shown here is hidden in both result callbacks. With an empty
     * customer id no request is sent, and a login message is shown instead.
     */
    public void redeemPoints(String cardpoints, String reward_id, String coupon_id) {

        if (!mCustomer_id.isEmpty()) {
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            CartRequest request = new CartRequest();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.customer_id = mCustomer_id;
            request.location_id = mLocation_id;
            request.reward_id = reward_id;
            request.available_points = mAvailaiblePoints;
            // The reward's point cost goes out as minimum_points, beside the constructor-time
            // balance.
            request.minimum_points = cardpoints;
            request.coupon_id = coupon_id;

            // The call returns before the result arrives, and the outcome comes back through the
            // redirection callbacks.
            dataManager.redeemCouponPoints(request);
        } else {
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.loginToCartMsg));
        }
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // The progress dialog is hidden before the task ID is checked. For any ID other than 132
        // nothing else happens.
        mUtility.hideProgressDialog();
        switch (taskID) {

            case 132: {
                // Each level of the response is null-checked. If any level is missing, nothing is
                // reported and the details dialog stays open.
                if (AppInstance.redeemCouponPoints != null && AppInstance.redeemCouponPoints.responseData != null && AppInstance.redeemCouponPoints.responseData.response != null && AppInstance.redeemCouponPoints.responseData.response.getPoints() != null) {
                    // Earned, available and used totals pass through checkNullInt before reaching
                    // the callback, so the fragment can refresh its counts.
                    mLoyaltyPointsCallback.onResultPoints(mUtility.checkNullInt(AppInstance.redeemCouponPoints.responseData.response.getPoints().getEarned_points()),
                            mUtility.checkNullInt(AppInstance.redeemCouponPoints.responseData.response.getPoints().getAvailable_points()),
                            mUtility.checkNullInt(AppInstance.redeemCouponPoints.responseData.response.getPoints().getUsed_points()));
                    // A flag value of 1 picks the popup with an apply button. Any other value
                    // picks the OK-only popup.
                    if (LoyaltyPointsFragment.isReturnCartListing == 1) {
                        redeemSuccessApplyPopup(mContext,
                                mUtility.checkNullString(AppInstance.redeemCouponPoints.responseData.response.getPoints().getRandom_coupon_code()),
                                mUtility.checkNullString(AppInstance.redeemCouponPoints.responseData.response.getPoints().getExpiration_date()),
                                mUtility.checkNullString(AppInstance.redeemCouponPoints.responseData.response.getPoints().getDiscount_amount()),
                                mUtility.checkNullInt(AppInstance.redeemCouponPoints.responseData.response.getPoints().getMin_order()),
                                mUtility.checkNullString(AppInstance.redeemCouponPoints.responseData.response.getPoints().getUse_limit()));
                    } else {
                        redeemSuccessPopup(mContext,
                                mUtility.checkNullString(AppInstance.redeemCouponPoints.responseData.response.getPoints().getRandom_coupon_code()),
                                mUtility.checkNullString(AppInstance.redeemCouponPoints.responseData.response.getPoints().getExpiration_date()),
                                mUtility.checkNullString(AppInstance.redeemCouponPoints.responseData.response.getPoints().getDiscount_amount()),
                                mUtility.checkNullString(AppInstance.redeemCouponPoints.responseData.response.getPoints().getMin_order()),
                                mUtility.checkNullString(AppInstance.redeemCouponPoints.responseData.response.getPoints().getUse_limit()));
                    }
                    // Closes the shared details dialog only after the coupon popup is shown.
                    mDialog.dismiss();
                }
                break;
            }
        }
    }

    /**
     * Shows a new, non-cancelable coupon dialog after a redemption. The local mDialog and the
     * mContext parameter shadow the fields of the same names, so dismissing here leaves the shared
     * details dialog open until the caller closes it.
     */
    public void redeemSuccessApplyPopup(final Context mContext, final String coupon_code, String expiry_date, String discount,
                                        String min_order, String useLimit) {
        final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.redeem_success_apply_poupup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setCancelable(false);
        final TextView btn_ok = (TextView) mDialog.findViewById(R.id.tv_ok);
        final TextView btn_apply = (TextView) mDialog.findViewById(R.id.tv_apply);
        final TextView tv_success_msg = (TextView) mDialog.findViewById(R.id.tv_success_msg);
        final TextView tv_coupon_value = (TextView) mDialog.findViewById(R.id.tv_coupon_value);
        final TextView tv_expiry_date = (TextView) mDialog.findViewById(R.id.tv_expiry_date);
        final TextView tv_minimum_order = (TextView) mDialog.findViewById(R.id.tv_minimum_order);
        final TextView tv_discount_amount = (TextView) mDialog.findViewById(R.id.tv_discount_amount);
        final TextView tv_remaining_coupons = (TextView) mDialog.findViewById(R.id.tv_remaining_coupons);

        tv_coupon_value.setText(coupon_code);
        tv_expiry_date.setText(expiry_date);
        tv_discount_amount.setText(discount);
        tv_minimum_order.setText(min_order);
        tv_remaining_coupons.setText(useLimit);
        tv_success_msg.setText(mContext.getResources().getString(R.string.couponSuccessRedeem));


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again at click time. When it is 1, the coupon code is stored in
                // AppInstance.CouponCode and one back-stack entry is popped from the activity's
                // FragmentManager. With an empty back stack nothing is popped, and the dialog
                // still closes.
                if (LoyaltyPointsFragment.isReturnCartListing == 1) {
                    Log.e("Coupon Code:", coupon_code);
                    AppInstance.CouponCode = coupon_code;
                    if (mDashboardActivity.getFragmentManager().getBackStackEntryCount() > 0) {
                        mDashboardActivity.getFragmentManager().popBackStack();
                    }
                }
                mDialog.dismiss();
            }
        });

        mDialog.show();

    }

    /**
     * Shows the same coupon details as the apply variant, with only an OK button. Here min_order
     * is received as text.
     */
    public void redeemSuccessPopup(Context mContext, String coupon_code, String expiry_date, String discount,
                                   String min_order, String useLimit) {
        final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.redeem_success_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setCancelable(false);
        final TextView btn_ok = (TextView) mDialog.findViewById(R.id.tv_ok);
        final TextView tv_success_msg = (TextView) mDialog.findViewById(R.id.tv_success_msg);
        final TextView tv_coupon_value = (TextView) mDialog.findViewById(R.id.tv_coupon_value);
        final TextView tv_expiry_date = (TextView) mDialog.findViewById(R.id.tv_expiry_date);
        final TextView tv_minimum_order = (TextView) mDialog.findViewById(R.id.tv_minimum_order);
        final TextView tv_discount_amount = (TextView) mDialog.findViewById(R.id.tv_discount_amount);
        final TextView tv_remaining_coupons = (TextView) mDialog.findViewById(R.id.tv_remaining_coupons);
        tv_coupon_value.setText(coupon_code);
        tv_expiry_date.setText(expiry_date);
        tv_discount_amount.setText(discount);
        tv_minimum_order.setText(min_order);
        tv_remaining_coupons.setText(useLimit);
        tv_success_msg.setText(mContext.getResources().getString(R.string.couponSuccessRedeem));


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK pops one back-stack entry only if the flag reads 1 at click time. No coupon
                // code is stored here.
                if (LoyaltyPointsFragment.isReturnCartListing == 1) {
                    if (mDashboardActivity.getFragmentManager().getBackStackEntryCount() > 0) {
                        mDashboardActivity.getFragmentManager().popBackStack();
                    }
                }
                mDialog.dismiss();
            }
        });


        mDialog.show();

    }

    /**
     * Any failure hides the progress dialog, shows the message and closes the shared details
     * dialog, so the user must reopen it to retry.
     */
    @Override
    public void onFailureRedirection(String errorMessage) {
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, errorMessage);
        mDialog.dismiss();
    }
}
