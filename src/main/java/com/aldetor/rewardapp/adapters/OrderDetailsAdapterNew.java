/*
 * Adapts a list of OrderDetail records into rows of a ListView, one row per order line. getView
 * inflates a row once, caches its child views in a ViewHolder stored as the row's tag, and then
 * fills it on every call. The row shows the item name, an optional note, and a price and quantity.
 * It then builds nested views in code: one second-level view per attribute, and inside it one
 * third-level view per option, with the same nesting repeated for each free item. Because Android
 * recycles rows, each dynamic container is emptied before it is refilled, so a reused row never
 * keeps children from the position it showed before.
 */
package com.aldetor.rewardapp.adapters;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.models.AttributeOptions;
import com.aldetor.rewardapp.models.Attributes;
import com.aldetor.rewardapp.models.FreeItems;
import com.aldetor.rewardapp.models.OrderDetail;
import com.aldetor.rewardapp.utils.Utility;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for List View which displays Order Details
 */

public class OrderDetailsAdapterNew extends BaseAdapter {

	Context mContext;
	List<OrderDetail> mOrderList;
	private DashboardActivity mDashboardActivity;
	/**
	 * Instance helper used for its checkNullString calls; the static Utility.checkNullInt and
	 * Utility.fromHtml are called on the class directly.
	 */
	private Utility mUtility;
	private Locale locale;
	/**
	 * Formats every computed price with exactly two decimals, for example 3.5 becomes "3.50" and
	 * 12 becomes "12.00".
	 */
	private DecimalFormat df;

	public OrderDetailsAdapterNew(Context context, List<OrderDetail> orderList,
			DashboardActivity dashboardActivity) {
		super();
		mContext = context;
		mOrderList = orderList;
		mUtility = new Utility(mContext);
		mDashboardActivity = dashboardActivity;
		locale = new Locale("en");
		// Locale.setDefault changes the default for the whole process, not only this adapter. It
		// runs before the DecimalFormat is built, so df picks up English symbols and always prints
		// a '.' decimal separator.
		Locale.setDefault(locale);
		df = new DecimalFormat("0.00");
	}

	@Override
	public int getCount() {

		// A null or empty list both report zero rows, so the ListView never calls getView against
		// a missing list.
		if (mOrderList != null && !mOrderList.isEmpty())
			return mOrderList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {

		return mOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// With no recycled view, the row layout is inflated without a parent and its children are
		// looked up once. A recycled view already carries its ViewHolder in its tag, which skips
		// the findViewById calls.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewHolder = new ViewHolder();
			convertView = vi.inflate(R.layout.item_order_details_new, null);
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
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		OrderDetail orderItem = mOrderList.get(position);

		String itemName;
		// A coupon-free item gets its name wrapped in font markup, with the free_on_coupon label
		// appended in parentheses. Utility.fromHtml turns that markup into the styled Spanned text
		// shown in tvItemName.
		if (orderItem.getIs_free_on_coupon()) {
			itemName = "<font color='#006600'>"
					+ mUtility.checkNullString(orderItem.getItem_name())
					+ "</font> <font color='#00b300'>("
					+ mContext.getResources().getString(R.string.free_on_coupon)
					+ ")</font>";

		} else {
			itemName = mUtility.checkNullString(orderItem.getItem_name());
		}

		final Spanned Itemname = Utility.fromHtml(itemName);
		viewHolder.tvItemName.setText(Itemname);
		// An empty checked note hides the note view entirely. A non-empty note is prefixed with
		// the item_note string and a space.
		if (mUtility.checkNullString(orderItem.getItem_note()).isEmpty())
			viewHolder.tvItemNote.setVisibility(View.GONE);
		else {
			viewHolder.tvItemNote.setVisibility(View.VISIBLE);
			viewHolder.tvItemNote.setText(mContext.getResources().getString(
					R.string.item_note)
					+ " " + orderItem.getItem_note());
		}

		if (orderItem.getLiAttributes() != null
				&& orderItem.getLiAttributes().size() > 0) {
			Double dAmount;
			// When the item has attributes, price and quantity are shown only if is_base_price
			// equals 1. Otherwise both views are set to GONE and only the attribute breakdown
			// appears.
			if (orderItem.getIs_base_price() == 1) {
				try {
					dAmount = Double.parseDouble(Utility
							.checkNullInt(orderItem.getItem_base_price()));
				} catch (NumberFormatException e) {

					// An unparsable base price falls back to 0.0, so a value such as "abc"
					// displays as the dollar string followed by "0.00" instead of throwing.
					dAmount = 0.0;
				}
				viewHolder.tvAmount.setVisibility(View.VISIBLE);
				viewHolder.tvQuantity.setVisibility(View.VISIBLE);
				viewHolder.tvAmount.setText(mContext.getResources().getString(
						R.string.dollar)
						+ df.format(dAmount));
				viewHolder.tvQuantity.setText(Utility.checkNullInt(orderItem
						.getQuantity()));
			} else {
				viewHolder.tvAmount.setVisibility(View.GONE);
				viewHolder.tvQuantity.setVisibility(View.GONE);
			}

			// The recycled row may still hold attribute views from another position. Without this
			// clear, views would pile up on every scroll.
			viewHolder.liLayAddSecondLevelItem.removeAllViews();

			for (int i = 0; i < orderItem.getLiAttributes().size(); i++) {

				LayoutInflater li = (LayoutInflater) mContext
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				// Each attribute gets a fresh second_level_items view. Its name goes in
				// tvItemNameSecondLevel, and its options are added to the liLayThirdLevel
				// container inside that view.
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
						View vii = lii.inflate(R.layout.third_level_items, null);

						TextView tvItemNameThirdLevel = (TextView) vii
								.findViewById(R.id.tvItemName3Level);
						TextView tvQuantityThirdLevel = (TextView) vii
								.findViewById(R.id.tvQty3Level);

						TextView tvPriceThirdLevel = (TextView) vii
								.findViewById(R.id.tvPrice3Level);

						Double dPrice;

						try {
							// Option amounts that fail to parse become 0.0. A valid amount such as
							// "1.5" is shown as the dollar string plus "1.50".
							dPrice = Double.parseDouble(mUtility
									.checkNullString(orderItem.getLiAttributes()
											.get(i).getLiAttributeOptions()
											.get(j).getAmount()));
						} catch (NumberFormatException e) {

							dPrice = 0.0;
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

						// The option is inserted at index j. Because the loop runs in order, the
						// options appear in list order.
						liLayThirdLevelItems.addView(vii, j,
								new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
					}
				}

				viewHolder.liLayAddSecondLevelItem.addView(vi, i,
						new LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
			}

		}

		else {
			// When an item has no attributes, both views are forced visible, because a recycled
			// row may have had them set to GONE by the branch above. Here the amount string is
			// shown as received and is not run through df.
			viewHolder.tvQuantity.setVisibility(View.VISIBLE);
			viewHolder.tvAmount.setVisibility(View.VISIBLE);
			viewHolder.tvQuantity.setText(orderItem.getQuantity());
			// Clears attribute views left from a recycled row, so an item without attributes shows
			// no second-level entries.
			viewHolder.liLayAddSecondLevelItem.removeAllViews();
			viewHolder.tvAmount.setText(mContext.getResources().getString(
					R.string.dollar)
					+ mUtility.checkNullString(orderItem.getAmount()));
		}
		// The free-item container is cleared before the null check, so rows with no free items
		// also drop any free-item views left from recycling.
		viewHolder.liLayFreeItems.removeAllViews();
		if(orderItem.getLiFreeItems() != null
				&& orderItem.getLiFreeItems().size() > 0) {
			for(int i = 0; i < orderItem.getLiFreeItems().size(); i++){
				LayoutInflater lIFreeItemName = (LayoutInflater) mContext.getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View vFreeItemName = lIFreeItemName.inflate(R.layout.item_free_items, null);

				TextView tvItem = (TextView) vFreeItemName.findViewById(R.id.tvFreeItemName);
				LinearLayout liLayAttribute = (LinearLayout) vFreeItemName.findViewById(R.id.liLaySecondLevelFreeItem);
				// Each free item's name is followed by the free label in green, converted from
				// markup by Utility.fromHtml.
				final Spanned FreeItemname = Utility.fromHtml(
						mUtility.checkNullString(orderItem.getLiFreeItems().get(i).getItem_name())
								+ " <font color='#00b300'>("
								+ mContext.getResources().getString(R.string.free)
								+ ")</font>");

				tvItem.setText(FreeItemname);
				liLayAttribute.removeAllViews();

				if(orderItem.getLiFreeItems().get(i).getLiAttribute() != null
						&& orderItem.getLiFreeItems().get(i).getLiAttribute().size() > 0){
					for(int j = 0; j < orderItem.getLiFreeItems().get(i).getLiAttribute().size(); j++){
						LayoutInflater liFree = (LayoutInflater) mContext.getApplicationContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						// Free-item attributes reuse the same second- and third-level layouts as
						// paid attributes, so both render with the same structure.
						View viFree = liFree.inflate(R.layout.second_level_items, null);

						TextView tvFreeAttribute_name = (TextView) viFree.findViewById(R.id.tvItemNameSecondLevel);
						LinearLayout liLayFreeAttributeOptions = (LinearLayout) viFree.findViewById(R.id.liLayThirdLevel);
						tvFreeAttribute_name.setText(mUtility.checkNullString(orderItem.getLiFreeItems().get(i).getLiAttribute().get(j).getAttribute_name()));
						liLayFreeAttributeOptions.removeAllViews();

						if(orderItem.getLiFreeItems().get(i).getLiAttribute().get(j).getLiAttributeOptions() != null
								&& orderItem.getLiFreeItems().get(i).getLiAttribute().get(j).getLiAttributeOptions().size() > 0){
							for(int k = 0; k < orderItem.getLiFreeItems().get(i).getLiAttribute().get(j).getLiAttributeOptions().size(); k++ ){
								LayoutInflater liiFree = (LayoutInflater) mContext.getApplicationContext()
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View viiFree = liiFree.inflate(R.layout.third_level_items, null);

								TextView tvItemNameThirdLevel = (TextView) viiFree.findViewById(R.id.tvItemName3Level);
								TextView tvQuantityThirdLevel = (TextView) viiFree.findViewById(R.id.tvQty3Level);
								TextView tvPriceThirdLevel = (TextView) viiFree.findViewById(R.id.tvPrice3Level);
								// Free options have no price, so the price view is set to
								// INVISIBLE rather than GONE. INVISIBLE keeps the space the view
								// occupies in the layout.
								tvPriceThirdLevel.setVisibility(View.INVISIBLE);

								tvItemNameThirdLevel.setText(mUtility.checkNullString(orderItem.getLiFreeItems().get(i).getLiAttribute().get(j).getLiAttributeOptions().get(k).getOption()));
								tvQuantityThirdLevel.setText(mUtility.checkNullString(orderItem.getLiFreeItems().get(i).getLiAttribute().get(j).getLiAttributeOptions().get(k).getQuantity()));

								liLayFreeAttributeOptions.addView(viiFree, k, new LayoutParams(
										LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
							}
						}
						liLayAttribute.addView(viFree, j, new LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					}
				}

				viewHolder.liLayFreeItems.addView(vFreeItemName, i, new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}

		return convertView;
	}

	/**
	 * Holds the row's fixed child views, so recycled rows are refilled without repeated
	 * findViewById lookups.
	 */
	private class ViewHolder {
		TextView tvItemName, tvQuantity, tvAmount, tvItemNote;
		LinearLayout liLayAddSecondLevelItem,liLayFreeItems;
	}

}
