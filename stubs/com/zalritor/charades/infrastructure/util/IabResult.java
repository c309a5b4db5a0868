// Stand-in for the app's copy of Google's in-app billing helper (the Play Store can't be had
// here): the outcome of a billing call, a response code (0 = OK) and a message.
package com.zalritor.charades.infrastructure.util;

public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // Unlike the real class, no response description is appended.
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
