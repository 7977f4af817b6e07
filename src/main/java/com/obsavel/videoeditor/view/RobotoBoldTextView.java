/*
 * A TextView set to the platform's default bold typeface. The one-argument constructor delegates
 * to the other, so views built in code get the same bold face.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text in bold. */
public class RobotoBoldTextView extends TextView {

    public RobotoBoldTextView(Context context) {
        this(context, null);
    }

    public RobotoBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
