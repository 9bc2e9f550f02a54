package com.open.androidtvwidget.bridge;

/**
 * Stand-in for the TV widget library's focus-effect bridge: it holds how long a move of the
 * focus frame takes, for MainUpView to use; the stand-in frame draws nothing to show or hide.
 */
public class OpenEffectBridge {
    private int tranDurAnimTime = 300;

    public void setVisibleWidget(boolean visible) {
    }

    public void setTranDurAnimTime(int time) {
        tranDurAnimTime = time;
    }

    public int getTranDurAnimTime() {
        return tranDurAnimTime;
    }
}
