/*
 * Shows one restaurant location's menu as one tab per menu group above an expandable list of
 * categories, opens a dialog where the user picks an item's attributes and quantity, and sends the
 * choice to the cart. onCreate reads the factory arguments. onCreateView then either renders the
 * menu already cached in AppInstance or asks DataManager for it. DataManager reports back through
 * onSuccessRedirection and onFailureRedirection with integer task IDs, and each branch updates
 * shared preferences and the views. Attribute picks collect in AppInstance.liItemAttributesToAdd;
 * the submit handler checks them against the required attributes before addToCart sends and clears
 * them.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.adapters.MenuDetailSingleChoiceAdapter;
import com.garrivex.adapters.MenuItemDetailAdapter;
import com.garrivex.adapters.MenuItemsAdapter;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.CallBackForRedirection;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.AddToCart;
import com.garrivex.models.CartRequest;
import com.garrivex.models.ItemDetailAttributeOption;
import com.garrivex.models.ItemDetails;
import com.garrivex.models.MenuGroup;
import com.garrivex.utils.Constants;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

/**
 * Acts as click listener, animation listener and result target for DataManager and
 * MenuItemsAdapter. Results come in through onSuccessRedirection, onFailureRedirection, onResult
 * and onCallBack and are told apart by task ID. Most state lives in fields that the dialog, the
 * callbacks and the animation listener all read.
 */
public class RestaurantDetailFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener, CallBackForRedirection, Animation.AnimationListener {
    /**
     * Static, so it outlives any single fragment instance and holds the last inflated root.
     * onCreateView detaches the old one from its parent before inflating a new one.
     */
    public static View mView = null;
    private DashboardActivity mDashboardActivity = null;
    private Utility mUtility;
    private Context mContext;
    private DataManager dataManager;
    private ExpandableListView mExpandableListView;
    private TabLayout mTabLayout;

    private String mLocationId;
    private String mRestaurantName;
    private String sCustomerId;
    private String mOnlineOrdering;

    //RelativeLayout
    private RelativeLayout reLayTutorial_MenuAttrrbute_1, reLayTutorial_MenuAttrrbute_2;

    private RelativeLayout mrl_cart_listing, reLayTutorial;
    private TextView mtv_restaurant_name, miv_cart_count;
    private TextView mtv_back;
    private MenuItemsAdapter mMenuItemsAdapter;
    private MenuItemDetailAdapter menuItemDetailAdapter;
    private ImageView ivAnimateImage;

    private ImageView ivCartIcon;
    private LinearLayout mll_main, ll_required_field;
    private ScrollView sv_menu;
    private Button bGotIt;
    private String mEarlyClosingStatus;
    /**
     * Quantity shown in the item dialog. itemDetailDialog sets it to 1 when it opens, and each
     * submit sets it back to 1 after reading it, so a new dialog never starts from an old count.
     */
    public static int item_count = 1;
    /**
     * Public and static. populateLayout sets it true when the attribute it handled last has a
     * select type other than "M", and false for "M". Submit sets it back to false.
     */
    public static boolean singleTypeS = false;
    /**
     * Follows singleTypeS: 1 for a non-"M" attribute and -1 for an "M" attribute, as set by
     * populateLayout. Submit sets it back to -1.
     */
    public static int layout_type = -1;
    /**
     * animation1 moves the location image, and animation2 shakes the cart icon once animation1
     * ends. animation3 and animation4 highlight the required-attribute hints. The listener methods
     * tell them apart by reference, so each field must hold the exact instance that was started.
     */
    Animation animation1, animation2, animation3, animation4;
    /**
     * Set to 1 by populateLayout when an attribute has is_base_price 1. addToCart sends the
     * base-price fields only when this is 1.
     */
    private int is_base_price;
    /**
     * item_details_id of the base-price attribute. It is sent with is_base_price and cleared to
     * null each time the dialog opens.
     */
    private String base_price_item_detail_id;
    private String mLocationName;
    private String mEarlyClosingMessage, mStatus;
    private boolean restaurant_bussiness_hours_status;
    /**
     * Group and child positions received with the callback that opens the item dialog.
     */
    private int groupPosition = -1, childPosition = -1;
    /**
     * selectedTabNo keeps the chosen tab index so that repopulating the menu reloads the same
     * group. count is the number of tabs added by populateMenuItemTask.
     */
    private int selectedTabNo = 0, count = 0;
    /**
     * 2 when the current item has more than one attribute and 1 otherwise. It is passed to every
     * MenuItemDetailAdapter built for that item.
     */
    int layoutType = 1;
    /**
     * True while a menu request is in flight. onFailureRedirection uses it to decide whether to
     * drop the cached menu and hide the list.
     */
    private boolean isGetMenuRun = false;
    private String sLocationImageURL;

    private final String TAG = RestaurantDetailFragment.class.getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DashboardActivity; any other activity fails this cast. Its bottom
        // navigation, drawer and fragment transactions are used later.
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @return A new instance of fragment RestaurantDetailFragment.
     */
    public static RestaurantDetailFragment newInstance(String location_id, String restaurant_name, String phone,
                                                       String sRestBussHrs, double latitude, double longitude, String location_name, String early_closing_status,
                                                       String early_closing_message, String onlineOrder, boolean restaurant_business_hours_status,
                                                       String locationImageURL) {
        // Every value goes into the argument bundle so it survives the fragment being recreated.
        // The keys here must match the ones onCreate reads, including the spelling of
        // "eraly_closing_status"; changing only one side leaves the field null.
        RestaurantDetailFragment fragment = new RestaurantDetailFragment();
        Bundle args = new Bundle();
        args.putString("location_id", location_id);
        args.putString("restaurant_name", restaurant_name);
        args.putString("phone", phone);
        args.putString("restaurant_business_hrs", sRestBussHrs);
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        args.putString("location_name", location_name);
        args.putString("eraly_closing_status", early_closing_status);
        args.putString("early_closing_message", early_closing_message);
        args.putString("online_ordering", onlineOrder);
        args.putBoolean("restaurant_business_hours_status", restaurant_business_hours_status);
        args.putString("location_image_url", locationImageURL);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field keeps its default. When the bundle exists, restaurant
        // name, location name and image URL fall back to an empty string, the other strings to
        // null, and the hours flag to false.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mLocationId = bundle.getString("location_id");
            mRestaurantName = bundle.getString("restaurant_name", "");
            mLocationName = bundle.getString("location_name", "");
            mEarlyClosingStatus = bundle.getString("eraly_closing_status");
            mEarlyClosingMessage = bundle.getString("early_closing_message");
            mOnlineOrdering = bundle.getString("online_ordering");
            restaurant_bussiness_hours_status = bundle.getBoolean("restaurant_business_hours_status");
            sLocationImageURL = bundle.getString("location_image_url", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Empties the container before the new view goes in. The static mView is removed from any
        // old parent because a view can belong to only one parent.
        container.removeAllViews();
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
                parent.removeView(mView);
        }
        // If inflation throws, only the stack trace is printed and mView keeps whatever it held
        // before.
        try {
            // Inflate the layout for this fragment
            mView = inflater.inflate(R.layout.fragment_restaurant_detail, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        // initData must run before bindControls. It creates mUtility and finds every view that
        // bindControls wires up.
        initData();
        bindControls();

        // Uses the cached menu only when it is non-empty and this location equals the stored
        // "pref_rest_loc_id". For example, a cache built for location A and opened again for A
        // renders at once; opened for B, it refetches. Without a network connection,
        // isNetworkAvailable shows a popup and nothing is requested.
        if (isMenuItemDataAvailable()) {
            if (mLocationId.equalsIgnoreCase(mUtility.getSharedValue("pref_rest_loc_id", ""))) {
                populateMenuItemTask();
            } else {
                if (isNetworkAvailable())
                    getMenuItems();
            }
        } else {
            if (isNetworkAvailable())
                getMenuItems();
        }
        mUtility.hideVirtualKeyboard();
        return mView;
    }


    /**
     * True only when each level from getMenuItems down to menuGroup is non-null and menuGroup has
     * at least one group.
     */
    private boolean isMenuItemDataAvailable() {
        return AppInstance.getMenuItems != null && AppInstance.getMenuItems.responseData != null
                && AppInstance.getMenuItems.responseData.response != null
                && AppInstance.getMenuItems.responseData.response.menuGroup != null
                && !AppInstance.getMenuItems.responseData.response.menuGroup.isEmpty();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Binds the fragment's views and state. DataManager receives this fragment as its callback
     * target, so its results arrive in onSuccessRedirection and onFailureRedirection.
     */
    public void initData() {
        mContext = getActivity();
        mUtility = new Utility(mContext);
        dataManager = new DataManager(mContext, this);
        mtv_back = (TextView) mView.findViewById(R.id.tv_back);
        mtv_restaurant_name = (TextView) mView.findViewById(R.id.tv_restaurant_name);
        // The title combines the location name with the "menu" string, not the restaurant name.
        mtv_restaurant_name.setText(mLocationName + " " + mContext.getResources().getString(R.string.menu));
        reLayTutorial = (RelativeLayout) mView.findViewById(R.id.reLayTutorial_RestDetails);
        bGotIt = (Button) mView.findViewById(R.id.bGotIt_RestDetails);
        ivAnimateImage = (ImageView) mView.findViewById(R.id.ivAnimateImage);
        ivCartIcon = (ImageView) mView.findViewById(R.id.icon);
        mTabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        mExpandableListView = (ExpandableListView) mView.findViewById(R.id.listview);
        mExpandableListView.setChildDivider(getResources().getDrawable(R.color.constant_lightGrey));
        miv_cart_count = (TextView) mView.findViewById(R.id.iv_cart_count);
        sCustomerId = mUtility.getSharedValue("customer_id", "");
        mrl_cart_listing = (RelativeLayout) mView.findViewById(R.id.rl_cart_listing);
        // While this screen shows, the bottom navigation is hidden and the side drawer stays
        // locked closed.
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Shows the badge from the stored "CartCout" before any network result comes in.
        setCartCount();
        // Loads the image only when the URL is non-empty after checkNullString. Spaces are
        // replaced by %20, and the launcher icon serves as both placeholder and error image. The
        // image goes into ivAnimateImage, the view that animateFeature later animates.
        if (!mUtility.checkNullString(sLocationImageURL).isEmpty()) {
            Picasso.with(mContext)
                    .load(sLocationImageURL.replaceAll(" ", "%20"))
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(ivAnimateImage);
        }
    }

    /**
     * Wires listeners and hides the tutorial overlay once "Tutorial_Rest_details_screen" has been
     * stored as true.
     */
    public void bindControls() {
        if (mUtility.getBooleanSharedValue("Tutorial_Rest_details_screen", false))
            reLayTutorial.setVisibility(View.GONE);
        mtv_back.setOnClickListener(this);
        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
        mrl_cart_listing.setOnClickListener(this);
        bGotIt.setOnClickListener(this);
        // Only one category group stays open at a time. Expanding group 2 of four collapses groups
        // 0, 1 and 3, then scrolls group 2 into view with setSelectedGroup.
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (mMenuItemsAdapter != null) {
                    for (int i = 0; i < mMenuItemsAdapter.getGroupCount(); i++) {
                        if (i != groupPosition)
                            mExpandableListView.collapseGroup(i);
                    }
                    mExpandableListView.setSelectedGroup(groupPosition);
                }
            }
        });
    }

    /*Method to get details of menu Items*/
    private void getMenuItems() {
        // Set before the request so that a failure for this call clears the cached menu.
        // populateMenuItemTask or onFailureRedirection resets it.
        isGetMenuRun = true;
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.location_id = mLocationId;
        // customer_id is sent only when one is stored; otherwise the request field is left unset.
        if (!mUtility.getSharedValue("customer_id", "").isEmpty())
            request.customer_id = mUtility.getSharedValue("customer_id", "");
        // The result comes back asynchronously through onSuccessRedirection or
        // onFailureRedirection.
        dataManager.getMenuItems(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onResult(int tasksID) {
        switch (tasksID) {
            case 115:
                animateFeature();
                break;
            case 123:
                miv_cart_count.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCallBack(int taskID, String data, int group_position, int child_position, String location_id, String locationName) {
        // Task 117 keeps the tapped group and child positions and opens the item dialog, treating
        // data as the item ID.
        switch (taskID) {
            case 117:
                groupPosition = group_position;
                childPosition = child_position;
                itemDetailDialog(data);
                break;
        }
    }

    /**
     * Shows the early-closing message. Ticking the checkbox stores "false" under
     * "early_closing_status_value", which checkRestaurantOpenStatus and the closed-restaurant
     * popup read, so the popup stops appearing. Unticking does not store "true" again.
     */
    public void earlyClosingPopup() {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.loyalty_points_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView tv_msg = (TextView) mDialog.findViewById(R.id.tv_msg);
        TextView btn_ok = (TextView) mDialog.findViewById(R.id.tv_ok);
        CheckBox iv_checkbox = (CheckBox) mDialog.findViewById(R.id.iv_checkbox);
        tv_msg.setText(mEarlyClosingMessage);
        iv_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    mUtility.setSharedValue("early_closing_status_value", "false");
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Builds the attribute and quantity dialog from AppInstance.getItemDetails. Each call
     * reassigns mll_main, sv_menu, ll_required_field and both tutorial layouts, so later callbacks
     * act on the newest dialog.
     */
    public void itemDetailDialog(final String item_id) {

        // Translucent and not cancellable: the user leaves only through the cross or a submit that
        // passes validation.
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.menuitem_detail_layout);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        mDialog.setCancelable(false);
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
        // Raw text input with IME_ACTION_DONE gives the note field a Done key. The listener then
        // clears focus and hides the keyboard, and returns true only for that action.
        et_message.setRawInputType(InputType.TYPE_CLASS_TEXT);
        et_message.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    et_message.clearFocus();
                    mUtility.hideKeyboardFrom(mContext, et_message);
                    handled = true;
                }
                return handled;
            }
        });
        // Keeps the keyboard closed when the dialog opens, even though the note field can take
        // focus.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Clears the quantity and base-price state left by the previous dialog before
        // populateLayout runs, because populateLayout only sets the base-price fields and never
        // clears them.
        item_count = 1;
        is_base_price = 0;
        base_price_item_detail_id = null;
        // false means each attribute's option list starts collapsed. After a failed validation the
        // rows are rebuilt expanded.
        populateLayout(reLayQuantity, false);

        // Adds one each tap and shows the new value.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_count++;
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
                // Counting down stops at 1, the quantity that tvCount then shows.
                item_count--;
                if (item_count > 0) {
                    tvCount.setText(String.valueOf(item_count));
                } else {
                    item_count = 1;
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Checks the selections in AppInstance.liItemAttributesToAdd against the required
        // attributes of the item details. It either adds to the cart or shows which required
        // attributes are still missing.
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String amount = "";
                String item_detail_id = "";
                String attribute_option_id = "";

                // Required attribute IDs and their names, in server order, taken from entries
                // whose required flag is 1.
                List<String> liRequiredAttribute = new ArrayList<String>();
                List<String> requiedAttributeName = new ArrayList<String>();

                if (AppInstance.getItemDetails != null && AppInstance.getItemDetails.responseData != null &&
                        AppInstance.getItemDetails.responseData.response != null && AppInstance.getItemDetails.responseData.response.item_details != null &&
                        AppInstance.getItemDetails.responseData.response.item_details.size() > 0) {
                    for (int i = 0; i < AppInstance.getItemDetails.responseData.response.item_details.size(); i++) {
                        if (AppInstance.getItemDetails.responseData.response.item_details.get(i).required == 1) {
                            liRequiredAttribute.add(AppInstance.getItemDetails.responseData.response.item_details.get(i).attribute_id);
                            requiedAttributeName.add(AppInstance.getItemDetails.responseData.response.item_details.get(i).attribute_name);
                        }
                    }
                }

                // Joins the selections into parallel comma-separated strings in list order. For
                // example, two picks with amounts "1.50" and "0.75" give amount "1.50,0.75";
                // item_detail_id and attribute_option_id line up position by position.
                if (AppInstance.liItemAttributesToAdd != null && AppInstance.liItemAttributesToAdd.size() > 0) {
                    amount = AppInstance.liItemAttributesToAdd.get(0).amount;
                    item_detail_id = AppInstance.liItemAttributesToAdd.get(0).item_detail_id;
                    attribute_option_id = AppInstance.liItemAttributesToAdd.get(0).attribute_option_id;

                    for (int i = 1; i < AppInstance.liItemAttributesToAdd.size(); i++) {
                        amount = amount + "," + AppInstance.liItemAttributesToAdd.get(i).amount;
                        item_detail_id = item_detail_id + "," + AppInstance.liItemAttributesToAdd.get(i).item_detail_id;
                        attribute_option_id = attribute_option_id + "," + AppInstance.liItemAttributesToAdd.get(i).attribute_option_id;
                    }
                }

                // With at least one selection, each required attribute needs a selection whose
                // attribute_id matches it.
                if (AppInstance.liItemAttributesToAdd != null && AppInstance.liItemAttributesToAdd.size() > 0) {

                    List<String> liRequiredCheckedAttribute = new ArrayList<String>();
                    List<String> liRequiredErrorList = new ArrayList<String>();

                    boolean checkITem = false;

                    if (liRequiredAttribute.size() > 0) {
                        if (AppInstance.liItemAttributesToAdd.size() > 0) {
                            // For each required ID, the inner break adds it to the checked list at
                            // most once, on the first matching selection, however many options are
                            // picked for it.
                            for (int n = 0; n < liRequiredAttribute.size(); n++) {
                                for (int j = 0; j < AppInstance.liItemAttributesToAdd.size(); j++) {
                                    if (liRequiredAttribute.get(n).toString().equals(AppInstance.liItemAttributesToAdd.get(j).attribute_id)) {
                                        liRequiredCheckedAttribute.add(liRequiredAttribute.get(n).toString());
                                        break;
                                    }
                                }
                            }
                            // If no required attribute was matched, every required attribute is
                            // reported as missing.
                            if (liRequiredCheckedAttribute.size() == 0) {
                                if (liRequiredAttribute.size() > 0)
                                    liRequiredErrorList.addAll(liRequiredAttribute);
                            } else {
                                // Both lists are sorted so the comparison ignores order. For
                                // example, required [7, 3] and checked [7, 3] both become [3, 7]
                                // and pass. If only 3 is covered, checked is [3], and the set
                                // difference below leaves {7} as the error.
                                Collections.sort(liRequiredAttribute);
                                Collections.sort(liRequiredCheckedAttribute);
                                if (liRequiredAttribute.equals(liRequiredCheckedAttribute)) {
                                    checkITem = true;
                                } else {
                                    // The TreeSet difference removes duplicates and keeps the
                                    // missing IDs in natural string order.
                                    HashSet hsReqAttri = new HashSet<String>();
                                    hsReqAttri.addAll(liRequiredAttribute);
                                    HashSet hsReqCheckedAttri = new HashSet<String>();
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
                        // Without required attributes, any non-empty selection can be added.
                        checkITem = true;
                    }

                    // The note is read before dismissing, and the quantity is captured before
                    // item_count is set back to 1, so the request carries what the user entered.
                    if (checkITem) {
                        String notes = et_message.getText().toString();
                        mDialog.dismiss();
                        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                        String quantity = String.valueOf(item_count);
                        item_count = 1;
                        singleTypeS = false;
                        layout_type = -1;
                        addToCart(quantity, item_id, notes, amount, attribute_option_id, item_detail_id);
                    } else {
                        // For each missing ID, looks up the required attribute with that ID and
                        // adds one "select at least one option" line with its name. Lines are
                        // separated by a blank line.
                        String dispalyMessage = "";
                        for (int i = 0; i < liRequiredErrorList.size(); i++) {
                            if (AppInstance.getItemDetails != null && AppInstance.getItemDetails.responseData != null &&
                                    AppInstance.getItemDetails.responseData.response != null && AppInstance.getItemDetails.responseData.response.item_details != null &&
                                    AppInstance.getItemDetails.responseData.response.item_details.size() > 0) {
                                for (int j = 0; j < AppInstance.getItemDetails.responseData.response.item_details.size(); j++) {
                                    if (AppInstance.getItemDetails.responseData.response.item_details.get(j).required == 1 && liRequiredErrorList.get(i).equals(AppInstance.getItemDetails.responseData.response.item_details.get(j).attribute_id)) {
                                        if (dispalyMessage.equals("")) {
                                            dispalyMessage = mContext.getResources().getString(R.string.select_atleast_one_option) + " " + AppInstance.getItemDetails.responseData.response.item_details.get(j).attribute_name;
                                        } else {
                                            dispalyMessage = dispalyMessage + "\n\n" + mContext.getResources().getString(R.string.select_atleast_one_option) + " " + AppInstance.getItemDetails.responseData.response.item_details.get(j).attribute_name;
                                        }
                                    }
                                }
                            }
                        }
                        Log.i("message", dispalyMessage);
                        showAttributeSelectionPopUp(dispalyMessage, 2);
                    }
                } else {
                    // No selection at all: if anything is required, the message names only the
                    // first required attribute in server order.
                    if (liRequiredAttribute.size() > 0) {
                        showAttributeSelectionPopUp(mContext.getResources().getString(R.string.selectOneOption) + " " + requiedAttributeName.get(0), 1);
                    } else {
                        // No selection and nothing required: the item is added with empty amount
                        // and ID strings.
                        String notes = et_message.getText().toString();
                        mDialog.dismiss();
                        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                        String quantity = String.valueOf(item_count);
                        item_count = 1;
                        singleTypeS = false;
                        layout_type = -1;
                        addToCart(quantity, item_id, notes, amount, attribute_option_id, item_detail_id);
                    }
                }
            }

            // OK closes this popup, clears the attribute rows and rebuilds them expanded through
            // populateLayout(…, true), then plays the highlight on the required hints. It uses its
            // own local dialog, which hides the outer dialog's variable inside this method.
            private void showAttributeSelectionPopUp(String msg, int type) {
                final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
                mDialog.setContentView(R.layout.error_popup);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mDialog.setCancelable(false);
                TextView btn_ok = (TextView) mDialog.findViewById(R.id.tv_ok);
                TextView et_postMsg = (TextView) mDialog.findViewById(R.id.tv_error_msg);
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
        // Posted so the scroll runs after the first layout pass, which opens the dialog scrolled
        // to the top.
        sv_menu.post(new Runnable() {
            @Override
            public void run() {
                sv_menu.scrollTo(0, 0);
            }
        });
        mDialog.show();
    }

    /**
     * Shows a tap-target tutorial prompt over the given layout inside the dialog. The state-change
     * listener does nothing.
     */
    private void showListPrompts(Dialog mDialog, int theme_black_noTitleBar_fullscreen, LinearLayout mll_main) {
        new MaterialTapTargetPrompt.Builder(mDialog)
                .setTarget(mll_main)
                .setPrimaryText(mContext.getResources().getString(R.string.tutorial_tap_for_menu1))
                .setSecondaryText(mContext.getResources().getString(R.string.tutorial_tap_for_menu2))
                .setPromptBackground(new RectanglePromptBackground())
                .setPromptFocal(new RectanglePromptFocal())
                .setBackgroundColour(mContext.getResources().getColor(R.color.prompt_layout_color))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                    }
                }).show();
    }

    /**
     * Adds one attribute row per item-details entry, in server order, and sets the quantity row
     * and static selection flags. The flags end up describing the last entry. For example, entries
     * "S" then "M" leave singleTypeS false, layout_type -1 and the quantity row visible.
     */
    private void populateLayout(RelativeLayout reLayQuantity, boolean isOpened) {

        if (AppInstance.getItemDetails != null && AppInstance.getItemDetails.responseData != null &&
                AppInstance.getItemDetails.responseData.response != null && AppInstance.getItemDetails.responseData.response.item_details != null &&
                AppInstance.getItemDetails.responseData.response.item_details.size() > 0) {
            ItemDetails itemDetails;

            // More than one attribute selects layout type 2 for every adapter built in this call;
            // a single attribute selects 1.
            if (AppInstance.getItemDetails.responseData.response.item_details.size() > 1) {
                layoutType = 2;
            } else {
                layoutType = 1;
            }

            for (int i = 0; i < AppInstance.getItemDetails.responseData.response.item_details.size(); i++) {
                itemDetails = AppInstance.getItemDetails.responseData.response.item_details.get(i);

                // Only an item with a single "M" attribute hides the quantity row. Any other
                // combination shows it.
                if (AppInstance.getItemDetails.responseData.response.item_details.size() == 1) {
                    if (itemDetails.select_type.equalsIgnoreCase("M")) {
                        reLayQuantity.setVisibility(View.GONE);
                        singleTypeS = false;
                        layout_type = -1;
                    } else {
                        reLayQuantity.setVisibility(View.VISIBLE);
                        singleTypeS = true;
                        layout_type = 1;
                    }
                } else {
                    if (itemDetails.select_type.equalsIgnoreCase("M")) {
                        reLayQuantity.setVisibility(View.VISIBLE);
                        singleTypeS = false;
                        layout_type = -1;
                    } else {
                        reLayQuantity.setVisibility(View.VISIBLE);
                        singleTypeS = true;
                        layout_type = 1;
                    }
                }

                // Only a base-price attribute overwrites these fields. If several exist, the last
                // one wins. They are cleared when a dialog opens.
                if (itemDetails.is_base_price == 1) {
                    is_base_price = itemDetails.is_base_price;
                    base_price_item_detail_id = itemDetails.item_details_id;
                }
                // isOpened decides whether the option lists start expanded. The index i goes to
                // the multi-select adapter as its position.
                addViewOnLayout(itemDetails.attributeOptions, itemDetails.attribute_name, itemDetails.select_type, itemDetails.attribute_id, layoutType, itemDetails.required, itemDetails.attr_max_select, i, itemDetails.actual_price, itemDetails.is_base_price, isOpened);
            }
        }
    }

    /* Method to add item to cart
    *
    * @parm quantity item quantity
    * @parm item_id add item id to cart
    * @parm notes add some special notes if you like to order
    * @parm attribute_option_id add item attribute_option_id if required
    * */
    private void addToCart(String quantity, String item_id, String notes, String amount, String attribute_option_id, String item_detail_id) {
        // The request goes out only when a connection exists; a slow link only adds a toast.
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext))
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            AddToCart request = new AddToCart();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.mode = "1";
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.quantity = quantity;
            request.item_id = item_id;
            request.item_note = notes;
            request.customer_id = sCustomerId;
            request.location_id = mLocationId;
            // Chooses between the two request formats depending on whether menuItemDetailAdapter
            // has been set, which addViewOnLayout does for "M" attributes. The first format sends
            // the selection objects; the other sends the joined strings.
            if (menuItemDetailAdapter != null) {
                // The list is copied here because the shared list is cleared just below, before
                // the request is sent.
                request.attribute_options = new ArrayList<>(AppInstance.liItemAttributesToAdd);
            } else {
                request.amount = amount;
                request.attribute_option_id = attribute_option_id;
                request.item_detail_id = item_detail_id;
            }
            // Base-price fields are added only when an attribute of this item had is_base_price 1.
            if (is_base_price == 1) {
                request.is_base_price = is_base_price;
                request.base_price_item_detail_id = base_price_item_detail_id;
            }
            // Empties the shared selection list so the next item dialog starts with no picks.
            AppInstance.liItemAttributesToAdd.clear();
            AppInstance.liItemAttributesToAdd = new ArrayList<>();
            dataManager.addToCart(request);
        } else {
            // Hides the progress dialog that the submit handler showed before calling this method.
            mUtility.hideProgressDialog();
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
        }
    }

    /**
     * Inflates one attribute row with a name header, a required marker, an optional base price and
     * an option list, then appends it to mll_main. mll_main must already belong to the open
     * dialog.
     */
    private void addViewOnLayout(final ArrayList<ItemDetailAttributeOption> attributeOptions, String heading, String selectTYpe, String attributeId, final int layoutType, int requiredFiled, int attr_max_select, int position, String price, int isBasePrice, boolean isAttributeOpened) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu_detail_list_item_layout, null);
        final LinearLayout liLayItemName = (LinearLayout) view.findViewById(R.id.ll_first);
        final LinearLayout liLayLists = (LinearLayout) view.findViewById(R.id.liLayLists);
        TextView tv_menu_item_name = (TextView) view.findViewById(R.id.tv_menu_item_name);
        TextView tvBasePriceAmount = (TextView) view.findViewById(R.id.tvBasePriceAmount);
        final ImageView ivGroupIndicator = (ImageView) view.findViewById(R.id.ivGroupIndicator);
        ImageView iv_stat_icon = (ImageView) view.findViewById(R.id.iv_stat_icon);
        ListView lv_menu_details_mutiple_select = (ListView) view.findViewById(R.id.lv_menu_details);
        ListView lv_menu_details_single_select = (ListView) view.findViewById(R.id.lv_menu_details_single_choice);
        // A one-element array, so the click listener can change the open state it captured.
        final boolean isOpened[] = {isAttributeOpened};

        // The expand state and indicator apply only when there are options; otherwise the header
        // has no toggle and its indicator is hidden below.
        if (attributeOptions != null && !attributeOptions.isEmpty()) {
            if (isOpened[0]) {
                liLayLists.setVisibility(View.VISIBLE);
                ivGroupIndicator.setSelected(true);
            } else {
                liLayLists.setVisibility(View.GONE);
                ivGroupIndicator.setSelected(false);
            }
        }
        // requiredFiled 0 hides the required marker; any other value shows it.
        if (requiredFiled == 0) {
            iv_stat_icon.setVisibility(View.GONE);
        } else {
            iv_stat_icon.setVisibility(View.VISIBLE);
        }
        tv_menu_item_name.setText(heading);
        // The price shows only for base-price attributes, as the dollar string followed by the
        // price passed through checkNullString.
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

        // Tapping the header flips the open state, showing or hiding the option list and marking
        // the indicator selected to match.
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

        // Single-choice mode lets the list hold one checked row.
        lv_menu_details_single_select.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lv_menu_details_single_select.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
        // Select type "M", matched without regard to case, uses the multi-select adapter; any
        // other value uses the single-choice adapter.
        if (selectTYpe.equalsIgnoreCase("M")) {
            lv_menu_details_single_select.setVisibility(View.GONE);
            lv_menu_details_mutiple_select.setVisibility(View.VISIBLE);
            menuItemDetailAdapter = new MenuItemDetailAdapter(mContext, attributeOptions, attributeId, layoutType, attr_max_select, position);
            lv_menu_details_mutiple_select.setAdapter(menuItemDetailAdapter);
            setListViewHeightBasedOnItems(lv_menu_details_mutiple_select, "multiselect");
        } else {
            lv_menu_details_single_select.setVisibility(View.VISIBLE);
            lv_menu_details_mutiple_select.setVisibility(View.GONE);
            // The single-choice adapter gets the required flag; the multi-select adapter gets the
            // attribute ID, layout type, selection limit and position.
            MenuDetailSingleChoiceAdapter menuDetailSingleChoiceAdapter = new MenuDetailSingleChoiceAdapter(mContext, attributeOptions, requiredFiled);
            lv_menu_details_single_select.setAdapter(menuDetailSingleChoiceAdapter);
            setListViewHeightBasedOnItems(lv_menu_details_single_select, "singleselect");
        }
        // Rows are appended, so calling populateLayout again without first clearing mll_main would
        // duplicate them. showAttributeSelectionPopUp clears it first.
        mll_main.addView(view);
    }

    /**
     * Gives a ListView a fixed height equal to all its rows, so it shows every option inside the
     * dialog's ScrollView without scrolling itself. The tag must match the adapter type, or the
     * cast fails. Returns false when there is no adapter or the tag is not recognised.
     */
    public boolean setListViewHeightBasedOnItems(ListView listView, String select) {

        boolean done = false;
        if (select.equalsIgnoreCase("singleselect")) {
            MenuDetailSingleChoiceAdapter menuDetailAdapter = (MenuDetailSingleChoiceAdapter) listView.getAdapter();
            if (menuDetailAdapter != null) {

                int numberOfItems = menuDetailAdapter.getCount();

                // Get total height of all items.
                int totalItemsHeight = 0;
                for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                    View item = menuDetailAdapter.getView(itemPos, null, listView);
                    // Each row is measured with a width of at most 300dp and no height limit. At a
                    // density of 2, for example, the cap is 600px.
                    float px = 300 * (listView.getResources().getDisplayMetrics().density);
                    item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    totalItemsHeight += item.getMeasuredHeight();
                }

                // Get total height of all item dividers.
                int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

                // Set list height.
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalItemsHeight + totalDividersHeight;
                listView.setLayoutParams(params);
                listView.requestLayout();

                done = true;
            }
        } else if (select.equalsIgnoreCase("multiselect")) {
            MenuItemDetailAdapter menuDetailAdapter = (MenuItemDetailAdapter) listView.getAdapter();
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

                // Get padding
                int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

                // Set list height.
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // The multi-select list also adds its top and bottom padding; the single-choice
                // branch does not.
                params.height = totalItemsHeight + totalDividersHeight + totalPadding;
                listView.setLayoutParams(params);
                listView.requestLayout();


                done = true;
            }
        }
        return done;
    }

    /**
     * Handles taps on the back label, the tutorial's "Got it" button and the cart button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back pops the fragment back stack. With an empty stack it opens MainDashboard
            // instead.
            case R.id.tv_back:
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                }
                break;
            // The flag stored here stops bindControls from showing the overlay again, and the list
            // prompt then points at the menu.
            case R.id.bGotIt_RestDetails:
                mUtility.setBooleanSharedValue("Tutorial_Rest_details_screen", true);
                reLayTutorial.setVisibility(View.GONE);
                showListPrompt();
                break;
            // The cart opens only when a cart location is stored, it equals the stored
            // "location_id", and the stored count is not 0. A different stored location asks
            // whether to empty that older cart first.
            case R.id.rl_cart_listing:
                String location_id = mUtility.getSharedValue("add_to_cart_location_id", "");
                if (!location_id.isEmpty()) {
                    if (location_id.equalsIgnoreCase(mUtility.getSharedValue("location_id", ""))) {
                        if (mUtility.getIntSharedValue("CartCout", 0) != 0) {
                            Constants.SplashScreen.fragmentNo = 2;
                            Fragment cartlistingFragment = null;
                            if (!location_id.isEmpty()) {
                                cartlistingFragment = CartListingFragment.newInstance(location_id, mEarlyClosingStatus, mEarlyClosingMessage);
                            } else {
                                cartlistingFragment = CartListingFragment.newInstance(mLocationId, mEarlyClosingStatus, mEarlyClosingMessage);
                            }
                            mDashboardActivity.commitAndAddToBackStack(cartlistingFragment, CartListingFragment.class.getSimpleName());
                        } else {
                            mUtility.errorPopup(mContext, getResources().getString(R.string.noItemsInCart));
                        }
                    } else {
                        showDeletePreviousCartItemPopUp(location_id);
                    }
                } else {
                    mUtility.errorPopup(mContext, getResources().getString(R.string.noItemsInCart));
                }
                break;
        }
    }

    //TODO Tutorial with MaterialTapTargetPrompt library
    private void showListPrompt() {
        // Highlights the menu list after the tutorial overlay closes. The state-change listener
        // does nothing.
        new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(mExpandableListView)
                .setPrimaryText(mContext.getResources().getString(R.string.tutorial_tap_for_menu1))
                .setSecondaryText(mContext.getResources().getString(R.string.tutorial_tap_for_menu2))
                .setPromptBackground(new RectanglePromptBackground())
                .setPromptFocal(new RectanglePromptFocal())
                .setBackgroundColour(mContext.getResources().getColor(R.color.prompt_layout_color))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                    }
                }).show();
    }

    /**
     * Asks whether to empty the cart held for another location. The message names the location
     * stored under "location_name", which the add-to-cart success branch writes.
     */
    public void showDeletePreviousCartItemPopUp(final String location_id) {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.delete_previous_cart_items);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView tv_error_msg = (TextView) mDialog.findViewById(R.id.tv_error_msg);
        tv_error_msg.setText(mContext.getResources().getString(R.string.prev_err_cart) + " " + mUtility.getSharedValue("location_name", "") + mContext.getResources().getString(R.string.next_err_cart));
        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) mDialog.findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // OK empties the cart of the given older location, not this one. The result comes back
        // through onSuccessRedirection or onFailureRedirection.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (NetworkUtils.isConnected(mContext)) {
                    if (!NetworkUtils.isConnectedFast(mContext))
                        mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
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
     * Hides the progress dialog first, even when the fragment is detached. The branches that touch
     * views and preferences run only while the fragment is attached.
     */
    @Override
    public void onSuccessRedirection(int taskID) {
        mUtility.hideProgressDialog();
        if (isAdded()) {
            switch (taskID) {
                // Renders the menu that was just fetched. It then sends the preference request
                // when the stored "location_id" differs from "pref_rest_loc_id"; task 142 later
                // stores this location, which lets onCreateView reuse the cache.
                case 110:
                    Constants.ConditionalConstant.IS_LOCATION_SETTING_RUNNABLE = true;
                    populateMenuItemTask();
                    String location_id = mUtility.getSharedValue("location_id", "");
                    String rest_loc_id = mUtility.getSharedValue("pref_rest_loc_id", "");
                    if (!location_id.equalsIgnoreCase(rest_loc_id)) {
                        saveAsPreferredRest(mLocationId);
                    }
                    break;
                case 115:
                    // The cart location and count are stored for the cart badge and the location
                    // check in onClick.
                    mUtility.setSharedValue("add_to_cart_location_id", mLocationId);
                    mUtility.setSharedValue("location_name", mLocationName);
                    if (AppInstance.addToCart != null && AppInstance.addToCart.responseData != null && AppInstance.addToCart.responseData.response != null)
                        mUtility.setIntSharedValue("CartCout", AppInstance.addToCart.responseData.response.cart_count);
                    animateFeature();
                    break;
                // Clears everything tied to the old cart: location, count, location name, coupon
                // and tip. It also hides the badge.
                case 123:
                    mUtility.setSharedValue("add_to_cart_location_id", "");
                    mUtility.setIntSharedValue("CartCout", 0);
                    mUtility.setSharedValue("location_name", "");
                    AppInstance.CouponCode = "";
                    AppInstance.tipAmount = "";
                    miv_cart_count.setVisibility(View.GONE);
                    break;
                // After this the cached menu counts as belonging to this location on the next
                // onCreateView.
                case 142:
                    mUtility.setSharedValue("pref_rest_loc_id", mUtility.checkNullString(mLocationId));
                    break;
            }
        }
    }

    /**
     * Sends the location as preferred, together with the device identifier, the OneSignal
     * subscription user ID and, when one is stored, the customer ID.
     */
    private void saveAsPreferredRest(String location_id) {
        final OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        String oneSignal_UserId = status.getSubscriptionStatus().getUserId();
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.unique_device_identifier = mUtility.getSharedValue("unique_device_identifier", "");
        request.location_id = location_id;
        request.onesignal_userid = oneSignal_UserId;
        if (!mUtility.getSharedValue("customer_id", "").isEmpty())
            request.customer_id = mUtility.getSharedValue("customer_id", "");
        dataManager.savePreferredRest(request);
    }

    /**
     * Count 0 hides and empties the badge; any other value shows it.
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
     * Shows the list, ends the in-flight menu flag and hides the progress dialog. It then rebuilds
     * one tab per menu group from the cache, refreshes the badge and checks whether the restaurant
     * is open.
     */
    private void populateMenuItemTask() {
        mExpandableListView.setVisibility(View.VISIBLE);
        isGetMenuRun = false;
        mUtility.hideProgressDialog();
        // Tabs are rebuilt from scratch, so a second call never duplicates them.
        mTabLayout.removeAllTabs();
        count = 0;
        if (AppInstance.getMenuItems != null && AppInstance.getMenuItems.responseData != null
                && AppInstance.getMenuItems.responseData.response != null
                && AppInstance.getMenuItems.responseData.response.menuGroup != null) {
            for (MenuGroup menuGroup : AppInstance.getMenuItems.responseData.response.menuGroup) {
                count++;
                mTabLayout.addTab(mTabLayout.newTab().setText(menuGroup.name));
            }
            // Loads the categories for the remembered tab index.
            onTabChanges(selectedTabNo);
        }

        if (mUtility.getIntSharedValue("CartCout", 0) == 0) {
            miv_cart_count.setVisibility(View.GONE);
            miv_cart_count.setText("");
        } else {
            miv_cart_count.setVisibility(View.VISIBLE);
            miv_cart_count.setText(String.valueOf(mUtility.getIntSharedValue("CartCout", 0)));
        }
        // Runs after every menu render, so the open or closed popups show on each load.
        checkRestaurantOpenStatus();
    }

    /**
     * When the restaurant is open, shows the early-closing popup only if the status is "on", the
     * stored value (default "true") is still "true" and the message is non-empty. When it is
     * closed, shows the closed popup, whose OK button runs the same early-closing check.
     */
    private void checkRestaurantOpenStatus() {
        if (restaurant_bussiness_hours_status) {
            if (mEarlyClosingStatus.equalsIgnoreCase("on")) {
                mStatus = mUtility.getSharedValue("early_closing_status_value", "true");
                if (mStatus != null && mStatus.equalsIgnoreCase("true")) {
                    if (mEarlyClosingMessage != null && !mEarlyClosingMessage.isEmpty()) {
                        earlyClosingPopup();
                    }
                }
            }
        } else {
            // Closed takes priority: the early-closing popup can appear only after this one is
            // dismissed.
            String message = getResources().getString(R.string.restaurantCloseMsg);
            showRestaurantClosePopUp(message);
        }
    }

    /**
     * A non-cancellable error-style popup, so OK is the only way out. That button then chains into
     * the early-closing check.
     */
    private void showRestaurantClosePopUp(String message) {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.error_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        TextView btn_ok = (TextView) mDialog.findViewById(R.id.tv_ok);
        TextView et_postMsg = (TextView) mDialog.findViewById(R.id.tv_error_msg);
        et_postMsg.setText(message);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mEarlyClosingStatus.equalsIgnoreCase("on")) {
                    mStatus = mUtility.getSharedValue("early_closing_status_value", "true");
                    if (mStatus != null && mStatus.equalsIgnoreCase("true")) {
                        if (mEarlyClosingMessage != null && !mEarlyClosingMessage.isEmpty()) {
                            earlyClosingPopup();
                        }
                    }
                }
            }
        });
        mDialog.show();
    }

    /**
     * Hides the progress dialog first. It returns early while detached because the rest needs
     * resources and views.
     */
    @Override
    public void onFailureRedirection(String errorMessage) {
        mUtility.hideProgressDialog();
        if (!isAdded()) {
            return;
        }
        // The "no items in cart" error is compared with a string resource and only hides the
        // badge; no popup is shown.
        if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.noItemsInCartErr))) {
            miv_cart_count.setVisibility(View.GONE);
            miv_cart_count.setText("");
        } else {
            // A failed menu request drops the cached menu, clears the tabs and hides the list so
            // an old menu is not shown. Other failures only show the message.
            if (isGetMenuRun) {
                isGetMenuRun = false;
                AppInstance.getMenuItems = null;
                mTabLayout.removeAllTabs();
                mExpandableListView.setVisibility(View.INVISIBLE);
                mUtility.errorPopup(mContext, errorMessage);
            } else {
                mUtility.errorPopup(mContext, errorMessage);
            }
        }
    }

    //TODO Tab Selection Listener
    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Stores the index so populateMenuItemTask reloads the same tab, then rebuilds the
            // list for it.
            selectedTabNo = tab.getPosition();
            onTabChanges(selectedTabNo);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Builds a MenuItemsAdapter from the categories of the group at position and passes this
     * fragment, so item taps reach onCallBack. It does nothing when the cache or that group's
     * category list is missing.
     */
    private void onTabChanges(int position) {
        if (AppInstance.getMenuItems != null && AppInstance.getMenuItems.responseData != null
                && AppInstance.getMenuItems.responseData.response != null
                && AppInstance.getMenuItems.responseData.response.menuGroup != null
                && AppInstance.getMenuItems.responseData.response.menuGroup.size() > 0
                && AppInstance.getMenuItems.responseData.response.menuGroup.get(position).arrCategory != null) {

            mMenuItemsAdapter = new MenuItemsAdapter(mContext,
                    AppInstance.getMenuItems.responseData.response.menuGroup.get(position).arrCategory,
                    mLocationId, this, mDashboardActivity, mLocationName, mOnlineOrdering, mEarlyClosingStatus, mEarlyClosingMessage);
            mExpandableListView.setAdapter(mMenuItemsAdapter);
            // SETTING GROUP STATE TO COLLAPSED
            int count = mMenuItemsAdapter.getGroupCount();
            // Every group starts collapsed after a tab change; a local count hides the field of
            // the same name here.
            for (int i = 0; i < count; i++)
                mExpandableListView.collapseGroup(i);
        }
    }

    /**
     * Returns true whenever connected; a slow link only adds a toast. With no connection it shows
     * the no-network popup and returns false.
     */
    private boolean isNetworkAvailable() {
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
                return true;
            }
            return true;
        } else {
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
            return false;
        }
    }

    /**
     * Starts a chain: animation1 plays on the location image. onAnimationEnd then starts the
     * cart-icon shake, and the shake's end refreshes the badge.
     */
    private void animateFeature() {
        animation1 = AnimationUtils.loadAnimation(mContext, R.anim.myanim);
        animation1.setAnimationListener(this);
        ivAnimateImage.startAnimation(animation1);
    }

    /**
     * One animation4 instance runs on both tutorial layouts, and animation3 runs on the
     * required-field layout. animation3 has no branch in the listener methods.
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

    /**
     * Shows the moving image and hides the badge while it plays. It shows both tutorial hints
     * while animation4 runs.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        if (animation == animation1) {
            ivAnimateImage.setVisibility(View.VISIBLE);
            miv_cart_count.setVisibility(View.GONE);
        } else if (animation == animation4) {
            reLayTutorial_MenuAttrrbute_1.setVisibility(View.VISIBLE);
            reLayTutorial_MenuAttrrbute_2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The end of animation1 hides the image and starts animation2 on the cart icon. The end of
     * animation2 shows the badge and reloads its count. The end of animation4 hides the hints.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == animation2) {
            ivCartIcon.clearAnimation();
            miv_cart_count.setVisibility(View.VISIBLE);
            setCartCount();
        } else if (animation == animation1) {
            ivAnimateImage.clearAnimation();
            ivAnimateImage.setVisibility(View.GONE);
            // A new instance is loaded each time, so the reference check for animation2 matches
            // the shake that is currently running.
            animation2 = AnimationUtils.loadAnimation(mContext, R.anim.shake_error);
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
