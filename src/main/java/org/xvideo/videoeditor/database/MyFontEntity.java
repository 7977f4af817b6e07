package org.xvideo.videoeditor.database;

import android.graphics.Typeface;

/** A font the user applied: its loaded typeface and its name. */
public class MyFontEntity {

    public Typeface typeface;
    public String name;

    public MyFontEntity(Typeface typeface, String name) {
        this.typeface = typeface;
        this.name = name;
    }
}
