/*
 * Lists saved payment cards, each with a checkbox, a card-type icon, a masked number, a CVV field,
 * a pay button and a delete icon. Checking a card makes it the only selected one, and only the
 * selected row shows its CVV area. Pay validates the CVV and hands the payment profile id and CVV
 * to paymentCallBackInterface. Delete asks for confirmation, then sends a request through
 * DataManager. DataManager answers through this adapter's onSuccessRedirection or
 * onFailureRedirection, and a successful delete is reported to commonCallBackInteface.
 */
package com.aldetor.rewardapp.adapters;

import android.app.Dialog;
import android.content.Context;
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

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.dataobject.Coupon;
import com.aldetor.rewardapp.interfaces.CommonCallBackInteface;
import com.aldetor.rewardapp.interfaces.PaymentCallBackInterface;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.Utility;

import java.util.List;

public class SavedCardsListingAdapter extends BaseAdapter implements RetrofitServiceRedirection {

	private Context mContext;
	private Utility mUtility;
	private List<Coupon> liCards;
	private String mCustomerId;
	private String mLocationId;
	private String mAmount;
	private CommonCallBackInteface commonCallBackInteface;
	private PaymentCallBackInterface paymentCallBackInterface;
	private DataManager mDataManager;

	public SavedCardsListingAdapter(Context mContext, List<Coupon> liCards, String customerId, String locationId, String amount,
									CommonCallBackInteface commonCallBackInteface, PaymentCallBackInterface paymentCallBackInterface) {
		this.mContext = mContext;
		mUtility = new Utility(this.mContext);
		this.liCards = liCards;
		mCustomerId = customerId;
		mLocationId = locationId;
		mAmount = amount;
		this.commonCallBackInteface = commonCallBackInteface;
		this.paymentCallBackInterface = paymentCallBackInterface;
		// DataManager is given this adapter as its redirection target, so delete results arrive in
		// the two redirection methods below.
		mDataManager = new DataManager(mContext, this);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return (liCards == null || (liCards != null && liCards.isEmpty())) ? 0 : liCards.size();
	}

	@Override
	public Object getItem(int position) {
		return liCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;

		if (null == convertView) {
			mHolder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.item_multi_card_list, null);

			mHolder.rdBtnSelectCard = (CheckBox) convertView.findViewById(R.id.chBxSelectCard);
			mHolder.ivCardType = (ImageView) convertView.findViewById(R.id.ivCardType);
			mHolder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
			mHolder.tvCardNo = (TextView) convertView.findViewById(R.id.tvCardNo);
			mHolder.tvErrorMsg = (TextView) convertView.findViewById(R.id.tvErrorMsg);
			mHolder.reLayCvv = (RelativeLayout) convertView.findViewById(R.id.reLayCVV);
			mHolder.edCVV = (EditText) convertView.findViewById(R.id.edCVV);
			mHolder.bMakePayment = (Button) convertView.findViewById(R.id.bMakePayment);
			mHolder.liLaySpace = (LinearLayout) convertView.findViewById(R.id.liLaySpace);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final Coupon cardDetails = liCards.get(position);
		// Exact, case-sensitive match on the card type; any other value, empty included, gets the
		// generic card image.
		switch (mUtility.checkNullString(cardDetails.getCard_type())) {
			case "MasterCard":
				mHolder.ivCardType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_mastercard));
				break;
			case "Visa":
				mHolder.ivCardType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_visa));
				break;
			case "AmericanExpress":
				mHolder.ivCardType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_amex));
				break;
			case "Discover":
				mHolder.ivCardType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_discover));
				break;
			default:
				mHolder.ivCardType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_card_bg));
				break;
		}
		// Eight X characters are put in front of the stored card number, and the result goes to
		// insertPeriodically with a space and 4.
		String cardNo = Utility.insertPeriodically("XXXXXXXX" + cardDetails.getCard_numer(), " ",4);
		mHolder.tvCardNo.setText(cardNo);
		// The listener is cleared before setChecked so binding a recycled row does not fire the
		// listener left by the row it showed before. That listener would otherwise rewrite the
		// selection and call notifyDataSetChanged again.
		mHolder.rdBtnSelectCard.setOnCheckedChangeListener(null);
		// Only the selected card shows the CVV layout and spacer; unselected rows also hide any
		// error message.
		if (cardDetails.isSelected) {
			mHolder.rdBtnSelectCard.setChecked(true);
			mHolder.reLayCvv.setVisibility(View.VISIBLE);
			mHolder.liLaySpace.setVisibility(View.VISIBLE);
		} else {
			mHolder.rdBtnSelectCard.setChecked(false);
			mHolder.reLayCvv.setVisibility(View.GONE);
			mHolder.tvErrorMsg.setVisibility(View.GONE);
			mHolder.liLaySpace.setVisibility(View.GONE);

		}

		mHolder.rdBtnSelectCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking a card clears isSelected on every entry, then sets it at this position,
				// so at most one card is selected; unchecking clears only this one. The flags are
				// written on AppInstance.getCustomerPaymentProfile.responseData.response, while
				// getView reads them from liCards. notifyDataSetChanged rebinds all rows so the
				// other rows hide their CVV area.
				if (isChecked) {
					for (int i = 0; i < AppInstance.getCustomerPaymentProfile.responseData.response.size(); i++) {
						AppInstance.getCustomerPaymentProfile.responseData.response.get(i).isSelected = false;
					}
					AppInstance.getCustomerPaymentProfile.responseData.response.get(position).isSelected = true;
					notifyDataSetChanged();
				} else {
					AppInstance.getCustomerPaymentProfile.responseData.response.get(position).isSelected = false;
					notifyDataSetChanged();
				}
			}
		});
		mHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteConfirmationPopUp(cardDetails.getPayment_profile_id());
			}
		});
		mHolder.bMakePayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CVV is trimmed before validation and before it is passed on with the payment
				// profile id; the payment itself is left to paymentCallBackInterface.
				if (isValidated(mHolder.edCVV.getText().toString().trim(), mHolder.tvErrorMsg)) {
					mUtility.hideVirtualKeyboard();
					mHolder.tvErrorMsg.setVisibility(View.GONE);
					paymentCallBackInterface.onPaymentDataCallBack(cardDetails.getPayment_profile_id(), mHolder.edCVV.getText().toString().trim());
				}
			}
		});
		mHolder.edCVV.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit hides the error left by a failed validation.
				mHolder.tvErrorMsg.setVisibility(View.GONE);

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return convertView;
	}

	private void showDeleteConfirmationPopUp(final String payment_profile_id) {
		// Not cancelable, so only the two buttons close the dialog; ColorDrawable(0) makes the
		// window background transparent.
		final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
		mDialog.setContentView(R.layout.cart_item_delete_popup);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.setCancelable(false);
		Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
		Button btn_ok = (Button) mDialog.findViewById(R.id.btn_ok);
		TextView tvMsg = (TextView) mDialog.findViewById(R.id.tv_remove);
		tvMsg.setText(mContext.getResources().getString(R.string.deleteCardConfirmMsg));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first; the delete request then shows its own progress
				// dialog.
				mDialog.dismiss();
				deleteCustomerPaymentProfile(payment_profile_id);
			}
		});
		mDialog.show();
	}

	/**
	 * Only emptiness and length are checked. "" shows the validCvv message, "12" shows the
	 * invalid_validCvv message, and "123" or anything longer passes. The message appears in the
	 * row's own error view.
	 */
	private boolean isValidated(String string, TextView tvErrorMsg) {
		boolean isValid = false;
		if (string.isEmpty()) {
			tvErrorMsg.setVisibility(View.VISIBLE);
			tvErrorMsg.setText(mContext.getResources().getString(R.string.validCvv));
		} else if (string.length() < 3) {
			tvErrorMsg.setVisibility(View.VISIBLE);
			tvErrorMsg.setText(mContext.getResources().getString(R.string.invalid_validCvv));
		} else {
			isValid = true;
		}
		return isValid;
	}
	/**
	 * The progress dialog shown here is hidden by whichever redirection method DataManager calls.
	 * Auth token, restaurant id and unique id come from shared values with an empty default;
	 * customer and location ids are the ones given to the constructor.
	 */
	private void deleteCustomerPaymentProfile(String payment_profile_id) {
		mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
		CartRequest request = new CartRequest();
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
		// The progress dialog is hidden for any task id, but only the delete task triggers the
		// callback, with the value 2.
		mUtility.hideProgressDialog();
		switch (taskId) {
			// payment profile deleted
			case 144:
				commonCallBackInteface.onCallBackResult(2);
			break;
		}
	}

	@Override
	public void onFailureRedirection(String strMessage) {
		// On failure the progress dialog is hidden and the message supplied by DataManager is
		// shown in a popup.
		mUtility.hideProgressDialog();
		mUtility.errorPopup(mContext, strMessage);
	}


	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private CheckBox rdBtnSelectCard;
		private ImageView ivCardType;
		private ImageView ivDelete;
		private TextView tvCardNo;
		private TextView tvErrorMsg;
		private RelativeLayout reLayCvv;
		private EditText edCVV;
		private Button bMakePayment;
		private LinearLayout liLaySpace;
	}
}
