/*
 * Binds a list of OrderNew records into order-history rows and runs each row's actions: opening
 * details, reordering, toggling favorite and rating. Each action builds a CartRequest from
 * shared-preference values (auth_token, rest_id, unique_id) and hands it to a DataManager created
 * with this adapter as its listener. Results come back through onSuccessRedirection by task ID,
 * and failures come back through onFailureRedirection. Click handlers save the row position,
 * favorite mode and tapped star view in fields before the request goes out, and the success
 * branches read those same fields back to update the list. Before reordering, the code compares
 * the order's location with the stored cart location and either asks the user to confirm or asks
 * to replace the cart.
 */
package com.garrivex.adapters;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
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

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.fragments.CartListingFragment;
import com.garrivex.fragments.OrderHistoryDetailsFragment;
import com.garrivex.interfaces.CallBackForRedirection;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.interfaces.ServiceRedirection;
import com.garrivex.interfaces.ShowCartCount;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.models.OrderNew;
import com.garrivex.utils.Utility;

import java.util.List;

/**
 * Adapter to handle the list of order history items
 */
public class OrderHistoryAdapter extends BaseAdapter implements RetrofitServiceRedirection, ServiceRedirection, CallBackForRedirection {

    Context mContext;
    List<OrderNew> mOrderList;
    private Utility mUtility;
    private DataManager dataManager;
    private DashboardActivity mDashboardActivity;
    /**
     * orderDate, orderDeliveryDate and mLocationId are overwritten by every getView call, so they
     * hold the values of the row bound most recently, not of any particular order.
     */
    private String orderDeliveryDate = "", orderDate = "", mLocationId, mCustomerId;
    /**
     * Favorite request mode: the click handler sets "1" when the order is not yet a favorite and
     * "2" when it is, and the 128 success branch reads it to decide the new is_favorite value.
     */
    private String mode = "1";
    /**
     * The star icon that was tapped, kept so the rating success branch can fill it in without
     * rebinding the list.
     */
    private ImageView rateItem;
    /**
     * Row indexes saved by the favorite and rating click handlers and read back when the matching
     * success callback arrives.
     */
    private int favPosition, ratePosition;
    private String isFav;
    private int isRate;
    /**
     * Receives the 116 result forwarded from onSuccessRedirection.
     */
    private CallBackForRedirection mCallbackForRedirection;
    /**
     * Asked to refresh the cart badge after a successful reorder.
     */
    private ShowCartCount cartCountInterface;
    private final String TAG = OrderHistoryAdapter.class.getSimpleName();

    public OrderHistoryAdapter(Context context, List<OrderNew> orderList, DashboardActivity dashboardActivity,
                               CallBackForRedirection callbackRedirection, ShowCartCount cartCountInterface) {
        mContext = context;
        mOrderList = orderList;
        mUtility = new Utility(mContext);
        // DataManager reports back to this adapter, which is why the adapter implements the
        // redirection interfaces.
        dataManager = new DataManager(mContext, this);
        mDashboardActivity = dashboardActivity;
        mCallbackForRedirection = callbackRedirection;
        this.cartCountInterface = cartCountInterface;
        // The customer id is read once here, so reOrder sends the value from construction time,
        // while submitRating reads it again at click time.
        mCustomerId = mUtility.getSharedValue("customer_id", "");
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return (mOrderList != null && !mOrderList.isEmpty()) ? mOrderList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Views are looked up only when a row is inflated; after that they are reused through the
        // ViewHolder stored in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The rating star is hidden for orders whose status matches the decline string, ignoring
        // case; getStatus must return non-null or this line throws.
        if (orderModel.getStatus().equalsIgnoreCase(mContext.getResources().getString(R.string.decline))) {
            viewHolder.iv_rating.setVisibility(View.GONE);
        } else {
            viewHolder.iv_rating.setVisibility(View.VISIBLE);
        }
        // The amount is shown as returned, with a dollar sign in front, e.g. "25.50" becomes
        // "$25.50".
        viewHolder.tv_price.setText("$" + orderModel.getTotal_amount());

        //fav icon set
        isFav = orderModel.getIs_favorite();
        // Values other than "1" or "0" leave the icon as it was.
        if (isFav.equalsIgnoreCase("1")) {
            viewHolder.iv_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fav));
        } else if (isFav.equalsIgnoreCase("0")) {
            viewHolder.iv_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fav_nrml));
        }

        //rate icon set
        isRate = orderModel.getIs_rate();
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
        // The dates are stored as view tags so the click handler reads this row's values rather
        // than the shared fields, which later rows overwrite.
        viewHolder.tv_view_details.setTag(R.string.tag1, orderDate);
        viewHolder.tv_view_details.setTag(R.string.tag2, orderDeliveryDate);
        viewHolder.tv_view_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String order_date = (String) v.getTag(R.string.tag1);
                String order_delivery_date = (String) v.getTag(R.string.tag2);
                // Opens the details screen for this order id and location id and pushes it onto
                // the back stack.
                Fragment fragment = OrderHistoryDetailsFragment.newInstance(orderModel.getId(), orderModel.getLocation_id());
                mDashboardActivity.commitAndAddToBackStack(fragment, OrderHistoryDetailsFragment.class.getSimpleName());
            }
        });

        // The position goes into the tag so the handler reads the row this view currently shows,
        // not the one it was first bound to.
        viewHolder.iv_add_to_cart.setTag(position);
        viewHolder.iv_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                final String order_id = mOrderList.get(position).getId();
                final String location_id = mOrderList.get(position).getLocation_id();
                // Reorder goes to the plain confirmation when no cart location is stored or the
                // stored one matches this order's; e.g. cart "5" and order "5" confirm, while
                // order "7" asks to clear the cart first.
                if (mUtility.getSharedValue("add_to_cart_location_id", "").isEmpty() ||
                        mUtility.getSharedValue("add_to_cart_location_id", "").equalsIgnoreCase(location_id)) {
                    showConsirmationSuccessPopup(1, order_id, location_id, mContext.getResources().getString(R.string.reorder_confirmation_msg));
                } else {
                    deleteCartItems(order_id, location_id);
                }
            }
        });

        viewHolder.iv_favorite.setTag(position);
        viewHolder.iv_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current flag: "1" becomes mode "2" and "0" becomes mode "1"; the list
                // itself changes only after the server reports success.
                favPosition = (int) v.getTag();
                isFav = mOrderList.get(favPosition).getIs_favorite();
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
                // The position and the tapped view are saved for onSuccessRedirection before any
                // dialog opens.
                ratePosition = (int) v.getTag();
                rateItem = (ImageView) v;
                String location_id = mOrderList.get(ratePosition).getLocation_id();
                String order_id = mOrderList.get(ratePosition).getId();
                double total_hour = mOrderList.get(ratePosition).getTotal_hr();
                int rate = mOrderList.get(ratePosition).getIs_rate();
                // Unrated orders can be rated while total_hr is at most 72, e.g. 72.0 opens the
                // dialog and 72.5 shows ratingErr; rated orders only show the already-submitted
                // message.
                if (rate == 0) {
                    if (total_hour <= 72) {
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
     * type 1 asks to confirm a reorder and calls reOrder on OK; any other type hides Cancel,
     * relabels OK to view_order and opens the cart listing.
     */
    private void showConsirmationSuccessPopup(int type, final String order_id, final String locationId, String message) {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.logout_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With setCancelable(false), back presses and outside taps don't close the dialog, so it
        // closes only through its buttons.
        mDialog.setCancelable(false);
        final TextView tvMsg = (TextView) mDialog.findViewById(R.id.tv_remove);
        final Button bOk = (Button) mDialog.findViewById(R.id.btn_ok);
        final Button bCancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        tvMsg.setText(message);
        if (type == 1) {
            bCancel.setVisibility(View.VISIBLE);
        } else {
            bCancel.setVisibility(View.GONE);
            bOk.setText(mContext.getResources().getString(R.string.view_order));
        }

        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (type == 1) {
                    reOrder(order_id, locationId);
                } else {
                    navigateToCartListing();
                }
            }
        });
        mDialog.show();
    }

    /*Navigate to cart listing*/
    private void navigateToCartListing() {
        // Opens the cart for the location stored when items were added, with an empty second
        // argument.
        Fragment cartlistingFragment = CartListingFragment.newInstance(mUtility.getSharedValue("add_to_cart_location_id", ""), "");
        mDashboardActivity.commitAndAddToBackStack(cartlistingFragment, CartListingFragment.class.getSimpleName());
    }

    /*
    * Add Or Remove fav orders
    * */
    private void addOrRemoveFavOrder(String orderId) {

        // The progress dialog stays up until onSuccessRedirection or onFailureRedirection hides
        // it.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        request.order_id = orderId;
        // mode must already be set by the favorite click handler, because the 128 success branch
        // reads the same field to update the row.
        request.mode = mode;
        dataManager.addRemoveFavOrder(request);
    }

    /*
    * reorder orders
    * */
    private void reOrder(String order_id, String locationId) {
        // On success the 127 branch refreshes the cart count and shows the single-button
        // view-order popup.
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

    /*Show The popup to get confirmation from the user to delete old When Re-order item from another restaurent*/
    public void deleteCartItems(final String order_id, final String locationId) {
        // Reached when the cart holds items from another location; OK sends the reorder at once,
        // with no second confirmation.
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.delete_previous_cart_items);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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


    /**
     * Collects four star ratings and an optional review in a non-cancellable dialog; submission is
     * refused while any bar is at zero.
     */
    public void rateOrders(final String location_id, final String order_id) {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        dialog.setContentView(R.layout.rating_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        final RatingBar rating_food_quality = (RatingBar) dialog.findViewById(R.id.rating_food_quality);
        final RatingBar rating_delivery_time = (RatingBar) dialog.findViewById(R.id.rating_delivery_time);
        final RatingBar rating_pricing = (RatingBar) dialog.findViewById(R.id.rating_pricing);
        final RatingBar rating_service_quality = (RatingBar) dialog.findViewById(R.id.rating_service_quality);
        final EditText review = (EditText) dialog.findViewById(R.id.review);
        // setRawInputType changes the input type without changing how the text is displayed, and
        // IME_ACTION_DONE gives the keyboard the Done key handled below.
        review.setRawInputType(InputType.TYPE_CLASS_TEXT);
        review.setImeOptions(EditorInfo.IME_ACTION_DONE);
        review.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft-keyboard actions arrive with a null event; Done clears focus, hides the
                // keyboard and is consumed, while other actions fall through to default handling.
                if (event == null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        review.clearFocus();
                        mUtility.hideKeyboardFrom(mContext, review);
                        return true;
                    }
                }
                return false;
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
                // The customer id is read fresh here rather than taken from mCustomerId.
                String customer_id = mUtility.getSharedValue("customer_id", "");
                String food_quality = String.valueOf(rating_food_quality.getRating());
                String delivery_time = String.valueOf(rating_delivery_time.getRating());
                String pricing = String.valueOf(rating_pricing.getRating());
                String service_quality = String.valueOf(rating_service_quality.getRating());
                String reviewStr = review.getText().toString();
                // getRating returns a float, so an untouched bar becomes "0.0"; e.g. ratings 4.0,
                // 0.0, 3.5, 5.0 show the submitRating message and keep the dialog open.
                if (food_quality.equalsIgnoreCase("0.0") || delivery_time.equalsIgnoreCase("0.0") ||
                        pricing.equalsIgnoreCase("0.0") || service_quality.equalsIgnoreCase("0.0")) {
                    mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.submitRating));
                } else {
                    // The dialog closes before the request is sent, so any failure shows its popup
                    // after the dialog is gone.
                    dialog.dismiss();
                    /*submit Rating*/
                    submitRating(location_id, customer_id, order_id, food_quality, delivery_time, pricing, service_quality, reviewStr);
                }

            }
        });

        dialog.show();
    }

    /*submit orders Rating*/
    private void submitRating(String location_id, String customer_id, String order_id,
                              String food_quality, String delivery_time,
                              String pricing, String service_quality, String reviewStr) {

        // Each rating travels as its string form, e.g. "4.5", along with the review text, which
        // may be empty.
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

    /**
     * Dispatches on the task ID DataManager reports; IDs that are not listed do nothing.
     */
    @Override
    public void onSuccessRedirection(int taskID) {
        switch (taskID) {
            // Refreshes the cart badge and clears the stored coupon and tip, then shows a
            // single-button popup that opens the cart.
            case 127:
                mUtility.hideProgressDialog();
                cartCountInterface.setCartCountValue();
                AppInstance.CouponCode = "";
                AppInstance.tipAmount = "";
                showConsirmationSuccessPopup(2, "", "", mContext.getResources().getString(R.string.successReorder));
                AppInstance.CouponCode = "";
                AppInstance.tipAmount = "";
                break;
            // Applies the mode saved at click time to the row saved at click time, then redraws so
            // the favorite icon follows the new value.
            case 128:
                mUtility.hideProgressDialog();
                if (mode.equalsIgnoreCase("1")) {
                    mOrderList.get(favPosition).setIs_favorite("1");
                } else {
                    mOrderList.get(favPosition).setIs_favorite("0");
                }

                notifyDataSetChanged();
                break;
            // Fills the saved star view directly and marks the row rated, so a later tap shows the
            // already-submitted message instead of the dialog.
            case 129:
                mUtility.hideProgressDialog();
                rateItem.setImageDrawable(mContext.getResources().getDrawable(R.drawable.starfilled));
                mOrderList.get(ratePosition).setIs_rate(1);
                mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.reviewSubmitSuccess));
                break;


            // Passed through to the callback given to the constructor.
            case 116:
                mCallbackForRedirection.onResult(taskID);
                break;
        }

    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // Every failure hides the progress dialog and shows the message as given.
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, errorMessage);
    }

    /**
     * Left empty; the adapter only forwards results through mCallbackForRedirection.
     */
    @Override
    public void onCallBack(int taskID, String data, int groupPosition, int childPosition, String location_id, String locationName) {
    }

    @Override
    public void onResult(int tasksID) {

    }

    /**
     * Holder class
     */
    private class ViewHolder {
        /**
         * Holds one row's child views so getView avoids repeated findViewById calls on recycled
         * rows.
         */
        TextView tv_order_id, tv_status, tv_price, tv_order_delivery_type, tv_timing, tv_location, tv_view_details;
        ImageView iv_add_to_cart, iv_favorite, iv_rating;
        LinearLayout ll_viewDetails;
    }

}
