// Stand-in for FanLayoutManager's drawing-order callback (com.cleveroad:fan-layout-manager, not
// served here): the replacement lays cards out flat, so children are drawn in their own order.
package com.cleveroad.fanlayoutmanager.callbacks;

import android.support.v7.widget.RecyclerView;

import com.cleveroad.fanlayoutmanager.FanLayoutManager;

public class FanChildDrawingOrderCallback implements RecyclerView.ChildDrawingOrderCallback {

    public FanChildDrawingOrderCallback(FanLayoutManager layoutManager) {
        // The flat layout needs nothing from the layout manager.
    }

    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        return i;
    }
}
