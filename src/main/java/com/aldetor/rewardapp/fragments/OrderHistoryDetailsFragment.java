/*
 * Shows one past order fetched from the server and lets the user place the same order again.
 * newInstance stores the order id and location id as arguments, onCreate reads them back, and
 * onCreateView wires the views through initData and bindControls. When a network is present,
 * getOrderDetails then sends a request through DataManager, which answers through
 * onSuccessRedirection or onFailureRedirection. On the order-details result, populateData fills
 * the text fields, adds a list header and a price footer, sets the item adapter and sizes the
 * list. The footer's reorder button leads through dialogs to reorder, whose success refreshes the
 * cart badge and offers the cart listing.
 */
package com.aldetor.rewardapp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.adapters.OrderDetailsAdapterNew;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.interfaces.ServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.models.OrderDetail;
import com.aldetor.rewardapp.models.OrderNew;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;

import java.util.List;

/**
 * This screen shows the details of a previous order: customer and delivery information, a list of the ordered items
 * and a footer with sub total, discount and grand total. The user can reorder the whole order with the reorder button in the footer.
 */
public class OrderHistoryDetailsFragment extends Fragment implements RetrofitServiceRedirection, ServiceRedirection, View.OnClickListener {
    private TextView tvCustomerName, tvCustomerEmail, tvCustomerPhone, tvOrderId, tvOrderDate, tvDeliverttype, tvOrderNotes;
    private TextView tvDeliveryDate, tvPaymentStatus, tvPaymentMethod, tvDeliveryAddress;
    private Context mContext;
    /**
     * Customer id read from the shared values in initData; sent with both the details request and
     * the reorder request.
     */
    private String sCustomerId;
    private Utility mUtility;
    private DataManager mDatamanager;
    private TextView miv_cart_count;
    private TextView mtv_back;
    private ListView mOrderItemsListview;
    private OrderDetailsAdapterNew orderDetailsAdapter;
    /**
     * Location and order ids come from the fragment arguments and identify the order in both
     * server requests; mLocationId is also compared with the cart's location before reordering.
     */
    private String mLocationId;
    private String mOrderId;
    private RelativeLayout mRl_cart_listing;
    /**
     * Set in onAttach, which runs before onCreateView, so initData and every click handler can use
     * it without a null check.
     */
    private DashboardActivity mDashboardActivity = null;
    /**
     * Root of the inflated layout; initData looks up every view through it, so it must be assigned
     * before initData runs.
     */
    private View mView = null;
    private final String TAG = OrderHistoryDetailsFragment.class.getSimpleName();

    /**
     * Called when the fragment is attached to its activity
     *
     * @param activity Activity current activity context
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the fragment is attached to any activity other
        // than DashboardActivity, which the rest of the code requires for navigation and the
        // drawer.
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * Used to create new instance of fragment when new fragment needs to be created
     *
     * @param id          String order id
     * @param location_id String location id
     * @return OrderHistoryDetailsFragment instance
     */
    public static OrderHistoryDetailsFragment newInstance(String id, String location_id) {
        OrderHistoryDetailsFragment orderConfirmFragment = new OrderHistoryDetailsFragment();
        // Passing the ids as arguments rather than through a constructor lets Android restore them
        // when it recreates the fragment, because the framework keeps the arguments bundle and
        // needs a no-argument constructor.
        Bundle bundle = new Bundle();
        bundle.putString("order_id", id);
        bundle.putString("location_id", location_id);
        orderConfirmFragment.setArguments(bundle);
        return orderConfirmFragment;
    }

    /**
     * Called to do initial creation of a fragment
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay null, and the requests are then sent with null order and
        // location ids.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mOrderId = bundle.getString("order_id");
            mLocationId = bundle.getString("location_id");
        }
    }

    /*
    *
    create and return the view hierarchy associated with the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_order_details_new, container, false);
        // initData must run before bindControls, because bindControls uses mUtility and the views
        // that initData assigns.
        initData();
        bindControls();
        // A slow connection only shows a warning and still fetches the order. With no connection
        // the request is never sent, so the layout is returned with empty fields and no list.
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), 1);
            }
            getOrderDetails();
        } else {
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
        }
        return mView;
    }

    /**
     * Used t initialise objects
     */
    public void initData() {
        // Everything below depends on the activity context, so this method is valid only while the
        // fragment is attached.
        mContext = getActivity();
        mUtility = new Utility(mContext);
        mDatamanager = new DataManager(mContext, this);
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        mtv_back = (TextView) mView.findViewById(R.id.tv_back);
        miv_cart_count = (TextView) mView.findViewById(R.id.iv_cart_count);
        mRl_cart_listing = (RelativeLayout) mView.findViewById(R.id.rl_cart_listing);
        mOrderItemsListview = (ListView) mView.findViewById(R.id.lv_orders);

        tvCustomerName = (TextView) mView.findViewById(R.id.tvName);
        tvCustomerEmail = (TextView) mView.findViewById(R.id.tvEmail);
        tvCustomerPhone = (TextView) mView.findViewById(R.id.tvCellPhone);
        tvOrderId = (TextView) mView.findViewById(R.id.tvOrderId);
        tvOrderDate = (TextView) mView.findViewById(R.id.tvOrderDate);
        tvDeliverttype = (TextView) mView.findViewById(R.id.tvDeliveryType);
        tvOrderNotes = (TextView) mView.findViewById(R.id.tvOrderNotes);
        tvPaymentStatus = (TextView) mView.findViewById(R.id.tvPaymentStatus);
        tvPaymentMethod = (TextView) mView.findViewById(R.id.tvPaymentMethod);
        tvDeliveryAddress = (TextView) mView.findViewById(R.id.tvDeliveryAddress);
        tvDeliveryDate = (TextView) mView.findViewById(R.id.tvDeliveryDate);
        // Passing false hides the dashboard's bottom navigation while this detail screen is open.
        mDashboardActivity.hideShowBottomNavigationView(false);
        // lock the drawer closed
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(1);

    }

    /**
     * Bind all click listeners to required controls
     */
    public void bindControls() {
        // The badge is set once here from the stored count; after a successful reorder it is set
        // again in onSuccessRedirection.
        setCartCountValueText();
        mtv_back.setOnClickListener(this);
        mRl_cart_listing.setOnClickListener(this);
    }

    /**
     * Connect to server to get order details
     */
    private void getOrderDetails() {
        // The progress dialog stays up until onSuccessRedirection (task 141) or
        // onFailureRedirection hides it.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest cartRequest = new CartRequest();
        cartRequest.authtoken = mUtility.getSharedValue("auth_token", "");
        cartRequest.restaurant_id = mUtility.getSharedValue("rest_id", "");
        cartRequest.unique_id = mUtility.getSharedValue("unique_id", "");
        cartRequest.location_id = mLocationId;
        cartRequest.customer_id = sCustomerId;
        cartRequest.order_id = mOrderId;
        // The result does not come back from this call; DataManager delivers it through the
        // RetrofitServiceRedirection and ServiceRedirection callbacks that this fragment
        // implements.
        mDatamanager.getOrderDetails(cartRequest);
    }

    /**
     * Used to show cart count on cart icon
     */
    private void setCartCountValueText() {
        // A stored count of 0, which is also the default when nothing is stored, hides the badge;
        // any other value is shown as a number, for example 3 becomes "3".
        if (mUtility.getIntSharedValue("CartCout", 0) == 0) {
            miv_cart_count.setVisibility(View.GONE);
        } else {
            miv_cart_count.setVisibility(View.VISIBLE);
            miv_cart_count.setText(String.valueOf(mUtility.getIntSharedValue("CartCout", 0)));
        }
    }

    /**
     * Used to show header view for order items list
     */
    public void addHeaderView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.header_order_details_list_item, null, false);
        // The header must be added before setAdapter in populateData, so that ListView wraps the
        // adapter and the header scrolls with the items.
        mOrderItemsListview.addHeaderView(header);
    }

    /**
     * Used to add footer view for showing total amount for order
     *
     * @param order OrderNew
     */
    public void addFooterView(final OrderNew order) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.footerview_reorder, null, false);
        TextView tvCouponCode = (TextView) footerView.findViewById(R.id.tvCouponValue);
        TextView tvSubTotal = (TextView) footerView.findViewById(R.id.tv_subtotal_value);
        TextView tvSaleTax = (TextView) footerView.findViewById(R.id.tv_sales_tax_value);
        TextView tvDeliveryFree = (TextView) footerView.findViewById(R.id.tv_delivery_fee);
        TextView tvDiscount = (TextView) footerView.findViewById(R.id.tv_discount);
        TextView tvTip = (TextView) footerView.findViewById(R.id.tvTipAmount);
        TextView tvTotal = (TextView) footerView.findViewById(R.id.tvTotal);
        Button bReOrder = (Button) footerView.findViewById(R.id.btn_submit);
        LinearLayout liLayCoupon = (LinearLayout) footerView.findViewById(R.id.liLayCoupon);
        LinearLayout liLayDeliveryFee = (LinearLayout) footerView.findViewById(R.id.ll_delivery_fee);
        LinearLayout liLayDiscount = (LinearLayout) footerView.findViewById(R.id.ll_discount);

        // The coupon, delivery fee and discount rows are hidden when checkNullString returns an
        // empty string. Sub total, sales tax and total are always shown with the dollar prefix.
        if (!mUtility.checkNullString(order.getCoupon_code()).isEmpty()) {
            liLayCoupon.setVisibility(View.VISIBLE);
            tvCouponCode.setText(order.getCoupon_code());
        } else {
            liLayCoupon.setVisibility(View.GONE);
        }
        tvSubTotal.setText(mContext.getResources().getString(R.string.dollar) + mUtility.checkNullString(order.getSub_total()));
        tvSaleTax.setText(mContext.getResources().getString(R.string.dollar) + mUtility.checkNullString(order.getSales_tax()));
        if (!mUtility.checkNullString(order.getDelivery_fee()).isEmpty()) {
            liLayDeliveryFee.setVisibility(View.VISIBLE);
            tvDeliveryFree.setText(mContext.getResources().getString(R.string.dollar) + order.getDelivery_fee());
        } else {
            liLayDeliveryFee.setVisibility(View.GONE);
        }
        if (!mUtility.checkNullString(order.getDiscount()).isEmpty()) {
            liLayDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText(mContext.getResources().getString(R.string.dollar) + order.getDiscount());
        } else {
            liLayDiscount.setVisibility(View.GONE);
        }
        if (!mUtility.checkNullString(order.getTip_amount()).isEmpty()) {
            tvTip.setText(mContext.getResources().getString(R.string.dollar) + order.getTip_amount());
        } else {
            // A missing tip is shown as the fixed text "00.00" after the dollar sign, not as a
            // hidden row.
            tvTip.setText(mContext.getResources().getString(R.string.dollar) + "00.00");
        }
        tvTotal.setText(mContext.getResources().getString(R.string.dollar) + order.getTotal_amount());
        bReOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved cart location is compared with this order's location. For example, a
                // stored "12" against "7" opens the delete-items dialog first, while an empty
                // stored value or a match such as "7" against "7" goes straight to the reorder
                // confirmation. Both paths end in reorder(mOrderId).
                if (!mUtility.getSharedValue("add_to_cart_location_id", "").isEmpty() && !mUtility.getSharedValue("add_to_cart_location_id", "").equalsIgnoreCase(mLocationId)) {
                    deleteCartItems(mOrderId);
                } else {
                    showConsirmationSuccessPopup(1, mContext.getResources().getString(R.string.reorder_confirmation_msg));
                }
            }
        });
        // Added before setAdapter for the same wrapping reason as the header; the list height
        // measured later therefore includes this footer.
        mOrderItemsListview.addFooterView(footerView);
    }

    /**
     * Shows a confirmation popup
     *
     * @param type     1 asks to confirm the reorder, otherwise offers to view the cart
     * @param errorMsg message shown in the popup
     */
    private void showConsirmationSuccessPopup(final int type, String errorMsg) {
        // The dialog cannot be cancelled, so the user must press a button. A ColorDrawable of 0 is
        // fully transparent, so only the popup layout is visible.
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.logout_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDialog.setCancelable(false);
        TextView tvMsg = (TextView) mDialog.findViewById(R.id.tv_remove);
        Button bOk = (Button) mDialog.findViewById(R.id.btn_ok);
        Button bCancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        tvMsg.setText(errorMsg);
        // Type 1 shows OK and Cancel for the reorder question. Any other type, used with 2 after a
        // successful reorder, hides Cancel and relabels OK so that it opens the cart.
        if (type == 1) {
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
                // The dialog is dismissed before the next step, so it is not left on screen behind
                // the progress dialog or the fragment transaction that follows.
                mDialog.dismiss();
                if (type == 1) {
                    reorder(mOrderId);
                } else {
                    navigateToCartListing();
                }
            }
        });
        mDialog.show();
    }

    /**
     * Intent to cartlisting fragment
     */
    private void navigateToCartListing() {
        // The cart listing opens for the location stored with the cart, not for this order's
        // location; after a reorder these may differ.
        Fragment cartlistingFragment = CartListingFragment.newInstance(mUtility.getSharedValue("add_to_cart_location_id", ""), "");
        mDashboardActivity.commitAndAddToBackStack(cartlistingFragment, CartListingFragment.class.getSimpleName());
    }

    /**
     * Used to connect with server to reorder previous order
     *
     * @param orderId String order id
     */
    private void reorder(String orderId) {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest cartRequest = new CartRequest();
        cartRequest.authtoken = mUtility.getSharedValue("auth_token", "");
        cartRequest.restaurant_id = mUtility.getSharedValue("rest_id", "");
        cartRequest.order_id = orderId;
        cartRequest.location_id = mLocationId;
        cartRequest.customer_id = sCustomerId;
        cartRequest.unique_id = mUtility.getSharedValue("unique_id", "");
        // The response comes back through onSuccessRedirection with task 127, or through
        // onFailureRedirection.
        mDatamanager.reOrder(cartRequest);
    }

    /**
     * Show popup for removecart items
     *
     * @param order_id String order id
     */
    public void deleteCartItems(final String order_id) {
        // Reached only when the cart already belongs to another location. Accepting calls reorder;
        // no separate request is sent here to empty the cart.
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.delete_previous_cart_items);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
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
                reorder(order_id);
            }
        });
        mDialog.show();
    }

    /**
     * Called when user clicks on button or any click event
     *
     * @param v Current view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cart_listing:
                // The cart opens only when the stored count is non-zero and the stored cart
                // location is not "0"; every other case shows the same no-items popup.
                if (mUtility.getIntSharedValue("CartCout", 0) == 0) {
                    mUtility.errorPopup(mContext, getResources().getString(R.string.noItemsInCart));
                } else {
                    if (!mUtility.getSharedValue("add_to_cart_location_id", "").equalsIgnoreCase("0")) {
                        Fragment cartlistingFragment = CartListingFragment.newInstance(mUtility.getSharedValue("add_to_cart_location_id", ""), "", "");
                        mDashboardActivity.commitAndAddToBackStack(cartlistingFragment, CartListingFragment.class.getSimpleName());
                    } else {
                        mUtility.errorPopup(mContext, getResources().getString(R.string.noItemsInCart));
                    }
                }

                break;
            case R.id.tv_back:

                // Pops to the previous screen when one exists. With an empty back stack it
                // replaces this screen with MainDashboard, so the back button never leaves the
                // user with nothing to show.
                if (getFragmentManager().getBackStackEntryCount() >= 1) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handle response of successful connection with server
     *
     * @param taskID int id associated with task. Useful to manage multiple forms of responses
     */
    @Override
    public void onSuccessRedirection(int taskID) {
        // A network reply can arrive after the fragment is detached. This guard skips the work
        // then, because mContext resources and dialogs would no longer be usable.
        if (isAdded()) {
            switch (taskID) {
                // reorder
                case 127:
                    mUtility.hideProgressDialog();
                    setCartCountValueText();
                    showConsirmationSuccessPopup(2, mContext.getResources().getString(R.string.successReorder));
                    // Coupon code and tip are stored in static AppInstance fields, state that
                    // outlives this fragment; they are emptied after every successful reorder.
                    AppInstance.CouponCode = "";
                    AppInstance.tipAmount = "";
                    break;
                // order details
                case 141:
                    mUtility.hideProgressDialog();
                    // The order data is read from the static AppInstance.getOrderDetails that the
                    // request fills in, not from a parameter. The screen is filled only when the
                    // order-detail list has at least one entry; otherwise it stays empty and only
                    // the progress dialog is hidden.
                    if (AppInstance.getOrderDetails.responseData.response != null && AppInstance.getOrderDetails.responseData.response.getLiOrderDetail() != null &&
                            AppInstance.getOrderDetails.responseData.response.getLiOrderDetail().size() > 0) {
                        populateData(AppInstance.getOrderDetails.responseData.response.getLiOrderDetail(), AppInstance.getOrderDetails.responseData.response.getOrder());
                    }

                    break;
            }
        }
    }

    /**
     * Used to show order details received from server
     *
     * @param liOrderDetails List<OrderDetail>
     * @param order          OrderNew
     */
    private void populateData(List<OrderDetail> liOrderDetails, OrderNew order) {
        // The header is added even when order is null, but the footer, with its totals and reorder
        // button, is added only for a non-null order.
        addHeaderView();
        if (order != null) {
            // Each label is wrapped in bold tags and passed through Utility.fromHtml, so the label
            // prints bold before the value, with checkNullString applied to each value.
            tvCustomerName.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.customername) + "</b> " + mUtility.checkNullString(order.getCustomer_full_name())));
            tvCustomerEmail.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.account_email) + " :</b> " + mUtility.checkNullString(order.getCustomer_email())));
            tvCustomerPhone.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.account_contactno) + " :</b> " + mUtility.checkNullString(order.getCustomer_contact_number())));
            tvOrderId.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.order_id) + "</b> " + mUtility.checkNullString(order.getId())));
            tvOrderDate.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.order_date) + "</b> : " + mUtility.checkNullString(order.getCreated())));
            tvDeliverttype.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.order_delivery_type) + "</b> " + mUtility.checkNullString(order.getDelivery_type()) + " (" + mUtility.checkNullString(order.getOrder_type()) + ")"));
            tvDeliveryDate.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.delivery_date) + " :</b> " + mUtility.checkNullString(order.getExpected_completion())));
            tvPaymentStatus.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.paymentstatus) + "</b> " + mUtility.checkNullString(order.getPayment_status())));
            tvPaymentMethod.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.paymentMethod) + " :</b> " + mUtility.checkNullString(order.getPayment_method())));
            tvDeliveryAddress.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.deliveryAddress) + " :</b> " + mUtility.checkNullString(order.getDelivery_address())));
            // An empty note is shown as "---" so the row always has a value.
            if (mUtility.checkNullString(order.getOrder_note()).isEmpty()) {
                tvOrderNotes.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.order_note) + " :</b> ---"));
            } else {
                tvOrderNotes.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.order_note) + " :</b> " + mUtility.checkNullString(order.getOrder_note())));
            }
            addFooterView(order);
        }
        // setAdapter must come after the header and footer are added, and the height fix must come
        // after setAdapter, because it reads the adapter back from the list.
        orderDetailsAdapter = new OrderDetailsAdapterNew(mContext, liOrderDetails, mDashboardActivity);
        mOrderItemsListview.setAdapter(orderDetailsAdapter);
        setListViewHeightBasedOnChildren(mOrderItemsListview);

    }

    /**
     * Sets custom height of listview based on height of item in that list view
     *
     * @param listView ListView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // After headers or footers are added, ListView wraps the adapter, so this adapter's count
        // and views include the header and footer rows as well as the items.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;
        int numberOfItems = listAdapter.getCount();
        int totalItemsHeight = 0;
        for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
            // Each row is built with no recycled view and measured on its own, so the cost grows
            // with the number of rows.
            View item = listAdapter.getView(itemPos, null, listView);
/*3. 300 is the width of list item*/
            float px = 300 * (listView.getResources().getDisplayMetrics().density);
            // Width is limited to 300 dp converted to pixels, and height is left unspecified so
            // each row reports its full height. For example, at density 2.0 the width limit is 600
            // px.
            item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalItemsHeight += item.getMeasuredHeight();
        }

        // Dividers lie only between rows. For example, 3 items plus header and footer give 5 rows
        // and 4 dividers; with a 2 px divider that adds 8 px. An adapter with no rows gives a
        // count of -1 here.
        int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);
        int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The fixed height lets every row show at once inside the scrolling layout instead of the
        // ListView scrolling on its own.
        params.height = totalItemsHeight + totalDividersHeight + totalPadding;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Called when the fragment's view is being destroyed
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called when the Fragment is visible to the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, with the current root view and activity passed to Utility.
        mUtility.backPressed(mView, mDashboardActivity);
    }

    /**
     * Handle failure responses by server
     *
     * @param errorMessage String
     */
    @Override
    public void onFailureRedirection(String errorMessage) {
        if (isAdded()) {
            // Hides the progress dialog started by either request. A message equal to the
            // noItemsInCartErr string is not shown; any other message appears in an error popup.
            mUtility.hideProgressDialog();
            if (!errorMessage.equalsIgnoreCase(mContext.getResources().getString(R.string.noItemsInCartErr)))
                mUtility.errorPopup(mContext, errorMessage);
        }
    }
}
