/*
 * Backs an expandable menu list in which each group is a category and each child is one menu item
 * row with its name, description, price, picture, favourite icon, offer badge, share button and
 * cart button. Row taps read the item's group and child position from view tags. They copy the
 * item's data into adapter fields (positions, mode, item_id, item_detail_id, mAmount,
 * has_item_details) and then start a DataManager request. onSuccessRedirection reads those same
 * fields when a task id comes back, so a second tap before the response arrives overwrites what
 * the response will be applied to. Adding to the cart can take up to three steps: empty the cart
 * if it holds another location's items, then either show the quantity and note sheet or fetch item
 * details.
 */
package com.aldetor.rewardapp.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.fragments.NormalSignInFragment;
import com.aldetor.rewardapp.interfaces.CallBackForRedirection;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.interfaces.ServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.AddToCart;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.models.CategoryMenuItem;
import com.aldetor.rewardapp.models.FreeMenuItems;
import com.aldetor.rewardapp.models.MenuCategory;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter passes itself to DataManager as the redirection target, and results for the hosting
 * screen are forwarded through mCallbackForRedirection rather than handled here.
 */
public class MenuItemsAdapter extends BaseExpandableListAdapter implements RetrofitServiceRedirection, ServiceRedirection, CallBackForRedirection {

    private Context mContext = null;
    private Utility mUtility = null;
    private LayoutInflater mInflater = null;
    /**
     * Quantity counter for the note sheet; it is reset to 1 each time the sheet opens and is kept
     * at zero or above by the plus and minus buttons.
     */
    private int item_count = 1;
    /**
     * item_id and item_detail_id are set by addToCart(int, int) and read later by getItemDetails
     * and addToCart(String, ...); mAmount holds the price while the cart-emptying prompt and
     * request are pending.
     */
    private String mAmount, item_id, item_detail_id, mLocationId, mLocationName;
    /**
     * mode is 1 to add a favourite and 2 to remove one; onSuccessRedirection reads it, together
     * with the two positions, to know which item a response belongs to.
     */
    private int mode = 0, cart_group_position, cart_child_position;
    /**
     * Set from each bound row and again on each favourite tap, so it only reflects the last item
     * touched.
     */
    private String isFav;

    private List<MenuCategory> mArrMenuCategoriesList = null;
    private DataManager dataManager;
    private CallBackForRedirection mCallbackForRedirection = null;
    private DashboardActivity mDashboardActivity = null;
    /**
     * The value "2" blocks both cart listeners with an "online ordering not available" popup.
     */
    private String onlineOrdering;
    /**
     * Holds the holder of whichever child row was bound last; each bind replaces it.
     */
    private ViewHolderChild viewHolderChild;
    /**
     * Reread from shared preferences on every child bind; an empty value is treated as signed out
     * by the favourite icon and the favourite tap.
     */
    private String sCustomerId;
    /**
     * "0" sends the add straight to the quantity sheet, and any other value fetches item details
     * first; it is kept so the flow can resume after the cart is emptied.
     */
    private String has_item_details;

    /**
     * The Facebook SDK is initialised with the activity here, before any share dialog is built in
     * initShareIntent.
     */
    public MenuItemsAdapter(Context context, List<MenuCategory> menuCategories, String locationId, CallBackForRedirection callbackRedirection, DashboardActivity dashboardActivity, String location_name, String onlineOrdering, String mEarlyClosingStatus, String mEarlyClosingMessage) {

        mContext = context;
        mUtility = new Utility(mContext);
        mLocationId = locationId;
        mArrMenuCategoriesList = menuCategories;
        mCallbackForRedirection = callbackRedirection;
        mDashboardActivity = dashboardActivity;
        FacebookSdk.sdkInitialize(mDashboardActivity);
        this.onlineOrdering = onlineOrdering;
        mLocationName = location_name;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataManager = new DataManager(mContext, this);
    }

    @Override
    public int getGroupCount() {
        // A null or empty category list yields zero groups, so the list shows nothing rather than
        // failing.
        return (mArrMenuCategoriesList != null && !mArrMenuCategoriesList.isEmpty()) ? mArrMenuCategoriesList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every category's menu_items list is non-null.
        return mArrMenuCategoriesList.get(groupPosition).menu_items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No group object is exposed; the views read mArrMenuCategoriesList directly.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0 and hasStableIds is false, so the list cannot use ids to track rows.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolderGroup viewHolderGroup;
        // A recycled row reuses the holder stored in its tag instead of looking its views up
        // again.
        if (convertView == null) {
            viewHolderGroup = new ViewHolderGroup();
            convertView = mInflater.inflate(R.layout.item_menu_detail, null);
            viewHolderGroup.tv_category_name = (TextView) convertView.findViewById(R.id.tv_category_name);
            viewHolderGroup.ivGroupIndicator = (ImageView) convertView.findViewById(R.id.ivGroupIndicator);
            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }

        viewHolderGroup.tv_category_name.setText(mArrMenuCategoriesList.get(groupPosition).name);
        // Marks the indicator as selected while the group is expanded, so a state-based drawable
        // can switch with the group.
        viewHolderGroup.ivGroupIndicator.setSelected(isExpanded);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // The cast requires menu_items to be an ArrayList at runtime; any other List type throws
        // ClassCastException here.
        List<CategoryMenuItem> menuItems = (ArrayList<CategoryMenuItem>) mArrMenuCategoriesList.get(groupPosition).menu_items;

        if (convertView == null) {

            viewHolderChild = new ViewHolderChild();
            convertView = mInflater.inflate(R.layout.list_item_menu_category, null);
            viewHolderChild.iv_menu_pic = (ImageView) convertView.findViewById(R.id.iv_menu_pic);
            viewHolderChild.tv_menu_item = (TextView) convertView.findViewById(R.id.tv_menu_item);
            viewHolderChild.tvMenuDesc = (TextView) convertView.findViewById(R.id.tvMenuDesc);
            viewHolderChild.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolderChild.iv_favorite = (ImageView) convertView.findViewById(R.id.iv_favorite);
            viewHolderChild.frmLayOffer = (FrameLayout) convertView.findViewById(R.id.frmLayOffer);
            viewHolderChild.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
            viewHolderChild.iv_cart = (ImageView) convertView.findViewById(R.id.iv_cart);
            convertView.setTag(viewHolderChild);

        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }

        final CategoryMenuItem categoryMenuItemModel = menuItems.get(childPosition);
        isFav = categoryMenuItemModel.is_favorite;
        viewHolderChild.tv_menu_item.setText(categoryMenuItemModel.name);
        viewHolderChild.tvMenuDesc.setText(categoryMenuItemModel.description);
        viewHolderChild.tv_price.setText("$" + categoryMenuItemModel.price);
        // Read on every bind, so signing in or out is reflected the next time a row is drawn.
        sCustomerId = mUtility.getSharedValue("customer_id", "");

        // The filled favourite icon appears only when a customer is signed in and is_favorite is
        // "1"; a signed-out user always sees the plain icon.
        if (!sCustomerId.isEmpty()) {
            if (isFav.equalsIgnoreCase("1")) {
                viewHolderChild.iv_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fav));
            } else {
                viewHolderChild.iv_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fav_nrml));
            }
        } else {
            viewHolderChild.iv_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fav_nrml));
        }

        // INVISIBLE rather than GONE keeps the badge's space, so rows with and without an offer
        // keep the same layout.
        if (categoryMenuItemModel.has_free_item) {
            viewHolderChild.frmLayOffer.setVisibility(View.VISIBLE);
        } else {
            viewHolderChild.frmLayOffer.setVisibility(View.INVISIBLE);
        }

        // Positions are written as tags on every bind because recycled views move between items;
        // the shared listeners read them back to find the item.
        viewHolderChild.iv_favorite.setTag(R.string.child_position, childPosition);
        viewHolderChild.iv_favorite.setTag(R.string.group_position, groupPosition);
        viewHolderChild.iv_favorite.setOnClickListener(onClickListener);

        viewHolderChild.frmLayOffer.setTag(R.string.child_position, childPosition);
        viewHolderChild.frmLayOffer.setTag(R.string.group_position, groupPosition);
        viewHolderChild.frmLayOffer.setOnClickListener(onClickListener);

        viewHolderChild.iv_menu_pic.setTag(R.string.child_position, childPosition);
        viewHolderChild.iv_menu_pic.setTag(R.string.group_position, groupPosition);
        // The picture, name, price and description all trigger the same add-to-cart flow as the
        // cart icon.
        viewHolderChild.iv_menu_pic.setOnClickListener(addToCartClickListener);

        viewHolderChild.tv_menu_item.setTag(R.string.child_position, childPosition);
        viewHolderChild.tv_menu_item.setTag(R.string.group_position, groupPosition);
        viewHolderChild.tv_menu_item.setOnClickListener(addToCartClickListener);

        viewHolderChild.tv_price.setTag(R.string.child_position, childPosition);
        viewHolderChild.tv_price.setTag(R.string.group_position, groupPosition);
        viewHolderChild.tv_price.setOnClickListener(addToCartClickListener);

        viewHolderChild.tvMenuDesc.setTag(R.string.child_position, childPosition);
        viewHolderChild.tvMenuDesc.setTag(R.string.group_position, groupPosition);
        viewHolderChild.tvMenuDesc.setOnClickListener(addToCartClickListener);

        String cart_quantity = categoryMenuItemModel.cart_quantity;

        viewHolderChild.iv_cart.setTag(R.string.child_position, childPosition);
        viewHolderChild.iv_cart.setTag(R.string.group_position, groupPosition);
        viewHolderChild.iv_cart.setOnClickListener(cartOnClickListener);

        viewHolderChild.iv_share.setTag(R.string.child_position, childPosition);
        viewHolderChild.iv_share.setTag(R.string.group_position, groupPosition);
        // A new share listener is created for each bind and looks the item up again from its tags
        // when tapped.
        viewHolderChild.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int child_position = (int) v.getTag(R.string.child_position);
                int group_position = (int) v.getTag(R.string.group_position);

                String imageUrl = mArrMenuCategoriesList.get(group_position).menu_items.get(child_position).image;
                String title = mArrMenuCategoriesList.get(group_position).menu_items.get(child_position).name;
                String fb_share_url = mArrMenuCategoriesList.get(group_position).menu_items.get(child_position).fb_share_url;

                initShareIntent("face", imageUrl, title, fb_share_url);
            }
        });

        // The template flag decides pictures for every row: "1" loads the item image, any other
        // non-null value hides the picture, and null leaves the view as it was. The restaurant
        // details chain must already be loaded or this throws.
        String value = AppInstance.getRestaurantDetails.responseData.response.restaurant.MenuTemplateFlag;
        if (value != null) {
            if (value.equalsIgnoreCase("1")) {
                // With no image URL, any pending load for the view is cancelled and the
                // placeholder is shown instead.
                if (categoryMenuItemModel.image != null && !categoryMenuItemModel.image.isEmpty()) {
                    // Picasso shows the launcher icon while loading and also if the load fails.
                    Picasso.with(mContext).load(categoryMenuItemModel.image).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolderChild.iv_menu_pic);
                } else {
                    Picasso.with(mContext).cancelRequest(viewHolderChild.iv_menu_pic);
                    viewHolderChild.iv_menu_pic.setImageResource(R.mipmap.ic_launcher);
                }
            } else {
                viewHolderChild.iv_menu_pic.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Both cart listeners behave identically: they save the tapped positions into the shared
     * fields, which the response handler reads later, then start addToCart.
     */
    View.OnClickListener addToCartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (onlineOrdering.equalsIgnoreCase("2")) {
                mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.onlineOrderingNotAvailable));
            } else {

                cart_child_position = (int) v.getTag(R.string.child_position);
                cart_group_position = (int) v.getTag(R.string.group_position);
                addToCart(cart_group_position, cart_child_position);
            }
        }
    };

    View.OnClickListener cartOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (onlineOrdering.equalsIgnoreCase("2")) {
                mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.onlineOrderingNotAvailable));
            } else {

                cart_child_position = (int) v.getTag(R.string.child_position);
                cart_group_position = (int) v.getTag(R.string.group_position);

                addToCart(cart_group_position, cart_child_position);
            }
        }
    };

    /**
     * Handles the favourite icon and the offer badge, told apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.iv_favorite:
                    // A signed-out user is offered sign-in instead of a favourite request.
                    if(!sCustomerId.isEmpty()) {
                        cart_child_position = (int) v.getTag(R.string.child_position);
                        cart_group_position = (int) v.getTag(R.string.group_position);

                        isFav = mArrMenuCategoriesList.get(cart_group_position).menu_items.get(cart_child_position).is_favorite;

                        // Toggles the current state: "1" sends mode 2 (remove), and anything else
                        // sends mode 1 (add). The model itself changes only when the request
                        // succeeds, in task 111.
                        if (isFav.equalsIgnoreCase("1")) {
                            mode = 2;
                            isFav = "0";
                            String item_id = mArrMenuCategoriesList.get(cart_group_position).menu_items.get(cart_child_position).id;
                            addRemoveFavourite(item_id, mode);
                        } else {
                            mode = 1;
                            isFav = "1";
                            String item_id = mArrMenuCategoriesList.get(cart_group_position).menu_items.get(cart_child_position).id;
                            addRemoveFavourite(item_id, mode);
                        }
                    } else {
                        signInPopup(mContext, mContext.getResources().getString(R.string.loginToFavMsg));
                    }
                    break;
                case R.id.frmLayOffer:
                    cart_child_position = (int) v.getTag(R.string.child_position);
                    cart_group_position = (int) v.getTag(R.string.group_position);

                    // The popup opens only when there is at least one free item, which
                    // showOfferPopup needs because it reads element 0 unguarded.
                    if(mArrMenuCategoriesList.get(cart_group_position).menu_items.get(cart_child_position).free_menu_items != null &&
                            mArrMenuCategoriesList.get(cart_group_position).menu_items.get(cart_child_position).free_menu_items.size() > 0) {
                        showOfferPopup(mArrMenuCategoriesList.get(cart_group_position).menu_items.get(cart_child_position).free_menu_items, mArrMenuCategoriesList.get(cart_group_position).menu_items.get(cart_child_position).name);
                    }
                    break;
            }
        }
    };

    /**
     * When the device cannot show a link share dialog, nothing happens and the user gets no
     * message; the type argument is not read.
     */
    private void initShareIntent(String type, String imageUrl, String title, String fb_share_url) {

        ShareDialog shareDialog = new ShareDialog(mDashboardActivity);

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(fb_share_url))
                    .setImageUrl(Uri.parse(imageUrl))
                    .setContentTitle(title).build();

            shareDialog.show(linkContent);
        }
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. Sign In opens
     * NormalSignInFragment with argument 1 on the back stack.
     */
    public void signInPopup(Context mContext, String msg) {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.sign_in_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setCancelable(false);

        TextView btn_signIn = (TextView) mDialog.findViewById(R.id.tv_signIn);
        TextView btn_cancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
        TextView et_postMsg = (TextView) mDialog.findViewById(R.id.tv_error_msg);
        et_postMsg.setText(msg);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        btn_signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();
                mDashboardActivity.commitAndAddToBackStack(NormalSignInFragment.newInstance(1), NormalSignInFragment.class.getSimpleName());
            }
        });

        mDialog.show();
    }

    /**
     * Copies the item's price, id, detail id and has_item_details into fields so later steps and
     * the response handler can use them after the request returns.
     */
    private void addToCart(int group_position, int child_position) {

        has_item_details = mArrMenuCategoriesList.get(group_position).menu_items.get(child_position).has_item_details;
        String amount = mArrMenuCategoriesList.get(group_position).menu_items.get(child_position).price;
        item_id = mArrMenuCategoriesList.get(group_position).menu_items.get(child_position).id;
        item_detail_id = mArrMenuCategoriesList.get(group_position).menu_items.get(child_position).item_detail_id;
        String addToCartLocationId = mUtility.getSharedValue("add_to_cart_location_id", "");

        // The cart holds items of one location only; adding from another asks to empty it first
        if (!addToCartLocationId.isEmpty() && !addToCartLocationId.equalsIgnoreCase(mLocationId)) {
            deleteCartItems(amount, item_detail_id);
        } else {
            if(has_item_details.equalsIgnoreCase("0")) {
                showAdditionalNotePopup(amount, item_detail_id);
            } else {
                getItemDetails();
            }
        }
    }

    private void getItemDetails() {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));

        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.item_id = item_id;

        dataManager.getItemDetails(request);
    }

    /**
     * The prompt names the location stored with the cart. Only the amount is stored here, because
     * item_detail_id was already saved by addToCart(int, int).
     */
    public void deleteCartItems(String amount, String item_detail_id) {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.delete_previous_cart_items);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setCancelable(false);

        TextView tv_error_msg = (TextView) mDialog.findViewById(R.id.tv_error_msg);
        tv_error_msg.setText(mContext.getResources().getString(R.string.prev_err_cart) + " " + mUtility.getSharedValue("location_name", "") + mContext.getResources().getString(R.string.next_err_cart));

        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) mDialog.findViewById(R.id.btn_ok);

        mAmount = amount;

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDialog.dismiss();
                // The location sent is the one stored with the cart, which is the old location
                // being emptied, not this adapter's mLocationId.
                String location_id = mUtility.getSharedValue("add_to_cart_location_id", "");
                if (NetworkUtils.isConnected(mContext)) {

                    // A slow connection only produces a toast; the request is still sent.
                    if (!NetworkUtils.isConnectedFast(mContext)) {
                        mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), 1);
                    }

                    CartRequest request = new CartRequest();
                    mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                    request.authtoken = mUtility.getSharedValue("auth_token", "");
                    request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                    request.customer_id = sCustomerId;
                    request.unique_id = mUtility.getSharedValue("unique_id", "");
                    request.location_id = location_id;
                    dataManager.emptyCart(request);

                } else {
                    mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
                }
            }
        });
        mDialog.show();
    }

    /**
     * The mode is sent as the string "1" or "2"; task 111 later applies the same mode to the item
     * at the saved positions.
     */
    private void addRemoveFavourite(String item_id, int mode) {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));

        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        request.customer_id = sCustomerId;
        request.location_id = mLocationId;
        request.item_id = item_id;
        request.mode = String.valueOf(mode);

        dataManager.addRemoveFavorite(request);
    }

    /**
     * Builds one line from the free items, for example names A and B on item X give "* " + free +
     * " A, B " + free_item_text_msg1 + " X". The list must be non-empty, and the window is widened
     * to full width after show().
     */
    private void showOfferPopup(List<FreeMenuItems> liFreeMenuItems, String itemName) {

        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_free_item);
        dialog.setCancelable(false);

        TextView tvItems = (TextView) dialog.findViewById(R.id.tvFreeItemDetails);
        ImageView ivClolse = (ImageView) dialog.findViewById(R.id.ivClose);

        String freeitems = "* "+mContext.getResources().getString(R.string.free);
        freeitems = freeitems + " " + liFreeMenuItems.get(0).free_item_name;

        for (int i = 1; i < liFreeMenuItems.size(); i++) {
            freeitems = freeitems + ", " + liFreeMenuItems.get(i).free_item_name ;
        }

        freeitems = freeitems + " "+mContext.getResources().getString(R.string.free_item_text_msg1)+ " " +itemName;

        tvItems.setText(freeitems);

        ivClolse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as a whole; every action comes from the listeners on their
        // individual views.
        return false;
    }

    /**
     * Reads the item at the saved positions before branching, for every task id, so those
     * positions must still be valid in the current list even for tasks that do not use the item.
     */
    @Override
    public void onSuccessRedirection(int taskID) {
        mUtility.hideProgressDialog();
        MenuCategory menuCategory = mArrMenuCategoriesList.get(cart_group_position);
        CategoryMenuItem categoryMenuItem = menuCategory.menu_items.get(cart_child_position);

        switch (taskID) {
            // favourite added or removed
            case 111:
                // Uses the mode saved when the request was sent, not data from the response, to
                // set the new favourite state.
                if (mode == 1) {
                    categoryMenuItem.is_favorite = "1";
                } else {
                    categoryMenuItem.is_favorite = "0";
                }
                notifyDataSetChanged();
                break;
            // item added to cart
            case 115:
                if(AppInstance.addToCart != null && AppInstance.addToCart.responseData != null && AppInstance.addToCart.responseData.response != null) {
                    // The cart count is updated only when the response chain is present. Storing
                    // this location afterwards means later adds from this screen skip the emptying
                    // prompt.
                    mUtility.setIntSharedValue("CartCout", AppInstance.addToCart.responseData.response.cart_count);
                }
                mCallbackForRedirection.onResult(115);
                mUtility.setSharedValue("add_to_cart_location_id", mLocationId);
                mUtility.setSharedValue("location_name", mLocationName);
                break;
            // cart emptied
            case 123:
                // Clears the stored cart location, count, coupon code and tip, then resumes the
                // interrupted add using the saved has_item_details, mAmount and item_detail_id.
                mUtility.setSharedValue("add_to_cart_location_id", "");
                mUtility.setIntSharedValue("CartCout", 0);
                AppInstance.CouponCode = "";
                AppInstance.tipAmount = "";
                mCallbackForRedirection.onResult(123);
               if(has_item_details.equalsIgnoreCase("0")) {
                   showAdditionalNotePopup(mAmount, item_detail_id);
               } else {
                    getItemDetails();
               }
                break;
            // item details loaded
            case 117:
                // Hands the item id and positions to the hosting callback with a null location id,
                // so item details are shown elsewhere.
                mCallbackForRedirection.onCallBack(taskID, item_id, cart_group_position, cart_child_position, null, mLocationName);
                break;
        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // Used for every task. The shared fields are not reset, so they keep the values of the
        // failed request.
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, errorMessage);
    }

    @Override
    public void onResult(int tasksID) {

    }

    @Override
    public void onCallBack(int taskID, String data, int groupPosition, int childPosition, String location_id, String locationName) {

    }

    /**
     * Caches a group row's views so that recycled rows skip findViewById.
     */
    class ViewHolderGroup {
        TextView tv_category_name;
        ImageView ivGroupIndicator;

    }

    class ViewHolderChild {
        private TextView tv_menu_item = null, tvMenuDesc = null;
        private ImageView iv_menu_pic = null, iv_share = null,iv_cart = null;
        private TextView tv_price = null;
        private ImageView iv_favorite = null;
        private FrameLayout frmLayOffer = null;
    }

    /**
     * A cancellable bottom sheet where the user picks a quantity, adds an optional note, then
     * confirms the add with the price and detail id captured when it opened.
     */
    public void showAdditionalNotePopup(final String amount, final String item_detail_id) {
        final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.additional_note_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setCancelable(true);

        final EditText edt_message = (EditText) mDialog.findViewById(R.id.et_message);
        Button btn_ok = (Button) mDialog.findViewById(R.id.btn_send);
        ImageView btn_subtract = (ImageView) mDialog.findViewById(R.id.iv_subtract);
        ImageView btn_add = (ImageView) mDialog.findViewById(R.id.iv_add);
        final TextView tvCount = (TextView) mDialog.findViewById(R.id.tv_count);
        final TextView tv_error_msg = (TextView) mDialog.findViewById(R.id.tv_error_msg);

        edt_message.setRawInputType(InputType.TYPE_CLASS_TEXT);
        edt_message.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Done clears focus and hides the keyboard. Returning true for the handled cases stops the
        // editor from also acting on them.
        edt_message.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE){
                        edt_message.clearFocus();
                        mUtility.hideKeyboardFrom(mContext,edt_message);
                    } else if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO){
                        // Capture soft enters in a singleLine EditText that is the last EditText.
                    } else {
                        return false;
                    }	// Let the system handle all other null KeyEvents
                } else if (actionId == EditorInfo.IME_NULL){
                    // Capture most soft enters in multi-line EditTexts and all hard enters.
                    // They supply a zero actionId and a valid KeyEvent rather than
                    // a non-zero actionId and a null event like the previous cases.
                    if (event.getAction() == KeyEvent.ACTION_DOWN){
                        // We capture the event when key is first pressed.
                    } else {
                        return true;	// We consume the event when the key is released.
                    }
                } else {
                    return false;	// We let the system handle it for any other action
                }
                return true;
            }
        });

        // Every opening starts from 1, whatever was picked last time.
        item_count = 1;
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_count = item_count + 1;
                // The label only changes while the count stays above zero. From 1, minus sets the
                // field to 0 but the label still shows "1", and plus then brings both back to 1.
                if (item_count > 0) {
                    tvCount.setText(String.valueOf(item_count));
                } else {
                    item_count = 0;
                }
            }
        });

        btn_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_count = item_count - 1;
                if (item_count > 0) {
                    tvCount.setText(String.valueOf(item_count));
                } else {
                    item_count = 0;
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity comes from the label text, not from item_count, so the field and
                // what is sent can differ.
                int count_val = Integer.parseInt(tvCount.getText().toString());

                if (count_val > 0) {
                    tv_error_msg.setVisibility(View.GONE);
                    String message = edt_message.getText().toString();
                    if (NetworkUtils.isConnected(mContext)) {

                        if (!NetworkUtils.isConnectedFast(mContext)) {
                            mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), 1);
                        }

                        // The quantity sent is count_val, the number shown on the label, which
                        // has already been checked to be above zero.
                        addToCart(amount, message, item_detail_id, count_val);
                    } else {
                        mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
                    }

                    // The sheet closes after Send even when there was no network and only the
                    // error popup was shown.
                    mUtility.hideKeyboardFrom(mContext, edt_message);
                    mDialog.dismiss();
                } else {
                    tv_error_msg.setVisibility(View.VISIBLE);
                }
            }
        });

        mDialog.show();
    }

    /**
     * Sends mode "1" with the given quantity and note. item_id comes from the field set by
     * addToCart(int, int), not from a parameter, and the location is this adapter's own; success
     * arrives as task 115.
     */
    public void addToCart(String amount, String message, String item_detail_id, int item_count) {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));

        AddToCart request = new AddToCart();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.mode = "1";
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        request.quantity = String.valueOf(item_count);
        request.amount = amount;
        request.item_id = item_id;
        request.item_detail_id = item_detail_id;
        request.item_note = message;
        request.customer_id = sCustomerId;
        request.location_id = mLocationId;

        dataManager.addToCart(request);
    }
}
