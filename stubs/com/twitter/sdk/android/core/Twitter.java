// Stand-in for Twitter Kit's Twitter entry point (Twitter Kit is not served here): initialize
// readies the local session store, starting with nobody signed in.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {

    private Twitter() {
    }

    public static void initialize(Context context) {
        // Sessions are kept in memory only, so a fresh start has no signed-in user.
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
    }
}
