package com.open.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Stand-in for the TV widget library's LinearLayoutManager.
 */
public class LinearLayoutManagerTV extends LinearLayoutManager {
    public LinearLayoutManagerTV(Context context) {
        super(context);
    }
}
