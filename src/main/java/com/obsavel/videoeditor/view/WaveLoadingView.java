/*
 * Draws a circular gauge: a wavy water area, whose height follows progress, is clipped to a
 * circle, and then the border circle is stroked on top outside the clip. The two paths are fields
 * that are reset on each draw, so onDraw allocates nothing.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A round gauge filled with a wavy level to the progress value (0-100). */
public class WaveLoadingView extends View {
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint water = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();
    private int progress;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(4);
        border.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        water.setColor(Color.rgb(0x7F, 0x9C, 0xF5));
    }

    public void setProgressValue(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Taking off 2 keeps the 4 px border stroke, which is centered on the circle, inside the
        // view.
        float radius = Math.min(w, h) / 2 - 2;
        clip.reset();
        clip.addCircle(w / 2, h / 2, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // The level is measured from the top: in a 200 px tall view, progress 25 puts the surface
        // at y = 150.
        float level = h - h * progress / 100f;
        wave.reset();
        wave.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            // One full sine period spans the width, with an amplitude of h/40, for example 5 px in
            // a 200 px tall view.
            wave.lineTo(x, level + (float) Math.sin(x * 2 * Math.PI / w) * h / 40);
        }
        // Closing down to the bottom corners turns the wavy line into a filled shape below the
        // surface.
        wave.lineTo(w, h);
        wave.close();
        canvas.drawPath(wave, water);
        canvas.restore();
        canvas.drawCircle(w / 2, h / 2, radius, border);
    }
}
