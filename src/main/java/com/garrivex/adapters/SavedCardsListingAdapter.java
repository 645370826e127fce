/*
 * Lists saved payment cards, held as Coupon objects, each with a checkbox, a delete icon, a CVV
 * field and a pay button. Checking a box clears the selected flag on every entry of the shared
 * AppInstance payment profile list and sets it for that position; notifyDataSetChanged then
 * rebinds every row, so only selected rows show the CVV area. Pay validates the CVV and passes the
 * card's profile id and CVV to the PaymentCallBackInterface. Delete asks for confirmation, then
 * sends a CartRequest through DataManager. DataManager reports back through the
 * RetrofitServiceRedirection methods implemented here: on success they hide the progress dialog
 * and call the common callback, and on failure they show an error popup.
 */
package com.garrivex.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrivex.R;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.dataobject.Coupon;
import com.garrivex.interfaces.CommonCallBackInteface;
import com.garrivex.interfaces.PaymentCallBackInterface;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Utility;

import java.util.List;

public class SavedCardsListingAdapter extends BaseAdapter implements RetrofitServiceRedirection {

    private Context mContext;
    private List<Coupon> liCards;
    private Utility mUtility;
    private CommonCallBackInteface commonCallBackInteface;
    private PaymentCallBackInterface paymentCallBackInterface;
    /**
     * The customer and location ids are copied into every delete request.
     */
    private String mCustomerId, mLocationId, mAmount;
    private DataManager mDataManager;

    public SavedCardsListingAdapter(Context context, List<Coupon> liCards, String mCustomerId, String mLocationId,
                                    String mAmount, CommonCallBackInteface commonCallBackInteface,
                                    PaymentCallBackInterface paymentCallBackInterface) {
        this.mContext = context;
        mUtility = new Utility(mContext);
        this.liCards = liCards;
        this.mCustomerId = mCustomerId;
        this.mLocationId = mLocationId;
        this.mAmount = mAmount;
        this.commonCallBackInteface = commonCallBackInteface;
        this.paymentCallBackInterface = paymentCallBackInterface;
        // DataManager is given this adapter as its redirection target, so the results of requests
        // made here arrive in onSuccessRedirection and onFailureRedirection.
        mDataManager = new DataManager(mContext, this);
    }

    @Override
    public int getCount() {
        // A null or empty card list reports zero rows.
        if (liCards != null && !liCards.isEmpty()) {
            return liCards.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return liCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated only when no recycled view is given; otherwise the holder is read
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_multi_card_list, null);

            holder.rdBtnSelectCard = (CheckBox) convertView.findViewById(R.id.chBxSelectCard);
            holder.ivCardType = (ImageView) convertView.findViewById(R.id.ivCardType);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            holder.tvCardNo = (TextView) convertView.findViewById(R.id.tvCardNo);
            holder.tvErrorMsg = (TextView) convertView.findViewById(R.id.tvErrorMsg);
            holder.reLayCvv = (RelativeLayout) convertView.findViewById(R.id.reLayCVV);
            holder.edCVV = (EditText) convertView.findViewById(R.id.edCVV);
            holder.bMakePayment = (Button) convertView.findViewById(R.id.bMakePayment);
            holder.liLaySpace = (LinearLayout) convertView.findViewById(R.id.liLaySpace);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Coupon cardDetails = liCards.get(position);

        // The checked card type is matched exactly and case-sensitively; an unknown or empty type
        // gets the generic card background.
        switch (mUtility.checkNullString(cardDetails.getCard_type())) {
            case "MasterCard":
                holder.ivCardType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_mastercard));
                break;
            case "Visa":
                holder.ivCardType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_visa));
                break;
            case "AmericanExpress":
                holder.ivCardType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_amex));
                break;
            case "Discover":
                holder.ivCardType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_discover));
                break;
            default:
                holder.ivCardType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_card_bg));
                break;
        }

        // Eight X characters are put in front of the stored card number value, then
        // Utility.insertPeriodically is called with a space and a period of 4.
        String cardNo = "XXXXXXXX" + cardDetails.getCard_numer();

        cardNo = Utility.insertPeriodically(cardNo, " ", 4);

        holder.tvCardNo.setText(cardNo);

        holder.rdBtnSelectCard.setOnCheckedChangeListener(null);
        // A selected card shows the CVV area and spacer; an unselected card hides them and the
        // error text, so an error shown earlier does not carry over to a recycled row.
        if (cardDetails.isSelected) {
            holder.rdBtnSelectCard.setChecked(true);
            holder.reLayCvv.setVisibility(View.VISIBLE);
            holder.liLaySpace.setVisibility(View.VISIBLE);
        } else {
            holder.rdBtnSelectCard.setChecked(false);
            holder.reLayCvv.setVisibility(View.GONE);
            holder.tvErrorMsg.setVisibility(View.GONE);
            holder.liLaySpace.setVisibility(View.GONE);

        }

        // The listener is replaced on every bind; it is cleared before setChecked above, so the
        // old row's listener does not fire for a recycled view.
        holder.rdBtnSelectCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every flag is cleared first, so at most one entry of the shared list stays
                // selected; position indexes that shared list, so its order must match liCards.
                if (isChecked) {
                    for (int i = 0; i < AppInstance.getCustomerPaymentProfile.responseData.response.size(); i++) {
                        AppInstance.getCustomerPaymentProfile.responseData.response.get(i).isSelected = false;
                    }
                    // Select this card for payment
                    AppInstance.getCustomerPaymentProfile.responseData.response.get(position).isSelected = true;
                    // Rebinding all rows collapses the previously selected row and expands this
                    // one.
                    notifyDataSetChanged();
                } else {
                    // Unchecking clears only this entry, which leaves no card selected.
                    AppInstance.getCustomerPaymentProfile.responseData.response.get(position).isSelected = false;
                    notifyDataSetChanged();
                }
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile id captured from this row's card is the one sent for deletion.
                showDeleteConfirmationPopUp(cardDetails.getPayment_profile_id());
            }
        });

        holder.bMakePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed CVV is checked; on failure, isValidated has already shown the
                // message, so nothing else happens.
                if (isValidated(holder.edCVV.getText().toString().trim(), holder.tvErrorMsg)) {
                    mUtility.hideVirtualKeyboard();
                    holder.tvErrorMsg.setVisibility(View.GONE);

                    // Callback--- to do make payment with this card
                    paymentCallBackInterface.onPaymentDataCallBack(cardDetails.getPayment_profile_id(),
                            holder.edCVV.getText().toString().trim());
                }
            }
        });

        holder.edCVV.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Any edit to the CVV hides the error text from an earlier failed attempt.
                holder.tvErrorMsg.setVisibility(View.GONE);
            }

            public void afterTextChanged(Editable s) {
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private CheckBox rdBtnSelectCard;
        private ImageView ivCardType, ivDelete;
        private TextView tvCardNo, tvErrorMsg;
        private RelativeLayout reLayCvv;
        private EditText edCVV;
        private Button bMakePayment;
        private LinearLayout liLaySpace;
    }


    private void showDeleteConfirmationPopUp(final String payment_profile_id) {
        // Because the dialog is not cancelable, back presses do not close it; only the two buttons
        // dismiss it.
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.cart_item_delete_popup);
        // A transparent window background lets the popup layout's own shape show.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);

        Button btn_cancel, btn_ok;
        btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        btn_ok = (Button) mDialog.findViewById(R.id.btn_ok);
        TextView tvMsg = (TextView) mDialog.findViewById(R.id.tv_remove);
        tvMsg.setText(mContext.getResources().getString(R.string.deleteCardConfirmMsg));

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed before the request starts, so the progress dialog shows
                // on its own.
                mDialog.dismiss();
                // Call Delete Card API
                deleteCustomerPaymentProfile(payment_profile_id);
            }
        });

        mDialog.show();
    }


    /*********************************
     * Card CVV validation
     *******/
    private boolean isValidated(String cardCvv, TextView tvErrorMsg) {
        // An empty CVV shows the validCvv message, fewer than 3 characters shows invalid_validCvv,
        // and 3 or more passes with no upper limit or digit check here: "12" fails, while "123"
        // and "1234" pass.
        boolean mIsValid = false;
        if (cardCvv.isEmpty()) {
            tvErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMsg.setText(mContext.getResources().getString(R.string.validCvv));
        } else if (cardCvv.length() < 3) {
            tvErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMsg.setText(mContext.getResources().getString(R.string.invalid_validCvv));
        } else {
            mIsValid = true;
        }

        return mIsValid;
    }

    private void deleteCustomerPaymentProfile(String payment_profile_id) {
        // The progress dialog opened here is hidden in both redirection callbacks.
        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        // The auth token, restaurant id and unique id are read from shared values with an empty
        // default, so missing values are sent as empty strings.
        request.authtoken = mUtility.getSharedValue("auth_token", "");
        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
        request.unique_id = mUtility.getSharedValue("unique_id", "");
        request.customer_id = mCustomerId;
        request.location_id = mLocationId;
        request.payment_profile_id = payment_profile_id;
        mDataManager.deleteCustomerPaymentProfile(request);
    }

    @Override
    public void onSuccessRedirection(int taskId) {
        // The progress dialog is hidden for any task id; only 144, the delete task, triggers the
        // common callback with 2, and other ids do nothing further.
        mUtility.hideProgressDialog();
        switch (taskId) {
            case 144: // card deleted
                commonCallBackInteface.onCallBackResult(2);
                break;
        }
    }

    @Override
    public void onFailureRedirection(String errorMsg) {
        // The error text from the failed request is shown in a popup.
        mUtility.hideProgressDialog();
        mUtility.errorPopup(mContext, errorMsg);
    }

}
