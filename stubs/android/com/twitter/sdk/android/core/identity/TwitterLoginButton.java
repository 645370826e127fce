// Stand-in for Twitter Kit's login button, which is not served: there is no Twitter sign-in
// service here, so a click reports failure through the callback; onActivityResult does nothing.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Twitter");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // A click always fails here, where Twitter Kit would start sign-in and answer
                    // success with a session.
                    callback.failure(new TwitterException("Twitter sign-in is not available"));
                }
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /**
     * Ignores the result, which Twitter Kit would pass to its sign-in flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
