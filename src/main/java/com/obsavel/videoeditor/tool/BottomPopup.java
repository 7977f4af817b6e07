package com.obsavel.videoeditor.tool;

import android.content.Context;

/** The GIF/MP3 popup as pushes and home adverts open it. */
public class BottomPopup extends ConvertPopupWindow {

    public BottomPopup(Context context) {
        super(context);
    }
}
