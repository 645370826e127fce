/*
 * Shows the options of one menu-item attribute as rows with a checkbox, a price and, unless
 * layoutType is 2, plus and minus buttons for a count. Each check, uncheck, plus or minus edits
 * the static cart list AppInstance.liItemAttributesToAdd, which other attributes' adapters can
 * also fill. The adapter also keeps integerStringMap, a per-row count by position. When a row is
 * bound, its state is rebuilt from that list. Checking adds an entry unless the option is already
 * there or the attribute's selection limit is reached. Plus and minus update the quantity through
 * setQuantity, and minus at zero unchecks the row.
 */
package com.garrivex.adapters;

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

import com.garrivex.R;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.models.AddItemAttributeToCart;
import com.garrivex.models.ItemDetailAttributeOption;
import com.garrivex.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuItemDetailAdapter extends BaseAdapter{

    /**
     * Tag for the exception log in getView.
     */
    private final String TAG = MenuItemDetailAdapter.class.getSimpleName();
    Context mContext;
    ArrayList<ItemDetailAttributeOption> mAttributeOptions;
    private Utility mUtility;
    /**
     * Compared with cart entries' attribute_id, to count this attribute's selections against the
     * limit and to pick entries in setQuantity.
     */
    private String mAttributeId ;
    /**
     * A layoutType of 2 hides the plus/minus panel; attr_max_select of 0 or less means no limit on
     * how many options may be checked.
     */
    private int layoutType,attr_max_select;
    /**
     * Row position to count text, written on check, plus and minus; new cart entries take their
     * quantity from here.
     */
    private Map<Integer,String> integerStringMap;

    public MenuItemDetailAdapter(Context context, ArrayList<ItemDetailAttributeOption> attributeOptions, String attribute_Id, int layoutType, int attr_max_select, int itemDetailsPosition){
        this.mContext = context;
        this.mAttributeOptions = attributeOptions;
        mUtility = new Utility(mContext);
        this.mAttributeId = attribute_Id;
        integerStringMap = new HashMap<>();
        this.layoutType=layoutType;
        this.attr_max_select=attr_max_select;
    }

    @Override
    public int getCount() {
        // A null or empty option list gives zero rows.
        return (mAttributeOptions!= null && !mAttributeOptions.isEmpty())?mAttributeOptions.size():0;
    }

    @Override
    public Object getItem(int i) {
        return mAttributeOptions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder=new ViewHolder();
            // Inflated with a null parent, so the row root's layout params from XML are not
            // applied by this call.
            convertView = inflater.inflate(R.layout.inner_menu_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.iv_checkbox=(CheckBox) convertView.findViewById(R.id.iv_checkbox);
            viewHolder.btn_add=(ImageView) convertView.findViewById(R.id.iv_add);
            viewHolder.btn_subtract=(ImageView) convertView.findViewById(R.id.iv_subtract);
            viewHolder.count=(TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.layoutAddSub=(LinearLayout) convertView.findViewById(R.id.layout_add_sub);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // The listeners are set on every bind, so plus and minus act on the option shown.
        viewHolder.btn_add.setOnClickListener(new MultipleChoiceClickListner(viewHolder,position, mAttributeOptions));
        viewHolder.btn_subtract.setOnClickListener(new MultipleChoiceClickListner(viewHolder,position, mAttributeOptions));
        try {
            if(layoutType==2){
                viewHolder.layoutAddSub.setVisibility(View.GONE);
            }else {
                viewHolder.layoutAddSub.setVisibility(View.VISIBLE);
            }

            mUtility.hideVirtualKeyboard();
           final ItemDetailAttributeOption attributeOption = mAttributeOptions.get(position);
            viewHolder.tv_name.setText(attributeOption.attribute_option);
            // A null price shows as "$0.00"; any other string is shown unchanged after the dollar
            // sign.
            viewHolder.tv_price.setText("$" + checkPriceNull(attributeOption.price));
            // The old listener is removed first, because setChecked on a recycled row would
            // otherwise fire it and edit the cart for a different option.
            viewHolder.iv_checkbox.setOnCheckedChangeListener(null);
            viewHolder.iv_checkbox.setChecked(false);
            viewHolder.count.setText("0");
            // Option ids match case-insensitively; if several entries match, the last one's
            // quantity is the one left in the count.
            if (AppInstance.liItemAttributesToAdd != null && AppInstance.liItemAttributesToAdd.size() > 0) {
                for (int p = 0; p < AppInstance.liItemAttributesToAdd.size(); p++) {
                    if (AppInstance.liItemAttributesToAdd.get(p).attribute_option_id.equalsIgnoreCase(mAttributeOptions.get(position).attribute_option_id)) {
                        Log.e("You are Here -->", "" + AppInstance.liItemAttributesToAdd.get(p).attribute_option_id);
                        // The row was cleared above; an option in the cart gets its box and count back.
                        viewHolder.iv_checkbox.setChecked(true);
                        if (AppInstance.liItemAttributesToAdd.get(p).quantity != null)
                            viewHolder.count.setText(AppInstance.liItemAttributesToAdd.get(p).quantity);
                    }
                }

            }
            final ViewHolder holder=viewHolder;
            viewHolder.iv_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking resets the count and removes only the first cart entry with this
                    // option id, then stops.
                    if(!isChecked){
                        holder.count.setText("0");
                        integerStringMap.remove(Integer.valueOf(position));
                        for (int i = 0; i < AppInstance.liItemAttributesToAdd.size(); i++) {
                            if (attributeOption.attribute_option_id.equalsIgnoreCase(AppInstance.liItemAttributesToAdd.get(i).attribute_option_id)) {
                                AppInstance.liItemAttributesToAdd.remove(i);
                                break;
                            }
                        }

                        return;
                    }
                    else {
                        // A fresh check always starts at a count of 1, which is stored so the new
                        // cart entry gets quantity "1".
                        holder.count.setText("1");
                        integerStringMap.put(position, holder.count.getText().toString());
                    }

                    String price = checkPriceNull(attributeOption.price);
                    String attribute_option_id = attributeOption.attribute_option_id;
                    String item_detail_id = attributeOption.item_detail_id;
                    String attribute_id = attributeOption.attribute_id;

                    // With an empty cart list the limit and duplicate checks are skipped and the
                    // option is added directly.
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

                        if(attr_max_select<=0) { // no limits put on this attribute

                            // The option is added only if no cart entry already has its id, so
                            // rechecking never duplicates it.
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

                            return;
                        }

                        //Collect the options already selected for this attribute
                        List<AddItemAttributeToCart> liCheckMaxSelectList = new ArrayList<>();

                        // Only entries whose attribute_id equals this adapter's attribute count
                        // toward the limit, whichever option they belong to.
                        for (int i = 0; i < AppInstance.liItemAttributesToAdd.size(); i++) {

                            if (AppInstance.liItemAttributesToAdd.get(i).attribute_id.equalsIgnoreCase(mAttributeId))
                            {
                                liCheckMaxSelectList.add(AppInstance.liItemAttributesToAdd.get(i));
                            }
                        }

                        //make sure we aren't going past the max size for this attribute
                        if (liCheckMaxSelectList.size()<attr_max_select) {
                            // Below the limit, the same duplicate check applies before adding:
                            // with attr_max_select 2 and one option of this attribute already
                            // selected, 1 < 2 and the new option is added.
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
                        }
                        else {
                            // At the limit, for example two options selected with attr_max_select
                            // 2, 2 < 2 fails and a popup reports the limit.
                            mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.only) + " "+attr_max_select+" "+ mContext.getResources().getString(R.string.max_attribute_limit_reached_msg));
                            // Unchecking here runs this listener again with isChecked false, which
                            // resets the count to "0" and drops the position from
                            // integerStringMap.
                            holder.iv_checkbox.setChecked(false);
                        }

                    }

                }
            });

        }
        catch (Exception e){
            Log.e(TAG, "" + e);
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder{
        private TextView tv_name;
        private TextView tv_price,count;
        private CheckBox iv_checkbox;
        private ImageView btn_add;
        private ImageView btn_subtract;
        private LinearLayout layoutAddSub;
    }

    /**
     * Handles both plus and minus; the clicked view's id picks the action, and nothing happens
     * while the row's checkbox is unchecked.
     */
    private class MultipleChoiceClickListner implements View.OnClickListener {
        private ViewHolder viewHolder;
        private int position;
        private ArrayList<ItemDetailAttributeOption> liAttributeOption;
        private int itemCount;
        public MultipleChoiceClickListner(ViewHolder viewHolder,int position,ArrayList<ItemDetailAttributeOption> mAttributeOptions){
            this.viewHolder=viewHolder;
            this.position=position;
            this.liAttributeOption=mAttributeOptions;
        }
        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.iv_add:
                    if(viewHolder.iv_checkbox.isChecked()){
                        // The count text is always digits written by this adapter, so parsing it
                        // gives the current quantity; "2" becomes 3, shown and stored in both
                        // integerStringMap and the cart entry.
                        itemCount=Integer.parseInt(viewHolder.count.getText().toString());
                        itemCount++;
                        if(itemCount>0)
                        viewHolder.count.setText(String.valueOf(itemCount));
                        integerStringMap.put(position, String.valueOf(itemCount));
                        setQuantity(liAttributeOption.get(position).item_detail_id, position, String.valueOf(itemCount));
                    }
                    break;
                case R.id.iv_subtract:
                    if(viewHolder.iv_checkbox.isChecked()){
                        // Minus never takes the count below zero.
                        itemCount=Integer.parseInt(viewHolder.count.getText().toString());
                        if(itemCount>0){
                            itemCount--;
                            viewHolder.count.setText(String.valueOf(itemCount));
                        }

                        // Going from "1" to 0 unchecks the row, which also fires the checkbox
                        // listener, then removes the first cart entry with this option id.
                        if(itemCount==0) {
                            viewHolder.iv_checkbox.setChecked(false);
                            viewHolder.count.setText("0");
                            integerStringMap.remove(Integer.valueOf(position));
                            for (int i = 0; i < AppInstance.liItemAttributesToAdd.size(); i++) {
                                if (liAttributeOption.get(position).attribute_option_id.equalsIgnoreCase(AppInstance.liItemAttributesToAdd.get(i).attribute_option_id)) {
                                    AppInstance.liItemAttributesToAdd.remove(i);
                                    break;
                                }
                            }
                        }else {
                            // Any other result, such as "3" becoming 2, is stored and written to
                            // the cart entry.
                            integerStringMap.put(position, String.valueOf(itemCount));
                            setQuantity(liAttributeOption.get(position).item_detail_id, position, String.valueOf(itemCount));
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Updates every cart entry of this attribute that matches both item_detail_id and row position.
     */
    public void setQuantity(String itemId,int position, String quentity) {

        for (int i = 0; i < AppInstance.liItemAttributesToAdd.size(); i++) {
            // item_detail_id is compared case-sensitively, attribute_id case-insensitively, and
            // every matching entry is updated, not just the first.
            if (itemId.equals(AppInstance.liItemAttributesToAdd.get(i).item_detail_id) && position==AppInstance.liItemAttributesToAdd.get(i).position
                    && AppInstance.liItemAttributesToAdd.get(i).attribute_id.equalsIgnoreCase(mAttributeId)) {
                AppInstance.liItemAttributesToAdd.get(i).quantity = quentity;
            }
        }
    }

    /**
     * Returns "0.00" for null and the input unchanged otherwise, including an empty string.
     */
    public String checkPriceNull(String amout)
    {
        if(amout==null)
            amout="0.00";
        return amout;
    }
}
