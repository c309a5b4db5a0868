// Stand-in for the AdColony SDK's AdColonyAppOptions (not served here): app options, kept but
// not used by the stand-in.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    private int mAppOrientation;
    private String mOriginStore;

    public AdColonyAppOptions setAppOrientation(int orientation) {
        mAppOrientation = orientation;
        return this;
    }

    public AdColonyAppOptions setOriginStore(String originStore) {
        mOriginStore = originStore;
        return this;
    }
}
