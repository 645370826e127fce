/*
 * Collects a contact message and submits it. The message has a name, email, phone number, subject
 * and text. onCreateView runs initData and then bindControls. A submit click runs
 * validatingRequired and then either sends a CartRequest through DataManager or shows the error
 * that validation left in errMsg. validatingRequired writes the five String fields and onClick
 * reads them, so the request carries exactly the values just checked. DataManager answers through
 * onSuccessRedirection or onFailureRedirection, which hide the progress dialog opened before the
 * call. On success the form is cleared and the main dashboard is shown.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Utility;

public class ContactUsFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener {

    private View mView = null;
    private Context mContext;
    private Utility mUtility;
    /**
     * This stays null until onAttach; initData and the callbacks dereference it without a check.
     */
    private DashboardActivity mDashboardActivity = null;
    private EditText mFirstname, mEmail, mPhone, mSubject, mMessage;
    private Button mSubmit;
    private String firstname, email, phone, subject, message;
    private ImageView miv_menu_drawer;
    private DataManager dataManager;
    /**
     * errMsg is reset at the start of each validation and then holds the message for the first
     * field that fails. Unlike the change-password screen, the popup is shown by onClick, not by
     * the validator.
     */
    private String errMsg = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is anything other than DashboardActivity.
        mDashboardActivity = (DashboardActivity) activity;
    }

    public static ContactUsFragment newInstance() {
        ContactUsFragment contactUsFragment = new ContactUsFragment();

        return contactUsFragment;
    }

    public ContactUsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView must be assigned before initData, because every findViewById call there goes
        // through it.
        mView = inflater.inflate(R.layout.fragment_contactus, container, false);
        initData();
        bindControls();
        return mView;
    }

    /**
     * * Initializing controls with data. For cosmetic purposes you can also set some UI elements here
     */

    public void initData() {
        // The host activity is the Context used for Utility, DataManager and the resource lookups
        // during validation.
        mContext = getActivity();
        mUtility = new Utility(mContext);
        dataManager = new DataManager(mContext, this);
        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);

        mFirstname = (EditText) mView.findViewById(R.id.et_firstname);
        mEmail = (EditText) mView.findViewById(R.id.et_email);
        mPhone = (EditText) mView.findViewById(R.id.et_phone);
        mSubject = (EditText) mView.findViewById(R.id.et_subject);
        mMessage = (EditText) mView.findViewById(R.id.et_message_feedback);
        mSubmit = (Button) mView.findViewById(R.id.btn_submit);

        // SRC_IN recolours each field's background drawable light grey while keeping its shape.
        mEmail.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mFirstname.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mPhone.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mSubject.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mMessage.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);

        // This screen hides the bottom navigation and unlocks the drawer, unlike the coupon
        // screen, which locks it closed.
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }

    /**
     * This method is used to bind controls with listener
     */
    public void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        // setRawInputType changes only the keyboard's input class and leaves the view's own line
        // settings alone. Together with IME_ACTION_DONE, this makes the keyboard offer a Done key
        // for the message field.
        mMessage.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mMessage.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                               @Override
                                               public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                   // The listener acts only on an editor action with no
                                                   // KeyEvent, which is what the soft keyboard's action
                                                   // button sends, and only for DONE. In that case it
                                                   // clears focus and hides the keyboard. A hardware
                                                   // Enter key or any other action returns false, so
                                                   // default handling carries on.
                                                   boolean handled = false;
                                                   if (event == null) {
                                                       // Only fire on DONE action
                                                       if (actionId == EditorInfo.IME_ACTION_DONE) {
                                                           mMessage.clearFocus();
                                                           mUtility.hideVirtualKeyboard();
                                                           handled = true;
                                                       }
                                                   }
                                                   return handled;
                                               }
                                           }
        );


    }

    /**
     * * Called when the fragment is visible to the user and actively running. This is generally tied to Activity.onResume of the containing Activity's lifecycle.
     */

    @Override
    public void onResume() {
        super.onResume();
        mUtility.backPressed(mView, mDashboardActivity);
    }

    /**
     * Handles clicks on the submit and menu drawer buttons.
     * @param v the clicked view
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:

                // A failed validation leaves errMsg set, and the else branch shows it.
                if (validatingRequired()) {
                    mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                    CartRequest request = new CartRequest();
                    // Unlike the change-password request, this one sends no customer_id or
                    // unique_id; only the auth token and restaurant id come from shared storage.
                    request.authtoken = mUtility.getSharedValue("auth_token", "");
                    request.restaurant_id = mUtility.getSharedValue("rest_id", "");
                    request.name = firstname;
                    request.email = email;
                    request.contact_number = phone;
                    request.subject = subject;
                    request.message = message;
                    // The result arrives later, in onSuccessRedirection or onFailureRedirection.
                    dataManager.contactUS(request);
                } else {
                    mUtility.errorPopup(mContext, errMsg);
                }
                break;
            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;
        }
    }

    /**
     * * This method is used All field Validation.
     *
     * @return true if all fields are valid; otherwise errMsg holds the error
     */

    private boolean validatingRequired() {
        // The checks stop at the first failure, in this order: name, email, email format, phone,
        // phone length, subject, message. The email format is judged by Utility.checkEmail, and
        // only after the empty check. The phone check counts characters, not digits. Example:
        // "98765" has 5 characters and fails, while "12345-6789" has exactly 10 and passes.
        boolean isValid = false;
        errMsg = "";

        // The text is copied untrimmed, so a field holding only spaces passes its empty check.
        firstname = mFirstname.getText().toString();
        email = mEmail.getText().toString();
        phone = mPhone.getText().toString();
        subject = mSubject.getText().toString();
        message = mMessage.getText().toString();

        if (firstname.isEmpty()) {
            errMsg = mContext.getResources().getString(R.string.validFirstNameErr);
        } else if (email.isEmpty()) {
            errMsg = mContext.getResources().getString(R.string.validEmailErr);
        } else if (!(mUtility.checkEmail(email))) {
            errMsg = getResources().getString(R.string.validateEmailErr);
        } else if (phone.isEmpty()) {
            errMsg = mContext.getResources().getString(R.string.validContactNoErr);
        } else if (phone.length() != 10) {
            errMsg = mContext.getResources().getString(R.string.validateContactNo);
        } else if (subject.isEmpty()) {
            errMsg = mContext.getResources().getString(R.string.subjectErr);
        } else if (message.isEmpty()) {
            errMsg = mContext.getResources().getString(R.string.please_write);
        } else {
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
        // isAdded skips handling once the fragment has left its activity, because getResources and
        // the views would then be unusable.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            // Only task ID 106 is acted on; for any other ID the callback just hides the dialog.
            switch (taskID) {
                case 106:
                    // All five fields are cleared before the success popup. commitStack then swaps
                    // in MainDashboard.
                    mFirstname.getText().clear();
                    mEmail.getText().clear();
                    mPhone.getText().clear();
                    mSubject.getText().clear();
                    mMessage.getText().clear();
                    mUtility.errorPopup(mContext, getResources().getString(R.string.contactSuccessMsg));
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                    break;
            }
        }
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
            // The dialog is hidden first so that the error popup is not covered by it.
            mUtility.hideProgressDialog();
            mUtility.errorPopup(mContext, errorMessage);
        }
    }
}
