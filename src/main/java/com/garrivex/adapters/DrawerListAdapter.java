/*
 * Supplies the rows of a navigation drawer list: each row shows one title from the array passed to
 * the constructor and an icon chosen by the row's position. getView inflates the row layout only
 * when no recycled view is given, and caches the text and image children in a ViewHolder stored as
 * the view's tag. On every bind it reads two stored values through Utility, "customer_id" and
 * "mode", and uses them to pick one of three position-to-icon tables. Icons match their titles
 * only when the title array's order follows the table for the current mode.
 */
package com.garrivex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.R;
import com.garrivex.utils.Utility;

public class DrawerListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * getItem and getView index this array directly by position, so it must hold at least
     * getCount() entries.
     */
    private String[] mNavMenuTitles;

    /**
     * Built on the same context as the adapter; getView uses it to read the saved "customer_id"
     * and "mode" values.
     */
    private Utility utilObj;

    public DrawerListAdapter(Context context, String[] navMenuTitles ) {
        mContext = context;
        utilObj = new Utility(mContext);
        mNavMenuTitles = navMenuTitles;
        // The field's null initializer runs before this constructor body, so the inflater assigned
        // here is the one getView uses.
        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null or empty array yields zero rows, so the list never calls getView and the array is
        // never indexed.
        if(mNavMenuTitles == null || mNavMenuTitles.length == 0)
            return 0;
        else
            return mNavMenuTitles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the title string itself; a position past the array's end throws
        // ArrayIndexOutOfBoundsException.
        return mNavMenuTitles[position];
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift if the title array is reordered.
        return position;
    }

    /**
     * Holds the two child views looked up once per inflated row, so later binds skip findViewById.
     */
    public class ViewHolder {
        TextView tv_menu_item;
        ImageView iv_menu_pic;
    }

    private LayoutInflater mInflater = null;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder = null;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            // Passing the parent lets the layout's own layout params apply, while attachToRoot
            // false leaves adding the row to the ListView.
            convertView = mInflater.inflate(R.layout.item_drawerlayout, parent, false);

            // Creates a ViewHolder and store references to the two children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.tv_menu_item = (TextView) convertView.findViewById(R.id.tv_menu_item);
            holder.iv_menu_pic = (ImageView) convertView.findViewById(R.id.iv_menu_pic);

            // The holder rides on the view's tag so that a recycled convertView can hand it back
            // in the else branch.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        holder.tv_menu_item.setText(mNavMenuTitles[position]);

        // Both values are read on every bind, so a change in stored state appears on the next
        // redraw; the empty-string default sends a missing value to the final else branch.
        String customer_id = utilObj.getSharedValue("customer_id", "");
        String mode = utilObj.getSharedValue("mode", "");
        // The mode comparison ignores case, so "Normal" and "NORMAL" both pick the first table.
        if(!customer_id.isEmpty() && !mode.isEmpty() &&
                mode.equalsIgnoreCase("normal")) {
            // This table covers positions 0 to 10; a higher position matches no case and leaves
            // whatever icon a recycled row already showed.
            switch (position) {
                case 0:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home));
                    break;
                case 1:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_my_restaurant));
                    break;
                case 2:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.myaccount));
                    break;
                case 3:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.changepassword));
                    break;
                case 4:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fav));
                    break;
                case 5:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.myppoints));
                    break;
                case 6:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.orderhistory));
                    break;
                case 7:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.aboutus));
                    break;
                case 8:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contactus));
                    break;
                case 9:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.aboutus));
                    break;
                case 10:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logout));
                    break;
            }
        }
        else if(!customer_id.isEmpty() && !mode.isEmpty() &&
                (mode.equalsIgnoreCase("facebook") || mode.equalsIgnoreCase("twitter"))) {
            // This table covers positions 0 to 9 and has no change-password entry, so from
            // position 3 on every icon sits one slot earlier than in the normal table, for example
            // fav at 3 here versus 4 there.
            switch (position) {
                case 0:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home));
                    break;
                case 1:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_my_restaurant));
                    break;
                case 2:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.myaccount));
                    break;
                case 3:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fav));
                    break;
                case 4:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.myppoints));
                    break;
                case 5:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.orderhistory));
                    break;
                case 6:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.aboutus));
                    break;
                case 7:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contactus));
                    break;
                case 8:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.aboutus));
                    break;
                case 9:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logout));
                    break;
            }
        }
        else {
            // Reached when the id is empty, the mode is empty, or the mode is anything other than
            // normal, facebook or twitter; positions 0 to 6 carry login and registration icons at
            // 1 and 2.
            switch (position) {
                case 0:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home));
                    break;
                case 1:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.login));
                    break;
                case 2:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.registration));
                    break;
                case 3:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_my_restaurant));
                    break;
                case 4:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.aboutus));
                    break;
                case 5:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contactus));
                    break;
                case 6:
                    holder.iv_menu_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.aboutus));
                    break;
            }
        }
        // Returns either the recycled view or the newly inflated one, now bound to this position's
        // title and icon.
        return convertView;


    }

}
