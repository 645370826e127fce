/*
 * Binds a list of OrderDetail records to list rows, each showing an item name, an optional note, a
 * price and quantity, nested attribute and option rows, and any free items with their own
 * attributes and options. getView builds each row's fixed views once into a ViewHolder stored as
 * the view's tag, then rebuilds every nested container from scratch on each call, because recycled
 * rows still hold the children from their previous position. The constructor sets the default
 * locale and the two-decimal formatter that every price in getView depends on.
 */
package com.garrivex.adapters;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.models.AttributeOptions;
import com.garrivex.models.Attributes;
import com.garrivex.models.FreeItems;
import com.garrivex.models.OrderDetail;
import com.garrivex.utils.Utility;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class OrderDetailsAdapterNew extends BaseAdapter {
	Context mContext;
	List<OrderDetail> mOrderList;
	private Utility mUtility;
	private DashboardActivity mDashboardActivity;
	/**
	 * Kept only so the default can be set in the constructor; the formatter below picks up the
	 * default locale when it is created.
	 */
	private Locale locale;
	/**
	 * Pattern "0.00" always gives two decimals and at least one integer digit, e.g. 3.5 becomes
	 * "3.50" and 0.0 becomes "0.00".
	 */
	private DecimalFormat df;

	public OrderDetailsAdapterNew(Context context,
			List<OrderDetail> orderList, DashboardActivity mDashboardActivityParam) {
		mContext = context;
		mOrderList = orderList;
		mUtility = new Utility(mContext);
		mDashboardActivity=mDashboardActivityParam;
		locale = new Locale("en");
		// This runs before the DecimalFormat is created so the formatter uses English symbols ('.'
		// as decimal separator); it changes the default for the whole process, not just this
		// adapter.
		Locale.setDefault(locale);
		df = new DecimalFormat("0.00");

	}

	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows, so the list shows nothing rather
		// than failing on a null list.
		return (mOrderList != null && !mOrderList.isEmpty()) ? mOrderList
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds check; this relies on callers passing only positions below
		// getCount().
		return mOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and view lookups happen only for a new row; a recycled row gets its holder
		// back from the tag set below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewHolder = new ViewHolder();
			// A null root means the item layout's own layout_* attributes are not applied here;
			// the ListView gives the row its layout params.
			convertView = inflater.inflate(R.layout.item_order_details_new, null);

			viewHolder.tvItemName = (TextView) convertView
					.findViewById(R.id.tvItemName);
			viewHolder.tvQuantity = (TextView) convertView
					.findViewById(R.id.tvQty);
			viewHolder.tvAmount = (TextView) convertView
					.findViewById(R.id.tvPrice);
			viewHolder.tvItemNote = (TextView) convertView
					.findViewById(R.id.tvItemNote);

			viewHolder.liLayAddSecondLevelItem = (LinearLayout) convertView
					.findViewById(R.id.liLaySecondLevel);
			viewHolder.liLayFreeItems = (LinearLayout) convertView
					.findViewById(R.id.liLayFreeItem);

			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		OrderDetail orderItem = mOrderList.get(position);

		// A coupon-free item has its name in dark green plus a lighter green coupon label, built
		// as HTML and turned into styled text by Utility.fromHtml.
		String itemName=(orderItem.getIs_free_on_coupon())?
				"<font color='#006600'>"+mUtility.checkNullString(orderItem.getItem_name())+"</font> <font color='#00b300'>("+mContext.getResources().getString(R.string.free_on_coupon)+")</font>"
				: mUtility.checkNullString(orderItem.getItem_name());

		Spanned Itemname = Utility.fromHtml(itemName);
		viewHolder.tvItemName.setText(Itemname);
		// Visibility is set in both branches because a recycled row may still carry the state from
		// another item.
		if (mUtility.checkNullString(orderItem.getItem_note()).isEmpty()) {
			viewHolder.tvItemNote.setVisibility(View.GONE);
		} else {
			viewHolder.tvItemNote.setVisibility(View.VISIBLE);
			viewHolder.tvItemNote.setText(mContext.getResources().getString(
					R.string.item_note)
					+ " " + orderItem.getItem_note());
		}
		if (orderItem.getLiAttributes() != null
				&& orderItem.getLiAttributes().size() > 0) {

			// Only a flag of 1 shows the base price and quantity at item level; any other value
			// hides them, leaving the option rows to show prices.
			if (orderItem.getIs_base_price() == 1) {
				Double dAmount = 0.0;
				try {
					// An unparseable base price is caught and left at 0.0, so it shows as the
					// currency string plus "0.00"; e.g. "12.5" shows as the currency string plus
					// "12.50".
					dAmount = Double.parseDouble(mUtility
							.checkNullInt(orderItem.getItem_base_price()));
				} catch (NumberFormatException nfe) {

				}
				viewHolder.tvAmount.setVisibility(View.VISIBLE);
				viewHolder.tvQuantity.setVisibility(View.VISIBLE);
				
				viewHolder.tvAmount.setText(mContext.getResources().getString(
						R.string.dollar)
						+ df.format(dAmount));
				viewHolder.tvQuantity.setText(mUtility
						.checkNullInt(orderItem.getQuantity()));
			} else {
				viewHolder.tvAmount.setVisibility(View.GONE);
				viewHolder.tvQuantity.setVisibility(View.GONE);
			}
			// Without clearing first, a recycled row would keep the attribute views of its
			// previous item and add new ones after them.
			viewHolder.liLayAddSecondLevelItem.removeAllViews();
			// Each attribute gets one second_level_items view holding its name and a container
			// that is filled with one third_level_items view per option.
			for (int i = 0; i < orderItem.getLiAttributes().size(); i++) {
				LayoutInflater li = (LayoutInflater) mContext
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				View vi = li.inflate(R.layout.second_level_items, null);

				TextView tvItem = (TextView) vi
						.findViewById(R.id.tvItemNameSecondLevel);
				LinearLayout liLayThirdLevelItems = (LinearLayout) vi
						.findViewById(R.id.liLayThirdLevel);

				tvItem.setText(mUtility.checkNullString(orderItem
						.getLiAttributes().get(i).getAttribute_name()));

				liLayThirdLevelItems.removeAllViews();
				if (orderItem.getLiAttributes().get(i).getLiAttributeOptions() != null
						&& orderItem.getLiAttributes().get(i)
								.getLiAttributeOptions().size() > 0) {

					for (int j = 0; j < orderItem.getLiAttributes().get(i)
							.getLiAttributeOptions().size(); j++) {
						LayoutInflater lii = (LayoutInflater) mContext
								.getApplicationContext().getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						View vii = lii.inflate(R.layout.third_level_items,
								null);

						TextView tvItemNameThirdLevel = (TextView) vii
								.findViewById(R.id.tvItemName3Level);
						TextView tvQuantityThirdLevel = (TextView) vii
								.findViewById(R.id.tvQty3Level);
						TextView tvPriceThirdLevel = (TextView) vii
								.findViewById(R.id.tvPrice3Level);

						// An option amount that fails to parse stays 0.0 and displays as "0.00"
						// instead of failing the whole row.
						Double dPrice = 0.0;
						try {
							dPrice = Double.parseDouble(mUtility
									.checkNullString(orderItem
											.getLiAttributes().get(i)
											.getLiAttributeOptions().get(j)
											.getAmount()));
						} catch (NumberFormatException nfe) {

						}

						tvItemNameThirdLevel.setText(mUtility
								.checkNullString(orderItem.getLiAttributes()
										.get(i).getLiAttributeOptions().get(j)
										.getOption()));
						tvQuantityThirdLevel.setText(mUtility
								.checkNullString(orderItem.getLiAttributes()
										.get(i).getLiAttributeOptions().get(j)
										.getQuantity()));
						tvPriceThirdLevel.setText(mContext.getResources()
								.getString(R.string.dollar)
								+ df.format(dPrice));
						// The container was just emptied, so inserting at index j keeps the
						// options in list order.
						liLayThirdLevelItems
								.addView(vii, j, new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
					}
				}
				viewHolder.liLayAddSecondLevelItem.addView(vi, i,
						new LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
			}
		} else {
			// Items without attributes show quantity and amount at item level; the amount string
			// is appended as stored, without the two-decimal formatting used above.
			viewHolder.liLayAddSecondLevelItem.removeAllViews();
			// These views are made visible again because a recycled row may have hidden them in
			// the attribute branch.
			viewHolder.tvQuantity.setVisibility(View.VISIBLE);
			viewHolder.tvAmount.setVisibility(View.VISIBLE);
			viewHolder.tvQuantity.setText(orderItem.getQuantity());
			viewHolder.tvAmount.setText(mContext.getResources()
					.getString(R.string.dollar)
					+ mUtility.checkNullString(orderItem.getAmount()));
		}
		// Cleared on every call, whatever branch ran above, so free items never carry over from a
		// recycled row.
		viewHolder.liLayFreeItems.removeAllViews();
		if (orderItem.getLiFreeItems() != null
				&& orderItem.getLiFreeItems().size() > 0) {
			for (int i = 0; i < orderItem.getLiFreeItems().size(); i++) {
				LayoutInflater lIFreeItemName = (LayoutInflater) mContext
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				View vFreeItemName = lIFreeItemName.inflate(
						R.layout.item_free_items, null);

				TextView tvItem = (TextView) vFreeItemName
						.findViewById(R.id.tvFreeItemName);
				LinearLayout liLayAttribute = (LinearLayout) vFreeItemName
						.findViewById(R.id.liLaySecondLevelFreeItem);

				// Each free item name gets a green "free" label after it, built as HTML like the
				// coupon label above.
				Spanned FreeItemname = Utility.fromHtml(mUtility
						.checkNullString(orderItem.getLiFreeItems().get(i)
								.getItem_name())
						+ " <font color='#00b300'>("
						+ mContext.getResources().getString(R.string.free)
						+ ")</font>");

				tvItem.setText(FreeItemname);

				liLayAttribute.removeAllViews();
				// Free item attributes reuse the same second- and third-level layouts as paid
				// attributes, nested one level deeper under the free item.
				if (orderItem.getLiFreeItems().get(i).getLiAttribute() != null
						&& orderItem.getLiFreeItems().get(i).getLiAttribute()
								.size() > 0) {
					for (int j = 0; j < orderItem.getLiFreeItems().get(i)
							.getLiAttribute().size(); j++) {
						LayoutInflater liFree = (LayoutInflater) mContext
								.getApplicationContext().getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						View viFree = liFree.inflate(
								R.layout.second_level_items, null);

						TextView tvFreeAttribute_name = (TextView) viFree
								.findViewById(R.id.tvItemNameSecondLevel);
						LinearLayout liLayFreeAttributeOptions = (LinearLayout) viFree
								.findViewById(R.id.liLayThirdLevel);

						tvFreeAttribute_name
								.setText(mUtility.checkNullString(orderItem
										.getLiFreeItems().get(i)
										.getLiAttribute().get(j)
										.getAttribute_name()));

						liLayFreeAttributeOptions.removeAllViews();
						if (orderItem.getLiFreeItems().get(i)
								.getLiAttribute().get(j)
								.getLiAttributeOptions() != null
								&& orderItem.getLiFreeItems().get(i)
										.getLiAttribute().get(j)
										.getLiAttributeOptions().size() > 0) {
							for (int k = 0; k < orderItem.getLiFreeItems()
									.get(i).getLiAttribute().get(j)
									.getLiAttributeOptions().size(); k++) {
								LayoutInflater liiFree = (LayoutInflater) mContext
										.getApplicationContext()
										.getSystemService(
												Context.LAYOUT_INFLATER_SERVICE);
								View viiFree = liiFree.inflate(
										R.layout.third_level_items, null);

								TextView tvItemNameThirdLevel = (TextView) viiFree
										.findViewById(R.id.tvItemName3Level);
								TextView tvQuantityThirdLevel = (TextView) viiFree
										.findViewById(R.id.tvQty3Level);
								TextView tvPriceThirdLevel = (TextView) viiFree
										.findViewById(R.id.tvPrice3Level);
								// Free options show no price; INVISIBLE rather than GONE means the
								// price view still takes up its space in the layout.
								tvPriceThirdLevel.setVisibility(View.INVISIBLE);

								tvItemNameThirdLevel.setText(mUtility
										.checkNullString(orderItem
												.getLiFreeItems().get(i)
												.getLiAttribute().get(j)
												.getLiAttributeOptions()
												.get(k).getOption()));
								tvQuantityThirdLevel
										.setText(mUtility
												.checkNullString(orderItem
														.getLiFreeItems()
														.get(i)
														.getLiAttribute()
														.get(j)
														.getLiAttributeOptions()
														.get(k).getQuantity()));

								// Inserting at index k into the emptied container keeps the
								// options in list order.
								liLayFreeAttributeOptions.addView(viiFree, k,
										new LayoutParams(
												LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT));
							}
						}

						liLayAttribute.addView(viFree, j, new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
					}
				}

				// Each finished free item view, with its attributes already attached, is appended
				// in list order.
				viewHolder.liLayFreeItems.addView(vFreeItemName, i,
						new LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
			}
		}

		return convertView;
	}

	/**
	 * Caches the four text views and two nested containers found once per inflated row, so later
	 * binds skip findViewById for them.
	 */
	private class ViewHolder {
		TextView tvItemName, tvAmount, tvQuantity, tvItemNote;
		LinearLayout liLayAddSecondLevelItem, liLayFreeItems;
	}

}
