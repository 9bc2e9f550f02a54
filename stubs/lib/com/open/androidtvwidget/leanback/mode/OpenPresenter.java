package com.open.androidtvwidget.leanback.mode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the TV widget library's presenter: here it is itself the RecyclerView adapter,
 * so a presenter is set on a RecyclerViewTV directly.
 */
public abstract class OpenPresenter extends RecyclerView.Adapter<OpenPresenter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
