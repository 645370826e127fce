/*
 * Binds the options of one attribute group as checkbox rows that behave like radio buttons, and
 * keeps the shared AppInstance.liItemAttributesToAdd list in step with the choice.
 * selectedPosition marks the single checked row, and each click updates the shared list and calls
 * notifyDataSetChanged so every row redraws from selectedPosition. Options already present in the
 * shared list show as checked when bound. A group with one option and a required flag of 1 selects
 * that option automatically. removePosition holds the index for one removal and is reset to -1
 * after use.
 */
package com.garrivex.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garrivex.R;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.models.AddItemAttributeToCart;
import com.garrivex.models.ItemDetailAttributeOption;
import com.garrivex.utils.Utility;

import java.util.ArrayList;

public class MenuDetailSingleChoiceAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<ItemDetailAttributeOption> mAttributeOptions;
    private Utility mUtility;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    /**
     * Index in the shared list found by the last scan. -1 means there is nothing to remove.
     */
    private int removePosition = -1;
    /**
     * Only the value 1 turns on automatic selection of a lone option.
     */
    private int requiredFiled;
    private final String TAG = MenuDetailSingleChoiceAdapter.class.getSimpleName();

    public MenuDetailSingleChoiceAdapter(Context context, ArrayList<ItemDetailAttributeOption> attributeOptions, int requireField) {
        mContext = context;
        mAttributeOptions = attributeOptions;
        mUtility = new Utility(mContext);
        requiredFiled = requireField;
    }

    @Override
    public int getCount() {
        // A null or empty option list gives zero rows.
        return mAttributeOptions != null && !mAttributeOptions.isEmpty() ? mAttributeOptions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mAttributeOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.inner_menu_item_single_select, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.rb_single_check = (CheckBox) convertView.findViewById(R.id.rb_single_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is logged, and the row is returned as it is, which can leave
        // text from a recycled view.
        try {
            mUtility.hideVirtualKeyboard();

            final ItemDetailAttributeOption attributeOption = mAttributeOptions.get(position);
            viewHolder.tv_name.setText(attributeOption.attribute_option);
            // A null price shows as "$0.00".
            viewHolder.tv_price.setText("$" + checkPriceNull(attributeOption.price));
            // The tag records the row position on the checkbox.
            viewHolder.rb_single_check.setTag(position);

            // Restores checks from the shared list by option id, so an option chosen earlier shows
            // as checked again. selectedPosition follows the matched row.
            if (AppInstance.liItemAttributesToAdd != null && AppInstance.liItemAttributesToAdd.size() > 0) {
                for (int p = 0; p < AppInstance.liItemAttributesToAdd.size(); p++) {
                    if (AppInstance.liItemAttributesToAdd.get(p).attribute_option_id.equalsIgnoreCase(mAttributeOptions.get(position).attribute_option_id)) {
                        Log.e("You are Here -->", AppInstance.liItemAttributesToAdd.get(p).attribute_option_id + "");
                        viewHolder.rb_single_check.setChecked(true);
                        selectedPosition = position;
                    }
                }
            }

            // Set Default If There is only One attribute Option
            if ((mAttributeOptions.size() == 1) && (requiredFiled == 1)) {
                // This runs on every bind of the lone row, so the entry is replaced rather than
                // duplicated. The scan removes the last entry with the same attribute_id, then
                // adds a fresh one. For example, a list holding {attribute 7, option 3} becomes
                // {attribute 7, option 4} when lone option 4 of attribute 7 is bound.
                viewHolder.rb_single_check.setChecked(true);
                selectedPosition = position;

                if (mAttributeOptions != null) {
                    final String price = checkPriceNull(mAttributeOptions.get(position).price);
                    final String attribute_option_id = mUtility.checkNullString(mAttributeOptions.get(position).attribute_option_id);
                    final String attribute_id = mUtility.checkNullString(mAttributeOptions.get(position).attribute_id);
                    final String item_detail_id = mUtility.checkNullString(mAttributeOptions.get(position).item_detail_id);

                    for (int i = 0; i < AppInstance.liItemAttributesToAdd.size(); i++) {
                        if (attribute_id.equalsIgnoreCase(mUtility.checkNullString(AppInstance.liItemAttributesToAdd.get(i).attribute_id))) {
                            Log.e("Removed Initial Single", AppInstance.liItemAttributesToAdd.get(i).attribute_option_id + " " + AppInstance.liItemAttributesToAdd.get(i).attribute_id);
                            removePosition = i;
                        }
                    }
                    if (removePosition >= 0) {
                        AppInstance.liItemAttributesToAdd.remove(removePosition);
                        removePosition = -1;
                    }
                    AddItemAttributeToCart objToAdd = new AddItemAttributeToCart();
                    objToAdd.amount = price;
                    objToAdd.item_detail_id = item_detail_id;
                    objToAdd.attribute_option_id = attribute_option_id;
                    objToAdd.attribute_id = attribute_id;
                    objToAdd.quantity = "1";
                    AppInstance.liItemAttributesToAdd.add(objToAdd);

                    Log.e("Added Initial Single", attribute_option_id + " " + attribute_id);
                }
            } else {
                // In the other cases only the row at selectedPosition is checked. This clears a
                // check that a recycled view carried over.
                if (position == selectedPosition) {
                    viewHolder.rb_single_check.setChecked(true);
                } else {
                    viewHolder.rb_single_check.setChecked(false);
                }
            }

            viewHolder.rb_single_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled when onClick runs, so isChecked gives the
                    // new state. Unchecking removes the first shared entry with this option id and
                    // clears the selection.
                    if (!viewHolder.rb_single_check.isChecked()) { // Remove if false
                        for (int i = 0; i < AppInstance.liItemAttributesToAdd.size(); i++) {
                            if (attributeOption.attribute_option_id.equalsIgnoreCase(AppInstance.liItemAttributesToAdd.get(i).attribute_option_id)) {
                                Log.e("Removed on Unchecked 1", attributeOption.attribute_option_id + " " + attributeOption.attribute_id);
                                removePosition = i;
                                break;
                            }
                        }
                        if (removePosition >= 0) {
                            AppInstance.liItemAttributesToAdd.remove(removePosition);
                            removePosition = -1;
                        }
                        selectedPosition = -1;
                    } else {
                        // Checking moves the single selection to this row. The old row unchecks on
                        // the redraw below.
                        selectedPosition = position;

                        if (mAttributeOptions != null) {
                            final String price = checkPriceNull(mAttributeOptions.get(position).price);
                            final String attribute_option_id = mUtility.checkNullString(mAttributeOptions.get(position).attribute_option_id);
                            final String attribute_id = mUtility.checkNullString(mAttributeOptions.get(position).attribute_id);
                            final String item_detail_id = mUtility.checkNullString(mAttributeOptions.get(position).item_detail_id);

                            // check if changed radio button is already added
                            if (AppInstance.liItemAttributesToAdd != null && AppInstance.liItemAttributesToAdd.size() > 0) {
                                for (int index = 0; index < AppInstance.liItemAttributesToAdd.size(); index++) {
                                    // Entries are matched by attribute_id, so choosing option B of
                                    // a group replaces option A of the same group, and an empty
                                    // attribute_id removes nothing. Only the last match is
                                    // removed. For example, [{attr 2, opt 5}, {attr 9, opt 1}]
                                    // becomes [{attr 9, opt 1}, {attr 2, opt 6}] when option 6 of
                                    // attribute 2 is clicked.
                                    if (!attribute_id.isEmpty()) {
                                        if (attribute_id.equalsIgnoreCase(mUtility.checkNullString(AppInstance.liItemAttributesToAdd.get(index).attribute_id))) {
                                            Log.e("Removed onChecked 1", AppInstance.liItemAttributesToAdd.get(index).attribute_option_id + " " + AppInstance.liItemAttributesToAdd.get(index).attribute_id);
                                            removePosition = index;
                                        }
                                    }
                                }
                            }
                            if (removePosition >= 0) {
                                AppInstance.liItemAttributesToAdd.remove(removePosition);
                                removePosition = -1;
                            }
                            // Quantity is always "1". The amount is the option price, or "0.00"
                            // when the price is null.
                            AddItemAttributeToCart objadd = new AddItemAttributeToCart();
                            objadd.amount = price;
                            objadd.item_detail_id = item_detail_id;
                            objadd.attribute_option_id = attribute_option_id;
                            objadd.attribute_id = attribute_id;
                            objadd.quantity = "1";
                            AppInstance.liItemAttributesToAdd.add(objadd);

                            Log.e("Added on Checked 1", attribute_option_id + " " + attribute_id);
                        }
                    }
                    // Rebinds every row from selectedPosition, so the previously checked row shows
                    // as unchecked.
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name;
        private TextView tv_price;
        private RadioGroup rb_group;
        private CheckBox rb_single_check;
    }

    /**
     * Returns "0.00" for null and the text unchanged otherwise, so an empty price stays empty.
     */
    public String checkPriceNull(String amout) {
        if (amout == null)
            return "0.00";
        else
            return amout;
    }

}
