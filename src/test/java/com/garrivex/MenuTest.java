package com.garrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.activities.DashboardActivity;
import com.garrivex.fragments.MainDashboard;
import com.garrivex.fragments.RestaurantDetailFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A location's menu, adding items (plain and with options) to the cart, and favourites. */
public class MenuTest extends BackendTest {

    private static RestaurantDetailFragment openMenu(DashboardActivity dashboard, int location) throws Exception {
        final ListView locations = shown(dashboard).getView().findViewById(R.id.lv_restaurantList);
        waitFor(() -> locations.getAdapter() != null);
        locations.performItemClick(locations.getAdapter().getView(location, null, locations), location, location);
        final RestaurantDetailFragment menu = (RestaurantDetailFragment) shown(dashboard);
        final TabLayout tabs = menu.getView().findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() > 0);
        return menu;
    }

    private static View item(RestaurantDetailFragment menu, int category, int row) {
        ExpandableListView list = menu.getView().findViewById(R.id.listview);
        list.expandGroup(category);
        return list.getExpandableListAdapter().getChildView(category, row, false, null, list);
    }

    /** The cart as the stand-in holds it for this device: what the cart screen would be given. */
    private static JSONObject cart() throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("api.base.url") + "api/cartListingV8.json").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(new JSONObject().put("unique_id", prefs().getSharedValue("unique_id", "")).toString().getBytes("UTF-8"));
        try (Scanner in = new Scanner(post.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("responseData").optJSONObject("response");
        }
    }

    /** A row of an option group in the item's dialog; list is the single or the multi choice list. */
    private static View option(Dialog dialog, int group, int list, int row) {
        ListView options = ((ViewGroup) dialog.findViewById(R.id.ll_main)).getChildAt(group).findViewById(list);
        return options.getAdapter().getView(row, null, options);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void browseLocationMenu() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        TabLayout tabs = menu.getView().findViewById(R.id.tab_layout);
        assertEquals("Food", tabs.getTabAt(0).getText().toString());
        assertEquals("Drinks", tabs.getTabAt(1).getText().toString());
        ExpandableListView list = menu.getView().findViewById(R.id.listview);
        ExpandableListAdapter categories = list.getExpandableListAdapter();
        assertEquals("Burritos", text(categories.getGroupView(0, false, null, list), R.id.tv_category_name));
        View bean = item(menu, 0, 0);
        assertEquals("Bean Burrito", text(bean, R.id.tv_menu_item));
        assertEquals("Refried beans and cheese", text(bean, R.id.tvMenuDesc));
        assertEquals("$5.49", text(bean, R.id.tv_price));
        assertEquals(View.VISIBLE, bean.findViewById(R.id.iv_menu_pic).getVisibility());
        assertEquals(View.INVISIBLE, bean.findViewById(R.id.frmLayOffer).getVisibility());
        assertEquals(View.VISIBLE, item(menu, 0, 2).findViewById(R.id.frmLayOffer).getVisibility());
        tabs.getTabAt(1).select();
        assertEquals("Horchata", text(item(menu, 0, 0), R.id.tv_menu_item));

        menu.getView().findViewById(R.id.bGotIt_RestDetails).performClick();
        assertEquals(View.GONE, menu.getView().findViewById(R.id.reLayTutorial_RestDetails).getVisibility());
        menu.getView().findViewById(R.id.tv_back).performClick();
        assertTrue(shown(dashboard) instanceof MainDashboard);
    }

    @Test
    public void addPlainItemWithNoteAndQuantity() throws Exception {
        DashboardActivity dashboard = chooseRestaurant("casaverde");
        RestaurantDetailFragment menu = openMenu(dashboard, 0);
        item(menu, 0, 0).findViewById(R.id.iv_cart).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_message)).setText("No onions");
        sheet.findViewById(R.id.btn_send).performClick();
        waitFor(() -> prefs().getIntSharedValue("CartCout", 0) == 1);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TextView badge = menu.getView().findViewById(R.id.iv_cart_count);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        JSONObject cart = cart();
        assertEquals("5.49", cart.getString("subtotal"));
        assertEquals("No onions", cart.getJSONArray("cart").getJSONObject(0).getString("item_note"));
    }

    @Test
    public void quantityOfZeroIsRefused() throws Exception {
        RestaurantDetailFragment menu = openMenu(chooseRestaurant("casaverde"), 0);
        item(menu, 0, 0).findViewById(R.id.iv_cart).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.iv_subtract).performClick();
        assertEquals("0", text(sheet.getWindow().getDecorView(), R.id.tv_count));
        sheet.findViewById(R.id.btn_send).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_error_msg).getVisibility());
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.iv_add).performClick();
        sheet.findViewById(R.id.iv_add).performClick();
        sheet.findViewById(R.id.btn_send).performClick();
        waitFor(() -> prefs().getIntSharedValue("CartCout", 0) == 2);
    }

    @Test
    public void addItemWithOptions() throws Exception {
        RestaurantDetailFragment menu = openMenu(chooseRestaurant("casaverde"), 0);
        item(menu, 0, 1).findViewById(R.id.iv_cart).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_main) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View protein = ((ViewGroup) dialog.findViewById(R.id.ll_main)).getChildAt(0);
        assertEquals("Protein", text(protein, R.id.tv_menu_item_name));
        assertEquals("$7.99", text(protein, R.id.tvBasePriceAmount));
        option(dialog, 0, R.id.lv_menu_details_single_choice, 0).findViewById(R.id.rb_single_check).performClick();
        option(dialog, 0, R.id.lv_menu_details_single_choice, 1).findViewById(R.id.rb_single_check).performClick();
        option(dialog, 1, R.id.lv_menu_details, 0).findViewById(R.id.iv_checkbox).performClick();
        option(dialog, 1, R.id.lv_menu_details, 1).findViewById(R.id.iv_checkbox).performClick();
        CheckBox third = option(dialog, 1, R.id.lv_menu_details, 2).findViewById(R.id.iv_checkbox);
        third.performClick();
        assertFalse(third.isChecked());
        assertEquals("Only 2 options can be selected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) dialog.findViewById(R.id.et_message)).setText("Extra hot");
        dialog.findViewById(R.id.relQuantity).findViewById(R.id.iv_add).performClick();
        dialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> prefs().getIntSharedValue("CartCout", 0) == 2);
        JSONObject line = cart().getJSONArray("cart").getJSONObject(0);
        assertEquals("11.49", line.getString("amount"));
        assertEquals("2", line.getString("quantity"));
        assertEquals("10212,10221,10222", line.getString("attribute_option_id"));
        assertEquals("Extra hot", line.getString("item_note"));
    }

    @Test
    public void requiredOptionGroupLeftEmptyIsNamed() throws Exception {
        RestaurantDetailFragment menu = openMenu(chooseRestaurant("casaverde"), 0);
        item(menu, 0, 1).findViewById(R.id.iv_cart).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_main) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select one option Protein", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_error_msg));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        option(dialog, 1, R.id.lv_menu_details, 0).findViewById(R.id.iv_checkbox).performClick();
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select at least one option in Protein", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_error_msg));
        assertTrue(dialog.isShowing());
        assertEquals(0, prefs().getIntSharedValue("CartCout", 0));
    }
}
