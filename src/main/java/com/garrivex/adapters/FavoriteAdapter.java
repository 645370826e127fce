/*
 * Shows a customer's favourite items in a list and lets each row be removed from favourites or
 * added to the cart. Row clicks store the chosen index and the item's ids, location, amount and
 * detail flag in adapter fields. The add path then either asks to empty a cart held for another
 * location, opens a quantity and note sheet, or requests item details. Requests go through a
 * DataManager that reports back to this adapter, and onSuccessRedirection reads those same fields
 * to finish the step, so a click must come before its result. Cart location, cart count and
 * customer id live in shared values read and written through Utility.
 */
package com.garrivex.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomSheetDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.CallBackForRedirection;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.interfaces.ServiceRedirection;
import com.garrivex.interfaces.ShowCartCount;
import com.garrivex.managers.DataManager;
import com.garrivex.models.AddToCart;
import com.garrivex.models.CartRequest;
import com.garrivex.models.Favorites;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for displaying the favourite items.
 */
public class FavoriteAdapter extends BaseAdapter implements RetrofitServiceRedirection, ServiceRedirection, CallBackForRedirection {

    private ShowCartCount mShowCartCountInterface;
    private Context mContext;
    private Utility mUtility;
    /**
     * These are filled from the last clicked cart row by addToCart and read again in the success
     * callbacks. sCustomerId is refreshed on every getView.
     */
    private String sCustomerId, mLocationName, has_item_details, item_detail_id, location_id, item_id, mAmount;
    private CallBackForRedirection mCallbackForRedirection;
    private List<Favorites> mFavoriteList;
    private DataManager dataManager;
    /**
     * item_count is the quantity chosen in the note sheet. positionCartValue and positionValue
     * hold the row indexes of the last cart click and the last delete click.
     */
    private int item_count = 1, positionCartValue, positionValue;

    public FavoriteAdapter(Context context, List<Favorites> favoriteLists, CallBackForRedirection callbackRedirection, DashboardActivity dashboardActivity, ShowCartCount showCartCountInterface) {
        mContext = context;
        mUtility = new Utility(mContext);
        mCallbackForRedirection = callbackRedirection;
        mFavoriteList = favoriteLists;
        // The adapter passes itself to DataManager, so each request made here answers through
        // onSuccessRedirection or onFailureRedirection.
        dataManager = new DataManager(mContext, this);
        mShowCartCountInterface = showCartCountInterface;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return mFavoriteList != null && !mFavoriteList.isEmpty() ? mFavoriteList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mFavoriteList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0. Rows are identified by position instead, which is stored as a
        // view tag.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row inflates the layout once and caches its views in a ViewHolder kept as the
        // view's tag. A recycled row reads that holder back instead of searching the views again.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_favorite_list, null);
            viewHolder.iv_favorite = view.findViewById(R.id.iv_favorite);
            viewHolder.iv_cart = view.findViewById(R.id.iv_cart);
            viewHolder.iv_delete = view.findViewById(R.id.iv_delete);
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Favorites favorite = mFavoriteList.get(position);
        viewHolder.tv_name.setText(favorite.getName());
        String menuTemplateFlag = AppInstance.getRestaurantDetails.responseData.response.restaurant.MenuTemplateFlag;
        // The restaurant's menu template flag decides whether photos are shown at all. A null flag
        // or any value other than "1" hides the image view.
        if (menuTemplateFlag != null && menuTemplateFlag.equalsIgnoreCase("1")) {
            // With an empty or null photo, any pending load is cancelled and the default icon is
            // shown, so a recycled row does not keep the previous image.
            if (favorite.getItem_photo() != null && !favorite.getItem_photo().isEmpty()) {
                Picasso.with(mContext)
                        .load(favorite.getItem_photo())
                        .placeholder(R.drawable.app_icon)
                        .error(R.drawable.app_icon)
                        .into(viewHolder.iv_favorite);
            } else {
                Picasso.with(mContext).cancelRequest(viewHolder.iv_favorite);
                viewHolder.iv_favorite.setImageResource(R.drawable.app_icon);
            }
        } else
            viewHolder.iv_favorite.setVisibility(View.GONE);
        // The customer id is reread on each bind and kept in a field that the add-to-cart and
        // empty-cart requests also send. With no id, the cart icon is not set here.
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        if (!sCustomerId.isEmpty()) {
            // An is_in_cart value of "1" (case ignored) shows the checkout icon. Null or any other
            // value shows the grey cart icon.
            if (favorite.getIs_in_cart() != null && favorite.getIs_in_cart().equalsIgnoreCase("1"))
                viewHolder.iv_cart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkout));
            else
                viewHolder.iv_cart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cart_grey_favorites));
        }
        // The row index travels on the view as a tag, and the listener reads it back when clicked.
        viewHolder.iv_delete.setTag(position);
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is kept in a field because success case 111 removes this index from the
                // list once the result arrives.
                positionValue = (int) v.getTag();
                String id = mFavoriteList.get(positionValue).getItem_id();
                String sLocationId = mFavoriteList.get(positionValue).getLocation_id();
                showPopup(id, sLocationId);
            }
        });

        viewHolder.iv_cart.setTag(position);
        viewHolder.iv_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored so that success cases 117 and 115 can refer back to the
                // clicked row.
                positionCartValue = (int) v.getTag();
                addToCart(positionCartValue);
            }
        });
        return view;
    }

    /**
     * This method is used to call the add to cart service
     */
    public void addToCartFunction(String amount, String specialInstruction, String item_detail_id, String location_id, int itemCount) {
        // A progress dialog is shown here and later hidden by the result callbacks. The request is
        // sent with mode "1" and the quantity as a string, e.g. itemCount 3 becomes quantity "3".
        // The item id comes from the field set by addToCart, not from a parameter.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        AddToCart addToCartRequest = new AddToCart();
        addToCartRequest.authtoken = mUtility.getSharedValue("auth_token", "");
        addToCartRequest.restaurant_id = mUtility.getSharedValue("rest_id", "");
        addToCartRequest.mode = "1";
        addToCartRequest.unique_id = mUtility.getSharedValue("unique_id", "");
        addToCartRequest.quantity = String.valueOf(itemCount);
        addToCartRequest.amount = amount;
        addToCartRequest.item_id = item_id;
        addToCartRequest.item_detail_id = item_detail_id;
        addToCartRequest.item_note = specialInstruction;
        addToCartRequest.customer_id = sCustomerId;
        addToCartRequest.location_id = location_id;
        dataManager.addToCart(addToCartRequest);
    }

    private void addToCart(int positionCartValue) {
        // The row's data is copied into fields so the dialogs and callbacks that follow can reach
        // it after this method returns.
        has_item_details = mFavoriteList.get(positionCartValue).getHas_item_details();
        item_id = mFavoriteList.get(positionCartValue).getItem_id();
        location_id = mFavoriteList.get(positionCartValue).getLocation_id();
        item_detail_id = mFavoriteList.get(positionCartValue).getItem_detail_id();
        mLocationName = mFavoriteList.get(positionCartValue).getLocation_name();
        mAmount = mFavoriteList.get(positionCartValue).getAmount();
        String cartPreviousLocationId = mUtility.getSharedValue("add_to_cart_location_id", "");
        // If the stored cart location is non-empty and differs from this row's location (e.g.
        // stored "5", row "7"), the user is first asked to empty the cart. An empty stored value
        // or a matching one skips that step. Then has_item_details "0" opens the note sheet
        // directly, and any other value fetches item details first.
        if (!cartPreviousLocationId.isEmpty() && !cartPreviousLocationId.equalsIgnoreCase(location_id))
            deletePreviousLocationCartItems();                                                    // show popup to delete previous location items
        else if (has_item_details.equalsIgnoreCase("0"))
            showAdditionalNotePopup(mAmount, item_detail_id, location_id);
        else
            getItemDetails();
    }

    /**
     * This method is used to call the item details service
     */
    private void getItemDetails() {
        // Without a connection, only an error popup is shown. A slow connection only adds a toast,
        // and the request still goes out.
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext))
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            CartRequest getItemDetailsRequest = new CartRequest();
            getItemDetailsRequest.authtoken = mUtility.getSharedValue("auth_token", "");
            getItemDetailsRequest.restaurant_id = mUtility.getSharedValue("rest_id", "");
            getItemDetailsRequest.item_id = item_id;
            dataManager.getItemDetails(getItemDetailsRequest);
        } else
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
    }

    /**
     * This method is used to showAdditionalNotePopup
     */
    public void showAdditionalNotePopup(final String amount, final String item_detail_id, final String location_id) {
        // A bottom sheet with a transparent window background collects the quantity and an
        // optional note. It can be dismissed without adding anything.
        final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.additional_note_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(true);
        final EditText edt_message = mDialog.findViewById(R.id.et_message);
        final Button btn_ok = mDialog.findViewById(R.id.btn_send);
        final ImageView btn_subtract = mDialog.findViewById(R.id.iv_subtract);
        final ImageView btn_add = mDialog.findViewById(R.id.iv_add);
        final TextView count = mDialog.findViewById(R.id.tv_count);
        final TextView tv_error_msg = mDialog.findViewById(R.id.tv_error_msg);
        mUtility.hideVirtualKeyboard();
        edt_message.setRawInputType(InputType.TYPE_CLASS_TEXT);
        edt_message.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edt_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The Done action clears focus, closes the keyboard and is consumed. Any other
                // action returns false and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edt_message.clearFocus();
                    mUtility.hideKeyboardFrom(mContext, edt_message);
                    handled = true;
                }
                return handled;
            }
        });
        // The shared counter restarts at 1 each time the sheet opens, so the previous sheet's
        // quantity does not carry over.
        item_count = 1;
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_count = item_count + 1;
                // The label is rewritten only while the count is positive.
                if (item_count > 0) {
                    count.setText(String.valueOf(item_count));
                } else {
                    item_count = 0;
                }
            }
        });
        btn_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_count = item_count - 1;
                // Once the count drops to zero or below, the field is held at 0 and the label is
                // not rewritten.
                if (item_count > 0) {
                    count.setText(String.valueOf(item_count));
                } else {
                    item_count = 0;
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is parsed back from the label text, not taken from item_count. A
                // value of 0 or less shows the error text and leaves the sheet open.
                int count_val = Integer.parseInt(count.getText().toString());
                if (count_val > 0) {
                    tv_error_msg.setVisibility(View.GONE);
                    String message = edt_message.getText().toString();
                    // The sheet is dismissed before the network check, so an offline error leaves
                    // nothing open to retry from.
                    mDialog.dismiss();
                    mUtility.hideVirtualKeyboard();
                    if (NetworkUtils.isConnected(mContext)) {
                        if (!NetworkUtils.isConnectedFast(mContext))
                            mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
                        // the displayed count is the quantity the user sees and confirms
                        addToCartFunction(amount, message, item_detail_id, location_id, count_val);
                    } else
                        mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
                } else {
                    tv_error_msg.setVisibility(View.VISIBLE);
                }
            }
        });
        mDialog.show();
    }

    /**
     * This method is used to show delete previous location items
     */
    public void deletePreviousLocationCartItems() {
        // A non-cancelable dialog forces a choice. Cancel only closes it, so the pending add goes
        // no further.
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.delete_previous_cart_items);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = mDialog.findViewById(R.id.btn_ok);
        TextView tv_error_msg = mDialog.findViewById(R.id.tv_error_msg);
        // The message wraps the stored location name, which is the cart's current location,
        // between two string resources.
        tv_error_msg.setText(mContext.getResources().getString(R.string.prev_err_cart) + " " + mUtility.getSharedValue("location_name", "") + mContext.getResources().getString(R.string.next_err_cart));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                // The stored previous location is the one sent for emptying, not the clicked row's
                // location.
                String cartPreviousLocationId = mUtility.getSharedValue("add_to_cart_location_id", "");
                if (NetworkUtils.isConnected(mContext)) {
                    if (!NetworkUtils.isConnectedFast(mContext))
                        mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
                    mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                    CartRequest emptyCartRequest = new CartRequest();
                    emptyCartRequest.authtoken = mUtility.getSharedValue("auth_token", "");
                    emptyCartRequest.restaurant_id = mUtility.getSharedValue("rest_id", "");
                    emptyCartRequest.customer_id = sCustomerId;
                    emptyCartRequest.unique_id = mUtility.getSharedValue("unique_id", "");
                    emptyCartRequest.location_id = cartPreviousLocationId;
                    dataManager.emptyCart(emptyCartRequest);
                } else
                    mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
            }
        });
        mDialog.show();
    }

    @Override
    public void onSuccessRedirection(int i) {
        // Every request made here shows a progress dialog, so it is hidden before any result code
        // is handled.
        mUtility.hideProgressDialog();
        switch (i) {
            // The row at positionValue, the index from the last delete click, is removed and the
            // list redrawn.
            case 111:
                mCallbackForRedirection.onResult(111);
                mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.deleteFavSuccess));
                mFavoriteList.remove(positionValue);
                notifyDataSetChanged();
                break;
            // The stored cart location and count are cleared, the cached location settings are
            // dropped, the cart badge is refreshed and every row is marked as not in the cart. The
            // code then resumes the branch addToCart would have taken, using the fields it saved.
            // For example, has_item_details "0" reopens the note sheet with the saved amount.
            case 123:
                mUtility.setSharedValue("add_to_cart_location_id", "");
                mUtility.setIntSharedValue("CartCout", 0);
                AppInstance.getLocationSettings = null;
                mShowCartCountInterface.setCartCountValue();
                mCallbackForRedirection.onResult(123);
                for (int j = 0; j < mFavoriteList.size(); j++) {
                    mFavoriteList.get(j).setIs_in_cart("0");
                }
                if (has_item_details.equalsIgnoreCase("0"))
                    showAdditionalNotePopup(mAmount, item_detail_id, location_id);
                else
                    getItemDetails();
                break;
            case 117:
                // The saved item id, row index, location id and location name are forwarded, with
                // 0 as the fourth argument.
                mCallbackForRedirection.onCallBack(i, item_id, positionCartValue, 0, location_id, mLocationName);
                break;
            case 115:
                // The cart count is stored only when the whole response chain is present.
                // Otherwise the previous stored count stays.
                if (AppInstance.addToCart != null && AppInstance.addToCart.responseData != null && AppInstance.addToCart.responseData.response != null) {
                    mUtility.setIntSharedValue("CartCout", AppInstance.addToCart.responseData.response.cart_count);
                }
                // Storing this location makes it the cart location that addToCart compares against
                // on the next add.
                mUtility.setSharedValue("add_to_cart_location_id", location_id);
                mUtility.setSharedValue("location_id", location_id);
                mUtility.setSharedValue("location_name", mLocationName);
                mShowCartCountInterface.setCartCountValue();
                mCallbackForRedirection.onResult(115);
                // Marking the row in the cart and redrawing switches its icon to checkout.
                mFavoriteList.get(positionCartValue).setIs_in_cart("1");
                notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailureRedirection(String failure) {
        // A failure hides the progress dialog and shows the message text as given.
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, failure);
    }

    /**
     * Each holder caches one row's views.
     */
    private class ViewHolder {
        private ImageView iv_favorite, iv_delete, iv_cart;
        private TextView tv_name;
    }

    /**
     * These are required by CallBackForRedirection and take no action here.
     */
    @Override
    public void onResult(int i) {

    }

    @Override
    public void onCallBack(int value, String mItemId, int position, int isFromServiceCall, String location, String locationName) {

    }

    /**
     * This method is used to remove fav
     */
    public void showPopup(final String id, final String location_id) {
        // The logout_popup layout is reused, with its text replaced by the delete message.
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.logout_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView tv_remove = mDialog.findViewById(R.id.tv_remove);
        tv_remove.setText(mContext.getResources().getString(R.string.deleteMsg));
        Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = mDialog.findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 mDialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerId = mUtility.getSharedValue("customer_id", "");
                // Without a stored customer id, the dialog closes and no request is sent.
                if (!customerId.isEmpty()) {
                    int mode = 2;
                    addRemoveFav(id, location_id, customerId, mode);
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * This method is used to call add remove fav service
     */
    private void addRemoveFav(String itemId, String location_id, String customerId, int mode) {
        // The request carries the stored auth token, restaurant id and unique id along with the
        // item, location, customer and mode, where showPopup passes mode 2.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest addRemoveFavRequest = new CartRequest();
        addRemoveFavRequest.authtoken = mUtility.getSharedValue("auth_token", "");
        addRemoveFavRequest.restaurant_id = mUtility.getSharedValue("rest_id", "");
        addRemoveFavRequest.unique_id = mUtility.getSharedValue("unique_id", "");
        addRemoveFavRequest.customer_id = customerId;
        addRemoveFavRequest.location_id = location_id;
        addRemoveFavRequest.item_id = itemId;
        addRemoveFavRequest.mode = String.valueOf(mode);
        dataManager.addRemoveFavorite(addRemoveFavRequest);
    }
}
