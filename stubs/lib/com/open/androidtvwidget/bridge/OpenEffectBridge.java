package com.open.androidtvwidget.bridge;

/**
 * Stand-in for the TV widget library's focus-effect bridge: it holds what the focus frame
 * is told (whether it shows, how long a move takes) for MainUpView to use.
 */
public class OpenEffectBridge {
    private boolean visibleWidget = true;
    private int tranDurAnimTime = 300;

    public void setVisibleWidget(boolean visible) {
        visibleWidget = visible;
    }

    public void setTranDurAnimTime(int time) {
        tranDurAnimTime = time;
    }

    public int getTranDurAnimTime() {
        return tranDurAnimTime;
    }
}
