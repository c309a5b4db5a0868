// Stand-in for Twitter Kit's SessionManager (Twitter Kit is not served here): remembers the
// active session in memory.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T mActiveSession;

    SessionManager() {
    }

    public synchronized T getActiveSession() {
        return mActiveSession;
    }

    public synchronized void setActiveSession(T session) {
        mActiveSession = session;
    }
}
