/*
 * Bundles the helpers that screens use: typed access to one private preferences file, null and
 * email checks, HTML and text formatting, and debug logging. It also covers progress and alert
 * dialogs, toasts, hiding the keyboard, storing the OneSignal id and back-key handling for
 * dashboard fragments. Each instance holds its screen's context and preferences. The progress
 * dialog is created on first use and then reused, so showProgressDialog and hideProgressDialog
 * must be called on the same instance. The static methods need no instance.
 */
package com.garrivex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.garrivex.BuildConfig;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.fragments.MainDashboard;
import com.onesignal.OneSignal;

/**
 * Shared helpers of the screens: preferences (one file), null checks, dialogs, toasts and the
 * keyboard. One instance per screen, bound to that screen's context.
 */
public class Utility {

    /**
     * Every instance opens this same file, so a value written from one screen can be read from any
     * other.
     */
    private static final String PREFS_NAME = "garrivex_prefs";

    private final Context mContext;
    /**
     * Fetched once in the constructor; every getter and setter goes through it.
     */
    private final SharedPreferences mPrefs;
    /**
     * Created by the first showProgressDialog call and kept for later calls on this instance.
     */
    private ProgressDialog mProgressDialog;

    public Utility(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    //--Shared preferences--------
    public String getSharedValue(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void setSharedValue(String key, String value) {
        // apply() writes to disk in the background, while the in-memory value is visible to the
        // getters at once.
        mPrefs.edit().putString(key, value).apply();
    }

    public int getIntSharedValue(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void setIntSharedValue(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public boolean getBooleanSharedValue(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void setBooleanSharedValue(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public long getLongSharedValue(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public void setLongSharedValue(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    //--Checks and text--------
    public String checkNullString(String value) {
        // Turns null into "" so callers can set text or compare without a null check; any other
        // string passes through unchanged.
        return value == null ? "" : value;
    }

    /** A missing number reads as "0". */
    public static String checkNullInt(String value) {
        // Worked example: null, "" and "  " all give "0", while " 5 " comes back untrimmed as " 5
        // ".
        return (value == null || value.trim().isEmpty()) ? "0" : value;
    }

    public boolean checkEmail(String email) {
        // Null returns false before the pattern runs, and the pattern must match the whole string.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        // From API 24 (N) the call with the flag is used; older devices take the one-argument
        // call, which is why the deprecation warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /** Puts insert after every period characters, e.g. card numbers in groups of four. */
    public static String insertPeriodically(String text, String insert, int period) {
        // Capacity estimate: the text, plus one insert per full period, plus one.
        StringBuilder builder = new StringBuilder(text.length() + insert.length() * (text.length() / period) + 1);
        int index = 0;
        String prefix = "";
        // prefix is empty for the first group and holds insert afterwards, so separators fall only
        // between groups and never at either end. Worked example: "12345678" with " " and 4 gives
        // "1234 5678", and "123456" gives "1234 56".
        while (index < text.length()) {
            builder.append(prefix);
            prefix = insert;
            builder.append(text.substring(index, Math.min(index + period, text.length())));
            index += period;
        }
        return builder.toString();
    }

    public static void showLog(String tag, String message) {
        // BuildConfig.DEBUG is false in release builds, so these messages are logged only in debug
        // builds.
        if (BuildConfig.DEBUG) {
            Log.d(tag, message);
        }
    }

    //--Dialogs and toasts--------
    public void showProgressDialog(String message) {
        // The dialog is built once and cannot be cancelled, so the back key does not close it;
        // later calls only change its message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        // A dialog that is already showing is not shown again, so a repeated call only updates its
        // text.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was created or the dialog is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** A dialog showing the message with an OK button. */
    public void errorPopup(Context context, String message) {
        // The dialog cannot be cancelled, so it closes only through its OK button, which has no
        // listener.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showAlertDialog(Context context, String title, String message, String positiveText,
                                DialogInterface.OnClickListener positiveListener, String negativeText, int iconRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener);
        // The negative button appears only for non-empty text and only closes the dialog.
        if (negativeText != null && !negativeText.isEmpty()) {
            builder.setNegativeButton(negativeText, null);
        }
        // 0 means no icon, since no resource has the id 0.
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        builder.show();
    }

    public void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * Always shows a standard toast with the long duration.
     */
    public void showCustomToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    //--Keyboard--------
    public void hideVirtualKeyboard() {
        // Only an Activity has a window to take focus from; with any other context this method
        // does nothing.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            View view = activity.getCurrentFocus();
            // With no focused view, the decor view's window token is still enough to hide the
            // keyboard.
            if (view == null) {
                view = activity.getWindow().getDecorView();
            }
            hideKeyboardFrom(activity, view);
        }
    }

    public void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //--Push registration--------
    /** Reads the OneSignal user id, keeps it as "deviceTokenId" and returns it ("" if none yet). */
    public String gcmRegistration() {
        // checkNullString turns a missing user id into "", and that empty value is stored as well.
        String deviceId = checkNullString(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId());
        setSharedValue("deviceTokenId", deviceId);
        return deviceId;
    }

    //--Back key on a fragment's view--------
    /**
     * Makes the fragment's view take the back key: an open drawer is closed; otherwise the back
     * stack is popped, or the dashboard home is shown when nothing is stacked.
     */
    public void backPressed(View view, final DashboardActivity dashboardActivity) {
        // The view must be focusable and focused to receive key events through its OnKeyListener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Acts only on ACTION_UP, but returns true for ACTION_DOWN as well, so the
                // activity receives neither half of the back press.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    DrawerLayout drawer = dashboardActivity.mDrawerLayout;
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    } else if (dashboardActivity.getFragmentManager().getBackStackEntryCount() > 0) {
                        dashboardActivity.getFragmentManager().popBackStack();
                    } else {
                        // When the back stack is empty, back returns to the dashboard home instead
                        // of leaving the activity.
                        dashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                    }
                }
                return true;
            }
        });
    }
}
