// Stand-in for FanLayoutManager (com.cleveroad:fan-layout-manager, not served here): a plain
// horizontal RecyclerView layout manager that lays the cards side by side at the settings' card
// size and scrolls; scrollToPosition puts the chosen card in the middle of the list.
package com.cleveroad.fanlayoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FanLayoutManager extends LinearLayoutManager {

    private final int mCardWidth;
    private final int mCardHeight;
    private int mPendingCenterPosition = RecyclerView.NO_POSITION;

    public FanLayoutManager(Context context, FanLayoutManagerSettings settings) {
        super(context, HORIZONTAL, false);
        mCardWidth = settings.getViewWidthPx();
        mCardHeight = settings.getViewHeightPx();
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        params.width = mCardWidth;
        params.height = mCardHeight;
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }

    @Override
    public void scrollToPosition(int position) {
        if (getWidth() > 0) {
            mPendingCenterPosition = RecyclerView.NO_POSITION;
            scrollToPositionWithOffset(position, centerOffset());
        } else {
            // Not measured yet: go there now, and centre it on the first layout.
            mPendingCenterPosition = position;
            super.scrollToPosition(position);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mPendingCenterPosition != RecyclerView.NO_POSITION && getWidth() > 0) {
            int position = mPendingCenterPosition;
            mPendingCenterPosition = RecyclerView.NO_POSITION;
            if (position < state.getItemCount()) {
                scrollToPositionWithOffset(position, centerOffset());
            }
        }
        super.onLayoutChildren(recycler, state);
    }

    private int centerOffset() {
        int space = getWidth() - getPaddingLeft() - getPaddingRight();
        return (space - mCardWidth) / 2;
    }
}
