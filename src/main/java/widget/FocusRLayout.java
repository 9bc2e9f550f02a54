package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that the focus listeners tell apart: it gets no focus enlargement.
 */
public class FocusRLayout extends RelativeLayout {
    public FocusRLayout(Context context) {
        super(context);
    }

    public FocusRLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
