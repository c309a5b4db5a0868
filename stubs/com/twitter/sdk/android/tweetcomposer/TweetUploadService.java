// Stand-in for Twitter Kit's TweetUploadService (Twitter Kit is not served here): only the
// broadcast names the composer uses when a tweet has been posted.
package com.twitter.sdk.android.tweetcomposer;

public final class TweetUploadService {

    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String EXTRA_TWEET_ID = "EXTRA_TWEET_ID";

    private TweetUploadService() {
    }
}
