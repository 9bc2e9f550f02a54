package com.open.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the TV widget library's RecyclerView: with setSelectedItemAtCentered(true) a
 * row that takes focus is scrolled to the middle of the list.
 */
public class RecyclerViewTV extends RecyclerView {
    private boolean selectedItemAtCentered;

    public RecyclerViewTV(Context context) {
        super(context);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedItemAtCentered(boolean centered) {
        selectedItemAtCentered = centered;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (selectedItemAtCentered && child != null) {
            // after the layout in progress, where the row then stands
            post(new Runnable() {
                @Override
                public void run() {
                    int offset = child.getTop() + child.getHeight() / 2 - getHeight() / 2;
                    if (child.getParent() == RecyclerViewTV.this && offset != 0) smoothScrollBy(0, offset);
                }
            });
        }
    }
}
