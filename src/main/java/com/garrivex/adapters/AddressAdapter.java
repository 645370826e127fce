/*
 * Lists saved delivery addresses; each row shows a name, a comma-joined address, and edit and
 * delete icons. Edit opens EditAddressFragment through the dashboard's back stack. Delete asks for
 * confirmation in a bottom sheet, then sends a delete request through DataManager with this
 * adapter as the callback. When task 148 succeeds, it removes the matching local database row; if
 * a row was deleted, it shows a message and reports 1 to the owning callback. The position of the
 * pending delete is kept in one field between request and reply.
 */
package com.garrivex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.fragments.EditAddressFragment;
import com.garrivex.helpers.DBOperations;
import com.garrivex.interfaces.CommonCallBackInteface;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.Address;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Utility;

import java.util.List;

/**
 * AddressAdapter is the custom adapter class for addressList
 */
public class AddressAdapter extends BaseAdapter implements RetrofitServiceRedirection{

    private Context mContext;
    private List<Address> mAddressList;
    private final String TAG = AddressAdapter.class.getSimpleName();
    private DashboardActivity mDashboardActivity = null;
    private Utility mUtility;
    /**
     * Customer id sent with every delete request.
     */
    private String sCustomerId;
    private DBOperations mDBOperations;
    private DataManager dataManager;
    /**
     * Position of the address whose delete is in flight. A second delete started before the first
     * reply overwrites it, and the reply then acts on the newer position.
     */
    private int iPosition;

    /**
     * Receives 1 after a successful server and local delete.
     */
    private CommonCallBackInteface commonCallBackInteface;

    public AddressAdapter(Context context, List<Address> data,
                          DashboardActivity dashboardActivity, String customer_id
                         ,DBOperations mDBOperations,
                          CommonCallBackInteface commonCallBackInteface){
        this.mContext = context;
        mUtility = new Utility(mContext);
        this.mAddressList = data ;
        mDashboardActivity = dashboardActivity;
        this.sCustomerId = customer_id;
        this.mDBOperations = mDBOperations;
        this.commonCallBackInteface = commonCallBackInteface;
        // Passing this adapter as the callback routes delete results to onSuccessRedirection and
        // onFailureRedirection below.
        dataManager = new DataManager(mContext, this);
    }


    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        return mAddressList != null && !mAddressList.isEmpty() ?
                mAddressList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mAddressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder ;
        // Inflates and caches child views only for a new row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_address_list, null);

            viewHolder.tv_street_address = (TextView) convertView
                    .findViewById(R.id.tv_street_address);
            viewHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);

            viewHolder.iv_edit = (ImageView) convertView
                    .findViewById(R.id.iv_edit);
            viewHolder.ivDelete = (ImageView) convertView
                    .findViewById(R.id.ivDelete);

            viewHolder.ll_edit_address = (LinearLayout) convertView
                    .findViewById(R.id.ll_edit_address);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Address addressModel = mAddressList.get(position);

        if(addressModel != null && addressModel.getName() != null){
            viewHolder.tv_name.setText(addressModel.getName());
        }
        // Joins the non-null parts in order with ", ". For example, "12 Main St", null,
        // "Springfield" and "62704" give "12 Main St, Springfield, 62704".
        String sStreetAddress = "";
        if (addressModel.getStreet_address1() != null) {
            sStreetAddress += addressModel.getStreet_address1() + ", ";
        }
        if (addressModel.getStreet_address2() != null) {
            sStreetAddress += addressModel.getStreet_address2() + ", ";
        }
        if (addressModel.getCity() != null) {
            sStreetAddress += addressModel.getCity() + ", ";
        }

        if (addressModel.getZip() != null) {
            sStreetAddress += addressModel.getZip();
        }
        viewHolder.tv_street_address.setText(sStreetAddress);

        // Listeners are set again on every bind, so a recycled row acts on its current address and
        // position, not an earlier one.
        viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both the local database id and the server id, plus every editable field,
                // to the edit screen.
                EditAddressFragment editAddressFragment = EditAddressFragment.newInstance(
                        addressModel.getDataBaseId(),
                        addressModel.getId(),
                        addressModel.getName(),
                        addressModel.getStreet_address1(),
                        addressModel.getStreet_address2(),
                        addressModel.getCountry_id(),
                        addressModel.getState_id(),
                        addressModel.getCity(),
                        addressModel.getZip());

                mDashboardActivity.commitAndAddToBackStack(editAddressFragment, EditAddressFragment.class.getSimpleName());
            }
        });

        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmationMsg(addressModel.getId(), position);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_street_address;
        private TextView tv_name;
        private ImageView iv_edit;

        private ImageView ivDelete;
        private LinearLayout ll_edit_address;
    }

    /**
     * Bottom sheet that must be answered with Cancel or Delete; only Delete starts the request.
     */
    private void showDeleteConfirmationMsg(final String id,final int position) {
        final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.delete_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);

        TextView tv_msg = (TextView) mDialog.findViewById(R.id.tv_msg);
        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button btn_send = (Button) mDialog.findViewById(R.id.btn_send);

        btn_send.setText(mContext.getResources().getString(R.string.delete));
        tv_msg.setText(mContext.getResources().getString(R.string.deleteAddressMsg));

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                deleteAddress(id,position);
            }
        });

        mDialog.show();
    }

    /**
     * Sends the server delete using the saved auth token and restaurant id, and remembers the
     * position for the reply.
     */
    private void deleteAddress(final String delivery_address_id ,final int position) {
        iPosition = position;
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest cartRequest = new CartRequest();
        cartRequest.authtoken = mUtility.getSharedValue("auth_token", "");
        cartRequest.restaurant_id = mUtility.getSharedValue("rest_id", "");
        cartRequest.customer_id = sCustomerId;
        cartRequest.delivery_address_id = delivery_address_id;

        dataManager.deleteDeliveryAddress(cartRequest);
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        // The progress dialog is hidden for any task id, but only task 148 triggers local
        // deletion.
        mUtility.hideProgressDialog();
        switch(taskID) {
            case 148:
                // Looks up the item at the stored position to get its local database id. The popup
                // and callback follow only when the delete returns more than 0.
                if(deleteAddressFromDB(mAddressList.get(iPosition).getDataBaseId()) > 0){
                    mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.successEditAdress));
                    commonCallBackInteface.onCallBackResult(1);
                }
                break;
        }
    }

    private int deleteAddressFromDB(long dataBaseId) {
        // Returns the int reported by DBOperations for the given local id; the caller treats
        // values above 0 as success.
        return mDBOperations.deleteDeliveryAddress(dataBaseId);
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        // Hides the progress shown by deleteAddress before showing the error.
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, errorMessage);
    }
}
