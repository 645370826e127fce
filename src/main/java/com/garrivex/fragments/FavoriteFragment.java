/*
 * Shows the user's saved favorite items, lets them pick options for one favorite in a dialog, and
 * adds it to the cart. The activity reference must be set in onAttach before onCreateView runs.
 * onCreateView finds the views and builds a DataManager that reports back to this fragment, then
 * requests the list; the handler for task 112 builds a FavoriteAdapter from
 * AppInstance.getFavList. Adapter callbacks open the option dialog, whose rows come from
 * AppInstance.getItemDetails and whose chosen options are read from
 * AppInstance.liItemAttributesToAdd. Submit checks the required attributes, then sends the
 * add-to-cart request. Success saves the location, marks the row as in the cart and plays a
 * two-step animation that ends by refreshing the cart badge from the "CartCout" preference.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.adapters.FavoriteAdapter;
import com.garrivex.adapters.MenuDetailSingleChoiceAdapter;
import com.garrivex.adapters.MenuItemDetailAdapter;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.CallBackForRedirection;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.interfaces.ServiceRedirection;
import com.garrivex.interfaces.ShowCartCount;
import com.garrivex.managers.DataManager;
import com.garrivex.models.AddToCart;
import com.garrivex.models.CartRequest;
import com.garrivex.models.ItemDetailAttributeOption;
import com.garrivex.models.ItemDetails;
import com.garrivex.utils.Constants;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

public class FavoriteFragment extends Fragment implements RetrofitServiceRedirection, ServiceRedirection, View.OnClickListener, CallBackForRedirection, ShowCartCount, Animation.AnimationListener {
    /**
     * Set in onAttach, which the framework calls before onCreateView, so initData and the click
     * handlers can use it without a null check.
     */
    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private ImageView miv_menu_drawer, ivCartIcon;
    private TextView mtv_error_msg, miv_cart_count;
    private ListView mlv_favorite_items;
    private Context mContext;
    private Utility mUtility;
    private DataManager dataManager;
    private FavoriteAdapter favoriteAdapter;
    private String sCustomerId;
    private RelativeLayout mRl_cart_listing;
    /**
     * Row index of the favorite whose dialog was opened by callback 117. The add-to-cart success
     * handler uses it to flag that row as in the cart; the handler skips the update when the value
     * is -1.
     */
    private int cart_position;
    /**
     * Location id and name from the same callback. They are kept here until add-to-cart succeeds
     * and are then written to the shared preferences.
     */
    private String location_id;
    private String mLocationName = "";
    /**
     * Overlay layouts inside the option dialog. They are faded in and out when the user submits
     * without a required option.
     */
    private RelativeLayout reLayTutorial_MenuAttrrbute_1, reLayTutorial_MenuAttrrbute_2;
    private ProgressDialog pDialog = null;
    private ScrollView sv_menu;

    /**
     * Container inside the option dialog to which each attribute row is appended. It is reassigned
     * each time a dialog opens.
     */
    private LinearLayout mll_main;
    LinearLayout ll_required_field;
    /**
     * Public static, so these values outlive this fragment instance. item_count is reset to 1 when
     * a dialog opens and after a submit, and the other two are reset after a submit.
     */
    public static int item_count = 1;
    public static boolean singleTypeS = false;
    public static int layout_type = -1;
    /**
     * Base-price data from the last flagged attribute. It is sent with the cart request only when
     * is_base_price is 1.
     */
    private String base_price_item_detail_id;
    private int is_base_price;
    private ImageView ivAnimateImage;
    /**
     * The shared animation listener compares these references to decide which step of the
     * animation chain has started or ended.
     */
    Animation animation1;
    Animation animation2;
    Animation animation3;
    Animation animation4;
    Animation animation5;
    private RelativeLayout reLayTutorial;
    /**
     * Set to 1 when the item has one attribute and to 2 when it has more. It is passed to the
     * multi-select adapter.
     */
    int layoutType = 1;

    /**
     * The framework recreates fragments through a public no-argument constructor, so one is kept
     * and arguments are not passed through it.
     */
    public FavoriteFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDashboardActivity = (DashboardActivity) activity;
    }

    public static FavoriteFragment newInstance() {
        FavoriteFragment favoriteFragment = new FavoriteFragment();
        return favoriteFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        mView = inflater.inflate(R.layout.fragment_favorites, container, false);
        // Order matters: initData creates mUtility and dataManager and finds the views,
        // bindControls needs those views, and getFavList needs both helpers.
        initData();
        bindControls();
        // Read before the request is built, because getFavList copies sCustomerId into it.
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        // getFavList already reads unique_id from the preferences, so passing the stored value
        // gives the same request as passing null.
        getFavList(mUtility.getSharedValue("unique_id", ""));

        return mView;
    }


    /**
     * Method to get the favorite list
     *
     * @param unique_id unique id of guest customer
     */
    private void getFavList(String unique_id) {
        // This progress dialog is hidden by either the task 112 success branch or the failure
        // handler.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest cartRequest = new CartRequest();
        cartRequest.authtoken = mUtility.getSharedValue("auth_token", "");
        cartRequest.restaurant_id = (mUtility.getSharedValue("rest_id", ""));
        cartRequest.unique_id = (mUtility.getSharedValue("unique_id", ""));
        cartRequest.customer_id = sCustomerId;

        // A non-empty argument overrides the stored unique id. Null or "" keeps the value read
        // from the preferences.
        if (unique_id != null && !unique_id.isEmpty()) {
            cartRequest.unique_id = unique_id;
        }

        // The answer comes back through onSuccessRedirection or onFailureRedirection, because the
        // DataManager was built with this fragment as its receiver.
        dataManager.getFavList(cartRequest);

    }

    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        // The fragment is passed as the result receiver, which ties every dataManager call to the
        // redirection callbacks below.
        dataManager = new DataManager(mContext, this);

        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);
        mlv_favorite_items = (ListView) mView.findViewById(R.id.lv_favorite_items);
        mtv_error_msg = (TextView) mView.findViewById(R.id.tv_error_msg);
        miv_cart_count = (TextView) mView.findViewById(R.id.iv_cart_count);
        mRl_cart_listing = (RelativeLayout) mView.findViewById(R.id.rl_cart_listing);
        ivAnimateImage = (ImageView) mView.findViewById(R.id.ivAnimateImage);
        ivCartIcon = (ImageView) mView.findViewById(R.id.icon);

        //showing the bottom bar again
        mDashboardActivity.hideShowBottomNavigationView(false);

        //unlocking the drawer when navigating out from this screen
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // The badge starts from the stored count. The list is made visible and the error text is
        // hidden, and the result handlers may swap them later.
        showCartCount();
        mlv_favorite_items.setVisibility(View.VISIBLE);
        mtv_error_msg.setVisibility(View.GONE);
    }

    /**
     * Method to show cart count
     */
    private void showCartCount() {
        // "CartCout" is the exact preference key used by every cart-count read in this class, so a
        // change here must be made in all of them.
        if (mUtility.getIntSharedValue("CartCout", 0) == 0) {
            miv_cart_count.setVisibility(View.GONE);
        } else {
            miv_cart_count.setVisibility(View.VISIBLE);
            miv_cart_count.setText(String.valueOf(mUtility.getIntSharedValue("CartCout", 0)));

        }
    }

    /**
     * Must run after initData, because it registers listeners on views that initData finds.
     */
    public void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
        mRl_cart_listing.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
            case R.id.rl_cart_listing:
                // With an empty stored cart count, the user gets an error popup instead of being
                // sent to the cart screen.
                if (mUtility.getIntSharedValue("CartCout", 0) != 0) {
                    // The cart screen is opened with the location stored at the last successful
                    // add-to-cart, not the location of the current favorite.
                    String location_id=mUtility.getSharedValue("add_to_cart_location_id", "");
                    Log.e("Location id:",""+location_id);
                    // A static flag is set before the cart screen is pushed onto the back stack.
                    Constants.SplashScreen.fragmentNo = 1;
                    Fragment cartlistingFragment = CartListingFragment.newInstance(location_id, "", "");
                    mDashboardActivity.commitAndAddToBackStack(cartlistingFragment, CartListingFragment.class.getSimpleName());
                } else {
                    mUtility.errorPopup(mContext, getResources().getString(R.string.noItemsInCart));
                }
                break;
        }
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // Results can arrive after the fragment has been detached. At that point getResources
        // would throw an IllegalStateException, so nothing is handled unless the fragment is
        // added.
        if (isAdded()) {
            switch (taskID) {
                case 112:
                    mUtility.hideProgressDialog();
                    // If any level of the response is null or the favorites list is empty, the
                    // list is hidden, the error text is shown, and the method returns before an
                    // adapter is built.
                    if (null == AppInstance.getFavList ||
                            (null == AppInstance.getFavList.responseData || null ==
                                    AppInstance.getFavList.responseData.response || null ==
                                    AppInstance.getFavList.responseData.response
                                            .getFavorites() ||
                                    AppInstance.getFavList.responseData.response
                                            .getFavorites().isEmpty())) {
                        mlv_favorite_items.setVisibility(View.GONE);
                        mtv_error_msg.setVisibility(View.VISIBLE);
                        return;
                    }
                    // This only hides the badge when the stored count is zero. A non-zero badge
                    // was already shown by initData.
                    if (mUtility.getIntSharedValue("CartCout", 0) == 0) {
                        miv_cart_count.setVisibility(View.GONE);
                    }
                    // A new adapter is built on every load and replaces the previous one, so a
                    // reload after callback 123 redraws the whole list.
                    favoriteAdapter = new FavoriteAdapter(mContext, AppInstance.getFavList.responseData.response.getFavorites(), this,mDashboardActivity,this);
                    mlv_favorite_items.setAdapter(favoriteAdapter);
                    break;


                // Task 115 is the add-to-cart success. The location of the favorite just added is
                // stored as both the cart location and the current location.
                case 115:
                    mUtility.hideProgressDialog();
                    // location_id and mLocationName are the values captured by callback 117 for
                    // the favorite that was just submitted.
                    mUtility.setSharedValue("add_to_cart_location_id",location_id);
                    mUtility.setSharedValue("location_id",location_id);
                    mUtility.setSharedValue("location_name",mLocationName);
                    // This starts animation1. Its end starts animation2, and the end of animation2
                    // refreshes the badge.
                    animateFeature();

                    if (cart_position != -1) {
                        if (null != AppInstance.getFavList && null != AppInstance.getFavList.responseData
                        && null != AppInstance.getFavList.responseData
                                .response && null != AppInstance.getFavList.responseData
                                .response.getFavorites()
                                && !AppInstance.getFavList.responseData
                                .response.getFavorites().isEmpty()){
                        // The row's flag is changed in the list held by AppInstance, and the
                        // adapter is then asked to redraw.
                        AppInstance.getFavList.responseData
                                .response.getFavorites().get(cart_position).setIs_in_cart("1");
                        favoriteAdapter.notifyDataSetChanged();
                    }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        if (isAdded()) {
            // The local pDialog is dismissed and released before the shared progress dialog is
            // hidden.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            mUtility.hideProgressDialog();
            // When favorites are already shown, the error appears as a popup and the list stays,
            // unless the message matches the "no favorites" or "no items in cart" strings. With no
            // loaded list, or with the "no favorites" message, the list is replaced by the error
            // text.
            if (null != AppInstance.getFavList && null != AppInstance.getFavList.responseData && null != AppInstance.getFavList.responseData.response && null != AppInstance.getFavList.responseData.response.getFavorites() && !AppInstance.getFavList.responseData.response.getFavorites().isEmpty() && !errorMessage.equalsIgnoreCase(getResources().getString(R.string.noItemsInFavorite))) {
                if (!errorMessage.equalsIgnoreCase(getResources().getString(R.string.noItemsInCartErr))) {
                    mUtility.errorPopup(mContext, errorMessage);
                }

            } else {
                mlv_favorite_items.setVisibility(View.GONE);
                mtv_error_msg.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onResult(int tasksID) {
        // Task 115 here hides the progress dialog and plays the animation but does not save the
        // location. Task 123 only hides the badge.
        switch (tasksID) {
            case 115:
                mUtility.hideProgressDialog();
                animateFeature();
                break;

            case 123:
                miv_cart_count.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Callback 117 opens the item's options; callback 123 refreshes the badge and reloads the
     * favorites.
     */
    @Override
    public void onCallBack(int taskID, String itemId, int rowPosition, int pos, String locationId, String locationName) {

        switch (taskID) {
            case 117:
                // These are captured before the dialog opens, because the add-to-cart success
                // handler reads them after the request returns.
                cart_position = rowPosition;
                location_id = locationId;
                mLocationName = locationName;
                // The field that was just set is passed on, so the dialog and the later cart
                // request use the same location.
                itemFavoriteDetailDialog(itemId, location_id);

                break;

            case 123:
                // The badge is synced with the stored count before the list is reloaded.
                if (mUtility.getIntSharedValue("CartCout", 0) == 0) {
                    miv_cart_count.setVisibility(View.GONE);
                } else {
                    miv_cart_count.setVisibility(View.VISIBLE);
                    miv_cart_count.setText(String.valueOf(mUtility.getIntSharedValue("CartCout", 0)));
                }
                // Passing null makes getFavList use the stored unique id.
                getFavList(null);
                break;

            default:
                break;
        }

    }


    /**
     * Method to show add item dialog(second) when clicking on add item dialog
     *
     * @param item_id  item id.
     * @param location_id  location id.
     */
    public void itemFavoriteDetailDialog(final String item_id, final String location_id){
        // A translucent theme without a title bar lets the menuitem_detail_layout draw its own
        // full-screen frame over a transparent background.
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.menuitem_detail_layout);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Back and outside touches do not close the dialog. Only the cross button or a successful
        // submit dismisses it.
        mDialog.setCancelable(false);
        mll_main = (LinearLayout) mDialog.findViewById(R.id.ll_main);
        sv_menu = (ScrollView)mDialog. findViewById(R.id.sv_menu);
        reLayTutorial_MenuAttrrbute_1 = (RelativeLayout) mDialog.findViewById(R.id.reLayTutorial1_MenuAttributes);
        reLayTutorial_MenuAttrrbute_2 = (RelativeLayout) mDialog.findViewById(R.id.reLayTutorial2_MenuAttributes);

        final EditText et_message = (EditText) mDialog.findViewById(R.id.et_message);
        ImageView btn_cancel = (ImageView) mDialog.findViewById(R.id.iv_cross);
        ImageView btn_add = (ImageView) mDialog.findViewById(R.id.iv_add);
        ImageView btn_subtract = (ImageView) mDialog.findViewById(R.id.iv_subtract);
        Button btn_submit = (Button) mDialog.findViewById(R.id.btn_submit);
        ll_required_field = (LinearLayout) mDialog.findViewById(R.id.ll_required_field);
        RelativeLayout reLayQuantity = (RelativeLayout) mDialog.findViewById(R.id.relQuantity);

        final TextView tvCount= (TextView) mDialog.findViewById(R.id.tv_count);
        et_message.setRawInputType(InputType.TYPE_CLASS_TEXT);
        et_message.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Only the Done action is handled: it clears focus and hides the keyboard. Other actions
        // return false, so their default handling still runs.
        et_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    et_message.clearFocus();
                    mUtility.hideKeyboardFrom(mContext, et_message);
                    handled = true;
                }
                return handled;
            }
        });



        // The keyboard stays hidden when the dialog opens, even though the note field can take
        // focus.
        mDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

         // The quantity and base-price state are reset for each dialog. populateLayout then sets
         // the base-price fields again if an attribute is flagged.
         item_count = 1;
        is_base_price = 0;
        base_price_item_detail_id = null;
        //populating the layout based on number of attributes
        populateLayout(reLayQuantity,false);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The count starts at 1, so after incrementing it is positive and the label is
               // updated; for example, 1 becomes 2 and the label shows 2.
               item_count++;
                if (item_count > 0) {
                    tvCount.setText(String
                            .valueOf(item_count));

                } else {
                    item_count = 0;
                }
            }
        });


        btn_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The count stops at 1, the quantity that the label then shows.
               item_count--;
                // From 2, decrementing gives 1 and the label shows 1. From 1, it gives 0, is put
                // back to 1, and the label stays unchanged.
                if (item_count > 0) {
                    tvCount.setText(String
                            .valueOf(item_count));
                } else {
                    item_count = 1;
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog. AppInstance.liItemAttributesToAdd is not
                // cleared here, and item_count is reset when the next dialog opens.
                mDialog.dismiss();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These stay empty when no option was chosen and are sent that way in the last
                // branch.
                String amount = "";
                String item_detail_id = "";
                String attribute_option_id = "";
                List<String> liRequiredAttribute = new ArrayList<String>();
                List<String> requiedAttributeName = new ArrayList<String>();
                // Gathers the id and name of every attribute marked required (required == 1), in
                // server order. Names are kept for the single-message popup below.
                if (null != AppInstance.getItemDetails && null != AppInstance.getItemDetails.responseData && null != AppInstance.getItemDetails.responseData.response && null != AppInstance.getItemDetails.responseData.response.item_details && AppInstance.getItemDetails.responseData.response.item_details.size() > 0) {
                    for (int i = 0; i < AppInstance.getItemDetails.responseData.response.item_details.size(); i++) {
                        if (AppInstance.getItemDetails.responseData.response.item_details.get(i).required == 1) {
                            liRequiredAttribute.add(AppInstance.getItemDetails.responseData.response.item_details.get(i).attribute_id);
                            requiedAttributeName.add(AppInstance.getItemDetails.responseData.response.item_details.get(i).attribute_name);
                        }
                    }
                }


                // The chosen options are joined in the same order into three parallel
                // comma-separated strings. For example, amounts "1.50" and "2.00" become
                // "1.50,2.00", and the ids line up position by position.
                if (null != AppInstance.liItemAttributesToAdd && AppInstance.liItemAttributesToAdd.size() > 0) {
                    amount = AppInstance.liItemAttributesToAdd.get(0).amount;
                    item_detail_id = AppInstance.liItemAttributesToAdd.get(0).item_detail_id;
                    attribute_option_id = AppInstance.liItemAttributesToAdd.get(0).attribute_option_id;
                    for (int i = 1; i < AppInstance.liItemAttributesToAdd.size(); i++) {
                        amount += "," + AppInstance.liItemAttributesToAdd.get(i).amount;
                        item_detail_id += "," + AppInstance.liItemAttributesToAdd.get(i).item_detail_id;
                        attribute_option_id += "," + AppInstance.liItemAttributesToAdd.get(i).attribute_option_id;

                    }
                }

                // There are three outcomes: options chosen, so required attributes are checked;
                // nothing chosen but something required, so the first required name is shown;
                // nothing chosen and nothing required, so the item is added directly.
                if (null != AppInstance.liItemAttributesToAdd && AppInstance.liItemAttributesToAdd.size() > 0) {

                    List<String> liRequiredCheckedAttribute = new ArrayList<String>();
                    List<String> liRequiredErrorList = new ArrayList<String>();
                    boolean checkITem = false;
                    if (liRequiredAttribute.size() > 0) {
                        if (AppInstance.liItemAttributesToAdd.size() > 0) {
                            // For each required id, the first chosen option with the same
                            // attribute_id adds that id once (break), so the checked list holds at
                            // most one entry per required entry.
                            for (int n = 0; n < liRequiredAttribute.size(); n++) {
                                for (int j = 0; j < AppInstance.liItemAttributesToAdd.size(); j++) {
                                    if (liRequiredAttribute.get(n).toString().equals(AppInstance.liItemAttributesToAdd.get(j).attribute_id)) {
                                        liRequiredCheckedAttribute.add(liRequiredAttribute.get(n).toString());
                                        break;
                                    }
                                }

                            }

                            if (liRequiredCheckedAttribute.size() == 0) {
                                if (liRequiredAttribute.size() > 0) {
                                    liRequiredErrorList.addAll(liRequiredAttribute);

                                }
                            } else {
                                // Both lists are sorted so that equality means every required id
                                // was matched. For example, required [a, b] and checked [b] are
                                // not equal, and the TreeSet difference gives the sorted missing
                                // list [a].
                                Collections.sort(liRequiredAttribute);
                                Collections.sort(liRequiredCheckedAttribute);
                                if (liRequiredAttribute.equals(liRequiredCheckedAttribute)) {
                                    checkITem = true;
                                } else {

                                    HashSet hsReqAttri = new HashSet<>();
                                    hsReqAttri.addAll(liRequiredAttribute);
                                    HashSet hsReqCheckedAttri = new HashSet<>();
                                    hsReqCheckedAttri.addAll(liRequiredCheckedAttribute);
                                    TreeSet<String> setErrorlist = new TreeSet<>(hsReqAttri);
                                    setErrorlist.removeAll(hsReqCheckedAttri);
                                    liRequiredErrorList.addAll(setErrorlist);
                                }
                            }
                        } else {
                            liRequiredErrorList.addAll(liRequiredAttribute);
                        }
                    } else {
                        // With no required attributes, any set of chosen options is accepted.
                        checkITem = true;
                    }
                    if (checkITem) {
                        // The note is read before the dialog is dismissed. The quantity is
                        // captured as a string before item_count is reset to 1 for the next
                        // dialog.
                        String notes = et_message.getText().toString();
                        mDialog.dismiss();
                        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));

                        String quantity = String.valueOf(item_count);
                        item_count = 1;

                        singleTypeS = false;
                        layout_type = -1;

                        addToCart(quantity, item_id, notes, amount, attribute_option_id, item_detail_id, location_id);
                    } else {
                        String dispalyMessage = "";
                        // For each missing id, the matching required attribute's name is appended
                        // after the "select at least one option" text. Entries are separated by a
                        // blank line, so two missing attributes produce two paragraphs.
                        for (int i = 0; i < liRequiredErrorList.size(); i++) {
                            if (null != AppInstance.getItemDetails && null != AppInstance.getItemDetails.responseData && null != AppInstance.getItemDetails.responseData.response && null != AppInstance.getItemDetails.responseData.response.item_details && AppInstance.getItemDetails.responseData.response.item_details.size() > 0) {
                                for (int j = 0; j < AppInstance.getItemDetails.responseData.response.item_details.size(); j++) {
                                    if (AppInstance.getItemDetails.responseData.response.item_details.get(j).required == 1) {
                                        if (liRequiredErrorList.get(i).equals(AppInstance.getItemDetails.responseData.response.item_details.get(j).attribute_id)) {
                                            if (dispalyMessage.equals("")) {
                                                dispalyMessage = mContext.getResources().getString(R.string.select_atleast_one_option) + " " + AppInstance.getItemDetails.responseData.response.item_details.get(j).attribute_name;
                                            } else {
                                                dispalyMessage += "\n\n" + mContext.getResources().getString(R.string.select_atleast_one_option) + " " + AppInstance.getItemDetails.responseData.response.item_details.get(j).attribute_name;
                                            }


                                        }
                                    }
                                }
                            }
                        }

                        //showing popup
                        Log.i("message", dispalyMessage);
                        // The popup rebuilds the rows expanded and animates the required-field
                        // hints.
                        showAttributeSelectionPopUp(dispalyMessage, 2);

                    }
                } else if (liRequiredAttribute.size() > 0) {

                    // Only the first required attribute's name is shown in this message, even when
                    // several are required.
                    showAttributeSelectionPopUp(mContext.getResources().getString(R.string.selectOneOption)+" " + requiedAttributeName.get(0), 1);
                } else {
                    // Nothing was chosen and nothing is required, so the empty joined strings go
                    // to addToCart unchanged.
                    String notes = et_message.getText().toString();
                    mDialog.dismiss();
                    mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));

                    String quantity = String.valueOf(item_count);
                    item_count = 1;

                    singleTypeS = false;
                    layout_type = -1;

                    addToCart(quantity, item_id, notes, amount, attribute_option_id, item_detail_id, location_id);
                }

            }


            /**
             * Method to show the attribute selection related error message
             */
            private void showAttributeSelectionPopUp(String msg, int type) {
                // This local dialog shadows the option dialog's mDialog, so OK closes only the
                // error popup and the option dialog stays open.
                Dialog mDialog = new Dialog(mContext,
                        android.R.style.Theme_Dialog);
                mDialog.setContentView(R.layout.error_popup);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                mDialog.setCancelable(false);
                TextView btn_ok = (TextView) mDialog.findViewById(R.id.tv_ok);
                TextView et_postMsg = (TextView) mDialog.findViewById(R.id.tv_error_msg);
                et_postMsg.setText(msg);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // populateLayout only appends, so the old rows are removed first. Without
                        // this the attributes would appear twice.
                        mll_main.removeAllViews();
                        populateLayout(reLayQuantity,true);
                        animateRequireAttribute();
                    }
                });
                mDialog.show();


            }
        });
        // Posted so the scroll runs after the dialog's layout pass, which opens the option list at
        // the top.
        sv_menu.post(new Runnable() {
            @Override
            public void run() {
                sv_menu.scrollTo(0, 0);
            }
        });
        mDialog.show();
    }

    /**
     * Method to populate the items views based on the number of items which is set to one by associating the layout
     * each attribute is added one after the other
     */
    private void populateLayout(RelativeLayout reLayQuantity,boolean isOpened) {
        // With no item details, no rows are added and the dialog shows only its fixed controls.
        if (null != AppInstance.getItemDetails && null != AppInstance.getItemDetails.responseData && null != AppInstance
                .getItemDetails.responseData.response && null != AppInstance.getItemDetails.responseData.response.item_details
                && AppInstance.getItemDetails.responseData.response.item_details.size() > 0) {
            if (AppInstance.getItemDetails.responseData.response.item_details.size() > 1) {
                layoutType = 2;
            } else {
                layoutType = 1;
            }
            for (int i = 0; i < AppInstance.getItemDetails.responseData.response.item_details.size(); i++) {
                ItemDetails itemDetails = AppInstance.getItemDetails.responseData.response.item_details.get(i);
                // With a single attribute, a multi-select ("M") hides the quantity row and any
                // other type shows it. With several attributes the quantity row is always visible.
                // The statics end up reflecting the last attribute: for types [S, M], layout_type
                // is -1 and singleTypeS is false.
                if (AppInstance.getItemDetails.responseData.response.item_details.size() == 1) {
                    if (itemDetails.select_type.equalsIgnoreCase("M")) {
                        reLayQuantity.setVisibility(View.GONE);

                        layout_type = -1;
                        singleTypeS = false;
                    } else {
                        reLayQuantity.setVisibility(View.VISIBLE);
                        layout_type = 1;
                        singleTypeS = true;
                    }
                } else {
                    if (itemDetails.select_type.equalsIgnoreCase("M")) {
                        reLayQuantity.setVisibility(View.VISIBLE);

                        layout_type = -1;
                        singleTypeS = false;
                    } else {
                        reLayQuantity.setVisibility(View.VISIBLE);
                        layout_type = 1;
                        singleTypeS = true;
                    }
                }
                // Only an attribute with is_base_price == 1 sets the base-price fields. If several
                // are flagged, the last one wins. They are cleared when a dialog opens.
                if (itemDetails.is_base_price == 1) {
                    is_base_price = itemDetails.is_base_price;
                    base_price_item_detail_id = itemDetails.item_details_id;
                }
                // The loop index is passed as the row position, and layoutType is the value
                // computed above for the whole item.
                addViewOnLayout(itemDetails.attributeOptions, itemDetails.attribute_name, itemDetails.select_type, itemDetails.attribute_id, layoutType, itemDetails.required, itemDetails.attr_max_select, i, itemDetails.actual_price, itemDetails.is_base_price,isOpened);
            }

        }
    }


    /**
     * Method to add each attribute of an item to the main layout
     *
     * @param attributeOptions  attribute detail
     * @param heading           heading of attribute
     * @param selectTYpe        select type
     * @param attributeId       attribute id
     * @param layoutType        layout type
     * @param requiredFiled     required field
     * @param attr_max_select   maximum selectable
     * @param position          position of attribute
     * @param price             price of attribute
     * @param isBasePrice       whether the attribute carries the base price
     * @param isAttributeOpened whether the option list starts expanded
     */
    private void addViewOnLayout(ArrayList<ItemDetailAttributeOption> attributeOptions,
                                 String heading, String selectTYpe,
                                 String attributeId, int layoutType,int requiredFiled, int attr_max_select, int position,
                                 String price,int isBasePrice, boolean isAttributeOpened) {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is inflated with a null parent, so the root's layout attributes from the XML
        // are not applied before mll_main adds it.
        View view = mInflater.inflate(R.layout.menu_detail_list_item_layout,
                null);
        final LinearLayout liLayItemName = (LinearLayout) view
                .findViewById(R.id.ll_first);
        final LinearLayout liLayLists = (LinearLayout) view.findViewById(R.id.liLayLists);
        TextView tv_menu_item_name = (TextView) view
                .findViewById(R.id.tv_menu_item_name);
        TextView tvBasePriceAmount = (TextView) view
                .findViewById(R.id.tvBasePriceAmount);
        ImageView ivGroupIndicator = (ImageView) view.findViewById(R.id.ivGroupIndicator);
        ImageView iv_stat_icon = (ImageView) view.findViewById(R.id.iv_stat_icon);
        final ListView lv_menu_details_mutiple_select = (ListView) view.findViewById(R.id.lv_menu_details);
        final ListView lv_menu_details_single_select = (ListView) view.findViewById(R.id.lv_menu_details_single_choice);

        // A one-element array lets the anonymous click listener change the open flag. Captured
        // locals must be effectively final, but an array element can still be written.
        final boolean[] isOpened = new boolean[1];
        isOpened[0] = isAttributeOpened;
        // The initial open state is applied only when there are options. Otherwise the list
        // container keeps the visibility set in its layout.
        if (null != attributeOptions && !attributeOptions.isEmpty()) {
            if (isOpened[0]) {
                liLayLists.setVisibility(View.VISIBLE);
                ivGroupIndicator.setSelected(true);
            } else {
                liLayLists.setVisibility(View.GONE);
                ivGroupIndicator.setSelected(false);
            }

        }
        // The required marker is shown for any non-zero required value.
        if(requiredFiled==0){
            iv_stat_icon.setVisibility(View.GONE);
        }else{
            iv_stat_icon.setVisibility(View.VISIBLE);
        }
        tv_menu_item_name.setText(heading);
        if(isBasePrice==0){
            tvBasePriceAmount.setVisibility(View.GONE);
        }else{
            tvBasePriceAmount.setVisibility(View.VISIBLE);
            // The base price is shown as the dollar string followed by the price, after
            // mUtility.checkNullString has been applied to it.
            tvBasePriceAmount.setText(mContext.getResources().getString(R.string.dollar)+mUtility.checkNullString(price));
        }

        if (null != attributeOptions && !attributeOptions.isEmpty()) {
            ivGroupIndicator.setVisibility(View.VISIBLE);
        } else {
            ivGroupIndicator.setVisibility(View.GONE);
        }
        // Tapping the header toggles the option list and the indicator's selected state. With no
        // options the tap does nothing.
        liLayItemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != attributeOptions && !attributeOptions.isEmpty()) {
                    if (isOpened[0]) {
                        isOpened[0] = false;
                        liLayLists.setVisibility(View.GONE);
                        ivGroupIndicator.setSelected(false);
                    } else {
                        isOpened[0] = true;
                        liLayLists.setVisibility(View.VISIBLE);
                        ivGroupIndicator.setSelected(true);
                    }

                }
            }

        });
        lv_menu_details_single_select.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // FOCUS_BEFORE_DESCENDANTS lets the single-choice list take focus before its row views do.
        lv_menu_details_single_select.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
        // "M" in any case uses the multi-select adapter with attribute id, layout type, max
        // selections and position. Any other value uses the single-choice adapter, which gets the
        // required flag.
        if (selectTYpe.equalsIgnoreCase("M")) {
            lv_menu_details_single_select.setVisibility(View.GONE);
            lv_menu_details_mutiple_select.setVisibility(View.VISIBLE);
            MenuItemDetailAdapter menuItemDetailAdapter = new MenuItemDetailAdapter(mContext, attributeOptions,
                    attributeId, layoutType, attr_max_select, position);
            lv_menu_details_mutiple_select.setAdapter(menuItemDetailAdapter);
            setListViewHeightBasedOnItems(lv_menu_details_mutiple_select, "multiselect");

        } else {
            lv_menu_details_single_select.setVisibility(View.VISIBLE);
            lv_menu_details_mutiple_select.setVisibility(View.GONE);
            MenuDetailSingleChoiceAdapter menuDetailSingleChoiceAdapter = new MenuDetailSingleChoiceAdapter(mContext, attributeOptions,requiredFiled);
            lv_menu_details_single_select.setAdapter(menuDetailSingleChoiceAdapter);
            setListViewHeightBasedOnItems(lv_menu_details_single_select, "singleselect");
        }

        // Rows are appended in the order populateLayout calls this, which is the order of
        // item_details.
        mll_main.addView(view);

    }

    /**
     * Method to add the item to cart
     *
     * @param quantity         Quantity.
     * @param item_id          Item id.
     * @param notes            Note.
     * @param amount           amount.
     * @param attribute_option_id           attribute id of options of item.
     * @param item_detail_id   ID of Item Detail
     * @param location_id  location id
     */
    private void addToCart(final String quantity, final String item_id, final String notes,
                           final String amount, final String attribute_option_id,
                           final String item_detail_id, final String location_id) {
        // With no connection, no request is sent and the progress dialog shown by submit is
        // hidden. A slow connection only shows a toast, and the request is still sent.
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            }
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            AddToCart request = new AddToCart();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = (mUtility.getSharedValue("rest_id", ""));
            request.mode = "1";
            request.unique_id = (mUtility.getSharedValue("unique_id", ""));
            request.quantity = (quantity);
            request.item_id = (item_id);
            request.item_note = (notes);
            request.customer_id = (sCustomerId);
            request.location_id = location_id;
            // When a favorites adapter exists, the chosen options go as a copied list and the
            // joined strings are left unset. The joined strings are used only when no adapter has
            // been built.
            if (null != favoriteAdapter) {
                request.attribute_options = new ArrayList<>(AppInstance.liItemAttributesToAdd);

            } else {
                request.amount = (amount);
                request.attribute_option_id = (attribute_option_id);
                request.item_detail_id = (item_detail_id);
            }
            // Base-price fields are added only when populateLayout saw an attribute flagged with
            // is_base_price == 1.
            if(is_base_price==1){
                request.is_base_price=is_base_price;
                request.base_price_item_detail_id=base_price_item_detail_id;
            }
            // The list is cleared only after the request has copied it. Clearing the same list
            // object before copying would leave the request with no options.
            AppInstance.liItemAttributesToAdd.clear();
            AppInstance.liItemAttributesToAdd = new ArrayList<>();
            // The outcome comes back through the redirection callbacks, where task 115 saves the
            // location and plays the animation.
            dataManager.addToCart(request);
        } else {
            mUtility.hideProgressDialog();
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
        }
    }

    /**
     * Method to add each attribute of an item to the main layout
     *
     * @param attributeOptions   attribute detail
     * @param heading            heading of attribute
     * @param selectTYpe         select type
     * @param attributeId        attribute id
     * @param requiredFiled      required field
     * @param attr_max_select    maximum selectable
     * @param position           position of attribute
     * @param price              price of attribute
     * @param isBasePrice        whether the attribute carries the base price
     */
    private void addViewOnFavoriteLayout(ArrayList<ItemDetailAttributeOption> attributeOptions,
                                         String heading, String selectTYpe, String attributeId,
                                         int requiredFiled, int attr_max_select, int position, String price,
                                         int isBasePrice) {
        // This builds the same row as addViewOnLayout, but the row always starts collapsed, uses
        // the layoutType field, and leaves list focusability unchanged.
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mInflater.inflate(R.layout.menu_detail_list_item_layout,
                null);
        final LinearLayout liLayItemName = (LinearLayout) view.findViewById(R.id.ll_first);
        final LinearLayout liLayLists = (LinearLayout) view.findViewById(R.id.liLayLists);

        TextView tv_menu_item_name = (TextView) view.findViewById(R.id.tv_menu_item_name);
        TextView tvBasePriceAmount = (TextView) view.findViewById(R.id.tvBasePriceAmount);
        ImageView ivGroupIndicator = (ImageView) view.findViewById(R.id.ivGroupIndicator);
        ImageView iv_stat_icon = (ImageView) view.findViewById(R.id.iv_stat_icon);
        final ListView lv_menu_details_mutiple_select = (ListView) view.findViewById(R.id.lv_menu_details);
        final ListView lv_menu_details_single_select = (ListView) view.findViewById(R.id.lv_menu_details_single_choice);

        final boolean[] isOpened = new boolean[1];
        // The row starts collapsed, and the list container keeps its layout default until the
        // header is tapped.
        isOpened[0]=false;
        if(requiredFiled==0){
            iv_stat_icon.setVisibility(View.GONE);
        }else{
            iv_stat_icon.setVisibility(View.VISIBLE);
        }
        tv_menu_item_name.setText(heading);
        if(isBasePrice==0){
            tvBasePriceAmount.setVisibility(View.GONE);
        }else{
            tvBasePriceAmount.setVisibility(View.VISIBLE);
            tvBasePriceAmount.setText(mContext.getResources().getString(R.string.dollar)+mUtility.checkNullString(price));
        }

        if (null != attributeOptions && !attributeOptions.isEmpty()) {
            ivGroupIndicator.setVisibility(View.VISIBLE);
        } else {
            ivGroupIndicator.setVisibility(View.GONE);
        }
        liLayItemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != attributeOptions && !attributeOptions.isEmpty()) {
                    if (isOpened[0]) {
                        isOpened[0] = false;
                        liLayLists.setVisibility(View.GONE);
                        ivGroupIndicator.setSelected(false);
                    } else {
                        isOpened[0] = true;
                        liLayLists.setVisibility(View.VISIBLE);
                        ivGroupIndicator.setSelected(true);
                    }

                }
            }

        });
        lv_menu_details_single_select.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (selectTYpe.equalsIgnoreCase("M")) {
            lv_menu_details_single_select.setVisibility(View.GONE);
            lv_menu_details_mutiple_select.setVisibility(View.VISIBLE);
            // layoutType here is the field last set by populateLayout, not a parameter.
            MenuItemDetailAdapter menuDetailAdapter = new MenuItemDetailAdapter(
                    mContext, attributeOptions, attributeId, layoutType,
                    attr_max_select, position);
            lv_menu_details_mutiple_select.setAdapter(menuDetailAdapter);
            setListViewHeightBasedOnItems(lv_menu_details_mutiple_select, "multiselect");
        } else {
            lv_menu_details_single_select.setVisibility(View.VISIBLE);
            lv_menu_details_mutiple_select.setVisibility(View.GONE);
            MenuDetailSingleChoiceAdapter menuDetailAdapter = new MenuDetailSingleChoiceAdapter(mContext, attributeOptions,requiredFiled);
            lv_menu_details_single_select.setAdapter(menuDetailAdapter);
            setListViewHeightBasedOnItems(lv_menu_details_single_select, "singleselect");
        }

        mll_main.addView(view);

    }

    /**
     * @param listView whose height needs to be decided .
     * <p/>
     * Method for Setting the Height of the ListView dynamically.
     * Hack to fix the issue of not showing all the items of the ListView
     * when placed inside a ScrollView  .
     * @param select   select type
     */
    public boolean setListViewHeightBasedOnItems(ListView listView, String select) {
        boolean result = false;

        // The select string decides which adapter type the list is cast to. Any other string
        // leaves the list unchanged and returns false.
        if (select.equalsIgnoreCase("singleselect")) {
            MenuDetailSingleChoiceAdapter listAdapter = (MenuDetailSingleChoiceAdapter) listView.getAdapter();

            if (listAdapter != null) {

                int numberOfItems = listAdapter.getCount();

                // Get total height of all items.
                int totalItemsHeight = 0;
                for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                    View item = listAdapter.getView(itemPos, null, listView);
                    // Each row is measured at most 300 dp wide, with no height limit, so it
                    // reports its full height. On a density of 2.0 that is 600 px.
                    float px = 300 * (listView.getResources().getDisplayMetrics().density);
                    item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                            .UNSPECIFIED));
                    totalItemsHeight += item.getMeasuredHeight();
                }

                // Get total height of all item list_dividers.
                int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

                // Set listView height.
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // The measured total becomes a fixed height, so the ListView shows all rows at
                // once instead of scrolling inside the ScrollView.
                params.height = totalItemsHeight + totalDividersHeight;
                listView.setLayoutParams(params);
                listView.requestLayout();

                result = true;


            } else {
                result = false;
            }
        } else if (select.equalsIgnoreCase("multiselect")) {
            MenuItemDetailAdapter listAdapter = (MenuItemDetailAdapter) listView.getAdapter();

            if (listAdapter != null) {

                int numberOfItems = listAdapter.getCount();

                // Get total height of all items.
                int totalItemsHeight = 0;
                for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                    View item = listAdapter.getView(itemPos, null, listView);
                    float px = 300 * (listView.getResources().getDisplayMetrics().density);
                    item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                            .UNSPECIFIED));
                    totalItemsHeight += item.getMeasuredHeight();
                }

                // Get total height of all item list_dividers.
                int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

                // Set listView height.
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // The multi-select list gets 60 px more than its rows and dividers. For example,
                // three 100 px rows with 1 px dividers give 300 + 2 + 60 = 362 px.
                params.height = totalItemsHeight + totalDividersHeight + 60;
                listView.setLayoutParams(params);
                listView.requestLayout();

                result = true;


            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public void setCartCountValue() {
        // Only the text is updated here. The badge's visibility is left as it is.
        miv_cart_count.setText(String.valueOf(mUtility.getIntSharedValue("CartCout", 0)));

    }


    /**
     * Unlike setCartCountValue, this also hides the badge and clears its text when the stored
     * count is zero.
     */
    private void setCartCount() {
        if (mUtility.getIntSharedValue("CartCout", 0) == 0) {
            miv_cart_count.setVisibility(View.GONE);
            miv_cart_count.setText("");
        } else {
            miv_cart_count.setVisibility(View.VISIBLE);
            miv_cart_count.setText(String.valueOf(mUtility.getIntSharedValue("CartCout", 0)));
        }
    }

    /**
     * Method to play the add-to-cart animation.
     */
    private void animateFeature() {
        // A new animation object is loaded on each call, so the identity checks in the listener
        // match the latest run.
        animation1 = AnimationUtils.loadAnimation(mContext, R.anim.myanim);
        animation1.setAnimationListener(this);
        ivAnimateImage.startAnimation(animation1);
    }

    /**
     * Method to animate the require attribute
     */
    private void animateRequireAttribute() {
        // The same animation4 instance runs on both overlays. animation3 runs on the
        // required-field layout, and the listener ignores its events.
        animation4 = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_out);
        animation3 = AnimationUtils.loadAnimation(mContext, R.anim.menu_attribute_anim);
        animation4.setAnimationListener(this);
        animation3.setAnimationListener(this);
        reLayTutorial_MenuAttrrbute_1.startAnimation(animation4);
        reLayTutorial_MenuAttrrbute_2.startAnimation(animation4);
        ll_required_field.startAnimation(animation3);

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Several animations share this listener, so it tells them apart by reference. The
        // add-to-cart image appears and the badge hides while the image moves.
        if (animation == animation1) {
            ivAnimateImage.setVisibility(View.VISIBLE);
            miv_cart_count.setVisibility(View.GONE);
        } else if (animation == animation4) {
            reLayTutorial_MenuAttrrbute_1.setVisibility(View.VISIBLE);
            reLayTutorial_MenuAttrrbute_2.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The end of the cart-icon shake (animation2) is the last step. The badge is shown and
        // then set from the stored count, which hides it again if the count is zero.
        if (animation == animation2) {
            ivCartIcon.clearAnimation();
            miv_cart_count.setVisibility(View.VISIBLE);
            setCartCount();
        } else if (animation == animation1) {
            ivAnimateImage.clearAnimation();
            ivAnimateImage.setVisibility(View.GONE);
            animation2 = AnimationUtils.loadAnimation(mContext,
                    R.anim.shake_error);
            animation2.setAnimationListener(this);

            ivCartIcon.startAnimation(animation2);
        } else if (animation == animation4) {
            reLayTutorial_MenuAttrrbute_1.setVisibility(View.GONE);
            reLayTutorial_MenuAttrrbute_2.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
