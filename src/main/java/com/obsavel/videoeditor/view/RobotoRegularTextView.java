/*
 * A TextView subclass with no behavior of its own; both constructors only pass through, so the
 * text weight comes from the style or layout.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text in regular weight. */
public class RobotoRegularTextView extends TextView {

    public RobotoRegularTextView(Context context) {
        super(context);
    }

    public RobotoRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
