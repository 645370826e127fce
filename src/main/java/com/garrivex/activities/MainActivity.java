/*
 * Launch screen that checks the installed app version against the server before letting the user
 * in. On every resume it tests connectivity, then sends a version request through DataManager,
 * which reports back through the RetrofitServiceRedirection callbacks. On task 140 it compares the
 * server version held in AppInstance.latestVersion with the installed versionCode. It then either
 * routes to the search or dashboard screen or shows a blocking update dialog. Failures and a
 * missing network show as error popups.
 */
package com.garrivex.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.R;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.NetworkUtils;
import com.garrivex.utils.Utility;

public class MainActivity extends AppActivity implements RetrofitServiceRedirection {

    private Utility mUtility;
    private String versionName;
    /**
     * Stays 0 if the package lookup fails, so any positive server version then counts as newer.
     */
    private int versionCode = 0;
    DataManager mDataManger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        AppInstance.getAppInstance();
        mUtility = new Utility(MainActivity.this);
        mDataManger = new DataManager(MainActivity.this,this);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        AppInstance.getAppInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen repeats the check. A slow but live
        // connection only shows a warning and still proceeds.
        if (NetworkUtils.isConnected(MainActivity.this)) {
            if(!NetworkUtils.isConnectedFast(MainActivity.this)) {
                mUtility.showToast(MainActivity.this,
                        getResources().getString(R.string.slowInternetNetwork), Toast.LENGTH_LONG);
            }
            getVersion();
        } else {
            mUtility.errorPopup(MainActivity.this,
                    getResources().getString(R.string.noNetwork));
        }

    }

    /**
     * Chooses the next screen from the saved login: an empty auth_token goes to restaurant search,
     * and any other value goes to the dashboard. finish removes this screen from the back stack.
     */
    private void furtherTOApp() {
        Intent intentObj;
        if (mUtility.getSharedValue("auth_token", "").isEmpty()) {
            intentObj = new Intent(this, SearchRestaurantActivity.class);
        } else {
            intentObj = new Intent(this, DashboardActivity.class);
        }
        startActivity(intentObj);
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Builds the fixed version-check request with an empty token and restaurant id;
     * onSuccessRedirection handles task 140 as its result.
     */
    private void getVersion(){
        CartRequest obj = new CartRequest();
        obj.device_type = "1";
        obj.app_type = "3";
        obj.authtoken = "";
        obj.restaurant_id = "";
        obj.chain_app_keyword = "filibertosapp";
        mDataManger.getLatestVersion(obj);
    }

    private void showNewVersionInstallPopUp(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.version_dialog_box);
        // Not cancelable, so the update button is the only way out of the dialog.
        dialog.setCancelable(false);
        TextView text = (TextView) dialog.findViewById(R.id.tvVersionMsg);
        Button updateButton = (Button) dialog.findViewById(R.id.bUpdate);
        text.setText(getResources().getString(R.string.version_msg));

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                // Tries the Play Store app first. If no activity handles market URIs, it falls
                // back to opening the server-supplied URL.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppInstance.latestVersion.responseData.response.url)));
                }

            }
        });

        dialog.show();
        // Applied after show so the dialog spans the screen width with content height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onSuccessRedirection(int taskId) {
        // Ignores results that arrive after the activity has started finishing, for example once
        // furtherTOApp has run.
        if(!isFinishing()) {
            if (taskId == 140) {
                // Proceeds only when the whole chain is present and the server version is <= the
                // installed one. For example, server 12 with installed 12 proceeds, while server
                // 13 shows the update dialog. Any null link also shows the dialog.
                if(AppInstance.latestVersion!=null
                        &&AppInstance.latestVersion.responseData!=null
                        &&AppInstance.latestVersion.responseData.response!=null
                        && AppInstance.latestVersion.responseData.response.version <= versionCode) {
                    // Stores the server URL, as passed through checkNullString, under App_Url
                    // before leaving.
                    mUtility.setSharedValue("App_Url"
                            ,mUtility.checkNullString(AppInstance.latestVersion.responseData.response.url));
                    furtherTOApp();
                }else{
                    showNewVersionInstallPopUp();
                }
            }
        }
    }

    @Override
    public void onFailureRedirection(String message) {
        // Uses the same finishing guard as the success path, so no popup is attached to a closing
        // activity.
        if (!isFinishing()) mUtility.errorPopup(MainActivity.this, message);
    }
}
