/*
 * Linear subclass whose curve overshoots the end value before settling back; factor (default 2)
 * sets how far it overshoots.
 */
package com.sysaren.linkme.app.main;

import android.view.animation.LinearInterpolator;

public class OverShootInterpolator extends LinearInterpolator {
    private float factor = 2.0f;

    public OverShootInterpolator() {
    }

    public OverShootInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        float f = (float) (input - 1.0);
        // With factor 2, input 0.5 gives f = -0.5 and 1.125, above 1. Inputs 0 and 1 still map to
        // 0 and 1.
        return (float) ((f * f * ((factor + 1.0f) * f + factor)) + 1.0);
    }
}
