/*
 * Lets a signed-in user change their password. onCreateView runs initData and then bindControls. A
 * click on the change button runs validatingRequired, builds a CartRequest from stored session
 * values plus the entered passwords, and passes it to DataManager. DataManager answers through
 * onSuccessRedirection or onFailureRedirection. validatingRequired fills the oldPassword,
 * newPassword and confirmPassword fields and onClick then reads them, so validation must run
 * before the request is built. The progress dialog opened before the call is hidden in either
 * callback.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Utility;

/**
 * The fragment passes itself to DataManager, so network results and click events both come back
 * into this one instance.
 */
public class ChangePasswordFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener{

    private DashboardActivity mDashboardActivity = null;
    private View mView = null;
    private Context mContext;
    private Utility mUtility;
    private DataManager dataManager;
    private ImageView miv_menu_drawer;
    private Button mChangePassword;
    private EditText mOldPassword,mNewPassword,mConfirmPassword;

    private String oldPassword,newPassword,confirmPassword;
    private String message;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is DashboardActivity. onAttach runs
        // before onCreateView, so initData can rely on this field being set.
        mDashboardActivity = (DashboardActivity) activity;
    }

    /**
     * The fragment is created with no arguments; everything it sends is read from the views and
     * from shared values at click time.
     */
    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        return changePasswordFragment;
    }

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, because the framework adds the returned
        // view itself. mView must be set before initData, which finds every control on it.
        mView = inflater.inflate(R.layout.change_password, container, false);
        initData();
        bindControls();
        return mView;
    }

    public void initData() {
        // The host activity serves as the Context for Utility and DataManager; DataManager gets
        // this fragment as the target for its callbacks.
        mContext = getActivity();
        mUtility = new Utility(mContext);
        dataManager = new DataManager(mContext,this);
        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);
        mChangePassword = (Button) mView.findViewById(R.id.change_password);
        mOldPassword = (EditText)mView.findViewById(R.id.et_old_password);
        mNewPassword = (EditText)mView.findViewById(R.id.et_new_password);
        mConfirmPassword = (EditText)mView.findViewById(R.id.et_confirm_password);

        // On this screen the bottom navigation is hidden and the side drawer can be opened, by
        // swipe or by the menu button.
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // SRC_IN keeps the shape of the field's background drawable and replaces its colour with
        // light grey.
        mOldPassword.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey),PorterDuff.Mode.SRC_IN);
        mNewPassword.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey),PorterDuff.Mode.SRC_IN);
        mConfirmPassword.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey),PorterDuff.Mode.SRC_IN);



    }

    /**
     * This method is used to bind controls with listener
     */

    public void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);
    }

    /**
     * Handles clicks on the change password and menu drawer buttons.
     * @param v the clicked view
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_password:
                if (validatingRequired()){
                    // If customer_id is empty, which is also the default when none is stored, the
                    // click does nothing: no dialog and no request.
                    String customer_id = mUtility.getSharedValue("customer_id","");
                    if (!(customer_id.isEmpty())){
                        // The dialog stays up until one of the two callbacks hides it.
                        mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                        CartRequest request = new CartRequest();
                        // Missing session values become empty strings; customer_id is the only one
                        // checked before sending.
                        request.authtoken = mUtility.getSharedValue("auth_token","");
                        request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                        request.unique_id = mUtility.getSharedValue("unique_id","");
                        request.customer_id = customer_id;
                        request.old_password = oldPassword;
                        request.new_password = newPassword;
                        request.confirm_password = confirmPassword;
                        // The result arrives later, in onSuccessRedirection or
                        // onFailureRedirection.
                        dataManager.changePassword(request);
                    }
                }
                break;
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
        }
    }

    /**
     * Validates the password fields and shows an error popup for the first failing one.
     * @return true if all fields are valid
     */

    private boolean validatingRequired() {
        // The checks run in a fixed order and stop at the first failure. That failure is shown as
        // a popup here, so onClick has nothing to report. Example: a new password "abc12" is
        // non-empty but only 5 characters long, so the six-character error appears and the
        // confirmation is never checked. "abc123" with confirmation "abc124" gets through to the
        // mismatch check. The old password is only checked for being empty.
        boolean isValid = false;
        message = "";

        // The raw text is stored without trimming, and onClick copies it into the request as it
        // is.
        oldPassword = mOldPassword.getText().toString();
        newPassword = mNewPassword.getText().toString();
        confirmPassword = mConfirmPassword.getText().toString();

        if (oldPassword.isEmpty()){
            message = mContext.getResources().getString(R.string.validOldPasswordErr);
            mUtility.errorPopup(mContext,message);
        }else if (newPassword.isEmpty()){
            message = mContext.getResources().getString(R.string.validNewPasswordErr);
            mUtility.errorPopup(mContext,message);
        }else if (newPassword.length()<6){

            message = mContext.getResources().getString(R.string.minimumSixcharsPassword);
            mUtility.errorPopup(mContext,message);
        }else if (confirmPassword.isEmpty()){
            message = mContext.getResources().getString(R.string.validConfirmPasswordErr);
            mUtility.errorPopup(mContext,message);
        }else if(!newPassword.equals(confirmPassword)){
            message = mContext.getResources().getString(R.string.validNotMatchesPasswordErr);
            mUtility.errorPopup(mContext,message);

        }else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Success call back of APIs method.
     * @param taskID Unique Id of API.
     */

    @Override
    public void onSuccessRedirection(int taskID) {
        // isAdded skips all handling if the response arrives after the fragment has left its
        // activity. At that point getResources and the views could not be used, so the dialog is
        // not hidden here.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            // Only task ID 114 is acted on; for any other ID the callback just hides the dialog.
            switch (taskID) {
                case 114:
                    // The fields are cleared, the success text is shown through errorPopup, and
                    // then commitStack replaces this screen with MainDashboard.
                    mOldPassword.getText().clear();
                    mNewPassword.getText().clear();
                    mConfirmPassword.getText().clear();
                    mUtility.errorPopup(mContext,mContext.getResources().getString(R.string.passwordChangeSucces));
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                    break;
            }
        }
    }


    /**
     * * Called when the fragment is visible to the user and actively running. This is generally tied to Activity.onResume of the containing Activity's lifecycle.
     */

    @Override
    public void onResume() {
        super.onResume();
        // The root view and host go to Utility.backPressed each time the fragment resumes.
        // mUtility already exists then, because onCreateView runs before onResume.
        mUtility.backPressed(mView, mDashboardActivity);
    }

    /**
     * * Called when the view previously created by onCreateView(LayoutInflater, ViewGroup, Bundle) has been detached from the fragment.
     */

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Failure call back of APIs method.
     * @param errorMessage message to show to the user
     */

    @Override
    public void onFailureRedirection(String errorMessage) {
        if (isAdded()) {
            // The same popup is used for every failure, showing the text DataManager supplied.
            mUtility.hideProgressDialog();
            mUtility.errorPopup(mContext,errorMessage);
        }
    }


}
