// Stand-in for the Chartboost SDK's CBLocation (not served here): named ad locations.
package com.chartboost.sdk;

public class CBLocation {

    public static final String LOCATION_DEFAULT = "Default";

    private CBLocation() {
    }
}
