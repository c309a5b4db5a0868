// Stand-in for the Vungle SDK's AdConfig (not served here): playback options, none needed by the
// stand-in.
package com.vungle.publisher;

public class AdConfig {
}
