/*
 * Shows a contact form inside DashboardActivity, checks its five fields, and sends them as a
 * CartRequest through DataManager. onAttach keeps the host activity, and onCreateView then runs
 * initData followed by bindControls. On submit, validatingRequired copies the field text into
 * member strings, and onClick places those strings in the request. DataManager reports back
 * through onSuccessRedirection or onFailureRedirection. Both handlers close the progress dialog
 * opened on submit, and the success path also clears the form and moves to MainDashboard.
 */
package com.aldetor.rewardapp.fragments;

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

import com.aldetor.rewardapp.R;
import com.aldetor.rewardapp.activities.DashboardActivity;
import com.aldetor.rewardapp.interfaces.RetrofitServiceRedirection;
import com.aldetor.rewardapp.managers.DataManager;
import com.aldetor.rewardapp.models.CartRequest;
import com.aldetor.rewardapp.utils.Utility;

public class ContactUsFragment extends Fragment implements RetrofitServiceRedirection, View.OnClickListener {

    private View mView = null;
    private EditText mFirstname, mEmail, mPhone, mSubject, mMessage;
    private Context mContext;
    private Utility mUtility;
    private DataManager dataManager;
    /**
     * Snapshots of the field text taken by validatingRequired. onClick reads them right after a
     * passing check in the same click, so they match what was just validated.
     */
    private String firstname, email, subject, message;

    /**
     * Message of the first failed check. It is reset to empty on each validation and shown in the
     * error popup when the check fails.
     */
    private String errMsg = "";

    private DashboardActivity mDashboardActivity = null;
    private ImageView miv_menu_drawer;
    private Button mSubmit;
    private String phone;

    public ContactUsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity. Later calls to
        // hideShowBottomNavigationView, mDrawerLayout, toggleDrawerVisibility and commitStack all
        // rely on this reference.
        mDashboardActivity = (DashboardActivity) activity;
    }

    public static ContactUsFragment newInstance() {
        ContactUsFragment fragment = new ContactUsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_contactus, container, false);
        // initData must run first because it looks up the views that bindControls attaches
        // listeners to; both read the mView set just above.
        initData();
        bindControls();
        return mView;
    }

    public void initData() {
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
        // Tints each field's background light grey. SRC_IN keeps the drawable's shape and replaces
        // only its colour.
        mEmail.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mFirstname.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mPhone.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mSubject.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mMessage.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);

        // Hides the bottom navigation and unlocks the drawer, which the menu icon on this screen
        // toggles.
        mDashboardActivity.hideShowBottomNavigationView(false);
        mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);


    }

    public void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
        mSubmit.setOnClickListener(this);

        // Sets plain text input without changing the view's other settings, and together with
        // IME_ACTION_DONE this gives the message field a Done key.
        mMessage.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mMessage.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // A null event means the action came from the soft keyboard's Done key rather than
                // a hardware key press. Only that case hides the keyboard and consumes the action;
                // anything else returns false so default handling continues.
                if (event == null && actionId == EditorInfo.IME_ACTION_DONE) {
                    mMessage.clearFocus();
                    mUtility.hideVirtualKeyboard();
                    handled = true;
                }
                return handled;

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Passes the root view and host activity to Utility.backPressed each time the fragment
        // resumes, not only when it is first created.
        mUtility.backPressed(mView, mDashboardActivity);
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_submit:
                // When the check fails nothing is sent, and errMsg holds the message of the first
                // check that failed.
                if (validatingRequired()) {
                    mUtility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
                    CartRequest mCartReq = new CartRequest();

                    // The auth token and restaurant id come from shared values, defaulting to
                    // empty strings when absent.
                    mCartReq.authtoken = mUtility.getSharedValue("auth_token", "");
                    mCartReq.restaurant_id = mUtility.getSharedValue("rest_id", "");
                    mCartReq.name = firstname;
                    mCartReq.email = email;
                    mCartReq.contact_number = phone;
                    mCartReq.subject = subject;
                    mCartReq.message = message;
                    dataManager.contactUS(mCartReq);
                } else {
                    mUtility.errorPopup(mContext, errMsg);
                }

                break;

            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;

            default:
                break;
        }


    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message shows at a
     * time. Example: name "Ann", an empty email and phone "123" yield the empty-email message, not
     * the phone one. The phone must be exactly 10 characters: "12345" (5) fails and "9876543210"
     * (10) passes; only the length is checked here. Returns true only when all seven checks pass.
     */
    private boolean validatingRequired() {
        boolean isValid = false;
        errMsg = "";
        firstname = mFirstname.getText().toString();
        email = mEmail.getText().toString();
        phone = mPhone.getText().toString();
        subject = mSubject.getText().toString();
        message = mMessage.getText().toString();

        if (firstname.isEmpty()) {
            errMsg = mContext.getResources().getString(R.string.validFirstNameErr);
        } else if (email.isEmpty()) {
            errMsg = mContext.getResources().getString(R.string.validEmailErr);
        } else if (!mUtility.checkEmail(email)) {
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

    @Override
    public void onSuccessRedirection(int taskID) {

        // Skipped when the fragment is no longer attached, because getResources and the host
        // activity are needed below.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            switch (taskID) {
                // contact-us request completed
                case 106:
                    // Empties all five fields and shows the success message, then replaces the
                    // screen with a fresh MainDashboard through the host's commitStack.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFailureRedirection(String errorMsg) {

        // Uses the same attachment guard as the success path; errorMsg is shown unchanged.
        if (isAdded()) {
            mUtility.hideProgressDialog();
            mUtility.errorPopup(mContext, errorMsg);
        }
    }
}
