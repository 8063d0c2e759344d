/*
 * Clips the canvas to a circle centred in the view, with the shorter side as its diameter, before
 * the ImageView draws, so nothing outside the circle is painted.
 */
package com.selbebex.automobile.portal.widget.ballonImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that draws its picture inside the largest circle centred in the view.
 */
public class BallonImageView extends AppCompatImageView {

    /**
     * A single Path is reused and reset on every draw, so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();

    public BallonImageView(Context context) {
        super(context);
    }

    public BallonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BallonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200x120 view the radius is 60, so the circle spans x 40 to 160 and the full
        // height.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
