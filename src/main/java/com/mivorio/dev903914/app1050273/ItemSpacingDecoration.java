/*
 * Adds even spacing around every RecyclerView item by returning the same offset on all four sides.
 * Two neighbours each give half, so the gap between them is the full amount, while the outer edge
 * gets only half.
 */
package com.mivorio.dev903914.app1050273;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spaces the items of a RecyclerView by the given number of dp: half of it on every side. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public ItemSpacingDecoration(Context context, float dp) {
        // For 8 dp at density 2.0 this is 16 px / 2 = 8 px per side; for 5 dp at density 1.5 it is
        // 3.75, which rounds to 4.
        halfSpace = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
