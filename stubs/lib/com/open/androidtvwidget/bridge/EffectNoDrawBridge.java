package com.open.androidtvwidget.bridge;

/**
 * Stand-in for the TV widget library's bridge that scales the focused view without drawing a frame.
 */
public class EffectNoDrawBridge extends OpenEffectBridge {
}
