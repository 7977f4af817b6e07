package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's progress as a pie: a ring with the done share (0 to 100) filled clockwise from the
 * top, and the percentage in the middle unless the pie shows only the image.
 */
public class ProgressPieView extends View {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pie = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private boolean showImage = true;

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ring.setColor(Color.WHITE);
        pie.setColor(Color.rgb(33, 150, 243));
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** true: the pie alone; false: the pie with its percentage. */
    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ring.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90, progress * 3.6f, true, pie);
        canvas.drawOval(bounds, ring);
        if (!showImage) {
            canvas.drawText(progress + "%", getWidth() / 2f, (getHeight() - text.ascent() - text.descent()) / 2f, text);
        }
    }
}
