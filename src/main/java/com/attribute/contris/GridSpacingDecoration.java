/*
 * Gives each grid cell the same margin on all four sides, read once from a dimension resource in
 * pixels.
 */
package com.attribute.contris;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given dimension around every grid cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public GridSpacingDecoration(Context context, int offsetId) {
        offset = context.getResources().getDimensionPixelSize(offsetId);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Neighbouring cells each add the offset, so with 4 px the gap between two cells is 8 px
        // and 4 px at the edges.
        outRect.set(offset, offset, offset, offset);
    }
}
