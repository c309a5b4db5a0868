// Stand-in for the AdColony SDK's AdColonyAdOptions (not served here): per-request ad options,
// none needed by the stand-in.
package com.adcolony.sdk;

public class AdColonyAdOptions {
}
