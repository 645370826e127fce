/*
 * Shows one past order's customer, payment and delivery details, its line items and totals, and
 * lets the user reorder it. onCreate reads the order and location ids from the arguments set by
 * newInstance. onCreateView binds the views and, when online, sends a details request through
 * DataManager, which calls back into this fragment. onSuccessRedirection then reads the shared
 * AppInstance.getOrderDetails response and builds the list header, footer and adapter. The
 * footer's reorder button may first ask to replace a cart from another location, then sends a
 * reorder request whose success callback refreshes the cart badge and offers the cart screen.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.adapters.OrderDetailsAdapterNew;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.interfaces.ServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.models.OrderDetail;
import com.garrivex.models.OrderNew;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;

import java.util.List;

/**
 * Acts as its own callback target: the DataManager built in initData receives this instance, so
 * both the details request and the reorder request report back through onSuccessRedirection or
 * onFailureRedirection.
 */
public class OrderHistoryDetailsFragment extends Fragment implements RetrofitServiceRedirection, ServiceRedirection, OnClickListener {

    /**
     * Set in onAttach; the cast throws ClassCastException if the host activity is not a
     * DashboardActivity.
     */
    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private DataManager mDatamanager;
    private Context mContext;
    private Utility mUtility;
    private TextView mtv_back;
    private TextView miv_cart_count;
    private RelativeLayout mRl_cart_listing;
    private ListView mOrderItemsListview;
    private TextView tvCustomerName;
    private TextView tvCustomerEmail;
    private TextView tvCustomerPhone;
    private TextView tvOrderId;
    private TextView tvOrderDate;
    private TextView tvDeliverttype;
    private TextView tvDeliveryDate;
    private TextView tvOrderNotes;
    private TextView tvPaymentStatus;
    private TextView tvPaymentMethod;
    private TextView tvDeliveryAddress;
    /**
     * Read from the stored "customer_id" value in initData, with "" as the default.
     */
    private String sCustomerId;
    /**
     * Order and location ids come only from the arguments bundle; they stay null if the fragment
     * was created without newInstance, and are then sent as null in both requests.
     */
    private String mOrderId;
    private String mLocationId;
    private OrderDetailsAdapterNew orderDetailsAdapter;
    private final String TAG = OrderHistoryDetailsFragment.class.getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so the activity reference is ready when initData
        // calls into it.
        mDashboardActivity = (DashboardActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_order_details_new, container, false);
        // initData must run first: it creates mUtility and finds the views that bindControls and
        // the network branch below rely on.
        initData();
        bindControls();
        // A slow connection only shows a warning and still fetches; with no connection an error
        // popup is shown, no request is sent, and the detail fields stay unfilled.
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            }
            getOrderDetails();
        } else {
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
        }
        return mView;
    }

    /*
         * Initializes helpers and views.
         */
    public void initData() {
        // The host activity serves as the context for every later resource lookup, dialog and
        // stored-value read in this fragment.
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

        // Hides the bottom navigation and locks the drawer closed while this screen is shown;
        // nothing in this fragment restores either one.
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * This method will be used to all click listener to views
     */
    public void bindControls() {
        // Sets the badge once when the view is created; it is set again after a successful
        // reorder.
        setCartCountValueText();
        mtv_back.setOnClickListener(this);
        mRl_cart_listing.setOnClickListener(this);
    }

    /**
     * Requests the details of this order.
     */
    private void getOrderDetails() {
        // The progress dialog stays up until one of the two callbacks hides it.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        request.location_id = mLocationId;
        request.customer_id = sCustomerId;
        request.order_id = mOrderId;
        mDatamanager.getOrderDetails(request);
    }


    private void setCartCountValueText() {
        // A stored count of 0 hides the badge; any other value, say 3, makes it visible with the
        // text "3".
        if (mUtility.getIntSharedValue("CartCout", 0) == 0) {
            miv_cart_count.setVisibility(View.GONE);
        } else {
            miv_cart_count.setVisibility(View.VISIBLE);
            miv_cart_count.setText(String.valueOf(mUtility.getIntSharedValue("CartCout", 0)));
        }
    }

    /**
     * Stores the ids under "order_id" and "location_id", the same keys onCreate reads back.
     */
    public static OrderHistoryDetailsFragment newInstance(String id, String location_id) {
        OrderHistoryDetailsFragment fragment = new OrderHistoryDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", id);
        bundle.putString("location_id", location_id);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay null; no default is applied.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mOrderId = bundle.getString("order_id");
            mLocationId = bundle.getString("location_id");
        }
    }

    /**
     * The header is inflated with no parent and added to the ListView before setAdapter is called
     * in populateData, the order older platform versions require for header views.
     */
    public void addHeaderView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.header_order_details_list_item, null, false);
        mOrderItemsListview.addHeaderView(header);
    }

    /**
     * Builds the totals footer and the reorder button. Coupon, delivery fee and discount rows are
     * shown only when checkNullString yields a non-empty string; subtotal and sales tax are always
     * shown with the dollar prefix, and an empty tip is shown as the dollar sign followed by
     * "00.00".
     */
    public void addFooterView(OrderNew order) {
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
            tvTip.setText(mContext.getResources().getString(R.string.dollar) + "00.00");
        }
        tvTotal.setText(mContext.getResources().getString(R.string.dollar) + order.getTotal_amount());

        bReOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the stored cart location is non-empty and differs, ignoring case, from this
                // order's location, the user is first asked to replace the cart. For example, cart
                // "5" and order "7" leads to deleteCartItems; cart "" or "7" goes straight to the
                // confirmation popup of type 1.
                if (!mUtility.getSharedValue("add_to_cart_location_id", "").isEmpty() && !mUtility.getSharedValue("add_to_cart_location_id", "").
                        equalsIgnoreCase(mLocationId)) {
                    deleteCartItems(mOrderId);
                } else {
                    showConsirmationSuccessPopup(1, mContext.getResources().getString(R.string.reorder_confirmation_msg));
                }
            }
        });
        // Added before populateData sets the adapter, like the header.
        mOrderItemsListview.addFooterView(footerView);
    }

    /**
     * Shows the reorder confirmation (type 1) or the reorder success popup.
     */
    private void showConsirmationSuccessPopup(final int popupType, String errorMsg) {
        // Type 1 is a confirmation with Cancel whose OK sends the reorder; any other type hides
        // Cancel and relabels OK so that it opens the cart. setCancelable(false) makes the buttons
        // the only way to close the dialog.
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.logout_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView tvMsg = (TextView) mDialog.findViewById(R.id.tv_remove);
        Button bOk = (Button) mDialog.findViewById(R.id.btn_ok);
        Button bCancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        tvMsg.setText(errorMsg);
        if (popupType == 1) {
            bCancel.setVisibility(View.VISIBLE);
        } else {
            bCancel.setVisibility(View.GONE);
            bOk.setText(mContext.getResources().getString(R.string.view_order));
        }
        bCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        bOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (popupType == 1) {
                    reorder(mOrderId);
                } else {
                    navigateToCartListing();
                }
            }
        });
        mDialog.show();
    }

    private void navigateToCartListing() {
        // Opens the cart using the location id stored for the cart, not this order's mLocationId.
        Fragment cartlistingFragment = CartListingFragment.newInstance(mUtility.getSharedValue("add_to_cart_location_id", ""), "");
        mDashboardActivity.commitAndAddToBackStack(cartlistingFragment, CartListingFragment.class.getSimpleName());
    }

    /**
     * Builds the same request fields as getOrderDetails; the outcome arrives through
     * onSuccessRedirection in its reorder branch, or through onFailureRedirection.
     */
    private void reorder(String orderId) {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.order_id = orderId;
        request.location_id = mLocationId;
        request.customer_id = sCustomerId;
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        mDatamanager.reOrder(request);
    }

    /**
     * Asks whether to replace the current cart items and reorders on confirmation.
     */
    public void deleteCartItems(final String order_id) {
        // Shown when the cart belongs to another location. Cancel only dismisses; OK dismisses and
        // sends the reorder request for the given id, with no other cart call made here.
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.delete_previous_cart_items);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) mDialog.findViewById(R.id.btn_ok);
        TextView tv_error_msg = (TextView) mDialog.findViewById(R.id.tv_error_msg);
        tv_error_msg.setText(mContext.getResources().getString(R.string.deleteItems));
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                reorder(order_id);

            }
        });
        mDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Back pops the back stack when it holds at least one entry; otherwise it replaces the
        // content with a fresh MainDashboard.
        switch (view.getId()) {
            case R.id.tv_back:
                if (getFragmentManager().getBackStackEntryCount() >= 1) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                }
                break;
            case R.id.rl_cart_listing:
                // Opens the cart only when the stored count is non-zero and the stored cart
                // location is not "0"; either failing check shows the same no-items popup.
                if (mUtility.getIntSharedValue("CartCout", 0) != 0) {
                    if (!mUtility.getSharedValue("add_to_cart_location_id", "").equalsIgnoreCase("0")) {
                        Fragment cartlistingFragment = CartListingFragment.newInstance(mUtility.getSharedValue("add_to_cart_location_id", ""), "", "");
                        mDashboardActivity.commitAndAddToBackStack(cartlistingFragment, CartListingFragment.class.getSimpleName());
                    } else {
                        mUtility.errorPopup(mContext, getResources().getString(R.string.noItemsInCart));
                    }
                } else {
                    mUtility.errorPopup(mContext, getResources().getString(R.string.noItemsInCart));
                }
                break;
        }
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // Callbacks that arrive after the fragment has been detached are ignored, so no views or
        // resources of a detached fragment are touched.
        if (isAdded()) {
            switch (taskID) {
                // Reorder succeeded: hide the progress dialog, refresh the badge from the stored
                // count, offer the cart through the type 2 popup, and clear the coupon and tip
                // held in AppInstance.
                case 127:
                    mUtility.hideProgressDialog();
                    setCartCountValueText();
                    showConsirmationSuccessPopup(2, mContext.getResources().getString(R.string.successReorder));
                    AppInstance.CouponCode = "";
                    AppInstance.tipAmount = "";
                    break;
                case 141:
                    mUtility.hideProgressDialog();
                    // Fills the screen only when the response holds a non-empty list of order
                    // details; otherwise the progress dialog is hidden and the fields stay blank.
                    if ((AppInstance.getOrderDetails.responseData.response != null) && (AppInstance.getOrderDetails.responseData.response.getLiOrderDetail() != null) && AppInstance.getOrderDetails.responseData.response.getLiOrderDetail().size() > 0) {
                        populateData(AppInstance.getOrderDetails.responseData.response.getLiOrderDetail(), AppInstance.getOrderDetails.responseData.response.getOrder());
                    }
                    break;
            }
        }
    }

    private void populateData(List<OrderDetail> liOrderDetails, OrderNew order) {
        // A new header is added on every call, so populateData is expected to run once per screen.
        addHeaderView();
        // With a null order the header is still added and the adapter still set, but no text
        // fields or footer are filled.
        if (order != null) {
            tvCustomerName.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.customername) + "</b> " + mUtility.checkNullString(order.getCustomer_full_name())));
            tvCustomerEmail.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.account_email) + " :</b> " + mUtility.checkNullString(order.getCustomer_email())));
            tvCustomerPhone.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.account_contactno) + " :</b> " + mUtility.checkNullString(order.getCustomer_contact_number())));
            tvOrderId.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.order_id) + "</b> " + mUtility.checkNullString(order.getId())));
            tvOrderDate.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.order_date) + "</b> : " + mUtility.checkNullString(order.getCreated())));
            tvDeliverttype.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.order_delivery_type) + "</b> " + mUtility.checkNullString(order.getDelivery_type()) +
                    " (" + mUtility.checkNullString(order.getOrder_type()) + ")"));
            tvDeliveryDate.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.delivery_date) + " :</b> " + mUtility.checkNullString(order.getExpected_completion())));
            tvPaymentStatus.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.paymentstatus) + "</b> " + mUtility.checkNullString(order.getPayment_status())));
            tvPaymentMethod.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.paymentMethod) + " :</b> " + mUtility.checkNullString(order.getPayment_method())));
            tvDeliveryAddress.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.deliveryAddress) + " :</b> " + mUtility.checkNullString(order.getDelivery_address())));
            // An empty note is shown as "---" so the row never appears blank.
            if (mUtility.checkNullString(order.getOrder_note()).isEmpty()) {
                tvOrderNotes.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.order_note) + " :</b> " + "---"));
            } else {
                tvOrderNotes.setText(Utility.fromHtml("<b>" + mContext.getResources().getString(R.string.order_note) + " :</b> " + mUtility.checkNullString(order.getOrder_note())));
            }
            addFooterView(order);
        }

        orderDetailsAdapter = new OrderDetailsAdapterNew(mContext, liOrderDetails, mDashboardActivity);
        mOrderItemsListview.setAdapter(orderDetailsAdapter);
        // Sized after setAdapter, because the measurement reads the adapter that now wraps header,
        // items and footer.
        setListViewHeightBasedOnChildren(mOrderItemsListview);
    }

    /**
     * Fixes the ListView height to the sum of its entries, so all rows show at full height. Once a
     * header or footer exists, getAdapter returns a wrapping adapter whose count includes them.
     * Example: a header, three items and a footer measuring 800px together, a 2px divider and 16px
     * of padding give 800 + 2×4 + 16 = 824px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter the height is left unchanged.
        if (listAdapter == null)
            return;
        int numberOfItems = listAdapter.getCount();

        int totalItemsHeight = 0;
        for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
            View item = listAdapter.getView(itemPos, null, listView);
            // Each entry is measured at most 300dp wide; at a density of 2.0 that is 600px, and
            // the height is left unspecified so each entry reports its natural height.
            float px = 300 * (listView.getResources().getDisplayMetrics().density);
            item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalItemsHeight += item.getMeasuredHeight();
        }

        // n entries have n − 1 dividers between them.
        int totalDividersHeight = listView.getDividerHeight() *
                (numberOfItems - 1);

        int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalItemsHeight + totalDividersHeight + totalPadding;
        listView.setLayoutParams(params);
        // requestLayout makes the new height take effect on the next layout pass.
        listView.requestLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands the root view and host activity to Utility.backPressed each time the fragment
        // resumes.
        mUtility.backPressed(mView, mDashboardActivity);
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        if (isAdded()) {
            mUtility.hideProgressDialog();
            // Always hides the progress dialog; the error popup is shown for every message except
            // one equal, ignoring case, to the noItemsInCartErr text, which is dropped without a
            // popup.
            if (!errorMessage.equalsIgnoreCase(mContext.getResources().getString(R.string.noItemsInCartErr))) {
                mUtility.errorPopup(mContext, errorMessage);
            }
        }
    }
}
