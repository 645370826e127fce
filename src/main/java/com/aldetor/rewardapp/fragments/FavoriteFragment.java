/*
 * Shows the customer's favorite items, lets them open an option dialog for one favorite, and adds
 * that item to the cart. onCreateView finds the views and then asks DataManager for the favorites
 * list. DataManager reports back through onSuccessRedirection, onFailureRedirection or onResult
 * with a numeric task id, and the fetched data is read from static fields on AppInstance.
 * FavoriteAdapter calls onCallBack to open the dialog for one row. The dialog builds its attribute
 * sections from AppInstance.getItemDetails and checks the user's picks in
 * AppInstance.liItemAttributesToAdd before calling addToCart. A successful add marks the row as in
 * the cart and plays a two-step animation that ends by refreshing the cart badge.
 */
package com.aldetor.rewardapp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.adapters.FavoriteAdapter;
import com.aldetor.rewardapp.adapters.MenuDetailSingleChoiceAdapter;
import com.aldetor.rewardapp.adapters.MenuItemDetailAdapter;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.interfaces.CallBackForRedirection;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.interfaces.ServiceRedirection;
import com.aldetor.rewardapp.interfaces.ShowCartCount;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.AddToCart;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.models.Favorites;
import com.aldetor.rewardapp.models.ItemDetailAttributeOption;
import com.aldetor.rewardapp.models.ItemDetails;
import com.aldetor.rewardapp.utils.Constants;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * Acts as the callback target for DataManager (passed in initData), for FavoriteAdapter (passed as
 * both CallBackForRedirection and ShowCartCount), and for its own animations, so one instance
 * receives network results, row actions and animation events.
 */
public class FavoriteFragment extends Fragment implements RetrofitServiceRedirection,
        ServiceRedirection, View.OnClickListener, CallBackForRedirection, ShowCartCount,
        Animation.AnimationListener {

    /**
     * Quantity chosen in the open dialog. It is set to 1 when a dialog opens and again after a
     * submit that passes validation. Being public static, it is shared by every instance and can
     * be read or written from outside this class.
     */
    public static int item_count = 1;
    /**
     * Set by populateLayout from the select_type of the last attribute it processes: true when
     * that attribute is not "M". It is reset to false after a submit that passes validation.
     */
    public static boolean singleTypeS = false;
    /**
     * Also set by populateLayout from the last attribute processed: 1 for a non-"M" attribute and
     * -1 for an "M" attribute. It goes back to -1 after a submit that passes validation.
     */
    public static int layout_type = -1;
    /**
     * Found again in each new dialog, so it always points at the banner of the most recently
     * opened dialog; animateRequireAttribute animates it.
     */
    LinearLayout ll_required_field;
    /**
     * The animation callbacks compare the Animation they receive against these fields by identity
     * to tell which step finished. animation1 and animation2 drive the add-to-cart sequence;
     * animation3 and animation4 drive the required-option hint.
     */
    Animation animation1, animation2, animation3, animation4, animation5;
    /**
     * Assigned in onAttach; initData and onClick call into it, so the fragment depends on being
     * hosted by a DashboardActivity.
     */
    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private Context mContext;
    private Utility mUtility;
    private ImageView miv_menu_drawer;
    private RelativeLayout mRl_cart_listing;
    private DataManager dataManager;
    private ListView mlv_favorite_items;
    private FavoriteAdapter favoriteAdapter;
    private TextView mtv_error_msg, miv_cart_count;
    private LinearLayout mll_main;
    private ScrollView sv_menu;

    /**
     * Location name received with the row action in onCallBack, saved to shared preferences as
     * "location_name" only after an add succeeds.
     */
    private String mLocationName = "";

    private ProgressDialog pDialog = null;
    /**
     * Set by populateLayout: 2 when the item has more than one attribute, 1 otherwise. It is
     * passed into MenuItemDetailAdapter.
     */
    int layoutType = 1;
    /**
     * cart_position is the row index of the favorite whose dialog is open and is used to mark that
     * row once the add succeeds. is_base_price becomes 1 when any attribute is flagged as base
     * price and is cleared after a successful add.
     */
    private int cart_position, is_base_price;
    /**
     * sCustomerId is read once in onCreateView and sent with every list and add request.
     * base_price_item_detail_id is paired with is_base_price. location_id comes from the row
     * action.
     */
    private String sCustomerId, base_price_item_detail_id, location_id;

    /**
     * ivAnimateImage plays the first add-to-cart step; ivCartIcon is shaken in the second step.
     */
    private ImageView ivAnimateImage, ivCartIcon;
    /**
     * Overlays inside the dialog, shown only while the required-option hint animation runs.
     */
    private RelativeLayout reLayTutorial_MenuAttrrbute_1, reLayTutorial_MenuAttrrbute_2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * Takes no arguments; all state is loaded in onCreateView.
     */
    public static FavoriteFragment newInstance() {
        FavoriteFragment favoriteFragment = new FavoriteFragment();
        return favoriteFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // mView must be inflated first, because initData looks up every view on it.
        mView = inflater.inflate(R.layout.fragment_favorites, container, false);
        // initData creates mUtility and dataManager, so it must run before bindControls, the
        // shared-preference read and getFavList.
        initData();
        bindControls();
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        // Starts the async fetch; the list or the empty message is shown later, in
        // onSuccessRedirection or onFailureRedirection.
        getFavList(mUtility.getSharedValue("unique_id", ""));

        return mView;
    }

    /**
     * Builds a CartRequest from stored login values and sends it through DataManager. The progress
     * dialog shown here is hidden by whichever callback answers. A non-empty unique_id argument
     * replaces the stored one; null or "" keeps the stored value, which is what onCallBack does
     * when it passes null.
     */
    private void getFavList(String unique_id) {
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        request.customer_id=sCustomerId;
        if(unique_id != null && !unique_id.isEmpty())
        {
            request.unique_id=unique_id;
        }
        dataManager.getFavList(request);
    }

    /**
     * Must run after mView is inflated. It also depends on mDashboardActivity having been set by
     * onAttach.
     */
    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        dataManager = new DataManager(mContext, this);
        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);
        mlv_favorite_items = (ListView) mView.findViewById(R.id.lv_favorite_items);
        mtv_error_msg = (TextView) mView.findViewById(R.id.tv_error_msg);
        miv_cart_count = (TextView) mView.findViewById(R.id.iv_cart_count);
        mRl_cart_listing = (RelativeLayout) mView.findViewById(R.id.rl_cart_listing);
        ivAnimateImage = (ImageView) mView.findViewById(R.id.ivAnimateImage);
        ivCartIcon = (ImageView) mView.findViewById(R.id.icon);

        // Passing false to hideShowBottomNavigationView while this screen is active; the exact
        // effect lies in DashboardActivity.
        mDashboardActivity.hideShowBottomNavigationView(false);
        // unlock the drawer
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(0);

        // Shows the stored count on the badge right away, before any network result.
        showCartCount();

        // Starts with the list visible and the empty message hidden; the fetch result may swap
        // them.
        mlv_favorite_items.setVisibility(View.VISIBLE);
        mtv_error_msg.setVisibility(View.GONE);
    }

    /**
     * The badge is hidden when the stored "CartCout" is 0; otherwise it shows that number. For
     * example, a stored 3 shows "3".
     */
    private void showCartCount() {
        if(mUtility.getIntSharedValue("CartCout", 0)==0)
        {
            miv_cart_count.setVisibility(View.GONE);
        }
        else {
            miv_cart_count.setVisibility(View.VISIBLE);
            miv_cart_count.setText(String.valueOf(mUtility.getIntSharedValue("CartCout", 0)));
        }
    }

    /**
     * Only the drawer icon and the cart area get click handling here; dialog buttons are wired in
     * itemFavoriteDetailDialog.
     */
    public void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
        mRl_cart_listing.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Switches on the clicked view's id. Only the two views registered in bindControls reach
        // this method.
        switch (v.getId()) {
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
            case R.id.rl_cart_listing:
                // Opens the cart listing only when the stored count is non-zero; otherwise it
                // shows a "no items" popup. The location passed along is the one saved after the
                // last successful add (task 115).
                if(mUtility.getIntSharedValue("CartCout", 0)!=0)
                {
                    String locationId = mUtility.getSharedValue("add_to_cart_location_id", "");
                    Log.e("Location id:",""+locationId);
                    // Sets the static marker to 1 before navigating; its meaning is defined where
                    // Constants.SplashScreen is read.
                    Constants.SplashScreen.fragmentNo = 1;
                    Fragment cartlistingFragment = CartListingFragment.newInstance(locationId, "", "");
                    mDashboardActivity.commitAndAddToBackStack(cartlistingFragment, CartListingFragment.class.getSimpleName());
                }
                else
                {
                    mUtility.errorPopup(mContext,getResources().getString(R.string.noItemsInCart));
                }
                break;
        }
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        if (isAdded()) {
            switch (taskID) {
                // Task 112 answers getFavList. Any missing link in the AppInstance.getFavList
                // chain, or an empty favorites list, shows the empty message instead of the list.
                case 112:
                    mUtility.hideProgressDialog();
                    if (AppInstance.getFavList == null || AppInstance.getFavList.responseData == null ||
                            AppInstance.getFavList.responseData.response == null ||
                            AppInstance.getFavList.responseData.response.getFavorites() == null ||
                            AppInstance.getFavList.responseData.response.getFavorites().isEmpty()) {
                        mlv_favorite_items.setVisibility(View.GONE);
                        mtv_error_msg.setVisibility(View.VISIBLE);
                    } else {
                        // Only hides the badge when the count is 0; it is never shown from here,
                        // because showCartCount already handled the non-zero case at startup.
                        if(mUtility.getIntSharedValue("CartCout", 0)==0)
                        {
                            miv_cart_count.setVisibility(View.GONE);
                        }

                        // Passes this fragment twice, as CallBackForRedirection and as
                        // ShowCartCount, so the adapter's row actions land in onCallBack and its
                        // badge updates land in setCartCountValue.
                        favoriteAdapter = new FavoriteAdapter(mContext, AppInstance.getFavList.responseData.response.
                                getFavorites(), (CallBackForRedirection) this, mDashboardActivity,(ShowCartCount)this);
                        mlv_favorite_items.setAdapter(favoriteAdapter);
                    }
                    break;
                // Task 115 answers addToCart. It clears the base-price state for the next item and
                // stores the location under both "add_to_cart_location_id" and "location_id"; the
                // first is what the cart click reads.
                case 115:
                    mUtility.hideProgressDialog();
                    is_base_price = 0;
                    base_price_item_detail_id = null;
                    mUtility.setSharedValue("add_to_cart_location_id", location_id);
                    mUtility.setSharedValue("location_id", location_id);
                    mUtility.setSharedValue("location_name", mLocationName);
                    // Starts the animation chain. The badge is refreshed only when the second step
                    // ends, in onAnimationEnd.
                    animateFeature();
                    // Marks the favorite whose dialog was used as in the cart and redraws the
                    // list. For example, adding from the third row gives cart_position 2, so
                    // getFavorites().get(2) gets is_in_cart "1".
                    if (cart_position != -1 && AppInstance.getFavList != null && AppInstance.getFavList.responseData != null
                            && AppInstance.getFavList.responseData.response != null && AppInstance.getFavList.responseData.response.getFavorites() != null && !AppInstance.getFavList.responseData.response.getFavorites().isEmpty()) {
                        ((Favorites) AppInstance.getFavList.responseData.response.getFavorites().get(cart_position)).setIs_in_cart("1");
                        favoriteAdapter.notifyDataSetChanged();
                    }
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
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            mUtility.hideProgressDialog();
            if (AppInstance.getFavList != null && AppInstance.getFavList.responseData != null && AppInstance.getFavList.responseData.response != null &&
                    AppInstance.getFavList.responseData.response.getFavorites() != null && !AppInstance.getFavList.responseData.response.getFavorites().isEmpty()&&!errorMessage.equalsIgnoreCase(getResources().getString(R.string.noItemsInFavorite))) {
                        if(!errorMessage.equalsIgnoreCase(getResources().getString(R.string.noItemsInCartErr))) {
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
        switch (tasksID) {
            case 115:
                mUtility.hideProgressDialog();
                animateFeature();
                break;
            // Task 123 hides the badge outright, without reading the stored count.
            case 123:
                miv_cart_count.setVisibility(View.GONE);

                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCallBack(int taskID, String data, int groupPosition, int childPosition, String locationId, String locationName) {
        switch (taskID) {
            // Records the row and its location before opening the dialog, because the success
            // handler and addToCart read these fields later.
            case 117:
                cart_position = groupPosition;
                location_id = locationId;
                mLocationName = locationName;
                itemFavoriteDetailDialog(data, location_id);
                break;
            // Task 123 refreshes the badge from the stored count and then reloads favorites.
            // Passing null makes getFavList use the stored unique_id.
            case 123:
                if(mUtility.getIntSharedValue("CartCout", 0)==0)
                {
                    miv_cart_count.setVisibility(View.GONE);
                }
                else
                {
                    miv_cart_count.setVisibility(View.VISIBLE);
                    miv_cart_count.setText(String.valueOf(mUtility.getIntSharedValue("CartCout", 0)));
                }

                getFavList(null);

                break;
        }
    }

    /**
     * Builds and shows a full-screen translucent dialog for one item. Its attribute sections come
     * from AppInstance.getItemDetails, so that data must already be loaded when this is called.
     * The dialog is not cancelable: only the cross button or a submit that passes validation
     * closes it.
     */
    public void itemFavoriteDetailDialog(String item_id, final String location_id) {

        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.menuitem_detail_layout);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        mDialog.setCancelable(false);

        // These are fields, not locals, so populateLayout, addViewOnLayout and the popup's OK
        // handler can reach the dialog's views later.
        mll_main = (LinearLayout) mDialog.findViewById(R.id.ll_main);
        sv_menu = (ScrollView) mDialog.findViewById(R.id.sv_menu);


        reLayTutorial_MenuAttrrbute_1 = (RelativeLayout) mDialog.findViewById(R.id.reLayTutorial1_MenuAttributes);
        reLayTutorial_MenuAttrrbute_2 = (RelativeLayout) mDialog.findViewById(R.id.reLayTutorial2_MenuAttributes);

        final EditText et_message = (EditText) mDialog.findViewById(R.id.et_message);
        ImageView btn_cancel = (ImageView) mDialog.findViewById(R.id.iv_cross);
        ImageView btn_add = (ImageView) mDialog.findViewById(R.id.iv_add);
        ImageView btn_subtract = (ImageView) mDialog.findViewById(R.id.iv_subtract);
        Button btn_submit = (Button) mDialog.findViewById(R.id.btn_submit);

        ll_required_field = (LinearLayout) mDialog.findViewById(R.id.ll_required_field);

        final RelativeLayout reLayQuantity = (RelativeLayout) mDialog.findViewById(R.id.relQuantity);
        final TextView tvCount = (TextView) mDialog.findViewById(R.id.tv_count);
        // TYPE_CLASS_TEXT together with IME_ACTION_DONE gives the note field a Done key. The
        // listener then drops focus and hides the keyboard.
        et_message.setRawInputType(InputType.TYPE_CLASS_TEXT);
        et_message.setImeOptions(EditorInfo.IME_ACTION_DONE);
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
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard closed when the dialog opens, even
        // though the note field can take focus.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Starts each dialog at quantity 1, so the count from an earlier dialog does not carry
        // over into this one.
        item_count = 1;


        // Builds every attribute section collapsed (false). The popup's OK handler rebuilds them
        // expanded.
        populateLayout(reLayQuantity, false);

        // Each tap adds 1 and shows the new value. Because the count only grows here, it stays
        // positive and the label is always updated.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteFragment.item_count = FavoriteFragment.item_count + 1;
                if (FavoriteFragment.item_count > 0) {
                    tvCount.setText(String.valueOf(FavoriteFragment.item_count));
                } else {
                    FavoriteFragment.item_count = 0;
                }
            }
        });

        btn_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity never drops below 1. When it would reach 0, it stays at 1 and the
                // label is not updated.
                FavoriteFragment.item_count = FavoriteFragment.item_count - 1;
                if (FavoriteFragment.item_count > 0) {
                    tvCount.setText(String.valueOf(FavoriteFragment.item_count));
                } else {
                    FavoriteFragment.item_count = 1;
                }
            }
        });

        // Closes without sending anything. Selections already in AppInstance.liItemAttributesToAdd
        // are left as they are.
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
            }
        });

        // Checks that every required attribute has a pick and then adds to the cart. Otherwise it
        // shows a popup naming what is missing.
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String amount = "";
                String item_detail_id = "";
                String attribute_option_id = "";
                List<String> liRequiredAttribute = new ArrayList<String>();
                List<String> requiedAttributeName = new ArrayList<String>();
                // Collects the attribute_id and attribute_name of every attribute with required ==
                // 1, in server order; the names are used only when nothing at all was picked.
                if (AppInstance.getItemDetails != null && AppInstance.getItemDetails.responseData != null && AppInstance.getItemDetails.responseData.response != null && AppInstance.getItemDetails.responseData.response.item_details != null && AppInstance.getItemDetails.responseData.response.item_details.size() > 0) {
                    for (int i = 0; i < AppInstance.getItemDetails.responseData.response.item_details.size(); i++) {
                        if (AppInstance.getItemDetails.responseData.response.item_details.get(i).required == 1) {
                            liRequiredAttribute.add(AppInstance.getItemDetails.responseData.response.item_details.get(i).attribute_id);
                            requiedAttributeName.add(AppInstance.getItemDetails.responseData.response.item_details.get(i).attribute_name);
                        }
                    }
                }

                // Joins the picks into comma-separated strings in list order. For example, picks
                // with amounts "1.50" and "2.00" give amount "1.50,2.00", and the two id strings
                // are built the same way.
                if (AppInstance.liItemAttributesToAdd != null && AppInstance.liItemAttributesToAdd.size() > 0) {
                    amount = AppInstance.liItemAttributesToAdd.get(0).amount;
                    item_detail_id = AppInstance.liItemAttributesToAdd.get(0).item_detail_id;
                    attribute_option_id = AppInstance.liItemAttributesToAdd.get(0).attribute_option_id;
                    for (int i = 1; i < AppInstance.liItemAttributesToAdd.size(); i++) {
                        amount += "," + AppInstance.liItemAttributesToAdd.get(i).amount;
                        item_detail_id += "," + AppInstance.liItemAttributesToAdd.get(i).item_detail_id;
                        attribute_option_id += "," + AppInstance.liItemAttributesToAdd.get(i).attribute_option_id;
                    }
                }


                // Runs only when at least one pick exists. Each required id is matched against the
                // picked attribute_ids, keeping at most one match per required entry. If nothing
                // matches, every required id is missing. Otherwise both lists are sorted and
                // compared. If they differ, the set difference gives the missing ids. For example,
                // required [A, B] with picks only for B gives checked [B], which differs, so the
                // missing id is A.
                boolean checkITem = false;
                if (AppInstance.liItemAttributesToAdd != null && AppInstance.liItemAttributesToAdd.size() > 0) {
                    List<String> liRequiredCheckedAttribute = new ArrayList<String>();
                    List<String> liRequiredErrorList = new ArrayList<String>();
                    if (liRequiredAttribute.size() > 0) {
                        if (AppInstance.liItemAttributesToAdd != null && AppInstance.liItemAttributesToAdd.size() > 0) {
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
                                Collections.sort(liRequiredAttribute);
                                Collections.sort(liRequiredCheckedAttribute);
                                if (liRequiredAttribute.equals(liRequiredCheckedAttribute)) {
                                    checkITem = true;
                                } else {
                                    HashSet hsReqAttri = new HashSet();
                                    hsReqAttri.addAll(liRequiredAttribute);
                                    HashSet hsReqCheckedAttri = new HashSet();
                                    hsReqCheckedAttri.addAll(liRequiredCheckedAttribute);

                                    TreeSet<String> setErrorlist = new TreeSet(hsReqAttri);
                                    setErrorlist.removeAll(hsReqCheckedAttri);
                                    liRequiredErrorList.addAll(setErrorlist);
                                }
                            }

                        } else {
                            liRequiredErrorList.addAll(liRequiredAttribute);
                        }
                    } else {
                        // With no required attributes, any set of picks is accepted.
                        checkITem = true;
                    }

                    // The note is read before the dialog is dismissed. The static dialog state is
                    // reset before the add is sent, so the next dialog starts clean.
                    if (checkITem) {
                        String notes = et_message.getText().toString();
                        mDialog.dismiss();
                        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                        String quantity = String.valueOf(FavoriteFragment.item_count);
                        item_count = 1;
                        singleTypeS = false;
                        layout_type = -1;
                        addToCart(quantity, item_id, notes, amount, attribute_option_id, item_detail_id, location_id);
                    } else {
                        // For each missing id, it finds the matching required attribute and adds
                        // "select at least one option" plus that attribute's name; separate
                        // entries are joined with blank lines.
                        String dispalyMessage = "";
                        for (int i = 0; i < liRequiredErrorList.size(); i++) {
                            if (AppInstance.getItemDetails != null && AppInstance.getItemDetails.responseData != null && AppInstance.getItemDetails.responseData.response != null && AppInstance.getItemDetails.responseData.response.item_details != null && AppInstance.getItemDetails.responseData.response.item_details.size() > 0) {
                                for (int j = 0; j < AppInstance.getItemDetails.responseData.response.item_details.size(); j++) {
                                    if (AppInstance.getItemDetails.responseData.response.item_details.get(j).required == 1 && liRequiredErrorList.get(i).equals(AppInstance.getItemDetails.responseData.response.item_details.get(j).attribute_id)) {
                                        if (dispalyMessage.equals("")) {
                                            dispalyMessage = mContext.getResources().getString(R.string.select_atleast_one_option) + " " + AppInstance.getItemDetails.responseData.response.item_details.get(j).attribute_name;
                                        } else {
                                            dispalyMessage += "\n\n" + mContext.getResources().getString(R.string.select_atleast_one_option) + " " + AppInstance.getItemDetails.responseData.response.item_details.get(j).attribute_name;
                                        }
                                    }
                                }
                            }
                        }
                        Log.i("message", dispalyMessage);

                        showAttributeSelectionPopUp(dispalyMessage, 2);
                    }
                } else {
                    if (liRequiredAttribute.size() > 0) {
                        showAttributeSelectionPopUp(mContext.getResources().getString(R.string.selectOneOption) + " " + requiedAttributeName.get(0), 1);
                    } else {
                        String notes = et_message.getText().toString();
                        mDialog.dismiss();
                        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                        String quantity = String.valueOf(FavoriteFragment.item_count);
                        item_count = 1;
                        singleTypeS = false;
                        layout_type = -1;
                       addToCart(quantity, item_id, notes, amount, attribute_option_id, item_detail_id, location_id);
                    }
                }
            }


            // Shows the message in a separate, non-cancelable popup; its local mDialog hides the
            // outer dialog's variable inside this method. The OK handler clears all sections and
            // rebuilds them expanded (true), then plays the hint animation so the user sees the
            // options that need attention.
            private void showAttributeSelectionPopUp(String msg, int type) {
                final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
                mDialog.setContentView(R.layout.error_popup);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mDialog.setCancelable(false);
                final TextView btn_ok = (TextView) mDialog.findViewById(R.id.tv_ok);
                final TextView et_postMsg = (TextView) mDialog.findViewById(R.id.tv_error_msg);

                et_postMsg.setText(msg);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        mll_main.removeAllViews();
                        populateLayout(reLayQuantity, true);
                        animateRequireAttribute();
                    }
                });
                mDialog.show();


            }
        });
        // Posted so the scroll to the top runs after the dialog's content has been laid out.
        sv_menu.post(new Runnable() {
            public void run() {
                sv_menu.scrollTo(0, 0);
            }
        });
        mDialog.show();
    }

    /**
     * Adds one section per attribute to mll_main. It also sets the quantity row's visibility and
     * the static flags. With a single attribute, an "M" type hides the quantity row. With several
     * attributes, the row is always visible. Since the loop overwrites the flags, the last
     * attribute decides them. For example, [non-"M" size, "M" toppings] gives layoutType 2, with
     * layout_type -1 and singleTypeS false at the end.
     */
    private void populateLayout(RelativeLayout layout, boolean isOpened) {
        if (AppInstance.getItemDetails != null && AppInstance.getItemDetails.responseData != null && AppInstance.getItemDetails.responseData.response != null &&
                AppInstance.getItemDetails.responseData.response.item_details != null && AppInstance.getItemDetails.responseData.response.item_details.size() > 0) {
            if (AppInstance.getItemDetails.responseData.response.item_details.size() > 1) {
                layoutType = 2;
            } else {
                layoutType = 1;
            }
            for (int i = 0; i < AppInstance.getItemDetails.responseData.response.item_details.size(); i++) {
                ItemDetails itemDetails = AppInstance.getItemDetails.responseData.response.item_details.get(i);
                if (AppInstance.getItemDetails.responseData.response.item_details.size() == 1) {
                    if (itemDetails.select_type.equalsIgnoreCase("M")) {
                        layout.setVisibility(View.GONE);
                        layout_type = -1;
                        singleTypeS = false;
                    } else {
                        layout.setVisibility(View.VISIBLE);
                        layout_type = 1;
                        singleTypeS = true;
                    }

                } else {
                    if (itemDetails.select_type.equalsIgnoreCase("M")) {
                        layout.setVisibility(View.VISIBLE);
                        layout_type = -1;
                        singleTypeS = false;
                    } else {
                        layout.setVisibility(View.VISIBLE);
                        layout_type = 1;
                        singleTypeS = true;
                    }
                }

                // When more than one attribute is flagged as base price, the last one flagged
                // decides base_price_item_detail_id.
                if (itemDetails.is_base_price == 1) {
                    is_base_price = itemDetails.is_base_price;
                    base_price_item_detail_id = itemDetails.item_details_id;
                }
                addViewOnLayout(itemDetails.attributeOptions, itemDetails.attribute_name, itemDetails.select_type, itemDetails.attribute_id, layoutType, itemDetails.required, itemDetails.attr_max_select, i, itemDetails.actual_price, itemDetails.is_base_price, isOpened);
            }
        }
    }


    /**
     * Inflates one attribute section and appends it to mll_main. The header click expands or
     * collapses the option list, and the list is sized to its full height so it shows completely
     * inside the dialog's ScrollView.
     */
    private void addViewOnLayout(ArrayList<ItemDetailAttributeOption> attributeOptions, String heading, String selectTYpe,
                                 String attributeId, int layoutType, int requiredFiled, int attr_max_select, int position, String price, int isBasePrice, boolean isAttributeOpened) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu_detail_list_item_layout, null);
        LinearLayout liLayItemName = (LinearLayout) view.findViewById(R.id.ll_first);
        final LinearLayout liLayLists = (LinearLayout) view.findViewById(R.id.liLayLists);

        TextView tv_menu_item_name = (TextView) view.findViewById(R.id.tv_menu_item_name);
        TextView tvBasePriceAmount = (TextView) view.findViewById(R.id.tvBasePriceAmount);
        final ImageView ivGroupIndicator = (ImageView) view.findViewById(R.id.ivGroupIndicator);
        ImageView iv_stat_icon = (ImageView) view.findViewById(R.id.iv_stat_icon);
        ListView lv_menu_details_mutiple_select = (ListView) view.findViewById(R.id.lv_menu_details);
        ListView lv_menu_details_single_select = (ListView) view.findViewById(R.id.lv_menu_details_single_choice);

        // A one-element array, so the click listener below can change the open state; a captured
        // local must be effectively final.
        final boolean[] isOpened = {isAttributeOpened};

        // The initial open or closed state is applied only when options exist; with no options,
        // the list keeps its layout default and the indicator is hidden below.
        if (attributeOptions != null && !attributeOptions.isEmpty()) {
            if (isOpened[0]) {
                liLayLists.setVisibility(View.VISIBLE);
                ivGroupIndicator.setSelected(true);
            } else {
                liLayLists.setVisibility(View.GONE);
                ivGroupIndicator.setSelected(false);
            }
        }

        if (requiredFiled == 0) {
            iv_stat_icon.setVisibility(View.GONE);
        } else {
            iv_stat_icon.setVisibility(View.VISIBLE);
        }

        tv_menu_item_name.setText(heading);

        // The base price label shows only for attributes with is_base_price non-zero. It is drawn
        // as the dollar string followed by the price passed through checkNullString.
        if (isBasePrice == 0) {
            tvBasePriceAmount.setVisibility(View.GONE);
        } else {
            tvBasePriceAmount.setVisibility(View.VISIBLE);
            tvBasePriceAmount.setText(mContext.getResources().getString(R.string.dollar) + mUtility.checkNullString(price));
        }
        if (attributeOptions != null && !attributeOptions.isEmpty()) {
            ivGroupIndicator.setVisibility(View.VISIBLE);
        } else {
            ivGroupIndicator.setVisibility(View.GONE);
        }

        liLayItemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (attributeOptions != null && !attributeOptions.isEmpty()) {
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
        lv_menu_details_single_select.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        // A case-insensitive "M" picks the multi-choice list with MenuItemDetailAdapter; any other
        // value picks the single-choice list with MenuDetailSingleChoiceAdapter. The string passed
        // to setListViewHeightBasedOnItems must match the adapter, or its cast fails.
        if (selectTYpe.equalsIgnoreCase("M")) {
            lv_menu_details_single_select.setVisibility(View.GONE);
            lv_menu_details_mutiple_select.setVisibility(View.VISIBLE);
            MenuItemDetailAdapter menuItemDetailAdapter = new MenuItemDetailAdapter(mContext, attributeOptions, attributeId, layoutType, attr_max_select, position);
            lv_menu_details_mutiple_select.setAdapter(menuItemDetailAdapter);
            setListViewHeightBasedOnItems(lv_menu_details_mutiple_select, "multiselect");
        } else {
            lv_menu_details_single_select.setVisibility(View.VISIBLE);
            lv_menu_details_mutiple_select.setVisibility(View.GONE);
            MenuDetailSingleChoiceAdapter menuDetailSingleChoiceAdapter = new MenuDetailSingleChoiceAdapter(mContext, attributeOptions, requiredFiled);
            lv_menu_details_single_select.setAdapter(menuDetailSingleChoiceAdapter);
            setListViewHeightBasedOnItems(lv_menu_details_single_select, "singleselect");
        }

        mll_main.addView(view);
    }

    /**
     * Sends one add-to-cart request through DataManager; the result arrives as task 115. A slow
     * link only triggers a toast and the request still goes out. With no connection, it hides the
     * progress dialog that submit opened and shows a popup instead.
     */
    private void addToCart(String quantity, String item_id, String notes, String amount, String attribute_option_id, String item_detail_id, String location_id) {
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), 1);
            }
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            AddToCart request = new AddToCart();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.mode = "1";
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.quantity = quantity;
            request.item_id = item_id;
            request.item_note = notes;
            request.customer_id=sCustomerId;
            request.location_id = location_id;
            // While favoriteAdapter is set, it sends a copy of the full pick list. When it is
            // null, it sends the comma-joined strings instead.
            if(favoriteAdapter != null)
            {
                request.attribute_options = new ArrayList<>(AppInstance.liItemAttributesToAdd);
            }
            else
            {
                request.amount=amount;
                request.attribute_option_id=attribute_option_id;
                request.item_detail_id = item_detail_id;
            }
            // The base-price fields go into the request only when populateLayout found a
            // base-price attribute.
            if (is_base_price == 1) {
                request.is_base_price = is_base_price;
                request.base_price_item_detail_id = base_price_item_detail_id;
            }
            // The pick list is cleared only after its copy has gone into the request, and is then
            // replaced with a new list, so the next dialog starts with no picks.
            AppInstance.liItemAttributesToAdd.clear();
            AppInstance.liItemAttributesToAdd = new ArrayList<>();
            dataManager.addToCart(request);
        } else {
            mUtility.hideProgressDialog();
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
        }
    }

    /**
     * Builds the same kind of section as addViewOnLayout, with these differences. It always starts
     * collapsed without setting the list's initial visibility. It reads the layoutType field
     * instead of a parameter. It leaves the single-choice list's focus setting alone.
     */
    private void addViewOnFavoriteLayout(ArrayList<ItemDetailAttributeOption> attributeOptions, String heading, String selectTYpe,
                                         String attributeId, int requiredFiled, int attr_max_select, int position, String price, int isBasePrice) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu_detail_list_item_layout, null);
        LinearLayout liLayItemName = (LinearLayout) view.findViewById(R.id.ll_first);
        final LinearLayout liLayLists = (LinearLayout) view.findViewById(R.id.liLayLists);
        TextView tv_menu_item_name = (TextView) view.findViewById(R.id.tv_menu_item_name);
        TextView tvBasePriceAmount = (TextView) view.findViewById(R.id.tvBasePriceAmount);
        final ImageView ivGroupIndicator = (ImageView) view.findViewById(R.id.ivGroupIndicator);
        ImageView iv_stat_icon = (ImageView) view.findViewById(R.id.iv_stat_icon);
        ListView lv_menu_details_mutiple_select = (ListView) view.findViewById(R.id.lv_menu_details);
        ListView lv_menu_details_single_select = (ListView) view.findViewById(R.id.lv_menu_details_single_choice);

        final boolean[] isOpened = {false};

        if (requiredFiled == 0) {
            iv_stat_icon.setVisibility(View.GONE);
        } else {
            iv_stat_icon.setVisibility(View.VISIBLE);
        }

        tv_menu_item_name.setText(heading);

        if (isBasePrice == 0) {
            tvBasePriceAmount.setVisibility(View.GONE);
        } else {
            tvBasePriceAmount.setVisibility(View.VISIBLE);
            tvBasePriceAmount.setText(mContext.getResources().getString(R.string.dollar) + mUtility.checkNullString(price));
        }
        if (attributeOptions != null && !attributeOptions.isEmpty()) {
            ivGroupIndicator.setVisibility(View.VISIBLE);
        } else {
            ivGroupIndicator.setVisibility(View.GONE);
        }

        liLayItemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (attributeOptions != null && !attributeOptions.isEmpty()) {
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
            MenuItemDetailAdapter menuDetailAdapter = new MenuItemDetailAdapter(mContext, attributeOptions, attributeId, layoutType, attr_max_select, position);
            lv_menu_details_mutiple_select.setAdapter(menuDetailAdapter);
            setListViewHeightBasedOnItems(lv_menu_details_mutiple_select, "multiselect");
        } else {
            lv_menu_details_single_select.setVisibility(View.VISIBLE);
            lv_menu_details_mutiple_select.setVisibility(View.GONE);
            MenuDetailSingleChoiceAdapter menuDetailAdapter = new MenuDetailSingleChoiceAdapter(mContext, attributeOptions, requiredFiled);
            lv_menu_details_single_select.setAdapter(menuDetailAdapter);
            setListViewHeightBasedOnItems(lv_menu_details_single_select, "singleselect");
        }

        mll_main.addView(view);
    }

    /**
     * Fixes a ListView's height to the sum of its rows, so it does not scroll by itself inside an
     * outer ScrollView. It returns false when the adapter is null or the select string is neither
     * "singleselect" nor "multiselect".
     */
    public boolean setListViewHeightBasedOnItems(ListView listView, String select) {
        boolean result = false;

        if (select.equalsIgnoreCase("singleselect")) {
            MenuDetailSingleChoiceAdapter menuDetailAdapter = ((MenuDetailSingleChoiceAdapter) listView.getAdapter());

            if (menuDetailAdapter != null) {

                int numberOfItems = menuDetailAdapter.getCount();

                // Get total height of all items.
                int totalItemsHeight = 0;
                for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                    // Each row is built fresh (convertView null) and measured up to 300 dp wide
                    // with an unbounded height, so the row's natural height is counted.
                    View item = menuDetailAdapter.getView(itemPos, null, listView);
                    // 300 dp is turned into pixels with the screen density; for example, density
                    // 2.0 gives 600 px.
                    float px = 300 * (listView.getResources().getDisplayMetrics().density);
                    item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    totalItemsHeight += item.getMeasuredHeight();
                }

                // Get total height of all item dividers.
                int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

                // Set list height.
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // For example, three rows of 48 px with a 1 px divider give 144 + 2 = 146 px.
                params.height = totalItemsHeight + totalDividersHeight;
                listView.setLayoutParams(params);
                listView.requestLayout();

                result = true;
            }
        } else if (select.equalsIgnoreCase("multiselect")) {
            MenuItemDetailAdapter menuDetailAdapter = ((MenuItemDetailAdapter) listView.getAdapter());

            if (menuDetailAdapter != null) {

                int numberOfItems = menuDetailAdapter.getCount();

                // Get total height of all items.
                int totalItemsHeight = 0;
                for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                    View item = menuDetailAdapter.getView(itemPos, null, listView);
                    float px = 300 * (listView.getResources().getDisplayMetrics().density);
                    item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    totalItemsHeight += item.getMeasuredHeight();
                }

                // Get total height of all item dividers.
                int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

                // Set list height.
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // The multi-choice list gets 60 px more than the measured sum; with the same three
                // 48 px rows and 1 px divider, that is 206 px.
                params.height = totalItemsHeight + totalDividersHeight + 60;
                listView.setLayoutParams(params);
                listView.requestLayout();

                result = true;
            }
        }

        return result;
    }

    @Override
    public void setCartCountValue() {
        miv_cart_count.setText(String.valueOf(mUtility.getIntSharedValue("CartCout", 0)));

    }
    /**
     * Unlike setCartCountValue, this also hides the badge and clears its text when the stored
     * count is 0. It runs when the cart-shake step ends.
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
     * First step of the add-to-cart sequence. onAnimationStart shows the image and hides the
     * badge. When it ends, onAnimationEnd hides the image and starts the cart shake (animation2).
     * When the shake ends, the badge comes back with the new count.
     */
    private void animateFeature() {
        //Here we load animation
        animation1 = AnimationUtils.loadAnimation(mContext, R.anim.myanim);
        animation1.setAnimationListener(this);

        ivAnimateImage.startAnimation(animation1);
    }

    /**
     * The same animation4 object runs on both overlays. animation3 runs on the required-field
     * banner. Only animation4 has matching visibility steps in the callbacks, so the overlays show
     * while it runs and hide when it ends.
     */
    private void animateRequireAttribute() {

        animation4 = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_out);
        animation3 = AnimationUtils.loadAnimation(mContext, R.anim.menu_attribute_anim);
        animation4.setAnimationListener(this);
        animation3.setAnimationListener(this);

        reLayTutorial_MenuAttrrbute_1.startAnimation(animation4);
        reLayTutorial_MenuAttrrbute_2.startAnimation(animation4);
        ll_required_field.startAnimation(animation3);
    }

    @Override
    public void onAnimationStart(Animation animation1) {
        if (animation1 == this.animation1) {
            ivAnimateImage.setVisibility(View.VISIBLE);
            miv_cart_count.setVisibility(View.GONE);
        } else if (animation1 == animation4) {
            reLayTutorial_MenuAttrrbute_1.setVisibility(View.VISIBLE);
            reLayTutorial_MenuAttrrbute_2.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onAnimationEnd(Animation animation1) {
        if (animation1 == animation2) {
            ivCartIcon.clearAnimation();
            miv_cart_count.setVisibility(View.VISIBLE);

            setCartCount();

        } else if (animation1 == this.animation1) {
            ivAnimateImage.clearAnimation();
            ivAnimateImage.setVisibility(View.GONE);

            animation2 = AnimationUtils.loadAnimation(mContext, R.anim.shake_error);
            animation2.setAnimationListener(this);
            ivCartIcon.startAnimation(animation2);

        } else if (animation1 == animation4) {
            reLayTutorial_MenuAttrrbute_1.setVisibility(View.GONE);
            reLayTutorial_MenuAttrrbute_2.setVisibility(View.GONE);

        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
