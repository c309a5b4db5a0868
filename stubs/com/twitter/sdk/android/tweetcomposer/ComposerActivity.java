// Stand-in for Twitter Kit's ComposerActivity (Twitter Kit is not served here): shows the tweet
// text and posts it at once, sending the app-local UPLOAD_SUCCESS broadcast with a made-up local
// tweet id, then finishes with RESULT_OK.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {

    static final String EXTRA_TEXT = "com.twitter.sdk.android.tweetcomposer.EXTRA_TEXT";

    private static long sNextTweetId = 1L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_TEXT);

        TextView textView = new TextView(this);
        textView.setText(text);
        setContentView(textView);

        // The tweet is posted at once, with no chance to edit or cancel it, unlike Twitter Kit,
        // whose composer waits for the user to tap Tweet and uploads through TweetUploadService.
        Intent posted = new Intent(TweetUploadService.UPLOAD_SUCCESS);
        posted.setPackage(getPackageName());
        posted.putExtra(TweetUploadService.EXTRA_TWEET_ID, nextTweetId());
        sendBroadcast(posted);

        setResult(RESULT_OK);
        finish();
    }

    private static synchronized long nextTweetId() {
        return sNextTweetId++;
    }

    public static class Builder {
        private final Context mContext;
        private TwitterSession mSession;
        private String mText;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder session(TwitterSession session) {
            mSession = session;
            return this;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Intent createIntent() {
            if (mSession == null) {
                throw new IllegalStateException("A signed-in TwitterSession is needed to tweet");
            }
            Intent intent = new Intent(mContext, ComposerActivity.class);
            intent.putExtra(EXTRA_TEXT, mText);
            return intent;
        }
    }
}
