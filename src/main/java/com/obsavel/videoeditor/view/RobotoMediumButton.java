/*
 * A Button subclass with no behavior of its own; both constructors only pass through, so the text
 * weight comes from the style or layout.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button in medium-weight text. */
public class RobotoMediumButton extends Button {

    public RobotoMediumButton(Context context) {
        super(context);
    }

    public RobotoMediumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
