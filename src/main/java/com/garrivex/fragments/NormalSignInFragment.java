/*
 * Runs the sign-in screen hosted by DashboardActivity and builds every sign-in request, whether by
 * email or contact number, Facebook or Twitter, through login(), which hands a CartRequest to
 * DataManager. onCreateView has to create the Facebook callback manager and call initData before
 * anything else, because getUser, bindControls and facebookLogin all use the views and the Utility
 * that initData sets up. DataManager answers later through onSuccessRedirection or
 * onFailureRedirection. Task 101 stores the returned customer data in shared values and then
 * navigates according to iFromOtherFragment, while task 102 confirms a forgot-password request.
 * Social SDK results come back through onActivityResult, which sends each one to the matching SDK
 * handler.
 */
package com.garrivex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.garrivex.R;
import com.garrivex.activities.DashboardActivity;
import com.garrivex.dataobject.AppInstance;
import com.garrivex.helpers.DBOperations;
import com.garrivex.interfaces.RetrofitServiceRedirection;
import com.garrivex.interfaces.ServiceRedirection;
import com.garrivex.managers.DataManager;
import com.garrivex.models.Address;
import com.garrivex.models.CartRequest;
import com.garrivex.utils.Utility;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class NormalSignInFragment extends Fragment implements RetrofitServiceRedirection, ServiceRedirection, View.OnClickListener {

    private View mView;
    /**
     * Set in onAttach by casting the host activity, so this fragment only works inside
     * DashboardActivity; any other host makes that cast throw.
     */
    private DashboardActivity mDashboardActivity = null;
    //Data Members
    private Context mContext;
    /**
     * Sent as device_token with every login. initData fills it from the stored "deviceTokenId"
     * value, or from gcmRegistration when nothing is stored.
     */
    private String deviceId = "";
    /**
     * Read once in initData from the OneSignal subscription state and sent with both login and
     * forgot-password requests.
     */
    private String oneSignal_UserId = "";
    private Utility mUitility;
    private DataManager dataManager;

    /**
     * Written by validatingRequired on each sign-in tap; login always reads the password field
     * whatever the sign-in path, and the Twitter callback reads this email field.
     */
    private String email;
    private String password;
    /**
     * Stays empty when validation passes; validatingRequired returns true only for an empty
     * message.
     */
    private String message;
    /**
     * Starts as "" so the success-toast check in onSuccessRedirection meets a string even when the
     * response carries no customer id.
     */
    private String sEmail = "";
    private String sContactNo = "";
    /**
     * Used with String.matches, which must match the whole input, so only entries made entirely of
     * digits count as contact numbers.
     */
    private String regex = "\\d+";
    private DBOperations mDBOperations;
    /**
     * Read from the "Fragment_From" argument and 0 when absent. It chooses menu or back button,
     * whether the drawer is locked, and where to go after login: 0 goes to MainDashboard, 1 pops
     * the back stack, 2 opens RewardsFragment.
     */
    private int iFromOtherFragment = 0;

    //Views
    private Button mbtn_signin;
    private EditText mEmail;
    private EditText mPassword;
    private TextView mtv_forgotPassword;
    private ImageView mFbLogin;
    private ImageView mTwitterLogin;
    private LoginButton loginButton;
    private CheckBox mRememberMe;
    private Button mbtn_normalsignup;
    private ImageView miv_menu_drawer;
    private TextView tvBack;
    /**
     * Static, so it keeps the Twitter button from the most recently created view for all
     * instances; onActivityResult checks it for null before forwarding.
     */
    public static TwitterLoginButton twitter_loginButton;

    //FACEBOOK
    private static CallbackManager callbackManager;
    private PendingAction pendingAction = PendingAction.NONE;
    private final String TAG = NormalSignInFragment.class.getSimpleName();
    /**
     * The only read permission asked from Facebook, so the Graph request can return an email.
     */
    private final List<String> mPermissions = Arrays.asList("email");


    /**
     * Puts the caller marker into the arguments Bundle, which the framework keeps when it
     * re-creates the fragment, so onCreate can restore iFromOtherFragment.
     */
    public static NormalSignInFragment newInstance(int iFromAnotherFragment) {
        NormalSignInFragment normalSignInFragment = new NormalSignInFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Fragment_From", iFromAnotherFragment);
        normalSignInFragment.setArguments(bundle);
        return normalSignInFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDashboardActivity = (DashboardActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            iFromOtherFragment = getArguments().getInt("Fragment_From", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        mView = inflater.inflate(R.layout.fragment_normalsignin, container, false);
        Log.e("NormalSignInFragment", "onCreateView()");
        initData();
        getUser();
        bindControls();
        facebookLogin();
        mUitility.hideVirtualKeyboard();
        return mView;
    }

    /**
     * Pre-fills both fields and ticks remember-me only when the stored email and password are both
     * non-empty; the sign-in tap writes or clears these same two keys.
     */
    public void getUser() {
        Log.e("NormalSignInFragment", "getUser()");
        String username = mUitility.getSharedValue("email", "");
        String password = mUitility.getSharedValue("password", "");

        if (!username.isEmpty() && !password.isEmpty()) {
            mEmail.setText(username);
            mPassword.setText(password);
            mRememberMe.setChecked(true);
        }
    }

    /**
     * Registers the Facebook result callback on the hidden LoginButton. A success passes the
     * access token to updateUI, which starts the Graph lookup. Cancel and error end with
     * updateUI(null), which sends no request.
     */
    public void facebookLogin() {
        try {
            loginButton.setReadPermissions(mPermissions);
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    AccessToken accessToken = loginResult.getAccessToken();
                    updateUI(accessToken);
                }

                @Override
                public void onCancel() {
                    if (pendingAction != PendingAction.NONE) {
                        showAlert();
                        pendingAction = PendingAction.NONE;
                    }
                    updateUI(null);
                }

                @Override
                public void onError(FacebookException exception) {
                    if (pendingAction != PendingAction.NONE && exception instanceof FacebookAuthorizationException) {
                        showAlert();
                        pendingAction = PendingAction.NONE;
                    }
                    updateUI(null);
                }

                private void showAlert() {
                    mUitility.showAlertDialog(getActivity(), getResources().getString(R.string.cancelled),
                            getResources().getString(R.string.permission_not_granted),
                            getResources().getString(R.string.ok),
                            null, "", 0);
                }
            });
        } catch (Exception e) {
            // Any failure while registering only shows its message as a long toast; the screen
            // stays usable for the other login methods.
            Toast.makeText(getActivity(), e.getLocalizedMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * For a non-null token, runs an async Graph "me" request using the field list from resources.
     * Its callback calls login as Facebook type 1 with mode "3" and an empty contact number. A
     * null token does nothing.
     */
    private void updateUI(AccessToken accessToken) {
        if (accessToken != null) {
            final GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject user, GraphResponse graphResponse) {
                    JSONObject graphObject = graphResponse.getJSONObject();
                    if (graphObject != null) {
                        Log.e("GraphResponse:", "" + graphObject.toString());
                    } else {
                        Log.e("GraphResponse:", "GraphObject is null");
                    }
                    // When the Graph call returns no user, the failure is only logged and no login
                    // request or progress dialog follows.
                    if (user != null) {
                        final String userId = user.optString("id");
                        final String first_name = user.optString("first_name");
                        final String last_name = user.optString("last_name");
                        final String email = user.optString("email");
                        String token_for_business =  user.optString("token_for_business");
                        login(email, first_name, last_name, "", true, 1, userId, token_for_business, "3");
                    } else {
                        Log.e("user:", "user is null");
                    }
                }
            });
            Bundle parameters = new Bundle();
            parameters.putString("fields", getResources().getString(R.string.facebook_parameters));
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    /**
     * Requests the token_for_business field on the user's Graph node, then sends the same Facebook
     * login as updateUI with the token it receives; the extra parameters only feed that fixed
     * login call.
     */
    private void getTokenForBusiness(AccessToken accessToken, final String email, final String first_name, final String last_name, final String contactNo, final boolean isSocialLogin, final int socialLoginType, final String userId, final String mode) {

        GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, userId, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                final JSONObject graphObject = response
                        .getJSONObject();
                Log.e("GraphResponse Buss: ", "" + graphObject.toString());
                String token_for_business =  graphObject.optString("token_for_business");
                login(email, first_name, last_name, "", true, 1, userId, token_for_business, "3");
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Binds all views, then resolves the device token and OneSignal id, and sets up the drawer and
     * back button from the caller marker. It also leaves the screen at once when a customer id is
     * already stored.
     */
    private void initData() {
        Log.e("NormalSignInFragment", "initData()");
        mContext = getActivity();
        mUitility = new Utility(mContext);
        dataManager = new DataManager(mContext, this);
        mDBOperations = new DBOperations(mContext);

        miv_menu_drawer = (ImageView) mView.findViewById(R.id.iv_menu_drawer);
        tvBack = (TextView) mView.findViewById(R.id.tvBack);
        mbtn_signin = (Button) mView.findViewById(R.id.btn_normalsignin);
        mEmail = (EditText) mView.findViewById(R.id.et_email);
        mPassword = (EditText) mView.findViewById(R.id.et_password);
        mtv_forgotPassword = (TextView) mView.findViewById(R.id.tv_forgotPassword);
        loginButton = (LoginButton) mView.findViewById(R.id.fb_login);
        mRememberMe = (CheckBox) mView.findViewById(R.id.rememberMe);
        mbtn_normalsignup = (Button) mView.findViewById(R.id.btn_normalsignup);

        // Tints the input backgrounds light grey with SRC_IN, which recolours their drawables in
        // place.
        mEmail.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        mPassword.getBackground().setColorFilter(getResources().getColor(R.color.constant_lightGrey), PorterDuff.Mode.SRC_IN);
        twitter_loginButton = (TwitterLoginButton) mView.findViewById(R.id.twitter_login_button);
        mFbLogin = (ImageView) mView.findViewById(R.id.signInFacebook);
        mTwitterLogin = (ImageView) mView.findViewById(R.id.signInTwitter);
        // Hides the dashboard's bottom navigation for as long as the sign-in screen shows.
        mDashboardActivity.hideShowBottomNavigationView(false);
        // Reuses a stored device token and only calls gcmRegistration when none is stored yet.
        if (mUitility.getSharedValue("deviceTokenId", "").isEmpty()) {
            deviceId = mUitility.gcmRegistration();
        } else {
            deviceId = mUitility.getSharedValue("deviceTokenId", "");
        }

        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        oneSignal_UserId = status.getSubscriptionStatus().getUserId();

        String sCustomerId = mUitility.getSharedValue("customer_id", "");
        // Opened from the dashboard (0), the screen shows the menu icon and an unlocked drawer.
        // From any other caller it shows the back text and locks the drawer closed, so back is the
        // only way out.
        if (iFromOtherFragment == 0) {
            miv_menu_drawer.setVisibility(View.VISIBLE);
            tvBack.setVisibility(View.GONE);
            mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            miv_menu_drawer.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
            mDashboardActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // A stored customer id means a user is already signed in, so the screen pops itself or,
        // when the back stack is empty, replaces itself with MainDashboard.
        if (!sCustomerId.isEmpty()) {
            Log.e("NormalSignInFragment", "sCustomerId is Not Empty");
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();

            } else {
                mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
            }
        }
    }

    /**
     * Sends every tappable view to this fragment's onClick and attaches the Twitter result
     * callback.
     */
    private void bindControls() {
        miv_menu_drawer.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        mbtn_signin.setOnClickListener(this);
        mtv_forgotPassword.setOnClickListener(this);
        mFbLogin.setOnClickListener(this);
        mTwitterLogin.setOnClickListener(this);
        mbtn_normalsignup.setOnClickListener(this);
        //TWitter
        twitterLogin();
    }

    /**
     * Shows a non-cancelable dialog, so only its two buttons close it. Send posts the entered
     * email with auth token, restaurant id, unique id and OneSignal id, and the reply arrives as
     * task 102.
     */
    public void forgot() {
        final Dialog mDialog = new Dialog(this.mContext, android.R.style.Theme_Dialog);
        mDialog.setContentView(R.layout.forgot_popup);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) mDialog.findViewById(R.id.btn_send);
        final EditText et_postMsg = (EditText) mDialog.findViewById(R.id.et_email);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mUitility.hideVirtualKeyboard();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String msg = et_postMsg.getText().toString();
                // Empty input keeps the dialog open and shows a toast. The dialog is dismissed and
                // the progress dialog shown only before a request goes out.
                if (msg != null && !msg.isEmpty()) {
                    mDialog.dismiss();
                    mUitility.hideVirtualKeyboard();
                    mUitility.showProgressDialog(getResources().getString(R.string.pleasewait));
                    CartRequest request = new CartRequest();
                    request.authtoken = mUitility.getSharedValue("auth_token", "");
                    request.restaurant_id = mUitility.getSharedValue("rest_id", "");
                    request.email = msg;
                    request.unique_id = mUitility.getSharedValue("unique_id", "");
                    request.onesignal_userid = oneSignal_UserId;
                    dataManager.forgetPassword(request);


                } else {
                    mUitility.showToast(mContext, mContext.getResources().getString(R.string.please_write), Toast.LENGTH_LONG);
                }
            }
        });
        mDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_normalsignin:
                // Remember-me is applied before the request: ticked stores the entered email and
                // password, unticked blanks both so getUser skips pre-filling next time. The
                // request is a non-social login with mode "1".
                if (validatingRequired()) {
                    if (mRememberMe.isChecked()) {
                        mUitility.setSharedValue("email", email);
                        mUitility.setSharedValue("password", password);
                    } else {
                        mUitility.setSharedValue("email", "");
                        mUitility.setSharedValue("password", "");
                    }
                    mUitility.hideVirtualKeyboard();
                    login(email, null, null, null, false, 0, null, "", "1");

                }
                break;

            case R.id.btn_normalsignup:
                mDashboardActivity.commitAndAddToBackStack(RegistrationFragment.newInstance(true), RegistrationFragment.class.getSimpleName());
                break;

            case R.id.iv_menu_drawer:
                mDashboardActivity.toggleDrawerVisibility();
                break;

            // The visible Facebook and Twitter images start the flows by clicking the SDK buttons
            // in code.
            case R.id.signInFacebook:
                try {
                    loginButton.performClick();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), e.getLocalizedMessage().toString(), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.signInTwitter:
                twitter_loginButton.performClick();
                break;

            // Goes back by popping the back stack, or opens MainDashboard when there is nothing to
            // pop.
            case R.id.tvBack:
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                }
                break;
            case R.id.tv_forgotPassword:
                forgot();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the single request used by all sign-in paths. Shared fields come from stored values.
     * Type 1 fills the Facebook name, id, email and token fields; type 2 fills name, twitter_id
     * and login_emailNcell; non-social logins set only login_emailNcell. The progress dialog is
     * hidden again in the redirection callbacks.
     */
    private void login(String email, String firstName, String lastName, String contactNo, boolean isSocialLogin, int socialLoginType,
                       String socialLoginId, String token_for_business, String mode) {
        mUitility.showProgressDialog(mContext.getResources().getString(R.string.pleasewait));
        CartRequest request = new CartRequest();
        request.authtoken = mUitility.getSharedValue("auth_token", "");
        request.restaurant_id = mUitility.getSharedValue("rest_id", "");
        // Takes the password field from the last validation, not from a parameter, so social
        // logins send whatever was last validated, or null.
        request.password = password;
        request.mode = mode;
        request.device_token = deviceId;
        request.device_type = "2";
        request.is_container_app = false;
        request.unique_id = mUitility.getSharedValue("unique_id", "");
        request.unique_device_identifier = mUitility.getSharedValue("unique_device_identifier", "");
        request.onesignal_userid = oneSignal_UserId;

        if (isSocialLogin) {
            // 1: Facebook, 2: Twitter
            if (socialLoginType == 1) {
                request.first_name = firstName;
                request.last_name = lastName;
                request.contact_number = contactNo;
                request.facebook_id = socialLoginId;
                request.email = email;
                request.token_for_business = token_for_business;
            } else if (socialLoginType == 2) {
                request.name = firstName;
                request.twitter_id = socialLoginId;
                request.login_emailNcell = email;
            }
        } else {
            request.login_emailNcell = email;
        }
        dataManager.login(request);
    }


    /**
     * Reads both inputs and runs the checks in order; the first failing check sets message and
     * shows a popup. Example: "12345" is all digits but not 10 long, so it gets
     * wrongEmailOrContactNo. An entry that checkEmail accepts, paired with password "abc", fails
     * on length 3 < 6.
     */
    private boolean validatingRequired() {
        message = "";
        email = mEmail.getText().toString();
        password = mPassword.getText().toString();

        if (email.isEmpty()) {
            message = mContext.getResources().getString(R.string.validEmailContactNoError);
            mUitility.errorPopup(mContext, message);
        } else if (email.matches(regex)) {
            if (email.length() != 10) {
                message = mContext.getResources().getString(R.string.wrongEmailOrContactNo);
                mUitility.errorPopup(mContext, message);
            }
        } else if (!mUitility.checkEmail(email)) {
            message = getResources().getString(R.string.wrongEmailOrContactNo);
            mUitility.errorPopup(mContext, message);
        } else if (password.isEmpty()) {
            message = mContext.getResources().getString(R.string.PasswordErrorMessage);
            mUitility.errorPopup(mContext, message);
        } else if (password.length() < 6) {
            message = mContext.getResources().getString(R.string.validatePasswordErr);
            mUitility.errorPopup(mContext, message);
        }

        return message == null || message.isEmpty();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * A Twitter success sends a type 2 login with mode "4", using the session user name as the
     * name and the numeric user id turned into a string. It passes the email field as last set by
     * validatingRequired. A failure is only logged.
     */
    private void twitterLogin() {
        twitter_loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
                String userName = session.getUserName();
                long userId = session.getUserId();
                login(email, userName, null, null, true, 2, String.valueOf(userId), "", "4");
            }

            @Override
            public void failure(TwitterException exception) {
                Log.e(getResources().getString(R.string.twitter_login), getResources().getString(R.string.twitter_login_failure), exception);
            }
        });
    }


    @Override
    public void onSuccessRedirection(int taskID) {
        if (isAdded()) {
            mUitility.hideProgressDialog();
            switch (taskID) {
                // login
                case 101:
                    // Task 101, login, writes the status flags before the response is checked, so
                    // they are set even when the response has no customer.
                    mUitility.setSharedValue("status", "true");
                    mUitility.setSharedValue("status_bar_visibility", "true");
                    if (AppInstance.loginDetails != null && AppInstance.loginDetails.responseData != null
                            && AppInstance.loginDetails.responseData.response != null && AppInstance.loginDetails.responseData.response.getCustomer() != null) {
                        // With a non-empty customer id the profile is stored; otherwise every
                        // profile key is blanked, so an earlier user's data is not kept.
                        if (AppInstance.loginDetails.responseData.response.getCustomer().getId() != null && !AppInstance.loginDetails.responseData.response.getCustomer().getId().isEmpty()) {
                            mUitility.setSharedValue("customer_id", AppInstance.loginDetails.responseData.response.getCustomer().getId());
                            mUitility.setSharedValue("mode", AppInstance.loginDetails.responseData.response.getCustomer().getMode());
                            mUitility.setSharedValue("date", AppInstance.loginDetails.responseData.response.getCustomer().getCreated());
                            mUitility.setSharedValue("FirstName", mUitility.checkNullString(AppInstance.loginDetails.responseData.response.getCustomer().getFirst_name()));
                            mUitility.setSharedValue("LastName", mUitility.checkNullString(AppInstance.loginDetails.responseData.response.getCustomer().getLast_name()));
                            mUitility.setSharedValue("email", AppInstance.loginDetails.responseData.response.getCustomer().getEmail());
                            sEmail = mUitility.checkNullString(AppInstance.loginDetails.responseData.response.getCustomer().getEmail());
                            sContactNo = mUitility.checkNullString(AppInstance.loginDetails.responseData.response.getCustomer().getContact_number());
                            mUitility.setSharedValue("contact_number", AppInstance.loginDetails.responseData.response.getCustomer().getContact_number());
                        } else {
                            mUitility.setSharedValue("customer_id", "");
                            mUitility.setSharedValue("mode", "");
                            mUitility.setSharedValue("date", "");
                            mUitility.setSharedValue("FirstName", "");
                            mUitility.setSharedValue("LastName", "");
                            mUitility.setSharedValue("email", "");
                            mUitility.setSharedValue("contact_number", "");
                        }
                        // Stores delivery addresses from the login response only when the list is
                        // non-null and non-empty.
                        if (AppInstance.loginDetails.responseData.response.getDeliveryAddresses() != null && !AppInstance.loginDetails.responseData.response.getDeliveryAddresses().isEmpty()) {
                            saveDeliveryAddressToDB(AppInstance.loginDetails.responseData.response.getDeliveryAddresses());
                        }
                        // Clears the cached location settings so they are loaded again for the
                        // newly signed-in user.
                        AppInstance.getLocationSettings = null;
                        // The success toast shows only when the response gave both an email and a
                        // contact number.
                        if (!sEmail.isEmpty() && !sContactNo.isEmpty()) {
                            mUitility.showCustomToast(mContext, mContext.getResources().getString(R.string.successLogin));
                        }

                        // Every branch resets the drawer type for a signed-in user first. Example:
                        // opened with marker 1 and an empty back stack, it falls back to
                        // MainDashboard. Any marker other than 0, 1 and 2 leaves the screen in
                        // place.
                        if (iFromOtherFragment == 0) {
                            mDashboardActivity.setDrawerType();
                            mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                        } else if (iFromOtherFragment == 1) {
                            mDashboardActivity.setDrawerType();
                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                getFragmentManager().popBackStack();

                            } else {
                                mDashboardActivity.commitStack(MainDashboard.newInstance(), MainDashboard.class.getSimpleName());
                            }
                        } else if (iFromOtherFragment == 2) {
                            mDashboardActivity.setDrawerType();
                            mDashboardActivity.commitStack(new RewardsFragment(), RewardsFragment.class.getSimpleName());
                        }
                    }
                    break;

                // forgot password
                case 102:
                    // Task 102, forgot password, shows its success text through the same popup
                    // used for errors.
                    mUitility.errorPopup(mContext, mContext.getResources().getString(R.string.successForgotPassword));
                    break;
            }
        }
    }

    /**
     * Opens the database once, inserts each address in list order and closes it after the loop.
     */
    private void saveDeliveryAddressToDB(List<Address> myDeliveryAddress) {
        mDBOperations.open();
        for (int i = 0; i < myDeliveryAddress.size(); i++) {
            mDBOperations.addMyDeliveryAddress(myDeliveryAddress.get(i));
        }
        mDBOperations.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 64206) {
            try {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                Toast.makeText(getActivity(), e.getLocalizedMessage().toString(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 64207) {
        } else {
            if (twitter_loginButton != null)
                twitter_loginButton.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("NormalSignInFragment", "onResume()");
    }

    @Override
    public void onFailureRedirection(String errorMessage) {
        if (isAdded()) {
            mUitility.hideProgressDialog();
            if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.deviceTokenErr))) {
                mUitility.errorPopup(mContext, getResources().getString(R.string.failureMsg));
            } else {
                mUitility.errorPopup(mContext, errorMessage);
            }
        }
    }

    private enum PendingAction {
        NONE,
    }
}
