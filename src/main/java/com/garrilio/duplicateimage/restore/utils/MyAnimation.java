package com.garrilio.duplicateimage.restore.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Carries a view once around a circle of the given radius, in pixels, per duration. The circle
 * starts and ends at the view's own place.
 */
public class MyAnimation extends Animation {
    private final float radius;

    public MyAnimation(View view, float radius) {
        this.radius = radius;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        double angle = 2 * Math.PI * interpolatedTime;
        t.getMatrix().setTranslate((float) (radius * Math.sin(angle)), (float) (radius - radius * Math.cos(angle)));
    }
}
