/*
 * Moves the view along a quadratic Bézier curve: t runs from 0 to 1, the view's x and y are set on
 * each frame, and the view is hidden when the animation ends. playAnimation captures the current
 * start and end points, so replacing them with the setters does not change a running animation.
 */
package com.obsavel.videoeditor.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image that flies from a start point to an end point along a curve, then hides. */
public class BezierImageView extends ImageView {
    private Point start = new Point();
    private Point end = new Point();

    public BezierImageView(Context context) {
        super(context);
    }

    public BezierImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartPosition(Point point) {
        start = point;
    }

    public void setEndPosition(Point point) {
        end = point;
    }

    /** The curve bends through (end.x, start.y): it sets off sideways and drops into the end. */
    public void playAnimation(int durationMs) {
        final Point from = start;
        final Point to = end;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                float u = 1 - t;
                // The formula is B(t) = (1-t)²P0 + 2(1-t)tP1 + t²P2, with the control point P1 =
                // (to.x, from.y). At t = 0.5, with from (0,0) and to (100,200), x = 0.5·100 +
                // 0.25·100 = 75 and y = 0.25·200 = 50, so the view has moved mostly sideways.
                setX(u * u * from.x + 2 * u * t * to.x + t * t * to.x);
                setY(u * u * from.y + 2 * u * t * from.y + t * t * to.y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view stays invisible afterwards until something makes it visible again.
                setVisibility(INVISIBLE);
            }
        });
        animator.start();
    }
}
