/*
 * Launch screen that checks the network on each resume, asks the server for the latest app
 * version, and then either forwards to the next screen or blocks with an update prompt. onResume
 * calls getVersion, which sends a request through DataManager. The result comes back through
 * onSuccessRedirection with task 140, which compares the version held in AppInstance.latestVersion
 * against the installed versionCode read in onCreate. On a current version the activity saves the
 * returned URL and opens the search or dashboard screen, depending on whether an auth token is
 * saved. Failures show an error popup.
 */
package com.aldetor.rewardapp.activities;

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

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.dataobject.AppInstance;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.NetworkUtils;
import com.aldetor.rewardapp.utils.Utility;

public class MainActivity extends AppActivity implements RetrofitServiceRedirection {
    DataManager mDataManger;
    private Utility mUtility;
    private String versionName;
    /**
     * Installed version code; it stays 0 if the package lookup in onCreate fails, which makes any
     * positive server version look newer.
     */
    private int versionCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        AppInstance.getAppInstance();

        mUtility = new Utility(this);
        // This activity is passed as the callback, so request results arrive in
        // onSuccessRedirection and onFailureRedirection.
        mDataManger = new DataManager(this, this);
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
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
        // Runs on every resume, so returning to this screen repeats the version check; with no
        // connection no request is sent and only the error popup is shown.
        if (NetworkUtils.isConnected(this)) {
            // A slow connection shows a toast but still goes on to the version check.
            if (!NetworkUtils.isConnectedFast(this)) {
                mUtility.showToast(this, getResources().getString(R.string.slowInternetNetwork), 1);
            }
            getVersion();
        } else {
            mUtility.errorPopup(this, getResources().getString(R.string.noNetwork));
        }
    }

    private void furtherTOApp() {
        Intent intentObj = null;
        // An empty saved auth token sends the user to SearchRestaurantActivity; any saved token
        // opens DashboardActivity.
        if (mUtility.getSharedValue("auth_token", "").isEmpty()) {
            intentObj = new Intent(this, SearchRestaurantActivity.class);
        } else
            intentObj = new Intent(this, DashboardActivity.class);
        startActivity(intentObj);
        // finish removes this screen from the back stack so Back does not return to it, and the
        // fade animation applies to this switch.
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    private void getVersion() {
        CartRequest obj = new CartRequest();
        obj.device_type = "1";
        obj.app_type = "3";
        obj.authtoken = "";
        obj.restaurant_id = "";
        obj.chain_app_keyword = "filibertosapp";
        mDataManger.getLatestVersion(obj);
    }


    private void showNewVersionInstallPopUp() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.version_dialog_box);
        // Not cancelable, so the user can leave it only through the update button.
        dialog.setCancelable(false);

        TextView text = (TextView) dialog.findViewById(R.id.tvVersionMsg);
        Button updateButton = (Button) dialog.findViewById(R.id.bUpdate);
        text.setText(this.getResources().getString(R.string.version_msg));
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final String appPackageName = getPackageName();
                try {
                    // Tries the market scheme first; if no app handles it, the catch opens the URL
                    // from the last version response with ACTION_VIEW instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppInstance.latestVersion.responseData.response.url)));
                }
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onSuccessRedirection(int taskId) {
        // Ignores results that arrive after the activity has begun finishing.
        if (!isFinishing()) {
            switch (taskId) {


                case 140:
                    // Proceeds only when every link of the response chain is non-null and the
                    // server version is not above the installed one. For example, server 12 with
                    // installed 12 proceeds, while server 13 with installed 12, or any null link,
                    // shows the update dialog.
                    if (AppInstance.latestVersion != null && AppInstance.latestVersion.responseData != null && AppInstance.latestVersion.responseData.response != null && AppInstance.latestVersion.responseData.response.version <= versionCode) {
                        // Saves the returned URL under App_Url, passed through checkNullString
                        // first.
                        mUtility.setSharedValue("App_Url", mUtility.checkNullString(AppInstance.latestVersion.responseData.response.url));
                        furtherTOApp();
                    } else {
                        showNewVersionInstallPopUp();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailureRedirection(String message) {
        if (!isFinishing()) {
            mUtility.errorPopup(this, message);

        }
    }
}
