/*
 * List adapter that shows saved delivery addresses, each with an edit and a delete action. Edit
 * opens EditAddressFragment in the dashboard with the row's fields. Delete asks for confirmation
 * in a bottom sheet, then sends a delete request through DataManager with the adapter as callback.
 * When task 148 succeeds, the adapter removes the matching row from the local database through
 * DBOperations. If a row was deleted, it shows a popup and tells the owner through
 * CommonCallBackInteface with result 1. The position of the pending delete is kept in iPosition
 * between the request and its response.
 */
package com.aldetor.rewardapp.adapters;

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

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.fragments.EditAddressFragment;
import com.aldetor.rewardapp.helpers.DBOperations;
import com.aldetor.rewardapp.interfaces.CommonCallBackInteface;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.Address;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.Utility;

import java.util.List;

public class AddressAdapter extends BaseAdapter implements RetrofitServiceRedirection {
    private final String TAG = AddressAdapter.class.getSimpleName();
    private DashboardActivity mDashboardActivity = null;
    private Context mContext;
    private Utility mUtility;
    private List<Address> mAddressList;
    private DBOperations mDBOperations;
    private CommonCallBackInteface commonCallBackInteface;
    /**
     * Customer id sent with every delete request.
     */
    private String sCustomerId;
    /**
     * Row of the most recent delete request; set in deleteAddress and read in the success handler
     * to find the local database id, so only the latest request's row is remembered.
     */
    private int iPosition;
    private DataManager dataManager;

    public AddressAdapter(Context mContext, List<Address> mAddressList, DashboardActivity mDashboardActivity, String sCustomerId,DBOperations mDBOperations, CommonCallBackInteface commonCallBackInteface) {
        this.mContext = mContext;
        this.mUtility = new Utility(mContext);
        this.mAddressList = mAddressList;
        this.mDashboardActivity = mDashboardActivity;
        this.sCustomerId = sCustomerId;
        this.mDBOperations = mDBOperations;
        this.commonCallBackInteface = commonCallBackInteface;
        // The adapter itself receives the network callbacks for the delete request.
        this.dataManager = new DataManager(mContext,this);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return mAddressList != null && !mAddressList.isEmpty() ? mAddressList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mAddressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches child views only for new rows; recycled rows reuse the ViewHolder
        // stored in the tag.
        if (convertView == null) {
            LayoutInflater mInflater
                    = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_address_list, null);

            viewHolder.tv_street_address = (TextView) convertView.findViewById(R.id.tv_street_address);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            viewHolder.ll_edit_address = (LinearLayout) convertView.findViewById(R.id.ll_edit_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Address addressModel = mAddressList.get(position);
        // The name is set only when present, so a row recycled from another address keeps its
        // previous name text when this entry has none.
        if (addressModel != null && addressModel.getName() != null) {
            viewHolder.tv_name.setText(addressModel.getName());
        }
        // Joins the present parts in the order street1, street2, city, zip with comma separators;
        // for example street1 "1 A St", no street2, city "Town" and zip "12345" give "1 A St,
        // Town, 12345", while a missing zip leaves a trailing ", ".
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

        viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both the local database id and the server id, along with the address
                // fields, to the edit screen, which is pushed on the dashboard's back stack.
                EditAddressFragment editAddressFragment = EditAddressFragment.newInstance(addressModel.getDataBaseId(), addressModel.getId(), addressModel.getName(),
                        addressModel.getStreet_address1(), addressModel.getStreet_address2(), addressModel.getCountry_id(), addressModel.getState_id(),
                        addressModel.getCity(), addressModel.getZip());
                mDashboardActivity.commitAndAddToBackStack(editAddressFragment, EditAddressFragment.class.getSimpleName());
            }
        });

        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the server id and row position so the confirmed delete knows which
                // entry it targets.
                showDeleteConfirmationMsg(addressModel.getId(),position);
            }
        });
        return convertView;
    }

    private class ViewHolder {

        private TextView tv_street_address, tv_name;
        private ImageView iv_edit, ivDelete;
        private LinearLayout ll_edit_address;
    }

    private void showDeleteConfirmationMsg(final String id,final int position) {
        final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(R.layout.delete_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the sheet closes only through its cancel or delete button.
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
                // Dismisses the sheet first, then starts the delete request.
                deleteAddress(id,position);

            }
        });
        mDialog.show();
    }

    private void deleteAddress(String delivery_address_id, int position) {
        // Stored before the request so the response handler can look up the row.
        iPosition = position;
        // The progress dialog is hidden again in both callbacks.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.customer_id = sCustomerId;
        request.delivery_address_id = delivery_address_id;

        dataManager.deleteDeliveryAddress(request);
    }

    @Override
    public void onSuccessRedirection(int taskID) {
        mUtility.hideProgressDialog();
        switch (taskID) {
            // Delete delivery address response
            case 148:
                // Deletes the local row by the list entry's database id; the popup and owner
                // callback happen only if at least one row was removed.
                if (deleteAddressFromDB(mAddressList.get(iPosition).getDataBaseId())>0) {
                    mUtility.errorPopup(mContext,  mContext.getResources().getString(R.string.successEditAdress));
                    // This adapter does not remove the entry from mAddressList itself, so what the
                    // list shows next depends on how the owner handles result 1.
                    commonCallBackInteface.onCallBackResult(1);
                }
                break;

            default:
                break;
        }
    }

    private int deleteAddressFromDB(long dataBaseId) {
        return mDBOperations.deleteDeliveryAddress(dataBaseId);
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        mUtility.hideProgressDialog();
        // Shows the server or network message passed in.
        mUtility.errorPopup(mContext, errorMessage);
    }
}
