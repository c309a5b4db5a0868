// Stand-in for FanLayoutManager's settings (com.cleveroad:fan-layout-manager, not served here):
// the card size the replacement layout manager gives every item, built with a Builder.
package com.cleveroad.fanlayoutmanager;

import android.content.Context;

public class FanLayoutManagerSettings {

    private static final float DEFAULT_WIDTH_DP = 120f;
    private static final float DEFAULT_HEIGHT_DP = 160f;

    private final int mViewWidthPx;
    private final int mViewHeightPx;

    private FanLayoutManagerSettings(Builder builder) {
        float density = builder.mContext.getResources().getDisplayMetrics().density;
        mViewWidthPx = Math.round(builder.mViewWidthDp * density);
        mViewHeightPx = Math.round(builder.mViewHeightDp * density);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    int getViewWidthPx() {
        return mViewWidthPx;
    }

    int getViewHeightPx() {
        return mViewHeightPx;
    }

    public static class Builder {
        private final Context mContext;
        private float mViewWidthDp = DEFAULT_WIDTH_DP;
        private float mViewHeightDp = DEFAULT_HEIGHT_DP;
        // Accepted from the callers; the replacement lays the cards out flat, without a fan curve.
        private boolean mFanRadius;
        private float mAngleItemBounce;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder withFanRadius(boolean fanRadius) {
            mFanRadius = fanRadius;
            return this;
        }

        public Builder withAngleItemBounce(float angleItemBounce) {
            mAngleItemBounce = angleItemBounce;
            return this;
        }

        public Builder withViewWidthDp(float widthDp) {
            mViewWidthDp = widthDp;
            return this;
        }

        public Builder withViewHeightDp(float heightDp) {
            mViewHeightDp = heightDp;
            return this;
        }

        public FanLayoutManagerSettings build() {
            return new FanLayoutManagerSettings(this);
        }
    }
}
