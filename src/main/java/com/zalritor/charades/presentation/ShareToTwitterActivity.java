package com.zalritor.charades.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Signs the player in to Twitter, then returns to BuyPackActivity, which opens the composer with
 * the active session.
 */
public class ShareToTwitterActivity extends AppCompatActivity {
    /**
     * Kept so that onActivityResult hands the sign-in result to the same client that started it.
     */
    private TwitterAuthClient authClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authClient = new TwitterAuthClient();
        // No layout is set, because the activity only waits for the callback. Both outcomes finish
        // it with a result the caller checks.
        authClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failure(TwitterException exception) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sign-in screen reports back here; Twitter Kit runs the callback from it
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}
