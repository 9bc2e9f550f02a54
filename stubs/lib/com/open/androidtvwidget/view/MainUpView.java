package com.open.androidtvwidget.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.open.androidtvwidget.bridge.OpenEffectBridge;

/**
 * Stand-in for the TV widget library's focus frame: it scales the focused view up and the
 * view that lost focus back, over the bridge's animation time.
 */
public class MainUpView extends FrameLayout {
    private OpenEffectBridge effectBridge = new OpenEffectBridge();

    public MainUpView(Context context) {
        super(context);
    }

    public MainUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenEffectBridge getEffectBridge() {
        return effectBridge;
    }

    public void setEffectBridge(OpenEffectBridge bridge) {
        effectBridge = bridge;
    }

    /** The stand-in draws no frame around the focused view, so its image and padding go unused. */
    public void setUpRectResource(int resId) {
    }

    public void setDrawUpRectPadding(RectF padding) {
    }

    public void setFocusView(View newFocus, View oldFocus, float scale) {
        setUnFocusView(oldFocus);
        if (newFocus != null) {
            newFocus.animate().scaleX(scale).scaleY(scale).setDuration(effectBridge.getTranDurAnimTime());
        }
    }

    public void setUnFocusView(View oldFocus) {
        if (oldFocus != null) {
            oldFocus.animate().scaleX(1f).scaleY(1f).setDuration(effectBridge.getTranDurAnimTime());
        }
    }
}
