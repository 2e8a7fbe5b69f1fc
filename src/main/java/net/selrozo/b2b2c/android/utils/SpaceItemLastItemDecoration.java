/*
 * Adds bottom spacing to one list row, picked by adapter position, and leaves every other row's
 * offsets untouched.
 */
package net.selrozo.b2b2c.android.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space below the item at lastPosition.
 */
public class SpaceItemLastItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    private int lastPosition;

    public SpaceItemLastItemDecoration(int space, int lastPosition) {
        this.space = space;
        this.lastPosition = lastPosition;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The row is matched by its adapter position, so recycled views get the space only while
        // bound to lastPosition; a position past the end never matches.
        if (parent.getChildAdapterPosition(view) == lastPosition) {
            outRect.bottom = space;
        }
    }
}
