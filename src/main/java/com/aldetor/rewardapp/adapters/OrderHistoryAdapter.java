/*
 * Shows a customer's past orders as list rows, each with controls to open the order details,
 * reorder, toggle a favorite and rate the order. Taps either open a dialog or build a CartRequest
 * from shared-preference values and send it through the DataManager, which is given this adapter
 * as its callback target. Results come back in onSuccessRedirection, keyed by task ID, or in
 * onFailureRedirection. The favorite and rating handlers store the tapped row in the fields
 * favPosition, ratePosition, rateItem and mode before sending, and the success callback reads
 * those fields, so each reply updates whichever row was tapped last.
 */
package com.aldetor.rewardapp.adapters;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.fragments.CartListingFragment;
import com.aldetor.rewardapp.fragments.OrderHistoryDetailsFragment;
import com.aldetor.rewardapp.interfaces.CallBackForRedirection;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.interfaces.ServiceRedirection;
import com.aldetor.rewardapp.interfaces.ShowCartCount;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.models.OrderNew;
import com.aldetor.rewardapp.utils.Utility;

import java.util.List;

/**
 * List adapter that also serves as its own network callback; of the three interfaces it
 * implements, only onSuccessRedirection and onFailureRedirection have bodies here.
 */
public class OrderHistoryAdapter extends BaseAdapter implements RetrofitServiceRedirection, ServiceRedirection, CallBackForRedirection {

    Context mContext;
    private final String TAG = OrderHistoryAdapter.class.getSimpleName();
    /**
     * orderDate, orderDeliveryDate, isFav and mLocationId are overwritten each time a row is
     * bound. mode starts at "1" and is reset by each favorite tap before addOrRemoveFavOrder reads
     * it.
     */
    private String orderDeliveryDate = "", orderDate = "", isFav, mode = "1", mLocationId, mCustomerId;
    private DataManager dataManager;
    List<OrderNew> mOrderList;
    private Utility mUtility;
    /**
     * isRate holds the flag of the row bound last. ratePosition and favPosition hold the list
     * index of the last rating or favorite tap, so the success callback knows which order to
     * update.
     */
    private int isRate, ratePosition, favPosition;
    /**
     * Star icon of the row whose rating was last tapped; case 129 fills it once the rating is
     * accepted.
     */
    private ImageView rateItem;
    private CallBackForRedirection mCallbackForRedirection;
    private DashboardActivity mDashboardActivity;
    private ShowCartCount cartCountInterface;

    public OrderHistoryAdapter(Context context, List<OrderNew> list, DashboardActivity dashboardActivity, CallBackForRedirection callbackforRedirection, ShowCartCount cartCount) {
        this.mContext = context;
        this.mOrderList = list;
        mUtility = new Utility(mContext);
        // The adapter passes itself as the DataManager's listener; that is how the success and
        // failure callbacks below are reached.
        dataManager = new DataManager(mContext, this);
        mDashboardActivity = dashboardActivity;
        mCallbackForRedirection = callbackforRedirection;
        cartCountInterface = cartCount;
        // The customer id is read once here and reused by reOrder, while the rating submit reads
        // it again from shared values at tap time.
        mCustomerId = mUtility.getSharedValue("customer_id", "");
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so the list shows nothing rather than calling
        // size on null.
        return mOrderList != null && !mOrderList.isEmpty() ? mOrderList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A new row is inflated only when no recycled view is offered. The looked-up child views
        // are kept in a ViewHolder stored as the row's tag, so recycled rows skip the findViewById
        // calls.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order_list, null);
            viewHolder.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
            viewHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_order_location);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_order_delivery_type = (TextView) convertView.findViewById(R.id.tv_order_delivery_type);
            viewHolder.tv_timing = (TextView) convertView.findViewById(R.id.tv_timing);
            viewHolder.iv_add_to_cart = (ImageView) convertView.findViewById(R.id.iv_add_to_cart);
            viewHolder.ll_viewDetails = (LinearLayout) convertView.findViewById(R.id.ll_viewDetails);
            viewHolder.iv_favorite = (ImageView) convertView.findViewById(R.id.iv_favorite);
            viewHolder.tv_view_details = (TextView) convertView.findViewById(R.id.tv_view_details);
            viewHolder.iv_rating = (ImageView) convertView.findViewById(R.id.iv_rating);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final OrderNew orderModel = mOrderList.get(position);
        viewHolder.tv_order_id.setText(orderModel.getId());
        viewHolder.tv_location.setText(orderModel.getLocation_name());
        viewHolder.tv_status.setText(orderModel.getStatus());
        //if status is DECLINED then hide Rating button
        if (orderModel.getStatus().equalsIgnoreCase(mContext.getResources().getString(R.string.decline))) {
            viewHolder.iv_rating.setVisibility(View.GONE);
        } else {
            viewHolder.iv_rating.setVisibility(View.VISIBLE);
        }
        // The total amount is shown as given, with a dollar sign prefixed.
        viewHolder.tv_price.setText("$" + orderModel.getTotal_amount());
        isFav = orderModel.getIs_favorite();
        // Only "1" and "0" change the heart icon. Any other value leaves whatever drawable the
        // recycled view already showed.
        if (isFav.equalsIgnoreCase("1")) {
            viewHolder.iv_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fav));
        } else if (isFav.equalsIgnoreCase("0")) {
            viewHolder.iv_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fav_nrml));
        }
        isRate = orderModel.getIs_rate();
        // Same pattern for the rating flag: 1 shows a filled star, 0 an empty one, and other
        // values keep the recycled image.
        if (isRate == 1) {

            viewHolder.iv_rating.setImageDrawable(mContext.getResources().getDrawable(R.drawable.starfilled));
        } else if (isRate == 0) {
            viewHolder.iv_rating.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star));
        }

        orderDate = orderModel.getDate();
        orderDeliveryDate = orderModel.getExpected_completion();
        mLocationId = orderModel.getLocation_id();
        viewHolder.tv_timing.setText(orderDate);
        viewHolder.tv_order_delivery_type.setText(orderModel.getDelivery_type());

        // Both dates are attached to the details view under two resource-string keys. The click
        // handler reads them back, but opens the details fragment with only the order id and
        // location id.
        viewHolder.tv_view_details.setTag(R.string.tag1, orderDate);
        viewHolder.tv_view_details.setTag(R.string.tag2, orderDeliveryDate);

        viewHolder.tv_view_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderDate = (String) v.getTag(R.string.tag1);
                String orderDeliveryDate = (String) v.getTag(R.string.tag2);

                Fragment fragment = OrderHistoryDetailsFragment.newInstance(orderModel.getId(), orderModel.getLocation_id());

                mDashboardActivity.commitAndAddToBackStack(fragment, OrderHistoryDetailsFragment.class.getSimpleName());
            }
        });

        // The row position is stored in the tag so the handler looks up the order this recycled
        // view currently shows, not the one it was created for.
        viewHolder.iv_add_to_cart.setTag(position);

        viewHolder.iv_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                String order_id = mOrderList.get(position).getId();
                String location_id = mOrderList.get(position).getLocation_id();

                // A cart is treated as open when a location id is saved under
                // add_to_cart_location_id. If that location differs from this order's, the
                // delete-items prompt is shown first. For example, a cart saved for location "5"
                // and a reorder for location "7" go to deleteCartItems. A matching location or no
                // saved cart goes straight to the type-1 confirmation.
                if (!mUtility.getSharedValue("add_to_cart_location_id", "").isEmpty()) {
                    if (!mUtility.getSharedValue("add_to_cart_location_id", "").equalsIgnoreCase(location_id)) {
                        deleteCartItems(order_id, location_id);
                    } else {
                        showConsirmationSuccessPopup(1, order_id, location_id, mContext.getResources().getString(R.string.reorder_confirmation_msg));
                    }
                } else {
                    showConsirmationSuccessPopup(1, order_id, location_id, mContext.getResources().getString(R.string.reorder_confirmation_msg));
                }
            }
        });

        viewHolder.iv_favorite.setTag(position);
        viewHolder.iv_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favPosition = (Integer) v.getTag();

                // The local isFav flip is never written back to the list. The list entry changes
                // only when case 128 reports success, using the mode chosen here.
                isFav = mOrderList.get(favPosition).getIs_favorite();

                // A current "1" sends mode "2" and a current "0" sends mode "1". Any other value
                // leaves mode at whatever the previous tap set.
                if (isFav.equalsIgnoreCase("1")) {
                    mode = "2";
                    isFav = "0";
                } else if (isFav.equalsIgnoreCase("0")) {
                    mode = "1";
                    isFav = "1";
                }

                addOrRemoveFavOrder(orderModel.getId());
            }
        });
        viewHolder.iv_rating.setTag(position);
        viewHolder.iv_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratePosition = (Integer) v.getTag();
                rateItem = (ImageView) v;
                String location_id = mOrderList.get(ratePosition).getLocation_id();
                String order_id = mOrderList.get(ratePosition).getId();
                double total_hr = mOrderList.get(ratePosition).getTotal_hr();
                int rate = mOrderList.get(ratePosition).getIs_rate();

                // Rating is offered only for orders not yet rated and at most 72 hours old. For
                // example, total_hr 72.0 opens the dialog, while 72.5 shows the ratingErr popup.
                // Already-rated orders show the review-submitted message instead.
                if (rate == 0) {

                    if (total_hr <= 72) {

                        rateOrders(location_id, order_id);
                    } else {
                        mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.ratingErr));
                    }
                } else {
                    mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.reviewSubmitSuccess));
                }
            }
        });
        return convertView;
    }

    /**
     * popupType 1 is the reorder confirmation: Cancel is visible and OK calls reOrder. Any other
     * type hides Cancel, relabels OK as view order and opens the cart listing. The dialog is not
     * cancelable, so one of its buttons must close it.
     */
    private void showConsirmationSuccessPopup(final int popupType, final String order_id, final String locationId, String message) {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.logout_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView tvMsg = (TextView) mDialog.findViewById(R.id.tv_remove);
        Button bOk = (Button) mDialog.findViewById(R.id.btn_ok);
        Button bCancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        tvMsg.setText(message);
        if (popupType == 1) {
            bCancel.setVisibility(View.VISIBLE);
        } else {
            bCancel.setVisibility(View.GONE);
            bOk.setText(mContext.getResources().getString(R.string.view_order));
        }

        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // popupType is captured as final, so this choice matches the one made when the
                // dialog was built.
                if (popupType == 1) {
                    reOrder(order_id, locationId);
                } else {
                    navigateToCartListing();
                }

            }
        });
        mDialog.show();
    }

    private void navigateToCartListing() {
        // Opens the cart for the location saved under add_to_cart_location_id, passing an empty
        // string when none is saved.
        Fragment cartlistingFragment = CartListingFragment.newInstance(mUtility.getSharedValue("add_to_cart_location_id", ""), "");
        mDashboardActivity.commitAndAddToBackStack(cartlistingFragment, CartListingFragment.class.getSimpleName());
    }

    /**
     * API for ADD / REMOVE favorite order
     */
    private void addOrRemoveFavOrder(String orderId) {
        // The progress dialog stays up until case 128 or onFailureRedirection hides it. mode comes
        // from the field set by the favorite tap just before this call.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));

        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        request.order_id = orderId;
        request.mode = mode;

        dataManager.addRemoveFavOrder(request);
    }

    private void reOrder(String order_id, String locationId) {
        // The progress dialog opened here is hidden by case 127 on success or by
        // onFailureRedirection.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));

        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.order_id = order_id;
        request.location_id = locationId;
        request.customer_id = mCustomerId;
        request.unique_id = mUtility.getSharedValue("unique_id", "");

        dataManager.reOrder(request);
    }

    public void deleteCartItems(final String order_id, final String locationId) {
        // Warns that the current cart items will be deleted. OK only dismisses the dialog and
        // calls reOrder; no separate cart-clearing request is made in this method.
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.delete_previous_cart_items);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setCancelable(false);

        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) mDialog.findViewById(R.id.btn_ok);
        TextView tv_error_msg = (TextView) mDialog.findViewById(R.id.tv_error_msg);
        tv_error_msg.setText(mContext.getResources().getString(R.string.deleteItems));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                reOrder(order_id, locationId);
            }
        });

        mDialog.show();
    }

    public void rateOrders(final String location_id, final String order_id) {
        // Builds the four-category rating dialog. Submitting requires every bar to be non-zero;
        // the written review may be empty.
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        dialog.setContentView(R.layout.rating_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);

        Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        final RatingBar rating_food_quality = (RatingBar) dialog.findViewById(R.id.rating_food_quality);
        final RatingBar rating_delivery_time = (RatingBar) dialog.findViewById(R.id.rating_delivery_time);
        final RatingBar rating_pricing = (RatingBar) dialog.findViewById(R.id.rating_pricing);
        final RatingBar rating_service_quality = (RatingBar) dialog.findViewById(R.id.rating_service_quality);
        final EditText review = (EditText) dialog.findViewById(R.id.review);

        review.setRawInputType(InputType.TYPE_CLASS_TEXT);
        review.setImeOptions(EditorInfo.IME_ACTION_DONE);
        review.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean isHandled = false;

                // A null event with IME_ACTION_DONE is the soft keyboard's Done key. It hides the
                // keyboard and reports the event as handled. Other actions return false, so the
                // default editor handling still runs.
                if (event == null && actionId == EditorInfo.IME_ACTION_DONE) {
                    review.clearFocus();
                    mUtility.hideKeyboardFrom(mContext, review);
                    isHandled = true;
                }
                return isHandled;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customer_id = mUtility.getSharedValue("customer_id", "");
                // String.valueOf on a float rating gives "0.0" for an untouched bar and, for
                // example, "3.5" for three and a half stars. The check below therefore compares
                // against "0.0".
                String food_quality = String.valueOf(rating_food_quality.getRating());
                String delivery_time = String.valueOf(rating_delivery_time.getRating());
                String pricing = String.valueOf(rating_pricing.getRating());
                String service_quality = String.valueOf(rating_service_quality.getRating());
                String reviewStr = review.getText().toString();

                // The dialog is closed only when all four ratings are set. Otherwise it stays open
                // behind the submitRating error popup, so the user can finish rating.
                if (!food_quality.equalsIgnoreCase("0.0") && !delivery_time.equalsIgnoreCase("0.0") && !pricing.equalsIgnoreCase("0.0") && !service_quality.equalsIgnoreCase("0.0")) {
                    dialog.dismiss();
                    submitRating(location_id, customer_id, order_id, food_quality, delivery_time, pricing, service_quality, reviewStr);
                } else {
                    mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.submitRating));
                }
            }
        });

        dialog.show();
    }

    private void submitRating(String location_id, String customer_id, String order_id, String food_quality, String delivery_time, String pricing, String service_quality, String reviewStr) {
        // The ratings travel as the strings built in the submit handler. The progress dialog is
        // hidden by case 129 or onFailureRedirection.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));

        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        request.location_id = location_id;
        request.customer_id = customer_id;
        request.order_id = order_id;
        request.food_quality = food_quality;
        request.delivery_time = delivery_time;
        request.pricing = pricing;
        request.service_quality = service_quality;
        request.review = reviewStr;

        dataManager.giveRating(request);
    }

    @Override
    public void onCallBack(int taskID, String data, int groupPosition, int childPosition, String menuId, String menuCatName) {

    }

    @Override
    public void onResult(int tasksID) {

    }

    @Override
    public void onSuccessRedirection(int taskID) {

        // Each case matches the request that produced it: 129 follows a rating submit, 127 a
        // reorder, 128 a favorite toggle, and 116 is passed on to the callback given to the
        // constructor.
        switch (taskID) {

            case 129:
                mUtility.hideProgressDialog();

                // rateItem and ratePosition are the view and index saved by the last rating tap.
                // Setting is_rate to 1 in the list keeps the filled star when the row is rebound,
                // and makes later taps show the already-rated message.
                rateItem.setImageDrawable(mContext.getResources().getDrawable(R.drawable.starfilled));
                mOrderList.get(ratePosition).setIs_rate(1);

                mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.reviewSubmitSuccess));
                break;
            case 116:
                // Case 116 is handed to the constructor's callback without hiding the progress
                // dialog here.
                mCallbackForRedirection.onResult(taskID);
                break;

            case 127:
                mUtility.hideProgressDialog();
                // Refreshes the cart badge. The coupon code and tip amount in AppInstance are
                // cleared both before and after the type-2 popup, which lets the user open the
                // cart.
                cartCountInterface.setCartCountValue();
                AppInstance.CouponCode = "";
                AppInstance.tipAmount = "";
                showConsirmationSuccessPopup(2, "", "", mContext.getResources().getString(R.string.successReorder));
                AppInstance.CouponCode = "";
                AppInstance.tipAmount = "";
                break;

            case 128:
                mUtility.hideProgressDialog();

                // Applies the mode sent with the request: "1" marks the saved row as favorite, any
                // other mode unmarks it. notifyDataSetChanged then rebinds the rows so the heart
                // icon matches.
                if (mode.equalsIgnoreCase("1")) {
                    mOrderList.get(favPosition).setIs_favorite("1");
                } else {
                    mOrderList.get(favPosition).setIs_favorite("0");
                }

                notifyDataSetChanged();

                break;
        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // On failure no list entry or icon is changed. Only the progress dialog is hidden and the
        // server message is shown.
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, errorMessage);
    }

    /**
     * Per-row cache of child views, stored in the row's tag by getView and reused when a row is
     * recycled.
     */
    private class ViewHolder {
        TextView tv_order_id, tv_location;
        TextView tv_status;
        TextView tv_price;
        TextView tv_order_delivery_type;
        TextView tv_timing;
        ImageView iv_add_to_cart;
        LinearLayout ll_viewDetails;
        ImageView iv_favorite;
        TextView tv_view_details;
        ImageView iv_rating;
    }
}
