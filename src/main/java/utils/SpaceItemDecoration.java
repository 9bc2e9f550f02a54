/*
 * Spaces a vertical grid's cells: space between the cells of a row, lineSpace between rows, after
 * the first headerCount items.
 */
package utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces a vertical grid's cells: space between the cells of a row, lineSpace between rows, after
 * the first headerCount items.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space, lineSpace, spanCount, headerCount;

    public SpaceItemDecoration(int space, int lineSpace, int spanCount, int orientation, int headerCount) {
        this.space = space;
        this.lineSpace = lineSpace;
        this.spanCount = spanCount;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - headerCount;
        // Header items get no offsets.
        if (position < 0) return;
        int column = position % spanCount;
        // The horizontal space is shared so that every cell loses the same width. With space 30
        // and 3 columns, the left/right pairs are 0/20, 10/10 and 20/0, so each gap is 20+10=30
        // and each cell gives up 20.
        int before = column * space / spanCount;
        int after = space - (column + 1) * space / spanCount;
        // The first row gets no top space, so the gap comes only between rows.
        int line = position >= spanCount ? lineSpace : 0;
        outRect.set(before, line, after, 0);
    }
}
