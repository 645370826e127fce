/*
 * Binds each cart entry (OrderDetail) into a list row that shows its name, quantity, price and
 * note, the nested attribute and option breakdown, and any free items, and wires the row's plus,
 * minus, note and delete controls to cart requests. Each control parses the entry's stored
 * quantity and usually updates the row text at once. It then sends an AddToCart request through a
 * DataManager that reports back to this adapter through onSuccessRedirection or
 * onFailureRedirection. A successful delete also removes the entry from the cart held in
 * AppInstance and tells the DeleteCartItem listener. The isButtonClickable flag is cleared when
 * plus or minus starts a change and set again on results, cancels and offline paths, so those
 * buttons ignore taps while a change is pending. When a coupon is applied, minus and delete first
 * pass through a discard confirmation that moves the coupon code from AppInstance into
 * CouponCodeTemp, and cancelling a later dialog puts it back.
 */
package com.garrivex.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomSheetDialog;
import android.text.InputType;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.fragments.CartListingFragment;
import com.garrivex.interfaces.CommonCallBackInteface;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.interfaces.ServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.AddToCart;
import com.garrivex.models.OrderDetail;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

/**
 * Implements both redirection interfaces because the DataManager built in the constructor is given
 * this adapter as its callback, so the adapter receives the results of the requests it sends and
 * passes them on through commonCallBackInteface or DeleteCartItem.
 */
public class CartListingAdapterNew extends BaseAdapter implements RetrofitServiceRedirection, ServiceRedirection {
    /**
     * Read from CartListingFragment.instance when the adapter is built, so it is whatever that
     * static field held at that moment; called after a successful delete.
     */
    DeleteCartItem deleteCartItem;
    private int add_note = 0;
    private String mLocationId;
    private String earlyClosingStatus;
    private String earlyClosingMsg;
    private Context mContext;
    private Utility mUtility;
    private DashboardActivity mDashboardActivity;
    private CommonCallBackInteface commonCallBackInteface;
    private DataManager dataManager;
    /**
     * Index of the entry being deleted, set when the delete icon is tapped or when minus reaches a
     * quantity of one; read on delete success to pick the entry removed from the AppInstance cart.
     */
    private int deletepos;
    /**
     * Quantity most recently parsed from an entry, shared by all rows and rewritten by getView and
     * by each click handler before use, so it holds the value from the last parse rather than from
     * a particular row.
     */
    private int itemcount;
    /**
     * Holds the coupon code while AppInstance.CouponCode is blanked during a coupon discard flow;
     * the cancel buttons of the delete and quantity dialogs copy it back and reset this to empty.
     */
    private String CouponCodeTemp = "";
    /**
     * Customer id read from shared preferences on each getView call; an empty value marks a guest,
     * who may not discard a coupon, and the value is sent as customer_id with each add-to-cart
     * request.
     */
    private String sCustomerId;

    /**
     * Stores the collaborators, creates a DataManager that reports back to this adapter, and keeps
     * a reference to the given list, so changes made to that same list object appear on the next
     * redraw.
     */
    public CartListingAdapterNew(Context context, String location_id, DashboardActivity activity, String earlyClosingStatus, String earlyClosingMsg, List<OrderDetail> liCartList, CommonCallBackInteface commonCallBackInteface) {
        this.mContext = context;
        mUtility = new Utility(mContext);
        this.mLocationId = location_id;
        this.earlyClosingStatus = earlyClosingStatus;
        this.earlyClosingMsg = earlyClosingMsg;
        this.mDashboardActivity = activity;
        this.deleteCartItem = CartListingFragment.instance;
        dataManager = new DataManager(mContext, this);
        this.liCartList = liCartList;

        this.commonCallBackInteface = commonCallBackInteface;
        // Sets the process-wide default locale to English before the DecimalFormat below is built,
        // so df prints 2.5 as 2.50 with a dot whatever the device language is.
        locale = new Locale("en");
        Locale.setDefault(locale);

        df = new DecimalFormat("0.00");
    }

    private List<OrderDetail> liCartList;

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so getItem and getView are not
        // asked for any position.
        return liCartList != null && !liCartList.isEmpty() ? liCartList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check; relies on the list view only asking for positions below
        // getCount.
        return liCartList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Gate for the plus and minus buttons: a tap only acts while this is true and clears it at
     * once; it is set true again when a request succeeds or fails, when there is no network, or
     * when a follow-up dialog is cancelled.
     */
    private boolean isButtonClickable = true;
    private Locale locale = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Reuses the recycled row and its ViewHolder when one is passed in; otherwise it inflates
        // cart_list_item_new, looks up each child view once and stores the holder as the row tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.cart_list_item_new, null);

            viewHolder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
            viewHolder.tvQuantity = (TextView) convertView.findViewById(R.id.tvQty);
            viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            viewHolder.tvAddNotes = (TextView) convertView.findViewById(R.id.tvAddNotes);
            viewHolder.tvItemNote = (TextView) convertView.findViewById(R.id.tvItemNote);
            viewHolder.tvAdd = (TextView) convertView.findViewById(R.id.tvAdd);
            viewHolder.tvAddedQuantiy = (TextView) convertView.findViewById(R.id.tvCount);
            viewHolder.tvMinus = (TextView) convertView.findViewById(R.id.tvMinus);

            viewHolder.liLayItemNoteDisplay = (LinearLayout) convertView.findViewById(R.id.liLayItemNoteDisplay);
            viewHolder.liLaySecondLevelItems = (LinearLayout) convertView.findViewById(R.id.liLaySecondLevel);
            viewHolder.liLayFreeItem = (LinearLayout) convertView.findViewById(R.id.liLayFreeItems);
            viewHolder.liLayQuantity = (LinearLayout) convertView.findViewById(R.id.liQuantity);
            viewHolder.reLayPlusMinus = (RelativeLayout) convertView.findViewById(R.id.reLayPlusMinus);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            viewHolder.ivEditItemNote = (ImageView) convertView.findViewById(R.id.ivEditItemNote);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Re-read on each bind so that a change of login between redraws is reflected in the guest
        // check and in later requests.
        sCustomerId = mUtility.getSharedValue("customer_id", "");

        final OrderDetail cart = liCartList.get(position);

        try {
            // A non-numeric or null quantity falls back to 0; for example "3" gives 3 and "" gives
            // 0.
            itemcount = Integer.parseInt(cart.getQuantity());
        } catch (Exception e) {
            itemcount = 0;
        }
        String itemName;

        // Coupon-granted items get their name in one green and a free-on-coupon label in a lighter
        // green, and the markup is turned into styled text by Utility.fromHtml.
        if (cart.getIs_free_on_coupon()) {

            itemName = "<font color='#006600'>" + mUtility.checkNullString(cart.getItem_name()) + "</font> <font color='#00b300'>(" + mContext.getResources().getString(R.string.free_on_coupon) + ")</font>";
        } else {

            itemName = mUtility.checkNullString(cart.getItem_name());
        }
        // Plain names also pass through fromHtml, so any markup inside an item name is rendered
        // rather than shown as text.
        Spanned Itemname = Utility.fromHtml(itemName);
        (viewHolder.tvItemName).setText(Itemname);

        // With no note the row offers the add-note link; with a note it hides that link and shows
        // the note after its label.
        if (mUtility.checkNullString(cart.getItem_note()).isEmpty()) {
            (viewHolder.liLayItemNoteDisplay).setVisibility(View.GONE);
            (viewHolder.tvAddNotes).setVisibility(View.VISIBLE);
        } else {
            (viewHolder.liLayItemNoteDisplay).setVisibility(View.VISIBLE);
            (viewHolder.tvAddNotes).setVisibility(View.GONE);
            (viewHolder.tvItemNote).setText(mContext.getResources().getString(R.string.item_note) + " " + cart.getItem_note());
        }
        (viewHolder.tvAddedQuantiy).setText(String.valueOf(itemcount));

        (viewHolder.liLaySecondLevelItems).removeAllViews();
        // The attribute container was just emptied because a recycled row still holds views from
        // its last bind. Entries with attributes show the base price and a nested breakdown;
        // entries without them show their raw quantity and amount as given, without df formatting.
        if (cart.getLiAttributes() != null && cart.getLiAttributes().size() > 0) {
            Double dAmount;
            try {
                // A missing or non-numeric base price shows as 0.00 instead of throwing.
                dAmount = Double.parseDouble(mUtility.checkNullInt(cart.getItem_base_price()));
            } catch (NumberFormatException e) {
                dAmount = 0.0d;
            }
            // The top-level price and quantity appear only when is_base_price is 1; otherwise the
            // row shows just the breakdown. For example, base price "4.5" with the flag at 1 shows
            // 4.50 after the dollar string.
            if (cart.getIs_base_price() == 1) {
                (viewHolder.tvAmount).setVisibility(View.VISIBLE);
                (viewHolder.tvQuantity).setVisibility(View.VISIBLE);
                (viewHolder.tvAmount).setText(mContext.getResources().getString(R.string.dollar) + df.format(dAmount));
                (viewHolder.tvQuantity).setText(mUtility.checkNullInt(cart.getQuantity()));
            } else {
                (viewHolder.tvAmount).setVisibility(View.GONE);
                (viewHolder.tvQuantity).setVisibility(View.GONE);
            }

            // One second_level_items view per attribute, each holding one third_level_items row
            // per option with the option name, its quantity and a price formatted by df.
            for (int i = 0; i < cart.getLiAttributes().size(); i++) {
                // Rows are inflated with no parent, so the LayoutParams passed to addView are what
                // set their width and height.
                LayoutInflater li = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View vi = li.inflate(R.layout.second_level_items, null);
                final TextView tvItem = (TextView) vi.findViewById(R.id.tvItemNameSecondLevel);
                final LinearLayout liLayThirdLevelItems = (LinearLayout) vi.findViewById(R.id.liLayThirdLevel);
                tvItem.setText(mUtility.checkNullString(cart.getLiAttributes().get(i).getAttribute_name()));
                liLayThirdLevelItems.removeAllViews();

                if (cart.getLiAttributes().get(i).getLiAttributeOptions() != null &&
                        cart.getLiAttributes().get(i).getLiAttributeOptions().size() > 0) {
                    TextView tvItemNameThirdLevel, tvQuantityThirdLevel, tvPriceThirdLevel;

                    for (int j = 0; j < cart.getLiAttributes().get(i).getLiAttributeOptions().size(); j++) {
                        LayoutInflater lii = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View vii = lii.inflate(R.layout.third_level_items, null);
                        tvItemNameThirdLevel = (TextView) vii.findViewById(R.id.tvItemName3Level);
                        tvQuantityThirdLevel = (TextView) vii.findViewById(R.id.tvQty3Level);
                        tvPriceThirdLevel = (TextView) vii.findViewById(R.id.tvPrice3Level);
                        Double dPrice;
                        try {
                            // Option amounts that are null or not numbers show as 0.00.
                            dPrice = Double.parseDouble(mUtility.checkNullString(cart.getLiAttributes().get(i).getLiAttributeOptions().get(j).getAmount()));
                        } catch (NumberFormatException e) {
                            dPrice = 0.0d;
                        }

                        tvItemNameThirdLevel.setText(mUtility.checkNullString(cart.getLiAttributes().get(i).getLiAttributeOptions().get(j).getOption()));
                        tvQuantityThirdLevel.setText(mUtility.checkNullString(cart.getLiAttributes().get(i).getLiAttributeOptions().get(j).getQuantity()));
                        tvPriceThirdLevel.setText(mContext.getResources().getString(R.string.dollar) + df.format(dPrice));

                        // Adding at index j keeps the options in list order, and the params make
                        // each row full width and as tall as its content.
                        liLayThirdLevelItems.addView(vii, j, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
                (viewHolder.liLaySecondLevelItems).addView(vi, i, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            (viewHolder.tvQuantity).setVisibility(View.VISIBLE);
            (viewHolder.tvAmount).setVisibility(View.VISIBLE);
            (viewHolder.tvQuantity).setText(cart.getQuantity());
            (viewHolder.tvAmount).setText(mContext.getResources().getString(R.string.dollar) +
                           Utility.checkNullInt(cart.getAmount()));
        }

        (viewHolder.liLayFreeItem).removeAllViews();
        // Free items are rebuilt after the container was cleared above: one item_free_items view
        // each, named with a green free label. Beneath each one, its attributes and options reuse
        // the second-level and third-level layouts.
        if (cart.getLiFreeItems() != null &&
                cart.getLiFreeItems().size() > 0) {
            for (int i = 0; i < cart.getLiFreeItems().size(); i++) {
                LayoutInflater liFreeItem = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View vFreeItem = liFreeItem.inflate(R.layout.item_free_items, null);
                TextView tvItem = (TextView) vFreeItem.findViewById(R.id.tvFreeItemName);
                LinearLayout liLayAttribute = (LinearLayout) vFreeItem.findViewById(R.id.liLaySecondLevelFreeItem);
                Spanned FreeItemname = Utility.fromHtml(mUtility.checkNullString(cart.getLiFreeItems().get(i).getItem_name()) + " <font color='#00b300'>(" + mContext.getResources().getString(R.string.free) + ")</font>");
                tvItem.setText(FreeItemname);
                liLayAttribute.removeAllViews();
                if (cart.getLiFreeItems().get(i).getLiAttribute() != null &&
                        cart.getLiFreeItems().get(i).getLiAttribute().size() > 0) {

                    for (int j = 0; j < cart.getLiFreeItems().get(i).getLiAttribute().size(); j++) {
                        LayoutInflater liFree = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View viFree = liFree.inflate(R.layout.second_level_items, null);
                        TextView tvFreeAttribute_name = (TextView) viFree.findViewById(R.id.tvItemNameSecondLevel);
                        LinearLayout liLayFreeAttributeOptions = (LinearLayout) viFree.findViewById(R.id.liLayThirdLevel);

                        tvFreeAttribute_name.setText(mUtility.checkNullString(cart.getLiFreeItems().get(i).getLiAttribute().get(j).getAttribute_name()));
                        liLayFreeAttributeOptions.removeAllViews();
                        if (cart.getLiFreeItems().get(i).getLiAttribute().get(j).getLiAttributeOptions() != null &&
                                cart.getLiFreeItems().get(i).getLiAttribute().get(j).getLiAttributeOptions().size() > 0) {
                            TextView tvItemNameThirdLevel, tvQuantityThirdLevel, tvPriceThirdLevel;

                            for (int k = 0; k < cart.getLiFreeItems().get(i).getLiAttribute().get(j).getLiAttributeOptions().size(); k++) {
                                LayoutInflater liiFree = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View viiFree = liiFree.inflate(R.layout.third_level_items, null);
                                tvItemNameThirdLevel = (TextView) viiFree.findViewById(R.id.tvItemName3Level);
                                tvQuantityThirdLevel = (TextView) viiFree.findViewById(R.id.tvQty3Level);
                                tvPriceThirdLevel = (TextView) viiFree.findViewById(R.id.tvPrice3Level);

                                // Free options carry no price; INVISIBLE rather than GONE keeps
                                // the column's space, so the name and quantity sit where they do
                                // in priced option rows.
                                tvPriceThirdLevel.setVisibility(View.INVISIBLE);

                                tvItemNameThirdLevel.setText(mUtility.checkNullString(cart.getLiFreeItems().get(i).getLiAttribute().get(j).getLiAttributeOptions().get(k).getOption()));
                                tvQuantityThirdLevel.setText(mUtility.checkNullString(cart.getLiFreeItems().get(i).getLiAttribute().get(j).getLiAttributeOptions().get(k).getQuantity()));
                                liLayFreeAttributeOptions.addView(viiFree, k, new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                        }
                        (liLayAttribute).addView(viFree, j, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
                (viewHolder.liLayFreeItem).addView(vFreeItem, i, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        // Quantity controls and delete are hidden for coupon-granted items; the else branch is
        // needed so a recycled row shows them again.
        if ((cart.getIs_free_on_coupon())) {
            (viewHolder.liLayQuantity).setVisibility(View.GONE);
            (viewHolder.ivDelete).setVisibility(View.GONE);
        } else {
            (viewHolder.liLayQuantity).setVisibility(View.VISIBLE);
            (viewHolder.ivDelete).setVisibility(View.VISIBLE);
        }
        // Final copy so the click listeners below can update this row's views.
        final ViewHolder holder = viewHolder;
        (viewHolder.tvAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while another plus or minus change is pending.
                if (isButtonClickable) {
                    isButtonClickable = false;
                    try {
                        // Counts from the entry's stored quantity rather than the number on
                        // screen; for example, stored "3" shows 4 at once and sends quantity 4
                        // together with the entry's current note.
                        itemcount = Integer.parseInt(cart.getQuantity());
                    } catch (Exception e) {
                        itemcount = 0;
                    }
                    String item_id = cart.getItem_id();
                    String amount = String.valueOf(cart.getAmount());
                    String unique_order_id = cart.getUnique_order_id();
                    String item_detail_id = cart.getItem_detail_id();
                    String note = cart.getItem_note();

                    holder.tvAddedQuantiy.setText(String.valueOf(itemcount + 1));
                    addToCart((itemcount + 1), item_id, amount, unique_order_id, item_detail_id, note);
                }
            }
        });
        (viewHolder.tvMinus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as plus: a second tap is ignored until a result or a cancel resets it.
                if (isButtonClickable) {
                    isButtonClickable = false;

                    try {
                        itemcount = Integer.parseInt(cart.getQuantity());
                    } catch (Exception e) {
                        itemcount = 0;
                    }
                    // With no coupon applied, minus acts at once; with one, the user must first
                    // agree to discard it, which is function type 1.
                    String couponCode = AppInstance.CouponCode;
                    if (couponCode.isEmpty()) {
                        performAddToCartForMinus(position, holder.tvAddedQuantiy, itemcount);
                    } else {
                        showCouponDiscardPopUp(position, 1, holder.tvAddedQuantiy);
                    }
                }
            }
        });

        (viewHolder.tvAddNotes).setTag(position);
        (viewHolder.tvAddNotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(R.layout.pop_up_enter_item_note);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Back presses and outside taps do not close the sheet; only the Cancel and Save
                // handlers dismiss it.
                mDialog.setCancelable(false);

                final Button btn_cancel, btn_save;
                final EditText edItemNote;
                final TextView tv_error_msg;

                btn_cancel = (Button) (mDialog).findViewById(R.id.bCancel);
                btn_save = (Button) (mDialog).findViewById(R.id.bSave);
                edItemNote = (EditText) (mDialog).findViewById(R.id.edItemNote);
                tv_error_msg = (TextView) (mDialog).findViewById(R.id.tvErrorMsg);
                edItemNote.requestFocus();

                edItemNote.requestFocus();
                edItemNote.setRawInputType(InputType.TYPE_CLASS_TEXT);
                edItemNote.setImeOptions(EditorInfo.IME_ACTION_DONE);
                edItemNote.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The keyboard's Done key only clears focus and hides the keyboard; the
                        // note is still saved only through the Save button.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            edItemNote.clearFocus();
                            mUtility.hideKeyboardFrom(mContext, edItemNote);
                            return true;
                        }
                        return false;
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(edItemNote.getWindowToken(), 0);
                        mDialog.dismiss();
                    }
                });
                btn_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(edItemNote.getWindowToken(), 0);
                        String itemNote = edItemNote.getText().toString();
                        // An unparseable stored quantity is sent as 0 along with the note.
                        try {
                            itemcount = Integer.parseInt(cart.getQuantity());
                        } catch (Exception e) {
                            itemcount = 0;
                        }
                        // An empty note is refused with an error and the sheet stays open. A
                        // non-empty note is shown in the row at once and saved by re-sending the
                        // entry with its current quantity and the new note; for example, quantity
                        // "2" is sent as 2.
                        if (!itemNote.isEmpty()) {
                            tv_error_msg.setVisibility(View.GONE);
                            (holder.tvItemNote).setText(mContext.getResources().getString(R.string.item_note) + " " + itemNote);
                            (holder.tvAddNotes).setVisibility(View.GONE);
                            (holder.liLayItemNoteDisplay).setVisibility(View.VISIBLE);
                            String item_id = cart.getItem_id();
                            String amount = String.valueOf(cart.getAmount());
                            String unique_order_id = cart.getUnique_order_id();
                            String item_detail_id = cart.getItem_detail_id();

                            addToCart(itemcount, item_id, amount, unique_order_id, item_detail_id, itemNote);
                            mDialog.dismiss();
                        } else {
                            tv_error_msg.setVisibility(View.VISIBLE);
                            tv_error_msg.setText(mContext.getResources().getString(R.string.enter_item_note));
                        }
                    }
                });
                mDialog.show();

                Window window = mDialog.getWindow();
                // Makes the sheet span the screen width and wrap its content height, applied once
                // the dialog has been shown.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }
        });

        (viewHolder.ivDelete).setTag(position);
        (viewHolder.ivDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position was stored as the icon's tag during this bind; it becomes the index
                // removed from the AppInstance cart on success.
                deletepos = (int) (view).getTag();
                String couponCode = AppInstance.CouponCode;
                // Without a coupon the delete confirmation opens at once; with one, the discard
                // confirmation comes first as function type 2. This path does not clear
                // isButtonClickable.
                if (couponCode.isEmpty()) {

                    String item_id = cart.getItem_id();
                    String amount = String.valueOf(cart.getAmount());
                    String unique_order_id = cart.getUnique_order_id();
                    showCartItemDeletePopup(item_id, amount, unique_order_id);
                } else {
                    showCouponDiscardPopUp(position, 2, holder.tvAddedQuantiy);
                }
            }
        });
        (viewHolder.ivEditItemNote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same sheet as adding a note, but filled with the current note so it
                // can be edited; saving follows the same rules and re-sends the current quantity.
                final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(R.layout.pop_up_enter_item_note);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mDialog.setCancelable(false);

                final Button btn_cancel, btn_save;
                final EditText edItemNote;
                final TextView tv_error_msg;

                btn_cancel = (Button) (mDialog).findViewById(R.id.bCancel);
                btn_save = (Button) (mDialog).findViewById(R.id.bSave);
                edItemNote = (EditText) (mDialog).findViewById(R.id.edItemNote);
                tv_error_msg = (TextView) (mDialog).findViewById(R.id.tvErrorMsg);
                edItemNote.requestFocus();

                edItemNote.setText(cart.getItem_note());

                edItemNote.requestFocus();
                edItemNote.setRawInputType(InputType.TYPE_CLASS_TEXT);
                edItemNote.setImeOptions(EditorInfo.IME_ACTION_DONE);
                edItemNote.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            edItemNote.clearFocus();
                            mUtility.hideKeyboardFrom(mContext, edItemNote);
                            return true;
                        }
                        return false;
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(edItemNote.getWindowToken(), 0);
                        mDialog.dismiss();
                    }
                });
                btn_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(edItemNote.getWindowToken(), 0);
                        String itemNote = edItemNote.getText().toString();
                        try {
                            itemcount = Integer.parseInt(cart.getQuantity());
                        } catch (Exception e) {
                            itemcount = 0;
                        }
                        if (!itemNote.isEmpty()) {
                            tv_error_msg.setVisibility(View.GONE);
                            (holder.tvItemNote).setText(mContext.getResources().getString(R.string.item_note) + " " + itemNote);
                            (holder.tvAddNotes).setVisibility(View.GONE);
                            (holder.liLayItemNoteDisplay).setVisibility(View.VISIBLE);
                            String item_id = cart.getItem_id();
                            String amount = String.valueOf(cart.getAmount());
                            String unique_order_id = cart.getUnique_order_id();
                            String item_detail_id = cart.getItem_detail_id();

                            addToCart(itemcount, item_id, amount, unique_order_id, item_detail_id, itemNote);
                            mDialog.dismiss();
                        } else {
                            tv_error_msg.setVisibility(View.VISIBLE);
                            tv_error_msg.setText(mContext.getResources().getString(R.string.enter_item_note));
                        }
                    }
                });
                mDialog.show();

                Window window = mDialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }
        });
        return convertView;
    }

    /**
     * Reads the entry at pos from liCartList and either lowers its quantity by one or, at one or
     * less, asks to delete it instead of sending 0.
     */
    private void performAddToCartForMinus(int pos, TextView tvAddedQuantiy, int itemcount) {
        String item_id = liCartList.get(pos).getItem_id();
        String amount = String.valueOf(liCartList.get(pos).getAmount());
        String unique_order_id = liCartList.get(pos).getUnique_order_id();
        String item_detail_id = liCartList.get(pos).getItem_detail_id();
        String item_note = liCartList.get(pos).getItem_note();

        // For example, a count of 1 opens the delete prompt, while a count of 5 shows 4 in the row
        // and sends 4 with the entry's note.
        if (itemcount <= 1) {
            // Records which entry the delete confirmation applies to.
            deletepos = pos;
            showCartItemDeletePopup(item_id, amount, unique_order_id);
        } else {
            tvAddedQuantiy.setText(String.valueOf(itemcount - 1));
            addToCart((itemcount - 1), item_id, amount, unique_order_id, item_detail_id, item_note);
        }
    }

    /**
     * Dialog for typing a quantity, opened from the coupon discard flow with function type 3; Save
     * sends the quantity through addToCart, and Cancel restores the coupon and unlocks plus and
     * minus.
     */
    private void showEnterQuantityPopUp(final int pos, final TextView tvAddedQuantiy) {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.enter_quantity_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);

        final TextView btn_cancel, btn_save;
        final EditText tv_quantity;
        final TextView tv_error_msg;

        btn_cancel = (TextView) (mDialog).findViewById(R.id.tv_cancel);
        btn_save = (TextView) (mDialog).findViewById(R.id.tv_save);
        tv_quantity = (EditText) (mDialog).findViewById(R.id.tv_quantity);
        tv_error_msg = (TextView) (mDialog).findViewById(R.id.tv_error_msg);
        tv_quantity.requestFocus();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(tv_quantity.getWindowToken(), 0);
                mDialog.dismiss();
                // Puts back the coupon the discard flow blanked, since no change was made.
                AppInstance.CouponCode = CouponCodeTemp;
                CouponCodeTemp = "";
                isButtonClickable = true;
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(tv_quantity.getWindowToken(), 0);

                String quantity = tv_quantity.getText().toString();
                // Empty or non-numeric input is treated as an invalid quantity
                int quant;
                try {
                    // For example "abc" and "" become 0 and "-2" stays -2, and the check below
                    // refuses both; "07" gives 7.
                    quant = Integer.parseInt(quantity.toString());
                } catch (NumberFormatException e) {
                    quant = 0;
                }
                if (quant > 0) {

                    tv_error_msg.setVisibility(View.GONE);
                    // The raw text is shown, so "07" appears as 07 while 7 is sent.
                    tvAddedQuantiy.setText(quantity);
                    String item_id = liCartList.get(pos).getItem_id();
                    String amount = String.valueOf(liCartList.get(pos).getAmount());
                    String item_detail_id = liCartList.get(pos).getItem_detail_id();
                    String unique_order_id = liCartList.get(pos).getUnique_order_id();
                    String note = liCartList.get(pos).getItem_note();

                    // Parsing again cannot throw here, because the same text already parsed to a
                    // positive number.
                    addToCart(Integer.parseInt(quantity), item_id, amount, unique_order_id, item_detail_id, note);
                    mDialog.dismiss();
                } else {
                    tv_error_msg.setVisibility(View.VISIBLE);
                    tv_error_msg.setText(mContext.getResources().getString(R.string.enter_quantity));
                }
            }
        });
        mDialog.show();
    }

    /**
     * Confirmation before removing an entry. OK sends a delete request carrying the unique order
     * id plus the session and location values. The result arrives through onSuccessRedirection or
     * onFailureRedirection.
     */
    public void showCartItemDeletePopup(final String item_id, final String amount, final String unique_order_id) {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.cart_item_delete_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);

        final Button btn_cancel, btn_ok;

        btn_cancel = (Button) (mDialog).findViewById(R.id.btn_cancel);
        btn_ok = (Button) (mDialog).findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Cancelling keeps the entry, unlocks plus and minus, and restores the coupon code
                // stashed by a discard flow before clearing the stash.
                isButtonClickable = true;
                AppInstance.CouponCode = CouponCodeTemp;
                CouponCodeTemp = "";
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (NetworkUtils.isConnected(mContext)) {
                    // A slow connection only shows a warning toast and the request is still sent;
                    // with no connection, plus and minus are unlocked and an error popup is shown
                    // instead.
                    if (NetworkUtils.isConnectedFast(mContext)) {
                    } else {
                        mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
                    }
                    // The progress dialog stays up until onSuccessRedirection or
                    // onFailureRedirection hides it.
                    mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                    AddToCart request = new AddToCart();
                    request.authtoken = mUtility.getSharedValue("auth_token", "");
                    request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                    request.unique_id = mUtility.getSharedValue("unique_id", "");
                    request.unique_order_id = unique_order_id;
                    request.location_id = mLocationId;
                    dataManager.deleteItemFromCart(request);
                } else {
                    isButtonClickable = true;
                    mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
                }
            }
        });
        mDialog.show();
    }

    /**
     * Asks the user to drop the applied coupon before a change. functionType picks what runs after
     * they agree: 1 lowers the quantity, 2 opens the delete confirmation and 3 opens quantity
     * entry. Any other value restores the coupon and unlocks the buttons.
     */
    public void showCouponDiscardPopUp(final int position, final int functionType, final TextView tvAddedQuantiy) {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.pop_up_coupon_discard);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);

        final Button btn_cancel, btn_ok;

        btn_cancel = (Button) (mDialog).findViewById(R.id.btn_cancel);
        btn_ok = (Button) (mDialog).findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Declining leaves the coupon in place, since it was never cleared, so only the
                // plus and minus gate is reset.
                isButtonClickable = true;
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Guests cannot discard a coupon. The guest branch unlocks plus and minus again.
                if (!sCustomerId.isEmpty()) {
                    if (NetworkUtils.isConnected(mContext)) {
                        if (NetworkUtils.isConnectedFast(mContext)) {
                        } else {
                            mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
                        }
                        // The code moves into CouponCodeTemp and AppInstance is blanked, so the
                        // follow-up step runs as if no coupon were applied; a cancel in the delete
                        // or quantity dialog copies it back.
                        CouponCodeTemp = AppInstance.CouponCode;
                        AppInstance.CouponCode = "";
                        switch (functionType) {
                            case 1:
                                // Passes the shared itemcount field, which holds the quantity most
                                // recently parsed, such as by the minus tap that opened this
                                // dialog.
                                performAddToCartForMinus(position, tvAddedQuantiy, itemcount);
                                break;
                            case 2:
                                // deletepos is not set here; it keeps the value set by the delete
                                // icon tap that led to this dialog.
                                String item_id = liCartList.get(position).getItem_id();
                                String amount = String.valueOf(liCartList.get(position).getAmount());
                                String unique_order_id = liCartList.get(position).getUnique_order_id();
                                showCartItemDeletePopup(item_id, amount, unique_order_id);
                                break;
                            case 3:
                                showEnterQuantityPopUp(position, tvAddedQuantiy);
                                break;
                            default:
                                AppInstance.CouponCode = CouponCodeTemp;
                                CouponCodeTemp = "";
                                isButtonClickable = true;
                        }
                    } else {
                        isButtonClickable = true;
                        mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
                    }
                } else {
                    isButtonClickable = true;
                    mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.CouponWarningMsg));
                }
            }
        });
        mDialog.show();
    }

    /**
     * Sends the full new state of the entry, not a change: quantity is the new total and note is
     * the note to keep, so a plus on quantity 3 sends "4". Session values come from shared
     * preferences, along with the adapter's location and customer id. When offline, plus and minus
     * are unlocked and an error popup is shown.
     */
    private void addToCart(int itemcountt, String item_id, String amount, String unique_order_id, String item_detail_id, String note) {
        if (NetworkUtils.isConnected(mContext)) {
            if (NetworkUtils.isConnectedFast(mContext)) {
            } else {
                mUtility.showToast(mContext, mContext.getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            }
            mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
            AddToCart request = new AddToCart();
            request.authtoken = mUtility.getSharedValue("auth_token", "");
            request.restaurant_id = mUtility.getSharedValue("rest_id", "");
            request.mode = "1";
            request.unique_id = mUtility.getSharedValue("unique_id", "");
            request.unique_order_id = unique_order_id;
            request.quantity = String.valueOf(itemcountt);
            request.amount = amount;
            request.item_id = item_id;
            request.item_detail_id = item_detail_id;
            request.item_note = note;
            request.customer_id = sCustomerId;
            request.location_id = mLocationId;
            dataManager.addToCart(request);
        } else {
            isButtonClickable = true;
            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.noNetwork));
        }
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // taskID identifies which DataManager request finished; only the add and delete results
        // that this adapter sends are handled.
        switch (taskID) {
            case 115: // add to cart
                isButtonClickable = true;
                mUtility.hideProgressDialog();
                // Passes 1 to the host callback after an add-to-cart success; liCartList itself is
                // not changed here.
                commonCallBackInteface.onCallBackResult(1);
                break;
            case 124: // delete item from cart
                isButtonClickable = true;
                mUtility.hideProgressDialog();
                // Removes the entry at deletepos from the cart list held in AppInstance;
                // notifyDataSetChanged below then redraws the rows from liCartList.
                AppInstance.cartResponseData.responseData.response.cart.remove(deletepos);
                // When that removal leaves the cart empty, the stored cart location, tip, coupon
                // and location settings are cleared so a later cart starts without them.
                if (AppInstance.cartResponseData.responseData != null &&
                        AppInstance.cartResponseData.responseData.response.cart != null &&
                        AppInstance.cartResponseData.responseData.response.cart.size() <= 0) {
                    mUtility.setSharedValue("add_to_cart_location_id", "");
                    AppInstance.tipAmount = "";
                    AppInstance.CouponCode = "";
                    AppInstance.getLocationSettings = null;
                }
                notifyDataSetChanged();
                // Informs the DeleteCartItem listener, with position 0 in every case and this
                // adapter's location id.
                deleteCartItem.deleteCartItemChange(0, mLocationId);
                break;
        }
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // Any failed request unlocks plus and minus, hides the progress dialog and shows the
        // server's message.
        isButtonClickable = true;
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, errorMessage);
    }

    /**
     * Callback for the screen hosting the cart, obtained from CartListingFragment.instance and
     * called after each successful delete.
     */
    public interface DeleteCartItem {
        void deleteCartItemChange(int cartPosition, String locationId);
    }


    /**
     * Child views of one row, looked up once when the row is inflated and kept as its tag so
     * recycled rows skip the lookups.
     */
    private class ViewHolder {
        private TextView tvItemName;
        private TextView tvQuantity;
        private TextView tvAmount;
        private TextView tvAddNotes;
        private TextView tvItemNote;
        private TextView tvAdd;
        private TextView tvAddedQuantiy;
        private TextView tvMinus;
        private LinearLayout liLayItemNoteDisplay;
        private LinearLayout liLaySecondLevelItems;
        private LinearLayout liLayFreeItem;
        private LinearLayout liLayQuantity;
        private RelativeLayout reLayPlusMinus;
        private ImageView ivDelete, ivEditItemNote;
    }

    /**
     * Two-decimal formatter for prices, built in the constructor after the default locale is set;
     * for example, 12 prints as 12.00.
     */
    private DecimalFormat df;
}
