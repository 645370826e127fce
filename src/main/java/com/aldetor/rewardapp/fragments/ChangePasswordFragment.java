/*
 * Lets a logged-in user change their password. initData wires the three password fields and a menu
 * button that toggles the host activity's drawer. The change button validates the fields locally,
 * then sends old, new and confirm passwords with the stored tokens through DataManager. A
 * successful reply (task 114) clears the fields, shows a confirmation and returns to
 * MainDashboard. Replies are ignored once the fragment is no longer added.
 */
package com.aldetor.rewardapp.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.Utility;

/**
 * <h1>ChangePasswordFragment</h1>
 * <br>
 * This screen will facilitate for logged in users to change their password.
 * <br>
 */
public class ChangePasswordFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener {

    private EditText mOldPassword, mNewPassword, mConfirmPassword;
    private Context mContext;
    private Utility mUtility;
    private DataManager dataManager;
    private View mView;
    private Button mChangePassword;
    private DashboardActivity mDashboardActivity = null;
    private ImageView miv_menu_drawer;
    /**
     * Filled by validatingRequired and read by onClick right after, so the request always carries
     * the values that were just validated.
     */
    private String message, oldPassword, newPassword, confirmPassword;

    /**
     * @param activity parent activity reference.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The cast ties this fragment to DashboardActivity. Other activities fail here with
        // ClassCastException.
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * Creates a new instance of this fragment.
     */
    public static ChangePasswordFragment newInstance() {

        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();

        return changePasswordFragment;
    }

    /**
     * @param inflater           Layout inflater view
     * @param container          View Group
     * @param savedInstanceState Bundle object
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.change_password, container, false);

        initData();

        bindControls();

        return mView;
    }

    /**
     * Initialize the controls.
     */
    public void initData() {

        mContext = getActivity();

        mUtility = new Utility(mContext);

        dataManager = new DataManager(mContext, this);

        // These lookups need mView, so onCreateView must inflate before calling initData.
        miv_menu_drawer = (ImageView) mView
                .findViewById(R.id.iv_menu_drawer);
        mChangePassword = (Button) mView.findViewById(R.id.change_password);
        mOldPassword = (EditText) mView.findViewById(R.id.et_old_password);
        mNewPassword = (EditText) mView.findViewById(R.id.et_new_password);
        mConfirmPassword = (EditText) mView.findViewById(R.id.et_confirm_password);

        mDashboardActivity.hideShowBottomNavigationView(false);


        // 0 = drawer unlocked
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(0);

        mOldPassword.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mNewPassword.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mConfirmPassword.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);


    }

    /**
     * Binds controls with listeners.
     */
    public void bindControls() {
        // The menu icon toggles the host's drawer, which initData leaves unlocked on this screen.
        miv_menu_drawer.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);
    }

    /**
     * This will work on all onclick events.
     *
     * @param view it indicates the view.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.change_password: {
                if (validatingRequired()) {

                    String customer_id = mUtility.getSharedValue("customer_id", "");

                    // With no stored customer id nothing is sent and no message is shown.
                    if (!customer_id.isEmpty()) {

                        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));

                        CartRequest request = new CartRequest();
                        request.authtoken = mUtility.getSharedValue("auth_token", "");
                        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                        request.unique_id = mUtility.getSharedValue("unique_id", "");

                        request.customer_id = customer_id;
                        request.old_password = oldPassword;
                        request.new_password = newPassword;
                        request.confirm_password = confirmPassword;


                        dataManager.changePassword(request);

                    }
                }
                break;
            }
            case R.id.iv_menu_drawer: {
                mDashboardActivity.toggleDrawerVisibility();
                break;
            }
            default:
                break;
        }


    }

    /**
     * It validates mandatary fields.
     *
     * @return it return true if fields are validated or else it returns false.
     */
    private boolean validatingRequired() {

        // Starts false and becomes true only in the final else, so any failed check returns false.
        boolean bValidate = false;

        message = "";

        oldPassword = mOldPassword.getText().toString();
        newPassword = mNewPassword.getText().toString();
        confirmPassword = mConfirmPassword.getText().toString();

        // Checks run in order and stop at the first failure with one popup. For example, old "x",
        // new "abc12" gives length 5 < 6 and shows minimumSixcharsPassword. New and confirm
        // "abcdef" and "abcdeg" pass every check up to the match test, which shows
        // validNotMatchesPasswordErr.
        if (oldPassword.isEmpty()) {
            message = mContext.getResources().getString(R.string.validOldPasswordErr);
            mUtility.errorPopup(mContext, message);
        } else if (newPassword.isEmpty()) {
            message = mContext.getResources().getString(R.string.validNewPasswordErr);
            mUtility.errorPopup(mContext, message);
        } else if (newPassword.length() < 6) {
            message = mContext.getResources().getString(R.string.minimumSixcharsPassword);
            mUtility.errorPopup(mContext, message);
        } else if (confirmPassword.isEmpty()) {
            message = mContext.getResources().getString(R.string.validConfirmPasswordErr);
            mUtility.errorPopup(mContext, message);
        } else if (!newPassword.equals(confirmPassword)) {
            message = mContext.getResources().getString(R.string.validNotMatchesPasswordErr);
            mUtility.errorPopup(mContext, message);
        } else {
            bValidate = true;
        }

        return bValidate;
    }

    @Override
    public void onSuccessRedirection(int taskId) {
        // Both the dialog hiding and the UI updates happen only while added, so a reply after
        // detach changes nothing.
        if (isAdded()) {

            mUtility.hideProgressDialog();

            switch (taskId) {
                // password changed
                case 114: {

                    // The fields are cleared before navigating away, so no password text stays in
                    // these views.
                    mOldPassword.getText().clear();
                    mNewPassword.getText().clear();
                    mConfirmPassword.getText().clear();

                    mUtility.errorPopup(mContext, mContext.getResources().getString(R.string.passwordChangeSucces));

                    // On success the screen is replaced with MainDashboard rather than popped.
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());

                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Sets up back press handling for this view.
     */
    @Override
    public void onResume() {

        super.onResume();

        // Back handling is set up again on every resume, for this view and the host activity.
        mUtility.backPressed(mView, mDashboardActivity);
    }

    /**
     * This method will work, when fragment view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onFailureRedirection(String errorMessage) {
        // The error popup and dialog hiding apply only while the fragment is still added.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            mUtility.errorPopup(mContext, errorMessage);
        }
    }
}
