/*
 * Draws a thin horizontal progress bar with an optional percentage label between its filled and
 * empty parts. setProgress and setDisplayMode store a value and invalidate, and onDraw recomputes
 * the layout from the current width on each pass.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A progress bar with its percentage written beside the bar (display mode 1) or none (0). */
public class NumberProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int displayMode;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = displayMode == 1 ? progress + "%" : "";
        float textWidth = paint.measureText(text) + 8;
        // The label's space is kept out of the bar. At width 308 with a 40 px label at 50%, the
        // bar fills 0..134, the label sits in 134..174 and the grey part covers 174..308.
        float barWidth = (getWidth() - textWidth) * progress / 100f;
        float mid = getHeight() / 2f;
        paint.setColor(Color.rgb(0xE0, 0x40, 0x60));
        canvas.drawRect(0, mid - 3, barWidth, mid + 3, paint);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(barWidth + textWidth, mid - 3, getWidth(), mid + 3, paint);
        paint.setColor(Color.DKGRAY);
        // Shifting by half of ascent plus descent centres the text vertically on the bar's middle
        // line.
        canvas.drawText(text, barWidth + 4, mid - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
