// Stand-in for the Vungle SDK's VunglePub (not served here; ad services are not rebuilt): a loaded
// ad is playable and plays to its end at once, telling every event listener. simulateNoFill is
// for tests.
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();
    private static boolean sNoFill;

    private final Set<String> mLoadedPlacements = new HashSet<>();
    private final List<VungleAdEventListener> mListeners = new ArrayList<>();
    private final AdConfig mGlobalAdConfig = new AdConfig();

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    /** Test-only switch: while true, no placement has an ad. */
    public static void simulateNoFill(boolean noFill) {
        sNoFill = noFill;
        if (noFill) {
            synchronized (INSTANCE) {
                INSTANCE.mLoadedPlacements.clear();
            }
        }
    }

    /**
     * Calls onSuccess at once and ignores every argument, unlike the Vungle SDK, which initializes
     * asynchronously and can report onFailure.
     */
    public void init(Context context, String appId, String[] placementIds, VungleInitListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public synchronized void loadAd(String placementId) {
        if (!sNoFill) {
            mLoadedPlacements.add(placementId);
        }
    }

    public synchronized boolean isAdPlayable(String placementId) {
        return !sNoFill && mLoadedPlacements.contains(placementId);
    }

    /**
     * Shows nothing, ignores config and does not check isAdPlayable; listeners hear start and then
     * end at once, unlike the Vungle SDK, which plays the ad on screen first.
     */
    public void playAd(String placementId, AdConfig config) {
        List<VungleAdEventListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (VungleAdEventListener listener : listeners) {
            listener.onAdStart(placementId);
        }
        for (VungleAdEventListener listener : listeners) {
            listener.onAdEnd(placementId, true, false);
        }
    }

    public AdConfig getGlobalAdConfig() {
        return mGlobalAdConfig;
    }

    public synchronized void clearEventListeners() {
        mListeners.clear();
    }

    public synchronized void clearAndSetEventListeners(VungleAdEventListener... listeners) {
        mListeners.clear();
        if (listeners != null) {
            for (VungleAdEventListener listener : listeners) {
                if (listener != null) {
                    mListeners.add(listener);
                }
            }
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
