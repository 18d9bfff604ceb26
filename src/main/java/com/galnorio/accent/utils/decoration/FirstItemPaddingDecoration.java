package com.galnorio.accent.utils.decoration;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds the given padding, in pixels, before the first item only: at its left in a horizontal list
 * and at its top in a vertical one.
 */
public class FirstItemPaddingDecoration extends RecyclerView.ItemDecoration {

    private final int padding;

    public FirstItemPaddingDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.left = padding;
        } else {
            outRect.top = padding;
        }
    }
}
