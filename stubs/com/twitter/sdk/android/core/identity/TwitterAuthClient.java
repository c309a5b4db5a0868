// Stand-in for Twitter Kit's TwitterAuthClient (Twitter Kit is not served here): signing in gives
// a local session at once, makes it the active one and reports success.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    private static final long LOCAL_USER_ID = 1L;
    private static final String LOCAL_USER_NAME = "local_user";

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterSession session = new TwitterSession(LOCAL_USER_ID, LOCAL_USER_NAME);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        if (callback != null) {
            callback.success(new Result<>(session));
        }
    }

    /** authorize has answered at once, so no sign-in result is left to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
