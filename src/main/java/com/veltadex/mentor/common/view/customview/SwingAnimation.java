/*
 * Rotates a view about a pivot, in three legs over the animation's time. The pivot is given as
 * type and value pairs, as in RotateAnimation, and turned into pixels once the view's size is
 * known.
 */
package com.veltadex.mentor.common.view.customview;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A swing around a pivot: from middleDegrees out to leftDegrees, across to rightDegrees and back
 * to middleDegrees, at even speed over the duration.
 */
public class SwingAnimation extends Animation {

    private final float middleDegrees;
    private final float leftDegrees;
    private final float rightDegrees;

    private final int pivotXType;
    private final float pivotXValue;
    private final int pivotYType;
    private final float pivotYValue;

    /**
     * Pivot in pixels; zero until initialize has run.
     */
    private float pivotX;
    private float pivotY;

    public SwingAnimation(float middleDegrees, float leftDegrees, float rightDegrees,
                          int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        this.middleDegrees = middleDegrees;
        this.leftDegrees = leftDegrees;
        this.rightDegrees = rightDegrees;
        this.pivotXType = pivotXType;
        this.pivotXValue = pivotXValue;
        this.pivotYType = pivotYType;
        this.pivotYValue = pivotYValue;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // resolveSize keeps an ABSOLUTE value as it is and multiplies a RELATIVE_TO_SELF or
        // RELATIVE_TO_PARENT value by the view's or the parent's size.
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees;
        // Quarter out, half across, quarter back.
        if (interpolatedTime <= 0.25f) {
            // E.g. middle 0, left -30, right 30: at 0.125 this gives 0 + (-30 × 0.5) = -15; at 0.5
            // the next leg gives -30 + 60 × 0.5 = 0; at 0.875 the last gives 30 + (-30 × 0.5) =
            // 15.
            degrees = middleDegrees + (leftDegrees - middleDegrees) * (interpolatedTime / 0.25f);
        } else if (interpolatedTime <= 0.75f) {
            degrees = leftDegrees + (rightDegrees - leftDegrees) * ((interpolatedTime - 0.25f) / 0.5f);
        } else {
            degrees = rightDegrees + (middleDegrees - rightDegrees) * ((interpolatedTime - 0.75f) / 0.25f);
        }
        // setRotate replaces the matrix rather than adding to it, so each frame's angle is
        // absolute and nothing builds up from frame to frame.
        t.getMatrix().setRotate(degrees, pivotX, pivotY);
    }
}
