/*
 * Backs a list of options for one menu-item attribute, where each row has a checkbox, a price and
 * an optional add/subtract quantity control. Checking, unchecking and the add/subtract buttons all
 * edit the shared list AppInstance.liItemAttributesToAdd, which holds one entry per chosen option.
 * A per-adapter map from row position to quantity text supplies the quantity copied into a new
 * entry. setQuantity writes later count changes into the matching shared entries. A positive
 * attr_max_select caps how many shared entries may carry this adapter's attribute id.
 */
package com.aldetor.rewardapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.models.AddItemAttributeToCart;
import com.aldetor.rewardapp.models.ItemDetailAttributeOption;
import com.aldetor.rewardapp.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuItemDetailAdapter extends BaseAdapter {

    private final String TAG = MenuItemDetailAdapter.class.getSimpleName();
    Context mContext;
    ArrayList<ItemDetailAttributeOption> mAttributeOptions;
    private Utility mUtility;
    private int layoutType;
    /**
     * Attribute id of this adapter's options; used to count entries against the selection cap and
     * to match entries in setQuantity.
     */
    private String mAttributeId;
    /**
     * Row position to the quantity text shown for that row; set to "1" on check, updated by
     * add/subtract, removed on uncheck or when the count reaches zero.
     */
    private Map<Integer, String> integerStringMap;
    /**
     * A value of zero or less means no cap on selections in the checkbox listener.
     */
    private int attr_max_select;

    public MenuItemDetailAdapter(Context context,
                                 ArrayList<ItemDetailAttributeOption> attributeOptions, String attribute_Id, int layoutType, int attr_max_select, int itemDetailsPosition) {
        mContext = context;
        mAttributeOptions = attributeOptions;
        mUtility = new Utility(mContext);
        mAttributeId = attribute_Id;
        integerStringMap = new HashMap<>();
        this.layoutType = layoutType;
        this.attr_max_select = attr_max_select;
    }

    @Override
    public int getCount() {
        // A null or empty option list yields zero rows.
        if (mAttributeOptions != null && !mAttributeOptions.isEmpty()) {
            return mAttributeOptions.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mAttributeOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.inner_menu_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.iv_checkbox = (CheckBox) convertView.findViewById(R.id.iv_checkbox);
            viewHolder.btn_add = (ImageView) convertView.findViewById(R.id.iv_add);
            viewHolder.btn_subtract = (ImageView) convertView.findViewById(R.id.iv_subtract);
            viewHolder.count = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.layoutAddSub = (LinearLayout) convertView.findViewById(R.id.layout_add_sub);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listeners are set on every bind so they act on the position currently shown.
        viewHolder.btn_add.setOnClickListener(new MultipleChoiceClickListner(viewHolder, position, mAttributeOptions));
        viewHolder.btn_subtract.setOnClickListener(new MultipleChoiceClickListner(viewHolder, position, mAttributeOptions));

        // Any exception while binding is logged below and the view is still returned, possibly
        // only partly bound.
        try {
            // A layoutType of 2 hides the quantity controls; any other value shows them.
            if (layoutType == 2) {
                viewHolder.layoutAddSub.setVisibility(View.GONE);
            } else {
                viewHolder.layoutAddSub.setVisibility(View.VISIBLE);
            }
            mUtility.hideVirtualKeyboard();
            // Declared final so the checkbox listener can read this row's option.
            final ItemDetailAttributeOption attributeOption = mAttributeOptions
                    .get(position);
            viewHolder.tv_name.setText(attributeOption.attribute_option);
            // A null price is shown as "$0.00".
            viewHolder.tv_price.setText("$" + checkPriceNull(attributeOption.price));
            // Clears the previous binding's listener, then checks the box only if this row's
            // option is in the shared list.
            viewHolder.iv_checkbox.setOnCheckedChangeListener(null);
            boolean isInCart = false;
            if (AppInstance.liItemAttributesToAdd != null && AppInstance.liItemAttributesToAdd.size() > 0) {
                for (int p = 0; p < AppInstance.liItemAttributesToAdd.size(); p++) {
                    // Option ids are compared ignoring case; the row counts as in the cart if any
                    // shared entry matches.
                    if (AppInstance.liItemAttributesToAdd.get(p).attribute_option_id.equalsIgnoreCase(mAttributeOptions.get(position).attribute_option_id)) {
                        Log.e("You are Here -->", "" + AppInstance.liItemAttributesToAdd.get(p).attribute_option_id);
                        isInCart = true;
                    }
                }
            }
            // The listener was cleared first so this setChecked on a recycled view does not fire
            // the previous row's listener and change the shared list.
            viewHolder.iv_checkbox.setChecked(isInCart);

            // Final copy of the holder for use inside the anonymous listener.
            final ViewHolder holder = viewHolder;

            viewHolder.iv_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Unchecking resets the count, drops the row's map entry and removes the first
                    // shared entry whose option id matches.
                    if (!isChecked) {
                        holder.count.setText("0");
                        integerStringMap.remove(position);

                        for (int i = 0; i < AppInstance.liItemAttributesToAdd.size(); i++) {
                            if (attributeOption.attribute_option_id.equalsIgnoreCase(AppInstance.liItemAttributesToAdd.get(i).attribute_option_id)) {
                                AppInstance.liItemAttributesToAdd.remove(i);
                                break;
                            }
                        }
                    } else {
                        // Checking starts the quantity at "1" and stores it in the map, so a new
                        // shared entry copies "1" as its quantity.
                        holder.count.setText("1");
                        integerStringMap.put(position, holder.count.getText().toString());

                        String price = checkPriceNull(attributeOption.price);
                        String attribute_option_id = attributeOption.attribute_option_id;
                        String item_detail_id = attributeOption.item_detail_id;
                        String attribute_id = attributeOption.attribute_id;

                        // With an empty shared list the option is added without the duplicate or
                        // cap checks.
                        if (AppInstance.liItemAttributesToAdd.size() == 0) {
                            AddItemAttributeToCart objToAdd = new AddItemAttributeToCart();
                            objToAdd.amount = price;
                            objToAdd.item_detail_id = item_detail_id;
                            objToAdd.attribute_option_id = attribute_option_id;
                            objToAdd.attribute_id = attribute_id;
                            objToAdd.quantity = integerStringMap.get(position);
                            objToAdd.position = position;
                            AppInstance.liItemAttributesToAdd.add(objToAdd);
                        } else {
                            // With no cap the option is added only if no shared entry already has
                            // the same option id.
                            if (attr_max_select <= 0) {
                                boolean isAttributeOptionIdAvailable = false;

                                for (int i = 0; i < AppInstance.liItemAttributesToAdd.size(); i++) {
                                    if (attribute_option_id.equalsIgnoreCase(AppInstance.liItemAttributesToAdd.get(i).attribute_option_id)) {
                                        isAttributeOptionIdAvailable = true;
                                        break;
                                    }
                                }

                                if (!isAttributeOptionIdAvailable) {
                                    AddItemAttributeToCart objToAdd = new AddItemAttributeToCart();
                                    objToAdd.amount = price;
                                    objToAdd.item_detail_id = item_detail_id;
                                    objToAdd.attribute_option_id = attribute_option_id;
                                    objToAdd.attribute_id = attributeOption.attribute_id;
                                    objToAdd.quantity = integerStringMap.get(position);

                                    objToAdd.position = position;
                                    AppInstance.liItemAttributesToAdd.add(objToAdd);
                                }
                            } else {
                                // Counts the shared entries belonging to this adapter's attribute,
                                // whatever option they hold.
                                List<AddItemAttributeToCart> liCheckMaxSelectList = new ArrayList<>();
                                for (int i = 0; i < AppInstance.liItemAttributesToAdd.size(); i++) {
                                    if (AppInstance.liItemAttributesToAdd.get(i).attribute_id.equalsIgnoreCase(mAttributeId))
                                        liCheckMaxSelectList.add(AppInstance.liItemAttributesToAdd.get(i));
                                }
                                // With attr_max_select 2 and one entry for this attribute, 1 < 2
                                // and the option may be added; with two entries, 2 < 2 fails and
                                // the popup is shown.
                                if (liCheckMaxSelectList.size() < attr_max_select) {
                                    boolean isAttributeOptionIdAvailable = false;

                                    for (int i = 0; i < AppInstance.liItemAttributesToAdd.size(); i++) {
                                        if (attribute_option_id.equalsIgnoreCase(AppInstance.liItemAttributesToAdd.get(i).attribute_option_id)) {
                                            isAttributeOptionIdAvailable = true;
                                            break;
                                        }
                                    }

                                    if (!isAttributeOptionIdAvailable) {
                                        AddItemAttributeToCart objToAdd = new AddItemAttributeToCart();
                                        objToAdd.amount = price;
                                        objToAdd.item_detail_id = item_detail_id;
                                        objToAdd.attribute_option_id = attribute_option_id;
                                        objToAdd.attribute_id = attribute_id;
                                        objToAdd.quantity = integerStringMap.get(position);

                                        objToAdd.position = position;
                                        AppInstance.liItemAttributesToAdd.add(objToAdd);
                                    }
                                } else {
                                    // max selection limit reached: tell the user only a limited number can be selected
                                    mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.only) + " " + attr_max_select + " " + mContext.getResources().getString(R.string.max_attribute_limit_reached_msg));
                                    // Unchecking here re-enters this listener with isChecked
                                    // false, which resets the row's count to "0" and removes its
                                    // map entry.
                                    holder.iv_checkbox.setChecked(false);
                                    return;
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name, tv_price, count;
        private CheckBox iv_checkbox;
        private ImageView btn_add, btn_subtract;
        private LinearLayout layoutAddSub;
    }

    /**
     * Updates every shared entry that has this item detail id, this row position and this
     * adapter's attribute id.
     */
    public void setQuantity(String itemId, int position, String quentity) {
        // Quantity is stored as text, and item detail ids are compared case-sensitively; if no
        // entry matches, nothing changes.
        for (int i = 0; i < AppInstance.liItemAttributesToAdd.size(); i++) {
            if (itemId.equals(AppInstance.liItemAttributesToAdd.get(i).item_detail_id)) {
                if (position == AppInstance.liItemAttributesToAdd.get(i).position
                        && AppInstance.liItemAttributesToAdd.get(i).attribute_id.equalsIgnoreCase(mAttributeId)) {
                    AppInstance.liItemAttributesToAdd.get(i).quantity = quentity;
                }
            }
        }
    }

    /**
     * Returns "0.00" for null and the given text otherwise.
     */
    public String checkPriceNull(String amout) {
        return amout == null ? "0.00" : amout;
    }

    /**
     * Handles the add and subtract buttons for one bound row, telling them apart by view id; both
     * do nothing unless the row's checkbox is checked.
     */
    private class MultipleChoiceClickListner implements View.OnClickListener {

        private int position, itemCount;
        private ViewHolder viewHolder;
        private ArrayList<ItemDetailAttributeOption> liAttributeOption;

        public MultipleChoiceClickListner(ViewHolder viewHolder, int position, ArrayList<ItemDetailAttributeOption> mAttributeOptions) {
            this.viewHolder = viewHolder;
            this.position = position;
            this.liAttributeOption = mAttributeOptions;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_add:
                    if (viewHolder.iv_checkbox.isChecked()) {
                        // The current count is read back from the row's text, so the view is the
                        // source of the value; "2" becomes 3 and "3" is written to the view, the
                        // map and the shared entry.
                        itemCount = Integer.parseInt(viewHolder.count.getText().toString());
                        itemCount++;

                        if (itemCount > 0) {
                            viewHolder.count.setText(String.valueOf(itemCount));
                        }
                        integerStringMap.put(position, String.valueOf(itemCount));
                        setQuantity(liAttributeOption.get(position).item_detail_id, position, String.valueOf(itemCount));
                    }
                    break;

                case R.id.iv_subtract:
                    if (viewHolder.iv_checkbox.isChecked()) {
                        // The count is decremented only while positive, so "1" becomes 0 and "0"
                        // stays 0.
                        itemCount = Integer.parseInt(viewHolder.count.getText().toString());

                        if (itemCount > 0) {
                            itemCount--;
                            viewHolder.count.setText(String.valueOf(itemCount));
                        }

                        if (itemCount != 0) {
                            integerStringMap.put(position, String.valueOf(itemCount));
                            setQuantity(liAttributeOption.get(position).item_detail_id, position, String.valueOf(itemCount));
                        } else {
                            // A count of zero unchecks the row, which also runs the checkbox
                            // listener, then clears the map entry and removes a shared entry with
                            // this option id.
                            viewHolder.iv_checkbox.setChecked(false);
                            viewHolder.count.setText("0");
                            integerStringMap.remove(position);
                            for (int i = 0; i < AppInstance.liItemAttributesToAdd.size(); i++) {
                                if (liAttributeOption.get(position).attribute_option_id.equalsIgnoreCase(AppInstance.liItemAttributesToAdd.get(i).attribute_option_id)) {
                                    AppInstance.liItemAttributesToAdd.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
