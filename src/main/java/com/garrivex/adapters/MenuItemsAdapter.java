/*
 * Feeds an expandable list of menu categories (groups) and their items (children), and turns taps
 * on an item row into cart, favourite, share and free-offer actions. Each clickable view in a row
 * carries its group and child positions as tags, so shared listeners can find the item. Cart and
 * favourite taps copy those positions into cart_group_position and cart_child_position, which
 * onSuccessRedirection reads back when a DataManager reply arrives. Adding to the cart runs in
 * stages: a location check that may first empty a cart from another location, then either a
 * quantity-and-note bottom sheet or an item-details request, then the add request itself. Fields
 * such as item_id, item_detail_id, has_item_details, mAmount and mode carry the pending action
 * between stages, and a new tap overwrites them.
 */
package com.garrivex.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.fragments.NormalSignInFragment;
import com.garrivex.interfaces.CallBackForRedirection;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.interfaces.ServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.AddToCart;
import com.garrivex.models.CartRequest;
import com.garrivex.models.CategoryMenuItem;
import com.garrivex.models.FreeMenuItems;
import com.garrivex.models.MenuCategory;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MenuItemsAdapter extends BaseExpandableListAdapter implements
        RetrofitServiceRedirection, ServiceRedirection,
        CallBackForRedirection {
    private LayoutInflater mInflater = null;
    private List<MenuCategory> mArrMenuCategoriesList;
    /**
     * mAmount holds the price while the empty-cart prompt is open, so the reply that confirms the
     * cart was emptied can pass it on to the note popup.
     */
    private String mLocationId, mAmount;
    private String mLocationName;
    /**
     * A value of "2" blocks every cart tap with an error popup; any other value lets the add flow
     * start.
     */
    private String onlineOrdering;
    private String sCustomerId;
    /**
     * Reassigned on every getChildView call, so outside that method it refers only to whichever
     * row was bound last.
     */
    private ViewHolderChild viewHolderChild;
    /**
     * Told through onResult and onCallBack after an add, an item-details reply or a cart emptying
     * succeeds.
     */
    private CallBackForRedirection mCallbackForRedirection;
    private String item_detail_id;
    private Context mContext;
    private String isFav;
    private String item_id;
    /**
     * This and cart_group_position locate the item last tapped for cart or favourite;
     * onSuccessRedirection looks the item up with them for every reply, so they must be set before
     * the request whose reply it handles.
     */
    private int cart_child_position;
    private int cart_group_position;
    /**
     * Quantity chosen in the note popup; it is reset to 1 each time the popup opens and the minus
     * button keeps it at 0 or above.
     */
    private int item_count = 1;
    /**
     * Favourite action of the last favourite tap, 1 to add and 2 to remove; sent with the request
     * and read again when the reply arrives to set is_favorite.
     */
    private int mode = 0;
    /**
     * "0" sends the item straight to the note popup, and any other value fetches item details
     * first; it is kept in a field so the cart-emptying reply can resume the same branch.
     */
    private String has_item_details;
    private DashboardActivity mDashboardActivity = null;
    private DataManager dataManager;
    private Utility mUtility;


    /**
     * Calls FacebookSdk.sdkInitialize with the dashboard activity, so the SDK is set up before
     * initShareIntent builds a ShareDialog from that activity. The DataManager is given this
     * adapter, whose onSuccessRedirection and onFailureRedirection handle the outcome of each
     * request.
     */
    public MenuItemsAdapter(Context pContext, List<MenuCategory> arrMenuCategoriesList,
                            String locationId, CallBackForRedirection callbackRedirection, DashboardActivity dashboardActivity,
                            String location_name,
                            String pOnlineOrdering, String mEarlyClosingStatus, String mEarlyClosingMessage) {
        this.mContext = pContext;
        mUtility = new Utility(mContext);
        mLocationId = locationId;
        mArrMenuCategoriesList = arrMenuCategoriesList;
        mCallbackForRedirection = callbackRedirection;
        mDashboardActivity = dashboardActivity;
        FacebookSdk.sdkInitialize(mDashboardActivity);
        onlineOrdering = pOnlineOrdering;
        mLocationName = location_name;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataManager = new DataManager(mContext, this);
    }

    @Override
    public int getGroupCount() {
        // A null or empty category list yields zero groups rather than an exception.
        if (mArrMenuCategoriesList != null && !mArrMenuCategoriesList.isEmpty())
            return mArrMenuCategoriesList.size();
        else
            return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes menu_items is non-null for the category, since no null check is made here.
        return mArrMenuCategoriesList.get(groupPosition).menu_items.size();
    }

    /**
     * Items are not exposed through getGroup or getChild; every method reads
     * mArrMenuCategoriesList by position instead, and the ids of 0 go with hasStableIds returning
     * false.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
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

    class ViewHolderGroup {
        TextView tv_category_name;
        ImageView ivGroupIndicator;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             final ViewGroup parent) {
        final ViewHolderGroup viewHolderGroup;
        if (convertView == null) {
            viewHolderGroup = new ViewHolderGroup();
            // The holder is stored as the view's tag, so a recycled group row skips the
            // findViewById lookups.
            convertView = mInflater.inflate(R.layout.item_menu_detail, null);
            viewHolderGroup.tv_category_name = (TextView) convertView.findViewById(R.id.tv_category_name);
            viewHolderGroup.ivGroupIndicator = (ImageView) convertView.findViewById(R.id.ivGroupIndicator);
            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }
        viewHolderGroup.tv_category_name.setText(mArrMenuCategoriesList.get(groupPosition).name);
        // The indicator's selected state follows isExpanded, so its drawable state reflects
        // whether the group is open.
        viewHolderGroup.ivGroupIndicator.setSelected(isExpanded);
        return convertView;
    }

    class ViewHolderChild {
        private TextView tv_menu_item = null;
        private TextView tvMenuDesc = null;
        private ImageView iv_menu_pic = null;
        private ImageView iv_share = null;
        private ImageView iv_cart = null;
        private TextView tv_price = null;
        private ImageView iv_favorite = null;
        private FrameLayout frmLayOffer = null;

    }

    /**
     * Serves the picture, name, price and description of a row: it reads the row's position tags
     * and starts addToCart unless onlineOrdering is "2".
     */
    View.OnClickListener addToCartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onlineOrdering.equalsIgnoreCase("2")) {
                mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.onlineOrderingNotAvailable));
            } else {
                // Positions go into fields rather than locals because the reply handler needs them
                // after the request completes.
                cart_child_position = (Integer) v.getTag(R.string.child_position);
                cart_group_position = (Integer) v.getTag(R.string.group_position);
                addToCart(cart_group_position, cart_child_position);
            }
        }
    };

    /**
     * Same behaviour as addToCartClickListener, attached to the cart icon only.
     */
    View.OnClickListener cartOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onlineOrdering.equalsIgnoreCase("2")) {
                mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.onlineOrderingNotAvailable));
            } else {
                cart_child_position = (Integer) v.getTag(R.string.child_position);
                cart_group_position = (Integer) v.getTag(R.string.group_position);
                addToCart(cart_group_position, cart_child_position);
            }
        }
    };


    /**
     * Handles taps on the favorite icon and the free-offer badge of a menu item row.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both the favourite icon and the offer badge, so the view id
            // picks the action.
            switch (v.getId()) {
                case R.id.iv_favorite:
                    // sCustomerId is the value last read in getChildView; an empty id means nobody
                    // is signed in, so a sign-in prompt replaces the request.
                    if (!sCustomerId.isEmpty()) {
                        cart_child_position = (Integer) v.getTag(R.string.child_position);
                        cart_group_position = (Integer) v.getTag(R.string.group_position);
                        isFav = mArrMenuCategoriesList.get(cart_group_position).menu_items.get(cart_child_position).is_favorite;
                        // Toggles from the model's current value: "1" sends mode 2 to remove,
                        // anything else sends mode 1 to add. The model's is_favorite only changes
                        // once the reply arrives.
                        if (isFav.equalsIgnoreCase("1")) {
                            mode = 2;
                            isFav = "0";
                            // This local item_id shadows the field, so the item_id used by the
                            // cart calls keeps its previous value.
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
                    cart_child_position = (Integer) v.getTag(R.string.child_position);
                    cart_group_position = (Integer) v.getTag(R.string.group_position);
                    // The popup opens only when the item lists at least one free item, which
                    // showOfferPopup relies on when it reads index 0.
                    if (mArrMenuCategoriesList.get(cart_group_position).menu_items.get(cart_child_position).free_menu_items != null && mArrMenuCategoriesList.get(cart_group_position).menu_items.get(cart_child_position).free_menu_items.size() > 0)
                        showOfferPopup(mArrMenuCategoriesList.get(cart_group_position).menu_items.get(cart_child_position).free_menu_items, mArrMenuCategoriesList.get(cart_group_position).menu_items.get(cart_child_position).name);
                    break;
            }
        }
    };

    /**
     * Binds one item row with name, description, price prefixed with "$", favourite icon, offer
     * badge and picture. It then tags each clickable view with both positions and attaches the
     * shared listeners. The positions are written again on every bind because a recycled row still
     * carries the tags of the item it showed before.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        List<CategoryMenuItem> menuItems = mArrMenuCategoriesList.get(groupPosition).menu_items;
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
        // Re-read on every bind, so a sign-in or sign-out shows on the next redraw, and the
        // favourite handler uses this latest value.
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        // The filled icon appears only when someone is signed in and is_favorite is "1"; a
        // signed-out user always sees the plain icon.
        if (!sCustomerId.isEmpty()) {
            if (isFav.equalsIgnoreCase("1"))
                viewHolderChild.iv_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fav));
            else
                viewHolderChild.iv_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fav_nrml));
        } else {
            viewHolderChild.iv_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fav_nrml));
        }
        // INVISIBLE rather than GONE keeps the badge's space in the layout whether or not the item
        // has an offer.
        if (categoryMenuItemModel.has_free_item)
            viewHolderChild.frmLayOffer.setVisibility(View.VISIBLE);
        else viewHolderChild.frmLayOffer.setVisibility(View.INVISIBLE);

        // The tags are keyed by string resource ids, which are unique in the app, so the two
        // positions can sit on the same view without clashing.
        viewHolderChild.iv_favorite.setTag(R.string.child_position, childPosition);
        viewHolderChild.iv_favorite.setTag(R.string.group_position, groupPosition);
        viewHolderChild.iv_favorite.setOnClickListener(onClickListener);

        viewHolderChild.frmLayOffer.setTag(R.string.child_position, childPosition);
        viewHolderChild.frmLayOffer.setTag(R.string.group_position, groupPosition);
        viewHolderChild.frmLayOffer.setOnClickListener(onClickListener);

        viewHolderChild.iv_menu_pic.setTag(R.string.child_position, childPosition);
        viewHolderChild.iv_menu_pic.setTag(R.string.group_position, groupPosition);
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
        // A new listener is made on each bind; it reads the item's image, name and share url
        // through the tags and opens the share dialog.
        viewHolderChild.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int child_position = (Integer) v.getTag(R.string.child_position);
                int group_position = (Integer) v.getTag(R.string.group_position);
                String imageUrl = mArrMenuCategoriesList.get(group_position).menu_items.get(child_position).image;
                String title = mArrMenuCategoriesList.get(group_position).menu_items.get(child_position).name;
                String fb_share_url = mArrMenuCategoriesList.get(group_position).menu_items.get(child_position).fb_share_url;
                initShareIntent("face", imageUrl, title, fb_share_url);
            }
        });
        // A MenuTemplateFlag of "1" shows pictures and any other non-null value hides them, while
        // null leaves the picture view as it was. The chain assumes the restaurant details are
        // already loaded into AppInstance.
        String value = AppInstance.getRestaurantDetails.responseData.response.restaurant.MenuTemplateFlag;
        if (value != null) {
            if (value.equalsIgnoreCase("1")) {
                // With no image URL, any pending load is cancelled and the default icon is shown.
                if (categoryMenuItemModel.image != null && !categoryMenuItemModel.image.isEmpty()) {
                    // The launcher icon shows while the image loads and again if the load fails.
                    Picasso.with(mContext)
                            .load(categoryMenuItemModel.image)
                            .placeholder(R.mipmap.ic_launcher)
                            .error(R.mipmap.ic_launcher)
                            .into(viewHolderChild.iv_menu_pic);
                } else {
                    // Without the cancel, a load started for this row's earlier item could finish
                    // later and overwrite the default icon.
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
     * Shares a link with the item's share url, image and title through Facebook's ShareDialog; if
     * the dialog cannot show link content, the call does nothing.
     */
    private void initShareIntent(String type, String imageUrl, String title, String fb_share_url) {
        ShareDialog shareDialog = new ShareDialog(mDashboardActivity);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()  //Content for share
                    .setContentUrl(Uri.parse(fb_share_url))
                    .setImageUrl(Uri.parse(imageUrl))
                    .setContentTitle(title)
                    .build();
            shareDialog.show(linkContent);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Sign in dismisses it and
     * pushes NormalSignInFragment.newInstance(1) onto the dashboard's back stack under the
     * fragment's simple class name.
     */
    public void signInPopup(final Context context, String msg) {
        final Dialog mDialog = new Dialog(context, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.sign_in_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView btn_signIn = (TextView) mDialog.findViewById(R.id.tv_signIn);
        TextView btn_cancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
        TextView et_postMsg = (TextView) mDialog.findViewById(R.id.tv_error_msg);
        et_postMsg.setText(msg);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btn_signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mDashboardActivity.commitAndAddToBackStack(
                        NormalSignInFragment.newInstance(1),
                        NormalSignInFragment.class
                                .getSimpleName());
            }
        });
        mDialog.show();
    }

    /**
     * Stores has_item_details, item_id and item_detail_id in fields for the later stages, then
     * picks a path. For example, a stored cart location of "" goes straight on. A stored "5" with
     * mLocationId "7" opens the empty-cart prompt first. After that, has_item_details "0" opens
     * the note popup and any other value requests item details.
     */
    private void addToCart(int group_position, int child_position) {
        has_item_details = mArrMenuCategoriesList.get(group_position).menu_items.get(child_position).has_item_details;
        String amount = mArrMenuCategoriesList.get(group_position).menu_items.get(child_position).price;
        item_id = mArrMenuCategoriesList.get(group_position).menu_items.get(child_position).id;
        item_detail_id = mArrMenuCategoriesList.get(group_position).menu_items.get(child_position).item_detail_id;
        String addToCartLocationId = mUtility.getSharedValue("add_to_cart_location_id", "");
        // The comparison ignores case, and an empty stored location means the cart is not tied to
        // a location yet.
        if (!addToCartLocationId.isEmpty() && !addToCartLocationId.equalsIgnoreCase(mLocationId)) {
            deleteCartItems(amount, item_detail_id);
        } else {
            if (has_item_details.equalsIgnoreCase("0")) {
                showAdditionalNotePopup(amount, item_detail_id);
            } else {
                getItemDetails();
            }
        }
    }

    private void getItemDetails() {
        // The progress dialog stays up until a reply handler hides it; the request uses the
        // item_id field set by addToCart.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.item_id = item_id;
        dataManager.getItemDetails(request);
    }

    /**
     * Warns that the cart holds items from another location and empties it on confirmation.
     */

    public void deleteCartItems(final String amount, final String item_detail_id) {
        // The message names the stored location_name, which is the location the cart already
        // belongs to. Only the amount is saved here, in mAmount; when the cart-emptying reply
        // resumes the add, it uses the item_detail_id field that addToCart set.
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.delete_previous_cart_items);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView tv_error_msg = (TextView) mDialog.findViewById(R.id.tv_error_msg);
        tv_error_msg.setText(mContext.getResources().getString(R.string.prev_err_cart) + " " + mUtility.getSharedValue("location_name", "") + mContext.getResources().getString(R.string.next_err_cart));


        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) mDialog.findViewById(R.id.btn_ok);
        mAmount = amount;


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
                // Read from shared values, this is the cart's existing location rather than
                // mLocationId, so the emptying request targets that older cart.
                final String location_id = mUtility.getSharedValue("add_to_cart_location_id", "");
                if (NetworkUtils.isConnected(mContext)) {
                    // A slow connection only shows a warning toast; the request is still sent.
                    if (!NetworkUtils.isConnectedFast(mContext)) {
                        mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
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

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Rows react through the listeners on their views, not through list item clicks.
        return false;
    }

    /**
     * Sends the favourite change for the current location, with mode converted to a string: "1"
     * adds and "2" removes.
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
     * Builds a single line listing the free items. For example, items Fries and Coke for Burger
     * give "* " + free text + " Fries, Coke " + message text + " Burger". The first name has no
     * leading comma, and the loop adds ", " before each later name.
     */
    private void showOfferPopup(List<FreeMenuItems> liFreeMenuItems, String itemName) {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_free_item);
        dialog.setCancelable(false);
        final TextView tvItems = (TextView) dialog.findViewById(R.id.tvFreeItemDetails);
        ImageView ivClolse = (ImageView) dialog.findViewById(R.id.ivClose);
        String freeitems = "* " + mContext.getResources().getString(R.string.free);
        freeitems = freeitems + " " + liFreeMenuItems.get(0).free_item_name;
        for (int i = 1; i < liFreeMenuItems.size(); i++) {
            freeitems = freeitems + ", " + liFreeMenuItems.get(i).free_item_name;
        }
        freeitems = freeitems + " " + mContext.getResources().getString(R.string.free_item_text_msg1) + " " + itemName;
        tvItems.setText(freeitems);
        ivClolse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
        // Called after show so the full-width layout is applied to the shown window.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Hides the progress dialog, then looks up the item at the stored positions for every task,
     * even when the case does not use it.
     */
    @Override
    public void onSuccessRedirection(int taskID) {
        mUtility.hideProgressDialog();
        final MenuCategory menuCategory =
                mArrMenuCategoriesList.get(cart_group_position);
        CategoryMenuItem categoryMenuItem =
                menuCategory.menu_items.get(cart_child_position);
        switch (taskID) {
            case 111:
                // Mode 1 gives is_favorite "1" and mode 2 gives "0"; notifyDataSetChanged redraws
                // the row so the heart matches.
                if (mode == 1)
                    categoryMenuItem.is_favorite = "1";
                else categoryMenuItem.is_favorite = "0";
                notifyDataSetChanged();
                break;
            case 115:
                if (AppInstance.addToCart != null && AppInstance.addToCart.responseData != null && AppInstance.addToCart.responseData.response != null) {
                    // The cart count is saved under the key "CartCout" only when the whole reply
                    // chain is non-null, so readers must use that exact key.
                    mUtility.setIntSharedValue("CartCout", AppInstance.addToCart.responseData.response.cart_count);
                }
                mCallbackForRedirection.onResult(115);
                // The current location and its name are recorded after a successful add, so a
                // later add from a different location brings up the empty-cart prompt.
                mUtility.setSharedValue("add_to_cart_location_id", mLocationId);
                mUtility.setSharedValue("location_name", mLocationName);
                break;
            case 117:
                // Passes the item id, both positions and the location name to the callback, which
                // decides what to show for the item details.
                mCallbackForRedirection.onCallBack(taskID, item_id, cart_group_position, cart_child_position, null, mLocationName);
                break;
            case 123: {
                // Clears the cart location, count, coupon and tip, then resumes the pending add
                // with has_item_details, mAmount and item_detail_id as saved before the prompt.
                mUtility.setSharedValue("add_to_cart_location_id", "");
                mUtility.setIntSharedValue("CartCout", 0);
                AppInstance.CouponCode = "";
                AppInstance.tipAmount = "";
                mCallbackForRedirection.onResult(123);
                if (has_item_details.equalsIgnoreCase("0")) {
                    showAdditionalNotePopup(mAmount, item_detail_id);
                } else {
                    getItemDetails();
                }
            }
            break;

        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // Hides the progress dialog and shows the reply's message; the pending fields stay as they
        // were, so a later tap overwrites them.
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, errorMessage);
    }

    /**
     * The adapter only sends these callbacks and does nothing when it receives them.
     */
    @Override
    public void onResult(int tasksID) {
    }

    @Override
    public void onCallBack(int taskID, String data, int groupPosition, int childPosition, String location_id, String locationName) {

    }

    /**
     * Opens a cancellable bottom sheet to pick a quantity and type an optional note before the add
     * request. It pans the window for the keyboard and resets item_count to 1 each time it opens.
     */
    public void showAdditionalNotePopup(final String amount, final String item_detail_id) {
        final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.additional_note_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        edt_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Traced cases: with no key event, DONE clears focus, hides the keyboard and
                // returns true; NEXT or GO return true with no action; any other action returns
                // false. With a key event and IME_NULL, both key down and key up are consumed. Any
                // other combination returns false.
                if (event == null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        edt_message.clearFocus();
                        mUtility.hideKeyboardFrom(mContext, edt_message);
                    } else if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO) {
                    } else
                        return false;
                } else if (actionId == EditorInfo.IME_NULL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) ;
                    else return true;
                } else return false;

                return true;
            }
        });
        item_count = 1;
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count only grows here, so the else branch that resets it to 0 is never
                // reached from a non-negative start.
                item_count = item_count + 1;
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
                // Floors at zero. For example, from 1 a tap gives 0 and shows "0"; another tap
                // gives -1, which is reset to 0 and "0" is shown again.
                item_count = item_count - 1;
                if (item_count > 0) {
                    tvCount.setText(String.valueOf(item_count));
                } else {
                    item_count = 0;
                    tvCount.setText(String.valueOf(item_count));
                }


            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the count shown on screen, so the tv_count text must parse as an integer.
                // A value of 0 shows the error text and leaves the sheet open.
                final int count_val = Integer.parseInt(tvCount.getText().toString());
                if (count_val > 0) {
                    tv_error_msg.setVisibility(View.GONE);
                    final String message = edt_message.getText().toString();
                    if (NetworkUtils.isConnected(mContext)) {
                        if (!NetworkUtils.isConnectedFast(mContext)) {
                            mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
                        }

                        // Sends item_count, which matches the shown count once either button has
                        // been pressed.
                        addToCart(amount, message, item_detail_id, item_count);
                    } else {
                        mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
                    }
                    mUtility.hideKeyboardFrom(mContext, edt_message);
                    // The sheet closes whether or not a network was found.
                    mDialog.dismiss();
                } else {
                    tv_error_msg.setVisibility(View.VISIBLE);
                }
            }
        });
        mDialog.show();
    }

    /**
     * Builds an add request with mode "1" and the item_id field set by the tapped row's addToCart.
     * The reply case that saves the cart count and location handles the result.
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
