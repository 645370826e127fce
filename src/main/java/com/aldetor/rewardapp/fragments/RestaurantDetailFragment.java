/*
 * Shows one restaurant location's menu as a row of tabs, one per menu group, each tab filling an
 * expandable list of categories; picking an item opens a detail dialog where attribute options,
 * quantity and a note are chosen and then posted to the cart. Menu data lives in
 * AppInstance.getMenuItems and is reused when the location matches the stored preferred location,
 * otherwise it is fetched through DataManager, which reports back through onSuccessRedirection or
 * onFailureRedirection. The detail dialog shares state with the attribute lists through
 * AppInstance.liItemAttributesToAdd and the public static fields item_count, singleTypeS and
 * layout_type. onAttach must supply the DashboardActivity before onCreateView, and initData must
 * find the views before bindControls wires them. A successful add-to-cart starts a chain of
 * animations that ends by refreshing the cart badge from shared preferences.
 */
package com.aldetor.rewardapp.fragments;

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

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.adapters.MenuDetailSingleChoiceAdapter;
import com.aldetor.rewardapp.adapters.MenuItemDetailAdapter;
import com.aldetor.rewardapp.adapters.MenuItemsAdapter;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.interfaces.CallBackForRedirection;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.AddToCart;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.models.ItemDetailAttributeOption;
import com.aldetor.rewardapp.models.ItemDetails;
import com.aldetor.rewardapp.models.MenuGroup;
import com.aldetor.rewardapp.utils.Constants;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;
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
 * Implements the service, adapter, click and animation callback interfaces itself, so DataManager,
 * MenuItemsAdapter, the clickable views and the loaded animations all report back to this one
 * instance.
 */
public class RestaurantDetailFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener, CallBackForRedirection, Animation.AnimationListener {

    /**
     * Location id read from the arguments; it is sent with every menu, cart and
     * preferred-restaurant request and compared with the stored preferred location to decide
     * whether the cached menu can be reused.
     */
    private String mLocationId;
    private String mRestaurantName;
    private String mLocationName;
    /**
     * Compared with "on" to decide whether the early-closing popup may be shown.
     */
    private String mEarlyClosingStatus;
    private String mEarlyClosingMessage;
    /**
     * Holds the early_closing_status_value preference just read; "true" (also the default) lets
     * the early-closing popup appear.
     */
    private String mStatus;
    private String sCustomerId;
    /**
     * Set in onAttach; initData, the cart button and the back button all dereference it, so the
     * fragment only works inside a DashboardActivity.
     */
    private DashboardActivity mDashboardActivity = null;
    private DataManager dataManager;
    private TextView mtv_back;
    private TextView mtv_restaurant_name;
    private TabLayout mTabLayout;
    /* Global Declaration for Menu Tab Openning and Closing */
    private int groupPosition = -1;
    private int childPosition = -1;
    /**
     * Index of the most recently selected tab, passed to onTabChanges when the tabs are rebuilt.
     */
    private int selectedTabNo = 0;
    private ExpandableListView mExpandableListView;
    private TextView miv_cart_count;
    private MenuItemsAdapter mMenuItemsAdapter;
    /**
     * Static, so the view outlives this instance; onCreateView detaches any previous one from its
     * parent before inflating a new one.
     */
    public static View mView = null;
    private RelativeLayout mrl_cart_listing;
    private Context mContext;
    private MenuItemDetailAdapter menuItemDetailAdapter;
    /**
     * Quantity for the open detail dialog; reset to 1 when a dialog opens and again just after
     * submit copies it into the request.
     */
    public static int item_count = 1;
    private String mOnlineOrdering;
    private LinearLayout mll_main;
    private  ScrollView sv_menu;
    /**
     * Both set by populateLayout from each attribute group's select type and reset after a submit;
     * being public static they hold the values of the last group laid out.
     */
    public static boolean singleTypeS = false;
    /**
     * -1 for a multi-select ("M") group and 1 for any other select type, as assigned in
     * populateLayout.
     */
    public static int layout_type = -1;
    private RelativeLayout reLayTutorial;
    private ImageView ivAnimateImage;
    private Button bGotIt;
    private ImageView ivCartIcon;
    private RelativeLayout reLayTutorial_MenuAttrrbute_1;
    private RelativeLayout reLayTutorial_MenuAttrrbute_2;
    private String sLocationImageURL;
    private boolean restaurant_bussiness_hours_status;
    /**
     * Points at the required-field area of the most recent detail dialog and is animated when a
     * required group was left empty.
     */
    LinearLayout ll_required_field;
    private Utility mUtility;
    /**
     * Becomes 1 only when an attribute group of the open item has is_base_price == 1; addToCart
     * forwards it with base_price_item_detail_id, and both are reset when a dialog opens and after
     * task 115 succeeds.
     */
    private int is_base_price;
    private String base_price_item_detail_id;
    /**
     * Counts the tabs added from menu groups in populateMenuItemTask.
     */
    private int count = 0;

    /**
     * The animations are compared by identity in onAnimationStart and onAnimationEnd to tell which
     * step of a chain has started or ended.
     */
    Animation animation1;
    Animation animation3;
    Animation animation4;
    Animation animation2;
    /**
     * 2 when the item has more than one attribute group and 1 otherwise; populateLayout passes it
     * to MenuItemDetailAdapter.
     */
    int layoutType=1;
    /**
     * True from the moment a menu request is sent until populateMenuItemTask runs or a failure
     * arrives; onFailureRedirection uses it to drop the cached menu only when the menu fetch
     * itself failed.
     */
    private boolean isGetMenuRun = false;

    private final String TAG = RestaurantDetailFragment.class.getSimpleName();
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is anything other than a
        // DashboardActivity.
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * Packs every value into the argument bundle so it survives fragment recreation; onCreate
     * reads them back under the same keys.
     */
    public static RestaurantDetailFragment newInstance(String location_id, String restaurant_name, String phone, String
            sRestBussHrs, double latitude, double longitude, String location_name, String early_closing_status, String
            early_closing_message, String onlineOrder, boolean restaurant_business_hours_status, String location_image_url) {

        RestaurantDetailFragment restaurantDetailFragment = new RestaurantDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("location_id", location_id);
        bundle.putString("restaurant_name", restaurant_name);
        bundle.putString("phone", phone);
        bundle.putString("restaurant_business_hrs", sRestBussHrs);
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        bundle.putString("location_name", location_name);
        // The key spelling "eraly_closing_status" must match the one read in onCreate; changing
        // only one of them leaves mEarlyClosingStatus null.
        bundle.putString("eraly_closing_status", early_closing_status);
        bundle.putString("early_closing_message", early_closing_message);
        bundle.putString("online_ordering", onlineOrder);
        bundle.putBoolean("restaurant_business_hours_status", restaurant_business_hours_status);
        bundle.putString("location_image_url", location_image_url);
        restaurantDetailFragment.setArguments(bundle);
        return restaurantDetailFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field here stays null or false.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mLocationId = bundle.getString("location_id");
            // Name fields default to "" so the title text in initData never contains "null" for a
            // missing name.
            mRestaurantName = bundle.getString("restaurant_name", "");
            mLocationName = bundle.getString("location_name", "");
            mEarlyClosingStatus = bundle.getString("eraly_closing_status");
            mEarlyClosingMessage = bundle.getString("early_closing_message");
            mOnlineOrdering = bundle.getString("online_ordering");
            // False when the key is absent, which makes checkRestaurantOpenStatus treat the
            // restaurant as closed.
            restaurant_bussiness_hours_status = bundle.getBoolean("restaurant_business_hours_status");
            sLocationImageURL = bundle.getString("location_image_url", "");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears whatever the container currently holds before the new layout is inflated;
        // container must not be null.
        container.removeAllViews();
        // The static view may still be attached to a parent from an earlier instance, and a view
        // can have only one parent, so it is detached first.
        if (mView != null) {
            ViewGroup lvParent = (ViewGroup) mView.getParent();
            if (lvParent != null) {
                lvParent.removeView(mView);
            }
        }
        try {
            // An InflateException is only printed, so the steps after it run with whatever mView
            // then holds.
            mView = inflater.inflate(R.layout.fragment_restaurant_detail, container, false);

        } catch (InflateException e) {
            e.printStackTrace();
        }
        // initData looks up every view that bindControls attaches listeners to, so this order is
        // required.
        initData();

        bindControls();

        // With no cached menu a fetch is made; with a cached menu it is reused only when this
        // location equals pref_rest_loc_id, e.g. cached menu with pref "12" opening location "12"
        // reuses it, while opening "15" fetches again. A fetch is skipped entirely when there is
        // no network.
        if (!isMenuItemDataAvailable()) {
            if (isNetworkAvailable()) {
                getMenuItems();
            }
        } else {
            if (mLocationId.equalsIgnoreCase(mUtility.getSharedValue("pref_rest_loc_id", ""))) {
                populateMenuItemTask();
            } else {
                if (isNetworkAvailable()) {
                    getMenuItems();
                }
            }
        }
        //Hide Virtual Key board on fragment load
        mUtility.hideVirtualKeyboard();
        return mView;
    }

    /**
     * Walks the cached response field by field so a partly filled response counts as no data; true
     * only when at least one menu group exists.
     */
    private boolean isMenuItemDataAvailable() {
        return AppInstance.getMenuItems != null && AppInstance.getMenuItems.responseData != null && AppInstance.getMenuItems.responseData.response != null && AppInstance
                .getMenuItems.responseData.response.menuGroup != null && !AppInstance.getMenuItems.responseData.response.menuGroup.isEmpty();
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
     * Initialize Data
     */
    public void initData() {
        // Every dialog, toast, request and resource lookup in this fragment goes through this
        // context.
        mContext = getActivity();
        mUtility = new Utility(mContext);
        // Registers this fragment as the receiver, so every DataManager result comes back through
        // onSuccessRedirection or onFailureRedirection.
        dataManager = new DataManager(mContext, this);
        mtv_back = (TextView) mView.findViewById(R.id.tv_back);

        mtv_restaurant_name = (TextView) mView.findViewById(R.id.tv_restaurant_name);
        // The title is the location name, a space and the localized "menu" string.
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
        // Hides the bottom navigation and locks the drawer closed while this screen is shown.
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Shows the stored cart count on the badge before any network call completes.
        setCartCount();
        // Only a non-empty image URL is loaded; the image view is the one animated toward the cart
        // after a successful add.
        if (!mUtility.checkNullString(sLocationImageURL).isEmpty()) {
            // Spaces are encoded as %20 so URLs containing spaces still load, and the launcher
            // icon is shown while loading or when loading fails.
            Picasso.with(mContext).load(sLocationImageURL.replaceAll(" ", "%20")).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(ivAnimateImage);
        }
    }

    /**
     * Bind Controls with listeners
     */
    public void bindControls() {
        // Once "Got it" has stored the flag the tutorial overlay stays hidden on later visits.
        if (mUtility.getBooleanSharedValue("Tutorial_Rest_details_screen", false)) {
            reLayTutorial.setVisibility(View.GONE);
        }
        mtv_back.setOnClickListener(this);
        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
        mrl_cart_listing.setOnClickListener(this);
        bGotIt.setOnClickListener(this);
        // Gives accordion behaviour: expanding a group collapses all others and scrolls it into
        // view, e.g. with four groups expanding group 2 collapses 0, 1 and 3.
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Until a tab has built the adapter there are no groups to collapse.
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


    /**
     * Fetch the menu items of the location
     */
    private void getMenuItems() {
        // Set before the request so a failure can be tied to this menu fetch.
        isGetMenuRun = true;
        //Show Progress Dialog
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.location_id = mLocationId;
        // A customer id is sent only when one is stored; without it the request goes out with the
        // auth token, restaurant and location only.
        if (!mUtility.getSharedValue("customer_id", "").isEmpty()) {
            request.customer_id = mUtility.getSharedValue("customer_id", "");
        }
        // Asynchronous; the outcome is delivered to onSuccessRedirection or onFailureRedirection.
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
            default:
                break;

        }
    }

    /**
     * Call back from MenuItemsAdapter after item child click
     *
     * @param taskID
     * @param data
     */
    @Override
    public void onCallBack(int taskID, String data, int group_position, int child_position, String location_id, String locationName) {
        switch (taskID) {
            case 117:
                groupPosition = group_position;
                childPosition = child_position;
                itemDetailDialog(data);
                break;
            default:
                break;

        }
    }

    /**
     * Non-cancelable dialog showing the early-closing message; only OK closes it.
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
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box stores "false" in early_closing_status_value, which
                // checkRestaurantOpenStatus and the closed popup read, so the message stops
                // appearing; unchecking afterwards does not restore it.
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
     * Pop up for Menu Item Detail
     *
     * @param item_id item id
     */
    public void itemDetailDialog(final String item_id) {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.menuitem_detail_layout);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Not cancelable, so only the cross button or a submit that passes validation closes it.
        mDialog.setCancelable(false);
        mll_main = (LinearLayout) mDialog.findViewById(R.id.ll_main);
        sv_menu = (ScrollView) mDialog.findViewById(R.id.sv_menu);
        reLayTutorial_MenuAttrrbute_1 = (RelativeLayout) mDialog.findViewById(R.id.reLayTutorial1_MenuAttributes);
        reLayTutorial_MenuAttrrbute_2 = (RelativeLayout) mDialog.findViewById(R.id.reLayTutorial2_MenuAttributes);
        final EditText et_message = (EditText) mDialog.findViewById(R.id.et_message);
        final ImageView btn_cancel = (ImageView) mDialog.findViewById(R.id.iv_cross);
        final ImageView btn_add = (ImageView) mDialog.findViewById(R.id.iv_add);
        final ImageView btn_subtract = (ImageView) mDialog.findViewById(R.id.iv_subtract);
        final Button btn_submit = (Button) mDialog.findViewById(R.id.btn_submit);
        ll_required_field=(LinearLayout)mDialog.findViewById(R.id.ll_required_field);
        final RelativeLayout reLayQuantity = (RelativeLayout) mDialog.findViewById(R.id.relQuantity);
        final TextView tvCount = (TextView) mDialog.findViewById(R.id.tv_count);
        et_message.setRawInputType(InputType.TYPE_CLASS_TEXT);
        et_message.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The Done action clears focus and hides the keyboard and is reported as handled; any
        // other action returns false and keeps its default behaviour.
        et_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    et_message.clearFocus();

                    mUtility.hideKeyboardFrom(mContext,et_message);
                    handled = true;
                }
                return handled;
            }
        });
        mDialog.getWindow().setSoftInputMode(WindowManager
                . LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        /*populate the layout on every dialog open */
        item_count = 1;
        // populateLayout sets the base-price fields only when a group carries the flag, so they
        // are cleared first to keep a previous item's value out of this one.
        is_base_price = 0;
        base_price_item_detail_id = null;
        // false lays out every attribute group collapsed at first.
        populateLayout(reLayQuantity, false);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap raises the quantity by one and shows it, e.g. 1 becomes 2.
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
                // Decrementing from 1 keeps item_count at 1, matching the displayed text.
                item_count--;
                if (item_count > 0) {
                    tvCount.setText(String.valueOf(item_count));
                } else {
                    item_count = 1;
                }
            }
        });

        // Cancel only dismisses the dialog.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });


        // On submit the required groups are gathered, the selected options are joined into
        // comma-separated strings, every required group is checked for a selection, and only then
        // is the item added; otherwise a message names the groups still missing.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = "";
                String item_detail_id = "";
                String attribute_option_id = "";
                List<String> liRequiredAttribute = new ArrayList<>();
                List<String> requiedAttributeName = new ArrayList<>();

                // Collects the id and name of every attribute group marked required == 1, in
                // response order.
                if (AppInstance.getItemDetails != null && AppInstance.getItemDetails.responseData != null && AppInstance
                        .getItemDetails.responseData.response != null && AppInstance.getItemDetails.responseData.response.item_details != null &&
                        AppInstance.getItemDetails.responseData.response.item_details.size() > 0) {
                    for (int i = 0; i < AppInstance.getItemDetails.responseData.response.item_details.size(); i++) {
                        if (AppInstance.getItemDetails.responseData.response.item_details.get(i).required == 1) {
                            liRequiredAttribute.add(AppInstance.getItemDetails.responseData.response.item_details.get(i).attribute_id);
                            requiedAttributeName.add(AppInstance.getItemDetails.responseData.response.item_details.get(i).attribute_name);

                        }
                    }
                }

                //Adding attribute to cart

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

                //Check for Attribute selection for required field
                if (AppInstance.liItemAttributesToAdd != null && AppInstance.liItemAttributesToAdd.size() > 0) {
                    List<String> liRequiredCheckedAttribute = new ArrayList<>();
                    List<String> liRequiredErrorList = new ArrayList<>();
                    boolean checkITem = false;

                    if (liRequiredAttribute.size() > 0) {
                        if (AppInstance.liItemAttributesToAdd.size() > 0) {
                            /*get all the required field selected on all time*/
                            for (int n = 0; n < liRequiredAttribute.size(); n++) {
                                for (int j = 0; j < AppInstance.liItemAttributesToAdd.size(); j++) {
                                    if (liRequiredAttribute.get(n).toString().equals(AppInstance.liItemAttributesToAdd.get(j).attribute_id)) {
                                        liRequiredCheckedAttribute.add(liRequiredAttribute.get(n).toString());
                                        break;
                                    }
                                }

                            }
                            /*Check for empty on all time liRequiredCheckedAttribute*/
                            if (liRequiredCheckedAttribute.size() == 0) {
                                if (liRequiredAttribute.size() > 0) {
                                    liRequiredErrorList.addAll(liRequiredAttribute);
                                }

                            } else {
                                // Both lists are sorted so equality means each required id has a
                                // selection, e.g. required [A, B] with checked [A, B] passes,
                                // while checked [B] falls to the set difference.
                                Collections.sort(liRequiredAttribute);
                                Collections.sort(liRequiredCheckedAttribute);
                                if (liRequiredAttribute.equals(liRequiredCheckedAttribute)) {
                                    checkITem = true;
                                } else {
                                    final HashSet<String> hsReqAttri = new HashSet<String>();
                                    hsReqAttri.addAll(liRequiredAttribute);
                                    final HashSet<String> hsReqCheckedAttri = new HashSet<String>();
                                    hsReqCheckedAttri.addAll(liRequiredCheckedAttribute);
                                    // The TreeSet keeps the missing ids sorted; for required {A,
                                    // B} and checked {B} the error list becomes [A].
                                    final TreeSet<String> setErrorlist = new TreeSet<String>(hsReqAttri);
                                    setErrorlist.removeAll(hsReqCheckedAttri);
                                    liRequiredErrorList.addAll(setErrorlist);
                                }
                            }
                        } else {
                            liRequiredErrorList.addAll(liRequiredAttribute);
                        }
                    } else {
                        // With no required groups any selection is accepted.
                        checkITem = true;
                    }

                    // Notes and quantity are read before item_count and the static layout flags
                    // are reset and the dialog is dismissed, then addToCart sends the request.
                    if (checkITem) {
                        final String notes = et_message.getText().toString();
                        mDialog.dismiss();
                        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                        String quantity = String.valueOf(item_count);
                        item_count = 1;
                        singleTypeS =false;
                        layout_type = -1;
                        addToCart(quantity, item_id, notes, amount, attribute_option_id, item_detail_id);
                    } else {
                        // Builds one "select at least one option" line per missing required group,
                        // matched back to its attribute name and separated by a blank line.
                        String dispalyMessage = "";
                        for (int i = 0; i < liRequiredErrorList.size(); i++) {
                            if (AppInstance.getItemDetails != null && AppInstance.getItemDetails.responseData != null && AppInstance
                                    .getItemDetails.responseData.response != null && AppInstance.getItemDetails.responseData.response.item_details != null &&
                                    AppInstance.getItemDetails.responseData.response.item_details.size() > 0) {
                                for (int j = 0; j < AppInstance.getItemDetails.responseData.response.item_details.size(); j++) {
                                    if (AppInstance.getItemDetails.responseData.response.item_details.get(j).required == 1 && liRequiredErrorList.get(i).equals
                                            (AppInstance.getItemDetails.responseData.response.item_details.get(j).attribute_id)) {
                                        if (dispalyMessage.equals("")) {
                                            dispalyMessage = mContext.getResources().getString(R.string.select_atleast_one_option) + " " + AppInstance
                                                    .getItemDetails.responseData.response.item_details.get(j).attribute_name;
                                        } else {
                                            dispalyMessage = dispalyMessage + "\n\n" + mContext.getResources().getString(R.string.select_atleast_one_option) + " "
                                                    +
                                                    AppInstance.getItemDetails.responseData.response.item_details.get(j).attribute_name;
                                        }

                                    }
                                }
                            }
                        }
                        Log.i("message", dispalyMessage);
                        showAttributeSelectionPopUp(dispalyMessage,2);
                    }
                } else {
                    // With nothing selected and a required group present, the message names only
                    // the first required group.
                    if (liRequiredAttribute.size() > 0) {
                        showAttributeSelectionPopUp(mContext.getResources().getString(R.string.selectOneOption) + " "+requiedAttributeName.get(0),1);
                    } else {
                        // With nothing selected and no required group, the item is added with
                        // empty option strings.
                        final String notes = et_message.getText().toString();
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
            /*code used for show all required filed not selected */
            private void showAttributeSelectionPopUp(String msg,int type) {
                final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
                mDialog.setContentView(R.layout.error_popup);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mDialog.setCancelable(false);
                final TextView btn_ok = (TextView) mDialog.findViewById(R.id.tv_ok);
                TextView et_postMsg = (TextView) mDialog.findViewById(R.id.tv_error_msg);
                et_postMsg.setText(msg);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // Existing rows are removed first because populateLayout appends to
                        // mll_main and would otherwise duplicate every group.
                        mll_main.removeAllViews();
                        populateLayout(reLayQuantity, true);
                        animateRequireAttribute();
                    }
                });
                mDialog.show();

            }
        });
        // Posted so the scroll runs after the dialog content is laid out, opening the dialog at
        // its top.
        sv_menu.post(new Runnable() {
            @Override
            public void run() {
                sv_menu.scrollTo(0, 0);
            }
        });
        mDialog.show();
    }

    /**
     * Shows a rectangular tap-target prompt on the given view inside the dialog, with the same
     * texts as the menu-list prompt.
     */
    private void showListPrompts(final Dialog dialog, int theme_black_noTitleBar_fullscreen , LinearLayout view) {
        new MaterialTapTargetPrompt.Builder(dialog)
                .setTarget(view)
                .setPrimaryText(mContext.getResources().getString(R.string.tutorial_tap_for_menu1))
                .setSecondaryText(mContext.getResources().getString(R.string.tutorial_tap_for_menu2))
                .setPromptBackground(new RectanglePromptBackground())
                .setPromptFocal(new RectanglePromptFocal())
                .setBackgroundColour(mContext.getResources().getColor(R.color.prompt_layout_color))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                    }
                })
                .show();

    }

    /**
     * Returns without adding views when the cached item details are missing or empty. For each
     * attribute group it sets the quantity row, the static layout flags and the base-price fields,
     * then appends the group's view.
     */
    private void populateLayout(RelativeLayout reLayQuantity,boolean isOpened) {
        if (AppInstance.getItemDetails != null && AppInstance.getItemDetails.responseData != null && AppInstance
                .getItemDetails.responseData.response != null && AppInstance.getItemDetails.responseData.response.item_details != null &&
                AppInstance.getItemDetails.responseData.response.item_details.size() > 0) {
            /* LayType Specify which new list layout will show
               SelectType Specify which layout you want for single selection of list item*/
            if(AppInstance.getItemDetails.responseData.response.item_details.size()>1){
                layoutType=2;
            }else {
                layoutType=1;
            }
            for (int i = 0; i < AppInstance.getItemDetails.responseData.response.item_details.size(); i++) {
                final ItemDetails itemDetails = AppInstance.getItemDetails.responseData.response.item_details.get(i);
                // The quantity row is hidden only when the item has exactly one group and it is
                // multi-select; in every other case it stays visible.
                if (AppInstance.getItemDetails.responseData.response.item_details.size() == 1) {
                    if (itemDetails.select_type.equalsIgnoreCase("M")) {
                        reLayQuantity.setVisibility(View.GONE);

//                        for mutiple selection layout type
                        layout_type=-1;
                        singleTypeS =false;
                    } else {
                        reLayQuantity.setVisibility(View.VISIBLE);
                        layout_type=1;
                        singleTypeS =true;

                    }
                } else {
                    if (itemDetails.select_type.equalsIgnoreCase("M")) {
                        reLayQuantity.setVisibility(View.VISIBLE);

//                        for mutiple selection layout type
                        layout_type=-1;
                        singleTypeS =false;

                    } else {

                        reLayQuantity.setVisibility(View.VISIBLE);
                        layout_type=1;
                        singleTypeS =true;

                    }
                }
                // When several groups carry the flag, the last one's item_details_id is kept.
                if (itemDetails.is_base_price == 1) {
                    is_base_price = itemDetails.is_base_price;
                    base_price_item_detail_id = itemDetails.item_details_id;
                }
                addViewOnLayout(itemDetails.attributeOptions, itemDetails.attribute_name,
                        itemDetails.select_type,itemDetails.attribute_id,layoutType,itemDetails.required
                        ,itemDetails.attr_max_select,i,itemDetails.actual_price,itemDetails.is_base_price,isOpened);
            }

        }

    }

    /**
     * Does nothing but show an error when offline; a slow connection only shows a toast and the
     * request still goes out.
     */
    private void addToCart(String quantity, String item_id, String notes, String amount, String attribute_option_id, String item_detail_id) {
        if (NetworkUtils.isConnected(mContext)) {
            if (!NetworkUtils.isConnectedFast(mContext)) {
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            }
            //Show Progress Dialog
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            AddToCart request = new AddToCart();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            // Mode is always sent as "1" from this screen.
            request.mode = "1";
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.quantity = quantity;
            request.item_id = item_id;
            request.item_note = notes;
            request.customer_id = sCustomerId;
            request.location_id = mLocationId;
            // menuItemDetailAdapter is assigned only when a multi-select group is laid out; when
            // set, the selected options are sent as a list, otherwise the comma-joined strings
            // from submit are sent.
            if (menuItemDetailAdapter != null) {
               // The list is copied because the shared list is cleared a few lines later, before
               // the asynchronous request runs.
               request.attribute_options=new ArrayList<>(AppInstance.liItemAttributesToAdd);
            } else {
                request.amount = amount;
                request.attribute_option_id = attribute_option_id;
                request.item_detail_id = item_detail_id;
            }
            // Base-price fields are attached only when a flagged group was found in the item.
            if (is_base_price == 1) {
                request.is_base_price = is_base_price;
                request.base_price_item_detail_id = base_price_item_detail_id;
            }
            // Clearing and replacing the shared list keeps these selections out of the next item's
            // dialog.
            AppInstance.liItemAttributesToAdd.clear();
            AppInstance.liItemAttributesToAdd = new ArrayList<>();
            dataManager.addToCart(request);
        } else {
            // Hides the progress dialog shown by submit before showing the offline error.
            mUtility.hideProgressDialog();
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
        }
    }

    /**
     * Inflates one attribute group row and appends it to mll_main: a header that toggles the
     * option list, a required marker, an optional base-price label, and a single- or multi-choice
     * list of options.
     */
    private void addViewOnLayout(final ArrayList<ItemDetailAttributeOption> attributeOptions, String heading
            , String selectTYpe, String attributeId,int layoutType ,int requiredFiled,int attr_max_select,int position,String price,int isBasePrice,boolean isAttributeOpened) {
        // inflate one attribute group with its option list
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu_detail_list_item_layout, null);
        final LinearLayout liLayItemName= (LinearLayout) view.findViewById(R.id.ll_first);
        final LinearLayout liLayLists= (LinearLayout) view.findViewById(R.id.liLayLists);
        TextView tv_menu_item_name = (TextView) view.findViewById(R.id.tv_menu_item_name);
        TextView tvBasePriceAmount = (TextView)view.findViewById(R.id.tvBasePriceAmount);
        final ImageView ivGroupIndicator = (ImageView) view.findViewById(R.id.ivGroupIndicator);
        ImageView iv_stat_icon = (ImageView) view.findViewById(R.id.iv_stat_icon);
        ListView lv_menu_details_mutiple_select = (ListView) view.findViewById(R.id.lv_menu_details);
        ListView lv_menu_details_single_select = (ListView) view.findViewById(R.id.lv_menu_details_single_choice);

        // A one-element array lets the click listener below change the open state it captured.
        final boolean[] isOpened = {isAttributeOpened};
        // Groups without options ignore the initial open state and keep the layout's default
        // visibility.
        if (attributeOptions != null && !attributeOptions.isEmpty()) {
            if (isOpened[0]) // if we want to open the list on openning the dialog then we set isOpened[0]=true otherwise false
            {
                liLayLists.setVisibility(View.VISIBLE);
                ivGroupIndicator.setSelected(true);
            } else {
                liLayLists.setVisibility(View.GONE);
                ivGroupIndicator.setSelected(false);
            }
        }
        // A required value of 0 hides the required marker; any other value shows it.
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
            // The label is the dollar string followed by the price, passed through checkNullString
            // first.
            tvBasePriceAmount.setText(mContext.getResources().getString(R.string.dollar)+ mUtility.checkNullString(price));
        }
        if (attributeOptions != null && !attributeOptions.isEmpty()) {
            ivGroupIndicator.setVisibility(View.VISIBLE);
        } else {
            ivGroupIndicator.setVisibility(View.GONE);

        }
        liLayItemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header toggles only when there are options, flipping both the list
                // visibility and the indicator's selected state.
                if (attributeOptions != null && !attributeOptions.isEmpty()) {
                    if (isOpened[0]) {

                        isOpened[0]=false;
                        liLayLists.setVisibility(View.GONE);
                        ivGroupIndicator.setSelected(false);
                    } else {
                        isOpened[0]=true;
                        liLayLists.setVisibility(View.VISIBLE);
                        ivGroupIndicator.setSelected(true);
                    }

                }
            }
        });


        /*populate given data into the list */
        lv_menu_details_single_select.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Lets the list take focus before its rows so single-choice selection is handled by the
        // list.
        lv_menu_details_single_select.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        // "M" in any case gets the multi-select adapter, which is also kept in
        // menuItemDetailAdapter; every other select type gets a single-choice adapter.
        if (selectTYpe.equalsIgnoreCase("M")) {

            lv_menu_details_single_select.setVisibility(View.GONE);
            lv_menu_details_mutiple_select.setVisibility(View.VISIBLE);
            menuItemDetailAdapter = new MenuItemDetailAdapter(mContext, attributeOptions,attributeId,layoutType,attr_max_select,position);
            lv_menu_details_mutiple_select.setAdapter(menuItemDetailAdapter);
            // The list sits inside the dialog's ScrollView, so it is given the full height of its
            // rows instead of scrolling on its own.
            setListViewHeightBasedOnItems(lv_menu_details_mutiple_select,"multiselect");

        } else {
            lv_menu_details_single_select.setVisibility(View.VISIBLE);
            lv_menu_details_mutiple_select.setVisibility(View.GONE);
            MenuDetailSingleChoiceAdapter menuDetailSingleChoiceAdapter = new MenuDetailSingleChoiceAdapter(mContext,attributeOptions,requiredFiled);
            lv_menu_details_single_select.setAdapter(menuDetailSingleChoiceAdapter);
            setListViewHeightBasedOnItems(lv_menu_details_single_select,"singleselect");
        }
        mll_main.addView(view);
    }
    /**
     * Measures each row with a width of at most 300 dp and unlimited height, adds the heights plus
     * one divider between each pair of rows (and, for multi-select, the list's vertical padding),
     * and sets that as the list height. Example at density 2: three 48 px rows with 2 px dividers
     * give 144 + 4 = 148 px. Returns false when the adapter is null or the type string is neither
     * value.
     */
    public boolean setListViewHeightBasedOnItems(ListView listView,String select) {

        boolean done=false;
        // The string selects the adapter cast, so it must match the adapter actually set or a
        // ClassCastException is thrown.
        if(select.equalsIgnoreCase("singleselect")) {
            MenuDetailSingleChoiceAdapter menuDetailAdapter = (MenuDetailSingleChoiceAdapter) listView.getAdapter();

            if (menuDetailAdapter != null) {

                int numberOfItems = menuDetailAdapter.getCount();

                // Get total height of all items.
                int totalItemsHeight = 0;
                for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                    View item = menuDetailAdapter.getView(itemPos, null, listView);
                    final float ratio = listView.getResources().getDisplayMetrics().density;
                    final float px = 300 * ratio;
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
                done=true;
            }
        }else if(select.equalsIgnoreCase("multiselect")){
            MenuItemDetailAdapter menuDetailAdapter = (MenuItemDetailAdapter) listView.getAdapter();

            if (menuDetailAdapter != null) {

                int numberOfItems = menuDetailAdapter.getCount();

                // Get total height of all items.
                int totalItemsHeight = 0;
                for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                    View item = menuDetailAdapter.getView(itemPos, null, listView);
                    final float ratio = listView.getResources().getDisplayMetrics().density;
                    final float px = 300 * ratio;
                    item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    totalItemsHeight += item.getMeasuredHeight();

                }
                // Get total height of all item dividers.
                int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);
                int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

                // Set list height.
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalItemsHeight + totalDividersHeight + totalPadding;
                listView.setLayoutParams(params);
                listView.requestLayout();
                done = true;
            }
        }

        return done;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bGotIt_RestDetails:
                mUtility.setBooleanSharedValue("Tutorial_Rest_details_screen", true);
                reLayTutorial.setVisibility(View.GONE);
                showListPrompt();
                break;
            case R.id.rl_cart_listing:
                String location_id = mUtility.getSharedValue("add_to_cart_location_id", "");
                // An empty add_to_cart_location_id means no cart exists anywhere, so the no-items
                // popup is shown.
                if(!location_id.isEmpty()) {
                    // The cart's location is compared with the stored location_id preference; a
                    // match with a non-zero count opens the cart listing, and a mismatch offers to
                    // empty the other location's cart.
                    if (location_id.equalsIgnoreCase(mUtility.getSharedValue("location_id", ""))) {
                        if (mUtility.getIntSharedValue("CartCout", 0) != 0) {
                            Constants.SplashScreen.fragmentNo=2;
                            Fragment cartlistingFragment = !location_id.isEmpty() ? CartListingFragment.newInstance(location_id, mEarlyClosingStatus, mEarlyClosingMessage)
                                    : CartListingFragment.newInstance(mLocationId, mEarlyClosingStatus, mEarlyClosingMessage);
                            mDashboardActivity.commitAndAddToBackStack(cartlistingFragment, CartListingFragment.class.getSimpleName());
                        } else {
                            mUtility.errorPopup(mContext, getResources().getString(R.string.noItemsInCart));
                        }
                    } else {
                        showDeletePreviousCartItemPopUp(location_id);
                    }
                }else{
                    mUtility.errorPopup(mContext, getResources().getString(R.string.noItemsInCart));
                }
                break;
            case R.id.tv_back:
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(),MainDashboard.class.getSimpleName());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows a rectangular tap-target prompt over the menu list with the two tutorial texts.
     */
    private void showListPrompt() {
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
                })
                .show();
    }

    /**
     * The message names the stored location_name of the cart's location; OK sends an empty-cart
     * request for location_id when online, and Cancel only closes the dialog.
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
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (NetworkUtils.isConnected(mContext)) {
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

    /**
     * The progress dialog is hidden before the isAdded check so it never stays on screen after the
     * fragment detaches.
     */
    @Override
    public void onSuccessRedirection(int taskID) {
        //Hide Progress Dialog
        mUtility.hideProgressDialog();
        if (isAdded()) {
            switch (taskID) {
                // Task 110 builds the tabs from the cached menu and, when the stored location_id
                // differs from pref_rest_loc_id, saves this location as preferred.
                case 110:
                    Constants.ConditionalConstant.IS_LOCATION_SETTING_RUNNABLE = true;
                    populateMenuItemTask();
                    if (!mUtility.getSharedValue("location_id", "").equalsIgnoreCase(mUtility
                            .getSharedValue("pref_rest_loc_id", ""))) {
                        saveAsPreferredRest(mLocationId);
                    }
                    break;
                // Task 115 clears the base-price fields, records this location and name as the
                // cart's owner, stores the returned cart count when present and starts the
                // animation whose end shows the new count.
                case 115:
                    is_base_price = 0;
                    base_price_item_detail_id = null;
                    mUtility.setSharedValue("add_to_cart_location_id", mLocationId);
                    mUtility.setSharedValue("location_name", mLocationName);
                    if (AppInstance.addToCart != null && AppInstance.addToCart.responseData != null && AppInstance.addToCart.responseData.response != null) {
                        mUtility.setIntSharedValue("CartCout", AppInstance.addToCart.responseData.response.cart_count);
                    }
                    animateFeature();
                    break;
                // Task 123 forgets the cart's location, count and name and clears the coupon code
                // and tip amount before hiding the badge.
                case 123:
                    mUtility.setSharedValue("add_to_cart_location_id", "");
                    mUtility.setIntSharedValue("CartCout", 0);
                    mUtility.setSharedValue("location_name", "");
                    AppInstance.CouponCode = "";
                    AppInstance.tipAmount ="";
                    miv_cart_count.setVisibility(View.GONE);
                    break;
                // Task 142 stores this location as preferred, which lets onCreateView reuse the
                // cached menu on the next visit here.
                case 142:
                    mUtility.setSharedValue("pref_rest_loc_id", mUtility.checkNullString(mLocationId));
                    break;
                default:
                    break;
            }
        }
    }
    /*For save as preferred rest*/
    private void saveAsPreferredRest(String location_id) {
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        String oneSignal_UserId = status.getSubscriptionStatus().getUserId();
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.unique_device_identifier = mUtility.getSharedValue("unique_device_identifier", "");
        request.location_id = location_id;
        request.onesignal_userid = oneSignal_UserId;
        if (!mUtility.getSharedValue("customer_id", "").isEmpty()) {
            request.customer_id = mUtility.getSharedValue("customer_id", "");
        }
        dataManager.savePreferredRest(request);
    }

    /*  Set Cart count  */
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
     * Clears the fetch flag and progress dialog, rebuilds one tab per cached menu group, fills the
     * list for selectedTabNo, refreshes the badge and then runs the open-status check.
     */
    private void populateMenuItemTask() {
        mExpandableListView.setVisibility(View.VISIBLE);
        isGetMenuRun=false;
        mUtility.hideProgressDialog();
        mTabLayout.removeAllTabs();
        count = 0;
        if (AppInstance.getMenuItems != null && AppInstance.getMenuItems.responseData != null && AppInstance
                .getMenuItems.responseData.response != null && AppInstance.getMenuItems.responseData.response.menuGroup != null) {
            for (MenuGroup menuGroup : AppInstance.getMenuItems.responseData.response.menuGroup) {
                count++;
                mTabLayout.addTab(mTabLayout.newTab().setText(menuGroup.name));
            }
            // onTabChanges reads menuGroup by this index, so it must stay below the number of
            // groups.
            onTabChanges(selectedTabNo);
        }
        if (mUtility.getIntSharedValue("CartCout", 0) == 0) {
            miv_cart_count.setVisibility(View.GONE);
            miv_cart_count.setText("");
        } else {
            miv_cart_count.setVisibility(View.VISIBLE);
            miv_cart_count.setText(String.valueOf(mUtility.getIntSharedValue("CartCout", 0)));
        }
        // Runs every time the menu is shown, so the closed or early-closing popup appears on top
        // of the loaded menu.
        checkRestaurantOpenStatus();
    }
    /**
     * When open, the early-closing popup appears only if the status is "on", the stored flag is
     * still "true" and the message is non-empty; when closed, the closed popup is shown and its OK
     * runs the same early-closing check.
     */
    private void checkRestaurantOpenStatus(){
        if (restaurant_bussiness_hours_status) {
            if (mEarlyClosingStatus.equalsIgnoreCase("on")) {
                mStatus = mUtility.getSharedValue("early_closing_status_value", "true");
                if (mStatus != null && mStatus.equalsIgnoreCase("true") && mEarlyClosingMessage != null && !mEarlyClosingMessage.isEmpty()) {
                    earlyClosingPopup();
                }
            }
        } else {
            String message = getResources().getString(R.string.restaurantCloseMsg);
            showRestaurantClosePopUp(message);
        }
    }

    /**
     * Non-cancelable popup with the given message; dismissing it may chain into the early-closing
     * popup.
     */
    private void showRestaurantClosePopUp(final String message) {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.error_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        final TextView btn_ok = (TextView) mDialog.findViewById(R.id.tv_ok);
        TextView et_postMsg = (TextView) mDialog.findViewById(R.id.tv_error_msg);
        et_postMsg.setText(message);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mEarlyClosingStatus.equalsIgnoreCase("on")) {
                    mStatus = mUtility.getSharedValue("early_closing_status_value", "true");
                    if (mStatus != null && mStatus.equalsIgnoreCase("true") && mEarlyClosingMessage != null && !mEarlyClosingMessage.isEmpty()) {
                        earlyClosingPopup();
                    }
                }
            }
        });
        mDialog.show();
    }
    /**
     * Only the no-items error hides the badge without a popup; other errors show a popup, and when
     * the menu fetch was pending the cached menu is also dropped so isMenuItemDataAvailable
     * reports no data next time.
     */
    @Override
    public void onFailureRedirection(String errorMessage) {
        //Hide Progress Dialog
        mUtility.hideProgressDialog();
        if (!isAdded()) {
            return;
        }
        if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.noItemsInCartErr))) {
            miv_cart_count.setVisibility(View.GONE);
            miv_cart_count.setText("");
        } else {
            if(isGetMenuRun){
                isGetMenuRun=false;
                AppInstance.getMenuItems=null;
                mTabLayout.removeAllTabs();
                // INVISIBLE keeps the list's space in the layout while hiding the stale content.
                mExpandableListView.setVisibility(View.INVISIBLE);
                mUtility.errorPopup(mContext, errorMessage);
            }else{
                mUtility.errorPopup(mContext, errorMessage);
            }
        }
    }

    /*Condition for Tab Change*/
    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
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
     * Populates tabs for Menu items
     */
    private void onTabChanges(int tabIndex) {
        if (AppInstance.getMenuItems != null && AppInstance.getMenuItems.responseData != null && AppInstance
                .getMenuItems.responseData.response != null && AppInstance.getMenuItems.responseData.response.menuGroup != null && AppInstance.getMenuItems
                .responseData.response.menuGroup.size() > 0) {
            if (AppInstance.getMenuItems.responseData.response.menuGroup.get(tabIndex).arrCategory != null) {
                mMenuItemsAdapter = new MenuItemsAdapter(mContext, AppInstance.getMenuItems.responseData.response.menuGroup.get(tabIndex).arrCategory
                        , mLocationId, this, mDashboardActivity, mLocationName, mOnlineOrdering, mEarlyClosingStatus, mEarlyClosingMessage);
                mExpandableListView.setAdapter(mMenuItemsAdapter);
            /* Start with all categories collapsed */
                for (int i = 0, count1 = mMenuItemsAdapter.getGroupCount(); i < count1; i++)
                    mExpandableListView.collapseGroup(i);

            }
        }
    }



    /**
     * Returns false and shows an error popup only when disconnected; a slow connection shows a
     * toast and still returns true.
     */
    private boolean isNetworkAvailable() {
        boolean result = true;
        if (!NetworkUtils.isConnected(mContext)) {
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
            result = false;
        } else if (!NetworkUtils.isConnectedFast(mContext)) {
            mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
        }
        return result;
    }

    /**
     * First step of the add-to-cart chain: the location image animates, its end starts the shake
     * on the cart icon, and the shake's end shows and refreshes the badge.
     */
    private void animateFeature() {
        animation1 = AnimationUtils.loadAnimation(mContext, R.anim.myanim);
        animation1.setAnimationListener(this);
        ivAnimateImage.startAnimation(animation1);
    }
    /**
     * The same fade animation instance runs on both tutorial overlays while the required area gets
     * its own animation.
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
    public void onAnimationStart(Animation animation) {
        // The image is shown and the badge hidden while the image animates toward the cart.
        if(animation==animation1) {
            ivAnimateImage.setVisibility(View.VISIBLE);
            miv_cart_count.setVisibility(View.GONE);
        }
        else if(animation==animation4) {
            reLayTutorial_MenuAttrrbute_1.setVisibility(View.VISIBLE);
            reLayTutorial_MenuAttrrbute_2.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Animation2 exists only after animation1 ends, so the badge refresh always follows the
        // shake.
        if(animation==animation2) {
            ivCartIcon.clearAnimation();
            miv_cart_count.setVisibility(View.VISIBLE);
            setCartCount();
        }else if(animation==animation1){
            ivAnimateImage.clearAnimation();
            ivAnimateImage.setVisibility(View.GONE);
            animation2 = AnimationUtils.loadAnimation(mContext, R.anim.shake_error);
            animation2.setAnimationListener(this);
            ivCartIcon.startAnimation(animation2);
        }else if(animation==animation4){
            reLayTutorial_MenuAttrrbute_1.setVisibility(View.GONE);
            reLayTutorial_MenuAttrrbute_2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
